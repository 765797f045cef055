/*
 * Handles enumerated host values by handing the whole call to a new DCProliantHostHandler and
 * returning its result. That handler reads the same polled item and response, so the field name
 * and the stored text come from there. The only check of its own is the empty-handler-info test,
 * which returns true without delegating.
 */
package com.hp.mx.core.tools.datacollection.handlers;

import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.persistence.databean.DC_ProliantHost;
import com.hp.mx.core.taskmanager.MxRunnableTask;
import com.hp.mx.core.tools.datacollection.DCPolledItems;
import com.hp.mx.core.tools.datacollection.PolledDataResponse;

import java.util.List;

/**
 *  Handler for enumerated DC_ProliantHost values; the write is delegated
 *  to DCProliantHostHandler.
 */
public class DCProliantHostEnumHandler extends GenericEnumHandler
{

	public static final String CIM_CLASS_NAME = "DC_ProliantHost";
	public static final String CIM_CLASS_LUID_NAME = "ProliantHost_LUID";

	public boolean writeCimData( MxNode aNode,
			 Long nodeID,
			 Long snapshotID,
			 PolledDataResponse aResponse,
			 DCPolledItems polledObj,
			 List optStorage,
			 MxRunnableTask aTask,
			 List myKeys)
	{
		dbg.finer("DC: DCProliantHostEnumHandler.writeCimData begin");
		boolean retVal = true;

		String fieldName = polledObj.getCimHandlerInfo();

		// An empty handler info ends the call here, so DCProliantHostHandler is never reached.
		if ((fieldName == null) || (fieldName.length() == 0)) 
			return retVal;

		DC_ProliantHost myBean = new DC_ProliantHost();

		myBean.setNodeID(nodeID);
		myBean.setSnapshotID(snapshotID);
		myBean.setDc_SystemCreationClassName( "CIM_ComputerSystem" );
		myBean.setDc_SystemName( aNode.getDeviceNameStandard() );

		// A fresh handler is created on each call; the arguments it receives are exactly the ones
		// passed in.
		DCProliantHostHandler phh = new DCProliantHostHandler();

		return phh.writeCimData( aNode,
								       nodeID,
								       snapshotID,
								       aResponse,
								       polledObj,
								       optStorage,
								       aTask,
								       myKeys);


	}

	
}
