/*
 * Container component that holds an ordered list of child components, paints them in order and
 * delegates sizing to a LayoutPainter. It tracks focus in two ways: focused names the child
 * holding focus, while blurred marks the whole group as selected as one unit. Key events, focus
 * moves and selection queries go to the focused child, so nested groups form a focus path down to
 * a leaf.
 */
package unnamed;

import java.util.Vector;

public class ItemGroup extends Component {
	private Vector items = new Vector();

	public LayoutPainter layout;

	private boolean blurred;
	private Component focused;

	public ItemGroup() {
		this(true);
	}

	public ItemGroup(boolean focusable) {
		this(null, focusable, null);
	}

	public ItemGroup(LayoutPainter layout) {
		this(null, true, layout);
	}

	public ItemGroup(String style, boolean focusable, LayoutPainter layout) {
		super(style, focusable);
		this.layout = layout;
	}

	public final int getItemCount() {
		return items.size();
	}

	public final Component getItem(int index) {
		return (Component) items.elementAt(index);
	}

	/**
	 * Null entries are kept as placeholders; painting and focus walks skip them.
	 */
	public final Component append(Component item) {
		items.addElement(item);

		if (item != null) {
			item.setParent(this);
		}

		return item;
	}

	public final ItemGroup appendAll(Component[] itemGroup) {
		for (int i = 0; i < itemGroup.length; i++) {
			append(itemGroup[i]);
		}
		return this;
	}

	/**
	 * Wraps the components in a new nested group that counts as one child here; the new child is
	 * returned, not this group.
	 */
	public final ItemGroup appendGroup(Component[] components) {
		ItemGroup child = new ItemGroup();
		child.appendAll(components);
		append(child);
		return child;
	}

	// Component
	public final void layout(int pass, int pw, int overload, int ph) {
		// Requires layout to be set; the constructors without a layout argument leave it null.
		layout.layout(this, 0, 0, pass, pw, overload, ph);
	}

	public final void paintContent(GraphicsContext g) {
		int i;
		int size = items.size();
		for (i = 0; i < size; i++) {
			Component c;
			c = (Component) items.elementAt(i);
			if (c != null) {
				c.paint(g);
			}
		}
	}

	// Component
	public boolean handleKey(int keyCode, int gameKey) {
		if (!disabled) {
			if (focused != null) {
				return focused.handleKey(keyCode, gameKey);
			}
		}
		return false;
	}

	/**
	 * Called when a child's selection changes; a child that just lost selection clears focused.
	 */
	public final void onChildSelectionChanged(Component c) {
		focused = c.selected ? c : null;
		blurred = false;
	}

	// component
	public final void setSelected(boolean selected) {
		this.selected = selected;

		blurred = selected;
		focused = null;

		int size = items.size();
		for (int i = 0; i < size; i++) {
			Component c = (Component) items.elementAt(i);
			c.setSelected(selected);
		}
	}

	// Component
	public final Component nextFocus(boolean forward) {
		if (blurred) {
			return null;
		}
		int size = items.size();
		// With no focused child, the walk starts at the first item going forward or the last going
		// back, e.g. 3 items backward start at index 2; otherwise it starts at the focused child
		// so focus can move inside it first.
		int cursor = focused == null ? (forward ? 0 : size - 1) : items
				.indexOf(focused);
		int dir = forward ? 1 : -1;

		Component c;
		// starts at the focused item and walks in the given direction
		for (; cursor >= 0 && cursor < size; cursor += dir) {
			c = (Component) items.elementAt(cursor);
			if (c != null && c.isActive()) {
				Component n = c.nextFocus(forward);
				if (n != null) {
					return n;
				}

				continue;
			}
		}

		return null;
	}

	public final Component getSelected() {
		if (blurred) {
			return this;
		}

		if (focused != null) {
			return focused.getSelected();
		} else {
			return null;
		}
	}

	public final Component getSelectedTarget() {
		if (blurred) {
			return this;
		}

		if (this.focused != null) {
			return focused;
		} else {
			return null;
		}
	}

	public final void onFocused() {
		if (focused != null) {
			focused.onFocused();
		}
	}
}
