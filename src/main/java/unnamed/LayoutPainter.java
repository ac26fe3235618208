/*
 * Base for classes that lay out an ItemGroup from coordinates, a pass number and sizes.
 */
package unnamed;

public abstract class LayoutPainter {

	public abstract void layout(ItemGroup g, int x, int y, int pass, int w, int overload, int h);
}
