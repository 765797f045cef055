package com.hp.mx.core.tools.groupconfiguration;

import com.hp.mx.core.alertmanager.AlertObject;
import com.hp.mx.core.alertmanager.AlertSeverity;
import com.hp.mx.core.alertmanager.AlertState;
import com.hp.mx.core.alertmanager.AlertTypeObject;
import com.hp.mx.core.alertmanager.InvalidAlertTypeNameException;
import com.hp.mx.core.alertmanager.UndefinedAlertException;
import com.hp.mx.core.alertmanager.UndefinedAlertTypeException;
import com.hp.mx.core.automation.ConstructionStateEvent;
import com.hp.mx.core.controllers.AlertController;
import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.objectmodel.MxObjectPersistenceException;
import com.hp.mx.core.taskmanager.TaskUserParameters;
import com.hp.mx.core.taskmanager.components.DefaultDeviceAutomationTask;
import com.hp.mx.core.tools.discovery.DiscoverTheCMSLocalHost;
import com.hp.mx.core.tools.wakeonlan.WakeDeviceThread;
import com.hp.mx.core.utilities.ThreadCache;
import com.hp.mx.core.utilities.ThreadCacheCallback;
import com.hp.mx.database.DatabaseManager;
import com.hp.mx.database.GlobalSettings;
import com.hp.mx.dtf.MxTargetState_t;
import com.hp.mx.dtf.MxTargetStatus;
import com.hp.mx.utilities.DebugOutput;
import com.hp.mx.utilities.DebugSubsystem;
import com.hp.mx.utilities.MxCMS;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Vector;

/**
 * <p>
 * Master task for despatching group config on devices
 * </p>
 * <p>
 * Task controls the device-specific work of sending configuration settings to
 * devices. The task is capable of waking up sleeping devices and configures
 * each device on a pooled worker thread.
 * </p>
 */
public class GroupConfigComponent extends DefaultDeviceAutomationTask implements ThreadCacheCallback {

    /**
     * Used when the GroupConfigThreadCount global setting is absent; start() always replaces
     * ThreadCount with the setting's value.
     */
    public static final int DEFAULT_THREAD_COUNT = 1;

    /*
     * The number of threads is determine by the global setting
     */
    private int ThreadCount = DEFAULT_THREAD_COUNT;

    /**
     * This initial 5 is only a placeholder. start() always overwrites it with the
     * GroupConfigWakeDeviceThreadCount setting, which defaults to 15.
     */
    private int WakeDevThreadCount = 5;

    private transient int noticeId;

    /*
     * Task-level notice for the current run.
     */
    private transient AlertObject theTaskNotice;

    private boolean logNewEvents = false; // set when a construction starts

    private int totalDevs = 0;

    private int totalTime = 0;

    public static DebugSubsystem groupConfigurationDebug = new DebugSubsystem(GroupConfigComponent.class);

    private transient GCTaskModel theGcTaskModel;

    private transient boolean taskWasCancelled = false;

    /**
     * This is static, so every instance shares it with GroupConfigJobQueue. start() creates the
     * queue only when it is 0 and then increments it. stop() decrements it and drops the shared
     * queue when it reaches zero.
     */
    private static int GroupConfigQueueUseCount;

    private ThreadCache GroupConfigThreadCache;

    private ThreadCache WakeDeviceThreadCache;

    /**
     * A cache of GroupConfigurator tasks that is the same size as the total
     * number of threads allowed.  Plus one.
     */
    public static transient List GroupConfigJobQueue;

    /** Status codes reported for a device */
    public static final int NO_ERROR = 0;

    public static final int DEVICE_REMOVED = 1;

    public static final int NO_DEVICE_ADDRESS = 2;

    public static final int DEVICE_NOT_RESPONDING = 3;

    public static final int HTTP_DISABLED = 4;

    public static final int HTTP_NOT_ON_AGENT = 5;

    public static final int NO_HMMOS_ON_DEVICE = 6;

    public static final int TASK_CANCELLED = 7;

    public static final int DEVICE_COULD_NOT_WAKE = 8;

    public static final int AGENT_NOT_ON_DEVICE = 9;

    public static final int REPLY_PROCESS_ERROR = 10;

    public static final int CONFIG_REQUEST_PROCESS_ERROR = 11;

    public static final int CONFIG_REQUEST_SEND_ERROR = 12;

    public static final int NO_CONFIGURATION_CHANGE = 13;

    public static final int USER_NOT_AUTHORIZED = 14;

    public static final int USER_ACCESS_NOT_SET = 15;

    public static final int DEVICE_WILL_NOT_WAKE = 16;

    public static final int ERR_AGENT_ELM_ERROR = 17;

    public static final int ERR_CERT_EXPIRED_ERROR = 18;

    public static final int ERR_CERT_UNTRUSTED_ERROR = 19;

    public static final int TASK_RUNONCIM7 = 20;

    public static final int AGENTS_NOT_RESPONDING = 21;

    public static final int ERR_CERT_UNKNOWN = 22;

    public static final int ERR_PEER_NOT_AUTH = 23;

    public static final int ERR_SSL_MISCONFIG = 24;

    public static final int ERR_SSL_PROTOCOL = 25;

    Vector wakeupPendingList = null;

    List wokenupDevicesToBeConfigured = null;

    public void setDataModel(TaskUserParameters theDataModel) {
        super.setDataModel(theDataModel);
        this.theGcTaskModel = (GCTaskModel)theDataModel;
    }

    /**
     * Builds the worker pools and the shared configurator queue for a run. It creates the shared
     * queue only when no other instance uses it; otherwise it adds configurators to the existing
     * queue.
     */
    public void start() {
        super.start();

        /*
         * Initiate the thread caches and the job cache
         */
        GroupConfigThreadCache = new ThreadCache("Group Config");
        WakeDeviceThreadCache = new ThreadCache("Group Config Wakeup");
        if (GroupConfigQueueUseCount == 0 || GroupConfigJobQueue == null) {
            GroupConfigJobQueue = new ArrayList();
        }

        /*
         * Fill the queue with one configurator per thread, plus one
         */
        this.ThreadCount = GlobalSettings.getPropertyAsInt("GroupConfigThreadCount", DEFAULT_THREAD_COUNT);
        this.WakeDevThreadCount = GlobalSettings.getPropertyAsInt("GroupConfigWakeDeviceThreadCount", 15);
        // The queue holds one configurator per config thread and per wake thread, plus one spare.
        // With the defaults that is 1 + 15 + 1 = 17 objects.
        for (int x = 0; x < this.ThreadCount + this.WakeDevThreadCount + 1; x++) {
            GroupConfigJobQueue.add(new GroupConfigurator());
        }
        GroupConfigQueueUseCount++;

        // The config pool is fixed at ThreadCount threads, so at most that many devices are
        // configured at once.
        GroupConfigThreadCache.setCachesize(this.ThreadCount);

        /*
         * The cache never grows beyond the configured size
         */
        GroupConfigThreadCache.setMinCacheSize(0);
        GroupConfigThreadCache.setGrowAsNeeded(false); // no growing needed
        // 300000 ms is 300 seconds, the same 5 minutes as the config pool.
        GroupConfigThreadCache.setIdleTimeout(300000); // 5 minutes = 300
        // seconds = 300000
        // ms
        GroupConfigThreadCache.initialize();

        // Wake-on-LAN attempts get their own pool, so a slow wake cannot hold a configuration
        // thread.
        WakeDeviceThreadCache.setCachesize(this.WakeDevThreadCount);
        WakeDeviceThreadCache.setGrowAsNeeded(false); // no growing needed
        WakeDeviceThreadCache.setIdleTimeout(300000); // 5 minutes = 300
        // seconds = 300000
        // ms
        WakeDeviceThreadCache.initialize();

        DebugOutput.log(groupConfigurationDebug, 6, "GCC: Group Config initted with "
                + this.ThreadCount + " threads");
    } // end start

    /**
     * Shuts down only the config pool; the wake pool is left as it is. The listeners are removed
     * so this task gets no further construction events.
     */
    public void stop() {
        GroupConfigThreadCache.shutDown();
        GroupConfigThreadCache = null;
        GroupConfigQueueUseCount--;
        // The queue is static and shared, so it is dropped only when no started instance still
        // counts on it.
        if (GroupConfigQueueUseCount == 0) {

            /*
             * This prevents a memory leak.
             */
            GroupConfigJobQueue = null;
        }

        this.getConstruction().removeConstructionStart(this);
        this.getConstruction().removeConstructionEnd(this);
        super.stop();
    } // end stop

    /**
     * Each run starts uncancelled, with fresh wake lists, and sets logNewEvents so the next
     * determineOutputState creates a new task notice.
     */
    public void constructionStarting(ConstructionStateEvent cse) {
        super.constructionStarting(cse);
        taskWasCancelled = false;
        logNewEvents = true;
        wakeupPendingList = new Vector(10);
        wokenupDevicesToBeConfigured = Collections.synchronizedList(new ArrayList());
    } // end construction starting

    /**
     * Blocks until every device has finished. That means no config thread in use, no device still
     * being woken, and no woken device waiting to be configured. It polls every 5 seconds.
     */
    public void constructionCompleted(ConstructionStateEvent cse) {

        while ((GroupConfigThreadCache.getThreadsInUse() > 0) || (wakeupPendingList.size() > 0) || (wokenupDevicesToBeConfigured.size() > 0)) {
            DebugOutput.log(groupConfigurationDebug, 6, "GCC: Waiting for GC task threads to complete... Cfg " + GroupConfigThreadCache.getThreadsInUse() + " Waking " + wakeupPendingList.size() + " Woken " + wokenupDevicesToBeConfigured.size());
            try {
                Thread.sleep((long)5000);
            } catch (Exception ex) {
            }
            // Woken devices are dispatched only from here and from determineOutputState. Without
            // this call the loop could wait forever once no more targets arrive.
            checkTheWokenDevices();
        } // end while

        // Moves the notice from INPROGRESS to ACTIVE so the finished run is shown. Update failures
        // are ignored.
        if (theTaskNotice != null) {
            theTaskNotice.setState(AlertState.ACTIVE.getEventStateId());
            try {
                AlertController.getDefaultController().updateAlert(theTaskNotice);
            } catch (UndefinedAlertException ex) {
            } catch (MxObjectPersistenceException ex) {
            }
        } // end if

        /*
         * Reset the task notice for the next run.
         */
        theTaskNotice = null;
        // Clearing the notice means the next run's logDeviceStatus calls cannot attach to this
        // run's notice.
        noticeId = 0; // clear out the notice ID

        super.constructionCompleted(cse);
    } // end construction completed

    public String ComponentName() {
        return "Group Configuration!";
    } // end component name

    public String GetDebugInfo() {
        // This guards the division against zero. The average is integer seconds, so 100 seconds
        // over 3 devices gives 33.
        if (totalDevs > 0) {
            return "Ran on " + totalDevs + " devices for " + totalTime + " Secs, Average=" + (totalTime / totalDevs);
        }
        return "";
    } // end debug info

    /**
     * Runs once per target device. It returns true when the device was handed to a config thread.
     * The final per-device state arrives later through threadCompletedRun.
     */
    public boolean determineOutputState(boolean comingFromPath) {

        super.determineOutputState(comingFromPath);

        this.updateCurrentTargetStatus(MxTargetState_t.RUNNING);

        final String methodname = "determineOutputState()";

        DebugOutput.log(groupConfigurationDebug, 20, "GCC: " + methodname + " - logNewEvents = " + logNewEvents);

        /*
         * A current group operation notice fails this target right away
         */
        AlertObject curAlert = getCurrentNotice();
        // If the current notice is already a group operation notice, this target is failed without
        // configuring the device.
        if (curAlert != null) {
            if (curAlert.getAlertTypeObj() != null) {
                if (curAlert.getAlertTypeObj().getNameString().equals("compaq.task.groupOperation")) {
                    this.updateCurrentTargetStatus(MxTargetState_t.FAILED);
                    return true;
                } // end if group operation notice
            } // end if alert type != null
        } // end if could get alert

        // Only the first target of a run creates the task notice. The flag is cleared even when
        // creation fails, so it is never retried within the run.
        if (this.logNewEvents) {

            try {

                /*
                 * Create the task-level notice for this run
                 */
                theTaskNotice = new AlertObject();
                try {

                    AlertTypeObject theAlertType = AlertController.getDefaultController().getAlertType("compaq.task.groupOperation");
                    theTaskNotice.setType(theAlertType.getKey());
                    theTaskNotice.setAlertTypeObj(theAlertType);

                    theTaskNotice.setState(AlertState.INPROGRESS.getEventStateId());

                    theTaskNotice.setSeverity(AlertSeverity.INFORMATIONAL);

                    theTaskNotice.setDeviceKey(DiscoverTheCMSLocalHost.getTheXeDevice().getDeviceKey());
                    // Ties the notice to this job. logDeviceStatus writes this job ID into every
                    // GC_TaskResults row.
                    theTaskNotice.setRelatedJobId(this.getJobForTheTask().getJobID());

                    AlertController.getDefaultController().addAlert(theTaskNotice);
                } catch (UndefinedAlertTypeException udal) {
                    this.myTaskDebug.log(5, "Attempted to add an alert without valid alert type ");
                    this.myTaskDebug.exception(udal);
                } catch (InvalidAlertTypeNameException udal) {
                    this.myTaskDebug.log(5, "Attempted to add an alert without valid alert type ");
                    this.myTaskDebug.exception(udal);
                }

                DebugOutput.log(groupConfigurationDebug, 20, "GCC: Creating a new group config task event");

            } catch (Exception ex) {
            }
            logNewEvents = false;
        }

        if ((getDevice() != null) && (getDevice().isDeviceDeleted() == false)) {
            // A target that was not reached through the path is treated as cancelled. Setting
            // taskWasCancelled also cancels any woken devices configured later in the run.
            if (!comingFromPath || getIsTaskCancelled()) {
                DebugOutput.log(groupConfigurationDebug, 15, "GCC: Group Config was cancelled..");
                logDeviceStatus(getDevice(), null, theTaskNotice, TASK_CANCELLED);
                taskWasCancelled = true;
                this.updateCurrentTargetStatus(MxTargetState_t.CANCELLED);
                return (false);
            } else {
                // Don't run this task on the CIM7 server.
                if (DiscoverTheCMSLocalHost.getTheXeDevice().getDeviceKey() == getDevice().getDeviceKey()) {
                    DebugOutput.log(groupConfigurationDebug, 15,
                            "GCC: Group Config was run on the CIM7 server");
                    logDeviceStatus(getDevice(), null, theTaskNotice, TASK_RUNONCIM7);
                    this.updateCurrentTargetStatus(MxTargetState_t.FAILED);
                    return (false);
                }

                // This only queues the device on a config thread and does not wait; results come
                // back in threadCompletedRun.
                doTheConfiguration(getDevice(),getCurrentTargetStatus(), false);
                /*
                 * Configure any devices that have woken up in the meantime.
                 */
                checkTheWokenDevices();

                return (true);
            } // end else configure the device
        } else {
            this.updateCurrentTargetStatus(MxTargetState_t.FAILED);
            return (false);
        } // end else no device that has not been deleted
    } // end determine output state

    /**
     * Drains the woken-device list in order. Each device is retried with the wake flag set, so a
     * second failure to respond ends in DEVICE_COULD_NOT_WAKE instead of another wake.
     */
    private void checkTheWokenDevices() {
        while (wokenupDevicesToBeConfigured.size() > 0) {
            targetDeviceAndStatus devcAndStatus = (targetDeviceAndStatus)wokenupDevicesToBeConfigured.remove(0);
            MxNode pendingDev = devcAndStatus.getDevice();
            MxTargetStatus pendingStatus = devcAndStatus.getTargetStatus();
            DebugOutput.log(groupConfigurationDebug, 10, "GCC: Retrying Group Config after wakeup "
                    + pendingDev.getDeviceName());
            doTheConfiguration(pendingDev, pendingStatus, true);
        } // end while
    } // end check the woken devices

    private void doTheConfiguration(MxNode theDevice, MxTargetStatus targetStatus, boolean wasFromWakeup) {

        if ((theDevice != null) && (theDevice.isDeviceDeleted() == false)) {

            // A cancellation recorded earlier in the run also stops devices retried after a
            // wakeup.
            if (taskWasCancelled == true) {
                logDeviceStatus(theDevice, null, theTaskNotice, TASK_CANCELLED);
                targetStatus.setState(MxTargetState_t.CANCELLED);
                this.updateCurrentTargetStatus(targetStatus);
                return;
            }

            DebugOutput.log(groupConfigurationDebug, 10, "GCC: Working " + theDevice.getDeviceName());
            // Each dispatch takes one configurator from the shared queue, and threadCompletedRun
            // always returns it. The queue therefore stays sized to the pools.
            GroupConfigurator theGc = popGroupConfigObj();
            // The configurator is reused, so clear() must run before the new device's state is
            // set.
            theGc.clear();
            theGc.setDevice(theDevice);
            theGc.setRunnableTask(getRunnableTask());
            theGc.setTaskUser(getTaskExecutingUser());
            theGc.setAssociatedNotice(theTaskNotice);
            theGc.setGCModel(theGcTaskModel);
            theGc.setHadAttemptedToWakeOnce(wasFromWakeup);
            theGc.setTargetStatus(targetStatus);
            // Passes this task as the callback, so threadCompletedRun receives the configurator
            // when its work ends.
            GroupConfigThreadCache.getThread(theGc, true, this, 600L);

        } else {
            targetStatus.setState(MxTargetState_t.FAILED);
            updateCurrentTargetStatus(targetStatus);
        } // end else no device that has not been deleted.

    } // end do the configurations

    /**
     * Takes the next configurator from the job queue.
     */
    public static synchronized GroupConfigurator popGroupConfigObj() {
        // This throws IndexOutOfBoundsException if the queue is empty. It is synchronized with
        // pushGroupConfigObj because worker callbacks return objects concurrently.
        return ((GroupConfigurator)(GroupConfigJobQueue.remove(0)));
    } // end pop switch control

    /**
     * Returns a configurator to the job queue.
     */
    public static synchronized void pushGroupConfigObj(GroupConfigurator gc) {
        GroupConfigJobQueue.add(gc);
    } // end push switch

    /**
     * Called from pool threads when a configurator or a wake thread finishes. It decides whether
     * the device is done, needs a wake, or has failed.
     */
    public void threadCompletedRun(Runnable myGc) {
        if (myGc instanceof GroupConfigurator) {
            GroupConfigurator theGc = (GroupConfigurator)myGc;
            this.updateCurrentTargetStatus(theGc.getTargetStatus());
            DebugOutput.log(groupConfigurationDebug, 10, "GCC: Got thread callback done ");
            if (theGc.getErrorCode() == DEVICE_NOT_RESPONDING) {
                // A device that does not respond is woken at most once, and only if the task model
                // allows waking.
                if (theGc.getGCModel().getWakeDevice() == false) {
                    // Turned off the wake device feature... just die
                    logDeviceStatus(theGc.getDevice(), null, theTaskNotice, DEVICE_WILL_NOT_WAKE);
                    MxTargetStatus tStatus = theGc.getTargetStatus();
                    tStatus.setState(MxTargetState_t.FAILED);
                    this.updateCurrentTargetStatus(tStatus);
                } else if (theGc.getHadAttemptedToWakeOnce() == false) {
                    // The device is added to the pending list before the wake thread is queued.
                    // Otherwise constructionCompleted could see empty lists and finish while the
                    // wake is still being started.
                    wakeupPendingList.addElement(theGc.getDevice());
                    WakeDeviceThread theWaker = new WakeDeviceThread();
                    theWaker.setDevice(theGc.getDevice());
                    theWaker.setTargetStatus(theGc.getTargetStatus());

                    WakeDeviceThreadCache.getThread(theWaker, true, this, 600L);
                } else {
                    logDeviceStatus(theGc.getDevice(), null, theTaskNotice, DEVICE_COULD_NOT_WAKE);
                    MxTargetStatus tStatus = theGc.getTargetStatus();
                    tStatus.setState(MxTargetState_t.FAILED);
                    this.updateCurrentTargetStatus(tStatus);
                } // end else wake already done.
            } else {
                MxTargetStatus tStatus = theGc.getTargetStatus();
                tStatus.setState(MxTargetState_t.COMPLETE);
                this.updateCurrentTargetStatus(tStatus);
            } // end else if non-responding
            // Every configurator is returned to the queue, whatever its outcome.
            pushGroupConfigObj(theGc);
        } else if (myGc instanceof WakeDeviceThread) {
            WakeDeviceThread theWaker = (WakeDeviceThread)myGc;
            DebugOutput.log(groupConfigurationDebug, 10, "GCC: Got thread wake callback done ");
            if (theWaker.getStatus()) {
                DebugOutput.log(groupConfigurationDebug, 15,
                        "GCC: Got thread wake sucess, queue device ");
                targetDeviceAndStatus devcAndStatus = new targetDeviceAndStatus(theWaker.getDevice(),
                        theWaker.getTargetStatus());
                // The woken device is queued before being removed from the pending list below.
                // This way constructionCompleted always sees it in at least one of the two lists.
                wokenupDevicesToBeConfigured.add(devcAndStatus);
            } else {
                logDeviceStatus(theWaker.getDevice(), null, theTaskNotice, DEVICE_COULD_NOT_WAKE);
                MxTargetStatus tStatus = theWaker.getTargetStatus();
                tStatus.setState(MxTargetState_t.FAILED);
                this.updateCurrentTargetStatus(tStatus);
                DebugOutput.log(groupConfigurationDebug, 15,
                        "GCC: got thread wake error, done with device ");
            }
            wakeupPendingList.removeElement(theWaker.getDevice());
        } // end if object type
    } // end thread completed run

    public void destroy() {
    } // end destroy

    /**
     * Creates an entry in the GC_TaskResults table, concerning the status of a
     * device with a particular HMMO id, and raises the severity of the task
     * notice if needed.
     * 
     * @param dev
     *            The device to create a status entry for. Non-null.
     * @param curHmmo
     *            The current HMMO ID or null.
     * @param status
     *            The status string ID, or null to log xmlDetails instead.
     */
    public static void logDeviceStatus(MxNode dev, String curHmmo, AlertObject theAlert, String status, String xmlDetails,
            AlertSeverity sev) {
        Connection myConnection = null;
        ResultSet rSet = null;
        PreparedStatement stmt = null;

        boolean isInsert = false;

        if (dev.isDeviceDeleted() == false) {

            // The notice severity only ever rises, so the batch notice shows the worst result seen
            // so far.
            if (sev.isGreaterThan(theAlert.getSeverity())) {
                theAlert.setSeverity(sev);
            } // end if greater severity than the overal batch
            try {
                myConnection = DatabaseManager.getDefaultDatabase().getConnection("groupConfig.logDeviceStatus");
                String hmmoDbStr = ", ?, ";
                // A null HMMO is stored as an empty string.
                String hmmoId = "";
                if (curHmmo != null) {
                    hmmoId = curHmmo;
                } // end if HMMO given

                DebugOutput.log(groupConfigurationDebug, 20, "GCC: Adding status (" + status
                        + ") to DB.GC_TaskResults table");

                // The timestamp is written as an SQL expression for the database in use. It is the
                // server clock for SQL Server and PostgreSQL, and for Oracle a literal built from
                // the local clock with its zone offset.
                String dateStr = "getDate()";
                if (MxCMS.isPostgreSQL()) {
                    dateStr = "current_timestamp";
                } // end if postgres
                else if (MxCMS.isOracle()) {
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss.SSS a Z");
                    String tsStr = sdf.format(new Date());
                    dateStr = "TO_TIMESTAMP_TZ('" + tsStr + "','YYYY-MM-DD HH:MI:SS.FF3 AM TZHTZM')";
                } // end if Oracle

                String sqlQuery = "";
                // The last column is OtherText when no status ID is given, and statusStringId
                // otherwise. The bound value is the same third parameter in both cases.
                if (status == null) {
                    sqlQuery = "insert into GC_TaskResults  (DeviceKey,  JobID, HmmoId, TimeStamp, Severity,  OtherText) values  ("
                            + dev.getDeviceKey()
                            + ", ?"
                            + hmmoDbStr + dateStr + "," + sev.getNoticeSeverity() + ", ?)";
                } else {
                    sqlQuery = "insert into GC_TaskResults  (DeviceKey,  JobID, HmmoId, TimeStamp, Severity, statusStringId) values  ("
                            + dev.getDeviceKey()
                            + ", ?"
                            + hmmoDbStr + dateStr + "," + sev.getNoticeSeverity() + ", ?)";
                } // end else no status

                DebugOutput.log(groupConfigurationDebug, 20, "GCC: SQL Query is: " + sqlQuery);
                stmt = myConnection.prepareStatement(sqlQuery);
                // The parameters are the job ID, the HMMO ID, and then the status ID or details.
                // DeviceKey and severity are concatenated into the SQL text instead.
                stmt.setString(1, String.valueOf(theAlert.getRelatedJobId()));
                stmt.setString(2, hmmoId);
                // A null xmlDetails with a null status is stored as the text "null".
                stmt.setString(3, status == null ? String.valueOf(xmlDetails) : status);
                stmt.execute();
            } catch (SQLException sqle) {
                DebugOutput.log(groupConfigurationDebug, 4, "GCC:log: SQL Exception " + sqle);
            } catch (Exception sqle) {
                DebugOutput.log(groupConfigurationDebug, 4, "GCC:log: Exception " + sqle);
            } finally {
                try {
                    if (rSet != null) {
                        rSet.close();
                        rSet = null;
                    } // end if not null
                    if (stmt != null) {
                        stmt.close();
                        stmt = null;
                    } // end if not null
                } catch (SQLException sqle) {
                    DebugOutput.log(groupConfigurationDebug, 1,
                            "GCC: DatabaseError:group config log device   " + sqle);
                } // end catch of a sql statement close error

                try {
                    // Release database sql connection
                    DatabaseManager.getDefaultDatabase().releaseConnection(myConnection);
                } catch (SQLException sqle) {
                }
            } // end finally get an sql exception thrown
        } // end if device is still in the database
    } // end log device status

    /**
     * Creates an entry in the GC_TaskResults table, concerning the status of a
     * device with a particular HMMO id, using the status string and severity
     * matching the error code.
     * 
     * @param dev
     *            The device to create a status entry for. Non-null.
     * @param curHmmo
     *            The current HMMO ID or null.
     * @param errorCode
     *            An integer status from the set in this class.
     */
    public static void logDeviceStatus(MxNode dev, String curHmmo, AlertObject alert, int errorCode) {
        String statusStr = "";
        AlertSeverity sev = AlertSeverity.INFORMATIONAL;

        switch (errorCode) {
            case NO_ERROR:
                statusStr = "GCStatus.OK";
                sev = AlertSeverity.OK;
                break;
            // A removed device gets no row and does not change the notice severity.
            case DEVICE_REMOVED: // don't log anything since the device doesn't
                // exist
                return;
            case NO_DEVICE_ADDRESS:
                statusStr = "GCStatus.NoAddress";
                sev = AlertSeverity.MAJOR;
                break;
            case DEVICE_NOT_RESPONDING:
                // This is logged at INFORMATIONAL because a wake attempt usually follows; a final
                // wake failure is logged separately as MAJOR.
                statusStr = "GCStatus.AttemptWake";
                sev = AlertSeverity.INFORMATIONAL;
                break;
            case HTTP_DISABLED:
                statusStr = "GCStatus.HttpDisabled";
                sev = AlertSeverity.MINOR;
                break;
            case HTTP_NOT_ON_AGENT:
                statusStr = "GCStatus.NoAgents";
                sev = AlertSeverity.MINOR;
                break;
            case NO_HMMOS_ON_DEVICE:
                statusStr = "GCStatus.NoHmmos";
                sev = AlertSeverity.MINOR;
                break;
            case TASK_CANCELLED:
                statusStr = "GCStatus.TaskCancelled";
                sev = AlertSeverity.INFORMATIONAL;
                break;
            case DEVICE_COULD_NOT_WAKE:
                statusStr = "GCStatus.CanNotWake";
                sev = AlertSeverity.MAJOR;
                break;
            case AGENT_NOT_ON_DEVICE:
                statusStr = "GCStatus.HmmoNotOnDevice";
                sev = AlertSeverity.MINOR;
                break;
            case REPLY_PROCESS_ERROR:
                statusStr = "GCStatus.ProcessingReply";
                sev = AlertSeverity.MINOR;
                break;
            case CONFIG_REQUEST_PROCESS_ERROR:
                statusStr = "GCStatus.ErrorProcessingRequest";
                sev = AlertSeverity.MINOR;
                break;
            case CONFIG_REQUEST_SEND_ERROR:
                statusStr = "GCStatus.CouldNotSend";
                sev = AlertSeverity.MINOR;
                break;
            case NO_CONFIGURATION_CHANGE:
                statusStr = "GCStatus.NoChangeMade";
                sev = AlertSeverity.INFORMATIONAL;
                break;
            case USER_NOT_AUTHORIZED:
                statusStr = "GCStatus.Unauthorized";
                sev = AlertSeverity.MAJOR;
                break;
            case USER_ACCESS_NOT_SET:
                statusStr = "GCStatus.XeUserAccessNotSet";
                sev = AlertSeverity.MAJOR;
                break;
            case DEVICE_WILL_NOT_WAKE:
                statusStr = "GCStatus.WillNotWake";
                sev = AlertSeverity.MAJOR;
                break;
            case ERR_AGENT_ELM_ERROR:
                statusStr = "GCStatus.sslError";
                sev = AlertSeverity.MAJOR;
                break;
            case ERR_CERT_EXPIRED_ERROR:
                statusStr = "GCStatus.certExpired";
                sev = AlertSeverity.MAJOR;
                break;
            case ERR_CERT_UNTRUSTED_ERROR:
                statusStr = "GCStatus.certNotTrusted";
                sev = AlertSeverity.MAJOR;
                break;
            case TASK_RUNONCIM7:
                statusStr = "GCStatus.runOnCim7";
                sev = AlertSeverity.MAJOR;
                break;
            case AGENTS_NOT_RESPONDING:
                statusStr = "GCStatus.agentNotResp";
                sev = AlertSeverity.MAJOR;
                break;
            case ERR_CERT_UNKNOWN:
                statusStr = "GCStatus.certUnknown";
                sev = AlertSeverity.MAJOR;
                break;
            case ERR_PEER_NOT_AUTH:
                statusStr = "GCStatus.peerNotAuth";
                sev = AlertSeverity.MAJOR;
                break;
            case ERR_SSL_MISCONFIG:
                statusStr = "GCStatus.sslMisconfig";
                sev = AlertSeverity.MAJOR;
                break;
            case ERR_SSL_PROTOCOL:
                statusStr = "GCStatus.sslProtocol";
                sev = AlertSeverity.MAJOR;
                break;
            default:
                statusStr = "GCStatus.unknown";
                break;
        } // end error code switch
        logDeviceStatus(dev, curHmmo, alert, statusStr, null, sev);
    } // end log device status

    /**
     * Internal class that has a device and how the task should be updating its
     * status.
     * 
     */
    public class targetDeviceAndStatus {
        MxNode myDevice;

        MxTargetStatus myTargetStatus;

        public targetDeviceAndStatus(MxNode dvc, MxTargetStatus status) {
            this.myDevice = dvc;
            this.myTargetStatus = status;
        } // end constructor

        public void setDevice(MxNode dvc) {
            this.myDevice = dvc;
        } // end set device

        public MxNode getDevice() {
            return (this.myDevice);
        } // end get device

        public void setTargetStatus(MxTargetStatus status) {
            this.myTargetStatus = status;
        } // end set target status

        public MxTargetStatus getTargetStatus() {
            return (this.myTargetStatus);
        } // end get target status

    } // end of internal class

} // end of group configuration task
