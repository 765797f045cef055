/*
 * Lists the HP_NParPartition beans for the current device and snapshot, fills the target of each
 * Dc_CoreCellCabinet attribute, and writes the updated beans back. getSetCimData maps each bean
 * with a LUID through the overridden ObjectMapping and writes only those whose mapping succeeds.
 * The mapping copies an existing Dc_CoreCellCabinet value or derives one from the attribute's
 * dependent attribute. It reads the attribute list of the group that ConvertData installs through
 * initialize.
 */
package com.hp.mx.core.tools.reporting;

import com.hp.mx.core.persistence.dataaccess.DataOperations;
import com.hp.mx.core.persistence.databean.DataBean;
import com.hp.mx.core.persistence.databean.HP_NParPartition;
import com.hp.mx.utilities.DebugOutput;
import com.hp.mx.utilities.DebugSubsystem;

import java.util.Iterator;
import java.util.List;

public class MxRCelSysPartitionHdl extends MxRGenericHdl{
	public static DebugSubsystem Reports = DebugOutput.getDebugSubsystem("ReportHandle");
	public static final String CIM_CLASS_NAME = "HP_NParPartition";
	public static final String CIM_CLASS_LUID_NAME = "NParPartition_LUID";

	@Override
	public boolean ConvertData(String fc, String tc,
							   String fa, String ta,
							   String map) {
		boolean bRet = false;
		// reset all the parms here
		initialize(fc, tc, fa, ta, map);
		bRet = getSetCimData();
		return bRet;
	}

	@Override
	public boolean ConvertData(MxRGroup group) {
		boolean bRet = false;
		// reset all the parms here
		initialize(group);
		bRet = getSetCimData();
		return bRet;
	}
	/**
	 * Returns the last writeDataBean result, and false when no bean is written. A failure on one
	 * bean is logged and the loop continues.
	 */
	public boolean getSetCimData() {
		boolean bRet = false;
		DebugOutput.log(Reports, 25, "MxRCelSysPartitionHdll: getSetCimData starts device = " + deviceKey + "\n");
		try {

			HP_NParPartition myBean = new HP_NParPartition();
			myBean.setNodeID(new Long(deviceKey));
			myBean.setSnapshotID(new Long(snapshotID));

			DataOperations dop = new DataOperations();
			Object[] myList = getDataBeanList(myBean, dop);

			if (myList != null) {

				int count = myList.length;
				DebugOutput.log(Reports, 25, "MxRCelSysPartitionHdl: getSetCimData -- list size=" + count + "\n");

				for (int i = 0; i < count; i++) {
					HP_NParPartition tmpBean = (HP_NParPartition)myList[i];
					if (tmpBean.getNParPartition_LUID() != null) {
						try {
							boolean bMapOk = ObjectMapping(tmpBean);
							if (bMapOk) {
								bRet = writeDataBean(tmpBean, dop, (tmpBean.getNParPartition_LUID()
										!= null), CIM_CLASS_LUID_NAME);
								DebugOutput.log(Reports, 25, "MxRCelSysPartitionHdll: getSetCimData -- after write the bean");
							}
						} catch (Exception e) {
							DebugOutput.log(Reports, 25, "MxRCelSysPartitionHdll:getSetCimData setBeanValue failure: " + e);
						}
					}
				}
			}
		} catch (Exception e) {
			DebugOutput.log(Reports, 25, "MxRCelSysPartitionHdl:getSetCimDatasetBeanValue failure: " + e);
		}
		DebugOutput.log(Reports, 25, "MxRCelSysPartitionHdll: getSetCimData -- out");
		return bRet;

	}//end getSetCimData

	/**
	 * Returns false if any attribute throws, for instance a dependent value that is not an
	 * integer, which keeps the bean from being written. Attributes other than Dc_CoreCellCabinet
	 * are left unchanged.
	 */
	@Override
	public boolean ObjectMapping(DataBean myBean) {
		boolean bRet = true;
		//object mapping
		DebugOutput.log(Reports, 30, "MxRCelSysPartitionHdl: ObjectMapping starts" );
		List myattribList = groupObj.getAttribList();
		if (myattribList.size() > 0) {

			DebugOutput.log(Reports, 30, "List size="+ myattribList.size() + "\n");

			Iterator itr = myattribList.iterator();
			while (itr.hasNext()) {
				MxRAttrib attribObj;
				try {

					attribObj = (MxRAttrib)(itr.next());
					String fa = attribObj.getFromAttrib();
					String ta = attribObj.getToAttrib();
					String da = attribObj.getDepAttrib();
					Object obj = null;

					if (fa.equals("Dc_CoreCellCabinet")) {
						DebugOutput.log(Reports, 30, " fa is  Dc_CoreCellCabinet");
						obj = getBeanValue(myBean, fa);
						DebugOutput.log(Reports, 30," got object of dc_CoreCellCabinet");
						String str = "";
						if (obj != null) {
							DebugOutput.log(Reports, 25, "Got Object ="+ obj.toString() +"\n");
							String strVal = obj.toString();
							// A value already present on the bean is copied to the target
							// attribute in its string form, with no arithmetic.
							setBeanValue(myBean, ta, strVal);
							DebugOutput.log(Reports, 25, "MxRCelSysPartitionHdl:ObjectMapping fa=" + fa + "; value=" + str + " for=" + device.getDeviceName());
							DebugOutput.log(Reports, 25, "MxRCelSysPartitionHdl: setBean ta=" + ta + "  str="+ str);
						} else {
							// derive the cabinet from the dependent attribute
							int aaa =0;
							int bbb = 0;
							Object depobj = null;
							String mydepMap= attribObj.getDepMap();
							// Derivation needs a non-empty dependent attribute name, a non-empty
							// dependency map and a non-null dependent value. The map's content is
							// only checked for emptiness, and if any of these is missing the
							// target is set to an empty string.
							if (da !=null && da.length() > 0) {
								if (mydepMap !=null && mydepMap.length() > 0) {
									depobj = getBeanValue(myBean, da);
									if (depobj != null) {
										DebugOutput.log(Reports, 25, "MxRCelSysPartitionHdl:ObjectMapping da=" + da + "; depval="+ depobj.toString() + "; depmap="+ mydepMap + " for="+ device.getDeviceName());
										// Both parses read the same string and throw
										// NumberFormatException on non-numeric text, which the
										// catch below turns into a false result.
										aaa = Integer.valueOf(depobj.toString()).intValue();
										bbb = Integer.parseInt(depobj.toString());
										// Integer division plus one: a dependent value of 13 gives
										// 13 / 8 + 1 = 2, and 0 to 7 give 1, so results start at 1
										// for non-negative values.
										int newId = aaa / 8  + 1;
										str = String.valueOf(newId);
										DebugOutput.log(Reports, 25, " depobj value="+ depobj.toString() +" aaa="+aaa+"bbb="+bbb+ " newid="+ newId + " str="+ str + "\n");
									}
								}
							}
							setBeanValue(myBean, ta, str);
						}
					}
				} catch (Exception e) {
					DebugOutput.log(Reports, 5, "MxRCelSysPartitionHdl:ObjectMapping Error for="+ device.getDeviceName() +"; Error="+e.getMessage());
					bRet = false;
				}
			}
		}
		return bRet;
	}

}
