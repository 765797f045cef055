package com.hp.mx.core.taskmanager;

import com.hp.mx.core.objectmodel.MxDuplicateObjectException;

/**
 * A time filter with the given name (or localized name) already exists.
 */
public class DuplicateTimeFilterException extends MxDuplicateObjectException
{
    public DuplicateTimeFilterException(String name)
    {
        // This uses the task object type with its own message key for time filters.
        super(getDefaultMessage(name), "TIMEFILTER_DUPLICATE_MESSAGE", "TASK_OBJECT_TYPE", name);
    }

    public static String getDefaultMessage(String name)
    {
        return "A time filter named \"" + name + "\" already exists in this system. (default)";
    }
}
