package unnamed;

import javax.microedition.io.Connection;
import javax.microedition.io.Connector;
import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

public final class SmsSender2 {
	private MessageConnection connection = null;

	private TextMessage message = null;

	public SmsSender2(String destMobile) throws Throwable {
		this(destMobile, false);
	}

	private SmsSender2(String destMobile, boolean noPlus) throws Throwable {
		connection = (MessageConnection) Connector
				.open("sms://"
						+ (noPlus ? destMobile : TimeFormat
								.ensurePlus(destMobile)));
		message = (TextMessage) connection.newMessage("text");
	}

	public final void send(String plainText) throws Throwable {
		message.setPayloadText(plainText);
		connection.send(message);
		Log.info("SMS to: " + ((Message) message).getAddress() + ", text="
				+ plainText);
	}

	public final void close2() {
		try {
			if (connection != null) {
				((Connection) connection).close();
				connection = null;
			}
		} catch (Throwable instance) {
		}
	}
}
