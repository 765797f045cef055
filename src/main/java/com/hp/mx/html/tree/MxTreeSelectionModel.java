package com.hp.mx.html.tree;

import com.hp.mx.html.core.MxTreeUtil;

import java.util.HashMap;
import java.util.Map;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * The selected nodes of an html tree, with the state each node shows: "0" not selected,
 * "1" selected, "2" not selected but something below it is, "3" selected and something
 * below it is. States "2" and "3" are shown in the extended mode "complex_multi_select"
 * only. A state given for a node (addSelection, setSelectionState) is shown as given; the
 * nodes given "1" or "3" by addSelection are also selected.
 */
public class MxTreeSelectionModel extends DefaultTreeSelectionModel
{
    public static final String MODE_COMPLEX_MULTI_SELECT = "complex_multi_select";

    public static final String STATE_NONE = "0";
    public static final String STATE_SELECTED = "1";
    public static final String STATE_PARTIAL = "2";
    public static final String STATE_SELECTED_PARTIAL = "3";

    private String myExtendedMode = null;
    private Map myStates = new HashMap();

    public MxTreeSelectionModel()
    {
        // Allows several nodes to be selected unless setSelectionMode is later called.
        setSelectionMode(DISCONTIGUOUS_TREE_SELECTION);
    }

    /** "complex_multi_select" selects several nodes and shows partly selected branches. */
    public void setExtendedSelectionMode(String szMode)
    {
        myExtendedMode = szMode;
        // The complex mode forces discontiguous selection; other modes leave the selection mode as
        // it is.
        if (MODE_COMPLEX_MULTI_SELECT.equals(szMode))
            setSelectionMode(DISCONTIGUOUS_TREE_SELECTION);
    }

    public String getExtendedSelectionMode()
    {
        return myExtendedMode;
    }

    public boolean isComplexMultiSelect()
    {
        return MODE_COMPLEX_MULTI_SELECT.equals(myExtendedMode);
    }

    /** Sets the state a node shows; "1" and "3" also select it. */
    public void addSelection(DefaultMutableTreeNode node, String szState)
    {
        if (STATE_SELECTED.equals(szState) || STATE_SELECTED_PARTIAL.equals(szState))
            addSelectionPath(new TreePath(node.getPath()));
        // The given state is stored even when it is "0" or "2", and it overrides the computed
        // state until removeSelectionPath or clearSelection drops it.
        myStates.put(node, szState);
    }

    /** Sets the state a node shows without changing the selection. */
    public void setSelectionState(TreeNode node, String szState)
    {
        myStates.put(node, szState);
    }

    /** The state a node shows (see the class comment). */
    public String getSelectionState(TreeNode node)
    {
        // A stored state always takes precedence over the computed one.
        String szState = (String) myStates.get(node);
        if (szState != null)
            return szState;
        boolean bSelected = isPathSelected(MxTreeUtil.getPathFromNode(node));
        // Outside the complex mode, or for a node that is not a DefaultMutableTreeNode, only "0"
        // or "1" is returned.
        if (!isComplexMultiSelect() || !(node instanceof DefaultMutableTreeNode))
            return bSelected ? STATE_SELECTED : STATE_NONE;
        boolean bBelow = areAnyChildrenSelected((DefaultMutableTreeNode) node);
        if (bSelected)
            return bBelow ? STATE_SELECTED_PARTIAL : STATE_SELECTED;
        return bBelow ? STATE_PARTIAL : STATE_NONE;
    }

    private boolean isNodeSelected(TreeNode node)
    {
        String szState = (String) myStates.get(node);
        // A node counts as selected when its stored state says so, even if its path is not in the
        // selection.
        return STATE_SELECTED.equals(szState) || STATE_SELECTED_PARTIAL.equals(szState)
                || isPathSelected(MxTreeUtil.getPathFromNode(node));
    }

    /** True when a node anywhere below the node is selected. */
    public boolean areAnyChildrenSelected(DefaultMutableTreeNode node)
    {
        // Searches the whole subtree, and getSelectionState calls this for every branch it
        // computes, so the cost grows with subtree size.
        for (int i = 0; i < node.getChildCount(); i++)
        {
            DefaultMutableTreeNode child = (DefaultMutableTreeNode) node.getChildAt(i);
            if (isNodeSelected(child) || areAnyChildrenSelected(child))
                return true;
        }
        return false;
    }

    /** True when the node has children and all of them are selected. */
    public boolean areAllChildrenSelected(TreeNode node)
    {
        // Null or childless gives false, so a leaf never counts as fully selected.
        if (node == null || node.getChildCount() == 0)
            return false;
        for (int i = 0; i < node.getChildCount(); i++)
            if (!isNodeSelected(node.getChildAt(i)))
                return false;
        return true;
    }

    /** The selected paths; an empty array when nothing is selected. */
    public TreePath[] getSelectionPaths()
    {
        TreePath[] paths = super.getSelectionPaths();
        // The superclass returns null when nothing is selected; callers here can loop without
        // checking.
        return paths == null ? new TreePath[0] : paths;
    }

    public void removeSelectionPath(TreePath path)
    {
        // The node's stored state is dropped along with its path, so its state is computed again.
        if (path != null)
            myStates.remove(path.getLastPathComponent());
        super.removeSelectionPath(path);
    }

    public void clearSelection()
    {
        myStates.clear();
        super.clearSelection();
    }
}
