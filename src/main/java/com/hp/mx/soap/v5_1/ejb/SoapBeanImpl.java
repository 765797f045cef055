package com.hp.mx.soap.v5_1.ejb;

import com.hp.mx.portal.core.MxObjSelections;

import java.util.ArrayList;
import java.util.HashMap;

import javax.ejb.CreateException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

public class SoapBeanImpl implements SessionBean {
    /**
     * Static maps are shared by every bean instance in the JVM, which is why the business methods
     * also lock the class.
     */
    private static HashMap selectionsByJobID = new HashMap();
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
    public void setSessionContext(SessionContext s) {
        sessionContext = s;
    }
    
    /**
     * Locks the class, so two bean instances take turns on the shared static maps. Saving the same
     * jobID again replaces its selections but appends a duplicate entry to the session's list.
     */
    public synchronized void saveSelections(int sessionID, String jobID, MxObjSelections selections)
    {
      synchronized (SoapBeanImpl.class)
      {
        // save by jobID
		selectionsByJobID.put(jobID, selections);
        // record in list for this session
        Integer integerSessionID = new Integer(sessionID);
        // The first save for a session creates its job list; later saves append to it.
        ArrayList jobIDs = (ArrayList)jobIdListBySessionID.get(integerSessionID);
        if (jobIDs == null)
        {
            jobIDs = new ArrayList();
            jobIdListBySessionID.put(integerSessionID, jobIDs);
        }
        jobIDs.add(jobID);
      }
    }
    /**
     * Returns null for an unknown or already released jobID.
     */
    public synchronized MxObjSelections getSelections(String jobID)
    {
      synchronized (SoapBeanImpl.class)
      {
        return (MxObjSelections)selectionsByJobID.get(jobID);
      }
    }
    /**
     * Removes every job saved under this session, then the session entry itself. An unknown
     * session is a no-op. A jobID saved by another session later is removed as well, since entries
     * are keyed by jobID alone.
     */
    public synchronized void releaseSelections(int sessionID)
    {
      synchronized (SoapBeanImpl.class)
      {
        Integer integerSessionID = new Integer(sessionID);
        ArrayList jobIDs = (ArrayList)jobIdListBySessionID.get(integerSessionID);
        if (jobIDs != null)
        {
            // remove the selections saved for this session's jobs
            for (int i=0; i<jobIDs.size(); i++)
            {
                String jobID = (String)jobIDs.get(i);
                if (selectionsByJobID.containsKey(jobID))
                    selectionsByJobID.remove(jobID);
            }
            // clear the list of job ids for this session
            jobIDs.clear();
            // remove from table by sessionId
            jobIdListBySessionID.remove(integerSessionID);
        }
      }
    }
}
