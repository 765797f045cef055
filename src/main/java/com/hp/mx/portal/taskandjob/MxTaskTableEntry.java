package com.hp.mx.portal.taskandjob;

import com.hp.mx.core.jobmanager.MxJob;
import com.hp.mx.core.taskmanager.ScheduleObject;
import com.hp.mx.core.taskmanager.TaskObject;
import com.hp.mx.dtf.sshClient.MxInvalidJobIDException;
import com.hp.mx.portal.core.MxTool_i18n;
import com.hp.mx.portal.ui.MxLoginBean;
import com.hp.mx.utilities.DebugSubsystem;

import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;
import java.util.Vector;

/*******************************************************************************
* Class: MxTaskTableEntry
*
* Description:
*   This class retrieves task information from the CMS and places this data
*   into a vector to be used to place on the task table.
**********************************************************************Main****/

public class MxTaskTableEntry extends MxTableEntry
{
    // When the next run lies this many years or more after the current year,
    // the schedule displays "Never"
    public static final int TASK_MAX_YEAR_GAP = 3;
    // Debug variables
    private static final DebugSubsystem myDebug =
      new DebugSubsystem (MxTaskTableEntry.class,"");

    // Instance data
    protected TaskObject myTaskObject = null;
    protected List myJobIDs = null;
    /**
     * Set by getTaskLastRun() and read by getTaskSchedule(), so the last-run column must be built
     * before the schedule column.
     */
    protected boolean myTaskIsRunning = false;
    
    // What we build:
    protected List myTableEntry = null;        // a vector holding all the columns
    protected String myTaskName = null;
    protected String myTaskToolName = null;
    protected String myTaskLastRun = null;
    protected String myTaskSchedule = null;

    private static final int NUM_TABLE_COLUMNS = 4;

    /*
     * MxTaskTableEntry - 
     * formatting for components of a single row in the task table
     */
    public MxTaskTableEntry(MxLoginBean user)
    {
        super (user);
    }

    /*
     * formatTaskTableLine - 
     * builds a table line for a single task
     */
    public synchronized List formatTaskTableLine (TaskObject taskObj,
                                                   List jobIDs)
    {
        //----------------------------------------------
        final String METHOD_NAME = "formatTaskTableLine()";
        //----------------------------------------------
        myDebug.enter (METHOD_NAME);
        
        // Methods are synchronized because each call overwrites these shared fields.
        myJobIDs = jobIDs;
        // A null task gives an empty list, not a list of four empty columns.
        myTableEntry = new Vector (NUM_TABLE_COLUMNS);
        if (taskObj != null)
        {
            myTaskObject = taskObj;
            
            // The order here is the column order, and the name must come first because the later
            // columns use myTaskName as their sorting tag.
            myTableEntry.add (getTaskName());
            myTableEntry.add (getTaskToolName());
            myTableEntry.add (getTaskLastRun());
            myTableEntry.add (getTaskSchedule());
        }
        
        myDebug.exit (METHOD_NAME);
        return myTableEntry;
    }
                
    /*
     * getTaskTableLine - accessor retrieves the processed list
     */
    public synchronized List getTaskTableLine()
    {
        return myTableEntry;
    }
            
    /*
     * getTaskName -
     * return task name
     */
    private String getTaskName()
    {
        myTaskName = myTaskObject.getDisplayName();
        
        return myTaskName;
    }
    
    /*
     * getTaskToolName -
     *  get the associated tool name
     */
    private String getTaskToolName()
    {
        // This local shadows the myTaskToolName field, so the field is never set here.
        String myTaskToolName = "";
        
        // Catch errors from this call so the table line is still built:
        try
        {
            MxTool_i18n i18n = new MxTool_i18n (myTaskObject.getMxTool(),
                                                myLoginBean.getLocale());
            myTaskToolName = i18n.getName();
        }
        catch (Throwable e)
        {
            System.out.println ("getTaskToolName() failed: " + e);
            e.printStackTrace();
        }
        // A lookup failure still yields a tag built from the empty name plus the task name.
        myTaskToolName = getUniqueSortingTag (myTaskToolName, myTaskName, null);
        
        return myTaskToolName;
    }

    /*
     * getTaskLastRun -
     * progress of a running job of this task, else the last run time
     */
    private String getTaskLastRun()
    {
        myTaskLastRun = "";
        myTaskIsRunning = false;
        MxJob job = null;
        
        // See if any of this task's jobs are running:
        if (myJobIDs != null)
        {
            for (int i = 0; i < myJobIDs.size(); i++)
            {
                // Only the first running job is looked at; the loop stops there.
                if (isJobRunning (myJobIDs.get (i).toString()))
                {
                    myTaskIsRunning = true;
                    
                    // Catch errors from this call so the table line is still built:
                    try
                    {
                        job = myJobClient.getJobSmall (myJobIDs.get (i).toString());
                    }
                    catch (MxInvalidJobIDException ex)
                    {
                        // If the job lookup fails the task still counts as running, but the column
                        // falls back to the last run time.
                        job = null;
                    }
                    catch (Throwable e)
                    {
                        System.out.println ("myJobClient.getJob() failed: " + e);
                        e.printStackTrace();
                    }
                    break;
                }
            }
        }

        // Determine 'last run' user information accordingly:
        if (job != null)
        {
            myTaskLastRun = myRB.getString("RUNNING") + ": " + job.getPercentComplete() + "%";

            myTaskLastRun = getUniqueSortingTag (myTaskLastRun, myTaskName, null);
            return myTaskLastRun;
        }

        Calendar time = myTaskObject.getLastRunTime();
        String prominentColumnData = null;
        // A zero time is treated like no time and shows "Never".
        if ((time != null) && (time.getTimeInMillis() != 0))
        {
            myTaskLastRun = buildDateTimeString (time.getTime());
            // The raw milliseconds let the column sort by time instead of by the formatted text.
            prominentColumnData = time.getTimeInMillis() + "";
        }
        else
        {
            myTaskLastRun = myRB.getString("NEVER");
        }

        myTaskLastRun = getUniqueSortingTag (myTaskLastRun, myTaskName, prominentColumnData);
        return myTaskLastRun;
    }

    /*
     * getTaskSchedule - get the schedule information
     * 
     */
    private String getTaskSchedule()
    {
        //----------------------------------------------
        final String METHOD_NAME = "getTaskSchedule()";
        myDebug.enter (METHOD_NAME);
        //----------------------------------------------

        String taskSchedule = "";
        StringBuffer finalTaskSchedule = new StringBuffer();
        StringBuffer taskNextRun = new StringBuffer();
        
        ScheduleObject sched = myTaskObject.getSchedule();
        boolean displayNextRun = true;
        boolean doProminentData = false;
        
        if (sched != null)
        {
            // First check to see if the task is scheduled
            switch (sched.getScheduleType())
            {
                case 0:
                case 5:
                    
                    taskSchedule = myRB.getString ("NOT_SCHEDULED");
                    break;
                    
                case 1:
                case 2:
                    
                    taskSchedule = myRB.getString ("EVENT_DRIVEN");
                    break;
                    
                case 4:
                    
                    // Periodic schedule; the interval type tells run-once from repeating
                    switch (sched.getIntervalType())
                    {
                        case 7:
                        {
                            taskSchedule = myRB.getString ("RUN_ONCE");
                            
                            taskNextRun.append (" ");
                            taskNextRun.append (myRB.getString ("SCHED_LOWER_ON"));
                            taskNextRun.append (" ");
                            taskNextRun.append (getScheduleNextRun (myTaskObject));
                            
                            doProminentData = true;
                            break;
                        }
                        case 8:
                            
                            // Relies on myTaskIsRunning from getTaskLastRun() for this same row.
                            if (myTaskIsRunning)
                            {
                                taskSchedule = myRB.getString ("RUN_ONCE");
                            }
                            else
                            {
                                taskSchedule = myRB.getString ("RUN_ONCE_RAN");
                            }
                            break;
                            
                        default:
                        {
                            taskSchedule = myRB.getString ("PERIODIC");
                            
                            taskNextRun.append (" - ");
                            taskNextRun.append (myRB.getString ("NEXT_RUN"));
                            taskNextRun.append (": ");
                            taskNextRun.append (getScheduleNextRun (myTaskObject));
                            
                            doProminentData = true;
                            // Next run is hidden once the run count or stop time is reached, but
                            // it still gets its sort value.
                            displayNextRun = checkPeriodicLimits (sched);
                            break;
                        }
                    }
                    break;

                default:
                    break;
            }
            
            if (sched.getScheduleIsDisabled())
            {
                finalTaskSchedule.append ("<b>");
                finalTaskSchedule.append (myRB.getString("TASK_DISABLED"));
                finalTaskSchedule.append ("</b> - ");
                finalTaskSchedule.append (taskSchedule);
                // Disabled tasks sort with no next run value.
                doProminentData = false;
            }
            else
            {
                finalTaskSchedule.append (taskSchedule);
                
                if (displayNextRun)
                {
                    finalTaskSchedule.append (taskNextRun);
                }
            }

            // Get the next run time in a sortable number format:
            String prominentData = null;
            if (doProminentData)
            {
                // Assumes getNextValidExecutionDate() is not null whenever a next run is shown.
                prominentData = myTaskObject.getNextValidExecutionDate().getTimeInMillis() + "";
            }
            
            myTaskSchedule = getUniqueSortingTag (finalTaskSchedule.toString(), myTaskName, prominentData);
        }
        
        myDebug.exit (METHOD_NAME);
        return myTaskSchedule;
    }
    
    private boolean checkPeriodicLimits (ScheduleObject sched)
    {
        Calendar rightNowCal = Calendar.getInstance (TimeZone.getDefault());
        
        // Check to see if the max run count has been exceeded:
        if ((sched.getMaxRunCount() != ScheduleObject.NO_MAX_RUN_COUNT) &&
            (sched.getMaxRunCount() <= myTaskObject.getRunCount()))
        {
            return false;
        }
        
        // Check to see if the 'when to stop' time has passed:
        if ((sched.getWhenToStop() != null) &&
            (sched.getWhenToStop().getTimeInMillis() > 0) &&
            (sched.getWhenToStop().getTimeInMillis() < rightNowCal.getTimeInMillis()))
        {
            return false;
        }
        
        // We are still ok to show the next run info:
        return true;
    }
    
    /*
     * getScheduleNextRun - get the next scheduled run
     * 
     * return  "next run" as a date/time string, or "Never" when it lies
     *         TASK_MAX_YEAR_GAP or more years ahead
     */
    private String getScheduleNextRun (TaskObject aTask)
    {
        //----------------------------------------------
        final String METHOD_NAME = "getScheduleNextRun()";
        myDebug.enter (METHOD_NAME);
        //----------------------------------------------
        
        Calendar cal = null;
        String nextRun = "";
        
        if (aTask != null)
        {
            cal = Calendar.getInstance (myLoginBean.getTimeZone(),
            		  				    myLoginBean.getLocale());
            // The current year is read before setTime() replaces the calendar's time with the next
            // run.
            int thisYear = cal.get (Calendar.YEAR);
            
            cal.setTime (aTask.getNextValidExecutionDate().getTime());
            int taskYear = cal.get (Calendar.YEAR);
            
            if ((taskYear - thisYear) >= TASK_MAX_YEAR_GAP)
            {
                nextRun = myRB.getString ("NEVER");
            }
            else
            {
                cal = aTask.getNextValidExecutionDate ();
                nextRun = buildDateTimeString (cal.getTime());
            }
        }
        
        myDebug.exit (METHOD_NAME);
        return nextRun;    
    }
}
