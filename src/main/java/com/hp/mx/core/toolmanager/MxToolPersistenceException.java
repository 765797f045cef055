package com.hp.mx.core.toolmanager;

import com.hp.mx.core.objectmodel.MxObjectPersistenceException;
import com.hp.mx.core.repository.MxPersistentDataException;

/**
 * A repository error occurred while the tool manager read or wrote a tool.
 */
public class MxToolPersistenceException extends MxObjectPersistenceException
{
    /**
     * @param persistentDataException the repository error.
     * @param operationType one of the MxObjectPersistenceException OPERATION_TYPE_ codes.
     * @param toolName the name (or ID log string) of the tool.
     */
    public MxToolPersistenceException(MxPersistentDataException persistentDataException,
                                      int operationType, String toolName)
    {
        // TOOL_OBJECT_TYPE names the object type; the tool name tells which tool failed.
        super(persistentDataException, operationType, "TOOL_OBJECT_TYPE", toolName);
    }

    /**
     * @param persistentDataException the repository error.
     * @param operationType one of the MxObjectPersistenceException OPERATION_TYPE_ codes.
     */
    public MxToolPersistenceException(MxPersistentDataException persistentDataException,
                                      int operationType)
    {
        // For failures that concern no single tool, such as reading all of them.
        super(persistentDataException, operationType, "TOOL_OBJECT_TYPE");
    }
}
