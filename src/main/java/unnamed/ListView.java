package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;

// Shows the rows of an IndexedCollection one under another and keeps the
// selected row (UP/DOWN move it). Rebuilds its rows when the model changes.
public final class ListView extends Component implements ListListener {
	private final IndexedCollection model;
	private Vector values = new Vector();
	private Vector rows = new Vector();
	private Component current;

	public ListView(IndexedCollection model) {
		super(true);
		this.model = model;
		// The view observes the model before the first rebuild, so no change falls between them.
		model.addObserver(this);
		rebuild(null);
	}

	// Makes screen show this list, scrolled; listener gets the fired row.
	public final ReplicableNode wrapIn(ReplicableNode screen, ItemCallback listener) {
		ListContainer box = new ListContainer();
		box.listener = listener;
		box.setInner(this);
		screen.setInner(box);
		screen.addTo(new Scrollbar());
		return screen;
	}

	// The value a row shows, null when it is no longer in the list.
	public final Object valueOf(Component row) {
		// Local copies, because rebuildRows swaps both vectors. The size check covers a row index
		// past the values.
		Vector v = values, r = rows;
		int i = r.indexOf(row);
		return (i < 0 || i >= v.size()) ? null : v.elementAt(i);
	}

	public final Object getSelectedValue() {
		return valueOf(current);
	}

	// Focuses the first row and scrolls to it.
	public final void selectFirst() {
		// Runs on the display thread when shown, and at once otherwise.
		runOnUi(new Runnable() {
			public final void run() {
				if (rows.size() > 0) {
					switchFocus(current, (Component) rows.elementAt(0));
				}
			}
		});
	}

	public final void onListChanged(Object source, final Object item) {
		runOnUi(new Runnable() {
			public final void run() {
				rebuild(item);
			}
		});
	}

	private void runOnUi(Runnable r) {
		Display display = getDisplay();
		if (display != null) {
			display.callSerially(r);
		} else {
			r.run();
		}
	}

	// Builds the rows again (only the row of item when not null), keeping the
	// selection on the same value, or else at the same place (the first row when
	// none was selected). Holds the model's lock: its changes wait.
	private void rebuild(Object item) {
		synchronized (model) {
			rebuildRows(item);
		}
		Component root = getRoot();
		// The root is only laid out again once it has had a real layout.
		if (root.width > 0) {
			root.layoutSelf();
		}
	}

	private void rebuildRows(Object item) {
		Object selectedValue = valueOf(current);
		int oldIndex = rows.indexOf(current);
		// A single-row change for a value no longer shown is ignored, and the selection is left
		// untouched.
		if (item != null) {
			int i = values.indexOf(item);
			if (i < 0) {
				return;
			}
			// The new row is built from the value again; the old row is dropped.
			rows.setElementAt(newRow(item), i);
		} else {
			Vector v = new Vector(), r = new Vector();
			for (int i = 0; i < model.size(); i++) {
				Object value = model.elementAt(i);
				v.addElement(value);
				r.addElement(newRow(value));
			}
			values = v;
			rows = r;
		}

		current = null;
		if (rows.size() > 0) {
			int i = values.indexOf(selectedValue);
			// Example: the selected value at index 5 is gone and 3 rows remain, so row 2 is
			// selected.
			current = (Component) rows.elementAt(i >= 0 ? i : Math.min(Math.max(oldIndex, 0), rows.size() - 1));
			// Both the flag and the row's labels must agree, because onChildSelectionChanged reads
			// the flag.
			current.selected = true;
			current.setSelected(true);
		}
	}

	private Component newRow(Object value) {
		Component row = model.getItemFor(value);
		row.setStyle("text_box");
		row.setParent(this);
		return row;
	}

	public final void layout(int pass, int w, int overload, int h) {
		Vector r = rows;
		int y = 0;
		for (int i = 0; i < r.size(); i++) {
			Component row = (Component) r.elementAt(i);
			// Each row gets the full width and its natural height, and rows are stacked from y 0.
			row.layoutIfVisible(1, w, 0, h);
			row.setPosition(0, y);
			y += row.height;
		}
		// With overload the list is at least h tall.
		setSize(w, (overload == 0) ? y : Math.max(y, h));
	}

	public final void paintContent(GraphicsContext g) {
		Vector r = rows;
		for (int i = 0; i < r.size(); i++) {
			((Component) r.elementAt(i)).paint(g);
		}
	}

	public final boolean handleKey(int keyCode, int action) {
		if (action != Canvas.UP && action != Canvas.DOWN) {
			return false;
		}
		Component next = nextFocus(action == Canvas.DOWN);
		if (next != null) {
			switchFocus(current, next);
		}
		// UP and DOWN are taken even at the ends, so focus doesn't leave the list.
		return true;
	}

	public final Component nextFocus(boolean forward) {
		Vector r = rows;
		// With nothing selected, DOWN starts at the first row and UP at the last.
		int i = (current == null) ? (forward ? 0 : r.size() - 1) : r.indexOf(current) + (forward ? 1 : -1);
		return (i >= 0 && i < r.size()) ? (Component) r.elementAt(i) : null;
	}

	public final Component getSelected() {
		return current;
	}

	public final Component getSelectedTarget() {
		return current;
	}

	// A row gained or lost the focus: its labels follow it.
	public final void onChildSelectionChanged(Component row) {
		// The row's labels follow its flag, and current follows whichever row last gained focus.
		row.setSelected(row.selected);
		if (row.selected) {
			current = row;
		} else if (current == row) {
			current = null;
		}
	}
}
