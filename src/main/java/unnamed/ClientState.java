package unnamed;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;

// Shows the connection's state on the status screen and completes a registration.
public final class ClientState {
	private long newClientId;
	private DisplayController display;
	private boolean shown; // the status screen was brought forward by a retry

	public ClientState(long newClientId, DisplayController display) {
		this.newClientId = newClientId;
		this.display = display;
	}

	public final void connecting(int attempt, int maxAttempts) {
		show(Messages.format("Status.Connecting", new Object[] {
				String.valueOf(attempt), String.valueOf(maxAttempts) }));
		// The status screen comes forward only from the second attempt, and only once, so a quick
		// first connect leaves the current screen alone.
		if (attempt > 1 && !shown) {
			shown = true;
			display.showHistory();
		}
	}

	public final void connected() {
		show(Messages.get("Status.Connected"));
		back();
	}

	public final void disconnected() {
		show(Messages.get("Status.Disconnected"));
	}

	public final void gaveUp() {
		show(Messages.get("Status.GaveUp"));
		// Alert.FOREVER: the alert stays until the user dismisses it.
		display.showAlert(Messages.get("Error"), Messages.get("Status.GaveUp"), AlertType.ERROR, Alert.FOREVER);
		back();
	}

	// Back to the message list after the retries
	private void back() {
		// Only returns to the message list if a retry brought the status screen forward.
		if (shown) {
			shown = false;
			display.showMessageNotice(false);
		}
	}

	// The server's registration reply
	public final void registered(SettingsData reply) {
		Log.info("Registration reply: number=" + reply.number);
		SettingsRecord settings = App.getSettings();
		// 0 means no registration is pending: the reply keeps the saved client id.
		if (newClientId != 0) {
			settings.clientId = newClientId;
		}
		settings.registration = reply;
		App.saveSettings();

		// the reply comes at every login: the registration completes once
		if (newClientId != 0) {
			newClientId = 0;
			display.showMessageNotice(true);
		}
	}

	private void show(String text) {
		Log.info(text);
		display.showStatus(text);
	}
}
