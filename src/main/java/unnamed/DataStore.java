package unnamed;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/** The records of one Persistable class in one record store, keyed by getKey(). */
public final class DataStore {
	private String className;
	private RecordStore rs;
	// key -> record id (Integer)
	private Hashtable ids = new Hashtable();

	public DataStore(String className, RecordStore rs) throws ChainedException {
		this.className = className;
		this.rs = rs;

		// The key index is rebuilt from every record at open; a record that fails to read aborts
		// the open.
		int[] recordIds = recordIds();
		try {
			for (int i = 0; i < recordIds.length; i++) {
				String key = read(recordIds[i]).getKey();
				// Records with a null key are not indexed and can never be found, replaced or
				// deleted by key.
				if (key != null) {
					ids.put(key, new Integer(recordIds[i]));
				}
			}
		} catch (Exception e) {
			throw new ChainedException("open " + className + " failed", e);
		}
	}

	// stores the record, replacing the one with the same key; true when added as new
	public synchronized boolean add(Persistable r) throws ChainedException {
		try {
			byte[] data = r.toBytes();
			String key = r.getKey();
			// A null key always adds a new record.
			Integer id = (key == null) ? null : (Integer) ids.get(key);

			if (id != null) {
				// setRecord keeps the record id, so a replaced record keeps its place in getAll.
				rs.setRecord(id.intValue(), data, 0, data.length);
				return false;
			}

			int newId = rs.addRecord(data, 0, data.length);
			if (key != null) {
				ids.put(key, new Integer(newId));
			}
			return true;
		} catch (Exception e) {
			throw new ChainedException("add to " + className + " failed", e);
		}
	}

	// the stored record with r's key, or null
	public synchronized Persistable find(Persistable r) throws ChainedException {
		String key = r.getKey();
		Integer id = (key == null) ? null : (Integer) ids.get(key);
		if (id == null) {
			return null;
		}

		try {
			return read(id.intValue());
		} catch (Exception e) {
			throw new ChainedException("read from " + className + " failed", e);
		}
	}

	// deletes the record with r's key; returns it, or null
	public synchronized Persistable delete(Persistable r) throws ChainedException {
		String key = r.getKey();
		Integer id = (key == null) ? null : (Integer) ids.remove(key);
		if (id == null) {
			return null;
		}

		try {
			Persistable stored = read(id.intValue());
			rs.deleteRecord(id.intValue());
			return stored;
		} catch (Exception e) {
			throw new ChainedException("delete from " + className + " failed", e);
		}
	}

	// all records, oldest first
	public synchronized Persistable[] getAll() throws ChainedException {
		try {
			int[] recordIds = recordIds();
			Persistable[] result = new Persistable[recordIds.length];
			for (int i = 0; i < recordIds.length; i++) {
				result[i] = read(recordIds[i]);
			}
			return result;
		} catch (Exception e) {
			throw new ChainedException("read " + className + " failed", e);
		}
	}

	public synchronized void close() throws ChainedException {
		try {
			rs.closeRecordStore();
		} catch (RecordStoreException e) {
			throw new ChainedException("close " + className + " failed", e);
		}
	}

	// the ids of the existing records in ascending order
	private int[] recordIds() throws ChainedException {
		try {
			Vector found = new Vector();
			// Ids run from 1 to getNextRecordID() - 1, and deleted ids throw and are skipped: with
			// next 5 and record 2 deleted, this gives {1, 3, 4}.
			int next = rs.getNextRecordID();
			for (int id = 1; id < next; id++) {
				try {
					rs.getRecordSize(id);
					found.addElement(new Integer(id));
				} catch (InvalidRecordIDException deleted) {
				}
			}

			int[] result = new int[found.size()];
			for (int i = 0; i < result.length; i++) {
				result[i] = ((Integer) found.elementAt(i)).intValue();
			}
			return result;
		} catch (RecordStoreException e) {
			throw new ChainedException("list " + className + " failed", e);
		}
	}

	private Persistable read(int id) throws Exception {
		// className must name a Persistable with a public no-argument constructor; each read
		// creates a new one.
		Persistable r = (Persistable) Class.forName(className).newInstance();
		r.fromBytes(rs.getRecord(id));
		return r;
	}
}
