/*
 * Prints the jobs as a table with task name, job ID, user, tool name and status columns, under
 * headings looked up in a resource bundle with built-in English defaults. It works in two passes:
 * the first fetches each job, stores its fields in parallel lists and widens each column to its
 * longest value, and the second pads every cell except the last to that column's width plus one
 * space. A job the server reports as invalid either aborts the listing, when myJobFlag is set, or
 * is reported on the error writer and left out of the table.
 */
package com.hp.mx.cli.executors;

import com.hp.mx.core.jobmanager.MxJob;
import com.hp.mx.core.jobmanager.MxJobIDUtil;
import com.hp.mx.core.objectmodel.MxObjectName;
import com.hp.mx.dtf.sshClient.MxInvalidJobIDException;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.portal.res.MxResourceBean;
import com.hp.mx.utilities.debug.MxTracer;

import java.rmi.RemoteException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class MxExecListTabularCLIExecutor extends MxExecListCLIExecutor {

   private static final String TRACER_NAME = "MxExecListTabularCLIExecutor";
   private static final MxTracer DEBUG = new MxTracer(MxExecListTabularCLIExecutor.class);
   /**
    * Rebuilt on every formatAndOutputList call from the current myLocale, so the headings and
    * messages follow the locale in effect at output time.
    */
   private MxResourceBean myResBean = null;
   private static final String JOB_ID_HEADING = "JOBID";
   private static final String TASK_NAME_HEADING = "TASK_NAME";
   private static final String USER_NAME_HEADING = "USER";
   private static final String TOOL_NAME_HEADING = "TOOL NAME";
   private static final String STATUS_HEADING = "STATUS";
    /**
     * Formats and output the Collection of given job IDs (as a String)
     *
     * @param jobIdCollection Collection of job IDs to use.
     * @throws MxInvalidJobIDException if there is a problem getting the job status.
     */
    protected void formatAndOutputList(Collection jobIdCollection) throws MxException, RemoteException {
        final String METHOD_NAME = "formatAndOutputList(Collection)";
        DEBUG.enter(METHOD_NAME);

        myResBean = new MxResourceBean(myLocale, "com.hp.mx.cli.MxCLIMsgBundle");

        DEBUG.log("Trying to do a tabular job listing.");

        assert (null != jobIdCollection);

        // Each lookup falls back to its second argument when the bundle has no entry for that key.
        String taskNameHeading = myResBean.getString("MXEXEC_TASK_NAME_HEADING", TASK_NAME_HEADING);
        String jobIDHeading = myResBean.getString("MXEXEC_JOB_ID_HEADING", JOB_ID_HEADING);
        String userNameHeading = myResBean.getString("MXEXEC_USER_NAME_HEADING", USER_NAME_HEADING);
        String toolNameHeading = myResBean.getString("MXEXEC_TOOL_NAME_HEADING", TOOL_NAME_HEADING);
        String statusHeading = myResBean.getString("MXEXEC_STATUS_HEADING", STATUS_HEADING);
        String myTaskNoneLabel = myResBean.getString("MXEXEC_NONE_LABEL", "<none>");

        // Column widths start at their heading lengths so a heading is never cut off, even when
        // every value in its column is shorter.
        int maxJobIDWidth = jobIDHeading.length();
        int maxTaskNameWidth = taskNameHeading.length();
        int maxUserNameWidth = userNameHeading.length();
        int maxToolNameWidth = toolNameHeading.length();
        int maxStatusWidth = statusHeading.length();
        // These five lists stay aligned by index: entry i of each list describes the same job, and
        // the second pass depends on that.
        List jobIdList = new ArrayList();
        List taskNameList = new ArrayList();
        List userNameList = new ArrayList();
        List toolNameList = new ArrayList();
        List statusList = new ArrayList();
        StringBuffer outBuffer = new StringBuffer();
        Iterator iter = jobIdCollection.iterator();

        while (iter.hasNext()) {
            String jobID = (String) iter.next();
            // The width is widened before getJob, so a job that turns out to be missing still
            // widens the job ID column.
            maxJobIDWidth = Math.max(maxJobIDWidth, jobID.length());
            try {
                MxJob job = myJobClient.getJob(jobID);

                // The job ID is added only after getJob succeeds, which keeps a skipped job out of
                // all five lists.
                jobIdList.add(jobID);
                String taskName = myTaskNoneLabel;
                MxObjectName name = job.getTaskID().getObjectName();
                if (name != null)
                    taskName = name.toString();
                taskNameList.add(taskName);
                maxTaskNameWidth = Math.max(maxTaskNameWidth, taskName.length());
                String statusString = job.getState().toString();
                statusList.add(statusString);

                maxStatusWidth = Math.max(maxStatusWidth, statusString.length());
                String toolNameString = job.getToolName().toString();
                toolNameList.add(toolNameString);
                maxToolNameWidth = Math.max(maxToolNameWidth, toolNameString.length());
                String userNameString = job.getTaskRunBy();
                userNameList.add(userNameString);
                maxUserNameWidth = Math.max(maxUserNameWidth, userNameString.length());

            } catch (MxInvalidJobIDException e) {
                // With myJobFlag set, a single unknown job ID ends the whole listing. Otherwise a
                // "Missing Job" line goes to the error writer and the loop moves on to the next
                // ID.
                if (myJobFlag) {
                    DEBUG.exit(METHOD_NAME);
                    throw e;
                } else {
                    myErrPrintWriter.println (MessageFormat.format(myResBean.getString("MXEXEC_TASK_MISSING_JOB", "Missing Job {0}"), new Object[] {jobID}));
                    DEBUG.log("Information for job ID " + jobID + " was not found.");
                }
            }
        }
	// When no job was found, not even the heading line is printed.
	if (jobIdList.size() > 0) {
        int maxCharPadArrayLength = Math.max(maxJobIDWidth, maxUserNameWidth);
        maxCharPadArrayLength = Math.max(maxCharPadArrayLength, maxToolNameWidth);
        maxCharPadArrayLength = Math.max(maxCharPadArrayLength, maxTaskNameWidth);
        // One spare slot is added because a padding run is at most its column width plus one. For
        // example, a width of 9 and an empty cell need 10 spaces.
        char[] maxCharPadArray = new char[maxCharPadArrayLength + 1];

        for (int i = 0; i < maxCharPadArray.length; i++) {
            maxCharPadArray[i] = ' ';
        }

        outBuffer.setLength(0);
        outBuffer.append(taskNameHeading);
        // For example, with the heading TASK_NAME (9 characters) and a longest task name of 12,
        // the heading gets 12 - 9 + 1 = 4 spaces and a 6-character name gets 7.
        int padSize = maxTaskNameWidth - taskNameHeading.length() + 1;
        outBuffer.append(maxCharPadArray, 0, padSize);
        outBuffer.append(jobIDHeading);
        padSize = maxJobIDWidth - jobIDHeading.length() + 1;
        outBuffer.append(maxCharPadArray, 0, padSize);
        outBuffer.append(userNameHeading);
        padSize = maxUserNameWidth - userNameHeading.length() + 1;
        outBuffer.append(maxCharPadArray, 0, padSize);
        outBuffer.append(toolNameHeading);
        padSize = maxToolNameWidth - toolNameHeading.length() + 1;
        outBuffer.append(maxCharPadArray, 0, padSize);
        // Status is the last column, so it is not padded and its width never enters the pad array
        // size.
        outBuffer.append(statusHeading);

        myOutPrintWriter.println(outBuffer.toString());

        int taskListSize = jobIdList.size();
        for (int i = 0; i < taskListSize; i++) {
            // Widths were measured on the IDs as stored, but each row prints the base job ID from
            // MxJobIDUtil.
            String jobId = MxJobIDUtil.getBaseJobID((String) jobIdList.get(i));
            String taskName = (String) taskNameList.get(i);
            String userName = (String) userNameList.get(i);
            String toolName = (String) toolNameList.get(i);
            String status = (String) statusList.get(i);
            outBuffer.setLength(0);
            outBuffer.append(taskName);
            padSize = maxTaskNameWidth - taskName.length() + 1;
            outBuffer.append(maxCharPadArray, 0, padSize);
            outBuffer.append(jobId);
            padSize = maxJobIDWidth - jobId.length() + 1;
            outBuffer.append(maxCharPadArray, 0, padSize);
            outBuffer.append(userName);
            padSize = maxUserNameWidth - userName.length() + 1;
            outBuffer.append(maxCharPadArray, 0, padSize);
            outBuffer.append(toolName);
            padSize = maxToolNameWidth - toolName.length() + 1;
            outBuffer.append(maxCharPadArray, 0, padSize);
            outBuffer.append(status);

            myOutPrintWriter.println(outBuffer.toString());
        }
	}
        DEBUG.exit(METHOD_NAME);
    }
}
