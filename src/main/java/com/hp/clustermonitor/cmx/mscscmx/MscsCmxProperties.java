/*
 * Supplies this cluster kind's property handler: it hands fixed default polling data to the base
 * class and returns null for both properties and thresholds.
 */
package com.hp.clustermonitor.cmx.mscscmx;

import com.hp.clustermonitor.cmx.ClusterCmx;
import com.hp.clustermonitor.cmx.properties.CmxProperties;
import com.hp.clustermonitor.cmx.properties.CmxPropertiesInterface;
import com.hp.clustermonitor.portal.PollingData;

import java.util.Vector;

public class MscsCmxProperties extends CmxProperties implements CmxPropertiesInterface  {
	
    /**
     * Shared by every instance and passed to the base constructor together with a null second
     * argument.
     */
    private static PollingData defaultPollData = new PollingData("5", "0");
    
    public MscsCmxProperties( ClusterCmx cmx )
    {
        super( cmx, null, defaultPollData );
    }

    public Object getProperties( String clusterName, String nodeName )
    {
    	return null;
    }

    @Override
    public Vector fillThresholds( String clusterName, String nodeName, String nodeIp )
    {
    	return null;
    }
}
