package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

// ACK: no body, receivedTime names the acknowledged message
public final class AckMessage extends Message {
	/**
	 * Type code 3 on the wire; an ACK carries nothing past the header.
	 */
	public final byte getType() {
		return 3;
	}

	public final void readFrom(DataInputStream in) throws IOException {
		// no body
	}

	public final void writeTo(DataOutputStream out) throws IOException {
		// no body
	}
}
