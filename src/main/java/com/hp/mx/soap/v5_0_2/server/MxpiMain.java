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
	
}
