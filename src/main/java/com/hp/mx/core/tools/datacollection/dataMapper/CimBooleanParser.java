package com.hp.mx.core.tools.datacollection.dataMapper;

import java.util.Collection;

/**
 * Maps CIM Boolean values to the strings "true" or "false" once the base parser has accepted them;
 * every source-specific entry point defers to the base class first.
 */
public class CimBooleanParser extends CimBasicParser
{
  /**
   * Always returns 0, so a Boolean value never gets an error code here. A value that is neither
   * empty, "0" nor "1" is left unchanged, except for CIM_IPRoute.IsStatic.
   */
  public int sanityCheck (String attrName, ParsedDetachedData parsedData)
  {
    String parsedVal = parsedData.getParsedValue();

    // A missing or empty parsedVal is treated as "0".
    if (null == parsedVal  ||  0 == parsedVal.length()  ||  parsedVal.equalsIgnoreCase("0"))
    {
      // Null, empty and "0" all become "false". For IsStatic this runs before the attribute test,
      // so an IsStatic of "0" still becomes "false".
      parsedData.setParsedValue("false");
    }
    else if (attrName.equalsIgnoreCase("CIM_IPRoute.IsStatic"))
    {
      // This attr should always be "true" if != "false", but treat anything as "true", just in case.
      parsedData.setParsedValue("true");
    }
    else if (parsedVal.equalsIgnoreCase("1"))
    {
      // Only an exact "1" becomes "true" for other attributes. Values such as "TRUE" or "2" pass
      // through as they are.
      parsedData.setParsedValue("true");
    }

    // No failure path exists in this method, so callers see rc 0 whenever the base parse
    // succeeded.
    return 0;
  }

  /**
   * Implements interface method from DataConverter to convert raw CIM Boolean data
   * received from WMI into a "true" or "false" boolean-value string to be inserted in DataRecord.
  **/
  public int parseRawWmiData (String catName, String attrName, String rawValue, String allOps, boolean last, ParsedDetachedData parsedData)
  {
    // The base parse must run first because sanityCheck reads the value it stored in parsedData.
    int rc = super.parseRawWmiData(catName, attrName, rawValue, allOps, last, parsedData);

    // The default parsing only does some simple sanity checking for errCode 7 or 9.
    // This needs more.
    if (0 == rc)
    {
      // Runs only on success, so a base error code is passed back unchanged and the stored value
      // is not rewritten.
      rc = sanityCheck (attrName, parsedData);
    }

    return rc;
  }

  /**
   * Implements interface method from DataConverter to convert raw CIM Boolean data
   * received from Hpux Wbemserver into a "true" or "false" boolean-value string to be inserted in DataRecord.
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
   * Implements interface method from DataConverter to convert raw CIM Boolean data
   * received from Linux Wbemserver into a "true" or "false" boolean-value string to be inserted in DataRecord.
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
   * Implements interface method from DataConverter to convert raw CIM Boolean data
   * received from Nsk Wbemserver into a "true" or "false" boolean-value string to be inserted in DataRecord.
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
   * Implements interface method from DataConverter to convert raw CIM Boolean data
   * received from Wbemserver into a "true" or "false" boolean-value string to be inserted in DataRecord.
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
   * Implements interface method from DataConverter to convert raw CIM Boolean data
   * received from Hpux DMIserver into a "true" or "false" boolean-value string to be inserted in DataRecord.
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
   * Implements interface method from DataConverter to merge raw CIM Boolean data
   * received from Wmiserver into a "true" or "false" boolean-value string to be inserted in DataRecord.
  **/
  public int mergeRawWmiData (String catName, String attrName, Collection rawValues, String allOps, ParsedDetachedData parsedData)
  {
    // The merge variants follow the same order: the base merge leaves one parsed value in
    // parsedData, and sanityCheck normalizes it only when rc is 0.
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
   * Implements interface method from DataConverter to merge raw CIM Boolean data
   * received from HpuxWbemserver into a "true" or "false" boolean-value string to be inserted in DataRecord.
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
   * Implements interface method from DataConverter to merge raw CIM Boolean data
   * received from LinuxWbemserver into a "true" or "false" boolean-value string to be inserted in DataRecord.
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
   * Implements interface method from DataConverter to merge raw CIM Boolean data
   * received from NskWbemserver into a "true" or "false" boolean-value string to be inserted in DataRecord.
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
   * Implements interface method from DataConverter to merge raw CIM Boolean data
   * received from Wbemserver into a "true" or "false" boolean-value string to be inserted in DataRecord.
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
   * Implements interface method from DataConverter to merge raw CIM Boolean data
   * received from Hpux DMIserver into a "true" or "false" boolean-value string to be inserted in DataRecord.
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
