/*
 * Checked exception with an optional cause, which is added to getMessage and printed after its own
 * stack trace.
 */
package unnamed;

public final class ChainedException extends Exception {
    private Throwable cause;

    public ChainedException() {
    }

    private ChainedException(String message) {
        super(message);
    }

    public ChainedException(String message, Throwable cause) {
        this(message);
        this.cause = cause;
    }

    public final String getMessage() {
        // A cause adds ", caused by" and its toString to the message; the no-argument constructor
        // leaves the message part as "null".
        return new StringBuffer().append(super.getMessage()).append(this.cause == null ? "" : new StringBuffer().append(", caused by ").append(this.cause.toString()).toString()).toString();
    }

    public final void printStackTrace() {
        super.printStackTrace();
        if (this.cause != null) {
            System.err.print("Caused by: ");
            this.cause.printStackTrace();
        }
    }
}
