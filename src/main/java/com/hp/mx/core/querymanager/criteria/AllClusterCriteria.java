package com.hp.mx.core.querymanager.criteria;

import com.hp.mx.utilities.MxCMS;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 *	Criteria Data Object for Devices belonging to a cluster. Does not have any parameters<br>
 */
public class AllClusterCriteria extends CriteriaDataObject {    
    
    static final long serialVersionUID = 1522413700469056214L;

    /**
     *	Constructor. This criteria takes no input.
     */	
    public AllClusterCriteria() {
        myInputType = CriteriaInputType.NONE;
    }

    /**
     *  Turns to a string representation.
     */
    public String toString() {
		return "All viewable clusters";
    }

    /**
     *	-- For server side querying -- Gets the information necessary for the query to be done on the server side
     */
    public void setServerSideQueryData() {
    	// No data needs to be added for this one
    }
    

    public boolean isEmpty() {
                // This criteria is never empty even though it has no data, so it always takes part
                // in the query.
                return false;
    }


    public void getData() {
    	// Nothing to display for this one...
    }    

    /**
     *	Reset all the internal data (selected/highlighted) the original state
     */
  	public void reset() {
  		// Nothing to reset for this one...
  	}


	/**
	 * Get the include portion of the web WHERE string.<br>
	 * @return an include clause snippet which can be added in
     * an SQL where statement.
	 */
	public String getIncludeWhereString(Locale localeToUse) {
        StringBuffer sb = new StringBuffer(256);
        // On Oracle the clause refers to a clusterType alias, which the surrounding query must
        // supply. The eight subtype columns are compared against ClusterProdId.
        if (MxCMS.isOracle()) {
            sb.append("(devices.ProductSubType = clusterType.ClusterProdId OR devices.subType2 = clusterType.ClusterProdId OR devices.subType3 = clusterType.ClusterProdId OR devices.subType4 = clusterType.ClusterProdId OR devices.subType5 = clusterType.ClusterProdId OR devices.subType6 = clusterType.ClusterProdId OR devices.subType7 = clusterType.ClusterProdId OR devices.subType8 = clusterType.ClusterProdId)  "); // Find any device in the cluster
        } else {
            // On other databases a cluster is found by the fixed ProductType value 6.
            sb.append("(devices.ProductType = 6)  "); // Should always be a 6 for a cluster type.
        }
        return sb.toString();
    } 
	

	/**
	 * Get the exclude portion of the web WHERE string.<br>
	 * @return an exclude clause snippet which can be added in
     * an SQL where statement.
	 */
	public String getExcludeWhereString(Locale localeToUse) {
        StringBuffer sb = new StringBuffer(256);
        if (MxCMS.isOracle()) {
            // The exclude clause uses the same text as the Oracle include clause; on other
            // databases it is empty.
            sb.append("(devices.ProductSubType = clusterType.ClusterProdId OR devices.subType2 = clusterType.ClusterProdId OR devices.subType3 = clusterType.ClusterProdId OR devices.subType4 = clusterType.ClusterProdId OR devices.subType5 = clusterType.ClusterProdId OR devices.subType6 = clusterType.ClusterProdId OR devices.subType7 = clusterType.ClusterProdId OR devices.subType8 = clusterType.ClusterProdId)  "); // Find any device in the cluster
            return sb.toString();
        }
	//Can leave this to empty if it is not Oracle
	
	return ""; 
    }

    /**
     * Given a CriteriaDataObject, this method will pull the information out it.
     * This is typically done from the QueryEditor when dropping criteria on
     * the search area.
     * @param criteriaData The object to pull the data from.
     */
    public void setCriteriaDataValues(CriteriaDataObject criteriaData) {
    	// Nothing to add here...
    }


    /**
     * Sets the criteria values from the given object. Nothing to set for this criteria.
     * @param criteriaData The object to pull the data from.
     */
    public void setCriteriaDataValues(Object criteriaData) {
    	// nop
    }


    /**
     * @return A copy of the internal representation of all the objects
     *	selected for this criteria.
     */
    public Object getCriteriaDataValues() {
    	// nop - return null...
    	return null;
    }

    public List getOperationModeList() {
	return new ArrayList();
    }

}
