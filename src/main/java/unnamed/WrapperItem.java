package unnamed;

/*
 * Container item which holds a single inner item and passes painting,
 * layout, keys, selection and focus on to it.
 */
public class WrapperItem extends Component {
	public Component inner;

	// focusable: see {@link Component.focusable}
	public WrapperItem(String style, boolean focusable) {
		this(style, focusable, null);
	}

	public WrapperItem(String style, boolean focusable, Component item) {
		super(style, focusable);
		inner = item;
		if (item != null) item.setParent(this);
	}

	public final void setInner(Component body) {
		inner = body;
		// Unlike the constructor, body must not be null here.
		inner.setParent(this);
	}

	// Component
	public void paintContent(GraphicsContext g) {
		inner.paint(g);
	}

	// Component
	public void layout(int pass, int pw, int overload, int ph) {
		inner.layoutIfVisible(pass, pw, overload, ph);
		// The wrapper takes its size from the inner item after that item's layout.
		width = inner.width;
		height = inner.height;
	}

	// Component
	public boolean handleKey(int keyCode, int gameKey) {
		if (!disabled) {
			if (inner.handleKey(keyCode, gameKey)) {
				return true;
			}
		}
		return false;
	}

	public final void setSelected(boolean selected) {
		this.selected = selected;
		inner.setSelected(selected);
	}

	public Component getSelected() {
		return inner.getSelected();
	}

	public Component getSelectedTarget() {
		return inner.getSelectedTarget();
	}

	// Component
	public final Component nextFocus(boolean forward) {
		// Focus goes straight to the inner item; the wrapper itself is never returned.
		return inner.nextFocus(forward);
	}

	// Component
	public void onFocused() {
		inner.onFocused();
	}
}
