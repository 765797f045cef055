package com.hp.mx.core.controllers;

import com.hp.mx.core.daemon.MxInvalidTransactionException;
import com.hp.mx.core.daemon.MxTransaction;
import com.hp.mx.core.logmanager.MxLog;
import com.hp.mx.core.logmanager.MxLogAction_t;
import com.hp.mx.core.logmanager.MxLogType_t;
import com.hp.mx.core.nodemanager.DeviceStatusType;
import com.hp.mx.core.nodemanager.components.DynamicObjectStatus;
import com.hp.mx.core.objectmodel.MxGUID;
import com.hp.mx.core.objectmodel.MxObjectID;
import com.hp.mx.core.objectmodel.MxObjectPersistenceException;
import com.hp.mx.core.subjects.usermanager.MxUser;
import com.hp.mx.utilities.debug.MxTracer;

/**
 * Gives the portal trees the dynamic status of objects (nodes, collections, ...), as the status
 * handlers of DynamicObjectStatus work it out for the session user.
 */
public class MxDynamicStatusController extends MxController
{
    private static final MxTracer DEBUG = new MxTracer(MxDynamicStatusController.class);

    /**
     * One instance per server; every MxDynamicStatusControllerImpl forwards to it.
     */
    private static MxDynamicStatusController ourController = null;

    private MxDynamicStatusController()
        throws MxObjectPersistenceException
    {
        super();
    }

    /**
     * Synchronized so that concurrent first calls build only one controller.
     */
    public static synchronized MxDynamicStatusController getDefaultController()
        throws MxObjectPersistenceException
    {
        if (null == ourController) {
            ourController = new MxDynamicStatusController();
        }
        return ourController;
    }

    /**
     * Returns the dynamic status of an object.
     *
     * @param transaction the caller's transaction
     * @param guidString the object's GUID as text (MxGUID.toString)
     * @return the status value (DeviceStatusType.getStatusValue), UNKNOWN's when the object
     *         cannot be read
     * @throws MxInvalidTransactionException when the transaction is not valid
     */
    public int getStatusValueForGuidString(MxTransaction transaction, String guidString)
        throws MxInvalidTransactionException
    {
        final String METHOD_NAME = "getStatusValueForGuidString(MxTransaction,String)";
        DEBUG.enter(METHOD_NAME);

        // The index is the 0-based parameter position and appears only in the error text.
        verifyParameter(transaction, METHOD_NAME, 0, "com.hp.mx.core.daemon.MxTransaction");
        verifyParameter(guidString, METHOD_NAME, 1, "java.lang.String");

        MxLog logObject = createDefaultLogObject(MxLogAction_t.MX_LIST, MxLogType_t.MX_OBJECT);
        DeviceStatusType status;
        try {
            // No object is read until the transaction is verified.
            MxUser sessionUser = mySessionManager.verifyTransaction(transaction, null);
            logObject.setUser(sessionUser);
            logObject.setTransaction(transaction);
            // The GUID text is recorded in the log entry as its type name.
            logObject.setTypeName(guidString);

            MxObjectID objectID = new MxObjectID(new MxGUID(guidString));
            status = DynamicObjectStatus.GetDynamicStatus(transaction, objectID);

            // Reached only when verification and the lookup both returned, so a failed call does
            // not refresh the session.
            mySessionManager.updateSession(transaction);
        }
        catch (MxInvalidTransactionException e) {
            // The transaction failed verification, so sendLog adds a user name only if the
            // transaction itself carries a session user ID.
            logFailedResult(logObject, transaction, e, METHOD_NAME);
            throw e;
        }

        DEBUG.exit(METHOD_NAME);
        // Every path that reaches here has set status, since the catch always rethrows.
        return status.getStatusValue();
    }
}
