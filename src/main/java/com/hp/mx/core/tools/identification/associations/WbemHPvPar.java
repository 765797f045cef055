package com.hp.mx.core.tools.identification.associations;

import com.hp.mx.core.controllers.MxNodeController;
import com.hp.mx.core.daemon.MxCoreTransaction;
import com.hp.mx.core.daemon.MxInvalidTransactionException;
import com.hp.mx.core.nodemanager.MgmtProtoType_t;
import com.hp.mx.core.nodemanager.MxDuplicateNodeException;
import com.hp.mx.core.nodemanager.MxInvalidIPAddressException;
import com.hp.mx.core.nodemanager.MxInvalidNodeNameException;
import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.nodemanager.MxNodeName;
import com.hp.mx.core.nodemanager.MxUndefinedNodeException;
import com.hp.mx.core.nodemanager.NodeAssociations;
import com.hp.mx.core.nodemanager.NodeAssociationsManager;
import com.hp.mx.core.nodemanager.NodeAssociationsPersistenceException;
import com.hp.mx.core.nodemanager.NodeSubTypeMapper;
import com.hp.mx.core.objectmodel.MxInvalidObjectNameException;
import com.hp.mx.core.objectmodel.MxObjectPersistenceException;
import com.hp.mx.core.tools.identification.IdentifyHPVirtualTypes;
import com.hp.mx.core.utilities.wbem.MxWBEMConnect;
import com.hp.mx.core.wmiproxymanager.CIMOMMRO;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.utilities.DebugOutput;
import com.hp.mx.utilities.DebugSubsystem;
import com.hp.mx.utilities.MxStatusMapping;

import java.util.List;

import org.snia.wbem.cim.CIMInstance;

/**
 * For the WBEM protocol, this class implements the abstract interface required for
 * association of HP VPar Monitor and HP VPar Guest nodes. The interface
 * requires two methods:
 * <li>
 *     <ul>public NodeAssociations AssociateHostToGuests - Called when a managed system
 *     discovers a host node and associates guest nodes. </ul>
 *     <ul>public NodeAssociations AssociateGuestToHost - Called when a managed system
 *     discovers a guest node and associates with a host node.</ul>
 * </li> 
 * 
 * Since WBEM has complete associations between hosts and guests, AssociateHostToGuests
 * is unnecessary.
*/
public class WbemHPvPar implements AnyWbemHPVirtualMachineAlgorithmIfc {
    /**
     * Shared by all instances and static helpers so every log line goes to the same subsystem.
     */
    private static DebugSubsystem debugOut = new DebugSubsystem(WbemHPvPar.class);
    /**
     * The fields hold per-node discovery results and are overwritten on each call to
     * isNodeThisHPVirtualMachineType, so one object should not serve two nodes at once.
     */
    private String m_strOrigVMonitorName = null;
    private String m_strVirtualMonitorName = null;
    private String m_strComplexName = null;
    private String m_strComplexUUID = null;
    private String m_strPartitionNameLabel = null;

    /**
     * Default constructor for a VPar host.
     */
    public WbemHPvPar() {
        // Fields start as null so a node that is not on a matching nPar has no complex data.
        m_strOrigVMonitorName = null;
        m_strVirtualMonitorName = null;
        m_strComplexName = null;
        m_strComplexUUID = null;
        m_strPartitionNameLabel = null;
    }    // constructor
    
    /**
     * Get the VPar host node from the database.
     * 
     * @param guestNode The VPar guest node
     * @param strVirtualMonitorName The name of of the host node
     * @return MxNode The VPar host node
     */
    private static MxNode attemptToGetHostNodeAgain(MxNode guestNode,
                                                    String strVirtualMonitorName) {
        MxNode hostNode = null;

        try {            
            hostNode = MxNodeController.getDefaultController().getNodeByNodeOrHostName
                (strVirtualMonitorName);
        }
        catch (MxUndefinedNodeException e) {
            // Every lookup failure is logged and mapped to null, so callers only need a null
            // check.
            DebugOutput.log(debugOut, 20, "\nWbemHPvPar::attemptToGetHostNodeAgain" +
                            "(): - MxUndefinedNodeException.\n\tvirtual host name  = " +
                            strVirtualMonitorName + "\n\tguest name         = " + 
                            guestNode.getDeviceNameStandard() + 
                            "\n\tguest IP           = " + 
                            guestNode.getWorkingAddress() +
                            "\n\n"  );
            return null;
        }
        catch (MxObjectPersistenceException e) {
            DebugOutput.log(debugOut, 20, "\nWbemHPvPar::attemptToGetHostNodeAgain" +
                            "(): - MxObjectPersistenceException.\n\tvirtual host name  = " +
                            strVirtualMonitorName + "\n\tguest name         = " + 
                            guestNode.getDeviceNameStandard() + 
                            "\n\tguest IP           = " + 
                            guestNode.getWorkingAddress() +
                            "\n\n"  );
            return null;
        }
        catch (MxInvalidNodeNameException e) {
            DebugOutput.log(debugOut, 20, "\nWbemHPvPar::attemptToGetHostNodeAgain" +
                            "(): - MxInvalidNodeNameException.\n\tvirtual host name  = " +
                            strVirtualMonitorName + "\n\tguest name         = " + 
                            guestNode.getDeviceNameStandard() + 
                            "\n\tguest IP           = " + 
                            guestNode.getWorkingAddress() +
                            "\n\n"  );
            return null;
        }
        return hostNode;
    }    // attemptToGetHostNodeAgain
    
    /**
     * Create a VPar host node.
     * 
     * @param guestNode The VPar guest node
     * @param strVirtualMonitorName The name of the VPar host node
     * @param strPartitionNameLabel The partition label
     * @param strComplexName The name of the complex
     * @return MxNode The VPar host node
     */
    private static MxNode createHostNode(MxNode guestNode,
                                         String strVirtualMonitorName,
                                         String strPartitionNameLabel,
                                         String strComplexName) {
        /*
         * First create a temporary node to set its name and other data
         */
        MxNode hostNode = new MxNode();  
        // The host starts as a bare node with only a name, WBEM protocol support and, when a
        // partition label exists, a "complex.label" attribute.
        try {
            hostNode.setName(new MxNodeName(strVirtualMonitorName));
            hostNode.addProtocolSupport(MgmtProtoType_t.WBEM_PROTO, "1.0");
            // With a complex name of "cx1" and a label of "p2" the attribute is "cx1.p2"; a null
            // complex name still gives "null.p2".
            if (strPartitionNameLabel != null) {
                hostNode.setClientAttribute("CMPLX_PARTLABEL", 
                                            strComplexName + "." +
                                            strPartitionNameLabel);
            }
        }
        catch (MxInvalidObjectNameException e) {
            DebugOutput.log(debugOut, 20, "\nWbemHPvPar::createHostNode" +
                            "(): - MxInvalidObjectNameException.\n\tvirtual host name  = " +
                            strVirtualMonitorName + "\n\tguest name         = " + 
                            guestNode.getDeviceNameStandard() + 
                            "\n\tguest IP           = " + 
                            guestNode.getWorkingAddress() +
                            "\n\n"  );
            return null;
        }

        /*
         * Add node to the database
         */
        try {
            // The node is read back after being added so the caller gets the values the database
            // filled in, such as the device key used for associations.
            MxNodeController.getDefaultControllerNoEx().addNode
                (new MxCoreTransaction(), hostNode);    
            /*
             * read node back in so we get all of the updated values
             */
            hostNode = MxNodeController.getDefaultControllerNoEx().
                getNodeByNodeOrHostName(strVirtualMonitorName); 
        }
        catch (MxUndefinedNodeException ex2) {
            DebugOutput.log(debugOut, 20, "\nWbemHPvPar::createHostNode" +
                            "(): - MxUndefinedNodeException.\n\tvirtual host name  = " +
                            strVirtualMonitorName + "\n\tguest name         = " + 
                            guestNode.getDeviceNameStandard() + 
                            "\n\tguest IP           = " + 
                            guestNode.getWorkingAddress() +
                            "\n\n"  );
            hostNode = null;
        }
        catch (MxInvalidIPAddressException ex2) {
            debugOut.exception(ex2);
            DebugOutput.log(debugOut, 20, "\nWbemHPvPar::createHostNode" +
                            "(): - MxInvalidIPAddressException.\n\tvirtual host name  = " +
                            strVirtualMonitorName + "\n\tguest name         = " + 
                            guestNode.getDeviceNameStandard() + 
                            "\n\tguest IP           = " + 
                            guestNode.getWorkingAddress() +
                            "\n\n"  );
            hostNode = null;
        }
        catch (MxInvalidNodeNameException ex2) {
            debugOut.exception(ex2);
            DebugOutput.log(debugOut, 20, "\nWbemHPvPar::createHostNode" +
                            "(): - MxInvalidNodeNameException.\n\tvirtual host name  = " +
                            strVirtualMonitorName + "\n\tguest name         = " + 
                            guestNode.getDeviceNameStandard() + 
                            "\n\tguest IP           = " + 
                            guestNode.getWorkingAddress() +
                            "\n\n"  );
            hostNode = null;            
        }
        catch (MxDuplicateNodeException ex2) {
            debugOut.exception(ex2);
            DebugOutput.log(debugOut, 20, "\nWbemHPvPar::createHostNode" +
                            "(): - MxDuplicateNodeException.\n\tvirtual host name  = " +
                            strVirtualMonitorName + "\n\tguest name         = " + 
                            guestNode.getDeviceNameStandard() + 
                            "\n\tguest IP           = " + 
                            guestNode.getWorkingAddress() +
                            "\n\n"  );
            // Unlike the other failures, which give null, this path can still return a usable host
            // node.
            hostNode = attemptToGetHostNodeAgain(guestNode,strVirtualMonitorName);
        }
        catch (MxObjectPersistenceException ex2) {
            debugOut.exception(ex2);
            DebugOutput.log(debugOut, 20, "\nWbemHPvPar::createHostNode" +
                            "(): - MxObjectPersistenceException.\n\tvirtual host name  = " +
                            strVirtualMonitorName + "\n\tguest name         = " + 
                            guestNode.getDeviceNameStandard() + 
                            "\n\tguest IP           = " + 
                            guestNode.getWorkingAddress() +
                            "\n\n"  );
            hostNode = null;
        }
        catch (MxInvalidTransactionException ex2) {
            debugOut.exception(ex2);
            DebugOutput.log(debugOut, 20, "\nWbemHPvPar::createHostNode" +
                            "(): - MxInvalidTransactionException.\n\tvirtual host name  = " +
                            strVirtualMonitorName + "\n\tguest name         = " + 
                            guestNode.getDeviceNameStandard() + 
                            "\n\tguest IP           = " + 
                            guestNode.getWorkingAddress() +
                            "\n\n"  );
            hostNode = null;
        }       
        return hostNode;
    }    // createHostNode
    /**
     * This method will set the node type and subtype for the VPar host node.  The node
     * type is only set when the node has no subtypes yet; otherwise the existing type
     * is left unchanged and the VPar monitor subtype is added if it is missing.
     * @param hostNode The VPar host node
     */
    
    private static void setNodeTypeSubType(MxNode hostNode) {
        // Records whether the node changed, so the database is written only once and only when
        // needed.
        boolean bModify = false;
        // set node type only if no subtype is set yet; otherwise just make sure the
        //  VPar monitor subtype is present
        List nodeSubTypeList = hostNode.getDeviceSubTypes();
        // A node with no subtypes is taken as freshly created, so its type is forced to "Server"
        // with the VPar monitor subtype; a node that already has subtypes keeps its type.
        if (nodeSubTypeList.isEmpty()) {
            bModify = true;
            // node not set, set to "Server" "HP VPar Monitor" - overriding MXNM default settings
            hostNode.setDeviceType("Server");
            hostNode.addDeviceSubType(NodeSubTypeMapper.VPARMONITOR_SUBTYPE.toString());
        }
        else {
            // The subtype is only added when missing, so repeated discovery does not add it twice
            // or trigger a needless database update.
            if (!nodeSubTypeList.contains(NodeSubTypeMapper.VPARMONITOR_SUBTYPE.toString())) {
                bModify = true;
                hostNode.addDeviceSubType(NodeSubTypeMapper.VPARMONITOR_SUBTYPE.toString() );
            }
        }
        // The preferred model and database write happen only when a subtype was added, so an
        // already marked host is not rewritten.
        if (bModify) {
            try {
                hostNode.setPreferredModel(NodeSubTypeMapper.VPARMONITOR_SUBTYPE.toString() );
                MxNodeController.getDefaultControllerNoEx().
                    modifyNode(new MxCoreTransaction(), hostNode, false);
            }
            catch (MxException aMxException) {
                DebugOutput.log(debugOut, 20, "\nWbemHPvPar::setNodeTypeSubType" +
                                "(): MxException\nCannot change node to device (type/subtype) = " + 
                                "(server/vpar host)\n\thost node  = " + hostNode.getDeviceNameStandard() + "\n\thost node  = " + 
                                hostNode.getWorkingAddress() +
                                "\n\n"  );
            }
        }
        
    }    // setNodeTypeSubType
    /**
     * This method will look up the vPar host node by its monitor name.  If the
     * host node is not found, one will be created.
     * 
     * @param guestNode The miniagent or VPar guest node
     * @param strVirtualMonitorName The VPar monitoring name
     * @param strPartitionNameLabel The VPar partition name
     * @param strOrigVMonitorName The original VPar monitor name
     * @param strComplexName The name of the VPar complex
     * @return MxNode representation of the host node
     */
    public static MxNode getHostNode(MxNode guestNode,
                                     String strVirtualMonitorName,
                                     String strPartitionNameLabel,
                                     String strOrigVMonitorName,
                                     String strComplexName) {
        MxNode hostNode = null;
        // Tells the failure handler which name the lookup that failed was using.
        boolean bUseOrigVMonitorName = false;
        try {  
            hostNode = MxNodeController.getDefaultControllerNoEx().
                getNodeByNodeOrHostName(strVirtualMonitorName);
            // A host found under the monitor name that already has a working address is treated as
            // a node of its own, so the lookup switches to the original monitor name recorded
            // before any nPar substitution, and a missing node is then created under that name
            // instead.
            if (hostNode.getWorkingAddress() != null) {
                /*
                 * Use the original vPar monitor name - which would be different from
                 * live or active vPar migration guests. Both live and active vPar migration
                 * guests are accessible via CIMOM and CIMOM information indicate they
                 * have a unique vPar monitor name but the existing vPar monitor name has
                 * already been created for the DHCP node. Later on, when DHCP node is discovered,
                 * the vPar monitor will eventually be blasted out along with its assiciated
                 * live and active vPar migration guests.
                 */
                bUseOrigVMonitorName = true;
                // This lookup can also throw MxUndefinedNodeException, which leads to creating the
                // host under the original name.
                hostNode = MxNodeController.getDefaultControllerNoEx().
                    getNodeByNodeOrHostName(strOrigVMonitorName);
            }
        }
        catch (MxUndefinedNodeException e) {
            DebugOutput.log(debugOut, 20, "\nWbemHPvPar::getHostNode()" +
                            ": - MxUndefinedNodeException\n\tvirtual host name    = " +
                            strVirtualMonitorName + "\n\tguest name           = " + 
                            guestNode.getDeviceNameStandard() + 
                            "\n\tguest IP             = " + 
                            guestNode.getWorkingAddress() +
                            "\n\n"  );
            // The flag records which name the failed lookup used, so the host is created under the
            // same name that was just missing; when the second lookup fails, the first match is
            // discarded and the original name is used.
            if (!bUseOrigVMonitorName)
                hostNode = createHostNode(guestNode,strVirtualMonitorName,strPartitionNameLabel,strComplexName);	            
            else
                hostNode = createHostNode(guestNode,strOrigVMonitorName,strPartitionNameLabel,strComplexName);	            	                    
            // Type and subtype are only set on a node this call created; an existing host is
            // returned unchanged.
            if (hostNode != null)
                setNodeTypeSubType(hostNode);
        }
        catch (MxInvalidNodeNameException e) {
            // An invalid name is logged as an error and gives null, with no attempt to create a
            // node.
            debugOut.error("\nWbemHPvPar::getHostNode" +
                           " - MxInvalidNodeNameException " +
                           "\n\tvirtual host name    = " +
                           strVirtualMonitorName + "\n\tguest name           = " + 
                           guestNode.getDeviceNameStandard() + 
                           "\n\tguest IP             = " + 
                           guestNode.getWorkingAddress() +
                           "\n\n"  );
        }
        return hostNode;
    }    // getHostNode

    /**
     * Links a guest to its host in both association records unless the guest already points to
     * this host.
     */
    private NodeAssociations setupTheAssociation(int nHostDeviceKey,int nGuestDeviceKey,NodeAssociations guestNodeAssoc) {
        int nTmpDeviceKey;
        NodeAssociationsManager nodeAssocMgr = null;
        NodeAssociations hostNodeAssoc = null;
        
        try {
            // Without the association manager nothing can be checked or stored, so the method
            // gives up at once.
            nodeAssocMgr = NodeAssociationsManager.getDefaultManager();
        }
        catch (NodeAssociationsPersistenceException e) {
            DebugOutput.log(debugOut, 20, "\nWbemHPvPar::" +
                            "setupTheAssociation(): - NodeAssociationsPersistenceException" +
                            "\n\thost key   = " + nHostDeviceKey + 
                            "\n\tguest key  = " + nGuestDeviceKey + 
                            "\n\n"  );            
            return null;
        }
        
        try {
            /*
             * check to see if association already exists
             */
            nTmpDeviceKey = nodeAssocMgr.getAssociatedDeviceKey(nGuestDeviceKey,
                                                                "vParGuestTovParHost"); 
            // A guest already associated with this host leaves both association records untouched,
            // and the method returns null in that case even though nothing failed.
            if (nTmpDeviceKey != nHostDeviceKey) {
                hostNodeAssoc = nodeAssocMgr.getNodeAssociations(nHostDeviceKey);
                // A host with no stored associations gets a new record keyed by its device key, so
                // the update below writes it for the first time.
                if (hostNodeAssoc == null)
                    hostNodeAssoc = new NodeAssociations(nHostDeviceKey);
                hostNodeAssoc.initializeTopologyTree();
                // The same guest-to-host link is written into both the host's and the guest's
                // records so that each side can find the other.
                hostNodeAssoc.setTheAssociation(nGuestDeviceKey,nHostDeviceKey,
                                                "vParGuestTovParHost", false);            
                guestNodeAssoc.setTheAssociation(nGuestDeviceKey,nHostDeviceKey,
                                                 "vParGuestTovParHost", false);                        
                // The guest record is saved before the host record; if the host save throws, the
                // guest side is already stored and the method returns null.
                nodeAssocMgr.update(guestNodeAssoc);
                nodeAssocMgr.update(hostNodeAssoc);
            }
            return hostNodeAssoc;
        }
        catch (Exception e) {
            DebugOutput.log(debugOut, 20, "\nWbemHPvPar::" +
                            "setupTheAssociation(): - Exception" +
                            "\n\thost key   = " + nHostDeviceKey + 
                            "\n\tguest key  = " + nGuestDeviceKey + 
                            "\n\n"  );            
            return null;
        }
    }    // setupTheAssociation


    /**
     * Get the VPar monitor name of the local vPar.  When the vPar lives on an nPar
     * whose partition ID matches, the nPar partition name is used instead, and the
     * complex name, complex UUID and partition label are recorded.
     * 
     * @param node The node to check.
     * @param mxWbemConnect The corresponding WBEM connection
     * @param assocCimInst The vPar local partition instance
     * @param IdHPVirtualTypes The helper used for CIMOM queries
     * @return The sanitized host name, or null if the monitor name can't be retrieved
     */
    private String getVirtualHostName( MxNode node, MxWBEMConnect mxWbemConnect,
                               CIMInstance assocCimInst, IdentifyHPVirtualTypes IdHPVirtualTypes ) {
    String strIsOnAnNPartition = null;
    String strVirtualHostName = null;

            /*
             * Look for the VPar monitor name in the VPar assocation instance
             */
            String  strTmp = null;
            strTmp = IdHPVirtualTypes.getPropertyValueViaAssoc( mxWbemConnect, assocCimInst,
                                                                "GroupComponent",
                                                        "root/cimv2/vpar", "Name");

            // Without a monitor name the node can't be tied to a host, so the caller treats it as
            // not a vPar guest.
            if (strTmp == null)
                return null;
            // Each whitespace character and each character outside letters, digits, tilde,
            // underscore, dot and hyphen becomes an underscore, one for one, so the length is
            // kept; for example "vpar 01#a" becomes "vpar_01_a".
            strVirtualHostName = new String(strTmp.replaceAll("[\\s[^a-zA-Z0-9~_.\\.\\-]]", "_"));
            // The sanitized vPar monitor name is kept before any nPar partition name replaces it,
            // because getHostNode falls back to it and getOriginalVirtualMonitorName returns it.
            m_strOrigVMonitorName = new String(strVirtualHostName);  
            /*
             * Check if VPar guest is on an NPAR
             */
            strIsOnAnNPartition = IdHPVirtualTypes.getPropertyValueViaAssoc(mxWbemConnect, assocCimInst,
                                                                            "GroupComponent", "root/cimv2/vpar", 
                                                                            "IsOnAnNPartition");
            // The nPar lookup is only done when the vPar reports itself on an nPartition, compared
            // without regard to case.
            if ((strIsOnAnNPartition != null) &&
                (strIsOnAnNPartition.compareToIgnoreCase("true") == 0)) {
                
                /*
                 * Get NPAR ID that VPar guest lives on. We have to go check
                 * NPAR complex to determine if VPar monitor is part of NPAR
                 * complex.
                 */
                String strNPartitionID = IdHPVirtualTypes.getPropertyValueViaAssoc(mxWbemConnect,
                                                                                   assocCimInst, 
                                                                                   "GroupComponent", 
                                                                                   "root/cimv2/vpar", 
                                                                                   "NPartitionID");
                
                // A missing NPartitionID or "-1" means no nPar can be matched, so the vPar monitor
                // name is returned and the complex fields are left as they were.
                if ((strNPartitionID == null) || (strNPartitionID.compareToIgnoreCase("-1") == 0))
                    return strVirtualHostName;
                
                /*
                 * Set CIMOM name space to NPAR
                 */
                if (IdHPVirtualTypes.setupCIMNameSpace(mxWbemConnect,
                                                       "root/cimv2/npar") == true) {
                    /*
                     * Look up the NPAR local partition; when its partition ID matches the
                     * vPar's NPartitionID, take the partition name, complex name, complex
                     * UUID and partition label from it.
                     */
                    CIMInstance localAssocCimInst = IdHPVirtualTypes.getCIMInstance(mxWbemConnect, 
                                                                                     "root/cimv2/npar", 
                                                                                     "HP_NParLocalPartition",
                                                                                     true,
                                                                                     false,
                                                                                     true,
                                                                                     false);
                                                            
                    // No nPar local partition means the vPar monitor name is kept.
                    if (localAssocCimInst != null) {
                        String strAcquiredNPartitionID = IdHPVirtualTypes.getPropertyValueViaAssoc(mxWbemConnect,
                                                                                                   localAssocCimInst, 
                                                                                                   "ContainedPartition", 
                                                                                                   "root/cimv2/npar",
                                                                                                   "PartitionID");
                        
                        // Only a matching partition ID lets the nPar data override the monitor
                        // name; on a mismatch the vPar name stays and the complex name, UUID and
                        // label are not set.
                        if ((strAcquiredNPartitionID != null) && 
                            (strAcquiredNPartitionID.compareToIgnoreCase(strNPartitionID) == 0)) {
                            strTmp = IdHPVirtualTypes.getPropertyValueViaAssoc(mxWbemConnect,
                                                                               localAssocCimInst,
                                                                               "ContainedPartition", 
                                                                               "root/cimv2/npar", 
                                                                               "PartitionName");
                            // A null partition name keeps the vPar monitor name rather than
                            // clearing it.
                            if (strTmp != null)
                                strVirtualHostName = new String(strTmp.replaceAll("[\\s[^a-zA-Z0-9~_.\\.\\-]]", "_"));

                        	strTmp = IdHPVirtualTypes.getPropertyValueViaAssoc(mxWbemConnect,
                        													   localAssocCimInst,
                        													   "ContainingComplex",
                        													   "root/cimv2/npar",
                        													   "ComplexName");
                        	if (strTmp != null)
                        		m_strComplexName = new String(strTmp.replaceAll("[\\s[^a-zA-Z0-9~_.\\.\\-]]", "_"));
                        	
                        	// The complex UUID and partition label are stored even when null,
                        	// while the complex name is only replaced when a value came back.
                        	m_strComplexUUID = WbemHPnPar.getComplexUUID(IdHPVirtualTypes, 
                                                                         mxWbemConnect, 
                                                                         localAssocCimInst);
                            m_strPartitionNameLabel = IdHPVirtualTypes.getPropertyValueViaAssoc(mxWbemConnect, 
                            																	localAssocCimInst, 
                            																	"ContainedPartition", 
                            																	"root/cimv2/npar", 
                            																	"PartitionNameLabel");
                        }
                    }
                  }
               /*
                 * restore CIMOM name space
                 */
              IdHPVirtualTypes.setupCIMNameSpace(mxWbemConnect, "root/cimv2/vpar");
                
           }

        return strVirtualHostName;
   }    // getVirtualHostName

    /**
     * Get the original VPar Monitor name.
     * 
     * @return String The original VPar Monitor name
     */
    public String getOriginalVirtualMonitorName() {
        return m_strOrigVMonitorName;
    }    // getOriginalVirtualMonitorName
    
    /**
     * Determine whether a node is a VPar guest node and record its VPar monitor name.
     * 
     * @param node The node to check.
     * @param mxWbemConnect The corresponding WBEM connection
     * @param bCleanUpAssociation Its first element is set true when the VPar information can't be retrieved
     * @return 6 if 'node' is an HP VPar guest node, 0 otherwise.
     */
    public int isNodeThisHPVirtualMachineType(MxNode node, MxWBEMConnect mxWbemConnect, boolean[] bCleanUpAssociation) {

    IdentifyHPVirtualTypes IdHPVirtualTypes = new IdentifyHPVirtualTypes();     
    bCleanUpAssociation[0] = false;
    m_strComplexName = null;
    m_strComplexUUID = null;
    m_strPartitionNameLabel = null;

        // A node whose CIMOM has no vPar namespace is not a vPar guest.
        if (IdHPVirtualTypes.setupCIMNameSpace( mxWbemConnect, "root/cimv2/vpar") == false) {
            return 0;
        }
        
        CIMInstance assocCimInst = IdHPVirtualTypes.getCIMInstance(mxWbemConnect, "root/cimv2/vpar",
        											                 "HPUX_VParLocalPartition", 
                                                                     true,
                                                                     false,
                                                                     true,
        														     false);  
        if (assocCimInst == null) {
            // A null instance with a valid empty CIMOM answer means the node is no longer a vPar,
            // which is when cleanup is flagged; other failures just give 0.
            if (IdHPVirtualTypes.isCIMOMResponseValidNull() == true)
                bCleanUpAssociation[0] = true;
            return 0;
        }
        
        // This call also fills the complex name, UUID and partition label used later by
        // associateGuestToHost.
        m_strVirtualMonitorName = getVirtualHostName(node, mxWbemConnect, 
                                                     assocCimInst, IdHPVirtualTypes);
        if (m_strVirtualMonitorName == null) {
            return 0;
        }

        String strVirtualGuestName = IdHPVirtualTypes.getPropertyValueViaAssoc(mxWbemConnect, assocCimInst,
    								                                               "PartComponent", 
    								                                               "root/cimv2/vpar",
    								                                               "VParName");
        // A local partition without a vPar name is not counted as a guest.
        if (strVirtualGuestName == null) {
            bCleanUpAssociation[0] = true;
            return 0;
        }
    
        // The value 6 is the result this type reports for a recognised HP VPar guest; everything
        // else gives 0.
        return 6;
    }

    /**
     * Not implemented for WBEM, since WBEM has all associations from the host node.
     * 
     * @param hostNode The host node
     * @param hostNodeAssociation The host node's NodeAssociations object
     * @param mxWbemConnect The corresponding WBEM connection
     * @return null This function is not implemented for WBEM.
     * @see NodeAssociations
     */
    public NodeAssociations associateHostToGuests(MxNode hostNode, 
                                                  NodeAssociations hostNodeAssociation, 
                                                  MxWBEMConnect mxWbemConnect) {

        // not needed for WBEM.
        return null;
    }
    
    private void updateComplexMro(String strComplexName,
    		                      String strComplexUUID,
    		                      MxNode memberNode,
    		                      CIMOMMRO memberNodeMro,
    		                      MxWBEMConnect mxWbemConnect) {

    	// Without a complex name there is no complex node to update, and without a host MRO there
    	// is nothing to copy into it.
    	if ((strComplexName == null) || (memberNodeMro == null))
    		return;
    	MxNode complexNode = WbemHPComplexMain.getComplexNode(strComplexName,
    														  strComplexUUID,
    														  memberNode);
        if (complexNode == null) {
            DebugOutput.log(debugOut, 20, "\nWbemHPvPar::updateComplexMro()" +
                            " - error \nUnable to get complex node" +
                            "\n\tcomplex name    = " + strComplexName + 
                            "\n\tcomplex UUID    = " + strComplexUUID + 
                            "\n\tvPar host node  = " + memberNode.getDeviceNameStandard() + 
                            "\n\tvPar host IP    = " + memberNode.getWorkingAddress() +
                            "\n \n"  );
            return;
        }
    	
        IdentifyHPVirtualTypes idHPVirtualTypes = new IdentifyHPVirtualTypes();
        // Both MRO updates query the nPar namespace, so they are skipped when it can't be
        // selected.
        if (idHPVirtualTypes.setupCIMNameSpace(mxWbemConnect, "root/cimv2/npar") == false)
        	return;
    	
        // The member node's own MRO is updated first, then the complex node's; only the second
        // result is checked.
        CIMOMMRO tmpMro = idHPVirtualTypes.updateContainerMemberMro(memberNode,
        		                                                    memberNode,
        		                                                    memberNodeMro,
                                                                    "root/cimv2/npar", 
        		                                                    "HP_NParComplex",
        		                                                    "Complex",
        		                                                    mxWbemConnect);
    	tmpMro = idHPVirtualTypes.updateContainerMemberMro(complexNode,
    	                                                    memberNode,
    	                                                    memberNodeMro,
    	                                                    "root/cimv2/npar", 
    	                                                    "HP_NParComplex",
    	                                                    "Complex",
    	                                                    mxWbemConnect);
    	// A failed complex MRO update is logged only; the host and guest association still
    	// proceed.
    	if (tmpMro == null) {
            DebugOutput.log(debugOut, 20, "\nWbemHPvPar::updateComplexMro()" +
                            " - error " +
                            "\nFailed to add MRO with complex profile" +
                            "\n\tcomplex node    = " + complexNode.getDeviceNameStandard() + 
                            "\n\tcomplex IP      = " + complexNode.getWorkingAddress() + 
                            "\n\tcomplex UUID    = " + strComplexUUID + 
                            "\n\tvPar host node  = " + memberNode.getDeviceNameStandard() + 
                            "\n\tvPar host IP    = " + memberNode.getWorkingAddress() +
                            "\n \n"  );
    		
    	}
       	
    }
    
    /**
     * Associate a VPar guest with its VPar host.
     * @param guestNode The VPar guest node to be associated
     * @param guestNodeAssociation The guest node's NodeAssociations object
     * @param mxWbemConnect The corresponding WBEM connection
     * @return NodeAssociations The host node's NodeAssociations object
     * @see NodeAssociations
     */
    public NodeAssociations associateGuestToHost(MxNode guestNode, 
                                                 NodeAssociations guestNodeAssociation, 
                                                 MxWBEMConnect mxWbemConnect)
    {
        NodeAssociations hostNodeAssoc = null;
        
        // The fields used here are only filled by isNodeThisHPVirtualMachineType, so that method
        // must run on this object first.
        MxNode virtualHostNode = getHostNode(guestNode,
                                             m_strVirtualMonitorName,
                                             m_strPartitionNameLabel,
                                             m_strOrigVMonitorName,
                                             m_strComplexName);

        // Without a host node there is nothing to associate, so no MRO or topology work is done.
        if (virtualHostNode == null) {
            DebugOutput.log(debugOut, 20, "\nWbemHPvPar::associateGuestToHost()" +
                            " - error \nUnable to get virtual host node" +
                            "\n\tguest node                  = " + guestNode.getDeviceNameStandard() + 
                            "\n\tguest IP                    = " + guestNode.getWorkingAddress() +
                            "\n\tvPar monitor name           = " + m_strVirtualMonitorName + 
                            "\n\talternate vPar monitor name = " + m_strOrigVMonitorName + 
                            "\n \n"  );
            
            return null;
        }
        
        /*
         * With the addition a new container member MRO, we will retain a container
         * memeber MRO in both the host MRO and guest MRO (the guest is obvioulsy 
         * included in the MRO list). This means the host always keeps a copy of 
         * its guests plus itself and a guest always contains itself plus the
         * host.
         */
        IdentifyHPVirtualTypes idHPVirtualTypes = new IdentifyHPVirtualTypes();

        // The host MRO gets the guest as a container member, so the host keeps its guests plus
        // itself.
        CIMOMMRO virtualHostMro = idHPVirtualTypes.updateContainerMemberMro(virtualHostNode,
                                                                             guestNode, 
                                                                             "root/cimv2/vpar", 
                                                                             "HPUX_VParMonitor",
                                                                             "Virtual Machine-vPar",
                                                                             mxWbemConnect);

        // Status and the complex MRO are only updated when the host MRO exists; the topology
        // association below is set up either way.
        if (virtualHostMro != null) {
            // The host's status in the database comes from its MRO through the live WBEM
            // connection.
            String strVirtualHostStatus = MxStatusMapping.getNormalizedStatus(virtualHostMro,mxWbemConnect.getConnectHandle());
            MxStatusMapping.updateDatabaseStatus(strVirtualHostStatus,virtualHostNode);
            
            DebugOutput.log(debugOut, 20, "\nWbemHPvPar::associateGuestToHost()" +
                            " - virtual host status" +
                            "\n\tstatus     = " + strVirtualHostStatus + 
                            "\n\thost name  = " + virtualHostNode.getDeviceNameStandard() + 
                            "\n\thost IP    = " + virtualHostNode.getWorkingAddress() +
                            "\n\tguest name = " + guestNode.getDeviceNameStandard() + 
                            "\n\tguest IP   = " + guestNode.getWorkingAddress() +  
                            "\n \n"  );

        	 /*
        	  * Modify Complex (HP nPAR + vPar profile) status in MxNM database.
        	  * It will have HP nPAR profile stored in topology and use complex UUID
        	  * to add complex MRO to it.
        	  */

        	updateComplexMro(m_strComplexName,m_strComplexUUID,virtualHostNode, virtualHostMro, mxWbemConnect);	    
        }

       /*
         * Now, maintain a topology tree associating the host node with its
         * guest node.
         */
        int nVirtualHostDeviceKey = virtualHostNode.getDeviceKey();
        // Device keys are read after getHostNode, so a newly created host already has the key
        // assigned on read-back.
        int nGuestNodeDeviceKey = guestNode.getDeviceKey();        

        // The result is the host's association record, or null when it already pointed to this
        // host or on failure.
        hostNodeAssoc = setupTheAssociation(nVirtualHostDeviceKey,nGuestNodeDeviceKey,guestNodeAssociation);
        
        return hostNodeAssoc;
    }    // associateGuestToHost    
}    // class WbemHPvPar
