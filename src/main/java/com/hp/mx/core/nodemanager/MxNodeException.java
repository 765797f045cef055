package com.hp.mx.core.nodemanager;

import com.hp.mx.exceptions.MxException;

/**
 * Base class of the exceptions about a single node (system) that are not object model
 * exceptions, such as the node locking exceptions. They all end a command with the node error
 * exit code.
 */
public abstract class MxNodeException extends MxException
{
    /**
     * @param defaultMessage the text used when the message key is not in the bundle.
     * @param messageKey the key of the localized message.
     */
    public MxNodeException(String defaultMessage, String messageKey)
    {
        // The exit code is fixed here, so every subclass ends a command with EXIT_CODE_NODE_ERROR
        // and cannot choose another.
        super(defaultMessage, messageKey, EXIT_CODE_NODE_ERROR);
    }
}
