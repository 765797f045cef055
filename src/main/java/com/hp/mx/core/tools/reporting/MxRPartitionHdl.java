/*
 * Rewrites the stored HP_NParPartition records of one device and snapshot. It follows a load, map
 * and write path: ConvertData loads the inherited handler state, then getSetCimData fetches the
 * matching records through getDataBeanList. Each record that has an NParPartition_LUID is passed
 * to ObjectMapping and then written back with writeDataBean. ObjectMapping translates
 * Dc_HasInterleaveMem through MxREnumMapper using the mapping's table. It also blanks any target
 * whose source value is null. Each step is logged at level 1.
 */
package com.hp.mx.core.tools.reporting;

import com.hp.mx.core.persistence.dataaccess.DataOperations;
import com.hp.mx.core.persistence.databean.DataBean;
import com.hp.mx.core.persistence.databean.HP_NParPartition;
import com.hp.mx.utilities.DebugOutput;
import com.hp.mx.utilities.DebugSubsystem;

import java.util.Iterator;
import java.util.List;

/**
 * MxRPartitionHdl
 *
 * Description: Converts the partition data of a device into its
 * HP_NParPartition records.
 *
 */

public class MxRPartitionHdl extends MxRGenericHdl {
	public static DebugSubsystem Reports;
	public static final String CIM_CLASS_NAME = "HP_NParPartition";
	public static final String CIM_CLASS_LUID_NAME = "NParPartition_LUID";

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
		// Level 1 logs trace every entry and step, so they appear at the lowest debug threshold.
		DebugOutput.log(Reports, 1,
				"MxRPartitionHdl/convertdata(5 parameters)");
		initialize(fromClass, toClass, fromAttrib, toAttrib, valMapper);
		bRet = getSetCimData();
		return bRet;
	}

	@Override
	public boolean ConvertData(MxRGroup grpObj) {
		boolean bRet = false;
		DebugOutput.log(Reports, 1,
				"MxRPartitionHdl/convertdata(group)");
		initialize(grpObj);
		bRet = getSetCimData();
		return bRet;
	}

	/*
	 * called to Map Partition data from discovered object table in database to
	 * corresponding CIM object in memory and push to database
	 */
	public boolean getSetCimData() {
		boolean bRet = false;
		DebugOutput.log(Reports, 1,
				"MxRPartitionHdl:getSetCimData devicekey=" + deviceKey);
		try {
			/*
			 * Template bean selecting the device's records of this snapshot
			 */
			HP_NParPartition myBean = new HP_NParPartition();
			// Unlike the other handlers, no creation class name is set on this template; only the
			// node and snapshot are given.
			myBean.setNodeID(new Long(deviceKey));
			myBean.setSnapshotID(new Long(snapshotID));
			DebugOutput.log(Reports, 1,
					"MxRPartitionHdl:getSetCimData after setup myBean");
			DataOperations dop = new DataOperations();
			Object[] myList = getDataBeanList(myBean, dop);
			if (myList != null) {
				DebugOutput
						.log(Reports,
								1,
								"MxRPartitionHdl:getSetCimData getdatabeanlist size = "
										+ myList.length);
			}
			if (myList != null) {
				int count = myList.length;
				// bRet holds the result of the last write only; records without a LUID are
				// skipped.
				for (int i = 0; i < count; i++) {
					HP_NParPartition tmpBean = (HP_NParPartition) myList[i];
					if (tmpBean.getNParPartition_LUID() != null) {
						try {
							DebugOutput.log(Reports, 1,
									"MxRPartitionHdl:getSetCimData found LUID");
							boolean bMapOk = ObjectMapping(tmpBean);
							DebugOutput
									.log(Reports, 1,
											"MxRPartitionHdl:getSetCimData after objectmap ="
													+ bMapOk);
							if (bMapOk) {
								bRet = writeDataBean(
										tmpBean,
										dop,
										(tmpBean.getNParPartition_LUID() != null),
										CIM_CLASS_LUID_NAME);
								DebugOutput
										.log(Reports, 1,
												"MxRPartitionHdl:getSetCimData after writedatabean ="
														+ bRet);
							}
						} catch (Exception e) {
							DebugOutput
									.log(Reports, 1,
											"MxRPartitionHdl:getSetCimData setBeanValue failure: "
													+ e);
						}
					}
				}
			}
		} catch (Exception e) {
			DebugOutput
					.log(Reports, 1,
							"MxRPartitionHdl:getSetCimData setBeanValue failure: "
									+ e);
		}
		return bRet;
	}

	/*
	 * overridden method to map CIM object attributes with stored attributes of
	 * device
	 */
	@Override
	public boolean ObjectMapping(DataBean myBean) {
		// Stays true, so every record with a LUID that reaches this method is written; failures in
		// single attributes are only logged.
		boolean bRet = true;
		/*
		 * Attribute mappings of the group
		 */
		List attribList = groupObj.getAttribList();
		if (attribList.size() > 0) {
			Iterator itr = attribList.iterator();
			while (itr.hasNext()) {
				try {
					MxRAttrib tmpObj = (MxRAttrib) itr.next();
					String fa = tmpObj.getFromAttrib();
					String ta = tmpObj.getToAttrib();
					String da = tmpObj.getDepAttrib();
					String mapTbl = tmpObj.getMapTbl();
					DebugOutput.log(Reports, 25,
							"MxRPartitionHdl:ObjectMapping fa=" + fa + "; ta="
									+ ta + "; maptbl=" + mapTbl + " for="
									+ device.getDeviceName());
					Object depobj = null;
					String depStr = null;
					Object obj = null;
					if (obj == null) {
						// The value is read from the same record, so the mapping rewrites
						// attributes of that bean in place.
						obj = getBeanValue(myBean, fa);
					}
					String str = "";
					if (obj != null) {
						// Only Dc_HasInterleaveMem is translated; other attributes with non-null
						// values are left unchanged.
						if (fa.equals("Dc_HasInterleaveMem")) {
							String strVal = obj.toString();
							if (strVal != null) {
								// str becomes whatever MxREnumMapper.lookup returns for the
								// mapping's table and the value's string form.
								str = MxREnumMapper.lookup(mapTbl, strVal);
							}
							setBeanValue(myBean, ta, str);
							DebugOutput.log(Reports, 25,
									"MxRPartitionHdl:ObjectMapping fa=" + fa
											+ "; value=" + str + " for="
											+ device.getDeviceName());
						}
					} else {// set to blank
						// This applies to any mapped attribute, not only Dc_HasInterleaveMem: a
						// null source always writes an empty string to the target.
						setBeanValue(myBean, ta, str);
					}
				} catch (Exception e) {
					// Unlike the media access handler, this log includes the exception message.
					DebugOutput.log(Reports, 5,
							"MxRPartitionHdl:ObjectMapping for="
									+ device.getDeviceName() + "; Error="
									+ e.getMessage());
				}
			}
		}
		return bRet;
	}
}
