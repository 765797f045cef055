/*
 * Panel that paints one icon centered in itself and asks for 10 extra pixels of width.
 */
package com.hp.mx.portal.applet.baseapplet;

import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

class ImagePanel extends JPanel {
    ImageIcon im;

    public ImagePanel(ImageIcon im) {
        this.im = im;
    }


    @Override
    public Dimension getPreferredSize() {
        return new Dimension(im.getIconWidth()+10, im.getIconHeight());
    }

    @Override
    public void paint(Graphics g) {
        super.paint(g);
        Dimension d = getSize();
        // For example, a panel 100 wide and an icon 40 wide give an x of 30. A panel smaller than
        // the icon gives a negative offset, and the icon is clipped.
        int centerWidth = (d.width-im.getIconWidth())/2;
        int centerHeight = (d.height-im.getIconHeight())/2;
        im.paintIcon(this, g, centerWidth, centerHeight);
    }

}
