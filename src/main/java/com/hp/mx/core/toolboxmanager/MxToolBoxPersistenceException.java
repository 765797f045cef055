package com.hp.mx.core.toolboxmanager;

import com.hp.mx.core.objectmodel.MxObjectPersistenceException;
import com.hp.mx.core.repository.MxPersistentDataException;

/**
 * A repository error occurred while the toolbox manager read or wrote a toolbox.
 */
public class MxToolBoxPersistenceException extends MxObjectPersistenceException
{
    /**
     * @param persistentDataException the repository error.
     * @param operationType one of the MxObjectPersistenceException OPERATION_TYPE_ codes.
     * @param toolBoxName the name (or ID log string) of the toolbox.
     */
    public MxToolBoxPersistenceException(MxPersistentDataException persistentDataException,
                                         int operationType, String toolBoxName)
    {
        // TOOLBOX_OBJECT_TYPE names the object type; the toolbox name tells which toolbox failed.
        super(persistentDataException, operationType, "TOOLBOX_OBJECT_TYPE", toolBoxName);
    }

    /**
     * @param persistentDataException the repository error.
     * @param operationType one of the MxObjectPersistenceException OPERATION_TYPE_ codes.
     */
    public MxToolBoxPersistenceException(MxPersistentDataException persistentDataException,
                                         int operationType)
    {
        // For failures that concern no single toolbox, such as reading all of them.
        super(persistentDataException, operationType, "TOOLBOX_OBJECT_TYPE");
    }
}
