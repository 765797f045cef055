/*
 * Helpers that send one SNMP GET for a single OID through a caller-supplied SnmpRequest and pull
 * one value from the response, as a String or as an int. Each call sets the request's OID, sends
 * the GET and reads back the varbinds. The varbind is then picked either by id 1 or by matching
 * the OID. A missing varbind or one flagged as an error gives null or -1. The outcome is logged
 * only when the identification debug check at level 10 passes.
 */
package com.hp.mx.core.protocol.snmp;

import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.tools.identification.IdentificationComponent;
import com.hp.mx.utilities.DebugOutput;

public class SnmpHelperMethods{

    public static String getStringValueFromMib(String OID,
                                               MxNode device,
                                               SnmpRequest snmpReq){
        // The default picks the varbind by id 1.
        return getStringValueFromMib(OID, device, snmpReq, true);
    }

    public static String getStringValueFromMib(String OID,
                                                MxNode device,
                                               SnmpRequest snmpReq,
                                               boolean findById){
        String theStringValue = null;

         SnmpResponseVarBind vb;
         // The OID must be set before SnmpGet, and the varbinds are read only after the GET
         // returns.
         snmpReq.setAsn1Numbers(OID);
         snmpReq.SnmpGet();
         SnmpResponse curResp = snmpReq.getResponseVarbinds();
         // findById picks by id 1. Otherwise findResponse matches the varbind against the
         // requested OID string.
         if(findById){
             vb = curResp.findById(1);
         } else{
             vb = curResp.findResponse(OID);
         }

         // theStringValue stays null unless a varbind is present and has no error.
         if (vb != null) {
             if (!vb.isError()) {
                 theStringValue = vb.getValue();
                 if(IdentificationComponent.identificationDebug.check(10)){
                     DebugOutput.log(IdentificationComponent.identificationDebug,
                                     10,"THE String value returned from  " +
                                     device.getDeviceName() + " is " + theStringValue);
                 }
              } else {
                 if(IdentificationComponent.identificationDebug.check(10)){
                     DebugOutput.log(IdentificationComponent.identificationDebug,
                                     10,"VB ERROR : " + vb.getErrorCode());
                 }
             }
         } else {
             if(IdentificationComponent.identificationDebug.check(10)){
                 DebugOutput.log(IdentificationComponent.identificationDebug,
                                 10,
                                 "VB is null for " + device.getDeviceName());
             }
         }
         return(theStringValue);

    }

    public static int getIntValueFromMib(String OID,
                                         MxNode device,
                                         SnmpRequest snmpReq){
        // The default picks the varbind by id 1, as in the String variant.
        return getIntValueFromMib(OID,device, snmpReq, true);
    }

    public static int getIntValueFromMib(String OID,
                                         MxNode device,
                                         SnmpRequest snmpReq,
                                         boolean findById){
         // -1 is returned unless a varbind is present and has no error.
         int theIntValue = -1;

          SnmpResponseVarBind vb;
          snmpReq.setAsn1Numbers(OID);
          snmpReq.SnmpGet();
          SnmpResponse curResp = snmpReq.getResponseVarbinds();
          if(findById){
             vb = curResp.findById(1);
          } else{
             vb = curResp.findResponse(OID);
         }

          // A missing varbind leaves -1.
          if (vb != null) {
             if(IdentificationComponent.identificationDebug.check(10)){
                 DebugOutput.log(IdentificationComponent.identificationDebug,
                                 18," snmp helper: VB is not NULL for " +
                                 device.getDeviceName());
             }
              // A varbind flagged as an error also leaves -1, and its error code is logged.
              if (!vb.isError()) {
                  theIntValue = vb.getIntValue();
                  if(IdentificationComponent.identificationDebug.check(10)){
                      DebugOutput.log(IdentificationComponent.identificationDebug,
                                      18," snmp helper: Integer Value for device " + device.getDeviceName() +
                                      " is " + theIntValue);
                  }
             } else {
                  if(IdentificationComponent.identificationDebug.check(10)){
                      DebugOutput.log(IdentificationComponent.identificationDebug,
                                      15," snmp helper: VB ERROR for " +
                                      device.getDeviceName() + " is " +
                                      vb.getErrorCode());
                 }
             }
          } else {
              if(IdentificationComponent.identificationDebug.check(10)){
                  DebugOutput.log(IdentificationComponent.identificationDebug,
                                  18," snmp helper: VB is NULL for " +
                                  device.getDeviceName());
             }
         }
          return(theIntValue);

    }
}
