/*
 * Trims an NSK package tag down to its identifying text after the base parser runs. Only the NSK
 * WBEM parse and merge entry points are overridden. They pass protocol 7 to sanityCheck, which
 * acts only for that protocol and one attribute.
 */
package com.hp.mx.core.tools.datacollection.dataMapper;

import com.hp.mx.utilities.DebugSubsystem;

import java.util.Collection;

public class CimNSKTagParser
	extends CimBasicParser
{
		public static DebugSubsystem dbg = DataMapper.dbg;


    public int sanityCheck(
		String attrName,
		int protocol,
		ParsedDetachedData parsedData
		)
	{
		String parsedVal = parsedData.getParsedValue();

		if (7 == protocol)
		{
			if (attrName.equalsIgnoreCase("CIM_PhysicalElement.Tag.CIM_PhysicalPackage"))
			{
				// Null is recorded as error code 6 on parsedData as well as returned.
				if (null == parsedVal)
				{
					parsedData.setErrorCode(6);
					return 6;
				}

				if (parsedVal.equals(""))
				{

					return 0;
				}

				String lowerCasedParsedVal = parsedVal.toLowerCase();
				// Keeps the text after the last "isk" plus one separator character. It then cuts
				// at the first " (" or "(" found past position 0, so "Disk 3 (Slot 2)" becomes
				// "3".
				int n = lowerCasedParsedVal.lastIndexOf("isk");
				if (-1 < n)
					parsedVal = parsedVal.substring(Math.min(n + "isk".length() + 1, parsedVal.length()));

				n = parsedVal.indexOf(" (");
				if (0 < n)
				{
					parsedVal = parsedVal.substring(0, n);
				}
				else
				{
					n = parsedVal.indexOf("(");
					if (0 < n)
						parsedVal = parsedVal.substring(0, n);
				}

				// Logged before storing, so the message shows both the old and the new value.
				dbg.finest("  CimNSKTagParser.sanityCheck()-- converted val=\"{0}\" to \"{1}\"", parsedData.getParsedValue(), parsedVal);
				parsedData.setParsedValue(parsedVal);
			}
		}

		return 0;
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
		if (0 == rc)
			rc = sanityCheck(attrName, 7, parsedData);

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
		if (0 == rc)
			rc = sanityCheck(attrName, 7, parsedData);

		return rc;
	}

}
