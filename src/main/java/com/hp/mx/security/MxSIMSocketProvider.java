/*
 * Supplies TLS client sockets, listening server sockets and TLS layers over existing sockets to
 * the WBEM client library. The static block runs once per class load and builds shared factories
 * from the JVM keystore system properties and an optional trust manager class named in
 * GlobalConfig; failures are recorded in two static flags instead of being thrown. Each instance
 * then uses those shared factories after checking the flags, or, once setSSLContext has stored a
 * context, builds sockets from that context instead. Server sockets are created with client
 * authentication required on both paths.
 */
package com.hp.mx.security;

import com.hp.mx.utilities.DebugSubsystem;
import com.hp.mx.utilities.XERand;

import java.io.FileInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.KeyStore;
import java.security.SecureRandom;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.SSLServerSocketFactory;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.snia.wbemcfg.GlobalConfig;
import org.snia.wbemcmd.utils.Log;
import org.snia.wbemcmd.xml.CannotCreateSocketException;

public class MxSIMSocketProvider extends org.snia.wbemcmd.xml.SocketProvider {

  /**
   * Shared by every instance and assigned near the end of either static branch, so it stays null
   * if an earlier step throws.
   */
  private static MxWBEMSSLSocketFactory sf;

  // The server socket factory used to create server sockets
  private static SSLServerSocketFactory ssf;

  /**
   * Cleared when anything in the static block throws, including a missing keystore file, a wrong
   * password or a null password.
   */
  private static boolean isValid    = true;
  /**
   * Cleared only when the named trust manager class cannot be loaded, instantiated or cast; the
   * rest of the setup still runs with default trust.
   */
  private static boolean isValidTM  = true;
  /**
   * Per-instance override: while set, the socket methods take their factories from it and skip
   * assertValidity.
   */
  private SSLContext clientSSLContext = null;
public static DebugSubsystem DEBUG =
      new DebugSubsystem(MxSIMSocketProvider.class, "Socket Provider Debug");

  static {

    try {

	    String ksName = System.getProperty("javax.net.ssl.keyStore");
      String ksPw   = System.getProperty("javax.net.ssl.keyStorePassword");

      // And the trustManager (if applicable)
      //
      TrustManager[] tm  = null;
      String trustModule = GlobalConfig.TrustManager;
      boolean isTrustModule = false;

      // The module is loaded reflectively, so it needs a public no-argument constructor and must
      // implement X509TrustManager.
      if (trustModule != null) {
        try {
          Class cp = Class.forName(trustModule);
          if (cp == null) {
             Log.println("Failed to load class: " + trustModule);
          }
          X509TrustManager myCertMgr = (X509TrustManager) cp.newInstance();
          tm = new TrustManager[] {myCertMgr};
          isTrustModule = true;
        } catch (Exception nie) {
          Log.println("Unable to initialize trust module -" + trustModule);
          isValidTM = false;
        }
      }
      SSLContext sc = SSLContext.getInstance("TLS");
      SecureRandom sr = XERand.newRNG(false);


      // Create a key store to hold this server's certificate
      //
      if ((ksName != null) && (ksName.length() != 0)) {

        // Get the relevant key material for the server
        //
        KeyStore ks = KeyStore.getInstance("JKS");
        // A null ksPw throws here; the outer catch then clears isValid, leaving sf and ssf null.
        ks.load(new FileInputStream(ksName), ksPw.toCharArray());

        // Create a keyManager for the relevant server certificate
        //
    	 KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509");

    	 kmf.init(ks, ksPw.toCharArray());

        // Create server side socket factory - using a distinct SSLContext
        // for servers.
        //
        SSLContext scserver = SSLContext.getInstance("TLS");


        // A null trust manager array makes SSLContext.init fall back to the platform's default
        // trust managers; the client context sc gets no key managers on either branch.
        if (isTrustModule == false) {
          sc.init(null, null, sr);
          scserver.init(kmf.getKeyManagers(), null, sr);
        } else {
          sc.init(null, tm, sr);
          scserver.init(kmf.getKeyManagers(), tm, sr);
	}
        // Create client side socket factory and SSL Server socket factory
     	  // with the key material of the specified keystore.
        //
        sf  = new MxWBEMSSLSocketFactory();
        // Server sockets use the separate keystore-backed context, so the server presents the
        // configured certificate while clients built from sc do not.
        ssf = scserver.getServerSocketFactory();

      } else {

	      // With no keystore configured, the server factory comes from the same context as the
	      // clients.
	      if (isTrustModule == false) {
          sc.init(null, null, sr);

        } else {
          sc.init(null, tm, sr);
        }

	// Just create client side socket factory and a classic SSL Server socket factory
	//
        sf  = new MxWBEMSSLSocketFactory();
        ssf = sc.getServerSocketFactory();
      }

    } catch (Exception exc) {
	    DEBUG.exception(exc);
      isValid = false;
    }

    DEBUG.fine("After intializaing Socket Provider: Valid" + isValid);

  }

  /**
   * Specifies the SSL Client credential material to use in performing
   * server authentication
   */
  public void setSSLContext(SSLContext sslCtx)
    throws IOException, CannotCreateSocketException
  {
      DEBUG.enter("setSSLContext(sslCtx");
      clientSSLContext = sslCtx;

      DEBUG.exit("setSSLContext(sslCtx");

  }

  /**
   * Throws if the trust manager or the socket factories could not be initialized.
   */
  void assertValidity() throws IOException, CannotCreateSocketException {

    DEBUG.enter("assertValidity()");

    // The trust-module failure is reported before the general one, so the more specific message
    // wins when both flags are false; both use the same error key.
    if (isValidTM == false) {
      if (GlobalConfig.DEBUG_XML) {
        DEBUG.log("SIMSocketProvider: assertValidity()- Unable to Initialize Specified TrustManager");
      }
      throw new CannotCreateSocketException("CIMCLIENT_ERR_SSL_HANDSHAKE_FAILED", " Unable to Initialize Specified TrustManager.");
    }else if (isValid == false) {
      if (GlobalConfig.DEBUG_XML) {
        DEBUG.log("SIMSocketProvider: assertValidity()- SSL Socket Factory Initialization Failed");
      }
      throw new CannotCreateSocketException("CIMCLIENT_ERR_SSL_HANDSHAKE_FAILED", "SSL Socket Factory Initialization Failed:");
    }
    DEBUG.exit("assertValidity()");
  }

  public String getHTTPType() {
    return "https";
  }

  public Socket createSocket(InetAddress addr, int port)
    throws IOException, CannotCreateSocketException

  {
	  DEBUG.fine("MXSIMSocketProvider:createSocket(add, port:");
    Socket sock  = null;
    try {
    	 DEBUG.fine("simprovider port = " + port);
       // A null sf only logs here; the call below then throws and the catch reports it as
       // CannotCreateSocketException.
       if (sf==null)
	DEBUG.fine("sf = null");
       sock = sf.createSocket(addr, port);
    } catch (Exception e) {
      DEBUG.fine("MXSIMSocketProvider Can not create wbem connection");
      DEBUG.exception(e);
      throw new CannotCreateSocketException("CIMCLIENT_ERR_SSL_HANDSHAKE_FAILED",
                                            "SSL Socket Factory Initialization Failed:");

    }
    return sock;
  }

  /**
   * createServerSocket(): Needed to create the listening socket.
   */
  public ServerSocket createServerSocket(int port, int backlog)
    throws IOException, CannotCreateSocketException
  {
      DEBUG.enter("MXSIMSocketProvider:ServerSocket(port, backlog:");
      DEBUG.fine("--->WE ARE IN PROVIDER ABOUT TO CREATE SOCKET");

      SSLServerSocket ss = null;

	//If we don't have a client ssl context we create the default one with
	//needclientauth set

	if(clientSSLContext == null)
        {
          // Checked before touching ssf, because ssf is null when the static setup failed.
          assertValidity();
          ss = (SSLServerSocket)ssf.createServerSocket(port, backlog);
          DEBUG.fine("--->Client SSL Context is not null");
	  ss.setNeedClientAuth(true);
	  DEBUG.exit("MXSIMSocketProvider:ServerSocket(port, backlog:");
	  return ss;
        }
	else
	{
	  // A server factory is built from the caller's context on each call rather than cached.
	  SSLServerSocketFactory lssf = clientSSLContext.getServerSocketFactory();
          ss = (SSLServerSocket)lssf.createServerSocket(port, backlog);
          DEBUG.fine("--->Client SSL Context is null");
	  ss.setNeedClientAuth(true);
	  DEBUG.exit("MXSIMSocketProvider:ServerSocket(port, backlog:");
	  return ss;
	}
  }
   public Socket createSocketWrapper(Socket s, String host, int port)
    throws IOException, CannotCreateSocketException
  {
      DEBUG.enter("MXSIMSocketProvider:ServerSocket(port, backlog:");
      DEBUG.fine("--->WE ARE IN PROVIDER WRAPPER ABOUT TO CREATE SOCKET");

DEBUG.exit("MXSIMSocketProvider:ServerSocket(port, backlog:");
			// Layers TLS over the already-connected socket s; the true flag means closing the
			// returned socket also closes s.
			if(clientSSLContext == null)
	{
	  assertValidity();
	  // Passes through assertValidity first, as in createServerSocket, so an initialization
	  // failure surfaces as CannotCreateSocketException.
	  return sf.createSocket(s,host,port,true);
	}
			else
			{
	  		SSLSocketFactory lsf = clientSSLContext.getSocketFactory();
	  		return lsf.createSocket(s, host, port, true);
			}

	}

}
