package unnamed;

import javax.microedition.lcdui.Canvas;

public final class FormPanelImpl extends ItemGroup
{
	
	private ItemGroup pending;

	FormPanelImpl(FormPanel form,SizedLayout layout)
	{
		super(layout);
	}

	// Adds the queued items as one group and clears the queue.
	Component addPending()
	{
		Component text=null;
		if (pending!=null)
		{
			text=append(pending);
			pending=null;
		}
		return text;
	}

	Component addToPanel(Component item)
	{
		append(item);
		return item;
	}

	Component queueItem(Component item)
	{
		if (pending==null) pending=new ItemGroup();
		pending.append(item);
		return item;
	}

	public final boolean handleKey(int keyCode,int gameAction)
	{
		boolean handled=true;

		switch (gameAction)
		{
		case Canvas.LEFT:
		case Canvas.UP:
			moveFocus(false);
			break;

		case Canvas.RIGHT:
		case Canvas.DOWN:
			moveFocus(true);
			break;

		case Canvas.FIRE:
			Component target=getSelectedTarget();
			if (target==null) handled=false;
			else handled=target.handleKey(keyCode,gameAction);
			break;

		default:
			handled=false;
			break;
		}

		return handled;
	}

	private void moveFocus(boolean forward)
	{
		Component oldSelection=getSelected();
		Component newSelection=nextFocus(forward);
		if (newSelection!=null) Component.switchFocus(oldSelection,newSelection);
	}
}
