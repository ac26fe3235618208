package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

// REGISTER_REPLY: the server's registration reply, kept in the settings
public final class SettingsData extends Message {
	public String number;
	public String value;

	public final byte getType() {
		return 14;
	}

	/**
	 * Reads number and then value, the order writeTo writes them. The two must stay in step.
	 */
	public final void readFrom(DataInputStream in) throws IOException {
		number = Message.readString(in);
		value = Message.readString(in);
	}

	public final void writeTo(DataOutputStream out) throws IOException {
		Message.writeString(out, number);
		Message.writeString(out, value);
	}
}
