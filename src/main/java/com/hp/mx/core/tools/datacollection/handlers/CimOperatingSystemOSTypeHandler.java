/*
 * Maps a polled OS-type code to a numeric OSType and related text fields on the node's
 * CIM_OperatingSystem bean, then persists it. The raw response is translated through several
 * DCEnumMapper tables. cpqHoOsType gives the numeric type and cpqHoOsType_caption the caption.
 * Either cpqHoOsType_other or CIM_OperatingSystem.dc_OSType gives the descriptive type. When the
 * handler info names SNMP_OSType, the numeric type is only cached in TopLevelDataCollector and
 * nothing is written.
 */
package com.hp.mx.core.tools.datacollection.handlers;

import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.persistence.dataaccess.DataOperations;
import com.hp.mx.core.persistence.databean.CIM_OperatingSystem;
import com.hp.mx.core.taskmanager.MxRunnableTask;
import com.hp.mx.core.tools.datacollection.DCEnumMapper;
import com.hp.mx.core.tools.datacollection.DCPolledItems;
import com.hp.mx.core.tools.datacollection.PolledDataResponse;
import com.hp.mx.core.tools.datacollection.TopLevelDataCollector;

import java.util.List;

public class CimOperatingSystemOSTypeHandler extends GenericEnumHandler {

    public static final String CIM_CLASS_NAME = "CIM_OperatingSystem";

    public static final String CIM_CLASS_LUID_NAME = "OperatingSystem_LUID";
    
    public boolean writeCimData(MxNode device, Long nodeId,
            Long snapShotId, PolledDataResponse parsedResponse,
            DCPolledItems dcObject, List optStorage, MxRunnableTask myTask,
            List myKeys) {

        dbg.finer("DC: CimOperatingSystemEnumHandler.writeCimData begin");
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

        Short osType;
        if (myBean.getOperatingSystem_LUID() == null)
        {
            // currently the following are NOT NULL, need to populate someway so can
            // issue commit
            myBean.setName(" ");
        }
        String response = parsedResponse.getParsedResponseString();
        // Unmapped responses default to "1", and a mapped string that is not a valid short also
        // falls back to 1, so osType is never null past this point.
        String cpqType = DCEnumMapper.lookup("cpqHoOsType", response, "1");
        try {
            osType = new Short(cpqType);
        } catch (NumberFormatException nfe) {
            osType = new Short((short) 1);
        }

        // OSType is set before the SNMP_OSType check, but that branch returns without writing, so
        // only the cached copy of the value survives there.
        myBean.setOSType(osType);

        // Special processing for SNMP_OSType: the value is only cached,
        // not written to the CIM_OperatingSystem table.
        if (fieldName.equals("SNMP_OSType")) {
            TopLevelDataCollector.setCachedOSType(nodeId.intValue(), osType);
            return true;
        }
 
        // Here the handler info only chooses between caching and writing; the fields filled are
        // fixed rather than picked by name through reflection.
        String caption = DCEnumMapper.lookup("cpqHoOsType_caption", response, "other");
        myBean.setCaption(caption);
        // Types 1 and 59 take their description from the cpqHoOsType_other map keyed by the raw
        // response; every other type is mapped from the numeric string cpqType. The two conditions
        // are exact complements, so exactly one branch sets Dc_OSType.
        if ((osType.intValue() == 1) || (osType.intValue() == 59)) {
            String other = DCEnumMapper.lookup("cpqHoOsType_other", response, "other");
            myBean.setOtherTypeDescription(other);
            myBean.setDc_OSType(other);
        } 
        if ((osType.intValue() != 1) && (osType.intValue() != 59)) {
            String dc_OSType = DCEnumMapper.lookup("CIM_OperatingSystem.dc_OSType", cpqType,
                                                    "Unknown");
            myBean.setDc_OSType(dc_OSType);
        }

        // Special processing for Windows XP systems.
        if (myBean.getName().startsWith("Microsoft Windows XP")) {
        	myBean.setCaption("Windows XP");
        	myBean.setDc_OSType("Windows XP");
        	myBean.setOSType(new Short((short) 67));
        }

        
        retVal = writeDataBean(myBean, dop,
                (myBean.getOperatingSystem_LUID() != null),
                CIM_CLASS_LUID_NAME);

        
        return retVal;
    }

}
