package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

public abstract class Message {

	/**
	 * Returns message type.
	 * 
	 * @return type
	 */
	public abstract byte getType();	

	/**
	 * This must consume exactly what writeTo wrote; fromBytes rejects any bytes left over.
	 */
	public abstract void readFrom(DataInputStream in) throws IOException;
	
	/**
	 * Writes message body to the stream leaving off
	 * the type byte.
	 * 
	 * @param out output stream
	 * @throws java.io.IOException
	 */
	public abstract void writeTo(DataOutputStream out) throws IOException;

	/**
	 * Loads message body from the serialized bytes.
	 * 
	 * @param bytes serialized message body
	 * @throws java.io.IOException on read problem or if bytes are left unread
	 */
	public final void fromBytes(byte[] bytes) throws IOException {
		final ByteArrayInputStream i = new ByteArrayInputStream(bytes);
		final DataInputStream din = new DataInputStream(i);
		this.readFrom(din);
		// Leftover bytes mean the body did not match its type.
		if (i.available() > 0) {
			throw new IOException("Message was not fully read!!!");
		}
	}


	/**
	 * Serializes the message body.
	 * 
	 * @return serialized message
	 * @throws java.io.IOException
	 */
	public final byte[] toBytes() throws IOException {
		final ByteArrayOutputStream o = new ByteArrayOutputStream();
		this.writeTo(new DataOutputStream(o));
		o.close();
		
		return o.toByteArray();
	}
	
	/**
	 * Writes String to the stream.
	 *
	 * @param out output stream
	 * @param s string to write
	 * @throws java.io.IOException on write problem
	 */
	public static void writeString(final DataOutputStream out, final String s) throws IOException {
		// null is written as an empty string
		out.writeUTF(s == null ? "" : s);
	}

	/**
	 * Reads String from the stream.
	 *
	 * @param in input stream
	 * @return the read string, null for an empty one
	 * @throws java.io.IOException on read problem
	 */
	public static String readString(DataInputStream in) throws IOException {
		String result = in.readUTF();
		// Empty and null strings can't be told apart on the wire; both read back as null.
		if ("".equals(result)) {
			result = null;
		}

		return result;
	}

    // Hash table reading/writing helpers
	
	/**
	 * Reads Hashtable from the stream.
	 * 
	 * @param in stream
	 * @return an instance of Hashtable
	 * @throws java.io.IOException
	 */
	public final Hashtable readTable(DataInputStream in) throws IOException {
		final int len = in.readInt();
		// A negative size is rejected. A repeated key keeps its last value.
		if (len < 0) {
			throw new IOException("Invalid table size: " + len);
		}
		final Hashtable table = new Hashtable();
		for (int n = 0; n < len; ++n) {
			table.put(readString(in), readString(in));
		}
		
		return table;
	}
	
	/**
	 * Writes Hashtable to the stream.
	 * 
	 * @param out stream
	 * @param t an instance of Hashtable to write
	 * @throws java.io.IOException
	 */
	public final void writeTable(DataOutputStream out, Hashtable t) throws IOException {
		out.writeInt(t.size());
		
		String field;
		String value;
		// Entries are written in Hashtable's enumeration order, not in insertion order.
		final Enumeration e = t.keys(); 
		while (e.hasMoreElements()) {
			field = (String) e.nextElement();
			value = (String) t.get(field);
			writeString(out, field);
			writeString(out, value);
		}
	}
	
	/**
	 * Identifies the message.
	 */
	public long messageId = IdGenerator.next();
	/**
	 * Time of message receipt. 
	 */
	public long receivedTime = 0L;
	/**
	 * Timestamp of the message generation.
	 */
	public long timestamp = System.currentTimeMillis();
	/**
	 * Priority of the message.
	 */
	public byte priority = 0x00;

	public String toString() {
		// getType is used as an array index, so every type needs a name entry.
		return "MSG: type=" + MessageTypes.MESSAGE_TYPE_NAMES[getType()] + ", id=" + this.messageId;
	}
}
