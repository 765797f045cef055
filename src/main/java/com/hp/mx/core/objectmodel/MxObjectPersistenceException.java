package com.hp.mx.core.objectmodel;

import com.hp.mx.core.repository.MxPersistentDataException;

/**
 * This exception is thrown when a repository error occurs while performing an operation with
 * a specified object.
 * 
 */
public abstract class MxObjectPersistenceException extends MxObjectException {

    /**
     * The persistence operation is INITIALIZATION.  An exception is often thrown
     * with this operation when the repository cannot be accessed.
     */
    public static final int OPERATION_TYPE_INITIALIZATION = 0;

    /**
     * The persistence operation is LIST.
     */
    public static final int OPERATION_TYPE_LIST = 1;

    /**
     * The persistence operation is READ.
     */
    public static final int OPERATION_TYPE_READ = 2;

    /**
     * The persistence operation is ADD.
     */
    public static final int OPERATION_TYPE_ADD = 3;

    /**
     * The persistence operation is MODIFY.
     */
    public static final int OPERATION_TYPE_MODIFY = 4;

    /**
     * The persistence operation is DELETE.
     */
    public static final int OPERATION_TYPE_DELETE = 5;

    /**
     * The persistence operation is RENAME.
     */
    public static final int OPERATION_TYPE_RENAME = 6;

    /**
     * The message keys, indexed by persistence operation type.
     */
    private static final String[] ourMessageKeys =
    {
        "OPERATION_TYPE_INITIALIZATION_MESSAGE",
        "OPERATION_TYPE_LIST_MESSAGE",
        "OPERATION_TYPE_READ_MESSAGE",
        "OPERATION_TYPE_ADD_MESSAGE",
        "OPERATION_TYPE_MODIFY_MESSAGE",
        "OPERATION_TYPE_DELETE_MESSAGE",
        "OPERATION_TYPE_RENAME_MESSAGE"
    };

    /**
     * Creates and initializes this exception with a message key and an operation type.
     *
     * @param aRepositoryException the internal exception thrown by the persistent data
     *        repository.
     * @param anOperationType the operation type as defined in this class for the associated repository operation.
     * @param anObjectTypeKey the message key identifying the object type being operated on.
     * @param anObjectName the name of the object being operated on.
     */
    public MxObjectPersistenceException(
        MxPersistentDataException aRepositoryException,
        int anOperationType,
        String anObjectTypeKey,
        String anObjectName
    ) {
        // Delegate exception creation to parent class with message key and default message.
        super(
            getDefaultMessage(anOperationType, anObjectName),
            ourMessageKeys[anOperationType],
            anObjectTypeKey,
            anObjectName,
            aRepositoryException,
            102
        );
        // anOperationType is known to be within 0..6 here, because ourMessageKeys was indexed with
        // it in the super call and would have thrown otherwise. The operation type is kept as the
        // error code.
        myErrorCode = anOperationType;
        // Set the object type to plural if the operation type is LIST.
        if (anOperationType == OPERATION_TYPE_LIST) {
            // LIST concerns many objects, so the object type is reported in plural form.
            setObjectTypePlural(true);
        }
    }

    /**
     * Creates and initializes this exception with a message key and an operation type.  This constructor
     * is used when an object name is not available.
     *
     * @param aRepositoryException the internal exception thrown by the persistent data
     *        repository.  
     * @param anOperationType the operation type as defined in this class for the associated repository operation.
     *        Must be one of the following:<ul>
     *        <li>MxObjectPersistenceException.OPERATION_TYPE_INITIALIZATION
     *        <li>MxObjectPersistenceException.OPERATION_TYPE_LIST
     *        <li>MxObjectPersistenceException.OPERATION_TYPE_READ
     *        <li>MxObjectPersistenceException.OPERATION_TYPE_ADD
     *        <li>MxObjectPersistenceException.OPERATION_TYPE_MODIFY
     *        <li>MxObjectPersistenceException.OPERATION_TYPE_DELETE
     *        <li>MxObjectPersistenceException.OPERATION_TYPE_RENAME</ul>
     * @param anObjectTypeKey the message key identifying the object type being operated on.
     */
    public MxObjectPersistenceException(
        MxPersistentDataException aRepositoryException,
        int anOperationType,
        String anObjectTypeKey
    ) {
        // No object name is available, so null is passed. For READ, ADD, MODIFY, DELETE and RENAME
        // the default message then reads, for example, read object "null".
        this(aRepositoryException, anOperationType, anObjectTypeKey, null);
        myErrorCode = anOperationType;
        // Set the object type to plural if the operation type is LIST.
        if (anOperationType == OPERATION_TYPE_LIST) {
            setObjectTypePlural(true);
        }
    }

    /**
     * Retrieves the default message for this exception.
     *
     * @param anOperationType the operation type as defined in this class for the associated repository operation.
     * @param anObjectName the name of the object being operated on.
     */
    private static String getDefaultMessage(int anOperationType, String anObjectName) {
        // English fallback text, marked "(default)". For example, DELETE on "disk1" gives: A
        // repository error occurred while attempting to delete object "disk1". (default)
        String message = "A repository error occurred while attempting to ";
        switch (anOperationType) {
        // INITIALIZATION and LIST ignore the object name, so a null name does not show in their
        // text.
        case OPERATION_TYPE_INITIALIZATION:
            message += "establish a connection to the repository. (default)";
            break;
        case OPERATION_TYPE_LIST:
            message += "list objects. (default)";
            break;
        case OPERATION_TYPE_READ:
            message += "read object \"" + anObjectName + "\". (default)";
            break;
        case OPERATION_TYPE_ADD:
            message += "add object \"" + anObjectName + "\". (default)";
            break;
        case OPERATION_TYPE_MODIFY:
            message += "modify object \"" + anObjectName + "\". (default)";
            break;
        case OPERATION_TYPE_DELETE:
            message += "delete object \"" + anObjectName + "\". (default)";
            break;
        case OPERATION_TYPE_RENAME:
            message += "rename object \"" + anObjectName + "\". (default)";
            break;
        // This branch runs for types outside 0..6. The constructors still fail afterwards when
        // they look up the message key with that index.
        default:
            message += "perform a repository operation on object \"" + anObjectName + "\". (default)";
            break;
        }
        return message;
    }

}
