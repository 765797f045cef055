/*
 * Exposes management-server operations as public methods that take a logon token: logon and
 * logoff, tool and task runs, node reads and writes, events, collections, licensing,
 * patch-entitlement and status-column data, file uploads and command execution. Most methods first
 * pass the token to validateLogonToken, which finds the session in MxpiLogonSessionStore, enforces
 * URL validation and, where required, the mutual-SSL port, and then extends the session's expiry.
 * Many methods then reload the account by the session's username through getUserByName and check a
 * privilege before calling MxpiPEUtil, lmBean or a per-call MxSessionClientImpl. Session-based
 * methods start a client session for the user and close it through endSession, which swallows
 * errors. The only instance state is hwAttributesSet, a lazily filled cache used when merging
 * nodes.
 */
package com.hp.mx.soap.v4_2.server;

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
import com.hp.mx.core.client.MxCollectionClient;
import com.hp.mx.core.client.MxJobClient;
import com.hp.mx.core.client.MxNodeClient;
import com.hp.mx.core.client.MxQueryClient;
import com.hp.mx.core.client.MxSessionClient;
import com.hp.mx.core.client.MxSessionClientImpl;
import com.hp.mx.core.client.TaskClient;
import com.hp.mx.core.collectionmanager.MxCollection;
import com.hp.mx.core.collectionmanager.MxCollectionConstants_t;
import com.hp.mx.core.collectionmanager.MxCollectionMember;
import com.hp.mx.core.controllers.AlertController;
import com.hp.mx.core.controllers.MxNodeController;
import com.hp.mx.core.controllers.MxUserController;
import com.hp.mx.core.group.MxGroupName;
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
import com.hp.mx.core.taskmanager.ScheduleObject;
import com.hp.mx.core.taskmanager.TaskName;
import com.hp.mx.core.taskmanager.TaskObject;
import com.hp.mx.core.taskmanager.UndefinedTaskException;
import com.hp.mx.core.toolmanager.MxTool;
import com.hp.mx.core.toolmanager.MxToolName;
import com.hp.mx.dtf.MxTargetOutput;
import com.hp.mx.dtf.MxTargetStatus;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.portal.help.MxMasterIndex;
import com.hp.mx.portal.lm.Certificate;
import com.hp.mx.portal.lm.lmBean;
import com.hp.mx.portal.ui.MxPopups;
import com.hp.mx.portaljob.MxPortalJobData;
import com.hp.mx.portaljob.MxPortalJobManager;
import com.hp.mx.soap.v4_2.server.extendedAttribute.DataExtractor;
import com.hp.mx.utilities.MxPathProperty;
import com.hp.mx.utilities.MxServerProperty;
import com.hp.mx.utilities.XeDateAndTime;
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

/**
 * Holds no per-request state: each public method takes its identity from the logon token on every
 * call. Only mergeMxpiEZNodeIntoMxNode reads or writes instance state, through hwAttributesSet.
 */
public class MxpiMain
{
	private static final String TRACER_NAME = "MxpiMain";
	/**
	 * Tracer used by runTheTask, getJobResults and getTargetFormatData to log entry, exit,
	 * messages and exceptions. Each of those methods calls exit on every return path, including
	 * just before rethrowing an exception.
	 */
	private static final MxTracer DEBUG = new MxTracer(MxpiMain.class);

	/**
	 * Public, static and mutable, so setting it affects every caller in the JVM. When true, the
	 * patch-entitlement, addEvent and registerTool paths print arguments, messages and stack
	 * traces to standard output.
	 */
	public static boolean PE_G_Debug = false;
	/**
	 * Builds an MxObjectID from the name and asks the default MxUserController for the account.
	 * Any MxException is swallowed and null is returned. Only appendPatchEntitlementList tests for
	 * that null before calling getPrivilege on the result.
	 */
	protected MxUser getUserByName( String userName )
	{
		MxUser m_user = null;
		try
		{
			MxUserName uName = new MxUserName( userName );
			MxObjectID uID = new MxObjectID( uName );
			m_user = MxUserController.getDefaultController().getUser( uID );
		}
		catch ( MxException e )
		{
			m_user = null;
		}
		return m_user;
	}

	/**
	 * Requires FULL_RIGHTS. With a null ColumnName nothing is changed and false is returned.
	 * Otherwise the boolean from MxpiPEUtil's enable or disable call for that column is passed
	 * back unchanged.
	 */
	public boolean setStatusColumnInstallState(String logonToken,
			String ColumnName,
			boolean Install)
	throws Exception
	{
		String
		ret = (String)null;
		boolean
		ret_boolean = false;

		// The user returned here is replaced three lines down. The session's stored username is
		// looked up again through getUserByName, and that account's privileges decide the check.
		// The same three steps open most methods below. validateLogonToken throws first for an
		// unknown, expired or unvalidated token.
		MxUser current_mxuser = validateLogonToken(logonToken).getMxUser();
		MxpiLogonSession logonSession =
			MxpiLogonSessionStore.getStore().getLogonSession(logonToken);
		String
		myusername = logonSession.getUsername();
		current_mxuser = getUserByName(myusername);

		// On refusal the exception text is the only result the caller sees, and nothing has been
		// changed yet.
		if ( current_mxuser.getPrivilege().hasPrivilege(MxSubjectPrivilege.FULL_RIGHTS) == false )
		{
			ret = "Error, Mxpi pvaDecode user has insufficient privileges for operation\r\n" ;
			throw new Exception(ret);
		}

		if (ColumnName != null)
		{
			MxpiPEUtil PEutil = new MxpiPEUtil();
			if (Install)
			{
				ret_boolean = PEutil.PEsetStatusColumnEnable(ColumnName);
			} else {
				ret_boolean = PEutil.PEsetStatusColumnDisable(ColumnName);
			}
		}
		return ret_boolean;
	}

	/**
	 * Read-only counterpart of setStatusColumnInstallState with the same FULL_RIGHTS rule. A null
	 * ColumnName yields false without consulting MxpiPEUtil, so false means either that the column
	 * is not installed or that no column was given.
	 */
	public boolean getStatusColumnInstallState(String logonToken,
			String ColumnName)
	throws Exception
	{
		String
		ret = (String)null;
		boolean
		ret_boolean = false;

		MxUser current_mxuser = validateLogonToken(logonToken).getMxUser();
		MxpiLogonSession logonSession =
			MxpiLogonSessionStore.getStore().getLogonSession(logonToken);
		String
		myusername = logonSession.getUsername();
		current_mxuser = getUserByName(myusername);

		if ( current_mxuser.getPrivilege().hasPrivilege(MxSubjectPrivilege.FULL_RIGHTS) == false )
		{
			ret = "Error, Mxpi pvaDecode user has insufficient privileges for operation\r\n" ;
			throw new Exception(ret);
		}

		if (ColumnName != null)
		{
			MxpiPEUtil PEutil = new MxpiPEUtil();
			ret_boolean = PEutil.PEgetStatusColumnInstallState(ColumnName);
		}
		return ret_boolean;
	}

	/**
	 * After a FULL_RIGHTS check, joins the pieces of DecodeBuffer and hands the single string to
	 * MxpiPEUtil.PEpvaDecode. Returns null when the buffer is null or empty, or when its first
	 * piece is null or empty, even if later pieces hold text.
	 */
	public String pvaDecode(String logonToken,
			String[] DecodeBuffer)
	throws Exception
	{
		String
		ret = (String)null;

		MxUser current_mxuser = validateLogonToken(logonToken).getMxUser();
		MxpiLogonSession logonSession =
			MxpiLogonSessionStore.getStore().getLogonSession(logonToken);
		String
		myusername = logonSession.getUsername();
		current_mxuser = getUserByName(myusername);

		if ( current_mxuser.getPrivilege().hasPrivilege(MxSubjectPrivilege.FULL_RIGHTS) == false )
		{
			ret = "Error, Mxpi pvaDecode user has insufficient privileges for operation\r\n" ;
			throw new Exception(ret);
		}

		// Only decode a non-empty buffer
		if ( (DecodeBuffer != null) &&
				(DecodeBuffer.length > 0) &&
				(DecodeBuffer[0] != null) &&
				(DecodeBuffer[0].length() > 0) )
		{
			String
			LongString = "" ;

			// Pieces are concatenated in order with no separator, so {"ab", "cd"} becomes "abcd".
			// A null piece after the first is appended as the four characters null, by Java string
			// concatenation.
			for ( int s_index=0; s_index<DecodeBuffer.length; s_index++ )
			{
				LongString = LongString + DecodeBuffer[s_index] ;
			}

			MxpiPEUtil PEutil = new MxpiPEUtil();
			ret = PEutil.PEpvaDecode(LongString);
		}
		return ret;
	}

	/**
	 * Mirror of pvaDecode: the same FULL_RIGHTS check, the same rule that the first piece must be
	 * non-empty and the same in-order joining. The joined text goes to PEpvaEncode, and its result
	 * is returned.
	 */
	public String pvaEncode(String logonToken,
			String[] EncodeBuffer)
	throws Exception
	{
		String
		ret = (String)null;

		MxUser current_mxuser = validateLogonToken(logonToken).getMxUser();
		MxpiLogonSession logonSession =
			MxpiLogonSessionStore.getStore().getLogonSession(logonToken);
		String
		myusername = logonSession.getUsername();
		current_mxuser = getUserByName(myusername);

		if ( current_mxuser.getPrivilege().hasPrivilege(MxSubjectPrivilege.FULL_RIGHTS) == false )
		{
			ret = "Error, Mxpi pvaEncode user has insufficient privileges for operation\r\n" ;
			throw new Exception(ret);
		}

		// Only encode a non-empty buffer
		if ( (EncodeBuffer != null) &&
				(EncodeBuffer.length > 0) &&
				(EncodeBuffer[0] != null) &&
				(EncodeBuffer[0].length() > 0) )
		{
			String
			LongString = "" ;

			// Joining works as in pvaDecode. For example, three pieces of 4, 4 and 2 characters
			// give one 10-character string.
			for ( int s_index=0; s_index<EncodeBuffer.length; s_index++ )
			{
				LongString = LongString + EncodeBuffer[s_index] ;
			}

			MxpiPEUtil PEutil = new MxpiPEUtil();
			ret = PEutil.PEpvaEncode(LongString);
		}
		return ret;
	}

	// Open/Create a Patch Entitlement File for machine/system name SystemName
	public String setPatchEntitlementList(String logonToken,
			String SystemName,
			String[] XMLBuffer)
	throws Exception
	{
		// After a FULL_RIGHTS check, stores the joined XMLBuffer pieces as the patch entitlement
		// list for SystemName. Unlike the append, update and create methods, it does not check the
		// system name against known nodes. A buffer whose first piece is null or empty returns
		// null and writes nothing.
		String
		ret = (String)null;

		MxUser current_mxuser = validateLogonToken(logonToken).getMxUser();
		MxpiLogonSession logonSession =
			MxpiLogonSessionStore.getStore().getLogonSession(logonToken);
		String
		myusername = logonSession.getUsername();
		current_mxuser = getUserByName(myusername);

		if ( current_mxuser.getPrivilege().hasPrivilege(MxSubjectPrivilege.FULL_RIGHTS) == false )
		{
			ret = "Error, Mxpi setPatchEntitlementList user has insufficient privileges for operation\r\n" ;
			throw new Exception(ret);
		}

		// Only write a non-empty buffer
		if ( (XMLBuffer != null) &&
				(XMLBuffer.length > 0) &&
				(XMLBuffer[0] != null) &&
				(XMLBuffer[0].length() > 0) )
		{
			String
			LongString = "" ;

			for ( int s_index=0; s_index<XMLBuffer.length; s_index++ )
			{
				LongString = LongString + XMLBuffer[s_index] ;
			}

			MxpiPEUtil PEutil = new MxpiPEUtil();
			// The joined text is converted to bytes with UTF-8 explicitly. The append, update and
			// create paths call getBytes() with the platform default charset before writing.
			ret = PEutil.PEsetPatchEntitlementList(SystemName,LongString.getBytes("UTF-8") );
		}
		return ret;
	}


	/**
	 * Read-modify-write of one system's list. After the privilege and node checks, it reads the
	 * stored XML with PEgetPatchEntitlementList, adds one entry with
	 * PEappendPatchEntitlementListXML and writes the whole document back. It returns the string
	 * reported by that write.
	 */
	public String appendPatchEntitlementList(String logonToken,
			String patchSystemName,
			String patchId,
			String patchOperationType,
			String patchStatus,
			String patchDate,
			String patchRollback)
	throws Exception
	{
		String
		ret = (String)null;

		MxUser current_mxuser = validateLogonToken(logonToken).getMxUser();
		MxpiLogonSession logonSession =
			MxpiLogonSessionStore.getStore().getLogonSession(logonToken);
		String
		myusername = logonSession.getUsername();
		current_mxuser = getUserByName(myusername);

		// An unknown username gives a clear message here instead of reaching getPrivilege on null.
		if (current_mxuser == null)
		{
			ret = "Error, Mxpi createPatchEntitlementList has no user account to validate privileges\r\n" ;
			throw new Exception(ret);
		}

		if ( current_mxuser.getPrivilege().hasPrivilege(MxSubjectPrivilege.FULL_RIGHTS) == false )
		{
			ret = "Error, Mxpi createPatchEntitlementList user has insufficient privileges for operation\r\n" ;
			throw new Exception(ret);
		}

		// The lookup acts as validation. Any exception from it, whatever its cause, becomes the
		// unknown-system-name error and stops the method before any list is read or written.
		MxNodeController myMxNodeController = MxNodeController.getDefaultController();
		MxNode myMxNode = new MxNode();

		try {
			myMxNode = myMxNodeController.getNodeByNodeOrHostName( patchSystemName );
		}
		catch ( Exception all_errors )
		{
			if (PE_G_Debug)
			{
				System.out.println(all_errors.getMessage());
				all_errors.printStackTrace();
			}
			ret = "Error, Mxpi createPatchEntitlementList system name is unknown";
			throw new Exception(ret);
		}

		MxpiPEUtil PEutil = new MxpiPEUtil();
		// The current XML is read first, so the new entry is added to what is stored. The string
		// is then turned into bytes with the platform default charset for the XML helper.
		ret = PEutil.PEgetPatchEntitlementList(patchSystemName);

		byte[] xmlData = ret.getBytes();
		ret = PEutil.PEappendPatchEntitlementListXML(xmlData,
				patchId,
				patchOperationType,
				patchStatus,
				patchDate,
				patchRollback);

		// The returned string is whatever PEsetPatchEntitlementList reports, not the XML document
		// itself.
		ret = PEutil.PEsetPatchEntitlementList(patchSystemName,ret.getBytes() );
		return ret;
	}

	/**
	 * Same read-modify-write flow as appendPatchEntitlementList, but the entry fields go to
	 * PEsetPatchEntitlementListXML. That helper produces the new document from the stored one,
	 * which is then written back. Unlike the append path, this method does not check for a missing
	 * account before reading its privileges.
	 */
	public String updatePatchEntitlementList(String logonToken,
			String patchSystemName,
			String patchId,
			String patchOperationType,
			String patchStatus,
			String patchDate,
			String patchRollback)
	throws Exception
	{
		String
		ret = (String)null;

		MxUser current_mxuser = validateLogonToken(logonToken).getMxUser();
		MxpiLogonSession logonSession =
			MxpiLogonSessionStore.getStore().getLogonSession(logonToken);
		String
		myusername = logonSession.getUsername();
		current_mxuser = getUserByName(myusername);

		if ( current_mxuser.getPrivilege().hasPrivilege(MxSubjectPrivilege.FULL_RIGHTS) == false )
		{
			ret = "Error, Mxpi createPatchEntitlementList user has insufficient privileges for operation\r\n" ;
			throw new Exception(ret);
		}

		MxNodeController myMxNodeController = MxNodeController.getDefaultController();
		MxNode myMxNode = new MxNode();

		try {
			myMxNode = myMxNodeController.getNodeByNodeOrHostName( patchSystemName );
		}
		catch ( Exception all_errors )
		{
			if (PE_G_Debug)
			{
				System.out.println(all_errors.getMessage());
				all_errors.printStackTrace();
			}
			ret = "Error, Mxpi createPatchEntitlementList system name is unknown";
			throw new Exception(ret);
		}

		MxpiPEUtil PEutil = new MxpiPEUtil();
		ret = PEutil.PEgetPatchEntitlementList(patchSystemName);

		byte[] xmlData = ret.getBytes();
		ret = PEutil.PEsetPatchEntitlementListXML(xmlData,
				patchId,
				patchOperationType,
				patchStatus,
				patchDate,
				patchRollback);

		ret = PEutil.PEsetPatchEntitlementList(patchSystemName,ret.getBytes() );
		return ret;
	}

	/**
	 * After the privilege and system-name checks, builds a document from the given entry fields
	 * with PEcreatePatchEntitlementListXML. It writes that document as the system's list without
	 * first reading what was stored.
	 */
	public String createPatchEntitlementList(String logonToken,
			String patchSystemName,
			String patchId,
			String patchOperationType,
			String patchStatus,
			String patchDate,
			String patchRollback)
	throws Exception
	{
		String
		ret = (String)null;

		MxUser current_mxuser = validateLogonToken(logonToken).getMxUser();
		MxpiLogonSession logonSession =
			MxpiLogonSessionStore.getStore().getLogonSession(logonToken);
		String
		myusername = logonSession.getUsername();
		current_mxuser = getUserByName(myusername);

		if ( current_mxuser.getPrivilege().hasPrivilege(MxSubjectPrivilege.FULL_RIGHTS) == false )
		{
			ret = "Error, Mxpi createPatchEntitlementList user has insufficient privileges for operation\r\n" ;
			throw new Exception(ret);
		}

		MxNodeController myMxNodeController = MxNodeController.getDefaultController();
		MxNode myMxNode = new MxNode();

		try {
			myMxNode = myMxNodeController.getNodeByNodeOrHostName( patchSystemName );
		}
		catch ( Exception all_errors )
		{
			if (PE_G_Debug)
			{
				System.out.println(all_errors.getMessage());
				all_errors.printStackTrace();
			}
			ret = "Error, Mxpi createPatchEntitlementList system name is unknown";
			throw new Exception(ret);
		}

		MxpiPEUtil PEutil = new MxpiPEUtil();
		ret = PEutil.PEcreatePatchEntitlementListXML(patchSystemName,
				patchId,
				patchOperationType,
				patchStatus,
				patchDate,
				patchRollback);

		ret = PEutil.PEsetPatchEntitlementList(patchSystemName,ret.getBytes() );
		return ret;
	}

	/**
	 * Checks privileges and the system name like the other patch methods. All building, and any
	 * storing, is left to PEbuildPatchEntitlementList, whose string is returned; this method
	 * itself writes nothing.
	 */
	public String buildPatchEntitlementList(String logonToken,
			String patchSystemName,
			String patchId,
			String patchOperationType,
			String patchStatus,
			String patchDate,
			String patchRollback)
	throws Exception
	{
		String
		ret = (String)null;

		MxUser current_mxuser = validateLogonToken(logonToken).getMxUser();
		MxpiLogonSession logonSession =
			MxpiLogonSessionStore.getStore().getLogonSession(logonToken);
		String
		myusername = logonSession.getUsername();
		current_mxuser = getUserByName(myusername);

		if ( current_mxuser.getPrivilege().hasPrivilege(MxSubjectPrivilege.FULL_RIGHTS) == false )
		{
			ret = "Error, Mxpi buildPatchEntitlementList user has insufficient privileges for operation\r\n" ;
			throw new Exception(ret);
		}

		MxNodeController myMxNodeController = MxNodeController.getDefaultController();
		MxNode myMxNode = new MxNode();

		try
		{
			myMxNode = myMxNodeController.getNodeByNodeOrHostName( patchSystemName );
		}
		catch ( Exception all_errors )
		{
			if (PE_G_Debug)
			{
				System.out.println(all_errors.getMessage());
				all_errors.printStackTrace();
			}
			ret = "Error, Mxpi buildPatchEntitlementList system name is unknown";
			throw new Exception(ret);
		}

		MxpiPEUtil PEutil = new MxpiPEUtil();
		ret = PEutil.PEbuildPatchEntitlementList(patchSystemName,
				patchId,
				patchOperationType,
				patchStatus,
				patchDate,
				patchRollback);

		return ret;
	}


	/**
	 * After a FULL_RIGHTS check, returns MxpiPEUtil's list of installed patches with rollback
	 * data. On refusal a one-element array is built only to carry the exception message; the
	 * caller receives the exception, not the array.
	 */
	public String[] getInstalledPatchesWithRollback(String logonToken)
	throws Exception
	{
		String[]
		              ret = (String[])null;

		MxUser current_mxuser = validateLogonToken(logonToken).getMxUser();
		MxpiLogonSession logonSession =
			MxpiLogonSessionStore.getStore().getLogonSession(logonToken);
		String
		myusername = logonSession.getUsername();
		current_mxuser = getUserByName(myusername);

		if ( current_mxuser.getPrivilege().hasPrivilege(MxSubjectPrivilege.FULL_RIGHTS) == false )
		{
			ret = new String[1];
			ret[0] = "Error, Mxpi getInstalledPatchesWithRollback user has insufficient privileges for operation\r\n" ;
			throw new Exception(ret[0]);
		}
		MxpiPEUtil PEutil = new MxpiPEUtil();
		ret=PEutil.PEgetInstalledPatchesWithRollback();


		return ret;
	}


	/**
	 * Same pattern as getInstalledPatchesWithRollback, delegating to PEgetInstalledPatches.
	 */
	public String[] getInstalledPatches(String logonToken)
	throws Exception
	{
		String[]
		              ret = (String[])null;

		MxUser current_mxuser = validateLogonToken(logonToken).getMxUser();
		MxpiLogonSession logonSession =
			MxpiLogonSessionStore.getStore().getLogonSession(logonToken);
		String
		myusername = logonSession.getUsername();
		current_mxuser = getUserByName(myusername);

		if ( current_mxuser.getPrivilege().hasPrivilege(MxSubjectPrivilege.FULL_RIGHTS) == false )
		{
			ret = new String[1];
			ret[0] = "Error, Mxpi getInstalledPatches user has insufficient privileges for operation\r\n" ;
			throw new Exception(ret[0]);
		}
		MxpiPEUtil PEutil = new MxpiPEUtil();
		ret=PEutil.PEgetInstalledPatches();


		return ret;
	}


	/**
	 * Per-system variant. patchSystemName goes straight to PEgetInstalledPatchesByNode with no
	 * node lookup, so unknown names are left for MxpiPEUtil to handle.
	 */
	public String[] getInstalledPatchesByNode(String logonToken,
			String patchSystemName)
	throws Exception
	{
		String[]
		              ret = (String[])null;

		MxUser current_mxuser = validateLogonToken(logonToken).getMxUser();
		MxpiLogonSession logonSession =
			MxpiLogonSessionStore.getStore().getLogonSession(logonToken);
		String
		myusername = logonSession.getUsername();
		current_mxuser = getUserByName(myusername);

		if ( current_mxuser.getPrivilege().hasPrivilege(MxSubjectPrivilege.FULL_RIGHTS) == false )
		{
			ret = new String[1];
			ret[0] = "Error, Mxpi getInstalledPatches user has insufficient privileges for operation\r\n" ;
			throw new Exception(ret[0]);
		}
		MxpiPEUtil PEutil = new MxpiPEUtil();
		ret=PEutil.PEgetInstalledPatchesByNode(patchSystemName);


		return ret;
	}

	/**
	 * Reverse lookup from a patch identifier to the systems recorded for it. It is delegated to
	 * PEgetPatchedNodesByPatchId after the FULL_RIGHTS check.
	 */
	public String[] getPatchedNodesByPatchId(String logonToken,
			String patchId)
	throws Exception
	{
		String[]
		              ret = (String[])null;

		MxUser current_mxuser = validateLogonToken(logonToken).getMxUser();
		MxpiLogonSession logonSession =
			MxpiLogonSessionStore.getStore().getLogonSession(logonToken);
		String
		myusername = logonSession.getUsername();
		current_mxuser = getUserByName(myusername);

		if ( current_mxuser.getPrivilege().hasPrivilege(MxSubjectPrivilege.FULL_RIGHTS) == false )
		{
			ret = new String[1];
			ret[0] = "Error, Mxpi getPatchedNodesByPatchId user has insufficient privileges for operation\r\n" ;
			throw new Exception(ret[0]);
		}
		MxpiPEUtil PEutil = new MxpiPEUtil();
		ret=PEutil.PEgetPatchedNodesByPatchId(patchId);


		return ret;
	}


	/**
	 * Returns the stored list text for SystemName from PEgetPatchEntitlementList. The name is not
	 * checked against known nodes here.
	 */
	public String getPatchEntitlementList(String logonToken,
			String SystemName)
	throws Exception
	{
		String
		ret = (String)null;

		MxUser current_mxuser = validateLogonToken(logonToken).getMxUser();
		MxpiLogonSession logonSession =
			MxpiLogonSessionStore.getStore().getLogonSession(logonToken);
		String
		myusername = logonSession.getUsername();
		current_mxuser = getUserByName(myusername);

		if ( current_mxuser.getPrivilege().hasPrivilege(MxSubjectPrivilege.FULL_RIGHTS) == false )
		{
			ret = "Error, Mxpi getPatchEntitlementList user has insufficient privileges for operation\r\n" ;
			throw new Exception(ret);
		}

		MxpiPEUtil PEutil = new MxpiPEUtil();
		ret=PEutil.PEgetPatchEntitlementList(SystemName);


		return ret;

	}

	/**
	 * Performs the FULL_RIGHTS check and then returns null whatever ColumnName and Expose are. No
	 * visibility state is changed.
	 */
	public String setStatusColumnVisibility(String logonToken,
			String ColumnName,
			boolean Expose)
	throws Exception
	{
		String
		ret = (String)null;
		String
		dummy_return = (String)null;

		MxUser current_mxuser = validateLogonToken(logonToken).getMxUser();
		MxpiLogonSession logonSession =
			MxpiLogonSessionStore.getStore().getLogonSession(logonToken);
		String
		myusername = logonSession.getUsername();
		current_mxuser = getUserByName(myusername);

		if ( current_mxuser.getPrivilege().hasPrivilege(MxSubjectPrivilege.FULL_RIGHTS) == false )
		{
			ret = "Error, Mxpi setStatusColumnVisibility user has insufficient privileges for operation\r\n" ;
			throw new Exception(ret);
		}
		// Not supported; always returns null
		ret = dummy_return;
		return ret;
	}

	/**
	 * Returns true after the token and privilege checks, whatever ColumnName is. The privilege
	 * tested here is NO_RIGHTS.
	 */
	public boolean getStatusColumnVisibility(String logonToken,
			String ColumnName)
	throws Exception
	{
		String
		ret = (String)null;
		boolean
		dummy_return = true;

		MxUser current_mxuser = validateLogonToken(logonToken).getMxUser();
		MxpiLogonSession logonSession =
			MxpiLogonSessionStore.getStore().getLogonSession(logonToken);
		String
		myusername = logonSession.getUsername();
		current_mxuser = getUserByName(myusername);

		if ( current_mxuser.getPrivilege().hasPrivilege(MxSubjectPrivilege.NO_RIGHTS) == false )
		{
			ret = "Error, Mxpi getStatusColumnVisibility user has insufficient privileges for operation\r\n" ;
			throw new Exception(ret);
		}
		// Not supported; always returns true

		return dummy_return;
	}

	/**
	 * After a FULL_RIGHTS check, passes the column name and the per-system arrays to the static
	 * MxpiPEUtil.PEsetStatusColumnState as received. No lengths are compared here, and the
	 * helper's string array is returned unchanged.
	 */
	public String[] setStatusColumnState(String logonToken,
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
			String[] Column9)
	throws Exception
	{
		String[]
		              ret = (String[])null;

		MxUser current_mxuser = validateLogonToken(logonToken).getMxUser();
		MxpiLogonSession logonSession =
			MxpiLogonSessionStore.getStore().getLogonSession(logonToken);
		String
		myusername = logonSession.getUsername();
		current_mxuser = getUserByName(myusername);

		if ( current_mxuser.getPrivilege().hasPrivilege(MxSubjectPrivilege.FULL_RIGHTS) == false )
		{
			ret = new String[1];
			ret[0] = "Error, Mxpi setStatusColumnState user has insufficient privileges for operation\r\n" ;
			throw new Exception(ret[0]);
		}

		ret = MxpiPEUtil.PEsetStatusColumnState(ColumnName,
				SystemList,
				ColumnStatus,
				Column2,
				Column3,
				Column4,
				Column5,
				Column6,
				Column7,
				Column8,
				Column9);
		return ret;

	}

	/**
	 * Reads a column's state for the listed systems through PEgetStatusColumnState. As in
	 * getStatusColumnVisibility, the privilege tested is NO_RIGHTS.
	 */
	public String[] getStatusColumnState(String logonToken,
			String ColumnName,
			String[] SystemList)
	throws Exception
	{
		String[]
		              ret = (String[])null;

		MxUser current_mxuser = validateLogonToken(logonToken).getMxUser();
		MxpiLogonSession logonSession =
			MxpiLogonSessionStore.getStore().getLogonSession(logonToken);
		String
		myusername = logonSession.getUsername();
		current_mxuser = getUserByName(myusername);

		if ( current_mxuser.getPrivilege().hasPrivilege(MxSubjectPrivilege.NO_RIGHTS) == false )
		{
			ret = new String[1];
			ret[0] = "Error, Mxpi getStatusColumnState user has insufficient privileges for operation\r\n" ;
			throw new Exception(ret[0]);
		}

		ret = MxpiPEUtil.PEgetStatusColumnState(ColumnName,
				SystemList);
		return ret;

	}

	/**
	 * After a FULL_RIGHTS check, forwards twenty per-system arrays, in the declared order, to
	 * PEsetldStatusColumnState. All of them are String[], so the argument order must match the
	 * helper's parameter order exactly; a swap would still compile.
	 */
	public String[] setldStatusColumnState(String logonToken,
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
			String[] LPatchMiss)
	throws Exception
	{
		String[]
		              ret = (String[])null;

		MxUser current_mxuser = validateLogonToken(logonToken).getMxUser();
		MxpiLogonSession logonSession =
			MxpiLogonSessionStore.getStore().getLogonSession(logonToken);
		String
		myusername = logonSession.getUsername();
		current_mxuser = getUserByName(myusername);

		if ( current_mxuser.getPrivilege().hasPrivilege(MxSubjectPrivilege.FULL_RIGHTS) == false )
		{
			ret = new String[1];
			ret[0] = "Error, Mxpi setStatusColumnState user has insufficient privileges for operation\r\n" ;
			throw new Exception(ret[0]);
		}

		ret = MxpiPEUtil.PEsetldStatusColumnState(
				SystemList,
				ldStatus,
				NextScanName,
				NextScanDate,
				NextVulChk,
				LastScanName,
				LastScanDate,
				LastVulChk,
				Critical,
				Major,
				Minor,
				executive,
				detailed,
				simple,
				summary,
				ports,
				LPatchDate,
				LPatchApplied,
				LPatchRqd,
				LPatchMiss);
		return ret;
	}

	/**
	 * After a FULL_RIGHTS check, clears the state that setldStatusColumnState stores by calling
	 * PEclearldStatusColumnState, and returns that helper's array.
	 */
	public String[] clearldStatusColumnState
	( String logonToken )
	throws Exception
	{
		String[]
		              ret = (String[])null;

		MxUser current_mxuser = validateLogonToken(logonToken).getMxUser();
		MxpiLogonSession logonSession =
			MxpiLogonSessionStore.getStore().getLogonSession(logonToken);
		String
		myusername = logonSession.getUsername();
		current_mxuser = getUserByName(myusername);

		if ( current_mxuser.getPrivilege().hasPrivilege(MxSubjectPrivilege.FULL_RIGHTS) == false )
		{
			ret = new String[1];
			ret[0] = "Error, Mxpi setStatusColumnState user has insufficient privileges for operation\r\n" ;
			throw new Exception(ret[0]);
		}

		ret = MxpiPEUtil.PEclearldStatusColumnState();

		return ret;
	}

	/**
	 * Returns a two-dimensional array from PEgetldStatusColumnState for the listed systems. The
	 * privilege tested is NO_RIGHTS. The 1x1 array built on refusal only carries the exception
	 * text.
	 */
	public String[][] getldStatusColumnState(String logonToken,
			String[] SystemList)
	throws Exception
	{
		String[][]
		               ret = (String[][])null;

		MxUser current_mxuser = validateLogonToken(logonToken).getMxUser();
		MxpiLogonSession logonSession =
			MxpiLogonSessionStore.getStore().getLogonSession(logonToken);
		String
		myusername = logonSession.getUsername();
		current_mxuser = getUserByName(myusername);

		if ( current_mxuser.getPrivilege().hasPrivilege(MxSubjectPrivilege.NO_RIGHTS) == false )
		{
			ret = new String[1][1];
			ret[0][0] = "Error, Mxpi getStatusColumnState user has insufficient privileges for operation\r\n" ;
			throw new Exception(ret[0][0]);
		}

		ret = MxpiPEUtil.PEgetldStatusColumnState(SystemList);

		return ret;
	}

	// Write Binary Buffer to expected path
	public String uploadBinary(String logonToken,
			String UploadFileName,
			String[] UploadBuffer)
	throws Exception
	{
		// After a FULL_RIGHTS check and an audit-log entry naming the file, writes a Base64
		// payload to UploadFileName. The pieces are joined and decoded, then the bytes are written
		// by PEwriteBinaryBuffer, whose string result is returned. A null UploadBuffer throws a
		// NullPointerException when the joining loop reads its length.
		String
		ret = (String)null;

		MxUser current_mxuser = validateLogonToken(logonToken).getMxUser();
		MxpiLogonSession logonSession =
			MxpiLogonSessionStore.getStore().getLogonSession(logonToken);
		String
		myusername = logonSession.getUsername();
		current_mxuser = getUserByName(myusername);

		if ( current_mxuser.getPrivilege().hasPrivilege(MxSubjectPrivilege.FULL_RIGHTS) == false )
		{
			ret = "Error, Mxpi UploadBinary user has insufficient privileges for operation\r\n" ;
			throw new Exception(ret);
		}
		String userNameForLog = current_mxuser.getNameString();
		String action = "MX_RUN";
		String message = "HP SIM SOAP API Request uploadBinary Filename=" + UploadFileName;
		// The audit action is resolved by reflection: getField reads the public static
		// MxLogAction_t field named MX_RUN. The string must match a field name exactly, or
		// NoSuchFieldException is thrown before anything is logged.
		MxLog log = new MxLog(userNameForLog, (MxLogAction_t)MxLogAction_t.class.getField(action).get(null), MxLogType_t.MX_APPLICATION, message);
		MxLogSessionClient logger = new MxLogSessionClientImpl();
		// The entry is logged before the upload is attempted, so a failed decode or write still
		// leaves a record of the request.
		logger.addLogEntry(log);

		// The buffer pieces form one Base64 encoded string
		int
		bufindex = 0;

		String
		SourceStr = "";

		for (bufindex=0;
		bufindex < UploadBuffer.length;
		bufindex++)
		{
			// Base64 text may be split across any number of pieces, and they are rejoined in order
			// before decoding. For example, pieces of 4, 4 and 2 characters form one 10-character
			// string.
			SourceStr = SourceStr + UploadBuffer[bufindex];
		}
		byte[]
		      encodedBytes = null;

		Base64
		MxpiBase64 = new Base64();

		encodedBytes = SourceStr.getBytes();
		// Decoding uses the static Base64.decode. The length passed on is that of the decoded
		// array, so the whole payload reaches the writer.
		byte[] DecodeUploadBuffer = Base64.decode(encodedBytes);
		ret = MxpiPEUtil.PEwriteBufferUtils.PEwriteBinaryBuffer(UploadFileName, DecodeUploadBuffer,DecodeUploadBuffer.length);
		return ret;
	}

	// Write Action Definition Buffer to expected path
	public String uploadText(String logonToken,
			String UploadFileName,
			String[] UploadBuffer)
	throws Exception
	{
		// Same token, FULL_RIGHTS and audit steps as uploadBinary. The pieces are not joined; the
		// array goes as is to PEwriteActionDefBuffer, whose result string is returned.
		String
		ret = (String)null;

		MxUser current_mxuser = validateLogonToken(logonToken).getMxUser();
		MxpiLogonSession logonSession =
			MxpiLogonSessionStore.getStore().getLogonSession(logonToken);
		String
		myusername = logonSession.getUsername();
		current_mxuser = getUserByName(myusername);

		if ( current_mxuser.getPrivilege().hasPrivilege(MxSubjectPrivilege.FULL_RIGHTS) == false )
		{
			ret = "Error, Mxpi uploadText user has insufficient privileges for operation\r\n" ;
			throw new Exception(ret);
		}
		String userNameForLog = current_mxuser.getNameString();
		String action = "MX_RUN";
		String message = "HP SIM SOAP API Request uploadText Filename=" + UploadFileName;
		MxLog log = new MxLog(userNameForLog, (MxLogAction_t)MxLogAction_t.class.getField(action).get(null), MxLogType_t.MX_APPLICATION, message);
		MxLogSessionClient logger = new MxLogSessionClientImpl();
		logger.addLogEntry(log);

		ret = MxpiPEUtil.PEwriteBufferUtils.PEwriteActionDefBuffer(UploadFileName, UploadBuffer);
		return ret;
	}

	/**
	 * After a FULL_RIGHTS check and an audit entry recording the command text, runs one command
	 * through MxpiPEUtil.PEexecCommand. The result holds the exit value, stderr and stdout at
	 * indexes 0, 1 and 2. Success is recognised only when stdout equals the exact literal below;
	 * then all three are returned, otherwise they are wrapped into the exception message.
	 */
	public String[] hpsimExec(String logonToken,
			String command)
	throws Exception
	{

		MxUser current_mxuser = validateLogonToken(logonToken).getMxUser();
		MxpiLogonSession logonSession =
			MxpiLogonSessionStore.getStore().getLogonSession(logonToken);
		String
		myusername = logonSession.getUsername();
		current_mxuser = getUserByName(myusername);

		if ( current_mxuser.getPrivilege().hasPrivilege(MxSubjectPrivilege.FULL_RIGHTS) == false )
		{
			String
			ret = "Error, Mxpi hpsimExec user has insufficient privileges for operation\r\n" ;
			throw new Exception(ret);
		}
		String userNameForLog = current_mxuser.getNameString();
		String action = "MX_RUN";
		String message = "HP SIM SOAP API Request hpsimExec command=" + command ;
		MxLog log = new MxLog(userNameForLog, (MxLogAction_t)MxLogAction_t.class.getField(action).get(null), MxLogType_t.MX_APPLICATION, message);
		MxLogSessionClient logger = new MxLogSessionClientImpl();
		logger.addLogEntry(log);

		String error_ret = "Error, Mxpi hpsimExec request failed\r\n";
		String[] ret = { null, null, null };
		// The command travels as the first element. The empty second element matches the layout
		// used for the mxmib call in compileMIB.
		String[] commands = { command, "" };
		String[] outlist = (String[])null;

		MxpiPEUtil RunCommandObject = new MxpiPEUtil();
		outlist = RunCommandObject.PEexecCommand(commands);
		String Good_Return_Value = ("Error Port  =  \r\n");

		// The comparison is exact, including the spacing and the trailing CR LF. Any other stdout
		// text is reported as a failure, whatever the exit value.
		if (outlist[2].equals(Good_Return_Value))
		{
			ret = outlist;
			return ret;
		} else {
			throw new Exception(error_ret + "\r\n" +
					"<stdout> " + outlist[2] + "</stdout>" + "\r\n" +
					"<stderr>" + outlist[1] + "</stderr>" + "\r\n" +
					"<exitcode>" + outlist[0] + "</exitcode>" + "\r\n");
		}
	}

	/**
	 * Installs, removes or registers tool and action definition files, with the branch chosen by
	 * substrings of ToolCLISwitches. For plain tools it then runs a command-line utility on the
	 * written file. Requires TOOL_MODIFICATION_PRIVILEGE. The -aa, -ahtm and -ar branches return
	 * without running anything. Every successful path returns null and every failure throws. Each
	 * file path is checked to resolve inside its target directory.
	 */
	public String registerTool(String logonToken,
			String ToolFileName,
			String ToolCLISwitches,
			String[] ToolDefBuffer,
			String[] ToolPropsFileNames,
			String[] ToolPropsFileBuffers)
	throws Exception
	{
		if (PE_G_Debug)
		{
			System.out.println("Entering registerTool");

			System.out.println("ToolFileName.length="+ToolFileName.length());

			if (ToolFileName != null)
				System.out.println("ToolFileName="+ToolFileName);
			else
				System.out.println("ToolFileName=null");

			System.out.println("ToolCLISwitches="+ToolCLISwitches);

			if (ToolDefBuffer != null && ToolDefBuffer[0] != null)
				System.out.println("ToolDefBuffer[0]="+ToolDefBuffer[0]);

			if (ToolPropsFileNames != null)
			{
				if(ToolPropsFileNames[0] != null)
					System.out.println("ToolPropsFileNames[0]="+ToolPropsFileNames[0]);
				else
					System.out.println("ToolPropsFileNames[0]=null");
			}
			else
				System.out.println("ToolPropsFileNames=null");


			if (ToolPropsFileBuffers != null)
			{
				if(ToolPropsFileBuffers[0] != null)
					System.out.println("ToolPropsFileBuffers[0]="+ToolPropsFileBuffers[0]);
				else
					System.out.println("ToolPropsFileBuffers[0]=null");
			}
			else
				System.out.println("ToolPropsFileBuffers=null");
		}

		// The token is checked only after the optional debug output, so with PE_G_Debug set the
		// raw arguments are printed even for a refused token.
		MxUser current_mxuser = validateLogonToken(logonToken).getMxUser();
		MxpiLogonSession logonSession =
			MxpiLogonSessionStore.getStore().getLogonSession(logonToken);
		String
		myusername = logonSession.getUsername();
		current_mxuser = getUserByName(myusername);

		// This method needs TOOL_MODIFICATION_PRIVILEGE rather than FULL_RIGHTS. That privilege
		// gives access to every branch, including the file writes and the command run.
		if ( current_mxuser.getPrivilege().hasPrivilege(MxSubjectPrivilege.TOOL_MODIFICATION_PRIVILEGE) == false )
		{
			String
			ret = "Error, Mxpi registerTool user has insufficient privileges for operation\r\n" ;
			throw new Exception(ret);
		}

		String[] return_strings = { "registerTool Completed Successfully\r\n",
				"    Logon Token = "+ logonToken + "\r\n",
				"    Tool Filename = " + ToolFileName + "\r\n",
				"    Tool CLI Switches = " + ToolCLISwitches + "\r\n",
		"    Tool def array Buffer = " + "\n" };
		String error_ret = "Error, Mxpi registerTool request failed\r\n";
		String ret = (String)null;

		// TOOL and BIN are resolved through MxPathProperty and canonicalised. The later startsWith
		// checks therefore compare against directory paths with no . or .. parts.
		File
		myPath = MxPathProperty.getExpandedPath("TOOL");
		String
		ToolDefFullDirPath = myPath.getCanonicalPath();

		File
		myPath2 = MxPathProperty.getExpandedPath("BIN");
		String
		LbinFullPath = myPath2.getCanonicalPath();

		String
		ToolFullFilePath = ToolDefFullDirPath+File.separator+ToolFileName;
		// mxtool is the default utility. -aq switches to mxquery and -atask to mxtask; because
		// -atask is tested second, it wins when both appear.
		String
		MxtoolLbinFilePath = LbinFullPath+File.separator+"mxtool";

		// indexOf matches anywhere in the string, so -aq also matches inside a longer switch that
		// contains those characters.
		if (ToolCLISwitches.indexOf("-aq")!=-1)
		{
			MxtoolLbinFilePath = LbinFullPath+File.separator+"mxquery";
		}

		if (ToolCLISwitches.indexOf("-atask")!=-1)
		{
			MxtoolLbinFilePath = LbinFullPath+File.separator+"mxtask";
		}

		// Write the action definition to the ACTION directory
		if (ToolCLISwitches.indexOf("-aa")!=-1)
		{
			// -aa writes the definition into the ACTION directory under ToolFileName and puts any
			// properties files beside it, then returns without running a utility. This branch is
			// tested first, so switches containing -aa together with -ahtm or -ar take this path.
			File
			myActionPath = MxPathProperty.getExpandedPath("ACTION");
			String
			ActionDefFullDirPath = myActionPath.getCanonicalPath();
			String
			ActionFullFilePath = ActionDefFullDirPath+File.separator+ToolFileName;
			// The canonical path must start with the directory plus a separator. A name such as
			// ../other/file, which resolves outside ACTION, is refused with the generic error. So
			// is an empty name, which resolves to ACTION itself.
			if (!new File(ActionFullFilePath).getCanonicalPath().startsWith(ActionDefFullDirPath+File.separator))
			{
				throw new Exception(error_ret);
			}
			ret = MxpiPEUtil.PEwriteBufferUtils.PEwriteActionDefBuffer(ActionFullFilePath, ToolDefBuffer);
			// A non-null string from the writer is its error text and becomes the exception
			// message.
			if (ret != null)
			{
				throw new Exception(ret);
			}

			String FullPropsFilePath;
			int props_index;

			// Properties files are written only when both arrays are present and of equal length.
			// A length mismatch skips them all without any error, and a pair with either entry
			// null is skipped on its own. Names are resolved and checked one by one, so a bad name
			// later in the array throws after earlier files were written.
			if ( (ToolPropsFileNames != null) && (ToolPropsFileBuffers != null) )
			{
				if ( ToolPropsFileNames.length == ToolPropsFileBuffers.length )
				{
					props_index = 0;
					while (ToolPropsFileNames.length > props_index)
					{
						if ( (ToolPropsFileNames[props_index] != null) &&
								(ToolPropsFileBuffers[props_index] != null) )
						{
							FullPropsFilePath = ActionDefFullDirPath+File.separator+ToolPropsFileNames[props_index];
							if (!new File(FullPropsFilePath).getCanonicalPath().startsWith(ActionDefFullDirPath+File.separator))
							{
								throw new Exception(error_ret);
							}
							ret = MxpiPEUtil.PEwriteBufferUtils.PEwriteToolPropsBuffer(FullPropsFilePath, ToolPropsFileBuffers[props_index]);
							if (ret != null)
							{
								throw new Exception(ret);
							}
						}
						props_index++;
					}
				}

			}
			// Any failure above has already thrown, so reaching this line means every write
			// succeeded.
			return (String)null;
		}

		// This is a custom html to be added to the HP Systems Insight Manager web server
		if (ToolCLISwitches.indexOf("-ahtm")!=-1)
		{
			// -ahtm places the file under the home folder of the web root below
			// MX_BASE_WEBADMIN_DIR. It uses the same inside-the-directory check and the same
			// properties-file handling as -aa.
			String  uncompressFolder = "/webapps/ROOT/mxportal/home/";
			File
			myActionPath = MxPathProperty.getExpandedFilePath("MX_BASE_WEBADMIN_DIR", uncompressFolder);
			String
			ActionDefFullDirPath = myActionPath.getCanonicalPath();
			String
			ActionFullFilePath = ActionDefFullDirPath+File.separator+ToolFileName;
			if (!new File(ActionFullFilePath).getCanonicalPath().startsWith(ActionDefFullDirPath+File.separator))
			{
				throw new Exception(error_ret);
			}
			Base64
			MxpiBase64 = new Base64();

			// With -abin as well, only the first element of ToolDefBuffer is Base64-decoded and
			// written as bytes; the other elements are ignored. Without -abin the whole buffer
			// goes to the text writer.
			if (ToolCLISwitches.indexOf("-abin")!=-1)
			{
				byte[] encodedBytes = ToolDefBuffer[0].getBytes();
				byte[] DecodeToolDefBuffer = Base64.decode(encodedBytes);
				ret = MxpiPEUtil.PEwriteBufferUtils.PEwriteBinaryBuffer(ActionFullFilePath,DecodeToolDefBuffer,DecodeToolDefBuffer.length);
			} else {
				ret = MxpiPEUtil.PEwriteBufferUtils.PEwriteActionDefBuffer(ActionFullFilePath, ToolDefBuffer);
			}
			if (ret != null)
			{
				throw new Exception(ret);
			}

			String FullPropsFilePath;
			int props_index;

			if ( (ToolPropsFileNames != null) && (ToolPropsFileBuffers != null) )
			{
				if ( ToolPropsFileNames.length == ToolPropsFileBuffers.length )
				{
					props_index = 0;
					while (ToolPropsFileNames.length > props_index)
					{
						if ( (ToolPropsFileNames[props_index] != null) &&
								(ToolPropsFileBuffers[props_index] != null) )
						{
							FullPropsFilePath = ActionDefFullDirPath+File.separator+ToolPropsFileNames[props_index];
							if (!new File(FullPropsFilePath).getCanonicalPath().startsWith(ActionDefFullDirPath+File.separator))
							{
								throw new Exception(error_ret);
							}
							ret = MxpiPEUtil.PEwriteBufferUtils.PEwriteToolPropsBuffer(FullPropsFilePath, ToolPropsFileBuffers[props_index]);
							if (ret != null)
							{
								throw new Exception(ret);
							}
						}
						props_index++;
					}
				}

			}
			return ret;
		}

		// Remove an action definition
		if (ToolCLISwitches.indexOf("-ar")!=-1)
		{
			// -ar deletes the definition file from ACTION through PEremoveActionDefBuffer after
			// the same path check. A non-null result is thrown as the error.
			File
			myActionPath = MxPathProperty.getExpandedPath("ACTION");
			String
			ActionDefFullDirPath = myActionPath.getCanonicalPath();
			String
			ActionFullFilePath = ActionDefFullDirPath+File.separator+ToolFileName;
			if (!new File(ActionFullFilePath).getCanonicalPath().startsWith(ActionDefFullDirPath+File.separator))
			{
				throw new Exception(error_ret);
			}
			ret = MxpiPEUtil.PEwriteBufferUtils.PEremoveActionDefBuffer(ActionFullFilePath);

			if (ret != null)
			{
				throw new Exception(ret);
			}
			return ret;
		}

		// the tool file stays inside the TOOL directory (no file name gives the directory itself)
		if (!(new File(ToolFullFilePath).getCanonicalPath()+File.separator).startsWith(ToolDefFullDirPath+File.separator))
		{
			// Here the separator is appended to both sides, so an empty ToolFileName passes. With
			// TOOL at /opt/t, the path /opt/t/ canonicalises to /opt/t, and /opt/t/ starts with
			// /opt/t/. A name that resolves anywhere else still fails.
			throw new Exception(error_ret);
		}
		// For an empty name the writer is aimed at the directory path. Its error string is fatal
		// only when the switches contain -f; otherwise processing continues to the properties
		// files and the command run.
		ret = MxpiPEUtil.PEwriteBufferUtils.PEwriteToolDefBuffer(ToolFullFilePath,ToolDefBuffer);
		// if the tool file couldn't be written and the CLI switches contain -f, then bail
		if ((ret != null) && (ToolCLISwitches.indexOf("-f")!=-1))
		{
			throw new Exception(ret);
		}

		String FullPropsFilePath;
		int props_index;

		if ( (ToolPropsFileNames != null) && (ToolPropsFileBuffers != null) )
		{
			if ( ToolPropsFileNames.length == ToolPropsFileBuffers.length )
			{
				props_index = 0;
				while (ToolPropsFileNames.length > props_index)
				{
					if ( (ToolPropsFileNames[props_index] != null) &&
							(ToolPropsFileBuffers[props_index] != null) )
					{
						// Plain-tool properties files go to the TOOL directory rather than ACTION.
						// They follow the same pairing and length rules as in the other branches.
						FullPropsFilePath = ToolDefFullDirPath+File.separator+ToolPropsFileNames[props_index];
						if (!new File(FullPropsFilePath).getCanonicalPath().startsWith(ToolDefFullDirPath+File.separator))
						{
							throw new Exception(error_ret);
						}
						ret = MxpiPEUtil.PEwriteBufferUtils.PEwriteToolPropsBuffer(FullPropsFilePath, ToolPropsFileBuffers[props_index]);
						if (ret != null)
						{
							throw new Exception(ret);
						}
					}
					props_index++;
				}
			}

		}
		if ( ToolCLISwitches == null)
		{
			ToolCLISwitches ="";
		}

		// On Windows the utility is named by a relative path, and the tool file by a relative
		// tools path wrapped in double quotes. Both depend on the working directory the command
		// runs in.
		String osName = System.getProperty("os.name");
		if( osName.startsWith( "Windows" ) )
		{
			if (ToolCLISwitches.indexOf("-aq")!=-1)
			{
				MxtoolLbinFilePath = ".\\bin\\mxquery.exe";
			}
			else if (ToolCLISwitches.indexOf("-atask")!=-1)
			{
				MxtoolLbinFilePath = ".\\bin\\mxtask.exe";
			}
			else
			{
				MxtoolLbinFilePath = ".\\bin\\mxtool.exe";
			}
			ToolFullFilePath = "\"tools\\"+ToolFileName+"\"";
		}

		// The selector switches are replaced by three spaces so they are not passed to the
		// utility; the tokenizer below drops the extra blanks. replaceAll treats its first
		// argument as a regular expression, which for these literals matches the text as written.
		if (ToolCLISwitches.indexOf("-aq")!=-1)
		{
			ToolCLISwitches = ToolCLISwitches.replaceAll("-aq","   ");
		}

		if (ToolCLISwitches.indexOf("-atask")!=-1)
		{
			ToolCLISwitches = ToolCLISwitches.replaceAll("-atask","   ");
		}

		if (PE_G_Debug)
		{
			System.out.println("ToolFileName.length="+ToolFileName.length());
			if (ToolFileName != null)
				System.out.println("ToolFileName=>"+ToolFileName+"<-");
			else
				System.out.println("ToolFileName=null");
			if (ToolFileName.equals(" "))
				System.out.println("ToolFileName=>"+ToolFileName+"<-, a space");
			if (ToolFileName.equals(null))
				System.out.println("ToolFileName=>"+ToolFileName+"<-, .equals a null");
			if (ToolFileName.equals(""))
				System.out.println("ToolFileName=>"+ToolFileName+"<-, a empty String");
		}

		// A null, empty or single-space name clears both the name and the path, so no file
		// argument is added. Names made of two or more spaces are kept as given.
		if ((ToolFileName == null) ||
				((ToolFileName.equals(""))) ||
				((ToolFileName.equals(" "))) ||
				(ToolFileName.length() < 1) )
		{
			// set everything to empty so that it will not be seen by the commands exec
			ToolFileName = "";
			ToolFullFilePath = "";
		}

		// the argument list: the switches split at blanks (a "quoted value" kept whole), the tool file one argument
		List commands = new ArrayList();
		// The argument vector holds the utility path first, then each switch token, then the tool
		// file path if there is one.
		commands.add(MxtoolLbinFilePath);
		// Each match is either a double-quoted run, captured without its quotes in group 1, or a
		// run of non-blank characters in group 2. For example, -f "my tool" -x yields the
		// arguments -f, my tool and -x. A quote inside an unquoted token stays part of that token.
		Matcher switches = Pattern.compile("\"([^\"]*)\"|(\\S+)").matcher(ToolCLISwitches);
		while (switches.find())
		{
			commands.add(switches.group(1) != null ? switches.group(1) : switches.group(2));
		}
		if (ToolFullFilePath.length() > 0)
		{
			commands.add(ToolFullFilePath);
		}
		String[] outlist = (String[])null;


		// run the argument list itself, not through a shell
		MxpiPEUtil RunCommandObject = new MxpiPEUtil()
		{
			// setCommands is overridden to return the array it receives unchanged, for this call
			// only. compileMIB and hpsimExec use the plain MxpiPEUtil.
			public String[] setCommands(String[] args)
			{
				return args;
			}
		};
		outlist = RunCommandObject.PEexecCommand((String[])commands.toArray(new String[0]));
		String Good_Return_Value = ("Error Port  =  \r\n");
		// Success uses the same exact-stdout test as hpsimExec. On failure only stdout is appended
		// to the error text.
		if (outlist[2].equals(Good_Return_Value))
		{
			ret = null;
		} else {
			// Didn't work
			throw new Exception(error_ret + outlist[2]);
		}
		return ret;
	}

	/**
	 * Writes a MIB file into the MIB compiler's directory and compiles it, then imports a
	 * configuration file with mxmib. Each phase runs only when all of its own arguments are
	 * non-null, so either phase can be used alone. Requires EVENT_MODIFICATION_PRIVILEGE. Returns
	 * null on success; a failed phase throws with a fixed message.
	 */
	public String[] compileMIB(String logonToken,
			String MIB_FileName,
			String MIB_CompileSwitches,
			String CFG_FileName,
			String CFG_ImportSwitches,
			String[] MIBBuffer)
	throws Exception
	{

		MxUser current_mxuser = validateLogonToken(logonToken).getMxUser();
		MxpiLogonSession logonSession =
			MxpiLogonSessionStore.getStore().getLogonSession(logonToken);
		String
		myusername = logonSession.getUsername();
		current_mxuser = getUserByName(myusername);

		if ( current_mxuser.getPrivilege().hasPrivilege(MxSubjectPrivilege.EVENT_MODIFICATION_PRIVILEGE) == false )
		{
			String NoPrivileges_Return_String = "Error, Mxpi compileMIB insufficient privileges for operation\r\n" ;
			throw new Exception(NoPrivileges_Return_String);
		}

		// These strings serve only as message holders on failure. The array is set to null before
		// the final return.
		String[] ret = { "MIB Compilation Completed Successfully",
				"CFG Import Completed Successfully",
				MIB_FileName,
				MIB_CompileSwitches,
				CFG_FileName,
				CFG_ImportSwitches,
				"",
				"",
				"",
				"",
				"",
				"" };
		int while_index=0;

		// The MIB directory comes from MibCompilerShell, mcompile from LBIN and mxmib from BIN. On
		// Windows both utilities are replaced by relative paths further down.
		MibCompilerShell mib = new MibCompilerShell();
		String
		MIBFullDirPath = mib.getMibDir();

		File
		myPath2 = MxPathProperty.getExpandedPath("LBIN");
		String
		LbinFullPath = myPath2.getCanonicalPath();
		String
		MxcompileLbinFullFilePath = LbinFullPath+File.separator+"mcompile";

		File
		myPath = MxPathProperty.getExpandedPath("BIN");
		String
		BinFullPath = myPath.getCanonicalPath();
		String
		MxmibBinFullFilePath = BinFullPath+File.separator+"mxmib";
		// MIB Compilation Phase: write the MIB to disk, then compile it
		if ( (MIB_FileName != null) &&
				(MIBBuffer != null) &&
				(MIB_CompileSwitches != null) )
		{
			// MIB_FileName is appended to the directory as given and written by PEwriteMIBBuffer.
			// A non-null result is treated as failure, and its first element is the message.
			String
			FullPathtoMIB = MIBFullDirPath+File.separator+MIB_FileName;
			String[] ret_output = (String[])null;

			ret_output = MxpiPEUtil.PEwriteBufferUtils.PEwriteMIBBuffer(FullPathtoMIB,MIBBuffer);

			if (ret_output != null)
			{
				// Didn't work, MIBFile could not be written
				throw new Exception(ret_output[0]);
			}

			String[] outlist = (String[])null;
			MxpiPEUtil RunCommandObject = new MxpiPEUtil();
			String osName = System.getProperty("os.name");
			// On Windows the directory is wrapped in quotes for the command line. The quoted value
			// stays in MIBFullDirPath for the rest of the method.
			if( osName.startsWith( "Windows" ) )
			{
				MxcompileLbinFullFilePath = ".\\lbin\\mcompile.exe";
				MIBFullDirPath = "\"" + MIBFullDirPath + "\"";
			}
			// Unlike registerTool, the whole command is one string with arguments separated by
			// single spaces, so any splitting is left to PEexecCommand. The compiler gets the MIB
			// directory with -d and the bare file name.
			String[] commands = { MxcompileLbinFullFilePath+" "+MIB_CompileSwitches+" -d "+
					MIBFullDirPath+" "+MIB_FileName };
			outlist = RunCommandObject.PEexecCommand(commands);
			String Good_Return_Value = ("Exit Value = 0\r\n");
			// Phase one succeeds only when element 0, the exit value, equals this exact literal.
			// Anything else stops the method before the import phase.
			if (outlist[0].equals(Good_Return_Value))
			{
				// A successful Compilation did occur
				// Now, run mxmib -i foo.cfg
				// The compiled cfg is in the  same location as the MIB
			} else {
				// Didn't work
				ret[0] = "Error, Mxpi compileMIB operation did not compile ";
				ret[1] = "mxEvent import operation skipped";
				throw new Exception(ret[0]+ret[1]);
			}
		}

		// Event Type Registration Phase
		// mcompile is done, now run mxmib -i foo.cfg
		if ( (CFG_FileName != null) && (CFG_ImportSwitches != null) )
		{
			String[] outlist2 = (String[])null;

			MxpiPEUtil RunCommandObject2 = new MxpiPEUtil();
			String
			FullPathtoCFG = MIBFullDirPath+File.separator+CFG_FileName;
			String osName = System.getProperty("os.name");
			if( osName.startsWith( "Windows" ) )
			{
				// hard code windows mxmib exe's location
				MxmibBinFullFilePath = ".\\bin\\mxmib.exe";
			}
			// mxmib gets the switches and the bare CFG_FileName, with no directory. The empty
			// second element matches the command layout that hpsimExec uses.
			String[] commands2 = { MxmibBinFullFilePath+" "+CFG_ImportSwitches+" "+CFG_FileName,"" };
			outlist2 = RunCommandObject2.PEexecCommand(commands2);
			String Good_Return_Value = ("Error Port  =  \r\n");

			// Phase two success is judged on stdout, element 2, using the same exact literal as
			// hpsimExec. It does not use the exit value that phase one relies on.
			if (outlist2[2].equals(Good_Return_Value))
			{
				// results stdout of mxmib is what we expect
				//[0]=Exit value of process
				//[1]=stderr output of process
				//[2]=stdout output of process
			} else {
				// Didn't work
				ret[1] = "Error, Mxpi compileMIB mxmib operation Failed";
				throw new Exception(ret[1]);
			}
		}
		ret = (String[])null;
		return ret;
	}


	// Purpose is to inject event into the DB,
	// evaluate that event against any customer
	// definitions.  Conditionally those actions will trigger any tools that were
	// set to run if this event occurs.
	public String addEvent(String logonToken,
			String EventNodename,
			String EventType,
			String EventSeverity,
			String EventState,
			String[] EventExtendedData)
	throws Exception
	{
		// Records an alert against a known node with the given type, severity, state and extended
		// data. Non-empty extended data is then passed to MxpiPEUtil, and some event types trigger
		// their own handlers. Returns null on success. An unknown type or node returns an error
		// string instead of throwing. Any other failure inside the main block, including a bad
		// state or severity, is rethrown as one generic message.
		String
		ret="Success, addEvent Completed Successfully\r\n";
		int while_index=0;

		MxUser current_mxuser = validateLogonToken(logonToken).getMxUser();
		MxpiLogonSession logonSession =
			MxpiLogonSessionStore.getStore().getLogonSession(logonToken);
		String
		myusername = logonSession.getUsername();
		current_mxuser = getUserByName(myusername);

		// The privilege tested here is NO_RIGHTS. A null EventNodename is refused before any
		// lookup.
		if ( current_mxuser.getPrivilege().hasPrivilege(MxSubjectPrivilege.NO_RIGHTS) == false )
		{
			String
			NoPrivileges_Return_String = "Error, Mxpi addEvent insufficient privileges for operation\r\n" ;
			throw new Exception(NoPrivileges_Return_String);
		}
		// Need a Nodename to associate the event with
		if (EventNodename==null)
		{
			ret = "Error, Mxpi addEvent has no Nodename to associate event\r\n" ;
			throw new Exception(ret);
		}

		if (PE_G_Debug)
		{
			System.out.println("add Event for Node Lookup for "+EventNodename+"\r\n");
		}

		// Every exception inside this try is caught at its end and replaced by the generic
		// adding-Alert message. The specific state and severity messages thrown below therefore
		// never reach the caller. Only the two early return statements bypass this.
		try {
			AlertController myAlertManager = AlertController.getDefaultController();
			AlertObject myAlertObject = new AlertObject();

			AlertTypeObject myAlertTypeObject = new AlertTypeObject();
			try {
				// An undefined type name returns an error string, not an exception. Any other
				// exception from getAlertType falls through to the outer catch.
				myAlertTypeObject = myAlertManager.getAlertType(EventType);
			}
			catch (UndefinedAlertTypeException e)
			{
				ret = "Error, Mxpi addEvent invalid Event Type\r\n" ;
				return ret;
			}

			int myAlertType = 0;
			myAlertType = myAlertTypeObject.getEventTypeId();
			myAlertObject.setType(myAlertType);
			// Extended data is set both as the raw array and, further down, as one joined XML
			// string. addAlert receives an object that carries both.
			myAlertObject.setExtendedData(EventExtendedData);

			// Find out the deviceKey of the Node to generate the alert for
			MxNodeController myMxNodeController = MxNodeController.getDefaultController();
			MxNode myMxNode = new MxNode();

			try
			{
				// Any lookup failure returns the not-valid-source string. The found node's device
				// key ties the alert to it.
				myMxNode = myMxNodeController.getNodeByNodeOrHostName( EventNodename );
			}
			catch ( Exception all_errors )
			{
				if (PE_G_Debug)
				{
					System.out.println(all_errors.getMessage());
					all_errors.printStackTrace();
				}
				ret = "Error, Nodename not valid as an alert source\r\n" ;
				return ret;
			}

			int mydeviceID = 0;
			mydeviceID = myMxNode.getDeviceKey();
			myAlertObject.setDeviceKey(mydeviceID);

			// State names match case-insensitively, so active and Active both select ACTIVE. A
			// null EventState throws a NullPointerException, which the outer catch turns into the
			// generic error.
			if (EventState.equalsIgnoreCase("CLEARED") == true)
			{
				myAlertObject.setState(AlertState.CLEARED.getEventStateId());
			} else if (EventState.equalsIgnoreCase("INPROGRESS") == true) {
				myAlertObject.setState(AlertState.INPROGRESS.getEventStateId());

			} else if (EventState.equalsIgnoreCase("ACTIVE") == true) {
				myAlertObject.setState(AlertState.ACTIVE.getEventStateId());
			} else {
				ret = "Error, Mxpi addEvent invalid State" ;
				throw new Exception(ret);
			}

			// Six severity names are accepted, case-insensitively. Anything else throws and ends
			// up as the generic error.
			if (EventSeverity.equalsIgnoreCase("CRITICAL") == true)
			{
				myAlertObject.setSeverity(AlertSeverity.CRITICAL);
			} else if (EventSeverity.equalsIgnoreCase("INFORMATIONAL") == true) {
				myAlertObject.setSeverity(AlertSeverity.INFORMATIONAL);
			} else if (EventSeverity.equalsIgnoreCase("MAJOR") == true) {
				myAlertObject.setSeverity(AlertSeverity.MAJOR);
			} else if (EventSeverity.equalsIgnoreCase("MINOR") == true) {
				myAlertObject.setSeverity(AlertSeverity.MINOR);
			} else if (EventSeverity.equalsIgnoreCase("OK") == true) {
				myAlertObject.setSeverity(AlertSeverity.OK);
			} else if (EventSeverity.equalsIgnoreCase("UNKNOWN") == true) {
				myAlertObject.setSeverity(AlertSeverity.UNKNOWN);
			} else {
				ret = "Error, Mxpi addEvent invalid Severity" ;
				throw new Exception(ret);
			}

			StringBuffer
			sb = new StringBuffer();
			// Pieces are joined without separators. A null array gives an empty string, which
			// later skips the post-processing.
			if ( EventExtendedData != null )
			{
				for ( int s_index=0; s_index<EventExtendedData.length; s_index++ )
				{
					sb.append(EventExtendedData[s_index]);
				}
			}
			myAlertObject.setExtendedDataXML(sb.toString());

			// The alert is stored before any post-processing. If a handler below throws, the alert
			// stays recorded while the caller receives the generic error.
			myAlertManager.addAlert(myAlertObject);

			// Post-processing needs non-empty extended data. The joined text is re-encoded as
			// UTF-8 for each handler call.
			if (myAlertObject.getExtendedDataXML().length() > 0)
			{
				MxpiPEUtil PEutil = new MxpiPEUtil();
				PEutil.PEprocessEvent(myAlertObject.getExtendedDataXML().getBytes("UTF-8"));

				// Type names are compared case-insensitively, and each listed name calls its own
				// handler after PEprocessEvent. The names are distinct, so at most one of these
				// blocks runs.
				if (EventType.equalsIgnoreCase("PVAInt1") == true)
				{
					// Processing PVA Scan Start event
					String receivedDateAndTime = XeDateAndTime.getXeDateAndTime(myAlertObject.getGenerated().getTime(), true);
					// The time passed to the scan and patch handlers is the alert's generated
					// time, formatted by XeDateAndTime with its flag set to true.
					PEutil.PEprocessPVAScanStartEvent(EventNodename,myAlertObject.getExtendedDataXML().getBytes("UTF-8"),receivedDateAndTime);
				}

				if (EventType.equalsIgnoreCase("PVAInt2") == true)
				{
					// Processing PVA Scan Completion event
					String receivedDateAndTime = XeDateAndTime.getXeDateAndTime(myAlertObject.getGenerated().getTime(), true);
					PEutil.PEprocessPVAScanCompletionEvent(EventNodename,myAlertObject.getExtendedDataXML().getBytes("UTF-8"),receivedDateAndTime);
				}

				if (EventType.equalsIgnoreCase("PVAInt5") == true)
				{
					// Processing PVA Patch Fix Start event
					String receivedDateAndTime = XeDateAndTime.getXeDateAndTime(myAlertObject.getGenerated().getTime(), true);
					PEutil.PEprocessPVAPatchFixStartEvent(EventNodename,myAlertObject.getExtendedDataXML().getBytes("UTF-8"),receivedDateAndTime);
				}

				if (EventType.equalsIgnoreCase("PVAInt6") == true)
				{
					// Processing PVA Patch Fix Completion event
					String receivedDateAndTime = XeDateAndTime.getXeDateAndTime(myAlertObject.getGenerated().getTime(), true);
					PEutil.PEprocessPVAPatchFixCompletionEvent(EventNodename,myAlertObject.getExtendedDataXML().getBytes("UTF-8"),receivedDateAndTime);
				}

				// Unlike the four handlers above, this one receives the caller's logon token and
				// no timestamp.
				if (EventType.equalsIgnoreCase("RDPInt9") == true)
				{
					// Processing license event
					PEutil.PEprocessLicenseEvent(logonToken,EventNodename,myAlertObject.getExtendedDataXML().getBytes("UTF-8"));
				}
			}
		}
		catch (Exception all_errors )
		{
			if (PE_G_Debug)
			{
				System.out.println(all_errors.getMessage());
				all_errors.printStackTrace();
			}
			ret = "Error, Mxpi addEvent error on adding Alert" ;
			throw new Exception(ret);
		}

		// Reaching this line means success. Callers receive null, not the success text assigned at
		// the start.
		ret = (String)null;
		return ret;
	}

	/**
	 * Creates a session in MxpiLogonSessionStore for the credentials and returns its token. Until
	 * the session is marked validated, calls that use the default check in validateLogonToken
	 * refuse it; isValidURL is the call that marks it.
	 */
	public String logon(String username, String password) throws Exception
	{
		MxpiLogonSession logonSession =
			MxpiLogonSessionStore.getStore().addLogonSession(username, password);
		return logonSession.getLogonToken();
	}

	/**
	 * Opens a session without a password when the supplied bytes pass
	 * MxAuthenticate.isCMSPrivateKey. A null or empty username falls back to a fixed administrator
	 * name. The session is marked validated and exempt from the mutual-SSL port rule, so it can be
	 * used at once.
	 */
	public String logonAsRoot(byte[] cmsPrivateKeyBytes,
			String username) throws Exception
	{
		if (!MxAuthenticate.isCMSPrivateKey(cmsPrivateKeyBytes))
		{
			throw new Exception("Invalid root logon");
		}
		if ( ( username == null ) || ( username.equals("") ) )
		{
			username = "mxadmin";
		}
		MxpiLogonSession logonSession =
			MxpiLogonSessionStore.getStore().addLogonSession(username,true);
		logonSession.setValidated(true);
		logonSession.setSSLMutualAuthenticationRequired(false);
		return logonSession.getLogonToken();
	}

	/**
	 * The token must pass full validation before removal. An unvalidated session cannot be logged
	 * off this way, and an expired token throws.
	 */
	public void logoff(String logonToken) throws Exception
	{
		MxpiLogonSession logonSession = validateLogonToken(logonToken);
		MxpiLogonSessionStore.getStore().removeLogonSession(logonSession);
	}

	/**
	 * Starts a client session as the token's user and resolves each entry in nodes to a node ID.
	 * It then asks the tool client which tools that user may run on those nodes, and reports
	 * whether one is named exactly toolName. The comparison is case-sensitive, unlike the task
	 * lookups. A node name that does not resolve throws out of the method.
	 */
	public boolean isAuthorizedForTool (String logonToken, String toolName, String[] nodes) throws Exception
	{
		boolean isAuthorized = false;

		MxUser
		user = validateLogonToken(logonToken).getMxUser();

		MxSessionClient
		sessionClient = new MxSessionClientImpl();

		sessionClient.startSession(user.getName(), Locale.getDefault());
		MxNodeClient
		nodeClient = sessionClient.getNodeClient();
		List
		nodeIDs = new ArrayList();
		for (int i = 0; i < nodes.length; i++)
		{
			MxNode
			node = nodeClient.getNodeByNodeOrHostName(nodes[i],false);
			nodeIDs.add(node.getObjectID());
		}

		List
		tools = sessionClient.getToolClient().getToolsForSessionUserAndNodes(nodeIDs);

		for (Iterator
				iter = tools.iterator();
		iter.hasNext();)
		{
			MxTool
			tool = (MxTool) iter.next();
			if (tool.getNameString().equals(toolName))
			{
				isAuthorized = true;
				break;
			}
		}

		endSession(sessionClient);
		return isAuthorized;
	}

	// Check if the scheduled task can be run by the user, without running it.
	public boolean isAuthorizedForTask (String logonToken,String taskName) throws Exception
	{
		// Finds the named scheduled task case-insensitively and asks the task client to preview it
		// as this user. An MxUnauthorizedUserException gives false; a completed preview gives
		// true. An empty task list or a missing task also gives false. Other exceptions propagate
		// to the caller.
		MxSessionClientImpl
		sessionClient = null;
		try
		{
			MxUser
			user = validateLogonToken(logonToken).getMxUser();

			sessionClient = new MxSessionClientImpl();
			sessionClient.startSession(user.getName(), Locale.getDefault());

			List
			             taskList = sessionClient.getTaskClient().getScheduledTaskList();
			if (taskList == null)
			{
				//null is returned when there is no tasks in the taskManager
				endSession(sessionClient);
				return false;
			}

			boolean
			        foundTheTask = false;
			TaskObject
			             taskObject = null;
			for (int index = 0; index < taskList.size(); index++)
			{
				taskObject = (TaskObject)taskList.get(index);
				// The first match wins, so task names that differ only in case are treated as the
				// same name.
				if (taskObject.getName().toString().equalsIgnoreCase(taskName))
				{
					foundTheTask = true;
					break;
				}
			}

			if (! foundTheTask)
			{
				// This Scheduled Task has not been defined
				endSession(sessionClient);
				return false;
			}

			// previewTool fails with a MxUnauthorizedUserException
			//    if the user is not authorized.

			MxRunnableTask
			runnableTask = MxRunnableTaskFactory.getInstance(taskObject);
			// previewTool is called only for its exception; its result is not read.
			sessionClient.getTaskClient().previewTool(runnableTask);
		}
		catch (MxUnauthorizedUserException e)
		{
			endSession(sessionClient);
			return false;
		}

		endSession(sessionClient);
		return true;
	}

	// Enable or disable the schedule of the named task.
	public void enableTask (String logonToken,
			String taskName,
			boolean enable)
	throws Exception
	{
		// Finds the scheduled task case-insensitively, sets its schedule's disabled flag to the
		// opposite of enable, and saves the task with modifyScheduledTask. An unknown name throws
		// UndefinedTaskException, and a task without a schedule throws too; in both cases the
		// client session is ended first.
		MxSessionClient
		sessionClient = null;

		MxUser
		user = validateLogonToken(logonToken).getMxUser();

		sessionClient = new MxSessionClientImpl();
		sessionClient.startSession(user.getName(), Locale.getDefault());
		TaskClient
		taskClient = sessionClient.getTaskClient();

		List
		        taskList = taskClient.getScheduledTaskList();
		boolean
		        foundTheTask = false;
		TaskObject
		             taskObject = null;

		if (taskList != null)
		{
			for (int index = 0; index < taskList.size(); index++)
			{
				taskObject = (TaskObject)taskList.get(index);
				if (taskObject.getName().toString().equalsIgnoreCase(taskName))
				{
					foundTheTask = true;
					break;
				}
			}
		}

		if (! foundTheTask)
		{
			endSession(sessionClient);

			throw new UndefinedTaskException(taskName);
		}

		ScheduleObject
		             scheduleObject = taskObject.getSchedule();

		if (scheduleObject == null)
		{
			endSession(sessionClient);
			throw new Exception("Task is not scheduled: " + taskName);
		}
		// Note, the negated...
		scheduleObject.setScheduleIsDisabled(!enable);
		// The modified task object is written back through the task client of the same session.
		taskClient.modifyScheduledTask(taskObject);
		endSession(sessionClient);
	}

	/**
	 * Runs a tool with the server's default locale, through the six-argument form.
	 */
	public String runTool(String logonToken,
			String toolName,
			String[] nodes,
			String[] parameters)
	throws Exception
	{
		return runTool(logonToken, toolName, nodes, parameters, null, null);
	}

	/**
	 * Starts a session as the token's user in the requested locale and loads the tool by name. It
	 * adds each node as a raw target and the parameters in order, runs the task, and returns the
	 * job ID that getJobResults takes. With no language, the default locale is used and any
	 * country is ignored. A language without a country gives a language-only locale.
	 */
	public String runTool(String logonToken,
			String toolName,
			String[] nodes,
			String[] parameters,
			String language,
			String country)
	throws Exception
	{
		Locale
		locale;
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

		MxUser
		user = validateLogonToken(logonToken).getMxUser();

		MxSessionClientImpl
		sessionClient = new MxSessionClientImpl();

		sessionClient.startSession(user.getName(), locale);

		MxTool
		tool = sessionClient.getToolClient().getTool(new MxObjectID(new MxToolName(toolName)));
		MxRunnableTask
		runnableTask = MxRunnableTaskFactory.getInstance(tool);
		// The task is owned by the token's user, so job ownership follows the caller.
		runnableTask.setTaskOwner(user.getName().toString());

		// With nodes null no targets are added. Each name is resolved as a node or host name, and
		// one unknown name throws before the task runs.
		if (nodes != null)
		{
			MxNodeClient
			nodeClient = sessionClient.getNodeClient();
			for (int i = 0; i < nodes.length; i++)
			{
				MxNode
				node = nodeClient.getNodeByNodeOrHostName(nodes[i],false);
				runnableTask.addRawTarget(node.getObjectID());
			}
		}

		// Parameters become positional argument values in array order. With parameters null, no
		// CommandToolParameters are set on the task.
		if (parameters != null)
		{
			CommandToolParameters
			toolparms = new CommandToolParameters();
			for (int i = 0; i < parameters.length; i++)
			{
				toolparms.addArgumentValue(parameters[i]);
			}
			runnableTask.setToolParameters(toolparms);
		}

		String
		jobID = runTheTask(sessionClient.getTaskClient(), sessionClient.getJobClient(), runnableTask);

		endSession(sessionClient);

		return jobID;
	}

	/**
	 * Starts the runnable task through the task client and returns its job ID. A web-launch tool
	 * needs a handler registered on the job client first, so that step must come before runTool.
	 * Any exception is logged to the tracer and rethrown unchanged.
	 */
	private String runTheTask(TaskClient taskClient, MxJobClient jobClient, MxRunnableTask runTool)
	throws Exception
	{
		final String
		        METHOD_NAME = "runTheTask(TaskClient,MxJobClient,MxRunnableTool)";

		DEBUG.enter(METHOD_NAME);

		// This assert runs only when the JVM enables assertions. Otherwise a null runTool reaches
		// the instanceof test, which is false, and then taskClient.runTool.
		assert (null != runTool);

		// Try to run the tool via the TaskClient interface.  All the errors
		// should be returned to us through the various exceptions.
		final int
		        JOB_SLEEP_PERIOD = 1000;
		String
		jobid = "";
		try
		{
			// If we are running a web launch tool, we must register the
			// MxWebLaunchHandler...
			if (runTool instanceof MxRunnableWebLaunchTask)
			{
				DEBUG.log("Create and register a MxWebLaunchHandler.");
				// 1. Create the mandatory MxWebLaunchHandler.
				MxWebLaunchHandler handler = new MxCLIWebLaunchHandler();
				// 2. Create a proxy for that handler.
				MxRemoteWebLaunchHandler
				wlProxy = new MxRemoteWebLaunchHandlerProxy(handler);
				// 3. Set this proxy to the JobClient.
				jobClient.setWebLaunchHandler(wlProxy);
			}
			jobid = taskClient.runTool(runTool);
			DEBUG.log("Running tool, job id is " + jobid);
		}
		catch (Exception e)
		{
			DEBUG.exception(e);
			DEBUG.exit(METHOD_NAME);
			throw e;
		}

		DEBUG.exit(METHOD_NAME);
		return jobid;
	}

	/**
	 * Runs a scheduled task by name with the default locale, through the four-argument form.
	 */
	public String runTask(String logonToken, String taskName)
	throws Exception
	{
		return runTask(logonToken, taskName, null, null);
	}

	/**
	 * Builds the locale the same way runTool does, then asks the task client to run the named task
	 * now and returns the job ID. No targets or parameters are supplied here; only the task name
	 * is passed to manuallyRunTask.
	 */
	public String runTask(String logonToken,
			String taskName,
			String language,
			String country)
	throws Exception
	{
		Locale
		locale;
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

		MxUser
		user = validateLogonToken(logonToken).getMxUser();

		MxSessionClientImpl
		sessionClient = new MxSessionClientImpl();

		sessionClient.startSession(user.getName(), locale);
		TaskClient
		taskClient = sessionClient.getTaskClient();

		String
		jobID =
			taskClient.manuallyRunTask(new MxObjectID(new TaskName(taskName)));

		endSession(sessionClient);

		return jobID;
	}

	/**
	 * Regenerates the help master index from the tools returned for the token's user.
	 * MxMasterIndex must be initialised with that list before createMasterIndexFiles writes the
	 * files.
	 */
	public void mergeHelp(String logonToken) throws Exception
	{
		List
		toolList = null;

		//Create a new MxMasterIndex
		MxMasterIndex
		mxMasterIndex = new MxMasterIndex();

		//Create a session Client
		MxSessionClientImpl
		sessionClient = new MxSessionClientImpl();

		MxUser
		user = validateLogonToken(logonToken).getMxUser();

		//Start the session with the locale
		sessionClient.startSession(user.getName(), Locale.getDefault());

		//Get the List of tools
		toolList = sessionClient.getToolClient().getTools();

		//Initialize that List with mxMasterIndex
		mxMasterIndex.initialize(toolList);

		//Create the master index files
		mxMasterIndex.createMasterIndexFiles();
	}

	/**
	 * Returns the names of the tools the tool client reports for the token's user and the given
	 * node IDs, in the client's order. A null list from the client yields null rather than an
	 * empty array. A null nodes array throws.
	 */
	public String[] enumerateTools(String logonToken,
			String[] nodes)
	throws Exception
	{
		MxUser
		user = validateLogonToken(logonToken).getMxUser();

		MxSessionClient
		sessionClient = new MxSessionClientImpl();

		sessionClient.startSession(user.getName(), Locale.getDefault());

		MxNodeClient
		nodeClient = sessionClient.getNodeClient();
		List
		nodeIDs = new ArrayList();
		for (int i = 0; i < nodes.length; i++)
		{
			MxNode
			node = nodeClient.getNodeByNodeOrHostName(nodes[i],false);
			nodeIDs.add(node.getObjectID());
		}

		List
		tools = sessionClient.getToolClient().getToolsForSessionUserAndNodes(nodeIDs);
		String[]
		              toolNames = null;
		if (tools != null)
		{
			toolNames = new String[tools.size()];

			int
			index = 0;

			for (Iterator
					iter = tools.iterator();
			iter.hasNext();)
			{
				MxTool
				tool = (MxTool)iter.next();
				toolNames[index++] = tool.getNameString();
			}
		}

		endSession(sessionClient);
		return toolNames;
	}

	/**
	 * Lists scheduled task names in the order returned. When the task client reports no tasks, the
	 * result is null, not an empty array.
	 */
	public String[] enumerateTasks(String logonToken)
	throws Exception
	{
		List
		        taskList = null;
		MxSessionClientImpl
		sessionClient = new MxSessionClientImpl();

		MxUser
		user = validateLogonToken(logonToken).getMxUser();

		sessionClient.startSession(user.getName(), Locale.getDefault());

		taskList = sessionClient.getTaskClient().getScheduledTaskList();

		if (taskList == null)
		{
			endSession(sessionClient);
			return null;
		}

		String[]
		              tasks = new String[taskList.size()];

		for (int index = 0; index < taskList.size(); index++)
		{
			TaskObject
			             taskObject = (TaskObject)taskList.get(index);
			tasks[index] = taskObject.getName().toString();
		}

		endSession(sessionClient);
		return tasks;
	}

	//Returns specified MxpiGetNodesResults having results for given nodes
	public MxpiGetNodesResults getNodes(String logonToken, String[] nodes)
	{
		// Node lookup without extended attributes, through the four-argument form.
		return getNodes(logonToken, nodes, false, null);
	}

	/**
	 * Collects nodes, and every failure as text, instead of throwing. A session setup error stops
	 * the lookup; a per-node failure is recorded and skipped. A null nodes array, or exactly one
	 * empty name, selects all nodes. Returns null when there are neither nodes nor faults.
	 * Otherwise it returns an MxpiGetNodesResults with the converted nodes, plus a faults array
	 * only if a fault occurred.
	 */
	public MxpiGetNodesResults getNodes(String logonToken, String[] nodes, boolean extendedAttributes, String[] extendedAttributeNames)
	{
		MxNodeClient
		nodeClient = null;
		ArrayList
		faultList = new ArrayList();
		List
		nodeList = null;
		MxSessionClientImpl
		sessionClient = new MxSessionClientImpl();

		try
		{
			MxUser
			user = validateLogonToken(logonToken).getMxUser();

			sessionClient.startSession(user.getName(), Locale.getDefault());

			nodeClient = sessionClient.getNodeClient();
		}
		catch (Throwable t)
		{
			// Fault text is the exception class name, followed by a colon and the message when one
			// is present.
			StringBuffer
			fault = new StringBuffer(t.getClass().getName());
			if (t.getMessage() != null)
			{
				fault.append(": ");
				fault.append(t.getMessage());
			}
			faultList.add(fault.toString());
		}

		if (faultList.size() == 0)
		{
			// An empty array has length 0, so it takes the per-name branch, finds nothing and ends
			// as a null result rather than all nodes. {""} takes the all-nodes branch, while {"a",
			// ""} looks up both names separately.
			if ( (nodes != null) && ((nodes.length != 1) || (nodes[0].equals("")==false)) )
			{
				nodeList = new ArrayList();

				for (int j=0; j<nodes.length; j++)
				{
					try
					{
						nodeList.add(nodeClient.getNodeByNodeOrHostName(nodes[j],false));
					}
					catch (Throwable t)
					{
						// Per-node faults record the class name and the requested name, not the
						// exception message.
						faultList.add(t.getClass().getName() + ": node = " + nodes[j]);
					}
				}
			}
			else
			{
				try
				{
					System.out.println("call node client " + System.currentTimeMillis());
					nodeList = nodeClient.getNodes();
					System.out.println("after node client " + System.currentTimeMillis());
				}
				catch (Throwable t)
				{
					StringBuffer
					fault = new StringBuffer(t.getClass().getName());
					if (t.getMessage() != null)
					{
						fault.append(": ");
						fault.append(t.getMessage());
					}
					faultList.add(fault.toString());
				}
			}
		}

		// The session is closed before conversion. createMxpiEZNode does not use it: attributes
		// come from the node objects and status comes from NodeStatusManager.
		endSession(sessionClient);

		// When both lists are empty the result is null, so callers must test for null before
		// reading nodes or faults.
		if ((nodeList == null || nodeList.size() == 0) && faultList.size() == 0)
		{
			return null;
		}

		System.out.println("convert to results " + System.currentTimeMillis());
		MxpiGetNodesResults
		results = new MxpiGetNodesResults();
		if ((nodeList != null) && (nodeList.size() > 0))
		{
			MxpiEZNode[]
			       nodeArray = new MxpiEZNode[nodeList.size()];
			Iterator
			iter = nodeList.iterator();
			int
			index = 0;
			// One DataExtractor serves every node in this call. createMxpiEZNode makes its own
			// only when it is given null.
			DataExtractor
			dataExtractor = new DataExtractor(); // to be used if extended attributes are to be returned
			while (iter.hasNext())
			{
				// Extended-attribute faults go into the same faultList, so a result can carry both
				// nodes and faults.
				nodeArray[index++] = createMxpiEZNode((MxNode) iter.next(),
						extendedAttributes,
						extendedAttributeNames,
						dataExtractor,
						faultList);
			}
			results.setNodes(nodeArray);
		}
		System.out.println("got MxPiNodes " + System.currentTimeMillis());

		//Package up the faults
		if (faultList.size() > 0)
		{
			String[] faultArray = new String[0];
			faultArray = (String[]) faultList.toArray(faultArray);
			results.setFaults(faultArray);
		}

		return results;
	}

	// Runs the query and returns the nodes it names; the first fault, if any,
	//  is thrown as an exception.
	public MxpiEZNode[] getNodeList(String logonToken, String nodeList)
	throws Exception
	{
		// Query-driven node lookup without extended attributes, through the four-argument form.
		return getNodeList(logonToken, nodeList, false, null);
	}

	/**
	 * Runs nodeList as a query for the token's user, takes the DeviceName column from every data
	 * row, and loads those nodes through getNodes. Returns null for a null query and an empty
	 * array when no data rows come back. If getNodes reports any fault, the first one is thrown
	 * and any nodes found are discarded.
	 */
	public MxpiEZNode[] getNodeList(String logonToken, String nodeList, boolean extendedAttributes, String[] extendedAttributeNames)
	throws Exception
	{
		System.out.println("getnodelist called " + System.currentTimeMillis());
		//  like "select DeviceName from nvsDevice, nvsDeviceGroup where nvsDeviceGroup.Name='All Systems' AND nvsDeviceGroup.deviceKey=nvsDevice.deviceKey"
		if (nodeList == null)
		{
			return null;
		}
		List
		resultList = null;
		MxSessionClientImpl
		sessionClient = new MxSessionClientImpl();

		MxUser
		user = validateLogonToken(logonToken).getMxUser();

		sessionClient.startSession(user.getName(), Locale.getDefault());
		MxQueryClient queryClient = sessionClient.getQueryClient();
		resultList = queryClient.executeQuery( nodeList );

		endSession(sessionClient);

		ArrayList
		nodeNameList = new ArrayList();
		if ((resultList != null))
		{
			Iterator
			rowIter = resultList.iterator();
			boolean
			firstRow = true;
			List
			columnData;
			int
			deviceNameIndex = -1;

			String
			nodeName;
			while (rowIter.hasNext())
			{
				columnData = (List) rowIter.next();
				// The first row is the header, and its position of DeviceName is used for every
				// later row. The query must select a column with that exact name; otherwise
				// reading the first data row throws IndexOutOfBoundsException.
				if (firstRow)
				{
					deviceNameIndex = columnData.indexOf("DeviceName");
					firstRow = false;
				}
				else
				{
					// Leading and trailing blanks are removed before lookup, so "node1  " becomes
					// "node1".
					nodeName = ((String) columnData.get(deviceNameIndex)).trim();
					nodeNameList.add(nodeName);
				}
			}
		}

		System.out.println("convert to Array " + System.currentTimeMillis());
		String[]
		              nodeNames = null;
		if (nodeNameList.size() > 0)
		{
			nodeNames = new String[0];
			nodeNames = (String[]) nodeNameList.toArray(nodeNames);
		}
		else
		{
			return new MxpiEZNode[0];
		}

		// Call getNodes with the now converted nodeList as a String array
		System.out.println("call get nodes " + System.currentTimeMillis());
		MxpiGetNodesResults
		getNodesResults;
		getNodesResults = getNodes( logonToken, nodeNames, extendedAttributes, extendedAttributeNames );
		// getNodesResults cannot be null here. The name array is non-empty, so getNodes either
		// finds a node or records a fault for each lookup that fails.
		if (getNodesResults.faults != null)
		{
			throw new Exception(getNodesResults.faults[0]);
		}

		System.out.println("going to return " + System.currentTimeMillis());
		return getNodesResults.getNodes();
	}

	//Returns an array of faults (Strings)
	public String[] setNodes(String logonToken, MxpiEZNode[] nodes, boolean create, boolean identify)
	{
		// Node update without waiting for discovery, through the five-argument form.
		return setNodes(logonToken, nodes, create, identify, false);
	}

	/**
	 * Applies each MxpiEZNode to the stored node found by name, or else by host name, and creates
	 * the node when allowed. New nodes are handed to discovery; existing ones are modified and,
	 * with identify set, rediscovered. A failure on one node is recorded and processing moves to
	 * the next. Returns the fault strings, or null when every node was applied.
	 */
	public String[] setNodes(String logonToken, MxpiEZNode[] nodes, boolean create, boolean identify, boolean waitForDiscovery)
	{
		MxNodeClient
		nodeClient = null;
		DiscoveryClient
		discoveryClient = null;
		ArrayList
		faultList = new ArrayList();
		MxSessionClientImpl
		sessionClient = new MxSessionClientImpl();

		try
		{
			MxUser
			user = validateLogonToken(logonToken).getMxUser();

			sessionClient.startSession(user.getName(), Locale.getDefault());

			nodeClient = sessionClient.getNodeClient();
			discoveryClient = sessionClient.getDiscoveryClient();
		}
		catch (Throwable t)
		{
			StringBuffer
			fault = new StringBuffer(t.getClass().getName());
			if (t.getMessage() != null)
			{
				fault.append(": ");
				fault.append(t.getMessage());
			}
			faultList.add(fault.toString());
		}

		if (nodes != null && faultList.size() == 0)
		{
			for (int nodenum=0; nodenum<nodes.length; nodenum++)
			{
				boolean
				isNewNode = false;
				MxNode
				mxnode = null;
				if (nodes[nodenum].getName() != null)
				{
					try
					{
						// A missing node is not a fault at this step. MxUndefinedNodeException is
						// swallowed so that the host name can be tried; any other error records a
						// fault and skips this entry.
						mxnode = nodeClient.getNode(new MxObjectID(new MxNodeName(nodes[nodenum].getName())),true);
					}
					catch (MxUndefinedNodeException e)
					{
					}
					catch (Throwable t)
					{
						faultList.add(t.getClass().getName() + ": node name = " + nodes[nodenum].getName());
						continue;
					}
				}
				if (mxnode == null && nodes[nodenum].getHostname() != null)
				{
					try
					{
						mxnode = nodeClient.getNodeByHostName(nodes[nodenum].getHostname(),true);
					}
					catch (MxUndefinedNodeException e)
					{
					}
					catch (Throwable t)
					{
						faultList.add(t.getClass().getName() + ": hostname = " + nodes[nodenum].getHostname());
						continue;
					}
				}
				// For a new node the name comes from getName, or from getHostname if that is null.
				// Without create, or with neither value, the entry becomes an Undefined node
				// fault.
				if (mxnode == null)
				{
					//must be a possible new node
					String
					newname = nodes[nodenum].getName();
					if (newname == null)
					{
						newname = nodes[nodenum].getHostname();
					}
					if (create == false || newname == null)
					{
						faultList.add("Undefined node: node name = " + nodes[nodenum].getName() +
								", hostname = " + nodes[nodenum].getHostname());
						continue;
					}
					try
					{
						mxnode = new MxNode(new MxNodeName(newname));
						isNewNode = true;
					}
					catch (Throwable t)
					{
						faultList.add(t.getClass().getName() + ": node name = " + newname);
						continue;
					}
				}
				try
				{
					// The input's name, host name and attributes overwrite the node's values
					// before it is saved. Attributes known as hardware are set as hardware and the
					// rest as software, as decided in mergeMxpiEZNodeIntoMxNode.
					mergeMxpiEZNodeIntoMxNode(mxnode, nodes[nodenum]);
					if (isNewNode)
					{
						// New nodes are not passed to modifyNode, and their discovery gets the
						// identify flag as given. For existing nodes, discovery runs only when
						// identify is set, and then with true.
						discoveryClient.discoverASystem(mxnode, identify, "SOAP interface", waitForDiscovery);
					}
					else
					{
						nodeClient.modifyNode(mxnode, false);
						if (identify)
						{
							discoveryClient.discoverASystem(mxnode, true, "SOAP interface", waitForDiscovery);
						}
					}
				}
				catch (Throwable t)
				{
					// mxnode is non-null here, since every path that left it null continued to the
					// next entry.
					faultList.add(t.getClass().getName() + ": node name = " + mxnode.getNameString());
				}
			}
		}

		endSession(sessionClient);

		String[]
		              faults = null;
		// A null result, not an empty array, signals that every node was applied.
		if (faultList.size() > 0)
		{
			faults = new String[0];
			faults = (String[]) faultList.toArray(faults);
		}

		return faults;
	}

	/**
	 * Returns the job's state and, for each target, its name and state. Once the job is in a
	 * terminal state, it also returns each target's stdout and stderr. A null jobID returns null.
	 * The client session is closed in finally on every path, and any exception is traced and
	 * rethrown.
	 */
	public MxpiJobResults getJobResults(String logonToken, String jobID)
	throws Exception
	{
		final String
		        METHOD_NAME = "getJobResults(String,String)";

		DEBUG.enter(METHOD_NAME);

		//If the job ID is null, then return null.
		if (jobID == null)
		{
			DEBUG.exit(METHOD_NAME);
			return null;
		}

		MxpiJobResults
		jobResults = null;
		MxSessionClientImpl
		sessionClient = null;
		try
		{
			MxUser
			user = validateLogonToken(logonToken).getMxUser();

			// Open a client session
			sessionClient = new MxSessionClientImpl();
			sessionClient.startSession(user.getName(), Locale.getDefault());

			// Get the JobClient
			MxJobClient
			jobClient = sessionClient.getJobClient();
			// Get the jobState
			MxJobState_t
			jobState = jobClient.getJobState(jobID);

			// Create MxpiJobResults.  Set the job state string.
			jobResults = new MxpiJobResults(jobState.toString());

			// Get the list of target status objects.
			Collection
			        targetStatusList = jobClient.getTargetStatusList(jobID);
			// targetStatusList must be non-null, and its size fixes the length of the result
			// array.
			DEBUG.log("Got the statuses for " + targetStatusList.size() +
					" targets.");

			// For each target status object, create a MxpiTargetResults object
			// and fill in the target name and target status.  If the job is in a
			// terminal state, then fill in standard output and standard error as
			// well.
			MxTargetStatus
			targetStatus;
			MxTargetOutput
			targetOutput;
			MxObjectID
			targetObjectID;
			MxpiTargetResults
			targetResults;
			MxNodeClient
			nodeClient = sessionClient.getNodeClient();
			MxpiTargetResults[]
			        targetResultsArray = new MxpiTargetResults[targetStatusList.size()];
			int
			targetNum = 0;
			for (Iterator
					iter = targetStatusList.iterator();
			iter.hasNext();)
			{
				targetStatus = (MxTargetStatus) iter.next();
				targetResults = new MxpiTargetResults();
				targetObjectID = targetStatus.getNodeID();
				// Target names come from the object ID when it carries a name. Otherwise the node
				// is fetched to read its name.
				if(targetObjectID.getObjectName() != null)
				{
					targetResults.setTargetName(targetObjectID.getObjectName().toString());
				}
				else
				{
					targetResults.setTargetName(nodeClient.getNode(targetObjectID,false).getNameString());
				}
				targetResults.setTargetState(targetStatus.getState().toString());

				// If the job is in a terminal state, then attempt to harvest the
				// standard output and standard error.
				if (jobState.isTerminal())
				{
					// Output is requested only for terminal jobs. A null output leaves both
					// streams null in the result.
					targetOutput = jobClient.getTargetOutput(jobID,
							targetStatus.getNodeID());

					// If there was no target output generated, then the following
					// fields will be null.  Otherwise get the standard output
					// and standard error strings and set the MxpiTargetResults.
					if (targetOutput != null)
					{
						targetResults.setStandardOutput(targetOutput.getStdOut());
						targetResults.setStandardError(targetOutput.getStdErr());
					}
				}
				targetResultsArray[targetNum++] = targetResults;
			}
			// Set the MxpiTargetResults[] to the MxpiJobResults.
			jobResults.setTargetResults(targetResultsArray);
		}
		catch (Exception e)
		{
			DEBUG.exception(e);
			DEBUG.exit(METHOD_NAME);
			throw e;
		}
		finally
		{
			endSession(sessionClient);
		}

		DEBUG.exit(METHOD_NAME);
		return jobResults;
	}

	/**
	 * Writes an application audit entry. action must be the exact name of a public static
	 * MxLogAction_t field, which is looked up by reflection. A null or empty username is replaced
	 * by the token's user.
	 */
	public void addAuditLogEntry(String logonToken, String action, String username, String message)
	throws Exception
	{
		//Validate logonToken
		MxUser
		user = validateLogonToken(logonToken).getMxUser();

		String userNameForLog = username;
		if((username == null)||(username.equals("")))
		{
			userNameForLog = user.getNameString();
		}
		MxLog log = new MxLog(userNameForLog, (MxLogAction_t)MxLogAction_t.class.getField(action).get(null), MxLogType_t.MX_APPLICATION, message);
		MxLogSessionClient logger = new MxLogSessionClientImpl();
		logger.addLogEntry(log);
	}

	//Returns a String representation of the specified Job ID given a logonToken
	public String getTargetFormatData(String logonToken, String jobID)
	throws Exception
	{
		// Returns the target list text stored with a portal job. Returns null when jobID is null
		// or when no job data exists for it. The token is validated, but no privilege is checked
		// and no client session is opened.
		final String
		        METHOD_NAME = "getTargetFormatData(String,String)";

		DEBUG.enter(METHOD_NAME);

		//If the job ID is null, then return null.
		if (jobID == null)
		{
			DEBUG.exit(METHOD_NAME);
			return null;
		}

		String
		       data = null;
		try
		{
			validateLogonToken(logonToken);

			MxPortalJobData
			jobData = MxPortalJobManager.getJobData(jobID);

			if (jobData != null)
			{
				data = jobData.getTargetList();
			}
		}
		catch (Exception e)
		{
			DEBUG.exception(e);
			DEBUG.exit(METHOD_NAME);
			throw e;
		}

		DEBUG.exit(METHOD_NAME);
		return data;
	}

	/**
	 * Marks a session as validated when the URL carries a signature that MxAuthenticate's verifier
	 * accepts. A session that is already validated gets false. The token is checked without the
	 * validated requirement, since this call is how a session becomes validated.
	 */
	public boolean isValidURL(String logonToken, String url) throws Exception
	{
		MxpiLogonSession logonSession = validateLogonToken(logonToken, false);
		if (logonSession.getValidated())
		{
			return false;
		}

		// Find the signature from the URL and extract it
		String sigPrefix = "&_sig=";
		// The last occurrence of &_sig= is used, and the signature value runs up to the next & or
		// to the end. For a?x=1&_sig=ab12&y=2 the hex text is ab12.
		int sigPrefixIndex = url.lastIndexOf(sigPrefix);
		if (sigPrefixIndex < 0)
		{
			return false;
		}

		String sigString = url.substring(sigPrefixIndex +
				sigPrefix.length());
		int sigEndIndex = sigString.indexOf("&");
		if (sigEndIndex >= 0)
		{
			sigString = sigString.substring(0, sigEndIndex);
		}

		Signature sig = MxAuthenticate.getVerifyCMS();
		try
		{
			// The signed bytes are the URL up to the &_sig= prefix, not including it; in the
			// example that is a?x=1.
			sig.update(url.getBytes(), 0, sigPrefixIndex);
			// The signature text is hex, converted to bytes by HexUtils. A failed verify or a
			// SignatureException returns false and leaves the session unvalidated.
			if (!sig.verify(HexUtils.convert(sigString)))
			{
				return false;
			}
		}
		catch (SignatureException e)
		{
			return false;
		}
		logonSession.setValidated(true);
		return true;
	}

	/**
	 * Copies the name, host name, hardware attributes and software attributes, in that order, into
	 * a new MxpiEZNode. With extendedAttributes set, it also adds the overall node status under a
	 * fixed attribute name and lets the DataExtractor append more attributes. An exception there
	 * is recorded as a fault, and the node is returned with the attributes gathered so far.
	 */
	private static MxpiEZNode
	createMxpiEZNode(MxNode mxnode, boolean extendedAttributes, String[] extendedAttributeNames, DataExtractor dataExtractor, List faultList)
	{
		// The Constant used when returning the Overall Status as an extended attribute
		final String
		nodeStatusAttributeName = "HPSIM.Node.Status";
		MxpiEZNode
		eznode = new MxpiEZNode();
		eznode.setName(mxnode.getNameString());
		eznode.setHostname(mxnode.getHostName());
		ArrayList
		        al = new ArrayList();
		MxNameValuePair[]
		              attrs = mxnode.getXMLHWAttributes();
		int
		i;
		for (i=0; i<attrs.length; i++)
		{
			al.add(new MxpiAttribute(attrs[i].getName(), attrs[i].getValue()));
		}
		attrs = mxnode.getXMLSWAttributes();
		for (i=0; i<attrs.length; i++)
		{
			al.add(new MxpiAttribute(attrs[i].getName(), attrs[i].getValue()));
		}
		if (extendedAttributes)
		{
			if (dataExtractor == null)
			{
				dataExtractor = new DataExtractor();
			}
			try
			{
				// Status is added when no names were requested (a null or empty array) or when the
				// status name is among the requested names.
				boolean
				runDataExtractor = true;
				// Get the node status for this node.  See if it is needed here.
				if (extendedAttributeNames == null ||
						extendedAttributeNames.length == 0 ||
						contains(extendedAttributeNames, nodeStatusAttributeName))
				{
					int
					nodeStatus = getNodeStatus(mxnode);
					al.add(new MxpiAttribute(nodeStatusAttributeName, Integer.toString(nodeStatus)));
					// Since we've taken care of the HPSIM.Node.Status attribute, remove that attribute
					// from the extendedAttributeNames array so as not to have the data extractor
					// spend unnecessary cycles attempting to extract that.
					if (extendedAttributeNames != null)
					{
						// Removing the status name keeps the extractor from handling it a second
						// time. If it was the only name, remove returns null and the extractor is
						// skipped. A request array that was null from the start still runs the
						// extractor with null names. An empty array stays empty and is passed on
						// as it is.
						extendedAttributeNames = remove(extendedAttributeNames, nodeStatusAttributeName);
						if (extendedAttributeNames == null)
						{
							runDataExtractor = false;
						}
					}
				}
				if (runDataExtractor)
				{
					// The extractor appends to the same list, so its attributes follow the status
					// attribute in the result.
					dataExtractor.extractData(mxnode.getKey(), al, extendedAttributeNames);
				}
			}
			catch (Exception e)
			{
				faultList.add(e.getClass().getName() + ": node = " + mxnode.getName());
			}
		}

		MxpiAttribute[]
		               mxpiAttrs = new MxpiAttribute[0];
		mxpiAttrs = (MxpiAttribute[]) al.toArray(mxpiAttrs);
		eznode.setAttributes(mxpiAttrs);
		return eznode;
	}

	/**
	 * Linear search using equals on each element. A null array gives false. Elements must be
	 * non-null, since equals is called on them.
	 */
	private static boolean
	contains(String[] array, String s)
	{
		if (array != null)
		{
			for (int i=0; i<array.length; i++)
			{
				if (array[i].equals(s))
				{
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Returns a copy without the first element equal to element, or the same array if nothing
	 * matches. {a, b, c} minus b gives {a, c}. {b} minus b gives null, not an empty array. {b, b}
	 * minus b gives {b}. A null input gives null.
	 */
	private static String[]
	                       remove(String[] sourceArray, String element)
	{
		if (sourceArray == null)
		{
			return null; // Nothing to remove.
		}
		if (element == null)
		{
			return sourceArray; // Can't remove a null element.
		}
		int
		elementIndex = -1;
		for (int i=0; i<sourceArray.length; i++)
		{
			if (sourceArray[i].equals(element))
			{
				elementIndex = i;
				break;
			}
		}
		if (elementIndex == -1)
		{
			return sourceArray; //element not in array.
		}
		if (sourceArray.length == 1)
		{
			return null; // There will be no elements in the array.
		}
		String[]
		         destArray = new String[sourceArray.length-1];
		for (int i = 0; i < elementIndex; i++)
		{
			destArray[i] = sourceArray[i];
		}
		for (int i = (elementIndex+1); i < sourceArray.length; i++)
		{
			destArray[i-1] = sourceArray[i];
		}
		return destArray;
	}

	/**
	 * Overwrites the node's name and host name with the input's. Each input attribute is then set
	 * as hardware if its name is in hwAttributesSet, and as software otherwise. The set is built
	 * once, from the hardware attribute names of the first node merged on this instance, and
	 * reused for all later nodes.
	 */
	private void mergeMxpiEZNodeIntoMxNode(MxNode mxnode, MxpiEZNode eznode)
	throws MxInvalidNodeNameException, MxInvalidOsRevisionException
	{
		mxnode.setName(new MxNodeName(eznode.getName()));
		mxnode.setHostName(eznode.getHostname());
		if (hwAttributesSet == null)
		{
			hwAttributesSet = new HashSet();
			MxNameValuePair[]
			              hwattrs = mxnode.getXMLHWAttributes();
			for (int i=0; i<hwattrs.length; i++)
			{
				hwAttributesSet.add(hwattrs[i].getName());
			}
		}

		for (int j=0; j<eznode.getAttributes().length; j++)
		{
			if (hwAttributesSet.contains(eznode.getAttributes()[j].getName()))
			{
				mxnode.setHWAttribute(eznode.getAttributes()[j].getName(), eznode.getAttributes()[j].getValue());
			}
			else
			{
				mxnode.setSWAttribute(eznode.getAttributes()[j].getName(), eznode.getAttributes()[j].getValue());
			}
		}
	}

	/**
	 * Filled lazily by mergeMxpiEZNodeIntoMxNode and never cleared. Attribute classification for
	 * every later merge on this instance therefore depends on the first node's hardware attribute
	 * names.
	 */
	private HashSet
	        hwAttributesSet = null;

	/**
	 * Full validation, including the rule that the session has been validated, through the
	 * two-argument form.
	 */
	private static MxpiLogonSession validateLogonToken(String logonToken) throws Exception
	{
		return validateLogonToken(logonToken, true);
	}

	/**
	 * Looks the token up in MxpiLogonSessionStore and throws for an unknown or expired token. It
	 * also throws for an unvalidated session when checkValidLogonSession is true, and for a
	 * mutual-SSL session reached on any port other than MX_SOAP_SSO_PORT. The expiry is extended
	 * only when every check passes, so failed calls do not keep a session alive.
	 */
	private static MxpiLogonSession validateLogonToken(String logonToken,
			boolean checkValidLogonSession)
	throws Exception
	{
		MxpiLogonSession logonSession =
			MxpiLogonSessionStore.getStore().getLogonSession(logonToken);
		if (logonSession == null)
		{
			throw new Exception("Invalid or expired logon token");
		}

		if (checkValidLogonSession && !logonSession.getValidated() )
		{
			throw new Exception(
					"Logon session has not yet been validated via isValidURL()" );
		}

		// Check whether a client certificate was used for authentication
		if (logonSession.getSSLMutualAuthenticationRequired() )
		{
			final String
			        httpsPrefix = "https://";
			boolean
			        usedMutualAuthentication = false;

			MxServerProperty
			properties = new MxServerProperty();
			// The current Axis MessageContext supplies the URL the request arrived on, so this
			// works only while a SOAP request is being handled.
			MessageContext
			messageContext = MessageContext.getCurrentContext();
			String
			transportURL = messageContext.getStrProp(MessageContext.TRANS_URL);

			if (transportURL.toLowerCase().startsWith(httpsPrefix))
			{
				// Get server and port from transportURL
				StringTokenizer
				tokenizer = new StringTokenizer(
						transportURL.substring(httpsPrefix.length()), ":/");
				if (tokenizer.hasMoreTokens())
				{
					// skip server
					tokenizer.nextToken();
				}
				if (tokenizer.hasMoreTokens())
				{
					String
					port = tokenizer.nextToken();
					if (port.equals(properties.getProperty("MX_SOAP_SSO_PORT")))
					{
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
				throw new Exception("SSL with client authentication is required: Use port "
						+ properties.getProperty("MX_SOAP_SSO_PORT")
				);
			}
		}

		logonSession.extendExpirationTime();
		return logonSession;
	}

	/**
	 * Ends the client session if there is one and ignores any error from doing so, so it can be
	 * called after a failure or with null.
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
				// we are ending the session so we don't care at this point
			}
		}
	}

	/*
	 * lm methods
	 */
	public String[] lmRegisterProduct(String logonToken,
			String sPcode,
			String sPver,
			String sPname,
			String sPversion)
	throws Exception
	{
		// Every lm method has the same shape: full token validation, a LICENSE_MANAGE_PRIVILEGE
		// check on the reloaded account, then one lmBean call. In most of them, the int code from
		// that call becomes element 0 of a two-element array and element 1 is left null.
		MxUser current_mxuser = validateLogonToken(logonToken).getMxUser();
		MxpiLogonSession logonSession =
			MxpiLogonSessionStore.getStore().getLogonSession(logonToken);
		String
		myusername = logonSession.getUsername();
		current_mxuser = getUserByName(myusername);

		if ( !current_mxuser.getPrivilege().hasPrivilege(MxSubjectPrivilege.LICENSE_MANAGE_PRIVILEGE) )
		{
			String
			ret = "Error 17, Mxpi lmRegisterProduct insufficient privileges for operation\r\n" ;
			throw new Exception(ret);
		}

		String[] ret = new String[2];

		lmBean lm = new lmBean();
		if ( logonToken == null)
		{
			ret[0] = Integer.toString(17);
			throw new Exception(ret[0]);
		}
		// sRegisterProduct's return code is passed back as decimal text; lmBean defines what it
		// means.
		int retcode = lm.sRegisterProduct(sPcode, sPver, sPname, sPversion);
		ret[0] = Integer.toString(retcode);
		return ret;
	}

	/**
	 * Same as lmRegisterProduct, with the extra sKeyDisp argument passed on to sRegisterProductA.
	 */
	public String[] lmRegisterProductA(String logonToken,
			String sPcode,
			String sPver,
			String sPname,
			String sPversion,
			String sKeyDisp)
	throws Exception
	{
		MxUser current_mxuser = validateLogonToken(logonToken).getMxUser();
		MxpiLogonSession logonSession =
			MxpiLogonSessionStore.getStore().getLogonSession(logonToken);
		String
		myusername = logonSession.getUsername();
		current_mxuser = getUserByName(myusername);

		if ( !current_mxuser.getPrivilege().hasPrivilege(MxSubjectPrivilege.LICENSE_MANAGE_PRIVILEGE) )
		{
			String
			ret = "Error 17, Mxpi lmRegisterProductA insufficient privileges for operation\r\n" ;
			throw new Exception(ret);
		}

		String[] ret = new String[2];

		lmBean lm = new lmBean();
		if ( logonToken == null)
		{
			ret[0] = Integer.toString(17);
			throw new Exception(ret[0]);
		}
		int retcode = lm.sRegisterProductA(sPcode, sPver, sPname, sPversion, sKeyDisp);
		ret[0] = Integer.toString(retcode);
		return ret;
	}

	/**
	 * Adds a license key through sAddKeySimple. The code is returned as text after the remapping
	 * below.
	 */
	public String[] lmAddKey(String logonToken,
			String sPcode,
			String sVcode,
			String sKey)
	throws Exception
	{
		MxUser current_mxuser = validateLogonToken(logonToken).getMxUser();
		MxpiLogonSession logonSession =
			MxpiLogonSessionStore.getStore().getLogonSession(logonToken);
		String
		myusername = logonSession.getUsername();
		current_mxuser = getUserByName(myusername);

		if ( !current_mxuser.getPrivilege().hasPrivilege(MxSubjectPrivilege.LICENSE_MANAGE_PRIVILEGE) )
		{
			String
			ret = "Error 17, Mxpi lmAddKey insufficient privileges for operation\r\n" ;
			throw new Exception(ret);
		}

		String[] ret = new String[2];

		lmBean lm = new lmBean();
		if ( logonToken == null)
		{
			ret[0] = Integer.toString(17);
			throw new Exception(ret[0]);
		}
		int retcode = lm.sAddKeySimple(sPcode, sVcode, sKey);
		// Report error code 19 as error code 5
		if (19 == retcode)
			retcode = 5;
		ret[0] = Integer.toString(retcode);
		return ret;
	}

	/**
	 * Licenses one node for a product through sLicenseNode, passing all eight values through
	 * unchanged.
	 */
	public String[] lmLicenseNode(String logonToken,
			String sNodeName,
			String sNodeGUID,
			String sPcode,
			String sPver,
			String sPname,
			String sPversion,
			String sUseSeats,
			String sKeyDisp)
	throws Exception
	{
		MxUser current_mxuser = validateLogonToken(logonToken).getMxUser();
		MxpiLogonSession logonSession =
			MxpiLogonSessionStore.getStore().getLogonSession(logonToken);
		String
		myusername = logonSession.getUsername();
		current_mxuser = getUserByName(myusername);

		if ( !current_mxuser.getPrivilege().hasPrivilege(MxSubjectPrivilege.LICENSE_MANAGE_PRIVILEGE) )
		{
			String
			ret = "Error 17, Mxpi lmLicenseNode insufficient privileges for operation\r\n" ;
			throw new Exception(ret);
		}

		String[] ret = new String[2];

		lmBean lm = new lmBean();
		if ( logonToken == null)
		{
			ret[0] = Integer.toString(17);
			throw new Exception(ret[0]);
		}
		int retcode = lm.sLicenseNode(sNodeName, sNodeGUID, sPcode, sPver, sPname, sPversion, sUseSeats, sKeyDisp);
		ret[0] = Integer.toString(retcode);
		return ret;
	}

	/**
	 * Takes the same arguments as lmLicenseNode and routes them to sUseDeployedKey.
	 */
	public String[] lmUseDeployedKey(String logonToken,
			String sNodeName,
			String sNodeGUID,
			String sPcode,
			String sPver,
			String sPname,
			String sPversion,
			String sUseSeats,
			String sKeyDisp)
	throws Exception
	{
		MxUser current_mxuser = validateLogonToken(logonToken).getMxUser();
		MxpiLogonSession logonSession =
			MxpiLogonSessionStore.getStore().getLogonSession(logonToken);
		String
		myusername = logonSession.getUsername();
		current_mxuser = getUserByName(myusername);

		if ( !current_mxuser.getPrivilege().hasPrivilege(MxSubjectPrivilege.LICENSE_MANAGE_PRIVILEGE) )
		{
			String
			ret = "Error 17, Mxpi lmUseDeployedKey insufficient privileges for operation\r\n" ;
			throw new Exception(ret);
		}

		String[] ret = new String[2];

		lmBean lm = new lmBean();
		if ( logonToken == null)
		{
			ret[0] = Integer.toString(17);
			throw new Exception(ret[0]);
		}
		int retcode = lm.sUseDeployedKey(sNodeName, sNodeGUID, sPcode, sPver, sPname, sPversion, sUseSeats, sKeyDisp);
		ret[0] = Integer.toString(retcode);
		return ret;
	}

	/**
	 * Adds the node IP to the lmUseDeployedKey arguments and routes them to sUseDeployedKeybySN.
	 */
	public String[] lmUseDeployedKeybySN(String logonToken,
			String sNodeName,
			String sNodeGUID,
			String sNodeIP,
			String sPcode,
			String sPver,
			String sPname,
			String sPversion,
			String sUseSeats,
			String sKeyDisp)
	throws Exception
	{
		MxUser current_mxuser = validateLogonToken(logonToken).getMxUser();
		MxpiLogonSession logonSession =
			MxpiLogonSessionStore.getStore().getLogonSession(logonToken);
		String
		myusername = logonSession.getUsername();
		current_mxuser = getUserByName(myusername);

		if ( !current_mxuser.getPrivilege().hasPrivilege(MxSubjectPrivilege.LICENSE_MANAGE_PRIVILEGE) )
		{
			String
			ret = "Error 17, Mxpi lmLicense insufficient privileges for operation\r\n" ;
			throw new Exception(ret);
		}

		String[] ret = new String[2];

		lmBean lm = new lmBean();
		if ( logonToken == null)
		{
			ret[0] = Integer.toString(17);
			throw new Exception(ret[0]);
		}
		int retcode = lm.sUseDeployedKeybySN(sNodeName, sNodeGUID, sNodeIP, sPcode, sPver, sPname, sPversion, sUseSeats, sKeyDisp);
		ret[0] = Integer.toString(retcode);
		return ret;
	}

	/**
	 * Asks isLicensed about the node and product codes. The answer is the int code, as text, in
	 * element 0.
	 */
	public String[] lmIsLicensed(String logonToken,
			String sNodeName,
			String sPcode,
			String sPver)
	throws Exception
	{
		MxUser current_mxuser = validateLogonToken(logonToken).getMxUser();
		MxpiLogonSession logonSession =
			MxpiLogonSessionStore.getStore().getLogonSession(logonToken);
		String
		myusername = logonSession.getUsername();
		current_mxuser = getUserByName(myusername);

		if ( !current_mxuser.getPrivilege().hasPrivilege(MxSubjectPrivilege.LICENSE_MANAGE_PRIVILEGE) )
		{
			String
			ret = "Error 17, Mxpi lmIsLicensed insufficient privileges for operation\r\n" ;
			throw new Exception(ret);
		}

		String[] ret = new String[2];

		lmBean lm = new lmBean();
		if ( logonToken == null)
		{
			ret[0] = Integer.toString(17);
			throw new Exception(ret[0]);
		}
		int retcode = lm.isLicensed(sNodeName, sPcode, sPver);
		ret[0] = Integer.toString(retcode);
		return ret;
	}

	/**
	 * Variant of lmIsLicensed that also passes the node GUID, to isLicensedbySN.
	 */
	public String[] lmIsLicensedbySN(String logonToken,
			String sNodeName,
			String sNodeGUID,
			String sPcode,
			String sPver)
	throws Exception
	{
		MxUser current_mxuser = validateLogonToken(logonToken).getMxUser();
		MxpiLogonSession logonSession =
			MxpiLogonSessionStore.getStore().getLogonSession(logonToken);
		String
		myusername = logonSession.getUsername();
		current_mxuser = getUserByName(myusername);

		if ( !current_mxuser.getPrivilege().hasPrivilege(MxSubjectPrivilege.LICENSE_MANAGE_PRIVILEGE) )
		{
			String
			ret = "Error 17, Mxpi lmRegisterProduct insufficient privileges for operation\r\n" ;
			throw new Exception(ret);
		}

		String[] ret = new String[2];

		lmBean lm = new lmBean();
		if ( logonToken == null)
		{
			ret[0] = Integer.toString(17);
			throw new Exception(ret[0]);
		}
		int retcode = lm.isLicensedbySN(sNodeName, sNodeGUID, sPcode, sPver);
		ret[0] = Integer.toString(retcode);
		return ret;
	}

	/**
	 * Returns whatever array sEnumerateKeys produces for the product code and version.
	 */
	public String[] lmEnumerateKeys(String logonToken,
			String sPcode,
			String sPver)
	throws Exception
	{
		MxUser current_mxuser = validateLogonToken(logonToken).getMxUser();
		MxpiLogonSession logonSession =
			MxpiLogonSessionStore.getStore().getLogonSession(logonToken);
		String
		myusername = logonSession.getUsername();
		current_mxuser = getUserByName(myusername);

		if ( !current_mxuser.getPrivilege().hasPrivilege(MxSubjectPrivilege.LICENSE_MANAGE_PRIVILEGE) )
		{
			String
			ret = "Error 17, Mxpi lmEnumerateKeys insufficient privileges for operation\r\n" ;
			throw new Exception(ret);
		}

		String[] ret = new String[21];

		lmBean lm = new lmBean();
		if ( logonToken == null)
		{
			ret[0] = Integer.toString(17);
			throw new Exception(ret[0]);
		}
		// lmBean's array replaces the one allocated above, so its length and contents are exactly
		// what sEnumerateKeys returns.
		ret = lm.sEnumerateKeys(sPcode, sPver);
		return ret;
	}

	/**
	 * Applies a specific key to a node through sUseKey. The code is returned as text.
	 */
	public String[] lmUseKey(String logonToken,
			String sKey,
			String sNodeName,
			String sNodeSN,
			String sPcode,
			String sPver,
			String sPname,
			String sPversion,
			String sUseSeats)
	throws Exception
	{
		MxUser current_mxuser = validateLogonToken(logonToken).getMxUser();
		MxpiLogonSession logonSession =
			MxpiLogonSessionStore.getStore().getLogonSession(logonToken);
		String
		myusername = logonSession.getUsername();
		current_mxuser = getUserByName(myusername);

		if ( !current_mxuser.getPrivilege().hasPrivilege(MxSubjectPrivilege.LICENSE_MANAGE_PRIVILEGE) )
		{
			String
			ret = "Error 17, Mxpi lmUseKey insufficient privileges for operation\r\n" ;
			throw new Exception(ret);
		}

		String[] ret = new String[2];

		lmBean lm = new lmBean();
		if ( logonToken == null)
		{
			ret[0] = Integer.toString(17);
			throw new Exception(ret[0]);
		}
		int retcode = lm.sUseKey(sKey, sNodeName, sNodeSN, sPcode, sPver, sPname, sPversion, sUseSeats);
		ret[0] = Integer.toString(retcode);
		return ret;
	}

	/**
	 * Copies the fifteen certificate fields into a Certificate and hands it to
	 * lmProcessCertificate. Only the numeric result is returned, as text in element 0.
	 */
	public String[] lmWriteCertificate(String logonToken,
			String sNodeName,
			String sLicenseKey,
			String sLicenseKeyVer,
			String sLicenseType,
			String sLicenseTypeCode,
			String sNodeSN,
			String sProductCode,
			String sProductVcode,
			String sProductName,
			String sProductVersion,
			String sSeatsMax,
			String sSeatsUsed,
			String sDaysMax,
			String sDaysUsed,
			String sStatus
	)
	throws Exception
	{
		MxUser current_mxuser = validateLogonToken(logonToken).getMxUser();
		MxpiLogonSession logonSession =
			MxpiLogonSessionStore.getStore().getLogonSession(logonToken);
		String
		myusername = logonSession.getUsername();
		current_mxuser = getUserByName(myusername);

		if ( !current_mxuser.getPrivilege().hasPrivilege(MxSubjectPrivilege.LICENSE_MANAGE_PRIVILEGE) )
		{
			String
			ret = "Error 17, Mxpi lmWriteCertificate insufficient privileges for operation\r\n" ;
			throw new Exception(ret);
		}

		String[] ret = new String[2];
		if ( logonToken == null)
		{
			ret[0] = Integer.toString(17);
			throw new Exception(ret[0]);
		}
		lmBean lm = new lmBean();
		Certificate cert = new Certificate();
		cert.setNodeName(sNodeName);
		cert.setNodeSN(sNodeSN);
		cert.setLicenseKey(sLicenseKey);
		cert.setLicenseKeyVer(sLicenseKeyVer);
		cert.setLicType(sLicenseType);
		cert.setLicenseTypeCode(sLicenseTypeCode);
		cert.setProductCode(sProductCode);
		cert.setProductVcode(sProductVcode);
		cert.setProductName(sProductName);
		cert.setProductVersion(sProductVersion);
		cert.setSeatsMax(sSeatsMax);
		cert.setSeatsUsed(sSeatsUsed);
		cert.setDaysMax(sDaysMax);
		cert.setDaysUsed(sDaysUsed);
		cert.setStatus(sStatus);

		ret[0] = Integer.toString(lm.lmProcessCertificate(cert));
		return ret;
	}

	/**
	 * Looks up a certificate by node name and key. Element 0 holds lmReadCertificate's code.
	 * Elements 1 to 15 hold node name, node serial number, key, key version, type, type code,
	 * product code, version code, product name, product version, seats max, seats used, days max,
	 * days used and status. Elements 16 to 20 stay null.
	 */
	public String[] lmReadCertificate(String logonToken,
			String sNodeName,
			String sLicenseKey)
	throws Exception
	{
		MxUser current_mxuser = validateLogonToken(logonToken).getMxUser();
		MxpiLogonSession logonSession =
			MxpiLogonSessionStore.getStore().getLogonSession(logonToken);
		String
		myusername = logonSession.getUsername();
		current_mxuser = getUserByName(myusername);

		if ( !current_mxuser.getPrivilege().hasPrivilege(MxSubjectPrivilege.LICENSE_MANAGE_PRIVILEGE) )
		{
			String
			ret = "Error 17, Mxpi lmReadCertificate insufficient privileges for operation\r\n" ;
			throw new Exception(ret);
		}

		String[] ret = new String[21];
		if ( logonToken == null)
		{
			ret[0] = Integer.toString(17);
			throw new Exception(ret[0]);
		}
		lmBean lm = new lmBean();
		Certificate cert = new Certificate();
		cert.setLicenseKey(sLicenseKey);
		cert.setNodeName(sNodeName);
		// The getters are read after the call, which relies on lmReadCertificate filling the cert
		// object it is given.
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

	/**
	 * Removes the certificate identified by node name and key. Element 0 holds
	 * lmRemoveCertificate's code, and the other twenty elements are null.
	 */
	public String[] lmRemoveCertificate(String logonToken,
			String sNodeName,
			String sLicenseKey)
	throws Exception
	{
		MxUser current_mxuser = validateLogonToken(logonToken).getMxUser();
		MxpiLogonSession logonSession =
			MxpiLogonSessionStore.getStore().getLogonSession(logonToken);
		String
		myusername = logonSession.getUsername();
		current_mxuser = getUserByName(myusername);

		if ( !current_mxuser.getPrivilege().hasPrivilege(MxSubjectPrivilege.LICENSE_MANAGE_PRIVILEGE) )
		{
			String
			ret = "Error 17, Mxpi lmRemoveCertificate insufficient privileges for operation\r\n" ;
			throw new Exception(ret);
		}

		String[] ret = new String[21];
		if ( logonToken == null)
		{
			ret[0] = Integer.toString(17);
			throw new Exception(ret[0]);
		}
		lmBean lm = new lmBean();
		Certificate cert = new Certificate();
		cert.setLicenseKey(sLicenseKey);
		cert.setNodeName(sNodeName);
		ret[0] = Integer.toString(lm.lmRemoveCertificate(cert));
		return ret;
	}

	/**
	 * Moves licenses from one virtual-machine serial number to another and returns lmBean's array
	 * as it is.
	 */
	public String[] lmMoveVMLicenses(String logonToken,
			String sFromVMSerialNumber,
			String sToVMSerialNumber)
	throws Exception
	{
		MxUser current_mxuser = validateLogonToken(logonToken).getMxUser();
		MxpiLogonSession logonSession =
			MxpiLogonSessionStore.getStore().getLogonSession(logonToken);
		String
		myusername = logonSession.getUsername();
		current_mxuser = getUserByName(myusername);

		if ( !current_mxuser.getPrivilege().hasPrivilege(MxSubjectPrivilege.LICENSE_MANAGE_PRIVILEGE) )
		{
			String ret = "Error, Mxpi lmRemoveCertificate insufficient privileges for operation\r\n" ;
			throw new Exception(ret);
		}
		String[] ret = new String[21];
		if ( logonToken == null)
		{
			ret[0] = Integer.toString(17);
			throw new Exception(ret[0]);
		}
		lmBean lm = new lmBean();
		ret = lm.lmMoveVMLicenses(sFromVMSerialNumber, sToVMSerialNumber);
		return ret;
	}

	/**
	 * Validates the existence and validity of the specified logon token.
	 *
	 * @param logonToken     The logon token returned by <b>logon</b>.
	 * @return                  True if the logonToken is valid, or
	 *                          False otherwise.
	 */
	public boolean isValidLogonToken( String logonToken ) throws Exception
	{
		// Reports whether full validation succeeds, turning any exception into false. A true
		// result has the same side effect as any other validated call: the session's expiry is
		// extended.
		boolean rc = true;

		try
		{
			validateLogonToken( logonToken );
		}
		catch ( Exception e )
		{
			rc = false;
		}

		return rc;
	}

	/**
	 * Gets a list of events.
	 *
	 * @param logonToken     The logon token returned by <b>logon</b>.
	 * @param informationalEvents determines whether or not informational events
	 *                          are included in the event list.
	 * @param clearedEvents determines whether cleared events are included in the
	 *                          event list.
	 * @param afterTime the earliest time for which events are to be included.
	 *                          (In Java format; 0 means no constraint.)
	 * @param deviceNames the list of device names for which events are to be
	 *                           retrieved. (If <b>null</b>, events for all
	 *                          devices are included.)
	 *
	 * @return                  An MxpiEvent[] containing a list of events.
	 */
	public MxpiEvent[] getEvents( String logonToken,
			boolean informationalEvents,
			boolean clearedEvents,
			long afterTime,
			String[] deviceNames ) throws Exception
	{
		// Runs one of three predefined event queries, chosen from the two flags, and filters the
		// rows again here by severity, state, time and device. Column positions come from the
		// header row. Each accepted row becomes an MxpiEvent with its alert type's short
		// description. Returns an empty array, never null, when nothing matches.
		MxUser
		user = validateLogonToken(logonToken).getMxUser();

		MxSessionClientImpl
		sessionClient = new MxSessionClientImpl();

		sessionClient.startSession(user.getName(), Locale.getDefault());
		String queryName;
		// The query only narrows the rows. With informational events requested and cleared ones
		// not, All Events is run and cleared rows are dropped by the filter below.
		if (informationalEvents && clearedEvents)
		{
			queryName = "All Events";
		}
		else if (informationalEvents && !clearedEvents)
		{
			queryName = "All Events";
		}
		else if (!informationalEvents && clearedEvents)
		{
			queryName = "Important Events";
		}
		else
		{
			queryName = "Important Uncleared Events";
		}

		HashSet
		devicesSet = null;

		// Requested devices are held in a set, and a row matches if either its device name or its
		// full DNS name is in it. A null array turns this filter off.
		if (deviceNames != null)
		{
			devicesSet = new HashSet();
			for (int i = 0; i < deviceNames.length; i++)
			{
				devicesSet.add(deviceNames[i]);
			}
		}

		MxQueryClient queryClient = sessionClient.getQueryClient();
		List
		queryResultList = queryClient.executeQuery(queryName);
		AlertClient
		alertClient = sessionClient.getAlertClient();

		ArrayList
		eventList = new ArrayList();
		if ((queryResultList != null))
		{
			Iterator
			rowIter = queryResultList.iterator();
			boolean
			firstRow = true;
			List
			columnData;
			int
			noticeIdIndex = -1;
			int
			eventStateIndex = -1;
			int
			eventSeverityIndex = -1;
			int
			eventTypeIndex = -1;
			int
			deviceNameIndex = -1;
			int
			eventTimeIndex = -1;
			int
			assignedToIndex = -1;
			int
			commentsIndex = -1;
			int
			fullDNSNameIndex = -1;
			int
			deviceKeyIndex = -1;
			int
			noticeId;
			int
			eventState;
			int
			eventSeverity;
			String
			eventTypeString;
			int
			eventType;
			String
			deviceName;
			long
			eventTime;
			String
			assignedTo;
			String
			comments;
			String
			fullDNSName;
			int
			deviceKey;
			while (rowIter.hasNext())
			{
				columnData = (List) rowIter.next();
				if (firstRow)
				{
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
				}
				else
				{
					// Numeric columns arrive as strings and are parsed here. A non-numeric value
					// throws NumberFormatException out of the method.
					noticeId = Integer.parseInt((String) columnData.get(noticeIdIndex));
					eventState = Integer.parseInt((String) columnData.get(eventStateIndex));
					eventSeverity = Integer.parseInt((String) columnData.get(eventSeverityIndex));
					eventTypeString = (String) columnData.get(eventTypeIndex);
					// Unknown or invalid type names leave the type ID at 0. The short description
					// below is then looked up for type 0.
					eventType = 0; /* Default to 0 if we can't map to an event type id. */
					try
					{
						eventType = alertClient.getAlertType(eventTypeString).getEventTypeId();
					}
					catch (UndefinedAlertTypeException ex)
					{
					}
					catch (InvalidAlertTypeNameException ex)
					{
					}
					deviceName = (String) columnData.get(deviceNameIndex);
					eventTime = Long.parseLong((String) columnData.get(eventTimeIndex));
					assignedTo = (String) columnData.get(assignedToIndex);
					comments = (String) columnData.get(commentsIndex);
					fullDNSName = (String) columnData.get(fullDNSNameIndex);
					deviceKey = Integer.parseInt((String) columnData.get(deviceKeyIndex));
					String shortDescription = alertClient.getAlertType(eventType).getShortDescription();

					// Severity 2 counts as informational and state 5 as cleared. afterTime is
					// exclusive: with afterTime 1000, an event at 1001 is kept and one at 1000 is
					// dropped. A value of 0 turns the time test off.
					if ( ((informationalEvents == true) || (eventSeverity != 2)) // informational
							&&
							((clearedEvents == true) || (eventState != 5)) // cleared
							&&
							((afterTime == 0) || (eventTime > afterTime))
							&&
							((devicesSet == null) || devicesSet.contains(deviceName) || devicesSet.contains(fullDNSName)))
					{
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
					}
				}
			}
		}

		endSession(sessionClient);
		MxpiEvent[] eventArray = new MxpiEvent[0];
		eventArray = (MxpiEvent[]) eventList.toArray(eventArray);
		return eventArray;
	}

	/**
	 * Copies the name, default view, hidden flag and edit flags into an MxpiCollection. A null
	 * collection gives null.
	 */
	private MxpiCollection
	convertCollectionToMxpiCollection(MxCollection collection)
	{

		MxpiCollection
		mxpiCollection = null;

		if (collection != null)
		{
			mxpiCollection = new MxpiCollection();
			mxpiCollection.setName(collection.getName());
			mxpiCollection.setDefaultView(collection.getDefaultView());
			mxpiCollection.setIsHidden(collection.getIsHidden());
			mxpiCollection.setEditFlags(collection.getEditFlags());
		}

		return mxpiCollection;
	}

	/**
	 * Fetches the named collections, or all of them when the array is null or empty, and converts
	 * each one. A name the client returns null for becomes a null element. Returns null when the
	 * list is null or empty.
	 */
	public MxpiCollection[]
	                       getCollections(String logonToken, String[] collectionNames)
	throws Exception
	{

		MxpiCollection[]
		                retCollections = null;
		MxCollectionClient
		collectionClient = null;
		List
		collectionList = null;

		MxSessionClientImpl
		sessionClient = new MxSessionClientImpl();

		MxUser
		user = validateLogonToken(logonToken).getMxUser();
		sessionClient.startSession(user.getName(), Locale.getDefault());

		collectionClient = sessionClient.getCollectionClient();

		/* Add name filter to reduce traffic: 0 parameter(s) will get all names */
		if (collectionNames != null && collectionNames.length != 0)
		{
			collectionList = new ArrayList();

			for (int j=0; j<collectionNames.length; j++)
			{
				collectionList.add(collectionClient.getCollection(collectionNames[j]));
			}
		}
		else
		{
			collectionList = collectionClient.getCollections();
		}

		endSession(sessionClient);

		if ((collectionList == null || collectionList.size() == 0))
		{
			return null;
		}
		retCollections = new MxpiCollection[collectionList.size()];
		Iterator
		iter = collectionList.iterator();
		int
		index = 0;
		MxCollection
		tmpCollection;

		while (iter.hasNext())
		{
			tmpCollection = (MxCollection) iter.next();
			retCollections[index++] = convertCollectionToMxpiCollection(tmpCollection);
		}

		return retCollections;
	}

	/**
	 * Loads the named collection and converts each member's hidden flag, name, object type,
	 * position, display flag and edit flags. Returns null when the collection has no members.
	 */
	public MxpiCollectionMember[]
	                             getCollectionMembers(String logonToken, String collectionName)
	throws Exception
	{

		MxpiCollectionMember[]
		                      retCollectionMembers = null;
		MxCollectionClient
		collectionClient = null;
		List
		collectionMembers = new ArrayList();

		MxSessionClientImpl
		sessionClient = new MxSessionClientImpl();

		MxUser
		user = validateLogonToken(logonToken).getMxUser();
		sessionClient.startSession(user.getName(), Locale.getDefault());

		collectionClient = sessionClient.getCollectionClient();

		// Get the collection
		MxCollection
		collection = collectionClient.getCollection(collectionName);

		//Get the collectionMembers from the collection
		collectionMembers = collectionClient.getCollectionMembers(collection.getObjectID());
		endSession(sessionClient);

		if ((collectionMembers == null || collectionMembers.size() == 0))
		{
			return null;
		}

		retCollectionMembers = new MxpiCollectionMember[collectionMembers.size()];
		//Obtain the mxCollectionMember and convert to MxpiCollectionMember
		int
		index = 0;
		for (int i=0; i<collectionMembers.size(); i++)
		{
			MxCollectionMember
			collectionMember = (MxCollectionMember) collectionMembers.get(i);
			//Get MxCollectionMember
			MxpiCollectionMember
			mxpiCollectionMember = new MxpiCollectionMember();
			//Set hidden
			mxpiCollectionMember.setIsHidden(collectionMember.getIsHidden());

			collectionMember.getMemberObjectID();

			// System Name
			mxpiCollectionMember.setMemberObjectName(collectionMember.getMemberObjectName());
			mxpiCollectionMember.setObjectType(collectionMember.getObjectType());
			mxpiCollectionMember.setPosition(collectionMember.getPosition());
			int
			quakeDispStatus = collectionMember.getDisplayStatusFlag();

			// The stored display status is an int, and only 1 maps to true. 0, and the -1 that
			// addMemberToCollection stores for collection members, both map to false.
			if (quakeDispStatus == 1)
			{
				mxpiCollectionMember.setDisplayStatusFlag(true);
			}
			else
			{
				mxpiCollectionMember.setDisplayStatusFlag(false);
			}

			mxpiCollectionMember.setEditFlags(collectionMember.getEditFlags());

			//Add the member to the return parameter
			retCollectionMembers[i] = mxpiCollectionMember;
		}

		return retCollectionMembers;
	}

	/**
	 * Add the new collection to the database.
	 *
	 * @param logonToken            The logon token.
	 * @param parentCollectionName    String parentCollectionName - parent
	 *
	 * @param collectionName    String collName            - Name of new collection
	 * @param defaultView        String defaultView        - String representing default view
	 * @param isHidden            boolean isHidden        - Flag to make new collection hidden
	 * @param editFlags            int editFlags            - Flags
	 *
	 * @return                    The added collection, or null
	 *
	 */
	public MxpiCollection addCollection(String logonToken, String parentCollectionName, String collectionName,
			String defaultView, boolean isHidden, int editFlags)
	throws Exception
	{
		// Resolves the parent: the user's private collection for PRIVATE_STR, the shared
		// system-lists collection for null, and otherwise by name. It creates the child with the
		// given view, hidden flag and edit flags and returns it converted. Any failure is rethrown
		// with its message prefixed; retStatus carries only error text out.
		String
		retStatus = "Successfully added collection="+collectionName+" to parent coll="+parentCollectionName+" defaultview="+defaultView;

		MxObjectID
		parentCollectionId = null;
		MxCollection
		collection = null;
		MxCollectionClient
		collectionClient = null;
		MxpiCollection
		mxpiCollection = null;

		MxCollection
		parentCollection = null;
		MxSessionClientImpl
		sessionClient = new MxSessionClientImpl();

		MxUser
		user = validateLogonToken(logonToken).getMxUser();
		sessionClient.startSession(user.getName(), Locale.getDefault());

		collectionClient = sessionClient.getCollectionClient();

		try {
			if (parentCollectionName != null)
			{
				if(parentCollectionName.equals(MxCollectionConstants_t.PRIVATE_STR))
				{
					parentCollection = collectionClient.getUserPrivateCollection(user.getObjectID(), MxCollectionConstants_t.SYS_PRIVATE_FOR_USER);
				}
				else
				{
					parentCollection = collectionClient.getCollection(parentCollectionName);
				}
			}
			else
			{
				// Default to SYSLISTS_SHARED_COLLECTION
				parentCollection = collectionClient.getCollection(MxCollectionConstants_t.SYSLISTS_SHARED_COLLECTION);
			}
			// If the client returns null for the parent name, this line throws, and the catch
			// reports it as an addCollection error.
			parentCollectionId = parentCollection.getObjectID();

			collection =
					collectionClient.addCollection(parentCollectionId, new MxGroupName(collectionName),
							defaultView, isHidden, editFlags ,
							1);
		}
		catch (Exception e)
		{
			retStatus = "Error in addCollection() - " + e.getMessage() + "\r\n";
			throw new Exception(retStatus);
		}

		endSession(sessionClient);
		if(collection != null)
		{
			mxpiCollection = convertCollectionToMxpiCollection(collection);
		}

		return mxpiCollection;
	}

	/**
	 * Add the new collection to the database, using the "treeview" default view,
	 * not hidden and with no edit flags.
	 *
	 * @param logonToken 	The logon token.
	 * @param parentCollectionName - Name of the parent collection
	 * @param collectionName  - Name of the new collection
	 * @return String retStatus   - String status of add
	 *
	 */
	public String addCollection(String logonToken, String parentCollectionName, String collectionName)
	throws Exception
	{
		// Resolves the parent as the six-argument form does and creates the child with view
		// treeview, not hidden and edit flags 0. Returns a success string rather than the
		// collection. Failures throw, with one message for the parent step and another for the add
		// step.
		String
		retStatus = "Successfully added collection";

		MxObjectID
		parentCollectionId = null;
		MxCollectionClient
		collectionClient = null;
		MxCollection
		collection = null;
		MxSessionClientImpl
		sessionClient = new MxSessionClientImpl();

		MxUser
		user = validateLogonToken(logonToken).getMxUser();
		sessionClient.startSession(user.getName(), Locale.getDefault());
		collectionClient = sessionClient.getCollectionClient();

		MxCollection
		parentCollection = null;
		//Getting ID of parent identified by name
		try {
			if (parentCollectionName != null)
			{
				//Get the parent collection
				if(parentCollectionName.equals(MxCollectionConstants_t.PRIVATE_STR))
				{
					parentCollection = collectionClient.getUserPrivateCollection(user.getObjectID(), MxCollectionConstants_t.SYS_PRIVATE_FOR_USER);
				}
				else
				{
					parentCollection = collectionClient.getCollection(parentCollectionName);
				}
			}
			else
			{
				//Default to parent as SYSLISTS_SHARED_COLLECTION
				parentCollection = collectionClient.getCollection(MxCollectionConstants_t.SYSLISTS_SHARED_COLLECTION);
			}
			parentCollectionId = parentCollection.getObjectID();
		}
		catch (Exception e)
		{
			retStatus = "Error in addCollection() - " + e.getMessage() + "\r\n";
			throw new Exception(retStatus);
		}

		//With the new name and parent id, add the new collection
		try {
			//Call the collection client to add the collection with the new name as parent identified as parentCollectionId
			collection =
					collectionClient.addCollection(parentCollectionId, new MxGroupName(collectionName),
							"treeview", false, 0 ,
							1);
		}
		catch (Exception e)
		{
			retStatus = "Error adding to collection " + e.getMessage() + "\r\n";
			throw new Exception(retStatus);
		}

		endSession(sessionClient);

		return retStatus;
	}

	/**
	 * Add an MxpiCollectionMember to a collection.
	 *
	 * @param logonToken          The logon token.
	 * @param parentCollName      Name of the collection to add to
	 * @param mxpiCollectionMember MxpiCollectionMember to add to the collection
	 *
	 */
	public String addMemberToCollection(String logonToken,
			String parentCollName,
			MxpiCollectionMember mxpiCollectionMember)
	throws Exception
	{
		// Prepare to return success, in error catch blocks we will throw an exception
		//   with this set to an appropriate local value
		String
		retStatus = "Successfully added collection member";

		//Get Member ID
		MxObjectID
		memObjID;

		// Resolves the parent as addCollection does, finds the member object by type and name, and
		// adds it with settings that depend on the type. Any exception in that block, including
		// the ones the block throws itself, is rethrown with the adding-member prefix plus the
		// original message.
		MxCollectionClient
		collectionClient = null;
		MxNodeClient
		nodeClient = null;
		MxObjectID
		parentCollID = null;

		MxSessionClientImpl
		sessionClient = new MxSessionClientImpl();

		MxUser
		user = validateLogonToken(logonToken).getMxUser();
		sessionClient.startSession(user.getName(), Locale.getDefault());
		collectionClient = sessionClient.getCollectionClient();
		nodeClient = sessionClient.getNodeClient();

		MxCollection
		parentCollection = null;
		//try to get the parent collection with name passed in
		try {
			if (parentCollName != null)
			{
				if(parentCollName.equals(MxCollectionConstants_t.PRIVATE_STR))
				{
					parentCollection = collectionClient.getUserPrivateCollection(user.getObjectID(), MxCollectionConstants_t.SYS_PRIVATE_FOR_USER);
				}
				else
				{
					parentCollection = collectionClient.getCollection(parentCollName);
				}
			}
			else
			{
				//Default parentCollName to SYSLISTS_SHARED_COLLECTION
				parentCollection = collectionClient.getCollection(MxCollectionConstants_t.SYSLISTS_SHARED_COLLECTION);
			}
			//get its the ID
			parentCollID = parentCollection.getObjectID();
			if( parentCollID == null)
			{
				retStatus = "Error adding member to collection " + parentCollName + ". Collection cannot be found.";
				throw new Exception(retStatus);
			}

			String
			objectType;
			boolean
			hidden;
			boolean
			displayStatusFlag;
			int
			editFlags;
			String
			defaultView = null;
			int
			displayStatus = 0;
			objectType = mxpiCollectionMember.getObjectType();
			hidden = mxpiCollectionMember.getIsHidden();
			displayStatusFlag = mxpiCollectionMember.isDisplayStatusFlag();
			editFlags = mxpiCollectionMember.getEditFlags();
			memObjID = null;

			//Depending on the member type, get the appropriate memberID
			if(mxpiCollectionMember.getObjectType().equals("COLLECTION")) {
				// COLLECTION members get view treeview and display status -1. NODE members get
				// nodedrilldown and display status 1 or 0, from isDisplayStatusFlag. Type names
				// are compared exactly, so the comparison is case-sensitive.
				MxCollection
				tmpCollection = collectionClient.getCollection(mxpiCollectionMember.getMemberObjectName());
				if(tmpCollection != null)
				{
					memObjID = tmpCollection.getObjectID();
					defaultView = "treeview";
					displayStatus = -1;
				}
			}
			else if(mxpiCollectionMember.getObjectType().equals("NODE")) {
				MxNode
				node = nodeClient.getNodeByNodeOrHostName(mxpiCollectionMember.getMemberObjectName(),false);
				if(node != null)
				{
					memObjID = node.getObjectID();
					defaultView = "nodedrilldown";
					if (displayStatusFlag)
					{
						displayStatus = 1;
					}
					else
					{
						displayStatus = 0;
					}
				}
			}
			else
			{
				retStatus = "Error adding member to collection "+parentCollName+". Invalid member type.";
				throw new Exception(retStatus);
			}

			//Err if memObjID is null
			if(memObjID == null)
			{
				retStatus = "Error adding member to collection "+parentCollName+". Cannot find member object.";
				throw new Exception(retStatus);
			}

			//Call the collection client to add the member
			collectionClient.addMemberToCollection(parentCollID, memObjID, objectType, hidden, displayStatus, editFlags, defaultView);
		}
		catch (Exception e)
		{
			retStatus = "Error adding member to collection " + e.getLocalizedMessage();
			throw new Exception(retStatus);
		}
		endSession(sessionClient);

		return retStatus;
	}

	/**
	 * Deletes a collection. The method call will err if the collection
	 * does not exist or cannot be deleted.
	 *
	 * @param logonToken 	The logon token.
	 * @param collectionName   - Name of collection to be deleted
	 * @return String retStatus   - String retStatus to indicate deleted
	 *
	 */
	public String deleteCollection(String logonToken, String collectionName) throws Exception {

		// Deletes a collection by name. A null name, or a name the client returns null for, throws
		// the cannot-be-found error. A failing delete throws a message that does not include the
		// cause.
		String
		retStatus = "Successfully deleted collection";
		MxObjectID
		collectionId = null;
		MxCollectionClient
		collectionClient = null;
		MxCollection
		collection = null;
		MxSessionClientImpl
		sessionClient = new MxSessionClientImpl();

		MxUser
		user = validateLogonToken(logonToken).getMxUser();
		sessionClient.startSession(user.getName(), Locale.getDefault());
		collectionClient = sessionClient.getCollectionClient();

		if (collectionName != null)
		{
			collection = collectionClient.getCollection(collectionName);

			if (collection != null)
			{
				collectionId = collection.getObjectID();
			}
		}

		if(collectionId == null)	{
			retStatus = "Error deleting collection "+collectionName+". Collection cannot be found\r\n";
			throw new Exception(retStatus);
		}

		try {
			collectionClient.deleteCollection(collectionId);
		}
		catch (Exception e)	{
			retStatus = "Error deleting collection "+collectionName+".";
			throw new Exception(retStatus);
		}

		endSession(sessionClient);

		return retStatus;
	}

	/**
	 * Remove a member from a collection.
	 *
	 * @param logonToken The logon token.
	 * @param parentCollName Collection name to remove member from.   If null, remove from SYSLISTS_SHARED collection.
	 * @param member  MxpiCollectionMember of type "NODE" or "COLLECTION" with ObjectName set.
	 *
	 */
	public String removeMemberFromCollection(String logonToken, String parentCollName, MxpiCollectionMember member)
	throws Exception
	{

		// Resolves the parent as addCollection does, then resolves the member by type. The member
		// is removed only after its ID is confirmed among the parent's current members. A member
		// that could not be resolved has a null ID, which matches no entry, so it is reported as
		// not found.
		String
		retStatus = "Successfully deleted collection member";
		MxObjectID
		parentCollID = null;
		MxCollectionClient
		collectionClient = null;
		MxCollection
		parentCollection = null;
		MxNodeClient
		nodeClient = null;
		MxSessionClientImpl
		sessionClient = new MxSessionClientImpl();

		MxUser
		user = validateLogonToken(logonToken).getMxUser();
		sessionClient.startSession(user.getName(), Locale.getDefault());
		collectionClient = sessionClient.getCollectionClient();
		nodeClient = sessionClient.getNodeClient();

		if (parentCollName != null)
		{
			if(parentCollName.equals(MxCollectionConstants_t.PRIVATE_STR))
			{
				parentCollection = collectionClient.getUserPrivateCollection(user.getObjectID(), MxCollectionConstants_t.SYS_PRIVATE_FOR_USER);
			}
			else
			{
				parentCollection = collectionClient.getCollection(parentCollName);
			}
		}
		else
		{
			//Default parentCollName to SYSLISTS_SHARED_COLLECTION
			parentCollection = collectionClient.getCollection(MxCollectionConstants_t.SYSLISTS_SHARED_COLLECTION);
		}
		parentCollID = parentCollection.getObjectID();

		if (parentCollID != null)
		{
			//Obtain the member ID
			MxObjectID
			collectionMemberId = null;
			List
			members = collectionClient.getCollectionMembers(parentCollID);
			boolean
			found = false;

			if (member.getObjectType().equals("COLLECTION"))
			{
				MxCollection
				tmpCollection = collectionClient.getCollection(member.getMemberObjectName());

				if (tmpCollection != null)
				{
					collectionMemberId = tmpCollection.getObjectID();
				}
			}
			else if (member.getObjectType().equals("NODE"))
			{
				MxNode
				node =nodeClient.getNodeByNodeOrHostName(member.getMemberObjectName(),false);
				if(node != null)
				{
					collectionMemberId = node.getObjectID();
				}
			}
			else
			{
				retStatus = "Error removing member to collection "+parentCollName+". Invalid member type.";
				throw new Exception(retStatus);
			}
			// Look for the collection member; if it is not found, throw an error
			for(int i=0; i< members.size(); i++)
			{
				MxCollectionMember
				tmpMember = (MxCollectionMember) members.get(i);
				MxObjectID
				memberId = tmpMember.getMemberObjectID();
				if(memberId.equals(collectionMemberId))
				{
					found = true;
					break;
				}
			}

			//Remove member
			if (found)
			{
				try {
					collectionClient.removeMemberFromCollection(parentCollID, collectionMemberId);
				}
				catch (Exception e)
				{
					retStatus = "Error removing member collection "+parentCollName+".";
					throw new Exception(retStatus);
				}
			}
			else
			{
				retStatus = "Error removing member collection " + parentCollName + ". Could not find member in specified collection";
				throw new Exception(retStatus);
			}
		}
		else
		{
			retStatus = "Error removing collection "+parentCollName+". Collection cannot be found\r\n";
			throw new Exception(retStatus);
		}
		endSession(sessionClient);

		return retStatus;
	}

	/**
	 * Get the set of collections (names) that the specified MxpiCollectionMember is a part of.
	 *
	 * @param logonToken 	The logon token.
	 * @param member        The collection member
	 * @return String[]           List of Collection names containing the collection member.
	 *
	 */
	public String[] getCollectionsForObject(String logonToken, MxpiCollectionMember member)
	throws Exception
	{

		// Returns the names of the collections that contain the given node or collection, in the
		// client's order. An unrecognised type or an unresolved name gives null, and so does a
		// null list from the client.
		String[]
		              collections = null;
		MxCollectionClient
		collectionClient = null;
		MxNodeClient
		nodeClient = null;
		MxObjectID
		id = null;

		MxSessionClientImpl
		sessionClient = new MxSessionClientImpl();

		MxUser
		user = validateLogonToken(logonToken).getMxUser();
		sessionClient.startSession(user.getName(), Locale.getDefault());
		collectionClient = sessionClient.getCollectionClient();
		nodeClient = sessionClient.getNodeClient();

		if (member.getObjectType().equals("COLLECTION")) {
			MxCollection
			tmpCollection = collectionClient.getCollection(member.getMemberObjectName());
			if(tmpCollection != null)
			{
				id = tmpCollection.getObjectID();
			}
		}
		else if (member.getObjectType().equals("NODE"))
		{
			MxNode
			node = nodeClient.getNodeByNodeOrHostName(member.getMemberObjectName(),false);
			if(node != null)
			{
				id = node.getObjectID();
			}
		}

		if(id != null)
		{
			//Get the parent collections
			List
			parentCollections = collectionClient.getCollectionsForObject(id);
			if(parentCollections != null)
			{
				collections = new String[parentCollections.size()];

				// Obtain names for all the collections and return
				for(int i=0; i< parentCollections.size(); i++)
				{
					MxCollection
					collection = (MxCollection) parentCollections.get(i);
					collections[i] = collection.getName();
				}
			}
		}
		endSession(sessionClient);

		return collections;
	}

	/**
	 * Lets a FULL_RIGHTS user add or remove a named entry in MxPopups. The check reloads the
	 * account by the session's username.
	 */
	public void enablePartnerPopup(String logonToken, String popupName, boolean enable)
	throws Exception
	{
		// Validate the logon token; may throw exception
		validateLogonToken(logonToken);

		// Get the user; if the user has full rights, allow the popup.
		MxpiLogonSession logonSession =
			MxpiLogonSessionStore.getStore().getLogonSession(logonToken);
		String
		username = logonSession.getUsername();
		MxUser
		user = getUserByName(username);
		if (user.getPrivilege().hasPrivilege(MxSubjectPrivilege.FULL_RIGHTS) == false)
		{
			StringBuffer
			sb = new StringBuffer("User ");
			sb.append(username);
			sb.append(" has insufficient rights for this operation.");
			throw new Exception(sb.toString());
		}

		// Add popup to or remove popup from the MxPopups datastructure.
		if (enable)
		{
			MxPopups.addPopup(popupName);
		}
		else
		{
			MxPopups.removePopup(popupName);
		}
	}

	/**
	 * Gets the revision (version number) for the tool with the specified name.
	 * Falls back to the tool's "product-version" client attribute if no
	 * revision is specified for the tool.
	 *
	 * @param logonToken     The logon token returned by <b>logon</b>.
	 * @param toolName         The name of the tool for which to retrieve the revision.
	 *
	 * @return                  The tool revision.
	 */
	public String getToolRevision( String logonToken, String toolName )
	throws Exception
	{
		// The tool is fetched through a client session opened for the token's user. The fallback
		// test uses equals(""), so only an empty revision triggers it.
		MxUser
		user = validateLogonToken(logonToken).getMxUser();

		MxSessionClient
		sessionClient = new MxSessionClientImpl();

		sessionClient.startSession(user.getName(), Locale.getDefault());

		MxTool
		tool = sessionClient.getToolClient().getTool(new MxObjectID(new MxToolName(toolName)));
		String
		revision = tool.getRevision();
		if ( revision.equals( "" ) )
		{
			revision = tool.getClientAttribute( "product-version");
		}
		endSession(sessionClient);
		return revision;
	}

	/**
	 * Returns the absolute path of the CONFIG directory. This method checks no logon token.
	 */
	public String getCMSConfigPath() throws Exception
	{
		return MxPathProperty.getExpandedPath("CONFIG").getAbsolutePath();
	}

	/**
	 * Reads the node's stored status by its key, selects the overall-status source by its fixed
	 * name, and returns that source's int value. createMxpiEZNode uses it for the status
	 * attribute.
	 */
	private static int getNodeStatus(MxNode mxnode) throws NodeStatusPersistenceException
	{
		NodeStatus
		nodeStatus = NodeStatusManager.getDefaultManager().getNodeStatus(mxnode.getKey());
		DeviceStatusSource
		statusSourceOverall = NodeStatusSourceManager.getDefaultManager().getDeviceStatusSource("compaq.hmma.OverallStatus");
		DeviceStatusType
		deviceStatusType = nodeStatus.getStatusValue(statusSourceOverall);
		return deviceStatusType.getStatusValue();
	}

}
