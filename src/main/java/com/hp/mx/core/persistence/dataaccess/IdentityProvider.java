package com.hp.mx.core.persistence.dataaccess;

/**
 * Assigns the generated key (LUID) of a DataBean that is persisted for the first time (see
 * DataOperations.setIdProvider).
 */
public interface IdentityProvider {

    /**
     * @param persistableObject the DataBean to be persisted
     * @return the new key, or null if none can be assigned to this object
     */
    Long identity(Object persistableObject);
}
