package com.hp.mx.core.reportmanager;

import com.hp.mx.core.objectmodel.MxObjectPersistenceException;
import com.hp.mx.core.repository.MxPersistentDataException;

/**
 * A repository operation on a report category failed.
 */
public class MxCategoryPersistenceException extends MxObjectPersistenceException
{
    /**
     * @param persistentDataException the repository exception
     * @param operationType           one of the MxObjectPersistenceException.OPERATION_TYPE_* values
     * @param objectName              the name of the report category
     */
    public MxCategoryPersistenceException(MxPersistentDataException persistentDataException,
        int operationType, String objectName)
    {
        // Same type string as the other constructor, so every category failure reports one object
        // type.
        super(persistentDataException, operationType, "CATEGORY_OBJECT_TYPE", objectName);
    }

    /**
     * For operations that concern no single report category (initialization, list).
     */
    public MxCategoryPersistenceException(MxPersistentDataException persistentDataException,
        int operationType)
    {
        // No name is passed, for failures not tied to one category.
        super(persistentDataException, operationType, "CATEGORY_OBJECT_TYPE");
    }
}
