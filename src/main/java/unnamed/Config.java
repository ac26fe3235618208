/*
 * Static application settings read from the bundled /config.properties, which later maps can
 * override; load must run before any other method, since properties is null until then.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;

public final class Config {
	private static PropertyTable properties;

	public static void load() {
		properties = new PropertyTable();
		
		properties.load("/config.properties");
	}

	/**
	 * Each key in the given map replaces any existing value; a null map is ignored.
	 */
	public static void putAll(Hashtable prop) {
		if (prop == null) {
			return;
		}

		Enumeration e = prop.keys();
		while (e.hasMoreElements()) {
			Object key = e.nextElement();
			properties.put(key, prop.get(key));
		}
	}

	public static String getString(String key) {
		return properties.getString(key);
	}

	public static boolean getBoolean(String key) {
		return properties.getBoolean(key);
	}

	public static int getInt(String key, int defaultValue) {
		return properties.getInt(key, defaultValue);
	}

}
