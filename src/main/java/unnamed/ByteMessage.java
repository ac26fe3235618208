/*
 * Message of type code 6 carrying one byte; being Acknowledgeable, the dispatcher acknowledges it
 * after passing it to the message manager's status update.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class ByteMessage extends Message implements Acknowledgeable {
	public byte value;

	public final byte getType() {
		return 6;
	}

	public final void readFrom(DataInputStream dis) throws IOException {
		value = dis.readByte();
	}

	public final void writeTo(DataOutputStream dos) throws IOException {
		dos.writeByte(value);
	}
}
