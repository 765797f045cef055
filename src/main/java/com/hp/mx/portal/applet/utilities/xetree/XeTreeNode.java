package com.hp.mx.portal.applet.utilities.xetree;

import java.awt.Component;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * A node of an applet tree. The tree knows its nodes by getNodeId, shows getToolTipText as
 * the tool tip and draws a node with its preferred display component when it has one.
 */
public class XeTreeNode extends DefaultMutableTreeNode
{
    public XeTreeNode(Object userObject)
    {
        super(userObject);
    }

    /** The id the tree knows the node by: its user object. */
    public Object getNodeId()
    {
        // Nodes with equal user objects therefore share an id unless a subclass overrides this.
        return getUserObject();
    }

    /** The tool tip of the node, or null for none. */
    public String getToolTipText(Component tree)
    {
        return null;
    }

    /** The component that draws the node, or null for the tree's usual one. */
    public XeTreeComponentInterface getPreferredDisplayComponent()
    {
        // The default null makes the tree draw the node in its usual way.
        return null;
    }
}
