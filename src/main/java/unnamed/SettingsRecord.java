/*
 * Settings saved under one fixed key: a client id, three profile strings and a registration
 * message. writeTo and readFrom use the same order. Null strings are written as empty and read
 * back as null.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class SettingsRecord extends Persistable {
	public long clientId;
	public String profileName, profileEmail, profileLanguage;
	public SettingsData registration = new SettingsData();
	
	
	public final String getKey() {
		return "SettingsSingletonID";
	}
	
	public final void writeTo(DataOutputStream out) throws IOException {
		out.writeLong(this.clientId);
		Persistable.writeString(out, this.profileName);
		Persistable.writeString(out, this.profileEmail);
		Persistable.writeString(out, this.profileLanguage);
		
		MessageProtocol.getInstance().writeMessage(this.registration, out);
	}
	
	public final void readFrom(DataInputStream in) throws IOException {
		this.clientId = in.readLong();
		this.profileName = Persistable.readString(in);
		this.profileEmail = Persistable.readString(in);
		this.profileLanguage = Persistable.readString(in);
		
		// The decoded message is cast to SettingsData, so a stream holding another message type
		// throws ClassCastException.
		this.registration = (SettingsData) MessageProtocol.getInstance().readMessage(in);
	}
}
