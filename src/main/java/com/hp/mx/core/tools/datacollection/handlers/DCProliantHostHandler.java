/*
 * Writes one polled scalar into the DC_ProliantHost field named by the CIM handler info. Most
 * fields get the parsed response unchanged. For GUID and MIBStatusArray, the original response is
 * used instead: it is turned into hex with hexify unless it already starts with a hex digit, then
 * capped at 512 characters. writeDataBean persists the bean under ProliantHost_LUID.
 */
package com.hp.mx.core.tools.datacollection.handlers;

import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.persistence.databean.DC_ProliantHost;
import com.hp.mx.core.taskmanager.MxRunnableTask;
import com.hp.mx.core.tools.datacollection.DCPolledItems;
import com.hp.mx.core.tools.datacollection.PolledDataResponse;

import java.util.List;

/**
 *  Handler that writes scalar values to DC_ProliantHost.
 */
public class DCProliantHostHandler extends GenericDataCollectorHandler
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
		dbg.finer("DC: DCProliantHostHandler.writeCimData begin");
		boolean retVal = true;

		String fieldName = polledObj.getCimHandlerInfo();

		if ((fieldName == null) || (fieldName.length() == 0)) 
			return retVal;


		DC_ProliantHost myBean = new DC_ProliantHost();

		myBean.setNodeID(nodeID);
		myBean.setSnapshotID(snapshotID);
		myBean.setDc_SystemCreationClassName( "CIM_ComputerSystem" );
		myBean.setDc_SystemName( aNode.getDeviceNameStandard() );

		String value = aResponse.getParsedResponseString();
		// The non-empty test is made on the parsed string, but the value that is then handled is
		// the original response.
		if( value != null && value.length()>0 && 
			(fieldName.equals( "GUID" ) || 
			 fieldName.equals( "MIBStatusArray" ))) {

			// value = Hex Version
			value = aResponse.getOrigResponseString();
    		// A first character of 0–9 or a–f, in either case, is taken to mean the text is
    		// already hex, and the text is kept as is. For example, "A1B2" is kept, while "Zq" is
    		// hexified.
    		char c = Character.toLowerCase(value.charAt(0));
    		if (!Character.isDigit(c) && (c < 'a' || c > 'f')) {
				value = hexify(value);
			} 

			// Check length
			if(value.length()>512) {
				value = value.substring(0,512);
			}
		}

		retVal = writeDataBean( myBean, 
							     CIM_CLASS_LUID_NAME,
							     fieldName,
							     value );

		return retVal;
	}

	/** 
	 * Converts each character of the input to two lowercase hex digits
	 * taken from its low byte.
 	 */
	private String hexify (String input)
	{
		char[] hexChar = 
				{ '0', '1', '2', '3', '4', '5', '6', '7',
				  '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

		// 32 is only the starting capacity; the buffer grows with the input.
		StringBuffer output = new StringBuffer(32);

		for (int i = 0; i < input.length(); ++i) {
			// Only the low 8 bits of each char are used, high nibble first: 'Z' (0x5A) becomes
			// "5a", so the output is always twice the input length.
			int c = input.charAt(i);
			output.append(hexChar[(c >>> 4) & 0xf]);
			output.append(hexChar[c & 0xf]);
		}

		return output.toString();
	}
}
