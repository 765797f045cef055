package com.hp.mx.core.tools.discovery;

import com.hp.clustermonitor.identification.ClusterIdentification;
import com.hp.mx.core.automation.GenericEvent;
import com.hp.mx.core.automation.InterconnectEngine;
import com.hp.mx.core.controllers.DiscoveryController;
import com.hp.mx.core.controllers.MxNodeController;
import com.hp.mx.core.daemon.MxCoreTransaction;
import com.hp.mx.core.nodemanager.MgmtProtoType_t;
import com.hp.mx.core.nodemanager.MxInvalidNodeNameException;
import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.nodemanager.MxUndefinedNodeException;
import com.hp.mx.core.objectmodel.MxObjectPersistenceException;
import com.hp.mx.core.protocol.dns.InetXe;
import com.hp.mx.core.protocol.snmp.SnmpRequest;
import com.hp.mx.core.toolmanager.filter.MxFilterOperator_t;
import com.hp.mx.core.toolmanager.filter.MxNameValueOperator;
import com.hp.mx.core.tools.identification.DeviceIdentificationEventData;
import com.hp.mx.database.GlobalSettings;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.utilities.DebugOutput;
import com.hp.mx.utilities.DebugSubsystem;
import com.hp.mx.utilities.MxGetHostName;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DiscoverTheCMSLocalHost {

	/**
	 * Cached CMS node, shared by all callers; it is set only inside the synchronized methods and
	 * reused once found.
	 */
	static MxNode theCmsDevice;
	
	static MxNodeController ourNodeController = null;
	
	public static DebugSubsystem discoveryDebug;
	
	private static boolean cmsIsOnACluster = false;
	
	static {
		// Created first so the catch below can log a failure to get the node controller; on that
		// failure ourNodeController stays null.
		discoveryDebug = new DebugSubsystem( DiscoverTheCMSLocalHost.class );
		try{
			ourNodeController = MxNodeController.getDefaultController();
		}catch( MxObjectPersistenceException ex){
			discoveryDebug.exception( ex );
		}
	}
	
	
	/**
	 * get the HP SIM local host systems host name, 
	 */
	public static String getTheXeLocalHostName()
	{
		// Falls back to the node name when no host name is set, so an empty host name is never
		// returned while a node exists.
		String name = getTheXeDevice().getHostName();
		if(name.length()==0)
			name=getTheXeDevice().getNameString();
		return name;
	}
	
	/**
	 * Returns the CMS node, making sure it exists first if it is not yet known.
	 * 
	 * @return the node for the local host machine
	 */
	public static synchronized MxNode getTheXeDevice()
	{
		// Lazy creation: the first caller runs the full discovery, and later callers get the
		// cached node. This can still return null if creation failed.
		if( theCmsDevice == null )
		{
			ensureTheXeHostExists( false );
		}
		if( theCmsDevice != null )
		{
			DebugOutput.log( discoveryDebug, 13, "THE CMS Device is "+theCmsDevice+" ID "+theCmsDevice.getDeviceKey() );
		}else{
			DebugOutput.log(discoveryDebug, 5, "THE CMS Device was not created/set ");
		}
		return theCmsDevice;
	}
	
	/**
	 * is the cms on a cluster
	 * @return true if it is on a cluster
	 */
	public boolean getIsCMSOnACluster()
	{
		// Called for its side effect: cmsIsOnACluster is only set during discovery, so it must run
		// before the flag is read.
		getTheXeDevice();
		return cmsIsOnACluster;
	}
	
	
	/**
	 * makes sure that the host machine is created.
	 * In theory the first time this is executed it will create the CMS innitally, then all work after should be done on the node - and here. 
	 * 
	 * 
	 * @param isStartup
	 * @return true if the xe host node was added.
	 */
	public static synchronized boolean ensureTheXeHostExists( boolean isStartup)
	{
		boolean oneAdded=false;
		boolean cmsServerExists=false;
		
		String [] cmsIpAddresses=null;
		// Template node used to resolve or add the CMS; one retry and a one second timeout keep
		// startup probing short.
		MxNode workNode = new MxNode();
		workNode.setSnmpRetry(1);
		workNode.setSnmpTimeOut(1);
		workNode.setDefaultsMask(true, 207);

		String tmpName="";
		String fullDnsName="";
		List validCmsIps = new ArrayList();
		List clusterIpsFound = new ArrayList();
		List localIpsFound = new ArrayList();
		
		try{
			// collect the local IP addresses
			cmsIpAddresses = MxGetHostName.getAllIPs();
			if(cmsIpAddresses==null)
				DiscoverTheCMSLocalHost.discoveryDebug.log(1, "WARNING: could not get local hosts IP Address");

		}catch(Exception ex)
		{
			DebugOutput.log( discoveryDebug, 3, "ADD CMS Device error "+ex );
		}
		
		
		// An empty array lets the loops below run with no IPs instead of failing on null.
		if( cmsIpAddresses == null)
			cmsIpAddresses = new String[0];

		
		
		// Need to first check and see if this is a cluster.. 
		// If it is, then we use that info and blow away the ip and node name so that it will id properly
		for(int i=0;i<cmsIpAddresses.length;i++)
		{
			String curIp = cmsIpAddresses[i];
			
			if( curIp.equals("127.0.0.1"  ) ){
				DiscoverTheCMSLocalHost.discoveryDebug.fine("Cms Node skipping loopback ");
				// we will not try loopback !
			}else{
				// Throwaway node used only for the cluster check of this one IP; retries are 0 so
				// unreachable addresses fail fast.
				MxNode ClusterWorkNode = new MxNode();
				ClusterWorkNode.setIPAddressArray(new String[]{ curIp });
				ClusterWorkNode.setSnmpRetry(0);
				ClusterWorkNode.setSnmpTimeOut(1);
				ClusterWorkNode.setDefaultsMask(true, 207);
				ClusterWorkNode.addProtocolSupport(MgmtProtoType_t.SNMP_PROTO, "");
				ClusterWorkNode.addProtocolSupport(MgmtProtoType_t.WBEM_PROTO, "");
			
				ClusterIdentification myClusterId = new ClusterIdentification();
				
				String curHostName = MxGetHostName.getShortHostname(curIp);
				String curFullDnsName= MxGetHostName.getHostname(curIp);
				discoveryDebug.fine("Make cluster check... For cur IP "+curIp+" have name of "+curHostName);
				
				
				try {
					ClusterWorkNode.setDeviceName( curHostName );
				} catch (MxInvalidNodeNameException  ex4 ) {
					// an invalid node name is ignored here
				}
				// A result of 0 means the IP belongs to a cluster. Once any cluster IP is seen,
				// only cluster IPs are used and the name comes from the last cluster IP.
				if( myClusterId.isaCluster(ClusterWorkNode) == 0 ){
					discoveryDebug.warning("Discover CMS is on cluster node  "+curIp );
					clusterIpsFound.add( curIp );
					cmsIsOnACluster = true;
					tmpName=curHostName;
					fullDnsName = curFullDnsName;
					workNode.setClientAttribute("isThisACluster", "yes");
				}else{
					localIpsFound.add( curIp );
					if( ! cmsIsOnACluster )
					{
						// A short name equal to the IP means the reverse lookup failed, so only an
						// IP that resolved to a real name sets the CMS name.
						if( ! curHostName.equals(curIp)  && tmpName.length()==0) // use the first IP that resolved to a name
						{
							tmpName=curHostName;
							fullDnsName = curFullDnsName;
						}
					}
				}
			}
		}
		
		if( localIpsFound.size() == 0 )
		{
			// no usable local IPs, fall back to loopback
			discoveryDebug.warning("No local IPs found for CMS - check DNS! will use loopback");
			// Loopback is skipped in the scan but used as the last resort, so the iteration below
			// always has at least one IP in the non-cluster case.
			localIpsFound.add("127.0.0.1");
		}
		
		
		if( tmpName.length()==0 )
		{
			// no name resolved from the IPs, use the local host name
			discoveryDebug.warning("Note, have no local host from IPs defaulting..");
			tmpName = MxGetHostName.getHostname();
			fullDnsName = MxGetHostName.getHostname();
		}
		discoveryDebug.fine("CMS Host name is " + fullDnsName);
		
		try {
			workNode.setHostName(fullDnsName);
			workNode.setDeviceName( tmpName );
		} catch (MxInvalidNodeNameException ex3) {
			discoveryDebug.exception( ex3 );
		}

		Iterator iter;
		
		// Cluster IPs take over completely; local IPs of the physical host are then not attached
		// to the CMS node.
		if( cmsIsOnACluster )
		{
			iter = clusterIpsFound.iterator();
			discoveryDebug.fine("Using Cluster IPs for cms node " + clusterIpsFound.size());
		}else{
			iter = localIpsFound.iterator();
			discoveryDebug.fine("Using the host IPs for cms node " + localIpsFound.size());
		}
		
		// OK there are issues with old DB's. They have a device for the CMS, however it is on a new IP or something and the REAL CMS is a different node where
		// we have added the IP and CMS key! SO darn it next check is assuming we have a wierd condition - where I have a key that is NOT the CMS KEY > 
		try {
			List filts = new ArrayList();
			List cmsFilter = new ArrayList(); 
			filts.add( cmsFilter );
			
			MxNameValueOperator nvPair = new MxNameValueOperator(
					"hp.hpsim.iscms",
					MxFilterOperator_t.OPERATOR_EQ, 
					"true"
			);
			
			cmsFilter.add( nvPair );
			// Finds the node flagged as the CMS. Exactly one match is taken as the CMS; several
			// matches are only logged and none is picked.
			List tmpL = ourNodeController.getFilterNodes( new MxCoreTransaction(), filts ); 
					
			if( tmpL.size() == 1 )
			{
			  	cmsServerExists = true;
			    theCmsDevice = (MxNode) tmpL.get( 0 );
			    discoveryDebug.fine("Found existing CMS system, lets use that one "+theCmsDevice.getDebugString());
			    
			}else if( tmpL.size() > 1 )
			{
				discoveryDebug.panic("Error there are multiple nodes with the CMS flag");
			}
		} catch (MxException ex)
		{
			discoveryDebug.exception( ex);
		} 

		MxNode cmsByName=null;
		
		try {
			 cmsByName = ourNodeController.getNodeByNodeOrHostName(tmpName);
				// Set only when the short name lookup succeeds; a match found by the full DNS name
				// does not set cmsServerExists.
				cmsServerExists = true;
		} catch (MxUndefinedNodeException ex5)
		{
			discoveryDebug.fine("The CMS was not found by name {0} will try by host name "+tmpName );
			try {
				cmsByName = ourNodeController.getNodeByNodeOrHostName(fullDnsName);
			}catch (MxUndefinedNodeException ex6)
			{
				discoveryDebug.fine("The CMS was not found by host name either {0} "+fullDnsName );
			} catch (MxInvalidNodeNameException ex6) {
				discoveryDebug.exception( ex6 );
			}
		} catch (MxInvalidNodeNameException ex5) {
			discoveryDebug.exception( ex5 );
		}
			
		
		// The CMS found by flag differs from the node found by name: rename the other node to its address
		if( theCmsDevice !=null && cmsByName != null  && ! theCmsDevice.getGUID().equals(cmsByName.getGUID()) )
		{
			String tmpName2 = "ORPHAN-"+cmsByName.getDeviceKey();
			
			if( cmsByName.getWorkingAddress() !=null ){
				tmpName2 = cmsByName.getWorkingAddress();

				
				//@TODO we should go ahead and move the key to the CMS node...
				cmsByName.setHostName( tmpName2 );
				try {
					cmsByName.setDeviceName( tmpName2);
				} catch (MxInvalidNodeNameException ex) {
					discoveryDebug.exception( ex );
				}
				
				// Keeps the discovered name in step with the new name before saving, so later
				// discovery does not restore the old name.
				cmsByName.setDiscoveredName( cmsByName.getName() );
				// Now update this sucker...		
				try {
					ourNodeController.modifyNode(new MxCoreTransaction(),cmsByName,false);
				} catch (MxException ex2) {
					discoveryDebug.exception(ex2);
				}
			}
		}else if( theCmsDevice == null && cmsByName != null) {
			// it was found! lets use that and reset data as needed
			theCmsDevice = cmsByName;
		}
		
		// create the node if it does not exist.
		while( iter.hasNext() ) {
			String curIp = (String) iter.next();
			discoveryDebug.fine("Looking at the CMS IP", curIp);

			// workNode holds only the IP currently being checked, so a resolver created in this
			// pass sees that one address.
			workNode.setIPAddressArray(new String[] { curIp });
			// Every IP looked at here counts as valid; IPs on the CMS node that are not in this
			// list are removed after the loop.
			validCmsIps.add( curIp );
			MxNode devByIp=null;
			try {
				devByIp = ourNodeController.getNodeByIPAddress(curIp);
			}catch( MxUndefinedNodeException ex1)
			{
				devByIp=null;
				// Was not found by IP, so we will do some checking here. 
				discoveryDebug.fine("Did not find CMS by current IP, OK for now ");
			}
			
			try {
			// Once theCmsDevice is set in one pass, later IPs go to the branches that attach or
			// claim the IP instead of resolving again.
			if (devByIp !=null && theCmsDevice == null ) {
				// Using the CMS found by IP and we have no CMS device!
				discoveryDebug.fine("Using the CMS by IP node, will set current name ");
			
				DiscoverySystemResolver gm = new DiscoverySystemResolver(workNode);
				gm.setIsCmsNodeResolving();

				theCmsDevice = gm.startNodeResolving();
				
				if(!theCmsDevice.isDeviceInDB()){
					theCmsDevice.setDeviceType("Server");
					discoveryDebug.fine("Adding the CMS node ");
					
					ourNodeController.addNode(new MxCoreTransaction(),theCmsDevice);
				}
				cmsServerExists=true;
				GlobalSettings.setProperty("CMSDeviceKey",	"" + theCmsDevice.getDeviceKey());
			}else if( theCmsDevice == null ) {
				discoveryDebug.fine("CMS was not found by names or ip, try to resolve and add ");
					
				DiscoverySystemResolver gm = new DiscoverySystemResolver(workNode);
				gm.setIsCmsNodeResolving();
				theCmsDevice = gm.startNodeResolving();
				if(!theCmsDevice.isDeviceInDB()){
						theCmsDevice.setDeviceType("Server");
						discoveryDebug.fine("Adding the CMS node ");
					
						ourNodeController.addNode(new MxCoreTransaction(),theCmsDevice);
				}
				GlobalSettings.setProperty("CMSDeviceKey",	"" + theCmsDevice.getDeviceKey());
				oneAdded=true;
				cmsServerExists=true;
			} else if ( devByIp != null && theCmsDevice != null)
			{
				// NOTE: the theCmsDevice is the primary thing and the devByIp is on the key...
				if( devByIp.getDeviceKey() == theCmsDevice.getDeviceKey() ) {
					// nothing to do, it is automatically added
				}else{
					
					discoveryDebug.fine("CMS nodes IP is on a different system, will try to move ip");
					// the device found by IP has a different key, take the IP away from it
					devByIp.removeIPAddress(curIp);
					try {
						ourNodeController.modifyNode(new MxCoreTransaction(),devByIp,false);
					} catch (MxException ex2) {
						discoveryDebug.exception(ex2);
					}
					
					// add the IP address to the CMS node
					theCmsDevice.addIPAddress( curIp );
				}
				
				cmsServerExists=true;
				GlobalSettings.setProperty("CMSDeviceKey","" + theCmsDevice.getDeviceKey());
			} else {
				// Ahh, have the CMS, going to setup the WORKING IP!	
				theCmsDevice.setPrimaryIPAddress(curIp);
				cmsServerExists=true;
				GlobalSettings.setProperty("CMSDeviceKey","" + theCmsDevice.getDeviceKey());
			}
			}catch(Exception ex)
			{
				DiscoverTheCMSLocalHost.discoveryDebug.error( "ADD CMS Device error "+ex );
			}
	}
		
		// Nothing was found by flag, name or IP, so the bare template node is added. It may have
		// no IP, for example in cluster mode with no cluster IPs.
		if(!cmsServerExists)
		{
			// NO CMS yet used.
			discoveryDebug.fine("Add the CMS node without an IP");

			try {	
				theCmsDevice=workNode;
				theCmsDevice.setDevicePending();
				theCmsDevice.setDeviceType("Server");
				ourNodeController.addNodeToCacheForDiscovery(new MxCoreTransaction(),theCmsDevice);
				theCmsDevice.setClientAttribute("hp.hpsim.iscms", "true");
				if( theCmsDevice.isDevicePending() ){
					ourNodeController.addNode(new MxCoreTransaction(),theCmsDevice);
				}
				oneAdded=true;
				cmsServerExists=true;
			} catch (Exception  e) {
				DiscoverTheCMSLocalHost.discoveryDebug.exception(e );
			}
		}
		else
		{
		DiscoverTheCMSLocalHost.discoveryDebug.fine("The CMS has IP address count "+theCmsDevice.getIPAddressCount() );

		if( theCmsDevice.getIPAddressCount() > 0 ) {
			iter = theCmsDevice.getIPAddressList()
					.iterator();
			// Removal is deferred to a second list so the node's IP list is not changed while it
			// is being iterated.
			List removeList = new ArrayList();
			while( iter.hasNext() ) {
				String curIp = (String) iter.next();

				if( !validCmsIps.contains( curIp ) )
					removeList.add( curIp );
			}
			iter = removeList.iterator();
			while( iter.hasNext() ) {
				String curIp = (String) iter.next();
				
				theCmsDevice.removeIPAddress( curIp );
				DiscoverTheCMSLocalHost.discoveryDebug.fine("Remove IP {0} from CMS - was not valid ",curIp);
			}
		}
			try {
				// An IP string is never written as host or device name, so a real name already on
				// the node is kept when lookup gave only an address.
				if( ! InetXe.isValidIp( fullDnsName ))
					theCmsDevice.setHostName(fullDnsName);
				if( ! InetXe.isValidIp( tmpName ))
					theCmsDevice.setDeviceName(tmpName);
			} catch (MxInvalidNodeNameException ex3) { 
				discoveryDebug.exception( ex3);
			}
		
			// lets make sure we have not caught a bad agent uuid
			if( cmsIsOnACluster )
			{
				// In cluster mode the agent UUID comes from whichever cluster member answered, so
				// it is cleared instead of being tied to that node.
				theCmsDevice.setAgentUUID("");
			}
			theCmsDevice.setClientAttribute("hp.hpsim.iscms", "true");
			try {
					ourNodeController.modifyNode(
						new MxCoreTransaction(),
						theCmsDevice,
						false);
			} catch (MxException ex2) {
				discoveryDebug.exception(ex2);
			}
		}
		
		// Runs on every path. If adding the fallback node failed and no node was found,
		// theCmsDevice may still be null here.
		SnmpRequest.setTheCmsNodeKey(theCmsDevice.getKey());
		
		return oneAdded;
	}
	
	/*
	 * Forces a re-identification of the CMS node by firing an identification request event.
	 */
	public static void verifyXeHostIdState()
	{
		discoveryDebug.fine("Force CMS re-identify ");
    	// Uses the cached node as it is; this method does not create it and is not synchronized.
    	DeviceIdentificationEventData idData = new DeviceIdentificationEventData(theCmsDevice, null, null, null );
    	GenericEvent identifyEvent = new GenericEvent(idData, DiscoveryController.AUTOMATION_EVENT_FOR_DISCOVERY_ID_REQUEST,idData);
    	InterconnectEngine.maEngine.fireEvent(identifyEvent);
	}
}
