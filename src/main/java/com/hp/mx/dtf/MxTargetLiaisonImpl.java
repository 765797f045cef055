/*
 * Tracks one target host through a distributed job: it holds the host's MxTargetStatus, gets file
 * readers from the parent MxRunningTool while files are copied, writes progress records through a
 * shared MxJobLog entry, and reports the final outcome back to the parent. setLogAttributes must
 * be called before the other methods, because most of them write to myLogObject. startJob moves a
 * PENDING target to COPYING or RUNNING. Each of fail, returnResults and reportFailure ends by
 * calling taskComplete on the parent, passing the released ticket flag. State changes lock on
 * myStatus, and the ticket flag uses this object's monitor.
 */
package com.hp.mx.dtf;

import com.hp.mx.core.logmanager.MxJobLog;
import com.hp.mx.core.logmanager.MxLogAction_t;
import com.hp.mx.core.logmanager.MxLogLevel_t;
import com.hp.mx.core.logmanager.MxLogResult_t;
import com.hp.mx.core.logmanager.MxLogSessionClient;
import com.hp.mx.core.objectmodel.MxObjectID;
import com.hp.mx.core.taskmanager.MxRunnableTask;
import com.hp.mx.core.toolmanager.MxCommandTool;
import com.hp.mx.core.toolmanager.MxTool;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.exceptions.MxFileIOException;
import com.hp.mx.utilities.MxPathProperty;
import com.hp.mx.utilities.debug.MxTracer;

import java.io.File;
import java.util.Locale;

////////////////////////////////////////////////////////////////////////////
//
// Implementation of the MxTargetLiaisonIfc.
//
////////////////////////////////////////////////////////////////////////////
public class MxTargetLiaisonImpl implements MxTargetLiaisonIfc {

    private static MxTracer DEBUG = new MxTracer(MxTargetLiaisonImpl.class);

    /**
     * Decides which state startJob picks: more than zero files means a copy phase (COPYING); zero
     * means the target goes straight to RUNNING.
     */
    private final int myNumFiles; // Number of files to transfer
    private MxTargetStatus myStatus;
    private MxRunningTool  myParent; // MxRunningTool object which created this object
    private String myHostname;
    private String myOSName;
    private String myOSNameStr;
    /**
     * The reader, file size and byte count are reset on each getNextFile call, so they describe
     * only the file requested last.
     */
    private MxFileBlockReader myCurrentReader;
    private long           myCurrentFileSize;
    private long           myBytesCopied;
    /**
     * Incremented by setFileCopied and copied into the status by returnResults.
     */
    private int            myFileCount;
    private Locale         myLocale;
    private File           myOutputDir;
    /**
     * Set by cancel and checked only when the next file is requested in getNextFile.
     */
    private boolean        myCancelRequested;
    private MxJobLog       myLogObject;      // Entry used to write log records
    private MxLogSessionClient myLogger;     // MxLogSessionClient to use
    private MxTool         myTool;
    /**
     * Read and cleared by returnTargetTicket, so the parent is told about a held ticket once.
     */
    private boolean        targetTicketState = false;
    /**
     * Raw client attribute of the tool; only the value "true", in any letter case, turns on the
     * ReturnCode resource naming.
     */
    private String         doResourceErrorMapping;
    /**
     * Volatile because finalize reads it on the finalizer thread, while the completion methods set
     * it on other threads.
     */
    private volatile boolean myCompletionReported = false;

    //----------------------------------------------------------------------------
    /**
     * Sole constructor of this class
     */
    MxTargetLiaisonImpl(String taskID, String hostname, String osName, String osNameStr,
                    MxObjectID nodeID, int numFiles, String outputDir, MxRunningTool parent) { 
        String METHOD_NAME = "MxTargetLiaisonImpl";
        DEBUG.enter(METHOD_NAME);
        myParent         = parent;
        myNumFiles       = numFiles;
        myCurrentReader  = null;
        myBytesCopied    = 0;
        myFileCount      = 0;
        myHostname       = hostname;
        myOSName         = osName;
        myOSNameStr      = osNameStr;
        myStatus         = new MxTargetStatus(taskID, hostname, nodeID);
        myCancelRequested = false;
        myLogObject      = null;
        myLogger         = null;
        myLocale         = parent.getLocale();
        // Resolves the output directory under the expanded OUTPUT path, so a relative outputDir
        // ends up inside that base directory.
        myOutputDir =  new File(MxPathProperty.getExpandedPath("OUTPUT"), outputDir);
        
        // The tool comes from the source task of the job's runnable task; its client attribute is
        // read once here and cached for the life of this object.
        myTool = parent.getJob().getRunnableTask().getSourceTask().getMxTool();
        doResourceErrorMapping = myTool.getClientAttribute("resource-error-mapping");
        DEBUG.exit(METHOD_NAME);
    }
 
    //----------------------------------------------------------------------------
    /**
     * Getter for the target status
     */
    MxTargetStatus getStatus() {
        return myStatus;
    }


    //----------------------------------------------------------------------------
    /**
     * Methods to permit getting and setting of the log attributes
     *
     * NOTE: setLogAttributes must be called before any of the other
     * methods are called in order to diagnose setup problems!
     */
    MxJobLog getLogObject() { 
        return myLogObject;
    }
    /**
     * The logger may be null here; logIt then fetches a log session the first time it needs one.
     */
    void setLogAttributes(MxJobLog logObject, MxLogSessionClient logger) {
        assert logObject != null;
        myLogObject = logObject;
        myLogger = logger;
    }

    //----------------------------------------------------------------------------
    /**
     * Called by MxRunningTool to signify that the job is starting.  This method
     * only has an effect while the target is still pending.
     */
    void startJob() {
        String METHOD_NAME = "startTask(MxTargetConnection)";
        DEBUG.enter(METHOD_NAME);

        // Holding the status lock makes the PENDING check and the state change one step, so a
        // repeated call, or a call after a terminal state, does nothing.
        synchronized (myStatus) {
            if (myStatus.getState().equals(MxTargetState_t.PENDING)) {
                // For example, numFiles 3 gives COPYING and numFiles 0 gives RUNNING; reportState
                // also notifies the parent of the change.
                if (myNumFiles > 0) {
                    reportState(MxTargetState_t.COPYING);
                } else {
                    reportState(MxTargetState_t.RUNNING);
                }

                logIt();
            }    
        } // synchronized (myStatus)

        DEBUG.exit(METHOD_NAME);
    }    

    //----------------------------------------------------------------------------
    /**
     * Method from MxTargetLiaisonIfc
     */
    public void fail(Exception e) {
        String METHOD_NAME = "fail(Exception)";
        DEBUG.enter(METHOD_NAME);

        // Set the exception's locale to the job's locale if it's an MxException
        synchronized(myStatus) {
            // The locale is set first so that getLocalizedMessage below returns the message in the
            // job's locale.
            if (e instanceof MxException) {
                ((MxException)e).setLocale(myLocale);
            }

            // A job exception with error code 1 means the target was cancelled, and any other code
            // means it was killed; both are logged at detail level without a message. Any other
            // exception fails the status and is logged at error level with its message.
            if (e instanceof MxDTFJobException) {
                if (((MxDTFJobException)e).getErrorCode() == 1) {
                    myStatus.setState(MxTargetState_t.CANCELLED);
                    myLogObject.setLogResult(MxLogResult_t.MX_CANCELED);
                    myLogObject.setLogLevel(MxLogLevel_t.MX_DETAIL);
                } else {
                    myStatus.setState(MxTargetState_t.KILLED);
                    myLogObject.setLogResult(MxLogResult_t.MX_KILLED);
                    myLogObject.setLogLevel(MxLogLevel_t.MX_DETAIL);
                }
            } else {
                myStatus.fail(e);
                myLogObject.setLogResult(MxLogResult_t.MX_FAILURE);
                myLogObject.setLogLevel(MxLogLevel_t.MX_ERROR);
                myLogObject.setMessage(e.getLocalizedMessage());
            }
        }
        // The DONE action and the log write happen after the lock is released.
        myLogObject.setLogAction(MxLogAction_t.MX_DONE);
        logIt();

        DEBUG.log("Final target state = " + myStatus.getState() + " for target " +
            myStatus.getHostname());
        // Set before taskComplete so that finalize does not report completion a second time.
        myCompletionReported = true;
        // The first argument is true on this failure path, as in reportFailure; returnResults
        // passes false.
        myParent.taskComplete(true, myStatus, returnTargetTicket());
        DEBUG.exit(METHOD_NAME);
    }

    //----------------------------------------------------------------------------
    /**
     * Method from MxTargetLiaisonIfc
     */
    public void returnResults(int exitCode) {
        String METHOD_NAME = "returnResults";
        DEBUG.enter(METHOD_NAME);

        // The job ID and node ID are read before the lock is taken.
        String jobID  = myStatus.getJobID();
        MxObjectID nodeID = myStatus.getNodeID();

        MxTargetOutput out;
        // set exit code and output 
        synchronized (myStatus) {
            // The output object belongs to the status, so the exit code recorded here goes with
            // the status to the parent.
            out = myStatus.getOutput();
            out.setExitCode(exitCode);    
            myStatus.complete(exitCode);
            // Builds the resource name from the exit code the status holds after complete has run.
            setStatusResourceString();
            myStatus.setFileCount(myFileCount);
            DEBUG.log("Final target state = " + myStatus.getState() + " for target " +
                      myStatus.getHostname());
        }

        myLogObject.setLogResult(MxLogResult_t.MX_SUCCESS);
        myLogObject.setLogLevel(MxLogLevel_t.MX_DETAIL);
        myLogObject.setLogAction(MxLogAction_t.MX_DONE);
        myLogObject.setJobExitCode(exitCode);
        logIt();

        // This tool comes from the runnable task itself, not from its source task as in the
        // constructor.
        MxRunnableTask thisRunnableTask = myParent.getJob().getRunnableTask();
        MxTool tool = thisRunnableTask.getMxTool();

        // The assert runs only when assertions are enabled; the cast below throws
        // ClassCastException if the tool is not an MxCommandTool.
        assert (tool.getToolType().equals("MSA") ||
                tool.getToolType().equals("SSA") ||
                tool.getToolType().equals("APPLAUNCH"));

        MxCommandTool cmdTool = (MxCommandTool)tool;

        // Log stdout/stderr if we're supposed to.
        if (cmdTool.getSaveOutputToLog()) {
            myLogObject.setLogLevel(MxLogLevel_t.MX_VERBOSE);
            myLogObject.setStdOut(out.getStdOut());
            myLogObject.setStdErr(out.getStdErr());
            logIt();
        }

        // done
        myCompletionReported = true;
        myParent.taskComplete(false, myStatus, returnTargetTicket());
        DEBUG.exit(METHOD_NAME);
    }

    //----------------------------------------------------------------------------
    /**
     * Method from MxTargetLiaisonIfc
     */
    public void reportFailure(Exception exc, int exitCode) {
        String METHOD_NAME = "reportFailure";
        DEBUG.enter(METHOD_NAME);

        // The exit code is stored first so that resource mapping uses it: exit code 2 gives
        // "ReturnCode2".
        myStatus.setExitCode(exitCode);
        setStatusResourceString();

        // Error code 1 means cancelled. Code 0 means killed, with the output cleared and its exit
        // code set to 0; the status exit code stays as passed. Any other code also means killed.
        if (exc instanceof MxDTFJobException) {
            if (((MxDTFJobException)exc).getErrorCode() == 1) {
                synchronized (myStatus) {
                    myStatus.setState(MxTargetState_t.CANCELLED);
                }
                myLogObject.setLogResult(MxLogResult_t.MX_CANCELED);
                myLogObject.setLogLevel(MxLogLevel_t.MX_DETAIL);

            } else if (((MxDTFJobException)exc).getErrorCode() == 0) {                
                synchronized (myStatus) {
                    MxTargetOutput out = myStatus.getOutput();
                    // Setting empty arrays marks both streams as changed, but fileOutTo skips
                    // empty arrays, so no output files are written for them.
                    out.setStdOut(new String[0]);
                    out.setStdErr(new String[0]);
                    out.setExitCode(0);
                    myStatus.setState(MxTargetState_t.KILLED);
                    myLogObject.setLogResult(MxLogResult_t.MX_KILLED);
                    myLogObject.setLogLevel(MxLogLevel_t.MX_DETAIL);
                }
            } else {
                synchronized (myStatus) {
                    myStatus.setState(MxTargetState_t.KILLED);
                }
                myLogObject.setLogResult(MxLogResult_t.MX_KILLED);
                myLogObject.setLogLevel(MxLogLevel_t.MX_DETAIL);
            }
        } else {
            // Any exception that is not a job exception fails the status; its localized message is
            // logged without the locale being adjusted first, unlike fail.
            synchronized (myStatus) {
                myStatus.fail(exc);
            }
            myLogObject.setLogResult(MxLogResult_t.MX_FAILURE);
            myLogObject.setLogLevel(MxLogLevel_t.MX_ERROR);
            myLogObject.setMessage(exc.getLocalizedMessage());
        }
        DEBUG.log("Final target state = " + myStatus.getState() + " for target " +
                  myStatus.getHostname());
        myLogObject.setLogAction(MxLogAction_t.MX_DONE);
        logIt();

        // done
        myCompletionReported = true;
        myParent.taskComplete(true, myStatus, returnTargetTicket());
        DEBUG.exit(METHOD_NAME);
        return;
    }

    /**
     * Helper function that sets the status resource string to ReturnCode#,
     * e.g. ReturnCode1, ReturnCode2, etc., when resource error mapping is enabled.
     */
    private void setStatusResourceString()
    {
        // The null check comes first, so a missing attribute leaves the resource name unchanged.
        if ((doResourceErrorMapping != null) && doResourceErrorMapping.equalsIgnoreCase("true"))
        {
            // For example, an exit code of 3 gives the name "ReturnCode3".
            StringBuffer statusStr = new StringBuffer("ReturnCode");
            statusStr.append(myStatus.getExitCode());
            myStatus.setStatusResourceStringName(statusStr.toString());
        }
    }

    //----------------------------------------------------------------------------
    /**
     * Method from MxTargetLiaisonIfc
     */
    public void reportState(MxTargetState_t targetState) {
        String METHOD_NAME = "reportState(MxTargetState_t)";
        DEBUG.enter(METHOD_NAME);

        // Any state is accepted without checking the transition; the parent is notified after the
        // lock is released.
        synchronized (myStatus) {
            myStatus.setState(targetState);
        }
        DEBUG.log("New target state = " + myStatus.getState() + " for target " +
                 myStatus.getHostname());
        myParent.notifyTargetStatusChange(myStatus);

        DEBUG.exit(METHOD_NAME);
    }

    //----------------------------------------------------------------------------
    /**
     * Makes sure the MxRunningTool is told about task completion when this
     * object is collected, in case no completion was reported before.
     */
    //------------------------------------------------------------------------
    @Override
    public void finalize() throws Throwable {
        super.finalize();
        // If none of fail, returnResults or reportFailure ran, completion is reported as a
        // non-failure, and the ticket flag is passed without being cleared.
        if (!myCompletionReported) {
            myParent.taskComplete(false, myStatus, getHasTargetTicket());
        }
    }

    //----------------------------------------------------------------------------
    /**
     * Method from MxTargetLiaisonIfc
     */
    public MxFileInfo getNextFile(int which) throws MxDTFJobException,
                                                    MxFileIOException {
        String METHOD_NAME = "getNextFile";
        DEBUG.enter(METHOD_NAME);

        DEBUG.log("File request for file " + which);

        // Cancellation only takes effect here; error code 1 is the code that fail and
        // reportFailure map to CANCELLED.
        if (myCancelRequested) {
            myCurrentReader = null;
            throw new MxDTFJobException(1);
        }

        //
        // Allocate a file block reader for this file.
        //
        myCurrentReader = myParent.getFileBlockReader(which);
        MxFileInfo temp = myCurrentReader.getFileInfo();
        myCurrentFileSize = temp.getSize();
        myBytesCopied = 0;

        //
        // Log this event
        //
        myLogObject.setLogResult(MxLogResult_t.MX_IN_PROGRESS);
        myLogObject.setLogLevel(MxLogLevel_t.MX_VERBOSE);
        myLogObject.setLogAction(MxLogAction_t.MX_FILES_COPIED);
        myLogObject.setFilename(temp.getFilePath());
        logIt();

        DEBUG.exit(METHOD_NAME);
        return temp;
    }

    //----------------------------------------------------------------------------
    /**
     * Method from MxTargetLiaisonIfc
     */
    public void setFileCopied() {
        // Counts finished files; returnResults copies the count into the status.
        myFileCount++;
    }

    //----------------------------------------------------------------------------
    /**
     * Method from MxTargetLiaisonIfc.
     */
    public void cancel() {
        // Only sets the flag; a copy already under way continues until the next getNextFile call.
        myCancelRequested = true;
    }

    //----------------------------------------------------------------------------
    /**
     * Method from MxTargetLiaisonIfc
     */
    public void setHasTargetTicket(boolean targetTicketState) {
        this.targetTicketState = targetTicketState;
    }

    //----------------------------------------------------------------------------
    /**
     * Returns whether this target currently holds a target ticket.
     */
    private boolean getHasTargetTicket() {
        return targetTicketState;
    }

    //----------------------------------------------------------------------------
    /**
     * Returns whether a target ticket was held and releases it.
     */
    private synchronized boolean returnTargetTicket() {
        // Reading and clearing under this object's lock means only the first caller gets true: if
        // a ticket is held, the first call returns true and later calls return false.
        boolean bVal = targetTicketState;
        if (bVal) {
            targetTicketState = false;
        }
        return bVal;
    }

    //----------------------------------------------------------------------------
    /**
     * Method from MxTargetLiaisonIfc
     */
    public String getOSNameStr() { 
        return myOSNameStr;
    }

    public String getOSName() {
        return myOSName;
    }

    public Locale getLocale() {
        return myLocale;
    }

    public String getHostName() {
        return myHostname;
    }

    public File getOutputDir() {
        return myOutputDir;
    }

    public String getFilenamePrefix() {
        // Uses the same rule as MxTargetOutput: base job ID, then "_", then the node GUID, then
        // ".", so the output file names for this target share this prefix.
        return MxTargetOutput.getFilenamePrefix(myStatus.getJobID(),
                                                myStatus.getNodeID());
    }

    
    public void logIt() { 
        String METHOD_NAME = "logIt()";
        DEBUG.enter(METHOD_NAME);
        assert myLogObject != null;

        // The log session is fetched lazily; if none is available the record is dropped without an
        // error.
        if (null == myLogger) {
            myLogger = MxDTF.getLogSession(true);
        }

        if (null != myLogger) {
            myLogger.addLogEntry(myLogObject);
        }

        DEBUG.exit(METHOD_NAME); 
    }
}
