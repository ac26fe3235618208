package unnamed;

/** The user interface texts, read from /messages.properties. */
public final class Messages {
	private static PropertyTable texts;

	// the text of the key, or the key itself when missing
	public static synchronized String get(String key) {
		if (texts == null) {
			texts = new PropertyTable();
			texts.load("/messages.properties");
		}

		String value = texts.getString(key);
		return value == null ? key : value;
	}

	// the text of the key with {0}, {1}.. replaced by args
	public static String format(String key, Object[] args) {
		return TemplateFormatter.format(get(key), args);
	}
}
