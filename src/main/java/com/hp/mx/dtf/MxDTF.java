package com.hp.mx.dtf;

import com.hp.mx.core.logmanager.MxLog;
import com.hp.mx.core.logmanager.MxLogAction_t;
import com.hp.mx.core.logmanager.MxLogLevel_t;
import com.hp.mx.core.logmanager.MxLogSessionClient;
import com.hp.mx.core.logmanager.MxLogSessionClientImpl;
import com.hp.mx.core.logmanager.MxLogType_t;
import com.hp.mx.core.taskmanager.MxDTFJobIfc;
import com.hp.mx.core.taskmanager.MxRunnableCommandTask;
import com.hp.mx.database.GlobalSettings;
import com.hp.mx.dtf.sshClient.MxInvalidJobIDException;
import com.hp.mx.utilities.DebugSubsystem;
import com.hp.mx.utilities.MxServerProperty;

import java.rmi.RemoteException;
import java.util.Hashtable;

/**
 * This class is used to actually run commands and to provide a central place
 * for a command to be run.
 */
public class MxDTF
{
    private static final String DTF_DEBUG_FILENAME = "DTFServer";


    /** The minimum number of running tools that can be alive at once. The
      * limit is read from the global setting MX_DTF_MAX_NUM_RUNNING_JOBS at startup time
      * and is kept between this value and ABSOLUTE_MAXIMUM_NUMBER_RUNNING_TASKS.
      */
    private final static int DEFAULT_MAXIMUM_NUMBER_RUNNING_TASKS = 10;

    private static final int ABSOLUTE_MAXIMUM_NUMBER_RUNNING_TASKS = 500;

    /**
     * Effective limit, fixed once when the class loads and always between 10 and 500 inclusive.
     */
    private static final int MAXIMUM_NUMBER_RUNNING_TASKS;

    /**
     * Assigns the effective limit and creates the table. ourRunningTools is declared below without
     * an initializer. Giving it one, even = null, would make that initializer run after this
     * block, in textual order, and replace the table.
     */
    static
    {
        // find out if there is a specified maximum running tasks value
        int tempRunningTasks = DEFAULT_MAXIMUM_NUMBER_RUNNING_TASKS;
        // Any configured value is clamped to 10..500. The default of 8 passed here is below the
        // floor, so it also ends as 10. Examples: 3 becomes 10, 50 stays 50, 800 becomes 500.
        tempRunningTasks = GlobalSettings.getPropertyAsInt("MX_DTF_MAX_NUM_RUNNING_JOBS",8);

        // address case of user setting max less than current default
        if (tempRunningTasks < DEFAULT_MAXIMUM_NUMBER_RUNNING_TASKS)
        {
            tempRunningTasks = DEFAULT_MAXIMUM_NUMBER_RUNNING_TASKS;
        }
        // address case of user setting number higher than what we can tolerate
        else if (tempRunningTasks > ABSOLUTE_MAXIMUM_NUMBER_RUNNING_TASKS)
            tempRunningTasks = ABSOLUTE_MAXIMUM_NUMBER_RUNNING_TASKS;

        MAXIMUM_NUMBER_RUNNING_TASKS = tempRunningTasks;
        ourRunningTools = new Hashtable(MAXIMUM_NUMBER_RUNNING_TASKS);
    }

    /** Should be used as the title of the trace. */
    public static final String TRACER_NAME = "MxDTF";

    /** Used to show our division in the trace. */
    static DebugSubsystem DEBUG = new DebugSubsystem(MxDTF.class);

    /**
     * The job container: a table of all currently running tasks that are
     * to be run on a remote system, keyed by job id.
     * Each entry is a MxRunningTool object handling a running I/O stream, i.e. stdout and stderr.
     */
    static private Hashtable ourRunningTools;

    /** The singleton reference to the MxDTF object.  Used in our
     *  getInstance() method to retreive the one and only running version
     *  of this daemon
     */
    private static MxDTF ourDTF = null;

    /** An instance of the ServerProperty object used to retrieve server-wide properties */
    private static MxServerProperty ourMxProps = new MxServerProperty();

    /** The log session object that our manager uses to make log entries */
    private static MxLogSessionClient ourLogSession = null;

    /** The exit code for a fatal error in this daemon */
    private static final int EXIT_CODE_FAILED = 1;

    /**
     * Private constuctor so the singleton pattern is implemented properly
     */
    private MxDTF()
    {
    }

    /**
      * Retreives the one and only instance of this class running in this
      * server program. Should also ensure that we're a singleton
      *
      * @return  The single instance of this object that we have created
      */
     public synchronized static MxDTF getInstance()
     {
          String METHOD_NAME = "getInstance()";
          DEBUG.enter(METHOD_NAME);

          // The method is synchronized, so concurrent first calls still create only one instance.
          if (null == ourDTF)
              ourDTF = (new MxDTF());

          DEBUG.exit(METHOD_NAME);
          return ourDTF;
     }

    /**
     * Executes a tool by registering a running tool for its job id and
     * starting it.
     * @param runnableTool The tool to run with all necessary attributes.
     * @param dtfTask The DTF task to run localized messages and take results from
     *    the finished task
     * @throws RemoteException When an RMI error occurs.
     * @throws MxInvalidTargetException When the specified target
     *    refers to an object that is not managed by mx.
     */
    public void runATool(MxRunnableCommandTask runnableTool, MxDTFJobIfc dtfTask)
        throws RemoteException, MxInvalidTargetException
    {
        String METHOD_NAME = "runATool(MxRunnableCommandTask,MxDTFTaskIfc,"
            + "dateTime,sig)";

        DEBUG.enter(METHOD_NAME);

        MxRunningTool runningTool = new MxRunningTool(runnableTool,
            dtfTask, this);
        // The entry is put before start. A tool that finishes at once and calls completeTask then
        // finds its own entry instead of leaving a stale one that counts against the limit.
        // Hashtable rejects a null job id with a NullPointerException. A repeated job id replaces
        // the earlier entry, which can then no longer be cancelled or killed from here.
        ourRunningTools.put(runnableTool.getJobID(), runningTool);
        runningTool.start();



        DEBUG.exit(METHOD_NAME);
    }

    /**
     * Can be used to verify if another tool may be run.
     * @return true if fewer than the maximum number of tools are currently running
     */
    public boolean hasPermission()
    throws RemoteException
    {
        boolean gotPermission = false;

        // The answer is only a snapshot: nothing reserves the slot, and runATool does not check
        // the limit. Concurrent callers that all got true can together exceed
        // MAXIMUM_NUMBER_RUNNING_TASKS.
        if(ourRunningTools.size() < MAXIMUM_NUMBER_RUNNING_TASKS)
        {
            gotPermission = true;
        }
        return gotPermission;
    }

    /**
     * Gracefully cancels a running job.
     * @param taskID The task id of the job to cancel.
     * @throws MxInvalidJobIDException when the jobID is not a valid DTF job id.
     * @throws RemoteException thrown when an RMI error occurs.
     */
    public void cancelJob(String taskID)
        throws MxInvalidJobIDException, RemoteException
    {
        String METHOD_NAME = "cancelJob(String)";
        DEBUG.enter(METHOD_NAME);

        // An unknown or already removed id only leaves a trace line; MxInvalidJobIDException is
        // never thrown here. cancelJob itself does not remove the entry from the table.
        MxRunningTool rt = (MxRunningTool)ourRunningTools.get(taskID);
        if(null == rt)
        {
            DEBUG.log("Attempted to cancel a " +
                      "task that did not exist or is already complete.");
            DEBUG.exit(METHOD_NAME);
            return;
        }
        rt.cancel();

        DEBUG.exit(METHOD_NAME);
    }

    /**
     * Kills a task.  Kill tasks are more severe than a canceled or timed out
     * tasks - they are just plain stopped.
     * @param taskID The task id of the job to kill.
     * @throws MxInvalidJobIDException when the jobID is not a valid DTF job id.
     * @throws RemoteException thrown when an RMI error occurs.
     */
    public void killJob(String taskID)
        throws MxInvalidJobIDException, RemoteException
    {
        String METHOD_NAME = "killJob(String)";
        DEBUG.enter(METHOD_NAME);

        // An unknown or already removed id only leaves a trace line; no exception is thrown.
        // killJob itself does not remove the entry from the table.
        MxRunningTool rt = (MxRunningTool)ourRunningTools.get(taskID);
        if(null == rt)
        {
            DEBUG.log("Attempted to kill a " +
                      "task that did not exist or is already complete.");
            DEBUG.exit(METHOD_NAME);
            return;
        }
        rt.kill();

        DEBUG.exit(METHOD_NAME);
    }

    /**
     * Called when a running tool has completed or canceled.  This ensures
     * that this task is removed from the queue.
     *
     * @param taskID The string that represents the task's ID.
     */
    public void completeTask(String taskID)
    {
        String METHOD_NAME = "taskComplete(String)";
        DEBUG.enter(METHOD_NAME);
        // An absent id is only traced, so a second completion of the same task does no harm. A
        // null id makes Hashtable throw NullPointerException.
        if(ourRunningTools.containsKey(taskID))
        {
            DEBUG.log("Removing running tool with ID: " + taskID);
            ourRunningTools.remove(taskID);
        }
        else
            DEBUG.log("The running tool table did not contain key: "+taskID);

        DEBUG.log("The running tools table size is now: "+
                  ourRunningTools.size());

        DEBUG.exit(METHOD_NAME);
    }

    /**
     * This method handles logging for this daemon. This daemon does not keep
     * its own logs, so therefore it will write logs via the LogManager.
     * This is the method that is called to handle the actual task of
     * creating the log and sending it to the log manager.
     * @param level The MxLogLevel_t that will be associated with this event.
     * @param msgCode The CMS index of this log message.
     * @param nodename The name of the node the log entry refers to.
     */
    private void logIt(MxLogLevel_t level, int msgCode, String nodename)
    {
        String METHOD_NAME = "logIt(MxLogLevel_t,int,String)";
        DEBUG.enter(METHOD_NAME);

        // Reuses the shared session rather than opening a new one for each entry.
        MxLogSessionClient logger = getLogSession(false);
        if( null != logger)
        {

            MxLog logObj = new MxLog(
                "root",
                MxLogAction_t.MX_START,
                MxLogType_t.MX_NODE,
                nodename);
            logObj.setLogLevel(level);
            logObj.setMessageCode(msgCode);
            logger.addLogEntry(logObj);
        }
        else
        {
            DEBUG.log("Can't get a reference to the log manager.");
        }

        DEBUG.exit(METHOD_NAME);
    }

    /**
     * getLogSession returns a reference to the log session that can log
     * entries to the system. If again is set to true, then it will ignore
     * whatever log session it has already, and create a new one.
     * @param again if true, do not reuse the log session, however if false
     *    then return the previously opened log session
     */
    static synchronized MxLogSessionClient getLogSession(boolean again)
    {
        String METHOD_NAME = "getLogSession(boolean)";
        DEBUG.enter(METHOD_NAME);
        // Synchronized, so concurrent callers share one session. Passing true drops the current
        // reference, and the check below then creates a replacement.
        if(again) ourLogSession = null;

        // this way if we reset then we get a new session,
        // and if we didn't then the existing one is reused
        if(null == ourLogSession)
            ourLogSession = new MxLogSessionClientImpl();

        DEBUG.exit(METHOD_NAME);
        return ourLogSession;
    }

}
