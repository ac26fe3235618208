/*
 * Read access to an indexed list, item components for values, and observer registration.
 */
package unnamed;

public interface IndexedCollection {
	int size();

	Object elementAt(int index);

	Component getItemFor(Object value);

	void addObserver(ListListener obj);
}
