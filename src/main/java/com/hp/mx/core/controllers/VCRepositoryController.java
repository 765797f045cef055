/*
 * Keeps one shared cache of software repository trees, keyed by repository node ID, and serves
 * filtered copies of them to callers. It works out each user's default repository from a saved
 * user preference, or by searching cached and registered repository devices. It also runs a single
 * background download of missing support-pack files and reports its progress. Most methods that
 * take a transaction check their parameters, verify the transaction through the session manager,
 * log a failed verification and rethrow it, then update the session. The constructor fills the
 * cache through initialize. A download is started by getSupportPackComponents, ends in the
 * threadCompletedRun callback, and is tracked through the status and percent methods.
 */
package com.hp.mx.core.controllers;

import com.hp.mx.core.authorizationmanager.MxAuthUserAndNodeFilter;
import com.hp.mx.core.daemon.MxCoreTransaction;
import com.hp.mx.core.daemon.MxInvalidTransactionException;
import com.hp.mx.core.daemon.MxSessionManager;
import com.hp.mx.core.daemon.MxTransaction;
import com.hp.mx.core.logmanager.MxLog;
import com.hp.mx.core.logmanager.MxLogAction_t;
import com.hp.mx.core.logmanager.MxLogType_t;
import com.hp.mx.core.nodemanager.DeviceUrlType;
import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.nodemanager.MxUndefinedNodeException;
import com.hp.mx.core.nodemanager.NodeUrlManager;
import com.hp.mx.core.nodemanager.NodeUrlTypeManager;
import com.hp.mx.core.objectmodel.MxGUID;
import com.hp.mx.core.objectmodel.MxObjectID;
import com.hp.mx.core.objectmodel.MxObjectPersistenceException;
import com.hp.mx.core.querymanager.components.SWTreeEventData;
import com.hp.mx.core.querymanager.components.SWTreeGenerator;
import com.hp.mx.core.querymanager.criteria.SWComponentObject;
import com.hp.mx.core.subjects.usermanager.MxUser;
import com.hp.mx.core.subjects.usermanager.MxUserManager;
import com.hp.mx.core.tools.swmaintenance.InitialPSPInstallDownloadComponentsThread;
import com.hp.mx.core.tools.swmaintenance.SWDeploymentComponent;
import com.hp.mx.core.tools.swmaintenance.SWMgrXMLHelper;
import com.hp.mx.core.utilities.ThreadCache;
import com.hp.mx.core.utilities.ThreadCacheCallback;
import com.hp.mx.devtool.dbupgrade.FileCopy;
import com.hp.mx.html.core.MxDefaultTag;
import com.hp.mx.portal.taskandjob.InitialPSPInstall.InitialPSPInstallCommandToolParameters;
import com.hp.mx.security.SsoManager;
import com.hp.mx.utilities.DebugOutput;
import com.hp.mx.utilities.DebugSubsystem;
import com.hp.mx.utilities.MxDefaultUser;
import com.hp.mx.utilities.debug.MxTracer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/************************************************************************************************/
/** VCRepositoryController" class handles VC Repository Manager tasks.
/*  it implements Singleton pattern.
/* 
/************************************************************************************************/

public class VCRepositoryController extends MxController implements ThreadCacheCallback {
	/**
	 * Cache age limit used by setDefaultRepository when it is not forced to rebuild: 4*60*60000 =
	 * 14,400,000 ms; a tree refreshed longer ago than this is rebuilt.
	 */
	private final long UPDATE_REPOS_TIME = 4*60*60000l; //4 hours
	private static final String TRACER_NAME = "VCRepositoryController";
	/**
	 * Serves as the monitor in getSupportPackComponents, so that callers of that method check and
	 * start a download one at a time.
	 */
	private Integer downloadSupportPackSync = new Integer(0);  //synchronization flag for picking up and processing the support pack
	private static final MxTracer DEBUG = new MxTracer(VCRepositoryController.class);
	
	/**
	 * The single instance, created on the first getDefaultController call.
	 */
	private static VCRepositoryController ourController;
	private MxSessionManager mySessionManager;
	/**
	 * Name of the device URL type looked up in getVCRMDevInfo and findUserAuthorizedRepository to
	 * find the devices that register a repository.
	 */
	private String vcrmUrl = "compaq.hmmo.vcrepository";
	/**
	 * Holds the repository node ID chosen for a user. setDefaultRepository puts and removes
	 * entries keyed by user name; findUserAuthorizedRepository puts entries keyed by user object
	 * ID.
	 */
	private Hashtable userList = new Hashtable(1);  //Hashtables of user name/VCRM device ID
	/**
	 * Master trees keyed by repository node object ID. Every put in this class first checks that
	 * the tree has a non-null root, so a failed retrieval never replaces a usable cached tree.
	 */
	private Hashtable repositoryList = new Hashtable(1); //Hashtables of all repositories retrieved
	/**
	 * Return codes of saveDefaultRepository. A failed user update gives REPOSITORY_SAVE_FAIL
	 * without an exception.
	 */
	public static int REPOSITORY_SAVE_SUCCESS = 0;
	public static  int REPOSITORY_SAVE_FAIL = 1;
	/**
	 * Tree-type bit flags for filterTreeData, combined with OR; NORMAL is 0 and applies no
	 * filtering. For example, VERSION_LEAVES | TAG_NODES = 5 adds version leaves and then tags
	 * every node.
	 */
	public static final int SWTREE_NORMAL = 0;
	public static final int SWTREE_VERSION_LEAVES = 1;
	public static final int SWTREE_WINDOWS_SUPPORT_PACKS_ONLY = 1 << 1;
	public static final int SWTREE_TAG_NODES = 1 << 2;
	public static final int SWTREE_SHOW_HD_ITEMS = 1 << 3;
	/**
	 * Codes returned by getSupportPackComponents and held as the download status. That method
	 * itself assigns only SUCCESS, GENERAL_ERROR, INVALID_TRANSACTION and IOEXCEPTION; other
	 * values can come from the download thread.
	 */
	public static final int PSPDOWNLOAD_SUCCESS = 0;
	public static final int PSPDOWNLOAD_GENERAL_ERROR = 1;
	public static final int PSPDOWNLOAD_INVALID_TRANSACTION = 2;
	public static final int PSPDOWNLOAD_IOEXCEPTION = 3;
	public static final int PSPDOWNLOAD_HTTP_ERROR = 4;
	public static final int PSPDOWNLOAD_FILE_NOT_FOUND = 5;
	public static final int PSPDOWNLOAD_SECURITY_ERROR = 6;
	public static final int PSPDOWNLOAD_IN_PROGRESS = 7;
	public static final int PSPDOWNLOAD_PENDING = 8;
	public static final int PSPDOWNLOAD_THREAD_BUSY = 9;
	/**
	 * Last known download status. It is SUCCESS when nothing needed downloading, is copied from
	 * the thread in threadCompletedRun, and is set back to IN_PROGRESS by
	 * resetSupportPackDownloadStatus.
	 */
	int pspDownloadStatus = PSPDOWNLOAD_IN_PROGRESS;
	/**
	 * Created in initialize with one thread and no growth. getSupportPackComponents needs it to be
	 * non-null, which the constructor ensures.
	 */
	ThreadCache supportPackGetThreadCache = null;
	boolean supportPaqDownloadInProgress = false;
	/**
	 * Non-null from the start of a download until threadCompletedRun clears it. While it is set,
	 * status and percent are read from it.
	 */
	InitialPSPInstallDownloadComponentsThread pspThread = null;
	/**
	 * Attribute key on tree tags. filterTreeData stores each node's original user object under it,
	 * and the lookups read a version string or a component object back through it.
	 */
	public static final String TAG_SWOBJ_ID = "SWTREE_OBJ";
	private DebugSubsystem swDeploymentDebug = new DebugSubsystem(VCRepositoryController.class, "SoftwareDeployment");

	
	/**
	 * Private, so instances come only from getDefaultController. initialize runs here, so the
	 * first caller bears the cost of loading the repository trees.
	 */
	private VCRepositoryController() throws MxObjectPersistenceException {
		final String METHOD_NAME = "VCRepositoryController()";
		
		DEBUG.enter(METHOD_NAME);
		mySessionManager = MxSessionManager.getDefaultManager();
		initialize();		
		DEBUG.exit(METHOD_NAME);
	}
	
	/**
	 * Synchronized, so concurrent first calls still produce only one instance.
	 */
	static public synchronized VCRepositoryController getDefaultController() throws MxObjectPersistenceException {
		if (null == ourController) {
			ourController = new VCRepositoryController();
		}
		return ourController;
	}
	
	/**
	 * Builds an SSO page URL for the repository's component configuration page. Lookup and SSO
	 * errors are printed and give null; only an invalid transaction is thrown.
	 */
	public String getConfigureComponentURL(MxTransaction transaction, Integer repository, String componentName) throws MxInvalidTransactionException {
		final String METHOD_NAME = "getConfigureComponentURL(MxTransaction, String, String)";
		MxLog logObject;
		String ssoUrl = null;
		
		DEBUG.enter(METHOD_NAME);
		verifyParameter(transaction, METHOD_NAME, 0, MxTransaction.class.getName());
		verifyParameter(repository, METHOD_NAME, 1, "java.lang.Integer");
		verifyParameter(componentName, METHOD_NAME, 2, "java.lang.String");
		
		logObject = createDefaultLogObject(MxLogAction_t.MX_LIST, MxLogType_t.MX_USER);

		try {
			MxUser sessionUser = mySessionManager.verifyTransaction(transaction, null);
			logObject.setUser(sessionUser);
			logObject.setTransaction(transaction);
			try {
				// The device is fetched through the no-exception controller to build the host
				// name. The transaction-checked node is what gets passed to the SSO manager.
				MxNode device = MxNodeController.getDefaultControllerNoEx().getNodeByKey(repository);
				MxNode node =  MxNodeController.getDefaultController().getNodeByKey(transaction, repository.intValue(), false);
				if (device != null) {
											    		
					String editUrl = "https://"+
					device.getDeviceLinkName()+":2381" +
					"/vcrepository/config" +
					"?package=" +
					componentName;   					    				
					ssoUrl = SsoManager.createCmsPageSsoUrl( editUrl, node); 					    		
				}
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
		catch(MxInvalidTransactionException e) {
			logFailedResult(logObject, transaction, e, METHOD_NAME);
			throw e;
		}
		
		mySessionManager.updateSession(transaction);
		DEBUG.exit(METHOD_NAME);
		return ssoUrl;
	}
	
	
	/********************************************************************************************
	/** getSupportPackComponents - Starts the download of the support pack components that are
	/*		missing in the local location folder from the VC Repository
	/*		
	/* @param transaction - a MxTransaction
	 * @param location - location of support packs
	 * @param repository - the Repository
	/* @param supportPack - the Support Pack name in question
	/******************************************************************************************
	 */
	public int getSupportPackComponents(MxTransaction transaction, String location, Integer repository, String supportPack) throws MxInvalidTransactionException {
		// Stays 0 (PSPDOWNLOAD_SUCCESS) both when a download was started and when nothing was done
		// because one was already running. Callers learn the outcome from
		// getSupportPackDownloadStatus and getPercentPSPDownloadComplete.
		int retval = 0;
		int reqStat = 0;
		int respLen = 0;
		SWMgrXMLHelper.HTTPResponseData respData = null;
		File targetDir;
		File file1 = null;
		File file2 = null;
		String fullPath = null;
		List fileList = new ArrayList(1);
		final String METHOD_NAME = "getSupportPackComponents(MxTransaction, String, String, String)";
		MxLog logObject;
		
		DEBUG.enter(METHOD_NAME);
		verifyParameter(transaction, METHOD_NAME, 0, MxTransaction.class.getName());
		verifyParameter(location, METHOD_NAME, 1, String.class.getName());
		verifyParameter(repository, METHOD_NAME, 2, String.class.getName());
		verifyParameter(supportPack, METHOD_NAME, 3, String.class.getName());
		
		logObject = createDefaultLogObject(MxLogAction_t.MX_LIST, MxLogType_t.MX_USER);

		synchronized (downloadSupportPackSync) {
			// Proceeds only when no download thread object exists and the cache has no thread in
			// use. Otherwise the whole block is skipped, including transaction verification, and
			// the method returns 0 after updating the session.
			if (pspThread == null && supportPackGetThreadCache.getThreadsInUse() == 0) {
				String ssoUrl = null;				
				try {
					MxUser sessionUser = mySessionManager.verifyTransaction(transaction, null);
					logObject.setUser(sessionUser);
					logObject.setTransaction(transaction);
					SWMgrXMLHelper xmlHelper = null;		    
					MxNode device = MxNodeController.getDefaultControllerNoEx().getNodeByKey(repository);
					//create a new Object of SWMgrXMLHelper
					xmlHelper = new SWMgrXMLHelper();
					//create the target directory
					location = SWDeploymentComponent.createFolderNameFromTaskName(location);
					fullPath = InitialPSPInstallCommandToolParameters.swMaintDir +
     				"/" +
     				location;
					if (DebugOutput.debugEnabled)
	            	{
						swDeploymentDebug.log(30, "VCRepositoryController.getSupportPackComponents - pathName: " + fullPath);		            
	            	}
					     				
					try {
     				// Creates the target folder if needed. The two helper files are then copied
     				// from the process working directory, and its lib folder, into the target only
     				// when the target lacks them.
     				targetDir = new File(fullPath);
     				if (!targetDir.exists()) {
     					targetDir.mkdirs();
     				}
     				
						file1 = new File(fullPath + "/setupc.exe");
     				if (!file1.exists()) {
     					file2 = new File("setupc.exe");
     					new FileCopy(file2, file1);
     				}
       		
						file1 = new File(fullPath + "/setupcor.dll");
     				if (!file1.exists()) {
     					file2 = new File("lib/setupcor.dll");
     					new FileCopy(file2, file1);
     				}
       		
						// search=true makes getRepositoryDataForUser retrieve and cache the
						// repository tree if it is not cached yet. That nested call verifies the
						// transaction and updates the session again.
						MxNode node =  MxNodeController.getDefaultController().getNodeByKey(transaction, repository.intValue(), false);
						SWTreeEventData swTree = getRepositoryDataForUser(transaction, node, true, VCRepositoryController.SWTREE_NORMAL, null);
						// If the support pack is not found in the tree, nothing is downloaded and
						// the status is left unchanged.
						SWComponentObject swObj = swTree.findComponent(supportPack);
						if (swObj != null) {
							// The version matching the pack's package name. Its bundle components
							// are the files that make up the pack.
							SWComponentObject.WeightedVersion wVer = swObj.getVersion(swObj.findPkgName(supportPack));
							Vector components = wVer.getBundleComponents();
     				// The download list is the pack file itself plus each bundle component file
     				// not already in the folder. Example: pack present, three components with one
     				// present, gives two files.
     				file1 = new File(fullPath + "/" + supportPack);
	     				if (!file1.exists()) {
	     					fileList.add(supportPack);
	     				}
							for (int i = 0; i < components.size(); i++) {
								String fileName = ((SWComponentObject.BundlePkgObject)components.get(i)).getPkgName();
	     				file1 = new File(fullPath + "/" + fileName);
	     				if (!file1.exists()) {
	     					fileList.add(fileName);
	     				}
							}
			     	// When files are missing, a download thread is configured and handed to the
			     	// one-thread cache with this controller as completion callback and a timeout
			     	// argument of 10*60. When nothing is missing, the status becomes SUCCESS at
			     	// once.
			     	if (fileList.size() > 0) {
			     		pspThread = new InitialPSPInstallDownloadComponentsThread();
			     		pspThread.setFileList(fileList);
			     		pspThread.setSessionUser(sessionUser);
			     		pspThread.setRepository(device);
			     		pspThread.setFullPath(fullPath);
			     		supportPackGetThreadCache.getThread(pspThread, true, this, 10 * 60);
			     	}
			     	else {
			     		pspDownloadStatus = PSPDOWNLOAD_SUCCESS;
			     	}

						}
					}
					catch (IOException e) {
						retval = PSPDOWNLOAD_IOEXCEPTION;
        	if (DebugOutput.debugEnabled)
	            	{
							swDeploymentDebug.log(5, "VCRepositoryController.getSupportPackComponents - file I/O error: " + e);		            
	            	}
        	e.printStackTrace();
					}
					catch (Throwable e) {
						retval = PSPDOWNLOAD_GENERAL_ERROR;
        	if (DebugOutput.debugEnabled)
	            	{
							swDeploymentDebug.log(5, "VCRepositoryController.getSupportPackComponents - error: " + e);		            
	            	}
        	e.printStackTrace();
					}
				}
				catch(MxInvalidTransactionException e) {
					retval = PSPDOWNLOAD_INVALID_TRANSACTION;
					logFailedResult(logObject, transaction, e, METHOD_NAME);
					throw e;
				}
			}
		}
		
		mySessionManager.updateSession(transaction);
		DEBUG.exit(METHOD_NAME);
		
		return retval;
	}
	
	/**
	 * ThreadCache callback run when the download thread finishes. The final status must be copied
	 * before pspThread is cleared, or later queries would lose it; clearing the field also lets a
	 * new download start.
	 */
	public void threadCompletedRun(Runnable thread) {
	 	pspDownloadStatus = pspThread.getDownloadStatus();
		pspThread = null;
	}                                                                           
	
	/**
	 * While a download runs, this is the thread's own percentage. Afterwards it is 100 on success
	 * and -1 otherwise, including after a reset, when the status is IN_PROGRESS and no thread
	 * exists.
	 */
	public int getPercentPSPDownloadComplete() {
		int retval = 0;
		
		if (pspThread != null) {
			retval = pspThread.getPercentComplete();
		}
		else {
			if (getSupportPackDownloadStatus() == PSPDOWNLOAD_SUCCESS) {
				retval = 100;
			}		    		
			else {
				retval = -1;
			}
		}
		
		return retval;
	}
	
	/**
	 * A live thread's status takes precedence over the stored one.
	 */
	public int getSupportPackDownloadStatus() {
		int retval = pspDownloadStatus;
		
		if (pspThread != null) {
			retval = pspThread.getDownloadStatus();
		}
		
		return retval;
	}
	
	/**
	 * Only the stored status changes. A running thread still reports its own status through
	 * getSupportPackDownloadStatus.
	 */
	public void resetSupportPackDownloadStatus() {
		pspDownloadStatus = PSPDOWNLOAD_IN_PROGRESS;
	}
	
	/********************************************************************************************
	/** getVCRMDevInfo - Retrieves the devices that have registered a VC Repository url
	/*		and returns them as a sorted List.
	/* @param transaction - a MxTransaction
	/* @throws MxInvalidTransactionException
	/******************************************************************************************
	 */
	public List getVCRMDevInfo(MxTransaction transaction) throws MxInvalidTransactionException {
		final String METHOD_NAME = "getVCRMDevInfo(MxTransaction)";
		MxLog logObject;
		// Stays null, rather than empty, when the URL-type lookup, node query or sort throws,
		// since those errors are only printed.
		List vcrmDevs   = null;

		DEBUG.enter(METHOD_NAME);
		verifyParameter(transaction, METHOD_NAME, 0, MxTransaction.class.getName());
		
		logObject = createDefaultLogObject(MxLogAction_t.MX_LIST, MxLogType_t.MX_USER);

		try {
			MxUser sessionUser = mySessionManager.verifyTransaction(transaction, null);
			logObject.setUser(sessionUser);
			logObject.setTransaction(transaction);
	    	try {
		   		//get all hp devices that have registered a content manager url
		   		DeviceUrlType deviceUrlType = NodeUrlTypeManager.getDefaultManager().getUrlTypeByName(vcrmUrl);
		   		vcrmDevs = NodeUrlManager.getDefaultManager().getNodesWithUrl(transaction, deviceUrlType);
		   		// Sorts the returned list in place by the nodes' natural ordering.
		   		Collections.sort(vcrmDevs);
		   	}
		   	catch (Exception e) {
		        e.printStackTrace();
		   	}
     		
     	}
     	catch(MxInvalidTransactionException e) {
    		logFailedResult(logObject, transaction, e, METHOD_NAME);
    		throw e;
     	}
     	
     	mySessionManager.updateSession(transaction);
     	DEBUG.exit(METHOD_NAME);
     	return vcrmDevs;
	}
	
	/********************************************************************************************
	/** saveDefaultRepository - Updates the cache users preference repository
	/*		based on the repository device sent in
	/*		
	/* @param transaction - a MxTransaction
	/* @param defaultRepository - the repository to make the default
	/* @throws MxInvalidTransactionException
	/******************************************************************************************
	 */
	@SuppressWarnings("unchecked")
	public int saveDefaultRepository(MxTransaction transaction, MxNode defaultRepository, Locale locale) throws MxInvalidTransactionException {
		final String METHOD_NAME = "saveDefaultRepository(MxTransaction)";
		MxLog logObject;

		DEBUG.enter(METHOD_NAME);
		int retval = REPOSITORY_SAVE_SUCCESS;
		
		verifyParameter(transaction, METHOD_NAME, 0, MxTransaction.class.getName());
		verifyParameter(defaultRepository, METHOD_NAME, 0, MxNode.class.getName());
		
		logObject = createDefaultLogObject(MxLogAction_t.MX_LIST, MxLogType_t.MX_USER);

		try {
			MxUser sessionUser = mySessionManager.verifyTransaction(transaction, null);
			logObject.setUser(sessionUser);
			logObject.setTransaction(transaction);	
			// The server's default language is used unless a locale is supplied.
			String language = Locale.getDefault().getLanguage();
			if (locale != null) {
				language = locale.getLanguage();
			} 
			
			// retrieveNew=true always rebuilds this repository's tree and caches it if its root is
			// non-null. This happens before the preference check below.
			setDefaultRepository(sessionUser, defaultRepository, true, language);
			if (swDeploymentDebug.check(30)) DebugOutput.log(swDeploymentDebug,
			30, "VCRepositoryController.saveDefaultRepository() " + defaultRepository.getNameString() + 
					" for user: " + sessionUser.getNameString());
			//setup users preference for default repository
     		String pref = sessionUser.getUserPreference("DefaultVCRepository");
     		String devId = defaultRepository.getObjectID().toString();
     		
    		// Preferences are written only when none is saved or the saved device ID string
    		// differs. Choosing the same repository again therefore leaves the saved language
    		// unchanged.
    		if (pref == null || !pref.equals(devId)) {
    			sessionUser.addUserPreference("DefaultVCRepository",  devId);
    			sessionUser.addUserPreference("DefaultVCRepositoryLanguage",  language);
    			//update the user entry
    			try {
    				MxUserController.getDefaultController().modifyUser(transaction, sessionUser);
    			}
    			catch(Throwable e) {
    				retval = REPOSITORY_SAVE_FAIL;
					    System.out.println("in VCRepositoryController.saveDefaultRepository - error setting user preference - " + e);    			
    			}
    		}
		}
		catch(MxInvalidTransactionException e) {
			logFailedResult(logObject, transaction, e, METHOD_NAME);
			retval = REPOSITORY_SAVE_FAIL;
			throw e;
		}
		
		mySessionManager.updateSession(transaction);
		DEBUG.exit(METHOD_NAME);
		return retval;
	}
	
	public MxNode getDefaultRepositoryNode(MxTransaction transaction, boolean search, Locale locale) throws MxInvalidTransactionException {
		final String METHOD_NAME = "saveDefa,ultRepository(MxTransaction)";
		MxLog logObject;

		DEBUG.enter(METHOD_NAME);
		
		verifyParameter(transaction, METHOD_NAME, 0, MxTransaction.class.getName());
		
		logObject = createDefaultLogObject(MxLogAction_t.MX_LIST, MxLogType_t.MX_USER);

		try {
			MxUser sessionUser = mySessionManager.verifyTransaction(transaction, null);
			logObject.setUser(sessionUser);
			logObject.setTransaction(transaction);	

			// Resolves from the saved preference, or searches for a repository when search is
			// true.
			return getDefaultRepositoryNodeForUser(sessionUser, search, locale);
		}
		catch(MxInvalidTransactionException e) {
			logFailedResult(logObject, transaction, e, METHOD_NAME);
			throw e;
		}
		catch(Throwable e) {
			logFailedResult(logObject, transaction, e, METHOD_NAME);
			mySessionManager.updateSession(transaction);
			DEBUG.exit(METHOD_NAME);
			return null;
		}
	}
	
	/********************************************************************************************
	/** getDefaultRepositoryDataForUser - Returns a copy of the default repository tree of the
	/*		session user, filtered by the tree type
	/*		
	/* @param transaction - a MxTransaction
	/* @param search - boolean indicating whether to look for a repository if none is cached
	/* @param treeType - the SWTREE_ flags used to filter the tree
	/* @throws MxInvalidTransactionException
	/******************************************************************************************
	 */
	public SWTreeEventData getDefaultRepositoryDataForUser(MxTransaction transaction, boolean search, int treeType, Locale locale) throws MxInvalidTransactionException {
		final String METHOD_NAME = "getDefaultRepositoryDataForUser(MxTransaction, boolean)";
		MxLog logObject;
		SWTreeEventData treeData = null;
		DEBUG.enter(METHOD_NAME);
		
		verifyParameter(transaction, METHOD_NAME, 0, MxTransaction.class.getName());
		
		logObject = createDefaultLogObject(MxLogAction_t.MX_LIST, MxLogType_t.MX_USER);

		try {
			MxUser sessionUser = mySessionManager.verifyTransaction(transaction, null);
			logObject.setUser(sessionUser);
			logObject.setTransaction(transaction);	
			//get default repository for this user
			MxNode node = getDefaultRepositoryNodeForUser(sessionUser, search, locale);
			if (node != null) {
    		SWTreeEventData tmpTreeData = (SWTreeEventData) repositoryList.get(node.getObjectID());
    		if (tmpTreeData != null) {
    			// Filtering is applied to this clone() result rather than to the object held in
    			// repositoryList.
    			treeData = (SWTreeEventData) tmpTreeData.clone();
				}

				// && binds tighter than ||, so this reads treeData == null || (root == null &&
				// search). A repository that is not cached is retrieved even when search is false.
				// A tree retrieved here is returned but not put into repositoryList.
				if (treeData == null || treeData.getRoot() == null && search) {
     		  String language = Locale.getDefault().getLanguage();
     		 	 if (locale != null) {
     		   		language = locale.getLanguage();
     		 	 }
     			treeData = retrieveRepository(sessionUser, node.getNameString(), language);
     		}
			}
			if (treeData != null) {
				// Filtering comes last, after any retrieval.
				treeData = filterTreeData(treeData, treeType);
			}
		}
		catch(MxInvalidTransactionException e) {
			logFailedResult(logObject, transaction, e, METHOD_NAME);
			throw e;
		}
		
		mySessionManager.updateSession(transaction);
		DEBUG.exit(METHOD_NAME);
		return treeData;
	}
	
	public SWTreeEventData getRepositoryDataForUser(MxTransaction transaction, MxNode node, boolean search, int treeType, Locale locale) throws MxInvalidTransactionException {
		final String METHOD_NAME = "getRepositoryDataForUser(MxTransaction, node, search)";
		MxLog logObject;
		SWTreeEventData repositoryData = null;
		
		DEBUG.enter(METHOD_NAME);
		
		verifyParameter(transaction, METHOD_NAME, 0, MxTransaction.class.getName());
		verifyParameter(node, METHOD_NAME, 1, MxNode.class.getName());
		
		logObject = createDefaultLogObject(MxLogAction_t.MX_LIST, MxLogType_t.MX_USER);

		try {
			MxUser sessionUser = mySessionManager.verifyTransaction(transaction, null);
			logObject.setUser(sessionUser);
			logObject.setTransaction(transaction);		
			MxObjectID nodeId = node.getObjectID();
    		// When the tree is not cached and search is false, the result is null.
    		SWTreeEventData reposData = (SWTreeEventData) repositoryList.get(nodeId);
    		
				if (reposData == null && search) {
     		  String language = Locale.getDefault().getLanguage();
     		 	 if (locale != null) {
     		   		language = locale.getLanguage();
     		 	 }
     		 	 reposData = retrieveRepository(sessionUser, node.getNameString(), language);
     		 	 // Only a tree with a root is cached, so a failed retrieval is tried again on the
     		 	 // next call.
     		 	 if (reposData != null && reposData.getRoot() != null) {
     		 		 repositoryList.put(nodeId,  reposData);
     		 	 }
				}
    		
    		if (reposData != null) {
	    		// The caller gets the filtered clone() result, not the cached object itself.
	    		repositoryData = (SWTreeEventData) reposData.clone();
	    		repositoryData = filterTreeData(repositoryData, treeType);
    		}
		}
		catch(MxInvalidTransactionException e) {
			logFailedResult(logObject, transaction, e, METHOD_NAME);
			throw e;
		}
		
		mySessionManager.updateSession(transaction);
		DEBUG.exit(METHOD_NAME);
		return repositoryData;
	}
	
	/********************************************************************************************
	/** getComponentNameFromTreePath - Returns the component name from the selection path of the 
	/*		tree
	/*		
	/* @param transaction - a MxTransaction
	/* @param selectionPath - the path selected in the tree
	/* @throws MxInvalidTransactionException
	/******************************************************************************************
	 */
	public String getComponentNameFromTreePath(MxTransaction transaction, TreePath selectionPath) throws MxInvalidTransactionException, Throwable {
		final String METHOD_NAME = "getComponentNameFromTreePath(MxTransaction, selectionPath)";
		MxLog logObject;
		DefaultMutableTreeNode node;
		MxDefaultTag tag;
		SWComponentObject swObj;
		SWComponentObject.WeightedVersion weightedVer;
		String supportPackName = null;
		
		DEBUG.enter(METHOD_NAME);
		verifyParameter(transaction, METHOD_NAME, 0, MxTransaction.class.getName());
		verifyParameter(selectionPath, METHOD_NAME, 1, TreePath.class.getName());
		
		logObject = createDefaultLogObject(MxLogAction_t.MX_LIST, MxLogType_t.MX_USER);
		String version = null;

		try {
			MxUser sessionUser = mySessionManager.verifyTransaction(transaction, null);
			logObject.setUser(sessionUser);
			logObject.setTransaction(transaction);	
			// Expects a path into a tree filtered with TAG_NODES and VERSION_LEAVES. The last node
			// is a version leaf whose tag holds the version string under TAG_SWOBJ_ID, and its
			// parent's tag holds the component object.
			if (selectionPath != null) {
				node = (DefaultMutableTreeNode) selectionPath.getLastPathComponent();
  			tag = (MxDefaultTag) node.getUserObject();
  			version = tag.getAttr(TAG_SWOBJ_ID);
  			// getPathCount() - 2 selects the parent of the selected node. For a one-element path
  			// the index is -1, which TreePath rejects by throwing.
  			node = (DefaultMutableTreeNode) selectionPath.getPathComponent(selectionPath.getPathCount() - 2);
  			if (node != null) {
    			tag = (MxDefaultTag) node.getUserObject();
    			swObj = (SWComponentObject) tag.getAttrObject(TAG_SWOBJ_ID);
    			weightedVer = swObj.getVersion(version);
    			if (weightedVer != null) {
    				// The package name of the selected version. Stays null when the component has
    				// no such version.
    				supportPackName = weightedVer.getPkgName();
    			}
  			}
			}
		}
		catch(MxInvalidTransactionException e) {
			logFailedResult(logObject, transaction, e, METHOD_NAME);
			throw e;
		}
		
		mySessionManager.updateSession(transaction);
		DEBUG.exit(METHOD_NAME);
		return supportPackName;
	}
	
	/********************************************************************************************
	/** getComponentFromTree - gets a specific weighted version object from the repository tree
	/*		based on node and component name
	/* @param transaction
	/*	@param node - the VC Repository node
	/*	@param component - the name of the component to find
	/*	@param search - boolean indicating whether to retrieve the repository if it is not cached
	/* @throws MxInvalidTransactionException
	/******************************************************************************************
	 */			
	public SWComponentObject.WeightedVersion getComponentFromTree(MxTransaction transaction, MxNode node, String component, boolean search) throws MxInvalidTransactionException {
		final String METHOD_NAME = "getComponentFromTree(MxTransaction, node, component, search)";
		MxLog logObject;
		SWTreeEventData swTreeData;
		SWComponentObject swObj = null;
		SWComponentObject.WeightedVersion weightedVer = null;
		
		DEBUG.enter(METHOD_NAME);
		verifyParameter(transaction, METHOD_NAME, 0, MxTransaction.class.getName());
		verifyParameter(node, METHOD_NAME, 1, MxNode.class.getName());
		verifyParameter(component, METHOD_NAME, 2, String.class.getName());
		
		logObject = createDefaultLogObject(MxLogAction_t.MX_LIST, MxLogType_t.MX_USER);

		try {
			MxUser sessionUser = mySessionManager.verifyTransaction(transaction, null);
			logObject.setUser(sessionUser);
			logObject.setTransaction(transaction);
			// Uses the unfiltered tree (SWTREE_NORMAL), with the caller's search flag deciding
			// whether an uncached repository is retrieved. This nested call verifies the
			// transaction again.
			swTreeData = getRepositoryDataForUser(transaction, node, search, VCRepositoryController.SWTREE_NORMAL, null);
     	if (swTreeData != null) {
     		swObj = swTreeData.findComponent(component);
     		if (swObj != null) {
     			int index = swObj.findPkgName(component);
     			// A negative index means no version carries that package name, and the result
     			// stays null.
     			if (index >= 0) {
     				weightedVer = swObj.getVersion(index);
     			}
     		}
     	}
		}
		catch(MxInvalidTransactionException e) {
			logFailedResult(logObject, transaction, e, METHOD_NAME);
			throw e;
		}
		
		mySessionManager.updateSession(transaction);
		DEBUG.exit(METHOD_NAME);
		return weightedVer;
	}
	
	/********************************************************************************************
	/** getTagIdFromComponent - gets the tree tag Id of the specified component in the specified
	/*		tree
	/* @param transaction
	/*	@param component - the name of the component to find
	/*	@param os - the operating system of the component
	/*	@param division - the division of the component
	/*	@param swTreeData - the tree to search
	/* @throws MxInvalidTransactionException
	/******************************************************************************************
	 */			
	public String getTagIdFromComponent(MxTransaction transaction, String component, String os, String division, SWTreeEventData swTreeData) throws MxInvalidTransactionException {
		final String METHOD_NAME = "getTagIdFromComponent(MxTransaction, component, root)";
		MxLog logObject;
		SWComponentObject swObj = null;
		SWComponentObject.WeightedVersion wVer = null;
		String id = null;
		
		DEBUG.enter(METHOD_NAME);
		verifyParameter(transaction, METHOD_NAME, 0, MxTransaction.class.getName());
		verifyParameter(component, METHOD_NAME, 2, String.class.getName());
		
		logObject = createDefaultLogObject(MxLogAction_t.MX_LIST, MxLogType_t.MX_USER);

		try {
			MxUser sessionUser = mySessionManager.verifyTransaction(transaction, null);
			logObject.setUser(sessionUser);
			logObject.setTransaction(transaction);
  		// swTreeData is used without a check and must be non-null. The found node's user object is
  		// a tag if the tree was filtered with TAG_NODES, or the bare component object otherwise.
  		DefaultMutableTreeNode tmpNode = swTreeData.findComponentNode(component, os, division); 
  		Object obj = null;
  		MxDefaultTag tag = null;
  		if (tmpNode != null) {
  			obj = tmpNode.getUserObject();
	  		if (obj instanceof MxDefaultTag) {
					tag = (MxDefaultTag) obj;
					swObj = (SWComponentObject)tag.getAttrObject(TAG_SWOBJ_ID);
	  		}
	  		else {
	  			swObj = (SWComponentObject) obj;  				
	  		}
  		}
  		
  		// swObj is set only when tmpNode was found, so the enumeration below always has a node to
  		// walk.
  		if (swObj != null) {
  			int index = swObj.findPkgName(component);
  			if (index >= 0) {
  				wVer = swObj.getVersion(index);
  				String verStr = wVer.getVersion();
  				String ver = null;
  				// Breadth-first walk of the component's subtree for the first tag whose
  				// TAG_SWOBJ_ID attribute equals the package's version string. Its "id" is the
  				// breadth-first index that filterTreeData assigned, e.g. "7". The result stays
  				// null when no tag matches.
  				Enumeration enumr = tmpNode.breadthFirstEnumeration();
  				while (enumr.hasMoreElements()) {
  					obj = ((DefaultMutableTreeNode)enumr.nextElement()).getUserObject();
  					if (obj instanceof MxDefaultTag) {
        		  tag = (MxDefaultTag) obj;
        		  ver = tag.getAttr(TAG_SWOBJ_ID);
        		  if (ver != null) {
        			  if (ver.equals(verStr)) {
        				  id = tag.getAttr("id");
        				  break;
        			  }
        		  }
  					}
  				}
	   	}
  	}
		}
		catch(MxInvalidTransactionException e) {
			logFailedResult(logObject, transaction, e, METHOD_NAME);
			throw e;
		}
		
		mySessionManager.updateSession(transaction);
		DEBUG.exit(METHOD_NAME);
		return id;
	}

	public String getRepositoryVersion(MxTransaction transaction, String repository) throws MxInvalidTransactionException {
		final String METHOD_NAME = "getTagIdFromComponent(MxTransaction, component, root)";
		MxLog logObject;
		String version = null;
		
		DEBUG.enter(METHOD_NAME);
		verifyParameter(transaction, METHOD_NAME, 0, MxTransaction.class.getName());
		verifyParameter(repository, METHOD_NAME, 2, String.class.getName());
		
		logObject = createDefaultLogObject(MxLogAction_t.MX_LIST, MxLogType_t.MX_USER);

		try {
			MxUser sessionUser = mySessionManager.verifyTransaction(transaction, null);
			logObject.setUser(sessionUser);
			logObject.setTransaction(transaction);
			MxNode repos =  MxNodeController.getDefaultControllerNoEx().getDeviceByName(repository);
			//create a new Object of SWMgrXMLHelper
			SWMgrXMLHelper xmlHelper = new SWMgrXMLHelper();
			// Posts a version request to the repository service on the named device as the session
			// user.
			String request = SWMgrXMLHelper.getRepositoryVersionRequest("GetReposVersionReq");
			SWMgrXMLHelper.HTTPResponseData respData = xmlHelper.newPostSWDRequest("POST", 
																															repos, 
																															"vcrepository", 
																															request, 
																															sessionUser);
			
			// reqStat stays 0 when there is no response, which sends the call to the error branch
			// below.
			int reqStat = 0;
			String eventData = "";
			if (respData != null) {
	     	reqStat = respData.getOpStatus();
			}
			// Only 2xx HTTP statuses are parsed; any other status is logged and gives null.
			if (reqStat >= 200 && reqStat < 300) {
				try {
			     	DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
			     	// do not resolve external entities of the repository response
			     	docFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			     	docFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			     	docFactory.setExpandEntityReferences(false);
			     	DocumentBuilder docBuilder = docFactory.newDocumentBuilder();
			     	ByteArrayInputStream xmlStream = new ByteArrayInputStream(respData.getRespString().getBytes("UTF-8"));
						DebugOutput.log(swDeploymentDebug, 5, "VCRepositoryController.getRepositoryVersion getVersion respBuff:\n" + respData.getRespString());

			     	Document doc = docBuilder.parse(xmlStream);
			     	Element eventElem = doc.getDocumentElement();   // root element
				
			     	// Takes the text of the first "version" element anywhere under the root,
			     	// trimmed. An empty element has no first child, and the resulting exception is
			     	// caught below, so the result is null.
			     	NodeList nodeList = eventElem.getElementsByTagName("version");
			     	if (nodeList != null) {
			     		if (nodeList.getLength() > 0) {
			     			Element tmpElement = (Element)nodeList.item(0);
			     			Node valNode = tmpElement.getFirstChild();
			     			version = valNode.getNodeValue().trim();
			     		}
			     	}
				}
				catch (Exception e) {
					DebugOutput.log(swDeploymentDebug, 5, "VCRepositoryController.getRepositoryVersion - error retrieving XML - " + e);
				}
			}
			else {
				DebugOutput.log(swDeploymentDebug, 5, "VCRepositoryController.getRepositoryVersion received HTTP error " + 
						reqStat + " from " + repos.getDeviceName());
			}
		}
		catch(MxInvalidTransactionException e) {
			logFailedResult(logObject, transaction, e, METHOD_NAME);
			throw e;
		}
		
		mySessionManager.updateSession(transaction);
		DEBUG.exit(METHOD_NAME);
		return version;
	}

	public void refreshCachedRepositories(MxTransaction transaction) throws MxInvalidTransactionException, MxObjectPersistenceException, MxUndefinedNodeException {
		final String METHOD_NAME = "getTagIdFromComponent(MxTransaction, component, root)";
		MxLog logObject;
		
		DEBUG.enter(METHOD_NAME);
		verifyParameter(transaction, METHOD_NAME, 0, MxTransaction.class.getName());
		
		logObject = createDefaultLogObject(MxLogAction_t.MX_LIST, MxLogType_t.MX_USER);

		try {
			MxUser sessionUser = mySessionManager.verifyTransaction(transaction, null);
			logObject.setUser(sessionUser);
			logObject.setTransaction(transaction);
			
			// Rebuilds every cached tree in the language stored with it. put only replaces the
			// value of a key that already exists, so the key set being enumerated does not change.
			Enumeration enumr = repositoryList.keys();
			while (enumr.hasMoreElements()) {
				MxObjectID objId = (MxObjectID)enumr.nextElement();
				MxNode node = MxNodeController.getDefaultController().getNode(objId);
				SWTreeEventData reposData = (SWTreeEventData)repositoryList.get(objId);
				SWTreeEventData swEventData = retrieveRepository(sessionUser, node.getNameString(), reposData.getLanguage());
    		// A rebuild without a root keeps the old tree.
    		if (swEventData.getRoot() != null) {
    		 repositoryList.put(node.getObjectID(), swEventData);
    		}				
			}
		}
		catch(MxInvalidTransactionException e) {
			logFailedResult(logObject, transaction, e, METHOD_NAME);
			throw e;
		}
		catch(MxObjectPersistenceException e) {
			logFailedResult(logObject, transaction, e, METHOD_NAME);
			throw e;
		}
		catch(MxUndefinedNodeException e) {
			logFailedResult(logObject, transaction, e, METHOD_NAME);
			throw e;
		}
		
		mySessionManager.updateSession(transaction);
		DEBUG.exit(METHOD_NAME);
	}

	public boolean forceRepositoryUpdate(MxTransaction transaction, MxNode node, Locale locale) throws MxInvalidTransactionException, MxObjectPersistenceException, MxUndefinedNodeException {
		final String METHOD_NAME = "getTagIdFromComponent(MxTransaction, component, root)";
		MxLog logObject;
		boolean retval = false;
		
		DEBUG.enter(METHOD_NAME);
		verifyParameter(transaction, METHOD_NAME, 0, MxTransaction.class.getName());
		
		logObject = createDefaultLogObject(MxLogAction_t.MX_LIST, MxLogType_t.MX_USER);

		try {
			MxUser sessionUser = mySessionManager.verifyTransaction(transaction, null);
			logObject.setUser(sessionUser);
			logObject.setTransaction(transaction);
			
    		  String language = Locale.getDefault().getLanguage();
    		 	 if (locale != null) {
    		   		language = locale.getLanguage();
    		 	 }
			// Always rebuilds, whatever the cache age. The result is true only when a tree with a
			// root replaced the cache entry.
			SWTreeEventData swEventData = retrieveRepository(sessionUser, node.getNameString(), language);
    		if (swEventData.getRoot() != null) {
    		 repositoryList.put(node.getObjectID(), swEventData);
    		 retval = true;
    		}				
		}
		catch(MxInvalidTransactionException e) {
			logFailedResult(logObject, transaction, e, METHOD_NAME);
			throw e;
		}
		catch(Exception e) {
			logFailedResult(logObject, transaction, e, METHOD_NAME);
		}
		
		mySessionManager.updateSession(transaction);
		DEBUG.exit(METHOD_NAME);
		return retval;
	}

	/********************************************************************************************
	/** initialize - Retrieves the set of VCRM repository devices initially if it can and puts their
	/*		entry into the initial cache
     /******************************************************************************************
	 */
	private void initialize() {
		// This local list of all users hides the userList field inside this method.
		List userList = null;
		MxNodeController nodeController = null;
		
		try {
			userList = MxUserController.getDefaultController().getUsers();
			nodeController = MxNodeController.getDefaultController();
		}
		catch(Throwable e) {
			System.out.println("in VCRepository.initialize, error retrieving user list - " + e);
		}
		// If the user list could not be loaded, the preference pass is skipped and only the admin
		// search below can fill the cache.
		if (userList != null) {
			for (int i = 0; i < userList.size(); i++) {
				MxUser user = (MxUser)userList.get(i);
				if (user != null) {
		     		String repository = user.getUserPreference("DefaultVCRepository");
		     		String language = user.getUserPreference("DefaultVCRepositoryLanguage");
		     		// The saved preference is a GUID string that becomes the node object ID. With
		     		// retrieveNew=false, the first user of a repository triggers its retrieval and
		     		// later users reuse the cached tree. The saved language may be null.
		     		if (repository != null) {
		     			MxObjectID objId = new MxObjectID(new MxGUID(repository));
		         	try {
		         		setDefaultRepository(user, nodeController.getNode(objId), false, language);
		         	}
		         	catch(MxUndefinedNodeException e) {
		    				System.out.println("in VCRepository.initialize - cannot find node " + repository + " - " + e);
		         	}
		     		}
				}
			}
		}
		
		// When no preference produced a cached tree, the default admin transaction runs the search
		// path. findUserAuthorizedRepository then caches the first usable repository it finds.
		if (repositoryList.size() < 1) {
			 MxCoreTransaction coreTransaction = getDefaultAdminUserTransaction();
			 try { 

				 MxUser user = MxUserController.getDefaultController().getDefaultAdminUser(coreTransaction);
		     if (user != null) {
		       // find out if any repositories are available. It will load the
		       // resulting repository to the cache.
		       getDefaultRepositoryDataForUser( coreTransaction, true, VCRepositoryController.SWTREE_NORMAL,
							    null );
		     }
			 } catch (Throwable ex) {
		     swDeploymentDebug.log(5,
				"VCRepositoryController.initialize() - error retrieving user: " + ex);
			 }
   	}		
		
		// One download thread at most, no growth, freed after 300000 ms (5 minutes) idle.
		// getSupportPackComponents depends on this cache existing.
		supportPackGetThreadCache = new ThreadCache("Get Support Packs");
		supportPackGetThreadCache.setCachesize(1);
		supportPackGetThreadCache.setGrowAsNeeded(false);
		supportPackGetThreadCache.setIdleTimeout(300000); //after 5 mins. of idle inactivity set the thread free 
		supportPackGetThreadCache.initialize();
	}

 /***************************************************************
  ** Instantiate an MxCoreTransaction object.
  ***************************************************************
  **/
  public MxCoreTransaction getDefaultAdminUserTransaction() {
	// Returns null if the default full-rights user cannot be loaded or the transaction cannot be
	// built; the error is printed.
	MxCoreTransaction coreTransaction = null;

	try {
	 MxUser defaultAdminUser =
	  MxDefaultUser.getDefaultUser(MxUserManager.DEFAULT_FULL_RIGHTS_USER_NAME);
	 coreTransaction = new MxCoreTransaction(defaultAdminUser.getObjectID()); 
	} catch (Throwable ex) {
		System.out.println("VCRepositoryController.initialize() - error retrieving user: " + ex);
	}

	return coreTransaction;
   }

	
	private boolean isUserAuthorizedOnRepository(MxObjectID userId, MxObjectID repositoryId) {
		boolean authorized = false;
		
		// The transaction is built straight from the user ID, without session verification. The
		// user counts as authorized when at least one authorization exists for the user and node
		// pair. Errors give false.
		MxCoreTransaction coreTransaction = new MxCoreTransaction(userId);
		MxAuthUserAndNodeFilter filter = new MxAuthUserAndNodeFilter(userId, repositoryId);
		try {
			List authorizations = MxAuthController.getDefaultController().getAuthorizations(coreTransaction, filter);
		  if (authorizations.size() > 0) {
		  	authorized = true;
		  }
		}
		catch(Throwable e) {
			System.out.println("in VCRepositoryController.isUserAuthorizedOnRepository - error getting authorization - " + e);
		}
		
		return authorized;
	}
	
	@SuppressWarnings("unchecked")
	private MxNode findUserAuthorizedRepository(MxUser user, Locale locale) {
		MxNode retNode = null;
		MxObjectID objId;
		
		MxObjectID userId = user.getObjectID();
		// First pass: cached repositories in Hashtable order, which is unspecified. The loop stops
		// at the first authorized one even if fetching its node fails, leaving retNode null for
		// the second pass.
		Enumeration enumr = repositoryList.keys();
		while (enumr.hasMoreElements()) {
			MxObjectID nodeId = (MxObjectID)enumr.nextElement();
		  if (isUserAuthorizedOnRepository(userId, nodeId)) {
		  	try {
					retNode = MxNodeController.getDefaultController().getNode(nodeId);
		  	}
		  	catch(Throwable e) {
		  		System.out.println("in VCRepositoryController.findUserAuthorizedRepository - error retrieving node - " + e);
		  	}
		  	break;
		  }
		}
		
		// Second pass: every device registering the repository URL type that is not cached yet and
		// has a true trust status. The first one whose tree has a root is cached, recorded for the
		// user by object ID, and returned.
		if (retNode == null) {
			MxCoreTransaction coreTransaction = new MxCoreTransaction(userId);
   		//get all hp devices that have registered a content manager url
   		DeviceUrlType deviceUrlType = NodeUrlTypeManager.getDefaultManager().getUrlTypeByName(vcrmUrl);
   		List vcrmDevs = NodeUrlManager.getDefaultManager().getNodesWithUrl(coreTransaction, deviceUrlType);
   		for (int i = 0; i < vcrmDevs.size(); i++) {
   			MxNode node2 = (MxNode) vcrmDevs.get(i);
   			objId = node2.getObjectID();
   			if (repositoryList.get(objId) == null) {
   				if (node2.getTrustStatus()) {
	   				  String language = Locale.getDefault().getLanguage();
	   				 	 if (locale != null) {
	   				   		language = locale.getLanguage();
	   				 	 }
	   			SWTreeEventData swEventData = retrieveRepository(user, node2.getNameString(), language);
	   			if (swEventData.getRoot() != null) {
	   				retNode = node2;
		    		 repositoryList.put(node2.getObjectID(), swEventData);
		    		 userList.put(user.getObjectID(), node2.getObjectID());
		    		 return retNode;
	   			}
   				}
   			}
   		}
		}
		
		return retNode;
	}
	
	/********************************************************************************************
	 ** setDefaultRepository - sets or updates a saved default repository using the passed in 
	 **		MxNode. If the node has no object id, the default is removed
	 **
	 ** * @param user
	 **	* @param repositoryDevice
	 **	* @param retrieveNew - boolean indicating whether to retrieve the repository if already exists
	 **	* @param language
	 ********************************************************************************************
	 */
	@SuppressWarnings("unchecked")
	private void setDefaultRepository(MxUser user, MxNode repositoryDevice, boolean retrieveNew, String language) {
		
		SWTreeEventData swEventData = null;
		MxObjectID devId = repositoryDevice.getObjectID();
		// A node with an object ID sets or refreshes its cached tree. One without an object ID
		// takes the removal branch.
		if (devId != null) {
			// With retrieveNew false, a cached tree is reused unless it is older than
			// UPDATE_REPOS_TIME. Example: refreshed 5 hours ago gives 18,000,000 ms, which exceeds
			// 14,400,000, so it is rebuilt.
			if (!retrieveNew && repositoryList.containsKey(devId)) {
				swEventData = (SWTreeEventData)repositoryList.get(devId);
				if (swEventData != null) {
					long l = System.currentTimeMillis() - swEventData.getTimeOfLastRefresh();
					if (l > this.UPDATE_REPOS_TIME) {
						swEventData = retrieveRepository(user, repositoryDevice.getNameString(), language);
					}
				}
			}
			else {
		    swEventData = retrieveRepository(user, repositoryDevice.getNameString(), language);
			}
			
    	// Both maps are updated only for a tree with a root, so a failed rebuild leaves the
    	// previous tree and user entry in place.
    	if (swEventData != null && swEventData.getRoot() != null) {
        userList.put(user.getNameString(), devId);
    	  repositoryList.put(devId, swEventData);
    	}
		}
		else {
			userList.remove(user.getNameString());
			repositoryList.remove(devId);
		}
	}
	
	/********************************************************************************************
	 ** retrieveRepository - builds the software tree of the named repository for the specified
	 **		user
	 **
	 ** * @param user
	 **	* @param repositoryName
	 **	* @param language
	 ********************************************************************************************
	 */
	@SuppressWarnings("unchecked")
	private SWTreeEventData retrieveRepository(MxUser user, String repositoryName, String language) {
		if (swDeploymentDebug.check(30)) DebugOutput.log(swDeploymentDebug,
        30, "VCRepositoryController.retrieveRepository() " + repositoryName + 
				" for user: " + user.getNameString());
		// A new generator builds the tree for each call. Callers check getRoot() on the result
		// before caching it.
		SWTreeGenerator swTreeGenerator = new SWTreeGenerator();
		swTreeGenerator.buildTreeAndList(repositoryName, user, true, language);
		return swTreeGenerator.getSWEventData();
	}

	
	/********************************************************************************************
	 ** getDefaultRepositoryNodeForUser - gets the default repository for this user
	 **
	 ** * @param user
	 **	* @param search - boolean indicating whether to search for any accessible repository
	 ********************************************************************************************
	 */
	private MxNode getDefaultRepositoryNodeForUser(MxUser user, boolean search, Locale locale) {
		MxNode retNode = null;
		MxObjectID objId;
		
     	// When a preference exists, no search happens even if the node lookup fails; the result is
     	// then null.
     	String repository = user.getUserPreference("DefaultVCRepository");
     	if (repository != null) {
     		 objId = new MxObjectID(new MxGUID(repository));
     		if (objId != null) {
     			try {
    				retNode = MxNodeController.getDefaultController().getNode(objId);
    			}
    			catch(Throwable e) {
    	  			System.out.println("in VCRepositoryController.getDefaultRepositoryForUser - error retrieving node - " + e);
    			}
    		}
     	}
     	else if (search) {
   			MxNode node = findUserAuthorizedRepository(user, locale);
   			if (node != null) {
   				retNode = node;
   			}
     	}
     	
     	return retNode;
	}
	
	@SuppressWarnings("unchecked")
	private SWTreeEventData filterTreeData(SWTreeEventData treeData, int treeType) {
		// Changes the given tree in place and returns the same object. It expects root → division
		// nodes → OS nodes, both holding Strings, → component nodes. Tagging runs last because the
		// casts and version checks above need the original user objects, and version leaves added
		// below must also get tags.
		DefaultMutableTreeNode root = treeData.getRoot();
		if ((root != null) && (root.getChildCount() > 0)) {
			if ((treeType & SWTREE_WINDOWS_SUPPORT_PACKS_ONLY) != 0) {
     	// Every division other than the named baseline one is removed. i-- makes up for the
     	// children shifting left. Example: [A, Baseline, B]: A is removed, i returns to 0,
     	// Baseline is kept, then B at index 1 is removed.
     	for (int i = 0; i < root.getChildCount(); i++) {
     		DefaultMutableTreeNode node = (DefaultMutableTreeNode)root.getChildAt(i);
     		String division = (String)node.getUserObject();
     		if (!division.equals("System Software Baseline")) {
     			root.remove(node);
     			i--;
     		}
     		else {
     			// Inside the kept division, OS nodes whose name lacks the checked substring are
     			// removed, with the same index step-back.
     			for (int j = 0; j < node.getChildCount(); j++) {
         		DefaultMutableTreeNode osNode = (DefaultMutableTreeNode)node.getChildAt(j);
         		String os = (String)osNode.getUserObject();
         		if (os.indexOf("Microsoft") < 0) {
         			node.remove(osNode);
         			j--;
         		}
     			}
     		}
     	}
     	// Second pass over the first remaining division using sibling links. The next sibling is
     	// read before a removal so the walk can continue.
     	if (root.getChildCount() > 0) {
     		DefaultMutableTreeNode supportPackDivision = (DefaultMutableTreeNode)root.getChildAt(0);
     		DefaultMutableTreeNode osNode =	(DefaultMutableTreeNode) supportPackDivision.getFirstChild();
     		while (osNode != null) {
     			DefaultMutableTreeNode newOsNode = osNode.getNextSibling();
     			String osNodeName = (String)osNode.getUserObject();
     			if (osNodeName.indexOf("Microsoft") < 0) {
     				supportPackDivision.remove(osNode);
     			}
     			osNode = newOsNode;
     		}	     		
     	}
			}
			
			if ((treeType & SWTREE_VERSION_LEAVES) != 0) {
				Enumeration enumr = root.breadthFirstEnumeration();
				while (enumr.hasMoreElements()) {
          DefaultMutableTreeNode node = (DefaultMutableTreeNode)enumr.nextElement();
          Object obj = node.getUserObject();
          // Each component node gets one String child per version, added in the order of its
          // version list.
          if (obj instanceof SWComponentObject) {
          	Vector versions = ((SWComponentObject)obj).getVersions();
            for (int i = 0; i < versions.size(); i++) {
              SWComponentObject.WeightedVersion wVer = (SWComponentObject.WeightedVersion)versions.get(i);
              // Include a version when it is not HD-only, or when SHOW_HD_ITEMS is set. Example:
              // treeType 1 skips HD-only versions, while 1 | 8 = 9 includes them.
              if (!(wVer.getHDOnly()) || (wVer.getHDOnly() && (treeType & SWTREE_SHOW_HD_ITEMS) != 0)) {
              	String ver = wVer.getVersion();
              	node.add(new DefaultMutableTreeNode(ver));
              }
            }
          }
				}
			}

			// Every node, root included, gets a tag whose text is its user object's toString().
			// Its "id" is its breadth-first index from 0 at the root, and the original object is
			// kept under TAG_SWOBJ_ID. So the root gets "0" and the first division gets "1".
			if ((treeType & SWTREE_TAG_NODES) != 0) {
				Enumeration enumr = root.breadthFirstEnumeration();
				int i = 0;
				while (enumr.hasMoreElements()) {
          DefaultMutableTreeNode node = (DefaultMutableTreeNode)enumr.nextElement();
          Object obj = node.getUserObject();
          MxDefaultTag tag = new MxDefaultTag(obj.toString());
          tag.setAttr("id", Integer.toString(i));
          tag.setAttr(TAG_SWOBJ_ID, obj);
          node.setUserObject(tag);
          i++;
				}
			}
					
    }

		return treeData;
	}
}
