package unnamed;

import javax.microedition.lcdui.Command;

// Free calling: FIRE on a contact asks the service for a local number to call
// the contact through (the URL is built from the saved profile).
public final class CallsView implements CommandHandler, ItemCallback {
	public Component screen;
	/**
	 * Read once at construction; later config changes are not seen.
	 */
	public boolean enabled = Config.getBoolean("FreeCalling.enable");

	private final ContactManager contacts;
	private final MessageList list = ContactView.newContactList();
	private final ListView view;
	private final Command messagesCommand;
	private final Command exitCommand;

	public CallsView(MessageManager messageManager, ContactManager contacts) {
		this.contacts = contacts;
		view = new ListView(list);
		// The screen is the form that wraps the list; FIRE on a row comes to onItemSelected.
		screen = view.wrapIn(new ReplicableNode("form", true), this);

		messagesCommand = new Command(Messages.get("Command.Messages"), Command.SCREEN, 1);
		exitCommand = new Command(Messages.get("Command.Exit"), Command.EXIT, 2);
		screen.addCommand(messagesCommand);
		screen.addCommand(exitCommand);
		screen.setCommandListener(this);
	}

	// Reloads the contacts (this view runs no timer to stop).
	public final void refresh(boolean stopTimer) {
		ContactView.load(list, contacts);
	}

	public final String getTitle() {
		return Messages.get("CallsView.Title");
	}

	public final void onItemSelected(Component item) {
		ProfileItem contact = (ProfileItem) view.valueOf(item);
		// A row with no contact yields null: no lookup and no dial event.
		if (contact != null) {
			CallUtils.getLocalNumber(contact.getMobile(), Config.getString("SMS.gateway"));
			// the server learns of the outgoing call
			CallUtils.dialEvent(contact.getMobile(), (byte) 1);
		}
	}

	public final void handleCommand(Command c) {
		if (c == messagesCommand) {
			App.getDisplayController().showMessageNotice(false);
		} else if (c == exitCommand) {
			App.exitApp();
		}
	}
}
