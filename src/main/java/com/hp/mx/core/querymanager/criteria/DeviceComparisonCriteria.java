/*
 * String comparison on devices.Name through BaseStringComparisonCriteria, paired with
 * DeviceNameDataObject and wrapped by DeviceCriteriaWrapper.
 */
package com.hp.mx.core.querymanager.criteria;

public class DeviceComparisonCriteria
    extends BaseStringComparisonCriteria {
    protected String getFieldName() {
        return "Name";
    }

    protected String getTableName() {
        return "devices";
    }

    public Class getSibling() {
        return DeviceNameDataObject.class;
    }

    public CriteriaWrapper getWrapper() {
        return new DeviceCriteriaWrapper( this );
    }

    static final long serialVersionUID = 7452924944053642703L;
}
