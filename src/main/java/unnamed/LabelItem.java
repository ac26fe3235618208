package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

// A one-line text label, cut to its width.
public class LabelItem extends Component {
	private String text;

	public LabelItem() {
		this(null);
	}

	public LabelItem(String text) {
		super(false);
		this.text = text;
	}

	public final String getText() {
		return text;
	}

	// Changes the text; a shown label is laid out and painted again.
	public final void setText(String value) {
		text = value;
		// The whole root is laid out again, since a longer text can change other items.
		if (getDisplay() != null) getRoot().layoutAsync();
	}

	public void layout(int pass, int pw, int overload, int ph) {
		Font f = getFont();
		// The 2 px match the 1 px offset at which paintContent draws and its cut to width - 2.
		int w = (text == null) ? 0 : f.stringWidth(text) + 2;
		// Pass 0 gives the natural width capped at pw, any other pass exactly pw. Overload 0 gives
		// the font height + 2, otherwise ph.
		setSize((pass == 0) ? Math.min(w, pw) : pw, (overload == 0) ? f.getHeight() + 2 : ph);
	}

	public void paintContent(GraphicsContext g) {
		if (text == null) return;
		Font f = getFont();
		g.setFont(f);
		g.setColor(GraphicsContext.textColor(this));
		g.drawString(Strings.truncate(text, f, width - 2, false), 1, (height - f.getHeight()) / 2, Graphics.LEFT | Graphics.TOP);
	}
}
