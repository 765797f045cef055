/*
 * Wraps a CIM software identity, returning its version and manufacturer through
 * Common.validateString and answering whether it carries a given classification code.
 */
package com.hp.mx.core.persistence.util.storage;

import com.hp.mx.core.persistence.databean.CIM_SoftwareIdentity;

 public class SoftwareIdentity {
 	private CIM_SoftwareIdentity s = null;
	private Short[] classifications = null;
	
	public SoftwareIdentity( CIM_SoftwareIdentity s ) {
		super();
		
		this.s = s;
		classifications = s.getClassifications();
		// A null classification array becomes empty, so the loop below always has an array to
		// walk.
		if (classifications == null) {
			classifications = new Short[]{};
		}
	}
	
	public String getVersion() {
		return Common.validateString(s.getVersionString());
	}

	public String getManufacturer() {
		return Common.validateString(s.getManufacturer());
	}

	public boolean includesClassification( Short classification ) {
		for (Short c : classifications) {
			// Null entries in the array never match.
			if ( classification.equals(c) ) {
				return true;
			}
		}
		return false;
	}

	public boolean noClassificationsDefined() {
		if ( classifications==null || classifications.length==0 ) {
			return true;
		}
		else return false;
	}
}
