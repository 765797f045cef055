package com.hp.mx.cli.utilities;

import com.hp.mx.core.client.MxSessionClient;
import com.hp.mx.core.client.MxSessionClientImpl;
import com.hp.mx.core.subjects.usermanager.MxUser;
import com.hp.mx.core.subjects.usermanager.MxUserName;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.utilities.debug.MxTracer;
import com.hp.mx.utilities.osinterfaces.MxOS;

import java.util.Locale;
import java.util.Map;

/**
 * The MxCLIServiceFacade class inherits from MxServiceFacade to provide
 * CLI-specific client behavior.
 */

public class MxCLIServiceFacade extends MxServiceFacade {
  /** 
   * Define the name of the tracer object used by this class
   */
  private static final String TRACER_NAME = "MxCLIServiceFacade";

  /** Define the instance of the debug object used for trace */
  private static final MxTracer DEBUG = new MxTracer(MxCLIServiceFacade.class);

  /** Define the instance of the MxSessionClient used by the CLI */
  private MxSessionClient mySessionClient = null;

  /** Define the Map used to hold the properties defined in CLIF file */
  private Map myCLIFProperties = null;

  /**
   * Construct a new CLI client.
   */
  public MxCLIServiceFacade() {
    super();
  }

  /**
   * Construct a new CLI client.
   *
   * @param sessionClient the client session to use
   */
  public MxCLIServiceFacade(MxSessionClient sessionClient) {
    super();
    mySessionClient = sessionClient;
  }
  
  /**
 * Set up a session with the server getting default locale and user,
 * if none has been defined.
 *
 * <p>
 * A new implementation of MxSessionClient is created and is initialized.
 * </p>
 *
 * @exception MxException if there is a problem starting a session with
 *  the user manager
 */
  public MxSessionClient fetchSessionClient() throws MxException {
    // The session is created lazily on first use and then reused, so later calls return the same
    // client. A client passed to the constructor is never replaced or started here.
    if (null == mySessionClient) {
      String loginName = MxOS.getCurrentLoginName();
      mySessionClient = new MxSessionClientImpl();
      // The session runs as the operating system login of the current process, using the JVM
      // default locale.
      mySessionClient.startSession(new MxUserName(loginName), Locale.getDefault());
    }
    return mySessionClient;
  }

 /**
  * Return the current MxUser object.
  *
  * @return the instance of the current user.
  *
  * @exception MxException if there is a problem getting the user
  */
  public MxUser getCurrentUser() throws MxException {
    final String METHOD_NAME = "getCurrentUser()";
    DEBUG.enter(METHOD_NAME);

    MxUser returnValue = null;
    MxSessionClient sessionClient = fetchSessionClient();
    returnValue = sessionClient.getSessionUser();

    DEBUG.exit(METHOD_NAME);
    return returnValue;
  }

  /**
   * Shut down the session with the server.
   *
   * <p>
   * Shut down the system manager
   * </p>
   */
  @Override
  public void shutdown() {
    final String METHOD_NAME = "shutdown()";
    DEBUG.enter(METHOD_NAME);
    // A failure to end the session is swallowed so that the parent shutdown below still runs. Only
    // a session that was actually created or supplied is ended.
    try {
      if(mySessionClient != null)
        mySessionClient.endSession();
    }
    catch(MxException exception) {
      // don't throw anything here...just continue on
    }
    
    super.shutdown();
    DEBUG.exit(METHOD_NAME);
  }
  
  /**
   * Get the CLIF properties Map.
   * 
   * @return a Map containing CLIF Properties
   */
  public Map getCLIFProperties() {
    return myCLIFProperties;
  }

  /**
   * Set the CLIF properties Map.
   * 
   * @param clifProperties a Map containing
   *  CLIF Properties
   */
  public void setCLIFProperties(Map clifProperties) {
    // The map is stored by reference. Later changes made by the caller are seen through
    // getCLIFProperties.
    myCLIFProperties = clifProperties;
  }
}
