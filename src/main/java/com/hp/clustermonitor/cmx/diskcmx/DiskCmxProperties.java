/*
 * Supplies the disk monitor's properties: fixed default thresholds and polling data go to the base
 * class, and per-node threshold lists are built from the disks that the cmx reports for a node.
 * fillThresholds asks the cmx for the node's disk data, then looks up one ThresholdData per disk,
 * using the disk's drive letter as the resource name.
 */
package com.hp.clustermonitor.cmx.diskcmx;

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

public class DiskCmxProperties extends CmxProperties implements CmxPropertiesInterface{
	/**
	 * Shared by every instance and passed unchanged to the base constructor together with the
	 * polling defaults below.
	 */
	private static CmxThresholds defaultThresholds = new CmxThresholds("69", "84", "85", "100");
	private static PollingData defaultPollData = new PollingData("5", "0");
	
	public DiskCmxProperties(ClusterCmx cmx) {
		super(cmx, defaultThresholds, defaultPollData);
	}
	
	 public Object getProperties(String clusterName, String nodeName) {
			return new NodeThresholds(data, clusterName, nodeName);
	 }

	/**
	 * Returns null only when the cmx returns no disk data; an SNMP error or an empty disk set is
	 * just logged, so the result can be an empty vector. The cast assumes the cmx returns a
	 * DiskData.
	 */
	public Vector fillThresholds(String clusterName, String nodeName, String nodeIp) {
		
		DiskData diskObj = (DiskData) cmx.extractNumDevices(
												nodeName,
												nodeIp);
		if (diskObj == null) {
			return null;
		} 

		// Logging does not stop processing; the loop below still runs over whatever disks were
		// stored.
		if (diskObj.getError() != 0) {
			DebugOutput.log(DebugOutput.getDebugSubsystem("CmDiskCMX"), 
						0, 
						"DiskCmxProperties.fillThraesholds: **FATAL** :SNMP errror in extractNumdevices");
		}
		
		if (diskObj.getNumberofDisks() == 0) {
			DebugOutput.log(DebugOutput.getDebugSubsystem("CmDiskCMX"), 
						0, 
					"DiskCmxProperties.fillThraesholds: **FATAL** :no disk info returned by extractNumdevices");
		}
		
		Vector thresholds = new Vector();
		// One threshold entry per disk, looked up by its drive letter.
		Enumeration e = diskObj.getDiskElements();
		while (e.hasMoreElements()) {
			try {
				DiskElem diskElem = (DiskElem) e.nextElement();
				String resName = diskElem.getDriveLetter();
				// Entries follow Hashtable enumeration order, not disk index order, and two disks
				// with the same drive letter each get their own entry.
				ThresholdData temp = data.getThresholdsFor(
					clusterName, nodeName, resName);
				thresholds.addElement(temp);
			} 
			catch (NoSuchElementException ex) {
				ex.printStackTrace();
			}
		}
		
		return thresholds;
	}

}
