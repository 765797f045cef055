/*
 * Reacts to node-removal events by queuing the removed device's key and name for a background
 * cleanup thread, which the first event starts. The thread takes queued devices one at a time and
 * marks each pending coordinator for that device as deleted. It then waits up to about 100 seconds
 * for them to finish and purges the device's collected data while holding the device's sync
 * object. After ten idle minutes the thread clears its static reference and exits, so the next
 * event starts a new one.
 */
package com.hp.mx.core.tools.datacollection;

import com.hp.mx.core.event.MxEvent;
import com.hp.mx.core.event.MxEventListener;
import com.hp.mx.core.event.MxEventType_t;
import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.objectmodel.MxGUID;
import com.hp.mx.core.persistence.dataaccess.DataOperations;
import com.hp.mx.core.tools.datacollection.handlers.GenericDataCollectorHandler;
import com.hp.mx.core.tools.datacollection.syncMgr.DcDevSynchronizer;
import com.hp.mx.core.tools.datacollection.syncMgr.DcSyncMgr;
import com.hp.mx.utilities.DebugSubsystem;

import java.util.ArrayList;
import java.util.List;

public class DataCollectHandleDeleteNode implements MxEventListener,
MxEventType_t.Values, Runnable {
	
	private static DebugSubsystem dbg = DcGlobals.dcDebug;
	/**
	 * Shared by all instances; null means no cleanup thread is running. processEvent reads it
	 * outside any lock.
	 */
	private static Thread cleanupThread = null;
	/**
	 * Queue of DevInfo entries, guarded by synchronizing on the list itself, which is also the
	 * monitor the idle thread waits on.
	 */
	private static List cleanupList = new ArrayList();
	/**
	 * Idle wait in milliseconds: 10 * 60 * 1000 = 600000.
	 */
	private static final int IDLE_THREAD_TIMEOUT = 10 * 60 * 1000; // 10 Min
	private static DcSyncMgr ourSyncMgr = new DcSyncMgr();
	private DcDevSynchronizer myDevSync;

	public void processEvent(MxEvent event) {

		try {
			int theDeviceKey = 0;
			
			// Let's try and get the payload object from the mxevent
			Object dataObj = event.getPayload();
			
			// Let's first check the event type
			// we will only process node related events
			MxEventType_t eType = event.getEventType();
			
			// Other event types, and removals whose payload is not an MxNode, return without
			// queuing anything or starting the thread.
			if(!eType.equals(OBJECT_REMOVED_EVENT)) {
				return;
			}
			
			if(! (dataObj instanceof MxNode)) {
				return;
			}
			
			MxNode theDeletedNode = (MxNode)dataObj;
			MxGUID theGuid = theDeletedNode.getGUID();
			theDeviceKey = theGuid.getKey();
			String theDevName = theDeletedNode.getDeviceNameStandard();
			DevInfo d = new DevInfo(theDeviceKey,theDevName);
			if (cleanupThread == null) {
				cleanupThread = new Thread (this);
				cleanupThread.start();
			}
			synchronized(cleanupList) {
				cleanupList.add(d);
				// Wakes the cleanup thread if it is waiting idle on the list.
				cleanupList.notifyAll();
			}
		}
		catch(Exception ex) {
			dbg.severe("DataCollectHandleDeleteNode.processEvent()-- " +
					"Exception cleaning DC data on node deletion: " + ex);
			dbg.exception(ex);
		}
	}
	
	public void run() {
		
		while(true) {
			if (!cleanupList.isEmpty()) {
				// notifyAndCleanup runs while the list lock is held, so processEvent blocks on
				// adding entries until that device's cleanup, including its wait for coordinators,
				// completes.
				synchronized (cleanupList) {
					// Perform the action on the object here
					DevInfo d = (DevInfo) cleanupList.get(0);
					cleanupList.remove(0);
					cleanupThread.setName("DC Deleted Node Cleanup thread ("
							+ d.getName() + ")");
					notifyAndCleanup(d.getKey(),d.getName());
				}
			} else {
				synchronized(cleanupList) {
					// The thread has become idle. 
					cleanupThread.setName("DC Deleted Node Cleanup thread (idle)");
					try {
						// Thread will be here for 10 minutes if idle.
						long t1 = System.currentTimeMillis();
						cleanupList.wait(IDLE_THREAD_TIMEOUT);
						// wait also returns on notifyAll. The thread exits only if the whole
						// timeout passed and the queue is still empty. If it is woken after three
						// minutes with nothing queued, it loops and waits again.
						if (System.currentTimeMillis() - t1 >= IDLE_THREAD_TIMEOUT
								&& cleanupList.isEmpty()) {
							dbg.finer("Terminating idle DC Deleted Node Cleanup Thread");
							// Clearing the reference lets the next processEvent start a fresh
							// thread.
							cleanupThread = null;
							return;
						}
					}
					catch(InterruptedException e) {
						dbg.warning ("DataCollectHandleDeleteNode: thread interrupted: " + e);
					}
				}
			}
		}
		
	}
	
	public void notifyAndCleanup(int theDeviceKey, String theDeviceName) {
		
		// Synchronize with DevCoord and clean 
		// up only after all of them end.
		myDevSync = ourSyncMgr.getSyncObj(theDeviceName, theDeviceKey, null);
		// Notify any pending coordinators that the node is removed.
		ArrayList devCoordList = myDevSync.getCoordinatorList();
		int coordCount = devCoordList.size();
		dbg.finer("DataCollectHandleDeleteNode.processEvent()-- " +
				  "# of pending DcCoordinator's for node: " + coordCount);
		// Null slots in the coordinator list are skipped.
		for(int i=0; i<coordCount; i++) {
			DcCoordinator curCoord = (DcCoordinator) devCoordList.get(i);
			if (null != curCoord) {
				curCoord.setNodeIsDeleted(true);
			}
		}

		// Loop until the coordinator list are empty or we exceed the time-out 
		int giveup = 100;
		// Polls once per second, at most 100 times. An interrupt stops the wait early and cleanup
		// proceeds anyway.
		while (coordCount > 0 && giveup > 0) {
			devCoordList = myDevSync.getCoordinatorList();
			coordCount =  devCoordList.size();
			if (coordCount == 0) {
				break;
			}
			try {
				Thread.sleep(1000);
				giveup -- ;
			}
			catch (InterruptedException e) {
				break;
			}
		}
		// giveup reaches zero only when all 100 polls passed with coordinators still listed.
		if (giveup == 0) {
			dbg.warning("DataCollectHandleDeleteNode: timed out waiting for DC to finish");
		}
		
		// Data is purged and the node marked deleted under the sync object's monitor before it is
		// handed back to the manager.
		synchronized (myDevSync) {
			cleanup(theDeviceKey);
			myDevSync.setNodeDeleted(true);
			ourSyncMgr.releaseSyncObj(theDeviceName, myDevSync, null);
		}

	}
	
	/**
	 * Purges in order: the collected state, then each handler class, then the generic store, then
	 * the persistence layer. A failure loading or running one handler is logged and the next class
	 * is tried. Any other exception ends the purge after logging.
	 */
	public void cleanup(int theDeviceKey) {
		DataCollectorComponent.deleteDeviceCollectedState(theDeviceKey);
		// if it is a DCHandlerInterface, then delete
		// the data for the device
		try {
			List cleanupClassList = 
				 DCPolledItems.getListUniqueHandlers();
			int classCount = cleanupClassList.size();
			for (int i = 0; i < classCount; i++){
				String handlerName = 
					(String)cleanupClassList.get(i);
				Class c = null;
				try{
					c = Class.forName(handlerName);
				}
				catch(Exception ex) {
					dbg.severe("DataCollectHandleDeleteNode.cleanup()-- " +
							"handler \"" + handlerName +
							"\" Delete Exception: " + ex);
					dbg.exception(ex);
					continue;
				}
				// Classes not implementing the interface are skipped silently. Matching ones are
				// created through their no-argument constructor.
				if(DataCollectorHandlerInterface.class.isAssignableFrom(c)) {
					try{
						DataCollectorHandlerInterface curHandler = 
							(DataCollectorHandlerInterface)
							c.newInstance();
						curHandler.cleanDeviceData(theDeviceKey);
					}
					catch(Exception ex) {
						dbg.severe("DataCollectHandleDeleteNode.cleanup()-- " +
								"curHandler \"" + handlerName +
								"\" Delete Exception: " + ex);
						dbg.exception(ex);							
					}
				}
			}
			// Remove committed data from CfgDy
			GenericDataCollectorHandler.purgeDeviceDBData(theDeviceKey);

			// Cleanup DataBeans that *are* in the hibernate schema.
			DataOperations dataOp = new DataOperations();
			dataOp.purgeNode(new Long(theDeviceKey));
		}
		catch(Exception ex) {
			dbg.severe("DataCollectHandleDeleteNode.cleanup()-- " +
					   "Exception cleaning DC data on node deletion: " + ex);
			dbg.exception(ex);
		}
	}
	
	/**
	 * Queue entry pairing a removed device's key with its name.
	 */
	private class DevInfo {
		private int key;
		private String name;
		
		public DevInfo(int key, String name) {
			this.key = key;
			this.name = name;			
		}
		
		public int getKey() {
			return key;
		}
		
		public String getName() {
			return name;
		}
	}
	
}
