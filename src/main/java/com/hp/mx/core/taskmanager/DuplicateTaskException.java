/*
 * Refuses a task name that is already taken, passing the name, the task object type and a default
 * message built from the name to the base exception.
 */
package com.hp.mx.core.taskmanager;

import com.hp.mx.core.objectmodel.MxDuplicateObjectException;

/**
 * A task with the given name already exists.
 */
public class DuplicateTaskException extends MxDuplicateObjectException
{
    public DuplicateTaskException(String taskName)
    {
        super(getDefaultMessage(taskName), "TASK_OBJECT_TYPE", taskName);
    }

    /**
     * Static so that the constructor can build the message inside its super call.
     */
    public static String getDefaultMessage(String taskName)
    {
        return "A task named \"" + taskName + "\" already exists in this system. (default)";
    }
}
