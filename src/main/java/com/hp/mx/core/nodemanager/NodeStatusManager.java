package com.hp.mx.core.nodemanager;

import com.hp.mx.core.alertmanager.AlertObject;
import com.hp.mx.core.alertmanager.AlertSeverity;
import com.hp.mx.core.alertmanager.AlertState;
import com.hp.mx.core.controllers.AlertController;
import com.hp.mx.core.controllers.MxNodeController;
import com.hp.mx.core.daemon.MxCoreTransaction;
import com.hp.mx.core.daemon.MxInvalidTransactionException;
import com.hp.mx.core.objectmodel.MxGUID;
import com.hp.mx.core.objectmodel.MxObjectID;
import com.hp.mx.core.repository.MxDBOperationFailedException;
import com.hp.mx.core.repository.MxUndefinedObjectException;
import com.hp.mx.database.GlobalSettings;
import com.hp.mx.utilities.DebugOutput;
import com.hp.mx.utilities.DebugSubsystem;
import com.hp.mx.utilities.MxServerProperty;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * This is the default Node Status manager class. This class is responsible for
 * keeping current the status information about nodes. It is primarily an in
 * memory cache. At server initialization time, the in memory cache is
 * initialized from the repository. When status values change, the cache is
 * updated and the changes are written to the repository.
 */
public class NodeStatusManager
{
        /**
         * the Node status manager - this is a singleton class
         */
        private static NodeStatusManager ourNodeStatusManager = null;
        /**
         * flag for debug purposes; if it is set then the cache is not loaded from the repository
         */
		private static boolean ourDebugRepositoryDisabled = false;
        /**
         * Definition of the overall status source object
         */
        private static DeviceStatusSource ourStatusSourceOverall = NodeStatusSourceManager.getDefaultManager().getDeviceStatusSource("compaq.hmma.OverallStatus");

        /**
         * Definition of the ping status source object
         */
        private static DeviceStatusSource ourStatusSourcePing = NodeStatusSourceManager.getDefaultManager().getDeviceStatusSource("compaq.hmma.PingStatus");

        /**
         * the debug variable
         */
        private static final DebugSubsystem myDebug = new DebugSubsystem(NodeStatusManager.class);

        /**
         * the cache for this manager
         */
        private static HashMap ourObjectCache;
        /**
         * the alert controller for this manager to raise alerts about status changes
         */
		private AlertController ourAlertController = null;

        /**
         * the node controller for this manager (really only need one)
         */
		private MxNodeController ourNodeController = null;

        /**
         * the repository manager instance associated with this class
         */
        private NodeStatusRepositoryManager myRepositoryManager = null;

        /**
         * the node repository manager instance associated with this class for updating overall status
         */
        private MxNodeRepositoryManager nodeRepositoryManager = null;
        /**
         * the demo mode flag for the Node Status manager, if set status changes are not stored
         */
        private static boolean ourDemoMode = false;

        /**
         * the temporary node to get valid GUIDs from
         */
        private static MxNode ourNodeForGuids = new MxNode();
        static {
            //put this here to initialize debug repository flag before it is needed for caching or repository calls
            initializeRepositoryFlag();
        }
        /** The default manager instance for this manger (singleton)
         * @return the default node status manager
         * @throws NodeStatusPersistenceException
         */
        public static synchronized NodeStatusManager getDefaultManager() throws NodeStatusPersistenceException {
            // Lazy creation under the class lock; the demo flag is read once here, so a later
            // change of the setting has no effect until restart.
            if (null == ourNodeStatusManager) {
				ourDemoMode = GlobalSettings.getProperty("Demo_Mode", "disabled").equalsIgnoreCase("enabled");
 				ourNodeStatusManager = new NodeStatusManager();
			}
            return ourNodeStatusManager;
        }

        /**
         * The private creator for this class
         * 
         * @throws NodeStatusPersistenceException
         */
        private NodeStatusManager() throws NodeStatusPersistenceException {
            super();
            myRepositoryManager = new NodeStatusRepositoryManager();
            nodeRepositoryManager = new MxNodeRepositoryManager();
            // A missing controller is only logged; later calls dereference these fields, so a
            // failure here shows up as a null pointer elsewhere.
            if (ourAlertController == null)
                try {
                    ourAlertController = AlertController.getDefaultController();
                } catch (Exception ex) {
                    myDebug.error("Error getting alert controller ");
                    myDebug.exception(ex);
                }
            if (ourNodeController == null) {
                try {
                    ourNodeController = MxNodeController.getDefaultController();
                } catch (Exception ex) {
                    myDebug.error("Error getting node controller ");
                    myDebug.exception(ex);
                }
            }
            // Loaded last so both controllers are available, since the cache load asks the node
            // controller for every node ID.
            initializeCache();
        }

        /**
         * Method to initialize the cache upon first startup
         * 
         * @throws NodeStatusPersistenceException
         */
        protected void initializeCache() throws NodeStatusPersistenceException {
            // When the debug flag is set the cache map is never created, and every method that
            // locks on it would fail.
            if (!isDebugRepositoryDisabled()) {
                // get the list of all devices
                List allDevices = null;
                try {
                    allDevices = ourNodeController.getNodeIDs(new MxCoreTransaction());
                } catch (MxInvalidTransactionException ex) {
                    myDebug.error("Error loading node IDs " + ex);
                    allDevices = new ArrayList();
                }

                // The map is sized to the node count with a floor of 100 entries, e.g. 250 nodes
                // gives capacity 250, 40 nodes gives 100.
                if (allDevices.size() > 100)
                    ourObjectCache = new HashMap(allDevices.size());
                else
                    ourObjectCache = new HashMap(100);

                NodeStatus curStatusObj;
                // iterate over the list of devices and pull their status from the repository
                for (Iterator iter = allDevices.iterator(); iter.hasNext();) {
                    MxObjectID objId = (MxObjectID) iter.next();
                    curStatusObj = null;
                    try {
                        curStatusObj = NodeStatusRepositoryManager.getAllDeviceStatusValues(objId.getKey());
                    } catch (MxUndefinedObjectException ude) {
                        myDebug.error("Error loading status from repository " + ude);
                        // An undefined node still gets an empty status entry so it is present in
                        // the cache; only a database failure aborts startup.
                        curStatusObj = new NodeStatus(objId.getKey());
                    } catch (MxDBOperationFailedException e) {
                        myDebug.error("Error loading status from repository node ID " + objId.getKey() + " " + e);
                        NodeStatusPersistenceException npe = new NodeStatusPersistenceException(e, 0);
                        throw npe;
                    }
                    // Cache keys are Integer device keys; every lookup must box the int the same
                    // way.
                    ourObjectCache.put(new Integer(objId.getKey()), curStatusObj);
                }
            }
        }
        /**
         * is the debug repository for debugging purposes disabled, ie. if true
		 * then the cache is not loaded from the repository
         * 
		 * @return true if the debug repository is disabled
         */
        protected static boolean isDebugRepositoryDisabled() {
            return ourDebugRepositoryDisabled;
        }
        /**
         * static method to initialze the repository flag
         */
        private static void initializeRepositoryFlag() {
           // Only the exact value "1" enables the flag; any error reading the property leaves it
           // disabled.
           ourDebugRepositoryDisabled = false;
            try {
                MxServerProperty properties = new MxServerProperty();
                String value = properties.getProperty("MX_DEBUG_REPOSITORY_DISABLED");
                if ((value != null) && (value.equals("1")))
                    ourDebugRepositoryDisabled = true;
            } catch (Exception e) {
            }
        }
        /**
         * Method to get the node status for a node, if the deviceGUID is of the type node then the data returned is for the node otherwise an exception it thrown
         * @param deviceGUID
         * @param statusSource
         * @return a node status value for the given status source
         * @throws MxInvalidNodeOperationException
         */
        public NodeStatus getNodeStatus(MxGUID deviceGUID, DeviceStatusSource statusSource) throws MxInvalidNodeOperationException {
            // verify the passed guid is the correct class id
            if (deviceGUID.getClassID() != 3) {
                // Class ID 3 is the only one accepted as a node here; anything else is rejected
                // before touching the cache.
                throw new MxInvalidNodeOperationException(3);
            }
            return getNodeStatus(deviceGUID.getKey(), statusSource);
        }

        /**
         * This method gets the status for the node ID and the source given
         * @param deviceKey
         * @param statusSource
         * @return the status object or null
         */
        public NodeStatus getNodeStatus(int deviceKey, DeviceStatusSource statusSource) {
            // Returns a fresh object holding at most the one requested source, so callers cannot
            // change the cached entry; null means the node is not cached.
            synchronized (ourObjectCache) {
                NodeStatus curStatus = (NodeStatus) ourObjectCache.get(new Integer(deviceKey));
                if (curStatus == null) {
                    myDebug.log(2, "Got no node status returned on get for node status key is " + deviceKey);
                    return null;
                }
                // When the source is absent the returned object has an empty value map rather than
                // being null.
                NodeStatus foundStatus = new NodeStatus(curStatus.getMxNodeId());
                HashMap theOneStatus = new HashMap();
                DeviceStatusType typeForSource = (DeviceStatusType) curStatus.getStatusValues().get(statusSource);
                if (typeForSource == null) {
                    myDebug.fine("Got no status type returned on get for node status key is {0} type {1}", new Integer(deviceKey), statusSource);
                } else
                    theOneStatus.put(statusSource, typeForSource);
                foundStatus.setStatusValues(theOneStatus);
                return foundStatus;
            }
        }

        public DeviceStatusType getNodeStatusType(MxGUID deviceGUID, DeviceStatusSource statusSource) throws MxInvalidNodeOperationException {
            // verify the passed guid is the correct class id
            if (deviceGUID.getClassID() != 3) {
                throw new MxInvalidNodeOperationException(3);
            }
            return getNodeStatusType(deviceGUID.getKey(), statusSource);
        }

        /**
         * Returns the cached type object itself, or null when either the node or the source is
         * absent.
         */
        public DeviceStatusType getNodeStatusType(int deviceKey, DeviceStatusSource statusSource) {
			DeviceStatusType typeForSource = null;
            synchronized (ourObjectCache) {
                NodeStatus curStatus = (NodeStatus) ourObjectCache.get(new Integer(deviceKey));
                if (curStatus == null) {
                    myDebug.log(2, "Got no node status returned on get for node status key is " + deviceKey);
                    return null;
                }
                typeForSource = (DeviceStatusType) curStatus.getStatusValues().get(statusSource);
            }
			return typeForSource;
        }

        /**
         * Method to get the node status for a node, if the deviceGUID is of the type node then the data returned is for the node otherwise an exception it thrown
         * @param deviceGUID
         * @return the node status object for a node
         * @throws MxInvalidNodeOperationException
         */
        public NodeStatus getNodeStatus(MxGUID deviceGUID) throws MxInvalidNodeOperationException {
            // verify the passed guid is the correct class id
            if (deviceGUID.getClassID() != 3) {
                throw new MxInvalidNodeOperationException(3);
            }
            return getNodeStatus(deviceGUID.getKey());
        }

        /**
         * This method gets the status for the node ID given it will get all the sources for the node ID
         * @param deviceKey
         * @return the status object (clone) or null
         */
        public NodeStatus getNodeStatus(int deviceKey) {
            synchronized (ourObjectCache) {
                NodeStatus curStatus = (NodeStatus) ourObjectCache.get(new Integer(deviceKey));
                if (curStatus == null) {
                    return null;
                }
                // A clone is returned so callers cannot alter the cache outside the lock.
                return (NodeStatus) curStatus.clone();
            }
        }
        /**
         * This method is used to update or add status values to a single node object. This method expects only the guid an source and the update status value
         * @param nodeStatus
         * @throws NodeStatusPersistenceException
         */
        public void update(NodeStatus nodeStatus) throws NodeStatusPersistenceException {
            boolean changed = false;
            assert nodeStatus != null;
            // In demo mode updates change neither the cache nor the repository.
            if (ourDemoMode)
				return;
            //		get any existing status and updated the existing status with the given sources
            synchronized (ourObjectCache) {
                NodeStatus foundStatus = (NodeStatus) ourObjectCache.get(new Integer(nodeStatus.getDeviceKey()));
                myDebug.finer("Update node status for " + nodeStatus.getDeviceKey());
                // An unknown node is added to the cache even if the node lookup later fails and
                // the method returns early.
                if (foundStatus == null) {
                    // add 
                    foundStatus = new NodeStatus(nodeStatus.getDeviceKey());
                    ourObjectCache.put(new Integer(nodeStatus.getDeviceKey()), foundStatus);
                }
                Iterator iter = nodeStatus.getStatusValues().keySet().iterator();
                HashMap theChanges = new HashMap(nodeStatus.getStatusValues().size());
                HashMap theAdditions = new HashMap(nodeStatus.getStatusValues().size());
                // iterate over the status types in the update vs. the cache
                while (iter.hasNext()) {
                    DeviceStatusSource curSource = (DeviceStatusSource) iter.next();
                    if (curSource == null) {
						myDebug.error("Status update with a null source, xml not loaded??");
                        continue;
                    }
                    DeviceStatusType curType = (DeviceStatusType) nodeStatus.getStatusValues().get(curSource);
                    //  add to the list of changes
                    DeviceStatusType prevType = (DeviceStatusType) foundStatus.getStatusValues().put(curSource, curType);
                    // A changed value goes to the update list and a new source to the insert list,
                    // so each row is written with the matching operation; equal values cause no
                    // write.
                    if (prevType != null) {
                        if (!prevType.equals(curType)) {
                            theChanges.put(curSource, curType);
                            changed = true;
                        }
                    } else {
                        theAdditions.put(curSource, curType);
                        changed = true;
                    }
                }
                // With no effective change nothing is written, recomputed or signalled.
                if (!changed)
                    return;
                MxNode tmpDev = null;
                try {
                    try {
                        tmpDev = ourNodeController.getReadOnlyNodeObject(nodeStatus.getDeviceKey());
                    } catch (MxUndefinedNodeException ex) {
                        // Node gone: the cache keeps the new values but nothing is persisted or
                        // recomputed.
                        return;
                    }
                    // Pending devices keep their status only in the cache; it reaches the
                    // repository through flushAllNodeStatusToRepo once the node is stored.
                    if ((tmpDev != null) && !tmpDev.isDevicePending()) {
                        if (theChanges.size() > 0) {
                            NodeStatus updNodeStatus = new NodeStatus(nodeStatus.getDeviceKey());
                            updNodeStatus.setStatusValues(theChanges);
                            // update the changes only
                            myRepositoryManager.update(updNodeStatus);
                        }
                        if (theAdditions.size() > 0) {
                            NodeStatus insNodeStatus = new NodeStatus(nodeStatus.getDeviceKey());
                            insNodeStatus.setStatusValues(theAdditions);
                            // insert the additions only
                            myRepositoryManager.insert(insNodeStatus);
                        }
                    }
                } catch (MxDBOperationFailedException e) {
                    myDebug.error("Error  updating status in repository " + e);
                    myDebug.exception(e);
                    NodeStatusPersistenceException npe = new NodeStatusPersistenceException(e, 4, "" + nodeStatus.getDeviceKey());
                    throw npe;
                } catch (MxUndefinedObjectException udoe) {
                    myDebug.error("Error  updating status in repository " + udoe);
                    NodeStatusPersistenceException npe = new NodeStatusPersistenceException(udoe, 4);
                    throw npe;
                }
                // Recomputed even for pending devices; computeOverallStatus itself skips them.
                computeOverallStatus(foundStatus);
                try {
                    if (changed)
                        ourNodeController.informNodeDbDataChanged(new MxCoreTransaction(), tmpDev);
                } catch (MxUndefinedNodeException ex1) {
                    myDebug.exception(ex1);
                }
            }
        }

        /**
         * This method is used to add to insert new status values to a single node object. This method expects only the guid an source and the update status value
         * @param nodeStatus
         * @throws NodeStatusPersistenceException
         */
        public void add(NodeStatus nodeStatus) throws NodeStatusPersistenceException {
            assert nodeStatus != null;
            if (ourDemoMode)
				return;
            MxNode tmpDev = null;
            synchronized (ourObjectCache) {
                NodeStatus foundStatus = (NodeStatus) ourObjectCache.get(new Integer(nodeStatus.getDeviceKey()));
                DebugOutput.log(myDebug, 30, "Add Status for " + nodeStatus.getDeviceKey());
                // An already cached node is handled by update so existing rows are updated rather
                // than inserted twice.
                if (foundStatus != null) {
                    // already cached, update instead
                    update(nodeStatus);
                    return;
                }
                try {
                    try {
                        tmpDev = ourNodeController.getReadOnlyNodeObject(nodeStatus.getDeviceKey());
                    } catch (MxUndefinedNodeException ex) {
                    }
                    // The repository insert runs before caching, so a failed insert leaves the
                    // node uncached.
                    if ((tmpDev != null) && !tmpDev.isDevicePending()) {
                        myRepositoryManager.insert(nodeStatus);
                    }
                } catch (MxDBOperationFailedException e) {
                    myDebug.error("Error inserting node status in repository " + e);
                    NodeStatusPersistenceException npe = new NodeStatusPersistenceException(e, 0);
                    throw npe;
                } catch (MxUndefinedObjectException udoe) {
                    myDebug.error("Error inserting node status in repository " + udoe);
                    NodeStatusPersistenceException npe = new NodeStatusPersistenceException(udoe, 0);
                    throw npe;
                }
                // The caller's object is stored in the cache itself, so later changes by the
                // caller alter the cached entry.
                ourObjectCache.put(new Integer(nodeStatus.getDeviceKey()), nodeStatus);
                computeOverallStatus(nodeStatus);
                try {
                    ourNodeController.informNodeDbDataChanged(new MxCoreTransaction(), tmpDev);
                } catch (MxUndefinedNodeException ex1) {
                    myDebug.exception(ex1);
                }
            }
        }

        /**
         * This method is used remove the status values from the repository and the cache
         * @param deviceKey
         * @throws NodeStatusPersistenceException
         */
        public void removeStatus(int deviceKey) throws NodeStatusPersistenceException {
            synchronized (ourObjectCache) {
                // Clears values and the repository rows first, then drops the cache entry; a
                // database failure leaves the entry cached.
                deleteAll(deviceKey);
                NodeStatus foundStatus = (NodeStatus) ourObjectCache.remove(new Integer(deviceKey));
            }
        }
        
        /**
		 * This method is used remove all the status values of a node from the repository
		 * and to clear them in the cached status object
		 * 
         * @param deviceKey
         * @throws NodeStatusPersistenceException
         */
        private void deleteAll(int deviceKey) throws NodeStatusPersistenceException {
            synchronized (ourObjectCache) {
                NodeStatus foundStatus = (NodeStatus) ourObjectCache.get(new Integer(deviceKey));
                if (foundStatus == null) {
                    return;
                }
                try {
                    NodeStatusRepositoryManager.deleteAllNodeStatus(deviceKey);
                } catch (MxDBOperationFailedException e) {
                    myDebug.error("Error deleting status in repository " + e);
                    NodeStatusPersistenceException npe = new NodeStatusPersistenceException(e, 0);
                    throw npe;
                }
                // Values are cleared in place. The overall status is not recomputed, as that would
                // store an overall row again after the rows were deleted.
                foundStatus.getStatusValues().clear();
            }
        }
        /**
		 * This method is used remove the status values from the repository and the cache
         * 
         * @param nodeStatus
         * @throws NodeStatusPersistenceException
         */
        public void removeDeviceStatus(NodeStatus nodeStatus) throws NodeStatusPersistenceException {
            assert nodeStatus != null;
            // An empty request returns before the demo check and without locking.
            if (nodeStatus.getStatusValues().size() == 0) {
                return;
            }
            if (ourDemoMode)
				return;
            synchronized (ourObjectCache) {
                NodeStatus foundStatus = (NodeStatus) ourObjectCache.get(new Integer(nodeStatus.getDeviceKey()));
                if (foundStatus == null) {
                    return;
                }
                Iterator iter = nodeStatus.getStatusValues().keySet().iterator();
                HashMap theRemovals = new HashMap(nodeStatus.getStatusValues().size());
                // iterate over the status types in the update vs. the cache
                while (iter.hasNext()) {
                    boolean changed = false;
                    DeviceStatusSource curSource = (DeviceStatusSource) iter.next();
                    DeviceStatusType curType = (DeviceStatusType) nodeStatus.getStatusValues().get(curSource);
                    // remove from the list of statuses
                    DeviceStatusType prevType = (DeviceStatusType) foundStatus.getStatusValues().remove(curSource);
                    if (prevType != null) {
                        theRemovals.put(curSource, curType);
                    }

                }
                MxNode tmpDev = null;
                try {
                    try {
                        tmpDev = ourNodeController.getReadOnlyNodeObject(nodeStatus.getDeviceKey());
                    } catch (MxUndefinedNodeException ex) {
                        return;
                    }
                    // Pending devices have no status rows, so only the cache is changed for them.
                    if ((tmpDev != null) && !tmpDev.isDevicePending()) {
                        NodeStatus updNodeStatus = new NodeStatus(nodeStatus.getDeviceKey());
                        updNodeStatus.setStatusValues(theRemovals);
                        // delete the removed statuses only
                        myRepositoryManager.deleteNodeStatus(updNodeStatus);
                    }
                } catch (MxDBOperationFailedException e) {
                    NodeStatusPersistenceException npe = new NodeStatusPersistenceException(e, 0);
                    throw npe;
                }
                computeOverallStatus(foundStatus);
                try {
                    ourNodeController.informNodeDbDataChanged(new MxCoreTransaction(), tmpDev);
                } catch (MxUndefinedNodeException ex1) {
                    myDebug.exception(ex1);
                }

            }
        }

        /**
         * This method is used to flush statuses to the database.
         * @param deviceKey
         */
        public void flushAllNodeStatusToRepo(int deviceKey) {
            MxNode tmpDev = null;
            synchronized (ourObjectCache) {
                NodeStatus foundStatus = (NodeStatus) ourObjectCache.get(new Integer(deviceKey));
                myDebug.finest("flush node Status for " + deviceKey);
                try {
                    try {
                        tmpDev = ourNodeController.getReadOnlyNodeObject(deviceKey);
                    } catch (MxUndefinedNodeException ex) {
                        return;
                    }
                    // Each value is inserted on its own so one failed insert, which is ignored,
                    // does not stop the rest.
                    if ((tmpDev != null) && tmpDev.isDeviceInDB() && foundStatus != null && foundStatus.getStatusValues() != null) {
                        for (Iterator iter = foundStatus.getStatusValues().keySet().iterator(); iter.hasNext();) {
                            DeviceStatusSource statSrc = (DeviceStatusSource) iter.next();
                            DeviceStatusType devStat = (DeviceStatusType) foundStatus.getStatusValues().get(statSrc);
                            NodeStatus nodeStatus = new NodeStatus(deviceKey);
                            nodeStatus.addStatusValue(statSrc, devStat);
                            try {
                                // insert each status value separately
                                myRepositoryManager.insert(nodeStatus);
                            } catch (MxDBOperationFailedException ex2) {
                            }
                        }
                    }
                } catch (MxUndefinedObjectException udoe) {
                    myDebug.error("Error flushing node status in repository " + udoe);
                }
                // Runs even when nothing was flushed, including when the node has no cache entry.
                try {
                    ourNodeController.informNodeDbDataChanged(new MxCoreTransaction(), tmpDev);
                } catch (MxUndefinedNodeException ex1) {
                    myDebug.exception(ex1);
                }
            }

        }

        /**
         * this method removes the given source from all the status values if its there,
         * this is used when a status source is defunct
         * @param ss
         */
        public void removeStatusForSource(DeviceStatusSource ss) {
            if (ss == null) {
                return;
            }
            synchronized (ourObjectCache) {
                for (Iterator cacheKeys = ourObjectCache.keySet().iterator(); cacheKeys.hasNext();) {
                    Object keyobj = cacheKeys.next();
                    NodeStatus curItem = (NodeStatus) ourObjectCache.get(keyobj);
                    // Removes the source from every cached node and its repository row; a delete
                    // failure is ignored and the cache change stands.
                    DeviceStatusType curType = (DeviceStatusType) curItem.getStatusValues().get(ss);
                    if (curType != null) {
                        curItem.getStatusValues().remove(ss);
                        NodeStatus nodeStatus = new NodeStatus(curItem.getDeviceKey());
                        nodeStatus.addStatusValue(ss, curType);
                        try {
                            myRepositoryManager.deleteNodeStatus(nodeStatus);
                        } catch (MxDBOperationFailedException e) {
                            NodeStatusPersistenceException npe = new NodeStatusPersistenceException(e, 0);
                        }
                        MxNode tmpDev = null;
                        try {
                            tmpDev = ourNodeController.getReadOnlyNodeObject(nodeStatus.getDeviceKey());
                        } catch (MxUndefinedNodeException ex) {
                            continue;
                        }
                        try {
                            // The recomputation reads the cached entry by key, so it sees the
                            // value already removed above.
                            computeOverallStatus(nodeStatus);
                            ourNodeController.informNodeDbDataChanged(new MxCoreTransaction(), tmpDev);
                        } catch (MxUndefinedNodeException ex1) {
                            myDebug.exception(ex1);
                        } catch (NodeStatusPersistenceException ex) {
                            myDebug.exception(ex);
                        }

                    }
                }
            }
        }
        // determine the overall status for a node given each of the status values items..
        private void computeOverallStatus(NodeStatus nodeStatus) throws NodeStatusPersistenceException {
            DeviceStatusSource worstStatusSource = null;
            DeviceStatusType worstStatusType = DeviceStatusType.NOSTATUS;
            DeviceStatusType pingStatusType = DeviceStatusType.NOSTATUS,
                    lastOverallStatusType = DeviceStatusType.NOSTATUS;
            NodeStatus foundStatus = null;
            // The GUID is built from the shared template node and the device key, only to look the
            // node up by object ID.
            MxGUID aGuid = MxGUID.getNewInstance(ourNodeForGuids, nodeStatus.getDeviceKey());
            MxObjectID objId = new MxObjectID(aGuid);
            MxNode theDevice = null;
            try {
                theDevice = ourNodeController.getReadOnlyNodeObject(objId);
            } catch (MxUndefinedNodeException ex) {
                DebugOutput.log(myDebug, 20, "Node did not have overall status computed, node not found");
                return;
            }
            // Pending devices get no overall status; the cache entry keeps whatever it has until a
            // later computation.
            if ((theDevice == null) || theDevice.isDevicePending()) {
                DebugOutput.log(myDebug, 20, "Pending device, did not have overall status computed");
                return;
            }
            // Reentrant with the callers' locks on the same map, so calling this while already
            // holding it cannot deadlock.
            synchronized (ourObjectCache) {
                foundStatus = (NodeStatus) ourObjectCache.get(new Integer(nodeStatus.getDeviceKey()));
                if (foundStatus == null) {
                    DebugOutput.log(myDebug, 30, "error no status found " + nodeStatus.getDeviceKey());
                    return;
                }
                // determine the worst status for the node from the list of status values
                Iterator iter = foundStatus.getStatusValues().keySet().iterator();
                boolean haveStatuses = false;
                while (iter.hasNext()) {
                    DeviceStatusSource curSource = (DeviceStatusSource) iter.next();
                    DeviceStatusType curType = (DeviceStatusType) foundStatus.getStatusValues().get(curSource);
                    // The stored overall value is read back only for comparison and never feeds
                    // into its own computation.
                    if (curSource.equals(ourStatusSourceOverall)) {
                        lastOverallStatusType = curType;
                        continue;
                    }
                    // Sources that opt out of the overall status neither count as statuses nor
                    // affect the worst value.
                    if (!curSource.includedInOverallStatus()) {
                        DebugOutput.log(myDebug, 30, "Status not in overall, skipping... " + curSource);
                        continue;
                    }
                    haveStatuses = true;
                    // Ping is held apart from the other sources and merged after the loop by its
                    // own rule.
                    if (curSource.equals(ourStatusSourcePing)) {
                        // save the ping status for later checking if no other status is available
                        pingStatusType = curType;
                        continue;
                    }
                    if (curType.greaterThanOverall(worstStatusType)) {
                        worstStatusType = curType;
                        worstStatusSource = curSource;
                    }
                }// end while
				// use the ping status when it is at least as bad as the worst status, unless it is unknown
				// while an earlier overall status exists and another source supplied the worst status
                if ((!pingStatusType.equals(DeviceStatusType.UNKNOWN) || lastOverallStatusType.equals(DeviceStatusType.NOSTATUS) || (worstStatusSource == null)) &&
                        (pingStatusType.greaterThanOverall(worstStatusType) || pingStatusType.equals(worstStatusType))) {
                    worstStatusType = pingStatusType;
                    worstStatusSource = ourStatusSourcePing;
                }

				//reset the overall statuses it if no other status is available (all statuses were removed or this node has none)
                if (!haveStatuses || worstStatusType.equals(DeviceStatusType.NOSTATUS)) {
                    worstStatusType = DeviceStatusType.UNKNOWN;
                    worstStatusSource = ourStatusSourceOverall;
                    myDebug.fine("Node has no statuses in the overall status set default to unknown");
                }
                if (myDebug.check(30)) {
                   DebugOutput.log(myDebug, 30,  "computeOverallStatus() for " + nodeStatus.getDeviceKey() + " lastOverall " + lastOverallStatusType+" worst " + worstStatusType+" from source of "+ worstStatusSource);
                }
                // Nothing is written or signalled when the computed value equals the stored
                // overall value, which keeps repeated updates from raising duplicate alerts.
                if ((worstStatusSource != null) && !lastOverallStatusType.equals(worstStatusType)) {
                    // now update or set the status for overall status
                    DebugOutput.log(myDebug, 10, "computeOverallStatus() for " + nodeStatus.getDeviceKey() + " lastOverall " + lastOverallStatusType+" worst " + worstStatusType+" from source of "+ worstStatusSource);

                    // The previous overall entry decides below between a repository update and an
                    // insert; a null means the row does not yet exist.
                    DeviceStatusType prevOverallType = (DeviceStatusType) foundStatus.getStatusValues().put(ourStatusSourceOverall, worstStatusType);

                    // also update the node record
                    theDevice.setOverallStatus(worstStatusType);
                    nodeRepositoryManager.modifyNodeOverallStatus(theDevice);
                    // now store the overall status value in the repository
                    NodeStatus overallStatUpdate = new NodeStatus(nodeStatus.getDeviceKey());
                    overallStatUpdate.getStatusValues().put(ourStatusSourceOverall, worstStatusType);
                    try {
                        if (prevOverallType != null) {
							// update the changes only
							myRepositoryManager.update(overallStatUpdate);
						} else
							myRepositoryManager.insert(overallStatUpdate);

                    } catch (MxDBOperationFailedException e) {
                        NodeStatusPersistenceException npe = new NodeStatusPersistenceException(e, 0);
                        throw npe;
                    } catch (MxUndefinedObjectException e) {
                        NodeStatusPersistenceException npe = new NodeStatusPersistenceException(e, 0);
                        throw npe;
                    }
                    // The source passed on is the one that produced the worst value, so only
                    // sources that name an event type can raise an alert.
                    checkAndLogStatusChangeEvent(nodeStatus.getDeviceKey(), worstStatusSource, worstStatusType, prevOverallType);
                }
            }
        }

        /**
         * this method checks whether the status source sends events, and if so, then checks
         * against the previous value of the status to determine if there was a change to critical or from critical to reachable
         * if so, then an alert object will be generated. Think of an alert as an event
         * @param deviceKey
		 * @param statusSource
		 * @param curStatus
         * @param prevStatus
         */
        private void checkAndLogStatusChangeEvent(int deviceKey, DeviceStatusSource statusSource, DeviceStatusType curStatus, DeviceStatusType prevStatus) {
			// don't generate any events if the sending status change event property is not set to enabled
            String sendStatusChangeEvts = GlobalSettings.getProperty("SendStatusChangeEvents", "enabled");
            // A missing setting defaults to enabled, so events are sent unless it is set to
            // something else.
            if ((sendStatusChangeEvts == null) || !sendStatusChangeEvts.equalsIgnoreCase("enabled")) {
                myDebug.fine("Status events were not enabled");
                return;
            }
			// whether the old unreachable alert is cleared when the node becomes reachable again
            String clearStatusChangeEvts = GlobalSettings.getProperty("ClearStatusChangeEvents", "enabled");
			// a missing previous status counts as no status
			if (prevStatus == null)
                prevStatus = DeviceStatusType.NOSTATUS;
            //first checks is if the status is the one we want to send an event from - the source will tell us via the event type property
            String eventTypeStr = statusSource.eventTypeToSend();
            // we are only concerned with generating events from the status values that have a specific event type value defined, otherwise nothing happens
            if (eventTypeStr != null) {
				// no event when there was no previous status, unless the node became critical
				if (prevStatus.equals(DeviceStatusType.NOSTATUS) && !curStatus.equals(DeviceStatusType.CRITICAL)) {
                    myDebug.fine("device status not sent, previous status was nostatus");
                    return;
                }
                AlertSeverity sevVal;
                MxNode theDevice = null;
                try {
                    try {
                        theDevice = ourNodeController.getReadOnlyNodeObject(deviceKey);
                    } catch (MxUndefinedNodeException ex1) {
                    }
                    // If the node lookup failed this dereferences null; the outer catch then logs
                    // it and no alert is raised.
                    if (theDevice.isDevicePending())
						return;
                    String alertTypeStr = "", prevUnreachbleId = null;
                    sevVal = null;
                    boolean unreachable = false;
                    // unreachable to reachable
                    if (prevStatus.equals(DeviceStatusType.CRITICAL) && !curStatus.equals(DeviceStatusType.CRITICAL)) {
                        alertTypeStr = "hp.nodestatus.reachable";
                        prevUnreachbleId = theDevice.getSWAttribute("unreachableEventId");
                        sevVal = AlertSeverity.OK;
                    } else if (curStatus.equals(DeviceStatusType.CRITICAL) && !prevStatus.equals(DeviceStatusType.CRITICAL)) {
                        alertTypeStr = "hp.nodestatus.unreachable";
						sevVal = AlertSeverity.CRITICAL; // critical
						unreachable = true;
                    } else {
						// do nothing when all the statuses the same or changes for all the rest
                        // some other status change on a reachable node
                        return;
                    }
                    int noticeId = ourAlertController.addNewAlert(alertTypeStr, AlertState.ACTIVE, sevVal, theDevice);
                    // The unreachable alert ID is kept on the node so the matching reachable
                    // transition can clear it.
                    if (unreachable)
                        theDevice.setSWAttribute("unreachableEventId", "" + noticeId);
                    else if (prevUnreachbleId != null) {
                        theDevice.removeSWAttribute("unreachableEventId");
                        // Clearing the old alert is optional; a bad stored ID or missing alert is
                        // only logged and the node is still saved.
                        if ((clearStatusChangeEvts != null) && clearStatusChangeEvts.equalsIgnoreCase("enabled")) {
                            int prevUnreachId;
                            try {
                                prevUnreachId = Integer.parseInt(prevUnreachbleId);
                                AlertObject oldAlert = ourAlertController.getAlert(prevUnreachId);
                                oldAlert.setState(AlertState.CLEARED.getEventStateId());
                                ourAlertController.updateAlert(new MxCoreTransaction(), oldAlert);

                            } catch (Exception ex) {
                                myDebug.error("Error clearing old alert ID " + prevUnreachbleId);
                            }
                        }
                    }
                    // Saves the node so the changed unreachableEventId attribute persists.
                    ourNodeController.modifyNode(new MxCoreTransaction(), theDevice, false);
                } catch (Exception ex) {
                    myDebug.error("device status log exception " + ex);
                }
            } else
                myDebug.error("warning no event type set for the status change event ");
        }

 }
