/*
 * Keeps one node's resource threshold list together with the date it was set; setResThresholds
 * replaces both at once, and getThresholdsFor searches the stored list by resource name,
 * synchronizing on the list while it does so.
 */
package com.hp.clustermonitor.cmx.properties.old_props;

import com.hp.clustermonitor.cmx.properties.Res;
import com.hp.clustermonitor.portal.ThresholdData;

import java.io.Serializable;
import java.security.InvalidParameterException;
import java.util.GregorianCalendar;
import java.util.Vector;

/**
 * This class represents the In-memory data that is associated
 * with a node in the topology. 
 *
 */
public class CmxNodeData implements Serializable {
    static final long serialVersionUID = 5366330061691600130L;
    private Vector reslist;
    private GregorianCalendar date = new GregorianCalendar();
    
    public void setResThresholds(Vector thresholds, GregorianCalendar date) {
        if (date == null) throw new InvalidParameterException("date is null");
        this.reslist = thresholds;
        this.date = date;
    }
    
    public ThresholdData getThresholdsFor(String resName) {
        if (resName == null) throw new InvalidParameterException("resName is null");
        if (reslist == null) return null;
        synchronized(reslist) {
            // The match comes from equality between a new Res built from the name and the stored
            // elements, and any element found is cast to ThresholdData.
            int index = reslist.indexOf(new Res(resName));
            if (index == -1) return null;
            return (ThresholdData)reslist.elementAt(index);
        }
    }

    public GregorianCalendar getDate() {
        if (date == null) return new GregorianCalendar();
        return this.date;
    }
    
    public Vector getThresholdVector() {
        if (reslist == null) return null;
        // Vector.clone copies the list but not its elements, so callers share threshold objects.
        return (Vector)reslist.clone();
    }
}
