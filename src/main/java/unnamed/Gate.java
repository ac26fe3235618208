package unnamed;

/** A class that can act as a gate, open or closed. When threads call await on a closed gate, they
 * will block until another thread opens the gate or the timeout elapses.
 * 
 */
public final class Gate
{
	private boolean signaled=false;
	
	public final synchronized boolean await(long timeoutMillis)
	{
		if (!signaled)
		{
			try
			{	
				wait(timeoutMillis);
			}
			catch (InterruptedException e)
			{
			}
		}
		
		boolean result=signaled;
		signaled=false;
		return result;
	}
	
	public final synchronized void signal()
	{
		signaled=true;
		notify();
	}
	
	public final synchronized void reset()
	{
		signaled=false;
		notify();
	}
}
