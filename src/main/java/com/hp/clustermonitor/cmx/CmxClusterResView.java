package com.hp.clustermonitor.cmx;

import com.hp.clustermonitor.cmx.properties.CmxPropertiesInterface;

/**
 * A user's view of a cluster level CMX resource (e.g. an MSCS cluster). The resource instance is
 * the cluster, so two views are the same when they are of the same user and scope.
 */
public class CmxClusterResView extends CmxResView
{
    public CmxClusterResView(CmxRequest req, CmxPropertiesInterface prop)
    {
        super(req, prop);
    }

    public boolean equals(Object obj)
    {
        if (!(obj instanceof CmxClusterResView))
            return false;
        CmxClusterResView view = (CmxClusterResView) obj;
        // Cluster name and address are not compared, because the resource instance is the cluster;
        // uses the same two fields as CmxResView.hashCode.
        return getUserName().equals(view.getUserName()) && getScopeId().equals(view.getScopeId());
    }
}
