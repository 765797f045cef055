/*
 * Compares a device custom-attribute column in DeviceCustomAttributes as a string. It registers a
 * plugin id with the node controller to get the column name, then adds a true/false display column
 * for it.
 */
package com.hp.mx.core.querymanager.criteria;

import com.hp.mx.core.controllers.MxNodeController;
import com.hp.mx.core.nodemanager.MxInvalidCustomAttributeException;
import com.hp.mx.core.objectmodel.MxObjectPersistenceException;
import com.hp.mx.core.querymanager.ColumnDataObject;
import com.hp.mx.portal.applet.view.tableview.TrueFalseRenderer;

public class BaseCustomAttributeComparisonCriteria
	extends BaseStringComparisonCriteria 
{
	String 	theCustomFieldName = null;
    
	public BaseCustomAttributeComparisonCriteria() 
	{
        String pluginId = "cust.cayennePresent";
        // If registration throws either of the caught exceptions, theCustomFieldName stays null
        // and no column is added.
        try
        {
            // The column name is "cust" followed by the id returned for the registered plugin id.
            theCustomFieldName = "cust" + MxNodeController.getDefaultController().registerForCustomerValueId(pluginId);

            ColumnDataObject tmpColDo = new ColumnDataObject(
                "DeviceCustomAttributes." + theCustomFieldName,
                TrueFalseRenderer.class.getName(),
                10,
                100,
                true,
                null,
                "cayenne");

            addColumnDataObject(tmpColDo);
            // The superclass constructor already ran initJoins while theCustomFieldName was still
            // null, so it runs again here to rebuild theFieldQuery with the real column name.
            initJoins();
        }
        catch (MxObjectPersistenceException ex) {}
        catch (MxInvalidCustomAttributeException ex) {}
    }

    @Override
    protected String getFieldName(){
        return theCustomFieldName;
    }


    @Override
    protected String getTableName(){
        return "DeviceCustomAttributes";
    }
}
