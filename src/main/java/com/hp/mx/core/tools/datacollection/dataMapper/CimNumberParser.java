/*
 * Normalizes numeric attribute values after CimBasicParser has parsed or merged them, for each of
 * the base class's raw-data entry points. Each parseRaw or mergeRaw override first calls the
 * superclass. When that returns 0 or 7, the override runs sanityCheck on the same
 * ParsedDetachedData and returns its code instead. sanityCheck rewrites the parsed string in
 * place: percentages given as fractions become whole percents, and integer strings are re-rendered
 * through long arithmetic. Values that no numeric parse accepts are replaced by a marker, with
 * error code 7.
 */
package com.hp.mx.core.tools.datacollection.dataMapper;

import com.hp.mx.utilities.DebugSubsystem;

import java.math.BigInteger;
import java.util.Collection;

public class CimNumberParser extends CimBasicParser
//=============================
{
  /**
   * All log output of this parser goes to the DataMapper debug subsystem, so its level settings
   * decide which of the fine, finer and warning calls below are printed.
   */
  public static DebugSubsystem dbg = DataMapper.dbg;

  /**
   * Rewrites the parsed value of one attribute into a canonical number string. It returns 0 on
   * success, 6 when there is no value and 7 when no parse accepts it. The rule is chosen by
   * substring match on the attribute name, so any name containing a key takes that branch.
   */
  public int sanityCheck( String attrName, ParsedDetachedData parsedData )
  //---------------------
  {
    String parsedVal = parsedData.getParsedValue();

    // A missing value is reported as 6, and the overrides hand that code back to their caller as
    // the final result.
    if (null == parsedVal)
    {
      dbg.fine( "  CimNumberParser.sanityCheck()-- parsedVal is null" );
      parsedData.setParsedValue( parsedVal );
      return 6;
    }
    //else
    if ( parsedVal.equals("") )
      return 0;

    // An empty value has already returned 0 unchanged. A parse failure in any branch below lands
    // in the catch, which retries the text with BigInteger.
    try
    {
      String reparsedVal;
      // Percent attributes may arrive as a fraction or as a whole percent, and only values below 1
      // are scaled. For example "0.456" becomes 45.6 and intValue truncates it to "45", while "45"
      // or "99.5" are left exactly as received.
      if ( -1 < attrName.indexOf( "dc_PercentSpaceUsed" ) )
      {
        float floatVal = Float.parseFloat( parsedVal );
        if ( 1 > floatVal ) // a fraction was returned
        {
          Float floatValObj = new Float( 100 * floatVal );
          String parsedIntVal = String.valueOf( floatValObj.intValue() );
          parsedData.setParsedValue( parsedIntVal );
          dbg.finer( "  CimNumberParser.sanityCheck()-- for \"{0}\": parsedVal (\"{1}\") parsed to {2}", attrName, parsedVal, parsedIntVal );
        }
      }
      else // assume STRING was returned for an INTEGER (or DWORD or ULONG...)
      {
        // These two attributes are parsed as long and then narrowed to int, so the stored text
        // wraps for values outside int range: "4294967295" becomes "-1". A value too large even
        // for long fails here and is handled by the BigInteger fallback instead.
        if ( -1 < attrName.indexOf( "CIM_OperatingSystem.MaxNumberOfProcesses" ) ||
             -1 < attrName.indexOf( "CIM_Process.Priority" ) )
        {
          int sintVal;
          sintVal = (int) Long.parseLong( parsedVal );
          reparsedVal = String.valueOf( sintVal );
        }
        else
        if (  0 < parsedVal.indexOf( '.' ) &&
              0 > parsedVal.indexOf( ' ' ) &&
              0 > parsedVal.indexOf( '+' ) &&
              0 > parsedVal.indexOf( '-' ) )
          reparsedVal = parsedVal;

        else
        {
          // Decimal text with a dot after the first character and no space, plus or minus is kept
          // verbatim, e.g. "3.5". Anything else must be a plain integer. Parsing through long
          // drops a leading plus and leading zeros, so "+007" is stored as "7". A signed decimal
          // such as "-1.5" fails here and reaches the catch.
          long longVal = Long.parseLong( parsedVal );
          reparsedVal = String.valueOf( longVal );
        }

        // Only the non-percent branch stores here; the percent branch either stored its own scaled
        // value above or left the original text in place.
        parsedData.setParsedValue( reparsedVal );
        dbg.finer( "  CimNumberParser.sanityCheck()-- for \"{0}\": parsedVal (\"{1}\") parsed to {2}", attrName, parsedVal, reparsedVal );
      }
      return 0;
    }
    catch (Exception e)
    {
      try{
        // Fallback for integers beyond long range: longValue keeps only the low 64 bits, so
        // "18446744073709551615" is stored as "-1".
        BigInteger bi = new BigInteger( parsedVal );
        String triparsedVal = Long.toString( bi.longValue() );
        parsedData.setParsedValue( triparsedVal );

        dbg.finer( "  CimNumberParser.sanityCheck()-- for \"{0}\": parsedVal (\"{1}\") parsed to {2}", attrName, parsedVal, triparsedVal );
        return 0;
      }
      catch (Exception ex){
        // Nothing numeric could be read, e.g. "abc" or " 42" with its leading space. A fixed
        // marker replaces the text, and error code 7 is both recorded on the data and returned.
        parsedData.setParsedValue( "-12345" );
        parsedData.setErrorCode( 7 );

        // The warning and stack trace are logged only when the debug check for level 9 passes.
        if (dbg.check( 9 ))
        {
          dbg.warning( "  CimNumberParser.sanityCheck()-- for \"{0}\": parsedVal (\"{1}\") caused following caught exception..", attrName, parsedVal );
          dbg.exception( ex );
        }
      }
    }
    return 7;
  }


  /* OVERRIDDEN methods */

  /*
   * CimBasicParser method(s) with sanityCheck() added
   */

  @Override
  public   int parseRawWmiData( String catName
                              , String attrName
                              , String rawValue
                              , String allOps
                              , boolean last
                              , ParsedDetachedData parsedData )
  //---------------------------
  {
    // Codes other than 0 and 7 pass through untouched. For 0 or 7, the base result is replaced by
    // whatever sanityCheck returns, so a base 7 turns into 0 when the value parses.
    int rc = super.parseRawWmiData( catName, attrName, rawValue, allOps, last, parsedData);
    if ( (0 == rc) || (7 == rc) )
      rc = sanityCheck( attrName, parsedData );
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
    // Same post-processing as parseRawWmiData, applied to the HP-UX WBEM source.
    int rc = super.parseRawHpuxWbemData( catName, attrName, rawValue, allOps, last, parsedData);
    if ( (0 == rc) || (7 == rc) )
      rc = sanityCheck( attrName, parsedData );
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
    int rc = super.parseRawLinuxWbemData( catName, attrName, rawValue, allOps, last, parsedData);
    if ( (0 == rc) || (7 == rc) )
      rc = sanityCheck( attrName, parsedData );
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
    int rc = super.parseRawNskWbemData( catName, attrName, rawValue, allOps, last, parsedData );
    if ( (0 == rc) || (7 == rc) )
      rc = sanityCheck( attrName, parsedData );
    return rc;
  }

  @Override
  public   int parseRawWbemData( String catName
                               , String attrName
                               , String rawValue
                               , String allOps
                               , boolean last
                               , ParsedDetachedData parsedData )
  //------------------------------
  {
    int rc = super.parseRawWbemData( catName, attrName, rawValue, allOps, last, parsedData );
    if ( (0 == rc) || (7 == rc) )
      rc = sanityCheck( attrName, parsedData );
    return rc;
  }

  @Override
  public   int parseRawHpuxDmiData( String catName
                                  , String attrName
                                  , String rawValue
                                  , String allOps
                                  , boolean last
                                  , ParsedDetachedData parsedData )
  //-------------------------------
  {
    int rc = super.parseRawHpuxDmiData( catName, attrName, rawValue, allOps, last, parsedData );
    if ( (0 == rc) || (7 == rc) )
      rc = sanityCheck( attrName, parsedData );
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
    // Merged values get the same check as single values; sanityCheck reads only the one string the
    // superclass merged into parsedData.
    int rc = super.mergeRawWmiData( catName, attrName, rawValues, allOps, parsedData );
    if ( (0 == rc) || (7 == rc) )
      rc = sanityCheck( attrName, parsedData );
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
    if ( (0 == rc) || (7 == rc) )
      rc = sanityCheck( attrName, parsedData );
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
    if ( (0 == rc) || (7 == rc) )
      rc = sanityCheck( attrName, parsedData );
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
    if ( (0 == rc) || (7 == rc) )
      rc = sanityCheck( attrName, parsedData );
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
    if ( (0 == rc) || (7 == rc) )
      rc = sanityCheck( attrName, parsedData );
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
    // Every merge override uses the same 0-or-7 gate as the parse overrides.
    int rc = super.mergeRawHpuxDmiData( catName, attrName, rawValues, allOps, parsedData );
    if ( (0 == rc) || (7 == rc) )
      rc = sanityCheck( attrName, parsedData );
    return rc;
  }

}; //CimNumberParser
