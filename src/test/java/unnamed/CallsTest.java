package unnamed;

import static org.junit.Assert.*;

import java.io.*;
import java.lang.reflect.*;
import java.util.Vector;
import java.util.concurrent.*;

import javax.microedition.lcdui.*;

import org.junit.*;
import org.junit.runners.MethodSorters;
import org.microemu.app.ui.Message;

/**
 * The tests build on each other's state, so they run in name order t1, t2, t3.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class CallsTest {
	static final String A = "+15550000001", B = "+15550000002";
	static final LinkedBlockingQueue<String> urls = new LinkedBlockingQueue<>();
	static final StringBuffer log = new StringBuffer();
	static Peer peer;
	static Alert last;

	// The server, the app registered as phone A (as a new user does), a peer as phone B;
	// the URLs the phone is asked to handle and the output (the server's log) are kept.
	@BeforeClass
	public static void start() throws Exception {
		PrintStream o = System.out;
		// Every byte still reaches the console and is also appended to log as a char. waitLog
		// searches that copy.
		System.setOut(new PrintStream(new OutputStream() {
			public void write(int b) {
				o.write(b);
				log.append((char) b);
			}
		}, true));
		// Each dialog text holding "URL: " queues what follows it. The tests poll urls to see what
		// the phone was asked to open.
		Message.addListener((t, title, text, e) -> {
			if (text.contains("URL: ")) urls.add(text.substring(text.indexOf("URL: ") + 5));
		});
		System.setProperty("phone.number", A);
		Peer.startServer();
		Phone.start();
		RegisterScreen r = (RegisterScreen) Phone.waitForScreen(RegisterScreen.class);
		((TextBoxScreen) get(r, "nameField")).text = "Alice";
		r.handleCommand(command(r, "Command.Save"));
		// Registration is done once the settings hold A as the registered number.
		Phone.waitFor(() -> A.equals(App.getSettings().registration.number));
		peer = new Peer(7, B);
	}

	static Object get(Object o, String field) throws Exception {
		Field f = o.getClass().getDeclaredField(field);
		f.setAccessible(true);
		return f.get(o);
	}

	static Command command(Component screen, String key) {
		for (Object c : ViewCache.forItem(screen).commands)
			if (((Command) c).getLabel().equals(Messages.get(key))) return (Command) c;
		// No command with that localised label: the error names the key.
		throw new AssertionError(key);
	}

	static Component screen() {
		return ((GlobalState) Phone.shown()).getCurrent();
	}

	static Object handler() {
		return ViewCache.forItem(screen()).commandHandler;
	}

	static void waitLog(String s, int n) throws Exception {
		// With limit -1 trailing empty pieces are kept, so k matches give k + 1 pieces. Two
		// matches give 3 pieces, which passes for n = 2.
		Phone.waitFor(() -> log.toString().split(s, -1).length > n);
	}

	// B calls A; answers the call notice with the command of the type (0: none)
	static Alert call(int type) throws Exception {
		DialEventMessage d = new DialEventMessage();
		d.event = 1;
		d.number = A;
		peer.send(d);
		// A different alert from the one last returned is required, so a notice still up from the
		// previous call is not taken.
		Phone.waitFor(() -> Phone.shown() instanceof Alert && Phone.shown() != last);
		Alert a = last = (Alert) Phone.shown();
		// Type 0 matches no command type, so no command runs and the notice goes unanswered.
		choose(a, type);
		return a;
	}

	// runs the shown displayable's commands of the type, as its soft key does
	static void choose(Displayable d, int type) throws Exception {
		Method l = Displayable.class.getDeclaredMethod("getCommandListener"), cs = Displayable.class.getDeclaredMethod("getCommands");
		l.setAccessible(true);
		cs.setAccessible(true);
		// Every command of the type runs, not only the first.
		for (Object c : (Vector) cs.invoke(d))
			if (((Command) c).getCommandType() == type) ((CommandListener) l.invoke(d)).commandAction((Command) c, d);
	}

	@Test
	public void t1CallNotice() throws Exception {
		// OK calls B back: the phone dials B, the server turns the dial event into B's call notice
		Alert a = call(Command.OK);
		assertTrue(a.getString().contains(B));
		assertNotNull(a.getImage());
		assertEquals("tel:" + B, urls.poll(5, TimeUnit.SECONDS));
		// The notice B receives names A.
		assertEquals(A, peer.next(Address.class).number);
		// the notice came on the message list: the call list is shown
		Phone.waitFor(() -> handler() instanceof CallTracker);

		call(Command.CANCEL);
		// The backslash makes the leading "+" of B literal in the regex.
		waitLog("rejected call from .*: \\" + B, 1);
		// no answer: missed; B's next notice is asked again, nothing is dialled before the answer
		call(0);
		waitLog("missed call", 1);
		Alert again = call(0);
		// While the notice awaits an answer, nothing is dialled within 500 ms.
		assertNull(urls.poll(500, TimeUnit.MILLISECONDS));
		choose(again, Command.CANCEL);
		waitLog("rejected call from .*: \\" + B, 2);
		// a notice the server flags is called back at once, with no alert
		Address flagged = new Address();
		flagged.number = flagged.displayName = B;
		flagged.hidden = true;
		App.getCallHistoryController().handleIncomingCall(flagged);
		assertEquals("tel:" + B, urls.poll(1, TimeUnit.SECONDS));
		assertEquals(A, peer.next(Address.class).number);
	}

	@Test
	public void t2CallList() throws Exception {
		CallRecord local = new CallRecord();
		local.profile.displayName = "+15550000009";
		App.getCallHistoryController().saveRecord(local);
		App.getCallHistoryController().reload();
		App.getDisplayController().showMessageNotice(false);
		((CommandHandler) handler()).handleCommand(command(screen(), "Command.Calls"));
		Phone.waitFor(() -> handler() instanceof CallTracker);
		CallTracker calls = (CallTracker) handler();
		ListView list = (ListView) get(calls, "view");
		// Both rows, the saved local call and the earlier one, are listed before Refresh.
		Phone.waitFor(() -> ((Vector) get(list, "values")).size() == 2);

		// the server's list replaces the saved calls: B's call, no longer flagged
		calls.handleCommand(command(screen(), "Command.Refresh"));
		Phone.waitFor(() -> ((Vector) get(list, "values")).size() == 1);
		CallRecord r = (CallRecord) list.getSelectedValue();
		assertEquals(B, r.getNumber());
		assertFalse(r.isFlagged());

		// calling from the list dials as the notice's OK does
		calls.onItemSelected(list.getSelected());
		assertEquals("tel:" + B, urls.poll(5, TimeUnit.SECONDS));
		assertEquals(A, peer.next(Address.class).number);
	}

	@Test
	public void t3FreeCall() throws Exception {
		ProfileItem b = new ProfileItem();
		b.setName("Bob");
		b.setMobile(B);
		App.getContactManager().addContact(b);
		App.getDisplayController().showMessageNotice(false);
		((CommandHandler) handler()).handleCommand(command(screen(), "Command.FreeCalls"));
		Phone.waitFor(() -> handler() instanceof CallsView);
		CallsView v = (CallsView) handler();
		ListView list = (ListView) get(v, "view");
		Phone.waitFor(() -> list.getSelected() != null);

		// the local number service is asked with the saved profile; B gets A's call
		v.onItemSelected(list.getSelected());
		// The query keeps this order: name, id, to, gateway, lang.
		assertEquals("http://localhost:8080/localnumber?name=Alice&id=" + App.getSettings().registration.value + "&to=" + B
				+ "&gateway=" + Config.getString("SMS.gateway") + "&lang=" + App.getSettings().profileLanguage, urls.poll(5, TimeUnit.SECONDS));
		assertEquals(A, peer.next(Address.class).number);
	}
}
