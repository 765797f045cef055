/*
 * Maps a polled chassis-type value to a CIM ChassisTypes code and its description and writes both
 * onto a CIM_Chassis bean. The handler info holds a tag prefix and, after a semicolon, the name of
 * the DCEnumMapper table to translate through. The bean is identified by node, snapshot and tag,
 * passed through checkDataBean, and written as an update when it then has a Chassis_LUID.
 */
package com.hp.mx.core.tools.datacollection.handlers;

import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.persistence.dataaccess.DataOperations;
import com.hp.mx.core.persistence.databean.CIM_Chassis;
import com.hp.mx.core.taskmanager.MxRunnableTask;
import com.hp.mx.core.tools.datacollection.DCEnumMapper;
import com.hp.mx.core.tools.datacollection.DCPolledItems;
import com.hp.mx.core.tools.datacollection.PolledDataResponse;

import java.util.List;

/**
 * The CimHandlerInfo passed from MBS file should be formatted like so:
 * <Chassis tag prefix>;<mapping table name>
 */

public class CimChassisTypesHandler extends GenericEnumHandler
{

	public static final String CIM_CLASS_NAME = "CIM_Chassis";
	public static final String CIM_CLASS_LUID_NAME = "Chassis_LUID";

	public boolean writeCimData(MxNode device, Long nodeId, Long snapShotId,
			PolledDataResponse parsedResponse, DCPolledItems dcObject,
			List optStorage, MxRunnableTask myTask, List myKeys)
	{
		dbg.finer("DC: CimChassisTypesHandler.writeCimData begin");

		boolean retVal = true;
		String tagPrefix = dcObject.getCimHandlerInfo();
		if( tagPrefix == null || tagPrefix.length() == 0) {
			return retVal;
		}
		
		// E.g. "Enclosure;ChassisMap" gives prefix Enclosure and table ChassisMap; without a
		// semicolon the table name stays empty.
		int separatorIndex = tagPrefix.indexOf(";");
		String tableName = "";

		if(separatorIndex > -1) {
			tableName = tagPrefix.substring(separatorIndex + 1);
			tagPrefix = tagPrefix.substring(0, separatorIndex);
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

		DataOperations dop = new DataOperations();
		myBean = (CIM_Chassis) checkDataBean(myBean,dop);

		String cimType =
			DCEnumMapper.lookup(
				tableName,
				parsedResponse.getParsedResponseString(),
				"2");

		Short chassisType;
		// A looked-up value that isn't a valid short number falls back to code 2, and cimType is
		// reset to "2" so the description lookup below uses the same code.
		try {
			chassisType = new Short(cimType);
		} catch (NumberFormatException nfe) {	
			chassisType = new Short((short) 2);
			cimType = "2";
		}

		// The description is looked up in the CIM_Chassis.ChassisTypes table keyed by the numeric
		// code string.
		String cimDescription = DCEnumMapper.lookup(CIM_CLASS_NAME + ".ChassisTypes", cimType,
		         													"Unknown");
		
		myBean.setTypeDescriptions(cimDescription);
		
		myBean.setChassisTypes(chassisType);
		
		retVal = writeDataBean(myBean, dop, (myBean.getChassis_LUID() != null), CIM_CLASS_LUID_NAME);
				
		return retVal;
	}
}
