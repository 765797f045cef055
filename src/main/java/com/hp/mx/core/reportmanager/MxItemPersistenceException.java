package com.hp.mx.core.reportmanager;

import com.hp.mx.core.objectmodel.MxObjectPersistenceException;
import com.hp.mx.core.repository.MxPersistentDataException;

/**
 * A repository operation on a report data item failed.
 */
public class MxItemPersistenceException extends MxObjectPersistenceException
{
    /**
     * @param persistentDataException the repository exception
     * @param operationType           one of the MxObjectPersistenceException.OPERATION_TYPE_* values
     * @param objectName              the name of the report data item
     */
    public MxItemPersistenceException(MxPersistentDataException persistentDataException,
        int operationType, String objectName)
    {
        // Same type string as the other constructor, so every data item failure reports one object
        // type.
        super(persistentDataException, operationType, "ITEM_OBJECT_TYPE", objectName);
    }

    /**
     * For operations that concern no single report data item (initialization, list).
     */
    public MxItemPersistenceException(MxPersistentDataException persistentDataException,
        int operationType)
    {
        // No name is passed, for failures not tied to one data item.
        super(persistentDataException, operationType, "ITEM_OBJECT_TYPE");
    }
}
