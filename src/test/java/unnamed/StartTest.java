package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

public class StartTest {
	@Test
	public void firstStartShowsRegistrationAndExitEnds() throws Exception {
		Phone.start();
		RegisterScreen screen = (RegisterScreen) Phone.waitForScreen(RegisterScreen.class);
		assertEquals(Messages.get("RegisterScreen.Title"), RegisterScreen.getTitle());
		// A first start has no client id.
		assertEquals(0, App.getSettings().clientId);
		// log history kept in RMS
		Log.warn("kept");
		assertNotNull(App.getStoreManager().findRecord(new LogHistory()));

		new Thread(App::exitApp).start();
		Phone.waitFor(new Phone.Check() {
			public boolean ok() {
				return !threadAlive("EventQueue");
			}
		});
	}

	static boolean threadAlive(String name) {
		// Matches by name any thread that is still alive.
		for (Thread t : Thread.getAllStackTraces().keySet()) if (t.getName().equals(name) && t.isAlive()) return true;
		return false;
	}
}
