package com.hp.mx.soap.v5_0.server;

import com.hp.mx.core.subjects.usermanager.MxInvalidUserException;
import com.hp.mx.security.MxOsAuthenticate;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Process-wide store of logon sessions keyed by logon token, with a background thread that removes
 * expired ones.
 */
public class MxpiLogonSessionStore {
    /**
     * Synchronized because both request threads and the timeout checker thread read and change it.
     */
    private Map logonSessionMap = Collections.synchronizedMap(new HashMap());
    private static MxpiLogonSessionStore theLogonSessionStore = null;

    private MxpiLogonSessionStore () {
		//Create and start a task that periodically checks for timed out sessions and removes them from the store.
		MxpiLogonSessionTimeoutChecker timeoutChecker = new MxpiLogonSessionTimeoutChecker(logonSessionMap);
		// The checker thread starts when the singleton is built, so there is only ever one checker
		// per store.
		timeoutChecker.start();
    }
    
    /** returns the Singleton LogonSessionStore */
    public static synchronized MxpiLogonSessionStore getStore () {
    	if (theLogonSessionStore == null) {
    		theLogonSessionStore = new MxpiLogonSessionStore();
    	}
    	return theLogonSessionStore;
    }
    
    /**
     * Get a Logon session from the store using the unique logonToken
     */
    public MxpiLogonSession getLogonSession(String logonToken) {
		// Returns null for an unknown or removed token; expiry is not checked here.
		return (MxpiLogonSession)logonSessionMap.get(logonToken);
    }
	
    /**
     * Add a logon session to the store
     */
    public MxpiLogonSession addLogonSession(String username) {
		try {
			return(addLogonSession(username, false));
		} catch (MxInvalidUserException e) {
			// A non-root logon never throws MxInvalidUserException, so this branch is not expected
			// to run.
			assert(false);
			return(null);
		}
    }
    
    /**
     * Add a logon session without requiring the password
     */
    public MxpiLogonSession addLogonSession(String username, boolean logonAsRoot) throws MxInvalidUserException {
    	MxpiLogonSession logonSession = new MxpiLogonSession(username, logonAsRoot);
		// Calling getLogonToken here creates the token, so every stored session has one. A 128-bit
		// random key is not expected to collide with an existing one.
		MxpiLogonSession oldLogonSession = (MxpiLogonSession)(logonSessionMap.put(logonSession.getLogonToken(), logonSession));
		assert(oldLogonSession == null);
		return (logonSession);
    }

    /**
     * Add a logon session with username and password.
     */
    public MxpiLogonSession addLogonSession(String username, String password) throws MxInvalidUserException {
		MxpiLogonSession logonSession =  new MxpiLogonSession(username, password);
		MxpiLogonSession oldLogonSession = (MxpiLogonSession)(logonSessionMap.put(logonSession.getLogonToken(), logonSession));
		assert(oldLogonSession == null);
		return (logonSession);
    }
	
    /**
     * Remove a logon session from the store
     */
    public void removeLogonSession(MxpiLogonSession logonSession) {
		if (MxpiLogonSessionTimeoutChecker.DEBUG.check(40)) {
			StringBuffer sb = new StringBuffer("Removing SOAP logon session: ");
			sb.append(logonSession.toString());		
			MxpiLogonSessionTimeoutChecker.DEBUG.finest(sb.toString());
		}
		
		// Sessions without an IP address (the plain username constructor) send no logout notice.
		String ipaddress = logonSession.getIpaddress();
		if (ipaddress != null) {
			MxOsAuthenticate osAuthenticate = new MxOsAuthenticate();
			osAuthenticate.createLogoutNotice(logonSession.getUsername(), ipaddress);
		}
		
		// Removal is keyed by token, so a session already removed elsewhere only produces the
		// debug error below.
		MxpiLogonSession oldSession = (MxpiLogonSession)(logonSessionMap.remove(logonSession.getLogonToken()));
		
		if (MxpiLogonSessionTimeoutChecker.DEBUG.check(3)) {
			if(oldSession == null) {
				StringBuffer sb = new StringBuffer("ERROR - SOAP Logon session not in session map: ");
				sb.append(logonSession.toString());		
				MxpiLogonSessionTimeoutChecker.DEBUG.severe(sb.toString());
			}
		}
    }
}
