/*
 * Delivers queued SNMP responses and timeouts to client callbacks on its own thread. enQ stores a
 * copy of each PDU together with its client, session and request id, then wakes run, which handles
 * the entries in arrival order. A null PDU marks a timeout and is never put on the session's
 * response list.
 */
package advent.Snmp;

import java.util.Vector;

class SnmpCallback extends Thread
{
	Vector responses = new Vector();		// Vector of CallbackArgs

	class CallbackArgs
	{
		SnmpClient client;
		SnmpSession session;
		SnmpPDU pdu;
		int reqid;

		public CallbackArgs(SnmpClient cli, SnmpSession sess, SnmpPDU pd, int req)
		{
			client = cli;
			session = sess;
			pdu = pd;
			reqid = req;
		}
	}

	public SnmpCallback() {}

	synchronized void enQ(SnmpClient client, SnmpSession session, SnmpPDU pdu, int reqid)
	{
		CallbackArgs callargs;

		if(pdu != null)
		    callargs = new CallbackArgs(client, session, pdu.copy(), reqid);
		else
		    callargs = new CallbackArgs(client, session, null, reqid);

		responses.addElement(callargs);
		notifyAll();
	}

	public synchronized void run()
	{
		for(;;)
		{
			while(!responses.isEmpty())
			{
				CallbackArgs callargs = (CallbackArgs)responses.firstElement();

				if(!callargs.client.callback(callargs.session, callargs.pdu, callargs.reqid))
					// callback should handle response or enqueue
					if(callargs.pdu != null)					// no timeout
	    					callargs.session.enQ(callargs.session.responseList, callargs.pdu);

				responses.removeElement(callargs);
			}
			// run keeps the monitor while callbacks execute, so callers of enQ block until wait
			// releases it.
			try { wait(); } catch(InterruptedException ex) {}	// Wait for a notify
		}
	}
}
