/*
 * Maps each persistable class to its own record store, keyed by the class's full name, and caches
 * the open DataStore wrappers. Record store names drop the package prefix, e.g. a class named
 * unnamed.LogHistory uses the store "LogHistory". Static helpers close or delete every record
 * store the suite has.
 */
package unnamed;

import java.util.Hashtable;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotOpenException;

public final class StoreManager {
	private Hashtable stores = new Hashtable();
	private String prefix = "unnamed.";

	public StoreManager() throws ChainedException {
		// Without a package in the class name there is no prefix, so nothing is stripped.
		if (getClass().getName().indexOf(".") == -1) {
			prefix = "";
		}

		// Get record stores
		String[] storeNames = RecordStore.listRecordStores();
		int i = 0;
		while (storeNames != null && i < storeNames.length) {
			// Existing stores are opened eagerly, so their full names are cached before first use.
			openStore(prefix + storeNames[i]);
			i++;
		}
	}

	public final boolean addRecord(Persistable record) throws ChainedException {
		return getStore(record).add(
				record);
	}

	// One class, one record store
	public final Persistable findRecord(Persistable record) throws ChainedException {
		return getStore(record).find(
				record);
	}

	public final Persistable deleteRecord(Persistable record) throws ChainedException {
		return getStore(record).delete(record);
	}

	public final Persistable[] getAllRecords(Persistable record) throws ChainedException {
		return getStore(record).getAll();
	}

	/**
	 * Closes and deletes the class's store, then opens a new empty one in its place.
	 */
	public final void deleteStore(Persistable record) throws ChainedException {
		removeStore(record);
		getStore(record);
	}

	private DataStore getStore(Persistable record)
			throws ChainedException {
		String name;
		// Holding the lock across the lookup and the open means concurrent getStore calls for one
		// class open its store only once.
		synchronized (stores) {
			name = record.getClass().getName();
			DataStore dstore;

			if ((dstore = (DataStore) stores
					.get(name)) == null) {
				dstore = openStore(name);
			}

			return dstore;
		}
	}

	private void removeStore(Persistable record)
			throws ChainedException {
		try {
			getStore(record).close();
			String name = record.getClass().getName();
			stores.remove(name);
			RecordStore.deleteRecordStore(name.substring(prefix.length()));
		} catch (Throwable throwable) {
			throw new ChainedException("delete store failed", throwable);
		}
	}

	private DataStore openStore(String name)
			throws ChainedException {
		try {
			DataStore dstore;

			RecordStore rs = RecordStore.openRecordStore(name
					.substring(prefix.length()), true);

			dstore = new DataStore(name, rs);
			stores.put(name, dstore);
			return dstore;
		} catch (Throwable t) {
			throw new ChainedException("open store failed", t);
		}
	}

	private static void closeStores(boolean deleteStores) {
		// List all the record stores and close them all
		String[] storeNames = RecordStore.listRecordStores();

		for (int i = 0; storeNames != null && i < storeNames.length; i++) {
			try {
				// N.B. we have to open to be able to close
				RecordStore rs = RecordStore.openRecordStore(storeNames[i],
						true);

				// MIDP keeps a record store open until it is closed as many times as it was
				// opened, so closing repeats until RecordStoreNotOpenException shows it is fully
				// closed; only then is it deleted when requested.
				while (true) {
					rs.closeRecordStore();
				}
			} catch (RecordStoreNotOpenException ok) {
				if (deleteStores) {
					try {
						RecordStore.deleteRecordStore(storeNames[i]);
					} catch (RecordStoreException ignore) {
					}
				}
			} catch (RecordStoreException ignore) {

			}
		}
	}

	public static void deleteAll() {
		closeStores(true);
	}

	public final void closeAll() {
		closeStores(false);
	}
}
