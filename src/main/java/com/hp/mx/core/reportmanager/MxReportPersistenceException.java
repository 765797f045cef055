package com.hp.mx.core.reportmanager;

import com.hp.mx.core.objectmodel.MxObjectPersistenceException;
import com.hp.mx.core.repository.MxPersistentDataException;

/**
 * A repository operation on a report failed.
 */
public class MxReportPersistenceException extends MxObjectPersistenceException
{
    /**
     * @param persistentDataException the repository exception
     * @param operationType           one of the MxObjectPersistenceException.OPERATION_TYPE_* values
     * @param objectName              the name of the report
     */
    public MxReportPersistenceException(MxPersistentDataException persistentDataException,
        int operationType, String objectName)
    {
        // Both constructors pass the same object type string, so a report failure is tagged
        // REPORT_OBJECT_TYPE whether or not a name is known.
        super(persistentDataException, operationType, "REPORT_OBJECT_TYPE", objectName);
    }

    /**
     * For operations that concern no single report (initialization, list).
     */
    public MxReportPersistenceException(MxPersistentDataException persistentDataException,
        int operationType)
    {
        // No object name is passed, so use this one only when no single report is concerned.
        super(persistentDataException, operationType, "REPORT_OBJECT_TYPE");
    }
}
