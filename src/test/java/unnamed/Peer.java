package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.net.Socket;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

// The server stand-in started for a test, and a second client speaking the app's framing.
final class Peer {
	static final int PORT = 19090, SMS_PORT = 19091;

	static void startServer() throws Exception {
		new java.net.ServerSocket(PORT).close(); // fails when another server holds the port
		File data = File.createTempFile("server", ".properties");
		// Only a unique path is wanted: the server writes the file on its first registration, and
		// until then reads of it find no file.
		data.delete();
		System.setProperty("server.data", data.getPath());
		System.setProperty("sms.port", String.valueOf(SMS_PORT));
		System.setIn(new java.io.ByteArrayInputStream(new byte[0])); // nothing typed on its console (the fork's stdin is Surefire's)
		Thread t = new Thread(() -> {
			try {
				server.MessagingServer.main(new String[] {String.valueOf(PORT), String.valueOf(SMS_PORT)});
			} catch (Exception e) {
				e.printStackTrace();
			}
		});
		t.setDaemon(true);
		t.start();
		// Polls up to 100 times 50 ms, about 5 s, and then returns without error even if the port
		// never accepted.
		for (int i = 0; i < 100; i++) {
			try (Socket s = new Socket("localhost", PORT)) {
				return;
			} catch (Exception e) {
				Thread.sleep(50);
			}
		}
	}

	final long id;
	final String number;
	final LinkedBlockingQueue<Message> received = new LinkedBlockingQueue<>();
	private final Socket socket;
	private final DataOutputStream out;

	// Registers the number by SMS, then logs in
	Peer(long id, String number) throws Exception {
		this.id = id;
		this.number = number;
		RegisterRequestMessage r = new RegisterRequestMessage();
		r.clientId = id;
		r.name = "Peer";
		// The SMS is three UTF strings: sender number, gateway number, Base64 of the registration
		// message.
		try (Socket s = new Socket("localhost", SMS_PORT)) {
			DataOutputStream o = new DataOutputStream(s.getOutputStream());
			o.writeUTF(number);
			o.writeUTF(Config.getString("SMS.gateway"));
			o.writeUTF(Base64Encoder.encode(MessageProtocol.getInstance().toBytes(r)));
			// Waiting for the answer makes sure the SMS was handled before the login below.
			new DataInputStream(s.getInputStream()).readUTF();
		}
		socket = new Socket("localhost", PORT);
		out = new DataOutputStream(socket.getOutputStream());
		// Ends silently when the socket closes or a frame cannot be read.
		Thread reader = new Thread(() -> {
			try {
				DataInputStream in = new DataInputStream(socket.getInputStream());
				while (true) received.add(MessageProtocol.getInstance().readFramed(in, new MessageHeader()));
			} catch (Exception e) {
			}
		});
		reader.setDaemon(true);
		reader.start();
		// LastSeenMessage is the login, so it is sent last.
		send(new LastSeenMessage());
	}

	void send(Message m) throws Exception {
		// Keeps each frame's bytes together when sends come from more than one thread.
		synchronized (out) {
			MessageProtocol.getInstance().writeFramed(m, id, out);
		}
	}

	// The next received message of the type, acknowledging what the server wants acknowledged
	<T extends Message> T next(Class<T> type) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			// A null from the timed poll is neither acknowledged nor matched, so the loop just
			// polls again until the 10 s deadline.
			Message m = received.poll(100, TimeUnit.MILLISECONDS);
			if (m instanceof Acknowledgeable) {
				AckMessage ack = new AckMessage();
				// The acknowledgement carries the acknowledged message's id in receivedTime.
				ack.receivedTime = m.messageId;
				send(ack);
			}
			// Messages of other types are dropped here, after their acknowledgement.
			if (type.isInstance(m)) return type.cast(m);
		}
		throw new AssertionError("no " + type.getSimpleName() + " received by " + number);
	}

	void close() throws Exception {
		socket.close();
	}
}
