package com.hp.mx.core.tools.datacollection.handlers;

import com.hp.mx.core.protocol.snmp.SnmpResponseVarBind;
import com.hp.mx.core.tools.datacollection.DCPolledItems;
import com.hp.mx.core.tools.datacollection.PolledDataResponse;

/**
 * Turns one SNMP varbind into a response whose raw and parsed values are both the varbind value,
 * keyed by the instance index after the base OID.
 */
public class RmWakerMacAddrHandler extends GenericDataCollectorHandler
{
    public PolledDataResponse parseRetrievedSNMPData(SnmpResponseVarBind vb, DCPolledItems dcObject)
	    {

				String indexStr = "";

				// For base OID "1.3.6" and varbind OID "1.3.6.4.2" the index is "4.2"; an OID no
				// longer than the base plus one character throws and gives an empty index.
				try
				{   //  strip off the base OID.
					// Remember, there will be a '.' after the base OID, so skip over it as well.
					indexStr = vb.getOid().substring(dcObject.getSNMPOid().length()+1);
				}
				catch( StringIndexOutOfBoundsException e )
				{
					indexStr = "";  // something wrong, so just clear out the index
				}

				// Items declared as unindexed always get an empty index, even when the OID carries
				// one.
				if(dcObject.getIndexInfo() == DCPolledItems.DC_INDEX_NONE)
				{
					indexStr = "";
				}

		
        String parseStr = vb.getValue();
        PolledDataResponse thisResp = new PolledDataResponse(parseStr, parseStr, indexStr, dcObject);
        thisResp.setProtocolType(DCPolledItems.DC_PROTO_SNMP);
        return thisResp;
	}
}
