package com.hp.mx.core.tools.identification;

import com.hp.mx.core.automation.ConstructionStateEvent;
import com.hp.mx.core.taskmanager.TaskUserParameters;
import com.hp.mx.core.taskmanager.components.DefaultDeviceAutomationPoolingTask;
import com.hp.mx.database.GlobalSettings;
import com.hp.mx.dtf.MxTargetState_t;
import com.hp.mx.utilities.DebugOutput;
import com.hp.mx.utilities.DebugSubsystem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Component to identify what he device is.
 *
 */
public class IdentificationComponent extends DefaultDeviceAutomationPoolingTask {

    /**
     * Thread count and run time in seconds are defaults. The IdentificationTaskThreadCount and
     * IdentificationTaskDefaultThreadTimeoutSec global settings override them.
     */
    public static final int DEFAULT_THREAD_COUNT = 8;
    public static final int DEFAULT_MAX_RUN = 600;
    /**
     * Holds every worker ever handed out, for the status page; a worker is removed only when it is
     * interrupted.
     */
    private List myListOfIdentificationThreads = new ArrayList();

    /* Identification tool debug calss.*/
    public static DebugSubsystem identificationDebug = new DebugSubsystem(IdentificationComponent.class, "The identification tool debugs ");

    /**
     *
     * @param theDataModel the parameter data model
     */
    @Override
    public void setDataModel(TaskUserParameters theDataModel) {
        super.setDataModel(theDataModel);
    }//end of setDataModel

    /**
     * This method will return the number of threads to run.
     *
     * @return the count of threads
     */
    @Override
    public int getPrefferedThreadCount() {
        return GlobalSettings.getPropertyAsInt("IdentificationTaskThreadCount", DEFAULT_THREAD_COUNT);
    }

    /**
     * This method will return the Maximum thread run time, when threads waits.
     *
     * @return Max Thread run time
     */
    @Override
    public int getMaxThreadRunTime() {
        return GlobalSettings.getPropertyAsInt("IdentificationTaskDefaultThreadTimeoutSec", DEFAULT_MAX_RUN);
    }

    /**
     * This method will provide the worker object of the thread that should be created during
     * a data model build operation. This will be stored and reused for each thread created
     * during task execution
     *
     * @return The object to instantiate, invoke run on count times
     */
    @Override
    public Runnable getWorkerClassObject() {
        // Each call makes a new worker in the shared cache thread group and records it for
        // getDetailHtml.
        DeviceIdentifyThread curIdThread = new DeviceIdentifyThread("ID task", getCacheThreadGroup());
        myListOfIdentificationThreads.add(curIdThread);
        return curIdThread;
    }

    /**
     * Override to add debug subsystem.
     *
     * @return the debug subsystem.
     */
    @Override
    public DebugSubsystem getDebugLogger() {
        return identificationDebug;
    }

    /**
     * Will return a html string of threads info
     *
     * @param checkIfImplemented boolean check if implemented.
     * @return a html string that has all threads details.
     */
    @Override
    public String getDetailHtml(boolean checkIfImplemented) {
        // Returning an empty string when asked only whether detail is implemented indicates the
        // answer without building the table.
        if (checkIfImplemented) {
            return "";
        }
        StringBuffer myText = new StringBuffer(3000);
        myText.append(super.getDetailHtml(checkIfImplemented));

        Iterator iter = myListOfIdentificationThreads.iterator();
        myText.append("<table border=\"1\" width=\"100%\" cellspacing=\"1\" cellpadding=\"3\">");
        try {
            int i = 1;
            while (iter.hasNext()) {
                DeviceIdentifyThread curId = (DeviceIdentifyThread) iter.next();
                // The header row is written once, before the first worker's row; with no workers
                // the table is empty.
                if (i == 1) {
                    curId.getStatusHdr(myText);
                }
                curId.getStatus(myText);
                i++;
            }
        } catch (Exception ex) {
            myText.append("Error getting data... " + ex);

        }
        myText.append("</table>");
        return myText.toString();
    }

    /**
     * Override to initialize the SNMP and DMI tables.
     *
     * @param cse the event that states the construction is starting.
     */
    @Override
    public void constructionStarting(ConstructionStateEvent cse) {
        super.constructionStarting(cse);
        // build snmp table when construction starts
        SnmpDeviceIdentifyTable.BuildSnmpDeviceIdentifyTable();
        // build dmi table when construction starts
        DmiDeviceIdentifyTable.BuildDmiDeviceIdentifyTable();
    }

    @Override
    public String ComponentName() {
        return new String("IdentificationComponent");
    }

    // returns true only when an identification thread was started;
    // false when cancelled, not coming from a path, the device is
    // missing, deleted or not pollable, or no worker could be had
    @Override
    public boolean determineOutputState(boolean comingFromPath) {
        super.determineOutputState(comingFromPath);

        if (comingFromPath && !getIsTaskCancelled()) {
            if (getDevice() != null && !getDevice().isDeviceDeleted()) {
                if (!getDevice().canDeviceBePolled()) {
                    updateCurrentTargetStatus(MxTargetState_t.SKIPPED);
                    return false;
                } else {
                    DeviceIdentifyThread theId = null;
                    try {
                        theId = (DeviceIdentifyThread) popWorkerObject();
                    } catch (Exception ex) {
                        identificationDebug.log(1, "Identification tool exception in get worker " + ex);
                        updateCurrentTargetStatus(MxTargetState_t.FAILED);
                        return false;
                    }

                    // Pooled workers are reused, so state from a previous device is cleared before
                    // the new device and status are set.
                    theId.clear();
                    theId.setDevice(getDevice());
                    theId.setRunnableTaskObject(getRunnableTask());
                    theId.setTargetStatus(getCurrentTargetStatus());
                    theId.setJob(getJobForTheTask());
                    startThread(theId);
                    return true;
                }
            } else {
                updateCurrentTargetStatus(MxTargetState_t.COMPLETE);
                return false;
            }
        }//end if comingfrompath

        // Also reached when not coming from a path, which is likewise reported as CANCELLED.
        DebugOutput.log(identificationDebug, 15, "Identification was cancelled..");
        updateCurrentTargetStatus(MxTargetState_t.CANCELLED);
        return false;
    }

    /**
     * Tell the thread the status is failed.
     *
     * @param theWorker the worker thread
     */
    @Override
    public void threadBeingInterupted(final Runnable theWorker) {
        DeviceIdentifyThread theId = (DeviceIdentifyThread) theWorker;
        // An interrupted worker leaves the status list and is reported FAILED. The base class is
        // told the run completed as interrupted, bypassing this class's own override.
        myListOfIdentificationThreads.remove(theWorker);
        theId.getTargetStatus().setState(MxTargetState_t.FAILED);
        updateCurrentTargetStatus(theId.getTargetStatus());

        super.threadCompletedRun(theWorker, true);
    }

    @Override
    public void threadCompletedRun(final Runnable theWorker, final boolean wasInterrupted) {
        DeviceIdentifyThread theId = (DeviceIdentifyThread) theWorker;
        // Interrupted completions are ignored here, because threadBeingInterupted has already
        // reported them.
        if (!wasInterrupted) {
            updateCurrentTargetStatus(theId.getTargetStatus());
            theId.clear();
            super.threadCompletedRun(theWorker, wasInterrupted);
        }
    }//end of threadCompletedRun
}
