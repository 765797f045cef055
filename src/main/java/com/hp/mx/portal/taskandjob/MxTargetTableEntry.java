package com.hp.mx.portal.taskandjob;

import com.hp.mx.core.controllers.MxJobController;
import com.hp.mx.core.daemon.MxCoreTransaction;
import com.hp.mx.core.jobmanager.MxJob;
import com.hp.mx.core.toolmanager.MxTool;
import com.hp.mx.dtf.MxTargetState_t;
import com.hp.mx.dtf.MxTargetStatus;
import com.hp.mx.portal.res.MxResourceBean;

import java.util.List;
import java.util.Locale;
import java.util.Vector;

/**
 * Utility class to format the info in a table
 * required for a single target
 */
public class MxTargetTableEntry {

    protected MxTaskAndJobResourceBundle myRB = null;
    private MxTargetStatus myTargetObject = null;
    // Table info for the target
    private String myName = "";
    private String myStatus = "";
    private String myExitCode = "";
    private int myFileCopyCount = 0;
    private String myHasStdOut = null;
    private String myHasStdErr = null;
    private boolean myDisplayFilesCopied = false;
    private int myJobFileCopyCount = 0;
    private MxStatus myStatusStr = null;
    private boolean myDisplayImages = true;
    private Locale myLocale = null;
    private static final int NUM_TABLE_COLUMNS = 5;
    private static final int NUM_TABLE_COLUMNS_FILES_COPIED = 6;

    /**
     * Create a MxTargetTableEntry
     * @param locale our locale
     */
    public MxTargetTableEntry(Locale locale) {
        myLocale = locale;
        myRB = new MxTaskAndJobResourceBundle(myLocale);
        myStatusStr = new MxStatus(myLocale);
    } // MxTargetTableEntry()

    /**
     * Specifies if images are to be used
     *
     * @param on true if images MUST BE used, else false
     */
    public void showImages(boolean on) {
        myDisplayImages = on;
    }

    /**
     * Used to access the correct status String type and ensure the same status
     * type is used when both job and target status are available.
     * @return a MxStatus object
     */
    protected MxStatus getStatusDisplayObject() {
        return myStatusStr;
    } // getStatusDisplayObject()

    /**
     * Takes a Target object and creates a list structure containing
     * all the info need to display a target line in a table
     * @param targetObj the target object
     * @param filesCopied indicates if the task that contains this target object
     * was run with files copied option specified
     * @param fileCopyCount the number of files that were copied as part of the
     * task based job
     * @return List the single table line
     */
    public List formatTargetTableLine(MxTargetStatus targetObj, 
        boolean filesCopied, int fileCopyCount) {
        // The capacity uses the files-copied flag from the previous call, since it is only updated
        // below; capacity is a hint only and does not limit the row.
        List targetInfo =
            new Vector(myDisplayFilesCopied ? NUM_TABLE_COLUMNS_FILES_COPIED :
            NUM_TABLE_COLUMNS);

        // A null target yields an empty row, and every cached field keeps the values from the
        // previous target.
        if (targetObj != null) {
            myTargetObject = targetObj;
            myDisplayFilesCopied = filesCopied;
            myJobFileCopyCount = fileCopyCount;
            targetInfo.add(getTargetName(targetObj));
            targetInfo.add(getTargetStatus(targetObj));
            targetInfo.add(getTargetExitCode());
            // The column order must match getTargetTableCols with the same flag, or cells will sit
            // under the wrong headers.
            if (myDisplayFilesCopied) {
                // Shown as target count over job count, for example 3 of 5 files gives "3/5".
                targetInfo.add(getTargetFileCopyCount() + "/" +
                    myJobFileCopyCount);
            }
            targetInfo.add(getTargetHasStdOut());
            targetInfo.add(getTargetHasStdErr());
        } // if target object available

        return targetInfo;
    } // formatTargetTableLine()

    /**
     * Utility to return list of column names
     * Could create in formatTargetTableLine, but since needed by 
     * MxTable in constructor, call this method to retrieve.
     *
     * @param filesCopied include info about files copied
     *
     * @return list of column names
     */
    public List getTargetTableCols(boolean filesCopied) {
        List cols = new Vector();

        cols.add(myRB.getString("TARGET_NAME"));
        cols.add(myRB.getString("STATUS"));
        cols.add(myRB.getString("EXIT_CODE"));
        if (filesCopied) {
            cols.add(myRB.getString("FILES_COPIED"));
        }
        cols.add(myRB.getString("STDOUT"));
        cols.add(myRB.getString("STDERR"));

        return cols;

    } // getTargetTableCols()

    /**
     * Get the name of the target
     * @param targetObj the target object
     * @return String containing target name
     */
    protected String getTargetName(MxTargetStatus targetObj) {
        myName = "";
        try {
            myName = targetObj.getHostname();
            // Names over 63 characters are cut at the first period if it falls within 63
            // characters, otherwise at 63, so "a.b" longer than 63 gives "a".
            if (myName.length() > 63) {
                int period = myName.indexOf(".");
                if (period <= 63 && period != -1) {
                    myName = myName.substring(0, period);
                } else {
                    myName = myName.substring(0, 63);
                } // if else
            } // if name length exceeds limit
        } catch (Exception e) {
        } // catch exception

        return myName;
    } // getTargetName()

    /**
     * Return the target name
     * @return the target name
     */
    public String getName() {
        return myName;
    } // getName()

    /**
     * Get the status of the target
     * @param targetObj the target object
     * @return the target status
     */
    protected String getTargetStatus(MxTargetStatus targetObj) {
        myStatus = "";
        // A null state or a failed lookup leaves the status empty.
        try {
            MxTargetState_t tState = targetObj.getState();
            myStatus = myStatusStr.getTargetStatus(tState, myDisplayImages);
        } catch (Exception e) {
        } // catch exception

        return myStatus;
    } // getTargetStatus()

    /**
     * Return the status
     * @return the status
     */
    public String getStatus() {
        return myStatus;
    } // getStatus()

    /**
     * Get the target return code
     * @return String containing return code
     */
    private String getTargetExitCode() {
        // Uses the target saved by formatTargetTableLine, so it must not be called before a target
        // has been set.
        MxTargetState_t state = myTargetObject.getState();
        if (state != null && state.equals(MxTargetState_t.SKIPPED)) {
            myExitCode = myRB.getString("NOT_APPLICABLE");
            return myExitCode;
        }
        // Targets that have not finished show an empty exit code rather than a number.
        if (state == null || state.isTerminal() == false) {
            myExitCode = "";
            return myExitCode;
        }
        myExitCode = Integer.toString(myTargetObject.getExitCode());

        // When a status resource name is set, the numeric exit code is replaced by that string
        // from the tool's resource file, with the number as the default.
        if (myTargetObject.getStatusResourceStringName() != null) {
            String jobId = myTargetObject.getJobID();
            try {
                MxJob job = MxJobController.getDefaultController().
                getJob(new MxCoreTransaction(), jobId);
                MxTool tool = MxJobController.getDefaultController().
                getMxToolFromJob(job);
                String resFileName = tool.getClientAttribute("resourcefile");
                if (resFileName != null) {
                    MxResourceBean toolSpecificResBundle =
                        new MxResourceBean(myLocale, resFileName);

                    myExitCode = toolSpecificResBundle.
                    get(myTargetObject.getStatusResourceStringName(),
                        myExitCode);

                } // load the tool specific resource file
            } catch (Exception e) {
                // Any failure while looking up the job, tool or resource file blanks the exit
                // code, including the number already set.
                myExitCode = "";
            }

        }
        return myExitCode;
    } // getTargetExitCode()

    /**
     * Return the return code
     * @return the return code
     */
    public String getExitCode() {
        return myExitCode;
    } // getExitCode()

    /**
     * Get the whether the target produced STDERR output
     * @return String containing whether or not target produced STDERR output
     */
    private String getTargetHasStdErr() {
        MxTargetState_t state = myTargetObject.getState();
        // Pending targets show an empty cell, not NO.
        if (state != null && state.equals(MxTargetState_t.PENDING)) {
            myHasStdErr = "";
            return myHasStdErr;
        }
        myHasStdErr = myRB.getString("NO");
        try {
            if (myTargetObject.getOutput().getStdErr().length > 0) {
                myHasStdErr = myRB.getString("YES");
            }
        } catch (Exception e) {
        } // catch exception

        // Exception text counts as error output, so a target with no STDERR bytes can still show
        // YES.
        if (myHasStdErr.equalsIgnoreCase(myRB.getString("NO"))) {
            // Treat non-empty exception text as STDERR output
            String exText = myTargetObject.getExceptionText();
            if (exText != null && !exText.equals("")) {
                myHasStdErr = myRB.getString("YES");
            }
        } // No standard error text is available for this target
        return myHasStdErr;
    } // getTargetHasStdErr()

    /**
     * Return HasStdErr value
     * @return HasStdErr value
     */
    public String getHasStdErr() {
        return myHasStdErr;
    } // getHasStdErr()

    /**
     * Get the whether the target produced STDOUT output
     * @return String containing whether or not target produced STDOUT output
     */
    private String getTargetHasStdOut() {
        MxTargetState_t state = myTargetObject.getState();
        if (state != null && state.equals(MxTargetState_t.PENDING)) {
            myHasStdOut = "";
            return myHasStdOut;
        }
        myHasStdOut = myRB.getString("NO");
        try {
            if (myTargetObject.getOutput().getStdOut().length > 0) {
                myHasStdOut = myRB.getString("YES");
            }
        } catch (Exception e) {
        } // catch exception

        return myHasStdOut;
    } //  getTargetHasStdOut()

    /**
     * Return HasStdOut value
     * @return HasStdOut value
     */
    public String getHasStdOut() {
        return myHasStdOut;
    } // getHasStdOut()

    /**
     * Get the number of files copied
     * @return String containing number of files copied to target
     */
    private String getTargetFileCopyCount() {
        // Resets to zero first so that a failed lookup shows 0 and not the previous target's
        // count.
        myFileCopyCount = 0;
        try {
            myFileCopyCount = myTargetObject.getFileCount();
        } catch (Exception e) {
        } // catch exception

        return Integer.toString(myFileCopyCount);
    } // getTargetFileCopyCount()

    /**
     * Return file copy count
     * @return file copy count
     */
    public String getFileCopyCount() {
        return Integer.toString(myFileCopyCount);
    } // getFileCopyCount()

} // MxTargetTableEntry
