package com.hp.mx.core.nodemanager;

import com.hp.mx.core.objectmodel.MxObjectPersistenceException;
import com.hp.mx.core.repository.MxPersistentDataException;

/**
 * A repository error occurred while working on the node status tables (device status and
 * status sources). The operation type is one of the MxObjectPersistenceException
 * OPERATION_TYPE_ codes and is kept as the error code.
 */
public class NodeStatusPersistenceException extends MxObjectPersistenceException
{
    /**
     * @param persistentDataException the repository error.
     * @param operationType the repository operation, an OPERATION_TYPE_ code.
     * @param nodeName the name (or key) of the node operated on.
     */
    public NodeStatusPersistenceException(MxPersistentDataException persistentDataException,
        int operationType, String nodeName)
    {
        // Passes NODE_OBJECT_TYPE, the key of the node repository errors, rather than a key of its
        // own for the status tables.
        super(persistentDataException, operationType, "NODE_OBJECT_TYPE", nodeName);
    }

    /**
     * @param persistentDataException the repository error.
     * @param operationType the repository operation, an OPERATION_TYPE_ code.
     */
    public NodeStatusPersistenceException(MxPersistentDataException persistentDataException,
        int operationType)
    {
        // Used when no node name is given; the operation type is kept as the error code, as in the
        // other constructor.
        super(persistentDataException, operationType, "NODE_OBJECT_TYPE");
    }
}
