package unnamed;

import javax.microedition.lcdui.Font;

public final class Strings {
	private static final String ELLIPSIS = "...";

	// cuts the string with "..." so that it fits the width; fromStart cuts its beginning
	public static String truncate(String s, Font f, int width, boolean fromStart) {
		if (s == null) {
			return "";
		}
		if (f.stringWidth(s) <= width) {
			return s;
		}

		int len = s.length();
		for (int n = len - 1; n > 0; n--) {
			String cut = fromStart ? ELLIPSIS + s.substring(len - n) : s.substring(0, n) + ELLIPSIS;
			if (f.stringWidth(cut) <= width) {
				return cut;
			}
		}

		return ELLIPSIS;
	}
}
