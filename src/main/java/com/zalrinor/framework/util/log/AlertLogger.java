package com.zalrinor.framework.util.log;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;

import unnamed.App;
import unnamed.DisplayController;

/** A logger class that can show error messages as modal alerts.
 *
 */
public class AlertLogger implements Logger
{
	public final void log(long timestamp, int level, String tag, final String msg)
	{
		// 3 is the error level
		if (level == 3)
		{
			
			App.runTask("error",new Runnable() {

				private final String text=msg;
				public final void run() 
				{					
					DisplayController display=App.getDisplayController();
					if (display!=null) display.showAlert("Error", text, AlertType.ERROR, Alert.FOREVER);
				}
			});
			
		}
	}
}
