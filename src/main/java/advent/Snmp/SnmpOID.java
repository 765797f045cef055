package advent.Snmp;

import java.io.ByteArrayInputStream;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

/*
   SnmpOID

   Implements object identifiers.

*/


public class SnmpOID extends SnmpVar
{
	/** The OID */
	protected long[] value = null;

	/** The OID as bytes */
	protected byte[] byteValue;

	/** Internal Mibnode pointer */
	public MibNode node = null;


	/**
		Constructs an ASN OID var from either a numeric or a string
		representation of an OID.
		@param s A string representation of the OID, i.e.: "1.3.255.1"

	*/

	public SnmpOID(String s)
	{
		// Type 6 is the ASN.1 OBJECT IDENTIFIER tag. A null string leaves value null, so
		// toString() and encode() both return null.
		Type = 6;
 		if (s == null)
			return;
		setOID(s);
	}

	/**
		Constructs an ASN OID from its BER value bytes (the octets after
		its type and length), as encode() writes them.  Bytes that do not
		decode leave the value null, as a bad string does.
		@param b The encoded subids, i.e.: {0x2b, 6, 1} for 1.3.6.1
	*/

	public SnmpOID(byte[] b)
	{
		Type = 6;
		if (b == null)
			return;
		try {
			if (decode(new ByteArrayInputStream(b), b.length))
				return;
		} catch (SnmpException ex) {
		}
		value = null;
		byteValue = null;
	}

	/**
		Constructs an ASN OID from a label.  Searches the API for a 
		MIBModule to get the nodes name, from the node it can then obtain
		the OID.
		@param s An OID label, i.e.: "AtEntAddr"
		@param api The SnmpAPI object associated with this connection.
	**/

	public SnmpOID(String s, SnmpAPI api)
	{
		Type = 6;
		if (s == null)
			return;

		// StringTokenizer drops empty tokens, so a leading dot or doubled dots add no subid.
		Vector oidVector = new Vector();

		StringTokenizer st = new StringTokenizer(s, ".");
		while (st.hasMoreTokens()) {
			oidVector.addElement(st.nextToken());
 		}

		String label;

		// A non-digit first token is a label. Each module is tried first under "<module
		// name>::=label", then under "INIT::=label", and the first module that has it wins.
		if (!Character.isDigit(((String)oidVector.firstElement()).charAt(0))) {

			label = ((String)oidVector.firstElement());

			MibModule tempModule;

			Enumeration e = api.modules.elements();
			while (e.hasMoreElements()) {
				tempModule = (MibModule)e.nextElement();
				node = (MibNode)tempModule.nodeList.get(tempModule.name +
											"::=" + label);

				if (node == null) {
					node = (MibNode)tempModule.nodeList.get("INIT::=" + label);
				}

				if (node != null) break;
			}

			// ok, we found the value in some mib module

			if (node != null) {
				// A node without syntax is accepted only when nothing follows the label. With more
				// tokens the label match is dropped and the numeric search below runs instead.
				if ((node.syntax == null) && (oidVector.size() > 1)) {
					node = null;
				} else {
					// The label is replaced by the node's numeric tokens and the rest is kept, so
					// "label.0" becomes the node's OID tokens followed by "0".
					Vector v = node.getOIDVector();
   
					for (int j = 1; j < oidVector.size(); j++) {
						v.addElement((String)oidVector.elementAt(j));
					}
					oidVector = v;
				}
			}
		}

		// looked for the beginning of an OID setting the node

		if (node == null) {
			// did not yet get a node

			oidVector = toVector(s);

			// look for the nearest node

			Enumeration e = api.modules.elements();
			while (e.hasMoreElements()) {
				node = ((MibModule)e.nextElement()).getNode(oidVector);

				if (node != null) {
					
					// A module whose nearest node stops just before a non-numeric token is
					// skipped, so another module can match. A full-length match or a numeric
					// remainder ends the search.
					int length = node.getOID().length;
					if (length >= oidVector.size()) break;

					try {
						if (!Character.isDigit(((String)oidVector.
											elementAt(length)).charAt(0))) {
							node = null;
							continue;
					}

					break;
	
					} catch (Exception ex) {
						System.out.println("Exception:" + ex);
					}

				}
			}
		}

		// Without a node the whole string is parsed numerically. Any non-numeric token leaves
		// value null.
		if (node == null) {
			// nothing found this must be an enterprise specific OID
			// create a new OID
			setOID(s);
		} else {
			// value is the node's OID followed by the remaining tokens parsed as longs. A
			// non-numeric remainder prints an error and leaves both value and node null.
			long[] nodeoid = node.getOID();
			value = new long[oidVector.size()];
			System.arraycopy(nodeoid, 0, value, 0, nodeoid.length);

			int i;
			for (i = nodeoid.length; i < value.length; i++) {
				try {
					value[i] = (new Long((String)oidVector.elementAt(i))).
								longValue();
				} catch (NumberFormatException ex) {
					System.err.println("Invalid OID format: "+s);
					value = null;
					node = null;
					return;
				}
			}
		}
	}

	/**
		Constructs an ASN OID from a label and a MibModule.
		@param s An OID label, i.e.: "AtEntAddr"
		@param module The MibModule to search in.
	**/


	public SnmpOID(String s, MibModule module)
	{
		Type = 6;
		if (s == null)
			return;

		Vector oidVector = new Vector();

		StringTokenizer st = new StringTokenizer(s, ".");
		while (st.hasMoreTokens()) {
			oidVector.addElement(st.nextToken());
 		}

		String label;

		if (!Character.isDigit(((String)oidVector.firstElement()).charAt(0))) {

			label = ((String)oidVector.firstElement());

			// This is the same lookup as the SnmpAPI constructor, limited to one module and
			// without the non-numeric remainder check.
			node = (MibNode)module.nodeList.get(module.name + "::=" + label);

			if (node == null) {
				node = (MibNode)module.nodeList.get("INIT::=" + label);
			}

			if (node != null) {
				if ((node.syntax == null) && (oidVector.size() > 1)) {
					node = null;
				} else {
					Vector v = node.getOIDVector();

					for (int j = 1; j < oidVector.size(); j++) {
						v.addElement((String)oidVector.elementAt(j));
					}
					oidVector = v;
				}
			}
		}

		// looked for the beginning of an OID setting the nod 

		if (node == null) {
			// did not yet get a nod 
			oidVector = toVector(s);

			// look for the nearest nod 
			node = module.getNode(oidVector);
		}

		if (node == null) {
			// nothing found this must be an enterprise specific OID
 			// create a new OID
			setOID(s);
		} else {
			long[] nodeoid = node.getOID();
			value = new long[oidVector.size()];
			System.arraycopy(nodeoid, 0, value, 0, nodeoid.length);

			int i;
			for (i = nodeoid.length; i < value.length; i++) {
				try {
					value[i] = (new Long((String)oidVector.elementAt(i))).
									longValue();
				} catch (NumberFormatException ex) {
					System.err.println("Invalid OID format: "+s);
					value = null;
					node = null;
					return;
				}
			}
		}
	}

	/**
		Gets the nearest node with which one can retrieve a label for this oid. 
		This also sets the internal mibnode pointer to this closest node. 
		The "closeness" is found by discarding trailing
		OID portions.  If node not found in one MIB module, check in others.
	*/

	public MibNode getNode(SnmpAPI api)
	{
		// value must be non-null. A module whose node covers the whole OID, or whose node has a
		// syntax, ends the search. Otherwise the longest partial match over all modules is kept
		// and also stored in the node field.
		int lastModuleNodeLength = 0;
		MibNode lastModuleNode = null;

		Enumeration e = api.modules.elements();
		while (e.hasMoreElements()) {
			node = ((MibModule)e.nextElement()).getNode(value);

			if (node != null) {

				int length = node.getOID().length;
				if (length >= value.length) {
					lastModuleNode = node;
					break;
				}
				
				// don't keep looking in other modules
				if (node.syntax != null) {
					lastModuleNode = node;
					break;
				}

				if (length > lastModuleNodeLength) {
					lastModuleNode = node;
					lastModuleNodeLength = length;
				} 
				node = null;
 			}
		}

		node = lastModuleNode;
		return node;
	}

	/**
		Gets the nearest node with which one can retrieve a label for this oid. 
		This also sets the internal mibnode pointer to this closest node. 
		The "closeness" is found by discarding trailing
		oid portions.
	*/

	public MibNode getNode(MibModule module)
	{
		node = module.getNode(value);
		return node;
	}

	/**
		Gets the nearest node with which one can retrieve a label for this oid. 
		The "closeness" is found by discarding trailing
		oid portions.  If node not found in one MIB module, check in others.
		The internal mibnode pointer is left unchanged.
	*/

	public MibNode getNearestNode(SnmpAPI api)
	{
		// The selection matches getNode(SnmpAPI), but it uses a local, so the node field is
		// untouched.
		int lastModuleNodeLength = 0;
		MibNode lastModuleNode = null;

		MibNode node = null;

		Enumeration e = api.modules.elements();
		while (e.hasMoreElements()) {
			node = ((MibModule)e.nextElement()).getNearestNode(value);

			if (node != null) {

				int length = node.getOID().length;
				if (length >= value.length) {
					lastModuleNode = node;
					break;
				}
			
				// don't keep looking in other modules
				if (node.syntax != null) {
					lastModuleNode = node;
					break;
				}
				if (length > lastModuleNodeLength) {
					lastModuleNode = node;
					lastModuleNodeLength = length;
				} 

				node = null;
			}
		}

		node = lastModuleNode;
		return node;
	}

	/**
		Returns an generic Object representing the OID.  See 
		<a href="SnmpVar.html#toValue()"> SnmpVar.toValue()</a>
		@returns A long array representing the OID with most significant digit
		in the 0 index point.
	*/

	public Object toValue()
	{
		return (Object)value;
	}

	/**
		Gets the BER bytes, if any, which make up the OID.
		@returns Depends on how this OID was initialized, either read from a stream or constructed.
	**/

	public byte[] toBytes()
	{
		return byteValue;
	}

	public String nodeLabel()
	{
		if (node != null)
			return node.label;
		return null;
	}

	/**
		Gets a string representation of the OID.
		@returns Numeric string or a combination of a label and the appropriate extension, i.e. sysDescr.0 or 1.3.5.1.2.4
	*/

	public String toString()
	{
		StringBuffer s = new StringBuffer();

		if (node == null) {
			if (value == null)  {
				return null;
			}

			// The numeric form puts a dot before every subid, e.g. {1,3,6,1} gives ".1.3.6.1".
			for (int i=0; i < value.length; i++) {
				s.append("." + Long.toString(value[i]));
			}
		} else {
			// The labelled form starts with the node's OID string and appends only the subids past
			// the node's length.
			s.append(node.getOIDString());
			for (int i = node.getOID().length; i < value.length; i++) {
				s.append("." + Long.toString(value[i]));
			}
		}
		return s.toString();
	}

	/*
		Returns a string displaying the OID value and the Type() field.
		See <a href="SnmpVar.html#toTagString()">SnmpVar.toTagString()</a>
		@returns A string detailing the type and value.
	*/

	public String toTagString()
	{
		return new String("Object ID: " + this.toString());
	}

	/**
		Gets a short representation of the OID.  If a label was found, only this and any extensions will be displayed; otherwise, this is equivalent to .toString()
		@returns String with label and extension, or a numeric object identifier.
	*/

	public String toShortString()
	{
		String s = toString();
		if (node == null)
			return s;
		// Slices from the first occurrence of the node label, dropping whatever toString() put
		// before it.
		return s.substring(s.indexOf(nodeLabel()));
	}

	/*
		Encodes the object identifier as a properly formatted BER byte stream.
		@returns a byte array containing the OID encoded into BER bytes.
	*/

	byte[] encode()
	{
		if (value == null) return null;

		// A non-negative long has 63 bits, at most nine 7-bit groups, so one subid needs up to 9
		// bytes. The first two subids share one slot, hence length - 1.
		byte[] buf = new byte[(value.length - 1) * 9];
		int num_bytes = 0;

		if (value == null)
			return null;
		if (value.length == 1)
			return null;

		// The first two subids are folded into 40*X+Y, e.g. 1.3 becomes 43. value is changed in
		// place, so every later exit must undo this, as the negative-subid return and the line
		// after the loop do.
		value[1] = value[1] + 40 * value[0];

		/* Render rest of ID as B128 encoded int */
		long bits = 0;
		long mask = 0x7f; /* must start out as long!!! */

		for (int i = 1; i < value.length; i++) {
			long subid = 0;

			if ((subid = value[i]) < 0) {
				// did not check for it being too large
				System.err.println("Build Error: Sub-identifier negative/too large.");
				value[1] = value[1] - 40 * value[0];
				return null;
			} 

			// Finds the highest 7-bit group holding a set bit; testmask turns negative after the
			// ninth shift and ends the scan. The previous subid leaves mask at 0x7f and bits at 0,
			// so a zero subid emits a single 0x00.
			long testmask = 0x7f;
			long testbits = 0;

			while (testmask > 0) {
				 if ((subid & testmask) != 0) {
						mask = testmask;
						bits = testbits;
				}
				testmask <<= 7;
				testbits += 7;
			}

			// Emits the high groups first with the continuation bit, then the last group without
			// it; 300 gives 0x82 0x2C.
			while (mask != 0x7f) {
				 buf[num_bytes++] = (byte) (0x80 | (byte)((subid & mask) >> bits));
				 mask = mask >> 7;
				 bits -= 7;
			}

			buf[num_bytes++] = (byte)(subid & mask);
		}

		value[1] = value[1] - 40 * value[0];

		/* Build the header */

		byte hdr[]  = ASNTypes.build_header((byte) 6,
					 num_bytes);

		if (hdr == null)
			return null;

		byte[] data = new byte[hdr.length + num_bytes];

		System.arraycopy(hdr, 0, data, 0, hdr.length);
		System.arraycopy(buf, 0, data, hdr.length, num_bytes);

		return data;
	}

	/**
		Decodes an OID type from the BER byte stream.
		@param b The ByteArrayInputStream containing the BER variable.
		Note: this MUST point to the beginning of the OID type part, not
		the beginning of the entire type specification.
		@param length The length of the OID.
	*/

	boolean decode(ByteArrayInputStream b, int length)
		throws SnmpException
	{
		long subid = 0;
		long count;

		ASNTypes.checkStream(b, length);

		if (length <= 0) {
			System.err.println("Parse Error: Zero length OID."+ length);
			return false;
		}

		// Slot 0 is a placeholder filled after the loop, so the first decoded subid lands in slot
		// 1.
		value = new long[1]; // initial empty

		// new byte array to hold bytes..
		byteValue = new byte[length];
		int i = 0;

		while (length > 0) {
			subid = 0;
			count = 0;
			byte b1;
			do {
				if (length <= 0 || b.available() <= 0) {
					System.err.println("Parse Error: Sub-identifier truncated.");
					return false;
				}
				b1 = (byte)b.read();
				// byteValue keeps the raw content bytes that toBytes() returns.
				byteValue[i++] = b1;

				// Base-128, high group first. A negative byte (high bit set) means more bytes
				// follow, and more than 9 bytes for one subid is rejected.
				subid = (subid << 7) + (b1 & 0x7f);
				length--;
				if (++count > 9) {
					System.err.println("Parse Error: Sub-identifier too large.");
					return false;
				}
			} while (b1 < 0);

			long[] tmpa = new long[value.length + 1];
			System.arraycopy(value, 0, tmpa, 0, value.length);
			tmpa[value.length] = subid;
			value = tmpa;
		}

		// Splits the folded first subid, e.g. 43 gives value[0] = 1 and value[1] = 3.
		subid = value[1];
		value[1] = subid % 40;
		value[0] = (subid - value[1]) / 40;

		return true;
	}

	/** Sets the OID based on a string representing the numeric
		OID, i.e.: "1.3.254.1"
		@param s The string OID
	*/

	private void setOID(String s)
	{
		long[] oid = null;
		long[] tmpa = null;
		// A string without a leading dot is relative to SnmpAPI.Standard_Prefix; with a leading
		// dot it is absolute.
		if (s.charAt(0) != '.') {
			s= new String(SnmpAPI.Standard_Prefix + s);
		}

		StringTokenizer st = new StringTokenizer(s, ".");
		while (st.hasMoreTokens()) {
			if (oid == null) {
				tmpa = new long[1];
			} else {
		 		tmpa = new long[oid.length + 1];
				System.arraycopy(oid, 0, tmpa, 0, oid.length);
			}
			try {
				// The array grows by one per token. A non-numeric token makes value null.
				tmpa[tmpa.length - 1] = (new Long(st.nextToken())).longValue();
				oid = tmpa;
			} catch (NumberFormatException ex) {
				System.err.println("Invalid OID format: "+s);
				value = null;
				return;
			}
		}
		value = oid;
	}

	/** Converts a String to a Vector with dot separated tokens. */
	Vector toVector(String s)
	{
		Vector v = new Vector();
		// Uses the same prefix rule as setOID, so token indexes line up with the numeric OID.
		if (s.charAt(0) != '.') {
			s= new String(SnmpAPI.Standard_Prefix + s);
		}
		StringTokenizer st = new StringTokenizer(s, ".");
		while (st.hasMoreTokens())
			v.addElement(st.nextToken());
		return v;
	}
}
