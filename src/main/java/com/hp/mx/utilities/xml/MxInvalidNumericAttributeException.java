package com.hp.mx.utilities.xml;

import com.hp.mx.exceptions.MxException;

import java.text.MessageFormat;

/**
 * Exception for when an attribute expected to be a numeric cannot be parsed into a valid numeric value.
 *
 */
public class MxInvalidNumericAttributeException extends MxException {

    /**
     * Codes index ourMessageKeys and ourDefaultMessages, so all three must keep the same order and
     * length.
     */
    public static final int NON_NUMERIC_VALUE = 0;
    public static final int INVALID_NEGATIVE = 1;
    public static final int GUID_TOO_LONG = 2;


    public static final String[] ourMessageKeys = {"XML_INVALID_NUMERIC_ATTRIBUTE_NON_NUMERIC_MESSAGE", 
    	"XML_INVALID_NUMERIC_ATTRIBUTE_NEGATIVE_MESSAGE",
    	"XML_INVALID_NUMERIC_ATTRIBUTE_GUID_TOO_LONG"
    };

    public static final String[] ourDefaultMessages = {
	"The numeric attribute {0} did not contain a valid numeric value. The value was {1}. (default)",
	"The numeric attribute {0} must contain a positive integer, but the value was {1}. (default)",
	"The GUID attribute {0} must not exceed 32 hexadecimal digits, but the value was {1}. (default)"
    };
    
    public MxInvalidNumericAttributeException(int errorCode, String attributeName, String attributeValue) {
        // An errorCode outside 0..2 throws ArrayIndexOutOfBoundsException at the key lookup, so
        // the generic default message below is never reached through this constructor.
        super(getDefaultMessage(errorCode, attributeName, attributeValue), ourMessageKeys[errorCode], 2);
        setMessageParameterList(new String[] {attributeName, attributeValue});
    }

    /**
     * Returns the default message to be used if the no resource bundle or resource bundle message is loaded
     * for the given error code.
     * If the error code is invalid, this method will return a generic error message.
     *
     * @param errorCode the error contained in XML input
     * @param attributeName the name of the attribute containing the non-numeric value
     * @param attributeValue the value of the attribute
     * @return the default error message in formatted (unless a generic default message is returned)
     */
    private static String getDefaultMessage(int errorCode, String attributeName, String attributeValue) {
        String message = null;

        switch (errorCode) {
            case NON_NUMERIC_VALUE:
            case INVALID_NEGATIVE:
            case GUID_TOO_LONG:
                // The name fills {0} and the value fills {1}; e.g. NON_NUMERIC_VALUE with
                // ("order", "abc") yields "The numeric attribute order did not contain a valid
                // numeric value. The value was abc. (default)".
                message = MessageFormat.format(ourDefaultMessages[errorCode], (Object[]) new String[] {attributeName, attributeValue});
                break;
            default: 
        	message = "An attribute contained an invalid value. (default)";
        }
        return message;
    }

}
