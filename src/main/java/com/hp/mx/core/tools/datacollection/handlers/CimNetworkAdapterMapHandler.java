package com.hp.mx.core.tools.datacollection.handlers;

import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.persistence.dataaccess.DataOperations;
import com.hp.mx.core.persistence.databean.CIM_NetworkAdapter;
import com.hp.mx.core.taskmanager.MxRunnableTask;
import com.hp.mx.core.tools.datacollection.DCPolledItems;
import com.hp.mx.core.tools.datacollection.PolledDataResponse;

import java.util.List;

/**
 * This handler is a correlation handler that maps a response index
 * to a NetworkAdapter ifindex and writes the duplex setting.
 * 
 * This is a variation of the standard write handler. It decodes the
 * ifindex from this response, takes the duplex value from the stored
 * response with the same index, and uses the ifindex as the 'index'
 * field for the target bean.
 * 
 * To this end, it is valid for this handler to 'not' write any bean if
 * a matching stored response is not found.
 * 
 */
public class CimNetworkAdapterMapHandler extends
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
			PolledDataResponse parsedResponse, DCPolledItems dcObject,
			List optStorage, MxRunnableTask myTask, List myKeys) {
		
		dbg.finer("DC: CimNetworkAdapterMapHandler.writeCimData begin");
		boolean retVal = true;
		CIM_NetworkAdapter myBean;
		DataOperations dop;
		
		/* Match this response to the stored duplex response with the same index */
		PolledDataResponse duplexPdr = 
			getMatchingPDR(parsedResponse, 524, myKeys);
		String mappedIndex = null;
		if (duplexPdr == null) {
			return retVal;
		}
		/* the index is a hex value in reversed byte order */
		String in = parsedResponse.getOrigResponseString();
		// Each byte pair is reversed, e.g. "0A000000" becomes "0000000A", which is 10.
		String hex = in.substring(6, 8) + in.substring(4,6) + in.substring(2,4) + in.substring(0,2);
		try {
			int value1 = Integer.parseInt(hex, 16);
			mappedIndex = Integer.toString(value1);
		} catch (NumberFormatException nfe) {
			mappedIndex = null;
		}
		if (mappedIndex == null) {
			return retVal;
		}
		
		myBean = new CIM_NetworkAdapter();
		myBean.setNodeID(nodeId);
		myBean.setSnapshotID(snapShotId);
		myBean.setCreationClassName("CIM_NetworkAdapter");
		myBean.setSystemCreationClassName("CIM_ComputerSystem");
		myBean.setSystemName(device.getDeviceNameStandard());
		myBean.setDeviceID(mappedIndex);
		
		// The duplex value comes from the matched response, not from this one.
		String input = duplexPdr.getParsedResponseString();
		
		dop = new DataOperations();
		myBean = (CIM_NetworkAdapter) checkDataBean(myBean, dop);

		/* Name is a 'NotNull' field for network adapters */
	    if (myBean.getNetworkAdapter_LUID() == null) {
	    	myBean.setName(" ");
	    }	    
		/* "full (3)" means full duplex */
		Boolean fdValue = (input.equals("full (3)") ? true : false);
		myBean.setFullDuplex(fdValue);

		retVal = writeDataBean(myBean, dop, myBean.getNetworkAdapter_LUID() != null, CIM_CLASS_LUID_NAME);

		return retVal;
	}

	/**
	 * Method used to return a parsed pdr object from the list whose index value
	 * matches the index of the input pdr and whose poll ID is matchPollId.
	 * If none matches, the input pdr is added to the list.
	 * 
	 * @param parsedResponse
	 * @param matchPollId the poll ID to use to match the parsed response
	 * @param myKeys
	 * @return "matched" PolledDataResponse if matched
	 *         null if not matched
	 */
	private PolledDataResponse getMatchingPDR(PolledDataResponse parsedResponse, int matchPollId, List myKeys) {
		PolledDataResponse retPdr = null;

		if (myKeys.size() == 0) {
			// The input is still added to the list when it is empty.
			retPdr = null;
		} else {
			String indexStr = parsedResponse.getIndexString();

			for (int i = 0; i < myKeys.size(); i++) {
				Object o = myKeys.get(i);

				if (o instanceof PolledDataResponse) {
					PolledDataResponse pdr = (PolledDataResponse) o;
					/* Return the PollItem whose Index Str matches and a constant Poll ID */
					if (pdr.getIndexString().equals(indexStr) && pdr.getPolledItem().getPollId() == matchPollId) {
						retPdr = pdr;
						break;
					}
				}
			}
		}
		if (retPdr == null) {
			// The list is only ever added to, so it grows by one for each unmatched response.
			myKeys.add(parsedResponse);
		}

		return retPdr;
	}
}
