package com.hp.mx.soap.v5_0_2.server;

import java.io.Serializable;

/**
 * Result of a node lookup: the nodes found and any faults reported.
 */

public class MxpiGetNodesResults implements Serializable {

	/**
	 * An array of fault strings
	 */
	public String faults[] = null;
	
	/**
	 * An array of MxpiEZNodes found
	 */
	public MxpiEZNode nodes[] = null;

	/**
	 * Both arrays stay null until set, so readers must handle null as well as empty arrays.
	 */
	public MxpiGetNodesResults() {
	}
	
	/**
	 * The arrays are stored as given; they are not copied.
	 */
	public MxpiGetNodesResults(String faultErrorCodes[], MxpiEZNode nodes[]) {
		this.faults = faultErrorCodes;
		this.nodes  = nodes;
	}
	
	/**
	 * Returns the stored array itself, not a copy.
	 */
	public String[] getFaults() {
		return faults;
	}
	
	public void setFaults(String errorCodes[]) {
		this.faults = errorCodes;
	}

	public MxpiEZNode[] getNodes() {
		return nodes;
	}
	
	public void setNodes(MxpiEZNode nodes[]) {
		this.nodes = nodes;
	}
}
