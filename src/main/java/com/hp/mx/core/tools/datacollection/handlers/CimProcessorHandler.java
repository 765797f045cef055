package com.hp.mx.core.tools.datacollection.handlers;

import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.persistence.dataaccess.DataOperations;
import com.hp.mx.core.persistence.databean.CIM_Processor;
import com.hp.mx.core.taskmanager.MxRunnableTask;
import com.hp.mx.core.tools.datacollection.DCPolledItems;
import com.hp.mx.core.tools.datacollection.PolledDataResponse;

import java.util.List;

/**
 * Handler for the polled item that sets a value into a CIM_Processor property.
 */
public class CimProcessorHandler extends GenericDataCollectorHandler  {

	public static final String CIM_CLASS_NAME      = "CIM_Processor";
	public static final String CIM_CLASS_LUID_NAME = "Processor_LUID";

	/**
	 * Handler method to write data into the CIM_Processor bean.
	 *
	 * @param device          MxNode device tests
	 * @param nodeId          associated node identifier
	 * @param snapShotId      snapshot of interest
	 * @param parsedResponse  collected information from the device
	 * @param dcObject        polled item
	 * @param varbindLuids    not used here
	 * @param myTask          MxRunnableTask object
	 * @param retKeyList      key list, not used here
	 * @return boolean status of writeDataBean writes
	 */
	@Override
	public boolean writeCimData(MxNode                 device,
	                            Long                   nodeId,
	                            Long                   snapShotId,
	                            PolledDataResponse     parsedResponse,
	                            DCPolledItems          dcObject,
	                            List                   varbindLuids,
	                            MxRunnableTask         myTask,
	                            List                   retKeyList) {


		// A missing or empty field name skips the write and returns true.
		dbg.finer("DC: CimProcessorHandler.writeCimData begin");

		boolean retVal = true;

		// Grab the name of the CIM property we need to update, bail if fieldname is null or empty
		String fieldName = dcObject.getCimHandlerInfo();

		if(fieldName == null || fieldName.length()==0) {
			return retVal;
		}

		//start by reading the existing beans
		CIM_Processor myBean = new CIM_Processor();
		myBean.setNodeID(nodeId);
		myBean.setSnapshotID(snapShotId);
		myBean.setCreationClassName(CIM_CLASS_NAME);
		myBean.setSystemCreationClassName("CIM_ComputerSystem");
		myBean.setTag(" ");
		myBean.setSystemName(device.getDeviceNameStandard());
		// DeviceID "CPU" plus the index is the key that checkDataBean uses to find an existing
		// processor, so the different processor handlers update the same row.
		myBean.setDeviceID("CPU"+parsedResponse.getIndexString());

		DataOperations dop = new DataOperations();
		// The stored bean, when one exists, replaces the key bean, so earlier fields such as
		// OtherIdentifyingInfo are kept and merged.
		myBean = (CIM_Processor)checkDataBean(myBean, dop);
		if(myBean.getProcessor_LUID() == null) {
			myBean.setName(" ");  //db may not allow nulls
		}


		// Get the value from the parsed response
		String value = parsedResponse.getParsedResponseString();
		
		//based on the poll id, combine slot/socket/core info or mark the cell index
		int pollId = parsedResponse.getPolledItem().getPollId();
		// Polls 158, 818 and 821 each supply one part of the slot, socket and core string, and the
		// parts already stored are merged in.
		if(pollId == 158 || pollId == 818 || pollId == 821) {
			value = mixSlotAndSocket(pollId, value, myBean.getOtherIdentifyingInfo());
		}
		if(pollId == 822) {
			value = "Cell index: " + value;
		}

		try {
			setBeanValue(myBean, fieldName, value);
		} catch (Exception e) {
			// When setBeanValue fails, the failure is only logged, and the bean is still written
			// without the new value.
			dbg.severe("DC: CimProcessorHandler.writeCimData setBeanValue failure: " + e);
		}

		// A non-null LUID means the row exists and is updated; otherwise a new row is written.
		retVal = writeDataBean(myBean, dop, myBean.getProcessor_LUID() != null, CIM_CLASS_LUID_NAME);
		return retVal;
	}
	
	/**
	 *  this creates the value for the otherIdentifying info field in CIM.
	 *  Slot is used to sort cpus, socket is the socket number, and core is the core number
	 *  The format is slot#(String),Socket <#>,Core <#>
	 *  The slot should be 0 if unassigned
	 *  The order is slot, socket, core
	 **/
	private String mixSlotAndSocket(int pollId, String value, String current) {
		String slot = "0";
		String socket = null;
		String core = null;
		if(current != null) {
			// Fields are positional: slot first, then socket or core, and a third part is always
			// taken as core. Entries keep their leading space, which is why the added text starts
			// with a space.
			String[] parts = current.split(",");
			slot = parts[0];
			if(slot == null || slot.equals("")) {
				slot = "0";
			}
			if(parts.length > 1) {
				if(parts[1].indexOf("Socket")>-1) {
					socket = parts[1];
				} else if(parts[1].indexOf("Core")>-1) {
					core = parts[1];
				}
			}
			if(parts.length>2) {
				core = parts[2];
			}
		}
		
		String result = null;
		
		switch(pollId) {
		case 158:  //cell
			slot = value;
			break;
		case 818:  //processor number
			socket = " Socket " + value;
			break;
		case 821: //core number
			core = " Core " + value;
			break;
		}
		
		result = slot;
		if(socket != null) {
			result += "," + socket;
		}
		if(core != null) {
			result += "," + core;
		}
		
		return result;
	}
}
