package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

// Acknowledges handled messages and remembers their ids (kept in RMS), so that
// a message the server resends after a lost ACK is not handled twice.
public final class SessionHandler {
	private static final int MAX_HANDLED = 64;
	private static final long RECORD_ID = 1;

	private StoreManager store;
	private Vector handled = new Vector(); // Long ids, oldest first
	private Vector pending = new Vector(); // given to the dispatcher, not acknowledged yet
	ConnectionManager connection;

	public SessionHandler(StoreManager store, MessageProtocol protocol) {
		this.store = store;
		try {
			BinaryRecord r = (BinaryRecord) store.findRecord(new BinaryRecord(RECORD_ID, new byte[0]));
			if (r != null) {
				DataInputStream in = new DataInputStream(new ByteArrayInputStream(r.data));
				// Each id takes 8 bytes, so a 24-byte record loads 3 ids. A tail shorter than 8
				// bytes is dropped by the integer division.
				for (int i = r.data.length / 8; i > 0; i--) {
					handled.addElement(new Long(in.readLong()));
				}
			}
		} catch (Throwable t) {
			// Ids read before a failure stay in the list, and the handler is still built.
			Log.error("Unable to load the handled message ids", t);
		}
	}

	public final void acknowledge(long messageId) {
		// The id is remembered, and saved, before the ACK goes out, so a resend that arrives after
		// the ACK is already known.
		remember(messageId);

		AckMessage ack = new AckMessage();
		// The ACK carries the message id in receivedTime.
		ack.receivedTime = messageId;
		if (connection != null) {
			connection.sendNow(ack);
		}
	}

	final synchronized boolean isHandled(long messageId) {
		return handled.contains(new Long(messageId));
	}

	// Marks a message as being handled; false when it already is
	final synchronized boolean begin(long messageId) {
		Long id = new Long(messageId);
		// An id is pending from begin until remember removes it. While it is pending, a second
		// begin for it is refused.
		if (pending.contains(id)) {
			return false;
		}
		pending.addElement(id);
		return true;
	}

	private synchronized void remember(long messageId) {
		Long id = new Long(messageId);
		pending.removeElement(id);
		if (handled.contains(id)) {
			return;
		}
		handled.addElement(id);
		// Only the newest 64 ids are kept. The 65th drops the oldest, and a resend of that one is
		// no longer recognised.
		if (handled.size() > MAX_HANDLED) {
			handled.removeElementAt(0);
		}

		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			// The whole list is written again, 8 bytes per id and oldest first, which is the
			// layout the constructor reads back.
			for (int i = 0; i < handled.size(); i++) {
				out.writeLong(((Long) handled.elementAt(i)).longValue());
			}
			out.close();
			store.addRecord(new BinaryRecord(RECORD_ID, bytes.toByteArray()));
		} catch (Throwable t) {
			Log.error("Unable to save the handled message ids", t);
		}
	}
}
