package com.hp.clustermonitor.portal.nodeResource;

import com.hp.clustermonitor.cmx.properties.CmxPropertyRequest;
import com.hp.clustermonitor.portal.PropertyData;
import com.hp.mx.core.automation.AutomationEvent;
import com.hp.mx.core.automation.NetAutomationEvent;
import com.hp.mx.core.automation.NetAutomationEventRequest;
import com.hp.mx.portal.res.MxResourceBean;
import com.hp.mx.portal.session.UserSession;
import com.hp.mx.utilities.DebugOutput;

import java.util.GregorianCalendar;
import java.util.Vector;

/**
 * Class CpuThresholds manages the state of the user modified threshold CPU data
 * until such time that it should be saved
 * <br><b>{@link CpuThresholds#eventOccurred(AutomationEvent)}</b><br>
 * <ul>
 *   <li>Saves, wakes
 *   </ul>
 */
public class CpuThresholds extends Thresholds
{

  /**
   * Counts the replies received since the last retrieveData reset, and retrieveData blocks until
   * the count reaches the number of requests it fired.
   */
  private int msgCount=0;
  // ---------CONSTRUCTORS---------
  public CpuThresholds()
  {
    cmxName  ="CPU";
    // cmxName must be set before init and before any request, since the event name for every
    // request is built from it.
    init(cmxName);
  } // END CpuThresholds constructor

  // ---------PUBLIC METHODS---------

  /**
  * Retrieves the threshold data of this device and waits for the replies.
  * @param session Current UserSession
  * @param rb Current MxResourceBean this object is under
  * @param clusterName -
  * @param clusterAddress -
  * @param nodeName -
  * @param nodeAddress -
  */

  public Vector retrieveData(UserSession session, MxResourceBean rb,
                    String clusterName, String clusterAddress,
                    String nodeName, String nodeAddress)
  {
    // store for possible later use (ex. saving)
    this.session = session;
    this.rb=rb;
    // The count is reset before firing, so a reply that arrives before the wait begins is still
    // counted and is not lost.
    msgCount=0;
    int numMsgNeeded=1;

    szClusterAddress = clusterAddress;
    szNodeAddress = nodeAddress;
    szClusterName = clusterName;
    szNodeName = nodeName;
    // This is cleared on each retrieve, and only a local-level deletion reply sets it again.
    bDevDelOnRet=false;

    CmxPropertyRequest req = new CmxPropertyRequest(2,
        false, true, clusterName, clusterAddress, nodeName, nodeAddress, new GregorianCalendar());

    NetAutomationEventRequest naer =
         new NetAutomationEventRequest(this, "compaq.clustermonitor.cmx.properties."+cmxName, req);

    fireEvent(naer);

    // if we are in the cluster it is posible that this device does not exist
    // on the local machine, we must check all cluster members for the
    // device and update has needed
    if (clusterName.equals("All")) {
      req = new CmxPropertyRequest(2,
          true, true, clusterName, clusterAddress, nodeName, nodeAddress, new GregorianCalendar());
      naer =
              new NetAutomationEventRequest(this, "compaq.clustermonitor.cmx.properties."+cmxName, req);

      // With "All", two requests are fired, so two replies are needed before returning; with any
      // other cluster name one reply is enough.
      numMsgNeeded++;

      fireEvent(naer);
    }

    try {
      synchronized (this) {
        // The loop guards against spurious wakeups and against replies for the other outstanding
        // request; a reply that never arrives ends the wait after REPLY_WAIT_COUNT waits.
        for (int count = 0; msgCount < numMsgNeeded && count < REPLY_WAIT_COUNT; count++) {
          wait(REPLY_WAIT_TIME);
        }
      }
    } catch (Exception e) {
      // On interruption the method logs and returns whatever thresholds holds, which may be stale
      // or null.
      DebugOutput.log(deviceDebug,10,"CpuThresholds.getClusterNames: Wait Failed");
    }

    return thresholds;
  } // END of retrieveData

  /**
  * Handles the replies of the property server: sets the save status or stores
  * the returned data and wakes the waiting caller.
  */

  public void eventOccurred(AutomationEvent ae)
  {
    DebugOutput.log(deviceDebug,0,"CpuThresholds.eventOccurred :  WOW**** reply from property server !!");

    NetAutomationEvent event = (NetAutomationEvent) ae;
    CmxPropertyRequest properties = (CmxPropertyRequest) event.getParameterSet();

    // ignore events not dealing with this device
    if ( !(properties.getClusterIp().equals(szClusterAddress)) ||
          !(properties.getNodeIp().equals(szNodeAddress)))
      return;

    // device deleted
    if (properties.isDeviceDeleted()) {
      // A deletion reply counts toward retrieve and also releases a pending save, so whichever
      // caller is waiting wakes up.
      if (properties.isApplyResponse())
        // device deleted at cluster level but exists on local machine
        bSaveError=1;
      else {
        // device deleted at local level
        bSaveError=2;
        bDevDelOnRet=true;
      }

      // return status to waiting launcher
      synchronized (this) {
        bWait = false;
        msgCount++;
        notifyAll();
      }
      return;
    }

    // A save reply clears bWait but does not touch msgCount, so it never satisfies a retrieve
    // wait.
    if (properties.isApplyResponse()) {
      // reply to a save of the thresholds
      if (properties.getSaveStatus() == 2)
        bSaveError=3;
      else {
        // update old dates
        if (properties.isPollingSet())
          dSavedP = properties.getRawDate();
        if (properties.isThresholdingSet())
          dSavedT = properties.getRawDate();
      }

      // return status to waiting launcher
      synchronized (this) {
        bWait = false;
        notifyAll();
      }
      return;

    } // END if for apply

    DebugOutput.log(deviceDebug,5,"CpuThresholds.eventOccourred :  Returned properties : \n" + properties);

    // Receiving data, dates will need to be update, but we get those from the
    // subobject polling and threshold... make a copy of them
    if (properties.getClusterName().equals("All") ) {
      if (properties.isPollingSet()) {
        pData = properties.getPollingData();
        dSavedP = properties.getRawDate();
      } else {
        dSavedT = properties.getRawDate();
      }
    } else {
      dSavedT = properties.getRawDate();
    }

    // Each data reply overwrites thresholds, so with two replies the later one wins.
    thresholds = properties.getThresholds();

    // wake up sleeping (waiting for NAER) Thresholds
    synchronized (this) {
      msgCount++;
      notifyAll();
    }

  } // END of eventOccurred (CMX)

  /**
  * Sends the changed thresholds to the property subsystem and waits for the reply.
  * @return int The status of the save (i.e. succuess or the type of failure)
  * 0 - SUCCESS, 1 - this device is deleted at the
  * cluster level, but exits within a cluster member, 2 - this device is deleted at
  * the home cluster, 3 - write to the repository failed, 4 - nothing to save
  */
  public int save()
  {
    // get these ready for what could happen next
    bWait=true;
    bSaveError=0;

    // dirty flag clean... probably clicked save too quick
    if (saveThresholds == null || (szClusterName.equals("All") && pSaveData == null))
      return 4;

    // create new request
    GregorianCalendar currentDate = new GregorianCalendar();
    PropertyData newProperties = new PropertyData(pSaveData, saveThresholds);

    CmxPropertyRequest req = new CmxPropertyRequest(1,
        szClusterName.equals("All"), true, szClusterName, szClusterAddress,
        szNodeName, szNodeAddress, currentDate);
    req.setPropertyData(newProperties);

    // NAER to out to property subsystem
    NetAutomationEventRequest naer =
         new NetAutomationEventRequest(this, "compaq.clustermonitor.cmx.properties."+cmxName, req);

    fireEvent(naer);

    // make all certain that save is complete!
    try {
      synchronized (this) {
        // The wait ends when a save or deletion reply clears bWait; the return value is the
        // bSaveError set by that reply, or 3 when no reply came.
        for (int count = 0; bWait && count < REPLY_WAIT_COUNT; count++) {
          wait(REPLY_WAIT_TIME);
        }
        if (bWait)
          bSaveError = NoSaveUnableToSaveProperties;
      }
    } catch (Exception e) {
      DebugOutput.log(deviceDebug,10,"DiskThresholds.getClusterNames: Wait Failed");
    }


    return bSaveError;
  }

}
