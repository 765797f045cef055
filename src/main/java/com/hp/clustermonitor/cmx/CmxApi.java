package com.hp.clustermonitor.cmx;

import com.hp.clustermonitor.mam.mammanager.profiles.CMXProfile;
import com.hp.clustermonitor.mam.mammanager.profiles.ClusterTypeProfile;
import com.hp.mx.core.nodemanager.MxNode;

/**
 * The check every CMX offers to cluster identification: can this CMX monitor the given device?
 * The class named as a CMX type's device support class is loaded by name and asked through this
 * interface.
 */
public interface CmxApi
{
    /**
     * @param clusterTypeProf the type of the cluster the device belongs to
     * @param cmxProf         the CMX being considered for the device
     * @param dev             the cluster or node device
     * @return true when the CMX can collect its data from the device
     */
    public boolean isDeviceSupported(ClusterTypeProfile clusterTypeProf, CMXProfile cmxProf, MxNode dev);
}
