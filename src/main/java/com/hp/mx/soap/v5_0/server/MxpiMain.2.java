package com.hp.mx.soap.v5_0.server;
import com.hp.mx.core.alertmanager.AlertObject;
import com.hp.mx.core.alertmanager.AlertSeverity;
import com.hp.mx.core.alertmanager.AlertState;
import com.hp.mx.core.alertmanager.AlertTypeObject;
import com.hp.mx.core.alertmanager.UndefinedAlertTypeException;
import com.hp.mx.core.controllers.AlertController;
import com.hp.mx.core.controllers.MxNodeController;
import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.protocol.snmp.mibmgr.mibcompiler.MibCompilerShell;
import com.hp.mx.core.subjects.MxSubjectPrivilege;
import com.hp.mx.utilities.XeDateAndTime;
import com.hp.mx.utilities.debug.MxTracer;
import java.io.File;
import java.io.UnsupportedEncodingException;
import org.apache.commons.codec.base64.Base64;

public class MxpiMain {

	private static final MxTracer DEBUG = new MxTracer(MxpiMain.class);

	// enables console tracing of the SOAP calls
	public static boolean PE_G_Debug = false;

	/**

	 * This method Registers SI tools with XE through the SI controller. Successful return data from registerTool is
	 * the String null, an exception will be thrown in case of any problems.
	 * 
	 */
	public String registerTool(String logonToken, String ToolFileName, String ToolCLISwitches, String[] ToolDefBuffer,
			String[] ToolPropsFileNames, String[] ToolPropsFileBuffers) throws Exception {
		if (PE_G_Debug){
			System.out.println("Entering registerTool");
			System.out.println("ToolFileName.length="+ToolFileName.length());
			if (ToolFileName != null){
			System.out.println("ToolFileName="+ToolFileName);
			} else {
			System.out.println("ToolFileName=null");	
			}
			System.out.println("ToolCLISwitches="+ToolCLISwitches);
			if (ToolDefBuffer != null){
				if (ToolDefBuffer[0] != null){
					System.out.println("ToolDefBuffer[0]="+ToolDefBuffer[0]);
				}
			}
			if (ToolPropsFileNames != null){
				if (ToolPropsFileNames[0] != null){
					System.out.println("ToolPropsFileNames[0]="+ToolPropsFileNames[0]);
				} else {
				System.out.println("ToolPropsFileNames[0]=null");
				}
			}else {
			System.out.println("ToolPropsFileNames=null");
			}
			if (ToolPropsFileBuffers != null){
				if (ToolPropsFileBuffers[0] != null){
				System.out.println("ToolPropsFileBuffers[0]="+ToolPropsFileBuffers[0]);
				} else {
				System.out.println("ToolPropsFileBuffers[0]=null");	
				}
			} else {
			System.out.println("ToolPropsFileBuffers=null");
			}
		}
		
		String ret = null;

		validateLogonToken(logonToken);

		checkPrivilege(logonToken, MxSubjectPrivilege.TOOL_MODIFICATION_PRIVILEGE,
				"Error, Mxpi registerTool user has insufficient privileges for operation\r\n");
		// return values
		String[] return_strings = { "registerTool Completed Successfully\r\n",
				"    Logon Token = " + logonToken + "\r\n", "    Tool Filename = " + ToolFileName + "\r\n",
				"    Tool CLI Switches = " + ToolCLISwitches + "\r\n", "    Tool def array Buffer = \n" };
		String error_ret = "Error, Mxpi registerTool request failed\r\n";

		// *****************************************
		// HP Supported Platforms registerTool
		//
		File myPath = com.hp.mx.utilities.MxPathProperty.getExpandedPath("TOOL");
		String ToolDefFullDirPath = myPath.getCanonicalPath();
		File myPath2 = com.hp.mx.utilities.MxPathProperty.getExpandedPath("BIN");
		String LbinFullPath = myPath2.getCanonicalPath();
		
		
		//Build the full tool file path
		String ToolFullFilePath = ToolDefFullDirPath + File.separator + ToolFileName;
		 
		// build the String path for the mxtool mxquery mxTask program used to register the file	
		
		String MxtoolLbinFilePath = LbinFullPath + File.separator + "mxtool";
		if (ToolCLISwitches.indexOf("-aq") != -1) {
			MxtoolLbinFilePath = LbinFullPath + File.separator + "mxquery";
		}
		if (ToolCLISwitches.indexOf("-atask") != -1) {
			MxtoolLbinFilePath = LbinFullPath + File.separator + "mxtask";
		}
		
		// Is this a call to register an Action in the Control Panel Library?
		if (ToolCLISwitches.indexOf("-aa") != -1) {
			
			// since this boolean is set then the caller wants to register a file 
			// in the control panel library, currently only under the ACTION directory
			// Build the control panel action path. ignore the mxtool registration method.
			// write a buffer as an individual non binary file
			
			File myActionPath = com.hp.mx.utilities.MxPathProperty.getExpandedPath("ACTION");
			String ActionDefFullDirPath = myActionPath.getCanonicalPath();

			String ActionFullFilePath = ActionDefFullDirPath + File.separator + ToolFileName;

			ret = MxpiPEUtil.PEwriteBufferUtils.PEwriteActionDefBuffer(ActionFullFilePath, ToolDefBuffer);

			if (ret != null) {
				throw new Exception(ret);
			}

			// now process any properties files if we have them

			if (ToolPropsFileNames != null && ToolPropsFileBuffers != null
					&& ToolPropsFileNames.length == ToolPropsFileBuffers.length) {
				for (int props_index = 0; ToolPropsFileNames.length > props_index; props_index++) {
					if (ToolPropsFileNames[props_index] != null && ToolPropsFileBuffers[props_index] != null) {
						String FullPropsFilePath = ActionDefFullDirPath + File.separator
								+ ToolPropsFileNames[props_index];
						ret = MxpiPEUtil.PEwriteBufferUtils
								.PEwriteToolPropsBuffer(FullPropsFilePath, ToolPropsFileBuffers[props_index]);
						if (ret != null) {
							throw new Exception(ret);
						}
					}
				}
			}
			return null;

		}

		// Is this a call to register an Action in the html Portal ( the ROOT portal directory )
		// Currently the target is /mxportal/home/, the tool file name is resolved below it
		
		if (ToolCLISwitches.indexOf("-ahtm") != -1) {
			
			// Build the html portal file put string. ignore the mxtool registration method.
			// write a buffer as an individual file composed of just one string
			// or a Base64 encoded binary buffer decoded locally.
			//
			File myActionPath = com.hp.mx.utilities.MxPathProperty.getExpandedFilePath("MX_BASE_WEBADMIN_DIR","/webapps/ROOT/mxportal/home/");
			String ActionDefFullDirPath = myActionPath.getCanonicalPath();
			String ActionFullFilePath = ActionDefFullDirPath + File.separator + ToolFileName;

               		Base64 myBase64 = new Base64 ();
                	if (ToolCLISwitches.indexOf("-abin") != -1) {
				byte[] encodedBytes = ToolDefBuffer[0].getBytes();
        			byte[] DecodeToolDefBuffer = myBase64.decode(encodedBytes);
				ret = MxpiPEUtil.PEwriteBufferUtils.PEwriteBinaryBuffer

									(ActionFullFilePath,DecodeToolDefBuffer,DecodeToolDefBuffer.length);
			}else{
				ret = MxpiPEUtil.PEwriteBufferUtils.PEwriteActionDefBuffer(ActionFullFilePath, ToolDefBuffer);
			}

			if (ret != null) {
				throw new Exception(ret);
			}

			// now process any properties files if we have them

			if (ToolPropsFileNames != null && ToolPropsFileBuffers != null
					&& ToolPropsFileNames.length == ToolPropsFileBuffers.length) {
				for (int props_index = 0; ToolPropsFileNames.length > props_index; props_index++) {
					if (ToolPropsFileNames[props_index] != null && ToolPropsFileBuffers[props_index] != null) {
						String FullPropsFilePath = ActionDefFullDirPath + File.separator
								+ ToolPropsFileNames[props_index];
						ret = MxpiPEUtil.PEwriteBufferUtils
								.PEwriteToolPropsBuffer(FullPropsFilePath, ToolPropsFileBuffers[props_index]);
						if (ret != null) {
							throw new Exception(ret);
						}
					}
				}
			}
			return ret;

		}
		

		// Is this a call to Remove an Action in the Control Panel Library?
		if (ToolCLISwitches.indexOf("-ar") != -1) {
			
			// since this boolean is set then the caller wants to remove a file 
			// in the control panel library, currently only under the ACTION directory
			// Build the control panel action path. ignore the mxtool registration method.
			
			File myActionPath = com.hp.mx.utilities.MxPathProperty.getExpandedPath("ACTION");
			String ActionDefFullDirPath = myActionPath.getCanonicalPath();

			String ActionFullFilePath = ActionDefFullDirPath + File.separator + ToolFileName;

			ret = MxpiPEUtil.PEwriteBufferUtils.PEremoveActionDefBuffer(ActionFullFilePath);

			if (ret != null) {
				throw new Exception(ret);
			}

			// no properties files gets removed with this switch

			return ret;

		}

		// if we are here then we want to write a Tool file to disk and register it.

		ret = MxpiPEUtil.PEwriteBufferUtils.PEwriteToolDefBuffer(ToolFullFilePath, ToolDefBuffer);

		if (ret != null && ToolCLISwitches.indexOf("-f") != -1) {
			throw new Exception(ret);
		}

		// Write any tool Java [or index] properties file(s)

		if (ToolPropsFileNames != null && ToolPropsFileBuffers != null
				&& ToolPropsFileNames.length == ToolPropsFileBuffers.length) {
			for (int props_index = 0; ToolPropsFileNames.length > props_index; props_index++) {
				if (ToolPropsFileNames[props_index] != null && ToolPropsFileBuffers[props_index] != null) {
					String FullPropsFilePath = ToolDefFullDirPath + File.separator + ToolPropsFileNames[props_index];
					ret = MxpiPEUtil.PEwriteBufferUtils.PEwriteToolPropsBuffer(FullPropsFilePath,
							ToolPropsFileBuffers[props_index]);
					if (ret != null) {
						throw new Exception(ret);
					}
				}
			}
		}

		// Execute the registerTool mxtool, mxquery or mxtask command or exception

		if (ToolCLISwitches == null) {
			ToolCLISwitches = "";
		}

		String osName = System.getProperty("os.name");
		// this code is specific to windows platforms
		if (osName.startsWith("Windows")) {
			if (ToolCLISwitches.indexOf("-aq") != -1) {
				MxtoolLbinFilePath = ".\\bin\\mxquery.exe";
			} else if (ToolCLISwitches.indexOf("-atask") != -1) {
				MxtoolLbinFilePath = ".\\bin\\mxtask.exe";
			} else {
				MxtoolLbinFilePath = ".\\bin\\mxtool.exe";
			}
			// add the quotes for Windows Execution
			ToolFullFilePath = "\"tools\\" + ToolFileName + "\"";
		}

		// special case for mxquery, strip the -aq switch
		if (ToolCLISwitches.indexOf("-aq") != -1) {
			ToolCLISwitches = ToolCLISwitches.replaceAll("-aq", "   ");
		}

		// special case for mxtask, strip the -atask switch
		if (ToolCLISwitches.indexOf("-atask") != -1) {
			ToolCLISwitches = ToolCLISwitches.replaceAll("-atask", "   ");
		}
		
		
		if (PE_G_Debug){
			System.out.println("ToolFileName.length="+ToolFileName.length());
			if (ToolFileName != null){
			System.out.println("ToolFileName=>"+ToolFileName+"<-");
			} else {
			System.out.println("ToolFileName=null");	
			}
		if (ToolFileName.equals(" ")){System.out.println("ToolFileName=>"+ToolFileName+"<-, a space");}
		if (ToolFileName.equals(null)){System.out.println("ToolFileName=>"+ToolFileName+"<-, .equals a null");}
		if (ToolFileName.equals("")){System.out.println("ToolFileName=>"+ToolFileName+"<-, a empty String");}
		}
		
		if (ToolFileName == null || ToolFileName.equals("") || ToolFileName.equals(" ")|| ToolFileName.length() <1)
		{ToolFileName = "";ToolFullFilePath = "";}
		// now build the command array and run it 
		
		String[] commands = { MxtoolLbinFilePath + " " + ToolCLISwitches + " " + ToolFullFilePath, "" };

		String[] outlist = null;

		MxpiPEUtil RunCommandObject = new MxpiPEUtil();

		// run the command, an unexpected error port output is thrown as an exception
		outlist = RunCommandObject.PEexecCommand(commands);

		String Good_Return_Value = "Error Port  =  \r\n";

		if (outlist[2].equals(Good_Return_Value)) {
			ret = null;
		} else {
			throw new Exception(error_ret + outlist[2]);
		}

		return ret;

	}
	
	
	// *****************************************************************************************
	// The compileMIB SOAP method writes an array of Strings into the SNMP mibs directory,
	// compiles it with mcompile and then imports the given configuration file with mxmib.
	
	/**
	 * 
	 * compileMIB writes a txt SNMP MIB to the MIB directory.
	 * 
	 * Then the method executes an mcompile command to build a compiled MIB and executes an mxmib import
	 * of the MIB configuration into the database. It returns null on success, an exception is thrown otherwise.
	 * 
	 * 
	 */
	public String[] compileMIB(String logonToken, String MIB_FileName, String MIB_CompileSwitches,
			String CFG_FileName, String CFG_ImportSwitches, String[] MIBBuffer) throws Exception {
		
		validateLogonToken(logonToken);

	      //  We should always make sure we have the proper privileges.
		checkPrivilege(logonToken, MxSubjectPrivilege.EVENT_MODIFICATION_PRIVILEGE,
				"Error, Mxpi compileMIB insufficient privileges for operation\r\n");
		
		String[] ret = {
			"MIB Compilation Completed Successfully", 
		 	"CFG Import Completed Successfully" ,
			MIB_FileName,
			MIB_CompileSwitches,
			CFG_FileName,
			CFG_ImportSwitches,
			"","", "", "", "","" };
		int while_index = 0;
		String MIBFullDirPath = MibCompilerShell.getMibDir();

		File myPath2 = com.hp.mx.utilities.MxPathProperty.getExpandedPath("BIN");
		String LbinFullPath = myPath2.getCanonicalPath();
		
		String MxcompileLbinFullFilePath = LbinFullPath + File.separator + "mcompile";

		//
		// Below is for HP Platforms to know how to prefix the mxmib command 
		//
		File myPath = com.hp.mx.utilities.MxPathProperty.getExpandedPath("BIN");
		String BinFullPath = myPath.getCanonicalPath();

		String MxmibBinFullFilePath = BinFullPath + File.separator + "mxmib";

		if (MIB_FileName != null && MIBBuffer != null && MIB_CompileSwitches != null) {

			// convert the MIBBuffer from an array of Strings to a file named MIB_FileName in the MIB directory

			String[] ret_output = null;
			String FullPathtoMIB = MIBFullDirPath + File.separator + MIB_FileName;
			ret_output = MxpiPEUtil.PEwriteBufferUtils.PEwriteMIBBuffer(FullPathtoMIB, MIBBuffer);
			if (ret_output != null) {
				throw new Exception(ret_output[0]);
			}

			//  So far so good, now run the mcompile method
			String[] outlist = null;
			MxpiPEUtil RunCommandObject = new MxpiPEUtil();

			// switch Windows branch to bin exe programs

			String osName = System.getProperty("os.name");

			if (osName.startsWith("Windows")) {

				MxcompileLbinFullFilePath = ".\\bin\\mcompile.exe";
				MIBFullDirPath = "\"" + MIBFullDirPath + "\"";

			}

			String[] commands = { MxcompileLbinFullFilePath +  " " + MIB_CompileSwitches + " -d " + MIBFullDirPath + " " + MIB_FileName};

			// run the command, see if we have any results, if yes throw the output exception
			// We are interested in the Exit Value = 0 as a pass or complete value.
			outlist = RunCommandObject.PEexecCommand(commands);
			String Good_Return_Value = "Exit Value = 0\r\n";
			if (!outlist[0].equals(Good_Return_Value)) {
				ret[0] = "Error, Mxpi compileMIB operation did not compile ";
				ret[1] = "mxmib import operation skipped";

				throw new Exception(ret[0] + ret[1]);

			}
		}

		if (CFG_FileName != null && CFG_ImportSwitches != null) {

			// So we are good to conduct the import Based on the HP OS in use 

			String[] outlist2 = null;

			MxpiPEUtil RunCommandObject2 = new MxpiPEUtil();

			String FullPathtoCFG = MIBFullDirPath + File.separator + CFG_FileName;

			String osName = System.getProperty("os.name");

			if (osName.startsWith("Windows")) {

				MxmibBinFullFilePath = ".\\bin\\mxmib.exe";
                   
			}
			
			String[] commands2 = { MxmibBinFullFilePath + " " + CFG_ImportSwitches + " " + CFG_FileName,

			"" };
			outlist2 = RunCommandObject2.PEexecCommand(commands2);
			String Good_Return_Value = "Error Port  =  \r\n";
			if (!outlist2[2].equals(Good_Return_Value)) {
				ret[1] = "Error, Mxpi compileMIB mxmib operation Failed";

				throw new Exception(ret[1]);
			}
		}

		ret = null;

		return ret;

	}

	
	/**
	 * Add a new Xpress Event [ Alert ] producing a new Alert Id
	 * 
	 */
	public int addEvent(String logonToken, String EventNodename, String EventType, String EventSeverity,
			String EventState, String[] EventExtendedData, int EventId) throws Exception {

		// **************** return value **************

		int returnAlertId = 0;

		validateLogonToken(logonToken);

		// *********** argument checking ****************

		if (EventNodename == null) {
			throw new Exception("Error, Mxpi addEvent has no Nodename to associate event");
		}
		
		if (PE_G_Debug) {
			System.out.println("add Event for Node Lookup for " + EventNodename + "\r\n");
		}
		
		// *********** add event ****************
		
		// Use these values and possibly get a node name for the  client and toss any exceptions up the food chain.
		int noticeId;

		try {

			AlertController myAlertManager = AlertController.getDefaultController();
			
			AlertObject myAlertObject = new AlertObject();

			//  As provided this value is a string of an Alert Type Name String
			AlertTypeObject myAlertTypeObject = new AlertTypeObject();

			try {
				myAlertTypeObject = myAlertManager.getAlertType(EventType);
			} catch (UndefinedAlertTypeException e) {
				throw new Exception("Error, Mxpi addEvent invalid Event Type");
			}
			int myAlertType = 0;
			myAlertType = myAlertTypeObject.getEventTypeId();
			myAlertObject.setType(myAlertType);

			// add the extended Data to the Alert Object

			myAlertObject.setExtendedData(EventExtendedData);

			// the return is a Node, a lookup failure is thrown as an exception
			MxNodeController myMxNodeController = MxNodeController.getDefaultController();
			
			MxNode myMxNode = new MxNode();
			try {

				myMxNode = myMxNodeController.getNodeByNodeOrHostName(EventNodename);
			} catch (Exception all_errors) {

				if (PE_G_Debug) {
					System.out.println(all_errors.getMessage());
					all_errors.printStackTrace();
				}
				
				DEBUG.exception(all_errors);
				throw new Exception("Error, Nodename not valid as an alert source");
			}

			int mydeviceID = 0;
			mydeviceID = myMxNode.getDeviceKey();
			myAlertObject.setDeviceKey(mydeviceID);

			if (EventState.equalsIgnoreCase("CLEARED")) {
				myAlertObject.setState(AlertState.CLEARED.getEventStateId());
			} else if (EventState.equalsIgnoreCase("INPROGRESS")) {
				myAlertObject.setState(AlertState.INPROGRESS.getEventStateId());
			} else if (EventState.equalsIgnoreCase("ACTIVE")) {
				myAlertObject.setState(AlertState.ACTIVE.getEventStateId());
			} else {
				throw new Exception("Error, Mxpi addEvent invalid State");
			}

			if (EventSeverity.equalsIgnoreCase("CRITICAL")) {
				myAlertObject.setSeverity(AlertSeverity.CRITICAL);
			} else if (EventSeverity.equalsIgnoreCase("INFORMATIONAL")) {
				myAlertObject.setSeverity(AlertSeverity.INFORMATIONAL);
			} else if (EventSeverity.equalsIgnoreCase("MAJOR")) {
				myAlertObject.setSeverity(AlertSeverity.MAJOR);
			} else if (EventSeverity.equalsIgnoreCase("MINOR")) {
				myAlertObject.setSeverity(AlertSeverity.MINOR);
			} else if (EventSeverity.equalsIgnoreCase("OK")) {
				myAlertObject.setSeverity(AlertSeverity.OK);
			} else if (EventSeverity.equalsIgnoreCase("UNKNOWN")) {
				myAlertObject.setSeverity(AlertSeverity.UNKNOWN);
			} else if (EventSeverity.equalsIgnoreCase("WARNING")) {
				myAlertObject.setSeverity(AlertSeverity.WARNING);
			} else {
				throw new Exception("Error, Mxpi addEvent invalid Severity");
			}
			
			StringBuffer sb = new StringBuffer();
			if (EventExtendedData != null) {
				for (int s_index = 0; s_index < EventExtendedData.length; s_index++) {
					sb.append(EventExtendedData[s_index]);
				}
			}
			myAlertObject.setExtendedDataXML(sb.toString());
			noticeId = myAlertManager.addAlert(myAlertObject);
			
			// process any extended data of the new alert
			if( myAlertObject.getExtendedDataXML().length() > 0){
				// date of the alert for the files written by the event processing
				
				String receivedDateAndTime = XeDateAndTime.getXeDateAndTime(myAlertObject.getGenerated().getTime(),
						true);
				processExtendedEventData(myAlertObject.getExtendedDataXML(),  EventType, EventNodename,
						receivedDateAndTime, logonToken);
				
			}
			

		} catch (Exception all_errors) {

			if (PE_G_Debug) {
				System.out.println(all_errors.getMessage());
				all_errors.printStackTrace();
			}

			DEBUG.finest("Error, Mxpi addEvent error on adding Alert");
			DEBUG.exception(all_errors);
			throw new Exception("Error, Mxpi addEvent error on adding Alert");
		}

		// set the return value
		
		returnAlertId = noticeId;

		return returnAlertId;

	}

	// automatic processing of the event extended data
	
	private void processExtendedEventData(String longString, String  EventType, String EventNodename,
			String receivedDateAndTime, String logonToken) throws UnsupportedEncodingException {

		// **************** instantiate a factory for shared processing action ********************
		
		MxpiPEUtil PEutil = new MxpiPEUtil();
		
		PEutil.PEprocessEvent(longString.getBytes("UTF-8"));
		
		// PVAInt1     PVA Scan Start
		// PVAInt2	   PVA Scan complete
	 	// PVAInt5     PVA PatchFix Start
		// PVAInt6     PVA PatchFix complete
		// RDPInt9     License
		
		// *****SCAN*****

		if(EventType.equalsIgnoreCase("PVAInt1")){
			
			PEutil.PEprocessPVAScanStartEvent(EventNodename,longString.getBytes("UTF-8"),
					receivedDateAndTime);
			
		}
	
		if(EventType.equalsIgnoreCase("PVAInt2")){
		
			PEutil.PEprocessPVAScanCompletionEvent(EventNodename,longString.getBytes("UTF-8"),
					receivedDateAndTime);
			
		
		}
		
		// *****PATCHFIX*****
		
		if(EventType.equalsIgnoreCase("PVAInt5")){
			PEutil.PEprocessPVAPatchFixStartEvent(EventNodename,longString.getBytes("UTF-8"),
					receivedDateAndTime);
			
		
		}

		if(EventType.equalsIgnoreCase("PVAInt6")){
		
			PEutil.PEprocessPVAPatchFixCompletionEvent(EventNodename,longString.getBytes("UTF-8"),
					receivedDateAndTime);
			
		
		}

		if(EventType.equalsIgnoreCase("RDPInt9")){
			
			// process the license creation event 
			PEutil.PEprocessLicenseEvent(logonToken,EventNodename,longString.getBytes("UTF-8"));
				
		}

	}

	/**
	 * Add a new Xpress Event [ Alert ], the new Alert Id is not returned.
	 */
	public String addEvent(String logonToken, String EventNodename, String EventType, String EventSeverity,
			String EventState, String[] EventExtendedData) throws Exception {
		addEvent(logonToken, EventNodename, EventType, EventSeverity, EventState, EventExtendedData, 0);
		return null;
	}
}
