package com.hp.mx.core.tools.datacollection.handlers;

import com.hp.mx.core.protocol.snmp.MibVariable;
import com.hp.mx.core.protocol.snmp.SnmpResponseVarBind;
import com.hp.mx.core.tools.datacollection.DCPolledItems;
import com.hp.mx.core.tools.datacollection.PolledDataResponse;

/**
 * This class is the generic data collector enum converter. When we find
 * UOM === enum we parse the 'parsed' value from the OIB and use that.
 */
public class GenericEnumHandler extends GenericDataCollectorHandler
{
    /**
	 * This implementation of the data collector parseRetrievdSNMPData method
	 * will convert enumeration values to their names, which are pulled from
	 * the OIB data.
	 */
	@Override
	public PolledDataResponse parseRetrievedSNMPData(SnmpResponseVarBind vb, DCPolledItems dcObject)
	{
        PolledDataResponse thisResp = super.parseRetrievedSNMPData(vb, dcObject);

        // SNMP enum value.  Look for DB enum mapping to override the display value.
        MibVariable myObject = MibVariable.getObjectInfoByOid(dcObject.getSNMPOid());
        // Enum names replace the display value only when mapped; the text then keeps the number,
        // for example "ok (2)".
        if (myObject != null && myObject.getEnumCount() > 0)
        {
            String enumStr = null;
            if ((enumStr = myObject.getEnumMapping(vb.getIntValue())) != null)
            {
                thisResp.setParsedResponseString(enumStr + " (" + vb.getIntValue() + ")");
            }
        }
        myObject = null;
        return (thisResp);
    }
}
