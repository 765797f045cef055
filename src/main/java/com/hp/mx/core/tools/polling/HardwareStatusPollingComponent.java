package com.hp.mx.core.tools.polling;

import com.hp.mx.core.automation.ConstructionStateEvent;
import com.hp.mx.core.taskmanager.TaskUserParameters;
import com.hp.mx.core.taskmanager.components.DefaultDeviceAutomationPoolingTask;
import com.hp.mx.database.GlobalSettings;
import com.hp.mx.dtf.MxTargetState_t;
import com.hp.mx.utilities.DebugSubsystem;
import com.hp.mx.utilities.XERand;

import java.util.Enumeration;
import java.util.Vector;

/**
 * <p>Title: HardwareStatusPollingComponent Manages device status polling with
 * multiple threads. Each device is handed to a pooled worker that runs the
 * hardware status polling.</p>
 */
public class HardwareStatusPollingComponent extends DefaultDeviceAutomationPoolingTask {

  /** Debug tracing */
  public static DebugSubsystem myDebug = new DebugSubsystem(HardwareStatusPollingComponent.class, "debug for Hardware status polling ");
  /** The settings for this instance */
  private HardwareStatusPollingTaskModel myPollingDataModel;
  /** Default thread count, can be overridden by the global setting */
  private static final int DEFAULT_THREAD_COUNT = 10;
  /** Default maximum thread run time in seconds, can be overridden by the global setting */
  private static final int DEFAULT_MAX_RUN = 3*60;
  /** Counter used to reseed the random number generator 1 out of every 7 times */
  private static short seedCounter = 0;

  /** Creates a new instance of HardwareStatusPollingComponent */
  public HardwareStatusPollingComponent() {
  }

  /**
   * A null model is replaced by a default HardwareStatusPollingTaskModel, so workers handed
   * myPollingDataModel never see null. Any non-null model must be a HardwareStatusPollingTaskModel
   * or the cast throws ClassCastException.
   */
  public void setDataModel(TaskUserParameters theDataModel) {
      super.setDataModel(theDataModel);
      myDebug.fine("In The Hardware Status Polling Component Set data model");
      if (theDataModel == null) {
          myPollingDataModel = new HardwareStatusPollingTaskModel();
      }
      else {
          myPollingDataModel = (HardwareStatusPollingTaskModel)theDataModel;
      }
  }
  /**
   * Abstract method from parent
   * @return the number of polling threads to use
   */
  public int getPrefferedThreadCount(){
    // The global setting "HardwareStatusPollingThreadCount" overrides the default of 10 pooled
    // workers.
    return GlobalSettings.getPropertyAsInt("HardwareStatusPollingThreadCount",DEFAULT_THREAD_COUNT);
  }

  /**
   * @return the maximum thread run time for this task
   */
  public int getMaxThreadRunTime(){
      // Value is in seconds. The default is 3*60 = 180 unless
      // "HardwarePollingTaskDefaultThreadTimeoutSec" is set.
      return GlobalSettings.getPropertyAsInt("HardwarePollingTaskDefaultThreadTimeoutSec", DEFAULT_MAX_RUN);
  }

  /**
   * Abstract method from parent
   * @return a new hardware status polling worker
   */
  public Runnable getWorkerClassObject(){
    myDebug.fine("About to return new hardware status polling");
    return new HardwareStatusPolling();
  }

  public void constructionStarting(ConstructionStateEvent cse) {
     super.constructionStarting(cse);
     // seedCounter is a static short shared by all instances, so reseeding happens on every 7th
     // construction across the class: counts 7, 14, 21 and so on. The counter is not synchronized.
     seedCounter++;
     if (seedCounter %7 == 0) {
        //The Random number generator must have it's seed reset based on real
        //time from time to time.
        long seed = System.currentTimeMillis();
        XERand.updateSeed(seed);
     }
  }

  /**
   * Abstract method from parent
   * @return the name for this type of polling is "HardwareStatusPolling"
   */
  public String ComponentName(){
      return "HardwareStatusPolling";
  }

  /** Abstract method, return the debug subsystem */
  public DebugSubsystem getDebugLogger() {
      return myDebug;
  }

  /**
   * Pops off a polling worker, hands it the device, the data model and
   * the current target status, and runs the hardware polling thread
   * @return true if work was started;
   */
  public boolean determineOutputState(boolean comingFromPath){
      // Every round first reports RUNNING. Each exit path below then overwrites it with COMPLETE,
      // CANCELLED or, later, the worker's result.
      super.determineOutputState(comingFromPath);
     //For the beginning of a polling round just report running
     updateCurrentTargetStatus(MxTargetState_t.RUNNING);
     if (comingFromPath && !getIsTaskCancelled() ) {
        //check for null device and deleted devices
        if ((getDevice() != null ) && (getDevice().isDeviceDeleted() == false)) {    
           // A device that cannot be polled counts as COMPLETE rather than CANCELLED, and no
           // worker is taken from the pool.
           if (getDevice().canDeviceBePolled() == false ) {
              //Report complete but do nothing if we can not poll this device
              updateCurrentTargetStatus(MxTargetState_t.COMPLETE);
              return false;
           }
           HardwareStatusPolling s = null;
           try {
              // If no worker can be popped, the round returns false and the status stays RUNNING.
              s =  (HardwareStatusPolling) popWorkerObject();
           }
           catch (Exception ex) {
               myDebug.error("Hardware polling exception in get poller " + ex);
               return false;
           }
           // The device, the shared data model and the status object must be set before
           // startThread, because the worker reads them when it runs.
           s.setDevice(getDevice());//Pass in a device for this thread
           s.setDataModel(myPollingDataModel);
           s.setCurrentTargetStatus(getCurrentTargetStatus());
           startThread(s);
           return true;
        }
        else {
           // A null or deleted device is reported as CANCELLED, the same as a cancelled task.
           updateCurrentTargetStatus(MxTargetState_t.CANCELLED);
           return false;
        }
     }
     myDebug.finer("Hardware polling was cancelled..");
     updateCurrentTargetStatus(MxTargetState_t.CANCELLED);
     return false;
  }

  /**
   * A Thread was interrupted
   * @param theWorker the runnable that was interrupted
   */
  public void threadBeingInterupted(Runnable theWorker) {
      // An interrupted worker's status is marked FAILED. The parent is then told the run finished
      // with wasInterrupted true, which returns the worker to the pool.
      HardwareStatusPolling aPoller = (HardwareStatusPolling) theWorker;
      aPoller.getCurrentTargetStatus().setState(MxTargetState_t.FAILED);
      updateCurrentTargetStatus(aPoller.getCurrentTargetStatus());
      super.threadCompletedRun(theWorker, true);
  }
  
  /**
   * Called when a worker completes its run. When it was not interrupted
   * the target status is set to complete and the parent is notified.
   * @param theWorker is the worker that just completed and is idle
   */
  public void threadCompletedRun(Runnable theWorker, boolean wasInterrupted){
      HardwareStatusPolling aPoller = (HardwareStatusPolling) theWorker;
      // When wasInterrupted is true, this method does nothing. threadBeingInterupted has already
      // set FAILED and called the parent, so calling the parent again here would release the same
      // worker twice.
      if (wasInterrupted == false) {
          aPoller.getCurrentTargetStatus().setState(MxTargetState_t.COMPLETE );
          updateCurrentTargetStatus(aPoller.getCurrentTargetStatus());
          super.threadCompletedRun(theWorker, wasInterrupted);
      }
  }

  /**
   * Append in the hardware poller text, this is very simple
   * @param checkIfImplemented when true the caller just wants to know if we will give output or not
   * @return the detail part for this task
   */
  public String getDetailHtml(boolean checkIfImplemented){
     // When checkIfImplemented is true, an empty string signals that this task gives no detail
     // output.
     if (checkIfImplemented == true) {
       return "";
     }

     StringBuffer myText = new StringBuffer(8000);
     myText.append(super.getDetailHtml(checkIfImplemented));
     if (getWorkerThreadCache().getThreadsInUse() > 0) {
        //Get the threads that are executing
        Vector threadList = getWorkerThreadCache().getThreadsInUseList();
        Enumeration e = threadList.elements();
        myText.append("<table border=\"1\" width=\"100%\" cellspacing=\"1\" cellpadding=\"3\">");
        myText.append("<tr><td>Device</td></tr>");
        try {
           int i = 1;
           while(e.hasMoreElements() ) {
              Runnable rt = (Runnable)e.nextElement();
              // Only HardwareStatusPolling workers are listed. Each row adds a second cell for the
              // running plugin, although the header has just one "Device" column. The counter i is
              // incremented but never read.
              if (rt instanceof HardwareStatusPolling) {
                 HardwareStatusPolling aPoller = (HardwareStatusPolling) rt;
                 myText.append("<tr><td>");
                 myText.append(aPoller.getDevice().getDebugString());
                 myText.append("</td><td>");
                 myText.append(aPoller.getCurrentRunningPlugin());
                 myText.append("</td></tr>");
              }
           i++;
           }
        }
        catch(Exception ex) {
            myText.append("Error getting data... " + ex);
        }
        myText.append("</table>");
     }//End of if threads are in use > 0
     
     return myText.toString();
  }

  
  
  
}//End of HardwareStatusPollingComponent
