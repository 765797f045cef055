/*
 * Reports a duplicate object with exit code 0, using the given message key and one of the
 * DUPLICATE_* error codes.
 */
package com.hp.mx.exceptions;

public class MxDuplicateObjectException extends MxException {

    static final String DEFAULT_MESSAGE =
        "The specified object does not exist.";
    
    public static final int DUPLICATE_NODE_ENTITLEMENT_ERROR = 1;
    public static final int DUPLICATE_NODE_CONTACT_ERROR = 2;
    public static final int DUPLICATE_NODE_CUSTOMER_ERROR = 3;
    public static final int DUPLICATE_NODE_CERTIFICATE_ERROR = 4;

    public MxDuplicateObjectException(String baseErrorMessageID, int errorCode) {
        // Exit code 0 is passed before errorCode, matching the four-argument MxException
        // constructor.
        super(DEFAULT_MESSAGE, baseErrorMessageID, 0, errorCode);
    }
}
