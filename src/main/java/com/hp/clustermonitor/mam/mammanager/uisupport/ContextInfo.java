/*
 * Keeps a user's visited alerts as an ordered list; every lookup and removal matches through
 * VisitedAlert.equals, so entries with the same cluster, node and cmx names match whatever their
 * status or date. addVisitedAlert does not check for duplicates, and removeVisitedAlert drops only
 * the first match.
 */
package com.hp.clustermonitor.mam.mammanager.uisupport;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Vector;

/** Class to store user context information
*/
public class ContextInfo implements Cloneable, Serializable {
	private Vector visitedAlertsVector = new Vector ();

	public Object clone () {
		Object o = null;

		try {
			// The copy is shallow, so it shares the same alert vector with the original.
			o = super.clone ();
			} 
		catch (CloneNotSupportedException e) {
			e.printStackTrace ();
			}

		return o;
		}	

	public boolean contains (VisitedAlert alert) {
		return visitedAlertsVector.contains (alert);
		}

	public int getIndexOf (VisitedAlert alert) {
		return visitedAlertsVector.indexOf (alert);
		}

	public VisitedAlert getElementAt (int index) {
		// Out-of-range indexes give null instead of throwing; with three alerts stored, index 3 or
		// -1 returns null.
		if (index < 0 || visitedAlertsVector.isEmpty()) 
			return null;
		int size = visitedAlertsVector.size();
		if (index >= size) 
			return null;
		return (VisitedAlert) visitedAlertsVector.elementAt (index);
		}

	public void addVisitedAlert (VisitedAlert alert) {
		visitedAlertsVector.addElement (alert);
		}

	public void removeVisitedAlert (VisitedAlert alert) {
		int index = visitedAlertsVector.indexOf (alert);
		if (index >= 0) 
			visitedAlertsVector.removeElementAt(index);
		}

	public Enumeration getVisitedAlerts () {
		return visitedAlertsVector.elements ();
		}	
	}
