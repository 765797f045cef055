/*
 * Resolves the remote debug interface of one daemon, chosen by the name in myDaemonName (DOMAIN,
 * DTF or AGENT), and stores it in myDBGIfc for subclasses to drive. execute first runs the
 * inherited session setup, which fills myCurrentUserName for the DOMAIN lookup. It then picks the
 * interface, and only after that replaces the output and error writers with those of an
 * MxServiceFacade. Subclasses must set myDaemonName before execute, and the DTF and log manager
 * handles are fetched on demand and cached in fields.
 */
package com.hp.mx.cli.executors;

import com.hp.mx.cli.exceptions.MxDebugException;
import com.hp.mx.cli.exceptions.MxFailedSessionManagerConnectionException;
import com.hp.mx.cli.exceptions.MxFailedTaskManagerConnectionException;
import com.hp.mx.cli.exceptions.MxMissingOptionException;
import com.hp.mx.cli.exceptions.MxRemoteException;
import com.hp.mx.cli.utilities.MxServiceFacade;
import com.hp.mx.core.daemon.MxDaemonDebugIfc;
import com.hp.mx.core.daemon.MxSessionManagerIfc;
import com.hp.mx.core.daemon.MxUtility;
import com.hp.mx.core.logmanager.MxLogManagerIfc;
import com.hp.mx.dtf.MxDTFIfc;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.utilities.debug.MxTracer;

import java.io.IOException;
import java.net.UnknownHostException;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.util.Locale;

public abstract class MxDebugCLIExecutor extends MxCoreCLIExecutor
{
    private final static MxTracer DEBUG = new MxTracer( MxDebugCLIExecutor.class );

    /**
     * Daemon names are matched exactly and case-sensitively by compareTo, so "dtf" falls through
     * to the unknown-name error.
     */
    private static final String DAEMON_DTF    = "DTF";
    private static final String DAEMON_DOMAIN = "DOMAIN";
    private static final String DAEMON_AGENT  = "AGENT";

    protected MxDTFIfc myDTF;
    protected MxLogManagerIfc myLogManager;
    protected MxDaemonDebugIfc myDBGIfc;

    protected String myDaemonName;
    protected String myTraceValue;
    protected String myTracerName;

    public MxDebugCLIExecutor()
    {
    }

    /**
     * Each known name maps to one source of the debug interface. A null source throws
     * MxDebugException with code 0, 1 or 2 for DOMAIN, DTF or AGENT, and an unknown name uses code
     * 3.
     */
    protected void setCorrectDebugIfc()
        throws RemoteException, MxException
    {
        final String METHOD_NAME = "setCorrectDebugIfc()";
        DEBUG.enter( METHOD_NAME );

        try
        {
            // When myDaemonName is null, compareTo throws NullPointerException, which the catch
            // below turns into a missing d option.
            if (0 == myDaemonName.compareTo( DAEMON_DOMAIN ))
            {
                MxSessionManagerIfc sessionManager = fetchSessionManagerInterface();
                if (null == sessionManager)
                {
                    MxDebugException e =
                        new MxDebugException( 0 );
                    DEBUG.exception( e );
                    DEBUG.exit( METHOD_NAME );
                    throw e;
                }

                myDBGIfc = sessionManager.getDebugIfc();
                DEBUG.log( "myDBGIfc: " + myDBGIfc );
            }
            else if (0 == myDaemonName.compareTo( DAEMON_DTF ))
            {
                MxDTFIfc dtf = getDTF();
                if (null == dtf)
                {
                    MxDebugException e =
                        new MxDebugException( 1 );
                    DEBUG.exception( e );
                    DEBUG.exit( METHOD_NAME );
                    throw e;
                }

                myDBGIfc = dtf.getDebugIfc();
                DEBUG.log( "myDBGIfc: " + myDBGIfc );
            }
            else if (0 == myDaemonName.compareTo( DAEMON_AGENT ))
            {
                MxLogManagerIfc logManager = getLogManager();
                if (null == logManager)
                {
                    MxDebugException e =
                        new MxDebugException( 2 );
                    DEBUG.exception( e );
                    DEBUG.exit( METHOD_NAME );
                    throw e;
                }

                myDBGIfc = logManager.getDebugIfc();
            }
            else
            {
                MxDebugException e =
                    new MxDebugException( 3 );
                DEBUG.exception( e );
                DEBUG.exit( METHOD_NAME );
                throw e;
            }
        }
        catch (NullPointerException e)
        {
            // no daemon name was given
            MxMissingOptionException e1 = new MxMissingOptionException( "d" );
            // This applies to any NullPointerException raised in the try block, not only one from
            // a null name.
            DEBUG.exception( e1 );
            DEBUG.exit( METHOD_NAME );
            throw e1;
        }

        DEBUG.exit( METHOD_NAME );
    }

    /**
     * Connects to the session manager as the current CLI user with the JVM default locale.
     * myCurrentUserName must already be set by the inherited setup, or the login passed is null.
     */
    protected MxSessionManagerIfc fetchSessionManagerInterface()
        throws MxException
    {
        final String METHOD_NAME = "fetchSessionManagerInterface()";
        DEBUG.enter( METHOD_NAME );

        MxSessionManagerIfc sessionManager = null;

       try
        {
           String strlogin = myCurrentUserName;
           
           sessionManager =  MxUtility.getSessionMgrIfc(strlogin,Locale.getDefault());
        }
        catch (MxException e)
        {
            DEBUG.exception( e );
            DEBUG.exit( METHOD_NAME );
            throw e;
        }
        catch (RemoteException e)
        {
            // RemoteException is a subclass of IOException, so this catch has to come before the
            // IOException one. Both of them, and NotBoundException, surface as
            // MxFailedSessionManagerConnectionException.
            MxFailedSessionManagerConnectionException e1 =
                new MxFailedSessionManagerConnectionException();
            DEBUG.exit( METHOD_NAME );
            throw e1;
        }
        catch (NotBoundException e)
        {
            DEBUG.exception( e );
            MxFailedSessionManagerConnectionException e1 =
                new MxFailedSessionManagerConnectionException();

            DEBUG.exit( METHOD_NAME );
            throw e1;
        }
        catch (IOException e)
        {
            DEBUG.exception( e );
            MxFailedSessionManagerConnectionException e1 =
                new MxFailedSessionManagerConnectionException();

            DEBUG.exit( METHOD_NAME );
            throw e1;
        }

        DEBUG.exit( METHOD_NAME );
        return sessionManager;
    }

    /**
     * Caches the DTF handle after the first successful lookup. Unlike the session manager lookup,
     * the login name here is the JVM's user.name property rather than the CLI user.
     */
    public MxDTFIfc getDTF() throws MxException
    {
        final String METHOD_NAME = "getDTF()";
        DEBUG.enter( METHOD_NAME );

        try
        {
            if (null == myDTF)
            {
                String loginName = System.getProperty( "user.name" );
                myDTF            = MxUtility.getDTFIfc( loginName );
            }
        }
        catch (MxException e)
        {
            DEBUG.exception( e );
            DEBUG.exit( METHOD_NAME );
            throw e;
        }
        catch (UnknownHostException e)
        {
            // Host and binding failures become MxFailedTaskManagerConnectionException, and other
            // remote failures become MxRemoteException. The original cause is not passed on.
            MxFailedTaskManagerConnectionException e1 =
                new MxFailedTaskManagerConnectionException();
            DEBUG.exception( e1 );
            DEBUG.exit( METHOD_NAME );
            throw e1;
        }
        catch (NotBoundException e)
        {
            MxFailedTaskManagerConnectionException e1 =
                new MxFailedTaskManagerConnectionException();
            DEBUG.exception( e1 );
            DEBUG.exit( METHOD_NAME );
            throw e1;
        }
        catch (RemoteException e)
        {
            MxRemoteException e1 = new MxRemoteException();
            DEBUG.exception( e1 );
            DEBUG.exit( METHOD_NAME );
            throw e1;
        }

        DEBUG.exit( METHOD_NAME );
        return myDTF;
    }

    /**
     * A null result is not cached, so the next call looks the log manager up again.
     */
    public MxLogManagerIfc getLogManager()
    {
        if (null == myLogManager)
        {
            myLogManager = MxUtility.getLogMgrIfc();
        }

        return myLogManager;
    }

    // Interface: MxCLIExecutor
    public void execute() throws MxException
    {
        final String METHOD_NAME = "execute(MxServiceFacade)";
        DEBUG.enter( METHOD_NAME );

        try
        {
            // Order matters: the session setup must run before setCorrectDebugIfc, which needs
            // myCurrentUserName for the DOMAIN daemon.
            super.execute();
            setCorrectDebugIfc();

            // The writers are replaced only after the interface resolves, so subclasses that print
            // after super.execute() use the facade's writers.
            MxServiceFacade serviceFacade = new MxServiceFacade();
            myOutPrintWriter              = serviceFacade.getOutPrintWriter();
            myErrPrintWriter              = serviceFacade.getErrPrintWriter();
        }
        catch (RemoteException e)
        {
            MxRemoteException e1 = new MxRemoteException();
            DEBUG.exception( e1 );
            DEBUG.exit( METHOD_NAME );
            throw e1;
        }

        DEBUG.exit( METHOD_NAME );
    }
}
