package com.hp.mx.core.taskmanager;

import com.hp.mx.core.repository.MxPersistentDataException;

/**
 * A repository operation of the TimeFilterManager (on the time filters of the tasks) failed.
 */
public class TaskPersistenceException extends MxTaskPersistenceException
{
    /**
     * @param persistentDataException the repository exception
     * @param operationType           one of the MxObjectPersistenceException.OPERATION_TYPE_* values
     */
    public TaskPersistenceException(MxPersistentDataException persistentDataException,
        int operationType)
    {
        // No task name: a time filter failure is reported with the object type only.
        super(persistentDataException, operationType);
    }
}
