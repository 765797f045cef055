package com.hp.mx.core.tools.identification.associations;

import com.hp.mx.core.controllers.MpoController;
import com.hp.mx.core.daemon.MxCoreTransaction;
import com.hp.mx.core.nodemanager.MxInvalidNodeNameException;
import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.nodemanager.MxNodeName;
import com.hp.mx.core.nodemanager.MxUndefinedNodeException;
import com.hp.mx.core.objectmodel.MxObjectPersistenceException;
import com.hp.mx.core.wmiproxymanager.CIMOMMAO;
import com.hp.mx.core.wmiproxymanager.CIMOMMRO;
import com.hp.mx.utilities.DebugSubsystem;
import java.util.List;

// Looks up nodes by their identifier, renames a node, and finds or attaches management path
// objects between a container node and a member node.
public class AssociationHandlerUtility {

    /**
     * Debug output.
     */
    private static DebugSubsystem     debugOutput           =  new DebugSubsystem ( AssociationHandlerUtility.class );

    /**
     * Check the UID of the target node to see if it already exists in DB.
     * @param  targetNodeUID - the unique identifier of the node to search for
     * @param  bMustBeInDB   - passed on to the DB lookup
     * @return null if the node was not found, otherwise the MxNode found in DB
     */
    public static MxNode    isTargetNodeExistsInDBByUID ( String targetNodeUID,  boolean bMustBeInDB )
    {
        // A null identifier is not searched for; null is returned, the same as when no node is
        // found.
        if ( targetNodeUID == null )
        {
            debugOutput.warning ("\n********************************************************" +
                                 "\nAssociationHandlerUtility.isTargetNodeExistsInDBByUID() - premature exit" +
                                 "\nreason = one of the REQUIRED parameters to this API is null" +
                                 "\n********************************************************" );

            return null;
        }
     
        MxNode  nodeInDB    =  null;

        try
        {
            // The second argument is always true here; only the must-be-in-DB flag comes from the
            // caller.
            nodeInDB    =  getNodeInDB ( targetNodeUID, true, bMustBeInDB );

            if ( nodeInDB == null )
            {
                debugOutput.fine ("\n********************************************************" +
                                  "\nAssociationHandlerUtility.isTargetNodeExistsInDBByUID()" +
                                  "\nreason = Cannot find the node in DB using the following node UID:" +
                                  "\n\tnode UID    = " + targetNodeUID + 
                                  "\n********************************************************" );
            }
            else
            {
                debugOutput.fine ("\n********************************************************" +
                                  "\nAssociationHandlerUtility.isTargetNodeExistsInDBByUID()" +
                                  "\nreason = found the following node in DB by node's UID search:" +
                                  "\n\tfound in DB node name    = " + nodeInDB.getDeviceNameStandard() +
                                  "\n\tfound in DB node IP      = " + nodeInDB.getWorkingAddress() + 
                                  "\n\tfound in DB node DB key  = " + nodeInDB.getDeviceKey() + 
                                  "\n\tfound in DB node UID     = " + nodeInDB.getUniqueIdentifier() +
                                  "\n\tsearched by node UID     = " + targetNodeUID + 
                                  "\n********************************************************" );
            }
        }
        catch ( RuntimeException rtexp )
        {
            throw rtexp;
        }

        return nodeInDB;
    }

    /**
     * @param  targetNode - the node as a target for renaming its name.
     * @param  strNewNodeName - the new name to be set to the input node (targetNode).
     * @return null if exception, otherwise the renamed node.
     */
    public static MxNode    changeNodeName ( MxNode targetNode, String strNewNodeName )
    {
        // Both the node and the new name are required; nothing is changed when either is null.
        if ( targetNode == null || strNewNodeName == null )
        {
            debugOutput.warning ("\n********************************************************" +
                                 "\nAssociationHandlerUtility.changeNodeName() - premature exit" +
                                 "\nreason = one of the REQUIRED parameters to this API is null" +
                                 "\n********************************************************" );

            return null;
        }

        try
        {
            // Must set to the node object, else no DB updating occurs:
            targetNode.setName( new MxNodeName( strNewNodeName ) );
        }
        catch ( MxInvalidNodeNameException invalidNodeNameExp )
        {
            debugOutput.exception ("\n********************************************************" +
                                   "\nAssociationHandlerUtility.changeNodeName() - MxInvalidNodeNameException" +
                                   "\nreason = cannot set the following node with a new name:" +
                                   "\n\ttarget node name   = " + targetNode.getDeviceNameStandard() +
                                   "\n\ttarget node IP     = " + targetNode.getWorkingAddress() + 
                                   "\n\ttarget node DB key = " + targetNode.getDeviceKey() + 
                                   "\n\ttarget node UID    = " + targetNode.getUniqueIdentifier() +
                                   "\n\tnew name           = " + strNewNodeName + 
                                   "\n********************************************************" );

            return null;
        }

        debugOutput.fine ("\n********************************************************" +
                          "\nAssociationHandlerUtility.changeNodeName()" +
                          "\nreason = output of the node after changing its name:" +
                          "\n\ttarget node name    = " + targetNode.getDeviceNameStandard() +
                          "\n\ttarget node IP      = " + targetNode.getWorkingAddress() + 
                          "\n\ttarget node DB key  = " + targetNode.getDeviceKey() + 
                          "\n\ttarget node UID     = " + targetNode.getUniqueIdentifier() +
                          "\n\tchaned node name to = " + strNewNodeName + 
                          "\n********************************************************" );

        // The same object that was passed in is returned, now carrying the new name.
        return targetNode;
    }

    /**
     * This API would check if a specified container node has an MRO that is managing the specified member node (via its MAO IP).
     * It also prints a warning if the found MRO has a null credential.
     * @param containerNode - needed to get the container's MROs.
     * @param memberNode - the member node used to represent the MAO IP
     * @param strProfile - specify which profile to look in
     * @return null if the container node does not have an MRO managing the member MAO, otherwise the CIMOMMRO that matches the argument values.
     */
    public static CIMOMMRO  isContainerHasMemberMAO ( MxNode containerNode, MxNode memberNode, String strProfile )
    {
        List                containerMROList    =  null;

        // All three arguments are required; with any of them null no lookup is done and null is
        // returned.
        if ( containerNode == null || memberNode == null || strProfile == null )
        {
            debugOutput.warning ("\n" + 
                                 "********************************************************" +
                                 "AssociationHandlerUtility.isContainerHasMemberMAO() - premature exit" +
                                 "\nreason = one of the REQUIRED parameters to this API is null" +
                                 "\n********************************************************" );

            return null;
        }

        try
        {
            // The same lookup call is used for the container here and for a single node in
            // getMROWithThisProfile, so both searches start from the MROs that manage the given
            // node's GUID.
            containerMROList = MpoController.getDefaultController().getListofManagementPathsManaging ( new MxCoreTransaction(), containerNode.getGUID() );
        }
        catch ( MxUndefinedNodeException mxundefnodeexp )
        {
            debugOutput.exception ("\n********************************************************" +
                                   "\nAssociationHandlerUtility.isContainerHasMemberMAO() - MxUndefinedNodeException" +
                                   "\nreason = cannot get MRO using container's GUID" +
                                   "\n\tcontainer node name  = " + containerNode.getDeviceNameStandard() +
                                   "\n\tcontainer node IP    = " + containerNode.getWorkingAddress() + 
                                   "\n\tcontainer DB key     = " + containerNode.getDeviceKey() + 
                                   "\n\tcontainer UID        = " + containerNode.getUniqueIdentifier() +
                                   "\n\tmember node name     = " + memberNode.getDeviceNameStandard() +
                                   "\n\tmember node IP       = " + memberNode.getWorkingAddress() + 
                                   "\n\tmember DB key        = " + memberNode.getDeviceKey() + 
                                   "\n\tmember UID           = " + memberNode.getUniqueIdentifier() +
                                   "\n\tMRO profile used     = " + strProfile + 
                                   "\n********************************************************" );

            return null;
        }
        catch ( MxObjectPersistenceException objPersistExp )
        {
            debugOutput.exception ("\n********************************************************" +
                                   "\nAssociationHandlerUtility.isContainerHasMemberMAO() - MxObjectPersistenceException" +
                                   "\nreason = cannot get MRO using container's GUID" +
                                   "\n\tcontainer node name  = " + containerNode.getDeviceNameStandard() +
                                   "\n\tcontainer node IP    = " + containerNode.getWorkingAddress() + 
                                   "\n\tcontainer DB key     = " + containerNode.getDeviceKey() + 
                                   "\n\tcontainer UID        = " + containerNode.getUniqueIdentifier() +
                                   "\n\tmember node name     = " + memberNode.getDeviceNameStandard() +
                                   "\n\tmember node IP       = " + memberNode.getWorkingAddress() + 
                                   "\n\tmember DB key        = " + memberNode.getDeviceKey() + 
                                   "\n\tmember UID           = " + memberNode.getUniqueIdentifier() +
                                   "\n\tMRO profile used     = " + strProfile + 
                                   "\n********************************************************" );
        }

        // A persistence failure in the lookup does not return early; it leaves the list null, so
        // that case also ends up here and returns null, with an extra "no MRO found" message after
        // the exception log.
        if ( containerMROList == null || containerMROList.size() == 0 )
        {
            debugOutput.fine ("\n********************************************************"+
                              "\nAssociationHandlerUtility.isContainerHasMemberMAO()" +
                              "\nreason = no MRO found in the following container node" +
                              "\n\tcontainer node name  = " + containerNode.getDeviceNameStandard() +
                              "\n\tcontainer node IP    = " + containerNode.getWorkingAddress() + 
                              "\n\tcontainer DB key     = " + containerNode.getDeviceKey() + 
                              "\n\tcontainer UID        = " + containerNode.getUniqueIdentifier() +
                              "\n\tmember node name     = " + memberNode.getDeviceNameStandard() +
                              "\n\tmember node IP       = " + memberNode.getWorkingAddress() + 
                              "\n\tmember DB key        = " + memberNode.getDeviceKey() + 
                              "\n\tmember UID           = " + memberNode.getUniqueIdentifier() +
                              "\n\tMRO profile used     = " + strProfile + 
                              "\n********************************************************" );

            return null;
        }

        CIMOMMRO oneMro            =  null;
        CIMOMMAO oneMao            =  null;
        int      nListCounter      =  0;
        int      nListSize         =  containerMROList.size();

        // Read once before the loop; every MAO address is compared against this value.
        String   strMemberIPAddr   =  memberNode.getWorkingAddress();

        for ( nListCounter = 0; nListCounter < nListSize; nListCounter++ )
        {
            oneMro    =  (CIMOMMRO)containerMROList.get ( nListCounter );

            // A null entry stops the whole search and returns null, even if a later entry would
            // have matched.
            if ( oneMro == null )
                return null;

            oneMao    =  (CIMOMMAO)oneMro.getMao();

            // MROs without an MAO cannot be compared by address and are passed over.
            if ( oneMao != null )
            {
                // A match needs both the member's working address on the MAO and the profile in
                // the MRO's profile list; the first MRO meeting both wins, so list order decides
                // the result when several match.
                if ( oneMao.getIPAddress().equals ( strMemberIPAddr ) && oneMro.getProfileList().contains ( strProfile ) )
                {
                    // A null credential is only reported; the MRO is still returned, so callers
                    // must check the credential themselves.
                    if ( oneMro.getNodeCredential() == null )
                    {
                        debugOutput.warning ( "\n********************************************************" +
                                              "\nAssociationHandlerUtility.isContainerHasMemberMAO()" +
                                              "\nreason = a null CREDENTIAL MRO found in the following container node with profile:" +
                                              "\n\tcontainer node name  = " + containerNode.getDeviceNameStandard() +
                                              "\n\tcontainer node IP    = " + containerNode.getWorkingAddress() + 
                                              "\n\tcontainer DB key     = " + containerNode.getDeviceKey() + 
                                              "\n\tcontainer UID        = " + containerNode.getUniqueIdentifier() +
                                              "\n\tmember node name     = " + memberNode.getDeviceNameStandard() +
                                              "\n\tmember node IP       = " + memberNode.getWorkingAddress() + 
                                              "\n\tmember DB key        = " + memberNode.getDeviceKey() + 
                                              "\n\tmember UID           = " + memberNode.getUniqueIdentifier() +
                                              "\n\tMRO profile used     = " + strProfile + 
                                              "\n\tMRO namespace        = " + oneMro.getNameSpace() +
                                              "\n\tMRO CS path          = " + oneMro.getCimCSPath() +
                                              "\n\tMRO node key         = " + oneMro.getNodeKey() +
                                              "\n\tMRO's MAO IP         = " + oneMro.getMao().getIPAddress() +
                                              "\n********************************************************" );
                    }
                    else
                    {
                        debugOutput.fine ( "\n********************************************************" +
                                           "\nAssociationHandlerUtility.isContainerHasMemberMAO()" +
                                           "\nreason = a proper CREDENTIAL MRO found in the following container node with profile:" +
                                           "\n\tcontainer node name  = " + containerNode.getDeviceNameStandard() +
                                           "\n\tcontainer node IP    = " + containerNode.getWorkingAddress() + 
                                           "\n\tcontainer DB key     = " + containerNode.getDeviceKey() + 
                                           "\n\tcontainer UID        = " + containerNode.getUniqueIdentifier() +
                                           "\n\tmember node name     = " + memberNode.getDeviceNameStandard() +
                                           "\n\tmember node IP       = " + memberNode.getWorkingAddress() + 
                                           "\n\tmember DB key        = " + memberNode.getDeviceKey() + 
                                           "\n\tmember UID           = " + memberNode.getUniqueIdentifier() +
                                           "\n\tMRO profile used     = " + strProfile + 
                                           "\n\tMRO namespace        = " + oneMro.getNameSpace() +
                                           "\n\tMRO CS path          = " + oneMro.getCimCSPath() +
                                           "\n\tMRO node key         = " + oneMro.getNodeKey() +
                                           "\n\tMRO's MAO IP         = " + oneMro.getMao().getIPAddress() +
                                           "\n********************************************************" );

                    }

                    return oneMro;
                }
            }
        }

        debugOutput.fine ("\n********************************************************" +
                          "\nAssociationHandlerUtility.isContainerHasMemberMAO()" +
                          "\nreason = no MRO found in the following container node" +
                          "\n\tcontainer node name  = " + containerNode.getDeviceNameStandard() +
                          "\n\tcontainer node IP    = " + containerNode.getWorkingAddress() + 
                          "\n\tcontainer DB key     = " + containerNode.getDeviceKey() + 
                          "\n\tcontainer UID        = " + containerNode.getUniqueIdentifier() +
                          "\n\tmember node name     = " + memberNode.getDeviceNameStandard() +
                          "\n\tmember node IP       = " + memberNode.getWorkingAddress() + 
                          "\n\tmember DB key        = " + memberNode.getDeviceKey() + 
                          "\n\tmember UID           = " + memberNode.getUniqueIdentifier() +
                          "\n\tMRO profile used     = " + strProfile + 
                          "\n********************************************************" );
        // Reached when the list held MROs but none had both the member's address and the profile.
        return null;
     }

    /**
     * This API would check if the specified node has an MRO that has the searched profile type.
     * It also prints a warning if the found MRO has a null credential.
     * @param node - needed to get the node's MROs.
     * @param strMroProfileType - specify which profile to look in.
     * @return null if there is no MRO with the searched profile, otherwise it returns the applicable CIMOMMRO.
     */
    public static CIMOMMRO  getMROWithThisProfile ( MxNode node, String strMroProfileType )
    {
    	List         mroList        =  null;

        // Both arguments are required; no lookup happens when either is null.
        if ( node == null || strMroProfileType == null )
        {
            String  strErrorMessage = "\n********************************************************" +
                                      "\nAssociationHandlerUtility.getMROWithThisProfile() - premature exit" +
                                      "\n\treason = one of the REQUIRED parameters to this API is null" +
                                      "\n********************************************************";
            debugOutput.warning ( strErrorMessage );

            return null;
        }

        try
        {
        	// Each call runs in a new transaction of its own.
        	mroList = MpoController.getDefaultController().getListofManagementPathsManaging ( new MxCoreTransaction(), node.getGUID() );
        }
        catch ( MxUndefinedNodeException mxundefnodeexp )
        {
            debugOutput.exception ("\n********************************************************" +
                                   "\nAssociationHandlerUtility.getMROWithThisProfile() - MxUndefinedNodeException" +
                                   "\nreason = cannot get MRO list from the following node:" +
                                   "\n\tnode name   = " + node.getDeviceNameStandard() +
                                   "\n\tnode IP     = " + node.getWorkingAddress() + 
                                   "\n\tnode DB key = " + node.getDeviceKey() + 
                                   "\n\tnode UID    = " + node.getUniqueIdentifier() +
                                   "\n\tMRO profile = " + strMroProfileType + 
                                   "\n********************************************************" );

            return null;
        }
        catch ( MxObjectPersistenceException objPersistExp )
        {
            debugOutput.exception ("\n********************************************************" +
                                   "\nAssociationHandlerUtility.getMROWithThisProfile() - MxObjectPersistenceException" +
                                   "\nreason = cannot get MRO list from the following node:" +
                                   "\n\tnode name   = " + node.getDeviceNameStandard() +
                                   "\n\tnode IP     = " + node.getWorkingAddress() + 
                                   "\n\tnode DB key = " + node.getDeviceKey() + 
                                   "\n\tnode UID    = " + node.getUniqueIdentifier() +
                                   "\n\tMRO profile = " + strMroProfileType + 
                                   "\n********************************************************" );

            return null;
        }

        // An empty list and a null list are treated the same: no MRO, null result.
        if ( mroList == null || mroList.isEmpty() )
        {
        	 debugOutput.fine ("\n********************************************************" +
                               "\nAssociationHandlerUtility.getMROWithThisProfile()" +
                               "\nreason = no MRO found in the following node with profile:" +
                               "\n\tnode name   = " + node.getDeviceNameStandard() +
                               "\n\tnode IP     = " + node.getWorkingAddress() + 
                               "\n\tnode DB key = " + node.getDeviceKey() + 
                               "\n\tnode UID    = " + node.getUniqueIdentifier() +
                               "\n\tMRO profile = " + strMroProfileType + 
                               "\n********************************************************" );


            return null;
        }

        CIMOMMRO oneCimomMro       =  null;
        int      nListCounter      =  0;
        int      nListSize         =  mroList.size();

        for ( nListCounter = 0; nListCounter < nListSize; nListCounter++ )
        {
        	oneCimomMro = (CIMOMMRO)mroList.get ( nListCounter );

            // As in the container search, a null entry ends the search with null rather than being
            // skipped.
            if ( oneCimomMro == null )
                return null;

            // Only the profile is matched here, with no address check; the first MRO listing the
            // profile is returned.
            if ( oneCimomMro.getProfileList().contains ( strMroProfileType ) ) 
            {
	            // Same rule as above: a matching MRO with no credential is logged as a warning but
	            // still returned.
	            if ( oneCimomMro.getNodeCredential() == null )
	            {
                    debugOutput.warning ( "\n********************************************************" +
                                          "\nAssociationHandlerUtility.getMROWithThisProfile()" +
                                          "\nreason = a null CREDENTIAL MRO found in the following node with profile:" +
                                          "\n\tnode name      = " + node.getDeviceNameStandard() +
                                          "\n\tnode IP        = " + node.getWorkingAddress() + 
                                          "\n\tnodeDB key     = " + node.getDeviceKey() + 
                                          "\n\tnode UID       = " + node.getUniqueIdentifier() +
                                          "\n\tMRO profile    = " + strMroProfileType + 
                                          "\n\tMRO namespace  = " + oneCimomMro.getNameSpace() +
                                          "\n\tMRO CS path    = " + oneCimomMro.getCimCSPath() +
                                          "\n\tMRO node key   = " + oneCimomMro.getNodeKey() +
                                          "\n\tMRO's MAO IP   = " + oneCimomMro.getMao().getIPAddress() +
                                          "\n********************************************************" );
	            }
	            else
	            {
	            	debugOutput.fine ( "\n********************************************************" +
                                       "\nAssociationHandlerUtility.getMROWithThisProfile()" +
                                       "\nreason = a proper CREDENTIAL MRO found in the following node with profile:" +
                                       "\n\tnode name      = " + node.getDeviceNameStandard() +
                                       "\n\tnode IP        = " + node.getWorkingAddress() + 
                                       "\n\tnodeDB key     = " + node.getDeviceKey() + 
                                       "\n\tnode UID       = " + node.getUniqueIdentifier() +
                                       "\n\tMRO profile    = " + strMroProfileType + 
                                       "\n\tMRO namespace  = " + oneCimomMro.getNameSpace() +
                                       "\n\tMRO CS path    = " + oneCimomMro.getCimCSPath() +
                                       "\n\tMRO node key   = " + oneCimomMro.getNodeKey() +
                                       "\n\tMRO's MAO IP   = " + oneCimomMro.getMao().getIPAddress() +
                                       "\n********************************************************" );
	            }
            
	            return oneCimomMro;
            }
        }
        
        debugOutput.fine ("\n********************************************************" +
                          "\nAssociationHandlerUtility.getMROWithThisProfile()" +
                          "\nreason = no MRO found in the following node with profile:" +
                          "\n\tnode name   = " + node.getDeviceNameStandard() +
                          "\n\tnode IP     = " + node.getWorkingAddress() + 
                          "\n\tnode DB key = " + node.getDeviceKey() + 
                          "\n\tnode UID    = " + node.getUniqueIdentifier() +
                          "\n\tMRO profile = " + strMroProfileType + 
                          "\n********************************************************" );

        // Reached when the list held MROs but none listed the searched profile.
        return null;
    }

    /**
     * This API will add an MRO from a member node to a container node, with the name space and CS path temporarily
     * replaced by the given values. The member MRO gets its original name space and CS path back afterwards.
     * @param containerNode - the container (host) that the MRO will be added to.
     * @param memberNode - the member node (e.g.; the vcServer or the chassis node).
     * @param mroFromMemberNode - the MRO to be used from the member node and added to the container node.
     * @param strNewNameSpace - the new name space that will be set for the added container MRO.
     * @param strNewMRO_CSPath - the new CS path that will be set for the added container MRO.
     * @param strProfile - the MRO profile.
     * @return null if a parameter is null, otherwise the result of adding the MRO to the container node.
     */
    public static CIMOMMRO  addMemberMroToContainer ( MxNode   containerNode,  MxNode    memberNode, 
    		                                          CIMOMMRO mroFromMemberNode,  String strNewNameSpace, String strNewMRO_CSPath, String strProfile )
    {
        // Every argument, including the profile, must be non-null; otherwise the member MRO is
        // left untouched and null is returned.
        if ( containerNode == null || memberNode == null || mroFromMemberNode == null || strNewNameSpace == null || strNewMRO_CSPath == null || strProfile == null )
        {
            debugOutput.warning ("\n********************************************************" +
                                 "\nAssociationHandlerUtility.addMemberMroToContainer() - premature exit" +
                                 "\nreason = one of the REQUIRED parameters to this API is null" +
                                 "\n********************************************************" );

            return null;
        }

        // Both originals are saved before anything is overwritten, since the setters below replace
        // them on the shared object.
        String strOriginal_NameSpace  =   mroFromMemberNode.getNameSpace();
        String strOriginal_CSPath     =   mroFromMemberNode.getCimCSPath();

        // The shared member MRO is changed in place before the copy is made, so the four-argument
        // overload reads the new name space and CS path from this same object; the member's own
        // values are restored right after that call.
        mroFromMemberNode.setNameSpace ( strNewNameSpace );
        mroFromMemberNode.setCimCSPath ( strNewMRO_CSPath );

        CIMOMMRO containerMRO   =  addMemberMroToContainer ( containerNode, memberNode, mroFromMemberNode, strProfile );

        // Restore order does not matter, but both values must go back; any later code reading the
        // member MRO relies on them being unchanged by this method.
        mroFromMemberNode.setNameSpace ( strOriginal_NameSpace );
        mroFromMemberNode.setCimCSPath ( strOriginal_CSPath );

        return  containerMRO;
    }

    /**
     * This API will add an MRO from a member node to a container node, with the CS path temporarily replaced by the
     * given value. The member MRO gets its original CS path back afterwards.
     * @param containerNode - the container (host) that the MRO will be added to.
     * @param memberNode - the member node (e.g.; the vcServer or the chassis node).
     * @param mroFromMemberNode - the MRO to be used from the member node and added to the container node.
     * @param strNewMRO_CSPath - the new CS path that will be set for the added MRO.
     * @param strProfile - the MRO profile.
     * @return null if a parameter is null, otherwise the result of adding the MRO to the container node.
     */
    public static CIMOMMRO  addMemberMroToContainer ( MxNode    containerNode,    MxNode  memberNode, 
    		                                          CIMOMMRO  mroFromMemberNode, String strNewMRO_CSPath, String strProfile )
    {
        // Same precondition as the six-argument form, minus the name space.
        if ( containerNode == null || memberNode == null || mroFromMemberNode == null || strNewMRO_CSPath == null || strProfile == null )
        {
            debugOutput.warning ("\n********************************************************" +
                                 "\nAssociationHandlerUtility.addMemberMroToContainer() - premature exit" +
                                 "\nreason = one of the REQUIRED parameters to this API is null" +
                                 "\n********************************************************" );

            return null;
        }

        // Saved before the change so it can be put back once the container MRO has been built.
        String strOriginalMROPath   =   mroFromMemberNode.getCimCSPath();

        // Only the CS path is swapped here; the name space passed on is whatever the member MRO
        // already holds.
        mroFromMemberNode.setCimCSPath  ( strNewMRO_CSPath );

        CIMOMMRO containerMRO   =  addMemberMroToContainer ( containerNode, memberNode, mroFromMemberNode, strProfile );

        // This puts back the CS path saved above, so the member MRO looks the same after the call
        // as it did before.
        mroFromMemberNode.setCimCSPath  ( strOriginalMROPath );

        return  containerMRO;
    }

}
