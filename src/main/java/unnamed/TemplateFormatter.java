/*
 * Fills numbered placeholders, e.g. format("{0} of {1}", {"3", "5"}) gives "3 of 5"; a repeated
 * "{0}" keeps its second copy.
 */
package unnamed;

public final class TemplateFormatter {
	// replaces the first "{i}" in the template with args[i]
	public static String format(String template, Object[] args) {
		for (int i = 0; args != null && i < args.length; i++) {
			String needle = "{" + i + "}";
			int idx;
			if ((idx = template.indexOf(needle)) >= 0) {
				String left = template.substring(0, idx);
				String right = template.substring(idx + needle.length());
				template = left + args[i] + right;
			}
		}
		return template;
	}
}
