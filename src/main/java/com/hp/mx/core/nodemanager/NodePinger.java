package com.hp.mx.core.nodemanager;

import com.hp.mx.core.controllers.DiscoveryController;
import com.hp.mx.core.daemon.MxCoreTransaction;
import com.hp.mx.core.protocol.reachable.Reachable;
import com.hp.mx.database.GlobalSettings;
import com.hp.mx.utilities.DebugSubsystem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Helper class for all objects that wish to ping
 */

public class NodePinger 
{
    private static DebugSubsystem debugLogger = new DebugSubsystem( NodePinger.class );
    
    /**
     * Result codes from PingDetail; PING_IPXRESP_NOCHANGE is never returned by it.
     */
    public static int PING_NO_RESP = 0;
    public static int PING_IPRESP_NOCHANGE = 1;
    public static int PING_IPRESP_CHANGE = 2;
    public static int PING_IPXRESP_NOCHANGE = 3;
    
	/**
	 * True for any result other than PING_NO_RESP, including a changed IP.
	 */
	public static boolean Ping(MxNode nodeToPing)
	{
		int rv =  PingDetail(nodeToPing);
		if( rv == PING_NO_RESP ) return false;
		else return true;
	}
	
	public static int PingDetail(MxNode nodeToPing)
	{
        int retValue = PING_NO_RESP;
		boolean bPinged = false;
        
		int retries = 2;
		int timeout = 5;
        
        // check the propery of this device and then the global 
        // properties for the ping time
        if( nodeToPing.getDefaultsMask(32) == false )
        {
            retries = nodeToPing.getIcmpRetry();
        }
        else
        {
            // A non-numeric setting throws NumberFormatException out of this method.
            Integer i = new Integer (com.hp.mx.database.GlobalSettings.getProperty("IcmpRetries", "1"));
            retries = i.intValue();
        }
        
        // Mask bit 16 set means the node uses the global timeout instead of its own.
        if( nodeToPing.getDefaultsMask(16) == false)
        {
    		timeout = nodeToPing.getIcmpTimeOut();
        }
        else
        {
            Integer i = new Integer (com.hp.mx.database.GlobalSettings.getProperty("IcmpTimeout", "5"));
            timeout = i.intValue();
        }
        
        // In case the custom value is 0 or undefined, use the global defaults
        if(timeout == 0)
        {
            Integer i = new Integer (com.hp.mx.database.GlobalSettings.getProperty("IcmpTimeout", "5"));
            timeout = i.intValue();
        }
		
		Iterator iter = nodeToPing.getIPAddressList().iterator();
		String curIp;
        boolean doneOne = false;
		// Stops at the first reachable address, so later addresses are not tried.
		while(iter.hasNext() && !bPinged) 
		{
			curIp = (String)iter.next();
			bPinged = Reachable.isAddressReachable( curIp, timeout, retries );

			if( debugLogger.check( 15 ) )
				debugLogger.fine("Device.Ping: reachable result " + nodeToPing.getNameString() + " " + curIp + " " + bPinged  + " timeout " + timeout + " retry " + retries);		
			
            // Don't even check on the first response... 
            // only from here on in.
			if( bPinged && doneOne && nodeToPing.isDeviceInDB() ) 
			{
                if( debugLogger.check(9) )
                {
					debugLogger.warning("Device.Ping: reset default IP on " + nodeToPing.getNameString() + " To " + curIp );
                }
                nodeToPing.setActiveIpAddress( curIp, true );
                
                try{
                	
                	// Discovery gets a clone, so changes it makes do not reach the caller's node
                	// object.
                	DiscoveryController.getDefaultController().discoverASystem(
                			new MxCoreTransaction(), (MxNode) nodeToPing.clone(), true, "Other", false );
                	
                }
                catch( Exception ex ) 
                {
                    debugLogger.error("Error on send discovery for changed IP on node ");
                }
                
                retValue = PING_IPRESP_CHANGE;
                
			} 
            // Node is responding and we are not in db, or it is responding on the active
            // ip address.
			else if( bPinged )
            {
                retValue = PING_IPRESP_NOCHANGE;
            }
            
            doneOne = true;;
		}

		// Both branches return the same value; an empty address list yields PING_NO_RESP.
		if( bPinged )
			return retValue;
		else
			return retValue;
	}

	/**
	 * 
	 * Verify ip addresses on a MxNode object
	 * 
	 **/
	public static boolean verifyIPAddresses(MxNode theNode) 
	{
		// return true if any removed
		boolean bPinged = false;
        boolean someRemoved = false;
        
		int retries = 2;
		int timeout = 5;
        List removeList = new ArrayList();
        
        try { retries = theNode.getIcmpRetry(); } catch( NumberFormatException ex ) {}
        try { timeout = theNode.getIcmpTimeOut(); } catch( NumberFormatException ex ) {}
        
        // Unlike PingDetail, a zero timeout falls back to a fixed 3, not the global setting.
        if( timeout == 0 )
            timeout = 3;
		
		Iterator iter = theNode.getIPAddressList().iterator();
		String curIp;
        // for each ip address - ping. if not responding - remove.
		while(iter.hasNext()) 
		{
			curIp = (String)iter.next();
			bPinged = Reachable.isAddressReachable( curIp, timeout, retries );

			if( !bPinged)
			{
                // remove the item from the vector.
                debugLogger.warning("Device.Ping: removing IP from device "+ theNode.getDeviceName() + " value " + curIp );
                someRemoved = true;
                removeList.add( curIp );
            }
		}
        
        // Removals run after the loop so the address list is not changed while it is being
        // iterated.
        iter = removeList.iterator();
        while( iter.hasNext() )
        {
            curIp = (String)iter.next();
            theNode.removeIPAddress( curIp );
        }
		return someRemoved;
	}

} // end classdef
