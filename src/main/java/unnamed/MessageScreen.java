/*
 * Screen for writing a text message to a contact. setModel loads a Message3, resolves its mobile
 * to a contact name and fills in the text. handleCommand saves or sends through MessageManager,
 * deletes, or cancels, and then closes the screen. Sending to an unknown recipient instead shows
 * an alert and keeps the screen open. Selecting the read-only name field goes back to the previous
 * screen.
 */
package unnamed;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;

public final class MessageScreen extends FormPanel implements CommandHandler, ItemCallback {
    private static final SizedLayout screenLayout = new SizedLayout(2, 2, new CellSpec[]{
		new CellSpec(0, 0, 9),
		new CellSpec(1, 0, 5),
    });

  
	private Message3 model;
	
	private TextBoxScreen nameField;
	private TextBoxScreen mobileField;
	private TextBoxScreen textField;
	
	private MessageManager listener;
	private ContactManager contactResolver;
	
	// control commands
	private Command sendCommand;
	private Command saveCommand;
	private Command deleteCommand;
	private Command cancelCommand;
	
	public MessageScreen(MessageManager listener, ContactManager contactResolver) {
		super(null, screenLayout);
		this.setStyle("bold");
		
		this.listener = listener;
		this.contactResolver = contactResolver;
	
                this.addItemTemp(new LabelItem(Messages.get("MessageScreen.To")));
		this.nameField = (TextBoxScreen) this.addItemTemp(new TextBoxScreen(Messages.get("MessageScreen.To"), "", 100, 0));
		this.nameField.setReadOnly(true);
                // The read-only name field sends its selections to onItemSelected, which goes back
                // without closing.
                this.nameField.action.listener = this;
		this.addPending();

		this.addItemTemp(new LabelItem(Messages.get("MessageScreen.Mobile")));
		this.mobileField = (TextBoxScreen) this.addItemTemp(new TextBoxScreen(Messages.get("MessageScreen.Mobile"), "", 20, 3));
		this.mobileField.setReadOnly(true);
		// The mobile row is made non-focusable, so navigation moves from the name field straight
		// to the text.
		this.addPending().focusable = false;
		
		this.textField = (TextBoxScreen) this.addItem(new TextBoxScreen(Messages.get("MessageScreen.Text"), "", 4000, 0));

		this.sendCommand = new Command(Messages.get("Command.Send"), Command.SCREEN, 1);
		this.saveCommand = new Command(Messages.get("Command.Save"), Command.SCREEN, 2);
		this.deleteCommand = new Command(Messages.get("Command.Delete"), Command.SCREEN, 3);
		this.cancelCommand = new Command(Messages.get("Command.Cancel"), Command.CANCEL, 4);
	
		this.addCommand(this.sendCommand);
		this.addCommand(this.saveCommand);
		this.addCommand(this.deleteCommand);
		this.addCommand(this.cancelCommand);
		this.setCommandListener(this);
	}
	
	public final void setModel(Message3 msg) {
		this.model = msg;
		this.updateContact(msg.getMobile());
		this.textField.text =  msg.getText();
	}
	
	/**
	 * When the mobile has no known contact, the name field shows a prompt, the mobile field is
	 * emptied and focus goes to the name. Otherwise both fields are filled and focus moves to the
	 * message text.
	 */
	public final void updateContact(String mobile) {
		String contactName = this.contactResolver.findName(mobile);
		Component target;
		
		if (contactName == null) {
			this.nameField.text = Messages.get("MessageScreen.SelectContact");
                        this.mobileField.text = null;
			target = this.nameField;
		} else {
			this.nameField.text = contactName;
			this.mobileField.text = mobile;
                        target = this.textField;
		}

                target.focusNext();
	}

	public final void handleCommand(Command cmd) {
		boolean result = false;
		
		if (cmd == this.sendCommand || cmd == this.saveCommand) {
			boolean send = cmd == this.sendCommand;
			
			// validate phone
			String target = this.mobileField.text;
			// Only Send needs a known recipient; Save stores the message even without a contact.
			if (send && null == this.contactResolver.findName(target)) {
				App.getDisplayController().showAlert(
						Messages.get("Command.Help"), 
						Messages.get("MessageScreen.Help.SelectContact"), 
						AlertType.INFO, Alert.FOREVER);
				return;
			}

			// user may change number / replace it
			this.model.setMobile(this.mobileField.text);
			this.model.setText(this.textField.text);
			result = this.listener.saveMessage(this.model, send);
			
			// trigger messaging manager
			if (send) {
				// Messaging is triggered with the model's id after the save, whatever saveMessage
				// returned.
				App.triggerMessaging(this.model.id);
			}
		} else if (cmd == this.deleteCommand) {
			this.listener.deleteMessage(this.model);
		}
		
		// result is true only when saveMessage reported success; delete and cancel close with
		// false.
		App.getDisplayController().closeScreen(result);
	}

	public static String getTitle() {
		return Messages.get("MessageInputScreen.Title");
	}

    public final void onItemSelected(Component item) {
        App.getDisplayController().goBack(false);
    }
	
}
