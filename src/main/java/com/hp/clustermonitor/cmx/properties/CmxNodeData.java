package com.hp.clustermonitor.cmx.properties;

import com.hp.clustermonitor.portal.ThresholdData;

import java.io.Serializable;
import java.util.GregorianCalendar;
import java.util.Vector;

/**
 * The thresholds saved for one cluster/node pair (either may be "All"): one ThresholdData per
 * resource, and the time they were saved. Files of the previous release hold
 * old_props.CmxNodeData, which CmxProperties converts into this class when it reads them.
 */
public class CmxNodeData implements Serializable
{
    /** Must differ from the old class's 5366330061691600130L, which CmxProperties maps to it. */
    static final long serialVersionUID = 1730498823301740127L;

    private Vector reslist = new Vector();
    private GregorianCalendar date = new GregorianCalendar();

    public synchronized void setResThresholds(Vector thresholds, GregorianCalendar date)
    {
        // Stores a copy, so later changes to the caller's Vector do not alter the saved list; the
        // elements themselves are shared. Null is stored as an empty list.
        reslist = (thresholds == null) ? new Vector() : (Vector) thresholds.clone();
        this.date = date;
    }

    /**
     * @param resName the resource, or null for the entry that applies to all resources (the
     *                first one saved)
     * @return the resource's thresholds, or null when none were saved for it
     */
    public synchronized ThresholdData getThresholdsFor(String resName)
    {
        if (resName == null)
            return reslist.isEmpty() ? null : (ThresholdData) reslist.elementAt(0);
        // Vector.indexOf calls equals on the Res with each stored element, so the match depends on
        // Res.equals.
        int index = reslist.indexOf(new Res(resName));
        if (index == -1)
            return null;
        return (ThresholdData) reslist.elementAt(index);
    }

    public GregorianCalendar getDate()
    {
        return date;
    }
}
