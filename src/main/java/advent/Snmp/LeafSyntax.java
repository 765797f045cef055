/*
 * Describes the syntax of one MIB leaf: its base ASN type, value range, string size and an
 * optional enumeration of labels and numbers. One constructor sets defaults for a base type. The
 * other derives a new syntax from an existing one and refines it from a token list, either with
 * label-number pairs or with a range or SIZE clause; nextUsefulToken skips the punctuation. The
 * result converts text to SnmpVar values in createVariable, validates values against the
 * enumeration, range or size, and maps between labels, numbers and severities.
 */
package advent.Snmp;

import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.ResourceBundle;
import java.util.Vector;

public class LeafSyntax  {
  
//============================================================================
// Class variables
//============================================================================

public   String name = null;
public   String description;
public   String equivName;
public   String[] enumLabel;
public   int[] enumInt;
/**
 * Parallel to enumInt and enumLabel: the entry at index i belongs to the pair at index i.
 */
public   int[] enumSeverity;
public   byte type;
/**
 * Upper bound on string length. The default lets a string of any length pass checkValue(String).
 */
public   int size = Integer.MAX_VALUE;
/**
 * Inclusive range that checkValue(int) applies when there is no enumeration.
 */
public   long MIN = Integer.MIN_VALUE;
public   long MAX = Integer.MAX_VALUE;
/**
 * Loaded once when the class is initialized. It supplies the localized error texts returned by
 * getResString.
 */
static ResourceBundle res = ResourceBundle.getBundle("com.hp.mx.cli.res.MxMib");

//============================================================================
// Methods
//============================================================================

public LeafSyntax (String itemName, byte typeCode ) 
  { 
    name = itemName;
    type = typeCode;
    // Tag 0x40 is IpAddress in decodeVar and createVariable, so its size is four. The Gauge,
    // Counter and Timeticks tags get the unsigned 32-bit range 0..4294967295.
    if ( typeCode ==  ASNTypes.ASN_APPLICATION )
      {
        size = 4;
      }
    if ( typeCode == ( ASNTypes.ASN_APPLICATION | 2 ) )
      {
        MIN = 0;
        MAX = 4294967295L;
      }
    if ( typeCode == ( ASNTypes.ASN_APPLICATION | 1 ) )
      {
        MIN = 0;
        MAX = 4294967295L;
      }
    if ( typeCode == ( ASNTypes.ASN_APPLICATION | 3 ) )
      {
        MIN = 0;
        MAX = 4294967295L;
      }
  }

public   LeafSyntax (String nam, Vector toks, LeafSyntax syntax ) throws MibException
  {

    // For a Node name, the tokens are joined with spaces and a leading "0." becomes "..". For
    // example, tokens "a" and "0.5" give "a ..5 ".
    if ( nam.equals ("Node"))
      {
        StringBuffer s = new StringBuffer();
        Enumeration e =  toks.elements();
        while ( e.hasMoreElements() )
          { 
            String str = (String)e.nextElement();
            if ( str.startsWith("0."))
              s.append (".."+str.substring(2)+" ");
            else
              s.append (str+" ");
          }
        name = s.toString();
      }
    else
      name = nam;


    if ( syntax == null ) return;

    // The enum labels and numbers are shared with the parent's arrays. Severities are cloned, so
    // setSeverityMap on this syntax leaves the parent unchanged.
    equivName = syntax.name;
    type = syntax.type;
    size = syntax.size;
    MIN = syntax.MIN;
    MAX = syntax.MAX;
    enumLabel = syntax.enumLabel;
    enumInt = syntax.enumInt;
    enumSeverity = syntax.enumSeverity == null ? null : syntax.enumSeverity.clone();

    // With only one token, nothing refines the inherited syntax. Otherwise the first token is
    // skipped and the second decides between an enumeration and a range.
    if ( toks.size() <= 1 ) return;

    Enumeration e =  toks.elements();
    e.nextElement();

    if ( ((String)e.nextElement()).equals("{"))
      {
        Vector labels = new Vector();
        Vector ints = new Vector();

        String str;
        // Tokens alternate label then number with punctuation skipped. For example, up ( 1 ) ,
        // down ( 2 ) gives labels up and down and numbers 1 and 2. A label with no number after it
        // raises MibException.
        while( (str = nextUsefulToken(e)) != null )
          {
            labels.addElement( str );
            if ( (str = nextUsefulToken(e)) == null )
            {
            Object[] arguments = { name };
            MessageFormat form = 
                new MessageFormat( getResString("LEADSYNTAX_MESSAGE_FORMAT_PARSE_ENUMERATED"));
            throw new MibException( form.format( arguments )  );
            }
            // The number goes through Double, so a value such as 1.0 is accepted and truncated to
            // 1.
            int ii = new Double(str).intValue();
            ints.addElement( new Integer(ii) );
          }
        
        // The new enumeration replaces the inherited one, and every severity is reset to 0.
        enumInt = new int[ints.size()];
        enumLabel = new String[labels.size()];
        enumSeverity = new int[ints.size()];
        for (int j=0; j < ints.size(); j++)
          {
            enumInt[j] = ((Integer)ints.elementAt(j)).intValue();
            enumLabel[j] = (String)labels.elementAt(j);
            enumSeverity[j]=0;
          }
        

      }
    else
      {
        String str;
        /* next token should be a number */
        if ( (str = nextUsefulToken(e)) == null )
            {
                Object[] arguments = { name };
                MessageFormat form = 
                    new MessageFormat( getResString("LEADSYNTAX_MESSAGE_FORMAT_PARSE_SIZE"));
                throw new MibException( form.format( arguments )  );
            }
        // An optional SIZE keyword is skipped, so the first number is read the same way with or
        // without it.
        if ( str.equals("SIZE")  )
            {
                /* go past the SIZE token */
                if ( (str = nextUsefulToken(e)) == null )
                  {
                    Object[] arguments = { name };
                    MessageFormat form = 
                        new MessageFormat( getResString("LEADSYNTAX_MESSAGE_FORMAT_PARSE_SIZE_SIZE"));
                    throw new MibException( form.format( arguments )  );
                  }
            }


        try {
          // The value goes through Double and then long, so 3.7 becomes 3. If parsing fails, the
          // inherited MIN is kept and a message goes to standard error.
          MIN = Long.parseLong( String.valueOf( (new Double(str)).longValue()) );
          } catch ( NumberFormatException nfe ) {
              System.err.println("Cannot parse MIN value: " +nfe);
          }
        // For OctetString, Opaque and IpAddress, the lower bound becomes the size; an upper bound
        // read below may overwrite it.
        if ( type == ASNTypes.ASN_OCTET_STR ||
                         type == ( ASNTypes.ASN_APPLICATION | 4 ) ||
                         type == ASNTypes.ASN_APPLICATION )
          size = (int)MIN;

        // A single number is taken as the upper bound. SIZE ( 4 ) ends with MAX 4, MIN
        // Integer.MIN_VALUE and size 4, whatever the type.
        if ( ( str = nextUsefulToken(e)) == null )
          {
            /* only a single number was given */
            MAX = MIN;
            MIN = Integer.MIN_VALUE;
            /* Set the size for Strings */
            size = (int)MAX;
          }
        else
          {
              // A "0." prefix is dropped, so "0.255" is read as 255. Unlike MIN, MAX must be a
              // whole number; otherwise the inherited value stays.
              if ( str.startsWith("0."))
                  str = str.substring(2);
            try {
              MAX = Long.parseLong( str );
            } catch ( NumberFormatException nfe ) {
                System.err.println("Cannot parse MAX value: " +nfe);
            }            
            if ( type == ASNTypes.ASN_OCTET_STR ||
                             type == ( ASNTypes.ASN_APPLICATION | 4 ) ||
                             type == ASNTypes.ASN_APPLICATION )
              size = (int)MAX;
          }
      }
  }

/**
 * Types not listed here, such as NULL, get null. A numeric parse failure becomes an SnmpException
 * naming the input.
 */
public   SnmpVar createVariable( String value ) throws SnmpException
  {
    if ( type == ASNTypes.ASN_OCTET_STR )
    return new SnmpString( value );
    if ( type == ASNTypes.ASN_APPLICATION )
    return new SnmpIpAddress( value );
    if ( type == ( ASNTypes.ASN_APPLICATION | 4 ) )
    return new SnmpOpaque( value );
    if ( type == ASNTypes.ASN_OBJECT_ID )
    return new SnmpOID( value );
    if ( type == ASNTypes.ASN_INTEGER )
      {
        int val;
          try {
    // Accepts only a decimal value that fits in an int, so larger numbers fail with SnmpException.
    val = (new Integer( value )).intValue( );
          } catch ( NumberFormatException ex ) {
        throw new SnmpException("Invalid format for : " + value );
    }

    return new SnmpInt( val );
      }
    if ( type == ( ASNTypes.ASN_APPLICATION | 3 ) )
      {
        long val;
          try {
    val = (new Long( value )).longValue( );
          } catch ( NumberFormatException ex ) {
        throw new SnmpException("Invalid format for : " + value );
    }

    return new SnmpTimeticks( val );

      }
        if ( type == ( ASNTypes.ASN_APPLICATION | 1 ) )
      {
        long val;
          try {
    val = (new Long( value )).longValue( );
          } catch ( NumberFormatException ex ) {
        throw new SnmpException("Invalid format for : " + value );
    }

    return new SnmpCounter( val );

      }
    if ( type == ( ASNTypes.ASN_APPLICATION | 2 ) )
      {
        long val;
          try {
    val = (new Long( value )).longValue( );
          } catch ( NumberFormatException ex ) {
        throw new SnmpException("Invalid format for : " + value );
          }

        return new SnmpGauge( val );
        
      }
    return null;
  }
  
  public   String toString() { return name; }
  
public   String toTagString() { return description; }

public   String getLabel( int val )
  {
    // Linear search that returns null when the syntax is not enumerated or no number matches.
    if ( enumInt == null ) return null;
    for ( int i=0; i<enumInt.length; i++)
      {
        if ( enumInt[i] == val ) return enumLabel[i];
      }
    return null;
  }


/**
 * Matches labels exactly and case-sensitively. It returns -1 when the syntax is not enumerated or
 * the label is unknown.
 */
public   int getInt( String s )
  {
    if ( enumInt == null ) return -1;
    for ( int i=0; i<enumInt.length; i++)
      {
        if ( enumLabel[i].equals( s) ) return enumInt[i];
      }
    return -1;
  }
public   int getSeverityMap( String s )
  {
    if ( enumInt == null ) return -1;
    for ( int i=0; i<enumInt.length; i++)
      {
        if ( enumLabel[i].equals( s ) ) return enumSeverity[i];
      }
    return -1;
  }

/**
 * Unlike the lookups, matching ignores case and updates every matching label. A syntax that is not
 * enumerated ignores the call.
 */
public   void setSeverityMap( String s, int severity )
  {
    if ( enumInt == null ) return;
    for ( int i=0; i<enumInt.length; i++)
      {
        if ( enumLabel[i].equalsIgnoreCase( s ) ) enumSeverity[i]=severity;
      }
  }
  

public   boolean checkValue( int i )
  {

    // An enumeration takes priority over the range: a value is valid only if it is listed.
    if ( enumInt != null )
      {
        for ( int j=0; j<enumInt.length; j++)
          {
            if ( enumInt[j] == i ) return true;
          }
        return false;
      }
    else 
      {
        if ( i < MIN ) return false;
        if ( i > MAX ) return false;
      }
    return true;
  }
  
/**
 * An enumerated syntax accepts only an exact label. Any other syntax accepts strings no longer
 * than size.
 */
public   boolean checkValue( String s )
  {
    if ( enumLabel != null )
      {
        for ( int j=0; j<enumInt.length; j++)
          if ( s.equals( enumLabel[j] ) ) return true;
        return false;
      }
    /* check the length */
    if ( s.length() > size ) return false;
    
    return true;
  }
  
//****************************************************************************
//
String nextUsefulToken( Enumeration e )
//
// Find the next actual token, skipping brackets and punctuation
//
//****************************************************************************
{
    // Skips brackets, commas, bars and dots. It returns null once the tokens run out, and callers
    // use that to end loops or report a missing value.
    while( e.hasMoreElements() )
      {
        String s = (String)e.nextElement();
        if ( s.equals("{") ) continue;
        if ( s.equals("}") ) continue;
        if ( s.equals("(") ) continue;
        if ( s.equals(")") ) continue;
        if ( s.equals(",") ) continue;
        if ( s.equals("|") ) continue;
        if ( s.equals(".") ) continue;
        
        return s;
      }
    return null;
}

/**
 * Falls back to a MISSING marker when the lookup fails, so message formatting still has a pattern
 * to work with.
 */
protected static String getResString(String res_string) {
    try {
        return res.getString(res_string);
    } catch (Exception e) {
        return("MISSING "+res_string+":");
    }
}

}
