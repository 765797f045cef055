/*
 * Fixes the association criteria to two hops, sends single-value input through data mode 2 and
 * container mode 22, and names DeviceByClusterAssocCriteria as its sibling.
 */
package com.hp.mx.core.querymanager.criteria;

public class DeviceByClusterAssocComparisonCriteria extends DeviceAssociationComparisonCriteria {

    @Override
    public void addCriteriaValue(String value) {
        addCriteriaValue(value, 2,
            22);
    }

    @Override
    public void addCriteriaValue(String value, OperationMode dataMode) {
        addCriteriaValue(value, dataMode.getID(), 22);
    }

    @Override
    protected int getLevelCount() {
        return 2;
    }


	@Override
	public Class getSibling() {
		return DeviceByClusterAssocCriteria.class;
	}

    
    /**
	 * @see com.hp.mx.core.querymanager.criteria.CriteriaDataObject#getWrapper()
	 */
    @Override
    public CriteriaWrapper getWrapper() {
		// Creates a new wrapper on each call.
		return new DeviceByClusterCriteriaWrapper(this);
	}
}
