/*
 * Finds and removes orphaned rows in the repository database. The constructor builds an ordered
 * list of child-to-parent key dependences, and the statement for the dialect in use is picked
 * through MxCMS. checkDependence turns each dependence into a count query for child keys that have
 * no parent row, and logs them as errors or warnings. fixDependence calls it repeatedly, and while
 * it reports errors, fixDependenceOnce runs a matching delete for every dependence. Every message
 * goes into one list that getErrorList returns.
 */
package com.hp.mx.core.repository;

import com.hp.mx.utilities.DebugSubsystem;
import com.hp.mx.utilities.MxCMS;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Each instance holds its own copy of the dependence list and message list, so messages from one
 * instance are not seen by another.
 */
public class MxRepositoryRecovery {

	private static final DebugSubsystem DEBUG = new DebugSubsystem(MxRepositoryRecovery.class);

	/**
	 * Ordered MxTableDependence entries, each naming a child table and key column plus the parent
	 * table and key they must match. The fix pass deletes in this order, so a parent listed before
	 * its children lets their orphans be caught in the same pass.
	 */
	private Vector myDependence;
	/**
	 * Messages added by both the check and the fix methods. Nothing in this class clears the list,
	 * so it keeps growing across every call made on one instance.
	 */
	private List errorStrings;

	/**
	 * Builds the whole dependence list up front. The only runtime choice is the dialect-specific
	 * key masking for tool keys and management-path node keys.
	 */
	public MxRepositoryRecovery() {
		String METHOD_NAME = "MxRepositoryRecovery";
		DEBUG.enter(METHOD_NAME);

		myDependence = new Vector();
		errorStrings = new ArrayList();

		// hpmxSubject is listed ahead of hpmxUser and hpmxUserGroup, which depend on it. A subject
		// row deleted here leaves orphan users that are then removed later in the same fix pass.
		myDependence.add(new MxTableDependence("hpmxSubject", "LUID", "hpmxObject", "LUID", true, false, true));
		myDependence.add(new MxTableDependence("hpmxUser", "LUID", "hpmxSubject", "LUID", true, false, true));
		myDependence.add(new MxTableDependence("hpmxUserGroup", "LUID", "hpmxSubject", "LUID", true, false, true));
		myDependence.add(new MxTableDependence("hpmxUserAssignedUserGroups", "UserLUID", "hpmxUser", "LUID", true));
		myDependence.add(new MxTableDependence("hpmxUserAssignedUserGroups", "UserGroupID", "hpmxObject", "GUID", true));
		myDependence.add(new MxTableDependence("hpmxGroup", "LUID", "hpmxObject", "LUID", true, false, true));
		myDependence.add(new MxTableDependence("hpmxNodeGroup", "LUID", "hpmxGroup", "LUID", true, false, true));
		myDependence.add(new MxTableDependence("hpmxTool", "LUID", "hpmxObject", "LUID", true, false, true));
		myDependence.add(new MxTableDependence("hpmxCommandTool", "LUID", "hpmxTool", "LUID", true, false, true));
		myDependence.add(new MxTableDependence("hpmxMSACommandTool", "LUID", "hpmxCommandTool", "LUID", true, false, true));
		myDependence.add(new MxTableDependence("hpmxSSACommandTool", "LUID", "hpmxCommandTool", "LUID", true, false, true));
		myDependence.add(new MxTableDependence("hpmxAppLaunchTool", "LUID", "hpmxCommandTool", "LUID", true, false, true));
		myDependence.add(new MxTableDependence("hpmxWebLaunchTool", "LUID", "hpmxTool", "LUID", true, false, true));
		myDependence.add(new MxTableDependence("hpmxAutomationTool", "LUID", "hpmxTool", "LUID", true, false, true));
		myDependence.add(new MxTableDependence("hpmxJob", "TaskID", "tasks", "GUID", true));
		myDependence.add(new MxTableDependence("hpmxAuthorization", "LUID","hpmxObject", "LUID", true, false, true));
		myDependence.add(new MxTableDependence("hpmxAuthorization", "UserID", "hpmxObject", "GUID", true));
		myDependence.add(new MxTableDependence("hpmxAuthorization", "ToolBoxID", "hpmxObject", "GUID", true));
		myDependence.add(new MxTableDependence("hpmxNodeAuthorization", "LUID", "hpmxAuthorization", "LUID", true));
		myDependence.add(new MxTableDependence("hpmxNodeGroupAuthorization", "LUID", "hpmxAuthorization", "LUID", true));
		myDependence.add(new MxTableDependence("hpmxNodeAuthorization", "NodeID", "devices", "MxGUID", true));
		myDependence.add(new MxTableDependence("hpmxNodeGroupAuthorization", "NodeGroupLUID", "hpmxNodeGroup", "LUID", true));

		// add all of the device tables dependent on devices
		myDependence.add(new MxTableDependence("deviceMxObjValues", "deviceKey", "devices", "deviceKey", true, false, true));
		myDependence.add(new MxTableDependence("DB_DeviceInfoEx", "deviceKey", "devices", "deviceKey", true, false, true));
		myDependence.add(new MxTableDependence("deviceProperties", "deviceKey", "devices", "deviceKey", true, false, true));
		myDependence.add(new MxTableDependence("deviceProtocolInfo", "deviceKey", "devices", "deviceKey", true, false, true));
		myDependence.add(new MxTableDependence("DB_DeviceCpu", "deviceKey", "devices", "deviceKey", true, false, true));
		myDependence.add(new MxTableDependence("deviceNames", "deviceKey", "devices", "deviceKey", true, false, true));
		myDependence.add(new MxTableDependence("DB_DeviceInfo", "deviceKey", "devices", "deviceKey", true, false, true));
		myDependence.add(new MxTableDependence("deviceStatusValue", "deviceKey", "devices", "deviceKey", true, false, true));
		myDependence.add(new MxTableDependence("deviceStatusValue", "StatusSourceId", "deviceStatusSources", "StatusSourceId", false));
		myDependence.add(new MxTableDependence("deviceSnmpSettings", "deviceKey", "devices", "deviceKey", true, false, true));
		myDependence.add(new MxTableDependence("deviceUrls", "deviceKey", "devices", "deviceKey", true, false, true));
		myDependence.add(new MxTableDependence("IPAddress", "deviceKey", "devices", "deviceKey", true, false, true));
		myDependence.add(new MxTableDependence("IPXAddress", "deviceKey", "devices", "deviceKey", true, false, true));
		myDependence.add(new MxTableDependence("SWComponentEvents", "deviceKey", "devices", "deviceKey", true, false, true));
		myDependence.add(new MxTableDependence("deviceDimensionInfo", "deviceKey", "devices", "deviceKey", true, false, true));
		myDependence.add(new MxTableDependence("devContainerAndRole", "deviceKey", "devices", "deviceKey", true, false, true));
		myDependence.add(new MxTableDependence("GC_TaskResults", "deviceKey", "devices", "deviceKey", true, false, true));
		myDependence.add(new MxTableDependence("ppaStatus", "deviceKey", "devices", "deviceKey", true, false, true));
		myDependence.add(new MxTableDependence("DeviceExtendedAttributes", "deviceKey", "devices", "deviceKey", true, false, true));
		myDependence.add(new MxTableDependence("DeviceCustomAttributes", "deviceKey", "devices", "deviceKey", true, false, true));
		myDependence.add(new MxTableDependence("device_associations", "deviceKey1", "devices", "deviceKey", true, false, true));
		myDependence.add(new MxTableDependence("device_associations", "deviceKey2", "devices", "deviceKey", true, false, true));
		myDependence.add(new MxTableDependence("SIM_NodeEntitlement", "NodeId", "devices", "nodeLuid", true, false, true));
		myDependence.add(new MxTableDependence("deviceAssocObjects", "NodeId", "devices", "nodeLuid", true, false, true));
		// Add remaining tables dependent on the above tables

		myDependence.add(new MxTableDependence("hpmxToolBox", "LUID", "hpmxObject", "LUID", true, false, true));
		myDependence.add(new MxTableDependence("hpmxToolAssignedToolBoxes", "ToolLUID", "hpmxTool", "LUID", true, false, true));
		myDependence.add(new MxTableDependence("hpmxToolAssignedToolBoxes", "ToolBoxID", "hpmxObject", "GUID", true));

		myDependence.add(new MxTableDependence("hpmxNodeGroupObjects", "NodeID", "devices", "mxGUID", true));

		// add notices dependance
		myDependence.add(new MxTableDependence("notices", "deviceKey", "devices", "deviceKey", true, false, true));
		myDependence.add(new MxTableDependence("trapData", "notice_id", "notices", "noticeId", true, false, true));
		myDependence.add(new MxTableDependence("trapVarbindData", "trap_rec_id", "trapData", "rec_id", true, false, true));
		myDependence.add(new MxTableDependence("ServiceNotices", "noticeId", "notices", "noticeId", true, false, true));
		myDependence.add(new MxTableDependence("SecurityNoticesData", "noticeId", "notices", "noticeId", true, false, true));
		myDependence.add(new MxTableDependence("DeviceStatusResults", "noticeId", "notices", "noticeId", true, false, true));
		myDependence.add(new MxTableDependence("noticeDetails", "noticeId", "notices", "noticeId", true, false, true));
		myDependence.add(new MxTableDependence("noticeXMLData", "noticeId", "notices", "noticeId", true, false, true));

		myDependence.add(new MxTableDependence("taskSchedule", "taskId", "tasks", "taskKey", true, false, true));
		// This entry comes after hpmxJob and taskSchedule, which depend on tasks. Task rows
		// deleted here can only have their jobs and schedules cleared on the next pass of
		// fixDependence.
		myDependence.add(new MxTableDependence("tasks", "groupLUID", "hpmxgroup", "LUID", true, true));

		// the tool key is the lower 32 bits of the tool LUID; the masking syntax depends on the database
		if (MxCMS.isOracle()) {
			// The parent key string is copied verbatim into the SQL subquery, so it may be an
			// expression such as this mask rather than a plain column.
			myDependence.add(new MxTableDependence("tasks", "toolKey", "hpmxtool", "bitand(LUID, 4294967295)", true));
		} else if (MxCMS.isMsSQL()){
			myDependence.add(new MxTableDependence("tasks", "toolKey", "hpmxtool", "(LUID & 0xffffffff)", true));
		}else {
			myDependence.add(new MxTableDependence("tasks", "toolKey", "hpmxtool", "(LUID & 4294967295)", true));
		}

		myDependence.add(new MxTableDependence("hpmxMgmtPath", "LUID", "hpmxObject", "LUID", true));
		if (MxCMS.isOracle()) {
			// Here the expression sits on the child side, so it goes straight into the where
			// clause and also into any error message as written.
			myDependence.add(new MxTableDependence("hpmxMgmtPath", "bitand(NodeLUID, 4294967295)", "devices", "deviceKey", true));
		} else if (MxCMS.isMsSQL()){
			myDependence.add(new MxTableDependence("hpmxMgmtPath", "(NodeLUID & 0xffffffff)", "devices", "deviceKey", true));
		}else {
			myDependence.add(new MxTableDependence("hpmxMgmtPath", "(NodeLUID & 4294967295)", "devices", "deviceKey", true));
		}

		myDependence.add(new MxTableDependence("hpmxMgmtAgent", "LUID", "hpmxMgmtPath", "LUID", true));

		myDependence.add(new MxTableDependence("hpmxMgmtRoute", "LUID", "hpmxMgmtPath", "LUID", true));

		myDependence.add(new MxTableDependence("hpmxMpoFuncProfile", "MpoLUID", "hpmxMgmtPath", "LUID", true));
		myDependence.add(new MxTableDependence("hpmxMpoProfile", "MpoLUID", "hpmxMgmtPath", "LUID", true));
		myDependence.add(new MxTableDependence("hpmxCimomMRO", "LUID", "hpmxMgmtRoute", "LUID", true));
		myDependence.add(new MxTableDependence("hpmxCimomMAO", "LUID", "hpmxMgmtAgent", "LUID", true));
		myDependence.add(new MxTableDependence("hpmxMgmtRoute", "MaoLUID", "hpmxCimomMAO", "LUID", true));

		// optional tables
		myDependence.add(new MxTableDependence("hpmxClientAttributes", "ObjectLUID", "hpmxObject", "LUID", false));
		myDependence.add(new MxTableDependence("hpmxEnvironmentVariable", "ObjectLUID", "hpmxObject", "LUID", false));
		myDependence.add(new MxTableDependence("hpmxPagerInfo", "UserLUID", "hpmxSubject", "LUID", false));
		myDependence.add(new MxTableDependence("hpmxParameter", "ToolLUID", "hpmxTool", "LUID", false));
		myDependence.add(new MxTableDependence("hpmxNameValueOperator", "ToolLUID", "hpmxTool", "LUID", false));
		myDependence.add(new MxTableDependence("hpmxFileCopyPair", "ToolLUID", "hpmxTool", "LUID", false));

		DEBUG.exit(METHOD_NAME);
	}

	/**
	 * Runs one count query per dependence on a single Statement. It returns true only if some
	 * dependence whose isMust is true has orphan rows. Warnings alone, or queries that fail, leave
	 * the result false.
	 */
	public boolean checkDependence(Connection con) {
		String METHOD_NAME = "checkDepdence";
		DEBUG.enter(METHOD_NAME);

		boolean isDependencyError = false;
		boolean isDependencyWarning = false;
		Statement stmt = null;
		StringBuffer sqlString;
		ResultSet rs;
		int cnt;

		try {
			stmt = con.createStatement();
		} catch (SQLException ex) {
		}

		DEBUG.log("Check...");
		DEBUG.panic("Checking for possible database corruption...");

		sqlString = new StringBuffer();
		// Each pass reuses the same StringBuffer after resetting its length to zero, so no text
		// carries over from the previous query.
		for (int i = 0; i < myDependence.size(); i++) {
			MxTableDependence aDep;

			aDep = (MxTableDependence) myDependence.get(i);

			sqlString.setLength(0);

			sqlString.append("select count(*) from ");
			sqlString.append(aDep.getTableName());
			sqlString.append(" where ");

			// When isZeroOk holds, rows whose key is 0 are excluded from the count, so a zero key
			// is not treated as an orphan.
			if (aDep.isZeroOk()) {
				sqlString.append(aDep.getKeyName());
				sqlString.append(" !=0 and ");
			}
			// For keys that are not numeric, both sides are wrapped in rtrim so values that differ
			// only by trailing blanks still match.
			if (!aDep.isNumberKey()) {
				sqlString.append(" rtrim(");
			}

			sqlString.append(aDep.getKeyName());
			if (!aDep.isNumberKey()) {
				sqlString.append(")");
			}

			sqlString.append(" not in ( select ");
			if (!aDep.isNumberKey()) {
				sqlString.append("    rtrim(");
			}
			sqlString.append(aDep.getContainsKey());
			if (!aDep.isNumberKey()) {
				sqlString.append(") ");
			}

			sqlString.append(" from ");
			sqlString.append(aDep.getContainsTableName());
			sqlString.append(")");

			rs = null;
			try {
				DEBUG.fine("Run: " + sqlString.toString());

				// For a child A with key K and a parent B with key L, where isZeroOk is true and
				// isNumberKey is false, the query is roughly "select count(*) from A where K !=0
				// and rtrim(K) not in ( select rtrim(L) from B)".
				rs = stmt.executeQuery(sqlString.toString());

				if (rs.next()) {
					cnt = rs.getInt(1);
					if (cnt > 0) {
						StringBuffer errMsg = null;
						// Only isMust decides whether a nonzero count counts as an error, which
						// affects the return value, or as a warning, which only affects logging.
						if (aDep.isMust()) {
							errMsg = new StringBuffer("ERROR: ");
							isDependencyError = true;
						} else {
							errMsg = new StringBuffer("Warning: ");
							isDependencyWarning = true;
						}
						errMsg.append("TABLE ");
						errMsg.append(aDep.getTableName());
						errMsg.append(" KEY ");
						errMsg.append(aDep.getKeyName());
						errMsg.append(" may contain ");
						errMsg.append(cnt);
						errMsg.append(" entrie(s) not in table ");
						errMsg.append(aDep.getContainsTableName());
						errMsg.append(" KEY ");
						errMsg.append(aDep.getContainsKey());

						DEBUG.panic(errMsg.toString());
						// With a count of 3 this records, for example, "ERROR: TABLE hpmxUser KEY
						// LUID may contain 3 entrie(s) not in table hpmxSubject KEY LUID".
						this.errorStrings.add(errMsg.toString());

					}
				}

				rs.close();

			} catch (SQLException ex) {
				DEBUG.exception(ex);
				DEBUG.panic("EXCEPTION: " + ex.toString());
				DEBUG.panic(sqlString.toString());
				DEBUG.panic("");

			}
		} // end for
		// Errors take precedence over warnings in the closing log line, because isDependencyError
		// is tested first.
		if (!isDependencyError && !isDependencyWarning) {
			DEBUG.panic("Completed database checking with no errors.");
		} else if (isDependencyError) {
			DEBUG.panic("Completed database checking with errors, CMS may not be able to run.");
		} else if (isDependencyWarning) {
			DEBUG.panic("Completed database checking with errors, CMS should be able to run.");
		}

		try {
			stmt.close();
		} catch (SQLException ex) {
		}

		DEBUG.exit(METHOD_NAME);

		return isDependencyError;
	}

	/**
	 * Alternates checks and deletes for at most six rounds. Repeated rounds are needed because a
	 * delete can orphan child rows whose dependence was already handled earlier in the list.
	 */
	public void fixDependence(Connection con) {
		int nPasses = 6;
		int i = 0;


		// The check runs before each round, so the loop stops as soon as no must-dependence has
		// orphans. After the sixth round i reaches 6 and the loop ends without a final check. Each
		// round adds "Pass n" to the message list, where n runs from 1 to 6.
		while ((i <nPasses) && this.checkDependence(con)) {
			errorStrings.add("Pass " + (i+1));
			fixDependenceOnce(con);
			i++;

		}

	}



	/**
	 * Deletes the orphan rows for every dependence in list order, including the warning-only ones,
	 * not just those whose isMust is true.
	 */
	private void fixDependenceOnce(Connection con){
		String METHOD_NAME = "fixDependence";
		DEBUG.enter(METHOD_NAME);
		Statement stmt = null;
		StringBuffer sqlString;
		int cnt;

		try {
			stmt = con.createStatement();
		} catch (SQLException ex) {
		}
		DEBUG.panic("Fixing possible database corruption...");
		sqlString = new StringBuffer();
		for (int i = 0; i < myDependence.size(); i++) {
			MxTableDependence aDep;
			aDep = (MxTableDependence) myDependence.get(i);

			sqlString.setLength(0);

			// format very similar to select, but start with "delete " not  "select "
			sqlString.append("delete from ");
			sqlString.append(aDep.getTableName());
			sqlString.append(" where ");

			if (aDep.isZeroOk()) {
				sqlString.append(aDep.getKeyName());
				sqlString.append(" !=0 and ");
			}
			if (!aDep.isNumberKey()) {
				sqlString.append(" rtrim(");
			}

			sqlString.append(aDep.getKeyName());
			if (!aDep.isNumberKey()) {
				sqlString.append(")");
			}

			sqlString.append(" not in ( select ");
			if (!aDep.isNumberKey()) {
				sqlString.append("rtrim(");
			}
			sqlString.append(aDep.getContainsKey());
			if (!aDep.isNumberKey()) {
				sqlString.append(")");
			}

			sqlString.append("  from ");
			sqlString.append(aDep.getContainsTableName());
			sqlString.append(");");

			try {
				DEBUG.log("Run: " + sqlString);
				// executeUpdate returns the number of rows deleted. Only a positive count produces
				// a message, in the form "5 entries fixed in TABLE notices". A failing delete is
				// logged, and the loop continues with the next dependence.
				cnt = stmt.executeUpdate(sqlString.toString());
				if (cnt > 0) {
					StringBuffer errMsg = new StringBuffer();

					errMsg.append(cnt);
					errMsg.append(" entries fixed in TABLE ");
					errMsg.append(aDep.getTableName());
					DEBUG.panic(errMsg.toString());
					this.errorStrings.add(errMsg.toString());
				}
			} catch (SQLException ex) {
				DEBUG.exception(ex);
				DEBUG.panic("EXCEPTION: " + ex.toString());
			}
		}
		try {
			stmt.close();

		} catch (SQLException ex) {
		}

		DEBUG.exit(METHOD_NAME);
	}

	/**
	 * Returns the live list the check and fix methods append to, so callers see every message and
	 * pass marker gathered so far by this instance.
	 */
	public List getErrorList() {
		return this.errorStrings;
	}

}
