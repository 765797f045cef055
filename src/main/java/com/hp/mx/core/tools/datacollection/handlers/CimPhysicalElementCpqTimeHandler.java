/*
 * Converts a polled time value into a Long and writes it into one named field of a
 * CIM_PhysicalElement row identified by node, snapshot and a tag. The handler info holds
 * "field;tagPrefix", and the tag is that prefix, a space and the response index.
 */
package com.hp.mx.core.tools.datacollection.handlers;

import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.persistence.databean.CIM_PhysicalElement;
import com.hp.mx.core.taskmanager.MxRunnableTask;
import com.hp.mx.core.tools.datacollection.DCDateTimeHelper;
import com.hp.mx.core.tools.datacollection.DCPolledItems;
import com.hp.mx.core.tools.datacollection.PolledDataResponse;

import java.util.List;

public class CimPhysicalElementCpqTimeHandler extends GenericCpqTimeHandler {


    public static final String CIM_CLASS_NAME = "CIM_PhysicalElement";

    public static final String CIM_CLASS_LUID_NAME = "PhysicalElement_LUID";
    
    public boolean writeCimData(MxNode device, Long nodeId,
            Long snapShotId, PolledDataResponse parsedResponse, 
            DCPolledItems dcObject, List optStorage, MxRunnableTask myTask, 
            List myKeys) {

        dbg.finer("DC: CimPhysicalElementCpqTimeHandler.writeCimData begin");
        boolean retVal = true;
        String fieldName = dcObject.getCimHandlerInfo();
        if (fieldName == null || fieldName.length() == 0) {
            return retVal;
        }
        // Example: info "Timestamp;Fan" with index "2" gives field Timestamp and tag "Fan 2". Info
        // without a semicolon keeps the whole string as the field and yields tag " 2".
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
            // A missing index becomes "0", so non-indexed items land on the "<prefix> 0" tag.
            index = "0";
        }
        myBean.setTag(tagPrefix + " " + index);
        // The conversion reads the original response text, not the parsed response string.
        String input = parsedResponse.getOrigResponseString();
        Long value;
        try {
            value = new Long(DCDateTimeHelper.O7ToEpochTime(input));
        } catch (NumberFormatException nfe) {
            value = new Long(0L);
        }
        // No bean lookup or DataOperations is made here; the field name and value go to the
        // four-argument writeDataBean overload.
        retVal = writeDataBean(myBean, CIM_CLASS_LUID_NAME, fieldName, value);
        
        return retVal;
    }

}
