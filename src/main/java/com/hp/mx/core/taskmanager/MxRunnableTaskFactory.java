package com.hp.mx.core.taskmanager;

import com.hp.mx.core.controllers.MxToolController;
import com.hp.mx.core.objectmodel.MxObjectPersistenceException;
import com.hp.mx.core.toolmanager.MxAppLaunchTool;
import com.hp.mx.core.toolmanager.MxAutomationTool;
import com.hp.mx.core.toolmanager.MxMSACommandTool;
import com.hp.mx.core.toolmanager.MxSSACommandTool;
import com.hp.mx.core.toolmanager.MxTool;
import com.hp.mx.core.toolmanager.MxUndefinedToolException;
import com.hp.mx.core.toolmanager.MxWebLaunchTool;
import com.hp.mx.core.toolmanager.filter.MxToolFilter;
import com.hp.mx.utilities.DebugSubsystem;

/**
 * Factory for creating runnable tools objects
 */
public class MxRunnableTaskFactory  {
    /** Debug object */
    private static final DebugSubsystem myDebug = new DebugSubsystem(MxRunnableTaskFactory.class);
    
    /**
     * Runnable task generator for script based tasks
     * @param theTasksTool MxTool that will be launched
     * 
     * @return a runnable task that does "more" than a normal task, meant to be run inside the job engine.
     * The following data members should be set prior to calling the job engine's run method. 
     * myToolParameters - must be set
     * myJobID - set
     * myTargetIDs - set
     * myAlertList - if needed
     * myCaptureOutput and myCapturePath - if needed
     * 
     */
   public static  MxRunnableTask getInstance(MxTool theTasksTool) throws MxUndefinedToolException {
       assert theTasksTool != null;
       MxRunnableTask retTask = null;
       
    // if the tool is undefined, don't do anything
    if (null != theTasksTool){
        // Determine the proper type of the tool and then populate the
        // proper tool type
        if (theTasksTool instanceof MxMSACommandTool){
            MxToolFilter osFilter = theTasksTool.getIncludeOSFilter();
                
            // The Windows-specific MSA task is chosen only for a non-OR include filter whose text
            // contains "winnt" in any case; an OR filter that lists WINNT gets the generic MSA
            // task.
            if(( osFilter != null)&&(!osFilter.isOrFilter())&&(osFilter.toString().toLowerCase().indexOf("winnt") >=0)){
                retTask = new MxRunnableMSAWindowsCommandTask((MxMSACommandTool) theTasksTool);
            } else {
                retTask = new MxRunnableMSACommandTask((MxMSACommandTool)theTasksTool);
            }
            myDebug.fine("Created runnable MSA task ");
        }else if (theTasksTool instanceof MxSSACommandTool){
            retTask = new MxRunnableSSACommandTask((MxSSACommandTool)theTasksTool);
            myDebug.fine("Created runnable SSA task ");
        } else if (theTasksTool instanceof MxAutomationTool){
            retTask = new MxRunnableAutomationTask((MxAutomationTool)theTasksTool);
            myDebug.fine("Created runnable automation task ");
        } else if (theTasksTool instanceof MxAppLaunchTool){
            retTask = new MxRunnableAppLaunchCommandTask((MxAppLaunchTool)theTasksTool);
            myDebug.fine("Created runnable app launch task ");
        } else if (theTasksTool instanceof MxWebLaunchTool){
            retTask = new MxRunnableWebLaunchTask((MxWebLaunchTool)theTasksTool);
            myDebug.fine("Created runnable web launch task ");
        } else {
            // if it is an undefined type then we shall exit at this point ...
            myDebug.log(1, "Unknown tool type, cannot create runnable task " + theTasksTool.getClass().getName() );
            // Any tool type not listed here is rejected with its name instead of producing a null
            // task.
            throw new MxUndefinedToolException(theTasksTool.getName().toString());
        } // end if
    } else {
        // if there is no tool then we shall exit at this point ...
        throw new MxUndefinedToolException("");
    } // end if
       return retTask;
   }
   
   
   /**
    * Runnable task generator for tool based tasks
    * 
    * Using incoming task to apply default settings, generates a runnable task that
    * is more complex, meant to be run inside the job engine.
    * 
    * The following data members should be set prior to calling the job engine's run method. 
    * myToolParameters - must be set
    * myJobID - set
    * myTargetIDs - set
    * myAlertList - if needed
    * myCaptureOutput and myCapturePath - if needed
    * 
    */
   public static MxRunnableTask getInstance(TaskObject theTask) throws MxUndefinedToolException {
   	  assert theTask != null;

   	  MxTool currentTool = theTask.getMxTool();
       try {
           // The stored tool is reloaded so the runnable task uses its current definition. If that
           // lookup fails, the tool object already on the task is used instead.
           currentTool = MxToolController.getDefaultController().getTool(theTask.getMxTool().getObjectID());
       }catch (MxObjectPersistenceException ex){
           // Nothing we can do here, just log and carry on with the task's own tool
           myDebug.exception(ex);
       }catch (MxUndefinedToolException ex) {
          myDebug.exception(ex);
       }

       // A tool type this factory does not know propagates MxUndefinedToolException to the caller,
       // even if the lookup above succeeded.
       MxRunnableTask retTask = getInstance(currentTool);
   	  
   	  //!!! Keep all following data-faithfully the same !!!
   	  retTask.setTaskOwner(theTask.getTaskOwner()); 
   	  retTask.setCreatedBy(theTask.getCreatedBy()); 
   	  retTask.setModifiedBy(theTask.getModifiedBy()); 
   	  retTask.setName(theTask.getName());

      myDebug.finer("Created runnable task with default data copied (from task engine) owner= " + theTask.getTaskOwner());
   	  // The client attributes map is handed over without cloning, while schedule and parameters
   	  // are cloned so that changes made during the run do not reach the stored task. getSchedule
   	  // must not be null.
   	  retTask.setClientAttributesMap(theTask.getClientAttributesMap());
   	  retTask.setSchedule((ScheduleObject)theTask.getSchedule().clone());   	  
   	  
   	  // A null parameter set leaves the runnable task without parameters, and then
   	  // validateRequiredParameters skips the command-tool checks.
   	  if(theTask.getToolParameters() != null)
   	  	retTask.setToolParameters((TaskUserParameters) theTask.getToolParameters().clone());
   	  
   	  retTask.setLastRunTime(theTask.getLastRunTime());
   	  retTask.setRunCount(theTask.getRunCount());
      retTask.setIsSystemDefined(theTask.getIsSystemDefined());
      retTask.setQueryId(theTask.getQueryId());
      // The source task is kept so that getSourceTask can reach the original after the run.
      retTask.setSourceTask(theTask);
   	  retTask.setGroupLUID(theTask.getGroupLUID());
   	  
   	  return retTask;
   }
   
}
