/*
 * Resizes each visible child to its preferred size without moving it. The preferred and minimum
 * size is the box from the origin to the farthest right and bottom edges of those children, plus
 * the right and bottom insets.
 */
package com.hp.mx.devtool.automation.developmentenvironment;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Point;

/**
 * Leaves each visible component where it was put (setLocation/setBounds) and gives it its
 * preferred size; the container's preferred size is what covers them all.
 */
public class BulletinLayout implements LayoutManager
{
    public BulletinLayout()
    {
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
        int width = 0;
        int height = 0;
        for (int i = 0; i < parent.getComponentCount(); i++)
        {
            Component c = parent.getComponent(i);
            // Hidden children are neither measured nor resized, so they never stretch the
            // container.
            if (!c.isVisible())
                continue;
            Point p = c.getLocation();
            Dimension d = c.getPreferredSize();
            width = Math.max(width, p.x + d.width);
            height = Math.max(height, p.y + d.height);
        }
        // Child locations already include any left or top inset, so only the far insets are added.
        // For example, a child at (10, 20) with preferred size 100x30 and a right inset of 5 gives
        // width 115 and height 50 plus the bottom inset; with no visible child the result is just
        // the right and bottom insets.
        return new Dimension(width + insets.right, height + insets.bottom);
    }

    public Dimension minimumLayoutSize(Container parent)
    {
        return preferredLayoutSize(parent);
    }

    public void layoutContainer(Container parent)
    {
        for (int i = 0; i < parent.getComponentCount(); i++)
        {
            Component c = parent.getComponent(i);
            if (c.isVisible())
                c.setSize(c.getPreferredSize());
        }
    }
}
