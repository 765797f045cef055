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
 * GetSetVar
 * 
 * This class is the means of converting user entered set command values or file
 * entry values to a netaphor variable object
 * 
 * 
 * 
 */
public class GetSetVar
{

	/**
	 * The default constructor
	 * 
	 * 
	 */
	public GetSetVar()
	{
		super();
	}

	// For debug information
	public static DebugSubsystem myDebug = new DebugSubsystem(GetSetVar.class, "For forwarded traps ");

	/**
	 * convertToVariable
	 * 
	 * This method converts user entered set command values or file entry values
	 * to a netaphor variable object
	 * 
	 * @param setVals
	 *            user entered value
	 * 
	 * @return netaphor variable object
	 * 
	 * 
	 */
	public Variable convertToVariable(String setVals)
	{
		Object result = null;
		String value = "";
		String len = "";
		String type = "";
		boolean binary = false;
		// Expected input looks like "TYPE[len]value, description", e.g. "INTEGER[4]42" gives type
		// "INTEGER", len "4" and value "42".
		StringBuffer sBuf = new StringBuffer(setVals);
		int openIndex = 0;
		int closeIndex = 0;
		int binaryIndex = 0;

		try
		{

			// Only the first comma is marked. Value is cut at the inserted "\0", so the
			// description after the comma is not kept in value.
			closeIndex = sBuf.indexOf(",");
			if (closeIndex != -1)
			{
				// Insert a terminator before the description
				sBuf.insert(closeIndex, "\0");
			}

			openIndex = sBuf.indexOf("[");
			if (openIndex == -1 && openIndex == 0)
			{
				return null;
			}
			// Gotcha, type
			type = sBuf.substring(0, openIndex);

			// The first "]" in the whole string is used, so a "]" inside the type or before "["
			// makes openIndex < closeIndex false and returns null.
			closeIndex = sBuf.indexOf("]");
			if ((openIndex != -1) && (openIndex < closeIndex))
			{
				// Gotcha, length
				len = sBuf.substring(openIndex + 1, closeIndex);
				// Check if it is binary
				binaryIndex = len.indexOf("B");
				// A "B" in the length, as in "OCTETSTRING[5B]hello", selects the byte-array
				// conversion for OCTETSTRING; the digits left in len are not used later.
				if (binaryIndex != -1)
				{
					binary = true;
					// Remove the B
					len = len.substring(0, binaryIndex);
				}
			}
			else
			{
				return null;
			}

			// Always true here, because reaching this point requires closeIndex > openIndex >= 0.
			if (closeIndex > 0)
			{
				// Gotcha, value
				value = sBuf.substring(closeIndex + 1);
				int termIndex = value.indexOf("\0");
				if (termIndex != -1)
				{
					value = value.substring(0, termIndex);
				}
			}

			// An empty value, such as "INTEGER[4]", yields null and no Variable is built.
			if (value.length() == 0)
			{
				return null;
			}

		} catch (Exception e)
		{
			// Bad thing happened
			myDebug.error("String manipulation error in GetSetVar");
			// Parsing failures return null; conversion failures below also end in null, but only
			// after logging.
			return null;
		}

		// INTEGER
		if (type.equalsIgnoreCase("INTEGER"))
		{
			try
			{
				int int32 = Integer.parseInt(value);
				result = new Integer32(int32);
			} catch (NumberFormatException nfe)
			{
				myDebug.error("Not a number: " + value);
			}
		}

		// OCTETSTRING
		else if (type.equalsIgnoreCase("OCTETSTRING"))
		{
			try
			{
				if (!binary)
				{
					result = new OctetString(value);
				}
				else
				{
					result = this.convertToBinaryString(value);
				}
			} catch (Exception octetStringException)
			{
				myDebug.error("OctetStringException: " + value);
			}
		}

		// COUNTER
		else if (type.equalsIgnoreCase("COUNTER"))
		{
			try
			{
				long uint32 = Long.parseLong(value);
				result = new Counter(uint32);
			} catch (NumberFormatException nfe)
			{

				myDebug.error("Not a number: " + value);
			}
		}

		// GAUGE
		else if (type.equalsIgnoreCase("GAUGE"))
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

		// TIMETICKS
		else if (type.equalsIgnoreCase("TIMETICKS"))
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

		// OPAQUE
		else if (type.equalsIgnoreCase("OPAQUE"))
		{
			try
			{
				result = new Opaque(value);
			} catch (Exception opaqueException)
			{
				myDebug.error("Opaque: " + value);
			}
		}

		// OBJECTIDENTIFIER
		else if (type.equalsIgnoreCase("OBJECTIDENTIFIER"))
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
			try
			{
				result = new OctetString(value);
			} catch (Exception octetStringException)
			{
				myDebug.error("OctetStringException: " + value);
			}
		}
		return (Variable) result;
	}

	/**
	 * convertToBinaryString
	 * 
	 * This method converts a string of bytes as ascii characters to a binary
	 * string (Octetstring) which requires a byte array
	 * 
	 * @param value
	 *            binary value as a string of ascii chars
	 * 
	 * @return netaphor variable object
	 * 
	 * 
	 */
	public Variable convertToBinaryString(String value)
	{
		Variable result = null;
		// getBytes() uses the platform default charset, so non-ASCII characters may encode to more
		// than one byte.
		byte[] bytes = value.getBytes();
		result = new OctetString(bytes);
		return result;
	}

}
