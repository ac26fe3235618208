package unnamed;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

// Text messages between the app (+15550000011) and Peer (+15550000012) through the server stand-in
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MessagesTest {
	static final String PEER = "+15550000012", NOBODY = "+15550000099";
	static final ByteArrayOutputStream out = new ByteArrayOutputStream();
	static Peer peer;
	static MessageManager mm;
	static Component list;
	static ListView lv;
	static DeliveryTracker tracker;
	static final ProfileItem c = new ProfileItem();

	@BeforeClass
	public static void register() throws Exception {
		PrintStream o = System.out;
		// The server's output is copied into out, so its log lines can be checked.
		System.setOut(new PrintStream(new OutputStream() {
			public void write(int b) {
				o.write(b);
				out.write(b);
			}
		}, true));
		Peer.startServer();
		// this JVM's own server: with the port taken the app would use another run's, and give up when it stops
		Phone.waitFor(() -> out.toString().contains("messaging on port " + Peer.PORT));
		System.setProperty("phone.number", "+15550000011");
		Phone.start();
		Component reg = Phone.waitForScreen(RegisterScreen.class);
		((TextBoxScreen) field(reg, "nameField")).text = "Ann";
		command(reg, "Command.Save");
		tracker = (DeliveryTracker) field(App.getDisplayController(), "deliveryTracker");
		list = tracker.screen;
		listShown();
		lv = (ListView) field(tracker, "view");
		mm = App.getMessageManager();
		peer = new Peer(7, PEER);
	}

	// the app is back on the message list
	static void listShown() throws Exception {
		// waitForScreen returns whatever component is shown. The outer wait repeats until that is
		// the list.
		Phone.waitFor(() -> Phone.waitForScreen(Component.class) == list);
	}

	static Object field(Object o, String name) throws Exception {
		java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	static Command find(Component screen, String key) {
		for (Object c : ViewCache.forItem(screen).commands)
			if (((Command) c).getLabel().equals(Messages.get(key))) return (Command) c;
		return null;
	}

	// runs a command of the screen on the event queue, as the canvas does
	static void command(Component screen, String key) {
		Command c = find(screen, key);
		App.runTask(key, () -> ViewCache.forItem(screen).commandHandler.handleCommand(c));
	}

	// fires a row of a list screen, as its ListContainer does
	static void fire(ItemCallback screen, Component row) {
		App.runTask("fire", () -> screen.onItemSelected(row));
	}

	// chooses OK or Cancel on the alert shown; returns its text
	static String answer(boolean ok) throws Exception {
		Phone.waitFor(() -> Phone.shown() instanceof Alert);
		Alert a = (Alert) Phone.shown();
		Method l = Displayable.class.getDeclaredMethod("getCommandListener"), cs = Displayable.class.getDeclaredMethod("getCommands");
		l.setAccessible(true);
		cs.setAccessible(true);
		for (Object c : (Vector) cs.invoke(a))
			if ((((Command) c).getCommandType() == Command.OK) == ok) ((CommandListener) l.invoke(a)).commandAction((Command) c, a);
		return a.getString();
	}

	static MessageList model() throws Exception {
		return (MessageList) field(mm, "listView");
	}

	static Message3 top() throws Exception {
		// The first element of the model, or null when it is empty.
		return model().size() == 0 ? null : (Message3) model().elementAt(0);
	}

	// the row shown for a value, once the display thread has run the rebuilds posted so far
	static Component row(ListView v, Object value) throws Exception {
		Component[] r = {null};
		Phone.waitFor(() -> {
			CountDownLatch idle = new CountDownLatch(1);
			// The count-down is queued behind the display thread's pending work. Once it is done,
			// the rebuilds posted earlier have run and the rows can be read.
			DisplayController.getDisplay(App.getDisplayController()).callSerially(idle::countDown);
			assertTrue(idle.await(10, TimeUnit.SECONDS));
			Vector rows = (Vector) field(v, "rows");
			for (int i = 0; i < rows.size(); i++)
				if (value.equals(v.valueOf(r[0] = (Component) rows.elementAt(i)))) return true;
			return false;
		});
		return r[0];
	}

	static ChatMessageItem row(Message3 m) throws Exception {
		return (ChatMessageItem) row(lv, m);
	}

	static String text(ChatMessageItem row, String label) throws Exception {
		return ((LabelItem) field(row, label)).getText();
	}

	static boolean bold(ChatMessageItem row) throws Exception {
		// An unread message shows its sender in bold.
		return ((Font) ((LabelItem) field(row, "senderLabel")).findStyle("font")).isBold();
	}

	@Test
	public void job1ReceivedTextIsListedOnceUnread() throws Exception {
		App.getDisplayController().showCallNotice();
		FlaggedRecord t = new FlaggedRecord();
		t.address = "+15550000011";
		t.text = "hello Ann";
		peer.send(t);
		Phone.waitFor(() -> top() != null && "hello Ann".equals(top().getText()));
		Message3 m = top();
		// A received message starts unread at -1. Opening it turns it to -2.
		assertEquals(-1, m.status);
		listShown();
		ChatMessageItem row = row(m);
		assertEquals(PEER, text(row, "senderLabel"));
		assertTrue(bold(row));
		assertNotNull(((ImageItem) field(row, "statusIcon")).image);
		// the same TEXT again
		FlaggedRecord again = new FlaggedRecord();
		again.messageId = m.content.messageId;
		again.address = PEER;
		int n = model().size();
		// The same messageId fed in again leaves the list size unchanged.
		mm.receiveMessage(again);
		assertEquals(n, model().size());
	}

	@Test
	public void job2OpenedMessageIsShownStaysReadAndIsReplied() throws Exception {
		Message3 m = top();
		c.setName("Peer");
		c.setMobile(PEER);
		App.getContactManager().addContact(c);
		fire(tracker, row(m));
		MessageScreen ms = (MessageScreen) Phone.waitForScreen(MessageScreen.class);
		assertEquals("hello Ann", ((TextBoxScreen) field(ms, "textField")).text);
		assertEquals(-2, m.status);
		Phone.waitFor(() -> !bold(row(m)));
		// a restart loads it read
		MessageManager restarted = new MessageManager(App.getStoreManager());
		MessageList l = new MessageList();
		restarted.attachView(l);
		assertEquals(-2, ((Message3) l.elementAt(l.indexOf(m))).status);
		// a reply from it, received in this run, reaches Peer and is delivered
		((TextBoxScreen) field(ms, "textField")).text = "hello Peer";
		command(ms, "Command.Send");
		assertEquals("hello Peer", peer.next(FlaggedRecord.class).text);
		// The reply from an opened message moves that message to 3 once delivered.
		Phone.waitFor(() -> m.status == 3);
		listShown();
	}

	@Test
	public void job3WrittenMessageIsSentAndFollowsItsStatus() throws Exception {
		command(list, "Command.New");
		MessageScreen ms = (MessageScreen) Phone.waitForScreen(MessageScreen.class);
		TextBoxScreen to = (TextBoxScreen) field(ms, "nameField"), text = (TextBoxScreen) field(ms, "textField");
		assertEquals(Messages.get("MessageScreen.SelectContact"), to.text);
		assertNull(text.text);
		command(ms, "Command.Send");
		assertEquals(Messages.get("MessageScreen.Help.SelectContact"), answer(true));
		// To opens the picker, the chosen contact fills To and Mobile
		fire(to.action.listener, to);
		ContactView picker = (ContactView) Phone.waitForScreen(ContactView.class);
		fire(picker, row((ListView) field(picker, "view"), c));
		Phone.waitForScreen(MessageScreen.class);
		Phone.waitFor(() -> PEER.equals(((TextBoxScreen) field(ms, "mobileField")).text));
		assertEquals("Peer", to.text);
		text.text = "hi Peer";
		command(ms, "Command.Send");
		listShown();
		Message3 m = top();
		assertEquals("hi Peer", m.getText());
		// Right after Send the status is 1 or 2, depending on how far sending has got.
		assertTrue(m.status == 1 || m.status == 2);
		FlaggedRecord got = peer.next(FlaggedRecord.class);
		assertEquals("hi Peer", got.text);
		Phone.waitFor(() -> m.status == 3);
		assertEquals("Peer", text(row(m), "senderLabel"));
		assertEquals(3, ((Message3) App.getStoreManager().findRecord(m)).status);
		// Save keeps a draft, Delete removes it, Cancel changes nothing
		command(list, "Command.New");
		Phone.waitForScreen(MessageScreen.class);
		text.text = "draft";
		command(ms, "Command.Save");
		Phone.waitFor(() -> "draft".equals(top().getText()));
		listShown();
		Message3 d = top();
		// A saved draft has status 0.
		assertEquals(0, d.status);
		fire(tracker, row(d));
		Phone.waitForScreen(MessageScreen.class);
		text.text = "changed";
		command(ms, "Command.Cancel");
		listShown();
		// Cancel leaves the draft's text unchanged.
		assertEquals("draft", d.getText());
		fire(tracker, row(d));
		Phone.waitForScreen(MessageScreen.class);
		command(ms, "Command.Delete");
		Phone.waitFor(() -> top() == m);
		listShown();
		assertNull(App.getStoreManager().findRecord(d));
	}

	@Test
	public void job4FailedMessageOffersSms() throws Exception {
		ProfileItem c = new ProfileItem();
		c.setName("Nobody");
		c.setMobile(NOBODY);
		App.getContactManager().addContact(c);
		Message3 m = send("no one there");
		// The failure alert names the number. OK sends the text by SMS, which sets status 6 and
		// makes the server log it.
		assertTrue(answer(true).indexOf(NOBODY) >= 0);
		Phone.waitFor(() -> m.status == 6);
		Phone.waitFor(() -> out.toString().contains("SMS from +15550000011 to " + NOBODY + ": no one there - sent with"));
		assertEquals(6, ((Message3) App.getStoreManager().findRecord(m)).status);
		Message3 n = send("still no one");
		// Declining leaves status 4 and sends no SMS. The pause gives any send time to show in the
		// log.
		answer(false);
		Thread.sleep(300);
		assertEquals(4, ((Message3) App.getStoreManager().findRecord(n)).status);
		assertFalse(out.toString().contains("still no one"));
		// the SMS can't be sent: the message stays failed and the error is shown
		System.setProperty("sms.port", "1");
		Message3 f = send("no network");
		answer(true);
		Phone.waitFor(() -> Phone.shown() instanceof Alert && ((Alert) Phone.shown()).getType() == AlertType.ERROR);
		assertTrue(answer(true).contains("Error sending SMS"));
		System.setProperty("sms.port", String.valueOf(Peer.SMS_PORT));
		// A failed SMS leaves the message at 4, both in memory and in the store.
		assertEquals(4, f.status);
		assertEquals(4, ((Message3) App.getStoreManager().findRecord(f)).status);
	}

	static Message3 send(String text) throws Exception {
		App.getDisplayController().showSms(true, null);
		MessageScreen ms = (MessageScreen) Phone.waitForScreen(MessageScreen.class);
		App.getDisplayController().showSms(false, NOBODY);
		((TextBoxScreen) field(ms, "textField")).text = text;
		command(ms, "Command.Send");
		Phone.waitFor(() -> top() != null && text.equals(top().getText()));
		return top();
	}

	@Test
	public void job5FilterAndPurge() throws Exception {
		FlaggedRecord t = new FlaggedRecord();
		t.address = "+15550000011";
		t.text = "unread";
		peer.send(t);
		Phone.waitFor(() -> "unread".equals(top().getText()));
		Message3 unread = top();
		// The new message must be selected before Filter runs.
		Phone.waitFor(() -> lv.getSelectedValue() == unread);
		command(list, "Command.Filter");
		Phone.waitFor(() -> model().size() == 3);
		command(list, "Command.ShowAll");
		Phone.waitFor(() -> model().size() == 6);
		command(list, "Command.Purge");
		// Purge keeps only the one unread message, both in the list and in the store.
		Phone.waitFor(() -> model().size() == 1);
		assertSame(unread, top());
		assertEquals(1, App.getStoreManager().getAllRecords(new Message3()).length);
	}
}
