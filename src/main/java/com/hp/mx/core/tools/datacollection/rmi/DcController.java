package com.hp.mx.core.tools.datacollection.rmi;

import com.hp.mx.core.event.MxEvent;
import com.hp.mx.core.event.MxEventType_t;
import com.hp.mx.core.tools.datacollection.DcGlobals;
import com.hp.mx.core.tools.datacollection.detached.CollectionInitiator;
import com.hp.mx.core.tools.datacollection.detached.DcMessage;
import com.hp.mx.core.tools.datacollection.detached.DcParameters;
import com.hp.mx.core.tools.datacollection.detached.DcResults;
import com.hp.mx.core.tools.datacollection.exception.DcInvalidTransactionException;
import com.hp.mx.utilities.DebugSubsystem;

import java.util.Enumeration;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/**
 * Process-wide singleton that records deleted and abandoned device names and starts one
 * CollectionInitiator per request.
 */
public class DcController 
	extends DxController
{
	/**
	 * This is a Singleton.
	 */
	private static DcController ourController;
	
	/*
	 * Device names reported as deleted or abandoned; an entry is cleared
	 * when data collection starts again for that device.
	 */
	
	boolean nodeDeleted = false;
	private Vector deletedNodes = new Vector(100);
	private Vector abandonnedNodes = new Vector(100);
	/**
	 * Public static: it is set to the current millis by every startDataCollection and can be
	 * overwritten through setCollectTime.
	 */
	public static long timeOfLastCollect = 0;

	
	/**
	 * Standard debug subsystem.
	 */
	public static DebugSubsystem dbg = DcGlobals.roDebug;
	
	private DcController()
	{
		final String	METHOD_NAME = "DcController()";

		dbg.enter(METHOD_NAME);

		dbg.exit(METHOD_NAME);
	}

	/**
	 * Synchronized so that concurrent first calls create only one instance.
	 */
	public static synchronized DcController getDefaultController()
	{
		/*
		 *  We do not enter and exit the trace here, because we do not need to
		 *  display getting the controller during every call...
		 */
		
		if (null == ourController) {
		
			ourController = new DcController();
			
		}

		return ourController;
	}
	
	public void startDataCollection(DcTransaction transaction, DcParameters dcp) 
			throws DcInvalidTransactionException {
		
		final String	METHOD_NAME = "DcController.startDataCollection()";

		dbg.enter(METHOD_NAME);

		timeOfLastCollect = System.currentTimeMillis();
		
		String devName = dcp.getDevName();
		
		// if the node that is going to be collected was seen before and removed,
		//  we need to remove it from our list.
		setDeletedNodeHandled(devName);
		
		// The node is being collected again, so it is no longer abandoned.
		setAbandonnedNodeHandled(devName);
		
		// Both lists are cleared before ci.start(), so isNodeDeleted and isDcAbandonned already
		// answer false for this device once it starts.
		CollectionInitiator ci = new CollectionInitiator(dcp, transaction.getSessionID(), this);
		
		ci.start();

		dbg.exit(METHOD_NAME);
		
	
	}

	/**
	 * Wraps the results in a DATA_COLLECTION_EVENT whose source is this class's name.
	 */
	public void sendEvent(DcResults DcRes){
		
		MxEvent dce = new MxEvent
		(getClass().getName(), MxEventType_t.Values.DATA_COLLECTION_EVENT, DcRes);

		dbg.fine("DcController.startDataCollection()" + " -- dispatching event " + dce.getEventType());	

		myEventDispatcher.dispatchEvent(dce);

	}
	
	public void setNodeDeleted(DcTransaction transaction, String devName){
		
		// Add <<devName>> to the list of deleted nodes.
		
		final String METHOD_NAME = "DcController.setNodeDeleted";

		dbg.enter(METHOD_NAME);
		
		synchronized(deletedNodes) {
			// Duplicates are kept; setDeletedNodeHandled removes every match, ignoring case.
			deletedNodes.addElement(devName);
			
		}
		
		dbg.exit(METHOD_NAME);
		
		
				
	}

	public void sendMessageToCollector(DcTransaction transaction, DcMessage message){
		
		final String METHOD_NAME = "DcController.sendMessageToCollector";

		dbg.enter(METHOD_NAME);
		
		/*
		 * Code -1 requests a thread dump; otherwise the message text
		 * names a device whose collection was abandoned.
		 */
		if (message.getMessageCode() == -1) {
				dumpAllThreads(dbg);
		} else {
			// Messages with any code other than -1 add their text to abandonnedNodes, duplicates
			// included.
			synchronized(abandonnedNodes) {
				String devName = message.getMessageText();
				dbg.fine("DcController.setNodeDeleted addElement" + devName);
				abandonnedNodes.addElement(devName);
			}
		}
		
		dbg.exit(METHOD_NAME);
		
	}
	
	
	/**
	 * Matching ignores case, so "Router1" matches "ROUTER1". A null name never matches.
	 */
	public boolean isNodeDeleted(String devName){
		
		final String METHOD_NAME = "DcController.isNodeDeleted()";

		dbg.enter(METHOD_NAME);
		
		String curNode;

		Enumeration e = deletedNodes.elements();
		
		while(e.hasMoreElements()){
			curNode = (String)e.nextElement();
			dbg.exit(METHOD_NAME);
			
			if (curNode.equalsIgnoreCase(devName)){
				dbg.exit(METHOD_NAME);
				return true;
			}
		}
		
		dbg.exit(METHOD_NAME);
		return false;
	}
	
	public boolean isDcAbandonned(String devName){
		
		final String METHOD_NAME = "DcController.isNodeAbandonned()";

		dbg.enter(METHOD_NAME);
		
		String curNode;

		Enumeration e = abandonnedNodes.elements();
		
		while(e.hasMoreElements()){
			curNode = (String)e.nextElement();
			dbg.exit(METHOD_NAME);
			
			if (curNode.equalsIgnoreCase(devName)){
				dbg.fine(METHOD_NAME + " found node in abandoned $$$ " + devName);
				dbg.exit(METHOD_NAME);
				return true;
			}
		}
		
		dbg.exit(METHOD_NAME);
		return false;
	}
	
	public static long getCollectTime(){
		final String METHOD_NAME = "getCollectTime()";

		dbg.enter(METHOD_NAME);

		dbg.exit(METHOD_NAME);
		return timeOfLastCollect;
	}
	
	public static void setCollectTime(long Time){
		final String METHOD_NAME = "setCollectTime()";

		dbg.enter(METHOD_NAME);

		timeOfLastCollect = Time;
		
		dbg.exit(METHOD_NAME);
		
	}
	
	// This node was deleted previously; remove it from the deleted nodes,
	// since we have to collect from it again this time.
	public void setDeletedNodeHandled(String devName) {
		
		final String METHOD_NAME = "DcController.setDeletedNodeHandled()";

		dbg.enter(METHOD_NAME);
		
		String curNode;

		// Iterates over a copy, so removing entries from deletedNodes inside the loop cannot shift
		// elements and skip one.
		Enumeration e = new Vector(deletedNodes).elements();
		
		while(e.hasMoreElements()){
			curNode = (String)e.nextElement();
			dbg.exit(METHOD_NAME);
			
			if (curNode.equalsIgnoreCase(devName)){
				// remove(Object) drops the first element equal to curNode. The copy holds every
				// match, so each one is removed in turn.
				deletedNodes.remove(curNode);
			}
		}
		
		nodeDeleted = true;
		
		dbg.exit(METHOD_NAME);
	}

	public void setAbandonnedNodeHandled(String devName) {
		
		final String METHOD_NAME = "DcController.setAbandonnedNodeHandled()";

		dbg.enter(METHOD_NAME);
		
		String curNode;

		// Same copy-then-remove pattern as setDeletedNodeHandled.
		Enumeration e = new Vector(abandonnedNodes).elements();
		
		while(e.hasMoreElements()){
			curNode = (String)e.nextElement();
			if (curNode.equalsIgnoreCase(devName)){
				abandonnedNodes.remove(curNode);
    			dbg.fine(METHOD_NAME + " remove node from AbandonedNodes");
			}
		}
		
		nodeDeleted = true;
		
		dbg.exit(METHOD_NAME);
	}
	
	
	/**
	 * Logs every live thread's name, state, id, priority and full stack at panic level, one blank
	 * line after each thread. The map is a snapshot, so threads may have ended by the time they
	 * are printed.
	 */
	public static void dumpAllThreads(DebugSubsystem dbg) {
		Map<Thread,StackTraceElement[]> threadMap = Thread.getAllStackTraces();
		
		dbg.panic("");
		dbg.panic("Thread Dump:  Thread Count = " + threadMap.size() );
		Set<Thread> threads = threadMap.keySet();

		Iterator iter = threads.iterator();
		while( iter.hasNext() ) {
			Thread thread = (Thread)iter.next();
			String nameLine = thread.getName() + 
								" (" + thread.getState() + ")" +
								" tid= " + thread.getId() +
								" pri= " + thread.getPriority() ;
			dbg.panic( nameLine );
			StackTraceElement[] trace = threadMap.get( thread );
			for( int i=0 ; i<trace.length; i++ ) {
				dbg.panic( "     +" + trace[i].toString() );
			}
			dbg.panic("");
		}
		
	}

	
}
