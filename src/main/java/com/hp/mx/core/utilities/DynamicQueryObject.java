package com.hp.mx.core.utilities;

import com.hp.mx.core.daemon.MxTransaction;

/**
 * An entry of the dynamic query status cache: the status object that keeps one query's
 * status up to date for one session, with the query id and transaction it was made for.
 */
public final class DynamicQueryObject {

    /**
     * Fields are final, so an entry always keeps the id, transaction and status object it was made
     * with.
     */
    private final int myQueryId;
    private final MxTransaction myTransaction;
    private final DynamicQueryStatusObject myQ;

    /**
     * The values are stored as given, without null checks.
     */
    public DynamicQueryObject(int queryId, MxTransaction transaction, DynamicQueryStatusObject q) {
        myQueryId = queryId;
        myTransaction = transaction;
        myQ = q;
    }

    public int getQueryId() {
        return myQueryId;
    }

    public MxTransaction getTransaction() {
        return myTransaction;
    }

    /**
     * Returns the status object that computes this query's status.
     */
    public DynamicQueryStatusObject getQ() {
        return myQ;
    }
}
