package com.hp.mx.core.tools.datacollection.handlers;

import com.hp.mx.core.protocol.snmp.MibVariable;
import com.hp.mx.core.protocol.snmp.SnmpResponseVarBind;
import com.hp.mx.core.tools.datacollection.DCPolledItems;
import com.hp.mx.core.tools.datacollection.PolledDataResponse;

/**
 * Parses a software status value from the device and always
 * returns normalized values (loaded, notloaded, other).
 *
 *
 */
public class NetServerSWStatusEnumHandler
    extends GenericDataCollectorHandler {

  /**
   * This routine parses retrieved data from the target and
   * maps the enumerated status to a normalized value
   * @param vb -- the retrieved data
   * @param dcObject -- the PolledItems object describing the polled item
   * @return PolledDataResponse -- the parsed data in a container
   */
  public PolledDataResponse parseRetrievedSNMPData(SnmpResponseVarBind vb,
      DCPolledItems dcObject) {
    // get base response
    PolledDataResponse thisResp = super.parseRetrievedSNMPData(vb, dcObject);
    // get the MibVariable and map the integer response to the appropiate String
    com.hp.mx.core.protocol.snmp.MibVariable myObject =
        MibVariable.getObjectInfoByOid(dcObject.getSNMPOid());

    // Without enum mappings for the OID, the base parsed response is returned unchanged.
    if ((null != myObject) && (myObject.getEnumCount() > 0)) {
      String enumStr = null;

      // An unmapped integer leaves the base response as it is.
      if ( (enumStr = myObject.getEnumMapping(vb.getIntValue())) != null) {
        dbg.fine("NetServerSWStatusEnumHandler: enumStr=" + enumStr);
        // Running and all pending transitions count as loaded.
        if (0 == enumStr.trim().compareTo("Running") ||
            0 == enumStr.trim().compareTo("Start_Pending") ||
            0 == enumStr.trim().compareTo("Stop_Pending") ||
            0 == enumStr.trim().compareTo("Pause_Pending") ||
            0 == enumStr.trim().compareTo("Continue_Pending")) {
          enumStr = "loaded (2)";
        }
        else if (0 == enumStr.trim().compareTo("Stopped") ||
                 0 == enumStr.trim().compareTo("Paused")) {
          enumStr = "notloaded (3)";
        }
        else {
          // Any other mapped name becomes other (1), so each mapped value ends up in one of the
          // three normalized strings.
          enumStr = "other (1)";
        }
        thisResp.setParsedResponseString(enumStr);
      }
    }
    myObject = null;
    return thisResp;
  }

}
