/*
 * Binds DeviceByEnclosureDataObject and its comparison class into one criteria wrapper.
 */
package com.hp.mx.core.querymanager.criteria;

public class DeviceByEnclosureCriteriaWrapper extends BaseCriteriaWrapper
{
	public DeviceByEnclosureCriteriaWrapper(CriteriaDataObject criteria)
	{
		super(DeviceByEnclosureDataObject.class, DeviceByEnclosureComparisonCriteria.class, criteria);
	}
}
