package com.hp.mx.dtf;

import com.hp.mx.core.event.MxEvent;
import com.hp.mx.core.event.MxEventDispatcher;
import com.hp.mx.core.event.MxEventFilter;
import com.hp.mx.core.event.MxEventListener;
import com.hp.mx.core.event.MxEventSupport;
import com.hp.mx.core.event.MxEventType_t;
import com.hp.mx.core.jobmanager.MxJob;
import com.hp.mx.core.jobmanager.MxJobState_t;
import com.hp.mx.core.logmanager.MxJobLog;
import com.hp.mx.core.logmanager.MxLogAction_t;
import com.hp.mx.core.logmanager.MxLogLevel_t;
import com.hp.mx.core.logmanager.MxLogResult_t;
import com.hp.mx.core.logmanager.MxLogSessionClient;
import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.objectmodel.MxObjectID;
import com.hp.mx.core.taskmanager.MxDTFJobIfc;
import com.hp.mx.core.taskmanager.MxInvalidRunnableTaskException;
import com.hp.mx.core.taskmanager.MxJobStatusTracker;
import com.hp.mx.core.taskmanager.MxMissingRequiredArgException;
import com.hp.mx.core.taskmanager.MxRunnableAppLaunchCommandTask;
import com.hp.mx.core.taskmanager.MxRunnableCommandTask;
import com.hp.mx.core.taskmanager.MxRunnableMSACommandTask;
import com.hp.mx.core.taskmanager.MxRunnableSSACommandTask;
import com.hp.mx.core.toolmanager.MxFileCopyPair;
import com.hp.mx.core.toolmanager.MxInvalidToolException;
import com.hp.mx.database.GlobalSettings;
import com.hp.mx.dtf.sshClient.MxInvalidJobIDException;
import com.hp.mx.dtf.sshClient.MxSshClientIfc;
import com.hp.mx.dtf.sshClient.MxSshClientImpl;
import com.hp.mx.dtf.sshClient.MxTaskDefinition;
import com.hp.mx.utilities.debug.MxTracer;
import com.hp.mx.utilities.osinterfaces.MxOSUndefinedUserNameException;

import java.rmi.RemoteException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

/**
  * The class for keeping track of the runtime status of a Tool.
  */
public class MxRunningTool extends Thread
  implements MxJobStatusTracker,
             MxJobState_t.Values,
             MxEventDispatcher,
             MxEventType_t.Values
{

  /**
    * The name of this class.
    */
  private static final String TRACER_NAME = "MxRunningTool";

  /**
    * The tracer.
    */
  private static final MxTracer DEBUG = new MxTracer(MxRunningTool.class);

  //instance variables
  private MxJob myJob;
  private Locale myLocale;
  private MxTaskDefinition myTaskDef;
  private Hashtable myLiaisons;
  private int myNumFiles; //number of transfer files, should be zero unless
                          //this is an SSA tool
  private MxDTF myParent;
  private MxLogSessionClient myLogger;
  private MxFileBlockReader[] myReaders;
  private MxEventDispatcher myEventDispatcher; 
  private boolean myCancelRequested;
  private boolean myKillRequested;
  private boolean myRunCompleted;
  private int[] mySpaceSaver;
  private final Object myCancelLock;

  //the target "tickets" shared between all running tasks
  private static final Object TARGET_LOCK;
  private static final int DEFAULT_MAXIMUM_ACTIVE_TARGETS = 16;
  private static final int ABSOLUTE_MAXIMUM_ACTIVE_TARGETS = 1000;
  private static final int MAXIMUM_ACTIVE_TARGETS;
  /**
   * Shared by every MxRunningTool instance and guarded by TARGET_LOCK; decremented in
   * requestTargetTicket and incremented in returnTargetTicket, so it caps how many targets across
   * all running tools are being sent a task at once.
   */
  private static int ourTargetTicketCount;

  static
  {
    //setup the target tickets
    int tempMaxTargets = DEFAULT_MAXIMUM_ACTIVE_TARGETS;

    // The ticket pool size comes from MX_DTF_MAX_NUM_TOOL_RUNNER (32 when unset), not from the two
    // MAXIMUM constants; tempMaxTargets is overwritten before it is read.
    ourTargetTicketCount = GlobalSettings.getPropertyAsInt("MX_DTF_MAX_NUM_TOOL_RUNNER", 32);

    // MAXIMUM_ACTIVE_TARGETS is read from MX_DTF_MAX_NUM_SSH_CONNECTIONS (64 when unset) but only
    // appears in debug output; ABSOLUTE_MAXIMUM_ACTIVE_TARGETS is not applied as a bound.
    tempMaxTargets = GlobalSettings.getPropertyAsInt("MX_DTF_MAX_NUM_SSH_CONNECTIONS", 64);
    MAXIMUM_ACTIVE_TARGETS = tempMaxTargets;
    TARGET_LOCK = new Object();

    DEBUG.fine("MxRunningTool initted with " + ourTargetTicketCount +
      " target tickets " + MAXIMUM_ACTIVE_TARGETS + " max active ");
  }

  /**
    * Constructs a MxRunningTool.
    * @param runnableTool the MxRunnableTool bundle for this tool
    * @param dtfTask the DTF Task instance that is responsible for this tool
    * @param parent the DTF instance that makes available the RM's log manager
    * @throws MxInvalidTargetException when the target list is empty and the
    *           the tool is an SSA tool
    * @throws RemoteException if there is an error in the underlying
    *           communications mechanism that results from invoking a
    *           method on a remote service
    */
  public MxRunningTool(MxRunnableCommandTask runnableTool,
               MxDTFJobIfc dtfTask, MxDTF parent)
    throws MxInvalidTargetException, RemoteException
  {
    final String METHOD_NAME =
      "MxRunningTool(MxRunnableCommandTask,MxDTFTaskIfc)";
    DEBUG.enter(METHOD_NAME);
    DEBUG.fine("MxRunningTool has with " + ourTargetTicketCount +
      " target tickets " + MAXIMUM_ACTIVE_TARGETS + " max active ");

    myEventDispatcher = new MxEventSupport();
    myParent = parent;

    //grab the locale
    myLocale = runnableTool.getTaskLocale();
    DEBUG.log("Locale: " + myLocale.toString());

    //build up the job and grab the job ID
    mySpaceSaver = new int[4096];
    myJob = new MxJob(runnableTool);
    String jobID = myJob.getJobID();
    myLiaisons = new Hashtable();

    //build up the task definition
    try
    {
      myTaskDef = new MxTaskDefinition(jobID,runnableTool);
    }
    catch (MxInvalidRunnableTaskException e)
    {
      DEBUG.log("Got an exception when retrieving the command line from a "+
        "MxRunnableCommandTask.  Should never happen.");
      DEBUG.exception(e);
      assert false;
    }
    catch (MxMissingRequiredArgException e)
    {
      DEBUG.log("Got an exception when retrieving the command line from a "+
        "MxRunnableCommandTask.  Should never happen.");
      DEBUG.exception(e);
      assert false;
    }

    //if this is an SSA tool, then create an array of empty
    //MxFileBlockReaders.  If the target list is empty, then
    //throw a MxInvalidTargetException.
    if (runnableTool instanceof MxRunnableSSACommandTask)
    {
      // Checked before the cast and before any liaison exists, so an SSA tool with no targets
      // fails construction with a null hostname in the exception.
      if (runnableTool.getTargetObjects().size() == 0)
      {
        DEBUG.fine("Target list for SSA tool is empty!");
        DEBUG.exit(METHOD_NAME);
        throw new MxInvalidTargetException(myTaskDef.getTaskID(),null);
      }
      MxRunnableSSACommandTask ssaRunnableTool =
        (MxRunnableSSACommandTask)runnableTool;
      myNumFiles = ssaRunnableTool.getNumFiles();
      DEBUG.log("Number of files is " + myNumFiles);
      // Slots stay null until run() calls initializeFileReaders for a target; getFileBlockReader
      // can return null before then, and closeFileReaders skips null slots.
      myReaders = new MxFileBlockReader[myNumFiles];
    }

    //get access to the log manager
    myLogger = MxDTF.getLogSession(false);

    //create all of the MxTargetLiaison objects for the tool
    if (runnableTool instanceof MxRunnableMSACommandTask)
    {
      DEBUG.log("Running a MSA tool.");
      MxRunnableMSACommandTask msaRunnableTool =
        (MxRunnableMSACommandTask)runnableTool;
      MxNode node = msaRunnableTool.getExecutionNode();
      MxObjectID nodeID = node.getObjectID();
      String hostname = node.getNetworkName();
      String osName = node.getOSName();
      String osNameStr = node.getOSNameStr();
      MxTargetLiaisonImpl liaison = new MxTargetLiaisonImpl(jobID,hostname,
        osName,osNameStr,nodeID,myNumFiles,myJob.getDirName(),this);
      MxJobLog logObject = new MxJobLog(myTaskDef.getUserName(),
        jobID,hostname,myTaskDef.getToolName());
      liaison.setLogAttributes(logObject,myLogger);
      // Liaisons are keyed by network name, so two SSA targets with the same hostname collapse to
      // one entry, the later replacing the earlier.
      myLiaisons.put(hostname,liaison);
    }
    else if (runnableTool instanceof MxRunnableSSACommandTask)
    {
      List nodes = runnableTool.getTargetObjects();
      DEBUG.log("Running a SSA tool with " + nodes.size() + " targets.");
      Iterator iter = nodes.iterator();
      while (iter.hasNext())
      {
        MxNode node = (MxNode)iter.next();
        MxObjectID nodeID = node.getObjectID();
        String hostname = node.getNetworkName();
        String osName = node.getOSName();
        String osNameStr = node.getOSNameStr();
        MxTargetLiaisonImpl liaison = new MxTargetLiaisonImpl(jobID,hostname,
          osName,osNameStr,nodeID,myNumFiles,myJob.getDirName(),this);
        MxJobLog logObject = new MxJobLog(myTaskDef.getUserName(),
          jobID,hostname,myTaskDef.getToolName());
        liaison.setLogAttributes(logObject,myLogger);
        myLiaisons.put(hostname,liaison);
      }
    }
    else if (runnableTool instanceof MxRunnableAppLaunchCommandTask)
    {
      MxRunnableAppLaunchCommandTask task = (MxRunnableAppLaunchCommandTask)runnableTool;
      DEBUG.log("Running an App Launch tool.");
      MxNode node = task.getExecutionNode();
      MxObjectID nodeID = node.getObjectID();
      String hostname = node.getNetworkName();
      String osName = node.getOSName();
      String osNameStr = node.getOSNameStr();
      // App Launch liaisons are given zero transfer files regardless of myNumFiles.
      MxTargetLiaisonImpl liaison = new MxTargetLiaisonImpl(jobID,hostname,osName,osNameStr,nodeID,0,myJob.getDirName(),this);
      MxJobLog logObject = new MxJobLog(myTaskDef.getUserName(),jobID,hostname,myTaskDef.getToolName());
      liaison.setLogAttributes(logObject,myLogger);
      myLiaisons.put(hostname,liaison);
    }
    else
    {
      assert false;
    }

    // Cancel state is initialised only after all liaisons exist, but before the listener is added
    // and the first task event goes out.
    myCancelLock = new Object();
    myCancelRequested = false;
    myKillRequested = false;
    myRunCompleted = false;

    //add the DTFTask as an event listener, then dispatch the task
    //start event
    addListener(dtfTask);
    dispatchTaskEvent();

    DEBUG.exit(METHOD_NAME);
  }

  /**
    * Returns a clone of the MxJob object associated with this tool.
    * @return a clone of the associated MxJob object
    */
  public MxJob getJob()
  {
    return (MxJob)myJob.clone();
  }

  public Locale getLocale()
  {
     return myLocale;
  }

  public MxTargetStatus getTargetStatus(String hostname)
    throws MxInvalidTargetException
  {
    MxTargetLiaisonImpl liaison =
      (MxTargetLiaisonImpl)myLiaisons.get(hostname);
    if (null == liaison)
    {
      throw new MxInvalidTargetException(myJob.getJobID(),hostname);
    }
    else
    {
      return liaison.getStatus();
    }
  }

  public MxFileBlockReader getFileBlockReader(int which)
  {
    // Throws NullPointerException for non-SSA tools (myReaders is never allocated) and after
    // closeFileReaders has cleared the array.
    return myReaders[which];
  }

  /**
    * Sends the task to all targets in a staggered fashion.
    */
  public void run()
  {
    final String METHOD_NAME = "run()";
    DEBUG.enter(METHOD_NAME);
    String jobID = myJob.getJobID();

    //try to start a Logging Session again if there isn't one
    if (null == myLogger)
    {
      // The constructor fetched the session with false; this second attempt passes true so logging
      // can still start when the first lookup gave nothing.
      myLogger = MxDTF.getLogSession(true);
    }

    if (null != myLogger)
    {
      MxJobLog logObject = new MxJobLog(myTaskDef.getUserName(),
        jobID,myTaskDef.getToolName());
      logObject.setLogLevel(MxLogLevel_t.MX_VERBOSE);
      String[] targets = new String[myLiaisons.size()];
      Enumeration names = myLiaisons.keys();
      int targetNum = 0;
      while (names.hasMoreElements())
      {
        targets[targetNum++] = (String)names.nextElement();
      }
      names = null;
      logObject.setTargets(targets);

      //now the expanded command line
      logObject.setExpandedCommandLine(myTaskDef.getLogCmdline(null));

      //now the x display value
      logObject.setXDisplayValue(myTaskDef.getXDisplayVar());

      myLogger.startLogTransaction();
      myLogger.addLogEntry(logObject);
      logObject = null;
    }
    else
    {
      DEBUG.log("The Log Manager cannot be looked up.  " +
                "No task logging being done.");
    }

    // A cancel that arrives before the job starts ends run() here without sending to any target;
    // cancelLiaisons fails each PENDING liaison so the job can still reach zero remaining targets.
    if (myCancelRequested)
    {
      cancelLiaisons();
      DEBUG.exit(METHOD_NAME);
      return;
    }

    myJob.start();

    DEBUG.log("State of job " + jobID + " is RUNNING.");
    try
    {
      dispatchTaskEvent();
    }
    catch (RemoteException e)
    {
    }

    //create a vector containing the host names of all machines
    //the job has not been started on yet
    Enumeration names = myLiaisons.keys();
    // Sized from the job's target count only as a capacity hint; contents come from the liaison
    // keys.
    Vector notStarted = new Vector(myJob.getTargetCount());
    while (names.hasMoreElements())
    {
      notStarted.addElement(names.nextElement());
    }

    //loop until the task has been started on all machines
    String thisTarget;
    try
    {
      while (!notStarted.isEmpty())
      {
        //loop through the machines that the job has not
        //been started on yet
        names = notStarted.elements();
        while (names.hasMoreElements())
        {
          //grab a ticket to send the task to another machine
          requestTargetTicket();
          thisTarget = (String)names.nextElement();
          DEBUG.log("Got a target ticket, getting a connection to " +
                    thisTarget);
          MxTargetLiaisonImpl liaison =
            (MxTargetLiaisonImpl)myLiaisons.get(thisTarget);
          // Marks that this liaison holds a ticket, so its completion passes hasRunningToken and
          // taskComplete returns the ticket to the pool.
          liaison.setHasTargetTicket(true);

          //if this is SSA tool, initialize the MxFileBlockReaders
          if (myNumFiles > 0 && myReaders[0] == null)
          {
            try
            {
              MxRunnableSSACommandTask runnableTool =
                  (MxRunnableSSACommandTask)myJob.getRunnableTask();
              String runAsUser = runnableTool.getExecuteAsUser(liaison.getOSName());
              // Runs for the first target only; later targets share the readers built here.
              initializeFileReaders(runnableTool, runAsUser);
            }
            catch (Exception e)
            {
              //couldn't get all the file readers initialized so get out

              //set the job to failed and notify the listeners
              myJob.end(FAILED);
              // The job is ended as FAILED before the liaisons are failed, so the task event
              // listeners receive already shows the failure.
              myJob.setException(e);
              try
              {
                dispatchTaskEvent();
              }
              catch (RemoteException e1)
              {
              }

                //signal a failure for all target liaisons
              Enumeration liaisons = myLiaisons.elements();
              while (liaisons.hasMoreElements())
              {
                MxTargetLiaisonImpl tmpLiaison = (MxTargetLiaisonImpl)liaisons.nextElement();
                tmpLiaison.fail(e);
              }

              DEBUG.exception(e);
              DEBUG.exit(METHOD_NAME);
              return;
            }
          }

          //send the task
          MxSshClientIfc sshClient = MxSshClientImpl.getInstance();
          DEBUG.finest("Calling startJob() on " + thisTarget);
          assert liaison != null;
          DEBUG.finest("The liaison is " + (liaison != null ? "not" : "") + " null");
          assert myTaskDef != null;
          sshClient.startJob(thisTarget,liaison,myTaskDef);
          DEBUG.finest("Calling startJob() on the liaison");
          liaison.startJob();
          DEBUG.finest("Task now started on " + thisTarget);

          // Removal happens during enumeration of the same Vector; the outer while re-enumerates
          // until the Vector is empty.
          notStarted.removeElement(thisTarget);
        } //end while : loop through vector of hosts task not started on yet
      } //end while : wait till task has been started on all machines
    } //end try
    catch (MxDTFJobException e)
    {
      //signal a failure for all target liaisons
      Enumeration liaisons = myLiaisons.elements();
      while (liaisons.hasMoreElements())
      {
        MxTargetLiaisonImpl tmpLiaison = (MxTargetLiaisonImpl)liaisons.nextElement();
        tmpLiaison.fail(e);
      }
    }

    // Lets a later cancel() call cancelLiaisons itself; a cancel that came after the last
    // ticket request is handled here, and an earlier one by requestTargetTicket or the
    // check before myJob.start().
    synchronized (myCancelLock)
    {
      myRunCompleted = true;
      if (myCancelRequested && notStarted.isEmpty())
      {
        cancelLiaisons();
      }
    }
    DEBUG.exit(METHOD_NAME);
  }

  /**
    * Cancels the task (which will call the cancel() method in each
    * liaison).  If there are remote machines that havn't been started
    * yet, prevents that task from being sent.  Basically makes the task
    * stop the best it can in an orderly fashion.
    */
  public void cancel()
  {
    DEBUG.enter("cancel");

    // Repeated calls do nothing; the flag is read outside the lock, so two concurrent first calls
    // may both enter.
    if (!myCancelRequested)
    {
      synchronized (myCancelLock)
      {
        myCancelRequested = true;
        // Once run() has finished sending, no ticket wait will notice the flag, so liaisons are
        // cancelled directly here.
        if (myRunCompleted)
        {
          cancelLiaisons();
        }
      }
      synchronized(TARGET_LOCK)
      {
        // Wakes every thread waiting for a ticket so this tool's run() sees the cancel at once
        // instead of after the 3-second timeout.
        TARGET_LOCK.notifyAll();
      }
    }
    DEBUG.exit("cancel");
  }

  /**
    * Kills the task.  Cancels it first, then asks the SSH client to kill
    * the job for every target that is running or copying.  If a Tool is
    * waiting for a task ticket, then a Job Exception is thrown back to it.
    */
  public void kill()
  {
    DEBUG.enter("kill");

    if (!myKillRequested)
    {
      // Set before cancel() so cancelLiaisons marks pending targets as killed (code 0) rather than
      // cancelled (code 1).
      myKillRequested = true;
      cancel();
      String jobID = myJob.getJobID();
      Enumeration names = myLiaisons.keys();
      String thisTarget;
      while (names.hasMoreElements())
      {
        thisTarget = (String)names.nextElement();
        MxTargetLiaisonImpl liaison =
          (MxTargetLiaisonImpl)myLiaisons.get(thisTarget);
        MxTargetStatus tempStatus = liaison.getStatus();
        DEBUG.finest("In kill(), the target state is " +
                     tempStatus.getState());
        if ((tempStatus.getState().equals(MxTargetState_t.RUNNING)) ||
        (tempStatus.getState().equals(MxTargetState_t.COPYING)))
        {
          try
          {
            MxSshClientIfc sshClient = MxSshClientImpl.getInstance();
            DEBUG.log("Calling killTask() on " + thisTarget);
            // The kill is issued by job ID, not by host, so it is repeated once for each running
            // or copying target.
            sshClient.killJob(jobID);
          }
          catch (MxInvalidJobIDException e)
          {
          }
        }
      }
    }
    DEBUG.exit("kill");
  }

  /**
   * lists the status information that is accessible for each target
   * on which this tool is running
   *
   * @return array of target status objects
   */
  public MxTargetStatus[] listTargetStatuses()
  {
    DEBUG.enter("listTargetStatuses");

    Enumeration liaisonEnum = myLiaisons.elements();
    MxTargetStatus[] targetStatuses = new MxTargetStatus[myLiaisons.size()];

    int i = 0;
    while (liaisonEnum.hasMoreElements())
    {
      MxTargetLiaisonImpl temp =(MxTargetLiaisonImpl)liaisonEnum.nextElement();
      targetStatuses[i++] = temp.getStatus();
    }

    DEBUG.exit("listTargetStatuses");

    return targetStatuses;
  }

  /**
   * Adds an MxEventListener to the underlying event dispatcher
   *
   * @param listener the MxEventListener that wants to receive events
   * @exception RemoteException if a communication error occurs
   */
  public void addListener(MxEventListener listener) throws RemoteException
  {
    myEventDispatcher.addListener(listener);
  }

  /**
   * Removes an MxEventListener to the underlying event dispatcher
   *
   * @param listener the MxEventListener that wants to unregister
   * @exception RemoteException if a communication error occurs
   */
  public void removeListener(MxEventListener listener) throws RemoteException
  {
    myEventDispatcher.removeListener(listener);
  }

  /**
   * Set event filter.
   *
   * @param filter event filter
   * @exception RemoteException if a communication error occurs
   */
  public void setEventFilter(MxEventFilter filter) throws RemoteException
  {
    final String METHOD_NAME = "setEventFilter()";
    DEBUG.enter(METHOD_NAME);
    myEventDispatcher.setEventFilter(filter);
    DEBUG.exit(METHOD_NAME);
  }

  /**
   * Get event filter.
   *
   * @return previously set event filter
   * @exception RemoteException if a communication error occurs
   */
  public MxEventFilter getEventFilter() throws RemoteException
  {
    return myEventDispatcher.getEventFilter();
  }

  /**
   * Dispatches the event.
   *
   * @param event the MxEvent to dispatch.
   * @exception RemoteException if a communication error occurs
   */
  public void dispatchEvent(MxEvent event) throws RemoteException
  {
    myEventDispatcher.dispatchEvent(event);
  }

  /**
    * Is called when a task is completed.  Generates task events.  If all
    * of the targets have completed their tasks, then the task is complete.
    * @param failed whether or not the task has failed
    * @param targetStatus status information for the sending target
    * @param hasRunningToken whether or not the sending target has one
    *        of the target tickets meaning that they are occupying a running
    *        token
    */
  void taskComplete(boolean failed, MxTargetStatus targetStatus,
                    boolean hasRunningToken)
  {
    final String METHOD_NAME = "taskComplete(boolean)";
    DEBUG.enter(METHOD_NAME);

    // Only targets that took a ticket in run() give one back; otherwise the shared count would
    // grow past its configured size.
    if (hasRunningToken)
    {
      returnTargetTicket();
    }

    myJob.addTargetStatus(targetStatus);
    try
    {
      dispatchTargetEvent(targetStatus);
    }
    catch (RemoteException e)
    {
    }

    // Completion work happens once, when the last target reports; a job that was not cancelled
    // keeps whatever end state the job recorded.
    if (0 == myJob.getRemainingTargets())
    {
      closeFileReaders();
      if (myCancelRequested)
      {
        DEBUG.log("Task complete: it has been Cancelled.");
        myJob.end(CANCELLED);
      }

      if (null != myLogger)
      {
        myLogger.endLogTransaction();
      }
      try
      {
        dispatchTaskEvent();
      }
      catch (RemoteException e)
      {
      }
      // Last step, after the final task event and the end of the log transaction.
      myParent.completeTask(myJob.getJobID());
    }

    DEBUG.exit(METHOD_NAME);
  }

  /**
   * Called when a target status change needs to be signaled.  Causes a
   * target status change to be delegated to all listeners.
   *
   * @param targetStatus the MxTargetStatus that has changed.
   */
  void notifyTargetStatusChange(MxTargetStatus targetStatus)
  {
    final String METHOD_NAME = "notifyTargetStatusChange(MxTargetStatus)";
    try
    {
      dispatchTargetEvent(targetStatus);
    }
    catch (RemoteException e)
    {
    }
  }

  /******************************************************************
   * Private Stuff                                                  *
   ******************************************************************/

  /**
    * Called by a running thread to try and grab a target ticket, the grabbing
    * of which means that some task can start.  If a target ticket is not
    * available, the method will wait().  It will periodically check to see
    * if a target ticket has become available or this task has been killed
    * or cancelled.  "Gets a ticket."
    * @throws MxDTFJobException to indicate that this task has canceled or
    *         killed while waiting for a target ticket.
    */
  private void requestTargetTicket() throws MxDTFJobException
  {
    DEBUG.enter("requestTargetTicket " + ourTargetTicketCount);
    if (myKillRequested)
    {
      DEBUG.exit("requestTargetTicket");
      // Code 0 marks a kill and 1 a cancel, matching the codes cancelLiaisons passes to fail().
      throw new MxDTFJobException(0);
    }
    if (myCancelRequested)
    {
      DEBUG.exit("requestTargetTicket");
      throw new MxDTFJobException(1);
    }

    synchronized(TARGET_LOCK)
    {
      while(true)
      {
        if (ourTargetTicketCount > 0)
        {
          DEBUG.finest("Got a target ticket");
          //we got a target ticket
          --ourTargetTicketCount;
          break;
        }
        try
        {
          //wait for ticket to become available again.
          DEBUG.finest("wait for target ticket");
          // Timed wait, so cancel and kill are still seen when no ticket is returned and no notify
          // arrives.
          TARGET_LOCK.wait(3000);
        }
        catch(InterruptedException e)
        {
          // An interrupt does not abort the wait; the loop goes on waiting for a ticket unless a
          // cancel or kill was requested.
          DEBUG.log(
            "Got an InterruptedException while waiting for a target ticket.");
          DEBUG.exception(e);
        }
        //check for kills and cancels
        if (myCancelRequested || myKillRequested)
        {
          DEBUG.exit("requestTargetTicket");
          // Inside the wait loop, a cancel is reported with code 0, the same as a kill.
          throw new MxDTFJobException(0);
        }
      }
    }

    DEBUG.exit("requestTargetTicket");
  }

  /**
    * Called by the various MxTargetLiaison objects that hold a target ticket
    * after their task has completed.  "Returns a ticket."
    */
  private void returnTargetTicket()
  {
    DEBUG.enter("returnTargetTicket");
    synchronized(TARGET_LOCK)
    {
      ++ourTargetTicketCount;
      TARGET_LOCK.notifyAll();
    }
    DEBUG.exit("returnTargetTicket " + ourTargetTicketCount);
  }

  /**
   * Creates the MxFileBlockReader objects for the expanded file copy list
   * of the tool; they are used by the MxTargetLiaison objects.
   */
  private void initializeFileReaders(MxRunnableSSACommandTask runnableTool,
                                     String runAsUser)
    throws MxOSUndefinedUserNameException, Exception
  {
    MxFileCopyPair filePairs[] = null;
    DEBUG.enter("initializeFileReaders");

    try
    {
      filePairs = runnableTool.getExpandedFiles();
    }
    catch (MxInvalidRunnableTaskException e)
    {
      DEBUG.log("Got an Exception getting the expanded file copy list!");
      DEBUG.exception(e);
      // With assertions off, filePairs stays null and the loop below throws NullPointerException,
      // which is rethrown to run() and fails the job.
      assert(false);
    }
    catch (MxInvalidToolException e)
    {
      DEBUG.log("Got an Exception getting the expanded file copy list!");
      DEBUG.exception(e);
      assert(false);
    }

    MxFileBlockReader reader;
    try
    {
      for (int i = 0;i < myNumFiles;++i)
      {
        // Assumes the expanded list has at least myNumFiles entries; index i of the list becomes
        // reader i.
        reader = new MxFileBlockReader(filePairs[i].getSourcePath(),
                                       filePairs[i].getDestinationPath(),myJob.getJobID());
        myReaders[i] = reader;
      }
    }
    catch (Exception e)
    {
      DEBUG.finest("Got an Exception while allocating a File Block Reader.");
      DEBUG.exception(e);
      DEBUG.exit("initializeFileReaders");
      throw e;
    }

    DEBUG.exit("initializeFileReaders");
  }

  /**
   * Closes and deallocates the file reader objects used by the job
   *
   */
  private void closeFileReaders()
  {
    DEBUG.enter("closeFileReaders");
    if (null != myReaders)
    {
      for (int i = 0;i < myReaders.length;++i)
      {
        if (null != myReaders[i])
        {
          (myReaders[i]).close();
        }
      }
      // Cleared so a second call closes nothing twice.
      myReaders = null;
    }
    DEBUG.exit("closeFileReaders");
  }

  private void cancelLiaisons()
  {
    DEBUG.enter("cancelLiaisons");
    Enumeration liaisons = myLiaisons.elements();
    while (liaisons.hasMoreElements())
    {
      MxTargetLiaisonImpl liaison = (MxTargetLiaisonImpl)liaisons.nextElement();
      MxTargetStatus tempStatus = liaison.getStatus();
      if ((tempStatus.getState().equals(MxTargetState_t.RUNNING)) ||
          (tempStatus.getState().equals(MxTargetState_t.COPYING)))
      {
        liaison.cancel();
      }
      else if (tempStatus.getState().equals(MxTargetState_t.PENDING))
      {
        DEBUG.finest("Cancelling target " + liaison.getHostName());
        liaison.cancel();
        // fail() counts the pending target as finished, so the job can reach zero remaining
        // targets even though it was never started.
        if (myKillRequested)
        {
          //set the liaison to KILLED and call fail()
          //which increments the total number of finished
          //machines
          liaison.fail(new MxDTFJobException(0));
        }
        else
        {
          //set the liaison to CANCELLED and call fail()
          //which increments the total number of finished
          //machines
          liaison.fail(new MxDTFJobException(1));
        }
        if (null == myLogger)
        {
          myLogger = MxDTF.getLogSession(true);
        }
        if (null != myLogger)
        {
          MxJobLog logObject = liaison.getLogObject();
          logObject.setLogResult(MxLogResult_t.MX_CANCELED);
          logObject.setLogLevel(MxLogLevel_t.MX_DETAIL);
          logObject.setLogAction(MxLogAction_t.MX_DONE);
          myLogger.addLogEntry(logObject);
        }
      }
    }
    DEBUG.exit("cancelLiaisons");
  }

  /**
   * Dispatches the event indicating that the task has changed.
   */
  private void dispatchTaskEvent() throws RemoteException
  {
    final String METHOD_NAME = "dispatchTaskEvent()";
    DEBUG.enter(METHOD_NAME);
    MxEvent event = new MxEvent(this, TASK_STATUS_EVENT, myJob);
    myEventDispatcher.dispatchEvent(event);
    DEBUG.exit(METHOD_NAME);
  }

  /**
   * Dispatches the event indicating that the target status has changed.
   *
   * @param status the new MxTargetStatus
   */
  public void dispatchTargetEvent(MxTargetStatus status)
    throws RemoteException
  {
    final String METHOD_NAME = "dispatchTargetEvent(MxTargetStatus)";
    MxEvent event = new MxEvent(this, TARGET_STATUS_EVENT, status);
    myEventDispatcher.dispatchEvent(event);
  }

  /**
   * Dispatches the event for all target status
   */
  public void dispatchTargetEvents()
    throws RemoteException
  {
    final String METHOD_NAME = "dispatchTargetEvents()";
    DEBUG.enter(METHOD_NAME);
    Iterator iter  = myLiaisons.values().iterator();

    while(iter.hasNext())
    {
      MxTargetLiaisonImpl liaison = (MxTargetLiaisonImpl)iter.next();
      MxTargetStatus status = liaison.getStatus();
      MxEvent event = new MxEvent(this, TARGET_STATUS_EVENT, status);
      myEventDispatcher.dispatchEvent(event);
    }
    DEBUG.exit(METHOD_NAME);
  }
}
