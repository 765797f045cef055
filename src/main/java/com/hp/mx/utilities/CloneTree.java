package com.hp.mx.utilities;

import java.util.Enumeration;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Deep copy of a tree of DefaultMutableTreeNodes, whose clone() copies one
 * node only (without parent or children).
 */
public class CloneTree
{
    private CloneTree()
    {
    }

    /**
     * Adds to the copy a clone of every child of the source, recursively, so
     * that the copy gets the source's whole subtree.  User objects are shared,
     * as DefaultMutableTreeNode.clone() shares them.
     *
     * @param source the root of the tree to copy.
     * @param copy   a clone of source, which receives the copied children.
     */
    public static void cloneTree(DefaultMutableTreeNode source, DefaultMutableTreeNode copy)
    {
        Enumeration children = source.children();
        while (children.hasMoreElements())
        {
            DefaultMutableTreeNode child = (DefaultMutableTreeNode) children.nextElement();
            // clone() copies only this node, so the copy has no parent and no children and can be
            // added under copy.
            DefaultMutableTreeNode childCopy = (DefaultMutableTreeNode) child.clone();
            copy.add(childCopy);
            // This recurses into the child's copy after attaching it. The call depth equals the
            // depth of the tree.
            cloneTree(child, childCopy);
        }
    }
}
