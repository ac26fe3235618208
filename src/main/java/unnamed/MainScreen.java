package unnamed;

// A focusable link: body is its text, action's listener is called with
// body when the link is fired.
public final class MainScreen extends ReplicableNode {
	public final LabelItem body = new LabelItem();
	public final ListContainer action = new ListContainer();

	public MainScreen() {
		super(null, true);
		// LabelItem is built unfocusable, so the link can only be fired once this is set.
		body.focusable = true;
		action.setInner(body);
		setInner(action);
	}
}
