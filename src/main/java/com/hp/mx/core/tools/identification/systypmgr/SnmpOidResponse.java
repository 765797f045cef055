package com.hp.mx.core.tools.identification.systypmgr;

import com.hp.mx.core.protocol.snmp.SnmpRequest;
import com.hp.mx.core.protocol.snmp.SnmpResponse;
import com.hp.mx.core.protocol.snmp.SnmpResponseVarBind;

/**
 * This class encapsulates the response from a snmp query.  It returns the type of the response and the value
 */


public class SnmpOidResponse {

  private String type = "";
  private String value = "";



  /**
   * Type and value default to empty strings, which getOidResponse returns unchanged when no usable
   * varbind comes back.
   */
  protected SnmpOidResponse () {
  }



  /**
   *
   * This method fires off an snmp request for the oid passed in.
   * @param oid
   * @param ipAddress
   * @param snmpCommunity
   * @return Object encapsulating this response.
   */

  public static SnmpOidResponse getOidResponse (String oid, String ipAddress, String snmpCommunity) {

    SnmpOidResponse qret = new SnmpOidResponse();

    String asn1 = oid;

    SnmpRequest snmpReq = new SnmpRequest ();
    snmpReq.setCommunityName(snmpCommunity);
    // The timeout and retry count are passed as strings.
    snmpReq.setTimeout("5");
    snmpReq.setNumberOfRetries("1");

    StringBuffer oidbuff = new StringBuffer(oid);
    oidbuff.append(".0[1],");
    oidbuff.append(oid);
    oidbuff.append("[2]");
    snmpReq.setAsn1Numbers(oidbuff.toString());

    snmpReq.setDeviceAddress(ipAddress);

    snmpReq.SnmpGet();

    SnmpResponse curResp = snmpReq.getResponseVarbinds();

    // in the bizzare case, the varbinds will come back: 1, "", 2, "something"
    // so if we cannot find varbind = 1 (we should), DO NOT throw, go ask for varbind 2


    SnmpResponseVarBind vb = curResp.findById(1);

    // The scalar instance is preferred, and the bare oid is used only when that one is missing or
    // in error.
    if ( null == vb || vb.isError() ) {
        vb = curResp.findById(2);
        if ( null == vb || vb.isError() ) {
            // AND we still can't find it?
            return qret;
        }
    }

    String mibValue = "";
    // Types 6 and 64 are read with their typed accessors, and every other type uses the generic
    // string value.
    switch ( vb.getIntType() ) {

     // oid value
     case 6:
        mibValue = vb.getOidValue();
        break;

     // ip address value
     case 64:
         mibValue = vb.getIPAddrValue();
        break;

     default:
        mibValue = vb.getValue();

    }

    qret.type = vb.getValueType();
    qret.value = mibValue;


    return qret;
  }


  public String getType () {
      return type;
  }


  public String getValue () {
      return value;
  }





}
