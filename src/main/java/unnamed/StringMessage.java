/*
 * Message of type code 11 whose body is one string, read and written with Message's string
 * helpers.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class StringMessage extends Message {
	private String text;

	public final byte getType() {
		return 11;
	}

	public final void readFrom(DataInputStream dis) throws IOException {
		text = Message.readString(dis);
	}

	public final void writeTo(DataOutputStream dos) throws IOException {
		Message.writeString(dos, text);
	}
}
