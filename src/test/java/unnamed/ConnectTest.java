package unnamed;

import static org.junit.Assert.*;

import java.io.File;
import java.lang.reflect.Method;
import java.net.Socket;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

// The connection to the server stand-in, run in its own process so that it can go away and come back
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ConnectTest {
	static Process server;
	/**
	 * The file is deleted on every start, so each server begins with no earlier data.
	 */
	static final String DATA = new File("target/conn-server.properties").getAbsolutePath();

	static void server(boolean on) throws Exception {
		if (!on) {
			server.destroy();
			// Waiting for the process to end means the next start does not overlap the old one.
			server.waitFor();
			return;
		}
		server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"),
				"-Dserver.data=" + DATA, "server.MessagingServer", "" + Peer.PORT, "" + Peer.SMS_PORT).inheritIO().start();
		// Kills the child process if the JVM exits while it still runs.
		Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
		Phone.waitFor(() -> {
			// The server counts as ready once a socket to SMS_PORT connects.
			try (Socket s = new Socket("localhost", Peer.SMS_PORT)) {
				return true;
			} catch (Exception e) {
				return false;
			}
		});
	}

	// starts the server and the app, registers the app as the number
	static void start(String number) throws Exception {
		new File(DATA).delete();
		server(true);
		System.setProperty("sms.port", "" + Peer.SMS_PORT);
		System.setProperty("phone.number", number);
		Phone.start();
		Component reg = Phone.waitForScreen(RegisterScreen.class);
		((TextBoxScreen) field(reg, "nameField")).text = "Ann";
		// The command is only queued. Registration may finish after start returns.
		command(reg, "Command.Save");
	}

	static Object field(Object o, String name) throws Exception {
		java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	// runs the screen's command on the event queue as the canvas does
	static void command(Component screen, String key) {
		RootView v = ViewCache.forItem(screen);
		// Every command with a matching label is run. With no match nothing happens, and no error
		// is raised.
		for (Object c : v.commands)
			if (((Command) c).getLabel().equals(Messages.get(key)))
				App.runTask(key, () -> v.commandHandler.handleCommand((Command) c));
	}

	// answers the alert shown with OK, returns its text
	static String answer() throws Exception {
		Phone.waitFor(() -> Phone.shown() instanceof Alert);
		Alert a = (Alert) Phone.shown();
		Method l = Displayable.class.getDeclaredMethod("getCommandListener"), cs = Displayable.class.getDeclaredMethod("getCommands");
		l.setAccessible(true);
		cs.setAccessible(true);
		((CommandListener) l.invoke(a)).commandAction((Command) ((Vector) cs.invoke(a)).elementAt(0), a);
		return a.getString();
	}

	static String status() throws Exception {
		return ((TextBoxScreen) field(field(App.getDisplayController(), "historyView"), "status")).text;
	}

	static void waitStatus(String key, Object... args) throws Exception {
		String s = Messages.format(key, args);
		Phone.waitFor(() -> s.equals(status()));
	}

	@Test
	public void job1ConnectsAndLogsInWithTheClientId() throws Exception {
		start("+15550000041");
		waitStatus("Status.Connected");
		// the registration reply comes only to the client logged in with the registered id
		Phone.waitFor(() -> App.getSettings().clientId != 0);
		assertEquals("+15550000041", App.getSettings().registration.number);
	}

	@Test
	public void job2RetriesReconnectsAndGivesUp() throws Exception {
		server(false);
		waitStatus("Status.Disconnected");
		waitStatus("Status.Connecting", "1", "3");
		server(true);
		waitStatus("Status.Connected");
		server(false);
		// The second outage shows "2" rather than "1": the count is not reset by the reconnect in
		// between.
		waitStatus("Status.Connecting", "2", "3");
		// After the last attempt the history screen shows the GaveUp alert, and the status keeps
		// that text once it is answered.
		Phone.waitForScreen(HistoryScreen.class);
		assertEquals(Messages.get("Status.GaveUp"), answer());
		assertEquals(Messages.get("Status.GaveUp"), status());
	}
}
