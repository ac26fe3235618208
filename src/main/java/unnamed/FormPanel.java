package unnamed;

public class FormPanel extends ReplicableNode
{
	private final FormPanelImpl content;

	public FormPanel(Component header,SizedLayout layout)
	{
		super("form",true);
		
		content=new FormPanelImpl(this,layout);
		setInner(content);

		addTo(new Scrollbar());
		if (header!=null) addTo(new DualItemPanel(header, null));
	}
	
	public final Component addItem(Component item)
	{
		return content.addToPanel(item);
	}
	
	public final Component addItemTemp(Component item)
	{
		return content.queueItem(item);
	}
	
	public final Component addPending()
	{
		return content.addPending();
	}
}
