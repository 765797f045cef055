package advent.Snmp;

import java.util.Enumeration;
import java.util.Random;
import java.util.Vector;

/**
 * Background thread that polls every session's pending requests.
 */
public class SnmpAPI extends Thread implements SnmpClient
{
	public final int version = 103;			/* 1.03 */

	public Vector sessionList = new Vector();

	public Vector modules = new Vector();		// Dumb, but we need a copy here also, Snmp will have a copy too

	public boolean DEBUG = false;

	/** Default error behavior. Instead of implementing SnmpClient callback or
	* subclassing SnmpRequest to handle an error caused by an SNMP manager
	* sending a bad request, just implement the SnmpClient callback method
	* on the Snmp applet. This way, a user defined method can be called. The
	* default behavior is to enqueue any errors at the return PDU. This
	* default behavior is set in run().
	*/
	public SnmpClient client = null;

	// Main Loop
	public void run()
	{
		// With no client set, this object handles callbacks itself. Its callback() returns false,
		// so responses are enqueued on the session.
		if(client == null) client = this;         // Use callback

		genReqID();
		for(;;)
		{
			// Runs forever. Each session is polled, then the thread sleeps MONITOR_SLEEP ms, about
			// twice a second. Interrupts are ignored.
			Enumeration e = sessionList.elements();
			while(e.hasMoreElements())
			{
				((SnmpSession)e.nextElement()).monitorRequests();
			}
			try
			{
				sleep(MONITOR_SLEEP);
			}
			catch(InterruptedException ex) {}
		}
	}


	/** Generates a random request id.
	* @return A random int.
	*/
	int ReqID = 1010;
	int MONITOR_SLEEP = 500; // ms

	Random rand = new Random();

	public int genReqID()
	{
		// Positive values above 2^30 - 1 are reduced once. Example: 2000000000 - 1073741823 =
		// 926258177.
		ReqID = rand.nextInt();
		if(ReqID < 0) ReqID = -ReqID;
		if(ReqID > (1 << 30) - 1) ReqID -= (1 << 30) - 1;
		return ReqID;
	}

	/** Polls each SnmpSession and returns those SnmpSession objects that
	* have responses in their respective queues.
	* @return A Vector the of the SnmpSession objects with responses in
	* their respective queues. Use this <I>carefully</I>, or you
	* could end up ignoring the standard SNMP error handling.
	*/
	public Vector checkResponses()
	{
		// Collects only the sessions whose checkResponses() returns a non-empty array.
		Vector v = new Vector();
		Enumeration e = sessionList.elements();
		while(e.hasMoreElements())
		{
			SnmpSession s = (SnmpSession)e.nextElement();
			if(s.checkResponses().length > 0)
				v.addElement(s);
		}
		return v;
	}

	/** Polls each SnmpSession and returns those SnmpSession objects that
	* have timed out.
	* @return A Vector of the SnmpSession object with timeouts in their
	* timeout queues. Use this <I>carefully</I>, or you
	* could end up ignoring the standard SNMP error handling.
	*/
	public Vector checkTimeouts()
	{
		Vector v = new Vector();
		Enumeration e = sessionList.elements();
		while(e.hasMoreElements())
		{
			SnmpSession s = (SnmpSession)e.nextElement();
			// A session is included when its timeouts Vector holds at least one entry.
			if(s.timeouts.size() > 0)
				v.addElement(s);
		}
		return v;
	}

	/** Checks the community string of a PDU.
	* The current implementation performs a simple string compare. This could
	* beneficially be extended to provide an encryption method.
	* @param pdu Reference to a PDU
	* @param community The community string to compare against.
	* @return true if the community strings match, otherwise false.
	*/
	public boolean authenticate(SnmpPDU pdu, String community)
	{
		// Exact, case-sensitive match. A null pdu.community gives false.
		return community.equals(pdu.community);
	}

	/**
	 * FUTURE:  For use with a pdu structure indicating
	 * enterprise specific trap callback will occur. The default returns false
	 * and has no affect.
	 * @param session Reference to the SnmpSession
	 * running this request.
	 * @param pdu A reference to the PDU.
	 * @param requestID An application-defined identifier that may
	 * be used all or in part to ensure uniqueness of transactions.
	 * @return true only if the callback was handled, and the usual error
	 * handling should be skipped. False will enqueue the PDU in the
	 * session's response list.
	 */
	public boolean callback(SnmpSession session, SnmpPDU pdu, int requestID)
	{
		// Returning false leaves the normal handling in place: a PDU is enqueued on the session's
		// response list.
		return false;
	}

	public void debugPrint(String debugOutput)
	{
		System.out.println(debugOutput);
	}

	public int SNMP_PORT = 161;
	public int SNMP_TRAP_PORT = 162;

	static int SNMP_MAX_LEN = 484;      /* RFC 1157, 484 byte datagram    */
	static int SNMP_VERSION_1 = 0;

	/**
	 * SNMPv1 PDU type tags, written as the first byte of each PDU.
	 */
	public static final byte GET_REQ_MSG = (byte)0xA0;
	public static final byte GETNEXT_REQ_MSG = (byte)0xA1;
	public static final byte GET_RSP_MSG = (byte)0xA2;
	public static final byte SET_REQ_MSG = (byte)0xA3;
	public static final byte TRP_REQ_MSG = (byte)0xA4;

	public static final byte SNMP_ERR_NOERROR = 0;
	public static final byte SNMP_ERR_TOOBIG = 1;
	public static final byte SNMP_ERR_NOSUCHNAME = 2;
	public static final byte SNMP_ERR_BADVALUE = 3;
	public static final byte SNMP_ERR_READONLY = 4;
	public static final byte SNMP_ERR_GENERR = 5;

	static final byte SNMP_TRAP_COLDSTART = 0;
	static final byte SNMP_TRAP_WARMSTART = 1;
	static final byte SNMP_TRAP_LINKDOWN = 2;
	static final byte SNMP_TRAP_LINKUP = 3;
	static final byte SNMP_TRAP_AUTHFAIL = 4;
	static final byte SNMP_TRAP_EGPNEIGHBORLOSS = 5;
	static final byte SNMP_TRAP_ENTERPRISESPECIFIC = 6;

	/**
	 * ASN.1 universal tags (INTEGER, OCTET STRING, NULL, OBJECT IDENTIFIER), followed by the SMIv1
	 * application tags 0x40-0x44.
	 */
	public static final byte INTEGER = 2;
	public static final byte STRING = 4;
	public static final byte OBJID = 6;
	public static final byte NULLOBJ = 5;
	public static final byte IPADDRESS = (byte)0x40;
	public static final byte COUNTER = (byte)0x41;
	public static final byte GAUGE = (byte)0x42;
	public static final byte TIMETICKS = (byte)0x43;
	public static final byte OPAQUE = (byte)0x44;

	/* Defaults RXed or Set to these values */
	static int  SNMP_DEFAULT_COMMUNITY_LEN = 0;
	static int  SNMP_DEFAULT_RETRIES = -1;
	static int  SNMP_DEFAULT_TIMEOUT = -1;
	static int  SNMP_DEFAULT_REMPORT = 0;
	static int  SNMP_DEFAULT_REQID = 0;
	static int  SNMP_DEFAULT_ERRSTAT = -1;
	static int  SNMP_DEFAULT_ERRINDEX = -1;
	static int  SNMP_DEFAULT_ADDRESS = 0;
	static String SNMP_DEFAULT_PEERNAME = null;
	static int SNMP_DEFAULT_ENTERPRISE_LENGTH= 0;
	static int SNMP_DEFAULT_TIME = 0;

	static int SID_MAX_LEN = 64;      /* includes sub-id */
	static int MAX_NAME_LEN = 64;    /* RFC 1157, 64 sub-id's */

	public static final int RONLY = 0xAAAA;
	public static final int WONLY = 0xAAAB;
	public static final int RWRITE = 0xAABA;
	public static final int NOACCESS = 0;

	// Search currently loaded modules for a label, not necessarily
	// part of the current module.
	public MibNode getUniversalLabel(String s)
	{
		MibNode node = null;
		Enumeration ae = modules.elements();
		while(ae.hasMoreElements())
		{
			MibModule tempModule = (MibModule)ae.nextElement();
			// Keys in nodeList have the form moduleName + "::=" + label. The first loaded module
			// that has the label wins; null if none has it.
			node = (MibNode)tempModule.nodeList.get(tempModule.name + "::=" + s);
			if(node != null) break;
		}
		return node;
	}

	/**
	 * The mib-2 prefix, with leading and trailing dots so sub-ids can be appended directly.
	 */
	public static String Standard_Prefix = ".1.3.6.1.2.1.";
}
