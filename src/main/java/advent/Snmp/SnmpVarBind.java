/*
 * Pairs an OID with an SNMP value as one variable binding and renders it as short text or as a
 * tagged header line. It also converts the pair to and from BER bytes inside a SEQUENCE header.
 * decode reads the OID first and then the value, and encode writes them in the same order.
 */
package advent.Snmp;

import java.io.ByteArrayInputStream;

public class SnmpVarBind
{ 
	public SnmpOID oid = null; 
	public SnmpVar variable = null;
	
	public String toString()
	{ 
		String s = null;

		// Type 2 values are cast to SnmpInt so the integer can be shown through the enumeration
		// lookup for this OID.
		if (variable.Type == 2) 
			s = ((SnmpInt)variable).toEnumString(oid);
		else 
			s = variable.toString();

		// handle special encoding for MAC addresses and strings containing NUL characters
		if (variable.Type == 4) 
		{ 
			// A type 4 value is shown only as bytes when its text holds a NUL, its MIB node's
			// syntax is PhysAddress, or the OID starts with one of three fixed prefixes.
			if (s.indexOf(0) > -1 || 
				(oid.node!=null && oid.node.syntax.name.equals("PhysAddress")) ||
				oid.toString().startsWith(".1.3.6.1.2.1.3.1.1.2") ||
				oid.toString().startsWith(".1.3.6.1.2.1.4.22.1.2") ||
				oid.toString().startsWith(".1.3.6.1.2.1.2.2.1.6")) 
				s = ((SnmpString)variable).toByteString();
			else 
			{ 
				// add byte encoding if we don't have a nice text string
				if (oid.node==null || oid.node.syntax.name.indexOf("DisplayString")==-1)	
				{
					// Octet strings with no MIB node, or whose syntax does not name DisplayString,
					// keep their text and get the byte form appended in parentheses.
					StringBuffer sb = new StringBuffer(s);
					sb.append(" (");
					sb.append(((SnmpString)variable).toByteString());
					sb.append(")");
					s = sb.toString();
				}
			}
		}// if Type==STRING

		if (oid==null || variable==null)
			return null;
		else
			return new String((new StringBuffer(
					oid.toShortString())).append(": ").append(s).toString());
	} 

	/* ASN HEADER LINE */
	public String toTagString()
	{ 
		String s = null;

		if (variable.Type == 2) 
			s = ((SnmpInt)variable).toEnumTagString(oid);
		else  
			s = variable.toTagString();
		
		if (variable.Type == 4) 
		{	
			// The same address checks as toString apply, but here a NUL in the text is tested only
			// afterwards and gives a STRING: byte form.
			if ( (oid.node!=null && oid.node.syntax.name.equals("PhysAddress")) || 
				oid.toString().startsWith(".1.3.6.1.2.1.3.1.1.2")|| 
				oid.toString().startsWith(".1.3.6.1.2.1.4.22.1.2")|| 
				oid.toString().startsWith(".1.3.6.1.2.1.2.2.1.6") )
				s = new String("PhysAddress: " + ((SnmpString)variable).toByteString());	
			else	
			{ 
				if (s.indexOf(0)!=-1) 
					s = new String("STRING: " + ((SnmpString)variable).toByteString());
			}
		}
		if (oid==null || variable==null)
			return null;
		else
			return new String((new StringBuffer(
					oid.toTagString())).append("\n").append(s).toString());
	} 

	byte[] encode()
	{
		byte[] oidb;
		byte[] varb;
		byte[] data;

		// encode this variable...
		if (oid == null || 
			oid.toValue() == null || 
			variable == null) return null;
		if ((oidb=oid.encode()) == null || 
			(varb=variable.encode()) == null) return null;

		// The pair is wrapped in a header with tag 48, the BER SEQUENCE tag, whose length covers
		// both encoded parts.
		byte[] hdrb=
			ASNTypes.build_header((byte)48,oidb.length+varb.length);
		if (hdrb==null) return null;
		data=new byte[oidb.length+varb.length+hdrb.length];
		System.arraycopy(hdrb,0,data,0,hdrb.length);
		System.arraycopy(oidb,0,data,hdrb.length,oidb.length);
		System.arraycopy(varb,0,data,oidb.length+hdrb.length,varb.length);
		return data;
	}

	void decode(ByteArrayInputStream stream) throws SnmpException
	{
		SnmpVar var = null;
		int[] header;

		header = ASNTypes.parse_header(stream);
		if (header == null)
			throw new SnmpException("VarBind decode error");
		//For SnmpVarBind, the header type should be 48
		if(header[0] != 48)
			throw new SnmpException("VarBind Header decode error");
		var=ASNTypes.decodeVar(stream);
		// The first element must decode as type 6, an OID, or the binding is rejected; the value
		// after it may be of any type.
		if(var.Type != 6)
			throw new SnmpException("VarBind OID decode error");
		oid = (SnmpOID)var;
		variable = ASNTypes.decodeVar(stream);
	}
}
