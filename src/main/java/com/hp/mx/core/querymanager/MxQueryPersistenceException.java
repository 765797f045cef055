package com.hp.mx.core.querymanager;

import com.hp.mx.core.objectmodel.MxObjectPersistenceException;
import com.hp.mx.core.repository.MxPersistentDataException;

/**
 * A repository operation on a query failed.
 */
public class MxQueryPersistenceException extends MxObjectPersistenceException
{
    /**
     * @param persistentDataException the repository exception
     * @param operationType           one of the MxObjectPersistenceException.OPERATION_TYPE_* values
     * @param queryName               the name of the query
     */
    public MxQueryPersistenceException(MxPersistentDataException persistentDataException,
        int operationType, String queryName)
    {
        // The object type is a fixed string, so every query failure reports the same type whatever
        // the operation.
        super(persistentDataException, operationType, "QUERY_OBJECT_TYPE", queryName);
    }

    /**
     * For operations that concern no single query (initialization, list).
     */
    public MxQueryPersistenceException(MxPersistentDataException persistentDataException,
        int operationType)
    {
        super(persistentDataException, operationType, "QUERY_OBJECT_TYPE");
    }
}
