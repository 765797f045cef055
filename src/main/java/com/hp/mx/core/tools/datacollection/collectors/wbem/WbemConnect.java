/*
 * Holds the connection settings for one managed system's CIM server (host, port, SSL flag,
 * namespace, credentials) and builds a CIMClient from them. determineConnectionPort probes the
 * server by fetching the CIM_ComputerSystem class, first over https on 5989 and then, if enabled
 * by a global setting, over http on 5988, and it records the port that worked. connectSystem()
 * later rebuilds the client from the stored port and SSL flag. The host, user and password must be
 * set before connecting because they go into the URL and the CIMClient constructor.
 * initializeConfigFile sets process-wide system properties that name the client properties file
 * and the trust store.
 */
package com.hp.mx.core.tools.datacollection.collectors.wbem;

import com.hp.mx.core.tools.datacollection.DcGlobals;
import com.hp.mx.core.tools.datacollection.collectors.CollectorException;
import com.hp.mx.database.GlobalSettings;
import com.hp.mx.utilities.DebugSubsystem;
import com.hp.mx.utilities.MxPathProperty;

import java.io.File;

import org.snia.wbem.cim.CIMException;
import org.snia.wbem.cim.CIMNameSpace;
import org.snia.wbem.cim.CIMObjectPath;
import org.snia.wbem.client.CIMClient;

public class WbemConnect
  implements WbemConstants
{
  private int m_localPort;
  private boolean m_isSSLPort;
  private String m_localManagedSystem;
  /**
   * Null until a connect succeeds and reset to null on connect failures or a namespace change;
   * getConnectHandle returns it as is.
   */
  private CIMClient m_cimclient;
  private String m_nameSpace;
  private String m_user;
  private String m_passwd;
  private CIMNameSpace m_clientNameSpace;
  public static DebugSubsystem dbg = DcGlobals.detDbug;
  /**
   * Defaults to SSL on port 5989 with no host, namespace or credentials, so a host must be set
   * before any connect.
   */
  public WbemConnect() {
	m_localPort = 5989;
    m_isSSLPort = true;
    m_localManagedSystem = null;
    m_cimclient = null;
    m_nameSpace = null;
    m_clientNameSpace = null;
    m_user = null;
    m_passwd = null;
  }

  public int getPort() { return m_localPort; }

  public boolean isSSLPort() {
    return m_isSSLPort;
  }

  /**
   * Only stores the values; no connection is made until connectSystem or changeNamespace runs.
   */
  public void setPort(int port, boolean isSSLPort) {
    m_isSSLPort = isSSLPort;
    m_localPort = port;
    dbg.finest("WbemConnect.setPort()--  Local Port {0} Set", new Integer(port));
  }
  public String getUser() {
    return m_user;
  }

  public void setUser(String nuser) {
    m_user = nuser;
  }

  public void setPasswd(String pwd)
  {
    m_passwd = pwd;
  }
  public String getManagedSystem() { return m_localManagedSystem; }

  public void setManagedSystem(String managedSystem)
  {
    m_localManagedSystem = managedSystem;
    dbg.finest("WbemConnect.setManagedSystem()-- Managed System set to {0}", m_localManagedSystem);
  }
  public CIMClient getConnectHandle() {
    return m_cimclient;
  }

  public String getNamespace() {
    return m_nameSpace;
  }
  public void setNamespace(String ns) {
    m_nameSpace = ns;
  }

  /**
   * Reconnects only when the namespace actually changes. A first call with no stored namespace
   * connects. Passing the current namespace returns true and leaves the existing client untouched.
   * A null ns when a namespace is already stored throws NullPointerException from equals.
   */
  public boolean changeNamespace(String ns)
  {
    boolean ret = true;
    dbg.finest("entered WbemConnect.changeNamespace()");
    if (m_nameSpace == null)
    {
      m_nameSpace = ns;
      ret = connectSystem();
    }
    else if (!ns.equals(m_nameSpace))
    {
      m_nameSpace = ns;
      // The old client is dropped before reconnecting, so if connectSystem fails the handle stays
      // null and false is returned.
      m_cimclient = null;
      m_clientNameSpace = null;
      ret = connectSystem();
    }
    dbg.finest("exited  WbemConnect.changeNamespace()-- set namespace {0}", m_nameSpace);
    return ret;
  }

  /**
   * Probes the server and leaves m_localPort, m_isSSLPort and m_cimclient describing the port that
   * answered, or throws CollectorException when none did.
   */
  public void determineConnectionPort() throws CollectorException
  {
    dbg.finest("entered WbemConnect.determineConnectionPort()");

    String ROOT_NAMESPACE = "root/cimv2";
    String CIM_OPERATINGSYSTEM = "CIM_ComputerSystem";
    int SSL_PORT = 5989;
    int NONSSL_PORT = 5988;

    boolean connectToSSL = false; boolean connectToNonSSL = false;

    CIMException sslErr = null; CIMException nonSSLErr = null;

    String errMsg = null; String error = null;

    String connectionTimeOut = null;

    int sslPort = 0; int nonSSLPort = 0;

    // The connection timeout comes from the WBEM_Connection_Timeout setting (default "1000") and
    // is applied JVM-wide through a system property, so it affects other connections in the
    // process too.
    connectionTimeOut = GlobalSettings.getProperty("WBEM_Connection_Timeout", "1000");

    System.setProperty("java.net.connectiontimeout", connectionTimeOut);

    // Try the SSL port first; fall back to the non-SSL port only when it is enabled.
    try
    {
      // A namespace already set by the caller is kept for the SSL probe; the non-SSL probe always
      // resets it to root/cimv2.
      if (m_nameSpace == null) {
        m_nameSpace = ROOT_NAMESPACE;
      }
      sslPort = SSL_PORT;
      connectSystem(sslPort, true);
      CIMObjectPath pa1 = new CIMObjectPath("CIM_ComputerSystem", m_nameSpace);
      dbg.finest(" WbemConnect.determineConnectionPort()-- CIMObjectPath created successfully" + m_nameSpace);
      // The data-collection timeout (default 300000) replaces the 120000 set in connectSystem. The
      // getClass call is the real probe, so the port counts as working only if this request
      // succeeds.
      m_cimclient.setTimeout(GlobalSettings.getPropertyAsInt("WBEM_Data_Collection_Timeout", 300000));
      m_cimclient.getClass(pa1, true, true, false, null);

      connectToSSL = true;
    } catch (CIMException e) {
      // Rejected credentials end the probe at once, so the non-SSL port is never tried for an
      // access-denied error.
      if ("CIM_ERR_ACCESS_DENIED".equals(e.getID())) {
        error = "WBEM collector failed on" + m_localManagedSystem + "invalid user credential.";
        CollectorException collectore = new CollectorException(error);
        m_clientNameSpace = null; m_cimclient = null;
        dbg.error(" WbemConnect.determineConnectionPort()-- Problem in SSL WBEM Connection: {0}", error);
        throw collectore;
      }
      else if ("CIMCLIENT_ERR_CONNECTION_FAILED".equals(e.getID())) {
        errMsg = (String)e.getParams()[0];
        if ((errMsg.indexOf("No route to host") != -1) || (errMsg.indexOf("Connection timed out") != -1))
        {
          error = "WBEM collector failed on" + m_localManagedSystem + "machine might be down.";
          CollectorException collectore = new CollectorException(error);
        }
      } else if ("CIMCLIENT_ERR_TIMED_OUT".equals(e.getID())) {
        errMsg = (String)e.getParams()[0];
        error = "WBEM collector failed on" + m_localManagedSystem + "machine might be down.";
        CollectorException collectore = new CollectorException(error);
      } else if ("CIMCLIENT_ERR_SSL_HANDSHAKE_FAILED".equals(e.getID())) {
        errMsg = (String)e.getParams()[0];
        error = "WBEM collector failed on" + m_localManagedSystem + "machine might be down.";
        CollectorException collectore = new CollectorException(error);
      } else if ("CIMCLIENT_ERR_HTTP_ERROR".equals(e.getID())) { errMsg = (String)e.getParams()[0];
        if (errMsg.indexOf("find trusted certificate") != -1) {
          error = "WBEM collector failed on" + m_localManagedSystem + "couldn't find trusted certificate";
          CollectorException collectore = new CollectorException(error);
        }
      }
      // Every other SSL failure clears the client, keeps the specific message or a generic one,
      // and falls through to the non-SSL attempt.
      m_clientNameSpace = null; m_cimclient = null;
      connectToSSL = false;
      nonSSLErr = e; if (null == error) error = "WBEM collector failed on" + m_localManagedSystem;
      dbg.error(" WbemConnect.determineConnectionPort()-- Problem in SSL WBEM Connection: {0}", error);
    }

    if (connectToSSL)
    {
      m_isSSLPort = true; dbg.finest(" WbemConnect.determineConnectionPort()-- connected to cimserver {0} via the SSL port.", m_localManagedSystem);
      m_localPort = sslPort;
    }
    else
    {
      // The non-SSL attempt runs when WBEMnonSSLEnabled is anything but "false" after trimming,
      // ignoring case. The default "false" disables it, while "TRUE" or "yes" enables it.
      if (!GlobalSettings.getProperty("WBEMnonSSLEnabled", "false").trim().equalsIgnoreCase("false"))
      {
        m_cimclient = null; m_clientNameSpace = null;

        try
        {
          m_nameSpace = ROOT_NAMESPACE;
          nonSSLPort = NONSSL_PORT;

          connectSystem(nonSSLPort, false);
          CIMObjectPath pa1 = new CIMObjectPath("CIM_ComputerSystem", m_nameSpace);
          m_cimclient.setTimeout(GlobalSettings.getPropertyAsInt("WBEM_Data_Collection_Timeout", 300000));
          m_cimclient.getClass(pa1, true, true, false, null);
          connectToNonSSL = true;
        }
        catch (CIMException e) {
          // On the non-SSL port, access denied, a timeout, or a connection failure whose message
          // mentions no route or a timed-out connection throws immediately.
          if ("CIM_ERR_ACCESS_DENIED".equals(e.getID())) {
            error = "WBEM collector failed on" + m_localManagedSystem + "invalid user credential.";
            CollectorException collectore = new CollectorException(error);
            throw collectore;
          }
          if ("CIMCLIENT_ERR_TIMED_OUT".equals(e.getID())) {
            errMsg = (String)e.getParams()[0];
            error = "WBEM collector failed on" + m_localManagedSystem + "machine might be down.";
            CollectorException collectore = new CollectorException(error);
            throw collectore;
          }

          if ("CIMCLIENT_ERR_CONNECTION_FAILED".equals(e.getID())) {
            errMsg = (String)e.getParams()[0];
            if ((errMsg.indexOf("No route to host") != -1) || (errMsg.indexOf("Connection timed out") != -1))
            {
              error = "WBEM collector failed on" + m_localManagedSystem + "machine might be down.";
              CollectorException collectore = new CollectorException(error);
              throw collectore;
            }

          }

          // Other non-SSL failures only clear the client and are logged, so control reaches the
          // final check below.
          m_clientNameSpace = null; m_cimclient = null;
          sslErr = e; connectToNonSSL = false; if (null == error) error = "WBEM collector failed on" + m_localManagedSystem;
          dbg.error(" WbemConnect.determineConnectionPort()-- Problem in non SSL WBEM Connection: {0}", error);
        }
      }
      if (connectToNonSSL)
      {
        m_isSSLPort = false;
        m_localPort = nonSSLPort;
        dbg.fine(" WbemConnect.determineConnectionPort()-- connected to cimserver {0} via the non SSL port.", m_localManagedSystem);
      }
    }
    // Reached with neither flag set when both probes failed, or when SSL failed and non-SSL is
    // disabled; both cases throw the same "provider might not be installed" message.
    if ((!connectToSSL) && (!connectToNonSSL)) {
      error = "WBEM collector failed on" + m_localManagedSystem + "WBEM provider might not be installed.";
      dbg.error(" WbemConnect.determineConnectionPort()-- Problem in WBEM Connection: {0}", error);
      CollectorException collectore = new CollectorException(error);
      throw collectore;
    }
    dbg.finest("exited  WbemConnect.determineConnectionPort()");
  }

  /**
   * Reconnects with the stored port and SSL flag. A CIMException becomes a false return, and its
   * details are only logged by the private overload.
   */
  public boolean connectSystem() {
    try {
      connectSystem(m_localPort, m_isSSLPort);
      return true;
    }
    catch (CIMException e) {
    }
    return false;
  }

  private void connectSystem(int port, boolean isSSLPort) throws CIMException
  {
    dbg.finest("entered WbemConnect.connectSystem()");
    try
    {
	  String attachName;
      if (isSSLPort) {
        m_isSSLPort = true;
        attachName = "https://" + m_localManagedSystem + ":" + port;
      } else {
        m_isSSLPort = false;
        attachName = "http://" + m_localManagedSystem + ":" + port;
      }
      m_clientNameSpace = new CIMNameSpace(attachName, m_nameSpace);
      m_cimclient = new CIMClient(m_clientNameSpace, m_user, m_passwd, 2);
      dbg.finest("exited  WbemConnect.connectSystem()-- CIMClient created successfully on {0}", attachName);

      m_cimclient.setTimeout(120000);
    } catch (CIMException e) {
      // On failure both client fields are cleared before rethrowing, so callers never see a
      // half-built client.
      m_clientNameSpace = null;
      m_cimclient = null;
      dbg.warning("exited  WbemConnect.connectSystem()-- Failed to access CIMOM: Error={0}", e.getMessage());

      throw e;
    }
  }

  /**
   * A null client raises NullPointerException, which the generic catch silently absorbs.
   * m_cimclient is not cleared after closing, so getConnectHandle still returns the closed client.
   */
  public void disconnect()
  {
    dbg.finest("entered WbemConnect.disconnect()");
    try {
      m_cimclient.close();
    } catch (CIMException ex) {
      dbg.warning("exited  WbemConnect.disconnect()-- error in disconnect: {0}", ex.getMessage());
    }
    catch (Exception ex) {
    }
    dbg.finest("exited  WbemConnect.disconnect()");
  }

  /**
   * Looks for cimclient.properties under the IDENTIFICATION path and hp.keystore under the
   * CERTSTOR path. A missing properties file falls back to a fixed directory, and a missing
   * keystore falls back to ./hp.keystore relative to the working directory.
   */
  public void initializeConfigFile() {
    dbg.finest("entered WbemConnect.initializeConfigFile()");
    final String TRUST_STORE_NAME = "hp.keystore";
    final String CIM_PROPERTIES_NAME = "cimclient.properties";
    File collectorconfdir = null;
    String collectorconfPath = null;
    String cimpropertyFN = "." + File.separator + "cimclient.properties";
    File cimpropertyFile = null;
    String truststorePath = null;
    String truststoreFN = "." + File.separator + "hp.keystore";

    collectorconfdir = MxPathProperty.getExpandedPath("IDENTIFICATION");
    try {
      collectorconfPath = collectorconfdir.getCanonicalPath();
      cimpropertyFN = collectorconfPath + File.separator + "cimclient.properties";
      cimpropertyFile = new File(cimpropertyFN);
      if (!cimpropertyFile.exists()) {
        dbg.finest("WbemConnect.disconnect()-- Trying to Load cimclient.properties from non standard location");

        cimpropertyFN = "c:\\nimbus\\src\\config\\DeliverAuto\\identification" + File.separator + "cimclient.properties";
      }

      truststorePath = MxPathProperty.getExpandedPath("CERTSTOR").getCanonicalPath();
      truststoreFN = truststorePath + File.separator + "hp.keystore";
      File truststorefile = new File(truststoreFN);
      if (!truststorefile.exists()) {
        dbg.finest("WbemConnect.disconnect()-- Trying to Load trustsource from non standard location");
        truststoreFN = "." + File.separator + "hp.keystore";
      }
    }
    catch (Exception io) {
      cimpropertyFN = "c:\\nimbus\\src\\config\\DeliverAuto\\identification" + File.separator + "cimclient.properties";
      truststoreFN = "c:\\nimbus\\src\\config\\DeliverAuto\\certstor" + File.separator + "hp.keystore";
      dbg.warning("exited  WbemConnect.connectSystem()-- {0} with cimpropertyFN={1}, truststoreFN={2}", io.getMessage(), cimpropertyFN, truststoreFN);
    }

    // These properties are set on every call whatever the lookup outcome, so they always point at
    // some path, even one that may not exist.
    System.setProperty("org.snia.wbem.cimom.properties", cimpropertyFN);
    System.setProperty("javax.net.ssl.trustStore", truststoreFN);
    dbg.finest("exited  WbemConnect.initializeConfigFile()");
  }
}
