package com.hp.mx.core.subjects.usermanager;

import com.hp.mx.core.objectmodel.MxObjectPersistenceException;
import com.hp.mx.core.repository.MxPersistentDataException;

/**
 * A repository error occurred while the user or user group manager read or wrote a subject.
 */
public class MxUserPersistenceException extends MxObjectPersistenceException
{
    /**
     * @param persistentDataException the repository error.
     * @param operationType one of the MxObjectPersistenceException OPERATION_TYPE_ codes.
     * @param userName the name (or ID log string) of the user or user group.
     */
    public MxUserPersistenceException(MxPersistentDataException persistentDataException,
                                      int operationType, String userName)
    {
        // "USER_OBJECT_TYPE" is used for users and user groups alike, so a group's failure is
        // reported under the user type.
        super(persistentDataException, operationType, "USER_OBJECT_TYPE", userName);
    }

    /**
     * @param persistentDataException the repository error.
     * @param operationType one of the MxObjectPersistenceException OPERATION_TYPE_ codes.
     */
    public MxUserPersistenceException(MxPersistentDataException persistentDataException,
                                      int operationType)
    {
        // For failures with no single user or group to name.
        super(persistentDataException, operationType, "USER_OBJECT_TYPE");
    }
}
