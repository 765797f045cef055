/*
 * Adds a CIM write path to the server-role handler by passing writeCimData, unchanged, to a new
 * DCProliantHostHandler and returning its result. All other behavior comes from
 * ServerRoleDCHandler.
 */
package com.hp.mx.core.tools.datacollection.handlers;

import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.taskmanager.MxRunnableTask;
import com.hp.mx.core.tools.datacollection.DCPolledItems;
import com.hp.mx.core.tools.datacollection.PolledDataResponse;

import java.util.List;

/**
 *  Server role handler whose CIM data is written to DC_ProliantHost.
 */
public class DCProliantHostRoleHandler extends ServerRoleDCHandler
{

	public static final String CIM_CLASS_NAME = "DC_ProliantHost";
	public static final String CIM_CLASS_LUID_NAME = "ProliantHost_LUID";

	/** 
	 * Writes the role value through DCProliantHostHandler.
	 */
	public boolean writeCimData( MxNode aNode,
			 Long nodeID,
			 Long snapshotID,
			 PolledDataResponse aResponse,
			 DCPolledItems polledObj,
			 List optStorage,
			 MxRunnableTask aTask,
			 List myKeys)
	{
		dbg.finer("DC: DCProliantHostRoleHandler.writeCimData begin");
		// The delegate reads the target field from the same polled item's CIM handler info, so an
		// empty handler info writes nothing and returns true.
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
