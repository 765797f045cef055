/*
 * Caps string attribute values at a fixed length after CimBasicParser has parsed or merged them.
 * Every parse and merge override calls the superclass first. When that returns 0 or 9, it hands
 * the same ParsedDetachedData to sanityCheck, whose return code then replaces the base one.
 * sanityCheck rejects a null or empty value with code 6. Otherwise it stores the value back, cut
 * to its first 512 characters when longer.
 */
package com.hp.mx.core.tools.datacollection.dataMapper;

import com.hp.mx.utilities.DebugSubsystem;

import java.util.Collection;

public class CimStringTruncator extends CimBasicParser
//====================================================
{
  /**
   * Warnings about missing values are written through the DataMapper debug subsystem.
   */
  public static DebugSubsystem dbg = DataMapper.dbg;

  /**
   * Returns 0 after storing a non-empty value. It returns 6 without touching parsedData when the
   * value is null or empty. The attribute name is used only in the log message.
   */
  public int sanityCheck( String attrName, ParsedDetachedData parsedData )
  //---------------------
  {
    String value = parsedData.getParsedValue();
    // equalsIgnoreCase against "" matches only the empty string, so a value made of spaces counts
    // as present and is kept.
    if ( null == value ||
         value.equalsIgnoreCase( "" ) )
    {
      dbg.warning( "  CimStringTruncator.sanityCheck({0})-- problem encountered, just return incoming s1={1}", attrName, value );
      return 6;
    }
    if ( value.length() > 512) // values are cut to at most 512 chars
    {
      // substring(0,512) keeps indices 0 to 511, so a 600-character value loses its last 88
      // characters. A value of exactly 512 goes to the else branch and is stored unchanged.
      String truncatedValue = value.substring(0,512);
      parsedData.setParsedValue(truncatedValue);
    }
    else
      parsedData.setParsedValue(value);
    return 0;
  }


  /*
   * CimBasicParser method(s) with sanityCheck() added
   */

  @Override
  public int parseRawWmiData( String catName
                            , String attrName
                            , String rawValue
                            , String allOps
                            , boolean last
                            , ParsedDetachedData parsedData )
  //---------------------------
  {
    // Base code 9 is let through to the check as well as 0. A value the superclass flagged with 9
    // therefore becomes 0 when non-empty, or 6 when null or empty. Every other base code is
    // returned unchanged.
    int rc = super.parseRawWmiData( catName, attrName, rawValue, allOps, last, parsedData );
    if ( (0 == rc) ||
         (9 == rc)   )
    {
      rc = sanityCheck( attrName, parsedData );
    }
    return rc;
  }


  @Override
  public int parseRawHpuxWbemData( String catName
                                  , String attrName
                                  , String rawValue
                                  , String allOps
                                  , boolean last
                                  , ParsedDetachedData parsedData )
  //-------------------------------
  {
    int rc = super.parseRawHpuxWbemData( catName, attrName, rawValue, allOps, last, parsedData );
    if ( (0 == rc) ||
         (9 == rc)   )
    {
      rc = sanityCheck( attrName, parsedData );
    }
    return rc;
  }


  @Override
  public int parseRawLinuxWbemData( String catName
                                  , String attrName
                                  , String rawValue
                                  , String allOps
                                  , boolean last
                                  , ParsedDetachedData parsedData )
  //-------------------------------
  {
    int rc = super.parseRawLinuxWbemData( catName, attrName, rawValue, allOps, last, parsedData );
    if ( (0 == rc) ||
         (9 == rc)   )
    {
      rc = sanityCheck( attrName, parsedData );
    }
    return rc;
  }

  @Override
  public int parseRawNskWbemData( String catName
                                  , String attrName
                                  , String rawValue
                                  , String allOps
                                  , boolean last
                                  , ParsedDetachedData parsedData )
//-------------------------------
{
  // The NSK WBEM source follows the same 0-or-9 rule as the other sources.
  int rc = super.parseRawNskWbemData( catName, attrName, rawValue, allOps, last, parsedData );
  if ( (0 == rc) ||
       (9 == rc)   )
  {
    rc = sanityCheck( attrName, parsedData );
  }
  return rc;
}
  
  @Override
  public int parseRawWbemData( String catName
                             , String attrName
                             , String rawValue
                             , String allOps
                             , boolean last
                             , ParsedDetachedData parsedData )
  //------------------------------
  {
    int rc = super.parseRawWbemData( catName, attrName, rawValue, allOps, last, parsedData );
    if ( (0 == rc) ||
         (9 == rc)   )
    {
      rc = sanityCheck( attrName, parsedData );
    }
    return rc;
  }

  @Override
  public int parseRawHpuxDmiData( String catName
                                , String attrName
                                , String rawValue
                                , String allOps
                                , boolean last
                                , ParsedDetachedData parsedData )
  //-------------------------------
  {
    int rc = super.parseRawHpuxDmiData( catName, attrName, rawValue, allOps, last, parsedData );
    if ( (0 == rc) ||
         (9 == rc)   )
    {
      rc = sanityCheck( attrName, parsedData );
    }
    return rc;
  }


  /*
   * CimBasicParser method(s) with sanityCheck() added
   */

  @Override
  public int mergeRawWmiData( String catName
                            , String attrName
                            , Collection rawValues
                            , String allOps
                            , ParsedDetachedData parsedData )
  //--------------------------
  {
    // Merged collections are truncated the same way; the check sees only the single string the
    // superclass left in parsedData, not the individual raw values.
    int rc = super.mergeRawWmiData( catName, attrName, rawValues, allOps, parsedData );
    if ( (0 == rc) ||
         (9 == rc)   )
    {
      rc = sanityCheck( attrName, parsedData );
    }
    return rc;
  }

  @Override
  public int mergeRawHpuxWbemData( String catName
                                 , String attrName
                                 , Collection rawValues
                                 , String allOps
                                 , ParsedDetachedData parsedData )
  //------------------------------
  {
    int rc = super.mergeRawHpuxWbemData( catName, attrName, rawValues, allOps, parsedData );
    if ( (0 == rc) ||
         (9 == rc)   )
    {
      rc = sanityCheck( attrName, parsedData );
    }
    return rc;
  }

  @Override
  public int mergeRawLinuxWbemData( String catName
                                  , String attrName
                                  , Collection rawValues
                                  , String allOps
                                  , ParsedDetachedData parsedData )
  //------------------------------
  {
    int rc = super.mergeRawLinuxWbemData( catName, attrName, rawValues, allOps, parsedData );
    if ( (0 == rc) ||
         (9 == rc)   )
    {
      rc = sanityCheck( attrName, parsedData );
    }
    return rc;
  }
  
  @Override
  public int mergeRawNskWbemData( String catName
                                  , String attrName
                                  , Collection rawValues
                                  , String allOps
                                  , ParsedDetachedData parsedData )
  //------------------------------
  {
    int rc = super.mergeRawNskWbemData( catName, attrName, rawValues, allOps, parsedData );
    if ( (0 == rc) ||
         (9 == rc)   )
    {
      rc = sanityCheck( attrName, parsedData );
    }
    return rc;
  }

  @Override
  public int mergeRawWbemData( String catName
                             , String attrName
                             , Collection rawValues
                             , String allOps
                             , ParsedDetachedData parsedData )
  //----------------------------
  {
    int rc = super.mergeRawWbemData( catName, attrName, rawValues, allOps, parsedData );
    if ( (0 == rc) ||
         (9 == rc)   )
    {
      rc = sanityCheck( attrName, parsedData );
    }
    return rc;
  }

  @Override
  public int mergeRawHpuxDmiData( String catName
                                , String attrName
                                , Collection rawValues
                                , String allOps
                                , ParsedDetachedData parsedData )
  //-----------------------------
  {
    // The last merge override; all twelve entry points in this class share the same
    // post-processing.
    int rc = super.mergeRawHpuxDmiData( catName, attrName, rawValues, allOps, parsedData );
    if ( (0 == rc) ||
         (9 == rc)   )
    {
      rc = sanityCheck( attrName, parsedData );
    }
    return rc;
  }

}; //CimStringTruncator
