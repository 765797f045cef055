package com.hp.mx.soap.v5_0_2.server;

import com.hp.mx.core.controllers.MxNodeController;
import com.hp.mx.core.controllers.MxUserController;
import com.hp.mx.core.logmanager.MxLog;
import com.hp.mx.core.logmanager.MxLogAction_t;
import com.hp.mx.core.logmanager.MxLogSessionClient;
import com.hp.mx.core.logmanager.MxLogSessionClientImpl;
import com.hp.mx.core.logmanager.MxLogType_t;
import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.objectmodel.MxObjectID;
import com.hp.mx.core.subjects.MxSubjectPrivilege;
import com.hp.mx.core.subjects.usermanager.MxUser;
import com.hp.mx.core.subjects.usermanager.MxUserName;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.utilities.debug.MxTracer;
import java.io.File;
import java.util.HashSet;
import org.apache.commons.codec.base64.Base64;
import com.hp.mx.core.alertmanager.AlertObject;
import com.hp.mx.core.alertmanager.AlertTypeObject;
import com.hp.mx.core.alertmanager.UndefinedAlertTypeException;
import com.hp.mx.core.controllers.AlertController;
import com.hp.mx.core.protocol.snmp.mibmgr.mibcompiler.MibCompilerShell;
import com.hp.mx.utilities.MxPathProperty;
import com.hp.mx.utilities.XeDateAndTime;
import com.hp.mx.core.alertmanager.AlertSeverity;
import com.hp.mx.core.alertmanager.AlertState;
import com.hp.mx.core.authorizationmanager.MxUnauthorizedUserException;
import com.hp.mx.core.client.MxNodeClient;
import com.hp.mx.core.client.MxSessionClient;
import com.hp.mx.core.client.MxSessionClientImpl;
import com.hp.mx.core.client.TaskClient;
import com.hp.mx.core.jobmanager.MxJobManager;
import com.hp.mx.core.subjects.usermanager.MxUndefinedUserException;
import com.hp.mx.core.taskmanager.CommandToolParameters;
import com.hp.mx.core.taskmanager.MxRunnableTask;
import com.hp.mx.core.taskmanager.MxRunnableTaskFactory;
import com.hp.mx.core.taskmanager.ScheduleObject;
import com.hp.mx.core.taskmanager.TaskObject;
import com.hp.mx.core.taskmanager.UndefinedTaskException;
import com.hp.mx.core.toolmanager.MxTool;
import com.hp.mx.core.toolmanager.MxToolName;
import com.hp.mx.security.SsoProperty;
import com.hp.mx.utilities.MxFileSecurity;
import com.hp.mx.utilities.authenticate.MxAuthenticate;
import com.hp.mx.utilities.osinterfaces.MxOS;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import org.apache.axis.MessageContext;
import com.hp.mx.cli.utilities.MxCLIWebLaunchHandler;
import com.hp.mx.core.client.DiscoveryClient;
import com.hp.mx.core.client.MxGroupClient;
import com.hp.mx.core.client.MxJobClient;
import com.hp.mx.core.nodemanager.MxNodeName;
import com.hp.mx.core.nodemanager.MxUndefinedNodeException;
import com.hp.mx.core.objectmodel.MxGUID;
import com.hp.mx.core.objectmodel.MxInvalidGUIDError;
import com.hp.mx.core.objectmodel.MxObjectName;
import com.hp.mx.core.taskmanager.MxRemoteWebLaunchHandler;
import com.hp.mx.core.taskmanager.MxRemoteWebLaunchHandlerProxy;
import com.hp.mx.core.taskmanager.MxRunnableWebLaunchTask;
import com.hp.mx.core.taskmanager.MxWebLaunchHandler;
import com.hp.mx.core.taskmanager.TaskName;
import com.hp.mx.core.toolmanager.filter.MxInvalidFilterException;
import com.hp.mx.portal.help.MxMasterIndex;
import com.hp.mx.soap.v5_0_2.server.extendedAttribute.DataExtractor;
import java.util.Set;
import com.hp.mx.core.jobmanager.MxJobState_t;
import com.hp.mx.core.nodemanager.DeviceStatusSource;
import com.hp.mx.core.nodemanager.DeviceStatusType;
import com.hp.mx.core.nodemanager.MxInvalidNodeNameException;
import com.hp.mx.core.nodemanager.MxInvalidNodeOperationException;
import com.hp.mx.core.nodemanager.NodeAssociations;
import com.hp.mx.core.nodemanager.NodeAssociationsManager;
import com.hp.mx.core.nodemanager.NodeAssociationsPersistenceException;
import com.hp.mx.core.nodemanager.NodeStatus;
import com.hp.mx.core.nodemanager.NodeStatusManager;
import com.hp.mx.core.nodemanager.NodeStatusPersistenceException;
import com.hp.mx.core.nodemanager.NodeStatusSourceManager;
import com.hp.mx.core.objectmodel.MxNameValuePair;
import com.hp.mx.dtf.MxTargetOutput;
import com.hp.mx.dtf.MxTargetStatus;
import com.hp.mx.portaljob.MxPortalJobData;
import com.hp.mx.portaljob.MxPortalJobManager;
import java.security.Signature;
import java.security.SignatureException;
import java.util.Collection;
import org.apache.catalina.util.HexUtils;
import com.hp.mx.core.nodemanager.MxInvalidOsRevisionException;
import com.hp.mx.portal.lm.Certificate;
import com.hp.mx.portal.lm.lmBean;
import com.hp.mx.utilities.MxServerProperty;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import com.hp.mx.core.alertmanager.InvalidAlertTypeNameException;
import com.hp.mx.core.client.AlertClient;
import com.hp.mx.core.client.MxCollectionClient;
import com.hp.mx.core.client.MxQueryClient;
import com.hp.mx.core.collectionmanager.MxCollection;
import com.hp.mx.core.collectionmanager.MxCollectionConstants_t;
import com.hp.mx.core.collectionmanager.MxCollectionMember;
import com.hp.mx.core.group.MxGroupName;
import com.hp.mx.core.querymanager.Query;
import com.hp.mx.core.client.MpoClient;
import com.hp.mx.core.nodemanager.MxNodeRelationship;
import com.hp.mx.core.wmiproxymanager.ManagementAgentObject;
import com.hp.mx.core.wmiproxymanager.ManagementPathObject;
import com.hp.mx.core.wmiproxymanager.ManagementRouteObject;
import com.hp.mx.core.wmiproxymanager.MxUndefinedMpoException;
import com.hp.mx.exceptions.MxError;
import com.hp.mx.portal.core.MxObjSelections;
import com.hp.mx.portal.ui.MxPopups;
import com.hp.mx.soap.v5_0_2.ejb.SoapBeanClient;
import com.hp.mx.core.wmiproxymanager.CIMOMMAO;
import com.hp.mx.nodesecurity.MxCredential;
import com.hp.mx.nodesecurity.MxDefaultCredential;
import com.hp.mx.nodesecurity.MxNodeAccessController;
import com.hp.mx.nodesecurity.MxNodeAccessControllerFactory;

/**
 * Handles MXPI SOAP requests: patch entitlement lists, status columns and file uploads.
 */
public class MxpiMain {

	private static final String TRACER_NAME = "MxpiMain";
	private static final MxTracer DEBUG = new MxTracer(MxpiMain.class);
    private static final String RootTrustFilename = "RootTrustList.txt";
    public static boolean PE_G_Debug = false;
	private HashSet hwAttributesSet = null;
	private static final String test_cimomHostName = "__TestCimomHost__";

	/**
	 * Return a MxUser object based on a given name
	 * @param userName name of the user to find, can be simple name or domain\name
	 * @return a MxUser object, null if not found
	 */
	static MxUser getUserByName(String userName) {
		MxUser m_user=null;
		try {
			MxUserName uName = new MxUserName(userName);
			MxObjectID uID = new MxObjectID(uName);
			m_user = MxUserController.getDefaultController().getUser(uID);
		} catch (MxException e) {
			m_user=null;
		}
		return m_user;
	}
	
	/**
	 * Install/Remove a Patch Entitlement status column in the user interface.
	 * 
	 * @param logonToken An HP SIM user logon token
	 * @param ColumnName The Patch Entitlement column name
	 * @param Install Install (true) or Remove (false) the column
	 * @return the result of the enable or disable call, false if ColumnName is null.
	 * @throws Exception 
	 */
	public boolean setStatusColumnInstallState(String logonToken, String ColumnName, boolean Install ) throws Exception{
		 String ret = null;
		 boolean ret_boolean = false;
						
		validateLogonToken(logonToken);
		
		checkPrivilege(logonToken, MxSubjectPrivilege.FULL_RIGHTS, 
			"Error, Mxpi pvaDecode user has insufficient privileges for operation\r\n");
		
		if(ColumnName != null){
			if (Install) {
				ret_boolean = MxpiPEUtil.PEsetStatusColumnEnable(ColumnName);
			} else {
				ret_boolean = MxpiPEUtil.PEsetStatusColumnDisable(ColumnName);
			}
		}
		return ret_boolean;				
	}
	
	/**
	 * Get the install state of a Patch Entitlement status column.
	 * 
	 * @param logonToken An HP SIM user logon token
	 * @param ColumnName The Patch Entitlement column name
	 * @return the install state of the column, false if ColumnName is null.
	 * @throws Exception 
	 */
	public boolean getStatusColumnInstallState(String logonToken, String ColumnName ) throws Exception{
		 String ret = null;
		 boolean ret_boolean = false;
						
		validateLogonToken(logonToken);
		
		checkPrivilege(logonToken, MxSubjectPrivilege.FULL_RIGHTS, 
			"Error, Mxpi pvaDecode user has insufficient privileges for operation\r\n");
		
		if(ColumnName != null){
			ret_boolean = MxpiPEUtil.PEgetStatusColumnInstallState(ColumnName);
		}
		return ret_boolean;				
	}
	
	/**
	 * Decode a Patch entitlement buffer given as an array of string pieces.
	 * @param logonToken An HP SIM user logon token
	 * @param DecodeBuffer The encoded buffer, split into string pieces. 
	 * @return the decoded string, or null if the buffer is empty. 
	 * @throws Exception an error message upon failure.
	 */
	public String pvaDecode(String logonToken, String[] DecodeBuffer) throws Exception{
		String ret = null;
		
		validateLogonToken(logonToken);
		
		checkPrivilege(logonToken, MxSubjectPrivilege.FULL_RIGHTS, 
			"Error, Mxpi pvaDecode user has insufficient privileges for operation\r\n");
		
		if((DecodeBuffer != null) && (DecodeBuffer.length > 0)) {
			if(DecodeBuffer[0] != null) {
				if(DecodeBuffer[0].length() > 0) {
					String LongString="";
					for(int s_index=0; s_index<DecodeBuffer.length; s_index++){
						LongString=LongString+DecodeBuffer[s_index];
					}
					ret = MxpiPEUtil.PEpvaDecode(LongString);
				}
			}
		}	
		
		return ret;	
	}
	
	/**
	 * Encode a Patch entitlement buffer given as an array of string pieces.
	 * @param logonToken An HP SIM user logon token
	 * @param EncodeBuffer The buffer to encode, split into string pieces. 
	 * @return the encoded string, or null if the buffer is empty. 
	 * @throws Exception an error message upon failure.
	 */
	public String pvaEncode(String logonToken, String[] EncodeBuffer) throws Exception{
		String ret = null;
		
		validateLogonToken(logonToken);
		
		checkPrivilege(logonToken, MxSubjectPrivilege.FULL_RIGHTS, 
			"Error, Mxpi pvaEncode user has insufficient privileges for operation\r\n");
		
		if((EncodeBuffer != null) && (EncodeBuffer.length > 0)) {
			if(EncodeBuffer[0] != null) {
				if(EncodeBuffer[0].length() > 0) {
					String LongString="";
					for(int s_index=0; s_index<EncodeBuffer.length; s_index++){
						LongString=LongString+EncodeBuffer[s_index];
					}
					ret = MxpiPEUtil.PEpvaEncode(LongString);
				}
			}
		}
		return ret;
	}	
    	
	/**
	 * Write a Patch entitlement list for a system.
	 * @param logonToken An HP SIM user logon token
	 * @param SystemName System Name ie. Host name or IP address.
	 * @param XMLBuffer The Patch entitlement list XML, split into string pieces. 
	 * @return the result of the write, or null if the buffer is empty.
	 * @throws Exception An exception message upon failure.
	 */
	public String setPatchEntitlementList(String logonToken, String SystemName, String[] XMLBuffer) throws Exception{
	    String ret = null;
		
		validateLogonToken(logonToken);
		
		checkPrivilege(logonToken, MxSubjectPrivilege.FULL_RIGHTS, 
			"Error, Mxpi setPatchEntitlementList user has insufficient privileges for operation\r\n");
		
		if((XMLBuffer != null) && (XMLBuffer.length > 0)) {
			if(XMLBuffer[0] != null) {
				if(XMLBuffer[0].length() > 0) {
					String LongString="";
					for(int s_index=0; s_index<XMLBuffer.length; s_index++){
						LongString=LongString+XMLBuffer[s_index];
					}
					ret = MxpiPEUtil.PEsetPatchEntitlementList(SystemName, LongString.getBytes("UTF-8"));
				}
			}
	    }		
		return ret;		
	}	
	
	/**
	 * Append an entry to the Patch entitlement list of a system and write it back.
	 * @param logonToken An HP SIM user logon token
	 * @param patchSystemName System Name. Checked for a known node.
	 * @param patchId PatchID tag.
	 * @param patchOperationType Patch Operation Type tag.
	 * @param patchStatus Patch Status tag.
	 * @param patchDate Patch Date tag.
	 * @param patchRollback Patch Rollback tag.
	 * @return the result of writing the list.
	 * @throws Exception An exception message upon failure.
	 */
	public String appendPatchEntitlementList(String logonToken, String patchSystemName, String patchId, String patchOperationType, String patchStatus, String patchDate, String patchRollback) throws Exception {
		String ret = null;
		
		validateLogonToken(logonToken);
		
		checkPrivilege(logonToken, MxSubjectPrivilege.FULL_RIGHTS, 
			"Error, Mxpi appendPatchEntitlementList user has insufficient privileges for operation\r\n");
		
	    MxNodeController myMxNodeController = MxNodeController.getDefaultController();
		MxNode myMxNode = new MxNode();
		try{
			myMxNode = myMxNodeController.getNodeByNodeOrHostName(patchSystemName);
		}
        catch(Exception all_errors){
        	if (PE_G_Debug) {
        		System.out.println(all_errors.getMessage());
        		all_errors.printStackTrace();
        	}
			DEBUG.exception(all_errors);
        	ret = "Error, Mxpi appendPatchEntitlementList system name is unknown";
        	throw new Exception(ret); 
        }
		
		//
		// Get the old PatchEntitlementList XML data. 
		//
		ret = MxpiPEUtil.PEgetPatchEntitlementList(patchSystemName);
		
		byte[] xmlData = ret.getBytes();
		//
		// Create the appended PatchEntitlementList.XML information. 
        //
	    ret = MxpiPEUtil.PEappendPatchEntitlementListXML(xmlData, patchId, patchOperationType, patchStatus, patchDate, patchRollback);
	    
		//
		// Write the appended PatchEntitlementList.XML information. 
        //
	    ret = MxpiPEUtil.PEsetPatchEntitlementList(patchSystemName, ret.getBytes());
		
		return ret;
	}	
	
	
	/**
	 * Update an entry in the Patch entitlement list of a system and write it back.
	 * @param logonToken An HP SIM user logon token
	 * @param patchSystemName System Name. Checked for a known node.
	 * @param patchId PatchID tag.
	 * @param patchOperationType Patch Operation Type tag.
	 * @param patchStatus Patch Status tag.
	 * @param patchDate Patch Date tag.
	 * @param patchRollback Patch Rollback tag.
	 * @return the result of writing the list.
	 * @throws Exception An exception message upon failure.
	 */
	public String updatePatchEntitlementList(String logonToken, String patchSystemName, String patchId, String patchOperationType, String patchStatus, String patchDate, String patchRollback) throws Exception {
		String ret = null;
		
		validateLogonToken(logonToken);
		
		checkPrivilege(logonToken, MxSubjectPrivilege.FULL_RIGHTS, 
			"Error, Mxpi updatePatchEntitlementList user has insufficient privileges for operation\r\n");
		
	    MxNodeController myMxNodeController = MxNodeController.getDefaultController();
		MxNode myMxNode = new MxNode();
		try{
			myMxNode = myMxNodeController.getNodeByNodeOrHostName(patchSystemName);
		}
        catch(Exception all_errors){
        	if (PE_G_Debug) {
            	System.out.println(all_errors.getMessage());
        		all_errors.printStackTrace();
        	}
			DEBUG.exception(all_errors);
        	ret = "Error, Mxpi updatePatchEntitlementList system name is unknown";
        	throw new Exception(ret); 
        }
		
		//
		// Get the old PatchEntitlementList XML data. 
		//
		ret = MxpiPEUtil.PEgetPatchEntitlementList(patchSystemName);
		
		byte[] xmlData = ret.getBytes();

		//
		// Create the updated PatchEntitlementList.XML data.
        //
	    ret = MxpiPEUtil.PEsetPatchEntitlementListXML(xmlData, patchId, patchOperationType, patchStatus, patchDate, patchRollback);

	    //
		// Write the updated PatchEntitlementList.XML data.
        //
		ret = MxpiPEUtil.PEsetPatchEntitlementList(patchSystemName, ret.getBytes());
		
		return ret;
	}

	
	/**
	 * Create a new Patch entitlement list for a system and write it.
	 * @param logonToken An HP SIM user logon token
	 * @param patchSystemName System Name. Checked for a known node.
	 * @param patchId PatchID tag.
	 * @param patchOperationType Patch Operation Type tag.
	 * @param patchStatus Patch Status tag.
	 * @param patchDate Patch Date tag.
	 * @param patchRollback Patch Rollback tag.
	 * @return the result of writing the list.
	 * @throws Exception An exception message upon failure.
	 */
	public String createPatchEntitlementList(String logonToken, String patchSystemName, String patchId, String patchOperationType, String patchStatus, String patchDate, String patchRollback) throws Exception {
		String ret = null;
		
		validateLogonToken(logonToken);
		
		checkPrivilege(logonToken, MxSubjectPrivilege.FULL_RIGHTS, 
			"Error, Mxpi createPatchEntitlementList user has insufficient privileges for operation\r\n");
		
	    MxNodeController myMxNodeController = MxNodeController.getDefaultController();
		MxNode myMxNode = new MxNode();
		try{
			myMxNode = myMxNodeController.getNodeByNodeOrHostName(patchSystemName);
		}
        catch(Exception all_errors){
        	if (PE_G_Debug) {
        		System.out.println(all_errors.getMessage());
        		all_errors.printStackTrace();
        	}
			DEBUG.exception(all_errors);
        	ret = "Error, Mxpi createPatchEntitlementList system name is unknown";
        	throw new Exception(ret); 
        }
		
		//
		// Create the new PatchEntitlementList.XML data.
        //
	    ret = MxpiPEUtil.PEcreatePatchEntitlementListXML(patchSystemName, patchId, patchOperationType, patchStatus, patchDate, patchRollback);

		//
		// Write the new PatchEntitlementList.XML data.
        //
		ret = MxpiPEUtil.PEsetPatchEntitlementList(patchSystemName, ret.getBytes());

		return ret;
	}

	
	/**
	 * Build a Patch entitlement list for a system.
	 * @param logonToken An HP SIM user logon token
	 * @param patchSystemName System Name. Checked for a known node.
	 * @param patchId PatchID tag.
	 * @param patchOperationType Patch Operation Type tag.
	 * @param patchStatus Patch Status tag.
	 * @param patchDate Patch Date tag.
	 * @param patchRollback Patch Rollback tag.
	 * @return PatchEntitlementList XML entitlement list string.
	 * @throws Exception An exception message upon failure.
	 */
	public String buildPatchEntitlementList(String logonToken, String patchSystemName, String patchId, String patchOperationType, String patchStatus, String patchDate, String patchRollback) throws Exception {
		String ret = null;
		
		validateLogonToken(logonToken);
		
		checkPrivilege(logonToken, MxSubjectPrivilege.FULL_RIGHTS, 
			"Error, Mxpi buildPatchEntitlementList user has insufficient privileges for operation\r\n");
		
	    MxNodeController myMxNodeController = MxNodeController.getDefaultController();
		MxNode myMxNode = new MxNode();
		try{
			myMxNode = myMxNodeController.getNodeByNodeOrHostName(patchSystemName);
		}
        catch(Exception all_errors){
        	if (PE_G_Debug) {
        		System.out.println(all_errors.getMessage());
        		all_errors.printStackTrace();
        	}
			DEBUG.exception(all_errors);
        	ret = "Error, Mxpi buildPatchEntitlementList system name is unknown";
        	throw new Exception(ret); 
        }
		
		//
		// Build the new PatchEntitlementList.XML data.
        //
	    ret = MxpiPEUtil.PEbuildPatchEntitlementList(patchSystemName, patchId, patchOperationType, patchStatus, patchDate, patchRollback);
		return ret;
	}
	

	//
	// This method returns a list of the Installed Patches with rollback flags applied for this HP SIM server. 
	//
	
	/**
	 * The SOAP interface requires a call to a getInstalledPatchesWithRollback to get Patches.
	 * @param logonToken An HP SIM user logon token
	 * @return Patches.
	 * @throws Exception An exception message upon failure.
	 */
	public String[] getInstalledPatchesWithRollback(String logonToken) throws Exception {
		String[] ret = null;
			
		validateLogonToken(logonToken);
		
		checkPrivilege(logonToken, MxSubjectPrivilege.FULL_RIGHTS, 
			"Error, Mxpi getInstalledPatchesWithRollback user has insufficient privileges for operation\r\n");

		ret = MxpiPEUtil.PEgetInstalledPatchesWithRollback();
		
		return ret;
	}

	//
	// This method returns a list of the Installed Patches for this HP SIM server. 
	//
	
	/**
	 * The SOAP interface requires a call to a getInstalledPatches to get Installed Patches.
	 * @param logonToken An HP SIM user logon token
	 * @return Patches.
	 * @throws Exception An exception message upon failure.
	 */
	public String[] getInstalledPatches(String logonToken) throws Exception {
		String[] ret = null;
			
		validateLogonToken(logonToken);
		
		checkPrivilege(logonToken, MxSubjectPrivilege.FULL_RIGHTS, 
			"Error, Mxpi getInstalledPatches user has insufficient privileges for operation\r\n");

		ret = MxpiPEUtil.PEgetInstalledPatches();
		
		return ret;
	}

	//
	// This method returns a list of the Installed Patches for a specific SYSTEM. 
	//
	
	/**
	 * The SOAP interface requires a call to a getInstalledPatchesByNode to get patches.
	 * @param logonToken An HP SIM user logon token
	 * @param patchSystemName System Name
	 * @return Patches.
	 * @throws Exception An exception message upon failure.
	 */
	
	public String[] getInstalledPatchesByNode(String logonToken, String patchSystemName) throws Exception {
		String[] ret = null;
		
		validateLogonToken(logonToken);
		
		checkPrivilege(logonToken, MxSubjectPrivilege.FULL_RIGHTS, 
			"Error, Mxpi getInstalledPatchesByNode user has insufficient privileges for operation\r\n");
		
		ret = MxpiPEUtil.PEgetInstalledPatchesByNode(patchSystemName);
			
		return ret;
	}
	
	
	//
	// This method returns a list of the patched nodes where a patch exists. 
	//
	
	/**
	 * The SOAP interface requires a call to a getPatchedNodesByPatchId to get nodes.
	 * @param logonToken An HP SIM user logon token
	 * @param patchId Patch ID
	 * @return Nodes.
	 * @throws Exception An exception message upon failure.
	 */
	public String[] getPatchedNodesByPatchId(String logonToken, String patchId) throws Exception {
		String[] ret = null;
		
		validateLogonToken(logonToken);
		
		checkPrivilege(logonToken, MxSubjectPrivilege.FULL_RIGHTS, 
			"Error, Mxpi getPatchedNodesByPatchId user has insufficient privileges for operation\r\n");
		
		ret = MxpiPEUtil.PEgetPatchedNodesByPatchId(patchId);
			
		return ret;
	}

	
	/**
	 * Read the Patch entitlement list of a system.
	 * @param logonToken An HP SIM user logon token
	 * @param SystemName System Name ie. Host name or IP address.
	 * @return An XML entitlement list string.
	 * @throws Exception An exception message upon failure.
	 */
	public String getPatchEntitlementList(String logonToken, String SystemName) throws Exception{
	    String ret = null;
		
		validateLogonToken(logonToken);
		
		checkPrivilege(logonToken, MxSubjectPrivilege.FULL_RIGHTS, 
			"Error, Mxpi getPatchEntitlementList user has insufficient privileges for operation\r\n");
		
		ret = MxpiPEUtil.PEgetPatchEntitlementList(SystemName);
		return ret;		
	}	
    
	
	/**
	 * Make a status column visible or invisible in the user interface.
	 * Not supported through the API; this always returns null.
	 *  
	 * @param logonToken An HP SIM user logon token
	 * @param ColumnName The Patch Entitlement column name
	 * @param Expose Make visible (true) or invisible (false) the column
	 * @return null
	 * @throws Exception 
	 */
	public String setStatusColumnVisibility(String logonToken, String ColumnName, boolean Expose ) throws Exception{
		
		String ret = null;
		String dummy_return = null;
		
		validateLogonToken(logonToken);
		
		checkPrivilege(logonToken, MxSubjectPrivilege.FULL_RIGHTS, 
			"Error, Mxpi setStatusColumnVisibility user has insufficient privileges for operation\r\n");
				
		//
		// Column visibility is a user interface setting and is done in the GUI,
		// so null is returned here. 
		//
			
	ret = dummy_return;
		
	return ret;
			
	}

	/**
	 * Get the Status Column visible flag.
	 *  
	 * @param logonToken An HP SIM user logon token
	 * @param ColumnName The Patch Entitlement column name
	 * @return always true.
	 * @throws Exception 
	 */
	public boolean getStatusColumnVisibility(String logonToken, String ColumnName ) throws Exception{
		
		String ret = null;
		boolean dummy_return = true;
		
		validateLogonToken(logonToken).getMxUser();
		
		return dummy_return;
			
	}
	
	/**
	 * Set the status column state for a list of systems/nodes.
	 * 
	 * @param logonToken  An HP SIM user logon token
	 * @param ColumnName The Patch Entitlement column name
	 * @param SystemList The Patch server names or IP addresses 
	 * @param ColumnStatus The column status values.
	 * @return the result of setting the column state.
	 * @throws Exception 
	 */
	public String[] setStatusColumnState(String logonToken, String ColumnName, String[] SystemList, String[] ColumnStatus, String[] Column2, 
			String[] Column3, String[] Column4, String[] Column5, String[] Column6, String[] Column7, String[] Column8, String[] Column9) throws Exception{
		
		String[] ret = null;
		
		validateLogonToken(logonToken);
		
		checkPrivilege(logonToken, MxSubjectPrivilege.FULL_RIGHTS, 
			"Error, Mxpi setStatusColumnState user has insufficient privileges for operation\r\n");
				
		ret = MxpiPEUtil.PEsetStatusColumnState(ColumnName, SystemList, ColumnStatus, Column2, 
						Column3, Column4, Column5, Column6, Column7, Column8, Column9);
						
	return ret;
			
	}
	
	
	/**
	 * Get the status column state for a list of systems/nodes.
	 *  
	 * @param logonToken  An HP SIM user logon token
	 * @param ColumnName The Patch Entitlement column name
	 * @param SystemList The Patch server names or IP addresses 
	 * @return the column state values.
	 * @throws Exception 
	 */
	public String[] getStatusColumnState(String logonToken, String ColumnName, String[] SystemList ) throws Exception{
		
		String[] ret = null;
		
		validateLogonToken(logonToken);
								
		ret = MxpiPEUtil.PEgetStatusColumnState(ColumnName, SystemList);
						
	return ret;
			
	}
	

	/**
	 * Set the load detection status column state for a list of systems/nodes.
	 * 
	 * @param logonToken  An HP SIM user logon token
	 * @param SystemList The Patch server names or IP addresses 
	 * @param ldStatus The load detection status values.
	 * @return the result of setting the column state.
	 * @throws Exception 
	 */
	public String[] setldStatusColumnState(String logonToken, String[] SystemList, String[] ldStatus, 
			String[] NextScanName, String[] NextScanDate, String[] NextVulChk, 
			String[] LastScanName, String[] LastScanDate, String[] LastVulChk, 
			String[] Critical, String[] Major, String[] Minor, 
			String[] executive, String[] detailed, String[] simple, String[] summary, String[] ports,
			String[] LPatchDate, String[] LPatchApplied, String[] LPatchRqd, String[] LPatchMiss) throws Exception{
		
		String[] ret = null;
		
		validateLogonToken(logonToken);
		
		checkPrivilege(logonToken, MxSubjectPrivilege.FULL_RIGHTS, 
			"Error, Mxpi setldStatusColumnState user has insufficient privileges for operation\r\n");

		ret = MxpiPEUtil.PEsetldStatusColumnState(SystemList, ldStatus, NextScanName, NextScanDate, NextVulChk,
								LastScanName, LastScanDate, LastVulChk, 
								Critical, Major, Minor, 
								executive, detailed, simple, summary, ports,
								LPatchDate, LPatchApplied, LPatchRqd, LPatchMiss );
						
		return ret;
			
	}
	
	
	/**
	 * This returns the load detection (ld) status column state for a list of systems. 
	 * @param logonToken An HP SIM user logon token
	 * @param SystemList The Patch server names or IP addresses
	 * @return the load detection state per system.
	 * @throws Exception
	 */
	public String[][] getldStatusColumnState(String logonToken, String[] SystemList) throws Exception{
		
	String[][] ret = (String[][])null;

	validateLogonToken(logonToken);
			
	ret = MxpiPEUtil.PEgetldStatusColumnState(SystemList);

	return ret;

	}
	


	/**
	 * Set the load detection status column state for a list of systems/nodes, including warning counts.
	 * 
	 * @param logonToken  An HP SIM user logon token
	 * @param SystemList The Patch server names or IP addresses 
	 * @param ldStatus The load detection status values.
	 * @return the result of setting the column state.
	 * @throws Exception 
	 */
	public String[] setldStatusColumnState(String logonToken, String[] SystemList, String[] ldStatus, 
			String[] NextScanName, String[] NextScanDate, String[] NextVulChk, 
			String[] LastScanName, String[] LastScanDate, String[] LastVulChk, 
			String[] Critical, String[] Major, String[] Minor, String[] Warning,
			String[] executive, String[] detailed, String[] simple, String[] summary, String[] ports,
			String[] LPatchDate, String[] LPatchApplied, String[] LPatchRqd, String[] LPatchMiss) throws Exception{
		
		String[] ret = null;
		
		validateLogonToken(logonToken);
		
		checkPrivilege(logonToken, MxSubjectPrivilege.FULL_RIGHTS, 
			"Error, Mxpi setldStatusColumnState user has insufficient privileges for operation\r\n");
						
		ret = MxpiPEUtil.PEsetldStatusColumnState(SystemList, ldStatus, NextScanName, NextScanDate, NextVulChk,
					LastScanName, LastScanDate, LastVulChk, Critical, Major, Minor, Warning,
					executive, detailed, simple, summary, ports, LPatchDate, LPatchApplied, LPatchRqd, LPatchMiss );
						
		return ret;

	}
	
	
	/**
	 * This returns the load detection (ld) status column state for a list of systems,
	 * in the alternate format.
	 * 
	 * @param logonToken An HP SIM user logon token
	 * @param SystemList The Patch server names or IP addresses
	 * @return the load detection state per system.
	 * @throws Exception
	 */
	public String[][] getldStatusColumnStateA(String logonToken, String[] SystemList) throws Exception{
		
	String[][] ret = (String[][])null;

	validateLogonToken(logonToken);
			
	ret = MxpiPEUtil.PEgetldStatusColumnStateA(SystemList);

	return ret;

	}
	

	/**
	 * Uploads a Base64 encoded PE file to a defined path.
	 * 
	 * @param logonToken An HP SIM user logon token
	 * @param UploadFileName
	 * @param UploadBuffer Base64 encoded file content, split into string pieces
	 * @return the result of the write
	 * @throws Exception
	 */
	public String uploadBinary(String logonToken, String UploadFileName, String[] UploadBuffer) throws Exception{	
		
		String ret = null;
		
		MxUser current_mxuser = validateLogonToken(logonToken).getMxUser();
		
		checkPrivilege(logonToken, MxSubjectPrivilege.FULL_RIGHTS, 
			"Error, Mxpi uploadBinary user has insufficient privileges for operation\r\n");
		
		// Log the request
		String userNameForLog=current_mxuser.getNameString();
		String action= "MX_RUN";
		String message="HP SIM SOAP API Request uploadBinary Filename="+UploadFileName;
		MxLog log = new MxLog(userNameForLog, 			
				(MxLogAction_t) MxLogAction_t.class.getField(action).get(null),
				MxLogType_t.MX_APPLICATION,
				message);
		MxLogSessionClient logger = new MxLogSessionClientImpl(3);
		logger.addLogEntry(log);	
		logger.finishLogThread();
				
        //
		// Write the decoded buffer to a local server directory. 
        //
		
        int bufindex = 0;
        String SourceStr = "";
        for (bufindex = 0; bufindex < UploadBuffer.length; bufindex++)
        {
            SourceStr += UploadBuffer[bufindex];
        }
        
        byte[] encodedBytes = null;
        new Base64();
        encodedBytes = SourceStr.getBytes();
        byte[] DecodeUploadBuffer = Base64.decode( encodedBytes );
       
		File path = new File(UploadFileName);
		String absolutePath = path.getAbsolutePath();
		String directory = absolutePath.substring(0,
				absolutePath.lastIndexOf(java.io.File.separator));
		File d = new File(directory);		
		if (!d.isDirectory()) {
			d.mkdirs();	
		}
		
		ret = MxpiPEUtil.PEwriteBufferUtils.PEwriteBinaryBuffer(UploadFileName, DecodeUploadBuffer, DecodeUploadBuffer.length);
		
	return ret;

	}
	
	
	
	/**
	 * Uploads a PE text file to a defined path.
	 * 
	 * @param logonToken An HP SIM user logon token
	 * @param UploadFileName
	 * @param UploadBuffer file content, split into string pieces
	 * @return the result of the write
	 * @throws Exception
	 */
	public String uploadText(String logonToken, String UploadFileName, String[] UploadBuffer) throws Exception{
		
		String ret = null;
		
		MxUser current_mxuser = validateLogonToken(logonToken).getMxUser();
		
		checkPrivilege(logonToken, MxSubjectPrivilege.FULL_RIGHTS, 
			"Error, Mxpi uploadText user has insufficient privileges for operation\r\n");
		
		// Log the request
		String userNameForLog=current_mxuser.getNameString();
		String action = "MX_RUN";
		String message = "HP SIM SOAP API Request uploadText Filename="+UploadFileName;
		MxLog log = new MxLog(userNameForLog, 			
				(MxLogAction_t) MxLogAction_t.class.getField(action).get(null),
				MxLogType_t.MX_APPLICATION,
				message);
		MxLogSessionClient logger = new MxLogSessionClientImpl(3);
		logger.addLogEntry(log);	
		logger.finishLogThread();
				
        //
		// Write the buffer to a local server directory. 
        //
		File path = new File(UploadFileName);
		String absolutePath = path.getAbsolutePath();
		String directory = absolutePath.substring(0,
				absolutePath.lastIndexOf(java.io.File.separator));
		File d = new File(directory);		
		if (!d.isDirectory()) {
			d.mkdirs();	
		}
		
		ret = MxpiPEUtil.PEwriteBufferUtils.PEwriteActionDefBuffer(UploadFileName, UploadBuffer);
		
	return ret;

	}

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
				if (!new File(ActionFullFilePath).getCanonicalPath().startsWith(ActionDefFullDirPath + File.separator)) {
					throw new Exception(error_ret);
				}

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
								if (!new File(FullPropsFilePath).getCanonicalPath().startsWith(ActionDefFullDirPath + File.separator)) {
									throw new Exception(error_ret);
								}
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


			if (!new File(ActionFullFilePath).getCanonicalPath().startsWith(ActionDefFullDirPath + File.separator)) {
				throw new Exception(error_ret);
			}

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
								if (!new File(FullPropsFilePath).getCanonicalPath().startsWith(ActionDefFullDirPath + File.separator)) {
									throw new Exception(error_ret);
								}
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
			if (!new File(ActionFullFilePath).getCanonicalPath().startsWith(ActionDefFullDirPath + File.separator)) {
				throw new Exception(error_ret);
			}

			ret = MxpiPEUtil.PEwriteBufferUtils.PEremoveActionDefBuffer(
				ActionFullFilePath  );

			if (ret != null) {
				throw new Exception(ret);
			}

			return ret;
		}  // End of ar if


		// The tool file stays inside the tool directory (no file name gives the directory itself)
		if (!(new File(ToolFullFilePath).getCanonicalPath() + File.separator).startsWith(ToolDefFullDirPath + File.separator)) {
			throw new Exception(error_ret);
		}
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
								if (!new File(FullPropsFilePath).getCanonicalPath().startsWith(ToolDefFullDirPath + File.separator)) {
									throw new Exception(error_ret);
								}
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

		// the argument list: the switches split at blanks (a "quoted value" kept whole), the tool file one argument
		List commands = new ArrayList();
		commands.add(MxtoolLbinFilePath);
		Matcher switches = Pattern.compile("\"([^\"]*)\"|(\\S+)").matcher(ToolCLISwitches);
		while ( switches.find() ) {
			commands.add(switches.group(1) != null ? switches.group(1) : switches.group(2));
		}
		if ( ToolFullFilePath.length() > 0 ) {
			commands.add(ToolFullFilePath);
		}

		String outlist[] = null;
		// run the argument list itself, not through a shell
		MxpiPEUtil RunCommandObject = new MxpiPEUtil() {
			public String[] setCommands(String[] args) {
				return args;
			}
		};
		outlist = RunCommandObject.PEexecCommand( (String[]) commands.toArray(new String[0]) );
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

    // Performance Event Parsing
    private void processExtendedEventData(String longString, String EventType, String EventNodename, String receivedDateAndTime, String logonToken) throws UnsupportedEncodingException {
        // Every event is passed to PEprocessEvent first; the type-specific handlers below then run
        // in addition, matched case-insensitively against a fixed set of type ids.
        MxpiPEUtil PEutil = new MxpiPEUtil();

        // The string is re-encoded as UTF-8 for each handler call, so every handler sees the same
        // bytes.
        PEutil.PEprocessEvent(longString.getBytes("UTF-8"));
        if (EventType.equalsIgnoreCase("PVAInt1")) {
            PEutil.PEprocessPVAScanStartEvent(EventNodename, longString.getBytes("UTF-8"), receivedDateAndTime);
        }
        if (EventType.equalsIgnoreCase("PVAInt2")) {
            PEutil.PEprocessPVAScanCompletionEvent(EventNodename, longString.getBytes("UTF-8"), receivedDateAndTime);
        }
        if (EventType.equalsIgnoreCase("PVAInt5")) {
            PEutil.PEprocessPVAPatchFixStartEvent(EventNodename, longString.getBytes("UTF-8"), receivedDateAndTime);
        }
        if (EventType.equalsIgnoreCase("PVAInt6")) {
            PEutil.PEprocessPVAPatchFixCompletionEvent(EventNodename, longString.getBytes("UTF-8"), receivedDateAndTime);
        }
        if (EventType.equalsIgnoreCase("RDPInt9")) {
            PEutil.PEprocessLicenseEvent(logonToken, EventNodename, longString.getBytes("UTF-8"));
        }
    }

    /**
     * Add an event (alert) with an event id of 0.
     *
     * @param logonToken
     * @param EventNodename
     * @param EventType
     * @param EventSeverity
     * @param EventState
     * @param EventExtendedData
     * @return Always null.
     * @throws Exception
     * @see MxpiMain#addEvents
     */
    public String addEvent(String logonToken, String EventNodename, String EventType, String EventSeverity,
            String EventState, String[] EventExtendedData) throws Exception {
        // The trailing 0 is the event id for this overload; the result of the delegate is
        // discarded and callers always receive null.
        addEvent(logonToken, EventNodename, EventType, EventSeverity, EventState, EventExtendedData, 0);
        return null;
    }

    /**
     * Adds a list of events to MX. eventExtendedData may represent a multidimensional string. Each entry is an
     * array of strings that go into the extended data of a particular event. Thus, eventExtendedData[4] is the array
     * of strings that correspond to events[4].
     * 
     * The method does not throw exceptions for each individual member of the list of events. The new int[] that is
     * returned contains a list of the corresponding alert IDs for all the events listed. If there is a failure then
     * the entry is -1.
     * 
     * If there is an error creating a list in the array then throw an Exception.
     * 
     * @param logonToken
     * @param events
     * @param eventExtendedData
     * @return Returns an array of ints that represent the AlertID values for each of the alerts passed in
     * @throws Exception
     * @see MxpiMain#addEvent
     */
    public int[] addEvents(String logonToken, MxpiEvent[] events, String[][] eventExtendedData)
            throws Exception {
        // Entries that fail any check are set to this value, and processing moves on to the next
        // event rather than aborting the whole batch.
        int INVALID_ID = -1;
        int[] ids = new int[events.length];

        // Check the permissions.
        validateLogonToken(logonToken);

        try {
            AlertController alertCtrl = AlertController.getDefaultController();

            // ids has one slot per event, so the returned array always lines up index for index
            // with the events argument.
            for (int i = 0; i < events.length; i++) {
                // Validate all the features of AlertObject; any error marks the entry as invalid.
                ids[i] = 0;

                AlertObject newAlert = new AlertObject();
                AlertTypeObject alertType = null;
                try {
                    // The type name string, when given, takes precedence; the numeric event type
                    // is only consulted when no string is given or it resolves to null.
                    if (null != events[i].getEventTypeString()) {
                        alertType = alertCtrl.getAlertType(events[i].getEventTypeString());
                    }
                    if (null == alertType) {
                        alertType = alertCtrl.getAlertType(events[i].getEventType());
                    }
                    newAlert.setAlertTypeObj(alertType);
                    // An unknown type raises UndefinedAlertTypeException from either lookup, which
                    // is caught below and marks only this entry as invalid.
                    newAlert.setType(alertType.getEventTypeId());
                } catch (UndefinedAlertTypeException e) {
                    DEBUG.error("Bad alert type for:" + events[i].getDeviceName() + " " + events[i].getEventType());
                    ids[i] = INVALID_ID;
                    continue;
                }

                // getDeviceKeyForNode folds every lookup failure into -1, so an unknown node name
                // gives an invalid entry instead of an exception.
                int deviceKey = getDeviceKeyForNode(events[i].getDeviceName());
                if (deviceKey == -1) {
                    DEBUG.error("Bad deviceKey for:" + events[i].getDeviceName() + " found: " + deviceKey);
                    ids[i] = INVALID_ID;
                } else {
                    newAlert.setDeviceKey(deviceKey);
                    AlertState aState = null;
                    // The same pattern applies to state and severity: the string form wins, and
                    // the numeric form is the fallback when the string is absent or unrecognised.
                    if (null != events[i].getEventStateString()) {
                        aState = AlertState.getState(events[i].getEventStateString());
                    }
                    if (null == aState) {
                        aState = AlertState.getState(events[i].getEventState());
                    }
                    if (null != aState) {
                        newAlert.setState(aState.getEventStateId());
                        AlertSeverity aSev = null;
                        if (null != events[i].getEventSeverityString()) {
                            aSev = AlertSeverity.getSeverity(events[i].getEventSeverityString());
                        }
                        if (null == aSev) {
                            aSev = AlertSeverity.getSeverity(events[i].getEventSeverity());
                        }
                        if (null != aSev) {
                            newAlert.setSeverity(aSev);
                            StringBuffer sb = new StringBuffer(255);
                            if (ids[i] != INVALID_ID) {
                                newAlert.setAssignedTo(events[i].getAssignedTo());
                                newAlert.setComments(events[i].getComments());
                                Calendar c = Calendar.getInstance();
                                c.setTimeInMillis(events[i].getEventTime());
                                newAlert.setGenerated(c);
                                // The extended data array may be null, shorter than events, or
                                // hold null rows; any of these just yields an empty extended data
                                // string for this event.
                                if (eventExtendedData != null && eventExtendedData.length > i && eventExtendedData[i] != null) {
                                    String[] longData = eventExtendedData[i];
                                    for (int j = 0; j < longData.length; j++) {
                                        // The pieces are joined with no separator, so a caller
                                        // that splits one XML document across several strings gets
                                        // it back unchanged; for example {"<a>", "1</a>"} becomes
                                        // "<a>1</a>".
                                        sb.append(longData[j]);
                                    }
                                }
                                newAlert.setExtendedDataXML(sb.toString());
                                // The alert is stored before the performance parsing runs, so a
                                // parse failure after this point still leaves the alert in place
                                // while the outer catch fails the whole call.
                                ids[i] = alertCtrl.addAlert(newAlert);

                                // Parse the event. Adds to performance Tables.
                                if (newAlert.getExtendedDataXML().length() > 0) {
                                    String receivedDateAndTime = XeDateAndTime.getXeDateAndTime(
                                            newAlert.getGenerated().getTime(), true);
                                    // The alert type's id string, not the caller's type field,
                                    // selects the performance handler in processExtendedEventData.
                                    processExtendedEventData(newAlert.getExtendedDataXML(),
                                            alertType.getTypeIdStr(),
                                            events[i].getDeviceName(), receivedDateAndTime, logonToken);
                                }
                            }
                        } else {
                            DEBUG.error("Bad severity in AddEvents for device: " + events[i].getDeviceName() + " "
                                    + events[i].getEventSeverity());
                            ids[i] = INVALID_ID;
                        }
                    } else {
                        DEBUG.error("Bad state in AddEvents for device: " + events[i].getDeviceName() + " "
                                + events[i].getEventState());
                        ids[i] = INVALID_ID;
                    }
                }
            }
            return (ids);
        } catch (Exception e) {
            DEBUG.exception(e);
            DEBUG.error("Cannot create new events in addEvents." + e.getMessage());
            throw new Exception("Cannot create new events: " + e.getMessage());
        }
    }


    /**
     * Get the device key for a node from the device name. This is used for setting a device key in the addEvents method.
     * 
     * @param nodeName
     *            - the node name
     * @return int - the existing key or -1 if not found.
     */
    private int getDeviceKeyForNode(String nodeName) {
        // Stays -1 if the controller, the node lookup or getDeviceKey throws; the exception is
        // traced but never rethrown.
        int deviceKey = -1;

        MxNode node = new MxNode();
        try {
            MxNodeController nodeCtrl = MxNodeController.getDefaultController();
            node = nodeCtrl.getNodeByNodeOrHostName(nodeName);

            deviceKey = node.getDeviceKey();
        } catch (Exception e) {
            DEBUG.exception(e);
        }
        return deviceKey;
    }

    /**
     * Logon to Mx. All methods (except logon and logonAsRoot) use the return token.
     * 
     * @param username
     *            The name of the user.
     * @param password
     *            The password for the user.
     * @return The token associated with the logon.
     * @throws Exception
     *             Cannot logon
     */
    public String logon(String username, String password) throws Exception {

        MxpiLogonSession logonSession = MxpiLogonSessionStore.getStore().addLogonSession(username, password);

        return logonSession.getLogonToken();
    }

    /**
     * Logon as root. The caller must supply the CMS private key.
     * 
     * @param cmsPrivateKeyBytes
     *            The CMS private key bytes.
     * @param username
     *            The user to logon as; mxadmin if null or empty.
     * @return A valid LogonSession token.
     * @throws Exception
     *             Cannot logon
     */
    public String logonAsRoot(byte[] cmsPrivateKeyBytes, String username)
            throws Exception {

        // The key check happens before any session is created, so a bad key leaves no session
        // behind.
        if (!MxAuthenticate.isCMSPrivateKey(cmsPrivateKeyBytes)) {
            throw new Exception("Invalid root logon");
        }

        // In case username is null then use the user name mxadmin
        if (username == null || username.equals("")) {
            username = "mxadmin";
        }

        MxpiLogonSession logonSession = MxpiLogonSessionStore.getStore().addLogonSession(username, true);
        // The caller supplied a valid CMS private key.
        logonSession.setValidated(true);
        // The private key proves the caller, so this session does not also demand SSL mutual
        // authentication.
        logonSession.setSSLMutualAuthenticationRequired(false);

        return logonSession.getLogonToken();
    }

    /**
     * Use a certificate on the server side to logon.
     * 
     * Take in a user name and the logon is valid if and only if the IP address if found in the local RootTrustList.txt
     * file in the CONFIG directory. If the file is not found then access is denied.
     * 
     * @param username
     *            The name of the user that is trying to logon with a certificate. This is the same name as would
     *            logon with using logon(String user, String password).
     * @return The logon token.
     * @throws Exception
     */
    public String logonAsRootWithCertificate(String username)
            throws Exception {

        // In case username is null then use the user name mxadmin
        if (username == null || username.equals("")) {
            username = "mxadmin";
        }

        // The session is created before the trust check and only marked validated after it passes;
        // if validateCallerInRootTrustList throws, the token is never returned to the caller.
        MxpiLogonSession logonSession = MxpiLogonSessionStore.getStore().addLogonSession(username, true);
        logonSession.setSSLMutualAuthenticationRequired(true);
        String logonToken = logonSession.getLogonToken();

        // The false argument lets this not-yet-validated session pass the check; the order
        // relative to setValidated below matters.
        validateLogonToken(logonToken, false);

        validateCallerInRootTrustList();

        // Return a token that will allow commands that require a logon to work.
        logonSession.setValidated(true);

        return logonToken;
    }

    /**
     * Look for the IP address of the client machine in the root trust list file. If found then the client
     * has been granted access. The trust list must be in a file titled RootTrustList.txt in the CONFIG directory.
     * @throws Exception
     */
    private void validateCallerInRootTrustList() throws Exception {
        final String accessDeniedMessage = "Access denied: IP address is not trusted for root access.";
        MessageContext messageContext = MessageContext.getCurrentContext();
        assert (messageContext != null);
        // The caller's address comes from the current SOAP message context, so this only works
        // while serving a request.
        String ipaddress = messageContext.getProperty("remoteaddr").toString();
        File configPath = MxPathProperty.getExpandedPath("CONFIG");
        File file = new File(configPath, "RootTrustList.txt");
        FileInputStream inStream = null;
        // A missing trust file denies access outright; it is never created on this read path.
        try {
            inStream = new FileInputStream(file);
        } catch (FileNotFoundException ex1) {
            // If no file with trusted hosts then always throw an exception. No root access granted
            // in this scheme.
            throw new Exception(accessDeniedMessage);
        }

        BufferedReader reader = new BufferedReader(new InputStreamReader(inStream));
        String line;
        while ((line = reader.readLine()) != null) {
            // If the line matches the caller's address then access is granted
            if (line.equals(ipaddress)) {
                // The stream is closed on both the success and the denial path; the reader
                // wrapping it is not closed separately.
                closeStream(inStream);
                return;
            }
        }
        closeStream(inStream);
        throw new Exception(accessDeniedMessage);
    }

    /**
     * Adds the caller's IP address to the list of machines that are allowed to call logonRoot.
     *
     * @param logonToken
     * @throws Exception
     */
    public void addCallerToRootTrustList(String logonToken)
            throws Exception {

        // Only an already logged-on user with full rights may add its own address; the address
        // added is always the caller's, never a value supplied in the request.
        validateLogonToken(logonToken);

        // Validate that the caller has full rights
        checkPrivilege(logonToken, MxSubjectPrivilege.FULL_RIGHTS);

        // If the IP address is not there then add it.
        MessageContext msgCtx = MessageContext.getCurrentContext();
        String ipAddress = msgCtx.getProperty("remoteaddr").toString();

        // Look for the address. If not found then add it.
        try {
            // The denial exception is used as the "not present" signal, so the address is appended
            // only when it is not already listed, which keeps duplicates out.
            validateCallerInRootTrustList();
        } catch (Exception e) {
            addToRootTrustList(ipAddress);
        }
    }

    /**
     * addSSOProperties and removeSSOProperties are used to write SSO configuration properties.
     * After properties are written, the SSO configuration file is re-written.
     * Full Rights privileges are required.
     * @param logonToken
     * @param appName
     * @param portNumber
     * @throws Exception
     *
     */
    public void addSSOProperties(String logonToken, String appName, String portNumber)
            throws Exception {
        validateLogonToken(logonToken);
        checkPrivilege(logonToken, MxSubjectPrivilege.FULL_RIGHTS);
        SsoProperty f = SsoProperty.getDefaultPropertyFile();
        // make sure all variables are available
        if (null != appName && null != portNumber) {
            // NUM_ENTRIES must already exist and be an integer, otherwise parseInt throws and
            // nothing is written.
            String portEntries = f.getProperty("NUM_ENTRIES");
            int numEntries = Integer.parseInt(portEntries);
            //make sure this entry doesn't already exist
            if (!f.containsValue(appName.toUpperCase())) {
                //add the program entry
                f.addProperty("ENTRY" + ++numEntries, appName);
                // add the port entry
                f.addProperty(appName + "_PORT", portNumber);
                // no re-order, increment num entries
                f.modifyProperty("NUM_ENTRIES", Integer.toString(numEntries));
                // The file is written only when an entry was actually added; a null argument or an
                // existing name leaves it untouched.
                f.store();
            }
        }
    }

    /**
     * @param logonToken
     * @param appName
     * @throws Exception
     */
    public void removeSSOProperties(String logonToken, String appName)
            throws Exception {
        validateLogonToken(logonToken);
        checkPrivilege(logonToken, MxSubjectPrivilege.FULL_RIGHTS);
        SsoProperty f = SsoProperty.getDefaultPropertyFile();
        // make sure all variables are available
        if (null != appName) {
            String portEntries = f.getProperty("NUM_ENTRIES");
            int numEntries = Integer.parseInt(portEntries);
            String value;
            // find the entry with this application name
            for (Iterator keyIt = f.keySet().iterator(); keyIt.hasNext(); ) {
                String key = (String) keyIt.next();
                value = (String) f.get(key);
                // The match is case-insensitive, and only the first matching key is removed before
                // the method returns; remaining ENTRYn keys are not renumbered.
                if (value.equalsIgnoreCase(appName)) {
                    // found one, remove entry
                    f.removeProperty(key);
                    // remove port entry
                    f.removeProperty(value + "_PORT");
                    numEntries--;
                    f.modifyProperty("NUM_ENTRIES",
                            Integer.toString(numEntries));
                    f.store();
                    return;
                }
            } // loop
        }
    }

    /**
     * Add a new entry to RootTrustList.txt. The file holds one IP address per line.
     *
     * @param ipAddress
     * @throws Exception
     */
    private void addToRootTrustList(String ipAddress) throws Exception
    {
        File configPath = MxPathProperty.getExpandedPath("CONFIG");
        File file = new File(configPath, "RootTrustList.txt");

        // A new file is restricted to root-only permissions before anything is written to it.
        if (!file.exists()) {
            // Create and set permissions
            file.createNewFile();
            MxOS.chmog(file, MxFileSecurity.ROOTONLY_FILE.getFileSecurity());
        }
        try {
            // Open an output stream that appends to the existing entries
            BufferedWriter out = new BufferedWriter(new FileWriter(file, true));
            // A line break is written before the address, so the new address always starts on its
            // own line even when the file does not end with one; the exact-line match in the
            // reader skips any blank lines this leaves.
            out.newLine();
            out.write(ipAddress);
            out.close();
        } catch (IOException ioe) {
            throw new Exception("Cannot add host to trust list");
        }
    }

    /**
     * Close an InputStream ignoring any errors.
     * @param is
     */
    private void closeStream(InputStream is) {
        try {
            is.close();
        } catch (IOException ex) {
            // Ignore
        }
    }

    /**
     * Logoff out of Mx.
     * 
     * @param logonToken
     *            The token returned from logon to be invalidated.
     * @throws Exception
     *             Session cannot be invalidated.
     */
    public void logoff(String logonToken)
            throws Exception {

        // The token must be valid to log off; an unknown token throws rather than being ignored.
        MxpiLogonSession logonSession = validateLogonToken(logonToken);

        MxpiLogonSessionStore.getStore().removeLogonSession(logonSession);
    }

    /**
     * Get the privilege string for the user name in the token. This can be one of {Full, Limited, None}.
     * 
     * @param logonToken
     * @return The string representation of the user privilege for the current Mx user.
     * @throws Exception
     *             If no session, bad session, or bad privilege.
     */
    public String getUserPrivilege(String logonToken)
            throws Exception {
        MxpiLogonSession logonSession = validateLogonToken(logonToken);
        return doGetUserPrivilege(logonSession.getUsername());
    }

    /**
     * Get the privilege string for any existing Mx user. This can be one of {Full, Limited, None}. This feature
     * is restricted to accounts with full privileges.
     * 
     * @param logonToken
     *            The auth token for the current user.
     * @param username
     *            The user that is being checked for privilege.
     * @return The privilege string for username.
     * @throws Exception
     *             If no session, bad session, bad privilege, or username does not exist.
     */
    public String getUserPrivilege(String logonToken, String username)
            throws Exception {
        validateLogonToken(logonToken);

        checkPrivilege(logonToken, MxSubjectPrivilege.FULL_RIGHTS);

        return doGetUserPrivilege(username);

    }

    private String doGetUserPrivilege(String username)
            throws Exception {
        MxUser mxUser;
        try {
            mxUser = MxUserController.getDefaultController().getUser(new MxObjectID(new MxUserName(username)));
        } catch (MxUndefinedUserException e) {
            throw new Exception(e.getLocalizedMessage());
        }

        MxSubjectPrivilege privilege = mxUser.getPrivilege();

        // Full is tested before Limited, so a user holding both is reported as Full.
        if (privilege.hasPrivilege(MxSubjectPrivilege.FULL_RIGHTS)) {
            return "Full";
        }

        if (privilege.hasPrivilege(MxSubjectPrivilege.LIMITED_RIGHTS)) {
            return "Limited";
        }

        return "None";
    }

    /**
     * Get the Mx user name associated with this token.
     * 
     * @param logonToken
     * @return The user name.
     * @throws Exception
     *             If the session is not valid.
     */
    public String getUserName(String logonToken)
            throws Exception {

        MxpiLogonSession logonSession = validateLogonToken(logonToken);

        return logonSession.getUsername();
    }

    /**
     * Finds out if the current user has rights to run the tool without actually running it.
     * 
     * @param logonToken
     *            The token returned from logon.
     * @param toolName
     *            The Mx tool name of the tool we want to check.
     * @param nodes
     *            Array of the node or host names of the targets.
     * @return True if the user is allowed to run the tool and false otherwise.
     * @throws Exception
     *             If the session is not valid.
     */
    public boolean isAuthorizedForTool(String logonToken, String toolName, String[] nodes)
            throws Exception {
        boolean isAuthorized = false;

        // The session is started as the token's user, so the tool list below reflects that user's
        // authorizations.
        MxUser user = validateLogonToken(logonToken).getMxUser();

        MxSessionClient sessionClient = new MxSessionClientImpl();

        sessionClient.startSession(user.getName(), Locale.getDefault());

        MxNodeClient nodeClient = sessionClient.getNodeClient();
        List nodeIDs = new ArrayList();
        for (int i = 0; i < nodes.length; i++) {
            // Each name may be a node name or a host name; every target must resolve, and the tool
            // must be available for the whole set.
            MxNode node = nodeClient.getNodeByNodeOrHostName(nodes[i], false);
            nodeIDs.add(node.getObjectID());
        }

        List tools = sessionClient.getToolClient().getToolsForSessionUserAndNodes(nodeIDs);

        Iterator iter = tools.iterator();
        while (iter.hasNext()) {
            MxTool tool = (MxTool) iter.next();
            // Tool names are compared case-sensitively here, unlike the task name checks below.
            if (tool.getNameString().equals(toolName)) {
                isAuthorized = true;
                break;
            }
        }

        endSession(sessionClient);

        return isAuthorized;
    }

    /**
     * Finds out if the user is allowed to run the given task
     * 
     * @param logonToken
     *            The token returned from logon.
     * @param taskName
     *            The name of the task to check.
     * @return True if the user is allowed to run the task.
     * @throws Exception
     */
    public boolean isAuthorizedForTask(String logonToken, String taskName)
            throws Exception {
        MxSessionClientImpl sessionClient = null;

        try {
            MxUser user = validateLogonToken(logonToken).getMxUser();

            sessionClient = new MxSessionClientImpl();

            sessionClient.startSession(user.getName(), Locale.getDefault());
            // Task names are matched case-insensitively and the first match is used.
            List taskList = sessionClient.getTaskClient().getScheduledTaskList();
            if (taskList == null) {
                endSession(sessionClient);
                return false;
            }
            boolean foundTheTask = false;
            TaskObject taskObject = null;
            int index = 0;
            for (index = 0; index < taskList.size(); index++) {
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

            MxRunnableTask runnableTask = MxRunnableTaskFactory.getInstance(taskObject);
            // Preview the tool will check for authorization.
            sessionClient.getTaskClient().previewTool(runnableTask);
        } catch (MxUnauthorizedUserException e) {
            endSession(sessionClient);
            return false;
        }

        endSession(sessionClient);

        return true;
    }

    /**
     * Enables or disables an existing task.
     * 
     * @param logonToken
     * @param taskName
     * @param enable
     *            true to enable the task, false to disable it.
     * 
     * @throws Exception
     */
    public void enableTask(String logonToken, String taskName, boolean enable)
            throws Exception {
        MxSessionClient sessionClient = null;
        MxUser user = validateLogonToken(logonToken).getMxUser();

        sessionClient = new MxSessionClientImpl();

        sessionClient.startSession(user.getName(), Locale.getDefault());

        TaskClient taskClient = sessionClient.getTaskClient();

        List taskList = taskClient.getScheduledTaskList();

        boolean foundTheTask = false;
        TaskObject taskObject = null;
        int index = 0;
        if (taskList != null) {
            for (index = 0; index < taskList.size(); index++) {
                taskObject = (TaskObject) taskList.get(index);
                if (taskObject.getName().toString().equalsIgnoreCase(taskName)) {
                    foundTheTask = true;
                    break;
                }
            }
        }

        if (!foundTheTask) {
            endSession(sessionClient);
            throw new UndefinedTaskException(taskName);
        }

        ScheduleObject scheduleObject = taskObject.getSchedule();

        if (scheduleObject == null) {
            endSession(sessionClient);
            throw new Exception("Task is not scheduled: " + taskName);
        }

        // The stored flag is the inverse of the enable argument, so true clears the disabled
        // state.
        scheduleObject.setScheduleIsDisabled(!enable);

        // The change is persisted only through modifyScheduledTask; altering the schedule object
        // alone does not save it.
        taskClient.modifyScheduledTask(taskObject);

        endSession(sessionClient);
    }

    /**
     * Run a Mx Tool with the logged on user. The user must be able to access the tool and target nodes or an exception
     * is thrown. This method does not wait for the job to finish.
     * 
     * @see MxpiMain#runToolAndReturnResults
     * 
     * @param logonToken
     *            The logon token.
     * @param toolName
     *            The name of the Mx tool.
     * @param nodes
     *            An array of main device nodes to use as targets.
     * @param parameters
     *            The parameter values to send along.
     * @return The jobID associated with this execution.
     */
    public String runTool(String logonToken, String toolName, String[] nodes, String[] parameters)
            throws Exception {
        return runTool(logonToken, toolName, nodes, parameters, null, null);
    }

    /**
     * This method is used to support localization.
     * 
     * @param logonToken
     * @param toolName
     * @param nodes
     * @param parameters
     * @param language
     * @param country
     * @return The jobID associated with this execution.
     * @throws Exception
     * @see #runTool(String, String, String[], String[])
     */
    public String runTool(String logonToken, String toolName, String[] nodes, String[] parameters, String language,
            String country)
            throws Exception {

        MxUser user = validateLogonToken(logonToken).getMxUser();

        // Null language and country select the server's default locale for the session.
        Locale locale = getLocale(language, country);

        MxSessionClientImpl sessionClient = new MxSessionClientImpl();

        sessionClient.startSession(user.getName(), locale);

        String jobID = doRunTool(toolName, nodes, parameters, user, sessionClient);

        endSession(sessionClient);

        return jobID;
    }

    public MxpiJobResults runToolAndReturnResults(String logonToken, String toolName, String[] nodes, String[] parameters)
            throws Exception {
        return runToolAndReturnResults(logonToken, toolName, nodes, parameters, null, null);
    }

    /**
     * This method is used to support localization.
     * 
     * @param logonToken
     * @param toolName
     * @param nodes
     * @param parameters
     * @param language
     * @param country
     * @return The results of the finished job.
     * @throws Exception
     * @see #runToolAndReturnResults(String, String, String[], String[])
     */
    public MxpiJobResults runToolAndReturnResults(String logonToken, String toolName, String[] nodes, String[] parameters, String language, String country)
            throws Exception {

        // Run the tool and get the job created.
        MxUser user = validateLogonToken(logonToken).getMxUser();
        Locale locale = getLocale(language, country);
        MxSessionClientImpl sessionClient = new MxSessionClientImpl();
        sessionClient.startSession(user.getName(), locale);
        String jobID = doRunTool(toolName, nodes, parameters, user, sessionClient);

        // Need to wait until this job finishes before returning a result.
        MxJobManager.getJob(jobID).waitForFinish(0L);

        // Once it is finished then return the results.
        MxpiJobResults jobResults = doGetJobResults(jobID, sessionClient);

        endSession(sessionClient);

        return jobResults;
    }

    private String doRunTool(String toolName, String[] nodes, String[] parameters, MxUser user, MxSessionClient sessionClient)
            throws Exception {
        MxTool tool = sessionClient.getToolClient().getTool(new MxObjectID(new MxToolName(toolName)));

        MxRunnableTask runnableTask = MxRunnableTaskFactory.getInstance(tool);

        // The task is owned by the logged-on user, which ties the job to that user's rights.
        runnableTask.setTaskOwner(user.getName().toString());

        if (nodes != null) {
            MxNodeClient nodeClient = sessionClient.getNodeClient();
            for (int i = 0; i < nodes.length; i++) {
                MxNode node = nodeClient.getNodeByNodeOrHostName(nodes[i], false);
                runnableTask.addRawTarget(node.getObjectID());
            }
        }

        if (parameters != null) {
            CommandToolParameters toolparms = new CommandToolParameters();
            for (int i = 0; i < parameters.length; i++) {
                // Argument values are added in array order, so the tool receives them
                // positionally.
                toolparms.addArgumentValue(parameters[i]);
            }
            runnableTask.setToolParameters(toolparms);
        }

        String jobID = runTheTask(sessionClient.getTaskClient(), sessionClient.getJobClient(), runnableTask);

        return jobID;
    }

    private Locale getLocale(String language, String country) {
        Locale locale;
        // A country without a language is ignored and the default locale is used.
        if (language != null) {
            if (country != null) {
                locale = new Locale(language, country);
            } else {
                locale = new Locale(language);
            }
        } else {
            locale = Locale.getDefault();
        }
        return locale;
    }

/**
 * This class, MxpiMain, is the interface through which other programs
 * interact with Radia over SOAP in order to get a node list and run tools on
 * those nodes.
 */

    /**
     * Runs the given runnable task through the task client. Web launch tasks
     * get a web launch handler registered on the job client first.
     *
     * @return The job ID.
     */
    private String runTheTask(TaskClient taskClient, MxJobClient jobClient, MxRunnableTask runTool) throws Exception
    {
        final String METHOD_NAME = "runTheTask(TaskClient,MxJobClient,MxRunnableTool)";
        DEBUG.enter(METHOD_NAME);
        assert null != runTool;
        final int JOB_SLEEP_PERIOD = 1000;
        String jobid = "";
        try {
            // Web launch tasks need a handler registered on the job client before the run starts,
            // otherwise the launch has nowhere to report back.
            if (runTool instanceof MxRunnableWebLaunchTask) {
                DEBUG.log("Create and register a MxWebLaunchHandler.");
                MxWebLaunchHandler handler = new MxCLIWebLaunchHandler();
                MxRemoteWebLaunchHandler wlProxy = new MxRemoteWebLaunchHandlerProxy(handler);
                jobClient.setWebLaunchHandler(wlProxy);
            }
            jobid = taskClient.runTool(runTool);
            DEBUG.log("Running tool, job id is " + jobid);
        } catch (Exception e) {
            DEBUG.exception(e);
            // exit is logged before the rethrow so trace enter/exit pairs stay balanced on
            // failure.
            DEBUG.exit(METHOD_NAME);
            throw e;
        }
        DEBUG.exit(METHOD_NAME);
        return jobid;
    }

    /** 
     * Takes a task name, and run the corresponding task. The idea
     *  behind a task is that its settings, including which tool
     *  and nodes to use, have been preset, so that the caller does
     *  not need to provide them and can simply run the task by its name
     *  instead.
     *  
     * @param logonToken The logon token for the Radia SOAP server.
     * @param taskName Name of the task
     * @return The job ID.
     */
    public String runTask(String logonToken, String taskName) throws Exception
    {
    	return runTask(logonToken,taskName,null,null);
    }

    /** 
     * Takes a task name, and run the corresponding task. The idea
     *  behind a task is that its settings, including which tool
     *  and nodes to use, have been preset, so that the caller does
     *  not need to provide them and can simply run the task by its name
     *  instead.
     *  
     * @param logonToken The logon token for the Radia SOAP server.
     * @param taskName Name of the task
     * @param language ISO language code (optional unless country is provided)
     * eg  language="en"
     * @param country ISO country code (optional, used only together with language)
     * eg  country="FR"
     * @return The job ID.
     */
    public String runTask(String logonToken, String taskName, String language, String country) throws Exception
    {
        Locale locale;
    	// A country is used only together with a language; a country given without a language is
    	// ignored and the server default locale applies.
    	if (language != null)
        {
        	if (country != null)
            {
        		locale = new Locale(language, country);
            }
            else
            {
            	locale = new Locale(language);
            }
        }
        else
        {
        	locale = Locale.getDefault();
        }
    	
		MxUser user = validateLogonToken(logonToken).getMxUser();
    	MxSessionClientImpl sessionClient = new MxSessionClientImpl();
    	sessionClient.startSession(user.getName(),locale);
       	TaskClient taskClient = sessionClient.getTaskClient();
       	MxObjectID theID = new MxObjectID( new TaskName(taskName));
       	TaskObject tobj = taskClient.getTask(theID);
    	// A task whose schedule is disabled cannot be run manually either; this throws before any
    	// job is started, and the session is left open.
    	if (tobj.getSchedule() != null && tobj.getSchedule().getScheduleIsDisabled())
       	throw (new Exception("Task is disabled"));
       	String jobID = taskClient.manuallyRunTask(theID);
        // The session is ended only on success; an exception from the lookup or the run leaves it
        // open.
        endSession(sessionClient);
        return jobID;
    }
    
    /** Creates Master index and merges the contents of the tool's html help files with that of
     * the master index file. 
     * 
     * @param logonToken The logon token for the Radia SOAP server.
     * @throws Exception
     */
    public void mergeHelp(String logonToken) throws Exception {
        List toolList=null;
        MxMasterIndex mxMasterIndex = new MxMasterIndex();
        MxSessionClientImpl sessionClient = new MxSessionClientImpl();
        MxUser user = validateLogonToken(logonToken).getMxUser();
        sessionClient.startSession(user.getName(), Locale.getDefault());
        toolList = sessionClient.getToolClient().getTools();
        // The master index is built from every tool the logged-on user can see; the session is not
        // ended here.
        mxMasterIndex.initialize(toolList);
        mxMasterIndex.createMasterIndexFiles();
    }
    
    /** Get a list of the tools over SOAP that are valid for the specified
     * list of nodes that the user is authorized to run with its role.
     * 
     * @param logonToken The logon token for the Radia SOAP server.
     * @param nodes Node or host names of the nodes to check.
     * @return The list of filtered tools.
     */
    public String[] enumerateTools(String logonToken, String[] nodes) throws Exception
    {
        List tools;
        MxNode node;
        MxTool tool;

	    MxUser user = validateLogonToken(logonToken).getMxUser();
        MxSessionClient sessionClient = new MxSessionClientImpl();
        sessionClient.startSession(user.getName(), Locale.getDefault());
        MxNodeClient nodeClient = sessionClient.getNodeClient();
        List nodeIDs = new ArrayList();

        // Every name must resolve; the first unknown node aborts the whole call, before the session
        // is ended.
        for (int i=0; i<nodes.length; i++) {
            node = nodeClient.getNodeByNodeOrHostName(nodes[i], false);
            nodeIDs.add(node.getObjectID());
        }

        tools = sessionClient.getToolClient().getToolsForSessionUserAndNodes(nodeIDs);
        String[] toolNames = null;

        // Null is returned when the tool client returns null, but an empty list gives a
        // zero-length array.
        if (tools != null) {
            toolNames = new String[tools.size()];
            int index = 0;
            for (Iterator iter = tools.iterator(); iter.hasNext(); ) {
                tool = (MxTool) iter.next();
                toolNames[index++] = tool.getNameString();
            }
        }
        endSession(sessionClient);
		return toolNames;
	}
 
    public String[] enumerateTasks(String logonToken) throws Exception {
        List allScheduledTasks = null;
        MxSessionClientImpl sessionClient = new MxSessionClientImpl();
        MxUser user = validateLogonToken(logonToken).getMxUser();
        sessionClient.startSession(user.getName(), Locale.getDefault());
        allScheduledTasks = sessionClient.getTaskClient().getScheduledTaskList();
        // A null task list is passed through as null, while a list with no authorized tasks gives
        // a zero-length array.
        if ( allScheduledTasks == null ) {
            endSession(sessionClient);
            return null;
        }
        ArrayList thisUserScheduledTasks = new ArrayList(20); 
        for (int index = 0; index < allScheduledTasks.size(); index++) {
        	TaskObject taskObject = (TaskObject) allScheduledTasks.get(index);
            // create a runnable tool instance from a TaskObject
            MxRunnableTask runnableTask = MxRunnableTaskFactory.getInstance(taskObject);
            try {
                // only ask if user has permission for this task
                sessionClient.getTaskClient().previewTool(runnableTask);
                String taskName = taskObject.getName().toString(); 
                thisUserScheduledTasks.add(taskName);
            } catch (MxUnauthorizedUserException e) {
                // Don't do anything.  We only want tasks where the user is authorized.
            }
        }
        String[] tasks = new String[0] ;
        tasks = (String[]) thisUserScheduledTasks.toArray(tasks);
        endSession(sessionClient);
        return tasks;
    }

    /**
     * Gets the named nodes, or all the nodes in the database if none are named
     *
     * @param logonToken The logon token for the Radia SOAP server.
     * @param nodes Array of Strings, for node names or host names
     *
     * @return An MxpiGetNodesResults object, which contains all of the results from the operation,
     *          or null if there were no nodes and no faults
     */
    public MxpiGetNodesResults getNodes(String logonToken, String[] nodes) {
        return getNodes(logonToken, nodes, false, null);
    }

    /**
     * Gets the named nodes, or all the nodes in the database if none are named
     *
     * @param logonToken The logon token for the Radia SOAP server.
     * @param nodes Array of Strings, for node names or host names
     * @param extendedAttributes Boolean value of setting determining whether the response
     *                           should include extended attribute settings for the nodes
     * @param extendedAttributeNames Array of unique Instance names that should be returned
     *                               for all nodes in the response
     *
     * @return An MxpiGetNodesResults object, which contains all of the results from the operation,
     *          or null if there were no nodes and no faults
     */
    public MxpiGetNodesResults getNodes(String logonToken, String[] nodes, boolean extendedAttributes, String[] extendedAttributeNames) {
        return getNodes(logonToken, nodes, false, extendedAttributes, extendedAttributeNames);
    }

    /**
     * Gets the nodes with the given GUIDs, or all the nodes in the database if none are given.
     *
     * @param logonToken The logon token for the Radia SOAP server.
     * @param guids Array of Strings, for GUIDs
     *
     * @return An MxpiGetNodesResults object, which contains all of the results from the operation,
     *          or null if there were no nodes and no faults
     */
    public MxpiGetNodesResults getNodesByGuid(String logonToken, String[] guids) {
        return getNodesByGuid(logonToken, guids, false, null);
    }


    /**
     * Gets the nodes with the given GUIDs, or all the nodes in the database if none are given.
     *
     * @param logonToken The logon token for the Radia SOAP server.
     * @param guids Array of Strings, for GUIDs
     * @param extendedAttributes Boolean value of setting determining whether the response
     *                           should include extended attribute settings for the nodes
     * @param extendedAttributeNames Array of unique Instance names that should be returned
     *                               for all nodes in the response
     *
     * @return An MxpiGetNodesResults object, which contains all of the results from the operation,
     *          or null if there were no nodes and no faults
     */
    public MxpiGetNodesResults getNodesByGuid(String logonToken, String[] guids, boolean extendedAttributes, String[] extendedAttributeNames) {
        return getNodes(logonToken, guids, true, extendedAttributes, extendedAttributeNames);
    }


    private MxpiGetNodesResults getNodes(String logonToken, String[] keys, boolean keyIsGuid, boolean extendedAttributes, String[] extendedAttributeNames) {
        MxNodeClient nodeClient = null;
        ArrayList faultList = new ArrayList();
        List nodeList = null;
        MxSessionClientImpl sessionClient = new MxSessionClientImpl();
        try {
	        MxUser user = validateLogonToken(logonToken).getMxUser();
            sessionClient.startSession(user.getName(), Locale.getDefault());
	        nodeClient = sessionClient.getNodeClient();
        } catch (Throwable t) {
            StringBuffer fault = new StringBuffer(t.getClass().getName());
            if (t.getMessage() != null) {
                fault.append(": ");
                fault.append(t.getMessage());
            }
            faultList.add(fault.toString());
        }

        // Node lookup runs only when logon and session start both succeeded; otherwise nodeClient
        // is still null and the single logon fault is returned without a node list.
        if (faultList.size() == 0) {
            // A null key array, or exactly one empty string, means "all nodes"; any other array,
            // including a zero-length one, takes the per-key path and yields an empty list, so the
            // method returns null.
            if (keys == null || (keys.length == 1 && keys[0].equals(""))) {
                try {
                    nodeList = nodeClient.getNodes();
                } catch (Throwable t) {
			        StringBuffer fault = new StringBuffer(t.getClass().getName());
			        if (t.getMessage()!=null) {
			            fault.append(": ");
			            fault.append(t.getMessage());
			        }
			        faultList.add(fault.toString());
                }
			} else {
                nodeList = new ArrayList();
                for (int j=0; j<keys.length; j++) {
                    try {
                        if (keyIsGuid) {
                            nodeList.add(nodeClient.getNode(new MxObjectID(new MxGUID(keys[j])), false));
                        } else {
	                        nodeList.add(nodeClient.getNodeByNodeOrHostName(keys[j], false));
                        }
                    } catch (Throwable t) {
    					// Per-key failures record only the exception class and the key, not the
    					// message, so one bad name or GUID does not stop the lookup of the
    					// remaining keys.
    					faultList.add(t.getClass().getName() + ": node = " + keys[j]);
                    }
                }
            }
        }
        // The session is ended on every path here because all lookup errors are caught above
        // rather than propagated.
        endSession(sessionClient);

        // Null is returned only when nothing was found and nothing failed; a result with faults
        // but no nodes still comes back as an object with only the faults set.
        if ((nodeList == null || nodeList.size() == 0) && faultList.size() == 0) {
            return null;
        }
        MxpiGetNodesResults results = new MxpiGetNodesResults();
        if (nodeList != null && nodeList.size() > 0) {
            MxpiEZNode[] nodeArray = new MxpiEZNode[nodeList.size()];
            Iterator iter = nodeList.iterator();
            int index = 0;

            DataExtractor dataExtractor = new DataExtractor();

            while (iter.hasNext()) {
                // createMxpiEZNode may append to faultList, so faults raised while building a node
                // are checked and reported after this loop alongside lookup faults.
                nodeArray[index++] = createMxpiEZNode((MxNode) iter.next(), extendedAttributes, extendedAttributeNames, dataExtractor, faultList);
            }
            results.setNodes(nodeArray);
        }
        if (faultList.size() > 0) {
            String[] faultArray = new String[0];
            faultArray = (String[]) faultList.toArray(faultArray);
            results.setFaults(faultArray);
        }
        return results;
    }


    public MxpiEZNode[] getNodeList(String logonToken, String nodeList) throws Exception {
    	return getNodeList(logonToken, nodeList, false, null);
    }


    public MxpiEZNode[] getNodeList(String logonToken, String nodeList, boolean extendedAttributes, String[] extendedAttributeNames) throws Exception {
        if ( nodeList == null ) {
            return null;
        }

    	MxUser user = validateLogonToken(logonToken).getMxUser();
	    MxSessionClient sessionClient = new MxSessionClientImpl();
        sessionClient.startSession(user.getName(), Locale.getDefault());
        MxGroupClient groupClient = sessionClient.getGroupClient();

        MxObjectID objID = null;
        // A string in GUID format is looked up as a GUID, and anything else as a group name, so a
        // group whose name happens to look like a GUID cannot be reached by name.
        if (MxGUID.isValidFormat(nodeList)) {
            objID = new MxObjectID(new MxGUID(nodeList));
        }else {
            objID = new MxObjectID(new MxObjectName(nodeList));
        }

        Set nodes = groupClient.getNodes(objID);
        endSession(sessionClient);
        // An empty group yields a zero-length array rather than null, unlike the other node
        // queries, which return null when nothing matches.
        MxpiEZNode[] nodeArray = new MxpiEZNode[nodes.size()];

        if (nodes.size()>0) {
            Iterator iter = nodes.iterator();
            int index=0;

    		DataExtractor dataExtractor = new DataExtractor();
            ArrayList faultList = new ArrayList(); 
            // Building stops at the first fault, which is then rethrown as an exception; array
            // slots after that point are never filled, but the array is not returned in that case.
            while (iter.hasNext() && faultList.size() == 0) {
                nodeArray[index++] = createMxpiEZNode((MxNode)iter.next(), extendedAttributes, extendedAttributeNames, dataExtractor, faultList);
            }
            if (faultList.size() > 0) {
            	throw (new Exception((String) faultList.get(0)));
            }
        }
        return nodeArray;
    }


    public MxpiEZNode[] getFilteredNodeList(String logonToken, MxpiFilter[] filters) throws Exception {
    	return getFilteredNodeList(logonToken, filters, false, null);
    }


    public MxpiEZNode[] getFilteredNodeList(String logonToken, MxpiFilter[] filters, boolean extendedAttributes, String[] extendedAttributeNames) throws Exception {

        try {
            MxUser user = validateLogonToken(logonToken).getMxUser();
            // The logon token is validated before the filter check, so an invalid token fails even
            // when no filters are given.
            if (filters == null || filters.length == 0) {
                return null;
            }

            List filterList = new ArrayList(filters.length);
            for (int i=0; i<filters.length; i++) {
                MxpiFilter filter = filters[i];
                // Null filters, null operations and filters whose operations are all null are
                // dropped; if nothing survives, null is returned and no session is started.
                if (filter != null) {
                MxpiFilterOperation[] operations = filter.getOperations();
                if (operations != null && operations.length > 0) {
                    List operationList = new ArrayList(operations.length);
                    for (int j=0; j<operations.length; j++) {
                        MxpiFilterOperation operation = operations[j];
                        if (operation != null) {
                            operationList.add(operation.getOperator());
                        }
                    }
                    if (operationList.size() > 0) {
                        filterList.add(operationList);
                    }
                }
            }
            }

            if (filterList.size() == 0) {
                return null;
            }

			MxSessionClientImpl sessionClient = new MxSessionClientImpl();
            List nodeList = null;
            sessionClient.startSession(user.getName(), Locale.getDefault());
            try {
                nodeList = sessionClient.getNodeClient().getFilterNodes(filterList);
            } finally {
            	endSession(sessionClient);
            }
            if (nodeList == null || nodeList.size() <= 0) {
                return null;
            }

            int index = 0;
            List faultList = new ArrayList();

			DataExtractor dataExtractor = new DataExtractor();
			MxpiEZNode[] nodeArray = new MxpiEZNode[nodeList.size()];
            for (int i=0; i<nodeList.size(); i++) {
                nodeArray[index++] = createMxpiEZNode((MxNode) nodeList.get(i), extendedAttributes, extendedAttributeNames, dataExtractor, faultList);
                // Faults are checked after every node, so the first failure aborts the whole call
                // as an exception.
                if (faultList.size() > 0) {
	            	throw new Exception((String)faultList.get(0));	                
	            }
            }
			return nodeArray;
        } catch (MxInvalidFilterException e) {
            throw (new Exception(e.getLocalizedMessage()));
        }
    }


    /**
     * Find and return all nodes that have changed since the passed-in timestamp.
     * If there are no such nodes, null is returned.
     *
     * @param logonToken The logon token for the Radia SOAP server.
     * @param timestamp The date/time to search against.
     *
     * @return the list of changed nodes.
     *
     */
    public MxpiEZNode[] getNodesChangedSince(String logonToken, long timestamp) throws Exception {

        final String METHOD_NAME = "getNodesChangedSince(String,long)";

        DEBUG.enter(METHOD_NAME);
        try {
            MxUser user = validateLogonToken(logonToken).getMxUser();

            MxSessionClient sessionClient = new MxSessionClientImpl();
            sessionClient.startSession(user.getName(), Locale.getDefault());
            try {

                List nodes;

                /* Get the nodes changed since the timestamp. */
                MxNodeClient nodeClient = sessionClient.getNodeClient();
                nodes = nodeClient.getNodesChangedSince(timestamp);

                if (nodes == null || nodes.size() == 0) {
                    return null;
                }

                /* Prepare the data to be sent to the Client. */
                MxpiEZNode[] ezNodes = new MxpiEZNode[nodes.size()];
                java.util.Iterator iter = nodes.iterator();
                // The loop is bounded by the array length taken from nodes.size(), so the iterator
                // is advanced exactly once per element.
                for (int index = 0; index < ezNodes.length; index++) {
                    MxNode node = (MxNode) iter.next();
                    // Extended attributes are never included here, and null is passed for the
                    // extractor and fault list, which relies on createMxpiEZNode ignoring them
                    // when attributes are off.
                    ezNodes[index] = createMxpiEZNode(node, false, null, null, null);
                }
                return ezNodes;
            }
            finally {
                sessionClient.endSession();
            }
        } catch (Exception e) {
            DEBUG.exception(e);
            throw e;
        } finally {
            DEBUG.exit(METHOD_NAME);
        }
    }


    /**
     * Find all nodes for a user/tool combination for display in CLI consoles.
     *
     * @param logonToken The logon token for the Radia SOAP server.
     * @param username The name of the user who is running the tool/task
     * @param toolname The name of the tool or task the user is running
     *
     * @return An array of node name strings
     */
    public String[] getNodeNamesForUserAndTool(String logonToken, String username, String toolname) throws Exception {

        final String METHOD_NAME = "getNodeNamesForUserAndTool(String,String,String)";

        DEBUG.enter(METHOD_NAME);
        try {
            MxUser user = validateLogonToken(logonToken).getMxUser();
            MxSessionClient sessionClient = new MxSessionClientImpl();
            sessionClient.startSession(user.getName(), Locale.getDefault());
            try {

                /* Get hold of the passed user's Node List. */
                MxNodeClient nodeClient = sessionClient.getNodeClient();

                MxObjectID userID = new MxObjectID(new MxUserName(username));
                MxObjectID toolID = new MxObjectID(new MxToolName(toolname));
                List nameList = nodeClient.getNodeNamesForUserAndTool(userID, toolID);

                // An unknown user or tool that yields no names returns null rather than an empty
                // array.
                if (nameList == null || nameList.size() == 0) {
                    return null;
                }

                /* Prepare the data to be sent to the Client. */
                String[] names = new String[nameList.size()];
                java.util.Iterator iter = nameList.iterator();
                for (int index = 0; index < names.length; index++) {
                    MxNodeName nodeName = (MxNodeName) iter.next();
                    names[index] = nodeName.toString();
                }
                return names;
            }
            finally {
                sessionClient.endSession();
            }
        } catch (Exception e) {
            DEBUG.exception(e);
            throw e;
        } finally {
            DEBUG.exit(METHOD_NAME);
        }
    }


    public String[] setNodes(String logonToken, MxpiEZNode[] nodes, boolean create, boolean identify) {
        return setNodes(logonToken, nodes, create, identify, false);
    }


    public String[] setNodes(String logonToken, MxpiEZNode[] nodes, boolean create, boolean identify, boolean waitForDiscovery) {
        MxNodeClient nodeClient = null;
        DiscoveryClient discoveryClient = null;
        ArrayList faultList = new ArrayList();
        MxSessionClientImpl sessionClient = new MxSessionClientImpl();
        MxNode mxnode;
        boolean isNewNode;

        try {
	        MxUser user = validateLogonToken(logonToken).getMxUser();
            sessionClient.startSession(user.getName(), Locale.getDefault());
	        nodeClient = sessionClient.getNodeClient();
	        discoveryClient = sessionClient.getDiscoveryClient();
        } catch (Throwable t) {
			StringBuffer fault = new StringBuffer(t.getClass().getName());
			if (t.getMessage()!=null) {
				fault.append(": ");
				fault.append(t.getMessage());
			}
			faultList.add(fault.toString());
        }

        // A failed logon leaves nodeClient and discoveryClient null, so the loop is skipped and
        // only the logon fault is returned.
        if (nodes != null && faultList.size() == 0) {
            for (int nodenum = 0; nodenum < nodes.length; nodenum++) {
                isNewNode = false;
                mxnode = null;

                // Start by looking for the guid:
                String guid = nodes[nodenum].getGuid();
                // A supplied GUID must resolve; an invalid or unknown GUID skips this entry with a
                // fault instead of falling back to the name or host name.
                if (guid != null) {
                    try {
                    	// look for it if Guid is set
                        mxnode = nodeClient.getNode(new MxObjectID(new MxGUID(guid)), true);
                    } catch (MxInvalidGUIDError err) {
                    	faultList.add(err.getClass().getName() + 
                    			" : GUID [" + guid + "] supplied for node is not a valid GUID, " +
                    			err.getLocalizedMessage());
                    	continue;
                    } catch (MxUndefinedNodeException ex) {
                    	faultList.add(ex.getClass().getName() + 
                    			" : Node with supplied GUID [" + guid + "] was not found"); 
                    	continue;
                    } catch (Throwable t){
					    faultList.add(t.getClass().getName() + ": guid = " + guid);
                        continue;
                    }
                }

                // if no Guid, look it up by node name, then by host name
                if (mxnode == null) {
	                // When there is no GUID, the node name is tried first and then the host name;
	                // only "undefined node" falls through, and any other error skips this entry
	                // with a fault.
	                if((nodes[nodenum].getName() != null)){
                        try {
                            // look for it with node name set
                            mxnode = nodeClient.getNode(new MxObjectID(new MxNodeName(nodes[nodenum].getName())), true);
                        } catch (MxUndefinedNodeException e) {
                            // not found by name; the host name is tried next
                        } catch (Throwable t) {
						    faultList.add(t.getClass().getName() + ": node name = " + nodes[nodenum].getName());
                            continue;
                        }
                    }

                    if (mxnode == null) {
                        if (nodes[nodenum].getHostname() != null) {
                            try {
                                mxnode = nodeClient.getNodeByHostName(
                                		nodes[nodenum].getHostname(), true);
                            } catch (MxUndefinedNodeException e) {
                            	// not found; a new node may be created below
                            } catch (Throwable t) {
							    faultList.add(t.getClass().getName() + ": hostname = " + nodes[nodenum].getHostname());
                                continue;
                            }
                        }
                    }
                }

                if (mxnode == null) {
                    // A new node is named after the supplied name, or failing that the host name;
                    // with neither, or with create false, the entry is reported as undefined.
                    String newname = nodes[nodenum].getName();

                    if (newname == null) {
                        newname = nodes[nodenum].getHostname();
                    }

                    if (create) {
                        if (newname != null) {
                            try {
                                mxnode = new MxNode(new MxNodeName(newname));
                            } catch (Throwable t) {
							    faultList.add(t.getClass().getName() + ": node name = " + newname);
                                continue;
                            }
                            isNewNode = true;
                        }
                    }
                    if (mxnode == null) {
					    faultList.add("Undefined node: node name = " + nodes[nodenum].getName() + ", hostname = " + nodes[nodenum].getHostname());
                        continue;
                    }
                }

                try {
                    mergeMxpiEZNodeIntoMxNode(mxnode, nodes[nodenum]);
                    // New nodes are added only through discovery and are never passed to
                    // modifyNode; existing nodes are modified first and rediscovered only when
                    // identify is set.
                    if (isNewNode) {
                        discoveryClient.discoverASystem(mxnode, identify,
                        		"SOAP interface", waitForDiscovery);
                    } else {
                        nodeClient.modifyNode(mxnode, false);

                        if (identify) {
                            discoveryClient.discoverASystem(mxnode, true,
                            		"SOAP interface", waitForDiscovery);
                        }
                    }
                } catch (Throwable t) {
				    // mxnode is never null here, because every path that leaves it null ends with
				    // continue.
				    faultList.add(t.getClass().getName() + ": node name = " + mxnode.getNameString());
                }
            }
        }
		endSession(sessionClient);

        String[] faults = null;
        if (faultList.size() > 0) {
			faults = new String[0];
			faults = (String[]) faultList.toArray(faults);
        }

        // Null means every node was processed without a fault; otherwise the array holds one
        // message per failed entry.
        return faults;
    }

   /**
    * setNodeStatus
    * This method accepts the following parameters:
    *	nodeName 				The name of the node to set the status value on
    *	statusSourceName 		The name of the status source
    * 	partOfOverallStatus 		Determines if the status for this status source is considered part of the overall status or not.
    *    statusValue			The integer status value to set
    */
    public void setNodeStatus(String logonToken, String nodeName,
            String statusSourceName, boolean partOfOverallStatus,
            int statusValue) throws Exception  {
        String methodSignature = "setNodeStatus(String,String,String,boolean,int)";
        DEBUG.enter(methodSignature);

        final String OverallStatusSourceName = "compaq.hmma.OverallStatus";
        final String OverallHandlerClassName = "compaq.devStatus.overall";
        final String NoHandlerClassName = "";

        // Create session client
        MxSessionClientImpl sessionClient = new MxSessionClientImpl();

        try {
            // get user
            MxUser user = validateLogonToken(logonToken).getMxUser();

            // Check privilege
            checkPrivilege(logonToken, MxSubjectPrivilege.FULL_RIGHTS);

            sessionClient.startSession(user.getName(), Locale.getDefault());

            // Get the NodeStatusSourceManager...
            NodeStatusSourceManager nodeStatusSourceManager = NodeStatusSourceManager.getDefaultManager();

            DeviceStatusSource deviceStatusSource;

            // If source is null or "", we have a problem...
            if (statusSourceName == null || statusSourceName.equals(""))
            { throw new Exception("Status source name cannot be null or blank");               }

            // If source is "compaq.hmma.OverallStatus" we have a problem...
            else if (statusSourceName.equals(OverallStatusSourceName))
            {   throw newException("The overall status is a computed value and cannot be set via", OverallStatusSourceName);
            }

            // Given this source name, retrieve the device status source...
            deviceStatusSource = nodeStatusSourceManager.getDeviceStatusSource(statusSourceName);

            // Does the status source exist ??
            if (deviceStatusSource == null)
            {
                // Status source does not exist -- Create it...

                // If value of "partOfOverallStatus" is true, assign the source with the handler class of compaq.devStatus.overall
                // Else, assign the source with the handler class of ""
                String handlerClassName = (partOfOverallStatus ? OverallHandlerClassName : NoHandlerClassName);

                deviceStatusSource = new DeviceStatusSource(statusSourceName, handlerClassName);
                nodeStatusSourceManager.registerDeviceStatusSource(deviceStatusSource);
            }

            // Get the node that corresponds to the given node name...
            // We pass the node name straight through to MXM.
            MxNodeClient nodeClient = sessionClient.getNodeClient();
            MxNode mxnode = nodeClient.getNode(new MxObjectID(new MxNodeName(nodeName)),false);

            // Create a status instance for the node's GUID...
            NodeStatus nodeStatus = new NodeStatus(mxnode.getGUID());

            // Convert the integer status value to its enumerated status type.
            DeviceStatusType deviceStatusType = DeviceStatusType.getStatusTypeByVal(statusValue);
            if (deviceStatusType == null)
            {
                throw newException("Invalid status value", Integer.toString(statusValue));
            }

            // Add the status info to the NodeStatus object.
            nodeStatus.addStatusValue(deviceStatusSource, deviceStatusType);

            // If the value of status turned out to be NOSTATUS,
            // relieve the node of its status...
            if (deviceStatusType.equals(DeviceStatusType.NOSTATUS))
            {
                NodeStatusManager.getDefaultManager().removeDeviceStatus(nodeStatus);
            }

            // ...Otherwise, the status has a real value -- store it
            else
            {
                NodeStatusManager.getDefaultManager().add(nodeStatus);
            }

        }

        // Catch any exception that may have occured, trace the last exception and rethrow it...
        catch (Exception e)
        {
            DEBUG.exception(e);
            throw e;
        }

        finally
        {
            sessionClient.endSession();
            DEBUG.exit(methodSignature);
        }
    }


   /**
    * getNodeStatus
    * This method accepts the following parameters:
    *	nodeName 			The name of the node to get the status value on
    *	statusSourceName 		The name of the status source
    */
    public int getNodeStatus(String logonToken, String nodeName,
            String statusSourceName) throws Exception  {
        String methodSignature = "getNodeStatus(String,String,String)";
        DEBUG.enter(methodSignature);

        // Create session client
        MxSessionClientImpl sessionClient = new MxSessionClientImpl();

        try {
            // get user
            MxUser user = validateLogonToken(logonToken).getMxUser();

            // Check privilege
            checkPrivilege(logonToken, MxSubjectPrivilege.FULL_RIGHTS);

            sessionClient.startSession(user.getName(), Locale.getDefault());

            // Get the NodeStatus object
            // Get the node that corresponds to the given node name...
            MxNodeClient nodeClient = sessionClient.getNodeClient();

            // Get the node by node or host name, falling back to a GUID lookup...
	    MxNode node=null;
	    try { node = nodeClient.getNodeByNodeOrHostName(nodeName,false); }
	    catch ( MxInvalidNodeNameException ex ){}
	    catch ( MxUndefinedNodeException   ex ){}
	    if ( node==null ) {
	      node=nodeClient.getNode(new MxObjectID(new MxGUID(nodeName)),false);
	    }

            // Get the NodeStatusSourceManager...
            NodeStatusSourceManager nodeStatusSourceManager = NodeStatusSourceManager.getDefaultManager();

            DeviceStatusSource deviceStatusSource;

            // If source is null or "", we have a problem...
            if (statusSourceName == null || statusSourceName.equals(""))
            { throw newException("Status source name cannot be null or blank", statusSourceName);               }

            // Given this source name, retrieve the device status source...
            deviceStatusSource = nodeStatusSourceManager.getDeviceStatusSource(statusSourceName);

            // Does the status source exist ??
            if (deviceStatusSource == null)
            {
                throw newException("Unknown status source", statusSourceName);
            }

            // Get the NodeStatusManager
            NodeStatusManager nodeStatusManager = NodeStatusManager.getDefaultManager();

            // Get the node's status instance (from the NodeStatus storage area), given the node's key..
            NodeStatus nodeStatus = nodeStatusManager.getNodeStatus(node.getKey());

            // Make sure we found a NodeStatus object
            if (nodeStatus == null)
            {
                throw newException("No status found for node", nodeName);
            }

            // StatusSource is a DeviceStatusSource
            DeviceStatusType deviceStatusType = nodeStatus.getStatusValue(deviceStatusSource);
            if (deviceStatusType == null)
            {
                throw newException("No status found for node", nodeName);
            }

            return deviceStatusType.getStatusValue(); // Success -- we found it and can return it!
        }

        // Catch any exception that may have occured, trace the last exception and rethrow it...
        catch (Exception e)
        {
            DEBUG.exception(e);
            throw e;
        }

        finally
        {
            sessionClient.endSession();
            DEBUG.exit(methodSignature);
        }
    }


    /**
     * Returns the state of a job and the results of each of its targets.
     */
    public MxpiJobResults getJobResults (String logonToken, String jobID)
	throws Exception
    {
        String methodSignature = "getJobResults(String,String)";
        DEBUG.enter (methodSignature);

        if (jobID == null) {
            DEBUG.exit (methodSignature);
            return null;
        }

        MxpiJobResults jobResults = null;

        try {
            // validateLogonToken() validates if logonSession (and logonToken) is valid
            MxUser user = validateLogonToken(logonToken).getMxUser();

            MxSessionClientImpl sessionClient = new MxSessionClientImpl();
            sessionClient.startSession (user.getName(), Locale.getDefault());

            try {
                jobResults = doGetJobResults (jobID, sessionClient);
            } finally {
                endSession(sessionClient);
            }
        }
        catch (Exception e) {
            DEBUG.exception (e);
            DEBUG.exit (methodSignature);
            throw e;
        }

        DEBUG.exit (methodSignature);
        return jobResults;
    }


    private MxpiJobResults doGetJobResults (String jobID, MxSessionClient sessionClient)
	throws Exception
    {
        MxJobClient jobClient = sessionClient.getJobClient();
        MxJobState_t jobState = jobClient.getJobState (jobID);

        MxpiJobResults jobResults = new MxpiJobResults (jobState.toString());

        // get the target status list for the job
        Collection targetStatusList = jobClient.getTargetStatusList (jobID);
        DEBUG.log ("Got the statuses for " + targetStatusList.size() + " targets.");

        MxNodeClient nodeClient = sessionClient.getNodeClient();
        Iterator iter = targetStatusList.iterator();

        MxpiTargetResults[] targetResultsArray = new MxpiTargetResults [targetStatusList.size()];
        int targetNum = 0;
        while (iter.hasNext())
        {
            MxTargetStatus targetStatus = (MxTargetStatus) iter.next();

            // create new targetResults object and add it to the list
            MxpiTargetResults targetResults = new MxpiTargetResults();

            MxObjectID targetObjectID = targetStatus.getNodeID();

            if ( targetObjectID.getObjectName() != null) {
                targetResults.setTargetName(targetObjectID.getObjectName().toString());
            }
            else {
                targetResults.setTargetName(nodeClient.getNode(targetObjectID,false).getNameString());
            }

            targetResults.setTargetState (targetStatus.getState().toString());

            // only process output once the job has reached a terminal state
            if (jobState.isTerminal()) {
                // get the standard output for that target and add it to targetResults
                MxTargetOutput targetOutput = jobClient.getTargetOutput(jobID, targetStatus.getNodeID());

                if (targetOutput != null) {
                    targetResults.setStandardOutput(targetOutput.getStdOut());
                    targetResults.setStandardError(targetOutput.getStdErr());
                    targetResults.setExitCode(targetOutput.getExitCode());
                }
            }

            targetResultsArray[targetNum++] = targetResults;
        }

        jobResults.setTargetResults(targetResultsArray);

        return jobResults;
    }


   /**
    * Add an entry to the log manager audit file
    */
   public void addAuditLogEntry(String logonToken, String action,
                                    String username, String message) throws Exception
    {
	// get user
        MxUser user = validateLogonToken(logonToken).getMxUser();

        // Check privilege
        checkPrivilege(logonToken, MxSubjectPrivilege.FULL_RIGHTS);

	// Use the user if no username is passed in
        String userNameForLog = username;
	if ((username == null) || (username.equals(""))) {
		userNameForLog = user.getNameString();
	}

	// Write the log entry; the action is looked up by its field name in MxLogAction_t
        MxLog log = new MxLog(userNameForLog,
                    (MxLogAction_t) MxLogAction_t.class.getField(action).get(null),
		    MxLogType_t.MX_APPLICATION,
                    message);
        MxLogSessionClient logger = new MxLogSessionClientImpl (3);
        logger.addLogEntry (log);       
        logger.finishLogThread();

    }


  /**
    * Returns the target list stored with a portal job, or null if there is none.
    */
   public String getTargetFormatData (String logonToken, String jobID)
	throws Exception
    {
        String methodSignature = "getTargetFormatData(String,String)";
        DEBUG.enter (methodSignature);

        if (jobID == null) {
            DEBUG.exit (methodSignature);
            return null;
        }

        String data = null;

        try {
            // validateLogonToken() validates if logonSession (and logonToken) is valid
            validateLogonToken (logonToken);

            MxPortalJobData jobData =
		MxPortalJobManager.getJobData (jobID);
            if (jobData != null) {
                data = jobData.getTargetList();
            }
        }
        catch (Exception e) {
            DEBUG.exception (e);
            DEBUG.exit (methodSignature);
            throw e;
        }

        DEBUG.exit (methodSignature);
        return data;
    }



   /**
    * isValidURL -- verifies the signature appended to the URL ("&_sig=") and marks the
    * logon session as validated. A session that is already validated is refused.
    */
    public boolean isValidURL (String logonToken, String url) throws Exception
    {
        final String sig = "&_sig=";

        // validateLogonToken() validates if logonSession (and logonToken) is valid
        MxpiLogonSession logonSession =
            validateLogonToken (logonToken, false);

        if (logonSession.getValidated()) {
            return false;
        }

        // look for signature
        int sigIndex = url.lastIndexOf (sig);
        if (sigIndex < 0) {
            return false;
        }

        String toExtract = url.substring (sigIndex + sig.length());
        int ampIndex = toExtract.indexOf ("&");

        if (ampIndex >= 0) {
            toExtract = toExtract.substring (0, ampIndex);
        }

        // get verifier & verify
        Signature ver = MxAuthenticate.getVerifyCMS();

        try {
            ver.update (url.getBytes(), 0, sigIndex);
            if (!ver.verify (HexUtils.convert (toExtract))) {
                return false;
            }
        }
        catch (SignatureException se) {
            return false;
        }

        logonSession.setValidated (true);
        return true;
    }


    /**
     * createMxpiEZNode -- builds the SOAP node with its hardware, software and,
     * if requested, extended attributes.
     */
    private static MxpiEZNode createMxpiEZNode (MxNode mxnode,
                                        boolean extendedAttributes,
                                        String[] extendedAttributeNames,
                                        DataExtractor dataExtractor,
                                        List faultList)
    {
        // Create node
        MxpiEZNode eznode = new MxpiEZNode();

        // Set basic information
        eznode.setName (mxnode.getNameString());
	eznode.setHostname ( mxnode.getHostName() );
        eznode.setGuid (mxnode.getGUID().toString());

        // Setup a list of all of the node's attributes, starting with
        // hardware and software attributes from the MXM
        ArrayList attributeList = new ArrayList();
        // HW 
        MxNameValuePair[] attrs = mxnode.getXMLHWAttributes();
        for (int i = 0; i < attrs.length; i++) {
           attributeList.add (new MxpiAttribute (attrs[i].getName(),
                                                 attrs[i].getValue()));
        }
        // SW
        attrs = mxnode.getXMLSWAttributes();
        for (int i = 0; i < attrs.length; i++) {
           attributeList.add (new MxpiAttribute (attrs[i].getName(),
                                                 attrs[i].getValue()));
        }


        // Add all of the extended attributes, if requested
        if (extendedAttributes == true) {
            try {
                // Build working list of requested attribute names (to avoid changing the
                // passed-in list)
                ArrayList extendedAttributeNameList = new ArrayList();
                if ((extendedAttributeNames != null) && (extendedAttributeNames.length != 0)) {
                    for (int index=0; index<extendedAttributeNames.length; index++) {
                        extendedAttributeNameList.add (extendedAttributeNames[index]);
                    }
                }

		// Is this a request for all extended attributes, or a subset?
		boolean callerAskedForAllExtendedAttributes = (extendedAttributeNameList.size() == 0);

                // Set the attribute list with the special attributes -- node status,
                // bladed system info, etc. -- and remove them from the extendedAttributeNameList list.
		setSpecialAttributes (mxnode, extendedAttributeNameList, attributeList, callerAskedForAllExtendedAttributes);

                // Add the remaining requested attributes through the DataExtractor
                if (callerAskedForAllExtendedAttributes || (extendedAttributeNameList.size() != 0)) {
		    // Convert extendedAttributeNameList to array of names
		    extendedAttributeNames = new String[0];
		    if (extendedAttributeNameList.size() != 0) {
			extendedAttributeNames = (String[]) extendedAttributeNameList.toArray (extendedAttributeNames);
		    }

                    if (dataExtractor == null) {
                        dataExtractor = new DataExtractor();
                    }

                    dataExtractor.extractData (mxnode.getKey(), attributeList, extendedAttributeNames);
                }
            }
            catch (Exception e) {
                // just add the exception class and node name to the fault list
                faultList.add (e.getClass().getName() +
			       ": node = " + mxnode.getName());
            }
        }

        // Create the attribute array from the attribute list
        MxpiAttribute[] mxpiAttrs = new MxpiAttribute[0];
        mxpiAttrs = (MxpiAttribute[]) attributeList.toArray (mxpiAttrs);
        eznode.setAttributes (mxpiAttrs);

        return eznode;
    }


   /**
    * setSpecialAttributes -- Check the list of requested attribute names against the
    * list of special attributes.  Look up those attributes on the node, convert them
    * to a string, and add them to the attributes list. If we find a matching special
    * attribute in the list of requested attributes, remove the name from the list of
    * requested attributes so that DataExtractor doesn't go looking for it again.
    */
   private static void setSpecialAttributes (MxNode mxnode, ArrayList extendedAttributeNameList,
									ArrayList attributeList,
									boolean callerAskedForAllExtendedAttributes
									)
					throws NodeStatusPersistenceException,
					MxInvalidNodeOperationException
    {
   	// Get the manager 
        NodeStatusSourceManager nodeStatusSourceManager = NodeStatusSourceManager.getDefaultManager();

        // Get the NodeStatusManager
        NodeStatusManager nodeStatusManager = NodeStatusManager.getDefaultManager();


    	// First, handle node status values (node status source values, and calculated node status).
	// -----------------------
        // ****************************
	// HPSIM.Node.Status -- overall node status, taken from the compaq.hmma.OverallStatus source
        // ****************************
	String nodeStatusAttributeName = "HPSIM.Node.Status";

	// If we're getting all extended attributes, or HPSIM.Node.Status was in the list of requested extended attributes, get the node status...
        // Get the node's status instance (from the NodeStatus storage area), given the node's GUID..
        NodeStatus nodeStatus = nodeStatusManager.getNodeStatus (mxnode.getGUID());
 	if (callerAskedForAllExtendedAttributes || extendedAttributeNameList.contains(nodeStatusAttributeName)) {
	    // Let's get the overall node status...
	    DeviceStatusSource deviceStatusSource = nodeStatusSourceManager.getDeviceStatusSource ("compaq.hmma.OverallStatus");
	    // Get the overall status value
	    DeviceStatusType deviceStatusType = (nodeStatus == null) ? null : nodeStatus.getStatusValue(deviceStatusSource);
	    if (deviceStatusType != null) {
		// Got it -- convert to integer, add to attribute list, and remove from extendedAttributeNameList
		int nodeStatusValue = deviceStatusType.getStatusValue();
		attributeList.add(new MxpiAttribute(nodeStatusAttributeName, Integer.toString(nodeStatusValue)));
		extendedAttributeNameList.remove (nodeStatusAttributeName);
	    }
	}

	// ****************************
	// Now, get the individual device status source values
	// ****************************

	// Get all device status sources...
	List /* DeviceStatusSource */ allNodeStatusSources = nodeStatusSourceManager.getAllDeviceStatusSources();

	// For each device status source element in list, look up the associated device status value
	// and add to attribute list
	Iterator i = allNodeStatusSources.iterator ();
	while (i.hasNext()) {
	    // Get the device status source
	    DeviceStatusSource deviceStatusSource  = (DeviceStatusSource) i.next();
    	    String attributeName = deviceStatusSource.getName();

	    // If we're not getting all extended attributes, and this attributeName (device status souce name)
	    // was not in the list of requested extended attributes, go on to next iteration...
	    if ((callerAskedForAllExtendedAttributes == false) && (extendedAttributeNameList.contains(attributeName) == false)) {
		continue;
	    }

	    // Get the status value
	    DeviceStatusType deviceStatusType = (nodeStatus == null) ? null : nodeStatus.getStatusValue (deviceStatusSource);
	    if (deviceStatusType != null) {
		// Got it -- convert to integer, add to attribute list, and remove from extendedAttributeNameList
		int nodeStatusValue = deviceStatusType.getStatusValue();
		attributeList.add(new MxpiAttribute(attributeName, Integer.toString(nodeStatusValue)));
		extendedAttributeNameList.remove (attributeName);
	    }
	}


        // ---------------------------
        // Next, handle bladed system special attributes, taken from the node's NodeAssociations
        // ---------------------------
        final String slotNumberAttributeName=  "HPSIM.Node.SlotNumber";
        final String numSlotsUsedAttributeName=  "HPSIM.Node.NumSlotsUsed";
        final String numSlotsUsedXDirAttributeName=  "HPSIM.Node.NumSlotsUsedXDir";
        final String numSlotsUsedYDirAttributeName=  "HPSIM.Node.NumSlotsUsedYDir";

        // If we're getting all extended attributes, or any of the bladed system attibutes were in the
        // list of requested attributes, get the bladed info...
        if (callerAskedForAllExtendedAttributes || extendedAttributeNameList.contains(slotNumberAttributeName) ||
            extendedAttributeNameList.contains(numSlotsUsedAttributeName) ||
            extendedAttributeNameList.contains(numSlotsUsedXDirAttributeName) ||
            extendedAttributeNameList.contains(numSlotsUsedYDirAttributeName)) {

            // Get the NodeAssociations object
            NodeAssociations na = null;
            try {
                na = NodeAssociationsManager.getDefaultManager().getNodeAssociations(mxnode.getKey());
            }

            // Catch, but ignore NodeAssociationsPersistenceException...
            catch (NodeAssociationsPersistenceException ignore) {};

            // we now have the NodeAssociations for this node...
            if (na != null) {
                // add the requested bladed system attributes from the retrieved NodeAssociations
                if (callerAskedForAllExtendedAttributes || extendedAttributeNameList.contains(slotNumberAttributeName)) {
                    int slotNumber = na.getSlotNumber();
                    attributeList.add(new MxpiAttribute(slotNumberAttributeName, Integer.toString(slotNumber)));
		    extendedAttributeNameList.remove (slotNumberAttributeName);
                }

                if (callerAskedForAllExtendedAttributes || extendedAttributeNameList.contains(numSlotsUsedAttributeName)) {
                    int numSlotsUsed = na.getNumBladeSlotsUsed();
                    attributeList.add(new MxpiAttribute(numSlotsUsedAttributeName, Integer.toString(numSlotsUsed)));
		    extendedAttributeNameList.remove (numSlotsUsedAttributeName);
		}

                if (callerAskedForAllExtendedAttributes || extendedAttributeNameList.contains(numSlotsUsedXDirAttributeName)) {
                    int numSlotsUsedXDir = na.getNumBladeSlotsUsedXDir();
                    attributeList.add(new MxpiAttribute(numSlotsUsedXDirAttributeName, Integer.toString(numSlotsUsedXDir)));
		    extendedAttributeNameList.remove (numSlotsUsedXDirAttributeName);
		}

                if (callerAskedForAllExtendedAttributes || extendedAttributeNameList.contains(numSlotsUsedYDirAttributeName)) {
                    int numSlotsUsedYDir = na.getNumBladeSlotsUsedYDir();
                    attributeList.add(new MxpiAttribute(numSlotsUsedYDirAttributeName, Integer.toString(numSlotsUsedYDir)));
		    extendedAttributeNameList.remove (numSlotsUsedYDirAttributeName);
		}
            }
        }
    }

/**
 * Provider class implementation for the soap server
 */

	/*
	 * merges an MxpiEZNode into an MxNode.
	 * @param mxnode
	 * @param eznode
	 */
	private void mergeMxpiEZNodeIntoMxNode(MxNode mxnode, MxpiEZNode eznode) throws MxInvalidNodeNameException,MxInvalidOsRevisionException
	{
		//Set name and hostname -----------------------------------
		mxnode.setName(new MxNodeName(eznode.getName()));
		mxnode.setHostName(eznode.getHostname());

		//Set attributes -----------------------------------------
		//first detect the names of the hardware attributes
		
		if (hwAttributesSet == null)
		{
			hwAttributesSet = new HashSet();
			// The names of the target node's existing hardware attributes decide which incoming
			// attributes count as hardware.
			MxNameValuePair[] hwattrs = mxnode.getXMLHWAttributes();
			for (int i=0; i<hwattrs.length; i++)
			{
				hwAttributesSet.add(hwattrs[i].getName());
			}

			//the attributes "DeviceSubType" and "DeviceSubType0" through "DeviceSubType7"
			// are also treated as hardware attributes.
			hwAttributesSet.add("DeviceSubType");
			hwAttributesSet.add("DeviceSubType0");
			hwAttributesSet.add("DeviceSubType1");
			hwAttributesSet.add("DeviceSubType2");
			hwAttributesSet.add("DeviceSubType3");
			hwAttributesSet.add("DeviceSubType4");
			hwAttributesSet.add("DeviceSubType5");
			hwAttributesSet.add("DeviceSubType6");
			hwAttributesSet.add("DeviceSubType7");
		}
		
		//now set each attribute into HW or SW
		for(int i=0; i<eznode.getAttributes().length; i++)
		{
			if (hwAttributesSet.contains(eznode.getAttributes()[i].getName()))
			{
				mxnode.setHWAttribute(eznode.getAttributes()[i].getName(), eznode.getAttributes()[i].getValue());
			}
			else
			{
				mxnode.setSWAttribute(eznode.getAttributes()[i].getName(), eznode.getAttributes()[i].getValue());
			}
		}

	}

	/**
	 * This is the default form. It requires the session to have been validated already.
	 */
	private static MxpiLogonSession validateLogonToken(String logonToken) throws Exception
	{
		return validateLogonToken(logonToken, true);
	}
	
	/**
	 * This resolves a token to its session, or throws. Passing checkValidLogonSession=false
	 * accepts a session that has not been validated yet. In both cases, the SSL
	 * mutual-authentication rule is still enforced when the session requires it.
	 */
	private static MxpiLogonSession validateLogonToken(String logonToken, boolean checkValidLogonSession) throws Exception
	{
		MxpiLogonSession logonSession = MxpiLogonSessionStore.getStore().getLogonSession(logonToken);
		// An unknown or expired token yields no session, so the call is refused before any
		// privilege check.
		if (logonSession == null)
		{
			throw new Exception("Invalid or expired logon token");
		}
		
		if (checkValidLogonSession && !logonSession.getValidated())
		{
			throw new Exception("Logon session has not yet been validated via isValidURL()");
		}
		
		/*
		 * Ensure that we are using mutual authentication, if we are supposed to
		 */
		if (logonSession.getSSLMutualAuthenticationRequired())
		{
			String httpsPrefix = "https://";
			boolean usedMutualAuthentication = false;
			MxServerProperty properties = new MxServerProperty();
			MessageContext messageContext = MessageContext.getCurrentContext();
			// This assumes an Axis message context and a "transport.url" property exist for the
			// current call. Outside an Axis request this line throws instead of rejecting cleanly.
			String transportURL = messageContext.getStrProp("transport.url");
			// The scheme is compared case-insensitively. A plain-http transport is reported as a
			// configuration error rather than as a client error.
			if (transportURL.toLowerCase().startsWith(httpsPrefix))
			{
				StringTokenizer tokenizer = new StringTokenizer(transportURL.substring(httpsPrefix.length()), ":/");
				
				// Parse the portal host
				if (tokenizer.hasMoreTokens())
				{
					tokenizer.nextToken();
				}
				
				// Parse the port
				if (tokenizer.hasMoreTokens())
				{
					String port = tokenizer.nextToken();
					// Mutual authentication is inferred only from the port. If the URL carries no
					// explicit port, the second token is the path segment and the check fails, so
					// the request is rejected.
					if (port.equals(properties.getProperty("MX_SOAP_SSO_PORT")))
					{
						// The current connection is over the designated SSO port
						usedMutualAuthentication = true;
					}
				}
			}
			else
			{
				throw new Exception("Internal error: SOAP port must be configured for SSL");
			}
			
			if (!usedMutualAuthentication)
			{
				throw new Exception("SSL with client authentication is required: Use port " + properties.getProperty("MX_SOAP_SSO_PORT"));
			}
		}
		
		// The expiration time is extended only after every check has passed. A rejected call
		// therefore never keeps a session alive.
		logonSession.extendExpirationTime();
		return logonSession;
	}
	
	/**
	 * This ends the session while ignoring every failure, so cleanup can never mask the caller's
	 * own exception. A null client is ignored.
	 */
	private void endSession(MxSessionClient sessionClient)
	{
		if (sessionClient != null)
		{
			try
			{
				sessionClient.endSession();
			}
			catch (Throwable t)
			{
			}
		}
	}
	

	/* method lmVersion
	 * Retrieves the license manager version information
	 * @return: string array from lmBean.lmGetVersion()
	 */
	public String [] lmVersion(String logonToken) throws Exception
	{
		// Every lm* entry point follows the same order: validate the token, check the
		// license-management privilege, and only then call lmBean. Keep this order so
		// unauthenticated calls fail before any license work.
		validateLogonToken(logonToken);
		checkPrivilege(logonToken, MxSubjectPrivilege.LICENSE_MANAGE_PRIVILEGE,
			"Error 17, Mxpi lmVersion" + " has insufficient privileges for operation" + "\r\n");

		// This array is discarded when the lmBean result is returned. The caller receives lmBean's
		// array as is.
		String []ret = new String[2];		
		lmBean lm = new lmBean();
		// The token was already resolved above, so a null token has thrown by this point. This
		// branch would throw "17", the same code as the privilege message.
		if (logonToken == null)
		{
			ret[0] = Integer.toString(17);
			throw new Exception(ret[0]);
		}
		return lm.lmGetVersion();

	}

	/* method lmDecodeKey
	 * Decodes a license key
	 * @param: license key string
	 * @return: string array of decoded key fields
	 */
	public String []  lmDecodeKey(String logonToken, String sKey) throws Exception
	
	{
		validateLogonToken(logonToken);
		checkPrivilege(logonToken, MxSubjectPrivilege.LICENSE_MANAGE_PRIVILEGE,
			"Error 17, Mxpi lmDecodeKey" + " insufficient privileges for operation" + "\r\n");
		String []ret = new String[21]; 
		lmBean lm = new lmBean();
		if (logonToken == null)
		{ 
			ret[0] = Integer.toString(17);
			throw new Exception(ret[0]);
		}
		// The caller gets lmBean's array directly, so its length is whatever lmDecodeKey produces,
		// not 21.
		ret=lm.lmDecodeKey(sKey);
		return ret;
	}

	/* method lmEncodeKey
	 * Encodes a license key from its fields
	 * 
	 * @param: key version,
	 *         product 1 ID and version,
	 *         product 2 ID and version,
	 *         product 3 ID and version,
	 *         seat count,
	 *         permitted usage days,
	 *         license type code,
	 *         transaction date,
	 *         transaction number,
	 *         hidden attribute,
	 *         subclass,
	 *         nfr,
	 *         lite
	 *         
	 * @return: string array of encoding results
	 */
	public String []  lmEncodeKey(String logonToken, String keyver, String product1ID, String product1ver,
		String product2ID, String product2ver, String product3ID, String product3ver,
		String seatspermit, String dayspermit, String licenseTypeCode, String transactdate, String transnumber, String hidden, String subclass,
		String nfr,String lite) throws Exception
	{
		validateLogonToken(logonToken);
		checkPrivilege(logonToken, MxSubjectPrivilege.LICENSE_MANAGE_PRIVILEGE,
			"Error 17, Mxpi lmEncodeKey" + " insufficient privileges for operation" + "\r\n");
		String []ret = new String[21]; 
		lmBean lm = new lmBean();
		if (logonToken == null)
		{
			ret[0] = Integer.toString(17);
			throw new Exception(ret[0]);
		}
		
		ret=lm.lmEncodeKey(keyver,product1ID, product1ver,
				  product2ID, product2ver,  product3ID, product3ver, seatspermit, dayspermit,
			licenseTypeCode, transactdate, transnumber, hidden, subclass, nfr,lite);
		
		return ret;
	}

	/* method lmMakeSubclassKey
	 * Builds a subclass key for a target product
	 * @param: subclass product ID and version,
	 *         target product ID and version,
	 *         subclass enabling key,
	 *         license type code,
	 *         seat count,
	 *         permitted usage days,
	 *         hidden attribute,
	 *         nfr,
	 *         lite
	 * @return: string array of encoding results
	 */
	public String []  lmMakeSubclassKey(String logonToken, String sc_Product_ID, String sc_Product_Version,
							String target_product_ID, String target_product_version, String scEnablingKey,
							String licenseTypeCode, String seatspermit, String dayspermit, String hidden,
							String nfr,String lite) throws Exception

	{
		validateLogonToken(logonToken);
		// The privilege-failure text names lmEncodeKey, so error logs for this call show that
		// name.
		checkPrivilege(logonToken, MxSubjectPrivilege.LICENSE_MANAGE_PRIVILEGE,
			"Error 17, Mxpi lmEncodeKey" + " insufficient privileges for operation" + "\r\n");
		String []ret = new String[21]; 
		lmBean lm = new lmBean();
		
		if (logonToken == null)
		{ 
			ret[0] = Integer.toString(17);
			throw new Exception(ret[0]);
		}
		ret=lm.lmMakeSubclassKey(sc_Product_ID,  sc_Product_Version,
				 target_product_ID, target_product_version, scEnablingKey,
			 licenseTypeCode, seatspermit, dayspermit, hidden,nfr,lite);

		
		return ret;
	}


	/* method lmRegisterProduct
	 * Registers a product definition with license management
	 *
	 * @param: 4 strings -
	 *         ID,
	 *         version,
	 *         name,
	 *         version name display string,
	 * @return: string array, [0] return code
	 */
	public String []  lmRegisterProduct(String logonToken, String sPcode, String sPver, String sPname, String sPversion) throws Exception
	{
		validateLogonToken(logonToken);
		checkPrivilege(logonToken, MxSubjectPrivilege.LICENSE_MANAGE_PRIVILEGE,
			"Error 17, Mxpi lmRegisterProduct" + " insufficient privileges for operation" + "\r\n");
		String []ret = new String[2]; 
		lmBean lm = new lmBean();
		
		if (logonToken == null)
		{
			ret[0] = Integer.toString(17);
			throw new Exception(ret[0]);
		}
		int retcode=lm.sRegisterProduct(sPcode, sPver, sPname, sPversion);
		// The integer result from lmBean is returned as a decimal string in slot 0. Slot 1 stays
		// null.
		ret[0]=Integer.toString(retcode);
		
		return ret;		
	}
	



	/* method lmRegisterProductA
	 * Registers a product definition with license management, with key display properties
	 *
	 * @param: 5 strings -
	 *         ID,
	 *         version,
	 *         name,
	 *         version name display string,
	 *         keydisplay properties
	 * @return: string array, [0] return code
	 */
	public String []  lmRegisterProductA(String logonToken, String sPcode, String sPver, String sPname, String sPversion,
						  String sKeyDisp)  throws Exception
	{
		validateLogonToken(logonToken);
		checkPrivilege(logonToken, MxSubjectPrivilege.LICENSE_MANAGE_PRIVILEGE,
		"Error 17, Mxpi lmRegisterProductA" + " insufficient privileges for operation" + "\r\n");
		String []ret = new String[2]; 
		lmBean lm = new lmBean();
		if (logonToken == null)
		{ 
			ret[0] = Integer.toString(17);
			throw new Exception(ret[0]);
		}
		int retcode=lm.lmRegisterProductA(sPcode, sPver, sPname, sPversion, sKeyDisp);
		ret[0]=Integer.toString(retcode);
		
		return ret;		
	}


	/* method lmAddKey
	 *
	 * Adds a key to the key registry
	 *
	 * @param: 3 strings -
	 *         ProductID,
	 *         Version,
	 *         key
	 * @return: string array, [0] return code
	 */

	public String []  lmAddKey(String logonToken, String sPcode, String sPVcode, String sKey) throws Exception
	{
		validateLogonToken(logonToken);
		checkPrivilege(logonToken, MxSubjectPrivilege.LICENSE_MANAGE_PRIVILEGE,
			"Error 17, Mxpi lmAddKey" + " insufficient privileges for operation" + "\r\n");
		String []ret = new String[2]; 

		lmBean lm = new lmBean();
		if (logonToken == null)
		{
			ret[0] = Integer.toString(17);
			throw new Exception(ret[0]);
		}
		 int retcode = lm.lmAddKey(sPcode,sPVcode,sKey);
		 ret[0]=Integer.toString(retcode);

		return ret;
	}



	/* method lmIsLicensed
	 * check to see if a specific product is licensed on a specific node
	 *
	 * @param:
	 *	 Node name
	 *	 Node GUID
	 *	 product code
	 *	 product version
	 *	 product name
	 *	 product version display name
	 *	 use seats
	 *	 Key Display Properties
	 *	 lock
	 *	 AcceptKeyType
	 *
	 * @return: string array from lmBean.lmIsLicensed()
	 */
	 public String []  lmIsLicensed(String logonToken, String sNodeName, String sNodeGUID,
    									 String sPcode, String sPver, String sPname, 
    									 String sPvername, String sUseSeats, 
    									 String sKeyDisp, String sLock, String sAcceptKeyType) throws Exception
     {
		validateLogonToken(logonToken);
		checkPrivilege(logonToken, MxSubjectPrivilege.LICENSE_MANAGE_PRIVILEGE,
			"Error 17, Mxpi lmIsLicensed (lock option)" + " insufficient privileges for operation" + "\r\n");
		String []ret = new String[2]; 
		lmBean lm = new lmBean();
		
		if (logonToken == null)
		{
			ret[0] = Integer.toString(17);
			throw new Exception(ret[0]);
		}
		 ret=lm.lmIsLicensed(sNodeName, sNodeGUID,
									 sPcode, sPver, sPname, 
									 sPvername, sUseSeats, 
									 sKeyDisp, sLock, sAcceptKeyType);

		
		return ret;

	}

	 /**
	  * This is the serial-number variant of lmIsLicensed. It has the same checks, parameters and
	  * result handling, but delegates to lmIsLicensedbySN.
	  */
	 public String []  lmIsLicensedbySN(String logonToken, String sNodeName, String sNodeGUID,
	   									 String sPcode, String sPver, String sPname, 
	   									 String sPvername, String sUseSeats, 
	   									 String sKeyDisp, String sLock, String sAcceptKeyType) throws Exception
	    {
		validateLogonToken(logonToken);
		checkPrivilege(logonToken, MxSubjectPrivilege.LICENSE_MANAGE_PRIVILEGE,
			"Error 17, Mxpi lmIsLicensedbySN (lock option)" + " insufficient privileges for operation" + "\r\n");
		String []ret = new String[2]; 
		lmBean lm = new lmBean();
		
		if (logonToken == null)
		{
			ret[0] = Integer.toString(17);
			throw new Exception(ret[0]);
		}
		
		 ret=lm.lmIsLicensedbySN(sNodeName, sNodeGUID,
										 sPcode, sPver, sPname, 
										 sPvername, sUseSeats, 
										 sKeyDisp, sLock, sAcceptKeyType);
		 return ret;

		}


	/* method lmLicenseNode
	 *  attempt to license a specific node with a specific product. 
	 * @param:Node name string 
	 *		Node GUID 
	 *               Product code
	 *		Product version code
	 *               Product name
	 *		Product version name display text
	 *		Seat count
	 * 		Key Display Properties
	 *		Lock
	 * 		Accept Key Type options
	 * @return: string array from lmBean.lmLicenseNode()
	 */
	public String []  lmLicenseNode(String logonToken, String sNodeName,  String sNodeGUID,
		                      String sPcode, String sPVcode,
		                      String sPname, String sPversion, String sUseSeats, 
		                      String sKeyDisp, String sLock, String sAcceptKeyType) throws Exception

	{
		validateLogonToken(logonToken);
		checkPrivilege(logonToken, MxSubjectPrivilege.LICENSE_MANAGE_PRIVILEGE,
			"Error 17, Mxpi lmLicenseNode" + " insufficient privileges for operation" + "\r\n");
		String []ret = new String[2]; 
		lmBean lm = new lmBean();
		
		if (logonToken == null)
		{
			ret[0] = Integer.toString(17);
			throw new Exception(ret[0]);
		}
		 ret=lm.lmLicenseNode(sNodeName, sNodeGUID,sPcode, sPVcode, sPname, 
        sPversion, sUseSeats,sKeyDisp, sLock, sAcceptKeyType);
        
		return ret;

	}

	 /**
	  * This is the serial-number variant of lmLicenseNode. It has the same checks and parameters,
	  * and delegates to lmLicenseNodebySN.
	  */
	 public String []  lmLicenseNodebySN(String logonToken, String sNodeName,  String sNodeGUID,
                     String sPcode, String sPVcode,
                     String sPname, String sPversion, String sUseSeats, 
                     String sKeyDisp, String sLock, String sAcceptKeyType) throws Exception

            {
	   		validateLogonToken(logonToken);
			checkPrivilege(logonToken, MxSubjectPrivilege.LICENSE_MANAGE_PRIVILEGE,
				"Error 17, Mxpi lmLicenseNodebySN" + " insufficient privileges for operation" + "\r\n");
			String []ret = new String[2]; 
			
			lmBean lm = new lmBean();
			
			if (logonToken == null)
			{
				ret[0] = Integer.toString(17);
				throw new Exception(ret[0]);
			}
			ret=lm.lmLicenseNodebySN(sNodeName, sNodeGUID,sPcode, sPVcode, sPname, 
                                     sPversion, sUseSeats,sKeyDisp, sLock, sAcceptKeyType);

			return ret;

	        }



	/* method lmUseKey
	 *  use a key on a node
	 * @param:Key string
	 *   Node name string
	 *	 Node Serial number
	 *               product code - strings
	 *               product Version code
	 *               product name
	 *               product version name
	 *               use seats 
	 * @return: string[0] retcode
	 */
	public String []  lmUseKey(String logonToken, String sKey, String sNodeName, String sNodeSN,
		             String sPcode, String sPVcode,
		             String sPname, String sPversion, String sUseSeats)  throws Exception
	{
		validateLogonToken(logonToken);
		checkPrivilege(logonToken, MxSubjectPrivilege.LICENSE_MANAGE_PRIVILEGE,
			"Error 17, Mxpi lmUseKey" + " insufficient privileges for operation" + "\r\n");
		String []ret = new String[2]; 
		lmBean lm = new lmBean();
		
		if (logonToken == null)
		{
			ret[0] = Integer.toString(17);
			throw new Exception(ret[0]);
		}
		
		int retcode= lm.lmUseKey(sKey, sNodeName, sNodeSN, sPcode,  sPVcode, sPname, sPversion, sUseSeats);
		
		ret[0]=Integer.toString(retcode);
		
		return ret;
	}



	/* method lmUseDeployedKey
	 *  use a key provisioned for a product for a node
	 *
	 * @param:
	 *   Node name string
	 *	 node GUID
	 *               product code - strings
	 *               product version
	 *               product name
	 *               product version name
	 *               use seats 
	 *               key display properties
	 *               lock
	 *               accept key type
	 * @return: string[0] retcode
	 */
	public String []  lmUseDeployedKey(String logonToken, String sNodeName,  String sNodeGUID,
		                           String sPcode, String sPver,
		                           String sPname, String sPversion, String sUseSeats,
		                           String sKeyDisp, String sLock,
		                           String sAcceptKeyType) throws Exception
	{
		validateLogonToken(logonToken);
		checkPrivilege(logonToken, MxSubjectPrivilege.LICENSE_MANAGE_PRIVILEGE,
			"Error 17, Mxpi lmUseDeployedKey" + " insufficient privileges for operation" + "\r\n");
		String []ret = new String[2]; 
		lmBean lm = new lmBean();
		
		if (logonToken == null)
		{
			ret[0] = Integer.toString(17);
			throw new Exception(ret[0]);
		}
		int retcode= lm.lmUseDeployedKey(sNodeName, sNodeGUID, sPcode, sPver, sPname, sPversion,sUseSeats, sKeyDisp, sLock, sAcceptKeyType);
		ret[0]=Integer.toString(retcode);
		return ret;
	}

		
	/**
	 * Unlike lmUseDeployedKey, this also passes the node IP through to lmBean. The return code is
	 * placed in slot 0.
	 */
	public String []  lmUseDeployedKeybySN(String logonToken, String sNodeName,  String sNodeGUID,String sNodeIP,
                             String sPcode, String sPver,
                             String sPname, String sPversion, String sUseSeats,
                             String sKeyDisp, String sLock,
                             String sAcceptKeyType) throws Exception
{
    validateLogonToken(logonToken);
	// The privilege-failure text names lmLicense rather than this method.
	checkPrivilege(logonToken, MxSubjectPrivilege.LICENSE_MANAGE_PRIVILEGE,
		"Error 17, Mxpi lmLicense" + " insufficient privileges for operation" + "\r\n");
	String []ret = new String[2]; 
	lmBean lm = new lmBean();
	
	if (logonToken == null)
	{
		ret[0] = Integer.toString(17);
		throw new Exception(ret[0]);
	}
	int retcode= lm.lmUseDeployedKeybySN(sNodeName, sNodeGUID,sNodeIP, sPcode, sPver, sPname, sPversion, sUseSeats, sKeyDisp, sLock, sAcceptKeyType);
	ret[0]=Integer.toString(retcode);
	return ret;
}


	/* method lmEnumerateKeys
	 *  list all stored keys for a specific product/version
	 * @param:product ID string
	 *               Product Version string
	 * @return: string array from lmBean.lmEnumerateKeys()
	 */
	public String []  lmEnumerateKeys(String logonToken, String sPcode, String sPver) throws Exception
	{
		validateLogonToken(logonToken);
		checkPrivilege(logonToken, MxSubjectPrivilege.LICENSE_MANAGE_PRIVILEGE,
			"Error 17, Mxpi lmEnumerateKeys" + " insufficient privileges for operation" + "\r\n");
		String []ret = new String[21]; 
		lmBean lm = new lmBean();
		
		if (logonToken == null)
		{
			ret[0] = Integer.toString(17);
			throw new Exception(ret[0]);
		}
		
		ret=lm.lmEnumerateKeys( sPcode, sPver);

		return ret; 

	}



	/* method lmEnumerateNodesbyKey
	 *  list all nodes using a specific key for a product/version
	 * @param: key string
	 *         product code
	 *         version code
	 * @return: string array from lmBean.lmEnumerateNodesbyKey()
	 */
	public String []  lmEnumerateNodesbyKey(String logonToken, String sKey, String sPcode, String sPVcode) throws Exception
	{
		validateLogonToken(logonToken);
		checkPrivilege(logonToken, MxSubjectPrivilege.LICENSE_MANAGE_PRIVILEGE,
			"Error 17, Mxpi lmEnumerateNodesbyKey" + " insufficient privileges for operation" + "\r\n");
		String []ret = new String[21]; 
		lmBean lm = new lmBean();
		
		if (logonToken == null)
		{
			ret[0] = Integer.toString(17);
			throw new Exception(ret[0]);
		}
		ret=lm.lmEnumerateNodesbyKey( sKey, sPcode, sPVcode);
		return ret;

	}

	

	/* method lmWriteCertificate
	 *  Write a certificate entry for a node
	 * @param: certificate field strings

	 * @return: string array from lmBean.lmWriteCertificate()
	 */
	public String []  lmWriteCertificate(String logonToken,  String sNodeName, String sNodeSN,
	  		  						    String sLicenseKey, String sLicenseKeyVer,
	  		  						    String sLicenseType, String sLicenseTypeCode, String sProductCode, String sProductVcode, String sProductName,
	  		  						    String sProductVersion, String sSeatsMax, String sSeatsUsed,
	  		  						    String sDaysMax, String sDaysUsed,
	  		  						    String sStatus, String sCertSN) throws Exception
	{
		validateLogonToken(logonToken);
		checkPrivilege(logonToken, MxSubjectPrivilege.LICENSE_MANAGE_PRIVILEGE,
			"Error 17, Mxpi lmWriteCertificate" + " insufficient privileges for operation" + "\r\n");
		
		// Here lmBean is created only after the null-token check, unlike the other entry points.
		// The result array is replaced by lmBean's.
		String []ret = new String[2]; 
		
		if (logonToken == null)
		{
			ret[0] = Integer.toString(17);
			throw new Exception(ret[0]);
		}
		
		lmBean lm = new lmBean();
		
		ret=lm.lmWriteCertificate( sNodeName,   sNodeSN,
								    sLicenseKey,  sLicenseKeyVer,
									sLicenseType,  sLicenseTypeCode,  sProductCode,  sProductVcode,  sProductName,
									sProductVersion,  sSeatsMax,  sSeatsUsed,
									sDaysMax, sDaysUsed,
									sStatus, sCertSN);

		return ret;
	}


	/*
	 * lmReadCertificate
	 *  reads the certificate matching the given fields; throws "4" if any of them is null
	 * 
	 */

	public String [] lmReadCertificate(String logonToken,  String sNodeName,  String sNodeSN,
		    String sLicenseKey, String sPcode, String sPVcode) throws Exception
    	{
    		validateLogonToken(logonToken);
			checkPrivilege(logonToken, MxSubjectPrivilege.LICENSE_MANAGE_PRIVILEGE,
				"Error 17, Mxpi lmReadCertificate" + " insufficient privileges for operation" + "\r\n");

    		String []ret = new String[21]; 
    		
    		if (logonToken == null)
    		{
    			ret[0] = Integer.toString(17);
    			throw new Exception(ret[0]);
    		}
    		lmBean lm = new lmBean();
    		// The certificate serves as both the query and the output. Its key fields are set
    		// before the read, and the remaining fields are taken from it afterwards.
    		Certificate cert = new Certificate();

    		// All five lookup fields are required. If any is null, the call throws "4" before
    		// lmBean is touched.
    		if ((null == sNodeName) || (null == sNodeSN) || (null == sLicenseKey) || (null == sPcode) || (null == sPVcode))
    		{
    			ret[0]=Integer.toString(4);
    			throw new Exception(ret[0]);
    		}

			cert.setLicenseKey(sLicenseKey);
			cert.setNodeName(sNodeName);
			cert.setNodeSN(sNodeSN);
    		cert.setProductCode(sPcode);
    		cert.setProductVcode(sPVcode);

    		// Slot 0 holds lmBean's return code. Slots 1 to 16 are copied from the certificate
    		// whatever that code is. Slots 17 to 20 stay null.
    		ret[0]=Integer.toString(lm.lmReadCertificate(cert));

    		ret[1]= cert.getNodeName();
    		ret[2]= cert.getNodeSN();
    		ret[3]= cert.getLicenseKey();
    		ret[4]= cert.getLicenseKeyVer();
    		ret[5]= cert.getLicType();
    		ret[6]= cert.getLicenseTypeCode();
    		ret[7]= cert.getProductCode();
    		ret[8]=  cert.getProductVcode();
    	    ret[9]=  cert.getProductName();
    	    ret[10]=  cert.getProductVersion();
    	    ret[11]=  cert.getSeatsMax();
    	    ret[12]=  cert.getSeatsUsed();

    	    ret[13]=  cert.getDaysMax();
    	    ret[14]=  cert.getDaysUsed();

    	    ret[15]= cert.getStatus();
    	    ret[16]= cert.getCertSN();

    		return ret;
    	}

	/*
	 * removeCertificate
	 * 
	 */
	public String []  lmRemoveCertificate(String logonToken, String sNodeName,  String sNodeSN, String sLicenseKey,
		  		 String sPcode, String sPVcode) throws Exception
	  	{
			validateLogonToken(logonToken);
			checkPrivilege(logonToken, MxSubjectPrivilege.LICENSE_MANAGE_PRIVILEGE,
				"Error 17, Mxpi lmRemoveCertificate" + " insufficient privileges for operation" + "\r\n");

	  		String []ret = new String[21]; 
	  		
	  		if (logonToken == null)
	  		{
	  			ret[0] = Integer.toString(17);
	  			throw new Exception(ret[0]);
	  		}
	  		lmBean lm = new lmBean();

	  		Certificate cert = new Certificate();

			// The same five-field null rule as lmReadCertificate applies here, with the same code
			// 4.
			if ((null == sNodeName) || (null == sNodeSN) || (null == sLicenseKey) || (null == sPcode) || (null == sPVcode))
			{
				ret[0]=Integer.toString(4);
				throw new Exception(ret[0]);
			}
			
			cert.setLicenseKey(sLicenseKey);
			cert.setNodeName(sNodeName);
			cert.setNodeSN(sNodeSN);
			cert.setProductCode(sPcode);
			cert.setProductVcode(sPVcode);

	  		// Only the return code is sent back. The other 20 slots are null.
	  		ret[0]=Integer.toString(lm.lmRemoveCertificate(cert));

	  		return ret;
	    }

/**
 * SOAP-facing entry points that validate the caller's logon token, open a per-call MX session as
 * that token's user, and convert MX core objects into Mxpi transfer objects.
 */

    public String[] lmChangeNodeLicenseSN(String logonToken, String sFromSerialNumber,
            String sToSerialNumber,String sPcode,String sPVcode) throws Exception {
        validateLogonToken(logonToken);
        // The privilege check runs before the null test below. A null token must therefore already
        // fail in validateLogonToken or checkPrivilege for that test to be reached.
        checkPrivilege(logonToken,MxSubjectPrivilege.LICENSE_MANAGE_PRIVILEGE,"Error 17, Mxpi lmChangeLicenseSN insufficient privileges for operation\r\n");
        // The 21-slot array only carries the error code if the null check fires. Otherwise it is
        // replaced by the lmBean result, whose length is whatever that call returns.
        String[] ret = new String[21];
        if (logonToken == null) {
            ret[0] = Integer.toString(17);
            throw new Exception(ret[0]);
        }
        lmBean lm = new lmBean();
        ret = lm.lmChangeNodeLicenseSN(sFromSerialNumber,sToSerialNumber,sPcode,sPVcode);
        return ret;
    }
    

    
    
    /**
     * Returns true if the logon token is valid and false if it is not.
     */
    public boolean isValidLogonToken(String logonToken) throws Exception {
        // Any exception from validation, not only an invalid token, reports the token as invalid.
        boolean rc = true;
        try {
            validateLogonToken(logonToken);
        } catch (Exception e) {
            rc = false;
        }
        return rc;
    }
    

    
    

    /**
     * Get current status of all events for node entity within MX that match the
     * specified criteria.
     * 
     * @param logonToken
     * @param informationalEvents includes informational events
     * @param clearedEvents includes cleared events
     * @param afterTime only events after this time, or 0 for all
     * @param deviceNames device or DNS names to match, or null for all
     * @return array of MX Proxy Events objects
     */
    public MxpiEvent[] getEvents(String logonToken, boolean informationalEvents, boolean clearedEvents,
            long afterTime, String[] deviceNames) throws Exception {
        MxpiLogonSession logonSession = validateLogonToken(logonToken);
        MxUser user = logonSession.getMxUser();
        MxSessionClientImpl sessionClient = new MxSessionClientImpl();
        sessionClient.startSession(user.getName(), Locale.getDefault());

        //
        // Convert list of device names into a HashSet for easy comparison
        //
        HashSet devicesSet = null;
        if (deviceNames != null) {
            devicesSet = new HashSet();
            for (int i = 0; i < deviceNames.length; i++) {
                devicesSet.add(deviceNames[i]);
            }
        }

        final MxQueryClient queryClient = sessionClient.getQueryClient();
        final List queryResultList = queryClient.executeQuery("All Events");

        final AlertClient alertClient = sessionClient.getAlertClient();
        final ArrayList eventList = new ArrayList();
        if (queryResultList != null) {
            final Iterator rowIter = queryResultList.iterator();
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
                List columnData = (List) rowIter.next();
                // The first row of the query result holds column names, not data. Its positions
                // decide where each field is read in every later row, so it must be consumed
                // before any data row.
                if (firstRow) {
                    // the first row holds the column names
                    firstRow = false;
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
                    continue;
                } else {
                    // The index values were set from the header row. If a column name is missing,
                    // indexOf gave -1 and this get throws, so every column named in the header
                    // block must exist in the "All Events" query.
                    final int noticeId = Integer.parseInt((String) columnData.get(noticeIdIndex));
                    final int eventState = Integer.parseInt((String) columnData.get(eventStateIndex));
                    final int eventSeverity = Integer.parseInt((String) columnData.get(eventSeverityIndex));
                    final String eventTypeString = (String) columnData.get(eventTypeIndex);
                    int eventType = 0;
                    // An unknown or invalid type name is swallowed and eventType stays 0. The
                    // lookups by id further down then run with id 0.
                    try {
                        eventType = alertClient.getAlertType(eventTypeString).getEventTypeId();
                    } catch (UndefinedAlertTypeException e) {
                    } catch (InvalidAlertTypeNameException e) {
                    }
                    final String deviceName = (String) columnData.get(deviceNameIndex);
                    final long eventTime = Long.parseLong((String) columnData.get(eventTimeIndex));
                    final String assignedTo = (String) columnData.get(assignedToIndex);
                    final String comments = (String) columnData.get(commentsIndex);
                    final String fullDNSName = (String) columnData.get(fullDNSNameIndex);
                    final int deviceKey = Integer.parseInt((String) columnData.get(deviceKeyIndex));
                    // This lookup is by numeric id, not by name, and it is not guarded the way the
                    // name lookup above is.
                    final String shortDescription = alertClient.getAlertType(eventType).getShortDescription();

                    //
                    // Filter events based on settings
                    //
                    if ((!informationalEvents && (eventSeverity == 100))
                            || (!clearedEvents && (eventState == 5))
                            || (afterTime != 0 && eventTime <= afterTime)
                            || (devicesSet != null && (!devicesSet.contains(deviceName) && !devicesSet
                                    .contains(fullDNSName)))) {
                        continue;
                    }

                    final MxpiEvent event = new MxpiEvent();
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

                    AlertController alertCtrl = AlertController.getDefaultController();
                    AlertTypeObject eventTypeObj = alertCtrl.getAlertType(eventType);
                    event.setEventTypeString(eventTypeObj.getTypeIdStr());
                    event.setEventSeverityString(AlertSeverity.getSeverity(eventSeverity).getNoticeSeverityId());
                    event.setEventStateString(AlertState.getState(eventState).getEventStateIdStr());
                    // This replaces the deviceKey parsed from the query row with the one looked up
                    // by device name, so the row's own deviceKey column only has to parse.
                    event.setDeviceKey(getDeviceKeyForNode(deviceName));

                    eventList.add(event);
                }
            }
        }
        // Only the normal path reaches endSession. Any exception thrown while reading rows returns
        // without it.
        endSession(sessionClient);
        // With no matching rows, or a null query result, this returns an empty array rather than
        // null.
        MxpiEvent[] eventArray = new MxpiEvent[0];
        eventArray = (MxpiEvent[]) eventList.toArray(eventArray);
        return eventArray;
    }

    

    /**
     * Clears the given events.
     * 
     * @param events
     */
    public void clearEvents(String logonToken, MxpiEvent[] events) throws Exception {
        MxpiLogonSession logonSession = validateLogonToken(logonToken);
        MxUser user = logonSession.getMxUser();
        // The token is validated before the privilege check, so an invalid token fails on
        // validation first.
        checkPrivilege(logonToken,MxSubjectPrivilege.FULL_RIGHTS);
        // A null or empty array is a no-op, but only after the token and privilege checks have
        // passed.
        if ((events == null) || (events.length == 0)) {
            return;
        } else {
            int[] eventIDs = new int[events.length];

            for (int i = 0; i < events.length; i++) {
                // A null element in events throws here, before any event has been cleared.
                eventIDs[i] = events[i].getNoticeID();
            }
            clearEvents(user, eventIDs);
        }
    }

    /**
     * Same checks as the array-of-events overload. Empty or null ids are handled in the private
     * overload.
     */
    public void clearEvents(String logonToken, int[] eventIDs) throws Exception {
        MxpiLogonSession logonSession = validateLogonToken(logonToken);
        MxUser user = logonSession.getMxUser();
        checkPrivilege(logonToken,MxSubjectPrivilege.FULL_RIGHTS);
        clearEvents(user, eventIDs);
    }

    /**
     * Sets the events with the given identifiers to the cleared state.
     * 
     * @param user
     * @param eventIDs
     */
    private void clearEvents(MxUser user, int[] eventIDs) throws Exception {
        // Returning here means no session is opened for an empty request.
        if ((eventIDs == null) || (eventIDs.length == 0)) {
            return;
        }
        final MxSessionClientImpl session = new MxSessionClientImpl();
        session.startSession(user.getName(), Locale.getDefault());
        try {
            final AlertClient alertClient = session.getAlertClient();
            final int clearedStateId = AlertState.CLEARED.getEventStateId();

            // Events are cleared in order. A missing id throws after earlier ids have already been
            // updated, so a failure can leave the request partly applied.
            for (int i = 0; i < eventIDs.length; i++) {
                final AlertObject a = alertClient.getAlert(eventIDs[i]);
                if (a == null) {
                    throw new Exception("Failed to find event with identifier: " + eventIDs[i]);
                } else {
                    // Events that are already cleared are skipped, so repeating the call does not
                    // issue further updates.
                    if (a.getState() != clearedStateId) {
                        a.setState(clearedStateId);
                        alertClient.updateAlert(a);
                    }
                }
            }
        } finally {
            // The session is ended whether clearing succeeds or throws.
            endSession(session);
        }
    }

    /**
     * convertCollectionToMxpiCollection - convert a Collection object to 
     *                      a MxpiCollection object.
     * 
     * @param collection
     * @return the MxpiCollection, or null if collection is null
     */
    private MxpiCollection convertCollectionToMxpiCollection(MxCollection collection) {
        MxpiCollection mxpiCollection = null;
        // A null input yields null. getCollections relies on this, so names that were not found
        // become null slots in its result.
        if (collection != null) {
            mxpiCollection = new MxpiCollection();
            mxpiCollection.setName(collection.getName());
            mxpiCollection.setDefaultView(collection.getDefaultView());
            mxpiCollection.setIsHidden(collection.getIsHidden());
            mxpiCollection.setEditFlags(collection.getEditFlags());
            String typeString;
            int collType;
            collType = collection.getType();
            // The type is passed back into the collection to turn the numeric code into its
            // display string.
            typeString = collection.getTypeString(collType);
            mxpiCollection.setCollTypeStr(typeString);
            
        }
        return mxpiCollection;
    }
    
    /**
     * getCollections method returns all collections in the MX Collection 
     *                    namespace or the specified collections 
     *
     * @param logonToken
     * @param collectionNames
     * @return MxpiCollection array object in the MX Proxy namespace
     */
    public MxpiCollection[] getCollections(String logonToken, String[] collectionNames) 
                               throws Exception 
    {
        MxpiCollection[] retCollections = null;
        MxCollection tmpCollection;
        MxCollectionClient collectionClient = null;
        List collectionList = null;

        final MxSessionClientImpl sessionClient = new MxSessionClientImpl();
        // The session client is created before the token is checked, but startSession only runs
        // after validation succeeds.
        final MxpiLogonSession logonSession = validateLogonToken(logonToken);
        final MxUser user = logonSession.getMxUser();
        sessionClient.startSession(user.getName(), Locale.getDefault());
        collectionClient = sessionClient.getCollectionClient();
        // Null or empty names mean all collections. Otherwise one entry is added per name, in
        // order, and each entry may be null if that lookup returns null.
        if (collectionNames == null || collectionNames.length == 0) {
            collectionList = collectionClient.getCollections();
        } else {
            collectionList = new ArrayList();
            for (int j = 0; j < collectionNames.length; j++) {
                tmpCollection = collectionClient.getCollection(collectionNames[j]);
                collectionList.add(tmpCollection);
            }
        }
        // The session is closed before conversion because only the already-fetched objects are
        // used after this point. On an exception above, this line is not reached.
        endSession(sessionClient);
        // No results give null, not an empty array. Callers must handle null.
        if (collectionList == null || collectionList.size() == 0) {
            return null;            
        } else {
            retCollections = new MxpiCollection[collectionList.size()];
        }
        
        // convert array of Collections to array of MxpiCollections
        final Iterator iter = collectionList.iterator();
        int index = 0;
        while (iter.hasNext()) {
             tmpCollection = (MxCollection)iter.next();
             retCollections[index] = convertCollectionToMxpiCollection(tmpCollection);
             index++;
        }
        return retCollections;            
    }

    /**
     * getCollectionsByAttribute method returns all collections in the MX Collection 
     *                    namespace matching the specified attribute name and value 
     *
     * @param logonToken
     * @param attrName
     * @param attrValue
     * @return MxpiCollection array object in the MX Proxy namespace
     */
    public MxpiCollection[] getCollectionsByAttribute(String logonToken, 
                                                      String attrName, String attrValue) 
                               throws Exception 
    {
        String retStatus = null;
        MxpiCollection[] retCollections = null;
        MxCollection tmpCollection;
        MxCollectionClient collectionClient = null;
        List collectionList = null;

        final MxSessionClientImpl sessionClient = new MxSessionClientImpl();
        final MxpiLogonSession logonSession = validateLogonToken(logonToken);
        final MxUser user = logonSession.getMxUser();
        sessionClient.startSession(user.getName(), Locale.getDefault());
        collectionClient = sessionClient.getCollectionClient();
        // Library errors are rethrown with the original message wrapped in a method prefix and
        // CRLF. The session is not ended on that path.
        try {
            collectionList = collectionClient.getCollectionsByAttribute(attrName, attrValue);
        } catch (Exception e) {
            retStatus = "Error in getCollectionsByAttribute() - " + e.getMessage() + "\r\n";
            throw new Exception(retStatus);
        }
        endSession(sessionClient);
        // Null rather than an empty array when nothing matches.
        if (collectionList == null || collectionList.size() == 0) {
            return null;            
        } else {
            retCollections = new MxpiCollection[collectionList.size()];
        }
        
        // convert array of Collections to array of MxpiCollections
        final Iterator iter = collectionList.iterator();
        int index = 0;
        while (iter.hasNext()) {
             tmpCollection = (MxCollection)iter.next();
             retCollections[index] = convertCollectionToMxpiCollection(tmpCollection);
             index++;
        }
        return retCollections;            
    }

    /**
     * getCollectionAttribute method returns a specific attribute
     *                        value in the collection.
     *
     * @param logonToken
     * @param collName - Collection name
     * @param attrName - Attribute name
     * @return String value of the attribute
     */
    public String getCollectionAttribute(String logonToken, String collName, String attrName) 
                               throws Exception 
    {
        String retStatus = null;
        MxCollectionClient collectionClient = null;
        String attrValue = null;
        MxCollection collection = null;

        final MxSessionClientImpl sessionClient = new MxSessionClientImpl();
        final MxpiLogonSession logonSession = validateLogonToken(logonToken);
        final MxUser user = logonSession.getMxUser();
        sessionClient.startSession(user.getName(), Locale.getDefault());
        collectionClient = sessionClient.getCollectionClient();
        // Failures are rewrapped with a method prefix. The session is only ended on success.
        try {
            attrValue = collectionClient.getCollectionAttribute(collName, attrName);
        } catch (Exception e) {
            retStatus = "Error in getCollectionAttribute() - " + e.getMessage() + "\r\n";
            throw new Exception(retStatus);
        }
        endSession(sessionClient);
        return attrValue;
    }

    /**
     * setCollectionAttribute method sets the value of the specified 
     *                        attribute name in the collection with
     *                        the provided name.
     *
     * @param logonToken
     * @param collName - Collection name
     * @param attrName - Attribute name
     * @param attrValue - Attribute value
     * @return String success or failure message
     */
    public String setCollectionAttribute(String logonToken, String collName, 
                                         String attrName, String attrValue) 
                               throws Exception 
    {
        // The success text is built up front and returned unchanged unless the set call throws.
        String retStatus = "Successfully set collection attribute" +
                           " for collection=" + collName +
                           " attribute=" + attrName +
                           " attrValue=" + attrValue;
        MxCollectionClient collectionClient = null;
        MxCollection collection = null;

        final MxSessionClientImpl sessionClient = new MxSessionClientImpl();
        final MxpiLogonSession logonSession = validateLogonToken(logonToken);
        final MxUser user = logonSession.getMxUser();
        sessionClient.startSession(user.getName(), Locale.getDefault());
        collectionClient = sessionClient.getCollectionClient();
        try {
            collectionClient.setCollectionAttribute(collName, attrName, attrValue);
        } catch (Exception e) {
            retStatus = "Error in setCollectionAttribute() - " + e.getMessage() + "\r\n";
            throw new Exception(retStatus);
        }
        endSession(sessionClient);
        return retStatus;
    }

    /**
     * getCollectionMembers method returns all collection members in the 
     *                      specified collection
     * 
     * @param logonToken
     * @param collectionName
     * @return MxpiCollectionMember array object in the MX Proxy namespace
     */
    public MxpiCollectionMember[] getCollectionMembers(String logonToken, String collectionName) 
                               throws Exception 
    {
        MxpiCollectionMember[] retCollectionMembers = null;
        MxCollection tmpCollection;
        MxCollectionClient collectionClient = null;
        List collectionMembers = new ArrayList();

        final MxSessionClientImpl sessionClient = new MxSessionClientImpl();
        final MxpiLogonSession logonSession = validateLogonToken(logonToken);
        final MxUser user = logonSession.getMxUser();
        sessionClient.startSession(user.getName(), Locale.getDefault());
        collectionClient = sessionClient.getCollectionClient();
        // A collection name that is not found is not checked here. If the lookup returns null,
        // getObjectID throws before the session is ended.
        final MxCollection collection = collectionClient.getCollection(collectionName);
        collectionMembers = collectionClient.getCollectionMembers(collection.getObjectID());
        endSession(sessionClient);
        // An empty collection gives null, matching getCollections.
        if (collectionMembers == null || collectionMembers.size() == 0) {
            return null;            
        } else {
            retCollectionMembers = new MxpiCollectionMember[collectionMembers.size()];
        }
        
        // convert List of collection members to array of MxpiCollectionMembers
        int index = 0;
        for (int i = 0; i < collectionMembers.size(); i++) {
             final MxCollectionMember collectionMember = (MxCollectionMember) collectionMembers.get(i);
             final MxpiCollectionMember mxpiCollectionMember = new MxpiCollectionMember();
             mxpiCollectionMember.setIsHidden(collectionMember.getIsHidden());
             mxpiCollectionMember.setMemberObjectName(collectionMember.getMemberObjectName());
             mxpiCollectionMember.setObjectType(collectionMember.getObjectType());
             mxpiCollectionMember.setDisplayStatusFlag(collectionMember.getDisplayStatusFlag());
             mxpiCollectionMember.setEditFlags(collectionMember.getEditFlags());
             retCollectionMembers[index] = mxpiCollectionMember;
             index++;
        }
            
        return retCollectionMembers;            
    }

    /**
     * addCollection method adds a collection to the MX Collection 
     *                namespace as a child of the collection with
     *                the provided name.
     *
     * @param logonToken
     * @param parentCollName
     * @param collName
     * @return String success or failure message
     */
    public String addCollection(String logonToken, String parentCollName, 
                                String collName) 
                               throws Exception 
    {
        String retStatus = "Successfully added collection";
        MxpiCollection newColl = null;
        final MxSessionClientImpl sessionClient = new MxSessionClientImpl();
        final MxpiLogonSession logonSession = validateLogonToken(logonToken);
        final MxUser user = logonSession.getMxUser();
        sessionClient.startSession(user.getName(),
                Locale.getDefault());
        
        // This delegates to the six-argument overload, which opens and ends its own session. The
        // session opened here is separate from that one. The call uses the "treeview" view, not
        // hidden, and edit flags 0.
        try {
            newColl = addCollection(logonToken, parentCollName, collName, 
                                 "treeview", false, 0);
        } catch (Exception e) {
            // propagate the exception thrown by the called method
            throw e;
        }
        // The caller only gets the fixed success text. The created collection object is discarded.
        endSession(sessionClient);
        return retStatus;
        
    }
    
    /**
     * addCollection method adds a collection to the MX Collection 
     *                namespace as a child of the collection with
     *                the provided name.
     *
     * @param logonToken
     * @param parentCollName
     * @param collName
     * @param defaultView
     * @param isHidden
     * @param editFlags
     * @return Added collection object
     */
    public MxpiCollection addCollection(String logonToken, String parentCollName, 
                                   String collName, String defaultView, boolean isHidden,
                                   int editFlags) 
                               throws Exception 
    {
        String retStatus = "Successfully added collection=" + collName +
                           " to parent coll=" + parentCollName +
                           " defaultview=" + defaultView;
        MxObjectID parentCollectionId = null;
        MxCollection collection = null;
        MxCollectionClient collectionClient = null;
        MxpiCollection mxpiCollection = null;
        MxCollection parentCollection = null;

        final MxSessionClientImpl sessionClient = new MxSessionClientImpl();
        final MxpiLogonSession logonSession = validateLogonToken(logonToken);
        final MxUser user = logonSession.getMxUser();
        sessionClient.startSession(user.getName(),
                Locale.getDefault());
        collectionClient = sessionClient.getCollectionClient();

        try {
            // A null parent means the shared system-lists collection. PRIVATE_STR selects the
            // user's private collection instead of a lookup by that name.
            if (parentCollName != null) {
                if (parentCollName.equals(MxCollectionConstants_t.PRIVATE_STR)) {
                    // The scope is passed as the literal "system" here, while
                    // addMemberToCollection passes SYS_PRIVATE_FOR_USER for the same case.
                    parentCollection = collectionClient.getUserPrivateCollection(user.getObjectID(), "system");
                } else {
                    parentCollection = collectionClient.getCollection(parentCollName);
                }
            } else {
                parentCollection = collectionClient.getCollection(MxCollectionConstants_t.SYSLISTS_SHARED_COLLECTION);
            }
            // If the parent lookup returns null, this throws and is reported through the wrapped
            // error below.
            parentCollectionId = parentCollection.getObjectID();
            collection = collectionClient.addCollection(parentCollectionId, new MxGroupName(collName), 
                                         defaultView, isHidden, 
                                         editFlags, 1);
        } catch (Exception e) {
            retStatus = "Error in addCollection() - " + e.getMessage() + "\r\n";
            throw new Exception(retStatus);
        }
        endSession(sessionClient);
        // Null from the library gives a null result, not an exception.
        if (collection != null) {
            mxpiCollection = convertCollectionToMxpiCollection(collection);
        }
        return mxpiCollection;
    }

    /**
     * addMemberToCollection - add a member to a collection specified by name
     * Current implementation supports a single member of type "COLLECTION",
     * "NODE" or "QUERY"
     *
     * @param logonToken
     * @param parentCollName
     * @param mxpiCollectionMember
     * @return String success or failure message
     */
    public String addMemberToCollection(String logonToken, String parentCollName, 
                                        MxpiCollectionMember mxpiCollectionMember) 
                               throws Exception 
    {
        String retStatus = "Successfully added collection member";
        MxCollectionClient collectionClient = null;
        MxNodeClient nodeClient = null;
        MxQueryClient queryClient = null;
        MxObjectID parentCollID = null;
        MxCollection tmpCollection;
        MxCollection parentCollection = null;

        final MxSessionClientImpl sessionClient = new MxSessionClientImpl();
        final MxpiLogonSession logonSession = validateLogonToken(logonToken);
        final MxUser user = logonSession.getMxUser();
        sessionClient.startSession(user.getName(),
                Locale.getDefault());
        collectionClient = sessionClient.getCollectionClient();
        nodeClient = sessionClient.getNodeClient();
        queryClient = sessionClient.getQueryClient();

        try {
            // The parent is resolved the same way as in addCollection: null means the shared
            // system lists, and PRIVATE_STR means the user's private collection.
            if (parentCollName != null) {
                if (parentCollName.equals(MxCollectionConstants_t.PRIVATE_STR)) {
                    parentCollection = collectionClient.getUserPrivateCollection(user.getObjectID(),
                            MxCollectionConstants_t.SYS_PRIVATE_FOR_USER);
                } else {
                    parentCollection = collectionClient.getCollection(parentCollName);
                }
            } else {
                parentCollection = collectionClient.getCollection(MxCollectionConstants_t.SYSLISTS_SHARED_COLLECTION);
            }
            parentCollID = parentCollection.getObjectID();
            String objectType = mxpiCollectionMember.getObjectType();
            boolean hidden = mxpiCollectionMember.getIsHidden();
            int displayStatusFlag = mxpiCollectionMember.getDisplayStatus();
            int editFlags = mxpiCollectionMember.getEditFlags();
            String defaultView = mxpiCollectionMember.getDefaultView();
            MxObjectID memObjID = null;
            // A null object type throws NullPointerException here. The catch below turns it into a
            // wrapped error.
            if (mxpiCollectionMember.getObjectType().equals("COLLECTION")) {
                // caller should always send in the default view
                // if not assume treeview
                if (null == defaultView) {
                    defaultView = "treeview";
                } else if (defaultView.equals("")) {
                    defaultView = "treeview";
                }
                tmpCollection = collectionClient.getCollection(mxpiCollectionMember.getMemberObjectName());
                if (tmpCollection != null) {
                    memObjID = tmpCollection.getObjectID();
                }
            } else if (mxpiCollectionMember.getObjectType().equals("NODE")) {
                // Node members always use "nodedrilldown", overriding whatever view the caller
                // sent.
                defaultView = "nodedrilldown";
                // The name may be a node name or a host name.
                final MxNode node = nodeClient.getNodeByNodeOrHostName(mxpiCollectionMember.getMemberObjectName(), false);
                if (node != null) {
                    memObjID = node.getObjectID();
                }
            } else if (mxpiCollectionMember.getObjectType().equals("QUERY")) {
                // caller should always send in the default view
                // if not assume tableview
                if (null == defaultView) {
                    defaultView = "tableview";
                } else if (defaultView.equals("")) {
                    defaultView = "tableview";
                }
                Query query = queryClient.getQuery(mxpiCollectionMember.getMemberObjectName());
                if (query != null) {
                    memObjID = query.getObjectID();
                }
            } else {
                // no other option at this time
                retStatus = "Error adding member to collection " + parentCollName + 
                            ". Invalid member type.";
                // This exception, like the not-found one below, is caught by the outer handler and
                // rewrapped. The final message therefore carries both prefixes.
                throw new Exception(retStatus);
                
            }
            // A member is only added once its object has been found. A name that does not resolve
            // is reported as an error, not skipped.
            if (memObjID != null) {
                collectionClient.addMemberToCollection(parentCollID, memObjID, objectType,
                                                       hidden, displayStatusFlag,
                                                       editFlags, defaultView);
            } else {
                // cannot find the object
                retStatus = "Error adding member to collection " + parentCollName + 
                            ". Cannot find member object.";
                throw new Exception(retStatus);
            }
        } catch (Exception e) {
            // Every failure ends up here, and the session is not ended on this path.
            retStatus = "Error adding member to collection " + e.getLocalizedMessage();
            throw new Exception(retStatus);
        }
        endSession(sessionClient);
        // On success this always returns the fixed success text.
        return retStatus;
    }

    // ------ Collection methods

    public String addMemberToCollection(String logonToken,
                                        String parentCollName,
                                        String memberObjName,
                                        String memObjType) throws Exception {
        String retStatus = "Successfully added collection member";

        MxSessionClientImpl sessionClient = new MxSessionClientImpl();
        MxUser user = validateLogonToken(logonToken).getMxUser();
        // The session is opened in the server's default locale, not the caller's. Every session in
        // this class is started the same way.
        sessionClient.startSession(user.getName(), Locale.getDefault());

        //add the member using the addMemberToCollection() method that
        //accepts a MxpiCollectionMember as an argument
        try {
            MxpiCollectionMember collMem =
                new MxpiCollectionMember(memberObjName, memObjType);
            //set values for the remaining fields
            collMem.setEditFlags(0);
            collMem.setIsHidden(false);

            //if the memObjType is COLLECTION, set the default_view
            //to treeview and set the display status flag to -1
            if (memObjType.equalsIgnoreCase("COLLECTION")){
                collMem.setDefaultView("treeview");
                // Collections get a display status flag of -1. Queries and nodes get 0.
                collMem.setDisplayStatusFlag(-1);
            }
            else if (memObjType.equalsIgnoreCase("QUERY")){
                collMem.setDefaultView("tableview");
                collMem.setDisplayStatusFlag(0);
            }
            else if (memObjType.equalsIgnoreCase("NODE")){
                collMem.setDefaultView("none");
                collMem.setDisplayStatusFlag(0);
            }
            else {
                //default for any other member type is that it gets
                //added as a collection
                collMem.setObjectType("COLLECTION");
                collMem.setDefaultView("treeview");
                collMem.setDisplayStatusFlag(-1);
            }
            // Both the parent collection name and this member are passed on to the
            // MxpiCollectionMember overload. That overload validates the token again and opens its
            // own session, so this one stays open alongside it.
            retStatus = addMemberToCollection(logonToken, parentCollName, collMem);
        } catch (Exception e) {
            // The exception is rethrown unchanged. When this path is taken, endSession is never
            // reached for the session started above.
            throw e;
        }

        endSession(sessionClient);

        return retStatus;
    } // end addMemberToCollection(String, String, String, String)

    /**
     * Deletes the named collection.
     */
    public String deleteCollection(String logonToken, String collectionName)
        throws Exception {

        String retStatus = "Successfully deleted collection = "+collectionName;

        MxObjectID collectionId = null;

        MxCollectionClient collectionClient = null;
        MxCollection collection = null;

        //start a MxsessionClient.
        MxSessionClientImpl sessionClient = new MxSessionClientImpl();
        MxUser user = validateLogonToken(logonToken).getMxUser();
        sessionClient.startSession(user.getName(), Locale.getDefault());

        collectionClient = sessionClient.getCollectionClient();

        // If no collection name is supplied, throw an exception.
        if (null == collectionName) {
            retStatus = "Error deleting collection - collection name is null \r\n";
            throw new Exception(retStatus);
        }

        try {
            //get the MxCollection object from the MxCollectionClient
            //using the collection name
            collection = collectionClient.getCollection(collectionName);
            //get the object id from the collection
            collectionId = collection.getObjectID();

            //delete the collection
            collectionClient.deleteCollection(collectionId);

        } catch (Exception e) {
            // Only the message text is carried over; the original exception type and stack trace
            // are dropped. The session is not ended on this path.
            retStatus="Error deleting collection - error message="+e.getMessage();
            throw new Exception(retStatus);
        }

        // end the session.
        endSession(sessionClient);

        return retStatus;
    }

    /**
     * Remove an object from a collection.
     *
     * logonToken is the logon token of the user
     * parentCollName is the name of the parent collection
     * member is the mxpiCollectionMember object to remove
     */
    public String removeMemberFromCollection(String logonToken, String parentCollName, MxpiCollectionMember member)  throws Exception {

        String retStatus = "Successfully removed collection member";

        MxObjectID parentCollID = null;

        MxCollectionClient collectionClient = null;
        MxQueryClient queryClient = null;
        MxCollection parentCollection = null;
        MxNodeClient nodeClient = null;

        //start a MxsessionClient.
        MxSessionClientImpl sessionClient = new MxSessionClientImpl();
        MxUser user = validateLogonToken(logonToken).getMxUser();
        sessionClient.startSession(user.getName(), Locale.getDefault());

        collectionClient = sessionClient.getCollectionClient();
        nodeClient = sessionClient.getNodeClient();
        queryClient = sessionClient.getQueryClient();

        // If member (collection, query, or node) is null, throw an
        // exception.
        if (null == member) {
            retStatus = "Error removing collection; member can not be null\r\n";
            throw new Exception(retStatus);
        }

        try {
            // Get the parent collection from the user's private
            // collection if the private collection name is passed.
            // Get the MxCollection object for the parent collection.
            if (null == parentCollName) {
                retStatus = "Error removing collection; parent collection cannot be null";
                Exception e = new Exception(retStatus);
                throw e;
            }

            // This is an exact, case-sensitive match against the private-collection constant. Any
            // other name is looked up as an ordinary shared collection.
            if (parentCollName.equals(MxCollectionConstants_t.PRIVATE_STR)) {
                // then this is the user's private collection
                parentCollection =
                    collectionClient.getUserPrivateCollection(user.getObjectID(),
                                                              MxCollectionConstants_t.SYS_PRIVATE_FOR_USER);
            } else {
                parentCollection =
                    collectionClient.getCollection(parentCollName);
            }

            //get the object id from the parent collection
            parentCollID = parentCollection.getObjectID();

            // Get the object ID for the member object (collection,
            // query, or node).
            MxObjectID memObjID = null;
            // Type matching here is case sensitive. The String overload of addMemberToCollection
            // matches types ignoring case, so a type like "node" can be added but would be
            // rejected here as an invalid type.
            if (member.getObjectType().equals("COLLECTION")) {
                MxCollection tmpCollection =
                    collectionClient.getCollection(member.getMemberObjectName());
                memObjID = tmpCollection.getObjectID();
            } else if (member.getObjectType().equals("NODE")) {
                MxNode node =
                    nodeClient.getNodeByNodeOrHostName(member.getMemberObjectName(),
                                                       false);
                memObjID = node.getObjectID();
            } else if (member.getObjectType().equals("QUERY")) {
                Query query = queryClient.getQuery( member.getMemberObjectName());
                memObjID = query.getObjectID();
            } else {
                retStatus = "Error removing member from collection; invalid object type";
                Exception e = new Exception(retStatus);
                throw e;
            }

            // Verify that member is within collection.
            collectionClient.getCollectionMember(parentCollID,
                                                 memObjID);

            // Remove member from collection.
            collectionClient.removeMemberFromCollection(parentCollID,
                                                        memObjID);
        } catch (Exception e) {
            // The error message has the information; just throw this.
            retStatus = e.getMessage();
            Exception newe = new Exception(retStatus);
            throw newe;
        }

        // end the session.
        endSession(sessionClient);

        return retStatus;
    }

    /**
     * Remove an object from a collection.
     *
     * logonToken is the logon token of the user
     * parentCollName is the name of the parent collection
     * memObjName is the name of the collection member to remove
     * memObjType is the type of the collection member
     */
    public String removeMemberFromCollection(String logonToken,
                                             String parentCollName,
                                             String memObjName,
                                             String memObjType)
        throws Exception {
        String retStatus = "Successfully removed collection member";

        MxSessionClientImpl sessionClient = new MxSessionClientImpl();
        MxUser user = validateLogonToken(logonToken).getMxUser();
        sessionClient.startSession(user.getName(), Locale.getDefault());

        //remove the member using the removeMemberFromCollection() method that
        //accepts a MxpiCollectionMember as an argument
        try {
            MxpiCollectionMember collMem = new MxpiCollectionMember(memObjName, memObjType);

            // This nested call validates the token again and opens and ends its own session. The
            // session opened in this method is ended separately afterwards.
            retStatus = removeMemberFromCollection(logonToken, parentCollName, collMem);
        } catch (Exception e) {
            throw e;
        }

        endSession(sessionClient);

        return retStatus;
    } // end removeMemberFromCollection(String, String, String, String)

    /**
     * Get the names of all collections that contain this object.
     *
     * @param logonToken  The authentication token.
     *
     * @param member      The collection member object.
     *
     * @return  A list of the collection names in which the object is a
     *          member. Can return null if the object is not found.
     */
    public String[] getCollectionsForObject(String logonToken,
                                            MxpiCollectionMember member) throws Exception {
        String[] collections = null;
        MxCollectionClient collectionClient = null;
        MxNodeClient nodeClient = null;
        MxObjectID id = null;

        //start a MxsessionClient.
        MxSessionClientImpl sessionClient = new MxSessionClientImpl();
        MxUser user = validateLogonToken(logonToken).getMxUser();
        sessionClient.startSession(user.getName(), Locale.getDefault());

        collectionClient = sessionClient.getCollectionClient();
        nodeClient = sessionClient.getNodeClient();

        // Get the object ID for the member object (collection or node).
        if (member.getObjectType().equals("COLLECTION")) {
            MxCollection tmpCollection =
                collectionClient.getCollection(member.getMemberObjectName());
            if (tmpCollection != null) {
                id = tmpCollection.getObjectID();
            }
        } else if (member.getObjectType().equals("NODE")) {
            MxNode node =
                nodeClient.getNodeByNodeOrHostName(member.getMemberObjectName(),
                                                   false);
            if (node != null) {
                id = node.getObjectID();
            }
        }

        //If the MX object is found, get the parent collection(s).
        if (id != null) {
            List parentCollections =
                collectionClient.getCollectionsForObject(id);
            // A non-null but empty list yields an empty array. Null is returned only when the
            // object cannot be resolved or the client returns null.
            if (parentCollections != null) {
                collections = new String[parentCollections.size()];
                // Fill the string array with the parent collection names.
                for (int i = 0; i < parentCollections.size(); i++) {
                    MxCollection collection =
                        (MxCollection) parentCollections.get(i);
                    // Names are stored in the order the collection client returns them. Nothing is
                    // sorted or de-duplicated.
                    collections[i] = collection.getName();
                }
            }
        }

        // End the session.
        endSession(sessionClient);

        return collections;
    }

    // ---------Methods For Portal popups-----------------------------

    public void enablePartnerPopup(String logonToken,
                                   String popupName,
                                   boolean enable) throws Exception{

        // This line rejects an invalid token before the privilege check runs. No session is
        // started for popups.
        validateLogonToken(logonToken);

        //only a user with full rights can enable or disable pop-ups
        checkPrivilege(logonToken, MxSubjectPrivilege.FULL_RIGHTS);

        if (enable) {
            // The popup name is passed through unchanged; nothing here checks it for null or
            // duplicates.
            MxPopups.addPopup(popupName);
        }
        else {
            MxPopups.removePopup(popupName);
        }
    }

    //--------------End Portal popup methods -------------------------


    // ----------- Tool Methods ---------------
    /**
     * This method returns the current revision for a tool.
     *
     * @param logonToken the authentication token.
     * @param toolName the name of the tool.
     * @return the revision of the tool.
     */
    public String getToolRevision(String logonToken, String toolName)
        throws Exception {

        MxUser user = validateLogonToken(logonToken).getMxUser();

        MxSessionClient sessionClient = new MxSessionClientImpl();
        sessionClient.startSession(user.getName(), Locale.getDefault());

        // If no tool exists with this name, the exception propagates and the session is not ended.
        MxTool tool = sessionClient.getToolClient().getTool(new MxObjectID(new MxToolName(toolName)));

        String revision = tool.getRevision();

        endSession(sessionClient);

        return revision;//String
    }

    /**
     * This method returns the product version for a tool.
     *
     * @param logonToken the authentication token.
     * @param toolName the name of the tool.
     * @return the "product-version" client attribute of the tool.
     */
    public String getProductVersion(String logonToken, String toolName) throws Exception {

        MxUser user = validateLogonToken(logonToken).getMxUser();

        MxSessionClient sessionClient = new MxSessionClientImpl();
        sessionClient.startSession(user.getName(), Locale.getDefault());

        MxTool tool = sessionClient.getToolClient().getTool(new MxObjectID(new MxToolName(toolName)));

        // The "product-version" client attribute may be null, and it is returned as is.
        String revision = tool.getClientAttribute("product-version");

        endSession(sessionClient);

        return revision;//String
    }

    // ---  Paths
    /**
     * getPath
     *
     * Gets a known CMS directory name
     * @param            input pathAlias is one of:
     *                           "LIB_PATH" to get the Management Center 'lib' path
     *                           "CONFIG_PATH" to get the Management Center 'config' path
     *                           "JBOSS_DEPLOY_PATH" to get the Management Center JBoss 'deploy' path
     *                           "PORTAL_PATH" to get the Management Center 'portal' path
     *
     * @return String    path of requested Management Center path alias
     *
     * These aliases should be self-explanatory
     */
    public String getPath(String pathAlias) throws Exception {
        // The initial empty value is never returned: every branch either assigns a path or throws.
        String ret = "";

        // Aliases are matched exactly and case-sensitively. A null alias falls through to the
        // exception.
        if ("LIB_PATH".equals(pathAlias)) {
            ret = MxPathProperty.getExpandedPath("LIB").getAbsolutePath();
        } else if ("CONFIG_PATH".equals(pathAlias)) {
            ret = MxPathProperty.getExpandedPath("CONFIG").getAbsolutePath();
        } else if ("JBOSS_DEPLOY_PATH".equals(pathAlias)) {
            ret = MxPathProperty.getExpandedPath("JBOSS_DEPLOY").getAbsolutePath();
        } else if ("PORTAL_PATH".equals(pathAlias)) {
            ret = MxPathProperty.getExpandedPath("PORTAL").getAbsolutePath();
        } else {
            throw new Exception("Error finding path for getPath(" + pathAlias + ")");
        }

        return ret;
    }

    /**
     * getCMSConfigPath
     *
     * Gets a known CMS directory name
     *
     * @return String    path to CMS's config directory
     */
    public String getCMSConfigPath() throws Exception {
        // Just defer to getPath()
        return getPath("CONFIG_PATH");
    }

    // ----------- Session Methods ---------------
    /**
     * Set the targets for a particular job.
     *
     * @param logonToken The authentication token.
     *
     * @param jobID      The targeted job ID.
     *
     * @param nodes      Array of strings of valid nodes to select for this job.
     */
    public void setSelectedTargets(String logonToken, String jobID, String [] nodes) throws Exception {
        // The user is needed only if nodes are supplied. The token is still validated first in
        // every case.
        MxUser user = validateLogonToken(logonToken).getMxUser();
        MxObjSelections objSelections = SoapBeanClient.getRemote().getSelections(jobID);

        if (objSelections == null) {
        	throw new Exception("No selections object exists for job ID = " + jobID);
        }

        // Make sure we delete all selections for this job.
        objSelections.clear();

        // Now add the nodes back to the selections.
        if (nodes != null) {
            // This session is never ended in this method.
            MxSessionClient sessionClient = new MxSessionClientImpl();
            sessionClient.startSession(user.getName(), Locale.getDefault());
            MxNodeClient nodeClient = sessionClient.getNodeClient();
            for (int index = 0; index < nodes.length; index++) {
                // Nodes are looked up by node name only, not host name. Duplicate names are passed
                // to addNode as many times as they appear.
                MxNode mxnode = nodeClient.getNode(new MxObjectID(new MxNodeName(nodes[index])), false);
                objSelections.addNode(mxnode);
            }
        }
    }//setSelectedTargets

    // ---- Node Relationships

    /**
     * Gets node relationships.
     * 
     * @param logonToken the authentication token
     * @param nodeNames the names of the nodes
     * @param relationships the relationships to look up
     * 
     * @return An array of the matching relationships, or null if none
     * 
     * @see MxpiNodeRelationship
     * @see MxNodeRelationship
     * @see NodeAssociationsManager
     */
    public MxpiNodeRelationship[] getNodeRelationships(String logonToken, String[] nodeNames, String[] relationships) throws Exception {
        // The user is not needed here; the call only validates the token.
        validateLogonToken(logonToken).getMxUser();
        
        NodeAssociationsManager nam = NodeAssociationsManager.getDefaultManager();

        Object[] objs = nam.getNodeRelationships(nodeNames, relationships);
        if (objs == null) {
        	// A null from the manager is passed through as null, not as an empty array.
        	return null;
        }
        MxpiNodeRelationship[] rels = new MxpiNodeRelationship[objs.length];
        for (int index = 0; index < objs.length; index++) {
            // Every element is cast to MxNodeRelationship. Any other element type fails the whole
            // call.
            rels[index] = new MxpiNodeRelationship((MxNodeRelationship)objs[index]);
        }
        return rels;
    }
    
    /**
     * Set node relationships.
     * 
     * @param logonToken the authentication token
     * @param relationships the relationships to set; entries without a
     *        relationship are skipped
     * 
     * @see MxpiNodeRelationship
     * @see NodeAssociations
     * @see NodeAssociationsManager
     */
    public void setNodeRelationships(String logonToken, MxpiNodeRelationship[] relationships) throws Exception {
        MxUser user = validateLogonToken(logonToken).getMxUser();

        checkPrivilege(logonToken, MxSubjectPrivilege.FULL_RIGHTS);

        // The privilege check above runs before this early return, so a caller without full rights
        // fails even when the array is empty.
        if (relationships == null || relationships.length == 0)
            return;
        
        MxSessionClient sessionClient = new MxSessionClientImpl();
        sessionClient.startSession(user.getName(), Locale.getDefault());
        
        MxNodeClient nodeClient =  sessionClient.getNodeClient();
        
        NodeAssociationsManager nam = NodeAssociationsManager.getDefaultManager();
        
        for (int i = 0; i < relationships.length; i++) {
            // A null array element is not skipped and would throw here. Only entries with a null
            // relationship are skipped.
            if (relationships[i].getRelationship() == null)
                continue;

            // Get both nodes and set the association through the
            // associations of the first one.
            MxNode node1 = nodeClient.getNodeByNodeOrHostName(relationships[i].nodeName1, false);
            MxNode node2 = nodeClient.getNodeByNodeOrHostName(relationships[i].nodeName2, false);
            // The association is stored under node1's device key. Swapping nodeName1 and nodeName2
            // changes which node's associations are updated.
            NodeAssociations na = nam.getNodeAssociations(node1.getDeviceKey());
            na.setTheAssociation(node1.getDeviceKey(), node2.getDeviceKey(), relationships[i].getRelationship(), false);
            // Each relationship is updated as soon as it is processed. A failure partway through
            // leaves earlier entries applied, and the session open.
            nam.update(na, node1, node2, true);
        }
        
        // This is the only method that ends the session directly rather than through endSession.
        sessionClient.endSession();
    }

    // ---------------- Management agents and routes ----------------

    /**
     * Query the server for info on a particular Management Agent Object.
     * It looks up the MAO with the provided GUID, throws an exception if
     * the GUID isn't valid or cannot be located; if found, the MAO is
     * placed into a MMA, which is then returned.
     *
     * @param  logonToken Used to authenticate user; from Logon
     * @param  maGUID     GUID of MAO to load
     * @return MxpiManagementAgent object corresponding to MAO (Management Agent Object)
     * @throws Exception if the GUID is missing or invalid, or the MAO
     *                   cannot be found or converted.
     * @see MxpiManagementAgent
     * @see ManagementAgentObject
     */
    public MxpiManagementAgent getManagementAgent(String logonToken, String maGUID) throws Exception {
        // Check the logonToken
        MxUser user = validateLogonToken(logonToken).getMxUser();

        if (maGUID == null) {
            throw new Exception("No MxpiManagementAgent GUID provided (null pointer).");
        }

        // Get an MxSession
        MxSessionClientImpl session = new MxSessionClientImpl();
        session.startSession(user.getName(), Locale.getDefault());

        try {
            // Get MpoClient to look up the MAO
            MpoClient mpoClient = session.getMpoClient();

            // Value to return, when found
            ManagementAgentObject mao = null;

            // Fetch the MAO by the LUID of the supplied GUID
            try {
                // Make sure the object found is a MAO
                ManagementPathObject tmpmao = mpoClient.getMaoByLuid((new MxGUID(maGUID)).getLUID());
                // The lookup goes through getMaoByLuid, so a GUID for some other path object is
                // rejected by this class check. That rejection surfaces as "not found" through the
                // MxException catch below.
                if (tmpmao == null || !(ManagementAgentObject.class.isInstance(tmpmao))) {
                    throw new MxUndefinedMpoException("Null MAO or object of wrong class");
                }
                // Only the LUID part of the GUID is used for the lookup.
                mao = (ManagementAgentObject)tmpmao;
            } catch (MxInvalidGUIDError err) {
                // Exception originates from MX
                throw new Exception("GUID supplied for Management Agent Object is not a valid GUID, " + err.getLocalizedMessage());
            } catch (MxException mxe) {
                // Exception originates from MX
                throw new Exception("Management Agent Object with supplied GUID was not found, " + mxe.getLocalizedMessage());
            }

            // Transform the MAO to an MxpiManagementAgent (MAO to MMA)
            return MxpiManagementAgent.convertMAOToMMA(logonToken, mao);

        } catch (MxError mxe) {
            // Both MX error families are reduced to a plain Exception carrying only the localized
            // message.
            throw new Exception(mxe.getLocalizedMessage());
        } catch (MxException mxe) {
            throw new Exception(mxe.getLocalizedMessage());
        } finally {
            // The finally block ends the session on every path, including the early throws from
            // the inner catch.
            endSession(session);
        }
    }

    /**
     * Query the server for info on the Management Agents _hosted_ by a
     * given Mx Node, without their Management Routes.
     * It looks up the node with the provided GUID, and cycles through the
     * list of hosted MAOs, building up a list of corresponding
     * MMAs, which is then returned.
     *
     * @param  logonToken Used to authenticate user; from Logon
     * @param  nodeGUID   GUID of node for which we want to obtain a listing
     * @return MxpiManagementAgent array
     * @throws Exception if the GUID is missing or the lookup fails.
     * @see MxpiManagementAgent
     * @see ManagementAgentObject
     */
    public MxpiManagementAgent[] getManagementAgentsForNode(String logonToken, String nodeGUID) throws Exception {
        return getManagementAgentsForNode(logonToken, nodeGUID, false);
    }

    /**
     * Query the server for info on the Management Agents _hosted_ by a
     * given Mx Node, optionally including Managment Routes.
     * It looks up the node with the provided GUID, and cycles through the
     * list of hosted MAOs, building up a list of corresponding
     * MMAs, which is then returned. If the boolean load management routes
     * parameter is set to true, then associated routes are also loaded
     * into each MxpiManagementAgent as MxpiManagementRoutes.
     *
     * @param  logonToken Used to authenticate user; from Logon
     * @param  nodeGUID   GUID of node for which we want to obtain a listing
     * @param  loadMRs    If true, associated management routes are loaded in
     * @return MxpiManagementAgent array
     * @throws Exception if the GUID is missing or the lookup fails.
     * @see MxpiManagementAgent
     * @see ManagementRouteObject
     * @see ManagementAgentObject
     */
    public MxpiManagementAgent[] getManagementAgentsForNode(String logonToken, String nodeGUID, boolean loadMRs) throws Exception {
        // Check the logonToken
        MxUser user = validateLogonToken(logonToken).getMxUser();

        if (nodeGUID == null) {
            throw new Exception("No Node GUID provided (null pointer).");
        }

        // Get an MxSession
        MxSessionClientImpl session = new MxSessionClientImpl();
        session.startSession(user.getName(), Locale.getDefault());
        try {
            // Get MpoClient to obtain the list of MRs or MAOs
            MpoClient mpoClient = session.getMpoClient();

            // Fetch the Management Agents for the specified node
            MxGUID nodeID = new MxGUID(nodeGUID);
            // Every hosted path is cast to ManagementAgentObject with no type check, unlike
            // getManagementRoutesForNode. A hosted route object would fail this call with a
            // ClassCastException that the catches below do not handle.
            List maos = mpoClient.getListofManagementPathsHosted(nodeID);

            // Now do processing on the catalog of MAOs
            java.util.List mmas = new java.util.ArrayList(maos.size());

            // Now grab them
            Iterator maoIt = maos.iterator();
            while (maoIt.hasNext()) {
                // Get the next ManagementAgentObject
                ManagementPathObject mpo = (ManagementPathObject)maoIt.next();

                // Transform the MAO to an MxpiManagementAgent (MAO to MMA)
                MxpiManagementAgent ma = MxpiManagementAgent.convertMAOToMMA(logonToken, (ManagementAgentObject)mpo);
                // A null from the conversion drops that agent. The array returned can therefore be
                // shorter than the hosted list.
                if (ma != null) {
                    // Add the ManagementAgent to the list
                    mmas.add(ma);
                }
            }

            // If we also want to load management routes...
            if (loadMRs == true) {
                // Build toward creating a Map of Strings to Sets
                // Specifically, we map a GUID to a set of MRs
                HashMapOfSets guidToMRs = new HashMapOfSets();

                // Fetch all of the management routes for the specified node
                List mros = mpoClient.getListofManagementPathsManaged(nodeID);

                // Iterate thru the Management Routes...
                Iterator mroIt = mros.iterator();
                while (mroIt.hasNext()) {
                    // Grab next MRO
                    ManagementRouteObject mro = (ManagementRouteObject)mroIt.next();

                    // Transform the MRO to an MxpiManagementRoute (MRO to MMR)
                    MxpiManagementRoute mr = MxpiManagementRoute.convertMROToMMR(logonToken, mro);

                    if (mr != null) {
                        // Get the GUID of the agent associated with the current
                        // MRO.
                        String maoGUID = mr.getAttribute("ManagementAgentGUID");

                        // Add to the HashMapofSets
                        guidToMRs.put(maoGUID, mr);
                    }
                }

                // Time to attach the routes!
                for (int i = 0; i < mmas.size(); i++) {
                    // Get current MMA
                    MxpiManagementAgent agent = (MxpiManagementAgent)mmas.get(i);

                    // Grab the set of associated MMRs of the current MMA
                    Set mrs = guidToMRs.get(agent.getGuid());

                    // If such a set exists...
                    if (mrs != null && mrs.size() > 0) {
                        // Convert the set to an array
                        MxpiManagementRoute[] mroArray = new MxpiManagementRoute[mrs.size()];
                        // The order of the routes follows the set's iteration order, not the order
                        // of the server list.
                        mrs.toArray(mroArray);

                        // Set the routes on the agent
                        agent.setRoutes(mroArray);
                    }
                }

            }

            // If we got here, everything went fine thus far...
            // Create an array of MxpiManagementAgent, which is to be returned
            MxpiManagementAgent[] mmasArray = new MxpiManagementAgent[mmas.size()];
            mmas.toArray(mmasArray);
            return mmasArray;

        } catch (MxError mxe) {
            throw new Exception(mxe.getLocalizedMessage());
        } catch (MxException mxe) {
            throw new Exception(mxe.getLocalizedMessage());
        } finally {
            endSession(session);
        }
    }

    /**
     * Query the server for info on a particular _Management_Route_. The
     * route is exposed as an MxpiManagementRoute.
     *
     * @param  logonToken Used to authenticate user; from Logon
     * @param  mrGUID     GUID of MRO to load
     * @return MxpiManagementRoute object corresponding to MRO
     * @throws Exception if the GUID is missing or invalid, or the MRO
     *                   cannot be found or converted.
     * @see MxpiManagementRoute
     * @see ManagementRouteObject
     */
    public MxpiManagementRoute getManagementRoute(String logonToken, String mrGUID) throws Exception {
        // Check the logonToken
        MxUser user = validateLogonToken(logonToken).getMxUser();

        if (mrGUID == null) { 
            throw new Exception("No MxpiManagementRoute GUID provided (null pointer).");
        }

        // Get an MxSession
        MxSessionClientImpl session = new MxSessionClientImpl();
        session.startSession(user.getName(), Locale.getDefault());

        try {
            // Get MpoClient to look up the MRO
            MpoClient mpoClient = session.getMpoClient();

            // Value to return, when found
            ManagementRouteObject mro = null;

            // Fetch the MRO by the LUID of the supplied GUID
            try {
                // Make sure the object found is a MRO
                ManagementPathObject tmpmro = mpoClient.getMaoByLuid((new MxGUID(mrGUID)).getLUID());
                // Routes are also fetched through getMaoByLuid; the class check is what tells a
                // route apart from an agent.
                if (tmpmro == null || !(ManagementRouteObject.class.isInstance(tmpmro))) {
                    throw new MxUndefinedMpoException("Null MRO or object of wrong class");
                }
                mro = (ManagementRouteObject)tmpmro;
            } catch (MxInvalidGUIDError err) {
                // Exception originates from MX
                throw new Exception("GUID supplied for Management Route Object is not a valid GUID, " + err.getLocalizedMessage());
            } catch (MxException mxe) {
                // Exception originates from MX not finding the GUID supplied
                throw new Exception("Management Route Object with supplied GUID was not found, " + mxe.getLocalizedMessage());
            }

            // Transform the MRO to an MxpiManagementRoute (MRO to MMR)
            return MxpiManagementRoute.convertMROToMMR(logonToken, mro);

        } catch (MxError mxe) {
            // This catch handles MxException thrown outside the inner lookup, for example from the
            // conversion.
            throw new Exception(mxe.getLocalizedMessage());
        } catch (MxException mxe) {
            throw new Exception(mxe.getLocalizedMessage());
        } finally {
            endSession(session);
        }
    }

    /**
     * Query the server for info on the Management Routes _managing_ a
     * given Mx Node. The routes are exposed as an array of MxpiManagementRoute.
     * It looks up the node with the provided GUID, and cycles through the
     * list of management paths, building up a list of corresponding
     * MMRs, which is then returned.
     *
     * @param  logonToken Used to authenticate user; from Logon
     * @param  nodeGUID   GUID of node for which we want to obtain a listing
     * @return MxpiManagementRoute array
     * @throws Exception if the GUID is missing or the lookup fails.
     * @see MxpiManagementRoute
     * @see ManagementRouteObject
     */
    public MxpiManagementRoute[] getManagementRoutesForNode(String logonToken, String nodeGUID) throws Exception {
        // Check the logonToken
        MxUser user = validateLogonToken(logonToken).getMxUser();

        if (nodeGUID == null) {
            throw new Exception("No Node GUID provided (null pointer)."); 
        }

        // Get an MxSession
        MxSessionClientImpl session = new MxSessionClientImpl();
        session.startSession(user.getName(), Locale.getDefault());
        try {
            // Get MpoClient to obtain the list of MRs or MAOs
            MpoClient mpoClient = session.getMpoClient();

            // Fetch all of the management paths managing the specified node via GUID
            List mpos = mpoClient.getListofManagementPathsManaging(new MxGUID(nodeGUID));

            // Prepare list of management routes
            List mros = new ArrayList(mpos.size());

            // Now grab them
            Iterator mpoIt = mpos.iterator();
            while (mpoIt.hasNext()) {
                // Get the next ManagementPathObject
                ManagementPathObject mpo = (ManagementPathObject)mpoIt.next();

                // Ensure it is a MRO, if so, add to the catalog
                if (ManagementRouteObject.class.isInstance(mpo)) {
                    // Transform the MRO to an MxpiManagementRoute (MRO to MMR)
                    MxpiManagementRoute mr = MxpiManagementRoute.convertMROToMMR(logonToken, (ManagementRouteObject)mpo);
                    // Routes that fail to convert, shown by a null result, are left out of the
                    // returned array.
                    if (mr != null) {
                        // Add the Management Route to the list
                        mros.add(mr);
                    }
                }
            }

            // If we got here, everything went fine thus far...
            // Create an array of MxpiManagementRoute, which is to be returned
            MxpiManagementRoute[] mrArray = new MxpiManagementRoute[mros.size()];
            mros.toArray(mrArray);
            return mrArray;

        } catch (MxError mxe) {
            throw new Exception(mxe.getLocalizedMessage());
        } catch (MxException mxe) {
            throw new Exception(mxe.getLocalizedMessage());
        } finally {
            endSession(session);
        }
    }

    /**
     * Sets/modifies a Management Route
     *
     * @param logonToken The token to identify the user credentials
     * @param mr The MxpiManagementRoute object with the needed data
     */
    public String setManagmentRoute(String logonToken, MxpiManagementRoute mr) throws Exception {

        MxUser user = validateLogonToken(logonToken).getMxUser();

        checkPrivilege(logonToken, MxSubjectPrivilege.FULL_RIGHTS);

        if (mr == null) {
            throw new Exception("No MxpiManagementRoute object provided (null pointer).");
        }

        MxSessionClientImpl session = new MxSessionClientImpl();
        session.startSession(user.getName(), Locale.getDefault());

        try {
            MpoClient mpoClient = session.getMpoClient();
            MxGUID guid = null;
            ManagementRouteObject mro = MxpiManagementRoute.convertMMRToMRO(mr, session);

            try {
                if (mr.getGuid() != null) {
                    // modify existing Route (mpo)
                    mpoClient.modifyMpo(mro);
                    guid = mro.getGUID();
                } else {
                    // adding Route
                    ManagementPathObject mpo = mpoClient.addMpo(mro);
                    guid = mpo.getGUID();
                }
            } catch (MxException mxe) {
                throw new Exception("Addition of MRO failed, " + mxe.getLocalizedMessage());
            }
            return (guid != null) ? guid.toString() : null;
        } catch (MxError mxe) {
            throw new Exception(mxe.getLocalizedMessage());
        } catch (MxException mxe) {
            throw new Exception(mxe.getLocalizedMessage());
        } finally {
            endSession(session);
        }
    }

    /**
     * Saves MxpiCredential objects.
     *
     * @param logonToken The token to identify the user credentials to access
     *            the services.
     * @param credentials A list of MxpiCredential instances to save.
     *
     * @throws Exception Any saves of the MxpiCredential instances fail.
     * 
     */
    public void setNodeCredentials(String logonToken, MxpiCredential[] credentials) throws Exception {
        String METHOD_NAME = "setNodeCredentials(String,MxpiCredential[])";
        DEBUG.enter(METHOD_NAME);

        try {
            MxSessionClient sessionClient = initializeClientSession(logonToken, MxSubjectPrivilege.FULL_RIGHTS);

            try {
                if (credentials != null) {
                    MxNodeAccessController nac = MxNodeAccessControllerFactory.getNodeAccessController();

                    // set credentials
                    for (int index = 0; index < credentials.length; index++) {
                        MxpiCredential mxpiCredential = credentials[index];

                        if (mxpiCredential.getHost() != null) {
                            MxCredential mxCredential = MxpiCredential.convertMxpiCredentialToMxCredential(credentials[index]);

                            // lookup node and update guid if necessary
                            MxNode mxnode = lookupNode(sessionClient, mxpiCredential.getHost());
                            if (mxnode != null) {
                                mxCredential.setGuid(mxnode.getGUID().toString());
                            }

                            if (!nac.setNodeCredential(mxCredential)) {
                                throw newException("Error setting node credential", mxCredential.getTargetNode());
                            }
                        } else {
                            MxDefaultCredential mxDefaultCredential = new MxDefaultCredential(mxpiCredential.getProtocol(), mxpiCredential
                                    .getUsername(), mxpiCredential.getPassword());

                            if (!nac.setDefaultNodeCredential(mxDefaultCredential)) {
                                throw newException("Error setting default node credential", mxDefaultCredential.getProtocol());
                            }
                        }
                    }
                }
            } finally {
                sessionClient.endSession();
            }
        } catch (MxException e) {
            DEBUG.exception(e);
            throw newException(e);
        } catch (Exception e) {
            DEBUG.exception(e);
            throw e;
        } finally {
            DEBUG.exit(METHOD_NAME);
        }
    }

    /**
     * Return an array of MxpiCredential objects. If the node filter is specified it may be a node guid, node name or host name; credentials
     * stored for the resolved node and for the given name are both returned. If the protocol filter is specified, only credentials for the
     * specified protocol will be returned. Otherwise protocol is ignored.
     *
     * @param logonToken The token to identify the user credentials to access the services.
     * @param nodeFilter The node to filter credentials on or null to return credentials for all nodes.
     * @param protocolFilter The protocol to filter credentials on or null to return credentials for all protocols.
     * @return Array of MxpiCredential objects which match the node and protocol filters.
     *
     * @throws Exception Any retrieval of the MxpiCredential instances fail.
     * 
     */
    public MxpiCredential[] getNodeCredentials(String logonToken, String nodeFilter, String protocolFilter) throws Exception {
        String METHOD_NAME = "getNodeCredentials(String,String,String)";
        DEBUG.enter(METHOD_NAME);
        MxpiCredential[] credentials;

        try {
            MxSessionClient sessionClient = initializeClientSession(logonToken, MxSubjectPrivilege.FULL_RIGHTS);

            try {
                MxNodeAccessController nac = MxNodeAccessControllerFactory.getNodeAccessController();
                List credentialList = null;
                List credentialListFromNormalizedNode = null;
                List credentialListFromSpecifiedNode = null;

                if (protocolFilter != null) {
                    if (nodeFilter != null) {
                        // protocol and node filter specified
                        // normalize node if necessary
                        MxNode mxnode = lookupNode(sessionClient, nodeFilter);
                        if (mxnode != null) {
                            // get credentials for normalized node name
                            credentialListFromNormalizedNode = nac.listNodeCredentialsByNodeAndProtocol(mxnode, protocolFilter);
                        }

                        // get credentials for specified node name
                        credentialListFromSpecifiedNode = nac.listNodeCredentialsByNodeAndProtocol(nodeFilter, protocolFilter);

                        // combine results
                        credentialList = combineLists(credentialListFromNormalizedNode, credentialListFromSpecifiedNode);
                    } else {
                        // protocol filter specified
                        credentialList = nac.listNodeCredentialsByProtocol(protocolFilter);
                    }
                } else if (nodeFilter != null) {
                    // node filter specified
                    // normalize node if necessary
                    MxNode mxnode = lookupNode(sessionClient, nodeFilter);
                    if (mxnode != null) {
                        // get credentials for normalized node name
                        credentialListFromNormalizedNode = nac.listNodeCredentialsByNode(mxnode);
                    }

                    // get credentials for specified node name
                    credentialListFromSpecifiedNode = nac.listNodeCredentialsByNode(nodeFilter);

                    // combine results
                    credentialList = combineLists(credentialListFromNormalizedNode, credentialListFromSpecifiedNode);
                } else {
                    // get all node credentials
                    credentialList = nac.listAllNodeCredentials();
                }

                // Create return array
                MxpiCredential[] mxpiCredentials = null;
                if (credentialList != null) {
                    mxpiCredentials = new MxpiCredential[credentialList.size()];
                    Iterator iter = credentialList.iterator();
                    int index = 0;
                    while (iter.hasNext()) {
                        MxCredential credential = (MxCredential) iter.next();
                        mxpiCredentials[index++] = MxpiCredential.convertMxCredentialToMxpiCredential(credential);
                    }
                }

                credentials = mxpiCredentials;
            } finally {
                sessionClient.endSession();
            }
        } catch (MxException e) {
            DEBUG.exception(e);
            throw newException(e);
        } catch (Exception e) {
            DEBUG.exception(e);
            throw e;
        } finally {
            DEBUG.exit(METHOD_NAME);
        }

        return credentials;
    }

    /**
     * Combines two lists of MxCredential objects.
     *
     * @param list1 First list of MxCredential objects.
     * @param list2 Second list of MxCredential objects.
     * @return If list1 or list2 have objects return an ArrayList which will contain all objects in list1 and list2. Otherwise return null.
     */
    private ArrayList combineLists(List list1, List list2) {
        // return if both lists do not have items
        if (!hasItems(list1) && !hasItems(list2)) {
            return null;
        }

        // create result list and add list1 and list2 objects
        ArrayList resultList = new ArrayList();
        if (hasItems(list1)) {
            resultList.addAll(list1);
        }
        if (hasItems(list2)) {
            resultList.addAll(list2);
        }

        return resultList;
    }

    /**
     * Returns true if list contains one or more items. Otherwise return false.
     *
     * @param list List of items
     * @return True if list contains one or more items. Otherwise return false.
     */
    private boolean hasItems(List list) {
        return list != null && list.size() > 0;
    }

    /**
     * Returns the node which corresponds to the specified node and null if the node is not found.
     *
     * @param sessionClient A valid client session.
     * @param node The specified node which can be a guid, node name or hostname.
     * 
     */
    private MxNode lookupNode(MxSessionClient sessionClient, String node) throws Exception {
        MxNode mxnode = null;
       
        if (node != null) {
            MxNodeClient nodeClient = sessionClient.getNodeClient();

            if (MxGUID.isValidFormat(node)) {
                // node is a guid
                mxnode = nodeClient.getNode(new MxObjectID(new MxGUID(node)), false);
            } else {
                // node is a node name or host name
                try {
                    mxnode = nodeClient.getNodeByNodeOrHostName(node, false);
                } catch (Exception e) {
                    // node could not be resolved using nodeClient
                    mxnode = null;
                }
            }
        }

        return mxnode;
    }

    /**
     * Delete node credentials for the specified hosts and protocols. If protocol is null delete the node and all corresponding credentials.
     *
     * @param logonToken The token to identify the user credentials to access the services.
     * @param credentials An array of MxpiCredential objects with hosts protocol and username. If the host is null the default credential
     *            for the protocol is deleted.
     *
     * @throws Exception Any deletion of the MxpiCredential instances fail.
     * 
     */
    public void deleteNodeCredentials(String logonToken, MxpiCredential[] credentials) throws Exception {
        String METHOD_NAME = "deleteNodeCredentials(String,MxpiCredential[])";
        DEBUG.enter(METHOD_NAME);

        try {
            MxSessionClient sessionClient = initializeClientSession(logonToken, MxSubjectPrivilege.FULL_RIGHTS);

            try {
                if (credentials != null) {
                    MxNodeAccessController nac = MxNodeAccessControllerFactory.getNodeAccessController();

                    // delete credentials
                    for (int index = 0; index < credentials.length; index++) {
                        MxpiCredential mxpiCredential = credentials[index];

                        if (mxpiCredential.getHost() != null) {
                            if (mxpiCredential.getProtocol() != null) {
                                // deletion is for credential
                                MxCredential mxCredential = MxpiCredential.convertMxpiCredentialToMxCredential(credentials[index]);

                                // lookup node and update guid if necessary
                                MxNode mxnode = lookupNode(sessionClient, mxpiCredential.getHost());
                                if (mxnode != null) {
                                    mxCredential.setGuid(mxnode.getGUID().toString());
                                }

                                if (!nac.deleteNodeCredential(mxCredential)) {
                                    throw newException("Error deleting node credential", mxCredential.getTargetNode());
                                }
                            } else {
                                // deletion is for node and all corresponding credentials
                                MxNodeClient nodeClient = sessionClient.getNodeClient();

                                MxNode node = nodeClient.getNodeByNodeOrHostName(mxpiCredential.getHost(), false);

                                if (!nac.deleteNode(node)) {
                                    throw newException("Error deleting credentials for node", mxpiCredential.getHost());
                                }
                            }
                        } else {
                            // deletion is for default node credential
                            MxDefaultCredential mxDefaultCredential = new MxDefaultCredential(mxpiCredential.getProtocol(), mxpiCredential
                                    .getUsername(), mxpiCredential.getPassword());

                            if (!nac.deleteNodeCredential(mxDefaultCredential)) {
                                throw newException("Error setting default node credential", mxpiCredential.getProtocol());
                            }
                        }
                    }
                }
            } finally {
                sessionClient.endSession();
            }
        } catch (MxException e) {
            DEBUG.exception(e);
            throw newException(e);
        } catch (Exception e) {
            DEBUG.exception(e);
            throw e;
        } finally {
            DEBUG.exit(METHOD_NAME);
        }
    }

    //////////////////////////////////////////////////////////////////////////

    static void checkPrivilege(String logonToken, MxSubjectPrivilege privilege) throws Exception {
        checkPrivilege(logonToken, privilege, null);
    }

    static void checkPrivilege(String logonToken, MxSubjectPrivilege privilege, String message) throws Exception {
        if (!hasPrivilege(logonToken, privilege)) {
            if (message == null) {
                message = "User does not have required privilege(s) for operation requested.";
            }
            throw new Exception(message);
        }
    }

    static boolean hasPrivilege(String logonToken, MxSubjectPrivilege privilege) throws Exception {
        MxpiLogonSession logonSession = MxpiLogonSessionStore.getStore().getLogonSession(logonToken);
        if (logonSession == null) {
            throw new Exception("Logon session not found, cannot verify user has required privileges.");
        }
        MxUser user = getUserByName(logonSession.getUsername());
        if (user == null) {
            throw new Exception("User not found, cannot verify user has required privileges.");
        }
        return user.getPrivilege().hasPrivilege(privilege);
    }

    static Exception newException(String detailMessage) {
        return newException(detailMessage, null);
    }

    static Exception newException(String detailMessage, String identifier) {
        StringBuffer sb = new StringBuffer(detailMessage);
        if (identifier != null) {
            sb.append(": ");
            sb.append(identifier);
        }
        return new Exception(sb.toString());
    }

    static Exception newException(MxException exception) {
        StringBuffer sb = new StringBuffer(exception.getLocalizedMessage());
        String rootCause = exception.getRootCauseText(Locale.getDefault());
        String correctiveAction = exception.getCorrectiveAction(Locale.getDefault());

        if (rootCause != null && !rootCause.equals("")) {
            sb.append(": ");
            sb.append(rootCause);
        }
        if (correctiveAction != null && !correctiveAction.equals("")) {
            sb.append(": ");
            sb.append(correctiveAction);
        }
        return new Exception(sb.toString());
    }

    //////////////////////////////////////////////////////////////////////////

    private MxSessionClient initializeClientSession(String logonToken) throws Exception {
        return initializeClientSession(logonToken, null, null);
    }

    private MxSessionClient initializeClientSession(String logonToken, MxSubjectPrivilege requiredPrivilege) throws Exception {
        return initializeClientSession(logonToken, requiredPrivilege, null);
    }

    private MxSessionClient initializeClientSession(String logonToken, MxSubjectPrivilege requiredPrivilege, String privilegeMessage)
            throws Exception {
        MxUser user;
        user = validateUser(logonToken, requiredPrivilege, privilegeMessage);

        return startClientSession(user);
    }

    private MxSessionClient startClientSession(MxUser user) throws MxException {
        return startClientSession(user, null);
    }

    private MxSessionClient startClientSession(MxUser user, Locale locale) throws MxException {
        MxSessionClient sessionClient = new MxSessionClientImpl();
        sessionClient.startSession(user.getName(), locale != null ? locale : Locale.getDefault());

        return sessionClient;
    }

    private MxUser validateUser(String logonToken, MxSubjectPrivilege requiredPrivilege) throws Exception {
        return validateUser(logonToken, requiredPrivilege, null);
    }

    private MxUser validateUser(String logonToken, MxSubjectPrivilege requiredPrivilege, String privilegeMessage) throws Exception {
        MxUser user = validateLogonToken(logonToken).getMxUser();

        if (requiredPrivilege != null) {
            checkPrivilege(logonToken, requiredPrivilege, privilegeMessage);
        }

        return user;
    }

    /**
     * Method for testing, NOT AN API METHOD, DO NOT USE!
     *
     * @param testNumber number indicating the test that will be run
     */
    public void NOT_AN_API_METHOD_IGNORE__INIT_TEST(String logonToken, int testNumber) throws Exception {

        MxUser user = validateLogonToken(logonToken).getMxUser();
        MxSessionClientImpl session = new MxSessionClientImpl();
        session.startSession(user.getName(), Locale.getDefault());

        try {
            MpoClient mpoClient = session.getMpoClient();
            MxNodeClient nodeClient = session.getNodeClient();

            if (testNumber == 60) {

                // add node "__TestCimomHost__"
                MxNode cimomHost = new MxNode(new MxNodeName("__TestCimomHost__"));
                cimomHost.setHostName("127.0.0.1");
                nodeClient.addNode(cimomHost);
                cimomHost = nodeClient.getNode(new MxObjectID(new MxNodeName("__TestCimomHost__")), false);

                // add CIMOM MAO for above node

                CIMOMMAO mao = new CIMOMMAO();

                mao.setMaoType("WBEM_CIMOM");
                mao.setIPAddress("127.0.0.1");
                mao.setPortNumber(80000);
                mao.setProtocol("https");
                mao.setVersion("1.1");
                mao.setNodeCredential(new MxCredential("127.0.0.2:80001", "WBEM", "username", "password"));
                mao.setNodeGUID(cimomHost.getGUID());
                mao.setInteropNameSpace("interop");

                // set profiles
                List list = new ArrayList();
                list.add("Profile1");
                list.add("Profile2");
                list.add("Profile3");

                mao.setProfileList(list);

                // set functional profiles
                list.clear();
                list.add("FunctionalProfile1");
                list.add("FunctionalProfile2");
                list.add("FunctionalProfile3");
                list.add("FunctionalProfile4");
                mao.setFunctionalProfileList(list);

                //add mao
                mpoClient.addMpo(mao);

            }

        } finally {
            endSession(session);
        }

    }

    /**
     * Method for testing, NOT AN API METHOD, DO NOT USE!
     *
     * @param testNumber number indicating the test that was run
     */
    public void NOT_AN_API_METHOD_IGNORE__TERM_TEST(String logonToken, int testNumber) throws Exception {

        MxUser user = validateLogonToken(logonToken).getMxUser();
        MxSessionClientImpl session = new MxSessionClientImpl();
        session.startSession(user.getName(), Locale.getDefault());

        try {
            MpoClient mpoClient = session.getMpoClient();
            MxNodeClient nodeClient = session.getNodeClient();

            if (testNumber == 60) {
                // delete all management paths for node __TestCimomHost__
                MxNode cimomHost = nodeClient.getNode(new MxObjectID(new MxNodeName("__TestCimomHost__")), false);
                mpoClient.removeAllManagementPathsForANode(cimomHost.getGUID());

                // delete node "__TestCimomHost__"
                nodeClient.deleteNode(cimomHost.getObjectID());
            }

        } finally {
            endSession(session);
        }
    }

}
