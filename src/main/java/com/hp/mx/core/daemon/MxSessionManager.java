package com.hp.mx.core.daemon;

import com.hp.mx.core.event.MxEvent;
import com.hp.mx.core.event.MxEventListener;
import com.hp.mx.core.event.MxEventNotifier;
import com.hp.mx.core.event.MxEventType_t;
import com.hp.mx.core.event.MxThreadedEventSupport;
import com.hp.mx.core.objectmodel.MxInvalidObjectNameException;
import com.hp.mx.core.objectmodel.MxObjectID;
import com.hp.mx.core.objectmodel.MxObjectPersistenceException;
import com.hp.mx.core.subjects.MxSubjectPrivilege;
import com.hp.mx.core.subjects.usermanager.MxUndefinedUserException;
import com.hp.mx.core.subjects.usermanager.MxUser;
import com.hp.mx.core.subjects.usermanager.MxUserManager;
import com.hp.mx.core.subjects.usermanager.MxUserName;
import com.hp.mx.core.taskmanager.MxRemoteWebLaunchHandler;
import com.hp.mx.exceptions.MxFailedAuthenticationException;
import com.hp.mx.utilities.MxServerProperty;
import com.hp.mx.utilities.MxUndefinedPropertyException;
import com.hp.mx.utilities.debug.MxTracer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The MxSessionManager is a container for collecting active session ids and
 * their associated user name.
 */
public class MxSessionManager
	implements MxEventNotifier, MxEventListener, MxEventType_t.Values	
{	
	// lease period (milliiseconds) after a session's last transaction before the session is ended
	public static final String DEFAULT_SESSION_LEASE_PERIOD = "600000";

	private static final String TRACER_NAME = "MxSessionManager";
	private static final MxTracer DEBUG = new MxTracer(
		MxSessionManager.class);

	// time (ms) to add to the lease period to determine when a session has expired
	// we add this time to ensure that the session has exceeded it's lease
	// period before we forcibly remove the session
	private static final long EXPIRATION_THRESHOLD_TIME = 2 * (60 * 1000);
	
	// time (ms) to wake up and periodically see if we have expired sessions
	private static final long EXPIRED_SESSIONS_CHECK_TIME = (1 * 60) * 1000;

	
	/**
	 * Single shared instance, created lazily by getDefaultManager under the class lock. It is
	 * never reset, so the monitor thread it starts is started at most once.
	 */
	private static MxSessionManager ourManager = null;
	/**
	 * Maps each Long session id to its MxServerSession. Every read and write synchronizes on this
	 * map, and the monitor thread also waits on it, so it must stay the same object for the
	 * manager's lifetime. Keys are Long, so lookups must use a Long too: an Integer with the same
	 * value does not match.
	 */
	private Map mySessionList = new Hashtable();
	private MxUserManager myUserManager = MxUserManager.getDefaultManager();
	
	/**
	 * Lease length in milliseconds, taken from MX_SESSION_LEASE_PERIOD or the 600000 default (10
	 * minutes). The monitor thread copies it once when it starts.
	 */
	private long myLeasePeriod;
	private MxThreadedEventSupport myEventDispatcher;

	// monitor status to see if we have expired sessions
	// this is implemented as a separate thread of control so that we
	// can efficiently wait until something has expired before we processed
	// sessions searching for expired entries

	// variable used to stop the sessionMonitor thread
	private volatile boolean myStopThread = false;
	/**
	 * Started in the constructor and stopped only through stopThread, which sets myStopThread and
	 * interrupts it.
	 */
	private Thread myExpiredSessionMonitor;
	
	
	// private class used to define the thread that monitors expired sessions
	private class InternalThread extends Thread
	{
		public void run()
		{
			// Runs until myStopThread is set or the thread is interrupted while waiting; it
			// returns normally in both cases.
			checkForExpiredSessions();
		}
	}
	
	/**
	 * Private so that the only instance comes from getDefaultManager. Registering with the user
	 * manager lets processEvent end every session of a user removed there.
	 */
	private MxSessionManager() throws MxObjectPersistenceException {
		
		// retrieve the lease period from the server properties
		// if it doesn't exist or can't be determined, then 
		// use the default lease period
		try 
		{
			MxServerProperty myProperty = new MxServerProperty();
			String leasePeriodString = myProperty.getProperty("MX_SESSION_LEASE_PERIOD");
			// Parsed as an int. A missing property, a non-numeric value or one above 2147483647
			// all fall back to the default; zero and negative values are accepted as they are.
			myLeasePeriod = Integer.parseInt(leasePeriodString);
		} 
		catch (MxUndefinedPropertyException exc)
		{
		    myLeasePeriod = Integer.parseInt(DEFAULT_SESSION_LEASE_PERIOD);
		}
		catch (NumberFormatException exc)
		{
		    myLeasePeriod = Integer.parseInt(DEFAULT_SESSION_LEASE_PERIOD);
		}
		
		myEventDispatcher = new MxThreadedEventSupport();
		myExpiredSessionMonitor= new MxSessionManager.InternalThread();
		myExpiredSessionMonitor.start();
		
		myUserManager.addListener(this);
	}

	/**
	 * Get the default session manager
	 * 
	 * @return The default session manager
	 * @throws MxObjectPersistenceException 
	 */
	public static synchronized MxSessionManager getDefaultManager()
		throws MxObjectPersistenceException
	{
		final String METHOD_NAME = "getDefaultManager()";
		DEBUG.enter(METHOD_NAME);
		
		// The first call builds the manager and starts its monitor thread. The static synchronized
		// method keeps two callers from creating two instances.
		if (null == ourManager)
		{
			ourManager = new MxSessionManager();
		}
		
		DEBUG.exit(METHOD_NAME);
		return ourManager;
	}
	
	/**
	 * Get the default lease period
	 * 
	 * @return the default lease period
	 */
	public long getLeasePeriod()
	{
		return myLeasePeriod;
	}
	
	/**
	 * Get the session list : for server debugging
	 * 
	 * @return the session list
	 */
	public List getServerSessionListForDebug()
	{
		// Returns a copy, so the caller can walk it without holding the map lock; sessions added
		// or removed later are not reflected.
		return new ArrayList(mySessionList.values());
	}
	
	/**
	 * Get the user associated with a session.
	 * 
	 * @param transaction The transaction context with a session id
	 * 
	 * @return the user associated with the transaction context
	 * 
	 * @throws MxInvalidTransactionException when the transaction context
	 * is invalid.
	 */
	public MxUser getSessionUser(MxTransaction transaction)
		throws MxInvalidTransactionException
	{
		final String METHOD_NAME = "getSessionUser(MxTransaction)";
		DEBUG.enter(METHOD_NAME);
		
		assert (transaction != null);
		
		MxUser userObj = null;
		
		try
		{
			// A null privilege skips only the privilege check; the session lookup and transaction
			// id check still apply.
			userObj = verifyTransaction(transaction, null);
		}
		catch(MxInvalidTransactionException errorObj)
		{
			DEBUG.exception(errorObj);
			DEBUG.exit(METHOD_NAME);
			throw errorObj;
		}
		
		DEBUG.exit(METHOD_NAME);
		return userObj;
	}
	
	
	/**
	 * Renew the session lease.
	 * 
	 * @param transaction The transaction context
	 * 
	 * @throws MxInvalidTransactionException when there is an invalid
	 * transaction context.
	 */
	public void renewLease(MxTransaction transaction)
		throws MxInvalidTransactionException
	{
		final String METHOD_NAME = "renewLease(MxTransaction)";
		DEBUG.enter(METHOD_NAME);
		assert (transaction != null);
		
		MxUser userObj = null;
		
		try
		{
			// Verification runs first because updateSession returns quietly when the session is
			// missing. Without it an unknown session id would not be reported to the caller.
			userObj = verifyTransaction(transaction, null);
			updateSession(transaction);
		}
		catch(MxInvalidTransactionException errorObj)
		{
			DEBUG.exception(errorObj);
			DEBUG.exit(METHOD_NAME);
			throw errorObj;
		}

		DEBUG.exit(METHOD_NAME);
	}

	/**
	 * Verify that the transaction belongs to a valid session for a user with the specified privilege
	 * 
	 * If the object does not have a valid session/user pair for the user with the specified privilege
	 * an error is thrown.
	 * 
	 * @param transaction the transaction to check
	 * @param userPrivilege the privilege to check or null if no privilege check is to be done
	 * @throws MxInvalidTransactionException If the transaction did not match a valid user/session pair
	 * otherwise returns the user object the session belongs to 
	 */
	public MxUser verifyTransaction(MxTransaction transaction, MxSubjectPrivilege userPrivilege)
		throws MxInvalidTransactionException
	{
		final String METHOD_NAME = "verifyTransaction(MxTransaction, MxUserPrivilege)";
		DEBUG.enter(METHOD_NAME);

		MxUser userObj = null;
		
		try
		{
			if (null == transaction)
			{
				MxInvalidTransactionException  errorObj= new MxInvalidTransactionException(
						8, null);
				DEBUG.exception(errorObj);
				DEBUG.exit(METHOD_NAME);
				throw errorObj;
			}
			
			// Core transactions take their user id from the transaction itself. Once such a
			// transaction is verified it returns here, before any session lookup or privilege
			// check, so userPrivilege is not applied to it.
			if (transaction instanceof MxCoreTransaction)
			{
				// session user ids for core objects are controlled by the class,
				// so we can just retrieve and use the object.
				MxObjectID userId = transaction.getSessionUserID();
				userObj = myUserManager.getReadOnlyUser(userId);
				if (transaction.isVerified())
				{
					DEBUG.exit(METHOD_NAME);
					return userObj;
				}
			}
			
			MxServerSession curSession = null;
			// The lock is held only for the lookup; the user read and the checks below run outside
			// it.
			synchronized(mySessionList)
			{
				Long key = transaction.getSessionID();
				curSession = (MxServerSession)mySessionList.get(key);
	
				if (null == curSession)
				{
					MxInvalidTransactionException  errorObj = new MxInvalidTransactionException(
							0, String.valueOf(transaction.getSessionID()));
					DEBUG.exception(errorObj);
					DEBUG.exit(METHOD_NAME);
					throw errorObj;
				}
			}

			MxObjectID userId = curSession.getUserID();
			userObj = myUserManager.getReadOnlyUser(userId);
			// For non-core transactions the privilege is checked on every call, even after
			// verification, because the verified flag is tested only after this check. An override
			// subject on the transaction can supply a privilege the user lacks.
			if ((userPrivilege != null) && (!userObj.hasPrivilege(userPrivilege)))
			{
				if ((transaction.getOverideSubjPriv() != null) && (transaction.getOverideSubjPriv().hasPrivilege(userPrivilege)))
				{
					DEBUG.fine("Transaction has override privilege and it was allowed");
				}
				else
				{
					MxInvalidTransactionException  errorObj = new MxInvalidTransactionException(
							7, userObj.getName().toString());
					DEBUG.exception(errorObj);
					DEBUG.exit(METHOD_NAME);
					throw errorObj;
				}
			}

			// A verified non-core transaction skips only the transaction id check; the session
			// must still exist and the privilege must still hold.
			if (transaction.isVerified())
			{
				DEBUG.exit(METHOD_NAME);
				return userObj;
			}

			// The transaction id is checked once. setVerified(true) below makes later calls on the
			// same transaction object skip this step.
			curSession.verifyTransactionID(transaction);
			
			// at this point we know the session and transaction ids are valid
			// and the session user has the required privilege
			// so don't check these values again
			transaction.setVerified(true);
		}
		catch (MxUndefinedUserException errorObj)
		{
			// Wrapped so that callers see only MxInvalidTransactionException when the session's
			// user no longer exists.
			MxInvalidTransactionException  newErrorObj = new MxInvalidTransactionException(errorObj);
			DEBUG.exception(newErrorObj);
			DEBUG.exit(METHOD_NAME);
			throw newErrorObj;
		}

		DEBUG.exit(METHOD_NAME);
		return userObj;
	}

	/**
	 * Set the web launch handler associated with the given transaction's 
	 * session.
	 * 
	 * @param transaction the transaction context
	 * @param webLaunchHandler the web launch handler
	 * 
	 * @throws MxInvalidTransactionException if the given transaction context
	 * is invalid.
	 */
	public void setWebLaunchHandler(MxTransaction transaction,
			MxRemoteWebLaunchHandler webLaunchHandler)
		throws MxInvalidTransactionException
	{
		final String METHOD_NAME = "setWebLaunchHandler(MxTransaction," +
			"MxRemoteWebLaunchHandler)";
		DEBUG.enter(METHOD_NAME);
		
		MxServerSession curSession = null;
		// Only the session id is looked up here; no transaction id or privilege check is made.
		Long key = transaction.getSessionID();
		
		synchronized(mySessionList) 
		{
			curSession = (MxServerSession)mySessionList.get(key);
		}

		if (curSession != null)
		{
			 curSession.setWebLaunchHandler(webLaunchHandler);
			 DEBUG.exit(METHOD_NAME);
			 return;
		}
		
		MxInvalidTransactionException  errorObj =
			new MxInvalidTransactionException(0,
											  String.valueOf(key.longValue()));
		DEBUG.exception(errorObj);
		DEBUG.exit(METHOD_NAME);
		throw errorObj;
	}
	
	/**
	 * Get the web launch handler associated with the given transaction's
	 * session.
	 * 
	 * @param transaction the transaction context
	 * @return the web launch handler
	 * 
	 * @throws MxInvalidTransactionException if the given transaction context
	 * is invalid.
	 */
	public MxRemoteWebLaunchHandler getWebLaunchHandler(MxTransaction
														transaction)
		throws MxInvalidTransactionException
	{
		final String METHOD_NAME = "getWebLaunchHandler(MxTransaction)";
		DEBUG.enter(METHOD_NAME);
		
		MxRemoteWebLaunchHandler webLaunchHandler = null;
		MxServerSession curSession = null;
		Long key = transaction.getSessionID();

		synchronized(mySessionList) 
		{
			curSession = (MxServerSession)mySessionList.get(key);
		}

		if (curSession != null)
		{
			webLaunchHandler = curSession.getWebLaunchHandler();
			DEBUG.exit(METHOD_NAME);
			return webLaunchHandler;
		}
		
		MxInvalidTransactionException  errorObj =
			new MxInvalidTransactionException(0,
											  String.valueOf(key.longValue()));
		DEBUG.exception(errorObj);
		DEBUG.exit(METHOD_NAME);
		throw errorObj;
	}
	
	/**
	 * Removes the session associated with the given transaction context
	 * 
	 * @param transaction The transaction context
	 * 
	 * @throws MxInvalidTransactionException when the given transaction context
	 * is invalid
	 */
	public void removeSession(MxTransaction transaction)
		throws MxInvalidTransactionException
	{
		final String METHOD_NAME = "removeSession(MxTransaction)";
		DEBUG.enter(METHOD_NAME);
		
		try
		{
			// Verification comes first, so an unknown session id is reported to the caller instead
			// of being ignored by the removal below.
			verifyTransaction(transaction, null);
			Long sessionID = transaction.getSessionID();

			synchronized(mySessionList)
			{
				mySessionList.remove(sessionID);
			}

	       	// Dispatched after the map lock is released; the payload is the Long session id.
	       	MxEvent event = new MxEvent(getClass().getName(), SESSION_ENDED_EVENT, sessionID);
	       	
	       	myEventDispatcher.dispatchEvent(event);
	       	
		}
		catch (MxInvalidTransactionException errorObj)
		{
			DEBUG.exception(errorObj);
			DEBUG.exit(METHOD_NAME);
			throw errorObj;
		}
		
		DEBUG.exit(METHOD_NAME);
	}
	
	/**
	 * Add a listener to the session Manager
	 * 
	 * @param listener the listener to add.
	 */
	public void addListener(MxEventListener listener)
	{
		final String METHOD_NAME = "addListener(MxEventListener)";
		DEBUG.enter(METHOD_NAME);
		assert (listener != null);
		
		myEventDispatcher.addListener(listener);

		DEBUG.exit(METHOD_NAME);
	}

	/**
	 * Remove a listener from the session Manager
	 * 
	 * @param listener The listener to remove.
	 */
	public void removeListener(MxEventListener listener)
	{
		final String METHOD_NAME = "removeListener(MxEventListener)";
		DEBUG.enter(METHOD_NAME);
		assert (listener != null);

		myEventDispatcher.removeListener(listener);
	       	
		DEBUG.exit(METHOD_NAME);
	}

	/**
	 * Handle a remote event that has been propagated up to this
	 * level
	 * 
	 * @param event The event to process.
	 */
	public void processEvent(MxEvent event)
	{
		final String METHOD_NAME = "processEvent(MxEvent)";
		DEBUG.enter(METHOD_NAME);
		
		assert (event != null);

		// Only removal events are handled. The payload is cast to MxUser, so any other payload
		// type for this event would throw ClassCastException.
		if (event.getEventType().equals(OBJECT_REMOVED_EVENT))
		{
			MxUser user = (MxUser)event.getPayload();
			removeSessions(user.getObjectID());
		}
		
		DEBUG.exit(METHOD_NAME);
	}
	
	/**
	 * Update the session's last transaction time and notify listeners
	 * that the lease has been extended.
	 * 
	 * @param transaction - The transaction context that contains the session ID 
	 */
	public void updateSession(MxTransaction transaction)
	{
		final String METHOD_NAME = "updateSession(MxTransaction)";
		DEBUG.enter(METHOD_NAME);
		assert (transaction != null);
		
		MxServerSession curSession = null;
		Long key = null;
		
		synchronized (mySessionList)
		{
			key = transaction.getSessionID();
			curSession = (MxServerSession)mySessionList.get(key);
		}

		// A missing session is ignored silently, and no event is dispatched for it.
		if (curSession != null)
		{
			curSession.updateLastTransactionTime();
			
	       	MxEvent event = new MxEvent(getClass().getName(), LEASE_EXTENDED_EVENT, key);
	       	myEventDispatcher.dispatchEvent(event);
		}
			
		DEBUG.exit(METHOD_NAME);
	}

	/**
	 * Remove all active sessions and stop the background
	 * daemon thread (used during shutdown). 
	 */
	public void stopThread()
	{
		final String METHOD_NAME = "stopThread()";
		DEBUG.enter(METHOD_NAME);

		//set our flag so that our daemon thread will quit on its own once it's woken up
		myStopThread = true;

		// No SESSION_ENDED events are sent for the cleared sessions. The flag is set before the
		// interrupt so the monitor loop also ends at its next test if it is not waiting when
		// interrupted.
		removeAllSessions();

		//interrupt our daemon thread to wake it up so that it can exit
		myExpiredSessionMonitor.interrupt();

		DEBUG.exit(METHOD_NAME);
	}
	
	/**
	 * Add a transaction context
	 * 
	 * Creates a new session and returns an identifier that can be used
	 * to construct a transaction context with a unique session id.
	 * 
	 * @param userName The user associated with this session.
	 * @param sessionLocale The locale of this session.
	 * 
	 * @return The client session for the new session
	 * 
	 * @throws MxUndefinedUserException when userName does not exist
	 * @throws MxInvalidObjectNameException 
	 * @throws MxFailedAuthenticationException 
	 */
	MxClientSession addSession(String userName, Locale sessionLocale)
		throws MxFailedAuthenticationException,
			MxInvalidObjectNameException, MxUndefinedUserException
	{
		// Package-private, so sessions are created only from within this package. The user must
		// exist. A session id is taken only after the user has been read, and the new session
		// replaces any entry already stored under the same id.
		final String METHOD_NAME = "addSession(String)";
		DEBUG.enter(METHOD_NAME);
		assert (userName != null);
		
		MxClientSession retSession = null;
		 
		try
		{
			MxUserName userNameObj = new MxUserName(userName);
			MxUser userObj = myUserManager.read(new MxObjectID(userNameObj));
			long sessionId = MxSessionIDAllocator.retrieveNextSessionID();
			MxServerSession curSession = new MxServerSession(userObj.getObjectID(), sessionId, sessionLocale);
			retSession = curSession.getClientSession();

			synchronized (mySessionList)
			{
				// The key must be a Long to match the Long from transaction.getSessionID() used in
				// every lookup.
				mySessionList.put(curSession.getSessionID(), curSession);
			}
		}
		catch (MxFailedAuthenticationException errorObj)
		{
			DEBUG.exception(errorObj);
			DEBUG.exit(METHOD_NAME);
			throw errorObj;
		}
		catch (MxInvalidObjectNameException errorObj)
		{
			DEBUG.exception(errorObj);
			DEBUG.exit(METHOD_NAME);
			throw errorObj;
		}
		catch (MxUndefinedUserException errorObj)
		{
			DEBUG.exception(errorObj);
			DEBUG.exit(METHOD_NAME);
			throw errorObj;
		}
		
		DEBUG.exit(METHOD_NAME);
		return retSession;
	}

	/**
	 * Check for and remove any sessions that have been open for
	 * the length of lease period plus the expiration threshold
	 * time
	 * 
	 */
	private void checkForExpiredSessions()
	{
		final String METHOD_NAME = "checkForExpiredSessions()";
		DEBUG.enter(METHOD_NAME);

		// Computed once at thread start. With the defaults, 600000 + 120000 gives 720000 ms (12
		// minutes).
		long totalExpirationPeriod = myLeasePeriod + EXPIRATION_THRESHOLD_TIME;

		// list of sessions that have expired, used to clean up after we exit
		// each iteration of our for loop, we will empty this list after we expire
		// the sessions listed for expiration
		List expiredList = new ArrayList();
		
		try 
		{
			while (!myStopThread)
			{
				synchronized (mySessionList)
				{
					// wait releases the map lock for up to 60000 ms so other threads can use the
					// map meanwhile. A session that has become expired is therefore removed at the
					// next check, up to about 60000 ms later. An interrupt from stopThread throws
					// InterruptedException here and ends the loop.
					mySessionList.wait(EXPIRED_SESSIONS_CHECK_TIME);
	
					Collection valueList = mySessionList.values();
	
					// check each session to see if it's expired
					for (Iterator iter = valueList.iterator(); iter.hasNext();)
					{
						MxServerSession session = (MxServerSession)iter.next();
	
	                    if (session.isExpired(totalExpirationPeriod))
	                    {
	                    	DEBUG.fine("Session expired now " + session.getSessionID());
	                        
	                    	// remove the session now and remember its id so the
	                    	// expiration event can be dispatched outside the lock
	                        Long sessionID = session.getSessionID();
	                        expiredList.add(sessionID);
	                        // Removing through the iterator deletes the entry from the map itself.
	                        // Doing it inside the synchronized block keeps other threads from
	                        // changing the map mid-iteration, which would make the iterator fail.
	                        iter.remove();
	                    }
					}
				}
				
				// now let's process our expired list and dispatch it
				for (Iterator iter = expiredList.iterator(); iter.hasNext(); )
				{
					Long sessionID = (Long)iter.next();
					// Entries are removed as they are dispatched, so the list is empty for the
					// next pass.
					iter.remove();
					
			       	MxEvent event = new MxEvent(getClass().getName(), LEASE_EXPIRED_EVENT, sessionID);
			       	// Dispatched outside the map lock, so a listener that calls back into this
			       	// manager does not run while the lock is held.
			       	myEventDispatcher.dispatchEvent(event);
				}
			}
		} 
		catch (InterruptedException exc) 
		{
		}

		DEBUG.exit(METHOD_NAME);
	}
	
	/**
	 * Remove all sessions associated with the specified user 
	 * 
	 * @param userID
	 */
	private void removeSessions(MxObjectID userID)
	{
		final String METHOD_NAME = "removeSessions(MxUserID)";
		DEBUG.enter(METHOD_NAME);
		assert (userID != null);
		List removeList = new ArrayList();
		
		synchronized (mySessionList)
		{
			Collection valueList = mySessionList.values();

			for (Iterator iter = valueList.iterator(); iter.hasNext();)
			{
				MxSession session = (MxSession)iter.next();
				
				// Sessions are matched by user GUID, not by object identity.
				if (session.getUserID().getGUID().equals(userID.getGUID()))
				{
					iter.remove();
					removeList.add(Long.valueOf(session.getSessionID()));
				}
			}
		}
		// Events are dispatched only after the map lock is released.
		for (Iterator remIter = removeList.iterator(); remIter.hasNext(); )
		{
			// generate an event for removing this session
			Long sessionID = (Long)remIter.next();
	       	MxEvent event = new MxEvent(getClass().getName(), SESSION_ENDED_EVENT, sessionID);
	       	
	       	myEventDispatcher.dispatchEvent(event);
		}
		DEBUG.exit(METHOD_NAME);
	}
	
	/**
	 * Remove all sessions  
	 * 
	 * Typically used on shutdown
	 */
	private void removeAllSessions()
	{
		final String METHOD_NAME = "removeAllSessions(MxUserName)";
		DEBUG.enter(METHOD_NAME);
		
		synchronized (mySessionList)
		{
			// No SESSION_ENDED events are dispatched for the sessions dropped here.
			mySessionList.clear();
		}

		DEBUG.exit(METHOD_NAME);
	}
}
