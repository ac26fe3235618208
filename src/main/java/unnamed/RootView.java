package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;

// The commands of one screen and the handler that runs them.
public final class RootView {
	public CommandHandler commandHandler;

	final Vector commands = new Vector();

	// The canvas showing these commands, while the screen is current.
	Canvas canvas;

	public RootView(Component root) {
	}

	public final synchronized void addCommand(Command c) {
		if (!commands.contains(c)) {
			commands.addElement(c);
			if (canvas != null) canvas.addCommand(c);
		}
	}

	public final synchronized void removeCommand(Command c) {
		commands.removeElement(c);
		if (canvas != null) canvas.removeCommand(c);
	}

	// Shows the commands on the canvas, or takes them off it when null.
	final synchronized void attach(Canvas target) {
		for (int i = 0; i < commands.size(); i++) {
			Command c = (Command) commands.elementAt(i);
			if (target != null) target.addCommand(c);
			else if (canvas != null) canvas.removeCommand(c);
		}
		canvas = target;
	}
}
