package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;

// This class manages received and outbound messages.

public final class MessageManager {
    /**
     * Cache of every loaded message, newest first; the list view holds only the entries that match
     * the filter.
     */
    private Vector messages = new Vector();
    private StoreManager store;
    private MessageList listView;
    public String filter = null;

    // Initializes the message manager.
    public MessageManager(StoreManager store2) throws ChainedException {
        store = store2;

        // Load this contact's messages
        Persistable[] records = store.getAllRecords(new Message3());
        // Each record goes in at index 0, so the cache holds them in the reverse of the store's
        // order.
        for (int i = 0; ((records != null) && (i < records.length)); i++) {
            Message3 msg = (Message3) records[i];
            messages.insertElementAt(msg, 0);
        }
    }
    
    /**
     * Must run before any other method that uses listView; setFilter(null) fills the view with the
     * whole cache.
     */
    public final void attachView(MessageList list) {
        listView = list;
        setFilter(null);
    }

    private boolean matchesFilter(Message3 message) {
        // A null filter matches everything; otherwise only an exact address match counts.
        return (filter == null) || filter.equals(message.getAddress());
    }

    public final void setFilter(String newFilter) {
        filter = newFilter;
        // Notifications are paused during the rebuild, so observers get one fireChanged at the
        // end.
        listView.setNotifications(false);
        listView.removeAllElements();

        for (int i = 0, len = messages.size(); i < len; i++) {
            Message3 message = (Message3) messages.elementAt(i);

            if (matchesFilter(message)) {
                listView.addElement(message);
            }
        }

        listView.setNotifications(true);
        listView.fireChanged();
    }

    public final boolean saveMessage(Message3 message, boolean alreadyRead) {
        boolean newMessage = false;

        try {
            // contains compares with equals, so an already cached message is saved again but not
            // inserted twice.
            if (!messages.contains(message)) {
                messages.insertElementAt(message, 0);
            }

            // Set before the store write below, so the stored copy carries status 1.
            if (alreadyRead) {
                message.status = 1;
            }

            // Save the message to the database
            store.addRecord(message);
        } catch (ChainedException ce) {
            // Problem adding, just log it
            Log.error("error saving message", ce);
        }

        // Add the record to the list
        if (matchesFilter(message)) {
            // Runs even if the store write failed, so the view can show a message the database
            // does not have.
            int loc = listView.indexOf(message);

            // See if it's current in the cached list of messages
            if (loc == -1) {
                // Add the message to the index
                listView.insertElementAt(message, 0);
                // True only when the message is newly added to the view; a cached message that was
                // not yet shown also counts.
                newMessage = true;
            } else {
                // Tell the list to update it's view
                listView.fireItemChanged(loc);
            }
        }

        return newMessage;
    }

    // Deletes a record.
    public final void deleteMessage(Message3 message) {
        try {
            // Removed from the cache first, so a failed store delete still leaves the message out
            // of the cache and the view.
            messages.removeElement(message);
            store.deleteRecord(message);
        } catch (ChainedException ce) {
            // Problem deleting from database, just remove it from the list
            Log.error("error deleting message", ce);
        }

        // Remove the message from display
        int loc = listView.indexOf(message);

        // When the last message under a filter is deleted, the filter is cleared and all messages
        // are shown.
        if (loc >= 0) {
            listView.removeElementAt(loc);

            // Remove the filter if nothing is visible anymore
            if ((filter != null) && listView.isEmpty()) {
                setFilter(null);
            }
        }
    }

    public final void markRead(Message3 message) {
        // Only status -1 changes, to -2; any other status is left as is and nothing is saved.
        if (message.status == -1) {
            message.status = -2;

            try {
                store.addRecord(message);
            } catch (ChainedException ce) {
                Log.error("Unable to mark message as read", ce);
            }

            // Update the display
            int loc = listView.indexOf(message);

            if (loc >= 0) {
                listView.fireItemChanged(loc);
            }
        }
    }

    /**
     * Saves and redraws the message with whatever status the caller set, without checking it.
     */
    public final void markReadSilently(Message3 message) {
        try {
            store.addRecord(message);
        } catch (ChainedException ce) {
            Log.error("Unable to mark message as read", ce);
        }

        // Update the display
        int loc = listView.indexOf(message);

        if (loc >= 0) {
            listView.fireItemChanged(loc);
        }
    }

    public final void receiveMessage(FlaggedRecord msg) {
        // The new message is keyed by messageId; the store lookup below uses that key to spot
        // duplicates.
        Message3 view = new Message3(msg.messageId);
        view.content = msg;
        view.status = -1;

        try {
            // A duplicate returns early: no view insert and no incoming-message notice.
            if (null != store.findRecord(view)) {
                // This is a duplicate message, discard
                return;
            }

            // Add the record to the database
            store.addRecord(view);

            // Add the message to the cache
            messages.insertElementAt(view, 0);
        } catch (ChainedException ce) {
            // Problem adding, just log it
            Log.error("error saving new message", ce);
        }

        // Runs even if the store write failed, in which case the message is in the view but not in
        // the cache.
        if (matchesFilter(view)) {
            // Insert the element at the start of the list
            listView.insertElementAt(view, 0);
        }

        App.getDisplayController().handleIncomingMessage();
        // Only messages carrying flag 2 pass their extra data to showAdverts.
        if (msg.hasFlag((byte) 2)) {
            App.getDisplayController().showAdverts(msg.extra);
        }
    }

    public final void updateStatus(ByteMessage ack) {
        Message3 spec = new Message3(ack.receivedTime);
        try {
            // Get the message from the database
            Message3 view = (Message3) store.findRecord(spec);
            // An acknowledgement for an unknown message is ignored.
            if (view == null) {
                return;
            } // Message doesn't exist, bail
            // the listed instance, so that its row shows the new status
            view = (Message3) messages.elementAt(messages.indexOf(view));

            // Update the record with the new status
            byte statusValue = ack.value;
            // The acknowledged value replaces the status as is.
            view.status = statusValue;

            // Save the record with the new status
            store.addRecord(view);

            int loc = listView.indexOf(view);

            if (loc >= 0) {
                listView.fireItemChanged(loc);
            }

            // Offer to send the message via SMS instead
            if ((statusValue == 4) && App.isSmsSupported() && App.getDisplayController().showAlert(Messages.get("Confirm"),
                                                                                  Messages.format("Confirm.SendViaSms",
                                                                                                       new Object[] {
                                                                                                           view.getAddress()
                                                                                                       }),
                                                                                  AlertType.CONFIRMATION, Alert.FOREVER)) {
                // Reached only for status 4, on devices with SMS, after the user confirms.
                sendViralSms(view);
            }
        } catch (ChainedException ce) {
            Log.error("error updating outbound message status", ce);
        }
    }

    public final void sendViralSms(Message3 message) {
        try {
            // Send the SMS message to the recipient
            String text = message.getText();
            // The configured notice is appended to the message text.
            String smsText = text + Config.getString("viral.notify");

            // If sending throws, the status change and store write below are skipped, but the row
            // is still redrawn.
            sendSms(message.getAddress(), smsText);

            // Mark messae as sent
            message.status = 6;

            // Save the updated status
            store.addRecord(message);
        } catch (ChainedException ce) {
            Log.error("error updating outbound sms message status", ce);
        }

        // Update the display
        int loc = listView.indexOf(message);

        if (loc >= 0) {
            listView.fireItemChanged(loc);
        }
    }

    public final void sendSmsNotification(Message3 message) {
        try {
            // Send the SMS message to the recipient
            String smsText = Messages.get("SmsNotification") + Config.getString("viral.notify");
            // A failed send leaves the status unchanged, as in sendViralSms.
            sendSms(message.getAddress(), smsText);

            // Mark messae as sent
            message.status = 6;

            // Save the updated status
            store.addRecord(message);
        } catch (ChainedException ce) {
            Log.error("error updating outbound sms notify status", ce);
        }

        // Update the display
        int loc = listView.indexOf(message);

        if (loc >= 0) {
            listView.fireItemChanged(loc);
        }
    }

    // Sends the provided text message to the specified number.
    private static void sendSms(String dest, String text) throws ChainedException {
        // Catching Throwable turns every failure, runtime errors included, into a ChainedException
        // for the caller.
        try {
            // Open an SMS sender
            SmsConnection sender = new SmsConnection(dest);

            try {
                // Send the message
                sender.send(text);
            } finally {
                // Closing in finally releases the connection even when send throws.
                sender.close();
            }
        } catch (Throwable t) {
            // Sending failed: the caller keeps the message's status
            throw new ChainedException("Error sending SMS", t);
        }
    }

    // Purges all inactive messages from this contact's messages.
    public final void purgeInactive() {
        // Remove all inactive messages from the list
        for (int i = 0, len = listView.size(); i < len; i++) {
            // Walks the view, not the cache, so only messages visible under the current filter are
            // purged. The view is not changed inside the loop; setFilter rebuilds it afterwards.
            Message3 msg = (Message3) listView.elementAt(i);

            // Remove the message container if it's not active
            if (!msg.isActive()) {
                // Attempt to delete the message
                try {
                    messages.removeElement(msg);
                    store.deleteRecord(msg);
                } catch (ChainedException ce) {
                    // Problem deleting from database, just log it
                    Log.error("error deleting message", ce);
                }
            }
        }

        // Remove the filter
        setFilter(null);
    }
}
