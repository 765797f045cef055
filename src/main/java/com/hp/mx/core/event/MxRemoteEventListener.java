package com.hp.mx.core.event;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * An event listener that can live in another JVM: controllers send their events to it over
 * RMI. A dispatcher drops a remote listener that fails with a RemoteException.
 */
public interface MxRemoteEventListener extends MxEventListener, Remote {

    /**
     * Handles one event sent over RMI.
     */
    public void processEvent(MxEvent event) throws RemoteException;
}
