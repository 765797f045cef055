package advent.Snmp;

/**
 * Thrown while a MIB file is parsed: bad syntax in a definition or an
 * IMPORTS module that cannot be found. The message is ready for display.
 */
public class MibException extends Exception
{
	/**
	 * @param s Text describing the error, with its line where known.
	 */
	public MibException(String s)
	{
		// Only the message is kept; no cause is attached.
		super(s);
	}
}
