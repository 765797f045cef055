package advent.Snmp;

import java.io.ByteArrayInputStream;

/** This is a SMIv1 NULL class */
public class SnmpNull extends SnmpVar
{
	protected int value=0;

	/**
	 * Constructor for the SnmpNull value class. No value
	 * is stored. The toValue() method will return null.
	 */
	public SnmpNull()
	{
		Type = SnmpAPI.NULLOBJ;
	}

	public Object toValue()
	{ return null; }

	/**
	* @return String <i>always</i> returns "NULL".
	*/
	public String toString()
	{	return new String("NULL"); }

	/**
	* @return null
	*/
	public byte[] toBytes()
	{	return null; }

	/**
	* @return String A tagged representation of an NULL.
	*/
	public String toTagString()
	{
		// The prefix follows the current Type, so a NULL standing in for another type is labeled
		// with that type.
		String s = null;
		if(Type == SnmpAPI.INTEGER) s = new String("INTEGER: ");
		if(Type == SnmpAPI.STRING) s = new String("STRING: ");
		if(Type == SnmpAPI.OBJID) s = new String("OBJID: ");
		if(Type == SnmpAPI.NULLOBJ) s = new String("NULLOBJ: ");
		if(Type == SnmpAPI.IPADDRESS) s = new String("IPADDRESS: ");
		if(Type == SnmpAPI.COUNTER) s = new String("COUNTER: ");
		if(Type == SnmpAPI.GAUGE) s = new String("GAUGE: ");
		if(Type == SnmpAPI.TIMETICKS) s = new String("TIMETICKS: ");
		if(Type == SnmpAPI.OPAQUE) s = new String("OPAQUE: ");

		return new String(s + "NULL");
	}

	byte[] encode()
	{ return ASNTypes.build_header(SnmpAPI.NULLOBJ, 0); }

	boolean decode(ByteArrayInputStream input, int length) throws SnmpException
	{
		// Reads nothing from the input; length is not used.
		return true;
	}
}
