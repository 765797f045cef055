package com.hp.mx.cli.executors;

import com.hp.mx.cli.exceptions.MxInvalidArgumentException;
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
 * This CLI Executor will start the Tomcat Web Server.
 */
public class MxServerStartCLIExecutor extends MxServerCLIExecutor 
implements MxCLIMsgBundleKeys 
{
  private static final String TRACER_NAME = "MxServerStartCLIExecutor";
  private MxResourceBean myResBean = null;
    
  private static final MxTracer DEBUG = new MxTracer(MxServerStartCLIExecutor.class);
  private MxServerControllerImpl myServerControllerImpl;
  
  /**
   * Execute method
   */
  public void execute() throws MxException
  {
    // The resource bean is rebuilt from myLocale on every call, so a locale change between runs is
    // picked up; the label falls back to English when the bundle lacks the key.
    myResBean = new MxResourceBean(myLocale, "com.hp.mx.cli.MxCLIMsgBundle");

    String startLabel = myResBean.getString("MXSERVER_START_TOMCAT_LABEL", "Starting Tomcat Web Server...");
    
    final String METHOD_NAME = "execute()";
      
    DEBUG.enter(METHOD_NAME);
    
    // The parent execute runs before any output so that myServerClient, myOutPrintWriter and
    // myPort are ready when used below.
    super.execute();
    
    try
    {  
      // ---- Print out the start label
      myOutPrintWriter.println(startLabel);
      DEBUG.log(startLabel);
     
      // A null port means no -p option was given, so the server starts with its own default port.
      if ( myPort != null )
      {
        // Validate port
        ValidatePort(myPort);
        myServerClient.startTomcat(myPort);
      }
      else
        myServerClient.startTomcat();
    }
    catch (RemoteException e)
    {
      // A RemoteException is logged and reported to the caller as the CLI's MxRemoteException.
      DEBUG.log("Remote Exception encountered while executing Start Tomcat Server CLI.");
      DEBUG.exception(e);
      DEBUG.exit(METHOD_NAME);
      throw new MxRemoteException();
    }    

    DEBUG.exit(METHOD_NAME);
  }

  /**
   * No additional validation is performed for the MxServerStartCLIExecutor
   * executor.
   */
  public void validate() throws MxUnexpectedOptionException, MxMissingOptionException, MxInvalidArgumentException
  {
    final String METHOD_NAME = "validate()";
    
    DEBUG.enter(METHOD_NAME);
      
    DEBUG.exit(METHOD_NAME);
  }
  
  /**
   * This method will assign value to the corresponding arguments.
   * 
   * The port option is assigned to its member variable; any other option
   * is rejected.
   * 
   * @param arg   the argument
   * @param value the corresponding value for the argument which could be null
   * @exception MxException
   */
  public void assignArgumentValue(int arg, String value) throws MxException
  {
    final String METHOD_NAME = "assignArgumentValue(int,String)";
    
    DEBUG.enter(METHOD_NAME);
    
    // Options arrive as their character code; 'p' is the only one this executor accepts.
    switch( arg )
    { 
      case 'p':
        // The value is kept as given, possibly null; it is checked only later, in ValidatePort
        // during execute.
        myPort = value;
        DEBUG.exit(METHOD_NAME);
        return;   
      default:
        // Any other option character is turned back into a char so the exception can report the
        // option as typed.
        MxInvalidOptionException e = new MxInvalidOptionException((char)arg);
        DEBUG.exception(e);
        DEBUG.exit(METHOD_NAME);
        throw e;
    }
  }
  
  /**
   * validate the Port passed into the CLI.
   * 
   * @param thePort String of port number from CLI
   * @exception MxInvalidArgumentException
   */
  protected void ValidatePort (String thePort) throws MxInvalidArgumentException
  {
    final String METHOD_NAME = "ValidatePort(String)";
    DEBUG.enter(METHOD_NAME);

    // Starts at -1 so that, if parsing were skipped, the range check below would still reject it.
    int myTestInteger = -1;
    
    try
    {
      // Integer.parseInt rejects null, empty, spaces, decimals and values beyond int range; for
      // example "8080" passes, " 8080" and "80.5" do not.
      myTestInteger = Integer.parseInt (thePort);
    }
    catch (NumberFormatException e)
    {
      DEBUG.log("Invalid Port specified, port must be positive Inetger.");
      MxInvalidArgumentException ex = new MxInvalidArgumentException(thePort);
      DEBUG.exception(ex);
      DEBUG.exit(METHOD_NAME);
      throw ex;
    }
    // Zero and negative numbers such as "-1" parse cleanly but are rejected here; no upper bound
    // is applied, so "70000" is accepted.
    if ( myTestInteger <= 0 )
    {
      DEBUG.log("Invalid Port specified, port must be positive Inetger.");
      MxInvalidArgumentException ex = new MxInvalidArgumentException(thePort);
      DEBUG.exception(ex);
      DEBUG.exit(METHOD_NAME);
      throw ex;
    }
    DEBUG.exit(METHOD_NAME);
  }
}
