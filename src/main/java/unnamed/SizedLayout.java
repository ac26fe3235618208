/*
 * Lays out a container's items top to bottom, separated by padding. First it works out one width
 * per column from the cell specs. Items that are ItemGroups with no layout of their own get their
 * children placed in those columns by the inherited placeChildren. Every other item is laid out
 * across the full width less a gap on each side. The container's final width is w, and its height
 * is the last cy unless overload is set.
 */
package unnamed;

// A layout that stacks the items vertically. Items that are groups without a
// layout of their own are split into columns whose widths follow the cell specs.

public final class SizedLayout extends HorizontalLayout {
    public SizedLayout(int vgap, int hgap, CellSpec[] cells) {
        super(vgap, hgap, cells);
    }

    public final void layout(ItemGroup container, int x, int y, int flags, int w,
                       int overload, int h) {
        if (container.disabled) {
            container.height = 0;
            container.width = 0;
            return;
        }

        int len = cells.length;
        // Column i's width is stored at odd index j = 2i + 1.
        int[] widths = new int[len * 2];
        // This leaves room for a gap before, between and after the columns. For example, w = 200,
        // gap = 4 and 3 cells give 184.
        int availableWidth = w - (len + 1) * gap;
        int remainingWidth = availableWidth;
        int expandCell = -1;
        int j = 1;

        for (int i = 0; i < len; i++, j += 2) {
            CellSpec cell = cells[i];

            // For example, with 184 available, a fixed cell of 40 and a 25 percent cell of 46
            // leave 98 for an expand cell. Kind 0 takes the widest enabled child in that column,
            // measured with a pass-0 layout.
            switch (cell.kind) {
            case 0: {
                // Get width of biggest cell in column i
                int cwidth = 0;

                for (int row = 0, count = container.getItemCount(); row < count; row++) {
                    Component item = container.getItem(row);

                    if (item.disabled) {
                        continue;
                    }

                    if ((item instanceof ItemGroup) && (((ItemGroup) item).layout == null)) {
                        Component cell2 = ((ItemGroup) item).getItem(i);

                        if (cell2.disabled) {
                            continue;
                        }

                        cell2.layoutIfVisible(0, w, overload, h);
                        cwidth = Math.max(cwidth, cell2.width);
                    }
                }

                widths[j] = cwidth;
                break;
            }

            case 3:
                widths[j] = cell.value * availableWidth / 100;
                break;

            case 1:
                // If several cells expand, only the last one recorded gets the remainder.
                expandCell = j;
                widths[j] = 0;
                break;

            case 2:
                widths[j] = cell.value;
                break;
            }

            remainingWidth -= widths[j];
        }

        if (expandCell != -1) {
            // The remainder is clamped at 0, so an overfull row gives the expanding column no
            // width instead of a negative one.
            widths[expandCell] = Math.max(0, remainingWidth);
        }

        // Flags are passed on only when no column expands.
        computePositions(widths, ((expandCell != -1) ? 0 : flags), w);

        // Place the supplied items
        int cy = y + padding;
        int cx = x + gap;

        for (int i = 0, count = container.getItemCount(); i < count; i++) {
            Component item = container.getItem(i);

            if (item.disabled) {
                continue;
            }

            if ((item instanceof ItemGroup) && (((ItemGroup) item).layout == null)) {
                super.placeChildren((ItemGroup) item, widths, x, cy, h, w, 0);
            } else {
                item.layoutIfVisible(1, w - 2 * gap, 0, h);
                item.setPosition(cx, cy);
            }

            // Disabled items are skipped above, so they add neither height nor padding.
            cy += item.height + padding;
        }

        container.width = w;
        container.height = (overload == 0) ? cy : h;
    }
}
