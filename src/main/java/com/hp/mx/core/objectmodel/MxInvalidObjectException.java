package com.hp.mx.core.objectmodel;

/**
 * The object given is not valid (for example it has neither a GUID nor a name), or one of
 * its attributes is not valid.
 */
public class MxInvalidObjectException extends MxObjectException
{
    /** Default message for this exception class. */
    static final String DEFAULT_MESSAGE = "The specified object is not valid.";

    /** Message key of the default message. */
    private static final String MESSAGE_KEY = "OBJECT_INVALID_MESSAGE";

    /**
     * Creates an exception with the default message, for an object of unknown type.
     */
    public MxInvalidObjectException()
    {
        // "DEFAULT_OBJECT_TYPE" is a message key like every other objectTypeKey argument, not a
        // type name; the text shown for it comes from the message bundle.
        this("DEFAULT_OBJECT_TYPE");
    }

    /**
     * Creates an exception with the default message.
     *
     * @param objectTypeKey the message key of the type of object that is not valid.
     */
    public MxInvalidObjectException(String objectTypeKey)
    {
        // Every constructor passes EXIT_CODE_INVALID_OBJECT, so all instances carry the same exit
        // code whichever message form is used.
        super(DEFAULT_MESSAGE, MESSAGE_KEY, objectTypeKey, EXIT_CODE_INVALID_OBJECT);
    }

    /**
     * Creates an exception for a named object.
     *
     * @param defaultMessage the message used when the key is not in the bundle.
     * @param messageKey the message key.
     * @param objectTypeKey the message key of the type of object that is not valid.
     * @param objectName the name of the object.
     */
    public MxInvalidObjectException(
        String defaultMessage,
        String messageKey,
        String objectTypeKey,
        String objectName)
    {
        super(defaultMessage, messageKey, objectTypeKey, objectName, EXIT_CODE_INVALID_OBJECT);
    }

    /**
     * Creates an exception for an attribute of a named object.
     *
     * @param defaultMessage the message used when the key is not in the bundle.
     * @param messageKey the message key.
     * @param objectTypeKey the message key of the type of object.
     * @param objectName the name of the object.
     * @param attributeNameKey the message key of the attribute that is not valid.
     * @param attributeValue the attribute value (or limit) shown in the message.
     */
    public MxInvalidObjectException(
        String defaultMessage,
        String messageKey,
        String objectTypeKey,
        String objectName,
        String attributeNameKey,
        String attributeValue)
    {
        // Arguments reach the superclass in this order: type key, object name, attribute key,
        // attribute value, exit code.
        super(defaultMessage, messageKey, objectTypeKey, objectName,
            attributeNameKey, attributeValue, EXIT_CODE_INVALID_OBJECT);
    }
}
