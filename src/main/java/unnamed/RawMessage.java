/*
 * Record of a type byte, a UTF string and a length-prefixed byte payload, written and read in that
 * order.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;

public final class RawMessage {
   public byte type = 0;
   private String text = "";
   public byte[] payload = new byte[0];

   public final void readFrom(DataInputStream reader) throws IOException {
      this.type = reader.readByte();
      this.text = reader.readUTF();
      int length = reader.readInt();
      // Negative lengths are rejected; zero gives an empty payload.
      if (length < 0) {
         throw new IOException(new StringBuffer().append("Invalid payload length: ").append(length).toString());
      }

      this.payload = readPayload(reader, length);
   }

   private static byte[] readPayload(DataInputStream reader, int length) throws IOException {
      // Reading in blocks of at most 4096 bytes lets the buffer grow with the data actually
      // received rather than with the declared length; a length of 10000 takes at least three
      // reads. A stream that ends early gives EOFException.
      int chunk = Math.min(length, 4096);
      ByteArrayOutputStream out = new ByteArrayOutputStream(chunk);
      byte[] buffer = new byte[chunk];
      int remaining = length;

      while(remaining > 0) {
         int n = reader.read(buffer, 0, Math.min(remaining, buffer.length));
         if (n < 0) {
            throw new EOFException();
         }

         out.write(buffer, 0, n);
         remaining -= n;
      }

      return out.toByteArray();
   }

   public final void writeTo(DataOutputStream writer) throws IOException {
      writer.writeByte(this.type);
      // writeUTF throws UTFDataFormatException if the encoded text exceeds 65535 bytes.
      writer.writeUTF(this.text);
      writer.writeInt(this.payload.length);
      writer.write(this.payload);
   }
}
