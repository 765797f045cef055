package com.hp.mx.core.tools.identification.associations;

import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.nodemanager.NodeAssociations;
import com.hp.mx.core.nodemanager.NodeAssociationsManager;
import com.hp.mx.core.nodemanager.NodeAssociationsPersistenceException;
import com.hp.mx.utilities.DebugSubsystem;

/**
 * Common state of the node relationship handlers: the association manager, the associations of the
 * node the handler was created for (myNodeRelationships, the ones the manager already holds for
 * it, so updating them keeps the other associations of the node), and an SNMP helper bound to the
 * node. A handler created without a node (the no-argument constructor) has the manager only.
 */
public abstract class BaseNodeRelationshipHandler implements AssociationDataHandlerIfc
{
    protected static DebugSubsystem containerDeviceDebug =
        new DebugSubsystem(BaseNodeRelationshipHandler.class, "Node relationship (container device) handlers");

    protected NodeAssociationsManager myNodeRelationshipManager = null;
    protected NodeAssociations myNodeRelationships = null;
    protected SnmpProtocolDataHandler snmpPdh = null;

    /**
     * A failure to get the manager is logged, not thrown. myNodeRelationshipManager then stays
     * null, so subclasses check it before use.
     */
    public BaseNodeRelationshipHandler()
    {
        try
        {
            myNodeRelationshipManager = NodeAssociationsManager.getDefaultManager();
        }
        catch (NodeAssociationsPersistenceException e)
        {
            containerDeviceDebug.error("No node associations manager: " + e);
            containerDeviceDebug.exception(e);
        }
    }

    /**
     * @param node the node whose associations this handler works on
     */
    public BaseNodeRelationshipHandler(MxNode node)
    {
        // this() runs first so the manager is set before the lookup below.
        this();
        // node must not be null, because its device key is read below.
        snmpPdh = new SnmpProtocolDataHandler(node);
        // While the manager loads a node it already holds the node's (new) entry, so this lookup
        // returns that entry rather than loading again.
        if (myNodeRelationshipManager != null)
        {
            myNodeRelationships = myNodeRelationshipManager.getNodeAssociations(node.getDeviceKey());
        }
        // With no manager or no held entry, a new empty NodeAssociations is used. After this
        // constructor myNodeRelationships is therefore never null.
        if (myNodeRelationships == null)
        {
            myNodeRelationships = new NodeAssociations(node.getDeviceKey());
        }
    }

    public NodeAssociations getNodeAssociations()
    {
        return myNodeRelationships;
    }

    /**
     * A handler that keeps no container tree of its own returns the associations unchanged.
     */
    public NodeAssociations buildContainerTree(NodeAssociations myAssoc, MxNode main, MxNode other)
    {
        return myAssoc;
    }
}
