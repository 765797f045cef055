package com.hp.mx.core.daemon;

import com.hp.mx.core.logmanager.MxLogManagerIfc;
import com.hp.mx.core.objectmodel.MxInvalidObjectNameException;
import com.hp.mx.core.objectmodel.MxObjectPersistenceException;
import com.hp.mx.core.subjects.usermanager.MxUndefinedUserException;
import com.hp.mx.dtf.MxDTFIfc;
import com.hp.mx.exceptions.MxFailedAuthenticationException;
import com.hp.mx.utilities.MxGetHostName;
import com.hp.mx.utilities.MxNonexistentFileException;
import com.hp.mx.utilities.MxServerProperty;
import com.hp.mx.utilities.MxUndefinedPropertyException;
import com.hp.mx.utilities.debug.MxTracer;
import com.hp.mx.utilities.rmi.MxRMIUtil;

import java.net.UnknownHostException;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.util.Locale;

/**
 * Provides utility functions for retrieving various server references.
 *
 * @see MxDTFIfc
 * @see MxLogManagerIfc
 * @see MxSessionManagerIfc
 */
public class MxUtility {
  /** The tracer-compatible name of this class */
  private static final String TRACER_NAME = "MxUtility";

  /** The debugging diagnostic interface. */
  private static final MxTracer DEBUG = new MxTracer(MxUtility.class);

  /** True if authentication is currently enabled. */
  private static boolean ourAuthenticationEnabledFlag = false;
  
  /** The property file for the MX Core process */
  private static MxServerProperty ourMxProps = new MxServerProperty();

  /** Default constructor of this class. */
  public MxUtility() {
    super();
  }

  // Utility functions.

  /**
   * Get's the server's DTF reference.
   *
   * @param userName The name of the requesting user.
   * @return A DTF remote interface.
   * @exception RemoteException An RMI error occurred that prevented the
   * interface from being retrieved.
   * @exception NotBoundException The remote interface was not bound.
   */
  public static MxDTFIfc getDTFIfc(String userName)
      throws RemoteException, 
          NotBoundException, 
          MxUndefinedPropertyException,
          MxFailedAuthenticationException,
          UnknownHostException {

    final String METHOD_NAME = "getDTFIfc(String)";

    DEBUG.enter(METHOD_NAME);

    // Get the remote DTF interface.
    String url;
    // userName is not used; the lookup is the same for every caller.
    MxDTFIfc dtfIfc = null;

    try {
      url = "MX_DTFServer";
      DEBUG.log("Asking for secure RMI object " + url);
      dtfIfc = (MxDTFIfc) MxRMIUtil.getIfc(url);
      DEBUG.log("Got it!");
    }
    catch (java.rmi.RemoteException e) {
        DEBUG.exception(e);
        DEBUG.exit(METHOD_NAME);
        throw e;
    }
    catch (java.rmi.NotBoundException nbe) {
        DEBUG.exception(nbe);
        DEBUG.exit(METHOD_NAME);
        throw nbe;
    }
    catch (ClassCastException e) {
        DEBUG.exception(e);
        DEBUG.exit(METHOD_NAME);
        // The new RemoteException carries no message or cause; the cast failure is visible only in
        // the debug log.
        throw new RemoteException();
    }

    DEBUG.exit(METHOD_NAME);

    return dtfIfc;
  }

  /**
   * Gets the MxSessionManager's remote reference.
   *
   * @param userName The name of the user to authenticate.
   * @param sessionLocale The locale of the session.
   * @return A session manager remote interface.
   * @exception MxFailedAuthenticationException If the request could not be
   * authorized.
   * @exception MxObjectPersistenceException  A persistence error occurred that prevented
   * the interface from being retrieved.
   * @exception MxInvalidObjectNameException A object name error occurred that prevented
   * the interface from being retrieved.
   * @exception MxUndefinedUserException A user name error occurred that prevented
   * the interface from being retrieved.
   * @exception RemoteException An RMI error occurred that prevented the
   * interface from being retrieved.
   * @exception NotBoundException The remote interface was not bound.
   * @see com.hp.mx.core.daemon.MxSessionManagerIfc
   */
  public static MxSessionManagerIfc getSessionMgrIfc(String userName, Locale sessionLocale)
      throws RemoteException, 
          MxFailedAuthenticationException,
          MxObjectPersistenceException,
          MxInvalidObjectNameException, 
          MxUndefinedUserException,             
          NotBoundException, 
          MxNonexistentFileException  {
    // The trace name leaves out the Locale parameter.
    final String METHOD_NAME = "getSessionMgrIfc(String)";	// This method has the same name except for the parameters. 
    DEBUG.enter(METHOD_NAME);

    // Get the remote session manager interface through the secure RMI server.
    String url;
    MxSessionManagerIfc sessionMgrRemoteIfc = null;
    
    try {
      url = "secureRMI";
      DEBUG.log("Asking for secure RMI object " + url);
      MxSecureRMIIfc secureRMIIfc = (MxSecureRMIIfc) MxRMIUtil.getIfc(url);
      DEBUG.log("Got it!");
      
      // Authentication happens on the secure RMI server, which hands back the session manager for
      // this user and locale.
      sessionMgrRemoteIfc = secureRMIIfc.getSessionMgrIfc(userName, sessionLocale);
      
      DEBUG.fine("Authenticated with Secure RMI server.  Retrieved Session Manager Inteface. {0}", userName);
      // block until the session setup is complete.
      sessionMgrRemoteIfc.blockUntilSetupComplete();
      
      
    } catch (MxFailedAuthenticationException mfae) {
      DEBUG.exception(mfae);
      DEBUG.exit(METHOD_NAME);
      throw mfae;
    }
    catch (MxInvalidObjectNameException moi) {
      // Unlike the other handlers, this one rethrows without logging the method exit.
      DEBUG.exception(moi);
      throw moi;
    } 
    catch (MxObjectPersistenceException mope) {
      DEBUG.exception(mope);
      DEBUG.exit(METHOD_NAME);
      throw mope;
    }
    catch (MxUndefinedUserException mue) {
      DEBUG.exception(mue);
      DEBUG.exit(METHOD_NAME);
      throw mue;
    }
    catch (java.rmi.RemoteException e) {
        DEBUG.exception(e);
        DEBUG.exit(METHOD_NAME);
        throw e;   
    } catch (java.rmi.NotBoundException nbe) {
        DEBUG.exception(nbe);
        DEBUG.exit(METHOD_NAME);
        throw nbe;
    } catch (ClassCastException e) {
        DEBUG.exception(e);
        DEBUG.exit(METHOD_NAME);
        throw new RemoteException();
    }

    DEBUG.log("sessionMgrRemoteIfc: " + sessionMgrRemoteIfc);

    DEBUG.exit(METHOD_NAME);

    return sessionMgrRemoteIfc;
  }

  /**
   * Gets the MxLogManager's remote reference.
   *
   * @param hostname The host name of the system hosting the server to connect
   * to.
   * @return A log manager remote interface, or null if it could not be
   * retrieved.
   * @see com.hp.mx.core.logmanager.MxLogManagerIfc
   */
  public static MxLogManagerIfc getLogMgrIfc(String hostname) {
    // The trace name lists three String parameters, though the method takes only one.
    final String METHOD_NAME =
        "getLogMgrIfc(String,String,String)";

    DEBUG.enter(METHOD_NAME);

    // Get the remote log manager interface.
    String url;
    MxLogManagerIfc logMgrRemoteIfc;

    try {
      url = "logRMI";
      DEBUG.log("Asking for secure RMI object " + url);
      // Looks the name up on the given host; the third argument is passed through to MxRMIUtil
      // unchanged.
      logMgrRemoteIfc = (MxLogManagerIfc) MxRMIUtil.getIfc(url, hostname, 20);
      DEBUG.log("Got it!");
    } catch (java.rmi.RemoteException e) {
        DEBUG.exception(e);
        logMgrRemoteIfc = null;
    } catch (java.rmi.NotBoundException nbe) {
        DEBUG.exception(nbe);
        logMgrRemoteIfc = null;
    } catch (ClassCastException e) {
        DEBUG.exception(e);
        logMgrRemoteIfc = null;
    }

    DEBUG.exit(METHOD_NAME);

    return logMgrRemoteIfc;
  }

  // Convience methods.

  /**
   * Gets the local MxLogManager's remote reference. The local host is
   * presumed to be the system hosting the server to connect to.
   *
   * @return A log manager remote interface.
   * @see com.hp.mx.core.logmanager.MxLogManagerIfc
   * @see #getLogMgrIfc(String)
   */
  public static MxLogManagerIfc getLogMgrIfc() {
    final String METHOD_NAME = "getLogMgrIfc()";

    DEBUG.enter(METHOD_NAME);

    // The local host name stands in for the hostname argument, so this returns null under the same
    // conditions as getLogMgrIfc(String).
    String hostname = MxGetHostName.getHostname();

    MxLogManagerIfc logMgrRemoteIfc = getLogMgrIfc(hostname);

    DEBUG.exit(METHOD_NAME);

    return logMgrRemoteIfc;
  }


}
