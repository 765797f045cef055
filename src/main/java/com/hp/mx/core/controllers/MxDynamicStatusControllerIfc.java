/*
 * Declares the one RMI call a client makes to read an object's dynamic status, next to the
 * listener calls it inherits from MxControllerIfc.
 */
package com.hp.mx.core.controllers;

import com.hp.mx.core.daemon.MxInvalidTransactionException;
import com.hp.mx.core.daemon.MxTransaction;

import java.rmi.RemoteException;

/**
 * Remote interface of MxDynamicStatusController.
 */
public interface MxDynamicStatusControllerIfc extends MxControllerIfc
{
    int getStatusValueForGuidString(MxTransaction transaction, String guidString)
        throws MxInvalidTransactionException, RemoteException;
}
