/*
 * Exposes the management server's operations to SOAP callers. logon() creates a session in the
 * shared MxpiLogonSessionStore and returns its token, which every other public method takes. Most
 * of those methods go through validateLogonToken, which accepts a session only after isValidURL
 * has verified a signed URL for it, enforces the SSL port rule and extends the session's
 * expiration. They then open an MxSessionClientImpl for that user, call its tool, task, node, job
 * or query client, and end the session. registerTool, compileMIB and the lm* license methods
 * instead read the session from the store directly, check one privilege on the user, and write
 * files, run command-line programs or call the license bean. Errors come back as thrown Exceptions
 * carrying message strings, except getNodes and setNodes, which return fault strings instead.
 */
package com.hp.mx.soap.server;

import com.hp.mx.cli.utilities.MxCLIWebLaunchHandler;
import com.hp.mx.core.alertmanager.AlertObject;
import com.hp.mx.core.alertmanager.AlertSeverity;
import com.hp.mx.core.alertmanager.AlertState;
import com.hp.mx.core.alertmanager.AlertTypeObject;
import com.hp.mx.core.alertmanager.UndefinedAlertTypeException;
import com.hp.mx.core.authorizationmanager.MxUnauthorizedUserException;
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
import com.hp.mx.core.nodemanager.MxInvalidNodeNameException;
import com.hp.mx.core.nodemanager.MxInvalidOsRevisionException;
import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.nodemanager.MxNodeName;
import com.hp.mx.core.nodemanager.MxUndefinedNodeException;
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
import com.hp.mx.portaljob.MxPortalJobManager;
import com.hp.mx.utilities.MxPathProperty;
import com.hp.mx.utilities.MxServerProperty;
import com.hp.mx.utilities.authenticate.MxAuthenticate;
import com.hp.mx.utilities.debug.MxTracer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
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

public class MxpiMain {
	private static final String TRACER_NAME = "MxpiMain";
	/**
	 * Tracer used by runTheTask, getJobResults and getTargetFormatData to log method entry, exit
	 * and exceptions.
	 */
	private static final MxTracer DEBUG = new MxTracer(MxpiMain.class);
	/**
	 * Public, static and mutable, so it is shared by every instance; when true, registerTool and
	 * addEvent print their inputs and errors to standard output.
	 */
	public static boolean PE_G_Debug = false;
	
	// used in mergeMxpiEZNodeIntoMxNode();
	private HashSet hwAttributesSet=null;

	/**
	 * Builds an object ID from the user name and asks the default user controller for that user;
	 * any MxException gives null, which the privilege-checking callers report as "no user
	 * account".
	 */
	protected MxUser getUserByName(String userName) {

		// default is null
		MxUser m_user=null;
		MxObjectID uID;

		try {

			MxUserName uName=new MxUserName(userName);
			uID=new MxObjectID(uName);
			MxUserController uc=MxUserController.getDefaultController();

			m_user=uc.getUser(uID);
		}
		catch(MxException ex) {
			// returns m_user as null
			m_user=null;
		}

		return m_user;
	}

	/**
	 * Handles tool, action and web page files, choosing the mode by substring tests on
	 * ToolCLISwitches in a fixed order. "-aa" writes an action definition and its property files
	 * into the ACTION directory. "-ahtm" writes into the web admin home directory. "-ar" deletes
	 * an action file. Any other switch string writes a tool definition into the TOOL directory and
	 * then runs mxtool, mxquery or mxtask on it. The caller needs TOOL_MODIFICATION_PRIVILEGE. The
	 * method returns null on success and throws on failure.
	 */
	public String registerTool(String logonToken, String ToolFileName, String ToolCLISwitches, String[] ToolDefBuffer
			, String[] ToolPropsFileNames, String[] ToolPropsFileBuffers) throws Exception {
		
		String ret;
		
		if (PE_G_Debug){
			System.out.println("Entering registerTool");
			System.out.println("ToolFileName.length="+ToolFileName.length());
			if (ToolFileName != null)
				System.out.println("ToolFileName="+ToolFileName);
			else
				System.out.println("ToolFileName=null");
			System.out.println("ToolCLISwitches="+ToolCLISwitches);
			if (ToolDefBuffer != null && ToolDefBuffer[0] != null)
				System.out.println("ToolDefBuffer[0]="+ToolDefBuffer[0]);
			if (ToolPropsFileNames != null) {
				if (ToolPropsFileNames[0] != null)
					System.out.println("ToolPropsFileNames[0]="+ToolPropsFileNames[0]);
				else
					System.out.println("ToolPropsFileNames[0]=null");
			} else
				System.out.println("ToolPropsFileNames=null");
			if (ToolPropsFileBuffers != null) {
				if (ToolPropsFileBuffers[0] != null)
					System.out.println("ToolPropsFileBuffers[0]="+ToolPropsFileBuffers[0]);
				else
					System.out.println("ToolPropsFileBuffers[0]=null");
			} else
				System.out.println("ToolPropsFileBuffers=null");
		}
		
		// The session comes straight from the store, so unlike validateLogonToken this needs no
		// validated flag, makes no SSL port check and does not extend the session's expiration.
		MxpiLogonSessionStore logonstore = MxpiLogonSessionStore.getStore();
        MxpiLogonSession logonSession = logonstore.getLogonSession(logonToken);
        
	    String myusername = logonSession.getUsername();
		
	    MxUser current_mxuser = getUserByName(myusername);
		if (current_mxuser == null) {
			ret="Error, Mxpi registerTool has no user account to validate privileges\r\n";
			throw new Exception (ret);
		}
		
		if (current_mxuser.getPrivilege().hasPrivilege(MxSubjectPrivilege.TOOL_MODIFICATION_PRIVILEGE)) {
			// continue on and process request
		}
		else {
			ret="Error, Mxpi registerTool user has insufficient privileges for operation\r\n";
			throw new Exception (ret);
		}
		
		String[] return_strings = {"registerTool Completed Successfully\r\n",
				"    Logon Token = "+logonToken+"\r\n",
				"    Tool Filename = "+ToolFileName+"\r\n",
				"    Tool CLI Switches = "+ToolCLISwitches+"\r\n",
				"    Tool def array Buffer = \n"};
		
		// Generic message thrown when a path leaves its directory; it also prefixes the error line
		// when the command fails.
		String error_ret="Error, Mxpi registerTool request failed\r\n";
		ret=null;

		// The default program is mxtool in BIN. "-aq" selects mxquery and "-atask" selects mxtask;
		// if both appear, "-atask" wins because it is tested second.
		File myPath=MxPathProperty.getExpandedPath("TOOL");
		String ToolDefFullDirPath = myPath.getCanonicalPath();
		File myPath2 = MxPathProperty.getExpandedPath("BIN");
		String LbinFullPath = myPath2.getCanonicalPath();
		String ToolFullFilePath = ToolDefFullDirPath+File.separator+ToolFileName;
		String MxtoolLbinFilePath = LbinFullPath+File.separator+"mxtool";
		if (ToolCLISwitches.indexOf("-aq")!=-1)
			MxtoolLbinFilePath = LbinFullPath+File.separator+"mxquery";
		if (ToolCLISwitches.indexOf("-atask")!=-1)
			MxtoolLbinFilePath = LbinFullPath+File.separator+"mxtask";
		
		// "-aa" is tested before "-ahtm" and "-ar", so a switch string holding several of these
		// runs only the first matching branch.
		if (ToolCLISwitches.indexOf("-aa")!=-1) {
			File myActionPath = MxPathProperty.getExpandedPath("ACTION");
			String ActionDefFullDirPath = myActionPath.getCanonicalPath();
			String ActionFullFilePath = ActionDefFullDirPath+File.separator+ToolFileName;
			// The canonical path must start with the directory plus a separator. For example, with
			// directory /opt/x/actions and file name "../tools/t.xml", the path becomes
			// /opt/x/tools/t.xml and is rejected. The trailing separator also stops a sibling such
			// as /opt/x/actions2 from passing the prefix test.
			if (!new File(ActionFullFilePath).getCanonicalPath().startsWith(ActionDefFullDirPath+File.separator))
				throw new Exception(error_ret);

			// A non-null result from the write helper is an error message, and it is thrown as is.
			ret=MxpiPEUtil.PEwriteBufferUtils.PEwriteActionDefBuffer(ActionFullFilePath, ToolDefBuffer);
			if (ret!=null)
				throw new Exception(ret);
			
			
			// Property files are written only when both arrays are given and have equal length;
			// unequal lengths skip them all without error. Pairs with a null name or null buffer
			// are skipped one by one, and each remaining path is confined to the directory like
			// the main file.
			if (ToolPropsFileNames != null && ToolPropsFileBuffers != null) {
				if (ToolPropsFileNames.length != ToolPropsFileBuffers.length)
			    {
					
				}
				else {
					for (int props_index = 0; ToolPropsFileNames.length>props_index; props_index++) {
						if (ToolPropsFileNames[props_index]!=null && ToolPropsFileBuffers[props_index]!=null) {
							String FullPropsFilePath = ActionDefFullDirPath+File.separator+ToolPropsFileNames[props_index];
							if (!new File(FullPropsFilePath).getCanonicalPath().startsWith(ActionDefFullDirPath+File.separator))
								throw new Exception(error_ret);
							ret=MxpiPEUtil.PEwriteBufferUtils.PEwriteToolPropsBuffer(FullPropsFilePath
									, ToolPropsFileBuffers[props_index]);
							if (ret!=null)
								throw new Exception(ret);
						}
					}
				}
			}
		
			// The action branch returns here without running any program.
			return(null);
		}
		
		if (ToolCLISwitches.indexOf("-ahtm")!=-1) {
			// Assume WebAdmin is in place, in /webapps/ROOT/mxportal/home/
			File myActionPath = MxPathProperty.getExpandedFilePath("MX_BASE_WEBADMIN_DIR"
					, "/webapps/ROOT/mxportal/home/");
			String ActionDefFullDirPath = myActionPath.getCanonicalPath();
			String ActionFullFilePath = ActionDefFullDirPath+File.separator+ToolFileName;
			if (!new File(ActionFullFilePath).getCanonicalPath().startsWith(ActionDefFullDirPath+File.separator))
				throw new Exception(error_ret);

			org.apache.commons.codec.base64.Base64 mybase64 = new org.apache.commons.codec.base64.Base64();
			
			// With "-abin", only ToolDefBuffer[0] is used: it is read as base64 text, decoded, and
			// written as raw bytes of the decoded length. Without "-abin", the buffer lines are
			// written as a text definition.
			if (ToolCLISwitches.indexOf("-abin")!=-1) {
				byte [] myToolDefBuffer = (ToolDefBuffer[0]).getBytes();
				byte [] DecodeToolDefBuffer = mybase64.decode(myToolDefBuffer);
				ret=MxpiPEUtil.PEwriteBufferUtils.PEwriteBinaryBuffer(ActionFullFilePath, DecodeToolDefBuffer
						, DecodeToolDefBuffer.length);
			} else {
				ret=MxpiPEUtil.PEwriteBufferUtils.PEwriteActionDefBuffer(ActionFullFilePath, ToolDefBuffer);
			}
			if (ret!=null)
				throw new Exception(ret);
			
			if (ToolPropsFileNames != null && ToolPropsFileBuffers != null) {
				if (ToolPropsFileNames.length != ToolPropsFileBuffers.length)
			    {
					
				}
				else {
					for (int props_index = 0; ToolPropsFileNames.length>props_index; props_index++) {
						if (ToolPropsFileNames[props_index]!=null && ToolPropsFileBuffers[props_index]!=null) {
							String FullPropsFilePath = ActionDefFullDirPath+File.separator+ToolPropsFileNames[props_index];
							if (!new File(FullPropsFilePath).getCanonicalPath().startsWith(ActionDefFullDirPath+File.separator))
								throw new Exception(error_ret);
							ret=MxpiPEUtil.PEwriteBufferUtils.PEwriteToolPropsBuffer(FullPropsFilePath
									, ToolPropsFileBuffers[props_index]);
							if (ret!=null)
								throw new Exception(ret);
						}
					}
				}
			}
		
			// ret is always null here, since any non-null result above has already been thrown.
			return(ret);
		}

		// Removal touches only the named action file; the property arrays are ignored in this
		// branch.
		if (ToolCLISwitches.indexOf("-ar")!=-1) {
			File myActionPath = MxPathProperty.getExpandedPath("ACTION");
			String ActionDefFullDirPath = myActionPath.getCanonicalPath();
			String ActionFullFilePath = ActionDefFullDirPath+File.separator+ToolFileName;
			if (!new File(ActionFullFilePath).getCanonicalPath().startsWith(ActionDefFullDirPath+File.separator))
				throw new Exception(error_ret);

			ret=MxpiPEUtil.PEwriteBufferUtils.PEremoveActionDefBuffer(ActionFullFilePath);
			if (ret!=null)
				throw new Exception(ret);

			return(ret);
		}
		
		// the tool file stays inside the TOOL directory (no file name gives the directory itself)
		if (!(new File(ToolFullFilePath).getCanonicalPath()+File.separator).startsWith(ToolDefFullDirPath+File.separator))
			throw new Exception(error_ret);
		// A failed tool definition write is thrown only when the switches contain "-f". Otherwise
		// the error is dropped, ret is reassigned later, and the command still runs.
		ret=MxpiPEUtil.PEwriteBufferUtils.PEwriteToolDefBuffer(ToolFullFilePath, ToolDefBuffer);
		if (ret!=null && ToolCLISwitches.indexOf("-f")!=-1)
			throw new Exception(ret);
	
	
	  // Same property file rules as the action branch, but confined to the TOOL directory.
	  if (ToolPropsFileNames != null && ToolPropsFileBuffers != null) {
		  if (ToolPropsFileNames.length != ToolPropsFileBuffers.length)
	      {
			
		  }
		  else {
			  for (int props_index = 0; ToolPropsFileNames.length>props_index; props_index++) {
				  if (ToolPropsFileNames[props_index]!=null && ToolPropsFileBuffers[props_index]!=null) {
				     String FullPropsFilePath = ToolDefFullDirPath+File.separator+ToolPropsFileNames[props_index];
				     if (!new File(FullPropsFilePath).getCanonicalPath().startsWith(ToolDefFullDirPath+File.separator))
					     throw new Exception(error_ret);
					 ret=MxpiPEUtil.PEwriteBufferUtils.PEwriteToolPropsBuffer(FullPropsFilePath
						, ToolPropsFileBuffers[props_index]);
					 if (ret!=null)
						 throw new Exception(ret);
				  }
			  }
		  }
	  }

	  
	  if (ToolCLISwitches == null)
		  ToolCLISwitches = "";
	  
	  // On Windows the program becomes a relative path to an .exe, and the tool file becomes a
	  // quoted relative path under "tools".
	  String osName = System.getProperty("os.name");
	  if (osName.startsWith("Windows")) {
		  // on Windows, use the executables in the BIN directory relative to the install directory
		  if (ToolCLISwitches.indexOf("-aq")!=-1)
			  MxtoolLbinFilePath = ".\\bin\\mxquery.exe";
		  else if (ToolCLISwitches.indexOf("-atask")!=-1)
			  MxtoolLbinFilePath = ".\\bin\\mxtask.exe";
		  else
			  MxtoolLbinFilePath = ".\\bin\\mxtool.exe";
		  ToolFullFilePath = "\"tools\\"+ToolFileName+"\"";
	  }
	  
	  // The selector switches are blanked out so they are not passed on to the program; for
	  // example, "-aq -f x" becomes "    -f x", which splits to "-f" and "x". replaceAll takes a
	  // regex, but these literals hold no special characters.
	  if (ToolCLISwitches.indexOf("-aq")!=-1)
		  ToolCLISwitches = ToolCLISwitches.replaceAll("-aq","   ");
	  if (ToolCLISwitches.indexOf("-atask")!=-1)
		  ToolCLISwitches = ToolCLISwitches.replaceAll("-atask","   ");

	  if (PE_G_Debug){
			System.out.println("ToolFileName.length="+ToolFileName.length());
			if (ToolFileName != null)
				System.out.println("ToolFileName=>"+ToolFileName+"<-");
			else
				System.out.println("ToolFileName=null");
			if(ToolFileName.equals(" "))
				System.out.println("ToolFileName=>"+ToolFileName+"<-, a space");
			if(ToolFileName.equals(null))
				System.out.println("ToolFileName=>"+ToolFileName+"<-, .equals a null");
			if(ToolFileName.equals(""))
				System.out.println("ToolFileName=>"+ToolFileName+"<-, a empty String");
	  }
	  
	  // A null, empty or single-space file name means no file argument is appended below.
	  if(ToolFileName == null || ToolFileName.equals("") || ToolFileName.equals(" ") || ToolFileName.length()<1) {
		  ToolFileName="";
		  ToolFullFilePath="";
	  }

	  // the argument list: the switches split at blanks (a "quoted value" kept whole), the tool file one argument
	  List commands = new ArrayList();
	  commands.add(MxtoolLbinFilePath);
	  // Each match is either a double-quoted run, taken without its quotes (group 1), or a run of
	  // non-blank characters (group 2). For example, -l "my tool" -v yields the three arguments
	  // -l, my tool and -v.
	  Matcher switches = Pattern.compile("\"([^\"]*)\"|(\\S+)").matcher(ToolCLISwitches);
	  while (switches.find())
		  commands.add(switches.group(1)!=null ? switches.group(1) : switches.group(2));
	  if (ToolFullFilePath.length()>0)
		  commands.add(ToolFullFilePath);
	  String[] outlist=null;
	  // run the argument list itself, not through a shell
	  MxpiPEUtil RunCommandObject = new MxpiPEUtil() {
		  public String[] setCommands(String[] args) {
			  return args;
		  }
	  };

	  // The command succeeded only if the third output line equals the expected error-port line
	  // exactly; any other text is appended to the thrown error message.
	  outlist = RunCommandObject.PEexecCommand((String[])commands.toArray(new String[0]));
	  String Good_Return_Value = "Error Port  =  \r\n";
	  // the error port line PEexecCommand() reports when the command succeeded
	  
	  if (outlist[2].equals(Good_Return_Value)) {
		  ret=null;
		  return(ret);
	  }
	  else
		  throw new Exception(error_ret+outlist[2]);

	}
	
	/**
	 * Needs EVENT_MODIFICATION_PRIVILEGE and runs up to two independent steps. If the MIB name,
	 * buffer and switches are all given, the MIB is written into the MIB directory and compiled
	 * with mcompile. If the CFG name and switches are given, mxmib is run on the CFG file. It
	 * returns null on success; the ret array only supplies the text of thrown messages.
	 */
	public String[] compileMIB(String logonToken, String MIB_FileName, String MIB_CompileSwitches,
			String CFG_FileName, String CFG_ImportSwitches,
			String[] MIBBuffer) throws Exception {

		MxpiLogonSessionStore logonstore = MxpiLogonSessionStore.getStore();
        MxpiLogonSession logonSession = logonstore.getLogonSession(logonToken);
        
	    String myusername = logonSession.getUsername();
		
	    MxUser current_mxuser = getUserByName(myusername);
		if (current_mxuser == null) {
			String NoAccount_Return_String="Error, Mxpi compileMIB has no user account to validate privileges\r\n";
			throw new Exception (NoAccount_Return_String);
		}
		
		if (current_mxuser.getPrivilege().hasPrivilege(MxSubjectPrivilege.EVENT_MODIFICATION_PRIVILEGE)) {
		}
		else {
			String NoPrivileges_Return_String="Error, Mxpi compileMIB insufficient privileges for operation\r\n";
			throw new Exception (NoPrivileges_Return_String);
		}
		
		String[] ret = {"MIB Compilation Completed Successfully", "CFG Import Completed Successfully",
				MIB_FileName, MIB_CompileSwitches,
				CFG_FileName, CFG_ImportSwitches,
				"","","","","",""};
		
		new  MibCompilerShell();
		String MIBFullDirPath = MibCompilerShell.getMibDir();
		File myPath2 = MxPathProperty.getExpandedPath("LBIN");
		String LbinFullPath = myPath2.getCanonicalPath();
		String MxcompileLbinFullFilePath = LbinFullPath+File.separator+"mcompile";
		File myPath = MxPathProperty.getExpandedPath("BIN");
		String BinFullPath = myPath.getCanonicalPath();
		String MxmibBinFullFilePath = BinFullPath+File.separator+"mxmib";

		int while_index=0;

		// The compile step is skipped entirely if any of the three inputs is null, and the method
		// then goes straight to the CFG import.
		if (MIB_FileName != null && MIBBuffer != null && MIB_CompileSwitches != null) {

			String[] ret_output = null;
			String FullPathtoMIB = MIBFullDirPath+File.separator+MIB_FileName;

			// A non-null result means the MIB write failed, and its first element is the message
			// that is thrown.
			ret_output=MxpiPEUtil.PEwriteBufferUtils.PEwriteMIBBuffer(FullPathtoMIB, MIBBuffer);
			if (ret_output!=null)
				throw new Exception(ret_output[0]);

			String[] outlist=null;
			MxpiPEUtil RunCommandObject = new MxpiPEUtil();
			
			  String osName = System.getProperty("os.name");
			  if (osName.startsWith("Windows")) {
				  // on Windows, use the mcompile.exe in the LBIN directory
  				  MxcompileLbinFullFilePath = ".\\lbin\\mcompile.exe";
				  // Quoting replaces MIBFullDirPath itself, so the CFG step below also sees the
				  // quoted form on Windows when the compile step ran.
				  MIBFullDirPath = "\""+MIBFullDirPath+"\"";
				  
			  } 

			  // The whole command line goes to PEexecCommand as a single string: the program, the
			  // caller's switches, "-d" with the MIB directory, and then the MIB file name.
			  String[] commands = {MxcompileLbinFullFilePath+" "+MIB_CompileSwitches+" -d "+MIBFullDirPath
						+" "+MIB_FileName};

			  outlist = RunCommandObject.PEexecCommand(commands);
			  // the compilation succeeded only if the exit status line reports 0
			  String Good_Return_Value = "Exit Value = 0\r\n";
			  // Compilation counts as successful only when the first output line is exactly "Exit
			  // Value = 0" plus CRLF; on failure the import is not attempted.
			  if (! outlist[0].equals(Good_Return_Value)) {
				  ret[0]="Error, Mxpi compileMIB operation did not compile ";
				  ret[1]="mxEvent import operation skipped";
				  throw new Exception (ret[0]+ret[1]);
			  } 

		} // end of if for whether MIB compile is being tested
		
		if (CFG_FileName != null && CFG_ImportSwitches != null) {
			
			  String[] outlist2=null;
			  MxpiPEUtil RunCommandObject2 = new MxpiPEUtil();
			  
			  String FullPathtoCFG = MIBFullDirPath+File.separator+CFG_FileName;
			  String osName = System.getProperty("os.name");
			  if (osName.startsWith("Windows")) {
				  // on Windows, use the mxmib.exe in the BIN directory
				  MxmibBinFullFilePath = ".\\bin\\mxmib.exe";
			  } 
			  
			  // mxmib receives only the CFG file name, not a full path, after the caller's import
			  // switches.
			  String[] commands2 = {MxmibBinFullFilePath+" "+CFG_ImportSwitches+" "+CFG_FileName, ""};  
			  
			  outlist2 = RunCommandObject2.PEexecCommand(commands2);
			  String Good_Return_Value = "Error Port  =  \r\n";
			  // the error port line PEexecCommand() reports when the command succeeded
			  if (! outlist2[2].equals(Good_Return_Value)) {
				  ret[1]="Error, Mxpi compileMIB mxmib operation Failed";
				  throw new Exception (ret[1]);
			  }
			  else {
				  ret = null;
				  return(ret);
			  }

		} // end of if for whether CFG import is being tested

		ret = null;
		return(ret);

	}
	
	/**
	 * Builds one alert for a node and adds it through the default AlertController. An unknown type
	 * or node name returns an error string rather than throwing. Any exception inside the main
	 * try, including a bad state or severity, reaches the outer catch, which rethrows it with a
	 * generic "error on adding Alert" message. The method returns null on success.
	 */
	public String addEvent(String logonToken, String EventNodename, String EventType, 
			String EventSeverity, String EventState,
			String[] EventExtendedData) throws Exception {
		
		String ret="Success, addEvent Completed Successfully\r\n";
		int while_index=0;
		
		if (EventNodename==null) {		
			ret="Error, Mxpi addEvent has no Nodename to associate event\r\n";
			throw new Exception (ret);
		}

		if (PE_G_Debug)
			System.out.println("add Event for Node Lookup for " + EventNodename + "\r\n");

		try {
			
			AlertController myAlertManager = AlertController.getDefaultController();
			AlertObject myAlertObject = new AlertObject();
			AlertTypeObject myAlertTypeObject = new AlertTypeObject();

			// Only these 18 type names are accepted, compared case-insensitively. A null EventType
			// throws here, and the outer catch turns that into the generic error.
			if ( EventType.equalsIgnoreCase("RDPInt1") ||
					EventType.equalsIgnoreCase("RDPInt2") ||
					EventType.equalsIgnoreCase("RDPInt3") ||
					EventType.equalsIgnoreCase("RDPInt4") ||
					EventType.equalsIgnoreCase("RDPInt5") ||
					EventType.equalsIgnoreCase("RDPInt6") ||
					EventType.equalsIgnoreCase("RDPInt7") ||
					EventType.equalsIgnoreCase("RDPInt8") ||
					EventType.equalsIgnoreCase("RDPInt9") ||
					EventType.equalsIgnoreCase("Mxpi1") ||
					EventType.equalsIgnoreCase("Mxpi2") ||
					EventType.equalsIgnoreCase("Mxpi3") ||
					EventType.equalsIgnoreCase("Mxpi4") ||
					EventType.equalsIgnoreCase("Mxpi5") ||
					EventType.equalsIgnoreCase("Mxpi6") ||
					EventType.equalsIgnoreCase("Mxpi7") ||
					EventType.equalsIgnoreCase("Mxpi8") ||
					EventType.equalsIgnoreCase("Mxpi9") ) {

				// only proceed if the alert type is defined
				try {
				 // The name must also be defined in the alert manager; its numeric id becomes the
				 // alert's type.
				 myAlertTypeObject = myAlertManager.getAlertType(EventType);
				}
				catch (UndefinedAlertTypeException ex2) {
					ret="Error, Mxpi addEvent invalid Event Type\r\n";
					return(ret);
				}				
			  
			} else {
				ret="Error, addEvent invalid Event Type\r\n";
				return(ret);
			}
			
			int myAlertType = 0;
			myAlertType = myAlertTypeObject.getEventTypeId();
			myAlertObject.setType(myAlertType);

			myAlertObject.setExtendedData(EventExtendedData);
			
			MxNodeController myMxNodeController = MxNodeController.getDefaultController();
			MxNode myMxNode = new MxNode();
			try {
			// The node may be given by node name or host name, and its device key ties the alert
			// to that node.
			myMxNode = myMxNodeController.getNodeByNodeOrHostName(EventNodename);
			}
			catch (Exception all_errors) {
				if (PE_G_Debug) {
			    System.out.println(all_errors.getMessage());
			    all_errors.printStackTrace();
				}
			    ret="Error, Nodename not valid as an alert source\r\n";
				return(ret);			
			}

			int mydeviceID = 0;
			mydeviceID = myMxNode.getDeviceKey();
			myAlertObject.setDeviceKey(mydeviceID);

			// an invalid state throws an exception
			if (EventState.equalsIgnoreCase("CLEARED")) {
				myAlertObject.setState(AlertState.CLEARED.getEventStateId());
			}
			else if (EventState.equalsIgnoreCase("INPROGRESS")) {
				myAlertObject.setState(AlertState.INPROGRESS.getEventStateId());
			}
			else if (EventState.equalsIgnoreCase("ACTIVE")) {
				myAlertObject.setState(AlertState.ACTIVE.getEventStateId());
			}
			else {
				ret="Error, Mxpi addEvent invalid State";
				throw new Exception (ret);	
			}		
			
			// an invalid severity throws an exception
			if (EventSeverity.equalsIgnoreCase("CRITICAL")) {
				myAlertObject.setSeverity(AlertSeverity.CRITICAL);
			}
			else if (EventSeverity.equalsIgnoreCase("INFORMATIONAL")) {
				myAlertObject.setSeverity(AlertSeverity.INFORMATIONAL);
			}
			else if (EventSeverity.equalsIgnoreCase("MAJOR")) {
				myAlertObject.setSeverity(AlertSeverity.MAJOR);
			}
			else if (EventSeverity.equalsIgnoreCase("MINOR")) {
				myAlertObject.setSeverity(AlertSeverity.MINOR);
			}
			else if (EventSeverity.equalsIgnoreCase("OK")) {
				myAlertObject.setSeverity(AlertSeverity.OK);
			}
			else if (EventSeverity.equalsIgnoreCase("UNKNOWN")) {
				myAlertObject.setSeverity(AlertSeverity.UNKNOWN);
			}
			else {
				ret="Error, Mxpi addEvent invalid Severity";
			    throw new Exception (ret);	
			}

	        // Extended data is processed only when the array is non-empty and its first element is
	        // non-empty. The elements are joined with no separator, so ["<a>", "b</a>"] becomes
	        // "<a>b</a>"; a null element after the first adds the text "null".
	        if (EventExtendedData != null && EventExtendedData.length>0 
	        		&& EventExtendedData[0]!=null && EventExtendedData[0].length()>0) {

        		MxpiPEUtil PEutil = new MxpiPEUtil();
        		String LongString = "";
        		for(while_index=0; while_index<EventExtendedData.length; while_index++) {
        			LongString+=EventExtendedData[while_index];
        		}

        		PEutil.PEprocessEvent(LongString.getBytes("UTF-8"));

        		// Type RDPInt9 additionally sends the same UTF-8 bytes, with the token and node
        		// name, to the license event handler.
        		if (EventType.equalsIgnoreCase("RDPInt9"))
        		   PEutil.PEprocessLicenseEvent(logonToken, EventNodename, LongString.getBytes("UTF-8"));

        		myAlertObject.setExtendedDataXML(LongString);

	        }

			// The alert is added only after type, device, state, severity and extended data are
			// all set; an earlier failure adds nothing.
			myAlertManager.addAlert(myAlertObject);
	        ret=null;
			
		} // end of 1st try

		catch (Exception all_errors) {
			if (PE_G_Debug) {
		     System.out.println(all_errors.getMessage());
		     all_errors.printStackTrace();
			}
		     ret="Error, Mxpi addEvent error on adding Alert";
	         throw new Exception(ret);        	   
		}

		return(ret);

	}	// end of add event

	/**
	 * Creates a session in the shared store from the credentials and returns its token. The
	 * session cannot pass validateLogonToken(token) until isValidURL has succeeded on it.
	 */
	public String logon(String username, String password) throws Exception {
		MxpiLogonSessionStore    logonstore   = MxpiLogonSessionStore.getStore();
        MxpiLogonSession         logonSession = logonstore.addLogonSession(username, password);
        return logonSession.getLogonToken();
	}
	
	/**
	 * Logoff goes through the full token check, so a session that has not been validated by
	 * isValidURL cannot be removed here.
	 */
	public void logoff(String logonToken) throws Exception {
	        MxpiLogonSession logonSession = validateLogonToken(logonToken);
	        MxpiLogonSessionStore logonstore = MxpiLogonSessionStore.getStore();
	        logonstore.removeLogonSession(logonSession);
	}
	
	/**
	 * Returns true only if a tool whose name equals toolName exactly (case-sensitive) is in the
	 * list the tool client gives for the session user and these nodes. Any exception, including an
	 * invalid token or a null nodes array, yields false. The session is ended on every path.
	 */
	public boolean isAuthorizedForTool(String logonToken, String toolName,
										String[] nodes) throws Exception {
		boolean isAuthorized = false;
		MxSessionClientImpl sessionClient = null;
		try {
	        MxUser user = validateLogonToken(logonToken).getMxUser();
			sessionClient = new MxSessionClientImpl();
			sessionClient.startSession(user.getName(), Locale.getDefault());
			List nodeIDs = new ArrayList();
			for (int i=0; i<nodes.length; i++) {
				nodeIDs.add(new MxObjectID(new MxNodeName(nodes[i])));
			}
			List tools = sessionClient.getToolClient().getToolsForSessionUserAndNodes(nodeIDs);
			Iterator iter = tools.iterator();
			MxTool tool;
			while (iter.hasNext()) {
				tool = (MxTool) iter.next();
				if (tool.getNameString().equals(toolName)) {
					isAuthorized = true;
					break;
				}
			}
		}
		catch (Exception e) {
			isAuthorized = false;
		}
		endSession(sessionClient);
		return isAuthorized;
	}
	
	/**
	 * The task must appear in the scheduled task list (the name match ignores case). A preview of
	 * it must then not raise MxUnauthorizedUserException. Other exceptions propagate to the
	 * caller.
	 */
	public boolean isAuthorizedForTask(String logonToken, String taskName)
			throws Exception {
		MxSessionClientImpl sessionClient = null;
		try {
			MxUser user = validateLogonToken(logonToken).getMxUser();
			sessionClient = new MxSessionClientImpl();
			sessionClient.startSession(user.getName(), Locale.getDefault());
			
			List taskList = sessionClient.getTaskClient().getScheduledTaskList();
			if (taskList == null) {
				endSession(sessionClient);
				return false;
			}
			
			boolean foundTheTask = false;
			TaskObject taskObject = null;
			
			for (int index = 0; index < taskList.size(); index++) {
				taskObject = (TaskObject) taskList.get(index);
				if (taskObject.getName().toString().equalsIgnoreCase(taskName)) {
					foundTheTask = true;
					break;
				}
			}
			
			if (!foundTheTask) {
				endSession(sessionClient);
				return false;
			}
			
			// Try to do a preview on the Tool. If the user is refused,
			// return false, otherwise return true
			MxRunnableTask runnableTask =
						MxRunnableTaskFactory.getInstance(taskObject);
			// Only the outcome matters: a normal return means true, and the unauthorized exception
			// means false.
			sessionClient.getTaskClient().previewTool(runnableTask);
		} catch (MxUnauthorizedUserException e) {
			endSession(sessionClient);
			return false;
		}
		
		endSession(sessionClient);
		return true;
	}
	
	/**
	 * Looks the tool up by name and makes the token's user the task owner. Each node becomes a raw
	 * target, and parameters are added as arguments in array order. The tool is started through
	 * runTheTask, and the job id is returned without waiting for the job. Null nodes or parameters
	 * are simply left out.
	 */
	public String runTool(String logonToken, String toolName, String [] nodes, String [] parameters)
	throws Exception {
		String jobID;
		MxUser user = validateLogonToken(logonToken).getMxUser();
		MxSessionClientImpl sessionClient = new MxSessionClientImpl();
		sessionClient.startSession(user.getName(), Locale.getDefault());
		MxTool tool = sessionClient.getToolClient().getTool(new MxObjectID
														(new MxToolName(toolName)));
		MxRunnableTask runnableTask = MxRunnableTaskFactory.getInstance(tool);
		runnableTask.setTaskOwner(user.getName().toString());
		if (nodes != null) {
			for (int i=0; i<nodes.length; i++) {
				runnableTask.addRawTarget(new MxObjectID(new MxNodeName(nodes[i])));
			}
		}
		if (parameters != null) {
			CommandToolParameters toolparms = new CommandToolParameters();
			for (int i=0; i<parameters.length; i++) {
				toolparms.addArgumentValue(parameters[i]);
			}
			runnableTask.setToolParameters(toolparms);
		}
		jobID = runTheTask(sessionClient.getTaskClient(), sessionClient.getJobClient(), runnableTask);
		endSession(sessionClient);
		return jobID;
	}
	
	/**
	 * Starts the runnable task through the task client and returns the job id it assigns. Any
	 * exception is logged to the tracer and rethrown.
	 */
	private String runTheTask(TaskClient taskClient, MxJobClient jobClient,
			MxRunnableTask runTool) throws Exception {
		final String METHOD_NAME = "runTheTask(TaskClient,MxJobClient,MxRunnableTool)";
		
		DEBUG.enter(METHOD_NAME);
		
		assert(null != runTool);
		
		final int JOB_SLEEP_PERIOD = 1000; // units are milliseconds
		
		String jobid = "";
		
		// open a file for the tool's output
		File outFile = File.createTempFile("MxpiMain.Task", ".out");
		FileOutputStream outStream = new FileOutputStream(outFile);
		PrintWriter stdOutput = new PrintWriter(outStream);
		
		File errFile = File.createTempFile("MxpiMain.Task", ".err");
		FileOutputStream errStream = new FileOutputStream(errFile);
		PrintWriter stdError = new PrintWriter(errStream);
		
		try {
			// If the tool being run is a web launch tool, we
			// need to set a special MxWebLaunchHandler on the
			// JobClient.
			if (runTool instanceof MxRunnableWebLaunchTask) {
				DEBUG.log("Create and register a MxWebLaunchHandler.");
				MxWebLaunchHandler handler = new MxCLIWebLaunchHandler();
				MxRemoteWebLaunchHandler wlProxy =
					new MxRemoteWebLaunchHandlerProxy(handler);
				jobClient.setWebLaunchHandler(wlProxy);
			}
			
			jobid = taskClient.runTool(runTool);
			DEBUG.log("Running tool, job id is " + jobid);
			
		} catch (Exception e) {
			DEBUG.exception(e);
			DEBUG.exit(METHOD_NAME);
			throw e;
		}
		DEBUG.exit(METHOD_NAME);
		return jobid;
	}
	
	/**
	 * Starts an existing task by name and returns the job id from manuallyRunTask.
	 */
	public String runTask(String logonToken, String taskName)
			throws Exception {
		String jobID;
		MxUser user = validateLogonToken(logonToken).getMxUser();
		MxSessionClientImpl sessionClient = new MxSessionClientImpl();
		sessionClient.startSession(user.getName(), Locale.getDefault());
		TaskClient taskClient = sessionClient.getTaskClient();
		jobID = taskClient.manuallyRunTask(new MxObjectID(new TaskName(taskName)));
		endSession(sessionClient);
		return jobID;
	}
	
	/**
	 * Merges help from all the installed tools into the master help
	 * index.
	 */
	public void mergeHelp(String logonToken) throws Exception {
		List toolList = null;
		MxMasterIndex mxMasterIndex = new MxMasterIndex();
		MxSessionClientImpl sessionClient = new MxSessionClientImpl();
		MxUser user = validateLogonToken(logonToken).getMxUser();
		sessionClient.startSession(user.getName(), Locale.getDefault());
		toolList = sessionClient.getToolClient().getTools();
		// The master index must be initialized with the tool list before its files are created.
		mxMasterIndex.initialize(toolList);
		mxMasterIndex.createMasterIndexFiles();
	}
	
	/**
	 * Returns the names of the scheduled tasks in list order. It returns null when the task client
	 * gives no list, and an empty array when the list is empty.
	 */
	public String[] enumerateTasks(String logonToken)
			throws Exception {
		List taskList = null;
		MxSessionClientImpl sessionClient = new MxSessionClientImpl();
		MxUser user = validateLogonToken(logonToken).getMxUser();
		sessionClient.startSession(user.getName(), Locale.getDefault());
		taskList = sessionClient.getTaskClient().getScheduledTaskList();
		if (taskList == null) {
			endSession(sessionClient);
			return null;
		}
		String [] tasks = new String [taskList.size()];
		for (int index = 0; index < taskList.size(); index++) {
			TaskObject taskObject = (TaskObject)taskList.get(index);
			tasks[index] = taskObject.getName().toString();
		}
		endSession(sessionClient);
		return tasks;
	}
	
	/**
	 * Never throws; each failure adds the failing exception's class name to the fault list. If the
	 * session cannot start, no lookup is made. The result is null when there are neither nodes nor
	 * faults. For example, a request for ["a", "b"] where b is unknown yields nodes [a] and one
	 * fault naming b.
	 */
	public MxpiGetNodesResults getNodes(String logonToken, String[] nodes) {
		MxNodeClient nodeClient = null;
		ArrayList faultList = new ArrayList();
		List nodeList = null;
		MxSessionClientImpl sessionClient = new MxSessionClientImpl();
		try {
			MxUser user = validateLogonToken(logonToken).getMxUser();
			sessionClient.startSession(user.getName(), Locale.getDefault());
			nodeClient = sessionClient.getNodeClient();
		} catch (Throwable t) {
			faultList.add(t.getClass().getName());
		}

		if (faultList.size() == 0) {
			//
			// nodes is a null array if no array has been specified.  It is a one element array
			// holding an empty string if an empty array has been specified.
			//
			if (nodes != null && (nodes.length != 1 || !nodes[0].equals(""))) {
				nodeList = new ArrayList();
				for (int j = 0; j < nodes.length; j++) {
					try {
						
						// Each node is looked up on its own, so one failed name records a fault
						// and the rest are still returned.
						nodeList.add(nodeClient.getNodeByNodeOrHostName(nodes[j], false));
						
					} catch (Throwable t) {
						faultList.add(t.getClass().getName() + ": node = " + nodes[j]);
					}
				}
			} else {
				try {
					// A null array, or the single empty string, asks for every node.
					nodeList = nodeClient.getNodes();
				} catch (Throwable t) {
					faultList.add(t.getClass().getName());
				}
			}
		}
		endSession(sessionClient);
		
		// Return null if no nodes are found and no exceptions are thrown
		if ((nodeList == null || nodeList.size() == 0) && faultList.size() == 0) {
			return null;
		}

		MxpiGetNodesResults results = new MxpiGetNodesResults();

		if (nodeList != null && nodeList.size() > 0) {
			MxpiEZNode[] nodeArray = new MxpiEZNode[nodeList.size()];
			Iterator iter = nodeList.iterator();
			int index = 0;
			while (iter.hasNext()) {
				nodeArray[index++] = createMxpiEZNode((MxNode) iter.next());
			}
			
			results.setNodes(nodeArray);
		}

		if (faultList.size() > 0) {
			String faultArray[] = new String[0];
			faultArray = (String[]) faultList.toArray(faultArray);
			results.setFaults(faultArray);
		}
		
		return results;
	}
	
	/**
	 * Gets the list of nodes that match the given query; the nodes are
	 * taken from the DeviceName column of the query result.
	 */
	public MxpiEZNode[] getNodeList(String logonToken, String nodeList) throws Exception {
		List resultList = null;
		MxSessionClientImpl sessionClient = new MxSessionClientImpl();
		MxUser user = validateLogonToken(logonToken).getMxUser();
		sessionClient.startSession(user.getName(), Locale.getDefault());
		MxQueryClient queryClient = sessionClient.getQueryClient();
		resultList = queryClient.executeQuery(nodeList);
		endSession(sessionClient);
		
		ArrayList nodeNameList = new ArrayList();
		if (resultList != null) {
			Iterator rowIter = resultList.iterator();
			boolean firstRow = true;
			int deviceNameIndex = -1;
			while (rowIter.hasNext()) {
				List columnData = (List) rowIter.next();
				if (firstRow) {
					// the first row holds the column names
					firstRow = false;
					// If the result has no DeviceName column, the index is -1 and reading any data
					// row throws.
					deviceNameIndex = columnData.indexOf("DeviceName");
				} else {
					String nodeName = ((String) columnData.get(deviceNameIndex)).trim();
					nodeNameList.add(nodeName);
				}
			}
		}
		String [] nodeNames = null;
		if (nodeNameList.size() > 0) {
			nodeNames = new String[0];
			nodeNames = (String [])nodeNameList.toArray(nodeNames);
		} else {
			return new MxpiEZNode[0];
		}
		
		MxpiGetNodesResults getNodesResults = getNodes(logonToken, nodeNames);
		
		if (getNodesResults.faults != null) {
			throw new Exception(getNodesResults.faults[0]);
		}
		
		return getNodesResults.getNodes();
	}
	
	/**
	 * Updates or creates one node per MxpiEZNode. It returns null when everything succeeds,
	 * otherwise one fault string per failed node, and it does not stop at the first failure. A
	 * null nodes array gives null unless the session failed to start.
	 */
	public String[] setNodes(String logonToken, MxpiEZNode[] nodes,
							 boolean create, boolean identify) {
		MxNodeClient nodeClient = null;
		DiscoveryClient discoveryClient = null;
		ArrayList faultList = new ArrayList();
		
		MxSessionClientImpl sessionClient = new MxSessionClientImpl();
		try {
			MxUser user = validateLogonToken(logonToken).getMxUser();
			sessionClient.startSession(user.getName(), Locale.getDefault());
			nodeClient = sessionClient.getNodeClient();
			discoveryClient = sessionClient.getDiscoveryClient();
		} catch (Throwable t) {
			faultList.add(t.getClass().getName());
		}
		
		if (nodes != null && faultList.size() == 0) {
			//
			// For each item in the array, see if it's already in the database.  If not, and
			// if the create flag is set to true, then create a new node.
			//
			for (int i = 0; i < nodes.length; i++) {
				boolean isNewNode = false;
				MxNode mxnode = null;
				//
				// Lookup the node, first by name, then by hostname
				//
				if (nodes[i].getName() != null) {
					try {
						mxnode = nodeClient.getNode(new MxObjectID
										(new MxNodeName(nodes[i].getName())), true);
					} catch (MxUndefinedNodeException e) {
					} catch (Throwable t) {
						faultList.add(t.getClass().getName() + ": node name = " + nodes[i].getName());
						continue;
					}
				}
				if (mxnode == null && nodes[i].getHostname() != null) {
					try {
						mxnode = nodeClient.getNodeByHostName(nodes[i].getHostname(), true);
					} catch (MxUndefinedNodeException e) {
					} catch (Throwable t) {
						faultList.add(t.getClass().getName() + ": hostname = " + nodes[i].getHostname());
						continue;
					}
				}
				if (mxnode == null) {
					String newname = nodes[i].getName();
					if (newname == null) {
						newname = nodes[i].getHostname();
					}
					// A new node is named after the given name, or the hostname if there is no
					// name. Without the create flag, or with neither value, the node is reported
					// as undefined.
					if (!create || newname == null) {
						faultList.add("Undefined node: node name = " + nodes[i].getName() + 
															", hostname = " + nodes[i].getHostname());
						continue;
					} else {
						// Node not found, but create is true, so create it
						try {
							mxnode = new MxNode(new MxNodeName(newname));
							isNewNode = true;
						} catch (Throwable t) {
							faultList.add(t.getClass().getName() + ": node name = " + newname);
							continue;
						}
					}
				}
				try {
					mergeMxpiEZNodeIntoMxNode(mxnode, nodes[i]);
					// New nodes are added through discovery, with identify as given. Existing
					// nodes are modified first and are rediscovered only when identify is true.
					if (isNewNode) {
						discoveryClient.discoverASystem(mxnode, identify, "SOAP interface", false);
					} else {
						nodeClient.modifyNode(mxnode, false);
						if (identify) {
							discoveryClient.discoverASystem(mxnode, true,
															"SOAP interface", false);
						}
					}
				} catch (Throwable t) {
					faultList.add(t.getClass().getName() + ": node name = "+ mxnode.getNameString());

				}
			}
		}
		endSession(sessionClient);
		
		String faults[] = null;
		if (faultList.size() > 0) {
			faults = new String[0];
			faults = (String[]) faultList.toArray(faults);
		}
		
		return faults;
	}

	/**
	 * Returns the job state and, for each target, its name and state. Standard output and error
	 * are fetched only once the job state is terminal; before that they stay unset. The session is
	 * ended in the finally block on every path.
	 */
	public MxpiJobResults getJobResults(String logonToken, String jobID) throws Exception {
		final String METHOD_NAME = "getJobResults(String,String)";
	    
		DEBUG.enter(METHOD_NAME);
		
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
			DEBUG.log("Got the statuses for " + targetStatusList.size() + " targets.");
			MxNodeClient nodeClient = sessionClient.getNodeClient();
			Iterator iter = targetStatusList.iterator();
			MxpiTargetResults[] targetResultsArray = new MxpiTargetResults[targetStatusList.size()];
			int targetNum = 0;
			while (iter.hasNext()) {
				MxTargetStatus targetStatus = (MxTargetStatus)iter.next();
				MxpiTargetResults targetResults = new MxpiTargetResults();

				// Look the node up when the target ID carries no name
				MxObjectID targetObjectID = targetStatus.getNodeID();
				// When the target ID carries no object name, the node is fetched to get its name.
				if (targetObjectID.getObjectName() != null) {
					targetResults.setTargetName(targetObjectID.getObjectName().toString());
				} else {
					targetResults.setTargetName((nodeClient.getNode(targetObjectID, false)).getNameString());
				}
				
				targetResults.setTargetState(targetStatus.getState().toString());
				
				if (jobState.isTerminal()) {
					MxTargetOutput targetOutput =
						jobClient.getTargetOutput(jobID, targetStatus.getNodeID());
					if (targetOutput != null) {
						targetResults.setStdout(targetOutput.getStdOut());
						targetResults.setStderr(targetOutput.getStdErr());
					}
				}
				targetResultsArray[targetNum++] = targetResults;
			}
			jobResults.setTargetResults(targetResultsArray);
		} catch (Exception e) {
			DEBUG.exception(e);
			DEBUG.exit(METHOD_NAME);
			throw e;
		} finally {
			endSession(sessionClient);
		}
		
		DEBUG.exit(METHOD_NAME);
		return jobResults;
	}
	
	/**
	 * action must be the name of a public static field of MxLogAction_t, read by reflection. An
	 * unknown name throws NoSuchFieldException to the caller. A null or empty username falls back
	 * to the token's user.
	 */
	public void addAuditLogEntry(String logonToken, String action,
										String username, String message)
			throws Exception {
		
		MxUser user = validateLogonToken(logonToken).getMxUser();
		// Log the real username of the person doing the action, not the
		// user in the logon token
		String userNameForLog = username;
		if (username == null || username.equals("")) {
			userNameForLog = user.getNameString();
		}
		MxLog log = new MxLog(userNameForLog,
						(MxLogAction_t)MxLogAction_t.class.getField(action).get(null),
							MxLogType_t.MX_APPLICATION, message);
		MxLogSessionClient logger = new MxLogSessionClientImpl();
		logger.addLogEntry(log);
	}
	
	public String getTargetFormatData(String logonToken, String jobID) throws Exception {
		final String METHOD_NAME = "getTargetFormatData(String,String)";

		DEBUG.enter(METHOD_NAME);
		
		String data = null;

		try {
			// The token is only checked; the job data is then read by job ID for any valid
			// session.
			validateLogonToken(logonToken);
			data = MxPortalJobManager.getJobData(jobID).getTargetList();
		} catch (Exception e) {
			DEBUG.exception(e);
			DEBUG.exit(METHOD_NAME);
			throw e;
		}
		
		DEBUG.exit(METHOD_NAME);
		return data;
	}
	
	public boolean isValidURL(String logonToken, String url)
			throws Exception {

		// Passing false skips the validated-flag check, since this call is what sets the flag. The
		// SSL port rule and the expiration extension still apply.
		MxpiLogonSession logonSession = validateLogonToken(logonToken, false);
		
		// The signature on the URL can only be validated once
		if (logonSession.getValidated()) {
			return false;
		}
		
		//
		// Get the signature from the URL and be sure it IS indeed a signature.
		//
		final String sigPrefix = "&_sig=";
		int sigPrefixIndex = url.lastIndexOf(sigPrefix);
		if (sigPrefixIndex < 0) {
			return false;
		}
		String sigString = url.substring(sigPrefixIndex + sigPrefix.length());
		
		Signature sig = MxAuthenticate.getVerifyCMS();
		try {
		    // getBytes() uses the platform default charset, so the bytes verified are the URL
		    // encoded in that charset.
		    sig.update(url.getBytes(), 0, sigPrefixIndex);
		    if (!sig.verify(HexUtils.convert(sigString))) {
		    	return false;
		    }
		} catch (SignatureException e) {
			return false;
		}

		// Marking the session validated makes later isValidURL calls return false and lets the
		// other methods accept the token.
		logonSession.setValidated(true);
		return true;
	}
	
	//
	// Private methods
	//
	
	private MxpiEZNode createMxpiEZNode(MxNode mxnode) {
		// Copy stuff from static data
		MxpiEZNode eznode = new MxpiEZNode();
		// Copies the name and hostname, then puts the hardware attributes and after them the
		// software attributes, each in their own order, into one MxpiAttribute array.
		eznode.setName(mxnode.getNameString());
		eznode.setHostname(mxnode.getHostName());

		// Copy the hardware and software attributes of the node
		// into MxpiAttributes.
		ArrayList al = new ArrayList();
		
		MxNameValuePair[] attrs = mxnode.getXMLHWAttributes();
		for (int i=0; i<attrs.length; i++) {
			al.add(new MxpiAttribute(attrs[i].getName(), attrs[i].getValue()));
		}
		attrs = mxnode.getXMLSWAttributes();
		for (int i=0; i<attrs.length; i++) {
			al.add(new MxpiAttribute(attrs[i].getName(), attrs[i].getValue()));
		}
		
		MxpiAttribute[] mxpiAttrs = new MxpiAttribute[0];
		
		mxpiAttrs = (MxpiAttribute[]) al.toArray(mxpiAttrs);
		
		eznode.setAttributes(mxpiAttrs);
		
		return eznode;
	}

	/**
	 * Overwrites the node's name and hostname with the MxpiEZNode values. Each attribute whose
	 * name is in hwAttributesSet is then set as a hardware attribute, and every other attribute as
	 * a software attribute.
	 */
	private void mergeMxpiEZNodeIntoMxNode(MxNode mxnode, MxpiEZNode eznode)
												throws MxInvalidNodeNameException, MxInvalidOsRevisionException {
		// Static data
		mxnode.setName(new MxNodeName(eznode.getName()));
		mxnode.setHostName(eznode.getHostname());

		// Attributes whose names match the node's hardware attributes are
		// set as hardware attributes, all others as software attributes.
		// The hardware attribute names are collected once and cached.

		if (hwAttributesSet == null) {
			hwAttributesSet = new HashSet();
			MxNameValuePair[] hwattrs = mxnode.getXMLHWAttributes();
			for (int i=0; i<hwattrs.length; i++) {
				hwAttributesSet.add(hwattrs[i].getName());
			}
		}
		
		for (int j=0; j<eznode.getAttributes().length; j++) {
			if (hwAttributesSet.contains(eznode.getAttributes()[j].getName())) {
				mxnode.setHWAttribute(eznode.getAttributes()[j].getName(),
						eznode.getAttributes()[j].getValue());
			} else {
				mxnode.setSWAttribute(eznode.getAttributes()[j].getName(),
						eznode.getAttributes()[j].getValue());
			}
		}
	}
	
	/**
	 * The one-argument form requires that isValidURL has already validated the session.
	 */
	private static MxpiLogonSession validateLogonToken(String logonToken)
			throws Exception {
		
		return validateLogonToken(logonToken, true);
	}
	
	/**
	 * Throws if the token has no session, or if validation is required and missing. If the session
	 * demands SSL mutual authentication, the current Axis request must also use https on the port
	 * named by MX_SOAP_SSO_PORT. Only when every check passes is the session's expiration extended
	 * and the session returned.
	 */
	private static MxpiLogonSession validateLogonToken(String logonToken,
														boolean checkValidLogonSession)
			throws Exception {

		MxpiLogonSessionStore logonstore = MxpiLogonSessionStore.getStore();
		MxpiLogonSession logonSession = logonstore.getLogonSession(logonToken);
		if (logonSession == null) {
			throw new Exception("Invalid or expired logon token");
		}
		if (checkValidLogonSession && !logonSession.getValidated()) {
			throw new Exception("Logon session has not yet been validated via "
					+ "isValidURL()");
		}

		if (logonSession.getSSLMutualAuthenticationRequired()) {
			final String httpsPrefix = "https://";
			boolean usedMutualAuthentication = false;
			MxServerProperty properties = new MxServerProperty();
			MessageContext messageContext = MessageContext.getCurrentContext();
			String transportURL = messageContext.getStrProp("transport.url");

			if (!transportURL.toLowerCase().startsWith(httpsPrefix)) {
				throw new Exception("Internal error: SOAP port must be configured for SSL");
			}
			
			StringTokenizer tokenizer = new StringTokenizer(transportURL.substring(httpsPrefix.length()), ":/");
			if (tokenizer.hasMoreTokens()) {
				 tokenizer.nextToken(); // Skip past the hostname
			}
			if (tokenizer.hasMoreTokens()) {
				String port = tokenizer.nextToken();
				if (port.equals(properties.getProperty("MX_SOAP_SSO_PORT"))) {
					usedMutualAuthentication = true;
				}
			}
			if (!usedMutualAuthentication) {
				throw new Exception("SSL with client authentication is required: Use port " + properties.getProperty("MX_SOAP_SSO_PORT"));
			}
		}
		logonSession.extendExpirationTime();
		return logonSession;
	}

	/**
	 * Accepts null and swallows every failure, so callers can call it on any path without a guard.
	 */
	private void endSession(MxSessionClientImpl sessionClient) {
		if (sessionClient != null) {
			try {
				sessionClient.endSession();
			} catch (Throwable t) {
				// Not much to do here, and nothing to conclude about the
				// success of an operation by failing to end a session
			}
		}
	}



	/**
	 * Like the other lm* methods, it reads the session straight from the store without the
	 * validated or SSL checks, requires LICENSE_MANAGE_PRIVILEGE, and delegates to a new lmBean.
	 * This one returns the bean's array for the product code and version as is.
	 */
	public String[] lmEnumerateKeys( String logonToken, String sPcode, String sPver ) throws Exception {
		
		MxpiLogonSessionStore logonstore = MxpiLogonSessionStore.getStore();
        MxpiLogonSession logonSession = logonstore.getLogonSession(logonToken);
        
	    String myusername = logonSession.getUsername();
		
	    MxUser current_mxuser = getUserByName(myusername);
		if (current_mxuser == null) {
			String ret;
			ret="Error, Mxpi lmEnumerateKeys has no user account to validate privileges\r\n";
			throw new Exception (ret);
		}
		
		if (current_mxuser.getPrivilege().hasPrivilege(MxSubjectPrivilege.LICENSE_MANAGE_PRIVILEGE)) {
			// continue on and process request
		}
		else {
			String ret;
			ret="Error, Mxpi lmEnumerateKeys insufficient privileges for operation\r\n";
			throw new Exception (ret);
		}
		
		// Variables
		String[]    ret = new String[21];
		 
		// BEAN OPER: Enumerate Keys
		// -----------------------------------------------------------------------------------
		com.hp.mx.portal.lm.lmBean   lm = new com.hp.mx.portal.lm.lmBean();
		
		if( logonToken == null ){
			ret[0] = "1";
			throw new Exception(ret[0]);
		}
		
		ret = lm.sEnumerateKeys( sPcode, sPver );
		return( ret );
	}

	/**
	 * Returns a two-element array whose first element is the bean's integer return code in
	 * decimal; the second stays null.
	 */
	public String[] lmUseKey( String logonToken, String sKey, String sNodeName, String sNodeSN, String sPcode, String sPver, String sPname, String sPversion, String sUseSeats ) throws Exception {
		MxpiLogonSessionStore logonstore = MxpiLogonSessionStore.getStore();
        MxpiLogonSession logonSession = logonstore.getLogonSession(logonToken);
        
	    String myusername = logonSession.getUsername();
		
	    MxUser current_mxuser = getUserByName(myusername);
		if (current_mxuser == null) {
			String ret;
			ret="Error, Mxpi lmUseKey has no user account to validate privileges\r\n";
			throw new Exception (ret);
		}
		
		if (current_mxuser.getPrivilege().hasPrivilege(MxSubjectPrivilege.LICENSE_MANAGE_PRIVILEGE)) {
			// continue on and process request
		}
		else {
			String ret;
			ret="Error, Mxpi lmUseKey insufficient privileges for operation\r\n";
			throw new Exception (ret);
		}
		
		// Variables
		String[]    ret = new String[2];
		
		// BEAN OPER: Use Key
		// -----------------------------------------------------------------------------------
		com.hp.mx.portal.lm.lmBean   lm = new com.hp.mx.portal.lm.lmBean();
		int    retcode = 0;
		
		if( logonToken == null ){
			ret[0] = "1";
			throw new Exception(ret[0]);
		}
		
		retcode = lm.sUseKey( sKey, sNodeName, sNodeSN, sPcode, sPver, sPname, sPversion, sUseSeats );
		ret[0] = Integer.toString( retcode );
		return( ret );		
	}

	/**
	 * Registers the product through the bean and returns its code in element 0 of a two-element
	 * array.
	 */
	public String[] lmRegisterProduct( String logonToken, String sPcode, String sPver, String sPname, String sPversion ) throws Exception {
		MxpiLogonSessionStore logonstore = MxpiLogonSessionStore.getStore();
        MxpiLogonSession logonSession = logonstore.getLogonSession(logonToken);
        
	    String myusername = logonSession.getUsername();
		
	    MxUser current_mxuser = getUserByName(myusername);
		if (current_mxuser == null) {
			String ret;
			ret="Error, Mxpi lmRegisterProduct has no user account to validate privileges\r\n";
			throw new Exception (ret);
		}
		
		if (current_mxuser.getPrivilege().hasPrivilege(MxSubjectPrivilege.LICENSE_MANAGE_PRIVILEGE)) {
			// continue on and process request
		}
		else {
			String ret;
			ret="Error, Mxpi lmRegisterProduct insufficient privileges for operation\r\n";
			throw new Exception (ret);
		}
		
		// Variables
		String[]    ret = new String[2];
		
		// BEAN OPER: Product Registration
		// -----------------------------------------------------------------------------------
		com.hp.mx.portal.lm.lmBean   lm = new com.hp.mx.portal.lm.lmBean();
		int    retcode = 0;
		
		if( logonToken == null ){
			ret[0] = "1";
			throw new Exception(ret[0]);
		}
		
		retcode = lm.sRegisterProduct( sPcode, sPver, sPname, sPversion );
		ret[0] = Integer.toString( retcode );
		return( ret );
	}

	/**
	 * Returns the bean's license check code in element 0 of a two-element array.
	 */
	public String[] lmIsLicensed( String logonToken, String sNodeName, String sPcode, String sPver ) throws Exception {
		
		MxpiLogonSessionStore logonstore = MxpiLogonSessionStore.getStore();
        MxpiLogonSession logonSession = logonstore.getLogonSession(logonToken);
        
	    String myusername = logonSession.getUsername();
		
	    MxUser current_mxuser = getUserByName(myusername);
		if (current_mxuser == null) {
			String ret;
			ret="Error, Mxpi lmRegisterProduct has no user account to validate privileges\r\n";
			throw new Exception (ret);
		}
		
		if (current_mxuser.getPrivilege().hasPrivilege(MxSubjectPrivilege.LICENSE_MANAGE_PRIVILEGE)) {
			// continue on and process request
		}
		else {
			String ret;
			ret="Error, Mxpi lmRegisterProduct insufficient privileges for operation\r\n";
			throw new Exception (ret);
		}
		
		// Variables
		String[]    ret = new String[2];
		
		// BEAN OPER: Is Licensed?
		// -----------------------------------------------------------------------------------
		com.hp.mx.portal.lm.lmBean   lm = new com.hp.mx.portal.lm.lmBean();
		int    retcode = 0;
		
		if( logonToken == null ){
			ret[0] = "1";
			throw new Exception(ret[0]);
		}
		
		retcode = lm.isLicensed( sNodeName, sPcode, sPver );
		ret[0] = Integer.toString( retcode );
		return( ret );
	}

	/**
	 * Copies every argument into a new Certificate for the bean to process, and returns the code
	 * in element 0 of a two-element array.
	 */
	public String[] lmWriteCertificate( String logonToken, String sNodeName, String sLicenseKey, String sLicenseKeyVer, String sLicenseType, String sLicenseTypeCode, String sNodeSN, String sProductCode, String sProductVcode, String sProductName, String sProductVersion, String sSeatsMax, String sSeatsUsed, String sDaysMax, String sDaysUsed, String sStatus ) throws Exception {
		MxpiLogonSessionStore logonstore = MxpiLogonSessionStore.getStore();
        MxpiLogonSession logonSession = logonstore.getLogonSession(logonToken);
        
	    String myusername = logonSession.getUsername();
		
	    MxUser current_mxuser = getUserByName(myusername);
		if (current_mxuser == null) {
			String ret;
			ret="Error, Mxpi lmWriteCertificate has no user account to validate privileges\r\n";
			throw new Exception (ret);
		}
		
		if (current_mxuser.getPrivilege().hasPrivilege(MxSubjectPrivilege.LICENSE_MANAGE_PRIVILEGE)) {
			// continue on and process request
		}
		else {
			String ret;
			ret="Error, Mxpi lmWriteCertificate insufficient privileges for operation\r\n";
			throw new Exception (ret);
		}
		
		// Variables
		String[]    ret = new String[2];
		
		if( logonToken == null ){
			ret[0] = "1";
			throw new Exception(ret[0]);
		}
		
		com.hp.mx.portal.lm.lmBean    lm = new com.hp.mx.portal.lm.lmBean();
		com.hp.mx.portal.lm.Certificate      cert = new com.hp.mx.portal.lm.Certificate();
		
		// set parameters
		cert.setNodeName( sNodeName );
		cert.setNodeSN( sNodeSN );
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
		
		ret[0] = Integer.toString( lm.lmProcessCertificate( cert ) );
		return( ret );
	}

	/**
	 * The certificate is selected by license key and node name. Element 0 holds the read code and
	 * elements 1 to 15 hold the certificate fields in the order assigned below; elements 16 to 20
	 * stay null.
	 */
	public String[] lmReadCertificate( String logonToken, String sNodeName, String sLicenseKey ) throws Exception {
		MxpiLogonSessionStore logonstore = MxpiLogonSessionStore.getStore();
        MxpiLogonSession logonSession = logonstore.getLogonSession(logonToken);
        
	    String myusername = logonSession.getUsername();
		
	    MxUser current_mxuser = getUserByName(myusername);
		if (current_mxuser == null) {
			String ret;
			ret="Error, Mxpi lmWriteCertificate has no user account to validate privileges\r\n";
			throw new Exception (ret);
		}
		
		if (current_mxuser.getPrivilege().hasPrivilege(MxSubjectPrivilege.LICENSE_MANAGE_PRIVILEGE)) {
			// continue on and process request
		}
		else {
			String ret;
			ret="Error, Mxpi lmWriteCertificate insufficient privileges for operation\r\n";
			throw new Exception (ret);
		}
		
		// Variables
		String[]    ret = new String[21];
		
		if( logonToken == null ){
			ret[0] = "1";
			throw new Exception(ret[0]);
		}
		
		com.hp.mx.portal.lm.lmBean    lm = new com.hp.mx.portal.lm.lmBean();
		com.hp.mx.portal.lm.Certificate      cert = new com.hp.mx.portal.lm.Certificate();
		
		// set parameters
		cert.setLicenseKey( sLicenseKey );
		cert.setNodeName( sNodeName );
		
		ret[0] = Integer.toString( lm.lmReadCertificate( cert ) );
		ret[1] =    cert.getNodeName();
		ret[2] =    cert.getNodeSN();
		ret[3] =    cert.getLicenseKey();
		ret[4] =    cert.getLicenseKeyVer();
		ret[5] =    cert.getLicType();
		ret[6] =    cert.getLicenseTypeCode();
		ret[7] =    cert.getProductCode();
		ret[8] =    cert.getProductVcode();
		ret[9] =    cert.getProductName();
		ret[10] =   cert.getProductVersion();
		ret[11] =   cert.getSeatsMax();
		ret[12] =   cert.getSeatsUsed();
		ret[13] =   cert.getDaysMax();
		ret[14] =   cert.getDaysUsed();
		ret[15] =   cert.getStatus();
		return( ret );
	}

	/**
	 * Removes the certificate selected by license key and node name. Only element 0 of the
	 * 21-element result is set, to the bean's code.
	 */
	public String[] lmRemoveCertificate( String logonToken, String sNodeName, String sLicenseKey ) throws Exception {
		MxpiLogonSessionStore logonstore = MxpiLogonSessionStore.getStore();
        MxpiLogonSession logonSession = logonstore.getLogonSession(logonToken);
        
	    String myusername = logonSession.getUsername();
		
	    MxUser current_mxuser = getUserByName(myusername);
		if (current_mxuser == null) {
			String ret;
			ret="Error, Mxpi lmRemoveCertificate has no user account to validate privileges\r\n";
			throw new Exception (ret);
		}
		
		if (current_mxuser.getPrivilege().hasPrivilege(MxSubjectPrivilege.LICENSE_MANAGE_PRIVILEGE)) {
			// continue on and process request
		}
		else {
			String ret;
			ret="Error, Mxpi lmRemoveCertificate insufficient privileges for operation\r\n";
			throw new Exception (ret);
		}
		
		// Variables
		String[]    ret = new String[21];
		
		if( logonToken == null ){
			ret[0] = "1";
			throw new Exception(ret[0]);
		}
		
		com.hp.mx.portal.lm.lmBean    lm = new com.hp.mx.portal.lm.lmBean();
		com.hp.mx.portal.lm.Certificate      cert = new com.hp.mx.portal.lm.Certificate();
		
		cert.setLicenseKey( sLicenseKey );
		cert.setNodeName( sNodeName );
		
		ret[0] = Integer.toString( lm.lmRemoveCertificate( cert ) );
		return( ret );
	}

	/**
	 * Returns true exactly when the full check in validateLogonToken(token) passes, including the
	 * validated flag. A true result also extends the session's expiration.
	 */
	public boolean isValidLogonToken(String logonToken) throws Exception {
		boolean rc = true;
        try {
		    validateLogonToken(logonToken);
		} catch (Exception e) {
			rc = false;
		}
        return rc;
	}
}
