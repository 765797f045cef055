package com.hp.mx.core.taskmanager;

import com.hp.mx.core.objectmodel.MxInvalidObjectNameException;

/**
 * A task name is not valid (see TaskName).
 */
public class InvalidTaskNameException extends MxInvalidObjectNameException
{
    /**
     * @param errorCode   one of the MxInvalidObjectNameException.NAME_* reasons
     * @param invalidName the name that was refused
     */
    public InvalidTaskNameException(int errorCode, String invalidName)
    {
        super(errorCode, "TASK_OBJECT_TYPE", invalidName);
        // The inherited myErrorCode is set after the superclass constructor, so this value is the
        // one that stays.
        myErrorCode = errorCode;
    }

    /**
     * @param errorCode   NAME_TOO_SHORT or NAME_TOO_LONG
     * @param invalidName the name that was refused
     * @param sizeLimit   the length limit the name broke
     */
    public InvalidTaskNameException(int errorCode, String invalidName, int sizeLimit)
    {
        super(errorCode, "TASK_OBJECT_TYPE", invalidName, sizeLimit);
        myErrorCode = errorCode;
    }
}
