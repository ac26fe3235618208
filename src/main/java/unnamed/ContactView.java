package unnamed;

import javax.microedition.lcdui.Command;

// The saved contacts. Without a model FIRE opens a contact on the detail
// screen; with a message as model FIRE picks the message's recipient.
public final class ContactView extends ReplicableNode implements CommandHandler, ItemCallback, ListListener {
	private static final HorizontalLayout rowLayout = new HorizontalLayout(2, 2, new CellSpec[] {
			new CellSpec(1, 0, 6), new CellSpec(0, 0, 10) });

	private final ContactManager contacts;
	private final MessageManager messages;
	private final MessageList list = newContactList();
	private final ListView view;
	private Message3 model;

	private final Command addCommand;
	private final Command backCommand;
	private final Command cancelCommand;

	public ContactView(MessageManager messageManager, ContactManager contacts) {
		super("form", true);
		this.contacts = contacts;
		this.messages = messageManager;
		view = new ListView(list);
		// This node is the form the list is wrapped in; FIRE and commands come back to this.
		view.wrapIn(this, this);

		addCommand = new Command(Messages.get("Command.Add"), Command.SCREEN, 1);
		backCommand = new Command(Messages.get("Command.Back"), Command.BACK, 2);
		cancelCommand = new Command(Messages.get("Command.Cancel"), Command.CANCEL, 2);
		addCommand(addCommand);
		setCommandListener(this);

		// The manager holds one listener: this replaces any earlier one.
		contacts.setListener(this);
		setModel(null);
	}

	// null lists the contacts, a message makes this the recipient picker.
	public final void setModel(Message3 model) {
		this.model = model;
		// List mode shows Back, picker mode shows Cancel; only one of them is on the screen.
		removeCommand(model == null ? cancelCommand : backCommand);
		addCommand(model == null ? backCommand : cancelCommand);
		load(list, contacts);
	}

	public final void onListChanged(Object source, Object item) {
		load(list, contacts);
		// the message rows show the contacts' names
		messages.setFilter(messages.filter);
	}

	public final void onItemSelected(Component item) {
		ProfileItem contact = (ProfileItem) view.valueOf(item);
		if (contact == null) {
			return;
		}

		if (model == null) {
			App.getDisplayController().showContactDetail(contact, true);
		} else {
			// Picker mode: the contact's mobile goes to the SMS screen as the recipient.
			App.getDisplayController().showSms(false, contact.getMobile());
		}
	}

	public final void handleCommand(Command c) {
		DisplayController display = App.getDisplayController();
		if (c == addCommand) {
			display.showContactDetail(new ProfileItem(), model == null);
		} else if (c == backCommand) {
			display.showMessageNotice(false);
		} else if (c == cancelCommand) {
			// Cancel goes back to the SMS screen with no recipient chosen.
			display.showSms(false, null);
		}
	}

	public static String getTitle() {
		return Messages.get("ContactView.Title");
	}

	// A list whose rows show a contact's name and mobile; "*" marks a
	// favourite, a blocked contact is greyed.
	static MessageList newContactList() {
		return new MessageList() {
			public final Component getItemFor(Object value) {
				ProfileItem c = (ProfileItem) value;
				LabelItem name = new LabelItem(c.isFavorite() ? "* " + c.getName() : c.getName());
				name.setStyle(c.isBlocked() ? "hint" : "bold");
				LabelItem mobile = new LabelItem(c.getMobile());
				mobile.setStyle("date");
				return new ItemGroup(rowLayout).appendAll(new Component[] { name, mobile });
			}
		};
	}

	// Fills list with the saved contacts, sorted by name.
	static void load(MessageList list, ContactManager contacts) {
		ProfileItem[] all = contacts.getContacts();
		// Notifications are off while refilling, so listeners see one change instead of one per
		// row.
		list.setNotifications(false);
		list.removeAllElements();
		for (int i = 0; i < all.length; i++) {
			list.addElement(all[i]);
		}
		list.setNotifications(true);
		list.fireChanged();
	}
}
