package com.hp.mx.html.core;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * Helpers for the trees the html tree view shows: nodes are DefaultMutableTreeNodes whose
 * user objects are MxTags. A node is known by the "id" attribute of its tag; a node without
 * one is known by its position, the child indexes from the root joined by "_".
 */
public class MxTreeUtil
{
    /** The id of a node: its tag's "id", or its position ("P" + indexes, e.g. "P0_2"). */
    public static String getNodeIdForNode(TreeNode node)
    {
        // A tag's "id" always wins. Position ids change when siblings are added, removed or
        // sorted.
        if (node instanceof DefaultMutableTreeNode)
        {
            Object obj = ((DefaultMutableTreeNode) node).getUserObject();
            if (obj instanceof MxTag)
            {
                String szId = ((MxTag) obj).getAttr("id");
                if (szId != null)
                    return szId;
            }
        }
        StringBuffer buf = new StringBuffer();
        TreeNode child = node;
        TreeNode parent = node.getParent();
        while (parent != null)
        {
            // Each step up puts the child's index in front. For child 2 of child 0 of the root,
            // "2" comes first, then "0_" is put before it, giving "0_2" and the id "P0_2". The
            // root gets "P".
            buf.insert(0, parent.getIndex(child) + (buf.length() > 0 ? "_" : ""));
            child = parent;
            parent = parent.getParent();
        }
        return "P" + buf.toString();
    }

    /** The first node of the model (depth first) with the given id, or null. */
    public static TreeNode getNodeFromId(TreeModel model, String szId)
    {
        // A root that is not a TreeNode gives null.
        if (model == null || szId == null || !(model.getRoot() instanceof TreeNode))
            return null;
        return findNode((TreeNode) model.getRoot(), szId);
    }

    private static TreeNode findNode(TreeNode node, String szId)
    {
        // Preorder, depth first: when two nodes share an id, the first one reached is returned. A
        // tag id such as "P0" can match a position id.
        if (szId.equals(getNodeIdForNode(node)))
            return node;
        for (int i = 0; i < node.getChildCount(); i++)
        {
            TreeNode found = findNode(node.getChildAt(i), szId);
            if (found != null)
                return found;
        }
        return null;
    }

    /** The path from the root to the node with the given id, or null. */
    public static TreePath getPathFromId(TreeModel model, String szId)
    {
        TreeNode node = getNodeFromId(model, szId);
        return node == null ? null : getPathFromNode(node);
    }

    /** The path from the root of the node's tree to the node. */
    public static TreePath getPathFromNode(TreeNode node)
    {
        List path = new ArrayList();
        // Inserting at 0 while walking up leaves the root first and the node last.
        for (TreeNode n = node; n != null; n = n.getParent())
            path.add(0, n);
        return new TreePath(path.toArray());
    }

    /**
     * Adds to dest copies of all nodes below src (same user objects, new nodes), so dest
     * becomes a copy of src's subtree.
     */
    public static void cloneTree(DefaultMutableTreeNode src, DefaultMutableTreeNode dest)
    {
        // Children that dest already has are kept; the copies are added after them.
        if (src == null || dest == null)
            return;
        for (int i = 0; i < src.getChildCount(); i++)
        {
            DefaultMutableTreeNode child = (DefaultMutableTreeNode) src.getChildAt(i);
            // DefaultMutableTreeNode.clone() is shallow: it has no parent and no children and
            // keeps the same user object. The recursion below adds the children.
            DefaultMutableTreeNode copy = (DefaultMutableTreeNode) child.clone();
            dest.add(copy);
            cloneTree(child, copy);
        }
    }

    /** Sorts the children of every node below root by name, in place; returns root. */
    public static TreeNode sortTree(TreeNode root, Locale locale)
    {
        // A root that is not a DefaultMutableTreeNode is returned unsorted.
        if (root instanceof DefaultMutableTreeNode)
            sortChildren((DefaultMutableTreeNode) root, new NameComparator(locale, false));
        return root;
    }

    public static DefaultMutableTreeNode sortTree(DefaultMutableTreeNode root, Locale locale)
    {
        sortChildren(root, new NameComparator(locale, false));
        return root;
    }

    /**
     * Sorts the children of every node below root, in place, branches (nodes with children
     * or the "is_branch" flag) before leaves and each group by name; returns root.
     */
    public static TreeNode sortBranchNodes(DefaultMutableTreeNode root, Locale locale)
    {
        if (root != null)
            sortChildren(root, new NameComparator(locale, true));
        return root;
    }

    private static void sortChildren(DefaultMutableTreeNode node, Comparator comp)
    {
        if (node == null || node.getChildCount() == 0)
            return;
        // The children are copied out first, because removeAllChildren empties the node that the
        // enumeration walks.
        List children = new ArrayList();
        for (Enumeration e = node.children(); e.hasMoreElements();)
            children.add(e.nextElement());
        // Collections.sort is stable: nodes that compare equal keep their earlier order.
        Collections.sort(children, comp);
        node.removeAllChildren();
        for (int i = 0; i < children.size(); i++)
        {
            DefaultMutableTreeNode child = (DefaultMutableTreeNode) children.get(i);
            // add() appends the child to this node in its sorted place; its position id changes
            // with that place.
            node.add(child);
            sortChildren(child, comp);
        }
    }

    /** Orders a list of tree nodes by depth, parents before their children. */
    public static void sortNodeListByDepth(List nodes, Locale locale)
    {
        // The sort is stable, so nodes at the same depth keep their order in the list.
        Collections.sort(nodes, new ListComparator(locale, 1));
    }

    /** Orders a list of tree nodes by depth, then by the name of their parents. */
    public static void sortNodeListByParentName(List nodes, Locale locale)
    {
        Collections.sort(nodes, new ListComparator(locale, 2));
    }

    /** Orders a list of tree nodes by depth, then parent name, then name. */
    public static void sortNodeListByName(List nodes, Locale locale)
    {
        Collections.sort(nodes, new ListComparator(locale, 3));
    }

    /** The name a node sorts by: its tag's label, else its user object as text. */
    static String getNodeName(TreeNode node)
    {
        if (node instanceof DefaultMutableTreeNode)
        {
            Object obj = ((DefaultMutableTreeNode) node).getUserObject();
            if (obj instanceof MxTag)
            {
                String szLabel = ((MxTag) obj).getAttr("label");
                return szLabel == null ? "" : szLabel;
            }
            return obj == null ? "" : obj.toString();
        }
        // A null node, such as the root's parent in ListComparator, gives "".
        return node == null ? "" : node.toString();
    }

    static boolean isBranch(DefaultMutableTreeNode node)
    {
        Object obj = node.getUserObject();
        // A node with children is always a branch. The flag lets an empty folder sort among the
        // branches.
        return node.getChildCount() > 0 || (obj instanceof MxTag && MxHtmlUtil.isTagFlagSet((MxTag) obj, "is_branch"));
    }

    private static Collator getCollator(Locale locale)
    {
        Collator collator = Collator.getInstance(locale == null ? Locale.getDefault() : locale);
        // At SECONDARY strength case is ignored but accents count: "abc" equals "ABC", while "é"
        // and "e" differ.
        collator.setStrength(Collator.SECONDARY);
        return collator;
    }

    private static class NameComparator implements Comparator
    {
        private Collator myCollator;
        private boolean myBranchesFirst;

        NameComparator(Locale locale, boolean bBranchesFirst)
        {
            myCollator = getCollator(locale);
            myBranchesFirst = bBranchesFirst;
        }

        public int compare(Object o1, Object o2)
        {
            DefaultMutableTreeNode n1 = (DefaultMutableTreeNode) o1;
            DefaultMutableTreeNode n2 = (DefaultMutableTreeNode) o2;
            if (myBranchesFirst)
            {
                boolean b1 = isBranch(n1);
                // When exactly one of the two nodes is a branch, it sorts first; two branches or
                // two leaves fall through to the name.
                if (b1 != isBranch(n2))
                    return b1 ? -1 : 1;
            }
            return myCollator.compare(getNodeName(n1), getNodeName(n2));
        }
    }

    private static class ListComparator implements Comparator
    {
        private Collator myCollator;
        private int myKeys;

        ListComparator(Locale locale, int iKeys)
        {
            myCollator = getCollator(locale);
            myKeys = iKeys;
        }

        public int compare(Object o1, Object o2)
        {
            DefaultMutableTreeNode n1 = (DefaultMutableTreeNode) o1;
            DefaultMutableTreeNode n2 = (DefaultMutableTreeNode) o2;
            // The root has level 0, so a smaller level sorts first.
            int diff = n1.getLevel() - n2.getLevel();
            // myKeys 1 compares depth only, 2 adds the parent name, and 3 adds the node's own
            // name.
            if (diff != 0 || myKeys < 2)
                return diff;
            // Nodes at depth 0 have no parent; both names are then "", so they compare equal on
            // this key.
            diff = myCollator.compare(getNodeName(n1.getParent()), getNodeName(n2.getParent()));
            if (diff != 0 || myKeys < 3)
                return diff;
            return myCollator.compare(getNodeName(n1), getNodeName(n2));
        }
    }
}
