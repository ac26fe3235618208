/*
 * Fixed 33-byte frame header: start marker, kind, flags, source, target and sequence ids, version,
 * body length and end marker, in the same order for readFrom and writeTo. readFrom throws
 * IOException on a wrong marker or a body length above the limit, stopping at the first problem.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class MessageHeader {
   /**
    * 131072 bytes, which is 128 KiB; only readFrom enforces it.
    */
   private static int maxBodySize = 131072;
   private static byte startMagic = 111;
   private static byte endMagic = -111;
   public byte kind;
   public byte flags;
   public long sourceId;
   public long targetId;
   public long sequence;
   public byte version;
   public int bodyLength;

   public final void readFrom(DataInputStream stream) throws IOException {
      byte start = stream.readByte();
      // Fields read before a failed check keep their new values, so after an exception the object
      // mixes old and new fields.
      if (start != startMagic) {
         throw new IOException(new StringBuffer().append("Invalid magic start: ").append(start).toString());
      } else {
         this.kind = stream.readByte();
         this.flags = stream.readByte();
         this.sourceId = stream.readLong();
         this.targetId = stream.readLong();
         this.sequence = stream.readLong();
         this.version = stream.readByte();
         this.bodyLength = stream.readInt();
         if (this.bodyLength > maxBodySize) {
            throw new IOException(new StringBuffer().append("Message is too big: ").append(this.bodyLength).toString());
         } else {
            byte end = stream.readByte();
            if (end != endMagic) {
               throw new IOException(new StringBuffer().append("Invalid magic end: ").append(end).toString());
            }
         }
      }
   }

   public final void writeTo(DataOutputStream stream) throws IOException {
      stream.writeByte(startMagic);
      stream.writeByte(this.kind);
      stream.writeByte(this.flags);
      stream.writeLong(this.sourceId);
      stream.writeLong(this.targetId);
      stream.writeLong(this.sequence);
      stream.writeByte(this.version);
      stream.writeInt(this.bodyLength);
      stream.writeByte(endMagic);
      // Flushing sends the header on through any buffering stream as soon as it is written.
      stream.flush();
   }
}
