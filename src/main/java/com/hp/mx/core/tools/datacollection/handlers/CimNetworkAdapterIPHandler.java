package com.hp.mx.core.tools.datacollection.handlers;

import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.persistence.dataaccess.DataOperations;
import com.hp.mx.core.persistence.databean.CIM_NetworkAdapter;
import com.hp.mx.core.taskmanager.MxRunnableTask;
import com.hp.mx.core.tools.datacollection.DCPolledItems;
import com.hp.mx.core.tools.datacollection.PolledDataResponse;

import java.util.List;

/**
 * The NetworkAdapter IP handler is used 
 * to map the multivalued IP address to the NetworkAdapter bean.
 * The IP address is expected back as a string.
 * The result of this handler is to place the IP address string
 * into the NetworkAddresses string
 *
 */
public class CimNetworkAdapterIPHandler extends
		GenericDataCollectorHandler {
	/* fields specific to the CIM class being written */
	public static final String CIM_CLASS_NAME      = "CIM_NetworkAdapter";
	public static final String CIM_CLASS_LUID_NAME = "NetworkAdapter_LUID";
	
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
	public boolean writeCimData(MxNode device, Long nodeId, Long snapShotId,
			PolledDataResponse parsedResponse, 
			DCPolledItems dcObject, 
			List optStorage, 
			MxRunnableTask myTask,
			List myKeys) {
		
		boolean retVal = true;
		CIM_NetworkAdapter myBean;
		DataOperations dop;
		
		String fieldName = dcObject.getCimHandlerInfo();
		// if no destination field is specified, ignore the row
		if (fieldName == null || fieldName.length() == 0) {
			return retVal;
		}
		
		myBean = new CIM_NetworkAdapter();
		myBean.setNodeID(nodeId);
		myBean.setSnapshotID(snapShotId);
		myBean.setCreationClassName("CIM_NetworkAdapter");
		myBean.setSystemCreationClassName("CIM_ComputerSystem");
		myBean.setSystemName(device.getDeviceNameStandard());		
		// key for bean is the return value - ifIndex  
		String devId = parsedResponse.getParsedResponseString();
		myBean.setDeviceID(devId);
		
		dop = new DataOperations();
		myBean = (CIM_NetworkAdapter)checkDataBean(myBean, dop);

		// Name is a NOT NULL field for network adapters
	    if (myBean.getNetworkAdapter_LUID() == null) {
	    	myBean.setName(" ");
	    }
		// now add IP address to NetworkAddresses values from this node, separate values
		// with comma, max is 64 chars total - NetworkAddresses is a string field 
		
		// get IP to be added 
		String lvalue = parsedResponse.getIndexString();	
		// A null address counts as zero length in the size check.
		int newLen  = (lvalue == null ? 0 : lvalue.length());
		
		// get any previous network addresses
		String oldValue = myBean.getNetworkAddresses();
		// check for dup
		if (lvalue != null && oldValue != null) {
			// do compare of address against address entry in oldValue
			String[] parts = oldValue.split(",");
			for (String s : parts) {
				if (lvalue.equals(s)) {
					dbg.fine("CimNetworkAdapterIPHandler: Suppressing duplicate IP value");
					// The pair is still recorded for a duplicate, so the mask handler can find the
					// interface index for that address.
					myKeys.add(parsedResponse);
					return retVal;
				}
			}
		}
		// if length of oldvalues + newvalue is too much, abort
		if (oldValue != null && (oldValue.length() + newLen + 1) > 64)  {
			dbg.severe("CimNetworkAdapterIPHandler: no space in NetworkAddresses for additional IP");
			return false;
		} 
		// make new value be oldvalues + additional addr if oldvalue exists
		if (oldValue != null && !oldValue.equals("")) {
			lvalue = oldValue + "," + lvalue;
		}
		// set it 
		try {
			setBeanValue(myBean, fieldName, lvalue);
		} catch (Exception e) {
			dbg.severe("DC: CimNetworkAdapterIPHandler.writeCimData setBeanValue failure: " + e);
		}

		// remember the relationship between this index and this IF index
		myKeys.add(parsedResponse);
		
		retVal = writeDataBean(myBean, dop, myBean.getNetworkAdapter_LUID() != null, CIM_CLASS_LUID_NAME);

		return retVal;
	}
	
}
