/*
 * Steps through a list of alert ids for an automation task, one id per call to
 * determineOutputState. It exposes the current alert and points the inherited device fields at
 * that alert's device. setRunnableTask builds the id list from the task's alert list or, when that
 * is empty, from the nodes' discovered-device event ids. It also sets the total used for the
 * percentage reported on each step. constructionStarting clears the iterator, so setRunnableTask
 * must follow it before any step can succeed.
 */
package com.hp.mx.core.taskmanager.components;

import com.hp.mx.core.alertmanager.AlertObject;
import com.hp.mx.core.automation.ConstructionStateEvent;
import com.hp.mx.core.controllers.AlertController;
import com.hp.mx.core.controllers.MxNodeController;
import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.objectmodel.MxObjectID;
import com.hp.mx.core.taskmanager.MxRunnableTask;

import java.util.ArrayList;
import java.util.Iterator;

public class AlertIteratorForAutomationTasks extends NodeIteratorForAutomationTasks {
    private AlertObject curEventObj = null;

    private int curEventId = 0;

    private int totEvents = 0;

    private int curCntEvents = 0;

    /**
     * One node shared by all instances; it serves only as the owner when building an MxObjectID
     * from each alert's device key.
     */
    private static MxNode ourNodeForIds = new MxNode();

    @Override
    public String ComponentName() {
        return "AlertIteratorForAutomationTasks";
    }

    @Override
    public void constructionStarting(ConstructionStateEvent cse) {
        super.constructionStarting(cse);
        myDebug.fine("automation iterator starting...");
        myIter = null;

    }

    /**
     * construction has finished	                                           <br>
     * 
     * @param cse
     *            the construction state event	   <br>
     */
    @Override
    public void constructionCompleted(ConstructionStateEvent cse) {
        super.constructionCompleted(cse);
        // Only the progress counters are reset; totEvents is set again when setRunnableTask builds
        // the next list.
        totEvents = 0;
        curCntEvents = 0;
    }

    @Override
    protected void setRunnableTask(MxRunnableTask theRunnableTask) {
        super.setRunnableTask(theRunnableTask);
        myListOfAlerts = theRunnableTask.getAlertList();
        // With no alerts supplied, ids come from the node list: each node key is looked up, and
        // that device's discovered-device event id is queued. Keys with no matching node are
        // skipped, so the list can end up shorter than the node list or empty.
        if (myListOfAlerts == null || myListOfAlerts.size() == 0) {
            myListOfAlerts = new ArrayList();
            /*
             * Check if this is a device type alert source, and if so pre-populate the list of alerts.
             * This will let the iterator later on just walk the alert list and collect the alerts.
             */
            if (myListOfNodes != null) {
                Iterator nodeIterator = myListOfNodes.iterator();
                while (nodeIterator.hasNext()) {
                    MxObjectID curObjId = (MxObjectID) nodeIterator.next();
                    int myCurDeviceKey = curObjId.getKey();
                    MxNode curDevice = MxNodeController.getDefaultControllerNoEx().getNodeByKey(
                            new Integer(myCurDeviceKey));
                    if (curDevice != null) {
                        myListOfAlerts.add(new Integer(curDevice.getDiscoveredDeviceEventId()));
                    }
                }
            }
        }
        /*
         * This is now a list full of integer objects, not int's! So need to use iterator below...
         */
        totEvents = myListOfAlerts.size();
        myIter = myListOfAlerts.iterator();
        // Progress restarts at zero for the new list.
        if (myJob != null) {
            myJob.setPercentComplete(0);
            updateJobState();
        }
    }

    public AlertObject getCurAlert() {
        return curEventObj;
    }

    public int getCurAlertId() {
        return curEventId;
    }

    /**
     * Always true, marking this iterator as driven by alerts rather than nodes.
     */
    public boolean getIsAlertDrive() {
        return true;
    }

    @Override
    public boolean determineOutputState(boolean comingFromPath) {
        boolean result = false;
        if (myIter == null) {
            myDebug.error("alert iterator not configured properly, verify construction setup - needs to be passed event");
        } else {
            try {
                // The lock keeps hasNext and next paired when callers step the same task. Once the
                // list is exhausted, the iterator is set to null, so later calls take the error
                // branch above.
                synchronized (myIter) {
                    if (myIter.hasNext() == true) {
                        result = true;
                        cntDone++;
                        curCntEvents++;
                        if (myJob != null) {
                            // The count includes the item about to be read, so with 4 events the
                            // calls report 25, 50, 75 and 100.
                            myJob.setPercentComplete((100 * curCntEvents) / totEvents);
                            updateJobState();
                        }
                        Integer tmpId = (Integer) myIter.next();
                        curEventId = tmpId.intValue();
                        curEventObj = AlertController.getDefaultController().getAlert(curEventId);
                        myDebug.log(25, "alert iterator has id of " + curEventId);
                        // The device key and object id move only when the alert is found.
                        // Otherwise the previous device's values remain while curEventId changes.
                        if (curEventObj != null) {
                            myCurDeviceKey = curEventObj.getDeviceKey();
                            curObjId = new MxObjectID(ourNodeForIds, myCurDeviceKey);
                            myDebug.finer("node iterator has id of " + curObjId.logString());
                            myCurDevice = null;
                        }
                        dbgStr = "working on notice " + curEventId;
                    } else {
                        // End of the list: the current alert and device are cleared, and debug
                        // info reads "done". The list is dropped, so getDetailHtml prints no
                        // total.
                        myIter = null;
                        myCurDeviceKey = 0;
                        curEventId = 0;
                        curEventObj = null;
                        dbgStr = " done ";
                        myListOfAlerts = null;
                    }
                }
            }
            catch (Exception e) {
                // The exception is logged and the result stays false, so this call reports no
                // further alert.
                myDebug.error("Warning alert iterater exception " + e);
                myDebug.exception(e);
                dbgStr = "exception " + e;
            }
        }
        return result;
    }

    @Override
    public String GetDebugInfo() {
        if (dbgStr == null) {
            return "none";
        }
        return dbgStr;
    }

    @Override
    public String getDetailHtml(boolean checkIfImplemented) {
        if (checkIfImplemented)return("");
        StringBuffer myText = new StringBuffer(300);
        myText.append("Have total of ");
        // After the run ends the list is null, and the text shows no number before "alerts".
        if (myListOfAlerts != null) {
            myText.append(myListOfAlerts.size());
        }
        myText.append(
                " alerts in the current run to process, at position ").append(cntDone).append(
                ". Bolded items below are not done. <br><br>");
        return myText.toString();
    }
}
