package unnamed;

import javax.microedition.lcdui.Displayable;

import org.microemu.app.Headless;

// Starts the app as MicroEmulator starts it (memory record stores, the test's class loader)
// and waits for what the display shows.
final class Phone {
	static void start() {
		Headless.main(new String[] {"--usesystemclassloader", "com.zalrinor.ui.impl.MainMIDlet"});
	}

	static Displayable shown() {
		DisplayController d = App.getDisplayController();
		// Null until the app has created its display controller.
		return d == null ? null : DisplayController.getDisplay(d).getCurrent();
	}

	// The screen on the app's canvas once it is an instance of the class
	static Component waitForScreen(Class type) throws InterruptedException {
		// 200 tries of 50 ms, about 10 s.
		for (int i = 0; i < 200; i++) {
			Displayable d = shown();
			if (d instanceof GlobalState && type.isInstance(((GlobalState) d).getCurrent()))
				return ((GlobalState) d).getCurrent();
			Thread.sleep(50);
		}
		throw new AssertionError("no " + type.getName() + " shown, display has " + shown());
	}

	static void waitFor(Check check) throws Exception {
		for (int i = 0; i < 200 && !check.ok(); i++) Thread.sleep(50);
		// Checked once more so that a condition met during the last sleep still passes.
		if (!check.ok()) throw new AssertionError("condition not met");
	}

	interface Check {
		boolean ok() throws Exception;
	}
}
