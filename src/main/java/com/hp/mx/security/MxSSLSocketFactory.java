/*
 * Secure socket factory for the HTTP client library that delegates every socket creation to the
 * JVM's default SSL socket factory and verifies the peer's host name before returning the socket.
 * Every createSocket overload follows the same path: an optional trace message, creation through
 * the wrapped factory, a call to trust(), and then the return. trust() completes the handshake,
 * picks a host name, and asks MxHostNameVerifier to match it against the session. On a mismatch it
 * throws an IOException, so the caller gets an exception instead of the socket.
 */
package com.hp.mx.security;

import com.hp.mx.utilities.DebugOutput;
import com.hp.mx.utilities.DebugSubsystem;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;

import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import org.apache.commons.httpclient.params.HttpConnectionParams;
import org.apache.commons.httpclient.protocol.SecureProtocolSocketFactory;

/**
 *  A wrapper class around standard SSLSocketFactory which does host
 *  name verification. MxHostNameVerifier is instantiated in the create
 *  client socket calls to verify the hostname.
 */
public class MxSSLSocketFactory 
	implements SecureProtocolSocketFactory
{
   // Tracer name for this trace region
   public static final String TRACER_NAME = "MxSSLSocketFactory";


   private static final DebugSubsystem DebugSetting = 
		new DebugSubsystem(MxSSLSocketFactory.class, TRACER_NAME);


    /**
     * Set once in the constructor and shared by all overloads, so every socket uses the JVM's
     * default SSL context.
     */
    private SSLSocketFactory sf = null;

    public MxSSLSocketFactory()
    {
        sf = (SSLSocketFactory)SSLSocketFactory.getDefault();
    }

    /**
     * The form the served HTTP client library calls; its parameters add nothing to the socket.
     */
    public Socket createSocket(String host, int port, InetAddress clientHost, int clientPort,
                               HttpConnectionParams params)
               throws IOException, UnknownHostException
    {
        return createSocket(host, port, clientHost, clientPort);
    }

    public Socket createSocket(String host, int port, InetAddress clientHost, int clientPort)
               throws IOException, UnknownHostException
    {
	// The message is built only when the level-30 check passes, which skips the string
	// concatenation otherwise.
	if (DebugSetting.check(30))
		DebugOutput.log(DebugSetting, 0, "[MxSSLSocket] CreateSocket port ="+
				port + " host = " + host + " clientport = " +
				clientPort +" clienthost= " + clientHost );

             SSLSocket sslSocket = (SSLSocket)sf.createSocket(host, port, clientHost, clientPort);
             // trust() runs after the connection is made, and its IOException propagates to the
             // caller in place of the socket.
             trust(sslSocket);
             return sslSocket;
    }

    public Socket createSocket(InetAddress host, int port, InetAddress clientHost, int clientPort)
               throws IOException, UnknownHostException
    {

	if (DebugSetting.check(30))
		DebugOutput.log(DebugSetting, 0, "[MxSSLSocket] CreateSocket port ="+
				port + " host addr = " + host + " clientport = " +
				clientPort +" client addr = " + clientHost );

	SSLSocket sslSocket = (SSLSocket)sf.createSocket(host, port, clientHost, clientPort);
	trust(sslSocket);
	return sslSocket;
    }

    public Socket createSocket(String host, int port)
               throws IOException, UnknownHostException
    {

	if (DebugSetting.check(30))
		DebugOutput.log(DebugSetting, 0, "[MxSSLSocket] CreateSocket port ="+
			port + " host = " + host );

	SSLSocket sslSocket = (SSLSocket)sf.createSocket(host, port);

	trust(sslSocket);

	return sslSocket;
    }


    public Socket createSocket(InetAddress addr, int port) 
		throws IOException, UnknownHostException
    {

        SSLSocket sslSocket = null;

    	if (DebugSetting.check(30))
		DebugOutput.log(DebugSetting, 0, "[MxSSLSocket] CreateSocket port ="+
			port + " addr = " + addr.toString() );
    
    	sslSocket = (SSLSocket)sf.createSocket(addr, port);

	trust(sslSocket);

        return sslSocket;
    }


    /**
     * Layers SSL over an already connected plain socket; with autoClose true, closing the SSL
     * socket also closes the underlying one.
     */
    public Socket createSocket(Socket socket, String host, int port, boolean autoClose)
               throws IOException, UnknownHostException 
    {

	if (DebugSetting.check(30))
		DebugOutput.log(DebugSetting, 0, "[MxSSLSocket] CreateSocket port ="+
			port + " host = " + host );
    
		SSLSocket sslSocket = (SSLSocket)sf.createSocket(socket, host, port, autoClose);
	trust(sslSocket);
        return sslSocket;
    }


    /**
     *  Algorithm to verify the host name.
     *
     *  This method is the main method that creates an MxHostNameVerifier
     *  and does the actual verification.
     *
     *
     * @param   socket     		SSL socket which needs to be
     *				 trusted and verified.
     * @exception   IOException     Thrown if the host name couldn't be verified.
     */
     private void trust(SSLSocket socket)
               throws IOException
     {
	DebugSetting.enter("[MxSSLSocket] trust()");

        String hostname;
	int port=0;

          // getSession() starts the handshake if it has not yet run and blocks until it finishes,
          // so the peer's certificate is available to the verifier.
          SSLSession session = socket.getSession();

          // The peer host is null when the factory was given no host name; the fallback below then
          // supplies one.
          hostname = session.getPeerHost();

	  // The port is read only for the log and exception messages.
	  port = socket.getPort();

          if (hostname == null)
          {
                InetAddress ia = socket.getInetAddress();
                // getHostName() may do a reverse DNS lookup, so for an address-only socket the
                // name checked against the certificate comes from DNS.
                hostname = ia.getHostName();

                if (hostname == null)
                {
                   // As a last resort, the textual IP address is verified.
                   hostname = ia.getHostAddress();
                } 
          }

		DebugSetting.log("[MxSSLSocket] host = " + hostname );
    
          // A new verifier is created for each socket.
          MxHostNameVerifier verifier = new MxHostNameVerifier();
          if (verifier.verify(hostname, session))
          {
	        DebugSetting.log(10,
				"[MxSSLSocket] Hostname verified succesfully");
                return;
          }
          else
          {
	        DebugSetting.log(0,
				"[MxSSLSocket] Certificate Verify Failed, for system hostname: " 
					+ hostname + " at port: " + port);
                // For example, a mismatch on host "hostA" at port 443 produces "Certificate Verify
                // Failed, for system hostname: hostA at port: 443".
                throw new IOException("Certificate Verify Failed"
				+", for system hostname: " 
				+ hostname + " at port: " + port);
          }
    }

}
