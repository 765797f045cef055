/*
 * Keeps a process-wide cache of NodeAssociations keyed by device key, and runs the association
 * data handlers that build, load and clean up a device's relationships. A single manager comes
 * from getDefaultManager. Its constructor fills the static handler list from
 * RelationshipsPlugInParser and creates the repository manager, which handles all persistent reads
 * and writes. For each device, passesFilter picks handlers by product type, subtype and model, and
 * each picked handler is built by reflection with the device's MxNode. Cache access synchronizes
 * on the cache map, a cache miss loads the device from the database through the matching handlers,
 * and deletions or topology changes drop cache entries so the next lookup reloads them.
 */
package com.hp.mx.core.nodemanager;

import com.hp.mx.core.controllers.MxNodeController;
import com.hp.mx.core.daemon.MxCoreTransaction;
import com.hp.mx.core.objectmodel.MxGUID;
import com.hp.mx.core.querymanager.TableModelHandler;
import com.hp.mx.core.tools.identification.DeviceIdentificationData;
import com.hp.mx.core.tools.identification.associations.AssociationDataHandlerIfc;
import com.hp.mx.core.tools.identification.associations.RelationshipsPlugInParser;
import com.hp.mx.core.utilities.Semaphore;
import com.hp.mx.database.GlobalSettings;
import com.hp.mx.utilities.DebugOutput;
import com.hp.mx.utilities.DebugSubsystem;
import com.hp.mx.utilities.MxServerProperty;

import java.lang.reflect.Constructor;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.Vector;

/**
 * Singleton facade over NodeAssociationsRepositoryManager, plus the static association cache and
 * the handler registry that the instance fills.
 */
public class NodeAssociationsManager {

    /**
     * The one instance. It is created lazily inside the synchronized getDefaultManager, so
     * concurrent first calls cannot build two managers.
     */
    private static NodeAssociationsManager ourNodeAssociationsManager = null;
    
	/**
	 * Set once by the static initializer; isDebugRepositoryDisabled reports it to classes in the
	 * same package.
	 */
	private static boolean ourDebugRepositoryDisabled = false;

    private static DebugSubsystem myDebugLevel = new DebugSubsystem(NodeAssociationsManager.class, "Turn this on to 20 to see simple container information - level 40 or more to see more detailed container information");

    /**
     * Maps Integer device key to NodeAssociations. Every access synchronizes on this map. The lock
     * is reentrant, so methods that already hold it can call getNodeAssociations or
     * resetDeviceAssociations without blocking themselves.
     */
    private static HashMap ourObjectCache = new HashMap();
    /**
     * Receives every repository read, write and delete made by this class.
     */
    private NodeAssociationsRepositoryManager myRepositoryManager = null;
    /**
     * DeviceAssociationObject rows from the plug-in parser. Each row gives a handler class name,
     * the product type, subtype and model it applies to, and an association type. The list is
     * static but is assigned by the constructor, so it is null until getDefaultManager has run.
     */
    private static List nodeRelationshipDataHandlers;
    /**
     * Relationship types read from the plug-in parser when the manager is built.
     */
    private static Hashtable nodeRelationshipTypes;
    
    /**
     * Set when the first manager is built; only a Demo_Mode value of "enabled", in any letter
     * case, turns it on.
     */
    private static boolean ourDemoMode = false;
    /**
     * Static, but created in the constructor, so the static lock methods need getDefaultManager to
     * have run first.
     */
    private static Semaphore writeLockForAssociations;
    
    static {
        // Runs once when the class loads, so the debug flag is set before any manager exists.
        initializeRepositoryFlag();
    }
    
    /**
     * Returns the shared manager and builds it on the first call. A
     * NodeAssociationsPersistenceException from the constructor leaves the field null, so the next
     * call tries again.
     */
    public synchronized static NodeAssociationsManager getDefaultManager() throws NodeAssociationsPersistenceException {
        if (null == ourNodeAssociationsManager) {
        	ourDemoMode = GlobalSettings.getProperty("Demo_Mode", "disabled").equalsIgnoreCase("enabled");
        
            ourNodeAssociationsManager = new NodeAssociationsManager();
        }
        return ourNodeAssociationsManager;
    }
    
    
    /**
     * Private, so getDefaultManager is the only way to get an instance. The handler list and types
     * are loaded here, and getNodeAssociations and the handler-driven methods depend on them.
     */
    private NodeAssociationsManager() throws NodeAssociationsPersistenceException { 
    	
    	writeLockForAssociations = new Semaphore(0,1); // initially nobody owns it - and has a maximum of 1 owner

    	myRepositoryManager = new NodeAssociationsRepositoryManager();
    	initializeAssociationTypes();
    	initializeAssociationDataHandlers();
    }
   

    
    /**
     * Replaces the static type table with the parser's current relationship types.
     */
    protected void initializeAssociationTypes() throws NodeAssociationsPersistenceException {
    	RelationshipsPlugInParser rpiu = RelationshipsPlugInParser.getDefaultManager();
    	nodeRelationshipTypes = rpiu.getRelationshipTypes();
    }

    /**
     * Replaces the static handler list; methods that iterate it afterwards see the new rows.
     */
    protected void initializeAssociationDataHandlers() throws NodeAssociationsPersistenceException {
    	RelationshipsPlugInParser rpiu = RelationshipsPlugInParser.getDefaultManager();
    	nodeRelationshipDataHandlers = rpiu.getRelationshipTypeDataHandlers();
    }

    protected static boolean isDebugRepositoryDisabled() {
        return ourDebugRepositoryDisabled;
    }
    

    /**
     * This method will initialize the ourDebugRepositoryDisabled value.  By
     * default, the ourDebugRepositoryDisabled flag is false.
     */
    private static void initializeRepositoryFlag() {
    	// Reset first so that a failed property read below still leaves the flag false.
    	ourDebugRepositoryDisabled = false;

        try {
            MxServerProperty properties = new MxServerProperty();
            // Only the exact string "1" disables; "true", " 1" or a missing property leave the
            // flag false.
            String value = properties.getProperty("MX_DEBUG_REPOSITORY_DISABLED"); // disable by setting MX_DEBUG_REPOSITORY_DISABLED=1
            if ((value != null) && (value.equals("1"))) {
                ourDebugRepositoryDisabled = true;
            }
        } catch (Exception e) {
            //reading properties failed
        }
    }
    
    /**
     * Returns an empty string for every association type and locale.
     */
    public String getUIStringToDisplayInList(String associationType, Locale locale) {
    	return (""); 
    }
    
    /**
     * Every association type is accepted.
     */
    public boolean shouldBeInList(String associationType) {
    	return (true);
    }
   
    /**
     * Compares association types ignoring case, so "rackToEnclosure" matches "RackToEnclosure".
     * The device must be cached or known to the node controller, since getNodeAssociations yields
     * null otherwise.
     */
    public boolean hasNodeAssociationByType(String associationType, int deviceKey) {
		NodeAssociations myNa = getNodeAssociations(deviceKey);
		
		Iterator iter = myNa.getAssociations().iterator();

		while (iter.hasNext()) {
			DeviceAssociationObject dao = (DeviceAssociationObject) iter.next();

			if (dao.getAssociationType().equalsIgnoreCase(associationType)) {
				return true;
			}
		}
		
		return false;
    }
    
    /**
     * Same case-insensitive search as hasNodeAssociationByType, but returns the first matching
     * object in iteration order, or null when none matches.
     */
    public DeviceAssociationObject getNodeAssociationByType(String associationType, int deviceKey) {
		NodeAssociations myNa = getNodeAssociations(deviceKey);
		
		Iterator iter = myNa.getAssociations().iterator();

		while (iter.hasNext()) {
			DeviceAssociationObject dao = (DeviceAssociationObject) iter.next();

			if (dao.getAssociationType().equalsIgnoreCase(associationType)) {
				return dao;
			}
		}
		
		return null;
    }
    
    /**
     * A cached device is served from the cache. Otherwise loadingFromDB is true, so a new entry is
     * put in the cache and filled by the handlers' database loads.
     */
    public NodeAssociations getNodeAssociations(int deviceKey) {
		// only nodes that are not cached yet are loaded from the database
    	if (isNodeInCache(deviceKey)) {
        	return getNodeAssociations(deviceKey, false);    		
    	} else {
    		return getNodeAssociations(deviceKey, true);
    	}
    }
   
    /**
     * Returns the cached entry when there is one, even if the node controller no longer knows the
     * device. On a miss with a known device, it runs every matching handler. With loadingFromDB
     * true, an empty NodeAssociations is cached first and the result comes from the last handler's
     * loadAssociationDataFromDb. With false, nothing is cached and the result comes from the last
     * handler's getNodeAssociations. If no handler matches, the result is the empty cached entry
     * or null. A miss on an unknown device returns null.
     */
    public NodeAssociations getNodeAssociations(int deviceKey, boolean loadingFromDB) {
    	
    	NodeAssociations foundNodeAssociations = null;
        MxNode nodeObject = null;
		try {
			// Looked up before taking the cache lock, so the node controller call is not made
			// while holding it.
			nodeObject = MxNodeController.getDefaultControllerNoEx().getReadOnlyNodeObject(deviceKey);
		} catch (MxUndefinedNodeException ex) {
			nodeObject = null;
		}

		// The whole lookup and handler run happen under the cache lock, so two threads missing on
		// the same key cannot both insert an entry.
		synchronized (ourObjectCache) {
			try {
				NodeAssociations curNodeAssociations = (NodeAssociations) ourObjectCache.get(new Integer(deviceKey));

				if (curNodeAssociations == null && nodeObject != null) {
					String productType = nodeObject.getDeviceType();  
                    String productName = nodeObject.getModel();  

                    ArrayList v = new ArrayList();	                        
                    Iterator iter = nodeRelationshipDataHandlers.iterator();                        

                     // Collects only handler class names whose product filters accept this device;
                     // the order follows the plug-in list.
                     while (iter.hasNext()) {       
                         DeviceAssociationObject dao = (DeviceAssociationObject) iter.next();
                         
                         if (passesFilter(dao, productType, productName, nodeObject.getDeviceSubTypes())) {
                             v.add(dao.getHandlerName());
                         } 
                     }

	                 myDebugLevel.fine("In Start Device Associations for " + nodeObject);
	                        
	                    // Each handler class must declare a constructor taking a single MxNode.
	                    Class[] paramTypes = new Class[1];
	                    paramTypes[0] = MxNode.class;
	                        
	                    Object[] initArgs = new Object[1];
	                    initArgs[0] = nodeObject;
	                                            
	                    iter = v.iterator();
	                    
	                    if (loadingFromDB) {
		                    curNodeAssociations = new NodeAssociations(deviceKey);
		                    // The entry is cached before the handlers run, so a handler that asks
		                    // for this device's associations on the same thread finds it instead
		                    // of starting the load again.
		                    ourObjectCache.put(new Integer(deviceKey), curNodeAssociations);
	                    } // else we are just loading the topology tree object not all the node associations
	                    
	                    while (iter.hasNext()) {
	                            try {
	                                // A failure here or in the handler is logged as a panic, and
	                                // the loop moves on to the next handler, so one bad plug-in
	                                // does not stop the others.
	                                Class t = Class.forName((String) iter.next());
	                                myDebugLevel.fine("ASSOCIATION Data Handler Name : " + t.toString()) ;

	                                    Constructor constr = t.getDeclaredConstructor(paramTypes);
	                                    
	                                    AssociationDataHandlerIfc adh = (AssociationDataHandlerIfc) constr.newInstance(initArgs);
	                                    
	                                    if (!loadingFromDB) {
	                                    	curNodeAssociations = adh.getNodeAssociations();
	                                    } else { // loading associations from db
		                                    curNodeAssociations = adh.loadAssociationDataFromDb(nodeObject);
	                                    }
	                                                                            
	                            } catch (Exception e) {
	                                myDebugLevel.panic(e);
	                            }
	                            
	                     }
				} //if curNodeAssociations == null and nodeObject != null
				// Also reached when the entry was already cached or the node was unknown, with
				// curNodeAssociations still holding the cached value or null.
				foundNodeAssociations = curNodeAssociations;
			} catch (Exception e) {
				myDebugLevel.exception(e);
			}
		}// end synchronized
        return foundNodeAssociations;
 	}
        
    
    /**
     * Name of the device property that holds an associated serial number.
     */
    public String getAssociatedSerialNumberDevicePropertyString() {
        return ("compaq.devices.associatedserialnumber");
    }
    
    public Object[] getNodeRelationships(String[] nodeNames, String[] relationships) {
        return (myRepositoryManager.getNodeRelationships(nodeNames, relationships));
    }

     
    /**
     * Clears cache entries for the device and everything linked to it, so later lookups reload
     * from the database. The container is found by walking NodeAssociations parents up to the
     * outermost one, or, failing that, through a Rack and then an Enclosure container lookup.
     * Every device in that container is reset, the device is taken out of the container's topology
     * tree, and all devices associated with it are reset. Any exception is logged, and the
     * remaining steps are skipped.
     */
    public void deleteDeviceAssociations(MxNode device) {
    	try {
			synchronized (ourObjectCache) {
				MxNode rootContainer = null;
				NodeAssociations tmpNode = null;
				MxNode curParent = null;

				if (device != null) {

					// Uses the cache or loads from the database. A null result means no parent
					// walk.
					tmpNode = getNodeAssociations(device.getDeviceKey());
					if (tmpNode != null) {
						curParent = tmpNode.getParent();
					}

					// Keeps the last non-null parent. For a blade whose parent is an enclosure
					// whose parent is a rack, rootContainer ends as the rack.
					while (curParent != null) {
						
						rootContainer = curParent;
						tmpNode = getNodeAssociations(curParent.getDeviceKey());
						if (tmpNode != null) {
							curParent = tmpNode.getParent();
						} else {
							curParent = null;
						}
					}

					// Without a parent chain, inContainer decides whether to ask the node
					// controller for a Rack, and then an Enclosure, holding the device.
					if (rootContainer == null) { // if rack and enc do not exist the parent container will be null so here just see if this is inside a blade serv
						tmpNode = getNodeAssociations(device.getDeviceKey());

						boolean inContainer = false;

						if (tmpNode != null) {
							inContainer = tmpNode.inContainer();
						}

						if (inContainer) {
							// look for a containing rack, otherwise an enclosure
							rootContainer = MxNodeController.getDefaultControllerNoEx().getContainerDev(device, "Rack");
							if (rootContainer == null) {
								rootContainer = MxNodeController.getDefaultControllerNoEx().getContainerDev(device, "Enclosure");
							}
						}

					}

					if (rootContainer != null) { // reset all of the devices below the container
						// Container members are reset one by one. The device itself is skipped
						// here and reset at the end, so it stays cached while the container's tree
						// is edited below.
						Vector listofDevKeys = myRepositoryManager.getAllDevsInContainer(rootContainer.getDeviceKey());

						if (listofDevKeys != null) {
							Enumeration dke = listofDevKeys.elements();

							while (dke.hasMoreElements()) {
								Integer relatedDevKey = (Integer) dke.nextElement();
								if (relatedDevKey.intValue() == device.getDeviceKey()) {
									continue; // this device is reset below anyway
								}

								resetDeviceAssociations(relatedDevKey);

							}
						}

						// remove the device key from the container's topology tree
						NodeAssociations na = getNodeAssociations(rootContainer.getDeviceKey());
						// This may reload the container's entry from the database if it was reset
						// above. The removal then applies to that fresh copy.
						if (na != null) {
							na.removeDeviceFromTopologyTree(new Integer(device.getDeviceKey()));
						}

					}

					// Devices the repository lists as associated with this one. Their cached
					// entries may still point at the device.
					Vector assocDevices = myRepositoryManager.getAssociatedDevices(device.getDeviceKey());

					for (int i = 0; i < assocDevices.size(); i++) {
						DeviceAssociationObject dao = (DeviceAssociationObject) assocDevices.elementAt(i);
						int myDeviceKey = dao.getDeviceKey();
						resetDeviceAssociations(myDeviceKey);
						myDebugLevel.finer("Remove association for device " + myDeviceKey);
					}

					// A second repository query that includes management server association
					// objects. A device may appear in both lists; resetting it twice is harmless
					// because a missing key only logs.
					assocDevices = getDevicesThatHaveAssociations(device.getDeviceKey(), true); // true includeMgmtServerAssocObjects

					for (int i = 0; i < assocDevices.size(); i++) {
						DeviceAssociationObject dao = (DeviceAssociationObject) assocDevices.elementAt(i);
						int myDeviceKey = dao.getDeviceKey();
						resetDeviceAssociations(myDeviceKey);
						myDebugLevel.finer("Remove association for device " + myDeviceKey);
					}
					// finally remove the device key itself from the cache
					resetDeviceAssociations(device.getDeviceKey());
					// tell the Node List that there is a change in it's view topology
					TableModelHandler.notifyViewTopoHasChanged();
					
					try {
						// The node controller is told the node's database data changed, so
						// listeners refresh. An undefined node is only logged.
						MxGUID nodeGuid = new MxGUID(device.getDeviceKey(), 3);
						MxNodeController.getDefaultControllerNoEx().informNodeDbDataChanged(new MxCoreTransaction(), nodeGuid);
					} catch (MxUndefinedNodeException ex1) {
						myDebugLevel.warning(ex1.toString());
					}
					
				}
			}
		} catch (Exception ex) {
			myDebugLevel.log(5, "Error clearing device associations");
			myDebugLevel.exception(ex);
		}
    }
    
    /**
     * Removing a key that is not cached only logs. The next getNodeAssociations for that key
     * reloads from the database.
     */
    public void resetDeviceAssociations(int deviceKey) {
		synchronized (ourObjectCache) {
            Object returnValue;
            returnValue = ourObjectCache.remove(new Integer(deviceKey));
            
            if (returnValue != null) {
                myDebugLevel.fine("SUCCESSFULLY deleted from node associations cache ", returnValue);
            } else {
                myDebugLevel.fine( "Device NOT SUCCESSFULLY deleted from node associations cache", returnValue);
            }
        }
    }

    /**
     * The order matters: after the reset, getNodeAssociations sees a miss and takes the
     * loadingFromDB path, which caches a fresh entry.
     */
    public void reLoadDeviceAssociations(int deviceKey) {
    	resetDeviceAssociations(deviceKey);  // throw out all the old data on this node from cache so that you have to reload this device from the database
        getNodeAssociations(deviceKey); // reload it into the cache
    }
    
    /**
     * Removes a blade's server-to-enclosure and management processor links in the repository. It
     * then reloads the blade and its nearest Enclosure and Rack ancestors, and notifies the node
     * list and the node controller.
     */
    public void removeBladeFromTopology(int deviceKey) {
		MxNode nodeObject = null;

		try {
			nodeObject = MxNodeController.getDefaultControllerNoEx().getReadOnlyNodeObject(deviceKey);
		} catch (MxUndefinedNodeException ex) {
			nodeObject = null;
		}

		// The containers are looked up before the repository removal, while the blade still has
		// its parent links. They are skipped when nodeObject is null, because
		// getTopMostContainerDevice dereferences it.
		MxNode enclNode = (nodeObject != null) ? this.getTopMostContainerDevice(nodeObject, "Enclosure") : null;
		MxNode rackNode = (nodeObject != null) ? this.getTopMostContainerDevice(nodeObject, "Rack") : null;

        // The three strings name the association types the repository drops for this blade.
        myRepositoryManager.removeBladeFromTopology(deviceKey, "ServerToEnclosure", "MgmtProcToServer_Ilo", "MgmtProcToEnclosure");
        // Reloading after the repository change leaves the blade's cache entry without the removed
        // links; the same follows for the enclosure and rack.
        reLoadDeviceAssociations(deviceKey);
        
        if (enclNode != null) {
        	reLoadDeviceAssociations(enclNode.getDeviceKey());
        }
        
        if (rackNode != null) {
        	reLoadDeviceAssociations(rackNode.getDeviceKey());
        }
                    
		TableModelHandler.notifyViewTopoHasChanged();
		
		try {
			MxGUID nodeGuid = new MxGUID(deviceKey, 3);
			MxNodeController.getDefaultControllerNoEx().informNodeDbDataChanged(new MxCoreTransaction(), nodeGuid);
		} catch (MxUndefinedNodeException ex1) {
			myDebugLevel.warning(ex1.toString());
		}
    }
    

	/**
	 * Returns true only when waitForSingleObject returns 0; any other result counts as
	 * unavailable. A caller that gets true gives the lock back through releaseWriteLock.
	 */
	public static boolean isWriteLockForAssociationsAvailable() {
		if (writeLockForAssociations.waitForSingleObject() == 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Returns one count to the semaphore, which was created with a maximum of one.
	 */
	public static void releaseWriteLock() {
		writeLockForAssociations.releaseSemaphore(1);
	}

	/**
	 * A null, empty or all-blank serial such as "  " returns 0 without querying the repository.
	 */
	public int getAssociatedDeviceKey(String associatedDeviceSerialNumber) {
		
        if ((associatedDeviceSerialNumber == null) || (associatedDeviceSerialNumber.trim().length() == 0)) {
            return 0;
        }

		return myRepositoryManager.getAssociatedDeviceKey(associatedDeviceSerialNumber);
	}

	/**
	 * Same blank check as the one-argument form, with the product type passed on to the
	 * repository.
	 */
	public int getAssociatedDeviceKey(String associatedDeviceSerialNumber, int productType) {
		
        if ((associatedDeviceSerialNumber == null) || (associatedDeviceSerialNumber.trim().length() == 0)) {
            return 0;
        }

		return myRepositoryManager.getAssociatedDeviceKey(associatedDeviceSerialNumber, productType);
	}

	public int getAssociatedDeviceKey(int deviceKey, String associationType) {
		
		return myRepositoryManager.getAssociatedDeviceKey(deviceKey, associationType);
	}

	public Vector getDevicesThatHaveAssociations(int deviceKey2, boolean includeMgmtServerAssocObjects) {
		
		return myRepositoryManager.getDevicesThatHaveAssociations( deviceKey2, includeMgmtServerAssocObjects);
	}

	public Vector getDevicesThatHaveAssociationsUsingATNs(String associationType) {
		return myRepositoryManager.getDevicesThatHaveAssociationsUsingATNs(associationType);
	}

	public Vector getAllDevsInContainer(int devKey) {
		return myRepositoryManager.getAllDevsInContainer(devKey);
	}
	
	/**
	 * Walks parents recursively and returns the nearest ancestor whose device type equals
	 * deviceType exactly, or null if none does. For a blade under an enclosure under a rack,
	 * "Rack" skips the enclosure and returns the rack. Each node on the way must have associations
	 * available, since the parent is read from them.
	 */
	public MxNode getTopMostContainerDevice(MxNode sourceNode, String deviceType) {
		
		MxNode containerDevice = null;
		
		NodeAssociations currentDevNA = this.getNodeAssociations(sourceNode.getKey());
		containerDevice = currentDevNA.getParent();
		
		// The comparison is case-sensitive, unlike the association type checks elsewhere in this
		// class.
		if (containerDevice != null && !containerDevice.getDeviceType().equals(deviceType)) {
			containerDevice = getTopMostContainerDevice(containerDevice, deviceType);
		}

		return containerDevice;
	}
	

	/**
	 * Passes the JDBC resources to the repository manager to close.
	 */
	public void releaseConnections(Connection myConnection, Statement myStatement, ResultSet myResultSet) {
		myRepositoryManager.releaseConnections(myConnection, myStatement, myResultSet);	
	}


	/**
	 * The repository fills dimension data into na, and its result is returned.
	 */
	public NodeAssociations loadDeviceDimensionInfo(int deviceKey, NodeAssociations na) {
		
		return myRepositoryManager.loadDeviceDimensionInfo(deviceKey, na);
	}
	

	public void setNewRack(int deviceKey, int rackId) {
		myRepositoryManager.setNewRack(deviceKey, rackId);
		
	}



	/**
	 * Queries the repository rather than the cache, including management server objects. A
	 * case-sensitive "MgmtProc" prefix on any association type gives true.
	 */
	public boolean hasMPToServerAssociation(NodeAssociations na) {
		Iterator iter;
		
		Vector  deviceAssociations = myRepositoryManager.getDevicesThatHaveAssociations(na.getDeviceKey(), true);

		iter = deviceAssociations.iterator();
		while (iter.hasNext()) {
			DeviceAssociationObject dao = (DeviceAssociationObject) iter.next();
			if (dao.getAssociationType().startsWith("MgmtProc")) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Does nothing unless updatedViaSoap is true or the node is unknown. Otherwise it rebuilds the
	 * container tree through each matching handler in turn: na is passed through the handlers, and
	 * each handler's result is saved before the next one runs. Handlers that do not match clean up
	 * unless a remote endpoint still needs them. Finally, the node list is notified and the node
	 * controller is told that both main and other changed.
	 */
	public void update(NodeAssociations na, MxNode main, MxNode other, boolean updatedViaSoap) {
		
		if (updatedViaSoap) {
	        MxNode nodeObject = null;
			try {
				nodeObject = MxNodeController.getDefaultControllerNoEx().getReadOnlyNodeObject(na.getDeviceKey());
			} catch (MxUndefinedNodeException ex) {
				nodeObject = null;
			}
	          
			if (nodeObject!=null) 
			{
				ArrayList v = new ArrayList();	                        
	            Set associationType = new HashSet();	            
				
				Iterator iter = nodeRelationshipDataHandlers.iterator();

	             while (iter.hasNext()) {       
	                 DeviceAssociationObject dao = (DeviceAssociationObject) iter.next();
	                 
	                 // Uses the same filter as the load path, so the same handler set is chosen
	                 // for a given device.
	                 if (passesFilter(dao, nodeObject.getDeviceType(), nodeObject.getModel(), nodeObject.getDeviceSubTypes())) {
	                     v.add(dao.getHandlerName());
	                     associationType.add(dao.getAssociationType());
	                 } else {
	                	 checkRemoteEndpointForcleanUpAssociations(dao.getHandlerName(), nodeObject);
	                 }
	             }
	             
		            myDebugLevel.fine("In update for " + nodeObject);
		            
	                Class[] paramTypes = new Class[1];
	                paramTypes[0] = MxNode.class;
	                    
	                Object[] initArgs = new Object[1];
	                initArgs[0] = nodeObject;
	                                        
	                iter = v.iterator();
	                
	                while (iter.hasNext()) {
	                        try {
	                            Class t = Class.forName((String) iter.next());
	                            myDebugLevel.finer("ASSOCIATION Data Handler Name : " + t.toString()) ;

	                                Constructor constr = t.getDeclaredConstructor(paramTypes);
	                                
	                                AssociationDataHandlerIfc adh = (AssociationDataHandlerIfc) constr.newInstance(initArgs);
	                                
	                                // The tree returned by one handler is the input to the next,
	                                // so the final na reflects every matching handler.
	                                na = adh.buildContainerTree(na, main, other);
	                                
	             		            // Persisted after each handler, so a later handler's failure
	             		            // does not lose the earlier handlers' changes.
	             		            update(na);
	                        } catch (Exception e) {
	                            DebugSubsystem.getPanicDebugSystem().panic(e);
	                        } 
	                 }

				TableModelHandler.notifyViewTopoHasChanged();
				
				try {
					MxNodeController.getDefaultControllerNoEx().informNodeDbDataChanged(new MxCoreTransaction(), main);
					MxNodeController.getDefaultControllerNoEx().informNodeDbDataChanged(new MxCoreTransaction(), other);
				} catch (MxUndefinedNodeException ex1) {
					myDebugLevel.warning(ex1.toString());
				}

			}
	    }	
	}

	/**
	 * Null is ignored. The repository is written first, and the cache is updated only if the
	 * device is still in the database, so a removed device is not cached again.
	 */
	public void update(NodeAssociations na) {
		if (na == null) {
			return;
		}
		myDebugLevel.fine("In NodeAssociationsManager update, about to update in repository");

		myRepositoryManager.update(na);

		myDebugLevel.fine("After NodeAssociationsManager update, finished updating in repository");

		MxNodeController.getDefaultControllerNoEx();
		if (MxNodeController.isDeviceInDB(na.getDeviceKey())) {

		synchronized (ourObjectCache) {
				ourObjectCache.put(new Integer(na.getDeviceKey()), na);
			}
		}
	}
	
	/**
	 * Same cache rule as update, but without writing to the repository.
	 */
	public void justUpdateCache(NodeAssociations na) {
		if (na == null) {
			return;
		}

		MxNodeController.getDefaultControllerNoEx();
		if (MxNodeController.isDeviceInDB(na.getDeviceKey())) {
			synchronized (ourObjectCache) {
				ourObjectCache.put(new Integer(na.getDeviceKey()), na);
			}
		}
	}

	/**
	 * The repository row is deleted first, and then the in-memory copy is fixed. A cached copy
	 * predates the delete and would still hold the association. The copy is cached again only
	 * while the device is in the database.
	 */
	public void delete(int deviceKey1, int deviceKey2, String associationType) {
		
        deleteTheExactEntryForThisDevice(deviceKey1, deviceKey2, associationType);

		myDebugLevel.fine("After NodeAssociationsManager delete, finished delete in repository");

        // On a cache miss this reloads from the database, which already lacks the deleted row;
        // removing it again from that copy has no visible effect.
        NodeAssociations na = getNodeAssociations(deviceKey1);
        
        na.removeTheAssociation(deviceKey1, deviceKey2, associationType);       

        MxNodeController.getDefaultControllerNoEx();
        if (MxNodeController.isDeviceInDB(na.getDeviceKey())) {
            synchronized (ourObjectCache) {
                ourObjectCache.put(new Integer(na.getDeviceKey()), na);
            }
        }
	}

	/**
	 * Passed through to the repository; unlike delete, the cache is not touched.
	 */
	public void deleteBothEntriesForThisDeviceAndAssocType(int deviceKey, String associationType) {
		myRepositoryManager.deleteBothEntriesForThisDeviceAndAssocType(deviceKey, associationType);		
	}

	/**
	 * Repository-only delete of the single row for the pair and type; the cache is not touched.
	 */
	public void deleteTheExactEntryForThisDevice(int deviceKey1, int deviceKey2, String associationType) {
		
		myRepositoryManager.deleteTheExactEntryForThisDevice(deviceKey1, deviceKey2, associationType);		
	}
	
	public Vector getAssociatedDevicesUsingATNs(String associationType) {
		return myRepositoryManager.getAssociatedDevicesUsingATNs(associationType);
	}

	public Vector getAssociatedDevicesUsingATNs(int deviceKey, String associationType) {
		return myRepositoryManager.getAssociatedDevicesUsingATNs(deviceKey, associationType);
	}

	/**
	 * Repository-only removal of the dimension entry with objId for the device.
	 */
	public void deleteDimensionInformation(int deviceKey, String objId) {
		myRepositoryManager.deleteDimensionInformation(deviceKey, objId);
		
	}

	/**
	 * Repository-only; cached entries for the enclosure and its members are not reset here.
	 */
	public void removeEnclosureFromTopology(int enclosureDeviceKey) {
		myRepositoryManager.removeEnclosureFromTopology(enclosureDeviceKey);		
	}	
	
    /**
     * This method will check to determine whether the item 
     * passes the filter applied for this item.  
     */
    private boolean passesFilter(DeviceAssociationObject dao, String productType, String productName, List productSubTypes) {  
    	
       // The product type must match ignoring case; any other type fails. With a subtype
       // constraint, only exact membership in productSubTypes counts, and the model is not
       // checked. Without one, a model constraint must appear as a case-insensitive substring of
       // productName. For example, a row with model "xb20" accepts a device whose model is "XB20
       // G7". A null, "None" or empty value means that filter is not applied.
       if (productType.equalsIgnoreCase(dao.getProductType())) {  
           if (dao.getProductSubType() == null ||
               dao.getProductSubType().equalsIgnoreCase("None") ||
               dao.getProductSubType().equalsIgnoreCase("")) 
           {
        	   // no product subtype is specified, so we don't filter
               
               // next we filter on product model type
        	   if (dao.getProductModel() == null ||
                   dao.getProductModel().equalsIgnoreCase("None") ||
                   dao.getProductModel().equalsIgnoreCase(""))
        	   {
        		   // no model type has been specified, so we pass this filter
        		   return (true);
        	   } else {
                   // this association has a model type constraint,
                   // so it will only be shown if the model type matches
        		   if (productName != null && productName.toLowerCase().indexOf(dao.getProductModel().toLowerCase()) != -1) {
        			   // Substring, not prefix: a row model "20" also accepts "XB20 G7".
        			   // checkRemoteEndpointForcleanUpAssociations uses a prefix test instead.
        			   return (true);    			   
        		   }
        	   }    		   
        	   // Reached when a model constraint exists and productName is null or does not
        	   // contain it.
        	   return (false);
           } else {
               // this association has a product subtype constraint
               if (productSubTypes.contains(dao.getProductSubType())) {
                   // value is a list, so we check whether the list contains this value
            	   return (true);
               } else {
            	   // device does not contain correct product subtype for this association, so we filter
            	   return (false);
               }           	   
           }          
       }
       // Product type differs, so the row never applies to this device.
       return (false);
    }
  
    
	 /**
     * Runs every association data handler that matches the device and lets it
     * gather the device's association data. Handlers that don't match the device
     * clean up their old association data unless a remote endpoint still needs it.
     * 
     * @param deviceKey
     *            the key of the device
     * @param theIdInfoData
     *            the identification data for the device.
     */      
    public void startDeviceAssociations(int deviceKey, 
    		                            DeviceIdentificationData theIdInfoData) {
         // An unknown device, or one not in the database, makes the method do nothing.
         MxNode nodeObject = null;
		try {
			nodeObject = MxNodeController.getDefaultControllerNoEx().getReadOnlyNodeObject(deviceKey);
		} catch (MxUndefinedNodeException ex) {
			nodeObject = null;
		}
          
		if (nodeObject!=null) {
			    if (nodeObject.isDeviceInDB()) {
                    String productType = nodeObject.getDeviceType();  
                    String productName = nodeObject.getModel();  
                    
                    ArrayList v = new ArrayList();	                        
                    // Parallel to v, so the handler at index i uses associationType at index i.
                    List associationType = new ArrayList(); // one entry per handler in v, in the same order

                    Iterator iter = nodeRelationshipDataHandlers.iterator();                        
                    
                     while (iter.hasNext()) {       
                         DeviceAssociationObject dao = (DeviceAssociationObject) iter.next();
                         
                         if (passesFilter(dao, productType, productName, nodeObject.getDeviceSubTypes())) {
                             v.add(dao.getHandlerName());
                             associationType.add(dao.getAssociationType());
                         } else {
                        	 // A handler that does not apply to this device clears its old data,
                        	 // unless an associated device still matches it.
                        	 checkRemoteEndpointForcleanUpAssociations(dao.getHandlerName(), nodeObject);
						}
                     }

	                 myDebugLevel.fine("In Start Device Associations for " + nodeObject);
	                        
	                    Class[] paramTypes = new Class[1];
	                    paramTypes[0] = MxNode.class;
	                        
	                    Object[] initArgs = new Object[1];
	                    initArgs[0] = nodeObject;
	                                            
	                    iter = v.iterator();
	                    
	                    // Walks associationType alongside iter, so on the normal path each handler
	                    // receives the type from its own plug-in row.
	                    Iterator iter2 = associationType.iterator();
	                    while (iter.hasNext()) {
	                            try {
	                                Class t = Class.forName((String) iter.next());
	                                myDebugLevel.finer("ASSOCIATION Data Handler Name : " + t.toString()) ;
	                                
	                                    Constructor constr = t.getDeclaredConstructor(paramTypes);
	                                    
	                                    AssociationDataHandlerIfc adh = (AssociationDataHandlerIfc) constr.newInstance(initArgs);
	                                    
	                                    adh.setAssociationType((String)iter2.next());
	                                    
	                                    adh.getAssociationData(nodeObject, theIdInfoData);
	                                                                            
	                            } catch (Exception e) {
	                                DebugSubsystem.getPanicDebugSystem().panic(e);
	                            } 
	                     }

	                    // Sent once after all handlers have run, not once per handler.
	                    TableModelHandler.notifyViewTopoHasChanged();
				}             
		}
    }
    
    
    /**
     * Lets every association data handler that matches the device clean up the
     * device's association data. Handlers that don't match the device clean up
     * their old association data unless a remote endpoint still needs it.
     * 
     * @param deviceKey
     *            the key of the device
     */    
    public void cleanUpDeviceAssociations(int deviceKey) {
         // Same handler selection as startDeviceAssociations, but matching handlers clear their
         // data instead of gathering it, and the node list is not notified.
         MxNode nodeObject= null;
		try {
			nodeObject = MxNodeController.getDefaultControllerNoEx().getReadOnlyNodeObject(deviceKey);
		} catch (MxUndefinedNodeException ex) {
			nodeObject = null;
		}
          
		if (nodeObject!=null) {
			    if (nodeObject.isDeviceInDB()) {
                    String productType = nodeObject.getDeviceType();  
                    String productName = nodeObject.getModel();  
                    
                    ArrayList v = new ArrayList();	                        

                    Set associationType = new HashSet();	         

                    Iterator iter = nodeRelationshipDataHandlers.iterator();                        
                    
                     while (iter.hasNext()) {       
                         DeviceAssociationObject dao = (DeviceAssociationObject) iter.next();
                         
                         // Matching handlers are run below; non-matching ones get the remote
                         // endpoint check first.
                         if (passesFilter(dao, productType, productName, nodeObject.getDeviceSubTypes())) {
                             v.add(dao.getHandlerName());
                             associationType.add(dao.getAssociationType());
                         } else {
                        	 checkRemoteEndpointForcleanUpAssociations(dao.getHandlerName(), nodeObject);
						}
                     }

	                 myDebugLevel.fine("In Start Device Associations for " + nodeObject);
	                        
	                    Class[] paramTypes = new Class[1];
	                    paramTypes[0] = MxNode.class;
	                        
	                    Object[] initArgs = new Object[1];
	                    initArgs[0] = nodeObject;
	                                            
	                    iter = v.iterator();
	                    
	                    while (iter.hasNext()) {
	                            try {
	                                Class t = Class.forName((String) iter.next());
	                                myDebugLevel.finer("ASSOCIATION Data Handler Name : " + t.toString()) ;

	                                    Constructor constr = t.getDeclaredConstructor(paramTypes);
	                                    
	                                    AssociationDataHandlerIfc adh = (AssociationDataHandlerIfc) constr.newInstance(initArgs);
	                                    
	                                    adh.cleanUpAssociationData(nodeObject);                                    
	                                                                            
	                            } catch (Exception e) {
	                                DebugSubsystem.getPanicDebugSystem().panic(e);
	                            } 
	                     }
		    
				}             
		}
    }
 

	/**
	 * Checks every device the repository lists as associated with d. If one has the same product
	 * type, compared exactly, and a model that fits a row for handlerName, the handler's data is
	 * kept and the method returns. Only when no associated device fits is cleanUpAssociations run.
	 * A null list, or devices the controller does not know, count as no fit.
	 */
	public void checkRemoteEndpointForcleanUpAssociations( String handlerName, MxNode d) {
		Enumeration e;
		DeviceAssociationObject da;
		Vector remoteDevs = myRepositoryManager.getAssociatedDevices(d.getDeviceKey());
		if (remoteDevs != null) {
			e = remoteDevs.elements();
			while (e.hasMoreElements()) {
				da = (DeviceAssociationObject) e.nextElement();
				MxNode assocDev = null;
				try {
					assocDev = MxNodeController.getDefaultControllerNoEx().getReadOnlyNodeObject(da.getDeviceKey());
				} catch (MxUndefinedNodeException ex) {
					assocDev = null;
					continue;
				}

				if (assocDev == null) {
					continue;
				}

				String productType = assocDev.getDeviceType();

				String productSubType = assocDev.getDeviceSubType();
				
				String productName = assocDev.getModel();
				Iterator iter = nodeRelationshipDataHandlers.iterator();

				while (iter.hasNext()) {
					DeviceAssociationObject curHandler = (DeviceAssociationObject) iter.next();

					// The detailed trace is built only when the debug level is at least 40, which
					// avoids the string work otherwise.
					if (myDebugLevel.check(40)) {
						myDebugLevel.finest("Check remote dev " + da.getDeviceKey() + " cur handler " + curHandler.getHandlerName());
						DebugOutput.log(myDebugLevel, 55, "clean check : Product Name : >" + productName + "< prd type : " + productType + " prd subtype : "+productSubType);
						DebugOutput.log(myDebugLevel, 55, "clean check : Handler Prod Name : >" + curHandler.getProductModel() + "<  type : " + curHandler.getProductType() + " prd subtype : "+curHandler.getProductSubType());
					}
					
					// The product type comparison here is case-sensitive and subtypes are ignored,
					// unlike in passesFilter.
					if (    
							curHandler.getHandlerName().equals(handlerName) 
							&& productType.equals(curHandler.getProductType())                          
					)   
					{
						// the remote device still uses this handler, so its data must be kept
	           			if   (curHandler.getProductModel()==null  || curHandler.getProductModel().length()==0 || productName==null || productName.toLowerCase().startsWith(curHandler.getProductModel().toLowerCase() )) 
						{
							myDebugLevel.finer("won't clean for " + handlerName + " since it has a remote enpoint on this node " + da.getDeviceKey());
							return;
						}
					}
				}	
			}
		}
		
		cleanUpAssociations(handlerName, d);	
	}	


	/**
	 * Builds the handler by reflection with d and asks it to clear d's association data. Failures
	 * are logged and not rethrown.
	 */
	public void cleanUpAssociations( String handlerName, MxNode d) {
		Class[] paramTypes = new Class[1];
        paramTypes[0] = MxNode.class;
            
        Object[] initArgs = new Object[1];
        initArgs[0] = d;
                                
		try {
			DebugOutput.log(myDebugLevel,15,"Cleaning old association data for handler " +  handlerName + " on "+d.getDeviceName());
			
			Class t = Class.forName(handlerName);
			 
			Constructor constr = t.getDeclaredConstructor(paramTypes);
			
			AssociationDataHandlerIfc adh = (AssociationDataHandlerIfc) constr.newInstance(initArgs);

			adh.cleanUpAssociationData(d);
		}
		catch (ClassNotFoundException ex) {
			myDebugLevel.panic("Error {0} loading node relationship handler class {1}", ex.getMessage(), handlerName);
			myDebugLevel.exception(ex);
		}
		catch (NoClassDefFoundError ex) {
			myDebugLevel.panic("Error {0} loading node relationship handler class {1}", ex.getMessage(), handlerName);
			myDebugLevel.exception(ex);
		} 
		catch (Exception e) {
			myDebugLevel.exception(e);
		}

	}				
	
	// this method tells the caller if the Node is already in the Nodes cache
	public boolean isNodeInCache(int deviceKey) {
		// Reports true only for a non-null cache entry. The lock is released on return, so the
		// entry can be removed before the caller acts on the answer.
		NodeAssociations nodeAssociations = null;
		boolean result = false;

		synchronized (ourObjectCache) {
			try {
				nodeAssociations = (NodeAssociations) ourObjectCache.get(new Integer(deviceKey));
				if (nodeAssociations != null) {
					result = true;
				}
			} catch (Exception e) {
				myDebugLevel.exception(e);
			}
		}
		return result;
	}
}
