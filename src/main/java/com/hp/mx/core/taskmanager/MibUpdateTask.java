package com.hp.mx.core.taskmanager;

import com.hp.mx.core.automation.ManagementAutomatableAdapter;
import com.hp.mx.core.protocol.snmp.mibmgr.mibcompiler.AutomaticMibUpdate;
import com.hp.mx.core.tools.discovery.DiscoverTheCMSLocalHost;
import com.hp.mx.soap.v5_0.server.MxpiLogonSession;
import com.hp.mx.soap.v5_0.server.MxpiLogonSessionStore;
import com.hp.mx.soap.v5_0.server.MxpiMain;
import com.hp.mx.utilities.DebugSubsystem;

import java.util.ResourceBundle;

/**
 * Class that gathers information regarding the MIBs/CFGs that need to imported into the XE.
 */
public class MibUpdateTask extends ManagementAutomatableAdapter
{
	private static DebugSubsystem myDebug = new DebugSubsystem(com.hp.mx.core.taskmanager.MibUpdateTask.class);
	// Constants
	private static final String START_MIB = "hp.task.snmpUpdateTask.startMib";
	private static final String COMPLETED_MIB = "hp.task.snmpUpdateTask.completedMib";
	private static final String FAILED_MIB = "hp.task.snmpUpdateTask.UpdateFailure";
	private static final String START_UPDATE = "hp.task.snmpUpdateTask.startUpdate";
	private static final String COMPLETED_UPDATE = "hp.task.snmpUpdateTask.completedUpdate";
	
	private static final String xmlUpdateMessageHdr = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>";
	private static final String startEventTag = "<event>";
	private static final String endEventTag = "</event>";	    
	private static final String startLabelSystemToScanTag = "<labelSystemToScan>";
	private static final String endLabelSystemToScanTag = "</labelSystemToScan>";	    
    private static final String startsysSystemToScanTag = "<sysSystemToScan>";
    private static final String endsysSystemToScanTag = "</sysSystemToScan>";    
    private static final String startsysShortDescriptionTag = "<sysShortDescription>";
    private static final String endsysShortDescriptionTag = "</sysShortDescription>";    
    private static final String startlabelTitleTag = "<labelTitle>";
    private static final String endlabelTitleTag = "</labelTitle>";
    private static final String startlabelPVMPatchDetailsTag = "<labelVendorIdentifier>";
    private static final String endlabelPVMPatchDetailsTag = "</labelVendorIdentifier>";
    private static final String startsysPVMPatchDetailsTag = "<sysVendorIdentifier>";
    private static final String endsysPVMPatchDetailsTag = "</sysVendorIdentifier>";
    
    static ResourceBundle res = ResourceBundle.getBundle("com.hp.mx.core.res.MibUpdateTask");

	/**
	 * Static guard shared by every instance; it is checked and set without synchronization, so two
	 * threads can both pass the check at once.
	 */
	private static boolean inModule = false; // in exclusive use?
	String info = "INFORMATIONAL";
	String act = "ACTIVE";	
	
	// Constructor
	public MibUpdateTask()
	{
	}
	public String ComponentName()
	{
		return "MIB Update Task";
	} 
    /**
     * @return Returns my debug subsystem.
     */
    public DebugSubsystem getDebugLogger() 
    {
        return myDebug;
    }
    public boolean determineOutputState(boolean comingFromPath)
    {
		String mibName = null;
		String cfgName = null;	    	    	    	
    	// Runs only when called from the path and no other run is in progress; otherwise it logs
    	// and returns false.
    	if (comingFromPath && !inModule) 
   		{
   		    inModule = true;
   			try
   			{
   				// Get the nodeName(Hostname).
   			   	String nodeName = DiscoverTheCMSLocalHost.getTheXeLocalHostName();
             	// Login to M5.
   			   	MxpiLogonSession logonSession = MxpiLogonSessionStore.getStore().addLogonSession("mxadmin");
   			   	// The session is created locally for the built-in account and marked validated
   			   	// without a password, so its token can be used for the event calls below.
   			   	logonSession.setSSLMutualAuthenticationRequired(false);
   			   	logonSession.setValidated(true);
   			   	String logonToken = logonSession.getLogonToken();
   			   	MxpiMain myInt = new MxpiMain();    
   			   	
   			   	// Check to see if any mib's/cfg's are listed under the Preload directory. 
   			   	AutomaticMibUpdate mibUpdate = new AutomaticMibUpdate();
   			   	// Nothing is logged or moved when both preload lists are empty, yet the method
   			   	// still returns true.
   			   	if (!mibUpdate.isMibListEmpty() || !mibUpdate.isCfgListEmpty())
   			   	{
	   			 	// Log an Information Message about the list of MIB's/CFG's that are about to imported.
	   			 	sendUpdateMessage(myInt, logonToken,nodeName, START_UPDATE, mibUpdate);
		   			// MIB files are only moved; only CFG files are imported and get per-file
		   			// start, success or failure events.
		   			for (int i=0; i<mibUpdate.getMibListSize(); i++)
		   			{
		   				mibName = mibUpdate.getMibElement(i);
		   				// Move from the Preload folder to the Mibs folder.
		   				mibUpdate.moveFileFromPreloadmToMibs(mibName);
		   			} 				
		   			// Check to see if we have CFG's to process.
		   			for (int i=0; i<mibUpdate.getCfgListSize(); i++)
		   			{
		   				String status = null;
		   				cfgName = mibUpdate.getCfgElement(i);
		   				// Log an Update Message that we are about to start Cfg file import
		   				sendMibMessage(myInt, logonToken, nodeName, START_MIB, cfgName);
		   				// In order to import the CFG into the CE, They first have to be moved from the Preload folder
		   				// into the Mibs folder.
		   				mibUpdate.moveFileFromPreloadmToMibs(cfgName);
		   				// Add the CFG (XML+Compilation+Merge into CE).
		   				status = mibUpdate.importCfg(cfgName);
		   				// Check the status.
		   				if (status!="" && status!=null)
		   				{
		   					sendFailedMibMessage(myInt, logonToken, nodeName, cfgName, status);
		   				}
		   				else // CFG import was successful.
		   				{
		   					sendMibMessage(myInt, logonToken, nodeName, COMPLETED_MIB, cfgName);  
		   				}		   				  				  
		   			}
		   			// Log an update message that all the the MIB/CFG's in the Preload directory have been imported into 
		   			// the Mibs directory and the EV and also includes a list of CFG's that have been imported in the process.
		   			sendUpdateMessage(myInt, logonToken, nodeName, COMPLETED_UPDATE, mibUpdate);
   			   	}
   			} 
   			catch (Exception e) 
   			{
   				// Any failure ends the whole batch; files after the failing one are neither moved
   				// nor imported, and the COMPLETED_UPDATE event is skipped.
   				myDebug.exception( e );   				
   			}
   			finally
   			{
   				// Always released, even on an exception, so a later call can run again.
   				inModule = false;
   			}
   			return true;
   		}
   		myDebug.log(15,"MIB Update task is already running..");
   		return false;  
    }
    /*
     * Method that writes a message to the EV stating that " MIB/CFG Import is about to start/is complete".
     */
	private void sendUpdateMessage(MxpiMain mxpiMain, String logonToken, String hostName, String cmd, AutomaticMibUpdate mibUpdate)
	{
		try
		{
			String status="";
			// construct the full list of CFG's imported and/or about to be imported.
			StringBuffer fileNames = new StringBuffer();			
			// The CFG names are joined into one string for the summary event; the MIB names are
			// not included.
			for (int i=0;i<mibUpdate.getCfgListSize(); i++)
			{
				fileNames.append(mibUpdate.getCfgElement(i));
				if (i<(mibUpdate.getCfgListSize()-1))
				{
				    // The separator is written already escaped as &lt;br&gt; so it survives inside
				    // the XML text and still shows as a line break when displayed.
				    fileNames.append("&lt;br&gt;");
				}
			}
			// construct the xml to be written to the EV.
			String[] eventarray =  constructXML(hostName, fileNames.toString(), cmd, status);
			if (eventarray != null)
			{
			    // Add the event Log into Event Viewer
				mxpiMain.addEvent(logonToken,hostName,cmd,info,act,eventarray);
			}
		}
		catch (Exception e)
		{
			// Event failures are swallowed so one failed log call never stops the import.
			myDebug.log(15,"exception in sendUpdateMessage");						
		}		
	}
	/* 
	 * Method that sends  - "Cfg import has started" for a cfg, "cfg import has completed" for CFG, 
	 * after CFG import is successfully completed for a single CFG.
	 */
	private void sendMibMessage(MxpiMain mxpiMain, String logonToken, String hostName, String cmd, String fileName)
	{
		try
		{
			String status="";
			// construct the xml to be written to the EV.
			String[] eventarray =  constructXML(hostName, fileName, cmd, status);
			if (eventarray != null)
			{
			    // Add the event Log into Event Viewer
				mxpiMain.addEvent(logonToken,hostName,cmd,info,act,eventarray);
			}
		}
		catch (Exception e)
		{
			myDebug.log(15,"exception in sendMibMessage");						
		}		
	}
	/* 
	 * Method that sends  - "Cfg import has failed" and the reason for failure, when the cfg import fails for a single CFG.
	 */	
	private void sendFailedMibMessage(MxpiMain mxpiMain, String logonToken, String hostName, String fileName, String status)
	{
		try
		{
			// construct the xml to be written to the EV.
			String[] eventarray =  constructXML(hostName, fileName, FAILED_MIB, status);
			if (eventarray != null)
			{
			    // Add the event Log into Event Viewer
				mxpiMain.addEvent(logonToken,hostName,FAILED_MIB,info,act,eventarray);
			}
		}
		catch (Exception e)
		{
			myDebug.log(15,"exception in sendFailedMibMessage");						
		}		
	}	
	/*
	 * Method that constructs the XML to be written to the EV depending on the type of information that has to be posted.
	 */
	public String[] constructXML(String hostName, String fileName, String cmd, String status)
	{
		String eventarray[] = { "" };
		StringBuffer displayData = new StringBuffer();
		// Construct XML to be displayed under the description tab of an Event.
		displayData.append(xmlUpdateMessageHdr);
		displayData.append("<event>");
	    displayData.append(startlabelTitleTag);
		displayData.append(MibUpdateTask.getResString("eventDetails"));
		displayData.append(endlabelTitleTag);
		// START_UPDATE and COMPLETED_UPDATE get the summary block in the else branch; any other
		// unknown command gets only the title.
		if (!( cmd.equalsIgnoreCase(START_UPDATE) || cmd.equalsIgnoreCase(COMPLETED_UPDATE))) // This block is applicable for all cases except for general information where we just display status of the full MIB Update process.
		{
			if (cmd.equalsIgnoreCase(START_MIB)) // Log a message that cfg import has just started
			{
				displayData.append(startLabelSystemToScanTag);
				displayData.append(MibUpdateTask.getResString("cfgImportingLabel"));	
				displayData.append(endLabelSystemToScanTag);
				// File names and status are inserted without XML escaping, so a name containing <
				// or & produces malformed XML.
				displayData.append(startsysSystemToScanTag + fileName + endsysSystemToScanTag);					
			}
			else if (cmd.equalsIgnoreCase(COMPLETED_MIB)) // Log an event - cfg imported successfully
			{
				displayData.append(startLabelSystemToScanTag);
				displayData.append(MibUpdateTask.getResString("cfgImportedLabel"));	
				displayData.append(endLabelSystemToScanTag);
				displayData.append(startsysSystemToScanTag + fileName + endsysSystemToScanTag);
				displayData.append(startlabelPVMPatchDetailsTag);
				displayData.append(MibUpdateTask.getResString("cfgImportStatus"));	
				displayData.append(endlabelPVMPatchDetailsTag);
				displayData.append(startsysPVMPatchDetailsTag + MibUpdateTask.getResString("cfgSuccess")+ endsysPVMPatchDetailsTag);									
			}
			else if (cmd.equalsIgnoreCase(FAILED_MIB)) // Log an event - cfg import failed
			{
				displayData.append(startLabelSystemToScanTag);
				displayData.append(MibUpdateTask.getResString("cfgImportedLabel"));	
				displayData.append(endLabelSystemToScanTag);
				displayData.append(startsysSystemToScanTag + fileName + endsysSystemToScanTag);
				displayData.append(startlabelPVMPatchDetailsTag);
				displayData.append(MibUpdateTask.getResString("cfgErrorLabel") + endlabelPVMPatchDetailsTag);
				displayData.append(startsysPVMPatchDetailsTag);
				// The failure reason from importCfg is placed as-is in the vendor identifier
				// field.
				displayData.append(status + endsysPVMPatchDetailsTag );									
			}			
		}
		// This block is specifically applicable for General status events on CFG import
		else  // Log a generic message saying that "CFGs have been imported into the CE" 
		{
			displayData.append(startlabelPVMPatchDetailsTag);
			displayData.append(MibUpdateTask.getResString("cfgsImportedLabel"));	
			displayData.append(endlabelPVMPatchDetailsTag);
			displayData.append(startsysPVMPatchDetailsTag + fileName + endsysPVMPatchDetailsTag);
		}		
		displayData.append(endEventTag);		
		// addEvent takes an array; here it always holds exactly one element, the whole XML
		// document.
		eventarray[0] = displayData.toString();
		myDebug.log(15,"Mib Update task xml data for add event.." + displayData.toString());
		return eventarray;		
	}
	/**
	* Returns a localised string for a resource bundle key.
	**/
	protected static String  getResString(String resString) {
	 	try {
	 		return res.getString(resString);
	 	}
	 	catch (Exception e) {
	 		// A missing key yields a visible "MISSING key:" marker instead of an exception, so
	 		// event text is still produced.
	 		return new String("MISSING " + resString + ":");
	 	}
	}
}
