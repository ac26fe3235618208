package unnamed;

import java.util.Vector;

// The model of a list screen: a Vector that tells its observers of every change
// while notifications are on. getItemFor builds the row showing a value.
public class MessageList implements IndexedCollection {
	private final Vector items = new Vector();
	private final Vector observers = new Vector();
	/**
	 * While this is off, changes reach no observer; fireChanged brings them up to date afterwards.
	 */
	private boolean notify = true;

	public final void setNotifications(boolean on) {
		notify = on;
	}

	public final int size() {
		return items.size();
	}

	public final boolean isEmpty() {
		return items.isEmpty();
	}

	public final Object elementAt(int index) {
		return items.elementAt(index);
	}

	public final int indexOf(Object value) {
		return items.indexOf(value);
	}

	public final synchronized void addElement(Object value) {
		items.addElement(value);
		// Observers run under this list's lock. ListView locks the same model, so a rebuild made
		// inline nests safely.
		fire(null);
	}

	public final synchronized void insertElementAt(Object value, int index) {
		items.insertElementAt(value, index);
		fire(null);
	}

	public final synchronized void removeElementAt(int index) {
		items.removeElementAt(index);
		fire(null);
	}

	public final synchronized void removeAllElements() {
		items.removeAllElements();
		fire(null);
	}

	public final void fireChanged() {
		fire(null);
	}

	public final synchronized void fireItemChanged(int index) {
		// Passing the element makes observers rebuild only its row.
		fire(items.elementAt(index));
	}

	public final void addObserver(ListListener observer) {
		observers.addElement(observer);
	}

	// The row of a value; the list screens override it with their rows.
	public Component getItemFor(Object value) {
		// The default row is the value's text.
		return new LabelItem(String.valueOf(value));
	}

	private void fire(Object item) {
		if (!notify) {
			return;
		}

		for (int i = 0; i < observers.size(); i++) {
			((ListListener) observers.elementAt(i)).onListChanged(this, item);
		}
	}
}
