/*
 * Runs the configured responses to a single alert when the automation path reaches this component.
 * determineOutputState first resolves the task, owner, transaction and job. It stops early for an
 * alert last modified more than five minutes before the job started (unless FilterOldAEHEvents is
 * "no") or for a node that refuses events. Otherwise it runs each enabled action in a fixed order:
 * assign, WBEM forward, clear, launch app, page, email, trap forward, syslog. The actions share
 * one AutomationTaskStatus, each tagged with its own sub-type id, and updateTaskStatus merges each
 * one into a stored row. The private helpers read the notice, taskParams, taskOwner,
 * coreTransaction and job fields, so setDataModel and the first part of determineOutputState must
 * run before them.
 */
package com.hp.mx.core.tools.actiononevents;

import com.hp.mx.core.alertmanager.AlertObject;
import com.hp.mx.core.alertmanager.AlertSeverity;
import com.hp.mx.core.alertmanager.AlertState;
import com.hp.mx.core.alertmanager.AlertTypeObject;
import com.hp.mx.core.automation.ConstructionStateEvent;
import com.hp.mx.core.controllers.AlertController;
import com.hp.mx.core.controllers.MxToolController;
import com.hp.mx.core.controllers.MxUserController;
import com.hp.mx.core.controllers.TaskController;
import com.hp.mx.core.daemon.MxCoreTransaction;
import com.hp.mx.core.jobmanager.MxJob;
import com.hp.mx.core.jobmanager.MxJobState_t;
import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.objectmodel.MxGUID;
import com.hp.mx.core.objectmodel.MxObjectID;
import com.hp.mx.core.objectmodel.MxObjectName;
import com.hp.mx.core.subjects.usermanager.MxUser;
import com.hp.mx.core.taskmanager.AutomationTaskStatus;
import com.hp.mx.core.taskmanager.CommandToolParameters;
import com.hp.mx.core.taskmanager.InvalidTaskNameException;
import com.hp.mx.core.taskmanager.MxRunnableTask;
import com.hp.mx.core.taskmanager.MxRunnableTaskFactory;
import com.hp.mx.core.taskmanager.ScheduleObject;
import com.hp.mx.core.taskmanager.TaskUserParameters;
import com.hp.mx.core.taskmanager.components.DefaultDeviceAutomationTask;
import com.hp.mx.core.toolmanager.MxAppLaunchTool;
import com.hp.mx.core.toolmanager.MxToolName;
import com.hp.mx.core.utilities.TableIndexer;
import com.hp.mx.database.GlobalSettings;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.httpclient.MxHttpClientManager;
import com.hp.mx.portal.alerts.handlers.NoticeHandlerInterface;
import com.hp.mx.utilities.DebugOutput;
import com.hp.mx.utilities.DebugSubsystem;
import com.hp.mx.utilities.MxCMS;
import com.hp.mx.utilities.osinterfaces.MxOS;
import com.hp.mx.utilities.osinterfaces.MxSyslog_t;

import java.io.ByteArrayInputStream;
import java.io.StringWriter;
import java.util.Calendar;
import java.util.ListIterator;
import java.util.Locale;

import org.apache.commons.httpclient.methods.PostMethod;

/**
 * Implementation of action on events component of device automation task.
 */
public class ActionOnEventsComponent extends DefaultDeviceAutomationTask {
	/** A handle to this package's debug subsystem control. */
	protected static final DebugSubsystem myDebug = new DebugSubsystem(ActionOnEventsComponent.class);

	/** The name of this component */
	public static final String COMPONENT_NAME = "Action on Events";

	/**
	 * Length cap handed to the handler's getPagingText when logEvent builds syslog text on a
	 * non-Windows host.
	 */
	public static final int MAX_UNIX_LOG_MSG_LENGTH = 128;
	
	/** Action on events specific data model */
	protected ActionOnEventsTaskParameters taskParams;

	/** The task */
	protected MxRunnableTask task;

	/** The job */
	protected MxJob job;

	/** The user executing the task */
	protected MxUser taskOwner;

	/** A transaction object for the task owner */
	protected MxCoreTransaction coreTransaction;

	/** The alert that triggered this task */
	protected AlertObject notice;

	/** The locale to use for messages */
	protected Locale locale = Locale.getDefault();

	/** Wbem indication message ID */	
	private static int WbemMessageID = 0;

	/**
	 * Static, so it is shared by every instance; a constructor only ever sets it to true, so once
	 * one instance has seen the setting as "true" it stays true for the rest of the process.
	 */
	private static boolean userSubjectFirst = false;
	
	/**
	 * Five minutes in milliseconds (5 * 60 * 1000 = 300000), the age window used by the old-event
	 * filter in determineOutputState.
	 */
	private final int MAX_TIME_WINDOW_ALLOWED = 5 * 60 * 1000;

	/**
	 * Reads EmailPrefixUserSubject on each construction; the comparison ignores case, so "TRUE" or
	 * "True" also sets the shared flag.
	 */
	public ActionOnEventsComponent() {
		String emailPrefix = GlobalSettings.getProperty("EmailPrefixUserSubject", "false");
		if (emailPrefix.equalsIgnoreCase("true")) {
			userSubjectFirst = true;
		}
	}
	
	/**
	 * Reports the shared static flag; it stays false until some instance has been constructed
	 * while the setting was "true".
	 */
	public static boolean getUserSubjectFlag() {
		return userSubjectFirst;
	}

	/**
	 * The cast throws ClassCastException unless the parameters are ActionOnEventsTaskParameters;
	 * taskParams must be set here before determineOutputState reads its action flags.
	 */
	@Override
	public void setDataModel(TaskUserParameters taskParameters) {
		super.setDataModel(taskParameters);

		taskParams = (ActionOnEventsTaskParameters) taskParameters;
	}

	/**
	 * Returns the name of this component.
	 */
	@Override
	public String ComponentName() {
		return (COMPONENT_NAME);
	}

	/**
	 * This method is called by the framework to allow the component to initialize itself on construction. This method
	 * is called before any incoming or outgoing connections are established. It is called to assure that the component
	 * class instances are created in the correct sequence before any activities are started that might take
	 * dependencies on the component's state.
	 */
	@Override
	public void constructionStarting(ConstructionStateEvent cse) {
		super.constructionStarting(cse);
		// nothing to do here
	}

	/**
	 * This method is called by the framework to allow the component to initialize itself when the constructor is
	 * complete. This method is called after all incoming or outgoing connections have been established. It is called
	 * after the component is fully initialized, and allows the constructor to set up any state that it needs. For
	 * example, a component that reads from a file that is given between the constructionStarting() and
	 * constructionCompleted() might open that file in this method.
	 */
	@Override
	public void constructionCompleted(ConstructionStateEvent cse) {
		super.constructionCompleted(cse);

		// nothing to do here
	}

	/**
	 * Returns true only when the action block was reached. It returns false when not coming from
	 * the path, when the task is cancelled, when core objects fail to resolve, or when the event
	 * is skipped as old or the node is disabled. A failed individual action is recorded in the
	 * status table but never changes the return value.
	 */
	@Override
	public boolean determineOutputState(boolean comingFromPath) {
		super.determineOutputState(comingFromPath);

		//
		// Query, where necessary, for this component.
		//
		notice = super.getCurrentNotice();
		// One status object is reused for every action; each action resets details and sub-type,
		// but exit code and resource id are only set in some actions, so they keep values written
		// by earlier actions.
		AutomationTaskStatus taskStatus = new AutomationTaskStatus();

		if (comingFromPath && (!getIsTaskCancelled())) {
		    // Only the exact, case-sensitive value "no" turns filtering off; any other value, or a
		    // missing setting, keeps it on.
		    String filterOldEvents = GlobalSettings.getProperty("FilterOldAEHEvents","yes");
			
			boolean shouldFilterOldEvents = true;
			
			if (filterOldEvents.equals("no")){
			  shouldFilterOldEvents = false;	
			}
			
			
			//
			// Resolve any core objects.
			//
			try {
				// If any of these lookups throws, the method returns false before any status row
				// is written for this notice.
				this.task = super.getRunnableTask();
				taskOwner = super.getTaskExecutingUser();
				// This transaction carries the owner's identity and the task locale; the tool
				// lookup and launchApp both act through it.
				coreTransaction = new MxCoreTransaction(taskOwner.getObjectID());
				coreTransaction.setLocale(task.getTaskLocale());
				this.job = super.getJobForTheTask();

			} catch (Exception e) {
				myDebug.exception(e);
				DebugOutput.log(myDebug, 10, "Failed to get task and job info : " + e);
				return (false);
			}

			//
			// Set values common to all actions on taskStatus
			//

			taskStatus.setJobID(job.getJobID());
			taskStatus.setNoticeID(notice.getAlertId());
			taskStatus.setDetails("");
			taskStatus.setStatus(MxJobState_t.Values.LAUNCHED.getValue());
			taskStatus.setExitCode(0);
			String systemName = null;
			
			// If the Alert/event is older than 5 minutes ignore it.
			
			if(shouldFilterOldEvents) {
			  // Example: last modified at 10:00:00 and job started at 10:06:00 gives 10:05:00 <
			  // 10:06:00, so the event is skipped with sub-type 9; a job start of 10:04:00 would
			  // let it through.
			  long curTime = job.getStartTime();
			  if( (getCurrentNotice().getLastModified().getTimeInMillis()+MAX_TIME_WINDOW_ALLOWED) <  curTime){
				myDebug.fine("The event/Alert is old, will not process it " + getCurrentNotice().getLastModified().getTimeInMillis());
				taskStatus.setDetails("");
				taskStatus.setSubTypeID(9);
				taskStatus.setStatus(MxJobState_t.Values.FAILED.getValue());
				updateTaskStatus(taskStatus, "skipped, old event");
			
			    return false;
			  }
			}
			//
			// Skip node that is marked not to send events
			//
			try {
				// A failure to read the device is only logged; processing continues with an empty
				// system name, so all enabled actions still run.
				MxNode node = getDevice();
				systemName = node.getNameString();
				if (!node.canSendActionOnEvents()) {
					myDebug.fine("Node is marked to not send events (disabled)");
					taskStatus.setDetails("");
					taskStatus.setSubTypeID(8);
					taskStatus.setStatus(MxJobState_t.Values.FAILED.getValue());
					updateTaskStatus(taskStatus, "node disabled");
					return false;
				}
			} catch (Exception ex) {
				systemName = "";
				myDebug.fine("cannot get node info ex=" + ex);
				myDebug.exception(ex);
			}

			//
			// Assign this to the ticket
			//
			if (taskParams.isAssignEvent()) {
				// Assign action is recorded under sub-type 5; assignEvent reports failure by
				// returning false, and the catch covers anything it does not handle itself.
				try {
					taskStatus.setDetails("");
					taskStatus.setSubTypeID(5);
					if (assignEvent()) {
						taskStatus.setStatus(MxJobState_t.Values.COMPLETE.getValue());
						DebugOutput.log(myDebug, 5, "AssignEvent ok");
					} else {
						taskStatus.setStatus(MxJobState_t.Values.FAILED.getValue());
						DebugOutput.log(myDebug, 5, "AssignEvent failed");
					}
				} catch (Exception e) {
					myDebug.exception(e);
					DebugOutput.log(myDebug, 5, "AssignEvent failed : " + e);
					taskStatus.setStatus(MxJobState_t.Values.FAILED.getValue());
				}
				updateTaskStatus(taskStatus, "assign event");
			}

			//
			// Forward Wbem Indication Event
			//
			if (taskParams.isForwardWbem()) {
				myDebug.fine("SendWbemIndicationEvent enabled");
				// WBEM forwarding is recorded under sub-type 10 and runs before the clear action.
				try {
					taskStatus.setDetails("");
					taskStatus.setSubTypeID(10);
					if (sendWbemEvent()) {
						taskStatus.setStatus(MxJobState_t.Values.COMPLETE.getValue());
						myDebug.fine("SendWbemIndicationEvent ok");
					} else {
						taskStatus.setStatus(MxJobState_t.Values.FAILED.getValue());
						myDebug.warning("SendWbemIndicationEvent failed");
					}
				} catch (Exception e) {
					myDebug.exception(e);
					myDebug.error("SendWbemIndicationEvent failed : " + e);
					taskStatus.setStatus(MxJobState_t.Values.FAILED.getValue());
				}
				updateTaskStatus(taskStatus, "WbemIndication event");
			}

			//
			// Clear this ticket
			//
			if (taskParams.isClearEvent()) {
				// Clear action is recorded under sub-type 6; it runs after assign and WBEM
				// forwarding, which both read the same notice object.
				try {
					taskStatus.setDetails("");
					taskStatus.setSubTypeID(6);
					if (clearEvent()) {
						taskStatus.setStatus(MxJobState_t.Values.COMPLETE.getValue());
						DebugOutput.log(myDebug, 5, "ClearEvent ok");
					} else {
						taskStatus.setStatus(MxJobState_t.Values.FAILED.getValue());
						DebugOutput.log(myDebug, 5, "ClearEvent failed");
					}
				} catch (Exception e) {
					myDebug.exception(e);
					DebugOutput.log(myDebug, 5, "ClearEvent failed : " + e);
					taskStatus.setStatus(MxJobState_t.Values.FAILED.getValue());
				}
				updateTaskStatus(taskStatus, "clear event");
			}

			//
			// Launch application
			//
			if (taskParams.isLaunchApp()) {

				// Launch is recorded under sub-type 3. The tool is looked up by name through the
				// owner's transaction. A lookup failure, or a tool that is not an MxAppLaunchTool,
				// lands in the catch with exit code -1.
				try {
					taskStatus.setDetails("");
					taskStatus.setSubTypeID(3);
					taskStatus.setStatus(MxJobState_t.Values.LAUNCHED.getValue());

					MxToolName toolName = new MxToolName(taskParams.getAppLaunchTool());
					MxObjectID toolID = new MxObjectID(toolName);

					MxAppLaunchTool tool = (MxAppLaunchTool) MxToolController.getDefaultController().getTool(
							coreTransaction, toolID);

					// On success the status stays LAUNCHED rather than COMPLETE, and launchApp has
					// stored the started job id as the resource id.
					if (launchApp(tool, taskStatus)) {
						DebugOutput.log(myDebug, 5, "Launch App ok");
					} else {
						DebugOutput.log(myDebug, 5, "Launch App: failed");
						taskStatus.setStatus(MxJobState_t.Values.FAILED.getValue());
					}
				} catch (Exception e) {
					myDebug.exception(e);
					DebugOutput.log(myDebug, 5, "Launch App failed : " + e);
					taskStatus.setDetails(taskStatus.getDetails() + "\nInternal Error");
					taskStatus.setStatus(MxJobState_t.Values.FAILED.getValue());
					taskStatus.setExitCode(-1);
				}
				updateTaskStatus(taskStatus, "launch app");
			}

			//
			// Send page
			//
			if (taskParams.isSendPage()) {

				// Paging is recorded under sub-type 1. SendPage writes its own status and error
				// codes into taskStatus, so a false result is only logged here.
				try {
					taskStatus.setDetails("");
					taskStatus.setSubTypeID(1);
					taskStatus.setStatus(MxJobState_t.Values.LAUNCHED.getValue());

					if (SendPage(taskStatus)) {
						DebugOutput.log(myDebug, 5, "SendPage ok");
					} else {
						DebugOutput.log(myDebug, 5, "SendPage: some failures");

					}
				} catch (Exception e) {
					myDebug.exception(e);
					DebugOutput.log(myDebug, 5, "SendPage failed : " + e);
					taskStatus.setDetails(taskStatus.getDetails() + "\nInternal Error");
					taskStatus.setStatus(MxJobState_t.Values.FAILED.getValue());
					taskStatus.setExitCode(-1);
				}
				updateTaskStatus(taskStatus, "send page");
			}

			//
			// Send email message
			//
			if (taskParams.isSendMail()) {
				try {
					Emailer emailer = new Emailer();
					String to = taskParams.getMailTo();
					String from = GlobalSettings.getProperty("EmailFromAddress", "");
					String cc = taskParams.getMailCC();
					String host = GlobalSettings.getProperty("EmailHostName", "");
					String subject = taskParams.getMailSubject();
					int format = taskParams.getMailFormat();
					String encoding = taskParams.getMailEncoding();
					taskStatus.setDetails("");
					taskStatus.setSubTypeID(2);
					// The emailer's return value becomes the status directly, and the emailer may
					// append its own details to taskStatus; it is recorded under sub-type 2.
					int status = emailer.SendEmail(to, from, cc, host, subject, notice, taskOwner.getNameString(),
							format, encoding, taskStatus);
					taskStatus.setStatus(status);
					DebugOutput.log(myDebug, 5, "SendEmail done");

				} catch (Exception e) {
					myDebug.exception(e);
					DebugOutput.log(myDebug, 5, "SendEmail failed : " + e);
					taskStatus.setDetails(taskStatus.getDetails() + "\n" + e.getLocalizedMessage());
					taskStatus.setStatus(MxJobState_t.Values.FAILED.getValue());
				}
				updateTaskStatus(taskStatus, "send email");
			}

			//
			// Forward Trap
			//
			if (taskParams.isForwardTrap()) {
				// Trap forwarding is recorded under sub-type 4. It goes through the handler class
				// of the alert's type and uses the JVM default locale rather than the task locale.
				try {
					taskStatus.setDetails("");
					taskStatus.setSubTypeID(4);
					NoticeHandlerInterface handler = null;
					AlertTypeObject alType = AlertController.getDefaultController().getAlertType(notice.getType());
					handler = alType.getHandlerClass();
					if (handler.forwardAlertAsTrap(notice, taskParams.getTrapRecepients(), Locale.getDefault(),
							taskOwner)) {
						taskStatus.setStatus(MxJobState_t.Values.COMPLETE.getValue());
						DebugOutput.log(myDebug, 5, "ForwardTrap ok");
					} else {
						taskStatus.setStatus(MxJobState_t.Values.FAILED.getValue());
						DebugOutput.log(myDebug, 5, "ForwardTrap failed");
					}
				} catch (Exception e) {
					myDebug.exception(e);
					DebugOutput.log(myDebug, 5, "ForwardTrap failed : " + e);
					taskStatus.setDetails(taskStatus.getDetails() + ";" + e.getMessage());
					taskStatus.setStatus(MxJobState_t.Values.FAILED.getValue());
				}
				updateTaskStatus(taskStatus, "forward trap");
			}

			//
			// Write to Event log
			//
			if (taskParams.isLogEvent()) {
				// Syslog writing is recorded under sub-type 7; logEvent appends a message to
				// details when it cannot build the text.
				try {
					taskStatus.setDetails("");
					taskStatus.setSubTypeID(7);
					if (logEvent(taskStatus)) {
						taskStatus.setStatus(MxJobState_t.Values.COMPLETE.getValue());
						DebugOutput.log(myDebug, 5, "WriteToLog ok");
					} else {
						taskStatus.setStatus(MxJobState_t.Values.FAILED.getValue());
						DebugOutput.log(myDebug, 5, "WriteToLog failed");
					}
				} catch (Exception e) {
					myDebug.exception(e);
					DebugOutput.log(myDebug, 5, "WriteToLog failed : " + e);
					taskStatus.setStatus(MxJobState_t.Values.FAILED.getValue());
				}
				updateTaskStatus(taskStatus, "write to log");
			}

			return (true);
		}
		return (false);
	}

	// Update the statustable with the current status of the ActionOnEvents
	// task.
	
	private boolean updateTaskStatus(AutomationTaskStatus taskStatus, String action) {
		// Merges one action's result into the row keyed by job id, notice id and sub-type. If a
		// row exists, details and resource id are appended after a newline, and status and exit
		// code are overwritten. Example: stored "A" plus new "B" becomes "A\nB". With no row, a
		// new one is written. Errors are only logged, and the method returns true in every case.
		boolean status = true;
		try {
			AutomationTaskStatus ts = new AutomationTaskStatus();
			if (null != ts.readTaskResults(taskStatus.getJobID(), taskStatus.getNoticeID(), taskStatus.getSubTypeID())) {
				if (ts.getDetails().trim().equals("")) {
					ts.setDetails(taskStatus.getDetails());
				} else {
					ts.setDetails(ts.getDetails() + "\n" + taskStatus.getDetails());
				}
				if (ts.getResourceID().trim().equals("")) {
					ts.setResourceID(taskStatus.getResourceID());
				} else {
					ts.setResourceID(ts.getResourceID() + "\n" + taskStatus.getResourceID());
				}
				ts.setStatus(taskStatus.getStatus());
				ts.setExitCode(taskStatus.getExitCode());
				ts.updateTaskResults(taskStatus.getJobID(), taskStatus.getNoticeID(), taskStatus.getSubTypeID());
			} else {
				taskStatus.writeTaskResults();
			}
		} catch (Exception e) {
			StringBuffer s = new StringBuffer(256);
			s.append("update ");
			s.append(action);
			s.append(" status failed: ");
			s.append(e);
			myDebug.exception(e);
			DebugOutput.log(myDebug, 5, s.toString());
			status = true;
		}
		return (status);
	}

	/**
	 * Builds the syslog text from the alert type's handler. Windows hosts get device name, type
	 * short description and the full email text. Other hosts get device name and paging text
	 * capped at MAX_UNIX_LOG_MSG_LENGTH. Any error while building the text returns false before
	 * anything is logged.
	 */
	private boolean logEvent(AutomationTaskStatus taskStatus) {
		String logText = "";
		AlertTypeObject alType = null;
		try {
			StringWriter writer = new StringWriter();

			alType = AlertController.getDefaultController().getAlertType(notice.getType());
			NoticeHandlerInterface handler = alType.getHandlerClass();
			if (MxCMS.isWindows()) {
				handler.getEmailText(notice, writer, Locale.getDefault(), taskOwner);
				logText = notice.getDevice().getDeviceName() + ": " + alType.getShortDescription() + ": "+ writer.toString();
			}
			else {
				handler.getPagingText(notice, writer, MAX_UNIX_LOG_MSG_LENGTH, Locale.getDefault(), taskOwner);
				logText = notice.getDevice().getDeviceName() + ": "+ writer.toString();
			
			}

		} catch (Exception ex) {
			myDebug.error("Error getting text from handler " + ex);
			taskStatus.setDetails(taskStatus.getDetails() + "Internal Error: Could not get alert handler");
			myDebug.exception(ex);
			return (false);
		}

		// Maps severity to syslog priority: CRITICAL to LOG_CRIT, MAJOR to LOG_ERR, WARNING or
		// MINOR to LOG_WARNING, and every other severity to LOG_INFO.
		if (0 == notice.getSeverity().compare(AlertSeverity.CRITICAL))
			MxOS.syslog(MxSyslog_t.LOG_CRIT, logText);
		else if (0 == notice.getSeverity().compare(AlertSeverity.MAJOR))
			MxOS.syslog(MxSyslog_t.LOG_ERR, logText);
		else if ((0 == notice.getSeverity().compare(AlertSeverity.WARNING))
				|| (0 == notice.getSeverity().compare(AlertSeverity.MINOR)))
			MxOS.syslog(MxSyslog_t.LOG_WARNING, logText);
		else
			MxOS.syslog(MxSyslog_t.LOG_INFO, logText);
		return (true);
	}

	/**
	 * Catches Throwable, not just Exception, so even errors from the controller are turned into a
	 * false result instead of stopping the remaining actions.
	 */
	private boolean assignEvent() {
		try {
			//
			// Simply set the assignedTo attribute of the alert to the value 
			// specified by the user (assignee). 
			//

			notice.setAssignedTo(taskParams.getAssignee());
			// The alert's last-modified time is moved to now before updateAlert persists the
			// change.
			notice.setLastModified(Calendar.getInstance());
			AlertController.getDefaultController().updateAlert(notice);

		} catch (Throwable t) {
			myTaskDebug.exception(t);
			myTaskDebug.error("Error:" + this.getClass().getName() + "Assign Event failed   " + t);
			return false;
		}
		return true;
	}

	/**
	 * Like assignEvent, any Throwable yields false; the state change and the new last-modified
	 * time are stored through updateAlert.
	 */
	private boolean clearEvent() {
		try {
			//
			// Simply change the status of the alert to CLEARED. The alert will be 
			// updated in the database.
			//
			notice.setState(AlertState.CLEARED.getEventStateId());
			notice.setLastModified(Calendar.getInstance());
			AlertController.getDefaultController().updateAlert(notice);
		} catch (Throwable t) {
			myTaskDebug.exception(t);
			myTaskDebug.error("Error:" + this.getClass().getName() + "Clear Event failed   " + t);
			return false;
		}
		return true;
	}

	/**
	 * Pages each configured user. Problems are recorded as entries of the form "|CODE$arg1$arg2"
	 * appended to details. A missing handler fails the whole action with FAILED. A text-formatting
	 * error marks SOME_FAILURES and carries on with an empty message. Per-user problems skip that
	 * user. A paging error stops the loop and returns false.
	 */
	private boolean SendPage(AutomationTaskStatus taskStatus) {
		taskStatus.setDetails("");
		String phoneNumber = "";
		String pinNumber = "";
		String baudRate = "";
		String dataFormat = "";
		StringWriter writer = new StringWriter();
		int nMsgLen;

		NoticeHandlerInterface handler;

		//
		// Retrieve the message body
		//
		try {
			AlertTypeObject alType = AlertController.getDefaultController().getAlertType(notice.getType());
			handler = alType.getHandlerClass();
		} catch (Exception ex) {
			myDebug.error("Error getting paging text from handler " + ex);
			taskStatus.setStatus(MxJobState_t.Values.FAILED.getValue());
			taskStatus.setDetails(taskStatus.getDetails()
					+ "|ERR_FORMATTING_TEXT" + "$" + 0 + "$" + 0);

			myDebug.exception(ex);
			return (false);
		}

		// The handler is asked for up to 1024 characters with no user; each recipient's own length
		// limit is applied later.
		nMsgLen = 1024;
		try {
			handler.getPagingText(notice, writer, nMsgLen, Locale.getDefault(), null);
		} catch (Exception ex) {
			myDebug.error("Error getting paging text from handler " + ex);
			taskStatus.setStatus(MxJobState_t.Values.SOME_FAILURES.getValue());
			taskStatus.setDetails(taskStatus.getDetails()
					+ "|ERR_FORMATTING_TEXT" + "$" + 0 + "$" + 0);

			myDebug.exception(ex);
		}
		//
		// Local store for message that we  will trim for length
		//
		String strOrgMsg = writer.toString();
		//
		// Loop thru each user
		//
		ListIterator iter = taskParams.getPagingUsers().listIterator();
		while (iter.hasNext()) {

			String userGuid = (String) iter.next();

			//
			// attempt to resolve object using it as guid
			//

			MxUser user = null;
			String userName;
			try {
				// The stored entry is tried first as a GUID, then as a user name; if both lookups
				// fail, the raw entry is reported as an undefined user.
				user = MxUserController.getDefaultController().getUser(new MxObjectID(new MxGUID(userGuid)));
				userName = user.getNameString();
			} catch (MxException e) {
				//
				// if guid resolve fails, attempt again using name
				//
				try {
					user = MxUserController.getDefaultController().getUser(new MxObjectID(new MxObjectName(userGuid)));
					userName = user.getNameString();
				} catch (MxException ee) {
					//
					// if name fails, just use the guid for error code purposes
					//
					user = null;
					userName = userGuid;
				}
			}

			myDebug.finer("Going to page user name: " + userName);

			if (user == null) {
				// If user does not exist (must have been deleted)
				myDebug.warning("User for paging must have been deleted: " + userName);
				taskStatus.setStatus(MxJobState_t.Values.SOME_FAILURES.getValue());
				taskStatus.setDetails(taskStatus.getDetails()
						+ "|ERR_UNDEFINED_USER" + "$" + userName + "$" + 0);

				continue;
			}
			//
			// Retrieve the phone number
			//
			try {
				// An empty phone number, or any exception while reading pager info, records
				// ERR_MISSING_PHONE_NO for this user and moves on to the next one.
				phoneNumber = (user.getPagerInfo().getPhoneNumber()).trim();
				if (phoneNumber.equals("")) {
					myDebug.error("no phone number to page user " + userName);
					taskStatus.setStatus(MxJobState_t.Values.SOME_FAILURES.getValue());
					taskStatus.setDetails(taskStatus.getDetails()
							+ "|ERR_MISSING_PHONE_NO" + "$" + userName + "$" + 0);

					continue;
				} else {
					//
					// Retrieve other information
					//
					pinNumber = (user.getPagerInfo().getPinNumber()).trim();
					baudRate = (user.getPagerInfo().getBaudRate()).trim();
					dataFormat = (user.getPagerInfo().getDataFormat()).trim();

				}
			} catch (Exception e) {
				myDebug.error("no pager info to page user " + userName);
				taskStatus.setStatus(MxJobState_t.Values.SOME_FAILURES.getValue());
				taskStatus.setDetails(taskStatus.getDetails()
						+ "|ERR_MISSING_PHONE_NO" + "$" + userName + "$" + 0);

				continue;
			}

			//
			// Trim the string if necessary
			//
			String strMsg = strOrgMsg;
			// Integer.decode also accepts "0x" hex and leading-zero octal; a non-numeric length
			// throws outside any try here, ending SendPage so the caller records FAILED with exit
			// code -1.
			nMsgLen = Integer.decode(user.getPagerInfo().getMsgLength());

			if (strMsg.length() > nMsgLen)

			{
				strMsg = strMsg.substring(0, nMsgLen - 1);
			}

			//
			// Set up parameters for the paging program
			//

			CommandToolParameters params = (CommandToolParameters) null;
			try {
			    // The pager gets its arguments in this order: phone, PIN, comm port (CommPort
			    // setting, default COM1), baud rate, data format, job id, alert id, message.
			    params = new CommandToolParameters();
				params.addArgumentValue(phoneNumber);
				params.addArgumentValue(pinNumber);
				params.addArgumentValue(GlobalSettings.getProperty("CommPort", "COM1"));
				params.addArgumentValue(baudRate);
				params.addArgumentValue(dataFormat);
				params.addArgumentValue(job.getJobID());
				params.addArgumentValue(notice.getAlertId().toString());
				params.addArgumentValue(strMsg);
				myDebug.fine("paging params=" + params.toString());
			} catch (Exception e) {
				myDebug.exception(e);
				myDebug.error("bad paging params: ");
			}

			//
			// Invoke the paging program
			//
			try {
				// Any exception from the pager records ERR_PAGE_FAILED with the phone and PIN, and
				// abandons the users not yet paged.
				Pager.getDefaultPager();
				Pager.sendPage(params);
			} catch (Exception e) {
				myDebug.exception(e);
				myDebug.error("Failed to invoke Paging.exe : " + e);
				taskStatus.setStatus(MxJobState_t.Values.SOME_FAILURES.getValue());
				taskStatus.setDetails(taskStatus.getDetails()
						+ "|ERR_PAGE_FAILED" + "$" + phoneNumber + "$" + pinNumber);

				return (false);
			}

		} //while

		return (true);
	}

	/**
	 * Turns the configured tool into a new runnable task. The task targets the alert's device and
	 * carries the alert id, and it is checked through previewTask under the owner's transaction.
	 * It is then given a unique name and submitted as a run-now task. Each failure copies the
	 * exception's localized message into details and returns false; a null factory result returns
	 * false without any details.
	 */
	private boolean launchApp(MxAppLaunchTool myTool, AutomationTaskStatus taskStatus) {
		MxRunnableTask runTask = null;
		try {
			// Create a factory instance
			runTask = MxRunnableTaskFactory.getInstance(myTool);
		} catch (Throwable e) {
			myDebug.error("MxRunnableTaskFactory.getInstance() failed");
			myDebug.exception(e);
			taskStatus.setDetails(e.getLocalizedMessage());
			return (false);

		}

		if (null == runTask)
			return (false);

		CommandToolParameters toolParams = new CommandToolParameters();
		if (myTool.getAppParameters() != null) {
			String argValue = new String(myTool.getAppParameters());
			if (argValue != null) {
				toolParams.addArgumentValue(argValue);
			}
		}
		runTask.setXDisplay(":0.0");// only relevant in *ix
		runTask.setToolParameters(toolParams);
		try {
			// add the alert's device as target
			runTask.addRawTarget(new MxObjectID(new MxNode(), notice.getDeviceKey()));
			runTask.addAlertId(notice.getAlertId());
		} catch (Exception ex) {
			myDebug.error("add cms as target failed");
			myDebug.exception(ex);
			taskStatus.setDetails(ex.getLocalizedMessage());
			return (false);
		}

		// Setting the creator to the owner ties the new task to the same user whose transaction
		// previews and submits it.
		runTask.setCreatedBy(taskOwner.getNameString()); // change the task's
															// created by to match
															// the task owner
		// now pass the task to the task controller for preview
		try {
			// The task is previewed before it is scheduled or named; if this step throws, nothing
			// is submitted.
			TaskController.getDefaultController().previewTask(coreTransaction, runTask);
		} catch (Throwable e) {
			myDebug.error("auth failed on setup of app lauch task for AOE");
			myDebug.exception(e);
			taskStatus.setDetails(e.getLocalizedMessage());
			return (false);

		}

		// schedule the new task as a run-now task under the task controller
		ScheduleObject sched = new ScheduleObject();
		sched.setScheduleType(3);
		runTask.setSchedule(sched);

		// The task is set as its own source task before it is submitted.
		runTask.setSourceTask(runTask); // the task is its own source task
		String myJobID = "";
		try {
			StringBuffer sbTemp = new StringBuffer(task.getNameString().trim());
			sbTemp.append("_");
			if (getJobForTheTask() != null  && getJobForTheTask().getJobID() != null) {
				// Only the part of the job id before its first underscore is used; an id with no
				// underscore is used whole.
				String[] tmp = getJobForTheTask().getJobID().split("_");
				sbTemp.append(tmp[0]);
				sbTemp.append("_");
			}

			// Add a unique index to the AppLaunchTask name to avoid a duplicate
			// task name exception
			int nextAppLaunchTaskSuffix = TableIndexer.getNextIndex("actionOnEventsTask");
			sbTemp.append(nextAppLaunchTaskSuffix);

			// shorten overly long names, keeping the unique index
			if (sbTemp.length() > 70) {
				// Example: an 80-character name is cut to its first 15 characters, then "_42" is
				// added, giving 18 characters.
				sbTemp.setLength(15);
				sbTemp.append("_");
				sbTemp.append(nextAppLaunchTaskSuffix);
			}

			runTask.setName(sbTemp.toString());

		} catch (InvalidTaskNameException e) {
			myDebug.error("bad task name");
			myDebug.exception(e);
			taskStatus.setDetails(e.getLocalizedMessage());
			return (false);
		}

		try {
			// The run-now job id becomes the resource id, which updateTaskStatus appends to any
			// earlier stored ids.
			myJobID = TaskController.getDefaultController().addRunNowTask(coreTransaction, runTask);
			taskStatus.setResourceID(myJobID);
		}
		catch (Throwable e) {
			myDebug.error("launch failed");
			myDebug.exception(e);
			taskStatus.setDetails(e.getLocalizedMessage());
			return (false);

		}
		return (true);
	}

	/**
	 * Builds the CIM-XML indication for the notice and POSTs it to the configured WBEM URL with
	 * CIM export headers. A null document means nothing is sent and the method returns true. Only
	 * an exception from executeMethod yields false.
	 */
	private boolean sendWbemEvent() {

		String CIMData = null;
		PostMethod reqMethod = null;
		WbemIndicationSetup wbemSetup = new WbemIndicationSetup();
		// The static counter is post-incremented and shared by all instances, so the first
		// indication gets ID 0, the next 1, and so on.
		CIMData = wbemSetup.getXMLFormat(notice, task, WbemMessageID++);

		if (CIMData != null) {
			// Create a POST method
			reqMethod = (PostMethod) MxHttpClientManager.getMethod("POST", taskParams.getWbemUrl());

			// Set request headers
			reqMethod.setRequestHeader("Content-Type", "application/xml;charset=\"utf-8\"");
			reqMethod.setRequestHeader("CIMExport", "MethodRequest");
			reqMethod.setRequestHeader("CIMExportMethod", "ExportIndication");
			reqMethod.setRequestHeader("CIMProtocolVersion", "1.0");
			reqMethod.setRequestHeader("Connection", "close");

			// Get an input stream for the Request Body

			byte[] CIMbytes = CIMData.getBytes();
			ByteArrayInputStream os = new ByteArrayInputStream(CIMbytes, 0, CIMbytes.length);
			// The content length is the byte count of the encoded body, which can be larger than
			// the character count for non-ASCII text.
			reqMethod.setRequestContentLength(CIMbytes.length);
			reqMethod.setRequestBody(os);

			try {
				MxHttpClientManager.executeMethod(reqMethod);
			} catch (Exception e) {
				myDebug.exception(e);
				myDebug.log(15, "sending wbem indication failed. Error message is - " + e.getMessage());
				return false;
			}
		}
		return true;
	}

};
