/*
 * Runs the node command of the CLI: the option and name setters first record flags and queue
 * placeholder nodes in myNodes, and execute() later reads those flags. execute() then fills or
 * resolves the queue from an XML file, from the command-line names or from the whole repository,
 * and performs a remove, an add/modify or a list. Add/modify work can go through a static,
 * process-wide thread cache whose completion callback (threadCompletedRun) records fatal statuses
 * in a field. execute() reads that field only after the add/modify pass has polled the cache until
 * no thread is in use. Nonfatal problems found along the way keep only the first exit code, which
 * execute() turns into an exception at the end.
 */
package com.hp.mx.cli.executors;

import com.hp.mx.cli.exceptions.MxAmbiguousArgumentsException;
import com.hp.mx.cli.exceptions.MxCLIException;
import com.hp.mx.cli.exceptions.MxInvalidArgumentException;
import com.hp.mx.cli.exceptions.MxInvalidOptionException;
import com.hp.mx.cli.exceptions.MxNoNodesException;
import com.hp.mx.cli.exceptions.MxNoOperationException;
import com.hp.mx.cli.exceptions.MxNonFatalErrorsException;
import com.hp.mx.cli.exceptions.MxRemoteException;
import com.hp.mx.cli.utilities.MxCLIMsgBundleKeys;
import com.hp.mx.cli.utilities.MxIdentifyUtility;
import com.hp.mx.cli.utilities.MxNodeQueue;
import com.hp.mx.cli.utilities.MxNodeQueueIterator;
import com.hp.mx.cli.utilities.MxQueueNode;
import com.hp.mx.core.client.DiscoveryClient;
import com.hp.mx.core.client.MpoClient;
import com.hp.mx.core.client.MxNodeClient;
import com.hp.mx.core.controllers.NodeContactController;
import com.hp.mx.core.controllers.NodeCustomerController;
import com.hp.mx.core.controllers.NodeEntitlementController;
import com.hp.mx.core.daemon.MxCoreTransaction;
import com.hp.mx.core.daemon.MxInvalidTransactionException;
import com.hp.mx.core.nodemanager.MxInvalidIPAddressException;
import com.hp.mx.core.nodemanager.MxInvalidNodeNameException;
import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.nodemanager.MxNodeIsLockedException;
import com.hp.mx.core.nodemanager.MxNodeName;
import com.hp.mx.core.nodemanager.MxUndefinedNodeException;
import com.hp.mx.core.objectmodel.MxGUID;
import com.hp.mx.core.objectmodel.MxNameValuePair;
import com.hp.mx.core.objectmodel.MxObjectID;
import com.hp.mx.core.objectmodel.MxObjectPersistenceException;
import com.hp.mx.core.persistence.databean.SIM_Contact;
import com.hp.mx.core.persistence.databean.SIM_Customer;
import com.hp.mx.core.persistence.databean.SIM_NodeEntitlement;
import com.hp.mx.core.utilities.ThreadCache;
import com.hp.mx.core.utilities.ThreadCacheCallback;
import com.hp.mx.database.GlobalSettings;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.exceptions.MxFailedAuthenticationException;
import com.hp.mx.exceptions.MxFileNotFoundException;
import com.hp.mx.exceptions.MxObjectNotFoundException;
import com.hp.mx.portal.res.MxResourceBean;
import com.hp.mx.portal.ui.MxDateAndTime;
import com.hp.mx.utilities.MxGetHostName;
import com.hp.mx.utilities.debug.MxTracer;
import com.hp.mx.utilities.xml.MxXMLFileHandler;
import com.hp.mx.utilities.xml.MxXMLFileProcessingException;
import com.hp.mx.utilities.xml.MxXMLNodeBinder;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.net.InetAddress;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;

/**
 * Implements ThreadCacheCallback so that the shared add-node thread cache can report each finished
 * handler back through threadCompletedRun, which is the only way errors from pooled adds reach
 * execute().
 */
public class MxNodeCLIExecutor extends MxCoreCLIExecutor
		implements MxCLIMsgBundleKeys, ThreadCacheCallback {
	/**
	 * Both resource beans are built in execute() with the current locale, so they are null until
	 * then; myResBean supplies the waiting label and res supplies the localized labels and error
	 * suffixes printed by the list and add methods.
	 */
	private MxResourceBean myResBean = null; // Resource bean for
												// com.hp.mx.cli.MxCLIMsgBundle
												// properties file
	private MxResourceBean res = null; // Resource bean for
										// com.hp.mx.cli.executors.MxNodeCLIExecutor
										// properties file

	private static final String TRACER_NAME = "MxNodeCLIExecutor";
	/**
	 * Shared by every instance; all methods trace entry, exit and exceptions through it.
	 */
	private static final MxTracer DEBUG = new MxTracer(MxNodeCLIExecutor.class);
	/**
	 * The three clients are fetched from the session in initializeExecutor and stay null before it
	 * runs, so no repository call may happen earlier.
	 */
	protected DiscoveryClient myDiscoveryClient;
	protected MxNodeClient myNodeClient;
	protected MpoClient myMpoClient;
	/**
	 * The option flags below are set only by the assignArgumentValue overloads and
	 * assignListArgumentValue, and are read from execute() onwards.
	 */
	protected boolean myAddOption = false;
	protected boolean myModifyOption = false;
	protected boolean myIdentifyOption = false;
	protected boolean myRemoveOption = false;
	/**
	 * Set by "-x force"; it makes performRemoveOperation delete nodes one at a time instead of in
	 * a single batch.
	 */
	protected boolean myRemoveOption_ForceDeleteNode = false;
	protected boolean myNameListOption = false;
	protected boolean myTabularListOption = false;
	protected boolean myDetailedListOption = false;
	protected boolean myFileListOption = false;
	/**
	 * Set by -z; when true the add/modify path skips mergeNodesFromRepository and queued nodes are
	 * used exactly as parsed.
	 */
	protected boolean myIgnoreRepositoryOption = false;
	/**
	 * Set whenever getMxNodeListFromFile runs; addNodesFromFile checks it together with the remove
	 * option to choose a command-line name for nodes read from XML.
	 */
	protected boolean myExtractedNodesFromXMLFile = false;
	protected boolean myPruneOption = false;
	protected boolean myFileOption = false;
	protected boolean myMpoListOption = false;
	/**
	 * Holds the -f value after translateFileName; getMxNodeListFromFile treats the value "-" as
	 * standard input.
	 */
	protected String myFileOptionFilename = "";
	/**
	 * Set during assignCommandLineNames when a command-line name matches the CMS host name, short
	 * name or IP; performRemoveOperation prints a warning when it is set.
	 */
	protected boolean myCmsHostNameInDeleteList = false;
	protected String myCmsHostName = "";
	/**
	 * Set from threadCompletedRun when a pooled add reports status 3 to 6; execute() then throws
	 * an MxCLIException with exit code 50.
	 */
	protected boolean myFatalErr_UnauthorizedUser = false;
	/**
	 * True once any -l form is accepted, regardless of which listing style was chosen.
	 */
	protected boolean myAnyListOption = false;	
	/**
	 * When false, the customer, contact and entitlement controllers and the transaction are never
	 * created, and listNodeDetailed skips every lookup that needs them.
	 */
	protected boolean myCanAccessCoreServices = true;
	/**
	 * Created in initializeExecutor only when core services are reachable; listNodeDetailed uses
	 * them with the single shared myTransaction.
	 */
	NodeEntitlementController myNodeEntitlementController = null;
	NodeCustomerController myNodeCustomerController = null;
	NodeContactController myNodeContactController = null;
	MxCoreTransaction myTransaction = null;
	/**
	 * These labels for the contract and warranty section are printed literally by
	 * listNodeDetailed, not looked up in a resource bundle.
	 */
	private static final String HEADER_BEGIN_CONTRACT_WARRANTY_DATA = "Begin Contract and Warranty data";
	private static final String HEADER_ASSET_DATA = "Asset Data";
	private static final String ASSET_NUMBER = "Asset number:";
	private static final String PRODUCT_ID = "Product ID:";
	private static final String CUST_SERIAL_NUMBER = "Customer Serial number:";
	private static final String COUNTRY_CODE = "Country code:";
	private static final String ENTITLEMENT_TYPE = "Entitlement type:";
	private static final String ENTITLEMENT_ID = "Entitlement ID:";
	private static final String OBLIGATION_ID = "Obligation ID:";
	private static final String HEADER_COMPANY_DATA = "Company Data";
	private static final String COMPANY_NAME = "Company name:";
	private static final String ADDRESS_1 = "Address 1:";
	private static final String ADDRESS_2 = "Address 2:";
	private static final String CITY = "City:";
	private static final String STATE = "State:";
	private static final String COUNTRY = "Country:";
	private static final String POSTAL_CODE = "Postal code:";
	private static final String TIMEZONE = "Timezone:";
	private static final String HEADER_CONTACT_DATA = "Contact Data";
	private static final String SALUTATION = "Salutation:";
	private static final String FIRST_NAME = "First name:";
	private static final String LAST_NAME = "Last name:";
	private static final String JOB_TITLE = "Job title:";
	private static final String PHONE = "Phone:";
	private static final String EMAIL = "Email:";
	private static final String OTHER = "Other:";
	private static final String DATA_MONITORING = "Contract and Warranty data monitoring:";
	private static final String HEADER_END_CONTRACT_WARRANTY_DATA = "End Contract and Warranty data";	
	private static final String CONTRACT_WARRANTY_DATA_MONITORING = "Contract Warranty data monitoring:";
	private static final String SUSPEND = "Suspend";
	private static final String RESUME = "Resume";
	private static final String NOT_SET = "Not set";

	/**
	 * Set by the first positional node name; assignCommandLineNames acts only when it is true, and
	 * the -a and -m checks use it to reject mixed options once names have been seen.
	 */
	protected boolean myAnyNodesOnCommandLine = false;
	/**
	 * myNodes is the main work queue; myOtherNodes collects nodes fetched by the
	 * getNodeFromRepositoryBy helpers and gets its own add/modify pass after myNodes.
	 */
	protected MxNodeQueue myNodes = new MxNodeQueue();
	protected MxNodeQueue myOtherNodes = new MxNodeQueue();
	protected List myResolvedNodeList;

	/**
	 * The keep-alive thread is created at most once; the volatile flag lets
	 * stopSessionKeepAliveThread end its loop from another thread.
	 */
	protected Thread mySessionKeepAliveThread = null;
	protected volatile boolean mySessionKeepAliveThreadActive = false;

	/**
	 * Zero means no nonfatal error yet; each error site writes only while it is still zero, so the
	 * first error's exit code wins and execute() throws it at the end.
	 */
	protected int myFirstNonFatalErrorExitCode = 0;

	/**
	 * Used when the MxNodeCLI_SetThreadCount setting is absent, giving a cache of five threads.
	 */
	private static int DEFAULT_THREAD_COUNT = 5;
	private static int iThreadCount = 0;
	// enable/disable the optional use of a handler thread:
	private static boolean bEnabledAddNodeThreadPool = true;
	// enables or disables the wait flag on add node:
	private static boolean bAddNodeWaitflag = false;

	/** ThreadCache is an object for pooling threads for reuse. */
	private static ThreadCache AddingNodesHandlerThreadCache = null;
	private int iTotalNodesToAdd = 0;
	private int iTotalThreadsStarted = 0;
	private int iTotalThreadsInCache = 0;

	/**
	 * Refreshed once per second while performAddOrModifyOperation waits for the cache to drain.
	 */
	private int iCurrentThreadsRunning = 0;

	private static final String DEFAULT_WAITING_LABEL = "Waiting for node(s) to be added...";

	/**
	 * These snooze sentinels are compared with MxNode.getSnoozeTimeLeft in listNodeDetailed; any
	 * positive value is a count of minutes still suspended.
	 */
	public static final int SNOOZE_FOREVER = -1;
	public static final int SNOOZE_NOT_ALLOWED = -2;
	public static final int SNOOZE_DISABLED = 0;

	/**
	 * These codes are compared with the handler's discovery status in threadCompletedRun; 3 to 6
	 * count as fatal, and 0, 1 and 2 leave the fatal flag alone.
	 */
	private static final int ERR_NO_ERROR = 0;
	private static final int ERR_INVALID_NODE_NAME = 1;
	private static final int ERR_INVALID_IP_ADDRESS = 2;
	private static final int ERR_UNDEFINED_USER = 3;
	private static final int ERR_INVALID_TRANSACTION = 4;
	private static final int ERR_FAILED_AUTHENTICATION = 5;
	private static final int ERR_GENERAL_EXCEPTION = 6;

	static {
		// Parsed once at class load; a setting value that is not an integer makes Integer.valueOf
		// throw NumberFormatException, which fails class initialization.
		iThreadCount = Integer
				.valueOf(GlobalSettings.getProperty("MxNodeCLI_SetThreadCount",
						new Integer(DEFAULT_THREAD_COUNT).toString()));

		String threadCacheSetting = GlobalSettings.getProperty(
				"MxNodeCLI_EnableThreadCache", "true");

		// Only "false", "disabled" or "no", in any letter case, turn the cache off; any other
		// value, including a misspelling, leaves it on.
		if (threadCacheSetting.equalsIgnoreCase("false")
				|| threadCacheSetting.equalsIgnoreCase("disabled")
				|| threadCacheSetting.equalsIgnoreCase("no")) {
			bEnabledAddNodeThreadPool = false;
		}

		String waitForAddNodeSetting = GlobalSettings.getProperty(
				"MxNodeCLI_EnableWaitForAddNode", "false");

		// Only "true", "enabled" or "yes", in any letter case, turn waiting on; the -w option can
		// later overwrite this static value for the whole process.
		if (waitForAddNodeSetting.equalsIgnoreCase("true")
				|| waitForAddNodeSetting.equalsIgnoreCase("enabled")
				|| waitForAddNodeSetting.equalsIgnoreCase("yes")) {
			bAddNodeWaitflag = true;
		}

		// initialize pool of threads
		AddingNodesHandlerThreadCache = new ThreadCache(
				"MxNode CLI AddNode Thread Cache");
		// The cache is sized from the setting with growth turned off, and is initialized after all
		// three settings have been applied.
		AddingNodesHandlerThreadCache.setCachesize(iThreadCount);
		AddingNodesHandlerThreadCache.setGrowAsNeeded(false);
		AddingNodesHandlerThreadCache.setIdleTimeout(60000);
		AddingNodesHandlerThreadCache.initialize();
	}

	/**
	 * Order matters: the resource beans must exist before anything prints, super.execute() runs
	 * before the session clients are fetched, and the node queue has to be filled and resolved
	 * before performOperations() reads it.
	 */
	@Override
	public void execute() throws MxException {
		final String METHOD_NAME = "execute()";
		DEBUG.enter(METHOD_NAME);

		// Built on each call so that messages use the locale in effect for this run.
		myResBean = new MxResourceBean(myLocale, "com.hp.mx.cli.MxCLIMsgBundle");
		res = new MxResourceBean(myLocale, "com.hp.mx.cli.executors.MxNodeCLIExecutor");

		DEBUG.fine("Calling: super.execute()");
		// Runs the base executor's work before initializeExecutor asks getSessionClient() for the
		// discovery, node and MPO clients.
		super.execute();

		DEBUG.fine("Calling: initializeExecutor()");
		initializeExecutor();
		DEBUG.fine("Called: initializeExecutor()");

		// A file given with an add, modify or remove takes the whole else branch's place: nodes
		// come straight from the XML, with no name checks, resolution or repository merge; -f with
		// only a list option falls through to the else branch.
		if (myFileOption && ((myModifyOption || myAddOption || myRemoveOption))) {

			DEBUG.fine("Calling: addNodesFromFile(" + myFileOptionFilename
					+ ")");
			addNodesFromFile(myFileOptionFilename);
		} else {
			// Names without any operation or list option are refused, e.g. "mxnode host1" alone
			// throws MxNoOperationException.
			if ((!myNodes.isEmpty())
					&& (!myAddOption && !myModifyOption && !myRemoveOption && !myAnyListOption)) {

				DEBUG
						.fine("IN: if (!myNodes.isEmpty() && !myAddOption && !myModifyOption && !myRemoveOption && !myAnyListOption)");
				MxNoOperationException e = new MxNoOperationException();
				DEBUG.exception(e);
				DEBUG.exit(METHOD_NAME);
				throw e;
			}

			// An operation flag with an empty queue is refused, e.g. "-r" with no names throws
			// MxNoNodesException.
			if (myNodes.isEmpty()
					&& (myAddOption || myModifyOption || myRemoveOption)) {

				DEBUG
						.fine("IN: if (myNodes.isEmpty() && (myAddOption || myModifyOption || myRemoveOption))");
				MxNoNodesException e = new MxNoNodesException();
				DEBUG.exception(e);
				DEBUG.exit(METHOD_NAME);
				throw e;
			}

			DEBUG.fine("Calling: assignCommandLineNames()");
			// Fills each placeholder MxNode from its command-line text before the queue is
			// resolved or merged.
			assignCommandLineNames();

			// A list request with no names lists every repository node; getAllNodes appends to the
			// empty queue.
			if (myNodes.isEmpty() && myAnyListOption) {

				DEBUG.fine("IN: if (myNodes.isEmpty() && myAnyListOption)");

				getAllNodes();
			} else if (!(myAddOption || myModifyOption)) {

				DEBUG.fine("Calling: resolveNodeIdentifierList()");
				// Reached for remove, and for listing with names: every name must resolve to a
				// repository node or the command stops.
				resolveNodeIdentifierList();
			} else {

				// For add and modify the queued nodes are merged with any repository copies,
				// unless -z asked to ignore the repository.
				DEBUG.fine("IN: else if (myAddOption || myModifyOption)");

				if (!myIgnoreRepositoryOption) {
					DEBUG.fine("IN: if (!myIgnoreRepositoryOption)");

					// Calling getNode(nodename) for all nodes
					mergeNodesFromRepository();
				}
			}
		}

		DEBUG.fine("Calling: performOperations()");
		// Runs after the queue is final; errors that did not abort are collected in fields and
		// checked below.
		performOperations();

		// The nonfatal exit code is checked first, so when a name error and a fatal pooled error
		// both occur, the nonfatal exception is thrown and the exit code 50 path is never reached.
		if (myFirstNonFatalErrorExitCode != 0) {
			DEBUG
					.fine("IN: if (myFirstNonFatalErrorExitCode != MxExitCodes.EXIT_CODE_SUCCESS)");
			MxNonFatalErrorsException e = new MxNonFatalErrorsException(
					myFirstNonFatalErrorExitCode);
			DEBUG.exception(e);
			DEBUG.exit(METHOD_NAME);
			throw e;
		}

		// Set only by threadCompletedRun, so it can be true only when the add/modify pass used the
		// thread cache.
		if (myFatalErr_UnauthorizedUser == true) {
			DEBUG
					.fine("execute() Fatal Exception detected when adding/modifying node.");
			DEBUG.fine("execute() Throwing exception now with exit code 50");
			throw new MxCLIException("", "", 50);
		}

		DEBUG.exit(METHOD_NAME);
	}

	/**
	 * Gets the controllers and one transaction for detailed listings when core services are
	 * reachable, then fetches the three session clients; a failure while fetching any client is
	 * traced and rethrown, and the clients after it are not fetched.
	 */
	public void initializeExecutor() throws MxException {
		final String METHOD_NAME = "initializeExecutor()";
		DEBUG.enter(METHOD_NAME);
		DEBUG.fine("                myAddOption = " + myAddOption);
		DEBUG.fine("             myModifyOption = " + myModifyOption);
		DEBUG.fine("           myIdentifyOption = " + myIdentifyOption);
		DEBUG.fine("             myRemoveOption = " + myRemoveOption);
		DEBUG.fine("           myNameListOption = " + myNameListOption);
		DEBUG.fine("        myTabularListOption = " + myTabularListOption);
		DEBUG.fine("       myDetailedListOption = " + myDetailedListOption);
		DEBUG.fine("           myFileListOption = " + myFileListOption);
		DEBUG.fine("            myMpoListOption = " + myMpoListOption);
		DEBUG.fine("   myIgnoreRepositoryOption = " + myIgnoreRepositoryOption);
		DEBUG.fine("myExtractedNodesFromXMLFile = " + myExtractedNodesFromXMLFile);
		DEBUG.fine("              myPruneOption = " + myPruneOption);
		DEBUG.fine("               myFileOption = " + myFileOption);
		DEBUG.fine("       myFileOptionFilename = " + myFileOptionFilename);
		DEBUG.fine("    myCanAccessCoreServices = " + myCanAccessCoreServices);
		
		DEBUG.fine("Checking if core services are directly available to this CLI...");
		// When this is false the controller fields stay null, and listNodeDetailed checks the same
		// flag before it uses them.
		if ( myCanAccessCoreServices )
		{
			DEBUG.fine("DONE - Core services are available to this CLI.");			
			DEBUG.fine("Getting a default NodeCustomerController...");
			myNodeCustomerController = NodeCustomerController.getDefaultController();
			DEBUG.fine("DONE - Getting a default NodeCustomerController.");

			DEBUG.fine("Getting a default NodeContactController...");
			myNodeContactController = NodeContactController.getDefaultController();
			DEBUG.fine("DONE - Getting a default NodeContactController.");
			
			DEBUG.fine("Getting a default NodeEntitlementController...");
			myNodeEntitlementController = NodeEntitlementController.getDefaultController();
			DEBUG.fine("DONE - Getting a default NodeEntitlementController.");
			
			DEBUG.fine("Getting a Transaction...");
			myTransaction = new MxCoreTransaction();
		} else {
			// Core services are not directly available to this CLI!
			DEBUG.fine("WARNING - Core services are NOT directly available to this CLI!\nServices Entitlement information will not be supported.");
		}

		try {
			DEBUG.fine("Getting Discovery client...");
			// The clients are fetched in the order discovery, node, MPO; an exception in one
			// leaves the later fields null.
			myDiscoveryClient = getSessionClient().getDiscoveryClient();
			DEBUG.fine("Got Discovery client OK");
			DEBUG.fine("Getting Node client...");
			myNodeClient = getSessionClient().getNodeClient();
			DEBUG.fine("Got Node client OK");
			DEBUG.fine("Getting MPO client...");
			myMpoClient = getSessionClient().getMpoClient();
			DEBUG.fine("Got MPO client OK");

		} catch (MxFailedAuthenticationException e) {
			DEBUG.exception(e);
			DEBUG.exit(METHOD_NAME);
			throw e;
		} catch (MxInvalidTransactionException e) {
			DEBUG.exception(e);
			DEBUG.exit(METHOD_NAME);
			throw e;
		} catch (MxObjectPersistenceException e) {
			DEBUG.exception(e);
			DEBUG.exit(METHOD_NAME);
			throw e;
		}

		DEBUG.exit(METHOD_NAME);
	}

	/**
	 * Prepares each command-line placeholder node: for modify, remove or a plain list, the text
	 * becomes the node name and the node must exist; for add or identify, the text becomes an IP
	 * address when it parses as one, otherwise a host name.
	 */
	protected void assignCommandLineNames() throws MxException {
		final String METHOD_NAME = "assignCommandLineNames()";
		DEBUG.enter(METHOD_NAME);

		// Save off the current system's host name for later comparison
		DEBUG.fine("Getting CMS hostname...");
		// The CMS names are captured on every call, even when no names came from the command line
		// and the comparisons below are skipped.
		myCmsHostName = MxGetHostName.getHostname();
		DEBUG.fine("DONE - Getting CMS hostname: \"" + myCmsHostName + "\"");

		// Save off the current system's short host name for later comparison
		DEBUG.fine("Getting CMS host short hostname...");
		String myCmsShortHostName = MxGetHostName.getShortHostname(myCmsHostName);
		DEBUG.fine("DONE - Getting CMS short hostname: \"" + myCmsShortHostName
				+ "\"");

		// Save off the current system's IP host name for later comparison
		DEBUG.fine("Getting CMS IP hostname...");
		String myCmsIPHostName = MxGetHostName.getIP();
		DEBUG.fine("DONE - Getting CMS IP hostname: \"" + myCmsIPHostName
				+ "\"");

		// Nodes loaded from a file or from getAllNodes do not set myAnyNodesOnCommandLine, so they
		// are never rewritten here.
		if (myAnyNodesOnCommandLine) {
			// Listing counts here only when neither -a nor -i was given; a list combined with add
			// uses the address path below.
			if (myModifyOption || myRemoveOption
					|| (myAnyListOption && !(myAddOption || myIdentifyOption))) {
				MxNodeQueueIterator i = myNodes.iterator();
				while (i.hasNext()) {
					MxQueueNode qn = i.next();
					if (qn.getCommandLineName() != null) {
						MxNode n = qn.getMxNode();
						if (n != null) {

							// Check cmdline against the CMS host name.
							// If it matches, flag it so a warning message
							// is shown at the end.
							String sHostNameFromCommandLine = qn
									.getCommandLineName();
							myCmsHostNameInDeleteList = false;
							// String.matches treats the command-line text as a regular expression
							// that must match the whole CMS name, so "cms1" matches a CMS named
							// "cms1", and a dot in an address matches any character.
							if (myCmsHostName != null
									&& myCmsHostName.matches(sHostNameFromCommandLine)) {
								myCmsHostNameInDeleteList = true;
								DEBUG
										.fine("NOTE: CMS host name was specified on cmdline: "
												+ myCmsHostName);
							}

							// Check cmdline against the CMS short host name.
							if (myCmsShortHostName != null
									&& myCmsShortHostName
											.matches(sHostNameFromCommandLine)) {
								myCmsHostNameInDeleteList = true;
								DEBUG
										.fine("NOTE: CMS short host name was specified on cmdline: "
												+ myCmsHostName);
							}

							// Check cmdline against the CMS IP host name.
							if (myCmsIPHostName != null
									&& myCmsIPHostName.matches(sHostNameFromCommandLine)) {
								myCmsHostNameInDeleteList = true;
								DEBUG
										.fine("NOTE: CMS IP host name was specified on cmdline: "
												+ myCmsHostName);
							}

							// Set the node's name
							n.setName(new MxNodeName(qn.getCommandLineName()));
							// This node has to exist in the repository
							// in order for it to be processed.
							qn.setNodeMustExistInRepository(true);
						}
					}
				}
			} else {
				// The add/identify path: each name is tried as an IP address first, then used as a
				// host name.
				MxNodeQueueIterator i = myNodes.iterator();
				while (i.hasNext()) {
					MxQueueNode qn = i.next();
					if (qn.getCommandLineName() != null) {
						MxNode n = qn.getMxNode();

						// Set the node's IP address, or its hostname if the
						// command line name is not an address
						if (n != null) {
							InetAddress inetAddress = null;
							try {
								// Only the exception with the out-of-range message key stops the
								// command; any other parse failure is swallowed and leaves
								// inetAddress null.
								inetAddress = MxIdentifyUtility
										.getInetAddressByAddress(qn
												.getCommandLineName());
							} catch (MxInvalidIPAddressException e) {
								if (e.getMessageKey() == "IP_ADDRESS_OCTET_OUT_OF_RANGE_MESSAGE") {
									DEBUG.exception(e);
									DEBUG.exit(METHOD_NAME);
									throw e;
								}
							} catch (Exception e) {
								// bury the other exceptions
							}
							// A null address means the text was not taken as an IP address, so it
							// is stored as the node's host name.
							if (inetAddress != null) {
								MxIdentifyUtility.setIpAddress(n, inetAddress);
							} else {
								n.setHostName(qn.getCommandLineName());
							}
						}
					}
				}
			}
		}

		DEBUG.exit(METHOD_NAME);
	}

	/**
	 * Wraps every node returned by the node client in a new queue node; execute() calls it only
	 * while myNodes is empty, so the queue ends up matching the repository list. An invalid
	 * transaction is traced and rethrown.
	 */
	protected void getAllNodes() throws MxFailedAuthenticationException,
			MxInvalidTransactionException, MxRemoteException {
		final String METHOD_NAME = "getAllNodes()";
		DEBUG.enter(METHOD_NAME);

		try {
			List nodeList = myNodeClient.getNodes();
			Iterator i = nodeList.iterator();
			while (i.hasNext()) {
				MxNode n = (MxNode) i.next();
				MxQueueNode qn = new MxQueueNode(n);
				myNodes.add(qn);
			}
		} catch (MxInvalidTransactionException e) {
			DEBUG.exception(e);
			DEBUG.exit(METHOD_NAME);
			throw e;
		}

		DEBUG.exit(METHOD_NAME);
	}

	/**
	 * Remove excludes everything else; otherwise add/modify runs on myNodes and then on
	 * myOtherNodes, and a list option, if also set, runs after both passes.
	 */
	protected void performOperations() throws MxException {
		final String METHOD_NAME = "performOperations()";
		DEBUG.enter(METHOD_NAME);

		if (myRemoveOption) {
			performRemoveOperation();
		} else {
			if (myAddOption || myModifyOption) {
				if (bAddNodeWaitflag == true) {
					// The waiting label is printed only when the wait flag is on, from the setting
					// or from -w.
					myPrintlnNow(myResBean.getString(
							"MXNODE_WAITING_LABEL", DEFAULT_WAITING_LABEL));
				}
				performAddOrModifyOperation(myNodes);
				performAddOrModifyOperation(myOtherNodes);
			}
			if (myAnyListOption) {
				performListOperation();
			}
		}

		DEBUG.exit(METHOD_NAME);
	}

	/**
	 * Deletes the queued nodes, either one call per node (-x force) or in a single batch; the
	 * batch path also prints the CMS warning when a CMS name was given.
	 */
	protected void performRemoveOperation() throws MxException
	{
		final String METHOD_NAME = "performRemoveOperation()";
		DEBUG.enter(METHOD_NAME);

		// In the force path a failed deleteNode only prints a verbose message and the loop moves
		// on to the next node, and the CMS warning is not printed.
		if ( myRemoveOption_ForceDeleteNode )
		{
			DEBUG.fine("Remove node via '-x force' option...");
			
			// Declare & init some vars
			MxNode nextNode = null;
			// Loop thru all nodes...
			MxNodeQueueIterator i = myNodes.iterator();
			while (i.hasNext())
			{
				MxQueueNode QueueNode = i.next();
				nextNode = QueueNode.getMxNode();
				try
				{
					myOutPrintWriterVerbose("Removing node: " + nextNode.getNameString());
					DEBUG.fine("Forcing Removal of node via deleteNode(): " + nextNode.getNameString());
					// Each node is addressed by its object ID, so the queue must hold resolved
					// repository nodes, as resolveNodeIdentifierList provides.
					myNodeClient.deleteNode(nextNode.getObjectID());
					DEBUG.fine("DONE - Forcing Removal of node via deleteNode()...");
				}
				catch (MxException e)
				{
					DEBUG.fine("EXCEPTION - Forcing Removal of node via deleteNode() - " + nextNode.getNameString());
					myOutPrintWriterVerbose("Could not remove node: " + nextNode.getNameString());
				}
			}
			DEBUG.exit(METHOD_NAME);
			return;
		}
		
		DEBUG.fine("Remove node via '-r' option...");
		
		// Declare & init some vars used here
		DEBUG.fine("Initializing vars and objects...");
		// The batch path gathers each node's integer key into one list for a single
		// deleteListOfNodes call.
		int intNodeKey = 0;
		// A one-based display counter: with three nodes it reaches 4 in the loop and the decrement
		// brings it back to 3 for the log line.
		int intTotNodes = 1;
		boolean bSuccess = false;
		List listOfNodeKeys = new ArrayList();
		MxNodeQueueIterator iNodeQueue = myNodes.iterator();
		MxObjectID nextNodeID = null;
		MxQueueNode QueueNode = null;
		MxNode nextNode = null;
		Integer iNodeKey = null;
		String sNodeName = "";

		// Build the list of any Nodes to delete
		DEBUG.fine("Building list of Node Keys...");
		while (iNodeQueue.hasNext())
		{
			// Get the node from the queue
			QueueNode = iNodeQueue.next();
			nextNode = QueueNode.getMxNode();
			// Get the node's name
			sNodeName = nextNode.getHostName();
			// Build the list of node keys
			nextNodeID = nextNode.getObjectID();
			intNodeKey = nextNodeID.getKey();
			iNodeKey = new Integer(intNodeKey);
			bSuccess = listOfNodeKeys.add(iNodeKey);
			DEBUG.fine("(" + intTotNodes + ") Adding Node to List: " + sNodeName);
			intTotNodes++;
		}
		intTotNodes--; // Subtract one since the loop already incremented it!

		// Delete the node list we just built
		try
		{
			DEBUG.fine("Removing " + intTotNodes + " nodes now via deleteListOfNodes(nodelist)...");
			// Only authentication and transaction failures are traced here before rethrowing; any
			// other MxException leaves through the method's throws clause.
			myNodeClient.deleteListOfNodes(listOfNodeKeys, false);
			DEBUG.fine("Node Removal call done!");
			// Check if we need to warn the user that the CMS itself
			// was one of the nodes to be deleted (not allowed!)
			if (myCmsHostNameInDeleteList)
			{
				// The CMS was specified for removal - Cannot remove the CMS!
				String sMsg = "The CMS was specified for removal - Cannot remove the CMS (" + myCmsHostName + ")";
				// The warning is printed only after the batch call returns; the key list sent to
				// it was built from every queued node.
				DEBUG.fine(sMsg);
				myOutPrintWriter.println(sMsg);
			}
		}
		catch (MxFailedAuthenticationException e)
		{
			DEBUG.exception(e);
			DEBUG.exit(METHOD_NAME);
			throw e;
		}
		catch (MxInvalidTransactionException e)
		{
			DEBUG.exception(e);
			DEBUG.exit(METHOD_NAME);
			throw e;
		}
		
		DEBUG.exit(METHOD_NAME);
	}

	/**
	 * Does nothing if a keep-alive thread already exists; otherwise it renews the session lease
	 * every half lease period, e.g. a lease of 60000 ms gives a sleep of 30000 ms between
	 * renewals.
	 */
	protected void startSessionKeepAliveThread() {
		if (mySessionKeepAliveThread != null)
			return;

		mySessionKeepAliveThread = new Thread(new Runnable() {
			public void run() {
				// The lease period is passed to Thread.sleep, so it is taken as milliseconds.
				long sleepPeriod = getSessionClient().getLeasePeriod() / 2;
				while (mySessionKeepAliveThreadActive) {
					try {
						Thread.sleep(sleepPeriod);
						// Every Throwable, including an interrupt during sleep, is swallowed, so
						// only the active flag ends the loop.
						getSessionClient().renewLease();
					} catch (Throwable e) {
						// Don't care...
					}
				}
			}
		});

		// The flag is set before start() so the loop's first check sees it true.
		mySessionKeepAliveThreadActive = true;
		mySessionKeepAliveThread.start();
	}

	/**
	 * Clears the flag first and then interrupts, so a sleeping thread wakes, swallows the
	 * interrupt, sees false and exits; the thread field is not cleared, so a later start call
	 * returns at once.
	 */
	protected void stopSessionKeepAliveThread() {
		if (mySessionKeepAliveThread == null)
			return;

		mySessionKeepAliveThreadActive = false;
		mySessionKeepAliveThread.interrupt();
	}

	/**
	 * Processes one queue in order, printing verbose progress and handing each node to
	 * addOrModifyNode; an MxException from any node stops the remaining ones, and with the cache
	 * enabled the method then waits until no cache thread is in use.
	 */
	protected void performAddOrModifyOperation(MxNodeQueue queue)
			throws MxException {
		final String METHOD_NAME = "performAddOrModifyOperation()";
		DEBUG.enter(METHOD_NAME);

		MxNodeQueueIterator i = queue.iterator();

		// Show the thread information...
		DEBUG.fine("Thread Cache: Thread Count is " + iThreadCount);
		if (bEnabledAddNodeThreadPool) {
			DEBUG.fine("Thread Cache: AddNode Thread Pool is ENABLED");
		} else {
			DEBUG.fine("Thread Cache: AddNode Thread Pool is DISABLED");
		}

		// Show the wait information...
		if (bAddNodeWaitflag == true) {
			DEBUG.fine("Wait-on-AddNode-completion is ENABLED");
		} else {
			DEBUG.fine("Wait-on-AddNode-completion is DISABLED");
		}

		// Initialize some vars
		int iTotalNodes = queue.size();
		// With three nodes the progress lines read "(1 of 3)", "(2 of 3)" and "(3 of 3)".
		int iNodeCount = 1; // start counting at one (one-based),
							// not zero (not zero-based)
		MxNode oNode = null;
		String sNodeName = "";
		String sNodeHostName = "";

		// Add or update nodes in the queue
		while (i.hasNext()) {
			DEBUG.fine("Getting next Node from Queue...");
			MxQueueNode qn = i.next();

			// Get the node
			oNode = qn.getMxNode();

			// Get the node's host name
			sNodeHostName = oNode.getHostName();

			if (myAddOption) {
				// Show the node names we're adding (only when -v is enabled!)
				myOutPrintWriterVerbose("Adding node: \"" + sNodeHostName
						+ "\" (" + iNodeCount + " of " + iTotalNodes + ")");
			} else if (myModifyOption) {
				// Show the node names we're modifying (only when -v is enabled!)
				myOutPrintWriterVerbose("Modifying node: \"" + sNodeHostName
						+ "\" (" + iNodeCount + " of " + iTotalNodes + ")");
			}

			// Increment the node count
			iNodeCount++;

			// Actually add or modify the node now!
			try {
				// When the cache is on this returns as soon as the node is handed off, and the
				// outcome arrives later in threadCompletedRun.
				addOrModifyNode(qn);
			} catch (MxException e) {
				DEBUG.exception(e);
				DEBUG.exit(METHOD_NAME);
				throw e;
			}
		}

		// We must wait for the thread pool to empty ONLY if the threads are
		// enabled!
		if (bEnabledAddNodeThreadPool) {
			// Wait for the Thread Pool to Empty before returning
			DEBUG.fine("Thread Cache: Waiting for thread pool to empty...");
			// The do-while sleeps at least one second even for an empty queue, and it waits for
			// every thread in use in the shared cache, including those started for an earlier
			// queue.
			do {
				// Sleep for 1 secs to give the threads time to process
				try {
					Thread.sleep(1000);
				} catch (Exception e) {
				}
				// Check how many threads are still in use:
				iCurrentThreadsRunning = AddingNodesHandlerThreadCache
						.getThreadsInUse();
			} while (iCurrentThreadsRunning > 0);
			DEBUG.fine("Thread Cache: OK - Thread pool is empty.");
		}

		DEBUG.exit(METHOD_NAME);
	}

	/**
	 * Only one style is used, in the order file, tabular, MPO, then per-node; in the per-node loop
	 * the name form takes priority over detailed, so "-l n -l d" prints names only.
	 */
	protected void performListOperation() throws MxException {
		final String METHOD_NAME = "performListOperation()";
		DEBUG.enter(METHOD_NAME);

		if (myFileListOption) {
			try {
				listNodesInXML();
			} catch (MxXMLFileProcessingException e) {
				DEBUG.exception(e);
				DEBUG.exit(METHOD_NAME);
				throw e;
			}
		}

		else if (myTabularListOption) {
			listNodesTabular();
		} else if (myMpoListOption) {
			listNodesWithMPOs();
		} else {
			MxNodeQueueIterator i = myNodes.iterator();

			while (i.hasNext()) {
				MxQueueNode nodeQue = i.next();
				MxNode node = nodeQue.getMxNode();
				if (myNameListOption) {
					listNodeName(node);
				} else if (myDetailedListOption) {
					listNodeDetailed(node);
				}
			}
		}

		DEBUG.exit(METHOD_NAME);
	}

	/**
	 * Deletes one node through the same batch call as the remove path, using a list holding only
	 * its key; authentication and transaction failures are traced and rethrown.
	 */
	protected void removeNode(MxNode node) throws MxException {
		final String METHOD_NAME = "removeNode()";
		DEBUG.enter(METHOD_NAME);

		try {
			List listOfOneNodeKey = new ArrayList();
			MxObjectID NodeID = node.getObjectID();
			int intNodeKey = NodeID.getKey();
			Integer iNodeKey = new Integer(intNodeKey);
			boolean bSuccess = listOfOneNodeKey.add(iNodeKey);
			// ArrayList.add returns true, so the delete call is made each time.
			if (bSuccess) {
				myNodeClient.deleteListOfNodes(listOfOneNodeKey, false);
			}
		} catch (MxFailedAuthenticationException e) {
			DEBUG.exception(e);
			DEBUG.exit(METHOD_NAME);
			throw e;
		} catch (MxInvalidTransactionException e) {
			DEBUG.exception(e);
			DEBUG.exit(METHOD_NAME);
			throw e;
		}

		DEBUG.exit(METHOD_NAME);
	}

	/**
	 * With the cache on, builds a handler for the node and gives it to the cache with this
	 * executor as callback, so errors surface through threadCompletedRun; without it, calls
	 * discovery directly, prints name and address errors, records their exit code and goes on, and
	 * aborts on any other MxException.
	 */
	protected void addOrModifyNode(MxQueueNode qn) throws MxException {
		final String METHOD_NAME = "addOrModifyNode()";
		DEBUG.enter(METHOD_NAME);

		// Get the node to be added or modified
		DEBUG.fine("Getting node from queue...");
		MxNode node = qn.getMxNode();

		// Get the hostname of the node to be added
		DEBUG.fine("Getting node host name...");
		String sNodeHostName = node.getHostName();

		DEBUG.fine("Adding Node: " + sNodeHostName);

		if (bEnabledAddNodeThreadPool) {
			// Create an AddNode Handler thread
			DEBUG.fine("Creating an AddNode handler Thread...");
			// The handler receives the shared print writer and the verbose flag, so its output
			// goes to the same stream as the rest of the command.
			MxNodeCLIAddNodeHandlerThread AddNodeThread = new MxNodeCLIAddNodeHandlerThread(
					node, myDiscoveryClient, bAddNodeWaitflag, myOutPrintWriter,
					myVerboseEnabled);

			// Start the AddNode Handler Thread
			DEBUG.fine("Starting AddNode handler thread by calling getThread()...");
			// The boolean result is only traced; the method carries on the same way whichever
			// value comes back.
			boolean bRetVal = AddingNodesHandlerThreadCache.getThread(
					AddNodeThread, true, this, 3600);
			DEBUG.fine("Return value from getThread() = " + bRetVal);
			iTotalThreadsStarted++;
		} else {
			try {
				// The same discovery call serves both add and modify; the wait flag is passed
				// through unchanged.
				myDiscoveryClient.discoverASystem(node, true, "cli",
						bAddNodeWaitflag);
			} catch (MxInvalidNodeNameException e) {
				e.setLocale(myLocale);
				myErrPrintWriter.println(e.getLocalizedMessage() + " "
						+ res.getString("Node_not_added_"));
				// Save the exit code in case there are one or
				// more problems. Only the first exit code is kept.
				if (myFirstNonFatalErrorExitCode == 0) {
					myFirstNonFatalErrorExitCode = e.getExitCode();
				}
			} catch (MxInvalidIPAddressException e) {
				DEBUG.exception(e);
				e.setLocale(myLocale);
				myErrPrintWriter.println(e.getLocalizedMessage() + " "
						+ res.getString("Node_not_added_"));
				// Save the exit code in case there are one or
				// more problems. Only the first exit code is kept.
				if (myFirstNonFatalErrorExitCode == 0) {
					myFirstNonFatalErrorExitCode = e.getExitCode();
				}
			} catch (MxException e) {
				DEBUG.exception(e);
				DEBUG.exit(METHOD_NAME);
				throw e;
			}
		}

		DEBUG.exit(METHOD_NAME);
	}

	public void threadCompletedRun(Runnable myAddNodeThread) {

		// The cast assumes that every runnable this executor gives the cache with itself as
		// callback is an MxNodeCLIAddNodeHandlerThread, which addOrModifyNode ensures.
		MxNodeCLIAddNodeHandlerThread theAddNodeThread = (MxNodeCLIAddNodeHandlerThread) myAddNodeThread;

		// Statuses 0, 1 and 2 are not fatal; 3 to 6 set the flag that makes execute() throw with
		// exit code 50.
		int iStatus = theAddNodeThread.getNodeDiscoveryStatus();
		theAddNodeThread.getNodeHostName();

		// These discovery statuses are treated as fatal for the
		// current add job.
		if (iStatus == ERR_UNDEFINED_USER
				|| iStatus == ERR_INVALID_TRANSACTION
				|| iStatus == ERR_FAILED_AUTHENTICATION
				|| iStatus == ERR_GENERAL_EXCEPTION) {
			myFatalErr_UnauthorizedUser = true;
		}

	}

	/**
	 * Prints only the node's name string; the GUID and LUID go to the trace alone.
	 */
	protected void listNodeName(MxNode node) {
		final String METHOD_NAME = "listNodeName()";
		DEBUG.enter(METHOD_NAME);

		myOutPrintWriter.println(node.getNameString());

		MxGUID nodeGUID = node.getGUID();
		DEBUG.fine("Node Name=" + node.getNameString());
		DEBUG.fine("Node GUID=" + nodeGUID.toString());
		DEBUG.fine("Node LUID=" + nodeGUID.getLUID());

		DEBUG.exit(METHOD_NAME);
	}

	/**
	 * Builds five column arrays with the localized headers in row 0, tracks each column's widest
	 * entry, then prints each row with the first four columns padded to their width plus one
	 * space. For example, with header "Name" and nodes "a" and "server1", the name width is 7, so
	 * "a" gets 7 - 1 + 1 = 7 spaces.
	 */
	protected void listNodesTabular() {
		final String METHOD_NAME = "listNodesTabular()";
		DEBUG.enter(METHOD_NAME);

		// Headers and default values
		final String HEADER_NODENAME = res.getString("NAME");
		final String HEADER_HOSTNAME = res.getString("HOST_NAME");
		final String HEADER_OSNAME = res.getString("OS_DESCRIPTION");
		final String HEADER_CREATEDTIME = res.getString("ADDED_ON");
		final String HEADER_IPADDR = res.getString("IP_ADDRESSES");

		// Value shown when a column value is unknown
		final String LIST_VALUE_UNKNOWN = res.getString("_unknown_");

		// Initialize column lengths
		int maxNameLength = HEADER_NODENAME.length();
		int maxHostNameLength = HEADER_HOSTNAME.length();
		int maxOSNameLength = HEADER_OSNAME.length();
		DateFormat dateFormat = DateFormat.getDateTimeInstance();
		int maxDateLength = HEADER_CREATEDTIME.length();
		int maxIpAddrLength = HEADER_IPADDR.length();

		// initialize the variables locally
		int numNodes = myNodes.size();
		// An empty queue prints nothing, not even the header row.
		if (0 == numNodes) {
			DEBUG.exit(METHOD_NAME);
			return;
		}

		// Add an extra string for titling the cols
		String[] nameColumn = new String[numNodes + 1];
		String[] hostNameColumn = new String[numNodes + 1];
		String[] osNameColumn = new String[numNodes + 1];
		String[] createdTimeColumn = new String[numNodes + 1];
		String[] ipAddressColumn = new String[numNodes + 1];

		// fill-in the 0th row with the table headers
		nameColumn[0] = HEADER_NODENAME;
		hostNameColumn[0] = HEADER_HOSTNAME;
		osNameColumn[0] = HEADER_OSNAME;
		createdTimeColumn[0] = HEADER_CREATEDTIME;
		ipAddressColumn[0] = HEADER_IPADDR;

		MxNodeQueueIterator iterator = myNodes.iterator();
		int i = 0;
		while (iterator.hasNext()) {
			// get the node to list
			MxNode nextNode = iterator.next().getMxNode();
			DEBUG.fine(res.getString("nodeName_") + nextNode.getName().toString());

			nameColumn[i + 1] = nextNode.getName().toString();
			maxNameLength = Math.max(maxNameLength, nameColumn[i + 1].length());

			String host = nextNode.getHostName();
			if (null != host) {
				hostNameColumn[i + 1] = host.toString();
			} else {
				hostNameColumn[i + 1] = LIST_VALUE_UNKNOWN;
			}
			maxHostNameLength = Math.max(maxHostNameLength,
					hostNameColumn[i + 1].length());

			String osName = nextNode.getOSRevisionText();
			// The revision text is used unless it is null or shorter than two characters; then the
			// OS name is used, and if that is null too the unknown label is shown.
			if ((null == osName) || (osName.length() < 2))
				osName = nextNode.getOSName();
			if (null != osName) {
				osNameColumn[i + 1] = osName.toString();
			} else {
				osNameColumn[i + 1] = LIST_VALUE_UNKNOWN;
			}
			maxOSNameLength = Math.max(maxOSNameLength,
					osNameColumn[i + 1].length());

			long createdTime = nextNode.getCreatedTime();
			// The assert runs only when assertions are enabled; otherwise a negative time is
			// formatted as it is.
			assert (createdTime >= 0);
			createdTimeColumn[i + 1] = dateFormat
					.format(new Date(createdTime));
			maxDateLength = Math.max(maxDateLength,
					createdTimeColumn[i + 1].length());

			// Addresses are joined with ", "; an empty list gives an empty cell and a null list
			// gives the unknown label.
			List ipAddresses = nextNode.getIPAddressList();
			ipAddressColumn[i + 1] = "";
			if (ipAddresses != null) {
				Iterator iter = ipAddresses.iterator();
				while (iter.hasNext()) {
					String ipAdr = (String) iter.next();
					ipAddressColumn[i + 1] += ipAdr;
					if (iter.hasNext())
						ipAddressColumn[i + 1] += ", ";
				}
			} else {
				ipAddressColumn[i + 1] = LIST_VALUE_UNKNOWN;
			}

			maxIpAddrLength = Math.max(maxIpAddrLength,
					ipAddressColumn[i + 1].length());

			i++;
		}

		// The IP column is printed last and never padded, so its width does not affect the size of
		// the space array.
		int maxCharPadArrayLength = Math.max(maxNameLength, maxHostNameLength);
		maxCharPadArrayLength = Math.max(maxCharPadArrayLength, maxOSNameLength);
		maxCharPadArrayLength = Math.max(maxCharPadArrayLength, maxDateLength);
		char[] maxCharPadArray = new char[maxCharPadArrayLength + 1];

		for (i = 0; i < maxCharPadArray.length; i++) {
			maxCharPadArray[i] = ' ';
		}

		// Output Node List using stringbuffer to joint strings
		for (i = 0; i < numNodes + 1; i++) {
			StringBuffer outBuffer = new StringBuffer(nameColumn[i]);
			int padSize = 0;
			padSize = maxNameLength - nameColumn[i].length() + 1;
			outBuffer.append(maxCharPadArray, 0, padSize);
			outBuffer.append(hostNameColumn[i]);
			padSize = maxHostNameLength - hostNameColumn[i].length() + 1;
			outBuffer.append(maxCharPadArray, 0, padSize);
			outBuffer.append(osNameColumn[i]);
			padSize = maxOSNameLength - osNameColumn[i].length() + 1;
			outBuffer.append(maxCharPadArray, 0, padSize);
			outBuffer.append(createdTimeColumn[i]);
			padSize = maxDateLength - createdTimeColumn[i].length() + 1;
			outBuffer.append(maxCharPadArray, 0, padSize);
			outBuffer.append(ipAddressColumn[i]);
			myOutPrintWriter.println(outBuffer.toString());
		}

		DEBUG.exit(METHOD_NAME);
	}

	/**
	 * Prints the name of each queued node whose GUID has a non-empty list of management paths; any
	 * exception from the lookup, including a null list, is taken to mean the node has none and
	 * nothing is printed for it.
	 */
	protected void listNodesWithMPOs() {
		final String METHOD_NAME = "listNodesWithMPOs()";
		DEBUG.enter(METHOD_NAME);

		// List all the nodes that have MPOs associated with them
		// Only list node names - not MPO names

		DEBUG.fine("Listing all Nodes with associated MPOs...");

		MxNode node = null;
		String sNodeName = "";
		List MPOlist = null;
		MxGUID nodeGUID = null;

		MxNodeQueueIterator i = myNodes.iterator();
		while (i.hasNext()) {
			MxQueueNode nodeQue = i.next();
			node = nodeQue.getMxNode();
			sNodeName = node.getNameString();
			nodeGUID = node.getGUID();
			try {
				// Try to get the MPO list using the node's GUID
				MPOlist = myMpoClient.getListofManagementPaths(nodeGUID);
				if (!MPOlist.isEmpty()) {
					myOutPrintWriter.println(sNodeName);
					DEBUG.fine("MPO(s) on this node: " + sNodeName);
				}

			} catch (Exception e) {
				DEBUG.fine("No MPOs on this node: " + sNodeName);
			}
		}
	}

	/**
	 * Gathers customer, contact and entitlement data through three independent lookups, where a
	 * failure in one leaves its defaults and does not affect the others, then prints the node
	 * attributes followed by a contract and warranty section.
	 */
	protected void listNodeDetailed(MxNode node) {
		final String METHOD_NAME = "listNodeDetailed()";
		DEBUG.enter(METHOD_NAME);

		DateFormat dateFormat = DateFormat.getDateTimeInstance();

		// Define some vars that will be filled in later...
		String sAssetNumber = "";
		String sProductID = "";
		String sCustSerialNumber = "";
		String sCountryCode = "";
		String sEntitlementType = "";
		String sEntitlementID = "";
		String sObligationID = "";
		String sCompanyName = "";
		String sAddress1 = "";
		String sAddress2 = "";
		String sCity = "";
		String sState = "";
		String sCountry = "";
		String sPostalCode = "";
		String sTimezone = "";
		String sSalutation = "";
		String sFirstName = "";
		String sLastName = "";
		String sJobTitle = "";
		String sPhone = "";
		String sEmail = "";
		String sOther = "";
		// "Not set" remains unless the entitlement lookup succeeds, which replaces it with Resume
		// or Suspend.
		String sDataMonitoring = NOT_SET;
		boolean bGotCustomerObjectOk = false;
		boolean bGotContactObjectOk = false;
		// Replaced only by a successful entitlement lookup; the default zero is never read when
		// the lookup fails.
		Integer integerSkipEntitlement = new Integer(0);

		// Customer, contact and entitlement data objects of this node
		SIM_Customer customerInfo = null;
		SIM_Contact contactInfo = null;
		SIM_NodeEntitlement entitlementInfo = null;
		
		if ( myCanAccessCoreServices )
		{
			// Get this node's customer object
			try {
				DEBUG.fine("Getting customer info object...");
				customerInfo = myNodeCustomerController.getCustomerForNode(myTransaction, node);
				DEBUG.fine("DONE - Getting customer info object...");
				// The flag is set right after the lookup returns, and it alone decides whether the
				// company section is printed.
				bGotCustomerObjectOk = true;
				sCompanyName = customerInfo.getCompanyName();
				sAddress1 = customerInfo.getAddress1();
				sAddress2 = customerInfo.getAddress2();
				sCity = customerInfo.getCity();
				sState = customerInfo.getState();
				sCountry = customerInfo.getCountry();
				sPostalCode = customerInfo.getPostalCode();
				sTimezone = customerInfo.getCustTimezone();
			} catch (MxInvalidTransactionException e) {
				DEBUG.fine("EXCEPTION (MxInvalidTransactionException)  - Getting Customer object!");
			} catch ( MxObjectNotFoundException e) {
				DEBUG.fine("EXCEPTION (MxObjectNotFoundException)  - Getting Customer object!");
			} catch (MxException e) {
				DEBUG.fine("EXCEPTION (MxException) - Getting Customer object!");
			}

			// Get this node's contact object
			try {
				DEBUG.fine("Getting contact info object...");
				contactInfo = myNodeContactController.getContactForNode(myTransaction, node);
				DEBUG.fine("DONE - Getting contact info object...");
				// Controls whether the contact section is printed; a failed lookup leaves the
				// section out entirely rather than printing blanks.
				bGotContactObjectOk = true;
				sSalutation = contactInfo.getContactSalutation();
				sFirstName = contactInfo.getContactFirstName();
				sLastName = contactInfo.getContactLastName();
				sJobTitle = contactInfo.getContactTitle();
				sPhone = contactInfo.getContactPhone();
				sEmail = contactInfo.getContactEmail();
				sOther = contactInfo.getContactOther();
			} catch (MxInvalidTransactionException e) {
				DEBUG.fine("EXCEPTION (MxInvalidTransactionException)  - Getting Contact object!");
			} catch (MxObjectNotFoundException e) {
				DEBUG.fine("EXCEPTION (MxObjectNotFoundException)  - Getting Contact object!");
			} catch (MxException e) {
				DEBUG.fine("EXCEPTION (MxException) - Getting Contact object!");
			}

			// Get this node's entitlement object
			try {
				DEBUG.fine("Getting Entitlement info object...");
				entitlementInfo = myNodeEntitlementController.getNodeEntitlement(myTransaction, node.getObjectID());
				DEBUG.fine("DONE - Getting Entitlement info object...");
				integerSkipEntitlement = entitlementInfo.getSkipEntitlement(); 
				// A skip value of 0 means monitoring is resumed; any other value, e.g. 1, is shown
				// as Suspend.
				if (integerSkipEntitlement.intValue() == 0) {
					sDataMonitoring = RESUME;
				} else {
					sDataMonitoring = SUSPEND;
				}
			} catch (MxInvalidTransactionException e) {
				DEBUG.fine("EXCEPTION (MxInvalidTransactionException)  - Getting Entitlement object!");
			} catch (MxObjectNotFoundException e) {
				DEBUG.fine("EXCEPTION (MxObjectNotFoundException)  - Getting Entitlement object!");
			} catch (MxUndefinedNodeException e) {
				DEBUG.fine("EXCEPTION (MxUndefinedNodeException) - Getting Entitlement object!");
			} catch (MxException e) {
				DEBUG.fine("EXCEPTION (MxException) - Getting Entitlement object!");
			}

			// Save the asset data values
			sAssetNumber = node.getAssetNumber();
			sProductID = node.getProductId();
			sCustSerialNumber = node.getCustSerialNo();
			sCountryCode = node.getSysCountryCode();
			sEntitlementType = node.getEntitlementType();
			sEntitlementID = node.getEntitlementId();
			sObligationID = node.getObligationId();
		}


		// The "Node name" line shows the discovered name, while the preferred name is printed
		// further down from getName().
		MxNodeName nodeName = node.getDiscoveredName();

		myOutPrintWriter.println(res.getString("Node_name_") + " "
				+ nodeName.toString());
		myOutPrintWriter.println(res.getString("Host_name_") + " "
				+ node.getHostName());

		myOutPrintWriter.print(res.getString("IP_addresses_"));
		List ipAddresses = node.getIPAddressList();
		Iterator i = ipAddresses.iterator();
		while (i.hasNext()) {
			myOutPrintWriter.print(" " + i.next().toString());
		}
		myOutPrintWriter.println();

		myOutPrintWriter.println(res.getString("OS_name_") + " " + node.getOSName());
		myOutPrintWriter.println(res.getString("OS_revision_") + " " + node.getOSRevision());
		myOutPrintWriter.println(res.getString("OS_revision_text_") + " " + node.getOSRevisionText());
		myOutPrintWriter.println(res.getString("OS_vendor_") + " " + node.getOSVendor());

		myOutPrintWriter.print(res.getString("Protocols_"));
		List protocols = node.getProtocolSupportList();
		i = protocols.iterator();
		while (i.hasNext()) {
			myOutPrintWriter.print(" " + i.next().toString());
		}
		myOutPrintWriter.println();

		myOutPrintWriter.println(res.getString("GUID_") + " "
				+ node.getGUID().toString());
		
		// Show node's device type

        myOutPrintWriter.println(res.getString("DeviceType_") + " " + node.getDeviceType().toString());
        
        // Show node's deviceSubType(s), which can be more than one
        List<String> DeviceSubTypeList = node.getDeviceSubTypes();
        // A node can have several subtypes, and each one gets its own line.
        int iTotalDeviceSubTypes = DeviceSubTypeList.size();
        for ( int iNdx=0; iNdx<iTotalDeviceSubTypes; iNdx++ )
        {
        	myOutPrintWriter.println(res.getString("DeviceSubType_") + " " + DeviceSubTypeList.get(iNdx));
        }
        
        // Show node's model
        myOutPrintWriter.println(res.getString("Model_") + " " + node.getModel().toString());

		myOutPrintWriter.println(res.getString("Added_by_") + " " + node.getCreatedBy());
		myOutPrintWriter.println(res.getString("Added_on_") + " " + dateFormat.format(new Date(node.getCreatedTime())));

		myOutPrintWriter.println(res.getString("Modified_by_") + " " + node.getModifiedBy());
		myOutPrintWriter.println(res.getString("Modified_on_") + " " + dateFormat.format(new Date(node.getModifiedTime())));

		// Show this node's snooze status
		int iSnoozeMinutesLeft = node.getSnoozeTimeLeft();
		// -1 prints "suspended indefinitely", -2 or 0 print "not suspended", a positive count
		// prints a wake-up time, and any other negative value prints no monitoring line.
		if (iSnoozeMinutesLeft == SNOOZE_FOREVER) {
			myOutPrintWriter.println(res.getString("Monitoring_") + " " + res.getString("SuspendedIndefinately_"));
		} else if (iSnoozeMinutesLeft == SNOOZE_NOT_ALLOWED || iSnoozeMinutesLeft == SNOOZE_DISABLED) {
			myOutPrintWriter.println(res.getString("Monitoring_") + " " + res.getString("NotSuspended_"));
		} else if (iSnoozeMinutesLeft > 0) {
			// Get the wakeup time and date
			long currentTime = node.getSnoozeTime();
			// The wake-up time is counted from the current clock, so the stored snooze time read
			// just above does not affect the result.
			currentTime = System.currentTimeMillis();

			// Add the minutes left (converted to msecs) to the current time
			// so we know when the snooze will end
			long wakeUpTime = currentTime + (node.getSnoozeTimeLeft() * 60L * 1000L);
			MxDateAndTime wakeUpDate = new MxDateAndTime(Locale.getDefault(), wakeUpTime);
			String sSnoozeEndDateTime = wakeUpDate.getDateTimeStringSIMFormat();
			myOutPrintWriter.println(res.getString("Monitoring_") + " " + res.getString("SuspendedUntil_") + " "
					+ sSnoozeEndDateTime);
		}

		myOutPrintWriter.println(res.getString("OS_Description_") + " "
				+ node.getOSNameStr());
		myOutPrintWriter.println(res.getString("Preferred_Node_Name_") + " "
				+ node.getName());
		myOutPrintWriter.println(res.getString("Sys_Description_") + " "
				+ node.getSysDescription());
		myOutPrintWriter.println(res.getString("Location_") + " "
				+ node.getLocation());

		// Show if the System Name is locked
		boolean bSystemNameOverrideFlag = node
				.getDefaultsMask(1073741824);
		if (bSystemNameOverrideFlag == true)
			myOutPrintWriter.println(res.getString("System_Name_Locked_") + " " + res.getString("Yes_"));
		else
			myOutPrintWriter.println(res.getString("System_Name_Locked_") + " " + res.getString("No_"));

		// Show if the System Attributes are locked
		boolean bAttributOverrideFlag = node
				.getDefaultsMask(16740352);
		if (bAttributOverrideFlag == true)
			myOutPrintWriter.println(res.getString("System_Attributes_Locked_") + " " + res.getString("Yes_"));
		else
			myOutPrintWriter.println(res.getString("System_Attributes_Locked_") + " " + res.getString("No_"));

		// Client attributes are printed one per line as "name: value", in array order.
		MxNameValuePair[] clientAttributes = node.getClientAttributes();

		for (int n = 0; n < clientAttributes.length; n++) {
			myOutPrintWriter.println(clientAttributes[n].getName() + ": "
					+ clientAttributes[n].getValue());
		}

		// Show the asset data info
		myOutPrintWriter.println("(" + HEADER_BEGIN_CONTRACT_WARRANTY_DATA + ")");
		// The asset section is printed for every node, whether or not core services were
		// reachable.
		myOutPrintWriter.println("(" + HEADER_ASSET_DATA + ")");
		myOutPrintWriter.println(ASSET_NUMBER + " " + sAssetNumber);
		myOutPrintWriter.println(PRODUCT_ID + " " + sProductID);
		myOutPrintWriter.println(CUST_SERIAL_NUMBER + " " + sCustSerialNumber);
		myOutPrintWriter.println(COUNTRY_CODE + " " + sCountryCode);
		myOutPrintWriter.println(ENTITLEMENT_TYPE + " " + sEntitlementType);
		myOutPrintWriter.println(ENTITLEMENT_ID + " " + sEntitlementID);
		myOutPrintWriter.println(OBLIGATION_ID + " " + sObligationID);

		// Show the company data info
		if ( bGotCustomerObjectOk)
		{
			myOutPrintWriter.println("(" + HEADER_COMPANY_DATA + ")");
			myOutPrintWriter.println(COMPANY_NAME + " " + sCompanyName);
			myOutPrintWriter.println(ADDRESS_1 + " " + sAddress1);
			myOutPrintWriter.println(ADDRESS_2 + " " + sAddress2);
			myOutPrintWriter.println(CITY + " " + sCity);
			myOutPrintWriter.println(STATE + " " + sState);
			myOutPrintWriter.println(COUNTRY + " " + sCountry);
			myOutPrintWriter.println(POSTAL_CODE + " " + sPostalCode);
			myOutPrintWriter.println(TIMEZONE + " " + sTimezone);
		}

		// Show the contact data info
		if ( bGotContactObjectOk )
		{
			myOutPrintWriter.println("(" + HEADER_CONTACT_DATA + ")");
			myOutPrintWriter.println(SALUTATION + " " + sSalutation);
			myOutPrintWriter.println(FIRST_NAME + " " + sFirstName);
			myOutPrintWriter.println(LAST_NAME + " " + sLastName);
			myOutPrintWriter.println(JOB_TITLE + " " + sJobTitle);
			myOutPrintWriter.println(PHONE + " " + sPhone);
			myOutPrintWriter.println(EMAIL + " " + sEmail);
			myOutPrintWriter.println(OTHER + " " + sOther);
		}

		myOutPrintWriter.println("(" + HEADER_END_CONTRACT_WARRANTY_DATA + ")");
		// Printed after the end header, showing Resume, Suspend or "Not set".
		myOutPrintWriter.println(CONTRACT_WARRANTY_DATA_MONITORING + " " + sDataMonitoring);
		
		// Finish this function by printing a blank line...
		myOutPrintWriter.println();
		
		DEBUG.exit(METHOD_NAME);
	}

	/**
	 * Copies the queued nodes, in queue order, into a plain list and writes them as XML to
	 * myOutPrintStream through a binder that has the MPO and node clients; processing errors are
	 * traced and rethrown.
	 */
	protected void listNodesInXML() throws MxXMLFileProcessingException {
		final String METHOD_NAME = "listNodesInXML()";
		DEBUG.enter(METHOD_NAME);

		List finishedMxNodeList = new LinkedList();

		MxNodeQueueIterator i = myNodes.iterator();
		while (i.hasNext()) {
			finishedMxNodeList.add(i.next().getMxNode());
		}
		MxXMLNodeBinder binder = new MxXMLNodeBinder();
		binder.setMpoClient(myMpoClient);
		binder.setNodeClient(myNodeClient);

		try {
			convertAndWriteObjectListToXMLFile(finishedMxNodeList,
					myOutPrintStream, binder);
		} catch (MxXMLFileProcessingException e) {
			DEBUG.exception(e);
			DEBUG.exit(METHOD_NAME);
			throw e;
		}

		DEBUG.exit(METHOD_NAME);
	}

	/**
	 * Handles options that carry a value, with checks that depend on the order options arrive in:
	 * -l is refused once -r has been seen, -b is accepted only after "-l f", and -x acts only on
	 * the exact value "force", silently ignoring any other value.
	 */
	@Override
	public void assignArgumentValue(int option, String value)
			throws MxException {
		final String METHOD_NAME = "assignArgumentValue(int,String)";
		DEBUG.enter(METHOD_NAME);
		switch (option) {
		case 'l': {
			if (myRemoveOption) {
				MxInvalidOptionException e = new MxInvalidOptionException(
						(char) option);
				DEBUG.exception(e);
				DEBUG.exit(METHOD_NAME);
				throw e;
			}
			assignListArgumentValue(value);
			break;
		}
		case 'b': {
			if (myFileListOption) {
				myCharEncoding = value;
			} else {
				MxInvalidOptionException e = new MxInvalidOptionException(
						(char) option);
				DEBUG.exception(e);
				DEBUG.exit(METHOD_NAME);
				throw e;
			}
			break;
		}
		case 'f': {
			DEBUG.fine("Option is: OPTION_FILE");
			// The translated name is kept as given; it is opened later in getMxNodeListFromFile,
			// where "-" means standard input.
			myFileOptionFilename = translateFileName(value);
			myFileOption = true;
			break;
		}
		case 'x': {
			if (value.equals("force")) {
				myRemoveOption_ForceDeleteNode = true;
			}
			break;
		}
		default: {
			MxInvalidOptionException e = new MxInvalidOptionException(
					(char) option);
			DEBUG.exception(e);
			DEBUG.exit(METHOD_NAME);
			throw e;
		}
		}

		DEBUG.exit(METHOD_NAME);
	}

	/**
	 * Queues each positional name as a placeholder node with an empty MxNode, which
	 * assignCommandLineNames fills later; it is refused when both -a and -m are set.
	 */
	public void assignArgumentValue(String value) throws MxException {
		final String METHOD_NAME = "assignArgumentValue(String)";
		DEBUG.enter(METHOD_NAME);

		// This catches "-a -m" given before any name: the flag checks let both through while no
		// names were queued, so the first name raises the ambiguity error.
		if ((myAddOption) && (myModifyOption)) {
			MxAmbiguousArgumentsException e = new MxAmbiguousArgumentsException(
					"\"" + value
							+ res.getString("_with_both") + "-"
							+ 'a' + res.getString("and_")
							+ 'm');
			DEBUG.exception(e);
			DEBUG.exit(METHOD_NAME);
			throw e;
		}
		MxQueueNode queueNode = new MxQueueNode();
		queueNode.setCommandLineName(value);
		queueNode.setMxNode(new MxNode());
		myNodes.add(queueNode);
		myAnyNodesOnCommandLine = true;

		DEBUG.exit(METHOD_NAME);
	}

	/**
	 * Handles flag options; -a and -m refuse each other only after a name has been queued, and
	 * both refuse -r, while -r refuses any earlier add, modify, identify or list.
	 */
	public void assignArgumentValue(int option, boolean value)
			throws MxException {
		final String METHOD_NAME = "assignArgumentValue(int,boolean)";
		DEBUG.enter(METHOD_NAME);

		switch (option) {
		case 'a': {
			if (((myAnyNodesOnCommandLine) && (myModifyOption)) || (myRemoveOption)) {
				MxInvalidOptionException e = new MxInvalidOptionException(
						(char) option);
				DEBUG.exception(e);
				DEBUG.exit(METHOD_NAME);
				throw e;
			}
			myAddOption = value;
			break;
		}
		case 'm': {
			if (((myAnyNodesOnCommandLine) && (myAddOption)) || (myRemoveOption)) {
				MxInvalidOptionException e = new MxInvalidOptionException(
						(char) option);
				DEBUG.exception(e);
				DEBUG.exit(METHOD_NAME);
				throw e;
			}
			myModifyOption = value;
			break;
		}
		case 'r': {
			if ((myAddOption) || (myModifyOption) || (myIdentifyOption)
					|| (myAnyListOption)) {
				MxInvalidOptionException e = new MxInvalidOptionException(
						(char) option);
				DEBUG.exception(e);
				DEBUG.exit(METHOD_NAME);
				throw e;
			}
			myRemoveOption = value;
			break;
		}
		case 'p': {
			// -p ignores the value passed and always sets pruning on.
			myPruneOption = true;
			break;
		}
		case 'z': {
			myIgnoreRepositoryOption = value;
			break;
		}
		case 'w': {
			// Writes the static wait flag, so it also holds for any later executor in the same
			// process.
			bAddNodeWaitflag = value;
			break;
		}
		case 'i': {
			// Note: it's okay to both add and identify a node, but you can't
			// both remove and identify a node
			if (myRemoveOption) {
				MxInvalidOptionException e = new MxInvalidOptionException(
						(char) option);
				DEBUG.exception(e);
				DEBUG.exit(METHOD_NAME);
				throw e;
			}
			myIdentifyOption = value;
			break;
		}
		default: {
			MxInvalidOptionException e = new MxInvalidOptionException(
					(char) option);
			DEBUG.exception(e);
			DEBUG.exit(METHOD_NAME);
			throw e;
		}
		}
		
		DEBUG.exit(METHOD_NAME);
	}

	/**
	 * Reads nodes from the XML file and queues each one; for a remove, a node whose host name is
	 * empty gets its first IP address as its command-line name, whether its name is "undefined" or
	 * any other non-empty text. A node with both name and host name empty gets no command-line
	 * name.
	 */
	protected void addNodesFromFile(String filename) throws MxException {
		final String METHOD_NAME = "addNodesFromFile(String)";
		DEBUG.enter(METHOD_NAME);

		List nodeList = null;
		try {
			nodeList = getMxNodeListFromFile(filename);
		} catch (MxException e) {
			DEBUG.exception(e);
			DEBUG.exit(METHOD_NAME);
			throw e;
		}

		// Nodes are appended to whatever is already in myNodes, in file order.
		ListIterator iterator = nodeList.listIterator();
		while (iterator.hasNext()) {
			MxNode node = (MxNode) iterator.next();
			MxQueueNode queueNode = new MxQueueNode(node);

			// getMxNodeListFromFile has already set the extraction flag by this point, so for this
			// path only the remove option decides.
			if ((myRemoveOption) && (myExtractedNodesFromXMLFile)) {
				String sName = node.getNameString();
				String sHostName = node.getHostName();
				if (sName.equalsIgnoreCase("undefined")
						&& (sHostName.length() == 0)) {
					String sIPAddress = node.getIPAddress(0);
					queueNode.setCommandLineName(sIPAddress);
				} else if (sName.length() > 0
						&& !sName.equalsIgnoreCase("undefined")
						&& (sHostName.length() == 0)) {
					String sIPAddress = node.getIPAddress(0);
					queueNode.setCommandLineName(sIPAddress);
				}
			}

			myNodes.add(queueNode);
		}

		DEBUG.exit(METHOD_NAME);
	}

	/**
	 * Sets the extraction flag even if reading then fails, configures the binder with the current
	 * CLI options, and parses either standard input ("-") or the named file; a missing file is
	 * reported as MxFileNotFoundException carrying the filename.
	 */
	protected List getMxNodeListFromFile(String filename)
			throws MxException {
		final String METHOD_NAME = "getNodeListFromFile(String)";
		DEBUG.enter(METHOD_NAME);

		List nodeList = null;
		myExtractedNodesFromXMLFile = true;

		try {
			MxXMLNodeBinder binder = new MxXMLNodeBinder();
			binder.setMpoClient(myMpoClient);
			binder.setNodeClient(myNodeClient);
			binder.setCliOptions(myAddOption, myModifyOption, myRemoveOption,
					myPruneOption, true);
			MxXMLFileHandler handler = new MxXMLFileHandler(binder);
			InputStream reader;
			if (filename.equals("-")) {
				reader = System.in;
			} else {
				reader = new FileInputStream(filename);
			}
			nodeList = handler.read(reader);
		} catch (FileNotFoundException e) {
			MxFileNotFoundException fileNotFoundException = new MxFileNotFoundException(
					filename);
			DEBUG.exception(fileNotFoundException);
			DEBUG.exit(METHOD_NAME);
			throw fileNotFoundException;
		} catch (MxException e) {
			DEBUG.exception(e);
			DEBUG.exit(METHOD_NAME);
			throw e;
		}

		DEBUG.exit(METHOD_NAME);
		return nodeList;
	}

	protected void assignListArgumentValue(String value)
			throws MxInvalidArgumentException {
		final String METHOD_NAME = "assignListArgumentValue(String)";
		DEBUG.enter(METHOD_NAME);

		// The letters are matched exactly and case-sensitively; "N" or "name" throws
		// MxInvalidArgumentException, and repeated -l options add to the flags already set.
		if (value.equals("n")) {
			myNameListOption = true;
			myAnyListOption = true;
		} else if (value.equals("t")) {
			myTabularListOption = true;
			myAnyListOption = true;
		} else if (value.equals("d")) {
			myDetailedListOption = true;
			myAnyListOption = true;
		} else if (value.equals("f")) {
			myFileListOption = true;
			myAnyListOption = true;
		} else if (value.equals("mpo")) {
			myMpoListOption = true;
			myAnyListOption = true;
		} else {
			MxInvalidArgumentException e = new MxInvalidArgumentException(value);
			DEBUG.exception(e);
			DEBUG.exit(METHOD_NAME);
			throw e;
		}

		DEBUG.exit(METHOD_NAME);
	}

	/***************************************************************************
	 * Get a node from the repository with a given name. The node is locked
	 * only when the modify option is set.
	 * 
	 * @param name
	 *            The name of the node.
	 * @return The queue node, or null if the node could not be retrieved.
	 */
	private MxQueueNode getNodeFromRepositoryByName(String name) {
		// Any exception from the lookup, an authentication failure included, gives null; a node
		// that is found is also appended to myOtherNodes, so it gets the second add/modify pass in
		// performOperations.
		MxNode n;

		try {
			n = myNodeClient.getNode(new MxObjectID(new MxNodeName(name)),
					myModifyOption);
		} catch (Exception e) {
			return null;
		}

		MxQueueNode qn = new MxQueueNode(n, myModifyOption);
		myOtherNodes.add(qn);
		return qn;
	}

	/***************************************************************************
	 * Get a node from the repository with a given hostname. The node is locked
	 * only when the modify option is set.
	 * 
	 * @param hostname
	 *            The host name of the node.
	 * @return The queue node, or null if the node could not be retrieved.
	 */
	public MxQueueNode getNodeFromRepositoryByHostname(String hostname) {
		// Same behavior as the name lookup, but the node is found by host name.
		MxNode n;

		try {
			n = myNodeClient.getNodeByHostName(hostname, myModifyOption);
		} catch (Exception e) {
			return null;
		}

		MxQueueNode qn = new MxQueueNode(n, myModifyOption);
		myOtherNodes.add(qn);
		return qn;
	}

	/***************************************************************************
	 * Get a node from the repository with a given GUID. The node is locked
	 * only when the modify option is set.
	 * 
	 * @param guid
	 *            The GUID of the node.
	 * @return The queue node, or null if the node could not be retrieved.
	 */
	public MxQueueNode getNodeFromRepositoryByGUID(MxGUID guid) {
		// Same behavior as the name lookup, but the node is found by the object ID built from the
		// GUID.
		MxNode n;
		try {
			n = myNodeClient.getNode(new MxObjectID(guid), myModifyOption);
		} catch (Exception e) {
			return null;
		}

		MxQueueNode qn = new MxQueueNode(n, myModifyOption);
		myOtherNodes.add(qn);
		return qn;
	}

	/**
	 * For add and modify, replaces each named queued node with its repository copy, overlaid with
	 * the command-line data. A node missing from the repository is dropped with an error only when
	 * it must exist; otherwise it stays as a new node. A locked node is always dropped, and the
	 * queue is changed only after the loop ends.
	 */
	protected void mergeNodesFromRepository()
			throws MxFailedAuthenticationException,
			MxInvalidTransactionException, MxRemoteException {
		final String METHOD_NAME = "mergeNodesFromRepository()";
		DEBUG.enter(METHOD_NAME);

		MxNodeQueueIterator nodeQueueIterator = myNodes.iterator();
		MxNodeQueue removeTheseNodes = new MxNodeQueue();

		while (nodeQueueIterator.hasNext()) {
			MxQueueNode qn = nodeQueueIterator.next();
			MxNode nodeFromQueue = qn.getMxNode();

			// Nodes whose name is not set are left untouched and are not looked up.
			if (MxIdentifyUtility.isSet(nodeFromQueue.getNameString(), true)) {
				MxNode nodeFromRepository = null;
				try {
					// For add the GUID is cleared first, so the lookup goes by the object ID's
					// name part.
					if (myAddOption)
						nodeFromQueue.getObjectID().setGUID(null);
					nodeFromRepository = myNodeClient.getNode(nodeFromQueue
							.getObjectID(), myModifyOption);
				} catch (MxUndefinedNodeException e) {
					// Modify names are marked must-exist in assignCommandLineNames, so "-m hostX"
					// for an unknown hostX prints an error, drops the node and records the exit
					// code; for add the node simply stays queued.
					if (qn.getNodeMustExistInRepository()) {
						e.setLocale(myLocale);
						myErrPrintWriter.println(e.getLocalizedMessage()
								+ res.getString("Node_ignored"));
						removeTheseNodes.add(qn);
						// Save the exit code in case there are one or
						// more problems. Only the first exit code is kept.
						if (myFirstNonFatalErrorExitCode == 0) {
							myFirstNonFatalErrorExitCode = e.getExitCode();
						}
					}
					// The placeholder node is kept unchanged and the rest of the merge is skipped
					// for it.
					continue;
				} catch (MxNodeIsLockedException e) {
					myErrPrintWriter.println(res.getString("Node")
							+ nodeFromQueue.getNameString()
							+ res.getString("_is_locked_by_another"));
					// Locked nodes are dropped in both add and modify, and the first such exit
					// code is kept.
					removeTheseNodes.add(qn);
					// Save the exit code in case there are one or
					// more problems. Only the first exit code is kept.
					if (myFirstNonFatalErrorExitCode == 0) {
						myFirstNonFatalErrorExitCode = e.getExitCode();
					}
					continue;
				} catch (MxFailedAuthenticationException e) {
					DEBUG.exception(e);
					DEBUG.exit(METHOD_NAME);
					throw e;
				} catch (MxInvalidTransactionException e) {
					DEBUG.exception(e);
					DEBUG.exit(METHOD_NAME);
					throw e;
				}
				if (!myModifyOption) {
					try {
						String sNodeName = nodeFromQueue.getNameString();
						nodeFromRepository.setName(new MxNodeName(sNodeName));

					} catch (MxInvalidNodeNameException e) {
						// For add, the repository node takes the command-line name; the assert
						// runs only when assertions are enabled.
						assert (false);
					}
				}
				// The host name is copied before mergeNodeData, so the merge runs on a node that
				// already carries the command-line host name.
				nodeFromRepository.setHostName(nodeFromQueue.getHostName());
				nodeFromRepository.mergeNodeData(nodeFromQueue, true);

				if (myModifyOption) {
					String sNodeName = nodeFromQueue.getNameString();
					try {
						nodeFromRepository.setPreferredNodeName(sNodeName);
					} catch (MxInvalidNodeNameException ex1) {
					}
					try {
						DEBUG
								.fine("Calling modifyNode() to update database directly");
						// For modify, the merged node is written at once, before performOperations
						// runs; a failure here is traced only, and the node stays queued for the
						// later add/modify pass.
						myNodeClient.modifyNode(nodeFromRepository, false);
					} catch (Exception e) {
						DEBUG.fine("*** Error from modifyNode() ***");
						DEBUG.exit(METHOD_NAME);
					}
				}

				// Command-line addresses are added on top of the repository's list.
				Iterator iter = nodeFromQueue.getIPAddressList().iterator();
				while (iter.hasNext()) {
					String curIp = ((String) iter.next());
					nodeFromRepository.addIPAddress(curIp);
				}

				if (!myModifyOption) {
					if (!nodeFromQueue.getName().equals("")) {
						// add sets the preferred node to the nodeName in query.
						try {
							nodeFromRepository.setName(nodeFromQueue.getName());
						} catch (Exception e) {
							DEBUG.exception(e);
							DEBUG.exit(METHOD_NAME);
						}
					}
				}

				// The queue entry now holds the merged repository node, with the modify flag
				// passed along.
				qn.setMxNode(nodeFromRepository, myModifyOption);
			}
		}

		// The removal is deferred until here so that the queue is not changed while it is being
		// iterated.
		nodeQueueIterator = removeTheseNodes.iterator();
		while (nodeQueueIterator.hasNext()) {
			myNodes.remove(nodeQueueIterator.next());
		}

		DEBUG.exit(METHOD_NAME);
	}

	/**
	 * Replaces each queued placeholder with its repository node, looked up by node or host name.
	 * If that fails and the text parses as an IP address, it does a reverse lookup and tries again
	 * with the host name found. Text that is neither a known name nor a valid address throws
	 * MxUndefinedNodeException and stops the whole command.
	 */
	private void resolveNodeIdentifierList() throws MxException {
		MxNodeQueueIterator iter = myNodes.iterator();
		while (iter.hasNext()) {
			MxQueueNode queueNode = iter.next();
			String nodeIdentifier = queueNode.getCommandLineName();
			MxNode node = null;
			try {
				node = myNodeClient.getNodeByNodeOrHostName(nodeIdentifier,
						false);
			} catch (MxUndefinedNodeException e) {
				InetAddress ipObject = null;
				try {
					ipObject = MxIdentifyUtility
							.getInetAddressByAddress(nodeIdentifier);
				} catch (MxInvalidIPAddressException ex) {
					MxUndefinedNodeException undefinedNodeException = new MxUndefinedNodeException(
							nodeIdentifier);
					throw undefinedNodeException;
				}
				String hostName = ipObject.getHostName();

				// A second failure is not caught and propagates out of execute().
				node = myNodeClient.getNodeByNodeOrHostName(hostName, false);
			}
			// Every queue entry ends up holding a repository node, which the remove and list paths
			// depend on for object IDs and attributes.
			queueNode.setMxNode(node, true);
		}
	}
}
