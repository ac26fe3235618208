package unnamed;

/**
 * Returns its argument unchanged.
 */
public final class Identity {
	/**
	 * For example identity(5) is 5; no conversion or range check happens.
	 */
	public static int identity(int i) {
		return i;
	}
}
