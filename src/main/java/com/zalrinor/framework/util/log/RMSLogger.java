package com.zalrinor.framework.util.log;

import unnamed.App;
import unnamed.Config;
import unnamed.Log;
import unnamed.LogHistory;

/** A Logger implementation that stores messages at or above the configured level in a LogHistory instance.
 * 
 */
public class RMSLogger implements Logger
{
	private int level;
	
	public RMSLogger()
	{
		level= Log.parseLevel(Config.getString("Log.RMSlogger.level"));
	}
	
	public final void log(long timestamp, int level, String tag, String msg)
	{
		if (this.level>level) return;
		
		LogHistory data=App.getLogHistory();
		if (data!=null) data.log(timestamp, level, tag, msg);
	}
}
