package com.hp.mx.core.tools.datacollection.handlers;

import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.persistence.dataaccess.DataOperations;
import com.hp.mx.core.persistence.databean.CIM_Processor;
import com.hp.mx.core.taskmanager.MxRunnableTask;
import com.hp.mx.core.tools.datacollection.DCPolledItems;
import com.hp.mx.core.tools.datacollection.PolledDataResponse;

import java.util.List;

/**
 * This is the mechanism that we use to update CIM processor objects by setting a short value into the
 * configured field.
 *
 */
public class CimProcessorShortHandler extends GenericDataCollectorHandler {

	public static final String CIM_CLASS_NAME      = "CIM_Processor";
	public static final String CIM_CLASS_LUID_NAME = "Processor_LUID";

	/**
	 * Handler method to write a short value into the CIM_Processor bean.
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
		dbg.finer("DC: CimProcessorShortHandler.writeCimData begin");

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
		myBean.setSystemName(device.getDeviceNameStandard());
		myBean.setDeviceID("CPU"+parsedResponse.getIndexString());
		myBean.setTag(" ");
		

		DataOperations dop = new DataOperations();
		// Reading the existing row first keeps fields that other handlers wrote for this CPU.
		myBean = (CIM_Processor)checkDataBean(myBean, dop);
		if(myBean.getProcessor_LUID() == null) {
			myBean.setName(" ");  //db may not allow nulls
		}
		
		// Get the value from the parsed response
		String input = parsedResponse.getParsedResponseString();
		Short value;
		// Null, non-numeric or out-of-range input (outside -32768..32767) is stored as 0.
		try {
			value = new Short(input);
		} catch (NumberFormatException nfe) {
			value = new Short((short)0);
		}
		
		try {
			setBeanValue(myBean, fieldName, value);
		} catch (Exception e) {
			dbg.severe("DC: CimProcessorShortHandler.writeCimData setBeanValue failure: " + e);
		}


		// A non-null LUID means the row exists and is updated; otherwise a new row is written.
		retVal = writeDataBean(myBean, dop, myBean.getProcessor_LUID() != null, CIM_CLASS_LUID_NAME);
		return retVal;
	}
}
