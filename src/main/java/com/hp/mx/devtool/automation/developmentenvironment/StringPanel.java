package com.hp.mx.devtool.automation.developmentenvironment;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.JPanel;

/**
 * A little class for graphically rendering a string
 * 
 */
class StringPanel extends JPanel { 
    // The text to be displayed
    String string = null; 
    // Width of the string
    int    width  = 200; 
    // Height of the string
    int    height = 20; 
    // The font used for on screen rendering
    Font   propertyTextFont = new java.awt.Font("TimesRoman", 1, 12);
    // The font used for print rendering
    Font   propertyPrintFont        = new java.awt.Font("TimesRoman", 0, 8);
    // Set this true to "select" the string item
    boolean         select  = false; 
    // Set this true if the string item has the focus
    boolean         gotFocus= false; 
    // Indicates if the string panel is currently visible
    boolean         onScreen= true; 

    // Default constructor
    public  StringPanel() { 
        // Set the mask to recieve mouse events
        enableEvents(AWTEvent.MOUSE_EVENT_MASK);
        // Set the mask to recieve mouse motion events
        enableEvents(AWTEvent.MOUSE_MOTION_EVENT_MASK);
        // Set the mask to recieve focus events
        enableEvents(AWTEvent.FOCUS_EVENT_MASK);
        // Set the mask to recieve key events
        enableEvents(AWTEvent.KEY_EVENT_MASK);
        // Only this constructor enables event masks; the string constructors used by PropertyPanel
        // rely on listeners being added instead.
        this.setFont(propertyTextFont);
    }

    // Constructor by string
    public StringPanel(String type) {
        this.string = type;
        this.setFont(propertyTextFont);
    }

    // Constructor by string and width
    public StringPanel(String type, int w) { 
        string = type;
        width  = w;
        this.setFont(propertyTextFont);
    }

    // Set the display string
    public void setString(String string) { 
        this.string = string;
    }
    
    // Is this string panel's instance active?
    public boolean isOnScreen() { 
        return onScreen;
    }
    // Do what's needed to make this string visible or not
    public void setOnScreen(boolean est) { 
        onScreen = est;
    }
    
    // Set up the limits of this StringPanel
    public java.awt.Insets insets() { 
        return new java.awt.Insets(1, 1, 1, 1);
    }

    // What is the preferred size?
    public Dimension preferredSize() { 
        return new Dimension(this.width, this.height);
    }

    // What is the display string?
    public String getString() { 
        return string;
    }

    // THE COMPONENT'S PAINT METHOD
    public void update(Graphics g) { 
        this.paint(g);
    }

    // THE COMPONENT'S PAINT METHOD
    public void paint(Graphics g) { 
        Dimension size;
        size = this.size();
        // Width follows WorkPanel.gridWidth at each paint, so the preferred size changes only
        // after a repaint.
        width = WorkPanel.gridWidth - 20;

        // Printing uses a smaller height and font; height is set here so preferredSize reflects
        // the last paint mode.
        if (WorkPanel.getIsPrinting()) { 
            height = 15;
            this.setFont(propertyPrintFont);
        }
        else { 
            height = 20;
            this.setFont(propertyTextFont);
        }

        if (gotFocus == true) { 
            // Paint the entire field yellow
            g.setColor(Color.yellow);
            // Fill stops one pixel short so the border drawn at the end covers the edge.
            g.fillRect(0,0,size.width-1,size.height-1);
            // Paint the field text (if any)
            if (string!=null) { 
                g.setColor(Color.black);
                // The baseline sits 4 pixels above the bottom edge, e.g. at 16 for a 20-pixel
                // field.
                g.drawString(string,10,size.height-4);
            }
        }
        else if (select == false) { 
            // Paint the entire field white
            g.setColor(Color.white);
            g.fillRect(0,0,size.width-1,size.height-1);
            // Paint the field text (if any)
            if (string!=null) { 
                g.setColor(Color.black);
                g.drawString(string,10,size.height-4);
            }
        }
        else { 
            // Paint the entire field with user selection color on blue
            g.setColor(Color.blue);
            // The selected fill starts at 1,1, leaving the top and left inner edge unfilled inside
            // the border.
            g.fillRect(1,1,size.width-1,size.height-1);
            // Paint the field text (if any)
            if (string!=null) { 
                g.setColor(Color.white);
                g.drawString(this.getString(),10,size.height-4);
            }
        }

        // Draw a border around the field
        g.setColor(Color.black);
        g.drawRect(0,0,size.width-1,size.height-1);
    }
}
