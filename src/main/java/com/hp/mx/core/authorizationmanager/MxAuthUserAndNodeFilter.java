package com.hp.mx.core.authorizationmanager;

import com.hp.mx.core.objectmodel.MxObjectID;

/**
 * Selects the node authorizations of a user on a node.
 */
public class MxAuthUserAndNodeFilter extends MxAuthNodeFilter {

    static final long serialVersionUID = 3208812624170960911L;

    private MxObjectID myUserID;

    /**
     * @param userID the user or user group.
     * @param nodeID the node.
     */
    public MxAuthUserAndNodeFilter(MxObjectID userID, MxObjectID nodeID) {
        super(nodeID);
        myUserID = userID;
    }

    public boolean accept(MxAuthorization authorization) {
        // The user test runs first and short-circuits; the inherited node test still excludes
        // group authorizations.
        return matches(myUserID, authorization.getUserID()) && super.accept(authorization);
    }
}
