package com.hp.mx.soap.v5_0_2.server;
import com.hp.mx.core.client.MpoClient;
import com.hp.mx.core.client.MxCollectionClient;
import com.hp.mx.core.client.MxNodeClient;
import com.hp.mx.core.client.MxQueryClient;
import com.hp.mx.core.client.MxSessionClient;
import com.hp.mx.core.client.MxSessionClientImpl;
import com.hp.mx.core.collectionmanager.MxCollection;
import com.hp.mx.core.collectionmanager.MxCollectionConstants_t;
import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.nodemanager.MxNodeName;
import com.hp.mx.core.nodemanager.MxNodeRelationship;
import com.hp.mx.core.nodemanager.NodeAssociations;
import com.hp.mx.core.nodemanager.NodeAssociationsManager;
import com.hp.mx.core.objectmodel.MxGUID;
import com.hp.mx.core.objectmodel.MxInvalidGUIDError;
import com.hp.mx.core.objectmodel.MxObjectID;
import com.hp.mx.core.querymanager.Query;
import com.hp.mx.core.subjects.MxSubjectPrivilege;
import com.hp.mx.core.subjects.usermanager.MxUser;
import com.hp.mx.core.toolmanager.MxTool;
import com.hp.mx.core.toolmanager.MxToolName;
import com.hp.mx.core.wmiproxymanager.ManagementAgentObject;
import com.hp.mx.core.wmiproxymanager.ManagementPathObject;
import com.hp.mx.core.wmiproxymanager.ManagementRouteObject;
import com.hp.mx.core.wmiproxymanager.MxUndefinedMpoException;
import com.hp.mx.exceptions.MxError;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.portal.core.MxObjSelections;
import com.hp.mx.portal.ui.MxPopups;
import com.hp.mx.soap.v5_0_2.ejb.SoapBeanClient;
import com.hp.mx.utilities.MxPathProperty;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class MxpiMain {

    // ------ Collection methods

    public String addMemberToCollection(String logonToken,
                                        String parentCollName,
                                        String memberObjName,
                                        String memObjType) throws Exception {
        String retStatus = "Successfully added collection member";

        MxSessionClientImpl sessionClient = new MxSessionClientImpl();
        MxUser user = validateLogonToken(logonToken).getMxUser();
        // The session is opened in the server's default locale, not the caller's. Every session in
        // this class is started the same way.
        sessionClient.startSession(user.getName(), Locale.getDefault());

        //add the member using the addMemberToCollection() method that
        //accepts a MxpiCollectionMember as an argument
        try {
            MxpiCollectionMember collMem =
                new MxpiCollectionMember(memberObjName, memObjType);
            //set values for the remaining fields
            collMem.setEditFlags(0);
            collMem.setIsHidden(false);

            //if the memObjType is COLLECTION, set the default_view
            //to treeview and set the display status flag to -1
            if (memObjType.equalsIgnoreCase("COLLECTION")){
                collMem.setDefaultView("treeview");
                // Collections get a display status flag of -1. Queries and nodes get 0.
                collMem.setDisplayStatusFlag(-1);
            }
            else if (memObjType.equalsIgnoreCase("QUERY")){
                collMem.setDefaultView("tableview");
                collMem.setDisplayStatusFlag(0);
            }
            else if (memObjType.equalsIgnoreCase("NODE")){
                collMem.setDefaultView("none");
                collMem.setDisplayStatusFlag(0);
            }
            else {
                //default for any other member type is that it gets
                //added as a collection
                collMem.setObjectType("COLLECTION");
                collMem.setDefaultView("treeview");
                collMem.setDisplayStatusFlag(-1);
            }
            // Both the parent collection name and this member are passed on to the
            // MxpiCollectionMember overload. That overload validates the token again and opens its
            // own session, so this one stays open alongside it.
            retStatus = addMemberToCollection(logonToken, parentCollName, collMem);
        } catch (Exception e) {
            // The exception is rethrown unchanged. When this path is taken, endSession is never
            // reached for the session started above.
            throw e;
        }

        endSession(sessionClient);

        return retStatus;
    } // end addMemberToCollection(String, String, String, String)

    /**
     * Deletes the named collection.
     */
    public String deleteCollection(String logonToken, String collectionName)
        throws Exception {

        String retStatus = "Successfully deleted collection = "+collectionName;

        MxObjectID collectionId = null;

        MxCollectionClient collectionClient = null;
        MxCollection collection = null;

        //start a MxsessionClient.
        MxSessionClientImpl sessionClient = new MxSessionClientImpl();
        MxUser user = validateLogonToken(logonToken).getMxUser();
        sessionClient.startSession(user.getName(), Locale.getDefault());

        collectionClient = sessionClient.getCollectionClient();

        // If no collection name is supplied, throw an exception.
        if (null == collectionName) {
            retStatus = "Error deleting collection - collection name is null \r\n";
            throw new Exception(retStatus);
        }

        try {
            //get the MxCollection object from the MxCollectionClient
            //using the collection name
            collection = collectionClient.getCollection(collectionName);
            //get the object id from the collection
            collectionId = collection.getObjectID();

            //delete the collection
            collectionClient.deleteCollection(collectionId);

        } catch (Exception e) {
            // Only the message text is carried over; the original exception type and stack trace
            // are dropped. The session is not ended on this path.
            retStatus="Error deleting collection - error message="+e.getMessage();
            throw new Exception(retStatus);
        }

        // end the session.
        endSession(sessionClient);

        return retStatus;
    }

    /**
     * Remove an object from a collection.
     *
     * logonToken is the logon token of the user
     * parentCollName is the name of the parent collection
     * member is the mxpiCollectionMember object to remove
     */
    public String removeMemberFromCollection(String logonToken, String parentCollName, MxpiCollectionMember member)  throws Exception {

        String retStatus = "Successfully removed collection member";

        MxObjectID parentCollID = null;

        MxCollectionClient collectionClient = null;
        MxQueryClient queryClient = null;
        MxCollection parentCollection = null;
        MxNodeClient nodeClient = null;

        //start a MxsessionClient.
        MxSessionClientImpl sessionClient = new MxSessionClientImpl();
        MxUser user = validateLogonToken(logonToken).getMxUser();
        sessionClient.startSession(user.getName(), Locale.getDefault());

        collectionClient = sessionClient.getCollectionClient();
        nodeClient = sessionClient.getNodeClient();
        queryClient = sessionClient.getQueryClient();

        // If member (collection, query, or node) is null, throw an
        // exception.
        if (null == member) {
            retStatus = "Error removing collection; member can not be null\r\n";
            throw new Exception(retStatus);
        }

        try {
            // Get the parent collection from the user's private
            // collection if the private collection name is passed.
            // Get the MxCollection object for the parent collection.
            if (null == parentCollName) {
                retStatus = "Error removing collection; parent collection cannot be null";
                Exception e = new Exception(retStatus);
                throw e;
            }

            // This is an exact, case-sensitive match against the private-collection constant. Any
            // other name is looked up as an ordinary shared collection.
            if (parentCollName.equals(MxCollectionConstants_t.PRIVATE_STR)) {
                // then this is the user's private collection
                parentCollection =
                    collectionClient.getUserPrivateCollection(user.getObjectID(),
                                                              MxCollectionConstants_t.SYS_PRIVATE_FOR_USER);
            } else {
                parentCollection =
                    collectionClient.getCollection(parentCollName);
            }

            //get the object id from the parent collection
            parentCollID = parentCollection.getObjectID();

            // Get the object ID for the member object (collection,
            // query, or node).
            MxObjectID memObjID = null;
            // Type matching here is case sensitive. The String overload of addMemberToCollection
            // matches types ignoring case, so a type like "node" can be added but would be
            // rejected here as an invalid type.
            if (member.getObjectType().equals("COLLECTION")) {
                MxCollection tmpCollection =
                    collectionClient.getCollection(member.getMemberObjectName());
                memObjID = tmpCollection.getObjectID();
            } else if (member.getObjectType().equals("NODE")) {
                MxNode node =
                    nodeClient.getNodeByNodeOrHostName(member.getMemberObjectName(),
                                                       false);
                memObjID = node.getObjectID();
            } else if (member.getObjectType().equals("QUERY")) {
                Query query = queryClient.getQuery( member.getMemberObjectName());
                memObjID = query.getObjectID();
            } else {
                retStatus = "Error removing member from collection; invalid object type";
                Exception e = new Exception(retStatus);
                throw e;
            }

            // Verify that member is within collection.
            collectionClient.getCollectionMember(parentCollID,
                                                 memObjID);

            // Remove member from collection.
            collectionClient.removeMemberFromCollection(parentCollID,
                                                        memObjID);
        } catch (Exception e) {
            // The error message has the information; just throw this.
            retStatus = e.getMessage();
            Exception newe = new Exception(retStatus);
            throw newe;
        }

        // end the session.
        endSession(sessionClient);

        return retStatus;
    }

    /**
     * Remove an object from a collection.
     *
     * logonToken is the logon token of the user
     * parentCollName is the name of the parent collection
     * memObjName is the name of the collection member to remove
     * memObjType is the type of the collection member
     */
    public String removeMemberFromCollection(String logonToken,
                                             String parentCollName,
                                             String memObjName,
                                             String memObjType)
        throws Exception {
        String retStatus = "Successfully removed collection member";

        MxSessionClientImpl sessionClient = new MxSessionClientImpl();
        MxUser user = validateLogonToken(logonToken).getMxUser();
        sessionClient.startSession(user.getName(), Locale.getDefault());

        //remove the member using the removeMemberFromCollection() method that
        //accepts a MxpiCollectionMember as an argument
        try {
            MxpiCollectionMember collMem = new MxpiCollectionMember(memObjName, memObjType);

            // This nested call validates the token again and opens and ends its own session. The
            // session opened in this method is ended separately afterwards.
            retStatus = removeMemberFromCollection(logonToken, parentCollName, collMem);
        } catch (Exception e) {
            throw e;
        }

        endSession(sessionClient);

        return retStatus;
    } // end removeMemberFromCollection(String, String, String, String)

    /**
     * Get the names of all collections that contain this object.
     *
     * @param logonToken  The authentication token.
     *
     * @param member      The collection member object.
     *
     * @return  A list of the collection names in which the object is a
     *          member. Can return null if the object is not found.
     */
    public String[] getCollectionsForObject(String logonToken,
                                            MxpiCollectionMember member) throws Exception {
        String[] collections = null;
        MxCollectionClient collectionClient = null;
        MxNodeClient nodeClient = null;
        MxObjectID id = null;

        //start a MxsessionClient.
        MxSessionClientImpl sessionClient = new MxSessionClientImpl();
        MxUser user = validateLogonToken(logonToken).getMxUser();
        sessionClient.startSession(user.getName(), Locale.getDefault());

        collectionClient = sessionClient.getCollectionClient();
        nodeClient = sessionClient.getNodeClient();

        // Get the object ID for the member object (collection or node).
        if (member.getObjectType().equals("COLLECTION")) {
            MxCollection tmpCollection =
                collectionClient.getCollection(member.getMemberObjectName());
            if (tmpCollection != null) {
                id = tmpCollection.getObjectID();
            }
        } else if (member.getObjectType().equals("NODE")) {
            MxNode node =
                nodeClient.getNodeByNodeOrHostName(member.getMemberObjectName(),
                                                   false);
            if (node != null) {
                id = node.getObjectID();
            }
        }

        //If the MX object is found, get the parent collection(s).
        if (id != null) {
            List parentCollections =
                collectionClient.getCollectionsForObject(id);
            // A non-null but empty list yields an empty array. Null is returned only when the
            // object cannot be resolved or the client returns null.
            if (parentCollections != null) {
                collections = new String[parentCollections.size()];
                // Fill the string array with the parent collection names.
                for (int i = 0; i < parentCollections.size(); i++) {
                    MxCollection collection =
                        (MxCollection) parentCollections.get(i);
                    // Names are stored in the order the collection client returns them. Nothing is
                    // sorted or de-duplicated.
                    collections[i] = collection.getName();
                }
            }
        }

        // End the session.
        endSession(sessionClient);

        return collections;
    }

    // ---------Methods For Portal popups-----------------------------

    public void enablePartnerPopup(String logonToken,
                                   String popupName,
                                   boolean enable) throws Exception{

        // This line rejects an invalid token before the privilege check runs. No session is
        // started for popups.
        validateLogonToken(logonToken);

        //only a user with full rights can enable or disable pop-ups
        checkPrivilege(logonToken, MxSubjectPrivilege.FULL_RIGHTS);

        if (enable) {
            // The popup name is passed through unchanged; nothing here checks it for null or
            // duplicates.
            MxPopups.addPopup(popupName);
        }
        else {
            MxPopups.removePopup(popupName);
        }
    }

    //--------------End Portal popup methods -------------------------


    // ----------- Tool Methods ---------------
    /**
     * This method returns the current revision for a tool.
     *
     * @param logonToken the authentication token.
     * @param toolName the name of the tool.
     * @return the revision of the tool.
     */
    public String getToolRevision(String logonToken, String toolName)
        throws Exception {

        MxUser user = validateLogonToken(logonToken).getMxUser();

        MxSessionClient sessionClient = new MxSessionClientImpl();
        sessionClient.startSession(user.getName(), Locale.getDefault());

        // If no tool exists with this name, the exception propagates and the session is not ended.
        MxTool tool = sessionClient.getToolClient().getTool(new MxObjectID(new MxToolName(toolName)));

        String revision = tool.getRevision();

        endSession(sessionClient);

        return revision;//String
    }

    /**
     * This method returns the product version for a tool.
     *
     * @param logonToken the authentication token.
     * @param toolName the name of the tool.
     * @return the "product-version" client attribute of the tool.
     */
    public String getProductVersion(String logonToken, String toolName) throws Exception {

        MxUser user = validateLogonToken(logonToken).getMxUser();

        MxSessionClient sessionClient = new MxSessionClientImpl();
        sessionClient.startSession(user.getName(), Locale.getDefault());

        MxTool tool = sessionClient.getToolClient().getTool(new MxObjectID(new MxToolName(toolName)));

        // The "product-version" client attribute may be null, and it is returned as is.
        String revision = tool.getClientAttribute("product-version");

        endSession(sessionClient);

        return revision;//String
    }

    // ---  Paths
    /**
     * getPath
     *
     * Gets a known CMS directory name
     * @param            input pathAlias is one of:
     *                           "LIB_PATH" to get the Management Center 'lib' path
     *                           "CONFIG_PATH" to get the Management Center 'config' path
     *                           "JBOSS_DEPLOY_PATH" to get the Management Center JBoss 'deploy' path
     *                           "PORTAL_PATH" to get the Management Center 'portal' path
     *
     * @return String    path of requested Management Center path alias
     *
     * These aliases should be self-explanatory
     */
    public String getPath(String pathAlias) throws Exception {
        // The initial empty value is never returned: every branch either assigns a path or throws.
        String ret = "";

        // Aliases are matched exactly and case-sensitively. A null alias falls through to the
        // exception.
        if ("LIB_PATH".equals(pathAlias)) {
            ret = MxPathProperty.getExpandedPath("LIB").getAbsolutePath();
        } else if ("CONFIG_PATH".equals(pathAlias)) {
            ret = MxPathProperty.getExpandedPath("CONFIG").getAbsolutePath();
        } else if ("JBOSS_DEPLOY_PATH".equals(pathAlias)) {
            ret = MxPathProperty.getExpandedPath("JBOSS_DEPLOY").getAbsolutePath();
        } else if ("PORTAL_PATH".equals(pathAlias)) {
            ret = MxPathProperty.getExpandedPath("PORTAL").getAbsolutePath();
        } else {
            throw new Exception("Error finding path for getPath(" + pathAlias + ")");
        }

        return ret;
    }

    /**
     * getCMSConfigPath
     *
     * Gets a known CMS directory name
     *
     * @return String    path to CMS's config directory
     */
    public String getCMSConfigPath() throws Exception {
        // Just defer to getPath()
        return getPath("CONFIG_PATH");
    }

    // ----------- Session Methods ---------------
    /**
     * Set the targets for a particular job.
     *
     * @param logonToken The authentication token.
     *
     * @param jobID      The targeted job ID.
     *
     * @param nodes      Array of strings of valid nodes to select for this job.
     */
    public void setSelectedTargets(String logonToken, String jobID, String [] nodes) throws Exception {
        // The user is needed only if nodes are supplied. The token is still validated first in
        // every case.
        MxUser user = validateLogonToken(logonToken).getMxUser();
        MxObjSelections objSelections = SoapBeanClient.getRemote().getSelections(jobID);

        if (objSelections == null) {
        	throw new Exception("No selections object exists for job ID = " + jobID);
        }

        // Make sure we delete all selections for this job.
        objSelections.clear();

        // Now add the nodes back to the selections.
        if (nodes != null) {
            // This session is never ended in this method.
            MxSessionClient sessionClient = new MxSessionClientImpl();
            sessionClient.startSession(user.getName(), Locale.getDefault());
            MxNodeClient nodeClient = sessionClient.getNodeClient();
            for (int index = 0; index < nodes.length; index++) {
                // Nodes are looked up by node name only, not host name. Duplicate names are passed
                // to addNode as many times as they appear.
                MxNode mxnode = nodeClient.getNode(new MxObjectID(new MxNodeName(nodes[index])), false);
                objSelections.addNode(mxnode);
            }
        }
    }//setSelectedTargets

    // ---- Node Relationships

    /**
     * Gets node relationships.
     * 
     * @param logonToken the authentication token
     * @param nodeNames the names of the nodes
     * @param relationships the relationships to look up
     * 
     * @return An array of the matching relationships, or null if none
     * 
     * @see MxpiNodeRelationship
     * @see MxNodeRelationship
     * @see NodeAssociationsManager
     */
    public MxpiNodeRelationship[] getNodeRelationships(String logonToken, String[] nodeNames, String[] relationships) throws Exception {
        // The user is not needed here; the call only validates the token.
        validateLogonToken(logonToken).getMxUser();
        
        NodeAssociationsManager nam = NodeAssociationsManager.getDefaultManager();

        Object[] objs = nam.getNodeRelationships(nodeNames, relationships);
        if (objs == null) {
        	// A null from the manager is passed through as null, not as an empty array.
        	return null;
        }
        MxpiNodeRelationship[] rels = new MxpiNodeRelationship[objs.length];
        for (int index = 0; index < objs.length; index++) {
            // Every element is cast to MxNodeRelationship. Any other element type fails the whole
            // call.
            rels[index] = new MxpiNodeRelationship((MxNodeRelationship)objs[index]);
        }
        return rels;
    }
    
    /**
     * Set node relationships.
     * 
     * @param logonToken the authentication token
     * @param relationships the relationships to set; entries without a
     *        relationship are skipped
     * 
     * @see MxpiNodeRelationship
     * @see NodeAssociations
     * @see NodeAssociationsManager
     */
    public void setNodeRelationships(String logonToken, MxpiNodeRelationship[] relationships) throws Exception {
        MxUser user = validateLogonToken(logonToken).getMxUser();

        checkPrivilege(logonToken, MxSubjectPrivilege.FULL_RIGHTS);

        // The privilege check above runs before this early return, so a caller without full rights
        // fails even when the array is empty.
        if (relationships == null || relationships.length == 0)
            return;
        
        MxSessionClient sessionClient = new MxSessionClientImpl();
        sessionClient.startSession(user.getName(), Locale.getDefault());
        
        MxNodeClient nodeClient =  sessionClient.getNodeClient();
        
        NodeAssociationsManager nam = NodeAssociationsManager.getDefaultManager();
        
        for (int i = 0; i < relationships.length; i++) {
            // A null array element is not skipped and would throw here. Only entries with a null
            // relationship are skipped.
            if (relationships[i].getRelationship() == null)
                continue;

            // Get both nodes and set the association through the
            // associations of the first one.
            MxNode node1 = nodeClient.getNodeByNodeOrHostName(relationships[i].nodeName1, false);
            MxNode node2 = nodeClient.getNodeByNodeOrHostName(relationships[i].nodeName2, false);
            // The association is stored under node1's device key. Swapping nodeName1 and nodeName2
            // changes which node's associations are updated.
            NodeAssociations na = nam.getNodeAssociations(node1.getDeviceKey());
            na.setTheAssociation(node1.getDeviceKey(), node2.getDeviceKey(), relationships[i].getRelationship(), false);
            // Each relationship is updated as soon as it is processed. A failure partway through
            // leaves earlier entries applied, and the session open.
            nam.update(na, node1, node2, true);
        }
        
        // This is the only method that ends the session directly rather than through endSession.
        sessionClient.endSession();
    }

    // ---------------- Management agents and routes ----------------

    /**
     * Query the server for info on a particular Management Agent Object.
     * It looks up the MAO with the provided GUID, throws an exception if
     * the GUID isn't valid or cannot be located; if found, the MAO is
     * placed into a MMA, which is then returned.
     *
     * @param  logonToken Used to authenticate user; from Logon
     * @param  maGUID     GUID of MAO to load
     * @return MxpiManagementAgent object corresponding to MAO (Management Agent Object)
     * @throws Exception if the GUID is missing or invalid, or the MAO
     *                   cannot be found or converted.
     * @see MxpiManagementAgent
     * @see ManagementAgentObject
     */
    public MxpiManagementAgent getManagementAgent(String logonToken, String maGUID) throws Exception {
        // Check the logonToken
        MxUser user = validateLogonToken(logonToken).getMxUser();

        if (maGUID == null) {
            throw new Exception("No MxpiManagementAgent GUID provided (null pointer).");
        }

        // Get an MxSession
        MxSessionClientImpl session = new MxSessionClientImpl();
        session.startSession(user.getName(), Locale.getDefault());

        try {
            // Get MpoClient to look up the MAO
            MpoClient mpoClient = session.getMpoClient();

            // Value to return, when found
            ManagementAgentObject mao = null;

            // Fetch the MAO by the LUID of the supplied GUID
            try {
                // Make sure the object found is a MAO
                ManagementPathObject tmpmao = mpoClient.getMaoByLuid((new MxGUID(maGUID)).getLUID());
                // The lookup goes through getMaoByLuid, so a GUID for some other path object is
                // rejected by this class check. That rejection surfaces as "not found" through the
                // MxException catch below.
                if (tmpmao == null || !(ManagementAgentObject.class.isInstance(tmpmao))) {
                    throw new MxUndefinedMpoException("Null MAO or object of wrong class");
                }
                // Only the LUID part of the GUID is used for the lookup.
                mao = (ManagementAgentObject)tmpmao;
            } catch (MxInvalidGUIDError err) {
                // Exception originates from MX
                throw new Exception("GUID supplied for Management Agent Object is not a valid GUID, " + err.getLocalizedMessage());
            } catch (MxException mxe) {
                // Exception originates from MX
                throw new Exception("Management Agent Object with supplied GUID was not found, " + mxe.getLocalizedMessage());
            }

            // Transform the MAO to an MxpiManagementAgent (MAO to MMA)
            return MxpiManagementAgent.convertMAOToMMA(logonToken, mao);

        } catch (MxError mxe) {
            // Both MX error families are reduced to a plain Exception carrying only the localized
            // message.
            throw new Exception(mxe.getLocalizedMessage());
        } catch (MxException mxe) {
            throw new Exception(mxe.getLocalizedMessage());
        } finally {
            // The finally block ends the session on every path, including the early throws from
            // the inner catch.
            endSession(session);
        }
    }

    /**
     * Query the server for info on the Management Agents _hosted_ by a
     * given Mx Node, without their Management Routes.
     * It looks up the node with the provided GUID, and cycles through the
     * list of hosted MAOs, building up a list of corresponding
     * MMAs, which is then returned.
     *
     * @param  logonToken Used to authenticate user; from Logon
     * @param  nodeGUID   GUID of node for which we want to obtain a listing
     * @return MxpiManagementAgent array
     * @throws Exception if the GUID is missing or the lookup fails.
     * @see MxpiManagementAgent
     * @see ManagementAgentObject
     */
    public MxpiManagementAgent[] getManagementAgentsForNode(String logonToken, String nodeGUID) throws Exception {
        return getManagementAgentsForNode(logonToken, nodeGUID, false);
    }

    /**
     * Query the server for info on the Management Agents _hosted_ by a
     * given Mx Node, optionally including Managment Routes.
     * It looks up the node with the provided GUID, and cycles through the
     * list of hosted MAOs, building up a list of corresponding
     * MMAs, which is then returned. If the boolean load management routes
     * parameter is set to true, then associated routes are also loaded
     * into each MxpiManagementAgent as MxpiManagementRoutes.
     *
     * @param  logonToken Used to authenticate user; from Logon
     * @param  nodeGUID   GUID of node for which we want to obtain a listing
     * @param  loadMRs    If true, associated management routes are loaded in
     * @return MxpiManagementAgent array
     * @throws Exception if the GUID is missing or the lookup fails.
     * @see MxpiManagementAgent
     * @see ManagementRouteObject
     * @see ManagementAgentObject
     */
    public MxpiManagementAgent[] getManagementAgentsForNode(String logonToken, String nodeGUID, boolean loadMRs) throws Exception {
        // Check the logonToken
        MxUser user = validateLogonToken(logonToken).getMxUser();

        if (nodeGUID == null) {
            throw new Exception("No Node GUID provided (null pointer).");
        }

        // Get an MxSession
        MxSessionClientImpl session = new MxSessionClientImpl();
        session.startSession(user.getName(), Locale.getDefault());
        try {
            // Get MpoClient to obtain the list of MRs or MAOs
            MpoClient mpoClient = session.getMpoClient();

            // Fetch the Management Agents for the specified node
            MxGUID nodeID = new MxGUID(nodeGUID);
            // Every hosted path is cast to ManagementAgentObject with no type check, unlike
            // getManagementRoutesForNode. A hosted route object would fail this call with a
            // ClassCastException that the catches below do not handle.
            List maos = mpoClient.getListofManagementPathsHosted(nodeID);

            // Now do processing on the catalog of MAOs
            java.util.List mmas = new java.util.ArrayList(maos.size());

            // Now grab them
            Iterator maoIt = maos.iterator();
            while (maoIt.hasNext()) {
                // Get the next ManagementAgentObject
                ManagementPathObject mpo = (ManagementPathObject)maoIt.next();

                // Transform the MAO to an MxpiManagementAgent (MAO to MMA)
                MxpiManagementAgent ma = MxpiManagementAgent.convertMAOToMMA(logonToken, (ManagementAgentObject)mpo);
                // A null from the conversion drops that agent. The array returned can therefore be
                // shorter than the hosted list.
                if (ma != null) {
                    // Add the ManagementAgent to the list
                    mmas.add(ma);
                }
            }

            // If we also want to load management routes...
            if (loadMRs == true) {
                // Build toward creating a Map of Strings to Sets
                // Specifically, we map a GUID to a set of MRs
                HashMapOfSets guidToMRs = new HashMapOfSets();

                // Fetch all of the management routes for the specified node
                List mros = mpoClient.getListofManagementPathsManaged(nodeID);

                // Iterate thru the Management Routes...
                Iterator mroIt = mros.iterator();
                while (mroIt.hasNext()) {
                    // Grab next MRO
                    ManagementRouteObject mro = (ManagementRouteObject)mroIt.next();

                    // Transform the MRO to an MxpiManagementRoute (MRO to MMR)
                    MxpiManagementRoute mr = MxpiManagementRoute.convertMROToMMR(logonToken, mro);

                    if (mr != null) {
                        // Get the GUID of the agent associated with the current
                        // MRO.
                        String maoGUID = mr.getAttribute("ManagementAgentGUID");

                        // Add to the HashMapofSets
                        guidToMRs.put(maoGUID, mr);
                    }
                }

                // Time to attach the routes!
                for (int i = 0; i < mmas.size(); i++) {
                    // Get current MMA
                    MxpiManagementAgent agent = (MxpiManagementAgent)mmas.get(i);

                    // Grab the set of associated MMRs of the current MMA
                    Set mrs = guidToMRs.get(agent.getGuid());

                    // If such a set exists...
                    if (mrs != null && mrs.size() > 0) {
                        // Convert the set to an array
                        MxpiManagementRoute[] mroArray = new MxpiManagementRoute[mrs.size()];
                        // The order of the routes follows the set's iteration order, not the order
                        // of the server list.
                        mrs.toArray(mroArray);

                        // Set the routes on the agent
                        agent.setRoutes(mroArray);
                    }
                }

            }

            // If we got here, everything went fine thus far...
            // Create an array of MxpiManagementAgent, which is to be returned
            MxpiManagementAgent[] mmasArray = new MxpiManagementAgent[mmas.size()];
            mmas.toArray(mmasArray);
            return mmasArray;

        } catch (MxError mxe) {
            throw new Exception(mxe.getLocalizedMessage());
        } catch (MxException mxe) {
            throw new Exception(mxe.getLocalizedMessage());
        } finally {
            endSession(session);
        }
    }

    /**
     * Query the server for info on a particular _Management_Route_. The
     * route is exposed as an MxpiManagementRoute.
     *
     * @param  logonToken Used to authenticate user; from Logon
     * @param  mrGUID     GUID of MRO to load
     * @return MxpiManagementRoute object corresponding to MRO
     * @throws Exception if the GUID is missing or invalid, or the MRO
     *                   cannot be found or converted.
     * @see MxpiManagementRoute
     * @see ManagementRouteObject
     */
    public MxpiManagementRoute getManagementRoute(String logonToken, String mrGUID) throws Exception {
        // Check the logonToken
        MxUser user = validateLogonToken(logonToken).getMxUser();

        if (mrGUID == null) { 
            throw new Exception("No MxpiManagementRoute GUID provided (null pointer).");
        }

        // Get an MxSession
        MxSessionClientImpl session = new MxSessionClientImpl();
        session.startSession(user.getName(), Locale.getDefault());

        try {
            // Get MpoClient to look up the MRO
            MpoClient mpoClient = session.getMpoClient();

            // Value to return, when found
            ManagementRouteObject mro = null;

            // Fetch the MRO by the LUID of the supplied GUID
            try {
                // Make sure the object found is a MRO
                ManagementPathObject tmpmro = mpoClient.getMaoByLuid((new MxGUID(mrGUID)).getLUID());
                // Routes are also fetched through getMaoByLuid; the class check is what tells a
                // route apart from an agent.
                if (tmpmro == null || !(ManagementRouteObject.class.isInstance(tmpmro))) {
                    throw new MxUndefinedMpoException("Null MRO or object of wrong class");
                }
                mro = (ManagementRouteObject)tmpmro;
            } catch (MxInvalidGUIDError err) {
                // Exception originates from MX
                throw new Exception("GUID supplied for Management Route Object is not a valid GUID, " + err.getLocalizedMessage());
            } catch (MxException mxe) {
                // Exception originates from MX not finding the GUID supplied
                throw new Exception("Management Route Object with supplied GUID was not found, " + mxe.getLocalizedMessage());
            }

            // Transform the MRO to an MxpiManagementRoute (MRO to MMR)
            return MxpiManagementRoute.convertMROToMMR(logonToken, mro);

        } catch (MxError mxe) {
            // This catch handles MxException thrown outside the inner lookup, for example from the
            // conversion.
            throw new Exception(mxe.getLocalizedMessage());
        } catch (MxException mxe) {
            throw new Exception(mxe.getLocalizedMessage());
        } finally {
            endSession(session);
        }
    }

    /**
     * Query the server for info on the Management Routes _managing_ a
     * given Mx Node. The routes are exposed as an array of MxpiManagementRoute.
     * It looks up the node with the provided GUID, and cycles through the
     * list of management paths, building up a list of corresponding
     * MMRs, which is then returned.
     *
     * @param  logonToken Used to authenticate user; from Logon
     * @param  nodeGUID   GUID of node for which we want to obtain a listing
     * @return MxpiManagementRoute array
     * @throws Exception if the GUID is missing or the lookup fails.
     * @see MxpiManagementRoute
     * @see ManagementRouteObject
     */
    public MxpiManagementRoute[] getManagementRoutesForNode(String logonToken, String nodeGUID) throws Exception {
        // Check the logonToken
        MxUser user = validateLogonToken(logonToken).getMxUser();

        if (nodeGUID == null) {
            throw new Exception("No Node GUID provided (null pointer)."); 
        }

        // Get an MxSession
        MxSessionClientImpl session = new MxSessionClientImpl();
        session.startSession(user.getName(), Locale.getDefault());
        try {
            // Get MpoClient to obtain the list of MRs or MAOs
            MpoClient mpoClient = session.getMpoClient();

            // Fetch all of the management paths managing the specified node via GUID
            List mpos = mpoClient.getListofManagementPathsManaging(new MxGUID(nodeGUID));

            // Prepare list of management routes
            List mros = new ArrayList(mpos.size());

            // Now grab them
            Iterator mpoIt = mpos.iterator();
            while (mpoIt.hasNext()) {
                // Get the next ManagementPathObject
                ManagementPathObject mpo = (ManagementPathObject)mpoIt.next();

                // Ensure it is a MRO, if so, add to the catalog
                if (ManagementRouteObject.class.isInstance(mpo)) {
                    // Transform the MRO to an MxpiManagementRoute (MRO to MMR)
                    MxpiManagementRoute mr = MxpiManagementRoute.convertMROToMMR(logonToken, (ManagementRouteObject)mpo);
                    // Routes that fail to convert, shown by a null result, are left out of the
                    // returned array.
                    if (mr != null) {
                        // Add the Management Route to the list
                        mros.add(mr);
                    }
                }
            }

            // If we got here, everything went fine thus far...
            // Create an array of MxpiManagementRoute, which is to be returned
            MxpiManagementRoute[] mrArray = new MxpiManagementRoute[mros.size()];
            mros.toArray(mrArray);
            return mrArray;

        } catch (MxError mxe) {
            throw new Exception(mxe.getLocalizedMessage());
        } catch (MxException mxe) {
            throw new Exception(mxe.getLocalizedMessage());
        } finally {
            endSession(session);
        }
    }

} // MxpiMain
