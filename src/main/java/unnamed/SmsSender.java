package unnamed;

/**
 * Sends SMS via the configured gateway.
 */
public final class SmsSender {
	private SmsSender2 sender;
	
	public SmsSender() throws Throwable {		
		this.sender = new SmsSender2(Config.getString("SMS.gateway"));
	}	

	public final void send(String n) throws Throwable {
		try {
			this.sender.send(n);
		} finally {
			this.sender.close2();
		}
	}
}
