package com.hp.mx.core.alertmanager;

import com.hp.mx.core.automation.GenericEvent;
import com.hp.mx.core.automation.InterconnectEngine;
import com.hp.mx.core.objectmodel.MxObjectID;
import com.hp.mx.core.objectmodel.MxObjectManager;
import com.hp.mx.core.objectmodel.MxObjectPersistenceException;
import com.hp.mx.core.repository.MxPersistentDataException;
import com.hp.mx.core.utilities.cache.ItemCacher;
import com.hp.mx.core.utilities.cache.UncacheOldest;
import com.hp.mx.portal.alerts.handlers.NoticeHandlerInterface;
import com.hp.mx.utilities.DebugSubsystem;
import com.hp.mx.utilities.MxServerProperty;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** The alert manager keeps the cache of active alerts and persists added, modified and removed
 *  alerts through the alert repository manager. Every change is dispatched to listeners and an
 *  alert status consolidation event is fired.
 * 
 *  The synchronized getDefaultManager() keeps the AlertManager a singleton.
 */
public class AlertManager extends MxObjectManager {
    /** Basic debug singleton for the entire class. */
    private static final DebugSubsystem myDebug = new DebugSubsystem(AlertManager.class);

    /** Flag for enabling or disabling our repository handling for testing */
    private static boolean ourDebugRepositoryDisabled = false;

    /** Our singleton local instance. */
    private static AlertManager ourAlertManager;

    /** Our repository manager for alerts.  This is what actually handels insert, update and delete requests 
     *  for persistent storage.
     */
    private AlertRepositoryManager myRepositoryManager = new AlertRepositoryManager();
    private AlertTypeManager myAlertTypeManager = AlertTypeManager.getDefaultManager();
    
    /** Constants for developer debug. */
    private final static int INITIAL_CACHE_SIZE = 1000;
    
    /** Cacher to hold all active alerts. */
    private static ItemCacher ourAlertsCache;
    
    /** Basic constructor creates the Cacher and its caching callback. */
    private AlertManager() throws MxObjectPersistenceException {
	super();
	this.initialize();
    }

    /** Returns the set state of the repository disable flag.
     *  @return flag indicating if events are not stored to repository.
     */
    protected static boolean isDebugRepositoryDisabled() {
	return ourDebugRepositoryDisabled;
    }

    /**
     * Reads the server property once per singleton creation; only the exact value "1" disables the
     * repository, and any failure reading properties leaves it enabled.
     */
    private static void initializeRepositoryFlag() {
        ourDebugRepositoryDisabled = false;
        try {
            MxServerProperty properties = new MxServerProperty();
            String value = properties.getProperty("MX_DEBUG_REPOSITORY_DISABLED");
            if ((value != null) && (value.equals("1")))
                ourDebugRepositoryDisabled = true;
        } catch (Exception e) {
        }
    }

    /** Basic initialization for the utility. */
    private void initialize() {
	final String METHOD_NAME = "EventManager:initialize()";
	myDebug.enter(METHOD_NAME);
	
	initializeCache();

	myDebug.exit(METHOD_NAME);
    }
    

    /** Creates local controller AlertsCache, adds the cache callback and any properties. */
    private void initializeCache() {
	final String METHOD_NAME = "AlertManager:initializeCache()";
	myDebug.enter(METHOD_NAME);
	
	// Setup the cacher for the alerts and add a cacher callback which
	// will catch the cache events. Pending events are only reset when
	// the repository is in use.
	if (!AlertManager.isDebugRepositoryDisabled()) {
	    // The cache is static but is created here by the singleton constructor, so every method
	    // that touches it assumes getDefaultManager() has already run.
	    ourAlertsCache = new ItemCacher("AlertObjects", new AlertCacheLoader(), new UncacheOldest());
	    ourAlertsCache.addCacheCallback(new AlertCacheCallback());
	    
	    // Both branches set the same cache properties, so a "max-size" change must be made in each
	    // branch to keep the two modes alike.
	    ourAlertsCache.changeProperty("max-size", "0");
	    
	    // Pending events are reset only when the repository is in use, since with it disabled
	    // there is nothing stored to reset.
	    myRepositoryManager.resetPendingEvents();
	} else {
	    ourAlertsCache = new ItemCacher("AlertObjects", new AlertCacheLoader(), new UncacheOldest());
	    ourAlertsCache.addCacheCallback(new AlertCacheCallback());
	    
	    ourAlertsCache.changeProperty("max-size", "0");
	}
	myDebug.exit(METHOD_NAME);
    }
    
    /** Default manager initialization and singelton enforcement...
     * 
     *  @throws MxObjectPersistenceException
     */
    public synchronized static AlertManager getDefaultManager() throws MxObjectPersistenceException {
	final String METHOD_NAME = "AlertManager:getDefaultManager()";
	myDebug.enter(METHOD_NAME);

	if (null == ourAlertManager) {
	    // The flag is read before the constructor runs because initializeCache() branches on it.
	    initializeRepositoryFlag();

	    try {
		ourAlertManager = new AlertManager();
	    } catch (MxObjectPersistenceException e) {
		// On failure the singleton stays null, so the next call retries construction instead of
		// returning a half-built manager.
		ourAlertManager = null;
		myDebug.exit(METHOD_NAME);
		throw e;
	    }
	}

	myDebug.exit(METHOD_NAME);
	return ourAlertManager;
    }

    /** Adds the requested AlertObject, persists it, lets the alert type handler store its extra data,
     *  adds the object to the cache and notifies listeners.
     * 
     *  @param alertToAdd AlertObject to add and persist. 
     */
    public void add(AlertObject alertToAdd) throws AlertPersistenceException {
	final String METHOD_NAME = "addAlert(AlertObject)";
	myDebug.enter(METHOD_NAME);

	assert null != alertToAdd;

	myDebug.log(30, "Adding alert:" + alertToAdd.toString());

	try {
	    // The repository insert runs first, so a persistence failure throws before the alert
	    // reaches the cache or any listener.
	    addToRepository(alertToAdd);
	    // Failures while resolving the type or storing extra data are only logged; the alert is
	    // still cached and announced after this block.
	    try {
		AlertTypeObject alertType = alertToAdd.getAlertTypeObj();
		if (alertType == null) {
		    // When the alert carries no type object it is looked up by the numeric type key and
		    // attached, so later calls find it already set.
		    MxObjectID alertTypeId = new MxObjectID(new AlertTypeObject(), alertToAdd.getType());
		    alertType = myAlertTypeManager.getEventTypeById(alertTypeId);
		    alertToAdd.setAlertTypeObj(alertType);
		}
		NoticeHandlerInterface handler = alertType.getHandlerClass();
		handler.insertAlertExtraData(alertToAdd);
	    } catch (Throwable ex) {
		myDebug.log(4, "Error modifying alert data and type " + ex);
		myDebug.exception(ex);
	    }

	    ourAlertsCache.addItem(alertToAdd.getAlertId(), alertToAdd);
	    myDebug.log(30, "alert has been added to cms ");
	    dispatchEvent(AlertManager.OBJECT_ADDED_EVENT, alertToAdd);
	    
		//send message here.
	    UpdateAlertStatusConsolidationMessage msgBody = new UpdateAlertStatusConsolidationMessage(alertToAdd.getAlertId(), alertToAdd.getDeviceKey());
		GenericEvent alertsUpdated = new GenericEvent(this, "hp.sim.updateAggrAlert", msgBody);
		InterconnectEngine.getDefaultEngine().fireEvent(alertsUpdated);
	    
	} catch (MxPersistentDataException e) {
	    AlertPersistenceException e1 = new AlertPersistenceException(e,
		    3, alertToAdd.toString());
	    myDebug.exception(e);
	    myDebug.exit(METHOD_NAME);
	    throw e1;
	}

	myDebug.exit(METHOD_NAME);
    }
    /** Add alert object to cache from the repository mainly used
     *  by repository manager itself on startup.
     *  
     *  @param alertObject AlertObject to add to the cache.
     */
    protected void addItemToCache(AlertObject alertObject) {
	// Only alerts not yet cached are added, so loading the same alert twice keeps the first cached
	// instance and skips reloading its extra data.
	if (ourAlertsCache.testInCache(alertObject.getAlertId()) == null) {
	    ourAlertsCache.addItem(alertObject.getAlertId(), alertObject);
	    try {
		MxObjectID alertTypeId = new MxObjectID(new AlertTypeObject(), alertObject.getType());
		AlertTypeObject alertType = myAlertTypeManager.getEventTypeById(alertTypeId);
		alertObject.setAlertTypeObj(alertType);
		NoticeHandlerInterface handler = alertType.getHandlerClass();
		handler.loadAlertExtraData(alertObject);
	    } catch (Throwable ex) {
		myDebug.log(4, "Error loading alert data and type " + ex);
		myDebug.exception(ex);
	    }
	}
    }
    
    /** Inserts the requested alert into the repository, unless the repository is disabled for debugging.
     * 
     *  @param alertToAdd AlertObject to store in the repository.
     *  @throws MxPersistentDataException Data persistance exception.
     */
    private void addToRepository(AlertObject alertToAdd) throws MxPersistentDataException {
	if (!AlertManager.isDebugRepositoryDisabled()) {
	    myRepositoryManager.insertAlert(alertToAdd);
	}
    }

    /** Remove all alerts having the supplied alert type from the repository and clear the cache.  
     * 
     *  @param alertTypeObjId id of the alert type whose alerts should be removed.
     */
    public void removeAllAlertsForAlertType(MxObjectID alertTypeObjId) throws AlertPersistenceException {
	final String METHOD_NAME = "removeAllAlertsForAlertType(alertTypeObjId)";

        //check for any notices to be deleted for the alert in question
        synchronized (ourAlertsCache) {
            AlertTypeObject alertType = null;
            NoticeHandlerInterface handler = null;
            try {
                alertType = myAlertTypeManager.getEventTypeById(alertTypeObjId);
    
                try {
                    handler = alertType.getHandlerClass();
                } catch (Exception ex) {
                    myDebug.log(1, "Error on delete events, handler could not be executed ");
                    myDebug.exception(ex);
                }
            } catch (UndefinedAlertTypeException ex) {
                myDebug.exception(ex);
            }
            // This runs even when the type lookup failed, in which case the handler passed to the
            // repository is null.
            try {
                myRepositoryManager.removeAlertsAllOfType(alertTypeObjId.getKey(), handler);
            } catch (MxPersistentDataException e) {
                myDebug.exception(e);
                AlertPersistenceException e1 = new AlertPersistenceException(e,
                        5, "" + alertTypeObjId.logString());
                myDebug.exit(METHOD_NAME);
                throw e1;
            }
            // The entire cache is emptied, not only alerts of this type; alerts of other types
            // must be loaded again on the next lookup.
            ourAlertsCache.uncacheAll();
            
    	    dispatchEvent(AlertManager.OBJECT_REMOVED_EVENT, alertTypeObjId);
    	    
			//send message here.
			GenericEvent alertsUpdated = new GenericEvent(this, "hp.sim.updateAggrAlert", null);
			InterconnectEngine.getDefaultEngine().fireEvent(alertsUpdated);
	    	    
        }
    }    
    /** Removes the requested alert from the cache and the repository and deletes its notices.
     * 
     *  @param alertToRemove AlertObject which is no longer required an therefore should be removed from the
     *         repository of active alerts.
     */
    public void remove(AlertObject alertToRemove) throws UndefinedAlertException, AlertPersistenceException {
	
	final String METHOD_NAME = "remove(alertToRemove)";
	myDebug.enter(METHOD_NAME);

	assert null != alertToRemove;

	myDebug.log(20, "Removing alert: " + alertToRemove);

	try {
	    //  Look for the item in the cache?
	    AlertObject searchObj = null;
	    // Lookup, uncache and repository delete happen under one lock so no other thread can fetch
	    // the alert between these steps.
	    synchronized (ourAlertsCache) {
		searchObj = (AlertObject) ourAlertsCache.getItem(alertToRemove.getAlertId());
		
		if (null == searchObj) {
		    UndefinedAlertException e1 = new UndefinedAlertException("" + alertToRemove.getAlertId());
		    myDebug.exit(METHOD_NAME);
		    throw e1;
		}
		
		// Locate the event in the cache and remove it....
		ourAlertsCache.uncacheItem(alertToRemove.getAlertId());
		
		// The alert is already out of the cache; if this delete throws, it remains in the
		// repository but is no longer cached.
		removeFromRepository(searchObj);
        
		//check for any notices to be deleted for the alert in question
        AlertTypeObject alertType = alertToRemove.getAlertTypeObj();
        
		// Notice deletion failures are only logged, so a removed alert may leave notices behind
		// without failing the call.
		try {
		    NoticeHandlerInterface handler = alertType.getHandlerClass();
		    handler.deleteNotices(alertToRemove.getId());
		} catch (Exception ex) {
		    myDebug.error("Error on delete events, handler could not be executed ");
		    myDebug.exception(ex);
		}
		
	    }
	    
	    // Listeners and the consolidation event are notified outside the cache lock.
	    dispatchEvent(AlertManager.OBJECT_REMOVED_EVENT, alertToRemove);
	 	//send message here.
	    UpdateAlertStatusConsolidationMessage msgBody = new UpdateAlertStatusConsolidationMessage(alertToRemove.getAlertId(), alertToRemove.getDeviceKey());
		GenericEvent alertsUpdated = new GenericEvent(this, "hp.sim.updateAggrAlert", msgBody);
		InterconnectEngine.getDefaultEngine().fireEvent(alertsUpdated);
	    
	} catch (MxPersistentDataException e) {
	    myDebug.exception(e);
	    AlertPersistenceException e1 = new AlertPersistenceException(e,
			    5, "" + alertToRemove.getAlertId());
	    myDebug.exit(METHOD_NAME);
	    throw e1;
	} 
    }
    
    protected void removeFromRepository(AlertObject alertToDel) throws MxPersistentDataException {
	if (!AlertManager.isDebugRepositoryDisabled()) {
	    myRepositoryManager.removeAlert(alertToDel);
	}
    }

    /** Change the alert in system by modifying the requested alert, and persisting it.
     * 
     *  @param alertToModify AlertObject modify in the repository of active events.
     */
    public void modify(AlertObject alertToModify) throws UndefinedAlertException, AlertPersistenceException {
	final String METHOD_NAME = "modify(AlertObject)";
	
	myDebug.enter(METHOD_NAME);

	assert null != alertToModify;
	myDebug.log(10, "Modifying alert: " + alertToModify.toString());

	try {
	    // Look for the item in the cache
	    Integer i = new Integer(alertToModify.getId());
	    // Unlike the other lookups, this read is not synchronized on the cache.
	    AlertObject curAlert = (AlertObject) ourAlertsCache.getItem(i);
	    if (null == curAlert) {
		UndefinedAlertException e1 = new UndefinedAlertException("" + alertToModify);
		myDebug.exit(METHOD_NAME);
		throw e1;
	    }

	    // Set these just to be safe
	    if (alertToModify.getAssignedTo() == null) {
		alertToModify.setAssignedTo("");
	    }
	    if (alertToModify.getComments() == null) {
		alertToModify.setComments("");
	    }

	    modifyInRepository(alertToModify);
		try {
		    AlertTypeObject alertType = alertToModify.getAlertTypeObj();
		    if (alertType == null) {
		        MxObjectID alertTypeId = new MxObjectID(new AlertTypeObject(), alertToModify.getType());
		        alertType = myAlertTypeManager.getEventTypeById(alertTypeId);
		        alertToModify.setAlertTypeObj(alertType);
		    }			
		    NoticeHandlerInterface handler = alertType.getHandlerClass();
		    handler.modifyAlertExtraData(alertToModify);
		} catch (Throwable ex) {
		    myDebug.log(4, "Error modifying alert data and type " + ex );
		    myDebug.exception(ex);
		}
		
		
	    // Auto updates cache
	    ourAlertsCache.modifyItem(alertToModify.getAlertId(), alertToModify);
	    
	    dispatchEvent(AlertManager.OBJECT_MODIFIED_EVENT, alertToModify);
	    
		//send message here.
		UpdateAlertStatusConsolidationMessage msgBody = new UpdateAlertStatusConsolidationMessage(alertToModify.getAlertId(), alertToModify.getDeviceKey());
		GenericEvent alertsUpdated = new GenericEvent(this, "hp.sim.updateAggrAlert", msgBody);
		InterconnectEngine.getDefaultEngine().fireEvent(alertsUpdated);
	} catch (MxPersistentDataException e) {
	    AlertPersistenceException e1 = new AlertPersistenceException(e,
		    4, alertToModify.toString());
	    myDebug.exception(e);
	    myDebug.exit(METHOD_NAME);
	    throw e1;
	}

	myDebug.exit(METHOD_NAME);
    }
    protected void modifyInRepository(AlertObject eventToModify) throws MxPersistentDataException {
	if (!AlertManager.isDebugRepositoryDisabled()) {
	    myRepositoryManager.updateAlert(eventToModify);
	}
    }
    
    /** Retrieves the requested alert from the cache.
     * 
     *  @param eventId  the id of the AlertObject to retrieve.
     *  @return The AlertObject with an id of eventId.
     */
    public AlertObject getEventById(int eventId) throws UndefinedAlertException {
	final String METHOD_NAME = "getEventById(eventId)";

	myDebug.enter(METHOD_NAME);

	// Id 0 is not a valid alert id; with assertions disabled a 0 simply fails the lookup and
	// throws.
	assert 0 != eventId;

	myDebug.log(30, "Reading event: " + eventId);

	// Look for the item in the cache
	Integer i = new Integer(eventId);
	AlertObject searchObj = null;

	synchronized (ourAlertsCache) {
	    searchObj = (AlertObject) ourAlertsCache.getItem(i);
	}

	if (null == searchObj) {
	    UndefinedAlertException e = new UndefinedAlertException("" + eventId);
	    myDebug.exception(e);
	    myDebug.exit(METHOD_NAME);
	    throw e;
	}

	myDebug.exit(METHOD_NAME);
	return searchObj;
    }
    
    /** Tells whether the cache holds an alert with the given id.
     * 
     *  @param eventId id of the alert to look for.
     *  @return true if the alert was found.
     */
    public boolean getExistsEventById(int eventId) {
	
	// Look for the item in the cache
	Integer i = new Integer(eventId);
	AlertObject searchObj = null;

	synchronized (ourAlertsCache) {
	    searchObj = (AlertObject) ourAlertsCache.getItem(i);
	}

	if (null == searchObj) {
	    return false;
	}
	return true;
    }


    public AlertObject getAlertByRemoteId(String remoteId, String remoteSource) throws UndefinedAlertException {
        int simEquivAlertID = myRepositoryManager.getAlertIdByRemoteData(remoteId, remoteSource);
        // The repository returns -1 when no alert matches the remote id and source pair.
        if (simEquivAlertID == -1) {
            UndefinedAlertException e = new UndefinedAlertException(remoteId+":"+remoteSource);
            myDebug.exception(e);
            throw e;
        }  
        return getEventById(simEquivAlertID);
    }
    
    /**
     * Ids come from the repository but objects from the cache; ids with no cached alert are
     * silently left out, so the list can be shorter than the id list.
     */
    public List getAlertsSinceTime(long timeStamp) throws AlertPersistenceException {
        ArrayList alertsSince = new ArrayList();
        try {
            // Get list of alert ids 
            List alertIds = myRepositoryManager.getAlertIDsSinceTime(timeStamp);
            Iterator iter = alertIds.iterator();
            // Now swizzle this list of alerts against the cache
            while (iter.hasNext()) {
                Integer alertId = (Integer)iter.next();
                synchronized (ourAlertsCache) {
                   AlertObject searchObj = (AlertObject) ourAlertsCache.getItem(alertId);
                   if (searchObj != null) {
                       alertsSince.add(searchObj);
                   }
                }
            }
            // Finally return the alert list
            return alertsSince;
        } catch (MxPersistentDataException e) {
            AlertPersistenceException e1 = new AlertPersistenceException(e,
                    1, ""+timeStamp);
            myDebug.exception(e);
            throw e1;
        }
    }
    
    /**
     * Same as getAlertsSinceTime but keyed on an alert id; missing cache entries are skipped
     * rather than reported.
     */
    public List getAlertsSinceID(int alertId) throws AlertPersistenceException {
        ArrayList alertsSince = new ArrayList();
        try {
            // Get list of alert ids 
            List alertIds = myRepositoryManager.getAlertIDsSinceID(alertId);
            Iterator iter = alertIds.iterator();
            // Now swizzle this list of alerts against the cache
            while (iter.hasNext()) {
                Integer curAlertId = (Integer)iter.next();
                synchronized (ourAlertsCache) {
                   AlertObject searchObj = (AlertObject) ourAlertsCache.getItem(curAlertId);
                   if (searchObj != null) {
                       alertsSince.add(searchObj);
                   }
                }
            }
            // Finally return the alert list
            return alertsSince;
        } catch (MxPersistentDataException e) {
            AlertPersistenceException e1 = new AlertPersistenceException(e,
                    1, ""+alertId);
            myDebug.exception(e);
            throw e1;
        }
    }

}
