/*
 * Holds one advert entry and reads or writes it on a data stream. The fields go in a fixed order:
 * type byte, title, subtitle, then the image's own encoding.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class AdItem {
	public AdItem() {
		this.type = 0;
		this.title = "";
		this.subtitle = "";
		// The fields start as empty strings and an empty image, so writeTo works on a fresh item;
		// writeUTF throws on a null string.
		this.image = new RawMessage();
	}
	
	public byte type;
	public String title;
	public String subtitle;
	
	// ad related image
	public RawMessage image;
	
    public final void readFrom(DataInputStream in) throws IOException {
        this.type = in.readByte();
        this.title = in.readUTF();
        this.subtitle = in.readUTF();
        this.image.readFrom(in);
	}
	
	public final void writeTo(DataOutputStream out) throws IOException {
		out.writeByte(this.type);
		out.writeUTF(this.title);
		out.writeUTF(this.subtitle);
        this.image.writeTo(out);
	}
	
}
