package com.hp.clustermonitor.cmx.properties;

import java.io.Serializable;

/**
 * The thresholds that apply to the resources of one node, read from the CMX's property data when
 * asked, so a change saved meanwhile is seen. A resource is named as the CMX names it (the CPU
 * index, the disk's drive letter).
 */
public class NodeThresholds implements Serializable
{
    /**
     * Holds the live property data, not a copy, so each call sees the latest save.
     */
    private CmxPropertyData myData;
    private String myClusterName;
    private String myNodeName;

    public NodeThresholds(CmxPropertyData data, String clusterName, String nodeName)
    {
        myData = data;
        myClusterName = clusterName;
        myNodeName = nodeName;
    }

    /**
     * Each getter runs its own lookup, so two calls can read different thresholds if a save
     * happens between them.
     */
    public int getWarningReset(String resName)
    {
        return get(resName).getIntWarningReset();
    }

    public int getWarning(String resName)
    {
        return get(resName).getIntWarning();
    }

    public int getCriticalReset(String resName)
    {
        return get(resName).getIntCriticalReset();
    }

    public int getCritical(String resName)
    {
        return get(resName).getIntCritical();
    }

    private CmxThresholds get(String resName)
    {
        // Applies only to a CMX with thresholds. For one without, getThresholdsFor returns null.
        return myData.getThresholdsFor(myClusterName, myNodeName, resName).getThresholds();
    }

    public String toString()
    {
        return "cluster = " + myClusterName + " node = " + myNodeName;
    }
}
