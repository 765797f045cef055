package com.hp.mx.core.tools.datacollection.handlers;

import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.persistence.dataaccess.DataOperations;
import com.hp.mx.core.persistence.databean.CIM_MediaAccessDevice;
import com.hp.mx.core.taskmanager.MxRunnableTask;
import com.hp.mx.core.tools.datacollection.DCPolledItems;
import com.hp.mx.core.tools.datacollection.PolledDataResponse;

import java.util.List;

/**
 * 
 * This handler is used to write collected data to CIM Media Access Device data bean. 
 * Integer String format is assumed for the collected data.
 * 
 */
public class CimMediaAccessDeviceIntStringHandler extends GenericDataCollectorHandler {
    
    /* fields specific to the CIM class being written */
    public static final String CIM_CLASS_NAME       = "CIM_MediaAccessDevice"; 
    public static final String CIM_CLASS_LUID_NAME  = "MediaAccessDevice_LUID";
    
    /**
     * Overrides method defined in GenericDataCollectorHandler 
     *   
     * @param device MxNode representing the device
     * @param nodeId   nodeId (DeviceProfile LUID) associated with this node
     * @param snapShotId snapshotId associated with this sync request
     * @param parsedResponse the parsedResponse for this poll
     * @param dcObject the PolledItem definition for this poll
     * @param optStorage the list of CIMObjects to be written to database
     * @param myTask       task being executed
     * @param myKeys the list of matching keys
     * @return true/false to indicate success or failure of the method
     */
    @Override
    public boolean writeCimData(
	                MxNode  device, 
	                Long    nodeId,
	                Long    snapShotId,
	                PolledDataResponse parsedResponse,
	                DCPolledItems dcObject, 
	                List   optStorage, 
	                MxRunnableTask myTask,
	                List myKeys) {
	
	    dbg.finer("DC: CimMediaAccessDeviceIntStringHandler.writeCimData begin");
	    boolean retVal = true;
	    
        String fieldName        = dcObject.getCimHandlerInfo();
        if (fieldName == null || fieldName.length() == 0) {
            return retVal;
        }
        // pick up optional drive name from PolledItem and remove it from fieldName
        // looking for fieldName in the form of DiskSize;D for example
        int k = fieldName.indexOf(";");
        // With no ';' the prefix stays empty, so the key becomes " 0" style text with a leading
        // space.
        String tagPrefix = "";
        if (k > -1) { 
        	// For "DiskSize;D" this gives tagPrefix "D" and fieldName "DiskSize"; only the first
        	// ';' splits.
        	tagPrefix = fieldName.substring(k+1);
        	fieldName = fieldName.substring(0, k);
        }
        
        CIM_MediaAccessDevice myBean = new CIM_MediaAccessDevice();
        myBean.setNodeID(nodeId);
        myBean.setSnapshotID(snapShotId);
        myBean.setCreationClassName("CIM_MediaAccessDevice");
        myBean.setSystemCreationClassName("CIM_ComputerSystem");
        myBean.setSystemName(device.getDeviceNameStandard());
        String index = parsedResponse.getIndexString();
    	// A missing index is keyed as "0", so all unindexed responses for one prefix share one
    	// bean.
    	if (index == null || index.equals("")) { 
    		index = "0";
    	}
    	// DeviceID is the lookup key for checkDataBean, e.g. prefix "D" and index "2" give "D 2".
    	myBean.setDeviceID( tagPrefix + " " + index );
        
        DataOperations dop = new DataOperations();
        // checkDataBean may return a different, previously stored bean, so the result must replace
        // myBean before any field is set.
        myBean = (CIM_MediaAccessDevice) checkDataBean(myBean, dop);
        // Name is only filled when still null, so a name already held by a stored bean is kept.
        if (myBean.getName() == null) {
            myBean.setName(tagPrefix);
        }
        
        String value = parsedResponse.getParsedResponseString();
        try {
            // A failed set is logged and the bean is still written with its other fields.
            setBeanValue(myBean, fieldName, value); 
        } catch (Exception e) {
            dbg.severe("DC: CimMediaAccessDeviceIntStringHandler.writeCimData setBeanValue failure: " + e);
        }
            
        // The LUID being non-null tells writeDataBean whether the bean came back from storage.
        retVal = writeDataBean(myBean, dop, myBean.getMediaAccessDevice_LUID() != null, CIM_CLASS_LUID_NAME);

        return retVal;
    }
}
