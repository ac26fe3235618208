package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;

/** Base class of all drawable elements.
 * 
 */
public abstract class Component
{
	/* The parent Item in the tree structure.
	 */
	private Component parent;

	/*
	 * A LookupChain instance that maps style properties to their values.
	 */
	private LookupChain properties; 

	/** The position and size of the UIItem, should be set in layout procedures.
	 * 
	 */
	public int x,y,width,height;

	/** Set to true if the user has selected this item.
	 * 
	 */
	public boolean selected=false;

	/** Set to true if this item should respond to user input.
	 * 
	 */
	public boolean focusable;

	/** True if the item is hidden (no space will be taken on screen and cannot be focused via key events)
	 * 
	 */
	public boolean disabled=false;
	
	// The name of this component.
	public String name;

	/** Constructor, initializes an UIItem with the specified style properties.
	 * 
	 */
	public Component(String styleName,boolean focusable)
	{
		if (styleName!=null) properties=new LookupChain(styleName);
		this.focusable=focusable;
	}

	public Component(boolean focusable)
	{
		this(null,focusable);
	}

	/* Sets the parent Item in the Item tree.
	 */
	public void setParent(Component parent)
	{
		this.parent=parent;
	}
	
	public final Component getRoot()
	{
		return findRoot(this);
	}
	
	public Component findRoot(Component requester)
	{
		return (parent!=null)?parent.findRoot(this):this;
	}
	
	// Sets the disabled mode of the item.
	public final void setDisabledLater(final boolean value)
	{
		Display display=getDisplay();
		if (display!=null) display.callSerially(new Runnable(){
			private final boolean disabled=value;
			private final Component target=Component.this;
			public final void run() { target.setDisabled(disabled); };
		});
		else setDisabled(value); 
	}

	// Sets the disabled mode of the item.
	public final synchronized void setDisabled(boolean value)
	{
		if (disabled!=value)
		{
			disabled=value;
			
			Component root=getRoot();
			root.layoutSelf();
		}
	}

	/** If this item is selected, returns this item. Otherwise it returns null.
	 * 
	 */
	public Component getSelected()
	{
		return selected?this:null;
	}

	public Component getSelectedTarget()
	{
		return selected?this:null;
	}

	public final void focusNext()
	{
		Display display=getDisplay();
		if (display!=null) display.callSerially(new Runnable(){
			private final Component target=Component.this;
			public final void run() {
				if (!isFocused(target))
				{
					switchFocus(target.getRoot().getSelected(),target.nextFocus(false));
				}
			};
		});
		else
		{
			if (!selected)
			{
				switchFocus(getRoot().getSelected(),this.nextFocus(false));
			}
		}
	}

	/** Returns true if the Item is focusable and has been capable of responding to user input.
	 * 
	 */
	public final boolean isActive()
	{
		return focusable && !disabled;
	}

	// Called on the parent when the selection of one of its children changes.
	public void onChildSelectionChanged(Component item)
	{
	}

	/** Returns the next container target to focus.
	 * 
	 */
	public Component nextFocus(boolean forward)
	{
		return selected?null:this;
	}

	public void setSelected(boolean value)
	{
		selected=value;
	}

	public void onFocused()
	{
	}

	/** Deselects all components in the current focus list and selects all in the new one, while keeping the common part.
	 * 
	 */
	public static void switchFocus(Component oldSelection,Component newSelection)
	{
		int commonIndex;
		Component itemToSelect=null,itemToDeselect;
		Vector oldTargets=ancestors(oldSelection),newTargets=ancestors(newSelection);

		commonIndex=commonPrefix(oldTargets,newTargets);

		boolean notifyParent=true;

		Component parent=(commonIndex==-1)?null:(Component)oldTargets.elementAt(commonIndex);
		for (int i=commonIndex+1, s=oldTargets.size(); i<s; i++)
		{
			itemToDeselect=(Component)oldTargets.elementAt(i);
			if (!itemToDeselect.selected) break;

			itemToDeselect.selected=false;
			if (parent!=null) parent.onChildSelectionChanged(itemToDeselect);
			if (notifyParent) { itemToDeselect.notifyParent(); notifyParent=false; }
			parent=itemToDeselect;
		}

		notifyParent=true;
		parent=null;
		for (int i=0, s=newTargets.size(); i<s; i++)
		{
			itemToSelect=(Component)newTargets.elementAt(i);
			if (!itemToSelect.selected)
			{
				itemToSelect.selected=true;
				if (parent!=null) parent.onChildSelectionChanged(itemToSelect);
				if (notifyParent) { itemToSelect.notifyParent(); notifyParent=false; }
			}

			parent=itemToSelect;
		}

		if (newTargets.size()>0)
		{
			itemToSelect=(Component)newTargets.elementAt(0);
			itemToSelect.onFocused();
		}
	}

	/** Returns the path from the Screen root to the current Item, as an array. The root will be
	 * 	returned as the first Item in the array, which will be the furthest away from the actual
	 * 	Item. 
	 */
	public static Vector ancestors(Component item)
    {
		Vector v=new Vector();
		Component current=item;
		while (current!=null)
        {
			v.insertElementAt(current,0);
			current=current.parent;
        }
		return v;
    }

	/** Returns the index in the array up to which the two arrays are the same.
	 * 
	 */
	public static int commonPrefix(Vector oldS,Vector newS)
	{
		int s1=oldS.size(),s2=newS.size();
		int index=-1;

		int size=Math.min(s1,s2);
		for (int i=0; i<size; i++)
		{
			if (oldS.elementAt(i)!=newS.elementAt(i)) break;
			index=i;
		}
		return index;
	}

	/** Associates a new Command with the current Item.
	 * 
	 */
	public final void addCommand(Command command)
	{
		RootView cache=ViewCache.forItem(this);
		cache.addCommand(command);
	}
	
	public final void removeCommand(Command command)
	{
		RootView cache=ViewCache.forItem(this);
		cache.removeCommand(command);
	}
	
	public final void setCommandListener(CommandHandler handler)
	{
		RootView cache=ViewCache.forItem(this);
		cache.commandHandler=handler;
	}
	
	public static AsyncTaskExecutor getEventQueue()
	{
		return GlobalState.eventQueue;
	}

	/** Adds a style name for this widget.
	 * 
	 */
	public final Component setStyle(String styleName)
	{
		if (properties==null) properties=new LookupChain(styleName);
		else properties.addKey(styleName);
		return this;
	}

	/** Looks up a key in the theme description. The own styleSet of the component will be checked first, and if 
	 * the value for the key is not found, the parents will be checked as well, catching widget inheritance.
	 *
	 */
	public final Object findStyle(String key)
	{
		Object value=null;

		Component current=this;
		while (true)
		{
			if (current.properties!=null)
			{
				value=current.properties.lookup(key);
				if (value!=null) break;
			}
			current=current.parent;
			if (current==null) break;
		}

		return value;
	}

	/** Looks up a key in the private style description. The own styleSet of the component will only be checked.
	 * 
	 */
	public final Object getOwnStyle(String key)
	{
		Object value=null;
		if (properties!=null) value=properties.lookup(key);
		return value;
	}

	/** Returns an int array from the styles or the empty array if the key is not found.
	 * 
	 */
	public final int[] getIntArrayStyle(String key)
	{
		int[] value=(int[])findStyle(key);
		if (value!=null) return value;
		else return new int[0];
	}
	
	public final int getIntStyle(String key)
	{
		Integer value=(Integer)findStyle(key);
		if (value==null) return SettingsStore.NONE;
		else return value.intValue();
	}

	public final int getOwnIntStyle(String key)
	{
		Integer value=(Integer)getOwnStyle(key);
		if (value==null) return SettingsStore.NONE;
		else return value.intValue();
	}
	
	public final int getBgColor(boolean focus)
	{
		return getOwnIntStyle(focus?"bg.focus.color":"bg.color");
	}
	
	public final int getFgColor()
	{
		return getIntStyle("fg.color");
	}

	public final int getFgFocusColor()
	{
		return getIntStyle("fg.focus.color");
	}
	
	public final int getFgColorFor(boolean focus)
	{
		return (focus)?getFgFocusColor():getFgColor();
	}
	
	public final int getBorderColor()
	{
		return getIntStyle("border.color");
	}

	public final int getBorderFocusColor()
	{
		return getIntStyle("border.focus.color");
	}
	
	public final int getBorderStyle()
	{
		Integer value=(Integer)findStyle("border.style");
		if (value==null) return 0;
		else return value.intValue();		
	}

	public final int getBorderColorFor(boolean focus)
	{
		return (focus)?getBorderFocusColor():getBorderColor();
	}

	public final Font getFont()
	{
		Font font=(Font)findStyle("font");
		if (font==null) font=Font.getDefaultFont();
		return font;
	}

	/// Layout and measurement routines

	public final void layoutAsync()
	{
		Display display=getDisplay();
		if (display!=null) display.callSerially(new Runnable(){
			private final Component target=Component.this;
			public final void run() {
				target.layoutSelf();
			};
		});
		else layoutSelf();
	}
	
	/** Sets the total size of the component.
	 * 
	 */
	public final void setSize(int width,int height)
	{
		this.width=width;
		this.height=height;
	}

	/** Sets the position of the widget inside a container. X,Y is measured from the parent's top-left corner.
	 * 
	 */
	public final void setPosition(int left,int top)
	{
		x=left;
		y=top;
	}

	public final int getRight()
	{
		return x+width;
	}
	
	public final int getBottom()
	{
		return y+height;
	}

	/** Returns the vertical offset of the origin for this Item measured from the specified Item.
	 * 
	 */
	public final int offsetFrom(Component container)
	{
		int y=0;
		Component item=container;

		while (item!=this && item!=null)
		{
			y+=item.y;
			item=item.parent;
		}

		return y;
	}

	/** Layout and paint procedures
	 ** 
	 */
	public final void layoutIfVisible(int pass, int pw, int overload, int ph)
	{
		if (disabled)
		{
			this.height=0;
			this.width=0;
		}
		else layout(pass,pw,overload,ph);
	}
	
	public void layout(int pass,int pw,int overload,int ph)
	{
		this.width=pw;
		this.height=ph;
	}

    public final void layoutSelf()
    {
    	layoutIfVisible(1,width,1,height);
    	notifyParent();
    }

	/** User required methods of UIItems.
	 * 
	 */
	public boolean handleKey(int keyCode,int gameAction)
	{
		return !disabled;
	}

	public Canvas getCanvas()
	{
		return (parent!=null)?parent.getCanvas():null;
	}

	public Display getDisplay()
	{
		return (parent!=null)?parent.getDisplay():null;
	}
	
	public void notifyParent()
	{
		if (parent!=null) parent.paintAt(x,y,width,height);
	}
	
	public void paintAt(int deltaX,int deltaY, int clipWidth, int clipHeight)
	{
		if (parent!=null) parent.paintAt(x+deltaX,y+deltaY,clipWidth, clipHeight);
	}
	
	public abstract void paintContent(GraphicsContext context);

	/** Repaints the item, setting the appropriate background and foreground style properties.
	 * 
	 */
	public final void paint(GraphicsContext g)
	{
		if (disabled) return;
		
		int left=x, top=y;
		int width=this.width, height=this.height;

		int clipX=g.getClipX(),clipY=g.getClipY();
		int clipWidth=g.getClipWidth(),clipHeight=g.getClipHeight();
		if (!Rect.intersects(left,top,width,height,clipX,clipY,clipWidth,clipHeight))
			return;

		try
		{
			// Start painting
			g.clipRect(left,top,width,height);
			g.translate(left,top);

			paintBorder(g);
			paintContent(g);
		}
		finally
		{
			g.translate(-left,-top);
			g.setClip(clipX,clipY,clipWidth,clipHeight);
		}
	}

	public final void paintBorder(GraphicsContext g)
	{
		int backgroundColor=getBgColor(selected);
		if (backgroundColor!=SettingsStore.NONE)
		{
			g.setColor(getBgColor(selected));
		
			int borderStyle=getBorderStyle();
			// 1: rounded border, anything else: plain rectangle
			if (borderStyle==1) g.fillRoundRect(1,1,width-3,height-3,10,15);
			else g.fillRect(0,0,width,height);
		}
	}

	/** Returns a line of text describing the position and size, for debug purposes.
	 * 
	 */
	public final String describe()
	{
		return getClass().getName()+"{"+x+","+y+","+width+","+height+"}";
	}

	public String toString()
	{
		return describe();
	}

///////////////////////////////////////////////////////////////////////////////////
/// Library routines

	public static boolean isFocused(Component widget)
	{
		return widget.selected;
	}
}
