package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

// REFRESH_CALLS_RES: the call list kept by the server
public final class EntryListMessage extends Message implements Acknowledgeable {
	/**
	 * This starts empty, so writeTo works on a message that was never read.
	 */
	public Address[] entries = new Address[0];

	public final byte getType() {
		return 9;
	}

	public final void readFrom(DataInputStream in) throws IOException {
		int count = in.readInt();
		// A negative count would make the array below throw NegativeArraySizeException. It is
		// turned into an IOException like any other bad input.
		if (count < 0) {
			throw new IOException("Invalid entry count: " + count);
		}

		entries = new Address[count];
		for (int i = 0; i < count; i++) {
			entries[i] = new Address();
			entries[i].readFrom(in);
		}
	}

	public final void writeTo(DataOutputStream out) throws IOException {
		out.writeInt(entries.length);
		for (int i = 0; i < entries.length; i++) {
			entries[i].writeTo(out);
		}
	}
}
