package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Wire type 12. The body is three strings, then the flags byte, then the status byte.
 */
public final class StatusMessage extends Message implements Acknowledgeable {
	
	public final byte getType() {
		return 12;
	}

	public final void readFrom(DataInputStream in) throws IOException {
		this.name = Message.readString(in);
		this.mobile = Message.readString(in);
		this.email = Message.readString(in);
		this.flags = in.readByte();
		this.status = in.readByte();
	}
	
	public final void writeTo(DataOutputStream out) throws IOException {
		Message.writeString(out, this.name);
		Message.writeString(out, this.mobile);
		Message.writeString(out, this.email);
		out.writeByte(this.flags);
		out.writeByte(this.status);
	}
	
	public String name;
	public String mobile;
	public String email;
	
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
		// With several bits in the mask, all of them must be set; a zero mask is always true.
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
		// Other bits are left untouched, and the byte cast keeps the result in range for negative
		// masks.
		this.flags = enable? (byte)(this.flags | mask) : (byte)(this.flags & ~mask);				
	}
	
}
