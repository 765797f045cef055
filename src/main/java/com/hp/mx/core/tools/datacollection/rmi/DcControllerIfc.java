package com.hp.mx.core.tools.datacollection.rmi;

import com.hp.mx.core.tools.datacollection.detached.DcMessage;
import com.hp.mx.core.tools.datacollection.detached.DcParameters;
import com.hp.mx.core.tools.datacollection.exception.DcInvalidTransactionException;

import java.rmi.RemoteException;

/**
 * The remote data collection controller of a detached data collection process. Its results
 * come back as DATA_COLLECTION_EVENT events carrying DcResults to the listeners.
 */
public interface DcControllerIfc extends DxControllerIfc
{
    /** Starts collecting from the device the parameters name, in a thread of its own. */
    public void startDataCollection(DcTransaction transaction, DcParameters dcp)
        throws RemoteException, DcInvalidTransactionException;

    /** Marks a device as deleted, so a running collection of it stops. */
    public void setNodeDeleted(DcTransaction transaction, String devName)
        throws RemoteException, DcInvalidTransactionException;

    /** Delivers a message (abandoned device, or a thread dump request) to the collector. */
    public void sendMessageToCollector(DcTransaction transaction, DcMessage message)
        throws RemoteException, DcInvalidTransactionException;
}
