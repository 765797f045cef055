/*
 * Declares the remote contract for toolboxes in two groups. The writes add, modify and delete a
 * toolbox. The reads fetch one toolbox by either key, list toolboxes or their IDs, and return the
 * IDs of the master and monitor toolboxes. MxToolBoxControllerImpl implements it by passing each
 * call to the local controller, so a client holding this type reaches that controller only through
 * the remote object.
 */
package com.hp.mx.core.controllers;

import com.hp.mx.core.daemon.MxInvalidTransactionException;
import com.hp.mx.core.daemon.MxTransaction;
import com.hp.mx.core.objectmodel.MxGUID;
import com.hp.mx.core.objectmodel.MxInvalidOperationException;
import com.hp.mx.core.objectmodel.MxObjectID;
import com.hp.mx.core.objectmodel.MxObjectPersistenceException;
import com.hp.mx.core.objectmodel.MxUndefinedObjectException;
import com.hp.mx.core.toolboxmanager.MxDuplicateToolBoxException;
import com.hp.mx.core.toolboxmanager.MxInvalidToolBoxException;
import com.hp.mx.core.toolboxmanager.MxInvalidToolBoxOperationException;
import com.hp.mx.core.toolboxmanager.MxToolBox;
import com.hp.mx.core.toolboxmanager.MxUndefinedToolBoxException;

import java.rmi.RemoteException;
import java.util.List;

/**
 * Remote interface of MxToolBoxController for toolboxes. Every method takes the caller's
 * transaction, which the controller verifies, and may also throw RemoteException.
 */
public interface MxToolBoxControllerIfc extends MxControllerIfc
{
    /**
     * Only the write methods declare MxObjectPersistenceException. None of the read methods below
     * declares it.
     */
    void addToolBox(MxTransaction transaction, MxToolBox toolbox)
        throws MxInvalidTransactionException, MxDuplicateToolBoxException, MxInvalidToolBoxOperationException, MxObjectPersistenceException, RemoteException;

    /**
     * Besides the undefined and invalid toolbox cases, modify also declares
     * MxDuplicateToolBoxException, as add does. Callers handling a modify must catch every one of
     * these.
     */
    void modifyToolBox(MxTransaction transaction, MxToolBox toolbox)
        throws MxInvalidTransactionException, MxUndefinedToolBoxException, MxInvalidToolBoxException, MxInvalidOperationException, MxDuplicateToolBoxException, MxObjectPersistenceException, RemoteException;

    /**
     * Delete takes only the object ID. It reports an unknown ID through the generic
     * MxUndefinedObjectException, not the MxUndefinedToolBoxException that the getters use.
     */
    void deleteToolBox(MxTransaction transaction, MxObjectID toolboxID)
        throws MxInvalidTransactionException, MxUndefinedObjectException, MxInvalidOperationException, MxObjectPersistenceException, RemoteException;

    /**
     * The two getToolBox overloads differ only in key type. Java picks one by the static type of
     * the second argument, so a literal null there needs a cast to compile.
     */
    MxToolBox getToolBox(MxTransaction transaction, MxObjectID toolboxID)
        throws MxInvalidTransactionException, MxUndefinedToolBoxException, RemoteException;

    MxToolBox getToolBox(MxTransaction transaction, MxGUID toolboxGUID)
        throws MxInvalidTransactionException, MxUndefinedToolBoxException, RemoteException;

    /**
     * The List is raw, so the signature does not fix its element type and callers must cast each
     * element.
     */
    List getToolBoxList(MxTransaction transaction)
        throws MxInvalidTransactionException, RemoteException;

    List getToolBoxIDsForSessionUser(MxTransaction transaction)
        throws MxInvalidTransactionException, RemoteException;

    /**
     * Returns only an MxObjectID. Fetch the toolbox itself with getToolBox.
     */
    MxObjectID getMasterToolBoxID(MxTransaction transaction)
        throws MxInvalidTransactionException, RemoteException;

    MxObjectID getMonitorToolBoxID(MxTransaction transaction)
        throws MxInvalidTransactionException, RemoteException;
}
