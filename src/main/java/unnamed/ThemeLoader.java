package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.lcdui.Font;
import javax.microedition.midlet.MIDlet;

// Reads the style files (lines "style.property=value") and hands out one
// SettingsStore per style name; the custom file overrides the default one.
public final class ThemeLoader {
	private static ThemeLoader instance;

	private final PropertyTable properties = new PropertyTable();
	private final Hashtable styles = new Hashtable();

	public ThemeLoader(MIDlet midlet, String defaultPath, String customPath) {
		properties.load(defaultPath);
		properties.load(customPath);
		instance = this;
	}

	public static ThemeLoader getInstance() {
		return instance;
	}

	public final synchronized SettingsStore load(String styleName) {
		SettingsStore store = (SettingsStore) styles.get(styleName);
		if (store == null) {
			store = new SettingsStore();
			String prefix = styleName + ".";
			Enumeration keys = properties.keys();
			while (keys.hasMoreElements()) {
				String key = (String) keys.nextElement();
				if (key.startsWith(prefix)) {
					String name = key.substring(prefix.length());
					store.put(name, parse(name, properties.getString(key).trim()));
				}
			}
			styles.put(styleName, store);
		}
		return store;
	}

	// font: "bold,small"; *.colors: "0x808080,0xC0C0C0"; others: a number, "0x..." or "none"
	private static Object parse(String name, String value) {
		if (name.equals("font")) {
			int face = Font.FACE_SYSTEM, style = Font.STYLE_PLAIN, size = Font.SIZE_MEDIUM;
			DelimitedTokenizer t = new DelimitedTokenizer(value, ", ", false);
			while (t.hasMoreElements()) {
				String s = t.nextToken();
				if (s.equals("bold")) style |= Font.STYLE_BOLD;
				else if (s.equals("italic")) style |= Font.STYLE_ITALIC;
				else if (s.equals("underlined")) style |= Font.STYLE_UNDERLINED;
				else if (s.equals("small")) size = Font.SIZE_SMALL;
				else if (s.equals("large")) size = Font.SIZE_LARGE;
				else if (s.equals("proportional")) face = Font.FACE_PROPORTIONAL;
				else if (s.equals("monospace")) face = Font.FACE_MONOSPACE;
			}
			return Font.getFont(face, style, size);
		}
		if (name.endsWith(".colors")) {
			DelimitedTokenizer t = new DelimitedTokenizer(value, ", ", false);
			int[] colors = new int[t.countTokens()];
			for (int i = 0; i < colors.length; i++) colors[i] = parseInt(t.nextToken());
			return colors;
		}
		return new Integer(parseInt(value));
	}

	private static int parseInt(String s) {
		if (s.equals("none")) return SettingsStore.NONE;
		if (s.startsWith("0x")) return Integer.parseInt(s.substring(2), 16);
		return Integer.parseInt(s);
	}
}
