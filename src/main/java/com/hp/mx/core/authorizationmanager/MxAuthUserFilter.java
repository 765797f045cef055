package com.hp.mx.core.authorizationmanager;

import com.hp.mx.core.objectmodel.MxObjectID;

/**
 * Selects the authorizations of a user (or user group).
 */
public class MxAuthUserFilter extends MxAuthFilter {

    static final long serialVersionUID = -4403512036297617419L;

    private MxObjectID myUserID;

    /**
     * @param userID the user or user group.
     */
    public MxAuthUserFilter(MxObjectID userID) {
        myUserID = userID;
    }

    public boolean accept(MxAuthorization authorization) {
        // Compares the user or group ID given to the constructor with the authorization's user ID,
        // through matches() of MxAuthFilter.
        return matches(myUserID, authorization.getUserID());
    }
}
