/*
 * Stored contact profile whose fields all live in a StatusMessage. writeTo and readFrom pass that
 * message through the protocol instance, so a record uses the same encoding as the network
 * message. Its key is the mobile number.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class ProfileItem extends Persistable {
   public StatusMessage data = new StatusMessage();

   public final String getKey() {
      return this.getMobile();
   }

   public final void writeTo(DataOutputStream writer) throws IOException {
      MessageProtocol.getInstance().writeMessage(this.data, writer);
   }

   public final void readFrom(DataInputStream reader) throws IOException {
      // The message read must be a StatusMessage or the cast throws ClassCastException; the
      // previous data object is replaced, not filled.
      this.data = (StatusMessage)MessageProtocol.getInstance().readMessage(reader);
   }

   public final String getName() {
      return this.data.name;
   }

   public final void setName(String name) {
      this.data.name = name;
   }

   public final String getMobile() {
      return this.data.mobile;
   }

   public final void setMobile(String mobile) {
      this.data.mobile = mobile;
   }

   public final String getEmail() {
      return this.data.email;
   }

   public final void setEmail(String email) {
      this.data.email = email;
   }

   public final boolean isFavorite() {
      // Flag 2 marks a favourite and flag 1 a blocked contact.
      return this.data.hasFlag((byte)2);
   }

   public final void setFavorite(boolean value) {
      this.data.setFlag((byte)2, value);
   }

   public final boolean isBlocked() {
      return this.data.hasFlag((byte)1);
   }
}
