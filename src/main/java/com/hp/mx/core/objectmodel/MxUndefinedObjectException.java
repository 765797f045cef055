package com.hp.mx.core.objectmodel;

/**
 * This exception is thrown when a specified object does not exist (or no longer exists).
 * 
 */
public class MxUndefinedObjectException extends MxObjectException {
    /**
     * Default message.
     */
    static final String DEFAULT_MESSAGE = "The specified object does not exist.";

    /**
     * The object was undefined as the result of a node entitlement error.
     */
    public static final int UNDEFINED_NODE_ENTITLEMENT_ERROR = 1;

    /**
     * Constructs an exception to be thrown when the specified object no longer exists.
     *
     * @param aMessageKey the message key identifying this exception.
     * @param anObjectID the identifier of the object that does not exist.
     * @param anErrorCode an error code describing why the object was undefined, e.g.
     *      UNDEFINED_NODE_ENTITLEMENT_ERROR.
     */
    public MxUndefinedObjectException(
        String aMessageKey,
        MxObjectID anObjectID,
        int anErrorCode
    ) {
        // anObjectID must not be null, because its logString() supplies the object name. The
        // caller chooses the error code, for example UNDEFINED_NODE_ENTITLEMENT_ERROR (1).
        super(
            DEFAULT_MESSAGE,
            aMessageKey,
            "DEFAULT_OBJECT_TYPE",
            anObjectID.logString(),
            anErrorCode
        );
    }
    /**
     * Constructs an exception to be thrown when the specified object never existed.
     */
    public MxUndefinedObjectException() {
        // No object identifier is known, so the parent constructor without an object name is used.
        // Error code 3 is the one shared by the other fixed-code constructors here.
        super(
            DEFAULT_MESSAGE,
            "OBJECT_UNDEFINED_MESSAGE",
            "DEFAULT_OBJECT_TYPE",
            3
        );
    }
 
    /**
     * Constructs an exception to be thrown when the specified object no longer exists.
     *
     * @param anObjectID the identifier of the object that does not exist.
     */
    public MxUndefinedObjectException(MxObjectID anObjectID) {
        // A null anObjectID throws NullPointerException from logString().
        super(
            DEFAULT_MESSAGE,
            "OBJECT_UNDEFINED_MESSAGE",
            "DEFAULT_OBJECT_TYPE",
            anObjectID.logString(),
            3
        );
    }

    /**
     * Constructs an exception to be thrown when the specified object no longer exists.
     *
     * @param aMessage the message to display, in defaultLocale, describing why the object was undefined.
     * @param anObjectTypeKey the message key identifying the type of object that does not exist.
     * @param anObjectID the identifier of the object that does not exist, as a string.
     */
    protected MxUndefinedObjectException(String aMessage, String anObjectTypeKey, String anObjectID) {
        // The message key is fixed at OBJECT_UNDEFINED_MESSAGE. The subclass supplies the text and
        // the object type key.
        super(
            aMessage,
            "OBJECT_UNDEFINED_MESSAGE",
            anObjectTypeKey,
            anObjectID,
            3
        );
    }

    /**
     * Constructs an exception to be thrown when the specified object no longer exists.
     *
     * @param aMessage the message to display, in defaultLocale, describing why the object was undefined.
     * @param aMessageKey the message key identifying this exception.
     * @param anObjectTypeKey the message key identifying the type of object that does not exist.
     * @param anObjectID the identifier of the object that does not exist, as a string.
     */
    protected MxUndefinedObjectException(
        String aMessage,
        String aMessageKey,
        String anObjectTypeKey,
        String anObjectID
    ) {
        // The subclass also chooses the message key; the error code stays 3.
        super(
            aMessage,
            aMessageKey,
            anObjectTypeKey,
            anObjectID,
            3
        );
    }

}
