package com.hp.mx.core.tools.datacollection.handlers;

import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.persistence.dataaccess.DataOperations;
import com.hp.mx.core.persistence.databean.CIM_NetworkAdapter;
import com.hp.mx.core.taskmanager.MxRunnableTask;
import com.hp.mx.core.tools.datacollection.DCPolledItems;
import com.hp.mx.core.tools.datacollection.PolledDataResponse;

import java.util.List;

/**
 * This is a MAC address string write handler
 * for the CIM NetworkAdapter data bean.
 * 
 */
public class CimNetworkAdapterMacHandler extends GenericMacAddrHandler {
	
	/* fields specific to the CIM class being written */
	public static final String CIM_CLASS_NAME      = "CIM_NetworkAdapter";
	public static final String CIM_CLASS_LUID_NAME = "NetworkAdapter_LUID";
	
	/**
	 * Overrides method defined in GenericMacAddrHandler 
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
		
		dbg.finer("DC: CimNetworkAdapterMacHandler.writeCimData begin");
		boolean retVal = true;
		CIM_NetworkAdapter myBean;
		DataOperations dop;
		
		String fieldName = dcObject.getCimHandlerInfo();
		// if no destination field is specified, ignore the row
		if (fieldName == null || fieldName.length() == 0) {
			// A missing destination field is treated as success with no write.
			return retVal;
		}
		
		myBean = new CIM_NetworkAdapter();
		myBean.setNodeID(nodeId);
		myBean.setSnapshotID(snapShotId);
		myBean.setCreationClassName("CIM_NetworkAdapter");
		myBean.setSystemCreationClassName("CIM_ComputerSystem");
		myBean.setSystemName(device.getDeviceNameStandard());
		myBean.setDeviceID(parsedResponse.getIndexString()); /* Key field */
		
		dop = new DataOperations();
		// The stored bean, if any, replaces the new one, so the MAC overwrites only the named
		// field.
		myBean = (CIM_NetworkAdapter)checkDataBean(myBean, dop);
		
		// Name is a NOT NULL field for network adapters
	    if (myBean.getNetworkAdapter_LUID() == null) {
	    	// Name is set only for beans with no LUID yet, as they are new to storage.
	    	myBean.setName(" ");
	    }
	    
		// get Mac address from parsed response
		String value = parsedResponse.getParsedResponseString();
		try {
			// A failed set is logged and the bean is still written unchanged.
			setBeanValue(myBean, fieldName, value); 
		} catch (Exception e) {
			dbg.severe("DC: CimNetworkAdapterMacHandler.writeCimData setBeanValue failure: " + e);
		}
			
		// Whether a LUID exists tells writeDataBean whether the bean is already in storage.
		retVal = writeDataBean(myBean, dop, myBean.getNetworkAdapter_LUID() != null, CIM_CLASS_LUID_NAME);

		return retVal;
	}
}
