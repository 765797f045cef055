package com.hp.mx.core.controllers;

import com.hp.mx.core.event.MxRemoteEventListener;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Base of the remote controller interfaces. A client registers one remote listener (its event
 * proxy) with a controller and receives, through it, the events the controller forwards from
 * its managers.
 */
public interface MxControllerIfc extends Remote
{
    /**
     * The listener is a client object; the controller later calls it back through RMI.
     */
    void addListener(MxRemoteEventListener listener)
        throws RemoteException;

    void removeListener(MxRemoteEventListener listener)
        throws RemoteException;
}
