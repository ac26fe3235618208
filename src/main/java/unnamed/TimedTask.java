/*
 * Runnable with a name and an optional expiry. The creation time is recorded, and isExpired is
 * true once more than the interval has passed. For example, with 500 ms a task created at t
 * expires after t+500. A zero or negative interval never expires.
 */
package unnamed;

public abstract class TimedTask implements Runnable {

	public TimedTask(String nm) {
		this(nm, 0);
	}
	
	public TimedTask(String nm, int timeoutMillis) {
		this.intervalMillis = timeoutMillis;
		this.startTime = System.currentTimeMillis();
		this.name = nm;
	}
	

	public final boolean isExpired() {
		if (this.intervalMillis > 0 && this.startTime + this.intervalMillis < System.currentTimeMillis()) {
			return true;	
		}
		
		return false;
	}
	
	public String name;
	
	private long intervalMillis;
	
	private long startTime;
	
	public abstract void run();
}
