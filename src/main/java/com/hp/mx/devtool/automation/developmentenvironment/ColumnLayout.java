/*
 * Stacks the visible children top to bottom at their preferred sizes, with a fixed gap between
 * them. Each child is aligned across the inner width by the horizontal orientation, and the whole
 * stack is shifted within the inner height by the vertical one. Both the preferred size and the
 * layout measure the column through RowLayout.stack with the same gap and flag, so the size
 * reported is the size that gets placed. The minimum size equals the preferred size.
 */
package com.hp.mx.devtool.automation.developmentenvironment;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

/**
 * Lays the visible components out one below the other at their preferred sizes, gap pixels apart.
 * The horizontal orientation aligns each component across the container, the vertical one places
 * the whole column within its height.
 */
public class ColumnLayout implements LayoutManager
{
    private Orientation myHorizontal;
    private Orientation myVertical;
    private int myGap;

    public ColumnLayout(Orientation horizontal, Orientation vertical, int gap)
    {
        myHorizontal = horizontal;
        myVertical = vertical;
        myGap = gap;
    }

    public void addLayoutComponent(String name, Component comp)
    {
    }

    public void removeLayoutComponent(Component comp)
    {
    }

    public Dimension preferredLayoutSize(Container parent)
    {
        Insets insets = parent.getInsets();
        Dimension size = RowLayout.stack(parent, myGap, false);
        return new Dimension(size.width + insets.left + insets.right, size.height + insets.top + insets.bottom);
    }

    public Dimension minimumLayoutSize(Container parent)
    {
        return preferredLayoutSize(parent);
    }

    public void layoutContainer(Container parent)
    {
        Insets insets = parent.getInsets();
        Dimension area = parent.getSize();
        int width = area.width - insets.left - insets.right;
        int height = area.height - insets.top - insets.bottom;
        // The measured stack height sets where the first child starts. With an inner height of
        // 300, a stack 200 high and CENTER, Orientation.offset gives (300 - 200) / 2 = 50, so the
        // column starts 50 below the top inset. A stack taller than the area gets offset 0 and
        // runs off the bottom.
        int y = insets.top + myVertical.offset(height, RowLayout.stack(parent, myGap, false).height);
        for (int i = 0; i < parent.getComponentCount(); i++)
        {
            Component c = parent.getComponent(i);
            if (!c.isVisible())
                continue;
            Dimension d = c.getPreferredSize();
            // Each child is aligned on its own: with an inner width of 400, a child 100 wide and
            // RIGHT, it lands at the left inset + 300.
            c.setBounds(insets.left + myHorizontal.offset(width, d.width), y, d.width, d.height);
            // The gap follows each visible child only; skipped hidden children add neither height
            // nor gap.
            y += d.height + myGap;
        }
    }
}
