/*
 * Wraps a command so it can run later as a named task; run passes the stored command to the
 * handler. The constructor's state argument is not stored.
 */
package unnamed;

import javax.microedition.lcdui.Command;

public final class CommandTask extends TimedTask {
    private final CommandHandler handler;
    private final Command command;

    public CommandTask(GlobalState state, String name, CommandHandler handler, Command command) {
        super(name);
        this.handler = handler;
        this.command = command;
    }

    public final void run() {
        this.handler.handleCommand(this.command);
    }
}
