package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class StatusMessage extends Message implements Acknowledgeable {
	
	public final byte getType() {
		return 12;
	}

	public final void readFrom(DataInputStream in) throws IOException {
		this.subject = Message.readString(in);
		this.body = Message.readString(in);
		this.sender = Message.readString(in);
		this.flags = in.readByte();
		this.status = in.readByte();
	}
	
	public final void writeTo(DataOutputStream out) throws IOException {
		Message.writeString(out, this.subject);
		Message.writeString(out, this.body);
		Message.writeString(out, this.sender);
		out.writeByte(this.flags);
		out.writeByte(this.status);
	}
	
	public String subject;
	public String body;
	public String sender;
	
	// bitmask of flags
        private byte flags;
	// acknowledge message status - 0 if not specified
        public byte status = 0;
	
	/**
	 * Checks flags bit.
	 * 
	 * @param mask bit
	 * @return true if set
	 */
	public final boolean hasFlag(byte mask) {
		if ((this.flags & mask) == mask) { 
			return true;
		}
		
		return false;
	}

	/**
	 * Sets or clears the flag's bit.
	 * 
	 * @param mask bit flag
	 * @param enable set or reset 
	 */
	public final void setFlag(byte mask, boolean enable) {
		this.flags = enable? (byte)(this.flags | mask) : (byte)(this.flags & ~mask);				
	}
	
}
