/*
 * Binds DeviceByClusterAssocCriteria and its comparison class into one criteria wrapper.
 */
package com.hp.mx.core.querymanager.criteria;

public class DeviceByClusterCriteriaWrapper extends BaseCriteriaWrapper
{
	public DeviceByClusterCriteriaWrapper(CriteriaDataObject criteria)
	{
		super(DeviceByClusterAssocCriteria.class, DeviceByClusterAssocComparisonCriteria.class, criteria);
	}
}
