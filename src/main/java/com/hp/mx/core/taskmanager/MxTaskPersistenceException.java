package com.hp.mx.core.taskmanager;

import com.hp.mx.core.objectmodel.MxObjectPersistenceException;
import com.hp.mx.core.repository.MxPersistentDataException;

/**
 * A repository operation on a task failed.
 */
public class MxTaskPersistenceException extends MxObjectPersistenceException
{
    /**
     * @param persistentDataException the repository exception
     * @param operationType           one of the MxObjectPersistenceException.OPERATION_TYPE_* values
     * @param taskName                the name of the task
     */
    public MxTaskPersistenceException(MxPersistentDataException persistentDataException,
        int operationType, String taskName)
    {
        // TASK_OBJECT_TYPE names the object type in the message, next to the name of the task that
        // failed.
        super(persistentDataException, operationType, "TASK_OBJECT_TYPE", taskName);
    }

    /**
     * For operations that concern no single task (initialization, list).
     */
    public MxTaskPersistenceException(MxPersistentDataException persistentDataException,
        int operationType)
    {
        // No task name: for initialization or list failures that concern all tasks at once.
        super(persistentDataException, operationType, "TASK_OBJECT_TYPE");
    }
}
