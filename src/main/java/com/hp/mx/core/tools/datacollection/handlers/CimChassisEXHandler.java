/*
 * Writes one polled value into a named field of a CIM_Chassis row, as a DevInfoExDCHandler. The
 * handler info holds the field name and, after a semicolon, a tag prefix; the prefix plus the
 * response's index string forms the chassis tag that, with node and snapshot IDs, goes to
 * writeDataBean along with the field name and value. For devices isILO accepts, serial number and
 * product ID fields are not written.
 */
package com.hp.mx.core.tools.datacollection.handlers;

import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.persistence.databean.CIM_Chassis;
import com.hp.mx.core.taskmanager.MxRunnableTask;
import com.hp.mx.core.tools.datacollection.DCPolledItems;
import com.hp.mx.core.tools.datacollection.PolledDataResponse;

import java.util.List;

public class CimChassisEXHandler extends DevInfoExDCHandler {

	public static final String CIM_CLASS_NAME = "CIM_Chassis";
	public static final String CIM_CLASS_LUID_NAME = "Chassis_LUID";

	public boolean writeCimData(MxNode device, Long nodeId, Long snapShotId,
			PolledDataResponse parsedResponse, DCPolledItems dcObject,
			List optStorage, MxRunnableTask myTask, List myKeys) {

		dbg.finer("DC: CimChassisEXHandler.writeCimData begin");
		boolean retVal = true;

		String fieldName = dcObject.getCimHandlerInfo();

		if( fieldName == null || fieldName.length() == 0) {
			return retVal;
		}

		// E.g. "SerialNumber;Power Supply" gives field SerialNumber and prefix "Power Supply";
		// with no semicolon the prefix stays empty.
		int separatorIndex = fieldName.indexOf(";");
		String tagPrefix = "";
		if(separatorIndex > -1) {
			tagPrefix = fieldName.substring(separatorIndex + 1);
			fieldName = fieldName.substring(0, separatorIndex);
		}


		// HACK: if this is an ILO, do not store the serial number or product ID
		if(isILO(device) &&
			( fieldName.equalsIgnoreCase("SerialNumber") ||
		   fieldName.equalsIgnoreCase("Dc_ProductId") )) {
		   return retVal;

		}

		CIM_Chassis myBean = new CIM_Chassis();

		myBean.setNodeID(nodeId);
		myBean.setSnapshotID(snapShotId);
		myBean.setCreationClassName("CIM_Chassis");
		// Modify the tag to append the PE index number
		if ((tagPrefix == null) || (tagPrefix.equals("System Enclosure 0"))) {
			// In this case, leave the tag name alone
		} else {
			// E.g. prefix "Fan" with index string "2" gives tag "Fan 2"; an empty prefix still
			// gets the space and index, giving " 2".
			tagPrefix = tagPrefix + " " + parsedResponse.getIndexString();
		}
		myBean.setTag(tagPrefix);

		myBean.setDc_SystemCreationClassName("CIM_ComputerSystem");
		myBean.setDc_SystemName(device.getDeviceNameStandard());

		retVal = writeDataBean(myBean, CIM_CLASS_LUID_NAME, fieldName,
				parsedResponse.getParsedResponseString());

		return retVal;
	}
}
