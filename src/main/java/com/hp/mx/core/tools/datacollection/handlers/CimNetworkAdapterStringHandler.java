/*
 * Stores one polled string value into a single field of a CIM_NetworkAdapter bean, keyed by node,
 * snapshot, device name and the response's index string, then persists it. The target field name
 * comes from the polled item's handler info, and the value is set on it by reflection. The bean is
 * first passed through checkDataBean, and the bean returned from that call is the one filled and
 * written. Whether that bean has a LUID decides the flag passed to writeDataBean.
 */
package com.hp.mx.core.tools.datacollection.handlers;

import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.persistence.dataaccess.DataOperations;
import com.hp.mx.core.persistence.databean.CIM_NetworkAdapter;
import com.hp.mx.core.taskmanager.MxRunnableTask;
import com.hp.mx.core.tools.datacollection.DCPolledItems;
import com.hp.mx.core.tools.datacollection.PolledDataResponse;

import java.util.List;

public class CimNetworkAdapterStringHandler extends
        GenericDataCollectorHandler {

    public static final String CIM_CLASS_NAME = "CIM_NetworkAdapter";

    public static final String CIM_CLASS_LUID_NAME = "NetworkAdapter_LUID";
    
    public boolean writeCimData(MxNode device, Long nodeId,
            Long snapShotId, PolledDataResponse parsedResponse,
            DCPolledItems dcObject, List optStorage, MxRunnableTask myTask,
            List myKeys) {

        dbg.finer("DC: CimNetworkAdapterHandler.writeCimData begin");
        boolean retVal = true;
        // An empty or null handler info means there is no field to fill, so the method reports
        // success without touching the database.
        String fieldName = dcObject.getCimHandlerInfo();
        if ((fieldName == null) || (fieldName.length() == 0)) {
            return retVal;
        }

        CIM_NetworkAdapter myBean = new CIM_NetworkAdapter();
        myBean.setNodeID(nodeId);
        myBean.setSnapshotID(snapShotId);
        myBean.setCreationClassName(CIM_CLASS_NAME);
        myBean.setSystemCreationClassName("CIM_ComputerSystem");
        myBean.setSystemName(device.getDeviceNameStandard());
        // The SNMP index string becomes DeviceID, so adapters polled under different indexes get
        // separate rows.
        myBean.setDeviceID(parsedResponse.getIndexString());
        DataOperations dop = new DataOperations();
        // From here on the code works with the bean checkDataBean returns, so the LUID test below
        // and the write flag reflect that bean rather than the one built above.
        myBean = (CIM_NetworkAdapter) checkDataBean(myBean,
                dop);

        if (myBean.getNetworkAdapter_LUID() == null) {
            // currently the following are NOT NULL, need to populate someway so can
            // issue commit
            myBean.setName(" ");
        }
        String value = parsedResponse.getParsedResponseString();

        // for NetworkAdapter caption must be <= 64 chars
        if ((fieldName.equals("Caption")) && (value != null) &&
                (value.length() > 64)) {
            // Example: a 70-character caption keeps characters 0 through 63 and an error is
            // logged; a 64-character caption passes unchanged.
            value = new String(value.substring(0, 64));
            dbg.error("DC: CimNetworkAdapterStringHandler.writeCimData: " +
                    "Caption > 64 chars, device " + nodeId.intValue());
        }
        // Set value to the appropriate field via reflection
        try {
            setBeanValue(myBean, fieldName, value);
        } catch (Exception e) {
            dbg.severe("DC: CimNetworkAdapterStringHandler.writeCimData setBeanValue " +
                    "failure: " + e);
        }
        
        retVal = writeDataBean(myBean, dop,
                (myBean.getNetworkAdapter_LUID() != null),
                CIM_CLASS_LUID_NAME);
        return retVal;
    }

}
