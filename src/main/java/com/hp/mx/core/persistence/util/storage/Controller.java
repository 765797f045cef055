/*
 * Wraps a storage system's computer-system bean for display. The constructor reads its first
 * operational status, sorts its network ports by element name, wraps each as a storage-role
 * FCPort, and gathers the volumes those ports expose. Getters then serve the name, ports and
 * volume count, and turn the stored status into a resource key or status HTML through Common. All
 * state is filled once in the constructor and is not changed afterwards.
 */
package com.hp.mx.core.persistence.util.storage;

import com.hp.mx.core.persistence.databean.CIM_ComputerSystem;
import com.hp.mx.core.persistence.databean.CIM_NetworkPort;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;

 public class Controller {
 	/**
 	 * Holds FCPort wrappers in the name order set by the constructor's sort; getPorts hands out
 	 * this same list.
 	 */
 	List ports = new LinkedList();		// sorted
	
	/**
	 * Fed with every port's volume list; as a set it keeps a volume reached through several ports
	 * only once, as judged by equals.
	 */
	LinkedHashSet luns = new LinkedHashSet();	// StorageVolumes, no dups
	private CIM_ComputerSystem controller;
	private Short operationalStatus = null;
	private int lunCount = 0;
	
	public Controller( CIM_ComputerSystem controller ) {
		super();
		
		this.controller = controller;
		
		Short[] statuses = controller.getOperationalStatus();
		
		// An empty or null status array falls back to UNKNOWN.
		if (statuses == null || statuses.length < 1) {
			Debug.trace("Unable to obtain operational status for HBA " + controller.getComputerSystem_LUID() + ": " + (statuses == null ? 0 : statuses.length) + " elements in status array, expected 1 - will set to UNKNOWN");
			operationalStatus = Common.STATUS_UNKNOWN;
		}
		else 
			operationalStatus = statuses[0];
		
		// Sorting a copy leaves the bean's own port collection in its original order.
		ArrayList ports = new ArrayList( controller.getPorts() );
		// Ports are ordered by element name so the page lists them stably; a port without a name
		// sorts first.
		Collections.sort( ports, 
			new Comparator() {
				// Example: element names null, "p2", "p1" sort to null, "p1", "p2".
				public int compare( Object o1, Object o2) {
					CIM_NetworkPort p1 = (CIM_NetworkPort) o1;
					CIM_NetworkPort p2 = (CIM_NetworkPort) o2;
					if ( (p1.getElementName() != null) && 
					 	 (p2.getElementName() != null) ) {
						return p1.getElementName().compareTo( p2.getElementName() );
					}
					if ( p1.getElementName() == null ) {
						return ( p2.getElementName() == null ) ? 0 : -1;
					}
					else if ( p2.getElementName() == null ) {
						return 1;
					}
					else return 0;
				}
			} );
		
		for (Iterator it = ports.iterator();it.hasNext();) {
			FCPort fcPort = new FCPort( (CIM_NetworkPort) it.next(), FCPort.STORAGE );
			this.ports.add( fcPort );
			this.luns.addAll( fcPort.getStorageVolumes() );
			// Adds the full size of each port's list, so a volume listed by two ports counts twice
			// here even where luns holds it once.
			this.lunCount += fcPort.getStorageVolumes().size();
		}
	}

	public CIM_ComputerSystem getDataBean() {
		return controller;
	}
	
	public String getName() {
		return controller.getElementName();
	}
	
	public List getPorts() {
		return ports;
	}
	
	public boolean hasPorts() {
		return (ports.size() > 0 );
	}
	
	public int getLUNCount() {
		return lunCount;
	}

	public String getStatusHTML( String localizedStatus ) {
		// Delegates to Common with the numeric status and the caller's localized label.
		return Common.getWBEMStatusHTML( operationalStatus.intValue(), localizedStatus );	
	}

	/** 
	 * Get resource key name for status localization
	 */
	public String getOperationalStatusResourceKey(){
		// A null status maps to entry 0 of the operational status table.
		if (operationalStatus == null)
			return Common.operationalStatuses.getValue(0);
		else
			return Common.operationalStatuses.getValue( operationalStatus.shortValue() );
	}
}
