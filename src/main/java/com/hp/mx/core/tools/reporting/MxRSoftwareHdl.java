package com.hp.mx.core.tools.reporting;

import com.hp.mx.core.persistence.dataaccess.DataOperations;
import com.hp.mx.core.persistence.databean.CIM_SoftwareIdentity;
import com.hp.mx.utilities.DebugOutput;
import com.hp.mx.utilities.DebugSubsystem;

/**
 * This class handles the mapping of software data in the CIM common table
 * model of "CIM_SoftwareIdentity".
 */
public class MxRSoftwareHdl extends MxRGenericHdl {
	public static DebugSubsystem Reports = DebugOutput
			.getDebugSubsystem("Reports");

	/*
	 * Specific Data Constants for classes being handled by this Data Handler.
	 * classname.attribute where the attribute is commonly used or factored out
	 * for easier maintenance and information
	 */

	/** Actual class name of teh table in database, specify it here */
	public static final String CIM_CLASS_NAME = "CIM_SoftwareIdentity";

	/** Class Luid Name to have consistent luid access */
	public static final String CIM_CLASS_LUID_NAME = "softwareIdentity_LUID";

	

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
	 * later success.
	 */
	public boolean getSetCimData() {
		boolean bRet = false;

		try {

			// Note: all Common data models must have Node id. This is assumed.
			CIM_SoftwareIdentity myBean = new CIM_SoftwareIdentity();

			// The query filter here is only node id and snapshot id; no creation class name is
			// set, unlike the chassis handler.
			myBean.setNodeID(new Long(deviceKey));
			myBean.setSnapshotID(new Long(snapshotID));

			// query the database for the specified above parameters
			DataOperations dop = new DataOperations();

			// A null result means nothing is read or written, and the method returns false.
			Object[] myList = getDataBeanList(myBean, dop);

			if (myList != null) {
				int count = myList.length;
				for (int i = 0; i < count; i++) {
					CIM_SoftwareIdentity tmpBean = (CIM_SoftwareIdentity) myList[i];

					// Rows without a LUID are skipped because the write is keyed on
					// softwareIdentity_LUID.
					if (tmpBean.getSoftwareIdentity_LUID() != null) {
						try {
							// Map the attributes from common data model to CIM
							// extended data model
							boolean bMapOk = ObjectMapping(tmpBean);
							// The inherited ObjectMapping decides which rows are written; a
							// rejected row is neither written nor changes the result.
							if (bMapOk) // use Luid seen for writing
							{
								// Write the current data bean out to the database
								// with updated data
								bRet = writeDataBean(tmpBean, dop, (tmpBean
										.getSoftwareIdentity_LUID() != null),
										CIM_CLASS_LUID_NAME);
							}
						} catch (Exception e) {
							// A failure on one row is logged and the remaining rows are still
							// processed.
							DebugOutput
									.log(
											Reports,
											1,
											"MxRSoftwareHdl:getSetCimData setBeanValue failure: "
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
							"MxRSoftwareHdl:getSetCimDatasetBeanValue failure: "
									+ e);
		}
		return bRet;
	}

}
