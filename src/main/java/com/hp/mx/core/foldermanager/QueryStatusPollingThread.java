package com.hp.mx.core.foldermanager;

import com.hp.mx.core.automation.GenericEvent;
import com.hp.mx.core.automation.InterconnectEngine;
import com.hp.mx.core.controllers.MxQueryController;
import com.hp.mx.utilities.DebugOutput;
import com.hp.mx.utilities.DebugSubsystem;

import java.util.Vector;

/**
 * The class <b>QueryStatusPollingThread</b> is the background thread which runs a query and determines what status does the query object has.
 * If it has a changes it send out  a new eventobject with the policy details
 */

public class QueryStatusPollingThread implements Runnable {
	/** discrete QueryID details for which the thread polls **/
	private QueryStatusPolicy statusPolicy = null;

	/**
	 * Never read in the shown code.
	 */
	private int queryRunRate = 0;
	private int viewId = -1;
	private int userId = -1;
	private int pollingRate = 0;

	public static DebugSubsystem debugSubsystem =
		new DebugSubsystem(QueryStatusPollingThread.class, "Folders");

	public int getViewId() {
		return viewId;
	}

	public int getUserId() {
		return userId;
	}

	public void setViewId(int viewID) {
		this.viewId = viewID;
	}

	public void setUserId(int userID) {
		this.userId = userID;
	}

	public void setPolicyClassInstance(QueryStatusPolicy QSP) {
		statusPolicy = QSP;
	}

	public void setPollingRate(int rate) {
		pollingRate = rate;
	}

	/**
	 * Resets to the unset state; a run after this skips the query because userId is -1.
	 */
	public void clearParams() {
		statusPolicy = null;
		viewId = -1;
		userId = -1;
		pollingRate = 0;
	}

	public void run() {

		/*
		 * create a connection & statement
		 * runquery with a statement
		 * process results
		 * if status changed, build the status change event
		 */
		java.sql.Connection con = null;
		java.sql.Statement s = null;
		java.sql.ResultSet rSet = null;
		String query = null;
		boolean statusChanged = false;
		boolean extractionWorked = false;
		DebugOutput.log(
			debugSubsystem,
			30,
			"QueryStatusPollingThread start for userid,viewid:" + userId + "," + viewId);

		// With userId -1 no query is built, so the session-list branch further down is never
		// reached.
		if (userId != -1) {
			// A null statusPolicy throws here, since it is only checked implicitly.
			query = statusPolicy.convertViewToQuery(viewId, userId);
		}

		if (query != null) {

			try {
				// The connection comes from the default database and must go back through
				// releaseConnection, not close.
				con =
					com
						.hp
						.mx
						.database
						.DatabaseManager
						.getDefaultDatabase()
						.getConnection("hp.mx.core.foldermanager.QueryStatusPollingThread");
				s = con.createStatement();
				rSet = MxQueryController.getDefaultController().runQueryWithResults(s, query);
				if (rSet != null) {
					extractionWorked = statusPolicy.extractData(rSet);
				}
			} catch (Exception e) {
				if (DebugOutput.debugEnabled) {
					DebugOutput.log(
						debugSubsystem,
						0,
						"hp.mx.core.foldermanager.QueryStatusPollingThread: SQL query exception " + e);
				}
			} finally {

				// Result set is closed before its statement; close errors are ignored so the
				// connection is still released.
				try {
					if (rSet != null)
						rSet.close();
					if (s != null)
						s.close();
				} catch (Exception e) {
				}
				try {
					if (con != null) {

						com
							.hp
							.mx
							.database
							.DatabaseManager
							.getDefaultDatabase()
							.releaseConnection(con);
					}
				} catch (java.sql.SQLException SQE) {
				}

			}

			DebugOutput.log(
				debugSubsystem,
				0,
				"hp.mx.core.foldermanager.QueryStatusPollingThread: Query executed for view = "
					+ viewId);
			//double check here with the ResultSet that the Query did execute properly.
			if (extractionWorked) {
				statusChanged = statusPolicy.statusChanged();
				if (statusChanged) {
					DebugOutput.log(
						debugSubsystem,
						0,
						"hp.mx.core.foldermanager.QueryStatusPollingThread: Query status has changed for view = "
							+ viewId
							+ ". Sending an event.");
					QueryId queryInfo = new QueryId();
					queryInfo.setViewId(viewId);
					queryInfo.setPollingRates(pollingRate);
					queryInfo.setPolicyType(statusPolicy.getPolicyType());
					Vector sessionIds = null;
					if (userId == -1) {
						sessionIds = FolderQueryModule.getSessionList(queryInfo);
					} else {
						sessionIds = new Vector();
						sessionIds.add(new Integer(userId));
					}
					if (sessionIds != null) {
						StatusChangeEventObject eventObject =
							new StatusChangeEventObject(
								viewId,
								pollingRate,
								(QueryStatusPolicy) statusPolicy.clone(),
								sessionIds);
						// Posted to the FolderSessionManager, which stores the status and notifies
						// the sessions.
						GenericEvent statusEvent =
							new GenericEvent(eventObject, "compaq.folders.FoldersStatusChange");
						statusEvent.setData(eventObject);
						InterconnectEngine.maEngine.fireEvent(statusEvent);

					}
				} else {
					DebugOutput.log(
						debugSubsystem,
						30,
						"QueryStatusPollingThread: status unchanged");
				}
			}
		}
	}

}// thread cls body end
