package com.hp.mx.core.authorizationmanager;

import com.hp.mx.core.objectmodel.MxObjectID;

/**
 * Selects the node authorizations on a node. Node group authorizations are not selected, even
 * for a group the node is a member of.
 */
public class MxAuthNodeFilter extends MxAuthFilter {

    static final long serialVersionUID = -6470183913427380614L;

    private MxObjectID myNodeID;

    /**
     * @param nodeID the node.
     */
    public MxAuthNodeFilter(MxObjectID nodeID) {
        myNodeID = nodeID;
    }

    public boolean accept(MxAuthorization authorization) {
        // The instanceof test excludes node group authorizations before the cast, so filtering a
        // mixed list never throws ClassCastException.
        return (authorization instanceof MxNodeAuthorization)
            && matches(myNodeID, ((MxNodeAuthorization) authorization).getNodeID());
    }
}
