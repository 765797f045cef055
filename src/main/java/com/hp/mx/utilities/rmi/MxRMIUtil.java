package com.hp.mx.utilities.rmi;

import com.hp.mx.config.MxInitStatus;
import com.hp.mx.startup.InsightXE;
import com.hp.mx.utilities.MxServerProperty;
import com.hp.mx.utilities.MxUndefinedPropertyException;
import com.hp.mx.utilities.debug.MxTracer;

import java.rmi.NotBoundException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;

/**
 * utility for accessing RMI via the registry
 */
public class MxRMIUtil {
    //
    // contants
    //
    private static final MxTracer DEBUG = new MxTracer(MxRMIUtil.class);

    private final static int MILLISECONDS_PER_SECOND = (1000);

    //
    // class data
    //

    private static int ourRMIPort;

    //
    // construction
    // 

    // determine the RMI port
    static {
        try {
            MxServerProperty props = new MxServerProperty();
            // MX_PORT is read once when the class loads, so a later change to the property needs a
            // restart to take effect.
            ourRMIPort = props.getIntProperty("MX_PORT");
        }
        catch (MxUndefinedPropertyException e) {
            // Without the property the port stays 0; with assertions off the class still loads and
            // every registry call then uses port 0.
            DEBUG.log("Not able to locate default port property.");
            assert(false);
        }
        catch (Exception ex) {
            // Any other failure reading the property falls back to port 2367 instead of leaving
            // the port at 0.
            String port = "2367";
            ourRMIPort = Integer.parseInt(port);
        }
    }

    /**
     * Return the RMI port number
     *
     * @return the port number
     */
    public static int getPort() {
        return (ourRMIPort);
    }

    //
    // operations
    // 

    /**
     * get a remotable service interface from a remotable service registry
     *
     * @param serviceName name of the service
     * 
     * @return interface to the service
     * @throws RemoteException
     * @throws NotBoundException
     */
    public static Remote getIfc(String serviceName)
        throws RemoteException, NotBoundException {
        //
        // Ok, I know, hard-coding the retry count sucks! 
        // However, we need to fight two problems:
        //
        // We do not explicitly know when we failed because our service was
        // not bound up or any other type of error. We could have bound up, 
        // but not be contacting.
        // 
        // We should pass in how long they want to wait.
        //
        return getIfc(serviceName, null, 20);
    }

    /**
     * get a remotable service interface from a remotable service registry
     *
     * @param serviceName name of the service
     * @param host        host on which the service runs
     * @param numRetries  number of times to retry before raising an exception
     *
     * @return      interface to the service
     * @throws      RemoteException
     * @throws      NotBoundException
     */
    public static Remote getIfc(String serviceName, String host,
                                int numRetries)
        throws RemoteException, NotBoundException {
        final String METHOD_NAME = "getIfc(service, host, numRetries)";
        DEBUG.enter(METHOD_NAME);
        //
        // Get the interface to the service from either the default or specified
        // host. 
        //
        Remote r=null;

        //
        // Obtains the interface to the service. it is not an error to not
        // have the remote service running, so just return
        // Ping just returns itself, so must be running
        //
        boolean pinging = false;
        DEBUG.fine("Connecting to " + serviceName);
        // Each attempt pings the registry on the given host (the local registry when no host is
        // given) and waits 3 seconds after a failed ping, so the default 20 tries waits about a
        // minute. The loop stops early once shutdown starts.
        for (int i=0; i<numRetries && !InsightXE.getIsShuttingDown(); i++){
            try{
                DEBUG.finer("\ttry "+i+"...");
                // Exceptions from ping or sleep are swallowed, so an interrupt only ends that
                // attempt and the retries go on.
                pinging = ping(serviceName, (null == host) ? "127.0.0.1" : host);
                if (pinging) break;
                Thread.sleep(3000);
            }
            catch (Exception ex){}
        }
        try {
            if (pinging) {
                if (null == host){
                    // A null host means the local loopback address, which is the same registry
                    // that ping just checked.
                    r = MxRMIUtil.getIfc(serviceName,"127.0.0.1");
                }else {
                    r = MxRMIUtil.getIfc(serviceName, host);
                }
            }
            else {
                // Must be still starting up?
                MxInitStatus ourStatus = MxInitStatus.getInstance();

                // A non-zero config status means startup is still under way, so the method returns
                // null rather than throwing. Callers must check for null.
                if (ourStatus.getConfigStatus() == MxInitStatus.MX_NOTCONFIGURED) {
                    DEBUG.panic("Error pinging RMI service {0}, " +
                                "service may still be starting ", serviceName);

                    throw new NotBoundException(serviceName);
                }
            }
        } 
        catch (RemoteException e) {
            DEBUG.exception(e);
            throw e;
        }
        catch (NotBoundException e) {
            DEBUG.exception(e);
            throw e;
        }
        finally {
            DEBUG.exit(METHOD_NAME);
        }
        return r;
    }

    /**
     * get a remotable service interface from a remotable service registry
     * for RMI daemons that are remote 
     *
     * @param serviceName name of the service
     * @param host string that represents the host name
     * @return interface to the service
     * @throws RemoteException
     * @throws NotBoundException 
     */
    private static Remote getIfc(String serviceName, String host)
    throws RemoteException, NotBoundException {
        final String METHOD_NAME = "getIfc(host)";
        DEBUG.enter(METHOD_NAME);
        Remote service = null;
        try {            
            DEBUG.fine("Get RMI registry at " + host + " port " + MxRMIUtil.getPort());
            // The registry port is the one read by the static block, never a port given per call.
            Registry reg = LocateRegistry.getRegistry (host, MxRMIUtil.getPort()  );
            service = reg.lookup (serviceName);
        }
        catch (RemoteException e) {
            DEBUG.log(e.toString());
            throw e;
        }
        catch (NotBoundException e) {
            DEBUG.log(e.toString());
            throw e;
        }
        finally {
            DEBUG.exit(METHOD_NAME);
        }
        return (service);
    }

    /**
     * verify that a service is running on the local host
     *
     * @param serviceName name of the service to test
     * @return true if service is running locally and can be contacted
     */
    public static boolean ping(String serviceName) {
        return ping(serviceName, "127.0.0.1");
    }

    // verify that a service is running on the given host
    private static boolean ping(String serviceName, String host) {
        final String METHOD_NAME = "ping(service)";
        DEBUG.enter(METHOD_NAME);
        boolean retval = false;
        try {
            // The lookup result is cast to MxRemotableServiceIfc, so a bound object of another
            // type fails the cast and counts as not running.
            MxRemotableServiceIfc service =
                (MxRemotableServiceIfc)MxRMIUtil.getIfc(serviceName, host);
            service.ping();
            retval = true;
        }
        catch (NotBoundException nbe) {
            // other errors really shouldn't happen
            DEBUG.exception(nbe);
            retval = false;
        }
        catch (RemoteException e) {
            // other errors really shouldn't happen
            DEBUG.exception(e);
            retval = false;
        }
        catch (Exception c) {
            DEBUG.exception(c);
            retval = false;
        }
        DEBUG.exit(METHOD_NAME);
        return (retval);
    }


    /*
     * Returns a String[] with the names of all registered RMI services
     *  @return String array of registered names
     */
    public static String [] listRegisteredServices() {
        String [] serviceList = null;
        try {
            Registry reg = 
                LocateRegistry.getRegistry ("127.0.0.1", 
                                            getPort());
            // Returns null, not an empty array, when the registry cannot be reached.
            serviceList = reg.list();
            reg = null;
        }
        catch (RemoteException e) {
            DEBUG.log("Unable to get the RMI services list: " + e.toString());
        }
        return serviceList;
    }
}
