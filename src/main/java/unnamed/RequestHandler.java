package unnamed;

/** A job that hands a URL (http:, sms:, tel:) to the phone.
 * 
 */
public class RequestHandler implements Runnable
{
	private final String url;

	public RequestHandler(String url)
	{
		this.url=url;
	}

	public final void run()
	{
		try
		{
			App.getDisplayController().openPlatformRequest(url);
		}
		catch (Throwable t)
		{
			Log.error("Request failed: "+url, t);
		}
	}
}
