/*
 * Comparison-side criterion for device-by-enclosure queries. It adds the enclosure join and
 * column, and pairs with DeviceByEnclosureDataObject through getSibling and its wrapper.
 */
package com.hp.mx.core.querymanager.criteria;

import com.hp.mx.core.querymanager.ColumnDataObject;
import com.hp.mx.core.querymanager.JoinDataObject;

public class DeviceByEnclosureComparisonCriteria extends DeviceAssociationComparisonCriteria
{

    /**
     * LEFT OUTER JOIN keeps devices that have no devContainerAndRole row. For them, the added
     * EnclosureName column (width 110, placed last) is null.
     */
    public void setServerSideQueryData()
    {
        super.setServerSideQueryData();
        addJoinDataObject(new JoinDataObject("LEFT OUTER JOIN", "devContainerAndRole", "devContainerAndRole.devicekey = devices.DeviceKey"));
        addColumnDataObject(new ColumnDataObject("devContainerAndRole.EnclosureName", "com.hp.mx.portal.applet.view.tableview.StringRenderer", ColumnDataObject.COL_POSITION_LAST, 110, true, null, "EnclosureName"));
    }

    protected int getLevelCount()
    {
        return 2;
    }
    
    public Class getSibling()
    {
        return DeviceByEnclosureDataObject.class;
    }
    
    /**
     * Forwards with fixed arguments 2 and 20; the overload below replaces the 2 with the mode's
     * ID.
     */
    public void addCriteriaValue(String value)
    {
        addCriteriaValue(value, 2, 20);
    }
    
    public void addCriteriaValue(String value, OperationMode dataMode)
    {
        addCriteriaValue(value, dataMode.getID(), 20);
    }
    
    public CriteriaWrapper getWrapper()
    {
        return new DeviceByEnclosureCriteriaWrapper(this);
    }
}
