package com.hp.mx.soap.v5_0.server;

/**
 * A Filter is a collection of filter operators that define how to select objects
 * as part of the set selected by the query command. -XML-- noEmptyArray
 */
public class MxpiFilter {

    /**
     * Leaves operations null until a caller sets them.
     */
    public MxpiFilter() {
        super();
    }

    public MxpiFilter(MxpiFilterOperation operations[]) {
        super();
        this.operations = operations;
    }

    // A Filter is a collection of filter operations
    public MxpiFilterOperation operations[];

    public MxpiFilterOperation[] getOperations() {
        return operations;
    }

    /**
     * Keeps the caller's array, not a copy.
     */
    public void setOperations(MxpiFilterOperation operations[]) {
        this.operations = operations;
    }
}
