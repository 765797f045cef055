/*
 * Compares the DB_DeviceInfo Contact column as a string.
 */
package com.hp.mx.core.querymanager.criteria;

public class ContactComparisonCriteria extends BaseStringComparisonCriteria {

    protected String getFieldName() {
        return "Contact";
    }

    protected String getTableName() {
        return "DB_DeviceInfo";
    }
}
