package unnamed;

import javax.microedition.lcdui.Canvas;

public final class ListContainer extends WrapperItem
{
	public ItemCallback listener;
	
	public ListContainer()
	{
		super(null, true);
	}

	public final boolean handleKey(int keyCode,int gameAction)
	{
		if (disabled) return false;
		
		if (gameAction==Canvas.FIRE && listener!=null)
		{
			AsyncTaskExecutor queue=getEventQueue();
			if (queue!=null) queue.addTask(new TimedTask("UIList.keyPressed")
			{
				private final ListContainer list=ListContainer.this;

				public final void run()
				{
					list.listener.onItemSelected(list.inner.getSelected());
				}
			});
		}
		return inner.handleKey(keyCode,gameAction);
	}
}
