package com.hp.clustermonitor.portal;

import com.hp.clustermonitor.cmx.properties.CmxThresholds;

import java.io.Serializable;

/**
 * The thresholds of one resource of a node (a CPU index, a drive letter); the resource name is
 * null for the thresholds of all resources.
 */
public class ThresholdData implements Serializable
{
    private String myResName;
    private CmxThresholds myThresholds;

    public ThresholdData(String resName, CmxThresholds thresholds)
    {
        myResName = resName;
        myThresholds = thresholds;
    }

    public String getResName()
    {
        return myResName;
    }

    public CmxThresholds getThresholds()
    {
        return myThresholds;
    }

    public String toString()
    {
        // The thresholds text directly follows the resource name, with no separator. A null name
        // or null thresholds print as "null".
        return "resource = " + myResName + myThresholds;
    }
}
