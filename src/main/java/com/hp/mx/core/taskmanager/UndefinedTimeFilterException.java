package com.hp.mx.core.taskmanager;

import com.hp.mx.core.objectmodel.MxUndefinedObjectException;

/**
 * This exception signals that a referenced TimeFilter  is not defined for this MxId
 *
 * 
 */
public class UndefinedTimeFilterException extends MxUndefinedObjectException
{
    public UndefinedTimeFilterException(String name)
    {
        // The same object type string as for tasks is used here; only the message text says it is
        // a time filter.
        super( UndefinedTimeFilterException.getDefaultMessage(name) ,"TASK_OBJECT_TYPE", name);
    }

    public static String getDefaultMessage(String name)
    {
        return "The name \"" + name + "\" does not represent a time filter in this system.";
    }

}
