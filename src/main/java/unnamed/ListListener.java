package unnamed;

public interface ListListener {
	// called after a list changed; the arguments may be null (the whole list changed)
	void onListChanged(Object source, Object item);
}
