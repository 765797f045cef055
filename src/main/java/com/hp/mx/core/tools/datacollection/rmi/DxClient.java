package com.hp.mx.core.tools.datacollection.rmi;

import com.hp.mx.core.event.MxEventListener;

/**
 * The client side of a data collection controller: local listeners receive the events of the
 * remote controller through one remote event proxy.
 */
public interface DxClient
{
    /**
     * Adds a local listener; it receives the remote controller's events through the proxy.
     */
    public void addListener(MxEventListener listener);

    /**
     * Removes a local listener.
     */
    public void removeListener(MxEventListener listener);

    /** Removes the remote event proxy from the controller. */
    public void removeAllListeners();
}
