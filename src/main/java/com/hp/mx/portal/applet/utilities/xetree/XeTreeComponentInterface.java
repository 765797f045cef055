package com.hp.mx.portal.applet.utilities.xetree;

import java.awt.Cursor;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * A component that shows one node of an applet tree (see XeTreeNode.getPreferredDisplayComponent).
 */
public interface XeTreeComponentInterface
{
    /** Gives the component the node it shows. */
    public void setTreeNode(DefaultMutableTreeNode node);

    /** True when a click at x (from the component's left) selects the node. */
    public boolean checkClickBounds(int xPos);

    /** The cursor to show over x, or null for the tree's cursor. */
    public Cursor getCursorForXloc(int xPos);
}
