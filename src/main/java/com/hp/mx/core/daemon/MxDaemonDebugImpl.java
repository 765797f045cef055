package com.hp.mx.core.daemon;

import com.hp.mx.exceptions.MxInvalidTracerNameException;
import com.hp.mx.utilities.debug.MxTraceBase;
import com.hp.mx.utilities.debug.MxTracer;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

/**
*  Inner access point for MxDaemon debug exposed interfaces
*
*/ 

public class MxDaemonDebugImpl extends UnicastRemoteObject implements MxDaemonDebugIfc {

  /**
   * Name of this object which is used by the tracer.
   */
  public static final String TRACER_NAME = "MxDaemonDebugImpl";
  /**
   * Tracer for this class itself, separate from the tracers that the remote calls look up by name.
   */
  private static final MxTracer DEBUG = new MxTracer(MxDaemonDebugImpl.class);

  public MxDaemonDebugImpl()
  throws RemoteException {
     
  }

  /**
  * Turns a tracer on or off.
  *
  * @param tracerName a String identifying the tracer
  * @param val if true turns the tracer on, else false
  * @throws RemoteException
  * @throws MxInvalidTracerNameException
  *
  */

  public void enableTracer(String tracerName, boolean val)
  throws RemoteException,MxInvalidTracerNameException {
    DEBUG.enter("enableTracer");
    DEBUG.log("tracerName: '" + tracerName + "'  val: '" + val + "'");
  
        // An unknown name returns null; it is reported as MxInvalidTracerNameException after being
        // logged and tracing exit.
        MxTracer tracerObj  = MxTraceBase.findTracer(tracerName);
        if(null == tracerObj) {
            final MxInvalidTracerNameException e =
                new MxInvalidTracerNameException("Yucky tracer name: " + tracerName);
            DEBUG.exception(e);
            DEBUG.exit("enableTracer");
            throw e;
        }
  
        // Only levels 1 and 0 are set here; any finer level a tracer had before is lost.
        if (val) {
            tracerObj.setLevel(1);
        } else {
            tracerObj.setLevel(0);
       }
       
       DEBUG.exit("enableTracer");
  } 

  /**
  *  Determines if a tracer is on or off.
  *
  *  @param tracerName a String identifying the tracer
  *  @return true if the tracer is on, false if the tracer is off
  *  @exception MxInvalidTracerNameException if the given tracer
  *  name cannot be found
  *  @exception RemoteException
  **/
    
    public boolean isTracerOn (String tracerName)
    throws RemoteException, MxInvalidTracerNameException {
       DEBUG.enter("isTracerOn");
  
       MxTracer tracerObj  = MxTraceBase.findTracer(tracerName);

       if(null == tracerObj) {
          DEBUG.exit("isTracerOn");
          // Unlike enableTracer, this path does not log the exception before throwing it.
          throw new MxInvalidTracerNameException("Yucky tracer name: " + tracerName);

       }
       
       // Any nonzero level counts as on, including levels set elsewhere to values other than 1.
       int tracerLevel = tracerObj.getLevel();
       boolean val;
       if ( 0 == tracerLevel ) {
           val = false;   
       } else {
           val = true; 
       }
       
       DEBUG.exit("isTracerOn");
       return val;
     }
     
  /**
  * Provides a list of the names of all of the debug tracers 
  *
  * @return array of Strings where each element is the name of a debug tracer
  * @throws RemoteException
  **/

  public String[] listTracers()
  throws RemoteException {
     DEBUG.enter("listTracers");
     String[] retStrTracers; 
     retStrTracers = MxTraceBase.getTracerNames();
     DEBUG.exit("listTracers");
     return retStrTracers;
  }

  /**
  * Resets the indenting of the debug trace output. 
  *
  * @throws RemoteException
  **/

  public void resetIndent ()
  throws RemoteException {
     DEBUG.enter("resetIndent");
     MxTraceBase.resetIndent();
     DEBUG.exit("resetIndent");
   
  }
    
  /**
  * Turns off all traces.
  *
  * @throws RemoteException
  **/

  public void traceOff()
  throws RemoteException {
     DEBUG.enter("traceOff");
     MxTraceBase.turnOff();
     DEBUG.exit("traceOff");  
  }
    
  /**
  * Turns on all traces to default traces
  *
  * @throws RemoteException
  **/

  public void traceOn()
  throws RemoteException {
     DEBUG.enter("traceOn");
     // Turns on the default set of traces, not necessarily every tracer that listTracers returns.
     MxTraceBase.turnOn();
     DEBUG.exit("traceOn");  
  }
  
}
