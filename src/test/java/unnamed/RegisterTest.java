package unnamed;

import static org.junit.Assert.*;

import java.io.*;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.*;
import java.util.List;

import javax.microedition.lcdui.*;

import org.junit.*;
import org.junit.runners.MethodSorters;
import org.microemu.app.Headless;

// In a new user's order; record stores in files, so a second start sees them
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class RegisterTest {
	static final String NUMBER = "+15550000001";

	@BeforeClass
	public static void start() throws Exception {
		Peer.startServer();
		// A fresh home directory gives empty file record stores; the second JVM gets the same one
		// through -Duser.home.
		System.setProperty("user.home", Files.createTempDirectory("phone").toString());
		startFiles();
	}

	static void startFiles() {
		// "--rms file" keeps the record stores on disk, which the second start depends on.
		Headless.main(new String[] {"--usesystemclassloader", "--rms", "file", "com.zalrinor.ui.impl.MainMIDlet"});
	}

	@Test
	public void a_firstStartRegisters() throws Exception {
		RegisterScreen s = (RegisterScreen) Phone.waitForScreen(RegisterScreen.class);
		List f = items(s, TextBoxScreen.class);
		// The app refuses this name: it shows the name help and stays on the same screen.
		type(f.get(0), "Al");
		command(s, "Command.Save");
		Alert help = (Alert) shown(Alert.class);
		assertEquals(Messages.get("RegisterScreen.Help.Name"), help.getString());
		fire(help, Command.OK);
		assertSame(s, canvas().getCurrent());
		type(f.get(0), "Alice");
		key(Canvas.DOWN);
		type(f.get(2), "alice@example.org");
		command(s, "Command.Save");
		// the SMS reached the server stand-in, which keeps the profile it carried
		Phone.waitFor(() -> server().containsValue("Alice"));
		Properties p = server();
		String id = p.getProperty(NUMBER);
		assertEquals("alice@example.org " + NUMBER + " English", p.getProperty(id + ".email") + " " + p.getProperty(id + ".number") + " " + p.getProperty(id + ".language"));
		SettingsRecord r = stored();
		assertEquals("Alice alice@example.org English", r.profileName + " " + r.profileEmail + " " + r.profileLanguage);
	}

	@Test
	public void b_registrationCompletes() throws Exception {
		// The client id stays 0 until the registration has completed.
		Phone.waitFor(() -> stored().clientId != 0);
		SettingsRecord r = stored();
		Properties p = server();
		assertEquals(NUMBER, p.getProperty(r.clientId + ".number"));
		assertEquals(NUMBER + " " + p.getProperty(r.clientId + ".value"), r.registration.number + " " + r.registration.value);
		Phone.waitFor(() -> find(canvas().getCurrent(), "Command.Profile") != null);
		// a second start of the same phone: a new JVM on the same record stores
		Process second = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
				System.getProperty("surefire.test.class.path", System.getProperty("java.class.path")),
				"-Duser.home=" + System.getProperty("user.home"), "-Djava.awt.headless=true",
				"-Dsms.port=" + Peer.SMS_PORT, "unnamed.RegisterTest").redirectErrorStream(true).start();
		// anyMatch reads until the line appears or the output ends; the second JVM always exits,
		// so the read cannot hang on a finished process.
		BufferedReader out = new BufferedReader(new InputStreamReader(second.getInputStream()));
		assertTrue(out.lines().anyMatch(("MESSAGES " + r.clientId)::equals));
	}

	// The second start: prints the client id once the message list shows
	public static void main(String[] a) throws Exception {
		// System.exit in finally ends the process even when the wait fails, so the first JVM's
		// read of its output ends.
		try {
			startFiles();
			Phone.waitFor(() -> find(canvas().getCurrent(), "Command.Profile") != null);
			System.out.println("MESSAGES " + App.getSettings().clientId);
		} finally {
			System.exit(0);
		}
	}

	@Test
	public void c_editProfile() throws Exception {
		RegisterScreen s = profile();
		List f = items(s, TextBoxScreen.class);
		assertEquals("Alice " + NUMBER + " alice@example.org", ((TextBoxScreen) f.get(0)).text + " " + ((TextBoxScreen) f.get(1)).text + " " + ((TextBoxScreen) f.get(2)).text);
		type(f.get(0), "Bob");
		command(s, "Command.Cancel");
		Phone.waitFor(() -> canvas().getCurrent() != s);
		assertEquals("Alice", stored().profileName);
		// Reopening the profile shows the stored name, so Cancel discarded the typed "Bob".
		assertEquals("Alice", ((TextBoxScreen) items(profile(), TextBoxScreen.class).get(0)).text);
		type(f.get(0), "Alice B");
		command(s, "Command.Save");
		Phone.waitFor(() -> canvas().getCurrent() != s && server().containsValue("Alice B"));
		assertEquals("Alice B", stored().profileName);
	}

	@Test
	public void d_languageChoice() throws Exception {
		RegisterScreen s = profile();
		ChoiceSettingBox box = (ChoiceSettingBox) items(s, ChoiceSettingBox.class).get(0);
		// Two DOWN presses move focus to the language box.
		key(Canvas.DOWN);
		key(Canvas.DOWN);
		Phone.waitFor(() -> Component.isFocused(box));
		choose(1, Command.OK);
		// Index 1 of the choice list is "de".
		assertEquals("de", box.selection);
		assertSame(s, canvas().getCurrent());
		choose(0, Command.CANCEL);
		// Cancel on the list keeps the earlier choice.
		assertEquals("de", box.selection);
	}

	static void choose(int index, int command) throws Exception {
		key(Canvas.FIRE);
		Form f = (Form) shown(Form.class);
		((ChoiceGroup) f.get(0)).setSelectedIndex(index, true);
		fire(f, command);
		// Waits until the canvas is shown again.
		canvas();
	}

	static RegisterScreen profile() throws Exception {
		command(canvas().getCurrent(), "Command.Profile");
		return (RegisterScreen) Phone.waitForScreen(RegisterScreen.class);
	}

	static SettingsRecord stored() throws Exception {
		return (SettingsRecord) App.getStoreManager().findRecord(new SettingsRecord());
	}

	// What the server stand-in keeps of its clients, and number=id
	static Properties server() throws Exception {
		Properties p = new Properties();
		try (InputStream in = new FileInputStream(System.getProperty("server.data"))) {
			p.load(in);
		} catch (IOException e) {
		}
		// Adds number=id entries, so an id can be looked up by number and a profile name by
		// containsValue.
		for (Object k : p.keySet().toArray()) if (((String) k).endsWith(".number")) p.put(p.get(k), ((String) k).replace(".number", ""));
		return p;
	}

	static List items(Component c, Class type) {
		List out = new ArrayList();
		if (type.isInstance(c)) out.add(c);
		if (c instanceof WrapperItem) out.addAll(items(((WrapperItem) c).inner, type));
		// Depth-first in item order, so list indexes follow the screen's order.
		if (c instanceof ItemGroup) for (int i = 0; i < ((ItemGroup) c).getItemCount(); i++) out.addAll(items(((ItemGroup) c).getItem(i), type));
		return out;
	}

	static GlobalState canvas() throws Exception {
		return (GlobalState) shown(GlobalState.class);
	}

	static Displayable shown(Class type) throws Exception {
		Phone.waitFor(() -> type.isInstance(Phone.shown()));
		return Phone.shown();
	}

	static void key(int gameAction) throws Exception {
		GlobalState g = canvas();
		// Game actions map to key codes per canvas, so the canvas itself translates them.
		g.keyPressed(g.getKeyCode(gameAction));
	}

	// Edits a text field as the user does: focused, FIRE, the phone's text box, Done
	static void type(Object field, String text) throws Exception {
		Phone.waitFor(() -> Component.isFocused((Component) field));
		key(Canvas.FIRE);
		TextBox b = (TextBox) shown(TextBox.class);
		b.setString(text);
		fire(b, Command.OK);
	}

	static Command find(Component screen, String key) {
		// Matches on the translated label; with no match it returns null, which command then
		// passes on to the canvas.
		for (Object c : ViewCache.forItem(screen).commands) if (((Command) c).getLabel().equals(Messages.get(key))) return (Command) c;
		return null;
	}

	// The screen's command, run as the canvas runs it
	static void command(Component screen, String key) throws Exception {
		canvas().commandAction(find(screen, key), canvas());
	}

	// Chooses the command of the type on a phone's own screen (text box, choice list, alert)
	static void fire(Displayable d, int type) throws Exception {
		// MIDP has no public access to a Displayable's listener or commands, so these non-public
		// methods are called by reflection.
		Method l = Displayable.class.getDeclaredMethod("getCommandListener"), cs = Displayable.class.getDeclaredMethod("getCommands");
		Method.setAccessible(new Method[] {l, cs}, true);
		// Every command of the type is fired, in the order the Displayable holds them.
		for (Object c : (Vector) cs.invoke(d)) if (((Command) c).getCommandType() == type) ((CommandListener) l.invoke(d)).commandAction((Command) c, d);
	}
}
