/*
 * Write operations for a list of items, plus a refresh request.
 */
package unnamed;

public interface MutableList {
	void removeItem(Object value);

	void addItem(Object value);

	void insertItem(Object value, int index);

	void clearItems();

	void refresh();
}
