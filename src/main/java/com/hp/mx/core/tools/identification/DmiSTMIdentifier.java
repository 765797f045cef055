/*
 * Identifies a node's device type, sub type and model over DMI by testing it against every entry
 * of DmiDeviceIdentifyTable. identifyNode runs only on a Windows CMS, with DMI enabled globally, a
 * working address and DMI protocol support already recorded on the node. It opens one DCE
 * DmiRequest and reuses it for every entry, clearing it first each time. For each entry it sends
 * up to three MIF attribute requests and compares the returned values with the entry's expected
 * values by the entry's rule codes. Among the matching entries, the one with the lowest priority
 * number wins. Its type, sub type and model go to the identification state, and its management URL
 * goes to the node. The request is closed in a finally block on every path after it is created.
 */
package com.hp.mx.core.tools.identification;

import com.hp.mx.core.nodemanager.MgmtProtoType_t;
import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.nodemanager.NodeSubTypeMapper;
import com.hp.mx.core.nodemanager.NodeTypeMapper;
import com.hp.mx.core.protocol.dmi.DmiRequest;
import com.hp.mx.core.protocol.dmi.DmiResponse;
import com.hp.mx.core.protocol.dmi.DmiResponseAttr;
import com.hp.mx.core.tools.identification.systypmgr.STMUtil;
import com.hp.mx.database.GlobalSettings;
import com.hp.mx.utilities.DebugOutput;
import com.hp.mx.utilities.MxCMS;
import com.hp.mx.utilities.simenum.MxEnum;

/**
 * DMI Identifier class is used to detect the device type, sub type
 * and model of a target that supports DMI. For every entry of the
 * DmiDeviceIdentifyTable it requests up to three MIF attributes
 * from the target and matches the returned values against the
 * rules of the entry. The matching entry with the best priority
 * decides the identification.
 */
public class DmiSTMIdentifier extends BaseIdentifier {
     
   /**
    * identifyNode sends DMI requests for the MIF values of each
    * identification table entry and records the best matching entry.
    */
    public void identifyNode(MxNode deviceObject, DeviceIdentificationData stateObject) {
       String modelName = "";
       String deviceTypeStr = null;
       
       // Prefixes debug lines with the thread identifier and device name so output from parallel
       // identification threads can be told apart.
       dbgIdStr = "ID#" + myThreadIdentifier + " " + deviceObject.getDeviceName();
       
       //<dmi protocol on windows only
       if(!MxCMS.isWindows())
       {
          // The platform test comes before the global switch, so a non-Windows CMS reports
          // "dmi.nonwindowscms" even when DMI is also disabled globally.
          myDebug.log(15, "non-windows dmi cms ");
          appendCurTargetStatus("dmi.nonwindowscms");
          return;
       }
       
       // Any value other than exactly "checked" disables this identifier. The default "checked"
       // applies when the property is absent.
       String dmiEnabled = GlobalSettings.getProperty("dmi_check_state", "checked");
       if(!dmiEnabled.equals("checked")) {
              
           DebugOutput.log(IdentificationComponent.identificationDebug, 20, "DMI Device Identification skiped (DMI DISABLED GLOBALLY) on " + dbgIdStr );
           
           appendCurTargetStatus("dmi.globaldisable");
           return;
       } 
       
       // Both an IP address and a non-null working address are required; otherwise only
       // "dmi.noaddress" is appended.
       if((deviceObject.getIPAddressCount() != 0) && ((deviceObject.getWorkingAddress()) != null)) {
           //<dmi on this node?
           if(!deviceObject.getIsProtocolSupported(MgmtProtoType_t.DMI_PROTO))
           {
              // Relies on the DMI protocol support flag that DmiProtocolIdentifier sets or
              // removes. On a node where that flag is absent, this identifier stops here without
              // contacting the device.
              DebugOutput.log(IdentificationComponent.identificationDebug, 20, "DMI Device Identification skiped dmi not detected on " + dbgIdStr );
              appendCurTargetStatus("dmi.nowindmi");
              return;
           }
           myDebug.log(15, "DMI STM Device Identification starting for " + dbgIdStr );
           
           //<run through the dmi identification table.
           
           // <Assign the required vars for the dmi requests
           DmiRequest dmiReq = new DmiRequest();
           // Same DCE over TCP setup as the protocol probe. This single request object carries
           // every table entry's query in turn.
           dmiReq.setNetAddress(deviceObject.getWorkingAddress());
           dmiReq.setRpcType("dce");
           dmiReq.setTransportType("ncacn_ip_tcp");
           dmiReq.setUseEnumStrings(true);
           DmiResponse dmiRespObj = null;
           try
           {
              // A failed connect returns early. The finally block below still closes the request.
              boolean dmiInstrumented = dmiReq.connect();
              if(!dmiInstrumented) {
                        DebugOutput.log(IdentificationComponent.identificationDebug,
                            5,
                            "DMI STM Identification: Failed to connect.");
                  appendCurTargetStatus("dmi.nowindmi");
                  return;
              }

              int productType = 2;
              boolean productTypeFound = false;
              String productName = "";

              String dmiKEYHolder = "";
              // 10000 acts as a "nothing matched yet" sentinel. Any entry priority of 10000 or
              // higher can never be recorded as the best match.
              int lowestPriority = 10000;
              int bestPriority = lowestPriority;
              int newPriority = -1;

              // Entries are addressed by the string keys "1" up to the count, in that order. A
              // count of 0 means the loop never runs and "dmi.stm.norule" is reported.
              int iCount = DmiDeviceIdentifyTable.GetDmiDevIDTableEntryCount();
              for(int i = 1 ; i <= iCount ; i++)
              {
                   // Clearing first keeps attributes added for the previous entry from being sent
                   // again with this one.
                   dmiReq.clearRequest();
                   boolean bGotDmiMifRequest1 = false;
                   boolean bGotDmiMifRequest2 = false;
                   boolean bGotDmiMifRequest3 = false;
                   
                   String dmiKEY = i+"";
                   
                   int iIndex1 = 0;
                   String sValue1 = "";
                   String sComponent = DmiDeviceIdentifyTable.GetComp1(dmiKEY);
                   String sGroup = DmiDeviceIdentifyTable.GetGroup1(dmiKEY);
                   String sSGroup = DmiDeviceIdentifyTable.GetSGroup1(dmiKEY);
                   String sAttrib = DmiDeviceIdentifyTable.GetAttrib1(dmiKEY);
                   String sIndex = DmiDeviceIdentifyTable.GetIndex1(dmiKEY);
                   
                   // Any null field of the first attribute skips the whole entry, because the
                   // first attribute is mandatory.
                   if((null == sComponent) || (null == sGroup) || (null == sSGroup) || (null == sAttrib) || (null == sIndex))
                   {
                      DebugOutput.log(IdentificationComponent.identificationDebug, 5, "DMI Identification: Probable database error as MIF element has null components.");
                      continue;
                   }
                   // An entry whose first attribute has all four name fields empty is also
                   // skipped. The index field is not part of this test.
                   if( (0 == sComponent.length()) && (0 == sGroup.length()) && (0 == sSGroup.length()) && (0 == sAttrib.length()))
                   {
                      DebugOutput.log(IdentificationComponent.identificationDebug, 5, "DMI Identification: Probable database error as MIF element has all null length components.");
                      continue;
                   }
                   sValue1 = DmiDeviceIdentifyTable.GetVal1(dmiKEY);
                   // An empty or non-numeric index leaves iIndex1 at 0. For example, "3" gives 3,
                   // which marks the attribute as table-indexed below, while "" or "x" gives 0,
                   // and 0 means a plain, non-table attribute.
                   if(0 != sIndex.length())
                   {
                      try
                      {
                         iIndex1 = Integer.valueOf(sIndex).intValue();
                      }
                      catch(NumberFormatException e)
                      {
                         DebugOutput.log(IdentificationComponent.identificationDebug, 10, "DMI DEV ID REQ " + e);
                      }
                   }
                   bGotDmiMifRequest1 = true;
                   dmiReq.addDmiAttribute(sComponent, sGroup, sSGroup, sAttrib, (iIndex1 > 0));
                   
                   int iIndex2 = 0;
                   String sValue2 = "";
                   sComponent = DmiDeviceIdentifyTable.GetComp2(dmiKEY);
                   sGroup = DmiDeviceIdentifyTable.GetGroup2(dmiKEY);
                   sSGroup = DmiDeviceIdentifyTable.GetSGroup2(dmiKEY);
                   sAttrib = DmiDeviceIdentifyTable.GetAttrib2(dmiKEY);
                   // The second attribute is added only if all five fields are non-null and at
                   // least one of the four name fields is non-empty. Unlike the first attribute,
                   // failing this does not skip the entry.
                   sIndex = DmiDeviceIdentifyTable.GetIndex2(dmiKEY);
                   
                   // <the second attribute is optional; the request is sent either way
                   if((null != sComponent) && (null != sGroup) && (null != sSGroup) && (null != sAttrib) && (null != sIndex)
                      && bGotDmiMifRequest1
                      && ((0 != sComponent.length()) || (0 != sGroup.length()) || (0 != sSGroup.length()) || (0 != sAttrib.length())))
                   {
                      sValue2 = DmiDeviceIdentifyTable.GetVal2(dmiKEY);
                      if(0 != sIndex.length())
                      {
                         try
                         {
                            iIndex2 = Integer.valueOf(sIndex).intValue();
                         }
                         catch(NumberFormatException e)
                         {
                            DebugOutput.log(IdentificationComponent.identificationDebug, 10, "DMI DEV ID REQ " + e);
                         }
                      }
                      bGotDmiMifRequest2 = true;
                      dmiReq.addDmiAttribute(sComponent, sGroup, sSGroup, sAttrib, (iIndex2 > 0));
                   }
                   
                   int iIndex3 = 0;
                   String sValue3 = "";
                   sComponent = DmiDeviceIdentifyTable.GetComp3(dmiKEY);
                   sGroup = DmiDeviceIdentifyTable.GetGroup3(dmiKEY);
                   sSGroup = DmiDeviceIdentifyTable.GetSGroup3(dmiKEY);
                   sAttrib = DmiDeviceIdentifyTable.GetAttrib3(dmiKEY);
                   sIndex = DmiDeviceIdentifyTable.GetIndex3(dmiKEY);
                   
                   // The third attribute is taken only when the second one was added. An entry
                   // with an unusable second attribute therefore never sends its third.
                   if((null != sComponent) && (null != sGroup) && (null != sSGroup) && (null != sAttrib) && (null != sIndex)
                      && bGotDmiMifRequest2
                      && ((0 != sComponent.length()) || (0 != sGroup.length()) || (0 != sSGroup.length()) || (0 != sAttrib.length())))
                   {
                      sValue3 = DmiDeviceIdentifyTable.GetVal3(dmiKEY);
                      if(0 != sIndex.length())
                      {
                         try
                         {
                            iIndex3 = Integer.valueOf(sIndex).intValue();
                         }
                         catch(NumberFormatException e)
                         {
                            myDebug.log(10, "DMI DEV ID REQ " + e);
                         }
                      }
                      bGotDmiMifRequest3 = true;
                      dmiReq.addDmiAttribute(sComponent, sGroup, sSGroup, sAttrib, (iIndex3 > 0));
                   }
                   
                   
                   // Each entry costs one round trip. An exception thrown here is not caught
                   // inside the loop, so it ends the scan of all remaining entries and goes to the
                   // outer catch.
                   dmiReq.Send();
                   dmiRespObj = dmiReq.parseResponseData();
                   // A missing response, an error response or one without attributes simply moves
                   // on to the next entry.
                   if(null == dmiRespObj)
                   {
                      continue;
                   }
                   if(dmiRespObj.getIsError() || (null == dmiRespObj.getFirst()))
                   {
                      continue;
                   }
                   
                   String sDmiRespValue1 = null;
                   String sDmiRespValue2 = null;
                   String sDmiRespValue3 = null;
                   
                   // Response attributes are read in the order they were added to the request:
                   // getFirst for attribute 1, then successive getNext calls for attributes 2 and
                   // 3.
                   DmiResponseAttr dmiRespAttr = dmiRespObj.getFirst();
                   if(null != dmiRespAttr)
                   {
                      // For a table attribute, the row whose index id equals the requested index
                      // is used. For example, with iIndex1 3 only the row with index id 3 counts.
                      // If no row matches, the value stays null.
                      if(dmiRespAttr.getIsTable())
                      {
                         for(DmiResponseAttr dmiTabRespAttr = dmiRespAttr.getFirstTableItem(); null != dmiTabRespAttr; dmiTabRespAttr = dmiRespAttr.getNextTableItem())
                         {
                            int iTabIndex = dmiTabRespAttr.getIndexId();
                            if(iTabIndex == iIndex1)
                            {
                               sDmiRespValue1 = dmiTabRespAttr.getValue();
                               break;
                            }
                         }
                      }
                      else
                      {
                         sDmiRespValue1 = dmiRespAttr.getValue();
                      }
                   }
                   
                   dmiRespAttr = dmiRespObj.getNext();
                   if(null != dmiRespAttr)
                   {
                      if(dmiRespAttr.getIsTable())
                      {
                         for(DmiResponseAttr dmiTabRespAttr = dmiRespAttr.getFirstTableItem(); null != dmiTabRespAttr; dmiTabRespAttr = dmiRespAttr.getNextTableItem())
                         {
                            int iTabIndex = dmiTabRespAttr.getIndexId();
                            if(iTabIndex == iIndex2)
                            {
                               sDmiRespValue2 = dmiTabRespAttr.getValue();
                               break;
                            }
                         }
                      }
                      else
                      {
                         sDmiRespValue2 = dmiRespAttr.getValue();
                      }
                   }
                   
                   dmiRespAttr = dmiRespObj.getNext();
                   if(null != dmiRespAttr)
                   {
                      if(dmiRespAttr.getIsTable())
                      {
                         for(DmiResponseAttr dmiTabRespAttr = dmiRespAttr.getFirstTableItem(); null != dmiTabRespAttr; dmiTabRespAttr = dmiRespAttr.getNextTableItem())
                         {
                            int iTabIndex = dmiTabRespAttr.getIndexId();
                            if(iTabIndex == iIndex3)
                            {
                               sDmiRespValue3 = dmiTabRespAttr.getValue();
                               break;
                            }
                         }
                      }
                      else
                      {
                         sDmiRespValue3 = dmiRespAttr.getValue();
                      }
                   }
                   
                   
                   // Each match flag starts true. An attribute that was not requested, was not
                   // returned, or has a null expected value never causes a mismatch.
                   boolean bMatch1 = true;
                   boolean bMatch2 = true;
                   boolean bMatch3 = true;
                   int dmiRule = 0;
                   // Rule codes compare the returned value with the expected one. For example,
                   // with returned "Server 42" and expected "Server", rules 1 and 2 match, while
                   // rules 3 and 4 do not. Any other code leaves the attribute matched.
                   if((bGotDmiMifRequest1) && (null != sDmiRespValue1) && (null != sValue1)) {
                        dmiRule = DmiDeviceIdentifyTable.GetRule1(dmiKEY);
                        if(1 == dmiRule) { // rule - valuestartwith 1
                           bMatch1 = sDmiRespValue1.startsWith(sValue1);
                        } else if (2 == dmiRule) { // rule - valuecontains 2
                           int iPos = sDmiRespValue1.indexOf(sValue1);
                           if(-1 == iPos) bMatch1 = false;
                        } else if (3 == dmiRule) { // rule = valueequal 3;
                           bMatch1 = sDmiRespValue1.equals(sValue1);
                        } else if (4 == dmiRule) { // rule - valueendswith 4
                           bMatch1 = sDmiRespValue1.endsWith(sValue1);
                        } // any other rule leaves the value matched
                   }
                   
                   if((bGotDmiMifRequest2) && (null != sDmiRespValue2) && (null != sValue2)) {
                        dmiRule = DmiDeviceIdentifyTable.GetRule2(dmiKEY);
                        if(1 == dmiRule) { // rule - valuestartwith 1
                           bMatch2 = sDmiRespValue2.startsWith(sValue2);
                        } else if (2 == dmiRule) { // rule - valuecontains 2
                           int iPos = sDmiRespValue2.indexOf(sValue2);
                           if(-1 == iPos) bMatch2 = false;
                        } else if (3 == dmiRule) { // rule = valueequal 3;
                           bMatch2 = sDmiRespValue2.equals(sValue2);
                        } else if (4 == dmiRule) { // rule - valueendswith 4
                           bMatch2 = sDmiRespValue2.endsWith(sValue2);
                        }
                   }
                   
                   if((bGotDmiMifRequest3) && (null != sDmiRespValue3) && (null != sValue3)) {
                        dmiRule = DmiDeviceIdentifyTable.GetRule3(dmiKEY);
                        if(1 == dmiRule) { // rule - valuestartwith 1
                           bMatch3 = sDmiRespValue3.startsWith(sValue3);
                        } else if (2 == dmiRule) { // rule - valuecontains 2
                           int iPos = sDmiRespValue3.indexOf(sValue3);
                           if(-1 == iPos) bMatch3 = false;
                        } else if (3 == dmiRule) { // rule = valueequal 3;
                           bMatch3 = sDmiRespValue3.equals(sValue3);
                        } else if (4 == dmiRule) { // rule - valueendswith 4
                           bMatch3 = sDmiRespValue3.endsWith(sValue3);
                        }
                   }
                   
                   // All three attributes must match for the entry to be considered.
                   if(!bMatch1 || !bMatch2 || !bMatch3)
                   {
                      continue; // don't bother setting model code and jumping out of loop as we didnt match.
                   }
                   
                   // The comparison is strictly lower, so on equal priorities the earlier key is
                   // kept. For example, with keys 2 and 3 both at priority 3, key "2" is kept. A
                   // priority of -1 is never recorded.
                   newPriority = DmiDeviceIdentifyTable.GetPriority(dmiKEY);
                   if ((newPriority < bestPriority) && (-1 != newPriority)) {
                      dmiKEYHolder = dmiKEY;
                      bestPriority = newPriority;
                   }
                   
                   // Priority 1 cannot be beaten, so the scan stops at the first entry that has
                   // it.
                   if(1 == newPriority)
                   {
                      break; // priority 1 is the best possible match, just stop here.
                   }
                }
                // True only if some matching entry was recorded, since bestPriority drops below
                // the sentinel only then.
                if(lowestPriority > bestPriority)
                {
                   // found good rule.
                   appendCurTargetStatus("dmi.stm.foundrule");
                   // Type, sub type and model are read again from the winning entry's key.
                   productType = DmiDeviceIdentifyTable.GetProductType(dmiKEYHolder);
                   int productSubType = DmiDeviceIdentifyTable.GetProductSubType(dmiKEYHolder);
                   productName = DmiDeviceIdentifyTable.GetProductModel(dmiKEYHolder);
                   // A product type of -1 or an empty model records nothing. "dmi.stm.foundrule"
                   // has already been appended in that case.
                   if(( -1 != productType) && (null != productName) && (0 != productName.length()))
                   {   
                      if(myDebug.check(15))
                      {
                         
                      }
                      // Converts the table's numeric ordinals to their enum names through the
                      // default type and sub type mappers.
                      MxEnum curEnum = NodeTypeMapper.getDefaultMapper().getByOrdinal(productType);
                      String productTypeStr = curEnum.toString();
                      
                      curEnum = NodeSubTypeMapper.getDefaultMapper().getByOrdinal(productSubType);
                      String productSubTypeStr = curEnum.toString();
                      
                      String sProductURL = "";
                      try
                      {
                        // An empty string is passed along with the entry's management URL. A
                        // failure here is logged, and the identification below is still recorded.
                        STMUtil.addUrl(deviceObject, DmiDeviceIdentifyTable.GetMgmtUrl(dmiKEYHolder), sProductURL);
                      }
                      catch(Exception e)
                      {
                         myDebug.exception(e);
                         myDebug.log(15, "could not add stm url");
                      }
                      
                      // The type, sub type and model names are added to the shared identification
                      // state with the value 50.
                      stateObject.addIdStateInfo(productTypeStr, productSubTypeStr, productName, 50);
                      myDebug.log(15, "DMI STM Identification on " + dbgIdStr + " is " + productName);
                   }
                }
                else //bad rule
                {
                   // No entry matched, or every matching entry had a priority of -1 or at least
                   // 10000.
                   appendCurTargetStatus("dmi.stm.norule");
                }

           } catch(Exception ex)
           {
               // Logs any exception from connect, send or table access at level 2. The finally
               // block still closes the request.
               DebugOutput.log(IdentificationComponent.identificationDebug, 2, "EXCEPTION in DMI Device Identification, get data  " + ex );
           } finally 
           {
              dmiReq.close();
           }
       } // end of workingAddress check
       else {
        // Only logs and appends "dmi.noaddress"; nothing is sent to the device.
        DebugOutput.log(IdentificationComponent.identificationDebug, 20, "DMI Device Identification skiped no IP address for " +
        dbgIdStr );
       appendCurTargetStatus("dmi.noaddress");
           return;  
       }

    }
}
