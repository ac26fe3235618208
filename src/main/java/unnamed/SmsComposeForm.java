package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.TextField;

/** A Form subclass that allows users to compose an SMS message.
 * 
 */
public final class SmsComposeForm extends FormPanel implements CommandHandler, ItemCallback
{
	private static final SizedLayout LAYOUT=new SizedLayout(2,2,new CellSpec[] {new CellSpec(0,0,9),new CellSpec(1,0,5)});

	private Command sendCommand;
	private Command cancelCommand;
	
	private TextBoxScreen recipientField,bodyField;
	
	public SmsComposeForm()
	{
		super(null,LAYOUT);
		setStyle("bold");
		
		addItemTemp(new LabelItem(Messages.get("MessageScreen.To")));
		recipientField=(TextBoxScreen)addItemTemp(new TextBoxScreen(Messages.get("MessageScreen.To"),"",20,TextField.PHONENUMBER));
		addPending();
		
		bodyField=(TextBoxScreen)addItem(new TextBoxScreen(Messages.get("MessageScreen.Text"),"",4000,0));
		
		sendCommand=new Command(Messages.get("Command.Send"), Command.SCREEN, 1);
		cancelCommand=new Command(Messages.get("Command.Cancel"), Command.CANCEL, 2);
		
		addCommand(sendCommand);
		addCommand(cancelCommand);
		
		setCommandListener(this);
	}
	
	public final void handleCommand(Command command)
	{
		if (command==sendCommand)
		{
			String recipient=recipientField.text;
			String text=bodyField.text;
			
			App.runTask("SmsAd",new RequestHandler("sms://"+text+"@"+recipient));
		}
		
		DisplayController display=App.getDisplayController();
		display.showContact(null);
	}

	public final void onItemSelected(Component item)
	{
		DisplayController display=App.getDisplayController();
		display.showCalls(false);
	}
}
