package com.hp.mx.html.tree;

import javax.swing.tree.TreeModel;

/**
 * Which nodes of an html tree are expanded, by node id (see MxTreeUtil.getNodeIdForNode).
 */
public interface MxTreeExpansionModel
{
    public boolean isExpanded(String szNodeId);

    /**
     * In MxDefaultTreeExpansionModel, true adds the id and false removes it.
     */
    public void setExpanded(String szNodeId, boolean bExpanded);

    /**
     * Collapses every node; the controller's "collapse all" action calls this.
     */
    public void clearExpansion();

    /** Expands the node with the given id and all its ancestors. */
    public void expandPathToId(TreeModel model, String szNodeId);
}
