package com.hp.mx.soap.v4_2.server;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

/**
 * Scans all open MX user login sessions and timesout sessions that have been
 * inactive for the configured period of time. Scanning takes place every
 * minute.
 * 
 * 
 */
public class MxpiLogonSessionTimeoutChecker extends Thread {

    private Map map;

    /**
     * Constructor
     * 
     * @param map the map instance which stores the MxpiLogonSession objects
     */
    public MxpiLogonSessionTimeoutChecker(Map map) {
        this.map = map;
    }

    /**
     * Runs forever, scanning once a minute, so a session may outlive its expiry by up to about a
     * minute.
     */
    @Override
    public void run() {
        // Create a new ArrayList to store the list of the logon sessions that are going to be timed out.
        ArrayList al = new ArrayList();
        while (true) {
            // Wait for a minute
            try {
                Thread.sleep(60000);
            } catch (Throwable t) {
                // no op 

            }
            // Any failure is swallowed and the scan retried next minute.
            try {
                // Remove all elements that are currently in the ArrayList
                al.clear();

                MxpiLogonSession logonSession = null;
                // Iterate thru all the values of the logonsessionmap
                synchronized (map) {
                    for (Iterator iter = map.values().iterator(); iter.hasNext();) {
                        logonSession = (MxpiLogonSession) iter.next();
                        // If the sesion is past the expiry time
                        if (logonSession.getExpirationTime() <= System.currentTimeMillis())
                            // Add the session to the arraylist
                            al.add(logonSession);
                    }
                }
                // Iterate thru all the elements that are to be timed out
                for (Iterator iter = al.iterator(); iter.hasNext();) {
                    logonSession = (MxpiLogonSession) iter.next();
                    // Remove the logon session from the map
                    MxpiLogonSessionStore.getStore().removeLogonSession(logonSession);
                }

            } catch (Throwable t) {
                // no op

            }
        }
    }
}
