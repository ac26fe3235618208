package unnamed;

public final class MessageDispatcher {
	private MessageQueue queue;
	private Thread thread;

	private MessageManager serviceHandler;
	private CallHistoryController userHandler;
	private ContactManager chatHandler;
	private SessionHandler storeHandler;

	public MessageDispatcher(MessageQueue queue, SessionHandler manager,
			CallHistoryController userMgr, MessageManager serviceMgr,
			ContactManager requestMgr) {

		this.queue = queue;
		this.userHandler = userMgr;
		this.serviceHandler = serviceMgr;
		this.chatHandler = requestMgr;
		this.storeHandler = manager;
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
		while (Thread.currentThread() == thread) {
			try {
				Log.info("Waiting for inbound message...");
				Message m = queue.poll(0);
				Log.info("Processing inbound message: " + m);

				if (m instanceof Address) {
					userHandler.handleIncomingCall((Address) m);
				} else if (m instanceof EntryListMessage) {
					userHandler.replaceHistory(((EntryListMessage) m).entries);
				} else if (m instanceof ByteMessage) {
					serviceHandler.updateStatus((ByteMessage) m);
				} else if (m instanceof FlaggedRecord) {
					serviceHandler.receiveMessage((FlaggedRecord) m);
				} else if (m instanceof StatusMessage) {
					chatHandler.updateStatuses(new StatusMessage[] { (StatusMessage) m });
				} else if (m instanceof StatusMessage) {
					chatHandler.handle((StatusMessage) m);
				}

				if (m instanceof Acknowledgeable) {
					storeHandler.acknowledge(m.messageId);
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
