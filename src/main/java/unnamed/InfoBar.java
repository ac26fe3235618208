package unnamed;

// The header bar above the screens: the title of the current screen.
public final class InfoBar extends LabelItem {
	public InfoBar() {
		super();
		setStyle("header");
	}

	public final void layout(int pass, int pw, int overload, int ph) {
		super.layout(pass, pw, overload, ph);
		// The 4 extra pixels apply only at natural height, not when a height is imposed.
		if (overload == 0) height += 4;
	}

	public final void paintContent(GraphicsContext g) {
		// The text is inset by 2 px. The shift is undone so later painting isn't moved.
		g.translate(2, 0);
		super.paintContent(g);
		g.translate(-2, 0);
	}
}
