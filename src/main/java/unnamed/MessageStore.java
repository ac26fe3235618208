package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

// The outbound queue: each message is kept in RMS until the server's ACK names it.
public final class MessageStore {
	private StoreManager store;
	private MessageProtocol protocol;

	public MessageStore(StoreManager store, MessageProtocol protocol) {
		this.store = store;
		this.protocol = protocol;
	}

	public final synchronized void add(Message m) throws ChainedException, IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		// the reference id is not part of the body
		out.writeLong(m.receivedTime);
		out.write(protocol.toBytes(m));
		out.close();
		// The record key is messageId, which remove and list rely on.
		store.addRecord(new BlobRecord(m.messageId, bytes.toByteArray()));
	}

	public final synchronized void remove(long messageId) throws ChainedException {
		// Only the key matters for deletion, so an empty body is enough.
		store.deleteRecord(new BlobRecord(messageId, new byte[0]));
	}

	// Returns the kept messages, oldest first
	public final synchronized Vector list() throws ChainedException {
		Persistable[] records = store.getAllRecords(new BlobRecord());
		Vector result = new Vector();
		for (int i = 0; records != null && i < records.length; i++) {
			BlobRecord r = (BlobRecord) records[i];
			try {
				DataInputStream in = new DataInputStream(new ByteArrayInputStream(r.data));
				long reference = in.readLong();
				Message m = protocol.readMessage(in);
				m.messageId = Long.parseLong(r.getKey());
				m.receivedTime = reference;

				int n = result.size();
				while (n > 0 && ((Message) result.elementAt(n - 1)).messageId > m.messageId) n--;
				result.insertElementAt(m, n);
			} catch (IOException e) {
				// An unreadable record is deleted so it can't break every later list.
				Log.error("Dropping unreadable outbound message " + r.getKey(), e);
				store.deleteRecord(r);
			}
		}
		return result;
	}
}
