package com.hp.mx.core.jobmanager;

import com.hp.mx.exceptions.MxException;

/**
 * The base of the exceptions raised when a task cannot be turned into a running job.
 */
public abstract class MxJobManagerException extends MxException
{
    public MxJobManagerException(String defaultMessage, String messageKey)
    {
        // Every job manager exception carries the task manager exit code.
        super(defaultMessage, messageKey, EXIT_CODE_TASK_MANAGER_ERROR);
    }

    public MxJobManagerException(String defaultMessage, String messageKey, Throwable throwable)
    {
        super(defaultMessage, messageKey, throwable, EXIT_CODE_TASK_MANAGER_ERROR);
    }

    /**
     * The message of the nested exception is appended to the localized message.
     *
     * @param messageParameters values for the {n} placeholders of the message, may be null
     */
    public MxJobManagerException(String defaultMessage, String messageKey,
                                 String[] messageParameters, Throwable throwable)
    {
        super(defaultMessage, messageKey, throwable, EXIT_CODE_TASK_MANAGER_ERROR);
        // A null parameter list leaves the message parameters unset rather than passing null on.
        if (messageParameters != null) {
            setMessageParameterList(messageParameters);
        }
        // Only this constructor appends the nested exception's text; the other two do not.
        setAppendNestedExText(true);
    }
}
