/*
 * Wraps a wireless messaging connection to one phone number and sends text SMS over it, reusing
 * one text message object for every send.
 */
package unnamed;

import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

public final class SmsConnection {
	private MessageConnection connection = null;

	private TextMessage message = null;

	public SmsConnection(String destMobile) throws Throwable {
		this(destMobile, false);
	}

	private SmsConnection(String destMobile, boolean noPlus) throws Throwable {
		connection = (MessageConnection) Connector
				.open("sms://"
						+ (noPlus ? destMobile : TimeFormat
								.ensurePlus(destMobile)));
		message = (TextMessage) connection.newMessage("text");
	}

	public final void send(String plainText) throws Throwable {
		message.setPayloadText(plainText);
		connection.send(message);
		Log.info("SMS to: " + message.getAddress() + ", text="
				+ plainText);
	}

	/**
	 * Errors on close are ignored; connection stays set if close throws.
	 */
	public final void close() {
		try {
			if (connection != null) {
				connection.close();
				connection = null;
			}
		} catch (Throwable instance) {
		}
	}
}
