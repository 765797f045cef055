/*
 * Runs a software deployment task across many target devices, with determineOutputState called
 * once for each device, and records each device's progress in a task notice and in the
 * SWComponentEvents table. Each device that passes the HTTP and agent checks is either woken by a
 * WakeDeviceThread first or queued at once. Queued work is held as pooled SWDeployment runnables
 * in a waiting queue and gets a thread only while fewer than maxDownloadingDevices device keys sit
 * in the pending list. A slot is freed by a download-completed event or by the timeout sweep, and
 * each freed slot starts the next waiting job. Switches are collected instead and deployed as one
 * batch in constructionCompleted, which then polls until threads and queues drain or the task is
 * cancelled.
 */
package com.hp.mx.core.tools.swmaintenance;

import com.hp.mx.core.alertmanager.AlertObject;
import com.hp.mx.core.alertmanager.AlertSeverity;
import com.hp.mx.core.alertmanager.AlertState;
import com.hp.mx.core.alertmanager.AlertTypeObject;
import com.hp.mx.core.alertmanager.InvalidAlertTypeNameException;
import com.hp.mx.core.alertmanager.UndefinedAlertTypeException;
import com.hp.mx.core.alertmanager.receivers.SWComponentEventHandler;
import com.hp.mx.core.automation.AutomationEvent;
import com.hp.mx.core.automation.ConstructionStateEvent;
import com.hp.mx.core.automation.GenericEvent;
import com.hp.mx.core.automation.InterconnectEngine;
import com.hp.mx.core.controllers.AlertController;
import com.hp.mx.core.controllers.MxNodeController;
import com.hp.mx.core.controllers.MxUserController;
import com.hp.mx.core.jobmanager.MxJob;
import com.hp.mx.core.jobmanager.MxJobManager;
import com.hp.mx.core.jobmanager.MxJobState_t;
import com.hp.mx.core.nodemanager.DeviceUrl;
import com.hp.mx.core.nodemanager.DeviceUrlType;
import com.hp.mx.core.nodemanager.MgmtProtoType_t;
import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.nodemanager.NodePinger;
import com.hp.mx.core.nodemanager.NodeUrlManager;
import com.hp.mx.core.nodemanager.NodeUrlTypeManager;
import com.hp.mx.core.objectmodel.MxObjectID;
import com.hp.mx.core.subjects.usermanager.MxUser;
import com.hp.mx.core.subjects.usermanager.MxUserName;
import com.hp.mx.core.taskmanager.MxAutomationJobIfc;
import com.hp.mx.core.taskmanager.MxRunnableTask;
import com.hp.mx.core.taskmanager.TaskUserParameters;
import com.hp.mx.core.taskmanager.components.DefaultDeviceAutomationTask;
import com.hp.mx.core.tools.discovery.DiscoverTheCMSLocalHost;
import com.hp.mx.core.tools.wakeonlan.WakeDeviceThread;
import com.hp.mx.core.utilities.ThreadCache;
import com.hp.mx.core.utilities.ThreadCacheCallback;
import com.hp.mx.database.DatabaseManager;
import com.hp.mx.database.GlobalSettings;
import com.hp.mx.dtf.MxTargetState_t;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.utilities.DebugOutput;
import com.hp.mx.utilities.DebugSubsystem;
import com.hp.mx.utilities.MxCMS;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

/**
 * Acts as its own ThreadCacheCallback, so threadCompletedRun receives completions from both of its
 * caches: SWDeployment runs and WakeDeviceThread runs.
 */
public class SWDeploymentComponent extends DefaultDeviceAutomationTask implements ThreadCacheCallback
{
    /**
     * Status meaning that every pre-deployment check in determineOutputState passed; any other
     * value is logged as the device's failure status.
     */
    public final static int NO_ERROR= 0;
    /**
     * Size of the deployment thread cache when the SWDeploymentThreadCount setting is absent.
     */
    public final static int DEFAULT_THREAD_COUNT = 25;    
    public static DebugSubsystem swDeploymentDebug = new DebugSubsystem(SWDeploymentComponent.class);
    /**
     * Name used both for the event sink registered in start and for the events that
     * threadCompletedRun builds; the event data is a Vector holding the notice id and then the
     * device key.
     */
    public static String downLoadCompletedEvent ="SWDeploymentDownLoadCompletedEvent";
    /**
     * Overwritten in start from SWDeploymentWakeDeviceThreadCount, which defaults to 15 there, so
     * the 5 here holds only before start runs.
     */
    private int WakeDevThreadCount = 5;             // 5 by default
    /**
     * Static, so the value read by the most recently started component applies to all of them.
     * start reads the setting in minutes and multiplies it by 60,000, so 10 becomes 600000.
     */
    public static int downloadTimeout  = 600000;     // 10 minutes (ms)  by default
    
    /**
     * Pool of reusable SWDeployment objects shared by every component instance. doTheDeployment
     * takes one out, and threadCompletedRun or the cancel path in constructionCompleted puts it
     * back.
     */
    private static List SWDeploymentJobQueue;
    /**
     * Number of started instances using the shared pool; when stop brings it to zero, the pool is
     * dropped and the next start builds a new one.
     */
    private static int SWDeploymentJobQueueUseCount;
    private ThreadCache SWDeploymentThreadCache;
    private ThreadCache WakeDeviceThreadCache;
    private SWDeploymentDataModel swDeploymentDataModel;
    /**
     * Id of this run's notice; eventOccurred compares it so that completion events carrying
     * another notice id are ignored.
     */
    private int	myTaskNoticeId;
    private AlertObject myTaskNotice;    
    public static final String SWMAINT_DIR = "swmaint";
    private transient boolean httpEnabled = true;
    /**
     * XML install request built once per run and handed to every SWDeployment of the run.
     */
    private transient String installReq;
    /**
     * Set by constructionStarting so that the first determineOutputState of a run creates the
     * notice and the install request; it is cleared after that.
     */
    private boolean logNewEvents = false;
    /**
     * Overwritten in start from SWDeploymentMaxDownloadDevices, which defaults to 15;
     * startNextSWDeploymentJob starts no job while the pending list holds this many entries.
     */
    private int  maxDownloadingDevices = 10;    // max device can do SW deployment concurrently.
    /**
     * Maps a device key Integer to the Long time in ms when its deployment thread was started; the
     * map's size is the number of downloads in progress.
     */
    private Hashtable SWDPendingList = null;
    /**
     * SWDeployment jobs that are ready but not yet given a thread, taken in first-in first-out
     * order.
     */
    private List SWDeploymentWaitingQueue = null;

    // SWDeploymentWaitingQueue and SWDPendingList synchronization
    private Object doDeploymentSync = new Integer(0);
    
    /**
     * Switch devices collected by determineOutputState for one batch SwitchFWDeployment in
     * constructionCompleted.
     */
    private List switchList = new ArrayList();
    private MxUser taskUser = null;
    private String taskName = null;
    // devices waiting for a wake-up thread to finish
    Vector wakeupPendingList = null;

    public String ComponentName() 
    {
        return("SoftwareDeployment");
    }
    
    /**
     * Besides storing the model, caches the task owner's user and the task name for the switch
     * deployment; the cast throws ClassCastException for any other model type.
     */
    public void setDataModel(TaskUserParameters theModel)
    {
        super.setDataModel(theModel);
        swDeploymentDebug.log(30, "in SWDeploymentComponent.setDataModel");
        swDeploymentDataModel = (SWDeploymentDataModel)theModel;
        MxRunnableTask taskObj = getRunnableTask();
        // Without a runnable task, taskUser and taskName stay null and are passed to the switch
        // deployment that way.
        if(taskObj != null)
        {
            String owner = taskObj.getTaskOwner();
            // Null when the owner cannot be resolved; the debug line then falls back to the raw
            // owner name.
            taskUser = getUserByName(owner);
            swDeploymentDebug.finest("task username: " + (taskUser != null ? taskUser.getNameString() : owner));
            taskName = taskObj.getNameString();
            swDeploymentDebug.finest("task name: " + taskName);
        }
    }
    
    /**
     * Builds the shared pool and this instance's two thread caches from global settings. Each call
     * adds ThreadCount + WakeDevThreadCount + 5 objects to the pool; with the defaults that is 25
     * + 15 + 5 = 45.
     */
    public void start()
    {
        super.start();
        // Only the first user creates the pool; later starts append to the existing one.
        if (SWDeploymentJobQueue == null)
        {
            SWDeploymentJobQueue = new ArrayList();
            SWDeploymentJobQueueUseCount = 0;
        }
        SWDeploymentThreadCache = new ThreadCache("SW Deployment");
	WakeDeviceThreadCache = new ThreadCache("SW Deployment Wakeup");

        int ThreadCount = GlobalSettings.getPropertyAsInt("SWDeploymentThreadCount", DEFAULT_THREAD_COUNT);
        WakeDevThreadCount = GlobalSettings.getPropertyAsInt("SWDeploymentWakeDeviceThreadCount", 15);
        downloadTimeout = GlobalSettings.getPropertyAsInt("SWDeploymentDownLoadTimeoutInMinute", 10);
        downloadTimeout = downloadTimeout * 60*1000;  // convert to ms
        swDeploymentDebug.finer("SWDeploymentComponent - downloadTimeout:" + downloadTimeout);
        
        for (int x = 0; x < ThreadCount + WakeDevThreadCount + 5; x++)
            SWDeploymentJobQueue.add(new SWDeployment());
        SWDeploymentJobQueueUseCount++;
        
        SWDeploymentThreadCache.setCachesize(ThreadCount);
        // With growth turned off, the deployment cache never runs more than ThreadCount jobs at
        // once, whatever maxDownloadingDevices says.
        SWDeploymentThreadCache.setGrowAsNeeded(false);
        SWDeploymentThreadCache.setIdleTimeout(5*60*1000); // 5 minutes
        SWDeploymentThreadCache.initialize();
        
	WakeDeviceThreadCache.setCachesize(WakeDevThreadCount);
        WakeDeviceThreadCache.setGrowAsNeeded(false);
        WakeDeviceThreadCache.setIdleTimeout(5*60*1000); // 5 minutes
        WakeDeviceThreadCache.initialize();
	
    	swDeploymentDebug.finer("SWDeployment initialized with " + ThreadCount + " threads");
        
        // Any value other than "checked", ignoring case, makes every device fail with code 92 in
        // determineOutputState.
        String httpGloballyEnabled = GlobalSettings.getProperty("http_check_state", "checked");
        if(!httpGloballyEnabled.equalsIgnoreCase("checked"))
        {
            swDeploymentDebug.warning("SWDeployment: HTTP has been globally disabled");
            httpEnabled = false;
        }
        // A non-numeric setting throws NumberFormatException here.
        maxDownloadingDevices = Integer.valueOf(GlobalSettings.getProperty("SWDeploymentMaxDownloadDevices", "15")).intValue();
        
        swDeploymentDebug.finer("SWDeploymentComponent.Start monitor " + downLoadCompletedEvent);
        // Registering for the download-completed event lets eventOccurred free pending slots.
        InterconnectEngine.maEngine.addEventSink(this, downLoadCompletedEvent);
    }
    
    /**
     * Undoes start: unregisters the event sink, shuts down the deployment cache, releases this
     * instance's share of the pool and drops the per-run lists. The lists are built by
     * constructionStarting, so stop expects a run to have begun.
     */
    public void stop()
    {
        InterconnectEngine.maEngine.removeEventSink(this, downLoadCompletedEvent);
        
        SWDeploymentThreadCache.shutDown();
	SWDeploymentThreadCache = null;
        SWDeploymentJobQueueUseCount--;
        if (SWDeploymentJobQueueUseCount == 0)
            SWDeploymentJobQueue = null;
        
        if (!wakeupPendingList.isEmpty())
            wakeupPendingList.removeAllElements();
        wakeupPendingList = null;
        if (!SWDPendingList.isEmpty())
            SWDPendingList.clear();
        SWDPendingList = null;
        SWDeploymentWaitingQueue = null;

        this.getConstruction().removeConstructionStart(this);
        this.getConstruction().removeConstructionEnd(this);
        
        super.stop();
    }
    
    /**
     * Callback when a SWDeployment thread finishes its download process.
     * Frees the device's slot in the pending list and starts the next
     * waiting job; a repeated event for the same device is only logged.
     */
    public void eventOccurred(AutomationEvent ae)
    {
        // The casts and the element order depend on the sender: element 0 is the notice id and
        // element 1 is the device key Integer, matching what threadCompletedRun builds.
        GenericEvent ge = (GenericEvent)ae;
	Vector eventdata = (Vector)ge.getData();
	Integer eventNotice = (Integer)eventdata.elementAt(0);
	Integer eventDevice = (Integer)eventdata.elementAt(1);

	if(eventNotice.intValue() == myTaskNoticeId)
        {
            swDeploymentDebug.finer("SWDeploymentComponent.received download completion event on device " + eventDevice);
            // The remove result tells a first completion apart from a repeat, and only the first
            // frees a slot. For example, with a maximum of 15 and 15 pending, the removal leaves
            // 14 and startNextSWDeploymentJob starts one waiting job.
            if(removeFromPendingList(eventDevice) == true)
            {
                startNextSWDeploymentJob();   // check queue and run next job                
            }
            else
            {
                swDeploymentDebug.warning("SWDeploymentComponent. received dublicate download completion event from." +
                                          "Device " + eventDevice);                
            }
        }
    }

    /**
     * Replaces spaces with underscores and lowercases the result, so "My Task 1" becomes
     * "my_task_1"; other characters pass through unchanged.
     */
    public static String createFolderNameFromTaskName(String name)
    {
        return name.replace(' ', '_').toLowerCase();
    }
    

    /**
     * Builds fresh per-run lists and sets logNewEvents; it must run before determineOutputState,
     * which uses these lists.
     */
    public void constructionStarting(ConstructionStateEvent cse)
    {
	super.constructionStarting(cse);
	
        logNewEvents = true;
        wakeupPendingList = new Vector(10);
        SWDPendingList = new Hashtable(10);
	SWDeploymentWaitingQueue = new ArrayList();
	switchList = new ArrayList(1);
    }
    
    /**
     * Looks up a user by name through the default user controller; any MxException yields null
     * instead of propagating.
     */
    static protected MxUser getUserByName(String userName)
    {
        MxUser user = null;
        try
        {
            MxUserName uName = new MxUserName(userName);
            MxObjectID uID = new MxObjectID(uName);
            MxUserController controller = MxUserController.getDefaultController();
            user = controller.getUser(uID);
        }
        catch(MxException e)
        {
            user = null;
        }
        return user;
    }
    /**
     * Runs the collected switch deployment, then waits until all deployment and
     * wake-up threads and the waiting queue are done, expiring timed-out devices
     * and cleaning up pending devices if the task is cancelled.
     */
    public void constructionCompleted(ConstructionStateEvent cse)
    {
	MxNode  dev = null;
        // Starting at 100 makes the first loop pass run the timeout sweep at once. After that the
        // sweep runs every 20 passes, about 60 seconds with the 3-second sleep.
        int count = 100;
        if (switchList.size() > 0)
        {
            SwitchFWDeployment fwDeploy = new SwitchFWDeployment();
            // Deploys all collected switches in one call; the single returned code is then logged
            // for every switch.
            int errCode = fwDeploy.startSwitchDeployment(swDeploymentDataModel, 
                        switchList, myTaskNotice, taskUser, taskName);
            
            String logURL= null;
            // Only code 1 gets a status page link that carries the firmware log file location;
            // other codes log a null URL.
            if(errCode == 1)
            {
                logURL = new String("/mxportal/taskandjob/switchFWInstallStatus.jsp?logfile=");
                logURL = logURL + fwDeploy.getLogFileLocation();
            }
            
            // log itemize - overall staus from completion code is for all selected
            // switches at this point.
            for (int i=0; i < switchList.size(); i++)
            {
                MxNode tmpDev = (MxNode)switchList.get(i); 
                logDeviceStatus(tmpDev, myTaskNotice, errCode, logURL);
            }
        }
        
        // Keeps polling until no deployment or wake-up thread is busy and no job waits for a
        // thread; pending entries alone do not keep the loop going.
        while (SWDeploymentThreadCache.getThreadsInUse() >0 || 
               WakeDeviceThreadCache.getThreadsInUse() >0 || 
               SWDeploymentWaitingQueue.size() > 0)
	{
            swDeploymentDebug.finer("SWDeploymentComponent. Check for construction completion." +
                    "\n\tPendingList:"+SWDPendingList.size() +
                    ". WaitingList:" + SWDeploymentWaitingQueue.size() +
                    " Thread-Wakeup:"+ WakeDeviceThreadCache.getThreadsInUse() +
                    " Deployment:" + SWDeploymentThreadCache.getThreadsInUse());
            
            // On cancel, running threads are left to finish but no waiting job is started. Pending
            // entries are dropped, wake-up and waiting devices are logged as 95 (cancelled), and
            // the break ends the wait.
            if (getIsTaskCancelled())
            {
                swDeploymentDebug.fine("SWDeploymentComponent.constructionCompleted: " +
                        "task aborted. Removed all pending devices..");
                if (!SWDPendingList.isEmpty())
                {
                    swDeploymentDebug.fine("SWDeploymentComponent.constructionCompleted: Removed pendingList");
                    SWDPendingList.clear();
                }

                if (!wakeupPendingList.isEmpty())
                {
                    swDeploymentDebug.fine("SWDeploymentComponent.constructionCompleted: Removed wakeupPendingList");
                    for (int i=0; i < wakeupPendingList.size(); i++)
                    {
                        dev = (MxNode)wakeupPendingList.elementAt(i);
                        if (dev != null)
                            logDeviceStatus(dev, myTaskNotice, 95);   // cancelled
                    }
                    wakeupPendingList.removeAllElements();
                }
                
                // remove all waiting components
                swDeploymentDebug.fine("SWDeploymentComponent.constructionCompleted: Removed waiting queue");
                // Each drained job's SWDeployment goes back to the shared pool, since no thread
                // will run it.
                SWDeployment exeSWD = popJobFromWaitingQueue();
                while(exeSWD != null)
                {
                    dev = exeSWD.getDevice();
                    if (dev != null)
                        logDeviceStatus(dev, myTaskNotice, 95);   // cancelled
                    pushSWDeploymentObj(exeSWD);
                    
                    exeSWD = popJobFromWaitingQueue();
                }
                break;
            }
            try	{ Thread.sleep(3000); }catch(Exception ex){}  //sleep 3 seconds at each run

            if (++count >= 20)
            {
                swDeploymentDebug.fine("SWDeploymentComponent.constructionCompleted: Check for expire"
                                           + " pending task");
                Long startTime = null;
                Enumeration e = SWDPendingList.keys();
                while (e.hasMoreElements())
                {
                    Integer devID = (Integer) e.nextElement();
                    startTime = (Long)SWDPendingList.get(devID);
                    // An entry older than downloadTimeout is treated as finished. For example, a
                    // device added at time T with the default 600000 ms expires on the first sweep
                    // after T + 10 minutes; its slot then starts the next waiting job, and the
                    // device is logged as 99.
                    if (startTime != null && System.currentTimeMillis() - startTime > downloadTimeout)
                    {
                        dev = MxNodeController.getDefaultControllerNoEx().getNodeByKey(devID);
                        swDeploymentDebug.warning("SWDeploymentComponent.constructionCompleted: Timeout device "
                                    + (dev != null ? dev.getDeviceName() : String.valueOf(devID))
                                    + ".\n\tDownload timeout " + downloadTimeout/(60*1000) + "mins."
                                    + " It has been in pending list since " + new Date(startTime.longValue()));
                        removeFromPendingList(devID);
                        startNextSWDeploymentJob();   // check queue and run next job                
                        if (dev != null)
                            logDeviceStatus(dev, myTaskNotice, 99);   // download timed out
                    }
                }
                count = 0;
            }
	}
    }

    public String GetDebugInfo()
    { 
        if(getDevice() != null)
        {
            return "Current Device " + getDevice().getDeviceName();
        }
        return "";
    }
    
    /**
     * Locks this component, as the other queue and pending-list helpers do, so each single list
     * change is atomic but a sequence of calls is not.
     */
    public synchronized void pushJobToWaitingQueue(SWDeployment p)
    {
        SWDeploymentWaitingQueue.add(p);
        swDeploymentDebug.finer("SWDeploymentComponent.Push to waiting list device " + 
                            p.getDevice().getDeviceName() + "/" + p.getDevice().getDeviceKey());
    }
    
    /**
     * Removes the oldest job, or logs a warning and returns null when the queue is empty.
     * startNextSWDeploymentJob and the cancel drain use the null to stop.
     */
    public synchronized SWDeployment popJobFromWaitingQueue()
    {
        if(SWDeploymentWaitingQueue.size() > 0)
        {
            SWDeployment swd = (SWDeployment)SWDeploymentWaitingQueue.remove(0);
            swDeploymentDebug.finer("SWDeploymentComponent.Pop from waiting list device " +
                        swd.getDevice().getDeviceName());
            return swd;            
        }
        else
        {
            swDeploymentDebug.warning("***SWDeploymentComponent.Pop from empty SWDeploymentWaitingQueue");
            return null;
        }
    }
    
    // remember when the entry added. all objects must be synchronized together
    // with SWDPendingList declare at Hashtable
    public synchronized void addToPendingList(Object elem)
    {
        // Re-adding a key that is still pending replaces its start time, which restarts its
        // timeout.
        Long startTime = new Long(System.currentTimeMillis());
        SWDPendingList.put(elem, (Object)startTime);
    }
    
    /**
     * Returns true only when the key was pending; eventOccurred relies on this to ignore repeat
     * events.
     */
    public synchronized boolean removeFromPendingList(Object elem)
    {
        boolean removeStat = false;
        if (SWDPendingList.remove(elem) != null)
            removeStat = true;
        return removeStat;
    }
    
    public synchronized void pushSWDeploymentObj(SWDeployment p)
    {
        SWDeploymentJobQueue.add(p);
    }
    
    /**
     * Throws IndexOutOfBoundsException when the pool is empty, so doTheDeployment waits for a free
     * object before calling it.
     */
    public synchronized SWDeployment popSWDeploymentObj()
    {
        return (SWDeployment)SWDeploymentJobQueue.remove(0);
    }
    
    /**
     * Moves jobs from the waiting queue to threads while pending slots remain. For example, with a
     * maximum of 15, 12 pending and 5 waiting, it starts three and leaves two waiting. Each device
     * key is recorded before its thread runs, so the slot is counted at once, and status 3 is
     * logged, which logDeviceStatus keeps out of the target and notice updates.
     */
    private void startNextSWDeploymentJob()
    {
        while(SWDPendingList.size() < maxDownloadingDevices)
        {
            SWDeployment theSWD = popJobFromWaitingQueue();
            if(theSWD == null)
                return;

            MxNode	device = theSWD.getDevice();
            swDeploymentDebug.fine("SW Deployment: Start SWdeployment from waiting list.Device " + device.getDeviceName());
            addToPendingList(new Integer(device.getDeviceKey()));
            // Hands the job to the deployment cache with this component as callback, so
            // threadCompletedRun runs when the job ends.
            SWDeploymentThreadCache.getThread(theSWD, true, this, 600L);
            logDeviceStatus(device, myTaskNotice, 3);
        }
    }
    
    /**
     * Called once per target device. The first call of a run creates the task notice and the
     * install request; then the device is checked and is collected as a switch, woken, queued or
     * failed. It returns false only when comingFromPath is false or the task is cancelled.
     */
    public boolean determineOutputState(boolean comingFromPath) 
    {
        AlertObject curAlert = getCurrentNotice();
        // When the current notice already has this component's own operation alert type, the
        // target fails at once and nothing else is done.
        if(curAlert != null && curAlert.getAlertTypeObj() != null)
        {
        	String alertName = curAlert.getAlertTypeObj().getNameString();        
	        if(alertName.equals("compaq.task.SWDeploymentOperation"))        	
	        {
	            updateCurrentTargetStatus(MxTargetState_t.FAILED);
	            return true;	            
	        }
        }

        super.determineOutputState(comingFromPath);
        updateCurrentTargetStatus(MxTargetState_t.RUNNING);        

        if(logNewEvents == true)
        {
            myTaskNotice = new AlertObject();
            try
            {
		try
		{
                    // The alert type lookup can throw either exception caught below; both fail the
                    // target, but the install request is still built afterwards.
                    AlertTypeObject theAlertType =  AlertController.getDefaultController().getAlertType("compaq.task.SWDeploymentOperation");
                    myTaskNotice.setType(theAlertType.getKey());
                    myTaskNotice.setAlertTypeObj(theAlertType);
                    myTaskNotice.setState(AlertState.INPROGRESS.getEventStateId());
                    myTaskNotice.setSeverity(AlertSeverity.INFORMATIONAL);
                    myTaskNotice.setDeviceKey(DiscoverTheCMSLocalHost.getTheXeDevice().getDeviceKey());
                    myTaskNotice.setRelatedJobId(getJobForTheTask().getJobID());
		    AlertController.getDefaultController().addAlert(myTaskNotice);
                    myTaskNoticeId = myTaskNotice.getId();
		}
		catch(UndefinedAlertTypeException udal)
		{
                    updateCurrentTargetStatus(MxTargetState_t.FAILED);		    
		    swDeploymentDebug.exception("Attempted to add an alert without valid alert type ");
		    swDeploymentDebug.exception(udal);
		}
		catch(InvalidAlertTypeNameException udal)
		{
                    updateCurrentTargetStatus(MxTargetState_t.FAILED);
		    swDeploymentDebug.exception("Attempted to add an alert without valid alert type ");
		    swDeploymentDebug.exception(udal);
		}	
		
                // build the install request
		swDeploymentDebug.fine("SWDeploymentComponent. Started on notice: " + myTaskNoticeId);
                boolean force = swDeploymentDataModel.getForce();
                Vector componentVector = swDeploymentDataModel.getComponentList();
                Vector bundleVector = swDeploymentDataModel.getBundleList();
                boolean reboot = swDeploymentDataModel.getReboot();
                // download_delay defaults to 0; a non-numeric value throws, and the outer catch
                // fails the target.
                int iDelay = Integer.valueOf(GlobalSettings.getProperty("download_delay", new Integer(0).toString())).intValue();
                // The notice's alert id ties every device's install request to this run's notice.
                installReq = SWMgrXMLHelper.getInstallReq(myTaskNotice.getAlertId().toString(), iDelay, componentVector, force, bundleVector, reboot);
                swDeploymentDebug.finer("in SWDeploymentComponent.determineOutputState: install request\n"+installReq);
            }
            catch(Exception ex)
            {
                updateCurrentTargetStatus(MxTargetState_t.FAILED);
                swDeploymentDebug.exception("SWDeploymentComponent:Failed to generate new notice " + ex);
                ex.printStackTrace();
            }
            // Cleared even after a failure, so later devices of the run reuse the same notice and
            // request.
            logNewEvents = false;
        }
        try  // otherwise job stays in processing state
        {
            
        // A false comingFromPath or a cancelled task fails this device with status 95 and ends
        // processing here.
        if(comingFromPath == false || getIsTaskCancelled() == true)
        {
            updateCurrentTargetStatus(MxTargetState_t.FAILED);
            DebugOutput.log(swDeploymentDebug, 15,"SWDeploymentComponent.determineOutputState:SW Deployment task was cancelled..");
            logDeviceStatus(getDevice(), myTaskNotice, 95);
            return false;
        }
        else
        {
            int errCode = NO_ERROR;
	    // A missing or deleted device is skipped without a status entry.
	    if(getDevice() == null || getDevice().isDeviceDeleted())
		return true;
            // The checks run in order and the first failing one sets the code: 92 for HTTP
            // disabled on the server, 93 for no working address, 91 for HTTP not supported by the
            // device, 1007 for the CMS itself, 90 for no vcagent URL.
            if (!httpEnabled)
            {
                errCode = 92;   // HTTP disabled on server
            }
            else
            {
                if (getDevice().getWorkingAddress() == null)
                    errCode = 93;   // client address is null
                else
                {
                    // Check if HTTP is enabled on client
                    if(!getDevice().getIsProtocolSupported(MgmtProtoType_t.HTTP_PROTO))
                    {
                        errCode = 91;
                    }
                    else if((getDevice().getDeviceKey() == DiscoverTheCMSLocalHost.getTheXeDevice().getDeviceKey()))
	            {
	                errCode = 1007;   // target is the CMS itself
	            }
                    else
                    {
                        // Check for VersionControl Agent on client
                        DeviceUrl agentUrl = null;
                        // If this URL type is not defined, agentUrl stays null and the device
                        // fails with 90.
                        DeviceUrlType deviceUrl = NodeUrlTypeManager.getDefaultManager().getUrlTypeByName("compaq.hmmo.vcagent");
	                if(deviceUrl != null)
                            agentUrl = NodeUrlManager.getDefaultManager().getDeviceUrl(getDevice().getDeviceKey(), deviceUrl);
                        
                        if (agentUrl == null)
                        {
                            errCode = 90;
                        }
                    }
                }
            }
         
            MxNode dev = getDevice();     
            // Only an error-free device that is not a switch is deployed here. A switch goes to
            // switchList whatever its error code, and every other device fails in the last branch.
            if (errCode == NO_ERROR && 
                !dev.getDeviceType().equals("Switch"))
            {
                DebugOutput.log(swDeploymentDebug, 15,"SWDeploymentComponent.determineOutputState.Process device " + getDevice().getDeviceName());
                // An unreachable device is woken only if the model asks for it; otherwise
                // deployment is attempted anyway.
                if(NodePinger.Ping(getDevice()) == false)
                {
                    if (swDeploymentDataModel.getWakeUp())
                    {
                        DebugOutput.log(swDeploymentDebug, 10, "SWDeploymentComponent.determineOutputState.Wake up device " + getDevice().getDeviceName());
                        // Listed before the wake thread starts, so a cancel in
                        // constructionCompleted can log the device; threadCompletedRun removes it
                        // when the wake ends.
                        wakeupPendingList.addElement(getDevice());
                        WakeDeviceThread theWaker = new WakeDeviceThread();
                        theWaker.setDevice(getDevice());
                        WakeDeviceThreadCache.getThread(theWaker, true, this, 600L);
                    }
                    else
                    {
                        DebugOutput.log(swDeploymentDebug, 25,"Ping failed to device " + getDevice().getDeviceName() +
                        				", and user chose not to wake systems.");
                        doTheDeployment(getDevice());        
                    }
                }
                else  // ping sucess
			    {
                    doTheDeployment(getDevice());
			    }
            
                DebugOutput.log(swDeploymentDebug, 15,"SWDeploymentComponent.determineOutputState.Process done on device " + getDevice().getDeviceName());
            }
            else if (dev.getDeviceType().equals("Switch"))
            {
                // add switch to list
                if (DebugOutput.debugEnabled)
                {
                    DebugOutput.log(swDeploymentDebug, 15, "SWDeploymentComponent.determineOutputState - adding switch to list: " + dev.getDeviceName());
                }
                switchList.add(dev);
            }
            else
            {
                if (DebugOutput.debugEnabled)
                {
                    // The text is only used for the debug log; code 1007 has no text, so an empty
                    // string is logged.
                    String errStr = "";
                    if (errCode == 92)
                        errStr = "HTTP is disabled on server";
                    if (errCode == 93)
                        errStr = "Client address is null";
                    if (errCode == 91)
                        errStr = "HTTP is not enable on client";
                    if (errCode == 90)
                        errStr = "Version Control agent is not installed on client";
                    DebugOutput.log(swDeploymentDebug, 5,"***SWDeployment was cancelled. Device error:" + errStr);
                }
                updateCurrentTargetStatus(MxTargetState_t.FAILED);
	        // The error code itself becomes the device's stored status, and because it is neither
	        // 3 nor 98, it also fails the device's job target.
	        logDeviceStatus(getDevice(), myTaskNotice, errCode);
            }
        }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        return true;
    }
    
    /**
     * Prepares a pooled SWDeployment for the device and queues it, starting it at once when a
     * pending slot is free.
     */
    private void doTheDeployment(MxNode theDevice)
    {
        // Here when we actually start downloading to client
        
        // This first check is just a nicety...
        // but it is possible that we hit contention in the code below.
	// just wait until one of them is free
	// Synchronized so we don't have contention recycling the SW Deployment OBJ
	synchronized(doDeploymentSync)
	{
            // Polls every 500 ms until the shared pool has an object; because doDeploymentSync is
            // held meanwhile, other callers wait behind this one.
            while(SWDeploymentJobQueue.size() == 0)
            {
                DebugOutput.log(swDeploymentDebug, 15,"SWDeploymentComponent. Waiting for available SWDeploymentObj");
                try { Thread.sleep(500); }catch(Exception ex){}
            }

            SWDeployment theSWD = popSWDeploymentObj();
            // clear removes state left by the object's previous device before the new settings are
            // applied.
            theSWD.clear();
            theSWD.setDevice(theDevice);
            theSWD.setAssociatedNotice(myTaskNotice);
            theSWD.setSWDModel(swDeploymentDataModel);
            theSWD.setInstallReq(installReq);
            theSWD.setStartTime(System.currentTimeMillis());
            theSWD.setTaskUser(getTaskExecutingUser());
            theSWD.setRunnableTask(getRunnableTask());
            
            // Every job passes through the waiting queue, even one about to start, so jobs start
            // in first-in first-out order.
            pushJobToWaitingQueue(theSWD);
	    if (SWDPendingList.size() >= maxDownloadingDevices)
	    {
	        DebugOutput.log(swDeploymentDebug, 10,"SW Deployment: Put device " + theDevice.getDeviceName() + 
	                        "to waiting queue ("+SWDPendingList.size()+"/"+maxDownloadingDevices+")");
            }
            else
            {
                startNextSWDeploymentJob();
            }
        }
    }
    
    /**
     * Callback from both thread caches when a runnable ends; other runnable types are ignored.
     */
    public void threadCompletedRun(Runnable mySWD)
    {
        // called at the end of processing a device
        if(mySWD instanceof SWDeployment)
        {
        	SWDeployment theSWD = (SWDeployment)mySWD;
        	DebugOutput.log(swDeploymentDebug, 10,"SW Deployment: thread done callback from device " + theSWD.getDevice().getDeviceName());
        	
	        // Normal return status save on SWDeployment.errorCode
	        int opStatus = theSWD.getErrorCode();
	        // The SWDeployment's error code becomes the device's status. Codes 1 and 3 keep the
	        // pending slot until a real download-completed event or the timeout sweep. Any other
	        // code frees the slot at once by passing a synthetic event straight to eventOccurred.
	        logDeviceStatus(theSWD.getDevice(), myTaskNotice, opStatus);
	        
	        if (opStatus != 1 &&
	        	opStatus != 3)
	        {
			Vector data = new Vector(2);
			data.addElement(new Integer(myTaskNoticeId));
			data.addElement(new Integer(theSWD.getDevice().getDeviceKey()));
                	GenericEvent swdEvent = new GenericEvent(this, downLoadCompletedEvent, data);
	            	eventOccurred(swdEvent);
		}
			
		// add it to queue again
        	pushSWDeploymentObj(theSWD);
        }
        else if (mySWD instanceof WakeDeviceThread)
        {
            WakeDeviceThread theWaker = (WakeDeviceThread)mySWD;
            DebugOutput.log(swDeploymentDebug, 10,"SW Deployment: got wakeup thread done callback on device " + theWaker.getDevice());
            // A failed wake logs 96 and a cancelled task logs 95; only a successful wake on a live
            // task queues the deployment.
            if(theWaker.getStatus() == false)
            {
                logDeviceStatus(theWaker.getDevice(), myTaskNotice, 96);   // wake-up failed
            }
            else if(getIsTaskCancelled() == true)
            {
                DebugOutput.log(swDeploymentDebug, 15,"SWDeploymentComponent.task was cancelled..");
                logDeviceStatus(theWaker.getDevice(), myTaskNotice, 95);
            }
            else
            {
                DebugOutput.log(swDeploymentDebug, 15,"SW Deployment: got thread wake sucess, queue device ");
                doTheDeployment(theWaker.getDevice());
            }
            // Removed only after handling, so a cancel sweep that runs before this point still
            // sees and logs the device.
            wakeupPendingList.removeElement(theWaker.getDevice());
        }
    }
    
	// Records the device status in SWComponentEvents, updates the job target status
	// and the task notice.
	public void logDeviceStatus(MxNode dev, AlertObject no, int status, String logUrl)
	{
		Connection myConnection = null;
		Statement stmt = null;
		ResultSet rSet = null;
                String jobID = null;
                // SQL expression for the insert time, chosen by database: getDate() by default,
                // current_timestamp on PostgreSQL, and on Oracle a TO_TIMESTAMP_TZ of the local
                // clock formatted to milliseconds with zone offset.
                String dateStr = "getDate()";
		
                if (com.hp.mx.utilities.MxCMS.isPostgreSQL())
                    dateStr = "current_timestamp";
                else if (MxCMS.isOracle())
                {
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss.SSS a Z");
                    String tsStr= sdf.format(new Date());
                    // NOTE: Nanosecond format is "FF9" since we are truncating to milliseconds, we just use 3.
                    dateStr = "TO_TIMESTAMP_TZ('"+tsStr+"','YYYY-MM-DD HH:MI:SS.FF3 AM TZHTZM')";
                }
                
                // A deleted device or a missing notice returns before any database, target or
                // notice update.
                if (dev.isDeviceDeleted())
					return;
				if (no == null)
				{
					return;
				}

         	    // Rows are keyed by device key together with the notice's related job id.
         	    jobID = no.getRelatedJobId();
                DebugOutput.log(swDeploymentDebug, 10,"SWD:log: Logging Notice " + jobID + 
                                " device " + dev.getDeviceName() + " status " + status);

			try
			{
				boolean updateStatusOnly = false;
				int deviceKey = dev.getDeviceKey();
				myConnection = DatabaseManager.getDefaultDatabase().getConnection("swDeployment.logDeviceStatus");
                                PreparedStatement pstmt = myConnection.prepareStatement(
                                        "select statusValue from SWComponentEvents where deviceKey=? AND jobId=?");
                                stmt = pstmt;
                                pstmt.setInt(1, deviceKey);
                                pstmt.setString(2, jobID);

                                // check for update or insert new status
				rSet = pstmt.executeQuery();
				// One row is kept per device and job: an existing row only gets its status
				// replaced, so the latest status wins; logging 3 and then 1 leaves 1.
				if(rSet.next() == true)
					updateStatusOnly = true;
                                rSet.close();
                                rSet = null;

                                stmt.close();
				stmt = null;
				if(updateStatusOnly == true)
				{
                                     pstmt = myConnection.prepareStatement(
                                             "update SWComponentEvents set statusValue=? where deviceKey=? AND jobId=?");
                                     stmt = pstmt;
                                     pstmt.setInt(1, status);
                                     pstmt.setInt(2, deviceKey);
                                     pstmt.setString(3, jobID);
				}
				else
				{
                                     int noticeId = no.getAlertId();
	                            pstmt = myConnection.prepareStatement("insert into SWComponentEvents  "+
                                         "(DeviceKey,  jobId, noticeId, statusType, statusValue, UpdateTime) values (" +
                                         "?, ?, ?, " + 103 + ", ?, " + dateStr + ")");
                                     stmt = pstmt;
                                     pstmt.setInt(1, deviceKey);
                                     pstmt.setString(2, jobID);
                                     pstmt.setInt(3, noticeId);
                                     pstmt.setInt(4, status);
				}
				pstmt.execute();
                                // save logURL on switch if any
				if (dev.getDeviceType().equals("Switch") && 
                                   status == 1)
				{
                                    stmt.close();
                                    pstmt = myConnection.prepareStatement(
                                            "update SWComponentEvents set logURL=? where deviceKey=? AND jobId=?");
                                    stmt = pstmt;
                                    pstmt.setString(1, String.valueOf(logUrl));
                                    pstmt.setInt(2, deviceKey);
                                    pstmt.setString(3, jobID);
                                    pstmt.execute();
				}
                                
                                // statuses other than 3 and 98 update the target status of the job
                                if(status != 3 &&
                                       status != 98)
				{
                                    MxAutomationJobIfc jobIfc = (MxAutomationJobIfc)MxJobManager.getJobIfc(jobID);
                                    MxJob job = jobIfc.getJob();
                                    job.getTargetStatus(dev.getObjectID());
                                    MxTargetState_t targetStat = null;
 
                                    // 1 and 2 complete, 95 cancelled, any other status failed
                                    switch (status)
                                    {
                                        case 1:
                                        case 2:
                                            targetStat = MxTargetState_t.COMPLETE;
                                            break;
                                        case 95:
                                            targetStat = MxTargetState_t.CANCELLED;
                                            break;
                                        default:
                                            targetStat = MxTargetState_t.FAILED;
                                            break;
                                    }
                                    SWComponentEventHandler.updateTargetJobStatus(job.getJobID(), dev, targetStat, no);
                                }
                            }
                            catch(SQLException sqle)
			    {
 			        DebugOutput.log(swDeploymentDebug, 4,"SWD:log: SQL Exception " + sqle);
                                sqle.printStackTrace();
                            }
			    catch(Exception e)
			    {
 			        DebugOutput.log(swDeploymentDebug, 4,"SWD:log: Exception " + e);
                                e.printStackTrace();
                            }
                            finally
                            {
                                // Runs even after an exception, so the notice still receives every
                                // status except 3.
                                SWComponentEventHandler.closeConnection(myConnection, stmt, rSet);
                                // statuses other than 3 update the notice
                                if(status != 3)
                                    SWComponentEventHandler.updateNotice(no.getAlertId(), status);
            		    }
	} /* logDeviceStatus */
	
    /** 
     * Logs the device status without a log URL.
     */ 
    public void logDeviceStatus(MxNode dev, AlertObject no, int status)
    {
        logDeviceStatus(dev, no, status, null);
    }
    
    /**
     * Reports the job as cancelled when the task was cancelled and as complete otherwise, whatever
     * the per-device outcomes were.
     */
    public MxJobState_t getFinalJobState()
	{
	    if(getIsTaskCancelled() == true)
	        return MxJobState_t.Values.CANCELLED;
	    
	    return MxJobState_t.Values.COMPLETE;
	}
}
