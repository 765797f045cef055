package com.hp.mx.core.reportmanager;

import com.hp.mx.core.objectmodel.MxObjectPersistenceException;
import com.hp.mx.core.repository.MxPersistentDataException;

/**
 * A repository operation on a report group failed.
 */
public class MxReportGroupPersistenceException extends MxObjectPersistenceException
{
    /**
     * @param persistentDataException the repository exception
     * @param operationType           one of the MxObjectPersistenceException.OPERATION_TYPE_* values
     * @param objectName              the name of the report group
     */
    public MxReportGroupPersistenceException(MxPersistentDataException persistentDataException,
        int operationType, String objectName)
    {
        // Both constructors pass the same object type string, so a report group failure is tagged
        // REPORTGROUP_OBJECT_TYPE whether or not a name is known.
        super(persistentDataException, operationType, "REPORTGROUP_OBJECT_TYPE", objectName);
    }

    /**
     * For operations that concern no single report group (initialization, list).
     */
    public MxReportGroupPersistenceException(MxPersistentDataException persistentDataException,
        int operationType)
    {
        // No object name is passed, so use this one only when no single report group is concerned.
        super(persistentDataException, operationType, "REPORTGROUP_OBJECT_TYPE");
    }
}
