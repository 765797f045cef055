/*
 * Provides only polling defaults to the base class and passes no thresholds, so this cmx has no
 * per-node properties and no threshold lists; both lookups return null.
 */
package com.hp.clustermonitor.cmx.envcmx;

import com.hp.clustermonitor.cmx.ClusterCmx;
import com.hp.clustermonitor.cmx.properties.CmxProperties;
import com.hp.clustermonitor.cmx.properties.CmxPropertiesInterface;
import com.hp.clustermonitor.portal.PollingData;

import java.util.Vector;

public class EnvCmxProperties extends CmxProperties implements CmxPropertiesInterface {
	private static PollingData defaultPollData = new PollingData("5", "0");

	public EnvCmxProperties(ClusterCmx cmx){
		super(cmx, null, defaultPollData);
	}

	public Object getProperties(String clusterName, String nodeName) {
			return null;
	 }

	public Vector fillThresholds(String clusterName, String nodeName, String nodeIp) {
		return null;
	}
	
}
