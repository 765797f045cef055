package com.hp.mx.core.tools.reporting;

import com.hp.mx.core.persistence.dataaccess.DataOperations;
import com.hp.mx.core.persistence.databean.CIM_PowerSupply;
import com.hp.mx.utilities.DebugOutput;
import com.hp.mx.utilities.DebugSubsystem;

/**
 * MxRPSHdl
 *
 * Description: Converts the power supply data of a device into its
 * CIM_PowerSupply records.
 *
 */

public class MxRPSHdl extends MxRGenericHdl {
	public static DebugSubsystem Reports;
	public static final String CIM_CLASS_NAME = "CIM_PowerSupply";
	/**
	 * LUID column name passed to writeDataBean.
	 */
	public static final String CIM_CLASS_LUID_NAME = "powerSupply_LUID";

	static {
		Reports = DebugOutput.getDebugSubsystem("Reports");
	}

	/*
	 * Generic conversion entry point for a single attribute mapping.
	 */
	@Override
	public boolean ConvertData(String fromClass, String toClass,
			String fromAttrib, String toAttrib, String valMapper) {
		boolean bRet = false;
		initialize(fromClass, toClass, fromAttrib, toAttrib, valMapper);
		// Both entry points share the same load, map and write path.
		bRet = getSetCimData();
		return bRet;
	}

	@Override
	public boolean ConvertData(MxRGroup grpObj) {
		boolean bRet = false;
		initialize(grpObj);
		bRet = getSetCimData();
		return bRet;
	}

	/*
	 * called to Map Power Supply data from discovered object table in database
	 * to CIM objects in memory and push to database
	 */
	public boolean getSetCimData() {
		boolean bRet = false;
		try {
			/*
			 * Template bean selecting the device's records of this snapshot
			 */
			CIM_PowerSupply myBean = new CIM_PowerSupply();
			myBean.setNodeID(new Long(deviceKey));
			myBean.setSnapshotID(new Long(snapshotID));
			myBean.setCreationClassName(CIM_CLASS_NAME);
			DataOperations dop = new DataOperations();
			Object[] myList = getDataBeanList(myBean, dop);
			if (myList != null) {
				int count = myList.length;
				for (int i = 0; i < count; i++) {
					CIM_PowerSupply tmpBean = (CIM_PowerSupply) myList[i];
					// Records without a LUID are skipped, so only existing rows are updated.
					if (tmpBean.getPowerSupply_LUID() != null) {
						try {
							boolean bMapOk = ObjectMapping(tmpBean);
							if (bMapOk) {
								// Each successful write overwrites the result; the last record
								// decides the return value.
								bRet = writeDataBean(tmpBean, dop,
										(tmpBean.getPowerSupply_LUID() != null),
										CIM_CLASS_LUID_NAME);
							}
						} catch (Exception e) {
							DebugOutput.log(Reports, 1,
									"MxRPSHdl:getSetCimData setBeanValue failure: "
											+ e);
						}
					}
				}
			}
		} catch (Exception e) {
			DebugOutput
					.log(Reports, 1,
							"MxRPSHdl:getSetCimDatasetBeanValue failure: " + e);
		}
		return bRet;
	}
}
