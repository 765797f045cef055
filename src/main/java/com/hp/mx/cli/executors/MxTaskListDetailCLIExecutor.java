/*
 * Prints the detail view of one named task for the command-line task listing, or passes tasks to
 * an XML writer when XML output was requested. formatAndOutputList loads localized labels through
 * initializeLocalizedStrings. It then takes one of three paths: export every scheduled task as
 * XML, export the matching task as XML through outputTaskObjectAsXML, or look the task up and
 * print its fields as labelled lines one at a time. Each line is assembled in the static
 * sbOutBuffer by buildOutputBuffer and printed at once, so every build must be followed by its
 * print before the next build. After a successful screen listing, printTaskToolParamsToScreen
 * appends the task's tool parameters serialized as XML.
 */
package com.hp.mx.cli.executors;

import com.hp.mx.core.collectionmanager.MxCollection;
import com.hp.mx.core.nodegroupmanager.MxNodeGroup;
import com.hp.mx.core.nodegroupmanager.MxNodeGroupName;
import com.hp.mx.core.objectmodel.MxGUID;
import com.hp.mx.core.objectmodel.MxObjectID;
import com.hp.mx.core.querymanager.Query;
import com.hp.mx.core.taskmanager.ScheduleObject;
import com.hp.mx.core.taskmanager.TaskName;
import com.hp.mx.core.taskmanager.TaskObject;
import com.hp.mx.core.toolmanager.MxTool;
import com.hp.mx.core.toolmanager.MxToolName;
import com.hp.mx.core.utilities.xmlserialize.XeXmlHelper;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.portal.res.MxResourceBean;
import com.hp.mx.utilities.debug.MxTracer;
import com.hp.mx.utilities.xml.MxXMLFileProcessingException;
import com.hp.mx.utilities.xml.MxXMLTaskBinder;

import java.rmi.RemoteException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

/**
 * Overrides the list formatter of MxTaskListCLIExecutor to show one task in detail. The writers,
 * clients, locale, task name and XML flag it reads are not declared here and come from the
 * superclass chain.
 */
public class MxTaskListDetailCLIExecutor extends MxTaskListCLIExecutor {

	private static final String TRACER_NAME = "MxTaskListDetailCLIExecutor";
	/**
	 * Tracer shared by all instances; each method here writes its enter, exit, log and exception
	 * records through it.
	 */
	private static final MxTracer DEBUG = new MxTracer(MxTaskListDetailCLIExecutor.class);
	// /////////////////////////////////////////////////////////////////////////
	// For display to screen...
	//
	// Global Constants
	private static final String DEFAULT_TASK_NAME_HEADING = "TASK NAME";
	private static final String DEFAULT_TOOL_HEADING = "TOOL";
	private static final String DEFAULT_LASTRUN_HEADING = "LAST RUN";
	private static final String DEFAULT_SCHEDULE_HEADING = "SCHEDULE";
	//
	// List Constants
	private static final String DEFAULT_NODE_EVENT_DRIVEN = "Node/Event Driven";
	private static final String DEFAULT_PERIODIC = "Periodic";
	private static final String DEFAULT_NEVER = "Never";
	private static final String DEFAULT_RUNNING = "Running";
	//
	// Detail Labels
	private static final String DEFAULT_MXTASK_TASK_NAME = "Task Name       : ";
	/**
	 * Detail labels carry their own padding and trailing colon and space, so buildOutputBuffer
	 * joins label and value with no separator and the values line up in one column.
	 */
	private static final String DEFAULT_MXTASK_TOOL_NAME = "Tool Name       : ";
	private static final String DEFAULT_MXTASK_QUERY_NAME = "Query Name     : ";
	private static final String DEFAULT_MXTASK_OWNER = "Owner           : ";
	private static final String DEFAULT_MXTASK_TIMEFILTER = "Time Filter     : ";
	private static final String DEFAULT_MXTASK_RUNATSTARTUP = "Run At Startup  : ";
	private static final String DEFAULT_MXTASK_TASKENABLE = "Task Enable     : ";
	private static final String DEFAULT_MXTASK_LAST_RUN = "Last Run        : ";
	private static final String DEFAULT_MXTASK_LAST_MODIFIED = "Last Modified   : ";
	private static final String DEFAULT_MXTASK_SCHEDULE = "Schedule        : ";
	private static final String DEFAULT_MXTASK_TARGET = "Target          : ";
	private static final String DEFAULT_MXTASK_NEXT_RUN2 = "Next Run        : ";
	private static final String DEFAULT_MXTASK_OUTPUT_FILE = "Output File     : ";
	private static final String DEFAULT_MXTASK_TOOL_PARAMETERS = "Tool Parameters : ";
	private static final String DEFAULT_MXTASK_UNKNOWN = "Unknown";
	private static final String DEFAULT_MXTASK_TASK_NOT_FOUND = "Task not found";
	private static final String DEFAULT_MXTASK_CAN_NOT_SHOW_DETAILS = "Can not show task details";
	private static final String DEFAULT_MXTASK_NONE = "None";
	private static final String DEFAULT_MXTASK_ENABLED = "Enabled";
	private static final String DEFAULT_MXTASK_DISABLED = "Disabled";
	/**
	 * These phrases are placed in parentheses after the event-driven label for schedule types 1
	 * and 2.
	 */
	private static final String DEFAULT_MXTASK_EVENTSMEETCRITERIA = "When new systems or events meet the list criteria";
	private static final String DEFAULT_MXTASK_EVENTSDONTMEETCRITERIA = "When systems or events no longer meet the query criteria";
	private static final String DEFAULT_MXTASK_MANUALNOSCHEDULE = "Manual (Not Scheduled)";
	private static final String DEFAULT_MXTASK_RUNNOW = "Run Now";
	private static final String DEFAULT_MXTASK_RANONCE = "Ran Once";
	private static final String DEFAULT_MXTASK_RUNONCE = "Run Once";
	private static final String DEFAULT_MXTASK_EVERY = "Every";
	private static final String DEFAULT_MXTASK_MINUTES = "Minutes";
	private static final String DEFAULT_MXTASK_HOURS = "Hours";
	private static final String DEFAULT_MXTASK_EVERYDAYAT = "Every day at";
	private static final String DEFAULT_MXTASK_DAYSAT = "Days at";
	private static final String DEFAULT_MXTASK_WEEKSON = "Weeks on";
	private static final String DEFAULT_MXTASK_AT = "at";
	private static final String DEFAULT_MXTASK_MONTHSONDAY = "Months on day";
	private static final String DEFAULT_MXTASK_NOSCHEDULESET = "No Schedule set";
	private static final String DEFAULT_MXTASK_SUNDAY = "Sunday";
	private static final String DEFAULT_MXTASK_MONDAY = "Monday";
	private static final String DEFAULT_MXTASK_TUESDAY = "Tuesday";
	private static final String DEFAULT_MXTASK_WEDNESDAY = "Wednesday";
	private static final String DEFAULT_MXTASK_THURSDAY = "Thursday";
	private static final String DEFAULT_MXTASK_FRIDAY = "Friday";
	private static final String DEFAULT_MXTASK_SATURDAY = "Saturday";
	//
	// Time Formats
	private static final String MXTASK_DATE_TIME_FORMAT = "MM/dd/yy - HH:mm:ss";
	/**
	 * Pattern for the hour and minute shown inside schedule text; a next run at 14:05:09 renders
	 * as 14:05.
	 */
	private static final String MXTASK_TIME_HHMM_FORMAT = "HH:mm";
	//
	// Buffer Constants
	private static final int DFLT_OUT_BUFFER_SIZE = 300;

	// Output buffer
	//
	private static StringBuffer sbOutBuffer = new StringBuffer(DFLT_OUT_BUFFER_SIZE);
	//
	// Bundle Strings
	private String smsgNodeEventDriven = null;
	/**
	 * These bundle strings stay null until initializeLocalizedStrings runs, and
	 * formatAndOutputList calls it on every invocation before any of them is read.
	 */
	private String smsgPeriodic = null;
	private String smsgNever = null;
	private String smsgRunning = null;
	private String smsgNextRun = null;
	private String smsgTaskName = null;
	private String smsgToolName = null;
	private String smsgQueryName = null;
	private String smsgOwner = null;
	private String smsgTimeFilter = null;
	private String smsgRunAtStartup = null;
	private String smsgTaskEnable = null;
	private String smsgLastRun = null;
	private String smsgLastModified = null;
	private String smsgSchedule = null;
	private String smsgTarget = null;
	private String smsgOutputFile = null;
	private String smsgUnknown = null;
	private String smsgTaskNotFound = null;
	private String smsgToolParameters = null;
	private String smsgNone = null;
	private String smsgCanNotShowTaskDetails = null;
	private String smsgENABLED = null;
	private String smsgDISABLED = null;
	private String smsgEVENTSMEETCRITERIA = null;
	private String smsgEVENTSDONTMEETCRITERIA = null;
	private String smsgMANUALNOSCHEDULE = null;
	private String smsgRUNNOW = null;
	private String smsgRANONCE = null;
	private String smsgRUNONCE = null;
	private String smsgEVERY = null;
	private String smsgMINUTES = null;
	private String smsgHOURS = null;
	private String smsgEVERYDAYAT = null;
	private String smsgDAYSAT = null;
	private String smsgWEEKSON = null;
	private String smsgAT = null;
	private String smsgMONTHSONDAY = null;
	private String smsgNOSCHEDULESET = null;
	private String smsgSUNDAY = null;
	private String smsgMONDAY = null;
	private String smsgTUESDAY = null;
	private String smsgWEDNESDAY = null;
	private String smsgTHURSDAY = null;
	private String smsgFRIDAY = null;
	private String smsgSATURDAY = null;

	/**
	 * Load all string IDs for Task Detail format.
	 * 
	 */
	private void initializeLocalizedStrings() {

		// Load String IDs
		//
		smsgNodeEventDriven = myResBean.getString("MXTASK_NODE_EVENT_DRIVEN_LABEL", DEFAULT_NODE_EVENT_DRIVEN);
		// Each key is paired with the matching English constant declared above as the second
		// argument to getString.
		smsgPeriodic = myResBean.getString("MXTASK_PERIODIC_LABEL", DEFAULT_PERIODIC);
		//
		smsgNever = myResBean.getString("MXTASK_NEVER_LABEL", DEFAULT_NEVER);
		smsgRunning = myResBean.getString("MXTASK_RUNNING_LABEL", DEFAULT_RUNNING);
		//
		smsgNextRun = myResBean.getString("MXTASK_NEXT_RUN2_LABEL", DEFAULT_MXTASK_NEXT_RUN2);
		smsgTaskName = myResBean.getString("MXTASK_TASK_NAME_LABEL", DEFAULT_MXTASK_TASK_NAME);
		smsgToolName = myResBean.getString("MXTASK_TOOL_NAME_LABEL", DEFAULT_MXTASK_TOOL_NAME);
		smsgQueryName = myResBean.getString("MXTASK_QUERY_NAME_LABEL", DEFAULT_MXTASK_QUERY_NAME);
		smsgOwner = myResBean.getString("MXTASK_OWNER_LABEL", DEFAULT_MXTASK_OWNER);
		smsgTimeFilter = myResBean.getString("MXTASK_TIMEFILTER_LABEL", DEFAULT_MXTASK_TIMEFILTER);
		smsgRunAtStartup = myResBean.getString("MXTASK_RUNATSTARTUP_LABEL", DEFAULT_MXTASK_RUNATSTARTUP);
		smsgTaskEnable = myResBean.getString("MXTASK_TASKENABLE_LABEL", DEFAULT_MXTASK_TASKENABLE);
		smsgLastRun = myResBean.getString("MXTASK_LAST_RUN_LABEL", DEFAULT_MXTASK_LAST_RUN);
		smsgLastModified = myResBean.getString("MXTASK_LAST_MODIFIED_LABEL", DEFAULT_MXTASK_LAST_MODIFIED);
		smsgSchedule = myResBean.getString("MXTASK_SCHEDULE_LABEL", DEFAULT_MXTASK_SCHEDULE);
		smsgTarget = myResBean.getString("MXTASK_TARGET_LABEL", DEFAULT_MXTASK_TARGET);
		smsgOutputFile = myResBean.getString("MXTASK_OUTPUT_FILE_LABEL", DEFAULT_MXTASK_OUTPUT_FILE);
		smsgUnknown = myResBean.getString("MXTASK_UNKNOWN_LABEL", DEFAULT_MXTASK_UNKNOWN);
		smsgTaskNotFound = myResBean.getString("MXTASK_TASK_NOT_FOUND_LABEL", DEFAULT_MXTASK_TASK_NOT_FOUND);
		smsgToolParameters = myResBean.getString("MXTASK_TOOL_PARAMETERS_LABEL", DEFAULT_MXTASK_TOOL_PARAMETERS);
		smsgNone = myResBean.getString("MXTASK_NONE_LABEL", DEFAULT_MXTASK_NONE);
		smsgCanNotShowTaskDetails = myResBean.getString("MXTASK_CAN_NOT_SHOW_DETAILS_LABEL", DEFAULT_MXTASK_CAN_NOT_SHOW_DETAILS);
		smsgENABLED = myResBean.getString("MXTASK_ENABLED_LABEL", DEFAULT_MXTASK_ENABLED);
		smsgDISABLED = myResBean.getString("MXTASK_DISABLED_LABEL", DEFAULT_MXTASK_DISABLED);
		smsgEVENTSMEETCRITERIA = myResBean.getString("MXTASK_EVENTSMEETCRITERIA_LABEL", DEFAULT_MXTASK_EVENTSMEETCRITERIA);
		smsgEVENTSDONTMEETCRITERIA = myResBean.getString("MXTASK_EVENTSDONTMEETCRITERIA_LABEL", DEFAULT_MXTASK_EVENTSDONTMEETCRITERIA);
		smsgMANUALNOSCHEDULE = myResBean.getString("MXTASK_MANUALNOSCHEDULE_LABEL", DEFAULT_MXTASK_MANUALNOSCHEDULE);
		smsgRUNNOW = myResBean.getString("MXTASK_RUNNOW_LABEL", DEFAULT_MXTASK_RUNNOW);
		smsgRANONCE = myResBean.getString("MXTASK_RANONCE_LABEL", DEFAULT_MXTASK_RANONCE);
		smsgRUNONCE = myResBean.getString("MXTASK_RUNONCE_LABEL", DEFAULT_MXTASK_RUNONCE);
		smsgEVERY = myResBean.getString("MXTASK_EVERY_LABEL", DEFAULT_MXTASK_EVERY);
		smsgMINUTES = myResBean.getString("MXTASK_MINUTES_LABEL", DEFAULT_MXTASK_MINUTES);
		smsgHOURS = myResBean.getString("MXTASK_HOURS_LABEL", DEFAULT_MXTASK_HOURS);
		smsgEVERYDAYAT = myResBean.getString("MXTASK_EVERYDAYAT_LABEL", DEFAULT_MXTASK_EVERYDAYAT);
		smsgDAYSAT = myResBean.getString("MXTASK_DAYSAT_LABEL", DEFAULT_MXTASK_DAYSAT);
		smsgWEEKSON = myResBean.getString("MXTASK_WEEKSON_LABEL", DEFAULT_MXTASK_WEEKSON);
		smsgAT = myResBean.getString("MXTASK_AT_LABEL", DEFAULT_MXTASK_AT);
		smsgMONTHSONDAY = myResBean.getString("MXTASK_MONTHSONDAY_LABEL", DEFAULT_MXTASK_MONTHSONDAY);
		smsgNOSCHEDULESET = myResBean.getString("MXTASK_NOSCHEDULESET_LABEL", DEFAULT_MXTASK_NOSCHEDULESET);
		smsgSUNDAY = myResBean.getString("MXTASK_SUNDAY_LABEL", DEFAULT_MXTASK_SUNDAY);
		smsgMONDAY = myResBean.getString("MXTASK_MONDAY_LABEL", DEFAULT_MXTASK_MONDAY);
		smsgTUESDAY = myResBean.getString("MXTASK_TUESDAY_LABEL", DEFAULT_MXTASK_TUESDAY);
		smsgWEDNESDAY = myResBean.getString("MXTASK_WEDNESDAY_LABEL", DEFAULT_MXTASK_WEDNESDAY);
		smsgTHURSDAY = myResBean.getString("MXTASK_THURSDAY_LABEL", DEFAULT_MXTASK_THURSDAY);
		smsgFRIDAY = myResBean.getString("MXTASK_FRIDAY_LABEL", DEFAULT_MXTASK_FRIDAY);
		smsgSATURDAY = myResBean.getString("MXTASK_SATURDAY_LABEL", DEFAULT_MXTASK_SATURDAY);

	} // END: initializeLocalizedStrings

	/**
	 * Finds the user-specified task in the task list and sends its details
	 * to standard output, or writes it to XML output when requested.
	 * 
	 * @param taskList
	 *            the list of Task objects
	 */
	@Override
	protected void formatAndOutputList(List taskList) throws MxException, RemoteException {

		final String METHOD_NAME = "formatAndOutputList(List)";
		DEBUG.enter(METHOD_NAME);
		// A new resource bean for myLocale is created on every call, and the labels are reloaded
		// from it before anything is printed, because every output line below reads those fields.
		myResBean = new MxResourceBean(myLocale, "com.hp.mx.cli.MxCLIMsgBundle");
		initializeLocalizedStrings();

		DEBUG.log("Listing detailed information for specific task.");

		//
		boolean bErrors = false;
		smsgTaskName.length();
		int iLength = 0;
		int iScheduleType = 0;
		int iIntervalType = 0;
		int iIntervalNumber = 0;
		int iExecutionDay = 0;
		int iQueryID = 0;
		long lLastModified = 0;
		boolean bFoundMatchingTaskname = false;
		//
		String sTaskName = "";
		String sToolName = "";
		String sTaskOwner = "";
		String sLastRun = "";
		String sScheduleType = "";
		String sNextRun = "";
		String sNextRunHHMM = "";
		String sTarget = "";
		String sLastModified = "";
		String sTimeFilterName = "";
		//
		TaskObject oTask = null;
		TaskName oTaskName = null;
		MxTool oMxTool = null;
		MxToolName oMxToolName = null;
		Calendar oCalendar = null;
		Date oDate = null;
		ScheduleObject oScheduleObject = null;
		// The formatters are built for each call with the default constructor, so both use the JVM
		// default time zone and printed times follow the machine running the command.
		DateFormat oDateFormat = new SimpleDateFormat(MXTASK_DATE_TIME_FORMAT);
		DateFormat oDateFormatHHMM = new SimpleDateFormat(MXTASK_TIME_HHMM_FORMAT);
		Query oQuery = null;

		// Check if user wants to list all tasks to XML output file
		//
		if ((myListToXMLfileFlag) && (myTaskname.matches("all"))) {
			outputTaskObjectAsXML(null);
			return;
		}

		try {

			// Search tasklist for user-specified task
			// and save instance of task object for later use.
			//
			DEBUG.log("Searching for user-specified task in tasklist:" + sTaskName);
			// Linear scan with a case-insensitive compare, and the first match wins, so among
			// names differing only in case the earlier list entry is shown. With no match, oTask
			// is left at the last element or null for an empty list, but the found flag stays
			// false and guards every use.
			for (int ndx = 0; ndx < taskList.size(); ndx++) {
				oTask = (TaskObject) taskList.get(ndx);
				sTaskName = oTask.getNameString();
				if (sTaskName.equalsIgnoreCase(myTaskname)) {
					bFoundMatchingTaskname = true;
					break;
				}
			}

			// Check if task found in task list
			//
			if (bFoundMatchingTaskname) {

				DEBUG.log("Found user-specified task in tasklist: " + sTaskName);

				// Check if user wants to list this task to XML output file
				//
				if (myListToXMLfileFlag) {
					// Returning here skips both the screen lines and the tool-parameter block at
					// the end of the method.
					outputTaskObjectAsXML(oTask);
					return;
				}

				// Get schedule object from Task object
				//
				DEBUG.log("Getting Task Schedule object...");
				// The schedule object is read once and feeds the time filter, startup flag, enable
				// state and schedule fields below; a null schedule raises an exception that the
				// outer handler catches.
				oScheduleObject = oTask.getSchedule();

				// Print Task name to screen.
				// Get Task name from Task object
				//
				buildOutputBuffer(smsgTaskName, sTaskName);
				myOutPrintWriter.println(sbOutBuffer.toString());
				DEBUG.log("Printing: " + sbOutBuffer.toString());

				// Print Tool name to screen.
				// Get Tool name from Tool object
				//
				oMxTool = oTask.getMxTool();
				sToolName = oMxTool.getNameString();
				buildOutputBuffer(smsgToolName, sToolName);
				myOutPrintWriter.println(sbOutBuffer.toString());
				DEBUG.log("Printing: " + sbOutBuffer.toString());

				// Print node target (query, collection or node group) name to screen.
				// Get node target from Task object
				//
				DEBUG.log("IN: formatAndOutputList() - Getting Group LUID...");
				// A nonzero group LUID identifies the target through its object class; a zero LUID
				// falls back to the task's query id.
				long lGroupLUID = oTask.getGroupLUID();
				String sNodeTargetName = "";

				DEBUG.log("IN: formatAndOutputList() - Group LUID value is: " + lGroupLUID);
				DEBUG.log("IN: formatAndOutputList() - Determining Task node target type...");

				if (lGroupLUID != 0) {

					// The object id wrapper is built up front, but only the collection and node
					// group lookups use it; queries are fetched by the numeric id.
					MxGUID tmpGuid = new MxGUID(lGroupLUID);
					MxObjectID groupObjectId = new MxObjectID(tmpGuid);

					// Object class ids: 21 = query, 541 = collection, 2 = node group
					if (MxGUID.isIdentifiableClass(lGroupLUID, 21)) {

						DEBUG.log("IN: formatAndOutputList() - Task node target is: QUERY (a)");
						// The long LUID is narrowed to int for the query client.
						oQuery = myQueryClient.getQuery((int) lGroupLUID);
						sNodeTargetName = oQuery.getName();
						DEBUG.log("IN: formatAndOutputList() - QUERY name is: " + sNodeTargetName);
					} else if (MxGUID.isIdentifiableClass(lGroupLUID, 541)) {
						DEBUG.log("IN: formatAndOutputList() - Task node target is: COLLECTION");
						MxCollection tmpCollection = myCollectionClient.getCollection(groupObjectId);
						sNodeTargetName = tmpCollection.getName();
						DEBUG.log("IN: formatAndOutputList() - COLLECTION name is: " + sNodeTargetName);
					} else if (MxGUID.isIdentifiableClass(lGroupLUID, 2)) {
						DEBUG.log("IN: formatAndOutputList() - Task node target is: NODE GROUP");
						MxNodeGroup tmpNodeGroup = myNodeGroupClient.getNodeGroup(groupObjectId);
						MxNodeGroupName nodeGroupName = tmpNodeGroup.getName();
						sNodeTargetName = nodeGroupName.toString();
						DEBUG.log("IN: formatAndOutputList() - NODE GROUP name is: " + sNodeTargetName);
					} else {
						DEBUG.log("IN: formatAndOutputList() - Task node target is: UNKNOWN ??");
						// Two question marks mark an unrecognized class for a nonzero LUID, set
						// apart from the single mark printed when both LUID and query id are zero.
						sNodeTargetName = "??";
					}
				} else {
					iQueryID = oTask.getQueryId();
					if (iQueryID != 0) {
						DEBUG.log("IN: formatAndOutputList() - Task node target is: QUERY (b)");
						oQuery = myQueryClient.getQuery(iQueryID);
						sNodeTargetName = oQuery.getName();
					} else {
						DEBUG.log("IN: formatAndOutputList() - Task node target is: UNKNOWN ?");
						sNodeTargetName = "?";
					}
				}

				// The target is printed under the query-name label whichever of the three kinds it
				// is.
				buildOutputBuffer(smsgQueryName, sNodeTargetName);
				myOutPrintWriter.println(sbOutBuffer.toString());
				DEBUG.log("Printing: " + sbOutBuffer.toString());

				// Print Task Owner to screen.
				// Get Task Owner from Task object
				//
				sTaskOwner = oTask.getTaskOwner();
				buildOutputBuffer(smsgOwner, sTaskOwner);
				myOutPrintWriter.println(sbOutBuffer.toString());
				DEBUG.log("Printing: " + sbOutBuffer.toString());

				// Print Time Filter Name to screen.
				// Get Time Filter Name from Schedule object
				//
				sTimeFilterName = oScheduleObject.getTimeFilterName();

				DEBUG.log("Printing time filter name to screen.");
				// Null and empty filter names both print the time-filter label followed directly
				// by the None text.
				if ((sTimeFilterName != null) && (sTimeFilterName.length() > 0)) {
					buildOutputBuffer(smsgTimeFilter, sTimeFilterName);
					myOutPrintWriter.println(sbOutBuffer.toString());
				} else {
					DEBUG.log("NOTE: No time filter exists for specified task.");
					myOutPrintWriter.println(smsgTimeFilter + smsgNone);
				}
				DEBUG.log("Printing: " + sbOutBuffer.toString());

				// Print 'Run At Startup is Enabled/Disabled' to screen
				// Get 'Run At Startup' flag from Schedule object
				//
				DEBUG.log("Printing RunAtStartup enable/disable status to screen.");
				// The startup flag selects the Enabled or Disabled label loaded above.
				if (oScheduleObject.getShouldRunOnStartup()) {
					buildOutputBuffer(smsgRunAtStartup, smsgENABLED);
					myOutPrintWriter.println(sbOutBuffer.toString());
				} else {
					buildOutputBuffer(smsgRunAtStartup, smsgDISABLED);
					myOutPrintWriter.println(sbOutBuffer.toString());
				}
				DEBUG.log("Printing: " + sbOutBuffer.toString());

				// Print Task is Enabled/Disabled to screen
				// Get 'Schedule is disabled' flag from Schedule object
				//
				DEBUG.log("Printing Task enable/disable status to screen.");
				// A true disabled flag selects one bundle entry and false the other. Unlike the
				// labels above, these two lookups supply no default constant.
				if (oScheduleObject.getScheduleIsDisabled()) {
					buildOutputBuffer(smsgTaskEnable, myResBean.getString("MXTASK_LIST_DETAIL_94"));
					myOutPrintWriter.println(sbOutBuffer.toString());
				} else {
					buildOutputBuffer(smsgTaskEnable, myResBean.getString("MXTASK_LIST_DETAIL_95"));
					myOutPrintWriter.println(sbOutBuffer.toString());
				}
				DEBUG.log("Printing: " + sbOutBuffer.toString());

				// Print Task last run date/time to screen.
				// Get runTime from Task object
				//
				int iRunCount = oTask.getRunCount();
				// A run count of zero prints the Never text without reading the last run time.
				// Otherwise the calendar is formatted with the date-time pattern: two-digit month,
				// day and year, a dash, then a 24-hour time such as 14:05:09.
				if (iRunCount > 0 ) {
					oCalendar = oTask.getLastRunTime();
					oDate = oCalendar.getTime();
					sLastRun = oDateFormat.format(oDate);
				}
				else {
					sLastRun = smsgNever;
				}
				buildOutputBuffer(smsgLastRun, sLastRun);
				myOutPrintWriter.println(sbOutBuffer.toString());
				DEBUG.log("Printing: " + sbOutBuffer.toString());

				// Print Task next run date/time to screen.
				// Get Next valid run time from Task object
				//
				DEBUG.log("Getting Task Schedule information...");

				// All four schedule fields are read before the next-run step because both the
				// next-run line and the schedule-description switch below depend on them.
				iScheduleType = oScheduleObject.getScheduleType();
				iIntervalNumber = oScheduleObject.getInterval();
				iIntervalType = oScheduleObject.getIntervalType();
				iExecutionDay = oScheduleObject.getExecutionDay();

				DEBUG.log("  Actual Schedule Type is: " + iScheduleType);
				DEBUG.log("Actual Interval Number is: " + iIntervalNumber);
				DEBUG.log("  Actual Interval Type is: " + iIntervalType);
				DEBUG.log("  Actual Execution Day is: " + iExecutionDay);

				// Schedule type 4 = scheduled task
				if (iScheduleType == 4) {

					// Only this scheduled type sets sNextRunHHMM. Every schedule text that embeds
					// a time sits under case 4 of the later switch, so the HH:mm string is always
					// filled when it is used; for a next run at 14:05:09 it holds 14:05.
					oCalendar = oTask.getNextValidExecutionDate();
					oDate = oCalendar.getTime();
					sNextRun = oDateFormat.format(oDate);
					sNextRunHHMM = oDateFormatHHMM.format(oDate);
				}

				else {

					// Not a scheduled task,
					// no date
					//
					sNextRun = smsgNodeEventDriven;
				}

				// Every non-scheduled type, including manual, run-now and no-schedule tasks, shows
				// the node/event-driven text as its next run.
				buildOutputBuffer(smsgNextRun, sNextRun);
				myOutPrintWriter.println(sbOutBuffer.toString());
				DEBUG.log("Printing: " + sbOutBuffer.toString());

				// Print Task last modified date/time to screen.
				// Get last modified date time from Task object
				// The 'getModifiedTime()' method returns a Long
				// representing the number of milliseconds since
				// January 1, 1970 00:00:00.000 GMT
				//
				try {
					// The value is milliseconds since the epoch. Any exception while reading or
					// formatting it is caught here and the Unknown text is printed, so a failure
					// in this field does not end the listing.
					lLastModified = oTask.getModifiedTime();
					oDate = new Date(lLastModified);
					sLastModified = oDateFormat.format(oDate);
				} catch (Exception e) {
					sLastModified = smsgUnknown;
				}
				buildOutputBuffer(smsgLastModified, sLastModified);
				myOutPrintWriter.println(sbOutBuffer.toString());
				DEBUG.log("Printing: " + sbOutBuffer.toString());

				// Print Task schedule to screen
				// Get schedule information from Task object
				//
				switch (iScheduleType) {

				// Schedule types 0 to 5 map to fixed texts, with 4 expanded by interval type; any
				// other value prints the Unknown text.
				case 0:
					DEBUG.log("Task Type Is: NO SCHEDULE SET");
					sScheduleType = smsgNOSCHEDULESET;
					break;

				case 1:
					DEBUG.log("Task Type Is: ADD");
					// With the default strings this prints Node/Event Driven (When new systems or
					// events meet the list criteria).
					sScheduleType = smsgNodeEventDriven + " (" + smsgEVENTSMEETCRITERIA + ")";
					break;

				case 2:
					DEBUG.log("Task Type Is: REMOVE");
					sScheduleType = smsgNodeEventDriven + " (" + smsgEVENTSDONTMEETCRITERIA + ")";
					break;

				case 3:
					DEBUG.log("Task Type Is: RUN NOW");
					sScheduleType = smsgRUNNOW;
					break;

				case 5:
					DEBUG.log("Task Type Is: MANUAL");
					sScheduleType = smsgMANUALNOSCHEDULE;
					break;

				case 4:

					DEBUG.log("Task Type Is: SCHEDULE");
					// The interval type selects the wording. Types 1 and 2 are plain counts, 3 to
					// 6 append the HH:mm of the next run, and 7 and 8 show run-once states. With
					// the default strings, interval type 2 and number 6 give Periodic (Every 6
					// Hours).
					switch (iIntervalType) {

					case 1:
						DEBUG.log("Interval Type Is: MINUTES");
						sScheduleType = smsgPeriodic + " (" + smsgEVERY + " " + iIntervalNumber + " " + smsgMINUTES + ")";
						break;

					case 2:
						DEBUG.log("Interval Type Is: HOURS");
						sScheduleType = smsgPeriodic + " (" + smsgEVERY + " " + iIntervalNumber + " " + smsgHOURS + ")";
						break;

					case 3:
						DEBUG.log("Interval Type Is: DAYS");
						// Interval type 3, number 2 and a next run at 14:05 print Periodic (Every
						// 2 Days at 14:05).
						sScheduleType = smsgPeriodic + " (" + smsgEVERY + " " + iIntervalNumber + " " + smsgDAYSAT + " " + sNextRunHHMM + ")";
						break;

					case 4:
						DEBUG.log("Interval Type Is: DAILY");
						sScheduleType = smsgPeriodic + " (" + smsgEVERYDAYAT + " " + sNextRunHHMM + ")";
						break;

					case 5: {

						DEBUG.log("Interval Type Is: WEEKLY");
						String sExecutionDay = null;

						// Execution day: 1 = Sunday ... 7 = Saturday
						switch (iExecutionDay) {

						case 1:
							sExecutionDay = smsgSUNDAY;
							break;

						case 2:
							sExecutionDay = smsgMONDAY;
							break;

						case 3:
							sExecutionDay = smsgTUESDAY;
							break;

						case 4:
							sExecutionDay = smsgWEDNESDAY;
							break;

						case 5:
							sExecutionDay = smsgTHURSDAY;
							break;

						case 6:
							sExecutionDay = smsgFRIDAY;
							break;

						case 7:
							sExecutionDay = smsgSATURDAY;
							break;
						}

						// An execution day outside 1 to 7 leaves sExecutionDay null, which string
						// concatenation writes as the word null. With the defaults, number 1, day
						// 2 and next run 09:30 give Periodic (Every 1 Weeks on Monday at 09:30).
						sScheduleType = smsgPeriodic + " (" + smsgEVERY + " " + iIntervalNumber + " " + smsgWEEKSON + " " + sExecutionDay + " " + smsgAT + " "
								+ sNextRunHHMM + ")";
					}
						break;

					case 6:
						DEBUG.log("Interval Type Is: MONTHLY");
						// For monthly schedules the execution day is printed as a day-of-month
						// number. Number 1, day 15 and time 09:30 give Periodic (Every 1 Months on
						// day 15 at 09:30).
						sScheduleType = smsgPeriodic + " (" + smsgEVERY + " " + iIntervalNumber + " " + smsgMONTHSONDAY + " " + iExecutionDay + " " + smsgAT
								+ " " + sNextRunHHMM + ")";
						break;

					case 7:
						DEBUG.log("Interval Type Is: Periodic (RUN AT TIME)");
						sScheduleType = smsgPeriodic + " (" + smsgRUNONCE + ")";
						break;

					case 8:
						DEBUG.log("Interval Type Is: Periodic (RAN AT TIME)");
						sScheduleType = smsgPeriodic + " (" + smsgRANONCE + ")";
						break;

					// An unlisted interval type leaves sScheduleType empty, so the Schedule line
					// shows only its label.
					default:
						break;

					}

					break;

				default:
					DEBUG.log("Task Type Is: UNKNOWN");
					sScheduleType = smsgUnknown;
					break;

				}

				buildOutputBuffer(smsgSchedule, sScheduleType);
				myOutPrintWriter.println(sbOutBuffer.toString());
				DEBUG.log("Printing: " + sbOutBuffer.toString());

				// Get Query Id from Task object
				//
				iQueryID = oTask.getQueryId();

			}

			// Could NOT find user-specified task in task list
			//
			else {
				DEBUG.log("Could not find user-specified task in tasklist.");
				// A missing name is reported on the normal output writer, not the error writer,
				// and bErrors is set so the tool-parameter step is skipped.
				myOutPrintWriter.println(smsgCanNotShowTaskDetails + " - " + smsgTaskNotFound);
				bErrors = true;
			}

		} catch (Exception e) {
			// An MxException is given myLocale before its localized message is read. Any
			// exception, including a failed remote lookup, stops the listing part-way, and lines
			// already printed stay on the output.
			if (e instanceof MxException) {
				((MxException) e).setLocale(myLocale);
			}
			DEBUG.exception(e);
			myErrPrintWriter.println(e.getLocalizedMessage());
			bErrors = true;
		}

		// Print and format Task Tool Parameters
		// Get Task Tool parameters (XML) from Task object
		//
		if (!bErrors) {
			// Reached only when the task was found and nothing threw, so oTask is the matching
			// task here.
			printTaskToolParamsToScreen(oTask);
		}

		DEBUG.exit(METHOD_NAME);
	} // END: formatAndOutputList

	/**
	 * Prints the tool parameters of the task as XML to the screen.
	 * 
	 * @param oTask
	 *            the task whose tool parameters are printed
	 */
	protected void printTaskToolParamsToScreen(TaskObject oTask) {

		// oTask must be non-null because its name is read outside any try block. The labels must
		// already be loaded by formatAndOutputList; otherwise the printed label text is null.
		final String METHOD_NAME = "printTaskToolParamsToScreen()";
		DEBUG.enter(METHOD_NAME);
		//
		String sTaskName = "";
		String sToolParameters = null;
		String sToolSecureDataKeys = "";

		// Get Task Tool parameters (XML) from Task object
		//
		sTaskName = oTask.getNameString();
		try {
			DEBUG.log("Get Tool parameters for Task: " + sTaskName);
			// A failed serialization is only logged and leaves sToolParameters null, which routes
			// to the None line below instead of propagating.
			sToolParameters = XeXmlHelper.javaObjectToXml(oTask.getToolParameters());
			DEBUG.log("Got Tool parameters.");
		} catch (Exception e) {
			DEBUG.log("ERROR: Could not get Tool parameters for task: " + sTaskName);
		}

		// Get Task secure Tool data keys from Task object
		//
		try {
			DEBUG.log("Get Tool SecureDataKeys for Task: " + sTaskName);
			sToolSecureDataKeys = XeXmlHelper.javaSecureObjectToXml(oTask.getToolParameters());
			DEBUG.log("Got Tool SecureDataKeys.");
		} catch (Exception e) {
			DEBUG.log("ERROR: Could not get Tool SecureDataKeys for task: " + sTaskName);
		}

		// Print task tool parameters to screen.
		//
		if (sToolParameters != null) {
			DEBUG.log("Printing task tool parameters to screen.");
			try {
				// The embedded newline puts the label and the XML on separate lines; the XML text
				// is printed as returned.
				myOutPrintWriter.println(smsgToolParameters + "\n" + sToolParameters);
			} catch (Exception e) {
				DEBUG.log("ERROR: Could not print to screen");
			}
		} else {
			DEBUG.log("NOTE: No tool parameters exist for specified task.");
			// The label and the None text are joined with no separator and rely on the label's own
			// trailing colon and space, giving Tool Parameters : None with the defaults.
			myOutPrintWriter.println(smsgToolParameters + smsgNone);
		}
	}

	/**
	 * Writes tasks as XML to myOutPrintStream through convertAndWriteObjectListToXMLFile. A null
	 * task with the name all exports the full scheduled task list from the task client; otherwise
	 * the given task is wrapped in a one-element list. Only MxXMLFileProcessingException reaches
	 * the caller, and on the export-all path any other exception is logged and the method returns
	 * without writing.
	 */
	protected void outputTaskObjectAsXML(TaskObject oTask) throws MxXMLFileProcessingException {

		final String METHOD_NAME = "outputTaskObjectAsXML()";
		DEBUG.enter(METHOD_NAME);
		// //
		boolean bErrors = false;

		//
		DEBUG.log("Creating MxXMLTaskBinder Object");
		// The binder is given every client and the current user name, and the same binder serves
		// both the export-all and the single-task paths.
		MxXMLTaskBinder binder = new MxXMLTaskBinder(myTaskClient, myQueryClient, myToolClient, myCollectionClient, myNodeGroupClient, myCurrentUserName);
		// The all check repeats the caller's exact-match test on the task name.
		if ((oTask == null) && (myTaskname.matches("all"))) {
			List taskList = null;
			try {
				// This path ignores the list that formatAndOutputList received and fetches the
				// scheduled task list again from the task client.
				taskList = myTaskClient.getScheduledTaskList();
				convertAndWriteObjectListToXMLFile(taskList, myOutPrintStream, binder);
			} catch (MxXMLFileProcessingException e) {
				DEBUG.log("Error from: convertAndWriteObjectListToXMLFile()");
				DEBUG.exception(e);
				DEBUG.exit(METHOD_NAME);
				// The exit trace is logged on each early exit, before the rethrow here and before
				// the return after a failure caught below.
				throw e;
			} catch (Exception e) {
				DEBUG.log("Could not get Task list.");
				DEBUG.exception(e);
				DEBUG.exit(METHOD_NAME);
			}
			return;
		}

		//
		DEBUG.log("Creating LinkedList of Task objects.");
		// A one-element list lets the single-task case share convertAndWriteObjectListToXMLFile
		// with the export-all path.
		LinkedList tasklist = new LinkedList();

		//
		try {
			DEBUG.log("Adding Task object to LinkedList.");
			tasklist.add(oTask);
		} catch (Exception e) {
			DEBUG.log("Could not add Task object to LinkedList.");
			bErrors = true;
		}

		//
		if (!bErrors) {
			try {
				DEBUG.log("Calling: convertAndWriteObjectListToXMLFile()");
				convertAndWriteObjectListToXMLFile(tasklist, myOutPrintStream, binder);
			} catch (MxXMLFileProcessingException e) {
				DEBUG.log("Error from: convertAndWriteObjectListToXMLFile()");
				DEBUG.exception(e);
				DEBUG.exit(METHOD_NAME);
				throw e;
			}
		} else {
			DEBUG.log("Errors in buildTaskXmlFile()");
		}

		DEBUG.exit(METHOD_NAME);

	}

	// ==============================================
	// Private Methods
	// ==============================================

	/**
	 * Fills the shared output buffer with a label followed by its value.
	 * 
	 * @param sName
	 *            the label
	 * @param sValue
	 *            the value
	 */
	private void buildOutputBuffer(String sName, String sValue) {

		final String METHOD_NAME = "buildOutputBuffer()";
		DEBUG.enter(METHOD_NAME);
		//

		DEBUG.log("Building output buffer: sName=" + sName + " sValue=" + sValue);
		// Clears and refills the shared static buffer, so its previous content is lost and callers
		// print it right after each call. Both arguments must be non-null because their lengths
		// are read below.
		sbOutBuffer.setLength(0);
		sbOutBuffer.append(sName);
		sbOutBuffer.append(sValue);
		// Truncating to the sum of the two lengths keeps exactly the text just appended. The
		// 18-character default task-name label plus the value backup gives a length of 24.
		sbOutBuffer.setLength(sName.length() + sValue.length());
		DEBUG.exit(METHOD_NAME);

	}

} // END: class MxTaskListDetailCLIExecutor
