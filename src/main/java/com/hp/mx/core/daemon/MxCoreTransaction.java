package com.hp.mx.core.daemon;

import com.hp.mx.core.objectmodel.MxInvalidObjectNameException;
import com.hp.mx.core.objectmodel.MxObjectID;
import com.hp.mx.core.subjects.usermanager.MxUserName;
import com.hp.mx.exceptions.MxFailedAuthenticationException;
import com.hp.mx.utilities.debug.MxTracer;

/**
 *    A MxCoreTransaction is used for transactions that are not linked to 
 *    a MxClientSession. Its session ID is 0, its transaction ID is taken
 *    from a static counter, and it is always treated as verified.
 **/
public class MxCoreTransaction extends MxTransaction {

    private static final String TRACER_NAME = "MxCoreTransaction";
    private static final MxTracer DEBUG = new MxTracer(MxCoreTransaction.class);

    /**
     * Static and shared by every core transaction in the JVM; it is incremented under the class
     * lock, so concurrent constructors produce distinct IDs.
     */
    private static long myCoreTransactionID = 0;
    private static MxObjectID defaultadminID = null;
     
    /**
     * Creates a core transaction for the given user.
     */

     public MxCoreTransaction(MxObjectID userID)
     {
         String METHOD_NAME = "MxCoreTransaction(MxObjectID)"; 
         DEBUG.enter(METHOD_NAME);
         // Session ID 0 marks a transaction that belongs to no client session.
         mySessionID = 0;
         synchronized (MxCoreTransaction.class) {
             myTransactionID = ++myCoreTransactionID;
         }
         mySessionUserID = userID;
         // Core transactions are marked verified at creation, and verify() is a no-op, so no
         // session lookup or authentication is done for them.
         setVerified(true);
         // Calls getObjectName on userID, so a null userID fails here with NullPointerException.
         DEBUG.log("Session ID: " + mySessionID + " Transaction ID: " + myTransactionID +
                 " Session user name: " + mySessionUserID.getObjectName()
              );
         DEBUG.exit(METHOD_NAME);
     }

     /**
     * Creates a core transaction for the default admin user.
     */

     public MxCoreTransaction()
     {
         String METHOD_NAME = "MxCoreTransaction(MxObjectID)"; 
         DEBUG.enter(METHOD_NAME);
         
         /* just create it once and once only */
         synchronized("MxCoreTransaction") {
            if (defaultadminID == null) {
                try {
                    // If construction throws, defaultadminID stays null and the next call tries
                    // again; the user ID assigned below would then be null and the debug line
                    // would fail.
                    defaultadminID=new MxObjectID(new MxUserName("mxadmin"));
                } catch (MxInvalidObjectNameException exc) {
                 // ignored; the name is a constant
                }
            }
         }
         mySessionID = 0;
         // The counter is incremented under the class lock, so IDs from concurrent
         // constructors are unique.
         synchronized (MxCoreTransaction.class) {
             myTransactionID = ++myCoreTransactionID;
         }
         mySessionUserID = defaultadminID;
         setVerified(true);
         // The message is built only when level 15 is enabled; the other constructor logs
         // unconditionally.
         if (DEBUG.check(15))
               DEBUG.fine("Session ID: " + mySessionID + " Transaction ID: " + myTransactionID +
                       " Session user name: " + mySessionUserID.getObjectName()
               );
         DEBUG.exit(METHOD_NAME);
     }

    /*
     * No authentication is required for core transactions.
     */
    public void verify() throws MxFailedAuthenticationException {
        
    }
}
