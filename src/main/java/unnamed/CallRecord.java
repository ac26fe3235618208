/*
 * Stores one call-history entry as a Persistable wrapped around an Address. writeTo encodes the
 * address through MessageProtocol and then writes its timestamp as a separate long; readFrom reads
 * both back in the same order.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class CallRecord extends Persistable {
	public Address profile = new Address();
	
	/**
	 * The key is the address's display name, the same value that getNumber returns.
	 */
	public final String getKey() {
		return this.profile.displayName;
	}
	
	public final void writeTo(DataOutputStream out) throws IOException {
		MessageProtocol.getInstance().writeMessage(this.profile, out);
		out.writeLong(this.profile.timestamp);
	}
	
	public final void readFrom(DataInputStream in) throws IOException {
		this.profile = (Address) MessageProtocol.getInstance().readMessage(in);
		// The timestamp is set after readMessage has replaced the profile, so it overrides
		// whatever the decoded address carried.
		this.profile.timestamp = in.readLong();
	}
	
	public final String getIconPath() {
		// Profile types 0, 1 and 2 each map to an icon path; any other type gives null.
		switch(this.profile.type) {
    	case 0:
    		return "/call/p2pcall.png";
    	case 1:
    		return "/call/gtalk.png";
    	case 2:
    		return "/call/conf.png";
    	}
		
		return null;
	}
	
	public final String getTitle() {
		return this.profile.number;
	}

	public final String getNumber() {
		return this.profile.displayName;
	}

	public final boolean isFlagged() {
		return this.profile.hidden;
	}
	
	public final void setFlagged(boolean flagged) {
		this.profile.hidden = flagged;
	}

    public final long getTimestamp() {
		return this.profile.timestamp;
	}
}
