package com.hp.mx.core.querymanager.criteria;

import com.hp.mx.core.querymanager.ColumnDataObject;
import com.hp.mx.core.querymanager.JoinDataObject;

public class SerialNumberComparisonCriteria extends BaseStringComparisonCriteria {
    /**
     * Sets up any data that must be passed to the server side in order to
     *  construct the query string and any outer joins.
     */
    public void setServerSideQueryData() {
        // Adds the DB_DeviceInfoEx join and the serial number column to the
        //  displayable columns of the query result.
        addJoinDataObject(new JoinDataObject("LEFT OUTER JOIN", "DB_DeviceInfoEx", "devices.deviceKey = DB_DeviceInfoEx.deviceKey"));
        // Places the SerialNumber column last in the result with width 110.
        addColumnDataObject(new ColumnDataObject("DB_DeviceInfoEx.SerialNumber", null,
                                                 ColumnDataObject.COL_POSITION_LAST, 110,
                                                 true, null, "SerialNumber"));
    }

    //////////////////////////////
    // Protected Implementations (used by superclass)

    /**
     * Gets the name of the database field of the attribute to be
     *  queried.  This must match the name as returned from the JDBC data
     *  for this field.
     */
    protected String getFieldName() {
        // Must equal the column added in setServerSideQueryData.
        return "SerialNumber";
    }

    /**
     * Gets the name of the database table holding the attribute to be
     *  queried.  This must match the name as returned from the JDBC data
     *  for this table.
     */
    protected String getTableName() {
        return "DB_DeviceInfoEx";
    }


}
