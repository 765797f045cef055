/*
 * Handles long-valued OS fields for this handler family by creating a
 * CimOperatingSystemLongHandler and returning its result for the same arguments. Parsing, the
 * fallback to 0 and persistence therefore all follow that class.
 */
package com.hp.mx.core.tools.datacollection.handlers;

import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.taskmanager.MxRunnableTask;
import com.hp.mx.core.tools.datacollection.DCPolledItems;
import com.hp.mx.core.tools.datacollection.PolledDataResponse;

import java.util.List;

public class CimOperatingSystemNSLongHandler extends NetServerDevInfoExDCHandler {

	public static final String CIM_CLASS_NAME = "CIM_OperatingSystem";

	public static final String CIM_CLASS_LUID_NAME = "OperatingSystem_LUID";
	
	/* (non-Javadoc)
	 * @see com.hp.mx.core.tools.datacollection.handlers.GenericDataCollectorHandler#writeCimData(com.hp.mx.core.nodemanager.MxNode, java.lang.Long, java.lang.Long, com.hp.mx.core.tools.datacollection.PolledDataResponse, com.hp.mx.core.tools.datacollection.DCPolledItems, java.util.List, com.hp.mx.core.taskmanager.MxRunnableTask, java.util.List)
	 */
	public boolean writeCimData(MxNode device, Long nodeId,
			Long snapShotId, PolledDataResponse parsedResponse,
			DCPolledItems dcObject, List optStorage, MxRunnableTask myTask,
			List myKeys) {

		dbg.finer("DC: CimOperatingSystemNSLongHandler.writeCimData begin");
		
		// A new delegate is built on every call, so no state carries over between calls through
		// this handler.
		CimOperatingSystemLongHandler oslh = new CimOperatingSystemLongHandler();
		return oslh.writeCimData(device, nodeId, snapShotId, parsedResponse, dcObject,
				optStorage, myTask, myKeys);
	}

}
