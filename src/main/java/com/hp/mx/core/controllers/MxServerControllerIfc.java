package com.hp.mx.core.controllers;

import java.rmi.RemoteException;
import java.util.Properties;

/**
 * Remote interface of MxServerController: the generic message the administrator sets for all
 * users, and the start and stop of the web server.
 */
public interface MxServerControllerIfc extends MxControllerIfc
{
    void updateMessage(Properties updateProps)
        throws RemoteException;

    Properties getMessage()
        throws RemoteException;

    void startTomcat()
        throws RemoteException;

    /**
     * Overload that takes the port as a String; startTomcat() takes none.
     */
    void startTomcat(String port)
        throws RemoteException;

    void stopTomcat()
        throws RemoteException;
}
