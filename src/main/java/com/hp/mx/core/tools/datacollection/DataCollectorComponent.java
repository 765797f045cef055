/*
 * Runs data collection on each target device as a pooled automation task. determineOutputState
 * decides for each device whether to skip it or to configure a DcCoordinator worker and start it
 * on a thread. threadCompletedRun then folds the worker's result back into the target status,
 * alerts and stored state. Per-device progress lives in the DC_DeviceDCState table, which the
 * static helpers read and write on a pooled connection taken and released per call; a STARTED row
 * stops a second collection of the same device. Snapshot rows hold an overall status and per-node
 * statuses, with id -1 for the ordinary rows and a new snapshot for each historical run. A JMS
 * topic gets a completion message for each device whose result is not pending.
 */
package com.hp.mx.core.tools.datacollection;

import com.hp.mx.core.alertmanager.AlertObject;
import com.hp.mx.core.alertmanager.AlertSeverity;
import com.hp.mx.core.alertmanager.AlertState;
import com.hp.mx.core.alertmanager.InvalidAlertException;
import com.hp.mx.core.alertmanager.UndefinedAlertException;
import com.hp.mx.core.alertmanager.UndefinedAlertTypeException;
import com.hp.mx.core.automation.AutomationEvent;
import com.hp.mx.core.automation.ConstructionStateEvent;
import com.hp.mx.core.automation.GenericEvent;
import com.hp.mx.core.automation.InterconnectEngine;
import com.hp.mx.core.controllers.AlertController;
import com.hp.mx.core.controllers.MxNodeController;
import com.hp.mx.core.daemon.MxInvalidTransactionException;
import com.hp.mx.core.nodemanager.DeviceStatusType;
import com.hp.mx.core.nodemanager.MgmtProtoType_t;
import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.nodemanager.MxUndefinedNodeException;
import com.hp.mx.core.objectmodel.MxGUID;
import com.hp.mx.core.objectmodel.MxObjectPersistenceException;
import com.hp.mx.core.persistence.dataaccess.DataOperations;
import com.hp.mx.core.persistence.databean.NodeSnapshot;
import com.hp.mx.core.persistence.databean.Snapshot;
import com.hp.mx.core.taskmanager.TaskUserParameters;
import com.hp.mx.core.taskmanager.components.DefaultDeviceAutomationPoolingTask;
import com.hp.mx.database.DatabaseManager;
import com.hp.mx.database.GlobalSettings;
import com.hp.mx.dtf.MxTargetState_t;
import com.hp.mx.dtf.MxTargetStatus;
import com.hp.mx.utilities.DebugOutput;
import com.hp.mx.utilities.DebugSubsystem;
import com.hp.mx.utilities.MxCMS;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import javax.jms.ExceptionListener;
import javax.jms.JMSException;
import javax.jms.ObjectMessage;
import javax.jms.Session;
import javax.jms.Topic;
import javax.jms.TopicConnection;
import javax.jms.TopicConnectionFactory;
import javax.jms.TopicPublisher;
import javax.jms.TopicSession;
import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * Instance fields hold the settings and results of one task run and are shared by all its worker
 * callbacks; the JMS fields and the database helpers are static and shared by every instance.
 */
public class DataCollectorComponent extends DefaultDeviceAutomationPoolingTask {
    /**
     * Floor for the worker thread count in getPrefferedThreadCount, so a setting of 0 or less
     * still yields one thread.
     */
    private static final int DEFAULT_THREAD_COUNT  = 1;
    
    /**
     * Negative error keys produced here, kept apart from the positive keys (1 to 5, 8 and 10) that
     * generateEvents also accepts; each one selects a message id for the target output.
     */
    private static final int ERROR_TOO_SOON         = -3;
    private static final int ERROR_NO_ACCESS        = -4;
    private static final int ERROR_WBEMCONNECT      = -5;
    private static final int ERROR_DMICONNECT       = -6;
    private static final int ERROR_SNMPCONNECT      = -7;

    /**
     * Protocol and history choices copied from the DCTaskModel in setDataModel and passed to every
     * worker; these defaults apply only if setDataModel was never called.
     */
    private boolean    myDmiData            = true;
    private boolean    mySnmpData           = true;
    private boolean    myWbemData           = true;
    private boolean    myHistoricalState    = false;
    /**
     * Category list from the data model, handed as is to each worker; it may be null, which only
     * the debug output checks.
     */
    private List       myDcCategoryList   = null;
    
    /**
     * Set through setOriginatingEvent and cleared in constructionCompleted; here it is only
     * written to debug output.
     */
    private AutomationEvent myOriginatingEvent = null;

    /**
     * Name passed to DataOperations.insert when a new snapshot row is created.
     */
    private static final String SNAPSHOT_NAME = "snapshotID";    
    /**
     * -1 selects the default snapshot rows; a historical run gets the id returned by
     * insertSnapShot, which is null if that insert failed.
     */
    private Long        snapShotId        = null;
    /**
     * Worst device state seen in this run, raised but never beyond DEVICE_DC_STATE_PENDING (3);
     * for example states 2 then 4 leave it at 3. It becomes the snapshot's overall status.
     */
    private int         collectStatus     = 0;
    /**
     * Collection time stamped on snapshot rows; set in setDataModel and set again for historical
     * runs when construction completes.
     */
    private Long        snapTime          = null;
    /**
     * Minutes that must pass after a completed collection before the same device is collected
     * again with the same protocols; set in start().
     */
    private int minIntervalMinutes;
    
    
    // These indicate DC state for the device in the DC_DeviceDCState table.
    public static final int DEVICE_DC_STATE_NONE      = 0;   // No DC has been run
    public static final int DEVICE_DC_STATE_STARTED   = 1;   // DC is in progress
    public static final int DEVICE_DC_STATE_COMPLETED = 2;   // DC successfully completed
    public static final int DEVICE_DC_STATE_PENDING   = 3;   // DC ran after a downdevice
    public static final int DEVICE_DC_NOT_SUPPORTED   = 4;   // DC not supported on the device
    public static final int DEVICE_DC_STATE_RETRY_STARTED   = -1;  // DC must run no matter what
 
    /**
     * DCFlags layout: the low 16 bits hold the op id (the source task key) and bits 16 to 23 hold
     * the protocols tried. For op id 42 with DMI and SNMP tried, the stored value is 42 | 0x10000
     * | 0x20000 = 0x3002A, and masking with DEVICE_DC_FLAG_MASKPROT gives 0x30000.
     */
    public static final int DEVICE_DC_FLAG_MASKPROT  = 0X00FF0000;   // DC flags part that holds the protocols tried
    public static final int DEVICE_DC_FLAG_MASKOPID  = 0X0000FFFF;   // DC flags part that holds the op id
    public static final int DEVICE_DC_FLAG_WBEMTRIED = 0X00040000;
    public static final int DEVICE_DC_FLAG_DMITRIED  = 0X00010000;
    public static final int DEVICE_DC_FLAG_SNMPTRIED = 0X00020000;
    
    /**
     * Running totals for GetDebugInfo, counting only workers that reported a nonzero execution
     * time.
     */
    private int         totalDevs            = 0;
    private int         totalTime            = 0;
    /**
     * Workers started and not yet completed, changed only through the synchronized helpers;
     * targetCount goes up on each call to determineOutputState.
     */
    private int         runningThreadCount   = 0;
    private int         targetCount          = 0;

    private int taskNoticeId; // id of the task level notice
    private AlertObject theTaskNotice; //store the task level notice
    private String myJobID = null; //current job id
    private String myCancelJobID = null; //for cancel events

    /**
     * Shared logger for this class and its static helpers, also returned by getDebugLogger.
     */
    public static final DebugSubsystem deviceCollectionDebug = DebugOutput.getDebugSubsystem("DeviceDataCollection");
                                  
    static {
    	// Runs once when the class is loaded. Any row left STARTED, for example by a process that
    	// stopped during a collection, becomes PENDING, so determineOutputState does not treat the
    	// device as still in progress.
    	resetAllDeviceCollectedStates();
    }
    
    /**
     * Reads the minimum interval after the base start. A setting below 5 is raised to 5, so 2
     * becomes 5; without a setting the interval is 120.
     */
    public void start()
    {
        super.start();
        minIntervalMinutes = GlobalSettings.getPropertyAsInt("DataCollectionMinIntervalMinutes", 120);
        minIntervalMinutes = Math.max(minIntervalMinutes, 5);
    }

	/**
	 * Each construction pass starts with a running-worker count of zero.
	 */
	public void constructionStarting(ConstructionStateEvent cse)
	{
		super.constructionStarting(cse);
		setRunningThreadCount(0);
	}


    /*****************************************************************
     * This function is called when construction of the task has completed.
     */
    public void constructionCompleted(ConstructionStateEvent cse)
    {
        deviceCollectionDebug.fine("Data collection CONSTRUCTION COMPLETING *************" + myHistoricalState);

        // Workers must finish first so that collectStatus holds every device's result before the
        // snapshot is updated.
        waitTillAllThreadsAreDone();
        deviceCollectionDebug.fine("Data collection CONSTRUCTION threads done" + myHistoricalState);

        if( myHistoricalState)
        {
        	// Historical runs stamp the snapshot again with the completion time and the worst
        	// state collected.
        	snapTime = new Long(System.currentTimeMillis());
            updateSnapShot(snapShotId, snapTime, collectStatus);
        }
        
        // The task notice, created by generateEvents for a timeout or missing-protocol error, is
        // saved back as active; any failure to save it is ignored.
        if(theTaskNotice !=null)
        {
            theTaskNotice.setState(AlertState.ACTIVE.getEventStateId());

            try
            {
                AlertController.getDefaultController().updateAlert(getRunnableTask().getTransaction(), theTaskNotice);
            }
            catch (MxObjectPersistenceException ex) {}
            catch (InvalidAlertException ex) {}
            catch(MxInvalidTransactionException ex) {}
            catch(UndefinedAlertTypeException ex) {}
            catch(UndefinedAlertException ex) {}
	        catch(Exception ex)	{}            
        }
        // Per-run state is cleared so the next construction pass starts without a notice or an
        // originating event.
        theTaskNotice = null;
        myOriginatingEvent = null;
        taskNoticeId =0;
                
        // The base class is told last, after the snapshot and the notice have been handled.
        super.constructionCompleted(cse);
    }

	/***************************************
	 * Get the required number of threads for this component.
	 * @return int
	 */
	public int getPrefferedThreadCount()
	{
		// Example: a setting of 0 or a negative value yields 1, while 4 yields 4.
		int threadCount =
			GlobalSettings.getPropertyAsInt("DataCollectionThreadCount", DEFAULT_THREAD_COUNT);
		threadCount = Math.max(threadCount, DEFAULT_THREAD_COUNT);
		
		deviceCollectionDebug.fine("Data collection initted with " + threadCount + " threads");
		return threadCount;
	}


	/***************************************
	 * Returns the maximum time allowed to run before the thread is interrupted.
	 * @return int 
	 */
	public int getMaxThreadRunTime()
	{
		
		boolean isStorage = this.getDevice().isStorageDevice();  //Find either we are collecting Storage data
		int limit = 0;
		if (isStorage)  //For storage devices, we set stimeout to a higher number
		{
			limit = GlobalSettings.getPropertyAsInt("Storage_DC_Timeout", 10800); //Storage timeout.
			
		}
		else
		{
			limit = GlobalSettings.getPropertyAsInt("Detached_DC_Timeout", 15*60); //Device timeout
		}
		// The abandon latency is added twice on top of the per-type limit. With default settings a
		// storage device allows 10800 + 2 * 600 = 12000 and any other device 900 + 1200 = 2100;
		// the 600 floor only matters when the settings are very low.
		int latency = GlobalSettings.getPropertyAsInt("DC_Abandon_Latency", 10*60);
		
		// This gives us a min of 10 minutes per device
		int maxThreadRunTime = Math.max(limit + 2 * latency, 10 * 60);
		
		return maxThreadRunTime;
	}

	/***************************************
	 * Returns the class to be executed for each thread.
	 * @return Runnable
	 */
	public Runnable getWorkerClassObject()
	{
		// Each pooled thread gets its own DcCoordinator; determineOutputState pops one and
		// configures it for each device.
		return new DcCoordinator();
	}
	
	/**
	 * Stop the component by closing the JMS connection.
	 */
	public void stop() {
		// The JMS connection is static, so stopping any instance closes it for all of them;
		// because the field is set to null, sendCollectionCompleteMessage opens a new one on its
		// next call.
		super.stop();
		try {
			if (jmsConnection != null) {
				jmsConnection.close();
				jmsConnection = null;
			}
		} catch (JMSException je) {
			deviceCollectionDebug.error("DataCollectorComponent.stop JMS exeption: " + je);
		} catch (Exception e) {
			deviceCollectionDebug.error("DataCollectorComponent.stop exeption: " + e);
		}
	}
	
	/******************************************************************
	 * Returns the debug object to allow children to write debug info.
	 * @return DebugSubsystem
	 */
	public DebugSubsystem getDebugLogger()
	{
		return deviceCollectionDebug;
	}

    /*****************************************************************
     * Interogates the passed DataModel and sets the collection options appropriately.
     *
     * @param theDataModel TaskUserParameters
     */
    public void setDataModel(TaskUserParameters theDataModel)
    {
    	// The parameters passed in must be a DCTaskModel, or the cast below throws.
    	super.setDataModel(theDataModel);

    	deviceCollectionDebug.fine("SETDATAMODEL****");

        DCTaskModel mySnmpDataModel = (DCTaskModel)theDataModel;
        mySnmpData         = mySnmpDataModel.getCollectSNMPDataState();
        myWbemData         = mySnmpDataModel.getCollectWbemDataState();
        myDmiData          = mySnmpDataModel.getCollectDMIDataState();
        myHistoricalState  = mySnmpDataModel.getCollectHistoricalDataState();
        myDcCategoryList   = mySnmpDataModel.getCategoryList();
        snapTime           = new Long(System.currentTimeMillis());
        
        // A historical run opens a new snapshot row now; its overall status starts at
        // DEVICE_DC_STATE_NONE and is raised as devices finish.
        if (myHistoricalState)
        	snapShotId = insertSnapShot(snapTime);
        else 
        	snapShotId = new Long(-1);  //Not historical collection: the default snapshot id -1 is used.
    }

    public void setOriginatingEvent(AutomationEvent oe)
    {
        myOriginatingEvent = oe;
    }

    public AutomationEvent getOriginatingEvent()
    {
        return myOriginatingEvent;
    }

    public String ComponentName()
    {
        return "DataCollectorComponent";
    }

    /***************************************
     * Tracks the amount of time spent on the devices.
     * @return String
     */
    public String GetDebugInfo()
    {
        // The average is whole seconds per device: 100 seconds over 4 devices gives 25. Before any
        // device has reported time the result is an empty string.
        if(totalDevs > 0)
            return("Ran on " + totalDevs + " devs for " + totalTime +
                " Secs, Avg " + (totalTime/totalDevs));
        return("");
    }




    /**
     * Called once per target device. It returns true only when a worker thread was started, and
     * false for every skip, cancel or failure. Each false path first sets the target status to
     * CANCELLED, COMPLETE, SKIPPED or FAILED.
     */
    public boolean determineOutputState(boolean comingFromPath)
    {
    	targetCount++;
        super.determineOutputState(comingFromPath);
        // The job id is read on every call and later stored with node snapshots and alerts.
        myJobID = getJobForTheTask().getJobID();
        //If we are here because of an error or timeout just return without doing data collection
        if (!comingFromPath || getIsTaskCancelled())
        {
            // Reached on the error or timeout path (comingFromPath false) and for a cancelled
            // task.
            deviceCollectionDebug.error("Data Collection Job cancelled: "+myJobID);
            this.updateCurrentTargetStatus(MxTargetState_t.CANCELLED);
            
            // Request cancellation of all current data collections
            if (myCancelJobID == null || (!myCancelJobID.equals(this.getJobForTheTask().getJobID())))
            {       	
                myCancelJobID = this.getJobForTheTask().getJobID(); // prevent more than one cancel per job
                // Every DcCoordinator currently in use is asked to stop; if flagging one thread
                // fails, the error is logged and the loop goes on to the next.
                List threads = this.getWorkerThreadCache().getThreadsInUseList();
                                
                for (int i=0;  i<threads.size(); i++)
                   { 
                	 try {
                	     if(threads.get(i) instanceof DcCoordinator)
                	     {
                             DcCoordinator aDC = (DcCoordinator) threads.get(i);
                             deviceCollectionDebug.warning("Request cancel on running collection: "
                                     + aDC.getDevice().getDeviceNameStandard());
                             aDC.setCancelCurrentDc(true); //Set this condition to true.
                	     }
                	 } catch (Exception e) {
                		 deviceCollectionDebug.error("Exception during DC cancel: "+e);
                	 }
                   }                
            }
            
            return false; 
        }
                
        // A missing, deleted or no longer resolvable device ends the target as COMPLETE with the
        // node-deleted message (key 4), not as a failure.
        if(getDevice() == null || getDevice().isDeviceDeleted() ||
            !isNodeStillValid(getDevice()))
        {
            if(getCurrentTargetStatus()!= null)
            {
                updateCurrentTargetStatus(MxTargetState_t.COMPLETE);
                generateEvents(4,getDevice(),getCurrentTargetStatus()); // node deleted
            }
            else
            {
                deviceCollectionDebug.error("DataCollectorComponent: null device passed in");
            }
            return threadedReturn(false);
        }
        
        // Devices that cannot be polled are skipped with the no-access message before any
        // collection state is read or written.
        if (!this.getDevice().canDeviceBePolled())
        {
            updateCurrentTargetStatus(MxTargetState_t.SKIPPED);
            generateEvents(ERROR_NO_ACCESS,getDevice(),getCurrentTargetStatus());
            return threadedReturn(false);
        }
        
        
        // Periodically request a database maintenance run.
		if (this.getCallCount() % 127 == 0)
		{
			// Fires whenever the call count is a multiple of 127, for example on calls 127 and
			// 254.
			GenericEvent nae = new GenericEvent(
					this, "compaq.runDatabaseMaintenance", null);
			InterconnectEngine.getDefaultEngine().fireEvent(nae);
		}

		// RUNNING is set only after the device has passed the validity and polling checks.
		this.updateCurrentTargetStatus(MxTargetState_t.RUNNING);
      
        deviceCollectionDebug.warning("Data Collection Task start for " +
            getDevice().getDeviceNameStandard());

        if(deviceCollectionDebug.check(15))
            {
            deviceCollectionDebug.fine(
                "Data Collection: Working " + getDevice().getDeviceNameStandard());
            deviceCollectionDebug.finer("Data Collection: SNMP= " + mySnmpData +
                                        " DMI= " + myDmiData + " WBEM= " + myWbemData +
                                        " HIST= " + myHistoricalState);

            if(myDcCategoryList != null)
                deviceCollectionDebug.finer(" Vector size is= " + myDcCategoryList.size() +
                	" source event= " + myOriginatingEvent);
            }

        
        Date lastDcDate;
        // Stored state for the device, or DEVICE_DC_STATE_NONE when it has no row.
        int  curDcState = getDeviceCollectedState(getDevice());
        String x        = Integer.toString(curDcState);
        Long devKey     = new Long(getDevice().getDeviceKey());

        deviceCollectionDebug.finer("DetermineOutput put in Node State infor " + x);
        // The state is recorded in the node snapshot with connect status 0 and the job id before
        // any skip decision, so skipped devices still get an entry.
        updateNodeSnapShot(snapShotId, devKey, x, new Short((short)0), snapTime,myJobID);

        // Stored states also feed the run status, so a device already PENDING raises it even if
        // this run skips the device.
        if (curDcState > collectStatus)
        	collectStatus = curDcState;
        
        if (collectStatus > DEVICE_DC_STATE_PENDING)
        	collectStatus = DEVICE_DC_STATE_PENDING;

        // The minimum interval check does not apply to historical runs.
        if(!myHistoricalState)
        {
            // Ensure that we didn't do this device too soon if
            // it was already collected.
            lastDcDate = getDeviceLastCollectedTime(getDevice());
            Date curTime = new Date();

            // The interval check applies only to a device whose last run completed. With 120
            // minutes, a run completed 90 minutes ago gives 90 < 120 and may be skipped; integer
            // division counts 119.9 minutes as 119.
            if (lastDcDate != null && curDcState == DEVICE_DC_STATE_COMPLETED)
            {
                if((curTime.getTime() - lastDcDate.getTime()) / 60000 < minIntervalMinutes)
                {
                    // compFlag holds the protocol bits this run would try, for comparison with the
                    // bits the last run stored. Example: stored 0x3002A masks to 0x30000; if only
                    // SNMP is now enabled and supported, compFlag is 0x20000 and the device is
                    // collected again.
                    int dcFlags = getDeviceCollectionFlags(getDevice());
                    
                    dcFlags &= DEVICE_DC_FLAG_MASKPROT;
                    int compFlag = 0x00000000;
                    if (getDevice().getIsProtocolSupported(MgmtProtoType_t.SNMP_PROTO) && mySnmpData)
                    	compFlag |= DEVICE_DC_FLAG_SNMPTRIED;
                    	
                    if (getDevice().getIsProtocolSupported(MgmtProtoType_t.DMI_PROTO) && myDmiData)
                    	compFlag |= DEVICE_DC_FLAG_DMITRIED;
                    	
                    if (getDevice().getIsProtocolSupported(MgmtProtoType_t.WBEM_PROTO) && myWbemData)
                    	compFlag |= DEVICE_DC_FLAG_WBEMTRIED;
                    
                    
                    // Skip only if the protocol selection has not changed since the last run.
                    if (dcFlags == compFlag)  
                    {
                    	// The too-soon skip happens only when both hold: the device completed
                    	// within the interval and the protocol bits are unchanged.
                    	deviceCollectionDebug.error("Data Collection: skipping " +
                        		   getDevice().getDeviceNameStandard() + " was collected less than " +
                        		   minIntervalMinutes + " minutes ago");
                    	updateCurrentTargetStatus(MxTargetState_t.SKIPPED);
                    	generateEvents(ERROR_TOO_SOON,getDevice(),getCurrentTargetStatus());
                    	return threadedReturn(false); // Don't start another full dc yet
                    }
                    else
                        deviceCollectionDebug.warning("Data Collection: min interval, but protocol change occurred ");
                    
                }
            }
        }

        
        // The source task key becomes the worker's op id and the low part of the stored DCFlags.
        int taskId = getRunnableTask().getSourceTask().getKey();

        DeviceStatusType sType = null;

        // A device in STARTED state is taken to be under collection already and is not started
        // again.
        if( (curDcState != DEVICE_DC_STATE_STARTED) )
        {
            DcCoordinator theDc = null;
            try {
                // popWorkerObject() is blocking and wont return till object available
                theDc = (DcCoordinator) popWorkerObject();
            }
            catch (Exception ex)
            {
            	deviceCollectionDebug.severe( "Data Collection exception in get worker " + ex);
            	updateCurrentTargetStatus(MxTargetState_t.FAILED);
                return threadedReturn(false);
            }

            // the device may have been deleted while waiting for a worker
            if(!isNodeStillValid(getDevice()))
            {
                deviceCollectionDebug.warning(
                    "DataCollectorComponent:  device deleted while waiting");
                if(getCurrentTargetStatus() != null)
                {
                    updateCurrentTargetStatus(MxTargetState_t.COMPLETE);
                    generateEvents(4,getDevice(),getCurrentTargetStatus()); // node deleted
                }
                // The popped worker goes to the base class's completion handler without being run.
                super.threadCompletedRun(theDc, false);
                return threadedReturn(false);
            }

            // now set up the doCollection
            theDc.clear();
            theDc.setOpId(taskId);
            theDc.setDevice(getDevice());


            theDc.setCollectSNMPDataState(mySnmpData);
            theDc.setCollectDMIDataState(myDmiData);
            theDc.setCollectWBEMDataState(myWbemData);
            theDc.setCollectHistoricalDataState(myHistoricalState);
            // A null id, left by a failed historical insert, is passed on as -1.
            theDc.setSnapShotId(snapShotId != null ? snapShotId.longValue() : -1);
            theDc.setCategoryList(myDcCategoryList);
            theDc.setTheTask(getRunnableTask());
            theDc.setTargetStatus(getCurrentTargetStatus());
            theDc.setDoSwHouseKeeping(true);

            // Recreate the default node snapshot entry for this device
            if(snapShotId != null && snapShotId == -1)
            {         
            	if( isInventoryCollection())
            	{

                    Long nodeID      = new Long(this.getDevice().getDeviceKey());
            		DataOperations dop  = new DataOperations();
            		try{
                	dop.deleteNodeSnapshot(nodeID,snapShotId);
            		}
            		catch(Exception e)
            		{
            			deviceCollectionDebug.warning("Error deleting node snapshot: "+e);
            		}
                    
                    updateNodeSnapShot(snapShotId, devKey, x, new Short((short)0), snapTime,myJobID);
            		
            	}
			}

            if(myHistoricalState == false)
                {
                // Mark the device as "in progress" for de-dupping datacollection calls.
                // Note historical is excluded from de-dupping.
                setDeviceCollectedState(getDevice(), taskId,
                                        DEVICE_DC_STATE_STARTED);
                }

            // The running count rises only after the thread has started; threadCompletedRun lowers
            // it again.
            startThread(theDc);
            incrementRunningThreadCount();
            return threadedReturn(true);
        }
        else
        {
            // A collection is already in progress for this device.
            deviceCollectionDebug.warning(
                "Data Collection: Skipped (down or in progress) " +
                getDevice().getDeviceNameStandard() + " Status " + sType
                + " dc State " + x);

            if( !myHistoricalState && (curDcState != DEVICE_DC_STATE_STARTED) )
            {
                setDeviceCollectedState(getDevice(), taskId, DEVICE_DC_STATE_PENDING);
            }
            // A device already in progress counts as COMPLETE for this target, with no message
            // appended.
            updateCurrentTargetStatus(MxTargetState_t.COMPLETE);
            return threadedReturn(false);
        }
    }


    /**
     * Shutdown the worker thread and append info to the std output.
     */
    public void threadBeingInterupted(Runnable myDc)
    {
        // The worker's own target status is marked FAILED and published, then the base class is
        // told the run was interrupted; the stored device state is not changed here.
        DcCoordinator theDc = (DcCoordinator)myDc;
        MxTargetStatus devDcStatus = theDc.getTargetStatus();
        devDcStatus.setState(MxTargetState_t.FAILED);
        updateCurrentTargetStatus(devDcStatus);
        super.threadCompletedRun(myDc, true);
    }


    /***************************************
     * Method used to update the detailed information and statuses from the MX Collector
     * at the completion of this devices data collection run.
     * @param myDc Runnable
     * @param wasInterrupted boolean
     */
    public void threadCompletedRun(Runnable myDc, boolean wasInterrupted)
    {
        DcCoordinator theDc = (DcCoordinator)myDc;
        // Set the protocol info values to the node snapshot table
        Short connectStatus = new Short((short) theDc.getProtocolConnectStatus() );

        // Execution time is in milliseconds and is cut to whole seconds, so 2500 becomes 2; a zero
        // time leaves the totals unchanged.
        long exeTime = theDc.getTotalExeTime();
        if(exeTime != 0)
        {
            // Track only if worked
            totalDevs++;
            totalTime += (exeTime / 1000);
        }

        int myOpId         = theDc.getOpId();
        // State and flags start as NONE and the bare op id; the branches below choose the final
        // values.
        int stateToSet     = DEVICE_DC_STATE_NONE;
        int flagsToSet     = myOpId;

        MxNode dev            = theDc.getDevice();
        // The status comes from the worker, which received it when it was set up for this device.
        MxTargetStatus devDcStatus = theDc.getTargetStatus();
        // Message ids reported by the worker are appended to the target output before any error
        // message.
        List msgList = theDc.getMessageIDs(); 

        if(msgList != null)
        {
            Iterator iter = msgList.iterator();
            while (iter.hasNext())
                appendToStdout(devDcStatus, (String)iter.next());
        }

        int errorCode = theDc.getErrorCode();
        // Key 1 stores PENDING with no protocol bits. The next run therefore skips the interval
        // check for this device, and no completion message is sent.
        if(errorCode == 1) // timeout message
        {
            stateToSet = DEVICE_DC_STATE_PENDING;
            generateEvents(errorCode,dev,devDcStatus);
            devDcStatus.setState(MxTargetState_t.FAILED);
            updateCurrentTargetStatus(devDcStatus);
        }
        else if(errorCode == 2)  // no protocol
        {
        	// Key 2 stores NOT_SUPPORTED; in the run status this is capped to PENDING.
        	stateToSet = DEVICE_DC_NOT_SUPPORTED;
            generateEvents(errorCode,dev,devDcStatus);
            devDcStatus.setState(MxTargetState_t.FAILED); 
            updateCurrentTargetStatus(devDcStatus);
        }
        else
        {
            // Any other nonzero key still stores COMPLETED with the protocol bits, but the target
            // is marked FAILED.
            if(errorCode != 0)
            {
                devDcStatus.setState(MxTargetState_t.FAILED);
                
                int connStatus = connectStatus.intValue();
                if( connStatus== 0)
                {
                     // We don't know for sure, but it is obvious something failed.
                     generateEvents(errorCode, dev,devDcStatus);
                }
                else
                {
                	// The connect-status bits select one message, checking WBEM first, then DMI,
                	// then SNMP. Example: 0x5 lacks the 0x2 bit but has 0x4, so the DMI connect
                	// error is reported, while 0x3 reports WBEM. If none of these bits is set, no
                	// message is generated.
                	if ( (connStatus & 0x00000002) != 0x00000000)
                	{
                	     generateEvents(ERROR_WBEMCONNECT, dev,devDcStatus);
                	}
                	else
                	{
                		if ( (connStatus & 0x00000004) != 0x00000000)
                		{
                			generateEvents(ERROR_DMICONNECT, dev,devDcStatus);
                		}
                		else
                		{
                			if ( (connStatus & 0x00000001) != 0x00000000)
                			{
                				generateEvents(ERROR_SNMPCONNECT, dev,devDcStatus);
                			}
                		}
                		
                	}
                	
                }
            }
            else
            {
                devDcStatus.setState(MxTargetState_t.COMPLETE);
            }
            updateCurrentTargetStatus(devDcStatus);
            stateToSet = DEVICE_DC_STATE_COMPLETED;

            // The protocol bits record what the worker attempted; the next run's too-soon check
            // compares them with its own choices.
            if(theDc.getDmiDataAttempted() == true)
            	flagsToSet |= DEVICE_DC_FLAG_DMITRIED;
            if(theDc.getSnmpDataAttempted() == true)
            	flagsToSet |= DEVICE_DC_FLAG_SNMPTRIED;
            if(theDc.getWbemDataAttempted() == true)
            	flagsToSet |= DEVICE_DC_FLAG_WBEMTRIED;
        }

        // Mark the device as "completed" assuming we didn't use this device
        // to do the historical run.
        if(theDc.getCollectHistoricalDataState() == false)
        {
            // Non-historical runs store the device state, with flags such as op id plus tried bits
            // taken from flagsToSet.
            setDeviceCollectedState(dev, flagsToSet, stateToSet);
            if (stateToSet > collectStatus)
            	collectStatus = stateToSet;
            if (collectStatus > DEVICE_DC_STATE_PENDING)
            	collectStatus = DEVICE_DC_STATE_PENDING;
            deviceCollectionDebug.fine("DC: ThreadComplete update NodeSnapshot " + collectStatus +" "+stateToSet);
        }
        else //If it is a historical run, just update the snapshot with worse status.
        {
        	// Historical runs leave the device state alone and rewrite the snapshot's overall
        	// status only when this device is worse than any before. The snapshot gets stateToSet
        	// uncapped, for example 4, while collectStatus is capped at 3.
        	if (stateToSet > collectStatus)
        	{
        		collectStatus = stateToSet;
        		if (collectStatus > DEVICE_DC_STATE_PENDING)
            	    collectStatus = DEVICE_DC_STATE_PENDING;
            	updateSnapShot(snapShotId, snapTime,stateToSet);
        	}
        	deviceCollectionDebug.fine("DC: HistoricalThreadComplete update NodeSnapshot " + collectStatus +" "+stateToSet);
        }

        // The five-argument overload keeps the job id written at the start of the run. A
        // historical run writes the same result to the default -1 rows as well.
        Long DevKey = new Long(dev.getDeviceKey());
        String nodeDcState = Integer.toString(stateToSet);
        updateNodeSnapShot(snapShotId, DevKey, nodeDcState, connectStatus, snapTime);
        
        //Historical data collections update the default table also.
        if (snapShotId != null && snapShotId > 0)
        	updateNodeSnapShot(new Long(-1), DevKey, nodeDcState, connectStatus, snapTime);

        /* Write a message on the job topic if DC actually ran */
        if (stateToSet != DEVICE_DC_STATE_PENDING) {
        	// Sent for COMPLETED and NOT_SUPPORTED results, including failed ones; a timed-out
        	// device sends nothing.
        	sendCollectionCompleteMessage(dev.getGUID(), myJobID);
        }

        /* Call the super after we're done, unless interrupted. */
    	if(!wasInterrupted)
    		super.threadCompletedRun(myDc, wasInterrupted);

        // The count falls even when the run was interrupted.
        decrementRunningThreadCount();
        return;
    }

    /*******************************************************************
     * This is an atomic update of the collect state.  A connection is
     * taken and released for each call.
     */
    public static void setDeviceCollectedState(MxNode curDevice, int myOpId,
                                        int nextState)
    {
        // Checks whether the device has a row, then inserts or updates it with a second statement;
        // deleted devices are ignored. Every case sets collectionState and DCFlags; STARTED also
        // stamps LastDCTimeStarted and COMPLETED stamps LastDCTimeCompleted. Any other state falls
        // to default and writes nothing. SQL errors are logged, not thrown.
        Connection myConnection = null;
        ResultSet rSet          = null;
        Statement stmt          = null;

        boolean isInsert = false;

        if(curDevice.isDeviceDeleted())
            return; // if the device is toast, just exit.

        // Check for retry and remap states.
        boolean retryFlag = false;
        // RETRY_STARTED (-1) is stored as STARTED, but on an existing row it keeps the previous
        // LastDCTimeStarted.
        if(nextState == DEVICE_DC_STATE_RETRY_STARTED)
        {
            nextState = DEVICE_DC_STATE_STARTED;
            retryFlag = true;
        }
        
        try
        {
            // Timestamp expression for each database type, with the getDate() function as the
            // default. The second alternative formats a client-side time, and its pattern matches
            // the SQL mask field by field: hh with HH, mm with MI, SSS with FF3, a with AM, and Z
            // (for example -0500) with TZHTZM.
            String dateStr = "getDate()";
            if(MxCMS.isPostgreSQL())
                dateStr = "current_timestamp";
            else if(MxCMS.isOracle())
            {
                SimpleDateFormat sdf =
                    new SimpleDateFormat("yyyy-MM-dd hh:mm:ss.SSS a Z");
                String tsStr = sdf.format(new Date());
                dateStr = "TO_TIMESTAMP_TZ('"+tsStr+"','YYYY-MM-DD HH:MI:SS.FF3 AM TZHTZM')";
            }

            myConnection = DatabaseManager.getDefaultDatabase().getConnection("dataCollection.DCWriteHandler");
            stmt = myConnection.createStatement();

            // Determine if row exists
            rSet = stmt.executeQuery(
                "select DeviceKey from DC_DeviceDCState " +
                "where DeviceKey="+curDevice.getDeviceKey());

            if(!rSet.next())
                isInsert = true; // no row, must insert

            // The query statement is closed and a new one is created for the write.
            rSet.close();
            rSet = null;
            stmt.close();
            stmt = myConnection.createStatement();

            
            switch(nextState)
            {
            // NONE sets DCFlags to 0 whatever op id was passed.
            case DEVICE_DC_STATE_NONE:
                //reset the device state
                if(isInsert)
                {
                    stmt.execute("insert into DC_DeviceDCState " +
                                 " (DeviceKey, collectionState, DCFlags) values " +
                                 " ("+curDevice.getDeviceKey()+
                                 ", "+nextState+
                                 ", 0"+")");
                }
                else // update
                {
                    stmt.executeUpdate("update DC_DeviceDCState set collectionState = "+
                                        nextState + ", DCFlags =  0 where DeviceKey="+
                                        curDevice.getDeviceKey());
                }

                break;

            case DEVICE_DC_STATE_PENDING:
                // Device may have been collected in the past, but a device outage
                // occurred; the short interval checker excludes the run if it
                // was really too soon.
                if(isInsert)
                {
                    stmt.execute("insert into DC_DeviceDCState " +
                                 " (DeviceKey,  collectionState, DCFlags) values " +
                                 " ("+curDevice.getDeviceKey()+
                                 ", "+nextState+
                                 ", "+myOpId+")");
                }
                else
                {
                    stmt.executeUpdate("update DC_DeviceDCState set " +
                                 "collectionState =" + nextState+
                                 ", DCFlags =  "+myOpId +
                                 " where DeviceKey="+curDevice.getDeviceKey());
                }

                break;

            case DEVICE_DC_STATE_STARTED:
                // A retry keeps the previous start time.
                if(isInsert)
                {
                    stmt.execute("insert into DC_DeviceDCState " +
                                 " (DeviceKey, LastDCTimeStarted, collectionState, DCFlags) values " +
                                 " ("+curDevice.getDeviceKey()+
                                 ", "+dateStr+
                                 ", "+nextState+
                                 ", "+myOpId+")");
                }

                else // must update row
                {
                    if(retryFlag)
                    {
                        stmt.executeUpdate("update DC_DeviceDCState set collectionState = "+
                                            nextState + ", DCFlags =  "+myOpId +
                                            " where DeviceKey="+curDevice.getDeviceKey());
                    }
                    else
                    {
                        stmt.executeUpdate("update DC_DeviceDCState set "+
	                                "LastDCTimeStarted = "+dateStr+
	                                ", collectionState = "+nextState+
	                                ", DCFlags =  "+myOpId +
	                                " where DeviceKey="+curDevice.getDeviceKey());
                    }
                }

                break;

            case DEVICE_DC_STATE_COMPLETED:
                if(isInsert)
                {
                    stmt.execute("insert into DC_DeviceDCState " +
                                " (DeviceKey, LastDCTimeCompleted, collectionState, DCFlags) values " +
                                " ("+curDevice.getDeviceKey()+
                                 ", "+dateStr+
                                 ", "+nextState+
                                 ", "+myOpId+")");
                }
                else // must update row
                {
                    stmt.executeUpdate("update DC_DeviceDCState set "+
                                "LastDCTimeCompleted = "+dateStr+
                                ", collectionState = "+nextState+
                                ", DCFlags =  "+myOpId +                                
                                " where DeviceKey="+curDevice.getDeviceKey());

                }
                break;
                
            // The constant written here equals nextState in this case.
            case DEVICE_DC_NOT_SUPPORTED:
                if(isInsert)
                {
                    stmt.execute("insert into DC_DeviceDCState " +
                                 " (DeviceKey,  collectionState, DCFlags) values " +
                                 " ("+curDevice.getDeviceKey()+
                                 ", "+DEVICE_DC_NOT_SUPPORTED+
                                 ", "+myOpId+")");
                }
                else // must update row
                {
                    stmt.executeUpdate("update DC_DeviceDCState  set collectionState = "+
                                DEVICE_DC_NOT_SUPPORTED+", DCFlags =  "+myOpId+                                
                                " where DeviceKey="+curDevice.getDeviceKey());
                }
                break;
            default:
                break;
            } // end switch
        }
        catch(SQLException sqle)
        {
            deviceCollectionDebug.error("DC:ST: SQL Exception " + sqle);
        }
        catch(Exception sqle)
        {
            deviceCollectionDebug.error("DC:ST: Exception " + sqle);
        }
        finally
        {
            // rSet is set to null after the normal close, so this only closes it when the query
            // path threw.
            try
            {
                if(rSet != null)
                {
                    rSet.close();
                    rSet = null;
                }

                if(stmt != null)
                {
                    stmt.close();
                    stmt = null;
                }
            }
            catch (SQLException sqle)
            {
            	deviceCollectionDebug.severe("DatabaseError:Data Collection set state   " + sqle);
            }

            try {
                // The connection goes back to the pool on every path; a failure to release it is
                // ignored.
                DatabaseManager.getDefaultDatabase().releaseConnection(myConnection);
            }
            catch (SQLException sqle)
            {}
        }

        return;
    }

    /*******************************************************************
     * Returns the collection state stored for the device.
     */
    public static int getDeviceCollectedState(MxNode curDevice)
    {
        // Returns collectionState for the device, or DEVICE_DC_STATE_NONE when no row exists or
        // the query fails; the other selected columns are not read.
        Connection myConnection = null;
        ResultSet rSet          = null;
        Statement stmt          = null;
        int curState = DEVICE_DC_STATE_NONE;

        try
        {
            myConnection = DatabaseManager.getDefaultDatabase().getConnection("dataCollection.getDeviceCollectedState");
            stmt = myConnection.createStatement();
            rSet = stmt.executeQuery(
                "select collectionState, LastDCTimeStarted, DCFlags from DC_DeviceDCState " +
                "where DeviceKey = " + curDevice.getDeviceKey());

            if (rSet.next())
            {
                curState = rSet.getInt(1);
            }

            rSet.close();
            rSet = null;
        }
        catch(SQLException sqle)
        {
            deviceCollectionDebug.error("DC:ST2.1: SQL Exception " + sqle);
        }
        catch(Exception sqle)
        {
            deviceCollectionDebug.error("DC:ST2.1: Exception " + sqle);
        }
        finally
        {
            try
            {
                if(rSet != null)
                {
                    rSet.close();
                    rSet = null;
                }

                if(stmt != null)
                {
                    stmt.close();
                    stmt = null;
                }
            }
            catch (SQLException sqle)
            {
            	deviceCollectionDebug.severe("DatabaseError:Data Collection get state   " + sqle);
            }
            try {
                DatabaseManager.getDefaultDatabase().releaseConnection(myConnection);
            }
            catch (SQLException sqle)
            {}
       }

       return curState;
    }

    /*******************************************************************
     * Returns the DC flags stored for the device.
     */
    public static int getDeviceCollectionFlags(MxNode curDevice)
    {
        // Returns the stored DCFlags with op id and protocol bits together, or 0 when there is no
        // row or an error occurs. After setAllDeviceCollectedStatesToRetry the value is -1, whose
        // protocol part masks to 0x00FF0000.
        Connection myConnection = null;
        ResultSet rSet          = null;
        Statement stmt          = null;
        int dcFlags = 0;
        try
        {
            myConnection = DatabaseManager.getDefaultDatabase().getConnection("dataCollection.getDeviceCollectedFlags");
            stmt = myConnection.createStatement();
            rSet = stmt.executeQuery(
                "select  DCFlags from DC_DeviceDCState " +
                "where DeviceKey = " + curDevice.getDeviceKey());

            if (rSet.next())
            {
                dcFlags = rSet.getInt(1);
            }

            rSet.close();
            rSet = null;
        }
        catch(SQLException sqle)
        {
            deviceCollectionDebug.error("DC:ST2.2: SQL Exception " + sqle);
        }
        catch(Exception sqle)
        {
            deviceCollectionDebug.error("DC:ST2.2: Exception " + sqle);
        }
        finally
        {
            try
            {
                if(rSet != null)
                {
                    rSet.close();
                    rSet = null;
                }

                if(stmt != null)
                {
                    stmt.close();
                    stmt = null;
                }
            }
            catch (SQLException sqle)
            {
            	deviceCollectionDebug.severe("DatabaseError:Data Collection get state   " + sqle);
            }
            try {
                DatabaseManager.getDefaultDatabase().releaseConnection(myConnection);
            }
            catch (SQLException sqle)
            {}
       }

       return dcFlags;
    }


    /*******************************************************************
     * Returns the start time of the last completed collection, or null.
     */
    public static Date getDeviceLastCollectedTime(MxNode curDevice)
    {
        // Returns LastDCTimeStarted only when the row is COMPLETED, otherwise null, so the
        // too-soon check measures from when that run started. A NULL column makes getTime() throw,
        // which the generic catch logs, and null is returned.
        Connection myConnection = null;
        ResultSet rSet          = null;
        Statement stmt          = null;
        Date stDate             = null;

        try
        {
            myConnection = DatabaseManager.getDefaultDatabase().getConnection("dataCollection.getDeviceLastCollectedTime");
            stmt = myConnection.createStatement();
            rSet = stmt.executeQuery(
                "select collectionState, LastDCTimeStarted from DC_DeviceDCState " +
                "where DeviceKey = " + curDevice.getDeviceKey());

            if (rSet.next())
            {
                int curState = rSet.getInt(1);            	

                if (curState == DEVICE_DC_STATE_COMPLETED)
                    stDate = new Date(rSet.getTimestamp(2).getTime());
            }

            rSet.close();
            rSet = null;
        }
        catch(SQLException sqle)
        {
            deviceCollectionDebug.error("DC:ST2.3: SQL Exception " + sqle);
        }
        catch(Exception sqle)
        {
            deviceCollectionDebug.error("DC:ST2.3: Exception " + sqle);
        }
        finally
        {
            try
            {
                if(rSet != null)
                {
                    rSet.close();
                    rSet = null;
                }

                if(stmt != null)
                {
                    stmt.close();
                    stmt = null;
                }
            }
            catch (SQLException sqle)
            {
            	deviceCollectionDebug.severe("DatabaseError:Data Collection get state   " + sqle);
            }
            try {
                DatabaseManager.getDefaultDatabase().releaseConnection(myConnection);
            }
            catch (SQLException sqle)
            {}
       }

       return stDate;
    }


    /**
     * Follows the same rule as getDeviceLastCollectedTime but returns LastDCTimeCompleted, again
     * only for a COMPLETED row.
     */
    public static Date getDeviceLastCollectedTimeCompleted(MxNode curDevice)
    {
        Connection myConnection = null;
        ResultSet rSet          = null;
        Statement stmt          = null;
        Date stDate             = null;

        try
        {
            myConnection = DatabaseManager.getDefaultDatabase().getConnection("dataCollection.getDeviceLastCollectedTime");
            stmt = myConnection.createStatement();
            rSet = stmt.executeQuery(
                "select collectionState, LastDCTimeCompleted from DC_DeviceDCState " +
                "where DeviceKey = " + curDevice.getDeviceKey());

            if (rSet.next())
            {
                int curState = rSet.getInt(1);            	

                if (curState == DEVICE_DC_STATE_COMPLETED)
                    stDate = new Date(rSet.getTimestamp(2).getTime());
            }

            rSet.close();
            rSet = null;
        }
        catch(SQLException sqle)
        {
            deviceCollectionDebug.error("DC:ST2.4: SQL Exception " + sqle);
        }
        catch(Exception sqle)
        {
            deviceCollectionDebug.error("DC:ST2.4: Exception " + sqle);
        }
        finally
        {
            try
            {
                if(rSet != null)
                {
                    rSet.close();
                    rSet = null;
                }

                if(stmt != null)
                {
                    stmt.close();
                    stmt = null;
                }
            }
            catch (SQLException sqle)
            {
            	deviceCollectionDebug.severe("DatabaseError:Data Collection get state   " + sqle);
            }
            try {
                DatabaseManager.getDefaultDatabase().releaseConnection(myConnection);
            }
            catch (SQLException sqle)
            {}
       }

       return stDate;
    }

    /*******************************************************************
     * Called when the class is loaded: moves every collection left in the
     * started state back to the pending state.
     */    
    public static void resetAllDeviceCollectedStates()
    {
        // Only STARTED rows change; rows in other states keep their flags and times.
        Connection myConnection = null;
        ResultSet rSet          = null;
        Statement stmt          = null;

        try
        {
            myConnection = DatabaseManager.getDefaultDatabase().getConnection("dataCollection.DCresetHandlerState");
            stmt = myConnection.createStatement();
            stmt.executeUpdate("update DC_DeviceDCState set collectionState = "+
                DEVICE_DC_STATE_PENDING+" where collectionState = "+
                DEVICE_DC_STATE_STARTED);
        }
        catch(SQLException sqle)
        {
            deviceCollectionDebug.error("DC:RES: SQL Exception " + sqle);
        }
        catch(Exception sqle)
        {
            deviceCollectionDebug.error("DC:RES: Exception " + sqle);
        }
        finally
        {
            try
            {
                if(rSet != null)
                {
                    rSet.close();
                    rSet = null;
                }

                if(stmt != null)
                {
                    stmt.close();
                    stmt = null;
                }
            }
            catch (SQLException sqle)
            {
            	deviceCollectionDebug.severe("DatabaseError:Data Collection get state   " + sqle);
            }
            try {
                DatabaseManager.getDefaultDatabase().releaseConnection(myConnection);
            }
            catch (SQLException sqle)
            {}
        }

        return;
    }
    
    
    /**
     * Setup the DC_DeviceDCState table in such a way that
     * all devices will be collected in the subsequent run. 
     */    
    public static void setAllDeviceCollectedStatesToRetry()
    {
        // Marks every row PENDING with DCFlags -1. PENDING rows are not subject to the interval
        // check, so no device is held back by it on its next run.
        Connection myConnection = null;
        ResultSet rSet          = null;
        Statement stmt          = null;

        try
        {
            myConnection = DatabaseManager.getDefaultDatabase().getConnection("dataCollection.setAllDeviceCollectedStatesToRetry");
            stmt = myConnection.createStatement();
            stmt.executeUpdate("update DC_DeviceDCState set "+
                "DCFlags = " + DEVICE_DC_STATE_RETRY_STARTED +
                ", collectionState = " + DEVICE_DC_STATE_PENDING); 
        }
        catch(SQLException sqle)
        {
            deviceCollectionDebug.error("DC:RES: SQL Exception " + sqle);
        }
        catch(Exception sqle)
        {
            deviceCollectionDebug.error("DC:RES: Exception " + sqle);
        }
        finally
        {
            try
            {
                if(rSet != null)
                {
                    rSet.close();
                    rSet = null;
                }

                if(stmt != null)
                {
                    stmt.close();
                    stmt = null;
                }
            }
            catch (SQLException sqle)
            {
            	deviceCollectionDebug.severe("DatabaseError:Data Collection get state   " + sqle);
            	deviceCollectionDebug.exception(sqle);
            }
            try {
                DatabaseManager.getDefaultDatabase().releaseConnection(myConnection);
            }
            catch (SQLException sqle)
            {}
        }

        return;
    }

    /**
     * Rewrites the overall status and collection time of one snapshot row, storing the state as
     * decimal text, so 3 becomes "3"; failures are only logged.
     */
    public static void updateSnapShot(Long snapShotId, Long snapTime, int intStatus) 
    {
        DataOperations dop  = new DataOperations();
        
        deviceCollectionDebug.fine("UpdateSnapShot time, status*******" + snapTime + " " + intStatus);
        
        Snapshot    myBean = new Snapshot();
        String status = Integer.toString(intStatus);
        
        myBean.setSnapshotID( snapShotId);
        
        myBean.setOverallStatus( status);
        myBean.setCollectionDateTime(snapTime);
        
        Long luid = null;
        try {
        	luid = dop.update(myBean);
        }
        catch(Exception ex2)
        {
        	deviceCollectionDebug.severe("DC: Exception on update snapshot**" + ex2);
        }

        return;
    }

    /**
     * Creates a snapshot row with status NONE and the given time and returns the generated id, or
     * null when the insert throws.
     */
    public static Long insertSnapShot(Long snapTime) 
    {
        DataOperations dop  = new DataOperations();
        
        deviceCollectionDebug.fine("InsertSnapShot with time *******" + snapTime);
        
        Snapshot    myBean = new Snapshot();
        int intStatus = DEVICE_DC_STATE_NONE;
        String status = Integer.toString(intStatus);
        
        myBean.setOverallStatus( status);
        myBean.setCollectionDateTime(snapTime);
        
        Long luid = null;
        try {
        	luid = dop.insert(myBean, SNAPSHOT_NAME);
        }
        catch(Exception ex2)
        {
        	deviceCollectionDebug.severe("DC: Exception on insert snapshot**" + ex2);
        }

        deviceCollectionDebug.fine("Return snapshot id******************* " + luid);
        
        return luid;
    }
    
    /**
     * With no job id passed, an update leaves the stored detailed information as it was.
     */
    public static void updateNodeSnapShot(Long snapShotId, Long devKey, String status,
    		Short connectStatus, Long time )  //Overload without a job id.
    {
    	updateNodeSnapShot(snapShotId, devKey, status, connectStatus, time, null);
    }
    
    
	/**
	 * Updates the node's row in the given snapshot, taking the first match, or inserts a new row
	 * when none is found. Time, status and return code are set either way; the job id only when it
	 * is non-null. Exceptions are only logged.
	 */
	public static void updateNodeSnapShot(Long snapShotId, Long devKey, String status, 
			Short connectStatus, Long time, String jobID ) {
        // Update the status information in the NodeSnapshot table
		deviceCollectionDebug.finer("Update NodeSnapShot id " + snapShotId);		
    	DataOperations dop  = new DataOperations();
        NodeSnapshot myNodeBean = new NodeSnapshot();
	        
	    myNodeBean.setNodeID( devKey );
	    myNodeBean.setSnapshotID( snapShotId);

        try
		{
                Object[] beanArray = dop.readArray(myNodeBean);
	            // If already exists then update the row otherwise insert
	            boolean updateFlag =  false;
	            if(beanArray.length >0)
	            {
	                updateFlag =  true;
	                // The stored bean is reused so its other fields survive the update.
	                myNodeBean = (NodeSnapshot)beanArray[0];
	            }
	            else
	            	updateFlag = false;
	            
	            myNodeBean.setCollectionDateTime( time );
	            myNodeBean.setStatus( status);
	            myNodeBean.setReturnCode( connectStatus );
	            
	            if (jobID != null)
	                myNodeBean.setDetailedInformation(jobID);
	            
	            if(updateFlag)
	            {
	                dop.update(myNodeBean);
	            }
	            else
	            {
	              dop.insert(myNodeBean,null);
	            }
		 }
	     catch (Exception e)
	     {
	    	 deviceCollectionDebug.severe("Exception in updateNodeSnapShot: " + e);
	     }
	     deviceCollectionDebug.finer("End updateNodeSnapShot id " + snapShotId);
    }

    /**
     * Delete the dataCollectionState for the specified device.
     * @param deviceKey
     */
    public static void deleteDeviceCollectedState(int deviceKey)
    {
        // Removes the device's state row, so a later getDeviceCollectedState returns
        // DEVICE_DC_STATE_NONE; deleting a row that does not exist affects nothing.
        Connection myConnection = null;
        ResultSet rSet          = null;
        Statement stmt          = null;
        
        try
        {
            myConnection = DatabaseManager.getDefaultDatabase().getConnection("dataCollection.DCresetHandlerState");
            stmt = myConnection.createStatement();
            stmt.executeUpdate("delete from DC_DeviceDCState where " +
            						"DeviceKey = " + deviceKey);         
        }
        catch(SQLException sqle)
        {
            deviceCollectionDebug.error("DC:DEL: SQL Exception " + sqle);
        }
        catch(Exception sqle)
        {
            deviceCollectionDebug.error("DC:DEL: Exception " + sqle);
        }
        finally
        {
            try
            {
                if(rSet != null)
                {
                    rSet.close();
                    rSet = null;
                }

                if(stmt != null)
                {
                    stmt.close();
                    stmt = null;
                }
            }
            catch (SQLException sqle)
            {
            	deviceCollectionDebug.severe("DatabaseError:Data Collection del states   " + sqle);
            }

            try {
                DatabaseManager.getDefaultDatabase().releaseConnection(myConnection);
            }
            catch (SQLException sqle)
            {
            	deviceCollectionDebug.severe("DatabaseError: DC Exception "+sqle);
            }
        }
    }

    /**
	 * Generate an event to the alert manager.
	 * 
	 * @param errorKey
	 */
    public void generateEvents(int errorKey, MxNode thisDevice, MxTargetStatus mxts)
    {
        // Maps an error key to a message id for the target output and, for keys 1, 2 and 8 only,
        // to an alert type and severity. Example: ERROR_TOO_SOON appends taskStatus.SetDCTooSoon
        // with no alert, key 0 does neither, and an unlisted key such as 6 logs a warning and
        // returns.
        String errorString = null;
        String eventString = null;
        AlertSeverity eventSeverity = null;

        if(errorKey == 1) // timeout
        {
            errorString = "taskStatus.SetDCTimeout";
            eventString = "hp.task.dataCollection.timeout";
            eventSeverity = AlertSeverity.INFORMATIONAL;
        }
        else if (errorKey == 2 || errorKey == 8) // no protocol
        {
            errorString = "taskStatus.SetDCNoProtocol";
            eventString = "hp.task.dataCollection.absentProtocol";
            eventSeverity = AlertSeverity.MINOR;
        }
        else if(errorKey == ERROR_TOO_SOON)
            errorString = "taskStatus.SetDCTooSoon";
        else if(errorKey == ERROR_NO_ACCESS)
            errorString = "taskStatus.SetDCNoAccess";
        else if (errorKey == 4)
            errorString = "taskStatus.SetDCNodeDeleted";
        else if (errorKey == 5)
            errorString = "taskStatus.SetDCNodeInaccessible";
        else if (errorKey == 3)
            errorString = "taskStatus.SetDCErrorGeneral";
        else if(errorKey == 0)
            ;
        else if (errorKey == ERROR_WBEMCONNECT)
        	errorString = "taskStatus.SetDCErrorWBEMConnect";
        else if (errorKey == ERROR_DMICONNECT)
        	errorString = "taskStatus.SetDCErrorDMIConnect";
        else if (errorKey == ERROR_SNMPCONNECT)
        	errorString = "taskStatus.SetDCErrorSNMPConnect";
            
        else if (errorKey == 10) // storage collection suspended
        	errorString = "taskStatus.SetDCErrorStorageDcSuspended" ;
        else
        {
            deviceCollectionDebug.warning(
                "Unable to complete data collection " +
                ".Invalid Error ID was passed to event generation ");
            return;
        }
 
        try
        {
        	// Creating an alert replaces theTaskNotice and taskNoticeId, so after several errors
        	// only the last alert is set active again in constructionCompleted.
        	if (eventString != null)
        	{
	            taskNoticeId =
	                AlertController.getDefaultController().addNewAlert(eventString,
	                AlertState.ACTIVE, eventSeverity, thisDevice);
	            
	            theTaskNotice =
	                AlertController.getDefaultController().
	                getAlert(taskNoticeId);
	            
	            deviceCollectionDebug.finer(
					"Creating a new data collection task event for an error");
	            theTaskNotice.setRelatedJobId(this.getJobForTheTask().getJobID());
        	}
        } catch(Exception ex)	{
        	deviceCollectionDebug.severe("DC: Create notice error "+ex);
        }

        // The message id is appended even when creating the alert failed.
        if(errorString != null)
            appendToStdout(mxts, errorString);

    }

	/**
	 * Append a message id to the MxTargetStatus output and update the target status.
	 * @param targetStatus
	 * @param resId - Message id to be looked up in the resource
	 */
	private void appendToStdout(MxTargetStatus targetStatus, String resId)
    {
		// A null status is logged and ignored; otherwise both exit codes are set to 0 and the
		// status is published again, with or without a message.
		if(targetStatus == null)
	    {
			deviceCollectionDebug.error("DataCollectorComponent.appendToStdout: null MxTargetStatus");
			return;
	    }
		targetStatus.setExitCode(0);
		if (resId != null)
		{
			targetStatus.appendToOutput(resId);
		}
		
		targetStatus.getOutput().setExitCode(0);
		
		this.updateCurrentTargetStatus(targetStatus);
    }
	
	/**
	 * Current count of running threads in this component.
	 * @return int - total number of running threads.
	 */
	private synchronized int getRunningThreadCount() {
		// Synchronized on the component so that concurrent increments and decrements are not lost.
		return runningThreadCount;
	}

	/**
	 * Sets the number of running threads in the component.
	 * @param count
	 */
	private synchronized void setRunningThreadCount(int count) {
		runningThreadCount = count;
	}

	/**
	 * Increment the number of running threads. 
	 */
	private synchronized void incrementRunningThreadCount() {
		runningThreadCount++;
	}

	/**
	 * Decrement the number of running threads
	 */
	private synchronized void decrementRunningThreadCount() {
		runningThreadCount--;
	}

    /***************************************
     * Returns the given state.
     */
    private boolean threadedReturn(boolean state)
    {
        return state;
    }
    
    /**
     * Looks the device up again by key; it is valid only if the lookup finds it and it is not
     * deleted. A null device or an undefined node gives false.
     */
    public static boolean isNodeStillValid(MxNode dev)
    {
    	if (dev == null)
    	    return false;
    	
        //verify if the passed device reference is still valid.
        MxNode newDev = null;
        try
        {
            newDev = MxNodeController.getDefaultControllerNoEx().getNodeByKey(dev.getDeviceKey());
        }catch (MxUndefinedNodeException e)
        {
            newDev = null;
        }
        if( newDev != null && newDev.isDeviceDeleted() == false)
        	return true;
        else
        	return false;
    }

	// Always treated as an inventory collection.
	private boolean isInventoryCollection()
	{
		boolean collectingInventoryInformation = true;

		return collectingInventoryInformation;
	}
	
	/**
	 * Shared by all instances: created lazily by setupJMSConnection and set to null by the
	 * exception listener or by stop().
	 */
	private static TopicConnection jmsConnection = null;
	private static TopicSession jmsSession = null;
	private static Topic jmsTopic = null;
	/**
	 * JNDI name of the topic that receives one DCCompletePayload for each device reported as done.
	 */
	public static final String COLLECTION_DONE_TOPIC ="topic/hpsim/nodeDatacollectionComplete";
	
	/**
	 * JMS Exception listener.
	 */
	private static class JMSExceptionListener implements ExceptionListener {
		/**
		 * Only the connection field is cleared; the next send sees null and builds a new
		 * connection, session and topic.
		 */
		public void onException(JMSException e) {
			deviceCollectionDebug.error("DataCollectorComponent.JMSExceptionListener.onException: JMS exception: "+e);
			// Just set the connection to null. The next post will reset it.
			jmsConnection = null;
		}
	}

	/**
	 * Setup a JMS connection that can be used to send the dc payload to the topic specified.
	 * @throws JMSException
	 * @throws NamingException
	 */
	private static void setupJMSConnection() throws JMSException, NamingException {
        // Looks up the connection factory and topic through JNDI, opens a non-transacted
        // auto-acknowledge session and starts the connection. A failure propagates to the sender,
        // leaving set whatever fields were already assigned.
        InitialContext iniCtx = new InitialContext();
        TopicConnectionFactory connectionFactory =
        	(TopicConnectionFactory) iniCtx.lookup("java:/ConnectionFactory");
        jmsConnection = connectionFactory.createTopicConnection();
        jmsConnection.setExceptionListener(new JMSExceptionListener());
        jmsSession = jmsConnection.createTopicSession(false, Session.AUTO_ACKNOWLEDGE);

        jmsTopic = (Topic) iniCtx.lookup(COLLECTION_DONE_TOPIC);
        jmsConnection.start(); // start the messages
        deviceCollectionDebug.fine("DataCollectorComponent.setupJMSConnection: completed");
	}
    
    /*******************************************************************
     * This posts a message to alert listeners that data collection has completed.
     */
	public static boolean sendCollectionCompleteMessage(MxGUID guid, String jobID) {
		// Returns true once the message is published and false on any logged failure; the caller
		// in this class ignores the result. Each call uses a new publisher, closed in finally, on
		// the shared session.
		boolean status = true;
		try {
			if (jmsConnection == null)
				setupJMSConnection();

			TopicPublisher publisher = jmsSession.createPublisher(jmsTopic);
			try {
				DCCompletePayload load =
					new DCCompletePayload(guid, jobID);
				ObjectMessage msg = jmsSession.createObjectMessage(load);
				publisher.publish(msg);
			} finally {
				publisher.close();
			}
			deviceCollectionDebug.fine("DataCollectorComponent.sendCollectionCompleteMessage: sent ");
		} catch (JMSException je) {
			deviceCollectionDebug.error(
					"DataCollectorComponent.sendCollectionCompleteMessage: JMS exception: " + je);
			status = false;
		} catch (NamingException ne) {
			deviceCollectionDebug.error(
					"DataCollectorComponent.sendCollectionCompleteMessage: Naming exception: " + ne);
			status = false;
		} catch (Exception e) {
			deviceCollectionDebug.error("DataCollectorComponent.sendCollectionCompleteMessage: exception: " + e);
			status = false;
		}
		return status;
	}
}
