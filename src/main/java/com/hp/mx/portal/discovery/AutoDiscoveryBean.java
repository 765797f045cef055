package com.hp.mx.portal.discovery;

import com.hp.mx.core.client.DiscoveryClient;
import com.hp.mx.core.client.MxJobClient;
import com.hp.mx.core.client.MxToolClient;
import com.hp.mx.core.client.TaskClient;
import com.hp.mx.core.daemon.MxInvalidTransactionException;
import com.hp.mx.core.jobmanager.MxJob;
import com.hp.mx.core.jobmanager.MxJobState_t;
import com.hp.mx.core.objectmodel.MxGUID;
import com.hp.mx.core.objectmodel.MxObjectID;
import com.hp.mx.core.taskmanager.InvalidTaskNameException;
import com.hp.mx.core.taskmanager.ScheduleObject;
import com.hp.mx.core.taskmanager.TaskFilter;
import com.hp.mx.core.taskmanager.TaskName;
import com.hp.mx.core.taskmanager.TaskObject;
import com.hp.mx.core.taskmanager.UndefinedTaskException;
import com.hp.mx.core.toolmanager.MxTool;
import com.hp.mx.core.toolmanager.MxToolName;
import com.hp.mx.core.tools.discovery.DiscoveryTaskDataModel;
import com.hp.mx.core.tools.discovery.components.ParseIpRanges;
import com.hp.mx.database.GlobalSettings;
import com.hp.mx.exceptions.MxFailedAuthenticationException;
import com.hp.mx.portal.ui.MxBean;
import com.hp.mx.portal.ui.MxDateAndTime;
import com.hp.mx.portal.ui.MxLoginBean;
import com.hp.mx.utilities.DebugSubsystem;
import com.hp.mx.utilities.MxStringFormatter;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import javax.servlet.http.HttpServletRequest;

/**
 * This bean will hold all information needed by the auto discovery setup
 */
public class AutoDiscoveryBean extends MxBean 
{
  // Constants
  public static final int MAX_DISCOVERY_NAME_LENGTH = 64;
  public static final int CONF_POPUP_SAVE = 1;
  public static final int CONF_POPUP_SAVE_DISC = 2;
  /**
   * This sentinel is negative, so it cannot collide with a real count or index.
   */
  public static final int NEW_DISCOVERY_TASK = -999;
  
  /** Debug subsystem instance for this class. */
  private static final DebugSubsystem myDebug = new DebugSubsystem(AutoDiscoveryBean.class, "This debug level is for the Auto Discovery UI");

  // Private data members
  private TaskClient        myTaskClient;
  private DiscoveryClient   myDiscoveryClient;
  private MxToolClient      myToolClient;
  private MxJobClient       myJobClient;
  private String            myCurRunningJobIdStr;
  private TaskObject        myDiscoveryTask;

  // For formatting date and time
  private Locale myLocale;
  private Locale myLocalePreferred;
  private TimeZone myTimeZone;

  // Task Schedule
  private boolean myTaskDisabled;
  private int     myIntervalType;
  private int     myInterval;
  private int     myIntervalDOW;
  private int     myIntervalDOM;
  private Calendar myIntervalTime;
  private String myIntervalTimeStr;

  // Discovery range
  private long    myAddressCount; // total number of addresses specified by the range
  /**
   * This is replaced by the "MaxPingCount" global setting during initialize.
   */
  private int     myMaxAddressesToPing; // warn the user if spray range will yield creation of more than this many ping jobs
  private String  myInclStr;
  private String  myExclStr;

  // IPX
  private boolean myIpxEnableState;
  // IP ping spray
  private boolean myIPPingSprayEnableState;

  private String  discoveryName;

  // Indicates whether the recently save range was valid or not
  // By default, the range is valid (blank is okay)
  private boolean myIpRangeValid;

  public AutoDiscoveryBean() {
    myTaskClient = null;
    myDiscoveryClient = null;
    myToolClient = null;
    myJobClient = null;
    myCurRunningJobIdStr = null;
    myDiscoveryTask = null;
	myLocale = null;
	myLocalePreferred = null;
	myTimeZone = null;
    myTaskDisabled = false;
    // Type 4 with an interval of 1 is the same pair that createNewDiscoveryTask writes as the
    // schedule and interval values of a new task.
    myIntervalType = 4;
    myInterval = 1;
    myIntervalDOW = 1;
    myIntervalDOM = 1;
    myIntervalTime = null;
    myIntervalTimeStr = "";
    myAddressCount = 0;
    myMaxAddressesToPing = 2000;
    myInclStr = null;
    myExclStr = "";
    myIpxEnableState = false;
    // Ping spray is on by default, and a new task keeps it on in initialize.
    myIPPingSprayEnableState = true;
    discoveryName = "";

    // The range starts as valid because a blank range is allowed.
    myIpRangeValid = true;
  }

 /**
 * Initialize bean attributes.
 * <p>
 * Create the appropriate controller clients for this bean.
 * Get the task (if any) from the model and set the task schedule 
 * (interval, interval type, etc.)
 * @param taskId id of the task to edit, "SystemAutoDiscovery" for the system task, or null for a new task
 * @param loginBean the login bean of the current user
 * @return success or not
 */
    public boolean initialize(String taskId, MxLoginBean loginBean) 
    {
        boolean success = true;
        final String METHOD_NAME = "AutoDiscoveryBean::initialize()";
        
        myDebug.enter(METHOD_NAME);
        
        // The login bean is passed to the superclass before the clients are fetched from it.
        // createNewDiscoveryTask reads the user from myLoginBean.
        super.initialize(loginBean, "Discovery");

        myLocale          = loginBean.getLocale();
        myLocalePreferred = loginBean.getLocalePreferred();
        myTimeZone        = loginBean.getTimeZone();
        // The exclusion range comes only from global settings, never from the task, and it is
        // reread on every initialize.
        myExclStr         = GlobalSettings.getProperty("exclusion_range_string", "");

        try
        {
          // Clients are fetched only once per bean, so calling initialize again keeps the clients
          // from the first login bean.
          if (myDiscoveryClient == null) myDiscoveryClient = loginBean.getDiscoveryClient();
          if (myTaskClient == null) myTaskClient = loginBean.getTaskClient();
          if (myToolClient == null) myToolClient = loginBean.getToolClient();
          if (myJobClient == null)  myJobClient = loginBean.getJobClient();
        } 
        catch (Throwable e)
        {
        	myDebug.error("Failed to get all Controllers/Clients: {0}", e.toString());
        	myDebug.exception(e);
        }
        
        // If taskId is null, then this is a new discovery task
        boolean newTask = (taskId == null);
        
        // A null id means a new task. The string "SystemAutoDiscovery" picks the system task,
        // falling back to a new one if none exists. Any other string is taken as a task GUID.
        if (newTask)
        {
        	// Creates a new task
        	createNewDiscoveryTask();
        }
        else 
        {
        	// Edit either an existing task or the system task
        	if ( taskId.equals("SystemAutoDiscovery"))
        	{
        		// Get the system auto discovery task
        		myDiscoveryTask = getSystemAutoDiscoveryTask();
        		
        		if (myDiscoveryTask != null)
        		{
        			// Found it
        			// Save the discovery name
        			discoveryName = myDiscoveryTask.getDisplayName();
        		}
        		else
        		{
        			// System task not found, create a new one
        			createNewDiscoveryTask();
        		}
        	}
        	else
        	{
        		// Otherwise, get the user defined discovery task and edit its schedule
        		myDiscoveryTask = getDiscoveryTask(taskId);
        		
        		// A missing user task fails initialize without loading a schedule. The fields keep
        		// their constructor defaults.
        		if (myDiscoveryTask == null) 
        		{
        			success = false;
        			this.addErrorMessage(getResourceString("auto.list.error.taskDeleted.anotherUser"));
        		}
                else
                {
                  // Save the discovery name
                  discoveryName = myDiscoveryTask.getDisplayName();
                }
        	}
        }
        
        if (success)
        {
            getDiscoverySchedule();
            
            // Get the tool parameters
            DiscoveryTaskDataModel discoveryData = (DiscoveryTaskDataModel)myDiscoveryTask.getToolParameters();
            
            // This state should never really happen, but, just in case, lets set up default params
            if (discoveryData == null) 
            {
              discoveryData = new DiscoveryTaskDataModel();
              discoveryData.setupDefaultDiscoveryTaskParams();
              
              myDiscoveryTask.setToolParameters(discoveryData);
            }
            // Set the bean parameters with what is in the discoveryData
            if (newTask)
            {
                // New task gets IP ping enabled
                myIPPingSprayEnableState = true;
            }
            else
            {
                // Set to what is in discovery data
                myIPPingSprayEnableState = discoveryData.isUseIPRangePing();
            }
            myIpxEnableState         = discoveryData.isUseIPXBroadcast();
            myInclStr                = discoveryData.getIpInclusionRange();
            
            // Get the max ping count
            myMaxAddressesToPing = GlobalSettings.getPropertyAsInt("MaxPingCount", 2000);
            
            // The count is computed only after both the inclusion and the exclusion strings are
            // loaded.
            computeTotalPingCount();
        }
        
        myDebug.exit(METHOD_NAME);
        
        return success;
    }
    
    /**
     * Creates a new MC Discovery task
     * This is a task that has been created but not saved yet
     */
    private void createNewDiscoveryTask()
    {
        // Default to 11:00 AM every day
        Calendar cal           = GregorianCalendar.getInstance(TimeZone.getDefault(), Locale.getDefault());
        cal.set(Calendar.MINUTE, 0);
        // HOUR is the 12-hour field, so together with AM_PM set to AM below, this gives 11:00 in
        // the default time zone.
        cal.set(Calendar.HOUR, 11);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.AM_PM, Calendar.AM);
        cal.set(Calendar.MILLISECOND, 0);

        ScheduleObject theSchedule = new ScheduleObject();
        
        // The schedule type 4 set here is the same type that getTaskSchedule treats as recurring
        // when it computes the next run.
        theSchedule.setScheduleType( 4 );
        theSchedule.setInterval( 1 );
        theSchedule.setTimeShouldRunAt( cal );
        // The execution day is today's day of the week (1..7) from the default calendar.
        // getDiscoverySchedule later reads it back as both the day of week and the day of month.
        theSchedule.setExecutionDay( cal.get(Calendar.DAY_OF_WEEK) );
        theSchedule.setIntervalType( 3 );
        theSchedule.setShouldRunOnStartup(false);

        // Find a unique name for the new auto discovery task
        discoveryName = buildUniqueTaskName();
        
        // Create the new task
        myDiscoveryTask = new TaskObject();
        // A name failure is reported but does not stop task creation. The task is still built and
        // the tool lookup is still tried.
        try
        {
            myDiscoveryTask.setName(discoveryName);
        }
        catch (InvalidTaskNameException ex)
        {
            myDebug.error("[AutoDiscoveryBean] Error creating new discovery task name: discoveryName={0}", discoveryName);
            myDebug.exception(ex);
            this.addErrorMessage( getResourceString("auto.page.error.invalidName"));
        }
        
        MxTool foundTool = null;
        
        try
        {
            // Get the discovery tool and assign it to the task
            MxToolName toolName = new MxToolName("System Automatic Discovery");
            MxObjectID  toolId = new MxObjectID(toolName);
            // myToolClient comes from the login bean in initialize. If fetching the clients failed
            // there, this call throws, and the error is reported through the catch below.
            foundTool = myToolClient.getTool(toolId);
            myDiscoveryTask.setMxTool(foundTool);
        }
        catch (Exception ex)
        {
            myDebug.error("[AutoDiscoveryBean] Error creating new discovery task: toolName=System Automatic Discovery");
            myDebug.exception(ex);
            this.addErrorMessage( getResourceString("auto.page.error.cannotCreateTask"));
        }
        
        myDiscoveryTask.setSchedule(theSchedule);
        myDiscoveryTask.setToolParameters(new DiscoveryTaskDataModel());
        // The user name is set as creator, modifier and owner of the new task. The task is never
        // marked system defined.
        myDiscoveryTask.setCreatedBy(myLoginBean.getMxUser().getName().toString());
        myDiscoveryTask.setModifiedBy(myLoginBean.getMxUser().getName().toString());
        myDiscoveryTask.setTaskOwner(myLoginBean.getMxUser().getName().toString());
        myDiscoveryTask.setIsSystemDefined(false);
    }

    /**
     * Determine a unique name for the new Auto Discovery Task to make sure the
     * one we create doesn't already exist
     * @return the auto generated name
     */
    private String buildUniqueTaskName()
    {
      final String METHOD_NAME = "AutoDiscoveryBean::buildUniqueTaskName()";
      myDebug.enter(METHOD_NAME);
      
      int num = 1;
      TaskName taskName = null;
      boolean uniqueFound = false;
      String baseName = getResourceString("auto.page.new.discoveryName");

      // The loop ends only when getTask throws for a candidate name. Any throwable, not just "not
      // found", is taken to mean the name is free.
      while (!uniqueFound)
      {
        try
        {
          taskName  = new TaskName(baseName + " " + num);
        }
        // if we've gotten here, the resource bundle must be wrong... try the backup name
        catch (InvalidTaskNameException e)
        {
          baseName  = getResourceString("auto.page.new.discoveryName.backup");
          continue;
        }
        MxObjectID  objID = new MxObjectID(taskName);
        try
        {
          myTaskClient.getTask(objID);
          // if we've gotten this far, discovery task name exists... try again
          num++;
        }
        // if we've gotten here, we have a unique name.
        catch (Throwable e)
        {
          uniqueFound = true;
        }
      }
      
      myDebug.exit(METHOD_NAME);
      
      return taskName.toString();
    }
    
    /**
     * Finds the system defined MC Discovery Task
     * @return The system defined MC Discovery Task or null if it cannot be found
     */
    public TaskObject getSystemAutoDiscoveryTask()
    {
      try 
      {
        TaskFilter filt = new TaskFilter();

        MxObjectID  discToolObjId = new MxObjectID( new MxToolName("System Automatic Discovery"));
        MxTool discoveryTool = myToolClient.getTool(discToolObjId);

        filt.addToolToFilter(discoveryTool);
        List<TaskObject> taskWithDiscovery = myTaskClient.getTaskList(filt);
        
        // The first system-defined task that uses the discovery tool is returned. Tasks that are
        // not system defined are skipped.
        for (Iterator<TaskObject> iter = taskWithDiscovery.iterator(); iter.hasNext();) 
        {
          TaskObject task = iter.next();
          if (task.getIsSystemDefined()) return task;
        }
        
        return null;
      } 
      catch (Throwable e) {
        this.addErrorMessage("Error getting system task."); 
      }
      
      return null;
    }
    
  /**
    * Gets the discovery task with the given id.
    * @param theTaskId GUID string of the task
    * @return the task, or null if it could not be fetched
  */
  public TaskObject getDiscoveryTask(String theTaskId)
  {
    final  String METHOD_NAME = "getDiscoveryTask()";
    myDebug.enter(METHOD_NAME);

    TaskObject task = null;

    // The id must be a GUID string; the system task id is handled in initialize before this call.
    // Only the three listed task-client exceptions are caught here and turned into a null result.
    MxObjectID taskId = new MxObjectID(new MxGUID(theTaskId));

    try
    {
      task = myTaskClient.getTask(taskId);
    } 
    catch(UndefinedTaskException  ex1) {
      myDebug.error("[AutoDiscoveryBean] Undefined Tool Error! taskId={0}", taskId.toString());
      myDebug.exception(ex1);
      this.addErrorMessage( getResourceString("auto.page.error.undefinedTool") );
    } 
    catch(MxFailedAuthenticationException  ex1) {
      myDebug.error("[AutoDiscoveryBean] Authentication Error! taskId={0}", taskId.toString());
      myDebug.exception(ex1);
      this.addErrorMessage( getResourceString("auto.page.error.authFailure"));
    } 
    catch(MxInvalidTransactionException  ex1) {
      myDebug.error("[AutoDiscoveryBean] Invalid Transaction!");
      myDebug.exception(ex1);
      this.addErrorMessage( getResourceString("auto.page.error.invalidTransaction"));
    }

    myDebug.exit(METHOD_NAME);
    return task;
  }

    /**
     * Load the schedule settings of the discovery task into the bean
     */
    private void getDiscoverySchedule() 
    {
        final String METHOD_NAME = "AutoDiscoveryBean::getDiscoverySchedule()";
        myDebug.enter(METHOD_NAME);

        if (myDiscoveryTask != null) 
        {
            ScheduleObject discoverySchedule = myDiscoveryTask.getSchedule();

            // Get the interval amount
            myInterval = discoverySchedule.getInterval();

            // Get the interval type (hourly, daily, weekly, etc.)
            myIntervalType = discoverySchedule.getIntervalType();

            // Get the time of day
            myIntervalTime = discoverySchedule.getTimeShouldRunAt();
            
            // Get the execution day
            myIntervalDOM = discoverySchedule.getExecutionDay();
            
            // Get if the task is disabled
            myTaskDisabled = discoverySchedule.getScheduleIsDisabled();
            
            // Get the scheduled day of the month
            if (myIntervalDOM < 1 || myIntervalDOM > 31)
            {
            	myIntervalDOM = 1;
            }
            
            // Get the scheduled day of the week
            myIntervalDOW = discoverySchedule.getExecutionDay();
            if (myIntervalDOW < 1 || myIntervalDOW > 7)
            {
            	myIntervalDOW = 2;
            }

            MxDateAndTime dtFormat = new MxDateAndTime(myLocalePreferred, myTimeZone);

            // Set time string for display
            if (this.myIntervalTime != null) {
                myIntervalTimeStr = dtFormat.getFormattedTimeString(myIntervalTime.getTime(), DateFormat.SHORT, true);
            }
            else {
                // If time value is invalid, just put in the 11:00 AM default value
                Calendar cal = GregorianCalendar.getInstance(TimeZone.getDefault(), Locale.getDefault());
                cal.set(Calendar.MINUTE, 0);
                cal.set(Calendar.HOUR, 11);
                cal.set(Calendar.SECOND, 0);
                cal.set(Calendar.AM_PM, Calendar.AM);
                cal.set(Calendar.MILLISECOND, 0);
                myIntervalTimeStr = dtFormat.getFormattedTimeString(cal.getTime(), DateFormat.SHORT, true);
            }
        }
        else {
           myDebug.error("Error - No discovery task");
        }

        myDebug.exit(METHOD_NAME);
    }

    /**
     * Validate page input
     * @return true/false
     */
    public boolean validateAll()
    {
        // Assume things are okay        
        boolean retVal = true;
        
        // Verify that the DOM specified is okay
        if (myIntervalDOM < 1 || myIntervalDOM > 31)
        {
            // Invalid value entered, indicate this and reject the request
            this.addErrorMessage( this.getResourceString("auto.page.error.dom.range"));
            retVal = false;
        }

        // If this is a pinging, make sure the addresses in range are not all removed
        // by the exclusion list, this will tell us the number of ping jobs for
        // the spray range.
        if (myIPPingSprayEnableState)
        {
            // The count is recomputed here because processPost may just have replaced the
            // inclusion string. A stale count from initialize would otherwise be checked.
            computeTotalPingCount();
            
            // If number of ping attempts is zero, issue new error
            if (this.getAddressCount() == 0 && myIpRangeValid)
            {
                this.addErrorMessage( this.getResourceString("auto.page.error.InclRangeSameAsExclusion") );
                retVal = false;
            }
        }
        
        return retVal;
    }
    
    /**
     * Process form inputs
     * @param request servlet request
     * @return Success
     */
    public boolean processPost(HttpServletRequest request)
    {
        boolean retVal = true;
        
        String isCancel = request.getParameter("stopDiscovery");
        if (isCancel != null)
        {
            // Stop now is pressed
            this.stopTaskJob(false);
        }
        else
        {
            String isDiscoveryEnabled = request.getParameter("discoveryEnabledCheckBox");
            
            //initialize the enableState of the task
            this.setTaskDisabled(isDiscoveryEnabled);
            
            // initialize the addresses to ping
            // If validation fails, the range will not be valid, and the add/delete UI
            // will not be launched.
            myIpRangeValid = true;
            setIpInclusionRangeStr(request.getParameter("inclusionTextBox"));
            
            // initialize the IPPingSpray to true (checked) or false (unchecked)
            this.setIPPingEnabledState(request.getParameter("ipCheckbox"));
            
            //initialize the IPX state (enabled or disabled)
            this.setIPXEnabledState(request.getParameter("ipxCheckbox"));
            
            discoveryName = request.getParameter("discoveryName");
            // Set the task name
            try
            {
                myDiscoveryTask.setName( new TaskName(discoveryName) );
            }
            catch (InvalidTaskNameException ex)
            {
                myDebug.error("[AutoDiscoveryBean] Error creating new discovery task name: discoveryName={0}", discoveryName);
                myDebug.exception(ex);
                this.addErrorMessage( getResourceString("auto.page.error.invalidName"));
            }
            
            // When the enable box is unchecked, none of the interval fields are read. The values
            // loaded from the task, or from the previous post, are kept and saved as they are.
            if (isDiscoveryEnabled != null)
            {
                // Schedule parameters should only be processed if scheduling is enabled.
                setInterval    (request.getParameter("interval"));
                setIntervalType(request.getParameter("intervalType"));
                
                // If the intervalType is daily, weekly or monthly, there is a time.
                if ( this.getIntervalType() == 3 )
                {
                    setIntervalTime(request.getParameter("intervalTime"), request.getParameter("intervalAMPM") );
                }
                
                if ( this.getIntervalType() == 5 )
                {
                    setIntervalDOW (request.getParameter("intervalDOW"));
                    setIntervalTime(request.getParameter("intervalTime"), request.getParameter("intervalAMPM") );
                }
                if ( this.getIntervalType() == 6 )
                {
                    setIntervalDOM (request.getParameter("intervalDOM"));
                    setIntervalTime(request.getParameter("intervalTime"), request.getParameter("intervalAMPM") );
                }
            }
            
            // The return value is ignored. Failure is detected through the shared error list
            // below, which also holds errors from the setters and the name check above.
            validateAll();
            
            if (hasErrorMessages()) 
            {
                retVal = false;
            } 
            else 
            {
                // A "mode" parameter is required here. Mode "ftw" validates without saving, and
                // every other value goes on to saveDiscoveryTaskInfo.
                String mode = request.getParameter("mode");
                if (!mode.equals("ftw")) {
                    retVal = saveDiscoveryTaskInfo(mode);
                }
            }
        }
        
        return retVal;
    }
    
  /**
   * Saves the discovery task settings, adding a new task or modifying an existing one.
   * @param mode "edit" to modify the task, anything else to add it
   * @return Success
   */
  public boolean saveDiscoveryTaskInfo(String mode) 
  {
    final String METHOD_NAME = "AutoDiscoveryBean::saveDiscoveryTaskInfo()";
    myDebug.enter(METHOD_NAME);

    boolean retVal = false;
     
    // Check for error messages reported by other methods (like setIntervalTime or validateAll). 
    // If errors are found, exit the method.
    if (this.hasErrorMessages()) {
      myDebug.fine("Have errors {0}", this.getErrorMessageList().toString());
      myDebug.exit(METHOD_NAME);
      return retVal;
    }
    
    // Make sure these are stripped of carriage returns and space
    myInclStr = MxStringFormatter.stripCarReturnAndSpace(myInclStr);

    // Get the tool parameters
    DiscoveryTaskDataModel discoveryData = (DiscoveryTaskDataModel)myDiscoveryTask.getToolParameters();
    
    // This state should never really happen, but, just in case, lets create the params
    if (discoveryData == null) 
    {
      discoveryData = new DiscoveryTaskDataModel();
      myDiscoveryTask.setToolParameters(discoveryData);
    } 
            
    discoveryData.setIpInclusionRange( myInclStr );
    discoveryData.setUseIPRangePing( myIPPingSprayEnableState );
    discoveryData.setUseIPXBroadcast( myIpxEnableState );
      
    // Set the interval type (hourly, daily, weekly, etc.)
    ScheduleObject curSchedule = myDiscoveryTask.getSchedule();
    curSchedule.setIntervalType(myIntervalType);
      
    // Set the interval amount
    curSchedule.setInterval(myInterval);
    
    // Set the time of day
    curSchedule.setTimeShouldRunAt( getIntervalTime() );
      
    curSchedule.setScheduleIsDisabled( myTaskDisabled );
    
    // Set the the day in either the day of the month or day of the week
    if (myIntervalType == 6)
    {
        curSchedule.setExecutionDay(myIntervalDOM);
    }
    else if (myIntervalType == 5)
    {
        curSchedule.setExecutionDay(myIntervalDOW);
    }

    try
    {
        // Call the appropriate task controller method.
        // Calls for ADD or EDIT
      if (mode.equalsIgnoreCase("edit")) 
      {
        myTaskClient.modifyScheduledTask( myDiscoveryTask );
      }
      else
      {
        myTaskClient.addScheduledTask( myDiscoveryTask );
      }
      
      retVal = true;
    } 
    catch(Exception  ex)
    {
      myDebug.error("[AutoDiscoveryBean] Error calling myTaskClient.modifyScheduledTask()");
      myDebug.exception(ex);
      this.addErrorMessage( getResourceString("auto.page.error.cannotSaveTask") );
    }
              
    // After all is saved, recompute the number of items in the new range
    computeTotalPingCount();
    myDebug.exit(METHOD_NAME);
    return retVal;
  }
        
    /**
     * Is the Auto Discovery task currently running?
     * @return true/false
     */
    private boolean isTaskRunning ()
    {
        // Checking whether a job is running queries the job client, and may refresh or clear the
        // cached job id, on every call.
        if (this.getCurrentDiscoveryJobId() != null) return true;
        
        return false;
    }
    
    /**
     * Is the run now button enabled (the task is not running)?
     * @return The button state
     * @see #runTaskNow()
     * @see #stopTaskJob(boolean)
     */
    public boolean getExeNowButtonState()
    {
        // The button is enabled only when no pending or running job is found for the task.
        return !this.isTaskRunning();
    }
    
  /**
   * Stop the currently running task job now.
   * @param killJob If the user has hit the button to kill the job
   * @return True/False for success.
   */
  public boolean stopTaskJob(boolean killJob)
  {
    final String METHOD_NAME = "AutoDiscoveryBean::stopTaskJob()";
    myDebug.enter(METHOD_NAME);

    boolean success = true;
    
    try 
    {
        myDebug.finer("cancelJob - {0}", this.getCurrentDiscoveryJobId());
        
        // Cancel this job
        myJobClient.cancelJob(this.getCurrentDiscoveryJobId(), killJob);
    } 
    catch (Throwable e)
    {
      myDebug.error("[AutoDiscoveryBean] stopTaskJob() failed!\nDiscoveryJobId = {0}\ne = {1}", 
                     this.getCurrentDiscoveryJobId(), e.toString());
      myDebug.exception(e);
      success = false;
    }
    
    myDebug.exit(METHOD_NAME);
    
    // It is difficult to tell success on a UI page. Always return
    // true except for exceptions
    return success;
  }

    /**
     * This method will run the currently specified auto discovery task.
     * @return Success
     */
    public boolean runTaskNow()
    {
        final String METHOD_NAME = "AutoDiscoveryBean::runTaskNow()";
        myDebug.enter(METHOD_NAME);

        boolean success = true;

        // Run the task
        try {
            // The id returned by the run is cached, so later checks ask for that job first instead
            // of listing all jobs for the task.
            myCurRunningJobIdStr = myTaskClient.manuallyRunTask(myDiscoveryTask.getObjectID());

            // refresh the running job id
            this.getCurrentDiscoveryJobId();
        } 
        catch (Throwable e)
        {
            myDebug.exception(e);
            success = false;
            myDebug.finer("[AutoDiscoveryBean] runTaskNow() failed to run task: {0} ", e.toString());
        }
     
        myDebug.exit(METHOD_NAME);

        return success;
    }

  /**
   * Checks if the active task is cancellable.
   * @return Whether or not the task is cancelable
   */
  public boolean isSelectedTaskJobCancelable()
  {
    return isJobCancelable(getCurrentDiscoveryJobId());
  }
 
  /**
   * Checks if the specified job is running or pending.
   * @param jobID 
   * @return Whether or not a job is cancelable
   */
  public boolean isJobCancelable(String jobID)
  {
      boolean cancelable = false;
      
      try {
          MxJobState_t  tState = myJobClient.getJobState(jobID);
          
          // Only PENDING and RUNNING count as cancelable. Any error querying the state, such as an
          // unknown id, gives false.
          if (MxJobState_t.Values.PENDING.equals(tState) || MxJobState_t.Values.RUNNING.equals(tState))
          {
              cancelable = true;
          }
      } 
      catch (Throwable e) 
      {
          myDebug.error("[AutoDiscoveryBean] isJobCancelable() failed: {0} ", e.toString());
          myDebug.exception(e);
      }
      
      return cancelable;
  }

  /**
   * Get the next job id that can be cancelled for this task.
   * Note: only tasks currently running can be cancelled
   * @return The jobId ready to be cancelled
   */
  private String getCurrentDiscoveryJobId()
  {
      List jobs = null;
      
      // Return last remembered running id
      if (myCurRunningJobIdStr != null)
      {
          // Still running return it
          if (isJobCancelable(myCurRunningJobIdStr))
          {
              return myCurRunningJobIdStr;
          }
          
          // Job stopped, clear out prev job id
          myCurRunningJobIdStr = null;
      }
      
      // Otherwise, go through the list of Jobs to see if any
      // match the discovery task and are cancelable
      
      // Fetch the list of job objects
      try
      {
          // Get the list of jobs for the discovery task
          jobs = myJobClient.getJobIDListForTask(myDiscoveryTask.getObjectID());
      }
      catch (Throwable e) 
      {
          myDebug.error("[AutoDiscoveryBean] getCurrentDiscoveryJobId() failed: {0} ", e.toString());
          myDebug.exception(e);
      }
      
      // Initialize
      MxJob job = null;
      
      // Check each job to see if it can be cancelled
      if (jobs != null)
      {
          // The first cancelable job in list order is cached and returned, so the result depends
          // on the order the job client returns.
          for (int i = 0; i < jobs.size(); ++i)
          {
              String jobId = jobs.get(i).toString();

              // Skip jobs which can't be cancelled
              if ( isJobCancelable(jobId) )
              {
                  // Found it, record the jobId and return it
                  myCurRunningJobIdStr = jobs.get(i).toString();
                  return myCurRunningJobIdStr;
              }
          }
      }
      
      // Did not find it
      return null;
  }

  /**
   * Get the next run time of a task, or the disabled label if the
   * task schedule is disabled.
   * @param taskObj 
   * @return Next time the job will run
   */
  private String getTaskSchedule(TaskObject taskObj)
  {
    String taskSchedule = null;
    String taskNextRun = "";
    ScheduleObject sched   = null;

    // attempt to get the next scheduled run date for the task
    try {
      sched   = taskObj.getSchedule();
    } catch (Throwable   e) {
      myDebug.error("[AutoDiscoveryBean] getTaskSchedule() failed: {0} ", e.toString());
      myDebug.exception(e);
      return taskNextRun;
    }

    // A next run time is shown only for schedule type 4, and not for interval types 7 or 8. In
    // every other case the string stays empty.
    switch (sched.getScheduleType()) {
      // recurring task
      case 4:
        switch (sched.getIntervalType()) {
          case 7:
          case 8:
            break;
          default:
            taskNextRun = getScheduleNextRun(taskObj);
            break;
        }
        break;
      default:
        break;
    }
    
    // A disabled schedule always shows the disabled label, even when a next run time was computed.
    if (sched.getScheduleIsDisabled()) {
      // label if disabled
      taskSchedule = getResourceString("auto.page.label.taskdisable");
    } else {
      taskSchedule = taskNextRun;
    }

    return taskSchedule;
  }

    /**
      * If the checkbox is checked, then the IP Ping spray will be done
      * @return "checked" for checked else ""
      */
    public String IPPingEnabledCBStr()
    {
        if ( !myIPPingSprayEnableState )
        {
            return "";
        }

        return "checked";
    }

  /*
  * Setter for the IP Spray checkbox.  This can be sent back on failure too.
  * Remember that a checkbox only supplies a value when it is checked. 
  @param cbFormVal Checkbox checked?
  */
  public void setIPPingEnabledState(String cbFormVal) 
  {
      if (cbFormVal != null)
      {
          // checkbox will only return with a value if CHECKED. It can
          // never return "off" or "unchecked".
          myIPPingSprayEnableState = true;
      }
      else 
      {
          myIPPingSprayEnableState = false;
      }
  }

  /**
   * If the checkbox is checked, then the ipx method will be done
   * @return "checked" for checked else ""
   */
  public String IPXEnabledCBStr()
  {
      if (!myIpxEnableState)
      {
          return "";
      }
    
      return "checked";
  }

  /**
   * Is IPX enabled? 
   * @return True/False
   */
  public boolean isIpxEnabled()
  {
      return myIpxEnableState;
  }

  /*
  * Setter for the IPX checkbox.  This can be sent back on failure too.
  * Remember that a checkbox only supplies a value when it is checked. 
  */
  public void setIPXEnabledState(String cbFormVal) 
  {
      if(cbFormVal != null)
      {
          // checkbox will only return with a value if CHECKED. It can
          // never return "off" or "unchecked".
          myIpxEnableState = true;
      }
      else 
      {
          myIpxEnableState = false;
      }
  }

    /**
     * Method to validate a string containing an IP or IP range.
     * Invalid ranges are reported in the error message list.
     * @param rangeStr 
     * @param isInclude Is this to be included? Or is it an exclusion
     * @return true unless something is invalid.
     */
    public boolean validateIpRange(String rangeStr, boolean isInclude)
    {
        boolean retval = true;

        // Make sure these are stripped of carriage returns and space
        String fixedRangeStr = MxStringFormatter.stripCarReturnAndSpace(rangeStr);
        StringBuffer errMsg = new StringBuffer();
        
        // The parser takes the user locale, while the time and AM/PM methods use the preferred
        // locale; the two are kept apart here.
        ParseIpRanges parse = new ParseIpRanges(myLocale);
        
        // Allow file input only if enabled in the global settings
        String IPListEnable = GlobalSettings.getProperty( "IP_range_file_list_enabled", "checked");
        // File input in the range string is allowed only when the global setting equals "checked",
        // ignoring case. If the setting is missing, it defaults to "checked", so file input is
        // enabled.
        parse.setFileInputEnabled( IPListEnable.equalsIgnoreCase("checked"));
        
        // A null or empty string after stripping is treated as valid and never reaches the parser,
        // so a blank inclusion range returns true.
        if (fixedRangeStr != null && fixedRangeStr.length() > 0 &&
            parse.add(fixedRangeStr, ';') == false)
        {
            retval = false;
            errMsg.append(parse.getErrorMessageString());

            errMsg.append(" (");
            errMsg.append( this.getResourceString("auto.page.error.line") );
            errMsg.append(": ");
            errMsg.append(parse.getErrorRangeString());
            errMsg.append(")");

            if ( isInclude )
            {
                this.addErrorMessage(this.getResourceString("auto.page.error.inclusion.RangeParse") +
                                     ": " + errMsg.toString());
            }
            else
            {
                this.addErrorMessage(this.getResourceString("auto.page.error.exclusion.general") + 
                                     ": " + errMsg.toString());
            }
        }
        // The parser is emptied after each check, so the address count is never taken from it.
        // computeTotalPingCount builds its own parser for that.
        parse.removeAllItems();
        parse = null;
        return retval;        
    }
    
    /**
     * Compute the total number of ping attempts.
     * NOTE: this does remove the ranges specified by the Exclusion range.
     */
    private void computeTotalPingCount()
    {
        ParseIpRanges parse = new ParseIpRanges(myLocale);
        
        // Both ranges are stripped the same way before parsing, so spaces or line breaks entered
        // in the text box do not change the count.
        parse.add(MxStringFormatter.stripCarReturnAndSpace(myInclStr), ';');
        parse.delete(MxStringFormatter.stripCarReturnAndSpace(myExclStr), ';');
        
        // Count the remaining addresses
        myAddressCount = parse.getTotalAddressCount();
        parse = null;
    }
    /**
     * Did the user enter a large range of addresses?
     * Warranting a warning prior to save?
     * @return True/False
     */
    public boolean isRangeTooLarge()
    {
        // The comparison is strictly greater. With the default limit of 2000, a count of exactly
        // 2000 gives no warning and 2001 does.
        return ( getAddressCount() > getMaxAddressCount() );
    }
    
    /**
     * Generate the big range warning message.
     * @return The string message
     */
    public String getBigRangeWarningMessage()
    {
        StringBuffer sb = new StringBuffer(this.getResourceString("auto.page.warn.largerange"));
        sb.append(" ");
        sb.append( this.getAddressCount());
        
        return sb.toString();
    }
    
    /**
     * Used by the JSP page to determine whether to put up a message if total number
     * of pings exceeds a certain amount
     * @return the count
     */
    public long getAddressCount()
    {
        return myAddressCount;
    }
    
    /**
     * The maximum number of addresses to ping
     * @return The max range
     */
    public long getMaxAddressCount()
    {
        return myMaxAddressesToPing;
    }

    /**
     * Getter for the Inclusion Range string.
     * @return  Inclusion range string
     */
    public String getIpInclusionRangeStr()
    {
        return myInclStr;
    }

    /**
     * Setter for the inclusion range string
     * @param inclStr Inclusion range
     */
    public void setIpInclusionRangeStr(String inclStr)
    {
        // If the string was set,
        if (inclStr != null) 
        {
            myInclStr = inclStr;
            
            // Record whether the inclusion range string is valid
            myIpRangeValid = validateIpRange(myInclStr, true);
        }
    }

    /**
     * Get the time the schedule will next run
     * @return Next run time
     */
    public String getScheduleNextRun()
    {
        // This delegates to getTaskSchedule, so a disabled task gives the disabled label rather
        // than a time.
        return getTaskSchedule(myDiscoveryTask);
    }

    /**
     * Get the time a task will next run
     * @param aTask
     * @return the formatted next run time, or "" if there is no task
     */
    private String getScheduleNextRun(TaskObject aTask) 
    {
        if (aTask == null) return "";

        MxDateAndTime dtFormat = new MxDateAndTime(myLocalePreferred, myTimeZone);

        // This assumes the task has a next execution date. A null aTask gives "" above, but a null
        // date is not handled.
        return dtFormat.getDateTimeStringSIMFormat(
               aTask.getNextValidExecutionDate().getTime(), 
               myTimeZone);
    }
   
    /**
     * Setter for the interval value in minutes, hours, days, or weeks.
     * @param interval 
     * @see #setIntervalType
     */
    public void setInterval(String interval)
    {
      final String METHOD_NAME = "AutoDiscoveryBean::setInterval()";
      myDebug.enter(METHOD_NAME);
      if (interval != null) {
        // A non-numeric value throws NumberFormatException to the caller. A null value keeps the
        // current interval.
        myInterval = Integer.parseInt(interval);
      }
      myDebug.finer("myInterval = " + myInterval);
      myDebug.exit(METHOD_NAME);
   }
    
    /**
     * Getter for the interval value
     * @return myInterval
     */
    public int getInterval()
    {
      return myInterval;
    }
  
    /**
     * Setter for the type of interval for the task.
     * Possible values are: 
     * <PRE>
     *    Hourly, Daily, Weekly, Monthly, Manual, RunOnStartup
     * </PRE>
     * @param intervalType 
     * @see #getIntervalType
     */
    public void setIntervalType(String intervalType)
    {
        final String METHOD_NAME = "AutoDiscoveryBean::setIntervalType()";
        myDebug.enter(METHOD_NAME);
        
        if (intervalType != null)
        {
            // A non-numeric value throws NumberFormatException. A null value keeps the current
            // type.
            myIntervalType = Integer.parseInt(intervalType);
        }
        myDebug.finer("myIntervalType = " + myIntervalType);
        myDebug.exit(METHOD_NAME);
    }
    
    /**
     * Getter for the type of interval for the task.
     * @return The interval type
     * @see #setIntervalType
     */
    public int getIntervalType()
    {
      return myIntervalType;
    }
    /**
     * Is the currently checked type?
     * Possible values:
     * <PRE>
     *    ScheduleObject.MANUAL
     *    ScheduleObject.HOURLY
     *    ScheduleObject.DAILY
     *    ScheduleObject.WEEKLY
     *    ScheduleObject.MONTHLY
     *    ScheduleObject.RUN_ON_STARTUP
     * </PRE>
     * @param curComboVal The little selector list above.
     * @return "selected" if it matches the currently selected type, else ""
     */
    public String getIsIntervalTypeSelected(int curComboVal)
    {
        // if stored int equals this value
        if ( curComboVal == myIntervalType)
        {
            return "selected";
        }
        return "";
    }

    /**
      * if the string is null then the enable checkbox was not checked
      * and the task is disabled, otherwise it is enabled
      * @param disabled status of Enable/Disable checkbox
      */
    public void setTaskDisabled(String disabled) 
    {
        // If null (not sent back) this means checkbox is not checked
        if (disabled == null) 
        {
            myTaskDisabled = true;
        }
        else
        {
            myTaskDisabled = false;
        }
        myDebug.finer("TaskDisabled = " + myTaskDisabled);
    }
    
    /**
     * task enabled/disabled
     * @return disabled status
     */
    public boolean getTaskDisabled()
    {
    	return myTaskDisabled;
    }
    
    /**
     * Get the check box string
     * @return "checked" if the task is enabled, else ""
     */
    public String getTaskCheckStr()
    {
        if (myTaskDisabled) 
        {
            return "";
        }
        // otherwise, enabled
        return "checked";
    }
    
    /**
      * Setter for interval day of month in MONTHLY type
     * @param dom Day of month
     */
    public void setIntervalDOM(String dom)
    {
      if (dom != null) {
        // The value is not range-checked here. validateAll rejects a day outside 1..31.
        myIntervalDOM = Integer.parseInt(dom);
      }
      myDebug.finer("IntervalDOM = " + myIntervalDOM);
    }
    
    /**
      * Getter for interval day of month in MONTHLY type
     * @return DOM
     */
    public int getIntervalDOM()
    {
      return myIntervalDOM;
    }
    
    /**
      * Setter for interval day of week in WEEKLY type
     * @param dow value
     */
    public void setIntervalDOW(String dow)
    {
      if (dow != null) {
        // No range check is made here. The value is saved as the execution day whenever the
        // interval type is 5.
        myIntervalDOW = Integer.parseInt(dow);
      }
      myDebug.finer("IntervalDOW = " + myIntervalDOW);
    }
    
    /**
      * Getter for interval day of week in WEEKLY type
     * @return DOW
     */
    public int getIntervalDOW()
    {
      return myIntervalDOW;
    }
  
    /**
      * Getter for the selected state of a day of week option
     * @param dow 
     * @return "selected" if the day of week matches, else ""
     */
    public String getIntervalDOWSelStr(int dow)
    {
      String domSel = "";
      if (myIntervalDOW == dow) {
        domSel = "selected";
      }
      return domSel;
    }
    
    /**
      * Getter for interval time of day (hh:mm)
     * @return time for next interval
     */
    public Calendar getIntervalDateTime()
    {
        return getIntervalTime();
    }
    
    /**
      * Return "selected" if the ampm flag is set to AM
     * @return AM string
     */
    public String getIsAmChecked()
    {
        String amStr = "";
        
        if (myIntervalTime != null) 
        {
            // get the value from the intervalTime
            SimpleDateFormat   format = 
                new SimpleDateFormat("a", myLocalePreferred);
            format.setTimeZone(myTimeZone);
            String intervalAmTimeStr   = format.format(myIntervalTime.getTime());

            // The "a" pattern is formatted in the preferred locale but compared with the literal
            // "AM". In a locale whose marker text differs, neither option is selected.
            if (intervalAmTimeStr.equals("AM")) amStr = "selected";
        } 
        else 
        {
            // With no time held, both the AM and PM getters return "selected".
            amStr = "selected";
        }

        return amStr;
    }
  
    /**
      * Return "selected" if the ampm flag is set to PM
     * @return PM string
     */
    public String getIsPmChecked()
    {
      String pmStr = "";
      if (myIntervalTime != null) {
        // get the value from the intervalTime
        SimpleDateFormat   format = 
          new SimpleDateFormat("a", myLocalePreferred);
        format.setTimeZone(myTimeZone);
        String intervalAmTimeStr   = format.format(myIntervalTime.getTime());
        if (intervalAmTimeStr.equals("PM")) pmStr = "selected";
      } else {
        // get the default value
        pmStr = "selected";
      }

      return pmStr;
    }
    
    /**
     * Setter for interval time of day.
     * @param time Time desired
     * @param am AM?
     * @see #getIntervalTime
     */
    public void setIntervalTime(String time, String am) 
    {
        final String METHOD_NAME = "AutoDiscoveryBean::setIntervalTime(2)";
        myDebug.enter(METHOD_NAME);
        
        // The raw time string is kept for redisplay even when the check below fails, so the user
        // sees what they entered.
        myIntervalTimeStr = time;
        
        myDebug.finest("Locale ==> " + myLocale);
        myDebug.finest("Locale preferred ==> " + myLocalePreferred);

        MxDateAndTime   dateAndTime = new MxDateAndTime(myLocalePreferred, myTimeZone);

        // Even though we are only checking time we need to check against
        // the date to get a date complient time. This is because we want
        // to account for possible DST transitions.
        boolean success = dateAndTime.checkDateTime( dateAndTime.getDateString(), time, am);

        myDebug.log(10, "Time str is " + time + " am val " + am);

        if (success)
        {
            // get the validated time and set the hours and minute fields
            myIntervalTime = Calendar.getInstance(myTimeZone);
            myIntervalTime.setTime( dateAndTime.getCheckDate() );
            myDebug.exit(METHOD_NAME);
            return;
        }
        
        // If failed, tell user the time is invalid
        this.addErrorMessage( getResourceString("auto.page.error.invalidTime"));
    }

    /**
      * Getter for interval time of day
     * @return timeOfDay
     */
    public Calendar getIntervalTime() 
    {
        return myIntervalTime;
    }

    /**
      * Getter for interval time of day
     * @return time of day
     */
    public String getIntervalTimeStr() 
    {
        return myIntervalTimeStr;
    }
    
    public void setDiscoveryName(String discoveryName) 
    {
        this.discoveryName = discoveryName;
    }
    
    public String getDiscoveryName() 
    {
        return this.discoveryName;
    }
    
    public String getDiscoveryObjectId()
    {
      // This assumes a task has been set; before initialize, or when it failed, myDiscoveryTask
      // may be null.
      return myDiscoveryTask.getObjectID().toString();
    }
    
}
