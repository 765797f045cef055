/*
 * Holds the status of one cluster: a RedwoodObjectStatus carries the name and the status number,
 * and beside it sit the cluster's CMX status list, its node status list, its alert list and its
 * ClusterProfile. The clone method copies everything under a new name, and the copy shares the
 * same list objects.
 */
package com.hp.clustermonitor.mam.mammanager.profiles;

import java.io.Serializable;
import java.util.Vector;

public class ClusterObjectStatus implements Serializable, Cloneable
    {
    /**
     * Every name and status call goes to this object, which the constructor creates, so it is
     * never null here.
     */
    RedwoodObjectStatus clusterStatus = null;
    Vector clusterCMXStatusList = null;
    Vector nodeStatusList = null;

    ClusterProfile savCluster = null;

    Vector alertListVector = new Vector();



    public ClusterObjectStatus( String  name )
    {
        clusterStatus = new RedwoodObjectStatus();
        clusterStatus.setName( name );
    }

    public String getName()
    {
        return clusterStatus.getName();
    }

    public void setName( String name)
    {
        clusterStatus.setName( name );
    }

    public int getStatus()
    {
        return clusterStatus.getStatus();
    }
    public int setStatus(int nStatus)
    {
        return clusterStatus.setStatus(nStatus);
    }

    /**
     * Only the two list fields have synchronized accessors; the synchronization guards the
     * reference, not the contents of the Vector.
     */
    synchronized public Vector getClusterCMXStatusList()
    {
        return clusterCMXStatusList;

    }
    synchronized public void setClusterCMXStatusList(Vector list)
    {
        clusterCMXStatusList =list;
    }


    synchronized public Vector getNodeStatusList()
    {
        return nodeStatusList;
    }

    synchronized public void setNodeStatusList(Vector list)
    {
        nodeStatusList = list;
    }

    public ClusterProfile getClusterProfile()
    {
        return savCluster;
    }
    public void setClusterProfile(ClusterProfile scope)
    {
        savCluster = scope;
    }

    public Vector getAlertListVector()
    {
        return alertListVector;
    }
    public void setAlertListVector( Vector list)
    {
        alertListVector = list;
    }

    /**
     * The setters assign references, so the copy and the original share the same Vectors and the
     * same profile; a change to a list through either object shows in both.
     */
    public ClusterObjectStatus clone( String scopeName )
              {
        ClusterObjectStatus cStatus = new ClusterObjectStatus( scopeName );

        cStatus.setAlertListVector( alertListVector );
        cStatus.setClusterCMXStatusList( clusterCMXStatusList );
        cStatus.setClusterProfile( savCluster );
        cStatus.setNodeStatusList( nodeStatusList );
        cStatus.setStatus( getStatus() );

        return cStatus;
}

}
