/*
 * Stores one polled enclosure value, parsed as an integer, into a DC_Enclosure bean for the given
 * node and snapshot. The CIM handler info names the target field and may add a tag prefix after a
 * semicolon. The response index is appended to the tag to tell enclosures apart, and writeDataBean
 * persists the bean under Enclosure_LUID.
 */
package com.hp.mx.core.tools.datacollection.handlers;

import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.persistence.databean.DC_Enclosure;
import com.hp.mx.core.taskmanager.MxRunnableTask;
import com.hp.mx.core.tools.datacollection.DCPolledItems;
import com.hp.mx.core.tools.datacollection.PolledDataResponse;

import java.util.List;

/**
 *  Handler that writes integer enclosure values to Dc_Enclosure.
 */
public class DCEnclosureHandler extends GenericDataCollectorHandler {

	public static final String CIM_CLASS_NAME = "Dc_Enclosure";
	public static final String CIM_CLASS_LUID_NAME = "Enclosure_LUID";

	public boolean writeCimData( MxNode aNode,
			 Long nodeID,
			 Long snapshotID,
			 PolledDataResponse aResponse,
			 DCPolledItems polledObj,
			 List optStorage,
			 MxRunnableTask aTask,
			 List myKeys)
	{
		dbg.finer("DC: DcEnclosureHandler.writeCimData begin");
		boolean retVal = true;

		String fieldName = polledObj.getCimHandlerInfo();

		if ((fieldName == null) || (fieldName.length() == 0)) 
			return retVal;

		// handler info has the form "field;tagPrefix"
		int k = fieldName.indexOf( ";" );
		String tagPrefix = "";
		
		if( k > -1)  
		{
			tagPrefix = fieldName.substring( k+1 );
			fieldName = fieldName.substring( 0, k );
		}

		DC_Enclosure myBean = new DC_Enclosure();

		myBean.setNodeID(nodeID);
		myBean.setSnapshotID(snapshotID);

        if( tagPrefix != null )
		{
			// "System Enclosure 0" is the only prefix that is not suffixed with the index.
			if(!tagPrefix.equals( "System Enclosure 0" ) ) {
				tagPrefix += " " + aResponse.getIndexString() ;
			}
		}

		myBean.setTag(tagPrefix);


		String response = aResponse.getParsedResponseString();

        	Integer value;
		// A null, non-numeric or out-of-int-range response throws NumberFormatException, and 0 is
		// stored instead.
		try {
			value = new Integer( response );
		}
		catch (NumberFormatException nfe) {
			value = new Integer( 0 );
		}

		retVal = writeDataBean(myBean, CIM_CLASS_LUID_NAME, fieldName, value );

		return retVal;
	}


}
