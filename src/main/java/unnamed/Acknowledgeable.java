package unnamed;

/** Marks the messages the client acknowledges to the server. */
public interface Acknowledgeable {
}
