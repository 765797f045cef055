/*
 * Writes one polled value as a number into the DC_ProliantHost field named by the CIM handler
 * info. The response is parsed as an Integer, with 0 on failure. SystemUptime alone is stored as a
 * Long, so that values beyond the int range survive. writeDataBean persists the bean under
 * ProliantHost_LUID.
 */
package com.hp.mx.core.tools.datacollection.handlers;

import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.persistence.databean.DC_ProliantHost;
import com.hp.mx.core.taskmanager.MxRunnableTask;
import com.hp.mx.core.tools.datacollection.DCPolledItems;
import com.hp.mx.core.tools.datacollection.PolledDataResponse;

import java.util.List;

/**
 *  Handler that writes integer values to DC_ProliantHost.
 */
public class DCProliantHostIntegerHandler extends GenericDataCollectorHandler
{

	public static final String CIM_CLASS_NAME = "DC_ProliantHost";
	public static final String CIM_CLASS_LUID_NAME = "ProliantHost_LUID";

	public boolean writeCimData( MxNode aNode,
			 Long nodeID,
			 Long snapshotID,
			 PolledDataResponse aResponse,
			 DCPolledItems polledObj,
			 List optStorage,
			 MxRunnableTask aTask,
			 List myKeys)
	{
		dbg.finer("DC: DCProliantHostIntegerHandler.writeCimData begin");
		boolean retVal = true;

		String fieldName = polledObj.getCimHandlerInfo();

		if ((fieldName == null) || (fieldName.length() == 0)) 
			return retVal;


		DC_ProliantHost myBean = new DC_ProliantHost();
		Integer value;

		myBean.setNodeID(nodeID);
		myBean.setSnapshotID(snapshotID);
		myBean.setDc_SystemCreationClassName( "CIM_ComputerSystem" );
		myBean.setDc_SystemName( aNode.getDeviceNameStandard() );

		String input = aResponse.getParsedResponseString();

		try {
			// A null, non-numeric or out-of-int-range input throws NumberFormatException, and 0 is
			// used instead.
			value = new Integer( input );
		}
		catch (NumberFormatException nfe) {
			value = new Integer( 0 );
		}

		// Trace: "5000000000" fails as an Integer (0) but parses as a Long, so the full count is
		// stored. For "abc", both parses fail and the fallback long is the 0 set above.
		if( fieldName.equals("SystemUptime") ) {
			Long lvalue;
			try {
				lvalue = new Long( input );
			}
			catch (NumberFormatException nfe) {
				lvalue = new Long(value.longValue());
			}
			retVal = writeDataBean(myBean, CIM_CLASS_LUID_NAME, fieldName, lvalue);
		}
		else {
			retVal = writeDataBean(myBean, CIM_CLASS_LUID_NAME, fieldName, value);
		}

		return retVal;
	}

}
