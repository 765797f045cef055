package com.hp.mx.core.daemon;

import com.hp.mx.core.objectmodel.MxObjectID;
import com.hp.mx.exceptions.MxFailedAuthenticationException;
import com.hp.mx.utilities.debug.MxTracer;

import java.util.Locale;

/**
 * This class provides functionality that is accessible only to an
 * authenticated client after a session has been created.
 *
 * @see com.hp.mx.core.daemon.MxSession
 */
public class MxClientSession extends MxSession {

    private static final String TRACER_NAME = "MxClientSession";
    private static final MxTracer DEBUG = new MxTracer(MxClientSession.class);

    /**
     * Counter for transaction IDs; it starts at initialTransNum and goes up by one for each
     * transaction handed out.
     */
    private long myNextTransactionID;
    private byte[] mySig;

        /**
         * Creates a new client session.
         *
         * @param sessionUserID MxObjectID of the user associated with this session 
         * @param sessionID long ID of the session
         * @param initialTransNum long used as the first transaction number
         * returned by {@link #getNextTransaction}
         * @param sessionLocale Locale used to make this session localized
         *
         * @throws MxFailedAuthenticationException
         */
    MxClientSession(MxObjectID sessionUserID, long sessionID, long initialTransNum, Locale sessionLocale)
    throws MxFailedAuthenticationException{
        super(sessionUserID,sessionID, sessionLocale);
        // The tracer label names a (MxObjectID,long,long) signature, which does not include the
        // Locale parameter.
        final String METHOD_NAME = "MxClientSession(MxObjectID,long,long)";
        DEBUG.enter(METHOD_NAME);
        this.myNextTransactionID = initialTransNum;
        DEBUG.exit(METHOD_NAME);
    }

    /**
        * @return a client transaction with this session ID and the next 
        * unique transaction ID.
        * @throws MxFailedAuthenticationException
        */
    public synchronized MxTransaction getNextTransaction()
    throws MxFailedAuthenticationException {
        final String METHOD_NAME="getNextTransaction()";
        DEBUG.enter(METHOD_NAME);
        // The final true argument sets the last flag that getNextLocalTransaction passes as false.
        MxTransaction t = new MxTransaction(myNextTransactionID,getSessionID(),getUserID(),true);
        t.setLocale(this.getLocale());
        myNextTransactionID++;
        DEBUG.exit(METHOD_NAME);
        return t;
    }

    /**
        * Like {@link #getNextTransaction}, but creates the transaction
        * with its last flag set to false (a local transaction).
        */
    public synchronized MxTransaction getNextLocalTransaction()
    throws MxFailedAuthenticationException {
        // The tracer label is the same as getNextTransaction's, so trace output does not tell the
        // two methods apart.
        final String METHOD_NAME="getNextTransaction()";
        DEBUG.enter(METHOD_NAME);
        MxTransaction t = new MxTransaction(myNextTransactionID,getSessionID(),getUserID(),false);
        t.setLocale(this.getLocale());
        myNextTransactionID++;
        DEBUG.exit(METHOD_NAME);
        return t;
    }

}
