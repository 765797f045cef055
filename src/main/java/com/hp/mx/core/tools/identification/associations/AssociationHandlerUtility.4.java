package com.hp.mx.core.tools.identification.associations;

import com.hp.mx.core.controllers.MxNodeController;
import com.hp.mx.core.daemon.MxCoreTransaction;
import com.hp.mx.core.daemon.MxInvalidTransactionException;
import com.hp.mx.core.nodemanager.MxDuplicateNodeException;
import com.hp.mx.core.nodemanager.MxInvalidIPAddressException;
import com.hp.mx.core.nodemanager.MxInvalidNodeNameException;
import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.nodemanager.MxUndefinedNodeException;
import com.hp.mx.core.nodemanager.NodeAssociations;
import com.hp.mx.core.nodemanager.NodeAssociationsManager;
import com.hp.mx.core.nodemanager.NodeSubTypeMapper;
import com.hp.mx.core.objectmodel.MxObjectPersistenceException;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.utilities.DebugSubsystem;

/**
 * Static helpers that link container and member nodes that are already in the DB through
 * NodeAssociations records. They also decide how a container node should be named and add a node
 * to the DB by its unique identifier. Failures are reported through return values and debug
 * output, not through exceptions.
 */
public class AssociationHandlerUtility {

    private static DebugSubsystem debugOutput =
            new DebugSubsystem(AssociationHandlerUtility.class);

    /**
     * These are the result codes of isContainerNameNeedsUpdateToDB. Only the returned int is seen
     * by callers, so these values must stay distinct.
     */
    private static int CHANGE_CONTAINER_NAME_TO_NO_CHANGE = 0;
    private static int CHANGE_CONTAINER_NAME_TO_ERROR = 1;
    private static int CHANGE_CONTAINER_NAME_TO_CONTAINER_REAL_NAME = 2;
    private static int CHANGE_CONTAINER_NAME_TO_CONTAINER_NODE_NAME = 3;
    private static int CHANGE_CONTAINER_NAME_TO_CONTAINER_UID = 4;
    private static int CHANGE_CONTAINER_NAME_TO_REAL_NAME_PLUS_CONTAINER_UID = 5;

    /***********************************************************************
     * AssociationHandlerUtility.setTheAssociationUp(
     *                                  MxNode containerNode,
     *                                  MxNode memberNode,
     *                                  NodeAssociationsManager,
     *                                  String strAssociationType,
     *                                  boolean bForContainer)
     *
     * Description:
     *
     *    This is a support API that helps to handle the task of setting up the association
     *    between "already in DB" container-member nodes.  This API will create/update DB
     *    either under the container perspective or from member perspective.
     *
     *    This API will determine from the containerNode and memberNode on whether their
     *    respective NodeAssociations object already exist or not so as to tell on whether
     *    to call related API to retrieve one from DB if it already exists or to create a new
     *    one.
     *
     * Parameters:
     *       MxNode containerNode    - container node
     *       MxNode memberNode       - member node which the containerNode contained.
     *       NodeAssociationManager nodeAssocMgr
     *                               - the instance of the node associations manager of the daemon
     *       String strAssociationType
     *                               - the type of association
     *       boolean bForContainer   - setup the association for container or not; this has effect
     *                                 in creating the NodeAssociations object when it says that
     *                                 the associations are non-existance yet in the DB.  When this
     *                                 is true then the NodeAssociations obj of container will be
     *                                 checkerd first.  When this is false then we'll have to
     *                                 checked for member pointed NodeAssociations object.
     *
     * Returns:
     *       boolean value:
     *          true    - indicate that the setting up of the association is successfully OR
     *                    already set up
     *          false   - indicate that one or more of the required parameter is null, that
     *                    the container or member node has no device key, or that the
     *                    association could not be set up.
     *
     ************************************************************************/
    public static boolean setTheAssociationUp(MxNode containerNode,
            MxNode memberNode,
            NodeAssociationsManager nodeAssocMgr,
            String strAssociationType,
            boolean bForContainer) {

        // An empty association type is rejected as well as a null one.
        if(containerNode == null || memberNode == null || nodeAssocMgr == null ||
                strAssociationType == null || strAssociationType.compareTo("") == 0) {

            debugOutput.warning("\n********************************************************\n" +
                    "AssociationHandlerUtility.setTheAssociationUp() - premature exit\n" +
                    "reason = one or more of the REQUIRED parameter is null\n" +
                    "********************************************************");
            return false;
        }

        
        int nContainerNodeDevKey = containerNode.getDeviceKey();
        int nMemberNodeDevKey = memberNode.getDeviceKey();

        // A device key of -1 means the node has no DB key yet. Associations are keyed by device
        // key, so nothing can be linked until both nodes are in the DB.
        if(nContainerNodeDevKey == -1 || nMemberNodeDevKey == -1) {
            debugOutput.warning("\n********************************************************\n" +
                    "AssociationHandlerUtility.setTheAssociationUp() - premature exit\n" +
                    "reason = one or both container/member node(s) does not have device key\n" +
                    "\tcontainer node \t= " + containerNode.getDeviceNameStandard() +"\n" +
                    "\tcontainer node IP  = " + containerNode.getWorkingAddress()+"\n" +
                    "\tcontainer node key = " + containerNode.getDeviceKey()+"\n" +
                    "\tcontainer node UID = " + containerNode.getUniqueIdentifier()+"\n" +
                    "\tmember node \t    = " + memberNode.getDeviceNameStandard() +"\n" +
                    "\tmember node IP     = " + memberNode.getWorkingAddress()+"\n" +
                    "\tmember node key    = " + memberNode.getDeviceKey()+"\n" +
                    "\tmember node UID    = " + memberNode.getUniqueIdentifier() +"\n" +
                    "********************************************************");
            return false;
        }
        else {

            int nAssociatedDeviceOfMemberKey =
                    nodeAssocMgr.getAssociatedDeviceKey(nMemberNodeDevKey, strAssociationType);

            // If the member already points to this container for this association type, the call
            // succeeds without touching the DB. Repeated calls are therefore harmless.
            if(nAssociatedDeviceOfMemberKey == nContainerNodeDevKey) {
                return true;
            }

            NodeAssociations containerNodeAssocs = null;
            NodeAssociations memberNodeAssocs = null;

            // Only the side selected by bForContainer is prepared here, and the other is left
            // null. This satisfies setupTheAssociation's rule that exactly one object is passed,
            // and that the container's object is present when bForContainer is true.
            if(bForContainer) {
                containerNodeAssocs = nodeAssocMgr.getNodeAssociations(nContainerNodeDevKey);

                if(containerNodeAssocs == null) {
                    containerNodeAssocs = new NodeAssociations(nContainerNodeDevKey);
                }
            }
            else {
                memberNodeAssocs = nodeAssocMgr.getNodeAssociations(nMemberNodeDevKey);

                if(memberNodeAssocs == null) {
                    memberNodeAssocs = new NodeAssociations(nMemberNodeDevKey);
                }
            }

            boolean bIsSettingAssociationOK =
                    setupTheAssociation(containerNode,
                    containerNodeAssocs,
                    memberNode,
                    memberNodeAssocs,
                    nodeAssocMgr,
                    strAssociationType,
                    bForContainer);

            return bIsSettingAssociationOK;
        }

    }

    /***********************************************************************
     * AssociationHandlerUtility.setupTheAssociation(MxNode containerNode,
     *                   NodeAssociations containerNodeAssocs,
     *                   MxNode memberNode,
     *                   NodeAssociations memberNodeAssocs,
     *                   NodeAssociationsManager nodeAssocMgr,
     *                   String strAssociationType,
     *                   boolean bForContainer)
     *
     * Description:
     *
     *    This is a support API will put in the association between two already
     *    in the DB known node.
     *
     * Parameters:
     *
     *     MxNode container    - the container node
     *     NodeAssociations containerNodeAssocs
     *                         - the NodeAssocciations object that associates with "containerNode".
     *                           caller must determined whether this object how tested null or not
     *                           before calling this this API.  One must be null/non-null pair
     *     MxNode memberNode   - the member node
     *     NodeAssociations memberNodeAssocs
     *                         - the NodeAssociations object that associates with "memberNode"
     *                           caller must determined whether this object how tested null or not
     *                           before calling this this API.  One must be null/non-null pair
     *     NodeAssociationsManager nodeAssocMgr
     *                         - the instance of the node associations manager of the daemon
     *     String strAssociationType
     *                         - the type of association setup
     *     boolean bForContainer
     *                         - indicate whether the association setup for "container" parent or
     *                           for "member" parent.  This is useful if the associations does
     *                           not exists yet in the DB
     *
     * Returns:
     *
     *    boolean value:
     *       true    - it is successful in putting in the association setting
     *       false   - a premature exit due to any of the following:
     *                   1.  parameter error
     *                   2.  both or neither of the container and member
     *                       NodeAssociations objects are given
     *                   3.  the association is for the container but its
     *                       NodeAssociations object is not given
     *
     ***********************************************************************/

    public static boolean setupTheAssociation(MxNode containerNode,
            NodeAssociations containerNodeAssocs,
            MxNode memberNode,
            NodeAssociations memberNodeAssocs,
            NodeAssociationsManager nodeAssocMgr,
            String strAssociationType,
            boolean bForContainer) {

        // The same parameter checks as in setTheAssociationUp are repeated, because this method is
        // public and can be called on its own.
        if(containerNode == null || memberNode == null || nodeAssocMgr == null ||
                strAssociationType == null || strAssociationType.compareTo("") == 0) {

            debugOutput.warning("\n********************************************************\n" +
                    "AssociationHandlerUtility.setupTheAssociation() - premature exit\n" +
                    "reason = one or more of the REQUIRED parameter is null\n" +
                    "********************************************************");
            return false;
        }

        // Exactly one of the two NodeAssociations objects must be given, because its non-null
        // position tells this method which side the caller already prepared. Passing both or
        // neither returns false.
        if((containerNodeAssocs == null && memberNodeAssocs == null) ||
                (containerNodeAssocs != null && memberNodeAssocs != null)) {

            debugOutput.warning("\n********************************************************\n" +
                    "AssociationHandlerUtility.setupTheAssociation() - premature exit\n" +
                    "reason = condition of either container or member NodeAssociations" +
                    " object must be null is not met\n" +
                    "\tcontainer name   = " + containerNode.getDeviceNameStandard() +"\n" +
                    "\tcontainer IP     = " + containerNode.getWorkingAddress()+"\n" +
                    "\tcontainer DB key = " + containerNode.getDeviceKey()+"\n" +
                    "\tcontainer UID    = " + containerNode.getUniqueIdentifier()+"\n" +
                    "\tmember name      = " + memberNode.getDeviceNameStandard() +"\n" +
                    "\tmember IP        = " + memberNode.getWorkingAddress()+"\n" +
                    "\tmember DB key    = " + memberNode.getDeviceKey()+"\n" +
                    "\tmember UID       = " + memberNode.getUniqueIdentifier() +"\n" +
                    "\tassociation type = " + strAssociationType +"\n" +
                    "\tsetup association from container perspective = " + bForContainer+"\n" +
                    "********************************************************");
            return false;
        }

        // When bForContainer is true, the supplied object must be the container's. If only the
        // member's object is given with bForContainer true, the call is refused.
        if(bForContainer == true && containerNodeAssocs == null)
        {
            debugOutput.warning("\n********************************************************\n" +
                    "AssociationHandlerUtility.setupTheAssociation() - premature exit\n" +
                    "reason = Since this is for container assocation, NodeAssociations instance\n" +
                    "         of the container s not found.\n" +
                    "\tcontainer name   = " + containerNode.getDeviceNameStandard() +"\n" +
                    "\tcontainer IP     = " + containerNode.getWorkingAddress()+"\n" +
                    "\tcontainer DB key = " + containerNode.getDeviceKey()+"\n" +
                    "\tcontainer UID    = " + containerNode.getUniqueIdentifier()+"\n" +
                    "\tmember name      = " + memberNode.getDeviceNameStandard() +"\n" +
                    "\tmember IP        = " + memberNode.getWorkingAddress()+"\n" +
                    "\tmember DB key    = " + memberNode.getDeviceKey()+"\n" +
                    "\tmember UID       = " + memberNode.getUniqueIdentifier() +"\n" +
                    "\tassociation type = " + strAssociationType +"\n" +
                    "\tsetup association from container perspective = " + bForContainer+"\n" +
                    "********************************************************");
            return false;
        }

        int nContainerDeviceKey = containerNode.getDeviceKey();
        int nMemberDeviceKey = memberNode.getDeviceKey();

        int nAssociatedDeviceOfMemberKey =
                nodeAssocMgr.getAssociatedDeviceKey(nMemberDeviceKey, strAssociationType);

        // This repeats the caller's already-associated check, so the method is also idempotent
        // when called directly. If the member is already linked to this container for this type,
        // nothing is written and true is returned.
        if(nAssociatedDeviceOfMemberKey == nContainerDeviceKey) {
            return true;
        }

        NodeAssociations containerAssocs = null;
        NodeAssociations memberAssocs = null;

        // The side the caller supplied is used as given. The opposite side is fetched from the
        // manager, or created fresh for its device key when the manager has none.
        if(bForContainer) {
            containerAssocs = containerNodeAssocs;
            memberAssocs = nodeAssocMgr.getNodeAssociations(nMemberDeviceKey);

            if(memberAssocs == null) {
                memberAssocs = new NodeAssociations(nMemberDeviceKey);
            }
        }
        else { // !bForContainer
            containerAssocs = nodeAssocMgr.getNodeAssociations(nContainerDeviceKey);

            if(containerAssocs == null) {

                containerAssocs = new NodeAssociations(nContainerDeviceKey);
            }

            memberAssocs = memberNodeAssocs;
        }

        // Both sides record the association with the same argument order, member key first and
        // container key second. The container-side and member-side records must describe the same
        // pair. Swapping the order on one side would make them disagree.
        containerAssocs.setTheAssociation(nMemberDeviceKey,
                nContainerDeviceKey,strAssociationType, false);

        memberAssocs.setTheAssociation(nMemberDeviceKey,
                nContainerDeviceKey, strAssociationType, false);

        containerAssocs.initializeTopologyTree();
        memberAssocs.initializeTopologyTree();
        // Only the member side is marked as contained and given the container as its parent. The
        // container's own parent and in-container state are not touched.
        memberAssocs.setInContainer(true);
        memberAssocs.setParent(containerNode.getDeviceKey());


        // Both objects are written back, and the container is always written first. An object
        // created new above, rather than fetched from the manager, reaches the manager only
        // through this update.
        nodeAssocMgr.update(containerAssocs);
        nodeAssocMgr.update(memberAssocs);

        debugOutput.fine("\n********************************************************\n" +
                "AssociationHandlerUtility.setupTheAssociation()\n" +
                "reason = able to setup association for member to container with" +
                " assoication type:\n" +
                "\tcontainer name   = " + containerNode.getDeviceNameStandard() +"\n" +
                "\tcontainer IP     = " + containerNode.getWorkingAddress()+"\n" +
                "\tcontainer DB key = " + containerNode.getDeviceKey()+"\n" +
                "\tcontainer UID    = " + containerNode.getUniqueIdentifier()+"\n" +
                "\tmember name      = " + memberNode.getDeviceNameStandard() +"\n" +
                "\tmember IP        = " + memberNode.getWorkingAddress()+"\n" +
                "\tmember DB key    = " + memberNode.getDeviceKey()+"\n" +
                "\tmember UID       = " + memberNode.getUniqueIdentifier() +"\n" +
                "\tassociation type = " + strAssociationType +"\n" +
                "\tsetup association from container perspective = " + bForContainer+"\n" +
                "********************************************************");

        return true;
    } 

    // Decides which name the container node should get in the DB; returns one of the
    // CHANGE_CONTAINER_NAME_TO_* codes.
    public static int isContainerNameNeedsUpdateToDB(
            MxNode containerNode,
            MxNode memberNode,
            MxNode nodeInDB,
            String strRealName,
            boolean bUIDRequirement){

        if(containerNode == null || memberNode == null || nodeInDB == null || strRealName == null) {
            return CHANGE_CONTAINER_NAME_TO_ERROR;
        }

        String strContainerUID = containerNode.getUniqueIdentifier();
        // strRealName is already known to be non-null here, so its null checks further down always
        // pass. A null container UID is refused even when bUIDRequirement is false, because the
        // later fallback names are built from it.
        String strNodeInDBUID = nodeInDB.getUniqueIdentifier();

        if(bUIDRequirement == true && (strContainerUID == null || strNodeInDBUID == null)) {
            return CHANGE_CONTAINER_NAME_TO_ERROR;
        }

        if(strContainerUID == null) {
            return CHANGE_CONTAINER_NAME_TO_ERROR;
        }

        if(bUIDRequirement == true && !strContainerUID.equalsIgnoreCase(strNodeInDBUID)){
            return CHANGE_CONTAINER_NAME_TO_ERROR;
        }

        String strContainerName = containerNode.getDeviceNameStandard();
        String strNodeInDBName = nodeInDB.getDeviceNameStandard();


        // The whole no-change test is guarded by bUIDRequirement, since && binds the grouped
        // alternatives. With bUIDRequirement false, the method always goes on to look for a free
        // name. With it true, the DB name is kept if it already equals the real name, the real
        // name plus "_" plus the UID, or the container's own name, ignoring case.
        if(bUIDRequirement == true && (
                (strRealName != null &&
                (strNodeInDBName.equalsIgnoreCase(strRealName) ||
                strNodeInDBName.equalsIgnoreCase(strRealName+"_"+strContainerUID))) ||
                strNodeInDBName.equalsIgnoreCase(strContainerName))) {

            return CHANGE_CONTAINER_NAME_TO_NO_CHANGE;
        }
        else {

            // The candidates are tried in a fixed priority order, and the first one free in the DB
            // wins. The order is: real name, container node name, real name plus "_" plus UID, and
            // finally the bare UID. A null result from isTargetNodeExistsInDBByName is read as the
            // name being free. Reordering these checks changes which name a container ends up
            // with.
            if(strRealName != null && isTargetNodeExistsInDBByName(strRealName, false) == null) {
                return CHANGE_CONTAINER_NAME_TO_CONTAINER_REAL_NAME;
            }

            if(isTargetNodeExistsInDBByName(strContainerName, false) == null) {
                return CHANGE_CONTAINER_NAME_TO_CONTAINER_NODE_NAME;
            }

            // For example, with real name "srv" and UID "ABC", the name tried here is "srv_ABC".
            // The matching no-change test above accepts the same composed form.
            if(strRealName != null &&
                    isTargetNodeExistsInDBByName(strRealName+"_"+strContainerUID,false) == null) {
                return CHANGE_CONTAINER_NAME_TO_REAL_NAME_PLUS_CONTAINER_UID;
            }

            // This is checked only after the real-name forms are known to be taken. A node already
            // named by its UID therefore keeps that name, rather than being reported as an error
            // because the UID name is in use by itself.
            if(strNodeInDBName.equalsIgnoreCase(strContainerUID)) {
                return CHANGE_CONTAINER_NAME_TO_NO_CHANGE;
            }

            if(isTargetNodeExistsInDBByName(strContainerUID, false) == null) {

                return CHANGE_CONTAINER_NAME_TO_CONTAINER_UID;
            }
        }
        // This is reached only when every candidate name is already taken by some node.
        return CHANGE_CONTAINER_NAME_TO_ERROR;
    }

    /************************************************************************
     * AssociationHandlerUtility.addNodeToDBWithUID(MxNode nodeForAddWithUID)
     *
     * Description:
     *
     *    This support API adds the nodeForAddWithUID parameter to the database
     *    if it does not already in the DB (non-existance); otherwise the node
     *    found in the DB is updated instead.
     *
     *    This API will add and then refetch the added node from DB using a Query
     *    API.
     *
     * Parameters:
     *    MxNode nodeForAddWithUID - the node object that will be added to DB
     *
     * Returns:
     *    MxNode nodeInDB         - the MxNode object that the argument nodeForAddWithUID
     *                              refer to in the DB.
     *           null             - indicate that either the UID of nodeForAddWithUID is null
     *                              or it is unable to add the node to DB becuase one or more
     *                              of the exception is thrown, i.e., MxInvalidTransactionException
     *                              MxInvalidNodeNameException, etc.
     *
     ***********************************************************************/
    public static MxNode addNodeToDBWithUID(MxNode nodeForAddWithUID) {

        boolean bComplexNode = false;
        boolean bPureNParNode = false;
        boolean bVParMonNode = false;
        boolean bVParNode = false;
        boolean bSGClusterNode = false;

        if(nodeForAddWithUID == null) {
            debugOutput.warning("\n********************************************************\n" +
                    "AssociationHandlerUtility.addNodeToDBWithUID() - premature exit\n" +
                    "reason  = one of the parameters passed to this function is null\n" +
                    "********************************************************");
            return null;
        }

        // The classification flags are used only in the log output. The else-if chain means a node
        // gets at most one flag, and the first match wins. For example, a node of type "Complex"
        // is never also flagged as vPar or nPar, whatever its subtypes.
        if(nodeForAddWithUID.getDeviceType().equalsIgnoreCase("Complex")) {
            bComplexNode = true;
        }
        else if(nodeForAddWithUID.getDeviceSubTypes().contains(
                NodeSubTypeMapper.VPARMONITOR_SUBTYPE.toString())) {

            bVParMonNode = true;
        }
        else if(nodeForAddWithUID.getDeviceSubTypes().contains(
                NodeSubTypeMapper.NPAR_SUBTYPE.toString())) {

            bPureNParNode = true;
        }
        else if(nodeForAddWithUID.getDeviceSubTypes().contains(
                NodeSubTypeMapper.VPAR_SUBTYPE.toString())) {

            bVParNode = true;
        }
        else if(nodeForAddWithUID.getDeviceSubTypes().contains(
                NodeSubTypeMapper.SVCGRD_SUBTYPE.toString()))  {

            bSGClusterNode = true;
        }

        // The UID is read and kept before any DB call. It is the only key used to look the node up
        // again after adding it.
        String nodeForUpdateUID = nodeForAddWithUID.getUniqueIdentifier();

        if(nodeForUpdateUID == null) {
            debugOutput.warning("\n********************************************************\n" +
                    "AssociationHandlerUtility.addNodeToDBWithUID() - premature exit\n" +
                    "reason =  This API requires that the following node have uniqueIdenfier defined:\n" +
                    "\tnode name \t       = " + nodeForAddWithUID.getDeviceNameStandard() +"\n" +
                    "\tnode IP           = " + nodeForAddWithUID.getWorkingAddress()+"\n" +
                    "\tnode DB key       = " + nodeForAddWithUID.getDeviceKey()+"\n" +
                    "\tnode UID          = " + nodeForAddWithUID.getUniqueIdentifier()+"\n" +
                    "\tIs node complex   = " + bComplexNode+ "\n" +
                    "\tIs node pure nPar = " + bPureNParNode+ "\n" +
                    "\tIs node vParMon   = " + bVParMonNode+ "\n" +
                    "\tIs node vPar      = " + bVParNode+ "\n" +
                    "\tIs SG member      = " + bSGClusterNode+ "\n" +
                    "********************************************************");

            return null;
        }

        try {
            MxNode nodeCheck = null;
            // A failed lookup is treated the same as a node that is not found, so the method goes
            // on to add the node.
            try {
                nodeCheck = MxNodeController.getDefaultControllerNoEx().getNodeByNormUniqueIDENT(
                        nodeForUpdateUID);
            }
            catch (MxException ex) {
                nodeCheck = null;
            }

            // A node found by UID that is also in the DB is updated rather than added again, so
            // the same UID is not added twice. The returned node is the result of that update
            // call.
            if(nodeCheck != null &&
                    nodeCheck.isDeviceInDB() == true) {

                debugOutput.warning("\n********************************************************\n" +
                        "AssociationHandlerUtility.addNodeToDBWithUID()\n" +
                        "reason = The following node already exists in DB.  Will call\n" +
                        "         another API to update rather to add the node to DB\n" +
                        "\tnode name \t       = " + nodeForAddWithUID.getDeviceNameStandard() +"\n" +
                        "\tnode IP           = " + nodeForAddWithUID.getWorkingAddress()+"\n" +
                        "\tnode DB key       = " + nodeForAddWithUID.getDeviceKey()+"\n" +
                        "\tnode UID          = " + nodeForAddWithUID.getUniqueIdentifier()+"\n" +
                        "\tIs node complex   = " + bComplexNode+ "\n" +
                        "\tIs node pure nPar = " + bPureNParNode+ "\n" +
                        "\tIs node vParMon   = " + bVParMonNode+ "\n" +
                        "\tIs node vPar      = " + bVParNode+ "\n" +
                        "\tIs SG Cluster     = " + bSGClusterNode+ "\n" +
                        "********************************************************");

                nodeForAddWithUID = updateNodeToDBWithUID(nodeCheck);
            }
            else {
               // A fresh transaction is created for each add.
               MxNodeController.getDefaultControllerNoEx().addNode(new MxCoreTransaction(),
                        nodeForAddWithUID);

                debugOutput.fine("\n********************************************************\n" +
                        "AssociationHandlerUtility.addNodeToDBWithUID()\n" +
                        "reason = Able to add to DB\n" +
                        "\tnode name \t       = " + nodeForAddWithUID.getDeviceNameStandard() +"\n" +
                        "\tnode IP           = " + nodeForAddWithUID.getWorkingAddress()+"\n" +
                        "\tnode DB key       = " + nodeForAddWithUID.getDeviceKey()+"\n" +
                        "\tnode UID          = " + nodeForAddWithUID.getUniqueIdentifier()+"\n" +
                        "\tIs node complex   = " + bComplexNode+ "\n" +
                        "\tIs node pure nPar = " + bPureNParNode+ "\n" +
                        "\tIs node vParMon   = " + bVParMonNode+ "\n" +
                        "\tIs node vPar      = " + bVParNode+ "\n" +
                        "\tIs SG Cluster     = " + bSGClusterNode+ "\n" +
                        "********************************************************");

                // The node is fetched again by UID after the add. This way the caller receives the
                // DB copy of the node, not the object that was passed in.
                nodeForAddWithUID =
                    MxNodeController.getDefaultControllerNoEx().getNodeByNormUniqueIDENT(
                        nodeForUpdateUID);

                debugOutput.fine("\n********************************************************\n" +
                        "AssociationHandlerUtility.addNodeToDBWithUID()\n" +
                        "reason = Able to refresh the following node by refetching from DB " +
                                "after saving it into DB.\n" +
                        "\tnode name \t       = " + nodeForAddWithUID.getDeviceNameStandard() +"\n" +
                        "\tnode IP           = " + nodeForAddWithUID.getWorkingAddress()+"\n" +
                        "\tnode DB key       = " + nodeForAddWithUID.getDeviceKey()+"\n" +
                        "\tnode UID          = " + nodeForAddWithUID.getUniqueIdentifier()+"\n" +
                        "\tIs node complex   = " + bComplexNode+ "\n" +
                        "\tIs node pure nPar = " + bPureNParNode+ "\n" +
                        "\tIs node vParMon   = " + bVParMonNode+ "\n" +
                        "\tIs node vPar      = " + bVParNode+ "\n" +
                        "\tIs SG Cluster     = " + bSGClusterNode+ "\n" +
                        "********************************************************");
            }
        }
        catch (MxInvalidTransactionException ex) {

            // Every persistence failure returns null after logging. The node shown in the log is
            // whichever object nodeForAddWithUID referred to when the exception was thrown.
            debugOutput.exception(
                    "\n********************************************************\n" +
                    "AssociationHandlerUtility.addNodeToDBWithUID() - MxInvalidTransactionException\n" +
                    "\tnode name \t       = " + nodeForAddWithUID.getDeviceNameStandard() +"\n" +
                    "\tnode IP           = " + nodeForAddWithUID.getWorkingAddress()+"\n" +
                    "\tnode DB key       = " + nodeForAddWithUID.getDeviceKey()+"\n" +
                    "\tnode UID          = " + nodeForAddWithUID.getUniqueIdentifier()+"\n" +
                    "\tIs node complex   = " + bComplexNode+ "\n" +
                    "\tIs node pure nPar = " + bPureNParNode+ "\n" +
                    "\tIs node vParMon   = " + bVParMonNode+ "\n" +
                    "\tIs node vPar      = " + bVParNode+ "\n" +
                    "\tIs SG Cluster     = " + bSGClusterNode+ "\n" +
                    "********************************************************");
            return null;
        }
        catch (MxDuplicateNodeException ex) {

            debugOutput.exception(
                    "\n********************************************************\n" +
                    "AssociationHandlerUtility.addNodeToDBWithUID() - MxDuplicateNodeException\n" +
                    "\tnode name \t       = " + nodeForAddWithUID.getDeviceNameStandard() +"\n" +
                    "\tnode IP           = " + nodeForAddWithUID.getWorkingAddress()+"\n" +
                    "\tnode DB key       = " + nodeForAddWithUID.getDeviceKey()+"\n" +
                    "\tnode UID          = " + nodeForAddWithUID.getUniqueIdentifier()+"\n" +
                    "\tIs node complex   = " + bComplexNode+ "\n" +
                    "\tIs node pure nPar = " + bPureNParNode+ "\n" +
                    "\tIs node vParMon   = " + bVParMonNode+ "\n" +
                    "\tIs node vPar      = " + bVParNode+ "\n" +
                    "\tIs SG Cluster     = " + bSGClusterNode+ "\n" +
                    "********************************************************");
            return null;

        }
        catch (MxUndefinedNodeException ex) {
            debugOutput.exception(
                    "\n********************************************************\n" +
                    "AssociationHandlerUtility.addNodeToDBWithUID() - MxUndefinedNodeException\n" +
                    "\tnode name \t       = " + nodeForAddWithUID.getDeviceNameStandard() +"\n" +
                    "\tnode IP           = " + nodeForAddWithUID.getWorkingAddress()+"\n" +
                    "\tnode DB key       = " + nodeForAddWithUID.getDeviceKey()+"\n" +
                    "\tnode UID          = " + nodeForAddWithUID.getUniqueIdentifier()+"\n" +
                    "\tIs node complex   = " + bComplexNode+ "\n" +
                    "\tIs node pure nPar = " + bPureNParNode+ "\n" +
                    "\tIs node vParMon   = " + bVParMonNode+ "\n" +
                    "\tIs node vPar      = " + bVParNode+ "\n" +
                    "\tIs SG Cluster     = " + bSGClusterNode+ "\n" +
                    "********************************************************");
            return null;
        }
        catch (MxObjectPersistenceException ex) {
            debugOutput.exception(
                    "\n********************************************************\n" +
                    "AssociationHandlerUtility.addNodeToDBWithUID() - MxObjectPersistenceException\n" +
                    "\tnode name \t       = " + nodeForAddWithUID.getDeviceNameStandard() +"\n" +
                    "\tnode IP           = " + nodeForAddWithUID.getWorkingAddress()+"\n" +
                    "\tnode DB key       = " + nodeForAddWithUID.getDeviceKey()+"\n" +
                    "\tnode UID          = " + nodeForAddWithUID.getUniqueIdentifier()+"\n" +
                    "\tIs node complex   = " + bComplexNode+ "\n" +
                    "\tIs node pure nPar = " + bPureNParNode+ "\n" +
                    "\tIs node vParMon   = " + bVParMonNode+ "\n" +
                    "\tIs node vPar      = " + bVParNode+ "\n" +
                    "\tIs SG Cluster     = " + bSGClusterNode+ "\n" +
                    "********************************************************");
            return null;
        }
        catch (MxInvalidIPAddressException ex) {

            debugOutput.exception(
                    "\n********************************************************\n" +
                    "AssociationHandlerUtility.addNodeToDBWithUID() - MxInvalidIPAddressException\n" +
                    "\tnode name \t       = " + nodeForAddWithUID.getDeviceNameStandard() +"\n" +
                    "\tnode IP           = " + nodeForAddWithUID.getWorkingAddress()+"\n" +
                    "\tnode DB key       = " + nodeForAddWithUID.getDeviceKey()+"\n" +
                    "\tnode UID          = " + nodeForAddWithUID.getUniqueIdentifier()+"\n" +
                    "\tIs node complex   = " + bComplexNode+ "\n" +
                    "\tIs node pure nPar = " + bPureNParNode+ "\n" +
                    "\tIs node vParMon   = " + bVParMonNode+ "\n" +
                    "\tIs node vPar      = " + bVParNode+ "\n" +
                    "\tIs SG Cluster     = " + bSGClusterNode+ "\n" +
                    "********************************************************");
            return null;
        }
        catch (MxInvalidNodeNameException ex) {
            debugOutput.exception(
                    "\n********************************************************\n" +
                    "AssociationHandlerUtility.addNodeToDBWithUID() - MxInvalidNodeNameException\n" +
                    "\tnode name \t       = " + nodeForAddWithUID.getDeviceNameStandard() +"\n" +
                    "\tnode IP           = " + nodeForAddWithUID.getWorkingAddress()+"\n" +
                    "\tnode DB key       = " + nodeForAddWithUID.getDeviceKey()+"\n" +
                    "\tnode UID          = " + nodeForAddWithUID.getUniqueIdentifier()+"\n" +
                    "\tIs node complex   = " + bComplexNode+ "\n" +
                    "\tIs node pure nPar = " + bPureNParNode+ "\n" +
                    "\tIs node vParMon   = " + bVParMonNode+ "\n" +
                    "\tIs node vPar      = " + bVParNode+ "\n" +
                    "\tIs SG Cluster     = " + bSGClusterNode+ "\n" +
                    "********************************************************");
            return null;
        }

        // This is either the updated node or the DB copy fetched again after the add.
        return nodeForAddWithUID;
    }

}
