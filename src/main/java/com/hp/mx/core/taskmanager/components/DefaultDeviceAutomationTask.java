package com.hp.mx.core.taskmanager.components;

import com.hp.mx.core.alertmanager.AlertObject;
import com.hp.mx.core.alertmanager.AlertSeverity;
import com.hp.mx.core.automation.ConstructionStateEvent;
import com.hp.mx.core.automation.ConstructionStateListener;
import com.hp.mx.core.automation.ManagementAutomatableAdapter;
import com.hp.mx.core.controllers.MxUserController;
import com.hp.mx.core.jobmanager.MxJob;
import com.hp.mx.core.jobmanager.MxJobManager;
import com.hp.mx.core.jobmanager.MxJobState_t;
import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.objectmodel.MxObjectID;
import com.hp.mx.core.subjects.usermanager.MxUser;
import com.hp.mx.core.subjects.usermanager.MxUserName;
import com.hp.mx.core.taskmanager.ErrorObject;
import com.hp.mx.core.taskmanager.MxAutomationJobIfc;
import com.hp.mx.core.taskmanager.MxRunnableTask;
import com.hp.mx.core.taskmanager.TaskUserParameters;
import com.hp.mx.database.DatabaseManager;
import com.hp.mx.dtf.MxTargetOutput;
import com.hp.mx.dtf.MxTargetState_t;
import com.hp.mx.dtf.MxTargetStatus;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.utilities.DebugSubsystem;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.Date;

public class DefaultDeviceAutomationTask extends ManagementAutomatableAdapter
        implements ConstructionStateListener {
    protected static final DebugSubsystem myTaskDebug = new DebugSubsystem(
            DefaultDeviceAutomationTask.class);

    private MxRunnableTask myCurrentTask = null;

    private MxJob myJob = null;

    private MxAutomationJobIfc myJobIfc = null;

    private TaskUserParameters myDataModel = null;

    private MxNode myCurrentDevice = null;

    // needed to keep alert object here for logging.
    private AlertObject myNoticeObject = null;

    private boolean isAlertDriven = false;

    private MxTargetStatus myCurrentTargetStatus = null;

    public DebugSubsystem getDebugLogger() {
        return myTaskDebug;
    }

    public void setRunnableTask(MxRunnableTask theRunnableTask) {
        // Only the first task after a reset is accepted. Later calls are ignored until
        // constructionStarting or constructionCompleted sets myCurrentTask back to null.
        if (myCurrentTask == null) {
            myCurrentTask = theRunnableTask;
            myTaskDebug.fine("DefAutomationTask: Set task Object "
                    + theRunnableTask.getNameString());

            setDataModel(theRunnableTask.getToolParameters());

            String jobId = myCurrentTask.getJobID();

            try {
                myTaskDebug.fine("Got Job ID of " + jobId);
                myJobIfc = (MxAutomationJobIfc) MxJobManager
                        .getJobIfc(jobId);
                myJob = myJobIfc.getJob();

                // set the status to be "running" unless
                // task execution has already set a
                // terminal status on the job.
                if (!myJob.getState().isTerminal()) {
                    myJob.setStartTimeNow();
                    myJob.setState(MxJobState_t.Values.RUNNING);
                }

                // The status is pushed even when the state was left unchanged, so the remote side
                // sees the job either way.
                myJobIfc.updateJobStatus(myJob);
            } catch (Exception ex) {
                myTaskDebug.exception(ex);
            }
        }
    }

    public MxRunnableTask getRunnableTask() {
        return myCurrentTask;
    }

    public MxJob getJobForTheTask() {
        return myJob;
    }

    @Override
    public void start() {
        try {
            // Start and end listeners are registered before super.start(), so the first
            // construction cycle already resets and finalizes state. A second registration is
            // caught and only logged, and start continues.
            getConstruction().addConstructionStart(this);

            getConstruction().addConstructionEnd(this);
        } catch (Throwable e) {
            myTaskDebug
                    .error("in DefaultDeviceAutomationTask - attempt to add construction start/end listeners already set.");
            myTaskDebug.exception(e);
        }

        super.start();
    }

    @Override
    public void stop() {
        getConstruction().removeConstructionStart(this);

        getConstruction().removeConstructionEnd(this);

        super.stop();
    }

    /**
     * @see ManagementAutomatableAdapter#destroy()
     */
    @Override
    public void destroy() {
    }

    public void constructionStarting(ConstructionStateEvent cse) {
        myTaskDebug.fine("DefAutomationTask: Construction starting ");

        // reset values
        myDataModel = null;
        myCurrentTask = null;
        myNoticeObject = null;
        myJob = null;
        myCurrentTargetStatus = null;
        myCurrentDevice = null;
    }

    public void constructionCompleted(ConstructionStateEvent cse) {
        try {
            myTaskDebug.fine("DefAutomationTask: Construction completed "
                    + myCurrentTask.getNameString());

            // once the task is completed you need to mark
            // the job as complete at the minimum if not needed
            // otherwise. This check makes sure if it is set
            // to a final state
            myJob.setEndTimeNow();

            // if the task was cancelled you cannot
            // have the target status complete,
            // it should be cancelled.
            if (!getIsTaskCancelled()) {
                // This runs only when the job is not cancelled. Otherwise the target would be
                // forced to a complete state after a cancel; the cancelled path keeps whatever
                // state the target already had.
                updateCurrentTargetStatus(getFinalTargetState());
                // getFinalJobState keeps a terminal state the job already reached, such as a
                // failure, and falls back to COMPLETE only when the job is still non-terminal.
                myJob.setState(getFinalJobState());
            }
            // make sure percentage is fully complete for alert driven tasks
            // that have already made progress

            if (myJob.getPercentComplete() > 0 && getIsAlertDriven()) {
                myJob
                        .setPercentComplete(100);
            }

            // now report to remote component that the task is terminating
            myJobIfc.updateJobStatus(myJob);
        } catch (Exception ex) {
            myTaskDebug
                    .error("Task complete error, may be no targets to get job set "
                            + this.ComponentName());
            myTaskDebug.exception(ex);
        }

        // Per-run fields are cleared even if reporting failed, so the next construction cycle
        // starts empty. myCurrentDevice is not cleared here; only constructionStarting clears it.
        myDataModel = null;
        myCurrentTask = null;
        myNoticeObject = null;
        myJob = null;
        myCurrentTargetStatus = null;
        myJobIfc = null;

    }

    /**
     * Get final job state
     */
    public MxJobState_t getFinalJobState() {
        if (getIsTaskCancelled()) {
            return MxJobState_t.Values.CANCELLED;
        } else if (myJob != null && myJob.getState().isTerminal()) {
            return myJob.getState();
        } else {
            return MxJobState_t.Values.COMPLETE;
        }
    }

    /**
     * Get final target state
     */
    public MxTargetState_t getFinalTargetState() {
        // Cancellation overrides any state the target had reached. A terminal target state such as
        // failed is otherwise kept, and anything non-terminal becomes COMPLETE.
        if (getIsTaskCancelled()) {
            return MxTargetState_t.CANCELLED;
        } else {
            if (myCurrentTargetStatus != null) {
                MxTargetState_t lastState = this.getCurrentTargetStatus()
                        .getState();
                if (lastState.isTerminal()) {
                    return lastState;
                }
            }

            return MxTargetState_t.COMPLETE;
        }
    }

    /**
     * Get whether task has been cancelled
     */
    public boolean getIsTaskCancelled() {
        // This assumes myJob is set. With a null job it throws a NullPointerException, unlike
        // getFinalJobState, which checks for null afterwards.
        return myJob.getState().equals(MxJobState_t.Values.CANCELLED);
    }

    /**
     * Get a Target Status. This needs to be returned to user for information
     * updates
     */
    public MxTargetStatus getCurrentTargetStatus() {
        return myCurrentTargetStatus;
    }

    public void updateCurrentTargetStatus(MxTargetStatus targetStatus) {
        // Nothing is recorded or reported without both a job and a status. This makes the call a
        // no-op before setRunnableTask or after completion.
        if (myJob != null && targetStatus != null) {
            // The job stores a clone, so later edits to the live status object do not change the
            // copy already recorded on the job.
            myJob.addTargetStatus((MxTargetStatus) targetStatus.clone());

            reportStatusChange(targetStatus);
        }
    }

    /**
     * Reports a status change to the remote component. Use with caution it is
     * expensive.
     * 
     * @param targetStatus
     */
    private void reportStatusChange(MxTargetStatus targetStatus) {
        try {
            // A separate clone is sent remotely, so the remote copy and the job's copy do not
            // share the live object.
            myJobIfc.updateTargetStatus((MxTargetStatus) targetStatus.clone());

            // now report to remote component that the task is terminating
            if (myJob.getState().isTerminal()) {
                myJobIfc.updateJobStatus(myJob);
            }
        } catch (Exception ex) {
            myTaskDebug.exception(ex);
        }

    }

    /**
     * Update current target status
     * 
     * @param targetState
     */
    public void updateCurrentTargetStatus(MxTargetState_t targetState) {
        // With no current status, the state is dropped, and the following call does nothing
        // because it receives null.
        if (myCurrentTargetStatus != null) {
            this.getCurrentTargetStatus().setState(targetState);
        }

        this.updateCurrentTargetStatus(this.getCurrentTargetStatus());
    }

    public String ComponentName() {
        // A new String instance is returned on every call, so compare names with equals.
        return new String("DefaultTaskComponent");
    }

    @Override
    public String GetDebugInfo() {
        if (myCurrentDevice != null) {
            return "Current Device " + myCurrentDevice.getDeviceName();
        } else {
            return "";
        }
    }

    @Override
    public String getDetailHtml(boolean checkIfImplemented) {
        return "";
    }

    /**
     * Device targets must implement that getDevice returns the device on the
     * task to be called by this object. Non device specific tasks can return
     * null.
     * 
     * @return The mxNode object that that is this targets managed device
     *         instance, null for non-device specific tasks.
     */
    public MxNode getDevice() {
        return myCurrentDevice;
    }

    public void setDevice(MxNode dev) {
        myCurrentDevice = dev;
        if (dev == null) {
            getDebugLogger()
                    .fine("Default task has null device, deleted?");
        }
    }

    /**
     * Create the target status if the device is not null. If it is null, it is
     * a failure state so the target status will be skipped.
     */
    private void createTargetStatus() {
        // create target status...if device is valid
        if (myCurrentDevice != null && myJob != null) {
            myCurrentTargetStatus = new MxTargetStatus(myJob.getJobID(),
                    myCurrentDevice.getDeviceName(), myCurrentDevice
                            .getObjectID());

            // A job cancelled before its target started gets a cancelled target instead of a
            // pending one.
            if (this.getIsTaskCancelled()) {
                myCurrentTargetStatus
                        .setState(MxTargetState_t.CANCELLED);
            } else {
                myCurrentTargetStatus.setState(MxTargetState_t.PENDING);
            }

            updateCurrentTargetStatus(myCurrentTargetStatus);
        }
    }

    /**
     * Sets the alert object that drives the task.
     * 
     * @param notice
     */
    public void setNotice(AlertObject notice) {
        myNoticeObject = notice;
    }

    public AlertObject getCurrentNotice() {
        return myNoticeObject;
    }

    /**
     * If the task is being driven on an alert vs a normal background task.
     * 
     * @param isAlertFlag
     */
    public void setIsAlertDriven(boolean isAlertFlag) {
        isAlertDriven = isAlertFlag;
    }

    public boolean getIsAlertDriven() {
        return this.isAlertDriven;
    }

    /**
     * @return The TaskUserParameters model from the device target.
     */
    public TaskUserParameters getDataModel() {
        return myDataModel;
    }

    /**
     * Returns the user object for the task executing user
     * 
     * 
     * @return MXUser of the object or null if not found
     */
    public MxUser getTaskExecutingUser() {
        MxUser taskUser = null;

        try {
            MxObjectID userObjectId = new MxObjectID(new MxUserName(
                    getRunnableTask().getTaskOwner()));

            taskUser = MxUserController.getDefaultController().getUser(
                    userObjectId);
        } catch (MxException e) {
            // A lookup failure is reported as null and not thrown. A null runnable task still
            // throws a NullPointerException, since that is not an MxException.
            taskUser = null;
        }

        return taskUser;
    }

    /**
     * Sets the TaskUserParameters model from the device target.
     * 
     * @param theDataModel
     */
    public void setDataModel(TaskUserParameters theDataModel) {
        myDataModel = theDataModel;
    }

    /**
     * Creates the target status for the current device. Subclasses can
     * override this to determine the output state for when the task finishes.
     */
    public boolean determineOutputState(boolean comingFromPath) {
        // This always returns true, meaning the base class treats the task as handled.
        this.createTargetStatus();

        // baseclass has always already handled the task so can return handled.
        return true;
    }

    /**
     * get number of targets left
     */
    public int getNumTargetsLeft() {
        // Without a job, both counts report 0, the same as a job with no targets.
        if (myJob != null) {
            return myJob.getRemainingTargets();
        }

        return 0;
    }

    /**
     * get total number of targets
     */
    public int getNumTotalTargets() {
        if (myJob != null) {
            return myJob.getTotalTargetCount();
        }

        return 0;
    }

    /**
     * Appends the property id and the detail text to the current target status
     * output.
     * 
     * @param propId
     * @param detail
     */
    protected void appendMxTargetStatusOutput(String propId, String detail) {

        MxTargetStatus currentTargetStatus = this.getCurrentTargetStatus();

        // Appends need both a current status and a job. Otherwise nothing is written and only a
        // finer message is logged.
        if (currentTargetStatus != null && myJob != null) {
            getDebugLogger().finer(
                    "writing common MxTargetStatus log detail data {0}",
                    propId);

            // The exit code is set to 0 on both the status and its output object before the
            // updated status is reported.
            currentTargetStatus
                    .setExitCode(0);

            MxTargetOutput output = currentTargetStatus.getOutput();

            if (propId != null) {
                currentTargetStatus.appendToOutput(propId);
            }

            if (detail != null) {
                currentTargetStatus.appendToOutput(detail);
            }

            output.setExitCode(0);
            this.updateCurrentTargetStatus(currentTargetStatus);
        } else {
            getDebugLogger()
                    .finer(
                            "Cannot update target status for ID thread, no job or no target status - Discovery?");
        }

    }

    /**
     * append MxTargetStatusOutput
     * 
     * @param propIdOrText
     */
    protected void appendMxTargetStatusOutput(String propIdOrText) {
        MxTargetStatus currentTargetStatus = this.getCurrentTargetStatus();

        if (currentTargetStatus != null && myJob != null) {
            getDebugLogger().finer(
                    "writing common MxTargetStatus log detail data {0}",
                    propIdOrText);

            currentTargetStatus
                    .setExitCode(0);

            MxTargetOutput output = currentTargetStatus.getOutput();

            if (propIdOrText != null) {
                currentTargetStatus.appendToOutput(propIdOrText);
            }

            output.setExitCode(0);

            this.updateCurrentTargetStatus(currentTargetStatus);
        } else {
            getDebugLogger()
                    .finer(
                            "Cannot update target status for ID thread, no job or no target status - Discovery?");
        }

    }

    /**
     * append text to the error output of the current target status
     * 
     * @param propIdOrText
     */
    protected void appendMxTargetStatusError(String propIdOrText) {
        MxTargetStatus currentTargetStatus = this.getCurrentTargetStatus();

        if (currentTargetStatus != null && myJob != null) {
            getDebugLogger().finer(
                    "writing common MxTargetStatus log detail data {0}",
                    propIdOrText);

            // The returned output is not used; error text goes through appendToErr.
            currentTargetStatus.getOutput();

            if (propIdOrText != null) {
                currentTargetStatus.appendToErr(propIdOrText);
            }

            this.updateCurrentTargetStatus(currentTargetStatus);
        } else {
            getDebugLogger()
                    .finer(
                            "Cannot update target status for ID thread, no job or no target status - Discovery?");
        }

    }

    protected void createMxTargetStatusLogData(ErrorObject errobj) {
        getDebugLogger().fine("writing common MxEvent log data ");

        // This replaces the whole stdout with exactly two entries, the resource id and then the
        // details. Use updateMxTargetStatusLogData to keep earlier output.
        myCurrentTargetStatus
                .setExitCode(0);

        MxTargetOutput output = myCurrentTargetStatus.getOutput();

        String[] errorList = new String[2];

        // create exclusive list with errobj
        errorList[0] = errobj.getErrResourceId();

        errorList[1] = errobj.getErrorDetails();

        output.setStdOut(errorList);
        output.setExitCode(0);

        // Only an OK severity completes the target with exit code 0. Any other severity fails it
        // with the error object's exception.
        if (errobj.getErrorStatus().equals(AlertSeverity.OK)) {
            myCurrentTargetStatus.complete(0);
        } else {
            myCurrentTargetStatus.fail(errobj.getErrorException());
        }

        this.updateCurrentTargetStatus(myCurrentTargetStatus);

    }

    /**
     * Appends the resource id and details of the error object to the standard
     * output of the given target status.
     * 
     * @param currentTargetStatus
     * @param errobj
     */
    protected void updateMxTargetStatusLogData(
            MxTargetStatus currentTargetStatus, ErrorObject errobj) {
        getDebugLogger().fine("writing common MxEvent log data ");

        currentTargetStatus
                .setExitCode(0);

        MxTargetOutput output = currentTargetStatus.getOutput();

        String[] errorList = output.getStdOut();
        int startPos = 0;
        // A status with no stdout yet gets a fresh two-slot array, and writing starts at index 0.
        if (errorList == null) {
            errorList = new String[2];
            // start position is 0 since new created list
        } else {
            // The old length marks where the two new entries start. Earlier output is copied in
            // front of them, so repeated calls keep adding pairs rather than replacing them.
            startPos = errorList.length; // old length before these
            String[] tmp = new String[errorList.length + 2];
            System.arraycopy(errorList, 0, tmp, 0, errorList.length);
            errorList = tmp;
        }
        // create exclusive list
        errorList[startPos] = errobj.getErrResourceId();
        // The pre-increment writes the details one slot after the resource id. With an existing
        // stdout of 3 entries, startPos is 3, the array grows to 5, the id goes to index 3 and the
        // details to index 4.
        errorList[++startPos] = errobj.getErrorDetails(); // more details

        output.setStdOut(errorList);
        output
                .setExitCode(0);

        this.updateCurrentTargetStatus(currentTargetStatus);
    }

    /**
     * simple default impl of writing to security controlled log
     * 
     * @param errobj
     */
    protected void writeTaskLogData(ErrorObject errobj) {

        Connection myConnection = null;
        ResultSet rSet = null;
        Statement stmt = null;
        boolean isInsert = false;

        try {
            myConnection = DatabaseManager.getDefaultDatabase()
                    .getConnection("logDeviceTaskStatus");

            int sevVal = AlertSeverity.INFORMATIONAL.getNoticeSeverity();

            Timestamp ts = new Timestamp((new Date()).getTime());

            stmt = myConnection.createStatement();

            // The null check comes after the connection and statement are opened. The finally
            // block still closes the statement and releases the connection.
            if (errobj == null) {
                myTaskDebug
                        .severe("ERROR, the error log data object cannot be null ");
                throw new NullPointerException();
            }

            AlertSeverity ns = errobj.getErrorStatus();

            // The notice's severity is raised only, never lowered, so the logged alert keeps the
            // highest severity it has seen. Without a status, the value logged is INFORMATIONAL.
            if (ns != null) {
                if (ns.isGreaterThan(errobj.getNoticeObject().getSeverity())) {
                    errobj.getNoticeObject().setSeverity(ns);
                }
                sevVal = ns.getNoticeSeverity();
            }
            myTaskDebug.log(20,
                    "logging error status of task " + errobj.getErrorDetails());

            // Text values are wrapped in single quotes with embedded quotes doubled. The id and
            // timestamp values are inserted as they are, and getDevice() must be non-null here.
            stmt
                    .execute("insert into noticeDetails "
                            + " ( NoticeId, jobNoticeId, timeStamp, status, resourceId, details ) values "
                            + " (" + errobj.getNoticeObject().getAlertId()
                            + "," + this.getDevice().getDiscoveredDeviceEventId()
                            + ", convert(datetime,'" + ts + "',101)," + sevVal
                            + ",'" + escapeSqlText(errobj.getErrResourceId()) + "','"
                            + escapeSqlText(errobj.getErrorDetails()) + "')");

        } catch (SQLException sqle) {
            myTaskDebug.exception(sqle);
            myTaskDebug.log(4, "SDT:log: Exception "
                    + sqle);
        } catch (Exception sqle) {
            myTaskDebug.exception(sqle);
            myTaskDebug.log(4, "SDT:log: Exception "
                    + sqle);
        } finally { // do cleanup
            try {
                if (rSet != null) {
                    rSet.close();
                    rSet = null;
                }
                if (stmt != null) {
                    stmt.close();
                    stmt = null;
                }
            } catch (Exception sqle) {
                myTaskDebug.log(1,
                        "DatabaseError:disk threashold log device " + "  "
                                + sqle);
            }
            // Releasing the connection has its own try, so a failure while closing the statement
            // does not leak the connection.
            try {
                DatabaseManager.getDefaultDatabase().releaseConnection(
                        myConnection);
            } catch (SQLException sqle) {
            }
        }
    }

    /**
     * Doubles single quotes so the text can be placed inside a quoted SQL
     * literal. Null is passed through unchanged.
     */
    private static String escapeSqlText(String value) {
        // For example, O'Brien becomes O''Brien, which SQL reads back as one quote inside the
        // literal.
        return value == null ? null : value.replace("'", "''");
    }
}
