package advent.Snmp;

import java.io.ByteArrayInputStream;

/** This is a SMIv1 INTEGER class(signed). */
public class SnmpInt extends SnmpVar
{
	protected int value=0;
	protected byte[] byteValue;

	/**
	 * Constructor for the SnmpInt value classes.
	 * @param i A 32-bit value.
	 */
	public SnmpInt(int i)
	{
		value = i;
		Type = SnmpAPI.INTEGER;
	}

	public Object toValue()
	{ return new Integer(value); }

	/**
	* @return int The value as an int.
	*/
	public int intValue()
	{ return value; }

	public String toString()
	{ return Integer.toString(value); }

	/* Takes as input an SnmpOID object which must have an initialized
	* MIB Object.
	* @return String The "enumerated label" or, if none exists, the integer
	*                as a String.
	*/
	public String toEnumString(SnmpOID oid)
	{
		String s = null;
		// The label lookup is tried only when the OID carries a MIB node with syntax.
		if(oid.node != null && oid.node.syntax != null)
			s = oid.node.syntax.getLabel(value);
		if(s == null)
			s = Integer.toString(value);
		else
		 	s = s + " (" + Integer.toString(value) + ")";
		return s;
	}

	public String toTagString()
	{ return new String("INTEGER: " + Integer.toString(value)); }

	/**
	* @return String A tagged representation of an integer with it's user
	* defined labels if any, also.
	*/
	public String toEnumTagString(SnmpOID oid)
	{ return new String("INTEGER: " + toEnumString(oid)); }

	/**
	* Don't use this. It returns the raw value bytes read by the last
	* decode, or null if nothing was decoded.
	*/
	public byte[] toBytes()
	{	return byteValue; }

	byte[] encode()
	{
		int siz, i;
		int val;
		int intsize = 4;
		int mask;

		siz = intsize;
		val = this.value;
		// Drop leading bytes that only repeat the sign bit
		mask = 0x1FF << ((8*(intsize-1)) - 1);
		while((((val & mask) == 0) || ((val & mask) == mask)) && (siz > 1))
		{
			siz--;
			val <<= 8;
		}

		byte[] hdr = ASNTypes.build_header(SnmpAPI.INTEGER, siz);
		if(hdr == null) return null;
		byte [] data = new byte [hdr.length + siz];
		System.arraycopy(hdr,0,data,0,hdr.length);
		i = hdr.length;

		mask = 0xFF << (8*(intsize-1));
		while(siz-- > 0)
		{
			// Emits the current top byte; the cast keeps only its 8 bits.
			data[i++] = (byte)((val & mask) >> (8*(intsize-1)));
			val <<= 8;
		}
		return data;
	}

	boolean decode(ByteArrayInputStream input, int length) throws SnmpException
	{
		int intsize = 4;
		long lval = 0;
	 	byte dataByte;
		int i = 0;

		ASNTypes.checkStream(input, length);
		// More than 4 content bytes cannot fit an int.
		if(length > intsize)
		{
			System.err.println("Parse error: integer too large");
			return false;
		}

		// Keeps the raw bytes for toBytes(). A length of 0 leaves value at 0.
		byteValue = new byte[length];
		if(length-- > 0)
		{
			dataByte = (byte)input.read();
      		byteValue[i++] = dataByte;
			if((dataByte & (byte)0x80) > 0) lval = 0xFFFFFFFF;   /* negative */
			lval = (lval << 8) | dataByte;
		}
		// Bytes after the first are added unsigned. Example: 0xFF 0x38 gives (-1 << 8) | 0x38 =
		// -200.
		while(length-- > 0)
		{
			dataByte = (byte)input.read();
            byteValue[i++] = dataByte;
			lval = (lval << 8) | (ASNTypes.byteToInt(dataByte));
		}
		value = (int)lval;
		return true;
	}
}
