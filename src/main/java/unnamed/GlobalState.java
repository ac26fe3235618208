package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

// The canvas the display shows: a header panel above the current screen.
public final class GlobalState extends Canvas implements CommandListener {
	/**
	 * Commands are dropped, not queued, while this is null.
	 */
	public static AsyncTaskExecutor eventQueue;

	private final Display display;
	private final DualItemPanel frame = new DualItemPanel(null, null);
	private final Root root = new Root();
	private Component current;
	private RootView shown;

	public GlobalState(MIDlet midlet, Display display) {
		this.display = display;
		setCommandListener(this);
	}

	public final void setHeader(Component header, Component footer) {
		frame.setFirst(header);
		frame.setSecond(footer);
	}

	public final Component getCurrent() {
		return current;
	}

	// Makes the screen current: shows its commands, lays it out and focuses it.
	public final void push(Component screen) {
		RootView old = null, view = null;
		synchronized (this) {
			// Pushing the shown screen again skips the swap but still lays it out and sets focus.
			if (screen != current) {
				// The old screen is cut from the tree before the frame takes the new one.
				if (current != null) current.setParent(null);
				old = shown;
				current = screen;
				frame.setInner(screen);
				view = shown = ViewCache.forItem(screen);
			}
			layoutAll();
			// Focus goes to the first focusable item only when the screen has no selection, so a
			// screen shown again keeps its place.
			if (screen.getSelected() == null) {
				Component first = screen.nextFocus(true);
				if (first != null) Component.switchFocus(null, first);
			}
		}
		// the host's commands are changed on its own thread
		final RootView hidden = old, visible = view;
		// This runs outside the lock. The old view is detached before the new one is attached, so
		// its commands are never shown together with the new ones.
		display.callSerially(new Runnable() {
			public final void run() {
				if (hidden != null) hidden.attach(null);
				if (visible != null) visible.attach(GlobalState.this);
			}
		});
		repaint();
	}

	// Called when a native editor is closed: the current screen is laid out again.
	public final synchronized void pop() {
		layoutAll();
		repaint();
	}

	private void layoutAll() {
		if (current != null) {
			// Pass 1 and overload 1 make the frame fill the whole canvas.
			root.layoutIfVisible(1, getWidth(), 1, getHeight());
			root.setPosition(0, 0);
		}
	}

	protected final synchronized void paint(Graphics g) {
		// The layout is redone whenever the canvas size differs from the last one.
		if (root.width != getWidth() || root.height != getHeight()) layoutAll();
		g.setColor(0xFFFFFF);
		g.fillRect(g.getClipX(), g.getClipY(), g.getClipWidth(), g.getClipHeight());
		if (current != null) root.paint(new GraphicsContext(g));
	}

	protected final void keyPressed(int keyCode) {
		handleKey(keyCode);
	}

	protected final void keyRepeated(int keyCode) {
		handleKey(keyCode);
	}

	private synchronized void handleKey(int keyCode) {
		if (current == null) return;
		int action = 0;
		try {
			action = getGameAction(keyCode);
		} catch (IllegalArgumentException e) {
		}
		root.handleKey(keyCode, action);
		repaint();
	}

	public final void commandAction(Command c, Displayable d) {
		// shown is read once. The handler runs later on the event queue, not on the UI thread.
		RootView view = shown;
		if (view != null && view.commandHandler != null && eventQueue != null) {
			eventQueue.addTask(new CommandTask(this, c.getLabel(), view.commandHandler, c));
		}
	}

	// The top of the component tree: answers for the current screen.
	private final class Root extends WrapperItem {
		Root() {
			super("screen", false, frame);
		}

		public final Component findRoot(Component requester) {
			// Lookups end at the current screen. This item is the answer only when nothing is
			// shown.
			return (current != null) ? current : this;
		}

		public final Display getDisplay() {
			return display;
		}

		public final Canvas getCanvas() {
			return GlobalState.this;
		}

		/**
		 * Any area request repaints the whole canvas.
		 */
		public final void paintAt(int x, int y, int w, int h) {
			repaint();
		}
	}
}
