package com.hp.clustermonitor.cmx.properties;

import com.hp.clustermonitor.portal.PollingData;
import com.hp.clustermonitor.portal.ThresholdData;

import java.io.Serializable;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Everything CmxProperties saves for one CMX: the polling data, the default thresholds and the
 * thresholds saved for clusters and nodes. Thresholds are saved per cluster/node pair, where
 * "All" stands for every cluster or every node; a resource of a node gets the first of: its own
 * saved thresholds, those saved for all nodes of its cluster, those saved for all clusters, the
 * defaults.
 */
public class CmxPropertyData implements Serializable
{
    /**
     * Fixed, so saved property files still read after compatible changes to the class.
     */
    static final long serialVersionUID = -2385311529476086071L;

    private static final String ALL = "All";

    private CmxThresholds myDefaults;
    private PollingData myPollData;
    private GregorianCalendar myPollDate;
    private GregorianCalendar myDate;
    /** CmxNodeData by cluster/node pair. */
    private Hashtable myNodeTable = new Hashtable();

    /**
     * @param thresholds the default thresholds, null for a CMX without thresholds
     * @param pollData   the polling data
     * @param date       the creation time, the save time of the defaults
     */
    public CmxPropertyData(CmxThresholds thresholds, PollingData pollData, GregorianCalendar date)
    {
        myDefaults = thresholds;
        myPollData = pollData;
        myPollDate = date;
        // Polling data and thresholds both count as saved at creation until they are set.
        myDate = date;
    }

    public PollingData getPollData()
    {
        return myPollData;
    }

    public GregorianCalendar getPollDate()
    {
        return myPollDate;
    }

    public synchronized void setPollData(PollingData pollData, GregorianCalendar date)
    {
        myPollData = pollData;
        myPollDate = date;
    }

    public synchronized void setResThresholds(String clusterName, String nodeName, Vector thresholds,
                                              GregorianCalendar date)
    {
        // Each save replaces the pair's whole list; nothing is merged with what was saved before.
        CmxNodeData nodeData = new CmxNodeData();
        nodeData.setResThresholds(thresholds, date);
        myNodeTable.put(key(clusterName, nodeName), nodeData);
    }

    /**
     * @param resName the resource, or null for the thresholds of all resources of the node
     * @return the thresholds that apply, named after the resource asked for; null for a CMX
     *         without thresholds
     */
    public synchronized ThresholdData getThresholdsFor(String clusterName, String nodeName, String resName)
    {
        // Only this lookup uses the resource name. The two fallbacks take the first entry saved
        // for all nodes of the cluster, then for all clusters, whatever resource that entry names.
        ThresholdData found = lookup(clusterName, nodeName, resName);
        if (found == null)
            found = lookup(clusterName, ALL, null);
        if (found == null)
            found = lookup(ALL, ALL, null);
        if (found == null)
            return (myDefaults == null) ? null : new ThresholdData(resName, myDefaults);
        // A fallback entry carries another resource's name, so it is rewrapped under the requested
        // name.
        if (resName != null && !resName.equals(found.getResName()))
            return new ThresholdData(resName, found.getThresholds());
        return found;
    }

    /**
     * @return when the thresholds of the cluster/node pair were saved, or the creation time when
     *         none were
     */
    public synchronized GregorianCalendar getDate(String clusterName, String nodeName)
    {
        CmxNodeData nodeData = (CmxNodeData) myNodeTable.get(key(clusterName, nodeName));
        // Falls back to the creation time, not to the polling save time.
        return (nodeData == null) ? myDate : nodeData.getDate();
    }

    private ThresholdData lookup(String clusterName, String nodeName, String resName)
    {
        CmxNodeData nodeData = (CmxNodeData) myNodeTable.get(key(clusterName, nodeName));
        return (nodeData == null) ? null : nodeData.getThresholdsFor(resName);
    }

    private static String key(String clusterName, String nodeName)
    {
        // Tab separated. A null name concatenates as "null", so cluster "C1" with a null node keys
        // as "C1\tnull", and node "All" keys as "C1\tAll".
        return clusterName + "\t" + nodeName;
    }

    public String toString()
    {
        return "defaults = " + myDefaults + "\npolling = " + myPollData + "\nthresholds = " + myNodeTable;
    }
}
