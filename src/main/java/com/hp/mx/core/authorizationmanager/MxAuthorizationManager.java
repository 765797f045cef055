package com.hp.mx.core.authorizationmanager;

import com.hp.mx.core.nodegroupmanager.MxNodeGroupManager;
import com.hp.mx.core.nodegroupmanager.MxUndefinedNodeGroupException;
import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.nodemanager.MxNodeManager;
import com.hp.mx.core.nodemanager.MxNodeName;
import com.hp.mx.core.nodemanager.MxUndefinedNodeException;
import com.hp.mx.core.objectmodel.MxGUID;
import com.hp.mx.core.objectmodel.MxInvalidObjectNameException;
import com.hp.mx.core.objectmodel.MxInvalidOperationException;
import com.hp.mx.core.objectmodel.MxObjectID;
import com.hp.mx.core.objectmodel.MxObjectManager;
import com.hp.mx.core.objectmodel.MxObjectPersistenceException;
import com.hp.mx.core.objectmodel.MxUndefinedObjectException;
import com.hp.mx.core.repository.MxPersistentDataException;
import com.hp.mx.core.repository.MxPersistentDataManager;
import com.hp.mx.core.subjects.usermanager.MxInvalidUserException;
import com.hp.mx.core.subjects.usermanager.MxSubjectManager;
import com.hp.mx.core.subjects.usermanager.MxUndefinedUserException;
import com.hp.mx.core.subjects.usermanager.MxUser;
import com.hp.mx.core.subjects.usermanager.MxUserManager;
import com.hp.mx.core.subjects.usermanager.MxUserName;
import com.hp.mx.core.taskmanager.MxRunnableTask;
import com.hp.mx.core.toolboxmanager.MxToolBox;
import com.hp.mx.core.toolboxmanager.MxToolBoxManager;
import com.hp.mx.core.toolboxmanager.MxUndefinedToolBoxException;
import com.hp.mx.core.toolmanager.MxTool;
import com.hp.mx.utilities.debug.MxTracer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

/**
 * Keeps the authorizations: which user (or user group) may use which toolbox on which node
 * (MxNodeAuthorization) or on the member nodes of which node group (MxNodeGroupAuthorization).
 * They are stored in the repository and cached here. A tool may be run on a node by a user who
 * holds, on that node, one of the tool's enabled toolboxes or the master toolbox (All Tools).
 * <p>
 * The questions about a user's rights are answered by MxAuthInfoQueryEngine from the node
 * authorizations in effect: the stored node authorizations, and one node authorization for each
 * member node of each node group authorization. updateAuthorizationInfo() recomputes them, with
 * the current names of users, toolboxes and nodes, after node group members or object names
 * changed.
 * </p>
 */
public class MxAuthorizationManager extends MxObjectManager {

    private static final MxTracer DEBUG = new MxTracer(MxAuthorizationManager.class);

    /**
     * Created once by getDefaultManager(); stays null if the constructor throws, so a later call
     * tries again.
     */
    private static MxAuthorizationManager ourManager;

    /** The stored node authorizations. */
    private MxNodeAuthorizationCache myNodeAuthorizations = new MxNodeAuthorizationCache();

    /** The stored node group authorizations, keyed by their MxGUID. */
    private Hashtable myNodeGroupAuthorizations = new Hashtable();

    /** The node authorizations in effect, which the query engine reads. */
    private EffectiveNodeAuthorizations myEffectiveAuthorizations = new EffectiveNodeAuthorizations();

    private MxAuthInfoQueryEngine myQueryEngine = new MxAuthInfoQueryEngine();

    private MxSubjectManager mySubjectManager;
    private MxUserManager myUserManager;
    private MxToolBoxManager myToolBoxManager;
    private MxNodeManager myNodeManager;
    private MxNodeGroupManager myNodeGroupManager;

    /**
     * Loads the authorizations from the repository.
     */
    private MxAuthorizationManager()
        throws MxInvalidOperationException, MxObjectPersistenceException
    {
        final String METHOD_NAME = "MxAuthorizationManager()";
        DEBUG.enter(METHOD_NAME);

        mySubjectManager = MxSubjectManager.getDefaultManager();
        myUserManager = MxUserManager.getDefaultManager();
        myToolBoxManager = MxToolBoxManager.getDefaultManager();
        myNodeManager = MxNodeManager.getDefaultManager();
        myNodeGroupManager = MxNodeGroupManager.getDefaultManager();

        // Registered before loading, so the first recomputation at the end of the constructor
        // already reaches the query engine.
        myEffectiveAuthorizations.addObserver(myQueryEngine);

        // With the debug repository disabled, nothing is loaded and the manager starts with no
        // authorizations.
        if (!isDebugRepositoryDisabled()) {
            try {
                myRepository = MxPersistentDataManager.getInstance();
                List nodeAuthorizations = myRepository.getObjectList(new MxNodeAuthorization());
                for (Iterator iter = nodeAuthorizations.iterator(); iter.hasNext();) {
                    myNodeAuthorizations.addAuthorization((MxNodeAuthorization) iter.next());
                }
                List nodeGroupAuthorizations = myRepository.getObjectList(new MxNodeGroupAuthorization());
                for (Iterator iter = nodeGroupAuthorizations.iterator(); iter.hasNext();) {
                    MxNodeGroupAuthorization authorization = (MxNodeGroupAuthorization) iter.next();
                    myNodeGroupAuthorizations.put(authorization.getGUID(), authorization);
                }
            } catch (MxPersistentDataException e) {
                // The two-argument form names no authorization, since the whole load failed, not
                // one object.
                MxAuthorizationPersistenceException e1 = new MxAuthorizationPersistenceException(e,
                    MxObjectPersistenceException.OPERATION_TYPE_INITIALIZATION);
                DEBUG.exception(e1);
                DEBUG.exit(METHOD_NAME);
                throw e1;
            }
        }
        // Resolves the names of the loaded IDs and builds the authorizations in effect before any
        // query can run.
        updateAuthorizationInfo();

        DEBUG.exit(METHOD_NAME);
    }

    /**
     * @return the authorization manager, created on the first call.
     * @exception MxInvalidOperationException if the node manager refuses this caller.
     * @exception MxObjectPersistenceException if the authorizations cannot be read.
     */
    public static synchronized MxAuthorizationManager getDefaultManager()
        throws MxInvalidOperationException, MxObjectPersistenceException
    {
        // The method is synchronized on the class, so concurrent first calls still create only one
        // manager.
        if (null == ourManager) {
            ourManager = new MxAuthorizationManager();
        }
        return ourManager;
    }

    /**
     * Registers an observer that is told each time the node authorizations in effect are
     * recomputed.
     */
    public void addObserver(Observer observer)
    {
        myEffectiveAuthorizations.addObserver(observer);
    }

    /**
     * Adds a node authorization. Its user, toolbox and node IDs are replaced by the IDs of the
     * existing objects. An authorization that already exists is not added again.
     */
    public void addAuthorization(MxNodeAuthorization authorization)
        throws MxUndefinedUserException, MxUndefinedToolBoxException, MxUndefinedNodeException,
               MxInvalidAuthorizationOperationException, MxObjectPersistenceException
    {
        final String METHOD_NAME = "addAuthorization(MxNodeAuthorization)";
        DEBUG.enter(METHOD_NAME);

        // IDs are resolved before the duplicate check, so an authorization given with a name and
        // one given with a GUID compare alike. An unknown user, toolbox or node ends the call
        // before anything is stored.
        resolveUserAndToolBox(authorization);
        authorization.setNodeID(myNodeManager.readNoClone(authorization.getNodeID()).getObjectID());

        // A duplicate is neither stored nor announced; the caller's object gets no GUID.
        if (myNodeAuthorizations.isDuplicate(authorization)) {
            DEBUG.log("Authorization already defined: " + authorization);
        } else {
            // Written to the repository first: if that fails, the cache, the rights in effect and
            // the listeners stay unchanged.
            store(authorization);
            // The cache keeps its own copy, so later changes the caller makes to its object do not
            // reach the cache.
            myNodeAuthorizations.addAuthorization((MxNodeAuthorization) copyOf(authorization));
            // Rights are recomputed before the event, so listeners that query the manager already
            // see the new authorization.
            updateEffectiveAuthorizations();
            dispatchEvent(OBJECT_ADDED_EVENT, authorization);
        }

        DEBUG.exit(METHOD_NAME);
    }

    /**
     * Adds a node group authorization. Its user, toolbox and node group IDs are replaced by the
     * IDs of the existing objects. An authorization that already exists is not added again.
     */
    public void addAuthorization(MxNodeGroupAuthorization authorization)
        throws MxUndefinedUserException, MxUndefinedToolBoxException, MxUndefinedNodeGroupException,
               MxInvalidAuthorizationOperationException, MxObjectPersistenceException
    {
        final String METHOD_NAME = "addAuthorization(MxNodeGroupAuthorization)";
        DEBUG.enter(METHOD_NAME);

        resolveUserAndToolBox(authorization);
        authorization.setNodeGroupID(myNodeGroupManager.read(authorization.getNodeGroupID()).getObjectID());

        // Duplicates are found with equals(), the same test deleteAuthorization uses when no GUID
        // matches.
        if (nodeGroupAuthorizations().contains(authorization)) {
            DEBUG.log("Authorization already defined: " + authorization);
        } else {
            store(authorization);
            myNodeGroupAuthorizations.put(authorization.getGUID(), copyOf(authorization));
            updateEffectiveAuthorizations();
            dispatchEvent(OBJECT_ADDED_EVENT, authorization);
        }

        DEBUG.exit(METHOD_NAME);
    }

    /**
     * Deletes a node authorization, found by its GUID or else by its user, toolbox and node.
     * Deleting an authorization that does not exist does nothing.
     *
     * @exception MxInvalidAuthorizationOperationException if the authorization is predefined.
     */
    public void deleteAuthorization(MxNodeAuthorization authorization)
        throws MxInvalidAuthorizationOperationException, MxObjectPersistenceException
    {
        final String METHOD_NAME = "deleteAuthorization(MxNodeAuthorization)";
        DEBUG.enter(METHOD_NAME);

        MxNodeAuthorization stored = null;
        // Looked up by GUID first; the user, toolbox and node key is used only when the GUID is
        // missing or unknown. Without a node ID only the GUID can find it. The argument's IDs are
        // not resolved, so the key must match the stored IDs as they are.
        if (null != authorization.getGUID()) {
            stored = myNodeAuthorizations.getAuthorization(authorization.getGUID());
        }
        if (null == stored && null != authorization.getNodeID()) {
            stored = myNodeAuthorizations.readAuthorization(authorization.getUserID(),
                authorization.getToolBoxID(), authorization.getNodeID());
        }

        if (null == stored) {
            DEBUG.log("Authorization not defined: " + authorization);
        } else {
            // remove() throws for a predefined authorization or a repository error before the
            // cache is touched, so a failed delete leaves everything as it was.
            remove(stored);
            myNodeAuthorizations.deleteAuthorization(stored);
            updateEffectiveAuthorizations();
            // The event carries the stored authorization, which has the GUID, not the caller's
            // argument.
            dispatchEvent(OBJECT_REMOVED_EVENT, stored);
        }

        DEBUG.exit(METHOD_NAME);
    }

    /**
     * Deletes a node group authorization, found by its GUID or else by its user, toolbox and
     * node group. Deleting an authorization that does not exist does nothing.
     *
     * @exception MxInvalidAuthorizationOperationException if the authorization is predefined.
     */
    public void deleteAuthorization(MxNodeGroupAuthorization authorization)
        throws MxInvalidAuthorizationOperationException, MxObjectPersistenceException
    {
        final String METHOD_NAME = "deleteAuthorization(MxNodeGroupAuthorization)";
        DEBUG.enter(METHOD_NAME);

        MxNodeGroupAuthorization stored = null;
        if (null != authorization.getGUID()) {
            stored = (MxNodeGroupAuthorization) myNodeGroupAuthorizations.get(authorization.getGUID());
        }
        // Runs only if the GUID found nothing, and stops at the first equal authorization. It
        // iterates over a snapshot, so it holds no lock.
        for (Iterator iter = nodeGroupAuthorizations().iterator(); null == stored && iter.hasNext();) {
            MxNodeGroupAuthorization candidate = (MxNodeGroupAuthorization) iter.next();
            if (candidate.equals(authorization)) {
                stored = candidate;
            }
        }

        if (null == stored) {
            DEBUG.log("Authorization not defined: " + authorization);
        } else {
            remove(stored);
            myNodeGroupAuthorizations.remove(stored.getGUID());
            updateEffectiveAuthorizations();
            dispatchEvent(OBJECT_REMOVED_EVENT, stored);
        }

        DEBUG.exit(METHOD_NAME);
    }

    /**
     * @return a copy of the authorization with the GUID, or null if there is none.
     */
    public MxAuthorization getAuthorization(MxGUID guid)
    {
        // Node authorizations are searched before node group authorizations.
        MxAuthorization authorization = myNodeAuthorizations.getAuthorization(guid);
        if (null == authorization) {
            authorization = (MxAuthorization) myNodeGroupAuthorizations.get(guid);
        }
        // Callers get a copy and cannot change the cached authorization.
        return (null == authorization) ? null : copyOf(authorization);
    }

    /**
     * @return copies of all node and node group authorizations.
     */
    public List listAuthorizations()
    {
        return listAuthorizations(null);
    }

    /**
     * @param filter selects the authorizations; null selects all.
     * @return copies of the node and node group authorizations the filter selects.
     */
    public List listAuthorizations(MxAuthFilter filter)
    {
        // Node authorizations come first in the result, then the node group authorizations.
        List all = new ArrayList(myNodeAuthorizations.getNodeAuthorizations());
        all.addAll(nodeGroupAuthorizations());
        return select(filter, all);
    }

    public List readNodeAuthorizationsForUser(MxObjectID userID)
    {
        return select(new MxAuthUserFilter(userID), myNodeAuthorizations.getNodeAuthorizations());
    }

    public List readNodeGroupAuthorizationsForUser(MxObjectID userID)
    {
        return select(new MxAuthUserFilter(userID), nodeGroupAuthorizations());
    }

    public List readNodeAuthorizationsForToolBox(MxObjectID toolboxID)
    {
        return select(new MxAuthToolBoxFilter(toolboxID), myNodeAuthorizations.getNodeAuthorizations());
    }

    public List readNodeGroupAuthorizationsForToolBox(MxObjectID toolboxID)
    {
        return select(new MxAuthToolBoxFilter(toolboxID), nodeGroupAuthorizations());
    }

    public List readNodeAuthorizationsForNode(MxObjectID nodeID)
    {
        return select(new MxAuthNodeFilter(nodeID), myNodeAuthorizations.getNodeAuthorizations());
    }

    public List readNodeGroupAuthorizationsForNodeGroup(MxObjectID nodeGroupID)
    {
        return select(new MxAuthNodeGroupFilter(nodeGroupID), nodeGroupAuthorizations());
    }

    /**
     * Takes the current names of the users, toolboxes and nodes of the authorizations, and
     * recomputes the node authorizations given by the node group authorizations from the current
     * members of the node groups. To be called after node group members or object names changed.
     */
    public void updateAuthorizationInfo()
    {
        final String METHOD_NAME = "updateAuthorizationInfo()";
        DEBUG.enter(METHOD_NAME);

        Vector nodeAuthorizations = myNodeAuthorizations.getNodeAuthorizations();
        for (Iterator iter = nodeAuthorizations.iterator(); iter.hasNext();) {
            MxNodeAuthorization authorization = (MxNodeAuthorization) iter.next();
            MxObjectID userID = currentID(authorization.getUserID());
            MxObjectID toolboxID = currentID(authorization.getToolBoxID());
            MxObjectID nodeID = currentID(authorization.getNodeID());
            // Reference comparison is enough: currentID() returns its own argument when the
            // managers hold nothing else for the GUID.
            if (userID != authorization.getUserID() || toolboxID != authorization.getToolBoxID()
                || nodeID != authorization.getNodeID())
            {
                authorization.setUserID(userID);
                authorization.setToolBoxID(toolboxID);
                authorization.setNodeID(nodeID);
                // Only authorizations with a changed ID are handed to the cache again. The new IDs
                // are kept in the cache only; nothing here writes them to the repository.
                myNodeAuthorizations.addAuthorization(authorization);
            }
        }
        // Entries are changed under the table's lock, the same lock nodeGroupAuthorizations()
        // takes for its snapshot.
        synchronized (myNodeGroupAuthorizations) {
            for (Iterator iter = myNodeGroupAuthorizations.values().iterator(); iter.hasNext();) {
                MxNodeGroupAuthorization authorization = (MxNodeGroupAuthorization) iter.next();
                authorization.setUserID(currentID(authorization.getUserID()));
                authorization.setToolBoxID(currentID(authorization.getToolBoxID()));
                // The group ID read back from the repository carries no name, which the listings
                // print; it is resolved like the user and toolbox IDs.
                if (null != authorization.getNodeGroupID()) {
                    authorization.setNodeGroupID(currentID(authorization.getNodeGroupID()));
                }
            }
        }
        // Runs after the IDs are renamed, because only authorizations with current names give
        // rights.
        updateEffectiveAuthorizations();

        DEBUG.exit(METHOD_NAME);
    }

    /**
     * @return the names of the nodes the user holds any toolbox on (MxNodeName).
     */
    public List listNodeNamesForUser(MxObjectID userID)
    {
        MxUserName userName = userNameOf(userID);
        // An unknown user yields an empty list, not an exception.
        return (null == userName) ? new ArrayList() : myQueryEngine.listNodeNames(userName);
    }

    /**
     * @return the names of the nodes the user holds the toolbox on (MxNodeName).
     */
    public List listNodeNamesForUserByToolBox(MxObjectID userID, MxObjectID toolboxID)
    {
        MxUserName userName = userNameOf(userID);
        MxGUID toolboxGUID = toolBoxGUIDOf(toolboxID);
        // If either the user or the toolbox cannot be found, the list is empty.
        return (null == userName || null == toolboxGUID) ? new ArrayList()
            : myQueryEngine.listNodeNamesForToolBox(userName, toolboxGUID);
    }

    /**
     * @return the IDs of the toolboxes the user holds on any node.
     */
    public List listToolBoxIDsForUser(MxObjectID userID)
    {
        MxUserName userName = userNameOf(userID);
        // The query engine answers in GUIDs; they are turned back into IDs with current names.
        return (null == userName) ? new ArrayList() : toObjectIDs(myQueryEngine.listToolBoxGUIDs(userName));
    }

    /**
     * @return the names of the toolboxes the user holds on any node (MxToolBoxName).
     */
    public List listToolBoxNamesForUser(MxObjectID userID)
    {
        // IDs without a name are left out, so this list can be shorter than the list of IDs.
        return toObjectNames(listToolBoxIDsForUser(userID));
    }

    /**
     * @return the IDs of the toolboxes the user holds on the node.
     */
    public List listToolBoxIDsForUserByNode(MxObjectID userID, MxObjectID nodeID)
    {
        MxUserName userName = userNameOf(userID);
        MxNodeName nodeName = nodeNameOf(nodeID);
        return (null == userName || null == nodeName) ? new ArrayList()
            : toObjectIDs(myQueryEngine.listToolBoxGUIDsByNode(userName, nodeName));
    }

    /**
     * @return the names of the toolboxes the user holds on the node (MxToolBoxName).
     */
    public List listToolBoxNamesForUserByNode(MxObjectID userID, MxObjectID nodeID)
    {
        return toObjectNames(listToolBoxIDsForUserByNode(userID, nodeID));
    }

    /**
     * @return true if the user holds any toolbox on the node.
     */
    public boolean isUserAuthorizedForNode(MxUser user, MxNode node)
    {
        // The user's and node's names are used as they are, without resolving them through the
        // managers.
        return !myQueryEngine.listToolBoxGUIDsByNode(user.getName(), node.getName()).isEmpty();
    }

    /**
     * @return true if the user holds, on some node, one of the toolboxes the tool may be run
     *         with.
     */
    public boolean isUserAuthorizedForTool(MxTool tool, MxUser user)
    {
        List heldToolBoxes = myQueryEngine.listToolBoxGUIDs(user.getName());
        // Keeps only the held toolboxes the tool may be run with, the master toolbox included.
        heldToolBoxes.retainAll(toolBoxGUIDsOf(tool));
        return !heldToolBoxes.isEmpty();
    }

    /**
     * Checks that the owner of the task may run its tool on every target node.
     *
     * @exception MxInvalidUserException if the owner is not a valid user name.
     * @exception MxUndefinedUserException if the owner is not a user.
     * @exception MxUnauthorizedUserException if the owner may not run the tool on a target.
     */
    public void isTaskRunnable(MxRunnableTask runnableTask)
        throws MxInvalidUserException, MxUnauthorizedUserException, MxUndefinedUserException
    {
        final String METHOD_NAME = "isTaskRunnable(MxRunnableTask)";
        DEBUG.enter(METHOD_NAME);

        String owner = runnableTask.getTaskOwner();
        MxUserName userName;
        try {
            // The owner is plain text; a name that cannot be parsed becomes
            // MxInvalidUserException.
            userName = new MxUserName(owner);
        } catch (MxInvalidObjectNameException e) {
            MxInvalidUserException e1 = new MxInvalidUserException(owner);
            DEBUG.exception(e1);
            DEBUG.exit(METHOD_NAME);
            throw e1;
        }
        // The result is not used; the call is there to throw MxUndefinedUserException when the
        // owner is not a user.
        myUserManager.read(new MxObjectID(userName));

        List nodeNames = new ArrayList();
        for (Iterator iter = runnableTask.getTargets().iterator(); iter.hasNext();) {
            MxNodeName nodeName = nodeNameOf((MxObjectID) iter.next());
            // A target with no known node name fails the whole check rather than being skipped.
            if (null == nodeName) {
                MxUnauthorizedUserException e = new MxUnauthorizedUserException(userName);
                DEBUG.exception(e);
                DEBUG.exit(METHOD_NAME);
                throw e;
            }
            nodeNames.add(nodeName);
        }
        // Throws MxUnauthorizedUserException if the owner may not run the tool on some target.
        myQueryEngine.isUserAuthorized(userName, nodeNames, toolBoxGUIDsOf(runnableTask.getMxTool()));

        DEBUG.exit(METHOD_NAME);
    }

    // ---------------------------------------------------------------------------------------

    /**
     * Replaces the user and toolbox IDs of a new authorization by those of the existing objects.
     */
    private void resolveUserAndToolBox(MxAuthorization authorization)
        throws MxUndefinedUserException, MxUndefinedToolBoxException,
               MxInvalidAuthorizationOperationException
    {
        MxObjectID userID;
        try {
            userID = mySubjectManager.resolveObjectID(authorization.getUserID());
        } catch (MxUndefinedObjectException e) {
            // The message shows the ID as the caller gave it, since it could not be resolved.
            throw new MxUndefinedUserException(authorization.getUserID().logString());
        }
        // Template users cannot be given authorizations.
        if (MxUserManager.isTemplateUser(userID)) {
            throw new MxInvalidAuthorizationOperationException(
                MxInvalidAuthorizationOperationException.INVALID_ADDITION_OPERATION);
        }
        authorization.setUserID(userID);
        authorization.setToolBoxID(myToolBoxManager.read(authorization.getToolBoxID()).getObjectID());
    }

    /**
     * Gives a new authorization its GUID and times and writes it to the repository.
     */
    private void store(MxAuthorization authorization) throws MxAuthorizationPersistenceException
    {
        // A new authorization has the same created and modified time.
        long now = System.currentTimeMillis();
        authorization.setCreatedTime(now);
        authorization.setModifiedTime(now);
        // Any GUID the caller set is replaced by a new one before the write.
        authorization.setGUID(MxGUID.getNewInstance(authorization));
        try {
            addToRepository(authorization);
        } catch (MxPersistentDataException e) {
            throw new MxAuthorizationPersistenceException(e,
                MxObjectPersistenceException.OPERATION_TYPE_ADD, authorization.toString());
        }
    }

    /**
     * Removes a stored authorization from the repository, unless it is predefined.
     */
    private void remove(MxAuthorization authorization)
        throws MxInvalidAuthorizationOperationException, MxAuthorizationPersistenceException
    {
        // Checked before the repository is touched, so a predefined authorization is never
        // removed.
        if (authorization.isPermanent()) {
            throw new MxInvalidAuthorizationOperationException(
                MxInvalidAuthorizationOperationException.INVALID_DELETION_OPERATION);
        }
        try {
            removeFromRepository(authorization);
        } catch (MxPersistentDataException e) {
            throw new MxAuthorizationPersistenceException(e,
                MxObjectPersistenceException.OPERATION_TYPE_DELETE, authorization.toString());
        }
    }

    /**
     * Recomputes the node authorizations in effect: the stored node authorizations, and one node
     * authorization for each member node of each node group authorization. Authorizations whose
     * user, toolbox or node cannot be named (their object is gone) give no rights.
     */
    private void updateEffectiveAuthorizations()
    {
        // A new list is built and swapped in whole, so readers of the provider never see it half
        // built.
        Vector effective = new Vector();
        for (Iterator iter = myNodeAuthorizations.getNodeAuthorizations().iterator(); iter.hasNext();) {
            addIfNamed(effective, (MxNodeAuthorization) iter.next());
        }
        for (Iterator iter = nodeGroupAuthorizations().iterator(); iter.hasNext();) {
            MxNodeGroupAuthorization authorization = (MxNodeGroupAuthorization) iter.next();
            try {
                // If the node group is gone, only its authorization is skipped; the others still
                // count.
                List members = myNodeGroupManager.listTreeMemberNodes(authorization.getNodeGroupID());
                for (Iterator memberIter = members.iterator(); memberIter.hasNext();) {
                    addIfNamed(effective, new MxNodeAuthorization(authorization.getUserID(),
                        authorization.getToolBoxID(), currentID((MxObjectID) memberIter.next())));
                }
            } catch (MxUndefinedNodeGroupException e) {
                DEBUG.log("Node group of an authorization not found: " + authorization);
            }
        }
        myEffectiveAuthorizations.setNodeAuthorizations(effective);
    }

    private static void addIfNamed(Vector authorizations, MxNodeAuthorization authorization)
    {
        MxObjectID userID = authorization.getUserID();
        MxObjectID toolboxID = authorization.getToolBoxID();
        MxObjectID nodeID = authorization.getNodeID();
        // The user and the node must carry a name of the right type; the toolbox needs only its
        // GUID, since queries compare toolboxes by GUID.
        if (null != userID && userID.getObjectName() instanceof MxUserName
            && null != nodeID && nodeID.getObjectName() instanceof MxNodeName
            && null != toolboxID && null != toolboxID.getGUID())
        {
            authorizations.addElement(authorization);
        }
    }

    /**
     * @return the ID the managers currently hold for the ID's GUID (with the current name), or
     *         the ID itself.
     */
    private static MxObjectID currentID(MxObjectID objectID)
    {
        // A null ID, an ID without a GUID, or a GUID the managers do not know returns the argument
        // itself, not a copy.
        MxObjectID current = null;
        if (null != objectID && null != objectID.getGUID()) {
            current = MxObjectManager.getObjectID(objectID.getGUID());
        }
        return (null == current) ? objectID : current;
    }

    private MxUserName userNameOf(MxObjectID userID)
    {
        MxObjectID id = currentID(userID);
        // When the ID has no name, the subject manager is asked instead. A subject whose name is
        // not an MxUserName gives null.
        if (null == id.getObjectName()) {
            try {
                id = mySubjectManager.resolveObjectID(userID);
            } catch (MxUndefinedObjectException e) {
                DEBUG.log("User not found: " + userID.logString());
                return null;
            }
        }
        return (id.getObjectName() instanceof MxUserName) ? (MxUserName) id.getObjectName() : null;
    }

    private MxNodeName nodeNameOf(MxObjectID nodeID)
    {
        MxObjectID id = currentID(nodeID);
        MxNodeName nodeName = null;
        // Falls back to the node manager when the ID has no node name; an unknown node gives null.
        if (id.getObjectName() instanceof MxNodeName) {
            nodeName = (MxNodeName) id.getObjectName();
        } else {
            try {
                nodeName = myNodeManager.readNoClone(nodeID).getName();
            } catch (MxUndefinedNodeException e) {
                DEBUG.log("Node not found: " + nodeID.logString());
            }
        }
        return nodeName;
    }

    private MxGUID toolBoxGUIDOf(MxObjectID toolboxID)
    {
        // The toolbox manager is read only when the ID has no GUID; an unknown toolbox gives null.
        MxGUID guid = toolboxID.getGUID();
        if (null == guid) {
            try {
                guid = myToolBoxManager.read(toolboxID).getGUID();
            } catch (MxUndefinedToolBoxException e) {
                DEBUG.log("Toolbox not found: " + toolboxID.logString());
            }
        }
        return guid;
    }

    /**
     * @return the GUIDs of the enabled toolboxes a tool may be run with: its own and the master
     *         toolbox.
     */
    private List toolBoxGUIDsOf(MxTool tool)
    {
        List toolboxIDs = tool.getEnabledToolBoxes();
        MxObjectID masterToolBoxID = MxToolBoxManager.getMasterToolBoxID();
        // The master toolbox is added once, so holding it authorizes every tool.
        if (null != masterToolBoxID && !toolboxIDs.contains(masterToolBoxID)) {
            toolboxIDs.add(masterToolBoxID);
        }
        List guids = new ArrayList();
        for (Iterator iter = toolboxIDs.iterator(); iter.hasNext();) {
            try {
                MxToolBox toolbox = myToolBoxManager.read((MxObjectID) iter.next());
                // A disabled toolbox gives no right, and this includes the master toolbox.
                if (toolbox.getIsEnabled()) {
                    guids.add(toolbox.getGUID());
                }
            } catch (MxUndefinedToolBoxException e) {
                // An unknown toolbox is logged and skipped; the other toolboxes still count.
                DEBUG.exception(e);
            }
        }
        return guids;
    }

    private static List toObjectIDs(List guids)
    {
        List ids = new ArrayList(guids.size());
        for (Iterator iter = guids.iterator(); iter.hasNext();) {
            MxGUID guid = (MxGUID) iter.next();
            MxObjectID id = MxObjectManager.getObjectID(guid);
            // A GUID the managers do not know still yields an ID, so the result keeps one entry
            // per GUID.
            ids.add((null == id) ? new MxObjectID(guid) : id);
        }
        return ids;
    }

    private static List toObjectNames(List objectIDs)
    {
        List names = new ArrayList(objectIDs.size());
        for (Iterator iter = objectIDs.iterator(); iter.hasNext();) {
            MxObjectID id = (MxObjectID) iter.next();
            if (null != id.getObjectName()) {
                names.add(id.getObjectName());
            }
        }
        return names;
    }

    private List nodeGroupAuthorizations()
    {
        synchronized (myNodeGroupAuthorizations) {
            // Callers get a snapshot taken under the table's lock and can iterate it without
            // holding the lock.
            return new ArrayList(myNodeGroupAuthorizations.values());
        }
    }

    /**
     * @return copies of the authorizations the filter (null: any) selects.
     */
    private static List select(MxAuthFilter filter, Collection authorizations)
    {
        List selected = new ArrayList();
        for (Iterator iter = authorizations.iterator(); iter.hasNext();) {
            MxAuthorization authorization = (MxAuthorization) iter.next();
            // A null filter selects every authorization.
            if (null == filter || filter.accept(authorization)) {
                selected.add(copyOf(authorization));
            }
        }
        return selected;
    }

    /**
     * @return a clone of the authorization with its own object ID, so changing the GUID or name
     *         of the copy leaves the original as it is.
     */
    private static MxAuthorization copyOf(MxAuthorization authorization)
    {
        MxAuthorization copy = (MxAuthorization) authorization.clone();
        copy.setObjectID(new MxObjectID(authorization.getObjectID()));
        return copy;
    }

    /**
     * The node authorizations in effect, as the provider of the query engine.
     */
    private static class EffectiveNodeAuthorizations extends Observable
        implements MxNodeAuthorizationProvider
    {
        private Vector myAuthorizations = new Vector();

        public synchronized Vector getNodeAuthorizations() {
            // A copy, so callers cannot change the list the query engine reads.
            return new Vector(myAuthorizations);
        }

        void setNodeAuthorizations(Vector authorizations) {
            synchronized (this) {
                // Only the reference swap is locked; observers are notified outside the lock.
                myAuthorizations = authorizations;
            }
            // Without setChanged(), notifyObservers() would do nothing.
            setChanged();
            notifyObservers(this);
        }
    }
}
