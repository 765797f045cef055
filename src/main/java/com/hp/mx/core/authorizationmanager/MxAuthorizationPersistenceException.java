package com.hp.mx.core.authorizationmanager;

import com.hp.mx.core.objectmodel.MxObjectPersistenceException;
import com.hp.mx.core.repository.MxPersistentDataException;

/**
 * A repository error occurred while the authorization manager read or wrote an authorization.
 */
public class MxAuthorizationPersistenceException extends MxObjectPersistenceException {

    /**
     * @param persistentDataException the repository error.
     * @param operationType one of the MxObjectPersistenceException OPERATION_TYPE_ codes.
     * @param authorizationName the authorization, as text (user:toolbox:node).
     */
    public MxAuthorizationPersistenceException(MxPersistentDataException persistentDataException,
                                               int operationType, String authorizationName) {
        // Every error of this class reports the same object type key, "AUTHORIZATION_OBJECT_TYPE",
        // and names the one authorization involved.
        super(persistentDataException, operationType, "AUTHORIZATION_OBJECT_TYPE", authorizationName);
    }

    /**
     * @param persistentDataException the repository error.
     * @param operationType one of the MxObjectPersistenceException OPERATION_TYPE_ codes.
     */
    public MxAuthorizationPersistenceException(MxPersistentDataException persistentDataException,
                                               int operationType) {
        // For errors that concern no single authorization, such as a failed load of all of them.
        super(persistentDataException, operationType, "AUTHORIZATION_OBJECT_TYPE");
    }
}
