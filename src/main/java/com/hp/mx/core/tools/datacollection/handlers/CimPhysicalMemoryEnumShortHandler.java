package com.hp.mx.core.tools.datacollection.handlers;

import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.persistence.databean.CIM_PhysicalMemory;
import com.hp.mx.core.taskmanager.MxRunnableTask;
import com.hp.mx.core.tools.datacollection.DCEnumMapper;
import com.hp.mx.core.tools.datacollection.DCPolledItems;
import com.hp.mx.core.tools.datacollection.PolledDataResponse;

import java.util.List;

/**
 * Handler for the polled item that sets a short value into a CIM_PhysicalMemory property based on enum lookup.
 */
public class CimPhysicalMemoryEnumShortHandler extends GenericEnumHandler {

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

		// An empty or missing handler info means nothing is written, and the method still reports
		// success.
		dbg.finer("DC: CimPhysicalMemoryEnumShortHandler.writeCimData begin");

		boolean retVal = true;

		String fieldName = dcObject.getCimHandlerInfo();

		if(fieldName == null || fieldName.length()==0) {
			return retVal;
		}

		//parse out the enum table name
		int k=fieldName.indexOf(";");
		String tableName = "";
		if(k>-1) {
			tableName = fieldName.substring(k+1);
			fieldName = fieldName.substring(0,k);
		}

		CIM_PhysicalMemory myBean = new CIM_PhysicalMemory();

		// Set the default values here.
		myBean.setNodeID(nodeId);
		myBean.setSnapshotID(snapShotId);
		myBean.setCreationClassName(CIM_CLASS_NAME);
		myBean.setTag("Memory Device " + parsedResponse.getIndexString());

		String response = parsedResponse.getParsedResponseString();
		// "2" is the fallback value passed to the lookup when the response has no mapping in the
		// table.
		String enumValue = DCEnumMapper.lookup(tableName, response, "2");

		// Get the value from the parsed response
		Short value;
		// A lookup result that is not a valid short falls back to 2, so a bad mapping still writes
		// a value instead of failing.
		try {
			value = new Short(enumValue);
		} catch (NumberFormatException nfe) {
			value = new Short((short)2);
		}
		
		retVal = writeDataBean(myBean, CIM_CLASS_LUID_NAME, fieldName, value);
		return retVal;
	}
}
