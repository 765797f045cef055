package com.hp.mx.core.tools.identification;

import com.hp.mx.core.nodemanager.MgmtProtoType_t;
import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.protocol.snmp.SnmpHelperMethods;
import com.hp.mx.core.protocol.snmp.SnmpRequest;
import com.hp.mx.database.GlobalSettings;
import com.hp.mx.utilities.DebugOutput;
import com.hp.mx.utilities.DebugSubsystem;

import java.util.StringTokenizer;

/**
 * This class is an MX identifier for HP-UX nodes using the SNMP system description
 */

public class HPUXSnmpIdentifier extends BaseIdentifier
{
	private static DebugSubsystem debugLogger = new DebugSubsystem(HPUXSnmpIdentifier.class);

	/**
	 * Reads sysDescr and accepts only strings starting with HP-UX, then takes whitespace tokens 3
	 * to 5 as the OS version, the patch and the model.
	 */
	public void identifyNode(MxNode deviceObject, DeviceIdentificationData stateObject)
	{
	    String hpUxDescStr="";
		String deviceTypeStr = null;
		dbgIdStr = "ID#"+myThreadIdentifier+" "+deviceObject.getDeviceName();
		SnmpRequest snmpReq = new SnmpRequest(deviceObject);
		 
	    
	    // first check : is this a hpux system
	    debugLogger.log(10,"IN The HPUX SNMP IDENTIFICATION...." + dbgIdStr);
		/// check the global flag  for SNMP enabled, if not then dont do it
		String snmpEnabled = GlobalSettings.getProperty("snmp_check_state","checked");
		if ( !snmpEnabled.equals("checked") )
		{
		 DebugOutput.log(IdentificationComponent.identificationDebug,20,"hpux SNMP Device Identification skipped (SNMP DISABLED GLOBALLY) on " + dbgIdStr);
		 appendCurTargetStatus("snmp.globaldisable");		 
		 return;
		}
		
		String workingAddress = deviceObject.getWorkingAddress();
		if(workingAddress == null)
		{
		    debugLogger.log(10,"HPUX IDentification : Working Address is null for device : " + dbgIdStr);
		    appendCurTargetStatus("snmp.noaddress");			    
		    return;
		}
	    
		if ( ! deviceObject.getIsProtocolSupported(MgmtProtoType_t.SNMP_PROTO)) 
		{   
			DebugOutput.log(IdentificationComponent.identificationDebug,20,"SNMP hpux Device Identification skiped snmp not detected on " + dbgIdStr);
			appendCurTargetStatus("snmp.notsupported");			
			return;
		}
		snmpReq.clearSnmpReqInfo();
		
		// read the system description
        hpUxDescStr = SnmpHelperMethods.getStringValueFromMib("1.3.6.1.2.1.1.1.0", deviceObject, snmpReq ,false);
	    if ( hpUxDescStr == null )
	    {
	    	appendCurTargetStatus("snmp.nothpux");
	    	return;
	    }
	    		    
		// The check ignores case, so "hp-ux" also passes.
		if ( !hpUxDescStr.toUpperCase().startsWith("HP-UX") )
		{
		    appendCurTargetStatus("snmp.nothpux");
		    return;
	    }
	    
		/////////////////////////////////////////////////
		//--We know something about this device  
		//--so go the extra mile & find more about it 
		/////////////////////////////////////////////////
		debugLogger.log(10,"looks like a hpux device " + hpUxDescStr );

		// parse the space separated description string: the first two tokens are skipped,
		// then come the OS version, the patch level and the model
		StringTokenizer strtok = new StringTokenizer(hpUxDescStr," ");
		if(strtok.hasMoreTokens())
		{	
		    strtok.nextToken();
		} else
		{
		    debugLogger.log(10,"Did no process HPUX description string, not enough info" );		    
		    appendCurTargetStatus("snmp.notenoughinfohpux");
		    return;
		}
			
		if(strtok.hasMoreTokens())
		{	
		    strtok.nextToken();
		} else
		{
		    debugLogger.log(10,"Did no process HPUX description string, not enough info" );		    
		    appendCurTargetStatus("snmp.notenoughinfohpux");
		    return;
		}

		String osver;
		if(strtok.hasMoreTokens())
		{	
		    osver=strtok.nextToken();		    
		} else
		{
		    debugLogger.log(10,"Did no process HPUX description string, not enough info" );		    
		    appendCurTargetStatus("snmp.notenoughinfohpux");
		    return;
		}
		
		String ospatch;
		if(strtok.hasMoreTokens())
		{
			ospatch=strtok.nextToken();
		}     else
		{
		    debugLogger.log(10,"Did no process HPUX description string, not enough info" );		    
		    appendCurTargetStatus("snmp.notenoughinfohpux");
		    return;
		}
		
		// The model token must be present; with only four tokens the device is left unidentified.
		if(!strtok.hasMoreTokens())
		{
		    debugLogger.log(10,"Did no process HPUX description string, not enough info" );		    
		    appendCurTargetStatus("snmp.notenoughinfohpux");
		    return;
		}	
		String hpuxModel=strtok.nextToken();

		//Server unless the model says its a Workstation
		String sysType="Server";
		if (hpuxModel != null)
		{
			// Any model that contains "9000/7" is a workstation; "9000/800" stays a server.
			if (hpuxModel.indexOf("9000/7") != -1)
			{
				sysType = "Workstation";
			}
		}
		stateObject.setOSVendor("HP");
		stateObject.setOSType("HPUX");
		stateObject.setOSName("HP-UX");
		// strip the revision prefix from the version
		if ( osver.length() > 2 )		    
		    stateObject.setOSVersion(osver.substring(2));
		else 
		    stateObject.setOSVersion(osver);		
		// The description uses the version without stripping, for example "HP-UX B.11.31 U".
		stateObject.setOSDescription("HP-UX " + osver + " " + ospatch);
		
		String hpModelSubType = null;
	    if ( hpuxModel != null )
	    {
	        // "9000" is tested first, so a model containing both "9000" and "ia64" gets HP9000.
	        if( hpuxModel.indexOf("9000") != -1 )
		{
		    debugLogger.fine("Setting subType to HP9000");
		    hpModelSubType = "HP9000";
		} else if ( hpuxModel.indexOf("ia64") != -1 )		
		{
		    debugLogger.fine("Setting subType to HPIntegrityServer");
			hpModelSubType = "HPIntegrity";				
		}
	   }
		
		// update return back in the device object : ready to return the type
		stateObject.addIdStateInfo(sysType, hpModelSubType, hpuxModel, 50);
		debugLogger.log(10,"HPUX SNMP ID done, have systype of " + sysType + " model= "+hpuxModel );			    			
	}
}
