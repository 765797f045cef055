/*
 * Post-processes values produced by the base parser for two kinds of attribute and leaves every
 * other attribute unchanged. Each parse and merge entry point delegates to the base class and
 * calls sanityCheck only when that returned 0. sanityCheck maps the NIS server type value through
 * DCEnumMapper. For the percentage attribute, it turns a numeric fraction f into the integer part
 * of (1 - f) * 100. In both cases it stores the result back into parsedData.
 */
package com.hp.mx.core.tools.datacollection.dataMapper;

import com.hp.mx.core.tools.datacollection.DCEnumMapper;
import com.hp.mx.utilities.DebugSubsystem;

import java.util.Collection;

public class CimMergeParser
	extends CimBasicParser
{
		public static DebugSubsystem dbg = DataMapper.dbg;


    /**
     * attrName must not be null, because equalsIgnoreCase is called on it outside any try. Returns
     * 0 for attributes it does not handle.
     */
    public int sanityCheck(
		String attrName,
		ParsedDetachedData parsedData
		)
	{

		String parsedVal = parsedData.getParsedValue();

		// Matched whole and case-insensitively. The percentage branch below instead matches a
		// case-sensitive substring anywhere in attrName.
		if (attrName.equalsIgnoreCase("HPUX_NISServerService.ServerType.HPUXDMI"))
		{
			// Whatever the lookup returns is stored as the new parsed value, with no check here.
			// The third argument is passed as "0".
			String lookupValue = DCEnumMapper.lookup(
					"HPUX_NISServerService.ServerType.HPUXDMI", parsedVal, "0");
			parsedData.setParsedValue(lookupValue);
		}
		else if (-1 < attrName.indexOf("dc_PercentSpaceUsed"))
		{
			try
			{
				// A null or non-numeric value throws here and is caught below as 7, leaving
				// parsedData unchanged.
				float parsedfloat = Float.parseFloat(parsedVal);

				// Works in float, then truncates toward zero. "0.25" gives (1 - 0.25) * 100 =
				// 75.0, stored as "75", and "0.333" gives about 66.7, stored as "66". An input
				// above 1 yields a negative number: "1.5" gives "-50".
				Float floatValObj = new Float((1.0f - parsedfloat) * 100);
				String parsedIntVal = String.valueOf(floatValObj.intValue());

				parsedData.setParsedValue(String.valueOf(parsedIntVal));

				dbg.finer("  CimMergeParser.sanityCheck()-- for dc_PercentSpaceUsed, parsedVal (was \"{0}\") parsed to {1}", parsedVal, parsedIntVal);
			}
			catch (Exception e)
			{
				if (dbg.check(5))
				{
					dbg.error("  CimMergeParser.sanityCheck() -- " +
							  "parsedVal={0} caused {1} <== please FIX!", parsedVal, e.getMessage());
					dbg.exception(e);
				}

				// 7 tells the caller the value could not be converted.
				return 7;
			}
		}

		return 0;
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
		int rc = super.parseRawWmiData(catName, attrName, rawValue, allOps, last, parsedData);
		// A non-zero code from the base parser is returned as is and the check is skipped. The
		// same rule holds in every entry point below.
		if (0 == rc)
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
		if (0 == rc)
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
		if (0 == rc)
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
		if (0 == rc)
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
		if (0 == rc)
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
		if (0 == rc)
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
		int rc = super.mergeRawWmiData(catName, attrName, rawValues, allOps, parsedData);
		if (0 == rc)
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
		if (0 == rc)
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
		if (0 == rc)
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
		if (0 == rc)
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
		if (0 == rc)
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
		if (0 == rc)
			rc = sanityCheck(attrName, parsedData);

		return rc;
	}

}
