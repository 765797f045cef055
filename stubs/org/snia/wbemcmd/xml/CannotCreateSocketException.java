// Stand-in for org.snia.wbemcmd.xml.CannotCreateSocketException of the SNIA WBEM client library (no registry serves it).
package org.snia.wbemcmd.xml;

/**
 * A socket provider could not make a socket. The ID names the failure the way a CIMException
 * does (e.g. "CIMCLIENT_ERR_SSL_HANDSHAKE_FAILED"); the message gives the reason.
 */
public class CannotCreateSocketException extends Exception {

    public CannotCreateSocketException(String id, String message) {
        super(id + ": " + message);
    }
}
