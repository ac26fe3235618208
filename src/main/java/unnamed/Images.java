package unnamed;

import javax.microedition.lcdui.Image;

public final class Images {
	// loads an image resource, null when the path is null or the resource is missing
	public static Image load(String path) {
		if (path == null) {
			return null;
		}

		byte[] data = ResourceLoader.load(path);
		if (data == null) {
			return null;
		}

		return Image.createImage(data, 0, data.length);
	}
}
