package com.hp.mx.core.tools.datacollection.handlers;

import com.hp.mx.core.protocol.snmp.SnmpResponseVarBind;
import com.hp.mx.core.tools.datacollection.DCPolledItems;
import com.hp.mx.core.tools.datacollection.PolledDataResponse;

/**
 * This class handles retrieved dc data values
 * that are MAC addresses
 *
 */
public class GenericMacAddrHandler extends GenericDataCollectorHandler {

  /**
     * This routine parses retrieved data from the target.
   * Refer to javadoc for interface method.
   *
   * @param vb An snmp data entry
   * @param dcObject The dc datastructure for this poll type
   * @return PolledDataResponse object filled out
   */
  public PolledDataResponse parseRetrievedSNMPData(SnmpResponseVarBind vb, DCPolledItems dcObject) {

    // Same index extraction as the integer handler: only the part after the configured OID and its
    // dot is kept.
    String indexStr="";
    try {
      indexStr = vb.getOid().substring(dcObject.getSNMPOid().length()+1);
    } catch (StringIndexOutOfBoundsException e) {
      /*
       * can ignore this error and continue without the index string
       * say oid in dc_items is .1.2.3 and actual oid retrieved is
       * .1.2.31; then will get this error; this is OK, just have
       * to continue without indexStr; this situation arises because
       * SNMP GET is same as SNMP GETNEXT for those OIDs in the
       * dc_03_kks file for which the OIDs are not tables and, 
       * hence, the IDX is 0; 
       */
          indexStr = "";
    }

    // Non-indexed items never carry an index, whatever the retrieved OID looks like.
    if (dcObject.getIndexInfo() == DCPolledItems.DC_INDEX_NONE) {
      indexStr="";
    }

    String parseStr = "";

    parseStr = vb.getMACAddrValue();

    // The raw value is passed alongside the MAC-formatted string so both stay available in the
    // response.
    PolledDataResponse thisResp = new PolledDataResponse(
                vb.getValue(), parseStr,
                          indexStr, dcObject);
    thisResp.setProtocolType(DCPolledItems.DC_PROTO_SNMP);
    return thisResp;
  }
}
