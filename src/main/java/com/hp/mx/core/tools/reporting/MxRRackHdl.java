package com.hp.mx.core.tools.reporting;

import com.hp.mx.core.persistence.dataaccess.DataOperations;
import com.hp.mx.core.persistence.databean.CIM_Chassis;
import com.hp.mx.core.persistence.databean.DataBean;
import com.hp.mx.utilities.DebugOutput;
import com.hp.mx.utilities.DebugSubsystem;

import java.util.Iterator;
import java.util.List;

/**
 * This class handles the mapping of Enclosure data in the CIM common table
 * model of "CIM_Chassis", filling the configured target attribute from the
 * chassis name or model depending on the chassis type or tag.
 */
public class MxRRackHdl extends MxRGenericHdl {
	public static DebugSubsystem Reports = DebugOutput
			.getDebugSubsystem("Reports");

	/*
	 * Specific Data Constants for classes being handled by this Data Handler.
	 * classname.attribute where the attribute is commonly used or factored out
	 * for easier maintenance and information
	 */

	/** Actual class name of teh table in database, specify it here */
	public static final String CIM_CLASS_NAME = "CIM_Chassis";

	/** Class Luid Name to have consistent luid access */
	public static final String CIM_CLASS_LUID_NAME = "chassis_LUID";

	/** Attribute names and values used by the mapping */
	public static final String CHASSISTYPES = "ChassisTypes";

	public static final String MODEL = "Model";

	public static final String TAG = "Tag";

	public static final String ENCLOSURE = "enclosure";

	public static final String NAME = "Name";

	@Override
	public boolean ConvertData(String fc, String tc, String fa, String ta,
			String map) {
		boolean bRet = false;
		initialize(fc, tc, fa, ta, map);
		bRet = getSetCimData();
		return bRet;
	}

	@Override
	public boolean ConvertData(MxRGroup group) {
		boolean bRet = false;
		initialize(group);
		bRet = getSetCimData();
		return bRet;

	}

	/**
	 * Returns the result of the last write attempted, so an earlier failed write is hidden by a
	 * later success, and it is false when no row qualifies or setup throws.
	 */
	public boolean getSetCimData() {
		boolean bRet = false;

		try {

			// Note: all Common data models must have Node id. This is assumed.
			CIM_Chassis myBean = new CIM_Chassis();

			myBean.setNodeID(new Long(deviceKey));
			myBean.setSnapshotID(new Long(snapshotID));

			// Adds the creation class name to the node and snapshot filter, so only rows of this
			// class are fetched.
			myBean.setCreationClassName(CIM_CLASS_NAME);
			// query the database for the specified above parameters
			DataOperations dop = new DataOperations();

			Object[] myList = getDataBeanList(myBean, dop);

			if (myList != null) {
				int count = myList.length;
				for (int i = 0; i < count; i++) {
					CIM_Chassis tmpBean = (CIM_Chassis) myList[i];

					// Rows without a LUID are skipped because the write is keyed on chassis_LUID.
					if (tmpBean.getChassis_LUID() != null) {
						try {
							// Map the attributes from common data model to CIM
							// extended data model
							boolean bMapOk = ObjectMapping(tmpBean);
							if (bMapOk) // use Luid seen for writing
							{
								// Write the current data bean out to the database
								// with updated data
								bRet = writeDataBean(tmpBean, dop, (tmpBean
										.getChassis_LUID() != null),
										CIM_CLASS_LUID_NAME);
							}
						} catch (Exception e) {
							// A failure on one row is logged and the loop moves on to the
							// remaining rows.
							DebugOutput
									.log(
											Reports,
											1,
											"MxRRackHdl:getSetCimData setBeanValue failure: "
													+ e);
						}
					}
				}
			}

		}
		catch (Exception e) {
			DebugOutput
					.log(
							Reports,
							1,
							"MxRRackHdl:getSetCimDatasetBeanValue failure: "
									+ e);
		}
		return bRet;
	}

	/**
	 * This function is responsible for mapping the common data model
	 * attributes(or mibs) into extended CIM data model attribute values. The
	 * mappingTable Provides bulk of the mapping of attributes. For more complex
	 * mappings use this function to write java Code.
	 * 
	 * @param myBean
	 *            DataBean whose attributes need to be mapped
	 */
	@Override
	public boolean ObjectMapping(DataBean myBean) {
		// Always true: per-attribute failures are only logged, so the caller writes every row that
		// has a LUID.
		boolean bRet = true;

		boolean bFirst = true;
		List attribList = groupObj.getAttribList();

		// With an empty attribute list nothing is changed and the bean is written back as read.
		if (attribList.size() > 0) {
			Iterator itr = attribList.iterator();

			while (itr.hasNext()) {
				try {
					MxRAttrib attribObj = (MxRAttrib) itr.next();

					String fa = attribObj.getFromAttrib();
					String ta = attribObj.getToAttrib();
					String da = attribObj.getDepAttrib();
					String mapTbl = attribObj.getMapTbl();

					DebugOutput.log(Reports,
							25,
							"MxRRackHdl:ObjectMapping fa=" + fa + "; ta="
									+ ta + "; maptbl=" + mapTbl + " for="
									+ device.getDeviceName());

					Object faObj = null;
					Object nameObj = null;
					Object depobj = null;
					String depStr = null;
					attribObj.getDepMap();

					String str = "";
					// Only attributes with a dependent attribute are mapped; all others are
					// ignored here.
					if ((da != null) && (da.length() > 0)) {
						// set it only once -set it blank
						if (bFirst == true) {
							setBeanValue(myBean, ta, str);
							bFirst = false;
						}

						depobj = getBeanValue(myBean, da);

						if (depobj != null) {
							// check the type is match or not.
							if (da.equalsIgnoreCase(CHASSISTYPES)) {
								// check the correct type
								depStr = ((Short) depobj).toString();
								// Only this exact type value copies Name into the target.
								if ((depStr != null)
										&& depStr.equalsIgnoreCase("23"))
								{
									// get the name
									faObj = getBeanValue(myBean, NAME);

									if (faObj != null) {
										String strVal = ((String) faObj).toString();
										if (strVal != null) {
											str = strVal;
											setBeanValue(myBean, ta, str);
										}

									}

								}

							}
							else if (da.equalsIgnoreCase(TAG)) {
								depStr = ((String) depobj).toString();

								if (depStr != null) {
									// Lowercased so the Tag matches "enclosure" in any letter
									// case, anywhere in the string.
									depStr = depStr.toLowerCase();
									// check the Tag contains the enclosure string
									if (depStr.indexOf(ENCLOSURE) != -1) {
										// get the model
										faObj = getBeanValue(myBean, MODEL);
										if (faObj != null) {
											String strVal = ((String) faObj)
													.toString();
											if (strVal != null) {
												str = strVal;
												setBeanValue(myBean, ta, str);
											}

										}
									}
								}

							}
						}

						DebugOutput.log(Reports,
								25,
								"MxRRackHdl:ObjectMapping fa=" + fa + "; value="
										+ str + "da =" + da + "depval=" + depStr
										+ " for=" + device.getDeviceName());
					}

				}
				catch (Exception e) {
					// Logged at a lower level than row failures; the loop continues with the next
					// attribute.
					DebugOutput.log(Reports, 5,
							"MxRRackHdl:ObjectMapping device="
									+ device.getDeviceName() + "Error="
									+ e.getMessage());

				}
			}

		}

		return bRet;
	}

}
