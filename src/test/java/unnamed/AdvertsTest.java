package unnamed;

import static org.junit.Assert.*;
import static unnamed.CallsTest.*;

import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.*;

import org.junit.*;

public class AdvertsTest {
	@BeforeClass
	public static void begin() throws Exception {
		// Shares CallsTest's setup: the server, the app registered as A, and the peer B.
		start();
	}

	@Test
	public void advertRowsRequestAndReport() throws Exception {
		// a text with the keyword gets the stand-in's advert (stubs/adverts.txt)
		FlaggedRecord t = new FlaggedRecord();
		t.address = A;
		t.text = "pizza?";
		peer.send(t);
		// The advert screen is first created and then shown as adPanel. Its fields are read only
		// after both.
		Phone.waitFor(() -> get(App.getDisplayController(), "adScreen") != null);
		AdvertScreen ad = (AdvertScreen) get(App.getDisplayController(), "adScreen");
		Phone.waitFor(() -> screen() == get(App.getDisplayController(), "adPanel"));
		assertTrue(((TextBoxScreen) get(ad, "bodyField")).text.startsWith("Pizza Roma"));
		assertNotNull(((ImageItem) get(ad, "bannerImage")).image);

		String[][] rows = { { "callLink", "tel:+15550009901", "call" }, { "browseLink", "http://example.com/pizza-roma", "browse" },
				{ "smsLink", "sms://+15550009902", "sms" } };
		// Each row gives the link field, the URL the phone is asked to open, and the word logged
		// for that choice.
		for (String[] r : rows) {
			ad.onItemSelected(((MainScreen) get(ad, r[0])).body);
			assertEquals(r[1], urls.poll(5, TimeUnit.SECONDS));
			waitLog("advert 1001: .* chose " + r[2], 1);
		}
	}

	@Test
	public void smsComposeSends() throws Exception {
		App.getDisplayController().showMessageNotice(false);
		((CommandHandler) handler()).handleCommand(command(screen(), "Command.Sms"));
		SmsComposeForm f = (SmsComposeForm) Phone.waitForScreen(SmsComposeForm.class);
		// FIRE on the recipient opens its editor; what is typed there is the request's recipient
		f.handleKey(0, Canvas.FIRE);
		Phone.waitFor(() -> Phone.shown() instanceof TextBox);
		TextBox box = (TextBox) Phone.shown();
		box.setString(B);
		choose(box, Command.OK);
		Phone.waitForScreen(SmsComposeForm.class);
		((TextBoxScreen) get(f, "bodyField")).text = "hi";
		f.handleCommand(command(f, "Command.Send"));
		// The typed text comes before "@" and the recipient after it.
		assertEquals("sms://hi@" + B, urls.poll(5, TimeUnit.SECONDS));
		Phone.waitForScreen(ContactView.class);

		// Cancel shows the contacts
		App.getDisplayController().showSmsCompose();
		// Cancel on the compose form also returns to the contacts.
		f.handleCommand(command(f, "Command.Cancel"));
		Phone.waitForScreen(ContactView.class);
	}
}
