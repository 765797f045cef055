package com.hp.mx.core.client;

import com.hp.mx.core.controllers.MxCollectionController;
import com.hp.mx.core.controllers.MxJobController;
import com.hp.mx.core.controllers.MxQueryController;
import com.hp.mx.core.daemon.MxClientSession;
import com.hp.mx.core.daemon.MxInvalidTransactionException;
import com.hp.mx.core.daemon.MxSessionManagerIfc;
import com.hp.mx.core.daemon.MxSessionManagerImpl;
import com.hp.mx.core.daemon.MxTransaction;
import com.hp.mx.core.daemon.MxUtility;
import com.hp.mx.core.event.MxEventListener;
import com.hp.mx.core.event.MxRemoteEventProxyIfc;
import com.hp.mx.core.event.MxRemoteEventProxyImpl;
import com.hp.mx.core.objectmodel.MxObjectPersistenceException;
import com.hp.mx.core.subjects.usermanager.MxUndefinedUserException;
import com.hp.mx.core.subjects.usermanager.MxUser;
import com.hp.mx.core.subjects.usermanager.MxUserName;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.exceptions.MxFailedAuthenticationException;
import com.hp.mx.utilities.debug.MxTracer;

import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.util.Locale;

/**
 * The client session of one user. startSession obtains a session manager for the user, either
 * from the daemon's secure RMI server or, when the client runs in the daemon's own JVM (the
 * portal), by creating it in process; the session manager hands out the remote controllers, which
 * the get...Client methods wrap in clients, each created once per session. In the daemon's JVM
 * the query, job and collection clients call the local controllers directly.
 * <P>
 * Every controller call takes the next transaction of this session. A RemoteException, or a
 * daemon that cannot be reached, becomes MxSessionClosedException.
 */
public class MxSessionClientImpl implements MxSessionClient {

	private static final MxTracer DEBUG = new MxTracer(MxSessionClientImpl.class);

	/** The session manager of this session; null while no session is open. */
	protected MxSessionManagerIfc mySessionManager = null;

	/** The client session handed out by the session manager; null while no session is open. */
	protected MxClientSession mySession = null;

	/** The user of the open session. */
	protected MxUserName myCurrentUserName = null;

	/** True when this client runs in the daemon's JVM. */
	private boolean myIsLocalJvm = false;

	/** The proxy through which the session manager's events reach the listeners of this client. */
	private MxRemoteEventProxyIfc myEventDispatcher = null;

	/** The number of listeners added to the event proxy. */
	private int myListenerCount;

	// The clients of this session, created on first use.
	private FolderClient myFolderClient = null;
	private MxAuthClient myAuthClient = null;
	private MxServerClient myServerClient = null;
	private MxNodeClient myNodeClient = null;
	private MxNodeGroupClient myNodeGroupClient = null;
	private MxJobClient myJobClient = null;
	private MxInventoryClient myInventoryClient = null;
	private TaskClient myTaskClient = null;
	private MxToolClient myToolClient = null;
	private MxToolBoxClient myToolBoxClient = null;
	private MxUserClient myUserClient = null;
	private MxQueryClient myQueryClient = null;
	private DiscoveryClient myDiscoveryClient = null;
	private MxWMIProxyClient myWmiProxyClient = null;
	private MxReportClient myReportClient = null;
	private AlertClient myAlertClient = null;
	private MxCollectionClient myCollectionClient = null;
	private MxDynamicStatusClient myDynamicStatusClient = null;
	private MxGroupClient myGroupClient = null;
	private MpoClient myMpoClient = null;
	private NodeAssociationsClient myNodeAssociationsClient = null;
	private MerchandisingClient myMerchandisingClient = null;

	/**
	 * Creates a client with no open session; startSession opens one.
	 */
	public MxSessionClientImpl() {
	}

	/**
	 * Selects whether this client runs in the daemon's JVM. Set it before startSession.
	 *
	 * @param isLocalJvm true to create the session manager in process instead of looking it up
	 * through the secure RMI server
	 */
	public void setIsLocalJvm(boolean isLocalJvm) {
		// getJobClient, getQueryClient and getCollectionClient read this flag at their first call,
		// so it must be set before startSession and before any client is fetched.
		myIsLocalJvm = isLocalJvm;
	}

	/**
	 * @return the next transaction of this session, for a remote controller call
	 */
	MxTransaction nextTransaction() throws MxFailedAuthenticationException {
		// Throws MxSessionClosedException when no session is open. Controllers reached over RMI
		// take transactions from this method.
		return openSession().getNextTransaction();
	}

	/**
	 * @return the next transaction of this session, for a call on a local controller
	 */
	MxTransaction nextLocalTransaction() throws MxFailedAuthenticationException {
		// Used by the local client implementations that call the in-process controllers directly.
		return openSession().getNextLocalTransaction();
	}

	/**
	 * Opens a session for the user, ending the one this client had open. The session manager is
	 * looked up through the secure RMI server, or created in process when this client runs in the
	 * daemon's JVM; either way the call waits until the daemon has finished starting.
	 *
	 * @throws MxSessionClosedException when the daemon cannot be reached
	 */
	public synchronized void startSession(MxUserName msUserName, Locale userLocale)
		throws MxFailedAuthenticationException, MxInvalidTransactionException,
			MxObjectPersistenceException, MxUndefinedUserException, MxException {
		final String METHOD_NAME = "startSession(MxUserName,Locale)";
		DEBUG.enter(METHOD_NAME);

		try {
			// The previous session is ended first. endSession only logs an expired session or an
			// unreachable daemon, so a dead earlier session does not stop the new one from
			// opening.
			if (null != myCurrentUserName) {
				endSession();
			}
			if (myIsLocalJvm) {
				// A null msUserName fails here with a NullPointerException, which is not turned
				// into MxSessionClosedException.
				mySessionManager = new MxSessionManagerImpl(msUserName.toString(), userLocale);
				// The in-process manager must finish setup before getSession and the controllers
				// are used.
				mySessionManager.blockUntilSetupComplete();
			} else {
				mySessionManager = MxUtility.getSessionMgrIfc(msUserName.toString(), userLocale);
			}
			mySession = mySessionManager.getSession();
			// The user name is set only after getSession succeeds, so a failed start leaves no
			// user recorded and the next startSession does not try to end it.
			myCurrentUserName = msUserName;
		} catch (RemoteException e) {
			DEBUG.exception(e);
			// Dropping the manager makes later calls fail fast in sessionManager() rather than
			// reaching a half-opened session.
			mySessionManager = null;
			throw new MxSessionClosedException();
		} catch (NotBoundException e) {
			DEBUG.exception(e);
			// mySessionManager keeps the value set before the lookup, which is null after
			// endSession or on the first start.
			throw new MxSessionClosedException();
		} finally {
			DEBUG.exit(METHOD_NAME);
		}
	}

	/**
	 * Ends the open session: the listeners are removed and the session manager drops the session.
	 * A session that has already expired or a daemon that cannot be reached is only logged. Does
	 * nothing when no session is open.
	 */
	public synchronized void endSession() throws MxFailedAuthenticationException, MxInvalidTransactionException {
		final String METHOD_NAME = "endSession()";
		DEBUG.enter(METHOD_NAME);

		try {
			// Listeners are unregistered before the session is removed, while the session manager
			// can still be reached. If unregistering fails, the MxSessionClosedException is caught
			// below, so removeSession is skipped and the failure is only logged.
			if (null != mySessionManager && null != mySession) {
				removeAllListeners();
				mySessionManager.removeSession(nextTransaction());
			}
		} catch (MxInvalidTransactionException e) {
			DEBUG.exception(e);
		} catch (RemoteException e) {
			DEBUG.exception(e);
		} catch (MxSessionClosedException e) {
			DEBUG.exception(e);
		} finally {
			// These fields are cleared in finally, so the client counts as closed after this call
			// even when removal failed or MxFailedAuthenticationException propagates. The next
			// get...Client call then throws MxSessionClosedException instead of reusing old
			// controllers.
			myCurrentUserName = null;
			mySessionManager = null;
			mySession = null;
			// The cached clients wrap controllers of the ended session. They are dropped so the
			// next session builds its own on first use.
			dropClients();
			DEBUG.exit(METHOD_NAME);
		}
	}

	/**
	 * Returns the lease period of the session manager, or 0 when no session is open.
	 */
	public long getLeasePeriod() {
		final String METHOD_NAME = "getLeasePeriod()";
		DEBUG.enter(METHOD_NAME);

		try {
			// No open session gives 0 rather than an exception. A RemoteException, though, still
			// throws MxSessionClosedException and leaves the session fields as they are.
			return (null != mySessionManager && null != mySession) ? mySessionManager.getLeasePeriod() : 0;
		} catch (RemoteException e) {
			DEBUG.exception(e);
			throw new MxSessionClosedException();
		} finally {
			DEBUG.exit(METHOD_NAME);
		}
	}

	public MxUser getSessionUser() throws MxFailedAuthenticationException, MxInvalidTransactionException {
		final String METHOD_NAME = "getSessionUser()";
		DEBUG.enter(METHOD_NAME);

		try {
			// Throws MxSessionClosedException when no session is open, through sessionManager() or
			// nextTransaction().
			return sessionManager().getSessionUser(nextTransaction());
		} catch (RemoteException e) {
			DEBUG.exception(e);
			throw new MxSessionClosedException();
		} finally {
			DEBUG.exit(METHOD_NAME);
		}
	}

	public MxClientSession getSession() {
		return mySession;
	}

	/**
	 * Renews the lease of the open session; does nothing when no session is open.
	 */
	public void renewLease() throws MxFailedAuthenticationException, MxInvalidTransactionException {
		final String METHOD_NAME = "renewLease()";
		DEBUG.enter(METHOD_NAME);

		try {
			// When no session is open, nothing is renewed and no exception is thrown.
			if (null != mySessionManager && null != mySession) {
				mySessionManager.renewLease(nextTransaction());
			}
		} catch (RemoteException e) {
			DEBUG.exception(e);
			throw new MxSessionClosedException();
		} finally {
			DEBUG.exit(METHOD_NAME);
		}
	}

	public synchronized FolderClient getFolderClient()
		throws MxFailedAuthenticationException, MxInvalidTransactionException, MxObjectPersistenceException {
		final String METHOD_NAME = "getFolderClient()";
		DEBUG.enter(METHOD_NAME);

		try {
			// Each client is created once per session. These methods are synchronized, so
			// concurrent callers get the same instance. The transaction is taken only on this
			// first call.
			if (null == myFolderClient) {
				myFolderClient = new FolderClientImpl(this, sessionManager().getFolderControllerIfc(nextTransaction()));
			}
			return myFolderClient;
		} catch (RemoteException e) {
			throw closed(e);
		} finally {
			DEBUG.exit(METHOD_NAME);
		}
	}

	public synchronized MxAuthClient getAuthClient()
		throws MxFailedAuthenticationException, MxInvalidTransactionException, MxObjectPersistenceException {
		final String METHOD_NAME = "getAuthClient()";
		DEBUG.enter(METHOD_NAME);

		try {
			if (null == myAuthClient) {
				myAuthClient = new MxAuthClientImpl(this, sessionManager().getAuthControllerIfc(nextTransaction()));
			}
			return myAuthClient;
		} catch (RemoteException e) {
			throw closed(e);
		} finally {
			DEBUG.exit(METHOD_NAME);
		}
	}

	public synchronized MxServerClient getServerClient()
		throws MxFailedAuthenticationException, MxInvalidTransactionException, MxObjectPersistenceException {
		final String METHOD_NAME = "getServerClient()";
		DEBUG.enter(METHOD_NAME);

		try {
			if (null == myServerClient) {
				myServerClient = new MxServerClientImpl(this, sessionManager().getServerControllerIfc(nextTransaction()));
			}
			return myServerClient;
		} catch (RemoteException e) {
			throw closed(e);
		} finally {
			DEBUG.exit(METHOD_NAME);
		}
	}

	public synchronized MxNodeClient getNodeClient()
		throws MxFailedAuthenticationException, MxInvalidTransactionException, MxObjectPersistenceException {
		final String METHOD_NAME = "getNodeClient()";
		DEBUG.enter(METHOD_NAME);

		try {
			if (null == myNodeClient) {
				myNodeClient = new MxNodeClientImpl(this, sessionManager().getNodeControllerIfc(nextTransaction()));
			}
			return myNodeClient;
		} catch (RemoteException e) {
			throw closed(e);
		} finally {
			DEBUG.exit(METHOD_NAME);
		}
	}

	public synchronized MxNodeGroupClient getNodeGroupClient()
		throws MxFailedAuthenticationException, MxInvalidTransactionException, MxObjectPersistenceException {
		final String METHOD_NAME = "getNodeGroupClient()";
		DEBUG.enter(METHOD_NAME);

		try {
			if (null == myNodeGroupClient) {
				myNodeGroupClient =
					new MxNodeGroupClientImpl(this, sessionManager().getNodeGroupControllerIfc(nextTransaction()));
			}
			return myNodeGroupClient;
		} catch (RemoteException e) {
			throw closed(e);
		} finally {
			DEBUG.exit(METHOD_NAME);
		}
	}

	/**
	 * In the daemon's JVM the job client calls the local job controller.
	 */
	public synchronized MxJobClient getJobClient()
		throws MxFailedAuthenticationException, MxInvalidTransactionException, MxObjectPersistenceException {
		final String METHOD_NAME = "getJobClient()";
		DEBUG.enter(METHOD_NAME);

		try {
			if (null == myJobClient) {
				// This call is made only for its check, so a closed session throws even on the
				// local path, which does not use the manager. It also makes sure mySessionManager
				// is non-null for the remote branch below.
				sessionManager();
				myJobClient = myIsLocalJvm
					? (MxJobClient) new MxJobClientLocalImpl(this, MxJobController.getDefaultController())
					: new MxJobClientImpl(this, mySessionManager.getJobControllerIfc(nextTransaction()));
			}
			return myJobClient;
		} catch (RemoteException e) {
			throw closed(e);
		} catch (NotBoundException e) {
			throw closed(e);
		} finally {
			DEBUG.exit(METHOD_NAME);
		}
	}

	public synchronized MxInventoryClient getInventoryClient()
		throws MxFailedAuthenticationException, MxInvalidTransactionException, MxObjectPersistenceException {
		final String METHOD_NAME = "getInventoryClient()";
		DEBUG.enter(METHOD_NAME);

		try {
			if (null == myInventoryClient) {
				myInventoryClient =
					new MxInventoryClientImpl(this, sessionManager().getInventoryControllerIfc(nextTransaction()));
			}
			return myInventoryClient;
		} catch (RemoteException e) {
			throw closed(e);
		} finally {
			DEBUG.exit(METHOD_NAME);
		}
	}

	public synchronized TaskClient getTaskClient()
		throws MxFailedAuthenticationException, MxInvalidTransactionException, MxObjectPersistenceException {
		final String METHOD_NAME = "getTaskClient()";
		DEBUG.enter(METHOD_NAME);

		try {
			if (null == myTaskClient) {
				myTaskClient = new TaskClientImpl(this, sessionManager().getTaskControllerIfc(nextTransaction()));
			}
			return myTaskClient;
		} catch (RemoteException e) {
			throw closed(e);
		} catch (NotBoundException e) {
			throw closed(e);
		} finally {
			DEBUG.exit(METHOD_NAME);
		}
	}

	public synchronized MxToolClient getToolClient()
		throws MxFailedAuthenticationException, MxInvalidTransactionException, MxObjectPersistenceException {
		final String METHOD_NAME = "getToolClient()";
		DEBUG.enter(METHOD_NAME);

		try {
			if (null == myToolClient) {
				myToolClient = new MxToolClientImpl(this, sessionManager().getToolControllerIfc(nextTransaction()));
			}
			return myToolClient;
		} catch (RemoteException e) {
			throw closed(e);
		} finally {
			DEBUG.exit(METHOD_NAME);
		}
	}

	public synchronized MxToolBoxClient getToolBoxClient()
		throws MxFailedAuthenticationException, MxInvalidTransactionException, MxObjectPersistenceException {
		final String METHOD_NAME = "getToolBoxClient()";
		DEBUG.enter(METHOD_NAME);

		try {
			if (null == myToolBoxClient) {
				myToolBoxClient =
					new MxToolBoxClientImpl(this, sessionManager().getToolBoxControllerIfc(nextTransaction()));
			}
			return myToolBoxClient;
		} catch (RemoteException e) {
			throw closed(e);
		} finally {
			DEBUG.exit(METHOD_NAME);
		}
	}

	public synchronized MxUserClient getUserClient()
		throws MxFailedAuthenticationException, MxInvalidTransactionException, MxObjectPersistenceException {
		final String METHOD_NAME = "getUserClient()";
		DEBUG.enter(METHOD_NAME);

		try {
			if (null == myUserClient) {
				myUserClient = new MxUserClientImpl(this, sessionManager().getUserControllerIfc(nextTransaction()));
			}
			return myUserClient;
		} catch (RemoteException e) {
			throw closed(e);
		} finally {
			DEBUG.exit(METHOD_NAME);
		}
	}

	/**
	 * In the daemon's JVM the query client calls the local query controller.
	 */
	public synchronized MxQueryClient getQueryClient()
		throws MxFailedAuthenticationException, MxInvalidTransactionException, MxObjectPersistenceException {
		final String METHOD_NAME = "getQueryClient()";
		DEBUG.enter(METHOD_NAME);

		try {
			if (null == myQueryClient) {
				// The same check as in getJobClient. The choice between the local and remote
				// client is made once, when the client is first created, so changing setIsLocalJvm
				// later does not affect a cached client.
				sessionManager();
				myQueryClient = myIsLocalJvm
					? (MxQueryClient) new MxQueryClientLocalImpl(this, MxQueryController.getDefaultController())
					: new MxQueryClientImpl(this, mySessionManager.getQueryControllerIfc(nextTransaction()));
			}
			return myQueryClient;
		} catch (RemoteException e) {
			throw closed(e);
		} finally {
			DEBUG.exit(METHOD_NAME);
		}
	}

	public synchronized DiscoveryClient getDiscoveryClient()
		throws MxFailedAuthenticationException, MxInvalidTransactionException, MxObjectPersistenceException {
		final String METHOD_NAME = "getDiscoveryClient()";
		DEBUG.enter(METHOD_NAME);

		try {
			if (null == myDiscoveryClient) {
				myDiscoveryClient =
					new DiscoveryClientImpl(this, sessionManager().getDiscoveryControllerIfc(nextTransaction()));
			}
			return myDiscoveryClient;
		} catch (RemoteException e) {
			throw closed(e);
		} finally {
			DEBUG.exit(METHOD_NAME);
		}
	}

	public synchronized MxWMIProxyClient getWmiProxyClient()
		throws MxFailedAuthenticationException, MxInvalidTransactionException, MxObjectPersistenceException {
		final String METHOD_NAME = "getWmiProxyClient()";
		DEBUG.enter(METHOD_NAME);

		try {
			if (null == myWmiProxyClient) {
				myWmiProxyClient =
					new MxWMIProxyClientImpl(this, sessionManager().getWmiProxyControllerIfc(nextTransaction()));
			}
			return myWmiProxyClient;
		} catch (RemoteException e) {
			throw closed(e);
		} finally {
			DEBUG.exit(METHOD_NAME);
		}
	}

	public synchronized MxReportClient getReportClient()
		throws MxFailedAuthenticationException, MxInvalidTransactionException, MxObjectPersistenceException {
		final String METHOD_NAME = "getReportClient()";
		DEBUG.enter(METHOD_NAME);

		try {
			if (null == myReportClient) {
				myReportClient = new MxReportClientImpl(this, sessionManager().getReportControllerIfc(nextTransaction()));
			}
			return myReportClient;
		} catch (RemoteException e) {
			throw closed(e);
		} finally {
			DEBUG.exit(METHOD_NAME);
		}
	}

	public synchronized AlertClient getAlertClient()
		throws MxFailedAuthenticationException, MxInvalidTransactionException, MxObjectPersistenceException {
		final String METHOD_NAME = "getAlertClient()";
		DEBUG.enter(METHOD_NAME);

		try {
			if (null == myAlertClient) {
				myAlertClient = new AlertClientImpl(this, sessionManager().getAlertControllerIfc(nextTransaction()));
			}
			return myAlertClient;
		} catch (RemoteException e) {
			throw closed(e);
		} finally {
			DEBUG.exit(METHOD_NAME);
		}
	}

	/**
	 * In the daemon's JVM the collection client calls the local collection controller.
	 */
	public synchronized MxCollectionClient getCollectionClient()
		throws MxFailedAuthenticationException, MxInvalidTransactionException, MxObjectPersistenceException {
		final String METHOD_NAME = "getCollectionClient()";
		DEBUG.enter(METHOD_NAME);

		try {
			if (null == myCollectionClient) {
				// The same check as in getJobClient. The local collection client uses the default
				// collection controller.
				sessionManager();
				myCollectionClient = myIsLocalJvm
					? (MxCollectionClient) new MxCollectionClientLocalImpl(this,
						MxCollectionController.getDefaultCollectionController())
					: new MxCollectionClientImpl(this, mySessionManager.getCollectionControllerIfc(nextTransaction()));
			}
			return myCollectionClient;
		} catch (RemoteException e) {
			throw closed(e);
		} finally {
			DEBUG.exit(METHOD_NAME);
		}
	}

	public synchronized MxDynamicStatusClient getDynamicStatusClient()
		throws MxFailedAuthenticationException, MxInvalidTransactionException, MxObjectPersistenceException {
		final String METHOD_NAME = "getDynamicStatusClient()";
		DEBUG.enter(METHOD_NAME);

		try {
			if (null == myDynamicStatusClient) {
				myDynamicStatusClient = new MxDynamicStatusClientImpl(this,
					sessionManager().getDynamicStatusControllerIfc(nextTransaction()));
			}
			return myDynamicStatusClient;
		} catch (RemoteException e) {
			throw closed(e);
		} finally {
			DEBUG.exit(METHOD_NAME);
		}
	}

	public synchronized MxGroupClient getGroupClient()
		throws MxFailedAuthenticationException, MxInvalidTransactionException, MxObjectPersistenceException {
		final String METHOD_NAME = "getGroupClient()";
		DEBUG.enter(METHOD_NAME);

		try {
			if (null == myGroupClient) {
				myGroupClient = new MxGroupClientImpl(this, sessionManager().getGroupControllerIfc(nextTransaction()));
			}
			return myGroupClient;
		} catch (RemoteException e) {
			throw closed(e);
		} finally {
			DEBUG.exit(METHOD_NAME);
		}
	}

	public synchronized MpoClient getMpoClient()
		throws MxFailedAuthenticationException, MxInvalidTransactionException, MxObjectPersistenceException {
		final String METHOD_NAME = "getMpoClient()";
		DEBUG.enter(METHOD_NAME);

		try {
			if (null == myMpoClient) {
				myMpoClient = new MpoClientImpl(this, sessionManager().getMpoControllerIfc(nextTransaction()));
			}
			return myMpoClient;
		} catch (RemoteException e) {
			throw closed(e);
		} finally {
			DEBUG.exit(METHOD_NAME);
		}
	}

	public synchronized NodeAssociationsClient getNodeAssociationsClient()
		throws MxFailedAuthenticationException, MxInvalidTransactionException, MxObjectPersistenceException {
		final String METHOD_NAME = "getNodeAssociationsClient()";
		DEBUG.enter(METHOD_NAME);

		try {
			if (null == myNodeAssociationsClient) {
				myNodeAssociationsClient = new NodeAssociationsClientImpl(this,
					sessionManager().getNodeAssociationsControllerIfc(nextTransaction()));
			}
			return myNodeAssociationsClient;
		} catch (RemoteException e) {
			throw closed(e);
		} finally {
			DEBUG.exit(METHOD_NAME);
		}
	}

	public synchronized MerchandisingClient getMerchandisingClient()
		throws MxFailedAuthenticationException, MxInvalidTransactionException, MxObjectPersistenceException {
		final String METHOD_NAME = "getMerchandisingClient()";
		DEBUG.enter(METHOD_NAME);

		try {
			if (null == myMerchandisingClient) {
				myMerchandisingClient = new MerchandisingClientImpl(this,
					sessionManager().getMerchandisingControllerIfc(nextTransaction()));
			}
			return myMerchandisingClient;
		} catch (RemoteException e) {
			throw closed(e);
		} finally {
			DEBUG.exit(METHOD_NAME);
		}
	}

	/**
	 * Registers a listener for the events of the session manager. All listeners share one event
	 * proxy, which is registered with the session manager when the first listener is added.
	 */
	public synchronized void addListener(MxEventListener listener) {
		final String METHOD_NAME = "addListener(MxEventListener)";
		DEBUG.enter(METHOD_NAME);

		try {
			// The proxy is stored in the field only after the session manager accepted it. A
			// failed registration therefore leaves no proxy behind, and the next addListener
			// starts again with a new one.
			if (null == myEventDispatcher) {
				MxRemoteEventProxyIfc dispatcher = new MxRemoteEventProxyImpl();
				sessionManager().addListener(dispatcher);
				myEventDispatcher = dispatcher;
				// The count starts over with every new proxy, because it counts only the listeners
				// added to that proxy.
				myListenerCount = 0;
			}
			myEventDispatcher.addListener(listener);
			++myListenerCount;
		} catch (RemoteException e) {
			// A failure at any point forgets the proxy, so the next addListener creates and
			// registers a fresh one.
			myEventDispatcher = null;
			throw closed(e);
		} finally {
			DEBUG.exit(METHOD_NAME);
		}
	}

	/**
	 * Removes a listener; the event proxy is dropped with the last listener.
	 */
	public synchronized void removeListener(MxEventListener listener) {
		final String METHOD_NAME = "removeListener(MxEventListener)";
		DEBUG.enter(METHOD_NAME);

		try {
			if (null != myEventDispatcher) {
				myEventDispatcher.removeListener(listener);
				// When the count reaches zero, the proxy is unregistered from the session manager
				// and forgotten.
				if (--myListenerCount <= 0) {
					removeAllListeners();
				}
			}
		} catch (RemoteException e) {
			throw closed(e);
		} finally {
			DEBUG.exit(METHOD_NAME);
		}
	}

	/**
	 * Unregisters the event proxy from the session manager, which drops every listener.
	 */
	public synchronized void removeAllListeners() {
		final String METHOD_NAME = "removeAllListeners()";
		DEBUG.enter(METHOD_NAME);

		try {
			// Without a session manager there is nothing to unregister from, and only the local
			// state below is reset.
			if (null != myEventDispatcher && null != mySessionManager) {
				mySessionManager.removeListener(myEventDispatcher);
			}
		} catch (RemoteException e) {
			throw closed(e);
		} finally {
			// The proxy and count are reset in finally, so they are cleared even when
			// unregistering throws.
			myEventDispatcher = null;
			myListenerCount = 0;
			DEBUG.exit(METHOD_NAME);
		}
	}

	/**
	 * @return the client session, which exists only while a session is open
	 * @throws MxSessionClosedException when no session is open
	 */
	private MxClientSession openSession() {
		// mySession is set only by a successful startSession and cleared by endSession, so null
		// means no session is open.
		if (null == mySession) {
			throw new MxSessionClosedException();
		}
		return mySession;
	}

	/**
	 * @return the session manager of the open session
	 * @throws MxSessionClosedException when no session is open
	 */
	private MxSessionManagerIfc sessionManager() {
		// mySessionManager can be non-null while mySession is null only during startSession, which
		// is synchronized like the get...Client methods.
		if (null == mySessionManager) {
			throw new MxSessionClosedException();
		}
		return mySessionManager;
	}

	/**
	 * Logs why the server cannot be reached and returns the exception to throw for it.
	 */
	private MxSessionClosedException closed(Exception cause) {
		// The cause is only logged. The returned exception carries no cause, so the trace is the
		// only record of why the server could not be reached.
		DEBUG.exception(cause);
		return new MxSessionClosedException();
	}

	/**
	 * Forgets the clients of the ended session.
	 */
	private void dropClients() {
		// Every client field must be listed here. A field left out would outlive its session and
		// keep calling the old controllers.
		myFolderClient = null;
		myAuthClient = null;
		myServerClient = null;
		myNodeClient = null;
		myNodeGroupClient = null;
		myJobClient = null;
		myInventoryClient = null;
		myTaskClient = null;
		myToolClient = null;
		myToolBoxClient = null;
		myUserClient = null;
		myQueryClient = null;
		myDiscoveryClient = null;
		myWmiProxyClient = null;
		myReportClient = null;
		myAlertClient = null;
		myCollectionClient = null;
		myDynamicStatusClient = null;
		myGroupClient = null;
		myMpoClient = null;
		myNodeAssociationsClient = null;
		myMerchandisingClient = null;
	}
}
