package com.hp.clustermonitor.cmx;

import com.hp.clustermonitor.cmx.properties.CmxPropertiesInterface;

/**
 * A user's view of a node level CMX resource (the CPUs, disks or environment of a node). The
 * resource instance is the node, so two views are the same when they are of the same user and
 * scope and watch the node as a member of the same cluster.
 */
public class CmxNodeResView extends CmxResView
{
    public CmxNodeResView(CmxRequest req, CmxPropertiesInterface prop)
    {
        super(req, prop);
    }

    public boolean equals(Object obj)
    {
        if (!(obj instanceof CmxNodeResView))
            return false;
        CmxNodeResView view = (CmxNodeResView) obj;
        // String.valueOf turns a null cluster address into "null" on both sides, so two views
        // without an address match instead of throwing. The cluster name is compared directly
        // because isValid requires it.
        return getUserName().equals(view.getUserName()) && getScopeId().equals(view.getScopeId())
            && getClusterName().equals(view.getClusterName())
            && String.valueOf(getClusterAddress()).equals(String.valueOf(view.getClusterAddress()));
    }
}
