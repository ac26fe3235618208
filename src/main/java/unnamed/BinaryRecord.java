/*
 * A persistable record pairing a numeric id with a byte array; its store key is the id in decimal,
 * e.g. id 42 gives "42".
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class BinaryRecord extends Persistable {
	public byte[] data = null;
	private long id;

	public BinaryRecord() {
		id = 0;
	}

	public BinaryRecord(long id, byte data[]) {
		this.id = id;
		this.data = data;
	}

	public final String getKey() {
		return String.valueOf(id);
	}

	/**
	 * Reads the layout writeTo produces: an 8-byte id, a 4-byte length, then exactly that many
	 * bytes.
	 */
	public final void readFrom(DataInputStream dis) throws IOException {
		id = dis.readLong();
		int len = dis.readInt();
		data = new byte[len];
		dis.readFully(data);
	}

	public final void writeTo(DataOutputStream dos) throws IOException {
		dos.writeLong(id);
		dos.writeInt(data.length);
		dos.write(data);
	}
}
