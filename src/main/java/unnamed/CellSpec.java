package unnamed;

// One cell of a row or column layout: kind 0 natural size, 1 expanding,
// 2 fixed size (value px), 3 percent (value %); flags hold the alignment.
public final class CellSpec {
	public final int kind;
	public final int value;
	public final int flags;

	public CellSpec(int kind, int value, int flags) {
		this.kind = kind;
		this.value = value;
		this.flags = flags;
	}
}
