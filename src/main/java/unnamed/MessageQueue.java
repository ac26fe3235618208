package unnamed;

import java.util.Vector;

/**
 * Queue of incoming messages.
 */
public final class MessageQueue {

	/**
	 * Polls queue for message with the specified
	 * timeout.
	 * 
	 * @param timeout polling timeout in millis
	 * @return message or null if timeout occurred
	 * @throws InterruptedException
	 */
	public final synchronized Message poll(long timeout) throws InterruptedException {
		if (this.messages.isEmpty()) {
			this.wait(timeout);
		}
		
		if (this.messages.isEmpty()) {
			return null;
		}
		
		final Message result = (Message) this.messages.elementAt(0);
		this.messages.removeElementAt(0);
		
		return result;
	}
	
	public final synchronized void push(Message msg) {
		this.messages.addElement(msg);
		// notify wakes only one waiting poller per pushed message.
		this.notify();
	}
	
	public final synchronized void clear() {
		this.messages.removeAllElements();
		// Wakes a waiting poller, which then finds the queue empty and returns null.
		this.notify();
	}
	
	private Vector messages = new Vector();
	
}
