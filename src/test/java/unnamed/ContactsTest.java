package unnamed;

import static org.junit.Assert.*;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Vector;

import javax.microedition.lcdui.*;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

// The contacts of the app (+15550000021), with Peer (+15550000022) through the server stand-in
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ContactsTest {
	static final String ZOE = "15550000031";
	static ContactManager cm;
	static Object tracker;

	@BeforeClass
	public static void register() throws Exception {
		Peer.startServer();
		System.setProperty("phone.number", "+15550000021");
		Phone.start();
		Component reg = Phone.waitForScreen(RegisterScreen.class);
		((TextBoxScreen) field(reg, "nameField")).text = "Ann";
		run(reg, "Command.Save");
		tracker = field(App.getDisplayController(), "deliveryTracker");
		// Registration is done once the tracker's message list is shown.
		Phone.waitFor(() -> screen() == field(tracker, "screen"));
		cm = App.getContactManager();
	}

	static Object field(Object o, String name) throws Exception {
		// A Class argument reads a static field, as in field(App.class, "connectionManager").
		Field f = (o instanceof Class ? (Class) o : o.getClass()).getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	static String text(Object screen, String field) throws Exception {
		return ((TextBoxScreen) field(screen, field)).text;
	}

	static Component screen() {
		Displayable d = Phone.shown();
		return d instanceof GlobalState ? ((GlobalState) d).getCurrent() : null;
	}

	// runs a command of the screen on the event queue, as the canvas does
	static void run(Component s, String key) {
		RootView v = ViewCache.forItem(s);
		for (Object c : v.commands)
			if (((Command) c).getLabel().equals(Messages.get(key))) App.runTask(key, () -> v.commandHandler.handleCommand((Command) c));
	}

	// fires a row of a list (or a field of a form), as its ListContainer does
	static void fire(Object s, int row) throws Exception {
		// A negative row fires nameField instead of a list row.
		Component r = row < 0 ? (Component) field(s, "nameField") : (Component) rows(s, "rows").elementAt(row);
		App.runTask("fire", () -> ((ItemCallback) s).onItemSelected(r));
	}

	static Vector rows(Object s, String which) throws Exception {
		return (Vector) field(field(s, "view"), which);
	}

	static String name(int row) throws Exception {
		return ((LabelItem) field(rows(tracker, "rows").elementAt(row), "senderLabel")).getText();
	}

	// Add on the list s, the fields, Save
	static ContactDetailScreen add(Component s, String name, String mobile) throws Exception {
		run(s, "Command.Add");
		ContactDetailScreen d = (ContactDetailScreen) Phone.waitForScreen(ContactDetailScreen.class);
		((TextBoxScreen) field(d, "nameField")).text = name;
		((TextBoxScreen) field(d, "mobileField")).text = mobile;
		run(d, "Command.Save");
		// Any screen other than d counts, including a shown Alert, for which screen() returns
		// null.
		Phone.waitFor(() -> screen() != d);
		return d;
	}

	// OK on the alert shown, returns its text
	static String answer() throws Exception {
		Phone.waitFor(() -> Phone.shown() instanceof Alert);
		Alert a = (Alert) Phone.shown();
		Method l = Displayable.class.getDeclaredMethod("getCommandListener"), c = Displayable.class.getDeclaredMethod("getCommands");
		l.setAccessible(true);
		c.setAccessible(true);
		((CommandListener) l.invoke(a)).commandAction((Command) ((Vector) c.invoke(a)).elementAt(0), a);
		// Returns only after the alert has been dismissed.
		Phone.waitFor(() -> Phone.shown() != a);
		return a.getString();
	}

	@Test
	public void job1ListInOrderOpensAndAdds() throws Exception {
		run(screen(), "Command.Contacts");
		ContactView v = (ContactView) Phone.waitForScreen(ContactView.class);
		add(v, "Zoe", ZOE);
		add(v, "bea", "15550000032");
		// "bea" comes before "Zoe" although plain String order would put "Zoe" first, since 'Z'
		// sorts before 'b'.
		Phone.waitFor(() -> screen() == v && rows(v, "values").size() == 2);
		assertEquals("bea", ((ProfileItem) rows(v, "values").elementAt(0)).getName());
		// Row 1 is Zoe.
		fire(v, 1);
		Component d = Phone.waitForScreen(ContactDetailScreen.class);
		assertEquals("Zoe", text(d, "nameField"));
		assertEquals(ZOE, text(d, "mobileField"));
		run(d, "Command.Cancel");
	}

	@Test
	public void job2SaveChecksEditsCancels() throws Exception {
		ContactView v = (ContactView) Phone.waitForScreen(ContactView.class);
		// Each failed Save shows one help text: first for the name, then the mobile, then the
		// duplicate.
		ContactDetailScreen d = add(v, "ab", "");
		assertEquals(Messages.get("ContactDetailScreen.Help.Name"), answer());
		((TextBoxScreen) field(d, "nameField")).text = "Cyd";
		((TextBoxScreen) field(d, "mobileField")).text = "1555 0000";
		run(d, "Command.Save");
		assertEquals(Messages.get("ContactDetailScreen.Help.Mobile"), answer());
		((TextBoxScreen) field(d, "mobileField")).text = "+1 555 000 0031";
		run(d, "Command.Save");
		assertEquals(Messages.get("ContactDetailScreen.Help.Duplicate"), answer());
		run(d, "Command.Cancel");
		Phone.waitFor(() -> screen() == v);
		// Cancel after refused saves adds nothing: still two contacts.
		assertEquals(2, cm.getContacts().length);

		// bea: edited then cancelled, edited then saved; its mobile read-only
		for (String s : new String[] {"Cancel", "Save"}) {
			fire(v, 0);
			Phone.waitFor(() -> screen() == d);
			assertEquals("bea", text(d, "nameField"));
			// active is the read-only flag: a saved contact's mobile cannot be edited.
			assertTrue(((AbstractFormScreen) field(field(d, "mobileField"), "editor")).active);
			((TextBoxScreen) field(d, "nameField")).text = "Bea B";
			run(d, "Command." + s);
			Phone.waitFor(() -> screen() == v);
		}
		ProfileItem bea = cm.findContact("15550000032");
		// Read from the store, so the saved record is checked and not only the in-memory one.
		assertEquals("Bea B", ((ProfileItem) App.getStoreManager().findRecord(bea)).getName());
	}

	@Test
	public void job3PickedForMessageOrAddedFromIt() throws Exception {
		run(screen(), "Command.Back");
		Phone.waitFor(() -> screen() == field(tracker, "screen"));
		run(screen(), "Command.New");
		MessageScreen m = (MessageScreen) Phone.waitForScreen(MessageScreen.class);
		// Row -1 fires the To field, which opens the picker. Picking row 1 (Zoe) fills both name
		// and mobile.
		fire(m, -1);
		ContactView v = (ContactView) Phone.waitForScreen(ContactView.class);
		fire(v, 1);
		Phone.waitFor(() -> "Zoe".equals(text(m, "nameField")) && ZOE.equals(text(m, "mobileField")));
		fire(m, -1);
		Phone.waitForScreen(ContactView.class);
		// A contact added from the picker is taken for the message.
		add(v, "Peer", "+15550000022");
		Phone.waitFor(() -> screen() == m && "Peer".equals(text(m, "nameField")));
		Peer p = new Peer(9, "+15550000022");
		((TextBoxScreen) field(m, "textField")).text = "hi";
		run(m, "Command.Send");
		assertEquals("hi", p.next(FlaggedRecord.class).text);
		// The message list's top row shows the contact's name instead of the number.
		Phone.waitFor(() -> "Peer".equals(name(0)));
	}

	@Test
	public void job4NamesInRowsAndMessage() throws Exception {
		Peer p = new Peer(10, "+15550000023");
		FlaggedRecord t = new FlaggedRecord();
		t.address = "+15550000021";
		t.text = "from dan";
		p.send(t);
		// From an unknown number the row shows the number itself.
		Phone.waitFor(() -> "+15550000023".equals(name(0)));
		run(screen(), "Command.Contacts");
		// Dan is saved without "+" and still matches the sender "+15550000023".
		add(Phone.waitForScreen(ContactView.class), "Dan", "15550000023");
		Phone.waitFor(() -> "Dan".equals(name(0)));
		run(screen(), "Command.Back");
		Phone.waitFor(() -> screen() == field(tracker, "screen"));
		fire(tracker, 0);
		Component m = Phone.waitForScreen(MessageScreen.class);
		Phone.waitFor(() -> "Dan".equals(text(m, "nameField")));
		run(m, "Command.Cancel");
	}

	@Test
	public void job5ServerContactUpdatesOrAdds() throws Exception {
		Phone.waitFor(() -> screen() == field(tracker, "screen"));
		run(screen(), "Command.Contacts");
		ContactView v = (ContactView) Phone.waitForScreen(ContactView.class);
		StatusMessage zoe = new StatusMessage(), eve = new StatusMessage();
		zoe.mobile = ZOE;
		zoe.setFlag((byte) 3, true);
		zoe.status = 2;
		eve.mobile = "+15550000044";
		eve.name = "Eve";
		// as the connection hands received messages to the dispatcher
		MessageQueue q = ((ConnectionManager) field(App.class, "connectionManager")).channel;
		q.push(zoe);
		q.push(eve);
		// Five contacts: the four already kept plus Eve. Zoe is updated, not added.
		Phone.waitFor(() -> rows(v, "values").size() == 5);
		ProfileItem z = cm.findContact(ZOE);
		assertTrue(z.isBlocked() && z.isFavorite() && z.data.status == 2);
		// The server's message brings flags and status, but Zoe's saved name stays.
		assertEquals("Zoe", z.getName());
	}

	@Test
	public void job6ServerContactEditedStaysOne() throws Exception {
		// Eve, sent by the server with "+", renamed and saved: one record, read again below
		ContactView v = (ContactView) Phone.waitForScreen(ContactView.class);
		// In the sorted list (bea, Dan, Eve, Peer, Zoe), row 2 is Eve.
		fire(v, 2);
		ContactDetailScreen d = (ContactDetailScreen) Phone.waitForScreen(ContactDetailScreen.class);
		assertEquals("Eve", text(d, "nameField"));
		((TextBoxScreen) field(d, "nameField")).text = "Evie";
		run(d, "Command.Save");
		Phone.waitFor(() -> screen() == v);
	}

	@Test
	public void keptInRms() throws Exception {
		// A fresh ContactManager reads the store again. Count, order, names and blocked flags must
		// match what is in memory.
		ProfileItem[] now = cm.getContacts(), read = new ContactManager(App.getStoreManager()).getContacts();
		assertEquals(5, read.length);
		for (int i = 0; i < 5; i++) {
			assertEquals(now[i].getName(), read[i].getName());
			assertEquals(now[i].isBlocked(), read[i].isBlocked());
		}
	}
}
