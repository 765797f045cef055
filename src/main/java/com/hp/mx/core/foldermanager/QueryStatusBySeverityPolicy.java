/*
 * Reduces the device statuses returned by a folder query to one overall status and a count of
 * critical rows, for policy type 1. The polling thread gets SQL from convertViewToQuery, runs it
 * and passes the ResultSet to extractData. It then calls the inherited statusChanged and getData,
 * which read the overallStatus and criticalNumber fields set here.
 */
package com.hp.mx.core.foldermanager;

import com.hp.mx.core.controllers.MxUserController;
import com.hp.mx.core.nodemanager.DeviceStatusType;
import com.hp.mx.core.objectmodel.MxObjectID;
import com.hp.mx.core.querymanager.FilterBuilder;
import com.hp.mx.core.querymanager.GroupObject;
import com.hp.mx.core.querymanager.View;
import com.hp.mx.core.subjects.usermanager.MxUser;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.utilities.DebugOutput;
import com.hp.mx.utilities.DebugSubsystem;

public class QueryStatusBySeverityPolicy extends QueryStatusPolicy implements Cloneable {
	public static final int CRITICALSTATUS =
		DeviceStatusType.CRITICAL.getStatusValue();
	public static final int MAJORSTATUS = DeviceStatusType.MAJOR.getStatusValue();
	public static final int MINORSTATUS = DeviceStatusType.MINOR.getStatusValue();
	public static final int WARNINGSTATUS =
		DeviceStatusType.WARNING.getStatusValue();
	public static final int NORMALSTATUS = DeviceStatusType.NORMAL.getStatusValue();
	public static final int UNKNOWNSTATUS = DeviceStatusType.UNKNOWN.getStatusValue();
	public static final int DISABLEDSTATUS =
		DeviceStatusType.DISABLED.getStatusValue();
	public static DebugSubsystem debugSubsystem =
		new DebugSubsystem(QueryStatusBySeverityPolicy.class, "Folders");

	public QueryStatusBySeverityPolicy() {
		// Type 1 equals QUERYPOLICYTYPE_SEVERITY; firstTime true makes the first statusChanged
		// call report a change.
		policyType = 1;//TODO replace with constant defined in base
		firstTime = true;
	}

	/**Sets the QuerypolicyType for the current instance of the policy object.Returning false 
	 * for invalid policy types
	 */
	public boolean setPolicyType(int pType) {
		// Any type other than 1 returns false and leaves policyType unchanged.
		if (pType != 1)
			return false;
		else
			policyType = 1;
		return true;
	}

	/**Converts the View into a query string.*/
	public String convertViewToQuery(int viewId, int userID) {
		MxObjectID curUserId = null;
		MxUser user = null;

		try {
			curUserId = new MxObjectID(new MxUser(), userID);
			user = MxUserController.getDefaultController().getUser(curUserId);
		} catch (MxException e) {
			user = null;
		}

		// Each of view, group and filter builder may be missing; any gap returns null, and the
		// polling thread skips this poll's query.
		View v = View.getView(viewId);
		if (v != null) {
			GroupObject group = v.getGroup();
			if (group != null) {
				FilterBuilder fb = group.getFilterBuilder();
				if (fb != null) {
					return fb.getQueryForFolders(curUserId);
				}
			}
		}
		return null;
	}

	/**Extracts results from ResultSet and performs operations to calculate the overallstatus
	 * as well as the criticalstatus based on properties of the policy object.
	 * Sets the properties of this object.*/
	public boolean extractData(java.sql.ResultSet rs) {
		int majorStatus = 0,
			minorStatus = 0,
			warningStatus = 0,
			normalStatus = 0,
			disabledStatus = 0,
			unknownStatus = 0,
			status;

		status = DeviceStatusType.UNKNOWN.getStatusValue();
		// Reset before the loop; a failure partway leaves a partial count while overallStatus
		// keeps its earlier value.
		criticalNumber = 0;
		try {
			while (rs.next()) {
				// Column 2 of each row holds the status code, and codes matching no constant are
				// counted as unknown.
				status = rs.getInt(2);
				if (status == CRITICALSTATUS) {
					criticalNumber++;
				} else if (status == MAJORSTATUS) {
					majorStatus++;
				} else if (status == MINORSTATUS) {
					minorStatus++;
				} else if (status == WARNINGSTATUS) {
					warningStatus++;
				} else if (status == NORMALSTATUS) {
					normalStatus++;
				} else if (status == UNKNOWNSTATUS) {
					unknownStatus++;
				} else if (status == DISABLEDSTATUS) {
					disabledStatus++;
				} else {
					unknownStatus++;
				}
			}
			// Critical rows count only toward criticalNumber and never set the overall status, and
			// disabled ranks below normal. Example: rows WARNING, DISABLED, CRITICAL give WARNING
			// with criticalNumber 1, while only DISABLED rows give DISABLED.
			if (majorStatus > 0)
				overallStatus = DeviceStatusType.MAJOR.getStatusValue();
			else if (minorStatus > 0)
				overallStatus = DeviceStatusType.MINOR.getStatusValue();
			else if (warningStatus > 0)
				overallStatus = DeviceStatusType.WARNING.getStatusValue();
			else if (normalStatus > 0)
				overallStatus = DeviceStatusType.NORMAL.getStatusValue();
			else if (disabledStatus > 0)
				overallStatus = DeviceStatusType.DISABLED.getStatusValue();
			else
				overallStatus = DeviceStatusType.UNKNOWN.getStatusValue();

			DebugOutput.log(
				debugSubsystem,
				30,
				"QueryStatusBySeverityPolicy.extractData overallStatus, criticialstatus"
					+ overallStatus
					+ ","
					+ criticalNumber);

		} catch (Exception e) {
			DebugOutput.log(
				debugSubsystem,
				30,
				"QueryStatusBySeverityPolicy.extractData failed exception");
			// The polling thread calls statusChanged only after a true return, so a failed read
			// sends no event.
			return false;
		}
		return true;
	}

	/**Creates a duplicate policy object of this policy object.*/
	public Object clone() {
		// Succeeds since this class is Cloneable, and the fields are primitives, so the copy sent
		// in the event stays fixed.
		return super.clone();
	}
}
