package com.hp.mx.core.nodegroupmanager;

import com.hp.mx.core.objectmodel.MxObjectPersistenceException;
import com.hp.mx.core.repository.MxPersistentDataException;

/**
 * A repository error occurred while working on a node group. The operation type is one of the
 * MxObjectPersistenceException OPERATION_TYPE_ codes and is kept as the error code.
 */
public class MxNodeGroupPersistenceException extends MxObjectPersistenceException
{
    /**
     * @param persistentDataException the repository error.
     * @param operationType the repository operation, an OPERATION_TYPE_ code.
     * @param groupName the name of the node group operated on.
     */
    public MxNodeGroupPersistenceException(MxPersistentDataException persistentDataException,
        int operationType, String groupName)
    {
        // NODE_GROUP_OBJECT_TYPE is fixed here, so every node group repository error reports the
        // same object type; the operation type becomes the error code.
        super(persistentDataException, operationType, "NODE_GROUP_OBJECT_TYPE", groupName);
    }

    /**
     * @param persistentDataException the repository error.
     * @param operationType the repository operation, an OPERATION_TYPE_ code.
     */
    public MxNodeGroupPersistenceException(MxPersistentDataException persistentDataException,
        int operationType)
    {
        // Used when no group name is given; the object type and error code are set as above.
        super(persistentDataException, operationType, "NODE_GROUP_OBJECT_TYPE");
    }
}
