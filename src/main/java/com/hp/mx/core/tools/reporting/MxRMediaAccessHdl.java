/*
 * Rewrites the stored CIM_MediaAccessDevice records of one device and snapshot. Both ConvertData
 * overloads load the inherited handler state and call getSetCimData. That method loads the
 * matching records through getDataBeanList, runs ObjectMapping on each record that has a LUID, and
 * writes each mapped record back with writeDataBean. ObjectMapping reads values from the record
 * itself. It copies OtherIdentifyingInfo only when the value parses as an integer, and it fills
 * Dc_Type from its own value or else from the dependent attribute. The boolean result reflects
 * only the last write.
 */
package com.hp.mx.core.tools.reporting;

import com.hp.mx.core.persistence.dataaccess.DataOperations;
import com.hp.mx.core.persistence.databean.CIM_MediaAccessDevice;
import com.hp.mx.core.persistence.databean.DataBean;
import com.hp.mx.utilities.DebugOutput;
import com.hp.mx.utilities.DebugSubsystem;

import java.util.Iterator;
import java.util.List;

/**
 * MxRMediaAccessHdl
 *
 * Description: Converts the media access device data of a device into its
 * CIM_MediaAccessDevice records.
 *
 */

public class MxRMediaAccessHdl extends MxRGenericHdl {
	public static DebugSubsystem Reports;
	public static final String CIM_CLASS_NAME = "CIM_MediaAccessDevice";
	public static final String CIM_CLASS_LUID_NAME = "MediaAccessDevice_LUID";

	/**
	 * ObjectMapping compares source attribute names with these constants using equals, so the case
	 * must match exactly.
	 */
	public static final String OTHERIDENTIFINGINFO = "OtherIdentifyingInfo";
	public static final String NAME = "Name";
	public static final String RTYPE = "R_Type";
	public static final String DCTYPE = "Dc_Type";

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
		// The five-argument form sets up the handler from the single mapping, then follows the
		// same load, map and write path as the group form.
		initialize(fromClass, toClass, fromAttrib, toAttrib, valMapper);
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
	 * called to Map Media Access Device data from discovered object table in
	 * database to CIM objects in memory and push to database
	 */
	public boolean getSetCimData() {
		boolean bRet = false;
		try {
			/*
			 * Template bean selecting the device's records of this snapshot
			 */
			CIM_MediaAccessDevice myBean = new CIM_MediaAccessDevice();
			// The node, snapshot and creation class name on this template select which records
			// getDataBeanList returns.
			myBean.setNodeID(new Long(deviceKey));
			myBean.setSnapshotID(new Long(snapshotID));
			myBean.setCreationClassName(CIM_CLASS_NAME);
			DataOperations dop = new DataOperations();
			// A null list means nothing is written and the method returns false.
			Object[] myList = getDataBeanList(myBean, dop);
			if (myList != null) {
				int count = myList.length;
				// bRet is overwritten on each write. For example, if the first of two records
				// writes with true and the second with false, the method returns false.
				for (int i = 0; i < count; i++) {
					CIM_MediaAccessDevice tmpBean = (CIM_MediaAccessDevice) myList[i];
					// Records without a LUID are neither mapped nor written.
					if (tmpBean.getMediaAccessDevice_LUID() != null) {
						// The per-record try lets a failure on one record be logged without
						// stopping the rest.
						try {
							boolean bMapOk = ObjectMapping(tmpBean);
							if (bMapOk) {
								bRet = writeDataBean(
										tmpBean,
										dop,
										(tmpBean.getMediaAccessDevice_LUID() != null),
										CIM_CLASS_LUID_NAME);
							}
						} catch (Exception e) {
							DebugOutput
									.log(Reports, 1,
											"MxRMediaAccessHdl:getSetCimData setBeanValue failure: "
													+ e);
						}
					}
				}
			}
		} catch (Exception e) {
			DebugOutput
					.log(Reports, 1,
							"MxRMediaAccessHdl:getSetCimDatasetBeanValue failure: "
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
		// Stays true; errors in single attributes are logged and skipped, so getSetCimData writes
		// every record that reaches this method.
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
					// The dependent attribute is read only when a non-empty name is configured; it
					// is used only by the Dc_Type branch.
					String da = tmpObj.getDepAttrib();
					String mapTbl = tmpObj.getMapTbl();
					DebugOutput.log(Reports, 25,
							"MxRGenericHdl:ObjectMapping fa=" + fa + "; ta="
									+ ta + "; maptbl=" + mapTbl + " for="
									+ device.getDeviceName());
					Object depobj = null;
					String depStr = null;
					Object obj = null;
					tmpObj.getDepMap();
					if ((da != null) && (da.length() > 0)) {
						depobj = getBeanValue(myBean, da);
					}
					if (obj == null) {
						// The source value is read from the same record, so each mapping copies
						// between attributes of one bean.
						obj = getBeanValue(myBean, fa);
					}
					String str = "";
					// Only OtherIdentifyingInfo and Dc_Type are handled; every other mapping
					// leaves the bean unchanged.
					if (fa.equals(OTHERIDENTIFINGINFO)) {
						if (obj != null) {
							String strVal = (String) obj;
							if (strVal != null) {
								try {
									// only numeric values are kept
									Integer.parseInt(strVal);
									// For example, "12" is kept, while "A12", or "9999999999",
									// which overflows int, leaves str empty and clears the target.
									str = strVal;
								} catch (Exception e) {
									DebugOutput
											.log(Reports,
													15,
													"MxRMediaAccessHdl:ObjectMapping not a integer fa="
															+ fa + "; ta=" + ta
															+ "; strVal="
															+ strVal + "; for="
															+ device.getDeviceName());
								}
							}
							// This runs only when the source value is non-null; a null source
							// leaves the target untouched.
							setBeanValue(myBean, ta, str);
							DebugOutput
									.log(Reports, 25,
											"MxRMediaAccessHdl:ObjectMapping fa="
													+ fa + "; ta=" + ta
													+ "; str=" + str + "; for="
													+ device.getDeviceName());
						}
					} else if (fa.equals(DCTYPE)) {

						String strFa = null;
						String strDa = null;
						if (obj != null) {
							strFa = (String) obj;
						}
						if (depobj != null) {
							strDa = (String) depobj;
						}
						if ((strFa != null) && (strFa.length() > 0)) {// preferred
																		// over
																		// the
																		// dependent
																		// value
							str = strFa;
						} else if ((strDa != null) && (strDa.length() > 0)) {
							// If both the source and the dependent value are null or empty, an
							// empty string is written to the target.
							str = strDa;
						}
						setBeanValue(myBean, ta, str);
						DebugOutput.log(Reports, 25,
								"MxRMediaAccessHdl:ObjectMapping fa=" + fa
										+ "; ta=" + ta + "; str=" + str
										+ "; for=" + device.getDeviceName());
					}
				} catch (Exception e) {
					// The log carries only the device name, not the exception.
					DebugOutput.log(Reports, 5,
							"MxRMediaAccessHdl:ObjectMapping Error for="
									+ device.getDeviceName());
				}
			}
		}
		return bRet;
	}
}
