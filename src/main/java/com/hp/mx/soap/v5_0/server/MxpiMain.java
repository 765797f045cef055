package com.hp.mx.soap.v5_0.server;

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
import com.hp.mx.core.alertmanager.AlertSeverity;
import com.hp.mx.core.alertmanager.AlertState;
import com.hp.mx.core.alertmanager.AlertTypeObject;
import com.hp.mx.core.alertmanager.UndefinedAlertTypeException;
import com.hp.mx.core.controllers.AlertController;
import com.hp.mx.core.protocol.snmp.mibmgr.mibcompiler.MibCompilerShell;
import com.hp.mx.utilities.XeDateAndTime;
import java.io.UnsupportedEncodingException;
import com.hp.mx.cli.utilities.MxCLIWebLaunchHandler;
import com.hp.mx.core.authorizationmanager.MxUnauthorizedUserException;
import com.hp.mx.core.client.MxJobClient;
import com.hp.mx.core.client.MxNodeClient;
import com.hp.mx.core.client.MxSessionClient;
import com.hp.mx.core.client.MxSessionClientImpl;
import com.hp.mx.core.client.TaskClient;
import com.hp.mx.core.jobmanager.MxJobManager;
import com.hp.mx.core.subjects.usermanager.MxUndefinedUserException;
import com.hp.mx.core.taskmanager.CommandToolParameters;
import com.hp.mx.core.taskmanager.MxRemoteWebLaunchHandler;
import com.hp.mx.core.taskmanager.MxRemoteWebLaunchHandlerProxy;
import com.hp.mx.core.taskmanager.MxRunnableTask;
import com.hp.mx.core.taskmanager.MxRunnableTaskFactory;
import com.hp.mx.core.taskmanager.MxRunnableWebLaunchTask;
import com.hp.mx.core.taskmanager.MxWebLaunchHandler;
import com.hp.mx.core.taskmanager.ScheduleObject;
import com.hp.mx.core.taskmanager.TaskObject;
import com.hp.mx.core.taskmanager.UndefinedTaskException;
import com.hp.mx.core.toolmanager.MxTool;
import com.hp.mx.core.toolmanager.MxToolName;
import com.hp.mx.security.SsoProperty;
import com.hp.mx.utilities.MxFileSecurity;
import com.hp.mx.utilities.MxPathProperty;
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
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import org.apache.axis.MessageContext;
import com.hp.mx.core.client.DiscoveryClient;
import com.hp.mx.core.client.MxGroupClient;
import com.hp.mx.core.jobmanager.MxJobState_t;
import com.hp.mx.core.nodemanager.DeviceStatusSource;
import com.hp.mx.core.nodemanager.DeviceStatusType;
import com.hp.mx.core.nodemanager.MxNodeName;
import com.hp.mx.core.nodemanager.MxUndefinedNodeException;
import com.hp.mx.core.nodemanager.NodeStatus;
import com.hp.mx.core.nodemanager.NodeStatusManager;
import com.hp.mx.core.nodemanager.NodeStatusSourceManager;
import com.hp.mx.core.objectmodel.MxGUID;
import com.hp.mx.core.objectmodel.MxInvalidGUIDError;
import com.hp.mx.core.objectmodel.MxObjectName;
import com.hp.mx.core.taskmanager.TaskName;
import com.hp.mx.core.toolmanager.filter.MxInvalidFilterException;
import com.hp.mx.dtf.MxTargetOutput;
import com.hp.mx.dtf.MxTargetStatus;
import com.hp.mx.portal.help.MxMasterIndex;
import com.hp.mx.soap.v5_0.server.extendedAttribute.DataExtractor;
import java.util.Collection;
import java.util.Set;
import com.hp.mx.core.nodemanager.MxInvalidNodeNameException;
import com.hp.mx.core.nodemanager.MxInvalidNodeOperationException;
import com.hp.mx.core.nodemanager.MxInvalidOsRevisionException;
import com.hp.mx.core.nodemanager.NodeAssociations;
import com.hp.mx.core.nodemanager.NodeAssociationsManager;
import com.hp.mx.core.nodemanager.NodeAssociationsPersistenceException;
import com.hp.mx.core.nodemanager.NodeStatusPersistenceException;
import com.hp.mx.core.objectmodel.MxNameValuePair;
import com.hp.mx.portal.lm.lmBean;
import com.hp.mx.portaljob.MxPortalJobData;
import com.hp.mx.portaljob.MxPortalJobManager;
import com.hp.mx.utilities.MxServerProperty;
import java.security.Signature;
import java.security.SignatureException;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.apache.catalina.util.HexUtils;
import com.hp.mx.core.alertmanager.InvalidAlertTypeNameException;
import com.hp.mx.core.client.AlertClient;
import com.hp.mx.core.client.MxQueryClient;
import com.hp.mx.portal.lm.Certificate;
import com.hp.mx.core.client.MxCollectionClient;
import com.hp.mx.core.collectionmanager.MxCollection;
import com.hp.mx.core.collectionmanager.MxCollectionConstants_t;
import com.hp.mx.core.collectionmanager.MxCollectionMember;
import com.hp.mx.core.group.MxGroupName;
import com.hp.mx.core.querymanager.Query;
import com.hp.mx.core.client.MpoClient;
import com.hp.mx.core.nodemanager.MxNodeRelationship;
import com.hp.mx.core.wmiproxymanager.CIMOMMAO;
import com.hp.mx.core.wmiproxymanager.ManagementAgentObject;
import com.hp.mx.core.wmiproxymanager.ManagementPathObject;
import com.hp.mx.core.wmiproxymanager.ManagementRouteObject;
import com.hp.mx.core.wmiproxymanager.MxUndefinedMpoException;
import com.hp.mx.exceptions.MxError;
import com.hp.mx.nodesecurity.MxCredential;
import com.hp.mx.portal.core.MxObjSelections;
import com.hp.mx.portal.ui.MxPopups;
import com.hp.mx.soap.v5_0.ejb.SoapBeanClient;

/**
 * SOAP server operations for patch entitlement lists, status columns, file
 * upload and command execution. Each operation validates the caller's logon
 * token before doing any work.
 */
public class MxpiMain 
{  
	private static final String TRACER_NAME = "MxpiMain";
	private static final MxTracer DEBUG = new MxTracer(MxpiMain.class);
    private static final String RootTrustFilename = "RootTrustList.txt";
    //======================= Patch Entitlement Library Stuff ==========================================================================================================================
    public static boolean PE_G_Debug = false;
    private HashSet hwAttributesSet = null;
    
	//CIMOM TEST SUPPORT
	private final static String  test_cimomHostName  =  "__TestCimomHost__";
    
    //This function will look for a username in the user data base.
    //If no user found return null
    static MxUser getUserByName(String userName)
    {
        MxUser m_user = null;
        try
        {
        	MxUserName uName = new MxUserName(userName);
            MxObjectID uID = new MxObjectID(uName);
            m_user = MxUserController.getDefaultController().getUser(uID);
        }
        catch(MxException e)
        {
        		m_user = null;
        }
        return m_user;
    }
    
    public boolean setStatusColumnInstallState(
    		String logonToken,
            String ColumnName,
            boolean Install) throws Exception 
    {
		String ret = null;
 		boolean ret_boolean = false;
		validateLogonToken(logonToken);
		checkPrivilege(logonToken, MxSubjectPrivilege.FULL_RIGHTS,
				"Error, Mxpi pvaDecode user has insufficient privileges for operation\r\n");

		if (ColumnName != null)
		{
			if (Install)
			{
				ret_boolean = MxpiPEUtil.PEsetStatusColumnEnable(ColumnName);
			}
			else
			{
				ret_boolean = MxpiPEUtil.PEsetStatusColumnDisable(ColumnName);
			}
		}
		return ret_boolean;	
    }

    public boolean getStatusColumnInstallState(
    		String logonToken,
            String ColumnName) throws Exception 
    {
		String ret = null;
 		boolean ret_boolean = false;
		validateLogonToken(logonToken);
		checkPrivilege(logonToken, MxSubjectPrivilege.FULL_RIGHTS,
				"Error, Mxpi pvaDecode user has insufficient privileges for operation\r\n");

		if (ColumnName != null)
		{
			ret_boolean = MxpiPEUtil.PEgetStatusColumnInstallState(ColumnName);
		}

		return ret_boolean;	
    }
    
    public String pvaDecode(
    		String logonToken,
            String[] DecodeBuffer) throws Exception 
    {
		String ret = null;
		validateLogonToken(logonToken);
		checkPrivilege(logonToken, MxSubjectPrivilege.FULL_RIGHTS,
				"Error, Mxpi pvaDecode user has insufficient privileges for operation\r\n");
		if (DecodeBuffer != null)
		{
			if ((DecodeBuffer.length > 0) && (DecodeBuffer[0] != null) && (DecodeBuffer[0].length() > 0))
			{
				String LongString = "";
				for (int s_index = 0; s_index < DecodeBuffer.length; s_index++)
				{
					LongString = LongString + DecodeBuffer[s_index];
				}
				ret = MxpiPEUtil.PEpvaDecode(LongString);
			}
		}
	    return ret;
    }
    
    public String pvaEncode(
    		String logonToken,
    		String[] EncodeBuffer) throws Exception 
    {
		String ret = null;
		validateLogonToken(logonToken);
		checkPrivilege(logonToken, MxSubjectPrivilege.FULL_RIGHTS,
				"Error, Mxpi pvaEncode user has insufficient privileges for operation\r\n");

		if (EncodeBuffer != null)
		{
			String LongString = "";
			if ((EncodeBuffer.length > 0) && (EncodeBuffer[0] != null) && (EncodeBuffer[0].length() > 0))
			{
				for (int s_index = 0; s_index < EncodeBuffer.length; s_index++)
				{
					LongString = LongString + EncodeBuffer[s_index];
				}
				ret = MxpiPEUtil.PEpvaEncode(LongString);
			}
		}
	    return ret;
    }
    
    public String setPatchEntitlementList( 
    		String logonToken,
    		String SystemName, 
    		String[] XMLBuffer) throws Exception 
    {
		String ret = null;
		validateLogonToken(logonToken);
		checkPrivilege(logonToken, MxSubjectPrivilege.FULL_RIGHTS,
				"Error, Mxpi setPatchEntitlementList user has insufficient privileges for operation\r\n");
		
		if (XMLBuffer != null)
		{
			if ((XMLBuffer.length > 0) && (XMLBuffer[0] != null) && (XMLBuffer[0].length() > 0))
			{
				String LongString = "";
				for (int s_index = 0; s_index < XMLBuffer.length; s_index++)
				{
					LongString = LongString + XMLBuffer[s_index];
				}
				ret = MxpiPEUtil.PEsetPatchEntitlementList(SystemName, LongString.getBytes("UTF-8")); 				
			}
		}

        return ret;
    }
    
    public String appendPatchEntitlementList(
    		String logonToken,
        	String patchSystemName, 
        	String patchId,
        	String patchOperationType,
        	String patchStatus,
        	String patchDate,
        	String patchRollback) throws Exception 
    {
		String ret = null;
		validateLogonToken(logonToken);
		checkPrivilege(logonToken, MxSubjectPrivilege.FULL_RIGHTS,
				"Error, Mxpi appendPatchEntitlementList user has insufficient privileges for operation\r\n");
		
		MxNodeController myMxNodeController = MxNodeController.getDefaultController();

		MxNode myMxNode = new MxNode();
		
		try
		{
			myMxNode = myMxNodeController.getNodeByNodeOrHostName(patchSystemName);
		}
		catch (Exception all_errors)
		{
			if (PE_G_Debug)
			{
				System.out.println(all_errors.getMessage());
				all_errors.printStackTrace();
			}
			DEBUG.exception(all_errors);
			ret = "Error, Mxpi appendPatchEntitlementList system name is unknown";
			throw new Exception(ret);
		}
		
		//get the patch entitlement list from the database
		ret = MxpiPEUtil.PEgetPatchEntitlementList(patchSystemName);
		
		byte[] xmlData = ret.getBytes();
		
		ret = MxpiPEUtil.PEappendPatchEntitlementListXML(xmlData, patchId, patchOperationType, patchStatus, patchDate, patchRollback);
		
	    //store the updated patch entitlement list
	    ret = MxpiPEUtil.PEsetPatchEntitlementList(patchSystemName, ret.getBytes());
	    
        return ret;
    }    

    public String updatePatchEntitlementList(
   		 	String logonToken,
            String patchSystemName, 
            String patchId,
            String patchOperationType,
            String patchStatus,
            String patchDate,
            String patchRollback) throws Exception 
    {
		String ret = null;
		validateLogonToken(logonToken);
		checkPrivilege(logonToken, MxSubjectPrivilege.FULL_RIGHTS,
				"Error, Mxpi updatePatchEntitlementList user has insufficient privileges for operation\r\n");
		
		MxNodeController myMxNodeController = MxNodeController.getDefaultController();

		MxNode myMxNode = new MxNode();

		try
		{
			myMxNode = myMxNodeController.getNodeByNodeOrHostName(patchSystemName);
		}
		catch (Exception all_errors)
		{
			if (PE_G_Debug)
			{
				System.out.println(all_errors.getMessage());
				all_errors.printStackTrace();
			}
			DEBUG.exception(all_errors);
			ret = "Error, Mxpi updatePatchEntitlementList system name is unknown";
			throw new Exception(ret);
		}

		//get the patch entitlement list from the database
		ret = MxpiPEUtil.PEgetPatchEntitlementList(patchSystemName);

		byte[] xmlData = ret.getBytes();

		ret = MxpiPEUtil.PEsetPatchEntitlementListXML(xmlData, patchId, patchOperationType, patchStatus, patchDate, patchRollback);

	    //store the updated patch entitlement list
	    ret = MxpiPEUtil.PEsetPatchEntitlementList(patchSystemName, ret.getBytes());
	    
        return ret;
    }
    
    public String createPatchEntitlementList(
      		 String logonToken,
               String patchSystemName, 
               String patchId,
               String patchOperationType,
               String patchStatus,
               String patchDate,
               String patchRollback) throws Exception 
       {
   		String ret = null;
   		validateLogonToken(logonToken);
   		checkPrivilege(logonToken, MxSubjectPrivilege.FULL_RIGHTS,
   				"Error, Mxpi createPatchEntitlementList user has insufficient privileges for operation\r\n");
   		
   		MxNodeController myMxNodeController = MxNodeController.getDefaultController();

   		MxNode myMxNode = new MxNode();
   		
   		try
   		{
   			myMxNode = myMxNodeController.getNodeByNodeOrHostName(patchSystemName);
   		}
   		catch (Exception all_errors)
   		{
   			if (PE_G_Debug)
   			{
   				System.out.println(all_errors.getMessage());
   				all_errors.printStackTrace();
   			}
   			DEBUG.exception(all_errors);
   			ret = "Error, Mxpi createPatchEntitlementList system name is unknown";
   			throw new Exception(ret);
   		}

   		ret = MxpiPEUtil.PEcreatePatchEntitlementListXML(patchSystemName, patchId, patchOperationType, patchStatus, patchDate, patchRollback);
   		
   	    //store the new patch entitlement list
   	    ret = MxpiPEUtil.PEsetPatchEntitlementList(patchSystemName, ret.getBytes());
   	    
           return ret;
    }

    public String buildPatchEntitlementList(
      		 String logonToken,
               String patchSystemName, 
               String patchId,
               String patchOperationType,
               String patchStatus,
               String patchDate,
               String patchRollback) throws Exception 
       {
   		String ret = null;
   		validateLogonToken(logonToken);
   		checkPrivilege(logonToken, MxSubjectPrivilege.FULL_RIGHTS,
   				"Error, Mxpi buildPatchEntitlementList user has insufficient privileges for operation\r\n");
   		
   		MxNodeController myMxNodeController = MxNodeController.getDefaultController();

   		MxNode myMxNode = new MxNode();
   		
   		try
   		{
   			myMxNode = myMxNodeController.getNodeByNodeOrHostName(patchSystemName);
   		}
   		catch (Exception all_errors)
   		{
   			if (PE_G_Debug)
   			{
   				System.out.println(all_errors.getMessage());
   				all_errors.printStackTrace();
   			}
   			DEBUG.exception(all_errors);
   			ret = "Error, Mxpi buildPatchEntitlementList system name is unknown";
   			throw new Exception(ret);
   		}

   		//builds the list without storing it
   		ret = MxpiPEUtil.PEbuildPatchEntitlementList(patchSystemName, patchId, patchOperationType, patchStatus, patchDate, patchRollback);
   		
           return ret;
    }

    
    public String[] getInstalledPatchesWithRollback(
      		 String logonToken) throws Exception 
       {
   		String[] ret = null;
   		validateLogonToken(logonToken);
   		checkPrivilege(logonToken, MxSubjectPrivilege.FULL_RIGHTS,
   				"Error, Mxpi getInstalledPatchesWithRollback user has insufficient privileges for operation\r\n");
   		
   		ret = MxpiPEUtil.PEgetInstalledPatchesWithRollback();
   		return ret;
    }

    public String[] getInstalledPatches(
      		 String logonToken) throws Exception 
       {
   		String[] ret = null;
   		validateLogonToken(logonToken);
   		checkPrivilege(logonToken, MxSubjectPrivilege.FULL_RIGHTS,
   				"Error, Mxpi getInstalledPatches user has insufficient privileges for operation\r\n");
   		
   		ret = MxpiPEUtil.PEgetInstalledPatches();
   		return ret;
    }        
    public String[] getInstalledPatchesByNode(
      		 String logonToken, String patchSystemName) throws Exception 
       {
   		String[] ret = null;
   		validateLogonToken(logonToken);
   		checkPrivilege(logonToken, MxSubjectPrivilege.FULL_RIGHTS,
   				"Error, Mxpi getInstalledPatchesByNode user has insufficient privileges for operation\r\n");
   		
   		ret = MxpiPEUtil.PEgetInstalledPatchesByNode(patchSystemName);
   		return ret;
    }                
    public String[] getPatchedNodesByPatchId(
      		 String logonToken, String patchId) throws Exception 
       {
   		String[] ret = null;
   		validateLogonToken(logonToken);
   		checkPrivilege(logonToken, MxSubjectPrivilege.FULL_RIGHTS,
   				"Error, Mxpi getPatchedNodesByPatchId user has insufficient privileges for operation\r\n");
   		
   		ret = MxpiPEUtil.PEgetPatchedNodesByPatchId(patchId);
   		return ret;
     } 
    
    
    public String getPatchEntitlementList( 
    		String logonToken,
    		String SystemName) throws Exception 
    {
		String ret = null;
		validateLogonToken(logonToken);
		checkPrivilege(logonToken, MxSubjectPrivilege.FULL_RIGHTS,
				"Error, Mxpi getPatchEntitlementList user has insufficient privileges for operation\r\n");
		 
		ret = MxpiPEUtil.PEgetPatchEntitlementList(SystemName);
		
        return ret;
    }

    public String setStatusColumnVisibility(
    		String logonToken,
            String ColumnName,
            boolean Expose) throws Exception 
    {
		String ret = null;
		String dummy_return = null;
		validateLogonToken(logonToken);
		checkPrivilege(logonToken, MxSubjectPrivilege.FULL_RIGHTS,
				"Error, Mxpi setStatusColumnVisibility user has insufficient privileges for operation\r\n");
		
		//visibility is not changed here; always returns null
		ret = dummy_return;
        return ret;
    }
    
    public boolean getStatusColumnVisibility(
    		String logonToken,
            String ColumnName) throws Exception 
    {
		String ret = null;
		boolean dummy_return = true;
		validateLogonToken(logonToken).getMxUser();
		
		//columns are always reported as visible
        return dummy_return;
    }
    
    public String[] setStatusColumnState(
    		String logonToken,
            String ColumnName,
            String[] SystemList,
            String[] ColumnStatus,
            String[] Column2,
            String[] Column3,
            String[] Column4,
            String[] Column5,
            String[] Column6,
            String[] Column7,
            String[] Column8,
            String[] Column9) throws Exception 
    {
		String[] ret = null;
		validateLogonToken(logonToken);
		checkPrivilege(logonToken, MxSubjectPrivilege.FULL_RIGHTS,
				"Error, Mxpi setStatusColumnState user has insufficient privileges for operation\r\n");
		 
		ret = MxpiPEUtil.PEsetStatusColumnState(ColumnName,SystemList,ColumnStatus,Column2,Column3,Column4,Column5,Column6,Column7,Column8,Column9);
        return ret;
    }

    public String[] getStatusColumnState(
    		String logonToken,
            String ColumnName,
            String[] SystemList) throws Exception 
    {
		String[] ret = null;
		validateLogonToken(logonToken);
		 
		ret = MxpiPEUtil.PEgetStatusColumnState(ColumnName,SystemList);
        return ret;
    }    

    public String[] setldStatusColumnState(
    		String logonToken,
            String[] SystemList,
            String[] ldStatus,
            String[] NextScanName,
            String[] NextScanDate,
            String[] NextVulChk,
            String[] LastScanName,
            String[] LastScanDate,
            String[] LastVulChk,
            String[] Critical,
            String[] Major,
            String[] Minor,
            String[] executive,
            String[] detailed,
            String[] simple,
            String[] summary,
            String[] ports,
            String[] LPatchDate,
            String[] LPatchApplied,
            String[] LPatchRqd,
            String[] LPatchMiss) throws Exception 
    {
		String[] ret = null;
		validateLogonToken(logonToken);
		checkPrivilege(logonToken, MxSubjectPrivilege.FULL_RIGHTS,
				"Error, Mxpi setldStatusColumnState user has insufficient privileges for operation\r\n");
		 
		ret = MxpiPEUtil.PEsetldStatusColumnState(SystemList,ldStatus,NextScanName,NextScanDate,NextVulChk,LastScanName,LastScanDate,LastVulChk,Critical,Major,Minor,executive,detailed,simple,summary,ports,LPatchDate,LPatchApplied,LPatchRqd,LPatchMiss);
        return ret;
    }
    
    public String[][] getldStatusColumnState(
    		String logonToken,
            String[] SystemList) throws Exception 
    {
		String[][] ret = (String[][])null;
		validateLogonToken(logonToken);
		 
		ret = MxpiPEUtil.PEgetldStatusColumnState(SystemList);
        return ret;
    }
    
    public String[] setldStatusColumnState(
    		String logonToken,
            String[] SystemList,
            String[] ldStatus,
            String[] NextScanName,
            String[] NextScanDate,
            String[] NextVulChk,
            String[] LastScanName,
            String[] LastScanDate,
            String[] LastVulChk,
            String[] Critical,
            String[] Major,
            String[] Minor,
            String[] Warning,
            String[] executive,
            String[] detailed,
            String[] simple,
            String[] summary,
            String[] ports,
            String[] LPatchDate,
            String[] LPatchApplied,
            String[] LPatchRqd,
            String[] LPatchMiss) throws Exception 
    {
		String[] ret = null;
		validateLogonToken(logonToken);
		checkPrivilege(logonToken, MxSubjectPrivilege.FULL_RIGHTS,
				"Error, Mxpi setldStatusColumnState user has insufficient privileges for operation\r\n");
		 
		ret = MxpiPEUtil.PEsetldStatusColumnState(SystemList,ldStatus,NextScanName,NextScanDate,NextVulChk,LastScanName,LastScanDate,LastVulChk,Critical,Major,Minor,Warning,executive,detailed,simple,summary,ports,LPatchDate,LPatchApplied,LPatchRqd,LPatchMiss);
        return ret;
    }
    
    public String[][] getldStatusColumnStateA(
    		String logonToken,
            String[] SystemList) throws Exception 
    {
		String[][] ret = (String[][])null;
		validateLogonToken(logonToken);
		 
		ret = MxpiPEUtil.PEgetldStatusColumnStateA(SystemList);
        return ret;
    }
    
    public String uploadBinary( 
    		String logonToken, 
    		String UploadFileName, 
    		String[] UploadBuffer) throws Exception 
    {
		String ret = null;
		MxUser current_mxuser = validateLogonToken(logonToken).getMxUser();
		checkPrivilege(logonToken, MxSubjectPrivilege.FULL_RIGHTS,
				"Error, Mxpi uploadBinary user has insufficient privileges for operation\r\n");
				
		//get user name for the audit log
		String userNameForLog = current_mxuser.getNameString();
		String action = "MX_RUN";
		
		String message = "HP SIM SOAP API Request uploadBinary Filename=" + UploadFileName;

		MxLog log = new MxLog(userNameForLog, (MxLogAction_t)MxLogAction_t.class.getField(action).get(null),
							MxLogType_t.MX_APPLICATION,
							message );
        
		MxLogSessionClient logger = new MxLogSessionClientImpl();
		
		logger.addLogEntry(log);
		  
		int bufindex = 0;
		String SourceStr = "";
		for (bufindex = 0; bufindex < UploadBuffer.length ; bufindex++)
		{
		  SourceStr = SourceStr + UploadBuffer[bufindex];
		}
		byte[] encodedBytes = null;
		Base64 encoder = new Base64();
		encodedBytes = SourceStr.getBytes();
		byte[] DecodeUploadBuffer = Base64.decode(encodedBytes);
		  
		File path = new File(UploadFileName);
		String absolutePath = path.getAbsolutePath();        		
		String directory = absolutePath.substring(0,absolutePath.lastIndexOf(File.separator));        		
		File d = new File(directory);  
		if (!d.isDirectory())
		{ 
			d.mkdirs();
		}
	            
	    ret = MxpiPEUtil.PEwriteBufferUtils.PEwriteBinaryBuffer(UploadFileName, DecodeUploadBuffer, DecodeUploadBuffer.length);
		 
        return ret;
    }
    
    public String uploadText( 
    		String logonToken, 
    		String UploadFileName, 
    		String[] UploadBuffer) throws Exception 
    {
		String ret = null;
		MxUser current_mxuser = validateLogonToken(logonToken).getMxUser();
		checkPrivilege(logonToken, MxSubjectPrivilege.FULL_RIGHTS,
				"Error, Mxpi uploadText user has insufficient privileges for operation\r\n");
						
		//get user name for the audit log
		String userNameForLog = current_mxuser.getNameString();
		String action = "MX_RUN";
		
		String message = "HP SIM SOAP API Request uploadText Filename=" + UploadFileName;

		// Create a new log session entry
		MxLog log = new MxLog(userNameForLog, (MxLogAction_t)MxLogAction_t.class.getField(action).get(null),
							MxLogType_t.MX_APPLICATION,
							message );
        
		MxLogSessionClient logger = new MxLogSessionClientImpl();
		
		logger.addLogEntry(log);  
		  
		File path = new File(UploadFileName);
		String absolutePath = path.getAbsolutePath();        		
		String directory = absolutePath.substring(0,absolutePath.lastIndexOf(File.separator));        		
		File d = new File(directory);  
		if (!d.isDirectory())
		{ 
			d.mkdirs();
		}	  		  
	    ret = MxpiPEUtil.PEwriteBufferUtils.PEwriteActionDefBuffer(UploadFileName, UploadBuffer);
		 
        return ret;
    }
    
    public String[] hpsimExec(     	
    		String logonToken,
    		String command) throws Exception 
    {
		MxUser current_mxuser = validateLogonToken(logonToken).getMxUser();
		checkPrivilege(logonToken, MxSubjectPrivilege.FULL_RIGHTS,
				"Error, Mxpi hpsimExec user has insufficient privileges for operation\r\n");
		
		String userNameForLog = current_mxuser.getNameString();
		String action = "MX_RUN";
		
		String message = "HP SIM SOAP API Request hpsimExec command=" + command;

		// Create a new log session entry        
		MxLog log = new MxLog(userNameForLog, (MxLogAction_t)MxLogAction_t.class.getField(action).get(null),
							  MxLogType_t.MX_APPLICATION,
							  message);	              
		MxLogSessionClient logger = new MxLogSessionClientImpl();		
		logger.addLogEntry(log);  
		
   		String error_ret="Error, Mxpi hpsimExec request failed\r\n";
   		String[] ret = new String[] {null,null,null};
   		String[] commands = new String[] {command,""};
   		String[] outlist=null;

   		MxpiPEUtil RunCommandObject= new MxpiPEUtil();
   		outlist = RunCommandObject.PEexecCommand(commands);
   		//outlist holds exit code, stdout and stderr

   		String Good_Return_Value="Error Port  =  \r\n";
   		if (( outlist[2].equals(Good_Return_Value)))  //This means "No errors"
   		{
     		ret=outlist;
		}
   		else
		{
       		throw new Exception(error_ret+"\r\n"+"<stdout>"+outlist[1]+"</stdout>"+"\r\n"+"<stderr>"+outlist[2]+"</stderr>"+
       				"\r\n"+"<exitcode>"+outlist[0]+"</exitcode>"+"\r\n");
		}
   		return ret;
    }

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
			if (!new File(ActionFullFilePath).getCanonicalPath().startsWith(ActionDefFullDirPath + File.separator)) {
				throw new Exception(error_ret);
			}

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
						if (!new File(FullPropsFilePath).getCanonicalPath().startsWith(ActionDefFullDirPath + File.separator)) {
							throw new Exception(error_ret);
						}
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
			if (!new File(ActionFullFilePath).getCanonicalPath().startsWith(ActionDefFullDirPath + File.separator)) {
				throw new Exception(error_ret);
			}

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
						if (!new File(FullPropsFilePath).getCanonicalPath().startsWith(ActionDefFullDirPath + File.separator)) {
							throw new Exception(error_ret);
						}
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
			if (!new File(ActionFullFilePath).getCanonicalPath().startsWith(ActionDefFullDirPath + File.separator)) {
				throw new Exception(error_ret);
			}

			ret = MxpiPEUtil.PEwriteBufferUtils.PEremoveActionDefBuffer(ActionFullFilePath);

			if (ret != null) {
				throw new Exception(ret);
			}

			// no properties files gets removed with this switch

			return ret;

		}

		// if we are here then we want to write a Tool file to disk and register it.
		// The tool file stays inside the TOOL directory (no file name gives the directory itself)
		if (!(new File(ToolFullFilePath).getCanonicalPath() + File.separator).startsWith(ToolDefFullDirPath + File.separator)) {
			throw new Exception(error_ret);
		}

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
					if (!new File(FullPropsFilePath).getCanonicalPath().startsWith(ToolDefFullDirPath + File.separator)) {
						throw new Exception(error_ret);
					}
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
		// now build the argument list and run it: the switches split at blanks (a "quoted value" kept whole),
		// the tool file one argument
		
		List commands = new ArrayList();
		commands.add(MxtoolLbinFilePath);
		Matcher switches = Pattern.compile("\"([^\"]*)\"|(\\S+)").matcher(ToolCLISwitches);
		while (switches.find()) {
			commands.add(switches.group(1) != null ? switches.group(1) : switches.group(2));
		}
		if (ToolFullFilePath.length() > 0) {
			commands.add(ToolFullFilePath);
		}

		String[] outlist = null;

		// run the argument list itself, not through a shell
		MxpiPEUtil RunCommandObject = new MxpiPEUtil() {
			public String[] setCommands(String[] args) {
				return args;
			}
		};

		// run the command, an unexpected error port output is thrown as an exception
		outlist = RunCommandObject.PEexecCommand((String[]) commands.toArray(new String[0]));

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

    public int[] addEvents(String logonToken, MxpiEvent[] events, String[][] eventExtendedData)
    throws Exception
    {

        int INVALID_ID = -1;
        int ids[] = new int[events.length];

        // Throws an authentication exception if the logonToken does not exist
        validateLogonToken(logonToken);

        try
        {
            AlertController alertCtrl = AlertController.getDefaultController();

            for (int i=0; i<events.length; i++)
            {
                ids[i] = 0;

                AlertObject newAlert = new AlertObject();

                // Get the n-th event type
                AlertTypeObject alertType = null;
                try
                {
                    if (null != events[i].getEventTypeString())
                    {
                        alertType = alertCtrl.getAlertType(events[i].getEventTypeString());
                    }

                    if (null == alertType)
                        alertType = alertCtrl.getAlertType(events[i].getEventType());

                    newAlert.setAlertTypeObj(alertType);
                    newAlert.setType(alertType.getEventTypeId());
                } catch (UndefinedAlertTypeException ex)
                {
                    DEBUG.error("Bad alert type for:"+ events[i].getDeviceName() +" "+events[i].getEventType());
                    ids[i] = INVALID_ID;

                    continue;
                }

                int deviceKey = getDeviceKeyForNode(events[i].getDeviceName());

                if(deviceKey==-1)
                {
                    DEBUG.error("Bad deviceKey for:" + events[i].getDeviceName() + " found: " + deviceKey);
                    ids[i]=INVALID_ID;
                }
                else
                {
                    newAlert.setDeviceKey(deviceKey);

                    // Get the n-th event state
                    AlertState aState = null;
                    if (null != events[i].getEventStateString())
                        aState = AlertState.getState(events[i].getEventStateString());

                    if (null == aState)
                        aState = AlertState.getState(events[i].getEventState());

                    if (null != aState)
                    {
                        newAlert.setState(aState.getEventStateId());

                        // Get the n-th event severity
                        AlertSeverity aSev = null;
                        if (null != events[i].getEventSeverityString())
                            aSev = AlertSeverity.getSeverity(events[i].getEventSeverityString());

                        if (null == aSev)
                            aSev = AlertSeverity.getSeverity(events[i].getEventSeverity());

                        if (null != aSev)
                        {
                            newAlert.setSeverity(aSev);

                            StringBuffer sb = new StringBuffer(255);

                            if (ids[i] != INVALID_ID)
                            {
                                newAlert.setAssignedTo(events[i].getAssignedTo());
                                newAlert.setComments(events[i].getComments());

                                Calendar c = Calendar.getInstance();
                                c.setTimeInMillis(events[i].getEventTime());
                                newAlert.setGenerated(c);

                                // Join the extended data pieces for this event
                                if(eventExtendedData != null &&
                                        eventExtendedData.length > i &&
                                        eventExtendedData[i] != null)
                                {
                                    String[] longData = eventExtendedData[i];
                                    for (int j=0; j<longData.length; j++)
                                    {
                                        sb.append(longData[j]);
                                    }
                                }
                                newAlert.setExtendedDataXML(sb.toString());

                                ids[i] = alertCtrl.addAlert(newAlert);

                                if (newAlert.getExtendedDataXML().length() > 0)
                                {
                                    String receivedDateAndTime = XeDateAndTime
                                        .getXeDateAndTime(newAlert.getGenerated().getTime(), true);

                                    processExtendedEventData(
                                            newAlert.getExtendedDataXML(),
                                            alertType.getTypeIdStr(),// type
                                            events[i].getDeviceName(),   // node
                                            receivedDateAndTime,
                                            logonToken);
                                }
                            }
                        }
                        else
                        {
                            DEBUG.error("Bad severity in AddEvents for device: "+ events[i].getDeviceName() +" "+events[i].getEventSeverity());
                            ids[i] = INVALID_ID;
                        }
                    }
                    else
                    {
                        DEBUG.error("Bad state in AddEvents for device: "+ events[i].getDeviceName() +" "+events[i].getEventSeverity());
                        ids[i] = INVALID_ID;
                    }
                }
            }
            return ids;
        } catch (Exception e)
        {
            DEBUG.exception(e);
            DEBUG.error("Cannot create new events in addEvents." + e.getMessage());
            throw new Exception("Cannot create new events: " + e.getMessage());
        }

    }

    private int getDeviceKeyForNode(String nodeName)
    {
        int deviceKey = -1;
        MxNode node = new MxNode();

        try
        {
            MxNodeController nodeCtrl = MxNodeController.getDefaultController();

            node = nodeCtrl.getNodeByNodeOrHostName(nodeName);
            deviceKey = node.getDeviceKey();
        }
        catch(Exception e)
        {
            DEBUG.exception(e);
        }

        return deviceKey;
    }

    public String logon(String username, String password)
    throws Exception
    {
        MxpiLogonSession logonSession = MxpiLogonSessionStore
        .getStore()
        .addLogonSession(username, password);

        return logonSession.getLogonToken();
    }

    public String logonAsRoot(byte[] cmsPrivateKeyBytes, String username)
    throws Exception
    {
        if (!MxAuthenticate.isCMSPrivateKey(cmsPrivateKeyBytes))
        {
            throw new Exception("Invalid root logon");
        }

        if (username == null || username.equals(""))
        {
            username = "mxadmin";
        }

        MxpiLogonSession logonSession = MxpiLogonSessionStore.getStore()
        .addLogonSession(username, true);

        // Mark as validated since we validated the cms
        logonSession.setValidated(true);

        // The SSL mutual auth certificate check is not required here.
        logonSession.setSSLMutualAuthenticationRequired(false);

        return logonSession.getLogonToken();
    }

    /**
     * logonAsRootWithCertificate
     * 
     * Logs on as root only if the caller's IP address is in the
     * root trust list.
     */
    public String logonAsRootWithCertificate(String username)
    throws Exception
    {
        if (username == null || username.equals(""))
        {
            username = "mxadmin";
        }

        MxpiLogonSession logonSession = MxpiLogonSessionStore.getStore()
            .addLogonSession(username, true);
        
        // SSLMutualAuthenticationRequired is set to true. Don't log on
        // until the caller is validated against the root trust list.
        logonSession.setSSLMutualAuthenticationRequired(true);
        
        String sessionToken = logonSession.getLogonToken(); 
        validateLogonToken(sessionToken, false);
        validateCallerInRootTrustList();
        logonSession.setValidated(true);

        return sessionToken;
    }

    /**
     * validateCallerInRootTrustList
     * 
     * Validates the caller against the RootTrustList.txt file in the CONFIG path.
     * If the caller is bad, throws exception with appropriate error message.
     */
    private void validateCallerInRootTrustList()
    throws Exception
    {
        final String accessDeniedMessage = 
            "Access denied: IP address is not "+
            "trusted for root access.";

        MessageContext messageContext = MessageContext.getCurrentContext();

        assert (messageContext != null);
        String ipaddress = messageContext.getProperty("remoteaddr")
            .toString();

        File configPath =
            MxPathProperty.getExpandedPath("CONFIG");
        File file = new File(configPath, "RootTrustList.txt");

        FileInputStream inStream = null;
        try
        {
            inStream = new FileInputStream(file);
        }
        catch (FileNotFoundException ex)
        {
            throw new Exception(accessDeniedMessage);
        }

        BufferedReader reader = new BufferedReader(
            new InputStreamReader(inStream));

        String line;
        while ((line = reader.readLine()) != null)
        {
            if (line.equals(ipaddress))
            {
                closeStream(inStream);
                return;
            }
        }
        closeStream(inStream);

        throw new Exception(accessDeniedMessage);
    }

    /**
     * This routine may only be executed by adminsitrators.
     * Adds the caller's IP address to the root trust list.
     */
    public void addCallerToRootTrustList(String logonToken)
    throws Exception
    {
        validateLogonToken(logonToken);
        checkPrivilege(logonToken,
            MxSubjectPrivilege.FULL_RIGHTS);

        MessageContext msgCtx = MessageContext.getCurrentContext();
        String ipAddress =
            msgCtx.getProperty("remoteaddr").toString();

        try
        {
            validateCallerInRootTrustList();
        }
        catch (Exception e)
        {
            // if this is a new trust-list entry, then we add to the
            // list
            addToRootTrustList(ipAddress);
        }
    }

    /**
     * 
     * Add entry to SSOProperties.txt
     * 
     */
    public void addSSOProperties(String logonToken, String appName,
        String portNumber)
    throws Exception
    {
        validateLogonToken(logonToken);
        checkPrivilege(logonToken,
            MxSubjectPrivilege.FULL_RIGHTS);

        SsoProperty f = SsoProperty.getDefaultPropertyFile();
        if(null != appName && null != portNumber)
        {

            String portEntries = f
                .getProperty("NUM_ENTRIES");
            int numEntries = Integer.parseInt(portEntries);

            if(!f.containsValue(appName.toUpperCase()))
            {
                f.addProperty("ENTRY" + ++numEntries, appName);
                f.addProperty(appName + "_PORT", portNumber);

                f.modifyProperty("NUM_ENTRIES", Integer
                    .toString(numEntries));
                f.store();
            }
        }//if other null, just return without doing anything.

    }//addSSOProperties()

    /**
     * 
     * Remove entries from SSOProperties.txt
     * 
     */
    public void removeSSOProperties(String logonToken,
        String appName)
    throws Exception
    {
        validateLogonToken(logonToken);
        checkPrivilege(logonToken,
            MxSubjectPrivilege.FULL_RIGHTS);

        SsoProperty f = SsoProperty.getDefaultPropertyFile();
        if(null != appName)
        {
            String portEntries = f.getProperty("NUM_ENTRIES");
            int numEntries = Integer.parseInt(portEntries);

            for (Iterator keyIt = f.keySet().iterator(); keyIt
                .hasNext();)
            {
                String key = (String)keyIt.next();
                String value = (String)f.get(key);

                if(value.equalsIgnoreCase(appName))
                {
                    f.removeProperty(key);
                    f.removeProperty(value + "_PORT");

                    numEntries--;
                    f.modifyProperty("NUM_ENTRIES",
                        Integer.toString(numEntries));
                    f.store();

                    break;
                }
            }

        }//if appName is null, just return without doing anything.

    }//removeSSOProperties()

    /**
     * Appends the caller IP address to the root trust list file.
     * Throws an exception if the address cannot be added.
     * 
     * @param ipAddress
     * @throws Exception
     */
    private void addToRootTrustList(String ipAddress)
    throws Exception
    {
        File configPath =
            MxPathProperty.getExpandedPath("CONFIG");
        File file = new File(configPath, "RootTrustList.txt");
        if (!file.exists())
        {
            file.createNewFile();
            MxOS.chmog(file, MxFileSecurity.ROOTONLY_FILE.getFileSecurity());
        }
        
        final String cannotAddHostMessage = "Cannot add host to trust list";
        try
        {
            // Append so that the addresses already trusted are kept, one per line
            BufferedWriter out = new BufferedWriter(new FileWriter(file, true));
            out.newLine();
            out.write(ipAddress);
            out.close();
            return;
        } 
        catch (IOException ioe)
        {
            // handled below.
        }
        throw new Exception(cannotAddHostMessage);
    }

    private void closeStream(InputStream is)
    {
        try
        {
            is.close();
        } catch (IOException e)
        {
            // ignored
        }
    }

    public void logoff(String logonToken)
    throws Exception
    {
        MxpiLogonSession logonSession = validateLogonToken(logonToken);

        MxpiLogonSessionStore
        .getStore()
        .removeLogonSession(logonSession);
    }

    public String getUserPrivilege(String logonToken, String username)
    throws Exception
    {
        // Make sure that logonToken is valid
        validateLogonToken(logonToken).getMxUser();

        // Get the user for which the privilege is desired
        MxUser mxUser = null;
        try
        {
            MxUserController ctl =
                MxUserController.getDefaultController();
            mxUser = ctl.getUser(
                new MxObjectID(new MxUserName(username)));
        } catch (MxUndefinedUserException ex)
        {
            throw new Exception(ex.getLocalizedMessage());
        }

        MxSubjectPrivilege privilege = mxUser.getPrivilege();
        if (privilege.hasPrivilege(MxSubjectPrivilege.FULL_RIGHTS))
        {
            return "Full";
        }
        else if (privilege.hasPrivilege(MxSubjectPrivilege.LIMITED_RIGHTS))
        {
            return "Limited";
        }
        else
        {
            return "None";
        }
    }

    public boolean isAuthorizedForTool(String logonToken, String toolName, String[] nodes) throws Exception {

        boolean isAuthorized = false;

        MxUser user = validateLogonToken(logonToken).getMxUser();

        MxSessionClient sessionClient = new MxSessionClientImpl();
        sessionClient.startSession(user.getName(), Locale.getDefault());
        MxNodeClient nodeClient = sessionClient.getNodeClient();

        List nodeIDs = new ArrayList();

        for (int i = 0; i < nodes.length; i++) {
            MxNode node = nodeClient.getNodeByNodeOrHostName(nodes[i], false);
            nodeIDs.add(node.getObjectID());
        }

        List tools = sessionClient.getToolClient().getToolsForSessionUserAndNodes(nodeIDs);
        Iterator iter = tools.iterator();

        while (iter.hasNext()) {
            MxTool tool = (MxTool) iter.next();
            if (tool.getNameString().equals(toolName)) {
                isAuthorized = true;
                break;
            }
        }

        endSession(sessionClient);

        return isAuthorized;
    }
    /**
     * Method : isAuthorizedForTask Input Type : String String Output Type :
     * boolean
     * 
     * Returns true iff the user is authorized to run the specified task.
     */
    public boolean isAuthorizedForTask(String logonToken,
        String taskName) throws Exception
    {
        MxSessionClientImpl sessionClient = null;
        try
        {
            boolean foundTheTask = false;
            TaskObject taskObject = null;

            MxUser user = validateLogonToken(logonToken).getMxUser();

            sessionClient = new MxSessionClientImpl();
            sessionClient.startSession(user.getName(),
                Locale.getDefault());

            List taskList = 
            	sessionClient.getTaskClient()
                    .getScheduledTaskList();
            if (taskList == null)
            {
                endSession(sessionClient);
                return false;
            }

            for (int index = 0; index < taskList.size(); index++)
            {
                taskObject = (TaskObject)taskList.get(index);
                if (taskObject.getName().toString()
                    .equalsIgnoreCase(taskName))
                {
                    foundTheTask = true;
                    break;
                }
            }

            if (!foundTheTask)
            {// user does not even see this task, so not authorized
                endSession(sessionClient);
                return false;
            }

            // Otherwise, let's see if the user has authority to run the task
            MxRunnableTask runnableTask =
                MxRunnableTaskFactory
                    .getInstance(taskObject);
            // previewTool() throws an exception if not authorized
            sessionClient.getTaskClient().previewTool(runnableTask);
        } catch (MxUnauthorizedUserException e)
        {
            endSession(sessionClient);
            return false;
        }

        endSession(sessionClient);
        return true;
    } // isAuthorizedForTask()

    public void enableTask(String logonToken, 
        String taskName, boolean enable)
    throws Exception
    {
        MxSessionClient sessionClient = null;

        // Throws an authentication exception if the logonToken does not exist
        MxUser user = validateLogonToken(logonToken).getMxUser();
        sessionClient = new MxSessionClientImpl();
        sessionClient.startSession(user.getName(), Locale.getDefault());
        TaskClient taskClient =
            sessionClient.getTaskClient();

        List taskList = taskClient.getScheduledTaskList();
        boolean foundTheTask = false;
        TaskObject taskObject = null;

        if (taskList != null)
        {
            for (int index = 0; index < taskList.size(); index++)
            {
                taskObject = (TaskObject)taskList.get(index);
                if (taskObject.getName().toString()
                    .equalsIgnoreCase(taskName))
                {
                    foundTheTask = true;
                    break;
                }
            }
        }

        if (!foundTheTask)
        { 
            endSession(sessionClient);
            throw new UndefinedTaskException(taskName);
        }

        ScheduleObject scheduleObject = taskObject.getSchedule();
        if (scheduleObject == null)
        {
            endSession(sessionClient);
            throw new Exception(
                "Task is not scheduled: " + taskName);
        }
        scheduleObject.setScheduleIsDisabled(!enable);
        taskClient.modifyScheduledTask(taskObject);

        endSession(sessionClient);
    }

    public String runTool(String logonToken, String toolName, String[] nodes, String[] parameters) throws Exception {
        return runTool(logonToken, toolName, nodes, parameters, null, null);
    }

    public String runTool(String logonToken, String toolName, String[] nodes, String[] parameters, String language,
        String country) throws Exception
    {

        MxUser user = validateLogonToken(logonToken).getMxUser();
        
        Locale locale = getLocale(language, country);

        MxSessionClientImpl sessionClient = new MxSessionClientImpl();
        sessionClient.startSession(user.getName(), locale);

        String jobID = doRunTool(toolName, nodes, parameters, user, sessionClient);

        endSession(sessionClient);

        return jobID;
	}

    public MxpiJobResults runToolAndReturnResults(String logonToken, String toolName, String[] nodes, String[] parameters) throws Exception {
		return runToolAndReturnResults(logonToken, toolName, nodes, parameters, null, null);
	}
    public MxpiJobResults runToolAndReturnResults(String logonToken, String toolName, String[] nodes, String[] parameters, String language, String country)
	    throws Exception
	{
    	
        MxUser user = validateLogonToken(logonToken).getMxUser();
        
        Locale locale = getLocale(language, country);

        MxSessionClientImpl sessionClient = new MxSessionClientImpl();
        sessionClient.startSession(user.getName(), locale);

		String jobID = doRunTool(toolName, nodes, parameters, user, sessionClient);
	    // need to wait for job to complete
		MxJobManager.getJob(jobID).waitForFinish(0L);
		// now call getResults
		MxpiJobResults jobResults = doGetJobResults(jobID, sessionClient);
		
		endSession(sessionClient);
		
		return jobResults;
	}

    private String doRunTool(String toolName, String[] nodes, 
    						String[] parameters, MxUser user, MxSessionClient sessionClient) throws Exception
	{
        MxTool tool = sessionClient
                        .getToolClient().getTool(new MxObjectID(new MxToolName(toolName)));
        
        MxRunnableTask runnableTask = MxRunnableTaskFactory.getInstance(tool);
        runnableTask.setTaskOwner(user.getName().toString());

        // check to see if any nodes have been passed to runTool
        if (nodes != null) {
            MxNodeClient nodeClient = sessionClient
	                            .getNodeClient();
            // iterate through the array of nodes adding each nodeID
            for (int i = 0; i < nodes.length; i++) {
            	MxNode node = nodeClient.getNodeByNodeOrHostName(nodes[i], false);
                runnableTask.addRawTarget(node.getObjectID());
            }
        }
        
        if(parameters != null)
        {
            CommandToolParameters toolparms =
            	new CommandToolParameters();
            for(int i = 0; i < parameters.length; i++)
            {
                toolparms.addArgumentValue(parameters[i]);
            }
            runnableTask.setToolParameters(toolparms);
        }
        
        String jobID = runTheTask(sessionClient.getTaskClient(),sessionClient.getJobClient(),
        		runnableTask);

		return jobID;
	}

	private Locale getLocale(String language, String country) {
		Locale locale;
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
    private String runTheTask(TaskClient taskClient, MxJobClient jobClient, MxRunnableTask runTool) 
    throws Exception
    {
        final String METHOD_NAME = "runTheTask(TaskClient,MxJobClient,MxRunnableTool)";
        DEBUG.enter(METHOD_NAME);
        assert null != runTool;

        final int JOB_SLEEP_PERIOD = 1000;
        String jobid = "";

        // Run the tool;
        try {
            if (runTool instanceof MxRunnableWebLaunchTask) 
            {
                MxWebLaunchHandler handler = null;
                DEBUG.log("Create and register a MxWebLaunchHandler.");
                handler = new MxCLIWebLaunchHandler();
                MxRemoteWebLaunchHandler wlProxy =
                    new MxRemoteWebLaunchHandlerProxy(
                        handler);
                jobClient.setWebLaunchHandler(wlProxy);
            }

            jobid = taskClient.runTool(runTool);
            DEBUG.log("Running tool, job id is " + jobid);
        } catch (Exception e)
        {
            DEBUG.exception(e);
            DEBUG.exit(METHOD_NAME);
            throw e;
        }

        DEBUG.exit(METHOD_NAME);
        return jobid;
    }

	public String runTask(String logonToken, String taskName)
			throws Exception {
		return runTask(logonToken, taskName, null, null);
	}

    /**
     * Run the MX Global Task with the specified name.  The specified user name
     * must have permission to run tasks.  Return the job ID.
     * @param logonToken a valid MX session
     * @param taskName the global task to run
     * @return the job ID
     *
     * @pi.webservice
     * @pi.description theInput [0] The logon token returned by the logon method.  You must have Logon permission.
     * @pi.description theInput [1] The global task to run.
     * @pi.description theInput [2] (Optional) An ISO 639 two-letter code representing the language of report string names to return.
     * @pi.description theInput [3] (Optional) An ISO 3166 two-letter code representing a country/region for location-specific language variants.  Must be paired with a ISO 639 code.  Specifying a region without a language is not allowed.
     */
    public String runTask(
            String logonToken,
            String taskName,
            String language, // includes a default
            String country)  // includes a default
        throws Exception
    {
        // default the Locale from the optional language and country params
        Locale locale;
        // A country is used only together with a language; a country given without a language is
        // ignored and the JVM default locale applies.
        if (language != null)
        {
            if (country != null)
            {
                locale = new Locale(language,country);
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

        // Authenticate the logon token.  This resolves it to our UserID
        MxUser user = validateLogonToken(logonToken).getMxUser();

        // now create a session for the user name.
        MxSessionClientImpl sessionClient = new MxSessionClientImpl();
        sessionClient.startSession(user.getName(), locale);

        // Task stuff
        TaskClient taskClient = sessionClient.getTaskClient();
        MxObjectID taskID = new MxObjectID(new TaskName(taskName));
        TaskObject taskObject = taskClient.getTask(taskID);

        // A disabled schedule is refused here so the task is never run manually.
        if (taskObject.getSchedule() != null && taskObject.getSchedule().getScheduleIsDisabled())
        {
            // Task is disabled
        	throw new Exception("Task is disabled");
        }

        // Manually schedule the task to run.
        String jobID = taskClient.manuallyRunTask(taskID);

        // End the session that was started.
        endSession(sessionClient);

        return jobID;
    }

    /**
     * Merge the help, using the current session of the user.
     * @param logonToken a valid MX session
     *
     * @pi.webservice
     * @pi.description theInput [1] The logon token returned by the logon method.  You must have Logon permission.
     */
    public void mergeHelp(String logonToken)
    throws Exception
    {
        // Unlike the other methods, this one does not end its session.
        List toolList = null;

        // initialize
        MxMasterIndex mxMasterIndex = new MxMasterIndex();

        // Create MX Session
        MxSessionClientImpl sessionClient = new MxSessionClientImpl();
        MxUser user = validateLogonToken(logonToken).getMxUser();
        sessionClient.startSession(user.getName(), Locale.getDefault());

        // Gather the list of MxTools that the user can see.
        toolList = sessionClient.getToolClient().getTools();

        // Index the MxTools.
        mxMasterIndex.initialize(toolList);

        // Create the master index files.
        mxMasterIndex.createMasterIndexFiles();
    }//end method - mergeHelp

    /**
     * Enumerates the Tools that the user realized by the credentials specified at session login
     * are allowed to see.
     *
     * @param logonToken a valid MX session
     * @return an array of names that represents the Tools on which the Tool Definer can launch
     * @throws Exception
     *
     * @pi.webservice
     * @pi.description theInput [0] The logon token returned by the logon method.  You must have Logon permission
	 * @pi.description theInput [1] Array of node names or hostnames specifying the tools to be enumerated.
     */
    public String[] enumerateTools(String logonToken, String[] nodes)
        throws Exception
    {
        // Authenticate the logon token.  This resolves it to our UserID
        MxUser user = validateLogonToken(logonToken).getMxUser();

        // Create the session and start it for this user.
        MxSessionClient sessionClient = new MxSessionClientImpl();
        sessionClient.startSession(user.getName(), Locale.getDefault());
        try {

        // Convert List of node names to List of MxObjectIDs
        MxNodeClient nodeClient = sessionClient.getNodeClient();
        List nodeIDs = new ArrayList();
        // Any unknown node name throws and aborts the whole call; there is no per-node fault here.
        for (int i=0; i<nodes.length; i++)
        {
            MxNode node = nodeClient.getNodeByNodeOrHostName(nodes[i], false);
            nodeIDs.add(node.getObjectID());
        }
        // Enumerate the tool names
        List tools = sessionClient.getToolClient().getToolsForSessionUserAndNodes(nodeIDs);

        // Returns null, not an empty array, when the tool client returns no list.
        String toolNames [] = null;
        if (tools != null)
        {
            toolNames = new String[tools.size()];
            int index = 0;
            for (Iterator iter = tools.iterator(); iter.hasNext();)
            {
                MxTool tool = (MxTool)iter.next();
                toolNames[index++] = tool.getNameString();
            }
        }

        return toolNames;
        } finally {
            endSession(sessionClient);
        }
    }

    /**
     * Enumerates the Tasks that the user realized by the credentials specified at session login
     * are allowed to see.
     *
     * @param logonToken a valid MX session
     * @return an array of names that represents the Tasks on which the Task Definer can launch
     * @throws Exception
     *
     * @pi.webservice
     * @pi.description theInput [0] The logon token returned by the logon method.  You must have Logon permission
     */
    public String[] enumerateTasks(String logonToken)
        throws Exception
    {
        List allScheduledTasks = null;

        // create the Session
        MxSessionClientImpl sessionClient = new MxSessionClientImpl();
        // Start the session
        MxUser user = validateLogonToken(logonToken).getMxUser();
        sessionClient.startSession(user.getName(), Locale.getDefault());
        try {
        // get the full list of scheduled tasks
        allScheduledTasks  = sessionClient.getTaskClient().getScheduledTaskList();
        // A null task list is passed through as null; an empty list yields an empty array.
        if (allScheduledTasks==null) {
            return null;
        }
        // create a local working list of scheduled tasks that can be manipulated
        ArrayList thisUserScheduledTasks = new ArrayList(20);
        // iterate through all of the scheduled tasks and only return
        // those that this user actually has Task Definer rights to
        for (int index=0; index < allScheduledTasks.size(); index++) {
            TaskObject taskObject = (TaskObject) allScheduledTasks.get(index);
            MxRunnableTask runnableTask = MxRunnableTaskFactory.getInstance(taskObject);
            // previewTool is used only for its authorization check: a task is listed only if it
            // does not throw MxUnauthorizedUserException, and any other exception aborts the call.
            try {
                //preview tool so that authorization checks are performed
                sessionClient.getTaskClient().previewTool(runnableTask);
                //if no authorization exception is thrown, then OK
                thisUserScheduledTasks.add(taskObject.getName().toString());
            } catch (MxUnauthorizedUserException e) {
                //has no right to execute this task - continue
            }
        }
        String[] tasks = new String[0];
        tasks = (String[]) thisUserScheduledTasks.toArray(tasks);
        return tasks;
        } finally {
            endSession(sessionClient);
        }
    }

    /**
     * Return the nodes of the given names.  Tolerate bad node names by
     * returning apropriate faults.
     * @param logonToken the logon token to get this session.
     * @param nodes list of logical names of the nodes.
     *
     * @pi.webservice
     * @pi.description theInput [0] The logon token returned by the logon method.  You must have Create Nodes permission.
     */
    public MxpiGetNodesResults getNodes(
        String logonToken,
        String[] nodes
        )
    {
        return getNodes(logonToken, nodes, false, null);
    }

    /**
     * Return the nodes of the given names.  Tolerate bad node names by
     * returning apropriate faults.
     * @param logonToken the logon token to get this session.
     * @param nodes list of logical names of the nodes.
     * @param extendedAttributes indicates if extended attributes should be gotten or not.
     * @param extendedAttributeNames the names of the extended attributes to get.  If extendedAttribues is true and this is not
     * specified, all extended attributes will be returned.
     *
     * @pi.webservice
     * @pi.description theInput [0] The logon token returned by the logon method.  You must have Create Nodes permission.
     */
    public MxpiGetNodesResults getNodes(
        String logonToken,
        String[] nodes,
        boolean extendedAttributes,
        String[] extendedAttributeNames
        )
    {
        return getNodes(logonToken, nodes, false, extendedAttributes, extendedAttributeNames);
    }

    /**
     * Return the nodes of the given GUIDs.  Tolerate bad node GUIDs by
     * returning apropriate faults.
     * @param logonToken the logon token to get this session.
     * @param guids list of GUIDs of the nodes.
     *
     * @pi.webservice
     * @pi.description theInput [0] The logon token returned by the logon method.  You must have Create Nodes permission.
     */
    public MxpiGetNodesResults getNodesByGuid(
        String logonToken,
        String[] guids
        )
    {
        return getNodesByGuid(logonToken, guids, false, null);
    }

    /**
     * Return the nodes of the given GUIDs.  Tolerate bad node GUIDs by
     * returning apropriate faults.
     * @param logonToken the logon token to get this session.
     * @param guids list of GUIDs of the nodes.
     * @param extendedAttributes indicates if extended attributes should be gotten or not.
     * @param extendedAttributeNames the names of the extended attributes to get.  If extendedAttribues is true and this is not
     * specified, all extended attributes will be returned.
     *
     * @pi.webservice
     * @pi.description theInput [0] The logon token returned by the logon method.  You must have Create Nodes permission.
     */
    public MxpiGetNodesResults getNodesByGuid(
        String logonToken,
        String[] guids,
        boolean extendedAttributes,
        String[] extendedAttributeNames
        )
    {
        return getNodes(logonToken, guids, true, extendedAttributes, extendedAttributeNames);
    }

    private MxpiGetNodesResults getNodes(
        String logonToken,
        String[] pKeys,
        boolean keyIsGuid,
        boolean extendedAttributes,
        String[] extendedAttributeNames
        )
    {
        MxNodeClient nodeClient = null;
        ArrayList faultList = new ArrayList();
        List nodeList = null;

        // Note: keys represents GUIDs or logical names of the nodes.
        MxSessionClientImpl sessionClient = new MxSessionClientImpl();
        // Any failure during logon or session start is turned into a fault string instead of being
        // thrown, so the caller receives it in the results.
        try {
            // Get the node client.
            MxUser user = validateLogonToken(logonToken).getMxUser();
            // Start the Session
            sessionClient.startSession(user.getName(), Locale.getDefault());
            nodeClient = sessionClient.getNodeClient();
        }
        catch (Throwable t)
        {
            StringBuffer fault = new StringBuffer(t.getClass().getName());
            if (t.getMessage() != null) {
                fault.append(": ");
                fault.append(t.getMessage());
            }
            // Add the fault to the list of faults.
            faultList.add(fault.toString());
        }

        // Do the real work.  Retrieve the corresponding nodes, if possible.
        // Note:  Do not retrieve node status.  Status applies only to managed nodes.
        if (faultList.size() == 0) {
            // A null key array, or exactly one empty string, means "all nodes"; an empty array
            // instead skips the loop and, with no faults, makes the method return null.
            if ((pKeys == null)||(pKeys.length==1 && pKeys[0].equals("")))  // empty key is not a valid node name
            {
                // if the node names aren't specified, return all nodes.
                try
                {
                    nodeList = nodeClient.getNodes();
                }
                catch (Throwable t)
                {
                    StringBuffer fault = new StringBuffer(t.getClass().getName());
                    if (t.getMessage() != null) {
                        fault.append(": ");
                        fault.append(t.getMessage());
                    }
                    // Add the fault to the list of faults.
                    faultList.add(fault.toString());
                }
            }
            else
            {
                // if the node names are specified, return those nodes.
                // retrieve the existing nodes.  Any faults will be put in the list.
                // If the name isn't known, then there is a fault.
                nodeList = new ArrayList();

                for (int j = 0; j < pKeys.length; j++)
                {
                    try
                    {
                        MxNode theNode;
                        // Get a node from the set of nodes.
                        if ( keyIsGuid )
                            theNode = nodeClient.getNode(new MxObjectID(new MxGUID(pKeys[j])),false);
                        else
                            theNode = nodeClient.getNodeByNodeOrHostName(pKeys[j], false);
                        // Add it to the node list.
                        nodeList.add(theNode);
                    }
                    catch (Throwable t)
                    {
                        // Per-key failures record only the exception class and the key, so one bad
                        // key does not stop the remaining keys.
                        faultList.add(t.getClass().getName() + ": node = " +
                            pKeys[j]);
                    }
                }
            }
        }
        // end the session so we release the lock.
        endSession(sessionClient);
        // if there are not any results and no faults,
        // return null.
        if ((nodeList == null || nodeList.size() == 0) && faultList.size() == 0)
            return null;

        // Create the results and view nodes in the view EZ node range.
        MxpiGetNodesResults results = new MxpiGetNodesResults();
        if (nodeList != null && nodeList.size() > 0) {
            MxpiEZNode[] nodeArray = new MxpiEZNode[nodeList.size()];
            Iterator iter = nodeList.iterator();
            int index = 0;
            DataExtractor dataExtractor = new DataExtractor();
            while (iter.hasNext())
            {
                // faultList is passed in so that conversion problems for a node are added to the
                // same faults returned to the caller.
                nodeArray[index++] = createMxpiEZNode((MxNode)iter.next(), extendedAttributes, extendedAttributeNames, dataExtractor, faultList);
            }
            // Setting the nodeArray here.
            results.setNodes(nodeArray);
        }

        // Set the faults in the results.
        if (faultList.size() > 0) {
            String[] faultArray = new String[0];
            faultArray = (String[]) faultList.toArray(faultArray);
            results.setFaults(faultArray);
        }

        return results;
    }

    /**
     * Return the nodes of the given logical set of nodes.  If any fault occurs,
     * an exception with the first fault is thrown.
     * @param logonToken the logon token to get to this session.
     * @param nodeList name of the set of nodes
     *
     * @pi.webservice
     * @pi.description theInput [0] The logon token returned by the logon method.  You must have Show Nodes permission.
     */
    public MxpiEZNode[] getNodeList(
        String logonToken,
        String nodeList)
        throws Exception
    {
        return getNodeList(logonToken, nodeList, false, null);
    }

    /**
     * Return the nodes of the given logical set of nodes.  If any fault occurs,
     * an exception with the first fault is thrown.
     * @param logonToken the logon token to get to this session.
     * @param nodeList name or GUID of the set of nodes
     * @param extendedAttributes indicates if extended attributes should be gotten or not.
     * @param extendedAttributeNames the names of the extended attributes to get.  If extendedAttribues is true and this is not
     * specified, all extended attributes will be returned.
     *
     * @pi.webservice
     * @pi.description theInput [0] The logon token returned by the logon method.  You must have Show Nodes permission.
     */
    public MxpiEZNode[] getNodeList(
        String logonToken,
        String nodeList,
        boolean extendedAttributes,
        String[] extendedAttributeNames)
        throws Exception
    {
        if (nodeList == null)
            return null;

        // Authenticate the logon token.  This resolves it to our UserID
        MxUser user = validateLogonToken(logonToken).getMxUser();

        // Create the session and start it for this user.
        MxSessionClient sessionClient = new MxSessionClientImpl();
        sessionClient.startSession(user.getName(), Locale.getDefault());
        try {

        // Resolve the set of nodes by GUID or by name and collect its node names.
        MxGroupClient groupClient = sessionClient.getGroupClient();
        MxObjectID objID = null;
        // The same string is taken as a GUID when it has GUID format and as a set name otherwise,
        // so a name that looks like a GUID is resolved as a GUID.
        if ( MxGUID.isValidFormat(nodeList) )
        {
            objID = new MxObjectID(new MxGUID(nodeList));
        }
        else
        {
            objID = new MxObjectID(new MxObjectName(nodeList));
        }
        Set nodeNamesSet = groupClient.getNodeNames(objID);
        String [] nodeNames = new String[0];
        nodeNames = (String[])nodeNamesSet.toArray(nodeNames);
        // Goes through the public getNodes, which validates the logon token again and starts its
        // own session.
        MxpiGetNodesResults getNodesResults = getNodes(logonToken, nodeNames,
            extendedAttributes, extendedAttributeNames);
        // With an empty set, getNodes receives an empty array and returns null, so an empty set
        // yields null rather than an empty array.
        if (getNodesResults == null)
        {
            return null;
        }
        else if (getNodesResults.faults != null)
        {
            // Any fault makes the whole call fail, and only the first fault is reported.
            throw new Exception(getNodesResults.faults[0]);
        }
        return getNodesResults.getNodes();
        } finally {
            endSession(sessionClient);
        }
    }


    /**
     * Return the nodes of the given filter.  Return any nodes for which any of the
     * operators match.
     * If the client had an expression <project contains 'green'>, it would be passed
     * as MxpiFilterOperator.LABEL,
     * 'project', MxPiFilterOperator.EQ, 'green'.  Multiple operators are
     * treated as an ANDing of these conditions.
     * If the filters and the nodes are mismatched, an exception is thrown.
     * @param logonToken the logon token to get to this session.
     * @param filters the filters to operate on
     *
     * @pi.webservice
     * @pi.description theInput [0] The logon token returned by the logon method.  You must have Show Nodes permission.
     */
    public MxpiEZNode[] getFilteredNodeList(
        String logonToken,
        MxpiFilter[] filters)
        throws Exception
        {
            return getFilteredNodeList(logonToken, filters, false, null);
        }

    /**
     * Return the nodes of the given filter.  Return any nodes for which any of the
     * operators match.
     * If the client had an expression <project contains 'green'>, it would be passed
     * as MxpiFilterOperator.LABEL,
     * 'project', MxPiFilterOperator.EQ, 'green'.  Multiple operators are
     * treated as an ANDing of these conditions.
     * If the filters and the nodes are mismatched, an exception is thrown.
     * @param logonToken the logon token to get to this session.
     * @param filters the filters to operate on
     * @param extendedAttributes indicates if extended attributes should be gotten or not.
     * @param extendedAttributeNames the names of the extended attributes to get.  If extendedAttribues is true and this is not
     * specified, all extended attributes will be returned.
     *
     * @pi.webservice
     * @pi.description theInput [0] The logon token returned by the logon method.  You must have Show Nodes permission.
     */
    public MxpiEZNode[] getFilteredNodeList(
        String logonToken,
        MxpiFilter[] filters,
        boolean extendedAttributes,
        String[] extendedAttributeNames)
        throws Exception
    {
        try
        {
            // Authenticate the logon token.  This resolves it to our UserID
            MxUser user = validateLogonToken(logonToken).getMxUser();

            // The token is checked before the filter check, so an invalid token fails even when no
            // filters are given.
            if (filters == null || filters.length == 0)
                return null;
            int index = 0;

            // filters will be an List(String,String,String)
            // which is the expression tree
            List filterList = new ArrayList(filters.length);
            // Each filter becomes a list of its operators; null filters, null operations and
            // filters with no usable operations are dropped, and null is returned when none
            // remain.
            for (int i = 0; i < filters.length; i ++)
            {
                MxpiFilter filter = filters[i];//normally 0
                if (filter != null)
                {
                    MxpiFilterOperation[] operations =
                            filter.getOperations();
                    if (operations != null && operations.length > 0)
                    {
                        List operationList = new ArrayList(operations.length);
                        for (int j = 0; j < operations.length; j ++)
                        {
                            MxpiFilterOperation operation = operations[j];
                            if (operation != null)
                                operationList.add(operation.getOperator());
                        }
                        if (operationList.size() > 0)
                            filterList.add(operationList);
                    }
                }
            }
            if (filterList.size() == 0)
                return null;

            // Create the session and start it for this user.
            MxSessionClientImpl sessionClient = new MxSessionClientImpl();
            sessionClient.startSession(user.getName(), Locale.getDefault());

            // List of MxNodes returned by the Filter
            List nodeList = null;
            // The session is ended even when filtering throws.
            try {
                nodeList = sessionClient.getNodeClient().getFilterNodes(filterList);
            } finally {
                endSession(sessionClient);
            }

            if (nodeList == null || nodeList.size() <= 0)
                return null;

            // Update the service object MxpiEZNode with those of the MxNode
            // that match the extended attributes and in the security realm of the view EZ node.
            // If there was dangling filter, there will be some
            // operation with no complement.  There is no easy way to
            // verify that this will happen...won't know until a result
            // comes up missing an attribute
            MxpiEZNode[] nodeArray;
            index = 0;
            List faultList = new ArrayList();
            DataExtractor dataExtractor = new DataExtractor();
            nodeArray = new MxpiEZNode[nodeList.size()];
            for (int i = 0; i < nodeList.size(); i ++) // List of MxNode
            {
                nodeArray[index++] = createMxpiEZNode((MxNode)nodeList.get(i), extendedAttributes, extendedAttributeNames, dataExtractor, faultList);
                // Unlike getNodes, a conversion fault stops the call at the first affected node.
                if (faultList.size() > 0)
                    throw new Exception((String) faultList.get(0));
            }
            return nodeArray;
        }
        catch (MxInvalidFilterException e)
        {
            // Filter errors reach the client as a plain Exception that carries only the localized
            // message.
            throw new Exception(e.getLocalizedMessage());
        }

    }

    /**
     * Set or overwrite the nodes in the CMDB.  Names and hostnames are assumed
     * to be unique.
     * @param nodes list of Nodes to be modified or added.
     * If creating a new node or modifying an existing node and the identify flag is true, discover is run.
     * Any nodes not supplied, will get default MxNode values.
     * If any extended attribute names are not the name of any attribute
     * the specified name, the fault will be returned.  Otherwise, existing attributes
     * will be changed and any new attributes that were added will be created.
     * Wildcard attribute names not permitted (yet?).
     * @param logonToken the logon token to get to this session.
     * @param create indicates if nodes that are not found should be created
     * @param identify indicates if Node Discovery should identify the nodes
     *
     * @pi.webservice
     * @pi.description theInput [0] The logon token returned by the logon method.  You must have Create Nodes and Show Nodes permission.
     */
    public String[] setNodes(
        String logonToken,
        MxpiEZNode[] nodes,
        boolean create,
        boolean identify)
    {
        return setNodes(logonToken, nodes, create, identify, false);
    }

    /**
     * Set or overwrite the nodes in the CMDB.  Names and hostnames are assumed
     * to be unique.
     * @param nodes list of Nodes to be modified or added.
     * If creating a new node or modifying an existing node and the identify flag is true, discover is run.
     * Any nodes not supplied, will get default MxNode values.
     * If any extended attribute names are not the name of any attribute
     * the specified name, the fault will be returned.  Otherwise, existing attributes
     * will be changed and any new attributes that were added will be created.
     * Wildcard attribute names not permitted (yet?).
     * @param logonToken the logon token to get to this session.
     * @param create indicates if nodes that are not found should be created
     * @param identify indicates if Node Discovery should identify the nodes
     * @param waitForDiscovery indicates if user wants to wait for Node Discovery to complete or not
     *
     * @pi.webservice
     * @pi.description theInput [0] The logon token returned by the logon method.  You must have Create Nodes and Show Nodes permission.
     */
    public String[] setNodes(
        String logonToken,
        MxpiEZNode[] nodes,
        boolean create,
        boolean identify,
        boolean waitForDiscovery)
    {
        MxNodeClient nodeClient = null;
        DiscoveryClient discoveryClient = null;
        ArrayList faultList = new ArrayList();

        MxSessionClientImpl sessionClient = new MxSessionClientImpl();
        try {
            // Get the node client.
            MxUser user = validateLogonToken(logonToken).getMxUser();
            // Start the Session
            sessionClient.startSession(user.getName(), Locale.getDefault());
            nodeClient = sessionClient.getNodeClient();
            discoveryClient = sessionClient.getDiscoveryClient();
        }
        catch (Throwable t)
        {
            StringBuffer fault = new StringBuffer(t.getClass().getName());
            if (t.getMessage() != null) {
                fault.append(": ");
                fault.append(t.getMessage());
            }
            // Add the fault to the list of faults.
            faultList.add(fault.toString());
        }

        // Do the real work.  Retrieve the corresponding nodes, if possible,
        // and modify them with the attributes in the view EZ node.
        if (nodes != null && faultList.size() == 0) {
            for (int nodenum = 0; nodenum < nodes.length; nodenum++)
            {
                boolean isNewNode = false;
                MxNode mxnode = null;
                String guid = nodes[nodenum].getGuid();
                
                // A GUID that is supplied but bad or unknown is a fault for that node; it does not
                // fall back to the name or hostname.
                if (guid != null)
                {
                    try
                    {
                        // Get a node from the set of nodes.
                        mxnode = nodeClient.getNode(new MxObjectID(new MxGUID(guid)), true);
                    }
                    catch ( MxInvalidGUIDError err)
                    {
                        faultList.add(err.getClass().getName() + " : GUID [" + guid + "] supplied for node is not a valid GUID, " + err.getLocalizedMessage());
                        continue;
                    }
                    catch ( MxUndefinedNodeException ex )
                    {
                        faultList.add(ex.getClass().getName() + " : Node with supplied GUID [" + guid + "] was not found");
                        continue;
                    }
                    catch (Throwable t)
                    {
                        faultList.add(t.getClass().getName() + ": guid = " + guid);
                        continue;
                    }                
                }
                
                // Lookup falls through GUID, then node name, then hostname; only an unknown name
                // or hostname is tolerated here, and any other failure records a fault and skips
                // the node.
                if (mxnode == null && nodes[nodenum].getName() != null)
                {
                    try
                    {
                        // Get a node from the set of nodes.
                        mxnode = nodeClient.getNode(
                            new MxObjectID(new MxNodeName(nodes[nodenum].getName())),
                            true);
                    }
                    catch (MxUndefinedNodeException e)
                    {
                        // OK
                    }
                    catch (Throwable t)
                    {
                        faultList.add(t.getClass().getName() + ": node name = " +
                            nodes[nodenum].getName());
                        continue;
                    }
                }

                if (mxnode == null && nodes[nodenum].getHostname() != null)
                {
                    try
                    {
                        // Get a node from the set of nodes.
                        mxnode = nodeClient.getNodeByHostName(
                            nodes[nodenum].getHostname(), true);
                    }
                    catch (MxUndefinedNodeException e)
                    {
                        // OK
                    }
                    catch (Throwable t)
                    {
                        faultList.add(t.getClass().getName() + ": hostname = " +
                            nodes[nodenum].getHostname());
                        continue;
                    }
                }
                
                // A new node is named from the name, or the hostname when no name is given; if
                // create is false or both are null, the node is reported as undefined rather than
                // created.
                if (mxnode == null)
                {
                    // Node does not exist in the CMDB.
                    
                    String newname = nodes[nodenum].getName();
                    if (newname == null)
                        newname = nodes[nodenum].getHostname();

                    // If the name is null, and we are supposed to create, it is an error.
                    if (!create || newname == null)
                    {
                        faultList.add("Undefined node: node name = " +
                            nodes[nodenum].getName() + ", hostname = " +
                            nodes[nodenum].getHostname());
                        continue;
                    }
                    else
                    {
                        // Create a new node.
                        try
                        {
                            mxnode = new MxNode(new MxNodeName(newname));
                            isNewNode = true;
                        }
                        catch (Throwable t)
                        {
                            faultList.add(t.getClass().getName() + ": node name = " +
                                newname);
                            continue;
                        }
                    }
                }

                try {
                    // Modify the node with the corresponding values from
                    // the view object.  Any extended attribute values
                    // will be added.
                    // Note: Status is not part of the service object
                    // MxpiEZNode, so status is neither shown
                    // nor updated.
                    mergeMxpiEZNodeIntoMxNode(mxnode, nodes[nodenum]);
                    // New nodes are not passed to modifyNode; discovery alone is run on them with
                    // the caller's identify flag, while existing nodes are committed first and
                    // discovered only when identify is true.
                    if ( isNewNode )
                    {
                        // Run Node Discovery on the new node.
                        discoveryClient.discoverASystem(mxnode, identify, "SOAP interface", waitForDiscovery);
                    }
                    else
                    {
                        // Commit the node.
                        nodeClient.modifyNode(mxnode, false);
                        if ( identify )
                        {
                            // Run Node Discovery
                            discoveryClient.discoverASystem(mxnode, true, "SOAP interface", waitForDiscovery);
                        }
                    }
                }
                catch (Throwable t)
                {
                    // The merge, commit or discovery failed after mxnode was resolved or built, so
                    // its name is reported.
                    faultList.add(t.getClass().getName() + ": node name = " +
                        mxnode.getNameString());
                }
            }
        }
        // end the session so we release the lock.
        endSession(sessionClient);

        String[] faults = null;
        // Set the faults in the results.
        if (faultList.size() > 0) {
            faults = new String[0];
            faults = (String[]) faultList.toArray(faults);
        }

        return faults;
    }
    
    /**
     * Setting the status of a node
     * @param logonToken the logon token to get we us to the session
     * @param nodeName the node name
     * @param statusSourceName the status source
     * @param partOfOverallStatus whether the status source is part of the overall status
     * @param statusValue the status value
     *
     * @pi.webservice
     * @pi.description theInput [0] The logon token returned by the logon method.  You must have Logon permission.
     */
    public void setNodeStatus(String logonToken, String nodeName, String statusSourceName, boolean partOfOverallStatus, int statusValue) throws Exception {
    	String OverallStatusSourceName = "compaq.hmma.OverallStatus";
    	String OverallHandlerClassName = "compaq.devStatus.overall";
    	String NoHandlerClassName = "";
    	
    	// Authenticate the logon token.  This resolves it to our UserID
    	MxUser user = validateLogonToken(logonToken).getMxUser();

    	// now create a session for the user name.
    	MxSessionClientImpl sessionClient = new MxSessionClientImpl();
    	Locale locale = Locale.getDefault();
    	sessionClient.startSession(user.getName(), locale);

        // Get NodeStatusSourceManager
        NodeStatusSourceManager nodeStatusSourceManager = NodeStatusSourceManager.getDefaultManager();
    	// Validated after the session has started; the overall source is refused because it is
    	// computed from the other sources.
    	if ( statusSourceName == null || statusSourceName.equals("") )
    		throw new Exception("Status source name cannot be null or blank");
    	if ( statusSourceName.equals(OverallStatusSourceName) )
    		throw new Exception("The overall status is a computed value and cannot be set via " + OverallStatusSourceName);

        //Register a device status source with the NodeStatusSourceManager
        DeviceStatusSource deviceStatusSource = nodeStatusSourceManager.getDeviceStatusSource(statusSourceName);
    	// An unknown source name is registered on first use; partOfOverallStatus matters only
    	// then, and an existing source keeps its handler.
    	if (deviceStatusSource == null) {
    		String handlerClassName = NoHandlerClassName;
    		if ( partOfOverallStatus )
    			handlerClassName = OverallHandlerClassName;
    		deviceStatusSource = new DeviceStatusSource(statusSourceName, handlerClassName);
    		nodeStatusSourceManager.registerDeviceStatusSource(deviceStatusSource);    		  
    	}

        // Get a NodeStatus object
    	MxNodeClient nodeClient = sessionClient.getNodeClient();
    	MxNode node = nodeClient.getNode(new MxObjectID(new MxNodeName(nodeName)),false);
        NodeStatus nodeStatus = new NodeStatus(node.getGUID());
        
    	// Add Status value 
        DeviceStatusType deviceStatusType = DeviceStatusType.getStatusTypeByVal(statusValue);
        // The numeric value must map to a DeviceStatusType, otherwise the call fails before
        // anything is updated.
        if (deviceStatusType == null)
        	throw new Exception("Invalid status value: " + Integer.toString(statusValue));
        nodeStatus.addStatusValue(deviceStatusSource, deviceStatusType);

        //Update the manager with the nodeStatus object.
        if ( deviceStatusType.equals(DeviceStatusType.NOSTATUS) )
            NodeStatusManager.getDefaultManager().removeDeviceStatus(nodeStatus);
         else
            NodeStatusManager.getDefaultManager().add(nodeStatus);
    }
    //end method - setNodeStatus

    /**
     * Return job results.
     * @param logonToken the logon session
     * @param jobID the MxObjectID taken as ascii string taken from last runTask call
     *
     * @pi.webservice
     * @pi.description theInput [0] The logon token returned by the logon method.
     * @pi.description theInput [1] The job results to retrieve.
     */
    public MxpiJobResults getJobResults(
            String logonToken,
            String jobID)
    throws Exception
    {
        final String METHOD_NAME = "getJobResults(String,String)";
        // Every return and throw path must call DEBUG.exit to balance this enter.
        DEBUG.enter(METHOD_NAME);
        // get the results of the running task.
        if (jobID == null)
        {
            DEBUG.exit(METHOD_NAME);
            return null;
        }
        MxpiJobResults jobResults = null;
        try
        {
            // Authenticate the logon token.  This resolves it to a user id
            MxUser user = validateLogonToken(logonToken).getMxUser();

            // now create a session for the user ID
            MxSessionClientImpl sessionClient = new MxSessionClientImpl();
            sessionClient.startSession(user.getName(), Locale.getDefault());

            try {
                // Retrieve job result
                jobResults = doGetJobResults(jobID, sessionClient);
            } finally {
                endSession(sessionClient);
            }

        }
        catch (Exception e)
        {
            DEBUG.exception(e);
            DEBUG.exit(METHOD_NAME);
            // The exception is traced and rethrown unchanged.
            throw e;
        }
        DEBUG.exit(METHOD_NAME);
        return jobResults;
    }
    //end method - getJobResults

    /**
     * Do the work of getting job results.  Return job results.
     * @param jobID the MxObjectID taken as ascii string taken from last runTask call
     * @param sessionClient the session
     * @return the job results
     */
    private MxpiJobResults doGetJobResults(
            String jobID,
            MxSessionClient sessionClient)
    throws Exception
    {
        // Retrieve the job status and put results in a new jobResults
        MxJobClient jobClient = sessionClient.getJobClient();
        MxJobState_t jobState = jobClient.getJobState(jobID);
        MxpiJobResults jobResults =
                new MxpiJobResults(jobState.toString());

        // get the target state list for this job
        Collection targetStatusList = jobClient.getTargetStatusList(jobID);
        DEBUG.log("Got the statuses for "+ targetStatusList.size() + " targets.");
        MxNodeClient nodeClient = sessionClient.getNodeClient();
        // Iterate through the targets and write the target status to the MxpiJobResults
        Iterator iter = targetStatusList.iterator();
        MxpiTargetResults[] targetResultsArray =
                new MxpiTargetResults[targetStatusList.size()];
        int targetNum = 0;
        while (iter.hasNext())
        {
            MxTargetStatus targetStatus = (MxTargetStatus) iter.next();
            MxpiTargetResults targetResults = new MxpiTargetResults();
            MxObjectID targetObjectID = targetStatus.getNodeID();
            // The target name comes from the object name when the ID carries one; otherwise the
            // node is looked up to get its name.
            if ( targetObjectID.getObjectName() != null )
                targetResults.setTargetName(targetObjectID.getObjectName().toString());
            else
                targetResults.setTargetName(nodeClient.getNode(targetObjectID,false).getNameString());
            targetResults.setTargetState(targetStatus.getState().toString());
            // if the job state of the target is anything other than
            // completed, then we don't want to attempt to interpret a
            // target output because the target ouput may be null.
            if (jobState.isTerminal())
            {
                MxTargetOutput targetOutput =
                        jobClient.getTargetOutput(jobID,
                                targetStatus.getNodeID());
                // A target without output keeps the default output and exit code.
                if (targetOutput != null)
                {
                    targetResults.setStandardOutput(targetOutput.getStdOut());
                    targetResults.setStandardError(targetOutput.getStdErr());
                    targetResults.setExitCode(targetOutput.getExitCode());
                }
            }
            targetResultsArray[targetNum++] = targetResults;
        }
        // finally provide the MxpiTargetResults[] to MxpiJobResults
        jobResults.setTargetResults(targetResultsArray);
        return jobResults;

    }
    //end method - doGetJobResults

  public void addAuditLogEntry(String logonToken,
                               String action,
                               String username,
                               String message) throws Exception
  {
    // getting logon session validates that there is a valid logon session for given
    // logonToken
    MxpiLogonSession session = validateLogonToken(logonToken);

    // Get MxUser from session for the default log user name
    MxUser user = session.getMxUser();

    // privilege check
    checkPrivilege(logonToken, MxSubjectPrivilege.FULL_RIGHTS);

    // use calling user if no user given in parameter
    String logName = username;
    // A null or empty username falls back to the logged-on user's name.
    if (username == null || username.equals(""))
      logName = user.getNameString();

    // transfrom data into MxLog
    MxLog log = new MxLog(logName,
                          (MxLogAction_t) MxLogAction_t.class.getField(action).get(null),
                          MxLogType_t.MX_APPLICATION,
                          message);

    MxLogSessionClient logger = new MxLogSessionClientImpl();

    logger.addLogEntry(log);
  }

  public String getTargetFormatData(String logonToken, String jobID) throws Exception {
    final String METHOD_NAME = "getTargetFormatData(String,String)";
    DEBUG.enter(METHOD_NAME);

    // A null jobID returns null without validating the logon token.
    if (jobID == null) {
        DEBUG.exit(METHOD_NAME);
        return null;
    }

    String tgtData = null;
    try {
      validateLogonToken(logonToken);

      MxPortalJobData jobData = MxPortalJobManager.getJobData(jobID);
      // An unknown job returns null rather than throwing.
      if (jobData != null) {
        tgtData = jobData.getTargetList();
      }
    } catch (Exception e) {
        DEBUG.exception(e);
        DEBUG.exit(METHOD_NAME);
        // The exception is rethrown unchanged after tracing, so callers see the original failure.
        throw e;
    }
    DEBUG.exit(METHOD_NAME);
    return tgtData;
  }

  /*
   * Verify the CMS signature carried at the end of a URL as "&_sig=<hex signature>".
   */
  public boolean isValidURL(String logonToken, String request) throws Exception
  {
    // Must have a valid logon token
    MxpiLogonSession logonSession = validateLogonToken(logonToken, false);

    // Check to see if this logon session has already been validated once.
    // It is only valid to validate it once.
    if (logonSession.getValidated())
      return false;

    // locate the prefix for the signature--this occurs at the end of the URL.
    String sigPrefix = "&_sig=";
    // lastIndexOf is used so the signature is taken from the final "&_sig=" in the request; an
    // earlier occurrence inside the signed part of the URL would otherwise split the data at the
    // wrong place.
    int sigPrefixIndex = request.lastIndexOf(sigPrefix);
    if (sigPrefixIndex < 0)
      return false;

    // get string version of signature
    String sigString = request.substring(sigPrefixIndex + sigPrefix.length());
    // Anything after the signature that starts with "&" is cut off, so trailing parameters are
    // neither part of the signature value nor covered by the signed bytes.
    int sigEndIndex = sigString.indexOf("&");
    if (sigEndIndex >= 0)
      sigString = sigString.substring(0, sigEndIndex);

    // verify the signature
    Signature sig = MxAuthenticate.getVerifyCMS();
    try {
      // Only the bytes before "&_sig=" are signed, so the prefix and the hex signature itself are
      // excluded from verification. The byte count comes from the default charset encoding, so
      // sigPrefixIndex matches it only when the URL text before the prefix is single-byte
      // characters.
      sig.update(request.getBytes(), 0, sigPrefixIndex);
      if (!sig.verify(HexUtils.convert(sigString)))
        return false;
    } catch(SignatureException e) {
      // A signature that fails verification returns false rather than throwing, and the session
      // stays unvalidated so a later correct call can still succeed.
      return false;
    }

    // indicate that the logon session was validated
    logonSession.setValidated(true);
    // The session is marked validated only after a successful verify; from then on every other
    // call that uses validateLogonToken(logonToken) is accepted, and a second isValidURL call
    // returns false.
    return true;
  }

  // ======== HELPER METHODS ==========

  /**
   * Create an MxpiEZNode from an MxNode.
   */
  private static MxpiEZNode createMxpiEZNode(MxNode mxnode, boolean extendedAttributes, String[] extendedAttributeNames, DataExtractor dataExtractor, List faultList) {
    MxpiEZNode eznode = new MxpiEZNode();
    eznode.setName(mxnode.getNameString());
    eznode.setHostname(mxnode.getHostName());
    eznode.setGuid(mxnode.getGUID().toString());

    // generate attributes
    ArrayList attributeList = new ArrayList(); // of MxpiAttribute
    MxNameValuePair[] attrs = mxnode.getXMLHWAttributes();
    for(int i = 0; i < attrs.length; i++) {
      attributeList.add(new MxpiAttribute(attrs[i].getName(), attrs[i].getValue()));
    }
    attrs = mxnode.getXMLSWAttributes();
    for(int i = 0; i < attrs.length; i++) {
      attributeList.add(new MxpiAttribute(attrs[i].getName(), attrs[i].getValue()));
    }
    if(extendedAttributes) {
      try {
        ArrayList extendedAttributeNameList = new ArrayList();
        if (extendedAttributeNames != null && extendedAttributeNames.length != 0) {
          for(int index = 0; index < extendedAttributeNames.length; index++) {
            extendedAttributeNameList.add(extendedAttributeNames[index]);
          }
        }
        
        // An empty or null name array means every extended attribute is returned, not none.
        boolean callerAskedForAllExtendedAttributes = extendedAttributeNameList.size() == 0;
        
        // setSpecialAttributes removes each name it satisfies, so the list passed on to
        // DataExtractor holds only the names still unresolved.
        setSpecialAttributes(mxnode, extendedAttributeNameList, attributeList, callerAskedForAllExtendedAttributes);
        
        // DataExtractor is skipped when specific names were asked for and all were resolved above.
        // It runs with an empty array when all attributes were requested.
        if (callerAskedForAllExtendedAttributes || extendedAttributeNameList.size() != 0) {
          extendedAttributeNames = new String[0];
          if (extendedAttributeNameList.size() != 0) {
            extendedAttributeNames = (String[])extendedAttributeNameList.toArray(extendedAttributeNames);
          }
          
          if (dataExtractor == null) {
            dataExtractor = new DataExtractor();
          }
          dataExtractor.extractData(mxnode.getKey(), attributeList, extendedAttributeNames);
        }
      } catch (Exception e) {
        // An extended attribute failure is recorded in faultList and does not abort the node.
        // Hardware and software attributes, and any special attributes already added, are still
        // returned.
        faultList.add(e.getClass().getName() + ": node = " + mxnode.getName());
      }
    }
    
    MxpiAttribute[] mxpiAttrs = new MxpiAttribute[0];
    mxpiAttrs = (MxpiAttribute[])attributeList.toArray(mxpiAttrs);
    eznode.setAttributes(mxpiAttrs);

    return eznode;
  }

  // Adds node status, status source and slot attributes; each name found is
  // removed from extendedAttributeNameList.
  private static void setSpecialAttributes(MxNode mxnode,
                                           ArrayList extendedAttributeNameList,
                                           ArrayList attributeList,
                                           boolean callerAskedForAllExtendedAttributes
                                           ) throws NodeStatusPersistenceException, MxInvalidNodeOperationException
  {                  
    NodeStatusSourceManager nodeStatusSourceManager = NodeStatusSourceManager.getDefaultManager();
    NodeStatusManager nodeStatusManager = NodeStatusManager.getDefaultManager();
    NodeStatus nodeStatus = nodeStatusManager.getNodeStatus(mxnode.getGUID());
    
    // Add node status.
    String nodeStatusAttributeName = "HPSIM.Node.Status";
    if ((callerAskedForAllExtendedAttributes)
        ||
        (extendedAttributeNameList.contains(nodeStatusAttributeName))) {
      DeviceStatusSource deviceStatusSource = nodeStatusSourceManager.getDeviceStatusSource("compaq.hmma.OverallStatus");
      DeviceStatusType deviceStatusType = (nodeStatus == null) ? null : nodeStatus.getStatusValue(deviceStatusSource);
      if (deviceStatusType != null) {
        int nodeStatusValue = deviceStatusType.getStatusValue();
        attributeList.add(new MxpiAttribute(nodeStatusAttributeName, Integer.toString(nodeStatusValue)));
        // The name is removed only when a status value exists, so a requested status with no value
        // still goes on to DataExtractor.
        extendedAttributeNameList.remove(nodeStatusAttributeName);
      }
    }
    
    // Add each node status source.
    List allNodeStatusSources = nodeStatusSourceManager.getAllDeviceStatusSources();
    // Each status source becomes an attribute named after the source itself. The status value is
    // written as its integer code.
    for (Iterator i = allNodeStatusSources.iterator(); i.hasNext();) {
      DeviceStatusSource deviceStatusSource = (DeviceStatusSource)i.next();
      String attributeName = deviceStatusSource.getName();
      if ((callerAskedForAllExtendedAttributes)
          ||
          (extendedAttributeNameList.contains(attributeName))) {
        DeviceStatusType deviceStatusType = (nodeStatus == null) ? null : nodeStatus.getStatusValue(deviceStatusSource);
        if (deviceStatusType != null) {
          int nodeStatusValue = deviceStatusType.getStatusValue();
          attributeList.add(new MxpiAttribute(attributeName, Integer.toString(nodeStatusValue)));
          extendedAttributeNameList.remove(attributeName);
        }
      }
    }
    
    // Add slot attributes.
    String slotNumberAttributeName = "HPSIM.Node.SlotNumber";
    String numSlotsUsedAttributeName = "HPSIM.Node.NumSlotsUsed";
    String numSlotsUsedXDirAttributeName = "HPSIM.Node.NumSlotsUsedXDir";
    String numSlotsUsedYDirAttributeName = "HPSIM.Node.NumSlotsUsedYDir";
    if ((callerAskedForAllExtendedAttributes)
        ||
        (extendedAttributeNameList.contains(slotNumberAttributeName))
        ||
        (extendedAttributeNameList.contains(numSlotsUsedAttributeName))
        ||
        (extendedAttributeNameList.contains(numSlotsUsedXDirAttributeName))
        ||
        (extendedAttributeNameList.contains(numSlotsUsedYDirAttributeName))) {
      NodeAssociations na = null;
      // A persistence failure here leaves na null, so no slot attributes are added and their names
      // stay in the list for DataExtractor.
      try {
        na = NodeAssociationsManager.getDefaultManager().getNodeAssociations(mxnode.getKey());
      } catch (NodeAssociationsPersistenceException e) {
        // ignored; no slot attributes are added
      }
      if (na != null) {
        if ((callerAskedForAllExtendedAttributes)
            ||
            (extendedAttributeNameList.contains(slotNumberAttributeName))) {
          int slotNumber = na.getSlotNumber();
          attributeList.add(new MxpiAttribute(slotNumberAttributeName, Integer.toString(slotNumber)));
          extendedAttributeNameList.remove(slotNumberAttributeName);
        }
        if ((callerAskedForAllExtendedAttributes)
            ||
            (extendedAttributeNameList.contains(numSlotsUsedAttributeName))) {
          int numSlotsUsed = na.getNumBladeSlotsUsed();
          attributeList.add(new MxpiAttribute(numSlotsUsedAttributeName, Integer.toString(numSlotsUsed)));
          extendedAttributeNameList.remove(numSlotsUsedAttributeName);
        }
        if ((callerAskedForAllExtendedAttributes)
            ||
            (extendedAttributeNameList.contains(numSlotsUsedXDirAttributeName))) {
          int numSlotsUsedXDir = na.getNumBladeSlotsUsedXDir();
          attributeList.add(new MxpiAttribute(numSlotsUsedXDirAttributeName, Integer.toString(numSlotsUsedXDir)));
          extendedAttributeNameList.remove(numSlotsUsedXDirAttributeName);
        }
        if ((callerAskedForAllExtendedAttributes)
            ||
            (extendedAttributeNameList.contains(numSlotsUsedYDirAttributeName))) {
          int numSlotsUsedYDir = na.getNumBladeSlotsUsedYDir();
          attributeList.add(new MxpiAttribute(numSlotsUsedYDirAttributeName, Integer.toString(numSlotsUsedYDir)));
          extendedAttributeNameList.remove(numSlotsUsedYDirAttributeName);
        }
      }
    }
  }
  
  /**
   * Merge information from an MxpiEZNode into an MxNode that may already exist in the system.
   */
  private void mergeMxpiEZNodeIntoMxNode(MxNode mxnode, MxpiEZNode eznode)
    throws MxInvalidNodeNameException, MxInvalidOsRevisionException
  {
    // set name and hostname
    mxnode.setName(new MxNodeName(eznode.getName()));
    mxnode.setHostName(eznode.getHostname());

    // create lookup table on hw attributes the first time this method is called.
    if(hwAttributesSet == null) {
      // The lookup set is built once per MxpiMain instance from the first node merged. Later nodes
      // reuse it, so it is assumed to be the same for every node.
      hwAttributesSet = new HashSet();
      MxNameValuePair[] hwattrs = mxnode.getXMLHWAttributes();
      for(int i = 0; i < hwattrs.length; i++) {
        hwAttributesSet.add(hwattrs[i].getName());
      }
      // add in some more hw attributes not covered by MxNode.getXMLHWAttributes
      hwAttributesSet.add("DeviceSubType");
      // This adds DeviceSubType0 through DeviceSubType7, eight names in all, besides
      // "DeviceSubType" itself.
      for(int i = 0; i <= 7; i++) {
        hwAttributesSet.add("DeviceSubType" + i);
      }
    }

    // update attributes
    for(int j = 0; j < eznode.getAttributes().length; j++) {
      // An attribute whose name is not in the set is stored as a software attribute, so unknown
      // names are never rejected.
      if(hwAttributesSet.contains(eznode.getAttributes()[j].getName())) {
        mxnode.setHWAttribute(eznode.getAttributes()[j].getName(), eznode.getAttributes()[j].getValue());
      } else {
        mxnode.setSWAttribute(eznode.getAttributes()[j].getName(), eznode.getAttributes()[j].getValue());
      }
    }
  }

  /**
   * Validate that the incoming logon token is referenced
   * by a valid logon session. Returns given session and extends its expiration time
   */
  private static MxpiLogonSession validateLogonToken(String logonToken) throws Exception {
    return validateLogonToken(logonToken, true);
  }

  /**
   * Validate that the incoming logon token is referenced
   * by a valid logon session. Returns given session and extends its expiration time
   * if valid.
   * @param checkValidLogonSession if true, then require that the logon session has
   *         already been validated via isValidURL; false only for the isValidURL method
   */
  private static MxpiLogonSession validateLogonToken(String logonToken, boolean checkValidLogonSession) throws Exception {
    // An unknown or expired token is rejected before any other check, so the validated flag and
    // SSL checks below always see a real session.
    MxpiLogonSession session = MxpiLogonSessionStore.getStore().getLogonSession(logonToken);
    if(session == null)
      throw new Exception("Invalid or expired logon token");

    // if this logon session has not yet been validated, it means the isValidURL
    // function has not yet been called, so throw an exception.
    if (checkValidLogonSession && !session.getValidated())
      throw new Exception("Logon session has not yet been validated via isValidURL()");

    // verify SSL mutual authentication is in place
    if (session.getSSLMutualAuthenticationRequired()) {
      final String httpsPrefix = "https://";
      boolean usedMutualAuthentication = false;
      MxServerProperty properties = new MxServerProperty();
      MessageContext messageContext = MessageContext.getCurrentContext();
      String transportURL = messageContext.getStrProp("transport.url");
      // The transport URL must use https; otherwise the port comparison below would have nothing
      // to check against.
      if (!transportURL.toLowerCase().startsWith(httpsPrefix))
          throw new Exception("Internal error: SOAP port must be configured for SSL");
      StringTokenizer tokenizer = new StringTokenizer(transportURL.substring(httpsPrefix.length()), ":/");
      if (tokenizer.hasMoreTokens())
        tokenizer.nextToken();
      if (tokenizer.hasMoreTokens()) {
        String port = tokenizer.nextToken();
        // Mutual authentication is inferred only from the request arriving on the configured
        // MX_SOAP_SSO_PORT. A URL with no explicit port yields the path segment or nothing, and is
        // rejected.
        if (port.equals(properties.getProperty("MX_SOAP_SSO_PORT")))
          usedMutualAuthentication = true;
      }
      if (!usedMutualAuthentication)
        throw new Exception("SSL with client authentication is required: Use port " + properties.getProperty("MX_SOAP_SSO_PORT"));
    }

    // everything is good; extend its expiration time
    session.extendExpirationTime();
    return session;
  }

  private void endSession(MxSessionClient sessionClient)
  {
    try {
      // Failures while ending the session are swallowed so cleanup never replaces the caller's
      // outcome.
      if(sessionClient != null)
        sessionClient.endSession();
    } catch (Throwable t) {}
  }

  /**
    * Return the license manager version information.
    */   
public String [] lmVersion(String logonToken) throws Exception {
    
        validateLogonToken(logonToken);
        
        // privilege check
        checkPrivilege(logonToken, MxSubjectPrivilege.LICENSE_MANAGE_PRIVILEGE, "Error 17, Mxpi lmVersion has insufficient privileges for operation\r\n");
        
        String[] ret = new String [2];
        lmBean lm = new lmBean();
        // validateLogonToken has already thrown for a token with no session, so this branch is
        // reached only if the store maps null to a session.
        if (logonToken == null) {
            ret[0] = java.lang.Integer.toString(17);
        
          throw new Exception(ret[0]);
         }

        return lm.lmGetVersion();
    }  
 
  /**
    * Register a product with the license manager; the return code is in the first element.
    */
   public String[] lmRegisterProduct(String logonToken,String sPcode, String sPver, String sPname, String sPversion) throws Exception {

           validateLogonToken(logonToken);
           
           // privilege check
           checkPrivilege(logonToken, MxSubjectPrivilege.LICENSE_MANAGE_PRIVILEGE, "Error 17, Mxpi lmRegisterProduct insufficient privileges for operation\r\n");
           
           String[] ret = new String [2];
           lmBean lm = new lmBean();
           if (logonToken == null) {
              ret[0] = java.lang.Integer.toString(17);
           
             throw new Exception(ret[0]);
            }
        
             // Only element 0 is filled; element 1 of the two-element result stays null.
             int retcode = lm.sRegisterProduct(sPcode,sPver,sPname,sPversion);
             ret[0] = java.lang.Integer.toString(retcode);

             return (ret);
  
   }
   
   /**
    * Register a product with a key display string; the return code is in the first element.
    */
   public String[] lmRegisterProductA(String logonToken,String sPcode, String sPver, String sPname, String sPversion, String sKeyDisp) throws Exception {

           validateLogonToken(logonToken);
           
           // privilege check
           checkPrivilege(logonToken, MxSubjectPrivilege.LICENSE_MANAGE_PRIVILEGE, "Error 17, Mxpi lmRegisterProductA insufficient privileges for operation\r\n");
           
           
           String[] ret = new String [2];
           lmBean lm = new lmBean();
           if (logonToken == null) {
              ret[0] = java.lang.Integer.toString(17);
           
             throw new Exception(ret[0]);
            }
        
              int retcode = lm.sRegisterProductA(sPcode,sPver,sPname,sPversion,sKeyDisp );
              ret[0] = java.lang.Integer.toString(retcode);

              return (ret);
  
   }

  /**
    * Add a license key; the return code is in the first element.
    */
  public String[] lmAddKey(String logonToken,String sPcode, String sVcode, String sKey) throws Exception {

          validateLogonToken(logonToken);
          
          // privilege check
          checkPrivilege(logonToken, MxSubjectPrivilege.LICENSE_MANAGE_PRIVILEGE, "Error 17, Mxpi lmAddKey insufficient privileges for operation\r\n");
                
          String[] ret = new String [2];
          lmBean lm = new lmBean();
          if (logonToken == null) {
             ret[0] = java.lang.Integer.toString(17);
          
            throw new Exception(ret[0]);
           }
       
            // Return code 19 from sAddKeySimple is reported to the caller as 5.
            int retcode = lm.sAddKeySimple(sPcode, sVcode, sKey);
            // return code 19 is reported as 5
            if(19 == retcode)
            {
                retcode = 5;
            }
            ret[0] = java.lang.Integer.toString(retcode);

            return (ret);
  
  }

    
 /**
   * License a node; the return code is in the first element.
   * 
   * @param sNodeName Name of node
   * @param sNodeGUID GUID of node
   * @param sPcode Product Code
   * @param sPver Product Major Version
   * @param sPname Product Name
   * @param sPversion Product Full Version   
   * @param sUseSeats Number of seats used
   * @param sKeyDisp Key Display String
   * @param sLock Lock type
   * @param sAcceptKeyType Accepted key type
   * 
   */
  public String[] lmLicenseNode(String logonToken,String sNodeName, String sNodeGUID,String sPcode, String sPver, String sPname, String sPversion, String sUseSeats,String sKeyDisp, String sLock, String sAcceptKeyType) throws Exception {
      
          validateLogonToken(logonToken);
          
          // privilege check
          checkPrivilege(logonToken, MxSubjectPrivilege.LICENSE_MANAGE_PRIVILEGE, "Error 17, Mxpi lmLicenseNode insufficient privileges for operation\r\n");
                
          
          // Element 0 carries the license manager return code as a decimal string.
          String[] ret = new String [2];
          lmBean lm = new lmBean();
          
          if (logonToken == null) {
              ret[0] = java.lang.Integer.toString(17);
           
             throw new Exception(ret[0]);
            }
          
            int retcode = lm.sLicenseNode( sNodeName, sNodeGUID, sPcode, sPver, sPname, sPversion, sUseSeats, sKeyDisp, sLock,  sAcceptKeyType );
            ret[0] = java.lang.Integer.toString(retcode);
            
            return (ret);
       
        }

  public String[] lmLicenseNodebySN(String logonToken,String sNodeName, String sNodeGUID,String sPcode, String sPver, String sPname, String sPversion, String sUseSeats,String sKeyDisp, String sLock, String sAcceptKeyType) throws Exception {
      
      validateLogonToken(logonToken);
      
      // privilege check
      checkPrivilege(logonToken, MxSubjectPrivilege.LICENSE_MANAGE_PRIVILEGE, "Error 17, Mxpi lmLicenseNodebySN insufficient privileges for operation\r\n");
            
      
      String[] ret = new String [2];
      lmBean lm = new lmBean();
      
      if (logonToken == null) {
          ret[0] = java.lang.Integer.toString(17);
       
         throw new Exception(ret[0]);
        }
      
        int retcode = lm.sLicenseNodebySN( sNodeName, sNodeGUID, sPcode, sPver, sPname, sPversion, sUseSeats, sKeyDisp, sLock,  sAcceptKeyType );
        ret[0] = java.lang.Integer.toString(retcode);
        
        return (ret);
   
    }
  
  /**
   * Use a deployed key for a node; the return code is in the first element.
   */
  public String[] lmUseDeployedKey(String logonToken,String sNodeName, String sNodeGUID,String sPcode, String sPver, String sPname, String sPversion, String sUseSeats,String sKeyDisp, String sLock, String sAcceptKeyType) throws Exception {
      
          validateLogonToken(logonToken);
          
          // privilege check
          checkPrivilege(logonToken, MxSubjectPrivilege.LICENSE_MANAGE_PRIVILEGE, "Error 17, Mxpi lmUseDeployedKey insufficient privileges for operation\r\n");
                
          
          String[] ret = new String [2];
          lmBean lm = new lmBean();
          
          if (logonToken == null) {
              ret[0] = java.lang.Integer.toString(17);
           
             throw new Exception(ret[0]);
            }
          
            int retcode = lm.sUseDeployedKey( sNodeName, sNodeGUID, sPcode, sPver, sPname, sPversion, sUseSeats, sKeyDisp, sLock,  sAcceptKeyType );
            ret[0] = java.lang.Integer.toString(retcode);
            
            return (ret);
       
        }

/**
 * Each license method follows the same order: validate the token, check the license-manage
 * privilege, then call a fresh lmBean and return its result code as a string in element 0 of the
 * array.
 */

    public String[] lmUseDeployedKeybySN(String pLogonToken, String pNode, String pNodeGUID, String pNodeIP, String pPcode,
            String pPver, String pPname, String pPversion, String pUseSeats, String pKeyDisp, String pAllowSocketsLock, String sCMM) throws Exception {
        // The token is validated and the privilege checked before any license work; the null check
        // further down throws "17", the same code used in the privilege messages.
        validateLogonToken(pLogonToken);
        String tMethodName = "lmLicense";
        checkPrivilege(pLogonToken, MxSubjectPrivilege.LICENSE_MANAGE_PRIVILEGE, "Error 17, Mxpi " + tMethodName + " insufficient privileges for operation\r\n");

        // Only element 0 is filled; element 1 stays null.
        String[] ret = new String[2];
        lmBean lm = new lmBean();

        if (pLogonToken == null) {
            ret[0] = Integer.toString(17);
            throw new Exception(ret[0]);
        }
        int retcode = lm.sUseDeployedKeybySN(pNode, pNodeGUID, pNodeIP, pPcode, pPver, pPname, pPversion, pUseSeats, pKeyDisp, pAllowSocketsLock, sCMM);
        ret[0] = Integer.toString(retcode);
        return ret;
    }

    public String[] lmIsLicensed(String pLogonToken, String pNode, String pNodeGUID, String pPcode, String pPver,
            String pPname, String pPvername, String pUseSeats, String pKeyDisp, String pAllowSocketsLock, String pAcceptKeyType)
            throws Exception {
        validateLogonToken(pLogonToken);
        String tMethodName = "lmIsLicensed";
        checkPrivilege(pLogonToken, MxSubjectPrivilege.LICENSE_MANAGE_PRIVILEGE, "Error 17, Mxpi " + tMethodName + " (lock option) insufficient privileges for operation\r\n");

        String[] ret = new String[2];
        lmBean lm = new lmBean();

        if (pLogonToken == null) {
            ret[0] = Integer.toString(17);
            throw new Exception(ret[0]);
        }
        int retcode = lm.sIsLicensed(pNode, pNodeGUID, pPcode, pPver, pPname, pPvername, pUseSeats, pKeyDisp, pAllowSocketsLock, pAcceptKeyType);
        ret[0] = Integer.toString(retcode);
        return ret;
    }

    public String[] lmIsLicensedbySN(String pLogonToken, String pNode, String pNodeGUID, String pPcode, String pPver,
            String pPname, String pPvername, String pUseSeats, String pKeyDisp, String pAllowSocketsLock, String pAcceptKeyType)
            throws Exception {
        validateLogonToken(pLogonToken);
        String tMethodName = "lmIsLicensedbySN";
        checkPrivilege(pLogonToken, MxSubjectPrivilege.LICENSE_MANAGE_PRIVILEGE, "Error 17, Mxpi " + tMethodName + " (lock option) insufficient privileges for operation\r\n");

        String[] ret = new String[2];
        lmBean lm = new lmBean();

        if (pLogonToken == null) {
            ret[0] = Integer.toString(17);
            throw new Exception(ret[0]);
        }
        int retcode = lm.sIsLicensedbySN(pNode, pNodeGUID, pPcode, pPver, pPname, pPvername, pUseSeats, pKeyDisp, pAllowSocketsLock, pAcceptKeyType);
        ret[0] = Integer.toString(retcode);
        return ret;
    }

    public String[] lmLicenseNode(String pLogonToken, String pNode, String pNodeGUID, String pPcode, String pPver,
            String pPname, String pPversion, String pUseSeats, String pKeyDisp) throws Exception {
        validateLogonToken(pLogonToken);
        String tMethodName = "lmLicenseNode";
        checkPrivilege(pLogonToken, MxSubjectPrivilege.LICENSE_MANAGE_PRIVILEGE, "Error 17, Mxpi " + tMethodName + " insufficient privileges for operation\r\n");

        String[] ret = new String[2];
        lmBean lm = new lmBean();

        if (pLogonToken == null) {
            ret[0] = Integer.toString(17);
            throw new Exception(ret[0]);
        }
        int retcode = lm.sLicenseNode(pNode, pNodeGUID, pPcode, pPver, pPname, pPversion, pUseSeats, pKeyDisp);
        ret[0] = Integer.toString(retcode);
        return ret;
    }

    public String[] lmUseDeployedKey(String pLogonToken, String pNode, String pNodeGUID, String pPcode, String pPver,
            String pPname, String pPversion, String pUseSeats, String pKeyDisp) throws Exception {
        validateLogonToken(pLogonToken);
        String tMethodName = "lmUseDeployedKey";
        checkPrivilege(pLogonToken, MxSubjectPrivilege.LICENSE_MANAGE_PRIVILEGE, "Error 17, Mxpi " + tMethodName + " insufficient privileges for operation\r\n");

        String[] ret = new String[2];

        lmBean lm = new lmBean();

        if (pLogonToken == null) {
            ret[0] = Integer.toString(17);
            throw new Exception(ret[0]);
        }
        int retcode = lm.sUseDeployedKey(pNode, pNodeGUID, pPcode, pPver, pPname, pPversion, pUseSeats, pKeyDisp);
        ret[0] = Integer.toString(retcode);
        return ret;
    }

    public String[] lmUseDeployedKeybySN(String pLogonToken, String pNode, String pNodeGUID, String pNodeIP, String pPcode,
            String pPver, String pPname, String pPversion, String pUseSeats, String pKeyDisp) throws Exception {
        validateLogonToken(pLogonToken);
        String tMethodName = "lmUseDeployedKeybySN";
        checkPrivilege(pLogonToken, MxSubjectPrivilege.LICENSE_MANAGE_PRIVILEGE, "Error 17, Mxpi " + tMethodName + " insufficient privileges for operation\r\n");

        String[] ret = new String[2];

        lmBean lm = new lmBean();

        if (pLogonToken == null) {
            ret[0] = Integer.toString(17);
            throw new Exception(ret[0]);
        }
        int retcode = lm.sUseDeployedKeybySN(pNode, pNodeGUID, pNodeIP, pPcode, pPver, pPname, pPversion, pUseSeats, pKeyDisp);
        ret[0] = Integer.toString(retcode);
        return ret;
    }

    /**
     * The short overloads call the bean's isLicensed variants; the longer overloads call the
     * s-prefixed variants with the extra parameters.
     */
    public String[] lmIsLicensed(String pLogonToken, String pNode, String pPcode, String pPver) throws Exception {
        validateLogonToken(pLogonToken);
        String tMethodName = "lmIsLicensed";
        checkPrivilege(pLogonToken, MxSubjectPrivilege.LICENSE_MANAGE_PRIVILEGE, "Error 17, Mxpi " + tMethodName + " insufficient privileges for operation\r\n");

        String[] ret = new String[2];

        lmBean lm = new lmBean();

        if (pLogonToken == null) {
            ret[0] = Integer.toString(17);
            throw new Exception(ret[0]);
        }
        int retcode = lm.isLicensed(pNode, pPcode, pPver);
        ret[0] = Integer.toString(retcode);
        return ret;
    }

    public String[] lmIsLicensed(String pLogonToken, String pNode, String pPcode, String pPver, String pAllowSocketsLock)
            throws Exception {
        validateLogonToken(pLogonToken);
        String tMethodName = "lmIsLicensed";
        checkPrivilege(pLogonToken, MxSubjectPrivilege.LICENSE_MANAGE_PRIVILEGE, "Error 17, Mxpi " + tMethodName + " (lock option) insufficient privileges for operation\r\n");

        String[] ret = new String[2];

        lmBean lm = new lmBean();

        if (pLogonToken == null) {
            ret[0] = Integer.toString(17);
            throw new Exception(ret[0]);
        }
        int retcode = lm.isLicensed(pNode, pPcode, pPver, pAllowSocketsLock);
        ret[0] = Integer.toString(retcode);
        return ret;
    }

    public String[] lmIsLicensedbySN(String pLogonToken, String pNode, String pNodeGUID, String pPcode, String pPver)
            throws Exception {
        validateLogonToken(pLogonToken);
        String tMethodName = "lmIsLicensedbySN";
        checkPrivilege(pLogonToken, MxSubjectPrivilege.LICENSE_MANAGE_PRIVILEGE, "Error 17, Mxpi " + tMethodName + " insufficient privileges for operation\r\n");

        String[] ret = new String[2];

        lmBean lm = new lmBean();

        if (pLogonToken == null) {
            ret[0] = Integer.toString(17);
            throw new Exception(ret[0]);
        }
        int retcode = lm.isLicensedbySN(pNode, pNodeGUID, pPcode, pPver);
        ret[0] = Integer.toString(retcode);
        return ret;
    }

    public String[] lmIsLicensedbySN(String pLogonToken, String pNode, String pNodeGUID, String pPcode, String pPver,
            String pAllowSocketsLock) throws Exception {
        validateLogonToken(pLogonToken);
        String tMethodName = "lmIsLicensedbySN";
        checkPrivilege(pLogonToken, MxSubjectPrivilege.LICENSE_MANAGE_PRIVILEGE, "Error 17, Mxpi " + tMethodName + " (lock option) insufficient privileges for operation\r\n");

        String[] ret = new String[2];

        lmBean lm = new lmBean();

        if (pLogonToken == null) {
            ret[0] = Integer.toString(17);
            throw new Exception(ret[0]);
        }
        int retcode = lm.isLicensedbySN(pNode, pNodeGUID, pPcode, pPver, pAllowSocketsLock);
        ret[0] = Integer.toString(retcode);
        return ret;
    }

    public String[] lmEnumerateKeys(String pLogonToken, String pPcode, String pPver) throws Exception {
        validateLogonToken(pLogonToken);
        String tMethodName = "lmEnumerateKeys";
        checkPrivilege(pLogonToken, MxSubjectPrivilege.LICENSE_MANAGE_PRIVILEGE, "Error 17, Mxpi " + tMethodName + " insufficient privileges for operation\r\n");

        // The bean's result replaces this array, so its length and contents come from
        // sEnumerateKeys rather than from this allocation.
        String[] ret = new String[21];

        lmBean lm = new lmBean();

        if (pLogonToken == null) {
            ret[0] = Integer.toString(17);
            throw new Exception(ret[0]);
        }

        // Returned as the bean gives it, with no result code prepended, unlike the single-code
        // methods.
        ret = lm.sEnumerateKeys(pPcode, pPver);
        return ret;
    }

    public String[] lmEnumerateNodesbyKey(String pLogonToken, String pKey, String pPcode, String pPver) throws Exception {
        validateLogonToken(pLogonToken);
        String tMethodName = "lmEnumerateNodesbyKey";
        checkPrivilege(pLogonToken, MxSubjectPrivilege.LICENSE_MANAGE_PRIVILEGE, "Error 17, Mxpi " + tMethodName + " insufficient privileges for operation\r\n");

        String[] ret = new String[21];

        lmBean lm = new lmBean();

        if (pLogonToken == null) {
            ret[0] = Integer.toString(17);
            throw new Exception(ret[0]);
        }

        ret = lm.sEnumerateNodesbyKey(pKey, pPcode, pPver);
        return ret;
    }

    public String[] lmDecodeKey(String pLogonToken, String pKey) throws Exception {
        validateLogonToken(pLogonToken);
        String tMethodName = "lmDecodeKey";
        checkPrivilege(pLogonToken, MxSubjectPrivilege.LICENSE_MANAGE_PRIVILEGE, "Error 17, Mxpi " + tMethodName + " insufficient privileges for operation\r\n");

        String[] ret = new String[21];

        lmBean lm = new lmBean();

        if (pLogonToken == null) {
            ret[0] = Integer.toString(17);
            throw new Exception(ret[0]);
        }
        ret = lm.sDecodeKey(pKey);
        return ret;
    }

    public String[] lmUseKey(String pLogonToken, String pKey, String pNode, String pNodeSN, String pPcode, String pPver,
            String pPname, String pPversion, String pUseSeats) throws Exception {
        validateLogonToken(pLogonToken);
        String tMethodName = "lmUseKey";
        checkPrivilege(pLogonToken, MxSubjectPrivilege.LICENSE_MANAGE_PRIVILEGE, "Error 17, Mxpi " + tMethodName + " insufficient privileges for operation\r\n");

        String[] ret = new String[2];

        lmBean lm = new lmBean();

        if (pLogonToken == null) {
            ret[0] = Integer.toString(17);
            throw new Exception(ret[0]);
        }
        int retcode = lm.sUseKey(pKey, pNode, pNodeSN, pPcode, pPver, pPname, pPversion, pUseSeats);
        ret[0] = Integer.toString(retcode);
        return ret;
    }

    /**
     * Copies every field from the caller into a Certificate and returns the bean's processing code
     * in element 0.
     */
    public String[] lmWriteCertificate(String pLogonToken, String pNode, String pKey, String pKeyVer, String pLicenseType,
            String pLicenseTypeCode, String pNodeSN, String pPcode, String pVcode, String pPname, String pPver,
            String pSeatsMax, String pSeatsUsed, String pDaysMax, String pDaysUsed, String pStatus) throws Exception {
        validateLogonToken(pLogonToken);
        String tMethodName = "lmWriteCertificate";
        checkPrivilege(pLogonToken, MxSubjectPrivilege.LICENSE_MANAGE_PRIVILEGE, "Error 17, Mxpi " + tMethodName + " insufficient privileges for operation\r\n");

        String[] ret = new String[2];
        if (pLogonToken == null) {
            ret[0] = Integer.toString(17);
            throw new Exception(ret[0]);
        }
        lmBean lm = new lmBean();
        Certificate cert = new Certificate();
        cert.setNodeName(pNode);
        cert.setNodeSN(pNodeSN);
        cert.setLicenseKey(pKey);
        cert.setLicenseKeyVer(pKeyVer);
        cert.setLicType(pLicenseType);
        cert.setLicenseTypeCode(pLicenseTypeCode);
        cert.setProductCode(pPcode);
        cert.setProductVcode(pVcode);
        cert.setProductName(pPname);
        cert.setProductVersion(pPver);
        cert.setSeatsMax(pSeatsMax);
        cert.setSeatsUsed(pSeatsUsed);
        cert.setDaysMax(pDaysMax);
        cert.setDaysUsed(pDaysUsed);
        cert.setStatus(pStatus);

        ret[0] = Integer.toString(lm.lmProcessCertificate(cert));
        return ret;
    }

    public String[] lmReadCertificate(String pLogonToken, String pNode, String pKey) throws Exception {
        validateLogonToken(pLogonToken);
        String tMethodName = "lmReadCertificate";
        checkPrivilege(pLogonToken, MxSubjectPrivilege.LICENSE_MANAGE_PRIVILEGE, "Error 17, Mxpi " + tMethodName + " insufficient privileges for operation\r\n");

        // Elements 0 to 15 are filled; 16 to 20 stay null.
        String[] ret = new String[21];

        if (pLogonToken == null) {
            ret[0] = Integer.toString(17);
            throw new Exception(ret[0]);
        }
        lmBean lm = new lmBean();
        Certificate cert = new Certificate();
        cert.setLicenseKey(pKey);
        cert.setNodeName(pNode);
        // The read fills the certificate passed in, so the getters below must run after this call;
        // element 0 is the read's result code and elements 1 to 15 are the certificate fields in a
        // fixed order callers index by.
        ret[0] = Integer.toString(lm.lmReadCertificate(cert));
        ret[1] = cert.getNodeName();
        ret[2] = cert.getNodeSN();
        ret[3] = cert.getLicenseKey();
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

    }

    public String[] lmRemoveCertificate(String pLogonToken, String pNode, String pKey, String pPcode,
            String pVcode) throws Exception {
        validateLogonToken(pLogonToken);
        String tMethodName = "lmRemoveCertificate";
        checkPrivilege(pLogonToken, MxSubjectPrivilege.LICENSE_MANAGE_PRIVILEGE, "Error 17, Mxpi " + tMethodName + " insufficient privileges for operation\r\n");

        // Only element 0 is set; the rest of the 21 elements are returned null.
        String[] ret = new String[21];

        if (pLogonToken == null) {
            ret[0] = Integer.toString(17);
            throw new Exception(ret[0]);
        }
        lmBean lm = new lmBean();
        Certificate cert = new Certificate();
        cert.setLicenseKey(pKey);
        cert.setNodeName(pNode);
        cert.setProductCode(pPcode);
        cert.setProductVcode(pVcode);

        // The certificate is identified by key, node name, product code and product vcode; no
        // other field is set.
        ret[0] = Integer.toString(lm.lmRemoveCertificate(cert));
        return ret;
    }

    public String[] lmMoveVMLicenses(String pLogonToken, String pOldVcId, String pNewVcId) throws Exception {
        validateLogonToken(pLogonToken);
        String tMethodName = "lmMoveVMLicenses";
        // Unlike the other license methods, this privilege message carries no error number.
        checkPrivilege(pLogonToken, MxSubjectPrivilege.LICENSE_MANAGE_PRIVILEGE, "Error, Mxpi " + tMethodName + " insufficient privileges for operation\r\n");

        String[] ret = new String[21];

        if (pLogonToken == null) {
            ret[0] = Integer.toString(17);
            throw new Exception(ret[0]);
        }
        lmBean lm = new lmBean();
        // The bean's array is returned as is, replacing the one allocated above.
        ret = lm.lmMoveVMLicenses(pOldVcId, pNewVcId);

        return ret;
    }

    /**
     * Any exception from validation, of any type, is reported as false rather than rethrown.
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

    /**
     * Returns the events visible to the token's user from the "All Events" query, filtered by
     * severity, state, time and device; throws if the token is invalid.
     */
    public MxpiEvent[] getEvents(String logonToken, boolean IncludeInformationalEvents, boolean IncludeClearedEvents, long GetEventsAfterTime,
            String[] deviceList)
            throws Exception {

        // Validate the input logon token and get the MxUser entity from
        // the token
        // If the logon token is invalid, this function will raise an
        // exception
        MxUser user = validateLogonToken(logonToken).getMxUser();

        // Start a MxSessionClient session with the default locale
        MxSessionClientImpl sessionClient = new MxSessionClientImpl();
        // The session runs under the token's user name and the server's default locale, not the
        // caller's.
        sessionClient.startSession(user.getName(), Locale.getDefault());
        HashSet devicesSet = null;
        // Duplicate names in the list collapse in the set and do not change the result.
        if (deviceList != null) {
            // populate the hashset of device names
            devicesSet = new HashSet();
            for (int index = 0; index < deviceList.length; index++) {
                devicesSet.add(deviceList[index]);
            }
        }
        // Get the query client, and execute an "All Events" query
        MxQueryClient queryClient = sessionClient.getQueryClient();
        List queryResultList = queryClient.executeQuery("All Events");

        // Get the AlertClient used to look up alert types
        AlertClient alertClient = sessionClient.getAlertClient();

        ArrayList eventList = new ArrayList();

        // A null query result yields an empty array, not null.
        if (queryResultList != null) {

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

                // The first row of the query result holds column names, not data; each later row
                // is read by the indices found here, so a column missing from the header gives
                // index -1 and the get on a data row throws.
                List columnData = (List) rowIter.next();

                if (firstRow) {

                    // Determine the index of each of the columns we're
                    // interested in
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
                } else {

                    // Extract the interesting fields from the list
                    int noticeId = Integer.parseInt((String) columnData.get(noticeIdIndex));
                    int eventState = Integer.parseInt((String) columnData.get(eventStateIndex));
                    int eventSeverity = Integer.parseInt((String) columnData.get(eventSeverityIndex));
                    String eventTypeString = (String) columnData.get(eventTypeIndex);
                    int eventType = 0;
                    // Only unknown or invalid type names are tolerated; eventType stays 0 and the
                    // row is still reported, so the lookups below by id must accept 0.
                    try {
                        // Convert the eventTypeString into an int
                        eventType = alertClient.getAlertType(eventTypeString).getEventTypeId();
                    } catch (UndefinedAlertTypeException e) {
                        // unknown type: eventType stays 0
                    } catch (InvalidAlertTypeNameException e) {
                        // invalid type name: eventType stays 0
                    }
                    String deviceName = (String) columnData.get(deviceNameIndex);
                    long eventTime = Long.parseLong((String) columnData.get(eventTimeIndex));
                    String assignedTo = (String) columnData.get(assignedToIndex);
                    String comments = (String) columnData.get(commentsIndex);
                    String fullDNSName = (String) columnData.get(fullDNSNameIndex);
                    int deviceKey = Integer.parseInt((String) columnData.get(deviceKeyIndex));
                    // This lookup is by numeric id, after the name lookup above, and relies on
                    // eventType 0 resolving when the name was unknown.
                    String shortDescription = alertClient.getAlertType(eventType).getShortDescription();

                    // Add the event to our output list if it passes
                    // all of the criteria
                    if (!IncludeInformationalEvents && eventSeverity == 100) {
                        // Severity 100 is filtered here only after every field of the row has been
                        // parsed and looked up, so a row with an unparsable number or a failing
                        // lookup throws even when it would have been skipped.
                        continue;
                    }

                    if (!IncludeClearedEvents && eventState == 5) {
                        continue;
                    }

                    // A value of 0 disables the time filter; otherwise only events strictly later
                    // than the given time are kept, so an event at exactly that time is dropped.
                    if (GetEventsAfterTime != 0 && eventTime <= GetEventsAfterTime) {
                        continue;
                    }

                    // if the device is not in the list, and the fulldns
                    // name is not in the list, skip the message
                    if (devicesSet != null) {
                        if (!devicesSet.contains(deviceName) && !devicesSet.contains(fullDNSName)) {

                            continue;
                        }
                    }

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

                    AlertController alertCtrl = AlertController.getDefaultController();
                    AlertTypeObject eventTypeObj = alertCtrl.getAlertType(eventType);
                    event.setEventTypeString(eventTypeObj.getTypeIdStr());
                    event.setEventSeverityString(AlertSeverity.getSeverity(eventSeverity).getNoticeSeverityId());
                    event.setEventStateString(AlertState.getState(eventState).getEventStateIdStr());
                    // This overwrites the device key set from the query column a few lines above;
                    // the value from getDeviceKeyForNode is the one returned.
                    event.setDeviceKey(getDeviceKeyForNode(deviceName));
                    eventList.add(event);

                }
            }
        }

        // Reached only on normal completion; any exception thrown while reading rows leaves the
        // session open.
        endSession(sessionClient);

        // A zero-length typed array lets toArray allocate a MxpiEvent[] of the right size, so the
        // cast succeeds and an empty result gives an empty array rather than null.
        MxpiEvent[] eventArray = new MxpiEvent[0];

        eventArray = (MxpiEvent[]) eventList.toArray(eventArray);
        return eventArray;
    }

    /**
     * This method clears an array of events based on a logon token.
     *
     * @param logonToken is a String containing the user token
     * @param events an array of events identifying the events to be cleared.
     * @exception Exception thrown if an error occurs.
     */
	public void clearEvents(String logonToken, MxpiEvent events[]) throws Exception
	{
	    // validate the logon token and check the privileges
		MxUser user = validateLogonToken(logonToken).getMxUser();
		// Clearing requires FULL_RIGHTS. The user is resolved before this check, so a token that
		// does not validate fails before any privilege lookup.
		checkPrivilege(logonToken, MxSubjectPrivilege.FULL_RIGHTS); // clear events require full access

		// The token and privilege checks run first, so a bad token or missing rights fails even
		// when the array is null or empty.
		if (events == null || events.length == 0)
			return;
       
        // Each notice ID goes into the slot of its event's index. For example, events with notice
        // IDs 7 and 9 give {7, 9}.
        int noticeIDs[] = new int[events.length];	// one identifier per event to be cleared
        for (int i = 0; i < events.length; i ++)
	    {
		    noticeIDs[i] = events[i].getNoticeID();
        }
		clearEvents(user, noticeIDs);		
	}


	/**
     * This method will clear array of events based of a logon token.
     *
     * @param logonToken is the user logon token
     * @param eventIDs is an array of identifiers of the events to be cleared.
	 * @exception Exception is thrown if an error exists.
     */
	public void clearEvents(String logonToken, int eventIDs[]) throws Exception
	{
		// validate the logon token and retrieve the user
		MxUser user = validateLogonToken(logonToken).getMxUser();
		// The same FULL_RIGHTS rule applies when the caller passes raw event IDs.
		checkPrivilege(logonToken, MxSubjectPrivilege.FULL_RIGHTS); // clear events require full access

		clearEvents(user, eventIDs);
	}

	/**
	 * Clears alerts as the given user. IDs are handled in array order, and an unknown ID stops the
	 * loop. Alerts cleared before that point stay cleared, because each one is updated on its own.
	 */
	private void clearEvents(MxUser user, int[] eventIDs) throws Exception
	{
		if (eventIDs == null || eventIDs.length == 0)
			return;

		MxSessionClientImpl sessionClient = new MxSessionClientImpl();
		sessionClient.startSession(user.getName(), Locale.getDefault());
		
		try	{			
			AlertClient alertClient = sessionClient.getAlertClient();
			// The state is compared and set as the numeric event state ID, not as the enum value.
			int cleared = AlertState.CLEARED.getEventStateId();
			
			for(int i = 0; i < eventIDs.length; ++i)
				{
				AlertObject a = alertClient.getAlert(eventIDs[i]);
				if (a == null)
					throw new Exception("Failed to find event with identifier: " + eventIDs[i]);

				// Alerts already in the cleared state are skipped, so no update is sent for them.
				// Passing the same ID twice therefore updates it only once.
				if (a.getState() != cleared)
					{
					a.setState(cleared);
					alertClient.updateAlert(a);
					}
				}
			}
		finally    {
			// The session is ended in a finally block, so it closes even when a lookup or update
			// throws.
			endSession(sessionClient);
			}
	}

	/**
	 * Maps a core collection to its SOAP form. A null input gives null, never an empty object.
	 */
	private MxpiCollection convertCollectionToMxpiCollection(MxCollection collection)
	{
		MxpiCollection mxpiCollection = null;

		if (collection == null)
			return mxpiCollection;
		else
			{
			mxpiCollection = new MxpiCollection();
            mxpiCollection.setName (collection.getName());
            mxpiCollection.setDefaultView (collection.getDefaultView());
            mxpiCollection.setIsHidden (collection.getIsHidden());
            mxpiCollection.setEditFlags (collection.getEditFlags());
            int collType = collection.getType();
            // The type is sent as a string that the collection derives from its numeric type, not
            // as the number itself.
            mxpiCollection.setCollTypeStr(collection.getTypeString(collType));
			}
		return mxpiCollection;
	}
	
	
	
	/**
     * This method returns an array of collections based on a login token.
     *
     * @param logonToken is a String containing the user token.
     * @param collectionNames - if empty or null, then all collections are returned.
	 * If not empty, then the collections with these names are returned.
     * @return An array of collections based on the login token.
     * @exception Exception thrown if an error occurs.
     */
	public MxpiCollection[] getCollections(String logonToken, String[] collectionNames) throws Exception
	{
	    MxpiCollection retCollections[] = null;
	    MxCollectionClient collectionClient = null;
	    List collectionList  = null;
	    MxSessionClientImpl sessionClient = new MxSessionClientImpl();

		MxUser user = validateLogonToken(logonToken).getMxUser();
		sessionClient.startSession (user.getName(), Locale.getDefault());
		collectionClient = sessionClient.getCollectionClient(); 
		
		// When names are given, each name is looked up once, in order, and the result is appended
		// as returned. The output array then has one entry per requested name in the same order,
		// including duplicates.
		if (collectionNames != null && collectionNames.length != 0)
			{
			collectionList = new ArrayList();
			for(int j = 0; j < collectionNames.length; ++j)
				collectionList.add(collectionClient.getCollection(collectionNames[j]));
			}
		else
			collectionList = collectionClient.getCollections();
		
        // The session ends before conversion. From here on, only the returned collection objects
        // are used.
        endSession(sessionClient);
        
        // An empty result is returned as null, not as a zero-length array, so callers must check
        // for null.
        if(collectionList == null || collectionList.size() == 0)
			return null;

        retCollections = new MxpiCollection[collectionList.size()];
        Iterator iter = collectionList.iterator();
		int index = 0;
        while (iter.hasNext()) {
            MxCollection tmpCollection = (MxCollection)iter.next();
            // Each entry goes through the converter, so a null list element becomes a null array
            // slot.
            retCollections[index++] = convertCollectionToMxpiCollection (tmpCollection);
        }

        return retCollections;
	}

	
	/**
     * Gets an array of collections based on a login token and a collection attribute.
     *
     * @param logonToken is a String containing the user token.
     * @param attrName is a String containing the attribute name of the collections
     * that are returned.
     * @param attrValue is a String containing the attribute value of the collections
     * that are returned.
     * @return An array of collection objects.
     * @exception Exception thrown if an error occurs.
     */
    public MxpiCollection[] getCollectionsByAttribute(String logonToken,
                                String attrName,
                                String attrValue) throws Exception
	{
        String retStatus = null;
        MxpiCollection retCollections[] = null;
        MxCollectionClient collectionClient = null;
        List collectionList = null;
        MxSessionClientImpl sessionClient = new MxSessionClientImpl();

        MxUser user = validateLogonToken(logonToken).getMxUser();
		sessionClient.startSession (user.getName(), Locale.getDefault());
		collectionClient = sessionClient.getCollectionClient(); 
		
		
		try {
			collectionList = collectionClient.getCollectionsByAttribute (attrName, attrValue);
		}
		catch(Exception e) {
			// The error is rethrown as a plain Exception whose message carries the method name and
			// ends in CRLF. The original exception type is not kept.
			retStatus = "Error in getCollectionsByAttribute() - " + e.getMessage() + "\r\n";
			throw new Exception(retStatus);
		}
		endSession (sessionClient);
            
		
		// As in getCollections, no match is reported as null, not as an empty array.
		if (collectionList == null || collectionList.size() == 0)
			return null;

        retCollections = new MxpiCollection[collectionList.size()];
        Iterator iter = collectionList.iterator();
		int index = 0;
        while (iter.hasNext()) {
            MxCollection tmpCollection = (MxCollection)iter.next();
            retCollections[index++] = convertCollectionToMxpiCollection (tmpCollection);
        }

        return retCollections;
        
    }
	
	
	
	/**
     * Gets the value of the collection attribute specified by collName and attrName.
     *
     * @param logonToken is a String containing the user token.
     * @param collName is a String containing the collection name.
     * @param attrName is a String containing the collection attribute name.
     * @return A String containing the collection attribute's value.
     * @exception Exception if an error occurs.
     */
    public String getCollectionAttribute(String logonToken,
                                                String collName,
                                                String attrName)
                                        throws Exception
	{
        String retStatus = null;
        MxCollectionClient collectionClient = null;
        String attrValue = null;
        MxCollection collection = null;
        MxSessionClientImpl sessionClient = new MxSessionClientImpl();

        MxUser user = validateLogonToken(logonToken).getMxUser();
		sessionClient.startSession (user.getName(), Locale.getDefault());
		collectionClient = sessionClient.getCollectionClient(); 
		// use the name in the call
		try {
			// The collection is addressed by name, so no object lookup is needed here.
			attrValue = collectionClient.getCollectionAttribute(collName, attrName);
		}
		catch(Exception e) {
			retStatus = "Error in getCollectionAttribute() - " + e.getMessage() + "\r\n";
			throw new Exception(retStatus);
		}
		endSession (sessionClient);
            
        return attrValue;
    }
	
	
	
	 /**
     * Sets the value of the specified collection attribute specified by
     * collName and attrName.
     *
     * @param logonToken is a String containing the user token.
     * @param collName is a String containing the collection name.
     * @param attrName is a String having the collection attribute name
     * to set.
     * @param attrValue is a String having the new value of the attribute.
     * @return String indicating if the set operation was successful.
     * @exception Exception if an error occurs.
     */
    public String setCollectionAttribute(String logonToken,
                                                String collName,
                                                String attrName,
                                                String attrValue)
                        throws Exception
	{
        // The success text is built in advance and echoes the name, attribute and value. It is
        // returned only when the set call does not throw.
        String retStatus = "Successfully set collection attribute for " + 
                            "collection=" + collName + " attribute=" + attrName + 
                            " attrValue=" + attrValue;
        MxCollectionClient collectionClient = null;
        MxCollection collection = null;
        MxSessionClientImpl sessionClient = new MxSessionClientImpl();

        MxUser user = validateLogonToken(logonToken).getMxUser();
		sessionClient.startSession (user.getName(), Locale.getDefault());
		collectionClient = sessionClient.getCollectionClient(); 
		
		try {
			collectionClient.setCollectionAttribute(collName, attrName, attrValue);
		}
		catch(Exception e) {
			// On failure the text is replaced by an error message, which is thrown rather than
			// returned.
			retStatus = "Error in setCollectionAttribute() - " + e.getMessage() + "\r\n";
			throw new Exception(retStatus);
		}
		endSession (sessionClient);
            
        return retStatus;
    }



	/**
     * Gets an array containing the collection members for the specified collection.
     *
     * @param logonToken is a String containing the user token.
     * @param collectionName is a String containing the name of the target collection.
     * @return An array of MxpiCollectionMembers.
     * @exception Exception if an error occurs.
     */
	public MxpiCollectionMember[] getCollectionMembers(String logonToken, String collectionName) throws Exception
	{
		MxpiCollectionMember retCollectionMembers[] = null;
		MxCollectionClient collectionClient = null;
		List collectionMembers = new ArrayList();
		MxSessionClientImpl sessionClient = new MxSessionClientImpl();

		MxUser user = validateLogonToken(logonToken).getMxUser();
        sessionClient.startSession (user.getName(), Locale.getDefault());
		collectionClient = sessionClient.getCollectionClient();
		
		// Members are fetched by the collection's object ID, so the name is resolved first.
		MxCollection collection = collectionClient.getCollection(collectionName);
		collectionMembers = collectionClient.getCollectionMembers(collection.getObjectID());
		
        endSession(sessionClient);
        
        // A collection with no members gives null, not an empty array.
        if(collectionMembers == null || collectionMembers.size() == 0)
			return null;
		else
		{
			retCollectionMembers = new MxpiCollectionMember[collectionMembers.size()];
            int index = 0;
            for(int i = 0; i < collectionMembers.size(); i++)
			{
				MxCollectionMember collectionMember = (MxCollectionMember)collectionMembers.get(i);
				MxpiCollectionMember mxpiCollectionMember = new MxpiCollectionMember();
				mxpiCollectionMember.setIsHidden(collectionMember.getIsHidden());
				mxpiCollectionMember.setMemberObjectName(collectionMember.getMemberObjectName());
				mxpiCollectionMember.setObjectType(collectionMember.getObjectType());
				mxpiCollectionMember.setDisplayStatusFlag(collectionMember.getDisplayStatusFlag());
				mxpiCollectionMember.setEditFlags(collectionMember.getEditFlags());
				// Member i of the core list fills slot i, so the order is kept.
				retCollectionMembers[i] = mxpiCollectionMember;
			}

			return retCollectionMembers;
		}
	}


	/**
     * Adds a collection to specified collection, with default view
     * of "treeview", isHidden flag = false and editflags = 0.
     *
     * @param logonToken is a String containing the user token.
     * @param parentCollectionName is a String containing the name of the target collection.
     * @param collectionName is a String uniquely identifying the collection.
     * @return a String value indicating the success of the operation.
     * @exception Exception if an error occurs.
     */
	public String addCollection(String logonToken, String parentCollectionName, String collectionName)
		throws Exception
	{
		String retStatus = "Successfully added collection";
		MxSessionClientImpl sessionClient = new MxSessionClientImpl();

        MxUser user = validateLogonToken(logonToken).getMxUser();
		sessionClient.startSession(user.getName(), Locale.getDefault());

		MxpiCollection newColl  = null;
		// Use defaults for view and flags
		try {
			// Delegates with the defaults "treeview", not hidden and edit flags 0. The new
			// collection returned by the call is not passed back; only the fixed success text is.
			newColl = addCollection(logonToken, parentCollectionName, collectionName,
										"treeview", false, 0);
		}
		catch(Exception e)
		{
			// Just rethrow it
			throw e;
		}
		endSession (sessionClient);
		return retStatus;
	}

	
	/**
     * This method adds a collection to another collection with the specified
     * default view, isHidden flag and edit flags.
     *
     * @param logonToken is a String containing the user token.
     * @param parentCollectionName is a String containing the name of the target collection.
     * @param collectionName is a String uniquely identifying the collection.
     * @param defaultView is the default view of the new collection.
     * @param isHidden tells whether the new collection is hidden.
     * @param editFlags are the edit flags of the new collection.
     * @return the added collection, or null if none was added.
     * @exception Exception if an error occurs.
     */
	public MxpiCollection addCollection(String  logonToken,
                        String  parentCollectionName,
                        String  collectionName,
                        String defaultView,
                        boolean isHidden,
                        int     editFlags) throws Exception
	{
        String retStatus = "Successfully added collection=" + collectionName + 
                                " to parent coll=" + parentCollectionName + 
                                " defaultview=" + defaultView;
        MxObjectID parentCollectionId = null;
        MxCollection collection = null;
        MxCollectionClient collectionClient = null;
        MxpiCollection mxpiCollection = null;
        MxCollection parentCollection = null;
        MxSessionClientImpl sessionClient = new MxSessionClientImpl();

        MxUser user = validateLogonToken(logonToken).getMxUser();
		sessionClient.startSession (user.getName(), Locale.getDefault());
		collectionClient = sessionClient.getCollectionClient(); 
		
		// With no parent name, the collection is added into the shared collections
		try {
			// Parent rules: null means the shared system collection, PRIVATE_STR means the user's
			// private collection, and any other value is looked up by name.
			if (parentCollectionName != null)
				{
				if (parentCollectionName.equals(MxCollectionConstants_t.PRIVATE_STR))
					{
					// The private collection is found by the user's object ID together with the
					// literal "system".
					parentCollection = collectionClient.getUserPrivateCollection(user.getObjectID(), "system");
					}
				else
					{
					parentCollection = collectionClient.getCollection(parentCollectionName);
                    }
				}
			else
				{
				parentCollection = collectionClient.getCollection(MxCollectionConstants_t.SYSLISTS_SHARED_COLLECTION);
				}      
			parentCollectionId = parentCollection.getObjectID();
			
            // The new collection is created under the parent's object ID, with the name wrapped in
            // MxGroupName. The final argument is passed through as 1.
            collection = collectionClient.addCollection(parentCollectionId, 
                                    new MxGroupName(collectionName), 
                                    defaultView,
                                    isHidden,
                                    editFlags,
                                    1);
		}
		catch(Exception e) {
			// Every failure in the lookup or the add is rethrown as a plain Exception with the
			// method-name prefix and CRLF.
			retStatus = "Error in addCollection() - " + e.getMessage() + "\r\n";
			throw new Exception(retStatus);
		}
		endSession (sessionClient);
		// A null result from the add gives null to the caller.
		if(collection != null)
			mxpiCollection = convertCollectionToMxpiCollection(collection);
		
		return mxpiCollection;
	}


	/**
     * This method returns a status value after adding a collection member.
     *
     * @param logonToken is a String containing the user token.
     * @param parentCollName is a String containing the name of the target collection.
     * @param mxpiCollectionMember is an MxpiCollectionMember to be added.
     * @return A String containing operation success.
     * @exception Exception if an error occurs.
     */
	public String addMemberToCollection(String logonToken, String parentCollName, MxpiCollectionMember mxpiCollectionMember) throws Exception
	{
		String retStatus = "Successfully added collection member";
		MxCollectionClient collectionClient = null;
		MxNodeClient nodeClient = null;
		MxQueryClient queryClient = null;
		MxObjectID parentCollID = null;
		MxCollection parentCollection = null;
		MxSessionClientImpl sessionClient = new MxSessionClientImpl();

		MxUser user = validateLogonToken(logonToken).getMxUser();
		sessionClient.startSession (user.getName(), Locale.getDefault());
		collectionClient = sessionClient.getCollectionClient();
		nodeClient = sessionClient.getNodeClient();
		queryClient = sessionClient.getQueryClient();

		try {
			if (parentCollName != null)
				{
				if (parentCollName.equals(MxCollectionConstants_t.PRIVATE_STR))
					{
					// This private collection is looked up with SYS_PRIVATE_FOR_USER, not the
					// literal used by addCollection.
					parentCollection = collectionClient.getUserPrivateCollection(user.getObjectID(), MxCollectionConstants_t.SYS_PRIVATE_FOR_USER);
					}
				else
					{
					parentCollection = collectionClient.getCollection(parentCollName);
					}
				}
			else
				{
				parentCollection = collectionClient.getCollection(MxCollectionConstants_t.SYSLISTS_SHARED_COLLECTION);
				}

			parentCollID = parentCollection.getObjectID();

			String objectType = mxpiCollectionMember.getObjectType();
			boolean hidden = mxpiCollectionMember.getIsHidden();
			int displayStatusFlag = mxpiCollectionMember.getDisplayStatus();
			int editFlags = mxpiCollectionMember.getEditFlags();

			String defaultView = mxpiCollectionMember.getDefaultView();
			MxObjectID memObjID = null;

			// The type match here is exact and case-sensitive: only "COLLECTION", "NODE" and
			// "QUERY" are accepted.
			if (mxpiCollectionMember.getObjectType().equals("COLLECTION"))
				{
				// make sure the default view isn't null or empty
				if (null == defaultView)
					defaultView = "treeview";
				else if(defaultView.equals(""))
					defaultView = "treeview";
				// A collection member needs an existing collection with that name. When the lookup
				// returns null, the ID stays null and the member check below throws.
				MxCollection tmpCollection = collectionClient.getCollection(mxpiCollectionMember.getMemberObjectName());
				if (tmpCollection != null)
					memObjID = tmpCollection.getObjectID();
				}
			else if (mxpiCollectionMember.getObjectType().equals("NODE"))
				{
				// Nodes always use "nodedrilldown", whatever view the caller supplied.
				defaultView = "nodedrilldown"; // default
				MxNode node = nodeClient.getNodeByNodeOrHostName(mxpiCollectionMember.getMemberObjectName(), false);
				if (node != null)
					memObjID = node.getObjectID();
				}
			else if (mxpiCollectionMember.getObjectType().equals("QUERY"))
				{
				// make sure the default view isn't null or empty
				if (null == defaultView)
					defaultView = "tableview";
				else if(defaultView.equals(""))
					defaultView = "tableview";
				Query query = queryClient.getQuery(mxpiCollectionMember.getMemberObjectName());
				if (query != null)
					memObjID = query.getObjectID();
				}
			else			
				{
				retStatus = "Error adding member to collection " + parentCollName + ". Invalid member type.";
				throw new Exception(retStatus);
				}

			// A member object that cannot be found is reported before anything is added, so the
			// parent is left unchanged.
			if (memObjID == null)
				{
				retStatus = "Error adding member to collection " + parentCollName + ". Cannot find member object.";
				throw new Exception(retStatus);
				}
			
			collectionClient.addMemberToCollection(parentCollID, memObjID, objectType, hidden, displayStatusFlag, editFlags, defaultView);
		}
		catch(Exception e)
		{
			// All errors, including the two thrown above, are wrapped once more, so their messages
			// carry a second "Error adding member" prefix.
			retStatus = "Error adding member to collection " + e.getLocalizedMessage();
			throw new Exception(retStatus);
		}
		endSession (sessionClient);
		return retStatus;
	}

	
	/**
     * This method returns a status value after adding a collection member.
     * Unknown member types are added as collections.
     *
     * @param logonToken is a String containing the user token.
     * @param parentCollName is a String containing the name of the target collection.
     * @param memberObjName is a String identifying the object to be added.
     * @param memObjType is a String specifying the type of object to be added.
     * @return A String containing operation success.
     * @exception Exception if an error occurs.
     */
	public String addMemberToCollection(String logonToken, String parentCollName, String memberObjName, String memObjType) throws Exception
	{
		String retStatus = "Successfully added collection member";
		MxSessionClientImpl sessionClient = new MxSessionClientImpl();

		MxUser user = validateLogonToken(logonToken).getMxUser();
		sessionClient.startSession (user.getName(), Locale.getDefault());

		try {
			MxpiCollectionMember collMem = new MxpiCollectionMember(memberObjName, memObjType);
			collMem.setEditFlags(0);
			collMem.setIsHidden(false);
			// Types are matched here without regard to case. The original string is still passed
			// on, and the delegate compares it exactly.
			if (memObjType.equalsIgnoreCase("COLLECTION"))
				{
				collMem.setDefaultView("treeview"); // default
				// Collections get display status -1; queries and nodes get 0.
				collMem.setDisplayStatusFlag(-1);
				}
			else if (memObjType.equalsIgnoreCase("QUERY"))
				{
				collMem.setDefaultView("tableview"); // default
				collMem.setDisplayStatusFlag(0);
				}
			else if (memObjType.equalsIgnoreCase("NODE"))
				{
				// The "none" view is overwritten by the delegate, which always uses
				// "nodedrilldown" for nodes.
				collMem.setDefaultView("none");
				collMem.setDisplayStatusFlag(0);
				}
			else
				{
				// Any other type is added as a collection, with the collection defaults.
				collMem.setObjectType("COLLECTION");
				collMem.setDefaultView("treeview");
				collMem.setDisplayStatusFlag(-1);
				}
			// now, call the other addMemberToCollection
			retStatus = addMemberToCollection(logonToken, parentCollName, collMem);
		}
		catch(Exception e) {
			// Just rethrow it
			throw e;
		}
		endSession (sessionClient);
		return retStatus;
	}


	
	/**
     * Deletes the specified collection using a collection name.
     *
     * @param logonToken is a String containing the user token.
     * @param collectionName is a String containing the name of the target collection.
     * @return A String containing successful operation status.
     * @exception Exception if an error occurs.
     */
	public String deleteCollection(String logonToken, String collectionName)
			throws Exception
	{
		String retStatus = "Successfully deleted collection = " + collectionName;
		MxObjectID collectionId = null;
		MxCollectionClient collectionClient = null;
		MxCollection collection = null;
		MxSessionClientImpl sessionClient = new MxSessionClientImpl();

		MxUser user = validateLogonToken(logonToken).getMxUser();
		sessionClient.startSession (user.getName(), Locale.getDefault());
		collectionClient = sessionClient.getCollectionClient();

		// The null-name check runs after the session has started and before any lookup.
		if (null == collectionName) {
			retStatus = "Error deleting collection - collection name is null \r\n";
			throw new Exception(retStatus);
		}
		try {
			// Before trying to delete, look up the collection
			collection = collectionClient.getCollection(collectionName);
			collectionId = collection.getObjectID();
			collectionClient.deleteCollection(collectionId);
		}
		catch(Exception e) {
			retStatus = "Error deleting collection - error message=" + e.getMessage();
			throw new Exception(retStatus);
		}
		endSession (sessionClient);
		return retStatus;
	}

	/**
     * Removes a collection member from the specified collection.
     *
     * @param logonToken is a String containing the user token.
     * @param parentCollName is a String containing the name of the target collection.
     * @param member is a MxpiCollectionMember to be removed.
     * @return A String with removal status.
     * @exception Exception if an error occurs.
     */
	public String removeMemberFromCollection(String logonToken, String parentCollName, 
											MxpiCollectionMember member)
											throws Exception
	{
		String retStatus = "Successfully removed collection member";
		MxObjectID parentCollID = null;
		MxCollectionClient collectionClient = null;
		MxQueryClient queryClient = null;
		MxCollection parentCollection = null;
		MxNodeClient nodeClient = null;
		MxSessionClientImpl sessionClient = new MxSessionClientImpl();

		MxUser user = validateLogonToken(logonToken).getMxUser();
		sessionClient.startSession (user.getName(), Locale.getDefault());
		collectionClient = sessionClient.getCollectionClient();
		nodeClient = sessionClient.getNodeClient( );
		queryClient = sessionClient.getQueryClient();

		// A null member is rejected before any lookup.
		if (null == member)
		{
			retStatus = "Error removing collection; member can not be null\r\n";
			throw new Exception(retStatus);
		}
		try {
			// Unlike the add methods, removal has no shared-collection default, so a null parent
			// is an error.
			if (null == parentCollName)
			{
				retStatus = "Error removing collection; parent collection cannot be null";
				Exception e = new Exception(retStatus);
				throw e;
			}
			if (parentCollName.equals(MxCollectionConstants_t.PRIVATE_STR))
				{
				parentCollection = collectionClient.getUserPrivateCollection(user.getObjectID(), MxCollectionConstants_t.SYS_PRIVATE_FOR_USER);
				}
			else
				{
				parentCollection = collectionClient.getCollection(parentCollName);
                }			
            parentCollID = parentCollection.getObjectID();

			MxObjectID memObjID = null;
			// Types are matched exactly here as well. Any other type throws before the parent is
			// touched.
			if (member.getObjectType().equals("COLLECTION"))
				{
				MxCollection tmpCollection = collectionClient.getCollection(member.getMemberObjectName());
				memObjID = tmpCollection.getObjectID();
				}
			else if (member.getObjectType().equals("NODE"))
				{
				MxNode node = nodeClient.getNodeByNodeOrHostName(member.getMemberObjectName(), false);
				memObjID = node.getObjectID();
				}
			else if (member.getObjectType().equals("QUERY"))
				{
				Query query = queryClient.getQuery(member.getMemberObjectName());
				memObjID = query.getObjectID();
				}
			else
				{
				retStatus = "Error removing member from collection; invalid object type";				
				Exception e = new Exception(retStatus);
				throw e;
				}
            
            // Look the member up in the collection before removing it
			collectionClient.getCollectionMember(parentCollID, memObjID);
			
            collectionClient.removeMemberFromCollection(parentCollID, memObjID);
		}
		catch(Exception e) {
			// Errors are rethrown with the original message and no added prefix, as a plain
			// Exception.
			retStatus = e.getMessage();
			Exception newe = new Exception (retStatus);
            throw newe;
		}
		endSession (sessionClient);
		return retStatus;
	}


    /**
     * Removes a collection member from the specified collection.
     *
     * @param logonToken is a String containing the user token.
     * @param parentCollName is a String containing the name of the target collection.
     * @param memObjName is a String containing the name of the member to be removed
     * @param memObjType is a String containing the type of member to be removed.
     * @return A String containing operation success status.
     * @exception Exception if an error occurs.
     */
	public String removeMemberFromCollection(String logonToken, String parentCollName, 
											String memObjName, String memObjType)
											throws Exception
	{
		String retStatus = "Successfully removed collection member";
		MxSessionClientImpl sessionClient = new MxSessionClientImpl();

		MxUser user = validateLogonToken(logonToken).getMxUser();
		sessionClient.startSession (user.getName(), Locale.getDefault());

		try {
			MxpiCollectionMember collMem = new MxpiCollectionMember(memObjName, memObjType);
			// The name and type are passed on unchanged. No defaults are filled in and no type
			// mapping is done, unlike the add counterpart.
			retStatus = removeMemberFromCollection(logonToken, parentCollName, collMem);
		}
		catch(Exception e) {
			// Just rethrow it
			throw e;
		}
		endSession (sessionClient);
		return retStatus;
	}


	 /**
     * Gets an array of collections that contain the specified member.
     * Only collection and node members are looked up.
     *
     * @param logonToken is a String object containing the user token.
     * @param member is a collection member.
     * @return  An array of collection names containing the specified member.
     * @exception Exception if an error occurs.
     */
	public String[] getCollectionsForObject(String logonToken, MxpiCollectionMember member)
		throws Exception
	{
		String[] collections = null;
		List parentCollections = null;
		MxCollectionClient collectionClient = null;
		MxNodeClient nodeClient = null;
		MxObjectID id = null;
		MxSessionClientImpl sessionClient = new MxSessionClientImpl();
		
		MxUser user = validateLogonToken(logonToken).getMxUser();
		sessionClient.startSession (user.getName(), Locale.getDefault());
		collectionClient = sessionClient.getCollectionClient();
		nodeClient = sessionClient.getNodeClient( );
		
		// Only COLLECTION and NODE members are resolved, and the match is exact. Any other type
		// leaves the ID null, and the method returns null.
		if(member.getObjectType().equals("COLLECTION"))
		{
			MxCollection tmpCollection = collectionClient.getCollection(member.getMemberObjectName());
			if (tmpCollection != null)
				id = tmpCollection.getObjectID();
		}
		else if(member.getObjectType().equals("NODE"))
		{
			MxNode node = nodeClient.getNodeByNodeOrHostName(member.getMemberObjectName(), false);
			if (node != null)
				id = node.getObjectID();
		}

		if (id != null)
		{
			// The parents are found by the member's object ID, so a name that does not resolve
			// gives null, not an empty array.
			parentCollections = collectionClient.getCollectionsForObject(id);

			if (parentCollections != null)
			{
				// The result holds one name per parent collection, in the order the client
				// returned them. A null list from the client also gives null.
				collections = new String[parentCollections.size()];
				for(int i = 0; i < parentCollections.size(); i++)
				{
					MxCollection collection = (MxCollection)parentCollections.get(i);
					collections[i] = (collection.getName());
				}
			}
		}
		endSession(sessionClient);
		return collections;
	}

/**
 * SOAP-facing operations. Most methods validate the logon token first, open a per-call
 * MxSessionClient under that user's name and default locale, and close it again through
 * endSession.
 */

  /**
   * Adds or removes a partner popup enabling/disabling that specific tool.<br>
   */
  public void enablePartnerPopup(String logonToken, String popupName, boolean enable) throws Exception {
    // The token is validated before the privilege check, so an unknown token fails here and never
    // reaches the privilege lookup.
    MxpiLogonSession session = validateLogonToken(logonToken);
    checkPrivilege(logonToken, MxSubjectPrivilege.FULL_RIGHTS);
    if (enable) {
      MxPopups.addPopup(popupName);
    } else {
      MxPopups.removePopup(popupName);
    }
  }

  /**
   * Return the revision of a tool.
   */
  public String getToolRevision(String logonToken, String toolName) throws Exception {
    MxpiLogonSession session = validateLogonToken(logonToken);
    MxUser user = session.getMxUser();

    // start new session
    MxSessionClient sessionClient = new MxSessionClientImpl();
    // The session is not ended if getTool or getRevision throws, because no finally block wraps
    // these calls.
    sessionClient.startSession(user.getName(), Locale.getDefault());

    // get appropriate client and objects
    MxTool tool = sessionClient.getToolClient().getTool(new MxObjectID(new MxToolName(toolName)));
    String revision = tool.getRevision();

    // end Session
    endSession(sessionClient);

    return revision;
  }

  /**
   * Return the product version of a tool.
   */
  public String getProductVersion(String logonToken, String toolName) throws Exception {
    MxpiLogonSession session = validateLogonToken(logonToken);
    MxUser user = session.getMxUser();

    // start new session
    MxSessionClient sessionClient = new MxSessionClientImpl();
    sessionClient.startSession(user.getName(), Locale.getDefault());

    // get appropriate client and objects
    MxTool tool = sessionClient.getToolClient().getTool(new MxObjectID(new MxToolName(toolName)));
    // The product version comes from the tool's "product-version" client attribute rather than
    // from a dedicated getter.
    String revision = tool.getClientAttribute("product-version");

    // end Session
    endSession(sessionClient);

    return revision;
  }

  /**
   * Gets the expanded path for well known MxPath aliases. Any other supplied alias results in an exception.
   *
   * @param String pathAlias One of the alias's supported in the MxPath class.
   * @return The expanded path for the supplied alias.
   * @exception Exception If the path alias supplied is unknown or the path could not be determined.
   */
  public String getPath(String pathAlias) throws Exception {
    // Every branch either assigns ret or throws, so the empty initial value is never returned.
    String ret = "";
    if ("LIB_PATH".equals(pathAlias)) {
      ret = MxPathProperty.getExpandedPath("LIB").getAbsolutePath();
    } else if ("CONFIG_PATH".equals(pathAlias)) {
      ret = MxPathProperty.getExpandedPath("CONFIG").getAbsolutePath();
    } else if ("JBOSS_DEPLOY_PATH".equals(pathAlias)) {
      ret = MxPathProperty.getExpandedPath("JBOSS_DEPLOY").getAbsolutePath();
    } else if ("PORTAL_PATH".equals(pathAlias)) {
      ret = MxPathProperty.getExpandedPath("PORTAL").getAbsolutePath();
    } else {
      // The alias is matched case-sensitively. Null, or any alias other than the four listed, ends
      // up here.
      throw new Exception("Error finding path for getPath(" + pathAlias + ")");
    }

    return ret;
  }

  /**
   * Gets the path to the CMS config directory.
   */
  public String getCMSConfigPath() throws Exception {
    return getPath("CONFIG_PATH");
  }

  public void setSelectedTargets(String logonToken, String jobID, String[] nodes) throws Exception {
    MxpiLogonSession session = validateLogonToken(logonToken);
    MxUser user = session.getMxUser();

    // get the Selections object
    MxObjSelections objSelections =  SoapBeanClient.getRemote().getSelections(jobID);
    // see if the object was valid

    if (objSelections == null) {
      // This check comes before the clear, so an unknown job ID leaves nothing modified.
      throw new Exception("No selections object exists for job ID = " + jobID);
    }

    // see if a null list of nodes was supplied -- if so, then we just clear the
    // selections and return
    objSelections.clear();
    // The selections are always cleared first. A null array therefore leaves the job with an empty
    // selection, and a non-null array replaces the selection rather than adding to it.
    if (nodes == null) {
      return;
    }

    // startup a session
    MxSessionClient sessionClient = new MxSessionClientImpl();
    // Unlike the MAO/MR methods, this session is never ended in this method.
    sessionClient.startSession(user.getName(), Locale.getDefault());

    // get the node client
    MxNodeClient nodeClient = sessionClient.getNodeClient();

    // go get each node specified and add it to the selection
    for (int index = 0; index < nodes.length; index++) {
      // Each name is resolved independently. If a lookup fails partway through, the nodes added
      // before it remain selected.
      MxNode mxnode = nodeClient.getNode(new MxObjectID(new MxNodeName(nodes[index])), false);
      objSelections.addNode(mxnode);
    }
  }

  public MxpiNodeRelationship[] getNodeRelationships(String logonToken, String[] nodeNames, String[] relationships)
    throws Exception {

    MxpiLogonSession session = validateLogonToken(logonToken);
    MxUser user = session.getMxUser();

    NodeAssociationsManager nam = NodeAssociationsManager.getDefaultManager();
    // No session is started here, because the relationships are read straight from the default
    // NodeAssociationsManager.
    Object[] objs = nam.getNodeRelationships(nodeNames, relationships);
    if (objs == null) {
      // A null result from the manager is passed through as null, not as an empty array.
      return null;
    }

    MxpiNodeRelationship [] rels = new MxpiNodeRelationship[objs.length];
    for (int index = 0; index < objs.length; index++) {
      rels[index] = new MxpiNodeRelationship((MxNodeRelationship) objs[index]);
    }
    return rels;
  }

  public void setNodeRelationships(String logonToken, MxpiNodeRelationship [] relationships) throws Exception {
    MxpiLogonSession session = validateLogonToken(logonToken);
    MxUser user = session.getMxUser();

    // Writes require FULL_RIGHTS, while getNodeRelationships only needs a valid token.
    checkPrivilege(logonToken, MxSubjectPrivilege.FULL_RIGHTS);

    if (relationships == null || relationships.length == 0) {
      // Returning here, before the session is started, means a null or empty array needs no
      // session.
      return;
    }

    MxSessionClient sessionClient = new MxSessionClientImpl();
    sessionClient.startSession(user.getName(), Locale.getDefault());

    MxNodeClient nodeClient = sessionClient.getNodeClient();
    MxNode node1, node2;
    NodeAssociationsManager nam = NodeAssociationsManager.getDefaultManager();

    // for each relationship specified...
    for (int i = 0; i < relationships.length; i++) {
      // Entries with a null relationship are skipped silently.
      if (relationships[i].getRelationship() != null) {
        // The names may be either node names or host names, because both are resolved through
        // getNodeByNodeOrHostName.
        node1 = nodeClient.getNodeByNodeOrHostName(relationships[i].nodeName1, false);
        node2 = nodeClient.getNodeByNodeOrHostName(relationships[i].nodeName2, false);
        // The association set is keyed by the first node's device key, and the relationship is
        // stored from node1 to node2.
        NodeAssociations na = nam.getNodeAssociations(node1.getDeviceKey());
        na.setTheAssociation(node1.getDeviceKey(), node2.getDeviceKey(),
          relationships[i].getRelationship(), false);
        // Each relationship is saved as soon as it is processed, so an exception on a later entry
        // does not undo earlier ones.
        nam.update(na, node1, node2, true);
      }
    }

    // This call is skipped if any lookup or update above throws.
    sessionClient.endSession();
  }

  /*****************************************************************************************************
   * MAO/MR methods
   *****************************************************************************************************/

  /**
   * Gets a MxpiManagementAgent object for the supplied Management Agent Object GUID.
   *
   * @param String logonToken -- the MX application session logon token for user.
   * @param String maGUID -- the GUID of the Management Agent object.
   */
  public MxpiManagementAgent getManagementAgent(String logonToken, String maGUID) throws Exception {
    MxpiLogonSession session = validateLogonToken(logonToken);
    MxUser user = session.getMxUser();
    // The null check runs before the session is started, so a missing GUID never opens a session.
    if (maGUID == null) {
      throw new Exception("No MxpiManagementAgent GUID provided (null pointer).");
    }
    MxSessionClientImpl sess = new MxSessionClientImpl();
    sess.startSession(user.getName(), Locale.getDefault());

    try {
      MpoClient mpoClient = sess.getMpoClient();
      ManagementAgentObject mao = null;

      // try to get the MPO for the supplied GUID
      try {
        // The lookup goes by the LUID extracted from the GUID, so the string must first parse as
        // an MxGUID.
        ManagementPathObject tmpmao = mpoClient.getMaoByLuid(new MxGUID(maGUID).getLUID());
        // check to be sure we found one and it was a MAO
        if (tmpmao == null || !ManagementAgentObject.class.isInstance(tmpmao)) {
          // A missing object and an object that is not an agent are both reported as "not found"
          // through the MxException handler below.
          throw new MxUndefinedMpoException("Null MAO or object of wrong class");
        }
        mao = (ManagementAgentObject) tmpmao;
      } catch (MxInvalidGUIDError err) {
        // The nested handlers give specific messages for GUID parsing and lookup errors. The outer
        // handlers below only catch MxError and MxException raised by the conversion itself.
        throw new Exception("GUID supplied for Management Agent Object is not a valid GUID, " + err.getLocalizedMessage());
      } catch (MxException mxe) {
        throw new Exception("Management Agent Object with supplied GUID was not found, " + mxe.getLocalizedMessage());
      }

      // got here so I have a MAO for the supplied GUID
      return MxpiManagementAgent.convertMAOToMMA(logonToken, mao);

    } catch (MxError mxe) {
      throw new Exception(mxe.getLocalizedMessage());
    } catch (MxException mxe) {
      throw new Exception(mxe.getLocalizedMessage());
    } finally {
      // The session is closed on both the success and failure paths.
      endSession(sess);
    }
  }

  /**
   * Gets an array of MxpiManagementAgent objects for the supplied node GUID.
   *
   * @param logonToken the MX application session logon token for user
   * @param nodeGUID the GUID of the node
   */
  public MxpiManagementAgent [] getManagementAgentsForNode(String logonToken, String nodeGUID) throws Exception {
    // This overload never loads the management routes.
    return getManagementAgentsForNode(logonToken, nodeGUID, false);
  }

  /**
   * Gets an array of MxpiManagementAgent objects for the supplied node GUID.
   *
   * @param logonToken the MX application session logon token for user
   * @param nodeGUID the GUID of the node
   * @param loadMRs whether to also load the management routes of each agent
   */
  public MxpiManagementAgent [] getManagementAgentsForNode(String logonToken, String nodeGUID, boolean loadMRs) throws Exception {
    MxpiLogonSession session = validateLogonToken(logonToken);
    MxUser user = session.getMxUser();
    MxpiManagementAgent[] ret = null;
    if (nodeGUID == null) {
      throw new Exception("No Node GUID provided (null pointer).");
    }
    MxSessionClientImpl sess = new MxSessionClientImpl();
    sess.startSession(user.getName(), Locale.getDefault());

    try {
      MpoClient mpoClient = sess.getMpoClient();
      MxGUID nodeID = new MxGUID(nodeGUID);
      // Each hosted path is cast to ManagementAgentObject below without a type check, so a
      // non-agent entry in this list raises ClassCastException.
      List maos = mpoClient.getListofManagementPathsHosted(nodeID);
      List mmas = new ArrayList(maos.size());
      Iterator maoIt = maos.iterator();

      // first convert all the MAO objects into MxpiManagementAgent objects
      while (maoIt.hasNext()) {
        ManagementPathObject mpo = (ManagementPathObject) maoIt.next();
        MxpiManagementAgent ma = MxpiManagementAgent.convertMAOToMMA(logonToken, (ManagementAgentObject) mpo);
        if (ma != null) {
          // Agents that convert to null are dropped, so the result may be shorter than the hosted
          // list.
          mmas.add(ma);
        }
      }
      // if we need to load the MR objects for the MA objects, do it now
      if (loadMRs) {
        // build the map
        HashMapOfSets guidToMRs = new HashMapOfSets();
        // The routes come from the paths this node manages. They are grouped by their
        // "ManagementAgentGUID" attribute so each agent can be matched with one map lookup instead
        // of a scan per agent.
        Iterator mroIt = mpoClient.getListofManagementPathsManaged(nodeID).iterator();
        while (mroIt.hasNext()) {
          ManagementRouteObject mro = (ManagementRouteObject) mroIt.next();
          MxpiManagementRoute mr = MxpiManagementRoute.convertMROToMMR(logonToken, mro);
          if (mr != null) {
            String maoGUID = mr.getAttribute("ManagementAgentGUID");
            // A route whose agent is not hosted on this node stays in the map and is never
            // attached.
            guidToMRs.put(maoGUID, mr);
          }
        }

        // now set the MR objects for each MA object from the map
        for (int i = 0; i < mmas.size(); i++) {
          MxpiManagementAgent agent = (MxpiManagementAgent) mmas.get(i);
          // The matching relies on agent.getGuid() using the same string form that routes store in
          // the "ManagementAgentGUID" attribute.
          Set mrs = guidToMRs.get(agent.getGuid());
          // Agents with no matching routes keep whatever routes the conversion gave them.
          if (mrs != null && mrs.size() > 0) {
            agent.setRoutes((MxpiManagementRoute[]) mrs.toArray(new MxpiManagementRoute[mrs.size()]));
          }
        }
      }

      // convert the list to an array and we're done
      ret = (MxpiManagementAgent[]) mmas.toArray(new MxpiManagementAgent[mmas.size()]);

    } catch (MxError mxe) {
      throw new Exception(mxe.getLocalizedMessage());
    } catch (MxException mxe) {
      throw new Exception(mxe.getLocalizedMessage());
    } finally {
      endSession(sess);
    }

    return ret;
  }

  /**
   * Gets a MxpiManagementRoute object for the supplied Management Route Object GUID.
   *
   * @param String logonToken -- the MX application session logon token for user.
   * @param String mrGUID -- the GUID of the Management Route object.
   */
  public MxpiManagementRoute getManagementRoute(String logonToken, String mrGUID) throws Exception {
    MxpiLogonSession session = validateLogonToken(logonToken);
    MxUser user = session.getMxUser();
    if (mrGUID == null) {
      throw new Exception("No MxpiManagementRoute GUID provided (null pointer).");
    }
    MxSessionClientImpl sess = new MxSessionClientImpl();
    sess.startSession(user.getName(), Locale.getDefault());

    try {
      MpoClient mpoClient = sess.getMpoClient();
      ManagementRouteObject mro = null;

      // try to get the MPO for the supplied GUID
      try {
        // Routes are looked up through the same getMaoByLuid call as agents. The class check below
        // is what separates the two.
        ManagementPathObject tmpmro = mpoClient.getMaoByLuid(new MxGUID(mrGUID).getLUID());
        // check to be sure we found one and it was a MRO
        if (tmpmro == null || !ManagementRouteObject.class.isInstance(tmpmro)) {
          throw new MxUndefinedMpoException("Null MRO or object of wrong class");
        }
        mro = (ManagementRouteObject) tmpmro;
      } catch (MxInvalidGUIDError err) {
        throw new Exception("GUID supplied for Management Route Object is not a valid GUID, " + err.getLocalizedMessage());
      } catch (MxException mxe) {
        throw new Exception("Management Route Object with supplied GUID was not found, " + mxe.getLocalizedMessage());
      }

      return MxpiManagementRoute.convertMROToMMR(logonToken, mro);

    } catch (MxError mxe) {
      throw new Exception(mxe.getLocalizedMessage());
    } catch (MxException mxe) {
      throw new Exception(mxe.getLocalizedMessage());
    } finally {
      endSession(sess);
    }
  }

  /**
   * Gets an array of MxpiManagementRoute objects for the supplied node GUID.
   *
   * @param logonToken the MX application session logon token for user
   * @param nodeGUID the GUID of the node
   */
  public MxpiManagementRoute [] getManagementRoutesForNode(String logonToken, String nodeGUID) throws Exception {
    MxpiLogonSession session = validateLogonToken(logonToken);
    MxUser user = session.getMxUser();
    MxpiManagementRoute [] ret = null;
    if (nodeGUID == null) {
      throw new Exception("No Node GUID provided (null pointer).");
    }
    MxSessionClientImpl sess = new MxSessionClientImpl();
    sess.startSession(user.getName(), Locale.getDefault());

    try {
      //Get the MPOClient
      MpoClient mpoClient = sess.getMpoClient();

      //Get the set of management Route Objects managing for this node
      List mpos = mpoClient.getListofManagementPathsManaging(new MxGUID(nodeGUID));

      // create list of MxpiMRObjects from the results of the call
      List mros = new ArrayList(mpos.size());
      Iterator mpoIt = mpos.iterator();
      while (mpoIt.hasNext()) {
        ManagementPathObject mpo = (ManagementPathObject) mpoIt.next();
        // Paths that are not routes are skipped silently instead of failing a cast.
        if (ManagementRouteObject.class.isInstance(mpo)) {
          MxpiManagementRoute mr = MxpiManagementRoute.convertMROToMMR(logonToken, (ManagementRouteObject) mpo);
          // Routes that convert to null are dropped from the result.
          if (mr != null) {
            mros.add(mr);
          }
        }
      }

      // convert the list to an array and we're done
      ret = (MxpiManagementRoute[]) mros.toArray(new MxpiManagementRoute[mros.size()]);

    } catch (MxError mxe) {
      throw new Exception(mxe.getLocalizedMessage());
    } catch (MxException mxe) {
      throw new Exception(mxe.getLocalizedMessage());
    } finally {
      endSession(sess);
    }

    return ret;
  }

  /**
   * Sets a management route object.
   *
   * @param logonToken user session token
   * @param mr The MxpiManagementRoute object to update.
   * @return The GUID of the Management Route Object after add.
   */
  public String setManagmentRoute(String logonToken, MxpiManagementRoute mr) throws Exception {
    MxpiLogonSession session = validateLogonToken(logonToken);
    MxUser user = session.getMxUser();

    checkPrivilege(logonToken, MxSubjectPrivilege.FULL_RIGHTS);

    if (mr == null) {
      throw new Exception("No MxpiManagementRoute object provided (null pointer).");
    }

    MxSessionClientImpl sess = new MxSessionClientImpl();
    sess.startSession(user.getName(), Locale.getDefault());

    try {
      //Get the MPOClient
      MpoClient mpoClient = sess.getMpoClient();

      // The conversion uses the open session, so it must happen after startSession and before the
      // finally block ends it.
      ManagementRouteObject mro = MxpiManagementRoute.convertMMRToMRO(mr, sess);
      MxGUID guid = null;

      try {
        // A non-null GUID on the input means an update of an existing route, and a null GUID means
        // a new one. The returned GUID comes from the modified object or from the one addMpo
        // returns.
        if (mr.getGuid() != null) {
          // This is a change
          mpoClient.modifyMpo(mro);
          guid = mro.getGUID();
        } else {
          // This is an add
          ManagementPathObject mpo = mpoClient.addMpo(mro);
          guid = mpo.getGUID();
        }
      } catch (MxException mxe) {
        // The message says "Addition" even when the failing call was a modify.
        throw new Exception("Addition of MRO failed, " + mxe.getLocalizedMessage());
      }

      // Returns null only when the resulting object carries no GUID.
      return guid != null ? guid.toString() : null;
    } catch (MxError mxe) {
      throw new Exception(mxe.getLocalizedMessage());
    } catch (MxException mxe) {
      throw new Exception(mxe.getLocalizedMessage());
    } finally {
      endSession(sess);
    }
  }

  // *************************************************************************************
  // ************************** start support methods ************************************
  // *************************************************************************************

  /**
   * Checks that the user of the logon token has the privilege; throws an exception otherwise.
   */
  static void checkPrivilege(String logonToken, MxSubjectPrivilege privilege) throws Exception {
    // A null message makes the three-argument form use its default text.
    checkPrivilege(logonToken, privilege, null);
  }

  /**
   * Checks that the user of the logon token has the privilege; throws an exception with the
   * supplied message, or a default one if none is supplied, otherwise.
   *
   * @param logonToken
   * @param privilege
   * @param message
   * @throws Exception
   */
  static void checkPrivilege(String logonToken, MxSubjectPrivilege privilege, String message) throws Exception {
    if (!hasPrivilege(logonToken, privilege)) {
      if (message == null) {
        message = "User does not have required privilege(s) for operation requested.";
      }
      throw new Exception(message);
    }
  }

  /**
   * Checks if the logged on user has a privilege. Throws an exception if the logon session or the
   * user is not found.
   */
  static boolean hasPrivilege(String logonToken, MxSubjectPrivilege privilege) throws Exception {
    // This looks the session up again rather than using validateLogonToken, and it re-reads the
    // user by name, so the privilege reflects the current user record and not a cached one.
    MxpiLogonSession logonSession = MxpiLogonSessionStore.getStore().getLogonSession(logonToken);
    if (logonSession == null) {
      throw new Exception("Logon session not found, cannot verify user has required privileges.");
    }
    MxUser user = getUserByName(logonSession.getUsername());
    if (user == null) {
      throw new Exception("User not found, cannot verify user has required privileges.");
    }
    // A missing session or user throws instead of returning false, so callers cannot mistake a
    // lookup failure for a plain denial.
    return user.getPrivilege().hasPrivilege(privilege);
  }

  /*****************************************************************************************************
   * Testing methods
   *****************************************************************************************************/

  /**
   * Sets up the test data for the given test number.<br>
   */
  public void NOT_AN_API_METHOD_IGNORE__INIT_TEST(String logonToken, int testNumber) throws Exception {
    MxpiLogonSession sess = validateLogonToken(logonToken);
    MxUser user = sess.getMxUser();
    // Setting up test data needs DEBUG_PRIVILEGE, not FULL_RIGHTS.
    checkPrivilege(logonToken, MxSubjectPrivilege.DEBUG_PRIVILEGE);

    // start session
    MxSessionClientImpl session = new MxSessionClientImpl();
    session.startSession(user.getName(), Locale.getDefault());

    // get MPO Client
    try {
      MpoClient mpoClient = session.getMpoClient();
      MxNodeClient nodeClient = session.getNodeClient();

      // do the test initialization for testNumber
      switch (testNumber) {
        // Test 60 creates a fixed node named "__TestCimomHost__" with one CIMOM agent on it. The
        // term method with the same number removes both.
        case 60: {
          MxNode cimomHost = new MxNode(new MxNodeName("__TestCimomHost__"));
          cimomHost.setHostName("127.0.0.1");
          nodeClient.addNode(cimomHost);

          // The node is read back after being added so the agent can be linked to the node's
          // stored GUID.
          cimomHost = nodeClient.getNode(new MxObjectID(new MxNodeName("__TestCimomHost__")), false);

          CIMOMMAO mao = new CIMOMMAO();
          mao.setMaoType("WBEM_CIMOM");
          mao.setIPAddress("127.0.0.1");
          mao.setPortNumber(80000);
          mao.setProtocol("https");
          mao.setVersion("1.1");
          mao.setNodeCredential(new MxCredential("127.0.0.2:80001", "WBEM", "username", "password"));
          mao.setNodeGUID(cimomHost.getGUID());
          mao.setInteropNameSpace("interop");
          List list = new ArrayList();
          list.add("Profile1");
          list.add("Profile2");
          list.add("Profile3");
          mao.setProfileList(list);
          // The same list instance is cleared and reused for the functional profiles. The profile
          // list set above therefore stays intact only if setProfileList kept its own copy.
          list.clear();
          list.add("FunctionalProfile1");
          list.add("FunctionalProfile2");
          list.add("FunctionalProfile3");
          list.add("FunctionalProfile4");
          mao.setFunctionalProfileList(list);
          mpoClient.addMpo(mao);
          break;
        }
        // Unknown test numbers do nothing, but the session is still opened and closed.
        default: {
          // do nothing
        }
      }
    } finally {
      endSession(session);
    }
  }
  /**
   * Cleans up the test data for the given test number.<br>
   */
  public void NOT_AN_API_METHOD_IGNORE__TERM_TEST(String logonToken, int testNumber) throws Exception {
    MxpiLogonSession sess = validateLogonToken(logonToken);
    MxUser user = sess.getMxUser();

    checkPrivilege(logonToken, MxSubjectPrivilege.DEBUG_PRIVILEGE);

    // start session
    MxSessionClientImpl session = new MxSessionClientImpl();
    session.startSession(user.getName(), Locale.getDefault());

    // get MPO Client
    try {
      MpoClient mpoClient = session.getMpoClient();
      MxNodeClient nodeClient = session.getNodeClient();

      // do the test cleanup for testNumber
      switch (testNumber) {
        case 60: {
          MxNode cimomHost = nodeClient.getNode(
            new MxObjectID(new MxNodeName("__TestCimomHost__")), false);
          // clean up management paths on the node
          mpoClient.removeAllManagementPathsForANode(cimomHost.getGUID());
          // clean up the node
          nodeClient.deleteNode(cimomHost.getObjectID());
          break;
        }
        default: {
          // do nothing
        }
      }
    } finally {
      endSession(session);
    }
  }

    }
