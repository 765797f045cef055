/*
 * Selects authorizations by toolbox ID alone, of any user or node; MxAuthUserAndToolBoxFilter adds
 * a user check before calling this accept.
 */
package com.hp.mx.core.authorizationmanager;

import com.hp.mx.core.objectmodel.MxObjectID;

/**
 * Selects the authorizations for a toolbox.
 */
public class MxAuthToolBoxFilter extends MxAuthFilter {

    static final long serialVersionUID = 5562905394853150876L;

    private MxObjectID myToolBoxID;

    /**
     * @param toolboxID the toolbox.
     */
    public MxAuthToolBoxFilter(MxObjectID toolboxID) {
        myToolBoxID = toolboxID;
    }

    public boolean accept(MxAuthorization authorization) {
        // An authorization with a null toolbox ID is never selected.
        return matches(myToolBoxID, authorization.getToolBoxID());
    }
}
