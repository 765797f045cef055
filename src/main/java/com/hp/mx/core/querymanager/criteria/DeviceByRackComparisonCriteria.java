/*
 * Rack comparison criterion: on top of the inherited association query data, it joins
 * devContainerAndRole by device key and adds rack and enclosure name columns. It pairs with
 * DeviceByRackDataObject through getSibling and DeviceByRackCriteriaWrapper.
 */
package com.hp.mx.core.querymanager.criteria;

import com.hp.mx.core.querymanager.ColumnDataObject;
import com.hp.mx.core.querymanager.JoinDataObject;

public class DeviceByRackComparisonCriteria
    extends DeviceAssociationComparisonCriteria {

    public void setServerSideQueryData() {

        // The parent's joins and columns are added first, so the rack join and its columns follow
        // them.
        super.setServerSideQueryData();

        this.addJoinDataObject( new JoinDataObject( "LEFT OUTER JOIN",
                                                    "devContainerAndRole",
                                                    "devContainerAndRole.devicekey = devices.DeviceKey" ) );

        this.addColumnDataObject(
            new ColumnDataObject( "devContainerAndRole.RackName",
                                  "com.hp.mx.portal.applet.view.tableview.StringRenderer",
                                  ColumnDataObject.COL_POSITION_LAST,
                                  110,
                                  true,
                                  null,
                                  "RackName" ));

        this.addColumnDataObject(
            new ColumnDataObject( "devContainerAndRole.EnclosureName",
                                  "com.hp.mx.portal.applet.view.tableview.StringRenderer",
                                  ColumnDataObject.COL_POSITION_LAST,
                                  110,
                                  true,
                                  null,
                                  "EnclosureName" ));

    }

    public void addCriteriaValue( String value ) {
        // A value given without a mode is added with mode 2 and the fixed third argument 19.
        addCriteriaValue( value, 2, 19 );
    }

    public void addCriteriaValue( String value, OperationMode dataMode ) {
        // Same fixed 19 as the one-argument form; only the mode comes from the caller.
        addCriteriaValue( value, dataMode.getID(),
                          19 );
    }

    protected int getLevelCount() {
        return 3;
    }

    public Class getSibling() {
        return DeviceByRackDataObject.class;
    }

    public CriteriaWrapper getWrapper() {

        return new DeviceByRackCriteriaWrapper( this );
    }

}
