/*
 * Keeps one RootView per root component, creating it on first request from any component under
 * that root.
 */
package unnamed;

import java.util.Hashtable;

public final class ViewCache {
	private static Hashtable cache = new Hashtable();

	public static RootView forItem(Component item) {
		Component key = item.getRoot();
		RootView v = (RootView) cache.get(key);

		if (v == null) {
			v = new RootView(key);
			cache.put(key, v);
		}

		return v;
	}
}
