/*
 * Keeps an in-memory cache of device URLs, keyed first by node key and then by URL type, and
 * writes every change through to a repository. One shared instance is built lazily, and its
 * constructor loads each node's URLs once, using the node IDs from the node controller. URL
 * lookups read only the cache. Add, modify and remove calls change the cache first and then
 * insert, update or delete the repository row, turning repository failures into
 * NodeUrlPersistenceException with a code: 0 for load, 3 for insert, 4 for update and 5 for
 * remove. Locking has two levels: the outer map is locked only to find or create a device's map,
 * and that inner map is then locked for its own reads and writes.
 */
package com.hp.mx.core.nodemanager;

import com.hp.mx.core.controllers.MxNodeController;
import com.hp.mx.core.daemon.MxCoreTransaction;
import com.hp.mx.core.daemon.MxInvalidTransactionException;
import com.hp.mx.core.daemon.MxTransaction;
import com.hp.mx.core.objectmodel.MxObjectID;
import com.hp.mx.core.objectmodel.MxObjectPersistenceException;
import com.hp.mx.core.repository.MxDBOperationFailedException;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.utilities.DebugSubsystem;
import com.hp.mx.utilities.MxServerProperty;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

	public class NodeUrlManager
{
	/**
	 * Maps an Integer node key to a HashMap from DeviceUrlType to DeviceUrl; it stays null if
	 * initializeCache skips loading.
	 */
	private HashMap ourHashOfAllNodeUrls = null;
	/**
	 * Null until getDefaultManager first builds an instance without a persistence failure.
	 */
	private static NodeUrlManager ourNodeUrlManager = null;
	private NodeUrlRepositoryManager myRepositoryManager = null;
	/**
	 * Set only by initializeRepositoryFlag; when true, initializeCache loads nothing.
	 */
	private static boolean ourDebugRepositoryDisabled  = false;

	
    // Debugging facilities
    private static final DebugSubsystem myDebugLevel = new DebugSubsystem (NodeUrlManager.class);
	
	
	
	/**
	 * Synchronized on the class so at most one instance is built. If loading fails, it logs and
	 * returns null, and the next call tries the construction again, so callers must handle null.
	 */
	public static synchronized NodeUrlManager getDefaultManager() {
		if (null == ourNodeUrlManager) {
			try{
				ourNodeUrlManager = new NodeUrlManager();
			}
			catch (NodeUrlPersistenceException ope) {
				ourNodeUrlManager = null;
				myDebugLevel.log(5,"Error getting the default NodeUrlManager "+ope) ;
			}
		}
		return ourNodeUrlManager;
	}
	
	private NodeUrlManager() throws NodeUrlPersistenceException {
		// The repository manager must exist before initializeCache reads from it.
		myRepositoryManager = new NodeUrlRepositoryManager();
		initializeCache();
	}
	
	
	protected void initializeCache() throws NodeUrlPersistenceException {
		if (!isDebugRepositoryDisabled()) {
			List allDevices = null;
			try {
				// If the transaction is invalid, the node list is treated as empty, giving an
				// empty cache instead of a failure.
				allDevices = MxNodeController.getDefaultControllerNoEx().getNodeIDs(new MxCoreTransaction());
			}
			catch (MxInvalidTransactionException ex1) {
				myDebugLevel.log(5,"Error loading node IDs "+ex1);
				allDevices = new ArrayList();
			}
			
			// Initial capacity is at least 100: for example, 250 nodes give 250 and 40 nodes give
			// 100.
			if (allDevices.size() > 100) {
				ourHashOfAllNodeUrls = new HashMap(allDevices.size());
			}
			else {
				ourHashOfAllNodeUrls = new HashMap(100);
			}
			
			Iterator iter = allDevices.iterator();

				while (iter.hasNext()) {
				MxObjectID nodeId = (MxObjectID)iter.next();
				HashMap allUrlsForDev = null;
				try {
					// A database failure aborts the whole load with code 0. Any other exception is
					// only logged, and the node is still stored, with a null map.
					allUrlsForDev = myRepositoryManager.getAllUrlsForDevice(nodeId.getKey());
					if (myDebugLevel.check(5))myDebugLevel.log(5,"Loading urls for Device ID "+nodeId.getKey()+ " got "+allUrlsForDev );
				}
				catch (MxDBOperationFailedException e) {
					myDebugLevel.log(5,"Error loading status from repository node ID "+nodeId.getKey()+" "+e);
					NodeUrlPersistenceException npe = new NodeUrlPersistenceException(e,0 );
					throw(npe);
				}
				catch (Exception ex) {
					myDebugLevel.log(5,"Error loading status from repository node ID "+nodeId.getKey()+" "+ex);
				}
		
				// A node stored with a null map acts as having no URLs: reads return empty or
				// null, and an add creates a fresh map.
				ourHashOfAllNodeUrls.put(new Integer(nodeId.getKey()),allUrlsForDev);
			}		
		}
	}
	protected static boolean isDebugRepositoryDisabled() {
		return ourDebugRepositoryDisabled;
	}
	/**
	 * Only the server property value "1" disables loading; a missing value or any exception leaves
	 * the flag false.
	 */
	private static void initializeRepositoryFlag() {
		ourDebugRepositoryDisabled = false;
		try  {
		MxServerProperty properties = new MxServerProperty();
		String value = properties.getProperty("MX_DEBUG_REPOSITORY_DISABLED");
		if (value != null && value.equals("1")) {
			ourDebugRepositoryDisabled = true;
		}
		}
		catch(Exception e) {
		}
	
	}
	/**
	 * Builds a new list of the device's cached URLs in HashMap key order, leaving out hidden ones
	 * unless showHidden is true; an unknown device gives an empty list.
	 */
	public List getAllUrlsForANode(int deviceKey,boolean showHidden) {
		HashMap urlsForDevice = null;
		java.util.List nodes = null;
		ArrayList nodeList = null;
		
		// The outer lock is held only for the lookup, so work on one device's map does not block
		// other devices.
		synchronized(ourHashOfAllNodeUrls) {
			urlsForDevice = (HashMap)ourHashOfAllNodeUrls.get(new Integer(deviceKey)) ;
		}
		if (urlsForDevice == null) {
			nodeList = new ArrayList();
			return nodeList;
		}
		
		synchronized(urlsForDevice) {
			Object urlType;
			DeviceUrl curUrl;
			Iterator iter = null;
			nodeList = new ArrayList(urlsForDevice.size());


			iter = urlsForDevice.keySet().iterator();
			while(iter.hasNext()) {
				urlType = iter.next();
				curUrl = (DeviceUrl) urlsForDevice.get(urlType);
				
				// url type 3 marks a hidden url
				boolean hiddenHmmo = (curUrl.getUrlType().getType() == 3); 
				if (!showHidden && hiddenHmmo) {
					continue;
				}
				else {
					nodeList.add(curUrl);
				}
			}
		}
		return nodeList;
	}
	
	/**
	 * Hidden URLs are always left out.
	 */
	public List getAllUrlsForANode(int deviceKey) {
		return getAllUrlsForANode(deviceKey,false);
		
	}
	/**
	 * Copies each URL of device A to device B through addDeviceUrl, so each copy either inserts a
	 * new row or updates B's URL of the same type. A is left as it was, and nothing happens if A
	 * is not cached. A failure stops the loop, and copies already made are kept.
	 */
	public void mergeAllUrlsForNodeAtoNodeB(int deviceKeyA,int deviceKeyB) throws NodeUrlPersistenceException {
		HashMap urlsForDevice = null;
		java.util.List nodes = null;
		ArrayList nodeList = null;
		
		synchronized(ourHashOfAllNodeUrls) {
			urlsForDevice = (HashMap)ourHashOfAllNodeUrls.get(new Integer(deviceKeyA)) ;
		}
		if (urlsForDevice == null) {
			return;
		}
		
		synchronized(urlsForDevice) {
			Object urlType;
			DeviceUrl curUrl;
			DeviceUrl targetUrl;
			Iterator iter = null;


			iter = urlsForDevice.keySet().iterator();
			while(iter.hasNext()) {
				urlType = iter.next();
				curUrl = (DeviceUrl) urlsForDevice.get(urlType);
				// The clone gets B's key, so A's cached object is not changed.
				targetUrl = (DeviceUrl)curUrl.clone();
				targetUrl.setDeviceKey(deviceKeyB);
				addDeviceUrl(targetUrl);
			}
		}
	}
	/**
	 * Adds or replaces the URL under its type for its device; a null URL or null type is ignored.
	 * The value that put returns decides the repository call: null means insert (failure code 3),
	 * anything else means update (failure code 4).
	 */
	public void addDeviceUrl(DeviceUrl newDeviceUrl) throws NodeUrlPersistenceException
	{
		HashMap urlsForDevice = null;
		DeviceUrl oldUrl;
		if (newDeviceUrl == null || newDeviceUrl.getUrlType() == null)return;
		synchronized(ourHashOfAllNodeUrls) {
			urlsForDevice = (HashMap)ourHashOfAllNodeUrls.get(new Integer(newDeviceUrl.getDeviceKey())) ;
			if (urlsForDevice == null) {
				urlsForDevice = new HashMap(5);
				ourHashOfAllNodeUrls.put(new Integer(newDeviceUrl.getDeviceKey()),urlsForDevice);
			}
		}
		oldUrl = null;
		synchronized(urlsForDevice) {
			// The cache is changed before the repository call and is not rolled back if that call
			// throws.
			oldUrl  = (DeviceUrl)urlsForDevice.put(newDeviceUrl.getUrlType(),newDeviceUrl);
		}
		
		if (oldUrl == null) {
			try {
				myRepositoryManager.insertNodeUrl(newDeviceUrl);
			}
			catch(MxDBOperationFailedException e) {
				myDebugLevel.log(5, "Error inserting url information in repository "+e);
				NodeUrlPersistenceException npe = new NodeUrlPersistenceException(e,3 );
				throw(npe);
			}
		}
		else {
			try {
				myRepositoryManager.updateNodeUrl(newDeviceUrl);
			}
			catch(MxDBOperationFailedException e) {
				myDebugLevel.log(5, "Error  updating url information in repository "+e);
				NodeUrlPersistenceException npe = new NodeUrlPersistenceException(e,4 );
				throw(npe);
			}
		}
		return;
	}
	/**
	 * Same logic as addDeviceUrl; only the log text differs.
	 */
	public void modifyDeviceUrl(DeviceUrl modDeviceUrl) throws NodeUrlPersistenceException
	{
		HashMap urlsForDevice = null;
		DeviceUrl oldUrl;
		if (modDeviceUrl == null || modDeviceUrl.getUrlType() == null)return;
		synchronized(ourHashOfAllNodeUrls) {
			urlsForDevice = (HashMap)ourHashOfAllNodeUrls.get(new Integer(modDeviceUrl.getDeviceKey())) ;
			if (urlsForDevice == null)
			{
				urlsForDevice = new HashMap(5);
				ourHashOfAllNodeUrls.put(new Integer(modDeviceUrl.getDeviceKey()),urlsForDevice);
			}
		}
		oldUrl = null;
		// As in addDeviceUrl, this put locks the per-device map; the cache is changed
		// before the repository call, so a failed insert or update leaves the new entry in memory.
		synchronized(urlsForDevice) {
			oldUrl = (DeviceUrl)urlsForDevice.put(modDeviceUrl.getUrlType(),modDeviceUrl);
		}
		if (oldUrl == null)
		{
			try
			{
				myRepositoryManager.insertNodeUrl(modDeviceUrl);
			}
			catch(MxDBOperationFailedException e)
			{
				myDebugLevel.log(5, "Error inserting url information in repository "+e);
				NodeUrlPersistenceException npe = new NodeUrlPersistenceException(e,3 );
				throw(npe);
			}
		}
		else
		{
			try
			{
				myRepositoryManager.updateNodeUrl(modDeviceUrl);
			}
			catch(MxDBOperationFailedException e)
			{
				myDebugLevel.log(5, "Error updating url information in repository "+e);
				NodeUrlPersistenceException npe = new NodeUrlPersistenceException(e,4 );
				throw(npe);
			}
		}

		return;
	}
/**
 * Inserts every cached URL of the device as a new repository row, never as an update. An unknown
 * device gets an empty map and nothing is written. The first failure stops the loop with code 3,
 * and rows already inserted stay.
 */
public void insertAllUrls(int deviceKey) throws NodeUrlPersistenceException{
	HashMap urlsForDevice = null;
	synchronized(ourHashOfAllNodeUrls) {
		urlsForDevice = (HashMap)ourHashOfAllNodeUrls.get(new Integer(deviceKey)) ;
		if (urlsForDevice == null) {
			urlsForDevice = new HashMap(5);
			ourHashOfAllNodeUrls.put(new Integer(deviceKey),urlsForDevice);
			// The return here keeps the freshly created map from being iterated, since it has no
			// entries.
			return;
		}
	}
	
	synchronized(urlsForDevice) {
		Object urlType;
		DeviceUrl curUrl;
		Iterator iter = urlsForDevice.keySet().iterator();
		while(iter.hasNext()) {
			urlType = iter.next();
			curUrl = (DeviceUrl) urlsForDevice.get(urlType);
			try {
				myRepositoryManager.insertNodeUrl(curUrl);
				myDebugLevel.log(15, "inserting url information in repository "+curUrl);
			}
			catch(MxDBOperationFailedException e) {
				myDebugLevel.log(5, "Error inserting url information in repository "+e);
				NodeUrlPersistenceException npe = new NodeUrlPersistenceException(e,3 );
				throw(npe);
			}
		}
		
	}
}

/**
 * Drops the device's map from the cache before deleting its rows. If a delete fails with code 5,
 * the rows not yet deleted stay in the repository, but the cache entry is already gone.
 */
public void removeAllUrls(int deviceKey) throws NodeUrlPersistenceException{
	HashMap urlsForDevice = null;
	synchronized(ourHashOfAllNodeUrls) {
		urlsForDevice = (HashMap)ourHashOfAllNodeUrls.remove(new Integer(deviceKey)) ;
		if (urlsForDevice == null) {
			return;
		}
	}
	
	synchronized(urlsForDevice) {
		Object urlType;
		DeviceUrl curUrl;
		Iterator iter = urlsForDevice.keySet().iterator();
		while(iter.hasNext()) {
			urlType = iter.next();
			curUrl = (DeviceUrl) urlsForDevice.get(urlType);
			
			try {
				myRepositoryManager.removeNodeUrl(curUrl);
			}
			catch(MxDBOperationFailedException e) {
				myDebugLevel.log(5, "Error removing url information in repository "+e);
				NodeUrlPersistenceException npe = new NodeUrlPersistenceException(e,5 );
				throw(npe);
			}
		}
	}
}
/**
 * Exact lookup by URL type, using the type's equals and hashCode as HashMap keys; returns null if
 * the device or the type is absent.
 */
public DeviceUrl getDeviceUrl(int deviceKey,DeviceUrlType urlType) {
		
		HashMap urlsForDevice = null;
		DeviceUrl returnUrl = null;
		synchronized(ourHashOfAllNodeUrls) {
			urlsForDevice = (HashMap)ourHashOfAllNodeUrls.get(new Integer(deviceKey)) ;
			if (urlsForDevice == null) {
				return null;
			}
		}
		
		synchronized(urlsForDevice) {
			returnUrl = (DeviceUrl)urlsForDevice.get(urlType);
		}
		
		return returnUrl;
	}
/**
 * Tries the exact type first. Failing that, it returns the first URL whose name starts with the
 * type's name plus a dot: a type named X matches a URL named X.1 but not X1. When several URLs
 * match, HashMap iteration order decides which one is returned.
 */
public DeviceUrl getDeviceUrlByBase(int deviceKey,DeviceUrlType urlType) {
		
		HashMap urlsForDevice = null;
		DeviceUrl returnUrl = null;
		synchronized(ourHashOfAllNodeUrls) {
			urlsForDevice = (HashMap)ourHashOfAllNodeUrls.get(new Integer(deviceKey)) ;
			if (urlsForDevice == null) {
				return null;
			}
		}
		
		synchronized(urlsForDevice) {
			returnUrl = (DeviceUrl)urlsForDevice.get(urlType);
			Iterator iter = urlsForDevice.keySet().iterator();
			DeviceUrlType curType;
			DeviceUrl curUrl;
			String searchUrlName = urlType.getUrlName()+".";
			
			// The returnUrl test skips the scan when the exact lookup has already found a URL.
			while (returnUrl == null && iter.hasNext()) {
				curType = (DeviceUrlType)iter.next();
				curUrl = (DeviceUrl)urlsForDevice.get(curType);
				if (curUrl.getUrlName().startsWith(searchUrlName)) {
					returnUrl = curUrl;
					break;
				}
			}
				return returnUrl;
		}
	}

	/**
	 * Removes the URL of that type from the cache. The repository delete runs only if the cache
	 * held an entry, and a failure (code 5) happens after the cache entry is gone.
	 */
	public void removeDeviceUrl(int deviceKey,DeviceUrlType urlType) throws NodeUrlPersistenceException {
		HashMap urlsForDevice = null;
		synchronized(ourHashOfAllNodeUrls) {
			urlsForDevice = (HashMap)ourHashOfAllNodeUrls.get(new Integer(deviceKey)) ;
			if (urlsForDevice == null) {
				return;
			}
		}
		synchronized(urlsForDevice) {
			DeviceUrl curUrl = (DeviceUrl)urlsForDevice.remove(urlType);
			if (curUrl != null) {
				try {
					myRepositoryManager.removeNodeUrl(curUrl);
				}
				catch(MxDBOperationFailedException e) {
					myDebugLevel.log(5, "Error removing url information in repository "+e);
					NodeUrlPersistenceException npe = new NodeUrlPersistenceException(e,5 );
					throw(npe);
				}
			}
		}
	}
	/**
	 * Finds the entry by the argument's device key and type, but passes the removed cached object,
	 * not the argument, to the repository.
	 */
	public void removeDeviceUrl(DeviceUrl urlToRemove) throws NodeUrlPersistenceException {
		HashMap urlsForDevice = null;
		if (urlToRemove == null || urlToRemove.getUrlType() == null)return;
		
		synchronized(ourHashOfAllNodeUrls) {
			urlsForDevice = (HashMap)ourHashOfAllNodeUrls.get(new Integer(urlToRemove.getDeviceKey())) ;
			if (urlsForDevice == null) {
				return;
			}
		}
		synchronized(urlsForDevice) {
			DeviceUrl curUrl = (DeviceUrl)urlsForDevice.remove(urlToRemove.getUrlType());
			if (curUrl != null) {
				try {
					myRepositoryManager.removeNodeUrl(curUrl);
				}
				catch(MxDBOperationFailedException e) {
					myDebugLevel.log(5, "Error removing url information in repository "+e);
					NodeUrlPersistenceException npe = new NodeUrlPersistenceException(e,5 );
					throw(npe);
				}
			}
		}
	}
	/**
	 * Checks all node IDs against the cache and fetches a node object for each node that has a URL
	 * of this type. A node that fails to load is logged and skipped, and a failure to list the IDs
	 * gives an empty list.
	 */
	public List getNodesWithUrl(DeviceUrlType urlType) {
		List allDevices = null;
			List devsWithUrl   = null;
			try {
				allDevices = MxNodeController.getDefaultControllerNoEx().getNodeIDs(new MxCoreTransaction());
			}
			catch (MxInvalidTransactionException ex) {
				myDebugLevel.exception(ex);
				return new ArrayList(1);

		}
		devsWithUrl  = new ArrayList(1);
		Iterator iter	 = allDevices.iterator();
		while(iter.hasNext()) {
			MxObjectID objId = (MxObjectID)iter.next();
			if (getDeviceUrl(objId.getKey(),urlType) != null) {
				MxNode node = null;
				try {
					node = MxNodeController.getDefaultController().getNode(objId);
					devsWithUrl.add(node);
				}
				catch(MxException e) {
					node = null;
					myDebugLevel.log(1,"in NodeUrlManager.getNodesWithUrl - error retrieving session user nodes: "+e);
					myDebugLevel.exception(e);
				}
			}
		}
		return devsWithUrl;
	}

	/**
	 * Limited to the nodes the session user can see through the given transaction. If listing them
	 * fails, it returns null, not an empty list.
	 */
	public List getNodesWithUrl(MxTransaction transaction,DeviceUrlType urlType) {
		List allDevicesIds = null;
		try {
			allDevicesIds = MxNodeController.getDefaultController().getNodeIDsForSessionUser(transaction);
		}
		catch (Exception e) {
			myDebugLevel.log(1,"in NodeUrlManager.getNodesWithUrl - error retrieving session user nodes: "+e);
			myDebugLevel.exception(e);
			return allDevicesIds;
		}
		
		List devsWithUrl = new ArrayList(1);
	
		Iterator iter = allDevicesIds.iterator();
		MxObjectID tmpNodeID = null;
		while(iter.hasNext()) {
			tmpNodeID = (MxObjectID)iter.next();
			int devKey = tmpNodeID.getKey();
			if (getDeviceUrl(devKey,urlType) != null) {
				MxNode tmpNode = null;
				try {
					// The four exception kinds caught below are dropped without logging, so such a
					// node is left out of the result.
					tmpNode =MxNodeController.getDefaultController().getNode(transaction,tmpNodeID,false);
					devsWithUrl.add(tmpNode);
				}
				catch(MxObjectPersistenceException ex) {
				}
				catch (MxNodeIsLockedException ex) {
				}
				catch (MxUndefinedNodeException ex) {
				}
				catch (MxInvalidTransactionException ex) {
				}
			}
		}
		return devsWithUrl;
	}


	
}
