/*
 * Serializable result pair returned for a node query: an array of fault strings and an array of
 * nodes, both null until set by the constructor or a setter.
 */
package com.hp.mx.soap.v4_2.server;

import java.io.Serializable;

public class MxpiGetNodesResults
        implements Serializable {
    /**
     * No-arg constructor leaves faults and nodes null.
     */
    public MxpiGetNodesResults() {}

    public MxpiGetNodesResults(String[] faults, MxpiEZNode[] nodes) {
        this.faults = faults;
        this.nodes = nodes;

    }

    public String[] getFaults() {
        return faults;
    }

    public void setFaults(String[] faults) {
        this.faults = faults;
    }

    public String[] faults = null;

    public MxpiEZNode[] getNodes() {
        return nodes;
    }

    public void setNodes(MxpiEZNode[] value) {
        this.nodes = value;
    }

    public MxpiEZNode[] nodes = null;    
}
