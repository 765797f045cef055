/*
 * Names the DB_DeviceInfo table and its Location column for the inherited string-comparison
 * criteria logic to use.
 */
package com.hp.mx.core.querymanager.criteria;

public class LocationComparisonCriteria extends BaseStringComparisonCriteria
{
    public LocationComparisonCriteria()
    {
        super();
    }
    
    /**
     * getFieldName
     * @return fieldname
     */
    protected String getFieldName()
    {
        return "Location";
    }

    /**
     * getTableName
     * @return table name
     */
    protected String getTableName()
    {
        return "DB_DeviceInfo";
    }


}
