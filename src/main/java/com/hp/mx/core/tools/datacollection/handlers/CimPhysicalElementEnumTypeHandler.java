/*
 * Writes a text description for a polled device-type code into one field of a CIM_PhysicalElement
 * row keyed by node, snapshot and tag. The handler info is "field;tagPrefix", and the tag is the
 * prefix, a space and the response index, with "0" when the index is missing.
 */
package com.hp.mx.core.tools.datacollection.handlers;

import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.persistence.databean.CIM_PhysicalElement;
import com.hp.mx.core.taskmanager.MxRunnableTask;
import com.hp.mx.core.tools.datacollection.DCEnumMapper;
import com.hp.mx.core.tools.datacollection.DCPolledItems;
import com.hp.mx.core.tools.datacollection.PolledDataResponse;

import java.util.List;

/**
 * Unlike the sibling enum handlers, this class extends GenericDataCollectorHandler directly.
 */
public class CimPhysicalElementEnumTypeHandler extends
        GenericDataCollectorHandler {

    public static final String CIM_CLASS_NAME = "CIM_PhysicalElement";

    public static final String CIM_CLASS_LUID_NAME = "PhysicalElement_LUID";

    public boolean writeCimData(MxNode device, Long nodeId,
            Long snapShotId, PolledDataResponse parsedResponse,
            DCPolledItems dcObject, List optStorage, MxRunnableTask myTask,
            List myKeys) {

        dbg.finer("DC: CimPhysicalElementEnumTypeHandler.writeCimData begin");
        boolean retVal = true;
        String fieldName = dcObject.getCimHandlerInfo();
        if (fieldName == null || fieldName.length() == 0) {
            return retVal;
        }
        // Without a semicolon, the whole info is the field name and the tag prefix stays empty,
        // giving a tag such as " 3".
        int separatorIndex = fieldName.indexOf(";");
        String tagPrefix = "";
        if (separatorIndex > -1) {
            tagPrefix = fieldName.substring(separatorIndex + 1);
            fieldName = fieldName.substring(0, separatorIndex);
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
        // The map name is fixed here rather than read from the handler info. Any code the map
        // lacks is stored as "Unknown" instead of the raw input.
        String value = DCEnumMapper.lookup("hpnsaScsiDevType_Description", input, "Unknown");
        retVal = writeDataBean(myBean, CIM_CLASS_LUID_NAME, fieldName, value);
        
        return retVal;
    }

}
