// Stand-in for org.snia.wbem.cim.CIMNameSpace of the SNIA WBEM client library (no registry serves it).
package org.snia.wbem.cim;

import java.io.Serializable;

/**
 * Where a CIM server is and which namespace on it: a host URL "protocol://host:port" (protocol
 * http or https; without a port, 5988 for http and 5989 for https; without a protocol, http) and a
 * namespace such as "root/cimv2".
 */
public class CIMNameSpace implements Serializable {

    private final String myProtocol;
    private final String myHost;
    private final int myPort;
    private final String myNameSpace;

    public CIMNameSpace(String hostURL, String nameSpace) {
        String rest = hostURL.trim();
        int sep = rest.indexOf("://");
        myProtocol = sep < 0 ? "http" : rest.substring(0, sep).toLowerCase();
        rest = sep < 0 ? rest : rest.substring(sep + 3);
        if (rest.indexOf('/') >= 0) {
            rest = rest.substring(0, rest.indexOf('/'));
        }
        int colon = rest.lastIndexOf(':');
        if (colon > rest.lastIndexOf(']')) {
            myHost = rest.substring(0, colon);
            myPort = Integer.parseInt(rest.substring(colon + 1));
        } else {
            myHost = rest;
            myPort = myProtocol.equals("https") ? 5989 : 5988;
        }
        myNameSpace = nameSpace;
    }

    public String getProtocol() {
        return myProtocol;
    }

    public String getHost() {
        return myHost;
    }

    public int getPortNumber() {
        return myPort;
    }

    public String getNameSpace() {
        return myNameSpace;
    }

    /** protocol://host:port */
    public String getHostURL() {
        return myProtocol + "://" + myHost + ":" + myPort;
    }

    @Override
    public String toString() {
        return getHostURL() + "/" + myNameSpace;
    }
}
