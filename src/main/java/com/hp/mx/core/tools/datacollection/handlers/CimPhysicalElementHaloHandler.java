/*
 * Recognises one kind of device from a polled string and records it on both a CIM_PhysicalElement
 * row and the node's enclosure chassis row. When the response contains "(4)", it adds "Halo=true"
 * to myKeys and updates the chassis tagged "Enclosure 1". It then copies the chassis serial number
 * onto the element and writes a fixed Description. Any other response leaves the database and
 * myKeys untouched.
 */
package com.hp.mx.core.tools.datacollection.handlers;

import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.persistence.dataaccess.DataOperations;
import com.hp.mx.core.persistence.databean.CIM_Chassis;
import com.hp.mx.core.persistence.databean.CIM_PhysicalElement;
import com.hp.mx.core.taskmanager.MxRunnableTask;
import com.hp.mx.core.tools.datacollection.DCPolledItems;
import com.hp.mx.core.tools.datacollection.PolledDataResponse;

import java.util.List;

public class CimPhysicalElementHaloHandler extends GenericEnumHandler {

    public static final String CIM_CLASS_NAME = "CIM_PhysicalElement";

    public static final String CIM_CLASS_LUID_NAME = "PhysicalElement_LUID";
    
    public boolean writeCimData(MxNode device, Long nodeId,
            Long snapShotId, PolledDataResponse parsedResponse,
            DCPolledItems dcObject, List optStorage, MxRunnableTask myTask,
            List myKeys) {

        dbg.finer("DC: CimPhysicalElementHaloHandler.writeCimData begin");
        boolean retVal = true;
        String fieldName = dcObject.getCimHandlerInfo();
        if ((fieldName == null) || (fieldName.length() == 0)) {
            return retVal;
        }
        // Only the tag prefix after the semicolon is used; the field written below is always
        // Description, whatever the field part says.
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
        if (input.indexOf("(4)") != -1) {
            // Device is a Halo
            myKeys.add("Halo=true");
            // The chassis update runs before the element write, so the chassis row is changed even
            // if writing the element later fails.
            String serialno = updateHaloChassis(nodeId, snapShotId);
            if (serialno != null) {
                myBean.setSerialNumber(serialno);
            }
        } else {
            // Responses without the marker return true with nothing written.
            return retVal;
        }
        
        retVal = writeDataBean(myBean, CIM_CLASS_LUID_NAME, "Description", 
                                "Blade enclosure management processor");
        
        return retVal;
    }

    /**
     * Reads the chassis beans matching the node, snapshot and tag "Enclosure 1" and takes the
     * first. It records that bean's serial number before changing it, then sets the chassis type
     * and description and writes it back. Returns the serial number, or null when no row matches
     * or any exception occurs; on null, the element gets no serial number.
     */
    private String updateHaloChassis(Long nodeId, Long snapShotId) {
        CIM_Chassis chBean = new CIM_Chassis();
        chBean.setNodeID(nodeId);
        chBean.setSnapshotID(snapShotId);
        chBean.setTag("Enclosure 1");
        DataOperations dop = new DataOperations();
        try {
            Object[] beanArray = dop.readArray(chBean);
            if (beanArray.length <= 0) {
                return null;
            }
            CIM_Chassis myBean = (CIM_Chassis) beanArray[0];
            String serialNumber = myBean.getSerialNumber();
            myBean.setChassisTypes(new Short((short) 23));  // rack mount chassis
            myBean.setTypeDescriptions("Rack Mount Chassis");
            // The result of this write is not checked, so the serial number is returned whether or
            // not the chassis update succeeds.
            writeDataBean(myBean, dop, true, null);
            return serialNumber;
        } catch (Exception e) {
            return null;
        }
    }
}
