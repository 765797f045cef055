package com.hp.mx.core.tools.datacollection.collectors;

import com.hp.mx.core.tools.datacollection.DcGlobals;
import com.hp.mx.utilities.DebugSubsystem;

import java.util.Hashtable;

/**
 * Singleton class for marshalling the the IP address that are used
 * to skip collection for a specific device
 */
public class CollectorIgnoreIPList
{
    /** Singleton instance */
    private static CollectorIgnoreIPList _instance;

    /**
     * Each IP is stored as both key and value. That is why a contains() lookup on the values gives
     * the same answer as a key lookup.
     */
    private Hashtable myBlockedIPTable;

    public static DebugSubsystem dbg = DcGlobals.detDbug;

    private CollectorIgnoreIPList()
    {
        myBlockedIPTable = new Hashtable();
    }

    /**
     * @return Singleton instance of this IP ignore list
     */
    public static synchronized CollectorIgnoreIPList getInstance()
    {
        if (_instance == null)  // first call so instantiate it
        {
            _instance = new CollectorIgnoreIPList();
        }

        return _instance;
    }
    /**
     * Adds a IP to the ignore 
     * list for data collection
     */
    public void addIPAddress(String ip)
    {
        // Hashtable rejects null, so a null ip throws NullPointerException. Adding an IP that is
        // already present leaves a single entry.
        myBlockedIPTable.put(ip, ip);
    }
    /**
     * Removes an IP from the ignore list for data
     * collection
     */
    public void removeIPAddress(String ip)
    {
        myBlockedIPTable.remove(ip);
    }
    /**
     * Tests the given IP for being on the ignore
     * list for datacollection
     */
    public boolean checkIPAddress(String ip)
    {
        boolean isIPinList = false;

        // Hashtable.contains searches the values, so it takes time linear in the table size. It
        // gives a correct answer only because put stores each ip as its own value.
        isIPinList = myBlockedIPTable.contains(ip);
        if (isIPinList)
        {
            dbg.warning(" CollectorIgnoreIPList.checkIPAddress() -- IP Address \"{0}\" is blocked: ", ip);
        }
        return isIPinList;
    }

    public void dumpContents()
    {
        // dump the blocked IP count
        if (!myBlockedIPTable.isEmpty())
        {
            dbg.fine(" CollectorIgnoreIPList.dumpContents() -- blocked IP count = {0}",
                new Integer(myBlockedIPTable.size()));
        }
        else
        {
            dbg.fine(" CollectorIgnoreIPList.dumpContents() -- No Blocked IPs!");
        }
    }
}
