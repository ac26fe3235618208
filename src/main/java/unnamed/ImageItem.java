package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// Shows an image at its own size (nothing when the image is null).
public final class ImageItem extends Component {
	public Image image;

	public ImageItem() {
		super(false);
	}

	public final void layout(int pass, int pw, int overload, int ph) {
		Image img = image;
		setSize((img == null) ? 0 : img.getWidth(), (overload != 0) ? ph : (img == null) ? 0 : img.getHeight());
	}

	public final void paintContent(GraphicsContext g) {
		g.drawImage(image, width / 2, height / 2, Graphics.HCENTER | Graphics.VCENTER);
	}
}
