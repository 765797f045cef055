/*
 * Wraps a criterion with the device name data object and comparison classes.
 */
package com.hp.mx.core.querymanager.criteria;

public class DeviceCriteriaWrapper extends BaseCriteriaWrapper {

    public DeviceCriteriaWrapper( CriteriaDataObject criteria ) {
        super( DeviceNameDataObject.class,
               DeviceComparisonCriteria.class,
               criteria );
    }
}
