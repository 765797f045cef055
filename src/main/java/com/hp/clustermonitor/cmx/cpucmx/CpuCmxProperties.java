package com.hp.clustermonitor.cmx.cpucmx;

import com.hp.clustermonitor.cmx.ClusterCmx;
import com.hp.clustermonitor.cmx.properties.CmxProperties;
import com.hp.clustermonitor.cmx.properties.CmxPropertiesInterface;
import com.hp.clustermonitor.cmx.properties.CmxThresholds;
import com.hp.clustermonitor.cmx.properties.NodeThresholds;
import com.hp.clustermonitor.portal.PollingData;
import com.hp.clustermonitor.portal.ThresholdData;
import com.hp.mx.utilities.DebugOutput;

import java.util.Enumeration;
import java.util.NoSuchElementException;
import java.util.Vector;

/**
 * This class responsible for maintaining information about the thresholds
 * and polling intervals for the CPU Cmx.  It derives from the CmxProperties
 * abstract class to implement the only method which is not common to all
 * component properties, fillThreshholds.
 */
public class CpuCmxProperties extends CmxProperties
  implements CmxPropertiesInterface {
  
  /**
   * Thresholds are given as strings in this order: warning reset 69, warning 84, critical reset
   * 85, critical 100. These match the getters used by CpuCmx, assuming CmxThresholds takes them in
   * this order.
   */
  private static CmxThresholds defaultThresholds = 
    new CmxThresholds("69","84","85","100");
  private static PollingData defaultPollData =
    new PollingData("5","0");
  
  public CpuCmxProperties(ClusterCmx c) {
    super(c,defaultThresholds,defaultPollData);
  }
 
  /**
   * Here is the method which actually gets the NodeThreshholds object.
   */ 
  public Object getProperties(String clName, String nodeName) {
    return new NodeThresholds(data, clName, nodeName);
  }

  /** 
   * THis method was described in the CmxProperties class description.  See that
   * Class to see how it is used.
   */
  public Vector fillThresholds(String clName, String nodeName, String nodeIp) {

    // Queries the node for its CPUs so that one threshold entry is created per CPU index.
    CpuData cpuObj = (CpuData)cmx.extractNumDevices(nodeName, nodeIp);
    ThresholdData temp;

    // null means no CPU data could be obtained at all. An error or zero CPUs is only logged, and
    // the loop below then yields whatever elements exist, possibly none.
    if(cpuObj==null) return null;

    if(cpuObj.getError()!=0) {
      DebugOutput.log(DebugOutput.getDebugSubsystem("CmCpuCMX"), 0,
                      "CpuCmxProperties.fillThraesholds: **FATAL** :SNMP errror in extractNumdevices");
    }
    if(cpuObj.getNumberofCpus() ==0) {
      DebugOutput.log(DebugOutput.getDebugSubsystem("CmCpuCMX"), 0,
                      "CpuCmxProperties.fillThraesholds: **FATAL** :no cpu info returned by extractNumdevices");
    }

    Vector thresholds = new Vector();
    Enumeration e = cpuObj.getCpuElements();
    while(e.hasMoreElements()) {
      try {
        CpuElem cpuElem = (CpuElem)e.nextElement();
        String resName = String.valueOf(cpuElem.getCpuIndex());
        // Resource names are the decimal CPU index. This matches the String.valueOf key that
        // CpuCmx uses for per-CPU thresholds and status.
        temp = data.getThresholdsFor(clName, nodeName, resName);
        thresholds.addElement(temp);
      }
      catch(NoSuchElementException ex) {
        ex.printStackTrace();
      }
    }


    return thresholds;
  }
}
