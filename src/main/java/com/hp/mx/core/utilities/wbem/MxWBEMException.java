package com.hp.mx.core.utilities.wbem;

/**
 * A failed WBEM (CIM) operation, with the error code MxWBEMConnect maps the CIM error to,
 * for example -1 access denied, -2 connection failed, -3 timed out, -4 SSL handshake failed,
 * -5 HTTP error, -7 no trusted certificate, -8 invalid namespace, -9 invalid class,
 * -10 not supported, -89 invalid certificate, -90 any other CIM error, -92 a required
 * connection field (host, port, protocol, namespace, credentials) missing.
 */
public class MxWBEMException extends Exception {

    /** The error code; negative. */
    private final int myErrCode;

    /**
     * @param message the error text.
     * @param errCode the error code.
     */
    public MxWBEMException(String message, int errCode) {
        super(message);
        // The code is stored as given and its range is not checked. MxWBEMConnect picks the value,
        // for example -3 for a timeout.
        myErrCode = errCode;
    }

    public int getErrCode() {
        return myErrCode;
    }
}
