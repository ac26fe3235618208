package unnamed;

// Places the items of a group side by side, one per cell (the horizontal twin
// of RowLayout). Cell flags: 4 left, 8 right, else centred; 1 top, 32 bottom,
// else centred vertically.
public class HorizontalLayout extends LayoutPainter {
	public final CellSpec[] cells;
	public final int padding;
	public final int gap;

	public HorizontalLayout(int padding, int gap, CellSpec[] cells) {
		this.padding = padding;
		this.gap = gap;
		this.cells = cells;
	}

	// padding is the left and right inset of the row, gap the space between cells
	public void layout(ItemGroup g, int x, int y, int pass, int w, int overload, int h) {
		int len = cells.length;
		int inner = w - 2 * padding;
		// Two ints per cell: offset at 2i, size at 2i+1. Three cells take six ints.
		int[] widths = new int[len * 2];
		// Example: w 100, padding 4, gap 2, 3 cells gives inner 92 and available 92 - 4*2 = 84.
		int available = inner - (len + 1) * gap;
		int remaining = available;
		int expandCell = -1;

		for (int i = 0; i < len; i++) {
			CellSpec cell = cells[i];
			int j = 2 * i + 1;
			switch (cell.kind) {
			// kind 0 sizes to content, 1 takes the rest, 2 is fixed pixels, and 3 is a percent of
			// available.
			case 0:
				Component item = g.getItem(i);
				item.layoutIfVisible(0, available, 0, h);
				widths[j] = item.width;
				break;
			case 1:
				expandCell = j;
				break;
			case 2:
				widths[j] = cell.value;
				break;
			case 3:
				widths[j] = cell.value * available / 100;
				break;
			}
			remaining -= widths[j];
		}

		// Only the last expand cell gets the remainder. It is clamped at 0 when the other cells
		// overflow.
		if (expandCell != -1) widths[expandCell] = Math.max(0, remaining);

		// A row with an expand cell is already full, so its cells simply follow each other.
		computePositions(widths, (expandCell != -1) ? 0 : pass, inner);
		// Offsets are counted from the inner area; the left padding shifts them into the row.
		for (int i = 0; i < len; i++) widths[2 * i] += padding;

		placeChildren(g, widths, x, y, h, w, overload);
	}

	// widths holds an (offset, size) pair per cell; fills in the offsets. With
	// flags 0 the cells follow each other, otherwise they are grouped into a left,
	// a centred and a right run.
	public final void computePositions(int[] widths, int flags, int w) {
		int len = cells.length;
		if (flags == 0) {
			int offset = gap;
			for (int i = 0; i < len; i++) {
				widths[2 * i] = offset;
				offset += widths[2 * i + 1] + gap;
			}
			return;
		}

		int[] last = new int[] { -1, -1, -1 };
		int[] sizes = new int[3];
		int run = 0;
		for (int i = 0; i < len; i++) {
			int f = cells[i].flags;
			// run never goes back. Once a cell is centred or right, any later left cell stays in
			// that run.
			if ((f & 4) == 0) run = Math.max(run, (f & 8) != 0 ? 2 : 1);
			last[run] = i;
			sizes[run] += widths[2 * i + 1] + gap;
		}

		int i = 0;
		int offset = gap;
		for (; i <= last[0]; i++) {
			widths[2 * i] = offset;
			offset += widths[2 * i + 1] + gap;
		}
		// Example: w 92 with runs of 20, 30 and 10 starts the centre run at (92+20-30-10)/2 = 36.
		offset = (w + sizes[0] - sizes[1] - sizes[2]) / 2;
		for (; i <= last[1]; i++) {
			widths[2 * i] = offset;
			offset += widths[2 * i + 1] + gap;
		}
		// Each run size includes its trailing gap, so the right run ends exactly at w.
		offset = w - sizes[2];
		for (; i <= last[2]; i++) {
			widths[2 * i] = offset;
			offset += widths[2 * i + 1] + gap;
		}
	}

	// Lays out the items of g in their cells and places g at x, y with width w;
	// overload 0 gives g the height of its tallest item, 1 the height h.
	public final void placeChildren(ItemGroup g, int[] widths, int x, int y, int h, int w, int overload) {
		int len = cells.length;
		int rowHeight = 0;
		for (int i = 0; i < len; i++) {
			Component item = g.getItem(i);
			// Content cells keep their natural width; the other cells fill the width computed for
			// them.
			item.layoutIfVisible(cells[i].kind == 0 ? 0 : 1, widths[2 * i + 1], 0, h);
			rowHeight = Math.max(rowHeight, item.height);
		}
		if (overload != 0) rowHeight = h;

		for (int i = 0; i < len; i++) {
			Component item = g.getItem(i);
			int f = cells[i].flags;
			int cellWidth = widths[2 * i + 1];
			int left = widths[2 * i] + (((f & 4) != 0) ? 0 : ((f & 8) != 0) ? cellWidth - item.width : (cellWidth - item.width) / 2);
			int top = ((f & 1) != 0) ? 0 : ((f & 32) != 0) ? rowHeight - item.height : (rowHeight - item.height) / 2;
			item.setPosition(left, top);
		}

		g.x = x;
		g.y = y;
		g.width = w;
		g.height = rowHeight;
	}
}
