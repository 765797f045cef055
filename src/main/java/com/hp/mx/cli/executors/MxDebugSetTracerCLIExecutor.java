/*
 * Enables or disables one named tracer inside a daemon from the command line. assignArgumentValue
 * stores the -d daemon name, the -n tracer name and the -t trace value in fields inherited from
 * MxDebugCLIExecutor, and validate requires all three. execute runs the parent step, passes the
 * tracer name to myDBGIfc.enableTracer with true for "on" or false for "off", and prints the
 * outcome. execute assumes validate has run, because a null myTraceValue makes compareTo throw a
 * NullPointerException.
 */
package com.hp.mx.cli.executors;

import com.hp.mx.cli.exceptions.MxInvalidOptionException;
import com.hp.mx.cli.exceptions.MxMissingOptionValueException;
import com.hp.mx.cli.exceptions.MxRemoteException;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.exceptions.MxInvalidTracerNameException;
import com.hp.mx.utilities.debug.MxTracer;

import java.rmi.RemoteException;

public class MxDebugSetTracerCLIExecutor extends MxDebugCLIExecutor
{
  //////////////////////////////////////////////////////
  // define for debug
  private static final String TRACER_NAME =
    "MxDebugSetTracerCLIExecutor";
  /**
   * Tracer for this class: every return and throw path in each method calls DEBUG.exit to match
   * its DEBUG.enter, so any new exit point needs the same pairing.
   */
  private static final MxTracer DEBUG =
    new MxTracer( MxDebugSetTracerCLIExecutor.class );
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
      // compareTo is case-sensitive: "on" passes true and "off" passes false, while a value such
      // as "On" makes no enableTracer call yet still appears in the printed line.
      if ( 0 == myTraceValue.compareTo( "on" ) )
      {
        myDBGIfc.enableTracer( myTracerName, true );
      }

      if ( 0 == myTraceValue.compareTo( "off" ) )
      {
        myDBGIfc.enableTracer( myTracerName, false );
      }

      myOutPrintWriter.println ("Tracer '" + myTracerName + "' turned " +
                                myTraceValue);
    }
    catch ( MxInvalidTracerNameException e )
    {
      //////////////////////////////////////////////////////
      // define for debug
      DEBUG.exception( e );
      // An unknown tracer name reported by enableTracer is logged and rethrown unchanged; this
      // catch only records the exception and closes the trace bracket.
      DEBUG.exit( METHOD_NAME );
      //////////////////////////////////////////////////////
      throw e;
    }
    catch ( RemoteException e )
    {
      // A RemoteException from the remote call is replaced by MxRemoteException, so callers
      // receive the CLI exception type instead of java.rmi.RemoteException.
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
      // Options are checked in the order d, n, t, so when -n and -t are both absent the exception
      // names "n".
      MxMissingOptionValueException e =
        new MxMissingOptionValueException( "d" );
      //////////////////////////////////////////////////////
      // define for debug
      DEBUG.exception( e );
      DEBUG.exit( METHOD_NAME );
      //////////////////////////////////////////////////////
      throw e;
    }

    if ( null == myTracerName )
    {
      // The tracer name is required here, unlike in the daemon-wide executor, which needs only -d
      // and -t.
      MxMissingOptionValueException e =
        new MxMissingOptionValueException( "n" );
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
      // option is a character code, so 'd' matches 100; a repeated option keeps only its last
      // value.
      case 'd': myDaemonName = value; break;
      case 'n': myTracerName = value; break;
      case 't': myTraceValue = value; break;
      default:
      {
        // Unrecognised codes, such as 'x', are cast back to char for the invalid-option exception.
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
