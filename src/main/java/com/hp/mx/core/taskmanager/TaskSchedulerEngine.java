package com.hp.mx.core.taskmanager;

import com.hp.mx.core.authorizationmanager.MxUnauthorizedUserException;
import com.hp.mx.core.automation.AutomationEvent;
import com.hp.mx.core.automation.GenericReplyEvent;
import com.hp.mx.core.automation.InterconnectEngine;
import com.hp.mx.core.automation.ManagementAutomatableAdapter;
import com.hp.mx.core.collectionmanager.MxUndefinedCollectionException;
import com.hp.mx.core.controllers.TaskController;
import com.hp.mx.core.daemon.MxCoreTransaction;
import com.hp.mx.core.daemon.MxInvalidTransactionException;
import com.hp.mx.core.daemon.MxSecureRMIImpl;
import com.hp.mx.core.daemon.MxTransaction;
import com.hp.mx.core.nodegroupmanager.MxUndefinedNodeGroupException;
import com.hp.mx.core.objectmodel.MxInvalidObjectNameException;
import com.hp.mx.core.objectmodel.MxObjectID;
import com.hp.mx.core.objectmodel.MxObjectPersistenceException;
import com.hp.mx.core.querymanager.UndefinedQueryException;
import com.hp.mx.core.subjects.usermanager.MxInvalidUserException;
import com.hp.mx.core.subjects.usermanager.MxUndefinedUserException;
import com.hp.mx.core.subjects.usermanager.MxUserName;
import com.hp.mx.core.toolmanager.MxTool;
import com.hp.mx.core.toolmanager.MxUndefinedToolException;
import com.hp.mx.database.GlobalSettings;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.utilities.DebugSubsystem;
import com.hp.mx.utilities.XeDateAndTime;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;

/**
 * <p>
 * Implementing automatable for this engine This class is in charge of processing
 * the tasks that are running based on their schedules. It will assign a job id
 * and start the task processing it will not monitor or handle job errors.
 * </p>
 * <p>
 * basically what this engine does is check task schedules and match them
 * against the current time and if needed run them
 * </p>
 */

public class TaskSchedulerEngine extends ManagementAutomatableAdapter {

    /** Debug Subsystem */
    private final static DebugSubsystem myDebug = new DebugSubsystem(TaskSchedulerEngine.class);

    // if this gets set, then there is something driving this event
    private AutomationEvent myDrivingEvent = null;

    /**
     * Stays false until the first full schedule pass has finished, so run-on-startup tasks fire
     * only in that first pass.
     */
    private boolean myHasRunStartupTasks = false;

    /**
     * Time of the last completed full pass. It is used to throttle checkAllTaskSchedules.
     */
    private long lastRunTimeMs = 0;
    private TaskController myTaskController = null;
    private ComputeTaskQueryDeltas myTaskDeltaWorker = null; // this object associates to a given TaskController when it is used
    /**
     * Filled during checkTaskSchedule with schedule types 1 and 2, then read by
     * runTheQueryBasedTasks in the same pass.
     */
    private ArrayList myQueryBasedTasks = null;

	public TaskSchedulerEngine() {
		super();
        try
        {
            myTaskController = TaskController.getDefaultController();
            myTaskDeltaWorker = new ComputeTaskQueryDeltas();
            // The delta worker needs a baseline of the type 1 and 2 tasks before the first pass,
            // so deltas are measured from the state at construction.
            ArrayList curTasksWithAddOrRemovedSchedules = new ArrayList();
            List allScheduledTasks = myTaskController.getScheduledTaskList();
            Iterator iter = allScheduledTasks.iterator();
            while ( iter.hasNext())
            {
                TaskObject aTaskToCheck = (TaskObject)iter.next();
                if ( aTaskToCheck.getSchedule().getScheduleType() == 1 || 
                            aTaskToCheck.getSchedule().getScheduleType() == 2 )
                {
                    curTasksWithAddOrRemovedSchedules.add( aTaskToCheck );
                }
            }
            myTaskDeltaWorker.setBaseLine( curTasksWithAddOrRemovedSchedules ); // keep the current baseline of records up to
                                                                                      // date.
        }
        // It is a fatal error if can not obtain an instance of the default objectController.
        catch(MxException ex)
        {
            // Construction goes on after this failure, and myTaskController and myTaskDeltaWorker
            // may then still be null.
            myDebug.log(1, "Fatal error, could not get default task controller ");
            myDebug.exception(ex);
        }
        
	}
	
	public String ComponentName()
	{
		return "Task Scheduler Engine";
	}
	
	@Override
	public void destroy()
	{
	}
	
	
	/**
	 * start this component
	 */
	@Override
	public void start()
	{
		super.start();
	}
	
	/**
	 * stop this component
	 */
	@Override
	public void stop(){
		super.stop();
	}


    /**
     * each automatable is called via its set event method
     */
    public void setEvent(AutomationEvent e) {
        myDrivingEvent = e;
    }

    public boolean determineOutputState(boolean comingFromPath) {

        // While the daemon is starting up, every event is acknowledged with true but no task is
        // run.
        if ( MxSecureRMIImpl.getIsStartingUp() )
        {
            // this should not occur at all, paranoid check here just in case there is get stuff called on startup
            if ( myDrivingEvent.getData() != null || myDrivingEvent.getEventId() != 2)
            {
                myDebug.error( "task scheduler called with data on startup !! ");    
            }
            
            myDebug.warning( "task scheduler called - but starting up ");
            return true;
        }

        // A fresh list for each event, so tasks left over from an earlier pass are not run again.
        myQueryBasedTasks = new ArrayList(10);  // reset every time, have to prevent multi threaded access to class level field.

        // Event id 2 asks for a full schedule check, whatever data the event carries.
        if ( myDrivingEvent.getEventId() == 2)
        {
            return checkAllTaskSchedules();
        }
        
        else if ( myDrivingEvent.getData() == null )
        {
            myDebug.warning( "Got a message to run tasks, but no data - check all then ");
            return checkAllTaskSchedules();
        }
        
        else if ( myDrivingEvent.getData() instanceof TaskObject )
        {
            myDebug.fine( "Got a message to run reset a tasks' baseline ");
            // A TaskObject as data only resets that task's delta baseline. The reply carries no
            // data.
            myTaskDeltaWorker.resetSingleTaskBaseline( (TaskObject)myDrivingEvent.getData()); // the worker must be appropriate for the controller if that controller
                                                                                                                                          //   should ever change (not doing now); disassociate worker and controller
            GenericReplyEvent reply = new GenericReplyEvent(this, "runSingleTask.reply", myDrivingEvent, null);
            InterconnectEngine.getDefaultEngine().fireEvent(reply);

        }
        
        else if ( myDrivingEvent.getData() instanceof TaskRunMessageData )
        {
            TaskRunMessageData taskRunData = (TaskRunMessageData)myDrivingEvent.getData();
            // A TaskRunMessageData runs that task at once, ignoring its schedule, and the result
            // goes back in the reply event.
            TaskRunMessageData taskRespData = runASingleTask( taskRunData.getTaskObject(), taskRunData.getMxTransaction() );
            GenericReplyEvent reply = new GenericReplyEvent(this, "runSingleTask.reply", myDrivingEvent, taskRespData);
            InterconnectEngine.getDefaultEngine().fireEvent(reply);
        }
        
        else
        {
            myDebug.warning( "Got a message to run tasks, the data was not a TaskRunMessageData - error ");
            return false;
        }
        
        return true;


    }

    private boolean checkAllTaskSchedules()
    {
            myDebug.fine("Task engine checking all task schedules ");
            
            // If less than 2000 ms have passed since the last finished pass, this one is skipped.
            // For example, a pass ending at t=10000 blocks events until t=12000. lastRunTimeMs is
            // set only at the end, so a pass that is still running does not block itself.
            if ( (System.currentTimeMillis() - lastRunTimeMs) < 2000)  // do not allow more than every 2 seconds, this would indicate engine already running
            {
               myDebug.warning("The task scheduler engine skipped a timer message, things are backing up ");
               return false;
            }

            List allScheduledTasks = myTaskController.getScheduledTaskList();
            
            Iterator iter = allScheduledTasks.iterator();
            while ( iter.hasNext())
            {
                TaskObject aTaskToCheck = (TaskObject)iter.next();
                myDebug.fine("TaskSchedule engine, checking task " + aTaskToCheck.getName().toString());
                if ( checkTaskSchedule( aTaskToCheck ) )
                {
                    aTaskToCheck.getSchedule();
                    // If building the transaction fails, it stays null and runASingleTask tries to
                    // build one itself from the owner.
                    MxCoreTransaction transaction = null;
                    try {
                	    MxObjectID userObjectId = new MxObjectID(new MxUserName(aTaskToCheck.getTaskOwner()));
                	    transaction = new MxCoreTransaction(userObjectId);
                	    // need to set locale here before the running task factory picks up this transaction 
                	    transaction.setLocale(aTaskToCheck.getTaskLocale());
                    }
                    catch (Exception ex)
                	{
                		myDebug.exception(ex);
                	}
                    runASingleTask(aTaskToCheck, transaction);
                }
            }
            
            // This has to run after the loop, because the loop is what fills myQueryBasedTasks.
            runTheQueryBasedTasks(); // this is a bulk operation, there is no single transaction for the whole thing
           
            // Set only after a full pass, so every run-on-startup task gets its chance in the
            // first pass.
            myHasRunStartupTasks = true;
            lastRunTimeMs = System.currentTimeMillis();

            return true;
        }
    
    /**
     * @param aTaskToCheck
     * @return true if the task should run
     */
    private boolean checkTaskSchedule(TaskObject aTaskToCheck) {
        ScheduleObject sched = aTaskToCheck.getSchedule();

        Calendar rightNowCal = Calendar.getInstance( TimeZone.getTimeZone("GMT"));
        MxTool theTool = aTaskToCheck.getMxTool();

        // first check all the upfront reasons to not run.

        // rightNowCal now represents the 0 at the end of the minutes, make sure
        // thing does not run early (seconds)
        // this also helps with comparing dates.
        rightNowCal.set(Calendar.SECOND, 0);
        // Now is truncated to the whole minute, so a task due at 10:05 fires at any point in
        // 10:05:xx and the comparisons below work at minute granularity.
        rightNowCal.set(Calendar.MILLISECOND, 0);

        if (sched.getScheduleIsDisabled()) {
            myDebug.fine("Schedule is disabled ");
            return false;
        }

        // if this is a special query based task, then do not put through the usual checks, handle down below
        if ( sched.getScheduleType() == 1 || 
                    sched.getScheduleType() == 2 )
        {
            // Type 1 and 2 tasks skip every time, count and stop check and are decided only by
            // deltas in runTheQueryBasedTasks.
            myQueryBasedTasks.add( aTaskToCheck );   // add to query based list, handle with more elaborate check, below
            myDebug.fine("Schedule is add remove, added task to list ");
            return false;  // do not run this task unless deltas found later
        }
        
        // other wise the normal checks apply

        // MAX_RUN_COUNT
        else if ((sched.getMaxRunCount() != ScheduleObject.NO_MAX_RUN_COUNT) && (sched.getMaxRunCount() <= aTaskToCheck.getRunCount())) {
            myDebug.fine("Hit max run count! ");
            return false;
        }

        // WHEN TO STOP check
        else if (sched.getWhenToStop() != null
                     && (sched.getWhenToStop().getTimeInMillis() > 0)
                     && 
                     (sched.getWhenToStop().getTimeInMillis() < rightNowCal.getTimeInMillis())) {
            
            myDebug.fine("Task has Passed the run until date " + sched.getWhenToStop());
            return false;
        
        }

        // a discovery task must not run before discovery has been configured
        
        String toolId = theTool.getClientAttribute( "tool-id");  
        // Throws NullPointerException if the task has no tool.
        if ( toolId != null && toolId.equals( "DISCOVER_SYSTEMS" ))
        {
            if ( ! GlobalSettings.getProperty( "discoveryConfigured","").equals("yes"))
            {
                myDebug.fine("Have discovery task, but it is not configured yet ");
                return false;
            }
        }

        // check run on startup.
        if (!myHasRunStartupTasks && sched.getShouldRunOnStartup()) {
            myDebug.fine("run on startup is set ");
            return true; // this tasks should run, forget the rest
        }

        // it passes the basic tests, so call this method which may recompute
        // expensive values (like the next run time)
        Calendar executionTime = sched.getNextValidExecutionDate(aTaskToCheck.getRunCount());
        if (executionTime == null) {
            myDebug.fine("Task Schedule engine no next run ");
            return false; // not sane need at least one next time, if not return
                            // null
        }
        
        // The recomputed schedule is saved with the owner's identity. Any failure is only logged,
        // and the check goes on.
        if ( sched.getScheduleHasChanged())
        {
            // the schedule has changed, save the task
            MxObjectID userObjectId = null;
            try
            {
                userObjectId = new MxObjectID(new MxUserName(aTaskToCheck.getTaskOwner()));
                MxCoreTransaction coreTransaction = new MxCoreTransaction( userObjectId );
                /** 
                 * set the locale in the transaction
                 */
                coreTransaction.setLocale( aTaskToCheck.getTaskLocale() );
                myTaskController.modifyScheduledTask( coreTransaction, aTaskToCheck );
            }
            catch ( com.hp.mx.core.querymanager.UndefinedQueryException ex1)
            {
                myDebug.log(1,"Error saving task schedule update to DB!! ");
                myDebug.exception( ex1 );
            }
            catch (DuplicateTaskException ex1)
            {
                myDebug.log(1, "Error saving task schedule update to DB!! ");
                myDebug.exception( ex1 );
            }
            catch ( MxUndefinedUserException ex1)
            {
                myDebug.log(1,"Error saving task schedule update to DB!! ");
                myDebug.exception( ex1 );
            }
            catch ( MxUndefinedToolException ex1)
            {
                myDebug.log(1,"Error saving task schedule update to DB!! ");
                myDebug.exception( ex1 );
            }
            catch (MxInvalidTransactionException ex1)
            {
                myDebug.log(1,"Error saving task schedule update to DB!! ");
                myDebug.exception( ex1 );
            }
            catch ( com.hp.mx.core.objectmodel.MxObjectPersistenceException pex )
            {
                myDebug.log(1,"Error saving task schedule update to DB!! ");
                myDebug.exception( pex );
            }
            catch ( UndefinedTaskException udex )
            {
                myDebug.log(1,"Error saving task schedule update to DB!!, removed ");
                myDebug.exception( udex );
            }
            catch ( MxInvalidObjectNameException ex )
            {
                // do nothing, can not happen
            }
            catch (MxUndefinedCollectionException ex)
            {
                myDebug.log(1,"Error saving task schedule update to DB!!, removed ");
                myDebug.exception( ex );
            }
            catch (MxUndefinedNodeGroupException ex)
            {
                myDebug.log(1,"Error saving task schedule update to DB!!, removed ");
                myDebug.exception( ex );
            }
            catch (MxUnauthorizedUserException ex)
            {
                myDebug.log(1,"Error saving task schedule update to DB!!, removed ");
                myDebug.exception( ex );
            }
            catch ( MxInvalidUserException ex)
            {
                myDebug.log(1,"Error saving task schedule update to DB!! ");
                myDebug.exception( ex );
            }
            
        }

        // ok, now we have to see what time it is

        executionTime.set(Calendar.SECOND, 0);
        executionTime.set(Calendar.MILLISECOND, 0);

        // run if the execution time is before or equal to now and the task
        // has not already run in this minute

        Calendar lastTaskRunTime = aTaskToCheck.getLastRunTime();
        // Runs when the due minute is now or past, and the task has not already run in this
        // minute. lastRunTime is truncated to the minute when it is set, so a second check within
        // the same minute sees equal times and does not run again.
        if ((executionTime.before(rightNowCal) || (executionTime.equals(rightNowCal)))
        		&&
        		((lastTaskRunTime == null)
        				||
        			(lastTaskRunTime.before(rightNowCal)))) {

            if (myDebug.check(20)) {

                // ok, schedule now time is greater than exe time, we can execute
                // get the data
                StringBuffer sb = new StringBuffer();
                sb.append("Task Schedule engine will run: ");

                sb.append("now= ");
                sb.append(XeDateAndTime.getDateAndTimeWithDay(rightNowCal.getTime() , true));

                sb.append(" next exe time ");
                sb.append(XeDateAndTime.getDateAndTimeWithDay(executionTime.getTime() , true));
                myDebug.finer(sb.toString());
            }

            // ok, we can run, set up the data, then run
            // but first check the interval types that are only run via
            // the query based loop or only once

            if (sched.getIntervalType() == 7) 
            {
                if ( sched.getHasRunDeltasFlag() ) // is already true, should not run, will be handled in loop below
                    return false;
                
                // turn on
                sched.setHasRunDeltasFlag(true);
                   
            } else if (sched.getIntervalType() == 8) 
            {
                   // always do not run, this is run using the loop below
                   return false;
            }
             
            rightNowCal.set(Calendar.SECOND, 0);
            rightNowCal.set(Calendar.MILLISECOND, 0);
            // The schedule's base time is set to this minute, and later next-run times are
            // calculated from it.
            sched.setBaseScheduleTime(rightNowCal); // save the time the task was started off of (to set cron jobs off of next time
            
            return true;
        }

        // shouldn't run
        else {
            if (myDebug.check(25)) {
                StringBuffer sb = new StringBuffer();
                sb.append("Task Schedule engine will not run, now= ");
                sb.append(XeDateAndTime.getDateAndTimeWithDay(rightNowCal.getTime() , true));
                sb.append(" next exe time ");
                sb.append(XeDateAndTime.getDateAndTimeWithDay(executionTime.getTime() , true));
                myDebug.log(25, sb.toString());
            }
            return false;
        }
    }

    /**
     * runs the query based tasks that have deltas, then marks the remaining
     * query based tasks as having run deltas
     */
    private void runTheQueryBasedTasks()
    {
        if ( myQueryBasedTasks.size() > 0)
        {
            myTaskDeltaWorker.setCurrentTasksToCheck(myQueryBasedTasks);
            List queryTasksWithResults = myTaskDeltaWorker.getRunnableTasksThatHaveDeltas(); // shows the tasks with deltas to run

            Iterator iter = queryTasksWithResults.iterator();
            while (iter.hasNext())
            {
                MxRunnableTask curRunnableTask = (MxRunnableTask) iter.next();
                try
                {
                    // Read before the flag is forced true below. Only tasks that had already run
                    // deltas before this pass get executed, so the first pass with deltas only
                    // records a baseline.
                    boolean hasRunFlag = curRunnableTask.getSourceTask().getSchedule().getHasRunDeltasFlag();
                    MxObjectID userObjectId = new MxObjectID(new MxUserName(curRunnableTask.getTaskOwner()));
                    MxCoreTransaction coreTransaction = new MxCoreTransaction(userObjectId);
                    /**
                     * set the locale in the transaction
                     */
                    coreTransaction.setLocale( curRunnableTask.getTaskLocale());
                

                    // get the current date
                    // at the moment, not doing any checks around number of times scheduled, if the filter was added after the task was created, would mess up job name uniqueness!!
                    curRunnableTask.getSourceTask().getSchedule().setHasRunDeltasFlag(true); // make sure if somethings happens, this is marked ok, something happens to upset upcoming asserts
                    Calendar rightNow= Calendar.getInstance(TimeZone.getTimeZone("GMT"));
                    
                    
                    if ( hasRunFlag) // if this is not the first time the schedule has been run
                    {
                        if (curRunnableTask.getSourceTask().getSchedule().passesTimeFilter(rightNow))
                        {
                            // The count and last run time are updated before runTool, so they stay
                            // advanced even if the tool fails.
                            curRunnableTask.getSourceTask().incrRunCount(); // just want to track it here, do not care about weird values for now
                            curRunnableTask.getSourceTask().setLastRunTime( rightNow ); // right now seems pretty good, because there is no baseline to go off of with query based
                            try 
                            {
                                myTaskController.runTool( coreTransaction, curRunnableTask); // allow one exception here, then still save things
                            }
                            catch (MxInvalidTransactionException invTrans)
                            {
                                myDebug.log(1,"Error running task!! ");
                                myDebug.exception( invTrans );
                            }
                             // do not allow an exception to impact the schedule
                        }
                    }
                    
                    try
                    {
                        // The task is saved whether or not it ran, so the deltas flag persists.
                        myTaskController.modifyScheduledTask( coreTransaction, curRunnableTask.getSourceTask() );
                    }
                    catch ( com.hp.mx.core.objectmodel.MxObjectPersistenceException pex )
                    {
                        myDebug.log(1,"Error saving task schedule update to DB!! ");
                        myDebug.exception( pex );
                    }
                    catch ( UndefinedTaskException udex )
                    {
                        myDebug.log(1,"Error saving task schedule update to DB!!, removed ");
                        myDebug.exception( udex );
                    }
                }
                catch (Throwable th)  // allow one exception during loop, will be slower
                {
                    myDebug.log(1,"Error running task !! ");
                    myDebug.exception( th );
                }
            }
            
            // for all the tasks that did not run, update them to show they have run (so no deltas).
            iter = myQueryBasedTasks.iterator();
            while ( iter.hasNext())
            {
                TaskObject aTask = (TaskObject)iter.next();
                // Tasks the delta loop did not reach still have the flag false. Setting it here
                // means their next deltas will execute instead of only being recorded.
                if ( ! aTask.getSchedule().getHasRunDeltasFlag())
                {
                    myDebug.fine( "Update task to set has run deltas " + aTask.getNameString());
                    aTask.getSchedule().setHasRunDeltasFlag( true );
                    MxObjectID userObjectId = null;
                    try
                    {
                        userObjectId = new MxObjectID(new MxUserName(aTask.getTaskOwner()));
                    }
                    catch (MxInvalidObjectNameException ex)
                    {
                        // do nothing, can not get here
                    }
                    // If the owner name was invalid, userObjectId is still null when it is passed
                    // here.
                    MxCoreTransaction coreTransaction = new MxCoreTransaction(userObjectId);
                    /**
                     * set the locale in the transaction
                     */
                    coreTransaction.setLocale( aTask.getTaskLocale());

                    try
                    {
                        myTaskController.modifyScheduledTask( coreTransaction, aTask );
                    }
                    catch ( com.hp.mx.core.objectmodel.MxObjectPersistenceException pex )
                    {
                        myDebug.log(1,"Error saving task schedule update to DB!! ");
                        myDebug.exception( pex );
                    }
                    catch ( Exception udex )
                    {
                        myDebug.log(1,"Error saving task schedule update to DB!!, removed ");
                        myDebug.exception( udex );
                    }
                }
            }
        }
    }
    
    /**
     * Never throws. The result holds either the job id or the exception, though a non-Exception
     * Throwable is only logged and leaves both unset.
     */
    private TaskRunMessageData runASingleTask( TaskObject aTask, MxTransaction preferredTransaction)
    {
        // any exception here is recorded in the response data, otherwise the response holds the started job id
        String jobId = null;

        TaskRunMessageData respData = new TaskRunMessageData();

        try
        {
            // run down the task
            myDebug.fine("---> Will try to run scheduled task " + aTask.getName().toString());
            // ok the object is ready to run
            MxRunnableTask theTaskToRun = MxRunnableTaskFactory.getInstance(aTask);
            theTaskToRun.setGUID(aTask.getGUID()); // this connects the runtime
                                                    // task back to the scheduled
                                                    // one, through its id
            theTaskToRun.setName(aTask.getName()); // set basically a runtime ID
                                                    // here, the task name

            // only get a core transaction if necessary
            MxTransaction transaction;
            if ( preferredTransaction != null)
            {
                transaction = preferredTransaction;
            }
            else
            {
                MxObjectID userObjectId = new MxObjectID(new MxUserName(aTask.getTaskOwner()));
                transaction = new MxCoreTransaction( userObjectId );
            }
            theTaskToRun.setTransaction( transaction );
            
            /**
             * set the locale in the transaction
             */
            theTaskToRun.setTaskLocale( transaction.getLocale() );
            
            Calendar runTime = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
            runTime.set(Calendar.SECOND, 0); // schedule people do not expect to
                                                // schedule a task with seconds
            runTime.set(Calendar.MILLISECOND, 0);

            // The job and the task both get the same run time, truncated to the minute, which is
            // what the same-minute check in checkTaskSchedule depends on.
            theTaskToRun.setLastRunTime(runTime); // absolute time reference,
                                                    // this
                                                    // is the time the job
                                                    // actually runs
            aTask.setLastRunTime(runTime); // absolute time reference, this is the
                                            // time the job actually runs so
                                            // save it with the task

            aTask.incrRunCount(); // just want to track it here, do not care about weird values for now
            try 
            {
                 // If the save fails, the error is recorded and dispatch still goes ahead.
                 myTaskController.modifyScheduledTask( transaction, aTask ); // allow one exception here, then still save things
                  // do not allow an exception to impact the schedule
            }
            catch ( com.hp.mx.core.objectmodel.MxObjectPersistenceException pex )
            {
                myDebug.log(1,"Error saving task schedule update to DB!! ");
                myDebug.exception( pex );
                respData.setExceptionFromRun( pex );
            }
            catch ( UndefinedTaskException udex )
            {
                myDebug.log(1,"Error saving task schedule update to DB!!, removed ");
                myDebug.exception( udex );
                respData.setExceptionFromRun( udex );
            }

            // dispatch the task (get a job id). Note, job id won't be returned until the job is queued and that does a data query, so can fail
            jobId = myTaskController.runTool(transaction, theTaskToRun);

            respData.setJobIdStarted( jobId ); // send up this data to indicate that job is ok

        }
        catch ( MxUndefinedToolException udt)
        {
                myDebug.exception( udt );
                respData.setExceptionFromRun( udt );
        }
        catch ( EmptyQueryResultsException emptyRes)
        {
                myDebug.fine("Tried to run scheduled task - no results in query, did not create job" + aTask.getName().toString());
                respData.setExceptionFromRun( emptyRes );
        }
        catch ( Exception ex)
        {
                myDebug.fine("Tried to run scheduled task - got error, did not create job" + aTask.getName().toString());
                respData.setExceptionFromRun( ex );
                myDebug.exception( ex );
        }
        catch (Throwable th)
        {
            myDebug.exception( th );
        }

        return respData;  // this may have just a job ID, or it mays have exceptions set upon it
    }
}
