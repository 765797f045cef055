/*
 * Keeps the ids of the expanded nodes of an html tree in one set. Every method is synchronized, so
 * requests that share one instance read and change the set one at a time.
 */
package com.hp.mx.html.tree;

import com.hp.mx.html.core.MxTreeUtil;

import java.util.HashSet;
import java.util.Set;

import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;

/**
 * The set of expanded node ids.
 */
public class MxDefaultTreeExpansionModel implements MxTreeExpansionModel
{
    /**
     * Holds node ids as produced by MxTreeUtil.getNodeIdForNode. An id is either in the set or
     * absent, so adding it twice changes nothing.
     */
    private Set myExpanded = new HashSet();

    public synchronized boolean isExpanded(String szNodeId)
    {
        return myExpanded.contains(szNodeId);
    }

    public synchronized void setExpanded(String szNodeId, boolean bExpanded)
    {
        if (bExpanded)
            myExpanded.add(szNodeId);
        else
            myExpanded.remove(szNodeId);
    }

    public synchronized void clearExpansion()
    {
        myExpanded.clear();
    }

    /**
     * Walks from the node up through every parent to the root and adds each id, the node's own id
     * included. When no node has the id, nothing is added.
     */
    public synchronized void expandPathToId(TreeModel model, String szNodeId)
    {
        for (TreeNode node = MxTreeUtil.getNodeFromId(model, szNodeId); node != null; node = node.getParent())
            myExpanded.add(MxTreeUtil.getNodeIdForNode(node));
    }
}
