/*
 * Builds the fixed set of SQL joins that a cluster query needs and adds nothing else. The
 * constructor registers, in order, an inner join to notices, an inner join to device_associations,
 * a left outer join to clusterType whose condition depends on MxCMS.isOracle(), and a left outer
 * join to DeviceStatusValue keyed by the cluster monitor's status source id. The other overrides
 * return null or true, return a fixed name, or do nothing, so the object adds no filter, saved
 * state or column.
 */
package com.hp.mx.core.querymanager;

import com.hp.mx.core.nodemanager.DeviceStatusSource;
import com.hp.mx.core.nodemanager.NodeStatusSourceManager;
import com.hp.mx.core.querymanager.criteria.CriteriaDataObject;
import com.hp.mx.utilities.MxCMS;

import java.util.Locale;
import java.util.Vector;

/**
 * Base criteria data object for cluster queries; only supplies the joins.
 */
public class BaseClusterCriteriaDataObject extends CriteriaDataObject
{

    /**
     * Constructor
     */
    public BaseClusterCriteriaDataObject()
    {

        // This is an inner join with NoticeType fixed at 1, so only devices that have a notice of
        // that type stay in the result.
        addJoinDataObject( new JoinDataObject("JOIN", "notices", "devices.deviceKey = notices.deviceKey and notices.NoticeType = 1") );

        // A device row matches when it is DeviceKey2 of a NodeToCluster association, or when its
        // ProductType is 6; in that case the association row's values play no part in the
        // condition.
        addJoinDataObject( new JoinDataObject("JOIN", "device_associations", "(devices.deviceKey = device_associations.DeviceKey2 AND device_associations.AssociationTypeNumber='NodeToCluster') OR devices.ProductType=6") );
        
        // Only the clusterType join condition depends on the database kind; the join type and
        // table are the same in both branches.
        if ( MxCMS.isOracle() ) {
            addJoinDataObject( new JoinDataObject("LEFT OUTER JOIN", "clusterType", "clusterType.ClusterType = clusterType.ClusterType" ));
        } else {
            // A device matches a clusterType row when any one of ProductSubType or subType2
            // through subType8 equals ClusterProdId; as an outer join, a device with no match
            // still appears with null clusterType columns.
            addJoinDataObject( new JoinDataObject("LEFT OUTER JOIN", "clusterType", "devices.ProductSubType = clusterType.ClusterProdId OR " +
                    "devices.subType2 = clusterType.ClusterProdId OR " +
                    "devices.subType3 = clusterType.ClusterProdId OR " +
                    "devices.subType4 = clusterType.ClusterProdId OR " +
                    "devices.subType5 = clusterType.ClusterProdId OR " +
                    "devices.subType6 = clusterType.ClusterProdId OR " +
                    "devices.subType7 = clusterType.ClusterProdId OR " +
                    "devices.subType8 = clusterType.ClusterProdId") );
        }
        NodeStatusSourceManager nodeStatusSourceManager = NodeStatusSourceManager.getDefaultManager();
        DeviceStatusSource clusterSrc = nodeStatusSourceManager.getDeviceStatusSource("compaq.hmma.CLUSTER_MONITOR");
        // The numeric id is concatenated into the join text, so only status values from the
        // cluster monitor source are joined.
        int clusterStatusSrcId = clusterSrc.getStatusSourceId();
        addJoinDataObject(new JoinDataObject("LEFT OUTER JOIN", "DeviceStatusValue",
                "devices.deviceKey = DeviceStatusValue.deviceKey and DeviceStatusValue.StatusSourceId= "+clusterStatusSrcId));
    }

    /**
     *  Used to determine any slider data on the server side.
     **/
    @Override
    public void setServerSideQueryData(){}

    /** 
     * Overridden from super class.
     */
    @Override
    public String getIncludeWhereString(Locale discard) { 
        // Returning null from both where-string methods leaves the result shaped only by the joins
        // added in the constructor.
        return null;
    }

    /**
     * Overridden from super class.
     */
    @Override
    public String getExcludeWhereString(Locale discard) {
        return null;
    }

    /**
     * Overridden from super class.
     */
    @Override
    public void setCriteriaDataValues(CriteriaDataObject criteriaData) { }

    /**
     * Overridden from super class.
     */
    @Override
    public void setCriteriaDataValues(Object criteriaData) { }

    /**
     * Overridden from super class.
     */
    @Override
    public Object getCriteriaDataValues( ) {
        return null;
    }

    /**
     * Overridden from super class.
     */
    @Override
    public String toString() {
        return "baseclustercdo";
    }

    /**
     * Overridden from super class.
     */
    @Override
    public boolean isEmpty() {
        return true;
    }

    /**
     * Overridden from super class.
     */
    @Override
    public void setSavedObjects( Vector savedObjs ) { }

    /**
     * Overridden from super class.
     */
    @Override
    public Vector getSavedObjects() { 
        return null;
    }

    private void checkSavedObjects( Vector savedObjs ) { }

    public void getData() {}

    /**
     * Overridden from super class.
     */
    @Override
    public void reset() {}
}
