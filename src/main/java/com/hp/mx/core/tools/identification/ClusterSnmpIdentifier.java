package com.hp.mx.core.tools.identification;

import com.hp.clustermonitor.identification.ClusterIdentification;
import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.utilities.DebugSubsystem;

public class ClusterSnmpIdentifier extends BaseIdentifier {
  // Init debugging constants
  private static DebugSubsystem debugLogger = new DebugSubsystem(ClusterSnmpIdentifier.class);

  /**
   * This method used to do the identification when the SNMP protocol was used to query for the
   * data.
   */
  public void identifyNode(MxNode deviceObject, DeviceIdentificationData stateObject) {
    debugLogger.fine("In cluster identifier, will call ClusterIdentification.isACluster() ");

    ClusterIdentification ci = new ClusterIdentification();
    // Only a return of 0 is treated as a cluster; any other value counts as unsupported.
    int isACluster = ci.isaCluster(deviceObject);
    debugLogger.fine("Return from  isACluster is {0}", isACluster);
    if (isACluster == 0) { // its a cluster
      deviceObject.setClientAttribute("isThisACluster", "yes");
      // Confidence 0 lets any later identification with a higher level replace this "Cluster"
      // entry.
      int confLevel = 0; // just get it in there with low confidence, on the fly, later identification may
      // overwrite it
      stateObject.addIdStateInfo("Cluster", null, "", confLevel);
      appendCurTargetStatus("snmp.clustersupported");
    } else {
      appendCurTargetStatus("snmp.clusternotsupported");
    }
  }
}
