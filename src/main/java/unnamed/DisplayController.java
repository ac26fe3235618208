/*
 * Central UI controller for the MIDlet: it owns the Display, a GlobalState navigator that stacks
 * Component screens under a shared InfoBar header, and the screens themselves. The constructor
 * applies the theme, pushes the history screen and makes the navigator current. initialize must
 * run before any method that uses the screens it creates, since those fields start null. Each show
 * method sets the header title and then pushes its screen. showAlertWithResult blocks its caller
 * until a command or a timeout, then returns to the navigator.
 */
package unnamed;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public final class DisplayController {
   private MIDlet midlet;
   private Display display;
   private HistoryScreen historyView = null;
   private CallTracker callTracker = null;
   private DeliveryTracker deliveryTracker = null;
   private RegisterScreen registerScreen = null;
   private MessageScreen messageView = null;
   private ContactView contactView = null;
   private CallsView callsView = null;
   private ContactDetailScreen contactDetailScreen = null;
   private SmsComposeForm smsForm = null;
   /**
    * Created on the first showAdverts call and reused afterwards.
    */
   private AdvertScreen adScreen = null;
   private FormPanel adPanel = null;
   /**
    * Message last opened by showConversation; goBack hands it to the contact view.
    */
   private Message3 conversation = null;
   private GlobalState navigator;
   public InfoBar infoBar;

   public DisplayController(MIDlet midlet) {
      this.display = Display.getDisplay(midlet);
      this.midlet = midlet;
      new ThemeLoader(midlet, "/default_theme.styles", "/custom.styles");
      this.navigator = new GlobalState(App.getRoot(), this.display);
      this.infoBar = new InfoBar();
      this.navigator.setHeader(this.infoBar, null);
      this.historyView = new HistoryScreen();
      // The history screen is pushed before any other, so it sits at the bottom of the navigator's
      // stack.
      this.navigator.push(this.historyView);
      this.display.setCurrent(this.navigator);
   }

   public final void initialize(MessageManager messageManager, ContactManager contacts, CallHistoryController callHistoryController) {
      this.callTracker = new CallTracker(callHistoryController);
      this.deliveryTracker = new DeliveryTracker(messageManager, contacts);
      this.messageView = new MessageScreen(messageManager, contacts);
      this.contactView = new ContactView(messageManager, contacts);
      this.callsView = new CallsView(messageManager, contacts);
      this.contactDetailScreen = new ContactDetailScreen(contacts);
      this.registerScreen = new RegisterScreen();
      this.smsForm = new SmsComposeForm();
   }

   public final boolean showAlert(String title, String message, AlertType alertType, int timeout) {
      return this.showAlertWithResult(title, message, alertType, timeout, null, null);
   }

   /**
    * Returns true only when OK was chosen while the alert was showing; a timeout, an interruption
    * or Cancel give false. When results is given, its first element is set to true once any
    * command is chosen. The method is synchronized on the controller, so a second caller waits
    * until the first alert is finished.
    */
   public final synchronized boolean showAlertWithResult(String title, String message, AlertType alertType, int timeout, boolean[] results, Image alertImage) {
      if (null == title) {
         title = "";
      }

      Alert alert = new Alert(title, message, alertImage, alertType);
      // res[1]: a command was chosen (it may come before the wait below starts)
      final boolean[] res = new boolean[]{false, false};
      // with two commands an alert is modal (MIDP): the wait below times it out
      alert.setTimeout(alertType == AlertType.CONFIRMATION ? Alert.FOREVER : timeout);
      if (alertType == AlertType.CONFIRMATION) {
         alert.addCommand(new Command(Messages.get("Command.OK"), Command.OK, 2));
         alert.addCommand(new Command(Messages.get("Command.Cancel"), Command.CANCEL, 1));
      } else {
         alert.addCommand(new Command(Messages.get("Command.OK"), Command.OK, 2));
      }

      final Alert dialog = alert;
      final boolean[] done = results;
      alert.setCommandListener(new CommandListener() {
         public final void commandAction(Command c, Displayable d) {
            synchronized(dialog) {
               // Commands from an alert that is no longer current are ignored, so a late press
               // after the wait timed out and the navigator was restored changes nothing.
               if (DisplayController.getDisplay(DisplayController.this).getCurrent() == dialog) {
                  if (c.getCommandType() == Command.OK) {
                     res[0] = true;
                  } else {
                     res[0] = false;
                  }

                  if (done != null) {
                     done[0] = true;
                  }

                  res[1] = true;

                  // Runs while holding the alert's monitor, which the waiting thread releases
                  // inside wait.
                  dialog.notify();
               }

            }
         }
      });
      this.display.setCurrent(alert);
      synchronized(alert) {
         try {
            // FOREVER waits until a command is chosen
            if (timeout == Alert.FOREVER) {
               while (!res[1]) alert.wait();
            } else if (!res[1]) {
               // A finite timeout waits once for that many milliseconds. A confirmation alert
               // itself never times out, so an unanswered one returns false when this wait ends.
               // An interrupt counts the same as no answer.
               alert.wait(timeout);
            }
         } catch (InterruptedException e) {
         }

         // The navigator becomes current again even if another displayable was showing when the
         // alert opened.
         this.display.setCurrent(this.navigator);
      }

      return res[0];
   }

   public final void exit() {
      this.midlet.notifyDestroyed();
   }

   public final void openPlatformRequest(String url) throws ConnectionNotFoundException {
      // In MIDP, platformRequest returns true when the request can only be served after the MIDlet
      // exits, so only then is the user asked whether to quit now.
      boolean result = this.midlet.platformRequest(url);
      if (result && App.getDisplayController().showAlert(Messages.get("ExitTitle"), Messages.get("ExitRequestPrompt"), AlertType.CONFIRMATION, Alert.FOREVER)) {
         this.exit();
      }

   }

   public final void runOnUiThread(Runnable action) {
      // callSerially runs the action later on the UI event thread, after pending repaints, rather
      // than on the caller's thread.
      this.display.callSerially(action);
   }

   /**
    * Both incoming handlers refresh the display first, then may switch screens, then alert the
    * user; with no configured values they vibrate for 1000 ms and beep once.
    */
   public final void handleIncomingCall() {
      this.refreshDisplay();
      if (Config.getBoolean("FreeCalling.enable")) {
         Component currentScreen = this.currentScreen();
         // The call notice replaces only the delivery tracker screen or an enabled calls screen;
         // on any other screen the current view stays.
         if (currentScreen == this.deliveryTracker.screen || currentScreen == this.callsView.screen && this.callsView.enabled) {
            this.showCallNotice();
         }
      }

      this.vibrateAndBeep(Config.getInt("Alert.call.vibrate", 1000), Config.getInt("Alert.call.count", 1));
   }

   public final void handleIncomingMessage() {
      this.refreshDisplay();
      Component currentScreen = this.currentScreen();
      // When the call tracker or an enabled calls screen is showing, the message notice opens with
      // a reset; otherwise the delivery tracker is reset without changing the screen.
      if (currentScreen == this.callTracker.screen || currentScreen == this.callsView.screen && this.callsView.enabled) {
         this.showMessageNotice(true);
      } else {
         this.deliveryTracker.reset();
      }

      this.vibrateAndBeep(Config.getInt("Alert.msg.vibrate", 1000), Config.getInt("Alert.msg.count", 1));
   }

   private void vibrateAndBeep(int vibrateTime, int beepTimes) {
      this.display.vibrate(vibrateTime);

      // A count of zero or less plays no sound, but the vibration still runs.
      for(int i = beepTimes; i > 0; --i) {
         AlertType.ALARM.playSound(this.display);
      }

   }

   public final void showStatus(String statusMessage) {
      this.historyView.setText(statusMessage);
   }

   public final void showCallNotice() {
      this.infoBar.setText(CallTracker.getTitle());
      this.showScreen(this.callTracker.screen);
   }

   public final void showMessageNotice(boolean reset) {
      if (reset) {
         this.deliveryTracker.reset();
      }

      this.infoBar.setText(this.deliveryTracker.getTitle());
      this.showScreen(this.deliveryTracker.screen);
   }

   public final void showSms(boolean forceNew, String address) {
      // forceNew starts an empty conversation addressed to address; otherwise the current message
      // view is reused, and its contact is updated only when address is non-null.
      if (forceNew) {
         Message3 model = new Message3();
         model.setAddress(address);
         this.showConversation(model);
      } else {
         if (address != null) {
            this.messageView.updateContact(address);
         }

         this.infoBar.setText(MessageScreen.getTitle());
         this.showScreen(this.messageView);
      }

   }

   public final void showConversation(Message3 model) {
      this.conversation = model;
      this.messageView.setModel(model);
      this.infoBar.setText(MessageScreen.getTitle());
      this.showScreen(this.messageView);
   }

   public final void showContact(Message3 model) {
      this.contactView.setModel(model);
      this.infoBar.setText(ContactView.getTitle());
      this.showScreen(this.contactView);
   }

   public final void showCalls(boolean stopTimer) {
      this.callsView.refresh(stopTimer);
      this.infoBar.setText(this.callsView.getTitle());
      this.showScreen(this.callsView.screen);
   }

   public final void showContactDetail(ProfileItem profileItem, boolean friendly) {
      this.contactDetailScreen.setContact(profileItem, friendly);
      this.infoBar.setText(ContactDetailScreen.getTitle());
      this.showScreen(this.contactDetailScreen);
   }

   public final void showSmsCompose() {
      this.infoBar.setText(Messages.get("SmsComposeForm.Title"));
      this.showScreen(this.smsForm);
   }

   // Shows the adverts of a received message
   public final void showAdverts(ConfigBlock block) {
      // The panel's back command returns to the message notice without resetting the delivery
      // tracker.
      if (this.adScreen == null) {
         this.adScreen = new AdvertScreen();
         // the panel moves the focus between the advert's rows
         this.adPanel = new FormPanel(null, new SizedLayout(0, 0, new CellSpec[]{new CellSpec(1, 0, 0)}));
         this.adPanel.addItem(this.adScreen);
         this.adPanel.addCommand(new Command(Messages.get("Command.Back"), Command.BACK, 1));
         this.adPanel.setCommandListener(new CommandHandler() {
            public final void handleCommand(Command c) {
               DisplayController.this.showMessageNotice(false);
            }
         });
      }
      this.adScreen.setModel(block);
      this.infoBar.setText(Messages.get("AdvertScreen.Title"));
      this.showScreen(this.adPanel);
   }

   // Shows the contacts: the list, or the recipient picker of the current message
   public final void goBack(boolean fromList) {
      // A null model is passed when coming from the list; otherwise the stored conversation is
      // passed.
      this.showContact(fromList ? null : this.conversation);
   }

   // Closes an editing screen and returns to the message list
   public final void closeScreen(boolean reset) {
      this.showMessageNotice(reset);
   }

   public final boolean showSettings(boolean readFromStore) {
      this.registerScreen.populate(App.getSettings(), readFromStore);
      this.infoBar.setText(RegisterScreen.getTitle());
      this.showScreen(this.registerScreen);
      // isSaved is read after the screen has been pushed; when readFromStore is false the result
      // is always false.
      return readFromStore ? this.registerScreen.isSaved() : false;
   }

   public final void showHistory() {
      this.infoBar.setText(HistoryScreen.getTitle());
      this.showScreen(this.historyView);
   }

   private void showScreen(Component screen) {
      this.navigator.push(screen);
   }

   private Component currentScreen() {
      return this.navigator.getCurrent();
   }

   public final void hideScreen() {
      // Under MIDP, setting a null displayable asks the device to move the application to the
      // background.
      this.display.setCurrent((Displayable)null);
   }

   private void refreshDisplay() {
      // Setting the current displayable again asks the device to bring the application to the
      // foreground, so incoming events become visible after hideScreen.
      this.display.setCurrent(this.display.getCurrent());
   }

   public static Display getDisplay(DisplayController displayController) {
      return displayController.display;
   }
}
