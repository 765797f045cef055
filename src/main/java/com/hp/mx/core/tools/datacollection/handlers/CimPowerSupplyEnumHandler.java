package com.hp.mx.core.tools.datacollection.handlers;

import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.persistence.databean.CIM_PowerSupply;
import com.hp.mx.core.taskmanager.MxRunnableTask;
import com.hp.mx.core.tools.datacollection.DCEnumMapper;
import com.hp.mx.core.tools.datacollection.DCPolledItems;
import com.hp.mx.core.tools.datacollection.PolledDataResponse;

import java.util.List;

/**
 * Handler for the polled item that sets an enumerated value into a CIM_PowerSupply property.
 */
public class CimPowerSupplyEnumHandler extends GenericEnumHandler {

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
		dbg.finer("DC: CimPowerSupplyEnumHandler.writeCimData begin");

		boolean retVal = true;

		String fieldName = dcObject.getCimHandlerInfo();

		if(fieldName == null || fieldName.length()==0) {
			return retVal;
		}

		//parse out the tag and the enum parse string
		String tag = "";
		String enumtype = "";
		int k=fieldName.indexOf(";");
		if(k>-1) {
			tag = fieldName.substring(k+1);
			fieldName = fieldName.substring(0,k);
		}
		k=tag.indexOf(";");
		if(k>-1) {
			enumtype = tag.substring(k+1);
			tag = tag.substring(0,k);
		}
		
		CIM_PowerSupply myBean = new CIM_PowerSupply();

		// Set the default values here.
		myBean.setNodeID(nodeId);
		myBean.setSnapshotID(snapShotId);
		myBean.setCreationClassName(CIM_CLASS_NAME);
		// Name and DeviceID are both built from the tag, so each supply's bean is keyed by tag
		// plus row index.
		myBean.setSystemCreationClassName("CIM_PhysicalElement");
		myBean.setSystemName(device.getDeviceNameStandard());
		myBean.setName(tag);
		myBean.setDeviceID(tag + " " + parsedResponse.getIndexString());

		// Get the value from the parsed response
		String input = parsedResponse.getParsedResponseString();
		
		// Only Availability goes through the enum table, with 1 used for a missing mapping or a
		// non-short result; any other field is stored as the raw string.
		if(fieldName.equals("Availability")) {
			String value = DCEnumMapper.lookup(enumtype, input,"1");
			Short svalue;
			try {
				svalue = new Short(value);
			} catch (NumberFormatException nfe) {
				svalue = new Short((short)1);
			}
			retVal = writeDataBean(myBean, CIM_CLASS_LUID_NAME, fieldName, svalue);

		} else {
			retVal = writeDataBean(myBean, CIM_CLASS_LUID_NAME, fieldName, input);
		}
		return retVal;
	}
}
