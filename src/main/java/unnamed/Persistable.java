package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

public abstract class Persistable {

	/**
	 * Returns the key of the item in its store, null for none.
	 * 
	 * @return item key
	 */
	public abstract String getKey();

	/**
	 * Writes the item to the stream.
	 * 
	 * @param out stream
	 * @throws java.io.IOException on write error
	 */
	public abstract void writeTo(DataOutputStream out) throws IOException;

	/**
	 * Reads the item from the stream.
	 * 
	 * @param in stream
	 * @throws java.io.IOException on read error
	 */
	public abstract void readFrom(DataInputStream in) throws IOException;

	/**
	 * Writes a string to the stream.
	 * 
	 * @param out output stream
	 * @param s string to write 
	 * @throws java.io.IOException on write problem.
	 */
	public static void writeString(final DataOutputStream out, final String s) throws IOException {
		// null is written as an empty string
		out.writeUTF(s == null ? "" : s);
	}

	/**
	 * Reads a string from the stream.
	 *
	 * @param in input stream
	 * @return the read string, null for an empty one
	 * @throws java.io.IOException on read problem
	 */
	public static String readString(DataInputStream in) throws IOException {
		String result = in.readUTF();
		if ("".equals(result)) {
			result = null;
		}

		return result;
	}

	/**
	 * Writes a list of Persistable items to the stream.
	 * 
	 * @param out output stream
	 * @param items items to write
	 * @throws java.io.IOException on write problem
	 */
	public static void writeList(DataOutputStream out, Vector items) throws IOException {
		final int size = items.size();
		// The count is written first, so readList knows how many items follow; zero gives an empty
		// list.
		out.writeInt(size); // to handle empty vector
		for (int i = 0; i < size; i++) {
			((Persistable)items.elementAt(i)).writeTo(out);
		}
	}

	/**
	 * Reads a list of Persistable items from the stream.
	 * 
	 * @param in input stream
	 * @param item prototype whose class is instantiated for each element
	 * @return vector of items
	 * @throws java.io.IOException on read problem
	 */
	public static Vector readList(DataInputStream in, Persistable item) throws IOException {
		final int size = in.readInt();
		// Rejects a negative count instead of returning an empty list.
		if (size < 0) {
			throw new IOException("Invalid list size: " + size);
		}
		final Vector result = new Vector();

		try {
			Persistable i;
			for (int n = 0; n < size; ++n) {
				// Each element is created from the prototype's class, which needs a public
				// no-argument constructor.
				i = (Persistable) item.getClass().newInstance();
				i.readFrom(in);
				result.addElement(i);
			}
		} catch (Throwable t) {
			// Any failure, including a bad cast or an instantiation error, becomes an IOException.
			// Only the message is kept, not the cause.
			throw new IOException(t.getMessage());
		}

		return result;
	}

	/*
	 * Returns the item serialized as a byte array.
	 */
	public final byte[] toBytes() throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bos);
		this.writeTo(dos);
		// Closing flushes the data stream before the bytes are taken.
		dos.close();

		return bos.toByteArray();
	}

	/*
	 * Loads the item from the byte array.
	 */
	public final void fromBytes(byte[] data) throws IOException {
		ByteArrayInputStream bis = new ByteArrayInputStream(data);
		DataInputStream dis = new DataInputStream(bis);
		this.readFrom(dis);
		dis.close();
	}
}
