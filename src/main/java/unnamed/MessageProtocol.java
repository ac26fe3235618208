package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/** Creates messages by type and writes/reads them: as type byte + body, or framed with a MessageHeader. */
public abstract class MessageProtocol {
	private static MessageProtocol instance;

	public static synchronized MessageProtocol getInstance() {
		if (instance == null) {
			// MessageFactory is the default protocol, created on first use.
			instance = new MessageFactory();
		}
		return instance;
	}

	public abstract byte getVersion();

	public abstract Message createMessage(byte type) throws IOException;

	// type byte, then body
	public void writeMessage(Message m, DataOutputStream out) throws IOException {
		out.writeByte(m.getType());
		m.writeTo(out);
	}

	public Message readMessage(DataInputStream in) throws IOException {
		Message m = createMessage(in.readByte());
		m.readFrom(in);
		return m;
	}

	public byte[] toBytes(Message m) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		writeMessage(m, out);
		out.close();
		return bytes.toByteArray();
	}

	// header (ids: sourceId, target = m.receivedTime, sequence = m.messageId) then body
	public void writeFramed(Message m, long sourceId, DataOutputStream out) throws IOException {
		byte[] body = m.toBytes();

		MessageHeader h = new MessageHeader();
		h.kind = m.getType();
		h.version = getVersion();
		h.sourceId = sourceId;
		// targetId carries receivedTime; readFramed restores it from the header.
		h.targetId = m.receivedTime;
		h.sequence = m.messageId;
		h.bodyLength = body.length;

		h.writeTo(out);
		out.write(body);
		out.flush();
	}

	public Message readFramed(DataInputStream in, MessageHeader h) throws IOException {
		h.readFrom(in);
		// A negative length is rejected before the array is allocated.
		if (h.bodyLength < 0) {
			throw new IOException("Invalid body length: " + h.bodyLength);
		}

		byte[] body = new byte[h.bodyLength];
		in.readFully(body);

		Message m = createMessage(h.kind);
		// The body must be read exactly; fromBytes throws on leftovers.
		m.fromBytes(body);
		// The ids from the header replace the ones given at construction.
		m.messageId = h.sequence;
		m.receivedTime = h.targetId;
		return m;
	}
}
