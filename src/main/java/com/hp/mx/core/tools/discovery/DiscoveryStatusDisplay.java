package com.hp.mx.core.tools.discovery;

import com.hp.mx.core.daemon.MxCoreTransaction;
import com.hp.mx.core.jobmanager.MxJob;
import com.hp.mx.core.jobmanager.MxJobManager;
import com.hp.mx.core.jobmanager.MxJobState_t;
import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.objectmodel.MxObjectID;
import com.hp.mx.core.subjects.usermanager.MxUserName;
import com.hp.mx.core.taskmanager.MxAutomationJobIfc;
import com.hp.mx.core.taskmanager.MxRunnableTask;
import com.hp.mx.database.GlobalSettings;
import com.hp.mx.utilities.DebugSubsystem;

import java.io.Serializable;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

/**
 * class to vend information about the discovery operation so it
 * can be seen in the UI 
 */
public class DiscoveryStatusDisplay implements Serializable
{
    /**
     * Shared between the job, as its user object, and the running discovery task, so both see the
     * same counts.
     */
    private static DebugSubsystem discoveryDebug = new DebugSubsystem(DiscoveryStatusDisplay.class);
    private int willNotIdentifyCount = 0;
    private int currentPingAttemptCount = 0;
    private int totalCount = 0;
    private int identifiedCount = 0;
    private List nodeIdsSuccessfullyProcessed;
    private List nodeIdsFailedProcessed;
    private boolean hasError = false;
    private MxRunnableTask myCurrentTask = null;
    private MxJob myJob = null;
    private String jobId = null;
    private MxAutomationJobIfc myJobIfc = null;
    
    // used if we are getting updates from the storage Plugin
    private int storageDiscoveryPercent = 0;
    private MxJobState_t storageDiscoveryState = MxJobState_t.Values.PENDING;
    private String storageDiscoveryUrl = "";
    
    boolean hasStoragePlugin = false;
    
    public DiscoveryStatusDisplay () {
        nodeIdsSuccessfullyProcessed = new ArrayList();
        nodeIdsFailedProcessed = new ArrayList();
        discoveryDebug.fine("New Discovery Status display created " + this);
        // The storage plugin counts as present only when the setting is exactly "true"; it then
        // finishes the job instead of discoveryDone.
        hasStoragePlugin = GlobalSettings.getProperty("StorageEssentialsConnectorInstalled","").equals("true");
    }
    
    /**
     * Set the current task object and pointer
     * @param theRunnableTask The task to set as the current job
     */
    public void setCurrentTask(MxRunnableTask theRunnableTask)
    {
        myCurrentTask = theRunnableTask;
        if (theRunnableTask == null) {
            return;
        }
        
        // Old alerts and target lists are cleared so a reused task does not show stale results.
        theRunnableTask.clearAlertList();
        // remove the old targets list
        theRunnableTask.clearTargetLists();
        jobId = myCurrentTask.getJobID();
        
        // set up job information needed to update status to the UI
        try {
            MxObjectID userObjectId = new MxObjectID(new MxUserName(myCurrentTask.getTaskOwner()));
            // The transaction is built for the task owner before the job is fetched.
            new MxCoreTransaction(userObjectId);
            discoveryDebug.log(15,"Discovery has Got Job ID of " + jobId);
            myJobIfc = (MxAutomationJobIfc) MxJobManager.getJobIfc(jobId);
            myJob = myJobIfc.getJob();
            
            // get the job ready to run
            myJob.setStartTimeNow();
            myJob.setState(MxJobState_t.Values.RUNNING);
            
            // set this to be the user data from the job
            // for discovery, this is the Discovery status display object and can
            // be shared between the job and this running discovery task
            myJob.setUserObject(this);
            myJobIfc.updateJobStatus(myJob);
        }
        catch (Exception ex) 
        {
            discoveryDebug.exception(ex);
        }   
    }
    
    /**
     * call this to start the discovery running
     */
    public void discoveryStart() 
    {
        // set all counts to 0
        willNotIdentifyCount = 0;
        currentPingAttemptCount = 0;
        identifiedCount = 0;
        hasError = false;            
    }
    
    /**
     * Call this to force the discovery operation to wait until
     * all needed tasks are done
     */
    public void discoveryDone() {
        
        if (myJob == null) return;
        
        // the easy part is in here
        // do this as a busy spin - it is infrequently used
        // to suspend further operation in the discovery thread
        // until the identifies are done
        int cnt = 0;
        // The stuck counter resets whenever identifiedCount moves, so only a stalled run times
        // out.
        int lastDoneCnt = 0;
        boolean notStuck = true;
        while( notStuck  && (!getWasDiscoveryCancelled() )) {
            // expire count if the job is progressing, indicates
            // the job is "still alive" for this period
            if (identifiedCount != lastDoneCnt) {
                cnt = 0;
                lastDoneCnt = identifiedCount;
            }
            // this is where we will set the new percentage
            updatePercentComplete();
            // Done once identified plus will-not-identify reach the total; a total of 0 ends at
            // once.
            if (getProcessedDeviceCount() >= getTotalDevsToDiscoverCount()) {
                discoveryDebug.fine("DONE waiting, have finish id =" + identifiedCount + 
                        " will not ID " + willNotIdentifyCount + " totalwait =" +
                        getTotalDevsToDiscoverCount());
                break;
            }
            // wait a few seconds between checks
            try {
                Thread.sleep(3500);
            } catch (Exception ex) {}
            // make sure we don't go forever
            if (++cnt > 500) {
                // 500 checks at 3.5 seconds is about 29 minutes with no identification progress.
                notStuck = false;
                discoveryDebug.log(1,"Discovery was marked as stuck stopping the monitor " );
            }
            discoveryDebug.fine("still waiting, id ="+ identifiedCount + 
                    " not IDd " + willNotIdentifyCount + " totalwait =" +
                    getTotalDevsToDiscoverCount());
        }
        discoveryDebug.fine("DISCOVERY done, update job wait count was " + cnt );
        
        try {
            // set the timestamp and complete state
            // if we are monitoring storage from the storage plugin, don't set
            // the complete state here, the storage plugin will finish the job
            myJob.setEndTimeNow();
            boolean wasCancelled = false;
            // A cancelled state is kept; otherwise the state is set only without the storage
            // plugin, FAILED if an error was flagged, else COMPLETE.
            if (myJob.getState().equals(MxJobState_t.Values.CANCELLED)) {
                myJob.setState(MxJobState_t.Values.CANCELLED);
                wasCancelled = true;
            }
            else if (!hasStoragePlugin) {
                if (hasError) {
                    myJob.setState(MxJobState_t.Values.FAILED);
                } else { 
                    myJob.setState(MxJobState_t.Values.COMPLETE);
                }
            }
            myJobIfc.updateJobStatus(myJob);
            
            
            if (!hasStoragePlugin) {
                // if you are monitoring 
                // clear out this pointer, and no longer track the job
                // has it has "completed
                myJob = null;
            }
        } catch (Exception ex) {
            discoveryDebug.log(5,"discovery complete error");
            discoveryDebug.exception(ex);
        }
    }
    
    /**
     * This returns the list of successfully processed nodes
     */
    public List getListOfSuccessfullNodes() {
        return nodeIdsSuccessfullyProcessed;
    }
    /**
     * This returns the list of failed nodes
     */
    public List getListOfFailedNodes() {
        return nodeIdsFailedProcessed;
    }
    

    /**
     * Ask for status called in TaskModHandler to fill in the object
     * to return
     * @return The Job ID
     */
    public String getJobId() 
    {
        return jobId;
    }
    
    /**
     * Ask for status called in TaskModHandler to fill in the object
     * to return
     * @return The Job
     */
    public MxJob getJob() 
    {
        return myJob;
    }

    /**
     * Get the total count of devices to discover - this may
     * include expansion of network address ranges
     * @return The total number of devices to discover
     */
    public int getTotalDevsToDiscoverCount() {
        return totalCount;
    }
    
    /**
     * When doing an initial ping, this returns the list of devices currently
     * pinged
     * @return current ping count 
     */
    public int getPingedDeviceCount() {
        return currentPingAttemptCount;
    }
    
    /**
      * This returns the count of devices either successfully processed or for which 
      * we gave up
      */
    public int getProcessedDeviceCount() {
        return identifiedCount + willNotIdentifyCount;
    }
    
    
    /**
     * Utility to allow determination of if the user cancelled this task
     */
    public boolean getWasDiscoveryCancelled() {
        if (myJob == null) {
            discoveryDebug.log(9,"discovery job is now null - say was cancelled ");
            // A null job counts as cancelled so loops that check this stop.
            return true; // return true so discovery will stop
        }
        if (myJob.getState().equals(MxJobState_t.Values.CANCELLED)) {
            discoveryDebug.log(9,"discovery was cancelled ");
            return true;
        }
        return false;
    }
    
    /**
     * When we stop at odd times, we want to force ourself to be removed
     * from the queue
     */
    public void setCancelled() {
        if (myJob == null) {
            discoveryDebug.log(9,"discovery job is now null - cannot cancel ");
            return;
        }
        myJob.setState(MxJobState_t.Values.CANCELLED);
        discoveryDebug.log(9,"discovery force to cancelled ");
    }
    

    
    /**
     * Add number of IPs for possible discovery, whether they
     * it result in a successful ID or not.  This is called just
     * once if a range or subnet is selected, or once per selected
     * node if manual IP entry or possible address nodes are
     * used
     * @param total number of IPs to discover
     */
    public void setTotal(long total) {
        // here we never will get billions of devices to discover
        // so narrow the count to an int
        totalCount = (int)total;
        discoveryDebug.log(1,"Discovery IP count is now " + totalCount);
        updatePercentComplete();
    }
    
    /**
     * When a ping attempt has been made for a node
     * 
     */
    public synchronized void doneOne(boolean willProcess){
        // ping attempt has been done before attempting ID
        discoveryDebug.finer("Pinged one for discovery percent completion ");

        currentPingAttemptCount++;
        if (!willProcess)
            incrWillNotIdentifyCount();
        updatePercentComplete();
    }
    
    
    /**
     * Increment will not identify count if the node is not pinged
     */
    public synchronized void incrWillNotIdentifyCount() {
        discoveryDebug.finer("Will Not ID (pingFail) for discovery percent completion");
        willNotIdentifyCount++;
        updatePercentComplete();
    }
    
    /**
     * When a node has been identified
     * 
     */
    public synchronized void identifiedOne(boolean wasSuccessful, MxNode theNode) {

        discoveryDebug.finer("Successful ID for discovery percent completion ");

        // Every call counts as progress, but the node ID is recorded only when the node is in the
        // database.
        identifiedCount++;
        if (theNode != null && theNode.isDeviceInDB()) {
            if (wasSuccessful)
                nodeIdsSuccessfullyProcessed.add(theNode.getObjectID());
            else 
                nodeIdsFailedProcessed.add(theNode.getObjectID());
        }
        
    }
    
    /**
     * Actually set the percetn complete in the job
     */
    public void updatePercentComplete() {
        if (myJob == null)
            return;
        try {
            // Locking on the job keeps percent updates from different threads from interleaving.
            synchronized (myJob) {
                // if there are no nodes to discover, say we are 0% of the way through = ok
                int percentage = 0;
                int realTotal = totalCount;
                if(realTotal != 0){
                    // ping is a percentage of 1/10,  ID is a percentage of 9/10
                    int percentage1 = ((currentPingAttemptCount*100) / realTotal);
                    int percentage2 = (((identifiedCount + willNotIdentifyCount)*100) / realTotal);
                    discoveryDebug.finer("percent1(ping) " + percentage1 + " percent2(id) " + percentage2);
                    // Ping weighs one tenth and processing nine tenths; for a total of 200 with
                    // 100 pinged and 40 processed, ping is 50, processed is 20, and the result is
                    // (50 + 180) / 10 = 23.
                    percentage = ( percentage1 + (9 * percentage2) ) / 10;
                }
                myJob.setPercentComplete(percentage);
                myJobIfc.updateJobStatus(myJob);
                discoveryDebug.finer("ID Cnt done "+ identifiedCount + " ID wont do " + willNotIdentifyCount + 
                    " realTotal = " + realTotal);
                discoveryDebug.finer("total "+ totalCount + " current " + currentPingAttemptCount );
                discoveryDebug.fine("Discovery is " + percentage +
                    "% complete (my job is " + myJob + ")");
            }
        } catch(Exception e) {
            discoveryDebug.log(5,"job update error");
            discoveryDebug.exception(e);
        }
    }

    
    /** 
     * Return true when a child thread sets this as the current job, and
     * we are still running that job
     */
    public boolean isRunning() {
        if (myJob == null) {
            return false;
        }
        else {
            return myJob.getState().equals(MxJobState_t.Values.RUNNING);
        }
    }
    
    /**
     * Set the state of an active device discovery to errored
     */
    public void setHasError(boolean flag) {
        hasError = flag;
    }

    /**
     * @return the storageDiscoveryPercent
     */
    public int getStorageDiscoveryPercent() {
        return storageDiscoveryPercent;
    }

    /**
     * @return the storageDiscoveryUrl
     */
    public String getStorageDiscoveryUrl() {
        return storageDiscoveryUrl;
    }

    /**
     * @return the storageDiscoveryState
     */
    public MxJobState_t getStorageDiscoveryState() {
        return storageDiscoveryState;
    }

    /**
     * @param storageDiscoveryPercent the storageDiscoveryPercent to set
     */
    public void setStorageDiscoveryPercent(int storageDiscoveryPercent) {
        this.storageDiscoveryPercent = storageDiscoveryPercent;
    }

    /**
     * @param storageDiscoveryUrl the storageDiscoveryUrl to set
     */
    public void setStorageDiscoveryUrl(String storageDiscoveryUrl) {
        this.storageDiscoveryUrl = storageDiscoveryUrl;
    }

    /**
     * @param storageDiscoveryState the storageDiscoveryState to set
     */
    public void setStorageDiscoveryState(MxJobState_t storageDiscoveryState) {
        this.storageDiscoveryState = storageDiscoveryState;
        // I guess this means storage is done
        if (myJob != null && storageDiscoveryState.isTerminal()) {
            // update the job status in the db, keeping a cancelled state
            if (myJob.getState().equals(MxJobState_t.Values.CANCELLED)) {
                myJob.setState(MxJobState_t.Values.CANCELLED);
            } else if (hasError) {
                myJob.setState(MxJobState_t.Values.FAILED);
            } else { 
                myJob.setState(MxJobState_t.Values.COMPLETE);
            }
            try {
                myJobIfc.updateJobStatus(myJob);
            } catch (RemoteException ex) {
            }
            myJob = null;
        }
    }
    
}
