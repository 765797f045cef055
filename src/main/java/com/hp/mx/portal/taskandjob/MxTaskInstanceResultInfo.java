package com.hp.mx.portal.taskandjob;

import com.hp.mx.core.jobmanager.MxJob;
import com.hp.mx.core.jobmanager.MxJobIDUtil;
import com.hp.mx.core.jobmanager.MxJobState_t;
import com.hp.mx.dtf.MxTargetState_t;
import com.hp.mx.dtf.MxTargetStatus;
import com.hp.mx.portal.ui.MxDateAndTime;
import com.hp.mx.utilities.DebugSubsystem;

import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Helper class to hold information about a task instance
 * result. 
 */

public class MxTaskInstanceResultInfo
{
    private static final DebugSubsystem myDebug =
        new DebugSubsystem(MxTaskInstanceResultInfo.class,
                           "Task Result Info");
            
    private MxTaskAndJobResourceBundle myRB = null;
    private String myStatus = "";
    private String myID = "";
    private String myRunBy = "";
    private String myExecuteAs = "";
    private String myStartTime = "";
    private String myEndTime = "";
    private String myDuration = "";
    private String myExecutionNode = "";
    private String myExitCode = "";
    private MxJob myJob = null;
    private MxJobIDUtil myJobIDUtil = new MxJobIDUtil();
    private MxStatus myStatusStr = null;
    private boolean myUseImages = true;
    private Locale myLocale = null;
    private TimeZone myTimeZone = null;
    private MxDateAndTime myDateAndTime = null;
    /**
     * Create a MxTaskInstanceResultInfo
     * @param locale the user locale
     * @param localePreferred the locale used for dates and times, or null to use locale
     * @param timeZone the time zone used for dates and times
     */
    public MxTaskInstanceResultInfo(Locale locale, 
    Locale localePreferred, TimeZone timeZone) {
        myLocale = locale;
        myTimeZone = timeZone;

        // Dates follow the preferred locale when given; text always uses the user locale.
        if (localePreferred != null) {
            myDateAndTime = new MxDateAndTime(localePreferred, 
            myTimeZone);
        } else {
            myDateAndTime = new MxDateAndTime(locale, 
            myTimeZone);
        }
        myRB = new MxTaskAndJobResourceBundle(myLocale);
        myStatusStr = new MxStatus(myLocale);
        // Execution node is always this fixed resource string.
        myExecutionNode = myRB.getString("CMS_DEF");
    } // MxTaskInstanceResultInfo()

    /**
     * Utility to construct date time string
     * @param date the date to display
     * @return String representing date and time in the configured time zone
     */
    private String buildDateTimeString(Date date) {
        myDateAndTime.setDate(date);
        // The format style argument 3 is passed through to MxDateAndTime unchanged.
        return myDateAndTime.getDateAndTimeFormatString(3);
    } // buildDateTimeString()

    /**
     * Specifies whether images should be used when displaying status or
     * if strings should be used instead
     */
    public synchronized void setUseImages(boolean on) {
        myUseImages = on;
    }

    /**
     * Initializes the information about the task instance. 
     * This functionality is provided here for performance improvement
     * purposes.  It forces all the JobState info to be retrieved
     * atomically and thus saves time and frees up the object lock.
     * @param job the job object from the job state object
     */
    public synchronized void initTaskInstanceResultInfo(MxJob job)  {

        // A null job leaves every field from the previous job in place.
        if (job == null) {
            return;
        } else {
            myJob = job;
            saveStatus();
            saveID();
            saveRunBy();
            saveExecuteAs();
            saveStartTime();
            saveEndTime();
            saveDuration();
            // The exit code is refreshed only for tool type MSA, so other jobs keep the previous
            // exit code.
            if (myJob.getToolType().equals("MSA")) {
                saveExitCode();
            }
        }
    } // initTaskInstanceResultInfo()
    
    /**
     * Return the execution node
     * @return the execution node
     */
    public synchronized String getExecutionNode() {
        return myExecutionNode;
    } // getExecutionNode()

    /**
     * Retrieves and saves the exit code of the first target of the saved job.
     */
    private void saveExitCode() {
        try {
            MxTargetStatus[] status = myJob.getTargetStatusArrayReadOnly();

            // Only the first target's state and exit code are used.
            if (status.length == 0) {
                myExitCode = "";
                return;
            }

            MxTargetState_t state = status[0].getState();

            if (state.equals(MxTargetState_t.SKIPPED)) {
                myExitCode = myRB.getString("NOT_APPLICABLE");
                return;
            }

            if (state.isTerminal() == false) {
                myExitCode = "";
                return;
            }

            myExitCode = Integer.toString(status[0].getExitCode());
            
        } catch (Exception e) {
        } // catch exception

    } // saveExitCode()

    /**
     * Return the return code
     * @return the return code
     */
    public synchronized String getExitCode() {
        return myExitCode;
    } // getExitCode()

    /**
     * Retrives and saves the status of the saved job.
     */
    private void saveStatus() {
        MxJobState_t tState = null;
        try {
            tState = myJob.getState();
        }
        catch (Throwable e) {
          // A failed state read passes null on to getJobStatus.
          System.out.println("myJob.getState() failed: " + e);
        }

        myStatus = myStatusStr.getJobStatus(tState, myUseImages);
    } // saveStatus()

    /**
     * Return the job status
     * @return the status
     */
    public synchronized String getStatus() {
        return myStatus;
    } // getStatus()

    /**
     * Retrieves and saves the id of the saved job.
     */
    private void saveID() {

        myID = "";
        try {
            // Shows the base job id; any failure leaves it empty.
            myID = MxJobIDUtil.getBaseJobID(myJob.getJobID());
        } catch (Throwable e) {
        } // catch exception

    } // saveID()

    /**
     * Return the job id
     * @return the job id
     */
    public synchronized String getID() {
        return myID;
    } // getID()

    /**
     * Retrives and saves the runby user of the saved job.
     * Jobs run via the CLI or utilities have a blank
     * task run by value
     */
    private void saveRunBy() {

        // Set the task runby
        myRunBy = myJob.getTaskRunBy();
        if (myRunBy == null) {
            myRunBy = "";
        }

    } // saveRunBy()

    /**
     * Return the run by user
     * @return the run by user
     */
    public synchronized String getRunBy() {
        return myRunBy;
    } // getRunBy()

    /**
     * Retrives and saves the execute as user of the saved job.
     */
    private void saveExecuteAs() {
        myExecuteAs = myJob.getExecuteAsUser();
        if (myExecuteAs == null) {
            myExecuteAs = "";
        }

    } // saveExecuteAs()

    /**
     * Return the execute as user
     * @return the execute as user
     */
    public synchronized String getExecuteAs() {
        return myExecuteAs;
    } // getExecuteAs()

    /**
     * Retrives and saves the start time of the saved job.
     */
    private void saveStartTime() {

        myStartTime = "";
        MxJobState_t tState = myJob.getState();

        // Pending jobs have not started, so the start time stays empty.
        if (MxJobState_t.Values.PENDING.equals(tState)) {
            myDebug.log(15, "job is PENDING - no start time to display");
            return;
        }
        
        long startTime  = myJob.getStartTime();
        // A zero start time means none was recorded and is shown as not applicable.
        if (startTime == 0) {
            myStartTime = myRB.getString("NOT_APPLICABLE");
        } else {
            myStartTime = buildDateTimeString(new Date(startTime));
        }
    } // saveStartTime()

    /**
     * Return the start time
     * @return the start time
     */
    public synchronized String getStartTime() {

        return myStartTime;
        
    } // getStartTime()
    
    /**
     * A job is cancelable while it is pending or running.
     */
    private boolean isJobCancelable() {
        boolean cancelable = false;
        try {
            MxJobState_t tState = myJob.getState();
            if (MxJobState_t.Values.PENDING.equals(tState)
                || MxJobState_t.Values.RUNNING.equals(tState)) {
                cancelable = true;
            }
        }
        catch (Throwable e) {
          System.out.println("myJob.getState() failed: " + e);
        }
        return cancelable;
    }
  

    /**
     * Retrives and saves the end time of the saved job.
     */
    private void saveEndTime() {
        myEndTime = "";
        // Pending and running jobs have no end time yet; a failed state read counts as not
        // cancelable.
        if (isJobCancelable()) {
            myDebug.log(15, "job is CANCELABLE - no end time to display");
            return;
        }

        long endTime = myJob.getEndTime();
        if (endTime == 0) {
            myEndTime = myRB.getString("NOT_APPLICABLE");
        } else {
            myEndTime = buildDateTimeString(new Date(endTime));
        }

    } // saveEndTime()

    /**
     * Return the end time
     * @return the end time
     */
    public synchronized String getEndTime() {
        return myEndTime;
    } // getEndTime()
    
    /**
     * Retrives and saves the duration of the saved job.
     */
    private void saveDuration() {
        StringBuffer dur = new StringBuffer();
        myDuration = "";

        if (isJobCancelable()) {
            return;
        }
      
        try {
            long startTime = myJob.getStartTime();
            long endTime = myJob.getEndTime();

            // A zero in either time means the duration cannot be computed.
            if (startTime == 0 || endTime == 0) {
                myDuration = myRB.getString("NOT_APPLICABLE");
                return;
            }

            long duration = endTime - startTime;

            // Under one second the raw milliseconds are shown, for example 450 gives "450 ms".
            if (duration < 1000) {
                dur.append(duration);
                dur.append(" ");
                dur.append(myRB.getString("SHORT_MILLISECOND"));
            } // if less than one second
            else {

                // Integer division drops leftover milliseconds, so 3725999 ms becomes 3725 s,
                // shown as 1 hour, 2 minutes, 5 seconds.
                int sec = (int)(duration/1000);  // convert to seconds

                int hour = sec/3600;
                int min = (sec%3600)/60;
                int finalSec = (sec%3600)%60;

                // Zero parts are left out along with their separators, so exactly 3600000 ms gives
                // just "1 hour".
                if (hour > 0) {
                    dur.append(hour);
                    dur.append(" ");
                    dur.append(myRB.getString("SHORT_HOUR"));
                    if (min > 0 || finalSec > 0) {
                        dur.append(", ");
                    } // if displaying minutes
                } // if hours

                if (min > 0) {
                    dur.append(min);
                    dur.append(" ");
                    dur.append(myRB.getString("SHORT_MINUTE"));
                    if (finalSec > 0) {
                        dur.append(", ");
                    } // if displaying seconds
                } // if min

                if (finalSec > 0) {
                    dur.append(finalSec);
                    dur.append(" ");
                    dur.append(myRB.getString("SHORT_SECOND"));
                } // if seconds

            } // if longer than one second

        } catch (Throwable e) {
            // On failure whatever was appended so far becomes the duration.
            System.out.println("MxTaskView.getTaskDuration error: " + e);
        } // catch ()

        myDuration = dur.toString();
    } // saveDuration()
    
    /**
     * Return the duration
     * @return the duration
     */
    public synchronized String getDuration() {
        return myDuration;
    } // getDuration()

} // MxTaskInstanceResultInfo
