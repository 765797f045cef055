package com.hp.mx.core.taskmanager;

import com.hp.mx.core.objectmodel.MxUndefinedObjectException;

/**
 * This exception signals that a referenced task is not defined for this MxId
 *
 * 
 */
public class UndefinedTaskException extends MxUndefinedObjectException
{
    public UndefinedTaskException(String name)
    {
        // The object type string "TASK_OBJECT_TYPE" is passed together with the undefined name.
        super( UndefinedTaskException.getDefaultMessage(name) ,"TASK_OBJECT_TYPE", name);
    }

    public static String getDefaultMessage(String name)
    {
        return "The name \"" + name + "\" does not represent a task in this system.";
    }

}
