package com.hp.mx.html.tree;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Gives the children of a tree node that is loaded on demand (its tag has "load_on_demand"
 * set) when the user first expands it.
 */
public interface MxTreeLoadOnDemandHandler
{
    /**
     * Returns a node whose children are to become the children of treeNode, or null when
     * there are none.
     */
    public DefaultMutableTreeNode getChildTreeForTreeNode(String treeNodeId, DefaultMutableTreeNode treeNode);
}
