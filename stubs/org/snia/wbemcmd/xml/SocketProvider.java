// Stand-in for org.snia.wbemcmd.xml.SocketProvider of the SNIA WBEM client library (no registry serves it).
package org.snia.wbemcmd.xml;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * The socket factory a caller plugs into the WBEM library for one HTTP type ("http" or "https"):
 * client sockets, listening sockets, and the wrapping of a plain socket (e.g. in SSL).
 */
public abstract class SocketProvider {

    /** "http" or "https": the kind of connection this provider makes. */
    public abstract String getHTTPType();

    public abstract Socket createSocket(InetAddress host, int port)
            throws IOException, CannotCreateSocketException;

    public abstract ServerSocket createServerSocket(int port, int backlog)
            throws IOException, CannotCreateSocketException;

    public abstract Socket createSocketWrapper(Socket socket, String host, int port)
            throws IOException, CannotCreateSocketException;
}
