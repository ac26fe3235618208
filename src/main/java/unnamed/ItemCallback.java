/*
 * Receives the component that the user chose; screens implement it to react to item actions.
 */
package unnamed;

public interface ItemCallback {
	void onItemSelected(Component item);
}
