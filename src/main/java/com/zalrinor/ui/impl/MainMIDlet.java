package com.zalrinor.ui.impl;

import java.util.Random;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

import unnamed.App;
import unnamed.Base64Encoder;
import unnamed.ClientState;
import unnamed.Config;
import unnamed.ConnectionManager;
import unnamed.DisplayController;
import unnamed.Log;
import unnamed.MessageDispatcher;
import unnamed.MessageProtocol;
import unnamed.MessageStore;
import unnamed.Messages;
import unnamed.SessionHandler;
import unnamed.SmsSender;

public class MainMIDlet extends MIDlet implements Runnable
{
	private static Thread thread=null;

	/** MIDlet entry point.
	 * 
	 */
	public void startApp() throws MIDletStateChangeException
	{
		if (thread==null)
		{
			thread=new Thread(this);
			thread.start();
		}
	}
	
	public void run()
	{
		ConnectionManager manager;
		
		try
		{
			App.setMidlet(this);

			DisplayController display=App.getDisplayController();
			
			if (!App.isSmsSupported())
			{
				display.showAlert(Messages.get("Error"), Messages.format("Error.SMSNotSupported",new Object[] {App.getDeviceName()}), AlertType.ERROR, Alert.FOREVER);
				App.exitApp();
			}

			MessageProtocol protocol=MessageProtocol.getInstance();

			long clientId=App.getSettings().clientId;
			// Only set when the client registers during this start, 0 otherwise
			long newClientId=0;
			if (clientId==0)
			{
				newClientId=Math.abs(new Random(System.currentTimeMillis()).nextLong());
				MainMIDlet.register(protocol,newClientId);
				clientId=newClientId;
			}
			else
			{
				display.showMessageNotice(true);
			}

			ClientState clientState=new ClientState(newClientId,display);

			// Start thread messaging
			String server=Config.getString("Comm.server")+":"+Config.getInt("Comm.nioport",9090);
			int connectInterval=Config.getInt("Comm.connectInterval", 3*1000);
			int loginInterval=Config.getInt("Comm.loginInterval",60*1000);
			int pingInterval=Config.getInt("Comm.pingInterval",120*1000);
			int maxConnectRetries=Config.getInt("Comm.loginAttempts", 10);

			MessageStore messageStore=new MessageStore(App.getStoreManager(),protocol);
			SessionHandler sessionHandler=new SessionHandler(App.getStoreManager(),protocol);
			manager=new ConnectionManager(server, clientId, connectInterval, loginInterval, maxConnectRetries, pingInterval, protocol, messageStore, sessionHandler, clientState);
			App.setConnectionManager(manager);
			MessageDispatcher dispatcher=new MessageDispatcher(manager.channel,sessionHandler,App.getCallHistoryController(),App.getMessageManager(),App.getContactManager());

			manager.start();
			dispatcher.start();
		}
		catch (Throwable e)
		{
			Log.error("Error starting",e);
			App.exitApp();
		}
	}

	private static void register(MessageProtocol factory, long clientId) throws Exception
	{
		try
		{
			if (!App.getDisplayController().showSettings(true)) App.exitApp();

			App.getDisplayController().showHistory();

			String text=Base64Encoder.encode(factory.toBytes(App.createRegistrationMessage(clientId)));

			SmsSender sender=new SmsSender();
			sender.send(text);
		}
		catch (Throwable t)
		{
			Log.error("Registration failed",t);
			App.getDisplayController().showAlert(Messages.get("Error"), Messages.format("Error.RegistrationFailed", new Object[] {t}), AlertType.ERROR, Alert.FOREVER);
			throw new Exception("Registration failed: "+t.getMessage());
		}
	}

	public void pauseApp() 
	{
		Log.debug("pauseApp is called");
	}

	public void destroyApp(boolean unconditional) throws MIDletStateChangeException 
	{
		Log.debug("destroyApp is called: "+unconditional);
		App.shutdown();
	}
}
