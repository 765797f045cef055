package com.hp.mx.core.tools.datacollection.rmi;

import com.hp.mx.core.event.MxRemoteEventListener;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * The remote side of a data collection controller (DxController): clients register a remote
 * listener to receive the events it dispatches.
 */
public interface DxControllerIfc extends Remote
{
    /**
     * Registers a remote listener, which then receives the events this controller dispatches.
     */
    public void addListener(MxRemoteEventListener listener) throws RemoteException;

    /**
     * Removes a listener registered with addListener.
     */
    public void removeListener(MxRemoteEventListener listener) throws RemoteException;
}
