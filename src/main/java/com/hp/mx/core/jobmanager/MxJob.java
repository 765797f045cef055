package com.hp.mx.core.jobmanager;

import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.objectmodel.MxIdentifiable;
import com.hp.mx.core.objectmodel.MxObjectID;
import com.hp.mx.core.repository.MxPersistentObjectIfc;
import com.hp.mx.core.taskmanager.MxRunnableCommandTask;
import com.hp.mx.core.taskmanager.MxRunnableSSACommandTask;
import com.hp.mx.core.taskmanager.MxRunnableTask;
import com.hp.mx.core.taskmanager.MxRunnableWebLaunchTask;
import com.hp.mx.core.taskmanager.ScheduleObject;
import com.hp.mx.core.taskmanager.TaskObject;
import com.hp.mx.core.toolmanager.MxCommandTool;
import com.hp.mx.core.toolmanager.MxFileCopyPair;
import com.hp.mx.dtf.MxInvalidTargetException;
import com.hp.mx.dtf.MxTargetState_t;
import com.hp.mx.dtf.MxTargetStatus;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.exceptions.MxFileIOException;
import com.hp.mx.utilities.debug.MxTracer;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.Serializable;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;

/**
 * Class to hold the state and results from executing a task. Jobs are saved in
 * the repository. see MxPersistentObjectIfc
 */
public class MxJob implements Serializable, MxPersistentObjectIfc, MxIdentifiable, MxJobState_t.Values, Cloneable {

	/**
	 * DEBUG log category
	 */
	private static final MxTracer DEBUG = new MxTracer(MxJob.class);
	private static final String CATEGORY_NAME = "hpmxJob";
	private static final String KEY_NAME = "JobID";
	public static final String DEFAULT_OUTDIR_NAME = "runnow";

	/** denotes a percent complete value is invalid */
	private static final int INVALID_PERCENT_COMPLETE = -1;

	/**
	 * Attributes stored in the repository comprising the serialized image of
	 * the job.
	 */
	private static final String[] PERSISTENT_ATTRIBUTES = { "TaskID", "ExecuteAsUser", "TaskRunBy", "ToolName", "ToolType", "StateValue", "RunNow", "StartTime", "EndTime", "ExceptionText", "ExceptionClass", "TargetCount", "TargetStatusArray", "CommandLine", "FileCopySources", "FileCopyDestinations" };

	/**
	 * Changing this breaks deserializing jobs saved before.
	 */
	static final long serialVersionUID = 4293061272330303679L;

	private MxRunnableTask myRunnableTask;
	private TaskObject mySourceTask;
	private MxObjectID myTaskID;
	private String myJobID;
	private MxJobState_t myState;

	private long myStartTime, myEndTime;
	// percent complete based on target count set by target nodes
	private int myPercentComplete = INVALID_PERCENT_COMPLETE;
	// percent complete based on total target count, calculated at the server
	private int myCalculatedPercentComplete;
	// target completion counts, calculated at the server
	private int myCompletedTargetCount, myFailedTargetCount;
	// target count at initialization time
	private int myTargetCount;
	// count after filters applied
	private int myFilteredTargetCount;

	private String myExecuteAsUser;
	private String myTaskRunBy;
	private String myToolName;
	// the local setting of a job's lifetime
	private MxJobLifetime_t myLifetime;

	// whether the job is saved in the repository
	private boolean mySaved = false;

	// whether job logging is enabled for the tool
	private boolean myLogEnabled = true;
	// indicates that there is no saved task and this job is being run immediately
	private boolean myRunNow = false;

	private String myToolType;
	// SSA and MSA specific properties
	private String myStatusURL;
	private String myMainURL;
	private String myCommandLine;
	private String[] myFileCopySources = new String[0];
	private String[] myFileCopyDestinations = new String[0];
	private String[] myTargetNames;

	private Exception myException;
	// kept separately so stored text doesn't overwrite myException
	private String myExceptionMessage;
	private String myExceptionClass;

	/**
	 * map of MxTargetStatus objects keyed by IP address/hostname or NodeID
	 */
	private Hashtable myTargetStatusesByHostname;
	private Hashtable myTargetStatusesByID;

	private Object userObject = null;

	/**
	 * Constructs a new instance of MxJob.
	 */
	public MxJob() {
		myState = INVALID;
		myLifetime = MxJobLifetime_t.AGED_OUT_OR_NTH_JOB_COMPLETION;
		myTargetStatusesByHostname = new Hashtable();
		myTargetStatusesByID = new Hashtable();
	}

	/**
	 * Constructs a new instance of MxJob based on the specified Runnable Task.
	 *
	 * @param runnableTask
	 *            MxRunnableTask from which the MxJob is spawned
	 */
	public MxJob(MxRunnableTask runnableTask) {
		final String METHOD_NAME = "MxJob(MxRunnableTask)";
		DEBUG.enter(METHOD_NAME);

		assert (null != runnableTask);

		mySourceTask = runnableTask.getSourceTask();
		ScheduleObject sched = mySourceTask.getSchedule();
		// Schedule type 3 marks a job with no saved task, so its output goes to the shared
		// "runnow" directory instead of a task folder.
		if (sched.getScheduleType() == 3) {
			myRunNow = true;
		}
		myTaskID = mySourceTask.getObjectID();

		myRunnableTask = runnableTask;
		myJobID = runnableTask.getJobID();
		myExecuteAsUser = runnableTask.getExecuteAsUser();
		myTaskRunBy = runnableTask.getTaskOwner();
		myLogEnabled = runnableTask.getMxTool().isJobLogEnabled();
		myToolName = runnableTask.getToolName().toString();
		// initialize the undefined myToolType, so that lifetime determination
		// works
		myToolType = runnableTask.getMxTool().getToolType();
		// initialize the file copy sources and destinations
		if (myToolType.equals("SSA") || myToolType.equals("MSA") || myToolType.equals("APPLAUNCH")) {
			try {
				MxRunnableCommandTask cmdTask = (MxRunnableCommandTask) myRunnableTask;
				myCommandLine = cmdTask.getLogCommandLine();
				if (myToolType.equals("SSA")) {
					MxRunnableSSACommandTask ssaTask = (MxRunnableSSACommandTask) myRunnableTask;
					MxFileCopyPair[] files = ssaTask.getExpandedFiles();
					if (files != null) {
						myFileCopyDestinations = new String[files.length];
						myFileCopySources = new String[files.length];
						for (int i = 0; i < files.length; i++) {
							myFileCopySources[i] = files[i].getSourcePath();
							myFileCopyDestinations[i] = files[i].getDestinationPath();
						}
					}
				}
			} catch (MxException e) {
				DEBUG.exception(e);
			}
		}
		// MSA and APPLAUNCH jobs count as one target whatever the node list holds.
		if (myToolType.equals("MSA") || (myToolType.equals("APPLAUNCH"))) {
			myTargetCount = 1;
		} else {
			myTargetCount = myRunnableTask.getTargetObjects().size();
		}

		if (myToolType.equals("WEB")) {
			try {
				MxRunnableWebLaunchTask webTask = (MxRunnableWebLaunchTask) myRunnableTask;
				myStatusURL = webTask.getStatusURL();
				myMainURL = webTask.getMainURL(1);
			} catch (MxException e) {
				DEBUG.exception(e);
			}

			// create a String[] with the target names
			myTargetNames = new String[myTargetCount];
			int target = 0;

			for (Iterator iter = myRunnableTask.getTargetObjects().iterator(); iter.hasNext();) {
				MxNode node = (MxNode) iter.next();
				myTargetNames[target] = node.getNameString();
				target++;
			}
		}

		myState = PENDING;
		myStartTime = 0;
		myEndTime = 0;
		myException = null;

		myTargetStatusesByHostname = new Hashtable();
		myTargetStatusesByID = new Hashtable();

		// Must run last: it reads myToolType, myStatusURL, myLogEnabled and the runnable task set
		// above.
		myLifetime = determineLifetime();

		DEBUG.exit(METHOD_NAME);
	}

	/**
	 * set the filtered target count, since the initial value is from the
	 * unfiltered set of targets
	 */
	public void setFilteredTargetCount(int filteredTargets) {
		myFilteredTargetCount = filteredTargets;
	}

	/**
	 * Gets the Runnable Task for this Job.
	 */
	public MxRunnableTask getRunnableTask() {
		return myRunnableTask;
	}

	/**
	 * Sets the Runnable Task for this Job.
	 *
	 * @param runnableTask
	 *            MxRunnableTask for this result
	 */
	public void setRunnableTask(MxRunnableTask runnableTask) {
		myRunnableTask = runnableTask;
	}

	/**
	 * Gets the unique Job id for this Job.
	 *
	 * @return String
	 */
	public String getJobID() {
		return myJobID;
	}

	/**
	 * Sets the Job id for this Job.
	 *
	 * @param jobID
	 *            a String representing the new jobID value
	 */
	public void setJobID(String jobID) {
		myJobID = jobID;
	}

	public MxObjectID getTaskID() {
		return myTaskID;
	}

	public void setTaskID(MxObjectID taskID) {
		myTaskID = taskID;
	}

	/**
	 * Gets the State of the Job.
	 *
	 * @return MxJobState_t
	 */
	public MxJobState_t getState() {
		return myState;
	}

	public String getStateStr() {
		return myState.toString();
	}

	public int getStateValue() {
		return myState.getValue();
	}

	public void setStateValue(int value) {
		MxJobState_t state = MxJobState_t.fromValue(value);
		// Terminal states go through end so the end time is set and waiters are woken.
		if (state.isTerminal()) {
			end(state);
		} else {
			myState = state;
		}
	}

	/**
	 * Set the state.
	 */
	public void setState(MxJobState_t state) {
		if (state.isTerminal()) {
			end(state);
		} else {
			myState = state;
		}
	}

	/**
	 * Gets the Start Time from the result.
	 *
	 * @return long
	 */
	public long getStartTime() {
		return myStartTime;
	}

	/**
	 * Sets the Start Time to the current time
	 *
	 */
	public void setStartTimeNow() {
		myStartTime = System.currentTimeMillis();
	}

	/**
	 * Sets the Start Time for the result.
	 *
	 * @param time
	 *            value to set to
	 */
	public void setStartTime(long time) {
		myStartTime = time;
	}

	/**
	 * Gets the End Time from the result.
	 *
	 * @return long
	 */
	public long getEndTime() {
		return myEndTime;
	}

	/**
	 * Sets the End Time to the current time
	 *
	 */
	public void setEndTimeNow() {
		myEndTime = System.currentTimeMillis();
	}

	/**
	 * Sets the End Time for the result.
	 *
	 * @param time
	 *            value to set to
	 */
	public void setEndTime(long time) {
		myEndTime = time;
	}

	/**
	 * Gets the percent complete for the Job.
	 *
	 * @return int
	 */
	public int getPercentComplete() {
		return myCalculatedPercentComplete;
	}

	/**
	 * sets the percent complete value for the job
	 *
	 * @param percentComplete
	 */
	public void setPercentComplete(int percentComplete) {
		myPercentComplete = percentComplete;
		myCalculatedPercentComplete = percentComplete;
	}

	/**
	 * Gets the Execute As User from the result.
	 *
	 * @return String
	 */
	public String getExecuteAsUser() {
		return myExecuteAsUser;
	}

	/**
	 * Sets the Execute As User for the result.
	 *
	 * @param userName
	 *            value to set to
	 */
	public void setExecuteAsUser(String userName) {
		myExecuteAsUser = userName;
	}

	/**
	 * Gets the task's owner user name (or admin username for legacy jobs).
	 *
	 * @return String
	 */
	public String getTaskRunBy() {
		return myTaskRunBy;
	}

	/**
	 * Sets the task's owner user name (or admin username for legacy jobs).
	 *
	 * @param userName
	 *            the name of the user owning the task
	 */
	public void setTaskRunBy(String userName) {
		myTaskRunBy = userName;
	}

	public void setToolName(String toolName) {
		myToolName = toolName;
	}

	public String getToolName() {
		return myToolName;
	}

	/**
	 * sets the boolean flag which indicates whether the job is saved in the
	 * repository
	 * 
	 * @param saved
	 *            boolean value indicating whether the job is saved
	 */
	public void setSaved(boolean saved) {
		mySaved = saved;
	}

	/**
	 * @return true if saved in the repository
	 */
	public boolean isSaved() {
		return mySaved;
	}

	/**
	 * set the boolean which controls the RunNow behavior
	 * 
	 * @param runNow
	 *            boolean to set for job.
	 */
	public void setRunNow(boolean runNow) {
		myRunNow = runNow;
	}

	/**
	 * @return whether a job is a runnow job or not.
	 */
	public boolean isRunNow() {
		return myRunNow;
	}

	/**
	 * indicates whether a job is persisted in the repository.
	 *
	 * return boolean true if the job is persisted
	 */
	public boolean isPersisted() {
		return (myLifetime.isPersisted());
	}

	/**
	 * @return whether a job has logging enabled.
	 */
	public boolean isLogEnabled() {
		return myLogEnabled;
	}

	/**
	 * @return The lifetime setting
	 */
	public MxJobLifetime_t getLifetime() {
		return myLifetime;
	}

	/**
	 * Gets the tool type from the job.
	 *
	 * @return String
	 */
	public String getToolType() {
		return myToolType;
	}

	/**
	 * Sets the Tool Type to this Job.
	 *
	 * param toolType new value to set
	 */
	public void setToolType(String toolType) {
		myToolType = toolType;
	}

	/**
	 * returns the status URL for Web Launch Jobs
	 */
	public String getStatusURL() {
		return myStatusURL;
	}

	/**
	 * set the status URL for Web Launch jobs
	 */
	public void setStatusURL(String statusURL) {
		myStatusURL = statusURL;
	}

	/**
	 * returns the main url, the one that you should open to see the web page
	 *
	 * @return String
	 */
	public String getMainURL() {
		return myMainURL;
	}

	/**
	 * set the main URL, the one that you should open to see the web page
	 */
	public void setMainURL(String mainURL) {
		myMainURL = mainURL;
	}

	/**
	 * getter for the target name array
	 *
	 * @return array of target names/IP addresses
	 */
	public String[] getTargetNames() {
		return myTargetNames;
	}

	/**
	 * setter for the target name array
	 *
	 * @param targets
	 *            String[] of target names/IP addresses
	 */
	public void setTargetNames(String[] targets) {
		myTargetNames = targets;
	}

	/**
	 * set the command line for SSA and MSA jobs
	 */
	public void setCommandLine(String cmdLine) {
		myCommandLine = cmdLine;
	}

	/**
	 * getter for the command line for SSA and MSA jobs
	 */
	public String getCommandLine() {
		return myCommandLine;
	}

	/**
	 * setter for the Sources for a copy command
	 */
	public void setFileCopySources(String[] sources) {
		myFileCopySources = sources;
	}

	/**
	 * getter for the Sources for a copy command
	 */
	public String[] getFileCopySources() {
		return myFileCopySources;
	}

	/**
	 * setter for the destinations for a copy command
	 */
	public void setFileCopyDestinations(String[] dests) {
		myFileCopyDestinations = dests;
	}

	/**
	 * getter for the destinations for a copy command
	 */
	public String[] getFileCopyDestinations() {
		return myFileCopyDestinations;
	}

	/**
	 * set the error message - the message should be any exception being thrown
	 */
	public void setException(Exception e) {
		myException = e;
	}

	/**
	 * get the error message
	 */
	public String getExceptionText() {
		final String METHOD_NAME = "getExceptionText()";
		DEBUG.enter(METHOD_NAME);

		String result = null;
		if (myException != null) {
			// A live exception takes priority over the text loaded from the repository.
			result = myException.getLocalizedMessage();
		} else {
			result = myExceptionMessage;
		}

		DEBUG.exit(METHOD_NAME);
		return result;
	}

	/**
	 * needed so exception text can persist in repository
	 * 
	 * @param text
	 *            exception message to use
	 */
	public void setExceptionText(String text) {
		myExceptionMessage = text;
	}

	/**
	 * sets the exception class information from stored jobs
	 * 
	 * @param className
	 *            name of exception's class
	 */
	public void setExceptionClass(String className) {
		myExceptionClass = className;
	}

	/**
	 * returns the class name of the exception thrown when the job was run
	 *
	 * @return String the full name of the exception thrown
	 */
	public String getExceptionClass() {
		final String METHOD_NAME = "getExceptionClass()";
		DEBUG.enter(METHOD_NAME);

		String result = null;
		if (myException != null) {
			result = myException.getClass().getName();
		} else {
			result = myExceptionClass;
		}

		DEBUG.exit(METHOD_NAME);
		return result;
	}

	public int getTargetCount() {
		return myTargetCount;
	}

	public int getTotalTargetCount() {
		return myTargetCount;
	}

	public void setTargetCount(int targetCount) {
		myTargetCount = targetCount;
	}

	/**
	 * recovers the target statuses and recomputes the job state from them; a
	 * job left non-terminal is marked as having some failures
	 *
	 * @return true if any state changed
	 */
	public boolean recover() {
		final String METHOD_NAME = "recover()";
		DEBUG.enter(METHOD_NAME);

		Collection statuses = myTargetStatusesByHostname.values();
		Iterator iter = statuses.iterator();
		MxTargetStatus status = null;
		boolean changed = false;
		MxJobState_t initial = myState;

		// The counts are rebuilt from scratch so the stored statuses are not counted twice.
		myCompletedTargetCount = 0;
		myFailedTargetCount = 0;

		while (iter.hasNext()) {
			status = (MxTargetStatus) iter.next();
			changed |= status.recover();
			updateJobTargetState(status);
		}

		// A job still not finished after every status has been replayed is forced to
		// SOME_FAILURES, so recovery never leaves a job pending or running.
		if (!myState.isTerminal()) {
			myState = SOME_FAILURES;
		}
		changed |= !myState.equals(initial);

		DEBUG.log("job state recovered to " + myState.toString() + " changed: " + changed);
		DEBUG.exit(METHOD_NAME);
		return changed;
	}

	/**
	 * return a copy of the object. The target status tables are copied, the
	 * target statuses themselves are shared.
	 *
	 * @return Object
	 */
	@Override
	public synchronized Object clone() {
		final String METHOD_NAME = "clone()";
		DEBUG.enter(METHOD_NAME);

		MxJob copy = null;
		try {
			// A shallow copy: arrays, the task and the exception stay shared with the original.
			copy = (MxJob) super.clone();
			/*
			 * need to clone the targetstatus hashtable, since the percent
			 * complete values can change it asynchronously
			 */
			copy.myTargetStatusesByHostname = new Hashtable(myTargetStatusesByHostname);
			copy.myTargetStatusesByID = new Hashtable(myTargetStatusesByID);
			copy.myCalculatedPercentComplete = myCalculatedPercentComplete;
			copy.myPercentComplete = myPercentComplete;
		} catch (CloneNotSupportedException e) {
			// won't happen, class implements cloneable
			copy = this;
		}

		DEBUG.exit(METHOD_NAME);
		return copy;
	}

	/**
	 * updates the state of this job based on the passed-in result
	 */
	public synchronized void updateStatus(MxJob jobStatus) {
		final String METHOD_NAME = "updateStatus(MxJob)";
		DEBUG.enter(METHOD_NAME);

		// always copy the state
		myState = jobStatus.myState;
		myStartTime = jobStatus.myStartTime;
		myEndTime = jobStatus.myEndTime;
		myException = jobStatus.myException;
		myPercentComplete = jobStatus.myPercentComplete;

		// Only terminal states wake waiters; the other fields are copied whatever the state.
		if (myState.isTerminal()) {
			notifyAll();
		}

		DEBUG.exit(METHOD_NAME);
	}

	/**
	 * starts the job with the current time and RUNNING status
	 */
	public synchronized void start() {
		final String METHOD_NAME = "start()";
		DEBUG.enter(METHOD_NAME);

		setStartTimeNow();
		setState(RUNNING);

		DEBUG.exit(METHOD_NAME);
	}

	/**
	 * marks the end of executing this job with the specified status
	 */
	public synchronized void end(MxJobState_t state) {
		final String METHOD_NAME = "end(MxJobState_t)";
		DEBUG.enter(METHOD_NAME);

		assert (state.isTerminal());

		// A job ended straight from PENDING never started, so its end time stays 0 to match the
		// unset start time.
		if (myState.equals(PENDING)) {
			// if the original state was pending, there is no start time
		} else {
			setEndTimeNow();
		}

		// setState calls end, so assign directly
		myState = state;

		notifyAll();
		// remove the reference and let GC do the work
		myRunnableTask = null;

		DEBUG.exit(METHOD_NAME);
	}

	/**
	 * Determine the joblifetime setting for the jobid
	 */
	private MxJobLifetime_t determineLifetime() {
		final String METHOD_NAME = "determineLifetime()";
		DEBUG.enter(METHOD_NAME);

		MxJobLifetime_t lifetime = null;
		if (myToolType.equals("WEB")) {
			if ((null != myStatusURL) && (myStatusURL.length() != 0)) {
				// if the URL has been specified, then looking for completion,
				// delete uncached after the last target
				// notified. If the URL has not been specified, user hasn't
				// configured result collection, and will need to delete by hand
				lifetime = MxJobLifetime_t.UNCACHE_OR_NTH_JOB_COMPLETION;
			} else {
				lifetime = MxJobLifetime_t.UNCACHE_UNLISTED;
			}
		} else if (myRunnableTask instanceof MxRunnableCommandTask) {
			// for command tools, only retain the results in the cache if the
			// tool is set to collect output
			MxRunnableCommandTask runnableCmd = (MxRunnableCommandTask) myRunnableTask;
			if (runnableCmd.getCaptureOutput()) {
				lifetime = MxJobLifetime_t.UNCACHE_OR_NTH_JOB_COMPLETION;
			} else {
				MxCommandTool cmdTool = (MxCommandTool) myRunnableTask.getMxTool();
				String cmdType = cmdTool.getCommandType();
				// With capture off, only "stdout" command tools fall through to the defaults
				// below, chosen by whether logging is on.
				if (!("stdout".equals(cmdType))) {
					lifetime = MxJobLifetime_t.UNCACHE_OR_NTH_JOB_COMPLETION;
				}

			}
			/*
			 * Unfortunately, there is no way to determine if the stdout is
			 * captured, that is sent to the client by the tool - via the
			 * response object, so just try to make the memory management
			 * reasonable, delete this job after the last job completion. This
			 * is consistent with only saving stdout results if capture output
			 * is disabled.
			 */
		}

		// Web jobs always have a lifetime by now; this default covers other tools and stdout
		// commands without capture.
		if (null == lifetime) {
			if (myLogEnabled) {
				lifetime = MxJobLifetime_t.AGED_OUT_OR_NTH_JOB_COMPLETION;
			} else {
				lifetime = MxJobLifetime_t.UNCACHE_OR_NTH_JOB_COMPLETION;
			}
		}

		DEBUG.log("lifetime " + lifetime.toString());
		DEBUG.exit(METHOD_NAME);
		return lifetime;
	}

	/** add the target execution status to this job */
	public void addTargetStatus(MxTargetStatus targetStatus) {
		final String METHOD_NAME = "addTargetStatus(String)";
		DEBUG.enter(METHOD_NAME);

		assert (targetStatus != null);

		// Duplicates are found by node ID, not hostname, so a node reporting under a new hostname
		// is stored under both names.
		MxTargetStatus previous = (MxTargetStatus) myTargetStatusesByID.get(targetStatus.getNodeID());
		boolean isNew = false;

		if (previous == null) {
			isNew = true;
			myTargetStatusesByHostname.put(targetStatus.getHostname(), targetStatus);
			myTargetStatusesByID.put(targetStatus.getNodeID(), targetStatus);
			// add the target count, so that the percentage is reported using
			// the new value
			// implication, if the initial count was incorrect, the job's
			// starting percentage will be off accordingly.
			if (getTargetCount() < myTargetStatusesByID.size()) {
				DEBUG.warning("Note, adding to target status count, must be new (combined job?) ");
				setTargetCount(myTargetStatusesByID.size());
			}
		}

		if (!myState.isTerminal()) {
			// previous is only null when isNew is true, so the state comparison is never reached
			// with a null previous.
			if (isNew || !previous.getState().equals(targetStatus.getState())) {
				// update if the state differs from the previous, otherwise it
				// is a duplicate and not interesting
				updateJobTargetState(targetStatus);
			}
		} else if (isNew || !previous.getState().equals(targetStatus.getState())) {
			DEBUG.fine("warning, update target status when job is terminal ");
			if (getTotalTargetCount() < myFailedTargetCount + myCompletedTargetCount) {
				// only update if the counts are off
				updateJobTargetState(targetStatus);
			}
		}

		// A repeated report replaces the stored status only after the counts are updated, so the
		// counts use the old state of previous.
		if (!isNew) {
			myTargetStatusesByHostname.put(targetStatus.getHostname(), targetStatus);
			myTargetStatusesByID.put(targetStatus.getNodeID(), targetStatus);
		}

		// Each status received by a finished job moves the end time forward.
		if (myState.isTerminal()) {
			setEndTimeNow();
		}

		DEBUG.exit(METHOD_NAME);
	}

	/**
	 * get the target status
	 *
	 * @param hostname
	 *            name of the target (may be ip address)
	 */
	public MxTargetStatus getTargetStatus(String hostname) throws MxInvalidTargetException {
		final String METHOD_NAME = "getTargetStatus(String)";
		DEBUG.enter(METHOD_NAME);

		MxTargetStatus targetStatus = (MxTargetStatus) myTargetStatusesByHostname.get(hostname);

		if (null == targetStatus) {
			throw new MxInvalidTargetException(getJobID(), hostname);
		}

		DEBUG.exit(METHOD_NAME);
		// A copy is returned so callers cannot change the stored status.
		return (MxTargetStatus) targetStatus.clone();
	}

	/**
	 * get the target status
	 *
	 * @param nodeID
	 *            nodeID representing the node
	 */
	public MxTargetStatus getTargetStatus(MxObjectID nodeID) throws MxInvalidTargetException {
		final String METHOD_NAME = "getTargetStatus(MxObjectID)";
		DEBUG.enter(METHOD_NAME);

		MxTargetStatus targetStatus = (MxTargetStatus) myTargetStatusesByID.get(nodeID);

		if (null == targetStatus) {
			throw new MxInvalidTargetException(getJobID(), nodeID.logString());
		}

		DEBUG.exit(METHOD_NAME);
		return (MxTargetStatus) targetStatus.clone();
	}

	/**
	 * Stores the target status for the specified node; both tables are keyed
	 * by the node ID.
	 *
	 * @param nodeID
	 * @param status
	 */
	public void setTargetStatus(MxObjectID nodeID, MxTargetStatus status) {
		// Both tables take the node ID as key here, unlike addTargetStatus, which keys the
		// hostname table by hostname.
		myTargetStatusesByID.put(nodeID, status);
		myTargetStatusesByHostname.put(nodeID, status);
	}

	/**
	 * Returns the TargetStatus array collected for all targets.
	 *
	 * @return array of MxTargetStatus objects, one for each target
	 */
	public MxTargetStatus[] getTargetStatusArray() {
		final String METHOD_NAME = "getTargetStatusArray()";
		DEBUG.enter(METHOD_NAME);

		Enumeration statusEnum = myTargetStatusesByHostname.elements();

		MxTargetStatus[] targetStatuses = new MxTargetStatus[myTargetStatusesByHostname.size()];

		int i = 0;
		MxTargetStatus tempStatus;

		while (statusEnum.hasMoreElements()) {
			tempStatus = (MxTargetStatus) statusEnum.nextElement();
			targetStatuses[i] = (MxTargetStatus) tempStatus.clone();
			i++;
		}

		DEBUG.exit(METHOD_NAME);
		return targetStatuses;
	}

	/**
	 * Returns the TargetStatus array collected for all targets.
	 *
	 * @return array of MxTargetStatus objects, one for each target
	 */
	public MxTargetStatus[] getTargetStatusArrayReadOnly() {
		final String METHOD_NAME = "getTargetStatusArray()";
		DEBUG.enter(METHOD_NAME);

		Enumeration statusEnum = myTargetStatusesByHostname.elements();

		MxTargetStatus[] targetStatuses = new MxTargetStatus[myTargetStatusesByHostname.size()];

		int i = 0;
		MxTargetStatus tempStatus;

		while (statusEnum.hasMoreElements()) {
			tempStatus = (MxTargetStatus) statusEnum.nextElement();
			// Unlike getTargetStatusArray, the live objects are returned, so changes to them
			// change this job.
			targetStatuses[i] = tempStatus;
			i++;
		}

		DEBUG.exit(METHOD_NAME);
		return targetStatuses;
	}

	/**
	 * Sets the TargetStatus array for a job. The job is expected to have no
	 * target statuses yet.
	 *
	 * @param status
	 *            array of MxTargetStatus objects, one for each target
	 */
	public void setTargetStatusArray(MxTargetStatus[] status) {
		final String METHOD_NAME = "setTargetStatusArray()";
		DEBUG.enter(METHOD_NAME);

		assert (myTargetStatusesByHostname.size() == 0);
		assert (myTargetStatusesByID.size() == 0);

		MxTargetStatus targetStatus;
		for (int i = 0; i < status.length; i++) {
			targetStatus = status[i];
			// Each status is tagged with this job's ID, so myJobID must be set before loading
			// stored statuses.
			targetStatus.setJobID(myJobID);
			myTargetStatusesByHostname.put(targetStatus.getHostname(), targetStatus);
			myTargetStatusesByID.put(targetStatus.getNodeID(), targetStatus);
		}

		DEBUG.exit(METHOD_NAME);
	}

	/**
	 * remove the files for this job. The parent directory must be in the
	 * controller namespace
	 *
	 * @param parentDir
	 *            parent directory of the job's directory in which files are
	 *            to be removed
	 */
	public void removeFiles(File parentDir) {
		final String METHOD_NAME = "removeFiles(File)";
		DEBUG.enter(METHOD_NAME);

		// get the directory to remove files from
		File outDir = new File(parentDir, getDirName());

		if (!outDir.exists()) {
			DEBUG.exit(METHOD_NAME);
			return;
		}

		Enumeration statusEnum = myTargetStatusesByHostname.elements();

		int i = 0;
		MxTargetStatus status;

		while (statusEnum.hasMoreElements()) {
			status = (MxTargetStatus) statusEnum.nextElement();
			status.removeFiles(outDir);
			i++;
		}

		// remove the directory, if it is empty
		String[] contents = outDir.list();

		// The directory is only deleted when the target statuses left nothing in it.
		if (contents.length == 0) {
			outDir.delete();
		}

		DEBUG.exit(METHOD_NAME);
	}

	/**
	 * Saves output from a job to a file on disk. This method should be called
	 * by the controller, with a path in the controller namespace.
	 *
	 * @param parentDir
	 *            parent directory in which subdirectory for this job will
	 *            reside.
	 *
	 * @param nodeID
	 *            object ID of the target node to save.
	 *
	 * @exception MxFileIOException
	 *                thrown on file IO errors
	 * @exception FileNotFoundException
	 *                thrown when cannot open file
	 */
	public void saveOutput(File parentDir, MxObjectID nodeID) throws MxFileIOException, FileNotFoundException {
		final String METHOD_NAME = "saveOutput(File,MxObjectID)";
		DEBUG.enter(METHOD_NAME);

		// get directory to save results to
		File outDir = new File(parentDir, getDirName());

		// if this is a new job, create the directory
		if (!(outDir.exists()) && !(outDir.mkdir())) {
			DEBUG.log("Error creating directory " + outDir.getAbsolutePath());
			DEBUG.exit(METHOD_NAME);
			return;
		}

		MxTargetStatus targetStatus = (MxTargetStatus) myTargetStatusesByID.get(nodeID);
		if (targetStatus != null) {
			targetStatus.saveOutput(outDir);
		} else {
			DEBUG.log("Unknown Node ID " + nodeID);
		}

		DEBUG.exit(METHOD_NAME);
	}

	/**
	 * Restores all the output for this job from disk. This method should be
	 * called by the controller, with a path in the controller namespace.
	 *
	 * @param parentDir
	 *            parent directory in which subdirectory for this job
	 *            resides.
	 */
	public void restoreAllOutput(File parentDir) {
		final String METHOD_NAME = "restoreAllOutput(File)";
		DEBUG.enter(METHOD_NAME);

		Enumeration statusEnum = myTargetStatusesByHostname.elements();

		int i = 0;
		MxTargetStatus targetStatus;
		File outDir = new File(parentDir, getDirName());

		while (statusEnum.hasMoreElements()) {
			targetStatus = (MxTargetStatus) statusEnum.nextElement();
			targetStatus.restoreOutput(outDir);
			i++;
		}

		DEBUG.exit(METHOD_NAME);

	}

	/**
	 * Restores the output of the specified target node for this job.
	 */
	public void restoreOutput(File parentDir, MxObjectID nodeID) {
		final String METHOD_NAME = "restoreOutput(File, MxObjectID)";
		DEBUG.enter(METHOD_NAME);

		MxTargetStatus targetStatus = (MxTargetStatus) myTargetStatusesByID.get(nodeID);
		if (targetStatus != null) {
			File outDir = new File(parentDir, getDirName());
			targetStatus.restoreOutput(outDir);
		} else {
			DEBUG.log("Unknown Node ID " + nodeID);
		}

		DEBUG.exit(METHOD_NAME);
	}

	/**
	 * update the job state and percent complete based on the specified target
	 * status, waking waiters when the job state is terminal.
	 */
	private synchronized void updateJobTargetState(MxTargetStatus targetStatus) {
		final String METHOD_NAME = "updateJobTargetState(MxTargetStatus)";
		DEBUG.enter(METHOD_NAME);

		DEBUG.fine("Target status set to {0} for {1} ", targetStatus.getState().toString(), targetStatus.getHostname());

		MxTargetState_t state = targetStatus.getState();

		if (state.isAbnormalEnd()) {
			myFailedTargetCount++;
		} else if (state.equals(MxTargetState_t.COMPLETE)) {
			myCompletedTargetCount++;
		}

		// calculate percent complete value based on number targets called back
		if ((myPercentComplete == INVALID_PERCENT_COMPLETE) && (getTotalTargetCount() == (myFailedTargetCount + myCompletedTargetCount))) {
			// all targets have called back
			if (myState != null && myState.equals(CANCELLED)) {
				// if job has already been cancelled, don't change the state.
				DEBUG.finer("Job status left as cancelled");
			} else if (state.equals(MxTargetState_t.CANCELLED) || state.equals(MxTargetState_t.KILLED)) {
				myState = MxJobState_t.Values.CANCELLED;
			} else if (myFailedTargetCount == getTotalTargetCount()) {
				myState = FAILED;
			} else if (myFailedTargetCount > 0) {
				myState = SOME_FAILURES;
			} else {
				myState = COMPLETE;
			}
		}

		// Once setPercentComplete has stored a real value, the server stops deriving the
		// percentage from target counts.
		if (myPercentComplete == INVALID_PERCENT_COMPLETE) {
			if (getTotalTargetCount() > 0) {
				// Worked example: 3 completed and 1 failed out of 8 targets gives (4 * 100) / 8 =
				// 50. Integer division rounds down, so 1 of 3 gives 33.
				myCalculatedPercentComplete = ((myFailedTargetCount + myCompletedTargetCount) * 100) / getTotalTargetCount();
			} else {
				// With zero targets, any callback counts the job as fully done rather than
				// dividing by zero.
				myCalculatedPercentComplete = 100;
			}
		}

		// Wakes threads blocked in waitForFinish; this method and waitForFinish both lock this
		// job.
		if (myState.isTerminal()) {
			notifyAll();
		}

		if (DEBUG.check(15)) {

			DEBUG.log(myJobID + " completed: " + myCompletedTargetCount + " failed: " + myFailedTargetCount + " %complete: " + myCalculatedPercentComplete + " state: " + myState);

		}

		DEBUG.exit(METHOD_NAME);
	}

	/**
	 * @return number of targets remaining to be completed, never negative
	 */
	public int getRemainingTargets() {
		// The counts can go past the total after late reports, so the difference is clamped at
		// zero.
		int result = getTotalTargetCount() - myFailedTargetCount - myCompletedTargetCount;
		if (result < 0) {
			// don't report negative values
			result = 0;
		}

		return result;
	}

	/**
	 * return the directory name for this job as it is named in the resources
	 * directory
	 */
	public String getDirName() {
		String dirName = DEFAULT_OUTDIR_NAME;
		// Run-now jobs have no saved task and share the fixed directory, so myTaskID must be set
		// for any other job.
		if (!myRunNow) {
			dirName = myTaskID.getGUID().toString();
		}
		return dirName;
	}

	/** get the persistent attributes of this object */
	public String[] getPersistentAttrs() {
		return PERSISTENT_ATTRIBUTES;
	}

	/** get the category name of the object */
	public String getCategoryName() {
		return CATEGORY_NAME;
	}

	/** get the key name */
	public String getKeyName() {
		return KEY_NAME;
	}

	/** get the class ID */
	public int getClassID() {
		// The class ID and index name identify job records in the repository and must stay fixed.
		return 11;
	}

	/** get the index ID - "MxJob" */
	public String getClassIndexId() {
		return "MxJob";
	}

	/**
	 * wait for the job to finish execution
	 * 
	 * @param timeout
	 *            time to wait for the job to finish -- 0 means wait forever
	 * @throws InterruptedException
	 */
	public synchronized void waitForFinish(long timeout) throws InterruptedException {
		// A single check followed by one wait, so the call can return early on a spurious wakeup
		// or timeout with the job still not finished. Callers should check the state again.
		if (!myState.isTerminal()) {
			wait(timeout);
		}
	}

	public Object getUserObject() {
		return userObject;
	}

	/**
	 * enable an arbitrary object to be stored as part of the object
	 * 
	 * @param userObject
	 *            an object to be associated with the job
	 */
	public void setUserObject(Object userObject) {
		this.userObject = userObject;
	}

}
