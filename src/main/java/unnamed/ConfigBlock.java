package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

// The advert block a TEXT message may carry (FlaggedRecord flag 2)
public final class ConfigBlock {
	// the ad's id
	public long timestamp;
	// the ad's text
	public String name;
	// the banner image
	public RawMessage settings = new RawMessage();
	public AdItem[] entries = new AdItem[0];

	public final void readFrom(DataInputStream in) throws IOException {
		timestamp = in.readLong();
		name = Message.readString(in);
		settings.readFrom(in);

		int count = in.readUnsignedByte();
		entries = new AdItem[count];
		for (int i = 0; i < count; i++) {
			entries[i] = new AdItem();
			entries[i].readFrom(in);
		}
	}

	public final void writeTo(DataOutputStream out) throws IOException {
		out.writeLong(timestamp);
		Message.writeString(out, name);
		settings.writeTo(out);

		out.writeByte(entries.length);
		for (int i = 0; i < entries.length; i++) {
			entries[i].writeTo(out);
		}
	}
}
