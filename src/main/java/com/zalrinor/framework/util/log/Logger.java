package com.zalrinor.framework.util.log;

/** An interface for handling App log entries.
 * 
 */
public interface Logger
{
	/** Logs a message.
	 * 
	 * @param timestamp  the time of logging, generally the result of <code>System.currentTimeMillis()</code>.
	 * @param level		 the severity of the event.
	 * @param tag		 a tag that identifies the source of the event. 
	 * @param msg		 the message text.
	 */
	public void log(long timestamp, int level, String tag, String msg);
}
