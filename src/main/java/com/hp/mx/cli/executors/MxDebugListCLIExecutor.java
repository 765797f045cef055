/*
 * Prints every tracer of the daemon chosen with -d and whether it is on, one per line after a
 * blank line. It uses the debug interface resolved by the inherited execute, and validate rejects
 * a run with no -d value.
 */
package com.hp.mx.cli.executors;

import com.hp.mx.cli.exceptions.MxInvalidOptionException;
import com.hp.mx.cli.exceptions.MxMissingOptionValueException;
import com.hp.mx.cli.exceptions.MxRemoteException;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.exceptions.MxInvalidTracerNameException;
import com.hp.mx.utilities.debug.MxTracer;

import java.rmi.RemoteException;
import java.text.MessageFormat;

public class MxDebugListCLIExecutor extends MxDebugCLIExecutor {
    private static final String TRACER_NAME      = "MxDebugListCLIExecutor";
    private final static MxTracer DEBUG = new MxTracer( MxDebugListCLIExecutor.class );

    public MxDebugListCLIExecutor()
    {
    }

    public void execute()
        throws MxException
    {
        final String METHOD_NAME = "execute()";
DEBUG.enter( METHOD_NAME );

        super.execute();

        try
        {
            String tracerList[] = myDBGIfc.listTracers();
DEBUG.log( "tracerList" + tracerList );
DEBUG.log( "tracerList.length" + tracerList.length );
            myOutPrintWriter.println( "" );
            // Each tracer's state comes from its own remote call, so a RemoteException partway
            // through leaves only the lines printed so far.
            for (int k=0; k<tracerList.length; k++)
            {
                boolean isItOn = myDBGIfc.isTracerOn( tracerList[k] );

                String tracerValue;
                if (true == isItOn)
                {
                    // The trailing space pads "On " to the width of "Off" so the names line up.
                    tracerValue = "On ";
                }
                else
                {
                    tracerValue = "Off";
                }

                Object[] testArgs = {
                    tracerList[k],
                    tracerValue };

                // The state comes first, then the name. For example, an enabled tracer named net
                // prints "On  net".
                MessageFormat form = new MessageFormat( "{1} {0}" );
                myOutPrintWriter.println( form.format( testArgs ) );
            }
        }
        catch (RemoteException e)
        {
            MxRemoteException e1 = new MxRemoteException();
DEBUG.exit( METHOD_NAME );
            throw e1;
        }
        catch (MxInvalidTracerNameException e)
        {
// If assertions are disabled, the listing stops at the first rejected tracer name and execute
// returns normally.
DEBUG.exception( e );
            assert false;
        }

DEBUG.exit( METHOD_NAME );
    }

    public void validate()
        throws MxMissingOptionValueException
    {
        final String METHOD_NAME = "validate()";
DEBUG.enter( METHOD_NAME );

        // Only presence is checked here, and an unknown name is rejected later by
        // setCorrectDebugIfc.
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

        // Only -d is accepted, and a repeated -d overwrites the earlier value.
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
