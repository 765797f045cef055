package com.hp.mx.portal.applet.utilities.xetree;

import com.hp.mx.portal.applet.utilities.MapleFonts;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Shows a branch of an applet tree as a check box and the node's text, followed by the
 * number of systems (leaves) below it. A click on the check box selects the node.
 */
public class XeTreeBranchCheckbox extends JPanel implements XeTreeComponentInterface
{
    private JCheckBox myCheckbox = new JCheckBox();
    private JLabel myLabel = new JLabel();
    private DefaultMutableTreeNode myNode = null;
    private int myChildCount = 0;
    private int myLeafCount = 0;

    public XeTreeBranchCheckbox()
    {
        this("");
    }

    public XeTreeBranchCheckbox(String szText)
    {
        super(new BorderLayout());
        setBackground(Color.white);
        myCheckbox.setBackground(Color.white);
        myLabel.setFont(MapleFonts.systemFont());
        myLabel.setText(szText);
        add(myCheckbox, BorderLayout.WEST);
        add(myLabel, BorderLayout.CENTER);
    }

    public void setTreeNode(DefaultMutableTreeNode node)
    {
        myNode = node;
        // This drops any leaf count shown; call setLeafCount again after it.
        myLabel.setText(String.valueOf(node.getUserObject()));
    }

    public DefaultMutableTreeNode getTreeNode()
    {
        return myNode;
    }

    /** The user object of the node shown, or null before setTreeNode. */
    public Object getUserObject()
    {
        return myNode == null ? null : myNode.getUserObject();
    }

    public void setChildCount(int n)
    {
        myChildCount = n;
    }

    public int getChildCount()
    {
        return myChildCount;
    }

    /** Shows the number of leaves below the branch after its text. */
    public void setLeafCount(int n)
    {
        // The text is rebuilt from the node's user object each time, so repeated calls replace the
        // count rather than add to it. Example: "Servers", three children, n = 12 gives "Servers
        // (12)". Before setTreeNode, the label's current text is the base.
        myLeafCount = n;
        String szText = myNode == null ? myLabel.getText() : String.valueOf(myNode.getUserObject());
        // The count shows only when myChildCount > 0, so call setChildCount first.
        myLabel.setText(myChildCount > 0 ? szText + " (" + n + ")" : szText);
    }

    public int getLeafCount()
    {
        return myLeafCount;
    }

    public JCheckBox getTheCheckbox()
    {
        return myCheckbox;
    }

    public void setSelected(boolean b)
    {
        myCheckbox.setSelected(b);
    }

    public boolean isSelected()
    {
        return myCheckbox.isSelected();
    }

    /** Width of the check box and the text, where anything added after them starts. */
    public int getMyWidth()
    {
        return myCheckbox.getPreferredSize().width + myLabel.getPreferredSize().width;
    }

    public boolean checkClickBounds(int xPos)
    {
        // Only a click within the check box's width selects the node; a click on the text does
        // not.
        return xPos <= myCheckbox.getWidth();
    }

    public Cursor getCursorForXloc(int xPos)
    {
        // Null here means the tree's own cursor everywhere.
        return null;
    }
}
