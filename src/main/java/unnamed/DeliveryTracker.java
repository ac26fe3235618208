package unnamed;

import javax.microedition.lcdui.Command;

// The message list, the main screen: FIRE on a message opens it.
public final class DeliveryTracker implements CommandHandler, ItemCallback {
	public Component screen;

	private final MessageManager messages;
	private final MessageList list;
	private final ListView view;

	private final Command newCommand;
	private final Command callsCommand;
	private Command freeCallsCommand;
	private final Command contactsCommand;
	private final Command filterCommand;
	private final Command showAllCommand;
	private final Command purgeCommand;
	private final Command profileCommand;
	private final Command smsCommand;
	private final Command exitCommand;

	public DeliveryTracker(MessageManager messageManager, final ContactManager contacts) {
		messages = messageManager;
		// Every value in this list is a Message3; each one is shown as a ChatMessageItem row.
		list = new MessageList() {
			public final Component getItemFor(Object value) {
				ChatMessageItem row = new ChatMessageItem(contacts);
				row.setMessage((Message3) value);
				return row;
			}
		};
		view = new ListView(list);
		// screen must be set before the add calls below, because add() puts each command on it.
		screen = view.wrapIn(new ReplicableNode("form", true), this);

		newCommand = add("Command.New", Command.SCREEN, 1);
		callsCommand = add("Command.Calls", Command.SCREEN, 2);
		// When FreeCalling.enable is off, freeCallsCommand stays null and its branch in
		// handleCommand can't match a command from the screen.
		if (Config.getBoolean("FreeCalling.enable")) {
			freeCallsCommand = add("Command.FreeCalls", Command.SCREEN, 3);
		}
		contactsCommand = add("Command.Contacts", Command.SCREEN, 4);
		filterCommand = add("Command.Filter", Command.SCREEN, 5);
		showAllCommand = add("Command.ShowAll", Command.SCREEN, 6);
		purgeCommand = add("Command.Purge", Command.SCREEN, 7);
		profileCommand = add("Command.Profile", Command.SCREEN, 8);
		smsCommand = add("Command.Sms", Command.SCREEN, 9);
		exitCommand = add("Command.Exit", Command.EXIT, 10);
		screen.setCommandListener(this);

		// The list is attached last, once the view already observes it, so the view sees every
		// change the manager makes.
		messageManager.attachView(list);
	}

	private Command add(String key, int type, int priority) {
		Command c = new Command(Messages.get(key), type, priority);
		screen.addCommand(c);
		return c;
	}

	// Focuses the newest message, at the top; a shown list gets its new count.
	public final void reset() {
		view.selectFirst();
		// The header only changes while this screen is shown.
		if (screen.getDisplay() != null) {
			App.getDisplayController().infoBar.setText(getTitle());
		}
	}

	public final String getTitle() {
		return Messages.format("DeliveryTracker.Title", new Object[] { new Integer(list.size()) });
	}

	public final void onItemSelected(Component item) {
		Message3 m = (Message3) view.valueOf(item);
		// A row can outlive its message when the list is rebuilt; valueOf then gives null and
		// nothing opens.
		if (m != null) {
			messages.markRead(m);
			App.getDisplayController().showConversation(m);
		}
	}

	public final void handleCommand(Command c) {
		DisplayController display = App.getDisplayController();
		if (c == newCommand) {
			display.showSms(true, null);
		} else if (c == callsCommand) {
			display.showCallNotice();
		} else if (c == freeCallsCommand) {
			display.showCalls(false);
		} else if (c == contactsCommand) {
			display.showContact(null);
		} else if (c == filterCommand) {
			// With no row selected, the filter is left as it was.
			Message3 m = (Message3) view.getSelectedValue();
			if (m != null) {
				messages.setFilter(m.getAddress());
				display.showMessageNotice(true);
			}
		} else if (c == showAllCommand) {
			messages.setFilter(null);
			display.showMessageNotice(true);
		} else if (c == purgeCommand) {
			messages.purgeInactive();
			display.showMessageNotice(true);
		} else if (c == profileCommand) {
			display.showSettings(false);
		} else if (c == smsCommand) {
			display.showSmsCompose();
		} else if (c == exitCommand) {
			App.exitApp();
		}
	}
}
