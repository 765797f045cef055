package com.hp.mx.core.persistence.databean;

import java.util.HashSet;
import java.util.Set;

/**
 * Name: SIM_NodeAssocObjects 
 * Description: Association class holds information regarding a nodes (server) 
 * association with other objects. This class extends Devices.
 *
 */

public class SIM_NodeAssocObjects extends Devices {

	/**
	 * Defaults to an empty set so the add and remove methods work before any setter call.
	 */
	private Set associcatedNodeObjects = new HashSet();
	
	public Set getAssociatedObjects() {
		return associcatedNodeObjects;
	}
	
	public void setAssociatedObjects(Set products) {
		// Keeps the caller's set itself. Passing null would make the add and remove methods throw.
		this.associcatedNodeObjects = products;
	}
	
	/**
	 * Membership in the HashSet relies on SIM_Customer's equals and hashCode, so adding the same
	 * instance twice is a no-op.
	 */
	public void addAssociatedObjects(SIM_Customer customer) {
		getAssociatedObjects().add(customer);
	}
	
	public void removeAssociatedObjects(SIM_Customer customer) {
		getAssociatedObjects().remove(customer);
	}
}
