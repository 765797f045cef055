/*
 * Builds the display strings for one task, one job, or a task together with its job: name and
 * link, target, schedule, owner, next run, command and last-modified date. A call to
 * initTaskResultInfo reads the task's schedule, then runs the save steps in a fixed order, and
 * each step stores its HTML or plain text in a field. saveToolType has to run first, because it
 * sets the tool, its localized wrapper, the tool type code and the targets-are-events flag that
 * the later steps read. The synchronized getters return these cached strings; only getTargetName()
 * does any lookup when called. The constructors set up the locale, time zone, resource bundle,
 * date formatter and the query and collection controllers.
 */
package com.hp.mx.portal.taskandjob;

import com.hp.mx.core.collectionmanager.MxCollection;
import com.hp.mx.core.controllers.MxCollectionController;
import com.hp.mx.core.controllers.MxQueryController;
import com.hp.mx.core.daemon.MxCoreTransaction;
import com.hp.mx.core.jobmanager.MxJob;
import com.hp.mx.core.objectmodel.MxGUID;
import com.hp.mx.core.objectmodel.MxObjectID;
import com.hp.mx.core.querymanager.Query;
import com.hp.mx.core.taskmanager.MxParamStringFacade;
import com.hp.mx.core.taskmanager.MxRunnableAppLaunchCommandTask;
import com.hp.mx.core.taskmanager.MxRunnableAutomationTask;
import com.hp.mx.core.taskmanager.MxRunnableCommandTask;
import com.hp.mx.core.taskmanager.MxRunnableMSACommandTask;
import com.hp.mx.core.taskmanager.MxRunnableSSACommandTask;
import com.hp.mx.core.taskmanager.MxRunnableTask;
import com.hp.mx.core.taskmanager.MxRunnableTaskFactory;
import com.hp.mx.core.taskmanager.MxRunnableWebLaunchTask;
import com.hp.mx.core.taskmanager.ScheduleObject;
import com.hp.mx.core.taskmanager.TaskObject;
import com.hp.mx.core.taskmanager.TimeFilter;
import com.hp.mx.core.toolmanager.MxTool;
import com.hp.mx.core.toolmanager.MxToolName;
import com.hp.mx.core.tools.discovery.DiscoverTheCMSLocalHost;
import com.hp.mx.dtf.MxTargetStatus;
import com.hp.mx.portal.core.MxTool_i18n;
import com.hp.mx.portal.ui.MxDateAndTime;
import com.hp.mx.portal.ui.MxLoginBean;
import com.hp.mx.utilities.DebugSubsystem;
import com.hp.mx.utilities.MxTargetString;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Vector;

/**
 * An instance can be reused: each initTaskResultInfo call recomputes every string, but the
 * single-argument overload does not touch myJobObject, so it keeps the job from an earlier
 * two-argument call.
 */
public class MxTaskResultInfo
{

    private static final DebugSubsystem myDebug;
    /**
     * Selectors for getTarget. TARGET_LIST, TARGET_DEFAULT and any other value not handled there
     * all return the linked target list.
     */
    public static final int TARGET_LIST = 0;
    public static final int NON_LINK_TARGET_LIST = 1;
    public static final int TARGET_NODES_WITH_LIST_ID = 2;
    public static final int TARGET_DEFAULT = 3;
    /**
     * Passed as the second argument to MxTargetString.buildTargetString. saveTarget uses the
     * smaller constant and getTargetName() uses the larger one.
     */
    private static final int TARGET_STRING_2_NODES = 20;
    private static final int TARGET_STRING_3_NODES = 30;
    private MxTaskAndJobResourceBundle myRB;
    private String myTaskName;
    private String myTaskNameLink;
    private String myToolName;
    private String myOwner;
    private String myCommand;
    private String myLastModified;
    /**
     * myTargetList holds the linked HTML, myTargetNodes the job-level link or node list, and
     * myNonLinkTarget the same target as plain text.
     */
    private String myTargetList;
    private String myTargetNodes;
    private String myNonLinkTarget;
    private String mySchedule;
    private String myNextRun;
    /**
     * The host or target names taken from the job by the last saveTarget call; getTargetName()
     * reuses them.
     */
    private List myNodes;
    private boolean myToolTargetsEvents;
    private MxJob myJobObject;
    private TaskObject myTaskObject;
    private MxRunnableTask myRunnableTask;
    private MxTool myTool;
    private MxTool_i18n myTool_i18n;
    /**
     * The code set by saveToolType: 1 MSA command, 2 SSA command, 3 app launch, 4 automation, 5
     * web launch, and 0 when there is no runnable task or it matches none of these.
     */
    private int myToolType;
    private ScheduleObject myScheduleObject;
    private MxLoginBean myLoginBean;
    private Locale myLocale;
    /**
     * myLocale drives the resource bundle and the display names, while myLocalePreferred and
     * myTimeZone drive date formatting and the calendar used for the next run.
     */
    private Locale myLocalePreferred;
    private TimeZone myTimeZone;
    private MxCollectionController myCollectionController;
    private MxQueryController myQueryController;
    private MxDateAndTime myDAT;

    private void saveLastModifiedDate()
    {
        // Reset first, so that an earlier task's date is not kept when there is no task.
        myLastModified = "";
        if(myTaskObject == null)
            return;
        // myDAT is one formatter shared by all the steps, so every use sets its date immediately
        // before reading the string.
        myDAT.setDate(myTaskObject.getModifiedTime());
        myLastModified = myDAT.getDateTimeStringSIMFormat();
    }

    /**
     * The order of choice is: a run-now task shows the escaped tool name with no link; a task
     * whose tool is visible gets an anchor; any other non-empty name is escaped; an empty name
     * falls back to the tool name. A failed lookup, such as a null myTool_i18n, is swallowed and
     * leaves the name empty.
     */
    private void saveTaskName()
    {
        myTaskName = "";
        myTaskNameLink = "";
        boolean runNow = false;
        if(myTaskObject != null)
            try
            {
                myTaskName = myTaskObject.getDisplayName();
                // "run now" tasks are shown under the tool's name and get no link
                if(myTaskName.indexOf("defRunNowTask") != -1)
                {
                    myTaskName = myTool_i18n.getName();
                    runNow = true;
                }
            }
            catch(Exception e) { }
        else
            try
            {
                myTaskName = myTool_i18n.getName();
            }
            catch(Exception e) { }
        if(runNow)
            myTaskNameLink = escapeHtml(myTaskName);
        else
        if(myTaskObject != null && myTool.getVisible())
        {
            StringBuffer link = new StringBuffer(200);
            StringBuffer taskLink = new StringBuffer(300);
            // The href is a javascript: URL, for example
            // javascript:MxPortalActionStart('VIEW_TASKS', 'select=<object id>'); which selects
            // this task in the task view.
            link.append("javascript:MxPortalActionStart('VIEW_TASKS', 'select=");
            link.append(myTaskObject.getObjectID().toString());
            link.append("');");
            taskLink.append("<a href=\"");
            taskLink.append(link);
            taskLink.append("\">");
            // The name is escaped, so markup characters in a task name show as text and do not end
            // the anchor.
            taskLink.append(escapeHtml(myTaskName));
            taskLink.append("</a>");
            myTaskNameLink = taskLink.toString();
        } else
        if(!myTaskName.equals(""))
            myTaskNameLink = escapeHtml(myTaskName);
        else
        {
            // Used when the display name was empty or its lookup threw; with no tool wrapper the
            // name stays "" and the link becomes "".
            if(myTool_i18n != null)
                myTaskName = myTool_i18n.getName();
            myTaskNameLink = escapeHtml(myTaskName);
        }
    }

    /**
     * Replaces the five HTML-special characters with entities and copies every other character as
     * it is; null input returns null. For example, a<b & "c" becomes a&lt;b &amp; &quot;c&quot;.
     */
    private static String escapeHtml(String s)
    {
        if(s == null)
            return null;
        StringBuffer out = new StringBuffer(s.length() + 16);
        for(int i = 0; i < s.length(); i++)
        {
            char c = s.charAt(i);
            switch(c)
            {
            case '&': out.append("&amp;"); break;
            case '<': out.append("&lt;"); break;
            case '>': out.append("&gt;"); break;
            case '"': out.append("&quot;"); break;
            case '\'': out.append("&#39;"); break;
            default: out.append(c); break;
            }
        }
        return out.toString();
    }

    private static String escapeJsString(String s)
    {
        if(s == null)
            return null;
        StringBuffer out = new StringBuffer(s.length() + 16);
        for(int i = 0; i < s.length(); i++)
        {
            char c = s.charAt(i);
            switch(c)
            {
            case '\\': out.append("\\\\"); break;
            case '"': out.append("\\\""); break;
            case '\'': out.append("\\'"); break;
            case '<': out.append("\\u003c"); break;
            case '>': out.append("\\u003e"); break;
            case '\n': out.append("\\n"); break;
            case '\r': out.append("\\r"); break;
            default: out.append(c); break;
            }
        }
        return out.toString();
    }

    private void saveToolName()
    {
        myToolName = myTool_i18n != null ? myTool_i18n.getName() : "";
    }

    /**
     * A query ID of 0 means the task targets a group, so the ID is built from the group LUID;
     * otherwise the stored query's object ID is used. If the query lookup fails, the result is
     * null.
     */
    private MxObjectID getTargetOID(TaskObject tObj)
    {
        int qID = tObj.getQueryId();
        MxObjectID oID = null;
        if(qID == 0)
            oID = new MxObjectID(new MxGUID(tObj.getGroupLUID()));
        else
            try
            {
                oID = myQueryController.getQuery(new MxCoreTransaction(), qID).getObjectID();
            }
            catch(Exception e) { }
        return oID;
    }

    /**
     * Tries the collection name first, which only happens when the query ID is 0, and then a query
     * found either by its ID or by the group object ID. It returns null when neither has a name.
     * Each lookup runs in a new MxCoreTransaction.
     */
    private String getTargetName(TaskObject tObj)
    {
        int qID = tObj.getQueryId();
        String name = null;
        MxObjectID oID = null;
        if(qID == 0)
            oID = new MxObjectID(new MxGUID(tObj.getGroupLUID()));
        if(oID != null)
            try
            {
                MxCollection collection = myCollectionController.getCollection(new MxCoreTransaction(), oID);
                name = collection.getDisplayName(myLocale);
            }
            catch(Exception e) { }
        // not a collection: fall back to the query's name
        if(name == null)
            try
            {
                Query query = null;
                if(qID != 0)
                    query = myQueryController.getQuery(new MxCoreTransaction(), qID);
                else
                if(oID != null)
                    query = myQueryController.getQuery(new MxCoreTransaction(), oID);
                if(query != null)
                    name = query.getDisplayName(myLocale);
            }
            catch(Exception e) { }
        return name;
    }

    /**
     * When the task's target has a name, the linked list opens the query's system names. When it
     * has none, the target text is built from the job's node names. With both a named target and a
     * job, myTargetNodes becomes a second anchor that opens the job's system list under the same
     * name.
     */
    private void saveTarget()
    {
        String METHOD_NAME = "saveTarget()";
        myDebug.enter("saveTarget()");
        myTargetList = "";
        myTargetNodes = "";
        MxObjectID oid = null;
        String name = "";
        if(myTaskObject != null)
        {
            oid = getTargetOID(myTaskObject);
            name = getTargetName(myTaskObject);
            if(name != null)
            {
                StringBuffer buf = new StringBuffer(200);
                myNonLinkTarget = name;
                buf.append("<a href='javascript:displayQueryListSystemNames(\"");
                buf.append(oid);
                // The flag is written as a literal true or false, as the second JavaScript
                // argument.
                buf.append("\"," + myToolTargetsEvents + ")'>");
                buf.append(escapeHtml(myNonLinkTarget));
                buf.append("</a>");
                myTargetList = buf.toString();
            }
        }
        // Reset on every call, so getTargetName() never sees nodes from an earlier job; with no
        // job, the target strings are built from an empty list.
        myNodes = new Vector();
        if(myTargetList.equals(""))
        {
            if(myJobObject != null)
                if(myToolType == 5)
                    myNodes = getWLATargets();
                else
                    myNodes = getJobTargets();
            MxTargetString targetString = new MxTargetString();
            // The second call gives the same text without links.
            myTargetList = targetString.buildTargetString(myNodes, TARGET_STRING_2_NODES, true);
            // In this branch the node view and the linked list are the same string.
            myTargetNodes = myTargetList;
            myNonLinkTarget = targetString.buildTargetString(myNodes, TARGET_STRING_2_NODES, false);
        } else
        if(myJobObject != null)
        {
            StringBuffer buf = new StringBuffer(300);
            myNonLinkTarget = name;
            buf.append("<a href='javascript:displayJobListSystemNames(\"");
            buf.append(myJobObject.getJobID());
            buf.append("\")'>");
            buf.append(escapeHtml(myNonLinkTarget));
            buf.append("</a>");
            myTargetNodes = buf.toString();
        }
        myDebug.exit("saveTarget()");
    }

    /**
     * Copies the job's target names into a new list in array order.
     */
    private List getWLATargets()
    {
        List nodes = new Vector();
        String names[] = myJobObject.getTargetNames();
        for(int i = 0; i < names.length; i++)
            nodes.add(names[i]);

        return nodes;
    }

    /**
     * Copies the host name of each target status entry, in array order.
     */
    private List getJobTargets()
    {
        List nodes = new Vector();
        MxTargetStatus status[] = myJobObject.getTargetStatusArrayReadOnly();
        for(int i = 0; i < status.length; i++)
            nodes.add(status[i].getHostname());

        return nodes;
    }

    /**
     * Formats the scheduled time with its time zone; the third argument is true when the user does
     * not use AM/PM. Any exception, such as a missing run time, yields "".
     */
    private String getTimeString()
    {
        String time = "";
        try
        {
            time = myDAT.getFormattedTimeStringWithTimeZone(myScheduleObject.getTimeShouldRunAt().getTime(), 3, !myDAT.getUseAMPM());
        }
        catch(Exception ex) { }
        return time;
    }

    /**
     * Schedule type 1 and 2 give the LIST_ADD and LIST_REMOVE texts, type 4 gives a periodic
     * description chosen by interval type, type 5 gives NOT_SCHEDULED, and any other type gives
     * empty text. For example, interval type 2 with interval 6 gives the EVERY string, a space, 6,
     * a space and the HOURS string.
     */
    private void saveSchedule()
    {
        StringBuffer buf = new StringBuffer(300);
        mySchedule = "";
        if(myScheduleObject == null)
            return;
        switch(myScheduleObject.getScheduleType())
        {
        case 1:
            buf.append(myRB.getString("LIST_ADD"));
            break;

        case 2:
            buf.append(myRB.getString("LIST_REMOVE"));
            break;

        case 4:
            int intervals = myScheduleObject.getInterval();
            switch(myScheduleObject.getIntervalType())
            {
            case 1:
                buf.append(myRB.getString("EVERY"));
                buf.append(" ");
                buf.append(intervals);
                buf.append(" ");
                buf.append(myRB.getString("MINUTES"));
                break;

            case 2:
                buf.append(myRB.getString("EVERY"));
                buf.append(" ");
                buf.append(intervals);
                buf.append(" ");
                buf.append(myRB.getString("HOURS"));
                break;

            // Interval types 3 and 4 are shown the same way, as every N days at the run time.
            case 3:
            case 4:
                buf.append(myRB.getString("EVERY"));
                buf.append(" ");
                buf.append(intervals);
                buf.append(" ");
                buf.append(myRB.getString("DAYS_AT"));
                buf.append(" ");
                buf.append(getTimeString());
                break;

            case 5:
                buf.append(myRB.getString("EVERY"));
                buf.append(" ");
                buf.append(intervals);
                buf.append(" ");
                buf.append(myRB.getString("WEEKS_ON"));
                buf.append(" ");
                // The execution day is a weekday number from 1 to 7 that getDOWString maps to a
                // name; the monthly case below prints the day as a plain number.
                buf.append(getDOWString(myScheduleObject.getExecutionDay()));
                buf.append(" ");
                buf.append(myRB.getString("AT"));
                buf.append(" ");
                buf.append(getTimeString());
                break;

            case 6:
                buf.append(myRB.getString("EVERY"));
                buf.append(" ");
                buf.append(intervals);
                buf.append(" ");
                buf.append(myRB.getString("MONTHS_ON"));
                buf.append(" ");
                buf.append(myScheduleObject.getExecutionDay());
                buf.append(" ");
                buf.append(myRB.getString("AT"));
                buf.append(" ");
                buf.append(getTimeString());
                break;

            // Interval types 7 and 8 both show the single run date; myDAT is set to the run time
            // before it is formatted.
            case 7:
            case 8:
                myDAT.setDate(myScheduleObject.getTimeShouldRunAt().getTime());
                buf.append(myRB.getString("RUN_ONCE_ON"));
                buf.append(" ");
                buf.append(myDAT.getDateTimeStringSIMFormat());
                break;
            }
            break;

        case 5:
            buf.append(myRB.getString("NOT_SCHEDULED"));
            break;

        default:
            break;
        }
        // The time-filter suffix is added to any schedule type, including one that produced no
        // text.
        if(myScheduleObject.getIsTimeFilterEnabled())
        {
            String timeFilterName = getScheduleTimeFilterName();
            buf.append(" (");
            buf.append("<a href='javascript:displayPopupTimeFilter(\"");
            // The argument sits in a JavaScript string inside a single-quoted HTML attribute, so
            // it is first escaped for JavaScript and then for HTML; the visible link text below
            // needs only HTML escaping.
            buf.append(escapeHtml(escapeJsString(timeFilterName)));
            buf.append("\")'>");
            buf.append(escapeHtml(timeFilterName));
            buf.append("</a>");
            buf.append(")");
        }
        mySchedule = buf.toString();
    }

    /**
     * Maps the stored filter name to its display name by a case-insensitive match against the
     * login bean's task client list, and the first match wins. A null or empty name, no match, or
     * any exception, including a missing login bean, returns null.
     */
    private String getScheduleTimeFilterName()
    {
        String timeFilterName = myScheduleObject.getTimeFilterName();
        String timeFilterDisplayName = null;
        if(timeFilterName != null && !timeFilterName.equals(""))
            try
            {
                List timeFilters = myLoginBean.getTaskClient().getTimeFilterList();
                for(int i = 0; i < timeFilters.size(); i++)
                {
                    TimeFilter tf = (TimeFilter)timeFilters.get(i);
                    if(tf.getName().equalsIgnoreCase(timeFilterName))
                    {
                        timeFilterDisplayName = tf.getDisplayName();
                        break;
                    }
                }

            }
            catch(Exception e) { }
        return timeFilterDisplayName;
    }

    /**
     * Uses 1 for Sunday through 7 for Saturday, the same numbering as java.util.Calendar; any
     * other value returns "".
     */
    private String getDOWString(int DOW)
    {
        switch(DOW)
        {
        case 1:
            return myRB.getString("SUNDAY");

        case 2:
            return myRB.getString("MONDAY");

        case 3:
            return myRB.getString("TUESDAY");

        case 4:
            return myRB.getString("WEDNESDAY");

        case 5:
            return myRB.getString("THURSDAY");

        case 6:
            return myRB.getString("FRIDAY");

        case 7:
            return myRB.getString("SATURDAY");
        }
        return "";
    }

    private void saveOwner()
    {
        // The default stays when there is no task, because the call below then throws and the
        // exception is caught.
        myOwner = myRB.getString("NOT_APPLICABLE");
        try
        {
            myOwner = myTaskObject.getTaskOwner();
        }
        catch(Exception e) { }
    }

    /**
     * The default is NOT_APPLICABLE. A disabled schedule shows bold TASK_DISABLED. Only periodic
     * schedules (type 4) show a date: interval type 8 keeps the default, type 7 shows its date
     * with no limit check, and the others show a date only while checkPeriodicLimits passes.
     */
    private void saveNextRun()
    {
        myNextRun = myRB.getString("NOT_APPLICABLE");
        if(myScheduleObject == null || myTaskObject == null)
            return;
        int schedType = myScheduleObject.getScheduleType();
        int schedInterval = myScheduleObject.getIntervalType();
        if(myScheduleObject.getScheduleIsDisabled())
            myNextRun = "<b>" + myRB.getString("TASK_DISABLED") + "</b>";
        else
        if(schedType == 4)
        {
            if(schedInterval == 8)
                return;
            if(schedInterval == 7)
                myNextRun = getScheduleNextRun(myTaskObject);
            else
            if(checkPeriodicLimits(myScheduleObject))
                myNextRun = getScheduleNextRun(myTaskObject);
        }
    }

    /**
     * Returns false once the run count has reached the maximum, for example a maximum of 5 with 5
     * runs, or when a stop time above 0 millis lies in the past. A stop time of 0 counts as having
     * no stop time.
     */
    private boolean checkPeriodicLimits(ScheduleObject sched)
    {
        Calendar rightNowCal = Calendar.getInstance(TimeZone.getDefault());
        if(sched.getMaxRunCount() != ScheduleObject.NO_MAX_RUN_COUNT && sched.getMaxRunCount() <= myTaskObject.getRunCount())
            return false;
        if(sched.getWhenToStop() != null && sched.getWhenToStop().getTimeInMillis() > 0L && sched.getWhenToStop().getTimeInMillis() < rightNowCal.getTimeInMillis())
            return false;
        return true;
    }

    private String getScheduleNextRun(TaskObject aTask)
    {
        // The current year is read before the calendar is moved to the next execution date.
        Calendar cal = Calendar.getInstance(myTimeZone, myLocalePreferred);
        int thisYear = cal.get(Calendar.YEAR);
        cal.setTime(aTask.getNextValidExecutionDate().getTime());
        int taskYear = cal.get(Calendar.YEAR);
        // a next run three or more years ahead is shown as "never"
        if(taskYear - thisYear >= 3)
            return myRB.getString("NEVER");
        myDAT.setDate(aTask.getNextValidExecutionDate().getTime());
        return myDAT.getDateTimeStringSIMFormat();
    }

    /**
     * With a task, the runnable task and tool come from the task. Without one, the tool is looked
     * up by the job's tool name through the login bean's tool client. myTool and myTool_i18n are
     * not cleared here, so if a lookup fails they keep the previous values; myRunnableTask and
     * myToolType are reset.
     */
    private void saveToolType()
    {
        myRunnableTask = null;
        myToolType = 0;
        if(myTaskObject != null)
            try
            {
                myRunnableTask = MxRunnableTaskFactory.getInstance(myTaskObject);
                myTool = myTaskObject.getMxTool();
                myTool_i18n = new MxTool_i18n(myTool, myLocale);
            }
            catch(Exception e) { }
        else
            try
            {
                String toolName = myJobObject.getToolName();
                MxToolName mxToolName = new MxToolName(toolName);
                MxObjectID mxToolID = new MxObjectID(mxToolName);
                myTool = myLoginBean.getToolClient().getTool(mxToolID);
                myTool_i18n = new MxTool_i18n(myTool, myLocale);
                myRunnableTask = MxRunnableTaskFactory.getInstance(myTool);
            }
            catch(Exception e) { }
        if(myTool != null)
            myToolTargetsEvents = myTool.getClientAttribute("targets-are-events") != null;
        if(myRunnableTask != null)
            if(myRunnableTask instanceof MxRunnableMSACommandTask)
                myToolType = 1;
            else
            if(myRunnableTask instanceof MxRunnableSSACommandTask)
                myToolType = 2;
            else
            if(myRunnableTask instanceof MxRunnableAppLaunchCommandTask)
                myToolType = 3;
            else
            if(myRunnableTask instanceof MxRunnableAutomationTask)
                myToolType = 4;
            else
            if(myRunnableTask instanceof MxRunnableWebLaunchTask)
                myToolType = 5;
    }

    private String getCMSHostname()
    {
        String hostName = DiscoverTheCMSLocalHost.getTheXeDevice().getHostName();
        // Falls back to the device's name string when the host name is null or empty.
        if(hostName == null || hostName.length() < 1)
            hostName = DiscoverTheCMSLocalHost.getTheXeDevice().getNameString();
        return hostName;
    }

    /**
     * A job's recorded command line is used first. Otherwise the runnable task is cast to a
     * command task, its parameter strings are expanded against the CMS host name, and then its
     * command line is read. A failed expansion, a null or an empty result gives NOT_APPLICABLE.
     */
    private String getCommandToolCommand()
    {
        String METHOD_NAME = "getCommnadToolCommand()";
        myDebug.enter("getCommnadToolCommand()");
        String command = null;
        if(myJobObject != null)
        {
            command = myJobObject.getCommandLine();
        } else
        {
            MxRunnableCommandTask task = (MxRunnableCommandTask)myRunnableTask;
            MxParamStringFacade facade = new MxParamStringFacade(myRunnableTask, getCMSHostname());
            try
            {
                task.expandStrings(facade);
                command = task.getCommandLine();
            }
            catch(Exception e) { }
        }
        if(command == null || command.equals(""))
            command = myRB.getString("NOT_APPLICABLE");
        myDebug.exit("getCommnadToolCommand()");
        return command;
    }

    /**
     * Only reached for type 5. Without a job object the command is NOT_APPLICABLE.
     */
    private String getWebLaunchToolCommand()
    {
        String METHOD_NAME = "getWebLaunchToolCommand()";
        myDebug.enter("getWebLaunchToolCommand()");
        String command = myJobObject != null ? myJobObject.getMainURL() : null;
        if(command == null || command.equals(""))
            command = myRB.getString("NOT_APPLICABLE");
        myDebug.exit("getWebLaunchToolCommand()");
        return command;
    }

    /**
     * Tool types 1 to 3 show the expanded command line and type 5 shows the job's main URL; types
     * 0 and 4 keep NOT_APPLICABLE. A tool whose show-cmdline attribute is false, in any letter
     * case, also keeps NOT_APPLICABLE.
     */
    private void saveCommand()
    {
        String METHOD_NAME = "saveCommand()";
        myDebug.enter("saveCommand()");
        myCommand = myRB.getString("NOT_APPLICABLE");
        if(myTool != null)
        {
            String attr = myTool.getClientAttribute("show-cmdline");
            if(attr != null && attr.equalsIgnoreCase("false"))
                return;
        }
        switch(myToolType)
        {
        case 1:
        case 2:
        case 3:
            myCommand = getCommandToolCommand();
            break;

        case 5:
            myCommand = getWebLaunchToolCommand();
            break;

        default:
            break;
        }
        myDebug.exit("saveCommand()");
    }

    public synchronized TaskObject getTaskObject()
    {
        return myTaskObject;
    }

    public synchronized void initTaskResultInfo(TaskObject taskObj, MxJob jobObj)
    {
        // The job is stored before initialization, so saveToolType, saveTarget and saveCommand all
        // see it.
        myJobObject = jobObj;
        initTaskResultInfo(taskObj);
    }

    public synchronized void initTaskResultInfo(TaskObject taskObj)
    {
        // If fetching the schedule fails it stays null, so saveSchedule produces "" and
        // saveNextRun keeps NOT_APPLICABLE.
        myScheduleObject = null;
        myTaskObject = taskObj;
        if(myTaskObject != null)
            try
            {
                myScheduleObject = myTaskObject.getSchedule();
            }
            catch(Exception e) { }
        // This has to come first: saveTaskName needs myTool and myTool_i18n, saveTarget needs
        // myToolType and myToolTargetsEvents, and saveCommand needs myToolType and myTool.
        saveToolType();
        saveLastModifiedDate();
        saveTaskName();
        saveTarget();
        saveToolName();
        saveSchedule();
        saveOwner();
        saveNextRun();
        saveCommand();
    }

    public synchronized String getLastModified()
    {
        return myLastModified;
    }

    public synchronized String getTaskName()
    {
        return myTaskName;
    }

    public synchronized String getTaskNameLink()
    {
        return myTaskNameLink;
    }

    public synchronized String getToolName()
    {
        return myToolName;
    }

    /**
     * NON_LINK_TARGET_LIST returns plain text and TARGET_NODES_WITH_LIST_ID returns the node view;
     * every other value returns the linked list.
     */
    public synchronized String getTarget(int listType)
    {
        String ret = myTargetList;
        switch(listType)
        {
        case NON_LINK_TARGET_LIST:
            ret = myNonLinkTarget;
            break;

        case TARGET_NODES_WITH_LIST_ID:
            ret = myTargetNodes;
            break;
        }
        return ret;
    }

    public synchronized String getNonLinkTarget()
    {
        return myNonLinkTarget;
    }

    /**
     * Looked up again on each call rather than cached. When there is no named collection or query,
     * it falls back to a plain list of the last saved nodes, using the larger node limit.
     */
    public synchronized String getTargetName()
    {
        String target = getTargetName(myTaskObject);
        if(target == null || target.equalsIgnoreCase(""))
        {
            MxTargetString targetString = new MxTargetString();
            target = targetString.buildTargetString(myNodes, TARGET_STRING_3_NODES, false);
        }
        return target;
    }

    public synchronized String getSchedule()
    {
        return mySchedule;
    }

    public synchronized String getOwner()
    {
        return myOwner;
    }

    public synchronized String getNextRun()
    {
        return myNextRun;
    }

    public synchronized String getCommand()
    {
        return myCommand;
    }

    static
    {
        myDebug = new DebugSubsystem(MxTaskResultInfo.class, "");
    }

    /**
     * Only this constructor stores the login bean. The job tool lookup and the time-filter list
     * need it; without it those lookups throw and are caught.
     */
    public MxTaskResultInfo(MxLoginBean user)
    {
        this(user.getLocale(), user.getLocalePreferred(), user.getTimeZone());
        myLoginBean = user;
    }

    public MxTaskResultInfo(Locale locale, Locale localePreferred, TimeZone timezone)
    {
        myRB = null;
        myTaskName = "";
        myTaskNameLink = "";
        myToolName = "";
        myOwner = "";
        myCommand = "";
        myLastModified = "";
        myTargetList = "";
        myTargetNodes = "";
        myNonLinkTarget = "";
        mySchedule = "";
        myNextRun = "";
        myNodes = new Vector();
        myToolTargetsEvents = false;
        myJobObject = null;
        myTaskObject = null;
        myRunnableTask = null;
        myTool = null;
        myTool_i18n = null;
        myToolType = 0;
        myScheduleObject = null;
        myLoginBean = null;
        myLocale = null;
        myLocalePreferred = null;
        myTimeZone = null;
        myCollectionController = null;
        myQueryController = null;
        myDAT = null;
        // Every field is first reset to its default and only then given its real value.
        myLocale = locale;
        myLocalePreferred = localePreferred;
        myTimeZone = timezone;
        // The bundle follows myLocale, while the date formatter follows the preferred locale and
        // the time zone.
        myRB = new MxTaskAndJobResourceBundle(myLocale);
        myDAT = new MxDateAndTime(myLocalePreferred, myTimeZone);
        try
        {
            // If this fails the controllers stay null, and the target lookups that use them return
            // null through their caught exceptions.
            myQueryController = MxQueryController.getDefaultController();
            myCollectionController = MxCollectionController.getDefaultCollectionController();
        }
        catch(Exception e) { }
    }

}
