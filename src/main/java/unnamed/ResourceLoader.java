/*
 * Reads bundled resources into byte arrays, looking first at the given path and then under /res/.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.InputStream;

public final class ResourceLoader {

	// load a resource as a series of bytes
	public static byte[] load(String relPath) {
		byte result[] = null;

		// E.g. "Icon.png" tries "icon.png" and then "/res/icon.png", since readResource lowercases
		// every path.
		if ((result = readResource(relPath)) == null) {
			result = readResource("/res/" + relPath); // /res/relPath
		}

		if (result == null) {
			Log.warn("Unknown resource " + relPath);
		}

		return result;
	}

	private static byte[] readResource(String path) {
		try {
			InputStream input;
			input = ResourceLoader.class.getResourceAsStream(
					path.toLowerCase());
			if (input == null) {
				return null;
			}
			DataInputStream inputStream = new DataInputStream(input);
			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			byte[] tmpBuf = new byte[512];
			int bytesRead;

			while (true) {
				// read returns -1 at end of stream, which ends the loop.
				if ((bytesRead = inputStream.read(tmpBuf)) <= 0) {
					break;
				}
				buffer.write(tmpBuf, 0, bytesRead);
			}

			inputStream.close();
			Log.info("Loading resource: " + path + " ok");
			return buffer.toByteArray();

		} catch (Exception e) {
			Log.error("Loading resource: " + path + " failed", e);
			return null;
		}
	}

}
