/*
 * Subclass of the standard javax SSLSocketFactory, so it can be plugged in wherever such a factory
 * is expected. Each createSocket overload creates the socket through the JVM's default SSL
 * factory, then runs trust(), which verifies the peer host name with MxHostNameVerifier and throws
 * an IOException when it does not match. A static getDefault() lazily creates one shared instance.
 * The address-only overload also turns failures that are not IOExceptions into IOExceptions,
 * closing the socket first. Cipher suite queries and equality are defined so that all instances
 * behave alike.
 */
package com.hp.mx.security;

import com.hp.mx.utilities.DebugOutput;
import com.hp.mx.utilities.DebugSubsystem;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;

import javax.net.SocketFactory;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 *  A wrapper class around standard SSLSocketFactory which does host
 *  name verification. MxHostNameVerifier is instantiated in the create
 *  client socket calls to verify the hostname.
 */
public class MxWBEMSSLSocketFactory extends SSLSocketFactory
{
   // Tracer name for this trace region
   public static final String TRACER_NAME = "MxWBEMSSLSocketFactory";


   private static final DebugSubsystem DebugSetting = 
		new DebugSubsystem(MxWBEMSSLSocketFactory.class, TRACER_NAME);


    /**
     * Assigned the JVM default factory in the constructor and used by every overload.
     */
    private SSLSocketFactory sf = null;
    /**
     * The shared instance handed out by getDefault(); it stays null until the first call.
     */
    private static MxWBEMSSLSocketFactory wsf = null;
    
    
    public MxWBEMSSLSocketFactory()
    {
    	DebugSetting.fine("SSLSocketFactory instantiated");
        sf = (SSLSocketFactory)SSLSocketFactory.getDefault();
    }
    
    /**
     * Static, so it hides SSLSocketFactory.getDefault() rather than overriding it: callers going
     * through this class get an instance of this class. Because the method is synchronized,
     * concurrent first calls still create only one instance, although the public constructor can
     * make others.
     */
    public static synchronized SocketFactory getDefault() {
	    	if ( wsf == null ) {
	    		wsf = new MxWBEMSSLSocketFactory();
	    	}
	    	return wsf;
    }
    
    public Socket createSocket(String host, int port, InetAddress clientHost, int clientPort)
               throws IOException, UnknownHostException
    {
	// The message is built only when the level-30 check passes.
	if (DebugSetting.check(30))
		DebugOutput.log(DebugSetting, 0, "[MxWBEMSSLSocket] CreateSocket port ="+
				port + " host = " + host + " clientport = " +
				clientPort +" clienthost= " + clientHost );

             SSLSocket sslSocket = (SSLSocket)sf.createSocket(host, port, clientHost, clientPort);
             // A failed host name check surfaces here as an IOException to the caller.
             trust(sslSocket);
             
             return sslSocket;
    }

    public Socket createSocket(InetAddress host, int port, InetAddress clientHost, int clientPort)
               throws IOException, UnknownHostException
    {

	if (DebugSetting.check(30))
		DebugOutput.log(DebugSetting, 0, "[MxWBEMSSLSocket] CreateSocket port ="+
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
		DebugOutput.log(DebugSetting, 0, "[MxWBEMSSLSocket] CreateSocket port ="+
			port + " host = " + host );

	SSLSocket sslSocket = (SSLSocket)sf.createSocket(host, port);

	trust(sslSocket);

	return sslSocket;
    }


    public Socket createSocket(InetAddress addr, int port) 
		throws IOException
    {

        SSLSocket sslSocket = null;

       	DebugSetting.fine("before try");
        // IOException, including a failed host name check, is logged and rethrown; any other
        // exception is logged, the socket made so far is closed, and an IOException is thrown.
        try {

	    	if (DebugSetting.check(30))
			DebugOutput.log(DebugSetting, 0, "[MxWBEMSSLSocket] CreateSocket port ="+
				port + " addr = " + addr.toString() );
    
    	   	DebugSetting.fine("before getfactory");
    	   	DebugSetting.fine("after get factory");
    		sslSocket = (SSLSocket)sf.createSocket(addr, port);

    	   	DebugSetting.fine("after create socket");
    	   	
    	   	// A null socket is only logged here; the trust() call below still runs.
    	   	if (sslSocket == null ) {
    	   		DebugSetting.fine("Socket = null");
    	   	}
	
		// If createSocket returned null, trust() throws NullPointerException, which falls into the
		// general catch below and is rethrown as an IOException.
		trust(sslSocket);
    	   	// Connection state is logged only after verification has passed.
    	   	DebugSetting.fine("after trust isconnected = " + sslSocket.isConnected());
	
        } catch (IOException e) {
        	DebugSetting.exception(e);
            throw e;
        } catch (Exception e) {
        	DebugSetting.exception(e);
        	// Closing here keeps a failure that is not an IOException from leaving the connection
        	// open.
        	if (sslSocket != null) {
        		try { sslSocket.close(); } catch (IOException ce) { DebugSetting.exception(ce); }
        	}
        	IOException ioe = new IOException(e.toString());
        	// IOException(String) carries no cause, so the original exception is attached to keep
        	// its stack trace.
        	ioe.initCause(e);
        	throw ioe;
        }

        return sslSocket;
    }


    public Socket createSocket(Socket socket, String host, int port, boolean autoClose)
               throws IOException, UnknownHostException 
    {

	if (DebugSetting.check(30))
		DebugOutput.log(DebugSetting, 0, "[MxWBEMSSLSocket] CreateSocket port ="+
			port + " host = " + host );
    
		// Wraps an already connected socket; autoClose decides whether closing the SSL socket also
		// closes it.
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
	DebugSetting.enter("[MxWBEMSSLSocket] trust()");

        String hostname;
	int port=0;

          // getSession() runs the handshake if needed and blocks until it completes, so the
          // certificate exists before verification.
          SSLSession session = socket.getSession();

          // Null when no host name was supplied at creation, which the fallback below handles.
          hostname = session.getPeerHost();

	  port = socket.getPort();

          if (hostname == null)
          {
                InetAddress ia = socket.getInetAddress();
                // May do a reverse DNS lookup for sockets created from an address alone.
                hostname = ia.getHostName();

                if (hostname == null)
                {
                   // Falls back to the textual IP address.
                   hostname = ia.getHostAddress();
                } 
          }

	  // Both trace lines are guarded by the same level-30 check.
	  if (DebugSetting.check(30)) {
	    	DebugSetting.log("[MxWBEMSSLSocket] host = " + hostname );
	    	DebugSetting.log("[MxWBEMSSLSocket] port = " + port );
	  }
    
          // A fresh verifier is made per socket, and only its boolean result is used.
          MxHostNameVerifier verifier = new MxHostNameVerifier();
          if (verifier.verify(hostname, session))
          {
	        DebugSetting.log(10,
				"[MxWBEMSSLSocket] Hostname verified succesfully");
                return;
          }
          else
          {
	        DebugSetting.log(0,
				"[MxWBEMSSLSocket] Certificate Verify Failed, for system hostname: " 
					+ hostname + " at port: " + port);
                throw new IOException("Certificate Verify Failed"
				+", for system hostname: " 
				+ hostname + " at port: " + port);
          }
    }

    /**
     * Both cipher-suite queries are answered by the wrapped default factory.
     */
    public String[] getDefaultCipherSuites() {
    	return sf.getSupportedCipherSuites();
    }

    public String[] getSupportedCipherSuites() {
    	return sf.getSupportedCipherSuites();
    }


	/**
	 * Any two objects of exactly this class compare equal; subclasses do not, because the class is
	 * compared exactly.
	 */
	public boolean equals(Object obj) {
		return ((obj != null) && (obj.getClass().equals(MxWBEMSSLSocketFactory.class)));
	}
	
	/**
	 * Uses the class's hash, which keeps hashCode consistent with the class-based equals.
	 */
	public int hashCode() {
		return MxWBEMSSLSocketFactory.class.hashCode();
	}

}
