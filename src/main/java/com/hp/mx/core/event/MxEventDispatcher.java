package com.hp.mx.core.event;

import java.rmi.RemoteException;

/**
 * Keeps a list of event listeners and sends events to them, through an optional filter.
 * The methods may throw RemoteException because a dispatcher may be reached over RMI (see
 * MxRemoteEventProxyIfc); local dispatchers such as MxEventSupport throw none.
 */
public interface MxEventDispatcher {

    /**
     * Adds a listener; remote listeners are dropped when they cannot be reached.
     */
    public void addListener(MxEventListener listener) throws RemoteException;

    /**
     * Removes the listener so that later dispatchEvent calls no longer reach it. RemoteException
     * applies only when the dispatcher is remote.
     */
    public void removeListener(MxEventListener listener) throws RemoteException;

    /**
     * Sends event through the filter to every listener.
     */
    public void dispatchEvent(MxEvent event) throws RemoteException;

    /**
     * @return the filter set, or null.
     */
    public MxEventFilter getEventFilter() throws RemoteException;

    /**
     * @param filter the filter to use, null for none.
     */
    public void setEventFilter(MxEventFilter filter) throws RemoteException;
}
