package com.hp.mx.core.authorizationmanager;

import com.hp.mx.core.objectmodel.MxObjectID;

/**
 * Selects the authorizations of a user for a toolbox.
 */
public class MxAuthUserAndToolBoxFilter extends MxAuthToolBoxFilter {

    static final long serialVersionUID = -1257367715012848216L;

    private MxObjectID myUserID;

    /**
     * @param userID the user or user group.
     * @param toolboxID the toolbox.
     */
    public MxAuthUserAndToolBoxFilter(MxObjectID userID, MxObjectID toolboxID) {
        super(toolboxID);
        myUserID = userID;
    }

    public boolean accept(MxAuthorization authorization) {
        // Both IDs must match; the user ID is compared as given, so a user group ID matches only
        // authorizations made to that group.
        return matches(myUserID, authorization.getUserID()) && super.accept(authorization);
    }
}
