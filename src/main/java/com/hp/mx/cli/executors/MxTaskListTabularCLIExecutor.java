package com.hp.mx.cli.executors;

import com.hp.mx.core.taskmanager.ScheduleObject;
import com.hp.mx.core.taskmanager.TaskName;
import com.hp.mx.core.taskmanager.TaskObject;
import com.hp.mx.core.toolmanager.MxTool;
import com.hp.mx.core.toolmanager.MxToolName;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.portal.res.MxResourceBean;
import com.hp.mx.utilities.debug.MxTracer;

import java.rmi.RemoteException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * <code>MxTaskListTabularCLIExecutor</code> is a class which takes a list of
 * TaskObjects and formats and outputs the data in 4 columns of tabular text.
 * The task list is retrieved by <code>MxTaskListCLIExecutor.execute()</code>
 * and passed to <code>formatAndOutputList(List)</code>.

 * @see com.hp.mx.core.taskmanager.ScheduleObject
 * @see com.hp.mx.core.taskmanager.TaskObject
 */
public class MxTaskListTabularCLIExecutor
    extends MxTaskListCLIExecutor
{
    private static final String TRACER_NAME
        = "MxTaskListTabularCLIExecutor";

    private static final MxTracer DEBUG
        = new MxTracer( MxTaskListTabularCLIExecutor.class );

    // ======================================================================
    // Field name headings
    // ======================================================================

    private static final String DEFAULT_TASK_NAME_HEADING = "TASK NAME";
    private static final String DEFAULT_TOOL_HEADING = "TOOL";
    private static final String DEFAULT_LASTRUN_HEADING = "LAST RUN";
    private static final String DEFAULT_SCHEDULE_HEADING = "SCHEDULE";
    private String sTaskHeading = null;
    private String sToolHeading = null;
    private String sLastRunHeading = null;
    private String sScheduleHeading = null;

    private static final String DEFAULT_NODE_EVENT_DRIVEN = "Node/Event Driven";
    private static final String DEFAULT_PERIODIC = "Periodic";
    private static final String DEFAULT_NEVER = "Never";
    private static final String DEFAULT_RUNNING = "Running";

    private static final String DEFAULT_NOT_SCHEDULED = "Not Scheduled";
    private static final String DEFAULT_NEXT_RUN = "Next Run";

    private String smsgNodeEventDriven = null;
    private String smsgPeriodic = null;
    private String smsgNever = null;
    private String smsgRunning = null;
    private String smsgNextRun = null;
    private String smsgNotScheduled = null;

    // ======================================================================
    // Constants and fields
    // ======================================================================

    /**
     * Parameter to format date in for tabular list.
     */
    private static final String MXTASK_DATE_TIME_FORMAT = "MM/dd/yy - HH:mm:ss";

    /**
     * Maximum size for output buffer for list lines.
     */
    private static final int MAX_OUT_BUFFER_SIZE = 300;

    // ======================================================================
    // Methods
    // ======================================================================

    /**
     * Retrieve localized strings for this class.
     */
    private void initializeLocalizedStrings()
    {
        // Tagged lines
        sTaskHeading = myResBean.getString
            ("MXTASK_TASK_HEADING",DEFAULT_TASK_NAME_HEADING);

        sToolHeading = myResBean.getString
            ("MXTASK_TOOL_HEADING",DEFAULT_TOOL_HEADING);

        sLastRunHeading = myResBean.getString
            ("MXTASK_LASTRUN_HEADING",DEFAULT_LASTRUN_HEADING);

        sScheduleHeading = myResBean.getString
            ("MXTASK_SCHEDULE_HEADING",DEFAULT_SCHEDULE_HEADING);

        smsgNodeEventDriven = myResBean.getString
            ("MXTASK_NODE_EVENT_DRIVEN_LABEL",DEFAULT_NODE_EVENT_DRIVEN);

        smsgPeriodic = myResBean.getString
            ("MXTASK_PERIODIC_LABEL",DEFAULT_PERIODIC);

        smsgNever = myResBean.getString
            ("MXTASK_NEVER_LABEL",DEFAULT_NEVER);

        smsgRunning = myResBean.getString
            ("MXTASK_RUNNING_LABEL",DEFAULT_RUNNING);

        smsgNextRun = myResBean.getString
            ("MXTASK_NEXT_RUN_LABEL",DEFAULT_NEXT_RUN);

        smsgNotScheduled = myResBean.getString
            ("MXTASK_NOT_SCHEDULED_LABEL",DEFAULT_NOT_SCHEDULED);
    } // end of initializeLocalizedStrings method

    /**
     * Formats the passed task list as a table and prints it.
     *
     * @param taskList a list of task objects representing taskLists
     * on MxServer.
     * @throws MxException
     * @throws RemoteException
     * @see #initializeLocalizedStrings
     */
    protected void formatAndOutputList(List taskList)
        throws MxException, RemoteException
    {
        final String METHOD_NAME = "formatAndOutputList(List)";
        DEBUG.enter( METHOD_NAME );

        DEBUG.log( "Listing scheduled tasks in tabular format." );

        // Initialize tagged lines
        myResBean = new MxResourceBean
            (myLocale,"com.hp.mx.cli.MxCLIMsgBundle");

        initializeLocalizedStrings();

        // Initialize the maxfieldwidths to the column headings' widths
        int maxTaskNameWidth = sTaskHeading.length();
        int maxToolNameWidth = sToolHeading.length();
        int maxLastRunWidth = sLastRunHeading.length();
        int maxScheduleWidth = sScheduleHeading.length();
        List listTaskName = new ArrayList();
        List listToolName = new ArrayList();

        List listLastRun = new ArrayList();
        List listSchedule = new ArrayList();

        StringBuffer sbOutBuffer = new StringBuffer(MAX_OUT_BUFFER_SIZE);
        int iLength = 0;

        int iScheduleType = 0;
        int iRunCount;

        Calendar oCalendar = null;
        Date oDate = null;
        ScheduleObject oScheduleObject = null;
        TaskObject oTaskObject = null;
        TaskName oTaskName = null;
        MxTool oMxTool = null;
        MxToolName oMxToolName = null;

        // SimpleDateFormat uses the default locale and time zone. Years are two digits, e.g.
        // 03/07/24 - 14:05:09.
        DateFormat oDateFormat
            = new SimpleDateFormat( MXTASK_DATE_TIME_FORMAT );

        // Parse whole list & find longest data fields
        StringBuffer sbSchedule = new StringBuffer();
        try
        {
            Iterator iter = taskList.iterator();

            DEBUG.log( "Cruising through scheduled task list." );

            // The first pass only collects the four column strings and widest lengths. Nothing is
            // printed until every task has been measured. The four lists stay index-aligned with
            // taskList.
            while( iter.hasNext() )
            {
                DEBUG.log( "Getting next task object." );

                // Fetch a scheduled task from our list.
                oTaskObject = (TaskObject) iter.next();

                oTaskName = oTaskObject.getName();
                String sTaskName = oTaskName.toString();
                listTaskName.add( sTaskName );

                maxTaskNameWidth
                    = java.lang.Math.max(maxTaskNameWidth,sTaskName.length());

                DEBUG.log( "Got next task: " + sTaskName );

                // Get ToolName field
                oMxTool =  oTaskObject.getMxTool();
                oMxToolName = oMxTool.getName();
                String sToolName = oMxToolName.toString();
                listToolName.add( sToolName );

                // Get Max Length ToolName
                maxToolNameWidth
                    = java.lang.Math.max(maxToolNameWidth,sToolName.length());

                // Get LastRun field
                iRunCount = oTaskObject.getRunCount();
                String sLastRun = null;
                // A last run time is read only when the run count is positive. Zero or negative
                // counts print the localized "Never".
                if( iRunCount > 0 )
                {
                    // If a task has a runcount > 0, it has run
                    // at least once, so we can assume the getLastRunTime
                    // will return a realValue.
                    oCalendar = oTaskObject.getLastRunTime();
                    oDate = oCalendar.getTime();
                    sLastRun = oDateFormat.format(oDate);
                    listLastRun.add( sLastRun );
                }
                else
                {
                    sLastRun = smsgNever;
                    listLastRun.add( sLastRun );
                }

                // Get Max Length LastRun
                maxLastRunWidth
                    = java.lang.Math.max(maxLastRunWidth,sLastRun.length());

                oScheduleObject = oTaskObject.getSchedule();
                iScheduleType = oScheduleObject.getScheduleType();

                // setLength resets to empty StringBuffer
                sbSchedule.setLength( 0 );
                // Node-driven and event-driven tasks share one label. A schedule type other than
                // 1, 2, 4 or 5 leaves the schedule column empty.
                switch ( iScheduleType )
                {
                    case 1: // node driven

                        // The actual value of the node on which the
                        // task will execute is irrelevant.
                        sbSchedule.append( smsgNodeEventDriven );
                        break;

                    case 2: // event driven

                        // The actual value of the event which will
                        // cause the task to execute is irrelevant.
                        sbSchedule.append( smsgNodeEventDriven );
                        break;

                    case 4: // periodic

                        // Write "Periodic - Next Run: <datetime>"
                        sbSchedule.append( smsgPeriodic );

                        // Only periodic tasks show a next run time, e.g. "Periodic - Next Run:
                        // 03/08/24 - 00:00:00".
                        oCalendar = oTaskObject.getNextValidExecutionDate();
                        oDate = oCalendar.getTime();
                        String sNextRun = oDateFormat.format(oDate);
                        sbSchedule.append( " - " );
                        sbSchedule.append( smsgNextRun );
                        sbSchedule.append( ": " );
                        sbSchedule.append( sNextRun );
                        break;

                    case 5: // not scheduled

                        // The task may need to be triggered manually
                        // or scheduled later
                        sbSchedule.append( smsgNotScheduled );
                        break;
                } // end schedule type switch

                listSchedule.add( sbSchedule.toString() );

                maxScheduleWidth
                    = java.lang.Math.max(maxScheduleWidth,sbSchedule.length());
            } // end task list while iterator

            // Populate outBuffer to known values i.e. blanks
            for( int ndx = 0;ndx < MAX_OUT_BUFFER_SIZE; ndx++)
                sbOutBuffer.append(' ');

            // Print out heading
            final int iTabstopTaskName = 0;
            // Each column starts one space after the widest entry of the previous one. Example:
            // widths 9, 4 and 8 give tab stops 0, 10, 15 and 24.
            final int iTabstopToolName = maxTaskNameWidth + 1;
            final int iTabstopLastRun = maxTaskNameWidth + maxToolNameWidth + 2;
            final int iTabstopSchedule = maxTaskNameWidth + maxToolNameWidth
                + maxLastRunWidth + 3;

            sbOutBuffer.replace(iTabstopTaskName, iTabstopTaskName
                + sTaskHeading.length(), sTaskHeading);

            sbOutBuffer.replace(iTabstopToolName, iTabstopToolName
                + sToolHeading.length(), sToolHeading);

            sbOutBuffer.replace(iTabstopLastRun, iTabstopLastRun
                + sLastRunHeading.length(), sLastRunHeading);

            sbOutBuffer.replace(iTabstopSchedule, iTabstopSchedule
                + sScheduleHeading.length(), sScheduleHeading);

            iLength = iTabstopSchedule + sScheduleHeading.length();

            // Cutting at the end of the last column drops the trailing blanks.
            sbOutBuffer.setLength(iLength);

            // Print heading line to output destination
            myOutPrintWriter.println(sbOutBuffer.toString());

            // Print in tabular column
            int iTaskListSize = taskList.size();
            // Rows are indexed by taskList.size(). This holds because the first pass added exactly
            // one entry per task to each column list.
            for( int i = 0;i < iTaskListSize; i++ )
            {
                // outBuffer must exceed the sum off all the
                // column width, init to maxbuffer
                sbOutBuffer.setLength(MAX_OUT_BUFFER_SIZE);
                for( int ndx = 0;ndx < MAX_OUT_BUFFER_SIZE; ndx++)
                    sbOutBuffer.setCharAt(ndx,' ');

                String sTaskName = listTaskName.get(i).toString();
                String sToolName = listToolName.get(i).toString();
                String sLastRun = listLastRun.get(i).toString();
                String sSchedule = listSchedule.get(i).toString();

                // Write each column to the buffer
                sbOutBuffer.replace(iTabstopTaskName, iTabstopTaskName
                    + sTaskName.length(),sTaskName);

                sbOutBuffer.replace(iTabstopToolName, iTabstopToolName
                    + sToolName.length(),sToolName);

                sbOutBuffer.replace(iTabstopLastRun, iTabstopLastRun
                    + sLastRun.length(),sLastRun);

                // The schedule is the last column, so a value longer than its heading width simply
                // extends the line.
                sbOutBuffer.replace(iTabstopSchedule, iTabstopSchedule
                    + sSchedule.length(), sSchedule);

                // Final length
                iLength = iTabstopSchedule + sSchedule.length();

                // Truncate the buffer to the used length
                sbOutBuffer.setLength(iLength);

                DEBUG.log( "Printing task data for: " + sTaskName );
                myOutPrintWriter.println(sbOutBuffer.toString());
            }  // end row for

        }
        catch ( Exception e )
        {
            DEBUG.exception( e );
            myErrPrintWriter.println( e.getLocalizedMessage() );
        }

        DEBUG.exit( METHOD_NAME );
    } // end of formatAndOutputList method
} // end of MxTaskListTabularCLIExecutor class
