package unnamed;

import java.util.Vector;

/** The contacts (ProfileItem), in memory and in RMS. */
public final class ContactManager {
	private static final ItemComparator BY_NAME = new ItemComparator() {
		public final int compare(Object a, Object b) {
			ProfileItem x = (ProfileItem) a;
			ProfileItem y = (ProfileItem) b;
			// Names compare ignoring case, with null as empty; equal names are ordered by mobile.
			int result = text(x.getName()).toLowerCase().compareTo(text(y.getName()).toLowerCase());
			return result != 0 ? result : text(x.getMobile()).compareTo(text(y.getMobile()));
		}
	};

	private StoreManager store;
	private Vector contacts = new Vector();
	private ListListener listener;

	public ContactManager(StoreManager store) throws ChainedException {
		this.store = store;

		Persistable[] records = store.getAllRecords(new ProfileItem());
		// A null result from the store counts as no contacts.
		for (int i = 0; records != null && i < records.length; i++) {
			contacts.addElement(records[i]);
		}
	}

	private static String text(String s) {
		return s == null ? "" : s;
	}

	public final void setListener(ListListener listener) {
		this.listener = listener;
	}

	// the contacts sorted by name
	public final synchronized ProfileItem[] getContacts() {
		// A new sorted array on each call; changing it does not touch the held contacts.
		SortedList sorted = new SortedList(BY_NAME);
		for (int i = 0; i < contacts.size(); i++) {
			sorted.insert(contacts.elementAt(i));
		}

		ProfileItem[] result = new ProfileItem[sorted.size()];
		for (int i = 0; i < result.length; i++) {
			result[i] = (ProfileItem) sorted.get(i);
		}
		return result;
	}

	// the contact with the same digits in its number, or null
	public final synchronized ProfileItem findContact(String mobile) {
		String digits = TimeFormat.digitsOnly(mobile);
		// Numbers compare by their digits only; an empty or null result matches no contact.
		if (digits == null || digits.length() == 0) {
			return null;
		}

		for (int i = 0; i < contacts.size(); i++) {
			ProfileItem c = (ProfileItem) contacts.elementAt(i);
			if (digits.equals(TimeFormat.digitsOnly(c.getMobile()))) {
				return c;
			}
		}
		return null;
	}

	public final String findName(String mobile) {
		ProfileItem c = findContact(mobile);
		return c == null ? null : c.getName();
	}

	// the contact's name, or the number itself
	public final String getDisplayName(String number) {
		String name = findName(number);
		return name == null ? number : name;
	}

	public final void addContact(ProfileItem contact) {
		synchronized (this) {
			contacts.addElement(contact);
			save(contact);
		}
		// The listener runs after the lock is released, so it never runs while this manager's lock
		// is held.
		fireChanged();
	}

	public final void updateContact(ProfileItem contact) {
		synchronized (this) {
			save(contact);
		}
		fireChanged();
	}

	// contacts sent by the server
	public final void updateStatuses(StatusMessage[] messages) {
		synchronized (this) {
			for (int i = 0; i < messages.length; i++) {
				StatusMessage m = messages[i];
				// kept under the digits only, as the contact screen saves a number
				m.mobile = TimeFormat.digitsOnly(m.mobile);
				ProfileItem c = findContact(m.mobile);

				if (c == null) {
					c = new ProfileItem();
					contacts.addElement(c);
				} else {
					// the number may be written differently: drop the record under the old key
					try {
						store.deleteRecord(c);
					} catch (ChainedException e) {
						Log.error("Unable to replace contact", e);
					}
					// A missing name or email keeps the saved contact's value.
					if (m.name == null) {
						m.name = c.getName();
					}
					if (m.email == null) {
						m.email = c.getEmail();
					}
				}

				c.data = m;
				save(c);
			}
		}
		fireChanged();
	}

	public final void handle(StatusMessage m) {
		updateStatuses(new StatusMessage[] { m });
	}

	private void save(ProfileItem contact) {
		try {
			store.addRecord(contact);
		} catch (ChainedException e) {
			Log.error("Unable to save contact", e);
		}
	}

	private void fireChanged() {
		// Read once into a local, so a concurrent setListener cannot change it between the check
		// and the call.
		ListListener l = listener;
		if (l != null) {
			l.onListChanged(null, null);
		}
	}
}
