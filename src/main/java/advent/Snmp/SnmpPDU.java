package advent.Snmp;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Enumeration;
import java.util.Vector;

/* 
   SnmpPDU
   This is the main class to transmit packets through the SnmpAPI.
   
   It is used in conjunction with the SnmpAPI class and the Snmp*
   class to encode/decode Packet Data Units (PDUs) as well as
   transmit and receive them.
   <i>See:    <A HREF="Snmp.html#examples">Code Examples</A></i>
   

*/

public class SnmpPDU
{
	/** Target address for remote SNMP request. */
	public InetAddress address;

	/** Hostname of the target remote host */
	public String remoteHost;

	/** Port on the remote trap host to send to/receive from */
	public int remotePort = 0;

	/** The PDU command type. */
	public byte command;

	/** The request ID of the PDU */
	public int reqid = 0;

	/** The error status field of a response. **/
	public int errstat = 0;

	/** The error index of a response. */
	public int errindex = 0;

	/** The enterprise that generated a received trap.  This is filled
		when a trap is decoded and is unnecessary to
		manually set before sending a trap.
	*/

	public SnmpOID enterprise = null;

	/** The agent address or source address of a received trap. */
	public InetAddress agent_addr;

	/** The type of trap if a trap was received or is to be sent. */
	public int trap_type = 0;

	/** The trap specific code if a trap was received or is to be sent. */
	public int specific_type = 0;

	/** The system uptime. */
	public long time = 0;

	/** A vector of SnmpVarBind objects, representing the variable bindings.
		This should have at least one SnmpVarBind when sending.  By default,
		the object is blank.
	*/
	public Vector variables;

	/** The community string to use when preparing a PDU for transmission */
	public String community;

	/** Raw SNMP data */
	public byte[] data = null;

	/** The version to use when encoding the PDU at the network level */
	public int version = SnmpAPI.SNMP_VERSION_1;

	private SnmpAPI API;


	long time_sent;
	long time_expires;
	long time_received;

	/**
		The constructor for creating an SnmpPDU.
		@param api The SnmpAPI object for this SNMP connection.
	*/

	public SnmpPDU(SnmpAPI api)
	{
		API = api;

		variables = new Vector();
		// A new PDU's enterprise defaults to the standard prefix OID; only the trap branch of
		// encode() uses it.
		enterprise = new SnmpOID(SnmpAPI.Standard_Prefix);
	}

	/**
		Adds an OID to the PDU with a null value.
		@param oid The <a href="SnmpOID.html">SnmpOID</a> to use in the get.
	*/

	public void addNull(SnmpOID oid)
	{
		SnmpVarBind varbind = new SnmpVarBind();
		varbind.oid = oid;
		varbind.variable = new SnmpNull();
		variables.addElement(varbind);
	}

 	/**
		Removes the SnmpVarBind indicated by errindex from the PDU.  If the index was from an error
		on the remote host, this will provide a convenience for re-sending the fixed
		packet.  The error index is one based.

	*/

	public void fix()
	{
		// errindex 0 means no error and leaves the list unchanged.
		if (errindex > 0) {
			variables.removeElementAt(errindex - 1);
		}
	}

	/**
		Returns the round trip delay in milliseconds or
		-1 if the reply has not been received yet.
	*/

	public long round_trip_delay()
	{
		// time_received 0 means no reply yet.
		if (time_received > 0) {
			return time_received - time_sent;
		}
		return -1;
	}


	/**
		Generates a string by appending the outputs of toTagString()
		for each SnmpVarBind.  This is basically a list of all variables
		that were returned.
		@returns A formatted string of all the contained SnmpVarBind objects.
	*/

	public String printVarBinds()
	{
		StringBuffer s = new StringBuffer();
		SnmpVarBind varbind;

		Enumeration e = variables.elements();
		while (e.hasMoreElements()) {
			varbind = (SnmpVarBind)e.nextElement();
			s.append(varbind.toTagString());
			s.append("\n");
		}
		return s.toString();
	}

	/**
		Returns the length of the BER-encoded packet in bytes; otherwise, -1 if no encoded data is available.

	*/

	public int get_encoded_length()
	{
		// Re-encodes and overwrites data on every call, so the length reflects the current fields.
		encode();
		if (data != null) {
			return data.length;
		}
		return -1;
	}


	/** encode the pdu for transmission */

	boolean encode()
	{
		// Each BER length must be known before its content is written. Sizes are therefore summed
		// inside out (varbinds, varbind SEQUENCE, PDU body, PDU header, auth wrapper) and bytes
		// are written outside in.
		byte varb[][] = new byte[variables.size()][];
		byte[] reqid_b = null, errstat_b = null, errindex_b = null;
		byte[] ent_b = null, addr_b = null, gen_b = null;
		byte[] spec_b = null, time_b = null;
		byte varhb[] = null;
		int i = 0, pktsiz = 0;
		SnmpVarBind varbind;

		/* Render VarBind list */

		Enumeration e = variables.elements();
		while (e.hasMoreElements()) {
			varbind = (SnmpVarBind)e.nextElement();
			// One varbind that fails to encode aborts the whole PDU, and data keeps its previous
			// contents.
			if ((varb[i] = varbind.encode()) == null) {
				return error("Encoding variable binding - " +
						"prob. has undef. (null) element: reqid" +
						 reqid);
			}
			pktsiz += varb[i++].length;
		}

		/* Render VarBind header */
		varhb = ASNTypes.build_header((byte) 48, pktsiz);
		if (varhb == null)
			return error("Encoding PDU: reqid: " + reqid);
		// Every command except -92 (0xA4, the SNMPv1 Trap-PDU tag) carries reqid, errstat and
		// errindex. The trap carries enterprise, agent address, generic and specific type, and
		// uptime instead.
		pktsiz += varhb.length;

		/* Render Request */

		if (command != -92) {
			/* Render reqid, errstat, and errindex */
			SnmpInt snmp_reqid = new SnmpInt(reqid);
			SnmpInt snmp_errstat = new SnmpInt(errstat);
			SnmpInt snmp_errindex = new SnmpInt(errindex);

			if (((reqid_b = snmp_reqid.encode()) == null) ||
			(errstat_b = snmp_errstat.encode()) == null ||
			(errindex_b = snmp_errindex.encode()) == null) {
				return error("Encoding PDU: reqid: " + reqid);
			}

			pktsiz += reqid_b.length + errstat_b.length + errindex_b.length;
 		} else {
			/* Render enterprise, addr, generic, specific, and time */
			SnmpString snmp_addr = null;
			if (agent_addr != null) {
				snmp_addr = new SnmpIpAddress(agent_addr.getAddress());
			} else {
				// A trap without agent_addr is sent with 0.0.0.0.
				snmp_addr = new SnmpIpAddress("0.0.0.0");
			}

			SnmpInt snmp_gen = new SnmpInt(trap_type);
			SnmpInt snmp_spec = new SnmpInt(specific_type);
			SnmpTimeticks snmp_time = new SnmpTimeticks(time);

			if (((ent_b = enterprise.encode()) == null) ||
			(addr_b = snmp_addr.encode()) == null ||
			(gen_b = snmp_gen.encode()) == null ||
			(spec_b = snmp_spec.encode()) == null ||
			(time_b = snmp_time.encode()) == null) {
				return error("Cannot encode trap variables.");
			}

			pktsiz += ent_b.length + addr_b.length + gen_b.length;
			pktsiz += spec_b.length + time_b.length;
		} 

		// The command byte is the PDU's own tag.
		byte[] tothb = ASNTypes.build_header(command, pktsiz);
		if (tothb == null)
			return error("Encoding PDU: reqid: " + reqid);

		pktsiz += tothb.length;

		/* Auth Header */

		byte[] auth = this.buildAuth(pktsiz);

		if (auth == null)
			return error("Encoding PDU: reqid: " + reqid);

		/* Output PDU */

		ByteArrayOutputStream b = new ByteArrayOutputStream();
		// The write order must match the order the sizes were summed in, or the headers announce
		// wrong lengths.
		b.write(auth, 0, auth.length);
		b.write(tothb, 0, tothb.length);

		/* Output Request */

		if (command != -92) {
			b.write(reqid_b, 0, reqid_b.length);
			b.write(errstat_b, 0, errstat_b.length);
			b.write(errindex_b, 0, errindex_b.length);
		} else {
			b.write(ent_b, 0, ent_b.length);
			b.write(addr_b, 0, addr_b.length);
			b.write(gen_b, 0, gen_b.length);
			b.write(spec_b, 0, spec_b.length);
			b.write(time_b, 0, time_b.length);
		}

		/* Output VarBinds */
		b.write(varhb, 0, varhb.length);

		for (int j = 0; j < variables.size(); j++)
			b.write(varb[j], 0, varb[j].length);

		this.data = b.toByteArray();
		return true;
	}

	/**
		Decodes the raw data into the PDU.
		See <a href="advent_Snmp.SnmpPDU.html#printVarBinds()">printVarBinds()</a> 
		for an easy way to iterate through the
		decoded data
	*/


	public boolean decode() throws SnmpException
	{
		if (this.data == null) {
			return error("Parse Error: No data to decode.");
		}

		ByteArrayInputStream b = new ByteArrayInputStream(this.data);
		SnmpVar var = null;
		int[]p;

		if (parseAuth(b) == null) {
			return error("Parse Error: Decoding auth");
		}

		// p[0] is the PDU tag and p[1] its length.
		p = ASNTypes.parse_header(b);

		// Parse Request

		if ((this.command = (byte)p[0]) != -92) {
			/* Extract reqid */
			if ((var = decodeType(b, (byte) 2)) == null) {
				return error("Parse Error: Decoding reqid.");
			}
			this.reqid = ((Integer)var.toValue()).intValue();

			/* Exctract errstat */
			if ((var = decodeType(b, (byte) 2)) == null) {
				return error("Parse Error: Decoding errstat.");
			}
			this.errstat = ((Integer)var.toValue()).intValue();

			/* Extract errindex */
			if ((var = decodeType(b, (byte) 2)) == null) {
				return error("Parse Error: Decoding errindex.");
			}
			this.errindex = ((Integer)var.toValue()).intValue();
		} else {
			/* Extract enterprise */
			if ((var = decodeType(b, (byte) 6)) == null) {
				return error("Parse Error: Decoding enterprise.");
			}
			this.enterprise = (SnmpOID)var;

			/* Extract agent address */
			if ((var = decodeType(b, (byte) 64)) == null) {
				return error("Parse Error: Decoding agent_address.");
			}

			try {
				// The address is taken from the first four chars of the decoded string, one byte
				// each.
				String ipaddr = (String)var.toValue();
				byte[] byt = new byte[4];
				ipaddr.getBytes(0, 4, byt, 0);
				SnmpIpAddress address = (SnmpIpAddress)var;
				this.agent_addr = InetAddress.getByName(
												SnmpIpAddress.netbToString(byt));

			} catch (UnknownHostException e) {
				// A failed address lookup leaves agent_addr unchanged and decoding continues.
				API.client.debugPrint("Unknown Host: " +
										(SnmpString)var);
			} catch (SecurityException e) {
				System.err.println(
				"Security error decoding agent address.");
			}


			/* Extract trap type */
			if ((var = decodeType(b, (byte) 2)) == null) {
				return error("Parse Error: Decoding trap_type.");
			}
			this.trap_type = ((Integer)var.toValue()).intValue();

			/* Extract specific type */
			if ((var = decodeType(b, (byte) 2)) == null) {
				return error("Parse Error: Decoding specific_type.");
			}
			this.specific_type = ((Integer)var.toValue()).intValue();

			/* Extract uptime */
			if ((var = decodeType(b, (byte) 67)) == null) {
				return error("Parse Error: Decoding uptime.");
			}
			this.time = ((Long)var.toValue()).longValue();
		}

		/* Extract VarBind List */
		p = ASNTypes.parse_header(b);
		if (p == null) {
			return error("Parse Error: Decoding variable bindings.");
		}

		/* Extract Variable Bindings */
		SnmpVarBind varbind = null;
		// Varbinds are read until the bytes consumed since this point reach the list length p[1].
		int rem = b.available();

		while (rem - b.available() < p[1]) {
			int before = b.available();
			if (before <= 0) {
				return error("Parse Error: Decoding variable bindings.");
			}
			varbind = new SnmpVarBind();
			varbind.decode(b);
			// A varbind that consumes no bytes ends decoding with an error instead of looping
			// forever.
			if (b.available() >= before) {
				return error("Parse Error: Decoding variable bindings.");
			}
			variables.addElement(varbind);
			// Attaches the nearest MIB node so the OID can print with a label.
			varbind.oid.getNode(API);
		}
    	return true;
	}

	/* state for requests/responses */

	/** The number of times this packet has been retried. */

	int retries = 0;


	/* Reads authentication information for a PDU */ 

	private String parseAuth(ByteArrayInputStream b) throws SnmpException
	{
		SnmpVar var = null;
		int[] p = ASNTypes.parse_header(b);
		if (p == null) {
			return null;
		}
		// 48 is SEQUENCE; the message must be a SEQUENCE of version, community and PDU.
		if (p[0] != 48) {
			throw new SnmpException(
					"Parse Auth: Incorrect ASN header");
		}
		/* Extract SNMP Version */
		var = ASNTypes.decodeVar(b);
		if (var == null || var.Type != 2) {
			throw new SnmpException(
					"Parse Version: Incorrect ASN header");
		}
		this.version = ((Integer)var.toValue()).intValue();

		// check version number
		if (version != SnmpAPI.SNMP_VERSION_1) {
			// A version other than v1 only prints a warning, and the rest is decoded with the v1
			// layout.
			System.err.println(
				"Parse Error: Wrong SNMP Version: " + version);
			System.err.println("Continuing Anyway");
		}
    
		/* Extract community */
		var = ASNTypes.decodeVar(b);
		if (var == null || var.Type != 4) {
			throw new SnmpException(
				"Parse Community: Incorrect ASN header");
		}
		this.community = (String)var.toValue();
		return this.community;
	}

	/* Formats authentication information for trransmission */

	byte[] buildAuth(int length)
	{
		SnmpInt si = new SnmpInt(this.version);
		SnmpString ss = new SnmpString(this.community);

		byte[] ib, sb;

		if ((ib = si.encode()) != null && (sb = ss.encode()) != null) {
			byte[] hb;
			// Only the prefix bytes are returned. The outer length also counts the PDU already
			// sized in length, which the caller writes after this prefix.
			if ((hb = ASNTypes.build_header((byte) 48, 
			length+ib.length+sb.length)) == null) {
				return null;
			}

			byte[] data = new byte[ib.length + sb.length + hb.length];

			System.arraycopy(hb, 0, data, 0, hb.length);
			System.arraycopy(ib, 0, data, hb.length, ib.length);
			System.arraycopy(sb, 0,
							 data, ib.length + hb.length, sb.length);

			return data;
		}
		return null;
	}

	/**
		Creates a deep copy of the SNMP PDU.  This takes time to do, particularly
		with larger data set (many OIDs).  If the SnmpAPI doesn't get the appropriate
		response for a PDU, this can be used to create a "cloned" copy that can be
		modified.	
		@returns The copy of the PDU.
	*/

	public SnmpPDU copy()
	{
		SnmpPDU pdu = new SnmpPDU(API);

		pdu.remoteHost = this.remoteHost;
		pdu.remotePort = this.remotePort;
		pdu.time_sent = this.time_sent;
		pdu.time_expires = this.time_expires;
		pdu.time_received = this.time_received;
		pdu.retries = this.retries;

		if (address != null) {
			try {
				pdu.address = InetAddress.getByName(
								SnmpIpAddress.netbToString(address.getAddress()));
			} catch (UnknownHostException e) {
			}
		}
		// With raw data the copy is rebuilt by decoding it, which gives it its own varbind
		// objects. On success the field copying below is skipped.
		if (this.data != null) {
			pdu.data = new byte[this.data.length];
			System.arraycopy(this.data, 0, 
							 pdu.data, 0, this.data.length);

			try {
				if (pdu.decode()) 
					return pdu;
			} catch (SnmpException se) {}

			// If decoding fails the message only prints, and the copy falls back to copying
			// fields.
			error("Unable to clone PDU properly.");
		}

		pdu.command = this.command;
		pdu.reqid = this.reqid;
		pdu.errstat = this.errstat;
		pdu.errindex = this.errindex;
		// enterprise is shared with this PDU, not copied.
		pdu.enterprise = this.enterprise;

		if (agent_addr != null) {
			try {
				pdu.agent_addr = InetAddress.getByName(this.agent_addr.getHostName());
			} catch (UnknownHostException e) {}
		}

		pdu.trap_type = this.trap_type;
		pdu.specific_type = this.specific_type;
		pdu.time = this.time;
		
		if (this.variables != null) {
			// Vector.clone is shallow: the copy gets its own list but shares the SnmpVarBind
			// objects.
			pdu.variables = (Vector)this.variables.clone();
		}

		pdu.community = this.community;
		return pdu;
	}

   /* General error function - takes a string and returns false
   */

   private boolean error(String s)
   {
		System.err.println(s);
		return false;
	}

	private SnmpVar decodeType(ByteArrayInputStream b, byte type) throws SnmpException
	{
		SnmpVar var = null;
		if ((var = ASNTypes.decodeVar(b)) == null) {
			error("Parse Error: Decoding SNMP Variable returned null.");
			return null;
		}
		// A wrong tag yields null, so the caller reports which field failed.
		if (var.Type != type) {
			error("Parse Error: Decoding SNMP Variable returned wrong type.");
			return null;
		}
		return var;
	}
}
