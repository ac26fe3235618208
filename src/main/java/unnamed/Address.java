package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

// A contact in the address book.

public final class Address extends Message2 implements Acknowledgeable {
    // The address type
    public byte type;

    // The contact's number
    public String number;

    // The contact's name
    public String displayName;

    private String sipAddress;

    private String uri;

    public boolean hidden;

    // Returns the type of this message.
    public final byte getType() {
        return 7;
    }

    // Deserializes the contact's data.
    public final void readFrom(DataInputStream dis) throws IOException {
        type = dis.readByte();
        number = Message2.readString(dis);
        displayName = Message2.readString(dis);
        sipAddress = Message2.readString(dis);
        uri = Message2.readString(dis);
        hidden = dis.readBoolean();
    }

    // Serializes the contact's data.
    public final void writeTo(DataOutputStream dos) throws IOException {
        dos.writeByte(type);
        Message2.writeString(dos, number);
        Message2.writeString(dos, displayName);
        Message2.writeString(dos, sipAddress);
        Message2.writeString(dos, uri);
        dos.writeBoolean(hidden);
    }
}
