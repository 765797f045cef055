package com.hp.mx.dtf;

import com.hp.mx.core.daemon.MxDaemonDebugIfc;
import com.hp.mx.core.daemon.MxDaemonDebugImpl;
import com.hp.mx.core.logmanager.MxLogManagerImpl;
import com.hp.mx.core.logmanager.MxLogSessionClient;
import com.hp.mx.core.logmanager.MxLogSessionClientImpl;
import com.hp.mx.core.objectmodel.MxInvalidObjectNameException;
import com.hp.mx.core.taskmanager.MxDTFJobIfc;
import com.hp.mx.core.taskmanager.MxRunnableCommandTask;
import com.hp.mx.dtf.sshClient.MxInvalidJobIDException;
import com.hp.mx.dtf.sshClient.MxSshClientIfc;
import com.hp.mx.dtf.sshClient.MxSshClientImpl;
import com.hp.mx.dtf.sshClient.MxSshFailedException;
import com.hp.mx.exceptions.MxFailedAuthenticationException;
import com.hp.mx.startup.garbageCollector;
import com.hp.mx.utilities.MxCMS;
import com.hp.mx.utilities.MxGetHostName;
import com.hp.mx.utilities.MxKeystore;
import com.hp.mx.utilities.MxManagerInitialization;
import com.hp.mx.utilities.MxServerProperty;
import com.hp.mx.utilities.debug.MxTraceBase;
import com.hp.mx.utilities.debug.MxTracer;
import com.hp.mx.utilities.osinterfaces.MxOS;
import com.hp.mx.utilities.osinterfaces.MxSyslog_t;
import com.hp.mx.utilities.rmi.MxRemotableServiceImpl;

import java.io.IOException;
import java.rmi.RMISecurityManager;
import java.rmi.RemoteException;
import java.util.Locale;

/**
 * This is the remote implementation object that contains the functionality
 * that is made available to the MxClient through the remote interface.
 */
public class MxDTFImpl
    extends MxRemotableServiceImpl
    implements MxDTFIfc
{
    /** The debug object for this remote daemon */
    private MxDaemonDebugImpl myManagerDebugImpl = null;

    /**
     * is internal code to aquire ManagerDebugImpl object from MxDeamon
     */
    private final Object myAcquireDebugLock = new Object();

    /**
     * Standard serialVersionUID for Java serializable objects.
     */
    static final long serialVersionUID  = 1978183084925846640L;

    /**
     * This is the name that we use to force the service manager
     * to shutdown this daemon
     */
    public static final String DAEMON_NAME = "mxdtf";

    /**
     * This variable will be used to hold the name of the debug log file used
     * by MxDTF.  It should be set to the same name as the file minus the
     * .log extension.
     */
    private static final String DTF_DEBUG_FILENAME = "DTFServer";

    /** The name to use in the tracers for this class */
    private static final String TRACER_NAME = "MxDTFImpl";


    /**
     * The debug path to use for this daemon.
     */
    private static String ourDebugPath = null;


    /** This is used to make traces in the daemon */
    static MxTracer DEBUG = null;

    /** An instance of the LogManagerServer */
    private static MxLogManagerImpl ourLogServer =
        null;

    /** The log session object that our manager uses to make log entries */
    private static MxLogSessionClient ourLogSession = null;

    private MxDTF myDTF = null;

    /** The ssh client that the server interface methods delegate to */
    private MxSshClientIfc mySshClient = null;

    private static MxDTFImpl ourDTFImpl = null;

    /** An instance of the ServerProperty object used to retrieve server-wide properties */
    private static MxServerProperty ourMxProps;

    /** The CMS hostname returned by getCMSHostname() */
    private static String ourCMSHostname;

    /** The exit code for a fatal error in this daemon */
    private static final int EXIT_CODE_FAILED = 1;


    static
    {
        initializeDebugging();
    }

    /**
     * Public constuctor so that this can be called by RMI
     */
    protected MxDTFImpl()
        throws RemoteException, MxSshFailedException
    {
        super(SERVICE_NAME);

        String METHOD_NAME = "MxDTFImpl()";
        DEBUG.enter(METHOD_NAME);

        myDTF = MxDTF.getInstance();

        /*set proxy for server  ssh client*/
        mySshClient = MxSshClientImpl.getInstance();

        ourCMSHostname = MxGetHostName.getHostname();

        DEBUG.exit(METHOD_NAME);
    }


    /**
     * This main actually loads all of the stuff necessary for the
     * MX_DTFServer to run.
     *
     * @param args The arguments passed in from the command line.
     */
    public static void main(String[] args)
    {
        String mxPort = null;

        String METHOD_NAME = "main(String[])";
        DEBUG.enter(METHOD_NAME);

        Locale.setDefault(MxCMS.getCMSLocale());

        System.loadLibrary("MxFileUtil");

        try
        {

            System.setSecurityManager(new RMISecurityManager());

            //generate a key for ssl key if necessary
            MxKeystore.setupSSL();

            // Connect the log server and make sure it has started
            ourLogServer = MxLogManagerImpl.getInstance();

            ourLogServer.bind();

            ourLogServer.startWatcherThread();

            // Bind this name to this object so that we can be contacted
            ourDTFImpl = new MxDTFImpl();
            ourDTFImpl.bind();
            ourDTFImpl.startWatcherThread();

            new garbageCollector();

        }
        catch(MxSshFailedException e)
        {
           MxOS.syslog(MxSyslog_t.LOG_ERR, "mxdtf(error):Received a ssh exception:"+e.getMessage());
           DEBUG.panic(e);
           DEBUG.exit(METHOD_NAME);
           System.exit(EXIT_CODE_FAILED);

        }
        catch (RemoteException e)
        {
            MxOS.syslog(MxSyslog_t.LOG_ERR,
                "mxdtf(error): Received a remote exception while binding to " +
                    "the RMI registry.");
            DEBUG.log("Got a RemoteException in binding to RMIregistry.");
            DEBUG.panic(e);
            DEBUG.exit(METHOD_NAME);
            System.exit(EXIT_CODE_FAILED);
        }

        DEBUG.exit(METHOD_NAME);
        return;
    }

    /**
     * This method can be used to ask the server what the CMS hostname is
     * configured to be.
     * @return The name of the CMS hostname held by this server.
     */
    public static String getCMSHostname()
    {
        return ourCMSHostname;
    }

    /**
     * Delegates to MxDTF.
     */
    public void runATool(MxRunnableCommandTask runnableTool, MxDTFJobIfc dtfJob)
    throws RemoteException, MxInvalidTargetException
    {
        myDTF.runATool(runnableTool, dtfJob);
    }

    /**
     * Delegates to MxDTF.
     */
    public boolean hasPermission()
    throws RemoteException
    {
        return myDTF.hasPermission();
    }

    /**
     * Delegates to MxDTF.
     */
    public void cancelJob(String jobID)
        throws MxInvalidJobIDException,
            MxFailedAuthenticationException,
            RemoteException
    {
        myDTF.cancelJob(jobID);
    }

    /**
     * Delegates to MxDTF.
     */
    public void killJob(String jobID)
        throws MxInvalidJobIDException,
            MxFailedAuthenticationException, RemoteException
    {
        myDTF.killJob(jobID);
    }

    /**
     * Retreives the debug implementation utility class for this manager.
     * @return A reference to the debug interface which can be used to update
     *    the server log debug levels for this manager.
     */
    public MxDaemonDebugIfc getDebugIfc() throws RemoteException
    {
        synchronized(myAcquireDebugLock)
        {
            if(null == myManagerDebugImpl)
                myManagerDebugImpl = new MxDaemonDebugImpl();
        }
        return myManagerDebugImpl;
    }

    /**
     * This method initializes the debug subsystem and starts
     * us logging for this daemon.
     */
    private static void initializeDebugging()
    {
        MxManagerInitialization.initDebug(
            DTF_DEBUG_FILENAME);

        // Show debugging with a set of threads
        MxTraceBase.setThread(true);

        // Set this up, and then we can do traces if want be
        DEBUG = new MxTracer(MxDTFImpl.class);
        DEBUG.log("Debugging Starting...");
    }

    // for Server interface
    public String getServerIdString(String nodeName) throws RemoteException
    {
        return mySshClient.getServerIdString(nodeName);
    }

    public String encodePW(String clearPw) throws RemoteException
    {
        return mySshClient.encodePW(clearPw);
    }

    public String getPW(String encodedPw) throws RemoteException
    {
        return mySshClient.getPW(encodedPw);
    }

    public  String getPWEx(String encodedPw) throws RemoteException
    {
        return mySshClient.getPWEx(encodedPw);
    }

    public void removePW(String encodedPw) throws RemoteException
    {
        mySshClient.removePW(encodedPw);
    }

    public boolean serverRegister(String nodeName, String userName,
                                  String encodePassword, boolean bHostAuthentication)
        throws RemoteException, MxSshFailedException, IOException,
        MxInvalidObjectNameException
    {
        String METHOD_NAME="serverRegister(node,user,passord,bHostAuthentication, time,sig)";
        DEBUG.enter(METHOD_NAME);

        boolean result=mySshClient.serverRegister(nodeName, userName, encodePassword, bHostAuthentication);

        DEBUG.exit(METHOD_NAME);

        return result;
    }


    /**
     * getLogSession returns a reference to the log session that can log
     * entries to the system. If again is set to true, then it will ignore
     * whatever log session it has already, and create a new one.
     * @param again if true, do not reuse the log session, however if false
     *    then return the previously opened log session
     */
    static synchronized MxLogSessionClient getLogSession(boolean again)
    {
        String METHOD_NAME = "getLogSession";
        DEBUG.enter(METHOD_NAME);
        if(again) ourLogSession = null;

        // this way if we reset then we get a new session,
        // and if we didn't then the existing one is reused
        if(null == ourLogSession)
            ourLogSession = new MxLogSessionClientImpl();

        DEBUG.exit(METHOD_NAME);

        return ourLogSession;
    }

    public void addHostKey(String nodeHostname, String nodeHostkey)
        throws RemoteException, MxSshFailedException, IOException
    {
        String METHOD_NAME = "addHostKey(hostname,key, time,sig)";
        DEBUG.enter(METHOD_NAME);

        mySshClient.addHostKey(nodeHostname,nodeHostkey);

        DEBUG.exit(METHOD_NAME);
    }

    public void removeHostKey(String nodeHostname) throws IOException,RemoteException
    {
        String METHOD_NAME = "MxDTFImpl:removeHostKey(hostname, time,sig)";
        DEBUG.enter(METHOD_NAME);

        mySshClient.removeHostKey(nodeHostname);
        DEBUG.exit(METHOD_NAME);

    }

    public String listHostKey() throws RemoteException
    {
        String METHOD_NAME = "MxDTFImpl:removeHostKey(hostname, time,sig)";
        DEBUG.enter(METHOD_NAME);

        String retVal=mySshClient.listHostKey();

        DEBUG.exit(METHOD_NAME);

        return retVal;
    }

    public void refreshSshProperty() throws RemoteException
    {
        mySshClient.reReadMxProperty();
    }
}
