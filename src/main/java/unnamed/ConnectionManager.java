package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;

// Keeps the connection to the messaging server: login, retries, pings, the
// outbound queue, and the received messages handed to the dispatcher.
public final class ConnectionManager implements Runnable {
	public MessageQueue channel = new MessageQueue();

	private String server;
	private long clientId;
	private int connectInterval, loginInterval, maxConnectRetries, pingInterval;
	private MessageProtocol protocol;
	private MessageStore store;
	private SessionHandler session;
	private ClientState state;

	private boolean running;
	private int generation; // counts the connections, so a stale reader is ignored
	private boolean alive, loggedIn;
	private long lastSeen;

	private final Object writeLock = new Object();
	private boolean ready; // logged in and the stored messages sent
	private StreamConnection connection;
	private DataInputStream in;
	private DataOutputStream out;

	public ConnectionManager(String server, long clientId, int connectInterval, int loginInterval,
			int maxConnectRetries, int pingInterval, MessageProtocol protocol, MessageStore store,
			SessionHandler session, ClientState state) {
		this.server = server;
		this.clientId = clientId;
		this.connectInterval = connectInterval;
		this.loginInterval = loginInterval;
		this.maxConnectRetries = maxConnectRetries;
		this.pingInterval = pingInterval;
		this.protocol = protocol;
		this.store = store;
		this.session = session;
		this.state = state;
		session.connection = this;
	}

	public final synchronized void start() {
		running = true;
		new Thread(this, "ConnectionThread").start();
	}

	public final void stop() {
		synchronized (this) {
			running = false;
			notifyAll();
		}
		close();
	}

	// Keeps the message until the server acknowledges it, and writes it now if connected
	public final void send(Message m) {
		synchronized (writeLock) {
			try {
				// Stored before any write, so a message written while the link drops is resent
				// with the pending ones at the next login. A store failure is logged and the write
				// still goes ahead.
				store.add(m);
			} catch (Throwable t) {
				Log.error("Unable to keep outbound message " + m, t);
			}
			// Not ready: the message is only kept, and goes out with the pending ones after login.
			if (ready) {
				sendNow(m);
			}
		}
	}

	public final void run() {
		int attempts = 0;
		while (isRunning()) {
			attempts++;
			state.connecting(attempts, maxConnectRetries);
			try {
				if (connect()) {
					// A session that logged in resets the count, so only consecutive failures
					// count: with maxConnectRetries 3, three failed connects in a row give up.
					attempts = 0;
				}
			} catch (Throwable t) {
				Log.warn("Connection failed: " + t);
			}
			// Closed after every attempt, also after an exception, so no stream from it reaches
			// the next attempt.
			close();
			if (!isRunning()) {
				break;
			}
			// Disconnected is shown only after a session that had logged in.
			if (attempts == 0) {
				state.disconnected();
			}
			if (attempts >= maxConnectRetries) {
				state.gaveUp();
				break;
			}
			synchronized (this) {
				try {
					if (running) {
						// wait, not sleep, so stop()'s notifyAll cuts the pause short.
						wait(connectInterval);
					}
				} catch (InterruptedException e) {
				}
			}
		}
		Log.info("Connection thread stopped");
	}

	// One connection: returns when it ends, true when it had logged in
	private boolean connect() throws IOException, InterruptedException {
		Log.info("Connecting to " + server);
		StreamConnection c = (StreamConnection) Connector.open("socket://" + server);
		DataInputStream i = c.openDataInputStream();
		int n;
		synchronized (this) {
			// The generation is raised before this connection's reader starts; login replies and
			// ends from older readers are ignored.
			n = ++generation;
			alive = true;
			loggedIn = false;
		}
		LastSeenMessage login = new LastSeenMessage();
		// 0 on the first login; set again after each successful login.
		login.lastSeen = lastSeen;
		synchronized (writeLock) {
			connection = c;
			in = i;
			out = c.openDataOutputStream();
			// the login goes first on the connection
			sendNow(login);
		}
		// The reader starts only after the login is written.
		new Thread(new Reader(n, i), "ReaderThread").start();

		synchronized (this) {
			long end = System.currentTimeMillis() + loginInterval;
			long left;
			// Ends on the login reply, the reader's end, stop(), or loginInterval ms, whichever
			// comes first.
			while (running && alive && !loggedIn && (left = end - System.currentTimeMillis()) > 0) {
				wait(left);
			}
			if (!loggedIn) {
				if (running && alive) {
					Log.warn("No login reply");
				}
				return false;
			}
		}
		lastSeen = System.currentTimeMillis();
		state.connected();

		synchronized (writeLock) {
			// ready is set in the same writeLock block as the resend: a concurrent send() is
			// either in this list or written after it, never both.
			ready = true;
			try {
				Vector pending = store.list();
				for (int k = 0; k < pending.size(); k++) {
					sendNow((Message) pending.elementAt(k));
				}
			} catch (ChainedException e) {
				Log.error("Unable to read the outbound messages", e);
			}
		}

		while (true) {
			synchronized (this) {
				if (running && alive) {
					// A ping goes out every pingInterval ms while the link lives; stop() or the
					// reader's end wake this at once.
					wait(pingInterval);
				}
				if (!running || !alive) {
					return true;
				}
			}
			sendNow(new PingMessage());
		}
	}

	private synchronized boolean isRunning() {
		return running;
	}

	// Writes the message if connected; what is not kept (ACK, ping) is only sent this way
	final void sendNow(Message m) {
		synchronized (writeLock) {
			DataOutputStream o = out;
			if (o == null) {
				return;
			}
			try {
				protocol.writeFramed(m, clientId, o);
				Log.debug("Sent: " + m);
			} catch (IOException e) {
				Log.warn("Write failed: " + e);
				// A failed write closes the link; the reader then fails and ended() wakes
				// connect().
				close();
			}
		}
	}

	// Not synchronized: it must unblock a reader or writer stuck on the socket
	private void close() {
		ready = false;
		StreamConnection c = connection;
		DataInputStream i = in;
		DataOutputStream o = out;
		connection = null;
		in = null;
		out = null;
		try {
			if (c != null) c.close();
			if (i != null) i.close();
			if (o != null) o.close();
		} catch (IOException e) {
		}
	}

	private void receive(int n, Message m) throws IOException, ChainedException {
		Log.debug("Received: " + m);
		if (m instanceof LoginReplyMessage) {
			byte status = ((LoginReplyMessage) m).status;
			// A nonzero status throws, which ends the reader and so this connection.
			if (status != 0) {
				throw new IOException("Login refused: " + status);
			}
			synchronized (this) {
				// A reply read by an older connection's reader is ignored.
				if (n == generation) {
					loggedIn = true;
					notifyAll();
				}
			}
		} else if (m instanceof AckMessage) {
			// The ACK's receivedTime is the id of the kept message to drop.
			store.remove(m.receivedTime);
		} else if (m instanceof SettingsData) {
			state.registered((SettingsData) m);
		} else if (m instanceof Acknowledgeable && session.isHandled(m.messageId)) {
			// resent after a lost ACK: acknowledge again
			session.acknowledge(m.messageId);
		} else if (!(m instanceof Acknowledgeable) || session.begin(m.messageId)) {
			channel.push(m);
		}
	}

	private synchronized void ended(int n) {
		if (n == generation) {
			alive = false;
			notifyAll();
		}
	}

	private final class Reader implements Runnable {
		private int n;
		private DataInputStream stream;

		Reader(int n, DataInputStream stream) {
			this.n = n;
			this.stream = stream;
		}

		public final void run() {
			try {
				while (true) {
					receive(n, protocol.readFramed(stream, new MessageHeader()));
				}
			} catch (Throwable t) {
				// After stop() the failed read is expected, as close() breaks it, so it is not
				// logged.
				if (isRunning()) {
					Log.warn("Connection lost: " + t);
				}
			}
			ended(n);
		}
	}
}
