/*
 * Identifies an HP server through DMI and records its product name and version on the
 * identification state. Four guards run first: the global DMI setting, a usable IP address, DMI
 * already detected on the device, and a Windows CMS; each failure logs and appends its own status
 * key before returning. When all pass, it connects to the device's working address over DCE RPC on
 * TCP and reads Manufacturer, Product and Version from the ComponentID group in one request. Only
 * a manufacturer starting with "Hewlett" and a readable product lead to a recorded type.
 */
package com.hp.mx.core.tools.identification;

import com.hp.mx.core.nodemanager.MgmtProtoType_t;
import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.nodemanager.NodeTypeMapper;
import com.hp.mx.core.protocol.dmi.DmiRequest;
import com.hp.mx.core.protocol.dmi.DmiResponse;
import com.hp.mx.core.protocol.dmi.DmiResponseAttr;
import com.hp.mx.database.GlobalSettings;
import com.hp.mx.utilities.DebugOutput;
import com.hp.mx.utilities.MxCMS;
import com.hp.mx.utilities.simenum.MxEnum;

public class HpMifDmiIdentifier extends BaseIdentifier {

	public void identifyNode(MxNode deviceObject, DeviceIdentificationData stateObject) {
	    DmiRequest dmiReq = null;
	    DmiResponse dmiRespObj = null;
	    String sManufacturer = null;
	    String sProduct = null;
	    String sVersion = null;
	    DmiResponseAttr dmiRespAttr = null;
	    String modelName = "";
	    String deviceTypeStr = null;

	    // debug id is the thread identifier plus the device name
	    dbgIdStr = "ID#" + myThreadIdentifier + " " + deviceObject.getDeviceName();

	    // if dmi is disabled globally, don't do it
	    String dmiEnabled = GlobalSettings.getProperty("dmi_check_state", "checked");
	    // The setting defaults to "checked", so only an explicit value other than "checked" turns
	    // DMI off.
	    if (!dmiEnabled.equals("checked")) {

		// if we are not checked, don't do dmi
		DebugOutput.log(IdentificationComponent.identificationDebug, 20, "WIN DMI Device Identification skiped (DMI DISABLED GLOBALLY) on " + dbgIdStr);
		appendCurTargetStatus("dmi.globaldisable");
		return;
	    }

	    // If we have no IP address then skip this
	    if ((deviceObject.getIPAddressCount() == 0) || (deviceObject.getWorkingAddress() == null)) {
			// Both a non-zero address count and a non-null working address are required, since the
			// working address is the connection target below.
			DebugOutput.log(IdentificationComponent.identificationDebug, 20, "WIN DMI Device Identification skiped no IP address for " + dbgIdStr);
			appendCurTargetStatus("dmi.noaddress");
			return;
	    }

	    // If we haven't detected DMI, we are done..
	    if (!deviceObject.getIsProtocolSupported(MgmtProtoType_t.DMI_PROTO)) {
			DebugOutput.log(IdentificationComponent.identificationDebug, 20, "WIN DMI Device Identification skiped dmi not detected on " + dbgIdStr);
			appendCurTargetStatus("dmi.nohpdmi");
			return;
	    }

	    // DMI identification is only done when the CMS runs on Windows
	    if (!MxCMS.isWindows()) {
			DebugOutput.log(IdentificationComponent.identificationDebug, 20, "WIN DMI Device Identification skiped CMS is not windows " + dbgIdStr);
			appendCurTargetStatus("dmi.nonwindowscms");
			return;
	    }

	    // Reached only when all four guards pass; this status key marks the device as a DMI
	    // candidate.
	    appendCurTargetStatus("dmi.hashpdmi");
	    myDebug.log(15, "WIN DMI HP Device Identification starting for " + dbgIdStr);

	    dmiReq = new DmiRequest();
	    dmiReq.setNetAddress(deviceObject.getWorkingAddress());
	    dmiReq.setRpcType("dce");
	    dmiReq.setTransportType("ncacn_ip_tcp");
	    dmiReq.setUseEnumStrings(true);

		// productTypeFound is set only inside the "Hewlett" branch, which also sets productType to
		// 1, so the lookup below always uses ordinal 1.
		int productType = 2;
		String productName = "";
		String productTypeStr = null;
		boolean productTypeFound = false;

		try {
		    boolean dmiInstrumented = dmiReq.connect();
		    // A failed connect returns without a status key; the finally block still closes the
		    // request.
		    if (!dmiInstrumented) {
				DebugOutput.log(IdentificationComponent.identificationDebug, 5, "WIN DMI HP Identification: Failed to connect.");
				return;
		    }

			dmiReq.clearRequest();
			// query to see if it is HP
			dmiReq.addDmiAttribute("HP Netserver Miff", "DMTF|ComponentID", "", "Manufacturer", false);
			dmiReq.addDmiAttribute("HP Netserver Miff", "DMTF|ComponentID", "", "Product", false);
			dmiReq.addDmiAttribute("HP Netserver Miff", "DMTF|ComponentID", "", "Version", false);
			dmiReq.Send();
			dmiRespObj = dmiReq.parseResponseData();
			sManufacturer = null;
			sProduct = null;
			sVersion = null;

			// An absent, error or empty response leaves productTypeFound false, so nothing is
			// recorded and no exception is raised.
			if ((dmiRespObj != null) && (!dmiRespObj.getIsError()) && (dmiRespObj.getFirst() != null)) {
				dmiRespAttr = dmiRespObj.getFirst();

				if ((dmiRespAttr != null) && (dmiRespAttr.getIsTable() == false)) {
					sManufacturer = dmiRespAttr.getValue();
					// check if HP
					if (sManufacturer != null && sManufacturer.startsWith("Hewlett")) {
						productType = 1;
						stateObject.setIsCompaqAndHpDevice(true);
						dmiRespAttr = dmiRespObj.getNext();
						if ((dmiRespAttr != null) && (dmiRespAttr.getIsTable() == false)) {
							sProduct = dmiRespAttr.getValue();
							if (sProduct != null) {
								productName = sProduct;
								productTypeFound = true;
							}
						}
						dmiRespAttr = dmiRespObj.getNext();
						// The version is appended only after a product was found; for example
						// product "ProdA" and version "1.0" give "ProdA 1.0".
						if ((dmiRespAttr != null) && (productTypeFound == true) && (dmiRespAttr.getIsTable() == false)) {
							sVersion = dmiRespAttr.getValue();
							if (sVersion != null) {
								productName = productName + " " + sVersion;
							}
						}
					}
				}
			}

			if (true == productTypeFound) {
				DebugOutput.log(IdentificationComponent.identificationDebug, 15, "HP DMI Identification on " + dbgIdStr + " is " + productName);
				// record the identified type for this device
				MxEnum curEnum = NodeTypeMapper.getDefaultMapper().getByOrdinal(productType);
				productTypeStr = curEnum.toString();
				stateObject.addIdStateInfo(productTypeStr, null, productName, 50);
			}

		} catch (Exception ex) {
		    DebugOutput.log(IdentificationComponent.identificationDebug, 2,
			    "EXCEPTION in DMI Device Identification, get data  " + ex);
		} finally {
		    dmiReq.close();
		}
    }

}
