package unnamed;

import javax.microedition.lcdui.Command;

// The call list: FIRE on a call calls its number back.
public final class CallTracker implements CommandHandler, ItemCallback, ListListener {
	/**
	 * Two rows per call: icon, title and time, then the number below.
	 */
	private static final StripedLayout rowLayout = new StripedLayout(0, 1, new HorizontalLayout[] {
			new HorizontalLayout(2, 0, new CellSpec[] { new CellSpec(0, 0, 6), new CellSpec(1, 0, 6), new CellSpec(0, 0, 10) }),
			new HorizontalLayout(2, 0, new CellSpec[] { new CellSpec(1, 0, 6) }) });

	public Component screen;

	private final ListView view;
	private final Command refreshCommand;
	private final Command messagesCommand;
	private final Command exitCommand;

	public CallTracker(CallHistoryController calls) {
		MessageList list = new MessageList() {
			public final Component getItemFor(Object value) {
				CallRecord record = (CallRecord) value;
				ImageItem icon = new ImageItem();
				icon.image = Images.load(record.getIconPath());
				LabelItem title = new LabelItem(record.getTitle());
				title.setStyle("bold");
				LabelItem time = new LabelItem(TimeFormat.formatTimeOrDate(record.getTimestamp()));
				time.setStyle("date");
				LabelItem number = new LabelItem(record.getNumber());
				number.setStyle("date");

				ItemGroup row = new ItemGroup(rowLayout);
				row.appendGroup(new Component[] { icon, title, time });
				row.appendGroup(new Component[] { number });
				return row;
			}
		};
		view = new ListView(list);
		screen = view.wrapIn(new ReplicableNode("form", true), this);

		refreshCommand = new Command(Messages.get("Command.Refresh"), Command.SCREEN, 1);
		messagesCommand = new Command(Messages.get("Command.Messages"), Command.SCREEN, 2);
		exitCommand = new Command(Messages.get("Command.Exit"), Command.EXIT, 3);
		screen.addCommand(refreshCommand);
		screen.addCommand(messagesCommand);
		screen.addCommand(exitCommand);
		screen.setCommandListener(this);

		// Attached last: from here the history calls onListChanged on this view.
		calls.attach(list, this);
	}

	public static String getTitle() {
		return Messages.get("CallTracker.Title");
	}

	// The server's call list replaced the history: focus its first call.
	public final void onListChanged(Object source, Object item) {
		view.selectFirst();
	}

	public final void onItemSelected(Component item) {
		// A row with no call behind it yields null, and nothing is dialled.
		CallRecord record = (CallRecord) view.valueOf(item);
		if (record != null) {
			CallUtils.callNumber(record.getNumber(), true);
		}
	}

	public final void handleCommand(Command c) {
		if (c == refreshCommand) {
			// Only asks the server; the list changes when its reply replaces the history.
			App.send(new RefreshCallsMessage());
		} else if (c == messagesCommand) {
			App.getDisplayController().showMessageNotice(false);
		} else if (c == exitCommand) {
			// exitApp does not return.
			App.exitApp();
		}
	}
}
