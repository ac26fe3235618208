package unnamed;

import java.util.Hashtable;

/**
 * Keys and values are stored as Strings; getString and lookup cast values back to String.
 */
public final class PropertyTable extends Hashtable {
    // Loads settings from a text file
    public final void load(String propertyName) {
        // Load the properties from the Jar
        byte[] data = ResourceLoader.load(propertyName);

        // A missing resource leaves the table unchanged and only logs a warning.
        if (data != null) {
            parse(new String(data));
        } else {
            Log.warn("Resource not found: " + propertyName);
            // Could not open properties file, just leave them blank
        }
    }

    // Parses a list of properties
    private void parse(String data) {
        // Both CR and LF separate lines, so CRLF, LF and CR files all parse.
        DelimitedTokenizer st = new DelimitedTokenizer(data, "\n\r", false);

        while (st.hasMoreElements()) {
            String line = st.nextToken();

            // Skip lines starting with a pound
            if (line.startsWith("#")) {
                continue;
            }

            // Verify the line contains an equals sign (ignore it if it doesn't)
            int eq = line.indexOf("=");

            // Requiring eq > 0 drops lines with no '=' and lines with an empty key. Only the first
            // '=' splits, so "a=b=c" maps "a" to "b=c". Spaces are not trimmed, so "a = b" has the
            // key "a ".
            if (eq > 0) {
                String key = line.substring(0, eq);
                String value = line.substring(eq + 1);
                // A later line with the same key overwrites the earlier value.
                put(unescape(key), unescape(value));
            }
        }
    }

    // Returns the value of the property, or null if no such value exists.
    public final String getString(String key) {
        return lookup(key, null);
    }

    // Returns a string or the specfied default value if no such value exists
    private String lookup(String key, String def) {
        if (containsKey(key)) {
            return (String) get(key);
        } else {
            return def;
        }
    }

    // Returns true if the specified property is "true", ignoring case.
    public final boolean getBoolean(String key) {
        // A missing key counts as false.
        return "true".equals(lookup(key, "false").toLowerCase());
    }

    // Returns an integer value, or def if the property is not set.
    public final int getInt(String key, int def) {
        String strValue = getString(key);

        if (strValue == null) {
            return def;
        } else {
            // A non-numeric value throws NumberFormatException instead of returning def.
            return Integer.parseInt(strValue);
        }
    }

    // Converts all instances of \\uxxxx and any other backslash escape sequences
    // in the specified string to characters
    private static String unescape(String str) {
        int len = str.length();
        StringBuffer buf = new StringBuffer(len);
        int i = 0;

        while (i < len) {
            char c = str.charAt(i++);

            if (c == '\\') {
                // A lone backslash at the end of the string makes charAt throw.
                c = str.charAt(i++);

                // The digits are accumulated in base 16: "0041" gives ((0*16+0)*16+4)*16+1 = 65.
                if (c == 'u') { // Decode 4 digit Unicode escape sequence
                    int code = 0;

                    for (int j = 0; j < 4; j++) {
                        char cc = str.charAt(i++);

                        switch (cc) {
                        case '0':
                        case '1':
                        case '2':
                        case '3':
                        case '4':
                        case '5':
                        case '6':
                        case '7':
                        case '8':
                        case '9':
                            code = (code << 4) + (cc - '0');

                            break;

                        case 'a':
                        case 'b':
                        case 'c':
                        case 'd':
                        case 'e':
                        case 'f':
                            code = (code << 4) + 10 + (cc - 'a');

                            break;

                        case 'A':
                        case 'B':
                        case 'C':
                        case 'D':
                        case 'E':
                        case 'F':
                            code = (code << 4) + 10 + (cc - 'A');

                            break;

                        default:
                            // Any non-hex digit throws; fewer than four characters left makes
                            // charAt throw.
                            throw new IllegalArgumentException("Malformed \\uxxxx encoding.");
                        }
                    }

                    c = (char) code;
                } else if (c == 't') {
                    c = '\t';
                } else if (c == 'r') {
                    c = '\r';
                } else if (c == 'n') {
                    c = '\n';
                } else if (c == 'f') {
                    // Any other escaped character is kept literally: "\=" gives "=" and "\\" gives
                    // "\".
                    c = '\f';
                }
            }

            buf.append(c);
        }

        return buf.toString();
    }
}
