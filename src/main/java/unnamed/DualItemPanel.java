package unnamed;

// A panel with two panels (which may be disabled) one on top of the content
// and one below.

public final class DualItemPanel extends WrapperItem {
    private Component first;
    private Component second;

    /**
     * The setters also make this panel the parent of each child given.
     */
    private DualItemPanel(String title, boolean isSelectable, Component newFirst, Component newSecond) {
        super(title, isSelectable);
        setFirst(newFirst);
        setSecond(newSecond);
    }

    public DualItemPanel(Component newFirst, Component newSecond) {
        this(null, false, newFirst, newSecond);
    }

    // Sets the first item to display.
    public final void setFirst(Component newFirst) {
        first = newFirst;
        // A null item is allowed and treated the same as a disabled one: it takes no space and is
        // not painted.
        if (first != null) {
            first.setParent(this);
        }
    }

    // Sets the second item to display.
    public final void setSecond(Component newSecond) {
        second = newSecond;
        if (second != null) {
            second.setParent(this);
        }
    }

    public final void setParent(Component screen) {
        super.setParent(screen);
    }

    public final void layout(int pass, int maxWidth, int overload, int height) {
        int firstHeight = 0;
        int secondHeight = 0;

        // Place the first item
        if ((first != null) && !first.disabled) {
            // Header and footer are laid out first, against the full height, so the inner item
            // gets only what they leave.
            first.layoutIfVisible(1, maxWidth, 0, height);
            first.setPosition(0, 0);
            firstHeight = first.height;
            // One extra pixel is reserved for the border line: a 20 px item with a border takes
            // 21.
            if (first.getBorderColor() != SettingsStore.NONE) {
                firstHeight++;
            }
        }

        // Place the second item
        if ((second != null) && !second.disabled) {
            second.layoutIfVisible(1, maxWidth, 0, height);
            secondHeight = second.height;
            if (second.getBorderColor() != SettingsStore.NONE) {
                secondHeight++;
            }
        }

        // Place the inner item
        super.inner.layoutIfVisible(1, maxWidth, overload, height - firstHeight - secondHeight);
        super.inner.setPosition(0, firstHeight);

        int innerHeight = super.inner.height;

        // Position the second item
        if ((second != null) && !second.disabled) {
            // The second item goes below the inner item, plus 1 px for its border line: 21 + 148 +
            // 1 puts it at 170.
            int pos = firstHeight + innerHeight + ((second.getBorderColor() != SettingsStore.NONE) ? 1 : 0);
                              
            second.setPosition(0, pos);
        }

        // With overload 0 the panel shrinks to its content; otherwise it takes the height it was
        // given.
        setSize(maxWidth,
                        (overload == 0) ? firstHeight + innerHeight + secondHeight
                                              : height);
    }

    public final void paintContent(GraphicsContext g) {
        // Draw the first item
        if ((first != null) && !first.disabled) {
            first.paint(g);

            // Draw the border for the first panel
            int borderColor = first.getBorderColor();

            if (borderColor != SettingsStore.NONE) {
                g.setColor(borderColor);
                g.drawLine(0, first.getBottom() + 1, width, first.getBottom() + 1);
            }
        }

        // Draw the inner item
        super.inner.paint(g);

        // Draw the second item
        if ((second != null) && !second.disabled) {
            // Draw the border for the second panel
            int borderColor = second.getBorderColor();

            if (borderColor != SettingsStore.NONE) {
                g.setColor(borderColor);
                // The line uses the pixel reserved above the second item and is drawn before that
                // item paints.
                g.drawLine(0, second.y - 1, width, second.y - 1);
            }

            second.paint(g);
        }
    }
}
