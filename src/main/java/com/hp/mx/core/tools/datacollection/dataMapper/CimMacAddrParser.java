/*
 * Normalizes a parsed MAC address after the base parser has produced it. Each parse and merge
 * entry point delegates to the base class. When that returns 0 or 9, it replaces the result with
 * sanityCheck's. sanityCheck drops the first two characters when the text contains 0x or 0X, and
 * stores colon-bearing text as it is. Otherwise it inserts a colon after every two characters
 * through addDelimeters. It returns 6 for an empty value or for one that could not be split.
 */
package com.hp.mx.core.tools.datacollection.dataMapper;

import com.hp.mx.utilities.DebugSubsystem;

import java.util.Collection;

public class CimMacAddrParser
	extends CimBasicParser
{
		public static DebugSubsystem dbg = DataMapper.dbg;


    public int sanityCheck(
		String attrName,
		ParsedDetachedData parsedData
		)
	{
		String macAddr = parsedData.getParsedValue();

		StringBuffer msg = new StringBuffer(" CimMacAddrParser.sanityCheck(");
		msg.append(attrName);
		msg.append(", ) -- MACaddr=");
		msg.append(macAddr);

		// Null or empty input returns 6 without touching parsedData.
		if ((null == macAddr) || macAddr.equalsIgnoreCase(""))
		{
			dbg.warning("{0}, problem encountered, just return incoming s1={1}", msg, macAddr);
			return 6;
		}


		boolean stripedLeading0x = false;

		// Either prefix spelling anywhere in the text causes the first two characters to be
		// dropped, so "0x001122AABBCC" becomes "001122AABBCC". stripedLeading0x only selects the
		// log message later.
		int pos0x = macAddr.indexOf("0x");
		int pos0X = macAddr.indexOf("0X");
		String addr;
		if ((0 > pos0x) && (0 > pos0X))
		{
			addr = macAddr;
		}
		else
		{
			addr = macAddr.substring(2);
			stripedLeading0x = true;
		}


		// Text that already holds a colon is taken as delimited and is not split again.
		if (0 > addr.indexOf(":"))
		{
			String delimitedAddr = addDelimeters(addr);

			// The value is stored before the check below. Even when 6 is returned, parsedData
			// holds the prefix-stripped, undelimited text.
			parsedData.setParsedValue(delimitedAddr);

			// addDelimeters returns its input unchanged when it cannot split it, so equality
			// signals failure. A two-character value also lands here, since splitting it adds no
			// colon.
			if (delimitedAddr.equalsIgnoreCase(addr))
			{

				dbg.warning("{0}, problem encountered, just return incoming s1={1}", msg, macAddr);
				return 6;
			}

			dbg.finer("{0}, replaced by {1}", msg, delimitedAddr);
		}
		else
		{
			parsedData.setParsedValue(addr);

			if (stripedLeading0x)
			{

				dbg.finer("{0}, parsed to {1}", msg, addr);
			}
			else
			{

				dbg.finest("{0}, needs no further processing", msg);
			}
		}

		return 0;
	}


	/**
	 * Inserts a colon after every two characters: "001122AABBCC" becomes "00:11:22:AA:BB:CC".
	 * Input shorter than two characters, or of odd length, throws StringIndexOutOfBoundsException
	 * on a substring call. That is caught and the input comes back unchanged.
	 */
	public String addDelimeters(
		String machMacAddr
		)
	{
		String result = "";
		// Declared outside the try so the error log can report the indexes where the split
		// stopped.
		int i = 2, j = 4;
		try
		{
			result = machMacAddr.substring(0, 2);
			for (i=2, j=4; i<machMacAddr.length(); i+=2, j+=2)
			{
				result += ":" + machMacAddr.substring(i, j);
			}
		}
		catch (Exception e)
		{
			if (dbg.check(5))
			{
				dbg.error("  CimMacAddrParser.addDelimeters({0})-- {1} -- " +
						"s={2}, i={3}, j={4} -- just rtn incoming machMacAddr as is",
						machMacAddr, e.getMessage(), result, new Integer(i), new Integer(j));
				dbg.exception(e);
			}

			// Callers detect this fallback by comparing the result with their input.
			return machMacAddr;
		}

		return result;
	}


	@Override
	public int parseRawWmiData(
		String catName,
		String attrName,
		String rawValue,
		String allOps,
		boolean last,
		ParsedDetachedData parsedData
		)
	{
		// A 9 from the base class is also passed on to the check, and the check's code replaces
		// it, so a 9 leaves here as 0 or 6.
		int rc = super.parseRawWmiData(catName, attrName, rawValue, allOps, last, parsedData);

		if (0 == rc  ||  9 == rc)
			rc = sanityCheck(attrName, parsedData);

		return rc;
	}


	@Override
	public int parseRawHpuxWbemData(
		String catName,
		String attrName,
		String rawValue,
		String allOps,
		boolean last,
		ParsedDetachedData parsedData
		)
	{
		int rc = super.parseRawHpuxWbemData(catName, attrName, rawValue, allOps, last, parsedData);

		if (0 == rc  ||  9 == rc)
			rc = sanityCheck(attrName, parsedData);

		return rc;
	}


	@Override
	public int parseRawLinuxWbemData(
		String catName,
		String attrName,
		String rawValue,
		String allOps,
		boolean last,
		ParsedDetachedData parsedData
		)
	{
		int rc = super.parseRawLinuxWbemData(catName, attrName, rawValue, allOps, last, parsedData);

		if (0 == rc  ||  9 == rc)
			rc = sanityCheck(attrName, parsedData);

		return rc;
	}


	@Override
	public int parseRawNskWbemData(
		String catName,
		String attrName,
		String rawValue,
		String allOps,
		boolean last,
		ParsedDetachedData parsedData
		)
	{
		int rc = super.parseRawNskWbemData(catName, attrName, rawValue, allOps, last, parsedData);

		if (0 == rc  ||  9 == rc)
			rc = sanityCheck(attrName, parsedData);

		return rc;
	}


	@Override
	public int parseRawWbemData(
		String catName,
		String attrName,
		String rawValue,
		String allOps,
		boolean last,
		ParsedDetachedData parsedData
		)
	{
		int rc = super.parseRawWbemData(catName, attrName, rawValue, allOps, last, parsedData);

		if (0 == rc  ||  9 == rc)
			rc = sanityCheck(attrName, parsedData);

		return rc;
	}


	@Override
	public int parseRawHpuxDmiData(
		String catName,
		String attrName,
		String rawValue,
		String allOps,
		boolean last,
		ParsedDetachedData parsedData
		)
	{
		int rc = super.parseRawHpuxDmiData(catName, attrName, rawValue, allOps, last, parsedData);

		if (0 == rc  ||  9 == rc)
			rc = sanityCheck(attrName, parsedData);

		return rc;
	}


	@Override
	public int mergeRawWmiData(
		String catName,
		String attrName,
		Collection rawValues,
		String allOps,
		ParsedDetachedData parsedData
		)
	{
		// The merge entry points follow the same rule after the base class merge.
		int rc = super.mergeRawWmiData(catName, attrName, rawValues, allOps, parsedData);

		if (0 == rc  ||  9 == rc)
			rc = sanityCheck(attrName, parsedData);

		return rc;
	}


	@Override
	public int mergeRawHpuxWbemData(
		String catName,
		String attrName,
		Collection rawValues,
		String allOps,
		ParsedDetachedData parsedData
		)
	{
		int rc = super.mergeRawHpuxWbemData(catName, attrName, rawValues, allOps, parsedData);

		if (0 == rc  ||  9 == rc)
			rc = sanityCheck(attrName, parsedData);

		return rc;
	}


	@Override
	public int mergeRawLinuxWbemData(
		String catName,
		String attrName,
		Collection rawValues,
		String allOps,
		ParsedDetachedData parsedData
		)
	{
		int rc = super.mergeRawLinuxWbemData(catName, attrName, rawValues, allOps, parsedData);

		if (0 == rc  ||  9 == rc)
			rc = sanityCheck(attrName, parsedData);

		return rc;
	}


	@Override
	public int mergeRawNskWbemData(
		String catName,
		String attrName,
		Collection rawValues,
		String allOps,
		ParsedDetachedData parsedData
		)
	{
		int rc = super.mergeRawNskWbemData(catName, attrName, rawValues, allOps, parsedData);

		if (0 == rc  ||  9 == rc)
			rc = sanityCheck(attrName, parsedData);

		return rc;
	}


	@Override
	public int mergeRawWbemData(
		String catName,
		String attrName,
		Collection rawValues,
		String allOps,
		ParsedDetachedData parsedData
		)
	{
		int rc = super.mergeRawWbemData(catName, attrName, rawValues, allOps, parsedData);

		if (0 == rc  ||  9 == rc)
			rc = sanityCheck(attrName, parsedData);

		return rc;
	}


	@Override
	public int mergeRawHpuxDmiData(
		String catName,
		String attrName,
		Collection rawValues,
		String allOps,
		ParsedDetachedData parsedData
		)
	{
		int rc = super.mergeRawHpuxDmiData(catName, attrName, rawValues, allOps, parsedData);

		if (0 == rc  ||  9 == rc)
			rc = sanityCheck(attrName, parsedData);

		return rc;
	}

}
