package unnamed;

import static org.junit.Assert.*;

import java.util.Arrays;

import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.Test;

// The rules the start rests on: settings and texts read from their resources, records kept by key.
public class StoreTest {
	@BeforeClass
	public static void start() throws Exception {
		Phone.start();
		// Starting the app first gives App its store manager and loaded resources.
		Phone.waitForScreen(RegisterScreen.class);
	}

	@Test
	public void configAndMessagesAreParsed() {
		// The config resource of the tests holds the same port as Peer.PORT.
		assertEquals(19090, Config.getInt("Comm.nioport", 0));
		assertEquals(7, Config.getInt("no.such.key", 7));
		assertTrue(Config.getBoolean("FreeCalling.enable"));
		assertFalse(Config.getBoolean("no.such.key"));
		assertEquals("Save", Messages.get("Command.Save"));
		// A missing key comes back as the key itself.
		assertEquals("Missing.Key", Messages.get("Missing.Key"));
		assertTrue(Messages.format("Error.SMSNotSupported", new Object[] {"PhoneX"}).indexOf("PhoneX") >= 0);
	}

	@Test
	public void recordsAreAddedReplacedFoundAndDeletedByKey() throws Exception {
		StoreManager store = App.getStoreManager();
		store.addRecord(new BlobRecord(1, new byte[] {1}));
		store.addRecord(new BlobRecord(2, new byte[] {2}));
		// Same key 1 as the first record, so it replaces that record and the count stays at two.
		store.addRecord(new BlobRecord(1, new byte[] {3}));
		assertEquals(2, store.getAllRecords(new BlobRecord()).length);
		// Records are found by key alone; the probe's null data plays no part.
		assertArrayEquals(new byte[] {3}, ((BlobRecord) store.findRecord(new BlobRecord(1, null))).data);

		// deleteRecord returns the deleted record, non-null here because key 1 exists.
		assertNotNull(store.deleteRecord(new BlobRecord(1, null)));
		assertNull(store.findRecord(new BlobRecord(1, null)));
		assertEquals(1, store.getAllRecords(new BlobRecord()).length);

		// Removes every record of the class.
		store.deleteStore(new BlobRecord());
		assertEquals(0, store.getAllRecords(new BlobRecord()).length);
	}

	@Test
	public void eachRecordClassHasAStoreNamedAfterIt() throws Exception {
		App.getStoreManager().addRecord(new CallRecord());
		App.saveSettings();
		// Each store is named after the record's simple class name.
		assertTrue(Arrays.asList(RecordStore.listRecordStores()).containsAll(Arrays.asList("CallRecord", "SettingsRecord")));
	}
}
