package com.hp.mx.core.tools.datacollection.rmi;

import com.hp.mx.core.objectmodel.MxObjectID;
import com.hp.mx.core.tools.datacollection.DcGlobals;
import com.hp.mx.exceptions.MxFailedAuthenticationException;
import com.hp.mx.utilities.DebugSubsystem;

import java.io.Serializable;

/**
 * DcTransaction stores information for a single user session to the datacolllection RO.
 * This allows the server to associate each incoming transaction with an authenticated user.
 * Contains:
 * - sessionID
 * - transactionID
 *
 */
public class DcTransaction implements Serializable {
    
    protected long                    mySessionID;
    protected long                    myTransactionID;
    protected MxObjectID              mySessionUserID;
    /**
     * Transient, so a deserialized copy always arrives unverified and must be verified again on
     * the receiving side.
     */
    transient boolean                 myVerified;
    
    public static DebugSubsystem dbg = DcGlobals.roDebug;

    /**
     * Constructor
     * Creates a non-functioning transaction for the default user
     */
    DcTransaction(){
        // The default transaction has IDs 0 and no user; toString() on it throws because the user
        // ID is null.
        mySessionID = 0;
        myTransactionID = 0;
        mySessionUserID = null;
        return;
    }

    /**
     * Constructor
     * Creates a transaction.
     */
    DcTransaction(long transactionID,
                    long sessionID,
                    MxObjectID userID) 
    throws MxFailedAuthenticationException {
        final String METHOD_NAME = "DcTransaction(long,long,MxObjectID)";
        dbg.enter(METHOD_NAME);
        mySessionID = sessionID;
        myTransactionID = transactionID;
        mySessionUserID = userID;
        // Only the two IDs are logged; the user ID is not written to the message.
        dbg.fine("Session ID: " + mySessionID + " Transaction ID: " + myTransactionID + " Session user name: ");
        dbg.exit(METHOD_NAME);
        return;
    }

    
    /** 
     * Gets the identifying ID of the authenticated session
     * 
     * @return long The numeric ID of the authenticated session.
     */
    public long getSessionID() {
        return mySessionID;
    }

    /** 
     * Gets the identifying ID of this transaction
     * 
     * @return long The numeric ID of this transaction.
     */
    public long getTransactionID() {
        return myTransactionID;
    }

    /**
     * Gets the User associated with the session that this transaction
     * is made through
     * 
     * @return MxObjectID The User which this session is associated with.
     */
    public MxObjectID getSessionUserID() {
        return mySessionUserID;
    }
    
    /**
     * True if this transaction is fully verified (against all necessary
     * security entities).
     * 
     * @return boolean True if this transaction is fully verified.
     */
    public boolean isVerified() {
        return myVerified;
    }
    
    /**
     * Set the Verified status of this transaction.
     */
    void setVerified(boolean verified) {
        myVerified = verified;
    }

    /**
     * Returns a string description of object
     * 
     * @return a string representation of this object.
     */
    public String toString() {
        // Requires a non-null session user ID, so this throws on an instance made by the
        // no-argument constructor.
        return getClass().getName()+"["+mySessionID+
                                      ":"+myTransactionID+
                                      ":"+mySessionUserID.getObjectName()+
                                      ":"+myVerified+"]";
    }
    
    /**
     * Checks to see if two DcTransactions are equivalent (based on their IDs)
     * 
     * @return boolean True if both session and transaction IDs match.
     */
    public boolean equals(Object obj) {
        // Equality uses only the session and transaction IDs; the user ID and the verified flag
        // are ignored, so two transactions for different users with equal IDs compare equal.
        boolean result = false;
        if (this == obj)
            return true;
        if (null != obj) {
            if (obj instanceof DcTransaction) {
                DcTransaction otherTrans = (DcTransaction) obj;
                if ((mySessionID == otherTrans.mySessionID) &&
                    (myTransactionID == otherTrans.myTransactionID)) {
                    result = true;
                }
            }
        }
        return result;
    }
    
    /** 
     * Computes hashcode from ID attributes
     * 
     * @return integer hashcode value
     */
    public int hashCode() {
        // Folds each 64-bit ID to 32 bits by XOR of its low and high halves, then XORs the two
        // results, keeping hashCode consistent with equals. Example: session 0x100000002 gives 2 ^
        // 1 = 3.
        int hashcode = (int)mySessionID;
        // Arithmetic shift, so a negative ID contributes all ones in its upper half.
        long upperBits = mySessionID >> 32;
        int tmp = (int)upperBits;
        hashcode = hashcode ^ tmp;
        tmp = (int)myTransactionID;
        hashcode = hashcode ^ tmp;
        upperBits = myTransactionID >> 32;
        tmp = (int)upperBits;
        hashcode = hashcode ^ tmp;
        return hashcode;
    }


}
