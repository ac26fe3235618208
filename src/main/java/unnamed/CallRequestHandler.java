package unnamed;

/** A job that asks the phone to call a number.
 * 
 */
public final class CallRequestHandler extends RequestHandler
{
	public CallRequestHandler(String number, boolean addPlus)
	{
		super("tel:"+(addPlus?TimeFormat.addPlus(number):number));
	}
}
