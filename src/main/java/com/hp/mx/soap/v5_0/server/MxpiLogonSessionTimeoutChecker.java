/*
 * Background thread that sweeps the logon session map once a minute and removes every session
 * whose expiry time has passed. Each pass first collects expired sessions while holding the map's
 * lock, then removes them one by one through the store, which also sends logout notices. Any
 * failure in a sleep or a pass is logged and the loop carries on, so the thread never exits.
 */
package com.hp.mx.soap.v5_0.server;

import com.hp.mx.utilities.DebugSubsystem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

public class MxpiLogonSessionTimeoutChecker extends Thread {
	public static DebugSubsystem DEBUG = new DebugSubsystem(MxpiLogonSessionTimeoutChecker.class, "v5_0 Timeout Checker");

	private Map map;
	public MxpiLogonSessionTimeoutChecker (Map map) {
		this.map = map;
	}
    
    public void run() {
		ArrayList al = new ArrayList();
		while (true) {
	    	try {
	    		sleep( 60 * 1000 );
	    	}
	    	catch( Throwable t ) {
	    		DEBUG.exception( t );
	    	}
	    	
	    	try {
		    	al.clear();
		    	// The map is synchronized, but iterating its views is not, so the map's lock is
		    	// held while its values are scanned.
		    	Iterator iter;
		    	synchronized (map) {
		    	iter = map.values().iterator();
		    	while (iter.hasNext()) {
		    		MxpiLogonSession logonSession = (MxpiLogonSession)iter.next();
		    		if (logonSession.getExpirationTime() <= System.currentTimeMillis()) {
		    			al.add(logonSession);
		    			if (DEBUG.check(40)) {
		    				StringBuffer sb = new StringBuffer("SOAP logon session expired: ");
		    				sb.append(logonSession.toString());
		    				DEBUG.finest(sb.toString());
		    			}
		    		}
		    	}
		    	}
		    	// Removal happens after the scan, outside the lock, because changing the map while
		    	// iterating its values would make the iterator fail.
		    	iter = al.iterator();
		    	while (iter.hasNext()) {
		    		MxpiLogonSession logonSession = (MxpiLogonSession)iter.next();
		    		MxpiLogonSessionStore.getStore().removeLogonSession (logonSession);
		    	}
	    	}
	    	catch( Throwable t ) {
	    		DEBUG.exception( t );
	    	}
    	}
    }
	
}
