package com.hp.mx.soap.v4_2.server;

import com.hp.mx.core.subjects.usermanager.MxInvalidUserException;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Class for managing MX user logon sessions
 */
public class MxpiLogonSessionStore {
    /**
     * Synchronized because request threads and the timeout checker thread share it; iteration over
     * its views still needs external locking.
     */
    private Map logonSessionMap = Collections.synchronizedMap(new HashMap());

    private static MxpiLogonSessionStore theLogonSessionStore = null;

    /**
     * Creating the store starts the one background checker, which holds the same map instance.
     */
    private MxpiLogonSessionStore() {
        (new MxpiLogonSessionTimeoutChecker(this.logonSessionMap)).start();
    }

    /**
     * Synchronized lazy creation so only one store and one checker thread exist.
     */
    public static synchronized MxpiLogonSessionStore getStore() {
        if (theLogonSessionStore == null) {
            theLogonSessionStore = new MxpiLogonSessionStore();
        }
        return theLogonSessionStore;
    }

    /**
     * Returns the login session associated with a logon token
     * 
     * @param logonToken
     * @return MxpiLogonSession
     */
    public MxpiLogonSession getLogonSession(String logonToken) {
        // Returns null for an unknown, expired or removed token.
        return (MxpiLogonSession) logonSessionMap.get(logonToken);
    }

    /**
     * Creates a new logon session
     * 
     * @param username
     * @return MxpiLogonSession
     */
    public MxpiLogonSession addLogonSession(String username) {
        try {
            // With logonAsRoot false no user check happens, so the exception cannot occur and null
            // is not expected.
            return addLogonSession(username, false);
        } catch (MxInvalidUserException ex) {
            assert (false); //shouldn't happen
        }
        return null;
    }

    /**
     * Creates a new logon session
     * 
     * @param username
     * @param logonAsRoot
     * @return MxpiLogonSession
     */
    public MxpiLogonSession addLogonSession(String username, boolean logonAsRoot)
            throws com.hp.mx.core.subjects.usermanager.MxInvalidUserException {
        MxpiLogonSession logonSession = new MxpiLogonSession(username, logonAsRoot);
        // The token is generated here, before insertion; a collision would replace the older
        // session.
        MxpiLogonSession oldLogonSession = (MxpiLogonSession) logonSessionMap.put(logonSession.getLogonToken(),
                logonSession);
        assert (oldLogonSession == null); // Improbable but...
        return logonSession;
    }

    /**
     * Creates a new logon session
     * 
     * @param username
     * @param password
     * @return MxpiLogonSession
     */
    public MxpiLogonSession addLogonSession(String username, String password)
            throws com.hp.mx.core.subjects.usermanager.MxInvalidUserException {
        MxpiLogonSession logonSession = new MxpiLogonSession(username, password);
        MxpiLogonSession oldLogonSession = (MxpiLogonSession) logonSessionMap.put(logonSession.getLogonToken(),
                logonSession);
        assert (oldLogonSession == null); // Improbable but...
        return logonSession;
    }

    /**
     * Destroys a logon session
     * 
     * @param logonSession
     */
    public void removeLogonSession(MxpiLogonSession logonSession) {
        // Removing by token; an already removed session is a no-op.
        logonSessionMap.remove(logonSession.getLogonToken());
    }
}
