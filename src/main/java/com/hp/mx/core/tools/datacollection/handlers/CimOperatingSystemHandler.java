/*
 * Writes one polled string into a named field of the node's CIM_OperatingSystem bean, keyed by
 * node, snapshot and device name with no per-index key, so every item for a node targets the same
 * row. When the field is Name, the raw value is first translated through the
 * cpqHost.cpqHoName_to_WMI enum map. The rest follows the other string handlers: look up the bean,
 * set the field by reflection, and write it with a flag that says whether the looked-up bean has a
 * LUID.
 */
package com.hp.mx.core.tools.datacollection.handlers;

import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.persistence.dataaccess.DataOperations;
import com.hp.mx.core.persistence.databean.CIM_OperatingSystem;
import com.hp.mx.core.taskmanager.MxRunnableTask;
import com.hp.mx.core.tools.datacollection.DCEnumMapper;
import com.hp.mx.core.tools.datacollection.DCPolledItems;
import com.hp.mx.core.tools.datacollection.PolledDataResponse;

import java.util.List;

public class CimOperatingSystemHandler extends DevInfoExDCHandler {

    public static final String CIM_CLASS_NAME = "CIM_OperatingSystem";

    public static final String CIM_CLASS_LUID_NAME = "OperatingSystem_LUID";
    
    public boolean writeCimData(MxNode device, Long nodeId,
            Long snapShotId, PolledDataResponse parsedResponse,
            DCPolledItems dcObject, List optStorage, MxRunnableTask myTask,
            List myKeys) {

        dbg.finer("DC: CimOperatingSystemHandler.writeCimData begin");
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

        if (myBean.getOperatingSystem_LUID() == null) {
            // currently the following are NOT NULL, need to populate someway so can
            // issue commit
            myBean.setName(" ");
        }
        String value = parsedResponse.getParsedResponseString();
        
        //if field is name then map the cpqHoName value
        //to its WMI name
        if(fieldName.equals("Name"))
        {
    		// The lookup's default is the input itself, so a value absent from the map is stored
    		// unchanged.
    		value = DCEnumMapper.lookup("cpqHost.cpqHoName_to_WMI", value,
    				value);
    		// An empty mapped result becomes a single space, the same value Name receives above
    		// for a bean without a LUID.
    		if(value.equals(""))
    			value=" ";
        }
        
        
        // Set value to the appropriate field via reflection
        try {
            setBeanValue(myBean, fieldName, value);
        } catch (Exception e) {
            dbg.severe("DC: CimOperatingSystemHandler.writeCimData setBeanValue " +
                    "failure: " + e);
        }
        
        retVal = writeDataBean(myBean, dop,
                (myBean.getOperatingSystem_LUID() != null),
                CIM_CLASS_LUID_NAME);
       
        return retVal;
    }

}
