package com.hp.mx.core.wmiproxymanager;

import com.hp.mx.database.GlobalSettings;
import com.hp.mx.utilities.debug.MxTracer;

import java.net.InetAddress;

/**
 * Start-up checks of the daemon (MxInit.setup) for WBEM through WMI proxies: on Windows the CMS
 * itself runs a WMI mapper and is registered as a WMI proxy; on every platform the non-SSL WBEM
 * setting (GlobalSettings "WBEMnonSSLEnabled") is read.
 */
public class checkWMIProxy
{
  private static final MxTracer DEBUG = new MxTracer( checkWMIProxy.class ) ;

  /** Global setting that allows WBEM over plain HTTP. */
  private static final String WBEM_NON_SSL_SETTING = "WBEMnonSSLEnabled" ;

  /**
   * Registers the CMS (its host name and address) as a WMI proxy, on the SSL WBEM port, or on
   * the non-SSL port when non-SSL WBEM is enabled. A WMI proxy with the same name or address
   * that is already registered is kept as it is.
   *
   * @exception Exception if the local host cannot be resolved or the proxy cannot be stored.
   */
  public static void forceToAddWMIProxy() throws Exception
  {
    final String METHOD_NAME = "forceToAddWMIProxy()" ;
    DEBUG.enter( METHOD_NAME ) ;

    InetAddress localHost = InetAddress.getLocalHost() ;
    // The setting is read again on every call. Enabled selects the plain port, otherwise the SSL
    // port is used.
    int port = getWBEMnonSSLfromProp() ? MxWMIProxy.WBEM_DEFAULT_PORT : MxWMIProxy.WBEM_DEFAULT_SSLPORT ;
    MxWMIProxy cmsProxy = new MxWMIProxy( localHost.getHostName(), localHost.getHostAddress(), port, 0 ) ;
    try {
      MxWMIProxyManager.getDefaultManager().add( cmsProxy ) ;
      DEBUG.log( "Added the CMS WMI proxy " + cmsProxy ) ;
    } catch( MxDuplicateWMIProxyException e ) {
      DEBUG.log( "The CMS WMI proxy is already registered: " + cmsProxy ) ;
    }//endcatch

    DEBUG.exit( METHOD_NAME ) ;
  }//end: forceToAddWMIProxy()

  /**
   * Reads whether WBEM may be used without SSL (GlobalSettings WBEMnonSSLEnabled, "true" in any
   * case and with blanks around it; false when not set).
   *
   * @return true if non-SSL WBEM is enabled.
   */
  public static boolean getWBEMnonSSLfromProp()
  {
    final String METHOD_NAME = "getWBEMnonSSLfromProp()" ;
    DEBUG.enter( METHOD_NAME ) ;

    // If the setting is unset, the value is false and SSL is used. Example: " TRUE " counts as
    // true; "yes" does not.
    boolean nonSSL = GlobalSettings.getProperty( WBEM_NON_SSL_SETTING, "false" ).trim().equalsIgnoreCase( "true" ) ;
    DEBUG.log( "WBEM non-SSL enabled: " + nonSSL ) ;

    DEBUG.exit( METHOD_NAME ) ;
    return nonSSL ;
  }//end: getWBEMnonSSLfromProp()
}//end: class checkWMIProxy
