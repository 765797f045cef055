package com.hp.mx.utilities.rmi;

import com.hp.mx.utilities.debug.MxTracer;

import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;

import javax.rmi.ssl.SslRMIClientSocketFactory;
import javax.rmi.ssl.SslRMIServerSocketFactory;

//
// class MxRemotableServiceImpl
//
// implementation of a remotable service
//

public abstract class MxRemotableServiceImpl extends UnicastRemoteObject {
    private static int ourRMIPort;
    protected String myServiceName;
    private boolean myAllowOverbind = false;

    // whether or not to run the rmiwatcher
    private boolean myWatchRMI = true;

    //
    // constants
    // 
    private static final MxTracer DEBUG = 
        new MxTracer(MxRemotableServiceImpl.class);

    // null selects the cipher suites and protocols enabled by the platform
    private static String [] cipherSuites = null;
    private static String [] sslProtocols = null;

    //
    // instance data
    //
    private MxRMIWatcher watcher;

    // RMI registry port
    static {
        // This reads the port from MxRMIUtil so that services bind on the same registry port that
        // clients look up.
        ourRMIPort = MxRMIUtil.getPort();
    }

    //
    // construction
    // 

    /**
     * constructor
     *
     * @param   serviceName service name
     * @throws  RemoteException
     */
    public MxRemotableServiceImpl(String serviceName)
        throws RemoteException {
        // Port 0 lets the system choose the export port. The server factory's true flag makes
        // clients present certificates, and the null suite and protocol arrays keep the platform
        // defaults.
        super(0, new SslRMIClientSocketFactory(),
            new SslRMIServerSocketFactory(cipherSuites, sslProtocols, true));

        myServiceName = serviceName;

        // Each service owns a single watcher thread. A Thread object can only be started once, so
        // it cannot be restarted after it stops.
        watcher = new MxRMIWatcher(this);
    }

    //
    // accessors
    // 
    
    /**
     * allow overwriting an RMI port in a transient failure condition
     */
    public void setAllowOverbind(boolean allow) {
        myAllowOverbind = allow;
    }

    /**
     * Override the watchRMI
     */
    public void setWatchRMI(boolean watch) { 
        myWatchRMI = watch;
    }

    // 
    // operations
    // 

    /**
     * get interface to this service from the local registry
     *
     * @return      interface to the service
     * @throws      RemoteException
     * @throws      NotBoundException
     */
    private MxRemotableServiceIfc getIfc()
        throws RemoteException, NotBoundException {
        MxRemotableServiceIfc service = null;
        try {
            Registry reg = getLocalRegistry(ourRMIPort);
            service = (MxRemotableServiceIfc)reg.lookup(myServiceName);
        }
        catch (RemoteException e) {
            DEBUG.exception(e);
            throw e;
        }
        catch (NotBoundException e) {
            DEBUG.exception(e);
            throw e;
        }
        return (service);
    }

    /**
     * bind to the RMI registry
     *
     * @throws RemoteException
     */
    public void bind() throws RemoteException {
        final String METHOD_NAME = "bind";
        DEBUG.enter(METHOD_NAME);

        //always rebind.
        if (!myAllowOverbind && isBound()) {
            DEBUG.error("Service already exists: Exiting");
            // When overbind is off and the name already answers a ping, the whole JVM exits with
            // status 0 so a second copy does not take the name.
            System.exit(0);
        }

        Registry reg = getLocalRegistry(ourRMIPort);
        DEBUG.fine("Binding to : " + myServiceName);
        // rebind replaces any existing entry under the same name, so this call never fails because
        // the name is already taken.
        reg.rebind(myServiceName, this);
        DEBUG.fine("Bound   to : " + myServiceName);

        DEBUG.exit(METHOD_NAME);
    } 

    /**
     * Start RMI watcher thread if not disabled. Up to three attempts are
     * made to start it.
     *
     * Does not currently throw an exception. If this is a problem, adjust the
     * retry count for success or adjust the interval time between threads.
     */
    public void startWatcherThread() {
        if (myWatchRMI) {
            for (int i = 0; i < 3 ; i++){
                // A second start on the same Thread throws IllegalThreadStateException, which is
                // not caught here, so only the first pass of this loop can actually call start.
                watcher.start();
                if (watcher.isAlive()) {
                    break;
                }
                try{
                    Thread.sleep(15000);
                }
                catch (InterruptedException e){
                    DEBUG.exception(e);
                }
            }
            if (!watcher.isAlive()){
                DEBUG.panic("RMIWatcher thread failed to start for " 
                            + myServiceName);
            }
        }
    }

    /**
     * This interface has been overridden to always stop the watcher 
     * thread when an unbind is invoked. It also ignores exceptions if the
     * requested object to unbind is not found in the registry.
     *
     * @throws RemoteException
     */
    public void unbind() throws RemoteException {
        final String METHOD_NAME = "unbind";
        DEBUG.enter(METHOD_NAME);

        Registry reg = getLocalRegistry(ourRMIPort);
        DEBUG.fine("Unbinding to : " + myServiceName);
        // The watcher is stopped before the unbind so that it cannot rebind the name right after
        // it is removed.
        watcher.stopThread();
        try{
            reg.unbind(myServiceName);
        }
        catch (NotBoundException e){} // not bound, nothing to do
        DEBUG.fine("Done"); 

        DEBUG.exit(METHOD_NAME); 
    }

    /**
     * test to determine if the service is currently bound
     *
     * @return true if the service is currently bound.
     */
    boolean isBound() {
        boolean retval = false;    // assume not bound
        try {
            MxRemotableServiceIfc service = getIfc();
            // This ping is a remote call through the registry stub, so it proves the bound object
            // answers, not just that the name is listed.
            service.ping();
            retval = true;
        }
        catch (NotBoundException nbe) {
            // throw expected exception...ignore and return
            DEBUG.exception(nbe);
            retval = false;
        }
        catch (RemoteException e) {
            // throw was expected so just ignore
            DEBUG.exception(e);
            retval = false;
        }
        return (retval);
    }

    /**
     * Return control back to the caller 
     *
     * @return      service name
     * @throws RemoteException
     */
    public String ping()  throws RemoteException {
        return (myServiceName);
    }

    /**
     * Get the name of the registered service
     *
     * @return      the service name
     */
    public String getRmiServiceName() {
        return (myServiceName);
    }

    /**
     * Get a registry for binding to
     *
     * @param   port
     *
     * @return  an object registry
     * @throws  RemoteException
     */
    private Registry getLocalRegistry(int port) throws RemoteException{
        Registry reg=null;

        //
        // If we don't see one, make one.
        //
        try {
            // getRegistry does not contact the registry, so the list call is what detects that
            // none is running.
            reg = LocateRegistry.getRegistry("127.0.0.1", port);
            // Test for life
            reg.list();
        }
        catch(Exception e){
            DEBUG.log("Creating a new registry for : " + myServiceName);
            // If another process already holds the port, createRegistry throws, and the
            // RemoteException reaches the caller.
            reg = LocateRegistry.createRegistry(port);
        }
        return (reg);
    }
}
