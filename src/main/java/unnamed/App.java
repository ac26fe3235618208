package unnamed;

import javax.microedition.midlet.MIDlet;

import com.zalrinor.ui.impl.MainMIDlet;

/** Creates and joins the application's parts, and gives them to each other.
 * 
 */
public final class App
{
	private static MIDlet midlet;
	private static StoreManager storeManager;
	private static SettingsRecord settings;
	private static LogHistory logHistory;
	private static DisplayController displayController;
	private static MessageManager messageManager;
	private static ContactManager contactManager;
	private static CallHistoryController callHistoryController;
	private static ConnectionManager connectionManager;

	public static void setMidlet(MIDlet m) throws ChainedException
	{
		midlet=m;
		// Config and the log are set up first, so every part built below can read settings and log
		// its failures.
		Config.load();
		Log.init();

		storeManager=new StoreManager();
		// Each record is the stored copy when one exists under its key, otherwise the new default.
		logHistory=(LogHistory)load(new LogHistory());
		settings=(SettingsRecord)load(new SettingsRecord());

		// The queue is started before the screens are built, because runTask drops every job while
		// it is null.
		GlobalState.eventQueue=new AsyncTaskExecutor("EventQueue");
		GlobalState.eventQueue.start();

		displayController=new DisplayController(midlet);
		messageManager=new MessageManager(storeManager);
		contactManager=new ContactManager(storeManager);
		callHistoryController=new CallHistoryController(storeManager);
		displayController.initialize(messageManager, contactManager, callHistoryController);
	}

	// Returns the stored record with the key of the given one, or the given one when none is stored
	private static Persistable load(Persistable record) throws ChainedException
	{
		Persistable stored=storeManager.findRecord(record);
		return (stored!=null)?stored:record;
	}

	public static MIDlet getRoot()
	{
		return midlet;
	}

	public static DisplayController getDisplayController()
	{
		return displayController;
	}

	public static StoreManager getStoreManager()
	{
		return storeManager;
	}

	public static SettingsRecord getSettings()
	{
		return settings;
	}

	public static LogHistory getLogHistory()
	{
		return logHistory;
	}

	public static CallHistoryController getCallHistoryController()
	{
		return callHistoryController;
	}

	public static MessageManager getMessageManager()
	{
		return messageManager;
	}

	public static ContactManager getContactManager()
	{
		return contactManager;
	}

	public static void setConnectionManager(ConnectionManager manager)
	{
		connectionManager=manager;
	}

	/**
	 * A failure is only logged: the settings stay changed in memory but are not on the phone.
	 */
	public static void saveSettings()
	{
		try
		{
			storeManager.addRecord(settings);
		}
		catch (ChainedException e)
		{
			Log.error("Unable to save settings", e);
		}
	}

	/**
	 * The id is a parameter, so a caller may register an id that is not yet saved; sendProfile
	 * uses the saved one.
	 */
	public static Message createRegistrationMessage(long clientId)
	{
		RegisterRequestMessage message=new RegisterRequestMessage();
		message.clientId=clientId;
		message.name=settings.profileName;
		message.email=settings.profileEmail;
		message.language=settings.profileLanguage;
		return message;
	}

	public static void sendProfile()
	{
		send(createRegistrationMessage(settings.clientId));
	}

	public static boolean isSmsSupported()
	{
		try
		{
			// WMA is detected by loading its class: any Throwable, such as NoClassDefFoundError,
			// means no SMS.
			Class.forName("javax.wireless.messaging.MessageConnection");
			return true;
		}
		catch (Throwable t)
		{
			return false;
		}
	}

	public static String getDeviceName()
	{
		return System.getProperty("microedition.platform");
	}

	// Queues a named job on the event queue
	public static void runTask(String name, final Runnable task)
	{
		AsyncTaskExecutor queue=GlobalState.eventQueue;
		// Before setMidlet starts the queue, the task is dropped without a trace.
		if (queue==null) return;
		queue.addTask(new TimedTask(name)
		{
			public final void run()
			{
				task.run();
			}
		});
	}

	public static void send(Message message)
	{
		// Until setConnectionManager is called, messages are only logged and never stored or sent.
		if (connectionManager!=null) connectionManager.send(message);
		else Log.warn("No connection, message dropped: "+message);
	}

	// Sends the stored message with the given id
	public static void triggerMessaging(long messageId)
	{
		try
		{
			// A Message3 holding only the id serves as the lookup key.
			Message3 message=(Message3)storeManager.findRecord(new Message3(messageId));
			if (message!=null) send(message.content);
		}
		catch (ChainedException e)
		{
			Log.error("Unable to send message "+messageId, e);
		}
	}

	public static void exitApp()
	{
		try
		{
			((MainMIDlet)midlet).destroyApp(true);
		}
		catch (Throwable t)
		{
			Log.error("destroyApp failed", t);
		}
		midlet.notifyDestroyed();
		// the phone ends the program here: the caller goes no further
		synchronized (midlet)
		{
			// Interrupts are swallowed so the wait goes on; exitApp never returns to its caller.
			while (true)
			{
				try
				{
					midlet.wait();
				}
				catch (InterruptedException e)
				{
				}
			}
		}
	}

	/**
	 * Stores are closed last, after the connection and the queue that may still write to them have
	 * stopped.
	 */
	public static void shutdown()
	{
		if (connectionManager!=null) connectionManager.stop();
		if (GlobalState.eventQueue!=null) GlobalState.eventQueue.stop();
		if (storeManager!=null) storeManager.closeAll();
	}
}
