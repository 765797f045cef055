/*
 * Reduces the alert severities returned by a folder query to one overall severity and a count of
 * critical rows, for policy type 2. The polling thread runs the SQL from convertViewToQuery and
 * calls extractData on the result. The inherited statusChanged then compares the new values with
 * the last poll's.
 */
package com.hp.mx.core.foldermanager;

import com.hp.mx.core.alertmanager.AlertSeverity;
import com.hp.mx.core.controllers.MxUserController;
import com.hp.mx.core.objectmodel.MxObjectID;
import com.hp.mx.core.querymanager.FilterBuilder;
import com.hp.mx.core.querymanager.GroupObject;
import com.hp.mx.core.querymanager.View;
import com.hp.mx.core.subjects.usermanager.MxUser;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.utilities.DebugOutput;
import com.hp.mx.utilities.DebugSubsystem;

public class QueryStatusByEventSeverityPolicy extends QueryStatusPolicy implements Cloneable {
	/**
	 * Codes are notice severities from AlertSeverity, and column 2 of each row is compared against
	 * these.
	 */
	public static final int CRITICALSTATUS =
		AlertSeverity.CRITICAL.getNoticeSeverity();
	public static final int MAJORSTATUS = AlertSeverity.MAJOR.getNoticeSeverity();
	public static final int MINORSTATUS = AlertSeverity.MINOR.getNoticeSeverity();
	public static final int WARNINGSTATUS =
		AlertSeverity.WARNING.getNoticeSeverity();
	public static final int NORMALSTATUS = AlertSeverity.OK.getNoticeSeverity();
	public static final int UNKNOWNSTATUS = AlertSeverity.UNKNOWN.getNoticeSeverity();
	public static final int INFORMATIONAL =
		AlertSeverity.INFORMATIONAL.getNoticeSeverity();
	public static DebugSubsystem debugSubsystem =
		new DebugSubsystem(QueryStatusByEventSeverityPolicy.class, "Folders");

	public QueryStatusByEventSeverityPolicy() {
		policyType = 2;//TODO..replace with constant definition in baseclass
		firstTime = true;
	}

	public boolean setPolicyType(int pType) {
		if (pType == 2) {
			// Only type 2 is accepted; other values return false without touching policyType.
			policyType = 2;
			return true;
		} else
			return false;
	}

	public String convertViewToQuery(int viewId, int userID) {
		MxObjectID curUserId = null;
		MxUser user = null;

		try {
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
					// Returns null when the view, its group or its filter builder is missing, and
					// the polling thread then skips the database run.
					return fb.getQueryForFolders(curUserId);
				}
			}
		}
		return null;
	}

	public boolean extractData(java.sql.ResultSet rs) {
		int majorStatus = 0,
			minorStatus = 0,
			warningStatus = 0,
			normalStatus = 0,
			unknownStatus = 0,
			inforStatus = 0,
			status;

		//there is no disabled status for event notices - consider it unknown
		status = AlertSeverity.UNKNOWN.getNoticeSeverity();
		// Reset before reading, so if reading fails partway the count is partial while
		// overallStatus keeps its earlier value.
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
				} else if (status == INFORMATIONAL) {
					inforStatus++;
				} else if (status == UNKNOWNSTATUS) {
					unknownStatus++;
				} else {
					// Any code matching none of the constants is counted as unknown.
					unknownStatus++;
				}
			}

			// Unlike the device-status policies, critical rows also set the overall severity, and
			// informational ranks above OK. Example: rows INFORMATIONAL and OK give INFORMATIONAL
			// with criticalNumber 0; one CRITICAL row among them gives CRITICAL and 1.
			if (criticalNumber > 0)
				overallStatus = AlertSeverity.CRITICAL.getNoticeSeverity();
			else if (majorStatus > 0)
				overallStatus = AlertSeverity.MAJOR.getNoticeSeverity();
			else if (minorStatus > 0)
				overallStatus = AlertSeverity.MINOR.getNoticeSeverity();
			else if (warningStatus > 0)
				overallStatus = AlertSeverity.WARNING.getNoticeSeverity();
			else if (inforStatus > 0)
				overallStatus = AlertSeverity.INFORMATIONAL.getNoticeSeverity();
			else if (normalStatus > 0)
				overallStatus = AlertSeverity.OK.getNoticeSeverity();
			else
				overallStatus = AlertSeverity.UNKNOWN.getNoticeSeverity();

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
			// False makes the polling thread skip statusChanged and send no event.
			return false;
		}
		return true;
	}

	public Object clone() {
		return super.clone();
	}
}
