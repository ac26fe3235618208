/*
 * Message protocol version 1: turns a one-byte kind into a new, empty message object of the
 * matching class, ready to be read. Kinds 1 to 15 are known. Any other value, including 0, throws
 * IOException, so an unknown message fails instead of having its body misread.
 */
package unnamed;

import java.io.IOException;

public final class MessageFactory extends MessageProtocol {
   public final byte getVersion() {
      return 1;
   }

   public final Message createMessage(byte messageKind) throws IOException {
      switch(messageKind) {
      case 1:
         return new LastSeenMessage();
      case 2:
         return new LoginReplyMessage();
      case 3:
         return new AckMessage();
      case 4:
         return new PingMessage();
      case 5:
         return new FlaggedRecord();
      case 6:
         return new ByteMessage();
      case 7:
         return new Address();
      case 8:
         return new RefreshCallsMessage();
      case 9:
         return new EntryListMessage();
      case 10:
         return new DialEventMessage();
      case 11:
         return new StringMessage();
      case 12:
         return new StatusMessage();
      case 13:
         return new RegisterRequestMessage();
      case 14:
         return new SettingsData();
      case 15:
         return new AdvertStatusMessage();
      default:
         throw new IOException(new StringBuffer().append("Unknown message type: ").append(messageKind).toString());
      }
   }
}
