/*
 * Widths of smiley glyphs cut from one strip image, which is loaded once on first use.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class SmileyMetrics {
   private static Image smileImage;

   private static boolean isSmileChar(char c) {
      return "fcmdos".indexOf(c) >= 0;
   }

   public static final int smileWidth(char c) {
      // Six glyphs share the strip width, so a 96-pixel strip gives 16 each; any other character
      // is 0 wide.
      return isSmileChar(c) ? loadSmileImage().getWidth() / "fcmdos".length() : 0;
   }

   private static final Image loadSmileImage() {
      if (smileImage == null) {
         smileImage = Images.load("smiles.png");
      }

      return smileImage;
   }
}
