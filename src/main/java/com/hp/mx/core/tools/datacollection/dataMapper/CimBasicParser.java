package com.hp.mx.core.tools.datacollection.dataMapper;

import com.hp.mx.core.tools.datacollection.DCEnumMapper;
import com.hp.mx.utilities.DebugSubsystem;

import java.util.Collection;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * CimBasicParser class. This class consists of a set of methods to parse
 * raw data from Collectors (wmi, hpux wbem, linux wbem, nsk wbem, wbem, hpux dmi)
 * according to the protocol operations of the Category Dictionary.
 */

public class CimBasicParser implements CimParserIntf 
{ 

    /**
     * Shares the data mapper's debug subsystem, so one logging level setting governs this parser's
     * traces as well.
     */
    public static DebugSubsystem dbg = DataMapper.dbg;

    // Set of CimMapper Dictionary definitions of Collector protocols.
    // (these are referenced in Collector protocol fields of the Category Dictionary entries)
    public  static final String DELIMIT_PROTOCOL_DEF = ";";  // div between different protocol operations in a field
    /**
     * Only the first occurrence in an entry splits label from operation, so later ':' characters
     * stay part of the operation text.
     */
    public  static final char   DELIMIT_PROTOCOL_OP = ':';   // div between protocol label and operation
    public  static final String PROTOCOL_WMI_DEF = "#wmi";
    public  static final String PROTOCOL_HPUXWBEM_DEF = "#hpuxwbem";
    public  static final String PROTOCOL_LINUXWBEM_DEF = "#linuxwbem";
    public  static final String PROTOCOL_NSKWBEM_DEF = "#nskwbem";
    public  static final String PROTOCOL_WBEM_DEF = "#wbem";
    public  static final String PROTOCOL_HPUXDMI_DEF = "#hpuxdmi";

    //--------------------------------------------------------------------------
    // convenience PUBLIC methods
    //--------------------------------------------------------------------------
    /**
     * Method to extract a specific Protocol operation.    
     * @param protocol protocol label, e.g. "#wmi"
     * @param allOps Category Dictionary protocol field
     * @return protocolOp operation string for the protocol, or null if none is defined
     */
    public String getProtocolOp( String protocol,
                                 String allOps )
    {
        // Builds a prefix naming the call and its arguments, which every trace line below starts
        // with.
        StringBuffer m = new StringBuffer( "  cimBasicParser.getProtocolOp(" );
        m.append( protocol ); m.append( ", " ); m.append( allOps );  
        m.append( ", )-- " );

        String protocolOp=null;
      // Levels are checked once up front so that trace arguments are not formatted for levels that
      // are switched off.
      final boolean dbg_finest = dbg.check( 40 );  // finest level
      final boolean dbg_finer = dbg.check( 20 );   // finer level
      final boolean dbg_error = dbg.check( 5 );    // error level

        // Splits the field into protocol entries. For example, with "#wmi:+5;#wbem:/60" and
        // protocol "#wbem" the result is "/60". StringTokenizer never returns an empty token, so
        // ";;" or a trailing ";" adds no entries.
        StringTokenizer st = new StringTokenizer( allOps, DELIMIT_PROTOCOL_DEF );
        while( st.hasMoreTokens() ) {
            String s1 = st.nextToken();
            // parse protocol entry for desired protocol
            if( null != s1 )
                s1 = s1.trim();
            // Entries are trimmed first, so blanks around ';' do not become part of the label
            // compared below.
            if( dbg_finest )
                dbg.finest( "{0}{1}", m, s1 );
            // An entry with no ':' is logged and skipped. Later entries are still searched, so one
            // malformed entry does not hide a valid one.
            int c = s1.indexOf( DELIMIT_PROTOCOL_OP );
            if( 0 > c ) {
                if( dbg_error )
                    dbg.error( "{0}{1} -> contains no operation delimiter ('{2}') <== please FIX!",
                                    m, s1, String.valueOf( DELIMIT_PROTOCOL_OP ) );
                continue;
            }
            String protocolLabel = s1.substring( 0, c );
            // Labels are compared without regard to case, so "#WMI" matches PROTOCOL_WMI_DEF.
            if( !protocolLabel.equalsIgnoreCase( protocol ) ) continue;
            // Skips past the ':' so the operation starts with its operator character.
            c++;
            protocolOp = s1.substring( c );

            // The bare one- and two-character forms are padded so that checkOperation, which
            // rejects operations shorter than two characters, accepts them. Callers then split off
            // the first character as the operator. For example, ",," gives operator ',' and
            // separator ", ", and ",~" gives operator ',' and separator "; ". "=" and "$" get a
            // single blank as their operand.
            if( protocolOp.equals( ",," ) )
                protocolOp = ",, ";
            else if( protocolOp.equals( ",~" ) )
                protocolOp = ",; ";
            else if( protocolOp.equals( "=" ) )
                protocolOp = "= ";
            else if( protocolOp.equals( "$" ) )
                protocolOp = "$ ";
            else if( '@' == protocolOp.charAt( 0 ) )
                protocolOp += protocolLabel;
            // An '@' operation gets the protocol label appended. For example, "@Tbl" under "#wmi"
            // becomes "@Tbl#wmi", so the lookup operand differs for each protocol.
            if( dbg_finer )
                dbg.finer( "{0}{1} -> {2}, {3} <=== operation for {4}",
                                m, s1, protocolLabel, protocolOp, protocol );

            // Only the first entry whose label matches is used. Any later entries for the same
            // protocol are ignored.
            break;  // bypass additional occurrences with multiple protocol entries

        }
        // This is null when no entry matches, when allOps has no entries, or when every entry
        // lacks a ':'.
        return( protocolOp );
    }

    /**     
     * Method to check a protocol operation before processing.
     *
     * @param  catName category name
     * @param  attrName attribute name
     * @param  rawValue Raw data value of the attribute to be processed
     * @param  operation Category Dictionary protocol operation for this attribute
     * @param  parsedData Storage location for parsed data
     * @return rc int completion code; 0=successful run  
     */  
    public int checkOperation( String catName, 			
                               String attrName,			
                               String rawValue,         // data value from "rawData"
                               String operation,
                               ParsedDetachedData parsedData 	                
                             )
    { // returns 0 if caller should continue processing, else 7 = operation without operand,
      //   6 = no operation and rawValue is null, or 9 when caller should exit because no processing is necessary
        StringBuffer m = new StringBuffer( "  cimBasicParser.checkOperation(" );
        // Return codes: 0 means the caller continues with the operation. 7 means the operation has
        // no operand. 6 means there is no operation and rawValue is null. 9 means there is no
        // operation and rawValue is published as-is. On 6, 7 and 9 the parsed value has already
        // been set to rawValue.
        m.append( catName ); m.append( ", " ); m.append( attrName ); 
        m.append( ", " ); m.append( rawValue ); 
        m.append( ", " ); m.append( operation );
        m.append( ", )-- " );
        // An operation is present only when it is non-null and non-empty. Only those cases can
        // return 0 or 7.
        if( null != operation && !operation.equalsIgnoreCase( "" ) ) {
            // A single character is an operator with nothing after it. Callers take charAt(0) and
            // substring(1), so at least two characters are needed for both. The padding done in
            // getProtocolOp keeps "=" and "$" out of this branch.
            if( 2 > operation.length() ) {
                dbg.error( "EXITED  {0} operation contains no operand ==> set parsedValue=rawValue <== please FIX!", m );
                parsedData.setParsedValue( rawValue );
                return( 7 );   
            }
            dbg.finest( "EXITED  {0} OK", m );
            return( 0 );  // normal return
        }
      // when operation is null or empty, no operation is defined: just publish rawVal
        parsedData.setParsedValue( rawValue );
        // Both 6 and 9 leave the parsed value equal to rawValue. 6 additionally tells the caller
        // that the value is null.
        if( null == rawValue ) {
            dbg.fine( "EXITED  {0} operation is null or empty & rawValue=null => parsedValue=null", m );
            return( 6 );
        }
        dbg.finer( "EXITED  {0} operation is null or empty => parsedValue=rawValue", m );
        return( 9 );
    } 

    /**
     * Method to process raw data according to protocol operators (
     * "#" family of operators in Category Dictionary protocol field) 
     * @param  catName category name
     * @param  attrName attribute name
     * @param  rawValue Raw data value of the attribute to be processed
     * @param  operat  operator (what to do)
     * @param  operan  operand  (roughly: ==> value, how much, how to modify rawValue, etc.)
     * @param  last is this the last raw data instance of an attribute's collection? 
     * @param  parsedData Storage location for parsed data
     * @return rc int completion code; 0=successful run  
     */  
    public int parseRawData( String catName, 
                             String attrName, 
                             String rawValue,
                             char operat, 
                             String operan, 
                             boolean last,
                             ParsedDetachedData parsedData 
                           )
    {
        // Applies one operator character with its operand to a single raw value. The string
        // operators are handled first. The arithmetic operators follow, and they require both
        // values to parse as numbers.
        StringBuffer m = new StringBuffer( "  cimBasicParser.parseRawData(" );
        m.append( catName ); m.append( ", " ); m.append( attrName ); 
        m.append( ", " ); m.append( rawValue ); 
        m.append( ", " ); m.append( operat );
        m.append( ", " ); m.append( operan );
        m.append( ", )-- " );
        String parsedValue = null;
        boolean nonnumeric = false;
        int rc = 0;

        // handle non-numeric ops, and those ops directly modifying string values in ways
        // that numeric ops can't implement.
        switch( operat ) {
            // The operand acts as a fallback for a missing value. For example, with operand "n/a",
            // a null or "" raw value becomes "n/a", and any other value passes through unchanged.
            case '=':   // default usage: set parsedValue=rawVal, only if rawVal is non-null and non-empty, else parsedValue=value
                        // comments: value may be a "null" string for example
                if( null == rawValue || rawValue.equals( "" ) ) {
                    parsedValue = operan;
                } else {
                    parsedValue = rawValue;
                }
                nonnumeric = true;
                break;
            // The raw value is ignored entirely, so the operand is a constant.
            case '$':   // always set parsedValue=value
                nonnumeric=true;
                parsedValue = operan;
                break;
            case '@':
                // The raw value is passed both as the key and as the default, so a value with no
                // mapping in the table named by operan passes through unchanged.
                parsedValue = DCEnumMapper.lookup( operan, rawValue, rawValue );
                dbg.finer( "{0} parsedValue=lookupValue={1}", m, parsedValue );
                nonnumeric = true;
                break;
            // The return code from the mapper is passed on to the caller, not reset to 0.
            case '?':   // smart translations
                {
                    CimDateTimeMapper myDtMapper = new CimDateTimeMapper();
                  rc = myDtMapper.map( operan, rawValue );
                  parsedValue = myDtMapper.getResultValue();
                  nonnumeric = true;
                }
                break;
            // The operand is the maximum length. For example, "abcdef" with "^3" gives "abc". A
            // null or empty value is kept as it is, and the operand is not even parsed in that
            // case.
            case '^':   // truncation op
                if( null != rawValue && !rawValue.equals( "" ) ) {
                    int operanInt;
                    try {
                        // A non-numeric operand returns 7 at once, and the raw value becomes the
                        // parsed value.
                        operanInt = ( new Integer( operan ) ).intValue();
                    } catch( NumberFormatException e ) {
                        parsedData.setParsedValue( rawValue );
                        dbg.error( "{0} operand={1} caused exception \"{2}\" ==> set parsedValue=rawValue <== please FIX!",
                                       m, operan, e.getMessage() );
                        return( 7 );
                    } catch( Exception e ) {
                        parsedData.setParsedValue( rawValue );
                        dbg.error( "{0} operand={1} caused exception \"{2}\" ==> set parsedValue=rawValue <== please FIX!",
                                       m, operan, e.getMessage() );
                        return( 7 );
                    }
                    // A value already within the limit is kept as-is, so the operand may exceed
                    // the string length.
                    if( rawValue.length() <= operanInt ) {
                        parsedValue = rawValue;  // no truncation needed
                    } else {
                        parsedValue = rawValue.substring( 0, operanInt );
                        dbg.fine( "{0} rawValue is truncated to \"{1}\" (from length={2} to length={3}",
                            m, parsedValue, 
                            new Integer( rawValue.length() ),
                            new Integer( operanInt ) );
                    }
                } else {
                    parsedValue = rawValue;
                }
                nonnumeric=true;
                break;
            // Joins successive values of a multivalued attribute onto what parsedData already
            // holds. When last is false, the operand is added after the new value as a separator.
            // When last is true, the final value is appended without a trailing separator.
            case ',':   // append op
                nonnumeric=true;
                // A null or empty value replaces the accumulated text instead of being appended to
                // it, so this step can clear earlier elements.
                if( null == rawValue || 0 == rawValue.length() ) {
                    // if rawValue is null or empty
                    dbg.fine( "{0} rawValue is null or empty, set parsedValue to rawValue", m );
                    parsedValue = rawValue;  // if rawValue is null,  parsedValue=null
                } else {    
                    // append rawValue/operand to current parsedValue
                    parsedValue = parsedData.getParsedValue();
                    // An accumulator that is null or empty starts as "", so the first element is
                    // not prefixed by the text "null".
                    if( null == parsedValue || 0 == parsedValue.length() ) {
                        parsedValue = "";
                    } 
                    if( last ) {    // last rawValue in an array, don't append operand char
                        parsedValue += rawValue;                            
                    } else {    // array, is there another element
                        parsedValue += rawValue + operan;   // append optional separator string 
                    }           // between join of existing array elements
                }
                break;
            default:
                break;
        }

        // Every string operator stores its result and returns here. Only '+', '-', '/', '*' and
        // unknown operators reach the numeric code below.
        if( nonnumeric ) {  // all non-numeric ops go here
            parsedData.setParsedValue( parsedValue );
            dbg.finest( "{0} rtn parsedVal={1}, rc={2}", m, parsedValue, new Integer(rc) );
            return( rc );
        }

        // all remaining operations assume raw and operand values are numeric
        double operanddouble;
        double rawdouble;
        long operandlong;
        long rawlong;
        try {
            // Both strings must parse as doubles. A null raw value fails here through the generic
            // catch, so it also yields 7 with the parsed value left null.
            Double operandDouble = new Double( operan );
            Double rawDouble = new Double( rawValue );
            operanddouble = operandDouble.doubleValue();
            rawdouble = rawDouble.doubleValue();
            // The long forms truncate toward zero. For example, "2.9" becomes 2, so "+" with raw
            // "2.9" and operand "1" gives "3".
            operandlong = operandDouble.longValue();
            rawlong = rawDouble.longValue();
        } catch( NumberFormatException e ) {
            parsedData.setParsedValue( rawValue );
            dbg.error( "{0} rawValue={1} or operand={2} caused exception \"{3}\" ==> set parsedValue=rawValue <== please FIX!",
                           m, rawValue, operan, e.getMessage() );
            return( 7 );
        } catch( Exception e ) {
            parsedData.setParsedValue( rawValue );
            dbg.error( "{0} rawValue={1} or operand={2} caused exception \"{3}\" ==> set parsedValue=rawValue <== please FIX!",
                           m, rawValue, operan, e.getMessage() );
            return( 7 );
        }
        switch( operat ) {
            case '+':   // addition op
                // Uses the truncated long values, so fractional parts of both inputs are dropped
                // before adding.
                parsedValue = String.valueOf( rawlong + operandlong );
              // this may cause problems for very long numbers, i.e. larger than long can handle
                break;
            case '-':   // subtr op
                parsedValue = String.valueOf( rawlong - operandlong );
                break;                      
            // Divides as doubles, then truncates the quotient. For example, 125 / 60 = 2.083 gives
            // "2", and -7 / 2 = -3.5 gives "-3".
            case '/':   // division op - can be useful for converting seconds to minutes, etc
                // A zero operand keeps the raw text and logs an error, but rc stays 0.
                if( 0.0 != operanddouble ) {  // check division by 0
                    Double tmpDouble = new Double( rawdouble / operanddouble );
                    parsedValue = String.valueOf( tmpDouble.longValue() );
                } else {
                    parsedValue = rawValue;
                    dbg.error( "{0} division by 0 attempted ==> set parsedValue=rawValue <== please FIX!", m );
                }
                break;
            case '*':   // multiplication op
                // Multiplies as doubles, then truncates. For example, 1.5 * 3 = 4.5 gives "4". A
                // product beyond the long range is clamped by Double.longValue().
                Double tmpDouble = new Double( rawdouble * operanddouble );
                parsedValue = String.valueOf( tmpDouble.longValue() );
                break;        
            // Any operator character not handled above ends up here, keeps the raw value, and
            // returns 7.
            default:    // unrecognized operation symbol, warning
                parsedValue = rawValue;
                rc = 7;
                dbg.error( "{0} uncognized operator={1} ==> set parsedValue=rawValue <== please FIX!", m, String.valueOf( operat ) );
                break;
        }  // end op processing switch

        parsedData.setParsedValue( parsedValue );
        dbg.finest( "{0} rtn parsedVal={1}, rc={2}", m, parsedValue, new Integer(rc) );
        return( rc );
    }

    /**     
     * Method to merge multiple raw data values.
     * @param  catName category name
     * @param  attrName attribute name
     * @param  rawValues Collection of rawData values
     * @param  op protocol operation indicator&parameters
     * @param  parsedData Storage location for parsed data
     * @return rc int completion code; 0=successful run  
     */
    public int mergeRawData( String catName,
                                String attrName,
                                Collection rawValues,
                                String op,
                                ParsedDetachedData parsedData
                              )
    { // unique expected operations are ",," or ",~"
    // rawValues must be a type that can be traversed using
    //   Collection Iterator methods, which are limited to next()
    //   do not use vector element methods like "elementAt",
    //   or List methods like "get"  
        int rc=0;
        // Folds a collection of raw values into one parsed value. The first element seeds
        // parsedData. Each later element is then applied against the running parsed value. Return
        // codes are summed, so any nonzero total means at least one step failed.
        boolean firstTime=true;
        // For the append operator the text after the operator is the separator between elements.
        // For other operators each later element serves as the operand for parseRawData.
        char operator = op.charAt( 0 );
        String separator = op.substring( 1 );
        boolean more;
      final String HPCluster_dcTypes_default = "Other";
      final String HPCluster_dcTypes = "HP_Cluster.dc_Types";   // category.attribute name needing enum conversion
      boolean isHPCluster_dcTypes = false;

        // Traversal uses only the Iterator, so any Collection works here and elements are handled
        // in iteration order. Each element is turned into text with toString().
        Iterator itr = rawValues.iterator();
        more = itr.hasNext();
        while( more ) {
            String  nextRawStr = itr.next().toString();
            if( firstTime ) { 
                // The first element is checked against the operation. A 9 from this check means
                // there is no operation and returns 0. Codes 6 and 7 are added to rc, but merging
                // still continues.
                rc += checkOperation( catName, attrName, nextRawStr, op, parsedData );
                if( 9 == rc )
                    return( 0 );   // no processing needed
                firstTime = false;

                // do HP_Cluster.dc_Types conversion
                if( attrName.equals( HPCluster_dcTypes ) ) {
                    isHPCluster_dcTypes = true;
                    nextRawStr = DCEnumMapper.lookup( HPCluster_dcTypes,
                                                         nextRawStr, HPCluster_dcTypes_default );
                }

                parsedData.setParsedValue( ( ',' == operator && itr.hasNext() ) ? nextRawStr + separator : nextRawStr );
                more = itr.hasNext();
            } else {
                // hasNext() is read before the call, so the last flag passed below is true exactly
                // for the final element.
                more = itr.hasNext(); // this is last instance when !more  
                    
                if( isHPCluster_dcTypes ) {
                    nextRawStr = DCEnumMapper.lookup( HPCluster_dcTypes,
                                                         nextRawStr, HPCluster_dcTypes_default );
                }

                // for append, the next raw value is appended with the separator; otherwise
                // current parsed value is the raw value, the next raw value is the operand
                rc += parseRawData( catName, attrName,
                                    ( ',' == operator ) ? nextRawStr : parsedData.getParsedValue(), 
                                    operator, ( ',' == operator ) ? separator : nextRawStr, 
                                    !more, // last instance of an attr value 
                                    parsedData 
                                  );       
            }   
        }
        return( rc );
    }  
     
    //--------------------------------------------------------------------------
    // public methods for GC protocols
    //--------------------------------------------------------------------------  

    /**     WMI protocol parser.
     *
     * @param  catName category name
     * @param  attrName attribute name
     * @param  rawDataStr WMI raw attribute value
     * @param  allOps Category Dictionary protocol field 
     * @param  last logical indicating last attribute of a multi=yes entry
     * @param  parsedData Storage location for parsed data and class values
     * 
     * @return rc 0=successful run  
     */
    public int parseRawWmiData( String catName,
                                String attrName,
                                String rawDataStr,
                                String allOps,
                                boolean last,   // only applies to multi=yes var length attr lists
                                ParsedDetachedData parsedData
                              )    
    { // rawDataStr is a single instance for an attribute
        // Handles a single value for the WMI protocol: finds this protocol's operation, checks it,
        // then applies it.
        String op = getProtocolOp( PROTOCOL_WMI_DEF, allOps );
        int rc = checkOperation( catName, attrName, rawDataStr, op, parsedData ); 
        // Code 9 only occurs when rawDataStr is non-null, so the parsed value read below is not
        // null.
        if( 9 == rc ) { // exit! parsedData.parsedValue has been set to rawDataStr value
    // TEMP KLUDGE FOR CIMOperatingSystem.Name
    // Remove the trailing"|" and whatever follows (if any) from:
    //   CIM_OperatingSystem.Name
            if( -1 < attrName.indexOf( "CIM_OperatingSystem.Name" ) ) {
                String parsedVal = parsedData.getParsedValue();
                // Keeps the text before the first '|'. For example, "Name|rest" becomes "Name". A
                // value without '|' is left as it is.
                int p = parsedVal.indexOf( '|' );
                if( -1 < p ) {
                    String parsedStr = parsedVal.substring( 0, p );
                    parsedData.setParsedValue( parsedStr );
                    dbg.fine( "  CimBasicParser.parseRawWmiData()-- pruned \"{0}\" to \"{1}\"",
                        parsedVal, parsedStr );
                }
            }
    // end KLUDGE

            return( 0 );   // no processing needed
        } else if( 0 != rc ) {
            // Codes 6 and 7 go back to the caller unchanged, and the parsed value has already been
            // set to the raw value.
            return( rc );
        }

        // Reaching this point means checkOperation returned 0, so op is non-null and has at least
        // two characters.
        char operator = op.charAt( 0 );
        String operand = op.substring( 1 );
        
        // parse this rawDataStr entry
        rc = parseRawData( catName, attrName, 
                           rawDataStr, 
                           operator, operand, last, parsedData );
        
        dbg.finer( " CimBasicParser.parseRawWmiData()-- parsedData.getParsedValue()={0}, rtn rc={1}", 
                    parsedData.getParsedValue(),
                    new Integer( rc ) );

        return( rc );
    }

    /**     WMI protocol multivalue attribute parser.
     *
     * @param  catName category name
     * @param  attrName attribute name
     * @param  rawDataVect Collection of multivalued attribute data
     * @param  allOps Category Dictionary protocol field 
     * @param  parsedData Storage location for parsed data and class values
     * @return rc 0=successful run  
     */
    public int mergeRawWmiData( String catName,
                                String attrName,
                                Collection rawDataVect,
                                String allOps, 
                                ParsedDetachedData parsedData
                              )
    { // rawDataVect is a Collection that may contain multiple data values
      // for this attribute
        String op = getProtocolOp( PROTOCOL_WMI_DEF, allOps );
        // The WMI merge: with no operation the first value is used as-is, otherwise the values are
        // merged.
        int rc=0;
        if( null == op ) {
            // no protocol defined, just pass through first value
            String firstRawStr = (String) ((Vector) rawDataVect ).elementAt( 0 );
            parsedData.setParsedValue( firstRawStr );
            dbg.fine( "  CimBasicParser.mergeRawWmiData()-- null protocol op  -- set parsedVal to \"{0}\"", firstRawStr );
            return( 0 );
        } else {
            rc = mergeRawData( catName, attrName,
                               rawDataVect, 
                               op, parsedData );        
        }
        dbg.finer( " CimBasicParser.mergeRawWmiData()-- parsedData.getParsedValue()={0}, rtn rc={1}", 
                    parsedData.getParsedValue(),
                    new Integer( rc ) );
        return( rc );
    }

    /**     Raw Hpux Wbem data parser.
     *
     * @param  catName category name
     * @param  attrName attribute name
     * @param  rawDataStr WBEM attribute value
     * @param  allOps Category Dictionary protocol field 
     * @param  last logical indicating last attribute of a multi=yes entry
     * @param  parsedData Storage location for parsed data and class values
     * @return rc 0=successful run  
     */
    public int parseRawHpuxWbemData( String catName,
                                     String attrName,
                                     String rawDataStr,
                                     String allOps,
                                     boolean last,
                                     ParsedDetachedData parsedData
                                   )
    {
        // The same single-value steps as the WMI parser, but for "#hpuxwbem" and without the name
        // pruning.
        String op = getProtocolOp( PROTOCOL_HPUXWBEM_DEF, allOps );
        int rc = checkOperation( catName, attrName, rawDataStr, op, parsedData ); 
        if( 9 == rc )
            return( 0 );   // no processing needed
        else if( 0 != rc )
            return( rc );

        // Reached only after a 0 from checkOperation, so the operation has an operator and an
        // operand.
        char operator = op.charAt( 0 );
        String operand = op.substring( 1 );
        
        // parse this rawDataStr entry
        rc = parseRawData( catName, attrName, 
                           rawDataStr, 
                           operator, operand, last, parsedData );
        
        dbg.finer( " CimBasicParser.parseRawHpuxWbemData()-- parsedData.getParsedValue()={0}, rtn rc={1}", 
                    parsedData.getParsedValue(),
                    new Integer( rc ) );

        return( rc );
    }

    /**     Raw multivalue merge for HpUx Wbem.
     *
     * @param  catName category name
     * @param  attrName attribute name
     * @param  rawDataVect Collection of multivalued attribute data
     * @param  allOps Category Dictionary protocol field 
     * @param  parsedData Storage location for parsed data and class values
     * @return rc 0=successful run  
     */
    public int mergeRawHpuxWbemData( String catName,
                                     String attrName,
                                     Collection rawDataVect,
                                     String allOps,
                                     ParsedDetachedData parsedData
                                   )
    {
        String op = getProtocolOp( PROTOCOL_HPUXWBEM_DEF, allOps );
        int rc=0;
        if( null == op ) {  // pass through first value
            // The pass-through step needs a non-empty Vector, because of the cast and
            // elementAt(0).
            String firstRawStr = (String) ((Vector) rawDataVect ).elementAt( 0 );
            parsedData.setParsedValue( firstRawStr );
            dbg.fine( "  CimBasicParser.mergeRawHpuxWbemData()-- null protocol op  -- set parsedVal to \"{0}\"", firstRawStr );
            return( 0 );
        } else {
            rc = mergeRawData( catName, attrName,
                               rawDataVect, 
                               op, parsedData );        
        }
        dbg.finer( " CimBasicParser.mergeRawHpuxWbemData()-- parsedData.getParsedValue()={0}, rtn rc={1}", 
                    parsedData.getParsedValue(),
                    new Integer( rc ) );
        return( rc );
    }

    /**     Raw Linux Wbem data parser.
     *
     * @param  catName category name
     * @param  attrName attribute name
     * @param  rawDataStr WBEM attribute value
     * @param  allOps Category Dictionary protocol field 
     * @param  last logical indicating last attribute of a multi=yes entry
     * @param  parsedData Storage location for parsed data and class values
     * @return rc 0=successful run  
     */
    public int parseRawLinuxWbemData( String catName,
                                      String attrName,
                                      String rawDataStr,
                                      String allOps,
                                      boolean last,
                                      ParsedDetachedData parsedData
                                    )
    {
        // The same single-value steps, for "#linuxwbem".
        String op = getProtocolOp( PROTOCOL_LINUXWBEM_DEF, allOps );
        int rc = checkOperation( catName, attrName, rawDataStr, op, parsedData ); 
        if( 9 == rc )
            return( 0 );   // no processing needed
        else if( 0 != rc )
            return( rc );

        char operator = op.charAt( 0 );
        String operand = op.substring( 1 );
        
        // parse this rawDataStr entry
        rc = parseRawData( catName, attrName, 
                           rawDataStr, 
                           operator, operand, last, parsedData );
        
        dbg.finer( " CimBasicParser.parseRawLinuxWbemData()-- parsedData.getParsedValue()={0}, rtn rc={1}", 
                    parsedData.getParsedValue(),
                    new Integer( rc ) );

        return( rc );
    }

    /**     Raw multivalue merge for Linux Wbem.
     *
     * @param  catName category name
     * @param  attrName attribute name
     * @param  rawDataVect Collection of multivalued attribute data
     * @param  allOps Category Dictionary protocol field 
     * @param  parsedData Storage location for parsed data and class values
     * @return rc 0=successful run  
     */
    public int mergeRawLinuxWbemData( String catName,
                                      String attrName,
                                      Collection rawDataVect,
                                      String allOps,
                                      ParsedDetachedData parsedData
                                    )
    {
        String op = getProtocolOp( PROTOCOL_LINUXWBEM_DEF, allOps );
        int rc=0;
        if( null == op ) {  // pass through first element
            // The pass-through step needs a non-empty Vector, because of the cast and
            // elementAt(0).
            String firstRawStr = (String) ((Vector) rawDataVect ).elementAt( 0 );
            parsedData.setParsedValue( firstRawStr );
            dbg.fine( "  CimBasicParser.mergeRawLinuxWbemData()-- null protocol op  -- set parsedVal to \"{0}\"", firstRawStr );
            return( 0 );
        } else {
            rc = mergeRawData( catName, attrName,
                               rawDataVect, 
                               op, parsedData );        
        }
        dbg.finer( " CimBasicParser.mergeRawLinuxWbemData()-- parsedData.getParsedValue()={0}, rtn rc={1}", 
                    parsedData.getParsedValue(),
                    new Integer( rc ) );
        return( rc );
    }

    /**     Raw Nsk Wbem data parser.
     *
     * @param  catName category name
     * @param  attrName attribute name
     * @param  rawDataStr WBEM attribute value
     * @param  allOps Category Dictionary protocol field 
     * @param  last logical indicating last attribute of a multi=yes entry
     * @param  parsedData Storage location for parsed data and class values
     * @return rc 0=successful run  
     */
    public int parseRawNskWbemData( String catName,
                                    String attrName,
                                    String rawDataStr,
                                    String allOps,
                                    boolean last,
                                    ParsedDetachedData parsedData
                                   )
    {
        // The same single-value steps, for "#nskwbem".
        String op = getProtocolOp( PROTOCOL_NSKWBEM_DEF, allOps );
        int rc = checkOperation( catName, attrName, rawDataStr, op, parsedData ); 
        if( 9 == rc )
            return( 0 );   // no processing needed
        else if( 0 != rc )
            return( rc );

        char operator = op.charAt( 0 );
        String operand = op.substring( 1 );
        
        // parse this rawDataStr entry
        rc = parseRawData( catName, attrName, 
                           rawDataStr, 
                           operator, operand, last, parsedData );
        
        dbg.finer( " CimBasicParser.parseRawNskWbemData()-- parsedData.getParsedValue()={0}, rtn rc={1}", 
                    parsedData.getParsedValue(),
                    new Integer( rc ) );

        return( rc );
    }

    /**
     * Raw multivalue merge for Nsk Wbem.
     * @param  catName category name
     * @param  attrName attribute name
     * @param  rawDataVect Collection of multivalued attribute data
     * @param  allOps Category Dictionary protocol field 
     * @param  parsedData Storage location for parsed data and class values
     * @return rc 0=successful run  
     */
    public int mergeRawNskWbemData( String catName,
                                    String attrName,
                                    Collection rawDataVect,
                                    String allOps, 
                                    ParsedDetachedData parsedData
                                  )
    {
        String op = getProtocolOp( PROTOCOL_NSKWBEM_DEF, allOps );
        int rc=0;
        if( null == op ) {
            // no protocol defined, just pass through first value
            String firstRawStr = (String) ( (Vector) rawDataVect ).elementAt( 0 );
            parsedData.setParsedValue( firstRawStr );
            dbg.fine( "  CimBasicParser.mergeRawNskWbemData()-- null protocol op  -- set parsedVal to \"{0}\"", firstRawStr );
            return( 0 );
        } else {
            rc = mergeRawData( catName, attrName,
                               rawDataVect, 
                               op, parsedData );        
        }
        dbg.finer( " CimBasicParser.mergeRawNskWbemData()-- parsedData.getParsedValue()={0}, rtn rc={1}", 
                    parsedData.getParsedValue(),
                    new Integer( rc ) );
        return( rc );
    }

    /**     Raw Wbem data parser.
     *
     * @param  catName category name
     * @param  attrName attribute name
     * @param  rawDataStr WBEM attribute value
     * @param  allOps Category Dictionary protocol field 
     * @param  last logical indicating last attribute of a multi=yes entry
     * @param  parsedData Storage location for parsed data and class values
     * @return rc 0=successful run  
     */
    public int parseRawWbemData( String catName,
                                 String attrName,
                                 String rawDataStr,
                                 String allOps,
                                 boolean last,
                                 ParsedDetachedData parsedData
                               )
    {
        // The same single-value steps, for "#wbem". A "#wbem" label matches only that exact label,
        // ignoring case, and never "#hpuxwbem" or the other WBEM labels.
        String op = getProtocolOp( PROTOCOL_WBEM_DEF, allOps );
        int rc = checkOperation( catName, attrName, rawDataStr, op, parsedData ); 
        if( 9 == rc )
            return( 0 );   // no processing needed
        else if( 0 != rc )
            return( rc );

        char operator = op.charAt( 0 );
        String operand = op.substring( 1 );
        
        // parse this rawDataStr entry
        rc = parseRawData( catName, attrName, 
                           rawDataStr, 
                           operator, operand, last, parsedData );
        
        dbg.finer( " CimBasicParser.parseRawWbemData()-- parsedData.getParsedValue()={0}, rtn rc={1}", 
                    parsedData.getParsedValue(),
                    new Integer( rc ) );

        return( rc );
    }

    /**
     * Raw multivalue merge for Wbem.
     * @param  catName category name
     * @param  attrName attribute name
     * @param  rawDataVect Collection of multivalued attribute data
     * @param  allOps Category Dictionary protocol field 
     * @param  parsedData Storage location for parsed data and class values
     * @return rc 0=successful run  
     */
    public int mergeRawWbemData( String catName,
                                 String attrName,
                                 Collection rawDataVect,
                                 String allOps, 
                                 ParsedDetachedData parsedData
                               )
    {
        String op = getProtocolOp( PROTOCOL_WBEM_DEF, allOps );
        int rc=0;
        if( null == op ) {
            // no protocol defined, just pass through first value
            String firstRawStr = (String) ( (Vector) rawDataVect ).elementAt( 0 );
            parsedData.setParsedValue( firstRawStr );
            dbg.fine( "  CimBasicParser.mergeRawWbemData()-- null protocol op  -- set parsedVal to \"{0}\"", firstRawStr );
            return( 0 );
        } else {
            rc = mergeRawData( catName, attrName,
                               rawDataVect, 
                               op, parsedData );        
        }
        dbg.finer( " CimBasicParser.mergeRawWbemData()-- parsedData.getParsedValue()={0}, rtn rc={1}", 
                    parsedData.getParsedValue(),
                    new Integer( rc ) );
        return( rc );
    } 

    /**     Raw Hpux Dmi data parser.
     *
     * @param  catName category name
     * @param  attrName attribute name
     * @param  rawDataStr DMI attribute value
     * @param  allOps Category Dictionary protocol field 
     * @param  last logical indicating last attribute of a multi=yes entry
     * @param  parsedData Storage location for parsed data and class values
     * @return rc 0=successful run  
     */
    public int parseRawHpuxDmiData( String catName,
                                    String attrName,
                                    String rawDataStr,
                                    String allOps,
                                    boolean last,
                                    ParsedDetachedData parsedData
                                  )
    {
        // The same single-value steps, for "#hpuxdmi".
        String op = getProtocolOp( PROTOCOL_HPUXDMI_DEF, allOps );
        int rc = checkOperation( catName, attrName, rawDataStr, op, parsedData ); 
        if( 9 == rc )
            return( 0 );   // no processing needed
        else if( 0 != rc )
            return( rc );

        char operator = op.charAt( 0 );
        String operand = op.substring( 1 );
        
        // parse this rawDataStr entry
        rc = parseRawData( catName, attrName, 
                           rawDataStr, 
                           operator, operand, last, parsedData );
        
        dbg.finer( " CimBasicParser.parseRawHpuxDmiData()-- parsedData.getParsedValue()={0}, rtn rc={1}", 
                    parsedData.getParsedValue(),
                    new Integer( rc ) );

        return( rc );
    }

    /**
     * Raw multivalue merge for Hpux Dmi.
     * @param  catName category name
     * @param  attrName attribute name
     * @param  rawDataVect Collection of multivalued attribute data
     * @param  allOps Category Dictionary protocol field 
     * @param  parsedData Storage location for parsed data and class values
     * @return rc 0=successful run  
     */
    public int mergeRawHpuxDmiData( String catName,
                                    String attrName,
                                    Collection rawDataVect,
                                    String allOps, 
                                    ParsedDetachedData parsedData
                                  )
    {
        String op = getProtocolOp( PROTOCOL_HPUXDMI_DEF, allOps );
        int rc=0;
        if( null == op ) {
            // no protocol defined, just pass through first value
            String firstRawStr = (String) ((Vector) rawDataVect ).elementAt( 0 );
            parsedData.setParsedValue( firstRawStr );
            dbg.fine( "  CimBasicParser.mergeRawHpuxDmiData()-- null protocol op  -- set parsedVal to \"{0}\"", firstRawStr );
            return( 0 );
        } else {
            rc = mergeRawData( catName, attrName,
                               rawDataVect, 
                               op, parsedData );        
        }
        dbg.finer( " CimBasicParser.mergeRawHpuxDmiData()-- parsedData.getParsedValue()={0}, rtn rc={1}", 
                    parsedData.getParsedValue(),
                    new Integer( rc ) );
        return( rc );
    }

    /*
     * Set additional error information if needed.
     * @param  errorVal An error value
     * @param  protocolID protocol type
     * @param  attrName Attribute name
     * @param  categoryName Category name
     * @param  rawDataStr extracted string values
     */
    public void setRawDataError( int errorVal,
                                 int protocolID,
                                 String attrName,
                                 String categoryName,
                                 Collection rawDataStr ) 
    {   // no processing needed
    }  
}
