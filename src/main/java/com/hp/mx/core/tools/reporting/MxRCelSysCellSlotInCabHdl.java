/*
 * Lists the HP_NParCell beans for the current device and snapshot and writes SlotID modulo 8 into
 * each bean's target attribute. getSetCimData maps each bean with a LUID through the overridden
 * ObjectMapping and writes only those whose mapping succeeds. The mapping reads the attribute list
 * of the group that ConvertData installs through initialize, so that call must come first.
 */
package com.hp.mx.core.tools.reporting;

import com.hp.mx.core.persistence.dataaccess.DataOperations;
import com.hp.mx.core.persistence.databean.DataBean;
import com.hp.mx.core.persistence.databean.HP_NParCell;
import com.hp.mx.utilities.DebugOutput;
import com.hp.mx.utilities.DebugSubsystem;

import java.util.Iterator;
import java.util.List;

public class MxRCelSysCellSlotInCabHdl extends MxRGenericHdl{
	public static DebugSubsystem Reports = DebugOutput.getDebugSubsystem("ReportHandle");
	public static final String CIM_CLASS_NAME = "HP_NParCell";
	public static final String CIM_CLASS_LUID_NAME = "NParCell_LUID";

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
	 * The result is the last writeDataBean outcome, and false when no bean is written. Exceptions
	 * on one bean are logged and skipped.
	 */
	public boolean getSetCimData() {
		boolean bRet = false;
		DebugOutput.log(Reports, 1, "MxRCelSysCellSlotInCabHdll: getSetCimData starts device = " + deviceKey + "\n");
		try {

			HP_NParCell myBean = new HP_NParCell();
			myBean.setNodeID(new Long(deviceKey));
			myBean.setSnapshotID(new Long(snapshotID));
			DataOperations dop = new DataOperations();
			Object[] myList = getDataBeanList(myBean, dop);
			if (myList != null) {
				int count = myList.length;
				DebugOutput.log(Reports, 1, "MxRCelSysCellSlotInCabHdl: getSetCimData -- list size=" + count + "\n");

				for (int i = 0; i < count; i++) {
					HP_NParCell tmpBean = (HP_NParCell)myList[i];
					if (tmpBean.getNParCell_LUID() != null) {
						try {
							boolean bMapOk = ObjectMapping(tmpBean);
							if (bMapOk) {
								bRet = writeDataBean(tmpBean, dop, (tmpBean.getNParCell_LUID()
										!= null), CIM_CLASS_LUID_NAME);
								DebugOutput.log(Reports, 1, "MxRCelSysCellSlotInCabHdll: getSetCimData -- after write the bean");
							}
						} catch (Exception e) {
							DebugOutput.log(Reports, 1, "MxRCelSysCellSlotInCabHdll:getSetCimData setBeanValue failure: " + e);
						}
					}
				}
			}
		} catch (Exception e) {
			DebugOutput.log(Reports, 1, "MxRCelSysCellSlotInCabHdl:getSetCimDatasetBeanValue failure: " + e);
		}
		DebugOutput.log(Reports, 1, "MxRCelSysCellSlotInCabHdll: getSetCimData -- out");
		return bRet;

	}

	/**
	 * Returns true unless some attribute throws, such as a non-numeric SlotID. An empty attribute
	 * list returns true with no change.
	 */
	@Override
	public boolean ObjectMapping(DataBean myBean) {
		boolean bRet = true;
		//object mapping
		DebugOutput.log(Reports, 1, "MxRCelSysCellSlotInCabHdl: ObjectMapping starts");
		List myattribList = groupObj.getAttribList();
		if (myattribList.size() > 0) {

			Iterator itr = myattribList.iterator();
			while (itr.hasNext()) {
				MxRAttrib attribObj;
				try {

					attribObj = (MxRAttrib)(itr.next());
					String fa = attribObj.getFromAttrib();
					String ta = attribObj.getToAttrib();
					String da = attribObj.getDepAttrib();
					Object depval = null;
					String mydepStr = null;
					Object obj = null;
					String mymap = attribObj.getDepMap();
					String str = "";
					// Attributes other than SlotID are left as they are. A SlotID with no value
					// sets the target to an empty string instead.
					if (fa.equals("SlotID")) {
						obj = getBeanValue(myBean, fa);
						if (obj != null) {
							DebugOutput.log(Reports, 25, "Got Object ="+ obj.toString() +"\n");
							int bbb = 0;
							bbb = Integer.parseInt(obj.toString());
							// Remainder by 8: SlotID 13 gives 13 % 8 = 5 and SlotID 8 gives 0, so
							// results run 0 to 7 for non-negative slots. Java keeps the sign for
							// negatives, so -3 gives -3.
							int newId = bbb % 8;
							str = String.valueOf(newId);
							setBeanValue(myBean, ta, str);
							DebugOutput.log(Reports, 25, "MxRCelSysCellSlotInCabHdl:ObjectMapping fa=" + fa + "; value=" + str + " for=" + device.getDeviceName());
							DebugOutput.log(Reports, 25, "MxRCelSysCellSlotInCabHdl: setBean ta=" + ta + " bbb=" + bbb + "  str="+ str);
						} else {
							setBeanValue(myBean, ta, str);
						}

					}


				} catch (Exception e) {
					// The failure is logged and the loop goes on with the next attribute, but the
					// false result stops this bean from being written.
					DebugOutput.log(Reports, 5, "MxRCelSysCellSlotInCabHdl:ObjectMapping Error for="+ device.getDeviceName() +"; Error="+e.getMessage());
					bRet = false;
				}
			}
		}
		return bRet;
	}
}
