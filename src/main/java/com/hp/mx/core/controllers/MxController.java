package com.hp.mx.core.controllers;

import com.hp.mx.core.daemon.MxSessionManager;
import com.hp.mx.core.daemon.MxTransaction;
import com.hp.mx.core.event.MxEvent;
import com.hp.mx.core.event.MxEventListener;
import com.hp.mx.core.event.MxEventNotifier;
import com.hp.mx.core.event.MxThreadedEventSupport;
import com.hp.mx.core.logmanager.MxLog;
import com.hp.mx.core.logmanager.MxLogAction_t;
import com.hp.mx.core.logmanager.MxLogBundle_t;
import com.hp.mx.core.logmanager.MxLogResult_t;
import com.hp.mx.core.logmanager.MxLogSessionClient;
import com.hp.mx.core.logmanager.MxLogSessionClientImpl;
import com.hp.mx.core.logmanager.MxLogType_t;
import com.hp.mx.core.objectmodel.MxObjectID;
import com.hp.mx.core.objectmodel.MxObjectPersistenceException;
import com.hp.mx.utilities.debug.MxTracer;

import java.util.Collection;

/**
 * Base of the local controllers. A controller checks the caller's transaction with the session
 * manager, does the work through its managers, writes an audit log entry for the operation, and
 * forwards the events of the managers it listens to (it registers itself with
 * <code>addListener(this)</code>) to its own listeners, local ones and the remote event proxies
 * of clients.
 */
public abstract class MxController
    implements MxEventListener, MxEventNotifier
{
    /**
     * Each class keeps its own tracer, so a subclass's DEBUG shadows this one and traces under the
     * subclass name.
     */
    private static final MxTracer DEBUG = new MxTracer(MxController.class);

    /** Sends the audit log entries of all controllers to the log manager. */
    private static MxLogSessionClient ourLogSession = null;

    /** Verifies the transactions and keeps the sessions alive. */
    protected MxSessionManager mySessionManager;

    /** Forwards the events to this controller's listeners, in its own thread. */
    protected MxThreadedEventSupport myEventDispatcher = new MxThreadedEventSupport();

    /**
     * @throws MxObjectPersistenceException when the session manager cannot read the users
     */
    protected MxController()
        throws MxObjectPersistenceException
    {
        // All controllers share the session manager returned here. If it cannot be built, the
        // exception escapes every controller constructor and no controller is created.
        mySessionManager = MxSessionManager.getDefaultManager();
    }

    /**
     * Adds a listener for the events of this controller; a remote listener (a client's event
     * proxy) gets them through RMI and is dropped when it cannot be reached.
     */
    public void addListener(MxEventListener listener)
    {
        final String METHOD_NAME = "addListener(MxEventListener)";
        DEBUG.enter(METHOD_NAME);
        myEventDispatcher.addListener(listener);
        DEBUG.exit(METHOD_NAME);
    }

    public void removeListener(MxEventListener listener)
    {
        final String METHOD_NAME = "removeListener(MxEventListener)";
        DEBUG.enter(METHOD_NAME);
        myEventDispatcher.removeListener(listener);
        DEBUG.exit(METHOD_NAME);
    }

    /**
     * Passes an event of a manager on to the listeners of this controller. Subclasses that
     * filter events call this for the ones they keep.
     */
    public void processEvent(MxEvent event)
    {
        final String METHOD_NAME = "processEvent(MxEvent)";
        DEBUG.enter(METHOD_NAME);
        myEventDispatcher.dispatchEvent(event);
        DEBUG.exit(METHOD_NAME);
    }

    /**
     * Checks that a parameter of a controller method is given.
     *
     * @param parameter the value passed by the caller
     * @param methodName the method that checks it
     * @param index the position of the parameter, for the report
     * @param typeName the expected type, for the report
     * @throws IllegalArgumentException when the parameter is null
     */
    protected void verifyParameter(Object parameter, String methodName, int index, String typeName)
    {
        // The exception is traced before it is thrown, so it shows in the trace even when a caller
        // catches it. It is unchecked, so controller methods do not declare it.
        if (null == parameter) {
            IllegalArgumentException e = new IllegalArgumentException(methodName
                + ": parameter " + index + " (" + typeName + ") is null");
            DEBUG.exception(e);
            throw e;
        }
    }

    /**
     * Like verifyParameter, and also checks that the collection is not empty.
     *
     * @throws IllegalArgumentException when the collection is null or empty
     */
    protected void verifyParameterAndSize(Collection parameter, String methodName, int index, String typeName)
    {
        // The null check must come first; otherwise a null collection would fail inside isEmpty
        // with a NullPointerException instead of the "is null" report.
        verifyParameter(parameter, methodName, index, typeName);
        if (parameter.isEmpty()) {
            IllegalArgumentException e = new IllegalArgumentException(methodName
                + ": parameter " + index + " (" + typeName + ") is empty");
            DEBUG.exception(e);
            throw e;
        }
    }

    /**
     * Creates the audit log entry of an operation; the caller fills in the user, transaction
     * and object name once the transaction is verified. Until then the user and object name
     * are the log's text for "none".
     */
    protected MxLog createDefaultLogObject(MxLogAction_t action, MxLogType_t type)
    {
        // The same localized text fills both the user and the object name. Callers overwrite them
        // once the transaction is verified, and sendLog fills the user in only while it is still
        // unset.
        String none = MxLogBundle_t.toLocaleMessage(MxLogType_t.MX_TYPE_NONE.toString());
        return new MxLog(none, action, type, none);
    }

    /**
     * Logs the operation as done.
     */
    protected void logSuccessfulResult(MxLog logObject, MxTransaction transaction)
    {
        // The result must be set before sendLog hands the entry to the log session.
        logObject.setLogResult(MxLogResult_t.MX_SUCCESS);
        sendLog(logObject, transaction);
    }

    /**
     * Logs the operation as failed, with the exception's message; the caller then throws the
     * exception on (or, for a Throwable it catches as a whole, returns its fallback).
     *
     * @param methodName the failed method, for the trace
     */
    protected void logFailedResult(MxLog logObject, MxTransaction transaction, Throwable e, String methodName)
    {
        DEBUG.log(methodName + " failed");
        DEBUG.exception(e);

        // The result must be set before sendLog hands the entry to the log session.
        logObject.setLogResult(MxLogResult_t.MX_FAILURE);
        String message = e.getLocalizedMessage();
        // An exception with no message, such as a bare NullPointerException, is logged as its
        // class name ("java.lang.NullPointerException"). The entry therefore never has an empty
        // message.
        if (null == message || 0 == message.length()) {
            message = e.getClass().getName();
        }
        logObject.setMessage(message);
        sendLog(logObject, transaction);
    }

    /**
     * Fills in what the caller could not set (an operation that failed before the transaction
     * was verified has no user yet) and queues the entry for the log manager.
     */
    private void sendLog(MxLog logObject, MxTransaction transaction)
    {
        final String METHOD_NAME = "sendLog(MxLog,MxTransaction)";
        DEBUG.enter(METHOD_NAME);

        // A null transaction is accepted: the entry is still sent, just without transaction or
        // user.
        if (null != transaction) {
            // Values the caller already set are kept; only missing ones are filled from the
            // transaction.
            if (null == logObject.getTransaction()) {
                logObject.setTransaction(transaction);
            }
            MxObjectID userID = transaction.getSessionUserID();
            // Any link of this chain may be null, for example before the transaction has a session
            // user. The user name then stays the "none" text.
            if (null == logObject.getUser() && null != userID && null != userID.getObjectName()) {
                logObject.setUserName(userID.getObjectName().toString());
            }
        }
        getLogSession().addLogEntry(logObject);

        DEBUG.exit(METHOD_NAME);
    }

    /**
     * Created on first use and shared by every controller. It is synchronized so that concurrent
     * first calls from different controllers create only one client.
     */
    private static synchronized MxLogSessionClient getLogSession()
    {
        if (null == ourLogSession) {
            ourLogSession = new MxLogSessionClientImpl();
        }
        return ourLogSession;
    }
}
