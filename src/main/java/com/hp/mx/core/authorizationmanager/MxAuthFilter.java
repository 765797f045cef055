package com.hp.mx.core.authorizationmanager;

import com.hp.mx.core.objectmodel.MxObjectID;

import java.io.Serializable;

/**
 * Selects the authorizations MxAuthorizationManager.listAuthorizations(MxAuthFilter) returns.
 * Filters travel from the clients to the daemon, so they are serializable. An ID of a filter
 * matches an ID of an authorization as MxObjectID.equals decides when called on the filter's
 * ID: by GUID when the filter's ID has one, else by name.
 */
public abstract class MxAuthFilter implements Serializable {

    static final long serialVersionUID = 2911385340367291845L;

    /**
     * @param authorization a node or node group authorization.
     * @return true if the filter selects the authorization.
     */
    public abstract boolean accept(MxAuthorization authorization);

    /**
     * Whether the ID of the filter matches the ID of the authorization (which may be null).
     */
    protected static boolean matches(MxObjectID filterID, MxObjectID authorizationID) {
        // A null authorization ID never matches; a null filter ID with a non-null authorization ID
        // throws NullPointerException. equals is called on the filter's ID, so its GUID-or-name
        // rule applies.
        return (null != authorizationID) && filterID.equals(authorizationID);
    }
}
