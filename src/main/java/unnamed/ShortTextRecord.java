package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class ShortTextRecord extends Persistable
{
	private String text;
	private String source;
	private int kind;
	private long time;
	
	public ShortTextRecord()
	{
	}
	
	public ShortTextRecord(long time,int kind,String source,String text)
	{
		this.kind=kind;
		this.time=time;
		this.source=source;
		this.text=text!=null && text.length()>200?text.substring(0, 200):text;
	}
	
	public final String getKey()
	{
		return null;
	}

	public final void writeTo(DataOutputStream out) throws IOException
	{
		out.writeInt(kind);
		out.writeLong(time);
		
		writeString(out, source);
		writeString(out, text);
	}

	public final void readFrom(DataInputStream in) throws IOException
	{
		kind=in.readInt();
		time=in.readLong();
		
		source=readString(in);
		text=readString(in);
	}
}
