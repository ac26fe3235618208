/*
 * Renders one chat message as two rows: sender name and time on top, then a status or bot icon,
 * the body text and an optional important marker. The item is built once and can be refilled by
 * setMessage for each message shown.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class ChatMessageItem extends ItemGroup {
	private LabelItem senderLabel;
	private LabelItem dateLabel;
	private LabelItem bodyLabel;
	private ImageItem statusIcon;
	private ImageItem importantIcon;

	private ContactManager nameResolver;
	private String fontStyle;

	private static final StripedLayout layoutSpec = new StripedLayout(0, 1,
			new HorizontalLayout[] {
					new HorizontalLayout(2, 0, new CellSpec[] { new CellSpec(1, 0, 6),
							new CellSpec(0, 0, 10) }),
					new HorizontalLayout(2, 0, new CellSpec[] { new CellSpec(0, 0, 6),
							new CellSpec(1, 0, 6), new CellSpec(0, 0, 10) }) });

	public ChatMessageItem(ContactManager dataProvider) {
		super();
		layout = layoutSpec;
		nameResolver = dataProvider;

		senderLabel = new LabelItem();

		dateLabel = new LabelItem();
		dateLabel.setStyle("date");
		dateLabel.setStyle("plain");

		statusIcon = new ImageItem();

		bodyLabel = new LabelItem();

		importantIcon = new ImageItem();

		appendGroup(new Component[] { senderLabel, dateLabel });

		appendGroup(new Component[] { statusIcon, bodyLabel, importantIcon });
	}

	/**
	 * Status -1 selects bold for sender and body; any other status is plain.
	 */
	public final void setMessage(Message3 message) {
		fontStyle = (message.status == -1 ? "bold" : "plain");

		senderLabel.setText(nameResolver.getDisplayName(message.getSender()));
		senderLabel.setStyle(fontStyle);

		dateLabel.setText(TimeFormat.formatTimeOrDate(message.getTime()));

		Image img;
		if (message.isFromBot()) {
			img = Images.load("/contact/bot.png");
		} else {
			img = Images.load("/statuses/" + message.status + ".png");
		}

		statusIcon.image = img;

		bodyLabel.setText(message.getText());
		bodyLabel.setStyle(fontStyle);

		// Starting from null clears a marker left by a previously shown important message when
		// this one is not important.
		Image image = null;

		if (message.isImportant()) {
			image = Images.load("/statuses/important.png");
		}

		importantIcon.image = image;
	}
}
