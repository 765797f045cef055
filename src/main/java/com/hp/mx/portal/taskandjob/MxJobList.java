package com.hp.mx.portal.taskandjob;

import com.hp.mx.core.client.MxJobClient;
import com.hp.mx.core.client.TaskClient;
import com.hp.mx.core.jobmanager.MxJob;
import com.hp.mx.core.taskmanager.TaskObject;
import com.hp.mx.html.core.MxHtmlUtil;
import com.hp.mx.portal.ui.MxLoginBean;
import com.hp.mx.utilities.DebugSubsystem;

import java.io.IOException;
import java.io.Writer;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Vector;

/**
 * The jobs of a job table (MxJobData, in the order of the table's model) and the one the
 * user selected, with the details of the selected job for the page or for a text message.
 * A list made for a single job (the job formatters' form) has that job selected.
 */
public class MxJobList
{
    private static final DebugSubsystem myDebug = new DebugSubsystem(MxJobList.class, "");

    private int myJobFormat = 0;
    private MxLoginBean myUser = null;
    private MxJobClient myJobClient = null;
    private TaskClient myTaskClient = null;
    private List myItems = new Vector();
    private MxJobData mySelectedJob = null;
    private MxJob mySelectedJobObject = null;
    private TaskObject mySelectedParentTask = null;
    private Locale myLocale;
    private Locale myLocalePreferred;
    private TimeZone myTimeZone;

    /**
     * @param jobFormat 0 for the short rows of a task's jobs, 1 for the full rows of all jobs
     */
    public MxJobList(int jobFormat, MxLoginBean user)
    {
        myJobFormat = jobFormat;
        myUser = user;
        myJobClient = user.getJobClient();
        myTaskClient = user.getTaskClient();
        myLocale = user.getLocale();
        myLocalePreferred = user.getLocalePreferred();
        myTimeZone = user.getTimeZone();
    }

    /** A list of one selected job, for formatting that job's details. */
    public MxJobList(Locale locale, Locale localePreferred, TimeZone timeZone, MxJob job, TaskObject parentTask)
    {
        // No job or task client in this form. clearSelection keeps the job given, and
        // isJobSelected reports it selected.
        myLocale = locale;
        myLocalePreferred = localePreferred;
        myTimeZone = timeZone;
        mySelectedJobObject = job;
        mySelectedParentTask = parentTask;
    }

    public int getJobFormat()
    {
        return myJobFormat;
    }

    public List getAllJobData()
    {
        return myItems;
    }

    public int numJobs()
    {
        return myItems.size();
    }

    /** Adds a job to the list unless it is already there. */
    public void addJob(String jobID)
    {
        // Ids match ignoring case, so an id that differs only in case is not added again. A new
        // entry reads its job at once.
        if (findJob(jobID) < 0)
            myItems.add(new MxJobData(jobID, myJobFormat, myUser));
    }

    /** Reads a job of the list again. */
    public void updateJob(String jobID)
    {
        int i = findJob(jobID);
        if (i >= 0)
            ((MxJobData) myItems.get(i)).updateJobData();
    }

    /** Removes a job, and the selection when it was the selected one. */
    public void removeJob(String jobID)
    {
        int i = findJob(jobID);
        if (i < 0)
            return;
        // The selection is cleared before removal so it does not point at a job no longer in the
        // list.
        if (myItems.get(i).equals(mySelectedJob))
            clearSelection();
        myItems.remove(i);
    }

    public void clear()
    {
        myItems.clear();
        clearSelection();
    }

    private int findJob(String jobID)
    {
        for (int i = 0; i < myItems.size(); i++)
            if (((MxJobData) myItems.get(i)).getJobID().equalsIgnoreCase(jobID))
                return i;
        return -1;
    }

    /** Selects the job of a row of the table's model; false (and no selection) for no such row. */
    public boolean selectJob(int row)
    {
        if (row < 0 || row >= myItems.size())
        {
            clearSelection();
            return false;
        }
        mySelectedJob = (MxJobData) myItems.get(row);
        // The cached job and parent task belong to the previous selection. Cleared so they are
        // read again for this one.
        mySelectedJobObject = null;
        mySelectedParentTask = null;
        return true;
    }

    public void clearSelection()
    {
        mySelectedJob = null;
        // Only with a job client. In the single-job form the job and task given are the selection
        // and stay.
        if (myJobClient != null)
        {
            mySelectedJobObject = null;
            mySelectedParentTask = null;
        }
    }

    public boolean isJobSelected()
    {
        // The single-job form has no MxJobData, so the job object given counts as the selection.
        return mySelectedJob != null || (myJobClient == null && mySelectedJobObject != null);
    }

    public MxJobData getSelectedJobData()
    {
        return mySelectedJob;
    }

    /** The selected job, read in full; null when none is selected or it cannot be read. */
    public MxJob getSelectedJobObject()
    {
        // Read once and cached. A failed read leaves null and is tried again on the next call.
        if (mySelectedJobObject == null && mySelectedJob != null)
        {
            try
            {
                mySelectedJobObject = myJobClient.getJob(mySelectedJob.getJobID());
            }
            catch (Throwable e)
            {
                myDebug.log(10, "getJob failed: " + e);
            }
        }
        return mySelectedJobObject;
    }

    /** The task that launched the selected job, or null for a job run without a task. */
    public TaskObject getSelectedJobParentTask()
    {
        // Without a task client (the single-job form) this returns the task given to the
        // constructor.
        if (mySelectedParentTask == null && myTaskClient != null)
        {
            MxJob job = getSelectedJobObject();
            if (job != null && job.getTaskID() != null)
            {
                try
                {
                    mySelectedParentTask = myTaskClient.getTask(job.getTaskID());
                }
                catch (Throwable e)
                {
                    myDebug.log(10, "getTask failed: " + e);
                }
            }
        }
        return mySelectedParentTask;
    }

    /** The class of the task that launched the selected job, or -1 without one. */
    public int getSelectedJobParentTaskType()
    {
        TaskObject task = getSelectedJobParentTask();
        return task == null ? -1 : task.getClassID();
    }

    public boolean isSelectedJobRunning()
    {
        // Also false in the single-job form, which has no MxJobData.
        if (mySelectedJob == null)
            return false;
        try
        {
            // A failed query reports the job as not running.
            return !myJobClient.isJobDone(mySelectedJob.getJobID());
        }
        catch (Throwable e)
        {
            return false;
        }
    }

    /** False when the selected job has been deleted; true without a selection. */
    public boolean doesSelectedJobStillExist()
    {
        if (mySelectedJob == null)
            return true;
        try
        {
            return myJobClient.getJobSmall(mySelectedJob.getJobID()) != null;
        }
        catch (Throwable e)
        {
            // A failed query reports the job as gone.
            return false;
        }
    }

    /** Writes the details of the selected job as an HTML table. */
    public void dumpSelectedJobResultInfo(Writer out)
    {
        String[][] rows = getSelectedJobDetails(true, false);
        // Without a selected job nothing is written, not even an empty table.
        if (rows == null)
            return;
        StringBuffer buf = new StringBuffer("<table class='propertyTable' border='0' cellpadding='2' cellspacing='0'>\n");
        for (int i = 0; i < rows.length; i++)
        {
            // Labels and values are encoded before going into the HTML.
            buf.append("<tr><td class='propertyName'>").append(MxHtmlUtil.encodeHtmlEntities(rows[i][0]))
               .append("</td><td class='propertyValue'>").append(MxHtmlUtil.encodeCellText(rows[i][1])).append("</td></tr>\n");
        }
        buf.append("</table>\n");
        write(out, buf.toString());
    }

    /**
     * Writes the details of the selected job as text, one "label: value" line each with the
     * colons aligned; type "msa" adds the system the tool ran on and its exit code.
     *
     * @return the width the labels are padded to, for lines written after these
     */
    public int dumpSelectedJobResultInfo(Writer out, String type)
    {
        String[][] rows = getSelectedJobDetails(false, "msa".equalsIgnoreCase(type));
        MxTaskAndJobResourceBundle rb = new MxTaskAndJobResourceBundle(myLocale);
        // Labels of the lines the caller writes after these. They count toward the width so that
        // all the colons line up.
        String[] later = {"SUMMARY_STATUS", "SYSTEM_NAME", "STATUS", "EXIT_CODE_LOWER", "FILES_COPIED_LOWER",
                          "STDOUT", "STDERR", "SOURCE", "DESTINATION", "TOOL_RAN_ON"};
        int max = 0;
        for (int i = 0; i < later.length; i++)
            max = Math.max(max, rb.getString(later[i]).length());
        for (int i = 0; rows != null && i < rows.length; i++)
            max = Math.max(max, rows[i][0].length());
        StringBuffer buf = new StringBuffer();
        for (int i = 0; rows != null && i < rows.length; i++)
        {
            buf.append(rows[i][0]);
            // Example: if the widest label is 10 characters, "ID" gets 8 spaces, giving "ID
            // : value".
            for (int j = rows[i][0].length(); j < max; j++)
                buf.append(' ');
            buf.append(": ").append(rows[i][1]).append('\n');
        }
        write(out, buf.toString());
        // With no selected job this is still the width of the later labels, though nothing was
        // written.
        return max;
    }

    /** Label and value of each detail of the selected job, or null without one. */
    private String[][] getSelectedJobDetails(boolean bImages, boolean bMsa)
    {
        MxJob job = getSelectedJobObject();
        if (job == null)
            return null;
        MxTaskAndJobResourceBundle rb = new MxTaskAndJobResourceBundle(myLocale);
        MxTaskInstanceResultInfo info = new MxTaskInstanceResultInfo(myLocale, myLocalePreferred, myTimeZone);
        info.setUseImages(bImages);
        info.initTaskInstanceResultInfo(job);
        TaskObject task = getSelectedJobParentTask();
        List rows = new Vector();
        // The task row comes first, and only when the job's task is known.
        if (task != null)
            rows.add(new String[] {rb.getString("TASK"), task.getDisplayName()});
        rows.add(new String[] {rb.getString("ID"), info.getID()});
        rows.add(new String[] {rb.getString("STATUS"), info.getStatus()});
        rows.add(new String[] {rb.getString("RUN_BY"), info.getRunBy()});
        rows.add(new String[] {rb.getString("EXECUTE_AS"), info.getExecuteAs()});
        rows.add(new String[] {rb.getString("START_TIME"), info.getStartTime()});
        rows.add(new String[] {rb.getString("END_TIME"), info.getEndTime()});
        rows.add(new String[] {rb.getString("DURATION"), info.getDuration()});
        if (bMsa)
        {
            rows.add(new String[] {rb.getString("TOOL_RAN_ON"), info.getExecutionNode()});
            rows.add(new String[] {rb.getString("EXIT_CODE"), info.getExitCode()});
        }
        String[][] result = new String[rows.size()][];
        for (int i = 0; i < result.length; i++)
        {
            result[i] = (String[]) rows.get(i);
            // Null values become empty so the writers show nothing rather than the text "null".
            if (result[i][1] == null)
                result[i][1] = "";
        }
        return result;
    }

    private static void write(Writer out, String sz)
    {
        try
        {
            // A write failure is logged and not passed to the caller.
            out.write(sz);
        }
        catch (IOException e)
        {
            myDebug.exception(e);
        }
    }
}
