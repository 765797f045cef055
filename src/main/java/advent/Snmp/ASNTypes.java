/*
 * Decodes and encodes BER-style ASN.1 type-length headers for SNMP values. decodeVar reads a
 * header through parse_header and parse_length, then picks an empty SnmpVar subclass from the type
 * byte. It hands the stream and the length to that object's decode, which consumes the value
 * bytes. build_header and build_length go the other way: they write a type byte followed by a
 * short-form or long-form length. The readers share one ByteArrayInputStream and each call
 * advances it, so calls must follow the order of the encoded bytes.
 */
package advent.Snmp;

import java.io.ByteArrayInputStream;

public class ASNTypes {

  public static SnmpVar decodeVar(ByteArrayInputStream stream) throws SnmpException {
    
    SnmpVar ret = null;
    int[] header;
    
    
    header = parse_header(stream);
    
    if ( header == null ) 
        return null;
    if ( header[1] == -1 )
        return null;
    // The length is checked against the bytes left in the stream before any value object is made,
    // so decode is never asked for more bytes than remain.
    if ( header[1] < 0 || header[1] > stream.available() )
        throw new SnmpException("Parse error: Not enough bytes in Byte stream");

    // Each branch builds a placeholder whose contents decode replaces. Application-class tags 0x40
    // to 0x44 map in order to IpAddress, Counter, Gauge, Timeticks and Opaque.
    if ( header[0] == ASN_INTEGER )
      ret = new SnmpInt(0);
    else if ( header[0] == ASN_OCTET_STR )
      ret = new SnmpString((byte [])null);
    else if ( header[0] == ASN_OBJECT_ID )
      ret = new SnmpOID((byte []) null);
    else if ( header[0] == ASN_NULL )
      ret = new SnmpNull();
    else if ( header[0] == ( ASN_APPLICATION | 0 ) )
      ret = new SnmpIpAddress( "0.0.0.0");
    else if ( header[0] == ( ASN_APPLICATION | 1 ))
      ret = new SnmpCounter(0);
    else if ( header[0] == ( ASN_APPLICATION | 2 ))
      ret = new SnmpGauge(0);
    else if ( header[0] == ( ASN_APPLICATION | 3 ))
      ret = new SnmpTimeticks(0);
    else if ( header[0] == ( ASN_APPLICATION | 4 ))
      ret = new SnmpOpaque((byte [])null);
    else
      throw new SnmpException( "Cannot decode ASN Type: " +header[0]);
    // The exact tag read is stored before decoding, so the object reports the type it arrived
    // with. decode then reads header[1] bytes from the current position.
    ret.Type = (byte)header[0];
    ret.decode(stream, header[1]);
    
    return ret;
  }
  
  static byte[] build_header( byte type, int length) 
    {
        byte [] data;
        byte [] len = build_length( length );
        
        // The type byte goes first and the length bytes follow it. For example, type 0x04 with
        // length 5 gives 04 05.
        data = new byte[ len.length+1 ];
        System.arraycopy( len,0,data,1,len.length );
        data[0] = type;
        return data;
    }
  
  //-----------------------------------------------------------------------------
  // Reads the type and length of the next ASN entry from the stream.
  // Output: int[0] - ASN-type read from header
  //         int[1] - ASN-length read from header
  //-----------------------------------------------------------------------------
  static int[] parse_header(ByteArrayInputStream stream)  throws SnmpException
  {
    
    checkStream( stream, 2 );

    byte dataByte = (byte)stream.read();
    
    // When the low five bits are all set, the tag number continues in further bytes, and this
    // parser does not read those.
    if ( IS_EXTENSION_ID( dataByte )) 
        throw new SnmpException("Parse error: can't process ID >= 30" ); //can't handle extensions
    int[] ret = new int[2];
    // The byte is sign-extended into the int, so universal and application tags up to 0x7f keep
    // their values and match the constants compared in decodeVar.
    ret[0] = dataByte;
    ret[1] = parse_length( stream );
    return ret;
  } //-----------------------------------------------------------------------------

  static byte[] build_length( int length )
    {
        byte[] data;
        // Lengths under 128 fit in one byte. Otherwise a 0x80|count prefix comes before one or two
        // big-endian bytes: 200 gives 81 C8 and 300 gives 82 01 2C.
        if ( length < 128 )
          {
            data = new byte[1];
            data[0] = (byte)length;
          }
        else if ( length <= 0xff )
          {
            data = new byte[2];
            data[0] = (byte)(ASN_LONG_LEN | 1);
            data[1] = (byte)length;
          }
        else
          {
            data = new byte[3];
            data[0] = (byte)(ASN_LONG_LEN | 2);
            data[1] = (byte)((length>>8) & 0xff);
            data[2] = (byte)(length & 0xff);
          }
        return data;
    }
  
  //------------------------------------------------------------------------------
  // PROC :   parse_length
  //------------------------------------------------------------------------------
  static int parse_length( ByteArrayInputStream stream ) throws SnmpException
  {
    /* get length */
    checkStream(stream, 1);

    int length;
    byte dataByte = (byte)stream.read();
    // In the long form, the low seven bits count the following length bytes (one to four, read
    // big-endian), so 82 01 2C yields 300. In the short form the byte itself, 0 to 127, is the
    // length.
    if ( (dataByte & 0x80) != 0 ) // multiple length byte
      {
        dataByte &= 0x7f;
        if ( dataByte == 0 )
          throw new SnmpException("We don't support indefinite lengths");

        if ( dataByte > 4 )
          throw new SnmpException("we can't support data lengths that long" + dataByte);

        // Confirms that all of the counted length bytes are present before any of them is read.
        checkStream( stream, dataByte );
        length = 0;
        while ( dataByte-- > 0 )
          {
            length <<= 8;
            length |= byteStreamToInt(stream);
          }
      }
    else
      {
        length = dataByte;
      }
    return length;
  }

//-----------------------------------------------------------------------------

static public int byteToInt( byte b ) 
  {
    // Maps a signed byte to the range 0..255. For example, -56 becomes 200.
    if ( b < 0 )
      return ( 0x100 + (int)b);
    return  b;
  }

//-----------------------------------------------------------------------------
// Reads the next byte from the stream as an unsigned int
    static int byteStreamToInt( ByteArrayInputStream stream ) 
      {
        int i=stream.read();
        if ( i < 0 )
          return (0x100 + i);
        return i;
      }
    
    /**
     * Throws the same parse error that decodeVar uses when fewer than the requested bytes remain.
     */
    static void checkStream(ByteArrayInputStream stream, int requested) throws SnmpException {
        if (stream.available() < requested)
            throw new SnmpException("Parse error: Not enough bytes in Byte stream");
    }
  


//-----------------------------------------------------------------------------
// Class Constants

// static values for SNMP types
static int MAX_SUBID = -1;
static int MAX_OID_LEN = 64;
  
//static stuff

static boolean IS_CONSTRUCTOR(byte b) 
  { return ((b & ASN_CONSTRUCTOR) != 0); }

static boolean IS_EXTENSION_ID(byte b) 
  { return ((b & 0x1f) == 0x1f); }

/**************************************************************
 **
 **   General Constants
 **
 **************************************************************/



static final byte ASN_BOOLEAN       =( (byte) 0x01 );
static final byte ASN_INTEGER       =( (byte) 0x02 );
static final byte ASN_BIT_STR       =( (byte) 0x03 );
static final byte ASN_OCTET_STR     =( (byte) 0x04 );
static final byte ASN_NULL          =( (byte) 0x05 );
static final byte ASN_OBJECT_ID     =( (byte) 0x06 );
static final byte ASN_SEQUENCE      =( (byte) 0x10 );
static final byte ASN_SET           =( (byte) 0x11 );

static final byte ASN_UNIVERSAL     =( (byte) 0x00 );
static final byte ASN_APPLICATION   =( (byte) 0x40 );
static final byte ASN_CONTEXT       =( (byte) 0x80 );
static final byte ASN_PRIVATE       =( (byte) 0xc0 );

static final byte ASN_PRIMITIVE      =((byte)  0x00 );
static final byte ASN_CONSTRUCTOR    =((byte)  0x20 );

/**
 * When the high bit of a length byte is set, the length is in the long form that build_length
 * writes and parse_length reads.
 */
static final byte ASN_LONG_LEN      =( (byte)  0x80 );
static final byte ASN_EXTENSION_ID  =( (byte)  0x1f );
static final byte ASN_BIT8          =( (byte)  0x80 );
 
}
