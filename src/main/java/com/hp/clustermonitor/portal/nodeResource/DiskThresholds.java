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
 * Class DiskThresholds manages the state of the user modified threshold Disk data
 * until such time that it should be saved
 * <br><b>{@link DiskThresholds#eventOccurred(AutomationEvent)}</b><br>
 * <ul>
 *   <li>Saves, wakes
 *   <li>Designed to block save();
 *   </ul>
 */
public class DiskThresholds extends Thresholds {

  /**
   * Counts the replies since the last retrieveData reset, and the retrieve wait compares it
   * against the number of requests fired.
   */
  private int msgCount=0;
  // ---------CONSTRUCTORS---------
  public DiskThresholds() {
    cmxName  ="Disk";
    // cmxName is set before init and is used as the suffix of every property event name, so it has
    // to be assigned first.
    init(cmxName);
  } // END DiskThresholds constructor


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
    // Resetting before firing ensures a fast reply increments the fresh count and is seen by the
    // wait below.
    msgCount=0;
    int numMsgNeeded=1;

    szClusterAddress = clusterAddress;
    szNodeAddress = nodeAddress;
    szClusterName = clusterName;
    szNodeName = nodeName;
    // This is cleared on each retrieve and set only by a reply reporting local-level deletion.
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

      // Cluster "All" sends a second request that checks all members, so two replies are required
      // before returning.
      numMsgNeeded++;

      fireEvent(naer);
    }

    try {
      synchronized (this) {
        // The loop rechecks after each wake, so a partial reply count or a spurious wakeup keeps
        // waiting; with no reply it ends after REPLY_WAIT_COUNT waits.
        for (int count = 0; msgCount < numMsgNeeded && count < REPLY_WAIT_COUNT; count++) {
          wait(REPLY_WAIT_TIME);
        }
      }
    } catch (Exception e) {
      // If the wait is interrupted, the method returns the current thresholds, possibly from an
      // earlier retrieve or null.
      DebugOutput.log(deviceDebug,10,"DiskThresholds.getClusterNames: Wait Failed");
    }
    return thresholds;
  } // END of retrieveData


  /**
  * Handles the replies of the property server: sets the save status or stores
  * the returned data and wakes the waiting caller.
  */

  public void eventOccurred(final AutomationEvent ae) {
    DebugOutput.log(deviceDebug,0,"DiskThresholds.eventOccurred :  WOW**** reply from property server !!");

    final NetAutomationEvent event = (NetAutomationEvent) ae;
    final CmxPropertyRequest properties = (CmxPropertyRequest) event.getParameterSet();

    // ignore events not dealing with this device
    if ( !(properties.getClusterIp().equals(szClusterAddress)) ||
          !(properties.getNodeIp().equals(szNodeAddress)))
      return;

    // device deleted
    if (properties.isDeviceDeleted()) {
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

    // Apply replies finish a save only: they clear bWait and leave msgCount unchanged.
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

    DebugOutput.log(deviceDebug,5,"DiskThresholds.eventOccourred :  Returned properties : \n" + properties);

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

    // The last data reply to arrive decides the returned thresholds.
    thresholds = properties.getThresholds();

    // wake up sleeping (waiting for NAER) Thresholds
    synchronized (this) {
      msgCount++;
      notifyAll();
    }

  } // END of eventOccurred (CMX)

  /**
   * Contructs the outgoing Threshold AutomationEvent from the changed
   * information and passes it to the cluster property launcher and waits.
   *
   * @return int status
   * <br><li>0 -  status ok
   * <br><li>1 -  device was deleted
   * <br><li>2 -  device dissappeared while cmxprxey thought it was there
   * <br><li>3 -  Repository write failed
   * <br><li>4 - CLient failed to set a dirty flag and save was clicked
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
        // Only an apply or deletion reply clears bWait, which releases this thread with that
        // reply's status; with no reply the status is 3.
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
} // END class DiskThresholds
