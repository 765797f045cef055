/*
 * Looks up each target node in an LDAP directory and keeps its domain, organizational unit and
 * group memberships in three database tables. setDataModel loads the group DNs and a matching
 * subtree flag for each one, and constructionStarting resets the per-run state and builds the
 * connection environment. determineOutputState runs once per target. It creates one in-progress
 * task event per run, opens the LDAP connection on the first target only, searches for the
 * computer and stores a changed distinguishedName on the node. It then calls updateDbAttributes,
 * which deletes absent memberships and inserts missing ones through executeSql. Any failure
 * returns false to block the path, and constructionCompleted sets the task event ACTIVE and clears
 * it.
 */
package com.hp.mx.core.tools.directoryservice;

import com.hp.mx.core.alertmanager.AlertObject;
import com.hp.mx.core.alertmanager.AlertSeverity;
import com.hp.mx.core.alertmanager.AlertState;
import com.hp.mx.core.alertmanager.InvalidAlertException;
import com.hp.mx.core.alertmanager.UndefinedAlertException;
import com.hp.mx.core.alertmanager.UndefinedAlertTypeException;
import com.hp.mx.core.automation.ConstructionStateEvent;
import com.hp.mx.core.controllers.AlertController;
import com.hp.mx.core.controllers.MxNodeController;
import com.hp.mx.core.daemon.MxCoreTransaction;
import com.hp.mx.core.daemon.MxInvalidTransactionException;
import com.hp.mx.core.jobmanager.MxJob;
import com.hp.mx.core.jobmanager.MxJobState_t;
import com.hp.mx.core.ldap.MxLdapConnection;
import com.hp.mx.core.ldap.MxLdapGroupName;
import com.hp.mx.core.ldap.MxLdapManager;
import com.hp.mx.core.ldap.MxLdapSearchResultComputer;
import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.objectmodel.MxObjectPersistenceException;
import com.hp.mx.core.taskmanager.ErrorObject;
import com.hp.mx.core.taskmanager.TaskUserParameters;
import com.hp.mx.core.taskmanager.components.DefaultDeviceAutomationTask;
import com.hp.mx.core.tools.discovery.DiscoverTheCMSLocalHost;
import com.hp.mx.database.DatabaseManager;
import com.hp.mx.database.GlobalSettings;
import com.hp.mx.dtf.MxTargetState_t;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.exceptions.MxLdapException;
import com.hp.mx.utilities.DebugSubsystem;
import com.hp.mx.utilities.InvalidCharCheck;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Hashtable;

public class DirectoryGroups extends DefaultDeviceAutomationTask {

	private static DebugSubsystem	DEBUG				= new DebugSubsystem(DirectoryGroups.class);
	private static final String		DOMAIN_TABLE	= "DirSrvGroupCritDomain";
	private static final String		DOMAIN_COLUMN	= "WindowsDomain";
	private static final String		OU_TABLE			= "DirSrvGroupCritOU";
	private static final String		OU_COLUMN		= "OrganizationalUnit";
	private static final String		GROUP_TABLE		= "DirSrvGroupCritGroup";
	private static final String		GROUP_COLUMN	= "DirectoryGroup";

	/**
	 * Id of the task event created on the first determineOutputState call of a run;
	 * constructionCompleted resets it to 0.
	 */
	private int								taskNoticeId;
	private AlertObject					theTaskNotice;
	/**
	 * Starts false, is set true in constructionStarting and goes back to false after the first
	 * determineOutputState call, so only one task event is attempted per run.
	 */
	private boolean						logNewEvents		= false;

	/**
	 * Built in constructionStarting. When it is null, the failure branch reports the directory
	 * server as not configured rather than as a connection failure.
	 */
	private Hashtable						myConnectionEnvironment	= null;
	private MxLdapConnection			myConnection		= null;
	/**
	 * Parallel to mySearchSubtrees: entry i of that array tells the search whether to cover the
	 * subtree under myGroupDNs[i]. Both arrays go unchanged to searchForComputer.
	 */
	private String[]						myGroupDNs			= null;
	private boolean[]						mySearchSubtrees	= null;

	/**
	 * The connection is attempted only for the first target of a run. Its outcome, kept in okToRun
	 * and myConnectionException, is reused for every later target.
	 */
	private boolean						testedConnection	= false;
	private boolean						okToRun				= true;
	private MxLdapException				myConnectionException = null;

	public DirectoryGroups() {
		super();
	}

	@Override
	public String ComponentName() {
		return "DirectoryGroups";
	}

	@Override
	public DebugSubsystem getDebugLogger() {
		return DEBUG;
	}

	@Override
	public void constructionStarting( ConstructionStateEvent cse ) {
		String METHOD_NAME = "DG.constructionStarting";
		DEBUG.enter(METHOD_NAME);
		super.constructionStarting(cse);
		logNewEvents = true;
		myConnectionEnvironment = MxLdapManager.createConnectionEnv();
		testedConnection = false;
		okToRun = true;
		myConnectionException = null;
		DEBUG.exit(METHOD_NAME);
	}

	@Override
	public void constructionCompleted( ConstructionStateEvent cse ) {
		String METHOD_NAME = "DG.constructionCompleted";
		DEBUG.enter(METHOD_NAME);
		if( theTaskNotice != null ) {
			// Moves the task event from INPROGRESS, the state it was created with, to ACTIVE, then
			// saves it with the task's transaction.
			theTaskNotice.setState(AlertState.ACTIVE.getEventStateId());

			try {
				AlertController.getDefaultController().updateAlert(getRunnableTask().getTransaction(), theTaskNotice);
			} catch( MxObjectPersistenceException ex ) {
			} catch( InvalidAlertException ex ) {
			} catch( MxInvalidTransactionException ex ) {
			} catch( UndefinedAlertTypeException ex ) {
			} catch( UndefinedAlertException ex ) {
			}
		}
		// Cleared after the save, so the next run starts without an event; logNewEvents is set
		// again in constructionStarting.
		theTaskNotice = null;
		taskNoticeId = 0;
		super.constructionCompleted( cse);
		DEBUG.exit(METHOD_NAME);
	}

	/**
	 * Reads the group DNs and the subtree search flags from the data model.
	 */
	@Override
	public void setDataModel( TaskUserParameters theDataModel ) {
		String METHOD_NAME = "DG.setDataModel";
		DEBUG.enter(METHOD_NAME);
		super.setDataModel(theDataModel);
		if( theDataModel instanceof DirectoryGroupsDataModel ) {
			DirectoryGroupsDataModel model = (DirectoryGroupsDataModel) theDataModel;
			myGroupDNs = model.getGroupDNList();
			String[] searchSubtreeList = model.getSearchSubtreeList();
			// The array length follows the subtree list, not the DN list. Boolean.valueOf yields
			// true only for "true" in any case and false for anything else, including null, so
			// {"TRUE","yes"} becomes {true,false}.
			mySearchSubtrees = new boolean[searchSubtreeList.length];
			for( int i = 0; i < searchSubtreeList.length; i++ ) {
				mySearchSubtrees[i] = Boolean.valueOf(searchSubtreeList[i]).booleanValue();
				if( DEBUG.check(40) )
					DEBUG.finest("DG data[{0}]: '{1}'={2}", Integer.valueOf(i), searchSubtreeList[i], Boolean.valueOf(mySearchSubtrees[i]));
			}
		} else {
			// On a wrong type, both arrays keep whatever they held before, which is null if they
			// were never set.
			DEBUG.panic("ERROR, the directory groups data model was wrong type !!");
		}
		DEBUG.exit(METHOD_NAME);
	}

	/**
	 * First determines whether to run, based on Directory Server being configured. Then executes LDAP
	 * search to find out whether node is in any of the groups.
	 */
	@Override
	public boolean determineOutputState( boolean comingFromPath ) {
		String METHOD_NAME = "DG.determineOutputState";
		DEBUG.enter(METHOD_NAME);
		super.determineOutputState(comingFromPath);
		updateCurrentTargetStatus(MxTargetState_t.RUNNING);
		AlertObject curAlert = getCurrentNotice();
		// An event of the type this task creates itself completes the target and passes the path
		// at once, with no LDAP search and no new task event.
		if( curAlert != null && curAlert.getAlertTypeObj() != null && curAlert.getAlertTypeObj().getNameString().equals("compaq.task.directoryGroups") ) {
			this.updateCurrentTargetStatus(MxTargetState_t.COMPLETE);
			DEBUG.finer("DG task event from self");
			DEBUG.exit(METHOD_NAME);
			return true;
		}

		if( logNewEvents ) {
			try {
				// The event is raised against the CMS local host device. If creating it fails, the
				// error is only logged and theTaskNotice may stay null. logNewEvents is still
				// cleared, so creation is not retried for later targets.
				taskNoticeId = AlertController.getDefaultController().addNewAlert("compaq.task.directoryGroups",
						AlertState.INPROGRESS, AlertSeverity.INFORMATIONAL, DiscoverTheCMSLocalHost.getTheXeDevice());
				theTaskNotice = AlertController.getDefaultController().getAlert(taskNoticeId);
				DEBUG.log(20,  "Creating a new Directory Groups task event");
				theTaskNotice.setRelatedJobId(getJobForTheTask().getJobID());
			} catch( Exception ex ) {
				DEBUG.log(1,  "Create notice error " + ex);
			}
			logNewEvents = false;
		}
		// Wraps the task event, which may be null. It is filled in only on the failure paths below
		// and then logged as target status data.
		ErrorObject errobj = new ErrorObject(theTaskNotice);
		if( comingFromPath && !this.getIsTaskCancelled() ) {
			MxNode targetDevice = this.getDevice();
			if( targetDevice != null && !targetDevice.isDeviceDeleted() ) {
				// first see if task is enabled by Directory Server being configured
				if( !testedConnection ) {
					// Set before the attempt, so a failed connection is not retried for later
					// targets of the same run.
					testedConnection = true;
					try {
						if( myConnectionEnvironment != null )
							myConnection = MxLdapManager.getDefaultManager().getConnection(myConnectionEnvironment);
						else {
							okToRun = false;
							DEBUG.error("DG connection environment null");
						}
					} catch( MxLdapException ex ) {
						okToRun = false;
						myConnectionException = ex;
						DEBUG.error("Exception {0} creating connection", ex.getMessage());
						DEBUG.exception(ex);
					}
					if( !okToRun ) {
						MxJob job = this.getJobForTheTask();
						// A connection failure marks the whole job FAILED, once, at the first
						// target; later targets only take the failure branch below.
						job.setState(MxJobState_t.Values.FAILED);
					}
				}
				if( !okToRun ) {
					// Chooses the message: a null environment means no server is configured;
					// otherwise the connection attempt failed.
					if( myConnectionEnvironment == null ) {
						errobj.setErrResourceId("taskStatus.DirServerNotConfigured");
						DEBUG.warning("DG task - server not configured");
					} else {
						errobj.setErrResourceId("taskStatus.DirGroupsConnectFailure");
						DEBUG.warning("DG task - connect failure");
					}
					if( myConnectionException != null ) {
						errobj.setErrorException(myConnectionException);
					}
					errobj.setErrorStatus(AlertSeverity.MAJOR);
					this.createMxTargetStatusLogData(errobj);
					// LDAP unavailable, return false to block path
					DEBUG.exit(METHOD_NAME);
					return false;
				}
				String dnsHostName = targetDevice.getHostName();
				String systemName = targetDevice.getDiscoveredName().toString();
				// Null when the node has no stored distinguishedName yet; the search receives it
				// together with the host name and discovered name.
				String systemDN = targetDevice.getClientAttribute("distinguishedName");
				MxLdapSearchResultComputer searchResult = null;
				try {
					// Reads the DirectoryGroupsCNSearch setting, using 1 when it is absent, and
					// passes it as the last search argument.
					int searchCN = GlobalSettings.getPropertyAsInt(
						"DirectoryGroupsCNSearch",
						1);
					searchResult = myConnection.searchForComputer(myGroupDNs, mySearchSubtrees, dnsHostName, systemName, systemDN, searchCN);
					if( searchResult.isFound() ) {
						//when DN is found in LDAP
						String foundDN = searchResult.getDN();
						// See if DN has changed
						if( systemDN != null && systemDN.equals(foundDN) ) {
							DEBUG.fine("Already have DN [{0}] on node {1}", systemDN,targetDevice.getNameString());
						} else {
							DEBUG.fine("Setting DN [{0}] on node {1}", foundDN,targetDevice.getNameString());
							//set new DN and modify object
							targetDevice.setClientAttribute("distinguishedName",
								foundDN);
							try {
								MxNodeController.getDefaultControllerNoEx().modifyNode(new MxCoreTransaction(), targetDevice, false);
							} catch( MxException mx ) {
								DEBUG.severe("Failed to modify node with DN: " + mx.getMessage());
								DEBUG.exception(mx);
							}
						}
					}
					try {
						// Runs whether or not the search found the computer; the result's absent
						// and found lists decide what changes in the tables.
						this.updateDbAttributes(targetDevice, searchResult);
						this.updateCurrentTargetStatus(MxTargetState_t.COMPLETE);
						DEBUG.fine("DG task success");
						DEBUG.exit(METHOD_NAME);
						return true;
					} catch( SQLException ex ) {
						errobj.setErrResourceId("taskStatus.DirGroupsDBFailure");
						errobj.setErrorStatus(AlertSeverity.MAJOR);
						errobj.setErrorException(ex);
						this.createMxTargetStatusLogData(errobj);
						DEBUG.error( "DG task SQL error {0}",ex.getMessage());
						DEBUG.exception(ex);
						// db error, return false to block path
						DEBUG.exit(METHOD_NAME);
						return false;
					}
				} catch( MxLdapException mlx ) {
					errobj.setErrResourceId("taskStatus.DirGroupsSearchError");
					errobj.setErrorStatus(AlertSeverity.MAJOR);
					errobj.setErrorException(mlx);
					this.createMxTargetStatusLogData(errobj);
					DEBUG.error( "DG task ldap error {0}",mlx.getMessage());
					DEBUG.exception(mlx);
					// LDAP error, return false to block path
					DEBUG.exit(METHOD_NAME);
					return false;
				}
			} else {
				// A null or deleted target marks the target FAILED without recording an error
				// object.
				this.updateCurrentTargetStatus(MxTargetState_t.FAILED);
				DEBUG.fine("DG task target null or deleted");
				DEBUG.exit(METHOD_NAME);
				return false;
			}
		} else {
			// Reached when the task is cancelled or was not reached through a path; both cases are
			// reported as a cancellation.
			DEBUG.log(15, "Directory Groups task was cancelled..");
			errobj.setErrResourceId("taskStatus.DirGroupsCancelled");
			errobj.setErrorStatus(AlertSeverity.MAJOR);
			this.createMxTargetStatusLogData(errobj);
			this.updateCurrentTargetStatus(MxTargetState_t.CANCELLED);
			DEBUG.exit(METHOD_NAME);
			return false;
		}
	}

	/**
	 * Updates the database so that node attribute details are persistent.
	 * The absentGroups list is viewed and any DB entries are removed.
	 * The foundGroups list is viewed and any new DB entries are added.
	 */
	private void updateDbAttributes( MxNode device, MxLdapSearchResultComputer result ) throws SQLException {
		// Deletions run before insertions, all on one reusable connection that the finally block
		// releases. A failed statement stops the loop and is rethrown, so determineOutputState
		// reports it as a database failure.
		Connection con = null;
		try {
			con = DatabaseManager.getDefaultDatabase().getReUsableConnection("DirectoryGroups.updateDbAttributes()");
			// first process absences (delete records)
			MxLdapGroupName[] absentGroups = result.getAbsentGroupsAsArray();
			if( absentGroups != null && absentGroups.length > 0 ) {
				DEBUG.fine("Removing {0} absent groups for device {1}", Integer.valueOf(absentGroups.length), device.getNameString());
				for( int i = 0; i < absentGroups.length; i++ ) {
					String table = null;
					String column = null;
					// Maps the group type to its table and column, which are reused below for both
					// the log line and the SQL statement.
					switch( absentGroups[i].getType() ) {
						case DOMAIN:
							table = DOMAIN_TABLE;
							column = DOMAIN_COLUMN;
							break;
						case OU:
							table = OU_TABLE;
							column = OU_COLUMN;
							break;
						case GROUP:
							table = GROUP_TABLE;
							column = GROUP_COLUMN;
							break;
						default:
							DEBUG.severe("DS DELETE invalid group type: " + absentGroups[i].getType());
							table = DOMAIN_TABLE;
							column = "INVALID";
					}
					DEBUG.finer("Removing {0} {1} from node {2}", column, absentGroups[i].getName(), device.getNameString());
					StringBuffer sqlDeleteBuf = new StringBuffer("DELETE from ");
					sqlDeleteBuf.append(table);
					sqlDeleteBuf.append(" where DeviceKey=");
					sqlDeleteBuf.append(device.getDeviceKey());
					sqlDeleteBuf.append(" AND ");
					sqlDeleteBuf.append(column);
					sqlDeleteBuf.append(" LIKE '");
					// For example, an absent OU named Sales on device key 42 gives: DELETE from
					// DirSrvGroupCritOU where DeviceKey=42 AND OrganizationalUnit LIKE 'Sales',
					// with the name first passed through InvalidCharCheck.sqlSafeThis.
					sqlDeleteBuf.append(InvalidCharCheck.sqlSafeThis(absentGroups[i].getName()));
					sqlDeleteBuf.append("'");
					executeSql(con, sqlDeleteBuf.toString(), false);
				}
			} else {
				DEBUG.fine("No absent groups for device {0}", device.getNameString());
			}

			// now process presence (insert records)
			MxLdapGroupName[] foundGroups = result.getFoundGroupsAsArray();
			if( foundGroups != null && foundGroups.length > 0 ) {
				DEBUG.fine("Found {0} groups for node {1}", Integer.valueOf(foundGroups.length), device.getNameString());
				for( int i = 0; i < foundGroups.length; i++ ) {
					String table = null;
					String column = null;
					switch( foundGroups[i].getType() ) {
						case DOMAIN:
							table = DOMAIN_TABLE;
							column = DOMAIN_COLUMN;
							break;
						case OU:
							table = OU_TABLE;
							column = OU_COLUMN;
							break;
						case GROUP:
							table = GROUP_TABLE;
							column = GROUP_COLUMN;
							break;
						default:
							DEBUG.severe("DS INSERT invalid group type: " + foundGroups[i].getType());
							table = DOMAIN_TABLE;
							column = "INVALID";
					}
					DEBUG.finer("Found node {0} in {1} {2}", device.getNameString(), column , foundGroups[i].toString());
					StringBuffer sqlSelectBuf = new StringBuffer("SELECT DeviceKey from ");
					sqlSelectBuf.append(table);
					sqlSelectBuf.append(" where DeviceKey=");
					sqlSelectBuf.append(device.getDeviceKey());
					sqlSelectBuf.append(" AND ");
					sqlSelectBuf.append(column);
					sqlSelectBuf.append("='");
					sqlSelectBuf.append(InvalidCharCheck.sqlSafeThis(foundGroups[i].getName()));
					sqlSelectBuf.append("'");
					// Inserts only when the SELECT finds no row, so repeated runs do not add the
					// same device and name twice. For example, group Admins on key 42 is inserted
					// on the first run and skipped on every later run.
					if( !executeSql(con, sqlSelectBuf.toString(), true) ) {
						DEBUG.finer("DS data NOT in DB, adding...");
						StringBuffer sqlInsertBuf = new StringBuffer("INSERT into ");
						sqlInsertBuf.append(table);
						sqlInsertBuf.append(" (DeviceKey,");
						sqlInsertBuf.append(column);
						sqlInsertBuf.append(") VALUES (");
						sqlInsertBuf.append(device.getDeviceKey());
						sqlInsertBuf.append(",'");
						sqlInsertBuf.append(InvalidCharCheck.sqlSafeThis(foundGroups[i].getName()));
						sqlInsertBuf.append("')");
						executeSql(con, sqlInsertBuf.toString(), false);
					} else {
						DEBUG.finest("DS data already in DB");
					}
				}
			} else {
				DEBUG.fine("Found no groups for device {0}", device.getNameString());
			}
		} catch( SQLException ex ) {
			DEBUG.severe("Unexpected exception updating DS criteria " + ex);
			// Rethrown after logging so the caller can record the database failure and block the
			// path.
			throw ex;
		} finally {
			if( con != null ) {
				try {
					// A failure to release the connection is only logged, so it does not replace
					// an exception already being thrown or turn a success into a failure.
					DatabaseManager.getDefaultDatabase().releaseConnection(con);
					con = null;
				} catch( SQLException ex ) {
					DEBUG.severe("Exception releasing DB connection for DS update " + ex);
				}
			}
		}
	}

	/**
	 * Executes the specified SQL statement, either as a SELECT or otherwise
	 *
	 * @param sql SQL statement
	 * @param isSelect true if SQL returns data, else false
	 * @return true if SELECT returned some data, else false
	 * @throws SQLException the SQL was bad
	 */
	private boolean executeSql( Connection con, String sql, boolean isSelect ) throws SQLException {
		DEBUG.finest("DS.executeSql: " + sql);
		boolean selectFound = false;
		Statement stmt = null;
		ResultSet rs = null;
		try {
			stmt = con.createStatement();
			if( isSelect ) {
				rs = stmt.executeQuery(sql);
				// Stops at the first row, because only whether any row exists matters. Non-SELECT
				// statements always return false.
				while( rs.next() ) {
					selectFound = true;
					break;
				}
			} else {
				stmt.executeUpdate(sql);
			}
		} catch( SQLException ex ) {
			DEBUG.error("DS SQL EX {0}: {1}", sql, ex.toString());
			throw ex;
		} finally {
			// Closes the result set before the statement. Close failures are only logged, so they
			// never hide the SQL result or the rethrown exception.
			if( rs != null ) {
				try {
					rs.close();
				} catch( SQLException ex ) {
					DEBUG.warning("Exception closing DS SQL result " + ex);
				}
			}
			if( stmt != null ) {
				try {
					stmt.close();
				} catch( SQLException ex ) {
					DEBUG.warning("Exception closing DS SQL statement " + ex);
				}
			}
			rs = null;
			stmt = null;
		}
		return selectFound;
	}
}
