/*
 * Polls for cluster status: each triggered run reads every cluster record from the cluster info
 * table, resolves each record's device key to a managed node, and collects the node device names
 * into a list. When at least one name was collected, the list is wrapped in a ClusterQueryList and
 * fired as a "compaq.clustermonitor.QueryUpdate" event on the automation engine.
 * determineOutputState builds the list in the clusterVector field and sendClusterList reads it, so
 * sendClusterList must run only after the list is built in the same poll.
 */
package com.hp.clustermonitor.mam.cmxmanager.automation;

import com.hp.clustermonitor.database.ClusterInfo;
import com.hp.mx.core.automation.GenericEvent;
import com.hp.mx.core.automation.InterconnectEngine;
import com.hp.mx.core.automation.ManagementAutomatableAdapter;
import com.hp.mx.core.controllers.MxNodeController;
import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.utilities.DebugOutput;
import com.hp.mx.utilities.DebugSubsystem;

import java.util.Enumeration;
import java.util.Vector;

public class ClusterPoll extends ManagementAutomatableAdapter {
  private static DebugSubsystem deviceDebug = DebugOutput.getDebugSubsystem("CmCmxManager");
  /**
   * Device names gathered by the current poll. It is replaced with a new empty Vector at the start
   * of every determineOutputState call and read by sendClusterList.
   */
  private transient Vector clusterVector = null;

  /**
   * @return Returns component name
   */
  public String ComponentName() {
    return "ClusterPoll";
  }

  /**
   * Intercepts determineOutputState trigger to do Cluster Monitor Status.
   * Retrieves all the clusters from clusterinfo table, composes a vector of
   * cluster managed devices and fires a "query updated" event.
   */
  public boolean determineOutputState(boolean bConMgrExecuted) {
    clusterVector = new Vector();
    Vector cinfovec = null;
    ClusterInfo cinfo = null;
    MxNode clusterDev = null;
    DebugOutput.log(deviceDebug, 20, "Cluster Status Poll: START");
    // The vector is reset before this check, so a skipped run leaves an empty list and returns
    // false without reading the table.
    if (bConMgrExecuted == false) {
      return false;
    }
    try {
      cinfovec = ClusterInfo.getAllClusterInfo();
    } catch (Exception e1) {
      cinfovec = null;
     }
    // Reached both when the read threw and when it returned null. An empty but non-null result
    // instead runs the loop zero times and fires nothing, and both cases still return true.
    if (cinfovec == null) {
      DebugOutput.log(deviceDebug, 20, "Cluster Status Poll: DONE - no Clusters in ClusterInfo table");
    } else {
      Enumeration e = cinfovec.elements();
      while (e.hasMoreElements()) {
        cinfo = (ClusterInfo) e.nextElement();
        if (cinfo != null) {
           // A record whose key no longer resolves to a node is logged at level 1 and skipped, and
           // the remaining names are still sent.
           clusterDev = MxNodeController.getDefaultControllerNoEx().getNodeByKey(cinfo.getClusterDeviceKey());
          if (clusterDev != null) {
            clusterVector.addElement(clusterDev.getDeviceName());
             DebugOutput.log(deviceDebug, 20, "Cluster Status Poll: Added device " + clusterDev.getDeviceName() + " to cluster list for sending down to CMX event handler");
          } else {
            DebugOutput.log(deviceDebug, 1, ">>>> Cluster Status Poll: rejected since Cluster Monitor device not found in Nimbus Device Table - ClusterMonitor device key =  " + cinfo.getClusterDeviceKey());
          }
        } else {
          DebugOutput.log(deviceDebug, 1, "Cluster Status Poll: ClusterInfo is null");
        }
      }
      // now send down the cluster list
      if (clusterVector != null) {
        if (clusterVector.size() != 0) {
          sendClusterList();
        }
      }
    }
    DebugOutput.log(deviceDebug, 20, "Cluster Status Poll: DONE");
    return true;
  }

  /**
   * Fires cluster list event to CMX
   */
  private void sendClusterList() {
    if (clusterVector != null) {
      // Going by the argument order used in CmxInit, this is session id -1, view id 0,
      // session-valid false and update true.
      ClusterQueryList cList = new ClusterQueryList(clusterVector,  - 1, 0, false, true);
      GenericEvent e = new GenericEvent(cList, "compaq.clustermonitor.QueryUpdate");
      e.setData(cList);
      InterconnectEngine.maEngine.fireEvent(e);
      DebugOutput.log(deviceDebug, 20, "Cluster Status Poll - sent Cluster List event");
    }
  }

    public void start() {
        // nothing
    }

    public void stop() {
        // nothing
    }

    public void destroy() {
        // nothing
    }
   
}
