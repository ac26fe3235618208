/*
 * Shows the current choice as one line of text with a dropdown icon and lets the user pick another
 * value on a separate form. The inner editor item sizes and paints that line from the box's fields
 * through the static accessors. createEditor builds an exclusive ChoiceGroup and applyEdit reads
 * it back into selection, so createEditor must run before applyEdit. The icon is one static image
 * shared by every box.
 */
package unnamed;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.Screen;

// A box for selecting an item from a list.

public final class ChoiceSettingBox extends ReplicableNode {
    private String displayText;
    public String selection;
    private String[] options;
    private String title;
    private static Image icon;
    private ChoiceGroup choiceGroup;
    private AbstractFormScreen editorItem;

    // Initializes the choice box.
    public ChoiceSettingBox(String newTitle, String[] newOptions, String initialValue) {
        super("text_box", true);
        options = newOptions;
        selection = initialValue;
        title = newTitle;

        // The icon loads only once per class, when the first box is built, and every later box
        // reuses it.
        if (icon == null) {
            icon = Images.load("/framework/cmb.png");
        }

        editorItem = new AbstractFormScreen(null) {
            public final void paintContent(GraphicsContext g) {
                g.setColor(getFgColor());

                Font f = getFont();

                g.setFont(f);

                int fh = f.getHeight();

                // The text sits at the left and is centred vertically, while the icon is
                // right-aligned at the far edge. Both use the displayText that layout last
                // computed.
                g.drawString(ChoiceSettingBox.getDisplayText(ChoiceSettingBox.this), 0, (height - fh) / 2,
                                      Graphics.LEFT | Graphics.TOP);
                g.drawImage(ChoiceSettingBox.getIcon(), width, height / 2, Graphics.RIGHT | Graphics.VCENTER);
            }
        
            public final void layout(int pass, int pw, int overload, int ph) {
                Font f = getFont();
                int lwidth;

                // Pass 0 measures the natural width: the full selection, plus 4 pixels of spacing,
                // plus the icon. For example, text 50 wide and an icon 16 wide give 70. Later
                // passes take the offered width pw instead. The text is truncated to pw - 4 - icon
                // width, so pw = 60 leaves 40 pixels for the text.
                if (pass == 0) {
                    ChoiceSettingBox.setDisplayText(ChoiceSettingBox.this, ChoiceSettingBox.getSelection(ChoiceSettingBox.this));
                    lwidth = (f.stringWidth(ChoiceSettingBox.getDisplayText(ChoiceSettingBox.this)) + 4) + ChoiceSettingBox.getIcon().getWidth();
                } else {
                    ChoiceSettingBox.setDisplayText(ChoiceSettingBox.this, Strings.truncate(ChoiceSettingBox.getSelection(ChoiceSettingBox.this), f, pw -
                                                   4 - ChoiceSettingBox.getIcon().getWidth(), false));
                    lwidth = pw;
                }

                // The height is the taller of the font and the icon, unless overload is non-zero.
                // In that case it takes the height ph that was passed in.
                setSize(lwidth,
                                (overload == 0) ? Math.max(f.getHeight(),
                                                           ChoiceSettingBox.getIcon().getHeight()) : ph);
            }

            // Called when the editor item should display the editor screen for the
            // item
            public final Screen createEditor() {
                // A new group is built each time the editor opens. The option whose text equals
                // the current selection is then marked selected.
                ChoiceSettingBox.setChoiceGroup(ChoiceSettingBox.this, new ChoiceGroup(null, Choice.EXCLUSIVE, ChoiceSettingBox.getOptions(ChoiceSettingBox.this),
                                                        null));
                for (int i = 0, len = ChoiceSettingBox.getOptions(ChoiceSettingBox.this).length; i < len;
                         i++) {
                    if (ChoiceSettingBox.getOptions(ChoiceSettingBox.this)[i].equals(ChoiceSettingBox.getSelection(ChoiceSettingBox.this))) {
                        ChoiceSettingBox.getChoiceGroup(ChoiceSettingBox.this).setSelectedIndex(i, true);

                        break;
                    }
                }

                return new Form(ChoiceSettingBox.getTitle(ChoiceSettingBox.this),
                                    new Item[] {ChoiceSettingBox.getChoiceGroup(ChoiceSettingBox.this)});
            }
            
            // Called when the editor screen is closed
            public final boolean applyEdit() {
                // This relies on the choiceGroup that createEditor set. The chosen entry's text
                // becomes the new selection, and the group is released by setting it to null.
                int idx = ChoiceSettingBox.getChoiceGroup(ChoiceSettingBox.this).getSelectedIndex();
                ChoiceSettingBox.setSelection(ChoiceSettingBox.this, ChoiceSettingBox.getChoiceGroup(ChoiceSettingBox.this).getString(idx));
                ChoiceSettingBox.setChoiceGroup(ChoiceSettingBox.this, null);
                
                return true;
            }
        };
        super.setInner(editorItem);
        super.addTo(new BorderPanel());
    }

    public static String getDisplayText(ChoiceSettingBox box) {
        return box.displayText;
    }

    public static Image getIcon() {
        return icon;
    }

    public static String setDisplayText(ChoiceSettingBox box, String value) {
        box.displayText = value;

        return box.displayText;
    }

    public static String getSelection(ChoiceSettingBox box) {
        return box.selection;
    }

    public static ChoiceGroup setChoiceGroup(ChoiceSettingBox box, ChoiceGroup value) {
        box.choiceGroup = value;

        return box.choiceGroup;
    }

    public static String[] getOptions(ChoiceSettingBox box) {
        return box.options;
    }

    public static ChoiceGroup getChoiceGroup(ChoiceSettingBox box) {
        return box.choiceGroup;
    }

    public static String getTitle(ChoiceSettingBox box) {
        return box.title;
    }

    public static String setSelection(ChoiceSettingBox box, String value) {
        box.selection = value;

        return box.selection;
    }
}
