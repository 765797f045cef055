package com.hp.mx.core.reportmanager;

import com.hp.mx.core.objectmodel.MxObjectPersistenceException;
import com.hp.mx.core.repository.MxPersistentDataException;

/**
 * A repository operation on a report category group failed.
 */
public class MxCategoryGroupPersistenceException extends MxObjectPersistenceException
{
    /**
     * @param persistentDataException the repository exception
     * @param operationType           one of the MxObjectPersistenceException.OPERATION_TYPE_* values
     * @param objectName              the name of the report category group
     */
    public MxCategoryGroupPersistenceException(MxPersistentDataException persistentDataException,
        int operationType, String objectName)
    {
        // Same type string as the other constructor, so every category group failure reports one
        // object type.
        super(persistentDataException, operationType, "CATEGORYGROUP_OBJECT_TYPE", objectName);
    }

    /**
     * For operations that concern no single report category group (initialization, list).
     */
    public MxCategoryGroupPersistenceException(MxPersistentDataException persistentDataException,
        int operationType)
    {
        // No name is passed, for failures not tied to one category group.
        super(persistentDataException, operationType, "CATEGORYGROUP_OBJECT_TYPE");
    }
}
