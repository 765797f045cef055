package com.hp.mx.core.tools.datacollection.rmi;

import com.hp.mx.core.objectmodel.MxObjectID;
import com.hp.mx.core.tools.datacollection.DcGlobals;
import com.hp.mx.core.tools.datacollection.exception.DcInvalidTransactionException;
import com.hp.mx.exceptions.MxFailedAuthenticationException;
import com.hp.mx.utilities.DebugSubsystem;
import com.hp.mx.utilities.XERand;

import java.util.HashSet;

/**
 * Server side of a data collection session. Tracks idle time and the
 * transaction IDs already used in this session.
 */
public class DcServerSession extends DcSession {
    /**
     * Standard debug subsystem
     */
    public static DebugSubsystem dbg = DcGlobals.roDebug;

    private long            myLastTransactionTime;

    /**
     * Every accepted ID stays here for the life of the session, so a repeat is rejected however
     * late it arrives.
     */
    private HashSet        myTransactionIDSet = new HashSet(100);
    /**
     * Floor set by getClientSession. Until then it is 0, so only negative IDs fall below it.
     */
    private long        myMinimumTransactionID;

    DcServerSession(MxObjectID userID, long sessionID) {
        super(userID, sessionID);

        final String METHOD_NAME = "DcServerSession(MxObjectID,long)";

        dbg.enter(METHOD_NAME);

        myLastTransactionTime = System.currentTimeMillis();

        dbg.exit(METHOD_NAME);
    }

    /**
     * Times are in milliseconds, and idle time equal to the limit is not expired. Last use 10000,
     * now 40000, limit 30000: idle is 30000, so not expired.
     */
    public boolean isExpired(long maxIdleTime) {
        final String METHOD_NAME = "isExpired(long)";

        dbg.enter(METHOD_NAME);

        boolean returnVal = false;
        long currentTime = System.currentTimeMillis();
        long idleTime = currentTime - myLastTransactionTime;
        if (idleTime > maxIdleTime) {
            returnVal = true;
        }

        dbg.exit(METHOD_NAME);

        return returnVal;
    }

    public void updateLastTransactionTime() {
        final String METHOD_NAME = "updateLastTransactionTime()";

        dbg.enter(METHOD_NAME);

        myLastTransactionTime = System.currentTimeMillis();

        dbg.exit(METHOD_NAME);
    }

    /**
     * Creates the client side counterpart of this session, starting at a random
     * transaction ID that also becomes the lowest ID accepted by this session.
     *
     * @return the client session
     * @throws MxFailedAuthenticationException
     */
    public DcClientSession getClientSession()
                        throws MxFailedAuthenticationException
    {
        final String METHOD_NAME = "getClientSession()";

        dbg.enter(METHOD_NAME);

        // This value is both the client's first ID and the new floor, so IDs below it are rejected
        // even if they were never used.
        int transactionID = Math.abs(XERand.getNextRandInt());
        DcClientSession clientSession =
            new DcClientSession(getUserID(), getSessionID(), transactionID);

        myMinimumTransactionID = transactionID;

        dbg.exit(METHOD_NAME);

        return clientSession;
    }

    /**
     * <p>This method is used to check if the transaction ID given by the user is valid.</p>
     *
     * <p>This method will verify the transaction ID and make sure a transaction with
     * that ID hasn't happened before.</p>
     *
     * @param transaction   The current transaction that needs to be checked.
     * @throws DcInvalidTransactionException Thrown if transaction ID is not valid.
     */
    public void verifyTransactionID(DcTransaction transaction)
                            throws DcInvalidTransactionException {
        final String METHOD_NAME = "verifyTransactionID(DcTransaction)";

        dbg.enter(METHOD_NAME);

        long transactionID = transaction.getTransactionID();
        // Rejected when below the floor, or when already used. With floor 500: 499 fails, 500
        // passes, and 500 again fails.
        if ((transactionID < myMinimumTransactionID)) {
            DcInvalidTransactionException e =
                new DcInvalidTransactionException(
                    5,
                    String.valueOf(transactionID)
                );
            throw e;
        } else {
            Long transactionIDObject = new Long(transactionID);
            if (myTransactionIDSet.contains(transactionIDObject)) {
                /* A transaction with the same ID has been tried before */
                DcInvalidTransactionException e =
                    new DcInvalidTransactionException(
                        4,
                        transactionIDObject.toString()
                    );
                throw e;
            } else {
                // Recorded only after both checks pass.
                myTransactionIDSet.add(transactionIDObject);
            }
        }

        dbg.exit(METHOD_NAME);
    }
}
