/*
 * Decides whether a managed node answers the DMI protocol and records the result as DMI protocol
 * support on the node. identifyNode first checks the global dmi_check_state switch and requires a
 * working IP address. It then drops support without probing when the node's known OS type does not
 * fit the CMS platform. On an HPUX CMS it registers a DmiCall against the working address, asks
 * for one group table and unregisters. On a Windows CMS it connects a DCE DmiRequest and sends one
 * attribute request. Each add or remove of support is written back through modifyNode in a new
 * MxCoreTransaction, and status keys appended for the target describe the outcome.
 */
package com.hp.mx.core.tools.identification;

import com.hp.mx.core.controllers.MxNodeController;
import com.hp.mx.core.daemon.MxCoreTransaction;
import com.hp.mx.core.nodemanager.MgmtProtoType_t;
import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.protocol.dmi.DmiRequest;
import com.hp.mx.core.protocol.dmi.DmiResponse;
import com.hp.mx.core.tools.datacollection.collectors.CollectorException;
import com.hp.mx.core.tools.datacollection.collectors.dmi.UXDMIConstants;
import com.hp.mx.core.tools.datacollection.collectors.dmi.platformux.DmiCall;
import com.hp.mx.core.tools.datacollection.collectors.dmi.platformux.DmiTable;
import com.hp.mx.database.GlobalSettings;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.utilities.DebugSubsystem;
import com.hp.mx.utilities.MxCMS;

/*
 * DMI identifier class is used to detect whether the
 * target supports the DMI Protocol. On an HP-UX CMS it
 * registers a DmiCall with the working address of the device,
 * reads the general information group and unregisters again;
 * on a Windows CMS it sends a DCE DMI request. The result is
 * stored as protocol support on the node.
 */

public class DmiProtocolIdentifier extends BaseIdentifier implements UXDMIConstants  {

   /**
    * One static logger is shared by every instance of this identifier.
    */
   private static DebugSubsystem debugLogger = new DebugSubsystem(DmiProtocolIdentifier.class);

   /**
    * identifyNode checks the target for DMI support and updates the
    * DMI protocol support of the node accordingly.
    */
    public void identifyNode(MxNode deviceObject, DeviceIdentificationData stateObject) {
       String modelName = "";
       String deviceTypeStr = null;
       
       // Tags every debug line from this call with the thread identifier and device name, so
       // interleaved identification threads can be told apart in the log.
       dbgIdStr = "ID#" + myThreadIdentifier + " " + deviceObject.getDeviceName();
       // The property defaults to "checked", so DMI is probed unless it was set to something else.
       // The comparison is exact and case-sensitive, so a value such as "Checked" also disables
       // the probe.
       String dmiEnabled = GlobalSettings.getProperty("dmi_check_state", "checked");
       if(!dmiEnabled.equals("checked")) {
              
           debugLogger.fine("DMI Device Identification skiped (DMI DISABLED GLOBALLY) on " + dbgIdStr);
           appendCurTargetStatus("dmi.globaldisable");
           return;
       }
       
       // A probe needs both at least one IP address and a working address. Failing either skips to
       // the "dmi.noaddress" branch at the end without touching the node's protocol support.
       if((deviceObject.getIPAddressCount() != 0) && ((deviceObject.getWorkingAddress()) != null)) {
              debugLogger.fine("DMI Protocol detection Identification starting for " + dbgIdStr);
          
          // if it is windows CMS in that case OS type for the device should be "WIN"

              if( MxCMS.isWindows() ) {
                 // A null or blank OS type skips this check, so an unidentified node is still
                 // probed. Only a known type is tested. For example, "WINNT" passes and continues
                 // to the probe, while "HPUX" removes DMI support and returns.
                 if( (stateObject.getOSType() != null) && 
                  !(stateObject.getOSType().trim().equals(""))) {
                     if(  !(stateObject.getOSType().startsWith("WIN")) ){
                         // The removal is persisted before returning. If modifyNode throws, the
                         // exception is only logged and the status key is still appended.
                         deviceObject.removeProtocolSupport(MgmtProtoType_t.DMI_PROTO);
                         try {
                            MxNodeController.getDefaultControllerNoEx().modifyNode(new MxCoreTransaction(), deviceObject,false);
                         } catch (MxException ex1) {
                            debugLogger.exception(ex1);
                         }
                         debugLogger.warning("Found non-windows system from windows CMS, will not continue with DMI ");
                         appendCurTargetStatus("dmi.nonwindowstarget");
                         return;
                     }
                 }  
              }
              // On an HPUX CMS the probe is done here; the else further down holds the Windows DCE
              // probe.
              if(MxCMS.isHPUX()) {
                  debugLogger.warning("hpux dmi cms ");
                 // Same rule as for Windows, with the prefix "HPUX". A null or blank OS type lets
                 // the probe go ahead.
                 if((stateObject.getOSType() != null) 
                  && (!(stateObject.getOSType().trim().equals("")))) {
                     if( ! (stateObject.getOSType().startsWith("HPUX")) ) {
                         deviceObject.removeProtocolSupport(MgmtProtoType_t.DMI_PROTO);
                         try {
                            MxNodeController.getDefaultControllerNoEx().modifyNode(new MxCoreTransaction(), deviceObject,false);
                         } catch (MxException ex1) {
                            debugLogger.exception(ex1);
                         }
                         appendCurTargetStatus("dmi.nonhpuxstarget");
                         return;
                     }
                 }
                 DmiCall dmi = new DmiCall();
                 boolean retval=true;
                 try {
                      // Any exception from registration is treated the same as a false return, so
                      // the code falls into the branch that removes DMI support.
                      retval = dmi.registerDmi(deviceObject.getWorkingAddress());
                 } catch (Exception ex) {
                     debugLogger.error("UX DMI Call resulted in an Exception during connect " + dbgIdStr);
                     appendCurTargetStatus("dmi.nohpuxdmi");
                     retval = false;
                 }
                 if (retval) {
                     DmiTable csTable = null;
                 try {
                     // Support is granted only when this group table comes back non-null. A
                     // CollectorException leaves csTable null and therefore removes support.
                     csTable = dmi.getInformation("HP-UX Standard Groups Definition",
                        "General Information");
                 } catch (CollectorException ex) {
                     debugLogger.error("Exception in UX DMI Call during General Information Collection " + dbgIdStr );
                 }
                 if (csTable != null) {
                     // DMI support is recorded with version "2.0" in both the HPUX and Windows
                     // paths.
                     deviceObject.addProtocolSupport(MgmtProtoType_t.DMI_PROTO,"2.0");
                     appendCurTargetStatus("dmi.hashpuxdmi");
                     try {
                        MxNodeController.getDefaultControllerNoEx().modifyNode(new MxCoreTransaction(), deviceObject, false);
                     } catch (MxException ex1) {
                        debugLogger.exception(ex1);
                     }
                     debugLogger.fine("DMI is available on HPUX CMS ");
                 } else {
                     deviceObject.removeProtocolSupport(MgmtProtoType_t.DMI_PROTO);
                     appendCurTargetStatus("dmi.nohpuxdmi");
                     try {
                        MxNodeController.getDefaultControllerNoEx().modifyNode(new MxCoreTransaction(), deviceObject, false);
                     } catch (MxException ex1) {
                        debugLogger.exception(ex1);
                     }
                     debugLogger.fine("DMI is not available on HPUX CMS ");
                 }
                     // Unregistering runs only on the path where registration succeeded, after the
                     // result has been stored.
                     dmi.unregisterDmi();
              } else {
                 // Reached when registration returned false or threw. The node's DMI support is
                 // removed and persisted without any table query.
                 deviceObject.removeProtocolSupport(MgmtProtoType_t.DMI_PROTO);
                 try {
                    MxNodeController.getDefaultControllerNoEx().modifyNode(new MxCoreTransaction(), deviceObject, false);
                 } catch (MxException ex1) {
                    debugLogger.exception(ex1);
                 }
                     debugLogger.fine("DMI is not available on HPUX CMS ");
              }
           } 
          else 
          {
              // Reached on any CMS that is not HPUX. Only a Windows CMS probes; any other platform
              // leaves the node unchanged.
              if(MxCMS.isWindows())
              {
                  debugLogger.fine("windows dmi cms ");
                   // <Assign the required vars for the dmi requests
                   DmiRequest dmiReq = new DmiRequest();
                   // The request goes over DCE RPC on TCP to the working address. DmiSTMIdentifier
                   // sets up its requests the same way.
                   dmiReq.setNetAddress(deviceObject.getWorkingAddress());
                   dmiReq.setRpcType("dce");
                   dmiReq.setTransportType("ncacn_ip_tcp");
                   dmiReq.setUseEnumStrings(true);
                  // <Check for dmi instrumentation
                  dmiReq.addDmiAttribute("*", "DMTF|ComponentID|*",
                                          "DMTF|Processor|*", "2", false);
                  // Stays false unless connect succeeds and the response carries data. Every other
                  // outcome ends in the removal branch.
                  boolean dmiInstrumented = false;
                  DmiResponse dmiRespObj = null;
                  try
                  {
                      if(null != dmiReq)
                      {
                          dmiInstrumented = dmiReq.connect();
                          if(!dmiInstrumented)
                          {
                              debugLogger.warning("DMI Identification: Failed to connect.");
                          }
                      }
                      else
                      {
                          dmiInstrumented = false;
                          debugLogger.warning("DMI Identification: Probable database error as object is null.");
                      }
                      if(dmiInstrumented)
                      {
                        // <Connected; the device counts as dmi instrumented only if the request returns data.
                        try
                        {
                           // Exceptions from sending or parsing are caught here and treated as an
                           // empty response. A device that drops the connection mid-request is
                           // therefore marked as not supporting DMI, instead of being left in its
                           // previous state.
                           dmiReq.Send();
                           dmiRespObj = dmiReq.parseResponseData();
                        }
                        catch(Exception e)
                        {
                           dmiRespObj = null;
                        }
                        if(null == dmiRespObj)
                        {
                           dmiInstrumented = false;
                        }
                        else if(dmiRespObj.getIsError() || (null == dmiRespObj.getFirst()))
                        {
                           dmiInstrumented = false;
                        }
                        else
                        {
                           dmiInstrumented = true;
                        }
                      }
                      // Both outcomes persist the changed support through modifyNode. A
                      // persistence failure is only logged, so the in-memory node and the status
                      // key can differ from what was stored.
                      if(!dmiInstrumented) {
                        appendCurTargetStatus("dmi.nowindmi");
                        deviceObject.removeProtocolSupport(MgmtProtoType_t.DMI_PROTO);
                        try {
                         MxNodeController.getDefaultControllerNoEx().modifyNode(new MxCoreTransaction(), deviceObject, false);
                        } catch (MxException ex1) {
                         debugLogger.exception(ex1);
                        }
                        debugLogger.fine("Device does NOT supports windows DMI  " + dbgIdStr );
                      }
                      else {
                        appendCurTargetStatus("dmi.haswindmi");
                        deviceObject.addProtocolSupport(MgmtProtoType_t.DMI_PROTO,"2.0");
                        try {
                                    
                         MxNodeController.getDefaultControllerNoEx().modifyNode(new MxCoreTransaction(), deviceObject, false);
                        } catch (MxException ex1) {
                         debugLogger.exception(ex1);
                        }
                        debugLogger.fine("Device supports windows DMI  " + dbgIdStr );
                      }
                  } catch(Exception ex)
                  {
                      // Catches any other exception from connect or the result handling. It is
                      // only logged; whatever support change had already been made is kept.
                      debugLogger.error("EXCEPTION in DMI Device protocol detection   " + ex );
                  } finally
                  {
                      // The finally block closes the request on every path, including a failed
                      // connect.
                      dmiReq.close();
                  }
               }
               else    //do nothing in the case of non windows
               {
               // Neither an HPUX nor a Windows CMS, so protocol support stays as it was and no
               // status is appended.
               debugLogger.fine("non windows dmi/non hpux cms ");
               }   
          }
       }
       else{
        // Only logs and appends "dmi.noaddress"; existing DMI protocol support on the node is not
        // changed.
        debugLogger.fine("DMI Device Identification skiped no IP address for " + dbgIdStr);
       appendCurTargetStatus("dmi.noaddress");
           return;  
       }

    }
  
}  // end of class
