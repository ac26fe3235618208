package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/** A stored text message: its TEXT content and its status. */
public final class Message3 extends Persistable {
	public long id;
	// -1 new, -2 read, 0 draft, 1 sending, 2 accepted, 3 delivered, 4 failed, 6 sent by SMS
	public int status;
	public FlaggedRecord content;

	public Message3() {
		this(IdGenerator.next());
	}

	public Message3(long id) {
		this.id = id;
		this.content = new FlaggedRecord();
		// The record shares the id; getKey and equals depend on it.
		this.content.messageId = id;
	}

	// the key: the id of the TEXT message
	public final String getKey() {
		// The key is content's id, not the id field; readFrom makes both equal.
		return String.valueOf(content.messageId);
	}

	// the same message: the same key
	public final boolean equals(Object o) {
		return o instanceof Message3 && getKey().equals(((Message3) o).getKey());
	}

	public final int hashCode() {
		return getKey().hashCode();
	}

	public final void writeTo(DataOutputStream out) throws IOException {
		out.writeLong(content.messageId);
		// Only one byte is kept; every status from -2 to 6 fits.
		out.writeByte(status);
		out.writeLong(content.timestamp);
		// The content record is written with its own type byte, so readFrom can only read it back
		// through the protocol.
		MessageProtocol.getInstance().writeMessage(content, out);
	}

	public final void readFrom(DataInputStream in) throws IOException {
		id = in.readLong();
		status = in.readByte();
		long time = in.readLong();
		content = (FlaggedRecord) MessageProtocol.getInstance().readMessage(in);
		// The stored id and time override whatever the record's body held.
		content.messageId = id;
		content.timestamp = time;
	}

	// the peer's number
	public final String getAddress() {
		return content.address;
	}

	public final void setAddress(String address) {
		content.address = address;
	}

	public final String getMobile() {
		return content.address;
	}

	public final void setMobile(String mobile) {
		content.address = mobile;
	}

	public final String getSender() {
		return content.address;
	}

	public final String getText() {
		return content.text;
	}

	public final void setText(String text) {
		content.text = text;
	}

	public final long getTime() {
		return content.timestamp;
	}

	public final boolean isFromBot() {
		return content.hasFlag((byte) 4);
	}

	public final boolean isImportant() {
		return content.hasFlag((byte) 1);
	}

	// new, draft, sending or accepted
	public final boolean isActive() {
		// -1 to 2. Read (-2), delivered, failed and SMS-sent messages are inactive.
		return status >= -1 && status <= 2;
	}
}
