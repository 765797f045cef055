/*
 * Implements the command-line "create task" operation. assignArgumentValue records each parsed
 * option into inherited fields. validate checks that combination and turns the schedule text into
 * numbers. execute then builds the task along one of two paths. From plain options it resolves the
 * -q target, fetches the tool, builds a ScheduleObject and optional user parameters, and adds one
 * task; with -cf it reads time filters and tasks from an XML file through two binders and adds
 * each valid task. The expected order is assignArgumentValue for every option, then validate, then
 * execute, because execute reads the flags and numeric values the earlier steps leave behind.
 */
package com.hp.mx.cli.executors;

import com.hp.mx.cli.exceptions.MxCLIException;
import com.hp.mx.cli.exceptions.MxInvalidArgumentException;
import com.hp.mx.cli.exceptions.MxInvalidOptionException;
import com.hp.mx.cli.exceptions.MxInvalidScheduleOptionParameterException;
import com.hp.mx.cli.exceptions.MxInvalidScheduleOptionParameterValueException;
import com.hp.mx.cli.exceptions.MxInvalidSyntaxException;
import com.hp.mx.cli.exceptions.MxMissingOptionException;
import com.hp.mx.cli.exceptions.MxMissingOptionValueException;
import com.hp.mx.cli.exceptions.MxMissingScheduleOptionParameterException;
import com.hp.mx.cli.exceptions.MxUnexpectedOptionException;
import com.hp.mx.cli.utilities.MxCLIMsgBundleKeys;
import com.hp.mx.core.collectionmanager.MxCollection;
import com.hp.mx.core.nodegroupmanager.MxNodeGroup;
import com.hp.mx.core.objectmodel.MxObjectID;
import com.hp.mx.core.querymanager.Query;
import com.hp.mx.core.taskmanager.DuplicateTaskException;
import com.hp.mx.core.taskmanager.ScheduleObject;
import com.hp.mx.core.taskmanager.TaskName;
import com.hp.mx.core.taskmanager.TaskObject;
import com.hp.mx.core.taskmanager.TaskUserParameters;
import com.hp.mx.core.taskmanager.TimeFilter;
import com.hp.mx.core.toolmanager.MxTool;
import com.hp.mx.core.toolmanager.MxToolName;
import com.hp.mx.core.utilities.xmlserialize.XeXmlHelper;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.utilities.debug.MxTracer;
import com.hp.mx.utilities.xml.MxXMLTaskBinder;
import com.hp.mx.utilities.xml.MxXMLTaskTimeFilterBinder;

import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

/**
 * Command executor for task creation. The option fields (names, flags, schedule values) and the
 * task, query, collection, node group and tool clients come from the MxTaskCLIExecutor base class;
 * this class adds the create logic and its own messages.
 */
public class MxTaskCreateCLIExecutor extends MxTaskCLIExecutor implements
		MxCLIMsgBundleKeys {

	/**
	 * Localized message for the XML path when a task name already exists. It is null until
	 * initializeLocalizedStrings runs inside execute.
	 */
	private String smsg_could_not_create_already_existing_task = null;

	/**
	 * Fallback text used when the resource bean has no entry for the matching key; each DEFAULT_
	 * constant plays this role for one message field.
	 */
	private static final String DEFAULT_MXTASK_COULD_NOT_CREATE_ALREADY_EXISTING_TASK = "Could not create already existing task(s)";

	private static final String TRACER_NAME = "MxTaskCreateCLIExecutor";

	private static final MxTracer DEBUG = new MxTracer(
			MxTaskCreateCLIExecutor.class);

	private static final String DEFAULT_CREATING_TASK_NOW_LABEL = "Creating task now";

	private static final String DEFAULT_MXTASK_TASK_HAS_BEEN_CREATED = "Task has been created";

	private static final String DEFAULT_MXTASK_COULD_NOT_CREATE_TASK = "Could not create Task";

	private static final String DEFAULT_MXTASK_QUERY_NAME_MAY_BE_INVALID = "Query name may be invalid";

	private static final String DEFAULT_MXTASK_TOOL_NAME_MAY_BE_INVALID = "Tool name may be invalid";

	private static final String DEFAULT_RUNNING_TASK_NOW = "Running task now";

	/**
	 * All of these message fields are filled in execute, so code that prints them must run after
	 * initializeLocalizedStrings.
	 */
	private String smsgCreatingTaskNow = null;

	private String smsgTaskHasBeenCreated = null;

	private String smsgCouldNotCreateTask = null;

	private String smsgQueryNameMayBeInvalid = null;

	private String smsgToolNameMayBeInvalid = null;

	private String smsgRunningTaskNow = null;

	/**
	 * Tool fetched by name in createTaskFromCmdlineArgs and attached to the new task.
	 */
	private MxTool myTool = null;

	private TaskUserParameters myTaskUserParameters = null;

	/**
	 * ID returned by the last addScheduledTask call; it is used right afterwards to fetch the
	 * stored task back and set its owner.
	 */
	private MxObjectID myTaskID = null;

	public static final char OPTION_HELP = 'h';

	/**
	 * Codes for what the -q name resolved to in createTaskFromCmdlineArgs; both UNKNOWN and
	 * NODEGROUP stop task creation.
	 */
	static final int COLLECTION_TYPE_UNKNOWN = 0;

	static final int COLLECTION_TYPE_QUERY = 1;

	static final int COLLECTION_TYPE_COLLECTION = 2;

	static final int COLLECTION_TYPE_NODEGROUP = 3;

	/**
	 * Set to 1 by assignArgumentValue when the -cf file cannot be opened; execute then prints an
	 * error instead of creating tasks.
	 */
	int iFileNotFoundErrFlag = 0;

	/**
	 * Looks up each message by key in myResBean and keeps the default English text when the key is
	 * missing. It needs myResBean, so execute calls it after super.execute().
	 */
	private void initializeLocalizedStrings() {
		smsg_could_not_create_already_existing_task = myResBean
				.getString(
						"MXTASK_COULD_NOT_CREATE_ALREADY_EXISTING_TASK",
						DEFAULT_MXTASK_COULD_NOT_CREATE_ALREADY_EXISTING_TASK);
		smsgCreatingTaskNow = myResBean.getString(
				"MXTASK_CREATING_TASK_NOW_LABEL",
				DEFAULT_CREATING_TASK_NOW_LABEL);
		smsgTaskHasBeenCreated = myResBean.getString(
				"MXTASK_TASK_HAS_BEEN_CREATED_LABEL",
				DEFAULT_MXTASK_TASK_HAS_BEEN_CREATED);
		smsgCouldNotCreateTask = myResBean.getString(
				"MXTASK_COULD_NOT_CREATE_TASK_LABEL",
				DEFAULT_MXTASK_COULD_NOT_CREATE_TASK);
		smsgQueryNameMayBeInvalid = myResBean.getString(
				"MXTASK_QUERY_NAME_MAY_BE_INVALID_LABEL",
				DEFAULT_MXTASK_QUERY_NAME_MAY_BE_INVALID);
		smsgToolNameMayBeInvalid = myResBean.getString(
				"MXTASK_TOOL_NAME_MAY_BE_INVALID_LABEL",
				DEFAULT_MXTASK_TOOL_NAME_MAY_BE_INVALID);
		smsgRunningTaskNow = myResBean.getString("MXTASK_RUNNING_TASK_NOW_LABEL",
				DEFAULT_RUNNING_TASK_NOW);
	}

	@Override
	public void execute() throws MxException
	{
		final String METHOD_NAME = "execute()";
		DEBUG.enter(METHOD_NAME);
		DEBUG.log("Attempting to Create specified task: "+myTaskname);
		// The base execute runs first, and initializeLocalizedStrings follows it, so the messages
		// are in place before any path prints them.
		super.execute();
		this.initializeLocalizedStrings();
		// Help takes priority over everything else: with -h no task is created and the file flag
		// is not checked.
		if (myUsageHelpFlag == true) {
			DEBUG.log("Create task object providing support for '-h' option.");
			DEBUG.log("Extended usage help requested via '-h' ... dumping usage now.");
			printExtendedUsageHelp();
		} else {
			// The flag comes from assignArgumentValue, which tries to open the -cf file while
			// parsing. A missing file only prints an error, and execute then returns normally
			// without throwing.
			if (iFileNotFoundErrFlag == 1) {
				myErrPrintWriter.println("Error - Could not find file: "
						+ myInputFilename);
			} // if ( iFileNotFoundErrFlag == 1 )
			else {
				// The -cf form sets myCreateFromXMLfileFlag. Every other form builds one task from
				// -c, -q, -t and -w, plus the optional -A, -f, -o and -i.
				if (myCreateFromXMLfileFlag == true) {
					DEBUG.log("Calling: createTaskFromXMLfile()");
					createTaskFromXMLfile();
				} else {
					DEBUG.log("Calling: createTaskFromCmdlineArgs()");
					createTaskFromCmdlineArgs();
				}
			}
		}
		DEBUG.exit(METHOD_NAME);
	}

	/**
	 * Builds and adds one task in stages: resolve the target grouping, fetch the tool, build the
	 * schedule, load optional user parameters, then add the task and set its owner. Each stage
	 * runs only while bErrors is false, and the closing block turns the failure into an
	 * MxCLIException.
	 */
	private void createTaskFromCmdlineArgs() throws MxException
	//
	// Called from execute() method for Task Object 'Create' operations.
	//
	{
		final String METHOD_NAME = "createTaskFromCmdlineArgs()";
		DEBUG.enter(METHOD_NAME);
		// bErrors gates every later stage; bDupTasknameError chooses the duplicate-name message in
		// the final block.
		boolean bErrors = false;
		boolean bDupTasknameError = false;
		int iCollectionType = COLLECTION_TYPE_UNKNOWN;
		long lGroupLUID = 0;
		StringBuffer sbMsgBuffer = new StringBuffer();
		Object oRawUserParams = null;
		TaskUserParameters oTaskUserParams = null;
		TaskObject oTask = null;
		ScheduleObject oSchedule = null;
		Calendar oCalendar = null;
		Query oQuery = null;
		// Both codes come from the flags set by assignArgumentValue; see getTaskType and
		// getIntervalType for the numbers the switch below expects.
		int iTaskType = getTaskType();
		int iIntervalType = getIntervalType();
		//
		sbMsgBuffer.setLength(0);
		sbMsgBuffer.append(smsgCreatingTaskNow).append(": \"").append(
				myTaskname).append("\"");
		myOutPrintWriter.println(sbMsgBuffer.toString());
		// The -q name is tried as a Query, then as a Collection, then as a NodeGroup. Each attempt
		// runs only while the type is still unknown, so the first kind that resolves sets
		// lGroupLUID.
		try {
			DEBUG.log("Attempting to get specified Query object: "
					+ myQueryname);
			Query myQuery = null;
			if( myQueryClient != null ) {
				     myQuery = myQueryClient.getQuery(myQueryname);
			}
			// If the client is null or the lookup fails, this call throws. The catch below then
			// leaves the type UNKNOWN, which moves on to the Collection lookup.
			lGroupLUID = myQuery.getLUID();
			iCollectionType = COLLECTION_TYPE_QUERY;
			DEBUG.log("Got specified Query object: " + myQueryname
					+ ", Group LUID= " + lGroupLUID);
		} catch (Exception e) {
			//
			// This is OK - Just print debug msg.
			//
			DEBUG.log("It appears \"" + myQueryname + "\" is not a Query!");
		}

		// Same pattern as the Query lookup, using the collection client and keeping the same name.
		if (iCollectionType == COLLECTION_TYPE_UNKNOWN) {
			try {
				DEBUG.log("Attempting to get specified Collection object: "
						+ myQueryname);
				MxCollection myCollection = null;
				if( myCollectionClient != null ) {
				         myCollection = myCollectionClient.getCollection(myQueryname);
				}
				lGroupLUID = myCollection.getLUID();
				iCollectionType = COLLECTION_TYPE_COLLECTION;
				DEBUG.log("Got specified Collection object: " + myQueryname
						+ ", Group LUID= " + lGroupLUID);
			} catch (Exception e) {
				//
				// This is OK - Just print debug msg.
				//
				DEBUG.log("It appears \"" + myQueryname + "\" is not a Collection!");
			}
		}

		if (iCollectionType == COLLECTION_TYPE_UNKNOWN) {
			try {
				DEBUG.log("Attempting to get specified NodeGroup object: "
						+ myQueryname);
				MxNodeGroup myNodeGroup = null;
				List lNodeGroupList = null;
				if( myNodeGroupClient != null ) {
				         lNodeGroupList = myNodeGroupClient.getNodeGroups();
				}
				// Every node group is scanned. matches() treats myQueryname as a regular
				// expression over the whole group name, and a later match overwrites the
				// lGroupLUID of an earlier one.
				Iterator iter = lNodeGroupList.iterator();
				String sNodeGroupName = "";
				while (iter.hasNext()) {
					myNodeGroup = (MxNodeGroup) iter.next();
					sNodeGroupName = myNodeGroup.getNameString();
					if (sNodeGroupName.matches(myQueryname)) {
						lGroupLUID = myNodeGroup.getLUID();
						iCollectionType = COLLECTION_TYPE_NODEGROUP;
						DEBUG.log("Got specified NodeGroup object: "
								+ myQueryname + ", Group LUID= " + lGroupLUID);
					}
				} // while ( iter.hasNext() )
			} catch (Exception e) {
				//
				// This is OK - Just print debug msg.
				//
				DEBUG.log("It appears \"" + myQueryname + "\" is not a NodeGroup");
			}
		}

		// A NodeGroup target is found but still rejected, so the final block can print the
		// NodeGroup-specific message instead of the general one.
		if ((iCollectionType == COLLECTION_TYPE_UNKNOWN)
				|| (iCollectionType == COLLECTION_TYPE_NODEGROUP)) {
			bErrors = true;
		}

		if (bErrors == false) {
			DEBUG.log("Attempting to get Tool via remote Tool client: "
					+ myToolname);
			try {
				// Any Throwable from the tool lookup, not only an Exception, is treated as an
				// invalid tool name and printed on the output writer.
				myTool = myToolClient.getTool( new MxObjectID(
						new MxToolName(myToolname)) );
			} catch (Throwable e) {
				DEBUG.log("ERROR: Could not get Tool - ToolName=" + myToolname);
				myOutPrintWriter.println(smsgToolNameMayBeInvalid + " - \""
						+ myToolname + "\"");
				bErrors = true;
			}
			if (bErrors == false) {
				// The schedule always starts enabled and not run on startup; the task type code
				// from getTaskType becomes the schedule type.
				oSchedule = new ScheduleObject();
				oSchedule.setScheduleType(iTaskType);
				oSchedule.setShouldRunOnStartup(false); // Hardcode option as
				// false
				oSchedule.setScheduleIsDisabled(false); // Hardcode option as
				// false
				if (myTimeFilterNameFlag) {
					oSchedule.setTimeFilterName(myTimeFilterName);
					oSchedule.setIsTimeFilterEnabled(true);
				} // if ( myTimeFilterNameFlag )
				// clear() drops the current date and time, so fields not set below keep the
				// Calendar defaults. Only the hour, minute and, for some intervals, day or date
				// come from the options.
				oCalendar = Calendar.getInstance(); // Create a CALENDAR object
				// instance
				oCalendar.clear(); // Clear all fields (starting with defaults)
				// Only task type 4 (schedule) fills in an interval and a time; for add, remove and
				// manual the schedule keeps just its type and flags.
				switch (iTaskType) {
				case 4: // schedule
					oSchedule.setIntervalType(iIntervalType);
					switch (iIntervalType) {
					// Minutes and hours need only the repeat count from .p; no start time is set
					// for them.
					case 1: // minutes
						oSchedule.setInterval(mySchedulePeriodicValue);
						break;
					case 2: // hours
						oSchedule.setInterval(mySchedulePeriodicValue);
						break;
					// Days use the .p count plus the .m time. For example, .idays.p2.m09:30 gives
					// interval 2 and a calendar at 09:30:00.
					case 3: // days
						oSchedule.setInterval(mySchedulePeriodicValue);
						oCalendar.set(Calendar.HOUR_OF_DAY,
								myScheduleTimeHourValue);
						oCalendar
								.set(Calendar.MINUTE, myScheduleTimeMinuteValue);
						oCalendar.set(Calendar.SECOND, 0);
						oSchedule.setTimeShouldRunAt(oCalendar);
						break;
					// Daily behaves like days with a fixed interval of 1, so no .p value is read.
					case 4: // daily
						oCalendar.set(Calendar.HOUR_OF_DAY,
								myScheduleTimeHourValue);
						oCalendar
								.set(Calendar.MINUTE, myScheduleTimeMinuteValue);
						oCalendar.set(Calendar.SECOND, 0);
						oSchedule.setInterval(1);
						oSchedule.setTimeShouldRunAt(oCalendar);
						break;
					// Weeks use the .p count, the weekday code from validate (1 for sunday up to 7
					// for saturday) as the execution day, and the .m time.
					case 5: // weeks
						oSchedule.setInterval(mySchedulePeriodicValue);
						oSchedule.setExecutionDay(myScheduleDayValue);
						oCalendar.set(Calendar.HOUR_OF_DAY, myScheduleTimeHourValue);
						if (myScheduleTimeHourValue <= 12) {
							oCalendar.set(Calendar.AM_PM, Calendar.AM);
						} else {
							oCalendar.set(Calendar.AM_PM, Calendar.PM);
						} // else clause
						oCalendar
								.set(Calendar.MINUTE, myScheduleTimeMinuteValue);
						oCalendar.set(Calendar.SECOND, 0);
						oSchedule.setTimeShouldRunAt(oCalendar);
						break;
					// Months use the .p count and the .d number, which is set both on the calendar
					// and as the execution day. For example, .d15.m06:00 gives the 15th at
					// 06:00:00.
					case 6: // months
						oSchedule.setInterval(mySchedulePeriodicValue);
						oCalendar.set(Calendar.HOUR_OF_DAY,
								myScheduleTimeHourValue);
						oCalendar
								.set(Calendar.MINUTE, myScheduleTimeMinuteValue);
						oCalendar.set(Calendar.SECOND, 0);
						oCalendar.set(Calendar.DAY_OF_MONTH, myScheduleDayValue);
						oSchedule.setExecutionDay(myScheduleDayValue);
						oSchedule.setTimeShouldRunAt(oCalendar);
						break;
					// Run once uses the full date from validate, whose month is already zero-based
					// as Calendar expects. It sets interval 0 and passes the calendar through
					// setTimeAndDateShouldRunAt rather than setTimeShouldRunAt.
					case 7: // runonce
						oCalendar.set(Calendar.YEAR, myScheduleDateYearValue);
						oCalendar.set(Calendar.MONTH, myScheduleDateMonthValue);
						oCalendar.set(Calendar.DAY_OF_MONTH, myScheduleDateDayValue);
						oCalendar.set(Calendar.HOUR_OF_DAY,
								myScheduleTimeHourValue);
						oCalendar
								.set(Calendar.MINUTE, myScheduleTimeMinuteValue);
						oCalendar.set(Calendar.SECOND, 0);
						oSchedule.setInterval(0);
						oSchedule.setTimeAndDateShouldRunAt(oCalendar);
						break;
					default:
						break;
					} // switch ( iIntervalType )
					break;
				default:
					break;
				} // switch ( iTaskType )

				// Tool parameters can come from a -f file, from -A text, or from neither. Each
				// source must deserialize to a TaskUserParameters object, and when both are given
				// the -A value, handled second, replaces the one from the file.
				StringBuffer sbFileBuffer = null;
				if (myInputFilenameFlag == true) {
					DEBUG
							.log("Tool Params specified on cmdline via -f option - Input file= "
									+ myInputFilename);
					//
					// Read file into a StringBuffer
					//
					try {
						int iChar = 0;
						sbFileBuffer = new StringBuffer();
						DEBUG.log("Opening file for input.");
						@SuppressWarnings("resource")
						Reader myFileReader = new FileReader(myInputFilename);
						DEBUG.log("Reading file contents." + myInputFilename);
						// Reads one char at a time until read() returns -1 at end of file, so the
						// whole file ends up in sbFileBuffer.
						do {
							iChar = myFileReader.read();
							if (iChar != -1) {
								sbFileBuffer.append((char) iChar);
							} // if ( iChar != -1 )
						} while (iChar != -1);
						DEBUG.log("Closing file...");
						myFileReader.close();
					} // try
					catch (FileNotFoundException e) {
						DEBUG.log("ERROR: File (" + myInputFilename
								+ ") not found.");
						bErrors = true;
					} // catch ( FileNotFoundException e )
					catch (Exception e) {
						DEBUG.log("ERROR: Could not read input file.");
						bErrors = true;
					} // catch ( Exception e )
					if (bErrors == false) {
						DEBUG
								.log("Creating TaskUserParameter Object from XML data...");
						try {
							oRawUserParams = XeXmlHelper
									.XmlTojavaObject(sbFileBuffer.toString());
							// XML that parses to some other type is treated as an error, the same
							// as XML that fails to parse.
							if (oRawUserParams instanceof TaskUserParameters) {
								oTaskUserParams = (TaskUserParameters) oRawUserParams;
							} // if ( oRawUserParams instanceof
							// TaskUserParameters )
							else {
								DEBUG
										.log("ERROR: Could not create TaskUserParameter Object.");
								bErrors = true;
							} // else clause
						} // try
						catch (Exception e) {
							DEBUG
									.log("ERROR: Could not create RawUserParams Object.");
							bErrors = true;
						} // catch Exception
					} // if ( bErrors == false )
				} // if ( myInputFilenameFlag == true )
				if (myArgStringFlag == true) {
					DEBUG
							.log("Tool Params specified directly on cmdline via -A option.");
					//
					// Convert the 'myArgString' into a real TaskUserParameters
					// object
					//
					DEBUG
							.log("Attempting to Convert Tool param string to TaskUserParameter object.");
					try {
						DEBUG.log("Attempting to init RawUserParams object.");
						oRawUserParams = XeXmlHelper
								.XmlTojavaObject(myArgString);
						DEBUG
								.log("Checking if RawUserParams instanceof TaskUserParameters?");
						if (oRawUserParams instanceof TaskUserParameters) {
							DEBUG.log("Attempting to init TaskUserParams object.");
							oTaskUserParams = (TaskUserParameters) oRawUserParams;
						} // if ( oRawUserParams instanceof TaskUserParameters )
						else {
							DEBUG
									.log("ERROR: Could not create TaskUserParameter Object.");
							bErrors = true;
						} // else clause
					} // try
					catch (Exception e) {
						DEBUG
								.log("ERROR: Could not create TaskUserParameter Object.");
						bErrors = true;
					} // catch ( Exception e )
				} // if ( myArgStringFlag == true )
				// Reached only when the target, tool, schedule and parameters are all ready.
				if (bErrors == false) {
					//
					// Set all required Task params now and create new task.
					//
					try {
						DEBUG.log("Creating task object now.");
						oTask = new TaskObject();
						DEBUG.log("Initializing task object data.");
						DEBUG.log("Setting Task name.");
						oTask.setName(myTaskname);
						DEBUG
								.log("Setting Task Collection type object ID - lGroupLUID.");
						oTask.setGroupLUID(lGroupLUID);
						DEBUG.log("Setting Task Schedule object.");
						oTask.setSchedule(oSchedule);
						DEBUG.log("Setting Task Tool object.");
						oTask.setMxTool(myTool);
						// With neither -f nor -A, the task gets null tool parameters rather than
						// an empty object.
						if ((myInputFilenameFlag == false)
								&& (myArgStringFlag == false)) {
							DEBUG.log("Setting Task Tool Parameters to null.");
							oTask.setToolParameters(null);
						} else {
							DEBUG.log("Setting Task Tool Parameters object.");
							oTask.setToolParameters(oTaskUserParams);
						} // else clause
						DEBUG.log("Setting Task current user name: "
								+ myCurrentUserName);
						oTask.setTaskOwner(myCurrentUserName);
						DEBUG.log("Creating a new scheduled task via Task Client: " + myTaskname);
						// addScheduledTask stores the task and returns its new ID. A
						// DuplicateTaskException here is caught separately from other failures, so
						// the user sees a distinct message.
						myTaskID = myTaskClient.addScheduledTask(oTask);
						DEBUG.log("Success - New scheduled task has been created: " + myTaskname);

						// After adding, the stored task is fetched by ID, given the -o user or
						// else the current user as owner, and written back with
						// modifyScheduledTask. An exception from these calls is caught in the same
						// way as one from the add.
						if (myTaskOwnerFlag == true) {
							DEBUG
									.log("Modifying task object now - Setting Task Owner to: "
											+ myTaskOwner);
							oTask = myTaskClient.getTask(myTaskID);
							oTask.setTaskOwner(myTaskOwner);
							myTaskClient.modifyScheduledTask(oTask);
						} else {
							DEBUG.log("Modifying task object now - Setting Task Owner to: "
											+ myCurrentUserName);
							oTask = myTaskClient.getTask(myTaskID);
							oTask.setTaskOwner(myCurrentUserName);
							myTaskClient.modifyScheduledTask(oTask);
						}
						
					} // try
					catch ( DuplicateTaskException e ) {
						DEBUG.log("ERROR: Could not Create/Add task ("
								+ myTaskname + "): " + e);
						DEBUG.log("The Task \"" + myTaskname + "\" already exists.");
						bErrors = true;
						bDupTasknameError = true;
					}
					catch (Exception e) {
						DEBUG.log("ERROR: Could not Create/Add task ("
								+ myTaskname + "): " + e);
						e.printStackTrace();
						bErrors = true;
					} // catch ( Exception e )
				} // if ( bErrors == false )
			} // if ( bErrors == false )
		} // if ( bErrors == false )
		// Success prints the created message. Otherwise the duplicate, NodeGroup and general cases
		// each throw an MxCLIException with their own text; the numeric argument is 5 for a
		// duplicate and 1 for the others.
		if (bErrors == false) {
			DEBUG.log("Success - New scheduled task has been created: " + myTaskname);
			myOutPrintWriter.println(smsgTaskHasBeenCreated + " - \""
					+ myTaskname + "\"");
			DEBUG.exit(METHOD_NAME);
		} else {
			if ( bDupTasknameError ) {
				myOutPrintWriter.println("Specifed Task already exists.");
				String s = smsgCouldNotCreateTask + " - \"" + myTaskname + "\"";
				throw new MxCLIException(s, s, 5);
			}
			else if (iCollectionType == COLLECTION_TYPE_NODEGROUP) {
			    String s = "Could not create Task."
					+ "\n" + "Target node grouping type of 'NodeGroup' is not allowed for '-q' option.";
			    DEBUG.log(s);
			    throw new MxCLIException(s, s, 1);
			}
			else {
			     String s = smsgCouldNotCreateTask + " - \"" + myTaskname
					+ "\"";
			     DEBUG.log(s);
			     throw new MxCLIException(s, s, 1);
			}
		} // else clause
	} // createTaskFromCmdlineArgs()

	/**
	 * Creates every task described in the -cf XML file. It loads the existing task names, creates
	 * or updates the time filters in the file, and then binds the tasks. Tasks the binder marked
	 * as bad, or that already exist, are skipped; the rest are added and run if they ask to run
	 * now. Bad and duplicate tasks do not stop the loop; the summary exception is thrown after all
	 * tasks are handled.
	 */
	private void createTaskFromXMLfile() throws MxException
	//
	// Called from execute() method for Task Object 'Create' operations.
	//
	{
		final String METHOD_NAME = "createTaskFromXMLfileData()";
		DEBUG.enter(METHOD_NAME);
		TaskObject oTask = null;
    	boolean bExecuteNowFlag=false;
		ScheduleObject oSchedule = null;
		TimeFilter oTimeFilter = null;
		String sTimeFilterName = "";
		boolean bMustCreateOrModifyTimeFilter = false;
		String sErrData = "";
		// Holds the names of tasks that already exist on the system, filled before any XML task is
		// added.
		List listTaskNames = new ArrayList();
		//
		// Get system Task list to prevent trying to create tasks for names
		// which already exist
		//
		try {
			TaskName oTaskName = null;
			String sNextTaskName = "";
			DEBUG.log("Getting system Task list via remote Task Client.");
			List listTaskObjects = myTaskClient.getScheduledTaskList();
			TaskObject oTaskObject = null;
			Iterator iter = listTaskObjects.iterator();
			DEBUG.log("Collecting and storing Tasknames to local List...");
			while (iter.hasNext()) // Get and store System Tasknames
			{
				DEBUG.log("Getting next system Task object...");
				oTaskObject = (TaskObject) iter.next();
				DEBUG.log("Getting next system Taskname...");
				oTaskName = oTaskObject.getName();
				sNextTaskName = oTaskName.toString();
				listTaskNames.add(sNextTaskName);
				DEBUG.log("Next system Taskname stored is: " + sNextTaskName);
			} // while ( iter.hasNext() ) -- Retrieving and storing Taksnames
		} // try
		catch (MxException e) {
			DEBUG.log("ERROR - Could not get scheduled Task list via Task client.");
			DEBUG.exception(e);
			DEBUG.exit(METHOD_NAME);
			throw e;
		} // catch ( MxException e )
		//
		// Get Task Time Filter objects from XML -- If any defined
		//
		// --------------------------------------------------------------------------------
		// Time Filters whose names carry the 'x1x' prefix are created, or
		// modified if they already exist.
		// --------------------------------------------------------------------------------
		// Create Time Filter transformation object
		DEBUG.log("Creating MxXMLTaskTimeFilterBinder Object");
		// getObjectListFromXMLFile turns the XML into a list of TimeFilter objects through this
		// binder, which is built with the current user name.
		MxXMLTaskTimeFilterBinder TaskTimeFilterBinder = new MxXMLTaskTimeFilterBinder(
				myCurrentUserName);
		//
		// Transform the queue'd XML doc data back into Time Filter
		// object(s).
		//
		DEBUG.log("Calling: getObjectListFromXMLFile(TaskTimeFilterBinder)");
		List taskTimeFilterObjectList = getObjectListFromXMLFile(TaskTimeFilterBinder);
		DEBUG.log("Returned: getObjectListFromXMLFile()");
		Iterator iter = taskTimeFilterObjectList.iterator();
		while (iter.hasNext()) {
			// The flag is reset for each filter, so only filters with their own 'x1x' prefix are
			// sent to the task client.
			bMustCreateOrModifyTimeFilter=false;  // Reset flag for next TimeFilter
			try {
				oTimeFilter = (TimeFilter) iter.next();
				sTimeFilterName=oTimeFilter.getName();
				// For example, a filter named 'x1xNights' is renamed 'Nights' and then added, or
				// modified if the add throws. A filter without the prefix is only logged.
				if (sTimeFilterName.charAt(0) == 'x' && sTimeFilterName.charAt(1) == '1' && sTimeFilterName.charAt(2) == 'x') {
					bMustCreateOrModifyTimeFilter = true;
					String s = sTimeFilterName.substring(3);
					sTimeFilterName=s;
					oTimeFilter.setName(sTimeFilterName);
				}
				if (bMustCreateOrModifyTimeFilter == true) {
					try {
						DEBUG.log("Attempting to Create new Time Filter: " + sTimeFilterName);
						myTaskClient.addTimeFilter(oTimeFilter);
						myOutPrintWriter.println("Time Filter (\"" + sTimeFilterName + "\") has been created.");
					// If the Time Filter could not be created, try to modify it
					} catch (Exception e) {
						try {
							DEBUG.log("Could not Create new Time Filter: " + sTimeFilterName);
							DEBUG.log("Attempting to Modify existing Time Filter: " + sTimeFilterName);
							myTaskClient.modifyTimeFilter(oTimeFilter);
							myOutPrintWriter.println("Time Filter (\""
									+ sTimeFilterName + "\") has been updated.");
						} catch (Exception e2) {
							DEBUG.log("ERROR: Could not Add or Modify Time Filter: " + sTimeFilterName);
							myOutPrintWriter.println("ERROR: Could not Add or Modify Time Filter:  - \"" + sTimeFilterName + "\"");
						} // catch ( . . . . . )
					}
				} //  if (bMustCreateOrModifyTimeFilter == true)
				else {
					DEBUG.log("NOT Creating new Time Filter - No timefilter data found in XML.");
				}
			} catch (Exception e) {
				DEBUG.log("ERROR: Could not Create/Add Time Filter: " + sTimeFilterName);
				myOutPrintWriter.println("ERROR: Could not Create/Add Time Filter:  - \"" + sTimeFilterName + "\"");
				e.printStackTrace();
			} // catch Exception
		} // while ( iter.hasNext() ) -- Handling Time Filter objects

		// The reader is set on the input file again before the task pass. If that fails, the error
		// is printed and the method still continues to the task binder.
		try {
			setXMLFileReader(myInputFilename);
		} catch (Exception e) {
			DEBUG.log("Error from setXMLFileReader() - Could not find file: " + myInputFilename);
			myErrPrintWriter.println("Error - Could not find file: " + myInputFilename);
			DEBUG.exception(e);
			DEBUG.exit(METHOD_NAME);
		} // catch Exception ( setXMLFileReader() )
		// Create Tasks transformation object
		DEBUG.log("Creating MxXMLTaskBinder Object");
		// The task binder gets all five clients and the current user name, so it can turn the
		// names in the XML into the objects a TaskObject needs.
		MxXMLTaskBinder TaskBinder = new MxXMLTaskBinder(myTaskClient,
				myQueryClient, myToolClient, myCollectionClient, myNodeGroupClient, myCurrentUserName);
		//
		// Transform the queue'd XML doc data back into Tasks object(s).
		//
		DEBUG.log("Calling: getObjectListFromXMLFile(TaskBinder)");
		List taskObjectList = getObjectListFromXMLFile(TaskBinder);
		DEBUG.log("Returned: getObjectListFromXMLFile()");

		String sTaskName = "";
		String sTaskOwner = "";
		boolean bErrorFromXmlBinder = false;
        boolean bDetectedError_FromXmlBinder = false;
		boolean bErrorSameTasknameFound = false;
        boolean bDetectedError_SameTasknameFound = false;
		iter = taskObjectList.iterator();
		while (iter.hasNext()) // Handling Tasks
		{
			try {
				oTask = (TaskObject) iter.next();
				sTaskName = (oTask.getNameString());
				//
				// Try to create the Task using retrieved Taskobject from TaskBinder object
				//
				bErrorFromXmlBinder = false;
				// A name starting with 'XX' and a digit marks a task that could not be built: 1
				// for invalid or missing data, 2 for a missing date or time, 3 for a NodeGroup
				// target. For example, 'XX2Backup' prints the date/time message for 'Backup', has
				// its prefix cut, and is skipped.
				if (sTaskName.charAt(0) == 'X' && sTaskName.charAt(1) == 'X') {
					if (sTaskName.charAt(2) == '1') {
						String s = "ERROR: Invalid or missing data detected in XML: " + sTaskName.substring(3);
						DEBUG.log(s);
				        myOutPrintWriter.println(s);
						// sErrData keeps the kind of the last such error; the summary exception
						// after the loop uses it.
						sErrData= "Missing XML data";
					} // if ( sTaskName.charAt( 2 ) == '1' )
					if ( sTaskName.charAt( 2 ) == '2' )
					 {  
					     String s = "ERROR: Task XML is missing Date and/or Time attribute: " + sTaskName.substring(3);
					     DEBUG.log(s);
					     myOutPrintWriter.println(s);
					     sErrData = "Missing XML Date or Time data";
					 }
					if ( sTaskName.charAt( 2 ) == '3' )
					 {  
					     String s = "ERROR: Target node grouping type of 'NodeGroup' is not allowed for queryname attribute: " + sTaskName.substring(3);
					     DEBUG.log(s);
					     myOutPrintWriter.println(s);
					     sErrData = "Grouping type of 'NodeGroup' is not allowed for queryname attribute";
					 } // if ( sTaskName.charAt( 2 ) == '3' )
					// The three-character prefix is cut whatever the digit, so the later name
					// check and messages use the plain name.
					String s = sTaskName.substring(3);
					sTaskName=s;
					DEBUG.log("Could not Create/Add task - \"" + sTaskName+ "\"");
					myOutPrintWriter.println(smsgCouldNotCreateTask + " - \"" + sTaskName + "\"");
					bErrorFromXmlBinder = true;
					bDetectedError_FromXmlBinder = true;
				} //  if (sTaskName.charAt( 0 ) == 'X' && sTaskName.charAt( 1 ) == 'X')
				//
				// Checking if Task.TaskName matches one from the system Task list
				// - If so, it already exists.
				//
				int iTaskNamesSize = listTaskNames.size();
				bErrorSameTasknameFound = false;
				DEBUG.log("Checking if Task we're trying to create, already exists?");
				int iNdx = 0;
				for (iNdx = 0; iNdx < iTaskNamesSize; ++iNdx) {
					String sNextTaskName = listTaskNames.get(iNdx).toString();
					DEBUG.log("Checking next Taskname: \"" + sNextTaskName + "\"");
					if (sTaskName.equals(sNextTaskName)) {
						DEBUG.log("Could not create Task - \"" + sTaskName
										+ "\" - It already exists.");
						myOutPrintWriter.println("Task \"" + sTaskName
								+ "\" already exists.");
						bErrorSameTasknameFound = true;
						bDetectedError_SameTasknameFound = true;
						break;
					} else
						continue;
				} // for ( iNdx=0; iNdx < ... . . )

				// Only tasks with neither problem are added.
				if ((bErrorFromXmlBinder == false)
						&& (bErrorSameTasknameFound == false)) {
					oSchedule = oTask.getSchedule();
					// The run-now request is read and then cleared before adding, so the stored
					// schedule does not carry it. The saved value triggers manuallyRunTask once
					// the task exists.
					bExecuteNowFlag = oSchedule.getExecuteNow();
					oSchedule.setExecuteNow(false);
					
					sTaskOwner = oTask.getTaskOwner();
					DEBUG.log("Creating task object now - Task Name= " + sTaskName);
			        // As on the command-line path, the task is added, fetched back by its new ID,
			        // and given the owner from the XML through modifyScheduledTask.
			        myTaskID = myTaskClient.addScheduledTask(oTask);
					DEBUG.log("Modifying task object now - Setting Task Owner to: "
									+ sTaskOwner);
					oTask = myTaskClient.getTask(myTaskID);
					oTask.setTaskOwner(sTaskOwner);
					myTaskClient.modifyScheduledTask(oTask);
					DEBUG.log("Success - New scheduled task (" + sTaskName + ") has been created.");
					myOutPrintWriter.println(smsgTaskHasBeenCreated + " - \""
							+ sTaskName + "\"");			
			        DEBUG.log("Checking if this Task was specified to Run Now.");
			        if (bExecuteNowFlag == true) {
			        {  
			            StringBuffer sbMsgBuffer = new StringBuffer();
			            DEBUG.log("Attempting to Run Task Now!");
					    sbMsgBuffer.setLength(0);
			            sbMsgBuffer.append(smsgRunningTaskNow).append(": \"").append(sTaskName).append("\"");
			            myOutPrintWriter.println(sbMsgBuffer.toString());
			            // Runs the task by the ID of the freshly fetched copy, after the created
			            // message has been printed.
			            myTaskClient.manuallyRunTask(oTask.getObjectID());
					    DEBUG.log("Task has been started.");
			        }

			    }			
				} // if ( ( bErrorFromXmlBinder == false ) && ( ... . . . ) )
			} // try
			catch (MxException e) {
				DEBUG.log("ERROR: Could not Create/Add task");
				myOutPrintWriter.println(smsgCouldNotCreateTask);
				e.printStackTrace();
				throw e;
			} // catch ( MxException e )
		} // while ( iter.hasNext() ) -- Handling Tasks

	       // Binder errors are reported before duplicates. If both happened, only the binder
	       // exception is thrown, carrying the last sErrData.
	       if ( bDetectedError_FromXmlBinder == true )
	        { 
	            MxCLIException cliException = new MxCLIException(
	                    sErrData, sErrData, 1);
	 	        throw cliException;
	        }

		   if ( bDetectedError_SameTasknameFound == true )
	        { 
	            MxCLIException cliException = new MxCLIException(
	            		smsg_could_not_create_already_existing_task, smsg_could_not_create_already_existing_task,
	                    1);
	 	        throw cliException;
	        }
   
		DEBUG.exit(METHOD_NAME);
	} // createTaskFromXMLfile() -- Handling objects using 'cs Task'

	/**
	 * Maps the task type flags to a code, checking add, remove, manual, then schedule, which give
	 * 1, 2, 5 and 4; it returns 0 when none is set. createTaskFromCmdlineArgs builds a timed
	 * schedule only for code 4.
	 */
	private int getTaskType()

	{
		final String METHOD_NAME = "getTaskType()";
		DEBUG.enter(METHOD_NAME);
		int iTaskType = 0; // Initialize
		if (myTaskTypeAddFlag)
			iTaskType = 1; // add
		else {
			if (myTaskTypeRemoveFlag)
				iTaskType = 2; // remove
			else {
				if (myTaskTypeManualFlag)
					iTaskType = 5; // manual
				else {
					if (myTaskTypeScheduleFlag)
						iTaskType = 4; // schedule
				} // else clause
			} // else clause
		} // else clause
		DEBUG.exit(METHOD_NAME);
		return iTaskType;
	} // getTaskType()

	/**
	 * Maps the interval flags to the codes used in the schedule switch: minutes 1, hours 2, days
	 * 3, daily 4, weeks 5, months 6, runonce 7, and 0 when none is set. Flags are checked in the
	 * order written, so the first set flag wins.
	 */
	private int getIntervalType()

	{
		final String METHOD_NAME = "getIntervalType()";
		DEBUG.enter(METHOD_NAME);
		int iIntervalType = 0; // Initialize
		if (myScheduleIntervalMinutesFlag)
			iIntervalType = 1;
		else {
			if (myScheduleIntervalHoursFlag)
				iIntervalType = 2;
			else {
				if (myScheduleIntervalDaysFlag)
					iIntervalType = 3;
				else {
					if (myScheduleIntervalWeeksFlag)
						iIntervalType = 5;
					else {
						if (myScheduleIntervalMonthsFlag)
							iIntervalType = 6;
						else {
							if (myScheduleIntervalDailyFlag) {
								iIntervalType = 4;
							} // if ( myScheduleIntervalDailyFlag )
							else {
								if (myScheduleIntervalRunOnceFlag) {
									iIntervalType = 7;
								} // if ( myScheduleIntervalRunOnceFlag )
							}
						}
					}
				}
			}
		}
		DEBUG.exit(METHOD_NAME);
		return iIntervalType;
	} // getIntervalType()

	/**
	 * Checks the option set left by assignArgumentValue and converts the periodic, day and date
	 * text into the numeric fields that createTaskFromCmdlineArgs uses. It ends by mapping
	 * iCmdlineError to an exception type; code 0 means the command is valid and the method returns
	 * normally.
	 */
	@Override
	public void validate() throws MxException
	//
	// Performs detailed validation of the cmdline parsing results.
	//
	{
		final String METHOD_NAME = "validate()";
		DEBUG.enter(METHOD_NAME);
		int iCmdlineError = 0;
		String sErrData = "";

		//
		// No Further Validation should be performed when handling '-h'
		//
		if (myUsageHelpFlag == true) {
			DEBUG
					.log("Extended usage help requested - No further validation performed.");
			DEBUG.exit(METHOD_NAME);
			return;
		}
		//
		// Forcefully setting the flag to 'false' if we're suppressing
		// Taskname errors
		//
		if (myTasknameAbnormalFlag == true) {
			myTasknameFlag = false;
		}
		DEBUG.log("Performing detailed validation of cmdline parsing results.");

		//
		// Invalid Schedule Option Parameter Character look FIRST
		//
		if (myScheduleUnknownParameterCharError == true) {
			iCmdlineError = 4;
			sErrData = myScheduleUnknownParameterChar;
		} // if ( myScheduleUnknownParameterCharError == true )

		//
		// Invalid Task Type look 2nd
		//
		if (iCmdlineError == 0) {
			if (myTaskTypeUnknownError == true) {
				iCmdlineError = 5;
				sErrData = myTaskTypeUnknown;
			} // if ( myTaskTypeUnknownError == true )
		} // if ( iCmdlineError == 0 )

		//
		// Invalid Schedule Interval look 3rd
		//
		if (iCmdlineError == 0) {
			if (myScheduleIntervalUnknownError == true) {
				iCmdlineError = 5;
				sErrData = myScheduleIntervalUnknown;
			} // if ( myScheduleIntervalUnknownError == true )
		} // if ( iCmdlineError == 0 )

		//
		// If all required options were specified on cmdline
		//
		if (iCmdlineError == 0) {
			// Schedule details are checked only when all four required options are present;
			// otherwise the else branch reports which one is missing.
			if (myTasknameFlag && myQuerynameFlag && myToolnameFlag
					&& myTaskTypeFlag) {
				//
				// Schedule Option arguments validation below
				//
				if ((iCmdlineError == 0) && (myTaskTypeScheduleFlag == true)) {
					// A schedule task type needs an .i interval; without one, code 9 is reported.
					if (myScheduleIntervalFlag == false) {
						iCmdlineError = 9;
						sErrData = ".I<minutes|hours|days|weeks|months|daily|runonce>";
					} // if ( myScheduleIntervalFlag == false )
				} // if ( iCmdlineError == 0 ) & if ( myTaskTypeScheduleFlag ==
				// true )

				if (iCmdlineError == 0) {
					// Minutes, hours, days, weeks and months need .p with a whole number. For
					// example, .p3 sets mySchedulePeriodicValue to 3, while .pabc gives code 5
					// with '.P<abc>'.
					if (myScheduleIntervalMinutesFlag == true
							|| myScheduleIntervalHoursFlag == true
							|| myScheduleIntervalDaysFlag == true
							|| myScheduleIntervalWeeksFlag == true
							|| myScheduleIntervalMonthsFlag == true) {
						if (mySchedulePeriodicFlag == true) {
							Integer test = new Integer(0);
							try {
								mySchedulePeriodicValue = Integer
										.parseInt(mySchedulePeriodic);
							} // try
							catch (Exception e) {
								iCmdlineError = 5;
								// Add ".P<" to the periodic number in the error
								// message.
								sErrData = ".P<" + mySchedulePeriodic + ">";
							} // catch ( Exception e )
						} // if ( mySchedulePeriodicFlag == true )
						else {
							iCmdlineError = 9;
							sErrData = ".P<number>";
						} // if ( mySchedulePeriodicFlag == false )
					} // if ( myScheduleIntervalMinutesFlag == true ||
					// myScheduleIntervalHoursFlag == true || ...

					if ((myScheduleIntervalDaysFlag == true)
							|| (myScheduleIntervalWeeksFlag == true)
							|| (myScheduleIntervalMonthsFlag == true)
							|| (myScheduleIntervalDailyFlag == true)
							|| (myScheduleIntervalRunOnceFlag == true)) {
						if (myScheduleTimeFlag == false) {
							iCmdlineError = 9;
							sErrData = ".M<HH:MM>";
						} // if ( myScheduleTimeFlag == false )
					} // if ( myScheduleIntervalDaysFlag == true | ...

					if ((myScheduleIntervalWeeksFlag == true)
							|| (myScheduleIntervalMonthsFlag == true)
							|| (myScheduleIntervalRunOnceFlag == true)) {
						if (myScheduleDayDateFlag == false) {
							iCmdlineError = 9;
							if (myScheduleIntervalWeeksFlag == true) {
								sErrData = ".D<sunday|monday|tuesday|wednesday|thursday|friday|saturday>";
							} // if ( myScheduleIntervalWeeksFlag == true )
							if (myScheduleIntervalMonthsFlag == true) {
								sErrData = ".D<1-31>";
							} // if ( myScheduleIntervalMonthsFlag == true )
							if (myScheduleIntervalRunOnceFlag == true) {
								sErrData = ".D<yyyy/mm/dd>";
							} // if ( myScheduleIntervalRunOnceFlag == true )
						} // if ( myScheduleDayDateFlag == false )
						else { // Validate contents of "D" (Day/Date)
							// Weekday names must match exactly in lower case, which the
							// lower-casing of -w already ensures. They become 1 for sunday through
							// 7 for saturday, the numbering later passed as the execution day.
							if (myScheduleIntervalWeeksFlag == true) {
								int iSunday = myScheduleDayDate
										.compareTo("sunday");
								int iMonday = myScheduleDayDate
										.compareTo("monday");
								int iTuesday = myScheduleDayDate
										.compareTo("tuesday");
								int iWednesday = myScheduleDayDate
										.compareTo("wednesday");
								int iThursday = myScheduleDayDate
										.compareTo("thursday");
								int iFriday = myScheduleDayDate
										.compareTo("friday");
								int iSaturday = myScheduleDayDate
										.compareTo("saturday");
								if ((iSunday != 0) && (iMonday != 0)
										&& (iTuesday != 0)
										&& (iWednesday != 0)
										&& (iThursday != 0)
										&& (iFriday != 0) && (iSaturday != 0)) {
									iCmdlineError = 5;
									sErrData = ".D<" + myScheduleDayDate + ">";
								} // if ( sunday..sat all not equal to zero )
								else {
									if (iSunday == 0) {
										myScheduleDayValue = 1;
									} else {
										if (iMonday == 0) {
											myScheduleDayValue = 2;
										} else {
											if (iTuesday == 0) {
												myScheduleDayValue = 3;
											} else {
												if (iWednesday == 0) {
													myScheduleDayValue = 4;
												} else {
													if (iThursday == 0) {
														myScheduleDayValue = 5;
													} else {
														if (iFriday == 0) {
															myScheduleDayValue = 6;
														} else {
															if (iSaturday == 0) {
																myScheduleDayValue = 7;
															} // if (
															// iSaturday == 0 )
														} // else clause
													} // else clause
												} // else clause
											} // else clause
										} // else clause
									} // else clause
								} // else clause
							} // if ( myScheduleIntervalWeeksFlag == true )
							// Months read .d as an integer day of month; for example, .d15 gives
							// 15.
							if (myScheduleIntervalMonthsFlag == true) {
								Integer test = new Integer(0);
								try {
									myScheduleDayValue = Integer
											.parseInt(myScheduleDayDate);
								} // try
								catch (Exception e) {
									iCmdlineError = 5;
									sErrData = ".D<" + myScheduleDayDate + ">";
								} // catch Exception
							} // if ( myScheduleIntervalMonthsFlag == true )
							if (myScheduleIntervalRunOnceFlag == true) {
								//
								// Validate and separate out date value tokens
								//
								DEBUG.log("Parsing/Extracting Date Values from: \"" + myScheduleDayDate + "\"");
								Integer test = new Integer(0);
								// The date is split at the first two slashes and the parts are
								// taken in order as month, day and year. For example, "3/15/24"
								// gives month 2 (zero-based), day 15 and year 2024. A missing
								// slash is reported as an invalid schedule value.
								int iIndexOf1stSlash = myScheduleDayDate.indexOf('/',0);
								int iIndexOf2ndSlash = myScheduleDayDate.indexOf('/',iIndexOf1stSlash + 1);
								int iLength = myScheduleDayDate.length();
								DEBUG.log("iIndexOf1stSlash = " + iIndexOf1stSlash);
								DEBUG.log("iIndexOf2ndSlash = " + iIndexOf2ndSlash);
								DEBUG.log("         iLength = " + iLength);
    						    String sTmp = "";
								try {
									sTmp = myScheduleDayDate.substring(0, iIndexOf1stSlash); // Extract Month value
									myScheduleDateMonthValue = Integer.parseInt(sTmp);
									DEBUG.log("Month Value = " + myScheduleDateMonthValue);
									--myScheduleDateMonthValue;    // Java Calendar months start at '0'
							    } catch (Exception e) {
									// Each part is parsed in its own try, so a bad part sets code
									// 5 with the whole .D text while the other parts are still
									// parsed.
									iCmdlineError = 5;
									sErrData = ".D<" + myScheduleDayDate + ">";
							    } // catch Exception
								try {
									sTmp = myScheduleDayDate.substring(iIndexOf1stSlash + 1, iIndexOf2ndSlash); // Extract Day value
									myScheduleDateDayValue = Integer.parseInt(sTmp);
									DEBUG.log("  Day Value = " + myScheduleDateDayValue);
							    } catch (Exception e) {
									iCmdlineError = 5;
									sErrData = ".D<" + myScheduleDayDate + ">";
							    } // catch Exception
							    // The year is everything after the second slash.
							    sTmp = myScheduleDayDate.substring(iIndexOf2ndSlash + 1, iLength); // Extract Year value
								try {
									myScheduleDateYearValue = Integer.parseInt(sTmp);
									// Years below 2000 are treated as two-digit years, so '09'
									// becomes 2009.
									if (myScheduleDateYearValue<2000) {
										myScheduleDateYearValue=myScheduleDateYearValue+2000; // 2 digit year (e.g., 09)
									}
								    DEBUG.log(" Year Value = " + myScheduleDateYearValue);
							    } catch (Exception e) {
									iCmdlineError = 5;
									sErrData = ".D<" + myScheduleDayDate + ">";
							    } // catch Exception
							} // if ( myScheduleIntervalRunOnceFlag == true )
						} // else clause ((myScheduleIntervalWeeksFlag ==
						// true) OR (myScheduleIntervalMonthsFlag == true))
					} // if ((myScheduleIntervalWeeksFlag ==
					// true) OR (myScheduleIntervalMonthsFlag == true))
				} // if ( iCmdlineError == 0 )
			} // if ( myTasknameFlag && myQuerynameFlag && myToolnameFlag &&
			// myTaskTypeFlag )
			else {
				//
				// CREATE from XML SHOULD NOT execute Name, Query, ToolName and TaskType validation
				// (It SHOULD just validate the XML file parameter 'cf .' option
				//
				if ( myCreateFromXMLfileFlag == true)   // cs Task -cf <filename> operation
				{
					// With -cf, only the filename is required; its absence gives code 7.
					if ( myInputFilenameFlag == false ) {
						iCmdlineError = 7;
						sErrData = "cf XMLfilename";
					} // if ( myInputFilenameFlag == false )
				}
				else
				{
				    // Reports the first missing required option in the order -c, -q, -t, -w. A
				    // missing -c or -q gives code 7, and a missing -t or -w gives code 6.
				    if ( myTasknameFlag == false ) {
				        iCmdlineError = 7;
				        sErrData = String.valueOf('c');
				    } // if ( myTasknameFlag == false )
				    else {
				        if (myQuerynameFlag == false) {
				            iCmdlineError = 7;
				            sErrData = String.valueOf('q');
				        } // if ( myQuerynameFlag == false )
				        else {
				            if (myToolnameFlag == false) {
				                iCmdlineError = 6;
				                sErrData = String.valueOf('t');
				            } // if ( myToolnameFlag == false )
				            else {
				                if (myTaskTypeFlag == false) {
				                    iCmdlineError = 6;
				                    sErrData = String.valueOf('w');
				                }
					        }
					    }
				    }
				}
			} // else clause
		} // if ( iCmdlineError == 0 ) [ validate . . ]

		DEBUG.log("       myScheduleDayValue= " + myScheduleDayValue);
		DEBUG.log("  myScheduleTimeHourValue= " + myScheduleTimeHourValue);
		DEBUG.log("myScheduleTimeMinuteValue= " + myScheduleTimeMinuteValue);
		DEBUG.log("Checking for any errors detected during validation phase.");
		// Maps the code to an exception: 4 is an invalid schedule parameter, 5 an invalid schedule
		// value, 6 a missing option, 7 a missing option value and 9 a missing schedule parameter.
		// Codes 1, 2, 3 and 8 have their own mappings, and any other code gives
		// MxUnexpectedOptionException.
		switch (iCmdlineError) {
		case 0:
			DEBUG.log("No errors detected during validation phase.");
			DEBUG.exit(METHOD_NAME);
			return;

		case 1: {
			MxInvalidOptionException e = new MxInvalidOptionException(
					sErrData);
			DEBUG.exception(e);
			DEBUG.exit(METHOD_NAME);
			throw e;
		} // case 1

		case 2: {
			MxInvalidSyntaxException e = new MxInvalidArgumentException(
					sErrData);
			DEBUG.exception(e);
			DEBUG.exit(METHOD_NAME);
			throw e;
		} // case 2

		case 3: {
			MxInvalidOptionException e = new MxInvalidOptionException(
					sErrData);
			DEBUG.exception(e);
			DEBUG.exit(METHOD_NAME);
			throw e;
		} // case 3

		case 4: {
			MxInvalidSyntaxException e = new MxInvalidScheduleOptionParameterException(
					sErrData);
			DEBUG.exception(e);
			DEBUG.exit(METHOD_NAME);
			throw e;
		} // case 4

		case 5: {
			MxInvalidSyntaxException e = new MxInvalidScheduleOptionParameterValueException(
					sErrData);
			DEBUG.exception(e);
			DEBUG.exit(METHOD_NAME);
			throw e;
		} // case 5

		case 6: {
			MxMissingOptionException e = new MxMissingOptionException(
					sErrData);
			DEBUG.exception(e);
			DEBUG.exit(METHOD_NAME);
			throw e;
		} // case 6

		case 7: {
			MxMissingOptionValueException e = new MxMissingOptionValueException(
					sErrData);
			DEBUG.exception(e);
			DEBUG.exit(METHOD_NAME);
			throw e;
		} // case 7

		case 8: {
			MxInvalidSyntaxException e = new MxMissingScheduleOptionParameterException(
					sErrData);
			DEBUG.exception(e);
			DEBUG.exit(METHOD_NAME);
			throw e;
		} // case 8

		case 9: {
			MxInvalidSyntaxException e = new MxMissingScheduleOptionParameterException(
					sErrData);
			DEBUG.exception(e);
			DEBUG.exit(METHOD_NAME);
			throw e;
		} // case 9

		default: {
			MxUnexpectedOptionException e = new MxUnexpectedOptionException(
					"");
			DEBUG.exception(e);
			DEBUG.exit(METHOD_NAME);
			throw e;
		} // default

		} // switch ( iCmdLineError )
	} // validate() [ MxTaskCLIExecutor ]

	/**
	 * Called once per parsed option with its letter and value. It only records values and flags
	 * for validate and execute, and throws MxInvalidOptionException for any letter it does not
	 * handle.
	 */
	@Override
	public void assignArgumentValue(int option, String value)
			throws MxException {

		final String METHOD_NAME = "assignArgumentValue(int,String)";
		DEBUG.enter(METHOD_NAME);

		switch (option) {
		case 'c': // c Task
		{
			// -cf is handled in two calls: a 'c' with value 'f' switches to XML mode, and the next
			// 'c' value is then taken as the file name instead of a task name.
			if (value.equals("f")) {
				myCreateFromXMLfileFlag = true;
				DEBUG.log("Create Task from XML file (-cf) specified on cmdline.");
			} // if ( value.equals("f") )
			else {
				if (myCreateFromXMLfileFlag == true) // We must be getting the
				// filename here
				{
					myInputFilename = translateFileName(value);
					myInputFilenameFlag = true;
					DEBUG.log("XML Filename extracted off cmdline: "
							+ myInputFilename);
					// The file is opened here during parsing. A failure does not throw; it sets
					// iFileNotFoundErrFlag for execute to report.
					try {
						DEBUG.log("Calling: setXMLFileReader()");
						setXMLFileReader(myInputFilename);
					} catch (Exception e) {
						DEBUG
								.log("Error from setXMLFileReader() - Could not find file: "
										+ myInputFilename);
						iFileNotFoundErrFlag = 1;
						DEBUG.exception(e);
						DEBUG.exit(METHOD_NAME);
					} // catch Exception ( setXMLFileReader() )
				} // if ( myCreateFromXMLfileFlag == true )
				else {
					//
					// CHECK FIRST IF WE'RE MISSING AN OPTION
					// -- If abnormal flag for Taskname is 'true', do NOT
					// execute block of code
					//
					if ((value.equals("-q"))
							|| (value.equals("-t"))
							|| (value.equals("-w"))) {
						myTasknameAbnormalFlag = true;
					} // if (value.equals("-q")) || . . .
					else {
						myTaskname = value;
						myTasknameFlag = true;
						DEBUG.log("Taskname extracted off cmdline: "
								+ myTaskname);
					} // else clause
				} // else clause
			} // else clause
			break;
		} // case 'c': // c Task

		case 'q': // c Task -q QueryName
		{
			myQueryname = value;
			myQuerynameFlag = true;
			DEBUG.log("Queryname extracted off cmdline: " + myQueryname);
			break;
		} // case 'q': // c Task -q QueryName

		// -A carries tool parameters as XML text, which createTaskFromCmdlineArgs later
		// deserializes into TaskUserParameters.
		case 'A': // c Task -A UserParameters
		{
			myArgString = value;
			myArgStringFlag = true;
			DEBUG.log("Tool Arguments extracted off cmdline: " + myArgString);
			break;
		} // case 'A': // c Task -A UserParameters

		// Stores the file name for tool parameters; in the XML form, the same field also holds the
		// -cf file.
		case 'f': // c Task -f UserParamFilename
		{
			myInputFilename = translateFileName(value);
			myInputFilenameFlag = true;
			DEBUG.log("Input Filename extracted off cmdline: "
					+ myInputFilename);
			break;
		} // case 'f': // c Task -f UserParamFilename
		case 't': // c Task -t ToolName
		{
			myToolname = value;
			myToolnameFlag = true;
			DEBUG.log("Toolname extracted off cmdline: " + myToolname);
			break;
		} // case 't': // c Task -t ToolName

		case OPTION_HELP: // c Task -h
		{
			// Help only sets the flag; validate then skips all checks and execute prints the help
			// text.
			myUsageHelpFlag = true;
			DEBUG.log("Extended usage help requested.");
			break;
		} // case OPTION_HELP: // c Task -h
		// -o replaces the owner that createTaskFromCmdlineArgs would otherwise set to the current
		// user.
		case 'o': // c Task -o <task-owner-username>
		{
			myTaskOwner = value;
			myTaskOwnerFlag = true;
			DEBUG.log("Task Owner extracted off cmdline: " + myTaskOwner);
			break;
		} // case 'o': // c Task -o <task-owner-username>

		// -i only names a time filter; createTaskFromCmdlineArgs attaches and enables it on the
		// schedule.
		case 'i': // c Task -i TimeFilterName
		{
			myTimeFilterName = value;
			myTimeFilterNameFlag = true;
			DEBUG.log("Time Filter Name extracted off cmdline: "
					+ myTimeFilterName);
			break;
		} // case 'i': // c Task -i TimeFilterName

		case 'w': // c Task -w <options>
		{
			// The -w value is lower-cased and split on periods into parameters, each a letter plus
			// its value. For example, 'tschedule.iweeks.p2.m09:30.dmonday' gives task type
			// schedule, interval weeks, periodic '2', time 9:30 and day 'monday'.
			mySchedule = value.toLowerCase();
			DEBUG.log("Schedule option extracted off cmdline: " + mySchedule);
			//
			// Initialize boolean flags to FALSE
			//
			myTaskTypeFlag = false;
			myTaskTypeAddFlag = false;
			myTaskTypeRemoveFlag = false;
			myTaskTypeManualFlag = false;
			myTaskTypeScheduleFlag = false;
			myScheduleIntervalFlag = false;
			myScheduleIntervalMinutesFlag = false;
			myScheduleIntervalHoursFlag = false;
			myScheduleIntervalDaysFlag = false;
			myScheduleIntervalWeeksFlag = false;
			myScheduleIntervalMonthsFlag = false;
			myScheduleIntervalDailyFlag = false;
			myScheduleIntervalRunOnceFlag = false;
			mySchedulePeriodicFlag = false;
			myScheduleTimeFlag = false;
			myScheduleDayDateFlag = false;
			//
			myTaskTypeUnknownError = false;
			myScheduleIntervalUnknownError = false;
			//
			String[] saScheduleArgs = new String[5];
			saScheduleArgs = mySchedule.split("\\x2E"); // SPLIT on .period
			// Only the first five parts are read. When fewer exist, indexing past the array
			// throws, and the empty catch skips that index.
			for (int iNdx = 0; iNdx < 5; ++iNdx) {
				try {
					if (saScheduleArgs[iNdx] != null) {
						if (saScheduleArgs[iNdx].startsWith("t")) {
							// t<tasktype>, one of [add|remove|manual|schedule]
							// -- Get substring starting from char#2
							myTaskType = saScheduleArgs[iNdx].substring(1);
							if (myTaskType.equalsIgnoreCase("add")) {
								myTaskTypeFlag = true;
								myTaskTypeAddFlag = true;
							} // if ( myTaskType.equals("add") )
							else {
								if (myTaskType.equalsIgnoreCase("remove")) {
									myTaskTypeFlag = true;
									myTaskTypeRemoveFlag = true;
								} // if ( myTaskType.equals("remove") )
								else {
									if (myTaskType.equalsIgnoreCase("manual")) {
										myTaskTypeFlag = true;
										myTaskTypeManualFlag = true;
									} // if ( myTaskType.equals("manual") )
									else {
										if (myTaskType
												.equalsIgnoreCase("schedule")) {
											myTaskTypeFlag = true;
											myTaskTypeScheduleFlag = true;
										} // if ( myTaskType.equals("schedule")
										// )
										else {
											// An unknown task type is recorded for validate, which
											// reports it as an invalid schedule value.
											myTaskTypeUnknownError = true;
											myTaskTypeUnknown = myTaskType;
											continue;
										} // else clause
									} // else clause
								} // else clause
							} // else clause
						} // if ( charType1 == 't' )
						else {
							if (saScheduleArgs[iNdx].startsWith("i")) {
								// i<interval>, one of
								// [minutes|hours|days|weeks|months|daily|runonce]
								myScheduleInterval = saScheduleArgs[iNdx]
										.substring(1);
								if (myScheduleInterval
										.equalsIgnoreCase("minutes")) {
									myScheduleIntervalFlag = true;
									myScheduleIntervalMinutesFlag = true;
								} // if (
								// myScheduleInterval.equals("minutes") )
								else {
									if (myScheduleInterval
											.equalsIgnoreCase("hours")) {
										myScheduleIntervalFlag = true;
										myScheduleIntervalHoursFlag = true;
									} // if ( myScheduleInterval.equals("hours")
									// )
									else {
										if (myScheduleInterval
												.equalsIgnoreCase("days")) {
											myScheduleIntervalFlag = true;
											myScheduleIntervalDaysFlag = true;
										} // if (
										// myScheduleInterval.equals("days") )
										else {
											if (myScheduleInterval
													.equalsIgnoreCase("weeks")) {
												myScheduleIntervalFlag = true;
												myScheduleIntervalWeeksFlag = true;
											} // if (
											// myScheduleInterval.equals("weeks")
											// )
											else {
												if (myScheduleInterval
														.equalsIgnoreCase("months")) {
													myScheduleIntervalFlag = true;
													myScheduleIntervalMonthsFlag = true;
												} // if (
												// myScheduleInterval.equals("months")
												// )
												else {
													if (myScheduleInterval
															.equalsIgnoreCase("daily")) {
														myScheduleIntervalFlag = true;
														myScheduleIntervalDailyFlag = true;
													} // if (
													// myScheduleInterval.equals("daily")
													// )
													else {
														if (myScheduleInterval
																.equalsIgnoreCase("runonce")) {
															myScheduleIntervalFlag = true;
															myScheduleIntervalRunOnceFlag = true;
														} // if ( myScheduleInterval.equals("runonce")
														// )
														else {
															myScheduleIntervalUnknownError = true;
															myScheduleIntervalUnknown = myScheduleInterval;
															continue;
														} // else clause
													} // else clause
												} // else clause
											} // else clause
										} // else clause
									} // else clause
								} // else clause
							} // if ( charType2 == 'i' )
							else {
								// The periodic text is kept as a string here; validate parses it
								// into mySchedulePeriodicValue.
								if (saScheduleArgs[iNdx].startsWith("p")) {
									// p<periodic>
									mySchedulePeriodic = saScheduleArgs[iNdx]
											.substring(1);
									mySchedulePeriodicFlag = true;
								} // if ( charType3 == 'p' )
								else {
									// The time is split at the colon. If the hour or minute part
									// does not parse, myScheduleTimeFlag is cleared so validate
									// reports the time as missing; '09:30' gives hour 9 and minute
									// 30.
									if (saScheduleArgs[iNdx].startsWith("m")) {
										// m<HH:MM>
										myScheduleTime = saScheduleArgs[iNdx]
												.substring(1);
										myScheduleTimeFlag = true;
										//
										Integer test = new Integer(0);
										int iIndexColon = myScheduleTime
												.indexOf(':');
										String sTmpString;
										try {
											sTmpString = myScheduleTime
													.substring(0, iIndexColon);
											myScheduleTimeHourValue = Integer
													.parseInt(sTmpString);
										} // try
										catch (Exception e) {
											DEBUG
													.log("ERROR: Could not convert Hour value to integer.");
											myScheduleTimeFlag = false;
										} // catch Exception
										try {
											sTmpString = myScheduleTime
													.substring(iIndexColon + 1);
											myScheduleTimeMinuteValue = Integer
													.parseInt(sTmpString);
										} // try
										catch (Exception e) {
											DEBUG
													.log("ERROR: Could not convert Minute value to integer.");
											myScheduleTimeFlag = false;
										} // catch Exception
									} // if ( charType4 == 'm' )
									else {
										// The day or date text is kept raw. validate reads it
										// according to the interval: a weekday name, a day number
										// or month/day/year.
										if (saScheduleArgs[iNdx]
												.startsWith("d")) {
											// d<DayDate>
											myScheduleDayDate = saScheduleArgs[iNdx]
													.substring(1);
											myScheduleDayDateFlag = true;
										} // if ( charType5 == 'd' )
										else {
											// Any other leading letter is recorded by its first
											// character, and validate reports it as an unknown
											// schedule parameter.
											myScheduleUnknownParameterCharError = true;
											myScheduleUnknownParameterChar = saScheduleArgs[iNdx]
													.substring(0, 1);
											continue;
										} // else clause
									} // else clause
								} // else clause
							} // else clause
						} // else clause
					} // if ( saScheduleArgs[iNdx] != null )
				} // try [ . . . ]
				catch (Exception e) { // catch ( java.lang.ArrayIndexOutOfBounds
					// ... . . )
					//
				} // catch Exception
			} // FOR Loop For stepping thru all Schedule-related options
			break;
		} // case 'w': // c Task -w <options>

		default: {
			DEBUG.log("ERROR: Found invalid option on cmdline.");
			MxInvalidOptionException e = new MxInvalidOptionException(
					(char) option);
			DEBUG.exception(e);
			DEBUG.exit(METHOD_NAME);
			throw e;
		} // case default:

		} // switch ( option )

		DEBUG.exit(METHOD_NAME);
	} // assignArgumentValue(int,String)

	// =============================== EXTENDED USAGE HELP BEGINS HERE
	// ======================================
	protected void printExtendedUsageHelp() {
		// Prints the inherited extendedUsageHelp lines in order, one per line, on the output
		// writer; execute calls it when -h was given.
		final String METHOD_NAME = "printExtendedUsageHelp()";
		DEBUG.enter(METHOD_NAME);
		int messageLength = extendedUsageHelp.length;

		for (int i = 0; i < messageLength; i++) {
			myOutPrintWriter.println(extendedUsageHelp[i]);
		} // for (int i = 0; i < messageLength; i++)
		DEBUG.exit(METHOD_NAME);
	} // printExtendedUsageHelp()

	/*************** END printExtendedUsageHelp() ***************/

	protected void dumpDebugInfo() {
		// Prints the raw option values, their flags, and the derived codes and numbers for
		// troubleshooting. getTaskType and getIntervalType are called again, so the output shows
		// the codes the create path would use.
		myOutPrintWriter.println("                myScheduleFlag= "
				+ myScheduleFlag);
		myOutPrintWriter.println("                    mySchedule= " + mySchedule);
		myOutPrintWriter.println("");
		myOutPrintWriter.println("                myTasknameFlag= "
				+ myTasknameFlag);
		myOutPrintWriter.println("                    myTaskname= " + myTaskname);
		myOutPrintWriter.println("");
		myOutPrintWriter.println("               myQuerynameFlag= "
				+ myQuerynameFlag);
		myOutPrintWriter.println("                   myQueryname= " + myQueryname);
		myOutPrintWriter.println("");
		myOutPrintWriter.println("                myToolnameFlag= "
				+ myToolnameFlag);
		myOutPrintWriter.println("                    myToolname= " + myToolname);
		myOutPrintWriter.println("");
		myOutPrintWriter.println("               myArgStringFlag= "
				+ myArgStringFlag);
		myOutPrintWriter.println("                   myArgString= " + myArgString);
		myOutPrintWriter.println("");
		myOutPrintWriter.println("           myInputFilenameFlag= "
				+ myInputFilenameFlag);
		myOutPrintWriter.println("               myInputFilename= "
				+ myInputFilename);
		myOutPrintWriter.println("");
		myOutPrintWriter.println("                myTaskTypeFlag= "
				+ myTaskTypeFlag);
		myOutPrintWriter.println("                    myTaskType= " + myTaskType);
		myOutPrintWriter.println("");
		myOutPrintWriter.println("           myInputFilenameFlag= "
				+ myInputFilenameFlag);
		myOutPrintWriter.println("       myCreateFromXMLfileFlag= "
				+ myCreateFromXMLfileFlag);
		myOutPrintWriter.println("               myInputFilename= "
				+ myInputFilename);
		myOutPrintWriter.println("");
		myOutPrintWriter.println("             myTaskTypeAddFlag= "
				+ myTaskTypeAddFlag);
		myOutPrintWriter.println("          myTaskTypeRemoveFlag= "
				+ myTaskTypeRemoveFlag);
		myOutPrintWriter.println("          myTaskTypeManualFlag= "
				+ myTaskTypeManualFlag);
		myOutPrintWriter.println("        myTaskTypeScheduleFlag= "
				+ myTaskTypeScheduleFlag);
		myOutPrintWriter.println("        myTaskTypeUnknownError= "
				+ myTaskTypeUnknownError);
		myOutPrintWriter.println("");
		myOutPrintWriter.println("        myScheduleIntervalFlag= "
				+ myScheduleIntervalFlag);
		myOutPrintWriter.println("            myScheduleInterval= "
				+ myScheduleInterval);
		myOutPrintWriter.println("");
		myOutPrintWriter.println(" myScheduleIntervalMinutesFlag= "
				+ myScheduleIntervalMinutesFlag);
		myOutPrintWriter.println("   myScheduleIntervalHoursFlag= "
				+ myScheduleIntervalHoursFlag);
		myOutPrintWriter.println("    myScheduleIntervalDaysFlag= "
				+ myScheduleIntervalDaysFlag);
		myOutPrintWriter.println("   myScheduleIntervalWeeksFlag= "
				+ myScheduleIntervalWeeksFlag);
		myOutPrintWriter.println("  myScheduleIntervalMonthsFlag= "
				+ myScheduleIntervalMonthsFlag);
		myOutPrintWriter.println("   myScheduleIntervalDailyFlag= "
				+ myScheduleIntervalDailyFlag);
		myOutPrintWriter.println("myScheduleIntervalUnknownError= "
				+ myScheduleIntervalUnknownError);
		myOutPrintWriter.println("");
		myOutPrintWriter.println("        mySchedulePeriodicFlag= "
				+ mySchedulePeriodicFlag);
		myOutPrintWriter.println("            mySchedulePeriodic= "
				+ mySchedulePeriodic);
		myOutPrintWriter.println("");
		myOutPrintWriter.println("            myScheduleTimeFlag= "
				+ myScheduleTimeFlag);
		myOutPrintWriter.println("                myScheduleTime= "
				+ myScheduleTime);
		myOutPrintWriter.println("");
		myOutPrintWriter.println("         myScheduleDayDateFlag= "
				+ myScheduleDayDateFlag);
		myOutPrintWriter.println("                 myScheduleDayDate= "
				+ myScheduleDayDate);
		myOutPrintWriter.println("");
		myOutPrintWriter.println("                    Task Type= "
				+ getTaskType());
		myOutPrintWriter.println("                Interval Type= "
				+ getIntervalType());
		myOutPrintWriter.println("                     Periodic= "
				+ mySchedulePeriodicValue);
		myOutPrintWriter.println("                    Day Value= "
				+ myScheduleDayValue);
		// The second block repeats the derived values in a short form and adds the time, query,
		// tool and user name.
		myOutPrintWriter.println("-----------------------------------------------------");
		myOutPrintWriter.println("    Task Type= " + getTaskType());
		myOutPrintWriter.println("Interval Type= " + getIntervalType());
		myOutPrintWriter.println("     Periodic= " + mySchedulePeriodicValue);
		myOutPrintWriter.println("    Day Value= " + myScheduleDayValue);
		myOutPrintWriter.println("   Hour Value= " + myScheduleTimeHourValue);
		myOutPrintWriter.println(" Minute Value= " + myScheduleTimeMinuteValue);
		myOutPrintWriter.println("   Query Name= " + myQueryname);
		myOutPrintWriter.println("     Query ID= " + myQueryID);
		myOutPrintWriter.println("    Tool Name= " + myToolname);
		myOutPrintWriter.println("    User Name= " + myCurrentUserName);
	} // dumpDebugInfo()
} // class MxTaskCreateCLIExecutor
