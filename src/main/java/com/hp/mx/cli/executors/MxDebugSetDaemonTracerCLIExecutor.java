/*
 * Turns tracing for a named daemon on or off from the command line. assignArgumentValue stores the
 * -d daemon name and the -t trace value in fields inherited from MxDebugCLIExecutor, and validate
 * rejects either one if it is missing. execute runs the parent step, calls traceOn or traceOff on
 * myDBGIfc, and prints a confirmation to myOutPrintWriter. execute relies on validate having run
 * first, since a null myTraceValue would make compareTo throw a NullPointerException.
 */
package com.hp.mx.cli.executors;

import com.hp.mx.cli.exceptions.MxInvalidOptionException;
import com.hp.mx.cli.exceptions.MxMissingOptionValueException;
import com.hp.mx.cli.exceptions.MxRemoteException;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.utilities.debug.MxTracer;

import java.rmi.RemoteException;

public class MxDebugSetDaemonTracerCLIExecutor extends MxDebugCLIExecutor
{
  //////////////////////////////////////////////////////
  // define for debug
  private static final String TRACER_NAME =
    "MxDebugSetDaemonTracerCLIExecutor";
  /**
   * Per-class tracer: each method pairs DEBUG.enter with a DEBUG.exit on every return and throw
   * path, so any new exit point needs its own exit call.
   */
  private static final MxTracer DEBUG =
    new MxTracer( MxDebugSetDaemonTracerCLIExecutor.class );
  //////////////////////////////////////////////////////

  public void execute()
    throws MxException
  {
    //////////////////////////////////////////////////////
    // define for debug
    final String METHOD_NAME = "execute()";
    DEBUG.enter( METHOD_NAME );
    //////////////////////////////////////////////////////

    super.execute();

    try
    {
      // compareTo is case-sensitive, so only an exact "on" or "off" reaches the remote call; any
      // other value, such as "ON", skips both branches but is still echoed in the message below.
      if ( 0 == myTraceValue.compareTo( "on" ) )
      {
        myDBGIfc.traceOn();
      }

      if ( 0 == myTraceValue.compareTo( "off" ) )
      {
        myDBGIfc.traceOff();
      }

      myOutPrintWriter.println( "Trace for " + myDaemonName + " turned "
        + myTraceValue );
    }
    catch ( RemoteException e )
    {
      // A remote failure from traceOn or traceOff is rethrown as MxRemoteException, so callers see
      // the CLI exception type rather than java.rmi.RemoteException.
      MxRemoteException e1 = new MxRemoteException();
      //////////////////////////////////////////////////////
      // define for debug
      DEBUG.exit( METHOD_NAME );
      //////////////////////////////////////////////////////
      throw e1;
    }

    //////////////////////////////////////////////////////
    // define for debug
    DEBUG.exit( METHOD_NAME );
    //////////////////////////////////////////////////////
  }

  public void validate()
    throws MxMissingOptionValueException
  {
    //////////////////////////////////////////////////////
    // define for debug
    final String METHOD_NAME = "validate()";
    DEBUG.enter( METHOD_NAME );
    //////////////////////////////////////////////////////

    if ( null == myDaemonName )
    {
      // The daemon name is checked before the trace value, so when -d and -t are both absent the
      // exception names only "d".
      MxMissingOptionValueException e =
        new MxMissingOptionValueException( "d" );
      //////////////////////////////////////////////////////
      // define for debug
      DEBUG.exception( e );
      DEBUG.exit( METHOD_NAME );
      //////////////////////////////////////////////////////
      throw e;
    }

    if ( null == myTraceValue )
    {
      MxMissingOptionValueException e =
        new MxMissingOptionValueException( "t" );
      //////////////////////////////////////////////////////
      // define for debug
      DEBUG.exception( e );
      DEBUG.exit( METHOD_NAME );
      //////////////////////////////////////////////////////
      throw e;
    }

    //////////////////////////////////////////////////////
    // define for debug
    DEBUG.exit( METHOD_NAME );
    //////////////////////////////////////////////////////
  }

  public void assignArgumentValue( int option,
                                   String value )
    throws MxInvalidOptionException
  {
    //////////////////////////////////////////////////////
    // define for debug
    final String METHOD_NAME =
      "assignArgumentValue(int,String)";
    DEBUG.enter( METHOD_NAME );
    //////////////////////////////////////////////////////

    switch( option )
    {
      // option holds a character code, so 'd' matches 100; a repeated option overwrites the
      // earlier value.
      case 'd': myDaemonName = value; break;
      case 't': myTraceValue = value; break;
      default:
      {
        // Any other option, such as 'x', is cast back to char and reported as invalid.
        MxInvalidOptionException e =
          new MxInvalidOptionException( (char) option );
        //////////////////////////////////////////////////////
        // define for debug
        DEBUG.exception( e );
        DEBUG.exit( METHOD_NAME );
        //////////////////////////////////////////////////////
        throw e;
      }
    }

    //////////////////////////////////////////////////////
    // define for debug
    DEBUG.exit( METHOD_NAME );
    //////////////////////////////////////////////////////
  }
}
