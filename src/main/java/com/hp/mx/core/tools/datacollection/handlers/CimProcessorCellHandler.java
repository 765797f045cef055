package com.hp.mx.core.tools.datacollection.handlers;

import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.persistence.dataaccess.DataOperations;
import com.hp.mx.core.persistence.databean.CIM_Processor;
import com.hp.mx.core.taskmanager.MxRunnableTask;
import com.hp.mx.core.tools.datacollection.DCPolledItems;
import com.hp.mx.core.tools.datacollection.PolledDataResponse;

import java.util.List;

/**
 * Handler for the polled item that sets the ProcessorLocation cell number of existing CIM_Processor instances.
 */
public class CimProcessorCellHandler extends GenericDataCollectorHandler {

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
	 * @return boolean status of the bean updates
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


		// No field name is read here; the value is always written to ProcessorLocation_CellNumber.
		dbg.finer("DC: CimProcessorCellHandler.writeCimData begin");

		boolean retVal = true;

		// Get the value and the cell index from the parsed response
		String value = parsedResponse.getParsedResponseString();
		String index = parsedResponse.getIndexString();
		
		// The index is matched in the same "Cell index: <n>" form that CimProcessorHandler stores
		// for poll 822.
		index = "Cell index: " + index;
		

		//start by reading the existing beans
		CIM_Processor myBean = new CIM_Processor();
		myBean.setNodeID(nodeId);
		myBean.setSnapshotID(snapShotId);
		myBean.setCreationClassName(CIM_CLASS_NAME);
		myBean.setSystemCreationClassName("CIM_ComputerSystem");
		myBean.setSystemName(device.getDeviceNameStandard());
		myBean.setTag(" ");
		// The key bean selects every processor whose cell number matches this index; the matching
		// beans then get their cell number replaced with the polled value.
		myBean.setProcessorLocation_CellNumber(index);
		
		DataOperations dop = new DataOperations();
		
		try {
			Object[] beanArray = dop.readArray(myBean);
			// When nothing matches, no write happens and the result stays true.
			if(beanArray.length>0) {
				for(int i=0; i<beanArray.length; i++) {
					CIM_Processor bean = (CIM_Processor) beanArray[i];
					bean.setProcessorLocation_CellNumber(value);
					Long ret = dop.update(bean);
					// Any single negative update result marks the whole call as failed, but the
					// rest of the beans are still updated.
					if(ret <0) retVal = false;
				}
			}
		} catch (Exception e) {
			dbg.error("CimProcessorCellHandler: DataOperations failure: " + e);
			retVal = false;
		}
		
		return retVal;
	}
}
