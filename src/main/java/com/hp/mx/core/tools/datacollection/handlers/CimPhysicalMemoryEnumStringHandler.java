package com.hp.mx.core.tools.datacollection.handlers;

import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.taskmanager.MxRunnableTask;
import com.hp.mx.core.tools.datacollection.DCPolledItems;
import com.hp.mx.core.tools.datacollection.PolledDataResponse;

import java.util.List;

/**
 * Handler for the polled item that sets a string value into a CIM_PhysicalMemory property based on an enum lookup.
 */
public class CimPhysicalMemoryEnumStringHandler extends GenericEnumHandler {

	public static final String CIM_CLASS_NAME      = "CIM_PhysicalMemory";
	public static final String CIM_CLASS_LUID_NAME = "PhysicalMemory_LUID";

	/**
	 * Handler method to write data into CIM_PhysicalMemory bean.
	 *
	 * @param device          MxNode device tests
	 * @param nodeId          associated node identifier
	 * @param snapShotId      snapshot of interest
	 * @param parsedResponse  collected information from the device
	 * @param dcObject        polled item
	 * @param varbindLuids    passed on unchanged
	 * @param myTask          MxRunnableTask object
	 * @param retKeyList      passed on unchanged
	 * @return boolean status of bean-write operation
	 */
	@Override
	public boolean writeCimData(MxNode                 device,
	                            Long                   nodeId,
	                            Long                   snapShotId,
	                            PolledDataResponse     parsedResponse,
	                            DCPolledItems          dcObject,
	                            List                   varbindLuids,
	                            MxRunnableTask         myTask,
	                            List                   retKeyList) {

		// All arguments, including the enum handler info, are passed unchanged, so the string is
		// stored as read and no enum table is consulted.
		dbg.finer("DC: CimPhysicalMemoryEnumStringHandler.writeCimData begin");

		//just pass to the plain memory handler... it does what we need
		CimPhysicalMemoryHandler cpmh = new CimPhysicalMemoryHandler();

		// A fresh delegate is built for each call, and its return value becomes this handler's
		// result.
		return cpmh.writeCimData(device, nodeId, snapShotId, parsedResponse, dcObject, varbindLuids, myTask, retKeyList);
	}
}
