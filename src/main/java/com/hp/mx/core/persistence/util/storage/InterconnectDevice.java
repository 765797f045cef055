/*
 * Builds a display model of an interconnect device looked up by node id and name. The constructor
 * loads the computer system through a BeanFinder, which is closed even when the lookup throws.
 * initDevice then sorts the device's ports by permanent address, wraps each as a switch-role
 * FCPort, and tallies how many ports share each status key. The tally is held in StatSummary
 * objects, one per distinct key, in the order each key first appears.
 */
package com.hp.mx.core.persistence.util.storage;

import com.hp.mx.core.persistence.dataaccess.DataAccessException;
import com.hp.mx.core.persistence.databean.CIM_NetworkPort;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class InterconnectDevice extends Device {

	private LinkedList ports;
	private long usedPorts = -1;
	private long freePorts = -1;
	private long totalPorts = -1;
	private ArrayList<StatSummary> statSummaryList;

	public InterconnectDevice(int nodeId, String name) throws DataAccessException {

		BeanFinder finder = new BeanFinder();
		try {
			// device is inherited from Device; initDevice must run after it is set because it
			// reads the device's ports.
			device = finder.getComputerSystemById(nodeId, name);
			initDevice();
		} finally {
			finder.close();
		}
	}
	
	private void initDevice() {
		// Build the sorted port list and collect the status summary
		ports = new LinkedList();
		statSummaryList = new ArrayList<StatSummary>();

		ArrayList allPorts = new ArrayList( device.getPorts() );
		// Ports with no permanent address sort first; the rest follow in string order of their
		// addresses.
		Collections.sort( allPorts,
		new Comparator() {
			public int compare( Object o1, Object o2) {
				CIM_NetworkPort p1 = (CIM_NetworkPort) o1;
				CIM_NetworkPort p2 = (CIM_NetworkPort) o2;
				if ( (p1.getPermanentAddress() != null) &&
						(p2.getPermanentAddress() != null) ) {
					return p1.getPermanentAddress().compareTo( p2.getPermanentAddress() );
				}
				if ( p1.getPermanentAddress() == null ) {
					return ( p2.getPermanentAddress() == null ) ? 0 : -1;
				}
				else if ( p2.getPermanentAddress() == null ) {
					return 1;
				}
				else return 0;
			}
		} );

		for ( Iterator it = allPorts.iterator();it.hasNext(); ) {
			FCPort port = new FCPort( (CIM_NetworkPort) it.next(), FCPort.SWITCH );
			ports.add( port );
			updateStatusSummary( port.getOperationalStatusResourceKey(), port.getOperationalStatus().intValue() );
		}
	}


		private void updateStatusSummary( String status, int wbemStatus ) {
		// Linear search over the summaries: a known key bumps its count, while a new key starts at
		// 1 and keeps the status code of the first port that had it. Example: keys "a", "a", "b"
		// give "a" with count 2, then "b" with count 1.
		for ( StatSummary ss : statSummaryList ) {
			if ( ss.isEqual( status )) {
				ss.incrementCount();
				return;
			}
		}
		statSummaryList.add( new StatSummary(status, wbemStatus ) );
	}

	 public String getName(){
		return device.getName();
	 }

	 public List getPorts() {
		return ports;
	 }
	 
	 /** 
	  * Get status summary
	  */
	public ArrayList getStatusSummary() {
		return statSummaryList;
	}

	 public long getUsedPorts() {
		return usedPorts;
	 }

	 public long getFreePorts() {
		return freePorts;
	 }

	 public long getTotalPorts() {
		return totalPorts;
	 }

	/**
	 * Inner class StatSummary
	 */
	 public class StatSummary {

		private String status;
		private int wbemStatus;
		private int count;

		public StatSummary( String status, int wbemStatus ) {
			this.status = status;
			this.wbemStatus = wbemStatus;
			this.count = 1;
		}

		/**
		 * Matches only an identical key string.
		 */
		public boolean isEqual( String testStatus ) {
			if ( this.status.compareTo( testStatus ) == 0) {
				return true;
			}
			else return false;
		}

		public String getStatusString() {
			return status;
		}

		public int getCount() {
			return count;
		}

		public void incrementCount() {
			count++;
		}

		public String getStatusHTML( String localizedStatus ) {
			return Common.getWBEMStatusHTML( this.wbemStatus, localizedStatus );
		}
	}

 }
