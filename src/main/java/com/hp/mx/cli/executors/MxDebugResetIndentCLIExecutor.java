/*
 * Asks the debug interface of the daemon chosen with -d to reset its indent, after the inherited
 * execute has resolved that interface. validate requires -d, and assignArgumentValue accepts no
 * other option.
 */
package com.hp.mx.cli.executors;

import com.hp.mx.cli.exceptions.MxInvalidOptionException;
import com.hp.mx.cli.exceptions.MxMissingOptionValueException;
import com.hp.mx.cli.exceptions.MxRemoteException;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.utilities.debug.MxTracer;

import java.rmi.RemoteException;

public class MxDebugResetIndentCLIExecutor extends MxDebugCLIExecutor
{
    private static final String TRACER_NAME      = "MxDebugResetIndentCLIExecutor";
    private final static MxTracer DEBUG = new MxTracer( MxDebugResetIndentCLIExecutor.class );

    public MxDebugResetIndentCLIExecutor()
    {
    }

	public void execute()
        throws MxException
    {
        final String METHOD_NAME = "execute()";
DEBUG.enter( METHOD_NAME );

        // This resolves myDBGIfc and replaces the writers. It throws before resetIndent when the
        // name is missing or unknown.
        super.execute();

        try
        {
            // Any remote failure is reported as MxRemoteException without the original cause.
            myDBGIfc.resetIndent();
        }
        catch (RemoteException e1)
        {
            MxRemoteException e = new MxRemoteException();
DEBUG.exit( METHOD_NAME );
            throw e;
        }

DEBUG.exit( METHOD_NAME );
    }

    public void validate()
        throws MxMissingOptionValueException
    {
        final String METHOD_NAME = "validate()";
DEBUG.enter( METHOD_NAME );

        // Only presence is checked here, and the name itself is matched against the known daemons
        // in setCorrectDebugIfc.
        if (null == myDaemonName)
        {
            MxMissingOptionValueException e =
                new MxMissingOptionValueException( "d" );
DEBUG.exception( e );
DEBUG.exit( METHOD_NAME );
            throw e;
        }

DEBUG.exit( METHOD_NAME );
    }

    public void assignArgumentValue( int aOption, String aValue )
        throws MxInvalidOptionException
    {
        final String METHOD_NAME = "assignArgumentValue(int,String)";
DEBUG.enter( METHOD_NAME );

        // A repeated -d overwrites the earlier value, and any other letter throws
        // MxInvalidOptionException.
        switch (aOption)
        {
            case 'd':
                myDaemonName = aValue;

DEBUG.exit( METHOD_NAME );
                return;

            default:
                MxInvalidOptionException e =
                    new MxInvalidOptionException( (char) aOption );
DEBUG.exception( e );
DEBUG.exit( METHOD_NAME );
                throw e;
        }
    }
}
