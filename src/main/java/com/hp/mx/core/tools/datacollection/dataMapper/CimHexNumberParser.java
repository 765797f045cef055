package com.hp.mx.core.tools.datacollection.dataMapper;

import com.hp.mx.utilities.DebugSubsystem;

import java.util.Collection;

/**
 * Rewrites a parsed hex string as its decimal string once the base parser has accepted it.
 */
public class CimHexNumberParser extends CimBasicParser
{
  public static DebugSubsystem dbg = DataMapper.dbg;

  // Converts the parsed hex string (a "0x" prefix, a trailing 'h', a leading '0' or non-decimal
  // chars mark it as hex) into its decimal string.
  // rc = 9 if parsedVal is null, empty or not hex; rc = 7 if it can't be parsed as hex.
  public int sanityCheck (String attrName, ParsedDetachedData parsedData)
  {
    boolean trFiner  = dbg.check(20);
    int rc = 0;
    String parsedVal = parsedData.getParsedValue();

    if (null == parsedVal)
    {
      if (trFiner) dbg.finer("  CimHexNumberParser.sanityCheck()--{0}-- parsedVal is null!", attrName);
      rc = 9;
      parsedData.setErrorCode(rc);
      return rc;
    }

    int len = parsedVal.length();
    // This test comes before any charAt call, which guards the charAt(len-1) and charAt(0) calls
    // below from an empty string.
    if (0 == parsedVal.length())
    {
      if (trFiner) dbg.finer("  CimHexNumberParser.sanityCheck()--{0}-- parsedVal is empty!", attrName);
      rc = 9;
      parsedData.setErrorCode(rc);
      return rc;
    }

    String parsedValTrimmed;
    // A "0x" prefix marks a hex string
    if (len >= 2  &&  "0x".equalsIgnoreCase(parsedVal.substring(0, 2)))
    {
      parsedValTrimmed = parsedVal.substring(2, len);
    }  
    else
    {
      // Only a lowercase 'h' counts as a suffix. With "1FH", the 'H' stays in the string, so that
      // value goes to the default branch and later fails to parse.
      switch ( parsedVal.charAt(len-1) )
      {
        case 'h' :
          // a final "h" marks a hex string
          parsedValTrimmed = parsedVal.substring(0, len-1);
          break;
        default :
          // Plain decimal-looking values such as "42" are rejected with rc 9. "042" is read as hex
          // 0x42 and becomes "66", and "1A" becomes "26".
          if (numStrContainsNonDecimalChars(parsedVal)  ||  '0' == parsedVal.charAt(0))
          {
            if (trFiner) dbg.finer("  CimHexNumberParser.sanityCheck()--{0}-- treating parsedVal \"{1}\" as hex, as it either starts with '0' or contains non-decimal chars!", attrName, parsedVal);
            parsedValTrimmed = parsedVal;
          }
          else
          {
            if (trFiner) dbg.finer("  CimHexNumberParser.sanityCheck()--{0}-- parsedVal \"{1}\" is not hex!", attrName, parsedVal);
            rc = 9;
            parsedData.setErrorCode(rc);
            return rc;
          }
      }
    }

    try
    {
      // Integer.parseInt accepts at most 7FFFFFFF. Larger values such as "80000000" fail and give
      // rc 7, and a leading '-' is accepted as a sign.
      String valTranslated = Integer.toString(Integer.parseInt(parsedValTrimmed, 16));
      parsedData.setParsedValue(valTranslated);
      if (trFiner) dbg.finer("  CimHexNumberParser.sanityCheck()--{0}-- parsedVal \"{1}\" = {2} in hex", attrName, parsedVal, valTranslated );                         
    }
    catch (NumberFormatException e)  // thrown if the Integer.parseInt fails
    {
      if (trFiner) dbg.finer("  CimHexNumberParser.sanityCheck()--{0}-- NumberFormatException when attempting to treat target string \"{1}\" as hex", attrName, parsedVal);
      // On failure the parsed value is left as it was and only the error code is set.
      rc = 7;
      parsedData.setErrorCode(rc);
    }

    return rc;
  }

  /**
   * A value also counts as non-decimal when it overflows int, so "99999999999" is handled as hex
   * and then fails with rc 7.
   */
  public boolean numStrContainsNonDecimalChars(String numStr)
  {
    try  { Integer.parseInt(numStr); }
    catch (NumberFormatException e)
    {
      if (dbg.check(40))  dbg.finest("   CimHexNumberParser.numStrContainsNonDecimalChars({0})-- rtn true!", numStr);
      return true;
    }
    return false;
  }

  /**
   * Implements interface method from DataConverter to convert raw CIM hex number data
   * received from WMI into its decimal string representation to be inserted in DataRecord,
   * then performs sanity checking on it.
  **/
  public int parseRawWmiData (String catName, String attrName, String rawValue, String allOps, boolean last, ParsedDetachedData parsedData)
  {
    // The base parse must run first so that sanityCheck has a parsed value to convert. Base errors
    // are returned without any hex conversion.
    int rc = super.parseRawWmiData(catName, attrName, rawValue, allOps, last, parsedData);

    // The default parsing only does some simple sanity checking for errCode 7 or 9.
    // This needs more.
    if (0 == rc)
    {
      // Unlike the Boolean parser, this method can turn a base success into rc 7 or rc 9, and it
      // also records that code in parsedData.
      rc = sanityCheck (attrName, parsedData);
    }

    return rc;
  }

  /**
   * Implements interface method from DataConverter to convert raw CIM hex number data
   * received from Hpux Wbemserver into its decimal string representation to be inserted in DataRecord,
   * then performs sanity checking on it.
  **/
  public int parseRawHpuxWbemData (String catName, String attrName, String rawValue, String allOps, boolean last, ParsedDetachedData parsedData)
  {
    int rc = super.parseRawHpuxWbemData(catName, attrName, rawValue, allOps, last, parsedData);

    // The default parsing only does some simple sanity checking for errCode 7 or 9.
    // This needs more.
    if (0 == rc)
    {
      rc = sanityCheck (attrName, parsedData);
    }

    return rc;
  }

  /**
   * Implements interface method from DataConverter to convert raw CIM hex number data
   * received from Linux Wbemserver into its decimal string representation to be inserted in DataRecord,
   * then performs sanity checking on it.
  **/
  public int parseRawLinuxWbemData (String catName, String attrName, String rawValue, String allOps, boolean last, ParsedDetachedData parsedData)
  {
    int rc = super.parseRawLinuxWbemData(catName, attrName, rawValue, allOps, last, parsedData);

    // The default parsing only does some simple sanity checking for errCode 7 or 9.
    // This needs more.
    if (0 == rc)
    {
      rc = sanityCheck (attrName, parsedData);
    }

    return rc;
  }

  /**
   * Implements interface method from DataConverter to convert raw CIM hex number data
   * received from Nsk Wbemserver into its decimal string representation to be inserted in DataRecord,
   * then performs sanity checking on it.
  **/
  public int parseRawNskWbemData (String catName, String attrName, String rawValue, String allOps, boolean last, ParsedDetachedData parsedData)
  {
    int rc = super.parseRawNskWbemData(catName, attrName, rawValue, allOps, last, parsedData);

    // The default parsing only does some simple sanity checking for errCode 7 or 9.
    // This needs more.
    if (0 == rc)
    {
      rc = sanityCheck (attrName, parsedData);
    }

    return rc;
  }

  /**
   * Implements interface method from DataConverter to convert raw CIM hex number data
   * received from Wbemserver into its decimal string representation to be inserted in DataRecord,
   * then performs sanity checking on it.
  **/
  public int parseRawWbemData (String catName, String attrName, String rawValue, String allOps, boolean last, ParsedDetachedData parsedData)
  {
    int rc = super.parseRawWbemData(catName, attrName, rawValue, allOps, last, parsedData);

    // The default parsing only does some simple sanity checking for errCode 7 or 9.
    // This needs more.
    if (0 == rc)
    {
      rc = sanityCheck (attrName, parsedData);
    }

    return rc;
  }

  /**
   * Implements interface method from DataConverter to convert raw CIM hex number data
   * received from Hpux DMIserver into its decimal string representation to be inserted in DataRecord,
   * then performs sanity checking on it.
  **/
  public int parseRawHpuxDmiData (String catName, String attrName, String rawValue, String allOps, boolean last, ParsedDetachedData parsedData)
  {
    int rc = super.parseRawHpuxDmiData(catName, attrName, rawValue, allOps, last, parsedData);

    // The default parsing only does some simple sanity checking for errCode 7 or 9.
    // This needs more.
    if (0 == rc)
    {
      rc = sanityCheck (attrName, parsedData);
    }

    return rc;
  }


  /**
   * Implements interface method from DataConverter to merge a collection of raw CIM hex number data
   * received from WMI into its decimal string representation, then performs sanity checking on it.
  **/
  public int mergeRawWmiData (String catName, String attrName, Collection rawValues, String allOps, ParsedDetachedData parsedData)
  {
    // Merging follows the same order: the base merge yields a single parsed value, which is then
    // converted and checked only when rc is 0.
    int rc = super.mergeRawWmiData (catName, attrName, rawValues, allOps, parsedData);

    // The default parsing only does some simple sanity checking for errCode 7 or 9.
    // This needs more.
    if (0 == rc)
    {
      rc = sanityCheck (attrName, parsedData);
    }

    return rc;
  }

  /**
   * Implements interface method from DataConverter to merge a collection of raw CIM hex number data
   * received from Hpux Wbemserver into its decimal string representation, then performs sanity checking on it.
  **/
  public int mergeRawHpuxWbemData (String catName, String attrName, Collection rawValues, String allOps, ParsedDetachedData parsedData)
  {
    int rc = super.mergeRawHpuxWbemData (catName, attrName, rawValues, allOps, parsedData);

    // The default parsing only does some simple sanity checking for errCode 7 or 9.
    // This needs more.
    if (0 == rc)
    {
      rc = sanityCheck (attrName, parsedData);
    }

    return rc;
  }

  /**
   * Implements interface method from DataConverter to merge a collection of raw CIM hex number data
   * received from Linux Wbemserver into its decimal string representation, then performs sanity checking on it.
  **/
  public int mergeRawLinuxWbemData (String catName, String attrName, Collection rawValues, String allOps, ParsedDetachedData parsedData)
  {
    int rc = super.mergeRawLinuxWbemData (catName, attrName, rawValues, allOps, parsedData);

    // The default parsing only does some simple sanity checking for errCode 7 or 9.
    // This needs more.
    if (0 == rc)
    {
      rc = sanityCheck (attrName, parsedData);
    }

    return rc;
  }

  /**
   * Implements interface method from DataConverter to merge a collection of raw CIM hex number data
   * received from Nsk Wbemserver into its decimal string representation, then performs sanity checking on it.
  **/
  public int mergeRawNskWbemData (String catName, String attrName, Collection rawValues, String allOps, ParsedDetachedData parsedData)
  {
    int rc = super.mergeRawNskWbemData (catName, attrName, rawValues, allOps, parsedData);

    // The default parsing only does some simple sanity checking for errCode 7 or 9.
    // This needs more.
    if (0 == rc)
    {
      rc = sanityCheck (attrName, parsedData);
    }

    return rc;
  }

  /**
   * Implements interface method from DataConverter to merge a collection of raw CIM hex number data
   * received from Wbemserver into its decimal string representation, then performs sanity checking on it.
  **/
  public int mergeRawWbemData (String catName, String attrName, Collection rawValues, String allOps, ParsedDetachedData parsedData)
  {
    int rc = super.mergeRawWbemData (catName, attrName, rawValues, allOps, parsedData);

    // The default parsing only does some simple sanity checking for errCode 7 or 9.
    // This needs more.
    if (0 == rc)
    {
      rc = sanityCheck (attrName, parsedData);
    }

    return rc;
  }

  /**
   * Implements interface method from DataConverter to merge a collection of raw CIM hex number data
   * received from Hpux DMIserver into its decimal string representation, then performs sanity checking on it.
  **/
  public int mergeRawHpuxDmiData (String catName, String attrName, Collection rawValues, String allOps, ParsedDetachedData parsedData)
  {
    int rc = super.mergeRawHpuxDmiData (catName, attrName, rawValues, allOps, parsedData);

    // The default parsing only does some simple sanity checking for errCode 7 or 9.
    // This needs more.
    if (0 == rc)
    {
      rc = sanityCheck (attrName, parsedData);
    }

    return rc;
  }

}
