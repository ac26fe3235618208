package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class SettingsRecord extends Persistable {
	public long singletonId;
	public String profileName, profileEmail, profilePhone;
	public SettingsData settings = new SettingsData();
	
	
	public final String getKey() {
		return "SettingsSingletonID";
	}
	
	public final void writeTo(DataOutputStream out) throws IOException {
		out.writeLong(this.singletonId);
		Persistable.writeString(out, this.profileName);
		Persistable.writeString(out, this.profileEmail);
		Persistable.writeString(out, this.profilePhone);
		
		MessageProtocol.getInstance().writeMessage(this.settings, out);
	}
	
	public final void readFrom(DataInputStream in) throws IOException {
		this.singletonId = in.readLong();
		this.profileName = Persistable.readString(in);
		this.profileEmail = Persistable.readString(in);
		this.profilePhone = Persistable.readString(in);
		
		this.settings = (SettingsData) MessageProtocol.getInstance().readMessage(in);
	}
}
