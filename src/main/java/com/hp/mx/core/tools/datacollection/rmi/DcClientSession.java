/*
 * Client-side half of a data collection session. It keeps a running transaction counter, seeded by
 * whoever creates it, and wraps each ID together with the inherited session and user IDs in a new
 * DcTransaction.
 */
package com.hp.mx.core.tools.datacollection.rmi;

import com.hp.mx.core.objectmodel.MxObjectID;
import com.hp.mx.core.tools.datacollection.DcGlobals;
import com.hp.mx.exceptions.MxFailedAuthenticationException;
import com.hp.mx.utilities.DebugSubsystem;

public class DcClientSession extends DcSession {
    /**
     * Standard debug subsystem
     */
    public static DebugSubsystem dbg = DcGlobals.roDebug;

    /**
     * Next ID to hand out. It starts at the constructor's initialTransactionID and each
     * getNextTransaction call advances it by one.
     */
    private long        myNextTransactionID;
    private byte[]      mySig;

    DcClientSession(MxObjectID userID, long sessionID, long initialTransactionID) throws MxFailedAuthenticationException {
        super(userID, sessionID);

        final String METHOD_NAME = "DcClientSession(MxObjectID,long,long)";

        dbg.enter(METHOD_NAME);

        myNextTransactionID = initialTransactionID;

        dbg.exit(METHOD_NAME);
    }

    /**
     * @return a new transaction carrying the next transaction ID of this session
     */
    public synchronized DcTransaction getNextTransaction()
                                    throws MxFailedAuthenticationException
    {
        final String        METHOD_NAME = "getNextTransaction()";

        dbg.enter(METHOD_NAME);

        // The transaction takes the current ID before the increment, so a session seeded with 500
        // issues 500, then 501. The method is synchronized, so two callers cannot receive the same
        // ID.
        DcTransaction nextTransaction = new DcTransaction(myNextTransactionID, getSessionID(), getUserID());

        myNextTransactionID++;

        dbg.exit(METHOD_NAME);

        return nextTransaction;
    }
}
