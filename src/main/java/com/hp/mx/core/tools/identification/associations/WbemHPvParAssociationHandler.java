/*
 * Links a vPar guest node to its vPar host (vParMon) node in the node association store, and
 * creates, renames or updates the host node in the database along the way. getAssociationData
 * checks the guest's attributes, then calls associateToAVParHost_VParMonitor. That method finds
 * the host through identification data or the guest's VParMon_UniqueIdentifier attribute, checks
 * both UIDs, gives the host its expected name, saves it, links the guest and writes a status
 * derived from the guest to the host. It can then associate the host's other listed guests and its
 * complex. A call-once attribute in idInfo stops repeats within one pass; instance methods use the
 * inherited myNodeRelationshipManager, and the static helpers take the manager as an argument.
 */
package com.hp.mx.core.tools.identification.associations;

import com.hp.mx.core.alertmanager.AlertSeverity;
import com.hp.mx.core.alertmanager.AlertState;
import com.hp.mx.core.nodemanager.MgmtProtoType_t;
import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.nodemanager.NodeAssociations;
import com.hp.mx.core.nodemanager.NodeAssociationsManager;
import com.hp.mx.core.nodemanager.NodeSubTypeMapper;
import com.hp.mx.core.objectmodel.MxClientAttributesMap;
import com.hp.mx.core.tools.identification.DeviceIdentificationData;
import com.hp.mx.core.utilities.UniqueIdentifierUtility;
import com.hp.mx.core.utilities.wbem.MxWBEMConnect;
import com.hp.mx.core.wmiproxymanager.CIMOMMRO;
import com.hp.mx.database.GlobalSettings;
import com.hp.mx.utilities.DebugSubsystem;
import com.hp.mx.utilities.MxStatusMapping;

import java.util.ArrayList;
import java.util.Date;
import java.util.regex.PatternSyntaxException;

/**
 * The instance entry points (getAssociationData, the cleanups and the load) use the manager and
 * relationship objects inherited from BaseNodeRelationshipHandler. The association logic lives in
 * static helpers that take the manager as a parameter, so other code can call
 * associateToAVParHost_VParMonitor without an instance of this handler.
 */
public class WbemHPvParAssociationHandler extends BaseNodeRelationshipHandler 
{
    /**
     * Association type key for every guest-to-host record this class sets up, deletes or loads.
     * The cleanup, setup and load calls all pass this same value, so if it changes, records
     * written under the old value are no longer matched by any of them.
     */
    public static final String VPAR_GUEST_TO_VPAR_HOST_ASSOCIATION_TYPE = "vParGuestTovParHost";
    /**
     * Name of the idInfo attribute that getAssociationData writes after its association step. Any
     * non-null value under this name makes later calls with the same DeviceIdentificationData
     * return before any association work, whatever the earlier outcome was.
     */
    public static final String HAS_HPVPAR_ASSOC_HANDLER_CALLED_ARLEADY = "hasHPVParAssociationHandlerCalledAlready";
    
    // Attributes for *both* DeviceIdentificationData and MxNode
    public static final String IS_ON_AN_NPAR_PARTITION_ATTRIB =
        "IsOnAnNPartition";
    /**
     * Client attribute holding the vPar's name. constructUIDForThisNode appends it to a built
     * guest UID and fills it from the node's name string when it is blank. The non-complex UID
     * check expects some guest UIDs to equal the normalized host UID, an underscore and this
     * value.
     */
    public static final String VPAR_NAME_ATTRIB =
        "VParName";
    /**
     * Read from idInfo here only to enrich the UID diagnostics in areVParHostandGuestsUIDsOK.
     * Whether the host is in a complex is decided instead from the host's IsOnAnNPartition client
     * attribute.
     */
    public static final String IS_IN_COMPLEX_ATTRIB =
        "IsInComplex";
    /**
     * Identification attribute that holds a rogue guest's database device key as decimal text.
     * findRogueVParGuestNodeByAttrib parses it with Integer.valueOf and treats blank, non-numeric
     * or -1 as no usable key; getAssociationData only logs that it is present.
     */
    public static final String BAD_VPAR_DEV_KEY_ATTRIB =
        "badvpardevkey";
    
    /**
     * Shared by the instance methods and all static helpers. Almost every early return below logs
     * its reason through it at fine or warning level, usually with the name, address, key and UID
     * of each node involved.
     */
    private static DebugSubsystem debugOutput = new DebugSubsystem( WbemHPVMAssociationHandler.class );
    
    public WbemHPvParAssociationHandler(){}
    
    public WbemHPvParAssociationHandler( MxNode node )
    {
        super( node );
    }
    
    /**
     * Deletes this node's guest-to-host records by device key through the inherited manager and
     * does nothing for a null node. It is the cleanup used on the WBEM diagnostic path when
     * wbemAreAllPreconditionsMet fails.
     */
    @Override
    public void cleanUpAssociationData( MxNode node )
    {
        // Sanity check
        if( node == null )
            return;
        
        myNodeRelationshipManager.deleteBothEntriesForThisDeviceAndAssocType(
            node.getDeviceKey(),
            VPAR_GUEST_TO_VPAR_HOST_ASSOCIATION_TYPE );
    }
    
    /**
     * Cleanup used by getAssociationData when areAllPreconditionsMet rejects the node. It first
     * removes the node's own guest-to-host association through the inherited manager, then lets
     * AssociationHandlerUtility remove orphan nodes of the same association type, using idInfo to
     * find them. A null node or idInfo skips both steps.
     */
    public void cleanUpAssociationDataForThisNodeAndAnyOrphan(
        MxNode notVParNode,
        DeviceIdentificationData idInfo
        )
    {
        // Sanity check
        if( notVParNode == null || idInfo == null )
            return;
        
        AssociationHandlerUtility.cleanUpAssociationByAssocType(
            notVParNode,
            myNodeRelationshipManager,
            VPAR_GUEST_TO_VPAR_HOST_ASSOCIATION_TYPE);
        
        AssociationHandlerUtility.removeOrphanNodeFromThisAssociationType(
            myNodeRelationshipManager,
            idInfo,
            VPAR_GUEST_TO_VPAR_HOST_ASSOCIATION_TYPE );
        
    }
    
    /**
     * Removes only the node's NodeToComplex association. It is static and takes the manager as a
     * parameter because its caller, findAndAssociateRogueVParGuestToHost, is static too. A null
     * node or manager returns without change.
     */
    private static void cleanUpAssociationToComplex(
        MxNode node,
        NodeAssociationsManager nodeAssocMgr
        )
    {
        // Sanity check
        if( node == null || nodeAssocMgr == null )
            return;
        
        AssociationHandlerUtility.cleanUpAssociationByAssocType(
            node,
            nodeAssocMgr,
            "NodeToComplex" );
        
    }
    
    /**
     * Precondition check for the WBEM diagnostic path only. It returns false and logs the reason
     * when the node has no working address, when the global wbemEnableState setting is anything
     * but enabled, when the node lacks WBEM protocol support, or when it is not a Server carrying
     * the vPar subtype. The checks run in that order and stop at the first failure, and idInfo is
     * accepted but never read.
     */
    private boolean wbemAreAllPreconditionsMet( MxNode node, DeviceIdentificationData idInfo )
    {
        // The entry log reads from node before any check, so a null node fails here with a
        // NullPointerException rather than returning false.
        debugOutput.enter(
            "WbemHPvParAssociationHandler.wbemAreAllPreconditionsMet()" +
            "\n\tnode name = " + node.getDeviceNameStandard() );
        
        // Sanity check
        if( node.getWorkingAddress() == null )
        {
            debugOutput.fine(
                "WbemHPvParAssociationHandler.wbemAreAllPreconditionsMet() returns false:" +
                "\n\treason    = no ip address found" +
                "\n\tnode name = " + node.getDeviceNameStandard() );
            return false;
        }
        
        // A missing wbemEnableState setting falls back to enabled, so only an explicit other value
        // blocks this path. The comparison is case-sensitive, so a value of Enabled also blocks
        // it.
        if( !GlobalSettings.getProperty("wbemEnableState", "enabled").equals("enabled") )
        {
            debugOutput.fine(
                "WbemHPvParAssociationHandler.wbemAreAllPreconditionsMet() returns false:" +
                "\n\treason    = WBEM global setting is DISABLED" +
                "\n\tnode name = " + node.getDeviceNameStandard() +
                "\n\tnode IP   = " + node.getWorkingAddress() );            
            return false;
        }
        
        // Verify that WBEM is supported on this node
        if( !node.getIsProtocolSupported( MgmtProtoType_t.WBEM_PROTO ) )
        {
            debugOutput.fine(
                "WbemHPvParAssociationHandler.wbemAreAllPreconditionsMet() returns false:" +
                "\n\treason    = WBEM in not found on this node" +
                "\n\tnode name = " + node.getDeviceNameStandard() +
                "\n\tnode IP   = " + node.getWorkingAddress() );

            return false;
        }
        
        // Verify if this node is a vPar guest or not
        if( !node.getDeviceType().equals( "Server" ) ||
            !(
              node.getDeviceSubTypes().contains(NodeSubTypeMapper.VPAR_SUBTYPE.toString())
             )
           )
        {
            debugOutput.fine(
                "WbemHPvParAssociationHandler.wbemAreAllPreconditionsMet() returns false:" +
                "\n\treason    = node is not server/vPar guest" +
                "\n\tnode name = " + node.getDeviceNameStandard() +
                "\n\tnode IP   = " + node.getWorkingAddress() );
            return false;
        }
        // Reached only when every check passed; the false branches log at fine level without a
        // matching exit call.
        debugOutput.exit(
            "WbemHPvParAssociationHandler.wbemAreAllPreconditionsMet()" +
            "\n\tnode name = " + node.getDeviceNameStandard() +
            "\n\tnode IP   = " + node.getWorkingAddress() );
        return true;
    }
    
    /**
     * Gate for the normal association path. The node must carry a non-blank
     * VParMon_UniqueIdentifier client attribute and be a Server with the vPar subtype. Then idInfo
     * must not mark removeVParSubType as yes and must mark IsInVParMon as yes, both compared
     * ignoring case. Only the IsInVParMon failure has side effects (association cleanup and an
     * alert), and every false result leads getAssociationData to clean up this node's
     * guest-to-host data.
     */
    private boolean areAllPreconditionsMet( MxNode node, DeviceIdentificationData idInfo )
    {        
        // Check that the node carries the vParMon UID client attribute
        String strAttribValue =
            node.getClientAttribute( "VParMon_UniqueIdentifier" );
        
        // Null and empty are both rejected. compareTo returning 0 against an empty string tests
        // for exact emptiness, so a value made only of spaces passes.
        if( strAttribValue == null || strAttribValue.compareTo( "" ) == 0 )
        {
            debugOutput.fine(
                "\n********************************************************" +
                "\nWbemHPvParAssociationHandler.areAllPreconditionsMet() - premature exit" +
                "\nreason = The following node does not have it client attribute" +
                "\n         \"VParMon_UniqueIdentifier\" defined:" +
                "\n\tnode name   = " + node.getDeviceNameStandard() +
                "\n\tnode IP     = " + node.getWorkingAddress() +
                "\n\tnode DB key = " + node.getDeviceKey() +
                "\n\tnode UID    = " + node.getUniqueIdentifier() +
                "\n********************************************************" );
            return false;
        }
        
        // Verify if this node is vPar host/guest or not
        if( node.getDeviceType().equals( "Server" ) &&
            node.getDeviceSubTypes().contains(NodeSubTypeMapper.VPAR_SUBTYPE.toString())
          )
        {
            // Verify if the vPar subtype is to be removed
            strAttribValue = idInfo.getIdAttribute( "removeVParSubType" );
            // Only yes, in any letter case, blocks here. Other values such as true or no, and a
            // missing attribute, let the check go on.
            if( strAttribValue != null && strAttribValue.compareToIgnoreCase( "yes" ) == 0 )
            {
                debugOutput.fine(
                    "\n********************************************************" +
                    "\nWbemHPvParAssociationHandler.areAllPreconditionsMet()" +
                    "\nreason = Not vPar guest any longer since the node has" +
                    " \"removeVParSubType\" attribute defined:" +
                    "\n\tnode name   = " + node.getDeviceNameStandard() +
                    "\n\tnode IP     = " + node.getWorkingAddress() +
                    "\n\tnode DB key = " + node.getDeviceKey() +
                    "\n\tnode UID    = " + node.getUniqueIdentifier() +
                    "\n********************************************************" );
                
                return false;
            }
            
            // Check if we have vPar MON attribute
            strAttribValue =
                idInfo.getIdAttribute( "IsInVParMon" );
            // A missing IsInVParMon is handled like any value other than yes, so the absent and
            // the negative case take the same cleanup-and-alert branch.
            if( strAttribValue == null || strAttribValue.compareToIgnoreCase( "yes" ) != 0 )
            {
                debugOutput.fine(
                    "\n********************************************************" +
                    "\nWbemHPvParAssociationHandler.areAllPreconditionsMet() - premature exit" +
                    "\nreason = The following node does not have \"IsInVParMon\"" +
                    " attribute defined:" +
                    "\n         This vPar does not respond to vPar related WBEM request." +
                    "\n         Will send an alert to rerun discovery after ensuring vPar provider is up and running" +
                    "\n         before any association to its host can take place." +
                    "\n\tnode name   = " + node.getDeviceNameStandard() +
                    "\n\tnode IP     = " + node.getWorkingAddress() +
                    "\n\tnode DB key = " + node.getDeviceKey() +
                    "\n\tnode UID    = " + node.getUniqueIdentifier() +
                    "\n********************************************************" );
                
                // Drop the associations to complex and vParMon and
                // fire an alert asking to rerun discovery
                AssociationHandlerUtility.cleanUpAssociationToComplexAndVParMon(
                    node,
                    myNodeRelationshipManager );
                
                // Fired on every call that reaches this branch, as an ACTIVE warning with this
                // handler instance as the event source. The associations to complex and vParMon
                // were dropped just before, and the caller then also removes the guest-to-host
                // link, so the guest stays unlinked until a later pass meets all conditions.
                AssociationHandlerUtility.fireTheEvent(
                    node,
                    "VSE.HPVParConfiguration",
                    AlertState.ACTIVE,
                    AlertSeverity.WARNING,
                    this );
                
                return false;
            }
        }
        else
        {
            // Nodes that are not a Server or lack the vPar subtype end here without any cleanup of
            // their own; the caller's cleanup of guest-to-host data and orphans runs next.
            debugOutput.fine(
                "\n********************************************************" +
                "\nWbemHPvParAssociationHandler.areAllPreconditionsMet() - premature exit" +
                "\reason = The following node is not vPar guest or host:" +
                "\n\tnode name   = " + node.getDeviceNameStandard() +
                "\n\tnode IP     = " + node.getWorkingAddress() +
                "\n\tnode DB key = " + node.getDeviceKey() +
                "\n\tnode UID    = " + node.getUniqueIdentifier() +
                "\n********************************************************" );
            
            return false;
        }
        
        return true;
    }
    
    /**
     * Builds a CS path from the guest MRO's CIM CS path. It keeps the text between the first
     * double quote and the first comma, minus the closing quote, then splits that text at escaped
     * quotes and rejoins it with plain quotes. For example P="Cls.Name=\"vpar-host1\"",Q becomes
     * Cls.Name="vpar-host1". It returns null for a null MRO, or when the quote, comma or either
     * escaped quote is missing.
     */
    private static String extractHPUX_VParMonitor_CSPath( CIMOMMRO mro )
    {
        // Sanity check
        if( mro == null )
            return null;
        
        String strAssocCSPaths =
            mro.getCimCSPath();
        
        // Get the index of the first double quote and of the first comma
        int n1stIdx = strAssocCSPaths.indexOf( 34 );
        int n2ndIdx = strAssocCSPaths.indexOf( 44 );
        
        if( n1stIdx == -1 || n2ndIdx == -1 )
            return null;
        
        String strHPUX_VParMonitor_CSPath =
            null;
        
        try
        {
            // The end index n2ndIdx - 1 leaves out the character just before the comma, which is
            // the quote that closes the outer value. A comma before the first quote, or directly
            // after it, gives an end index below the start, and the IndexOutOfBoundsException
            // handler then returns null.
            String strTmp =
                new String( strAssocCSPaths.substring( n1stIdx + 1, n2ndIdx - 1 ) );
            
            n1stIdx = strTmp.indexOf( "\\\"" );
            // The closing escaped quote is searched from ten characters past the opening one,
            // which is eight characters into the value. In the example the opening escape is at 9,
            // the value vpar-host1 spans 11 to 20, and the search from 19 finds the closing escape
            // at 21. With a value shorter than eight characters, the search starts past its own
            // closing escape.
            n2ndIdx = strTmp.indexOf( "\\\"", n1stIdx + 10 );
            
            if( n1stIdx == -1 || n2ndIdx == -1 )
            {
                return null;
            }
            
            String strTmp1 =
                strTmp.substring( 0, n1stIdx );
            
            String strTmp2 =
                strTmp.substring( n1stIdx + 2, n2ndIdx );
            
            if( strTmp1 == null || strTmp2 == null )
            {
                return null;
            }
            
            // Rejoins the key part and the unescaped value with plain quotes; any text after the
            // closing escaped quote in strTmp is not carried over.
            strHPUX_VParMonitor_CSPath =
                strTmp1 + "\"" + strTmp2 + "\"";
        }
        catch( IndexOutOfBoundsException ex )
        {
            return null;
        }
        catch( PatternSyntaxException ex )
        {
            return null;
        }
        
        return strHPUX_VParMonitor_CSPath;        
    }
    
    // This updates the VParStatus 
    private static void updateVParStatus(
        MxNode vParHostNode,
        MxNode vParGuestNode,
        DeviceIdentificationData idInfo
        )
    {
        // Sanity check
        if( vParHostNode == null || vParGuestNode == null || idInfo == null )
        {
            debugOutput.warning(
                "\n********************************************************" +
                "\nWbemHPvParAssociationHandler.updateVParStatus() - premature exit" +
                "\nreason = one of the REQUIRED parameters to this API is null." +
                "\n********************************************************" );
            return;
        }
        
        // Check if this have been associated or not
        CIMOMMRO mroThisVParGuestInHost =
            AssociationHandlerUtility.isContainerHasMemberMAO(
                vParHostNode,
                vParGuestNode,
                "Virtual Machine-vPar" );
        
        // A null result means the host does not yet contain this guest under the profile, so a
        // member MRO has to be added before any status can be read.
        if( mroThisVParGuestInHost == null )
        {
            // Get the right MRO
            CIMOMMRO mroFromVParGuestNode =
                AssociationHandlerUtility.getMROWithThisProfile(
                    vParGuestNode,
                    "Virtual Machine-vPar" );
            
            if( mroFromVParGuestNode == null )
            {
                debugOutput.warning(
                    "\n********************************************************" +
                    "\nWbemHPvParAssociationHandler.updateVParStatus() - premature exit" +
                    "\nreason = no MRO instance found in this vPar guest node with \"" +
                    "Virtual Machine-vPar" + "\"" +
                    " profile" +
                    "\n\tvPar host node name     = " + vParHostNode.getDeviceNameStandard() +
                    "\n\tvPar host host node IP  = " + vParHostNode.getWorkingAddress() +
                    "\n\tvPar host node DB key   = " + vParHostNode.getDeviceKey() +
                    "\n\tvPar host node UID      = " + vParHostNode.getUniqueIdentifier() +
                    "\n\tvPar guest node name    = " + vParGuestNode.getDeviceNameStandard() +
                    "\n\tvPar guest host node IP = " + vParGuestNode.getWorkingAddress() +
                    "\n\tvPar guest node DB key  = " + vParGuestNode.getDeviceKey() +
                    "\n\tvPar guest node UID     = " + vParGuestNode.getUniqueIdentifier() +
                    "\n********************************************************");
                
                return;
            }
            
            // Since this vPar guest is not associated to its host, extract the
            // CS Path for HPUX_VParMonitor WBEM class from the following MRO instance
            // and add this MRO's MAO to this container (ie. vPar host).
            String strHPUX_VParMonitor_CSPath =
                idInfo.getIdAttribute(
                    "vparmon_CsPath" );
            
            // The vparmon_CsPath value from identification takes precedence. Parsing the guest
            // MRO's own CS path is the fallback, and if that also yields null the method gives up
            // below.
            if( strHPUX_VParMonitor_CSPath == null )
            {
                debugOutput.fine( 
                    "=========> WbemHPvParAssociatin:updateVParStatus() - extracting from API" );
                
                strHPUX_VParMonitor_CSPath =
                    extractHPUX_VParMonitor_CSPath( mroFromVParGuestNode );
            }
            else
            {
                debugOutput.fine( 
                    "=========> WbemHPvParAssociatin:updateVParStatus() - extracting from vparmon_CsPath" );
            }
            
            if( strHPUX_VParMonitor_CSPath == null )
            {
                debugOutput.warning(
                    "\n********************************************************" +
                    "\nWbemHPvParAssociationHandler.updateVParStatus() - premature exit" +
                    "\nreason = Cannot find MRO's CS Path for HPUX_VParMonitor WBEM class" +
                    "\n         from the following vPar guest node" +
                    "\n\tvPar host node name     = " + vParHostNode.getDeviceNameStandard() +
                    "\n\tvPar host host node IP  = " + vParHostNode.getWorkingAddress() +
                    "\n\tvPar host node DB key   = " + vParHostNode.getDeviceKey() +
                    "\n\tvPar host node UID      = " + vParHostNode.getUniqueIdentifier() +
                    "\n\tvPar guest node name    = " + vParGuestNode.getDeviceNameStandard() +
                    "\n\tvPar guest host node IP = " + vParGuestNode.getWorkingAddress() +
                    "\n\tvPar guest node DB key  = " + vParGuestNode.getDeviceKey() +
                    "\n\tvPar guest node UID     = " + vParGuestNode.getUniqueIdentifier() +
                    "\n********************************************************");
                
                return;
            }
            
            // Uses whichever path was chosen above. A null return leaves mroThisVParGuestInHost
            // null, and the status step is then skipped without a log message.
            mroThisVParGuestInHost =
                AssociationHandlerUtility.addMemberMroToContainer(
                    vParHostNode,
                    vParGuestNode,
                    mroFromVParGuestNode,
                    strHPUX_VParMonitor_CSPath,
                    "Virtual Machine-vPar" );
        }
        
        if( mroThisVParGuestInHost != null )
        {
            // Now get the vPar status
            String strTargetStatus =
                MxStatusMapping.getNormalizedStatus( vParGuestNode, mroThisVParGuestInHost );
            
            // The status is computed from the guest but written against the host node. A null
            // normalized status leaves the host's stored status unchanged, although the debug
            // report below still runs.
            if( strTargetStatus != null )
                MxStatusMapping.updateDatabaseStatus(  strTargetStatus, vParHostNode );
        
            debugOutput.fine(
                "\n********************************************************" +
                "\nWbemHPvParAssociationHandler.updateVParStatus()" +
                "\nreason = the following is HPUX_VParMonitor status via WBEM:" +
                "\n\tvPar Monitor status\t = " + strTargetStatus +
                "\n\tvPar host node name     = " + vParHostNode.getDeviceNameStandard() +
                "\n\tvPar host host node IP  = " + vParHostNode.getWorkingAddress() +
                "\n\tvPar host node DB key   = " + vParHostNode.getDeviceKey() +
                "\n\tvPar host node UID      = " + vParHostNode.getUniqueIdentifier() +
                "\n\tvPar guest node name    = " + vParGuestNode.getDeviceNameStandard() +
                "\n\tvPar guest host node IP = " + vParGuestNode.getWorkingAddress() +
                "\n\tvPar guest node DB key  = " + vParGuestNode.getDeviceKey() +
                "\n\tvPar guest node UID     = " + vParGuestNode.getUniqueIdentifier() +
                "\n********************************************************" );
        }
        
        return;
    }
    
    /**
     * Merges the host built from identification with its database copy and saves it. With a copy,
     * the copy is renamed when the names differ ignoring case, four partition attributes are
     * copied onto it when the attribute maps differ, and it becomes the working node. The node is
     * then stamped as a vParMon and added when no copy exists, or updated only when differences
     * were found. Returns the saved node, or null when the host is null or a rename fails, and
     * otherwise whatever the add or update call returns.
     */
    private static MxNode updateVParHostNodeInfo(
        MxNode vParHostNode,
        MxNode nodeInDB,
        boolean bIsVParInComplex
        )
    {
        boolean bUpdatedNeeded =
            false;
        
        // Sanity check
        if( vParHostNode == null )
        {
            debugOutput.warning(
                "\n********************************************************" +
                "\nWbemHPvParAssociationHandler.updateVParHostNodeInfo() - premature exit" +
                "\nreason = one of the REQUIRED parameters to this API is null." +
                "\n********************************************************" );
            return null;
        }
        
        // When nodeInDB is null, the identified host object itself is stamped and added as a new
        // node further down.
        if( nodeInDB != null )
        {
            debugOutput.fine(
                "\n********************************************************" +
                "\nWbemHPvParAssociationHandler.updateVParHostNodeInfo() - DEBUG" +
                "\nreason = nodeInDB != null" +
                "\n\tnodeInDB node      = " + nodeInDB.getDeviceNameStandard() +
                "\n\tnodeInDB IP\t\t= " + nodeInDB.getWorkingAddress() +
                "\n\tnodeInDB DB Key    = " + nodeInDB.getDeviceKey() +
                "\n\tnodeInDB UID\t    = " + nodeInDB.getUniqueIdentifier() +
                "\n\tnodeInDB type  \t= " + nodeInDB.getDeviceType() +
                "\n\tvParMon node\t    = " + vParHostNode.getDeviceNameStandard() +
                "\n\tvParMon IP\t\t    = " + vParHostNode.getWorkingAddress() +
                "\n\tvParMon DB Key     = " + vParHostNode.getDeviceKey() +
                "\n\tvParMon UID\t    = " + vParHostNode.getUniqueIdentifier() +
                "\n\tvParMon type  \t    = " + vParHostNode.getDeviceType() +
                "\n********************************************************" );
            
            // Check if the latest node is the same as the one in DB
            String strVParHostNodeName =
                vParHostNode.getDeviceNameStandard();
            
            String strNodeInDBName =
                nodeInDB.getDeviceNameStandard();
            
            // Compared ignoring case, so vParMonitor_Sys_X1 and VPARMONITOR_SYS_X1 count as the
            // same name and no rename happens.
            if( !strNodeInDBName.equalsIgnoreCase( strVParHostNodeName ) )
            {
                // The names differ: give the node in DB the vParMon name and save it
                String strDbg1 = nodeInDB.getDeviceNameStandard();
                String strDbg2 = nodeInDB.getWorkingAddress();
                String strDbg3 = String.valueOf( nodeInDB.getDeviceKey() );
                String strDbg4 = nodeInDB.getUniqueIdentifier();
                String strDbg5 = nodeInDB.getDeviceType();
                
                // The strDbg values are captured first because changeNodeName returns null on
                // failure, after which nodeInDB no longer refers to the node and cannot be used in
                // the log.
                nodeInDB = AssociationHandlerUtility.changeNodeName(nodeInDB, strVParHostNodeName);
                if( nodeInDB == null )
                {
                    debugOutput.warning(
                        "\n********************************************************" +
                        "\nWbemHPvParAssociationHandler.updateVParHostNodeInfo() - premature exit" +
                        "\nreason = This node already in DB cannot be changed with the new name which represent\n" +
                        "         a vParMon." +
                        "\n\tnodeInDB node      = " + strDbg1 +
                        "\n\tnodeInDB IP\t\t= " + strDbg2 +
                        "\n\tnodeInDB DB Key    = " + strDbg3 +
                        "\n\tnodeInDB UID\t    = " + strDbg4 +
                        "\n\tnodeInDB type  \t= " + strDbg5 +
                        "\n\tvParMon node\t    = " + vParHostNode.getDeviceNameStandard() +
                        "\n\tvParMon IP\t\t    = " + vParHostNode.getWorkingAddress() +
                        "\n\tvParMon DB Key     = " + vParHostNode.getDeviceKey() +
                        "\n\tvParMon UID\t    = " + vParHostNode.getUniqueIdentifier() +
                        "\n\tvParMon type  \t    = " + vParHostNode.getDeviceType() +
                        "\n********************************************************" );
                    return null;
                }
                
                // Refreshed after the name change, so the second failure log shows the node as it
                // was just before the save attempt.
                strDbg1 = nodeInDB.getDeviceNameStandard();
                strDbg2 = nodeInDB.getWorkingAddress();
                strDbg3 = String.valueOf( nodeInDB.getDeviceKey() );
                strDbg4 = nodeInDB.getUniqueIdentifier();
                strDbg5 = nodeInDB.getDeviceType();
                
                // Second step of the rename; its failure log reports that the new name could not
                // be saved. A null result abandons the whole update before any attribute is
                // touched.
                nodeInDB = AssociationHandlerUtility.renameMxNode( nodeInDB );
                if( nodeInDB == null )
                {
                    debugOutput.warning(
                        "\n********************************************************" +
                        "\nWbemHPvParAssociationHandler.updateVParHostNodeInfo() - premature exit" +
                        "\nreason = This node in DB already has changed name which represent" +
                        "\n         a vParMon but cannot be saved in DB." +
                        "\n\tnodeInDB node      = " + strDbg1 +
                        "\n\tnodeInDB IP\t\t= " + strDbg2 +
                        "\n\tnodeInDB DB Key    = " + strDbg3 +
                        "\n\tnodeInDB UID\t    = " + strDbg4 +
                        "\n\tnodeInDB type  \t= " + strDbg5 +
                        "\n\tvParMon node\t    = " + vParHostNode.getDeviceNameStandard() +
                        "\n\tvParMon IP\t\t    = " + vParHostNode.getWorkingAddress() +
                        "\n\tvParMon DB Key     = " + vParHostNode.getDeviceKey() +
                        "\n\tvParMon UID\t    = " + vParHostNode.getUniqueIdentifier() +
                        "\n\tvParMon type  \t    = " + vParHostNode.getDeviceType() +
                        "\n********************************************************" );
                    return null;
                }
            }
            
            // Check for client attributes info
            MxClientAttributesMap vParHostNodeAttribMap =
                vParHostNode.getClientAttributesMap();
            
            MxClientAttributesMap nodeInDBAttribMap =
                nodeInDB.getClientAttributesMap();
            
            // The size test catches a differing attribute count, for example five attributes in
            // the database copy against six on the identified host, before the fuller isEquivalent
            // check. Either difference marks the node for an update at the end.
            if( vParHostNodeAttribMap.size() != nodeInDBAttribMap.size() ||
                !nodeInDB.isEquivalent( vParHostNode )
               )
            {
                bUpdatedNeeded =
                    true;
                
                // Make sure the partition info is kept intact
                String strIsOnAnNParitionAttribValue =
                    vParHostNode.getClientAttribute( IS_ON_AN_NPAR_PARTITION_ATTRIB );
                
                String strPartitionNameLabelAttribValue =
                    vParHostNode.getClientAttribute( "PartitionNameLabel" );
                
                String strPartitionNameAttribValue =
                    vParHostNode.getClientAttribute( "PartitionName" );
                
                String strPartitionIDAttribValue =
                    vParHostNode.getClientAttribute( "PartitionID" );
                
                // Only these four partition values are copied from the identified host onto the
                // database copy. Its other attributes stay as stored, and the copy is what gets
                // saved.
                AssociationHandlerUtility.updateClientAttribute(
                    nodeInDB,
                    IS_ON_AN_NPAR_PARTITION_ATTRIB,
                    strIsOnAnNParitionAttribValue );
                
                AssociationHandlerUtility.updateClientAttribute(
                    nodeInDB,
                    "PartitionNameLabel",
                    strPartitionNameLabelAttribValue );
                
                AssociationHandlerUtility.updateClientAttribute(
                    nodeInDB,
                    "PartitionName",
                    strPartitionNameAttribValue );
                
                AssociationHandlerUtility.updateClientAttribute(
                    nodeInDB,
                    "PartitionID",
                    strPartitionIDAttribValue );
            }                    
            // From here on the database copy is the working node, and the identified host object
            // is no longer used.
            vParHostNode = nodeInDB;
        }
                
        // Make vPar host as vParMon
        vParHostNode.setDeviceType( "Server" );
        // Every path that reaches this point stamps the node as a Server with the vParMonitor
        // subtype, and adds the nPar subtype only inside a complex. isThisTrulyVParMonitor later
        // recognises a vParMon by exactly these subtypes together with an empty IP list.
        vParHostNode.addDeviceSubType( NodeSubTypeMapper.VPARMONITOR_SUBTYPE.toString() );
        if( bIsVParInComplex )
        {
            vParHostNode.addDeviceSubType( NodeSubTypeMapper.NPAR_SUBTYPE.toString() );
        }        
        vParHostNode.setPreferredModel( NodeSubTypeMapper.VPARMONITOR_SUBTYPE.toString() );
        // Clearing all addresses gives the host an IP count of zero, which isThisTrulyVParMonitor
        // requires. WBEM support is declared at version 1.0, and the node is flagged with
        // isVirtualNode set to yes.
        vParHostNode.clearAllIPs();
        vParHostNode.addProtocolSupport( MgmtProtoType_t.WBEM_PROTO, "1.0" );
        vParHostNode.setClientAttribute( 
                                            "isVirtualNode",
                                            "yes" );
        // The snooze time is reset to zero on every pass through here.
        vParHostNode.setSnoozeTime( 0 );
          
        // Check if we should update or add vPar host to the DB
        if( nodeInDB == null )
        {
            debugOutput.fine(
                "\n********************************************************" +
                "\nWbemHPvParAssociationHandler.updateVParHostNodeInfo() - DEBUG" +
                "\nreason = About to call AssociationHandlerUtility.addNodeToDBWithUID( vParHostNode )" +
                "\n\tvParMon node\t    = " + vParHostNode.getDeviceNameStandard() +
                "\n\tvParMon IP\t\t    = " + vParHostNode.getWorkingAddress() +
                "\n\tvParMon DB Key     = " + vParHostNode.getDeviceKey() +
                "\n\tvParMon UID\t    = " + vParHostNode.getUniqueIdentifier() +
                "\n\tvParMon type  \t    = " + vParHostNode.getDeviceType() +
                "\n********************************************************" );
        
            // A null return is only logged below. The null goes back to
            // associateVParGuestToVParHost, which then stops before setting up any association.
            vParHostNode = AssociationHandlerUtility.addNodeToDBWithUID( vParHostNode );
            
            if( vParHostNode == null )
            {
                debugOutput.fine(
                    "\n********************************************************" +
                    "\nWbemHPvParAssociationHandler.updateVParHostNodeInfo() - DEBUG" +
                    "\nreason = AFTER calling AssociationHandlerUtility.addNodeToDBWithUID( vParHostNode )" +
                    "\n         where vParHost noe == null" +
                    "\n********************************************************" );
            }
            else
            {
                debugOutput.fine(
                    "\n********************************************************" +
                    "\nWbemHPvParAssociationHandler.updateVParHostNodeInfo() - DEBUG" +
                    "\nreason = AFTER calling AssociationHandlerUtility.addNodeToDBWithUID( vParHostNode )" + 
                    "\n\tvParMon node\t    = " + vParHostNode.getDeviceNameStandard() +
                    "\n\tvParMon IP\t\t    = " + vParHostNode.getWorkingAddress() +
                    "\n\tvParMon DB Key     = " + vParHostNode.getDeviceKey() +
                    "\n\tvParMon UID\t    = " + vParHostNode.getUniqueIdentifier() +
                    "\n\tvParMon type  \t    = " + vParHostNode.getDeviceType() +
                    "\n********************************************************" );                
            }
        }
        else if( bUpdatedNeeded )
        {
            // Reached only when a database copy existed, its rename did not fail and the attribute
            // maps differed. When they matched, the stamping above was done only on the in-memory
            // copy, which is returned without an update call here.
            vParHostNode =
                AssociationHandlerUtility.updateNodeToDBWithUID( vParHostNode );
        }        
        return vParHostNode;
    }
    
    /**
     * Prepares one guest for horizontal discovery. The database instance, when one is found,
     * replaces the identified object; the node is then stamped as a Server with the vPar subtype
     * and added or updated to match. Returns the saved node, or null when the guest is null or
     * saving fails.
     */
    private static MxNode updateThisVParGuestNodeInfo(
        MxNode oneVParGuestNode,
        MxNode nodeInDB
        )
    {
        // Sanity check
        if( oneVParGuestNode == null )
        {
            debugOutput.warning(
                "\n********************************************************" +
                "\nWbemHPvParAssociationHandler.updateThisVParGuestNodeInfo() - premature exit" +
                "\nreason = one of the REQUIRED parameters to this API is null." +
                "\n********************************************************" );
            return null;
        }
        
        // The identified object's data is not merged into the database instance; only the type and
        // subtype below are set before saving.
        if( nodeInDB != null )
            oneVParGuestNode = nodeInDB;
        
        // Update the vPar guest node info
        oneVParGuestNode.setDeviceType( "Server" );
        oneVParGuestNode.addDeviceSubType( NodeSubTypeMapper.VPAR_SUBTYPE.toString() );
        
        if( nodeInDB == null )
            oneVParGuestNode = AssociationHandlerUtility.addNodeToDBWithUID( oneVParGuestNode );
        else
            oneVParGuestNode = AssociationHandlerUtility.updateNodeToDBWithUID( oneVParGuestNode );
        
        return oneVParGuestNode;        
    }
    
    /**
     * Adds a member MRO for the guest to the host under the Complex profile when none exists yet.
     * The MRO is built from the guest's Virtual Machine-vPar MRO with the root/cimv2/npar
     * namespace and the complex_CsPath value from identification. It runs for every associated
     * guest, inside a complex or not, and without complex_CsPath it only logs a warning and
     * returns.
     */
    private static void updateComplexMROProfileToVParMon(
        MxNode vParHostNode,
        MxNode vParGuestNode,
        DeviceIdentificationData idInfo )
    {
        // Sanity check
        if( vParHostNode == null || vParGuestNode == null || idInfo == null )
        {
            debugOutput.warning(
                "\n********************************************************" +
                "\nWbemHPvParAssociationHandler.updateComplexMROProfileToVParMon() - premature exit" +
                "\nreason = one of the REQUIRED parameters to this API is null." +
                "\n********************************************************" );
            return;
        }
        
        String strHP_NParComplex_CSPath =
            idInfo.getIdAttribute( "complex_CsPath" );
        
        if( strHP_NParComplex_CSPath == null )
        {
            debugOutput.warning(
                "\n********************************************************" +
                "\nWbemHPvParAssociationHandler.updateComplexMROProfileToVParMon() - premature exit" +
                "\nreason = Cannot find MRO's CS Path for HP_NParComplex WBEM class from \n" +
                "         DeviceIdentificationData object's attribute = \"" +
                "complex_CsPath" + "\"" +
                "\n\tvPar host node name     = " + vParHostNode.getDeviceNameStandard() +
                "\n\tvPar host host node IP  = " + vParHostNode.getWorkingAddress() +
                "\n\tvPar host node DB key   = " + vParHostNode.getDeviceKey() +
                "\n\tvPar host node UID      = " + vParHostNode.getUniqueIdentifier() +
                "\n\tvPar guest node name    = " + vParGuestNode.getDeviceNameStandard() +
                "\n\tvPar guest host node IP = " + vParGuestNode.getWorkingAddress() +
                "\n\tvPar guest node DB key  = " + vParGuestNode.getDeviceKey() +
                "\n\tvPar guest node UID     = " + vParGuestNode.getUniqueIdentifier() +
                "\n********************************************************"
                );
            
            return;
        }
        
        debugOutput.fine(
            "\n********************************************************" +
            "\nWbemHPvParAssociationHandler.updateComplexMROProfileToVParMon()" +
            "\nreason = got CS Path for HP_NParComplex WBEM class from\n" +
            "         DeviceIdentificationData object's attribute = \"" +
            "complex_CsPath" + "\"" +
            "\n\tHP_NParComplex CS Path = " + strHP_NParComplex_CSPath +
            "\n\tvPar host node name     = " + vParHostNode.getDeviceNameStandard() +
            "\n\tvPar host host node IP  = " + vParHostNode.getWorkingAddress() +
            "\n\tvPar host node DB key   = " + vParHostNode.getDeviceKey() +
            "\n\tvPar host node UID      = " + vParHostNode.getUniqueIdentifier() +
            "\n\tvPar guest node name    = " + vParGuestNode.getDeviceNameStandard() +
            "\n\tvPar guest host node IP = " + vParGuestNode.getWorkingAddress() +
            "\n\tvPar guest node DB key  = " + vParGuestNode.getDeviceKey() +
            "\n\tvPar guest node UID     = " + vParGuestNode.getUniqueIdentifier() +
            "\n********************************************************"
            );
        
        // Check if this have been associated or not
        CIMOMMRO mroThisVParGuestInHost =
            AssociationHandlerUtility.isContainerHasMemberMAO( vParHostNode, vParGuestNode, "Complex" );
        
        // If not, add the guest's MRO with the HP_NParComplex CS Path
        // to this container (ie. vPar host).
        CIMOMMRO mroFromVParGuestNode = null;
        // An existing Complex member for this guest means nothing is added.
        if( mroThisVParGuestInHost == null )
        {
            mroFromVParGuestNode =
                AssociationHandlerUtility.getMROWithThisProfile(
                    vParGuestNode,
                    "Virtual Machine-vPar" );
            
            if( mroFromVParGuestNode == null )
            {
                debugOutput.warning(
                    "\n********************************************************" +
                    "\nWbemHPvParAssociationHandler.updateComplexMROProfileToVParMon() - premature exit" +
                    "\nreason = no MRO instance found in the vpar guest node with \"" +
                    "Virtual Machine-vPar" + "\"" +
                    " profile" +
                    "\n\tvPar host node name     = " + vParHostNode.getDeviceNameStandard() +
                    "\n\tvPar host host node IP  = " + vParHostNode.getWorkingAddress() +
                    "\n\tvPar host node DB key   = " + vParHostNode.getDeviceKey() +
                    "\n\tvPar host node UID      = " + vParHostNode.getUniqueIdentifier() +
                    "\n\tvPar guest node name    = " + vParGuestNode.getDeviceNameStandard() +
                    "\n\tvPar guest host node IP = " + vParGuestNode.getWorkingAddress() +
                    "\n\tvPar guest node DB key  = " + vParGuestNode.getDeviceKey() +
                    "\n\tvPar guest node UID     = " + vParGuestNode.getUniqueIdentifier() +
                    "\n********************************************************");
                return;
            }
            
            // This call passes the root/cimv2/npar namespace ahead of the CS path, unlike the
            // five-argument call in updateVParStatus; the returned MRO is not read afterwards.
            mroThisVParGuestInHost =
                AssociationHandlerUtility.addMemberMroToContainer(
                    vParHostNode,
                    vParGuestNode,
                    mroFromVParGuestNode,
                    "root/cimv2/npar",
                    strHP_NParComplex_CSPath,
                    "Complex" );
        }
        
        return;
    }
    
    /**
     * Builds a UID for a guest that lacks one, but only for a host inside a complex; otherwise it
     * returns null. The guest needs a non-blank IdentificationNumber and an integer PartitionID,
     * and the host UID must contain _P followed by that number. The result is the host UID up to
     * that marker, then _P, the number, an underscore and the vPar name. Example: host UID
     * ABC123_P2, PartitionID 2 and VParName vp1 give ABC123_P2_vp1.
     */
    private static String constructUIDForThisNode(
        MxNode vParHostNode,
        MxNode vParGuestNode,
        DeviceIdentificationData idInfo,
        boolean bInComplex )
    {
        // Sanity check
        if( vParGuestNode == null ||
            vParHostNode == null ||
            idInfo == null
          )
        {
            return null;
        }
        
        // Get the vPar guest identification number
        String strVParGuestNodeIDNumber =
            vParGuestNode.getClientAttribute(
                "IdentificationNumber" );
        
        // IdentificationNumber is only required to be present; its value does not appear in the
        // built UID.
        if( strVParGuestNodeIDNumber == null ||
            strVParGuestNodeIDNumber.compareTo( "" ) == 0
          )
        {
            return null;
        }
        
        if( bInComplex )
        {
            // Get the vPar guest's partition ID
            int nPartitionID = -1;
            
            String strPartitionID =
                vParGuestNode.getClientAttribute( "PartitionID" );
            
            if( strPartitionID == null || strPartitionID.compareTo( "" ) == 0 )
                return null;
            
            try
            {
                // Parsing normalizes the number, so a PartitionID of 02 becomes 2 and the host UID
                // must then contain _P2. Text such as two or 2a returns null.
                nPartitionID = Integer.valueOf( strPartitionID );
            }
            catch( NumberFormatException ex )
            {
                return null;
            }
            
            // Get the vPar host UID
            String strVParHostNodeUID =
                vParHostNode.getUniqueIdentifier();
            
            if( strVParHostNodeUID == null || strVParHostNodeUID.compareTo( "" ) == 0 )
            {
                return null;
            }
            
            // Find the partition ID within the vPar host UID
            int nIdx = strVParHostNodeUID.indexOf( "_P" + nPartitionID );
            // indexOf finds the first occurrence, and everything before it becomes the guest UID
            // prefix, so in the example the index 6 yields ABC123.
            if( nIdx == -1 )
            {
                return null;
            }
            
            // Host UID part in front of the partition ID
            String strVParGuestUID =
                strVParHostNodeUID.substring( 0, nIdx );
            
            // Double check
            if( strVParHostNodeUID.indexOf( strVParGuestUID ) != 0 )
                return null;
            
            String strVParName =
                vParGuestNode.getClientAttribute( VPAR_NAME_ATTRIB );
            
            if( strVParName == null || strVParName.compareTo( "" ) == 0 )
            {
                // A blank VParName is replaced by the node's name string and written back to the
                // guest in memory. areVParHostandGuestsUIDsOK saves the guest right after setting
                // the built UID, so this value is stored along with it.
                strVParName = vParGuestNode.getNameString();
                vParGuestNode.setClientAttribute( VPAR_NAME_ATTRIB, strVParName );
            }
            
            return new String( strVParGuestUID + "_P" + nPartitionID + "_" + strVParName );
        }
        else
        {
            return null;
        }
    }    
    
    /**
     * Decides whether the host and guest UIDs fit together before naming. A guest with a blank UID
     * gets one from constructUIDForThisNode, which is saved to the database at once; outside a
     * complex that builder returns null, so a blank guest UID then fails. The host UID must be
     * non-blank. Inside a complex the guest UID must contain the host UID and a _P marker with an
     * underscore after it. Outside, a guest UID containing _P or lacking any underscore must equal
     * the normalized host UID, an underscore and VParName.
     */
    private static boolean areVParHostandGuestsUIDsOK(
        MxNode vParHostNode,
        MxNode vParGuestNode,
        DeviceIdentificationData idInfo,
        boolean bInComplex
        )
    {
        if( vParHostNode == null || vParGuestNode == null || idInfo == null )
        {
            debugOutput.warning(
                "\n********************************************************" +
                "\nWbemHPvParAssociationHandler.areVParHostandGuestsUIDsOK() - premature exit" +
                "\nreason = one of the REQUIRED parameters to this API is null." +
                "\n********************************************************" );
            return false;
        }
        
        // Check if it has the right UIDs
        String strVParHostUID =
            vParHostNode.getUniqueIdentifier();
        
        String strVParGuestUID =
            vParGuestNode.getUniqueIdentifier();
        
        // Both UIDs blank fails quietly, without a log, before any attempt to build a guest UID.
        if( (strVParHostUID == null || strVParHostUID.compareTo( "" ) == 0) &&
            (strVParGuestUID == null || strVParGuestUID.compareTo( "" ) == 0)
          )
        {
            return false;
        }
        
        if( strVParGuestUID == null || strVParGuestUID.compareTo( "" ) == 0 )
        {
            debugOutput.warning(
                "\n********************************************************" +
                "\nWbemHPvParAssociationHandler.areVParHostandGuestsUIDsOK() - info" +
                "\nreason = vParGuest does not have UID defined or it is blank." +
                "\n         Will attempt to construt vParGuest's UID using the following" +
                "\n         data:" +
                "\n\tvPar guest        = " + vParGuestNode.getDeviceNameStandard() +
                "\n\tvPar guest name   = " + vParGuestNode.getNameString() +
                "\n\tvPar guest IP     = " + vParGuestNode.getWorkingAddress() +
                "\n\tvPar guest DB key = " + vParGuestNode.getDeviceKey() +
                "\n\tvPar guest ID     = " + vParGuestNode.getClientAttribute( "IdentificationNumber" ) +
                "\n\tvPar guest UID    = " + vParGuestNode.getUniqueIdentifier() +
                "\n\tFrom vPar guest MxNode:" +
                "\n\t\tPartitionID attrib\t= " + vParGuestNode.getClientAttribute( "PartitionID" ) +
                "\n\t\tPartitionName attrib = " + vParGuestNode.getClientAttribute( "PartitionName" ) +
                "\n\t\tVParName attrib\t\t= " + vParGuestNode.getClientAttribute( VPAR_NAME_ATTRIB ) +
                "\n\tFrom vPar guest idInfo:" +
                "\n\t\tCreatorSerialNumber attrib\t= " + idInfo.getIdAttribute( "CreatorSerialNumber" ) +
                "\n\t\tIsInComplex attrib           = " + idInfo.getIdAttribute( IS_IN_COMPLEX_ATTRIB ) +
                "\n\t\tVParName attrib\t\t\t\t= " + idInfo.getIdAttribute( VPAR_NAME_ATTRIB ) +
                "\n********************************************************");
            
            // Reached only with a blank guest UID and a non-blank host UID, because the case where
            // both are blank returned above.
            strVParGuestUID =
                constructUIDForThisNode(
                    vParHostNode,
                    vParGuestNode,
                    idInfo,
                    bInComplex );
            
            if( strVParGuestUID == null || strVParGuestUID.compareTo( "" ) == 0 )
            {
                debugOutput.warning(
                    "\n********************************************************" +
                    "\nWbemHPvParAssociationHandler.areVParHostandGuestsUIDsOK() - info" +
                    "\nreason = vParGuest does not have UID defined or it is blank." +
                    "\n         An attempt to construt vParGuest's UID using the following" +
                    "\n         data HAS FAILED!!!!:" +
                    "\n\tvPar guest        = " + vParGuestNode.getDeviceNameStandard() +
                    "\n\tvPar guest name   = " + vParGuestNode.getNameString() +
                    "\n\tvPar guest IP     = " + vParGuestNode.getWorkingAddress() +
                    "\n\tvPar guest DB key = " + vParGuestNode.getDeviceKey() +
                    "\n\tvPar guest ID     = " + vParGuestNode.getClientAttribute( "IdentificationNumber" ) +
                    "\n\tvPar guest UID    = " + vParGuestNode.getUniqueIdentifier() +
                    "\n\tFrom vPar guest MxNode:" +
                    "\n\t\tPartitionID attrib   = " + vParGuestNode.getClientAttribute( "PartitionID" ) +
                    "\n\t\tPartitionName attrib = " + vParGuestNode.getClientAttribute( "PartitionName" ) +
                    "\n\t\tVParName attrib      = " + vParGuestNode.getClientAttribute( VPAR_NAME_ATTRIB ) +
                    "\n\tFrom vPar guest idInfo:" +
                    "\n\t\tCreatorSerialNumber attrib   = " + idInfo.getIdAttribute( "CreatorSerialNumber" ) +
                    "\n\t\tIsInComplex attrib           = " + idInfo.getIdAttribute( IS_IN_COMPLEX_ATTRIB ) +
                    "\n\t\tVParName attrib              = " + idInfo.getIdAttribute( VPAR_NAME_ATTRIB ) +
                    "\n********************************************************");
                
                return false;
            }
            
            // The UID is set on the caller's guest object before saving, so the caller sees it
            // even though the saved copy is held only in this method's local variable.
            vParGuestNode.setUniqueIdentifier( strVParGuestUID );
            MxNode updatedVParGuestNode = AssociationHandlerUtility.updateNodeToDB( vParGuestNode );
            if( updatedVParGuestNode == null )
            {
                debugOutput.warning(
                    "\n********************************************************" +
                    "\nWbemHPvParAssociationHandler.areVParHostandGuestsUIDsOK() - premature exit" +
                    "\nreason = Failed to update vPar guest node to DB" +
                    "\n\tvPar guest        = " + vParGuestNode.getDeviceNameStandard() +
                    "\n\tvPar guest name   = " + vParGuestNode.getNameString() +
                    "\n\tvPar guest IP     = " + vParGuestNode.getWorkingAddress() +
                    "\n\tvPar guest DB key = " + vParGuestNode.getDeviceKey() +
                    "\n\tvPar guest ID     = " + vParGuestNode.getClientAttribute( "IdentificationNumber" ) +
                    "\n\tvPar guest UID    = " + vParGuestNode.getUniqueIdentifier() +
                    "\n********************************************************" );
                return false;
            }            
            vParGuestNode = updatedVParGuestNode;
            strVParGuestUID =
                vParGuestNode.getUniqueIdentifier();
        }
        
        // Only a non-blank guest UID reaches here with a blank host UID, since the both-blank case
        // returned earlier. The log lists the data a host UID could come from, but none is built
        // and the check fails.
        if( strVParHostUID == null || strVParHostUID.compareTo("") == 0 )
        {
            debugOutput.warning(
                "\n********************************************************" +
                "\nWbemHPvParAssociationHandler.areVParHostandGuestsUIDsOK() - info" +
                "\nreason = vParHost does not have UID defined or it is blank." +
                "\n         Will attempt to construt vParHost's UID using the following" +
                "\n         data:" +
                "\n\tvPar host        = " + vParHostNode.getDeviceNameStandard() +
                "\n\tvPar host name   = " + vParHostNode.getNameString() +
                "\n\tvPar host IP     = " + vParHostNode.getWorkingAddress() +
                "\n\tvPar host DB key = " + vParHostNode.getDeviceKey() +
                "\n\tvPar host ID     = " + vParHostNode.getClientAttribute( "IdentificationNumber" ) +
                "\n\tvPar host UID    = " + vParHostNode.getUniqueIdentifier() +
                "\n\tFrom vPar host MxNode:" +
                "\n\t\tPartitionID attrib   = " + vParHostNode.getClientAttribute( "PartitionID" ) +
                "\n\t\tPartitionName attrib = " + vParHostNode.getClientAttribute( "PartitionName" ) +
                "\n\t\tVParName attrib      = " + vParHostNode.getClientAttribute( VPAR_NAME_ATTRIB ) +
                "\n\tFrom vPar host idInfo:" +
                "\n\t\tCreatorSerialNumber attrib   = " + idInfo.getIdAttribute( "CreatorSerialNumber" ) +
                "\n\t\tIsInComplex attrib           = " + idInfo.getIdAttribute( IS_IN_COMPLEX_ATTRIB ) +
                "\n\t\tVParName attrib              = " + idInfo.getIdAttribute( VPAR_NAME_ATTRIB ) +
                "\n********************************************************");
                
            return false;
        }
        
        if( bInComplex )
        {
            // The guest UID must contain the host UID
            if( strVParGuestUID.toUpperCase().indexOf(strVParHostUID.toUpperCase()) == -1 )
                return false;
            
            // Find the partition marker
            int nIdx = strVParGuestUID.toUpperCase().indexOf( "_P" );
            // The _P search ignores case and takes the first occurrence anywhere in the guest UID.
            // Example: host ABC123 and guest abc123_p2_vp1 pass the containment test, _P is found
            // at 6, and the tail 2_vp1 contains an underscore, so the check succeeds.
            if( nIdx == -1 )
                return false;
            
            int nStrLen = strVParGuestUID.length();
            
            // Rejects a UID ending in the marker: for ABC_P the index is 3 and the length 5, and 3
            // + 2 >= 5 leaves no partition text.
            if( (nIdx + 2) >= nStrLen )
                return false;
            
            // Make sure a "_" follows the partition ID
            String strSubString =
                strVParGuestUID.substring( nIdx+2, strVParGuestUID.length() );
            
            // The tail after _P must hold another underscore, which in a built UID separates the
            // partition number from the vPar name; ABC123_P2 on its own fails.
            if( strSubString.indexOf( "_" ) == -1 )
                return false;            
        }
        else
        {
            // Host portion should NOT contain any partition UID information
            if( strVParGuestUID.toUpperCase().indexOf( "_P" ) != -1 ||
                strVParGuestUID.indexOf( "_" ) == -1 )
            {
                // The guest UID must then equal the normalized "<host UID>_<vPar name>"
                String strVParName =
                    vParGuestNode.getClientAttribute( VPAR_NAME_ATTRIB );

                if( strVParName == null )
                    return false;

                // A guest UID with an underscore and no _P, such as SYS9_vpA, is accepted without
                // any comparison. A UID such as SYS9_Pool or SYS9 must match the host UID and
                // VParName, joined by an underscore and passed through normalizeUniqueID, compared
                // ignoring case; a missing VParName fails.
                String strAnotherVParGuestUID =
                    UniqueIdentifierUtility.normalizeUniqueID(
                                                                strVParHostUID + "_" + strVParName,
                                                                false );

                if( strAnotherVParGuestUID  == null ||
                    strAnotherVParGuestUID.compareToIgnoreCase( strVParGuestUID ) != 0
                    )
                {
                    return false;
                }
            }
        }
        
        return true;
    }
    
    /**
     * Builds the host name for a host inside a complex, once the complex-mode UID check passes,
     * which may save a new guest UID. The complex is looked up through the guest and idInfo. When
     * found, the name is the guest's PartitionName, an underscore and the complex's
     * CreatorSerialNumber, so npar1 and SN42 give npar1_SN42. Missing pieces fall back to
     * vParMonitor_nPar and the current time in milliseconds, and with no complex the name is
     * vParMonitor_nPar_ plus that time.
     */
    private static String constructVParHostNameUsingComplexSN(
        MxNode vParHostNode,
        MxNode vParGuestNode,
        DeviceIdentificationData idInfo
        )
    {
        String strCorrectlyFormattedVParHostNodeName =
            null;
        
        // Sanity check
        if( vParHostNode == null || vParGuestNode == null || idInfo == null )
        {
            debugOutput.warning(
                "\n********************************************************" +
                "\nWbemHPvParAssociationHandler.constructVParHostNameUsingComplexSN() - premature exit" +
                "\nreason = one of the REQUIRED parameters to this API is null." +
                "\n********************************************************" );
            return null;
        }
        
        // Have UID and partition ID information
        if( !areVParHostandGuestsUIDsOK( vParHostNode, vParGuestNode, idInfo, true ) )
        {
            debugOutput.warning(
                "\n********************************************************" +
                "\nWbemHPvParAssociationHandler.constructVParHostNameUsingComplexSN() - premature exit" +
                "\nreason = Although this vPar host (vParMonitior) is supposed to be in a complex," +
                "\n         we cannot get (vParMonitor UID and/or vPar guest UID)" +
                "\n         or not correctly formatted" +
                "\n\tvPar host         = " + vParHostNode.getDeviceNameStandard() +
                "\n\tvPar host IP      = " + vParHostNode.getWorkingAddress() +
                "\n\tvPar host DB key  = " + vParHostNode.getDeviceKey() +
                "\n\tvPar host UID     = " + vParHostNode.getUniqueIdentifier() +
                "\n\tvPar guest        = " + vParGuestNode.getDeviceNameStandard() +
                "\n\tvPar guest IP     = " + vParGuestNode.getWorkingAddress() +
                "\n\tvPar guest DB key = " + vParGuestNode.getDeviceKey() +
                "\n\tvPar guest UID    = " + vParGuestNode.getUniqueIdentifier() +
                "\n********************************************************" );
            
            // The UID check may already have saved a new guest UID before failing; no name is
            // built and the caller gets null.
            return null;
        }
        
        // Check which complex this vParMonitor belongs
        MxNode complexNode =
            AssociationHandlerUtility.getContainerNodeFromDeviceIdentificationData(
                vParGuestNode, // the complex is looked up through the vPar guest
                idInfo,
                "complex" );

        // jDate.getTime() gives milliseconds since the epoch, so this fallback name changes from
        // one call to the next.
        if( complexNode == null )
        {
            Date jDate =
                new Date();
            
            String strCSN =
                String.valueOf( jDate.getTime() );
            
            // No complex found: fall back to a time based name
            debugOutput.warning(
                "\n********************************************************" +
                "\nWbemHPvParAssociationHandler.constructVParHostNameUsingComplexSN() - info" +
                "\nreason = Although this vPar host (vParMonitior) is supposed to be in a complex," +
                "\n         we cannot get the complex node from identification." +
                "\n         Hence, will substitute partitionName and CSN so that the " +
                "\n         final vPar host name will be = vParMonitor_nPar_" + strCSN +
                "\n\tvPar host         = " + vParHostNode.getDeviceNameStandard() +
                "\n\tvPar host IP      = " + vParHostNode.getWorkingAddress() +
                "\n\tvPar host DB key  = " + vParHostNode.getDeviceKey() +
                "\n\tvPar UID          = " + vParHostNode.getUniqueIdentifier() +
                "\n\tvPar guest        = " + vParGuestNode.getDeviceNameStandard() +
                "\n\tvPar guest IP     = " + vParGuestNode.getWorkingAddress() +
                "\n\tvPar guest DB key = " + vParGuestNode.getDeviceKey() +
                "\n\tvPar guest UID    = " + vParGuestNode.getUniqueIdentifier() +
                "\n********************************************************" );
            
            strCorrectlyFormattedVParHostNodeName =
                new String( "vParMonitor_nPar_" + strCSN );
        }
        else
        {
            // Get the CSN from this complex node
            String strComplexCreatorSerialNumber =
                complexNode.getClientAttribute( "CreatorSerialNumber" );
            
            // Get the partition name info from the vPar guest node
            String strPartitionName =
                vParGuestNode.getClientAttribute( "PartitionName" );
            
            // A blank or missing serial number falls back to the current time in milliseconds, the
            // same value used when no complex is found.
            if( strComplexCreatorSerialNumber == null || strComplexCreatorSerialNumber.compareTo( "" ) == 0 )
            {
                Date jDate =
                    new Date();

                strComplexCreatorSerialNumber =
                    new String( String.valueOf(jDate.getTime()) );
                // Report to log
                debugOutput.warning(
                    "\n********************************************************" +
                    "\nWbemHPvParAssociationHandler.constructVParHostNameUsingComplexSN() - info" +
                    "\nreason = This vPar host (vParMonitior) belongs in a complex.  But the complex itself" +
                    "\n         does not have \"creatorserial number\" WBEM property to be used as" +
                    "\n         as part of vPar host name or to ensure that it is part of the name." +
                    "\n         Hence, will define a serial number = HPSIM" + strComplexCreatorSerialNumber + "." +
                    "\n\tcomplex node      = " + complexNode.getDeviceNameStandard() +
                    "\n\tcomplex IP        = " + complexNode.getWorkingAddress() +
                    "\n\tcomplex DB key    = " + complexNode.getDeviceKey() +
                    "\n\tcomplex UID       = " + complexNode.getUniqueIdentifier() +
                    "\n\tcomplex node type = " + complexNode.getDeviceType() +
                    "\n\tvPar host         = " + vParHostNode.getDeviceNameStandard() +
                    "\n\tvPar host IP      = " + vParHostNode.getWorkingAddress() +
                    "\n\tvPar host DB key  = " + vParHostNode.getDeviceKey() +
                    "\n\tvPar UID          = " + vParHostNode.getUniqueIdentifier() +
                    "\n\tvPar guest        = " + vParGuestNode.getDeviceNameStandard() +
                    "\n\tvPar guest IP     = " + vParGuestNode.getWorkingAddress() +
                    "\n\tvPar guest DB key = " + vParGuestNode.getDeviceKey() +
                    "\n\tvPar guest UID    = " + vParGuestNode.getUniqueIdentifier() +
                    "\n********************************************************" );
            }
            
            // A blank partition name falls back to vParMonitor_nPar. With both fallbacks the name
            // becomes vParMonitor_nPar_ followed by the time, the same form as the no-complex
            // case.
            if( strPartitionName == null || strPartitionName.compareTo( "" ) == 0 )
            {
                strPartitionName = new String( "vParMonitor_nPar" );
                // Report to log
                debugOutput.warning(
                    "\n********************************************************" +
                    "\nWbemHPvParAssociationHandler.constructVParHostNameUsingComplexSN() - info" +
                    "\nreason = This vPar host (vParMonitior) belongs in a complex.  But the nPar that" +
                    "\n         the host resides does not have \"PartitionName\" label defined." +
                    "\n         Hence, will define \"PartitionName\" = \"vParMonitor_nPar\"" +
                    "\n\tcomplex node      = " + complexNode.getDeviceNameStandard() +
                    "\n\tcomplex IP        = " + complexNode.getWorkingAddress() +
                    "\n\tcomplex DB key    = " + complexNode.getDeviceKey() +
                    "\n\tcomplex UID       = " + complexNode.getUniqueIdentifier() +
                    "\n\tcomplex node type = " + complexNode.getDeviceType() +
                    "\n\tvPar host         = " + vParHostNode.getDeviceNameStandard() +
                    "\n\tvPar host IP      = " + vParHostNode.getWorkingAddress() +
                    "\n\tvPar host DB key  = " + vParHostNode.getDeviceKey() +
                    "\n\tvPar UID          = " + vParHostNode.getUniqueIdentifier() +
                    "\n\tvPar guest        = " + vParGuestNode.getDeviceNameStandard() +
                    "\n\tvPar guest IP     = " + vParGuestNode.getWorkingAddress() +
                    "\n\tvPar guest DB key = " + vParGuestNode.getDeviceKey() +
                    "\n\tvPar guest UID    = " + vParGuestNode.getUniqueIdentifier() +
                    "\n********************************************************" );
            }
            
            strCorrectlyFormattedVParHostNodeName =
                new String( strPartitionName + "_" + strComplexCreatorSerialNumber );
        }
        
        return strCorrectlyFormattedVParHostNodeName;
    }
    
    /**
     * Builds the host name outside a complex, once the non-complex UID check passes, as
     * vParMonitor_Sys_ followed by the guest's IdentificationNumber, so X1234 gives
     * vParMonitor_Sys_X1234. Only a null IdentificationNumber is rejected, so an empty one yields
     * vParMonitor_Sys_.
     */
    private static String constructVParHostNameUsingGuestID(
        MxNode vParHostNode,
        MxNode vParGuestNode,
        DeviceIdentificationData idInfo )
    {
        // Sanity check
        if( vParHostNode == null || vParGuestNode == null || idInfo == null )
        {
            debugOutput.warning(
                "\n********************************************************" +
                "\nWbemHPvParAssociationHandler.constructvParHostNameUsingGuestID() - premature exit" +
                "\nreason = one of the REQUIRED parameters to this API is null." +
                "\n********************************************************" );
            return null;
        }
        
        if( !areVParHostandGuestsUIDsOK( vParHostNode, vParGuestNode, idInfo, false ) )
        {
            // Report to log
            debugOutput.warning(
                "\n********************************************************" +
                "\nWbemHPvParAssociationHandler.constructVParHostNameUsingGuestID() - premature exit" +
                "\nreason = Although this vPar host (vParMonitior) is NOT in a complex," +
                "\n         we cannot get (vParMonitor UID and/or vPar guest UID)" +
                "\n         or not correctly formatted" +
                "\n\tvPar host         = " + vParHostNode.getDeviceNameStandard() +
                "\n\tvPar host IP      = " + vParHostNode.getWorkingAddress() +
                "\n\tvPar host DB key  = " + vParHostNode.getDeviceKey() +
                "\n\tvPar UID          = " + vParHostNode.getUniqueIdentifier() +
                "\n\tvPar guest        = " + vParGuestNode.getDeviceNameStandard() +
                "\n\tvPar guest IP     = " + vParGuestNode.getWorkingAddress() +
                "\n\tvPar guest DB key = " + vParGuestNode.getDeviceKey() +
                "\n\tvPar guest UID    = " + vParGuestNode.getUniqueIdentifier() +
                "\n********************************************************" );
            return null;
        }        
        
        String strCorrectlyFormattedVParHostNodeName =
            new String( "vParMonitor_Sys" );
        
        // Get the vPar guest's identification number
        String strVParGuestIdentificationNumber =
            vParGuestNode.getClientAttribute( "IdentificationNumber" );
        
        if( strVParGuestIdentificationNumber == null )
        {
            // Report to log
            debugOutput.warning(
                "\n********************************************************" +
                "\nWbemHPvParAssociationHandler.constructVParHostNameUsingGuestID() - premature exit" +
                "\nreason = This vPar guest to not have CIM_ComputerSystem.IdentificationNumber value" +
                "\n          defined.  This is needed since to as a UID value for its host." +
                "\n\tvPar host         = " + vParHostNode.getDeviceNameStandard() +
                "\n\tvPar host IP      = " + vParHostNode.getWorkingAddress() +
                "\n\tvPar host DB key  = " + vParHostNode.getDeviceKey() +
                "\n\tvPar UID          = " + vParHostNode.getUniqueIdentifier() +
                "\n\tvPar guest        = " + vParGuestNode.getDeviceNameStandard() +
                "\n\tvPar guest IP     = " + vParGuestNode.getWorkingAddress() +
                "\n\tvPar guest DB key = " + vParGuestNode.getDeviceKey() +
                "\n\tvPar guest UID    = " + vParGuestNode.getUniqueIdentifier() +
                "\n********************************************************" );
            return null;
        }
        
        return strCorrectlyFormattedVParHostNodeName + "_" + strVParGuestIdentificationNumber;
    }
    
    /**
     * Computes the expected host name with the complex or the non-complex builder, and renames the
     * host through changeNodeName when its current name differs ignoring case. Returns the renamed
     * node, the unchanged node when the names already match, or null when no name can be built or
     * the rename fails. The caller replaces its host reference with the result.
     */
    private static MxNode ensureVParHostNameIsNamedCorrectly(
        MxNode vParHostNode,
        MxNode vParGuestNode,
        DeviceIdentificationData idInfo,
        boolean bIsVParInComplex )
    {
        // Sanity check
        if( vParHostNode == null || vParGuestNode == null || idInfo == null )
        {
            debugOutput.warning(
                "\n********************************************************" +
                "\nWbemHPvParAssociationHandler.ensureVParHostNameIsNamedCorrectly() - premature exit" +
                "\nreason = one of the REQUIRED parameters to this API is null." +
                "\n********************************************************" );
            return null;
        }
        
        // Render a vPar host name that will be ideally used for our purpose
        String strCorrectlyFormattedVParHostNodeName =
            null;
        
        if( bIsVParInComplex )
        {
            strCorrectlyFormattedVParHostNodeName =
                constructVParHostNameUsingComplexSN(
                    vParHostNode,
                    vParGuestNode,
                    idInfo );
        }
        else
        {
            strCorrectlyFormattedVParHostNodeName =
                constructVParHostNameUsingGuestID(
                    vParHostNode,
                    vParGuestNode,
                    idInfo );
        }
        
        if( strCorrectlyFormattedVParHostNodeName == null )
        {
            debugOutput.warning(
                "\n********************************************************" +
                "\nWbemHPvParAssociationHandler.ensureVParHostNameIsNamedCorrectly() - premature exit" +
                "\nreason = Cannot associate this vPar guest to its host either because:" +
                "\n         UIDs are either wrong or formmated incorrectly from one or both" +
                "\n         guest/host perspectives regardless if the vPar is inside the complex or not." +
                "\n\tvPar host         = " + vParHostNode.getDeviceNameStandard() +
                "\n\tvPar host IP      = " + vParHostNode.getWorkingAddress() +
                "\n\tvPar host DB key  = " + vParHostNode.getDeviceKey() +
                "\n\tvPar host UID     = " + vParHostNode.getUniqueIdentifier() +
                "\n\tvPar guest        = " + vParGuestNode.getDeviceNameStandard() +
                "\n\tvPar guest IP     = " + vParGuestNode.getWorkingAddress() +
                "\n\tvPar guest DB key = " + vParGuestNode.getDeviceKey() +
                "\n\tvPar guest UID    = " + vParGuestNode.getUniqueIdentifier() +
                "\n********************************************************" );
            
            return null;
        }
        
        // Captured before the rename because a failed changeNodeName returns null, which leaves no
        // node to read for the failure log.
        String strDbg1 = vParHostNode.getDeviceNameStandard();
        String strDbg2 = vParHostNode.getWorkingAddress();
        String strDbg3 = String.valueOf( vParHostNode.getDeviceKey() );
        String strDbg4 = vParHostNode.getUniqueIdentifier();
        
        String strVParHostNodeName =
            vParHostNode.getDeviceNameStandard();
        
        // Example: a current name of vparmonitor_sys_x1234 matches vParMonitor_Sys_X1234 ignoring
        // case, so no rename and no database write happen.
        if( strVParHostNodeName.compareToIgnoreCase( strCorrectlyFormattedVParHostNodeName ) != 0 )
        {
            // Update the node name
            vParHostNode = AssociationHandlerUtility.changeNodeName( vParHostNode, strCorrectlyFormattedVParHostNodeName );
            if( vParHostNode == null )
            {
                debugOutput.warning(
                    "\n********************************************************" +
                    "\nWbemHPvParAssociationHandler.ensureVParHostNameIsNamedCorrectly() - info" +
                    "\nreason = Cannot associate this vPar guest to its host because" +
                    "\n         for some reason, we cannot update the vPar host node name by" +
                    "\n         saving it into DB." +
                    "\nNEW vPar host name  = " + strCorrectlyFormattedVParHostNodeName + 
                    "\n\tvPar host         = " + strDbg1 + 
                    "\n\tvPar host IP      = " + strDbg2 +
                    "\n\tvPar host DB key  = " + strDbg3 +
                    "\n\tvPar host UID     = " + strDbg4 +
                    "\n\tvPar guest        = " + vParGuestNode.getDeviceNameStandard() +
                    "\n\tvPar guest IP     = " + vParGuestNode.getWorkingAddress() +
                    "\n\tvPar guest DB key = " + vParGuestNode.getDeviceKey() +
                    "\n\tvPar guest UID    = " + vParGuestNode.getUniqueIdentifier() +
                    "\n********************************************************" );
                return null;
            }
        }
        
        return vParHostNode;
    }
    
    // Looks up a rogue vPar guest through the device key held in the
    // "badvpardevkey" attribute and checks that it belongs to this host
    private static MxNode findRogueVParGuestNodeByAttrib(
        MxNode vParHostNode,
        MxNode vParGuestNode,
        DeviceIdentificationData idInfo
        )
    {
        // The device key from badvpardevkey must parse to an integer other than -1 and resolve to
        // a node with the vPar subtype. That node's UID must contain the host UID and have an
        // underscore at the position equal to the host UID's length, and the node must have a
        // working address. Each failed step logs a warning and returns null. Example: host UID ABC
        // and rogue UID ABC_P1_x match, since index 3 holds an underscore.
        if( vParHostNode == null || vParGuestNode == null || idInfo == null )
        {
            debugOutput.warning(
                "\n********************************************************" +
                "\nWbemHPvParAssociationHandler.findRogueVParGuestNode() - premature exit" +
                "\nreason = one of the REQUIRED parameters to this API is null." +
                "\n********************************************************" );
            
            return null;
        }
        
        // Check the attribute named badvpardevkey from the DeviceIdentificationData object
        String strRogueVParGuestDevKey =
            idInfo.getIdAttribute( BAD_VPAR_DEV_KEY_ATTRIB );
        
        // Blank and missing keys return null without any log message.
        if( strRogueVParGuestDevKey == null ||
            strRogueVParGuestDevKey.compareTo("") == 0
          )
        {
            return null;
        }
        
        int nRogueVParGuestDevKey =
            -1;
        
        try
        {
            Integer oDevKey = Integer.valueOf( strRogueVParGuestDevKey );
            nRogueVParGuestDevKey = oDevKey.intValue();
            // Integer.valueOf accepts a leading minus sign, so -1 parses and has to be rejected
            // here explicitly; other negatives such as -5 go on to the lookup.
            if( nRogueVParGuestDevKey == -1 )
            {
                // Unable to get a devkey from the attribute
                debugOutput.warning(
                    "\n********************************************************" +
                    "\nWbemHPvParAssociationHandler.findRogueVParGuestNode() - premature exit" +
                    "\nreason = While attempting to associate the vPar guest to the host, a rogue vPar" +
                    "\n         has been identified and attempting to get the rogue vPar device key failed" +
                    "\n         since the device key for the rogue vPar guest is invalid" +
                    "\n\tInvalid rogue vPar guest dev key = " + strRogueVParGuestDevKey +
                    "\n\tvPar host node name     = " + vParHostNode.getDeviceNameStandard() +
                    "\n\tvPar host host node IP  = " + vParHostNode.getWorkingAddress() +
                    "\n\tvPar host node DB key   = " + vParHostNode.getDeviceKey() +
                    "\n\tvPar host node UID      = " + vParHostNode.getUniqueIdentifier() +
                    "\n\tvPar guest node name    = " + vParGuestNode.getDeviceNameStandard() +
                    "\n\tvPar guest host node IP = " + vParGuestNode.getWorkingAddress() +
                    "\n\tvPar guest node DB key  = " + vParGuestNode.getDeviceKey() +
                    "\n\tvPar guest node UID     = " + vParGuestNode.getUniqueIdentifier() +
                    "\n********************************************************" );
                return null;
            }
        }
        catch( NumberFormatException ex )
        {
            // Unable to get a devkey from the attribute
            debugOutput.exception(
                "\n********************************************************" +
                "\nWbemHPvParAssociationHandler.findRogueVParGuestNode() - NumberFormatException" +
                "\nreason = While attempting to associate the vPar guest to the host, a rogue vPar" +
                "\n         has been identified and attempting to get the rogue vPar device key failed" +
                "\n         since it cannot be converted to \"Integer\" format" +
                "\n\tData to conver to \"Integer\" format = " + strRogueVParGuestDevKey +
                "\n\tvPar host node name     = " + vParHostNode.getDeviceNameStandard() +
                "\n\tvPar host host node IP  = " + vParHostNode.getWorkingAddress() +
                "\n\tvPar host node DB key   = " + vParHostNode.getDeviceKey() +
                "\n\tvPar host node UID      = " + vParHostNode.getUniqueIdentifier() +
                "\n\tvPar guest node name    = " + vParGuestNode.getDeviceNameStandard() +
                "\n\tvPar guest host node IP = " + vParGuestNode.getWorkingAddress() +
                "\n\tvPar guest node DB key  = " + vParGuestNode.getDeviceKey() +
                "\n\tvPar guest node UID     = " + vParGuestNode.getUniqueIdentifier() +
                "\n********************************************************" );
            return null;
        }
        
        // Got rogue device key, get rogue vPar node
        MxNode rogueVParGuestNode =
            AssociationHandlerUtility.getNodeInDBByDeviceKey( nRogueVParGuestDevKey, true );
        // A key that matches no node returns null after a warning.
        if( rogueVParGuestNode == null )
        {
            // For some reason we cannot get its node
            debugOutput.warning(
                "\n********************************************************" +
                "\nWbemHPvParAssociationHandler.findRogueVParGuestNode() - premature exit" +
                "\nreason = While attempting to associate the vPar guest to the host, a rogue vPar" +
                "\n         has been identified and attempting to get the rogue vPar node failed" +
                "\n         using the device key for the rogue vPar guest" +
                "\n\trogue vPar guest dev key = " + strRogueVParGuestDevKey +
                "\n\tvPar host node name     = " + vParHostNode.getDeviceNameStandard() +
                "\n\tvPar host host node IP  = " + vParHostNode.getWorkingAddress() +
                "\n\tvPar host node DB key   = " + vParHostNode.getDeviceKey() +
                "\n\tvPar host node UID      = " + vParHostNode.getUniqueIdentifier() +
                "\n\tvPar guest node name    = " + vParGuestNode.getDeviceNameStandard() +
                "\n\tvPar guest host node IP = " + vParGuestNode.getWorkingAddress() +
                "\n\tvPar guest node DB key  = " + vParGuestNode.getDeviceKey() +
                "\n\tvPar guest node UID     = " + vParGuestNode.getUniqueIdentifier() +
                "\n********************************************************" );
            return null;
        }
        
        // Make sure we have node with vPar subtype
        if( !rogueVParGuestNode.getDeviceSubTypes().contains( NodeSubTypeMapper.VPAR_SUBTYPE.toString() ) )
        {
            // The rogue node does not have the vPar subtype
            debugOutput.warning(
                "\n********************************************************" +
                "\nWbemHPvParAssociationHandler.findRogueVParGuestNode() - premature exit" +
                "\nreason = While attempting to associate the vPar guest to the host, a rogue vPar" +
                "\n         has been identified but the rogue vPar does not have vPar subtype" +
                "\n\trogue vPar node name     = " + rogueVParGuestNode.getDeviceNameStandard() +
                "\n\trogue vPar node IP       = " + rogueVParGuestNode.getWorkingAddress() +
                "\n\trogue vPar node DB key   = " + rogueVParGuestNode.getDeviceKey() +
                "\n\trogue vPar node UID      = " + rogueVParGuestNode.getUniqueIdentifier() +
                "\n\tvPar host node name      = " + vParHostNode.getDeviceNameStandard() +
                "\n\tvPar host host node IP   = " + vParHostNode.getWorkingAddress() +
                "\n\tvPar host node DB key    = " + vParHostNode.getDeviceKey() +
                "\n\tvPar host node UID       = " + vParHostNode.getUniqueIdentifier() +
                "\n\tvPar guest node name     = " + vParGuestNode.getDeviceNameStandard() +
                "\n\tvPar guest host node IP  = " + vParGuestNode.getWorkingAddress() +
                "\n\tvPar guest node DB key   = " + vParGuestNode.getDeviceKey() +
                "\n\tvPar guest node UID      = " + vParGuestNode.getUniqueIdentifier() +
                "\n********************************************************" );
            return null;
        }
        
        // Verify the rogue vPar UID contains the vPar host UID followed by "_"
        String strRogueVParGuestUID =
            rogueVParGuestNode.getUniqueIdentifier();
            
        String strVParHostUID =
            vParHostNode.getUniqueIdentifier();
        
        // Both UIDs must be non-empty. The length test keeps the charAt index in range, so a rogue
        // UID equal to the host UID fails the test instead of throwing.
        if( strRogueVParGuestUID != null && strVParHostUID != null              &&
            strRogueVParGuestUID.compareTo( "" ) != 0                           &&
            strVParHostUID.compareTo( "" ) != 0                                 &&
            strRogueVParGuestUID.indexOf( strVParHostUID ) != -1                &&
            strRogueVParGuestUID.length() > strVParHostUID.length()             &&
            strRogueVParGuestUID.charAt( strVParHostUID.length() ) == '_'
          )
        {
            // A match between rogue vPar guest and current vPar
            if( rogueVParGuestNode.getWorkingAddress() == null )
            {
                debugOutput.warning(
                    "\n********************************************************" +
                    "\nWbemHPvParAssociationHandler.findRogueVParGuestNode() - premature exit" +
                    "\nreason = While attempting to associate the vPar guest to the host, a rogue vPar" +
                    "\n         has been identified but the rogue vPar does not have IP address." +
                    "\n\trogue vPar node name     = " + rogueVParGuestNode.getDeviceNameStandard() +
                    "\n\trogue vPar node IP       = " + rogueVParGuestNode.getWorkingAddress() +
                    "\n\trogue vPar node DB key   = " + rogueVParGuestNode.getDeviceKey() +
                    "\n\trogue vPar node UID      = " + rogueVParGuestNode.getUniqueIdentifier() +
                    "\n\tvPar host node name      = " + vParHostNode.getDeviceNameStandard() +
                    "\n\tvPar host host node IP   = " + vParHostNode.getWorkingAddress() +
                    "\n\tvPar host node DB key    = " + vParHostNode.getDeviceKey() +
                    "\n\tvPar host node UID       = " + vParHostNode.getUniqueIdentifier() +
                    "\n\tvPar guest node name     = " + vParGuestNode.getDeviceNameStandard() +
                    "\n\tvPar guest host node IP  = " + vParGuestNode.getWorkingAddress() +
                    "\n\tvPar guest node DB key   = " + vParGuestNode.getDeviceKey() +
                    "\n\tvPar guest node UID      = " + vParGuestNode.getUniqueIdentifier() +
                    "\n********************************************************" );
                return null;
            }
            // Returned only after every check passed, including a non-null working address.
            return rogueVParGuestNode;
        }
        else
        {
            debugOutput.warning(
                "\n********************************************************" +
                "\nWbemHPvParAssociationHandler.findRogueVParGuestNode() - premature exit" +
                "\nreason = While attempting to associate the vPar guest to the host, a rogue vPar" +
                "\n         has been identified but the rogue vPar UID and it's host UID is different." +
                "\n\trogue vPar node name     = " + rogueVParGuestNode.getDeviceNameStandard() +
                "\n\trogue vPar node IP       = " + rogueVParGuestNode.getWorkingAddress() +
                "\n\trogue vPar node DB key   = " + rogueVParGuestNode.getDeviceKey() +
                "\n\trogue vPar node UID      = " + rogueVParGuestNode.getUniqueIdentifier() +
                "\n\tvPar host node name      = " + vParHostNode.getDeviceNameStandard() +
                "\n\tvPar host host node IP   = " + vParHostNode.getWorkingAddress() +
                "\n\tvPar host node DB key    = " + vParHostNode.getDeviceKey() +
                "\n\tvPar host node UID       = " + vParHostNode.getUniqueIdentifier() +
                "\n\tvPar guest node name     = " + vParGuestNode.getDeviceNameStandard() +
                "\n\tvPar guest host node IP  = " + vParGuestNode.getWorkingAddress() +
                "\n\tvPar guest node DB key   = " + vParGuestNode.getDeviceKey() +
                "\n\tvPar guest node UID      = " + vParGuestNode.getUniqueIdentifier() +
                "\n********************************************************" );
            return null;
        }
    }
    
    /**
     * Links the rogue guest named by the badvpardevkey attribute to this host. Its NodeToComplex
     * association is removed first, then a guest-to-host association is set up and the UI
     * association tree refreshed. Null arguments, a rogue that cannot be found or checked, or a
     * failed setup each end the method before the UI tree is touched.
     */
    private static void findAndAssociateRogueVParGuestToHost(
        MxNode vParHostNode,
        MxNode vParGuestNode,
        NodeAssociationsManager nodeAssocMgr,
        DeviceIdentificationData idInfo
        )
    {
        // Sanity check
        if( vParHostNode == null ||
            vParGuestNode == null ||
            nodeAssocMgr == null ||
            idInfo == null
          )
        {
            debugOutput.warning(
                "\n********************************************************" +
                "\nWbemHPvParAssociationHandler.findAndAssociateRogueVParGuestToHost() - premature exit" +
                "\nreason = one of the REQUIRED parameters to this API is null." +
                "\n********************************************************" );
            return;
        }
        
        MxNode rogueVParGuestNode =
            findRogueVParGuestNodeByAttrib( vParHostNode, vParGuestNode, idInfo );
        
        if( rogueVParGuestNode == null )
            return;
        
        // Before setup the association, do a clean up to ensure there is not
        // existing rogue association still hanging around
        cleanUpAssociationToComplex( rogueVParGuestNode, nodeAssocMgr );
        
        // Setup follows the complex cleanup, so the rogue's NodeToComplex link is already gone
        // when the new guest-to-host link is made.
        boolean bIsAssociationSetupOK =
            AssociationHandlerUtility.setTheAssociationUp(
                vParHostNode,
                rogueVParGuestNode,
                nodeAssocMgr,
                VPAR_GUEST_TO_VPAR_HOST_ASSOCIATION_TYPE,
                false );
        
        if( !bIsAssociationSetupOK )
        {
            debugOutput.warning(
                "\n********************************************************" +
                "\nWbemHPvParAssociationHandler.findAndAssociateRogueVParGuestToHost() - premature exit" +
                "\nreason = Faild to setup the association for rogue vPar guest node to its host while" +
                "\n         establishing association of a good vPar guest to the same host." +
                "\n\trogue vPar\t\t   = " + rogueVParGuestNode.getDeviceNameStandard() +
                "\n\trogue vPar IP     = " + rogueVParGuestNode.getWorkingAddress() +
                "\n\trogue vPar DB key = " + rogueVParGuestNode.getDeviceKey() +
                "\n\trouge vPar UID    = " + rogueVParGuestNode.getUniqueIdentifier() +
                "\n\tvPar host         = " + vParHostNode.getDeviceNameStandard() +
                "\n\tvPar host IP      = " + vParHostNode.getWorkingAddress() +
                "\n\tvPar host DB key  = " + vParHostNode.getDeviceKey() +
                "\n\tvPar host UID     = " + vParHostNode.getUniqueIdentifier() +
                "\n\tvPar guest        = " + vParGuestNode.getDeviceNameStandard() +
                "\n\tvPar guest IP     = " + vParGuestNode.getWorkingAddress() +
                "\n\tvPar guest DB key = " + vParGuestNode.getDeviceKey() +
                "\n\tvPar guest UID    = " + vParGuestNode.getUniqueIdentifier() +
                "\n********************************************************");
            
            return;
        }
        
        // Update the association
        AssociationHandlerUtility.updateAssociationUITree(
            vParHostNode,
            rogueVParGuestNode,
            nodeAssocMgr );
    }
    
    /**
     * Fallback host lookup for when identification gives no vparmon container. It reads the
     * guest's VParMon_UniqueIdentifier attribute and fetches the database node with that UID.
     * Returns null, with a warning, for a null guest or a blank attribute, and otherwise returns
     * what getNodeInDB returns, which may be null.
     */
    private static MxNode getVParHostViaGuestUID(
        MxNode vParGuestNode
        )
    {
        // Sanity check
        if( vParGuestNode == null )
        {
        debugOutput.warning(
                "\n********************************************************" +
                "\nWbemHPvParAssociationHandler.getVParHostViaGuestUID() - premature exit" +
                "\nreason = one of the REQUIRED parameters to this API is null." +
                "\n********************************************************" );
            return null;
        }
        
        String strVParHostUID =
            vParGuestNode.getClientAttribute( "VParMon_UniqueIdentifier" );
        
        if( strVParHostUID == null || strVParHostUID.compareTo( "" ) == 0 )
        {
            debugOutput.warning(
                "\n********************************************************" +
                "\nWbemHPvParAssociationHandler.getVParHostViaGuestUID() - premature exit" +
                "\nreason = cannot get instance of MxNode representing vPar host node" +
                "\n         from DeviceIdentificationData obeject using \"vparmon\" attribute." +
                "\n         Atttempt to get via vPar guest's client attribute \"" +
                "VParMon_UniqueIdentifier" + "\"" +
                "\n         for the host UID but is not defined" +
                "\n\tvPar guest node name    = " + vParGuestNode.getDeviceNameStandard() +
                "\n\tvPar guest host node IP = " + vParGuestNode.getWorkingAddress() +
                "\n\tvPar guest node DB key  = " + vParGuestNode.getDeviceKey() +
                "\n\tvPar guest node UID     = " + vParGuestNode.getUniqueIdentifier() +
                "\n********************************************************");
            
            return null;
        }
        
        // Get the vPar Host via its guest's client attribute
        return AssociationHandlerUtility.getNodeInDB( strVParHostUID, true, true );
    }
    
    /**
     * Looks for a database node that already holds the host's UID and is a Server with the nPar
     * subtype but without the vParMonitor subtype. Such a node is handled as a vPar identified as
     * an nPar: its complex and vParMon associations are dropped, a warning alert is raised with
     * srcEventObject as the source, and its UID is blanked and saved. Null or blank input only
     * logs.
     */
    private static void searchAndFixAnyRogueVParGuestsNodeByHostUID(
        String strVParHostUID,
        NodeAssociationsManager nodeAssocMgr,
        Object srcEventObject )
    {
        // Sanity check
        if(
            strVParHostUID == null ||
            strVParHostUID.compareTo( "" ) == 0 ||
            nodeAssocMgr == null ||
            srcEventObject == null
          )
        {
            debugOutput.warning(
                "\n********************************************************" +
                "\nWbemHPvParAssociationHandler.searchAndFixAnyRogueVParGuestsNodeByHostUID() - premature exit" +
                "\nreason = one of the REQUIRED parameters to this API is null." +
                "\n********************************************************" );
            return;
        }
        
        // Check if UID of this host is used by some node.
        MxNode possibleRogueVParGuest =
            AssociationHandlerUtility.isTargetNodeExistsInDBByUID( strVParHostUID, true );
        
        // The nPar-but-not-vParMonitor test keeps a real host out of this branch, because inside a
        // complex updateVParHostNodeInfo stamps a host with both subtypes.
        if( possibleRogueVParGuest != null &&
            possibleRogueVParGuest.getDeviceType().equals( "Server" ) &&
            possibleRogueVParGuest.getDeviceSubTypes().contains( NodeSubTypeMapper.NPAR_SUBTYPE.toString() ) &&
            !possibleRogueVParGuest.getDeviceSubTypes().contains( NodeSubTypeMapper.VPARMONITOR_SUBTYPE.toString() ) )
        {
            debugOutput.warning(
                "\n********************************************************" +
                "\nWbemHPvParAssociationHandler.searchAndFixAnyRogueVParGuestsNodeByHostUID() - info" +
                "\nreason = able to find a rogue vPar (ie. vPar thiniking it is a nPar due to vPar" +
                "\n         WBEM provider not responding to the requst." +
                "\n\trogue vPar node name    = " + possibleRogueVParGuest.getDeviceNameStandard() +
                "\n\trogue vPar host node IP = " + possibleRogueVParGuest.getWorkingAddress() +
                "\n\trogue vPar node DB key  = " + possibleRogueVParGuest.getDeviceKey() +
                "\n\trogue vPar old UID      = " + strVParHostUID +
                "\n\trogue vPar new UID      = " + possibleRogueVParGuest.getUniqueIdentifier() +
                "\n********************************************************"
                );
            
            // Remove its associations to complex and vParMon and raise an alert
            AssociationHandlerUtility.cleanUpAssociationToComplexAndVParMon(
                    possibleRogueVParGuest,
                    nodeAssocMgr );

            AssociationHandlerUtility.fireTheEvent(
                possibleRogueVParGuest,
                "VSE.HPVParConfiguration",
                AlertState.ACTIVE,
                AlertSeverity.WARNING,
                srcEventObject );

            // The node's UID is blanked and the save writes it out before the caller's own lookup
            // by the same UID; the node returned by updateNodeToDB is not used.
            possibleRogueVParGuest.setUniqueIdentifier( "" );

            // Finally, save it to DB               
            possibleRogueVParGuest =
                AssociationHandlerUtility.updateNodeToDB( possibleRogueVParGuest );
        }
        
        return;
    }
    
    /**
     * Recognises a node shaped the way updateVParHostNodeInfo leaves a host: a Server with the
     * vParMonitor subtype and no IP addresses, plus the nPar subtype when bIncludeOnNParTest is
     * true. A null node gives false. Example: a Server with the vParMonitor and nPar subtypes and
     * zero IPs passes both variants, while any node with one IP fails both.
     */
    private static boolean isThisTrulyVParMonitor(
        MxNode testNode,
        boolean bIncludeOnNParTest
        )
    {
        if( testNode != null )
        {
            if( bIncludeOnNParTest )
            {
               // Check 1
               if( testNode.getDeviceType().equals( "Server" ) && 
                   testNode.getDeviceSubTypes().contains( NodeSubTypeMapper.NPAR_SUBTYPE.toString() ) &&
                   testNode.getDeviceSubTypes().contains( NodeSubTypeMapper.VPARMONITOR_SUBTYPE.toString() ) &&
                   testNode.getIPAddressCount() == 0
                 )
               {
                   return true;
               }
            }
            else
            {
               // Check 2
               if( testNode.getDeviceType().equals( "Server" ) && 
                   testNode.getDeviceSubTypes().contains( NodeSubTypeMapper.VPARMONITOR_SUBTYPE.toString() ) &&
                   testNode.getIPAddressCount() == 0
                 )
               {
                   return true;
               }
            }
        }
        return false;
    }
    
    /**
     * Finds the host for one guest and links them. The host comes from identification's vparmon
     * container or else from the guest's VParMon_UniqueIdentifier, and the host's IsOnAnNPartition
     * attribute decides complex handling. The host is renamed to its expected name, any nPar node
     * holding its UID is fixed, and its database copy is found by UID or, in the upgrade case, by
     * an older name. It then saves the host, adds the Complex profile, links the guest, refreshes
     * the UI tree and status, and returns the host, or null at the first failure.
     */
    private static MxNode associateVParGuestToVParHost( 
        MxNode vParGuestNode,
        NodeAssociations vParGuestNodeAssocs,
        NodeAssociationsManager nodeAssocMgr,
        Object srcEventObject,
        DeviceIdentificationData idInfo )
    {
        // Upgrade support: when the vPar host is not found in DB by its UID,
        // an existing vParMon node without UID is searched by name and
        // given the host UID and the correct name.
        
        boolean bHpSimUpgrade =
            false;
        
        String strVParMonNameToSearch =
            null;
        
        // Sanity check
        if( vParGuestNode == null ||
            vParGuestNodeAssocs == null ||
            nodeAssocMgr == null ||
            srcEventObject == null ||
            idInfo == null
          )
        {
            debugOutput.warning(
                "\n********************************************************" +
                "\nWbemHPvParAssociationHandler.associateVParGuestToVParHost() - premature exit" +
                "\nreason = one of the REQUIRED parameters to this API is null." +
                "\n********************************************************" );
            return null;
        }
        
        // First attempt to get vPar host via Identification API
        MxNode vParHostNode =
            AssociationHandlerUtility.getContainerNodeFromDeviceIdentificationData(
                vParGuestNode,
                idInfo,
                "vparmon" );
               
        // Identification is tried first; the guest's client attribute is consulted only when it
        // yields nothing, and with neither source the guest stays unassociated.
        if( vParHostNode == null )
        {
            // In this case, host node cannot be obtained from idInfo API
            // Attempt to get the vPar host node via client attribute
            vParHostNode =
                getVParHostViaGuestUID( vParGuestNode );
            if( vParHostNode == null )
            {
                return null;
            }
        }
        
        // Check if the vPar host is on an nPar partition
        boolean bIsVParInComplex =
            false;
        
        // The constant is compared first, so a missing attribute reads as false. Only true, in any
        // letter case, marks the host as inside a complex, and that flag picks the naming scheme,
        // the UID check and the nPar subtype stamp.
        if( "true".equalsIgnoreCase( vParHostNode.getClientAttribute( IS_ON_AN_NPAR_PARTITION_ATTRIB ) ) )
        {
            bIsVParInComplex =
                true;
        }
        
        // Be sure to verify this vPar host is, in fact, named correctly
        vParHostNode =
            ensureVParHostNameIsNamedCorrectly(
                vParHostNode,
                vParGuestNode,
                idInfo,
                bIsVParInComplex );
        
        // Naming may already have saved a built UID on the guest before a later failure; a null
        // here stops the association and keeps that write.
        if( vParHostNode == null )
            return null;
        
        // Attempt to get the vPar host UID via API
        String strVParHostUID =
            vParHostNode.getUniqueIdentifier();
        
        // Only null is rejected here. This UID is what the rogue fix and the database lookup below
        // search for.
        if( strVParHostUID == null )
        {
            debugOutput.warning(
                "\n********************************************************" +
                "\nWbemHPvParAssociationHandler.associateVParGuestToVParHost() - premature exit" +
                "\nreason = UniqueID is NOT defined for this vPar host defined by identification plug-in" +
                "\n         (ie. not from DB).  Therefore, cannot check if this vPar host already in DB" +
                "\n        or not." +
                "\n\tvPar host node name     = " + vParHostNode.getDeviceNameStandard() +
                "\n\tvPar host host node IP  = " + vParHostNode.getWorkingAddress() +
                "\n\tvPar host node DB key   = " + vParHostNode.getDeviceKey() +
                "\n\tvPar host node UID      = " + vParHostNode.getUniqueIdentifier() +
                "\n\tvPar guest node name    = " + vParGuestNode.getDeviceNameStandard() +
                "\n\tvPar guest host node IP = " + vParGuestNode.getWorkingAddress() +
                "\n\tvPar guest node DB key  = " + vParGuestNode.getDeviceKey() +
                "\n\tvPar guest node UID     = " + vParGuestNode.getUniqueIdentifier() +
                "\n********************************************************");
            return null;
        }
        
        // Check if UID of this host is used by some node.
        // If So, it might be a rogue vPar (ie. vPar thiniking it is a nPar due to vPar
        // WBEM provider not responding to the requst.  If so, we need to fix it.
        searchAndFixAnyRogueVParGuestsNodeByHostUID( strVParHostUID, nodeAssocMgr, srcEventObject );
        
        // We got a valid vPar host UID then check in DB if this node is there.
        // If not, we need to add It so that it will show up in the UI
        // along with its vPar guest(s).
        
        boolean bIsVParMonAlreadyDefinedInDB =
            false;
        
        boolean bSearchByUnallowedCharsReplacedWithUnderscores =
            false;
        
        // Runs after searchAndFixAnyRogueVParGuestsNodeByHostUID, so an nPar-typed node that held
        // this UID has already had it blanked and saved before this lookup by the same UID. The
        // second argument is false here, unlike the true passed in the other UID lookups.
        MxNode nodeInDB =
            AssociationHandlerUtility.isTargetNodeExistsInDBByUID( strVParHostUID, false );
        
        // Not found by UID: try to find an existing vParMon without UID by name
        if( nodeInDB == null )
        {
            debugOutput.fine(
                "\n********************************************************" +
                "\nWbemHPvParAssociationHandler.associateVParGuestToVParHost() - DEBUG" +
                "\nreason = Cannot find node in DB using vParHost UID" +
                "\n\tvPar host node name     = " + vParHostNode.getDeviceNameStandard() +
                "\n\tvPar host host node IP  = " + vParHostNode.getWorkingAddress() +
                "\n\tvPar host node DB key   = " + vParHostNode.getDeviceKey() +
                "\n\tvPar host node UID      = " + vParHostNode.getUniqueIdentifier() +
                "\n\tvPar guest node name    = " + vParGuestNode.getDeviceNameStandard() +
                "\n\tvPar guest host node IP = " + vParGuestNode.getWorkingAddress() +
                "\n\tvPar guest node DB key  = " + vParGuestNode.getDeviceKey() +
                "\n\tvPar guest node UID     = " + vParGuestNode.getUniqueIdentifier() +
                "\n********************************************************" );
            
            // In a complex search by partition name, otherwise by the
            // vParMon UID attribute of the vPar guest
            if( bIsVParInComplex )
            {
                // Inside a complex the old host is searched by the guest's PartitionName, falling
                // back to the guest's VParMon_UniqueIdentifier when that is blank; outside a
                // complex only that attribute is used as the name to search.
                strVParMonNameToSearch =
                    vParGuestNode.getClientAttribute( "PartitionName" );
                
                if( strVParMonNameToSearch == null ||
                    strVParMonNameToSearch.compareTo( "" ) == 0
                  )
                {
                    // Attempt to get UID information from the master vPar guest
                    strVParMonNameToSearch =
                        vParGuestNode.getClientAttribute( "VParMon_UniqueIdentifier" );
                }
            }
            else
            {
                strVParMonNameToSearch =
                    vParGuestNode.getClientAttribute( "VParMon_UniqueIdentifier" );
            }
            
            nodeInDB =
                AssociationHandlerUtility.isTargetNodeExistsInDBByName( strVParMonNameToSearch, true );
            
            // A name match counts only when the node looks like a vParMon, with the nPar subtype
            // required inside a complex, and has no UID. Such a node is flagged so the upgrade
            // step below gives it the host UID and the expected name.
            if( isThisTrulyVParMonitor( nodeInDB, bIsVParInComplex ) &&
                (nodeInDB.getUniqueIdentifier() == null || nodeInDB.getUniqueIdentifier().compareTo( "" ) == 0)
              )
            {
                // We get a rogue vPar in DB so add the vPar UID to it and
                // change this node with the new UID
                bHpSimUpgrade =
                    true;
            }
            else if( nodeInDB != null )
            {
                // A name match that fails these tests is dropped, so updateVParHostNodeInfo adds a
                // new host node rather than reusing the matched one.
                nodeInDB = null;
            }
            else
            {
                // Retry with whitespace and characters other than
                // a-z, A-Z, 0-9, "~", "_", "." and "-" replaced by underscores
                String strVParMonNameWithNoAllowedChars =
                    strVParMonNameToSearch.replaceAll( "[\\s[^a-zA-Z0-9~_.\\.\\-]]", "_");
                
                // Example: a search name of npar 1 becomes npar_1. This lookup passes
                // bIsVParInComplex as its second argument, while the vParMon test below passes
                // true, so a match must carry the nPar subtype whether or not the host is in a
                // complex.
                nodeInDB =
                    AssociationHandlerUtility.isTargetNodeExistsInDBByName( strVParMonNameWithNoAllowedChars, bIsVParInComplex );
                
                if( isThisTrulyVParMonitor( nodeInDB, true ) &&
                    (nodeInDB.getUniqueIdentifier() == null || nodeInDB.getUniqueIdentifier().compareTo( "" ) == 0)
                  )
                {
                    // Got rogue vPar
                    String strUID =
                        nodeInDB.getUniqueIdentifier();
                    
                    // Check whether this vPar host could be a rogue
                    if( strUID == null || strUID.compareTo( "" ) == 0 )
                    {
                        // Also records that the match came from the underscored name, so the
                        // upgrade step searches by that form again rather than by the original
                        // name.
                        bHpSimUpgrade =
                            true;
                        
                        bSearchByUnallowedCharsReplacedWithUnderscores =
                            true;
                    }
                }
                else if( nodeInDB != null )
                    nodeInDB = null;
            }
        }
        else
        {
            bIsVParMonAlreadyDefinedInDB =
                true;
        }
        
        // The upgrade first looks for a node that already has the host's expected name, and if one
        // exists it becomes nodeInDB unchanged. Otherwise the old vParMon is found again by the
        // name that matched above, given the host UID, and renamed. Example: an old node named
        // npar 1 without UID, with expected name npar1_SN42, is missed by the first search, found
        // as npar_1 and renamed to npar1_SN42.
        if( bHpSimUpgrade )
        {
            debugOutput.fine(
                "\n********************************************************" +
                "\nWbemHPvParAssociationHandler.associateVParGuestToVParHost() - DEBUG" +
                "\nreason = bHpSimUpgrade == true" +
                "\n\tvPar host node name     = " + vParHostNode.getDeviceNameStandard() +
                "\n\tvPar host host node IP  = " + vParHostNode.getWorkingAddress() +
                "\n\tvPar host node DB key   = " + vParHostNode.getDeviceKey() +
                "\n\tvPar host node UID      = " + vParHostNode.getUniqueIdentifier() +
                "\n\tvPar guest node name    = " + vParGuestNode.getDeviceNameStandard() +
                "\n\tvPar guest host node IP = " + vParGuestNode.getWorkingAddress() +
                "\n\tvPar guest node DB key  = " + vParGuestNode.getDeviceKey() +
                "\n\tvPar guest node UID     = " + vParGuestNode.getUniqueIdentifier() +
                "\n********************************************************" );
            
            // Try to get the vPar host node by its name first
            nodeInDB =
                AssociationHandlerUtility.isTargetNodeExistsInDBByName( vParHostNode.getDeviceNameStandard(), true );
            
            if( nodeInDB == null )
            {
                if( bSearchByUnallowedCharsReplacedWithUnderscores )
                {
                    String strVParMonNameWithNoAllowedChars =
                        strVParMonNameToSearch.replaceAll( "[\\s[^a-zA-Z0-9~_.\\.\\-]]", "_");

                    nodeInDB =
                        AssociationHandlerUtility.isTargetNodeExistsInDBByName( strVParMonNameWithNoAllowedChars, true );                    
                }
                else
                {
                    nodeInDB =
                        AssociationHandlerUtility.isTargetNodeExistsInDBByName( strVParMonNameToSearch, true );
                }
                
                // If this repeated search finds nothing, nodeInDB stays null and
                // updateVParHostNodeInfo adds the host as a new node.
                if( nodeInDB != null )
                {
                    nodeInDB.setUniqueIdentifier( strVParHostUID );
                    // The UID is set on the node before renameThisNode is called with the expected
                    // host name; a null result stops the association.
                    nodeInDB = AssociationHandlerUtility.renameThisNode( nodeInDB, vParHostNode.getDeviceNameStandard() );
                    if( nodeInDB == null )                    
                    {                                                                                                                        
                        // Report to log
                        debugOutput.warning(
                            "\n********************************************************" +
                            "\nWbemHPvParAssociationHandler.associateVParGuestToVParHost() - premature exit" +
                            "\nreason = This is an upgrade scenario where when attempt to rename the node, it failed" +
                            "\n         Hence, will note asssociate this guest to the host" +
                            "\n\tvPar host node name     = " + vParHostNode.getDeviceNameStandard() +
                            "\n\tvPar host host node IP  = " + vParHostNode.getWorkingAddress() +
                            "\n\tvPar host node DB key   = " + vParHostNode.getDeviceKey() +
                            "\n\tvPar host node UID      = " + vParHostNode.getUniqueIdentifier() +
                            "\n\tvPar guest node name    = " + vParGuestNode.getDeviceNameStandard() +
                            "\n\tvPar guest host node IP = " + vParGuestNode.getWorkingAddress() +
                            "\n\tvPar guest node DB key  = " + vParGuestNode.getDeviceKey() +
                            "\n\tvPar guest node UID     = " + vParGuestNode.getUniqueIdentifier() +
                            "\n********************************************************" );
                        return null;
                    }
                }
            }
        }
        
        // Now update/add vPar host to the database
        debugOutput.fine(
            "\n********************************************************" +
            "\nWbemHPvParAssociationHandler.associateVParGuestToVParHost() - DEBUG" +
            "\nreason = About to call updateVParHostNodeInfo( vParHostNode, nodeInDB, bIsVParInComplex ) API" +
            "\n\tvPar host node name     = " + vParHostNode.getDeviceNameStandard() +
            "\n\tvPar host host node IP  = " + vParHostNode.getWorkingAddress() +
            "\n\tvPar host node DB key   = " + vParHostNode.getDeviceKey() +
            "\n\tvPar host node UID      = " + vParHostNode.getUniqueIdentifier() +
            "\n\tvPar guest node name    = " + vParGuestNode.getDeviceNameStandard() +
            "\n\tvPar guest host node IP = " + vParGuestNode.getWorkingAddress() +
            "\n\tvPar guest node DB key  = " + vParGuestNode.getDeviceKey() +
            "\n\tvPar guest node UID     = " + vParGuestNode.getUniqueIdentifier() +
            "\n********************************************************" );
        
        // Passes the database copy found above, or null, together with the same complex flag used
        // for naming. The result replaces the host reference for every later step.
        vParHostNode =
            updateVParHostNodeInfo( vParHostNode, nodeInDB, bIsVParInComplex );
        
        if( vParHostNode == null )
        {
            // Report to log
            debugOutput.warning(
                "\n********************************************************" +
                "\nWbemHPvParAssociationHandler.associateVParGuestToVParHost() - premature exit" +
                "\nreason = vPar host node cannot be saved or updated into DB" +
                "\n\tvPar guest node name           = " + vParGuestNode.getDeviceNameStandard() +
                "\n\tvPar guest host node IP        = " + vParGuestNode.getWorkingAddress() +
                "\n\tvPar guest node DB key         = " + vParGuestNode.getDeviceKey() +
                "\n\tvPar guest node UID            = " + vParGuestNode.getUniqueIdentifier() +
                "\n********************************************************" );
            return null;
        }
        
        // Report to debug
        debugOutput.fine(
            "\n********************************************************" +
            "\nWbemHPvParAssociationHandler.associateVParGuestToVParHost() - DEBUG" +
            "\nreason = AFTER calling updateVParHostNodeInfo( vParHostNode, nodeInDB, bIsVParInComplex ) API" +
            "\n\tvPar host node name     = " + vParHostNode.getDeviceNameStandard() +
            "\n\tvPar host host node IP  = " + vParHostNode.getWorkingAddress() +
            "\n\tvPar host node DB key   = " + vParHostNode.getDeviceKey() +
            "\n\tvPar host node UID      = " + vParHostNode.getUniqueIdentifier() +
            "\n\tvPar guest node name    = " + vParGuestNode.getDeviceNameStandard() +
            "\n\tvPar guest host node IP = " + vParGuestNode.getWorkingAddress() +
            "\n\tvPar guest node DB key  = " + vParGuestNode.getDeviceKey() +
            "\n\tvPar guest node UID     = " + vParGuestNode.getUniqueIdentifier() +
            "\n********************************************************" );
        
        // Make sure the container (ie. host) has the Complex profile
        updateComplexMROProfileToVParMon( vParHostNode, vParGuestNode, idInfo );
        
        // Initially set up the vPar guest's to be in a vPar host container.
        if( !AssociationHandlerUtility.setupTheAssociation(
                vParHostNode,
                null,
                vParGuestNode,  // Place this newly discovered/identified node into an Association window
                vParGuestNodeAssocs,
                nodeAssocMgr,
                VPAR_GUEST_TO_VPAR_HOST_ASSOCIATION_TYPE,
                false ) )
        {
            // By this point the host has already been saved and given its Complex member MRO; a
            // failed setup returns null without undoing either.
            debugOutput.warning(
                "\n********************************************************" +
                "\nWbemHPvParAssociationHandler.associateVParGuestToVParHost() - premature exit" +
                "\nreason = setting up the association failed for vPar guest to its host" +
                "\n\tvPar host node name     = " + vParHostNode.getDeviceNameStandard() +
                "\n\tvPar host host node IP  = " + vParHostNode.getWorkingAddress() +
                "\n\tvPar host node DB key   = " + vParHostNode.getDeviceKey() +
                "\n\tvPar host node UID      = " + vParHostNode.getUniqueIdentifier() +
                "\n\tvPar guest node name    = " + vParGuestNode.getDeviceNameStandard() +
                "\n\tvPar guest host node IP = " + vParGuestNode.getWorkingAddress() +
                "\n\tvPar guest node DB key  = " + vParGuestNode.getDeviceKey() +
                "\n\tvPar guest node UID     = " + vParGuestNode.getUniqueIdentifier() +
                "\n********************************************************" );
            return null;
        }
        
        // Update the association
        AssociationHandlerUtility.updateAssociationUITree(
            vParHostNode,
            vParGuestNode,
            nodeAssocMgr );
        
        // Update the Status of this vPar guest
        updateVParStatus( vParHostNode, vParGuestNode, idInfo );
        
        // Get the vPar guest's association data
        vParGuestNodeAssocs =
            nodeAssocMgr.getNodeAssociations( vParGuestNode.getDeviceKey(), true );
        
        // When the vPar host is on an nPar partition and the vParMon was
        // already in DB, reload the associations for its complex
        if( bIsVParMonAlreadyDefinedInDB && bIsVParInComplex && vParHostNode != null )
        {
            // Get the complex node
            int complexNodeDBKey =
                nodeAssocMgr.getAssociatedDeviceKey(
                    vParHostNode.getDeviceKey(),
                    "NodeToComplex" );
            
            // Done only when the host was found by UID and sits in a complex. The host's
            // NodeToComplex association gives the complex's device key, and the complex's
            // associations are reloaded after this call changed the host's. A complex that cannot
            // be found is skipped.
            MxNode complexNode =
                AssociationHandlerUtility.getNodeInDBByDeviceKey( complexNodeDBKey, true );
            
            if( complexNode != null )
            {
                nodeAssocMgr.reLoadDeviceAssociations( complexNode.getDeviceKey() );
            }
        }
        
        // Report to debug
        debugOutput.fine(
            "\n********************************************************" +
            "\nWbemHPvParAssociationHandler.associateVParGuestToVParHost()" +
            "\nreason = The vPar host node after added/updated to DB" +
            "\n\tvPar host node name     = " + vParHostNode.getDeviceNameStandard() +
            "\n\tvPar host host node IP  = " + vParHostNode.getWorkingAddress() +
            "\n\tvPar host node DB key   = " + vParHostNode.getDeviceKey() +
            "\n\tvPar host node UID      = " + vParHostNode.getUniqueIdentifier() +
            "\n\tvPar guest node name    = " + vParGuestNode.getDeviceNameStandard() +
            "\n\tvPar guest host node IP = " + vParGuestNode.getWorkingAddress() +
            "\n\tvPar guest node DB key  = " + vParGuestNode.getDeviceKey() +
            "\n\tvPar guest node UID     = " + vParGuestNode.getUniqueIdentifier() +
            "\n********************************************************" );
        
        // Return the vPar host to the caller
        return vParHostNode;
    }
    
    /**
     * Horizontal discovery: each node that identification lists under vpar is resolved to its
     * database instance by UID, saved as a vPar guest, linked to this host, and added to the UI
     * tree. A guest that cannot be saved or linked is logged and skipped, and the loop goes on. A
     * missing or empty list only logs at fine level.
     */
    private static void associateVParHostToVParGuests( 
        MxNode vParHostNode,
        NodeAssociationsManager nodeAssocMgr,
        DeviceIdentificationData idInfo
        )
    {
        // Sanity check
        if( vParHostNode == null ||
            nodeAssocMgr == null ||
            idInfo == null
          )
        {
            debugOutput.warning(
                "\n********************************************************" +
                "\nWbemHPvParAssociationHandler.associateVParHostToVParGuests() - premature exit" +
                "\nreason = one of the REQUIRED parameters to this API is null." +
                "\n********************************************************" );
            return;
        }
        
        // Get the vPar guests listed by identification (ie. horizontal vPar
        // guests discovery)
        ArrayList<MxNode> nVParGuestNodesList =
            idInfo.getListOfNodesByType( "vpar" );
        
        if( nVParGuestNodesList != null && !nVParGuestNodesList.isEmpty() )
        {           
            MxNode oneVParGuestNode =
                null;
            
            // Fetched once before the loop and again after each successful link, so each setup
            // call receives associations read after the previous guest was linked.
            NodeAssociations vParHostNodeAssoc =
                nodeAssocMgr.getNodeAssociations( vParHostNode.getDeviceKey(), true );                        
            
            for( int i = 0; i < nVParGuestNodesList.size(); i++ )
            {
                try
                {
                    // The index stays below the size checked in the loop condition. The handler
                    // breaks out of the loop rather than skipping one entry.
                    oneVParGuestNode = nVParGuestNodesList.get(i);
                }
                catch( IndexOutOfBoundsException ex )
                {
                    debugOutput.exception(
                        "\n********************************************************" +
                        "\nWbemHPvParAssociationHandler.associateVParHostToVParGuests() - IndexOutOfBoundsException" +
                        "\nreason = can no longer find vPar guest waiting to be identified (horizontal discovery)" +
                        "\n\tvPar host node name     = " + vParHostNode.getDeviceNameStandard() +
                        "\n\tvPar host host node IP  = " + vParHostNode.getWorkingAddress() +
                        "\n\tvPar host node DB key   = " + vParHostNode.getDeviceKey() +
                        "\n\tvPar host node UID      = " + vParHostNode.getUniqueIdentifier() +
                        "\n********************************************************" );
                    break;
                }
                
                // Null entries in the list are skipped without a log message.
                if( oneVParGuestNode == null )
                    continue;
                
                // Check if the node is in DB or not.
                // If so, we get this instance of this node from DB
                MxNode nodeInDB =
                    AssociationHandlerUtility.isTargetNodeExistsInDBByUID(
                        oneVParGuestNode.getUniqueIdentifier(),
                        true );
                
                // Captured before updateThisVParGuestNodeInfo, which returns null on failure, so
                // the warning can still name the guest.
                String debugStr1 =
                    oneVParGuestNode.getDeviceNameStandard();
                String debugStr2 =
                    oneVParGuestNode.getWorkingAddress();
                String debugStr3 =
                    String.valueOf( oneVParGuestNode.getDeviceKey() );
                String debugStr4 =
                    oneVParGuestNode.getUniqueIdentifier();
                
                oneVParGuestNode =
                    updateThisVParGuestNodeInfo( oneVParGuestNode, nodeInDB );
                
                if( oneVParGuestNode == null )
                {
                    debugOutput.warning(
                        "\n********************************************************" +
                        "\nWbemHPvParAssociationHandler.associateVParHostToVParGuests() - continue" +
                        "\nreason = the following vPar guest node cannot be modified or add into DB" +
                        "\n         for horizontal discovery" +
                        "\n\tvPar host node name     = " + vParHostNode.getDeviceNameStandard() +
                        "\n\tvPar host host node IP  = " + vParHostNode.getWorkingAddress() +
                        "\n\tvPar host node DB key   = " + vParHostNode.getDeviceKey() +
                        "\n\tvPar host node UID      = " + vParHostNode.getUniqueIdentifier() +
                        "\n\tvPar guest node name    = " + debugStr1 +
                        "\n\tvPar guest host node IP = " + debugStr2 +
                        "\n\tvPar guest node DB key  = " + debugStr3 +
                        "\n\tvPar guest node UID     = " + debugStr4 +
                        "\n********************************************************" );
                    continue;
                }
                
                // Institute association between vPar host and this vPar guest node
                if( !AssociationHandlerUtility.setupTheAssociation(
                        vParHostNode,
                        vParHostNodeAssoc,   // Always keep a connection to the vPar host
                        oneVParGuestNode,
                        null,
                        nodeAssocMgr,
                        VPAR_GUEST_TO_VPAR_HOST_ASSOCIATION_TYPE,
                        true ) )
                {
                    // Here the host's associations are passed and the guest's are null, the
                    // reverse of the single-guest call in associateVParGuestToVParHost, and the
                    // last argument is true instead of false.
                    debugOutput.warning(
                        "\n********************************************************" +
                        "\nWbemHPvParAssociationHandler.associateVParHostToVParGuests() - continue" +
                        "\nreason = setting up the association failed for vPar guest to its host" +
                        "\n         for horizontal discovery" +
                        "\n\tvPar host node name     = " + vParHostNode.getDeviceNameStandard() +
                        "\n\tvPar host host node IP  = " + vParHostNode.getWorkingAddress() +
                        "\n\tvPar host node DB key   = " + vParHostNode.getDeviceKey() +
                        "\n\tvPar host node UID      = " + vParHostNode.getUniqueIdentifier() +
                        "\n\tvPar guest node name    = " + oneVParGuestNode.getDeviceNameStandard() +
                        "\n\tvPar guest host node IP = " + oneVParGuestNode.getWorkingAddress() +
                        "\n\tvPar guest node DB key  = " + oneVParGuestNode.getDeviceKey() +
                        "\n\tvPar guest node UID     = " + oneVParGuestNode.getUniqueIdentifier() +
                        "\n********************************************************" );
                    continue;
                }
                
                // Update the UI association tree
                AssociationHandlerUtility.updateAssociationUITree(
                    vParHostNode,
                    oneVParGuestNode,
                    nodeAssocMgr );
                
                // Reload this vParHost's association data
                vParHostNodeAssoc =
                    nodeAssocMgr.getNodeAssociations( vParHostNode.getDeviceKey(), true ); 
            }
        }
        else
        {
            // Report to debug
            debugOutput.fine(
                "\n********************************************************" +
                "\nWbemHPvParAssociationHandler.associateVParHostToVParGuests()" +
                "\nreason = There are no vPar guest waiting to be identified (horizontal discovery) since" +
                "\n         the DeviceIdentificationData instance does not have \"vpar\" attribute defined:" +
                "\n\tvPar host node name     = " + vParHostNode.getDeviceNameStandard() +
                "\n\tvPar host host node IP  = " + vParHostNode.getWorkingAddress() +
                "\n\tvPar host node DB key   = " + vParHostNode.getDeviceKey() +
                "\n\tvPar host node UID      = " + vParHostNode.getUniqueIdentifier() +
                "\n********************************************************" );
        }
        
        return;
    }
    
    /**
     * Diagnostic path used when vparDisc_enabled_state is debug. It checks the WBEM preconditions
     * and cleans up this node's guest-to-host data when they fail. It then finds the guest's
     * Virtual Machine-vPar MRO, connects over WBEM through it, reads the PartComponent property
     * and disconnects. Nothing is associated on this path, and the property value only decides
     * which log message is written.
     */
    private void wbemGetAssociationData(
        MxNode node,
        DeviceIdentificationData idInfo
        )
    {
        debugOutput.enter(
            "WbemHPvParAssociationHandler.wbemGetAssociationData()" +
            "\n\tnode name = " + node.getDeviceNameStandard() +
            "\n\tnode IP      = " + node.getWorkingAddress() );
        
        // Do test for preconditions
        if( !wbemAreAllPreconditionsMet( node, idInfo ) )
        {
            // Cleanup runs only on the precondition failure; a missing MRO or connection leaves
            // existing associations as they are.
            debugOutput.exit(
                "WbemHPvParAssociationHandler.wbemGetAssociationData()" +
                "\n\tnode name = " + node.getDeviceNameStandard() +
                "\n\tnode IP      = " + node.getWorkingAddress() );
            
            // Clean up the association for this node
            cleanUpAssociationData( node );
            return;
        }
        
        // Find out the MRO for this vPar partition
        CIMOMMRO nodeMRO =
            AssociationHandlerUtility.getMROWithThisProfile(
                node,
                "Virtual Machine-vPar" );
        
        if( nodeMRO == null )
        {
            debugOutput.exit(
                "WbemHPvParAssociationHandler.wbemGetAssociationData()" +
                "\n\treason    = No MRO found with profile = " + "Virtual Machine-vPar" +
                "\n\tnode name = " + node.getDeviceNameStandard() +
                "\n\tnode IP      = " + node.getWorkingAddress() );
            return;
        }
        
        // Now get a WBEM connection handle
        MxWBEMConnect mxWbemConnect =
            AssociationHandlerUtility.wbemGetConnection( node, nodeMRO );
        
        if( mxWbemConnect == null )
        {
            debugOutput.exit(
                "WbemHPvParAssociationHandler.wbemGetAssociationData() - premature exit" +
                "\n\treason       = Unable to connect via WBEM using MRO profile = " + "Virtual Machine-vPar" +
                "\n\tnode name    = " + node.getDeviceNameStandard() +
                "\n\tnode IP      = " + node.getWorkingAddress() +
                "\n\tMro's MAO IP = " + nodeMRO.getMao().getIPAddress() );
            return;
        }
        
        // Now get the CS path for HPUX_VParPartition
        String strCSPathForThisVParPartition =
            AssociationHandlerUtility.wbemGetCIMPropertyValue(
                mxWbemConnect,
                nodeMRO,
                "PartComponent" );
        
        if( strCSPathForThisVParPartition == null )
        {
            debugOutput.exit(
                "WbemHPvParAssociationHandler.wbemGetAssociationData() - premature exit" +
                "\n\treason       = Unable to get CS path for this vPar's HPUX_VParPartition" +
                "\n\tnode name    = " + node.getDeviceNameStandard() +
                "\n\tnode IP      = " + node.getWorkingAddress() +
                "\n\tMro's MAO IP = " + nodeMRO.getMao().getIPAddress() +
                "\n\tMRO profile  = " + "Virtual Machine-vPar" );
            
            // Disconnects on both outcomes of the property read, so the connection opened above is
            // not kept after this method returns.
            mxWbemConnect.disconnect();
            return;
        }
        mxWbemConnect.disconnect();
        
        debugOutput.exit(
            "WbemHPvParAssociationHandler.wbemGetAssociationData()" +
            "\n\tnode name = " + node.getDeviceNameStandard() );
    }

    /** Associates a vPar guest with its vPar host.  When enabled, the host's
     *  other vPar guests listed by identification are associated too (horizontal
     *  discovery), and the host is associated with the complex it belongs to.
     * 
     * @param vParGuestNode
     * @param nodeAssocMgr
     * @param vParGuestNodeAssoc
     * @param idInfo
     * @param srcEventObject
     * @return true if the vPar guest was associated with its host
     */
    public static boolean associateToAVParHost_VParMonitor( 
                                                                MxNode vParGuestNode,
                                                                NodeAssociationsManager nodeAssocMgr,
                                                                NodeAssociations vParGuestNodeAssoc,
                                                                DeviceIdentificationData idInfo,
                                                                Object srcEventObject
                                                          )
    {
         // Sanity check
        if( vParGuestNode == null ||
            nodeAssocMgr == null ||
            vParGuestNodeAssoc == null ||
            idInfo == null ||
            srcEventObject == null
          )
        {
            debugOutput.warning(
                "\n********************************************************" +
                "\nWbemHPvParAssociationHandler.associateToAVParHost_VParMonitor() - premature exit" +
                "\nreason = one of the REQUIRED parameters passed to this function is null" +
                "\n********************************************************" );
            return false;
        }
        
        // Every step after this call runs only when the guest was linked to a host. The method
        // then returns true whatever the outcome of the horizontal discovery, rogue scan and
        // complex steps.
        MxNode vParHostNode = 
            associateVParGuestToVParHost(
                                            vParGuestNode,
                                            vParGuestNodeAssoc,
                                            nodeAssocMgr,
                                            srcEventObject,
                                            idInfo );
        
        if( vParHostNode != null )
        {
            // Horizontal vPar discovery, if enabled
            if( GlobalSettings.getProperty("vparDisc_enabled_state", "NOT").equalsIgnoreCase( "checked"))
            {
                // Report to debug
                debugOutput.fine(
                    "\n********************************************************" +
                    "\nWbemHPvParAssociationHandler.associateToAVParHost_VParMonitor()" +
                    "\nreason = Horizontal discovery for vPars is enabled" +
                    "\n         Begin horizontal discovery/association of vPars guest to host" +
                    "\n\tvPar host node name     = " + vParHostNode.getDeviceNameStandard() +
                    "\n\tvPar host node IP       = " + vParHostNode.getWorkingAddress() +
                    "\n\tvPar host node DB key   = " + vParHostNode.getDeviceKey() +
                    "\n\tvPar host node UID      = " + vParHostNode.getUniqueIdentifier() +
                    "\n\tvPar guest node name    = " + vParGuestNode.getDeviceNameStandard() +
                    "\n\tvPar guest node IP      = " + vParGuestNode.getWorkingAddress() +
                    "\n\tvPar guest node DB key  = " + vParGuestNode.getDeviceKey() +
                    "\n\tvPar guest node UID     = " + vParGuestNode.getUniqueIdentifier() +
                    "\n********************************************************" );

                // Runs only when vparDisc_enabled_state equals checked ignoring case. The default
                // NOT, the value debug and any other value skip it.
                associateVParHostToVParGuests( vParHostNode, nodeAssocMgr, idInfo );
            }
            
            // Check for any rogue vPar mistyped as nPar
            AssociationHandlerUtility.findAnyRogueVParMistypeAsNPar( vParHostNode, nodeAssocMgr, srcEventObject );
            
            // Associate with any complex it belongs and if possible, to its sibling nPar
            MxNode complexNode = 
                WbemHPComplexAssociationHandler.associateVParMonToComplex(
                    vParHostNode, 
                    vParGuestNode, 
                    nodeAssocMgr, 
                    idInfo, 
                    srcEventObject );
            
            // A non-null complex from associateVParMonToComplex allows nPar horizontal discovery,
            // which also needs nparDisc_enabled_state set to checked (the default is NOT). The
            // rogue scan just before runs after every successful association.
            if( 
                complexNode != null &&
                GlobalSettings.getProperty("nparDisc_enabled_state", "NOT").equalsIgnoreCase( "checked")
              )
            {
                // Report to debug
                debugOutput.fine(
                    "\n********************************************************" +
                    "\nWbemHPvParAssociationHandler.associateToAVParHost_VParMonitor()" +
                    "\nreason = Horizontal discovery for nPars is enabled" +
                    "\n         Begin horizontal discovery/association of nPars to complex" +
                    "\n         from vPar association handler since vPar host resides on an nPar." +
                    "\n\tcomplex node name       = " + complexNode.getDeviceNameStandard() +
                    "\n\tcomplex node IP         = " + complexNode.getWorkingAddress() +
                    "\n\tcomplex node DB key     = " + complexNode.getDeviceKey() +
                    "\n\tcomplex UID             = " + complexNode.getUniqueIdentifier() +
                    "\n\tvPar guest node name    = " + vParGuestNode.getDeviceNameStandard() +
                    "\n\tvPar guest node IP      = " + vParGuestNode.getWorkingAddress() +
                    "\n\tvPar guest node DB key  = " + vParGuestNode.getDeviceKey() +
                    "\n\tvPar guest node UID     = " + vParGuestNode.getUniqueIdentifier() +
                    "\n********************************************************" );

                WbemHPComplexAssociationHandler.associateComplexToAllNParsInThisComplex(
                    complexNode,
                    nodeAssocMgr,
                    idInfo,
                    srcEventObject);
            }
            return true;
        }
        return false;
    }  
    
    /**
     * Entry point for one identified node. When vparDisc_enabled_state is debug, it runs only the
     * WBEM diagnostic path. Otherwise a node failing areAllPreconditionsMet has its guest-to-host
     * data and orphans cleaned up on every call. A node that passes is associated once per
     * DeviceIdentificationData, because the call-once attribute is checked first and written after
     * associateToAVParHost_VParMonitor whatever its result, so a failed association is not retried
     * in the same pass.
     */
    @Override
    public void getAssociationData(
                                    MxNode node,
                                    DeviceIdentificationData idInfo 
                                  )
    {
        // Example: debug selects the diagnostic path, checked selects the normal path with
        // horizontal discovery, and any other value, including a missing setting read as NOT,
        // selects the normal path without it.
        if( GlobalSettings.getProperty("vparDisc_enabled_state", "NOT").equalsIgnoreCase( "debug")) 
        {
            wbemGetAssociationData( node, idInfo );
            return;
        }
                            
        // Do test for preconditions
        if( !areAllPreconditionsMet( node, idInfo ) )
        {
            debugOutput.fine(
                    "\n********************************************************" +
                    "\nWbemHPvParAssociationHandler.getAssociationData() - exit" +
                    "\nreason = areAllPreconditionsMet() API return false" +
                    "\n\tnode name      = " + node.getDeviceNameStandard() +
                    "\n\tnode IP        = " + node.getWorkingAddress() +
                    "\n\tnode DB key    = " + node.getDeviceKey() +
                    "\n\tnode UID       = " + node.getUniqueIdentifier() +
                    "\n********************************************************");
            
            // Clean up the association data for this node
            // and any orphan vPar guest to host association
            cleanUpAssociationDataForThisNodeAndAnyOrphan( node, idInfo );
            return;
        }
        
        // Checked after the precondition cleanup, so the cleanup repeats on each call, while a
        // repeated call for the same idInfo returns here once the attribute has been written
        // below.
        if( idInfo.getIdAttribute( HAS_HPVPAR_ASSOC_HANDLER_CALLED_ARLEADY ) != null )
            return;
        
        String strRogueVParGuestDevKey =
            idInfo.getIdAttribute( BAD_VPAR_DEV_KEY_ATTRIB );
        
        // The rogue key is only logged here; findRogueVParGuestNodeByAttrib reads it again when
        // that lookup runs.
        if( strRogueVParGuestDevKey != null )
        {
            // Let the user know we have a rogue device key
            debugOutput.fine(
                    "\n********************************************************" +
                    "\nWbemHPvParAssociationHandler.getAssociationData() - info" +
                    "\nreason = found a rogue vPar guest node when attempting to process" +
                    "           the following vPar guest node:" +
                    "\n\tnode name      = " + node.getDeviceNameStandard() +
                    "\n\tnode IP        = " + node.getWorkingAddress() +
                    "\n\tnode DB key    = " + node.getDeviceKey() +
                    "\n\tnode UID       = " + node.getUniqueIdentifier() +
                    "\n\trogue DB key   = " + strRogueVParGuestDevKey +
                    "\n********************************************************");
        }
        
        // Make this vPar guest node a member of its host node by passing
        // this MxNode, NodeRelationShip manager class and its
        // NodeRelationShip object to the following function:
        associateToAVParHost_VParMonitor( node,
                                        myNodeRelationshipManager,
                                        myNodeRelationships,
                                        idInfo,
                                        this );
        //
        // indicate this function has been invoked already 
        // so that it does not repeat itself
        idInfo.addIdAttribute( HAS_HPVPAR_ASSOC_HANDLER_CALLED_ARLEADY, "true" );
    }
    
    /**
     * Loads this node's guest-to-host associations through the shared utility, using the inherited
     * manager and this handler's association type.
     */
    @Override
    public NodeAssociations loadAssociationDataFromDb(MxNode node)
    {
        return AssociationHandlerUtility.loadAssociationDataFromDb( node,
                                                                        myNodeRelationshipManager,
                                                                        VPAR_GUEST_TO_VPAR_HOST_ASSOCIATION_TYPE );
    }
    
    /**
     * Does nothing, so the association type stays VPAR_GUEST_TO_VPAR_HOST_ASSOCIATION_TYPE.
     */
    @Override
    public void setAssociationType(String associationType)
    {
    }

    /**
     * Returns an empty string for every association type and locale argument.
     */
    @Override
    public String getUIStringToDisplayInList(String assocType, String local)
    {
        return "";
    }

    /**
     * Accepts every association type.
     */
    @Override
    public boolean shouldBeInList(String assocType)
    {
        return true;
    }

    /**
     * Returns the given associations unchanged; no tree is built from rootNode or node.
     */
    @Override
    public NodeAssociations buildContainerTree(NodeAssociations assoc, MxNode rootNode, MxNode node)
    {
        return assoc;
    }   
}
