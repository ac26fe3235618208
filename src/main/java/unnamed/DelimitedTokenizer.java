/*
 * Splits text into tokens separated by any character of a delimiter set, served through
 * Enumeration. With returnDelims set, each delimiter comes back as its own one-character token
 * instead of being skipped. hasMoreElements scans ahead and caches the next token start in
 * nextStart so the following nextToken can reuse it.
 */
package unnamed;

import java.util.Enumeration;
import java.util.NoSuchElementException;

public final class DelimitedTokenizer implements Enumeration {
	private int position = 0;
	private int nextStart = -1;
	private int length;
	private String text;
	private String delimiters;
	private boolean returnDelims;
	private boolean skipNext = false;
	/**
	 * Highest delimiter char; text chars above it cannot be delimiters, so the indexOf search is
	 * skipped for them.
	 */
	private char maxDelimChar;

	private void computeMaxDelim() {
		if (delimiters == null) {
			maxDelimChar = 0;
			return;
		}

		char maxChar = 0;
		for (int i = 0; i < delimiters.length(); i++) {
			char c = delimiters.charAt(i);
			if (maxChar < c) {
				maxChar = c;
			}
		}

		maxDelimChar = maxChar;
	}

	public DelimitedTokenizer(String text, String delimiters,
			boolean returnDelims) {
		this.text = text;
		this.length = text.length();

		this.delimiters = delimiters;
		this.returnDelims = returnDelims;
		computeMaxDelim();
	}

	private int skipDelims(int startIndex) {
		if (delimiters == null) {
			throw new NullPointerException();
		}

		int i = startIndex;

		// With returnDelims set nothing is skipped, since delimiters become tokens.
		while (!returnDelims && i < length) {
			char c = text.charAt(i);
			if (c <= maxDelimChar && delimiters.indexOf(c) >= 0) {
				i++;
			} else {
				break;
			}
		}

		return i;
	}

	private int scanToken(int startIndex) {
		int i = startIndex;

		while (i < length) {
			char c = text.charAt(i);
			if (c <= maxDelimChar && delimiters.indexOf(c) >= 0) {
				break;
			}
			i++;
		}

		// An empty scan means the token starts at a delimiter; it is consumed as a one-char token,
		// e.g. "a,,b" yields "a", ",", ",", "b".
		if (returnDelims && startIndex == i) {
			char c = text.charAt(i);
			if (c <= maxDelimChar && delimiters.indexOf(c) >= 0) {
				i++;
			}
		}

		return i;
	}

	private boolean advance() {
		nextStart = skipDelims(position);

		if (nextStart < length) {
			return true;
		} else {
			return false;
		}
	}

	public final String nextToken() {
		position = (nextStart >= 0 && !skipNext) ? nextStart : skipDelims(position);
		skipNext = false;
		nextStart = -1;

		if (position >= length) {
			throw new NoSuchElementException();
		}

		int start = position;
		position = scanToken(position);
		return text.substring(start, position);
	}

	public final boolean hasMoreElements() {
		return advance();
	}

	public final Object nextElement() {
		return nextToken();
	}

	/**
	 * Counts remaining tokens from the current position without moving it; with "a,,b" and
	 * returnDelims off this gives 2.
	 */
	public final int countTokens() {
		int count = 0;
		int currpos = position;

		while (currpos < length && skipDelims(currpos) < length) {
			int start = skipDelims(currpos);
			currpos = scanToken(start);
			count++;
		}

		return count;
	}
}
