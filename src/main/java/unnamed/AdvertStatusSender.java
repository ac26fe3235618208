package unnamed;

public final class AdvertStatusSender {
	public static void sendMessage(ConfigBlock block, AdItem customer, byte type) {
		AdvertStatusMessage message = new AdvertStatusMessage();
		message.receivedTime = block.id;
		message.type = type;

		if (customer != null) {
			message.subtitle = customer.subtitle;
		}

		App.send(message);
	}
}
