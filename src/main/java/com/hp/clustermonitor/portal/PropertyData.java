package com.hp.clustermonitor.portal;

import java.io.Serializable;
import java.util.Vector;

/**
 * The properties carried by a CmxPropertyRequest: the polling data and the thresholds (a Vector of
 * ThresholdData), either of which may be null.
 */
public class PropertyData implements Serializable
{
    private PollingData myPollingData;
    private Vector myThresholds;

    public PropertyData(PollingData pollingData, Vector thresholds)
    {
        myPollingData = pollingData;
        // Both parts are kept as given, nulls included; the Vector is not copied, so later changes
        // to it show here.
        myThresholds = thresholds;
    }

    public PollingData getPollingData()
    {
        return myPollingData;
    }

    public Vector getThresholds()
    {
        return myThresholds;
    }

    public String toString()
    {
        return "polling = " + myPollingData + " thresholds = " + myThresholds;
    }
}
