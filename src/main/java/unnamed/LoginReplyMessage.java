/*
 * Message of type code 2 whose body is one status byte, 0 until read from a stream.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class LoginReplyMessage extends Message {
	public byte status;

	public LoginReplyMessage() {
		status = 0;
	}

	public final byte getType() {
		return 2;
	}

	public final void readFrom(DataInputStream dis) throws IOException {
		status = dis.readByte();
	}

	public final void writeTo(DataOutputStream dos) throws IOException {
		dos.writeByte(status);
	}
}
