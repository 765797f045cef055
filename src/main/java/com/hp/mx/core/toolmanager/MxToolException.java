package com.hp.mx.core.toolmanager;

import com.hp.mx.exceptions.MxException;

/**
 * Base of the exceptions about the content of a tool (its parameters, file copy pairs, filters,
 * parameterized strings). The subclass passes its default message and message key, and where
 * the bundle text has {0}, {1}, ... placeholders, the message parameters.
 */
public class MxToolException extends MxException
{
    /**
     * @param defaultMessage the message used when the key is not in the bundle.
     * @param messageKey the message key.
     */
    public MxToolException(String defaultMessage, String messageKey)
    {
        // All exceptions about tool content share EXIT_CODE_INVALID_TOOL_ERROR.
        super(defaultMessage, messageKey, EXIT_CODE_INVALID_TOOL_ERROR);
    }

    /**
     * @param defaultMessage the message used when the key is not in the bundle.
     * @param messageKey the message key.
     * @param messageParameters the values of the placeholders of the bundle text.
     */
    public MxToolException(String defaultMessage, String messageKey, String[] messageParameters)
    {
        // Delegates for message key and exit code, then adds the parameters.
        this(defaultMessage, messageKey);
        setMessageParameterList(messageParameters);
    }

    /**
     * @param defaultMessage the message used when the key is not in the bundle.
     * @param messageKey the message key.
     * @param messageParameters the values of the placeholders of the bundle text, or null.
     * @param cause the exception that caused this one.
     */
    public MxToolException(String defaultMessage, String messageKey, String[] messageParameters,
                           Throwable cause)
    {
        // Calls super directly to pass the cause, so the parameters are set here as well.
        super(defaultMessage, messageKey, cause, EXIT_CODE_INVALID_TOOL_ERROR);
        setMessageParameterList(messageParameters);
    }
}
