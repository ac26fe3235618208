/*
 * Starts telephony requests as background tasks through App.runTask. getLocalNumber fills the
 * configured URL template and hands it to a RequestHandler. callNumber queues a call request and
 * then a dial event, whose message is built and sent by a task of its own.
 */
package unnamed;

public final class CallUtils {
   public static void getLocalNumber(String phoneNumber, String gatewayAddress) {
      SettingsRecord settings = App.getSettings();
      String profileName = settings.profileName;
      String profileId = settings.registration.value;
      String language = settings.profileLanguage;
      // Template arguments in order: profile name, registration value, phone number, gateway
      // address, language.
      String httpAddress = TemplateFormatter.format(Config.getString("Comm.GetLocalNumberURL"), new Object[]{profileName, profileId, phoneNumber, gatewayAddress, language});
      String[] theString = TimeFormat.split(httpAddress, " ");
      StringBuffer utf8String = new StringBuffer();
      int en = theString.length;

      // spaces in the URL are encoded as %20
      for(int i = 0; i < en; ++i) {
         utf8String.append(theString[i]);
         if (i != en - 1) {
            utf8String.append("%20");
         }
      }

      Log.debug(new StringBuffer().append("GetLocalNumber: ").append(utf8String.toString()).toString());
      App.runTask("GetLocalNumber", new RequestHandler(utf8String.toString()));
   }

   public static void callNumber(String phoneNumber, boolean outgoing) {
      // The call handler is given false either way; outgoing only picks the dial event code, 1
      // when true and 4 when false.
      App.runTask("call", new CallRequestHandler(phoneNumber, false));
      dialEvent(phoneNumber, outgoing ? (byte)1 : (byte)4);
   }

   public static void dialEvent(final String phoneNumber, final byte event) {
      App.runTask("Dial event", new Runnable() {
         public final void run() {
            DialEventMessage message = new DialEventMessage();
            message.event = event;
            message.number = phoneNumber;
            App.send(message);
         }
      });
   }
}
