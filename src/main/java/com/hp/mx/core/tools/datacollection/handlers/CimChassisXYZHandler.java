package com.hp.mx.core.tools.datacollection.handlers;

import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.persistence.databean.CIM_Chassis;
import com.hp.mx.core.taskmanager.MxRunnableTask;
import com.hp.mx.core.tools.datacollection.DCPolledItems;
import com.hp.mx.core.tools.datacollection.PolledDataResponse;

import java.util.List;

/**
 * Writes chassis dimensions, converted from millimeters to inches, into a
 * field of the CIM_Chassis bean. The CimHandlerInfo is formatted as:
 * &lt;field name&gt;;&lt;tag prefix&gt;
 */

public class CimChassisXYZHandler extends GenericDataCollectorHandler {

	/**
	 * The dimension handler writes a single Float field, while the other chassis handlers write
	 * strings.
	 */
	public static final String CIM_CLASS_NAME = "CIM_Chassis";
	public static final String CIM_CLASS_LUID_NAME = "Chassis_LUID";

	public boolean writeCimData(MxNode device, Long nodeId, Long snapShotId,
			PolledDataResponse parsedResponse, DCPolledItems dcObject,
			List optStorage, MxRunnableTask myTask, List myKeys) {

		dbg.finer("DC: CimChassisXYZHandler.writeCimData begin");
		boolean retVal = true;

		String fieldName = dcObject.getCimHandlerInfo();

		if( fieldName == null || fieldName.length() == 0) {
			return retVal;
		}

		int separatorIndex = fieldName.indexOf(";");
		String tagPrefix = "";
		if(separatorIndex > -1) {
			tagPrefix = fieldName.substring(separatorIndex + 1);
			fieldName = fieldName.substring(0, separatorIndex);
		}
		CIM_Chassis myBean = new CIM_Chassis();

		myBean.setNodeID(nodeId);
		myBean.setSnapshotID(snapShotId);
		myBean.setCreationClassName("CIM_Chassis");
		// Modify the tag to append the PE index number
		if ((tagPrefix == null) || (tagPrefix.equals("System Enclosure 0"))) {
			// In this case, leave the tag name alone
		} else {
			tagPrefix = tagPrefix + " " + parsedResponse.getIndexString();
		}
		myBean.setTag(tagPrefix);

		myBean.setDc_SystemCreationClassName("CIM_ComputerSystem");
		myBean.setDc_SystemName(device.getDeviceNameStandard());

		String input = parsedResponse.getParsedResponseString();

		Float value;
		// Convert the dimension from mm to inches; values that are not
		// positive are kept as they are, unparsable ones become 0.
		try {
			// A null input makes parseFloat throw NullPointerException, not NumberFormatException,
			// so it is not caught here.
			float mmValue = Float.parseFloat(input);
			if (mmValue > 0.0) {
				// For example, 508 mm becomes 20.0 inches. The division is done in double and then
				// narrowed to float.
				value = new Float(mmValue / 25.4);
			} else {
				value = new Float(mmValue);
			}
		} catch (NumberFormatException nfe) {
			value = new Float(0.0F);
		}

		retVal = writeDataBean(myBean, CIM_CLASS_LUID_NAME, fieldName, value);

		return retVal;
	}
}
