/*
 * Remaps processor family values reported over HP-UX DMI onto numeric family codes, after
 * CimBasicParser has parsed or merged the raw data. Each override calls the superclass first. Only
 * when that returns 0 does it pass the attribute name, a fixed protocol number for its source and
 * the shared ParsedDetachedData to sanityCheck. The numbers are 3 for HP-UX DMI, 4 for WMI, 5 for
 * HP-UX WBEM, 6 for Linux WBEM, 7 for NSK WBEM and 8 for generic WBEM, so only the two HP-UX DMI
 * overrides can change a value. sanityCheck returns 0 on every path, so a successful base result
 * stays successful.
 */
package com.hp.mx.core.tools.datacollection.dataMapper;

import java.util.Collection;

public class CimProcFamilyParser extends CimBasicParser
//==============================
{
  // only values from the HP-UX DMI protocol (3) are remapped
  public int sanityCheck( String attrName, int protocol, ParsedDetachedData parsedData )
  //---------------------
  {
	// The value is lowercased before the name and protocol are checked, so this read happens for
	// every attribute on every source, and the substring tests below are case-insensitive.
	String parsedVal = parsedData.getParsedValue().toLowerCase();
    // The attribute name must equal CIM_Processor.Family ignoring case; any other attribute passes
    // through unchanged even on protocol 3.
    if ( attrName.equalsIgnoreCase( "CIM_Processor.Family" ) &&
         3 == protocol )
    {
      // Text containing "pa-risc", or exactly "800", maps to 144, so "PA-RISC 2.0" becomes "144".
      // This test runs first, so a value naming both families also gets 144.
      if (   -1 < parsedVal.indexOf( "pa-risc" ) ||
       ( parsedVal.equalsIgnoreCase( "800" ) )   )
      {
        parsedData.setParsedValue( "144" );       //PA-RISC
      }
      else
      if ( -1 < parsedVal.indexOf( "itanium" ) )
        parsedData.setParsedValue( "130" );       //Itanium
      else
        parsedData.setParsedValue( "2" );
    }
    // On the remapped path the stored family is one of 144, 130 or 2. Any text containing
    // "itanium", e.g. "Intel Itanium 2", yields 130, and anything else, such as "x86", yields 2.
    return 0;
  }
  

/*
 * CimBasicParser method(s) with sanityCheck() added
 */

@Override
public  int parseRawWmiData( String catName
                             , String attrName
                             , String rawValue
                             , String allOps
                             , boolean last
                             , ParsedDetachedData parsedData)
 //---------------------------
 {
   // A nonzero base code skips the remap and is returned as is; 4 marks WMI, which sanityCheck
   // never remaps.
   int rc = super.parseRawWmiData(catName, attrName, rawValue, allOps, last, parsedData);
   if ( 0 == rc )
     rc = sanityCheck( attrName, 4, parsedData );
   return rc;
 }

 @Override
 public int parseRawHpuxWbemData( String catName
                                 , String attrName
                                 , String rawValue
                                 , String allOps
                                 , boolean last
                                 , ParsedDetachedData parsedData)
 //-------------------------------
 {
   int rc = super.parseRawHpuxWbemData(catName, attrName, rawValue, allOps, last, parsedData);
   if ( 0 == rc )
     rc = sanityCheck( attrName, 5, parsedData );
   return rc;
 }

 @Override
 public int parseRawLinuxWbemData( String catName
                                 , String attrName
                                 , String rawValue
                                 , String allOps
                                 , boolean last
                                 , ParsedDetachedData parsedData)
 //-------------------------------
 {
   int rc = super.parseRawLinuxWbemData(catName, attrName, rawValue, allOps, last, parsedData);
   if ( 0 == rc )
     rc = sanityCheck( attrName, 6, parsedData );
   return rc;
 }

@Override
public int parseRawNskWbemData( String catName
                               , String attrName
                               , String rawValue
                               , String allOps
                               , boolean last
                               , ParsedDetachedData parsedData)
//-------------------------------
{
   int rc = super.parseRawNskWbemData(catName, attrName, rawValue, allOps, last, parsedData);
   if ( 0 == rc )
     rc = sanityCheck( attrName, 7, parsedData );
   return rc;
}

 @Override
 public  int parseRawWbemData( String catName
                             , String attrName
                             , String rawValue
                             , String allOps
                             , boolean last
                             , ParsedDetachedData parsedData)
 //------------------------------
 {
   int rc = super.parseRawWbemData(catName, attrName, rawValue, allOps, last, parsedData);
   if ( 0 == rc )
     rc = sanityCheck( attrName, 8, parsedData );
   return rc;
 }

 @Override
 public  int parseRawHpuxDmiData( String catName
                                , String attrName
                                , String rawValue
                                , String allOps
                                , boolean last
                                , ParsedDetachedData parsedData)
 //-------------------------------
 {
   // The HP-UX DMI entry points are the only ones passing protocol 3, the single value for which
   // sanityCheck rewrites the family.
   int rc = super.parseRawHpuxDmiData(catName, attrName, rawValue, allOps, last, parsedData);
   if ( 0 == rc )
     rc = sanityCheck( attrName, 3, parsedData );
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
   // Merge overrides use the same protocol numbers as their parse counterparts, applied to the
   // value the superclass merged into parsedData.
   int rc = super.mergeRawWmiData(catName, attrName, rawValues, allOps, parsedData);
   if ( 0 == rc )
     rc = sanityCheck( attrName, 4, parsedData );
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
   int rc = super.mergeRawHpuxWbemData(catName, attrName, rawValues, allOps, parsedData);
   if ( 0 == rc )
     rc = sanityCheck( attrName, 5, parsedData );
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
   int rc = super.mergeRawLinuxWbemData(catName, attrName, rawValues, allOps, parsedData);
   if ( 0 == rc )
     rc = sanityCheck( attrName, 6, parsedData );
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
  int rc = super.mergeRawNskWbemData(catName, attrName, rawValues, allOps, parsedData);
  if ( 0 == rc )
    rc = sanityCheck( attrName, 7, parsedData );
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
   int rc = super.mergeRawWbemData(catName, attrName, rawValues, allOps, parsedData);
   if ( 0 == rc )
     rc = sanityCheck( attrName, 8, parsedData );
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
   // Like parseRawHpuxDmiData, this is the only merge path whose result can be remapped.
   int rc = super.mergeRawHpuxDmiData(catName, attrName, rawValues, allOps, parsedData);
   if ( 0 == rc )
     rc = sanityCheck( attrName, 3, parsedData );
   return rc;
 }

}; //CimProcFamilyParser
