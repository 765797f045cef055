/*
 * Serializable result of a node query, pairing an array of fault strings with an array of nodes.
 * Both start null and are stored by reference in the constructor and setters.
 */
package com.hp.mx.soap.v5_0.server;

import java.io.Serializable;

public class MxpiGetNodesResults implements Serializable {

	// Bean <faults>
	public String[] faults = null;
	public String[] getFaults() {
		return faults;
	}
	public void setFaults(String[] faults) {
		this.faults = faults;
	}

	// Bean <nodes>
	public MxpiEZNode[] nodes = null;
	public MxpiEZNode[] getNodes() {
		return nodes;
	}
	public void setNodes(MxpiEZNode[] nodes) {
		this.nodes = nodes;
	}

	public MxpiGetNodesResults() {
	}

	public MxpiGetNodesResults(String[] faults, MxpiEZNode[] nodes) {
		this.faults = faults;
		this.nodes = nodes;
	}
}
