/*
 * Gives remote clients the discovery, identification, partner-class registration and listener
 * calls of DiscoveryController over RMI. The only state is the controller reference fetched in the
 * constructor. Each method passes its arguments through in the order received and lets the
 * controller's exceptions propagate to the remote caller.
 */
package com.hp.mx.core.controllers;

import com.hp.mx.core.automation.AutomationEvent;
import com.hp.mx.core.daemon.MxInvalidTransactionException;
import com.hp.mx.core.daemon.MxTransaction;
import com.hp.mx.core.event.MxRemoteEventListener;
import com.hp.mx.core.nodemanager.MxInvalidIPAddressException;
import com.hp.mx.core.nodemanager.MxInvalidNodeNameException;
import com.hp.mx.core.nodemanager.MxNode;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

/**
 * Remote object handed out by the session manager; it forwards every call unchanged to the
 * default DiscoveryController, where the checks and the discovery work live.
 */
public class DiscoveryControllerImpl extends UnicastRemoteObject implements DiscoveryControllerIfc
{
    /** The local controller every remote call is forwarded to. */
    private DiscoveryController myController;

    /**
     * Exports this object (UnicastRemoteObject) and binds it to the default DiscoveryController.
     */
    public DiscoveryControllerImpl()
        throws RemoteException
    {
        // Exports the object on an anonymous port so RMI can dispatch calls to it; if export
        // fails, the constructor throws RemoteException and no controller is bound.
        super();
        // Fetched once per exported object, so every call on this object reaches the same
        // controller.
        myController = DiscoveryController.getDefaultController();
    }

    public void discoverASystem(MxTransaction transaction, MxNode aNode, boolean runIdentification,
                                String discSource, boolean waitForRespons)
        throws RemoteException, MxInvalidNodeNameException, MxInvalidTransactionException,
               MxInvalidIPAddressException
    {
        // In this short form discSource comes before waitForRespons, unlike the longer overload,
        // so callers must not assume the same argument positions in both.
        myController.discoverASystem(transaction, aNode, runIdentification, discSource, waitForRespons);
    }

    public void discoverASystem(MxTransaction transaction, MxNode aNode, boolean runIdentification,
                                boolean isEventBased, boolean waitForRespons, AutomationEvent origEvent,
                                String discSource)
        throws RemoteException, MxInvalidNodeNameException, MxInvalidTransactionException,
               MxInvalidIPAddressException
    {
        // The three booleans go on in the order received, so swapping runIdentification,
        // isEventBased and waitForRespons at a call site would still compile but change what the
        // controller is asked to do.
        myController.discoverASystem(transaction, aNode, runIdentification, isEventBased, waitForRespons,
                                     origEvent, discSource);
    }

    public void identifyASystem(MxTransaction transaction, MxNode aNode, boolean skipIdentifiers)
        throws RemoteException, MxInvalidNodeNameException, MxInvalidTransactionException
    {
        myController.identifyASystem(transaction, aNode, skipIdentifiers);
    }

    public void registerVirtualDevicePartnerClass(MxTransaction transaction, String name)
        throws RemoteException
    {
        myController.registerVirtualDevicePartnerClass(transaction, name);
    }

    public void addListener(MxRemoteEventListener listener)
        throws RemoteException
    {
        myController.addListener(listener);
    }

    public void removeListener(MxRemoteEventListener listener)
        throws RemoteException
    {
        myController.removeListener(listener);
    }
}
