package advent.Snmp;

/*
   SnmpOpaque

   Implements ASN opaque type.

*/
 

public class SnmpOpaque extends SnmpString
{
	/** 
		Constructs an ASN opaque type (same as SnmpString, see <a href="SnmpString.html">SnmpString</a> 
	*/

	public SnmpOpaque(String s)
	{
		super(s);
		// 68 is the SNMP Opaque tag. It is set after super() so it replaces the string type.
		Type = 68;
	}

	/**
		Constructs an ASN opaque type from its BER value bytes (see <a href="SnmpString.html">SnmpString</a>)
	*/

	public SnmpOpaque(byte[] b)
	{
		super(b);
		Type = 68;
	}

	/**
		Returns a string that displays the value of the OPAQUE()
		A string detailing the type and value.
		See <a href="SnmpVar.html#toTagString()">SnmpVar.toTagString()</a>
	*/

	public String toTagString()
	{
		return new String("OPAQUE: " + value);
	}

	/*
		Encodes the opaque variable into its proper BER byte array.
	*/

	byte[] encode()
	{
		int siz = value.length();

		byte[] hdr  = ASNTypes.build_header((byte) 68, siz);
		if (hdr == null)
			return null;
		byte[] data = new byte[hdr.length + siz];
		System.arraycopy(hdr, 0, data, 0 , hdr.length);

		// Writes one byte per char, keeping its low eight bits, so siz counts both.
		value.getBytes(0, siz, data, hdr.length);

		return data;
	}
}
