/*
 * Reads and writes alert types in the noticeType table and alerts in the notices table of the
 * default database. Most methods take a connection from DatabaseManager, build one SQL string, run
 * it, and release the connection in a finally block; resetPendingEvents and getAlertIdByRemoteData
 * go through DatabaseUtils instead. A java.sql.SQLException is logged and rethrown as
 * MxDBOperationFailedException. Errors while closing or releasing are swallowed, so they never
 * replace the method's own result or exception. Alert writes stamp the AlertObject passed in with
 * the same GMT time that goes into the row, so the object and the stored row agree.
 */
package com.hp.mx.core.alertmanager;

import com.hp.mx.core.objectmodel.MxGUID;
import com.hp.mx.core.repository.MxDBOperationFailedException;
import com.hp.mx.core.repository.MxPersistentDataException;
import com.hp.mx.core.subjects.MxSubjectPrivilege;
import com.hp.mx.core.utilities.ErrorLogger;
import com.hp.mx.core.utilities.TableIndexer;
import com.hp.mx.database.DatabaseManager;
import com.hp.mx.database.DatabaseUtils;
import com.hp.mx.portal.alerts.handlers.NoticeHandlerInterface;
import com.hp.mx.utilities.DebugSubsystem;
import com.hp.mx.utilities.InvalidCharCheck;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

/**
 * This class reads Alert Manager entities from the persistent repository. These
 * entities include:
 * 
 * - Alert Types - Alerts
 * 
 * 
 */
public class AlertRepositoryManager {

	/**
	 * Shared by every method for panic messages and exception traces.
	 */
	private static final DebugSubsystem myDebug = new DebugSubsystem(AlertRepositoryManager.class);

	/**
	 * Holds no state; being protected, it can only be called from this package or from subclasses.
	 */
	protected AlertRepositoryManager() {

	}

	/**
	 * Loads every Alert Type stored in the repository.
	 * 
	 * @return the list of loaded Alert Types
	 * @throws MxDBOperationFailedException
	 */
	protected List loadAllEventTypes() throws MxDBOperationFailedException {

		java.sql.Statement stmt = null;
		ResultSet rs = null;
		java.sql.Connection c = null;
		List theLoadedAlertTypeList = null;

		// The capacity of 1000 only sizes the backing array. The list starts empty and grows past
		// 1000 if needed.
		theLoadedAlertTypeList = new ArrayList(1000);

		try {

			c = DatabaseManager.getDefaultDatabase().getConnection("AlertRepostioryManager.loadAllEventTypes()");
			stmt = c.createStatement();
			// The column order here fixes the getter indexes below: 1 GUID, 2 type id, 3 category,
			// 4 display handler, 5 rx handler, 6 severity, 7 privilege, 8 service enable, 9
			// provider id. RTRIM strips trailing blanks from the text columns.
			rs = stmt.executeQuery("select GUID, RTRIM(typeIdStr), RTRIM(category), RTRIM(dispHandler), RTRIM(rxHandler), defaultSeverity, privilige, serviceEnable, providerId from noticeType");
			while (rs.next()) {

				AlertTypeObject newAlertType = new AlertTypeObject();

				// Any exception while converting one row, including an SQLException from a getter,
				// is logged and that row is skipped. Only failures of the query itself or of
				// rs.next reach the outer catch and abort the load.
				try {

					newAlertType.setGUID(new MxGUID(rs.getString(1)));
					newAlertType.setTypeIdStr(rs.getString(2));
					newAlertType.setAlertCategory(rs.getString(3));
					newAlertType.setHandlerClassName(rs.getString(4));
					newAlertType.setRxRuleHandlerClassName(rs.getString(5));
					AlertSeverity ns = AlertSeverity.getSeverity(rs.getInt(6));
					newAlertType.setDefaultSeverity(ns);

					// A stored privilege of 0 means no level and becomes null. insertAlertType and
					// modifyAlertType write 0 for a null level, so a save followed by a load keeps
					// it null.
					int tmpPrivLev = rs.getInt(7);
					if (tmpPrivLev != 0) {
						MxSubjectPrivilege mxPriv = new MxSubjectPrivilege(tmpPrivLev);
						newAlertType.setPrivilegeLevel(mxPriv);
					} else {
						newAlertType.setPrivilegeLevel(null);
					}

					newAlertType.setServiceEnable(rs.getInt(8));
					newAlertType.setProviderId(rs.getInt(9));

					theLoadedAlertTypeList.add(newAlertType);

				} catch (Exception ex) {
					myDebug.panic("Error loading alert type " + ex);
					myDebug.exception(ex);
				}

			}
		} catch (java.sql.SQLException sqle) {
			myDebug.panic("read/load alert type  exception is: ");
			myDebug.exception(sqle);
			MxDBOperationFailedException perEx = new MxDBOperationFailedException(5, sqle);
			throw perEx;
		} finally {
			// The result set is closed before its statement. A failure here is ignored, so the
			// connection below is still released.
			try {
				if (rs != null) {
					rs.close();
				}
				if (stmt != null) {
					stmt.close();
				}
			} catch (java.sql.SQLException s) {
			}
			try {
				DatabaseManager.getDefaultDatabase().releaseConnection(c);
			} catch (java.sql.SQLException s) {
			}

		}

		// Holds only the rows that converted without error, and is empty when the table has no
		// rows.
		return theLoadedAlertTypeList;
	}

	/**************************************************************
	 * Method resetPendingEvents
	 * 
	 * This method sets all in-progress events back to active.
	 **************************************************************/

	protected void resetPendingEvents() {

		// Moves every alert in the INPROGRESS state back to ACTIVE in a single update. Both state
		// numbers come from AlertState rather than being written here. This method declares no
		// checked exception.
		DatabaseUtils.executeUpdate("update notices set state = " + AlertState.ACTIVE.getEventStateId() + " where state = " + AlertState.INPROGRESS.getEventStateId());
	}

	/**
	 * We must create a new AlertType in the repository.
	 * 
	 * @param alertTypeToInsert
	 * @throws MxPersistentDataException
	 */
	protected void insertAlertType(AlertTypeObject alertTypeToInsert) throws MxPersistentDataException {

		java.sql.Connection c = null;
		Statement stmt = null;
		try {
			c = DatabaseManager.getDefaultDatabase().getConnection("AlertRepositoryManager.insertAlertType()");
			stmt = c.createStatement();

			StringBuffer sb = new StringBuffer();

			sb.append("insert into noticeType ");
			// The values appended below must follow this column order. The noticeType column gets
			// the object's key, which is what modifyAlertType and removeAlertType match on.
			sb.append("(GUID, noticeType, typeIdStr, category, dispHandler, rxHandler, defaultSeverity, serviceEnable, providerId, privilige)");
			sb.append(" values ('");
			// Each text value is placed between single quotes. Every value except the GUID is
			// first passed through InvalidCharCheck.sqlSafeThis.
			sb.append(alertTypeToInsert.getGUID().toString());
			sb.append("', ");
			sb.append(alertTypeToInsert.getKey());
			sb.append(", '");
			sb.append(InvalidCharCheck.sqlSafeThis(alertTypeToInsert.getTypeIdStr()));
			sb.append("', '");
			sb.append(InvalidCharCheck.sqlSafeThis(alertTypeToInsert.getAlertCategory()));
			sb.append("', '");
			sb.append(InvalidCharCheck.sqlSafeThis(alertTypeToInsert.getHandlerClassName()));
			sb.append("', '");
			// A null rx handler is stored as an empty string, not as SQL NULL.
			if (alertTypeToInsert.getRxRuleHandlerClassName() == null) {
				sb.append("");
			} else {
				sb.append(InvalidCharCheck.sqlSafeThis(alertTypeToInsert.getRxRuleHandlerClassName()));
			}
			sb.append("', ");
			// With no default severity set, INFORMATIONAL is stored instead.
			if (alertTypeToInsert.getDefaultSeverity() != null) {
				sb.append(alertTypeToInsert.getDefaultSeverity().getNoticeSeverity());
			} else {
				sb.append(AlertSeverity.INFORMATIONAL.getNoticeSeverity());
			}
			sb.append(", ");
			sb.append(alertTypeToInsert.getServiceEnable());
			sb.append(", ");
			sb.append(alertTypeToInsert.getProviderId());
			sb.append(", ");
			// 0 stands for no privilege level, matching how loadAllEventTypes reads it back.
			int priv = 0;
			if (alertTypeToInsert.getPrivilegeLevel() != null) {
				priv = alertTypeToInsert.getPrivilegeLevel().getPrivilegeCode();
			}
			sb.append(priv);
			sb.append(")");

			// For example, key 12 with no rx handler and no severity yields values ('<guid>', 12,
			// '<id>', '<cat>', '<handler>', '', <INFORMATIONAL code>, <enable>, <provider>, 0).
			stmt.executeUpdate(sb.toString());

		} catch (java.sql.SQLException sqle) {
			ErrorLogger.logError("ALERTMANAGER", "ADDINGALERTTYPE", alertTypeToInsert.getTypeIdStr() + " Error:" + sqle.toString());
			myDebug.exception(sqle);
			MxDBOperationFailedException perEx = new MxDBOperationFailedException(5, sqle);
			throw perEx;
		} finally {
			try {
				if (stmt != null) {
					stmt.close();
				}
			} catch (java.sql.SQLException s) {
			}
			try {
				// c is still null if getConnection threw, and then there is nothing to release.
				if (c != null) {
					DatabaseManager.getDefaultDatabase().releaseConnection(c);
				}
			} catch (java.sql.SQLException s) {
			}
		}

	}

	/**
	 * We must modify the body of an Alert Type.
	 * 
	 * @param alertTypeToModify
	 * @throws MxPersistentDataException
	 */
	protected void modifyAlertType(AlertTypeObject alertTypeToModify) throws MxPersistentDataException {

		java.sql.Connection c = null;
		Statement stmt = null;
		try {
			c = DatabaseManager.getDefaultDatabase().getConnection("AlertRepositoryManager.modifyAlertType()");
			stmt = c.createStatement();

			StringBuffer sb = new StringBuffer();

			// Rewrites every column except GUID and typeIdStr, so neither can be changed through
			// this method.
			sb.append("update noticeType SET ");
			sb.append("  category = '");
			sb.append(InvalidCharCheck.sqlSafeThis(alertTypeToModify.getAlertCategory()));
			sb.append("', dispHandler = '");
			sb.append(InvalidCharCheck.sqlSafeThis(alertTypeToModify.getHandlerClassName()));
			sb.append("', rxHandler = '");
			// As in insertAlertType, a null rx handler becomes an empty string and a null severity
			// becomes INFORMATIONAL.
			if (alertTypeToModify.getRxRuleHandlerClassName() == null) {
				sb.append("");
			} else {
				sb.append(InvalidCharCheck.sqlSafeThis(alertTypeToModify.getRxRuleHandlerClassName()));
			}
			sb.append("', defaultSeverity= ");
			if (alertTypeToModify.getDefaultSeverity() == null) {
				sb.append(AlertSeverity.INFORMATIONAL.getNoticeSeverity());
			} else {
				sb.append(alertTypeToModify.getDefaultSeverity().getNoticeSeverity());
			}
			sb.append(", serviceEnable = ");
			sb.append(alertTypeToModify.getServiceEnable());
			sb.append(", providerId = ");
			sb.append(alertTypeToModify.getProviderId());

			sb.append(", privilige = ");
			int priv = 0;
			if (alertTypeToModify.getPrivilegeLevel() != null) {
				priv = alertTypeToModify.getPrivilegeLevel().getPrivilegeCode();
			}
			sb.append(priv);

			// The row is chosen by the key. If no row has that key, nothing changes and no error
			// is raised, because the update count is not checked.
			sb.append(" where noticeType = ");
			sb.append(alertTypeToModify.getKey());

			stmt.executeUpdate(sb.toString());

		} catch (java.sql.SQLException sqle) {

			ErrorLogger.logError("ALERTMANAGER", "MODALERTTYPE", alertTypeToModify.getTypeIdStr() + " Error:" + sqle.toString());
			myDebug.exception(sqle);
			MxDBOperationFailedException perEx = new MxDBOperationFailedException(5, sqle);
			throw perEx;
		} finally {

			try {
				if (stmt != null) {
					stmt.close();
				}
			} catch (java.sql.SQLException s) {
			}
			try {
				if (c != null) {
					DatabaseManager.getDefaultDatabase().releaseConnection(c);
				}
			} catch (java.sql.SQLException s) {
			}

		}

	}

	/**
	 * We must remove an AlertType from the repository.
	 * 
	 * @param alertTypeToRemove
	 * @throws MxPersistentDataException
	 */
	protected void removeAlertType(AlertTypeObject alertTypeToRemove) throws MxPersistentDataException {

		java.sql.Connection c = null;
		Statement stmt = null;
		ResultSet rs = null;

		try {
			c = DatabaseManager.getDefaultDatabase().getConnection("AlertTypeManager.removeAlertType()");
			stmt = c.createStatement();

			int noticeType = -1;
			// Only the noticeType row is deleted here. Alerts of this type in notices are removed
			// separately, by removeAlertsAllOfType.
			stmt.executeUpdate("delete from noticeType where noticeType  = " + alertTypeToRemove.getKey());
			// Closing and nulling the statement here keeps the finally block from closing it a
			// second time.
			stmt.close();
			stmt = null;

		} catch (java.sql.SQLException sqle) {
			// Logs under the NOTICEAPI category with the type's key, unlike the ALERTMANAGER
			// category used by the other alert type methods.
			ErrorLogger.logError("NOTICEAPI", "REMOVINGNOTICETYPE", alertTypeToRemove.getKey() + " Error:" + sqle.toString());
			myDebug.exception(sqle);
			MxDBOperationFailedException perEx = new MxDBOperationFailedException(5, sqle);
			throw perEx;
		} finally {
			try {
				if (rs != null) {
					rs.close();
				}
				if (stmt != null) {
					stmt.close();
				}
			} catch (java.sql.SQLException s) {
			}
			try {
				if (c != null) {
					DatabaseManager.getDefaultDatabase().releaseConnection(c);
				}
			} catch (java.sql.SQLException s) {
			}
		}

	}

	/**
	 * We must create a new Alert in the repository.
	 * 
	 * @param alertToInsert
	 * @throws MxPersistentDataException
	 */
	protected void insertAlert(AlertObject alertToInsert) throws MxPersistentDataException {

		java.sql.Connection c = null;
		Statement stmt = null;

		try {
			// The id comes from TableIndexer under the key alertId, not from the database. It is
			// set on the object before the insert, so the object carries it even if the insert
			// fails.
			int newNoticeId = TableIndexer.getNextIndex("alertId"); // generate index
			c = DatabaseManager.getDefaultDatabase().getConnection("AlertRepostitoryManager.insertAlert()");

			// first force id
			alertToInsert.setId(newNoticeId);

			StringBuffer sb = new StringBuffer(250);

			// Do not update state to zero - get value from alert...

			Calendar now = Calendar.getInstance(TimeZone.getTimeZone("GMT"));

			alertToInsert.setLastModified(now);
			alertToInsert.setGenerated(now);

			sb.append("insert into notices  ");
			sb.append("(NoticeId, State, NoticeType, NoticeSeverity, DeviceKey, Generated, LastModified, timestamp, JobId, AssignedTo, Comments, associatedAlertId, thirdPartySource, thirdPartyID, thirdPartyState) ");

			sb.append("values (");

			sb.append(newNoticeId);
			sb.append(",");
			sb.append(alertToInsert.getState());
			sb.append(",");
			sb.append(alertToInsert.getType());
			sb.append(",");
			// The alert must have a severity. There is no INFORMATIONAL fallback here as there is
			// for alert types.
			sb.append(alertToInsert.getSeverity().getNoticeSeverity());
			sb.append(",");
			sb.append(alertToInsert.getDeviceKey());
			sb.append(",");
			sb.append(now.getTimeInMillis());
			sb.append(",");
			sb.append(now.getTimeInMillis());
			sb.append(",");
			sb.append(now.getTimeInMillis());
			// The placeholder is JobId. AssignedTo and Comments each start as a single blank.
			sb.append(", ?,' ',' ', "); // assignedTo, comments always start blank
			sb.append(alertToInsert.getRelatedSIMAlertId());

			// These three placeholders are thirdPartySource, thirdPartyID and thirdPartyState,
			// bound in that order below.
			sb.append(",?,?,?)");

			// Assigning the prepared statement to stmt lets the finally block close it.
			PreparedStatement pstmt = c.prepareStatement(sb.toString());
			stmt = pstmt;
			// If a getter returns a null object, String.valueOf stores the text "null" rather than
			// SQL NULL. The same holds in updateAlert.
			pstmt.setString(1, String.valueOf(alertToInsert.getRelatedJobId()));
			pstmt.setString(2, String.valueOf(alertToInsert.getRemoteSource()));
			pstmt.setString(3, String.valueOf(alertToInsert.getRemoteIdentifier()));
			pstmt.setString(4, String.valueOf(alertToInsert.getRemoteStatus()));

			pstmt.executeUpdate();

		} catch (java.sql.SQLException sqle) {

			ErrorLogger.logError("ALERTDB", "ADDINGALERT", alertToInsert.getType() + " Error:" + sqle.toString());
			myDebug.exception(sqle);
			MxDBOperationFailedException perEx = new MxDBOperationFailedException(5, sqle);
			throw perEx;
		} finally {
			try {
				if (stmt != null) {
					stmt.close();
				}
			} catch (java.sql.SQLException s) {
			}
			try {
				if (c != null) {
					DatabaseManager.getDefaultDatabase().releaseConnection(c);
				}
			} catch (java.sql.SQLException s) {
			}
		}

	}

	/**
	 * We must update the body of an Alert in the repository.
	 * 
	 * @param alertToModify
	 * @throws MxDBOperationFailedException
	 */
	protected void updateAlert(AlertObject alertToModify) throws MxDBOperationFailedException {

		java.sql.Connection c = null;
		Statement stmt = null;

		try {
			c = DatabaseManager.getDefaultDatabase().getConnection("AlertRepositoryManager.updateEvent()");
			StringBuffer sb = new StringBuffer(250);

			// Do not update state to zero - get value from alert...

			Calendar now = Calendar.getInstance(TimeZone.getTimeZone("GMT"));

			// Updates state, severity, job id, the time columns, assignee, comments, related alert
			// id and the third-party fields. Type, device key and Generated are left as they were.
			sb.append("update notices  ");
			sb.append("Set State = ");
			sb.append(alertToModify.getState());
			sb.append(", NoticeSeverity =");
			sb.append(alertToModify.getSeverity().getNoticeSeverity());
			sb.append(", JobId = ?, LastModified = ");
			sb.append(now.getTimeInMillis());
			sb.append(", timestamp = ");
			sb.append(now.getTimeInMillis());
			// The object's LastModified changes before the SQL runs, so it is updated even if the
			// statement later fails.
			alertToModify.setLastModified(now);

			// Cleared is written only on the first save in the CLEARED state. Example: clearing at
			// T1 stores Cleared=T1; a comment edit at T2 while still CLEARED finds a cleared time
			// already set, so Cleared stays T1 and only LastModified and timestamp move to T2.
			if (alertToModify.getState() == AlertState.CLEARED.getEventStateId() && alertToModify.getClearedTime() == null) {
				sb.append(", Cleared = ");
				sb.append(now.getTimeInMillis());
				alertToModify.setClearedTime(now);
			}

			sb.append(", AssignedTo = '");
			sb.append(InvalidCharCheck.sqlSafeThis(alertToModify.getAssignedTo()));
			sb.append("', Comments = '");
			sb.append(InvalidCharCheck.sqlSafeThis(alertToModify.getComments()));
			sb.append("', associatedAlertId = ");
			sb.append(alertToModify.getRelatedSIMAlertId());
			// Placeholders bind in the order they appear in the text: 1 JobId, 2 thirdPartySource,
			// 3 thirdPartyID, 4 thirdPartyState. The row is selected by the alert id.
			sb.append(", thirdPartySource = ?, thirdPartyID = ?, thirdPartyState = ? where noticeId = ");
			sb.append(alertToModify.getId());

			PreparedStatement pstmt = c.prepareStatement(sb.toString());
			stmt = pstmt;
			pstmt.setString(1, String.valueOf(alertToModify.getRelatedJobId()));
			pstmt.setString(2, String.valueOf(alertToModify.getRemoteSource()));
			pstmt.setString(3, String.valueOf(alertToModify.getRemoteIdentifier()));
			pstmt.setString(4, String.valueOf(alertToModify.getRemoteStatus()));

			pstmt.executeUpdate();

		} catch (java.sql.SQLException sqle) {
			ErrorLogger.logError("ALERTDB", "UPDATEALERT", alertToModify.getType() + " Error:" + sqle.toString());
			myDebug.exception(sqle);
			MxDBOperationFailedException perEx = new MxDBOperationFailedException(5, sqle);
			throw perEx;
		} finally {
			try {
				if (stmt != null) {
					stmt.close();
				}
			} catch (java.sql.SQLException s) {
			}
			try {
				if (c != null) {
					DatabaseManager.getDefaultDatabase().releaseConnection(c);
				}
			} catch (java.sql.SQLException s) {
			}
		}

	}

	/**
	 * We must remove all Alerts of a given type from the repository, letting
	 * the handler delete each one first if a handler is given.
	 * 
	 * @param alertType
	 * @param handler
	 * @throws MxPersistentDataException
	 */
	protected void removeAlertsAllOfType(int alertType, NoticeHandlerInterface handler) throws MxPersistentDataException {

		java.sql.Connection c = null;
		Statement stmt = null;

		try {
			c = DatabaseManager.getDefaultDatabase().getConnection("AlertRepositoryManager.removeAlert()");
			stmt = c.createStatement();
			StringBuffer sb = new StringBuffer(100);

			// With a handler, deleteNotices is called for each matching alert id while the rows
			// still exist. With no handler, the rows are just deleted.
			if (handler != null) {
				sb.append("select noticeId from notices where noticeType = ");
				sb.append(alertType);

				// The select and the later delete share one statement. The result set is closed
				// before the statement is reused.
				ResultSet rs = stmt.executeQuery(sb.toString());

				while (rs.next()) {
					int alertId = rs.getInt(1);
					handler.deleteNotices(alertId);
				}
				rs.close();
			}

			// Empties the buffer so the delete text does not follow the select text.
			sb.setLength(0);
			sb.append("delete from notices where noticeType = ");
			sb.append(alertType);

			stmt.executeUpdate(sb.toString());

		} catch (java.sql.SQLException sqle) {
			ErrorLogger.logError("ALERTDB", "REMOVEALERT", alertType + " Error:" + sqle.toString());
			myDebug.exception(sqle);
			MxDBOperationFailedException perEx = new MxDBOperationFailedException(5, sqle);
			throw perEx;
		} finally {
			try {
				if (stmt != null) {
					stmt.close();
				}
			} catch (java.sql.SQLException s) {
			}
			try {
				if (c != null) {
					DatabaseManager.getDefaultDatabase().releaseConnection(c);
				}
			} catch (java.sql.SQLException s) {
			}
		}

	}

	/**
	 * Finds an alert by its third-party id and source pair, matched together. The result is
	 * whatever DatabaseUtils.getOneInteger returns for the query; the starting value of -1 is
	 * always overwritten by that call.
	 */
	protected int getAlertIdByRemoteData(String remoteId, String remoteSource) {

		int retVal = -1;
		StringBuffer sb = new StringBuffer(100);
		sb.append("select noticeId from notices where thirdPartyID = '");
		sb.append(InvalidCharCheck.sqlSafeThis(remoteId));
		sb.append("' and thirdPartySource ='");
		sb.append(InvalidCharCheck.sqlSafeThis(remoteSource));
		sb.append("'");
		retVal = DatabaseUtils.getOneInteger(sb.toString());
		return retVal;
	}

	/**
	 * Returns the ids of alerts whose Generated value is at or after the given time, compared as
	 * the epoch milliseconds that insertAlert writes. The bound is inclusive, so an alert stamped
	 * exactly at timestamp is included.
	 */
	protected java.util.List getAlertIDsSinceTime(long timestamp) throws MxDBOperationFailedException {
		List listOfIds = new ArrayList();

		java.sql.Connection c = null;
		Statement stmt = null;

		try {
			c = DatabaseManager.getDefaultDatabase().getConnection("AlertRepositoryManager.getAlertIDsSinceTime()");
			stmt = c.createStatement();

			StringBuffer sb = new StringBuffer(100);
			sb.append("select noticeId from notices where Generated >= ");
			sb.append(timestamp);
			ResultSet rs = stmt.executeQuery(sb.toString());

			while (rs.next()) {
				int alertId = rs.getInt(1);
				// There is no ORDER BY, so the list follows the database's row order. An empty
				// result gives an empty list, not null.
				listOfIds.add(new Integer(alertId));
			}

			rs.close();

		} catch (java.sql.SQLException sqle) {
			myDebug.exception(sqle);
			MxDBOperationFailedException perEx = new MxDBOperationFailedException(5, sqle);
			throw perEx;
		} finally {
			try {
				if (stmt != null) {
					stmt.close();
				}
			} catch (java.sql.SQLException s) {
			}
			try {
				if (c != null) {
					DatabaseManager.getDefaultDatabase().releaseConnection(c);
				}
			} catch (java.sql.SQLException s) {
			}
		}
		return listOfIds;

	}

	/**
	 * The bound is exclusive: passing 40 returns only ids greater than 40. The largest id already
	 * seen can therefore be passed back to fetch the rest without repeats.
	 */
	protected java.util.List getAlertIDsSinceID(int alertId) throws MxDBOperationFailedException {

		List listOfIds = new ArrayList();

		java.sql.Connection c = null;
		Statement stmt = null;

		try {
			c = DatabaseManager.getDefaultDatabase().getConnection("AlertRepositoryManager.getAlertIDsSinceID()");
			stmt = c.createStatement();

			StringBuffer sb = new StringBuffer(100);
			sb.append("select noticeId from notices where noticeId > ");
			sb.append(alertId);

			ResultSet rs = stmt.executeQuery(sb.toString());
			while (rs.next()) {
				int curAlertId = rs.getInt(1);
				listOfIds.add(new Integer(curAlertId));
			}

			rs.close();

		} catch (java.sql.SQLException sqle) {
			myDebug.exception(sqle);
			MxDBOperationFailedException perEx = new MxDBOperationFailedException(5, sqle);
			throw perEx;
		} finally {
			try {
				if (stmt != null) {
					stmt.close();
				}
			} catch (java.sql.SQLException s) {
			}
			try {
				if (c != null) {
					DatabaseManager.getDefaultDatabase().releaseConnection(c);
				}
			} catch (java.sql.SQLException s) {
			}
		}
		return listOfIds;

	}

	/**
	 * Deletes one row by the alert's id without consulting any NoticeHandlerInterface. A missing
	 * row is not an error, and the failure log records the alert's type rather than its id.
	 */
	protected void removeAlert(AlertObject alertToRemove) throws MxPersistentDataException {

		java.sql.Connection c = null;
		Statement stmt = null;

		try {
			c = DatabaseManager.getDefaultDatabase().getConnection("AlertRepositoryManager.removeAlert()");
			stmt = c.createStatement();
			StringBuffer sb = new StringBuffer(100);
			sb.append("delete from notices where noticeId = ");
			sb.append(alertToRemove.getId());

			stmt.executeUpdate(sb.toString());

		} catch (java.sql.SQLException sqle) {
			ErrorLogger.logError("ALERTDB", "REMOVEALERT", alertToRemove.getType() + " Error:" + sqle.toString());
			myDebug.exception(sqle);
			MxDBOperationFailedException perEx = new MxDBOperationFailedException(5, sqle);
			throw perEx;
		} finally {
			try {
				if (stmt != null) {
					stmt.close();
				}
			} catch (java.sql.SQLException s) {
			}
			try {
				if (c != null) {
					DatabaseManager.getDefaultDatabase().releaseConnection(c);
				}
			} catch (java.sql.SQLException s) {
			}
		}

	}

}
