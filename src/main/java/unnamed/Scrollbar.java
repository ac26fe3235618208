package unnamed;

import javax.microedition.lcdui.Canvas;

// A container for adding scrollbars to containers.

public final class Scrollbar extends WrapperItem {
    /**
     * Set only by layout, when the content is taller than the view.
     */
    private boolean overflowing;

    private Scrollbar(String title, boolean isSelectable) {
        super(title, isSelectable);
    }

    // Initializes the scrollbar.
    public Scrollbar() {
        this(null, true);
    }

    // Paints the scrollbar.
    public final void paintContent(GraphicsContext g) {
        if (overflowing) {
            drawScrollbar(g);
        }

        // Draw the screen content
        super.inner.paint(g);
    }

    // Draws the scrollbar.
    private void drawScrollbar(GraphicsContext g) {
        int contentHeight = super.inner.height;
        int viewHeight = height;
        // The gutter is one pixel column per colour, drawn at the right edge; getScrollbarWidth
        // relies on the same length.
        int[] scrollColors = getIntArrayStyle("scrollbar.colors");
        int[] nobColors = getIntArrayStyle("scrollbar.nob.colors");

        // Draw the scroll gutter
        g.drawColoredLines(scrollColors, width - scrollColors.length, 0,
                                height);

        // Draw the nob if there is any content
        if (contentHeight > 0) {
            // Compute the height and position of the "nob"
            int nobHeight = (viewHeight * viewHeight) / contentHeight;

            // The nob is scaled by view over content: a 100 px view over 400 px of content gives
            // 25 px. It never gets shorter than 10 px.
            if (nobHeight < 10) {
                nobHeight = 10;
            }

            // inner.y is zero or negative once scrolled: y -200 gives 200*100/400 = 50.
            int nobPos = ((-super.inner.y) * viewHeight) / contentHeight;

            if (nobPos < 0) {
                nobPos = 0;
            }

            // Clamped so the nob never runs past the bottom of the gutter.
            if ((nobPos + nobHeight) > height) {
                nobPos = height - nobHeight;
            }

            g.drawColoredLines(nobColors, width - nobColors.length, nobPos,
                                    nobPos + nobHeight);
        }
    }

    // Positions the scrollbar and its entire content.
    public final void layout(int pass, int maxWidth, int overload, int height) {
        // Don't show the scrollbar at first
        overflowing = false;

        // Go with what we're given
        setSize(maxWidth, height);

        // Position the content and scrollbar in the available space
        super.inner.layoutIfVisible(1, maxWidth, 0, height);

        // See if layout it again with the scrollbar
        if (height < super.inner.height) {
            // The second layout uses the narrower width; overflowing is not checked again, even if
            // the content height changes.
            overflowing = true;
            // Relay out the content item with the scrollbar's width reduction
            super.inner.layoutIfVisible(1, maxWidth - getScrollbarWidth(), 0, height);
        }

        // Scroll to the currently selected item
        scrollToFocus(Canvas.UP);
    }

    // Called when the selection has changed.
    public final void onFocused() {
        scrollToFocus(-1);
    }

    // Repositions this container so that the selected item is within the
    // current view. A direction of -1 picks one from the item's position.
    private void scrollToFocus(int direction) {
        // Make sure the currently selected item is fully visible
        Component value = super.inner.getSelected();

        // A -1 direction becomes DOWN when the item's bottom reaches the view's bottom, and UP
        // otherwise.
        if ((value != null) && !isFullyVisible(value)) { // Item is not within the view area, scroll it in
            int distance = offsetFrom(value);

            if (direction == -1) {
                // Scroll down if the item reaches past the bottom
                direction = (((distance + value.height) >= height)
                                ? Canvas.DOWN : Canvas.UP);
            }

            // Scrolls until the item's first 40 px, or all of a shorter item, end 10 px above the
            // bottom. With distance 180, item height 30 and view 160, the content moves up by 60.
            if ((direction == Canvas.DOWN) || (direction == Canvas.RIGHT)) {
                // Item is below bottom, scroll it to the bottom
                super.inner.y -= ((distance + ((value.height < 40) ? value.height
                                                                        : 40)) + 10 - height);

                // Notify the superclasses
                notifyParent();
            }
            else if ((direction == Canvas.UP) || (direction == Canvas.LEFT)) {
                // Item it's above the top
                super.inner.y += ((value.height < 40) ? (-distance + 10)
                                                      : (-(distance + value.height) + 50));

                // Notify the superclasses
                notifyParent();
            }
        }

        // Clamps the scroll so no gap shows below scrolled content and the top never moves down
        // past 0.
        if ((super.inner.y < 0) && (super.inner.getBottom() < height)) {
            super.inner.y = height - super.inner.height;

            // Notify the superclasses
            notifyParent();
        }
        else if (super.inner.y > 0) {
            super.inner.y = 0;

            // Notify the superclasses
            notifyParent();
        }
    }

    // Returns the width of the scrollbar.
    private int getScrollbarWidth() {
        return getIntArrayStyle("scrollbar.colors").length;
    }

    // Checks if the item is at least partly visible.
    private boolean isVisible(Component item) {
        int distance = offsetFrom(item);

        return ((distance <= height) && ((distance + item.height) >= 0));
    }

    // Checks if the item is completely visible, or enough of it is.
    private boolean isFullyVisible(Component c) {
        int distance = offsetFrom(c);
        // Counts as visible if the item is wholly inside the view, if its top is inside with at
        // least 40 px of view below it, or if its bottom is inside and at least 40 px down. Tall
        // items therefore need only 40 px showing.
        return (((distance >= 0) && ((distance + c.height) <= height))
                                                                    || ((distance >= 0) && (distance <= (height - 40)))
                                                                    || (((distance + c.height) >= 40) && ((distance + c.height) <= height)));
    }

    // Checks if the scrollbar has handled a key click.
    public final boolean handleKey(int keyCode, int direction) {
        // Short circuit if the item is disabled
        if (disabled) {
            return false;
        }

        // Other keys go to the content if its selected item is visible
        if ((direction != Canvas.LEFT) && (direction != Canvas.UP) && (direction != Canvas.RIGHT) && (direction != Canvas.DOWN)) {
            Component h = super.inner.getSelectedTarget();

            if ((h != null) && isVisible(h)) {
                return super.inner.handleKey(keyCode, direction);
            }

            return false;
        }

        // If we're not scrolling then just forward keypress down to the screen
        if (height >= super.inner.height) {
            return super.inner.handleKey(keyCode, direction);
        }

        boolean down = ((direction == Canvas.RIGHT) || (direction == Canvas.DOWN));
        boolean changed = false;

        // See if the next item is fully visible
        Component start = super.inner.getSelectedTarget();
        Component selected = super.inner.getSelected();
        Component c = super.inner.nextFocus(down);

        // Focus moves at once when the next item is fully visible. Otherwise the view scrolls one
        // step, and focus moves only if that item is now partly visible.
        if ((c != null) && isFullyVisible(c)) {
            Component.switchFocus(selected, c);
        } else {
            super.inner.y += getScrollAmount(direction);

            if ((c != null) && isVisible(c)) {
                Component.switchFocus(selected, c);
            }
            changed = true;
        }

        // Make sure the currently selected item is fully visible
        c = super.inner.getSelectedTarget();

        // A newly focused item that is only partly visible is aligned with a 10 px margin, at the
        // top or bottom depending on its size and the direction.
        if ((c != null) && (start != c) && isVisible(c) && !isFullyVisible(c)) {
            int location = c.y;

            if (down) {
                super.inner.y = (c.height >= height) ? (-location + 10)
                                                       : ((height - (location + c.height)) - 10);
            } else {
                super.inner.y = (c.height < height) ? (-location + 10)
                                                      : ((height - (location + c.height)) - 10);
            }
            changed = true;
        }

        if ((super.inner.y < 0) && (super.inner.getBottom() < height)) {
            super.inner.y = height - super.inner.height;
            changed = true;
        } else if (super.inner.y > 0) {
            super.inner.y = 0;
            changed = true;
        }

        if (changed) {
            // Notify the superclasses
            notifyParent();
        }

        // Key was handled
        return true;
    }

    // Gets the number of pixels to scroll for a given scroll direction:
    // UP and LEFT scroll up by a step or a page, RIGHT and DOWN scroll down by a page or a step.
    private int getScrollAmount(int direction) {
        // Positive values move the content down to show what is above. A 160 px view steps 32 px
        // for UP and DOWN and pages a full 160 for LEFT and RIGHT.
        switch (direction) {
        case Canvas.UP:
            return height / 5;

        case Canvas.LEFT:
            return height;

        case Canvas.RIGHT:
            return -height;

        case Canvas.DOWN:
            return -height / 5;

        default:
            return 0;
        }
    }
}
