package unnamed;

public interface ItemComparator {
	// negative, zero or positive as a is before, equal to or after b
	int compare(Object a, Object b);
}
