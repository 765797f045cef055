package com.hp.mx.core.tools.datacollection.handlers;

import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.persistence.dataaccess.DataOperations;
import com.hp.mx.core.persistence.databean.CIM_NetworkAdapter;
import com.hp.mx.core.taskmanager.MxRunnableTask;
import com.hp.mx.core.tools.datacollection.DCEnumMapper;
import com.hp.mx.core.tools.datacollection.DCPolledItems;
import com.hp.mx.core.tools.datacollection.PolledDataResponse;

import java.util.List;

/**
 * This handler is used to write collected enum data to CIM NetworkAdapter data bean.
 * 
 * Lookup and correlation logic is needed for the full duplex case.
 * Enums are specified as a field name and mapping table name in the
 * cimHandlerInfo field, separated by ';'.
 * 
 * The cimHandlerInfo field is used to pass handler-specific information
 * 
 */
public class CimNetworkAdapterEnumHandler extends GenericEnumHandler {
	/* fields specific to the CIM class being written */
	public static final String CIM_CLASS_NAME = "CIM_NetworkAdapter";
	public static final String CIM_CLASS_LUID_NAME = "NetworkAdapter_LUID";

	/**
	 * Overrides method defined in GenericEnumHandler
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

		dbg.finer("DC: CimNetworkAdapterEnumHandler.writeCimData begin");
		boolean retVal = true;
		CIM_NetworkAdapter myBean;
		DataOperations dop;
		String value;

		String fieldName = dcObject.getCimHandlerInfo();
		
		// extract optional mapping table name
		String tableName = "";
		// A null handler info gives -1 here, so the null check below still sees null.
		int k = (fieldName == null ? -1 : fieldName.indexOf(";"));
		if (k > -1) {
			// Text after the first ';' is the enum mapping table, e.g. "Status;StatusMap".
			tableName = fieldName.substring(k+1);
			fieldName = fieldName.substring(0, k);
		}

		if (fieldName == null || fieldName.length() == 0) {
			return retVal;
		}
		/* If field is FullDuplex, we have lookup + XRef logic */
		String mappedIndex = null;
		// FullDuplex is keyed by an interface index taken from a paired response with poll ID 530,
		// not by this response's own index.
		if (fieldName.equals("FullDuplex")) {
			/* Override the lookup value with the integer version of the OID */
			PolledDataResponse mapPdr = getMatchingPDR(parsedResponse, 530, myKeys);
			if (mapPdr == null) {
				return retVal;
			}
			/* cant use origin string for this, the PDR may have been elsewhere on the list... */
			String in = mapPdr.getParsedResponseString();
			// Bytes are reversed in pairs, e.g. "05000000" becomes "00000005", which is 5; the
			// input needs at least 8 characters.
			String hex = in.substring(6, 8) + in.substring(4,6) + in.substring(2,4) + in.substring(0,2);
			try {
				// Values above 7FFFFFFF do not fit an int and end here as null, so nothing is
				// written.
				int value1 = Integer.parseInt(hex, 16);
				mappedIndex = Integer.toString(value1);
			} catch (NumberFormatException nfe) {
				mappedIndex = null;
			}
			if (mappedIndex == null) {
				return retVal;
			}
		}
		
		myBean = new CIM_NetworkAdapter();
		myBean.setNodeID(nodeId);
		myBean.setSnapshotID(snapShotId);
		myBean.setCreationClassName("CIM_NetworkAdapter");
		myBean.setSystemCreationClassName("CIM_ComputerSystem");
		myBean.setSystemName(device.getDeviceNameStandard());
		myBean.setDeviceID(parsedResponse.getIndexString()); /* Key field */
		/* Override the identifier for the bean if this is a Mapped Enum */
		if (fieldName.equals("FullDuplex")) {
			// The bean for FullDuplex is keyed by the decoded index instead of the response index.
			myBean.setDeviceID(mappedIndex);
		}

		String input = parsedResponse.getParsedResponseString();

		dop = new DataOperations();
		myBean = (CIM_NetworkAdapter) checkDataBean(myBean, dop);

		/* Name is a 'NotNull' field for network adapters */
		if (myBean.getNetworkAdapter_LUID() == null) {
			// A blank name fills the NOT NULL column only for beans not yet stored.
			myBean.setName(" ");
		}

		if (fieldName.equals("Caption")) {
			// Caption is cut to its first 64 characters, and the cut is logged.
			if (input != null && input.length() > 64) {
				input = new String(input.substring(0, 64));
				dbg.error("DC: CimNetworkAdapterEnumHandler.writeCimData: Caption > 64 chars, device "+nodeId.intValue());
			}
			myBean.setCaption(input);
		}
		/* If it's the FullDuplex field - boolean must be set directly by name */
		else if (fieldName.equals("FullDuplex")) {
			/* "full (3)" means full duplex */
			Boolean fdValue = (input.equals("full (3)") ? true : false);
			myBean.setFullDuplex(fdValue);
		}
		/* Else, use numerical enumeration */
		else {
			// When the table has no entry the raw input is used as the value.
			value = DCEnumMapper.lookup(tableName, input, input);
			try {
				setBeanValue(myBean, fieldName, value);
			} catch (Exception e) {
				dbg.severe("DC: NetworkAdapterEnumHandler.writeCimData setBeanValue failure: "
						+ e);
			}
		}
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

		// With an empty list the response is still added below.
		if (myKeys.size() == 0) {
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
			// Stored responses stay in myKeys for the rest of the run, so a later partner can find
			// this one.
			myKeys.add(parsedResponse);
		}

		return retPdr;
	}
}
