package com.hp.mx.core.tools.datacollection.handlers;

import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.taskmanager.MxRunnableTask;
import com.hp.mx.core.tools.datacollection.DCPolledItems;
import com.hp.mx.core.tools.datacollection.PolledDataResponse;

import java.util.List;

/**
 * Handler for processor type polled items; the data is written through the standard CIM_Processor handler.
 */
public class CimProcessorTypeHandler extends CpuTypeSizeDCHandler {

	public static final String CIM_CLASS_NAME      = "CIM_Processor";
	public static final String CIM_CLASS_LUID_NAME = "Processor_LUID";

	/**
	 * Handler method to write data into the CIM_Processor bean.
	 *
	 * @param device          MxNode device tests
	 * @param nodeId          associated node identifier
	 * @param snapShotId      snapshot of interest
	 * @param parsedResponse  collected information from the device
	 * @param dcObject        polled item
	 * @param varbindLuids    passed on unchanged
	 * @param myTask          MxRunnableTask object
	 * @param retKeyList      passed on unchanged
	 * @return boolean status of writeDataBean writes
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

		// Delegating means the poll-specific rules in CimProcessorHandler (slot, socket and core
		// merging, cell prefix) apply here too.
		dbg.finer("DC: CimProcessorTypeHandler.writeCimData begin");

		// Use the standard writeCimData of the Cim Processor handler rather than a generic enum lookup.
		CimProcessorHandler cph = new CimProcessorHandler();
		return cph.writeCimData(device, nodeId, snapShotId, parsedResponse, dcObject, varbindLuids, myTask, retKeyList);
	}
}
