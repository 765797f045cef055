/*
 * Pings one address and, when it answers, turns it into a node and hands it to the default
 * discovery controller. Callers set the address, discovery status and transaction before run;
 * timeout starts at 1 and retries at 0. run reports the ping result to the status through doneOne
 * in a finally block, then stops if discovery was cancelled. Otherwise, after a successful ping,
 * it resolves a host name, builds the node and starts discovery with Ping as the source.
 */
package com.hp.mx.core.tools.discovery.components;

import com.hp.mx.core.controllers.DiscoveryController;
import com.hp.mx.core.daemon.MxTransaction;
import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.nodemanager.MxNodeName;
import com.hp.mx.core.protocol.reachable.Reachable;
import com.hp.mx.core.tools.discovery.DiscoveryStatusDisplay;
import com.hp.mx.utilities.DebugOutput;
import com.hp.mx.utilities.DebugSubsystem;
import com.hp.mx.utilities.MxGetHostName;

/**
 * Tool for sending out a  ping packet.  A device that answers is handed on to discovery.
 */
public class Pinger implements Runnable {

	String deviceToPing = ""; 
	int pingTimeout   = 1;
	int pingRetries   = 0;	
    boolean pingSuccess = false;
    public static DebugSubsystem discoveryDebug = new DebugSubsystem(Pinger.class);
    MxTransaction myTransaction = null;
    private DiscoveryStatusDisplay discoveryStatus;
	
    public void setDeviceIp( String devIp ) {
        deviceToPing = devIp;
    }

    public void setTransaction( MxTransaction transaction ) {
        myTransaction = transaction;
    }
    
	public void setDiscoveryStatus( DiscoveryStatusDisplay curStatusObj ) {
		this.discoveryStatus = curStatusObj;
	}

    public void setTimeout( int timeout ) {
        this.pingTimeout = timeout;
    }

    public void setRetries( int retries ) {
        this.pingRetries = retries;
    }

    public boolean getPingStatus() {
        return pingSuccess;
    }
    
    public void clear() {
    	this.discoveryStatus = null;
    	this.myTransaction = null;
    	this.deviceToPing = null;
    }
    
    public void run( ) {
    	
    	try{
    		// If this call throws, pingSuccess keeps its previous value, and the finally block
    		// reports that value.
    		pingSuccess = Reachable.isAddressReachable( deviceToPing , pingTimeout, pingRetries );
    		DebugOutput.log(discoveryDebug, 10, "discovery received ping status from " + deviceToPing + " of " + pingSuccess );	

    	}catch(Exception ex){
    		discoveryDebug.severe( "MP Pinger exception " + ex);
    		discoveryDebug.exception( ex );
    		return;
    	}finally {
        	discoveryDebug.error("Pinger setting discovery status object " + discoveryStatus);
        	
    		// Counting here means every address tried is counted, even when the check threw,
    		// because the catch's return still runs this block first.
    		discoveryStatus.doneOne(pingSuccess);
    		if (discoveryStatus.getWasDiscoveryCancelled()) {
        		DebugOutput.log( discoveryDebug, 15, "Discovery Cancelled "); 
    		}
    	}
		if (discoveryStatus.getWasDiscoveryCancelled()) {
    		DebugOutput.log( discoveryDebug, 15, "Discovery Cancelled "); 
    		return;
		}

		if ( pingSuccess == true ) {
			try {
				// first try to get the DNS name of the ip address
				String dnsNameOrIp = MxGetHostName.getHostname( deviceToPing );
	    		MxNode ipDiscNode = new MxNode();
	    		ipDiscNode.addIPAddress( deviceToPing );
	    		
	    		/*  we need to strip off the domain from a dns name!!
	    		 *    
	    		 */
	    		String nodeName;
	    		if ( dnsNameOrIp.equals( deviceToPing ) ) {
	    			// if the dns name and the ip address are the same, must not have one...so leave it alone!!
	    			nodeName = dnsNameOrIp;
	    		}else {
	    			// Otherwise the name is cut at the first dot: host1.example.com becomes node
	    			// name host1, while the full name is kept as the host name.
	    			int dotPos = dnsNameOrIp.indexOf( '.' );
	    			if ( dotPos == -1 ) {
	    				nodeName = dnsNameOrIp;
	    			}else {
	    				nodeName = dnsNameOrIp.substring( 0, dotPos );
	    			}	    			
	    		}
	    		ipDiscNode.setName( new MxNodeName( nodeName ) );
	    		ipDiscNode.setHostName( dnsNameOrIp );
	    		
	    		if ( myTransaction == null ) {
	    			discoveryDebug.log(1, "pinger has null transaction ");
	    		}
	    		DiscoveryController.getDefaultController().discoverASystem( myTransaction, ipDiscNode, true, false, false, null, "Ping", discoveryStatus );
			
			}catch(Exception ex){
				// A failure in lookup or discovery is counted as a node that will not be
				// identified and is not thrown out of run.
				discoveryStatus.incrWillNotIdentifyCount();
				DebugOutput.log( this.discoveryDebug, 3, "Pinger call discovery exception " + ex );
				discoveryDebug.exception( ex );
			}
		}
	}
    


}
