/*
 * Builds one table row for a single job ID: it fetches a short form of the job from the job
 * client, then adds six cells in column order: ID, launching task, status, run-by, start time and
 * end time. The job ID fields, the job and the row are inherited fields that each call overwrites,
 * so the instance holds only the last job formatted. Each cell is passed through
 * getUniqueSortingTag together with the base job ID. Text from the job is HTML-escaped by
 * escapeHtml before it goes into a cell. The launching-task cell becomes a link to the task view
 * only when the task is found and its tool is visible.
 */
package com.hp.mx.portal.taskandjob;

import com.hp.mx.core.client.TaskClient;
import com.hp.mx.core.jobmanager.MxJobState_t;
import com.hp.mx.core.objectmodel.MxObjectID;
import com.hp.mx.core.taskmanager.MxRunnableTaskFactory;
import com.hp.mx.core.taskmanager.TaskObject;
import com.hp.mx.core.taskmanager.UndefinedTaskException;
import com.hp.mx.core.toolmanager.MxTool;
import com.hp.mx.core.toolmanager.MxToolName;
import com.hp.mx.dtf.sshClient.MxInvalidJobIDException;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.portal.core.MxTool_i18n;
import com.hp.mx.portal.ui.MxLoginBean;

import java.util.Date;
import java.util.List;
import java.util.Vector;

/*
 *   MxFullJobTableEntry.java
 *   Builds all data for a Full job table entry from information in
 *   a Job.
 *
 */

public class MxFullJobTableEntry extends MxBasicJobTableEntry
{
    /**
     * Taken from the login bean when the entry is built; used only to look up a job's launching
     * task.
     */
    private TaskClient myTaskClient = null ;
    /**
     * Matches the six cells formatJobTableLine adds.
     */
    private static final int NUM_TABLE_COLUMNS = 6;

    public MxFullJobTableEntry(MxLoginBean loginBean)
    {
        super(loginBean);
        myTaskClient = myLoginBean.getTaskClient();
    }

    /**
     *   @param   jobID ID of a job.
     *   @return  list of strings of the right type for a table row.
     */
    public List formatJobTableLine(String jobID)
    {
        // A new Vector on every call, so a row returned earlier is not changed; a null ID returns
        // it empty.
        myTableEntry = new Vector(NUM_TABLE_COLUMNS);
        if (jobID == null)
        {
            return myTableEntry;
        }
        myJobID = jobID;
        myBaseJobID = getBaseJobID(myJobID);

        try {
            myJob = myJobClient.getJobSmall(myJobID);
        } catch (MxInvalidJobIDException ex) {
            // unknown job: clear the job and both IDs
            myJob = null;
            myJobID = null;
            myBaseJobID = null;
        } catch (Throwable e)  {
            System.out.println("myJobClient.getJob() failed: " + e);
            e.printStackTrace();
        }

        // The row holds either all six cells or none; populateNewTableModel in MxJobListHouse
        // checks the size before matching a cell.
        if (myJob != null)
        {
            myTableEntry.add(myBaseJobID);
            myTableEntry.add(getJobLaunchingTask());
            myTableEntry.add(getJobStatus(true));
            myTableEntry.add(getJobRunBy());
            myTableEntry.add(getJobStartTime());
            myTableEntry.add(getJobEndTime());
        }
        return myTableEntry;
    }


    /**
     *  @return  string of job start time.  Jobs that do not have a start
     *           time have the empty string "".
     */
    private String getJobStartTime()
    {
        String jobStartTime = "";
        MxJobState_t tState = null;
        try
        {
            // The state is fetched separately; a pending job gets "". If the lookup fails, tState
            // stays null and the cell is "" with no sorting tag.
            tState = myJobClient.getJobState(myJobID);
            if (MxJobState_t.Values.PENDING.equals(tState))
            {
                return jobStartTime;
            }
        } catch (MxInvalidJobIDException ex) {
        } catch (MxException e)  {
        }
        if (tState != null)
        {
            long startTime = myJob.getStartTime();
            String prominentData = null;
            
            // A start time of 0 shows the localized NOT_APPLICABLE with no extra sorting data.
            // Otherwise the date is formatted, and the raw milliseconds as text, such as 1000
            // giving "1000", are passed as the third argument.
            if (startTime == 0)
            {
                jobStartTime = myRB.getString("NOT_APPLICABLE");
            }
            else
            {
                jobStartTime = buildDateTimeString(new Date(startTime));
                prominentData = new String(startTime+"");
            }
            
            jobStartTime = getUniqueSortingTag(jobStartTime, myBaseJobID.toString(), prominentData);
        }

        return jobStartTime;
    }


    private String getJobRunBy()
    {
        // The run-by name is escaped, then tagged with the base job ID.
        String jobRunBy = getUniqueSortingTag(escapeHtml(myJob.getTaskRunBy()), myBaseJobID.toString(), null);

        return jobRunBy;
    }

    private String getToolName()
	{
		String jobToolName = "";

		try
		{
			// Resolves the job's tool name to an MxTool through the tool client and returns its
			// name for the user's locale; any failure along the way returns "".
			String toolName = myJob.getToolName();
			MxToolName mxToolName = new MxToolName(toolName);
			MxObjectID mxToolID = new MxObjectID(mxToolName);
			
			MxTool tool = myLoginBean.getToolClient().getTool(mxToolID);
			MxTool_i18n tool_i18n = new MxTool_i18n(tool, myLoginBean.getLocale());
			jobToolName = tool_i18n.getName();

		}
		catch (Throwable e) {}

		return jobToolName;
	}

    /**
     *   @return table string for the job's launching task
     */
    private String getJobLaunchingTask()
    {
        TaskObject taskObj = null;

        // get display name of the task from task client.
        MxObjectID taskID = myJob.getTaskID();
		String launchingTask = null;
        if (taskID != null)
        {
            try
            {
                // An UndefinedTaskException leaves taskObj null, so the tool name is used instead.
                taskObj = myTaskClient.getTask(taskID);
            } catch (UndefinedTaskException ex) {
            } catch (Throwable e)  {
                System.out.println("myTaskClient.getTask() failed: " + e);
                e.printStackTrace();
            }
        }

        if (taskObj == null)
        {
            launchingTask = getToolName();
        }
        else
        {
			launchingTask = taskObj.getDisplayName();
		}

        // A display name containing "defRunNowTask" is replaced by the tool's localized name. If
        // that lookup throws, for example when taskObj is null, the name found earlier is kept.
        if (launchingTask.indexOf( "defRunNowTask" ) != -1) 
		{
            try
            {
                MxRunnableTaskFactory.getInstance(taskObj);
                MxTool tool = taskObj.getMxTool();
                MxTool_i18n tool_i18n = new MxTool_i18n(tool, myLoginBean.getLocale());
                launchingTask = tool_i18n.getName(); 
            } catch (Exception e ) {
            }
            launchingTask = getUniqueSortingTag(escapeHtml(launchingTask), myBaseJobID.toString(), null);

        }
        else 
		{
            // if task is null or is invisible, do not add link to the launching task
            if ( taskObj != null && taskObj.getMxTool().getVisible() )
            {

                // The link runs MxPortalActionStart with VIEW_TASKS and select= followed by the
                // task's object ID.
                StringBuffer link = new StringBuffer(75);
                StringBuffer taskLink = new StringBuffer(100);
                link.append("javascript:MxPortalActionStart('VIEW_TASKS','select=");
                link.append(taskObj.getObjectID().toString());
                link.append("');");
                taskLink.append("<a href=\"");
                taskLink.append(link);
                taskLink.append("\">");
                taskLink.append(escapeHtml(launchingTask));
                taskLink.append("</a>");
                // The escaped link is the shown text, and the plain name is passed as the third
                // argument to getUniqueSortingTag.
                launchingTask = getUniqueSortingTag(taskLink.toString(), myBaseJobID.toString(), launchingTask);
            }
            else
            {
                launchingTask = getUniqueSortingTag(escapeHtml(launchingTask), myBaseJobID.toString(), null);
            }
        }
        return launchingTask;
    }

    /**
     * Replaces <, >, &, " and ' with their HTML entities, so "a<b" becomes "a&lt;b"; null returns
     * null.
     */
    private static String escapeHtml(String text)
    {
        if (text == null)
        {
            return null;
        }
        // The extra 16 characters leave room for entities without resizing at once.
        StringBuffer out = new StringBuffer(text.length() + 16);
        for (int i = 0; i < text.length(); i++)
        {
            char c = text.charAt(i);
            switch (c)
            {
                case '<':  out.append("&lt;");   break;
                case '>':  out.append("&gt;");   break;
                case '&':  out.append("&amp;");  break;
                case '"':  out.append("&quot;"); break;
                case '\'': out.append("&#39;");  break;
                default:   out.append(c);
            }
        }
        return out.toString();
    }
}
