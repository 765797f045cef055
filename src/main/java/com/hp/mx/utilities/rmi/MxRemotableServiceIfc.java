package com.hp.mx.utilities.rmi;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * The remote interface every service bound in the registry offers, so that
 * a client or watcher can check that the service is alive.
 *
 * @see MxRemotableServiceImpl
 * @see MxRMIUtil#ping(String)
 */
public interface MxRemotableServiceIfc extends Remote
{
    /**
     * Answers a liveness check.
     *
     * @return the name under which the service is bound.
     * @throws RemoteException if the service cannot be reached.
     */
    public String ping() throws RemoteException;
}
