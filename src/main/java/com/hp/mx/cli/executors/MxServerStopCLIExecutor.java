package com.hp.mx.cli.executors;

import com.hp.mx.cli.exceptions.MxInvalidOptionException;
import com.hp.mx.cli.exceptions.MxMissingOptionException;
import com.hp.mx.cli.exceptions.MxRemoteException;
import com.hp.mx.cli.exceptions.MxUnexpectedOptionException;
import com.hp.mx.cli.utilities.MxCLIMsgBundleKeys;
import com.hp.mx.core.controllers.MxServerControllerImpl;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.portal.res.MxResourceBean;
import com.hp.mx.utilities.debug.MxTracer;

import java.rmi.RemoteException;

/**
 * This CLI Executor will stop the Tomcat Web Server.
 */
public class MxServerStopCLIExecutor extends MxServerCLIExecutor 
implements MxCLIMsgBundleKeys 
{
  private static final String TRACER_NAME = "MxServerStopCLIExecutor";
  private MxResourceBean myResBean = null;
    
  private static final MxTracer DEBUG = new MxTracer(MxServerStopCLIExecutor.class);
  private MxServerControllerImpl myServerControllerImpl;
  
  /**
   * Execute method
   */
  public void execute() throws MxException
  {
    // The stop label is read from the locale bundle with an English default when the key is
    // missing.
    myResBean = new MxResourceBean(myLocale, "com.hp.mx.cli.MxCLIMsgBundle");

    String stopLabel = myResBean.getString("MXSERVER_STOP_TOMCAT_LABEL", "Stopping Tomcat Web Server...");
    
    final String METHOD_NAME = "execute()";
      
    DEBUG.enter(METHOD_NAME);
    
    // The parent execute must run first to set up myServerClient and myOutPrintWriter.
    super.execute();

    try
    {  
      // ---- Print out the stop label
      myOutPrintWriter.println(stopLabel);
      DEBUG.log(stopLabel);

      // Stopping takes no arguments, unlike start, which can take a port.
      myServerClient.stopTomcat();
    }
    catch(RemoteException e)
    {
      // The RemoteException is logged and reported to the caller as the CLI's MxRemoteException.
      DEBUG.log("Remote Exception encountered while executing Stop Tomcat Server CLI.");
      DEBUG.exception(e);
      DEBUG.exit(METHOD_NAME);
      throw new MxRemoteException();
    }
    
    DEBUG.exit(METHOD_NAME);
  }

  /**
   * No additional validation is performed for the MxServerStopCLIExecutor
   * executor.
   */
  public void validate() throws MxUnexpectedOptionException, MxMissingOptionException
  {
    final String METHOD_NAME = "validate()";
    
    DEBUG.enter(METHOD_NAME);
      
    DEBUG.exit(METHOD_NAME);
  }
  
  /**
   * This method will assign value to the corresponding arguments.
   * 
   * This executor accepts no options, so every option is rejected.
   * 
   * @param arg   the argument
   * @param value the corresponding value for the argument which could be null
   * @exception MxException
   */
  public void assignArgumentValue(int arg, String value) throws MxException
  {
    final String METHOD_NAME = "assignArgumentValue(int,String)";
    
    DEBUG.enter(METHOD_NAME);
    
    // This switch has only a default branch, so every option, including 'p', raises
    // MxInvalidOptionException.
    switch( arg )
    { 
      default:
        MxInvalidOptionException e = new MxInvalidOptionException((char)arg);
        DEBUG.exception(e);
        DEBUG.exit(METHOD_NAME);
        throw e;
    }
  }
}
