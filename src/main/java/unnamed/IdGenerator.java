/*
 * Hands out increasing long ids, seeded with the current time in milliseconds.
 */
package unnamed;

public final class IdGenerator {
	private static long counter;

	public static synchronized long next() {
		return counter++;
	}

	static {
		counter = System.currentTimeMillis();
	}
}
