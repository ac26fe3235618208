package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Screen;
import javax.microedition.lcdui.TextBox;

// A framed text field: shows the text wrapped on several lines and, when
// editable, edits it in a native TextBox on FIRE. action's listener is
// called when the field is fired.
public final class TextBoxScreen extends ReplicableNode {
	public String text;
	public final ListContainer action = new ListContainer();

	private final AbstractFormScreen editor;
	private TextBox box;

	public TextBoxScreen(String title, String text, int maxSize, int constraints) {
		this("text_box", title, text, maxSize, constraints);
	}

	public TextBoxScreen(String style, final String title, String text, final int maxSize, final int constraints) {
		super(style, true);
		this.text = text;

		editor = new AbstractFormScreen() {
			private Vector lines = new Vector();
			private String wrapped;

			public final void layout(int pass, int pw, int overload, int ph) {
				Font f = getFont();
				wrap(f, pw);
				int w = 0;
				for (int i = 0; i < lines.size(); i++) w = Math.max(w, f.stringWidth((String) lines.elementAt(i)));
				// an editable long text shows at least three lines
				int minLines = (!active && maxSize > 256) ? 3 : 1;
				// On pass 0 the width is the widest wrapped line, otherwise pw. With overload 0
				// the height comes from the line count: 2 lines of a 12-pixel font in an editable
				// field with maxSize 500 give 3 * 12 = 36.
				setSize((pass == 0) ? w : pw, (overload == 0) ? Math.max(minLines, lines.size()) * f.getHeight() : ph);
			}

			public final void paintContent(GraphicsContext g) {
				Font f = getFont();
				// The check is by reference, so only a new String assigned to text triggers a
				// re-wrap here. Width changes are handled by layout.
				if (wrapped != TextBoxScreen.this.text) wrap(f, width);
				g.setFont(f);
				g.setColor(GraphicsContext.textColor(this));
				for (int i = 0; i < lines.size(); i++) {
					g.drawString((String) lines.elementAt(i), 0, i * f.getHeight(), Graphics.LEFT | Graphics.TOP);
				}
			}

			// Splits the text into lines no wider than w, at spaces where possible.
			private void wrap(Font f, int w) {
				String s = wrapped = TextBoxScreen.this.text;
				lines = new Vector();
				// Null text gives no lines.
				int len = (s == null) ? 0 : s.length();
				int start = 0;
				while (start < len) {
					int end = start;
					int space = -1;
					while (end < len && s.charAt(end) != '\n') {
						// The first character of a line is always taken even when wider than w, so
						// every line advances at least one character.
						if (end > start && f.substringWidth(s, start, end - start + 1) > w) break;
						if (s.charAt(end) == ' ') space = end;
						end++;
					}
					// Only a break forced by width moves back to the last space after the line
					// start. A newline or the end of the text keeps end where it is.
					if (end < len && s.charAt(end) != '\n' && space > start) end = space;
					lines.addElement(s.substring(start, end));
					// A newline or the space broken at is skipped. With "ab cd" breaking after "ab
					// c", the lines are "ab" and then "cd".
					start = (end < len && (s.charAt(end) == '\n' || s.charAt(end) == ' ')) ? end + 1 : end;
				}
			}

			public final Screen createEditor() {
				try {
					box = new TextBox(title, TextBoxScreen.this.text, maxSize, constraints);
				} catch (IllegalArgumentException e) {
					box = new TextBox(title, null, maxSize, constraints);
				}
				return box;
			}

			public final boolean applyEdit() {
				TextBoxScreen.this.text = box.getString();
				box = null;
				return true;
			}
		};

		action.setInner(editor);
		setInner(action);
		addTo(new BorderPanel());
	}

	// true makes the field read-only: FIRE then only calls action's listener.
	public final void setReadOnly(boolean readOnly) {
		editor.active = readOnly;
	}
}
