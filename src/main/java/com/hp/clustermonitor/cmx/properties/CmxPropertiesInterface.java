package com.hp.clustermonitor.cmx.properties;

import com.hp.clustermonitor.cmx.PropertyChangeNotificationInterface;

/**
 * What a CMX and its resource views need of the CMX's properties.
 */
public interface CmxPropertiesInterface
{
    /** @return the polling interval of the CMX's data collection, in seconds */
    public int getPollingInterval();

    /** Registers an object to be told when the polling interval or the thresholds change. */
    public void addGlobalPropertyChangeListener(PropertyChangeNotificationInterface obj);

    /**
     * @return what the CMX needs to judge the data of the node (or of the cluster, with a null
     *         node name): the NodeThresholds of a thresholded CMX, null for the others
     */
    public Object getProperties(String clusterName, String nodeName);
}
