package com.hp.mx.core.event;

import java.rmi.RemoteException;
import java.util.EventListener;

/**
 * Receives the MxEvent objects an event dispatcher sends out.
 */
public interface MxEventListener extends EventListener {

    /**
     * Handles one event.
     *
     * @param event the event dispatched.
     * @throws RemoteException if the listener is remote and cannot be reached.
     */
    public void processEvent(MxEvent event) throws RemoteException;
}
