/*
 * Identifies an HP-UX node over DMI. It stops early, appending a status key, when DMI is globally
 * disabled, the node has no address, DMI was not detected on it, or the management server is not
 * HP-UX. Otherwise it registers a DmiCall against the node's working address and reads the General
 * Information and Operating System groups. Only when the reported OS name starts with "HP-UX" does
 * it set the OS vendor, type, name, a trimmed version and description, and add a Workstation or
 * Server entry to the state object.
 */
package com.hp.mx.core.tools.identification;

import com.hp.mx.core.nodemanager.MgmtProtoType_t;
import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.tools.datacollection.collectors.CollectorException;
import com.hp.mx.core.tools.datacollection.collectors.dmi.UXDMIConstants;
import com.hp.mx.core.tools.datacollection.collectors.dmi.platformux.DmiCall;
import com.hp.mx.core.tools.datacollection.collectors.dmi.platformux.DmiTable;
import com.hp.mx.database.GlobalSettings;
import com.hp.mx.utilities.DebugOutput;
import com.hp.mx.utilities.MxCMS;

/**
 * This class is an MX identifier for HP-UX nodes using DMI
 */
public class HPUXDmiIdentifier extends BaseIdentifier implements UXDMIConstants
{
/**
 * Replaced on every identifyNode call; it holds the connection from registerDmi until
 * unregisterDmi at the end of the method.
 */
private DmiCall dmi;	


public void identifyNode(MxNode deviceObject,	DeviceIdentificationData stateObject)
{
	String modelName="";
	String deviceTypeStr = null;
	dbgIdStr = "ID#"+myThreadIdentifier+" "+deviceObject.getDeviceName();
		/// check the global flag  for DMI enabled, if not then dont do it
	String dmiEnabled = GlobalSettings.getProperty("dmi_check_state","checked");
	// A missing property defaults to "checked", so DMI identification runs unless the setting
	// holds some other value.
	if ( !dmiEnabled.equals("checked") )
	{ // dmi is just totally turned off  across the board.
		DebugOutput.log(IdentificationComponent.identificationDebug,20,
						"UX DMI Device Identification skiped (DMI DISABLED GLOBALLY) on " + dbgIdStr);
		appendCurTargetStatus("dmi.globaldisable");
		return;
	}
	if ( (deviceObject.getIPAddressCount() ==0 ) || (deviceObject.getWorkingAddress()==null))
	{
		DebugOutput.log(IdentificationComponent.identificationDebug,20, "UX DMI Device Identification skiped no IP address for " + dbgIdStr);			
		appendCurTargetStatus("snmp.noaddress");			
		return;
	}	
	if ( ! deviceObject.getIsProtocolSupported(MgmtProtoType_t.DMI_PROTO))
	{   
		DebugOutput.log(IdentificationComponent.identificationDebug,20,
							"UX DMI Device Identification skiped dmi not detected on " + dbgIdStr);
		appendCurTargetStatus("dmi.nohpuxdmi");			
		return;
	}
	// The server platform check comes after the address and protocol checks, so a node failing
	// several of them reports the earlier status key.
	if (!MxCMS.isHPUX() )
	{    
		DebugOutput.log(IdentificationComponent.identificationDebug,20,
							"UX DMI Device Identification skiped dmi available but CMS is not UX " + dbgIdStr);
		appendCurTargetStatus("dmi.nonwindowstarget");			
		return;
	}
	
	/// OK, run with it
	DebugOutput.log(IdentificationComponent.identificationDebug,15,"DMI HP Device Identification starting for " + dbgIdStr);
		
	// connect to the device using its working address
	dmi =  new DmiCall();
	boolean retval = false;
	
	try
	{
		// An exception here ends the call with status "dmi.nohpuxdmi", while a false return ends
		// it with "dmi.noresponse".
		retval = dmi.registerDmi(deviceObject.getWorkingAddress());
	}
	catch(Exception ex)
	{
		DebugOutput.log(IdentificationComponent.identificationDebug,15,"UX DMI Call resulted in an Exception during connect " + dbgIdStr + ex.getMessage());
		appendCurTargetStatus("dmi.nohpuxdmi");			
		return;
	}
	if (!retval) 
	{	
		DebugOutput.log(IdentificationComponent.identificationDebug,15,"UX DMI Call failed during connect " + dbgIdStr);
		appendCurTargetStatus("dmi.noresponse");			
		return;
	}
	else
	{
		
		appendCurTargetStatus("dmi.hashpuxdmi");			
		
		DebugOutput.log(IdentificationComponent.identificationDebug,15,"DMI HP Device Connection Succesful " + dbgIdStr);
		// query the general information group for the product name
		 DmiTable csTable = null;
		 String productName = null;
		 try
		 {
			// A failed query is only logged; productName then stays null and the node is recorded
			// as "HP Model Unknown".
			csTable = dmi.getInformation("HP-UX Standard Groups Definition","General Information");
		 }
		 catch (CollectorException ex)
		 {			
			DebugOutput.log(IdentificationComponent.identificationDebug,15,"Exception in UX DMI Call during General Information Collection " + dbgIdStr);
		 }
		 if (csTable != null)
		 {
			String[][] data = csTable.tableData;
			// The product name is taken from row 0, column 11 of the returned table.
			productName = data[0][11].trim();
		}
		DmiTable oTable = null;
		String OSName = null;
		String OSVersion = null;
		String OSDescription = null;
		try
		{
			// As with the general group, a failure here is only logged, leaving OSName null so
			// nothing is recorded below.
			oTable = dmi.getInformation("HP-UX Standard Groups Definition", "Operating System");
		}
		catch(CollectorException e)
		{
			DebugOutput.log(IdentificationComponent.identificationDebug,15," error during placing DMI data collection call for OS information" +dbgIdStr);
		}
		if(oTable != null)
		{
			String[][] data = oTable.tableData;
			// Row 0 supplies the OS name, version and description from columns 1, 2 and 4.
			OSName = data[0][1].trim();
			OSVersion = data[0][2].trim();
			OSDescription = data[0][4].trim();
		}
			
		DebugOutput.log(IdentificationComponent.identificationDebug,15," productName is " + productName);
		DebugOutput.log(IdentificationComponent.identificationDebug,15," OSName is " + OSName);
		DebugOutput.log(IdentificationComponent.identificationDebug,15," OSVersion is " + OSVersion);
		DebugOutput.log(IdentificationComponent.identificationDebug,15," OSDescription is " + OSDescription);

		if((OSName != null) && (OSName.startsWith("HP-UX")))
		{
				stateObject.setOSVendor("HP");
				stateObject.setOSType("HPUX");
				stateObject.setOSName("HP-UX");
				
				// strip off the prefix the string B. which presetns in some DMI name/version strings
				if ( (OSVersion.startsWith("B.") ) )
				{
					// The prefix and suffix trims run in order; for example, "B.11.23.A" becomes
					// "11.23.A" and then "11.23".
					OSVersion = OSVersion.substring(2);
				}
				// strip off the suffix, some DMI versions have .U in the name which we want to remove
				if ( (OSVersion.endsWith(".U")) )
				{
					OSVersion = OSVersion.substring(0,OSVersion.length()-2);
				}				
				if ( (OSVersion.endsWith(".A")) )
				{
					OSVersion = OSVersion.substring(0,OSVersion.length()-2);
				}				
				stateObject.setOSVersion(OSVersion);			
				// The description is built from the version just stored, read back from the state
				// object.
				stateObject.setOSDescription("HP-UX " + stateObject.getOSVersion());
				if ( productName != null )
				{
					// A product name starting with "9000/7" is recorded as a Workstation; any
					// other name is recorded as a Server.
					if ( productName.startsWith("9000/7") )
						stateObject.addIdStateInfo("Workstation", null, productName, 50);
					else stateObject.addIdStateInfo("Server", null, productName, 50);		
				}
				else stateObject.addIdStateInfo("Server", null, "HP Model Unknown", 50);		
			
				DebugOutput.log(IdentificationComponent.identificationDebug,15,"DMI identification on HPUX CMS is Sucessful "+dbgIdStr);
		}
	
	}
	// Reached after a successful connect whether or not the OS name matched HP-UX, so the DMI
	// registration is released on both paths.
	dmi.unregisterDmi();// we are done, close connection, clean up
	}

}
