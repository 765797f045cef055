/*
 * Builds or updates the single CIM_ComputerSystem record of one device and snapshot.
 * ConvertData(MxRGroup) loads the inherited handler state from the group. setCimData then fetches
 * the record through checkDataBean and fills it from integer codes that getIntData queries once
 * per group attribute. It writes the bean back with writeDataBean. OverallStatus codes are turned
 * into text through DeviceStatusType and ProductType codes through NodeTypeMapper; any other
 * attribute is only logged. The five-argument ConvertData converts nothing and returns false.
 */
package com.hp.mx.core.tools.reporting;

import com.hp.mx.core.nodemanager.DeviceStatusType;
import com.hp.mx.core.nodemanager.NodeTypeMapper;
import com.hp.mx.core.persistence.dataaccess.DataOperations;
import com.hp.mx.core.persistence.databean.CIM_ComputerSystem;
import com.hp.mx.core.persistence.databean.DataBean;
import com.hp.mx.database.DatabaseManager;
import com.hp.mx.utilities.DebugOutput;
import com.hp.mx.utilities.DebugSubsystem;
import com.hp.mx.utilities.simenum.MxEnum;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Iterator;
import java.util.List;

/**
 * MxRInventoryHdl
 *
 * Description: Converts the inventory data of a device into its
 * CIM_ComputerSystem record.
 *
 */

public class MxRInventoryHdl extends MxRGenericHdl {
	/**
	 * Debug channel shared by every log call in this handler: level 1 for failures, level 5 for
	 * attributes that are skipped.
	 */
	public static DebugSubsystem Reports = DebugOutput
			.getDebugSubsystem("Reports");
	public static final String CIM_CLASS_NAME = "CIM_ComputerSystem";
	/**
	 * Passed to writeDataBean together with a flag telling whether the bean already carries a
	 * ComputerSystem_LUID.
	 */
	public static final String CIM_CLASS_LUID_NAME = "ComputerSystem_LUID";

	/*
	 * Generic conversion entry point for a single attribute mapping; not
	 * supported by this handler.
	 */
	@Override
	public boolean ConvertData(String fromClass, String toClass,
			String fromAttrib, String toAttrib, String valueMapper) {
		boolean bRet = false;
		/*
		 * Only ConvertData(MxRGroup grpObj) performs the conversion.
		 */
		return bRet;
	}

	@Override
	public boolean ConvertData(MxRGroup grpObj) {
		boolean bRet = false;
		// initialize must run first, because setCimData and its helpers read the inherited
		// deviceKey, snapshotID, device and groupObj.
		initialize(grpObj);
		bRet = setCimData();
		return bRet;
	}

	/*
	 * called to Map Inventory data from discovered object table in database to
	 * the CIM object and write it back
	 */
	public boolean setCimData() {
		boolean bRet = false;
		/*
		 * Bean identifying the device's computer system in this snapshot
		 */
		CIM_ComputerSystem myBean = new CIM_ComputerSystem();
		// The inherited deviceKey and snapshotID are boxed as Long to key the record that
		// checkDataBean looks for.
		myBean.setNodeID(new Long(deviceKey));
		myBean.setSnapshotID(new Long(snapshotID));
		myBean.setCreationClassName("CIM_ComputerSystem");
		myBean.setCreationClassName("CIM_ComputerSystem");
		DataOperations dop = new DataOperations();
		// The template is replaced by what checkDataBean returns; the code below treats a null
		// ComputerSystem_LUID as a record that has no key yet.
		myBean = (CIM_ComputerSystem) checkDataBean(myBean, dop);
		/*
		 * A new record is named after the device's standard name
		 */
		if (myBean.getComputerSystem_LUID() == null) {
			myBean.setName(device.getDeviceNameStandard());
		}
		try {
			getAllAttribData(myBean);
			// Any exception from mapping or writing is logged here, and the method then returns
			// false.
			bRet = writeDataBean(myBean, dop,
					(myBean.getComputerSystem_LUID() != null),
					CIM_CLASS_LUID_NAME);
		} catch (Exception e) {
			DebugOutput.log(Reports, 1,
					"MxRInventoryHdlsetBeanValue failure: " + e);
		}
		return bRet;
	}

	/*
	 * called to Map Inventory data from discovered object table in database to
	 * CIM objects in memory
	 */
	public void getAllAttribData(DataBean tmpBean) {
		/*
		 * Attribute mappings of the group
		 */
		List attribList = groupObj.getAttribList();
		// With an empty list nothing is mapped, but the bean is still written by setCimData.
		if (attribList.size() > 0) {
			Iterator itr = attribList.iterator();
			while (itr.hasNext()) {
				// The try sits inside the loop, so one failing attribute is logged and the others
				// are still mapped.
				try {
					MxRAttrib tmpObj = (MxRAttrib) itr.next();
					String fa = tmpObj.getFromAttrib();
					// getIntData returns -100 when there is no row or the query fails, so the
					// check below skips that attribute; for example, a failed query leaves its
					// target unset.
					int value = getIntData(tmpObj.getFromClass(), fa);
					DeviceStatusType devStatus = null;
					if (value >= 0) {
						// The match ignores case, so a mapping named "overallstatus" also takes
						// this branch.
						if (fa.equalsIgnoreCase("OverallStatus")) {
							devStatus = DeviceStatusType
									.getStatusTypeByVal(value);
							String str = devStatus.toString();
							if (str != null) {
								setBeanValue(tmpBean, tmpObj.getToAttrib(), str);
							}
						} else if (fa.equalsIgnoreCase("ProductType")) {
							// The integer is used as an ordinal into the default node type mapper,
							// and the enum's text is stored.
							MxEnum curEnum = NodeTypeMapper.getDefaultMapper()
									.getByOrdinal(value);
							String str = curEnum.toString();
							if (str != null) {
								setBeanValue(tmpBean, tmpObj.getToAttrib(), str);
							}
						} else {
							// Attributes other than these two are never written to the bean; they
							// are only logged.
							DebugOutput.log(Reports, 5,
									"MxRInventoryHdl:getAllAttribData Attrib:"
											+ fa + " not available: ");
						}
					}
				} catch (Exception e) {
					DebugOutput.log(Reports, 1,
							"MxRInventoryHdl:getAllAttribData failure: " + e);
				}
			}
		}
	}

	/**
	 * Returns the first column of the first row from the query that selectStmt builds for this
	 * class, attribute and device. It returns -100 if the query gives no row or fails.
	 */
	public int getIntData(String fromClass, String attribName) {
		// -100 is the sentinel for "no value", which getAllAttribData filters out with its value
		// >= 0 check.
		int nRet = -100;
		Statement st = null;
		ResultSet rs = null;
		Connection conn = null;

		try {
			// The connection comes from the default database under a caller tag and is handed back
			// in the finally block, not closed.
			conn = DatabaseManager.getDefaultDatabase().getConnection(
					"MxRInventoryHdl.ConvertData()");
			st = conn.createStatement();
			String stmt = selectStmt(fromClass, attribName, deviceKey);
			rs = st.executeQuery(stmt);
			if (rs.next()) {
				nRet = rs.getInt(1);
			}
			// The result set and statement are closed and nulled on success, so the finally block
			// closes them only when an exception skipped these lines.
			rs.close();
			rs = null;
			st.close();
			st = null;
		} catch (Exception ex) {
			// Query errors are logged, with a stack trace, only when debugging is enabled;
			// otherwise the method returns -100 without any log.
			if (DebugOutput.debugEnabled) {
				DebugOutput
						.log(Reports, 1,
								"MxRInventoryHdl:getIntData DatabaseError reading device information for device "
										+ ex);
				ex.printStackTrace();
			}
		} finally {
			try {
				if (rs != null) {
					rs.close();
				}
				if (st != null) {
					st.close();
				}
				if (conn != null) {
					// The connection goes back to the DatabaseManager that lent it.
					DatabaseManager.getDefaultDatabase().releaseConnection(conn);
				}
			} catch (SQLException sqle) {
				DebugOutput.log(Reports, 1,
						"MxRInventoryHdl:getIntData failure: " + sqle);
			}
		}
		return nRet;
	}

}
