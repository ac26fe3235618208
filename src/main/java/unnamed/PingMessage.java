package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Wire type 4 with an empty body: no bytes are written or read.
 */
public final class PingMessage extends Message {
	public final byte getType() {
		return 4;
	}

	public final void readFrom(DataInputStream in) throws IOException {
		// no internal state to read
	}
	
	public final void writeTo(DataOutputStream out) throws IOException {
		// no internal state to write
	}
}
