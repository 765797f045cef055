package com.hp.mx.core.controllers;

import com.hp.mx.core.event.MxRemoteEventListener;
import com.hp.mx.core.objectmodel.MxObjectPersistenceException;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Properties;

/**
 * Remote object handed out by the session manager; it forwards every call unchanged to the
 * default MxServerController. A listener added here gets the generic message events.
 */
public class MxServerControllerImpl extends UnicastRemoteObject implements MxServerControllerIfc
{
    /** The local controller every remote call is forwarded to. */
    private MxServerController myController;

    /**
     * Exports this object (UnicastRemoteObject) and binds it to the default MxServerController.
     */
    public MxServerControllerImpl()
        throws MxObjectPersistenceException, RemoteException
    {
        super();
        // Every method below calls through this field. If getDefaultController fails, the
        // constructor throws instead of leaving a half-set object.
        myController = MxServerController.getDefaultController();
    }

    public void updateMessage(Properties updateProps)
        throws RemoteException
    {
        // Over RMI, updateProps arrives as a deserialized copy, so the client's Properties object
        // is not changed by the controller.
        myController.updateMessage(updateProps);
    }

    public Properties getMessage()
        throws RemoteException
    {
        // The client gets a copy. Editing it changes nothing until it is passed back through
        // updateMessage.
        return myController.getMessage();
    }

    public void startTomcat()
        throws RemoteException
    {
        myController.startTomcat();
    }

    public void startTomcat(String port)
        throws RemoteException
    {
        myController.startTomcat(port);
    }

    public void stopTomcat()
        throws RemoteException
    {
        myController.stopTomcat();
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
