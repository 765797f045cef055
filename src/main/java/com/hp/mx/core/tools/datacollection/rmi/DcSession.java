/*
 * Serializable base for the client and server halves of a data collection session. It holds the
 * owning user ID and the session number, both fixed at construction. Equality and hashing use both
 * values, so sessions with the same number but different users are distinct.
 */
package com.hp.mx.core.tools.datacollection.rmi;

import com.hp.mx.core.objectmodel.MxObjectID;
import com.hp.mx.core.tools.datacollection.DcGlobals;
import com.hp.mx.utilities.DebugSubsystem;

import java.io.Serializable;

/**
 * Base class of a data collection session, identified by a user ID and a
 * session number.
 */
public abstract class DcSession implements Serializable {
    /**
     * Standard debug subsystem
     */
    public static DebugSubsystem dbg = DcGlobals.roDebug;

    /**
     * The user owning this session.
     */
    private MxObjectID    myUserID;

    /**
     * Every RO session is represented by a number.
     */
    private long        mySessionID;

    protected DcSession(MxObjectID userID, long sessionID) {
        final String METHOD_NAME = "DcSession(MxUserName, long)";

        dbg.enter(METHOD_NAME);

        myUserID = userID;
        mySessionID = sessionID;

        dbg.exit(METHOD_NAME);
    }

    public long getSessionID() {
        final String METHOD_NAME = "getSessionID()";

        dbg.enter(METHOD_NAME);
        dbg.exit(METHOD_NAME);

        return mySessionID;
    }

    public MxObjectID getUserID() {
        final String METHOD_NAME = "getUserID()";

        dbg.enter(METHOD_NAME);
        dbg.exit(METHOD_NAME);

        return myUserID;
    }

    @Override
    public boolean equals(Object obj) {
        final String METHOD_NAME = "equals(Object)";

        dbg.enter(METHOD_NAME);

        if (this == obj) {
            dbg.exit(METHOD_NAME);
            return true;
        }

        boolean result = false;

        // Matching exact classes rather than using instanceof means a client session and a server
        // session with identical IDs are never equal.
        if ((obj != null) && (getClass() == obj.getClass())) {
            DcSession otherSession = (DcSession) obj;
            // myUserID must be non-null here; a session built with a null user throws
            // NullPointerException when compared with another session of its class.
            if (((mySessionID == otherSession.mySessionID) &&
                 (myUserID.equals(otherSession.myUserID)))) {
                result = true;
            }
        }

        dbg.exit(METHOD_NAME);

        return result;
    }

    @Override
    public int hashCode() {
        final String METHOD_NAME = "hashCode()";

        dbg.enter(METHOD_NAME);

        // Folds the 64-bit session ID into 32 bits by XORing its low and high halves, then mixes
        // in the user hash. For example, session 0x100000002 gives 2 ^ 1 = 3 before the user hash
        // is applied. Both fields feed the hash, so it stays consistent with equals.
        int hashcode = (int) mySessionID;
        long upperBits = mySessionID >> 32;
        int tmp = (int) upperBits;
        hashcode ^= tmp;
        int userHashCode = myUserID.hashCode();
        hashcode ^= userHashCode;

        dbg.finest("Hash code value: " + hashcode);

        dbg.exit(METHOD_NAME);

        return hashcode;
    }
}
