/*
 * RMI-exported remote object that forwards each call to the process-wide DcController singleton,
 * passing arguments through unchanged. All remote callers therefore share one controller's deleted
 * and abandoned device lists and its listeners, and exceptions the controller throws reach the
 * remote caller.
 */
package com.hp.mx.core.tools.datacollection.rmi;

import com.hp.mx.core.event.MxRemoteEventListener;
import com.hp.mx.core.tools.datacollection.DcGlobals;
import com.hp.mx.core.tools.datacollection.detached.DcMessage;
import com.hp.mx.core.tools.datacollection.detached.DcParameters;
import com.hp.mx.core.tools.datacollection.exception.DcInvalidTransactionException;
import com.hp.mx.utilities.DebugSubsystem;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

/**
 * The controller for a Data Collector director.
 * 
 */
public class DcControllerImpl
	extends UnicastRemoteObject
	implements DcControllerIfc
{

	/**
	 * Set once in the constructor to the shared singleton and never reassigned.
	 */
	private DcController myController	= null;


	/**
	 * The debug tag.
	 */
	private static final String	DBG			= "DcROManager";

	/**
	 * The debug subsystem
	 */
	public static DebugSubsystem dbg = DcGlobals.roDebug;
	
	/**
	 * 
	 * @throws RemoteException if the remote object cannot be exported
	 */
	public DcControllerImpl()
					throws RemoteException
	{
		// The UnicastRemoteObject constructor has already exported this object by the time this
		// line runs. Every instance created targets the same controller.
		myController = DcController.getDefaultController();
	}

	
	public void startDataCollection(DcTransaction transaction, DcParameters dcp) 
		throws RemoteException, DcInvalidTransactionException {
		
		 // Nothing here checks the transaction. The controller clears the device from its deleted
		 // and abandoned lists and starts collection.
		 myController.startDataCollection(transaction, dcp);
	}
	
	
	/**
	 * Marks a device as deleted on the data collector.
	 * 
	 */
	public void setNodeDeleted(DcTransaction transaction, String devName){
		
		myController.setNodeDeleted(transaction, devName);
	}
	
	public void sendMessageToCollector(DcTransaction transaction, DcMessage message){ 
		
		myController.sendMessageToCollector(transaction, message);
	}


	
/**
 * Registers the remote listener with the event handling that DcController inherits, so it receives
 * the data collection events that controller dispatches.
 */
public void addListener(MxRemoteEventListener listener)
throws RemoteException
{

	myController.addListener(listener);
}

public void removeListener(MxRemoteEventListener listener)
throws RemoteException
{

myController.removeListener(listener);
}	

}
