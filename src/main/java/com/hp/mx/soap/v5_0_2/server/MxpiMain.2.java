package com.hp.mx.soap.v5_0_2.server;
import com.hp.mx.core.alertmanager.AlertObject;
import com.hp.mx.core.alertmanager.AlertTypeObject;
import com.hp.mx.core.alertmanager.UndefinedAlertTypeException;
import com.hp.mx.core.controllers.AlertController;
import com.hp.mx.core.controllers.MxNodeController;
import com.hp.mx.core.logmanager.MxLog;
import com.hp.mx.core.logmanager.MxLogAction_t;
import com.hp.mx.core.logmanager.MxLogSessionClient;
import com.hp.mx.core.logmanager.MxLogSessionClientImpl;
import com.hp.mx.core.logmanager.MxLogType_t;
import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.protocol.snmp.mibmgr.mibcompiler.MibCompilerShell;
import com.hp.mx.core.subjects.MxSubjectPrivilege;
import com.hp.mx.core.subjects.usermanager.MxUser;
import com.hp.mx.utilities.MxPathProperty;
import com.hp.mx.utilities.XeDateAndTime;
import com.hp.mx.utilities.debug.MxTracer;
import java.io.File;
import org.apache.commons.codec.base64.Base64;

public class MxpiMain
{

	private static final MxTracer DEBUG = new MxTracer(MxpiMain.class);

	static public boolean PE_G_Debug=false;

	////////////////////////////////////////////////////////////
	//                       hpsimExec
	// Name: hpsimExec
	// Return: String[], error code, stdout, stderr
	// Params:
	//   logonToken  (session)
	//   String command (commandLine)
	///////////////////////////////////////////////////////////
	public String[] hpsimExec(String logonToken, String command)
												throws Exception
	{
		MxUser current_mxuser = validateLogonToken(logonToken).getMxUser();
		checkPrivilege(logonToken,
							MxSubjectPrivilege.FULL_RIGHTS,
							"Error, Mxpi hpsimExec "
							+ "user has insufficient privileges for "
							+ "operation\r\n");

		String userNameForLog = current_mxuser.getNameString();

		String action = "MX_RUN" ;
		String message = "HP SIM SOAP API Request " +
						"hpsimExec command=" + command;
		MxLog log = new MxLog(userNameForLog, (MxLogAction_t)
			MxLogAction_t.class.getField(action).get(null),
			MxLogType_t.MX_APPLICATION, message);
		MxLogSessionClient logger = new MxLogSessionClientImpl(3);
		logger.addLogEntry(log);
		logger.finishLogThread();


		String error_ret = "Error, Mxpi hpsimExec request failed\r\n";
		String[] ret = {null,null,null};

		String commands[] = { command, "" };

		String outlist[] = null;
		MxpiPEUtil RunCommandObject = new MxpiPEUtil();
		outlist = RunCommandObject.PEexecCommand( commands );
		String Good_Return_Value = "Error Port  =  \r\n"; 

		if ( (outlist[2]).equals(Good_Return_Value))
		{
			ret = outlist;
		} else {
            throw new Exception(error_ret
						+ "\r\n"
						+"<stdout>"
						+outlist[1]+"</stdout>"+"\r\n"
						+"<stderr>"
						+outlist[2]+"</stderr>"+"\r\n"
						+"<exitcode>"
						+outlist[0]+"</exitcode>"+"\r\n"
						);
		}

		return ret;
	}


	////////////////////////////////////////////////////////////
	//                        registerTool
	// Name: registerTool
	// Return: String , single string typically error code or null
	// Params:
	//   logonToken  (session)
	//   String ToolFilename
	//   String ToolCLISwitches
	//   String[] ToolDefBuffer
	//   String[] ToolPropsFilenames
	//   String[] ToolPropsBuffer 
	//
	// Description:  Writes a tool or action to disk, can optionally be followed
	//               up by call to process the file with the mxtool cli 
	///////////////////////////////////////////////////////////
	public String registerTool(String logonToken,
		                       String ToolFileName,
							   String ToolCLISwitches,
							   String[] ToolDefBuffer,
							   String[] ToolPropsFileNames,
							   String[] ToolPropsFileBuffers 
							)
	throws Exception
	{
         if (PE_G_Debug) { System.out.println("Entering registerTool"); }
         if (PE_G_Debug) {System.out.println("ToolFileName.length="+ToolFileName.length()); }
         if (PE_G_Debug) {
           if ( ToolFileName!=null ) {
             System.out.println("ToolFileName="+ToolFileName);
           } else {
             System.out.println("ToolFileName=null");
           }
         }
         if (PE_G_Debug) {System.out.println("ToolCLISwitches="+ToolCLISwitches); }
         if (PE_G_Debug) {
           if ( ToolDefBuffer!=null ) {
             if (ToolDefBuffer[0]!=null) {
               System.out.println("ToolDefBuffer[0]="+ToolDefBuffer[0]);
             }
           }
         }
         if (PE_G_Debug) {
           if ( ToolPropsFileNames!=null ) {
           if (ToolPropsFileNames[0]!=null) {
             System.out.println("ToolPropsFileNames[0]="+ToolPropsFileNames[0]);
           } else {
             System.out.println("ToolPropsFileNames[0]=null");
           }
           } else {
             System.out.println("ToolPropsFileNames=null");
           }
         }
         if (PE_G_Debug) {
           if ( ToolPropsFileBuffers!=null ) {
           if (ToolPropsFileBuffers[0]!=null) {
             System.out.println("ToolPropsFileBuffers[0]="+ToolPropsFileBuffers[0]);
           } else {
             System.out.println("ToolPropsFileBuffers[0]=null");
           }
           } else {
             System.out.println("ToolPropsFileBuffers=null");
           }
         }

		 validateLogonToken(logonToken);
		 checkPrivilege(logonToken, 
		 	MxSubjectPrivilege.TOOL_MODIFICATION_PRIVILEGE,
		 	"Error, Mxpi registerTool "
		 	+ "user has insufficient privileges for "
		 	+ "operation\r\n");

		 String return_strings[] = {"registerTool Completed Successfully\r\n",
									"    Logon Token = " + logonToken + "\r\n",
									"    Tool Filename = " + ToolFileName+ "\r\n",
									"    Tool CLI Switches = " + ToolCLISwitches+ "\r\n",
									"    Tool def array Buffer = \n" };


		String error_ret = "Error, Mxpi registerTool request failed\r\n";
		String ret = null;

		// Get the previously created tool directory 
		File myPath = MxPathProperty.getExpandedPath("TOOL");
		String ToolDefFullDirPath = myPath.getCanonicalPath();

		// Get the previously created bin directory 
		File myPath2 = MxPathProperty.getExpandedPath("BIN");
		String LbinFullPath = myPath2.getCanonicalPath();

		// Store Path to store the tool definition file in a single variable
		String ToolFullFilePath = ToolDefFullDirPath + File.separator +
								  ToolFileName;
		String MxtoolLbinFilePath = LbinFullPath + File.separator + "mxtool";

		if ( ToolCLISwitches.indexOf("-aq") != -1 ) {
			MxtoolLbinFilePath = LbinFullPath + File.separator + "mxquery";
		}

		if ( ToolCLISwitches.indexOf("-atask") != -1 ) {
			MxtoolLbinFilePath = LbinFullPath + File.separator + "mxtask";
		}

		if ( ToolCLISwitches.indexOf("-aa") != -1 ) {	
				// Get the previously created Action directory 
		        File myActionPath = MxPathProperty.getExpandedPath("ACTION");
				String ActionDefFullDirPath = myActionPath.getCanonicalPath();

				// Store Path to action definition file in a single variable
				String ActionFullFilePath = ActionDefFullDirPath + File.separator +
										  ToolFileName;

				ret = MxpiPEUtil.PEwriteBufferUtils.PEwriteActionDefBuffer(
					ActionFullFilePath, ToolDefBuffer			);

				if (ret != null) {
					throw new Exception(ret);
				}

				if ( ( null != ToolPropsFileNames ) && ( null != ToolPropsFileBuffers ) ) {
					if ( ToolPropsFileNames.length == ToolPropsFileBuffers.length ) {
						for( int props_index=0; ToolPropsFileNames.length>props_index; props_index++) {
							if ( ( null != ToolPropsFileNames[props_index] ) &&
								( null != ToolPropsFileBuffers[props_index] ) ) {
								String FullPropsFilePath = ActionDefFullDirPath +
									File.separator +
									ToolPropsFileNames[props_index];
								ret = MxpiPEUtil.PEwriteBufferUtils.PEwriteToolPropsBuffer(
									FullPropsFilePath,
									ToolPropsFileBuffers[props_index]);
								if (ret != null) {
									throw new Exception(ret);
								}
							}
						}
					}
				}

				return null;
		}  // End of aa if






         if ( ToolCLISwitches.indexOf("-ahtm") != -1 ) {
			// Get the previously created HTM directory for web access  
			File myActionPath = MxPathProperty.getExpandedFilePath("MX_BASE_WEBADMIN_DIR",
									"/webapps/ROOT/mxportal/home/");

			String ActionDefFullDirPath = myActionPath.getCanonicalPath();


			// Store Path to action definition file in a single variable
			String ActionFullFilePath = ActionDefFullDirPath + File.separator +
										  ToolFileName;


			new Base64();


			if ( ToolCLISwitches.indexOf("-abin") != -1 ) {
				byte[] encodedBytes=ToolDefBuffer[0].getBytes();
				byte[] DecodeToolDefBuffer=Base64.decode(encodedBytes);
				ret = MxpiPEUtil.PEwriteBufferUtils.PEwriteBinaryBuffer(ActionFullFilePath, DecodeToolDefBuffer, DecodeToolDefBuffer.length);

			} else {
				ret = MxpiPEUtil.PEwriteBufferUtils.PEwriteActionDefBuffer(ActionFullFilePath, ToolDefBuffer);
			}

			if (ret != null) {
				throw new Exception(ret);
			}

				if ( ( null != ToolPropsFileNames ) && ( null != ToolPropsFileBuffers ) ) {
					if ( ToolPropsFileNames.length == ToolPropsFileBuffers.length ) {
						for( int props_index=0; ToolPropsFileNames.length>props_index; props_index++) {
							if ( ( null != ToolPropsFileNames[props_index] ) &&
								( null != ToolPropsFileBuffers[props_index] ) ) {
								String FullPropsFilePath = ActionDefFullDirPath +
									File.separator +
									ToolPropsFileNames[props_index];
								ret = MxpiPEUtil.PEwriteBufferUtils.PEwriteToolPropsBuffer(
									FullPropsFilePath,
									ToolPropsFileBuffers[props_index]);
								if (ret != null) {
									throw new Exception(ret);
								}
							}
						}
					}
				}

			return ret;
		}  // End of ahtm if



         if ( ToolCLISwitches.indexOf("-ar") != -1 ) {
			// Get the previously created Action directory 
			File myActionPath = MxPathProperty.getExpandedPath("ACTION");
			String ActionDefFullDirPath = myActionPath.getCanonicalPath();

			// Store Path to action definition file in a single variable
			String ActionFullFilePath = ActionDefFullDirPath + File.separator +
										  ToolFileName;

			ret = MxpiPEUtil.PEwriteBufferUtils.PEremoveActionDefBuffer(
				ActionFullFilePath  );

			if (ret != null) {
				throw new Exception(ret);
			}

			return ret;
		}  // End of ar if


		ret = MxpiPEUtil.PEwriteBufferUtils.PEwriteToolDefBuffer(ToolFullFilePath, ToolDefBuffer);
		if ( ( ret != null ) && ( ToolCLISwitches.indexOf("-f") != -1 ) ) {
			throw new Exception(ret);
		}  

				if ( ( null != ToolPropsFileNames ) && ( null != ToolPropsFileBuffers ) ) {
					if ( ToolPropsFileNames.length == ToolPropsFileBuffers.length ) {
						for( int props_index=0; ToolPropsFileNames.length>props_index; props_index++) {
							if ( ( null != ToolPropsFileNames[props_index] ) &&
								( null != ToolPropsFileBuffers[props_index] ) ) {
								String FullPropsFilePath = ToolDefFullDirPath +
									File.separator +
									ToolPropsFileNames[props_index];
								ret = MxpiPEUtil.PEwriteBufferUtils.PEwriteToolPropsBuffer(
									FullPropsFilePath,
									ToolPropsFileBuffers[props_index]);
								if (ret != null) {
									throw new Exception(ret);
								}
							}
						}
					}
				}

		if ( null == ToolCLISwitches ) {
			ToolCLISwitches = "";
		}

		String osName = System.getProperty("os.name");
		if ( osName.startsWith("Windows") ) {
			if ( ToolCLISwitches.indexOf("-aq") != -1 ) {
				MxtoolLbinFilePath = ".\\bin\\mxquery.exe";
			} else
			if ( ToolCLISwitches.indexOf("-atask") != -1 ) {
				MxtoolLbinFilePath = ".\\bin\\mxtask.exe";
			} else {
				MxtoolLbinFilePath = ".\\bin\\mxtool.exe";
			}
			ToolFullFilePath = "\"tools\\" + ToolFileName + "\"";
		}

		// User may have used the aq cli switch to force query sessions
		// but we've already used the mxquery binary if we're here
		if ( ToolCLISwitches.indexOf("-aq") != -1 ) {
			ToolCLISwitches = ToolCLISwitches.replaceAll("-aq"
				, "   ");
		}
		if ( ToolCLISwitches.indexOf("-atask") != -1 ) {
			ToolCLISwitches = ToolCLISwitches.replaceAll("-atask"
				, "   ");
		}
         if (PE_G_Debug) {System.out.println("ToolFileName.length="+ToolFileName.length()); }
         if (PE_G_Debug) {
           if ( ToolFileName!=null ) {
             System.out.println("ToolFileName=>"+ToolFileName+"<-");
           } else {
             System.out.println("ToolFileName=null");
           }
           if ( ToolFileName.equals(" ") ) {
             System.out.println("ToolFileName=>"+ToolFileName+"<-, a space");
           }
           if ( ToolFileName.equals(null) ) {
             System.out.println("ToolFileName=>"+ToolFileName+"<-, .equals a null");
           }
           if ( ToolFileName.equals("") ) {
             System.out.println("ToolFileName=>"+ToolFileName+"<-, a empty String");
           }
         }
		if ( null == ToolFileName ) {
		   ToolFileName = "";
		   ToolFullFilePath = "";
        }
		if ( ToolFileName.equals(" ") ) {
		   ToolFileName   = "";
		   ToolFullFilePath = "";
        }
		if ( ToolFileName.equals("")) {
		   ToolFileName   = "";
		   ToolFullFilePath = "";
        }
		if ( ToolFileName.length() < 1) {
		   ToolFileName   = "";
		   ToolFullFilePath = "";
        }

		String commands[] = { MxtoolLbinFilePath +" "+ ToolCLISwitches +" "+ ToolFullFilePath, "" };

		String outlist[] = null;
		MxpiPEUtil RunCommandObject = new MxpiPEUtil();
		outlist = RunCommandObject.PEexecCommand( commands );
		String Good_Return_Value = "Error Port  =  \r\n"; 

		if ( (outlist[2]).equals(Good_Return_Value))
		{
			ret = null;
		} else {
			throw new Exception(error_ret + outlist[2] );
		}

 		return ret;
 	
	}


	////////////////////////////////////////////////////////////
	//                        compileMIB
	// Name: compileMIB
	// Return: String[] , single string typically error code or null
	// Params:
	//   logonToken  (session)
	//   MibPathRelativeToMIBDirectory/MIBFileName to compile   "myMIB.mib"
	//   Optional MIB to compile flag list    "-w"
	//   CFG PathRelativeToMIBDirectory/CFG input file for mxmib  "myMIB.cfg"
	//   Optional CFG to import flag list      "-i"
	//   MIB File contents
	///////////////////////////////////////////////////////////
	public String[] compileMIB(String logonToken,
		                       String MIB_FileName,
							   String MIB_CompileSwitches,
							   String CFG_FileName,
							   String CFG_ImportSwitches,
							   String[] MIBBuffer)
	throws Exception
	{
		 validateLogonToken(logonToken);
		 checkPrivilege(logonToken, 
		 	MxSubjectPrivilege.EVENT_MODIFICATION_PRIVILEGE,
		 	"Error, Mxpi compileMIB "
		 		+ "insufficient privileges for "
		 		+ "operation\r\n");

		 String ret[] = {"MIB Compilation Completed Successfully",
							"CFG Import Completed Successfully",
							MIB_FileName,
							MIB_CompileSwitches,
							CFG_FileName,
							CFG_ImportSwitches,
							"","","","","","" };

		 int while_index=0;


			// Get the previously created MIB path
			String MIBFullDirPath = MibCompilerShell.getMibDir();

			// Get the previously created bin dir to link to mcompile tool
			File myPath2 = MxPathProperty.getExpandedPath("BIN");
			String LbinFullPath = myPath2.getCanonicalPath();
			String MxcompileLbinFullFilePath = LbinFullPath + File.separator +
									  "mcompile";

			// Get the previously created bin dir to link to mxmib tool

			File myPath = MxPathProperty.getExpandedPath("BIN");
			String BinFullPath = myPath.getCanonicalPath();
			String MxmibBinFullFilePath = BinFullPath + File.separator +
									  "mxmib";

		if ( ( null != MIB_FileName ) &&
			 ( null != MIBBuffer  ) &&
			 ( null != MIB_CompileSwitches ) ) {

			String ret_output[] = null;
			// Store Path to MIB file in a single variable
			String FullPathtoMIB = MIBFullDirPath + File.separator +
										  MIB_FileName;

			ret_output = MxpiPEUtil.PEwriteBufferUtils.PEwriteMIBBuffer(FullPathtoMIB, MIBBuffer);

			if (ret_output != null) {
				throw new Exception(ret_output[0]);
			}

			String commands[] = new String[1];
			String outlist[] = null;
			MxpiPEUtil RunCommandObject = new MxpiPEUtil();
			String Good_Return_Value = "Exit Value = 0\r\n"; 

			String osName = System.getProperty("os.name");
			if ( osName.startsWith("Windows") ) {
				MxcompileLbinFullFilePath = ".\\bin\\mcompile.exe";
				MIBFullDirPath = "\""+MIBFullDirPath+"\"";
			}


			commands[0] = MxcompileLbinFullFilePath + " "+
				MIB_CompileSwitches+" -d "+MIBFullDirPath+" "+
				MIB_FileName;

			outlist = RunCommandObject.PEexecCommand( commands );

			if ( !(outlist[0]).equals(Good_Return_Value))
			{
				ret[0] = "Error, Mxpi compileMIB operation "
							+ "did not compile ";
				ret[1] = "mxmib import operation skipped";
				throw new Exception(ret[0] + ret[1]);
			}
		}



		if ( ( null != CFG_FileName ) &&
			 ( null != CFG_ImportSwitches  ) ) {

			String commands2[] = new String[2];
			String outlist2[] = null;
			MxpiPEUtil RunCommandObject2 = new MxpiPEUtil();

			String FullPathtoCFG = MIBFullDirPath + File.separator +
										  CFG_FileName;

			String osName = System.getProperty("os.name");
			if ( osName.startsWith("Windows") ) {
				MxmibBinFullFilePath = ".\\bin\\mxmib.exe";
			}

			commands2[0] = MxmibBinFullFilePath +" "+ CFG_ImportSwitches
						+" "+ CFG_FileName;
			commands2[1] = "";

			outlist2 = RunCommandObject2.PEexecCommand( commands2 );
			String Good_Return_Value = "Error Port  =  \r\n"; 

			if ( !(outlist2[2]).equals(Good_Return_Value))
			{
				ret[1] = "Error, Mxpi compileMIB mxmib operation Failed";
				throw new Exception(ret[1]);
			}
		}

        ret = null;

		return ret;

	}

	////////////////////////////////////////////////////////////
	//                        addEvent
	// Name: addEvent
	// Return: int, id of the added alert
	// Params:
	//   logonToken  (session)
	//   EventNodename
	//   EventType
	//   EventSeverity
	//   EventState	(String,"ACTIVE","CLEARED","INPROGRESS")
	//   EventExtendedData[] - (String[] ,<XXXk>myvalue</XXXk>)
	//   EventId (int, (from db))
	///////////////////////////////////////////////////////////
	public int addEvent(String logonToken,
						String EventNodename,
						String EventType,
						String EventSeverity,
						String EventState,
						String[] EventExtendedData,
						int EventId)
			throws Exception
	{
		int returnAlertId=0;

		validateLogonToken(logonToken);

		AlertController myAlertManager;
		int noticeId;
		AlertObject myAlertObject;

		if ( null == EventNodename ) {
			throw new Exception("Error, Mxpi addEvent "
						+ "has no Nodename to associate event");
		} else {
			if ( PE_G_Debug ) { System.out.println(
				"add Event for Node Lookup for "+EventNodename+"\r\n");  }
			}

		try {

			myAlertManager = AlertController.getDefaultController();
			myAlertObject = new AlertObject();

			AlertTypeObject myAlertTypeObject = new AlertTypeObject();
			try {
				myAlertTypeObject = myAlertManager.getAlertType(EventType);
			} catch (UndefinedAlertTypeException e) {
				throw new Exception("Error, Mxpi addEvent "
							+"invalid Event Type");
			}

			int myAlertType=0;
			myAlertType = myAlertTypeObject.getEventTypeId();
			myAlertObject.setType(myAlertType);


			myAlertObject.setExtendedData(EventExtendedData);

			MxNodeController myMxNodeController=MxNodeController.getDefaultController();
			MxNode myMxNode = new MxNode();

			try { 
				myMxNode=
					myMxNodeController.getNodeByNodeOrHostName(EventNodename);
				} 
				catch (Exception all_errors) {
					if (PE_G_Debug) {
						System.out.println(all_errors.getMessage());
						all_errors.printStackTrace();
					}
					DEBUG.exception(all_errors);
					throw new Exception("Error, Nodename not valid "
							+"as an alert source");
				}  // catch

			int mydeviceID = 0;
			mydeviceID = myMxNode.getDeviceKey();

			myAlertObject.setDeviceKey(mydeviceID);

			if ( EventState.equalsIgnoreCase("CLEARED") ) {
				myAlertObject.setState(com.hp.mx.core.alertmanager.AlertState.CLEARED.getEventStateId());
			} else
			if ( EventState.equalsIgnoreCase("INPROGRESS") ) {
				myAlertObject.setState(com.hp.mx.core.alertmanager.AlertState.INPROGRESS.getEventStateId());
			} else
			if ( EventState.equalsIgnoreCase("ACTIVE") ) {
				myAlertObject.setState(com.hp.mx.core.alertmanager.AlertState.ACTIVE.getEventStateId());
			} else {
				throw new Exception("Error, Mxpi addEvent "
							  +"invalid State");
		    }

			if ( EventSeverity.equalsIgnoreCase("CRITICAL") ) {
				myAlertObject.setSeverity(com.hp.mx.core.alertmanager.AlertSeverity.CRITICAL);
			} else
			if ( EventSeverity.equalsIgnoreCase("INFORMATIONAL") ) {
				myAlertObject.setSeverity(com.hp.mx.core.alertmanager.AlertSeverity.INFORMATIONAL);
			} else
			if ( EventSeverity.equalsIgnoreCase("MAJOR") ) {
				myAlertObject.setSeverity(com.hp.mx.core.alertmanager.AlertSeverity.MAJOR);
			} else
			if ( EventSeverity.equalsIgnoreCase("MINOR") ) {
				myAlertObject.setSeverity(com.hp.mx.core.alertmanager.AlertSeverity.MINOR);
			} else
			if ( EventSeverity.equalsIgnoreCase("OK") ) {
				myAlertObject.setSeverity(com.hp.mx.core.alertmanager.AlertSeverity.OK);
			} else
			if ( EventSeverity.equalsIgnoreCase("UNKNOWN") ) {
				myAlertObject.setSeverity(com.hp.mx.core.alertmanager.AlertSeverity.UNKNOWN);
			} else
			if ( EventSeverity.equalsIgnoreCase("WARNING") ) {
				myAlertObject.setSeverity(com.hp.mx.core.alertmanager.AlertSeverity.WARNING);

			} else {
				throw new Exception("Error, Mxpi addEvent "
							  +"invalid Severity");
		    }

			StringBuffer sb = new StringBuffer();
			if ( null != EventExtendedData ) {
				for( int s_index=0; s_index<EventExtendedData.length; s_index++ ) {
						sb.append(EventExtendedData[s_index]);
				}
			}

			myAlertObject.setExtendedDataXML(sb.toString());

			// save the alert object, we just need the id
			noticeId = myAlertManager.addAlert(myAlertObject);

			if ( myAlertObject.getExtendedDataXML().length() > 0 ) {
				String receivedDateAndTime = XeDateAndTime.getXeDateAndTime( 
					myAlertObject.getGenerated().getTime(),true);

				processExtendedEventData(myAlertObject.getExtendedDataXML(),
					EventType,
					EventNodename,
					receivedDateAndTime,
					logonToken);
			} 
		} 	catch (Exception all_errors) {
			if (PE_G_Debug) {
				System.out.println(all_errors.getMessage());
				all_errors.printStackTrace();
			}
			DEBUG.finest("Error, Mxpi addEvent "
						+"error on adding Alert");
			DEBUG.exception(all_errors);
			throw new Exception("Error, Mxpi addEvent "
						+"error on adding Alert");
		}  // catch

      returnAlertId=noticeId;

	return returnAlertId;

	}

}
