package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

// A contact in the address book.

public final class Address extends Message implements Acknowledgeable {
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
        // Fields are read in exactly the order writeTo writes them; changing the order, or adding
        // a field on only one side, breaks every stream written by the other side.
        type = dis.readByte();
        number = Message.readString(dis);
        displayName = Message.readString(dis);
        sipAddress = Message.readString(dis);
        uri = Message.readString(dis);
        hidden = dis.readBoolean();
    }

    // Serializes the contact's data.
    public final void writeTo(DataOutputStream dos) throws IOException {
        // Must mirror readFrom field for field, including the trailing hidden flag.
        dos.writeByte(type);
        Message.writeString(dos, number);
        Message.writeString(dos, displayName);
        Message.writeString(dos, sipAddress);
        Message.writeString(dos, uri);
        dos.writeBoolean(hidden);
    }
}
