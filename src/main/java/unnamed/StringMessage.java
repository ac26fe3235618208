package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class StringMessage extends Message2 {
	private String text;

	public final byte getType() {
		return 11;
	}

	public final void readFrom(DataInputStream dis) throws IOException {
		text = Message2.readString(dis);
	}

	public final void writeTo(DataOutputStream dos) throws IOException {
		Message2.writeString(dos, text);
	}
}
