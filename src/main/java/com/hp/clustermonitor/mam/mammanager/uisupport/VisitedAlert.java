/*
 * Records one alert a UI user has visited, identified by cluster, node and cmx names, with a
 * status and an optional last-changed date. Equality looks only at the three names, compared
 * case-insensitively, so ContextInfo finds and removes an entry whatever its status or date.
 */
package com.hp.clustermonitor.mam.mammanager.uisupport;

import java.io.Serializable;
import java.util.Date;
import java.util.GregorianCalendar;

/** Class to store information related to a visited alert in an MAM UI client
*/
public class VisitedAlert implements Cloneable, Serializable  {
	private String clusterName;
	private String nodeName;
	private String cmxName;
	private int status;
	private Date dateLastChanged;
	
	public VisitedAlert (String cName, String nName, String cmName, int stat) {
		clusterName = cName;
		nodeName = nName;
		cmxName = cmName;
		status = stat;
		}

	/**
	 * Stores a Date taken from the calendar, so later changes to that calendar do not reach this
	 * alert; the four-argument constructor leaves the date null.
	 */
	public VisitedAlert (String cName, String nName, String cmName, int stat, GregorianCalendar date) {
		clusterName = cName;
		nodeName = nName;
		cmxName = cmName;
		status = stat;
		dateLastChanged = date.getTime();
		}	

	public Object clone () {
		Object o = null;
		try {
			o = super.clone();
			} 
		catch (CloneNotSupportedException e) {
			e.printStackTrace();
			}
		return o;
		}	

	public boolean equals (Object elt) {
		if (elt == null) 
			return false;
	
		if (!(elt instanceof VisitedAlert))
			return false;

		VisitedAlert temp = (VisitedAlert) elt;
		if (!areStringsEqual(clusterName,temp.getClusterName())) 
			return false;

		if (!areStringsEqual(nodeName, temp.getNodeName())) 
			return false;

		if (!areStringsEqual(cmxName, temp.getCmxName())) 
			return false;

		return true;
		}

	private static boolean areStringsEqual (String str1, String str2) {
		// Null matches only null; two non-null names match ignoring case, so "Node1" equals
		// "NODE1".
		if (str1 == null) {
			if (str2 == null) return true;
			return false;
			}
		if (str2 == null)
			return false;
			
		str1.trim();
		str2.trim();	
		return str1.equalsIgnoreCase (str2);
		}		

	/** Dump the contents of the VisitedAlert Class to a string
	*/
	public String toString () {
		// The date is not included in the text.
		return " clusterName = "+clusterName +
				" nodeName = " + nodeName +
				"cmxName = " + cmxName +
				" status = " +status;
		}	

	public String getClusterName () {
		return clusterName;
		}

	public String getNodeName () {
		return nodeName;
		}

	public String getCmxName () {
		return cmxName;
		}

	public int getStatus () {
		return status;
		}
	
	public GregorianCalendar getDate () {
		GregorianCalendar gc = new GregorianCalendar();
		gc.setTime (dateLastChanged);
		return gc;
		}

	/**
	 * Returns null for alerts built with the four-argument constructor.
	 */
	public Date getRawDate () {
		return dateLastChanged;
		}
	}
