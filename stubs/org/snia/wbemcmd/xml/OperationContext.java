// Stand-in for org.snia.wbemcmd.xml.OperationContext of the SNIA WBEM client library (no registry serves it).
package org.snia.wbemcmd.xml;

import java.net.InetSocketAddress;

/**
 * What the listener knows about one incoming CIM-XML export request: who sent it and to which URI.
 */
public class OperationContext {

    private final InetSocketAddress myRemoteAddress;
    private final String myRequestURI;

    public OperationContext(InetSocketAddress remoteAddress, String requestURI) {
        myRemoteAddress = remoteAddress;
        myRequestURI = requestURI;
    }

    public InetSocketAddress getRemoteAddress() {
        return myRemoteAddress;
    }

    public String getRequestURI() {
        return myRequestURI;
    }

    @Override
    public String toString() {
        return "export request from " + myRemoteAddress + " to " + myRequestURI;
    }
}
