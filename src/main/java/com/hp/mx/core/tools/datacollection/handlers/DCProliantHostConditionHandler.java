/*
 * Turns a polled condition value into text through an enum table and stores it as the
 * OverallCondition field of a DC_ProliantHost bean. The bean is identified by node, snapshot, the
 * system class "CIM_ComputerSystem" and the device's standard name. writeDataBean persists it
 * under ProliantHost_LUID.
 */
package com.hp.mx.core.tools.datacollection.handlers;

import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.persistence.databean.DC_ProliantHost;
import com.hp.mx.core.taskmanager.MxRunnableTask;
import com.hp.mx.core.tools.datacollection.DCEnumMapper;
import com.hp.mx.core.tools.datacollection.DCPolledItems;
import com.hp.mx.core.tools.datacollection.PolledDataResponse;

import java.util.List;

/**
 *  Handler that maps the polled condition value and writes it as the
 *  OverallCondition of DC_ProliantHost.
 */
public class DCProliantHostConditionHandler extends GenericDataCollectorHandler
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
		dbg.finer("DC: DCProliantHostConditionHandler.writeCimData begin");
		boolean retVal = true;

		// Unlike the other host handlers, the handler info here is the name of the lookup table,
		// not a field; when it is empty, nothing is written and the method returns true.
		String tableName = polledObj.getCimHandlerInfo();

		if ((tableName == null) || (tableName.length() == 0)) 
			return retVal;

		DC_ProliantHost myBean = new DC_ProliantHost();

		myBean.setNodeID(nodeID);
		myBean.setSnapshotID(snapshotID);
		myBean.setDc_SystemCreationClassName( "CIM_ComputerSystem" );
		myBean.setDc_SystemName( aNode.getDeviceNameStandard() );

		String response = aResponse.getParsedResponseString();

		// The response text is passed to the lookup as both the key and the last argument.
		String strValue = DCEnumMapper.lookup(tableName, response, response);

		// The target field is always OverallCondition, whatever the handler info contains.
		retVal = writeDataBean( myBean, 
							     CIM_CLASS_LUID_NAME,
							     "OverallCondition",
							     strValue );

		return retVal;
	}

}
