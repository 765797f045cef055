/*
 * Turns one job's results into several outputs. These are HTML frames, tabs and a targets table
 * for the portal, a printable HTML report, long-form plain text, and a short one-line paging
 * summary. The public entry points getHTML, initialize, getFormattedText and getPagingText all
 * load the job through getJobInformation. That method stores the tool, runnable task, target
 * status array, file copy count and tool resource bundles in instance fields. Later portal calls
 * read that shared state; they include selectTarget, selectTab, setPageNum, dumpSelectedOutput and
 * the paging and print methods. The runnable task's concrete type chooses between the
 * single-result MSA layout and the per-target layout. A job must therefore be loaded before any
 * dump or select call.
 */
package com.hp.mx.core.jobmanager;

import com.hp.mx.core.alertmanager.AlertSeverity;
import com.hp.mx.core.controllers.MxJobController;
import com.hp.mx.core.controllers.MxToolController;
import com.hp.mx.core.controllers.TaskController;
import com.hp.mx.core.daemon.MxCoreTransaction;
import com.hp.mx.core.subjects.usermanager.MxUser;
import com.hp.mx.core.taskmanager.MxRunnableAppLaunchCommandTask;
import com.hp.mx.core.taskmanager.MxRunnableAutomationTask;
import com.hp.mx.core.taskmanager.MxRunnableMSACommandTask;
import com.hp.mx.core.taskmanager.MxRunnableSSACommandTask;
import com.hp.mx.core.taskmanager.MxRunnableTask;
import com.hp.mx.core.taskmanager.MxRunnableTaskFactory;
import com.hp.mx.core.taskmanager.MxRunnableWebLaunchTask;
import com.hp.mx.core.taskmanager.TaskObject;
import com.hp.mx.core.toolmanager.MxFileCopyPair;
import com.hp.mx.core.toolmanager.MxTool;
import com.hp.mx.core.tools.discovery.DiscoverTheCMSLocalHost;
import com.hp.mx.dtf.MxTargetOutput;
import com.hp.mx.dtf.MxTargetState_t;
import com.hp.mx.dtf.MxTargetStatus;
import com.hp.mx.html.core.MxDefaultTag;
import com.hp.mx.html.table.MxDefaultTableSelectionModel;
import com.hp.mx.html.table.MxTableController;
import com.hp.mx.html.table.MxTableSortingModel;
import com.hp.mx.html.table.MxTableView2;
import com.hp.mx.portal.res.MxResourceBean;
import com.hp.mx.portal.taskandjob.MxJobList;
import com.hp.mx.portal.taskandjob.MxTargetTableEntry;
import com.hp.mx.portal.taskandjob.MxTaskAndJobResourceBundle;
import com.hp.mx.portal.taskandjob.MxTaskAndJobTableModel;
import com.hp.mx.portal.taskandjob.MxTaskAndJobTabsModel;
import com.hp.mx.portal.taskandjob.MxTaskInstanceResultInfo;
import com.hp.mx.utilities.DebugSubsystem;
import com.hp.mx.utilities.InvalidCharCheck;

import java.io.Writer;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Vector;

import javax.servlet.jsp.JspWriter;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;

/**
 * Each override of getHTML, getFormattedText and getPagingText first calls the MxBaseJobFormatter
 * version and then writes this class's output. setLocalePreferred and myLocalePreferred come from
 * that base class.
 */
public class MxDefaultJobFormatter extends MxBaseJobFormatter {
    /**
     * Every failure in this class is reported here and then swallowed, so callers see missing or
     * partial output rather than an exception.
     */
    private static final DebugSubsystem myDebug = new DebugSubsystem(MxDefaultJobFormatter.class);

    /**
     * Indexes passed to getOutputLength(int) to choose between myStdoutList and myStderrList.
     */
    public static final int STDOUT = 0;
    public static final int STDERR = 1;
    /**
     * Page size for dumpSelectedOutput and getMaxPages; for example, 1201 stderr lines make three
     * pages, the last holding 201 lines.
     */
    public static final int MAX_LINES_PER_PAGE = 500;
    public static final int TEXTAREA_ROWS = 24;
    /**
     * Wrap width for the printable HTML report, which uses it regardless of any width the tool
     * declares.
     */
    public static final int TEXTAREA_COLUMNS = 80;
    /**
     * Width sentinel that tells printDisplayString not to wrap at all; getOutputWidthForTool also
     * returns it when the tool gives no usable width.
     */
    public static final int TEXTAREA_NOWRAP = -1;
    
    /**
     * Length of the counter array in getTaskSummary; each STATE_ index below must stay under it.
     */
    private static final int NUM_TARGET_STATES = 8;
    private static final int STATE_FAILED = 0;
    private static final int STATE_KILLED = 1;
    private static final int STATE_CANCELLED = 2;
    private static final int STATE_COMPLETE = 3;
    private static final int STATE_RUNNING = 4;
    private static final int STATE_COPYING = 5;
    private static final int STATE_PENDING = 6;
    private static final int STATE_SKIPPED = 7;

    /**
     * True until buildTable and buildTabs have run for the current job. getJobInformation sets it
     * back to true when a different job ID arrives, which also drops the selected target and its
     * output.
     */
    private boolean myFirstTime = true;
    /**
     * When true, dumpSSAJobFormat omits the fixed-height div around its frames.
     */
    private boolean myReplace = false;
    
    private MxUser myUser = null;
    private Locale myLocale = null;
    private TimeZone myTimeZone = null;
    /**
     * Output format code. 1 gives the icon summary and table images, 2 and 3 give the plain
     * summary (3 with line breaks), and 4 gives the pager line. Any other value makes
     * getTaskSummary return null.
     */
    private int myMsgType = 1;
    private MxJobController myJobController = null;
    private MxToolController myToolController = null;
    private TaskController myTaskController = null;
    private MxJob myJob = null;
    /**
     * Targets in job order. Table rows are added in this order, so a selected row index from the
     * selection model indexes directly into this array.
     */
    private MxTargetStatus[] myTargets = null;
    /**
     * Target whose output is shown in the result pages; null until selectTarget or setMSASelect
     * picks one, and cleared when a new job is loaded.
     */
    private MxTargetStatus mySelectedTarget = null;
    /**
     * Row of mySelectedTarget in the last populated table, or -1 when it was not found.
     */
    private int myIndexToSelect = 0;
    private MxRunnableTask myRunnableTask = null;
    private MxTaskInstanceResultInfo myJobInfo = null;
    private MxTool myTool = null;
    private MxTargetTableEntry myTargetTableEntry = null;
    /**
     * Files the SSA command task copies to each target. It is 0 for every other task type and also
     * when the lookup fails, and it gates the files-copied column, tab and report sections.
     */
    private int myJobTargetFileCopyCount = 0;
    /**
     * Bundles named by the tool's resourceFile attributes, searched in list order. Null means the
     * tool declared none, and output lines are then printed unmapped.
     */
    private List toolSpecificResBundles = null;

    private MxTableController myJobTargetTableController = null;
    private MxTaskAndJobTableModel myJobTargetsTableModel = null;
    private MxDefaultTableSelectionModel myJobTargetsSelectionModel = null;
    private MxTableView2 myJobTargetTableView = null;

    private boolean myDisplayHeader = false;
    private boolean myDisplayFilesCopied = false;

    private MxTaskAndJobTabsModel myJobTargetsTabsModel = null;
    /**
     * Stdout lines of mySelectedTarget; null when the target has no output object.
     */
    private String[] myStdoutList = null;
    private String[] myStderrList = null;
    /**
     * Displayed row counts: each is first set to the line count and then raised by the extra rows
     * that wrapping adds.
     */
    private int myPrintStdoutRowCount = 0;
    private int myPrintStderrRowCount = 0;
    /**
     * Zero-based page shown by dumpSelectedOutput; pages are displayed to the user as myPageNum +
     * 1.
     */
    private int myPageNum = 0;
    private MxTaskAndJobResourceBundle myRB = null;
    /**
     * Width of the widest label, as returned by MxJobList.dumpSelectedJobResultInfo. Text output
     * pads each label to this width so all the colons line up.
     */
    private int myMaxLength = 0;
    /**
     * Appended to every page URL built here; tabs built by buildTabs keep the value current when
     * they were built.
     */
    private String myTimeStamp = null;
 
    /**
     * Default Constructor
     */
    public MxDefaultJobFormatter() {
        // Single selection means getSelectedIndices yields the one chosen row at index 0, which
        // selectTarget relies on.
        myJobTargetsSelectionModel = new MxDefaultTableSelectionModel();
        myJobTargetsSelectionModel.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        myJobTargetTableController = new MxTableController();
        myJobTargetTableController.setSelectionModel(myJobTargetsSelectionModel);
        myJobTargetTableView = new MxTableView2();
        // The id, JavaScript selection handler and URL the rendered targets table uses;
        // setTimeStamp later rewrites the URL.
        myJobTargetTableView.setId("ID_MY_TABLE");
        myJobTargetTableView.setOnSelectionChange("mySelectionChanged");
        myJobTargetTableView.setUrlHandler("/mxportal/taskandjob/jobTargetsTable.jsp");
        myJobTargetTableController.setTableView(myJobTargetTableView);
        myJobTargetsTabsModel = new MxTaskAndJobTabsModel();
        
        // A failure here leaves the controller fields null. The public initialize(String, ...)
        // then catches the resulting error and returns false, and getJobParentTask returns null.
        try {
            myJobController = MxJobController.getDefaultController();
            myToolController = MxToolController.getDefaultController();
            myTaskController =  TaskController.getDefaultController();
        } catch (Throwable e) {
            myDebug.exception(e);
        }
    }
    
    public void setTimeStamp(String timeStamp) {
    	myTimeStamp = timeStamp;
    	// Call before the first initialize or dump. The table URL and the tab URLs, which
    	// buildTabs builds only once per job, embed this value.
    	myJobTargetTableView.setUrlHandler(
    			"/mxportal/taskandjob/jobTargetsTable.jsp?taskAndJobTimeStamp=" + myTimeStamp);
    }
    
    /**
     * Returns the MxResource Bundle
     * @return the MxResource Bundle
     */
    public MxTaskAndJobResourceBundle getRB() {
        // Null until initialize, getFormattedText or getPagingText creates the bundle for the
        // caller's locale.
        return myRB;
    }

    /**
     * Returns the Job Tab Model
     * @return the Job Tab Model
     */
    public MxTaskAndJobTabsModel getMxTabs() {
        // Returns the same model as getJobTargetsTabsModel. The first initialize for a job
        // replaces the constructor's empty model with the built tabs.
        return myJobTargetsTabsModel;
    }

    /**
     * @param replace The myReplace to set.
     */
    public void setReplace(boolean replace) {
        myReplace = replace;
    }

    /**
     * Returns the Job Target Table Controller
     * @return the Job Target Table Controller
     */
    public MxTableController getJobTargetTableController() {
        return myJobTargetTableController;
    }

    /**
     * Returns the Job Target Table View
     * @return the Job Target Table View
     */
    public MxTableView2 getJobTargetTableView() {
        return myJobTargetTableView;
    }
    
    /**
     * Returns table entry formatter
     * @param locale of interest
     * @return table entry formatter
     */
    public MxTargetTableEntry getTargetTableFormatter(Locale locale) {
        // Returns a new entry on each call; initialize keeps one in myTargetTableEntry and reuses
        // it for every row it formats.
        return new MxTargetTableEntry(locale);
    }

    /**
     * Returns the table index to select
     * @return the table index to select
     */
    public int getIndexToSelect() {
        return myIndexToSelect;
    }

    /**
     * Returns the JobID for this instance
     * @return the JobID for this instance
     */
    public String getJobID() {
        // Returns an empty string before any job has been loaded.
        String jobID = "";
        if (null != myJob) {
            jobID = myJob.getJobID();
        }
        
        return jobID;
    }

    /**
     * @param selectionModel The Job Targets Selection Default Table Selection Model.
     */
    public void setJobTargetsSelectionModel(MxDefaultTableSelectionModel selectionModel) {
        // Only replaces the field that selectTarget reads; it does not register the model with the
        // table controller. A null model makes selectTarget pick the first target.
        myJobTargetsSelectionModel = selectionModel;
    }

    /**
     * Returns the Job Targets Table Model
     * @return the Job Targets Table Model
     */
    public AbstractTableModel getJobTargetsTableModel() {
        // Null until the first initialize builds the table.
        return myJobTargetsTableModel;
    }

    /**
     * Returns the Job Target Tabs Model
     * @return the Job Target Tabs Model
     */
    public MxTaskAndJobTabsModel getJobTargetsTabsModel() {
        return myJobTargetsTabsModel;
    }
    
    /**
     * Returns the number of targets for this Job instance
     * @return the number of targets for this Job instance
     */
    public int getNumTargets() {
        // Zero both before a job is loaded and for a job with no targets.
        return (null == myTargets ? 0 : myTargets.length);
    }

    /**
     * Returns the output column width associated with the tool
     * @return the output column width associated with the tool
     */
    private int getOutputWidthForTool() {
        // Reads the tool's "std-output-width" attribute. For example, "132" wraps at 132
        // characters, while a missing or non-numeric value turns wrapping off. myTool must already
        // be set by getJobInformation.
        int columnCount = TEXTAREA_NOWRAP;

        String columns = myTool.getClientAttribute("std-output-width");
        if (null != columns) {
            try {
                columnCount = Integer.parseInt(columns);
            } catch(NumberFormatException e) {
                columnCount = TEXTAREA_NOWRAP;
            }
        }
        
        return columnCount;
    }

    /**
     * Returns the File Copy Count for this Job instance
     * @return the File Copy Count for this Job instance
     */
    public int getFileCopyCount() {
        return myJobTargetFileCopyCount;
    }

    /**
     * Returns the File Copy Count for this Job instance
     * @return the File Copy Count for this Job instance
     */
    private int getJobFileCopyCount() {
        // Resets the count first, so a non-SSA task or a failing getNumFiles leaves it at 0
        // instead of the previous job's count.
        myJobTargetFileCopyCount = 0;
        
        if (myRunnableTask instanceof MxRunnableSSACommandTask) {
            try {
                myJobTargetFileCopyCount = ((MxRunnableSSACommandTask)myRunnableTask).getNumFiles();
            } catch (Throwable e) {
                myDebug.error("myRunnableTask.getNumFiles() failed: " + e);
            }
        }
        
        return myJobTargetFileCopyCount;
    }

    /**
     * Returns the File Copy Count for the selected target
     * @return the File Copy Count for the selected target
     */
    public String getSelectedTargetFileCopyCount() {
        // Reflects whichever target was passed last to formatTargetTableLine, usually the one
        // selectTarget chose.
        return myTargetTableEntry.getFileCopyCount();
    }

    /**
     * Returns the CMS hostname.
     * This uses the primary host name.
     * @return CMS hostname string
     */
    private String getCMSHostname() {
        // Uses the local device's host name and falls back to its name string when the host name
        // is null or empty; it prefixes every copy source path.
        String hostName = DiscoverTheCMSLocalHost.getTheXeDevice().getHostName();
        if (hostName == null || hostName.length() < 1) {
            hostName = DiscoverTheCMSLocalHost.getTheXeDevice().getNameString();
        }
        return hostName;
    }

    /**
     * Sets the page number
     * @param pageNum the page number
     */
    public void setPageNum(int pageNum) {
        myPageNum = pageNum;
    }
    
    /**
     * Dump the numbers displayed on the paging buttons.
     * Example:<BR>
     * <PRE>
     * Page 1 of 18
     * </PRE>
     * @param out reference to JSP writer
     */
    public void dumpTargetOutputPagingNumbers(JspWriter out) {
        // getMaxPages returns 0 when everything fits on one page, so only a space is written then.
        // Otherwise page 0 of 3 prints "Page 1 of 3", with the words taken from the resource
        // bundle.
        final int maxPages = getMaxPages();
        try {
            if (0 == maxPages) {
                out.print("&nbsp;");
            } else {
                out.print("<b>");
                out.print(myRB.getString("PAGE"));
                out.print(" ");
                out.print(myPageNum + 1);
                out.print(" ");
                out.print(myRB.getString("OF")); 
                out.print(" ");
                out.print(maxPages);
                out.print("</b>&nbsp;");
            }
        } catch (Throwable e) {
            myDebug.error("out.println(dumpTargetOutputPagingButtons) failed: " + e);
            myDebug.exception(e);
        }
    }

    /**
     * Returns the maximum number of pages to display for a job.
     * @return the maximum number of pages to display for a job.
     */
    private int getMaxPages() {
        // Only the STDOUT and STDERR tabs are paged; the FILESCOPIED tab and any other tab return
        // 0 pages.
        final String selectionID = myJobTargetsTabsModel.getMxTagSelectionId();
        
        int length = 0;
        if (selectionID.equalsIgnoreCase("STDOUT")) {
            length = getOutputLength(STDOUT);
        } else if (selectionID.equalsIgnoreCase("STDERR")) {
            length = getOutputLength(STDERR);
        } else {
            return 0;
        }

       // Ceiling division: 1001 lines give 2 full pages plus 1 for the remainder, so 3 pages.
       int maxPages = (length/MAX_LINES_PER_PAGE);
       if ((length%MAX_LINES_PER_PAGE) > 0) {
           maxPages++;
       }

       // A single page is reported as 0 so that callers show no paging controls; exactly 500 lines
       // therefore gives 0.
       return (maxPages <= 1 ? 0 : maxPages);   
    }
    
    /**
     * Dump the standard out/standard error paging buttons.
     * @param out reference to JSP writer
     */
    public void dumpTargetOutputPagingButtons(JspWriter out) {
        // The same page count as dumpTargetOutputPagingNumbers, so the buttons and the "Page x of
        // y" text appear together or not at all.
        final int maxPages = getMaxPages();
        if (maxPages <= 1) {
            // Dump a null button
            try {
                out.print("&nbsp;");
            } catch (Throwable e) {
                myDebug.exception(e);
            }
            return;
        }
        
        // Rebuilds the current results URL with its tab, timestamp, header and files flags, so
        // that changing page reloads the same view with only pageNum changed.
        StringBuffer urlBuf = new StringBuffer(100);
        urlBuf.append("/mxportal");
        urlBuf.append("/taskandjob/targetResults.jsp?tab=");
        urlBuf.append(getSelectedTab());
        urlBuf.append("&taskAndJobTimeStamp=");
        urlBuf.append(myTimeStamp);
        if (getDisplayHeader()) {
            urlBuf.append("&hdr=1");
        }
        
        if (getDisplayFilesCopied()) {
            urlBuf.append("&files=1");
        }

        try {
            out.println("<table border='0' cellpadding='0' cellspacing='0'>");
            out.println("<tr>");

            // display '<< First' button
            out.println("<td>");
            out.println("<script language='javascript' type='text/javascript'>");
            
            // Each button is written through the page's ourButtonManager script. It navigates with
            // location.replace, so paging does not add browser history entries.
            out.print("document.write(ourButtonManager.makeMxButton('firstBtn', '");
            out.print(myRB.getString("FIRST_BUTTON"));
            out.print("', 'document.location.replace(\"");
            out.print(urlBuf.toString());
            out.println("&pageNum=0\")'));");
            out.println("ourButtonManager.initButtonById('firstBtn');");
            
            out.println("</script>");
            out.println("</td>");

            // display '< Prev' button
            out.println("<td>");
            out.println("<script language='javascript' type='text/javascript'>");
            
            out.print("document.write(ourButtonManager.makeMxButton('prevBtn', '");
            out.print(myRB.getString("PREV_BUTTON"));
            out.print("', 'document.location.replace(\"");
            out.print(urlBuf.toString());
            out.print("&pageNum=");
            // On page 0 this yields -1; the button is disabled just below in that case, so the
            // link is never followed.
            out.print(myPageNum-1);
            out.println("\")'));");
            out.println("ourButtonManager.initButtonById('prevBtn');");
            
            if (myPageNum == 0) {
                out.println("ourButtonManager.disableButtonById('firstBtn');");
                out.println("ourButtonManager.disableButtonById('prevBtn');");
            }
            
            out.println("</script>");
            out.println("</td>");

            // display 'Next >' button
            out.println("<td>");
            out.println("<script language='javascript' type='text/javascript'>");
            
            out.print("document.write(ourButtonManager.makeMxButton('nextBtn', '");
            out.print(myRB.getString("NEXT_BUTTON"));
            out.print("', 'document.location.replace(\"");
            out.print(urlBuf.toString());
            out.print("&pageNum=");
            // On the last page this points past the end; the check before the closing script
            // disables Next and Last there.
            out.print(myPageNum+1);
            out.println("\")'));");
            out.println("ourButtonManager.initButtonById('nextBtn');");
            
            out.println("</script>");
            out.println("</td>");

            // display 'Last >>' button
            out.println("<td>");
            out.println("<script language='javascript' type='text/javascript'>");
            
            out.print("document.write(ourButtonManager.makeMxButton('lastBtn', '");
            out.print(myRB.getString("LAST_BUTTON"));
            out.print("', 'document.location.replace(\"");
            out.print(urlBuf.toString());
            out.print("&pageNum=");
            // Last page index is maxPages - 1 because pages are zero-based, e.g. 3 pages end at
            // pageNum=2.
            out.print(maxPages-1);
            out.println("\")'));");
            out.println("ourButtonManager.initButtonById('lastBtn');");
            
            if (myPageNum == (maxPages-1)) {
                out.println("ourButtonManager.disableButtonById('nextBtn');");
                out.println("ourButtonManager.disableButtonById('lastBtn');");
            }
            
            out.println("</script>");
            out.println("</td>");
            out.println("</tr>");
            out.println("</table>");
        } catch (Throwable e) {
            myDebug.exception(e);
        }
    }
    
    /**
     * Dumps selected target print output.
     * MSA jobs: dumps the single execution result
     * Other jobs: dumps the selected target or all targets
     * @param out reference to JSP writer
     * @param type jsp type
     */
    public void dumpSelectedPrintOutput(JspWriter out, String type) {
        // "msa" matches in any case. Any other value goes to the per-target report, where "single"
        // limits it to the selected target.
        if (type.equalsIgnoreCase("msa")) {
            dumpMSAPrintOutput(out);
        } else {
            dumpSSAPrintOutput(out, type);
        }
    }

    /**
     * Dumps selected target print output in cli format form.
     * MSA jobs: dumps the single execution result
     * Other jobs: dumps the selected target or all targets
     * @param out output writer
     * @param type jsp type
     */
    private void dumpSelectedCLIOutput(Writer out, String type) {
        // Plain-text counterpart of dumpSelectedPrintOutput, reached only from getFormattedText.
        if (type.equalsIgnoreCase("msa")) {
            dumpMSACLIOutput(out);
        } else {
            dumpSSACLIOutput(out, type);
        }
    }

    /**
     * Returns true for MSA type
     * @return true for MSA type
     */
    public boolean isTaskMSA() {
        // Decides between the single-result MSA output and the per-target output in
        // getFormattedText.
        return myRunnableTask instanceof MxRunnableMSACommandTask;
    }

    /**
     * Dumps SSA targets status for print
     * @param out JSP page Writer stream
     * @param type status type (single/multi target)
     */
    private void dumpSSACLIOutput(Writer out, String type) {
        // "single" wraps the selected target in a one-element array; any other type reports every
        // target in job order.
        MxTargetStatus[] targetStatus = null;
        if (type.equalsIgnoreCase("single")) {
            targetStatus = new MxTargetStatus[1];
            targetStatus[0] = mySelectedTarget;
        } else {
            targetStatus = myTargets;
        }
        MxTargetOutput targetOutput = null;
        String[] stdout = null;
        String[] stderr = null;
        String str=null;

        try {
            out.write("\n");
            str = myRB.getString("SUMMARY_STATUS");
            out.write(str);
            // Pads the label to myMaxLength so the colon lines up with the job header above. A
            // label longer than that gives a negative count, and no spaces are written.
            addCLISpaces(out,myMaxLength-str.length());
            out.write(": ");
            // getFormattedText has set myMsgType to 3, so this is the plain summary with line
            // breaks.
            out.write(getTaskSummary());
            out.write("\n");
            for (int j=0; j< targetStatus.length; j++) {
                stdout = null;
                stderr = null;
                targetOutput = targetStatus[j].getOutput();

                // Loads this target's name, status and exit code into myTargetTableEntry; the
                // getters used below read that state, so this call must come first.
                myTargetTableEntry.formatTargetTableLine(targetStatus[j], myDisplayFilesCopied,
                        myJobTargetFileCopyCount);

                if (targetOutput != null) {
                    stdout = targetOutput.getStdOut();
                    stderr = targetOutput.getStdErr();
                }
                out.write("\n");
                str = myRB.getString("SYSTEM_NAME");
                out.write(str);
                addCLISpaces(out,(myMaxLength-str.length()));
                out.write(": ");
                out.write(myTargetTableEntry.getName());
                out.write("\n");
                str = myRB.getString("STATUS");
                out.write(str);
                addCLISpaces(out,myMaxLength-str.length());
                out.write(": ");
                out.write(myTargetTableEntry.getStatus());
                out.write("\n");
                str = myRB.getString("EXIT_CODE_LOWER");
                out.write(str);
                addCLISpaces(out,myMaxLength-str.length());
                out.write(": ");
                
                /// get a state or exit code.
                MxTargetStatus tmpTargetStatus = targetStatus[j];
                // A non-empty status resource string is written in place of the numeric exit code.
                String extendedError = tmpTargetStatus.getStatusResourceStringName();
                
                if (extendedError != null && extendedError.length() > 0) {
                	out.write(extendedError);
                } else {
                	out.write(myTargetTableEntry.getExitCode());
                }
                out.write("\n");

                // The section appears only when the task copies files. The count is nonzero only
                // for SSA command tasks, so the cast below matches the runnable task's type.
                if (myJobTargetFileCopyCount > 0) {
                    str = myRB.getString("FILES_COPIED_LOWER");
                    out.write(str);
                    addCLISpaces(out,myMaxLength-str.length());
                    out.write(": ");
                    out.write(Integer.toString(targetStatus[j].getFileCount()));
                    out.write("/");
                    out.write(Integer.toString(myJobTargetFileCopyCount));
                    out.write("\n\n");
                    final MxRunnableSSACommandTask ssaTool = (MxRunnableSSACommandTask)myRunnableTask;
                    // Every expanded pair is listed, with the source prefixed by the local host
                    // name and the destination by the target's name. This differs from the HTML
                    // report, which stops at the target's copied count.
                    final MxFileCopyPair[] files = ssaTool.getExpandedFiles();
                    for (int k=0; k<files.length; k++) {
                        str = myRB.getString("SOURCE");
                        out.write(str);
                        addCLISpaces(out,myMaxLength-str.length());
                        out.write(": ");
                        out.write(getCMSHostname());
                        out.write(":");
                        out.write(files[k].getSourcePath());
                        out.write("\n");
                        str = myRB.getString("DESTINATION");
                        out.write(str);
                        addCLISpaces(out,myMaxLength-str.length());
                        out.write(": ");
                        out.write(myTargetTableEntry.getName());
                        out.write(":");
                        out.write(files[k].getDestinationPath());
                        out.write("\n\n");
                    }
                    out.write("\n\n");
                } 
                str = myRB.getString("STDOUT");
                out.write(str);
                addCLISpaces(out,myMaxLength-str.length());
                out.write(": ");
                // A null array and an empty one both print the NONE word on the label line;
                // otherwise the lines start after a blank line.
                int length = getOutputLength(stdout); 
                if ( length == 0) {
                    out.write(myRB.getString("NONE"));
                    out.write("\n");
                } else {
                    out.write("\n\n");
                    dumpStdStrings(stdout, out);
                }
                str = myRB.getString("STDERR");
                out.write(str);
                addCLISpaces(out,myMaxLength-str.length());
                out.write(": ");
                length = getOutputLength(stderr); 
                if ( length == 0) {
                    out.write(myRB.getString("NONE"));
                    out.write("\n");
                } else {
                    out.write("\n\n");
                    dumpStdStrings(stderr, out);
                }
                // Adds the target's exception text as plain text, but only when it has an output
                // object whose stderr is null.
                dumpExceptionInformation(out, targetStatus[j], false);
            }

        } catch (Throwable e) {
            myDebug.error("out.write(cliOutput) failed: " + e);
            myDebug.exception(e);
        }

    }

    /**
     * Dumps SSA targets status for print
     * @param out JSP page Writer stream
     * @param type status type (single/multi target)
     */
    private void dumpSSAPrintOutput(JspWriter out, String type) {
        // HTML form of the per-target report. Here the try sits inside the loop, so a failure only
        // cuts short the current target's block.
        MxTargetStatus[] targetStatus = null;
        if (type.equalsIgnoreCase("single")) {
            targetStatus = new MxTargetStatus[1];
            targetStatus[0] = mySelectedTarget;
        } else {
            targetStatus = myTargets;
        }
        MxTargetOutput targetOutput = null;
        String[] stdout = null;
        String[] stderr = null;
        String str=null;

        for (int j=0; j< targetStatus.length; j++) {
            stdout = null;
            stderr = null;
            targetOutput = targetStatus[j].getOutput();

            // Loads this target's name, status and exit code into myTargetTableEntry for the rows
            // written below.
            myTargetTableEntry.formatTargetTableLine(targetStatus[j], myDisplayFilesCopied, myJobTargetFileCopyCount);

            if (null != targetOutput) {
                stdout = targetOutput.getStdOut();
                stderr = targetOutput.getStdErr();
            }
            
            try {
                out.println("<hr>");
                out.println("<table cellpadding='1' cellspacing='0' border='0'>");
                out.println("<tr>");
                out.println("<td style='width:175'>&nbsp;&nbsp;&nbsp;"+myRB.getString("SYSTEM_NAME")+":&nbsp;</td>");
                out.println("<td><b>" +myTargetTableEntry.getName()+ "</b></td>");
                out.println("</tr>");
                out.println("<tr>");
                out.println("<td>&nbsp;&nbsp;&nbsp;"+myRB.getString("STATUS")+":&nbsp;</td>");
                out.println("<td>" +myTargetTableEntry.getStatus()+ "</td>");
                out.println("</tr>");
                out.println("<tr>");
                out.println("<td>&nbsp;&nbsp;&nbsp;"+myRB.getString("EXIT_CODE_LOWER")+":</td>");
                out.println("<td>" +myTargetTableEntry.getExitCode()+ "</td>");
                out.println("</tr>");
                
                if (myJobTargetFileCopyCount > 0) {
                    out.println("<tr>");
                    out.println("<td>&nbsp;&nbsp;&nbsp;<b>"+myRB.getString("FILES_COPIED_LOWER")+":</b></td>");
                    out.println("<td>"+targetStatus[j].getFileCount()+"/"+myJobTargetFileCopyCount+"</td>");
                    out.println("</tr>");
                    out.println("<tr>");
                    out.println("<td><font size='1'>&nbsp;</font></td>");
                    out.println("</tr>");
                    
                    // The pairs come from the job's parallel source and destination arrays, which
                    // are indexed together.
                    final String[] src = myJob.getFileCopySources();
                    final String[] dest = myJob.getFileCopyDestinations();
                    
                    int currentCopyFileCount = targetStatus[j].getFileCount();
                    
                    // Listing stops at the shorter of the source list and the target's copied-file
                    // count. With 5 sources and 3 files copied, 3 pairs are shown.
                    for (int i=0; i<src.length&&i<currentCopyFileCount; i++) {
                        out.println("<tr>");
                        out.println("<td>&nbsp;&nbsp;&nbsp;"+myRB.getString("SOURCE")+":</td>");
                        // The host name and both paths are HTML-escaped; the target name is
                        // written as the table entry returns it.
                        out.println("<td>" +InvalidCharCheck.transformHTML(getCMSHostname())+":"
                                    +InvalidCharCheck.transformHTML(src[i])+ "</td>");
                        out.println("</tr>");
                        out.println("<tr>");
                        out.println("<td>&nbsp;&nbsp;&nbsp;"+myRB.getString("DESTINATION")+":</td>");
                        out.println("<td>" +myTargetTableEntry.getName()+":"
                                    +InvalidCharCheck.transformHTML(dest[i])+ "</td>");
                        out.println("</tr>");
                        out.println("<tr>");
                        out.println("<td><font size='1'>&nbsp;</font></td>");
                        out.println("</tr>");
                    }
                    out.println("<tr>");
                    out.println("<td><font size='1'>&nbsp;</font></td>");
                    out.println("</tr>");
                } 
                
                out.println("<tr>");
                out.println("<td valign='top' style='width:175'>&nbsp;&nbsp;&nbsp;<b>"+myRB.getString("STDOUT")+":</b></td>");
                out.println("<td>");
                
                // The NONE word goes in the label's cell only when there are no lines; otherwise
                // the lines follow in a pre block after the table closes.
                final int length = getOutputLength(stdout); 
                if (length == 0) {
                    out.println(myRB.getString("NONE"));
                }
                out.println("</td>");
                out.println("</tr>");
                out.println("</table>");

                if (length > 0) {
                    out.println("<pre>");
                
                    // Each line is mapped through the tool resource bundles, its tabs are
                    // expanded, and it is wrapped at 80 columns with HTML escaping.
                    for (int i=0; i<stdout.length; i++) {
                        str = stdout[i];
                        str = getAnyResourceMapping(str);
                        str = replaceTabsWithSpaces(str);
                        printDisplayString(out, str, TEXTAREA_COLUMNS);
                    }
                    out.println("</pre>");
                } 
                
                out.println("<table border='0' cellpadding='1' cellspacing='0'>");
                out.println("<tr>");
                out.println("<td valign='top' style='width:175'>&nbsp;&nbsp;&nbsp;<b>"+myRB.getString("STDERR")+":</b></td>");
                out.println("<td>");
                
                // The exception text is written inside the stderr cell before the NONE check, so
                // NONE appears only when there is neither stderr nor exception text.
                final boolean dumped = dumpExceptionInformation(out, targetStatus[j], true);
                
                final int length1 = getOutputLength(stderr);
                if ((length1 == 0) && !dumped) {
                    out.println(myRB.getString("NONE"));
                }
                out.println("</td>");
                out.println("</tr>");
                out.println("</table>");
                
                if ( length1 > 0) {
                    out.println("<pre>");
                
                    for ( int i=0; i<stderr.length; i++) {
                        str = stderr[i];
                        str = getAnyResourceMapping(str);
                        str = replaceTabsWithSpaces(str);
                        printDisplayString(out, str, TEXTAREA_COLUMNS);
                    }
                    out.println("</pre>");
                } 
            } catch (Throwable e) {
                myDebug.error("out.println() failed: " + e);
                myDebug.exception(e);
            }
        }
    }

    /**
     * Add prefix spaces
     * @param out JSP page Writer stream
     * @param length specified length
     */
    private void addCLISpaces(Writer out, int length) {
        // Writes length spaces; zero or a negative length writes nothing.
        try{
            for (int i=0; i<length; i++) {
                out.write(" ");
            }

        } catch (Throwable e) {
            myDebug.error("out.write() failed: " + e);
            myDebug.exception(e);
        }
   }

    /**
     * Add prefix spaces
     * @param summary output buffer
     * @param length specified length
     */
    private void addCLISpaces(StringBuffer summary, int length) {
        // StringBuffer form, used to indent the continuation lines of the plain summary.
        for (int i=0; i<length; i++) {
            summary.append(" ");
        }
   }

    /**
     * Dumps MSA targets status for print
     * @param out output Writer Stream
     */
    private void dumpMSACLIOutput(Writer out) {
        // An MSA job has a single result held in the first target. The node and exit code come
        // from myJobInfo rather than the target table entry.
        MxTargetStatus targetStatus = myTargets[0];
        MxTargetOutput targetOutput = targetStatus.getOutput();
        String[] stdout = null;
        String[] stderr = null;
        String str=null;
        
        if (null != targetOutput) {
            stdout = targetOutput.getStdOut();
            stderr = targetOutput.getStdErr();
        }
        try {
            str = myRB.getString("TOOL_RAN_ON");
            out.write(str);
            addCLISpaces(out,myMaxLength-str.length());
            out.write(": ");
            // Node and exit code are written without escaping because this is plain text.
            out.write(myJobInfo.getExecutionNode());
            out.write("\n");
            str = myRB.getString("EXIT_CODE_LOWER");
            out.write(str);
            addCLISpaces(out,myMaxLength-str.length());
            out.write(": ");
            out.write(myJobInfo.getExitCode());
            out.write("\n");
            
            str = myRB.getString("STDOUT");
            out.write(str);
            addCLISpaces(out,myMaxLength-str.length());
            out.write(": ");
            // Same NONE-or-lines rule as the per-target text report, using the tool's own wrap
            // width.
            int length = getOutputLength(stdout); 
            if ( length == 0) {
                out.write(myRB.getString("NONE"));
                out.write("\n");
            } else {
                out.write("\n\n");
                dumpStdStrings(stdout, out);
            }
            str = myRB.getString("STDERR");
            out.write(str);
            addCLISpaces(out,myMaxLength-str.length());
            out.write(": ");
            length = getOutputLength(stderr); 
            if ( length == 0) {
                out.write(myRB.getString("NONE"));
                out.write("\n");
            } else {
                out.write("\n\n");
                dumpStdStrings(stderr, out);
            }
            // Exception text follows stderr in plain text when the target's output has no stderr.
            dumpExceptionInformation(out, targetStatus, false);
        } catch (Throwable e) {
            myDebug.error("out.println() failed: " + e);
            myDebug.exception(e);
        }
    }
    
    /**
     * Dumps MSA target status for print
     * @param out JSP page Writer Stream
     */
    private void dumpMSAPrintOutput(JspWriter out) {
        // HTML form of the MSA result. It uses the same cell layout as the per-target report but
        // has no status row and no files section.
        MxTargetStatus targetStatus = myTargets[0];
        MxTargetOutput targetOutput = targetStatus.getOutput();
        String[] stdout = null;
        String[] stderr = null;
        
        if (null != targetOutput) {
            stdout = targetOutput.getStdOut();
            stderr = targetOutput.getStdErr();
        }
        try {
            out.println("<hr>");
            out.println("<table cellpadding='1' cellspacing='0' border='0'>");
            out.println("<tr>");
            out.println("<td style='width:175'>&nbsp;&nbsp;&nbsp;"+myRB.getString("TOOL_RAN_ON")+":&nbsp;</td>");
            out.println("<td><b>" +myJobInfo.getExecutionNode()+ "</b></td>");
            out.println("</tr>");
            out.println("<tr>");
            out.println("<td>&nbsp;&nbsp;&nbsp;"+myRB.getString("EXIT_CODE_LOWER")+":&nbsp;</td>");
            out.println("<td>" +myJobInfo.getExitCode()+ "</td>");
            out.println("</tr>");
            out.println("<tr>");
            out.println("<td valign='top'>&nbsp;&nbsp;&nbsp;<b>"+myRB.getString("STDOUT")+":</b></td>");
            out.println("<td>");
            
            // NONE appears in the stdout cell only when there are no lines; the lines themselves
            // go in a pre block after the table.
            final int length = getOutputLength(stdout); 
            if (length == 0) {
                out.println(myRB.getString("NONE"));
            }
            out.println("</td>");
            out.println("</tr>");
            out.println("</table>");

            
            if (length > 0) {
                dumpStdStrings(stdout, out);
            } 
            out.println("<table border='0' cellpadding='1' cellspacing='0'>");
            out.println("<tr>");
            out.println("<td valign='top' style='width:175'>&nbsp;&nbsp;&nbsp;<b>"+myRB.getString("STDERR")+":</b></td>");
            out.println("<td>");
            
            // Written inside the stderr cell first, so NONE below appears only when there is
            // neither exception text nor stderr.
            final boolean dumped = dumpExceptionInformation(out, targetStatus, true);

            final int length1 = getOutputLength(stderr);
            if ((length1 == 0) && !dumped) {
                out.println(myRB.getString("NONE"));
            }
            
            out.println("</td>");
            out.println("</tr>");
            out.println("</table>");
            if ( length1 > 0) {
                dumpStdStrings(stderr, out);
            } 
          } catch (Throwable e) {
            myDebug.error("out.println() failed: " + e);
            myDebug.exception(e);
        }
    }
    
    /**
     * HTML version: it wraps at the fixed 80 columns inside a pre block, and printDisplayString
     * escapes each piece.
     */
    private void dumpStdStrings(String strs[], JspWriter out) {
        String str=null;
        try {
            out.println("<pre>");
            
            for ( int i=0; i<strs.length; i++) {
                str = strs[i];
                str = getAnyResourceMapping(str);
                str = replaceTabsWithSpaces(str);
                printDisplayString(out, str, TEXTAREA_COLUMNS);
            }
            out.println("</pre>");
        } catch (Throwable e) {
            myDebug.error("out.println() failed: " + e);
            myDebug.exception(e);
        }
    }
    
    /**
     * Plain-text version: no pre block, no escaping, and the tool's declared width or no wrapping
     * at all.
     */
    private void dumpStdStrings(String strs[], Writer out) {
        String str=null;
        try {
            for (int i=0; i<strs.length; i++) {
                str = strs[i];
                str = getAnyResourceMapping(str);
                str = replaceTabsWithSpaces(str);
                printDisplayString(out, str, getOutputWidthForTool());
            }
        } catch (Throwable e) {
            myDebug.error("out.println() failed: " + e);
            myDebug.exception(e);
        }
    }
    
    /**
     * Dumps the output of the selected tab for the selected target
     * @param out JSP std out
     */
    public void dumpSelectedOutput(JspWriter out) {
        // Writes one page of the selected tab for mySelectedTarget; the page comes from setPageNum
        // and the tab from selectTab or selectTarget.
        final String METHOD_NAME = "dumpSelectedOutput()";
        myDebug.enter(METHOD_NAME);
        String displayString = "";
        int length = 0;
        final int startLine = myPageNum*MAX_LINES_PER_PAGE;
        final int stopLine = (myPageNum+1)*MAX_LINES_PER_PAGE;
        String selectionID = myJobTargetsTabsModel.getMxTagSelectionId();
                
        // The files tab lists one source and destination pair per copied file, stopping at the
        // shorter of the source list and the target's copied count, and it is not paged.
        if (selectionID.equals("FILESCOPIED")) {
            try {
                final String[] src = myJob.getFileCopySources();
                final String[] dest = myJob.getFileCopyDestinations();
                
                int currentCopyFileCount = mySelectedTarget.getFileCount();
                
                for (int i=0; i<src.length&&i<currentCopyFileCount; i++) {
                    // The padding after the SOURCE word is meant to align its colon with the
                    // DESTINATION line.
                    out.println(myRB.getString("SOURCE")+"     : "
                                + InvalidCharCheck.transformHTML(getCMSHostname())+": "
                                + InvalidCharCheck.transformHTML(src[i]));
                    out.println(myRB.getString("DESTINATION")+": "
                                + InvalidCharCheck.transformHTML(mySelectedTarget.getHostname())+": "
                                + InvalidCharCheck.transformHTML(dest[i]));
                }
                
            } catch (Throwable e) {
                myDebug.error("dumpSelectedOutput(FILESCOPIED) failed: " + e);
                myDebug.exception(e);
            }
        } else if (selectionID.equals("STDOUT")) {
            try {
                length = getOutputLength(STDOUT);
                // Starts the count at the full line count, not just this page's lines, then adds
                // the extra rows each wrapped line produces.
                setPrintStdoutRowCount(length);
                for ( int i=startLine; i<length && i<stopLine; i++) {
                    displayString = myStdoutList[i];
                    displayString = getAnyResourceMapping(displayString);
                    displayString = replaceTabsWithSpaces(displayString);
                    incPrintStdoutRowCount(printDisplayString(out, displayString, getOutputWidthForTool()));
                }
            } catch (Throwable e) {
                myDebug.error("dumpSelectedOutput(STDOUT) failed: " + e);
                myDebug.exception(e);
            }
        } else {
            // Handles STDERR
            dumpExceptionInformation(out, mySelectedTarget, false);
            try {
                length = getOutputLength(STDERR);
                setPrintStderrRowCount(length);
                for (int i=startLine; i<length && i<stopLine; i++) {
                    displayString = myStderrList[i];
                    displayString = getAnyResourceMapping(displayString);
                    displayString = replaceTabsWithSpaces(displayString);
                    incPrintStderrRowCount(printDisplayString(out, displayString, getOutputWidthForTool()));
                }
            } catch (Throwable e) {
                myDebug.error("dumpSelectedOutput(STDERR) failed: " + e);
                myDebug.exception(e);
            }
        }
        myDebug.exit(METHOD_NAME);
    }

    /**
     * Writes the target's exception text when it has output but no stderr
     * @param out JSP std out
     * @param target target status of interest
     * @param html flag indicating if html should be produced.
     * @return true for exception text
     */
    private boolean dumpExceptionInformation(Writer out, MxTargetStatus target, boolean html) {
        // Writes the target's exception text only when it has an output object whose stderr array
        // is null; a non-empty stderr or no output writes nothing. It returns whether text was
        // written, so callers can skip their NONE word.
        boolean dumped = false;

        try {
            final MxTargetOutput targetOutput = target.getOutput();
            if (targetOutput != null) {
                final String[] stderr = targetOutput.getStdErr();
                if (null == stderr) {
                    String exText = target.getExceptionText();
                    if (null != exText && !exText.equals("")) {
                        // Escaping applies to HTML mode and to any JspWriter, so page output is
                        // escaped even when html is false.
                        if (html || out instanceof JspWriter) {
                            out.write(InvalidCharCheck.transformHTML(exText));
                        } else {
                            out.write(exText);
                        }
                        // The line ends with a br tag in HTML mode and with a newline otherwise.
                        if (html) {
                            out.write("<br>");
                        } else {
                            out.write("\n");
                        }
                        dumped = true;
                    }
                }
            }
        } catch (Throwable e) {
            myDebug.exception(e);
        }
        return dumped;
    }

    /**
     * Returns target output length
     * @param outputType STDOUT or STDERR
     * @return number of output lines
     */
    private int getOutputLength(int outputType) {
        // Any type other than STDOUT or STDERR gives 0.
        int length = 0;
        
        switch (outputType) {
        case MxDefaultJobFormatter.STDOUT:
            length = getOutputLength(myStdoutList);
            break;
        case MxDefaultJobFormatter.STDERR:
            length = getOutputLength(myStderrList);
            break;
        default:
        }
        
        return length;
    }
    
    /**
     * Returns target output length
     * @param output reference
     * @return number of output lines
     */
    private int getOutputLength(String[] output) {
        // A null array counts as zero lines, like an empty one.
        return (null == output ? 0 : output.length);
    }
    
    /**
     * Returns screen position increment due to wrapping lines
     * @param out JSP std out
     * @param line string to display
     * @param columnWidth number of characters per line
     * @return screen position increment due to wrapping lines
     */
    private int printDisplayString(JspWriter out, String line, int columnWidth) {
        // Splits a line longer than columnWidth into columnWidth-sized pieces, HTML-escaping each
        // one. It returns the number of extra rows, e.g. 200 characters at width 80 print 80, 80
        // and 40 and return 2.
        int rowInc = 0;
        String thisLine = "";
        String tempLine = "";
        
        try {
            if ((TEXTAREA_NOWRAP != columnWidth) && ((line.length() > columnWidth))) {
                while (line.length() > columnWidth) {
                    thisLine = line.substring(0,columnWidth);
                    // The remainder is trimmed, so leading spaces of each continuation piece are
                    // dropped and the final piece can be shorter than the arithmetic suggests.
                    tempLine = line.substring(columnWidth, line.length()).trim();
                    rowInc++;
                    out.println(InvalidCharCheck.transformHTML(thisLine));                
                    line = tempLine;
                }
                out.println(InvalidCharCheck.transformHTML(line));
            } else {
                out.println(InvalidCharCheck.transformHTML(line));
            }
        } catch (Throwable e) {
            myDebug.error("out.println() failed: " + e);
            myDebug.exception(e);
        }
        return rowInc;
    }

    /**
     * Returns screen position increment due to wrapping lines
     * @param out JSP std out
     * @param line string to display
     * @param columnWidth number of characters per line
     * @return screen position increment due to wrapping lines
     */
    private int printDisplayString(Writer out, String line, int columnWidth) {
        // Plain-text twin of the JspWriter version: the same splitting and row count, but no
        // escaping and explicit newlines.
        int rowInc = 0;
        String thisLine = "";
        String tempLine = "";
        
        try {
            if ((TEXTAREA_NOWRAP != columnWidth) && ((line.length() > columnWidth))) {
                while (line.length() > columnWidth) {
                    thisLine = line.substring(0,columnWidth);
                    tempLine = line.substring(columnWidth, line.length()).trim();
                    rowInc++;
                    out.write(thisLine);
                    out.write("\n");
                    line = tempLine;
                }
                out.write(line);
                out.write("\n");
            } else {
                out.write(line);
                out.write("\n");
            }
        } catch (Throwable e) {
            myDebug.error("out.write() failed: " + e);
            myDebug.exception(e);
        }
        return rowInc;
    }
    
    /**
     * Returns a string in which displayable tabs have
     * been replaced with spaces.
     * @param displayString String to change.
     * @return String where tabs have been replaced with spaces.
     */
    private String replaceTabsWithSpaces(String displayString) {
        // Every tab becomes exactly four spaces wherever it falls, so "a\tb" becomes "a    b"
        // rather than aligning to a tab stop.
        String newString = "";
        
        int length = displayString.length();
        for (int i = 0; i < length; i++) {
            char thisChar = displayString.charAt(i);
            if (thisChar == '\t') {
                newString = newString + "    ";
            } else {
                newString = newString + thisChar;
            }
        }
        
        return newString;
    }
    
    /**
     * Bundles are tried in list order and the first non-empty value wins. A lookup that throws is
     * ignored and the next bundle is tried. Null means no bundle maps the key. The caller must
     * ensure the list is not null.
     */
    private String getToolSpecificResourceString(String stdoutStr) {

        Iterator iter = toolSpecificResBundles.iterator();
        
        while (iter.hasNext()) {
            MxResourceBean curResBundle = (MxResourceBean)iter.next();
            try {
                String toolStr = curResBundle.getString(stdoutStr);
                if (null != toolStr && toolStr.length() > 0) {
                    return toolStr;
                }
            } catch(Exception ex) {
            }
        }

        return null;
    }
    
    /**
     * Returns string from tool specific resource bundle if it exists
     * @param displayString String to change.
     * @return String that has been a tool specific string if it exists
     */
    private String getAnyResourceMapping(String displayString) {

        /**
         The format of a standard error response from a tool looks like this:
         MY_MESSAGE_KEY,var1,var2,var3
         
         MY_MESSAGE_KEY is looked up in the tool specific resource file.  If
         found the value will look something like this:
         "This is a message from the tool: {0} {1} {2}"
         The {0}, {1}, and {2} values are substituted by java.text.MessageFormat.format()
         with values, var1, var2, and var3.
         */

        String newString = displayString;
        // The whole line is looked up first; only when that fails is it treated as a
        // comma-separated key and arguments.
        String[] msgParams = null;

        if (null != toolSpecificResBundles) {
            try {
                String resString;

                resString = getToolSpecificResourceString(displayString);
                // look for [key],[param1],[param2],[param3]
                if (null == resString || resString.length() == 0) {
                    // For a line such as "KEY,a,b", "KEY" is looked up and "a" and "b" fill {0}
                    // and {1} of the found pattern.
                    String altList[] = displayString.split(",");
                    resString = getToolSpecificResourceString(altList[0]);
                    if (null != resString && altList.length > 1) {
                        msgParams = new String[altList.length - 1];
                        for (int i = 1; i < altList.length; i++) {
                            msgParams[i - 1] = altList[i];
                        }
                        resString = MessageFormat.format(resString, (Object[])msgParams);
                    } else {
                        // When the first field has no mapping, or the line has no comma-separated
                        // arguments, the line stays as it was.
                        resString = displayString;
                    }
                }

                if (null != resString) {
                    newString = resString;

                    // check for corrective action key. [key]_CORRECTION
                    try {
                        String corrAction;
                        // The correction and root-cause keys are built from the whole original
                        // line plus a suffix, not from the key alone. A missing entry leaves the
                        // text unchanged.
                        corrAction = getToolSpecificResourceString(displayString + "_CORRECTION");
                        if (corrAction.length() > 0) {
                            newString += " " + corrAction;
                        }
                    } catch(Exception ex) {}

                    // check for root cause key. [key]_ROOT_CAUSE
                    try {
                        String rootCause;
                        rootCause = getToolSpecificResourceString(displayString + "_ROOT_CAUSE");
                        if (rootCause.length() > 0) {
                            // Root cause text is joined with ". " while correction text is joined
                            // with a single space.
                            newString += ". " + rootCause;
                        }
                    } catch(Exception ex) {}

                }
            } catch(Exception ex) {
            }
        }
        return newString;
    }
    
    /**
     * Sets the Print Stdout Row Count to the specified value
     * @param rowCount specified row count
     */
    private void setPrintStdoutRowCount(int rowCount) {
        // Called before each page is printed, so the wrap increments start from a fresh base.
        myPrintStdoutRowCount = rowCount;
    }

    /**
     * Sets the Print Stderr Row Count to the specified value
     * @param rowCount specified row count
     */
    private void setPrintStderrRowCount(int rowCount) {
        myPrintStderrRowCount = rowCount;
    }
    
    /**
     * Increases the Print Stdout Row Count by the specified value
     * @param incCount specifed row increment
     */
    private void incPrintStdoutRowCount(int incCount) {
        myPrintStdoutRowCount += incCount;
    }
    
    /**
     * Increases the Print Stderr Row Count by the specified value
     * @param incCount specifed row increment
     */
    private void incPrintStderrRowCount(int incCount) {
        myPrintStderrRowCount += incCount;
    }
    
    /**
     * Builds Job Targets Table Model.
     */
    private void buildTable() {
        // Columns depend on whether files copied are shown. The table is sorted ascending on its
        // first column, and this runs only when a job is first loaded.
        myJobTargetsTableModel = new MxTaskAndJobTableModel(myTargetTableEntry.getTargetTableCols(myDisplayFilesCopied));
        myJobTargetTableController.setTableModelWithSorting(myJobTargetsTableModel);
        MxTableSortingModel sortingModel = myJobTargetTableController.getSortingModelOrNull();
        sortingModel.sortTable(0, true);
    }
    
    /**
     * Builds Job Targets Tabs Model
     */
    private void buildTabs() {
        // Tabs are STDOUT, FILESCOPIED only when files are shown, and STDERR. Each URL carries the
        // timestamp and the header and files flags, so switching tabs keeps the same view.
        List tabs = new Vector();
        MxDefaultTag tag = null;
        String url = null;

        url = "/mxportal/taskandjob/targetResults.jsp?tab=STDOUT" +
              "&taskAndJobTimeStamp=" + myTimeStamp;

        if (myDisplayHeader) {
            url = url + "&hdr=1";
        }
        
        if (myDisplayFilesCopied) {
            url = url + "&files=1";
        }

        tag = new MxDefaultTag("STDOUT", myRB.getString("STDOUT"), url);
        tabs.add(tag);
        
        if (myDisplayFilesCopied) {
            // The FILESCOPIED URL always carries files=1, since that tab exists only when files
            // are shown.
            url = "/mxportal/taskandjob/targetResults.jsp?tab=FILESCOPIED&files=1" +
                  "&taskAndJobTimeStamp=" + myTimeStamp;
            if (myDisplayHeader) {
                url = url + "&hdr=1";
            }
            
            tag = new MxDefaultTag("FILESCOPIED", myRB.getString("FILES_COPIED"), url);
            tabs.add(tag);
        }
        
        url = "/mxportal/taskandjob/targetResults.jsp?tab=STDERR" +
        	  "&taskAndJobTimeStamp=" + myTimeStamp;
        if (myDisplayHeader) {
            url = url + "&hdr=1";
        }

        if (myDisplayFilesCopied) {
            url = url + "&files=1";
        }
        
        tag = new MxDefaultTag("STDERR", myRB.getString("STDERR"), url);
        tabs.add(tag);

        myJobTargetsTabsModel = new MxTaskAndJobTabsModel(tabs);
        // STDOUT starts selected; selectTarget and dumpMSAJobFormat later switch to STDERR when
        // stdout is empty or an exception is present.
        myJobTargetsTabsModel.setMxTagSelectionId("STDOUT");
    }

    /**
     * Returns the selected target name
     * @return the selected target name
     */
    public String getSelectedTargetName() {
        // Returns an empty string when no table entry exists yet instead of throwing.
        String selectedTargetName = "";
        try {
            selectedTargetName = myTargetTableEntry.getName();
        } catch (Throwable e) {
            myDebug.exception(e);
        }
        
        return selectedTargetName;
    }

    /**
     * Returns the selected target exit code
     * @return the selected target exit code
     */
    public String getSelectedTargetExitCode() {
        return myTargetTableEntry.getExitCode();
    }

    /**
     * Returns the selected target status
     * @return the selected target status
     */
    public String getSelectedTargetStatus() {
        return myTargetTableEntry.getStatus();
    }

    /**
     * Populates Job Targets MxTable
     */
    private void populateJobTargetsTable() {
        final String METHOD_NAME = "populateJobTargetsTable()";
        myDebug.enter(METHOD_NAME);
        
        // -1 means the previously selected target was not found among the new rows.
        myIndexToSelect = -1;
        myJobTargetsTableModel.clearData();
        // Status images appear in the table only for message type 1.
        myTargetTableEntry.showImages(1 == myMsgType);

        try {
            for (int i = 0; i < myTargets.length; i++) {
                MxTargetStatus targetStatus = myTargets[i];
                List tableLine = 
                    myTargetTableEntry.formatTargetTableLine(targetStatus, myDisplayFilesCopied,
                                                             myJobTargetFileCopyCount);
                myJobTargetsTableModel.addRow(tableLine);
                // Rows are matched by host name, ignoring case; if several targets share a name,
                // the last one wins.
                if ((null != mySelectedTarget) && (targetStatus.getHostname().
                                                          equalsIgnoreCase(mySelectedTarget.getHostname()))) {
                    myIndexToSelect = i;
                }
            }
            myJobTargetsTableModel.fireTableDataChanged();
        } catch (Throwable e) {
            myDebug.error("failed to populate Job Targets MxTable: " + e);
            myDebug.exception(e);
        }
        
        // Keeps the earlier selection across a refresh; otherwise the first row is selected
        // through setSelectedIndexShim.
        if (myIndexToSelect != -1) {
            myJobTargetsSelectionModel.setSelectedIndex(myIndexToSelect, true);
        } else {
            myJobTargetsSelectionModel.setSelectedIndexShim(0, true);
        }
        
        myDebug.exit(METHOD_NAME);
    }

    /**
     * Sets the MxTable and MxTab Models
     */
    private void setTableAndTabModels() {
        final String METHOD_NAME = "setTableAndTabModels()";
        
        myDebug.enter(METHOD_NAME);
        
        // The table model and tabs are built once per job; later calls only refill the rows from
        // the current target states.
        if (myFirstTime) {
            buildTable();
            buildTabs();
            myFirstTime = false;
        }
        
        populateJobTargetsTable();
        myDebug.exit(METHOD_NAME);
    }

    /**
     * Selects the Tab with the Specifed Tab Name
     * @param tab desired tab
     */
    public void selectTab(String tab) {
        // Failures, such as a model without that tab, are logged and the previous selection stays.
        try {
            myJobTargetsTabsModel.setMxTagSelectionId(tab);
        } catch (Throwable e) {
            myDebug.error("myJobTargetsTabsModel.setMxTagSelectionId() failed: " + e);
            myDebug.exception(e);
        }
    }

    /**
     * Returns the selected tab ID string
     * @return the selected tab
     */
    public String getSelectedTab() {
        // Returns an empty string when the tabs model cannot supply a selection id.
        String selectedTab = "";
        
        try {
            selectedTab = myJobTargetsTabsModel.getMxTagSelectionId();
        } catch (Throwable e) {
            myDebug.exception(e);
        }

        return selectedTab;
    }

    /**
     * Gets Job Information
     * @param theJob Specified job.
     */
    private void getJobInformation(MxJob theJob) {
        final String METHOD_NAME = "getJobInformation()";
        myDebug.enter(METHOD_NAME);
        
        // A different job ID forces a rebuild of the table and tabs and drops the old selection
        // and output. The same job keeps them, so a refresh preserves the user's choice.
        if ((null != myJob) && !myJob.getJobID().equalsIgnoreCase(theJob.getJobID())) {
            myFirstTime = true;
        }
        
        myJob = theJob;
 
        if (myFirstTime) {
            mySelectedTarget = null;
            myStderrList = null;
            myStdoutList = null;
        }
        // The result info object is created once and re-initialized for each job, so it keeps the
        // locale and time zone of the first call.
        if (null == myJobInfo) {
            myJobInfo = new MxTaskInstanceResultInfo(myLocale, myLocalePreferred, myTimeZone);
        }
        
        myJobInfo.initTaskInstanceResultInfo(myJob);

        try {
            myTool = MxJobController.getDefaultController().getMxToolFromJob(myJob);
            // A job without a stored runnable task gets one built from its tool by the factory.
            myRunnableTask = myJob.getRunnableTask();
            if (null == myRunnableTask) {
                myRunnableTask =  MxRunnableTaskFactory.getInstance(myTool);
            }
            
            // check for valid tool specific resource files.
            String resFileName = myTool.getClientAttribute("resourceFile");   
            
            // The plain "resourceFile" attribute starts a new bundle list. A bundle that fails to
            // load is logged and skipped, leaving the others in use.
            if (null != resFileName) {
                // Start a new list of tool specific bundles
                toolSpecificResBundles = new ArrayList();

                try {
                    toolSpecificResBundles.add(new MxResourceBean(myLocale, resFileName));
                } catch(Throwable e) {
                    myDebug.log(1,
                                "get resource file failed: " + resFileName);
                    myDebug.exception(e);
                }
            }
            // The numbered attributes "resourceFile1" through "resourceFile9" are read in order
            // until the first missing number, e.g. with 1 and 3 set only the first is loaded.
            for (int resFileId = 1; resFileId < 10; resFileId++) {
                resFileName = myTool.getClientAttribute("resourceFile" + resFileId);   
                
                if (null == resFileName) {
                    break;
                } else {
                    if (null == toolSpecificResBundles) {
                        toolSpecificResBundles = new ArrayList();
                    }

                    try {
                        toolSpecificResBundles.add(new MxResourceBean(myLocale, resFileName));
                    } catch(Throwable e) {
                        myDebug.log(1,
                                    "get resource file failed: " + resFileName);
                        myDebug.exception(e);
                    }
                }
            }
        } catch(Throwable e) {
            myDebug.log(1,
                        "MxRunnableTaskFactory() failed: " + e);
            myDebug.exception(e);
        }
        // Must follow the runnable task lookup above, because the count is read from that task.
        getJobFileCopyCount();

        try {
            // A failure here is logged and leaves the previous job's target array in place.
            myTargets = myJob.getTargetStatusArrayReadOnly();
        } catch (Throwable e) {
            myDebug.error("MxJob.getTargetStatusArray() failed: " + e);
            myDebug.exception(e);
        }
        myDebug.exit(METHOD_NAME);
    }
    
    /**
     * Initialize method, pre-processes Job Information, sets Job Targets Table
     * and Job Tabs Models
     * @param theJob MxJob reference
     * @param locale user's locale
     * @param localePreferred user's preferred locale
     * @param tz user's time zone
     * @param user logged in MxUser referece
     * @param msgType format type
     * @return true for successful initialization
     */
    private boolean initialize(MxJob theJob, Locale locale, 
                            Locale localePreferred, TimeZone tz,
                            MxUser user, int msgType) {

        // The format settings are stored before the null check, so they change even when the call
        // returns false.
        myMsgType = msgType;
        myLocale = locale;
        setLocalePreferred(localePreferred);
        myTimeZone = tz;
        
        if (null == theJob) {
            return false;
        }
        
        // Only the first call creates the table entry and resource bundle and stores the user.
        // Later calls reuse them with the first call's locale.
        if (null == myUser) {
            myUser = user;
            myTargetTableEntry = getTargetTableFormatter(myLocale);
            myRB = new MxTaskAndJobResourceBundle(myLocale);
        }

        getJobInformation(theJob);
        // Header and files flags are derived after the task type is known. The files tab appears
        // only for SSA command tasks that actually copy files.
        myDisplayHeader = (myRunnableTask instanceof MxRunnableSSACommandTask ||
            myRunnableTask instanceof MxRunnableAutomationTask ||
            myRunnableTask instanceof MxRunnableAppLaunchCommandTask);
        myDisplayFilesCopied = (myRunnableTask instanceof MxRunnableSSACommandTask &&
            myJobTargetFileCopyCount > 0);
        // Must run after the flags above, since the table columns and tabs depend on them.
        setTableAndTabModels();

        return true;
    }

    /**
     * Initialize method, pre-processes Job Information, sets Job Targets Table
     * and Job Tabs Models
     * @param jobID Job ID string
     * @param locale user's locale
     * @param localPreferred user's preferred locale
     * @param tz user's time zone
     * @param user logged in MxUser referece
     * @param msgType format type
     * @return true for successful initialization
     */
    public boolean initialize(String jobID, Locale locale, 
                           Locale localPreferred, TimeZone tz,
                           MxUser user, String msgType) {

        // The job is fetched in a transaction for the user's object id. Any failure, including a
        // null user or a missing controller, makes this return false.
        MxJob theJob = null;
        try {
            theJob = 
                myJobController.getJob(new MxCoreTransaction(user.getObjectID()), jobID);
        } catch (Throwable e) {
            myDebug.error("failed to get theJob : " + e);
        }
        if (null == theJob) {
            return false;
        } else {
            // msgType must be numeric; Integer.parseInt is outside the try here, so a non-numeric
            // value throws to the caller.
            return initialize(theJob, locale, localPreferred, tz, user, Integer.parseInt(msgType));
        }
    }
    
    /**
     * Dumps out Job Information in HTML Form
     * @param theJob Specifed MxJob reference.
     * @param out JSP Page Writer.
     * @param locale Specified Locale.
     * @param tz Specified Time Zone.
     * @param user Specified MxUser Reference
     * @param msgType Specified Job Format Type.
     */
    private void dumpHTMLJobResults(MxJob theJob, Writer out, Locale locale, TimeZone tz,
                                        MxUser user, int msgType) {
        
        final String METHOD_NAME = "dumpHTMLJobResults()";
        myDebug.enter(METHOD_NAME);
       
        // Passes the base class's stored preferred locale, since this path has no preferred-locale
        // parameter.
        if (!initialize(theJob, locale, myLocalePreferred, tz, user, msgType)) {
            return;
        }
        
        // Automation and app launch tasks share the SSA frame layout; web launch tasks show their
        // own status page.
        if (myRunnableTask instanceof MxRunnableSSACommandTask) {
            dumpSSAJobFormat(out);
        } else if (myRunnableTask instanceof MxRunnableMSACommandTask) {
            dumpMSAJobFormat(out);
        } else if (myRunnableTask instanceof MxRunnableAppLaunchCommandTask) {
            dumpAppLaunchJobFormat(out);
        } else if (myRunnableTask instanceof MxRunnableAutomationTask) {
            dumpAutomationJobFormat(out);
        } else if (myRunnableTask instanceof MxRunnableWebLaunchTask) {
            dumpWebLaunchJobFormat(out);
        } else {
            try {
                out.write(myRB.getString("UNKNOWN_TOOL_TYPE"));
            } catch (Throwable e) {
                myDebug.error("out.write() failed: " + e);
                myDebug.exception(e);
            }
        }

        myDebug.exit(METHOD_NAME);
    }

    /**
     * Returns the Web Launch Application URL
     * @return the Web Launch Application URL
     */
    private String getWLAStatusURL() {
        // Falls back to the blank page when the job has no status URL or an empty one.
        String url = "/mxportal/home/MxBlank.html";

        final String statusURL = myJob.getStatusURL();
        if (statusURL != null && !statusURL.equals("")) {
            url = statusURL;
        }
        return url;
    }

    /**
     * Dumps WebLaunch App information
     * @param out Specified Writer Stream
     */
    private void dumpWebLaunchJobFormat(Writer out) {
        final String METHOD_NAME = "dumpWebLaunchJobFormat()";
        myDebug.enter(METHOD_NAME);
        
        StringBuffer html = new StringBuffer(200);
        // The results are shown in their own iframe rather than in tabs.
        html.append("<br>");
        html.append("<iframe id='results' name='results' style='position:relative; visibility:visible; width:100%; height:750' ");
        html.append("scrolling='no' marginwidth='0' frameborder='0' src='");
        // The status URL is HTML-escaped because it is placed inside a quoted src attribute.
        html.append(InvalidCharCheck.transformHTML(getWLAStatusURL()));
        html.append("'>");
        html.append("</iframe>");

        try {
            out.write(html.toString());
        } catch (Throwable e) {
            myDebug.error("out.write() failed: " + e);
            myDebug.exception(e);
        }
        myDebug.exit(METHOD_NAME);
    }
    
    /**
     * Dumps Automation form information
     * @param out Specified Writer Stream
     */
    private void dumpAutomationJobFormat(Writer out) {
        dumpSSAJobFormat(out);
    }

    /**
     * Dumps App Launch form information
     * @param out Specified Writer Stream
     */
    private void dumpAppLaunchJobFormat(Writer out) {
        dumpSSAJobFormat(out);
    }

    /**
     * Sets MSA Job MxTabs Model.
     */
    public void setMSASelect() {
        // An MSA job's single result is the first target, and its output becomes the current
        // stdout and stderr lists.
        if (myTargets.length != 0) {
            mySelectedTarget = myTargets[0];
            final MxTargetOutput output = mySelectedTarget.getOutput();
            if (output != null) {
                myStderrList = output.getStdErr();
                myStdoutList = output.getStdOut();
            }
        }
        myJobTargetsSelectionModel.setSelectedIndexShim(0, true);
    }
     
    /**
     * Dumps out MSA Job format
     * @param out Specified Writer Stream
     */
    private void dumpMSAJobFormat(Writer out) {
        StringBuffer html = new StringBuffer(500);
        StringBuffer url = new StringBuffer(200);

        // STDOUT is chosen first, and STDERR only after setMSASelect has loaded the lists that
        // checkForStdErrTabSelect reads.
        selectTab("STDOUT");
        setMSASelect();
        if (checkForStdErrTabSelect()) {
            selectTab("STDERR");
        }
        html.append("<table cellpadding='0' cellspacing='1' border='0' style='width:100%'>");
        html.append("<tr>");
        html.append("<td style='width:15%' nowrap><b>");
        html.append(myRB.getString("TOOL_RAN_ON"));
        html.append(":&nbsp;</b></td>");
        html.append("<td style='width:35%' nowrap>");
        html.append(myJobInfo.getExecutionNode());
        html.append("</td>");
        html.append("<td style='width:15%' nowrap><b>&nbsp;");
        html.append(myRB.getString("EXIT_CODE_LOWER"));
        html.append(":&nbsp;</b></td>");
        html.append("<td style='width:35%' nowrap>");
        html.append(myJobInfo.getExitCode());
        html.append("</td>");
        html.append("</tr>");
        html.append("</table>");

        url.append("/mxportal");
        // With no target, the frame shows the blank page; otherwise it loads the results page with
        // the tab, flags, job id, format and timestamp.
        if (null == mySelectedTarget) {
            url.append("/home/MxBlank.html");
        } else {
            url.append("/taskandjob/targetResults.jsp");
            url.append("?tab=");
            url.append(getSelectedTab());
            if (getDisplayHeader()) {
                url.append("&hdr=1");
            }
            if (getDisplayFilesCopied()) {
                url.append("&files=1");
            }
            url.append("&jobID=");
            url.append(myJob.getJobID());
            url.append("&msgType=");
            url.append(myMsgType);
            url.append("&taskAndJobTimeStamp=");
            url.append(myTimeStamp);
        }
        html.append("<iframe id='table' name='table' style='position:relative; visibility:visible; width:100%; height:600' ");
        html.append("scrolling='no' marginwidth='0' frameborder='0' src='");
        html.append(url.toString());
        html.append("'>");
        html.append("</iframe>");
        
        try {
            out.write(html.toString());
        } catch (Throwable e) {
            myDebug.error("myWriter.write() failed: " + e);
            myDebug.exception(e);
        }
    }

    /**
     * Dumps out SSA Job format
     * @param out Specified Writer Stream
     */
    private void dumpSSAJobFormat(Writer out) {
        // Writes the frame set for per-target jobs. A zero-height frame loads the targets table
        // for this job, a visible frame starts blank for target results, and hidden frames named
        // selectTarget, printReport and DPI start on fixed pages.
        StringBuffer html = new StringBuffer(500);
        StringBuffer url = new StringBuffer(200);
        
        url.append("/mxportal");
        url.append("/taskandjob/jobTargetsTable.jsp?jobID=");
        url.append(myJob.getJobID());
        url.append("&msgType=");
        url.append(myMsgType);
        url.append("&taskAndJobTimeStamp=");
        url.append(myTimeStamp);

        // Unless myReplace is set, the frames are wrapped in a fixed 950-high div.
        if (!myReplace) {
            html.append("<div style='width:100%; height:950'>");
        }
        html.append("<iframe id='table' name='table' style='position:relative; visibility:visible; width:100%; height:0' \n");
        html.append("scrolling='no' marginwidth='0' frameborder='0' src='");
        html.append(url.toString());
        html.append("'>\n");
        html.append("</iframe>\n");
        html.append("<iframe id='targetResults' name='targetResults' style='position:relative; visibility:visible; width:100%; height:600' \n");
        html.append("scrolling='no' marginwidth='0' frameborder='0' src='");
        html.append("/mxportal");
        html.append("/home/MxBlank.html");
        html.append("'>\n");
        html.append("</iframe>\n");

        html.append("<iframe id='selectTarget' name='selectTarget' style='position:relative; visibility:hidden; width:0; height:0' \n");
        html.append("scrolling='no' marginwidth='0' frameborder='0' src='");
        html.append("/mxportal");
        html.append("/home/MxBlank.html'>\n");
        html.append("</iframe>\n");
        html.append("<iframe id='printReport' name='printReport' style='position:relative; visibility:hidden; width:0; height:0' \n");
        html.append("scrolling='no' marginwidth='0' frameborder='0' src='");
        html.append("/mxportal");
        html.append("/home/MxBlank.html'>\n");
        html.append("</iframe>\n");
        html.append("<iframe id='DPI' name='DPI' style='position:relative; visibility:hidden; width:0; height:0' \n");
        html.append("scrolling='no' marginwidth='0' frameborder='0' src='");
        html.append("/mxportal");
        html.append("/taskandjob/DPI.html'>\n");
        html.append("</iframe>");
        if (!myReplace) {
            html.append("</div>");
        }       
        try {
            out.write(html.toString());
        } catch (Throwable e) {
            myDebug.error("myWriter.write(dumpSSAJobFormat) failed: " + e);
            myDebug.exception(e);
        }        
    }
    
    /**
     * Sets fields for Display of Target's Results
     * @param  targetName of interest
     */
    public void selectTarget(String targetName) {
        // Host names are matched exactly and with case, unlike the case-insensitive match used
        // when the table is populated. Every match is applied, then the no-argument overload reads
        // the selection.
        if ((null == myTargets) || (myTargets.length == 0)) {
            return;
        }
        for (int i = 0; i < myTargets.length; i++) {
            if (myTargets[i].getHostname().equals(targetName)) {
                myJobTargetsSelectionModel.setSelectedIndex(i, true);
            }
        }
        selectTarget();
    }
    
    /**
     * Sets fields for Display of Target's Results
     * @return true for successful selection
     */
    public boolean selectTarget() {
        final String METHOD_NAME = "selectTarget()";
        myDebug.enter(METHOD_NAME);
        // The selection and both output lists are cleared first, so a failed selection leaves no
        // stale output behind.
        mySelectedTarget = null;
        boolean success = false;
        
        if ((null != myTargets) && (myTargets.length != 0)) {
            myStderrList = null;
            myStdoutList = null;
            
            try {
                // Without a selection model, the first target is used.
                if (null == myJobTargetsSelectionModel) {
                    mySelectedTarget = myTargets[0];
                } else {
                    int[] indices = myJobTargetsSelectionModel.getSelectedIndices();
                    
                    // An index of -1 means no row is selected, and mySelectedTarget stays null.
                    if (indices[0] != -1) {
                        mySelectedTarget = myTargets[indices[0]];
                    }
                }

                myTargetTableEntry.formatTargetTableLine(mySelectedTarget, myDisplayFilesCopied,
                                                         myJobTargetFileCopyCount);
                // Stdout is the default tab. It switches to stderr when stdout is empty but stderr
                // has lines, or when the target has exception text.
                selectTab("STDOUT");
                final MxTargetOutput output = mySelectedTarget.getOutput();
                if (output != null) {
                    myStdoutList = output.getStdOut();
                    myStderrList = output.getStdErr();
                    if (checkForStdErrTabSelect()) {
                        selectTab("STDERR");
                    }
                }
                success = true;
            } catch (Throwable e) {
                myDebug.error("selectTarget() failed: " + e);
                myDebug.exception(e);
            }
        }
        myDebug.exit(METHOD_NAME);
        return success;
    }
    
    /**
     * Checks to see if the stderr tab should be selected
     * @return true iff the stderr tab should be selected
     */
    private boolean checkForStdErrTabSelect() {
        // Examples: no stdout lines and 3 stderr lines gives true; 5 stdout lines and any
        // non-empty exception text also gives true; 5 stdout lines and no exception text gives
        // false.
        return ((myStdoutList == null || myStdoutList.length == 0) &&
        myStderrList != null && myStderrList.length > 0) ||
        (mySelectedTarget != null && mySelectedTarget.getExceptionText() != null &&
            !mySelectedTarget.getExceptionText().equals(""));
    }
    
    /**
     * Returns true when the files copied information is displayed
     * @return the files copied display flag
     */
    public boolean getDisplayFilesCopied() {
        return myDisplayFilesCopied;
    }
    
    /**
     * Returns true when the header is displayed
     * @return the header display flag
     */
    public boolean getDisplayHeader() {
        return myDisplayHeader;
    }
    
    /**
     * Returns the task summary status.
     * @return the task summary status
     */
    public String getTaskSummary() {
        // Counts each target by state. A state outside the eight listed is not counted, so the
        // counts can add up to fewer than the number of targets.
        int [] states = new int [NUM_TARGET_STATES];
        
        for(int i=0; i<myTargets.length; i++) {
            MxTargetState_t tState = myTargets[i].getState();
            if (MxTargetState_t.FAILED.equals(tState)) {
                states[STATE_FAILED]++;
            } else if (MxTargetState_t.KILLED.equals(tState)) {
                states[STATE_KILLED]++;
            } else if (MxTargetState_t.CANCELLED.equals(tState)) {
                states[STATE_CANCELLED]++;
            } else if (MxTargetState_t.COMPLETE.equals(tState)) {
                states[STATE_COMPLETE]++;
            } else if (MxTargetState_t.RUNNING.equals(tState)) {
                states[STATE_RUNNING]++;
            } else if (MxTargetState_t.COPYING.equals(tState)) {
                states[STATE_COPYING]++;
            } else if (MxTargetState_t.PENDING.equals(tState)) {
                states[STATE_PENDING]++;
            } else if (MxTargetState_t.SKIPPED.equals(tState)) {
                states[STATE_SKIPPED]++;
            }
        }
        
        String summary = null;
        // The format comes from myMsgType; any value other than 1 to 4 leaves the summary null.
        if (myMsgType == 1) {
            summary = displayBrowserLinksSummary(states);
        } else if ((myMsgType == 2) || (myMsgType == 3)) {
            summary = displayFullLinksSummary(states);
        } else if (myMsgType == 4) {
            summary = displayPagerSummary(states);
        }
        
        return summary;
    }
    
    /**
     * Each count is shown with a severity icon: failed is critical, killed major and cancelled
     * minor; complete, running and copying are normal; pending and skipped are unknown.
     */
    private String displayBrowserLinksSummary(int [] states) {
        StringBuffer summary = new StringBuffer(500);
                
        summary.append("<img src='");
        summary.append(AlertSeverity.CRITICAL.getIcon());
        summary.append("'>&nbsp;");
        summary.append(states[STATE_FAILED]);
        summary.append("&nbsp;");
        summary.append(myRB.getString("STATUS_FAILED"));
        summary.append("&nbsp;");
        summary.append("<img src='");
        summary.append(AlertSeverity.MAJOR.getIcon());
        summary.append("'>&nbsp;");
        summary.append(states[STATE_KILLED]);
        summary.append("&nbsp;");
        summary.append(myRB.getString("STATUS_KILLED"));
        summary.append("&nbsp;");
        summary.append("<img src='");
        summary.append(AlertSeverity.MINOR.getIcon());
        summary.append("'>&nbsp;");
        summary.append(states[STATE_CANCELLED]);
        summary.append("&nbsp;");
        summary.append(myRB.getString("STATUS_CANCELLED"));
        summary.append("&nbsp;");
        summary.append("<img src='");
        summary.append(AlertSeverity.NORMAL.getIcon());
        summary.append("'>&nbsp;");
        summary.append(states[STATE_COMPLETE]);
        summary.append("&nbsp;");
        summary.append(myRB.getString("STATUS_COMPLETE"));
        summary.append("&nbsp;");
        summary.append("<img src='");
        summary.append(AlertSeverity.NORMAL.getIcon());
        summary.append("'>&nbsp;");
        summary.append(states[STATE_RUNNING]);
        summary.append("&nbsp;");
        summary.append(myRB.getString("STATUS_RUNNING"));
        summary.append("&nbsp;");
        summary.append("<img src='");
        summary.append(AlertSeverity.NORMAL.getIcon());
        summary.append("'>&nbsp;");
        summary.append(states[STATE_COPYING]);
        summary.append("&nbsp;");
        summary.append(myRB.getString("STATUS_COPYING"));
        summary.append("&nbsp;");
        summary.append("<img src='");
        summary.append(AlertSeverity.UNKNOWN.getIcon());
        summary.append("'>&nbsp;");
        summary.append(states[STATE_PENDING]);
        summary.append("&nbsp;");
        summary.append(myRB.getString("STATUS_PENDING"));
        summary.append("&nbsp;");
        summary.append("<img src='");
        summary.append(AlertSeverity.UNKNOWN.getIcon());
        summary.append("'>&nbsp;");
        summary.append(states[STATE_SKIPPED]);
        summary.append("&nbsp;");
        summary.append(myRB.getString("STATUS_SKIPPED"));
        summary.append("&nbsp;");
        
        return summary.toString();
    }
    
    /**
     * Counts are joined by two spaces. For type 3 the eight counts break into three lines.
     */
    private String displayFullLinksSummary(int [] states) {
        StringBuffer summary = new StringBuffer(200);
                
        summary.append(states[STATE_FAILED]);
        summary.append(" ");
        summary.append(myRB.getString("STATUS_FAILED"));
        summary.append("  ");
        summary.append(states[STATE_KILLED]);
        summary.append(" ");
        summary.append(myRB.getString("STATUS_KILLED"));
        summary.append("  ");
        summary.append(states[STATE_CANCELLED]);
        summary.append(" ");
        summary.append(myRB.getString("STATUS_CANCELLED"));
        summary.append("  ");
        if (myMsgType == 3) {
            summary.append("\n");
            // The indent is myMaxLength + 2 so the continuation lines start under the value column
            // after "label: ".
            addCLISpaces(summary,myMaxLength+2);
        }
        summary.append(states[STATE_COMPLETE]);
        summary.append(" ");
        summary.append(myRB.getString("STATUS_COMPLETE"));
        summary.append("  ");
        summary.append(states[STATE_RUNNING]);
        summary.append(" ");
        summary.append(myRB.getString("STATUS_RUNNING"));
        summary.append("  ");
        summary.append(states[STATE_COPYING]);
        summary.append(" ");
        summary.append(myRB.getString("STATUS_COPYING"));
        summary.append("  ");
        if (myMsgType == 3) {
            summary.append("\n");
            addCLISpaces(summary,myMaxLength+2);
        }
        summary.append(states[STATE_PENDING]);
        summary.append(" ");
        summary.append(myRB.getString("STATUS_PENDING"));
        summary.append("  ");
        summary.append(states[STATE_SKIPPED]);
        summary.append(" ");
        summary.append(myRB.getString("STATUS_SKIPPED"));
        
        return summary.toString();
    }
    
    /**
     * Single-line form with single spaces, built to fit inside the length limit applied by
     * getPagingText.
     */
    private String displayPagerSummary(int [] states) {
        StringBuffer summary = new StringBuffer(200);
                
        summary.append(states[STATE_FAILED]);
        summary.append(" ");
        summary.append(myRB.getString("STATUS_FAILED"));
        summary.append(" ");
        summary.append(states[STATE_KILLED]);
        summary.append(" ");
        summary.append(myRB.getString("STATUS_KILLED"));
        summary.append(" ");
        summary.append(states[STATE_CANCELLED]);
        summary.append(" ");
        summary.append(myRB.getString("STATUS_CANCELLED"));
        summary.append(" ");
        summary.append(states[STATE_COMPLETE]);
        summary.append(" ");
        summary.append(myRB.getString("STATUS_COMPLETE"));
        summary.append(" ");
        summary.append(states[STATE_RUNNING]);
        summary.append(" ");
        summary.append(myRB.getString("STATUS_RUNNING"));
        summary.append(" ");
        summary.append(states[STATE_COPYING]);
        summary.append(" ");
        summary.append(myRB.getString("STATUS_COPYING"));
        summary.append(" ");
        summary.append(states[STATE_PENDING]);
        summary.append(" ");
        summary.append(myRB.getString("STATUS_PENDING"));
        summary.append(" ");
        summary.append(states[STATE_SKIPPED]);
        summary.append(" ");
        summary.append(myRB.getString("STATUS_SKIPPED"));

        return summary.toString();
    }
    
    /**
     * Dumps out job targets information for the specified MxJob in
     * HTML form
     * @param theJob MxJob reference.
     * @param out Specified Writer Stream
     * @param locale Specified Locale.
     * @param tz Specified Time Zone.
     * @param user Specified MxUser Reference
     * @param msgType Specified Job Format Type.
     */
    @Override
    public void getHTML(MxJob theJob, Writer out, Locale locale, TimeZone tz,
                                        MxUser user, int msgType) {
        final String METHOD_NAME = "getHTML()";
        myDebug.enter(METHOD_NAME);
        // The base class's header output comes first, followed by the result frames for the job's
        // task type.
        super.getHTML(theJob, out, locale, tz, user, msgType);
        dumpHTMLJobResults(theJob, out, locale, tz, user, msgType);
        myDebug.exit(METHOD_NAME);
    }

    /**
     * Dumps out job targets information for the specified MxJob in
     * long form text format.
     * @param theJob MxJob reference.
     * @param out Specified Writer Stream
     * @param locale Specified Locale.
     * @param tz Specified Time Zone.
     * @param user Specified MxUser Reference
     */
    @Override
    public void getFormattedText(MxJob theJob, Writer out, Locale locale, TimeZone tz,
                                   MxUser user) {
        
        final String METHOD_NAME = "getFormattedText()";
        myDebug.enter(METHOD_NAME);
        // The bundle is recreated for this call's locale before anything is written, even when
        // theJob turns out to be null.
        myRB = new MxTaskAndJobResourceBundle(locale);
        super.getFormattedText(theJob, out, locale, tz, user);
        if (null == theJob) {
            return;
        }
        // Forces the multi-line plain summary that lines up under myMaxLength.
        myMsgType = 3; 
        myLocale = locale;
        myTimeZone = tz;
        // The first call creates a table entry without images, since this output is plain text.
        if (null == myUser) {
            myTargetTableEntry = new MxTargetTableEntry(myLocale);
            myTargetTableEntry.showImages(false);
            myUser = user;
        }
    	getJobInformation(theJob);
        // Set for every SSA task, even one with no files; the text report still prints its files
        // section only when the copy count is positive.
        myDisplayFilesCopied = 
                (myRunnableTask instanceof MxRunnableSSACommandTask);
    	MxJobList jobList = new MxJobList(myLocale, myLocalePreferred, myTimeZone, theJob,
                getJobParentTask(theJob));
        // MSA tasks print their single result; every other task prints all targets.
        String type = "multi";
        if (isTaskMSA()) {
            type = "msa";
        }
        // Must run before dumpSelectedCLIOutput, which pads every label to the width returned
        // here.
        myMaxLength = jobList.dumpSelectedJobResultInfo(out, type);
        dumpSelectedCLIOutput(out, type);
        myDebug.exit(METHOD_NAME);
    }

    /**
     * Gets Parent Task of the specified Job.
     * @param job specified Job of interest
     * @return Parent Task of the specified Job
     */
    private TaskObject getJobParentTask(MxJob job) {
        // Looks the task up in the JVM default locale. It returns null for a null job, a missing
        // controller or any lookup failure.
        TaskObject taskObj = null;
        if (job != null) {
            try {
                taskObj = 
                    myTaskController.getTask(job.getTaskID(), Locale.getDefault()); 
            } catch (Throwable e) {
                myDebug.exception(e);
            }
        }
        return taskObj;
    }
    
    /**
     * Paging Text Formatter routine that displays Job instance
     * information in a paging fashion
     * @param theJob MxJob reference.
     * @param out Specified Writer Stream
     * @param maxLength Maximum desired length.
     * @param locale Specified Locale.
     * @param tz Specified Time Zone.
     * @param user Specified MxUser Reference
     */
    @Override
    public void getPagingText(MxJob theJob, Writer out, int maxLength, 
                                Locale locale, TimeZone tz, MxUser user) {
        
        final String METHOD_NAME = "getPagingText()";
        myDebug.enter(METHOD_NAME);
        myRB = new MxTaskAndJobResourceBundle(locale);
        super.getPagingText(theJob, out, maxLength, locale, tz, user);
        if (null == theJob) {
            return;
        }
        myUser = user;
        myLocale = locale;
        myTimeZone = tz;
        myMsgType = 4;
        getJobInformation(theJob); 
        // Images are turned off and the info object is re-initialized, because getJobInformation
        // already initialized it with the previous image setting.
        myJobInfo.setUseImages(false);
        myJobInfo.initTaskInstanceResultInfo(theJob);
        StringBuffer buffer = new StringBuffer(200);
        buffer.append(myRB.getString("ID"));
        buffer.append(":");
        buffer.append(myJobInfo.getID());
        buffer.append(" ");
        buffer.append(myRB.getString("TASK"));
        buffer.append(":");
        TaskObject obj = getJobParentTask(theJob);
        // A null parent task is shown with the TASK_DELETED word in place of its name.
        if (obj == null) {
            buffer.append(myRB.getString("TASK_DELETED"));
        } else {
            buffer.append(obj.getNameString());
        }
        buffer.append(" ");
        buffer.append(myRB.getString("STATUS"));
        buffer.append(":");
        buffer.append(myJobInfo.getStatus());
        buffer.append(" ");
        buffer.append(myRB.getString("SUMMARY"));
        buffer.append(":");
        buffer.append(getTaskSummary());
        String output = null;
        // The line is cut to maxLength, e.g. 180 built characters with a limit of 160 keep the
        // first 160, and the summary at the end is cut off first.
        if (maxLength < buffer.length()) {
            output = buffer.substring(0, maxLength);
        } else {
            output = buffer.toString();
        }
        
        try {
            out.write(output);
        } catch (Throwable e) {
            myDebug.error("out.write() failed: " + e);
            myDebug.exception(e);
        }
        myDebug.exit(METHOD_NAME);
    }
}
