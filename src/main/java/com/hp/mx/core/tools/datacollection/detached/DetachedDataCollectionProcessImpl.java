package com.hp.mx.core.tools.datacollection.detached;

import com.hp.mx.core.tools.datacollection.DcGlobals;
import com.hp.mx.core.tools.datacollection.rmi.DcSessionManagerIfc;
import com.hp.mx.core.tools.datacollection.rmi.DcSessionManagerImpl;
import com.hp.mx.core.tools.datacollection.rmi.DcTransaction;
import com.hp.mx.exceptions.MxFailedAuthenticationException;
import com.hp.mx.utilities.DebugSubsystem;
import com.hp.mx.utilities.MxServerProperty;
import com.hp.mx.utilities.MxUndefinedPropertyException;
import com.hp.mx.utilities.osinterfaces.MxOS;
import com.hp.mx.utilities.osinterfaces.MxSyslog_t;
import com.hp.mx.utilities.rmi.MxRMIUtil;

import java.io.IOException;
import java.rmi.NotBoundException;
import java.rmi.RMISecurityManager;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;

public class DetachedDataCollectionProcessImpl extends UnicastRemoteObject 
							 implements DetachedDataCollectionProcessIfc {
	
	/**
	 * This name is also used for server-side debug setup and as the prefix of every syslog message
	 * here.
	 */
	public static final String DAEMON_NAME = "mxinventory";
	
	public static DebugSubsystem dbg = DcGlobals.roDebug;
	
	/**
	 * This registry reference is shared by all instances. getLocalRegistry reassigns it, and
	 * getIfc reads it.
	 */
	private static Registry ourLocalRegistry;
	private static int ourRMIPort = MxRMIUtil.getPort();
	
	protected String myServiceName;
	
	private DcWatchDogThread watchThread;

	/**
	 * While this is false, bind exits when a live service already answers to myServiceName.
	 */
	private boolean myAllowOverbind = false;
	/**
	 * This flag controls whether bind starts the watchdog thread.
	 */
	private boolean myAllowWatchRebind = true;

	static{
		try{
			// getRegistry only builds a local reference and does not contact the registry, so a
			// missing registry shows up later, at lookup or list.
			Registry reg = LocateRegistry.getRegistry("127.0.0.1", ourRMIPort);
			ourLocalRegistry = reg;
		}catch(Exception e){
			dbg.severe("Cannot locate local RMI registry");
			dbg.exception(e);
		}
		
	}

	public DetachedDataCollectionProcessImpl(String serviceName) throws RemoteException{
		super();
		myServiceName = serviceName;
		// Each instance gets its own watchdog with a back-reference to itself. The thread is not
		// started until bind.
		watchThread = new DcWatchDogThread(this);
	}
	
	/**
	 * Will create and return the handle to the Session Manager RMI
	 * @param userName user who is running the collector
 	 * @return the remote interface to the RMI session manager.
	 */
    public DcSessionManagerIfc getSessionMgrIfcRMI(String userName) 
    			throws RemoteException,MxFailedAuthenticationException {
		String METHOD_NAME = "getSessionMgrIfcRMI(String)";
		dbg.enter(METHOD_NAME);
    	DcSessionManagerImpl aSessionManagerImpl = null;
	    	dbg.finer("userName: '" + userName);
	        dbg.fine("Initializing the Session Manager Server");
	        // Each call builds a new session manager for the given user name.
	        aSessionManagerImpl = new DcSessionManagerImpl(userName);
	    	dbg.fine("Done.");
		dbg.exit(METHOD_NAME);	
	    return aSessionManagerImpl;
    }
    
    public void startRMI(String RoName, String RoNameExt) {
        try {
        	System.setSecurityManager(new RMISecurityManager());
        	// The MxUndefinedPropertyException handler below treats an undefined property as a
        	// missing RMI port and exits.
        	new MxServerProperty();
        	String serverName = DetachedDataCollectionProcessIfc.SERVICE_NAME + RoName + RoNameExt;
        	watchThread.setName(serverName);
        	watchThread.setServiceName(myServiceName);
        	watchThread.setRoName(RoName);
        	
    	    dbg.fine("Detached DC starting with service name of " + serverName);
    	    
            // This second instance goes only to the watchdog. bind below registers this object
            // under myServiceName.
            DetachedDataCollectionProcessImpl detachedObj = 
                new DetachedDataCollectionProcessImpl(serverName);
            
            watchThread.setServerObj(detachedObj);
            bind();
            
        }
        catch(IOException x){
			
			MxOS.syslog(MxSyslog_t.LOG_ERR,
					    DAEMON_NAME + "(error): Received IO exception: " + x.getMessage() + ".");
			
            dbg.severe("I/O Exception in startRMI " + x.getMessage());
            System.exit(1);
        } catch (MxUndefinedPropertyException x) {
        	
			MxOS.syslog(MxSyslog_t.LOG_ERR,
						DAEMON_NAME + "(error): Received undefined property exception.");

            dbg.severe("MX_PORT not defined!!");
            dbg.severe("Can not find the RMI port number!!");
            System.exit(1);
        }
	}
	
	public void renewLease(DcTransaction transaction) throws RemoteException{
		
	}
	
	public void bind() throws RemoteException{
		String METHOD_NAME = "bind";
		dbg.enter(METHOD_NAME);
		
		// isBound does a lookup and a ping, so a stale registry entry whose object no longer
		// answers does not block the rebind.
		if(!myAllowOverbind && isBound()){
			dbg.error("Service already exists: Exiting");
			dbg.exit(METHOD_NAME);
			System.exit(1);
			return;
		}
		try {
			Registry reg = getLocalRegistry(ourRMIPort);
			dbg.fine("Binding to : " + myServiceName + " allow rebind is " + myAllowWatchRebind);
			// rebind replaces any existing entry for the name instead of failing on a duplicate.
			reg.rebind(myServiceName, this);
		} catch (RemoteException e) {
			
			MxOS.syslog(MxSyslog_t.LOG_ERR,
				    	DAEMON_NAME + "(error): Received a remote exception while binding to RMI registry.");
			
			dbg.error("RemoteException in calling Naming.rebind() " + e);
			dbg.exit(METHOD_NAME);
			System.exit(1);
			return;
		}
		
		// A Thread can be started only once, so calling bind a second time on the same object
		// would throw IllegalThreadStateException here.
		if (myAllowWatchRebind)
			watchThread.start();
		
		dbg.exit(METHOD_NAME);
		
	}
	
	public void unbind() throws RemoteException{
		String METHOD_NAME = "unbind";
		dbg.enter(METHOD_NAME);
		Registry reg = getLocalRegistry(ourRMIPort);
		dbg.fine("Unbinding to : " + myServiceName);
		// The watchdog is stopped before the name is removed.
		watchThread.stopThread();
		try{
			reg.unbind(myServiceName);
		 } catch (NotBoundException e) { /* OK to ignore */ }
		dbg.fine("Done");
		dbg.exit(METHOD_NAME);
		
	}	
	public String ping() throws RemoteException{
		return myServiceName;
	}
	
	private Registry getLocalRegistry(int port) throws RemoteException{
		String METHOD_NAME = "getLocalRegistry";
		dbg.enter(METHOD_NAME);
		
		Registry reg = null;
		try{
			reg = LocateRegistry.getRegistry("127.0.0.1", port);
			 // list forces a round trip, so an unreachable registry throws here and only a warning
			 // is logged. No registry is created.
			 reg.list();
		}
		catch(Exception e){
			
			dbg.warning("No RMI registry -- NOT Creating a new registry for : " + myServiceName);
			
		}finally{
			dbg.exit(METHOD_NAME);
		}
		 // The shared static is updated, so later getIfc lookups use this reference.
		 ourLocalRegistry = reg;
		dbg.fine("RMI registry : " + reg.toString());
		return reg;
	}
	
	private DetachedDataCollectionProcessIfc getIfc() throws RemoteException, NotBoundException{
		String METHOD_NAME = "getIfc";
		dbg.enter(METHOD_NAME);
	
		DetachedDataCollectionProcessIfc service =
			(DetachedDataCollectionProcessIfc) ourLocalRegistry.lookup(myServiceName);
			
		dbg.exit(METHOD_NAME);
		return service;
	}
	
	/**
	 * Returns true only when the lookup succeeds and the remote ping returns. NotBoundException
	 * and RemoteException both give false.
	 */
	boolean isBound(){
		String METHOD_NAME = "isBound";
		dbg.enter(METHOD_NAME);
		boolean retval = false;
		DetachedDataCollectionProcessIfc service;
		try {
			service = getIfc();
			service.ping();
			retval = true;
		} catch (NotBoundException e) {
			retval = false;
		} catch (RemoteException e) {
			retval = false;
		}
		
		dbg.exit(METHOD_NAME);
		return retval;
	}
	
}
