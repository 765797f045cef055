package com.hp.mx.core.protocol.snmp;

import com.hp.mx.utilities.DebugSubsystem;
import com.netaphor.snmp.Counter;
import com.netaphor.snmp.Gauge;
import com.netaphor.snmp.Integer32;
import com.netaphor.snmp.OID;
import com.netaphor.snmp.OctetString;
import com.netaphor.snmp.Opaque;
import com.netaphor.snmp.TimeTicks;
import com.netaphor.snmp.Variable;

/**
 * GetSendTrapVar
 * 
 * This class is the means of converting trap variable info stored in the
 * datastore to a netaphor trap variable object
 * 
 * 
 * 
 */

public class GetSendTrapVar
{

	// For debug information
	public static DebugSubsystem myDebug = new DebugSubsystem(GetSendTrapVar.class, "For forwarded traps ");

	/**
	 * The default constructor
	 * 
	 * 
	 */
	public GetSendTrapVar()
	{
		super();
	}

	/**
	 * getVar
	 * 
	 * This method obtains a trap variable from trap information obtained from
	 * the datastore, by converting the type and value parameters of the
	 * specified variable to a netaphor variable object
	 * 
	 * @param type
	 *            the SNMP data type of the object
	 * @param value
	 *            the value of the object
	 * 
	 * @return netaphor variable object
	 * 
	 * 
	 */
	public Variable getVar(String type, String value)
	{
		Object result = null;

		// ASN_INTEGER
		if (type.equalsIgnoreCase("ASN_INTEGER"))
		{
			try
			{
				// On any conversion failure the error is only logged and result stays null, so the
				// caller receives a null Variable rather than an exception.
				int int32 = Integer.parseInt(value);
				result = new Integer32(int32);
			} catch (NumberFormatException nfe)
			{
				myDebug.error("Not a number: " + value);
			}
		}

		// ASN_OCTETSTRING
		else if (type.equalsIgnoreCase("ASN_OCTETSTRING"))
		{
			try
			{
				result = new OctetString(value);
			} catch (Exception octetStringException)
			{
				myDebug.error("OctetStringException: " + value);
			}
		}

		// ASN_COUNTER
		else if (type.equalsIgnoreCase("ASN_COUNTER"))
		{
			try
			{
				// Parsed as long so unsigned 32-bit values above Integer.MAX_VALUE, such as
				// 4294967295, are accepted; the range is not checked here.
				long uint32 = Long.parseLong(value);
				result = new Counter(uint32);
			} catch (NumberFormatException nfe)
			{

				myDebug.error("Not a number: " + value);
			}
		}

		// ASN_GAUGE
		else if (type.equalsIgnoreCase("ASN_GAUGE"))
		{
			try
			{
				long longInt = Long.parseLong(value);
				result = new Gauge(longInt);
			} catch (NumberFormatException nfe)
			{
				myDebug.error("Not a number: " + value);
			}
		}

		// ASN_TIMETICKS
		else if (type.equalsIgnoreCase("ASN_TIMETICKS"))
		{
			try
			{
				long longInt = Long.parseLong(value);
				result = new TimeTicks(longInt);
			} catch (NumberFormatException nfe)
			{
				myDebug.error("Not a number: " + value);
			}
		}

		// ASN_OPAQUE
		else if (type.equalsIgnoreCase("ASN_OPAQUE"))
		{
			try
			{
				result = new Opaque(value);
			} catch (Exception opaqueException)
			{
				myDebug.error("Opaque: " + value);
			}
		}

		// ASN_OBJECTIDENTIFIER
		else if (type.equalsIgnoreCase("ASN_OBJECTIDENTIFIER"))
		{
			try
			{
				result = new OID(value);
			} catch (Exception oidException)
			{
				myDebug.error("OID Exception: " + value);
			}
		}

		// default
		else
		{
			// Any unrecognised type, including the unprefixed names GetSetVar uses such as
			// "INTEGER", is sent as an OctetString of the raw text.
			try
			{
				result = new OctetString(value);
			} catch (Exception octetStringException)
			{
				myDebug.error("OctetStringException: " + value);
			}
		}

		// Null when the conversion failed; every non-null branch assigns a Variable subtype, so
		// the cast cannot fail.
		return (Variable) result;
	}
}
