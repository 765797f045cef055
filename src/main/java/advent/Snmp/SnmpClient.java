package advent.Snmp;

/**
 * Receiver of an SnmpSession's traffic: the session hands it every
 * received PDU and every timeout, asks it to check the community of each
 * received PDU, and sends it its debug output. SnmpAPI is the default
 * client; a session's own client takes precedence.
 */
public interface SnmpClient
{
	/**
	 * Called for each received PDU and for each request whose retries
	 * ran out.
	 * @param session The session that received the PDU.
	 * @param pdu The received PDU, or null on a timeout.
	 * @param requestID Request ID of the PDU or of the timed-out request.
	 * @return true if the PDU was handled; false has the session enqueue
	 * it in its response list.
	 */
	boolean callback(SnmpSession session, SnmpPDU pdu, int requestID);

	/**
	 * Checks the community of a received PDU.
	 * @return false to drop the PDU.
	 */
	boolean authenticate(SnmpPDU pdu, String community);

	/**
	 * Receives the session's debug output.
	 */
	void debugPrint(String debugOutput);
}
