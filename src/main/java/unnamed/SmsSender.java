/*
 * Opens an SMS connection to the gateway named in configuration and sends one text through it.
 */
package unnamed;

/**
 * Sends SMS via the configured gateway.
 */
public final class SmsSender {
	private SmsConnection sender;
	
	public SmsSender() throws Throwable {		
		this.sender = new SmsConnection(Config.getString("SMS.gateway"));
	}	

	public final void send(String n) throws Throwable {
		try {
			this.sender.send(n);
		} finally {
			// The connection is closed whether or not send succeeds.
			this.sender.close();
		}
	}
}
