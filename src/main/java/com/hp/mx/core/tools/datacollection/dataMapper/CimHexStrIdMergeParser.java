/*
 * Merges a collection of raw values into one hexadecimal string, two digits per value, and stores
 * it as the parsed value. mergeRawData chooses a converter from the class of the first element.
 * Each converter keeps only the low eight bits of every value and writes the low nibble before the
 * high one. The protocol entry points run mergeRawData, then run sanityCheck only when the merge
 * returned 0.
 */
package com.hp.mx.core.tools.datacollection.dataMapper;

import com.hp.mx.utilities.DebugSubsystem;

import java.util.Collection;

public class CimHexStrIdMergeParser
	extends CimBasicParser
{
		public static DebugSubsystem dbg = DataMapper.dbg;


	public int sanityCheck(
		String attrName,
		ParsedDetachedData parsedData
		)
	{

		return 0;
	}


	@Override
	public int mergeRawData(
		String catName,
		String attrName,
		Collection rawValues,
		String op,
		ParsedDetachedData parsedData
		)
	{
		int rc = 0;
		// Digits are gathered here and copied into parsedData only after every element has
		// converted, so any failure leaves the old parsed value in place.
		StringBuffer sb = new StringBuffer();


		Object[] rawVals = rawValues.toArray();

		try
		{

			// The first element decides the converter for all of them, so mixed types throw
			// ClassCastException and end in 7. An empty collection or a null first element fails
			// here the same way.
			if (0 <= rawVals[0].getClass().getName().indexOf("java.lang.Byte"))
			{
				rc = mergeRawBytes(rawVals, sb);
			}
			else if (0 <= rawVals[0].getClass().getName().indexOf("java.lang.Short"))
			{
				rc = mergeRawShorts(rawVals, sb);
			}
			else if (0 <= rawVals[0].getClass().getName().indexOf("java.lang.Integer"))
			{
				rc = mergeRawIntegers(rawVals, sb);
			}
			else if (rawVals[0].getClass().getName().equals("java.lang.String"))
			{
				// Exact name match, unlike the substring tests, so java.lang.StringBuffer is not
				// taken here and reaches the next branch.
				rc = mergeRawStrings(rawVals, sb);
			}
			else if (0 <= rawVals[0].getClass().getName().indexOf("java.lang.StringBuffer"))
			{
				rc = mergeRawStringBuffers(rawVals, sb);
			}
			else
			{
				if (dbg.check(5))
					dbg.error("  CimHexStrIdMergeParser.mergeRawData() -- " +
					          "rawValues={0} is NOT Bytes, Shorts, Integers, Strings, or StringBuffers <== please FIX!", rawValues);
				return 7;
			}
		}
		catch (Exception e)
		{
			if (dbg.check(5))
			{
				dbg.error("  CimHexStrIdMergeParser.mergeRawData() -- " +
				          "rawValues={0} caused {1} <== please FIX!", rawValues, e.getMessage());
				dbg.exception(e);
			}

			// Also catches decimal text that does not parse, so the caller sees 7 and parsedData
			// is not updated.
			return 7;
		}


		parsedData.setParsedValue(sb.toString());

		return rc;
	}


	/**
	 * Appends the low nibble, then the high nibble: 0x3A becomes "a3". Masking after the unsigned
	 * shift keeps a negative byte to one digit, so -1 gives "ff".
	 */
	public int mergeRawBytes(
		Object[] rawVals,
		StringBuffer parsedVal
		)
	{
		int rc = 0;

		int count = rawVals.length;
		for (int i=0; i < count; i++)
		{
			byte b = ((Byte)rawVals[i]).byteValue();

			parsedVal.append(Integer.toHexString(b & 0x0F));
			parsedVal.append(Integer.toHexString((b >>> 4) & 0x0F));
		}

		return rc;
	}


	/**
	 * Only each Short's low byte is used, so 0x1234 is written as "43" and its high byte is lost.
	 */
	public int mergeRawShorts(
		Object[] rawVals,
		StringBuffer parsedVal
		)
	{
		int rc = 0;

		int count = rawVals.length;
		for (int i=0; i < count; i++)
		{
			byte b = ((Short)rawVals[i]).byteValue();

			parsedVal.append(Integer.toHexString(b & 0x0F));
			parsedVal.append(Integer.toHexString((b >>> 4) & 0x0F));
		}

		return rc;
	}


	/**
	 * Each Integer is also cut to its low byte: 300 is 0x12C, kept as 0x2C and written as "c2".
	 */
	public int mergeRawIntegers(
		Object[] rawVals,
		StringBuffer parsedVal
		)
	{
		int rc = 0;

		int count = rawVals.length;
		for (int i=0; i < count; i++)
		{
			byte b = ((Integer)rawVals[i]).byteValue();

			parsedVal.append(Integer.toHexString(b & 0x0F));
			parsedVal.append(Integer.toHexString((b >>> 4) & 0x0F));
		}

		return rc;
	}


	/**
	 * Each String must be decimal integer text. It is parsed, then cut to its low byte, so "255"
	 * becomes byte -1 and is written as "ff".
	 */
	public int mergeRawStrings(
		Object[] rawVals,
		StringBuffer parsedVal
		)
	{
		int rc = 0;

		int count = rawVals.length;
		for (int i=0; i < count; i++)
		{
			byte b = (new Integer(((String)rawVals[i]))).byteValue();

			parsedVal.append(Integer.toHexString(b & 0x0F));
			parsedVal.append(Integer.toHexString((b >>> 4) & 0x0F));
		}

		return rc;
	}


	public int mergeRawStringBuffers(
		Object[] rawVals,
		StringBuffer parsedVal
		)
	{
		int rc = 0;

		int count = rawVals.length;
		for (int i=0; i < count; i++)
		{
			byte b = (new Integer(((StringBuffer)rawVals[i]).toString())).byteValue();

			parsedVal.append(Integer.toHexString(b & 0x0F));
			parsedVal.append(Integer.toHexString((b >>> 4) & 0x0F));
		}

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
		// The same merge-then-check body is repeated for each protocol below. allOps is passed
		// through as op.
		int rc = mergeRawData(catName, attrName, rawValues, allOps, parsedData);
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
		int rc = mergeRawData(catName, attrName, rawValues, allOps, parsedData);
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
		int rc = mergeRawData(catName, attrName, rawValues, allOps, parsedData);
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
		int rc = mergeRawData(catName, attrName, rawValues, allOps, parsedData);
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
		int rc = mergeRawData(catName, attrName, rawValues, allOps, parsedData);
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
		int rc = mergeRawData(catName, attrName, rawValues, allOps, parsedData);
		if (0 == rc)
			rc = sanityCheck(attrName, parsedData);

		return rc;
	}

}
