package com.hp.mx.httpclient;

import com.hp.mx.database.GlobalSettings;
import com.hp.mx.security.provider.TrustAllProvider;
import com.hp.mx.utilities.DebugSubsystem;
import com.hp.mx.utilities.MxPathProperty;
import com.sun.net.ssl.internal.ssl.Provider;

import java.io.IOException;
import java.security.Security;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpConnectionManager;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.HttpMethodBase;
import org.apache.commons.httpclient.MultiThreadedHttpConnectionManager;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.log4j.PropertyConfigurator;

/**
 * This class is used to send HTTP requests from the MX server.  It acts as
 * a wrapper class around the Apache Jakarta HttpClient classes, giving
 * subclasses a central location in which to customize such things as connection 
 * handling and request parameters.  Where as previously you might do something 
 * like:
 *
 *  HttpClient cl = new HttpClient();
 *  GetMethod m = new GetMethod(url);
 *  cl.executeMethod(m);
 *
 * The accompanying version of MxHttpClientManager would look like:
 *
 *  HttpMethodBase meth = MxHttpClientManager.getMethod("GET",url);
 *  MxHttpClientManager.executeMethod(meth);
 *
 */
public class MxHttpClientManager {

  /**
   * One pool shared by every client, but only used when use_multi is true.
   */
  private static MultiThreadedHttpConnectionManager connectionMgr = null;
  private static boolean use_multi = false;
  private static DebugSubsystem DEBUG = null;
  private static boolean initialized = false;


  /** Initialization.
   */
  static {
    // Create the multi-thread-access connection manager.
    int max_conn = GlobalSettings.getPropertyAsInt("http_client_max_conn_per_host",5);
    // Built during class initialization, so GlobalSettings must be readable when this class loads.
    // The per-host cap defaults to 5.
    connectionMgr = new MultiThreadedHttpConnectionManager();
    connectionMgr.setMaxConnectionsPerHost(max_conn);

    // Create the debug subsystem.
    DEBUG = new DebugSubsystem(MxHttpClientManager.class,"SSL(Client)");
    
    // Check the global settings for the use-multi flag.
    if(GlobalSettings.getProperty("use-multi","false").equals("true"))
      use_multi = true;

  }

  // =========================================================
  // START FACTORY METHODS
  // =========================================================

  /** Returns a new HTTP client using timeout values defined in
    * the global settings (given in seconds).
    *
    * @return new http client using default Console timeout settings
    */
  public static HttpClient getHttpClient(){
    // Get timeout values.
    int connTimeoutSetting = GlobalSettings.getPropertyAsInt("http_connect_timeout", 5);
    // The settings are in seconds and converted to milliseconds below, so the defaults give 5000
    // ms to connect and 15000 ms to read.
    int readTimeoutSetting = GlobalSettings.getPropertyAsInt("http_request_timeout", 15);

    // Get a client using standard timeout settings for the console.
    return(getHttpClient(connTimeoutSetting*1000, readTimeoutSetting*1000));
    
    
  }

  /** Returns a new HTTP client using the default connection manager and the
    * given timeout value.  Timeout values are "connect" and "read/write" 
    * respectively.
    *
    * @param timeout     Timeout for "connect" and "read/write"
    * @return new http client
    */
  public static HttpClient getHttpClient(int timeout){
    // The same value is used for both the connect timeout and the read timeout.
    return(getHttpClient(timeout, timeout));
  }
  
  /** Returns a new HTTP client using the default connection manager and the
    * given timeout values. Try and connect within "connTimeout" milliseconds. 
    * Time out if the read of the get method takes longer than "readTimeout"
    *
    * @param connTimeout     Timeout value for connecting, in milliseconds.
    * @param readTimeout     Timeout value for reading (getting) data from a connection, in milliseconds.
    * @return new http client
    */
  public static HttpClient getHttpClient(int connTimeout, int readTimeout) {

    // Constants.
    final String METHOD_NAME = "getHttpClient(int)";
    // Without use-multi, each client gets its own connection manager. With it, all clients share
    // connectionMgr and its per-host cap.
    DEBUG.enter(METHOD_NAME);

    // Variables.
    HttpClient client = null;
    
    // Get the client, using a single-threaded or multi-threaded
    // HTTP connection manager (depending on switch setting).
    if(use_multi)
      client = new HttpClient(connectionMgr);
    else
      client = new HttpClient();
               
    // Set connection timeout.
    client.setConnectionTimeout(connTimeout);
    
    // Set timeout for getting data from an existing connection.
    client.setTimeout(readTimeout); 

    // Return the client.
    DEBUG.exit(METHOD_NAME);
    return(client);

  }

  /** Returns a HTTP method object of the given type.
    * @param type       GET or POST
    * @param url        url associated with the method
    */
  public static HttpMethodBase getMethod(String type, String url){

    // Constants.
    final String METHOD_NAME = "getMethod(String,String)";
    DEBUG.enter(METHOD_NAME);
    
    // Variables.
    HttpMethodBase o = null;

    // The type match is case sensitive. Any value other than "GET" or "POST" returns null, and a
    // null type throws NullPointerException.
    if(type.equals("GET")){
      
	    o = new GetMethod(url);
    
    }else if(type.equals("POST")){
    
	    o = new PostMethod(url);
  
    }

    // Set common parameters.
    if(o != null){
    
      // Redirects are not followed, so 3xx responses are returned to the caller as they are.
      o.setFollowRedirects(false);
      o.setStrictMode(false);
      
    }
    
    // Return the method.
    DEBUG.exit(METHOD_NAME);
    return(o);

  }

  // =========================================================
  // END FACTORY METHODS
  // =========================================================

  /** Inititalizes and executes the given HTTP method.
    * @param meth HTTP method to execute.
    * @throws HttpException if either an HTTP or HttpClient error occurs
    * @throws IOException if a network error occurs
    */
  public static void executeMethod(HttpMethodBase meth) throws HttpException, IOException {

    // Constants.
    final String METHOD_NAME = "executeMethod(HttpMethodBase)";
    DEBUG.enter(METHOD_NAME);

    // If this is the first call for this class, then
    // perform initialization.
    if(!initialized){
    
      setup();
      
    }

    // Execute the method.
    getHttpClient().executeMethod(meth);
    DEBUG.exit(METHOD_NAME);

  }

  // =========================================================
  // START PACKAGE SCOPE METHODS
  // =========================================================
  
  /** Returns standard HTTP connection manager for this
    * class.
    *
    * @return HTTP connection manager for this class
    */
  static HttpConnectionManager getDefaultConnectionManager(){
  
    // Returns the shared pool even when use_multi is false and clients are not using it.
    return(connectionMgr);
    
  }

  // =========================================================
  // END PACKAGE SCOPE METHODS
  // =========================================================

  /** Initializes this class, setting up all information needed
    * to process HTTPS requests, such as protocol handlers and
    * the SSL provider.  This is done once per class.
    */
  public static synchronized void setup(){

    // Constants.
    final String METHOD_NAME = "setup()";
    DEBUG.enter(METHOD_NAME);
    
    //If already intialized
    if(initialized){
      
      // Later calls return here before any JVM-wide state is changed, so providers and properties
      // are registered only once.
      return;
      
    }

    // Set up logging.
    String logProps = MxPathProperty.getExpandedFilePath("CONFIG", "log4j.props").getAbsolutePath();
    // Configures log4j for the whole process from log4j.props in the CONFIG path.
    PropertyConfigurator.configure(logProps);

    // Set up the security provider.
    Security.addProvider(new Provider());

    // Register the URL protocol handler packages.
    System.setProperty("java.protocol.handler.pkgs", "org.apache.naming.resources");

    // Enable SSL debugging if specified in the global settings
    String ssldebug = GlobalSettings.getProperty("ssldebug", "");
    // The empty default leaves javax.net.debug untouched.
    if ((ssldebug != null) && (ssldebug.length() > 0)) {
      // System properties apply to the entire JVM, not just this class.
      System.setProperty("javax.net.debug", ssldebug);
    }

    // Use trust-all trust model.
    Security.addProvider(TrustAllProvider.getDefaultProvider());
    // Set last, so if any earlier step throws, the next call runs setup again.
    initialized=true;
    DEBUG.exit(METHOD_NAME);
    
  }

}
