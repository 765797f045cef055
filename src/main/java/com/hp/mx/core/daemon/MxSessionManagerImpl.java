/*
 * Serves one client over RMI on top of the daemon-wide MxSessionManager, which every instance
 * shares and which does the lease, user, removal and transaction checks. Construction exports the
 * object and then registers the user's session. getSession hands that session out once under the
 * instance lock. The controller getters share that lock: each verifies the transaction before
 * doing anything else, then creates and exports its controller on the first call and returns the
 * cached one on later calls. Listener calls and blockUntilSetupComplete neither take the instance
 * lock nor check a transaction.
 */
package com.hp.mx.core.daemon;

import com.hp.mx.config.MxInit;
import com.hp.mx.core.controllers.AlertControllerIfc;
import com.hp.mx.core.controllers.AlertControllerImpl;
import com.hp.mx.core.controllers.DiscoveryControllerIfc;
import com.hp.mx.core.controllers.DiscoveryControllerImpl;
import com.hp.mx.core.controllers.FolderControllerIfc;
import com.hp.mx.core.controllers.FolderControllerImpl;
import com.hp.mx.core.controllers.MerchandisingControllerIfc;
import com.hp.mx.core.controllers.MerchandisingControllerImpl;
import com.hp.mx.core.controllers.MpoControllerIfc;
import com.hp.mx.core.controllers.MpoControllerImpl;
import com.hp.mx.core.controllers.MxAuthControllerIfc;
import com.hp.mx.core.controllers.MxAuthControllerImpl;
import com.hp.mx.core.controllers.MxCollectionControllerIfc;
import com.hp.mx.core.controllers.MxCollectionControllerImpl;
import com.hp.mx.core.controllers.MxDynamicStatusControllerIfc;
import com.hp.mx.core.controllers.MxDynamicStatusControllerImpl;
import com.hp.mx.core.controllers.MxGroupControllerIfc;
import com.hp.mx.core.controllers.MxGroupControllerImpl;
import com.hp.mx.core.controllers.MxInventoryControllerIfc;
import com.hp.mx.core.controllers.MxInventoryControllerImpl;
import com.hp.mx.core.controllers.MxJobControllerIfc;
import com.hp.mx.core.controllers.MxJobControllerImpl;
import com.hp.mx.core.controllers.MxNodeControllerIfc;
import com.hp.mx.core.controllers.MxNodeControllerImpl;
import com.hp.mx.core.controllers.MxNodeGroupControllerIfc;
import com.hp.mx.core.controllers.MxNodeGroupControllerImpl;
import com.hp.mx.core.controllers.MxQueryControllerIfc;
import com.hp.mx.core.controllers.MxQueryControllerImpl;
import com.hp.mx.core.controllers.MxReportControllerIfc;
import com.hp.mx.core.controllers.MxReportControllerImpl;
import com.hp.mx.core.controllers.MxServerControllerIfc;
import com.hp.mx.core.controllers.MxServerControllerImpl;
import com.hp.mx.core.controllers.MxToolBoxControllerIfc;
import com.hp.mx.core.controllers.MxToolBoxControllerImpl;
import com.hp.mx.core.controllers.MxToolControllerIfc;
import com.hp.mx.core.controllers.MxToolControllerImpl;
import com.hp.mx.core.controllers.MxUserControllerIfc;
import com.hp.mx.core.controllers.MxUserControllerImpl;
import com.hp.mx.core.controllers.MxWMIProxyControllerIfc;
import com.hp.mx.core.controllers.MxWMIProxyControllerImpl;
import com.hp.mx.core.controllers.NodeAssociationsControllerIfc;
import com.hp.mx.core.controllers.NodeAssociationsControllerImpl;
import com.hp.mx.core.controllers.TaskControllerIfc;
import com.hp.mx.core.controllers.TaskControllerImpl;
import com.hp.mx.core.event.MxRemoteEventListener;
import com.hp.mx.core.objectmodel.MxInvalidObjectNameException;
import com.hp.mx.core.objectmodel.MxObjectPersistenceException;
import com.hp.mx.core.subjects.usermanager.MxUndefinedUserException;
import com.hp.mx.core.subjects.usermanager.MxUser;
import com.hp.mx.exceptions.MxFailedAuthenticationException;
import com.hp.mx.utilities.debug.MxTracer;

import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Locale;

/**
 * The session manager of one client session, handed out by the secure RMI server
 * (MxSecureRMIImpl.getSessionMgrIfc) once the user is known. It opens the session in the
 * default MxSessionManager, gives its client session out once, and hands the client the remote
 * controllers: each getter checks the transaction first, and each controller is exported once
 * per session manager, forwarding to the daemon's single local controller.
 */
public class MxSessionManagerImpl extends UnicastRemoteObject implements MxSessionManagerIfc
{
    /**
     * One tracer shared by all instances; enter and exit are logged as a pair under the same
     * method name, including on the throwing path of getSession.
     */
    private static final MxTracer DEBUG = new MxTracer(MxSessionManagerImpl.class);

    /**
     * Set once in the constructor; session, lease, listener and transaction-check calls all go
     * through this shared manager.
     */
    private MxSessionManager mySessionManager;
    /**
     * The session created by addSession; it is handed to at most one getSession caller.
     */
    private MxClientSession myClientSession;
    /**
     * True from a successful construction until the first getSession call; it is read and written
     * only inside synchronized getSession, so two concurrent callers cannot both receive the
     * session.
     */
    private boolean myClientSessionAvailable;

    /**
     * Null until the first getDebugIfc call, then the one debug object this session manager
     * exports.
     */
    private MxDaemonDebugImpl myDebugImpl;

    /**
     * Each controller field below stays null until its getter is first called with a valid
     * transaction, then holds the single exported object later calls return; if the constructor
     * throws, the field stays null and the next call tries again.
     */
    private AlertControllerImpl myAlertControllerImpl;
    private MxAuthControllerImpl myAuthControllerImpl;
    private MxCollectionControllerImpl myCollectionControllerImpl;
    private DiscoveryControllerImpl myDiscoveryControllerImpl;
    private MxDynamicStatusControllerImpl myDynamicStatusControllerImpl;
    private FolderControllerImpl myFolderControllerImpl;
    private MxGroupControllerImpl myGroupControllerImpl;
    private MxInventoryControllerImpl myInventoryControllerImpl;
    private MxJobControllerImpl myJobControllerImpl;
    private MerchandisingControllerImpl myMerchandisingControllerImpl;
    private MpoControllerImpl myMpoControllerImpl;
    private NodeAssociationsControllerImpl myNodeAssociationsControllerImpl;
    private MxNodeControllerImpl myNodeControllerImpl;
    private MxNodeGroupControllerImpl myNodeGroupControllerImpl;
    private MxQueryControllerImpl myQueryControllerImpl;
    private MxReportControllerImpl myReportControllerImpl;
    private MxServerControllerImpl myServerControllerImpl;
    private TaskControllerImpl myTaskControllerImpl;
    private MxToolBoxControllerImpl myToolBoxControllerImpl;
    private MxToolControllerImpl myToolControllerImpl;
    private MxUserControllerImpl myUserControllerImpl;
    private MxWMIProxyControllerImpl myWMIProxyControllerImpl;

    /**
     * Opens a session for the user.
     *
     * @param userName the session user
     * @param sessionLocale the locale of the client
     * @throws MxUndefinedUserException when there is no such user
     */
    public MxSessionManagerImpl(String userName, Locale sessionLocale)
        throws RemoteException, MxFailedAuthenticationException, MxObjectPersistenceException,
               MxInvalidObjectNameException, MxUndefinedUserException
    {
        // Exports this object before the session exists, so RemoteException from export comes
        // before any user check.
        super();
        final String METHOD_NAME = "MxSessionManagerImpl(String,Locale)";
        DEBUG.enter(METHOD_NAME);

        mySessionManager = MxSessionManager.getDefaultManager();
        // Failures such as MxUndefinedUserException propagate from here, so the availability flag
        // below is never set for a session that was not created.
        myClientSession = mySessionManager.addSession(userName, sessionLocale);
        myClientSessionAvailable = true;

        DEBUG.exit(METHOD_NAME);
    }

    /**
     * Gives out the client session; only the first call gets it.
     *
     * @throws MxUnavailableClientSessionError when the session was already taken
     */
    public synchronized MxClientSession getSession()
        throws RemoteException
    {
        final String METHOD_NAME = "getSession()";
        DEBUG.enter(METHOD_NAME);

        // Example: the first call finds the flag true, clears it and returns the session; a second
        // call finds it false and throws.
        if (!myClientSessionAvailable) {
            // The error is not in the throws clause, so it is unchecked and goes straight out to
            // the caller.
            MxUnavailableClientSessionError e = new MxUnavailableClientSessionError();
            // Traces the error and closes the enter trace before throwing, keeping the trace
            // paired.
            DEBUG.exception(e);
            DEBUG.exit(METHOD_NAME);
            throw e;
        }
        // Cleared under the lock before returning, so the session is never handed out twice.
        myClientSessionAvailable = false;

        DEBUG.exit(METHOD_NAME);
        return myClientSession;
    }

    public long getLeasePeriod()
        throws RemoteException
    {
        // The period is owned by the shared manager, not stored here.
        return mySessionManager.getLeasePeriod();
    }

    public MxUser getSessionUser(MxTransaction transaction)
        throws RemoteException, MxInvalidTransactionException
    {
        // No verify call here; any MxInvalidTransactionException comes from the shared manager.
        return mySessionManager.getSessionUser(transaction);
    }

    public void renewLease(MxTransaction transaction)
        throws RemoteException, MxInvalidTransactionException
    {
        // Relayed as is; the shared manager decides whether the transaction may renew.
        mySessionManager.renewLease(transaction);
    }

    public void removeSession(MxTransaction transaction)
        throws MxInvalidTransactionException, RemoteException
    {
        // Only the shared manager's session is removed here; the controller fields of this object
        // are left as they are.
        mySessionManager.removeSession(transaction);
    }

    public synchronized FolderControllerIfc getFolderControllerIfc(MxTransaction transaction)
        throws RemoteException, MxInvalidTransactionException, MxObjectPersistenceException
    {
        // Checking first means a rejected transaction throws before any controller is exported and
        // before a cached one is returned.
        verify(transaction, "getFolderControllerIfc(MxTransaction)");
        // Because the method is synchronized, concurrent first calls cannot export two objects.
        // Example: the first valid call creates and stores one, and every later call returns that
        // same reference.
        if (null == myFolderControllerImpl) {
            myFolderControllerImpl = new FolderControllerImpl();
        }
        return myFolderControllerImpl;
    }

    public synchronized MxAuthControllerIfc getAuthControllerIfc(MxTransaction transaction)
        throws RemoteException, MxInvalidTransactionException, MxObjectPersistenceException
    {
        verify(transaction, "getAuthControllerIfc(MxTransaction)");
        if (null == myAuthControllerImpl) {
            myAuthControllerImpl = new MxAuthControllerImpl();
        }
        return myAuthControllerImpl;
    }

    public synchronized MxNodeControllerIfc getNodeControllerIfc(MxTransaction transaction)
        throws RemoteException, MxInvalidTransactionException, MxObjectPersistenceException
    {
        // Same verify-then-create order as above; the same holds for every getter below.
        verify(transaction, "getNodeControllerIfc(MxTransaction)");
        if (null == myNodeControllerImpl) {
            myNodeControllerImpl = new MxNodeControllerImpl();
        }
        return myNodeControllerImpl;
    }

    public synchronized MxServerControllerIfc getServerControllerIfc(MxTransaction transaction)
        throws RemoteException, MxInvalidTransactionException, MxObjectPersistenceException
    {
        verify(transaction, "getServerControllerIfc(MxTransaction)");
        if (null == myServerControllerImpl) {
            myServerControllerImpl = new MxServerControllerImpl();
        }
        return myServerControllerImpl;
    }

    public synchronized MxNodeGroupControllerIfc getNodeGroupControllerIfc(MxTransaction transaction)
        throws RemoteException, MxInvalidTransactionException, MxObjectPersistenceException
    {
        verify(transaction, "getNodeGroupControllerIfc(MxTransaction)");
        if (null == myNodeGroupControllerImpl) {
            myNodeGroupControllerImpl = new MxNodeGroupControllerImpl();
        }
        return myNodeGroupControllerImpl;
    }

    public synchronized MxJobControllerIfc getJobControllerIfc(MxTransaction transaction)
        throws RemoteException, MxInvalidTransactionException, MxFailedAuthenticationException,
               MxObjectPersistenceException, NotBoundException
    {
        // The throws clause here is wider than in the simpler getters, so NotBoundException and
        // MxFailedAuthenticationException may also reach the caller.
        verify(transaction, "getJobControllerIfc(MxTransaction)");
        if (null == myJobControllerImpl) {
            myJobControllerImpl = new MxJobControllerImpl();
        }
        return myJobControllerImpl;
    }

    public synchronized MxQueryControllerIfc getQueryControllerIfc(MxTransaction transaction)
        throws RemoteException, MxInvalidTransactionException, MxFailedAuthenticationException,
               MxObjectPersistenceException
    {
        verify(transaction, "getQueryControllerIfc(MxTransaction)");
        if (null == myQueryControllerImpl) {
            myQueryControllerImpl = new MxQueryControllerImpl();
        }
        return myQueryControllerImpl;
    }

    public synchronized DiscoveryControllerIfc getDiscoveryControllerIfc(MxTransaction transaction)
        throws RemoteException, MxInvalidTransactionException, MxFailedAuthenticationException,
               MxObjectPersistenceException
    {
        verify(transaction, "getDiscoveryControllerIfc(MxTransaction)");
        // Stored only after the constructor returns, so a failed construction leaves the field
        // null for a retry.
        if (null == myDiscoveryControllerImpl) {
            myDiscoveryControllerImpl = new DiscoveryControllerImpl();
        }
        return myDiscoveryControllerImpl;
    }

    public synchronized MxDynamicStatusControllerIfc getDynamicStatusControllerIfc(MxTransaction transaction)
        throws RemoteException, MxInvalidTransactionException, MxFailedAuthenticationException,
               MxObjectPersistenceException
    {
        verify(transaction, "getDynamicStatusControllerIfc(MxTransaction)");
        if (null == myDynamicStatusControllerImpl) {
            myDynamicStatusControllerImpl = new MxDynamicStatusControllerImpl();
        }
        return myDynamicStatusControllerImpl;
    }

    public synchronized TaskControllerIfc getTaskControllerIfc(MxTransaction transaction)
        throws RemoteException, MxInvalidTransactionException, MxFailedAuthenticationException,
               MxObjectPersistenceException, NotBoundException
    {
        verify(transaction, "getTaskControllerIfc(MxTransaction)");
        // Created once per session manager, so repeated requests from one client share one remote
        // object.
        if (null == myTaskControllerImpl) {
            myTaskControllerImpl = new TaskControllerImpl();
        }
        return myTaskControllerImpl;
    }

    public synchronized MxToolControllerIfc getToolControllerIfc(MxTransaction transaction)
        throws RemoteException, MxInvalidTransactionException, MxObjectPersistenceException
    {
        verify(transaction, "getToolControllerIfc(MxTransaction)");
        if (null == myToolControllerImpl) {
            myToolControllerImpl = new MxToolControllerImpl();
        }
        return myToolControllerImpl;
    }

    public synchronized MxToolBoxControllerIfc getToolBoxControllerIfc(MxTransaction transaction)
        throws RemoteException, MxInvalidTransactionException, MxObjectPersistenceException
    {
        verify(transaction, "getToolBoxControllerIfc(MxTransaction)");
        if (null == myToolBoxControllerImpl) {
            myToolBoxControllerImpl = new MxToolBoxControllerImpl();
        }
        return myToolBoxControllerImpl;
    }

    public synchronized MxUserControllerIfc getUserControllerIfc(MxTransaction transaction)
        throws RemoteException, MxInvalidTransactionException, MxObjectPersistenceException
    {
        verify(transaction, "getUserControllerIfc(MxTransaction)");
        if (null == myUserControllerImpl) {
            myUserControllerImpl = new MxUserControllerImpl();
        }
        return myUserControllerImpl;
    }

    public synchronized MxInventoryControllerIfc getInventoryControllerIfc(MxTransaction transaction)
        throws RemoteException, MxInvalidTransactionException, MxObjectPersistenceException
    {
        verify(transaction, "getInventoryControllerIfc(MxTransaction)");
        if (null == myInventoryControllerImpl) {
            myInventoryControllerImpl = new MxInventoryControllerImpl();
        }
        return myInventoryControllerImpl;
    }

    /**
     * The created object binds to the default MxWMIProxyController, so this controller and the
     * ones built by other session managers all relay to that one local controller.
     */
    public synchronized MxWMIProxyControllerIfc getWmiProxyControllerIfc(MxTransaction transaction)
        throws RemoteException, MxInvalidTransactionException, MxObjectPersistenceException
    {
        verify(transaction, "getWmiProxyControllerIfc(MxTransaction)");
        // The field name keeps the upper-case WMI spelling, unlike the getter name.
        if (null == myWMIProxyControllerImpl) {
            myWMIProxyControllerImpl = new MxWMIProxyControllerImpl();
        }
        return myWMIProxyControllerImpl;
    }

    public synchronized MxReportControllerIfc getReportControllerIfc(MxTransaction transaction)
        throws RemoteException, MxInvalidTransactionException, MxObjectPersistenceException
    {
        verify(transaction, "getReportControllerIfc(MxTransaction)");
        if (null == myReportControllerImpl) {
            myReportControllerImpl = new MxReportControllerImpl();
        }
        return myReportControllerImpl;
    }

    public synchronized AlertControllerIfc getAlertControllerIfc(MxTransaction transaction)
        throws RemoteException, MxInvalidTransactionException, MxObjectPersistenceException
    {
        verify(transaction, "getAlertControllerIfc(MxTransaction)");
        // Same lazy pattern; the cached object outlives individual transactions of this session.
        if (null == myAlertControllerImpl) {
            myAlertControllerImpl = new AlertControllerImpl();
        }
        return myAlertControllerImpl;
    }

    public synchronized MxCollectionControllerIfc getCollectionControllerIfc(MxTransaction transaction)
        throws RemoteException, MxInvalidTransactionException, MxObjectPersistenceException
    {
        verify(transaction, "getCollectionControllerIfc(MxTransaction)");
        if (null == myCollectionControllerImpl) {
            myCollectionControllerImpl = new MxCollectionControllerImpl();
        }
        return myCollectionControllerImpl;
    }

    public synchronized MxGroupControllerIfc getGroupControllerIfc(MxTransaction transaction)
        throws RemoteException, MxInvalidTransactionException, MxObjectPersistenceException
    {
        verify(transaction, "getGroupControllerIfc(MxTransaction)");
        if (null == myGroupControllerImpl) {
            myGroupControllerImpl = new MxGroupControllerImpl();
        }
        return myGroupControllerImpl;
    }

    public synchronized MpoControllerIfc getMpoControllerIfc(MxTransaction transaction)
        throws RemoteException, MxInvalidTransactionException, MxObjectPersistenceException
    {
        verify(transaction, "getMpoControllerIfc(MxTransaction)");
        if (null == myMpoControllerImpl) {
            myMpoControllerImpl = new MpoControllerImpl();
        }
        return myMpoControllerImpl;
    }

    public synchronized NodeAssociationsControllerIfc getNodeAssociationsControllerIfc(MxTransaction transaction)
        throws RemoteException, MxInvalidTransactionException, MxObjectPersistenceException
    {
        verify(transaction, "getNodeAssociationsControllerIfc(MxTransaction)");
        if (null == myNodeAssociationsControllerImpl) {
            // Its constructor calls NodeAssociationsController.getDefaultController, whose
            // MxObjectPersistenceException is declared here.
            myNodeAssociationsControllerImpl = new NodeAssociationsControllerImpl();
        }
        return myNodeAssociationsControllerImpl;
    }

    public synchronized MerchandisingControllerIfc getMerchandisingControllerIfc(MxTransaction transaction)
        throws RemoteException, MxInvalidTransactionException, MxObjectPersistenceException
    {
        verify(transaction, "getMerchandisingControllerIfc(MxTransaction)");
        if (null == myMerchandisingControllerImpl) {
            myMerchandisingControllerImpl = new MerchandisingControllerImpl();
        }
        return myMerchandisingControllerImpl;
    }

    public synchronized MxDaemonDebugIfc getDebugIfc()
        throws RemoteException
    {
        // No transaction is taken or checked here, unlike the controller getters; creation still
        // runs under the instance lock, so only one debug object is exported.
        if (null == myDebugImpl) {
            myDebugImpl = new MxDaemonDebugImpl();
        }
        return myDebugImpl;
    }

    /**
     * Adds a listener for the session events (lease extended or expired, session ended).
     */
    public void addListener(MxRemoteEventListener listener)
        throws RemoteException
    {
        // Not synchronized and checks no transaction; the listener goes on the shared manager, not
        // on this session alone.
        mySessionManager.addListener(listener);
    }

    public void removeListener(MxRemoteEventListener listener)
        throws RemoteException
    {
        // Removal is also relayed to the shared manager, which holds the registration made by
        // addListener.
        mySessionManager.removeListener(listener);
    }

    /**
     * Returns once the daemon's start-up (MxInit.setup and InsightXE.startUp, which run holding
     * MxInit.ourSetupLock) is over.
     */
    public void blockUntilSetupComplete()
        throws RemoteException
    {
        final String METHOD_NAME = "blockUntilSetupComplete()";
        DEBUG.enter(METHOD_NAME);
        // Entering the monitor blocks while another thread holds MxInit.ourSetupLock; the block
        // itself only logs and lets the lock go at once, and if no thread holds the lock, the call
        // returns straight away.
        synchronized (MxInit.ourSetupLock) {
            DEBUG.log("Setup is complete.");
        }
        DEBUG.exit(METHOD_NAME);
    }

    /**
     * Checks that the transaction belongs to this daemon's live sessions.
     */
    private void verify(MxTransaction transaction, String methodName)
        throws MxInvalidTransactionException
    {
        // Traced under the calling getter's name, so the trace shows which getter did the check.
        DEBUG.enter(methodName);
        // A rejected transaction throws here, which skips the exit trace below and leaves the
        // getter before it touches any field.
        mySessionManager.verifyTransaction(transaction, null);
        DEBUG.exit(methodName);
    }
}
