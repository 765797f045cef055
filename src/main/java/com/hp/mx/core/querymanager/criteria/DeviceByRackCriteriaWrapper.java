/*
 * Wraps a criterion with the rack data object class and the rack comparison class through
 * BaseCriteriaWrapper.
 */
package com.hp.mx.core.querymanager.criteria;

public class DeviceByRackCriteriaWrapper extends BaseCriteriaWrapper {

    public DeviceByRackCriteriaWrapper( CriteriaDataObject criteria ) {
        super( DeviceByRackDataObject.class,
               DeviceByRackComparisonCriteria.class,
               criteria );
    }
}
