package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class BlobRecord extends Persistable
{
    public byte[] data;

    private long id;
    
    public BlobRecord()
    {
    	data=null;
    	id=0;
    }

    public BlobRecord(long id,byte[] data)
    {
        this.id=id;
        this.data=data;
    }

    public final String getKey()
    {
    	return String.valueOf(id);
    }

    public final void readFrom(DataInputStream in) throws IOException
    {
    	id=in.readLong();
        data=new byte[in.readInt()];
        in.readFully(data);
    }

    public final void writeTo(DataOutputStream out) throws IOException
    {
    	out.writeLong(id);

        out.writeInt(data.length);
        out.write(data);
    }
}
