package unnamed;

// The status screen: a title and the connection's status text.
public final class HistoryScreen extends FormPanel {
	private static final SizedLayout layoutSpec = new SizedLayout(4, 4, new CellSpec[] { new CellSpec(1, 0, 5) });

	/**
	 * Read-only and limited to 4000 characters; the item is made unfocusable below.
	 */
	private final TextBoxScreen status = new TextBoxScreen("status", null, "", 4000, 0);

	public HistoryScreen() {
		super(null, layoutSpec);
		addItem(new LabelItem(getTitle())).setStyle("title");
		status.setReadOnly(true);
		addItem(status).focusable = false;
	}

	public final void setText(String value) {
		status.text = value;
		// A screen that isn't shown gets laid out when it is pushed.
		if (getDisplay() != null) layoutAsync();
	}

	public static String getTitle() {
		return Messages.get("HistoryScreen.Title");
	}
}
