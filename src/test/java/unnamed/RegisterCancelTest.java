package unnamed;

import java.util.Arrays;

import org.junit.Test;

public class RegisterCancelTest {
	@Test
	public void cancelOnFirstStartExits() throws Exception {
		System.setProperty("sms.port", String.valueOf(Peer.SMS_PORT));
		Phone.start();
		RegisterScreen s = (RegisterScreen) Phone.waitForScreen(RegisterScreen.class);
		// once the start waits for the answer (a Cancel before that is lost)
		Phone.waitFor(() -> Thread.getAllStackTraces().values().stream().anyMatch(t -> Arrays.toString(t).contains("Gate.await")));
		RegisterTest.command(s, "Command.Cancel");
		// The app has exited once its EventQueue thread is gone.
		Phone.waitFor(() -> !StartTest.threadAlive("EventQueue"));
	}
}
