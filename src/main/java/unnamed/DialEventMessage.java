package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

// DIAL_EVENT: event 1 outgoing call, 2 missed, 3 rejected, 4 call back
public final class DialEventMessage extends Message {
	public byte event;
	public String number;

	public final byte getType() {
		// Wire type 10. It is also the index into MessageTypes.MESSAGE_TYPE_NAMES used by
		// toString.
		return 10;
	}

	public final void readFrom(DataInputStream in) throws IOException {
		event = in.readByte();
		// A null number is written as "" and comes back as null.
		number = Message.readString(in);
	}

	public final void writeTo(DataOutputStream out) throws IOException {
		out.writeByte(event);
		Message.writeString(out, number);
	}
}
