package com.hp.mx.core.authorizationmanager;

import java.util.Vector;

/**
 * A source of node authorizations for MxAuthInfoQueryEngine. A provider is an Observable: it
 * notifies its observers (the query engine) when its authorizations change, and the engine then
 * reads them again on its next query.
 */
public interface MxNodeAuthorizationProvider {

    /**
     * @return copies of all node authorizations of this provider (MxNodeAuthorization objects).
     */
    public Vector getNodeAuthorizations();
}
