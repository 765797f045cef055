package com.hp.slp;

import java.text.ParseException;
import java.util.HashMap;

/**
 * Generic SLP packet type, incorporating all field types.
 * Also includes compose and parse methods. Mostly based on the IDL in the
 * SLP specification.
 * For each packet received or sent, a Packet structure is created.
 * Field are the literal values found in the packet, using native Java types. There are
 * no performance optimizations, so each field name is a string.
 *
 * Each packet has a raw form (byte[]) or a "parsed" Packet form.
 * Byte manipulation routines (parseInt() and addBytes()) are provided.
 *
 * <P> The storage and parsing methods are not thread-safe. I.e., two
 * threads must never access the same Packet instance, but threads can
 * create and access their own Packet instances concurrently.
 */
public class Packet extends HashMap {
    public static final String VERSION = "VERSION";
    public static final String FUNCID = "FUNCID";
    public static final String PACKETLN = "PACKETLN";
    public static final String FLAGS = "FLAGS";
    public static final String EXTOFF = "EXTOFF";
    public static final String XID = "XID";
    public static final String LANG = "LANG";
    public static final String ATTRIBUTES = "ATTRIBUTES";
    public static final String AUTHORITY = "AUTHORITY";
    public static final String BOOTTIME = "BOOTTIME";
    public static final String BOOTDATE = "BOOTDATE";
    public static final String DIAGMSG = "DIAGMSG";
    public static final String DIAGCODE = "DIAGCODE";
    public static final String ERRORCODE = "ERRORCODE";
    public static final String LIFETIME = "LIFETIME";
    public static final String PREDICATE = "PREDICATE";
    public static final String PRLIST = "PRLIST";
    public static final String SCOPE = "SCOPE";
    public static final String SERVICETYPE = "SERVICETYPE";
    public static final String SPI = "SPI";
    public static final String TAGS = "TAGS";
    public static final String URL = "URL";
    public static final String URLCOUNT = "URLCOUNT";

    public static final String PROTOCOL  = "PROTOCOL";
    public static final String PEERNAME =  "PEERNAME";
    public static final String PEERIP =    "PEERIP";
    public static final String PEERPORT =  "PEERPORT";

// Function IDs and their names
    private static final String[][] ID_TABLE = {
                       {"0", "Unknown"},
      {"1", "SrvRqst"}, {"2", "SrvReply"},
      {"3", "SrvReg"}, {"4", "SrvDeReg"}, {"5", "SrvAck"},
      {"6", "AttrRqst"}, {"7", "AttrReply"},
      {"8", "DAadvert"},
      {"9", "SrvTypeRqst"}, {"10", "SrvTypeReply"},
      {"11", "SAAdvert"}
    };

    // Flag bits
    public static final int O_FLAG = 0x8000; // Overflow
    public static final int F_FLAG = 0x4000; // Fresh
    public static final int MC_FLAG = 0x2000; // Multicast

    public static final int DIAGNOSTIC = 50;
    public static final int DIAGNOSTIC_REPLY = 51;

    private static final int DEFAULT_PACKET_SIZE = 1400;
    private static final int HEADER_SIZE =16;
    private int m_off = 0;    // Next location to read/write
    private byte m_bytes[] = null;  // 'Raw'state
    private int m_packetSize = DEFAULT_PACKET_SIZE; // Packet fragment size
    private java.text.SimpleDateFormat m_fmt =
      new java.text.SimpleDateFormat("dd-MMM-yy HH:mm:ss");

    public Packet() {
        put (LANG, new String("en"));

        // Override this if using non-default port or port is different
        // for TCP/UDP
        put (PEERPORT, new Integer(427));
    }

    /**
    * Construct a new packet to reflect information about the protocol
    * and peer address information from the supplied request.
    * @param request with relevant values.
    * @param protocol TCP or UDP
    */
    public Packet(Packet request, String protocol) {
        this();
        if (request.containsKey(XID)) {
            // getInt throws ClassCastException if the request stored XID as anything but an
            // Integer.
            put(XID, new Integer(request.getInt(XID)));
        }
        if (request.containsKey(PEERIP)) {
            // PEERNAME is copied only together with PEERIP, and may be null if the request has an
            // IP but no name.
            put(PEERNAME, request.getString(PEERNAME));
            put(PEERIP, request.getString(PEERIP));
        }
        if (request.containsKey(PEERPORT)) {
            put(PEERPORT, new Integer(request.getInt(PEERPORT)));
        } else {
          put(PEERPORT, new Integer(427));
        }
        put(PROTOCOL, (protocol==null) ? "??" : protocol);
    }

    public int getInt(String fieldname) {
        // A missing field reads as 0, which callers cannot tell apart from a stored 0.
        if (get(fieldname) == null) return 0;
        return ((Integer)get(fieldname)).intValue();
    }
    
    public String getString(String fieldname) {
        try {
            // A stored non-String value makes the cast fail, and it is reported as
            // IllegalArgumentException naming the field.
            return (String)get(fieldname);
        } catch (Exception e) {
            throw new IllegalArgumentException(
              "Field " + fieldname + ", " + e.toString());
        }
    }

    /**
     * Setting packet max packet size overrides default DEFAULT_PACKET_SIZE.
     */
    public void setPacketSize(int n) {
        m_packetSize = n;
    }

    public byte [] getRawBuffer() {
        return m_bytes;
    }

    /**
     * Copy supplied buffer (length len) into internal byte array
     */
    public void setRawBuffer(byte [] bytes, int len) {
        // len must not exceed bytes.length; the copy decouples m_bytes from the caller's array.
        m_bytes = new byte[len];
        System.arraycopy(bytes, 0, m_bytes, 0, len);
    }

    /**
     * Byte to Java conversion. Store values in HashMap
     */
    public void parseBytes() throws ParseException {
        byte buf[] = m_bytes;
        int n = buf.length;
        // parseHeader must run first: it sets FUNCID, which selects the body parser, and sets
        // m_off to the first body byte.
        parseHeader(buf, n);
        int funcID = getInt(FUNCID);
        switch (funcID) {
            case 1:
              parseSrvRqst(buf, n);
            break;
            case 2:
              parseSrvReply(buf, n);
            break;
            case 3:
              parseSrvReg(buf, n);
            break;
            case 4:
              parseSrvDeReg(buf, n);
            break;
            // A SrvAck body, its error code, is not parsed, so ERRORCODE is absent for received
            // acknowledgements.
            case 5:
              // Acknowledgements are ignored.
            break;
            case 8:
              parseDAAdvert(buf, n);
            break;
            case 11:
              parseSAAdvert(buf, n);
            break;
            case 6:
              parseAttrRqst(buf, n);
            break;
            case 7:
              parseAttrReply(buf, n);
            break;
            case 9:
              parseSrvTypeRqst(buf, n);
            break;
            case 10:
              parseSrvTypeReply(buf, n);
            break;
            case DIAGNOSTIC:
              parseDiagnosticRequest(buf, n);
            break;
            case DIAGNOSTIC_REPLY:
              parseDiagnosticReply(buf, n);
            break;
            default:
              throw new ParseException("Unknown packet type: " + funcID, 0);
        }
    }

    /**
     * Parse SLP header values.
     */
    private void parseHeader(byte buf[], int n) throws ParseException {
        // The fixed part of the header plus the language tag length ends at byte 13 (index 12 is
        // its first byte), so anything shorter cannot be parsed.
        testLength(13, n);
        put(VERSION, new Integer(parseInt(buf, 0, 1)));
        put(FUNCID, new Integer(parseInt(buf, 1, 1)));
        // PACKETLN and EXTOFF are stored as read and are never compared with the actual buffer
        // length; parsing is bounded only by n.
        put(PACKETLN, new Integer(parseInt(buf, 2, 3)));
        put(FLAGS, new Integer(parseInt(buf, 5, 2)));
        put(EXTOFF, new Integer(parseInt(buf, 7, 3)));
        put(XID, new Integer(parseInt(buf, 10, 2)));
        // Language tag starts at offset 12 and leaves m_off at the start of the message body for
        // the per-function parsers.
        put(LANG, parseString(buf, 12, n));
        // Checked after every header field has been stored, so the map holds the header even when
        // this is thrown.
        if ((parseInt(buf, 5, 1) & 0x80) != 0) { // Overflow bit set?
            throw new ParseException("Overflow bit set -- not supported", 0);
        }
    }

    /**
     *  Parse SrvRqst starting at the current offset.
     */
    private void parseSrvRqst(byte buf[], int n) throws ParseException {
        put(PRLIST, parseString(buf, m_off, n));
        put(SERVICETYPE, parseString(buf, m_off, n));
        put(SCOPE, parseString(buf, m_off, n));
        put(PREDICATE, parseString(buf, m_off, n));
        put(SPI, parseString(buf, m_off, n));
    }
    
    private void parseSrvReply(byte buf[], int n) throws ParseException {
        int error = readInt(buf, m_off, 2, n);
        put(ERRORCODE, new Integer(error));
        // On a non-zero error the rest of the body is not parsed and m_off still points at the
        // error code, so URLCOUNT and URL stay absent.
        if (error != 0) return;
        m_off += 2;
        int count = readInt(buf, m_off, 2, n);
        put(URLCOUNT, new Integer(count));
        m_off += 2;
        for (int i=0; i<count; i++) {
            // m_off is re-read on every pass because parseUrlEntry leaves it after the previous
            // entry's auth count byte.
            parseUrlEntry(buf, m_off, n, i);
        }
    }
    
    /**
    * Parse a registration.
    */
    private void parseSrvReg(byte buf[], int n) throws ParseException {
      parseUrlEntry(buf, m_off, n, 0);
      put(SERVICETYPE, parseString(buf, m_off, n));
      put(SCOPE, parseString(buf, m_off, n));
      put(ATTRIBUTES, parseString(buf, m_off, n));
    }
    
    /**
    * Parse a de-registration.
    */
    private void parseSrvDeReg(byte buf[], int n) throws ParseException {
        put(SCOPE, parseString(buf, m_off, n));
        parseUrlEntry(buf, m_off, n, 0);
        put(TAGS, parseString(buf, m_off, n));
    }
    
    /**
    * Parse an attribute request.
    */
    private void parseAttrRqst(byte buf[], int n) throws ParseException {
        put(PRLIST, parseString(buf, m_off, n));
        put(URL, parseString(buf, m_off, n));
        put(SCOPE, parseString(buf, m_off, n));
        put(TAGS, parseString(buf, m_off, n));
        put(SPI, parseString(buf, m_off, n));
    }
    
    /**
    * Parse an attribute reply.
    */
    private void parseAttrReply(byte buf[], int n) throws ParseException {
        int error = readInt(buf, m_off, 2, n);
        put(ERRORCODE, new Integer(error));
        if (error != 0) return;
        m_off += 2;
        put(ATTRIBUTES, parseString(buf, m_off, n));
    }
    
    /**
    * Parse a directory agent advertisement.
    */
    private void parseDAAdvert(byte buf[], int n) throws ParseException {
        int error = readInt(buf, m_off, 2, n);
        put(ERRORCODE, new Integer(error));
        if (error != 0) return;

        // Boot time is the 4 bytes after the 2-byte error code; m_off is only moved past both (6
        // bytes) once they have been read.
        int boottime = readInt(buf, m_off+2, 4, n);
        put(BOOTTIME, new Integer(boottime));
        // The cast to long comes before the multiply so the seconds-to-milliseconds product cannot
        // overflow int; e.g. 1000000000 seconds becomes 1000000000000 ms.
        java.util.Date d = new java.util.Date(boottime*(long) 1000);
        put(BOOTDATE, m_fmt.format(d));
        m_off+=6;
        // Assume one URL per packet
        put(URL, parseString(buf, m_off, n));
        put(URLCOUNT, new Integer(1));
        put(SCOPE, parseString(buf, m_off, n));
        put(ATTRIBUTES, parseString(buf, m_off, n));
        put(SPI, parseString(buf, m_off, n));

        // Authentication blocks are not supported; count must be zero.
        if (readInt(buf, m_off, 1, n) == 0) {
            m_off+=1;
        } else {
            throw new ParseException(
              "Authentication blocks not supported", m_off);
        }
    }

    /**
    * Parse a service agent advertisement.
    */
    private void parseSAAdvert(byte buf[], int n) throws ParseException {
        
        // SA Advertisement has no error code field.
        
        // Assume one URL per packet
        put(URL, parseString(buf, m_off, n));
        put(URLCOUNT, new Integer(1));
        put(SCOPE, parseString(buf, m_off, n));
        put(ATTRIBUTES, parseString(buf, m_off, n));

        if (readInt(buf, m_off, 1, n) == 0) {
            m_off+=1;
        } else {
            throw new ParseException(
              "Authentication blocks not supported", m_off);
        }
    }
    
    /**
    * Parse a service type request.
    */
    private void parseSrvTypeRqst(byte buf[], int n) throws ParseException {
        put(PRLIST, parseString(buf, m_off, n));
        put(AUTHORITY, parseString(buf, m_off, n));
        put(SCOPE, parseString(buf, m_off, n));
    }
    
    private void parseSrvTypeReply(byte buf[], int n) throws ParseException {
        int error = readInt(buf, m_off, 2, n);
        put(ERRORCODE, new Integer(error));
        if (error != 0) return;
        // m_off is not moved past the error code here; the offset is passed as m_off+2 instead,
        // and parseString moves m_off on from there.
        put(SERVICETYPE, parseString(buf, m_off+2, n));
    }
  
    private void parseDiagnosticRequest(byte buf[], int n)
      throws ParseException {
        // Default to zero if no number there.
        put(DIAGCODE, new Integer(0));
        // A request with fewer than 4 bytes after the header is still accepted, with DIAGCODE left
        // at 0.
        if (m_off+4>n) return;
        int diagnostic_number = parseInt(buf, m_off, 4);
        put(DIAGCODE, new Integer(diagnostic_number));
        m_off+=4;
    }
  
    private void parseDiagnosticReply(byte buf[], int n)
      throws ParseException {
        int error = readInt(buf, m_off, 2, n);
        put(ERRORCODE, new Integer(error));
        if (error != 0) return;
        m_off += 2;
        put(DIAGMSG, parseString(buf, m_off, n));
    }
  
    /**
    * Check that there are enough bytes in the buffer.
    */
    private void testLength(int offset, int len) throws ParseException {
        if (offset >= len) {
            throw new ParseException(
              "Packet too small at offset: " + Integer.toString(offset), offset);
        }
    }

    /**
    * Parse an integer field of the given width after checking that it
    * lies within the first 'len' bytes of the buffer.
    */
    private int readInt(byte buf[], int offset, int width, int len)
      throws ParseException {
        testLength(offset + width - 1, len);
        return parseInt(buf, offset, width);
    }

    /**
    * Parse a big-endian unsigned integer stored in the packet from the
    * supplied offset. The width of the integer in bytes is given.
    */
    public static int parseInt(byte buf[], int offset, int width) {
        int n = 0;
        for (int j=0; j<width; j++) {
            n = (n << 8) + (buf[offset+j]&0xFF);
        }
        return n;
    }

    /**
    * Parse String field.
    */
    private String parseString(byte buf[], int off, int len) 
      throws ParseException {
        // Both length bytes must lie inside the buffer before they are read; testLength takes the
        // index of the last byte needed, hence off+1.
        testLength(off+1, len);
        int n = parseInt(buf, off, 2);
        // Leaves m_off just past the string body, which is how the parseXxx methods chain fields:
        // each next call passes m_off as its start. The 16-bit length is unsigned, so 0xFFFF
        // (written for a null string by addString) reads back as a 65535-byte string and fails the
        // length check unless the buffer is that long.
        m_off = off + 2 + n;
        testLength(m_off-1, len);
        // The bytes are decoded with the platform default charset, while addString writes one byte
        // per char by truncating each char to its low 8 bits, so only characters below 0x80
        // round-trip reliably.
        return new String(buf, off+2, n);
    }

    /**
    * Parse URL-ENTRY and return URL value. If there are extra URL entries,
    * get the lifetime and URL and construct a property name.  
    * The 'idx' must be zero for the first URL entry. For extra entries,
    * 'idx' should mimic 'outmostcountervariable' in the spec.
    */
    private String parseUrlEntry(byte buf[], int off, int n, int idx) 
      throws ParseException {
        // The byte at off is reserved and skipped; lifetime is the two bytes after it and the URL
        // string starts at off+3.
        int lifetime = readInt(buf, off+1, 2, n);
        String url = parseString(buf, off+3, n);
        if (idx == 0) {
            put(LIFETIME, new Integer(lifetime));
            put(URL, url);
        } else {
            // Entries after the first are stored under suffixed keys, e.g. idx 2 gives "LIFETIME2"
            // and "URL2", so toFormattedString, which lists only the bare keys, shows just the
            // first entry.
            put(LIFETIME+Integer.toString(idx), new Integer(lifetime));
            put(URL+Integer.toString(idx), url);
        }

        // Authentication Blocks -- throw exception if they contain something
        // other than zero length.
        if (readInt(buf, m_off, 1, n) == 0) {
            m_off += 1;
        } else {
            throw new ParseException(
              "Authentication blocks not supported", off);
        }
        return url;
    }

    /**
     * Authentication blocks are not currently supported
     */
    private void parseAuthBlock(byte buf[], int off, int n) 
      throws ParseException {
    }


    
    /**
     * Composing SLP messages.
     */
    
    /**
    * This is the entry point, m_bytes gets a new byte array sized
    * to a some default or a predetermined value.
    * Stores values in internal buffer.
    */
    public void composeHeader(int id, int flags) {
        // Composing always starts a fresh buffer of m_packetSize bytes; writing past it throws
        // ArrayIndexOutOfBoundsException, as addBytes does no bounds checks.
        m_off = 0;
        m_bytes = new byte[m_packetSize];
        addBytes(1, 2, VERSION);
        addBytes(1, id, FUNCID);
        // Written as 0 here and overwritten by composeTrailer once the final length is known, so
        // every compose method must end with composeTrailer.
        addBytes(3, 0, PACKETLN); // This must be fixed up before sending.
        addBytes(2, flags, FLAGS);
        addBytes(3, 0, EXTOFF);
        // An XID that was never set is sent as 0, since getInt returns 0 for a missing field.
        addBytes(2, getInt(XID), XID);
        addString(getString(LANG), LANG);
    }

    public void composeServiceRequest(int flags,
                                      String prlist, String type, String scope,
                                      String predicate, String spi) {
        composeHeader(1, flags);
        addString(prlist, PRLIST);
        addString(type, SERVICETYPE);
        addString(scope, SCOPE);
        addString(predicate, PREDICATE);
        addString(spi, SPI);
        composeTrailer();
    }
    
    /**
     * Serialize the service reply.
     */
    public void composeServiceReply(int error, String protocol, Service[] list) {
        int flags = 0;
        int packetSize = DEFAULT_PACKET_SIZE;

        // Calculate reply size
        int size = HEADER_SIZE + 4;
        int n = (list == null)? 0 : list.length;
        // An error reply carries no entries, so its size is not grown by the list.
        for (int i=0; error == 0 && i < n; i++) {
            size += serviceSize(list[i]);
        }

        // This method does not handle replies larger than the packet size.
        if (size>DEFAULT_PACKET_SIZE) {
            // protocol must not be null when the reply is too large, or this throws
            // NullPointerException.
            if (protocol.equals("UDP")) {
                flags |= O_FLAG; // Set overflow bit.
            } else {
                // Set packet size to be same as reply.
                packetSize = size;
                // m_packetSize stays enlarged for later compose calls on this instance.
                setPacketSize(size);
            }
        }
        
        // Fill in header
        composeHeader(2, flags);
        addBytes(2, error, ERRORCODE);

        // Store current offset and write dummy number in count field.
        int saveOff = m_off;
        int k = 0;
        addBytes(2, n, URLCOUNT);

        // Write out the replies, but don't overflow.
        for (int i=0; i<n; i++) {
            // With the overflow flag set for UDP, packetSize stays at 1400 and entries that would
            // not fit are dropped; the count written later reflects only those sent.
            if (m_off+serviceSize(list[i]) > packetSize)
              break;
            k++;
            addUrlEntry(list[i].getLifetime(), list[i].getURL());
        }
        
        // fix up count field
        setBytes(saveOff, 2, k, URLCOUNT);
        composeTrailer();
    }

    public void composeRegistration(int flags, String url, int lifetime,
                           String servicetype, String scope, String attributes)
    {
        composeHeader(3, flags);
        // The reserved byte that begins a URL entry, written inline here rather than via
        // addUrlEntry.
        addBytes(1,0, null);
        addBytes(2, lifetime, LIFETIME);
        addString(url, URL);
        addBytes(1, 0, null);
        addString(servicetype, SERVICETYPE);
        addString(scope, SCOPE);
        addString(attributes, ATTRIBUTES);
        addBytes(1,0, null); // Auth block count
        composeTrailer();
    }

    public void composeDeregistration(int flags, String url, String scope) {
        composeHeader(4, flags);
        addString(scope, SCOPE);
        addUrlEntry(0, url);
        addString("", null); // 'tag list'
        addBytes(1,0, null);
        composeTrailer();
    }

    public void composeAck(int error) {
        composeHeader(5, 0);
        addBytes(2, error, ERRORCODE);
        composeTrailer();
    }

    public void composeAttributeRequest(String url, String scope, String tags,
                                        String spi) {
        composeHeader(6, 0);
        addString("", PRLIST);
        addString(url, URL);
        addString(scope, SCOPE);
        addString(tags, TAGS);
        addString(spi, SPI);
        composeTrailer();
    }

    public void composeAttributeReply(int error, String protocol, String attr) {

        // Calculate reply size
        int flags = 0;
        // Counts characters, not encoded bytes, matching addString's one byte per char.
        int size = HEADER_SIZE + 4 + attr.length();
        if (size>=DEFAULT_PACKET_SIZE) {
            if (protocol.equals("UDP")) {
                flags |= O_FLAG;
                // leave space for ATTRIBUTES string length
                int len = m_packetSize - HEADER_SIZE - 4 - 10;
                attr = attr.substring(0, len);
            } else {
                setPacketSize(size);
            }
        }
        composeHeader(7, flags);
        addBytes(2, error, ERRORCODE);
        addString(attr, ATTRIBUTES);
        composeTrailer();
    }

    public void composeDAAdvert(int flags, SlpServer slpServer, String ip) {
        composeHeader(8, flags);
        addBytes(2, 0, ERRORCODE);
        addBytes(4, slpServer.getBootTime(), BOOTTIME);
        java.util.Date d = new java.util.Date(
          ((long)slpServer.getBootTime())*1000);
        put(BOOTDATE, m_fmt.format(d));
        addString(slpServer.getServerURL(ip), URL);
        addString(slpServer.getScope(), SCOPE);
        addString(slpServer.getAttributes(), ATTRIBUTES);
        addString(slpServer.getSPI(), SPI);
        addBytes(1,0, null); // Auth block count
        composeTrailer();
    }
    
    public void composeServiceTypeRequest(String authority, String scope) {
        composeHeader(9, 0);
        addString("", PRLIST);
        addString(authority, AUTHORITY);
        addString(scope, SCOPE);
        composeTrailer();
    }

    public void composeServiceTypeReply(int error, String servicetypelist) {
        composeHeader(10, 0);
        addBytes(2, error, ERRORCODE);
        addString(servicetypelist, SERVICETYPE);
        composeTrailer();
    }
    
    public void composeDiagnosticRequest(int code) {
        composeHeader(DIAGNOSTIC, 0);
        addBytes(4, code, DIAGCODE);
        composeTrailer();
    }
    
    public void composeDiagnosticReply(int error, String msg) {
        composeHeader(DIAGNOSTIC_REPLY, 0);
        addBytes(2, error, ERRORCODE);
        addString(msg, DIAGMSG);
        composeTrailer();
    }

    /**
    * Fix up the total packet length entry in the header after the 
    * packet has been constructed. Reduces buffer size if used.
    */
    private void composeTrailer() {
        byte[] b = new byte[m_off];
        // Patches the 3-byte length at offset 2, giving the full packet length including the
        // header.
        setBytes(2, 3, b.length, PACKETLN);
        // Shrinks the buffer to the bytes actually written, so getRawBuffer returns exactly the
        // packet.
        System.arraycopy(m_bytes, 0, b, 0, b.length);
        m_bytes = b;
    }

    /**
    * Write an integer to given location. Assume bytes already allocated.
    */
    private void addBytes(int n, int val, String s) {
        setBytes(m_off, n, val, s);
        m_off += n;
    }

    private void setBytes(int off, int n, int val, String s) {
        int i=off;
        for (int j=n-1; j>=0; j--) {
            // Big-endian: the most significant of the n bytes goes first; higher bits of val that
            // do not fit are dropped.
            m_bytes[i++] = (byte)((val>>(j*8))&0xFF);
        }
        // A null key writes the bytes without recording a map entry; used for reserved and count
        // fields.
        if (s == null) return;
        put(s, new Integer(val));
    }

    /**
    * Write an SLP string value, String name [optional] supplied for
    * map retrieval (since display names and internal field names differ)
    */
    private void addString(String s, String key) {
        if (s == null) {
            // A null string is written as length 0xFFFF with no body, unlike "", which is written
            // as length 0.
            addBytes(2, 0xFFFF, null);
            return;
        }
        addBytes(2, s.length(), null);
        for (int i=0; i< s.length(); i++) {
            // Each char is cast to byte, keeping only its low 8 bits, and the length written is
            // the char count.
            m_bytes[m_off++] = (byte)s.charAt(i);
        }
        if (key == null) return;
        put(key, new String(s));
    }

    /**
    * Write a URL ENTRY.
    */
    private void addUrlEntry(int lifetime, String url) {
        addBytes(1,0, null);
        addBytes(2, lifetime, LIFETIME);
        addString(url, URL);
        addBytes(1,0, null); // Auth block count
    }

    /**
    * Used to roughly calculate the number of bytes to be used by an entry 
    * in a service reply
    */
    private int serviceSize(Service service) {
        // Reserved byte plus lifetime (3), URL length field (2), URL characters, auth count
        // (1).
        return 3+2+service.getURL().length()+1;
    }

    /**
     * Utility Functions
     */
    public static boolean bitset(int flag, int bit) {
        return (flag & bit) != 0;
    }

    /**
     * Returns a hex dump of the raw packet bytes (at most 512),
     * useful for inclusion in exception or debug message.
     */
    public String toHexString() { 
        int len = (m_bytes==null) ? 0 : m_bytes.length;
        len = (len>512) ? 512 : len; // Truncate to maximum length
        byte buf[] = m_bytes;
        String out = ""; int MAXCOL = 16, off = 0;
        // Rounds up so a partial last row is shown, e.g. 20 bytes give 2 rows.
        int rows = (len + MAXCOL - 1)/MAXCOL;
          out += "Buffer length: " + len + "(0x" + Integer.toHexString(len)+ ")";
        out+="\n";
        for (int r=0; r<rows; r++) {
            for (int c=0; c<MAXCOL; c++) {
                int rowOff = r*MAXCOL;
                if (c == 0) {
                    String decimal = Integer.toString(rowOff);
                    while (decimal.length() < 4) { decimal=" "+decimal; }

                    String offset = Integer.toHexString(rowOff);
                    while (offset.length() < 3) { offset="0"+offset; }

                    out += decimal + "/0x" + offset + ":";
                }
                if (c%4 == 0) { out+=" "; }
                // Past the end, blank cells keep the hex columns aligned with full rows.
                if (rowOff+c >= len) {out += "  "; continue;}
                String b = Integer.toHexString(buf[rowOff+c]&0xFF);
                if (b.length()<2) {b="0"+b;}
                out+=b;
            }
            for (int c=0; c<MAXCOL; c++) {
                int rowOff = r*MAXCOL;
                if (c == 0) out += "  ";
                if (c%4 == 0) out+=" ";
                if (rowOff+c >= len) break;
                // Bytes are sign-extended to char, so values 0x80 and above fall outside the
                // printable range and print as '.'.
                char x = (char)(buf[rowOff+c]);
                if (x>=' ' && x<='~') out+=x;
                else out+= ".";
            }
            out+= "\n";
        }
        out+="\n";
        return out;
    }

    public String toFormattedString() {
        String ipinfo[] =
          {PEERNAME, PEERIP, PEERPORT};
        String data[] =
            {VERSION,
            FUNCID,
            PACKETLN,
            FLAGS,
            EXTOFF,
            XID,
            LANG,
            ATTRIBUTES,
            AUTHORITY,
            BOOTTIME,
            BOOTDATE,
            DIAGCODE,
            LIFETIME,
            PREDICATE,
            PRLIST,
            SCOPE,
            SERVICETYPE,
            SPI,
            TAGS,
            URLCOUNT,
            URL,
            ERRORCODE};
        String str;
        int i;
        str = getString(PROTOCOL);
        if (str == null) str = "OUT";
        String ip = "";
        if (get(PEERIP) != null)
          ip = get(PEERIP) + ":" + get(PEERPORT) + ", ";
        int v = getInt(FUNCID);
        String func = "Func:" + Integer.toString(v);
        // ID_TABLE is indexed by function ID, so this only names IDs 1 to 11; diagnostic IDs show
        // as a bare number.
        if (v>=1 && v<ID_TABLE.length)
          func += "-" + ID_TABLE[v][1];
        str = str + " " + ip + " " + func;

        String end = null;
        String key;
        for (i=0; i<data.length; i++) {
            key = data[i];
            Object value = get(key);
            if (value == null) continue;
            String field = key + "=" + "\"" + value.toString() + "\"";
            if (end == null) { end = field; continue; }

            // Wrap lines that would grow too long.
            if (end.length() + field.length() > 67) {
                str+= "\n" + end;
                end = field;
            } else {
                end+= ", " + field;
            }
        }
        if (end != null) {
            str = str + "\n" + end;
        }
        return str;
    }
}
