/*
 * Reduces the device statuses returned by a folder query to one overall status and a count of
 * critical rows, for policy type 3. The polling thread gets SQL from convertViewToQuery, runs it,
 * passes the ResultSet to extractData, then calls the inherited statusChanged. On a change it
 * sends a clone of this object in an event, so extractData must run before statusChanged on each
 * poll.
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

public class QueryStatusByClusterSeverityPolicy extends QueryStatusPolicy implements Cloneable {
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
		new DebugSubsystem(QueryStatusByClusterSeverityPolicy.class, "Folders");

	public QueryStatusByClusterSeverityPolicy() {
		// Type 3 equals QUERYPOLICYTYPE_CLUSTER; firstTime true makes the first statusChanged call
		// report a change.
		policyType = 3;//TODO replace with constant defined in base
		firstTime = true;
	}

	public boolean setPolicyType(int pType) {
		if (pType != 3)
			return false;
		else
			policyType = 3;
		return true;
	}

	public String convertViewToQuery(int viewId, int userID) {
		MxObjectID curUserId = null;
		MxUser user = null;

		try {
			// If building the ID throws, curUserId stays null and is still passed to the filter
			// builder; a failing user lookup after it is swallowed.
			curUserId = new MxObjectID(new MxUser(), userID);
			user = MxUserController.getDefaultController().getUser(curUserId);
		} catch (MxException e) {
			user = null;
		}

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

	public boolean extractData(java.sql.ResultSet rs) {
		int majorStatus = 0, minorStatus = 0, warningStatus = 0, normalStatus = 0, disabledStatus = 0, unknownStatus = 0, status;

		status = DeviceStatusType.UNKNOWN.getStatusValue();
		criticalNumber = 0;
		try {
			while (rs.next()) {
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
			// Critical rows count only toward criticalNumber, and overall status is the worst of
			// the rest, with disabled below normal. Example: rows MAJOR, CRITICAL, NORMAL give
			// criticalNumber 1 and overall MAJOR; an empty result set gives 0 and UNKNOWN.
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
				"QueryStatusByClusterSeverityPolicy.extractData overallStatus, criticialstatus"
					+ overallStatus
					+ ","
					+ criticalNumber);

		} catch (Exception e) {
			DebugOutput.log(
				debugSubsystem,
				30,
				"QueryStatusByClusterSeverityPolicy.extractData failed exception");
			// On false the polling thread skips statusChanged, so the previous-poll values stay as
			// they were.
			return false;
		}
		return true;
	}

	public Object clone() {
		// All fields are primitives, so this shallow copy, sent in the status event, is not
		// changed by later polls.
		return super.clone();
	}
}
