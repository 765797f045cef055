package com.hp.mx.soap.server;

import java.io.Serializable;

/**
 * This class implements the transfer bean class for MxpiGetNodes results
 */
public class MxpiGetNodesResults implements Serializable {

    /**
     * These are public fields plus getters and setters, with a no-argument constructor for bean
     * serialization; either array may be null or empty.
     */
    public String[] faults = null;
    public MxpiEZNode[] nodes = null;

    public MxpiGetNodesResults() {
        // intentionally empty
    }

    /**
     * @param faultsArg
     *            the faults that may or may not be empty depending on whether
     *            faults have occurred.
     * @param nodesArg
     *            the bean class instances that may or may not be empty.
     */
    public MxpiGetNodesResults(String[] faultsArg, MxpiEZNode[] nodesArg) {
        // The arrays are stored by reference, not copied, so later changes by the caller show
        // through.
        faults = faultsArg;
        nodes = nodesArg;
    }

    /**
     * @return the faults that have occurred
     */
    public String[] getFaults() {
        return faults;
    }

    /**
     * @param faultsArg
     *            the faults that may or may not be empty depending on whether
     *            faults have occurred.
     */
    public void setFaults(String[] faultsArg) {
        faults = faultsArg;
    }

    /**
     * @return the ezNodes
     */
    public MxpiEZNode[] getNodes() {
        return nodes;
    }

    /**
     * @param nodesArg
     *            the bean class instances that may or may not be empty,
     */
    public void setNodes(MxpiEZNode[] nodesArg) {
        nodes = nodesArg;
    }
}
