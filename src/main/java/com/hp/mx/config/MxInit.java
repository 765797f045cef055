package com.hp.mx.config;

import com.hp.mx.core.automation.ConstructionStorage;
import com.hp.mx.core.automation.InitializationEvent;
import com.hp.mx.core.automation.InterconnectEngine;
import com.hp.mx.core.controllers.AlertController;
import com.hp.mx.core.controllers.MxNodeController;
import com.hp.mx.core.controllers.MxQueryController;
import com.hp.mx.core.controllers.MxToolController;
import com.hp.mx.core.controllers.MxUserController;
import com.hp.mx.core.controllers.VCRepositoryController;
import com.hp.mx.core.nodegroupmanager.MxNodeGroupManager;
import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.objectmodel.MxObjectPersistenceException;
import com.hp.mx.core.repository.MxConnectionException;
import com.hp.mx.core.tools.datacollection.rmi.DcUtility;
import com.hp.mx.core.tools.discovery.DiscoverTheCMSLocalHost;
import com.hp.mx.core.tools.reporting.SQLBase;
import com.hp.mx.core.wmiproxymanager.checkWMIProxy;
import com.hp.mx.utilities.debug.MxTracer;

/**
* The MxInit() populates the HP SIM caches and initializes
* the core services at startup.
*/
public class MxInit {
	public static String TRACER_NAME = "MxInit";
	private static MxTracer DEBUG = new MxTracer (
		MxInit.class );

	/**
	 * Public lock object; nothing in setup() synchronizes on it, so any serialization of startup
	 * rests with the callers that lock it.
	 */
	public static Object ourSetupLock = new Object();

	/**
	* Loads the caches and initializes the core services.
	*/

	public static void setup (String [] args) 
		throws MxConfigException, MxConnectionException {

		String METHOD_NAME = "setup()";
		DEBUG.enter (METHOD_NAME);
		long st = System.currentTimeMillis();
			// cache our nodes
		DEBUG.fine("loading all nodes into cache");
		// Each cache load is wrapped separately so a persistence failure is logged and startup
		// goes on to the next controller instead of aborting.
		try { 
			MxNodeController.getDefaultController(); 
		}
		catch (MxObjectPersistenceException ex1) {
			DEBUG.panic("Error loading all nodes into cache" + ex1);
			DEBUG.panic(ex1);
		}  
		DEBUG.fine(" in " + (System.currentTimeMillis() - st));
		// Restart the timer so the next debug line reports only the query load time, in
		// milliseconds.
		st = System.currentTimeMillis();

		// cache our queries
		DEBUG.fine("loading all queries into cache");
		try {
			MxQueryController queryController = MxQueryController.getDefaultController();
			queryController.initializeQueries();
		}
		catch (MxObjectPersistenceException ex1) {
			// The message says nodes, but this catch guards the query cache load.
			DEBUG.panic("Error loading all nodes into cache" + ex1);
			DEBUG.panic(ex1);
		}
		DEBUG.fine(" in " + (System.currentTimeMillis() - st));
			// cache our users
		try {
			MxUserController.getDefaultController(); 
		}
		catch (MxObjectPersistenceException ex1) {
			DEBUG.panic("Error loading user controller" + ex1);
			DEBUG.panic(ex1);
		}  
			// cache our tool groups 
		try {
			MxToolController.getDefaultController();
		}
		catch (MxObjectPersistenceException ex1) {
			DEBUG.panic("Error loading auth controller" + ex1);
			DEBUG.panic(ex1);
		}  
			// cache our alert mgt stuff
		DEBUG.fine("Caching event types... ");
		// Unlike the other handlers, this one does not log the exception itself.
		try{ AlertController.getDefaultController(); }
		catch(MxObjectPersistenceException ex) { 
			DEBUG.panic("Error loading alert types "); 
		}
		// initialize a central location for init/config state
		MxInitState execInit = new MxInitState();
		execInit.populate();
	
	/*
	 * Ensure that the CMS's entry in the device table exists,
	 * without rediscovering the CMS itself.
	 */
		DEBUG.fine("Ensuring the CMS exists in repository ");
		// Must run before the node group step, which reads the object ID of the CMS device
		// returned below.
		DiscoverTheCMSLocalHost.ensureTheXeHostExists(true);
		MxNode cmsDevice = DiscoverTheCMSLocalHost.getTheXeDevice();
		try {
			// A null CMS device here would throw NullPointerException, which this catch does not
			// handle.
			MxNodeGroupManager.getDefaultManager().initializeBuiltinNodeGroups(cmsDevice.getObjectID());
		} catch (MxObjectPersistenceException ex) {
			DEBUG.panic("Error initializing node groups");
		}
		ConstructionStorage.getDefaultConstructionStorage();

                // verify the integrity of the node tables
                cleanDeviceAndNoticeTables();

                  // populate the xml, string table and alert type files
              try {
                     // Level 2 files are processed first, then the merchandising files, then level
                     // 0; this order is kept as written.
                     MxDBPopulationStrategy.setupXmlFiles(2,null);
               } catch(Exception e) {
                      DEBUG.fine("Exception thrown from the setup xml Files");
               }
       
               // These calls sit outside the try block, so an exception here ends setup().
               MxDBPopulationStrategy.setupStringTablePropertyFiles(2);
               MxDBPopulationStrategy.setupAlertTypeDatFiles(2);
                
               MerchandisingCoreComponent mcc = new MerchandisingCoreComponent();
               mcc.processMerchandisingFiles();


              // populate the xml, string table and alert type files
              try {
                     MxDBPopulationStrategy.setupXmlFiles(0,null);
               } catch(Exception e) {
                      DEBUG.fine("Exception thrown from the setup xml Files");
               }
               MxDBPopulationStrategy.setupStringTablePropertyFiles(0);
               MxDBPopulationStrategy.setupAlertTypeDatFiles(0);        
         
		// Starts the data collection JVMs only after the repository and population steps above
		// have completed.
		DcUtility.startAllDcJVMs();
 
		// initialize VC repository controller
 		try {
			VCRepositoryController.getDefaultController();
 		}
 		catch (Throwable e) {
 			DEBUG.panic ( 
 				"in HP SIM startup - error retrieving VC Repository controller" );
 		}
 
            try {
				// on Windows, force the CMS's wmi proxy to be added
 				String os = System.getProperty("os.name");
   					// Upper-casing makes the operating system name match regardless of case.
   					if (os.toUpperCase().startsWith("WINDOWS")) {
		 			checkWMIProxy.forceToAddWMIProxy();
 				}
 			} catch (Exception e) {
 				DEBUG.panic (
 					"in HP SIM startup - error add CMS's WMI Proxy" );
			}

      	// read the non-SSL wbem setting
      	checkWMIProxy.getWBEMnonSSLfromProp();

		// set up SQL base
	SQLBase.init();

	// Fired last, so listeners see fully populated caches and services; the event source is a
	// fresh placeholder object.
	InterconnectEngine.maEngine.fireEvent(
		 new InitializationEvent(new Object()));

   DEBUG.exit (METHOD_NAME); 
	}

	private static void cleanDeviceAndNoticeTables() {
			MxNodeController.getDefaultControllerNoEx().verifyNodeDbIntegrity();
	}
	
}
