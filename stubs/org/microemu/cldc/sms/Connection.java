// Stands in for the phone's SMS network: the sms:// connection of MicroEmulator's JSR 120
// (microemu-jsr-120 2.0.3 has a class of this name that sends nothing). Each SMS sent here
// really goes to the SMS centre of the server stand-in (server.MessagingServer) over TCP.
// System properties: sms.host (default localhost), sms.port (default 9091),
// phone.number (this phone's number, the SMS's sender; default +15550000001).
package org.microemu.cldc.sms;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.util.Date;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.MessageListener;
import javax.wireless.messaging.TextMessage;

import org.microemu.cldc.ClosedConnection;

public class Connection implements MessageConnection, ClosedConnection {
	private String address;

	// name is "sms://<number>[:port]"
	public javax.microedition.io.Connection open(String name) throws IOException {
		address = name;
		return this;
	}

	public Message newMessage(String type) {
		return newMessage(type, address);
	}

	public Message newMessage(String type, String address) {
		if (!TEXT_MESSAGE.equals(type)) {
			throw new IllegalArgumentException("Only text messages are supported: " + type);
		}
		return new Text(address);
	}

	public int numberOfSegments(Message message) {
		String text = ((TextMessage) message).getPayloadText();
		return text == null ? 1 : Math.max(1, (text.length() + 159) / 160);
	}

	public Message receive() throws IOException {
		throw new IOException("This phone receives no SMS in the application");
	}

	public void send(Message message) throws IOException {
		String to = message.getAddress();
		if (to == null) {
			throw new IllegalArgumentException("No address");
		}
		if (to.startsWith("sms://")) {
			to = to.substring(6);
		}
		if (to.indexOf(':') >= 0) {
			to = to.substring(0, to.indexOf(':'));
		}
		String text = ((TextMessage) message).getPayloadText();

		String host = System.getProperty("sms.host", "localhost");
		int port = Integer.getInteger("sms.port", 9091);
		try (Socket socket = new Socket(host, port)) {
			DataOutputStream out = new DataOutputStream(socket.getOutputStream());
			out.writeUTF(System.getProperty("phone.number", "+15550000001"));
			out.writeUTF(to);
			out.writeUTF(text == null ? "" : text);
			out.flush();
			String reply = new DataInputStream(socket.getInputStream()).readUTF();
			if (!"OK".equals(reply)) {
				throw new IOException("SMS not sent: " + reply);
			}
		}
	}

	public void setMessageListener(MessageListener listener) {
	}

	public void close() {
	}

	private static final class Text implements TextMessage {
		private String address;
		private String text;
		private final Date timestamp = new Date();

		Text(String address) {
			this.address = address;
		}

		public String getAddress() {
			return address;
		}

		public void setAddress(String address) {
			this.address = address;
		}

		public Date getTimestamp() {
			return timestamp;
		}

		public String getPayloadText() {
			return text;
		}

		public void setPayloadText(String text) {
			this.text = text;
		}
	}
}
