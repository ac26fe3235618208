package unnamed;

import java.util.Hashtable;

// The parsed properties of one style: Integer (colours, numbers), int[] (colour
// lists) or Font values.
public final class SettingsStore {
	// The value of a colour that is not set ("none" in the style files).
	public static final int NONE = -1;

	private final Hashtable values = new Hashtable();

	public final Object get(String key) {
		return values.get(key);
	}

	final void put(String key, Object value) {
		values.put(key, value);
	}
}
