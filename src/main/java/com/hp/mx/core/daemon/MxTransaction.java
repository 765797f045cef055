package com.hp.mx.core.daemon;

import com.hp.mx.core.objectmodel.MxObjectID;
import com.hp.mx.core.subjects.MxSubjectPrivilege;
import com.hp.mx.exceptions.MxFailedAuthenticationException;
import com.hp.mx.utilities.debug.MxTracer;

import java.io.Serializable;
import java.util.Locale;

/**
 * Provides a container that represents a single instance of an transaction with
 * the server.
 */
public class MxTransaction implements Serializable {
    /** The tracer-compatible name of this class */
    private static final String TRACER_NAME = "MxTransaction";

    /** The debugging diagnostic interface. */
    private static final MxTracer DEBUG =
        new MxTracer(MxTransaction.class);

    /** The ID of the session for DRIFT.  A single session can have only one
     *  thread making calls on it at a time. */
    protected long mySessionID;

    /** An ID value that specifies a single transaction within a session.
     *  If different sessions have the same transaction ID, they are still
     *  fundamentally different. */
    protected long myTransactionID;

    /** Send along this session information. */
    protected MxObjectID mySessionUserID;

    /** The signature of this transaction. */
    private byte[] mySig;

    /** true if this transaction has been verified */
    transient boolean myVerified = false;

	/** The locale of the client invoking the call on the Server */
	private Locale myLocale;

	/**
	 * Not used by equals or hashCode, so setting it never changes how transactions compare.
	 */
	private MxSubjectPrivilege overideSubjPriv = null;

    /**
     * Constructs a transaction with a zero ID.
     */
    MxTransaction() {
        mySessionID = 0;
        myTransactionID = 0;
        mySessionUserID = null;
        // Only this constructor sets the locale; the other one leaves it null until setLocale is
        // called.
        myLocale = Locale.getDefault();
    }

    /**
     * Constructs a transaction with the given IDs; it is verified when the
     * session manager first checks it against its session.
     *
     * @param transactionID The ID of the transaction.
     * @param sessionID The ID of the session.
     * @param userID The ID of the session user.
     * @param signTransaction True if the transaction should be signed.
     * @exception MxFailedAuthenticationException If the transaction could
     * not be authenticated.
     */
    MxTransaction(
        long transactionID,
        long sessionID,
        MxObjectID userID,
        boolean signTransaction)
        throws MxFailedAuthenticationException {
        final String METHOD_NAME =
            "MxTransaction(long,long,MxObjectID)";

        DEBUG.enter(METHOD_NAME);

        mySessionID = sessionID;
        myTransactionID = transactionID;
        mySessionUserID = userID;
        // The signTransaction argument is not consulted; the transaction stays unverified until
        // the session manager has checked its session and transaction ID.
        myVerified = false;
        // The user ID must not be null here, since its object name is read for the log line.
        DEBUG.log("Session ID: " + mySessionID +
            " Transaction ID: " + myTransactionID +
            " Session user name: " + mySessionUserID.getObjectName());
        DEBUG.exit(METHOD_NAME);
    }

    /**
     * Gets the session ID of this transaction.
     *
     * @return Value of session ID.
     */
    public long getSessionID() {
        return mySessionID;
    }

    /**
     * Gets the transaction ID of this transaction.
     *
     * @return Value of transaction ID.
     */
    public long getTransactionID() {
        return myTransactionID;
    }

    /**
     * Gets the MxObjectID of the initiator of the session ID of this transaction.
     *
     * @return Value MxObjectID of the initator of the session ID.
     */
    public MxObjectID getSessionUserID() {
        return mySessionUserID;
    }

    /**
     * Gets the Locale of this transaction.
     *
     * @return Value of Locale.
     */
    public Locale getLocale() {
    	return myLocale;
    }
    
    /**
     * Gets the verification status of this transaction.
     *
     * @return True if the transaction has been verified.
     */
    public boolean isVerified() {
        return myVerified;
    }

    /**
     * Sets the verification status of this transaction.
     *
     * @param verified True if the transaction has been verified.
     */
    void setVerified(boolean verified) {
        // The verified flag is transient, so after deserialization it reads false until it is set
        // again.
        myVerified = verified;
    }

    /**
     * Sets the Locale for this transaction on the server
     *
     * @param locale The Locale for this transaction.
     */
    public void setLocale(Locale locale) {
		myLocale = locale;
	}
    
    /**
     * Gets a String representation of this transaction.
     *
     * @return The String representation of this transaction.
     */
    public String toString() {
        // A transaction built with the no-argument constructor has a null session user ID, shown
        // as null.
        return getClass().getName() +
            "[" + mySessionID + ":" + myTransactionID +
            ":" + (mySessionUserID == null ? null : mySessionUserID.getObjectName()) +
            ":" + myVerified + "]";
    }

    /**
     * Checks if this transaction is identical to another. Both the session ID
     * and transaction ID must be identical to get a true result.
     *
     * @param obj The object to compare with this transaction.
     * @return True if the objects match.
     */
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        boolean result = false;

        // Requires the exact same class, so a subclass instance never equals a plain MxTransaction
        // even when both IDs match.
        if ((null != obj) && (getClass() == obj.getClass())) {
            MxTransaction otherTrans = (MxTransaction)obj;

            // The user ID, locale, signature and verification flag play no part in equality, so
            // two transactions with the same IDs are equal whatever their verification state.
            if ((mySessionID == otherTrans.mySessionID) &&
                (myTransactionID == otherTrans.myTransactionID)) {
                result = true;
            }
        }

        return result;
    }

    /**
     * Gets a hash value for this transaction.
     *
     * @return A hashcode for the transaction.
     */
    public int hashCode() {
        // Folds each 64-bit ID into 32 bits by XORing its low and high halves, then XORs the two
        // results. Only the two IDs are used, matching equals. For example session 1 and
        // transaction 1 give 1 ^ 1 = 0.
        int hashcode = (int)mySessionID;
        // The shift is signed, so a negative ID fills the upper half with ones; the cast to int
        // keeps only the original high 32 bits either way.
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

    public MxSubjectPrivilege getOverideSubjPriv() {
		return overideSubjPriv;
	}

	public void setOverideSubjPriv(MxSubjectPrivilege overideSubjPriv) {
		this.overideSubjPriv = overideSubjPriv;
	}
    
}
