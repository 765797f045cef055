package com.hp.mx.config;

import com.hp.mx.core.repository.MxConfigRepository;
import com.hp.mx.core.repository.MxPgSQLPath;
import com.hp.mx.database.GlobalSettings;
import com.hp.mx.utilities.MxCMS;
import com.hp.mx.utilities.MxFileSecurity;
import com.hp.mx.utilities.MxFileUtil;
import com.hp.mx.utilities.MxGetHostName;
import com.hp.mx.utilities.MxPathProperty;
import com.hp.mx.utilities.debug.MxTracer;
import com.hp.mx.utilities.rmi.MxRMIUtil;

import java.io.File;
import java.util.Date;
import java.util.List;
import java.util.ListIterator;

/**
 * Configuration state machine class.
 */

public class MxInitConfig {
	private static final MxTracer DEBUG = new MxTracer(MxInitConfig.class);
	private MxConfigTaskList myTaskList;
	private MxConfigTaskListBuilder myBuilder;
	private MxLogger myLogger;
	
	private static final java.text.DateFormat DATEFORMAT = 
		java.text.DateFormat.getDateTimeInstance(
			java.text.DateFormat.FULL, java.text.DateFormat.FULL );
	
	/**
	 * Upgrade index, read once at class load. 0 is a fresh install, -1 and positive values count
	 * as upgrades for the HP-UX flag, -2 is a downgrade and -3 is an illegal version.
	 */
	public static int initState = MxUpgradeIndex.getInstance().getUpgradeIndex();
	public static boolean isHPUXUpgrade = false;
	private static java.util.ResourceBundle rb =
		java.util.ResourceBundle.getBundle( "com.hp.mx.config.configText" );
	static final MxInitStatus ourStatus = MxInitStatus.getInstance();	
	private static java.util.Locale cmsLocale = java.util.Locale.getDefault();
	private static TimerThread configTimer;
	private static final int RETURN_SUCCESS = 0;
	private static final int RETURN_ERROR = 1;
	private static final int RETURN_WARN = 2;
			
	public MxInitConfig() {
		MxConfigTaskListBuilder builder = new MxConfigFileToTaskList();
		setBuilder( builder );
	}
	
	public MxInitConfig( MxConfigTaskListBuilder builder ) {
		setBuilder( builder );
	}

	static {
		// Computed in the static initializer, so it reflects initState at class load; later
		// changes to initState do not update it.
		if ( MxCMS.isHPUX() && ( ( initState > 0 ) || ( initState == -1 ) ) ) {
			isHPUXUpgrade = true;
		}	

		// Clean up the InitWarning.log file before each init/config
		MxInitWarningLog.delInitWarnLog();		
		
		// Reload props files for config time.
		MxDatabaseProps props = null;

       // Each MxDatabaseProps construction has its work in the constructor; props is reassigned
       // and the objects themselves are unused.
       props = 
			new MxDatabaseProps (
					"sso.props", "sso.tpl", "ssoupd.tpl");
			props = 
		  	new MxDatabaseProps (
			   "httpEventHandlers.props","httpEventHandlers.tpl", "httpEventHandlersupd.tpl");
			   // Backslash separator on Windows, forward slash elsewhere.
			   String subDir = "identification\\";
			  if (!MxCMS.isWindows())
				 subDir = "identification/";
			props = 
				new MxDatabaseProps (
				 subDir + "additionalWsDisc.props", subDir + "additionalWsDisc.tpl", subDir + "additionalWsDiscupd.tpl");
 
		
	}

	public void setBuilder( MxConfigTaskListBuilder builder ) {
		myBuilder = builder;
	}

	/**
	 * Runs the configuration tasks, checking their prerequisites first
	 * unless forced.
	 */
	public void configure() throws MxConfigException {

		String METHOD_NAME = "configure()";
		DEBUG.enter( METHOD_NAME );
		
		// Refuses to run while the domain manager answers; this check can block up to about 120
		// seconds, see isDomainMgrRunning.
		if ( isDomainMgrRunning() ) {
			throw new MxConfigException( rb.getString( "simrunning" ) );
		}

   	// beginLog builds myTaskList and myLogger; nothing below may touch them before this call.
   	beginLog( rb.getString( "configure" ) );
		// refuse an illegal version (-3) or a downgrade (-2)
		if (initState == -3)
			 throw new MxConfigException( rb.getString( "illegalVersion" ) );
		else if (initState == -2)
			 throw new MxConfigException( rb.getString( "newerVersion" ) );
		
    // Marks this JVM as a core process for code that reads this system property.
    System.setProperty("com.hp.hpsim.coreProcess", "true");
		
    /*
     * Set cmsLocale to database so that JDBC palceParameter 
     * object can do the right convertion.    
     */
    GlobalSettings.setProperty( "CMSLocale", cmsLocale.toString() );	
    	
     if (MxCMS.isHPUX()) {
          if (initState == 0) {
             // fresh install: disable the dmi check
             GlobalSettings.setProperty( "dmi_check_state", "disabled" );
          }
          else if (MxCMS.isPostgreSQL()){
            // move the db from ixpress to hpsmdb on an older installation
			   String command = "ix_to_hpsmdb";
			   File file = MxPgSQLPath.getFullPgSQLScript(command);
			   boolean dbStatus = false;
             //do migration
            if (file != null ) {
               try {
                  // Runs only when initState is nonzero and the database is PostgreSQL; a false
                  // result stops the configuration.
                  dbStatus = MxConfigRepository.executeScript(file, false);
               } catch (MxConfigException ex) {
                  DEBUG.log("ix_to_hpsmdb script file doesn't exist, cannot transfer HP SIM db from ixpress to hpsmdb.");
                  throw ex;
               }
               if (!dbStatus) {
                  throw new MxConfigException("ix_to_hpsmdb script failed, cannot transfer HP SIM db from ixpress to hpsmdb.");
               }
            }
    	   }
     }


		// Read before the try block, so a failure here skips the finally block and endLog.
		List list = myTaskList.getConfigTasksForLevel();

		try {  // configuration work; the finally block writes the end of the log
			int errCount = 0;
			int warnCount = 0;
       // secure the elm directory
       String	elmPath =	MxPathProperty.getExpandedFilePath(MxPathProperty.DEFAULT_MX_ELM_DIR,"/").toString();

			File myElmDir = new File( elmPath.toString() );
			if (myElmDir.exists())
				MxFileUtil.secureFile(myElmDir, MxFileSecurity.ROOTONLY_FILE_DIR_INH);
				
				// get the force flag to avoid multiple function calls
			boolean forcing = myTaskList.isForce();

			if ( !forcing ) {
				myLogger.title( rb.getString( "checkPrereq" ) 
													+ " (" + list.size() + "):" );
				boolean prereq = checkConfig( list );
				// there was an error in checking the requirements
				// print out a somber error message and leave
				if ( false == prereq ) {
					myLogger.title( rb.getString( "errComplete" ) );
					DEBUG.exit( METHOD_NAME );
					// Any prerequisite that returns 1 (hard failure) aborts; status 2 warnings
					// still let configuration run.
					throw new MxConfigException( rb.getString( "failPrereq" ) );
				} else { // prerequisites met, move on
					myLogger.title( rb.getString( "prereqComplete" ) );
				}
			}
				// configuration attempts
			myLogger.title( rb.getString( "configComponent" ) 
												+ " (" + list.size() + "):" );
			boolean isOk = true;
			int taskCount = 0;
			ListIterator iter = list.listIterator();
				// iterate through and log the success/failure of each Mx*Task
			while( iter.hasNext() ) {
				MxConfigurableTask task = (MxConfigurableTask)iter.next();
				// get the description to print in the log event
				String description = task.getDescription();
				// Reset per task so a thrown exception never leaves the previous task's result in
				// place.
				isOk = false;
				try {
						// specific formatting to post task details
					taskCount++;
					myLogger.task( description, taskCount );
					// print the wait message while the task runs
					TimerThread timerTemp = MxInitConfig.configTimer;
					timerTemp.setPrintWait( true );
					boolean isTaskConfigured = task.isConfigured();
					DEBUG.log (description + " is configured : " + isTaskConfigured);
					// An already configured task is updated rather than configured again.
					if ( isTaskConfigured ) {
						isOk = task.update();
					}
					else {
						isOk = task.configure();
					}
					timerTemp= MxInitConfig.configTimer;
					timerTemp.setPrintWait( false );
				}
					// a failed task is logged and ends the configuration
				catch( MxConfigException e ) {
					errCount ++;
					myLogger.event( rb.getString( "failed" ) );
					myLogger.error( rb.getString( "exception" ) + e.toString() );
					DEBUG.exception( e );
					// The first failing task stops the loop; the tasks after it are not run.
					throw e;
				}
				if ( isOk ) {
					// The last successful task logs no "successful" event.
					if ( iter.hasNext() ) {
						myLogger.event( rb.getString( "successful" ) );						
					}
				} else {
					warnCount ++;
					myLogger.event( rb.getString( "warning" ) );	
				}
			} // end of list iteration
		}
		catch( MxConfigException e ) {
			throw e;
		}
		catch ( Error e ) {
		        throw new MxConfigException ( e );
        	}
		catch( RuntimeException e ) {
			throw new MxConfigException( e );
		}
		catch( Exception e ) {
			throw new MxConfigException( e );
		}
		finally {
      // During an HP-UX upgrade the closing log lines are not written here.
      if( !isHPUXUpgrade )
				endLog( rb.getString( "configure" ) );

			DEBUG.exit( METHOD_NAME );
		}
	} 
	
	public void unconfigure() throws MxConfigException {
		String METHOD_NAME = "unconfigure()";
		DEBUG.enter( METHOD_NAME );
		
		if ( isDomainMgrRunning() ) {
			throw new MxConfigException( rb.getString( "simrunning" ) );
		}
		
		beginLog( rb.getString( "unconfigure" ) );
		List list = myTaskList.getUnconfigTasksForLevel();
			// iterate backwards
		ListIterator iter = list.listIterator( list.size() );
		boolean isOk = true;
		boolean forcing = myTaskList.isForce();
		myLogger.title( rb.getString( "unconfigComponent" ) 
											+ " (" + list.size() + "):" );
		int warnCount = 0;
		int errCount = 0;
		int taskCount = 0;
		while( iter.hasPrevious() ) {
			taskCount++;
			MxConfigurableTask task = (MxConfigurableTask)iter.previous();
			String description = task.getDescription();
			myLogger.task( description, taskCount );
			try {
				// Unless forced, tasks that were never configured are skipped.
				if ( !forcing && !task.isConfigured() ) {
					myLogger.event( rb.getString( "notConfigured" ) );
					continue;
				}
					// print the wait message while the task runs
				TimerThread mes = MxInitConfig.configTimer;
				mes.setPrintWait( true );
				isOk = task.unconfigure();
					// turn off the wait message
				mes = MxInitConfig.configTimer;
				mes.setPrintWait( false );
				if ( isOk ) {
					myLogger.event( rb.getString( "successful" ) );
				} else {
					warnCount++;
					myLogger.event( rb.getString( "warning" ) );
				}
			}
			catch( MxConfigException e ) {
				errCount ++;
				myLogger.event( rb.getString( "failure" ) );
				myLogger.error( rb.getString( "exception" ) + e.toString() );
				// Although the log says IGNORED, every branch below rethrows and stops the
				// unconfigure.
				DEBUG.log( "IGNORED exception:" );
				DEBUG.exception( e );

		                       // Throw this exception (to cause "uninstall failed" to appear in the HP installer)
		                       throw e;
			}
			catch( Error e ) {
				errCount ++;
				myLogger.event( rb.getString( "failure" ) );
				myLogger.error( rb.getString( "error" ) + e.toString() );
				DEBUG.log( "IGNORED error:" );
				DEBUG.exception( e );
		                       // Throw this exception (to cause "Uninstall Failed" to appear in the HP installer)
					throw new MxConfigException (rb.getString( "unconfigErr" ) + e.toString() );
			}
			catch( RuntimeException e ) {	
				errCount ++;
				myLogger.event( rb.getString( "failure" ) );
				myLogger.error( rb.getString( "exception" ) + e.toString() );
				DEBUG.log( "IGNORED exception:" );
				DEBUG.exception( e );
		                       // Throw this exception (to cause "Uninstall Failed" to appear in the HP installer)
				throw new MxConfigException (rb.getString( "unconfigErr" ) + e.toString() );
			}
			catch( Exception e ) {
				errCount ++;
				myLogger.event( rb.getString( "failure" ) );
				myLogger.error( rb.getString( "exception" ) + e.toString() );
				DEBUG.log( "IGNORED exception:" );
				DEBUG.exception( e );
		               // Throw this exception (to cause "Uninstall Failed" to appear in the HP installer)
				throw new MxConfigException (rb.getString( "unconfigErr" ) + e.toString() );
			}
		} //end of while loop
		
		if ( warnCount == 0 && errCount == 0 ) {
			myLogger.title( rb.getString( "tasksComplete" ) );
		} else {
			if ( warnCount > 0 ) {
				myLogger.title( rb.getString( "warningsComplete" ) );
			}
			if ( errCount > 0 ) {
				myLogger.title( rb.getString( "errComplete" ) );
			} 
		} 
		// make sure that our status is completely and totally reset
		ourStatus.resetInitStatus();
		ourStatus.clearInitConfig();

		endLog( rb.getString( "unconfigure" ) );		
		DEBUG.exit( METHOD_NAME );
	}
	
	public void list() throws MxConfigException {
		String METHOD_NAME = "list()";
		DEBUG.enter( METHOD_NAME );

		beginLog( rb.getString( "list" ) );
		List list = myTaskList.getAllTasks();
		ListIterator iter = list.listIterator();
		myLogger.title( rb.getString( "listStatus" ) + list.size() + "):" );
		int errCount = 0;
		int warnCount = 0;
		int taskCount = 0;
		//Signal the thread that we are listing 
		ourStatus.setListingStatus( true ); 
		while( iter.hasNext() ) {
			MxConfigurableTask task = (MxConfigurableTask)iter.next();
			taskCount++;
			String description = task.getDescription();
				// the prerequisite check also logs the task
			int isOk = checkConfig( task , taskCount );
			// Status 1 counts as an error, 2 as a warning and 0 as success; see checkConfig(task,
			// pos).
			if ( RETURN_ERROR == isOk ) {
				errCount++;
			} else if ( RETURN_WARN == isOk ) {
				warnCount++;
			} 
			if( task.isConfigured() ) { 
				myLogger.event( rb.getString( "statusConfigured" ) );
			} else {
				myLogger.event( rb.getString( "statusUnconfigured" ) );
			}
			myLogger.info( rb.getString( "listComplete" ) + description + "'" );
		}//end of while loop
		 
		// When an error or warning throws here, listing status stays true and endLog is skipped.
		if ( errCount > 0 ) {
                       String errExitMsg = rb.getString( "errComplete" );
                       throw new MxConfigException(errExitMsg);
                        } 
		else if ( warnCount > 0 ) {
                       String warnExitMsg = rb.getString( "warningsComplete" );
                       // Warnings are reported through an exception carrying code 122, so callers
                       // see a nonzero result.
                       throw new MxConfigException("Configuration completed with warning.", warnExitMsg, 122);
                        }
		else {
				myLogger.title( rb.getString( "tasksComplete" ) );
		}
		// reset status message on Mx object
		ourStatus.setListingStatus( false ); 
		endLog( rb.getString( "list" ) );		
		DEBUG.exit( METHOD_NAME );
	}
	
	/**
	 * Ensure that all the checkConfig methods are okay and can run, configuration
	 */
	private boolean checkConfig( List list ) throws MxConfigException {	
		String METHOD_NAME = "checkConfig()";
		DEBUG.enter( METHOD_NAME );
		boolean isPrereqMet = true;
		ListIterator iter = list.listIterator();
		boolean isOk = true;
		int taskCount = 0;
		while( iter.hasNext() ) {
			MxConfigurableTask task = (MxConfigurableTask)iter.next();
			taskCount++;
			isOk = true;
			// Only status 1 fails the prerequisites; warnings (2) still pass.
			if ( RETURN_ERROR == checkConfig( task , taskCount ) ) {
				isOk = false;
			} 
			// Keeps iterating after a failure so every task is checked and logged.
			isPrereqMet = isOk && isPrereqMet;
		}	
		DEBUG.exit( METHOD_NAME );
		return isPrereqMet; 
	}
		
	/**
	 * Ensure that the checkConfig succeeds...
	 */
	private int checkConfig( MxConfigurableTask task , int pos  ) throws MxConfigException {
		String METHOD_NAME = "checkConfig(" + task.getDescription() + ")";
		DEBUG.enter( METHOD_NAME );		
			// we believe in failures, by default
		int reqStatus = RETURN_ERROR;
		String description = task.getDescription();
		myLogger.task( description , pos );			
		try {  // content of try block
			// print the wait message while the check runs
			TimerThread mes = MxInitConfig.configTimer;
			mes.setPrintWait( true );
			boolean isPreReqMet = task.checkConfig();
			// turn off the wait message
			mes = MxInitConfig.configTimer;
			mes.setPrintWait( false );
			// A false result is a warning (2), not a failure.
			if( isPreReqMet ) {
				reqStatus = RETURN_SUCCESS;
				myLogger.event( rb.getString( "reqAccept" ) );
			}
			else {
				reqStatus = RETURN_WARN;
				myLogger.event( rb.getString( "reqWarning" ) );	
			}
		}
			// failures are logged and reported, not thrown
		catch( MxConfigException e ) {
			myLogger.event( rb.getString( "reqFail" ) );
			DEBUG.log( "IGNORED exception:" );
			DEBUG.exception( e );
		}
		catch( Error e ) {
			myLogger.event( rb.getString( "reqFail" ) );
			MxConfigurableTask.sendError( 
    				rb.getString( "error" ) + e.toString() );
			DEBUG.log( "IGNORED error:" );
			DEBUG.exception( e );
		}
		catch( RuntimeException e ) {
			myLogger.event( rb.getString( "reqFail" ) );
			MxConfigurableTask.sendError( 
    				rb.getString( "exception" ) + e.toString() );
			DEBUG.log( "IGNORED exception:" );
			DEBUG.exception( e );
		}
		catch( Exception e ) {
			myLogger.event( rb.getString( "reqFail" ) );
			MxConfigurableTask.sendError( 
    				rb.getString( "exception" ) + e.toString() );
			DEBUG.log( "IGNORED exception:" );
			DEBUG.exception( e );
		}
		DEBUG.exit( METHOD_NAME );
		return reqStatus;
	}
	
	/**
	 * Rebuilds the task list on every operation, replacing any earlier myTaskList and myLogger,
	 * and starts a new timer thread.
	 */
	private void beginLog( String type ) throws MxConfigException {
		//myTaskList is Initialized here.
		myBuilder.buildTaskList();
		myTaskList = myBuilder.getTaskList();
		myLogger = myTaskList.getLog();
		java.util.Date now = new java.util.Date();
		Date date = new Date( now.getTime() );
		
		MxInitWarningLog iwLog = new MxInitWarningLog( myLogger );
		myLogger.info(rb.getString( "beginInit" ));
		myLogger.info(rb.getString( "configOperation" ) + " " + type);

		// hardcoded version of this release
		String theVer = "C.05.01.00.01.13";

		// get installed version
		if ( 0 != initState ) {
			String configuredVer = MxUpgradeIndex.getInstance().getConfiguredVersion();
			// An unknown configured version is reported as "C.04.00".
			if ( configuredVer.equals( "Unknown" ) )
			  configuredVer = "C.04.00"; 
			myLogger.info( rb.getString( "upgFrom" ) + " " + configuredVer );
			myLogger.info( rb.getString( "upgTo" ) + " " + theVer );
		} else {	    
			myLogger.info( rb.getString( "instVer" ) + " " + theVer );
		}

		// Get Local HOST info
		myLogger.info(rb.getString( "configDate" ) + " " +
									DATEFORMAT.format( date ));
		String user = System.getProperty( "user.name" ) ;
		myLogger.info(rb.getString( "configUser" ) + " " + user);
		myLogger.info( rb.getString( "configHost" ) + " " + 
			MxGetHostName.getHostname() );

		// get the Locale info
		myLogger.info(rb.getString( "configLocale" ) + " " + 
									cmsLocale.getDisplayName());  
		String value = System.getProperty( "os.name" ); 
		myLogger.info( rb.getString( "configOS" )+" "+ value);
		
		// get the db type
		String db = rb.getString( "dbUnknown" );
		if ( MxCMS.isMsSQL() ) {
			db = "MSSQL"; 
		} 
		else if ( MxCMS.isPostgreSQL() ) {
			db = "PostgreSQL"; 
		}
		else if ( MxCMS.isOracle() ) {
			db = "Oracle";
		} 
		else {
		  // an unknown database type ends the operation
		  throw new MxConfigException( db );
		} 
		myLogger.info(rb.getString( "configDB" )+" "+ db);		
		// log the xml task list.. only to the debug file
		DEBUG.log( myTaskList.toString() );

		configTimer = new TimerThread( myLogger );
		configTimer.start();			
	} 
	
	/**
	 * @param type the operation name
	 */
	public void endLog( String type ) {
		// Uses its own logger and bundle lookup, so it does not depend on the state left by
		// beginLog.
		java.util.ResourceBundle theRb = 
			java.util.ResourceBundle.getBundle( "com.hp.mx.config.configText" );
		
		MxLogger theLogger = MxLogger.getLogger( "InitConfig" );
		theLogger.setFile( MxConfigTaskList.DEFAULT_FILE );
		
		if(type.equals(theRb.getString( "configure" ))) {
			MxInitWarningLog iwLog = new MxInitWarningLog( theLogger );
			// anyWarnErr returns 0 for clean, 1 for warnings and 2 for errors; any other value
			// logs no completion title.
			int errWarn = iwLog.anyWarnErr();
			if ( errWarn == 0 ) {
				theLogger.title( theRb.getString( "tasksComplete" ) );
			} else if ( errWarn == 1 ) {
				theLogger.title( theRb.getString( "warningsComplete" ) );
			} else if ( errWarn == 2 ) {
				theLogger.title( theRb.getString( "errComplete" ) );
			}
		}
		theLogger.title(theRb.getString( "detailsAt" ) + " " + 
											theLogger.getFile().getParentFile().getAbsolutePath() );
		java.util.Date now = new java.util.Date();
		Date date = new Date( now.getTime() );
		String endInfo = theRb.getString( "configDate" );
		endInfo = endInfo + " " + DATEFORMAT.format( date );
		theLogger.info(endInfo);		
		theLogger.info(theRb.getString( "configOperation" ) + " " + type);
		theLogger.info(theRb.getString( "endInit" ));
	}
	
    private boolean isDomainMgrRunning() {

        // First, let's assume that mxdomainmgr is running, so will disable
        // MxSetup.
        boolean pinging = true;

        /* 
         * in case the domain manager is shutting down, wait for a maximum
         * of 120 seconds (or until it is down)
         */
        for (int retries = 120; retries > 0; retries--) {
            try {
                pinging = MxRMIUtil.ping ("secureRMI");
                if (pinging != true) {
                    break;
                }
            
                // wait 1 seconds and try again, or until things are down
                Thread.sleep(1000L);
            } catch (Exception e) {}
        } // for retries	    

        if (pinging) {
            System.out.println (rb.getString ("simrunning"));
        } else {
	        // Once RMI ping fails, a bound MxInitRMI in the local registry still counts as
	        // running.
	        pinging = isMxInitRMIBounded(); 
        }
		
		if (!pinging) {
			// Init config status 1 is recorded only when nothing is running.
			ourStatus.setInitConfig(1);
		}

        return pinging;
    } // isDomainMgrRunning ()

	public static boolean isMxInitRMIBounded() {
		boolean isBounded = true;
		java.rmi.Remote myRemoteObj = null;
		
		try {
			java.rmi.registry.Registry reg = null;
			// Looks up the registry on the loopback address at the MxRMIUtil port.
			reg = java.rmi.registry.LocateRegistry.getRegistry("127.0.0.1", MxRMIUtil.getPort() );
			myRemoteObj = reg.lookup("MxInitRMI");
			// A successful lookup returns true; only RemoteException or NotBoundException returns
			// false.
			if ( myRemoteObj != null )
				isBounded = true;
		} catch ( java.rmi.RemoteException e ) {
			DEBUG.log( "RemoteException when calling Registry.lookup(), cannot " +
				"conclude whether mxdomainmgr is running or not.  Assume it " +
				"is not." );
			isBounded = false;
		} catch ( java.rmi.NotBoundException e )  {
			// MxInitRMI is not bounded with RMI, we can assume mxdomainmgr not running
			DEBUG.log( "MxInitRMI is not bounded with RMI, we can assume mxdomainmgr not running." );
			isBounded = false;		
		}
		
		return isBounded;
	}
   
  /**
   * Assumes configTimer has been started by beginLog; before that it is null.
   */
  public static void turnOffTimer() {
		TimerThread mes = MxInitConfig.configTimer;
		mes.setPrintWait( false );
	}
}
