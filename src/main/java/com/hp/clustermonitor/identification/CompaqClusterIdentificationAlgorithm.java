package com.hp.clustermonitor.identification;

import com.hp.mx.core.nodemanager.MxNode;

import java.util.Vector;

/**
 * A way of recognising one kind of cluster. ClusterIdentification loads the classes named in the
 * cluster algorithm table, in their sequence order, and asks each whether a device is a cluster
 * or a member of one; the algorithm that says yes then describes the cluster it found.
 */
public interface CompaqClusterIdentificationAlgorithm
{
    /** @return true when the device is a cluster (its alias) this algorithm recognises */
    public boolean isThisACluster(MxNode clusterDevice);

    /** @return true when the device is a member of a cluster this algorithm recognises */
    public boolean isThisAMember(MxNode clusterDevice);

    /**
     * Meaningful only after isThisACluster or isThisAMember answered true; it describes the
     * cluster found then.
     */
    public String getClusterName();

    /** @return the cluster type number (key of the cluster type table) */
    public Integer getClusterType();

    /** @return the cluster's IP addresses (Strings) */
    public Vector getClusterIpAddresses();

    public String getClusterVendor();

    public String getClusterProdName();

    public String getDescription();

    public String getClusterProdId();

    public String getClusterDvUrlType();

    public String getNodeDvUrlType();

    /** @return the names (Strings) of the cluster's members */
    public Vector getMemberNames();

    /** @return the IP addresses (Strings) of the named member */
    public Vector getMemberAddresses(String memberName);
}
