/*
 * Keeps a bounded list of recent log entries as a single persisted record under a fixed key,
 * writing it to storage after each entry.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;

public final class LogHistory extends Persistable {
	private Vector entries = new Vector();
	// vector of ShortTextRecords
	
	private boolean saving = false;

	public final String getKey() {
		return "LogHistorySingletonID";
	}

	/**
	 * Drops oldest entries until there is room, e.g. with the default limit of 20 and 20 entries
	 * one is removed before adding.
	 */
	private synchronized void addEntry(ShortTextRecord entry) {
		int limit = Config.getInt("Log.RMSHistory.size", 20);

		while (entries.size() >= limit) {
			entries.removeElementAt(0);
		}

		entries.addElement(entry);
	}

	// Application Logs stores in {@link LogHistory}, encapsulated in {@link ShortTextRecord}
	public final void log(long date, int level, String tag, String msg) {
		addEntry(new ShortTextRecord(date, level, tag, msg));
		save();
	}

	public final void writeTo(DataOutputStream dos) throws IOException {
		Persistable.writeList(dos, entries);
	}

	public final void readFrom(DataInputStream dis) throws IOException {
		entries = Persistable.readList(dis, new ShortTextRecord());
	}

	private synchronized void save() {
		// A log call on the same thread while the record is being written returns here instead of
		// saving again.
		if (saving) {
			return;
		}
		try {
			saving = true;
			App.getStoreManager().addRecord(this);
		} catch (ChainedException e) {
			App.getDisplayController().showAlert(Messages.get("Error"),
					Messages.get("Error.LogSaveError"), AlertType.ERROR, Alert.FOREVER);
		} finally {
			saving = false;
		}
	}
}
