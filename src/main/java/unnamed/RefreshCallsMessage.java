package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

// REFRESH_CALLS_REQ: asks the server for the call list, no body
public final class RefreshCallsMessage extends Message {
	public final byte getType() {
		// Wire type 8. The body is empty, so toBytes gives 0 bytes and fromBytes accepts only an
		// empty body.
		return 8;
	}

	public final void readFrom(DataInputStream in) throws IOException {
		// no body
	}

	public final void writeTo(DataOutputStream out) throws IOException {
		// no body
	}
}
