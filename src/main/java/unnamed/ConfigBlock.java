package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

// The advert block a TEXT message may carry (FlaggedRecord flag 2)
public final class ConfigBlock {
	// the ad's id
	public long id;
	// the ad's text
	public String text;
	// the banner image
	public RawMessage banner = new RawMessage();
	public AdItem[] entries = new AdItem[0];

	/**
	 * Field order must match writeTo exactly.
	 */
	public final void readFrom(DataInputStream in) throws IOException {
		id = in.readLong();
		text = Message.readString(in);
		banner.readFrom(in);

		// The count is one unsigned byte, 0 to 255, as writeTo writes entries.length in one byte.
		int count = in.readUnsignedByte();
		entries = new AdItem[count];
		for (int i = 0; i < count; i++) {
			entries[i] = new AdItem();
			entries[i].readFrom(in);
		}
	}

	public final void writeTo(DataOutputStream out) throws IOException {
		out.writeLong(id);
		Message.writeString(out, text);
		banner.writeTo(out);

		out.writeByte(entries.length);
		for (int i = 0; i < entries.length; i++) {
			entries[i].writeTo(out);
		}
	}
}
