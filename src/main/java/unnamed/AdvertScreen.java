/*
 * Shows an advert made of a body text, a banner image and up to three link rows: web, phone call
 * and SMS. setModel takes a ConfigBlock and sorts its entries by type into those rows. It hides
 * rows that have no entry and loads each image. onItemSelected handles a chosen link: it reports
 * the choice through AdvertStatusSender and passes a request handler to App.runTask. setModel must
 * run before any link is selected, because the handlers read the entries it picked.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class AdvertScreen extends ReplicableNode implements ItemCallback {
    private static final SizedLayout screenLayout = new SizedLayout(2, 2, new CellSpec[]{
        new CellSpec(0, 0, 5),
        new CellSpec(0, 0, 5)
    });	
	
	private static final HorizontalLayout textLayout = new HorizontalLayout(2, 2, new CellSpec[]{
	        new CellSpec(1, 0, 5),
	        new CellSpec(0, 0, 9)
	    });		

	private ConfigBlock model;
	private TextBoxScreen bodyField;
	private ImageItem bannerImage;
	
	private MainScreen browseLink;
	private ImageItem browseImage;
	private Component browseItem;

	private MainScreen callLink;
        private ImageItem callImage;
	private Component callItem;

	private MainScreen smsLink;
        private ImageItem smsImage;
	private Component smsItem;

	private AdItem browseAd = null;
	private AdItem callAd = null;
	private AdItem smsAd = null;
	
	public AdvertScreen() {
		super("text_box", true);
		this.setStyle("adv");

		ItemGroup g = new ItemGroup();
		g.layout = screenLayout;

		this.bodyField = new TextBoxScreen(null, null, null, 256, 0);
		this.bodyField.setStyle("adv");
		
		this.bannerImage = new ImageItem();
		
		this.browseLink = new MainScreen();
		this.browseLink.setStyle("adv_url");
                // Selections on each link come back to onItemSelected, which tells the three links
                // apart by comparing the item with each link's body.
                this.browseLink.action.listener = this;
		
		this.browseImage = new ImageItem();
		
		this.callLink = new MainScreen();
		this.callLink.setStyle("adv_url");
                this.callLink.action.listener = this;

		this.callImage = new ImageItem();
		
		this.smsLink = new MainScreen();
		this.smsLink.setStyle("adv_url");
                this.smsLink.action.listener = this;
		
        this.smsImage = new ImageItem();
		
		// The first row pairs the body text with the banner under textLayout. The other three rows
		// are kept in fields so that setModel can disable them.
		g.appendGroup(new Component[] {this.bodyField, this.bannerImage}).layout = textLayout;
		this.browseItem = g.appendGroup(new Component[] {this.browseImage, this.browseLink});
		this.callItem = g.appendGroup(new Component[] {this.callImage, this.callLink});
        this.smsItem = g.appendGroup(new Component[] {this.smsImage, this.smsLink});
		
		this.setInner(g);
		
		this.addTo(new BorderPanel());
	}
	
	public final void setModel(ConfigBlock data) {
		this.model = data;
		this.bodyField.text = this.model.text;
		
		// pick the ads by their type
		this.browseAd = null;
		this.callAd = null;
		this.smsAd = null;
		
		AdItem c;
		AdItem[] ads = data.entries;
		int n = 0;
		// When several entries share a type, the last one wins, and types other than 1, 2 and 3
		// are skipped. For types {1, 3, 1}, browseAd is the third entry, smsAd the second and
		// callAd stays null.
		while (n < ads.length) {
			c = ads[n];
			switch(c.type) {
			case 1:
				this.browseAd = c;
				break;
			case 2:
				this.callAd = c;
				break;
			case 3:
                this.smsAd = c;
				break;
			}
			
			++n;
		}
		
		// show only the rows whose ad is present
		this.browseItem.setDisabledLater(this.browseAd == null);
		if (this.browseAd != null) {
			this.browseLink.body.setText(this.browseAd.title);
			applyImage(this.browseAd.image, this.browseImage);
			this.browseLink.focusNext();
		}
		
		this.callItem.setDisabledLater(this.callAd == null);
		if (this.callAd != null) {
			this.callLink.body.setText(this.callAd.title);
			applyImage(this.callAd.image, this.callImage);
			this.callLink.focusNext();
		}

		// The SMS row is also hidden when App reports no SMS support, even if an entry of type 3
		// exists.
		this.smsItem.setDisabledLater(!App.isSmsSupported() || this.smsAd == null);
		if (App.isSmsSupported() && this.smsAd != null) {
			this.smsLink.body.setText(this.smsAd.title);
			applyImage(this.smsAd.image, this.smsImage);
			this.smsLink.focusNext();
		}

		// The banner is applied on every call, so a model without a usable banner clears the
		// previous picture.
		applyImage(this.model.banner, this.bannerImage);
	}
	
	/**
	 * Decodes the payload only when the type is 1 or 2 and the bytes are non-empty; in every other
	 * case target.image becomes null. Image.createImage throws on bytes it cannot decode, and this
	 * method does not catch that.
	 */
	private static void applyImage(RawMessage src, ImageItem target) {
		Image img = null;
		byte[] payload = src.payload;
		
		// only image payloads of type 1 or 2 are shown
		if (src.type == 1 || src.type == 2) { 
			if (payload != null && payload.length > 0) {
				img = Image.createImage(payload, 0, payload.length);
			}
		}
		
		target.image = img;
	}

	public final void onItemSelected(Component item) {
		String command;
		RequestHandler handler;
		
		if (item == this.callLink.body) {
			AdvertStatusSender.sendMessage(this.model, this.callAd, (byte) 2);
			command = "CallAd";
			handler = new CallRequestHandler(this.callAd.subtitle, true);
		} else if (item == this.browseLink.body) {
			AdvertStatusSender.sendMessage(this.model, this.browseAd, (byte) 3);
			command = "BrowseAd";
			handler = new RequestHandler(this.browseAd.subtitle);
		} else if (item == this.smsLink.body) {
            AdvertStatusSender.sendMessage(this.model, this.smsAd, (byte) 4);
            command = "SmsAd";
            handler = new RequestHandler("sms://" + this.smsAd.subtitle);
		} else {
			return;
		}
		
		App.runTask(command, handler);		
	}

	

}
