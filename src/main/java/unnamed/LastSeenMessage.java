/*
 * Message of type 1 whose body is a single long, lastSeen, written and read as eight bytes.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class LastSeenMessage extends Message {
	public long lastSeen;
	
	public final byte getType() {
		return 1;
	}
	
	public final void readFrom(DataInputStream in) throws IOException {		
		this.lastSeen = in.readLong();
	}
	
	public final void writeTo(DataOutputStream out) throws IOException {		
		out.writeLong(this.lastSeen);
	}
}
