package unnamed;

import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Image;

// This class handles adding and clearing call destinations and alerting the
// user when those destinations call the user.

public final class CallHistoryController {
    private StoreManager store;
    private MessageList view;
    private ListListener listener = null;

    // Initializes the call destination manager.
    public CallHistoryController(StoreManager store2) throws ChainedException {
        store = store2;
    }

    /**
     * Call this before handleIncomingCall, replaceHistory or reload: they use view and listener,
     * which start out null.
     */
    public final void attach(MessageList view2, ListListener listener2) {
        view = view2;
        listener = listener2;
        reload();
    }

    // Shows the user an alert indicating the named peer just dialed.
    public final void handleIncomingCall(Address profile) {
        // Get the call record from the external number
        CallRecord record = toRecord(profile);

        // Save the record to the database
        saveRecord(record);

        // Flagged records are not prompted for
        boolean instantDial = record.isFlagged();

        // Set when the user responds to the alert
        boolean[] acceptCall = {false};

        // Format the alert message
        String message = Messages.format("IncomingCall.Message",
                                              new String[] {
                                                  record.getTitle(),
                                                  record.getNumber()
                                              });

        // Show the alert
        int timeout = Config.getInt("Alert.timeout", 15000);
        Image icon = Images.load(record.getIconPath());
        // Flagged records skip the display controller's incoming-call hook and, below, are dialled
        // back without asking.
        if (!instantDial) {
            App.getDisplayController().handleIncomingCall();
        }

        // When instantDial is true, short-circuiting means the alert is never shown. A false
        // result uses acceptCall[0] to tell an unanswered alert from a rejected one.
        if (instantDial || App.getDisplayController().showAlertWithResult(Messages.get("IncomingCall.Title"), message,
                                                  AlertType.CONFIRMATION, timeout, acceptCall, icon)) {
            // Call the peer back at once if flagged, else if the user agrees to do so
            CallUtils.callNumber(record.getNumber(), true);
        } else if (!acceptCall[0]) {
            // The alert was not answered, flag the record and save it
            record.setFlagged(true);
            // Saved a second time so the flag set just above is stored; the first save ran before
            // the flag was set.
            saveRecord(record);
            // Event code 2 marks an unanswered alert and code 3 a rejection; the two branches must
            // keep them apart.
            CallUtils.dialEvent(record.getNumber(), (byte) 2);
        } else {
            // The user rejected the call
            CallUtils.dialEvent(record.getNumber(), (byte) 3);
        }
        // Runs on every path so the list shows the saved record and any new flag.
        reload();
    }

    // Replaces the call history with the given addresses.
    public final void replaceHistory(Address[] profiles) {
        // A failed clear is only logged, so saving goes on even if the old records remain. A null
        // array throws in the loop below.
        clearHistory();
        for (int i = 0; i < profiles.length; i++) {
            saveRecord(toRecord(profiles[i]));
        }

        // The listener is told before the view is rebuilt, with null for both arguments.
        listener.onListChanged(null, null);
        reload();
    }

    /**
     * The record holds the given Address object itself, so later changes to that object show in
     * the record.
     */
    private static CallRecord toRecord(Address profile) {
        CallRecord record = new CallRecord();
        record.profile = profile;
        return record;
    }

    // Reloads the call list from the database.
    public final void reload() {
        try {
            // Notifications are off while the list is rebuilt, so observers get one fireChanged at
            // the end instead of one per element.
            view.setNotifications(false);
            view.removeAllElements();
            Persistable[] records = store.getAllRecords(new CallRecord());
            // A null result from the store is treated as an empty history.
            for (int i = 0; records != null && i < records.length; i++) {
                // Stick the record in the list
                CallRecord record = (CallRecord) records[i];
                view.addElement(record);
            }
            view.setNotifications(true);
            view.fireChanged();
        } catch (ChainedException ce) {
            // Problem, just log it
            Log.error("Unable to reload call history", ce);
        }
    }

    // Clears the entire call history.
    private void clearHistory() {
        try {
            store.deleteStore(new CallRecord());
        } catch (ChainedException ce) {
            Log.error("Unable to clear call history", ce);
        }
    }

    // Adds an entry for the specified call destination.
    public final void saveRecord(CallRecord record) {
        // Failures are only logged; callers cannot tell whether the record was stored.
        try {
            // Write the record
            store.addRecord(record);
        } catch (ChainedException ce) {
            Log.error("Error saving call destination", ce);
        }
    }
}
