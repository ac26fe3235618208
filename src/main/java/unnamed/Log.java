package unnamed;

import java.util.Vector;

import com.zalrinor.framework.util.log.Logger;

/** Application log: hands entries to the loggers named in the config. */
public final class Log {
	private static final String[] LEVEL_NAMES = { "DEBUG", "INFO", "WARN", "ERROR" };

	// lowest level passed on
	private static int level = 0;
	// null until init(): entries go to System.out
	private static Logger[] loggers = null;

	public static void init() {
		level = parseLevel(Config.getString("Log.level"));

		String[] names = TimeFormat.split(Config.getString("Log.loggers"), ",");
		Vector list = new Vector();
		for (int i = 0; i < names.length; i++) {
			String name = names[i].trim();
			try {
				list.addElement(Class.forName("com.zalrinor.framework.util.log." + name).newInstance());
			} catch (Throwable t) {
				System.out.println("Unknown logger: " + name + " " + t);
			}
		}

		Logger[] result = new Logger[list.size()];
		list.copyInto(result);
		loggers = result;
	}

	public static String levelName(int level) {
		return (level >= 0 && level < LEVEL_NAMES.length) ? LEVEL_NAMES[level] : String.valueOf(level);
	}

	// a level name or number; 0 (debug) when not set or unknown
	public static int parseLevel(String s) {
		if (s == null) {
			return 0;
		}
		s = s.trim().toUpperCase();
		for (int i = 0; i < LEVEL_NAMES.length; i++) {
			if (LEVEL_NAMES[i].equals(s) || String.valueOf(i).equals(s)) {
				return i;
			}
		}
		return 0;
	}

	public static void debug(String text) {
		log(0, text);
	}

	public static void info(String text) {
		log(1, text);
	}

	public static void warn(String text) {
		log(2, text);
	}

	public static void error(String text, Throwable t) {
		log(3, t == null ? text : text + ": " + t);
	}

	private static void log(int lvl, String text) {
		if (lvl < level) {
			return;
		}

		long time = System.currentTimeMillis();
		String tag = Thread.currentThread().getName();
		Logger[] list = loggers;

		if (list == null) {
			System.out.println(levelName(lvl) + " [" + tag + "] " + text);
			return;
		}

		for (int i = 0; i < list.length; i++) {
			try {
				list[i].log(time, lvl, tag, text);
			} catch (RuntimeException e) {
				// a broken logger must not break the caller
				System.out.println("Logger failed: " + e);
			}
		}
	}
}
