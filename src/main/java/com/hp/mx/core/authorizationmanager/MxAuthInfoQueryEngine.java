package com.hp.mx.core.authorizationmanager;

import com.hp.mx.core.nodemanager.MxNodeName;
import com.hp.mx.core.objectmodel.MxGUID;
import com.hp.mx.core.subjects.usermanager.MxUserName;
import com.hp.mx.utilities.debug.MxTracer;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

/**
 * Caches node authorizations per user, rebuilt lazily from every provider that has notified it.
 * The cache maps each user name to that user's node-to-toolbox table and is also the lock object
 * for all reads and the rebuild.
 */
public class MxAuthInfoQueryEngine implements Observer {
    private static final MxTracer DEBUG =
        new MxTracer(MxAuthInfoQueryEngine.class);
   
    private Vector myNodeAuthorizationProviders;
    /**
     * Keyed by MxUserName, valued by MxNodeToToolBoxSetTableForUser; this reference is never
     * reassigned, which keeps it usable as the monitor.
     */
    private Hashtable myTableOfNodeToToolBoxSetTables;
    /**
     * True means the cache must be rebuilt before the next query; it starts true so the first
     * query builds the table.
     */
    private boolean myDirtyBit;

    /**
     * DEFAULT CONSTRUCTOR
     */
    public MxAuthInfoQueryEngine() {
        myNodeAuthorizationProviders = new Vector();
        myTableOfNodeToToolBoxSetTables = new Hashtable();
        myDirtyBit = true;
    } // MxAuthInfoQueryEngine()

    /**
     * METHOD : update
     * Description: The method that is called if any imple of this class is
     * notified of a change in a customized implementation of an authorization
     * provider. Any updates the changed node authorization provider has are
     * only reflected by going to the node authorization provider when an update
     * query is made. This method only maintains a list of the observable 
     * providers to query.
     */
    public void update (Observable observable, Object object) {
        final String METHOD_NAME = "update(Observable,Object)";
        DEBUG.enter(METHOD_NAME);
        
        assert(observable != null);
        // Providers are only remembered here, never queried; their data is read on the next
        // rebuild. A repeated notification from the same provider adds no duplicate, so each is
        // enumerated once per rebuild.
        assert(observable instanceof MxNodeAuthorizationProvider);

        // Since we have an observer, remember the node auth provider.
        if (!myNodeAuthorizationProviders.contains(observable))
            myNodeAuthorizationProviders.addElement(observable);

        // Set the dirty flag.
        myDirtyBit = true;

        DEBUG.exit(METHOD_NAME);        
    } // update (Observable, Object)
    
    /**
     * Returns the nodes recorded for the user, or a new empty list when the user has no entry.
     */
    protected List listNodeNames(MxUserName userName) {
        final String METHOD_NAME = "listNodeNames(MxUserName)";
        DEBUG.enter(METHOD_NAME);

        // Assertion for valid inputs.
        assert(userName != null);

        // Rebuilds the cache first if any provider has reported a change since the last build.
        updateHashtables();
        List nodeNameList = new ArrayList();

        DEBUG.log("Check if this table contains user name: " + 
            userName.toString());
                
        // Check to ensure that the dirty bit is not being changed during
        // this time.
        synchronized (myTableOfNodeToToolBoxSetTables) {
            if (myTableOfNodeToToolBoxSetTables.containsKey(userName))
            {
                // Remember this table.
                DEBUG.log("Table contains user name: " + userName.toString());
                MxNodeToToolBoxSetTableForUser toolboxIdTable = 
                    (MxNodeToToolBoxSetTableForUser)
                    myTableOfNodeToToolBoxSetTables.get(userName);
                                    
                // Fetch the list of nodes associated with this user.
                nodeNameList = toolboxIdTable.getNodeList();

                DEBUG.log("Got this number of nodes from table: " + 
                                    nodeNameList.size());
            }
        }
        
        DEBUG.exit(METHOD_NAME);
        return nodeNameList;
    } // listNodeNames(MxUserName)

    /**
     * Returns the user's nodes that carry the given toolbox, or an empty list for an unknown user.
     */
    protected List listNodeNamesForToolBox(
            MxUserName userName, MxGUID toolboxGUID) {
        final String METHOD_NAME =
            "listNodeNamesForToolBox(MxUserName,MxGUID)";
        DEBUG.enter(METHOD_NAME);

        // Assertions for valid inputs.
        assert(userName != null);
        assert(toolboxGUID != null);
        
        updateHashtables();
        List nodeNameList;

        // Check to ensure that the dirty bit has not been set.
        synchronized (myTableOfNodeToToolBoxSetTables) {
        	nodeNameList = new ArrayList();
            // Check if there is an entry for this user name.
            if (myTableOfNodeToToolBoxSetTables.containsKey(userName))
            {
                MxNodeToToolBoxSetTableForUser nodeToToolBoxSetTable = 
                    (MxNodeToToolBoxSetTableForUser) 
                    myTableOfNodeToToolBoxSetTables.get(userName);
                    
                // Fetch the node list associated with this toolbox ID.
                nodeNameList = nodeToToolBoxSetTable.listNodesWithToolBox(
                    toolboxGUID);
            }
        }
        
        DEBUG.exit(METHOD_NAME);
        return nodeNameList;
    } // listNodeNamesForToolBox(MxUserName,MxGUID)

    /**
     * Returns every toolbox GUID recorded for the user, or an empty list for an unknown user.
     */
    protected List listToolBoxGUIDs(MxUserName userName) {
        final String METHOD_NAME = "listToolBoxGUIDs(MxUserName)";
        DEBUG.enter(METHOD_NAME);

        // Assertion for valid inputs.
        assert(userName != null);

        updateHashtables();
        List toolboxList;

        synchronized (myTableOfNodeToToolBoxSetTables) {
        	toolboxList = new ArrayList();            
            // Check if this table has an entry for this user name.
            if (myTableOfNodeToToolBoxSetTables.containsKey(userName))
            {
                // Fetch the node to toolbox id list table.
                MxNodeToToolBoxSetTableForUser nodeToToolBoxSetTable =   
                    (MxNodeToToolBoxSetTableForUser)
                    myTableOfNodeToToolBoxSetTables.get(userName);
                    
                // Fetch a list of allowed toolbox IDs.
                toolboxList = nodeToToolBoxSetTable.listToolBoxs();
            }
        }
        
        DEBUG.exit(METHOD_NAME);
        return toolboxList;
    } // listToolBoxGUIDs(MxUserName)

    /**
     * Returns the toolbox GUIDs the user holds on the given node, or an empty list for an unknown
     * user.
     */
    protected List listToolBoxGUIDsByNode(
        MxUserName userName, MxNodeName nodeName)
    {
        final String METHOD_NAME = 
            "listToolBoxGUIDsByNode(MxUserName,MxNodeName)";
        DEBUG.enter(METHOD_NAME);

        // Assertion for valid inputs.
        assert(userName != null);
        assert(nodeName != null);

        updateHashtables();
        List toolboxList;

        synchronized (myTableOfNodeToToolBoxSetTables) {
        	toolboxList = new ArrayList();
            // Check if this table has an entry for this user name.
            if (myTableOfNodeToToolBoxSetTables.containsKey(userName))
            {
                // Fetch the node to toolbox id list table.
                MxNodeToToolBoxSetTableForUser nodeToToolBoxSetTable =  
                    (MxNodeToToolBoxSetTableForUser)
                    myTableOfNodeToToolBoxSetTables.get(userName);
                    
                // Fetch a list of allowed toolbox IDs.
                toolboxList = nodeToToolBoxSetTable.getToolBoxList(nodeName);
            }            
        }
        
        DEBUG.exit(METHOD_NAME);
        return toolboxList;
    } // listToolBoxGUIDsByNode(MxUserName,MxNodeName)
    
    /**
     * Returns true only when the user is authorized for the toolbox list on every listed node;
     * every other outcome is thrown as MxUnauthorizedUserException, so false is never returned.
     */
    protected boolean isUserAuthorized(
        MxUserName userName,
        List nodeNameList,
        List toolboxGUIDList)
        throws MxUnauthorizedUserException 
    {
        final String METHOD_NAME = 
            "isUserAuthorized(MxUserName, List, List)";
        DEBUG.enter(METHOD_NAME);

        // Assertions...
        assert(userName != null);
        assert(nodeNameList != null);
        assert(toolboxGUIDList != null);

        // Check to ensure that the dirty bit has not been set.
        updateHashtables();

        // The authorization flag, which is FALSE by default.
        boolean authorized = false;

        // Not authorized if either of the lists is empty.
        if (nodeNameList.size() > 0 && toolboxGUIDList.size() > 0)
        {
            // Check to ensure that the dirty bit is not being changed during
            // this time.
            synchronized (myTableOfNodeToToolBoxSetTables) {
                // Check if there is a user with this name in the table.
                if(myTableOfNodeToToolBoxSetTables.containsKey(userName))
                {
                    // Fetch the table associated with the user name.
                    MxNodeToToolBoxSetTableForUser nodeToToolBoxSetTable =  
                        (MxNodeToToolBoxSetTableForUser)
                        myTableOfNodeToToolBoxSetTables.get(userName);

                    // Variable for node name and node name list size.
                    MxNodeName nodeName;
                    // With three nodes, the loop stops at the first node that fails; later nodes
                    // are not checked.
                    int nodeNameListSize = nodeNameList.size();

                    // The user has an entry in the table; every node must
                    // also be authorized for the toolbox list.
                    authorized = true;

                    // Cycle through the list of node names.
                    for (int i = 0; authorized && i < nodeNameListSize; i++)
                    {
                        // Fetch the local name.
                        nodeName = (MxNodeName) nodeNameList.get(i);

                        // Check this node against the toolbox list.
                        authorized = nodeToToolBoxSetTable.isAuthorized(
                            nodeName, toolboxGUIDList);
                    }
                }
            }
        }

        // An empty node list, an empty toolbox list or an unknown user all reach this point with
        // authorized still false.
        if (!authorized)
        {
            MxUnauthorizedUserException e = 
                new MxUnauthorizedUserException(userName);
            DEBUG.exception(e);
            DEBUG.exit(METHOD_NAME); 
            throw e;
        }
        
        DEBUG.exit(METHOD_NAME);
        return authorized;
    } // isUserAuthorized(MxUserName, List, List)

    /**
     * METHOD : updateHashtables
     * Description: The method to call to update the hashtables.
     */   
    protected void updateHashtables ()
    {
        final String METHOD_NAME = "updateHashtables()";
        DEBUG.enter(METHOD_NAME);
        
        // Only build the trace text when this trace level is enabled.
        if (DEBUG.check(15)) {
            DEBUG.fine("The dirty bit is set to : " + myDirtyBit);
        }
        
        synchronized(myTableOfNodeToToolBoxSetTables)
        {
            if (myDirtyBit)
            {
                // Reset the flag before reading the providers, so a change reported during
                // this rebuild triggers another one.
                myDirtyBit = false;

                // Clear the node/toolbox id table.
                myTableOfNodeToToolBoxSetTables.clear();

                Vector authorizations;
                Enumeration authorizationEnumeration;

                Enumeration providerEnumeration 
                    = myNodeAuthorizationProviders.elements();

                MxNodeName nodeName;
                MxUserName userName;
                MxGUID toolboxGUID;

                // Get the host authorizations from the host auth providers.
                while (providerEnumeration.hasMoreElements())
                {
                    MxNodeAuthorizationProvider organizer = 
                        (MxNodeAuthorizationProvider) 
                        providerEnumeration.nextElement();
                    
                    // Each provider is asked afresh on every rebuild; results from several
                    // providers for the same user merge into one table.
                    authorizations = organizer.getNodeAuthorizations();
                    authorizationEnumeration = authorizations.elements();

                    while (authorizationEnumeration.hasMoreElements())
                    {
                        MxNodeAuthorization authorization = 
                            (MxNodeAuthorization) 
                            authorizationEnumeration.nextElement();

                        // Fetch the users (principal) name associated with
                        // this auth record.
                        userName = authorization.getUserName();
                        
                        // A user met for the first time gets a new table; later records for the
                        // same user reuse it.
                        MxNodeToToolBoxSetTableForUser nodeToToolBoxSetTable =
                            null;
                            
                        // Check if there is a user with this name in the table.
                        if (myTableOfNodeToToolBoxSetTables.containsKey(userName))
                        {
                            // Fetch the table associated with this local name.
                            if (DEBUG.check(15)) {
                                DEBUG.fine("Fetching an MxNodeToToolBoxSetTableForUser with user name: " + userName.toString());
                            }
                            nodeToToolBoxSetTable =
                                (MxNodeToToolBoxSetTableForUser) myTableOfNodeToToolBoxSetTables.get(userName);
                            
                        }
                        else
                        {
                            // Create a new table to use with this local name.
                            if (DEBUG.check(15)) {
                                DEBUG.fine("Creating an MxNodeToToolBoxSetTableForUser with user name: " + userName.toString());
                            }
                            nodeToToolBoxSetTable =
                                new MxNodeToToolBoxSetTableForUser(userName);
                        }
                        
                        // Fetch the nodename and the toolbox id from the
                        // authorization.
                        nodeName = authorization.getNodeName();
                        // Only the toolbox GUID is stored, so authorizations naming the same
                        // toolbox through different IDs with one GUID collapse together.
                        toolboxGUID = authorization.getToolBoxID().getGUID();

                        // Add the information to the table.
                        if (DEBUG.check(15)) {
                            DEBUG.fine("Adding node name: " + nodeName.toString() + " with toolbox ID: " + toolboxGUID.toString());
                        }
                        nodeToToolBoxSetTable.add(
                            nodeName, toolboxGUID);

                        // Put this table back in the all hosts table.
                        myTableOfNodeToToolBoxSetTables.put(
                            userName, nodeToToolBoxSetTable);
                    }
                }

            }
        }

        DEBUG.exit(METHOD_NAME);
    } // updateHashtables()
    
    /**
     * METHOD : clear
     * Description: This method clears the list of all the authorization
     * information known about all nodes and all	users; the next query rebuilds it from the
     * providers.
     */
    protected void clear() {
        final String METHOD_NAME = "clear()";
        DEBUG.enter(METHOD_NAME);

        // Clear the node/toolbox id table.
        myTableOfNodeToToolBoxSetTables.clear();
        myDirtyBit = true;

        DEBUG.exit(METHOD_NAME);
    } // clear()
}
