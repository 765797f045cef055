/*
 * Holds every live logon session in one synchronized map keyed by its token. The single store is
 * built on first use, and building it starts a timeout-checker thread that shares the same map and
 * removes expired sessions.
 */
package com.hp.mx.soap.server;

import com.hp.mx.core.subjects.usermanager.MxInvalidUserException;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Singleton store of logon sessions keyed by logon token.
 * 
 */
public class MxpiLogonSessionStore {

    private Map logonSessionMap = Collections.synchronizedMap(new HashMap());

    private static MxpiLogonSessionStore theLogonSessionStore = null;

    private MxpiLogonSessionStore() {
        new MxpiLogonSessionTimeoutChecker(logonSessionMap).start();
    }

    /**
     * Synchronized, so only one store, and therefore only one checker thread, is ever created.
     */
    public synchronized static MxpiLogonSessionStore getStore() {
        if (theLogonSessionStore == null)
            theLogonSessionStore = new MxpiLogonSessionStore();
        return theLogonSessionStore;
    }

    public MxpiLogonSession getLogonSession(String logonToken) {
        // Returns null for an unknown token or for a session the checker has already removed.
        return (MxpiLogonSession) logonSessionMap.get(logonToken) ;
    }

    public MxpiLogonSession addLogonSession(String username) {
        MxpiLogonSession logonSession = new MxpiLogonSession(username);
        // getLogonToken creates the fresh random token here, so the assert expects no earlier
        // entry under that key.
        MxpiLogonSession oldLogonSession = (MxpiLogonSession) logonSessionMap
                .put(logonSession.getLogonToken(), logonSession);
        assert oldLogonSession == null;
        return logonSession;
    }

    public MxpiLogonSession addLogonSession(String username, String password)
            throws MxInvalidUserException {
        // If authentication fails, the exception is thrown before the map is touched.
        MxpiLogonSession logonSession = new MxpiLogonSession(username,
                password);
        MxpiLogonSession oldLogonSession = (MxpiLogonSession) logonSessionMap
                .put(logonSession.getLogonToken(), logonSession);
        assert oldLogonSession == null;
        return logonSession;
    }

    public void removeLogonSession(MxpiLogonSession logonSession) {
        logonSessionMap.remove(logonSession.getLogonToken());
    }

}
