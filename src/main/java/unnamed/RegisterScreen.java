/*
 * Form for editing the profile name, email and language, with the mobile number shown read-only.
 * populate fills the fields from a settings record; Save checks the name, writes the fields back
 * into those settings, saves them and signals the gate that isSaved reads. Outside registration,
 * Save also sends the profile and either command closes the screen.
 */
package unnamed;

import java.util.Hashtable;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;

public final class RegisterScreen extends FormPanel implements CommandHandler {
	private static final SizedLayout layoutSpec = new SizedLayout(2, 2,
			new CellSpec[] { new CellSpec(0, 0, 9), new CellSpec(1, 0, 5) });

	private Command saveCommand;
	private Command cancelCommand;

	private TextBoxScreen nameField;
	private TextBoxScreen mobileField;
	private Component spacer;
	private TextBoxScreen emailField;
	private ChoiceSettingBox languageChoice;

	private SettingsRecord settings;
	private Gate state = new Gate();

	/**
	 * Languages come from a "Languages" message shaped like "A=a,B=b"; nameToCode maps A to a,
	 * codeToName maps a to A, and the choice box lists the codes a and b.
	 */
	private Hashtable nameToCode = new Hashtable();
	private Hashtable codeToName = new Hashtable();
	/**
	 * The code of the first pair, used when the settings have no language.
	 */
	private String defaultLanguage = null;
	private boolean registering;

	public RegisterScreen() {
		super(null, layoutSpec);

		setStyle("bold");
		
		// User provide content
		
		addItemTemp(new LabelItem(Messages.get("RegisterScreen.Name")));
		nameField = (TextBoxScreen) addItemTemp(new TextBoxScreen(Messages.get("RegisterScreen.Name"), "", 100, 0));
		addPending();

		addItemTemp(new LabelItem(Messages.get("RegisterScreen.Mobile")));
		mobileField = (TextBoxScreen) addItemTemp(new TextBoxScreen(Messages.get("RegisterScreen.Mobile"), "", 20, 3));
		mobileField.setReadOnly(true);
		mobileField.focusable = false;
		spacer = addPending();

		addItemTemp(new LabelItem(Messages.get("RegisterScreen.Email")));
		emailField = (TextBoxScreen) addItemTemp(new TextBoxScreen(Messages.get("RegisterScreen.Email"), "", 100, 1));
		addPending();
		
		// Warning of Spamming
		
		TextBoxScreen label = new TextBoxScreen("", Messages.get("RegisterScreen.NoSpam"), 4000, 0);
		label.setStyle("hint");
		label.setReadOnly(true);
		addItem(label).focusable = false;

		// Language setting
		
		String[] languages = TimeFormat.split(Messages.get("Languages"), ",");
		String[] languageValues = new String[languages.length];

		for (int i = 0, size = languages.length; i < size; i++) {
			String[] pair = TimeFormat.split(languages[i], "=");
			languageValues[i] = pair[1];

			nameToCode.put(pair[0], pair[1]);
			codeToName.put(pair[1], pair[0]);

			if (defaultLanguage == null) {
				defaultLanguage = pair[1];
			}
		}

		addItemTemp(new LabelItem(Messages.get("RegisterScreen.Language")));
		languageChoice = (ChoiceSettingBox) addItemTemp(new ChoiceSettingBox(Messages.get("RegisterScreen.Language"),
				languageValues, null));
		addPending();

		// Button

		saveCommand = new Command(Messages.get("Command.Save"), Command.SCREEN, 1);
		cancelCommand = new Command(Messages.get("Command.Cancel"), Command.CANCEL,
				2);

		addCommand(saveCommand);
		addCommand(cancelCommand);
		setCommandListener(this);
	}

	// populate components defined in the formpanel
	public final void populate(SettingsRecord settings, boolean registering) {
		this.settings = settings;
		this.registering = registering;

		nameField.text = settings.profileName;
		String mobileText = settings.registration.number;
		mobileField.text = mobileText;
		// With a null or empty number the component added after the mobile row is disabled.
		boolean disabled = mobileText == null || "".equals(mobileText);
		spacer.setDisabledLater(disabled);

		emailField.text = settings.profileEmail;
		if (settings.profileLanguage == null) {
			languageChoice.selection = defaultLanguage;
		} else {
			// The stored language is the left-hand part of a pair, so it is mapped back to its
			// code; a value not in the list gives a null selection.
			languageChoice.selection = (String) nameToCode
					.get(settings.profileLanguage);
		}

		nameField.focusNext();
		// Force focusing on the nameField

		state.reset();
	}

	// CommandHandler
	public final void handleCommand(Command c) {
		if (c == saveCommand) {
			// Names shorter than three characters are rejected, e.g. "Al" fails and "Ali" passes;
			// the screen stays open with a hint.
			if (nameField.text == null || nameField.text.length() < 3) {
				// form is invalid
				nameField.focusNext();
				App
						.getDisplayController()
						.showAlert(Messages.get("Command.Help"),
								Messages.get("RegisterScreen.Help.Name"),
								AlertType.INFO, Alert.FOREVER);
				return;
			}

			String email = emailField.text;
			String language = languageChoice.selection;

			if (settings != null) {
				settings.profileName = nameField.text;
				settings.profileEmail = email;
				// Stored as the left-hand part of the chosen pair, matching what populate maps
				// back.
				settings.profileLanguage = (String) codeToName.get(language);
				App.saveSettings();
			}

			if (!registering) {
				App.sendProfile();
			}

			state.signal();
		} else if (c == cancelCommand) {
			state.reset();
		}

		// Reached after Save or Cancel; during registration the screen is left open here.
		if (!registering) {
			App.getDisplayController().closeScreen(false);
		}
	}

	public final boolean isSaved() {
		return state.await(0);
	}

	public static String getTitle() {
		return Messages.get("RegisterScreen.Title");
	}
}
