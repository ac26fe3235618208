/*
 * Form for creating or editing a contact's name, mobile and email. setContact loads a ProfileItem
 * and decides from its mobile whether the contact is new. On Save, handleCommand validates the
 * input, copies the fields back, and adds or updates the contact through the ContactManager before
 * leaving the screen. setContact must run before any command arrives.
 */
package unnamed;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;

public final class ContactDetailScreen extends FormPanel implements CommandHandler {
	private static final SizedLayout screenLayout = new SizedLayout(2, 2, new CellSpec[]{
			new CellSpec(0, 0, 9),
			new CellSpec(1, 0, 5),
	});
	
	private TextBoxScreen nameField;
	private TextBoxScreen mobileField;
	private TextBoxScreen emailField;
        private Component spacer;
	private ProfileItem contact;
	private boolean isNew;
	private ContactManager contactResolver;
        private boolean fromList;

	// control commands
	private Command saveCommand;
	private Command cancelCommand;
	
	public ContactDetailScreen(ContactManager contactResolver) {
		super(null, screenLayout);
		this.setStyle("bold");
		this.contactResolver = contactResolver;

		this.addItemTemp(new LabelItem(Messages.get("RegisterScreen.Name")));
		this.nameField = (TextBoxScreen) this.addItemTemp(new TextBoxScreen(Messages.get("RegisterScreen.Name"), "", 100, 0));
		this.addPending();
		
		this.addItemTemp(new LabelItem(Messages.get("RegisterScreen.Mobile")));
		this.mobileField = (TextBoxScreen) this.addItemTemp(new TextBoxScreen(Messages.get("RegisterScreen.Mobile"), "", 20, 3));
		// The component that addPending returns for the mobile row is kept so that setContact can
		// switch its focusability.
		this.spacer = this.addPending();

        TextBoxScreen tb = new TextBoxScreen("", Messages.get("ContactDetailScreen.Hint.Mobile"), 4000, 0);
        tb.setStyle("hint");
        tb.setReadOnly(true);
        // The hint is read-only and not focusable, so it is skipped in navigation.
        this.addItem(tb).focusable = false;
		
		this.addItemTemp(new LabelItem(Messages.get("RegisterScreen.Email")));
		this.emailField = (TextBoxScreen) this.addItemTemp(new TextBoxScreen(Messages.get("RegisterScreen.Email"), "", 100, 1));
		this.addPending();
		
		this.saveCommand = new Command(Messages.get("Command.Save"), Command.SCREEN, 1);
		this.cancelCommand = new Command(Messages.get("Command.Cancel"), Command.CANCEL, 2);

		this.addCommand(this.saveCommand);
		this.addCommand(this.cancelCommand);
		this.setCommandListener(this);
	}

	public final void setContact(ProfileItem c, boolean fromList) {
            this.fromList = fromList;
            this.contact = c;
		
            String mobile = c.getMobile();
            // A contact counts as new when its mobile is null or empty. Only then is the mobile
            // editable; an existing contact keeps its number.
            this.isNew = mobile == null || "".equals(mobile); 
            this.mobileField.setReadOnly(!this.isNew);
            this.spacer.focusable = this.isNew;
		
            this.mobileField.text = mobile;
            this.nameField.text = c.getName();
            this.emailField.text = c.getEmail();
		
            this.nameField.focusNext();
	}

	public final void handleCommand(Command cmd) {
		if (cmd == this.saveCommand) {
			// validate other input
			String name = this.nameField.text;
			// Names shorter than three characters are rejected: focus moves to the name field and
			// an info alert stays until dismissed.
			if (name == null || name.length() < 3) {
				this.nameField.focusNext();
				App.getDisplayController().showAlert(
						Messages.get("Command.Help"), 
						Messages.get("ContactDetailScreen.Help.Name"), 
						AlertType.INFO, Alert.FOREVER);
				return;
			}
			
			// Non-digits are stripped before the length check. For example, "+44 (0)20" becomes
			// "44020", which has five digits, below the default minimum of 9 from
			// "phone.min.length", so it is rejected.
			String mobile = TimeFormat.digitsOnly(this.mobileField.text);
			if (mobile == null || mobile.length() < Config.getInt("phone.min.length", 9)) {
				this.mobileField.focusNext();
				App.getDisplayController().showAlert(
						Messages.get("Command.Help"), 
						Messages.get("ContactDetailScreen.Help.Mobile"), 
						AlertType.INFO, Alert.FOREVER);
				return;
			}

			ProfileItem other = this.contactResolver.findContact(mobile);
			// Finding the same object means the contact is matching itself, which is allowed; a
			// different contact with this number blocks the save.
			if (other != null && this.contact != other) {
				this.mobileField.focusNext();
				App.getDisplayController().showAlert(
						Messages.get("Command.Help"), 
						Messages.get("ContactDetailScreen.Help.Duplicate"), 
						AlertType.INFO, Alert.FOREVER);
				return;
			}
			
			String email = this.emailField.text;
			
			// copy values to contact
			this.contact.setName(name);
			this.contact.setMobile(mobile);
			this.contact.setEmail(email);

                        // A new contact opened from outside the list goes straight to the SMS
                        // screen with its number and skips goBack. Cancel, and any other command,
                        // fall through to goBack.
                        if (this.isNew) {
                            this.contactResolver.addContact(this.contact);
                            if (!this.fromList) {
                                App.getDisplayController().showSms(false, this.contact.getMobile());
                                return;
                            }
                        } else {
                            this.contactResolver.updateContact(this.contact);
                        }
		}

		App.getDisplayController().goBack(fromList);
	}

	public static String getTitle() {
		return Messages.get("ContactDetailScreen.Title");
	}
}
