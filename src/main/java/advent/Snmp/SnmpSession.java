package advent.Snmp;

import java.applet.Applet;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Enumeration;
import java.util.NoSuchElementException;
import java.util.Vector;

/**
 * SnmpSession represents a session on the SNMP protocol.  SnmpSession
 * abstracts the SNMP protocol from the applet.	The session runs in its
 * own thread and monitors requests and responses for SnmpPDUs, as well
 * as sending out received PDUs to the local applet.
 * <B>NOTE:</B> Sessions must be started and closed by the caller.
 *<HR>
 **/

public class SnmpSession extends Thread {
/**
 * Flag for the use of callback threads.  If set to
 * true the callback thread will be used.
 **/
    public boolean CALLBACK_THREAD = false;
/**
 * Community name for this session.
 **/
    public String community = "public";
/**
 * Number of retries for requests.
 **/
    public int retries = 0;
/**
 * Time delay for each timeout retry.
 **/
    public int timeout = 5000;
/**
 * Remote host name for this session.
 **/
    public String peername;
/**
 * Remote port number for this session.
 **/
    public int remote_port = 0;
/**
 * Local port number for this session.
 **/
    public int local_port = 0;
    public static int startLocalPort = 6000;

/**
 * Client that relays the UDP data over a connection to the applet
 * host, or null when a local DatagramSocket is used.
 **/
    public SASClient sasclient = null;
/**
 * Applet client to callback with all packets received.
 **/
    public SnmpClient client = null;

    /**
     * Blocks by yielding until the API has a client, because debug output and callbacks in this
     * class go through API.client when no session client is set.
     */
    public SnmpSession(SnmpAPI api) {
	API = api;
	while (API.client == null)
	    yield();
    }

    /**
     * The thread registers itself in the API session list before entering the receive loop, which
     * runs until the socket is closed or the thread is stopped.
     */
    public void run() {
	API.sessionList.addElement(this);
	receiver();
    }

/**
 * Open a session with the settings currently configured in this
 * object.  Uses the DatagramSocket.getLocalPort() to assign the port
 * number if none is set.
 **/
    public void open() throws SnmpException {
	try {
	    // A local_port of zero lets the system choose a free port, and the chosen number is stored
	    // back so later code sees the real port.
	    if(local_port == 0) {
		sock = new DatagramSocket();
		local_port = sock.getLocalPort();
	    } else {
		sock = new DatagramSocket(local_port);
	    }
	} catch(SocketException e) {
	    if(API.DEBUG) {
		if(client == null)
		    API.client.debugPrint(e.toString());
		else
		    client.debugPrint(e.toString());
	    }
	    throw new SnmpException(e.toString());
	}
	// The receiver thread starts only after the socket exists; the short sleep gives it time to
	// reach its first receive before the caller sends.
	start();
	try {
	    sleep(50);
	} catch (InterruptedException e) {}
    }
	

/**
 * Open() using the applet's host if running in the Applet
 * environment.
 * @param applet	Applet reference for getCodeBase.
 **/

    public void open(Applet applet) throws SnmpException {
	// First try to connect with applet host.
	try {
	    sasclient = new SASClient(applet, API.DEBUG);
	} catch (SnmpException snmpe) {
	    sasclient = null;
	}
	// When the relay to the applet host connects, all traffic goes through it and no local
	// DatagramSocket is opened.
	if(sasclient != null && sasclient.connected == true) {
	    System.err.println("Connected to remote socket on applet host.");
	    sasclient.open(local_port);
	    start();	// Provide connection with socket.
	    return;
	}
	sasclient = null;
	// Try to open locally.
	while(true) {
	    try {
		if(local_port == 0) {
		    // Under this browser property the port is taken from startLocalPort, and on failure
		    // the catch below increments it and tries again. The loop has no upper bound: it ends
		    // only when a bind succeeds.
		    if((System.getProperty("browser", "")).equals("ActiveX Scripting Host"))
			sock = new DatagramSocket(startLocalPort);
		    else
			sock = new DatagramSocket();
		    local_port = sock.getLocalPort();
		} else {
		    sock = new DatagramSocket(local_port);
		}
		break;
	    } catch(SocketException e) {
		if(API.DEBUG) {
		    if(client == null)
			API.client.debugPrint(e.toString());
		    else
			client.debugPrint(e.toString());
		}
		// The static counter is shared by every session, so later sessions start probing from the
		// last port tried.
		if(local_port != 0)
		    throw new SnmpException(e.toString());
		startLocalPort++;
	    }
	}
	closeSocket = false;
	start();
    }

    /**
     * Set by close() so the receiver closes the socket and exits after its next packet, instead of
     * processing that packet.
     */
    boolean closeSocket = false;

/**
 * Close the session.  This routine will disconnect the socket in use by
 * sending a dummy message to the real message receiver and cause it to
 * shutdown the UDP connection.	 If for some reason this fails, the
 * message receiving thread will be destroyed.
 *<br>&nbsp;
 **/
    public void close() {
	// Remove session from the API session list.
	API.sessionList.removeElement(this);

	// The relay path has no socket to wake, so the thread is stopped directly.
	if (sasclient != null) {
	    // Close SAS Client session
	    stop();
	    sasclient.close();
	} else {
	    // Close final DatagramSocket.
	    closeSocket = true;
	    SnmpPDU pdu = new SnmpPDU(API);
	    // Try to send a 'dummy' SNMP Request to peer host
	    if(peername != null) {
		if(API.DEBUG) {
		    if(client == null)
			API.client.debugPrint("Sending get request to close socket.");
		    else
			client.debugPrint("Sending get request to close socket.");
		}
		try {
		    // The request is a GET for a fixed OID sent to the peer; any reply unblocks the
		    // receiver, which then sees closeSocket and shuts down.
		    pdu.command = -96;	// GET request
		    pdu.addNull(new SnmpOID(".1.3.6.1.2.1.1.1.0"));
		    send(pdu);
		} catch (Exception se) {
		}
	    }

	    // In some cases this thread won't stop by itself.
	    if(peername != null) {
		try {
		    // Waits for the peer's reply to arrive and end the receiver before the local fallback
		    // is tried.
		    sleep(2000);
		} catch (InterruptedException e) {}
	    }
	    if(snmpcallback != null) {
		snmpcallback.stop();
		snmpcallback = null;
	    }
	    // If the receiver has already exited, the loopback packet is not needed.
	    if(isAlive() == false)
		return;
	    // Try to send a 'dummy' SNMP Request to local host
	    if(API.DEBUG) {
		if(client == null)
		    API.client.debugPrint("Sending dummy loop PDU to close socket.");
		else
		    client.debugPrint("Sending dummy loop PDU to close socket.");
	    }
	    try {
		// The same PDU is sent to this session's own port on the local host, so the receiver's
		// receive() returns even if the peer did not answer.
		pdu.remotePort = sock.getLocalPort();
		pdu.address = InetAddress.getLocalHost();
		send(pdu);
	    } catch (Exception e) {
		// kill the receiver thread, and hope the socket gets closed.
		stop();
		System.err.println("Stopped session thread.  Close socket failed.");
	    }
	}
	// The session is removed again, which has no effect when it was already removed at the top of
	// close().
	API.sessionList.removeElement(this);
    }

/**
 * Send a non blocking PDU request to the destination host.
 * @param pdu	SnmpPDU Request to send to remote host.
 * @return int	RequestID of the message, used as a unique reference for
 * the PDU.
 **/
    public int send(SnmpPDU pdu) throws SnmpException {
	// Assign a request ID if needed.
	if(pdu.reqid == 0)
	    pdu.reqid = API.genReqID();

    	// Set remote IP address if needed.
	if(pdu.address == null) {
	    // Resolution order for the destination is pdu.address, then pdu.remoteHost, then the
	    // session peername. An exception is thrown only when all three are absent.
	    if(pdu.remoteHost == null && peername == null)
		throw(new SnmpException("No remote IP address specified."));
    		
	    if(pdu.remoteHost == null)
		pdu.remoteHost = peername;
	    // The relay sends by host name, so name resolution happens only for the local socket path.
	    if(sasclient == null) {
		try {
		    pdu.address = InetAddress.getByName(pdu.remoteHost);
		} catch (UnknownHostException ex) {
		    throw(new SnmpException("Session Remote Host Unknown."));
		}
	    }
	} else if(sasclient != null) {
	    // The relay needs a textual host, so an address given directly is converted to a string.
	    pdu.remoteHost = SnmpIpAddress.netbToString(pdu.address.getAddress());
	}

	// Set community name if needed.
	if(pdu.community == null)
	    pdu.community = community;

	// Set remote port if needed.
	if(remote_port == 0)
	    remote_port = API.SNMP_PORT;
	// A remote_port of zero means the API's SNMP port, and the value is stored back so later sends
	// use it.
	if(pdu.remotePort == 0)
	    pdu.remotePort = remote_port;

	// Encode and send out PDU.
	if(pdu.encode() == false) {
	    if(API.DEBUG)
		System.err.println("Unable to encode PDU.");
	    throw(new SnmpException("Unable to encode PDU."));
	}
	if(API.DEBUG) {
	    if(client == null)
		API.client.debugPrint("Sent Type:" + pdu.command + " Request ID:" + pdu.reqid + " to " + pdu.address + "  : " + pdu.remotePort + "\nDATA\n" + printOctets(pdu.data, pdu.data.length));
	    else
		client.debugPrint("Sent Type:" + pdu.command + " Request ID:" + pdu.reqid + " to " + pdu.address + "  : " + pdu.remotePort + "\nDATA\n" + printOctets(pdu.data, pdu.data.length));
	}

	// GET, GETNEXT and SET requests wait for a response.
	if( (pdu.command == -96) || (pdu.command == -95) || (pdu.command == -93) ) {
	    // Save clone of PDU in waiting for response Q.
	    SnmpPDU npdu = pdu.copy();
	    if(npdu == null)
		throw(new SnmpException("Cannot clone PDU"));
	    
	    // The request is queued before it is sent, so a fast reply cannot arrive before there is a
	    // queue entry to match it.
	    npdu.time_sent = System.currentTimeMillis();
	    npdu.time_expires = npdu.time_sent + timeout;
	    npdu.retries = retries;
	    enQ(requestList, npdu);
	    if(API.DEBUG) {
		if(client == null)
		    API.client.debugPrint("Placed PDU in request queue.");
		else
		    client.debugPrint("Placed PDU in request queue.");
	    }
	}

	// Send out PDU.
	try {
	    if(sasclient != null)
		sasclient.send(pdu.remoteHost, pdu.remotePort, pdu.data);
	    else
	    	sock.send(new DatagramPacket(pdu.data, pdu.data.length, pdu.address, pdu.remotePort));
	} catch (IOException ex) {
	    throw(new SnmpException("IO error sending PDU."));
	}
	return pdu.reqid;
    }

/**
 * Send a blocking PDU request to the destination host.
 * @param pdu	SnmpPDU Request to send to remote host.
 * @return SnmpPDU	SnmpPDU response to the request.
 * If timeout occurs, the SnmpPDU will be returned as null.
 **/
    public SnmpPDU syncSend(SnmpPDU pdu) throws SnmpException {
	// Loops until checkSyncResponse reports a response (greater than 0) or a timeout (-1). Each
	// pass waits for a queue change, so the loop does not spin.
	int	ret;
	// First assign a reqid for the pdu.
	send(pdu);

	java.util.Date start = new java.util.Date();
	while(true) {
	    // Check for response.
	    ret = checkSyncResponse(pdu.reqid);
	    if(ret == -1)
		return null;
	    if(ret > 0) {
		// Got response
		return(deQ(responseList, pdu.reqid));
	    }
	}
    }

    /**
     * Synchronized so the wait() releases the monitor. enQ and deQ call notifyAll, which wakes the
     * waiter whenever a queue changes.
     */
    synchronized int checkSyncResponse(int reqid) throws SnmpException {
	int resp[] = checkResponses();
	if(resp != null) {
	    for(int i=0; i<resp.length; i++) {
		if(reqid == resp[i]) {
		    return 1;
		}
	    }
	}
	// A timed-out request ID is removed from timeouts here, so each timeout is reported to only
	// one caller.
	if(checkTimeout(reqid))
	    return -1;
	try {
	    wait();
	} catch (InterruptedException ioe) {}
	return 0;
    }

/**
 * Send a GET operation request to the remote host.
 * @param oidString	SnmpOID String to request in dotted format or name
 * @return SnmpVar	SnmpVar value returned in a varbind.
 **/
    public SnmpVar get(String oidString) throws SnmpException {
	SnmpOID oid = new SnmpOID(oidString, API);
	if(oid.toValue() == null)
	    throw(new SnmpException("Invalid OID String: " + oidString));
	return snmpRequest((byte) -96, oid, null);
    }

/**
 * Send a GET operation request to the remote host.
 * @param oid	SnmpOID value to request.
 * @return SnmpVar	SnmpVar value returned in a varbind.
 **/
    public SnmpVar get(SnmpOID oid) throws SnmpException	{
	return snmpRequest((byte) -96, oid, null);
    }

/**
 * Send a GETNEXT operation request to the remote host.
 * @param oidString	SnmpOID String to request in dotted format or name
 * @return SnmpVar	SnmpVar value returned in a varbind.
 **/
    public SnmpVar getnext(String oidString) throws SnmpException {
	SnmpOID oid = new SnmpOID(oidString, API);
	if(oid.toValue() == null)
	    throw(new SnmpException("Invalid OID String: " + oidString));
	return snmpRequest((byte) -95, oid, null);
    }

/**
 * Send a GETNEXT operation request to the remote host.
 * @param oid	SnmpOID value to request.
 * @return SnmpVar	SnmpVar value returned in a varbind.
 **/
    public SnmpVar getnext(SnmpOID oid) throws SnmpException {
	return snmpRequest((byte) -95, oid, null);
    }

/**
 * Send a SET operation request to the remote host.
 * @param oidString	SnmpOID String to request in dotted format or name
 * @param setString	String value to set for oid.
 * @return SnmpVar	SnmpVar value returned in a varbind.
 **/
    public SnmpVar set(String oidString, String setString) throws SnmpException {

	SnmpOID oid = new SnmpOID(oidString, API);
	if(oid.toValue() == null)
	    throw(new SnmpException("Invalid OID String: " + oidString));
	// Converting the string value needs the MIB node's syntax, so sets by string work only for
	// OIDs that resolve to a leaf with a syntax.
	if(oid.node == null) {
	    throw(new SnmpException("No MIB node for OID. Cannot convert set value string to SnmpVar"));
	}
	if(oid.node.syntax == null)
	    throw(new SnmpException("Not leaf node. Cannot perform set operation"));
	SnmpVar var = oid.node.syntax.createVariable(setString);
	return snmpRequest((byte) -93, oid, var);
    }

/**
 * Send a SET operation request to the remote host.
 * @param oid	SnmpOID value to set.
 * @param var	SnmpVar to set for oid.
 * @return SnmpVar	SnmpVar value returned in a varbind.
 **/
    public SnmpVar set(SnmpOID oid, SnmpVar var) throws SnmpException {
	return snmpRequest((byte) -93, oid, var);
    }

    SnmpVar snmpRequest(byte request, SnmpOID oid, SnmpVar setValue)
	throws SnmpException {
	
	SnmpPDU pdu;
	pdu = new SnmpPDU(API);
	pdu.command = request;
	// A SET carries the value in its varbind, while GET and GETNEXT send the OID with a null
	// value.
	if(request == -93) {	// SET request
	    SnmpVarBind varbind = new SnmpVarBind();
	    varbind.oid = oid;
	    varbind.variable = setValue;
	    pdu.variables.addElement(varbind);
	} else {
	    pdu.addNull(oid);
	}

	pdu = syncSend(pdu);
	// A null result means the request timed out. Errors reported by the agent are thrown as
	// exceptions instead.
	if(pdu == null)
	    return null;
	if(pdu.errstat != 0)
	    throw(new SnmpException(SnmpException.exceptionString((byte)pdu.errstat)));
	try {
	    // Only the first varbind is returned. A response with no varbinds yields null.
	    return (((SnmpVarBind)pdu.variables.firstElement()).variable);
	} catch (NoSuchElementException ne) {}
	return null;
    }

/**
 * Blocking call to receive a given PDU from this session.
 * @param reqid	RequestID of PDU to receive.
 * @return SnmpPDU	SnmpPDU response.
 **/
    public SnmpPDU receive(int reqid) {
	// Sleep to give rec. Thread a chance.
	yield();
	// Does not block: if no response with this ID has arrived yet, null is returned.
	return(deQ(responseList, reqid));
    }

/**
 * Check if the request ID timed out and retries expired.
 * @param reqid	RequestID to check.
 * @return boolean	True if 'reqid' retries have expired.
 **/
    public boolean checkTimeout(int reqid) {
	for(Enumeration e=timeouts.elements(); e.hasMoreElements() ;) {
	    Integer failID;
	    if(reqid == (failID = ((Integer)e.nextElement())).intValue()) {
		timeouts.removeElement(failID);
		return true;
	    }
	}
	return false;
    }

/**
 * Retreive an array of request IDs representing PDUs received from
 * an asynchronous call.
 * @return int[] Array of request IDs waiting for a receive() call.
 **/
    public synchronized int[] checkResponses() {

	int j = responseList.size();
	if(j == 0)
	    return null;
	int res[] = new int[j];
	for(int i=0; i<res.length; i++)
	    res[i] = ((SnmpPDU)responseList.elementAt(i)).reqid;
	return res;
    }

    synchronized void enQ(Vector v, SnmpPDU pdu) {
	v.addElement(pdu);
	notifyAll();
    }

    synchronized SnmpPDU deQ(Vector v, int reqid) {
	if(v == null)
	    return null;
	for(Enumeration e=v.elements(); e.hasMoreElements() ;) {
	    SnmpPDU pdu = ((SnmpPDU)e.nextElement());
	    // A reqid of 0 matches any entry, so deQ(v, 0) removes the oldest entry.
	    if((reqid == 0) || (pdu.reqid == reqid)) {
		v.removeElement(pdu);
		notifyAll();
		return pdu;
	    }
	}
	return null;
    }

    /**
     * Called with the monitor held. Removing elements while iterating over the Vector can make the
     * Enumeration skip the element that follows a removed one.
     */
    synchronized void monitorRequests() {
	java.util.Date d = new java.util.Date();

	// First check on requests and timeouts.
	for(Enumeration e=requestList.elements(); e.hasMoreElements() ;) {
	    SnmpPDU pdu = ((SnmpPDU)e.nextElement());
	    // A request that has run out of retries is dequeued, reported through callback with a null
	    // PDU, and its ID is recorded in timeouts.
	    if(d.getTime() > pdu.time_expires) {
		// resend or give up?
		if(pdu.retries <= 0) {
		    deQ(requestList, pdu.reqid);
		    // send error timeout packet
		    if(client == null) {
			// The callback is skipped when API.client is the SnmpAPI itself.
			if(API.client != null && !(API.client instanceof SnmpAPI)) {
			    if(CALLBACK_THREAD) {
				if(snmpcallback == null) {
				    snmpcallback = new SnmpCallback();
				    snmpcallback.start();
				}
				snmpcallback.enQ(API.client, this, null, pdu.reqid);
			    } else
				API.client.callback(this, null, pdu.reqid);
			}
		    } else {
			if(CALLBACK_THREAD) {
			    if(snmpcallback == null) {
				snmpcallback = new SnmpCallback();
				snmpcallback.start();
			    }
			    snmpcallback.enQ(client, this, null, pdu.reqid);
			} else
			    client.callback(this, null, pdu.reqid);
		    }
		    // The timeouts list is capped at TIMEOUT_QUEUE_SIZE (50), and the oldest ID is dropped
		    // first.
		    if(timeouts.size() >= TIMEOUT_QUEUE_SIZE)
			timeouts.removeElementAt(0);
		    timeouts.addElement(new Integer(pdu.reqid));
		    if(API.DEBUG) {
			String remhst = pdu.remoteHost;
			if(remhst == null)
			    remhst = pdu.address.toString();
			if(client == null)
			    API.client.debugPrint("Timed out: no more retries to " + remhst + "  : " + pdu.remotePort + "  ReqID: " + pdu.reqid);
			else
			    client.debugPrint("Timed out: no more retries to " + remhst + "  : " + pdu.remotePort + "  ReqID: " + pdu.reqid);
		    }
		} else {
		    // resend
		    pdu.retries--;
		    try {
			if(sasclient != null)
			    sasclient.send(pdu.remoteHost, pdu.remotePort, pdu.data);
			else
			    sock.send(new DatagramPacket(pdu.data, pdu.data.length, pdu.address, pdu.remotePort));
		    } catch (IOException ex) {
			if(sasclient != null)
			    System.err.println("IO error resending to " + pdu.remoteHost + "  : " + Integer.toString(pdu.remotePort));
			else
			    System.err.println("IO error resending to " + pdu.address.toString() + "  : " + Integer.toString(pdu.remotePort));
		    }
		    if(API.DEBUG) {
			if(client == null)
			    API.client.debugPrint("Timed out: Resent to " + pdu.address.toString() + "  : " + pdu.remotePort + "  ReqID: " + pdu.reqid);
			else
			    client.debugPrint("Timed out: Resent to " + pdu.address.toString() + "  : " + pdu.remotePort + "  ReqID: " + pdu.reqid);
		    }
    	    			
		    // The timeout interval doubles on each resend. With a timeout of 5000 ms and 2
		    // retries, the waits are 5000, 10000 and 20000 ms.
		    long j = pdu.time_expires - pdu.time_sent;
		    pdu.time_sent = d.getTime();
		    pdu.time_expires = pdu.time_sent + 2*j;
		}
	    }
	}

	// Now check if response queue is too big.
	int rnum = responseList.size() - RESP_QUEUE_SIZE;
	for(int i=0; i<rnum; i++) {
	    SnmpPDU pdu = deQ(responseList, 0);
	    if(timeouts.size() >= TIMEOUT_QUEUE_SIZE)
		timeouts.removeElementAt(0);
	    timeouts.addElement(new Integer(pdu.reqid));
	    if(API.DEBUG) {
		if(client == null)
		    API.client.debugPrint("Resp Queue full: bumped reqid " + pdu.reqid);
		else
		    client.debugPrint("Resp Queue full: bumped reqid " + pdu.reqid);
	    }
	}
    }

    Vector requestList = new Vector();
    Vector responseList = new Vector();
    Vector timeouts = new Vector();
    int RESP_QUEUE_SIZE = 100;
    int TIMEOUT_QUEUE_SIZE = 50;
    SnmpCallback snmpcallback = null;
    private SnmpAPI API;
    private DatagramSocket sock;
    private InetAddress address;

    private void receiver() {

	if(API.DEBUG) {
	    if(client == null)
		API.client.debugPrint("Starting Receiver on this session");
	    else
		client.debugPrint("Starting Receiver on this session");
	}

	// One 8000-byte buffer is reused for every datagram. Datagrams larger than this are truncated.
	byte[] data = new byte[8000];
	while(true) {
	    // Check to make sure socket is alive
	    if(sock == null && sasclient == null) {
		yield();
		continue;
	    }
	    // Create lightweight datagram to receive message.
	    DatagramPacket packet = new DatagramPacket(data, data.length);
	    try {
		if(sasclient != null)
		    sasclient.receive();
		else
		    sock.receive(packet);
	    } catch (IOException ex) {
		// An IO error ends the receiver when using the relay or when closing. Otherwise the error
		// is ignored and receiving resumes.
		if(sasclient != null || closeSocket) {
		    System.err.println("Receive error: Aborting session receiver");
		    stop();
		    return;
		}
		continue;
	    } catch (SnmpException se) {
		System.out.println("Receive error: Ignoring the Received message and starting receiver again");
		continue;
	    }
	    // The packet that woke the receiver during close is discarded without being decoded.
	    if(closeSocket == true) {
		sock.close();
		if(API.DEBUG) {
		    if(client == null)
			API.client.debugPrint("Closed socket and stopping SnmpSession Receiver.");
		    else
			client.debugPrint("Closed socket and stopping SnmpSession Receiver.");
		}
		stop();
		return;
	    }
	    // We have received a packet, instantiate a PDU
	    // and send it out to the client
	    int packetLength = 0;
	    java.util.Date d = new java.util.Date();
	    SnmpPDU	pdu = new SnmpPDU(API);
	    pdu.time_received = d.getTime();	// Time pdu received

	    if(sasclient != null) {
		pdu.data = sasclient.data;
		pdu.remoteHost = sasclient.remoteHost;
		pdu.remotePort = sasclient.port;
		packetLength = sasclient.data.length;
	    } else {
	    	// getData returns the shared receive buffer, so pdu.data is overwritten by the next
	    	// packet. packetLength bounds the valid bytes.
	    	pdu.data = packet.getData();
		pdu.address = packet.getAddress();
		pdu.remotePort = packet.getPort();
	        pdu.remoteHost = SnmpIpAddress.netbToString(pdu.address.getAddress());
		packetLength = packet.getLength();
	    }

	    if(API.DEBUG) {
		String ss = printOctets(pdu.data, packetLength);
		if(client == null)
		    API.client.debugPrint("Packet from: " + pdu.remoteHost + "  : " + pdu.remotePort + "\n" + "DATA:\n" + ss + "\n");
		else
		    client.debugPrint("Packet from: " + pdu.remoteHost + "  : " + pdu.remotePort + "\n" + "DATA:\n" + ss + "\n");
	    }

	    try {
		pdu.decode();
	    } catch (SnmpException ex) {
		String s = printOctets(pdu.data, packetLength);
		System.err.println("Error decoding Packet: " + ex);
		System.err.println("Packet from: " + pdu.remoteHost + "  : " + pdu.remotePort + "\n" + "DATA:\n" + s + "\n");
		continue;
	    }

	    if(API.DEBUG) {
		if(client == null)
		    API.client.debugPrint("Packet ReqID: " + pdu.reqid);
		else
		    client.debugPrint("Packet ReqID: " + pdu.reqid);
	    }
	    // Basic community authentication of the received PDU.
	    if(community != null) {
		if(client == null) {
		    if(API.client != null && API.client.authenticate(pdu, community) == false) {
			API.client.debugPrint("Authentication failure: Our Community: " + community + ", Received: " + pdu.community);
			continue;
		    }
		} else {
		    if(client.authenticate(pdu, community) == false) {
			client.debugPrint("Authentication failure: Our Community: " + community + ", Received: " + pdu.community);
			continue;
		    }
		}
	    }

	    // A matching response removes its request from requestList, which stops retransmission.
	    SnmpPDU req_pdu = deQ(requestList, pdu.reqid);
	    if(req_pdu != null)
		pdu.time_sent = req_pdu.time_sent;
	    if(client == null) {
		if(API.client != null && !(API.client instanceof SnmpAPI)) {
		    if(CALLBACK_THREAD) {
			if(snmpcallback == null) {
			    snmpcallback = new SnmpCallback();
			    snmpcallback.start();
			}
			snmpcallback.enQ(API.client, this, pdu, pdu.reqid);
			// With a callback thread, the PDU is handed off and never added to responseList. A
			// direct callback keeps the PDU out of the list only when it returns true.
			continue;
		    } else {
			if(API.client.callback(this, pdu, pdu.reqid) == true)
			    continue;
		    }
		}
	    } else {
		if(CALLBACK_THREAD) {
		    if(snmpcallback == null) {
			snmpcallback = new SnmpCallback();
			snmpcallback.start();
		    }
		    snmpcallback.enQ(client, this, pdu, pdu.reqid);
		    continue;
		} else {
		    if(client.callback(this, pdu, pdu.reqid) == true)
			continue;
		}
	    }
	    // Responses not taken by a callback stay here for receive(), syncSend() or
	    // checkResponses().
	    enQ(responseList, pdu);
	}
    }

    String printOctets(byte[] data, int length) {
	StringBuffer	s = new StringBuffer();
	int j = 0, line = 20;
	// The length is clamped to the array size, and bytes are printed as two-digit hex, 20 per
	// line.
	if(data.length < length)
	    length = data.length;
	for(int i=0; i<length; i++) {
	    if(j++ > (line-1)) {
		j = 1;
		s.append("\n");
	    }
	    String bs = Integer.toString(ASNTypes.byteToInt(data[i]), 16);
	    if(bs.length() < 2)
		bs = "0" + bs;
	    s.append(bs + " ");
	}
	return(s.toString());
    }
}
