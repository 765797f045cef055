package com.hp.mx.core.tools.datacollection.rmi;

import com.hp.mx.core.objectmodel.MxObjectID;
import com.hp.mx.core.tools.datacollection.DcGlobals;
import com.hp.mx.exceptions.MxFailedAuthenticationException;
import com.hp.mx.utilities.DebugSubsystem;

/**
 * <p>This class should be used by the Core when interacting with Data Collection.</p>
 * 
 * <p> The benefit is that clients see a different DcCore constructor, and thus are not able to
 * use it. </p>
 *
 */
public class DcCoreTransaction extends DcTransaction {
    /**
     * Standard debug subsystem.
     */
    public static DebugSubsystem dbg = DcGlobals.roDebug;

    /**
     * Shared by all core transactions in the process and guarded by the class lock.
     */
    private static long myCoreTransactionID = 0;

    public DcCoreTransaction(MxObjectID userID) {
        final String METHOD_NAME = "DcCoreTransaction(MxObjectID)";

        dbg.enter(METHOD_NAME);

        // Core transactions use session 0, mark themselves verified, and override verify() to do
        // nothing.
        mySessionID = 0;
        synchronized (DcCoreTransaction.class) {
            // Pre-increment makes the first core transaction ID 1.
            myTransactionID = ++myCoreTransactionID;
        }
        mySessionUserID = userID;
        setVerified(true);

        dbg.fine("Session ID: " + mySessionID +
           " Transaction ID: " + myTransactionID +
           " Session user name: " + mySessionUserID.getObjectName()
        );

        dbg.exit(METHOD_NAME);
    }

    public void verify() throws MxFailedAuthenticationException { }
}
