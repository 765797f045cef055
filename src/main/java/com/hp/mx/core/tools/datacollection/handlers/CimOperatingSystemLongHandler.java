/*
 * Follows the same lookup-and-write flow as the string OS handler, but parses the polled text into
 * a Long before setting it by reflection on the named CIM_OperatingSystem field. Text that does
 * not parse becomes 0 rather than stopping the write.
 */
package com.hp.mx.core.tools.datacollection.handlers;

import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.persistence.dataaccess.DataOperations;
import com.hp.mx.core.persistence.databean.CIM_OperatingSystem;
import com.hp.mx.core.taskmanager.MxRunnableTask;
import com.hp.mx.core.tools.datacollection.DCPolledItems;
import com.hp.mx.core.tools.datacollection.PolledDataResponse;

import java.util.List;

public class CimOperatingSystemLongHandler extends DevInfoExDCHandler {

    public static final String CIM_CLASS_NAME = "CIM_OperatingSystem";

    public static final String CIM_CLASS_LUID_NAME = "OperatingSystem_LUID";
    
    public boolean writeCimData(MxNode device, Long nodeId,
            Long snapShotId, PolledDataResponse parsedResponse,
            DCPolledItems dcObject, List optStorage, MxRunnableTask myTask,
            List myKeys) {

        dbg.finer("DC: CimOperatingSystemLongHandler.writeCimData begin");
        boolean retVal = true;
        String fieldName = dcObject.getCimHandlerInfo();
        if ((fieldName == null) || (fieldName.length() == 0)) {
            return retVal;
        }

        CIM_OperatingSystem myBean = new CIM_OperatingSystem();
        myBean.setNodeID(nodeId);
        myBean.setSnapshotID(snapShotId);
        myBean.setCreationClassName(CIM_CLASS_NAME);
        myBean.setCSCreationClassName("CIM_ComputerSystem");
        myBean.setCSName(device.getDeviceNameStandard());
        DataOperations dop = new DataOperations();
        myBean = (CIM_OperatingSystem) checkDataBean(myBean,
                dop);

        // value is assigned on both paths of the parse below, so it is never null when handed to
        // setBeanValue.
        Long value;
        if (myBean.getOperatingSystem_LUID() == null) {
            // currently the following are NOT NULL, need to populate someway so can
            // issue commit
            myBean.setName(" ");
        }
        String response = parsedResponse.getParsedResponseString();
        try {
            // Long's string constructor throws NumberFormatException for null as well as
            // non-numeric text. So "4096" stores 4096, while "12a", "" or null store 0, and digits
            // beyond the long range also fall back to 0.
            value = new Long(response);
        } catch (NumberFormatException nfe) {
            value = new Long(0L);
        }

        // Set value to the appropriate field via reflection
        try {
            setBeanValue(myBean, fieldName, value);
        } catch (Exception e) {
            dbg.severe("DC: CimOperatingSystemLongHandler.writeCimData setBeanValue " +
                    "failure: " + e);
        }

        retVal = writeDataBean(myBean, dop,
                (myBean.getOperatingSystem_LUID() != null),
                CIM_CLASS_LUID_NAME);

        return retVal;
               
    }

}
