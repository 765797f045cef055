package com.hp.mx.core.tools.datacollection.handlers;

import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.persistence.dataaccess.DataOperations;
import com.hp.mx.core.persistence.databean.CIM_NetworkAdapter;
import com.hp.mx.core.taskmanager.MxRunnableTask;
import com.hp.mx.core.tools.datacollection.DCPolledItems;
import com.hp.mx.core.tools.datacollection.PolledDataResponse;

import java.util.List;

/**
 * NetworkAdapter Mask handler is used 
 * to map the multivalued IP subnet mask info to the NetworkAdapter bean.
 * The IP subnet mask is expected back as a string, with the same index
 * as the corresponding network address. It is not guaranteed that there
 * will be a 1:1 correspondence between mask and address values, but there
 * should be a 1:1 correspondence between mask index and respective network address
 *
 */
public class CimNetworkAdapterMaskHandler extends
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
		// key for bean is the return value - ifIndex from the IPPOLL step
		// returns null if no matching IP/IF pair was found in the keylist
		String devId = getIFIndex (parsedResponse.getIndexString(), myKeys);
		if (devId == null) {
			dbg.severe("CimNetworkAdapterMaskHander: could not find IP/IF map");
			// Returning false, unlike the empty-field case, reports a missing address-to-interface
			// pair as a failure.
			return false;
		}
		
		myBean.setDeviceID(devId);
		
		dop = new DataOperations();
		myBean = (CIM_NetworkAdapter)checkDataBean(myBean, dop);

		// Name is a NOT NULL field for network adapters
	    if (myBean.getNetworkAdapter_LUID() == null) {
	    	myBean.setName(" ");
	    }
		// now add subnet mask to the subnet mask values from this node, separate values
		// with comma, max is 64 chars total - the subnet mask is a string field 
		
		// get mask to be added 
		String lvalue = parsedResponse.getParsedResponseString();	
		int newLen  = (lvalue == null ? 0 : lvalue.length());
		
		// get any previous subnet masks
		String oldValue = myBean.getIPProtocolEndpoint_SubnetMask();
		// check for dup
		if (lvalue != null && oldValue != null) {
			// do compare of mask against mask entry in oldValue
			String[] parts = oldValue.split(",");
			for (String s : parts) {
				// A repeated mask is dropped, so one mask shared by two addresses is stored once,
				// and the mask list may not line up one-to-one with the addresses.
				if (lvalue.equals(s)) {
					dbg.fine("CimNetworkAdapterMaskHandler: Suppressing duplicate net mask value");
					return retVal;
				}
			}
		}
		// if length of oldvalues + newvalue is too much, abort
		if (oldValue != null && (oldValue.length() + newLen + 1) > 64)  {
			dbg.severe("CimNetworkAdapterMaskHander: no space in NetworkAddresses for additional IP");
			return false;
		} 
		// make new value be oldvalues + additional mask if oldvalue exists
		if (oldValue != null && !oldValue.equals("")) {
			lvalue = oldValue + "," + lvalue;
		}
		// set it 
		try {
			setBeanValue(myBean, fieldName, lvalue);
		} catch (Exception e) {
			dbg.severe("DC: CimNetworkAdapterMaskHandler.writeCimData setBeanValue failure: " + e);
		}

		retVal = writeDataBean(myBean, dop, myBean.getNetworkAdapter_LUID() != null, CIM_CLASS_LUID_NAME);

		return retVal;
	}
	
	/**
	 * Method used to return an IF index value matching the provided IP
	 * address value
	 * 
	 * @param ipValue the IP address value
	 * @param myKeys
	 * @return interface index as string from IPPOLL OID value
	 *         null if not found
	 */
	private String getIFIndex (String ipValue, List myKeys) {
		if (myKeys.size() == 0) {
			return null;
		} else {
			for (int i = 0; i < myKeys.size(); i++) {
				Object o = myKeys.get(i);

				if (o instanceof PolledDataResponse) {
					PolledDataResponse pdr = (PolledDataResponse) o;
					/* Return the response value whose Index Str matches and a constant Poll ID */
					if (pdr.getPolledItem().getPollId() == 532 && pdr.getIndexString().equals(ipValue)) {
						return pdr.getParsedResponseString();
					}
				}
			}
		}
		// With no matching pair the caller writes nothing and reports failure.
		return null;
	}
}
