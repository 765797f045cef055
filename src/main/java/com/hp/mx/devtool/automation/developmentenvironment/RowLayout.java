package com.hp.mx.devtool.automation.developmentenvironment;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

/**
 * Lays the visible components out side by side at their preferred sizes, gap pixels apart. The
 * horizontal orientation places the whole row within the container's width, the vertical one
 * aligns each component within its height.
 */
public class RowLayout implements LayoutManager
{
    private Orientation myHorizontal;
    private Orientation myVertical;
    private int myGap;

    public RowLayout(Orientation horizontal, Orientation vertical, int gap)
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

    /**
     * @return the size of the visible components of parent put side by side (inRow) or one below
     *         the other, gap apart, without the insets
     */
    static Dimension stack(Container parent, int gap, boolean inRow)
    {
        // ColumnLayout shares this with inRow false, so a change here alters both layouts.
        Dimension total = new Dimension(0, 0);
        int count = 0;
        for (int i = 0; i < parent.getComponentCount(); i++)
        {
            Component c = parent.getComponent(i);
            if (!c.isVisible())
                continue;
            Dimension d = c.getPreferredSize();
            if (inRow)
            {
                total.width += d.width;
                total.height = Math.max(total.height, d.height);
            }
            else
            {
                total.height += d.height;
                total.width = Math.max(total.width, d.width);
            }
            count++;
        }
        // The gap falls only between components, count - 1 times, so zero or one visible component
        // adds none. Example: widths 10, 20 and 30 with gap 5 in a row give 70.
        if (count > 1)
        {
            if (inRow)
                total.width += (count - 1) * gap;
            else
                total.height += (count - 1) * gap;
        }
        return total;
    }

    public Dimension preferredLayoutSize(Container parent)
    {
        Insets insets = parent.getInsets();
        Dimension size = stack(parent, myGap, true);
        return new Dimension(size.width + insets.left + insets.right, size.height + insets.top + insets.bottom);
    }

    /**
     * Minimum equals preferred; layoutContainer always gives each component its preferred size and
     * never shrinks it.
     */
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
        // The row is placed as a whole within the width. When the components or insets exceed the
        // container, offset yields 0 and the row starts at the left inset.
        int x = insets.left + myHorizontal.offset(width, stack(parent, myGap, true).width);
        for (int i = 0; i < parent.getComponentCount(); i++)
        {
            Component c = parent.getComponent(i);
            if (!c.isVisible())
                continue;
            Dimension d = c.getPreferredSize();
            c.setBounds(x, insets.top + myVertical.offset(height, d.height), d.width, d.height);
            // Only visible components advance x, so hidden ones leave no gap.
            x += d.width + myGap;
        }
    }
}
