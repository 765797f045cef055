package advent.Snmp;

/**
 * Thrown by the SNMP classes when a PDU cannot be encoded, decoded, sent
 * or answered, and when a value string does not fit its syntax.
 */
public class SnmpException extends Exception
{
	/**
	 * @param s Text describing the failure.
	 */
	public SnmpException(String s)
	{
		super(s);
	}

	/**
	 * Gives the text of an SNMPv1 error-status code of a response PDU.
	 * @param errstat The error-status field (see SnmpAPI.SNMP_ERR_*).
	 * @return The RFC 1157 name of the error with its code.
	 */
	public static String exceptionString(byte errstat)
	{
		String s;
		// Codes other than these six fall to "unknown error", but the number is still appended so
		// it can be looked up.
		switch (errstat)
		{
			case SnmpAPI.SNMP_ERR_NOERROR:    s = "noError"; break;
			case SnmpAPI.SNMP_ERR_TOOBIG:     s = "tooBig"; break;
			case SnmpAPI.SNMP_ERR_NOSUCHNAME: s = "noSuchName"; break;
			case SnmpAPI.SNMP_ERR_BADVALUE:   s = "badValue"; break;
			case SnmpAPI.SNMP_ERR_READONLY:   s = "readOnly"; break;
			case SnmpAPI.SNMP_ERR_GENERR:     s = "genErr"; break;
			default:                          s = "unknown error"; break;
		}
		// The byte is printed as a signed number, so codes above 127 show as negative values.
		return "SNMP error: " + s + " (" + errstat + ")";
	}
}
