package com.hp.mx.core.tools.reporting;

import com.hp.mx.core.persistence.dataaccess.DataOperations;
import com.hp.mx.core.persistence.databean.CIM_NetworkAdapter;
import com.hp.mx.utilities.DebugOutput;
import com.hp.mx.utilities.DebugSubsystem;

/**
 * MxRNetworkIfcHdl
 *
 * Description: Converts the network interface data of a device into its
 * CIM_NetworkAdapter records.
 *
 */

public class MxRNetworkIfcHdl extends MxRGenericHdl {
	public static DebugSubsystem Reports;
	public static final String CIM_CLASS_NAME = "CIM_NetworkAdapter";
	public static final String CIM_CLASS_LUID_NAME = "NetworkAdapter_LUID";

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
	 * called to Map Network Interface data from discovered object table in
	 * database to CIM objects in memory and push to database
	 */
	public boolean getSetCimData() {
		boolean bRet = false;
		try {
			/*
			 * Template bean selecting the device's records of this snapshot
			 */
			CIM_NetworkAdapter myBean = new CIM_NetworkAdapter();
			myBean.setNodeID(new Long(deviceKey));
			myBean.setSnapshotID(new Long(snapshotID));
			myBean.setCreationClassName(CIM_CLASS_NAME);
			DataOperations dop = new DataOperations();
			Object[] myList = getDataBeanList(myBean, dop);
			if (myList != null) {
				int count = myList.length;
				for (int i = 0; i < count; i++) {
					CIM_NetworkAdapter tmpBean = (CIM_NetworkAdapter) myList[i];
					// Only existing records are rewritten; rows without a LUID are skipped.
					if (tmpBean.getNetworkAdapter_LUID() != null) {
						try {
							boolean bMapOk = ObjectMapping(tmpBean);
							if (bMapOk) {
								// The result reflects the last record written, not all of them.
								bRet = writeDataBean(
										tmpBean,
										dop,
										(tmpBean.getNetworkAdapter_LUID() != null),
										CIM_CLASS_LUID_NAME);
							}
						} catch (Exception e) {
							DebugOutput
									.log(Reports, 1,
											"MxRNetworkIfcHdl:getSetCimData setBeanValue failure: "
													+ e);
						}
					}
				}
			}
		} catch (Exception e) {
			DebugOutput
					.log(Reports, 1,
							"MxRNetworkIfcHdl:getSetCimDatasetBeanValue failure: "
									+ e);
		}
		return bRet;
	}

	/**
	 * mapTbl is used as a regular expression, and outvalue as a replacement string where $ and \
	 * have special meaning. A null input or bad pattern yields "" rather than an exception; for
	 * example ("eth0", "\\d", "X") gives "ethX".
	 */
	public static String replaceString(String in, String mapTbl, String outvalue) {
		String bStr = "";
		try {
			bStr = in.replaceAll(mapTbl, outvalue);
		} catch (Exception e) {
			bStr = "";
		}
		return bStr;
	}
}
