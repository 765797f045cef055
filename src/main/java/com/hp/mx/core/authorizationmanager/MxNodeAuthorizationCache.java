package com.hp.mx.core.authorizationmanager;

import com.hp.mx.core.objectmodel.MxGUID;
import com.hp.mx.core.objectmodel.MxObjectID;
import com.hp.mx.utilities.debug.MxTracer;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;
import java.util.Vector;

/**
 * A class that provides a mechanism to store a collection of MxNodeAuthorization
 * object in memory in a Hashtable.
 * <p>
 * It supports the methods of the MxNodeAuthorizationProvider interface.
 */
public class MxNodeAuthorizationCache extends Observable implements MxNodeAuthorizationProvider{
    /**
     * Unused in the methods of this class; DEBUG carries the tracing.
     */
    private static final String TRACER_NAME = "MxNodeAuthorizationCache";
    private static final MxTracer DEBUG = new MxTracer(MxNodeAuthorizationCache.class);

    // The hashtable that holds the node authorization objects.  The key is the MxGUID
    // of the node authorization, and the object is the actual MxNodeAuthorization object
    // that the cache owns.
    private Hashtable myAuthorizations;

    /**
     * Creates a new empty cache.
     */
    public MxNodeAuthorizationCache() {
        myAuthorizations = new Hashtable();
    }

    /**
     * Adds an node authorization to the cache, keyed by the MxGUID of the
     * node authorization.
     *
     * @param nodeAuthorization the nodeAuthorization to add to the cache
     */
    public void addAuthorization(MxNodeAuthorization nodeAuthorization) {
        final String METHOD_NAME = "addAuthorization(MxNodeAuthorization)";
        DEBUG.enter(METHOD_NAME);
        assert (nodeAuthorization != null);

        // now cache the authorization under its GUID
        myAuthorizations.put(nodeAuthorization.getGUID(), nodeAuthorization);

        // Observable only delivers to observers after setChanged, so this must come before
        // notifyObservers. The cache itself is passed as the argument.
        setChanged();
        notifyObservers(this);

        DEBUG.exit(METHOD_NAME);
        return;
    }

    /**
     * gets a cached node authorization.  If the specified node
     * authorization does not exist, then it returns null.
     *
     * @param authGUID the GUID of the node authorization
     *
     * @return the node authorization, or null if the node authorization does not exist
     */
    public MxNodeAuthorization getAuthorization(MxGUID authGUID) {
        final String METHOD_NAME = "getAuthorization(MxGUID)";

        DEBUG.enter(METHOD_NAME);
        assert (authGUID != null);

        MxNodeAuthorization auth =
                (MxNodeAuthorization) myAuthorizations.get(authGUID);

        DEBUG.exit(METHOD_NAME);
        return auth;
    }

    /**
     * get an authorization by userID, toolboxID, and nodeID.  This method
     * must do an inefficient linear search, so only use it when the less
     * demanding list methods don't apply.
     * @param userID the userID to search for
     * @param toolboxID the toolboxID to search for
     * @param nodeID the nodeID to search for
     * @return the authorization matched, or null if one is not matched
     */
    public MxNodeAuthorization readAuthorization(
           MxObjectID userID, MxObjectID toolboxID, MxObjectID nodeID) {
        final String METHOD_NAME =
                "readAuthorization(MxObjectID,MxObjectID,MxObjectID)";
        DEBUG.enter(METHOD_NAME);

        assert (userID != null);
        assert (toolboxID != null);
        assert (nodeID != null);

        MxNodeAuthorization foundAuth = null;

        List authList = listAuthorizationsForUser(userID);
        Iterator iter = authList.iterator();
        while (iter.hasNext()) {
            MxNodeAuthorization auth = (MxNodeAuthorization) iter.next();
            // Calls equals on the stored IDs, so an entry with a null toolbox or node ID throws
            // here rather than failing to match.
            if (auth.getToolBoxID().equals(toolboxID)) {
                if (auth.getNodeID().equals(nodeID)) {
                    foundAuth = auth;
                    break;
                }
            }
        }

        DEBUG.exit(METHOD_NAME);
        return foundAuth;
    }

    /**
     * Removes an node authorization from the cache.
     *
     * @param authorization the node authorization to remove
     */
    public void deleteAuthorization(MxNodeAuthorization authorization) {
        final String METHOD_NAME = "deleteAuthorization(MxNodeAuthorization)";
        DEBUG.enter(METHOD_NAME);

        assert (authorization != null);

        Object result =
            myAuthorizations.remove(authorization.getGUID());
        // Observers hear nothing when the GUID was not present.
        if (result != null) {
            DEBUG.log("Node authorization successfully removed.");
            setChanged();
            notifyObservers(this);
        }

        DEBUG.exit(METHOD_NAME);
        return;
    }
    
    /**
     * Remove all authorizations for a specific node.
     *
     * @param nodeID the ID of the node
     */
    public void deleteAuthorizationsForNode(MxObjectID nodeID) {
        final String METHOD_NAME = "deleteAuthorizationsForNode(MxObjectID)";
        DEBUG.enter(METHOD_NAME);
        
        assert (nodeID != null);
        
        // Keys are gathered first and removed afterwards so that the table is not modified while
        // its enumeration is still being walked.
        List deleteKeyList = new ArrayList();
        // The lock keeps other threads from adding or removing entries between the scan and the
        // removals, so exactly the entries seen in the scan are deleted.
        synchronized (myAuthorizations) {
            // Gather all authorizations for a specific node. The values are
            // GUIDs that are keys into the hashtable.
            Enumeration e = myAuthorizations.elements();
            while (e.hasMoreElements()) {
                MxNodeAuthorization authorization = (MxNodeAuthorization) e.nextElement();
                if (nodeID.equals(authorization.getNodeID())) {
                    deleteKeyList.add(authorization.getGUID());
                }
            }
            
            // Remove each authorization from the hashtable, based upon its GUID,
            // and do not notify until all deletions are processed.
            int deleteKeyListSize = deleteKeyList.size();
            for (int i = 0; i < deleteKeyListSize; i++) {
                MxGUID authGUID = (MxGUID) deleteKeyList.get(i);
                myAuthorizations.remove(authGUID);
                // setChanged is only called when at least one entry matched. With no matches, the
                // notifyObservers call below delivers nothing.
                setChanged();
            }
        }
        // Observers are notified once for the whole batch, outside the lock, so observer code does
        // not run while the table's monitor is held.
        notifyObservers(this);        
        DEBUG.exit(METHOD_NAME);
    }
    
    /**
     * Remove all authorizations for a specific user.
     *
     * @param userID the ID of the user
     */
    public void deleteAuthorizationsForUser(MxObjectID userID) {
        final String METHOD_NAME = "deleteAuthorizationsForUser(MxObjectID)";
        DEBUG.enter(METHOD_NAME);
        
        assert (userID != null);
        
        // Gather all authorizations for a specific user. The values are
        // GUIDs that are keys into the hashtable.
        ArrayList deleteKeyList = new ArrayList();
        // Same gather-then-remove scheme as deleteAuthorizationsForNode, under the table's
        // monitor.
        synchronized (myAuthorizations) {
            Enumeration e = myAuthorizations.elements();
            while (e.hasMoreElements()) {
                MxNodeAuthorization authorization = (MxNodeAuthorization) e.nextElement();
                if (userID.equals(authorization.getUserID())) {
                    deleteKeyList.add(authorization.getGUID());
                }
            }

            // Remove each authorization from the hashtable based upon its GUID.
            // Do not notify until finished processing removes.
            int deleteKeyListSize = deleteKeyList.size();
            for (int i = 0; i < deleteKeyListSize; i++) {
                MxGUID authGUID = (MxGUID) deleteKeyList.get(i);
                myAuthorizations.remove(authGUID);
                // As for nodes, observers are only told when something was actually removed.
                setChanged();
            }
        }
        // A single notification for the whole batch, sent after the lock is released.
        notifyObservers(this);
        
            
        DEBUG.exit(METHOD_NAME);
    }

    
    /**
     * Remove all authorizations for a specific toolbox.
     *
     * @param toolboxID the ID of the toolbox
     */
    public void deleteAuthorizationsForToolBox(MxObjectID toolboxID) {
        final String METHOD_NAME = "deleteAuthorizationsForToolBox(MxObjectID)";
        DEBUG.enter(METHOD_NAME);
        
        assert (toolboxID != null);
        
        ArrayList deleteKeyList = new ArrayList();
        // Same gather-then-remove scheme, with matching by toolbox ID.
        synchronized (myAuthorizations) {
            // Gather all authorizations for a specific toolbox. The values are
            // GUIDs that are keys into the hashtable.
            Enumeration e = myAuthorizations.elements();
            while (e.hasMoreElements()) {
                MxNodeAuthorization authorization = (MxNodeAuthorization) e.nextElement();
                if (toolboxID.equals(authorization.getToolBoxID())) {
                    deleteKeyList.add(authorization.getGUID());
                }
            }

            // Remove each authorization from the hashtable based upon its GUID.
            // Do not notify until finished processing removes.
            int deleteKeyListSize = deleteKeyList.size();
            for (int i = 0; i < deleteKeyListSize; i++) {
                MxGUID authGUID = (MxGUID) deleteKeyList.get(i);
                myAuthorizations.remove(authGUID);
                setChanged();
            }
        }
        // Nothing is delivered when no toolbox entry matched.
        notifyObservers(this);
        DEBUG.exit(METHOD_NAME);
    }
    
    /**
     * Retrieve all cached node authorizations.
     *
     * @return a vector of copies of all cached authorizations.
     */
    public Vector getNodeAuthorizations() {
        final String METHOD_NAME = "getNodeAuthorizations()";
        DEBUG.enter(METHOD_NAME);

        // The size is read outside the lock and serves only as the initial capacity; the contents
        // are taken under the lock below.
        Vector authorizations = new Vector(myAuthorizations.size());

        synchronized (myAuthorizations) {
            // for each authorization in the cache, create a new copy and then
            // add it to the vector
            Enumeration e = myAuthorizations.elements();
            while (e.hasMoreElements()) {
                MxNodeAuthorization authorization = (MxNodeAuthorization) e.nextElement();
                // Callers get the results of clone(), not the cached instances, so editing the
                // returned objects leaves the cache as it was.
                authorizations.addElement(authorization.clone());
            }
        }

        DEBUG.exit(METHOD_NAME);
        return authorizations;
    }

    /**
     * @see com.hp.mx.core.authorizationmanager.MxNodeAuthorizationProvider#listAuthorizations()
     */
    public List listAuthorizations() {
        final String METHOD_NAME = "listAuthorizations()";
        DEBUG.enter(METHOD_NAME);

        List authorizationList = null;

        synchronized(myAuthorizations) {
            // The size is read inside the lock, so the capacity matches the number of elements
            // about to be copied.
            int authorizationSize = myAuthorizations.size();
            authorizationList = new ArrayList(authorizationSize);
            Enumeration e = myAuthorizations.elements();
            while (e.hasMoreElements()) {
                MxNodeAuthorization authorization = (MxNodeAuthorization) e.nextElement();
                // The list holds clones; an empty cache yields an empty list, never null.
                authorizationList.add(authorization.clone());
            }
        }

        DEBUG.exit(METHOD_NAME);
        return authorizationList;
    }
    
    /**
     * @see com.hp.mx.core.authorizationmanager.MxNodeAuthorizationProvider#listAuthorizationsForNode(com.hp.mx.core.objectmodel.MxObjectID)
     */
    public List listAuthorizationsForNode(MxObjectID nodeID) {
        final String METHOD_NAME = "listAuthorizationsForNode(MxObjectID)";
        DEBUG.enter(METHOD_NAME);
        
        assert (nodeID != null);
        
        List authorizationList = null;
        
        synchronized(myAuthorizations) {
            authorizationList = new ArrayList();
            Enumeration e = myAuthorizations.elements();
            while (e.hasMoreElements()) {
                MxNodeAuthorization authorization = (MxNodeAuthorization) e.nextElement();
                // The search ID is the receiver of equals, so entries with a null node ID simply
                // do not match.
                if (nodeID.equals(authorization.getNodeID())) {
                    authorizationList.add(authorization.clone());
                }
            }
        }
        
        DEBUG.exit(METHOD_NAME);
        return authorizationList;
    }
    
    /**
     * @see com.hp.mx.core.authorizationmanager.MxNodeAuthorizationProvider#listAuthorizationsForUser(com.hp.mx.core.objectmodel.MxObjectID)
     */
    public List listAuthorizationsForUser(MxObjectID userID) {
        final String METHOD_NAME = "listAuthorizationsForUser(MxObjectID)";
        DEBUG.enter(METHOD_NAME);
        
        assert (userID != null);
        
        List authorizationList = null;
        
        synchronized(myAuthorizations) {
            authorizationList = new ArrayList();
            Enumeration e = myAuthorizations.elements();
            while (e.hasMoreElements()) {
                MxNodeAuthorization authorization = (MxNodeAuthorization) e.nextElement();
                // Entries with a null user ID do not match. Callers such as readAuthorization rely
                // on getting clones here.
                if (userID.equals(authorization.getUserID())) {
                    authorizationList.add(authorization.clone());
                }
            }
        }
        
        DEBUG.exit(METHOD_NAME);
        return authorizationList;
    }
    
    /**
     * @see com.hp.mx.core.authorizationmanager.MxNodeAuthorizationProvider#listAuthorizationsForToolBox(com.hp.mx.core.objectmodel.MxObjectID)
     */
    public List listAuthorizationsForToolBox(MxObjectID toolboxID) {
        final String METHOD_NAME = "listAuthorizationsForToolBox(MxObjectID)";
        DEBUG.enter(METHOD_NAME);
        
        assert (toolboxID != null);
        
        List authorizationList = null;
        
        synchronized(myAuthorizations) {
            authorizationList = new ArrayList();
            Enumeration e = myAuthorizations.elements();
            while (e.hasMoreElements()) {
                MxNodeAuthorization authorization = (MxNodeAuthorization) e.nextElement();
                if (toolboxID.equals(authorization.getToolBoxID())) {
                    authorizationList.add(authorization.clone());
                }
            }
        }
        
        DEBUG.exit(METHOD_NAME);
        return authorizationList;
    }
    
    /**
     * @see com.hp.mx.core.authorizationmanager.MxNodeAuthorizationProvider#listAuthorizationsForUserAndNode(com.hp.mx.core.objectmodel.MxObjectID, com.hp.mx.core.objectmodel.MxObjectID)
     */
    public List listAuthorizationsForUserAndNode(MxObjectID userID, MxObjectID nodeID) {
        final String METHOD_NAME = "listAuthorizationsForUserAndNode(MxObjectID,MxObjectID)";
        DEBUG.enter(METHOD_NAME);

        assert (userID != null);
        assert (nodeID != null);
        
        List authorizationList = null;
        
        synchronized(myAuthorizations) {
            authorizationList = new ArrayList();
            Enumeration e = myAuthorizations.elements();
            while (e.hasMoreElements()) {
                MxNodeAuthorization authorization = (MxNodeAuthorization) e.nextElement();
                // An entry must match both IDs; the node is tested first, and both tests are
                // needed to include it.
                if (nodeID.equals(authorization.getNodeID())) {
                    if (userID.equals(authorization.getUserID())) {
                        authorizationList.add(authorization.clone());
                    }
                }
            }
        }
        
        DEBUG.exit(METHOD_NAME);
        return authorizationList;
    }
    
    /**
     * @see com.hp.mx.core.authorizationmanager.MxNodeAuthorizationProvider#listAuthorizationsForToolBoxAndNode(com.hp.mx.core.objectmodel.MxObjectID, com.hp.mx.core.objectmodel.MxObjectID)
     */
    public List listAuthorizationsForToolBoxAndNode(MxObjectID toolboxID, MxObjectID nodeID) {
        final String METHOD_NAME = "listAuthorizationsForToolBoxAndNode(MxObjectID,MxObjectID)";
        DEBUG.enter(METHOD_NAME);
        
        assert (toolboxID != null);
        assert (nodeID != null);

        List authorizationList = null;
        
        synchronized(myAuthorizations) {
            authorizationList = new ArrayList();
            Enumeration e = myAuthorizations.elements();
            while (e.hasMoreElements()) {
                MxNodeAuthorization authorization = (MxNodeAuthorization) e.nextElement();
                // An entry must match both the node and the toolbox ID.
                if (nodeID.equals(authorization.getNodeID())) {
                    if (toolboxID.equals(authorization.getToolBoxID())) {
                        authorizationList.add(authorization.clone());
                    }
                }
            }
        }
        
        DEBUG.exit(METHOD_NAME);
        return authorizationList;
    }
    
    /**
     * @see com.hp.mx.core.authorizationmanager.MxNodeAuthorizationProvider#listAuthorizationsForUserAndToolBox(com.hp.mx.core.objectmodel.MxObjectID, com.hp.mx.core.objectmodel.MxObjectID)
     */
    public List listAuthorizationsForUserAndToolBox(MxObjectID userID, MxObjectID toolboxID) {
        final String METHOD_NAME = "listAuthorizationsForUserAndToolBox(MxObjectID,MxObjectID)";
        DEBUG.enter(METHOD_NAME);
        
        assert (userID != null);
        assert (toolboxID!= null);
        
        List authorizationList = null;
        
        synchronized(myAuthorizations) {
            authorizationList = new ArrayList();
            Enumeration e = myAuthorizations.elements();
            while (e.hasMoreElements()) {
                MxNodeAuthorization authorization = (MxNodeAuthorization) e.nextElement();
                // An entry must match both the user and the toolbox ID.
                if (userID.equals(authorization.getUserID())) {
                    if (toolboxID.equals(authorization.getToolBoxID())) {
                        authorizationList.add(authorization.clone());
                    }
                }
            }
        }
        
        DEBUG.exit(METHOD_NAME);
        return authorizationList;
    }
    
    /** 
     * Checks if the specified authorization would be considered
     * a duplicate.
     *
     * @param authorization the authorization to check.
     *
     * @return true if the authorization would cause a duplicate
     */
    public boolean isDuplicate(MxNodeAuthorization authorization) {
        final String METHOD_NAME = "isDuplicate(MxNodeAuthorization)";
        DEBUG.enter(METHOD_NAME);
        // An empty cache gives false. The comparison uses the stored entry's isEquivalent, so
        // which fields count is decided by the stored entry's class.
        boolean result = false;

        // check each authorization in the cache for equivalence
        Enumeration e = myAuthorizations.elements();
        while (e.hasMoreElements()) {
            MxNodeAuthorization existingAuth = (MxNodeAuthorization) e.nextElement();
            if (existingAuth.isEquivalent(authorization) ) {
                result = true;
                break;
            }
        }

        DEBUG.exit(METHOD_NAME);
        return result;
    }

}
