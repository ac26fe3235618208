package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// The drawing surface handed to Component.paint: a thin wrapper of Graphics.
public final class GraphicsContext {
	private final Graphics g;

	public GraphicsContext(Graphics g) {
		this.g = g;
	}

	// The text colour of a component: its focus colour when selected, else its
	// colour, else black.
	public static int textColor(Component c) {
		int color = c.getFgColorFor(c.selected);
		if (color == SettingsStore.NONE) color = c.getFgColor();
		return (color == SettingsStore.NONE) ? 0 : color;
	}

	public final int getClipX() { return g.getClipX(); }
	public final int getClipY() { return g.getClipY(); }
	public final int getClipWidth() { return g.getClipWidth(); }
	public final int getClipHeight() { return g.getClipHeight(); }

	public final void setClip(int x, int y, int w, int h) { g.setClip(x, y, w, h); }
	public final void clipRect(int x, int y, int w, int h) { g.clipRect(x, y, w, h); }
	public final void translate(int x, int y) { g.translate(x, y); }

	public final void setColor(int rgb) { g.setColor(rgb); }
	public final void setFont(Font font) { g.setFont(font); }

	public final void fillRect(int x, int y, int w, int h) { g.fillRect(x, y, w, h); }
	public final void fillRoundRect(int x, int y, int w, int h, int aw, int ah) { g.fillRoundRect(x, y, w, h, aw, ah); }
	public final void drawRect(int x, int y, int w, int h) { g.drawRect(x, y, w, h); }
	public final void drawRoundRect(int x, int y, int w, int h, int aw, int ah) { g.drawRoundRect(x, y, w, h, aw, ah); }
	public final void drawLine(int x1, int y1, int x2, int y2) { g.drawLine(x1, y1, x2, y2); }
	public final void drawString(String s, int x, int y, int anchor) { g.drawString(s, x, y, anchor); }

	public final void drawImage(Image img, int x, int y, int anchor) {
		if (img != null) g.drawImage(img, x, y, anchor);
	}

	// One vertical line from y1 to y2 per colour, at x, x+1, ...
	public final void drawColoredLines(int[] colors, int x, int y1, int y2) {
		for (int i = 0; i < colors.length; i++) {
			g.setColor(colors[i]);
			g.drawLine(x + i, y1, x + i, y2);
		}
	}
}
