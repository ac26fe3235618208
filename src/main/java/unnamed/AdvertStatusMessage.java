package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

// ADVERT_STATUS: the user followed an ad (type 2 call, 3 browse, 4 sms); the ad id is in receivedTime
public final class AdvertStatusMessage extends Message {
	public byte type;
	public String subtitle;

	public final byte getType() {
		return 15;
	}

	/**
	 * Reads the fields in the same order writeTo writes them: the action byte first, then the
	 * subtitle.
	 */
	public final void readFrom(DataInputStream in) throws IOException {
		type = in.readByte();
		subtitle = Message.readString(in);
	}

	public final void writeTo(DataOutputStream out) throws IOException {
		out.writeByte(type);
		Message.writeString(out, subtitle);
	}
}
