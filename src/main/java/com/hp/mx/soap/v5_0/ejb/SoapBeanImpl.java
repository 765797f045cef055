/*
 * Records selection objects under a job ID and remembers which job IDs each integer session saved,
 * so that a session's selections can be dropped together. saveSelections writes to both maps.
 * getSelections reads by job ID alone. releaseSelections walks the session's job ID list, deletes
 * each entry, and then deletes the list. The lifecycle callbacks do nothing, and only the session
 * context is kept.
 */
package com.hp.mx.soap.v5_0.ejb;

import com.hp.mx.portal.core.MxObjSelections;

import java.util.ArrayList;
import java.util.HashMap;

import javax.ejb.CreateException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

/**
 * Keeps saved selections in static maps, so all bean instances in this JVM share them; every
 * public method locks on the class, so all instances share one lock.
 */
public class SoapBeanImpl
	implements SessionBean {
    
    // maps selection key -> MxObjSelections
	private static HashMap selectionsByJobID = new HashMap();
	
	// maps int sessionID -> ArrayList of selection key
	private static HashMap jobIdListBySessionID = new HashMap();
	
	SessionContext sessionContext;
	
	public SoapBeanImpl() {
	}

	public void ejbCreate() throws CreateException {
	}

	public void ejbRemove() {
	}

	public void ejbActivate() {
	}

	public void ejbPassivate() {
	}

	public void setSessionContext(SessionContext sessionContext) {
		this.sessionContext = sessionContext;
	}

	public synchronized void saveSelections(int sessionID, String jobID, MxObjSelections selections) {
		synchronized (SoapBeanImpl.class) {

			selectionsByJobID.put(jobID, selections);
			
			Integer integerSessionID = new Integer(sessionID);
			ArrayList jobIDs = (ArrayList) jobIdListBySessionID.get(integerSessionID); 
			if (jobIDs == null) {
				jobIDs = new ArrayList();
				jobIdListBySessionID.put(integerSessionID, jobIDs);
			} 
			
			// Duplicates are kept. Saving job "A" twice for session 3 stores the newer selections
			// and lists "A" twice. A job ID saved under two sessions is removed for both when
			// either session releases.
			jobIDs.add(jobID);
		}
	}

	public synchronized MxObjSelections getSelections(String jobID) {
		synchronized (SoapBeanImpl.class) {
			return (MxObjSelections) selectionsByJobID.get(jobID);
		}
	}

	public synchronized void releaseSelections(int sessionID) {
		synchronized (SoapBeanImpl.class) {
			
			Integer integerSessionID = new Integer(sessionID);
			ArrayList jobIDs = (ArrayList) jobIdListBySessionID.get(integerSessionID);
			
			if (jobIDs != null) {
				
				for (int i = 0; i < jobIDs.size(); i++) {
						
					String jobID = (String) jobIDs.get(i);
					if (selectionsByJobID.containsKey(jobID))
						selectionsByJobID.remove(jobID);
				} 
			
				jobIDs.clear();
				
				jobIdListBySessionID.remove(integerSessionID);
			}
		}
	}
}
