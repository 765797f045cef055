/*
 * Writes a polled value into a named CIM_Chassis field, tagged by the handler info's prefix plus
 * the response index, then applies two poll-specific extras. For poll 404 on a device isHalo
 * accepts, updateHaloPE copies the value into the serial number of the "Remote Insight Board 0"
 * physical element and writes an "Enclosure 1" rack-mount chassis. For poll 440 the same chassis
 * bean is passed through checkDataBean, marked as a rack power enclosure and written again, and
 * that second write decides the result.
 */
package com.hp.mx.core.tools.datacollection.handlers;

import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.nodemanager.NodeSubTypeMapper;
import com.hp.mx.core.persistence.dataaccess.DataOperations;
import com.hp.mx.core.persistence.databean.CIM_Chassis;
import com.hp.mx.core.persistence.databean.CIM_PhysicalElement;
import com.hp.mx.core.taskmanager.MxRunnableTask;
import com.hp.mx.core.tools.datacollection.DCPolledItems;
import com.hp.mx.core.tools.datacollection.PolledDataResponse;

import java.util.Iterator;
import java.util.List;

/**
 * Writes polled values into a field of the CIM_Chassis bean. The
 * CimHandlerInfo is formatted as: &lt;field name&gt;;&lt;tag prefix&gt;
 */

public class CimChassisHandler extends GenericDataCollectorHandler {

	public static final String CIM_CLASS_NAME = "CIM_Chassis";
	public static final String CIM_CLASS_LUID_NAME = "Chassis_LUID";

	public boolean writeCimData(MxNode device, Long nodeId, Long snapShotId,
			PolledDataResponse parsedResponse, DCPolledItems dcObject,
			List optStorage, MxRunnableTask myTask, List myKeys) {

		dbg.finer("DC: CimChassisHandler.writeCimData begin");
		boolean retVal = true;

		String fieldName = dcObject.getCimHandlerInfo();

		if( fieldName == null || fieldName.length() == 0) {
			return retVal;
		}

		// E.g. "Model;Power Enclosure" gives field Model and prefix "Power Enclosure"; with no
		// semicolon the prefix is empty.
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

		String value = parsedResponse.getParsedResponseString();

		retVal = writeDataBean(myBean, CIM_CLASS_LUID_NAME, fieldName, value);

		// HACK: For Halo devices, also store the value as the serial number
		// of the Remote Insight Board physical element.
		if (
			(parsedResponse.getPolledItem().getPollId() == 404) &&
			(isHalo(myKeys, device)) ) {
			updateHaloPE(nodeId, snapShotId, value);
		}

		// HACK: Create/update the chassis as a rack mount power enclosure
		// for poll 440.
		if (parsedResponse.getPolledItem().getPollId() == 440) {
                	        // Runs after the first write of this same bean, so the returned value
                	        // is the result of this second write.
                	        DataOperations dop = new DataOperations();
				myBean = (CIM_Chassis) checkDataBean(myBean,dop);
				myBean.setChassisTypes(new Short((short) 23));
				myBean.setTypeDescriptions("Rack Mount Chassis");
				myBean.setModel("Rack Power Enclosure");
                                // A non-null Chassis_LUID after checkDataBean is passed as the
                                // update flag, so the write updates rather than inserts.
                                boolean updateFlag = ( (myBean.getChassis_LUID() != null) );
                                retVal = writeDataBean(myBean, dop, updateFlag, CIM_CLASS_LUID_NAME);
         	}

		return retVal;
	}

	/**
	 * True if any String entry in myKeys equals "Halo=true" exactly (other entries are skipped),
	 * or if the device's subtypes contain the onboard administrator subtype.
	 */
	private boolean isHalo(List myKeys, MxNode device) {
		Iterator iter = myKeys.iterator();
		while (iter.hasNext()) {
			Object obj = iter.next();
			if (obj instanceof String) {
				String key = (String) obj;
				if (key.equals("Halo=true")) {
					return true;
				}
			}
		}

		if (device.getDeviceSubTypes().contains(NodeSubTypeMapper.ONBOARD_ADMINISTRATOR_SUBTYPE.toString()) ) {

			return true;
		}

		return false;
	}


	private boolean updateHaloPE(Long nodeId, Long snapShotId, String value) {

		CIM_PhysicalElement peBean = new CIM_PhysicalElement();
		peBean.setNodeID(nodeId);
		peBean.setSnapshotID(snapShotId);
		peBean.setTag("Remote Insight Board 0");
        DataOperations dop = new DataOperations();
        try {
	        // Only the first physical element read back gets the serial number; with none, nothing
	        // is updated, and a negative update result or any exception is only logged, so the
	        // chassis step below still runs.
	        Object beanArray[] = dop.readArray(peBean);
	        if (beanArray.length > 0) {
				CIM_PhysicalElement myBean = (CIM_PhysicalElement) beanArray[0];
				myBean.setSerialNumber(value);
		        Long ret = dop.update(myBean);
		        if (ret < 0) {
					dbg.error("CimChassisHandler.updateHaloPE: update failed");
		        }
			}
        }
        catch (Exception e) {
			dbg.error("CimChassisHandler.updateHaloPE: update failed: " + e);
        }

		CIM_Chassis myBean = new CIM_Chassis();

		myBean.setNodeID(nodeId);
		myBean.setSnapshotID(snapShotId);
		myBean.setCreationClassName("CIM_Chassis");
		myBean.setTag("Enclosure 1");

		// Uses the same DataOperations as the physical element update; the LUID then picks update
		// or insert, and this method returns only this write's result.
		myBean = (CIM_Chassis) checkDataBean(myBean,dop);
		myBean.setChassisTypes(new Short((short) 23));
		myBean.setTypeDescriptions("Rack Mount Chassis");

                boolean updateFlag = ( (myBean.getChassis_LUID() != null) );
                return writeDataBean(myBean, dop, updateFlag, CIM_CLASS_LUID_NAME);
	}

}
