package advent.Snmp;

import java.io.ByteArrayInputStream;

/**
 * SNMP String variable class.
 */

public class SnmpString extends SnmpVar {
 
    protected String value;
    protected byte byteValue[];

    /**
     * Pass in a String value to store
     */

    public SnmpString(String s)	{
	// A null argument is stored as an empty string, so value is never null.
	if(s == null)
	    value = new String("");
	else
	    value = new String(s);
	Type = 4;	// OCTET STRING
    }

    /**
     * Pass in the BER value bytes of an OCTET STRING (the octets after
     * its type and length), as decode() reads them.
     */

    public SnmpString(byte b[]) {
	if(b == null) {
	    value = new String("");
	} else {
	    byteValue = b;
	    value = new String(b, 0);
	}
	Type = 4;	// OCTET STRING
    }

    public Object toValue() {
	return(value);
    }

    public String toString() {
	return value;
    }

    public String toTagString() {
	return new String("STRING: " + value);
    }

    public String toByteString() {
	String s = value;

	StringBuffer sb = new StringBuffer();
	byte[] b = new byte[s.length()];
	// The deprecated getBytes keeps only the low byte of each char, so characters above 0xFF are
	// truncated.
	s.getBytes(0, b.length, b, 0);
	for(int i=0; i<b.length; i++)
	    sb.append(Integer.toString(ASNTypes.byteToInt(b[i]), 16) + " ");
	s = sb.toString();
	return s;
    }

    public byte[] toBytes() {
	return byteValue;
    }

    byte[] encode()	{
	int siz;
	// The length is counted in chars. This equals the encoded byte count because getBytes writes
	// one byte per char.
	siz = value.length();
	byte[] hdr = ASNTypes.build_header((byte) 4, siz);
	if(hdr == null)
	    return(null);
	byte[] data = new byte[hdr.length + siz];
	System.arraycopy(hdr, 0, data, 0, hdr.length);
	    value.getBytes(0, siz, data, hdr.length);
	return(data);
    }

    boolean decode(ByteArrayInputStream b, int length) throws SnmpException {
	ASNTypes.checkStream(b, length);
	byte[] data = new byte[length];
	b.read(data, 0, length);
	byteValue = data;
	// The deprecated String constructor with a high byte of 0 maps each byte to one char, so the
	// round trip through encode keeps the bytes.
	value = new String(data, 0);
	return true;
    }
}
