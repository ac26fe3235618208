/*
 * Callback for screens that react to a chosen LCDUI command.
 */
package unnamed;

import javax.microedition.lcdui.Command;

public interface CommandHandler {
	void handleCommand(Command c);
}
