/*
 * Lets a focusable Component open a separate LCDUI editor screen and then return from it.
 * handleKey builds the editor with createEditor, adds Done and Cancel, listens to it and records
 * the screen that was showing. commandAction later uses that record to go back, once applyEdit
 * accepts the input on Done. The record is shared state between the two calls, so commandAction
 * expects handleKey to have opened the editor first.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Screen;

public abstract class AbstractFormScreen extends Component implements CommandListener {
   private Command okCommand;
   private Command cancelCommand;
   public boolean active = false;
   private Displayable previousDisplayable;

   public AbstractFormScreen() {
      this(null);
   }

   public AbstractFormScreen(String name) {
      super(name, true);
      this.okCommand = new Command(Messages.get("Command.Done"), Command.OK, 1);
      this.cancelCommand = new Command(Messages.get("Command.Cancel"), Command.CANCEL, 2);
   }

   public abstract Screen createEditor();

   public final boolean handleKey(int keyCode, int gameAction) {
      // Nothing opens while active is set or the component is disabled, yet the key still counts
      // as handled.
      if (!this.active && !super.disabled) {
         Display dsp;
         if ((dsp = this.getDisplay()) != null) {
            Displayable form = this.createEditor();
            form.addCommand(this.okCommand);
            form.addCommand(this.cancelCommand);
            form.setCommandListener(this);
            this.previousDisplayable = dsp.getCurrent();
            dsp.setCurrent(form);
         }
      }

      return true;
   }

   public void commandAction(Command command, Displayable d) {
      if (command == this.okCommand) {
         // A rejected edit leaves the editor on screen with previousDisplayable intact, so Done
         // can be pressed again.
         if (!this.applyEdit()) {
            return;
         }

         ((GlobalState) this.previousDisplayable).pop();
      }

      if (command == this.okCommand || command == this.cancelCommand) {
         this.getDisplay().setCurrent(this.previousDisplayable);
         this.previousDisplayable = null;
      }

   }

   public abstract boolean applyEdit();
}
