/*
 * Builds a status message from a block's id, a type and an optional ad's subtitle, and sends it.
 */
package unnamed;

public final class AdvertStatusSender {
	public static void sendMessage(ConfigBlock block, AdItem ad, byte type) {
		AdvertStatusMessage message = new AdvertStatusMessage();
		message.receivedTime = block.id;
		message.type = type;

		if (ad != null) {
			message.subtitle = ad.subtitle;
		}

		App.send(message);
	}
}
