package unnamed;

public abstract class LayoutPainter {

	public abstract void layout(ItemGroup g, int x1, int y1, int x2, int y2, int appWidth, int appHeight);
}
