package com.zalrinor.framework.util.log;

/** A Logger implementation that discards all incoming log messages.
 * 
 */
public class NullLogger implements Logger
{
	public final void log(long timestamp, int level, String tag, String msg)
	{
	}
}
