package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

// REGISTER_REPLY: the server's registration reply, kept in the settings
public final class SettingsData extends Message2 {
	public String number;
	public String value;

	public final byte getType() {
		return 14;
	}

	public final void readFrom(DataInputStream in) throws IOException {
		number = Message2.readString(in);
		value = Message2.readString(in);
	}

	public final void writeTo(DataOutputStream out) throws IOException {
		Message2.writeString(out, number);
		Message2.writeString(out, value);
	}
}
