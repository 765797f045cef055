package com.hp.mx.core.collectionmanager;

import com.hp.mx.core.objectmodel.MxObjectPersistenceException;
import com.hp.mx.core.repository.MxPersistentDataException;

/**
 * A repository error occurred while working on a collection. The operation type is one of the
 * MxObjectPersistenceException OPERATION_TYPE_ codes and is kept as the error code.
 */
public class MxCollectionPersistenceException extends MxObjectPersistenceException
{
    /**
     * @param persistentDataException the repository error.
     * @param operationType the repository operation, an OPERATION_TYPE_ code.
     * @param collectionName the name (or ID log string) of the collection operated on.
     */
    public MxCollectionPersistenceException(MxPersistentDataException persistentDataException,
        int operationType, String collectionName)
    {
        // The object type is always the fixed text "COLLECTION_OBJECT_TYPE", so only the operation
        // code and the collection name differ between instances.
        super(persistentDataException, operationType, "COLLECTION_OBJECT_TYPE", collectionName);
    }
}
