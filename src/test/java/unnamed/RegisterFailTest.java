package unnamed;

import static org.junit.Assert.*;

import java.lang.reflect.Field;

import javax.microedition.lcdui.*;

import org.junit.Test;

public class RegisterFailTest {
	@Test
	public void failedSmsShowsRegistrationFailed() throws Exception {
		System.setProperty("sms.port", String.valueOf(Peer.SMS_PORT)); // nothing listens there
		Phone.start();
		RegisterScreen s = (RegisterScreen) Phone.waitForScreen(RegisterScreen.class);
		RegisterTest.type(RegisterTest.items(s, TextBoxScreen.class).get(0), "Carol");
		RegisterTest.command(s, "Command.Save");
		Alert a = (Alert) RegisterTest.shown(Alert.class);
		assertEquals(Messages.get("Error"), a.getTitle());
		// Formatting with an empty argument gives the fixed start of the message; the real error
		// follows it.
		assertTrue(a.getString().startsWith(Messages.format("Error.RegistrationFailed", new Object[] {""})));
		// behind it the status screen, shown before sending
		Field f = DisplayController.class.getDeclaredField("navigator");
		f.setAccessible(true);
		assertTrue(((GlobalState) f.get(App.getDisplayController())).getCurrent() instanceof HistoryScreen);
	}
}
