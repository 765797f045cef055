/*
 * Abstract supplier of client sockets, server sockets and wrappers around existing sockets, with a
 * static accessor for a shared provider.
 */
package com.hp.mx.security;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.snia.wbemcmd.xml.CannotCreateSocketException;

public abstract class SocketProvider  {
    
    private static SocketProvider sp = null;
    
    public static SocketProvider getProvider() {
        return sp;
    }
    
    /**
     * Each subclass reports which HTTP type it serves.
     */
    public abstract String getHTTPType();

    public abstract Socket createSocket(InetAddress host, int port)
            throws IOException, CannotCreateSocketException;

    public abstract ServerSocket createServerSocket(int port, int backlog)
            throws IOException, CannotCreateSocketException;
    
    /**
     * Wraps an existing socket, given a type string and a client number; like the other factories
     * here, it may fail with an IOException or a CannotCreateSocketException.
     */
    public abstract Socket createSocketWrapper(Socket socket, String type, int clientNum)
            throws IOException, CannotCreateSocketException ;


}
