package unnamed;

/** A layout algorithm that arranges items in vertical stripes. Every nested ItemGroup in it gets the skins in turn.
 * 
 */
public final class StripedLayout extends LayoutPainter
{
	/*
	 * LayoutPainter instances that will be used to paint the horizontal bars.
	 */
	private final HorizontalLayout[] skins;
	
	/*
	 * The margin to use on all side of the items, and also between items.
	 */
	public final int marginX,marginY;

	/** Constructor, initializes a StripedLayout with the specified margin size and skins.
	 * 
	 * @param marginX  the margin size in pixels around items, used for left/right margins.
	 * @param marginY  the margin size in pixels around items, used for top/bottom margins and between items.
	 * @param skins	   the HorizontalLayout instances that decorate bars, using an array enables cycling through 
	 * 				   skins to create a striped pattern.
	 */
	public StripedLayout(int marginX,int marginY,HorizontalLayout[] skins)
	{
		this.skins=skins;
		this.marginX=marginX;
		this.marginY=marginY;
	}
	
	public final void layout(ItemGroup parent,int x, int y, int pass, int width, int overload, int height)
	{
		if (parent.disabled)
		{
			parent.height=0;
			parent.width=0;
			return;
		}
		
		int innerWidth=width-2*marginX;
		int innerHeight=height-marginY;
		
		int startX=x+marginX;
		int curY=y+marginY;
		
		int skinCount=skins.length;

		int count=parent.getItemCount();
		for (int i=0; i<count; i++)
		{
			Component item=parent.getItem(i);
			
			if (item.disabled) continue;
			
			if (item instanceof ItemGroup) ((ItemGroup)item).layout=skins[i%skinCount];
			
			item.layoutIfVisible(1,innerWidth,0,innerHeight);
			if (item.height>0)
			{
				item.setPosition(startX,curY);
				curY+=item.height+marginY;
			}
		}
		

		parent.x=x;
		parent.y=y;
		parent.width=width;
		parent.height=curY;
	}
}
