package com.hp.mx.core.tools.datacollection.handlers;

import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.persistence.databean.CIM_PowerSupply;
import com.hp.mx.core.taskmanager.MxRunnableTask;
import com.hp.mx.core.tools.datacollection.DCPolledItems;
import com.hp.mx.core.tools.datacollection.PolledDataResponse;

import java.util.List;

/**
 * Handler for the polled item that sets a value into a CIM_PowerSupply property.
 */
public class CimPowerSupplyHandler extends GenericDataCollectorHandler {

	public static final String CIM_CLASS_NAME      = "CIM_PowerSupply";
	public static final String CIM_CLASS_LUID_NAME = "PowerSupply_LUID";

	/**
	 * Handler method to write data into CIM_PowerSupply bean.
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
		dbg.finer("DC: CimPowerSupplyHandler.writeCimData begin");

		boolean retVal = true;

		String fieldName = dcObject.getCimHandlerInfo();

		if(fieldName == null || fieldName.length()==0) {
			return retVal;
		}

		//parse out the tag
		String tag = "";
		int k=fieldName.indexOf(";");
		if(k>-1) {
			tag = fieldName.substring(k+1);
			fieldName = fieldName.substring(0,k);
		}
		
		CIM_PowerSupply myBean = new CIM_PowerSupply();

		// Set the default values here.
		myBean.setNodeID(nodeId);
		myBean.setSnapshotID(snapShotId);
		myBean.setCreationClassName(CIM_CLASS_NAME);
		myBean.setSystemCreationClassName("CIM_PhysicalElement");
		myBean.setSystemName(device.getDeviceNameStandard());
		myBean.setName(tag);
		myBean.setDeviceID(tag + " " + parsedResponse.getIndexString());

		// Get the value from the parsed response in watts; positive values are stored as milliwatts
		String input = parsedResponse.getParsedResponseString();

		int watts;
		try {
			// Null or non-numeric input is stored as 0.
			watts = Integer.parseInt(input);
		} catch (NumberFormatException nfe) {
			watts = 0;
		}

		Integer value;
		// Only positive readings are scaled, for example 450 W becomes 450000; zero and negative
		// readings pass through unscaled. int arithmetic overflows above about 2147483 W.
		if(watts>0) {
			value = new Integer(watts * 1000);
		} else {
			value = new Integer(watts);
		}

		retVal = writeDataBean(myBean, CIM_CLASS_LUID_NAME, fieldName, value);
		return retVal;
	}
}
