package com.hp.mx.core.tools.identification;

import com.hp.mx.core.nodemanager.MgmtProtoType_t;
import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.nodemanager.NodeTypeMapper;
import com.hp.mx.core.protocol.dmi.DmiRequest;
import com.hp.mx.core.protocol.dmi.DmiResponse;
import com.hp.mx.core.protocol.dmi.DmiResponseAttr;
import com.hp.mx.database.GlobalSettings;
import com.hp.mx.utilities.DebugSubsystem;
import com.hp.mx.utilities.MxCMS;
import com.hp.mx.utilities.simenum.MxEnum;

public class CpqMifDmiIdentifier extends BaseIdentifier {
  /*
   * Performs device identification for Compaq systems that are DMI instrumented.
   */

  // Init debugging constants
  DebugSubsystem debugLogger = new DebugSubsystem(CpqMifDmiIdentifier.class);

  /**
   * Checks run cheapest first, and each failed check records its own status key and returns before
   * any DMI connection is made.
   */
  public void identifyNode(MxNode deviceObject, DeviceIdentificationData stateObject) {
    String modelName = "";
    String deviceTypeStr = null;
    boolean dmiInstrumented = false;
    // data common for all thread based identifiers
    dbgIdStr = "ID#" + myThreadIdentifier + " " + deviceObject.getDeviceName();

    // DO NOT try lookup if the CMS is not on windows
    if (!MxCMS.isWindows()) {
      // DMI lookup is done only when the CMS itself runs on Windows.
      debugLogger.warning("non-windows dmi cms ");
      appendCurTargetStatus("dmi.nonwindowscms");
      return;
    }

    // A missing setting defaults to "checked", so DMI stays enabled unless explicitly turned off.
    String dmiEnabled = GlobalSettings.getProperty("dmi_check_state", "checked");
    if (!dmiEnabled.equals("checked")) {
      debugLogger.fine("DMI Device Identification skiped (DMI DISABLED GLOBALLY) on " + dbgIdStr);
      appendCurTargetStatus("dmi.globaldisable");
      return;
    }

    // Both an address count and a working address are required, since the request is sent to the
    // working address.
    if (deviceObject.getIPAddressCount() == 0 || deviceObject.getWorkingAddress() == null) {
      debugLogger.fine("DMI Device Identification skiped no IP address for " + dbgIdStr);
      appendCurTargetStatus("dmi.noaddress");
      return;
    }

    // if the MgmtNode on which the identification based does  not have DMI as
    // a supported protocol, then skip it.
    if (!deviceObject.getIsProtocolSupported(MgmtProtoType_t.DMI_PROTO)) {
      debugLogger.fine("DMI Device Identification skiped dmi not detected on " + dbgIdStr);
      appendCurTargetStatus("dmi.nowindmi");
      return;
    }
    debugLogger.finer("CPQ DMI Device Identification starting for " + dbgIdStr);

    // connect to the MIF database
    DmiRequest dmiReq = new DmiRequest();
    dmiReq.setNetAddress(deviceObject.getWorkingAddress());
    dmiReq.setRpcType("dce");
    dmiReq.setTransportType("ncacn_ip_tcp");

    // Ask DMI to pass along its enumerated strings to us
    dmiReq.setUseEnumStrings(true);

    DmiResponse dmiRespObj = null;
    DmiResponseAttr dmiRespAttr = null;

    String sProductName = null;
    String sVersion = null;
    String sProduct = null;
    String productName = "";
    String sFormFactor;
    // Ordinal passed to NodeTypeMapper later; it stays 2 unless the product name or form factor
    // says otherwise.
    int productType = 2; // default to a desktop
    boolean productTypeFound = false;

    try {
      // A failed connect returns from inside the try, so the finally block still closes the
      // request.
      dmiInstrumented = dmiReq.connect();
      if (!dmiInstrumented) {
        debugLogger.warning("Cpq DMI Identification: Failed to connect.");
        appendCurTargetStatus("dmi.nowindmi");
        return;
      }
      appendCurTargetStatus("dmi.haswindmi");
      // At this point we are connected to DMI
      dmiReq.clearRequest();

      // try getting the ComponentID values
      // read Manufacturer from ComponentID group
      dmiReq.addDmiAttribute(
          "Compaq PC Systems MIF", "DMTF|ComponentID", "", "Manufacturer", false);
      // Version
      dmiReq.addDmiAttribute("Compaq PC Systems MIF", "DMTF|ComponentID", "", "Version", false);
      // read ProductName from ComponentID group
      dmiReq.addDmiAttribute("Compaq PC Systems MIF", "DMTF|ComponentID", "", "Product", false);

      dmiReq.Send();
      dmiRespObj = dmiReq.parseResponseData();
      // Responses come back in the order attributes were added, so getFirst/getNext must follow
      // that order: Manufacturer, Version, Product.
      if ((dmiRespObj != null) && (!dmiRespObj.getIsError()) && (dmiRespObj.getFirst() != null)) {
        dmiRespAttr = dmiRespObj.getFirst();
        if ((dmiRespAttr != null) && (!dmiRespAttr.getIsTable())) {
          sProductName = dmiRespAttr.getValue();
          if ((sProductName != null) && (sProductName.length() > 0)) {
            stateObject.setIsCompaqAndHpDevice(true);
            // if the name starts with compaq
            if (sProductName.startsWith("Compaq")) {
              // Get the version number
              dmiRespAttr = dmiRespObj.getNext();
              if ((dmiRespAttr != null) && (!dmiRespAttr.getIsTable())) {
                sVersion = dmiRespAttr.getValue();
                if (sVersion != null) {
                  // if the version contains Deskpro, then use it as the model name
                  if (-1 != sVersion.indexOf("Deskpro")) {
                    productName = sVersion;
                    productTypeFound = true;
                  } else {
                    // Get the product number
                    dmiRespAttr = dmiRespObj.getNext();
                    if ((dmiRespAttr != null) && (!dmiRespAttr.getIsTable())) {
                      sProduct = dmiRespAttr.getValue();
                      if (sProduct != null) {
                        // if it is short and doesn't contain "iPaq" then
                        // just identify it as a generic Compaq client.  Otherwise, use what we got
                        if ((5 >= sProduct.length()) && (-1 == sProduct.indexOf("iPaq"))) {
                          productName = "Compaq client";
                        } else {
                          productName = sProduct;
                        }
                        productTypeFound = true;
                      }
                    }
                  }
                }
              }
              // Matched against the upper-cased name, so "ProLiant DL380" gives type 1; server
              // wins over desktop, laptop and workstation when several words appear.
              sProduct = productName.toUpperCase();
              if ((-1 != sProduct.indexOf("SERVER")) || (-1 != sProduct.indexOf("PROLIANT"))) {
                productType = 1;
              } else if (-1 != sProduct.indexOf("DESKTOP")) {
                productType = 2;
              } else if ((-1 != sProduct.indexOf("LAPTOP"))
                  || (-1 != sProduct.indexOf("NOTEBOOK"))
                  || (-1 != sProduct.indexOf("PORTABLE"))) {
                productType = 4;
              } else if (-1 != sProduct.indexOf("WORKSTATION")) {
                productType = 3;
              }
            }
          }
        }
      }
      // Figure out if this device is a portable or not
      dmiReq.clearRequest();
      // This second query runs even when the first found nothing, so a portable form factor alone
      // can still identify the device.
      dmiReq.addDmiAttribute("*", "DMTF|System Enclosure|*", "", "1", false);
      dmiReq.Send();
      dmiRespObj = dmiReq.parseResponseData();
      if ((dmiRespObj != null) && (!dmiRespObj.getIsError()) && (dmiRespObj.getFirst() != null)) {
        dmiRespAttr = dmiRespObj.getFirst();
        if ((dmiRespAttr != null) && (!dmiRespAttr.getIsTable())) {
          sFormFactor = dmiRespAttr.getValue();
          if (sFormFactor != null) {
            if (sFormFactor.equalsIgnoreCase("portable")
                || sFormFactor.equalsIgnoreCase("laptop")
                || sFormFactor.equalsIgnoreCase("notebook")) {
              // Keeps a model name found earlier and only fills in "Laptop" when none was found.
              if (0 == productName.length()) {
                productName = "Laptop";
              }
              // Form factor overrides any type derived from the product name.
              productType = 4;
              productTypeFound = true;
              debugLogger.finer(
                  "Cpq DMI Identification :  "
                      + dbgIdStr
                      + " is actually a PORTABLE because its formfactor returned "
                      + sFormFactor);
            }
          }
        }
      }
      // if we have found the productType, then try to get the OS information
      if (true == productTypeFound) {

        dmiReq.clearRequest();

        // Read the OS information
        // read Operating System Name from Operating System group
        dmiReq.addDmiAttribute(
            "Compaq PC Systems MIF", "DMTF|Operating System|*", "", "Operating System Name", false);
        // read Operating System Version from Operating System group
        dmiReq.addDmiAttribute(
            "Compaq PC Systems MIF", "DMTF|Operating System|*", "", "Operating System Version", false);
        // read Operating System Description from Operating System group
        dmiReq.addDmiAttribute(
            "Compaq PC Systems MIF", "DMTF|Operating System|*", "", "Operating System Description", false);
        // read serial number
        dmiReq.addDmiAttribute("Compaq PC Systems MIF", "DMTF|ComponentID", "", "Serial Number", false);

        dmiReq.Send();
        dmiRespObj = dmiReq.parseResponseData();
        // Fields may be missing, so each value is read in request order and checked for null and
        // table results before use.
        if ((dmiRespObj != null) && (!dmiRespObj.getIsError()) && (dmiRespObj.getFirst() != null)) {
          // if any of these are set, then we recognize them as being valid
          // this deconstructs the request based on the order we sent the request
          // so different vendors may or may not support the query depending on how the given MIF supports it
          // we also don't expect to get returned the entire list, so we need to check to make sure
          // we even got back the data and map the return values correctly

          // get the OS name
          dmiRespAttr = dmiRespObj.getFirst();
          if ((dmiRespAttr != null) && (!dmiRespAttr.getIsTable())) {
            String osName = dmiRespAttr.getValue();
            // An OS name already set by another identifier is kept; only an empty one is filled.
            if ((osName != null)
                && (osName.length() > 0)
                && ((stateObject.getOSName() == null)
                    || (stateObject.getOSName().length() == 0))) {
              stateObject.setOSName(osName);
              String osNameLc = osName.toLowerCase();;
              // map the OS name to vendor and platform
              if (osNameLc.indexOf("windows") != -1) {
                stateObject.setOSVendor("Microsoft");
                stateObject.setOSType("WINNT");
              } else if (osNameLc.indexOf("red") != -1) {
                stateObject.setOSVendor("RedHat");
                stateObject.setOSType("LINUX");
              } else if (osNameLc.indexOf("debian") != -1) {
                stateObject.setOSVendor("Debian");
                stateObject.setOSType("LINUX");
              } else if (osNameLc.indexOf("novel") != -1) {
                stateObject.setOSVendor("Novell");
                stateObject.setOSType("NOVEL");
              } else if (osNameLc.indexOf("tru64") != -1) {
                stateObject.setOSVendor("HP");
                stateObject.setOSType("Tru64");
              } else if (osNameLc.indexOf("hp") != -1) {
                stateObject.setOSVendor("HP");
              } else if (osNameLc.indexOf("compaq") != -1) {
                // Compaq is reported as HP
                stateObject.setOSVendor("HP");
              }
            }
          }

          // get the OS version
          dmiRespAttr = dmiRespObj.getNext();
          if ((dmiRespAttr != null) && (!dmiRespAttr.getIsTable())) {
            String osVer = dmiRespAttr.getValue();
            // Version, description and serial number are likewise written only when the state
            // object has none yet.
            if ((osVer != null)
                && (osVer.length() > 0)
                && ((stateObject.getOSVersion() == null)
                    || (stateObject.getOSVersion().length() == 0))) {
              stateObject.setOSVersion(osVer);
            }
          }

          // Get the OS Description
          dmiRespAttr = dmiRespObj.getNext();
          if ((dmiRespAttr != null) && (!dmiRespAttr.getIsTable())) {
            String osDesc = dmiRespAttr.getValue();
            if ((osDesc != null)
                && (osDesc.length() > 0)
                && ((stateObject.getOSDescription() == null)
                    || (stateObject.getOSDescription().length() == 0))) {
              stateObject.setOSDescription(osDesc);
            }
          }

          // get serial number
          dmiRespAttr = dmiRespObj.getNext();
          if ((dmiRespAttr != null) && (!dmiRespAttr.getIsTable())) {
            String serNum = dmiRespAttr.getValue();
            if ((serNum != null)
                && (serNum.length() > 0)
                && ((stateObject.getSerialNumber() == null)
                    || (stateObject.getSerialNumber().length() == 0))) {
              stateObject.setSerialNumber(serNum);
            }
          }
        }

        // if we finally found something that we recognize
        debugLogger.finer("CPQ  DMI Identification on " + dbgIdStr + " is " + productName);
        // Converts the numeric product type to its enum name, which is the category recorded at
        // confidence 50.
        MxEnum curEnum = NodeTypeMapper.getDefaultMapper().getByOrdinal(productType);
        String productTypeStr = curEnum.toString();
        stateObject.addIdStateInfo(productTypeStr, null, productName, 50);
      } else {
        debugLogger.fine("CPQ  DMI Identification on " + dbgIdStr + " did not work");
      }

    } catch (Exception ex) { // error - log this exception
      // Any failure during the DMI exchange is logged and ends identification without recording a
      // result.
      debugLogger.error("EXCEPTION in DMI Device Identification, get data  " + ex);
      return;
    } finally {
      // Closes the DMI request on every path after the connect attempt, including early returns
      // and exceptions.
      dmiReq.close();
    }

    return;
  }
}
