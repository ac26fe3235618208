package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class FlaggedRecord extends Message implements Acknowledgeable
{
	public String address,text;
	private byte flags; // flag 2: an extra block follows
	private RawMessage[] items;
	public ConfigBlock extra;

	public FlaggedRecord()
	{
		items=new RawMessage[0];
		extra=null;
	}

	public final byte getType()
	{
		return 5;
	}

	public final void readFrom(DataInputStream in) throws IOException
	{

		address=Message.readString(in);
		text=Message.readString(in);

		flags=in.readByte();
		int itemCount=in.readUnsignedByte();

		items=new RawMessage[itemCount];
		for (int i=0; i<items.length; i++)
		{
			items[i]=new RawMessage();
			items[i].readFrom(in);
		}

		if (hasFlag((byte)2))
		{
			extra=new ConfigBlock();
			extra.readFrom(in);
		}
	}

	public final void writeTo(DataOutputStream out) throws IOException
	{
		writeString(out, address);
		writeString(out, text);

		out.writeByte(flags);
		out.writeByte(items.length);
		for (int i=0; i<items.length; i++) items[i].writeTo(out);

		if (hasFlag((byte)2)) extra.writeTo(out);
	}

	public final boolean hasFlag(byte flag)
	{
		return ((flags & flag)==flag);
	}

	public final void setFlag(byte flag,boolean value)
	{
		flags=value?(byte)(flags | flag):(byte)(flags & (~flag));
	}
}
