/*
 * Runs a background thread that takes inbound messages from a queue and routes each by its
 * concrete type to the call history, message or contact handlers. Messages marked Acknowledgeable
 * are then acknowledged to the session by their id.
 */
package unnamed;

public final class MessageDispatcher {
	private MessageQueue queue;
	private Thread thread;

	private MessageManager messageManager;
	private CallHistoryController callHistoryController;
	private ContactManager contactManager;
	private SessionHandler sessionHandler;

	public MessageDispatcher(MessageQueue queue, SessionHandler sessionHandler,
			CallHistoryController callHistoryController, MessageManager messageManager,
			ContactManager contactManager) {

		this.queue = queue;
		this.callHistoryController = callHistoryController;
		this.messageManager = messageManager;
		this.contactManager = contactManager;
		this.sessionHandler = sessionHandler;
	}

	public final void start() {
		class DispatchRunnable implements Runnable {
			private final MessageDispatcher dispatcher;

			public final void run() {
				MessageDispatcher.runDispatchLoop(dispatcher);
			}

			DispatchRunnable() {
				dispatcher = MessageDispatcher.this;
			}
		}

		thread = new Thread(
				new DispatchRunnable(), "DispatcherThread");

		thread.start();
	}

	private void dispatchLoop() {
		// The loop keeps running only while the executing thread is the one stored by start;
		// giving thread another value ends it after the current message.
		while (Thread.currentThread() == thread) {
			try {
				Log.info("Waiting for inbound message...");
				Message m = queue.poll(0);
				Log.info("Processing inbound message: " + m);

				if (m instanceof Address) {
					callHistoryController.handleIncomingCall((Address) m);
				} else if (m instanceof EntryListMessage) {
					callHistoryController.replaceHistory(((EntryListMessage) m).entries);
				} else if (m instanceof ByteMessage) {
					messageManager.updateStatus((ByteMessage) m);
				} else if (m instanceof FlaggedRecord) {
					messageManager.receiveMessage((FlaggedRecord) m);
				} else if (m instanceof StatusMessage) {
					contactManager.updateStatuses(new StatusMessage[] { (StatusMessage) m });
				} else if (m instanceof StatusMessage) {
					contactManager.handle((StatusMessage) m);
				}

				// This sits in the same try as the handlers, so a message whose handler throws is
				// not acknowledged.
				if (m instanceof Acknowledgeable) {
					sessionHandler.acknowledge(m.messageId);
				}

			} catch (Throwable t) {
				t.printStackTrace();
				Log.error("MessageDispatcher.dispatcherLoop", t);
			}
		}
	}

	public static void runDispatchLoop(MessageDispatcher dispatcher) {
		dispatcher.dispatchLoop();
	}
}
