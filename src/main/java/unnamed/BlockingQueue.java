package unnamed;

import java.util.Vector;

/** A queue whose take() waits for an element; null elements are allowed. */
public final class BlockingQueue {
	private Vector items = new Vector();

	public synchronized void put(Object item) {
		items.addElement(item);
		notify();
	}

	public synchronized Object take() {
		while (items.isEmpty()) {
			try {
				wait();
			} catch (InterruptedException ignore) {
			}
		}

		Object item = items.elementAt(0);
		items.removeElementAt(0);
		return item;
	}
}
