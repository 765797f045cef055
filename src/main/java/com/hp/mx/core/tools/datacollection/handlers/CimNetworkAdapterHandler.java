package com.hp.mx.core.tools.datacollection.handlers;

import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.persistence.dataaccess.DataOperations;
import com.hp.mx.core.persistence.databean.CIM_NetworkAdapter;
import com.hp.mx.core.taskmanager.MxRunnableTask;
import com.hp.mx.core.tools.datacollection.DCPolledItems;
import com.hp.mx.core.tools.datacollection.PolledDataResponse;

import java.util.List;

/**
 * This handler is used to write collected data to CIM NetworkAdapter data bean. The
 * cimHandlerInfo field holds the actual field name in the bean.
 * 
 */
public class CimNetworkAdapterHandler extends GenericDataCollectorHandler {
	/* fields specific to the CIM class being written */
	public static final String CIM_CLASS_NAME = "CIM_NetworkAdapter";
	public static final String CIM_CLASS_LUID_NAME = "NetworkAdapter_LUID";

	/**
	 * Overrides method defined in GenericDataCollectorHandler
	 * 
	 * @param device
	 *            MxNode representing the device
	 * @param nodeId
	 *            nodeId (DeviceProfile LUID) associated with this node
	 * @param snapShotId
	 *            snapshotId associated with this sync request
	 * @param parsedResponse
	 *            the parsedResponse for this poll
	 * @param dcObject
	 *            the PolledItem definition for this poll
	 * @param optStorage
	 *            the list of CIMObjects to be written to database
	 * @param myTask
	 *            task being executed
	 * @param myKeys
     *            the list of matching keys
	 * @return true/false to indicate success or failure of the method
	 */
	@Override
	public boolean writeCimData(MxNode device, Long nodeId, Long snapShotId,
			PolledDataResponse parsedResponse, DCPolledItems dcObject,
			List optStorage, MxRunnableTask myTask, List myKeys) {

		dbg.finer("DC: CimNetworkAdapterHandler.writeCimData begin");
		boolean retVal = true;
		CIM_NetworkAdapter myBean;
		DataOperations dop;
		Long lvalue;

		String fieldName = dcObject.getCimHandlerInfo();
		// if no destination field is specified, ignore the row
		if (fieldName == null || fieldName.length() == 0) {
			// Returning true with no write counts a missing field as success, not failure.
			return retVal;
		}

		myBean = new CIM_NetworkAdapter();
		myBean.setNodeID(nodeId);
		myBean.setSnapshotID(snapShotId);
		myBean.setCreationClassName("CIM_NetworkAdapter");
		myBean.setSystemCreationClassName("CIM_ComputerSystem");
		myBean.setSystemName(device.getDeviceNameStandard());
		myBean.setDeviceID(parsedResponse.getIndexString());

		dop = new DataOperations();
		myBean = (CIM_NetworkAdapter) checkDataBean(myBean, dop);

		// Name is a NOT NULL field for network adapters
		if (myBean.getNetworkAdapter_LUID() == null) {
			myBean.setName(" ");
		}
		Integer value;
		/* Parse the response as an int, 0 if not numeric */
		try {
			// Non-numeric text, and values outside int range, fall back to 0.
			value = new Integer(parsedResponse.getParsedResponseString());
		} catch (NumberFormatException nfe) {
			value = new Integer(0);
		}
		lvalue = new Long(value.intValue());
		
		// Octet strings
		if (fieldName.startsWith("Octets")) {
			try {
				// parse the original response as hex
				lvalue = Long.valueOf(parsedResponse.getOrigResponseString(), 16);
			} catch (NumberFormatException nfe) {
				// On a hex parse failure lvalue keeps the decimal value parsed above.
				value = new Integer(0);
			}
		}
		/* If max speed comes from DMI, scale it by 1000000 */
		if (fieldName.equals("MaxSpeed") &&
				parsedResponse.getProtocolType() == 
				DCPolledItems.DC_PROTO_DMI) {
			// DMI speed is scaled to a long before multiplying, e.g. 100 becomes 100000000, so the
			// product cannot overflow an int.
			lvalue = new Long(value.longValue() * 1000000L);

		}
		try {
			// These two fields take an Integer; all others are set from the Long.
			if (fieldName.equals("EthernetAdp_InternalMACRcvErr") || 
					fieldName.equals("EthernetAdp_InternalMACTranErr")) {
				setBeanValue(myBean,fieldName, value);
			}
			else {
				setBeanValue(myBean, fieldName, lvalue);
			}
		} catch (Exception e) {
			dbg.severe("DC: CimNetworkAdapterHandler.writeCimData setBeanValue failure: "
					+ e);
		}
		retVal = writeDataBean(myBean, dop, myBean.getNetworkAdapter_LUID() != null, CIM_CLASS_LUID_NAME);

		return retVal;
	}

}
