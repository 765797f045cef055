package com.hp.mx.core.tools.identification;

import com.hp.mx.core.nodemanager.MgmtProtoType_t;
import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.nodemanager.MxOsNames_t;
import com.hp.mx.core.nodemanager.NodeTypeMapper;
import com.hp.mx.core.protocol.dmi.DmiRequest;
import com.hp.mx.core.protocol.dmi.DmiResponse;
import com.hp.mx.core.protocol.dmi.DmiResponseAttr;
import com.hp.mx.database.GlobalSettings;
import com.hp.mx.utilities.DebugOutput;
import com.hp.mx.utilities.MxCMS;
import com.hp.mx.utilities.simenum.MxEnum;

/**
 * This class is a generic DMI based identifier. It only runs on a Windows CMS
 * and identifies DMI enabled devices.
 */
public class GenMifDmiIdentifier extends BaseIdentifier
{

/**
 * Runs the checks, connects over DMI and records a guessed device type with confidence 50, then
 * fills OS name, version, description and serial number only where they are still empty.
 */
public void identifyNode(MxNode deviceObject, DeviceIdentificationData stateObject)
{
	String modelName="";
	String deviceTypeStr = null;
	dbgIdStr = "ID#"+myThreadIdentifier+" "+deviceObject.getDeviceName();
	
	/// if this is not a windows CMS, then we dont support it so quit
	if (!MxCMS.isWindows())
	{
		myDebug.log(15, "non-windows dmi cms ");
		appendCurTargetStatus("dmi.nonwindowscms");
		return;
	}
	
	/// check the global flag  for DMI enabled, if not then dont do it
	String dmiEnabled = GlobalSettings.getProperty("dmi_check_state","checked");
	if ( !dmiEnabled.equals("checked") )
	{ // dmi is just totally turned off  across the board.
		DebugOutput.log(IdentificationComponent.identificationDebug,20, "DMI Device Identification skiped (DMI DISABLED GLOBALLY) on " + dbgIdStr);
		appendCurTargetStatus("dmi.globaldisable");
		return;
	}
	// Both an address count of zero and a null working address skip the device, because the
	// request needs the working address.
	if ( (deviceObject.getIPAddressCount() ==0 ) || (deviceObject.getWorkingAddress()==null))
	{
		DebugOutput.log(IdentificationComponent.identificationDebug,20, "DMI Device Identification skiped no IP address for " + dbgIdStr);			
		appendCurTargetStatus("dmi.noaddress");			
		return;
	}	
	if ( ! deviceObject.getIsProtocolSupported(MgmtProtoType_t.DMI_PROTO))
	{   
		DebugOutput.log(IdentificationComponent.identificationDebug,20, "DMI Device Identification skiped dmi not detected on " + dbgIdStr);
		appendCurTargetStatus("dmi.nogenericdmi");
		return;
	}
	
	/// OK, run with it
	myDebug.log(15, "Generic DMI Device Identification starting for " + dbgIdStr);
	appendCurTargetStatus("dmi.hasgenericdmi");
	
	// build up a request object, set some parameters
	DmiRequest dmiReq = new DmiRequest();
	dmiReq.setNetAddress(deviceObject.getWorkingAddress());
	// The request goes over DCE RPC on TCP.
	dmiReq.setRpcType("dce");
	dmiReq.setTransportType("ncacn_ip_tcp");
	// With enum strings on, the product value comes back as text such as "Desktop Personal
	// Computer", which the comparisons below depend on.
	dmiReq.setUseEnumStrings(true);
	DmiResponse dmiRespObj = null;
	
 try
 {
 	// product type ordinals: 1 = server, 2 = desktop, 4 = portable
 	int productType = 2;
 	// productName starts empty, not null, so the length test on line 187 is always safe.
 	String productName = "";
 	boolean productTypeFound = false;
 	
	// connect to the device
	boolean dmiInstrumented  = dmiReq.connect();
	/// if connected to the device, then dmi code is installed, get specific DMI data now
	if (dmiInstrumented == false) 
	{
		DebugOutput.log(IdentificationComponent.identificationDebug,5, "DMI Generic Identification: Failed to connect.");
		appendCurTargetStatus("dmi.nowindmi");
		return;
	}
	
	DebugOutput.log(IdentificationComponent.identificationDebug,20, "Attempting Generic DMI id on device " + dbgIdStr);			

	// Each query clears the earlier attributes first; otherwise the responses would be read in the
	// wrong order.
	dmiReq.clearRequest();
	dmiReq.addDmiAttribute("*", "DMTF|ComponentID|*","DMTF|Processor|*", "Product", false);	
	dmiReq.addDmiAttribute("*", "DMTF|ComponentID|*","DMTF|Processor|*", "Version", false);	
	dmiReq.Send();
	// The response is read in request order: getFirst gives Product and getNext gives Version.
	dmiRespObj = dmiReq.parseResponseData();
	
	// check the response of Product/Version first
	if ( (dmiRespObj != null) && (dmiRespObj.getIsError() == false) && (dmiRespObj.getFirst() != null))
	{
		String sManufacturer = null;
		String sProductName = null;
		String sVersion = null;
		
		DmiResponseAttr dmiRespAttr = dmiRespObj.getFirst();
		if ( (dmiRespAttr != null) && (dmiRespAttr.getIsTable() == false) )
		{
			// Three cases follow: a generic PC string, any other non-empty name, or an empty name
			// that falls back to Version.
			sProductName = dmiRespAttr.getValue();
			if ( sProductName != null )
			{
				/// since this interface returns enum strings, compare against the English names of the enum values here
				if ( (sProductName.equalsIgnoreCase("Portable Personal Computer")==true)||
					(sProductName.equalsIgnoreCase("Notebook Personal Computer") == true)||
					(sProductName.equalsIgnoreCase("Desktop Personal Computer") == true)||
					(sProductName.equalsIgnoreCase("Tower Personal Computer") == true)||
					(sProductName.equalsIgnoreCase("Mini-tower Personal Computer") == true)||
					(sProductName.equalsIgnoreCase("Rack-mount Personal Computer") == true)||
					(sProductName.equalsIgnoreCase("Small Form Factor Personal Computer") == true)||
					(sProductName.equalsIgnoreCase("(Personal Computer}") == true)
					)
				{ 
					// was not able to get a real product name back, so treat it like a PC
					productName = sProductName;
					// The type stays at its default of 2, desktop, since the generic string is not
					// used to choose one.
					productTypeFound = true;
				}
				else 
				// see if what we got back is at least 'something' if not, rely on version
				if (0 != sProductName.length())
				{ 
					productName = sProductName;
					// Only the upper-cased copy is searched, so the stored product name keeps its
					// original case.
					sProductName = sProductName.toUpperCase();
					/// ok, so we have a valid produt name instead of a string that says its a laptop/desktop/server, so use that
					if (-1 != sProductName.indexOf("SERVER"))
						productType = 1;
					else if ( -1 != sProductName.indexOf("DESKTOP"))
						productType = 2;
					else if ( (-1 != sProductName.indexOf("LAPTOP"))||
							(-1 != sProductName.indexOf("NOTEBOOK"))||
							(-1 != sProductName.indexOf("PORTABLE")))
						productType = 4;					
					// A name that matches no keyword still counts as found and keeps the desktop
					// default.
					productTypeFound = true;
				}
				else
				{
					// look for id from the product version
					dmiRespAttr = dmiRespObj.getNext();
					// Version is read only when Product is empty, and the same keyword rules apply
					// to it.
					if ( (dmiRespAttr != null) && (dmiRespAttr.getIsTable() == false) )
					{
						sVersion = dmiRespAttr.getValue();
						if ( ( sVersion != null ) && (0 != sVersion.length()) )
						{
							productName = sVersion;
							sVersion = sVersion.toUpperCase();
							if (-1 != sVersion.indexOf("SERVER"))
								productType = 1;
							else if ( -1 != sVersion.indexOf("DESKTOP"))
								productType = 2;
							else if ( (-1 != sVersion.indexOf("LAPTOP"))||
									(-1 != sVersion.indexOf("NOTEBOOK"))||
									(-1 != sVersion.indexOf("PORTABLE")))
								productType = 4;
							productTypeFound = true;																		
						}				
					}
				}
			}
		}
	}	// end of check product/version
	
	// now query the system enclosure form factor.
	dmiReq.clearRequest();
	// Attribute "1" of the System Enclosure group is read as the form factor.
	dmiReq.addDmiAttribute("*", "DMTF|System Enclosure|*","", "1", false);	
	dmiReq.Send();
	dmiRespObj = dmiReq.parseResponseData();
	String sFormFactor = null;
	// check the response now
	if ( (dmiRespObj != null) && ( dmiRespObj.getIsError() == false) && (dmiRespObj.getFirst() != null))
	{
		DmiResponseAttr dmiRespAttr = dmiRespObj.getFirst();
		if ( (dmiRespAttr != null) && (dmiRespAttr.getIsTable() == false) )
		{
			sFormFactor = dmiRespAttr.getValue();
			if ( sFormFactor != null )
			{
				// rest of this sub section is to see if the form factor says it is a 'portable' device, if so, it is indeed is a portable
				if ( (sFormFactor.equalsIgnoreCase("portable")==true)||
									(sFormFactor.equalsIgnoreCase("laptop") == true)||
									(sFormFactor.equalsIgnoreCase("notebook") == true))
				{ 
					// A real product name found earlier is kept; "Laptop" is only a fallback when
					// nothing was found.
					if ( 0 == productName.length() )
						productName = "Laptop";					
					// The enclosure form factor wins over any type guessed from the product name,
					// so "Server X" in a notebook enclosure ends up as type 4.
					productType = 4;
					productTypeFound = true;					
					DebugOutput.log(IdentificationComponent.identificationDebug,25, "Generic DMI Identification :  " +dbgIdStr+" is actually a PORTABLE because its formfactor returned " + sFormFactor);					
				}
			}
		}
	} // done parsing the form factor			

	// OK finished with all the collection, print the result and update the device
	if (true == productTypeFound)
	{
		DebugOutput.log(IdentificationComponent.identificationDebug,15, "Generic DMI Identification on " + dbgIdStr +" is "+productName + " type= "+ productType);												
		// The ordinal is 1 for server, 2 for desktop or 4 for portable, and it is looked up in the
		// default node type mapper.
		MxEnum curEnum = NodeTypeMapper.getDefaultMapper().getByOrdinal(productType);
		String productTypeStr = curEnum.toString();
		// This is only reached when some type was found; without one the OS and serial number
		// queries never run.
		stateObject.addIdStateInfo(productTypeStr,null, productName,50);
		
		// try to extract more info about the OS and the serial number
		dmiReq.clearRequest();
		// The four values are read back in this exact order by the getFirst/getNext calls below.
		dmiReq.addDmiAttribute("*", "DMTF|Operating System|*","", "Operating System Name", false);	
		dmiReq.addDmiAttribute("*", "DMTF|Operating System|*","", "Operating System Version", false);	
		dmiReq.addDmiAttribute("*", "DMTF|Operating System|*","", "Operating System Description", false);	
		dmiReq.addDmiAttribute("*", "DMTF|ComponentID","", "Serial Number", false);	
		dmiReq.Send();
		dmiRespObj = dmiReq.parseResponseData();

		if ( (dmiRespObj != null) && ( dmiRespObj.getIsError() == false) && (dmiRespObj.getFirst() != null))
		{
			DmiResponseAttr dmiRespAttr = dmiRespObj.getFirst();
			if ( (dmiRespAttr != null) && (dmiRespAttr.getIsTable() == false) )
			{
				String osName = dmiRespAttr.getValue();
				// Only an empty OS name is filled in, so a value already set by another identifier
				// is kept.
				if ( (osName != null) && (osName.length() > 0) && ((stateObject.getOSName() == null) || (stateObject.getOSName().length() == 0)))
				{
					stateObject.setOSName(osName);
					String osNameLc = osName.toLowerCase();
					// The substring test "windows" is checked before "red", so a Windows name that
					// contains "red" still counts as Microsoft.
					if ( (osNameLc.indexOf("windows") != -1) || (osNameLc.equals("lanmannt")) || (osNameLc.equals("servernt")) )
					{
						stateObject.setOSVendor("Microsoft");
						stateObject.setOSType("WINNT");
					}
					else if ( osNameLc.indexOf("red") != -1 )
					{
                     
						stateObject.setOSVendor("RedHat");
						stateObject.setOSType("LINUX");
					}
					else if ( osNameLc.indexOf("debian") != -1 )
					{
						stateObject.setOSVendor("Debian");
						stateObject.setOSType("LINUX");
					}
					else if ( osNameLc.indexOf("novel") != -1 )
					{
						stateObject.setOSVendor("Novell");
						stateObject.setOSType("NOVEL");
					}
					else if ( osNameLc.indexOf("tru64") != -1 ) //64 bit dec unix
					{
						stateObject.setOSVendor("HP");
						stateObject.setOSType("Tru64");
						
					}
					else if ( osNameLc.indexOf("hp") != -1 )
					{
						stateObject.setOSVendor("HP");
						stateObject.setOSType(osName);
						
					}
					else if ( osNameLc.indexOf("compaq") != -1 )
					{
						stateObject.setOSVendor("HP");
						stateObject.setOSType(osName);
						
					}
					else
					{
						// The vendor is left as it is when the OS is not recognised.
						stateObject.setOSType((MxOsNames_t.HT_OS_NAME_STRING_UNKNOWN.getOsCode()));					
					}
				}

			}
			// getNext is called even when the OS name was not usable, so the reads stay aligned
			// with the request order.
			dmiRespAttr = dmiRespObj.getNext();
			if ( (dmiRespAttr != null) && (dmiRespAttr.getIsTable() == false) )
			{
				String osVer = dmiRespAttr.getValue();
				// look at the pertinent OS properties on the device object.
				if ( (osVer != null) && (osVer.length() > 0) && ((stateObject.getOSVersion() == null) || (stateObject.getOSVersion().length() == 0)))
				{
					stateObject.setOSVersion(osVer);
				}								
			}
			dmiRespAttr = dmiRespObj.getNext();
			if ( (dmiRespAttr != null) && (dmiRespAttr.getIsTable() == false) )
			{
				String osDesc = dmiRespAttr.getValue();
				// look at the pertinent OS properties on the device object.
				if ( (osDesc != null) && (osDesc.length() > 0) && ((stateObject.getOSDescription() == null) || (stateObject.getOSDescription().length() == 0)))
				{
					stateObject.setOSDescription(osDesc);
				}								
			}
			// get the serial number
			dmiRespAttr = dmiRespObj.getNext();
			if ( (dmiRespAttr != null) && (dmiRespAttr.getIsTable() == false) )
			{
				String serNum = dmiRespAttr.getValue();
				if ( (serNum != null) && (serNum.length() > 0) && ((stateObject.getSerialNumber() == null) || (stateObject.getSerialNumber().length() == 0)))
				{
					stateObject.setSerialNumber(serNum);
				}
			}			
		} // end of if we have good info for the OS
	}// end of if true == productTypeFound	
	
 } // end of try block 
 catch (Exception ex)
 {
 		// Any failure during the queries ends the method; the finally block still closes the
 		// connection.
 		DebugOutput.log(IdentificationComponent.identificationDebug,2, "EXCEPTION in DMI Device Identification, get data  " + ex);
		return;
 }	
 finally
 {
		// be sure to close the connection
		dmiReq.close();
 }
	
	}

}
