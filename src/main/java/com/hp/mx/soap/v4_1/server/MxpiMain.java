package com.hp.mx.soap.v4_1.server;

import com.hp.mx.cli.utilities.MxCLIWebLaunchHandler;
import com.hp.mx.core.alertmanager.AlertObject;
import com.hp.mx.core.alertmanager.AlertSeverity;
import com.hp.mx.core.alertmanager.AlertState;
import com.hp.mx.core.alertmanager.AlertTypeObject;
import com.hp.mx.core.alertmanager.InvalidAlertTypeNameException;
import com.hp.mx.core.alertmanager.UndefinedAlertTypeException;
import com.hp.mx.core.authorizationmanager.MxUnauthorizedUserException;
import com.hp.mx.core.client.AlertClient;
import com.hp.mx.core.client.DiscoveryClient;
import com.hp.mx.core.client.MxJobClient;
import com.hp.mx.core.client.MxNodeClient;
import com.hp.mx.core.client.MxQueryClient;
import com.hp.mx.core.client.MxSessionClientImpl;
import com.hp.mx.core.client.TaskClient;
import com.hp.mx.core.controllers.AlertController;
import com.hp.mx.core.controllers.MxNodeController;
import com.hp.mx.core.controllers.MxUserController;
import com.hp.mx.core.jobmanager.MxJobState_t;
import com.hp.mx.core.logmanager.MxLog;
import com.hp.mx.core.logmanager.MxLogAction_t;
import com.hp.mx.core.logmanager.MxLogSessionClient;
import com.hp.mx.core.logmanager.MxLogSessionClientImpl;
import com.hp.mx.core.logmanager.MxLogType_t;
import com.hp.mx.core.nodemanager.DeviceStatusSource;
import com.hp.mx.core.nodemanager.DeviceStatusType;
import com.hp.mx.core.nodemanager.MxInvalidNodeNameException;
import com.hp.mx.core.nodemanager.MxInvalidOsRevisionException;
import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.nodemanager.MxNodeName;
import com.hp.mx.core.nodemanager.MxUndefinedNodeException;
import com.hp.mx.core.nodemanager.NodeStatus;
import com.hp.mx.core.nodemanager.NodeStatusManager;
import com.hp.mx.core.nodemanager.NodeStatusPersistenceException;
import com.hp.mx.core.nodemanager.NodeStatusSourceManager;
import com.hp.mx.core.objectmodel.MxNameValuePair;
import com.hp.mx.core.objectmodel.MxObjectID;
import com.hp.mx.core.protocol.snmp.mibmgr.mibcompiler.MibCompilerShell;
import com.hp.mx.core.subjects.MxSubjectPrivilege;
import com.hp.mx.core.subjects.usermanager.MxUser;
import com.hp.mx.core.subjects.usermanager.MxUserName;
import com.hp.mx.core.taskmanager.CommandToolParameters;
import com.hp.mx.core.taskmanager.MxRemoteWebLaunchHandler;
import com.hp.mx.core.taskmanager.MxRemoteWebLaunchHandlerProxy;
import com.hp.mx.core.taskmanager.MxRunnableTask;
import com.hp.mx.core.taskmanager.MxRunnableTaskFactory;
import com.hp.mx.core.taskmanager.MxRunnableWebLaunchTask;
import com.hp.mx.core.taskmanager.MxWebLaunchHandler;
import com.hp.mx.core.taskmanager.TaskName;
import com.hp.mx.core.taskmanager.TaskObject;
import com.hp.mx.core.toolmanager.MxTool;
import com.hp.mx.core.toolmanager.MxToolName;
import com.hp.mx.dtf.MxTargetOutput;
import com.hp.mx.dtf.MxTargetStatus;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.portal.help.MxMasterIndex;
import com.hp.mx.portal.lm.Certificate;
import com.hp.mx.portal.lm.lmBean;
import com.hp.mx.portaljob.MxPortalJobData;
import com.hp.mx.portaljob.MxPortalJobManager;
import com.hp.mx.soap.v4_1.server.extendedAttribute.DataExtractor;
import com.hp.mx.utilities.MxPathProperty;
import com.hp.mx.utilities.MxServerProperty;
import com.hp.mx.utilities.authenticate.MxAuthenticate;
import com.hp.mx.utilities.debug.MxTracer;

import java.io.File;
import java.security.Signature;
import java.security.SignatureException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.axis.MessageContext;
import org.apache.catalina.util.HexUtils;
import org.apache.commons.codec.base64.Base64;

/** The Main class for the MXPI PE web Service

 */
public class MxpiMain {

	private static final String TRACER_NAME = "MxpiMain";

	//	Our tracer instance.
	private static final MxTracer DEBUG = new MxTracer(MxpiMain.class);

	// PE Debug flag for code
	public static boolean PE_G_Debug = false;

	// names of the hardware attributes, filled on first use by mergeMxpiEZNodeIntoMxNode
	private HashSet hwAttributesSet = null;

	/**
	 *  private utility method to get user object from user name.
	 *
	 * @param userName the user
	 * @return if found, the mxuser object, if not, null
	 */
	protected MxUser getUserByName(String userName) {
		MxUser m_user = null;
		try {
			MxUserName uName = new MxUserName(userName);
			MxObjectID uID = new MxObjectID(uName);
			m_user = MxUserController.getDefaultController().getUser(uID);
		}// end try for getuserbyname
		catch (MxException e) {
			m_user = null;
		}// end catch 
		return m_user;
	}// end method getUserByName

	/**
	 * Upload Binary action web service call to server
	 * 
	 * @param logonToken -- The unique ID assigned to the requesting logon
	 * @param UploadFileName -- The filename & Extension pathname for the binary exe
	 * @param UploadBuffer -- The binary exe data encoded in Base64 packaged as a String Array
	 * @return
	 */
	public String uploadBinary(String logonToken, String UploadFileName, String[] UploadBuffer) throws Exception {
		String ret = null;

		MxpiLogonSession logonSession = MxpiLogonSessionStore.getStore().getLogonSession(logonToken);

		String myusername = logonSession.getUsername();
		MxUser current_mxuser = getUserByName(myusername); // does a user lookup based on username...
		// returns null if no user is defined
		if (current_mxuser == null) {
			ret = "Error, Mxpi UploadBinary has no user account to validate privileges\r\n";
			throw new Exception(ret);
		}// end if no user privs

		if (current_mxuser.getPrivilege().hasPrivilege(MxSubjectPrivilege.FULL_RIGHTS) == false) {
			ret = "Error, Mxpi UploadBinary user has insufficient privileges for operation\r\n";
			throw new Exception(ret);
		}// if insufficient security privs

		/*
		 *  reassemble the buffer pieces into one string that is base64 encoded,
		 *  then convert it from base64 back to a byte array
		 */

		int bufindex = 0;
		String SourceStr = "";

		for (bufindex = 0 ; bufindex < UploadBuffer.length ; bufindex++){
			SourceStr = SourceStr + UploadBuffer[bufindex];
		} // end for bufindex loop


		byte[] encodedBytes = null;
		new Base64();
		encodedBytes = SourceStr.getBytes();

		byte[] DecodeUploadBuffer = Base64.decode(encodedBytes);

		// TODO: rework the writeBinaryBuffer code to write out the binary data as chunks
		// 		simply to avoid large string buffer allocations and duplication

		ret = MxpiPEUtil.PEwriteBufferUtils.PEwriteBinaryBuffer(UploadFileName, DecodeUploadBuffer, DecodeUploadBuffer.length);

		return ret;
	}// end uploadBinary   



	/**
	 * Test Action RPC web service call to upload text buffers
	 * Specifically for supporting PortalEvent v3 Actions
	 * or any text file for that matter....
	 *
	 * @param logonToken -- The unique ID assigned to the requesting logon
	 * @param UploadFileName -- The filename & Extension pathname for the text file
	 * @param UploadBuffer -- The ASCII text data packaged as a String Array
	 * @return
	 */
	public String uploadText(String logonToken, String UploadFileName, String[] UploadBuffer) throws Exception {
		String ret = null;

		MxpiLogonSession logonSession = MxpiLogonSessionStore.getStore().getLogonSession(logonToken);

		String myusername = logonSession.getUsername();
		MxUser current_mxuser = getUserByName(myusername); // does a user lookup based on username...
		// returns null if no user is defined
		if (current_mxuser == null) {
			ret = "Error, Mxpi uploadText has no user account to validate privileges\r\n";
			throw new Exception(ret);
		}// end if no user privs

		if (current_mxuser.getPrivilege().hasPrivilege(MxSubjectPrivilege.FULL_RIGHTS) == false) {
			ret = "Error, Mxpi uploadText user has insufficient privileges for operation\r\n";
			throw new Exception(ret);
		}// if insufficient security privs



		ret = MxpiPEUtil.PEwriteBufferUtils.PEwriteActionDefBuffer(UploadFileName, UploadBuffer);

		return ret;
	}// end uploadText

	/**
	 * hpsimExec - runs anything you want as a command-line program
	 * And provides feedback as a String Array.  Could be long running
	 * so be patient.
	 * 
	 * @param logonToken
	 * @param command      The string that specifies what application to run and any other command line switches or options
	 * @return a String Array containing the file run status, the stdErr results and the stdOut results
	 * @throws Exception
	 */
	public String[] hpsimExec(String logonToken, String command) throws Exception {


		MxpiLogonSession logonSession = MxpiLogonSessionStore.getStore().getLogonSession(logonToken);

		String myusername = logonSession.getUsername();
		MxUser current_mxuser = getUserByName(myusername); // does a user lookup based on username...
		// returns null if no user is defined
		if (current_mxuser == null) {
			String ret = "Error, Mxpi hpsimExec has no user account to validate privileges\r\n";
			throw new Exception(ret);
		}// end if no user privs

		if (current_mxuser.getPrivilege().hasPrivilege(MxSubjectPrivilege.FULL_RIGHTS) == false) {
			String ret = "Error, Mxpi hpsimExec user has insufficient privileges for operation\r\n";
			throw new Exception(ret);
		}// if insufficient security privs

		String error_ret = "Error, Mxpi hpsimExec request failed\r\n";
		String[] ret = {null, null, null};
		
		// the 1st element is the command, the 2nd is appended to it
		String[] commands = {command, ""};
		String[] outlist = null;
		MxpiPEUtil RunCommandObject = new MxpiPEUtil();
		outlist = RunCommandObject.PEexecCommand(commands);

		String Good_Return_Value = "Error Port  =  \r\n";

		if (outlist[2].equals(Good_Return_Value)) {

			ret = outlist;
		}// end if good return

		else {
			// send the results as a single delimited string with
			// stdout, stderr and the exit code
			throw new Exception(error_ret + "\r\n" +
					"<stdout> " + outlist[2]+"</stdout>" + "\r\n" +
					"<stderr>" + outlist[1]+"</stderr>" + "\r\n" +
					"<exitcode>" + outlist[0]+"</exitcode>" + "\r\n"
					);
		}

		return ret;
	}// end hpsimExec-

	/**
	 * To be used with PEXML classes
	 * registerTool
	 * Registers a tool to mxtool or it's asset def
	 * 
	 * @param logonToken                                :The unique ID assigned to the requesting logon
	 * @param ToolFileName                              :The filename & Extension pathname for the text file
	 * @param ToolCLISwitches                           :The mxtool CLI argument switches in use for this operation
	 * @param ToolDefBuffer                             :The (optional) ASCII tool XML def data packaged as an array
     * @param ToolPropsFileNames                        :The (optional) tool properties filenames packaged as an array
     * @param ToolPropsFileBuffers                      :The tool properties text data packaged as an array
	 * @return String                                   :null on success, otherwise an exception is thrown
	 */
	public String registerTool(String logonToken,
			String ToolFileName,
			String ToolCLISwitches,
			String ToolDefBuffer[],
			String ToolPropsFileNames[],
			String ToolPropsFileBuffers[]

			) throws Exception {

		if (PE_G_Debug) {
			System.out.println("Entering registerTool");
			System.out.println("ToolFileName.length="+ToolFileName.length());
			if (ToolFileName != null) {
				System.out.println("ToolFileName="+ToolFileName);		
			}// end if not null
			else {
				System.out.println("ToolFileName=null");
			}// end if ToolFileName == null

			System.out.println("ToolCLISwitches="+ToolCLISwitches);
			if ((ToolDefBuffer != null) && (ToolDefBuffer[0] != null)) {
				System.out.println("ToolDefBuffer[0]="+ToolDefBuffer[0]);	
			}// end ToolDefBuffer is not null

			if (ToolPropsFileNames != null){
				if (ToolPropsFileNames[0] != null) { 
					System.out.println("ToolPropsFileNames[0]="+ToolPropsFileNames[0]);
				}// end if props filename is not null
				else {
					System.out.println("ToolPropsFileNames[0]=null");
				}// end if ToolPropsFileNames is null
			}// end if props filename is not null 
			else {
				System.out.println("ToolPropsFileNames=null");
			}// end if ToolPropsFileNames is null
			

			if (ToolPropsFileBuffers !=null){
				if (ToolPropsFileBuffers[0] !=null) { 
					System.out.println("ToolPropsFileBuffers[0]="+ToolPropsFileBuffers[0]);
				}// end if props buffer is not null
				else {
					System.out.println("ToolPropsFileBuffers[0]=null");
				}// end if ToolPropsFileBuffers is null
			}// end if props text buffer is not null
			else {
				System.out.println("ToolPropsFileBuffers=null");
			}// end if ToolPropsFileBuffers is null


		}// end if PE_G_Debug 		

		//login check code to verify privs
		MxpiLogonSession logonSession = MxpiLogonSessionStore.getStore().getLogonSession(logonToken);

		String myusername = logonSession.getUsername();
		MxUser current_mxuser = getUserByName(myusername); // does a user lookup based on username...
		// returns null if no user is defined, so check for no user first
		if (current_mxuser == null) {
			String ret = "Error, Mxpi registerTool has no user account to validate privileges\r\n";
			throw new Exception(ret);
		}// end if no user privs


		if (current_mxuser.getPrivilege().hasPrivilege(MxSubjectPrivilege.TOOL_MODIFICATION_PRIVILEGE) == false) {
			String ret = "Error, Mxpi registerTool user has insufficient privileges for operation\r\n";
			throw new Exception(ret);
		}// if insufficient security privs


		String[] return_strings = {
				"registerTool Completed Successfully\r\n",
				"    Logon Token = "+logonToken+"\r\n",
				"    Tool Filename = "+ToolFileName +"\r\n",
				"    Tool CLI Switches = "+ToolCLISwitches + "\r\n",
				"    Tool def array Buffer = \n"  
		};// end of register tool strings

		String error_ret = "Error, Mxpi registerTool request failed\r\n";

		String ret = null;

		// tool definition and binary directories
		File myPath = MxPathProperty.getExpandedPath("TOOL");
		String ToolDefFullDirPath = myPath.getCanonicalPath();

		File myPath2 = MxPathProperty.getExpandedPath("BIN");
		String LbinFullPath = myPath2.getCanonicalPath();

		String ToolFullFilePath = ToolDefFullDirPath + File.separator + ToolFileName;
		String MxtoolLbinFilePath = LbinFullPath + File.separator + "mxtool";

		// allow us to handle mxquery for this...

		if (((ToolCLISwitches).indexOf("-aq")) != -1){
			MxtoolLbinFilePath = LbinFullPath + File.separator + "mxquery";
		}// end if mquery
		if (((ToolCLISwitches).indexOf("-atask")) != -1){
			MxtoolLbinFilePath = LbinFullPath + File.separator + "mxtask";
		}// end if mxtask


		if (((ToolCLISwitches).indexOf("-aa")) != -1){
			// is an action, write out the .cmd to the correct location
			// along with it's ini file...
			File myActionPath = MxPathProperty.getExpandedPath("ACTION");
			String ActionDefFullDirPath = myActionPath.getCanonicalPath();
			String ActionFullFilePath = ActionDefFullDirPath + File.separator + ToolFileName;
			if (!new File(ActionFullFilePath).getCanonicalPath().startsWith(ActionDefFullDirPath + File.separator)) {
				throw new Exception(error_ret);
			}// end if the file is outside the action directory

			ret = MxpiPEUtil.PEwriteBufferUtils.PEwriteActionDefBuffer(ActionFullFilePath, ToolDefBuffer);

			if ( ret != null){
				// if a string is returned, then there was an error
				throw new Exception(ret);  

			}// end if error return passed from PEwriteBufferUtil

			if ((ToolPropsFileNames != null)  &&
					(ToolPropsFileBuffers != null) &&
					(ToolPropsFileNames.length == ToolPropsFileBuffers.length)){
					for (int props_index = 0; ((ToolPropsFileNames.length)>props_index); props_index++){
						if ((ToolPropsFileNames[props_index] != null) && (ToolPropsFileBuffers[props_index] != null)) { 
							String FullPropsFilePath = ActionDefFullDirPath + File.separator + ToolPropsFileNames[props_index];	
							if (!new File(FullPropsFilePath).getCanonicalPath().startsWith(ActionDefFullDirPath + File.separator)) {
								throw new Exception(error_ret);
							}// end if the file is outside the directory
							ret = MxpiPEUtil.PEwriteBufferUtils.PEwriteToolPropsBuffer(FullPropsFilePath, ToolPropsFileBuffers[props_index]);
							if ( ret != null) {
								throw new Exception(ret); 
							}// end if bad return code
						}// end if Filename/Buffer not null
					}// end for loop
				}// end if array are the same sizes
			
			ret = null;
			return ret; 
		}// end if aa switch
		
				
		// handle the html files for mxportal
		
		if (((ToolCLISwitches).indexOf("-ahtm")) != -1){
			// write the page (text or base64-encoded binary) into the mxportal home directory
			// along with its properties files
			File myActionPath = MxPathProperty.getExpandedFilePath("MX_BASE_WEBADMIN_DIR","/webapps/ROOT/mxportal/home/");
			
			String ActionDefFullDirPath = myActionPath.getCanonicalPath();
			String ActionFullFilePath = ActionDefFullDirPath + File.separator + ToolFileName;
			if (!new File(ActionFullFilePath).getCanonicalPath().startsWith(ActionDefFullDirPath + File.separator)) {
				throw new Exception(error_ret);
			}// end if the file is outside the mxportal home directory

			// writeBinaryBuffer => .zip
			// writeActionDefBuffer => .cmd
			
			new Base64();

			if (((ToolCLISwitches).indexOf("-abin")) != -1){
			
			byte[] encodedBytes = ToolDefBuffer[0].getBytes();
			
			byte[] DecodeToolDefBuffer = Base64.decode(encodedBytes);
			
		
			ret = MxpiPEUtil.PEwriteBufferUtils.PEwriteBinaryBuffer(ActionFullFilePath, DecodeToolDefBuffer, DecodeToolDefBuffer.length);

			
			}// end if binary file
			else {
				ret = MxpiPEUtil.PEwriteBufferUtils.PEwriteActionDefBuffer(ActionFullFilePath, ToolDefBuffer);
			}
			
			
			if ( ret != null){
				// if a string is returned, then there was an error
				throw new Exception(ret);  

			}// end if error return passed from PEwriteBufferUtil


			if ((ToolPropsFileNames != null)  &&
					(ToolPropsFileBuffers != null) &&
					(ToolPropsFileNames.length == ToolPropsFileBuffers.length)){
					for (int props_index = 0; ((ToolPropsFileNames.length)>props_index); props_index++){
						if ((ToolPropsFileNames[props_index] != null) && (ToolPropsFileBuffers[props_index] != null)) { 
							String FullPropsFilePath = ActionDefFullDirPath + File.separator + ToolPropsFileNames[props_index];	
							if (!new File(FullPropsFilePath).getCanonicalPath().startsWith(ActionDefFullDirPath + File.separator)) {
								throw new Exception(error_ret);
							}// end if the file is outside the directory
							ret = MxpiPEUtil.PEwriteBufferUtils.PEwriteToolPropsBuffer(FullPropsFilePath, ToolPropsFileBuffers[props_index]);
							if ( ret != null) {
								throw new Exception(ret); 
							}// end if bad return code
						}// end if Filename/Buffer not null
					}// end for loop
				}// end if array are the same sizes
			
			return ret; // standard naked return string
		}// end if ahtm switch
	

		if (((ToolCLISwitches).indexOf("-ar")) != -1){
			// remove the action definition
			File myActionPath = MxPathProperty.getExpandedPath("ACTION");
			String ActionDefFullDirPath = myActionPath.getCanonicalPath();
			String ActionFullFilePath = ActionDefFullDirPath + File.separator + ToolFileName;
			if (!new File(ActionFullFilePath).getCanonicalPath().startsWith(ActionDefFullDirPath + File.separator)) {
				throw new Exception(error_ret);
			}// end if the file is outside the action directory

			ret = MxpiPEUtil.PEwriteBufferUtils.PEremoveActionDefBuffer(ActionFullFilePath);

			if ( ret != null){
				// if a string is returned, then there was an error
				throw new Exception(ret);  

			}// end if error return passed from PEwriteBufferUtil

			return ret;
		}// end if ar switch

		// default: write out the tool definition, then register it with the command-line tool
		if (!(new File(ToolFullFilePath).getCanonicalPath() + File.separator).startsWith(ToolDefFullDirPath + File.separator)) {
			throw new Exception(error_ret);
		}// end if the file is outside the tool directory (no file name gives the directory itself)
		ret = MxpiPEUtil.PEwriteBufferUtils.PEwriteToolDefBuffer(ToolFullFilePath, ToolDefBuffer);
		if ( ret != null && ((ToolCLISwitches.indexOf("-f")) != -1)){
			// if a string is returned, then there was an error
			throw new Exception(ret);  

		}// end if error return passed from PEwriteBufferUtil else no error in catch, continue



		// use string array data structures
		if ((ToolPropsFileNames != null)  &&
				(ToolPropsFileBuffers != null) &&
				(ToolPropsFileNames.length == ToolPropsFileBuffers.length)){
				for (int props_index = 0; ((ToolPropsFileNames.length)>props_index); props_index++){
					if ((ToolPropsFileNames[props_index] != null) && (ToolPropsFileBuffers[props_index] != null)) { 
						String FullPropsFilePath = ToolDefFullDirPath + File.separator + ToolPropsFileNames[props_index];	
						if (!new File(FullPropsFilePath).getCanonicalPath().startsWith(ToolDefFullDirPath + File.separator)) {
							throw new Exception(error_ret);
						}// end if the file is outside the tool directory
						ret = MxpiPEUtil.PEwriteBufferUtils.PEwriteToolPropsBuffer(FullPropsFilePath, ToolPropsFileBuffers[props_index]);
						if ( ret != null) {
							throw new Exception(ret); 
						}// end if bad return code
					}// end if Filename/Buffer not null
				}// end for loop
			}// end if array are the same sizes



		// set to blank string for the split into arguments
		if (ToolCLISwitches == null) {
			ToolCLISwitches = "";
		}// end if switches is null


		// on windows use the relative .exe paths
		String osName =  System.getProperty("os.name" );
		if(osName.startsWith("Windows")) {
			// windows exec
			// needs the .exe appended
			
			if (((ToolCLISwitches).indexOf("-aq")) != -1){
				MxtoolLbinFilePath = ".\\bin\\mxquery.exe";
			}// end if mquery
			else if (((ToolCLISwitches).indexOf("-atask")) != -1){
				MxtoolLbinFilePath = ".\\bin\\mxtask.exe";
			} else {	
			MxtoolLbinFilePath = ".\\bin\\mxtool.exe";
			}// end if mxtask
			ToolFullFilePath = "\"tools\\" + ToolFileName + "\"";
			

		}// end if on a windows machine, use the exe

		
		// promote the Query call to it's own exec.
		if (((ToolCLISwitches).indexOf("-aq")) != -1){
			// replace the flag with three blanks so it doesn't stomp on the args
			ToolCLISwitches = ToolCLISwitches.replaceAll("-aq", "   ");

		}// end if qflag

		// promote the Task call to it's own exec
		if (((ToolCLISwitches).indexOf("-atask")) != -1){
			// replace the flag with three blanks so it doesn't stomp on the args
			ToolCLISwitches = ToolCLISwitches.replaceAll("-atask", "   ");
			
		}// end if atqflag
		
		if (PE_G_Debug) {
			System.out.println("ToolFileName.length="+ToolFileName.length());
			if (ToolFileName != null) {
				System.out.println("ToolFileName=>"+ToolFileName+"<-");		
			}// end if not null
			else {
				System.out.println("ToolFileName=null");
			}// end if ToolFileName == null


			// TEST
			if (ToolFileName.equals(" ")){
				System.out.println("ToolFileName=>"+ToolFileName+"<-, a space");	
			}

			if (ToolFileName.equals(null)){
				System.out.println("ToolFileName=>"+ToolFileName+"<-, .equals a null");	
			}
			
			if (ToolFileName.equals("")){
				System.out.println("ToolFileName=>"+ToolFileName+"<-, a empty String");	
			}
			
		}// end PE Debug section
		
		
		// a run with no tool file name passes no file parameter
		if ((ToolFileName == null) || (ToolFileName.equals("")) || (ToolFileName.equals(" ")) || (ToolFileName.length() < 1)){
			ToolFileName = "";
			ToolFullFilePath = "";
		}// end if null filename

		// the argument list: the switches split at blanks (a "quoted value" kept whole), the tool file one argument
		List commands = new ArrayList();
		commands.add(MxtoolLbinFilePath);
		Matcher switches = Pattern.compile("\"([^\"]*)\"|(\\S+)").matcher(ToolCLISwitches);
		while (switches.find()) {
			commands.add(switches.group(1) != null ? switches.group(1) : switches.group(2));
		}// end while switch
		if (ToolFullFilePath.length() > 0) {
			commands.add(ToolFullFilePath);
		}// end if tool file
		String[] outlist = null;

		// run the argument list itself, not through a shell
		MxpiPEUtil RunCommandObject = new MxpiPEUtil() {
			public String[] setCommands(String[] args) {
				return args;
			}
		};
		outlist = RunCommandObject.PEexecCommand((String[]) commands.toArray(new String[0]));

		String Good_Return_Value = "Error Port  =  \r\n";

		if (outlist[2].equals(Good_Return_Value)) {
			ret = null;
			return ret;
		}// end if same good return

		throw new Exception(error_ret + outlist[2]);
	}// end registerTool



	/**
	 *   (1) means we compile buffer, but don't import into mxevent
	 *   (2) means we import just a cfg file into mxevent
	 *   (3) means we compile the buffer AND import the cfg file into mxevent
	 *   (4) is an error exception or an improperly packaged message being sent to PE
	 *
	 * @param logonToken -The unique ID assigned to the requesting logon
	 * @param MIB_FileName -The MIB OID filename specified for mcompile to translate
	 * @param MIB_CompileSwitches -The compilation switches (collected array) for the MIB compilation
	 * @param CFG_FileName -The CFG OID filename specified for mxevent import
	 * @param CFG_ImportSwitches -The import switches (collected array) for the CFG file import
	 * @param MIBBuffer -The (optional) ASCII MIB text data packaged as an array
	 * @return null on success, otherwise an exception is thrown
	 * @throws Exception
	 */
	public String[] compileMIB(String logonToken,
			String MIB_FileName,
			String MIB_CompileSwitches,
			String CFG_FileName,
			String CFG_ImportSwitches,
			String MIBBuffer[]

			) throws Exception {


		//login check code to verify privs
		MxpiLogonSession logonSession = MxpiLogonSessionStore.getStore().getLogonSession(logonToken);

		String myusername = logonSession.getUsername();
		MxUser current_mxuser = getUserByName(myusername); // does a user lookup based on username...
		// returns null if no user is defined, so check for no user first
		if (current_mxuser == null) {
			String NoAccount_Return_String = "Error, Mxpi compileMIB has no user account to validate privileges\r\n";
			throw new Exception(NoAccount_Return_String); 

		}// end if no user privs


		if (current_mxuser.getPrivilege().hasPrivilege(MxSubjectPrivilege.EVENT_MODIFICATION_PRIVILEGE) == false) {
			String NoPrivileges_Return_String = "Error, Mxpi compileMIB insufficient privileges for operation\r\n";
			throw new Exception(NoPrivileges_Return_String); 
		}// if insufficient security privs


		String return_strings[] = {
				"MIB Compilation Completed Successfully",
				"CFG Import Completed Successfully",
				MIB_FileName,
				MIB_CompileSwitches,
				CFG_FileName,
				CFG_ImportSwitches,
				"",// future use
				"",// future use
				"",// future use
				"",// future use
				"",// future use
				""// future use
		};// end of compile mib strings

		int while_index = 0;

		// the mib compiler shell provides the MIB directory
		new MibCompilerShell();
		String MIBFullDirPath = MibCompilerShell.getMibDir();

		File myPath2 = MxPathProperty.getExpandedPath("LBIN");
		String LbinFullPath = myPath2.getCanonicalPath();
		
		String MxcompileLbinFullFilePath = LbinFullPath + File.separator + "mcompile";

		File myPath = MxPathProperty.getExpandedPath("BIN");
		String BinFullPath = myPath.getCanonicalPath();
		
		String MxmibBinFullFilePath = BinFullPath + File.separator + "mxmib";

		
		// only compile when a MIB, its buffer and its switches are given
		if (MIB_FileName == null || MIBBuffer == null || MIB_CompileSwitches == null) {
			// nothing to compile
		}// end if we have a MIB to compile...

		else {
			String[] ret_output = null;
			// concatenate path and filename to get the full file path to the MIB
			String FullPathtoMIB = MIBFullDirPath + File.separator + MIB_FileName;
			ret_output = MxpiPEUtil.PEwriteBufferUtils.PEwriteMIBBuffer(FullPathtoMIB, MIBBuffer);


			// a null pass back means to continue and proceed as all is well.. 
			if (ret_output != null) { // 
				throw new Exception(ret_output[0]);  

			}// end if error return passed from PEwriteBuffer

			
			// run compile command
			// full path to dir AND full file path
			String[] outlist = null;
			MxpiPEUtil RunCommandObject = new MxpiPEUtil();
		
			String osName =  System.getProperty("os.name" );
			if(osName.startsWith("Windows")) {
				MIBFullDirPath = "\""+ MIBFullDirPath +"\"";
				// windows exec
				// needs the .exe appended
				MxcompileLbinFullFilePath= ".\\lbin\\mcompile.exe";

			}// end if on a windows machine, use the exe

			
			String[] inputs = {MxcompileLbinFullFilePath + " " + MIB_CompileSwitches + " -d " + MIBFullDirPath + " " + MIB_FileName};
			
			outlist = RunCommandObject.PEexecCommand(inputs);
			
			// check for a good return value, this way we avoid the null exception
			String Good_Return_Value = "Exit Value = 0\r\n";
			if (outlist[0].equals(Good_Return_Value)) {
				// success, continue
			}// end if good return

			else {
				return_strings[0] = "Error, Mxpi compileMIB operation did not compile ";
				return_strings[1] = "mxEvent import operation skipped";

				String ret = return_strings[0] + return_strings[1];
				throw new Exception(ret);
			}// end else if we didn't compile to the mib dir
		}// end of MIB compile portion

		// mxEvent import of the CFG file
		if (CFG_FileName == null || CFG_ImportSwitches == null) {
			// nothing to import
		}// no null strings, use an array
		else {

			String[] outlist2 = null;
			MxpiPEUtil RunCommandObject2 = new MxpiPEUtil();
			
			String FullPathtoCFG = MIBFullDirPath + File.separator + CFG_FileName;

			String osName =  System.getProperty("os.name" );
			if(osName.startsWith("Windows")) {
			// windows exec
			// needs the .exe appended
				MxmibBinFullFilePath = ".\\bin\\mxmib.exe";

			}// end if on a windows machine, use the exe
			
			String[] commands2 = {MxmibBinFullFilePath + " " + CFG_ImportSwitches + " " + CFG_FileName, ""};
			outlist2 = RunCommandObject2.PEexecCommand(commands2);

			String Good_Return_Value = "Error Port  =  \r\n";

			if (outlist2[2].equals(Good_Return_Value)) {
				// success
			}// end if same good return

			else {
				return_strings[1] = "Error, Mxpi compileMIB mxmib operation Failed";
				throw new Exception(return_strings[1]);
			}// end if didn't properly import

		}// end of config import

		// everything worked to get here
		return null;
	}// end compiled mib





	/**
	 * Adds an event for the given node.  The event type, severity and state
	 * are looked up by name; the extended data, when present, is processed
	 * and attached to the event as XML.
	 *
	 * @param logonToken -- The unique ID assigned to the requesting logon
	 * @param EventNodename -- Nodename the event is to be attached to
	 * @param EventType -- The EventType to be used for attaching to into existing event types
	 * @param EventSeverity -- The Severity Level: CRITICAL | INFORMATIONAL | MAJOR | MINOR | OK | UNKNOWN
	 * @param EventState -- The State: CLEARED | INPROGRESS | ACTIVE
	 * @param EventExtendedData -- The XML data file packaged as a String array
	 * @return null on success, or an error message for an unknown event type or node
	 */
	public String addEvent(String logonToken,
			String EventNodename,
			String EventType,
			String EventSeverity,
			String EventState,
			String[] EventExtendedData) throws Exception {


		String ret = "Success, addEvent Completed Successfully\r\n";
		int while_index = 0;


		// lookup the Nodename to get the deviceID
		// else throw and exception if there is 
		// a bad deviceID

		if (EventNodename == null) {
			ret = "Error, Mxpi addEvent has no Nodename to associate event\r\n";
			throw new Exception(ret); 
		}// end if bad nodename


		if(PE_G_Debug){
			System.out.println("add Event for Node Lookup for " + EventNodename + "\r\n");
		}// end if PE G DEbug

		try {

			// get an alert manager to be able to add the alert
			// then attach it directly to this device by filling in the field explicitly
			AlertController myAlertManager = AlertController.getDefaultController();
			AlertObject myAlertObject = new AlertObject();
			AlertTypeObject myAlertTypeObject = new AlertTypeObject();

			// look up the event type for this...
			try {
				myAlertTypeObject = myAlertManager.getAlertType(EventType);
			}
			catch (UndefinedAlertTypeException e) {
				ret = "Error, Mxpi addEvent invalid Event Type\r\n";
				return ret;
			}


			// now set the eventtype
			int myAlertType = 0;
			myAlertType = myAlertTypeObject.getEventTypeId();
			
			myAlertObject.setType(myAlertType);

			// set extended data
			myAlertObject.setExtendedData(EventExtendedData);

			// now match the deviceID based on the EventNodename and set that....
			// the node controller looks the node up by node name or host name
			MxNodeController myMxNodeController = MxNodeController.getDefaultController();
			MxNode myMxNode = new MxNode();

			try {
				myMxNode = myMxNodeController.getNodeByNodeOrHostName(EventNodename);
			}// end try to lookup node	

			catch (Exception all_errors) {
				if (PE_G_Debug){
					System.out.println(all_errors.getMessage());
					all_errors.printStackTrace();
				} // write stack dump...}
				ret = "Error, Nodename not valid as an alert source\r\n";
				return ret;
			}


			// now set the deviceKey
			int mydeviceID = 0;

			mydeviceID = myMxNode.getDeviceKey();
			myAlertObject.setDeviceKey(mydeviceID);


			// now the event state
			if (EventState.equalsIgnoreCase("CLEARED")){
				myAlertObject.setState(AlertState.CLEARED.getEventStateId());

			}// end state == CLEARED Handling
			else {
				if (EventState.equalsIgnoreCase("INPROGRESS")){
					myAlertObject.setState(AlertState.INPROGRESS.getEventStateId());
				} // end state == INPROGRESS handling
				else {

					if (EventState.equalsIgnoreCase("ACTIVE")){
						myAlertObject.setState(AlertState.ACTIVE.getEventStateId());
					} // end state == ACTIVE handling
					else {
						// legitimate error
						ret = "Error, Mxpi addEvent invalid State";
						throw new Exception(ret);

					}// end else invalid state
				}// end else not INPROGRESS
			}// end else not CLEARED



			if (EventSeverity.equalsIgnoreCase("CRITICAL")){
				myAlertObject.setSeverity(AlertSeverity.CRITICAL);
			}// end if critical severity
			else {
				if (EventSeverity.equalsIgnoreCase("INFORMATIONAL")){
					myAlertObject.setSeverity(AlertSeverity.INFORMATIONAL);
				}// end if Informational
				else {
					if (EventSeverity.equalsIgnoreCase("MAJOR")){
						myAlertObject.setSeverity(AlertSeverity.MAJOR);
					}// end if Major
					else {
						if (EventSeverity.equalsIgnoreCase("MINOR")){
							myAlertObject.setSeverity(AlertSeverity.MINOR);
						}// end if Minor
						else {
							if (EventSeverity.equalsIgnoreCase("OK")){
								myAlertObject.setSeverity(AlertSeverity.OK);
							}// end if OK
							else {
								if (EventSeverity.equalsIgnoreCase("UNKNOWN")){
									myAlertObject.setSeverity(AlertSeverity.UNKNOWN);
								}// end if Unknown
								else {
									ret = "Error, Mxpi addEvent invalid Severity";
									throw new Exception(ret);
								}// endf else log invalid alert severity & exception    
							}// end if else on Ok							
						}// end if else on Minor	
					}// end if else on Major
				}// end if else on Informational
			} // end if else on Critical

			// process the extended data and attach it to the alert as XML
			if (EventExtendedData != null) {
				if (EventExtendedData.length > 0){
					if (EventExtendedData[0]!= null) {
						if (EventExtendedData[0].length()> 0){
							MxpiPEUtil PEutil = new MxpiPEUtil();
							String LongString = "";
							for (int s_index = 0 ; s_index < EventExtendedData.length ; s_index++){
								LongString = LongString + EventExtendedData[s_index];
							}// end for over the array string buffer
							PEutil.PEprocessEvent(LongString.getBytes("UTF-8"));							
							// license events get extra processing
							if (EventType.equalsIgnoreCase("RDPInt9")) {
								PEutil.PEprocessLicenseEvent(logonToken, EventNodename, LongString.getBytes("UTF-8"));
							}// end if we match for the RDP
							myAlertObject.setExtendedDataXML(LongString);

						}// end if the extended data length > 0
					}// end if first string object is not null
				}// end if the extended data is 1 or longer length...
			}// end if the extended data string array isn't NULL



			// send the alert on
			myAlertManager.addAlert(myAlertObject);



		}// end try to build and add the alert
		catch (Exception all_errors) {
			if (PE_G_Debug){
				System.out.println(all_errors.getMessage());
				all_errors.printStackTrace();
			} // end if PE_DEBUG
			ret = "Error, Mxpi addEvent error on adding Alert";
			throw new Exception(ret);
		}// end catch for error with trying to process the data


		// set ret = null meaning we finished.
		ret = null;
		return ret;

	}// end addEvent 


	//---------------------------------------------------------------------------
	// SOAP Method definitions
	//---------------------------------------------------------------------------


	/**
	 * Performs a logon given the specified username and password.  If the logon is
	 * successful, a unique logon token is returned.  The logon token is used in
	 * all subsequent SOAP calls within the same logon session.  If the logon
	 * session is successfully validated using isValidURL, the logon token may be
	 * used to fetch a web page from the Portal's Web-based GUI.  If the logon
	 * fails, an Exception is thrown.
	 *
	 * @param username                                  The name of the user to logon
	 * @param password                                  The password for the user
	 * @return String                                   The logon token
	 */
	public String logon(String username, String password) throws Exception {
		MxpiLogonSession logonSession = MxpiLogonSessionStore.getStore().addLogonSession(username, password);
		return logonSession.getLogonToken();
	}//end logon()

	/**
	 * Performs a logoff for the given unique logon token.
	 *
	 * @param logonToken                                The unique ID assigned at logon time
	 */
	public void logoff(String logonToken) throws Exception {
		MxpiLogonSession logonSession = validateLogonToken(logonToken);
		MxpiLogonSessionStore.getStore().removeLogonSession(logonSession);
	}//end logoff()


	/**
	 * Returns an indication of whether the user has authorization for a given tool
	 * on a set of target nodes.
	 *
	 * @param logonToken                                The unique ID assigned to the requesting logon
	 * @param toolName                                  The name of the tool to check authorization
	 * @param nodes                                             The names of the nodes
	 * @return boolean                                  Indicates whether the user has authorization
	 */
	public boolean isAuthorizedForTool(String logonToken, String toolName, String[] nodes) throws Exception {
		boolean isAuthorized = false;
		MxSessionClientImpl sessionClient = null;
		try {
			MxUser user = validateLogonToken(logonToken).getMxUser();
			sessionClient = new MxSessionClientImpl();
			sessionClient.startSession(user.getName(), Locale.getDefault());

			List nodeIDs = new ArrayList();
			for (int i = 0; i < nodes.length; i++) {
				nodeIDs.add(new MxObjectID(new MxNodeName(nodes[i])));
			}//end for

			List tools = sessionClient.getToolClient().getToolsForSessionUserAndNodes(nodeIDs);
			for (Iterator iter = tools.iterator(); iter.hasNext(); ) {
				MxTool tool = (MxTool)iter.next();
				if (tool.getNameString().equals(toolName)) {
					isAuthorized = true;
					break;
				}//end if
			}//end for
		}//end try
		catch (Exception e) {
		}//end catch
		endSession(sessionClient);
		return isAuthorized;
	}//end isAuthorizedForTool()

	/**
	 * Returns an indication of whether the user has authorization for a given
	 * task.
	 *
	 * @param logonToken                                The unique ID assigned to the requesting logon
	 * @param taskName                                  The name of the task to check authorization
	 * @return boolean                                  Indicates whether the user has authorization
	 */

	public boolean isAuthorizedForTask(String logonToken, String taskName) throws Exception {
		MxSessionClientImpl sessionClient = null;
		try {
			MxUser user = validateLogonToken(logonToken).getMxUser();
			sessionClient = new MxSessionClientImpl();
			sessionClient.startSession(user.getName(), Locale.getDefault());
			List taskList = sessionClient.getTaskClient().getScheduledTaskList();
			if (taskList == null) {
				endSession(sessionClient);
				return false;
			}//end if

			boolean foundTheTask = false;
			TaskObject taskObject = null;
			for (int index = 0; index < taskList.size(); index++) {
				taskObject = (TaskObject)taskList.get(index);
				if (taskObject.getName().toString().equalsIgnoreCase(taskName)) {
					// Found the task!
					foundTheTask = true;
					break;
				}//end if
			}//end for

			if (foundTheTask == false) {
				endSession(sessionClient);
				return false;
			}//end if
			MxRunnableTask runnableTask = MxRunnableTaskFactory.getInstance(taskObject);
			sessionClient.getTaskClient().previewTool(runnableTask);
		}//end try
		catch (MxUnauthorizedUserException e) {
			endSession(sessionClient);
			return false;
		}//end catch
		endSession(sessionClient);
		return true;
	}//end isAuthorizedForTask()

	/**
	 * Run a tool and return the job id.  This routine returns immediately
	 * after the job is queued up.  Poll the job using getJobResults to
	 * monitor the job.
	 *
	 * @param logonToken                                The unique ID assigned at logon time, which is used
	 *                                                                  to determine the user.
	 * @param toolName                                  The name of the {@link MxTool} to be run.
	 * @param nodes                                             An array of {@link MxNode} names on which this tool will be run.
	 * @param parameters                                The parameters to this tool.
	 * @return String                                   Job ID assigned to the job which is executing the
	 *                                                                  requested {@link MxTool}
	 */
	public String runTool(String logonToken,
			String toolName,
			String [] nodes,
			String [] parameters) throws Exception {

		return (runTool(logonToken, toolName, nodes, parameters, null, null));
	}//end runTool
	
	
	/**
	 * Run a tool and return the job id.  This routine returns immediately
	 * after the job is queued up.  Poll the job using getJobResults to
	 * monitor the job.
	 *
	 * @param logonToken                                The unique ID assigned at logon time, which is used
	 *                                                                  to determine the user.
	 * @param toolName                                  The name of the {@link MxTool} to be run.
	 * @param nodes                                             An array of {@link MxNode} names on which this tool will be run.
	 * @param parameters                                The parameters to this tool.
	 * @param language                              The desired locale language
	 * @param country                               The desired locale country
	 * @return String                                   Job ID assigned to the job which is executing the
	 *                                                                  requested {@link MxTool}
	 */
	public String runTool(String logonToken,
			String toolName,
			String [] nodes,
			String [] parameters,
			String language,
			String country) throws Exception {

		// set the locale from what's provided, else use the default locale
		Locale locale;
		if (language != null) { 
			if (country != null){
				locale = new Locale(language, country);	
			}// end if country is known	
			else {
				locale = new Locale(language);
			} // end else if country is null
		}// end if Language is specified
		else { // use the default locale
			locale = Locale.getDefault();
		}

		// verify the logon token is still alive
		MxUser user = validateLogonToken(logonToken).getMxUser();

		// make an MxSession client
		MxSessionClientImpl sessionClient = new MxSessionClientImpl();
		sessionClient.startSession(user.getName(), locale);
		MxTool tool = sessionClient.getToolClient().getTool(new MxObjectID(new MxToolName(toolName)));
		MxRunnableTask runnableTask = MxRunnableTaskFactory.getInstance(tool);
		runnableTask.setTaskOwner(user.getName().toString());

		// get the nodes that we are going to run the tool on.
		if (nodes != null) {
			MxNodeClient nodeClient = sessionClient.getNodeClient();
			for (int i = 0; i < nodes.length; i++) {
				MxNode node = nodeClient.getNodeByNodeOrHostName(nodes[i],false);
				runnableTask.addRawTarget(node.getObjectID());
			}//end for
		}//end if

		// get the tool parameters
		if (parameters != null) {
			CommandToolParameters toolparms = new CommandToolParameters();
			for (int i = 0; i < parameters.length; i++) {
				toolparms.addArgumentValue(parameters[i]);
			}//end for
			runnableTask.setToolParameters(toolparms);
		}//end if

		String jobID = runTheTask(sessionClient.getTaskClient(),sessionClient.getJobClient(),runnableTask);
		endSession(sessionClient);
		return jobID;
	}//end runTool()


	/**
	 * Runs the given runnable task and returns the job id of the job that was started.
	 *
	 * @param taskClient
	 * @param jobClient
	 * @param runTask
	 * @return                                                  The job ID or the job that was run on the target.
	 */
	private String runTheTask(TaskClient taskClient, MxJobClient jobClient, MxRunnableTask runTask) throws Exception {
		final String METHOD_NAME = "runTheTask(TaskClient,MxJobClient,MxRunnableTool)";
		DEBUG.enter(METHOD_NAME);

		assert(null != runTask);


		// Set how long to sleep inbetween "Are we done yet?"
		final int JOB_SLEEP_PERIOD = 1000;

		String jobid = "";

		try {

			// check to see if this is a browser tools. If so, set up the webLaunchHandler
			if(runTask instanceof MxRunnableWebLaunchTask) {
				DEBUG.log("Create and register a MxWebLaunchHandler.");
				MxWebLaunchHandler handler = new MxCLIWebLaunchHandler();
				// wrap the handler in a remote proxy for the job client
				MxRemoteWebLaunchHandler wlProxy = new MxRemoteWebLaunchHandlerProxy(handler);
				jobClient.setWebLaunchHandler(wlProxy);
			}//end if

			// Run the tool
			jobid = taskClient.runTool(runTask);
			DEBUG.log("Running tool, job id is " + jobid);

		}//end try
		catch (Exception e) {
			DEBUG.exception(e);
			DEBUG.exit(METHOD_NAME);
			throw e;
		}//end catch

		// return the job id
		DEBUG.exit(METHOD_NAME);
		return jobid;
	}//end runTheTool


	/**
	 * Runs the task specified, see enumerateTasks.
	 * @param logonToken                                The unique ID assigned to the requesting logon
	 * @param taskName                                  The name of the task to run.
	 * @return                                                  The job ID that has been queued up.
	 */
	public String runTask(String logonToken,
			String taskName) throws Exception {

		return (runTask(logonToken, taskName, null, null));
	}//end runTask

	/**
	 * Runs the task specified, see enumerateTasks.
	 * @param logonToken                                The unique ID assigned to the requesting logon
	 * @param taskName                                  The name of the task to run.
	 * @param language                              The desired locale language
	 * @param country                               The desired locale country
	 * @return                                                  The job ID that has been queued up.
	 */
	public String runTask(String logonToken,
			String taskName,
			String language,
			String country) throws Exception {

		// set the locale from what's provided, else use the default locale
		Locale locale;
		if (language != null) { 
			if (country != null){
				locale = new Locale(language, country);	
			}// end if country is known	
			else {
				locale = new Locale(language);
			} // end else if country is null
		}// end if Language is specified
		else { // use the default locale
			locale = Locale.getDefault();
		}

		// verify the logon token is still alive
		MxUser user = validateLogonToken(logonToken).getMxUser();

		// make an MxSession client
		MxSessionClientImpl sessionClient = new MxSessionClientImpl();
		sessionClient.startSession(user.getName(), locale);

		TaskClient taskClient = sessionClient.getTaskClient();
		String jobID = taskClient.manuallyRunTask(new MxObjectID(new TaskName(taskName)));
		endSession(sessionClient);
		return jobID;
	}//end runTask()


	/**
	 * If any new tools have been added to the tools directory, then this command needs
	 * to be run to merge these changes into the master help.
	 *
	 *
	 * @param logonToken                                The unique ID assigned to the requesting logon
	 */
	public void mergeHelp(String logonToken) throws Exception {
		List toolList = null;

		MxMasterIndex mxMasterIndex = new MxMasterIndex();

		MxSessionClientImpl sessionClient = new MxSessionClientImpl();
		MxUser user = validateLogonToken(logonToken).getMxUser();
		sessionClient.startSession(user.getName(), Locale.getDefault());

		// get the tool list
		toolList = sessionClient.getToolClient().getTools();

		// initialize the tool list and create the master indexes
		mxMasterIndex.initialize(toolList);
		mxMasterIndex.createMasterIndexFiles();

	}//end mergeHelp()


	/**
	 * Returns a String[] containing the names of all scheduled tasks
	 * @param logonToken                                The unique ID assigned to the requesting logon
	 * @return String[]                                 The names of all scheduled tasks.
	 */
	public String[] enumerateTasks(String logonToken) throws Exception {
		List taskList = null;
		MxSessionClientImpl sessionClient = new MxSessionClientImpl();
		MxUser user = validateLogonToken(logonToken).getMxUser();
		sessionClient.startSession(user.getName(), Locale.getDefault());


		taskList = sessionClient.getTaskClient().getScheduledTaskList();
		if (taskList == null) {
			// Dang, none.
			endSession(sessionClient);
			return null;
		}//end if

		// Get the size that is required.
		String tasks[] = new String[taskList.size()];


		for (int index = 0; index < taskList.size(); index++) {
			TaskObject taskObject = (TaskObject)taskList.get(index);
			tasks[index] = taskObject.getName().toString();
		}//end for

		endSession(sessionClient);
		return tasks;
	}//end enumerateTasks()



	/** Get the properties for an array of nodes
	 *
	 * @param logonToken
	 * @param nodes
	 * @return If nodes is null or is a single-element array containing a
	 *            zero-length string, then the attributes for all nodes will be
	 *            returned.  If a node could not be found, a fault naming the
	 *            node is returned in the faults.
	 */
	public MxpiGetNodesResults getNodes(String logonToken, String[] nodes) {
		return (getNodes(logonToken,nodes,false,null));
	}//end getNodes()


	/** Get the properties for an array of nodes
	 *
	 * @param logonToken
	 * @param nodes
	 * @param extendedAttributes Set to true to include extended attributes
	 * @param extendedAttributeNames An optional array of zero, one or more extended
	 *                               attribute names.  If null or an array of length
	 *                               zero, all extended attributes will be returned
	 *                               for a node.
	 * @return If nodes is null or is a single-element array containing a
	 *            zero-length string, then the attributes for all nodes will be
	 *            returned.  If a node could not be found, a fault naming the
	 *            node is returned in the faults.
	 */
	public MxpiGetNodesResults getNodes(String logonToken, String[] nodes, boolean extendedAttributes,
			String[] extendedAttributeNames) {
		MxNodeClient nodeClient = null;
		ArrayList faultList = new ArrayList();

		List nodeList = null;

		MxSessionClientImpl sessionClient = new MxSessionClientImpl();
		try {
			// Verify logon and get an instance of the session client
			MxUser user = validateLogonToken(logonToken).getMxUser();
			sessionClient.startSession(user.getName(), Locale.getDefault());
			nodeClient = sessionClient.getNodeClient();
		}//end try
		catch (Throwable t) {
			faultList.add(t.getClass().getName());
		}//end catch

		if (faultList.size() == 0) {
			// Get nodes
			if ((nodes == null) || (nodes.length == 1) && (nodes[0].equals(""))) {
				// Get all nodes
				try {
					nodeList = nodeClient.getNodes();
				}//end try
				catch (Throwable t) {
					faultList.add(t.getClass().getName());
				}//end catch
			}//end if
			else {
				// Create a list of requested nodes
				nodeList = new ArrayList();
				for (int j = 0; j < nodes.length; j++) {
					try {
						nodeList.add(nodeClient.getNodeByNodeOrHostName(nodes[j],false));
					}//end try
					catch (Throwable t) {
						faultList.add(t.getClass().getName()+": node = "+nodes[j]);
					}//end catch
				}//end for
			}//end else
		}//end if

		endSession(sessionClient);

		// Return the list of nodes as MxpiEZNode objects
		if (((nodeList == null) || (nodeList.size() == 0)) && (faultList.size() == 0)) {
			return(null);
		}//end if
		MxpiGetNodesResults results = new MxpiGetNodesResults();

		if (nodeList != null && (nodeList.size() > 0)) {
			MxpiEZNode[] nodeArray = new MxpiEZNode[nodeList.size()];
			Iterator iter = nodeList.iterator();
			int index = 0;
			// one extractor shared by all nodes
			DataExtractor dataExtractor = new DataExtractor();
			while (iter.hasNext()) {
				MxNode mxnode = (MxNode)iter.next();
				nodeArray[index++] = createMxpiEZNode(mxnode, extendedAttributes, extendedAttributeNames,
						dataExtractor, faultList); 
			}//end while
			results.setNodes(nodeArray);
		}//end if

		if (faultList.size() > 0) {
			String[] faultArray = new String[0];
			faultArray = (String[])faultList.toArray(faultArray);
			results.setFaults(faultArray);
		}//end if

		return results;
	}//end getNodes()

	/**
	 *
	 * Get the node list from a query.  The query result is a list of
	 * nodes that match the query.
	 *
	 * @param logonToken
	 * @param nodeList
	 * @return
	 */
	public MxpiEZNode[] getNodeList(String logonToken, String nodeList) throws Exception {
		return (getNodeList(logonToken, nodeList, false, null));
	}// end getNodeList
	

	/**
	 *
	 * Get the node list from a query.  The query result is a list of
	 * nodes that match the query.
	 *
	 * @param logonToken
	 * @param nodeList
	 * @param extendedAttributes         Set to true to include extended attributes
	 * @param extendedAttributeNames     An optional array of zero, one or more extended
	 *                                   attribute names.  If null or an array of length
	 *                                   zero, all extended attributes will be returned
	 *                                   for a node.
	 * @return
	 */
	public MxpiEZNode[] getNodeList(String logonToken, String nodeList, boolean extendedAttributes,
			String[] extendedAttributeNames) throws Exception {
		if (nodeList == null) {
			return(null);
		}//end if

		List resultList = null;
		MxSessionClientImpl sessionClient = new MxSessionClientImpl();
		MxUser user = validateLogonToken(logonToken).getMxUser();
		sessionClient.startSession(user.getName(), Locale.getDefault());
		MxQueryClient queryClient = sessionClient.getQueryClient();

		resultList = queryClient.executeQuery(nodeList);

		endSession(sessionClient);

		ArrayList nodeNameList = new ArrayList();

		// the result is a list of rows, each a list of columns;
		// the first row holds the column names
		if (resultList != null) {
			Iterator rowIter = resultList.iterator();
			boolean firstRow = true;
			int deviceNameIndex = -1;
			while (rowIter.hasNext()) {
				List columnData = (List)rowIter.next();
				if (firstRow) {
					// Get the index for the device name
					deviceNameIndex = columnData.indexOf("DeviceName");
					firstRow = false;
				}//end if
				else {
					String nodeName = ((String)columnData.get(deviceNameIndex)).trim();
					nodeNameList.add(nodeName);
				}//end else
			}//end while
		}//end if

			// format into a node name array
			String[] nodeNames = null;
			if (nodeNameList.size() > 0){
				nodeNames = new String[0];
				nodeNames = (String[])nodeNameList.toArray(nodeNames);
			}// end if there are more than zero nodes
			else {
				return new MxpiEZNode[0];
			}// end else no node matched

			MxpiGetNodesResults getNodesResults = getNodes(logonToken,nodeNames,extendedAttributes,extendedAttributeNames);
			if (getNodesResults.faults != null) {

				// just throw the 1st fault
				throw new Exception(getNodesResults.faults[0]);

			}// end if some errors..

			return getNodesResults.getNodes();

	}// end getNodeList

	/**
	 *  Sets the properties for an array of nodes
	 *
	 * @param logonToken String logonToken
	 * @param nodes Array of {@link MxpiEZNode} values
	 * @param create Create node if it doesn't exists
	 * @param identify Identify node
	 * @return null if successful, otherwise, String array of information
	 *            about nodes that could not be created/modified
	 */
	public String[] setNodes(String logonToken, MxpiEZNode[] nodes, boolean create, boolean identify) {
		MxNodeClient nodeClient = null;
		DiscoveryClient discoveryClient = null;

		ArrayList faultList = new ArrayList();
		MxSessionClientImpl sessionClient = new MxSessionClientImpl();
		try {
			// Verify logon and get an instance of the session client
			MxUser user = validateLogonToken(logonToken).getMxUser();
			sessionClient.startSession(user.getName(), Locale.getDefault());
			nodeClient = sessionClient.getNodeClient();
			discoveryClient = sessionClient.getDiscoveryClient();
		}//end try
		catch (Throwable t) {
			faultList.add(t.getClass().getName());
		}//end catch

		if ((nodes != null) && (faultList.size() == 0)) {
			// Get nodes
			for (int nodenum = 0; nodenum < nodes.length; nodenum++) {
				boolean isNewNode = false;
				MxNode mxnode = null;
				if (nodes[nodenum].getName() != null) {
					try {
						mxnode = nodeClient.getNode(new MxObjectID(new MxNodeName(nodes[nodenum].getName())),true);
					}//end try
					catch (MxUndefinedNodeException e) {
					}//end catch
					catch (Throwable t) {
						faultList.add(t.getClass().getName()+": node name = "+nodes[nodenum].getName());
						continue;
					}//end catch
				}//end if
				if ((mxnode == null) && (nodes[nodenum].getHostname() != null)) {
					try {
						mxnode = nodeClient.getNodeByHostName(nodes[nodenum].getHostname(),true);
					}//end try
					catch (MxUndefinedNodeException e) {
					}//end catch
					catch (Throwable t) {
						faultList.add(t.getClass().getName()+": hostname = "+nodes[nodenum].getHostname());
						continue;
					}//end catch
				}//end if
				if (mxnode == null) {
					String newname = nodes[nodenum].getName();
					if (newname == null) {
						newname = nodes[nodenum].getHostname();
					}//end if
					if ((create == false) || (newname == null)) {
						faultList.add("Undefined node: node name = "+nodes[nodenum].getName()+", hostname = "+
								nodes[nodenum].getHostname());
						continue;
					}//end if
					try {
						mxnode = new MxNode(new MxNodeName(newname));
						isNewNode = true;
					}//end try
					catch (Throwable t) {
						faultList.add(t.getClass().getName()+": node name = "+newname);
						continue;
					}//end catch
				}//end if

				try {
					mergeMxpiEZNodeIntoMxNode(mxnode,nodes[nodenum]);
					if (isNewNode) {
						discoveryClient.discoverASystem(mxnode, identify, "SOAP interface", false);
					}//end if
					else {
						nodeClient.modifyNode(mxnode, false);
						if (identify) {
							discoveryClient.discoverASystem(mxnode, true, "SOAP interface", false);
						}//end if
					}//end else
				}//end try
				catch (Throwable t) {
					faultList.add(t.getClass().getName()+": node name = "+mxnode.getNameString());
				}//end catch
			}//end for
		}//end if

		endSession(sessionClient);

		String[] faults = null;
		if (faultList.size() > 0) {
			faults = new String[0];
			faults = (String[])faultList.toArray(faults);
		}//end if

		return faults;
	}//end setNodes()


	/** Get the results from a job launched from an MxTool
	 *
	 *  @param logonToken	The logon token
     *  @param jobID		The job id
	 *
	 *  @return The results for each node that was targeted by the job, or
	 *  		null if jobID is null
	 */
	public MxpiJobResults getJobResults(String logonToken, String jobID) throws Exception {
		final String METHOD_NAME = "getJobResults(String,String)";
		DEBUG.enter(METHOD_NAME);

		if (jobID == null) {
			DEBUG.exit(METHOD_NAME);
			return(null);
		}//end if
		MxpiJobResults jobResults = null;
		MxSessionClientImpl sessionClient = null;
		try {
			MxUser user = validateLogonToken(logonToken).getMxUser();
			sessionClient = new MxSessionClientImpl();
			sessionClient.startSession(user.getName(), Locale.getDefault());
			MxJobClient jobClient = sessionClient.getJobClient();
			MxJobState_t jobState = jobClient.getJobState(jobID);
			jobResults = new MxpiJobResults(jobState.toString());
			Collection targetStatusList = jobClient.getTargetStatusList(jobID);
			DEBUG.log("Got the statuses for "+targetStatusList.size()+" targets.");
			MxNodeClient nodeClient = sessionClient.getNodeClient();
			Iterator iter = targetStatusList.iterator();
			MxpiTargetResults[] targetResultsArray = new MxpiTargetResults[targetStatusList.size()];
			int targetNum = 0;
			while (iter.hasNext()) {
				MxTargetStatus targetStatus = (MxTargetStatus)iter.next();

				// This is what we're going to return for the target result
				MxpiTargetResults targetResults = new MxpiTargetResults();

				// Get the target name
				MxObjectID targetObjectID = targetStatus.getNodeID();
				if (targetObjectID.getObjectName() != null) {
					targetResults.setTargetName(targetObjectID.getObjectName().toString());
				}//end if
				else {
					// Need to get the node name
					targetResults.setTargetName(nodeClient.getNode(targetObjectID,false).getNameString());
				}//end else

				// Set the state for the target
				targetResults.setTargetState(targetStatus.getState().toString());

				// If the job is terminal, set the standard output and standard error
				if (jobState.isTerminal()) {
					MxTargetOutput targetOutput = jobClient.getTargetOutput(jobID,targetStatus.getNodeID());
					if (targetOutput != null) {
						targetResults.setStandardOutput(targetOutput.getStdOut());
						targetResults.setStandardError(targetOutput.getStdErr());
					}//end if
				}//end if

				// Add the target results
				targetResultsArray[targetNum++] = targetResults;
			}//end while
			jobResults.setTargetResults(targetResultsArray);
		}//end try
		catch (Exception e) {
			DEBUG.exception(e);
			DEBUG.exit(METHOD_NAME);
			throw e;
		}//end catch
		finally {
			endSession(sessionClient);
		}//end finally
		DEBUG.exit(METHOD_NAME);
		return jobResults;
	}//end getJobResults()


	/**
	 *  Allows an external application to add an entry to the audit log.
	 *
	 *  @param logonToken The session client logon token (returned by MX soap calls).
	 *  @param action The name of the action, which is the name of the field in <tt>MxLogAction_t</tt> that contains the integer value of the action.
	 *  @param username The name of the user whose action is being logged
	 *  @param message The message to be logged
	 */
	public void addAuditLogEntry(String logonToken, String action, String username, String message)
		throws Exception {
		MxUser user = validateLogonToken(logonToken).getMxUser();
		String userNameForLog;
		if (username == null || username.equals(""))
			userNameForLog = user.getNameString();
		else
			userNameForLog = username;
		MxLog log = new MxLog(userNameForLog,(MxLogAction_t)MxLogAction_t.class.getField(action).get(null),MxLogType_t.MX_APPLICATION,message);
		MxLogSessionClient logger = new MxLogSessionClientImpl();
		logger.addLogEntry(log);
	}


	/**
	 *  Returns a String containing the target format data (MxPortalRegistrationUtility 
	 * 		formatted) for the requested job id.
	 *
	 *  @param logonToken	The session client logon token (returned by MX soap calls).
     *  @param jobID		The job id of a running job
	 *  @return  String containing the job's target format data, or null if there is
	 * 			no job data for the given jobID.
	 */
	public String getTargetFormatData(String logonToken, String jobID) throws Exception {
		final String METHOD_NAME = "getTargetFormatData(String,String)";
		DEBUG.enter(METHOD_NAME);

		if (jobID == null) {
			DEBUG.exit(METHOD_NAME);
			return(null);
		}//end if
		String data = null;
		try {
		    validateLogonToken(logonToken);
			MxPortalJobData jobData = MxPortalJobManager.getJobData(jobID);
			if (jobData != null) {
				data = jobData.getTargetList();
			}//end if
		}//end try
		catch (Exception e) {
			DEBUG.exception(e);
			DEBUG.exit(METHOD_NAME);
			throw e;
		}//end catch
		DEBUG.exit(METHOD_NAME);
		return data;
	}//end getTargetFormatData()


	/**
	 *  Returns an indication whether the specified URL is a valid URL that was
	 *  generated by this server.
	 *
	 * @param logonToken An opaque string returned by the logon method that must
	 *                   always be supplied to other methods
	 * @param url The URL to check
	 */
	public boolean isValidURL(String logonToken, String url) throws Exception {
		MxpiLogonSession logonSession = validateLogonToken(logonToken, false);
		if (logonSession.getValidated())
			return(false);
		final String sigPrefix = "&_sig=";
		int sigPrefixIndex = url.lastIndexOf(sigPrefix);
		if (sigPrefixIndex < 0)
			return(false);
		String sigString = url.substring(sigPrefixIndex+sigPrefix.length());
		int sigEndIndex = sigString.indexOf("&");
		if (sigEndIndex >= 0)
			sigString = sigString.substring(0,sigEndIndex);
		Signature sig = MxAuthenticate.getVerifyCMS();
		try {
			sig.update(url.getBytes(),0,sigPrefixIndex);
			if (!sig.verify(HexUtils.convert(sigString)))
				return(false);
		}//end try
		catch (SignatureException e) {
			return(false);
		}//end catch
		logonSession.setValidated(true);
		return(true);
	}//end isValidURL()


	//---------------------------------------------------------------------------
	// Private Methods
	//---------------------------------------------------------------------------

	private static MxpiEZNode createMxpiEZNode(MxNode mxnode, boolean extendedAttributes,
			String[] extendedAttributeNames, DataExtractor dataExtractor, List faultList) 
	{
		final String nodeStatusAttributeName = "HPSIM.Node.Status";
		
		MxpiEZNode eznode = new MxpiEZNode();
		eznode.setName(mxnode.getNameString());
		eznode.setHostname(mxnode.getHostName());
		ArrayList al = new ArrayList();
		MxNameValuePair[] attrs = mxnode.getXMLHWAttributes();
		for (int i = 0; i < attrs.length; i++) {
			al.add(new MxpiAttribute(attrs[i].getName(),attrs[i].getValue()));
		}//end for
		attrs = mxnode.getXMLSWAttributes();
		for (int i = 0; i < attrs.length; i++) {
			al.add(new MxpiAttribute(attrs[i].getName(),attrs[i].getValue()));
		}//end for
		
		if (extendedAttributes) {
			if( dataExtractor == null ) { dataExtractor = new DataExtractor(); }
			try {
				boolean runDataExtractor = true;
				  if (extendedAttributeNames == null || 
				      extendedAttributeNames.length == 0 ||
				      contains (extendedAttributeNames, nodeStatusAttributeName)){
				    // Convert device status to an int, then add it into the mix as an attribute name/value
	        int nodeStatus = getNodeStatus(mxnode);
	        al.add(new MxpiAttribute(nodeStatusAttributeName, Integer.toString(nodeStatus)));
				    
				    if(extendedAttributeNames != null){
				      // Remove the node status from the request since it is already
	            // in the attribute list.
				      extendedAttributeNames = remove(extendedAttributeNames, nodeStatusAttributeName);
				      if (extendedAttributeNames==null) {
				        runDataExtractor = false;
				      }
				    }
				  }
				
			 if (runDataExtractor) {
				 dataExtractor.extractData(mxnode.getKey(), al, extendedAttributeNames);
			  }
			}// end try
			catch (Exception e) {
				faultList.add(e.getClass().getName() + ": node = " + mxnode.getName() );
			}//end catch
		}//end if
		
		MxpiAttribute[] mxpiAttrs = new MxpiAttribute[0];
		mxpiAttrs = (MxpiAttribute[])al.toArray(mxpiAttrs);
		eznode.setAttributes(mxpiAttrs);
		return eznode;
	}//end createMxpiEZNode()

	private void mergeMxpiEZNodeIntoMxNode(MxNode mxnode, MxpiEZNode eznode)
	throws MxInvalidNodeNameException, MxInvalidOsRevisionException
	{
		mxnode.setName(new MxNodeName(eznode.getName()));
		mxnode.setHostName(eznode.getHostname());
		if (hwAttributesSet == null) {
			hwAttributesSet = new HashSet();
			MxNameValuePair[] hwattrs = mxnode.getXMLHWAttributes();
			for (int i = 0; i < hwattrs.length; i++) {
				hwAttributesSet.add(hwattrs[i].getName());
			}//end for
		}//end if
		for (int j = 0; j < eznode.getAttributes().length; j++) {
			if (hwAttributesSet.contains(eznode.getAttributes()[j].getName())) {
				mxnode.setHWAttribute(eznode.getAttributes()[j].getName(),eznode.getAttributes()[j].getValue());
			}//end if
			else {
				mxnode.setSWAttribute(eznode.getAttributes()[j].getName(),eznode.getAttributes()[j].getValue());
			}//end else
		}//end for
	}//end mergeMxpiEZNodeIntoMxNode()

	private static MxpiLogonSession validateLogonToken(String logonToken)
	throws Exception {
		return(validateLogonToken(logonToken, true));
	}//end validateLogonToken()

	private static MxpiLogonSession validateLogonToken(String logonToken, boolean checkValidLogonSession)
	throws Exception {
		MxpiLogonSession logonSession = MxpiLogonSessionStore.getStore().getLogonSession(logonToken);
		if (logonSession == null)
			throw new Exception("Invalid or expired logon token");
		if (checkValidLogonSession && (!logonSession.getValidated()))
			throw new Exception("Logon session has not yet been validated via isValidURL()");
		if (logonSession.getSSLMutualAuthenticationRequired()) {
			final String httpsPrefix = "https://";
			boolean usedMutualAuthentication = false;
			MxServerProperty properties = new MxServerProperty();
			MessageContext messageContext = MessageContext.getCurrentContext();
			String transportURL = messageContext.getStrProp("transport.url");
			if (!transportURL.toLowerCase().startsWith(httpsPrefix))
				throw new Exception("Internal error: SOAP port must be configured for SSL");
			StringTokenizer tokenizer = new StringTokenizer(transportURL.substring(httpsPrefix.length()),":/");
			if (tokenizer.hasMoreTokens())
				tokenizer.nextToken();				// Skip host name
			if (tokenizer.hasMoreTokens()) {
				String port = tokenizer.nextToken();
				if (port.equals(properties.getProperty("MX_SOAP_SSO_PORT")))
					usedMutualAuthentication = true;
			}//end if
			if (!usedMutualAuthentication)
				throw new Exception("SSL with client authentication is required: Use port "+
										properties.getProperty("MX_SOAP_SSO_PORT"));
		}//end if
		logonSession.extendExpirationTime();
		return logonSession;
	}//end validateLogonToken()

	private void endSession(MxSessionClientImpl sessionClient) {
		if (sessionClient != null) {
			try {
				sessionClient.endSession();
			}//end try
			catch (Throwable t) {
				// Unlikely to be an issue if we can't release it, so eat it
			}//end catch
		}//end if
	}//end endSession()



	/******************************************************************************
	 *      license manager methods, calling the lm classes directly
	 *******************************************************************************/
	public String[] lmEnumerateKeys(String logonToken, String sPcode, String sPver) throws Exception {

		MxpiLogonSession logonSession = MxpiLogonSessionStore.getStore().getLogonSession(logonToken);

		String myusername = logonSession.getUsername();
		MxUser current_mxuser = getUserByName(myusername); // does a user lookup based on username...
		// returns null if no user is defined
		if (current_mxuser == null) {
			String ret = "Error, Mxpi lmEnumerateKeys has no user account to validate privileges\r\n";
			throw new Exception(ret);
		}// end if no user privs

		if (current_mxuser.getPrivilege().hasPrivilege(MxSubjectPrivilege.LICENSE_MANAGE_PRIVILEGE) == false) {
			String ret = "Error, Mxpi lmEnumerateKeys insufficient privileges for operation\r\n";
			throw new Exception(ret);
		}// if insufficient security privs

		String [] ret = new String [21];

		// first, we need an instance of lmbean for our use
		lmBean lm = new lmBean();

		if (logonToken == null) {
			ret[0] = "1";
			throw new Exception(ret[0]);
		}

		ret = lm.sEnumerateKeys(sPcode, sPver);

		return ret;
	}// end lmEnumerateKeys


	public String[] lmUseKey(String logonToken, String sKey, String sNodeName, String sNodeSN, String sPcode, String sPver, String sPname, String sPversion,  String sUseSeats) throws Exception {
		MxpiLogonSession logonSession = MxpiLogonSessionStore.getStore().getLogonSession(logonToken);

		String myusername = logonSession.getUsername();
		MxUser current_mxuser = getUserByName(myusername); // does a user lookup based on username...
		// returns null if no user is defined
		if (current_mxuser == null) {
			String ret = "Error, Mxpi lmUseKey has no user account to validate privileges\r\n";
			throw new Exception(ret);
		}// end if no user privs

		if (current_mxuser.getPrivilege().hasPrivilege(MxSubjectPrivilege.LICENSE_MANAGE_PRIVILEGE) == false) {
			String ret = "Error, Mxpi lmUseKey insufficient privileges for operation\r\n";
			throw new Exception(ret);
		}// if insufficient security privs

		String [] ret = new String[2];

		// first, we need an instance of lmbean for our use
		lmBean lm = new lmBean();

		if (logonToken == null) {
			ret[0] = "1";
			throw new Exception(ret[0]);
		}// end if no logon token

		int retcode = lm.sUseKey(sKey, sNodeName, sNodeSN, sPcode, sPver, sPname, sPversion, sUseSeats);
		ret[0] = Integer.toString(retcode);

		return ret;
	}// end lmUseKey



	public String[] lmRegisterProduct( String logonToken ,String sPcode, String sPver, String sPname, String sPversion ) throws Exception {

		MxpiLogonSession logonSession = MxpiLogonSessionStore.getStore().getLogonSession(logonToken);

		String myusername = logonSession.getUsername();
		MxUser current_mxuser = getUserByName(myusername); // does a user lookup based on username...
		// returns null if no user is defined
		if (current_mxuser == null) {
			String ret = "Error, Mxpi lmRegisterProduct has no user account to validate privileges\r\n";
			throw new Exception(ret);
		}// end if no user privs

		if (current_mxuser.getPrivilege().hasPrivilege(MxSubjectPrivilege.LICENSE_MANAGE_PRIVILEGE) == false) {
			String ret = "Error, Mxpi lmRegisterProduct insufficient privileges for operation\r\n";
			throw new Exception(ret);
		}// if insufficient security privs

		String [] ret = new String[2];

		// first, we need an instance of lmbean for our use
		lmBean lm = new lmBean();

		if (logonToken == null ) {
			ret[0] = "1";	
			throw new Exception(ret[0]);
		}// end if no logon token

		int retcode = lm.sRegisterProduct( sPcode, sPver, sPname, sPversion );


		// convert integer to string
		ret[0] = Integer.toString(retcode);

		return ret;
	}//end lmRegisterProduct

	public String[] lmIsLicensed( String logonToken ,String sNodeName, String sPcode, String sPver ) throws Exception {
		MxpiLogonSession logonSession = MxpiLogonSessionStore.getStore().getLogonSession(logonToken);

		String myusername = logonSession.getUsername();
		MxUser current_mxuser = getUserByName(myusername); // does a user lookup based on username...
		// returns null if no user is defined
		if (current_mxuser == null) {
			String ret = "Error, Mxpi lmRegisterProduct has no user account to validate privileges\r\n";
			throw new Exception(ret);
		}// end if no user privs

		if (current_mxuser.getPrivilege().hasPrivilege(MxSubjectPrivilege.LICENSE_MANAGE_PRIVILEGE) == false) {
			String ret = "Error, Mxpi lmRegisterProduct insufficient privileges for operation\r\n";
			throw new Exception(ret);
		}// if insufficient security privs

		String [] ret = new String[2];

		// first, we need an instance of lmbean for our use
		lmBean lm = new lmBean();

		if (logonToken == null ) {
			ret[0] = "1";	
			throw new Exception(ret[0]);
		}// end if no logon token

		int retcode = lm.isLicensed( sNodeName, sPcode, sPver );

		// convert integer to string
		ret[0] = Integer.toString(retcode);
		return ret;
	}// end lmIsLicensed


	public String[] lmWriteCertificate( String logonToken ,String sNodeName, String sLicenseKey, String sLicenseKeyVer, String sLicenseType, String sLicenseTypeCode, String sNodeSN, String sProductCode, String sProductVcode, String sProductName, String sProductVersion, String sSeatsMax, String sSeatsUsed, String sDaysMax, String sDaysUsed, String sStatus) throws Exception {


		MxpiLogonSession logonSession = MxpiLogonSessionStore.getStore().getLogonSession(logonToken);

		String myusername = logonSession.getUsername();
		MxUser current_mxuser = getUserByName(myusername); // does a user lookup based on username...
		// returns null if no user is defined
		if (current_mxuser == null) {
			String ret = "Error, Mxpi lmWriteCertificate has no user account to validate privileges\r\n";
			throw new Exception(ret);
		}// end if no user privs

		if (current_mxuser.getPrivilege().hasPrivilege(MxSubjectPrivilege.LICENSE_MANAGE_PRIVILEGE) == false) {
			String ret = "Error, Mxpi lmWriteCertificate insufficient privileges for operation\r\n";
			throw new Exception(ret);
		}// if insufficient security privs


		String [] ret = new String[2];

		if (logonToken == null) {
			ret[0] = "1";
			throw new Exception(ret[0]);
		}

		// first, we need an instance of lmbean for our use
		lmBean lm = new lmBean();

		Certificate cert = new Certificate();

		// fill out the certificate from the arguments

		cert.setNodeName( sNodeName );
		cert.setNodeSN( sNodeSN);
		cert.setLicenseKey( sLicenseKey );
		cert.setLicenseKeyVer( sLicenseKeyVer );
		cert.setLicType( sLicenseType );
		cert.setLicenseTypeCode( sLicenseTypeCode );
		cert.setProductCode( sProductCode );
		cert.setProductVcode( sProductVcode );
		cert.setProductName( sProductName );
		cert.setProductVersion( sProductVersion );
		cert.setSeatsMax( sSeatsMax );
		cert.setSeatsUsed( sSeatsUsed );
		cert.setDaysMax( sDaysMax );
		cert.setDaysUsed( sDaysUsed );
		cert.setStatus( sStatus );


		ret[0] = Integer.toString( lm.lmProcessCertificate(cert) );

		return ret;
	}// end lmWriteCertificate



	public String[] lmReadCertificate(  String logonToken,  String sNodeName, String sLicenseKey ) throws Exception {


		MxpiLogonSession logonSession = MxpiLogonSessionStore.getStore().getLogonSession(logonToken);

		String myusername = logonSession.getUsername();
		MxUser current_mxuser = getUserByName(myusername); // does a user lookup based on username...
		// returns null if no user is defined
		if (current_mxuser == null) {
			String ret = "Error, Mxpi lmWriteCertificate has no user account to validate privileges\r\n";
			throw new Exception(ret);
		}// end if no user privs

		if (current_mxuser.getPrivilege().hasPrivilege(MxSubjectPrivilege.LICENSE_MANAGE_PRIVILEGE) == false) {
			String ret = "Error, Mxpi lmWriteCertificate insufficient privileges for operation\r\n";
			throw new Exception(ret);
		}// if insufficient security privs



		String [] ret = new String [21];

		if (logonToken == null) {
			ret[0] = "1";
			throw new Exception(ret[0]);
		}

		// first, we need an instance of lmbean for our use
		lmBean lm = new lmBean();



		Certificate cert = new Certificate();

		// fill out the certificate from the arguments
		cert.setLicenseKey( sLicenseKey );
		cert.setNodeName( sNodeName );


		// the read fills in the given certificate
		ret[0] = Integer.toString( lm.lmReadCertificate(cert) );

		ret[1] = cert.getNodeName();
		ret[2] = cert.getNodeSN();
		ret[3] = cert.getLicenseKey() ;
		ret[4] = cert.getLicenseKeyVer();
		ret[5] = cert.getLicType();
		ret[6] = cert.getLicenseTypeCode();
		ret[7] = cert.getProductCode();
		ret[8] = cert.getProductVcode();
		ret[9] = cert.getProductName();
		ret[10] = cert.getProductVersion();
		ret[11] = cert.getSeatsMax();
		ret[12] = cert.getSeatsUsed();
		ret[13] = cert.getDaysMax();
		ret[14] = cert.getDaysUsed();
		ret[15] = cert.getStatus();

		return ret;
	}// end lmReadCertificate


	public String[] lmRemoveCertificate(  String logonToken,  String sNodeName, String sLicenseKey) throws Exception {

		MxpiLogonSession logonSession = MxpiLogonSessionStore.getStore().getLogonSession(logonToken);

		String myusername = logonSession.getUsername();
		MxUser current_mxuser = getUserByName(myusername); // does a user lookup based on username...
		// returns null if no user is defined
		if (current_mxuser == null) {
			String ret = "Error, Mxpi lmRemoveCertificate has no user account to validate privileges\r\n";
			throw new Exception(ret);
		}// end if no user privs

		if (current_mxuser.getPrivilege().hasPrivilege(MxSubjectPrivilege.LICENSE_MANAGE_PRIVILEGE) == false) {
			String ret = "Error, Mxpi lmRemoveCertificate insufficient privileges for operation\r\n";
			throw new Exception(ret);
		}// if insufficient security privs


		String [] ret = new String [21];



		if (logonToken == null) {
			ret[0] = "1";
			throw new Exception(ret[0]);
		}

		// first, we need an instance of lmbean for our use
		lmBean lm = new lmBean();

		Certificate cert = new Certificate();

		// fill out the certificate from the arguments
		cert.setLicenseKey( sLicenseKey );
		cert.setNodeName( sNodeName );

		ret[0] = Integer.toString( lm.lmRemoveCertificate(cert) );

		return ret;
	}// end lmRemoveCertificate



	/**
	 * isValidLogonToken
	 *
	 * Checks the logon token using validateLogonToken
	 *
	 * @param logonToken -- The unique ID assigned to the requesting logon
	 * @return true if the logon token is valid, otherwise false
	 */
	public boolean isValidLogonToken(String logonToken) throws Exception {
		boolean rc = true;
		try {
			validateLogonToken(logonToken);
		} catch (Exception e) {
			rc = false;
		}// end try to verify your logon token

		return rc;
	}// end isValidLogonToken



	public MxpiEvent [] getEvents(String logonToken, boolean informationalEvents, boolean clearedEvents, long afterTime, String [] deviceNames) throws Exception {
		// check the logon token
		MxUser user = validateLogonToken(logonToken).getMxUser();
		// make an MxSession client
		MxSessionClientImpl sessionClient = new MxSessionClientImpl();
		sessionClient.startSession(user.getName(), Locale.getDefault());

		String queryName;

		if (informationalEvents == true) {
			// Get everything
			if (clearedEvents == true) {
				// Return everything

				queryName = "All Events";
			}//end if
			else {
				// We don't have a query for uncleared events only;
				// cleared ones are filtered out below

				queryName = "All Events";

			}//end else
		}//end if
		else {
			if (clearedEvents == true) {

				queryName = "Important Events";
			}//end if
			else {
				// Only return important that aren't closed
				queryName = "Important Uncleared Events";
			}//end else
		}//end else

		HashSet devicesSet = null;
		if (deviceNames != null) {
			devicesSet = new HashSet();
			for (int i = 0; i < deviceNames.length; i++) {
				devicesSet.add(deviceNames[i]);
			}//end for
		}//end if

		MxQueryClient queryClient = sessionClient.getQueryClient();
		List queryResultList =  queryClient.executeQuery(queryName);
		AlertClient alertClient = sessionClient.getAlertClient();


		ArrayList eventList = new ArrayList();
		if (queryResultList != null) {
			// Build the events from the query
			Iterator rowIter = queryResultList.iterator();
			boolean firstRow = true;
			int noticeIdIndex = -1;
			int eventStateIndex = -1;
			int eventSeverityIndex = -1;
			int eventTypeIndex = -1;
			int deviceNameIndex = -1;
			int eventTimeIndex = -1;
			int assignedToIndex = -1;
			int commentsIndex = -1;
			int fullDNSNameIndex = -1;
			int deviceKeyIndex = -1;
			while (rowIter.hasNext()) {
				List columnData = (List)rowIter.next();
				if (firstRow) {
					// Get the indexes where the fields are located
					noticeIdIndex = columnData.indexOf("noticeId");
					eventStateIndex = columnData.indexOf("EventState");
					eventSeverityIndex = columnData.indexOf("EventSeverity");
					eventTypeIndex = columnData.indexOf("EventType");
					deviceNameIndex = columnData.indexOf("DeviceName");
					eventTimeIndex = columnData.indexOf("EventTime");
					assignedToIndex = columnData.indexOf("AssignedTo");
					commentsIndex = columnData.indexOf("Comments");
					fullDNSNameIndex = columnData.indexOf("fullDNSName");
					deviceKeyIndex = columnData.indexOf("deviceKey");
					firstRow = false;
				}//end if
				else {

					int noticeId = Integer.parseInt((String)columnData.get(noticeIdIndex));
					int eventState = Integer.parseInt((String)columnData.get(eventStateIndex));
					int eventSeverity = Integer.parseInt((String)columnData.get(eventSeverityIndex));

					// now need to translate the string column data (long named event)
					// into the integer event type code
					String eventTypeString = (String)columnData.get(eventTypeIndex);
					int eventType = 0;

					// lookup the event Type ID to get the integer code; stays 0 if unknown
					try {
						eventType = alertClient.getAlertType(eventTypeString).getEventTypeId();
					} catch (UndefinedAlertTypeException e) {
					} catch (InvalidAlertTypeNameException e) {
					}


					String deviceName = (String)columnData.get(deviceNameIndex);
					long eventTime = Long.parseLong((String)columnData.get(eventTimeIndex));
					String assignedTo = (String)columnData.get(assignedToIndex);
					String comments = (String)columnData.get(commentsIndex);
					String fullDNSName = (String)columnData.get(fullDNSNameIndex);
					int deviceKey = Integer.parseInt((String)columnData.get(deviceKeyIndex));
					java.lang.String shortDescription = alertClient.getAlertType(eventType).getShortDescription();

					// Check if event should be added to the list
					if (((informationalEvents == false) && (eventSeverity == 2)) ||		// Informational
							((clearedEvents == false) && (eventState == 5)) ||			// Closed
							((afterTime != 0) && (eventTime <= afterTime)) ||			// After
							((devicesSet != null) &&									// Correct device
									(devicesSet.contains(deviceName) == false) &&
									(devicesSet.contains(fullDNSName) == false))) {
						continue;
					}//end if
					MxpiEvent event = new MxpiEvent();
					event.setNoticeID(noticeId);
					event.setEventState(eventState);
					event.setEventSeverity(eventSeverity);
					event.setEventType(eventType);
					event.setDeviceName(deviceName);
					event.setEventTime(eventTime);
					event.setAssignedTo(assignedTo);
					event.setComments(comments);
					event.setFullDNSName(fullDNSName);
					event.setDeviceKey(deviceKey);
					event.setShortDescription(shortDescription);
					eventList.add(event);
				}//end else
			}//end while
		}//end if

		endSession(sessionClient);

		// Return the events as an array
		MxpiEvent[] eventArray = new MxpiEvent[0];
		eventArray = (MxpiEvent[])eventList.toArray(eventArray);
		return eventArray;

	}// end of getEvents


	// Returns the overall status of the node as an int
	private static int getNodeStatus(MxNode mxnode) throws NodeStatusPersistenceException {
	  final NodeStatus newStatus = NodeStatusManager.getDefaultManager().getNodeStatus(mxnode.getKey());
    final DeviceStatusSource statusSourceOverall = NodeStatusSourceManager.getDefaultManager().getDeviceStatusSource("compaq.hmma.OverallStatus");
    final DeviceStatusType deviceStatusType = newStatus.getStatusValue(statusSourceOverall);
    return deviceStatusType.getStatusValue();
	}

	
	/* Determines if the important array contains the importantString value
	 */
	private static boolean contains(String[] important, String importantString) {
	    if (important != null) {
	        for (int i = 0; i < important.length; i++) {
	            if (important[i].equals(importantString)) {
	                return true;
	            }
	        }//end for
	    }//end if
	    return false;
	}	
	
  /* Removes the important element and returns the new array,
   * or null if nothing is left
   */
  private static String[] remove(String[] important, String importantElement) {
      if (important == null) {
          return null;
      }
      if (importantElement == null) {
          return important;
      }

      int importantIndex = -1;
      for (int i = 0; i < important.length; i++) {
          if (important[i].equals(importantElement)) {
              importantIndex = i;
              break;
          }
      }//end for
      if (importantIndex == -1) {
          return important;
      }
      if (important.length == 1) {
          return null;
      }

      String[] results = new String[important.length - 1];
      for (int i = 0; i < importantIndex; i++) {
          results[i] = important[i];
      }//end for
      for (int i = importantIndex + 1; i < important.length; i++) {
          results[i - 1] = important[i];
      }//end for

      return results;
  }	
	
}// end class MXPIMain
