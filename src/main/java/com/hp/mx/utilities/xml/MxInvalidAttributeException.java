package com.hp.mx.utilities.xml;

import com.hp.mx.exceptions.MxException;

import java.text.MessageFormat;

/**
 * Exception for when an attribute explicit from the value can not be parsed into the object.
 *
 */
public class MxInvalidAttributeException extends MxException {

    /**
     * Index into ourMessageKeys and ourDefaultMessages; the two arrays must stay aligned with this
     * code.
     */
    public static final int INVALID_CRITERIA_TYPE = 0;

    public static final String[] ourMessageKeys = {"XML_INVALID_ATTRIBUTE_CRITERIA_TYPE_MESSAGE"};

    public static final String[] ourDefaultMessages = {"The attribute {0} is invalid. The value was {1}. (default)"};

    public MxInvalidAttributeException(int errorCode, String attributeName, String attributeValue) {
        // The message key is picked by array index, so an errorCode outside 0 throws
        // ArrayIndexOutOfBoundsException here even though getDefaultMessage has a generic
        // fallback.
        super(getDefaultMessage(errorCode, attributeName, attributeValue), ourMessageKeys[errorCode], 2);
        setMessageParameterList(new String[] {attributeName, attributeValue});
    }

    /**
     * Returns the default message to be used if the no resource bundle or resource bundle message is loaded
     * for the given error code.
     * If the error code is invalid, this method will return a generic error message.
     *
     * @param errorCode the error code for the message that needs to be returned
     * @param attributeName the name of the invalid attribute
     * @param attributeValue the value of the invalid attribute
     * @return the default error message in formatted (unless a generic default message is returned)
     */
    private static String getDefaultMessage(int errorCode, String attributeName, String attributeValue) {
        String message = null;

        switch (errorCode) {
            case INVALID_CRITERIA_TYPE: {
                // {0} is the attribute name and {1} its value; e.g. ("type", "x") gives "The
                // attribute type is invalid. The value was x. (default)".
                message = MessageFormat.format(ourDefaultMessages[errorCode], (Object[]) new String[] {attributeName, attributeValue});
            }
            break;
            default: {
                message = "An attribute contained an invalid value. (default)";
            }
        }

        return message;
    }

}
