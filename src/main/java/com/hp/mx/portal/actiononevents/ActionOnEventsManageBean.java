/*
 * Backs the page that lists event-action tasks (policies), the jobs each task ran and the
 * per-event results of each job. Data is fetched through ActionOnEventsClient with the clients,
 * user and locale held by the login bean, then cached in tasksList, jobsList and resultsList. The
 * cached lists are turned into HTML cell strings in ActionOnEventsTableModel rows. Later calls
 * address rows by index into these lists, so the order matters: initBean first, refreshTasks
 * before any task accessor, refreshJobs before any job accessor, and refreshJobResults before
 * dumpResultDetails and getJobSummaryStatus. Back-end failures are shown through alert and turned
 * into empty lists, null or false instead of being thrown.
 */
package com.hp.mx.portal.actiononevents;

import com.hp.mx.core.controllers.AlertController;
import com.hp.mx.core.daemon.MxInvalidTransactionException;
import com.hp.mx.core.jobmanager.MxDefaultJobFormatter;
import com.hp.mx.core.jobmanager.MxJob;
import com.hp.mx.core.jobmanager.MxJobIDUtil;
import com.hp.mx.core.jobmanager.MxJobState_t;
import com.hp.mx.core.objectmodel.MxObjectID;
import com.hp.mx.core.objectmodel.MxObjectPersistenceException;
import com.hp.mx.core.taskmanager.AutomationTaskStatus;
import com.hp.mx.core.taskmanager.InvalidTaskNameException;
import com.hp.mx.core.taskmanager.TaskObject;
import com.hp.mx.core.taskmanager.UndefinedTaskException;
import com.hp.mx.core.toolmanager.MxInvalidToolNameException;
import com.hp.mx.core.tools.actiononevents.ActionOnEventsTaskParameters;
import com.hp.mx.core.tools.discovery.DiscoverTheCMSLocalHost;
import com.hp.mx.dtf.sshClient.MxInvalidJobIDException;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.exceptions.MxFailedAuthenticationException;
import com.hp.mx.portal.ui.MxLoginBean;
import com.hp.mx.utilities.DebugOutput;
import com.hp.mx.utilities.DebugSubsystem;
import com.hp.mx.utilities.MxCMS;

import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.util.Date;
import java.util.List;
import java.util.ListIterator;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.servlet.jsp.JspWriter;

/** 
 * This class is the java bean that takes care of connecting with the 
 * back end and formatting the information that the policy management page prints.
 */
public class ActionOnEventsManageBean implements ActionOnEventsUI_t
{

	// path and filename to the resource properties file 
	private static final String AONE_RES_FILE = "com.hp.mx.portal.res.ActionOnEventsUI";

	/**
	 * Loaded once by getResBundles; while it is still null, getResString still answers because the
	 * resulting NullPointerException is caught there.
	 */
	private ResourceBundle resBundle = null;
    /**
     * Debug channel shared by every instance; the catch blocks below log exceptions here at level
     * 10 or 20.
     */
    protected static final com.hp.mx.utilities.DebugSubsystem myDebug = new com.hp.mx.utilities.DebugSubsystem(ActionOnEventsManageBean.class, "ActionOnEvents");

	// login bean
	private MxLoginBean loginBean;

	private ActionOnEventsTaskParameters taskParams;

	//list of all task objects
	protected List tasksList = new Vector();

	//list of all job objects
	protected List jobsList = new Vector();

	//list of all task results
	protected List resultsList = new Vector();
	
	/**
	 * Character limit for task names and alert texts in table cells; longer text is cut to
	 * MAX_COL_WIDTH - 3 characters plus "...", so 35 shows 32 characters and an ellipsis, with the
	 * full text kept in the title tooltip.
	 */
	private int MAX_COL_WIDTH = 35;
    
	public void getResBundles(MxLoginBean loginBean)
	{
        // Loads only on the first call, so a later locale change on the login bean does not reload
        // the bundle; the login bean passed in must not be null.
        if (resBundle == null)
        {
            //get resource bundle
            resBundle = ResourceBundle.getBundle(AONE_RES_FILE, loginBean.getLocale());
        }
	}

    /**
     * Obtains string resources from the ActionOnEventsUI resource bundle
     * @param ident the resource identifier contained in the resource bundle
     * @return text for the specified identifier
     */
    public String getResString(String ident)
    {
		String str = null;
		
		// Any failure, a missing key or an unloaded bundle alike, yields "string not found: " plus
		// the key rather than an exception, so pages always render some text.
		try
		{
			// get resource string. if not found, use default
			str = resBundle.getString(ident);
		}
		catch (Exception e)
		{
			str = "string not found: " + ident;
		}
		
		return str;
	}

    /**
     * Similiar to getResString() but it prints the retrieved string 
     * @param ident the resource identifier contained in the resource bundle
     */
	public void printResString(String ident, JspWriter out)
	{
		String str = getResString(ident);
		
		// Write errors are logged at level 20 and swallowed, so a broken output stream never
		// aborts the page.
		try
		{
			out.print(str);
		}
		catch (Throwable e)
		{
            myDebug.exception(e);
            myDebug.log(20, this.getClass().getName() + ".printResString error: " + e);
		}
	}
    
    /**
     * Initializes this bean.
     *
     */
    public void initBean(JspWriter out, MxLoginBean loginBean)
    {        
        // Must run before any method that reads loginBean, since they all take clients, user and
        // locale from it; the out parameter is not used here.
        this.loginBean = loginBean;
        //get resources
        getResBundles(loginBean);
    }

    /**
     * gets the list of jobs for a particular policy
     */
    public List getJobsList(JspWriter out, MxObjectID taskObjectId)
    {
        // Every failure becomes an empty Vector, so refreshJobs can iterate the result without a
        // null check; a NullPointerException from the client is read as no jobs and returns empty
        // without any alert.
        try
        {
            //try to read the jobs 
            return ActionOnEventsClient.getJobsList(loginBean.getTaskClient(), 
                                               loginBean.getJobClient(), 
                                               loginBean.getMxUser(), 
                                               taskObjectId);            
        }        
        catch (NullPointerException ex)
        {
            // no jobs available: return an empty list
            return new Vector();
        }
        catch (MxInvalidToolNameException ex)
        {
            alert(out, getResString("ERR_INVALID_TOOL_MESSAGE"), ex.getRootCauseText(loginBean.getLocale()),
                  ex.getCorrectiveAction(loginBean.getLocale()));
            return new Vector();
        }
		catch (MxObjectPersistenceException ex)
		{
			alert(out, getResString("ERR_READ_TASK_MESSAGE"), ex.getRootCauseText(loginBean.getLocale()),
                  ex.getCorrectiveAction(loginBean.getLocale()));
            return new Vector();
		}
        catch (MxFailedAuthenticationException ex)
        {
            alert(out, getResString("ERR_AUTH_FAILED_MESSAGE"), ex.getRootCauseText(loginBean.getLocale()),
                  ex.getCorrectiveAction(loginBean.getLocale()));
            return new Vector();
        }
        catch (java.rmi.NotBoundException ex)
        {
            // RMI and task-name exceptions offer only a localized message, so these alerts pass
            // null as the corrective action.
            alert(out, getResString("ERR_RMI_BIND_MESSAGE"), ex.getLocalizedMessage(), null);
            return new Vector();
        }
        catch (java.rmi.RemoteException ex)
        {
            alert(out, getResString("ERR_RMI_BIND_MESSAGE"), ex.getLocalizedMessage(), null);
            return new Vector();
        }
        catch (MxInvalidTransactionException ex)
        {
            // A failed transaction is reported with the same authentication-failed message as
            // MxFailedAuthenticationException.
            alert(out, getResString("ERR_AUTH_FAILED_MESSAGE"), ex.getRootCauseText(loginBean.getLocale()),
                  ex.getCorrectiveAction(loginBean.getLocale()));
            return new Vector();
        }
        catch (UndefinedTaskException ex)
        {
            alert(out, getResString("ERR_UNDEFINED_TASK_MESSAGE"), ex.getLocalizedMessage(), null);
            return new Vector();
        }
        catch (InvalidTaskNameException ex)
        {
            alert(out, getResString("ERR_INVALID_TASK_MESSAGE"), ex.getLocalizedMessage(), null);
            return new Vector();
        }
        catch (MxInvalidJobIDException ex)
        {
            alert(out, getResString("ERR_INVALID_JOB_MESSAGE"), ex.getRootCauseText(loginBean.getLocale()),
                  ex.getCorrectiveAction(loginBean.getLocale()));
            return new Vector();
        }
    }
    
    public List getJobResultsList(String jobID)
    {
        // No exception handling here; whatever the client throws propagates to refreshJobResults
        // and its caller.
        return ActionOnEventsClient.getJobResultsList(loginBean.getMxUser(),jobID);
    }
    
	public List getActionOnEventsTaskList(JspWriter out)
	{

		// Unlike getJobsList, each handled failure returns null after the alert, so callers must
		// check; refreshTasks replaces null with an empty Vector. Unchecked exceptions not listed
		// below propagate.
		try
		{
			//get the list of tasks
			return ActionOnEventsClient.getActionOnEventsTaskList(loginBean.getTaskClient(), 
																					loginBean.getMxUser());
		}
		catch (MxInvalidTransactionException ex1)
		{
			alert(out, getResString("ERR_AUTH_FAILED_MESSAGE"), ex1.getRootCauseText(loginBean.getLocale()),
                  ex1.getCorrectiveAction(loginBean.getLocale()));
            return null;
		}
        catch (MxInvalidToolNameException ex1)
        {
            alert(out, getResString("ERR_INVALID_TOOL_NAME_MESSAGE"), ex1.getRootCauseText(loginBean.getLocale()),
                    ex1.getCorrectiveAction(loginBean.getLocale()));
			return null;
        }
		catch (MxObjectPersistenceException ex)
		{
			alert(out, getResString("ERR_READ_TASK_MESSAGE"), ex.getRootCauseText(loginBean.getLocale()),
                  ex.getCorrectiveAction(loginBean.getLocale()));
			return null;
		}
        catch (MxFailedAuthenticationException ex)
        {
            alert(out, getResString("ERR_AUTH_FAILED_MESSAGE"), ex.getRootCauseText(loginBean.getLocale()),
                  ex.getCorrectiveAction(loginBean.getLocale()));
            return null;
        }       
        catch (java.rmi.NotBoundException ex)
        {
            alert(out, getResString("ERR_RMI_BIND_MESSAGE"), ex.getLocalizedMessage(), null);
            return null;
        }
        catch (java.rmi.RemoteException ex)
        {
            alert(out, getResString("ERR_RMI_BIND_MESSAGE"), ex.getLocalizedMessage(), null);
            return null;
        }  

	}

	/**
	 * This method sets the column names in the tableModel. 
	 * 
	 */
	public void getColumnNames(ActionOnEventsTableModel tableModel)
	{

		// Cleared first so repeated calls rebuild the header list instead of appending to it.
		tableModel.myCols.clear();

		tableModel.myCols.add(getResString("HEADER_LABEL_TASK_NAME"));
    
        // The paging column exists only on Windows, and refreshTasks adds its cell under the same
        // test, so header and row widths match; change both together.
        if (MxCMS.isWindows()) {
		    tableModel.myCols.add(getResString("HEADER_LABEL_PAGE"));
        }
		tableModel.myCols.add(getResString("HEADER_LABEL_EMAIL"));
		tableModel.myCols.add(getResString("HEADER_LABEL_APP_LAUNCH"));
		tableModel.myCols.add(getResString("HEADER_LABEL_FORWARD"));
		tableModel.myCols.add(getResString("HEADER_LABEL_ASSIGN"));
		tableModel.myCols.add(getResString("HEADER_LABEL_CLEAR"));
		tableModel.myCols.add(getResString("HEADER_LABEL_LOG"));
		// Header order must match the cell order in refreshTasks: name, optional page, email, app
		// launch, forward, assign, clear, log, last run.
		tableModel.myCols.add(getResString("HEADER_LABEL_LAST_RUN"));
		
	}
    
   /**
     * Sets the column names in the tableModel for policy jobs. 
     *
     */
    public void getJobsTableColumnNames(ActionOnEventsTableModel tableModel)
    {
        tableModel.myCols.clear();
        // Five headers matching the five cells per row built in refreshJobs: base job ID, status,
        // run-by user, start time, end time.
        tableModel.myCols.add(getResString("HEADER_LABEL_JOB_ID"));
        tableModel.myCols.add(getResString("HEADER_LABEL_JOB_STATUS"));        
        tableModel.myCols.add(getResString("HEADER_LABEL_RUN_BY"));
        tableModel.myCols.add(getResString("HEADER_LABEL_START_TIME"));
        tableModel.myCols.add(getResString("HEADER_LABEL_END_TIME"));
    }
    
    /**
     * Sets the column names in the tableModel for policy job results dialog. 
     *
     */
    public void getJobResultsTableColumnNames(ActionOnEventsTableModel tableModel)
    {
        tableModel.myCols.clear();
        // Five headers matching the cells per row built in refreshJobResults: system, alert type,
        // alert description, action, action status.
        tableModel.myCols.add(getResString("HEADER_LABEL_SYSTEM"));
        tableModel.myCols.add(getResString("HEADER_LABEL_ALERT_TYPE"));
        tableModel.myCols.add(getResString("HEADER_LABEL_ALERT_DESC"));
        tableModel.myCols.add(getResString("HEADER_LABEL_ACTION"));
        tableModel.myCols.add(getResString("HEADER_LABEL_ACTION_STATUS"));
    }
    
	 /* 
	  * This method takes information from the TaskObject in tasksList 
	  * and puts it in the table for the GUI.
	  */
	 public void refreshTasks(JspWriter out, ActionOnEventsTableModel tableModel)
	{

		// Tasks are reloaded on every refresh and the cache replaced, so indexes later given to
		// getTaskName, getTaskObjectId and the other task methods refer to this list's order.
		tasksList = getActionOnEventsTaskList(out);
		if (tasksList == null)
			tasksList = new Vector();
		ListIterator li = tasksList.listIterator();

		// One shared HTML snippet marks each action the task performs; actions it does not perform
		// get an empty cell.
		String strImgSelected = "<html><div align='center'><IMG " +
			"src='" + getResString("ACTION_IS_SELECTED_IMG_URL") +"' " + 
			"width='15px' height='15px'></div></html>";

		// Clearing and notifying before rebuilding keeps listeners from seeing stale rows while
		// new rows are added one at a time.
		tableModel.clearData();
		tableModel.fireTableDataChanged();

		int i = 0;

		while (li.hasNext())
		{

			Vector rowData = new Vector();

			TaskObject task = (TaskObject)li.next();

			// The cast expects every task in the list to carry ActionOnEventsTaskParameters; any
			// other type throws ClassCastException out of this method.
			ActionOnEventsTaskParameters taskParams = (ActionOnEventsTaskParameters)task.getToolParameters();

			// get name
			String taskName = task.getNameString();

			//If the task name is longer than MAX_COL_WIDTH,
			//truncate it and append '...'
			if (taskName.length() > MAX_COL_WIDTH)
			{
				// Example: a 40-character name shows its first 32 characters plus "...", with all
				// 40 in the tooltip; both parts are escaped so quotes or angle brackets in the
				// name cannot break the markup.
				taskName = "<html><div title='" + escapeHtml(taskName) + "'>" + 
					escapeHtml(taskName.substring(0, MAX_COL_WIDTH - 3)) + 
					"..." + "</div></html>";
			}
			else
			{
				taskName = "<html><div title='" + escapeHtml(taskName) + "'>" + 
					escapeHtml(taskName) + "</div></html>";
			}

			rowData.add(taskName);

            // Must stay in step with the same test in getColumnNames, or every later cell shifts
            // one column.
            if (MxCMS.isWindows())
            {
                if (taskParams.isSendPage()) {
                    rowData.add(strImgSelected);
                } else {
                    rowData.add("");
                }
            }
            
			if (taskParams.isSendMail())
			{
				rowData.add(strImgSelected);
			}
			else 
			{
				rowData.add("");
			}

			if (taskParams.isLaunchApp())
			{
				rowData.add(strImgSelected);
			}
			else 
			{
				rowData.add("");
			}

			if (taskParams.isForwardTrap())
			{
				rowData.add(strImgSelected);
			}
			else 
			{
				rowData.add("");
			}

			if (taskParams.isAssignEvent())
			{
				rowData.add(strImgSelected);
			}
			else 
			{
				rowData.add("");
			}

			if (taskParams.isClearEvent())
			{
				rowData.add(strImgSelected);
			}
			else 
			{
				rowData.add("");
			}

			if (taskParams.isLogEvent())
			{
				rowData.add(strImgSelected);
			}
			else 
			{
				rowData.add("");
			}

           	// get last runtime
            try {
                // A disabled schedule wins over any recorded run; a last-run time of 0 ms means
                // the task never ran; otherwise the time is shown in short date and time style for
                // the user's locale.
                if (task.getSchedule().getScheduleIsDisabled()) {
                    rowData.add(getResString("LBL_TASK_DISABLED"));
                }
                else if (0 == task.getLastRunTime().getTimeInMillis()) {
                    rowData.add(getResString("NEVER_RAN_LABEL"));
                }
                else {
                    rowData.add(java.text.DateFormat.getDateTimeInstance(java.text.DateFormat.SHORT,
                                                        java.text.DateFormat.SHORT,
                                                        loginBean.getLocale()).
                                                        format(task.getLastRunTime().getTime()));
                }
            }
            catch (Throwable t) {
                // Any failure reading schedule or run time falls back to the never-ran label, so
                // the row still gets all its cells.
                rowData.add(getResString("NEVER_RAN_LABEL"));
            }

			tableModel.addRow(rowData);
			// The counter i starts at 0 and moves in step with tasksList, so table row n always
			// shows task n.
			tableModel.fireTableRowsInserted(i, i);
			i++;

		}
	}

	
	/*
	 * Methods to render image and text labels for job status 
	 */
	private String getStatusIconUrl(int status)
	{
		// The icon path comes from the state object for the code, not from the resource bundle.
		return MxJobState_t.fromValue(status).getIconWithBorder();
	}

	private String getStatusIconLabel(int status)
	{
		// Eight known states each have a label; any other code falls through to the unknown label.
		if (MxJobState_t.Values.CANCELLED.getValue() == status)
		{
			return getResString("STATUS_CANCELLED_LABEL");
		}
		else if (MxJobState_t.Values.COMPLETE.getValue() == status)
		{
			return getResString("STATUS_COMPLETE_LABEL");
		}
		else if (MxJobState_t.Values.FAILED.getValue() == status)
		{
			return getResString("STATUS_FAILED_LABEL");
		}
		else if (MxJobState_t.Values.INVALID.getValue() == status)
		{
			return getResString("STATUS_INVALID_LABEL");
		}
		else if (MxJobState_t.Values.LAUNCHED.getValue() == status)
		{
			return getResString("STATUS_LAUNCHED_LABEL");
		}
		else if (MxJobState_t.Values.PENDING.getValue() == status)
		{
			return getResString("STATUS_PENDING_LABEL");
		}
		else if (MxJobState_t.Values.RUNNING.getValue() == status)
		{
			return getResString("STATUS_RUNNING_LABEL");
		}
		else if (MxJobState_t.Values.SOME_FAILURES.getValue() == status)
		{
			return getResString("STATUS_SOME_FAILURES_LABEL");
		}			
		return getResString("STATUS_UNKNOWN_LABEL");		
	}

	/* 
	 * same as getStatusIconUrl(int status) except that it accepts a
	 * MxJobState_t
	 */	
	private String getStatusIconUrl(MxJobState_t state)
	{
		return getStatusIconUrl(state.getValue());
	}

	/* 
	 * same as getStatusIconLabel(int status) except that it accepts a
	 * MxJobState_t
	 */		
	private String getStatusIconLabel(MxJobState_t state)
	{
		return getStatusIconLabel(state.getValue());
	}

    /*
     * we are refreshing the job list for a particular policy 
     */

    public void refreshJobs(JspWriter out, int iRow, ActionOnEventsTableModel tableModel)
    {
        // iRow indexes tasksList from the last refreshTasks, so this must follow it; jobsList is
        // replaced, and getJobsList never returns null.
        jobsList = getJobsList(out, getTaskObjectId(iRow));
        ListIterator li = jobsList.listIterator();

        TaskObject task = (TaskObject)tasksList.get(iRow);

        // clean table of jobs
        tableModel.clearData();
        tableModel.fireTableDataChanged();

        int i = 0;

        while (li.hasNext())
        {
            Vector rowData = new Vector();
            
            MxJob job = (MxJob)li.next();
            //add job id
            rowData.add(new Integer(MxJobIDUtil.getBaseJobID(job.getJobID())));

            // Status cell: an 11-pixel icon followed by the localized label for the job's state
            // code.
            rowData.add("<html><img width=11px height=11px " +
					"src='" + getStatusIconUrl(job.getStateValue()) + "'> " + 
					getStatusIconLabel(job.getStateValue()) +
					"</html>");

            // add who run job
            rowData.add(job.getExecuteAsUser());

            // a start time of 0 means the job has not started
            if (0 != job.getStartTime())
            {
                // get job start time
                rowData.add(java.text.DateFormat.getDateTimeInstance(java.text.DateFormat.SHORT,
                                                        java.text.DateFormat.SHORT,
                                                        loginBean.getLocale()).
                                                        format(new Date(job.getStartTime())));
            }
            else
            {
                rowData.add("");
            }

            // Same rule as the start time: 0 leaves the cell blank, so a running job shows a start
            // time and an empty end time.
            if (0 != job.getEndTime())
            {    
                // get job end time
                rowData.add(java.text.DateFormat.getDateTimeInstance(java.text.DateFormat.SHORT,
                                                        java.text.DateFormat.SHORT,
                                                        loginBean.getLocale()).
                                                        format(new Date(job.getEndTime())));            
            }
            else
            {
                rowData.add("");
            }
            tableModel.addRow(rowData);
            // Row indexes follow jobsList order, which getJobID, getJobStatus and the other job
            // methods rely on.
            tableModel.fireTableRowsInserted(i, i);
            i++;
        }
        
    }
    
	/* translate int actions to proper display text */
	private String getActionName(int action)
	{
		// Maps result subtype codes from AutomationTaskStatus.getSubTypeID to localized action
		// labels; codes outside 1 to 9, including 0, give an empty string instead of an error.
		if (action == 1)
		{
			return getResString("ACTION_PAGE");
		}
		else if (action == 2)
		{
			return getResString("ACTION_EMAIL");
		}
		else if (action == 3)
		{
			return getResString("ACTION_APPLAUNCH");
		}
		else if (action == 5)
		{
			return getResString("ACTION_ASSIGN");
		}
		else if (action == 4)
		{
			return getResString("ACTION_FORWARD");
		}
		else if (action == 7)
		{
			return getResString("ACTION_LOG");
		}
		else if (action == 6)
		{
			return getResString("ACTION_CLEAR");
		}
		else if (action == 8)
		{
			return getResString("ACTION_DISABLEDNODE");
		}
		else if (action == 9)
		{
			return getResString("ACTION_OLDEVENT");
		}
		return "";
	}
    
    /*
     * fill up the dialog with results of a policy job
     * this method can handle failed app launch tasks
     */
    public void dumpResultDetails(JspWriter out, int iRow)
    {
        try
        {
            // iRow indexes resultsList from the last refreshJobResults; a bad index throws and
            // ends in the outer catch, which logs and writes nothing.
            AutomationTaskStatus as = (AutomationTaskStatus)this.resultsList.get(iRow);
            // Subtype 3, labelled app launch by getActionName, is handled in three ways: a failed
            // status prints its details directly; otherwise the resource ID is read as a job ID
            // and either that job's exception text or the formatter's HTML report is written.
            if (as.getSubTypeID() == 3)
            {
                if (as.getStatus() == MxJobState_t.Values.FAILED.getValue())
                {
                    //this is a failed app launch job without a job id,
                    //so the output text is in the details
                    out.write(escapeHtml(as.getDetails()));
                    return;
                }
                //try to get the output of the app launch job
                try
                {
                    // The resource ID is trimmed before lookup so stray whitespace does not make
                    // the job client miss the job.
                    MxDefaultJobFormatter jf = new MxDefaultJobFormatter();
                    String jobid = as.getResourceID().trim();
                    //ask the job client to get the job 
                    MxJob appLaunchJob = this.loginBean.getJobClient().getJob(jobid);
                    // if the application launch job did not start properly
                    // then the exception text will be filled in
                    // we need to dump that to the dialog as well
                    if (null != appLaunchJob.getExceptionText() &&
                            appLaunchJob.getExceptionText().trim().length() != 0)
                        this.dumpJobExceptionText(appLaunchJob, out);
                    else
                        jf.getHTML(appLaunchJob, out, loginBean.getLocale(), loginBean.getTimeZone(),loginBean.getMxUser(),1);
                }
                catch (Throwable t)
                {
					// Any failure fetching or formatting the app-launch job shows the no-details
					// text instead, keeping the dialog usable.
					DebugOutput.log(myDebug, 10, "failed to get job details");
                    out.write(this.getResString("HTML_NO_DETAILS"));
                }
            }
            else if (as.getSubTypeID() == 1)
            {
                // Details are '|'-separated entries, each split on '$' into groups of up to three
                // fields; the first field is the resource key of a MessageFormat pattern and the
                // three escaped fields fill {0} to {2}. Example: "KEY$a$b" writes the KEY pattern
                // with {0}=KEY, {1}=a, {2}=b and a line break.
                StringTokenizer st = new StringTokenizer(as.getDetails(), "|");
                if (st.hasMoreElements() == false)
                {
                    // Empty details, or details made only of '|' characters, print the no-details
                    // text once.
                    out.write(this.getResString("HTML_NO_DETAILS"));
                }
                while (st.hasMoreElements())
                {
                    String itemList = (String)st.nextElement();
                    StringTokenizer st2 = new StringTokenizer(itemList, "$");

                    while (st2.hasMoreElements())
                    {
                        // Missing fields stay empty; a fourth '$' field starts another message in
                        // the same entry, with that field as its key.
                        String[] msg = {"", "", ""};
                        if (st2.hasMoreElements())
                            msg[0] = (String)st2.nextElement();
                        if (st2.hasMoreElements())
                            msg[1] = (String)st2.nextElement();
                        if (st2.hasMoreElements())
                            msg[2] = (String)st2.nextElement();
                        
                        String[] args = {escapeHtml(msg[0]), escapeHtml(msg[1]), escapeHtml(msg[2])};
                        // The argument array is cast to Object[] so it fills the pattern
                        // placeholders one field each.
                        out.write(MessageFormat.format(this.getResString(msg[0]), (Object[])args));
						out.write("<BR>");
                    }
                }
            }
            else
            {
                // Other subtypes hold plain text, written as one escaped line per
                // newline-separated line; a null details string throws here and ends in the outer
                // catch.
                if (as.getDetails().trim().equals(""))
                {
                    out.write(this.getResString("HTML_NO_DETAILS"));
                }
                else
                {
                    StringTokenizer st = new StringTokenizer(as.getDetails(), "\n");
                    while (st.hasMoreElements())
                    {
                        String itemList = (String)st.nextElement();
                        out.write(escapeHtml(itemList));
						out.write("<BR>");
                    }
                }
            }
        }
        catch (Exception e)
        {
			// Failures here are only logged; nothing more is written, so the dialog may be partly
			// filled.
			myDebug.exception(e);
			DebugOutput.log(myDebug, 10, "dump result details failed");
        }
    }
    
    // encodes plain text for output inside HTML
    private static String escapeHtml(String s)
    {
        // Null passes through as null. Example: Tom's <b> becomes Tom&#39;s &lt;b&gt;, safe to
        // place in element text or in a quoted attribute.
        if (s == null)
            return null;
        // The buffer starts at the input length and grows as entities lengthen the output.
        StringBuffer sb = new StringBuffer(s.length());
        for (int i = 0; i < s.length(); i++)
        {
            char c = s.charAt(i);
            switch (c)
            {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    //dump the text of the Job's Exception Text. used in the dumpresultdetails method
    private void dumpJobExceptionText(MxJob job, JspWriter out)
    {
        // Writes a complete HTML document with a one-row, two-cell table: a bold label and the
        // escaped exception text, or the no-details text and a blank cell when the text is null or
        // blank.
        try
        {
			/*
			 * try using html tags to put values in the table
			 */
			out.write("<html>");
			out.write("<head>");
			out.write("<meta http-equiv='content-type' content='text/html; charset=UTF-8'>");
			out.write("<title>");
			out.write(getResString("TXT_JOB_EXCEPTION"));
			out.write("</title>");		
			out.write("</head>");		
			out.write("<body>");
			out.write("<br>");
			out.write("<table border='0' cellpadding='0' cellspacing='0' " +
					"style='width:100%'>");
			out.write("<tr>");
            String etxt = job.getExceptionText();
			// Null is treated as empty so the trim below cannot throw.
			if (etxt == null)
				etxt = "";
            if (etxt.trim().equals(""))
            {
				out.write("<td nowrap>");
                out.write(getResString("HTML_NO_DETAILS"));
				out.write("</td>");
				out.write("<td>");
				out.write("&nbsp;");
				out.write("</td>");				
            }
            else
            {
				out.write("<td nowrap>");
				out.write("<b>" + getResString("TXT_FAILURE_EXCEPTION") + "</b>&nbsp;");
				out.write("</td>");								
				out.write("<td nowrap style='width:100%'>");
                out.write(escapeHtml(etxt));
				out.write("</td>");
			}
			out.write("</tr>");
			out.write("</table>");
			out.write("</body>");
			out.write("</html>");
		}
		catch (Throwable e)
		{
            // Write failures are logged at level 10 and swallowed so the calling dialog code
            // continues.
            myDebug.exception(e);
            myDebug.log(10, "out.write() failed: " + e);
			e.getStackTrace();
		}
    }
    
    /*
     * we are refreshing the job result list for a particular job within a particular policy
     */

    public void refreshJobResults(int iRow, ActionOnEventsTableModel tableModel)
    {
        // iRow indexes jobsList from the last refreshJobs; results are reloaded only when the
        // job's tool name is exactly "Action on Events", otherwise resultsList keeps what it held
        // before.
        MxJob job = (MxJob)jobsList.get(iRow);

        if (job.getToolName().equals("Action on Events"))
        resultsList = getJobResultsList(job.getJobID());

        ListIterator li = resultsList.listIterator();

        // clean table of jobs
        tableModel.clearData();
        // The table is cleared before the alert controller lookup, so an early return below leaves
        // it empty.
        tableModel.fireTableDataChanged();

        AlertController theAlertController = null;
        
        // Without the default alert controller no row can be filled, so the method logs and
        // returns.
        try {
            theAlertController = AlertController.getDefaultController();
        } catch (Exception ex) {
			myDebug.exception(ex);
			myDebug.log(10, "failed to get app launch job details");
			return;
        }

        int i = 0;

        while (li.hasNext())
        {
            Vector rowData = new Vector();
            
            AutomationTaskStatus as = (AutomationTaskStatus)li.next();

			String system ="";
			String alertType = "";
			String alertDesc = "";
			
            try {
				//find out if this is a local node
				int noticeId = as.getNoticeID();
				// A nonzero notice ID is looked up in the alert controller once per field: device
				// name, category and short description.
				if (noticeId != 0 ) {
					try {
						// A failed device lookup replaces only the system name; the type and
						// description lookups still run, and if they fail too the outer catch
						// replaces all three cells.
						system = theAlertController.getAlert(noticeId).getDevice().getDeviceName();
					} catch (Exception e) {
						system = getResString("TXT_SYSTEM_NOT_FOUND");
						myDebug.exception(e);
						myDebug.log(10, "failed to get system name");
					}
					//get alerttype and description
					alertType = theAlertController.getAlert(noticeId).getAlertTypeObj().getAlertCategory().trim();
					alertDesc = theAlertController.getAlert(noticeId).getAlertTypeObj().getShortDescription().trim();

					// Same truncation as task names: above 35 characters the cell shows 32 plus
					// "..." with the full text in the tooltip.
					if (alertType.length() > MAX_COL_WIDTH)
					{
						alertType = "<html><div title='" + alertType + "'>" + 
							alertType.substring(0, MAX_COL_WIDTH - 3) + 
							"..." + "</div></html>";
					}
					else
					{
						alertType = "<html><div title='" + alertType + "'>" + 
							alertType + "</div></html>";
					}
					
					if (alertDesc.length() > MAX_COL_WIDTH)
					{
						alertDesc = "<html><div title='" + alertDesc + "'>" + 
							alertDesc.substring(0, MAX_COL_WIDTH - 3) + 
							"..." + "</div></html>";
					}
					else
					{
						alertDesc = "<html><div title='" + alertDesc + "'>" + 
							alertDesc + "</div></html>";
					}
				} else {
					//no associated alert: the result belongs to the local CMS node
					system = DiscoverTheCMSLocalHost.getTheXeLocalHostName();
				}
				
				// Cells are added only after every lookup succeeds, and the catch adds exactly
				// three, so each row always ends with five cells.
				rowData.add(system);
				rowData.add(alertType);
				rowData.add(alertDesc);
								
            }
            catch (Exception ex) {   
				rowData.add(getResString("TXT_ALERT_NOT_FOUND"));
				rowData.add("");
				rowData.add("");		
			}     

            // add action name
            rowData.add(getActionName(as.getSubTypeID()));

			// The status cell uses the result's own status code with the same icon-and-label
			// markup as refreshJobs.
			rowData.add("<html><img width=11px height=11px " +
					"src='" + getStatusIconUrl(as.getStatus()) + "'> " + 
					getStatusIconLabel(as.getStatus()) + 
					"</html>");
            
            tableModel.addRow(rowData);
            tableModel.fireTableRowsInserted(i, i);
            i++;
        }
    }

    /**
     * gets the date formatted job start time
     */
    public String getJobStartTime(int iRow)
    {
        // iRow indexes jobsList from the last refreshJobs; a start time of 0 returns an empty
        // string, matching the table cell.
        MxJob job = (MxJob)jobsList.get(iRow);
        
        if (0 != job.getStartTime())
        {
            return java.text.DateFormat.getDateTimeInstance(java.text.DateFormat.SHORT,
                                                java.text.DateFormat.SHORT,
                                                loginBean.getLocale()).
                                                format(new Date(job.getStartTime()));            
        }
        return "";
    }
    
    /**
     * gets the date formatted job end time
     */
    public String getJobEndTime(int iRow)
    {
        // An end time of 0, such as for a job still running, returns an empty string.
        MxJob job = (MxJob)jobsList.get(iRow);
        
        if (0 != job.getEndTime())
        {
            return java.text.DateFormat.getDateTimeInstance(java.text.DateFormat.SHORT,
                                                java.text.DateFormat.SHORT,
                                                loginBean.getLocale()).
                                                format(new Date(job.getEndTime()));
        }          
        return "";
    }
       
    /**
     * gets the job ID (unique identifier) of the job
     */
    public String getJobID(int iRow)
    {
        MxJob job = (MxJob)jobsList.get(iRow);
        // Returns the full job ID, whereas the jobs table shows only its base part.
        return job.getJobID();
    }


     /**
     * gets the user ran job
     */
    public String getJobRunBy(int iRow)
    {
        MxJob job = (MxJob)jobsList.get(iRow);
        // Reads getTaskRunBy, while the jobs table's run-by column shows getExecuteAsUser.
        return job.getTaskRunBy();
    }   
    /**
     * gets the job duration
     */
    public String getJobDuration(int iRow)
    {
        MxJob job = (MxJob)jobsList.get(iRow);
        
        // Both times are epoch milliseconds. Example: start 1000 and end 62500 give 61500 ms,
        // shown as "61s" with the fraction dropped; an end of 0 or any end not after the start
        // gives an empty string.
        long d1 = job.getStartTime();
        long d2 = job.getEndTime();
        
        if (d2 > d1)
        {
            long duration = d2 - d1;
            return Math.abs(duration/1000) + "s";
        }        
        return "";
    }

	/* 
	 * For the current job results, provide a total count for
	 * each type of status (e.g. 6 failed)
	 */
	public String getJobSummaryStatus(int iRow)
	{

		int countCancelled = 0;
		int countCompleted = 0;
		int countFailed = 0;
		int countInvalid = 0;
		int countLaunched = 0;
		int countPending = 0;
		int countRunning = 0;
		int countSomeFailures = 0;
		int countUnknown = 0;

		// Counts come from resultsList as last loaded by refreshJobResults.
		ListIterator iter = this.resultsList.listIterator();
		
        while (iter.hasNext())
        {
            AutomationTaskStatus as = (AutomationTaskStatus)iter.next();

            // Each result counts in exactly one bucket; a code matching none of the eight known
            // states counts as unknown.
            if (MxJobState_t.Values.CANCELLED.getValue() == as.getStatus())
            {
				countCancelled++;
			}
			else if (MxJobState_t.Values.COMPLETE.getValue() == as.getStatus())
			{
				countCompleted++;
			}
			else if (MxJobState_t.Values.FAILED.getValue() == as.getStatus())
			{
				countFailed++;
			}
			else if (MxJobState_t.Values.INVALID.getValue() == as.getStatus())
			{
				countInvalid++;
			}
			else if (MxJobState_t.Values.LAUNCHED.getValue() == as.getStatus())
			{
				countLaunched++;
			}
			else if (MxJobState_t.Values.PENDING.getValue() == as.getStatus())
			{
				countPending++;
			}
			else if (MxJobState_t.Values.RUNNING.getValue() == as.getStatus())
			{
				countRunning++;
			}
			else if (MxJobState_t.Values.SOME_FAILURES.getValue() == as.getStatus())
			{
				countSomeFailures++;
			}
			else // unknown job state
			{
				countUnknown++;
			}
		}

		// imgBeg and imgEnd wrap each icon URL, giving a space and an 11-pixel icon between count
		// and label.
		String imgBeg = "&nbsp;" + 
		    "<img width=11px height=11px " +
            "src='";
		String imgEnd = "'>&nbsp;";
					
		// Only nonzero states appear, in fixed order, each as count, icon, label. Example: 2
		// complete and 1 failed give "<html>2 [icon] complete-label 1 [icon] failed-label
		// </html>"; an empty resultsList gives "<html></html>".
		String url = "<html>";
		
		if (0 != countCancelled) {
			url = url + 
				(countCancelled) +
                imgBeg +
				getStatusIconUrl(MxJobState_t.Values.CANCELLED) + 
                imgEnd +
				getResString("STATUS_CANCELLED_LABEL") + "&nbsp;";
		}

		if (0 != countCompleted) {
			url = url + 
				(countCompleted) +
                imgBeg +
				getStatusIconUrl(MxJobState_t.Values.COMPLETE) + 
                imgEnd +
				getResString("STATUS_COMPLETE_LABEL") + "&nbsp;";
		}

		if (0 != countFailed) {
			url = url + 
				(countFailed) +
                imgBeg +
				getStatusIconUrl(MxJobState_t.Values.FAILED) + 
                imgEnd + 
				getResString("STATUS_FAILED_LABEL") + "&nbsp;";
		}

		if (0 != countInvalid) {
			url = url + 
				(countInvalid) +
                imgBeg +
				getStatusIconUrl(MxJobState_t.Values.INVALID) + 
                imgEnd +
				getResString("STATUS_INVALID_LABEL") + "&nbsp;";
		}

		if (0 != countLaunched) {
			url = url + 
				(countLaunched) +
                imgBeg +
				getStatusIconUrl(MxJobState_t.Values.LAUNCHED) + 
                imgEnd +
				getResString("STATUS_LAUNCHED_LABEL") + "&nbsp;";
		}

		if (0 != countPending) {
			url = url + 
				(countPending) + 
                imgBeg +
				getStatusIconUrl(MxJobState_t.Values.PENDING) + 
                imgEnd +
				getResString("STATUS_PENDING_LABEL") + "&nbsp;";
		}

		if (0 != countRunning) {
			url = url + 
				(countRunning) + 
                imgBeg +
				getStatusIconUrl(MxJobState_t.Values.RUNNING) + 
                imgEnd +
				getResString("STATUS_RUNNING_LABEL") + "&nbsp;";
		}		

		if (0 != countSomeFailures) {
			url = url + 
				(countSomeFailures) + 
				imgBeg +
				getStatusIconUrl(MxJobState_t.Values.SOME_FAILURES) + 
                imgEnd +
				getResString("STATUS_SOME_FAILURES_LABEL") + 
				"&nbsp;";
		}

		// Unknown codes have no state object, so their icon URL comes from the bundle key
		// STATUS_UNKNOWN_URL; this entry has no trailing space.
		if (0 != countUnknown) {
			url = url + 
				(countUnknown) + 
                imgBeg +
				getResString("STATUS_UNKNOWN_URL") + 
                imgEnd +
				getResString("STATUS_UNKNOWN_LABEL");
		}

		url = url + "</html>";
		return url;
	}
    
    /**
     * gets the overall status of the job
     */
    public String getJobStatus(int iRow)
    {
        // Uses the state-object overloads, while refreshJobs passes the int state value; both end
        // in the same markup.
        MxJob job = (MxJob)jobsList.get(iRow);
       
        return "<html><img width=11px height=11px " +
					"src='" + getStatusIconUrl(job.getState()) + "'> " + 
					getStatusIconLabel(job.getState()) +
					"</html>";
    }        

    /**
     * Gets the task name.
     */
    public String getTaskName(int iRow)
    {
        // iRow indexes tasksList from the last refreshTasks, which is also the row order of the
        // tasks table.
        TaskObject task = (TaskObject)tasksList.get(iRow);
        return task.getName().toString();
    }

    /**
     * Gets the task Object ID.
     */
    public MxObjectID getTaskObjectId(int iRow)
    {
        TaskObject task = (TaskObject)tasksList.get(iRow);
        return task.getObjectID();
    }

    /**
     * Gets the task owner name.
     */
    public String getTaskOwner(int iRow)
    {
        TaskObject task = (TaskObject)tasksList.get(iRow);
        return task.getTaskOwner();
    }

    /**
     * Gets the last modified date and time for the specified policy.
     */
    public String getTaskModifiedTime(int iRow)
    {
        TaskObject task = (TaskObject)tasksList.get(iRow);
        long dt = task.getModifiedTime();
        // A modified time of 0 shows the never-ran label, the same text used for tasks that never
        // ran.
        if (0 != dt)
        {
            return java.text.DateFormat.getDateTimeInstance(java.text.DateFormat.SHORT,
                                                java.text.DateFormat.SHORT,
                                                loginBean.getLocale()).
                                                format(new Date(dt));
        }
        return getResString("NEVER_RAN_LABEL");
    }

	/* 
	 * This method deletes an Action on Events task 
	 */
	public boolean deleteActionOnEventsTask(int iRow, JspWriter out)
	{
		// The row is resolved to an object ID before the call; tasksList is not changed here, so
		// indexes still include the deleted task until refreshTasks runs again.
		try
		{
			//delete the task
			ActionOnEventsClient.deleteActionOnEventsTask(loginBean.getTaskClient(), 
													 loginBean.getQueryClient(), 
													 getTaskObjectId(iRow),
													 loginBean.getLocale(),
													 loginBean.getMxUser());
			return true;
		}
		catch (MxException ex)
		{
			// MxException provides root cause and corrective action; any other throwable shows
			// only its localized message.
			alert(out, getResString("ERR_DELETE_TASK_MESSAGE"), ex.getRootCauseText(loginBean.getLocale()),
                  ex.getCorrectiveAction(loginBean.getLocale()));
			return false;
		}
        catch (Throwable t)
        {
            alert(out, getResString("ERR_DELETE_TASK_MESSAGE"), t.getLocalizedMessage(), null);
            return false;
        }
	}
    
    /* 
	 * This method copies an existing task under a new name 
	 */
	public boolean copyActionOnEventsTask(int iRow, String newTaskName, JspWriter out)
	{
        // The ID is looked up before the try, so an out-of-range iRow throws out of this method
        // instead of raising an alert.
        MxObjectID taskObjectId = getTaskObjectId(iRow);
        try
        {
            
            //copy the task
            ActionOnEventsClient.copyActionOnEventsTask(loginBean.getTaskClient(),
                                                     loginBean.getToolClient(),
                                                     loginBean.getQueryClient(),
                                                     loginBean.getCollectionClient(),
                                                     taskObjectId,
                                                     newTaskName,
                                                     loginBean.getLocale(),
                                                     loginBean.getMxUser());
            return true;
        }
        catch (MxException ex)
        {
            // Both handlers show the duplicate-name corrective action whatever the actual cause.
            alert(out, getResString("ERR_TASK_COPY_MESSAGE"), ex.getRootCauseText(loginBean.getLocale()),
					getResString("ERR_DUP_TASK_NAME_CORRECTIVEACTION"));
            return false;
        }
		catch (Exception e)
		{
			alert(out, getResString("ERR_TASK_COPY_MESSAGE"), e.getLocalizedMessage(),
					getResString("ERR_DUP_TASK_NAME_CORRECTIVEACTION"));
			return false;
		}
	}
	
	
	/*
     * This method enables/disables the task in the given row.
     */
    public boolean enableDisableActionOnEventsTask(int iRow, JspWriter out)
    {
        // Returns true whenever the client call does not throw; the new state can be read back
        // with isTaskEnabled.
        try
		{
			//toggle the enabled state of the task
			ActionOnEventsClient.enableDisableActionOnEventsTask(loginBean.getTaskClient(),
													 getTaskObjectId(iRow), loginBean.getMxUser());
			return true;
		}
		catch (MxException ex)
		{
			alert(out, getResString("ERR_TASK_ENABLE_DISABLE_MESSAGE"), ex.getRootCauseText(loginBean.getLocale()),
                  ex.getCorrectiveAction(loginBean.getLocale()));
			return false;
		}
        catch (Throwable t)
        {
            alert(out, getResString("ERR_TASK_ENABLE_DISABLE_MESSAGE"), t.getLocalizedMessage(), null);
            return false;
        }
    }	
	
	/*
     * This method returns wether the schedule for a task is enabled or not.
     */
	public boolean isTaskEnabled(int iRow) {
		// Any failure, a bad index included, reports false, so a caller cannot tell a disabled
		// task from an error.
		try {
			return ActionOnEventsClient.isTaskEnabled(loginBean.getTaskClient(),
									getTaskObjectId(iRow),
									loginBean.getMxUser());
		} catch(Throwable t) {
			return false;
		}
	}	
	
	/* 
	 * This method navigates the current window to the given url 
	 */
	public boolean showDoc(JspWriter out, String url)
	{
		try
		{
			// Writes an inline script that navigates the window, with the URL placed inside a
			// single-quoted string; false only if printing throws.
			out.print(
                      "<script>" +
                      "window.navigate('" + url + "');" +                      
                      "</script>");
			return true;
		}
		catch (Exception e)
		{
			return false;
		}
	}

	/** 
	 * Replaces the current window displayed with the page specified by <code>url</code>
	 */
	public boolean replaceLocation(JspWriter out, String url)
	{
		try
		{
			// location.replace swaps the current history entry, so the browser's back button does
			// not return to this page.
			out.print(
                      "<script>" +
                      "location.replace('" + url + "');" +                      
                      "</script>");
			return true;
		}
		catch (Exception e)
		{
			return false;
		}
	}
	
	/** 
	 * show an alert message box
	 */
	public boolean alert(JspWriter out, String message, String root, String correctiveAction)
	{
        // Every alert in this bean goes through here with the user's locale; the result is passed
        // back, and the callers here ignore it.
        return ActionOnEventsUtil.alert(out, message, root, correctiveAction, loginBean.getLocale());
	}
	
}
