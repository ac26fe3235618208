package unnamed;

// A frame around its inner item: border.color (border.focus.color when
// focused), rounded when border.style is 1.
public final class BorderPanel extends WrapperItem {
	private static final int INSET = 3;

	public BorderPanel() {
		super(null, false);
	}

	public final void layout(int pass, int pw, int overload, int ph) {
		inner.layoutIfVisible(pass, pw - 2 * INSET, overload, ph - 2 * INSET);
		inner.setPosition(INSET, INSET);
		setSize(inner.width + 2 * INSET, inner.height + 2 * INSET);
	}

	public final void paintContent(GraphicsContext g) {
		inner.paint(g);
		int color = getBorderColorFor(selected);
		if (color == SettingsStore.NONE) color = getBorderColor();
		if (color != SettingsStore.NONE) {
			g.setColor(color);
			if (getBorderStyle() == 1) g.drawRoundRect(0, 0, width - 1, height - 1, 10, 15);
			else g.drawRect(0, 0, width - 1, height - 1);
		}
	}
}
