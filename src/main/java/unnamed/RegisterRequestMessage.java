package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

// REGISTER_REQUEST: the client id and the user's profile
public final class RegisterRequestMessage extends Message {
	public long clientId;
	public String name;
	public String email;
	public String language;

	public final byte getType() {
		return 13;
	}

	/**
	 * Fields are read in the order writeTo writes them: the long client id, then name, email and
	 * language. The two methods must change together.
	 */
	public final void readFrom(DataInputStream in) throws IOException {
		clientId = in.readLong();
		name = Message.readString(in);
		email = Message.readString(in);
		language = Message.readString(in);
	}

	public final void writeTo(DataOutputStream out) throws IOException {
		out.writeLong(clientId);
		Message.writeString(out, name);
		Message.writeString(out, email);
		Message.writeString(out, language);
	}
}
