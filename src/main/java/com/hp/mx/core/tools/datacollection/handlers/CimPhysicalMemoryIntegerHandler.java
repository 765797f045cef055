package com.hp.mx.core.tools.datacollection.handlers;

import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.persistence.databean.CIM_PhysicalMemory;
import com.hp.mx.core.taskmanager.MxRunnableTask;
import com.hp.mx.core.tools.datacollection.DCPolledItems;
import com.hp.mx.core.tools.datacollection.PolledDataResponse;

import java.util.List;

/**
 * Handler for the polled item that sets an integer value into a CIM_PhysicalMemory property.
 */
public class CimPhysicalMemoryIntegerHandler extends GenericDataCollectorHandler {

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
	 * @param varbindLuids    not used here
	 * @param myTask          MxRunnableTask object
	 * @param retKeyList      key list, not used here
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

		// A missing or empty field name skips the write and returns true.
		dbg.finer("DC: CimPhysicalMemoryIntegerHandler.writeCimData begin");

		boolean retVal = true;

		String fieldName = dcObject.getCimHandlerInfo();

		if(fieldName == null || fieldName.length()==0) {
			return retVal;
		}

		CIM_PhysicalMemory myBean = new CIM_PhysicalMemory();

		// Set the default values here.
		myBean.setNodeID(nodeId);
		myBean.setSnapshotID(snapShotId);
		myBean.setCreationClassName(CIM_CLASS_NAME);
		myBean.setTag("Memory Device " + parsedResponse.getIndexString());

		// Get the value from the parsed response, it's in kB. Convert it to bytes for CIM.
		String input = parsedResponse.getParsedResponseString();
		long   ltemp;
		try {
			// Null or non-numeric input is logged and stored as 0 bytes, not skipped.
			ltemp = Long.parseLong(input);
		} catch (NumberFormatException nfe) {
			ltemp = (long)0;
			dbg.warning("DC: CimPhysicalMemoryIntegerHandler.writeCimData Number conversion error: "+input);
		}
		// Multiplying by 1024 can overflow for inputs above Long.MAX_VALUE / 1024.
		Long value = new Long(ltemp * 1024L);

		retVal = writeDataBean(myBean, CIM_CLASS_LUID_NAME, fieldName, value);
		return retVal;
	}
}
