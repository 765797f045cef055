package com.hp.mx.core.daemon;

import com.hp.mx.config.MxConfigException;
import com.hp.mx.config.MxInit;
import com.hp.mx.config.MxInitState;
import com.hp.mx.config.MxInitStatus;
import com.hp.mx.core.objectmodel.MxInvalidObjectNameException;
import com.hp.mx.core.objectmodel.MxObjectPersistenceException;
import com.hp.mx.core.repository.MxConnectionException;
import com.hp.mx.core.subjects.usermanager.MxUndefinedUserException;
import com.hp.mx.core.tools.discovery.DiscoverTheCMSLocalHost;
import com.hp.mx.exceptions.MxFailedAuthenticationException;
import com.hp.mx.startup.InsightXE;
import com.hp.mx.utilities.CopyRestartFiles;
import com.hp.mx.utilities.MxManagerInitialization;
import com.hp.mx.utilities.authenticate.MxAuthenticate;
import com.hp.mx.utilities.authenticate.MxKeyPairGen;
import com.hp.mx.utilities.debug.MxTracer;
import com.hp.mx.utilities.osinterfaces.MxOS;
import com.hp.mx.utilities.osinterfaces.MxSyslog_t;
import com.hp.mx.utilities.rmi.MxRemotableServiceImpl;
import com.hp.mx.utilities.version.MxVersion;

import java.rmi.RemoteException;
import java.util.Locale;

/**
 * An implementation of MxSecureRMIIfc.
 */
public class MxSecureRMIImpl extends MxRemotableServiceImpl implements MxSecureRMIIfc {

    /**
     * Prefix for the syslog messages written by bindToRMI when binding fails.
     */
    public static final String DAEMON_NAME = "mxdomainmgr";

    /**
     * Name of this class for tracing.
     */
    public static final String TRACER_NAME = "MxSecureRMIImpl";

    /**
     * DomainMgr debug filename;
     */
    private static final String DOMAIN_MGR_DEBUG_FILENAME =
    "DomainManager";

    /**
     * Debug tracer instance.
     */
    private static final MxTracer DEBUG;

    /**
     * For static initialization.
     */
    static {
        // Initialize the Debug Server
        // Since this is the HP SIM core daemon, use the
        // "DomainManager" debug file.

        MxManagerInitialization.initDebugServer(DOMAIN_MGR_DEBUG_FILENAME);

        // Define this class's tracer
        DEBUG           = new MxTracer(MxSecureRMIImpl.class);
        DEBUG.fine("Debugging Starting...");
    }

    /** Indicates whether the system is in a startup phase. */
    private static boolean myIsStartingUp = false;

    /** Start time of the system. */
    private static long myStartTime = 0;

    /**
     * The constructor.
     * @exception RemoteException  general connectivity failure
     */
    private MxSecureRMIImpl() throws RemoteException {
        // The constructor is private, so instances are created only in bindToRMI. The name is
        // handed to MxRemotableServiceImpl.
        super("secureRMI");
    }

    /**
     * Allocates a new session for the given user.
     * @param userName  - Name of the user
     * @param sessionLocale Current locale of the mx client session
     * @return          A new session manager instance
     * @exception RemoteException  general connectivity failure
     * @exception MxFailedAuthenticationException  If the user cannot be authenticated
     * @exception MxObjectPersistenceException If error occurrs attempting
     * to commit a transaction in persistent storage.
     * @exception MxInvalidObjectNameException  If an error occurs in an
     * attempt to retrieve an existing Object by name, from
     * persistent storage.
     * @exception MxUndefinedUserException If the requested user cannot be
     * found in the objects repository.
     */
    public MxSessionManagerIfc getSessionMgrIfc(String userName, Locale sessionLocale)
        throws RemoteException, MxFailedAuthenticationException,
               MxObjectPersistenceException, MxInvalidObjectNameException,
               MxUndefinedUserException
    {
        String METHOD_NAME = "getSessionMgrIfc(String,long,byte[])";
        MxSessionManagerImpl aSessionManagerImpl = null;

        DEBUG.enter(METHOD_NAME);
        DEBUG.fine("userName: '" + userName);

        DEBUG.fine("Initializing the Session Manager Server");
        // A new session manager is built on every call and none are reused here. The declared
        // authentication, persistence and user lookup exceptions can only come from this
        // constructor.
        aSessionManagerImpl =
            new MxSessionManagerImpl(userName,sessionLocale);
        DEBUG.fine("Done.");

        DEBUG.exit(METHOD_NAME);
        return aSessionManagerImpl;
    }

    /**
     * Get the latest system startup percent complete.
     * @return int representing the current startup percentage
     * @exception RemoteException  general connectivity failure
     */
     public int getInitStatusPercentComplete() throws RemoteException {
         // Clients can poll this while startup is still running, because the object is bound
         // before MxInit.setup runs.
         MxInitStatus stat = MxInitStatus.getInstance();
         return stat.getPercentComplete();
     }

    /**
     * This will startup the HPSIM Core.
     * @throws Exception When an error occurs during startup
     */
    public static void startupHPSIMCore(String[] args)
                                           throws Exception {
        try {

            // Obtain the status of HP SIM configuration.
            MxInitState.isHPSIMConfigured();

            DEBUG.panic("HP Systems Insight Manager Product Name: "
                        + MxVersion.getProperty("SimExternalName",
                                                "HP Systems Insight Manager"));

            DEBUG.panic("HP Systems Insight Manager Version "
                        + MxVersion.getProperty("SimInternalRevision",
                                                "C.05.01.00.01.13"));

            DEBUG.panic("HP Systems Insight Manager Build "
                        + MxVersion.getProperty("SimBuildDate",
                                                "2007-04-09 22:06"));

            // Set before binding, so a client reaching the bound object sees startup in progress.
            // It is cleared only after InsightXE.startUp returns, and stays true if startup
            // throws.
            myIsStartingUp = true;
            myStartTime = System.currentTimeMillis();

            // Binding comes before setup so that clients can reach the object, for example to read
            // the percent complete, during initialization. bindToRMI handles a RemoteException
            // itself by requesting a shutdown; it never throws.
            bindToRMI();

            // Copy restart files if any are pending.
            new CopyRestartFiles();

            // The server's key pair that signs the URLs it hands out (with a SOAP logon token),
            // made at the first start.
            if (!MxKeyPairGen.existKeys()) {
                new MxKeyPairGen();
            }
            // Runs after the key pair is known to exist, whether it was generated just now or on
            // an earlier start.
            MxAuthenticate.setKeys();


            // Hold the setup lock while initializing.
            DEBUG.fine("Locking Session Manager");
            synchronized (MxInit.ourSetupLock)
            {
                MxInit.setup(args);

                InsightXE.startUp(args);
                // Cleared inside the lock, only after both MxInit.setup and InsightXE.startUp have
                // finished.
                myIsStartingUp = false;
            }
            // Runs outside the setup lock, after startup has been flagged complete.
            DiscoverTheCMSLocalHost.verifyXeHostIdState();
        }
        catch (MxConfigException ex) {
            // Configuration and database connection failures end here with their own shutdown
            // reason and are not rethrown.
            DEBUG.panic(ex.toString());
            // Shutdown immediately...
            InsightXE.shutdown(ex.toString(),
                InsightXE.SHUTDOWN_HPSIM_NOT_CONFIGURED);
        }
        catch (MxConnectionException connEx) {
            DEBUG.panic("There is no DB connection, cannot start HPSIM.");
            InsightXE.shutdown(connEx.toString(),
                InsightXE.SHUTDOWN_CANT_GET_DB_CONNECTION);
        }
        catch (Exception ex) {
            DEBUG.panic("Startup error " + ex);
            DEBUG.panic(ex);
            // Any other exception is logged and rethrown to the caller; main only logs it again.
            throw ex;
        }
        DEBUG.panic("HP SIM core component init completed");
    }

    /**
     * Call shutdown on the InsightXE object.
     */
    public static void shutdownHPSIMCore()
    {
        InsightXE.shutdown("Orderly shutdown requested");
    }

    /**
     * Return whether the system is starting up.
     * @return true if the system is in a startup phase, false otherwise.
     */
    public static boolean getIsStartingUp()
    {
        // True from just before binding until InsightXE.startUp returns.
        return myIsStartingUp;
    }

    /**
     * Binds this implementation so that clients can reach it, and then
     * starts the watcher thread.
     */
    private static void bindToRMI() {

        try {
            // The watcher thread starts only after bind succeeds. If the constructor or bind
            // throws, it is never started.
            MxSecureRMIImpl secRMIObj = new MxSecureRMIImpl();
            secRMIObj.bind();
            secRMIObj.startWatcherThread();
        } catch (RemoteException x) {
            // The failure is reported to syslog and the debug log, then a shutdown is requested;
            // the exception does not reach the caller.
            MxOS.syslog(MxSyslog_t.LOG_ERR,
                        DAEMON_NAME + "(error): Received remote RMI exception: " +
                        x.getMessage() +
                        ".");
            DEBUG.panic(x);
            InsightXE.shutdown("Received remote RMI exception: " +
                               x.getMessage());
        }
    }

    /**
     * Entry point; starts the HP SIM core.
     */
    public static void main(String[] args) {
        // Startup HP SIM core
        try
        {
            // main never rethrows: an exception from startup is only logged.
            MxSecureRMIImpl.startupHPSIMCore(args);
        }
        catch (Exception ex) {
            DEBUG.panic(ex);
        }
    }
}
