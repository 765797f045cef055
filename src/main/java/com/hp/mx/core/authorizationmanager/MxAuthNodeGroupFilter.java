package com.hp.mx.core.authorizationmanager;

import com.hp.mx.core.objectmodel.MxObjectID;

/**
 * Selects the node group authorizations on a node group.
 */
public class MxAuthNodeGroupFilter extends MxAuthFilter {

    static final long serialVersionUID = 1787207283904405623L;

    private MxObjectID myNodeGroupID;

    /**
     * @param nodeGroupID the node group.
     */
    public MxAuthNodeGroupFilter(MxObjectID nodeGroupID) {
        myNodeGroupID = nodeGroupID;
    }

    public boolean accept(MxAuthorization authorization) {
        // Node authorizations fail the instanceof test and are never selected, even for nodes in
        // this group.
        return (authorization instanceof MxNodeGroupAuthorization)
            && matches(myNodeGroupID, ((MxNodeGroupAuthorization) authorization).getNodeGroupID());
    }
}
