/*
 * Handles toolbox requests through one shared controller that holds MxToolBoxManager,
 * MxToolController and MxAuthController. Each public method checks its arguments, then verifies
 * the transaction through the session manager. Add, modify and delete require the toolbox
 * modification privilege; the read methods ask for none. Each method then calls the manager and
 * refreshes the session. A checked exception that a method catches is written to an MxLog and
 * rethrown; only add, modify and delete also log success. Toolboxes returned by the two read
 * methods are localized for the transaction's locale, and deleting a toolbox also involves the
 * tool and authorization controllers.
 */
package com.hp.mx.core.controllers;

import com.hp.mx.core.daemon.MxInvalidTransactionException;
import com.hp.mx.core.daemon.MxTransaction;
import com.hp.mx.core.logmanager.MxLog;
import com.hp.mx.core.logmanager.MxLogAction_t;
import com.hp.mx.core.logmanager.MxLogType_t;
import com.hp.mx.core.objectmodel.MxGUID;
import com.hp.mx.core.objectmodel.MxInvalidOperationException;
import com.hp.mx.core.objectmodel.MxObjectID;
import com.hp.mx.core.objectmodel.MxObjectPersistenceException;
import com.hp.mx.core.objectmodel.MxUndefinedObjectException;
import com.hp.mx.core.subjects.MxSubjectPrivilege;
import com.hp.mx.core.subjects.usermanager.MxUser;
import com.hp.mx.core.toolboxmanager.MxDuplicateToolBoxException;
import com.hp.mx.core.toolboxmanager.MxInvalidToolBoxException;
import com.hp.mx.core.toolboxmanager.MxInvalidToolBoxOperationException;
import com.hp.mx.core.toolboxmanager.MxToolBox;
import com.hp.mx.core.toolboxmanager.MxToolBoxManager;
import com.hp.mx.core.toolboxmanager.MxUndefinedToolBoxException;
import com.hp.mx.utilities.debug.MxTracer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Controller of the toolboxes (MxToolBoxManager). Adding, modifying and deleting a toolbox needs
 * the toolbox modification privilege; a deleted toolbox is first taken off its tools and its
 * authorizations are deleted. The default "All Tools" (master) and "Monitor Tools" toolboxes
 * cannot be modified or deleted.
 */
public class MxToolBoxController extends MxController
{
    private static final MxTracer DEBUG = new MxTracer(MxToolBoxController.class);

    /**
     * The one shared instance, assigned only in getDefaultController and only after both helper
     * controllers have been set on it.
     */
    private static MxToolBoxController ourController = null;

    /**
     * The toolbox store; this controller registers itself as the store's listener when it is
     * constructed.
     */
    private MxToolBoxManager myManager;
    /**
     * This field and the next are set by getDefaultController, not by the constructor, so they are
     * never null once ourController holds the instance.
     */
    private MxToolController myToolController;
    private MxAuthController myAuthController;

    /**
     * Private, so instances come only from getDefaultController.
     */
    private MxToolBoxController()
        throws MxObjectPersistenceException
    {
        super();
        final String METHOD_NAME = "MxToolBoxController()";
        DEBUG.enter(METHOD_NAME);

        myManager = MxToolBoxManager.getDefaultManager();
        // Registration happens inside the constructor, before the helper controllers are assigned.
        myManager.addListener(this);

        DEBUG.exit(METHOD_NAME);
    }

    /**
     * Lazily creates the single controller; it is published only once it has the tool and
     * authorization controllers, so a failure leaves the next call to try again.
     */
    public static synchronized MxToolBoxController getDefaultController()
        throws MxObjectPersistenceException
    {
        if (null == ourController) {
            MxToolBoxController controller = new MxToolBoxController();
            controller.myToolController = MxToolController.getDefaultController();
            controller.myAuthController = MxAuthController.getDefaultController();
            ourController = controller;
        }
        return ourController;
    }

    /**
     * Adds a new toolbox as the session user, and stamps that user's name as both its creator and
     * its modifier.
     */
    public void addToolBox(MxTransaction transaction, MxToolBox toolbox)
        throws MxInvalidTransactionException, MxDuplicateToolBoxException,
               MxInvalidToolBoxOperationException, MxObjectPersistenceException
    {
        final String METHOD_NAME = "addToolBox(MxTransaction,MxToolBox)";
        DEBUG.enter(METHOD_NAME);

        // The argument checks run before the try, so their failures are neither caught nor written
        // as failed results; the number is the argument's position, counting from 0.
        verifyParameter(transaction, METHOD_NAME, 0, "com.hp.mx.core.daemon.MxTransaction");
        verifyParameter(toolbox, METHOD_NAME, 1, "com.hp.mx.core.toolboxmanager.MxToolBox");

        // Created before the try so each catch can record the failure; its user and transaction
        // are filled in only after verifyTransaction succeeds.
        MxLog logObject = createDefaultLogObject(MxLogAction_t.MX_ADD, MxLogType_t.MX_TOOLBOX);
        try {
            // The privilege is passed into the transaction check itself, so an unauthorized caller
            // fails here, before the toolbox is modified.
            MxUser sessionUser = mySessionManager.verifyTransaction(transaction,
                MxSubjectPrivilege.TOOLBOX_MODIFICATION_PRIVILEGE);
            logObject.setUser(sessionUser);
            logObject.setTransaction(transaction);
            // The log entry names the toolbox by its object ID's log string.
            logObject.setTypeName(toolbox.getObjectID().logString());

            // Both names come from the verified session user, so any creator or modifier set on
            // the incoming object is overwritten.
            toolbox.setCreatedBy(sessionUser.getNameString());
            toolbox.setModifiedBy(sessionUser.getNameString());
            toolbox.setTransaction(transaction);

            myManager.add(toolbox);

            // Success is logged and the session refreshed only after the manager has stored the
            // toolbox; failure paths never call updateSession.
            logSuccessfulResult(logObject, transaction);
            mySessionManager.updateSession(transaction);
        }
        catch (MxInvalidTransactionException e) {
            logFailedResult(logObject, transaction, e, METHOD_NAME);
            throw e;
        }
        catch (MxDuplicateToolBoxException e) {
            logFailedResult(logObject, transaction, e, METHOD_NAME);
            throw e;
        }
        catch (MxInvalidToolBoxOperationException e) {
            logFailedResult(logObject, transaction, e, METHOD_NAME);
            throw e;
        }
        catch (MxObjectPersistenceException e) {
            logFailedResult(logObject, transaction, e, METHOD_NAME);
            throw e;
        }

        // Reached only on a normal return, because every catch rethrows; the same holds for the
        // exit trace in the other methods.
        DEBUG.exit(METHOD_NAME);
    }

    /**
     * Stores the toolbox over the one with its GUID (or, without a GUID, its name); a rename
     * to the name of another toolbox gives MxDuplicateToolBoxException.
     */
    public void modifyToolBox(MxTransaction transaction, MxToolBox toolbox)
        throws MxInvalidTransactionException, MxUndefinedToolBoxException, MxInvalidToolBoxException,
               MxInvalidOperationException, MxDuplicateToolBoxException, MxObjectPersistenceException
    {
        final String METHOD_NAME = "modifyToolBox(MxTransaction,MxToolBox)";
        DEBUG.enter(METHOD_NAME);

        verifyParameter(transaction, METHOD_NAME, 0, "com.hp.mx.core.daemon.MxTransaction");
        verifyParameter(toolbox, METHOD_NAME, 1, "com.hp.mx.core.toolboxmanager.MxToolBox");

        MxLog logObject = createDefaultLogObject(MxLogAction_t.MX_MODIFY, MxLogType_t.MX_TOOLBOX);
        try {
            MxUser sessionUser = mySessionManager.verifyTransaction(transaction,
                MxSubjectPrivilege.TOOLBOX_MODIFICATION_PRIVILEGE);
            logObject.setUser(sessionUser);
            logObject.setTransaction(transaction);
            logObject.setTypeName(toolbox.getObjectID().logString());

            // The stored toolbox is read before the incoming object is touched, so an unknown
            // toolbox stops the method here with nothing changed.
            MxToolBox oldToolBox = myManager.read(toolbox.getObjectID());

            // Only the modifier is stamped; the creator stays whatever the incoming object
            // carries.
            toolbox.setModifiedBy(sessionUser.getNameString());
            toolbox.setTransaction(transaction);

            // The manager gets both the old and the new version, and any refusal it raises comes
            // back through the catches below.
            myManager.modify(oldToolBox, toolbox);

            logSuccessfulResult(logObject, transaction);
            mySessionManager.updateSession(transaction);
        }
        catch (MxInvalidTransactionException e) {
            logFailedResult(logObject, transaction, e, METHOD_NAME);
            throw e;
        }
        catch (MxUndefinedToolBoxException e) {
            logFailedResult(logObject, transaction, e, METHOD_NAME);
            throw e;
        }
        catch (MxInvalidToolBoxException e) {
            logFailedResult(logObject, transaction, e, METHOD_NAME);
            throw e;
        }
        catch (MxInvalidOperationException e) {
            logFailedResult(logObject, transaction, e, METHOD_NAME);
            throw e;
        }
        catch (MxDuplicateToolBoxException e) {
            logFailedResult(logObject, transaction, e, METHOD_NAME);
            throw e;
        }
        catch (MxObjectPersistenceException e) {
            logFailedResult(logObject, transaction, e, METHOD_NAME);
            throw e;
        }

        DEBUG.exit(METHOD_NAME);
    }

    /**
     * Deletes a toolbox: it is taken off every tool, its authorizations are deleted, then the
     * toolbox itself.
     */
    public void deleteToolBox(MxTransaction transaction, MxObjectID toolboxID)
        throws MxInvalidTransactionException, MxUndefinedObjectException, MxInvalidOperationException,
               MxObjectPersistenceException
    {
        final String METHOD_NAME = "deleteToolBox(MxTransaction,MxObjectID)";
        DEBUG.enter(METHOD_NAME);

        verifyParameter(transaction, METHOD_NAME, 0, "com.hp.mx.core.daemon.MxTransaction");
        verifyParameter(toolboxID, METHOD_NAME, 1, "com.hp.mx.core.objectmodel.MxObjectID");

        MxLog logObject = createDefaultLogObject(MxLogAction_t.MX_DELETE, MxLogType_t.MX_TOOLBOX);
        try {
            MxUser sessionUser = mySessionManager.verifyTransaction(transaction,
                MxSubjectPrivilege.TOOLBOX_MODIFICATION_PRIVILEGE);
            logObject.setUser(sessionUser);
            logObject.setTransaction(transaction);
            logObject.setTypeName(toolboxID.logString());

            // Reading first means an unknown ID fails before any tool or authorization is touched.
            MxToolBox toolbox = myManager.read(toolboxID);
            // The later steps use the stored toolbox's own ID rather than the argument.
            MxObjectID resolvedToolBoxID = toolbox.getObjectID();
            // This check runs before any change, so a refused delete, such as of a default
            // toolbox, leaves tools and authorizations as they were.
            myManager.verifyRemovable(resolvedToolBoxID);
            // Set before the next call, which receives only the toolbox object and not the
            // transaction.
            toolbox.setTransaction(transaction);

            // References to the toolbox are cleared from tools and authorizations before the
            // toolbox itself is deleted.
            myToolController.removeToolBoxFromTools(toolbox);
            // Unlike the tool step, this call takes the transaction explicitly, together with the
            // resolved ID.
            myAuthController.deleteAuthorizationsForToolBox(transaction, resolvedToolBoxID);
            myManager.delete(toolbox);

            logSuccessfulResult(logObject, transaction);
            mySessionManager.updateSession(transaction);
        }
        catch (MxInvalidTransactionException e) {
            logFailedResult(logObject, transaction, e, METHOD_NAME);
            throw e;
        }
        catch (MxUndefinedObjectException e) {
            logFailedResult(logObject, transaction, e, METHOD_NAME);
            throw e;
        }
        catch (MxInvalidOperationException e) {
            logFailedResult(logObject, transaction, e, METHOD_NAME);
            throw e;
        }
        catch (MxObjectPersistenceException e) {
            logFailedResult(logObject, transaction, e, METHOD_NAME);
            throw e;
        }

        DEBUG.exit(METHOD_NAME);
    }

    /**
     * Returns the toolbox, localized for the transaction's locale.
     */
    public MxToolBox getToolBox(MxTransaction transaction, MxObjectID toolboxID)
        throws MxInvalidTransactionException, MxUndefinedToolBoxException
    {
        final String METHOD_NAME = "getToolBox(MxTransaction,MxObjectID)";
        DEBUG.enter(METHOD_NAME);

        verifyParameter(transaction, METHOD_NAME, 0, "com.hp.mx.core.daemon.MxTransaction");
        verifyParameter(toolboxID, METHOD_NAME, 1, "com.hp.mx.core.objectmodel.MxObjectID");

        // The entry is written only if an exception is caught; a successful read leaves no log
        // record.
        MxLog logObject = createDefaultLogObject(MxLogAction_t.MX_LIST, MxLogType_t.MX_TOOLBOX);
        MxToolBox toolbox = null;
        try {
            // A null privilege means no privilege check; any valid transaction may read.
            MxUser sessionUser = mySessionManager.verifyTransaction(transaction, null);
            logObject.setUser(sessionUser);
            logObject.setTransaction(transaction);
            logObject.setTypeName(toolboxID.logString());

            // Localized for the transaction's locale; the transaction is set on the localized
            // result, not on the object returned by the manager.
            toolbox = myManager.read(toolboxID).getLocalizedCopy(transaction.getLocale());
            toolbox.setTransaction(transaction);

            mySessionManager.updateSession(transaction);
        }
        catch (MxInvalidTransactionException e) {
            logFailedResult(logObject, transaction, e, METHOD_NAME);
            throw e;
        }
        catch (MxUndefinedToolBoxException e) {
            logFailedResult(logObject, transaction, e, METHOD_NAME);
            throw e;
        }

        DEBUG.exit(METHOD_NAME);
        return toolbox;
    }

    /**
     * Checks the GUID itself as argument 1, then wraps it in an MxObjectID and reuses the ID form.
     * The ID form verifies the transaction, and its method name is the one that appears in trace
     * and log output.
     */
    public MxToolBox getToolBox(MxTransaction transaction, MxGUID toolboxGUID)
        throws MxInvalidTransactionException, MxUndefinedToolBoxException
    {
        verifyParameter(toolboxGUID, "getToolBox(MxTransaction,MxGUID)", 1, "com.hp.mx.core.objectmodel.MxGUID");
        return getToolBox(transaction, new MxObjectID(toolboxGUID));
    }

    /**
     * Returns all the toolboxes (MxToolBox), localized for the transaction's locale.
     */
    public List getToolBoxList(MxTransaction transaction)
        throws MxInvalidTransactionException
    {
        final String METHOD_NAME = "getToolBoxList(MxTransaction)";
        DEBUG.enter(METHOD_NAME);

        verifyParameter(transaction, METHOD_NAME, 0, "com.hp.mx.core.daemon.MxTransaction");

        MxLog logObject = createDefaultLogObject(MxLogAction_t.MX_LIST, MxLogType_t.MX_TOOLBOX);
        // Starts empty, so if the manager lists no toolboxes the caller gets an empty list rather
        // than null.
        List toolboxList = new ArrayList();
        try {
            MxUser sessionUser = mySessionManager.verifyTransaction(transaction, null);
            logObject.setUser(sessionUser);
            logObject.setTransaction(transaction);

            Iterator iter = myManager.listObjects().iterator();
            while (iter.hasNext()) {
                MxToolBox toolbox = (MxToolBox) iter.next();
                // Each toolbox is localized on its own; the order is the order the manager's
                // listObjects returns.
                toolboxList.add(toolbox.getLocalizedCopy(transaction.getLocale()));
            }

            mySessionManager.updateSession(transaction);
        }
        catch (MxInvalidTransactionException e) {
            logFailedResult(logObject, transaction, e, METHOD_NAME);
            throw e;
        }

        DEBUG.exit(METHOD_NAME);
        return toolboxList;
    }

    /**
     * Returns the IDs of the toolboxes the session user may use: all of them for a user with the
     * tool authorization privilege, else those of the user's authorizations.
     */
    public List getToolBoxIDsForSessionUser(MxTransaction transaction)
        throws MxInvalidTransactionException
    {
        final String METHOD_NAME = "getToolBoxIDsForSessionUser(MxTransaction)";
        DEBUG.enter(METHOD_NAME);

        verifyParameter(transaction, METHOD_NAME, 0, "com.hp.mx.core.daemon.MxTransaction");

        MxLog logObject = createDefaultLogObject(MxLogAction_t.MX_LIST, MxLogType_t.MX_TOOLBOX);
        List toolboxIDList;
        try {
            MxUser sessionUser = mySessionManager.verifyTransaction(transaction, null);
            logObject.setUser(sessionUser);
            logObject.setTransaction(transaction);

            // Holders of the tool authorization privilege get every ID from the manager; other
            // users get only the IDs the authorization controller returns for their user ID.
            if (sessionUser.hasPrivilege(MxSubjectPrivilege.TOOL_AUTHORIZATION_PRIVILEGE)) {
                toolboxIDList = myManager.listObjectIDs();
            } else {
                toolboxIDList = myAuthController.getToolBoxIDsForUser(sessionUser.getObjectID());
            }

            mySessionManager.updateSession(transaction);
        }
        catch (MxInvalidTransactionException e) {
            logFailedResult(logObject, transaction, e, METHOD_NAME);
            throw e;
        }

        DEBUG.exit(METHOD_NAME);
        return toolboxIDList;
    }

    /** Returns the ID of the default "All Tools" toolbox. */
    public MxObjectID getMasterToolBoxID(MxTransaction transaction)
        throws MxInvalidTransactionException
    {
        // The ID comes from a static manager method; the helper adds only the transaction check
        // and the session refresh.
        return getDefaultToolBoxID(transaction, "getMasterToolBoxID(MxTransaction)",
                                   MxToolBoxManager.getMasterToolBoxID());
    }

    /** Returns the ID of the default "Monitor Tools" toolbox. */
    public MxObjectID getMonitorToolBoxID(MxTransaction transaction)
        throws MxInvalidTransactionException
    {
        return getDefaultToolBoxID(transaction, "getMonitorToolBoxID(MxTransaction)",
                                   MxToolBoxManager.getMonitorToolBoxID());
    }

    /**
     * Shared by both default-ID getters. The caller's method name is used for tracing and failure
     * logging, the transaction is verified with no privilege and the session refreshed, and an ID
     * built from the given one is returned.
     */
    private MxObjectID getDefaultToolBoxID(MxTransaction transaction, String methodName, MxObjectID toolboxID)
        throws MxInvalidTransactionException
    {
        DEBUG.enter(methodName);

        verifyParameter(transaction, methodName, 0, "com.hp.mx.core.daemon.MxTransaction");

        MxLog logObject = createDefaultLogObject(MxLogAction_t.MX_LIST, MxLogType_t.MX_TOOLBOX);
        try {
            MxUser sessionUser = mySessionManager.verifyTransaction(transaction, null);
            logObject.setUser(sessionUser);
            logObject.setTransaction(transaction);

            mySessionManager.updateSession(transaction);
        }
        catch (MxInvalidTransactionException e) {
            logFailedResult(logObject, transaction, e, methodName);
            throw e;
        }

        DEBUG.exit(methodName);
        // A new MxObjectID is built from the manager's ID on every call, instead of returning the
        // manager's object itself.
        return new MxObjectID(toolboxID);
    }
}
