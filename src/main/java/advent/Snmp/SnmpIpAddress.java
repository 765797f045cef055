/*
 * Holds an SNMP IpAddress as a string of four chars, one per address byte in network order, built
 * either from a dotted address or host name or from raw bytes. toString and toHostName turn those
 * chars back into dotted form, and encode writes them after an IpAddress header.
 */
package advent.Snmp;

import java.net.InetAddress;
import java.net.UnknownHostException;

/** SnmpIpAddress class.
*/
public class SnmpIpAddress extends SnmpString
{
	public SnmpIpAddress(String s)
	{
		super("");
		Type = SnmpAPI.IPADDRESS;
		InetAddress addr = null;
		try
		{
			// A null or all-zero address skips the name lookup and stores four zero chars.
			if(s == null || s.equals("0.0.0.0"))
				value = new String(new byte[4], 0);
			else
			{
				addr = InetAddress.getByName(s);
				value = new String(addr.getAddress(), 0);
			}
		}
		catch(SecurityException e)
		{
			System.err.println("Security error creating SnmpIpAddress instance." + e);
			/* fall through */
		}
		catch(UnknownHostException e)
		{
			System.err.println("Error creating SnmpIpAddress: invalid String arg." + e);
			// The value stays empty
		}
	}

	/**
	 * Takes four bytes(net).
	 */
	public SnmpIpAddress(byte[] bytes)
	{
		super("");
		if(bytes.length == 4)
			value = new String(bytes, 0);
		else
			System.err.println("Error creating SnmpIpAddress: invalid byte arg.");
		Type = SnmpAPI.IPADDRESS;
	}

	public String toString()
	{ 
		if(value.length() < 4) return null;		// Probably an error or invalid, but no more debug printlns
		byte[] bytes = new byte[4];		
		value.getBytes(0, 4, bytes, 0);
		return netbToString(bytes);
	}

	public String toTagString()
	{ return new String("IpAddress: " + toString()); }

	public String toHostName()
	{
		if(value.length() < 4) return null;		// Probably an error or invalid, but no more debug printlns
		byte[] bytes = new byte[4];		
		value.getBytes(0, 4, bytes, 0);
		// getHostName does a reverse lookup; if the name cannot be resolved, the dotted form is
		// returned instead.
		try
		{ return InetAddress.getByName(netbToString(bytes)).getHostName(); }
		catch(UnknownHostException e)
		{ return netbToString(bytes); }
	}

	byte[] encode()
	{
		// The char count equals the byte count because each char holds one byte, so an address
		// that failed to build encodes with length zero.
		int siz = value.length();

		byte[] hdr = ASNTypes.build_header(SnmpAPI.IPADDRESS, siz);
		if(hdr == null) return null;
		byte [] data = new byte [hdr.length + siz];
		System.arraycopy(hdr,0,data,0,hdr.length);

		value.getBytes(0, siz, data, hdr.length); // Exchanges chars in string 0-ff for bytes 0-ff
		return data;
	}

	/**
	 * Reads only the first four entries, so a shorter array throws ArrayIndexOutOfBoundsException.
	 */
	public static String netbToString(byte[] bytes)
	{
		int[] addr = new int[bytes.length];

		for(int i = 0; i < bytes.length; i++)
			addr[i] = ASNTypes.byteToInt(bytes[i]);

		return new String(addr[0] + "." + addr[1] + "." + addr[2] + "." + addr[3]);
	}
}
