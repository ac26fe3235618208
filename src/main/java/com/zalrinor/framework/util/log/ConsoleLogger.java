package com.zalrinor.framework.util.log;

import java.util.Date;

import unnamed.Log;

/** A Logger class that prints logs to the console window (or stdout).
 * 
 */
public class ConsoleLogger implements Logger
{
	public final void log(long timestamp, int level, String tag, String msg)
	{
		StringBuffer text=new StringBuffer();
		text.append(new Date(timestamp)).append(" ");
		text.append(Log.levelName(level)).append(" ");
		text.append("[").append(tag).append("] ");
		text.append(msg);
		System.out.println(text.toString());
	}
}
