/*
 * Underlines a component: the insets reserve myThickness pixels at the bottom only, and
 * paintBorder fills that strip in myColor, then restores the Graphics color.
 */
package com.hp.mx.portal.applet.utilities;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.border.AbstractBorder;

/**
 * A border that only underlines its component, as links are shown.
 */
public class XEUnderLineBorder extends AbstractBorder
{
    private Color myColor;
    private int myThickness;

    public XEUnderLineBorder(Color color, int iThickness)
    {
        myColor = color;
        myThickness = iThickness;
    }

    public void paintBorder(Component c, Graphics g, int x, int y, int width, int height)
    {
        Color old = g.getColor();
        g.setColor(myColor);
        // Row i sits i pixels above the last row, so height 20 with thickness 2 draws rows 19 and
        // 18.
        for (int i = 0; i < myThickness; i++)
            g.drawLine(x, y + height - 1 - i, x + width - 1, y + height - 1 - i);
        g.setColor(old);
    }

    public Insets getBorderInsets(Component c)
    {
        return new Insets(0, 0, myThickness, 0);
    }

    public boolean isBorderOpaque()
    {
        return false;
    }
}
