package com.hp.mx.core.tools.identification.associations;

import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.protocol.snmp.SnmpRequest;
import com.hp.mx.core.protocol.snmp.SnmpResponse;
import com.hp.mx.core.protocol.snmp.SnmpResponseVarBind;
import com.hp.mx.nodesecurity.MxNodeSecurityHandler;
import com.hp.mx.utilities.DebugSubsystem;

public class SnmpProtocolDataHandler
{
    public SnmpRequest snmpReq=null;
  private SnmpResponse curResp;
  private SnmpResponseVarBind vb;
  private MxNode device;
  private static final DebugSubsystem myDebugLevel = new DebugSubsystem( SnmpProtocolDataHandler.class);


   /**
   * Constructor
   * @param node The node to get the data for
   */
  public SnmpProtocolDataHandler(MxNode node)
  {
    device = node;
  }


/**
 * Gets an snmpRequest object for the device.
 * @return SnmpRequest
 */
public SnmpRequest getSnmpRequest( ){
    // With no IP addresses no request is built and this may return null; the callers below would
    // then fail on snmpReq.
    if (device.getIPAddressCount()>0) {
        if( snmpReq!=null ){
            return snmpReq;
        }
        snmpReq = new SnmpRequest(device);
        // Only a newly built request is cleared here; a cached one keeps its last state until it
        // is reset.
        snmpReq.clearSnmpReqInfo();
    }
    return snmpReq;
}

/**
 * Gets an snmpRequest object for the device and sets IP, Community string and timout information.
 */
public void resetSnmpRequestSettings(){

  //Get the IP address for this device
  String workingAddress = this.device.getWorkingAddress( );
  // With no working address nothing is reset and snmpReq keeps its earlier settings or stays null.
  if( workingAddress == null ){
    if ( myDebugLevel.check( 10 )){
      myDebugLevel.log( 10, "ServerAssociationDataHandler : Working Address is null for device : "+ device.getDeviceName( ));
    }
    return;
  }


  //Will get the cached snmpreq handle except first time
  getSnmpRequest();
  //Now, reset some values for this device
  snmpReq.setDeviceAddress( workingAddress );
  snmpReq.setCommunityName(MxNodeSecurityHandler.getSnmpMonitorCommunityString(device));
  // The timeout and retry count are passed as strings, so the numbers are concatenated onto an
  // empty string.
  snmpReq.setTimeout("" + device.getSnmpTimeOut( ));
  snmpReq.setNumberOfRetries("" + device.getSnmpRetry( ));
  snmpReq.clearSnmpReqInfo();
}




/**
 * maps to setOID
 * @param OID
 * @return int
 */
  public int getIntValueFromMib(String OID,boolean findById){
     // -1 is returned for a null varbind, an error varbind, or a value that is really -1; callers
     // cannot tell these apart.
     int theIntValue=-1;
    //Will get the cached handle expect
    getSnmpRequest();
    snmpReq.setAsn1Numbers(OID);
    snmpReq.SnmpGet();
    curResp = snmpReq.getResponseVarbinds();
    if (findById)
      vb=curResp.findById(1);
    else
      vb = curResp.findResponse(OID);

    if ( vb!=null ) {
      if ( myDebugLevel.check( 45 )) {
        myDebugLevel.log( 45, " snmp helper: VB is not NULL for " + device.getDeviceName( ));
      }
      if(vb.isError() == false) {
        theIntValue = vb.getIntValue();
        if ( myDebugLevel.check( 45 )) {
          myDebugLevel.log( 18, " snmp helper: Integer Value for device " + device.getDeviceName( ) + " is " + theIntValue );
        }
      } else{
        if ( myDebugLevel.check( 45 )) {
          myDebugLevel.log( 45, " snmp helper: VB ERROR for " + device.getDeviceName( ) + " is " + vb.getErrorCode( ));
        }
      }
    } else {
      if ( myDebugLevel.check( 45 )) {
          myDebugLevel.log( 45, " snmp helper: VB is NULL for " + device.getDeviceName( ));
      }
    }

    return theIntValue;
  }


/**
 * maps to setOID & returns a string value
 * @param OID
 * @return String
 */
  public String getStrValueFromMib(String OID,boolean findById){
    String theStringValue=null;
    //Will get the cached handle expect
    getSnmpRequest();
    setAsnNumbers(OID);
    snmpReq.SnmpGet();
    curResp = snmpReq.getResponseVarbinds();

if (findById)
  vb=curResp.findById(1);
 else
   vb = curResp.findResponse(OID);

        if (vb != null){

          if(vb.isError() == false)
          {

            // The value is trimmed, so surrounding whitespace from the agent never reaches
            // callers.
            theStringValue = vb.getValue().trim();
            if (myDebugLevel.check(45))
              myDebugLevel.log(45,"THE String value returned from  "+ device.getDeviceName() + " is "+theStringValue);

          } else{

            if (myDebugLevel.check(45))
              myDebugLevel.log(45,"VB ERROR : "+ vb.getErrorCode());
          }
        } else{

            if (myDebugLevel.check(45))
              myDebugLevel.log(45,"VB is null for "+ device.getDeviceName());
        }
    return theStringValue;
  }




  /**
   * Maps to setAsn1Numbers of SnmpRequest
   * @param asnNumber
   */
  public void setAsnNumbers(String asnNumber){
    getSnmpRequest();
    snmpReq.setAsn1Numbers(asnNumber);
  }



  /**
   * Sets the Asn Numbers on the snmpReq.  Passes through to finish the string processing.
   * @param asnNumbers StringBuffer
   */
  public void setAsnNumbers(StringBuffer asnNumbers){
    getSnmpRequest();
    snmpReq.setAsn1Numbers(asnNumbers.toString());
  }


}
