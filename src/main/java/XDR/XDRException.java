package XDR;

/**
 * A message that cannot be measured, saved or loaded: a wrong identifier, offset or element type.
 */
public class XDRException extends Exception
{
	/**
	 * Carries only the message text; no cause is chained.
	 */
	public XDRException(String szMsg)
	{
		super(szMsg);
	}
}
