/*
 * Translates a polled string through a named enum map and writes the result into one field of a
 * CIM_PhysicalElement row keyed by node, snapshot and tag. The handler info has the form
 * "field;tagPrefix;mapName" and is split from the left in two passes.
 */
package com.hp.mx.core.tools.datacollection.handlers;

import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.persistence.databean.CIM_PhysicalElement;
import com.hp.mx.core.taskmanager.MxRunnableTask;
import com.hp.mx.core.tools.datacollection.DCEnumMapper;
import com.hp.mx.core.tools.datacollection.DCPolledItems;
import com.hp.mx.core.tools.datacollection.PolledDataResponse;

import java.util.List;

public class CimPhysicalElementEnumStringHandler extends GenericEnumHandler {

    public static final String CIM_CLASS_NAME = "CIM_PhysicalElement";

    public static final String CIM_CLASS_LUID_NAME = "PhysicalElement_LUID";
    
    public boolean writeCimData(MxNode device, Long nodeId,
            Long snapShotId, PolledDataResponse parsedResponse,
            DCPolledItems dcObject, List optStorage, MxRunnableTask myTask,
            List myKeys) {
        dbg.finer("DC: CimPhysicalElementEnumStringHandler.writeCimData begin");
        boolean retVal = true;
        String fieldName = dcObject.getCimHandlerInfo();
        if (fieldName == null || fieldName.length() == 0) {
            return retVal;
        }
        int separatorIndex = fieldName.indexOf(";");
        String tagPrefix = "";
        if (separatorIndex > -1) {
            tagPrefix = fieldName.substring(separatorIndex + 1);
            fieldName = fieldName.substring(0, separatorIndex);
        }
        // Example: "Model;Bay;driveMap" first splits into field Model and rest "Bay;driveMap",
        // then into tag prefix Bay and map driveMap. Index "5" then gives tag "Bay 5".
        separatorIndex = tagPrefix.indexOf(";");
        String mapName = "";
        if (separatorIndex > -1) {
            mapName = tagPrefix.substring(separatorIndex + 1);
            tagPrefix = tagPrefix.substring(0, separatorIndex);
        }
        
        CIM_PhysicalElement myBean = new CIM_PhysicalElement();
        myBean.setNodeID(nodeId);
        myBean.setSnapshotID(snapShotId);
        myBean.setCreationClassName(CIM_CLASS_NAME);
        String index = parsedResponse.getIndexString();
        if ((index == null) || (index.equals("")))
        {
            index = "0";
        }
        myBean.setTag(tagPrefix + " " + index);
        String input = parsedResponse.getParsedResponseString();
        // Using the input as the default means a value absent from the map is written unchanged.
        String value = DCEnumMapper.lookup(mapName, input, input);
        if (fieldName.equals("Model")) {
            // For Model, the shared response object is overwritten with the mapped value and added
            // to myKeys, so the caller sees the translated model. This happens before
            // writeDataBean, whatever that call returns.
            parsedResponse.setParsedResponseString(value);
            myKeys.add(parsedResponse);
        }
        retVal = writeDataBean(myBean, CIM_CLASS_LUID_NAME, fieldName, value);
        
        return retVal;
    }

}
