package com.hp.mx.devtool.automation.developmentenvironment;

import com.hp.mx.core.automation.ManagementAutomatable;
import com.hp.mx.utilities.ObjectArraySorter;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The property panel presents a list of properties of the "selected" component.
 * 
 */
class PropertyPanel extends JPanel { 
    // Define variables to be used in defining their preferred size
    int        height                   = 2; 
    int        width                        = 2;
    // Property descriptors
    private PropertyDescriptor[] properties; 
    // Mouse handler
    mouseHandler               mouseDude     = new mouseHandler(); 
    // The Component object under test
    ManagementAutomatable ourComponent; 

    // Default constructor
    public PropertyPanel() { 
        // The heading label is the panel's first child, so getPreferredSize counts its height
        // along with every property row.
        JLabel        l           = new JLabel("Property List", JLabel.CENTER);
        l.setBackground(Color.lightGray);
        this.add(l);
        this.setLayout (new ColumnLayout(  Orientation.LEFT, Orientation.TOP, 0));
    }

    // Define the borders of the panel
    public Insets getInsets() { 
        Insets        pInsets     = new Insets(0, 0, 0, 0); // In/Out Space
        return pInsets;
    }

    //*****FOCUS ROUTINE*********
    public void setBean(ManagementAutomatable ma) {
        this.ourComponent=ma;
        try {
            // Introspection uses the runtime class of the bean, so properties of subclasses are
            // listed too; a null bean throws here before any field but ourComponent changes.
            BeanInfo bi = Introspector.getBeanInfo(ma.getClass());
            properties = bi.getPropertyDescriptors();
        } catch (IntrospectionException ex) {
            System.out.println("PropertyPanel: Couldn't introspect" + ex);
            // On failure the panel keeps whatever rows it already had and properties may still
            // hold the previous bean's descriptors.
            return;
        }
        ObjectArraySorter pSorter = new ObjectArraySorter(properties, new ObjectArraySorter.SorterCompare() {
            public int compare(Object o1, Object o2) {
                PropertyDescriptor pd1 = (PropertyDescriptor) o1;
                PropertyDescriptor pd2 = (PropertyDescriptor) o2;
                String name1 = pd1.getDisplayName();
                String name2 = pd2.getDisplayName();

                // Pairs with a null display name compare as equal, so their order after sorting is
                // whatever the sort leaves.
                if ((name1 != null) && (name2 != null)) {
                    // Names are upper-cased before comparing so "Color" and "color" sort together
                    // rather than all capitals first.
                    return name1.toUpperCase().compareTo(name2.toUpperCase());
                }
                else {
                    return 0;
                }
            }
        });
        pSorter.quickSort();

        // The previous bean's rows are removed first; the heading label, the first child, stays.
        while (this.countComponents() > 1) {
            this.remove(1);
        }
        for (int i=0; i < properties.length; i++) {
            if (!properties[i].isHidden() && !properties[i].isExpert()) {
                String name = properties[i].getDisplayName();
                // These two names are dropped from the list; a null display name would throw here.
                if (!name.equals("class") && !name.equals("componentId")) {
                    addColumn(name);
                }
            }
        }
    }

    // Add a column to the property panel
    public void addColumn(String name) { 
        StringPanel tf = new StringPanel(name);

        tf.addMouseListener(mouseDude);
        this.add(tf);
        // Resizing to the preferred size after each add lets the panel grow by one row height per
        // property.
        this.resize(this.getPreferredSize());
        // List them vertical
        tf.invalidate();
        tf.validate();
        this.invalidate();
        this.validate();
    }

    // Define the preferred size of this panel. Prevents the panel
    // from shrinking to a zero sized window
    public Dimension getPreferredSize() { 
        int        numComp;
        int        w = 0;  // Width
        int        h = 0;  // Height
        Component  theComp        = null;
        Dimension  compSize        = null;
        int        i;
        // The width kept is that of the last child, not the widest; heights are summed, so three
        // 20-pixel rows give a height of 60.
        numComp        = this.countComponents();

        for (i=0; i<numComp; i++) { 
            theComp        = this.getComponent(i);
            // This reads each child's current size, so rows not yet laid out add nothing.
            compSize = theComp.size();
            w = compSize.width;
            h += compSize.height;
        }
        
        this.width  = w;
        this.height = h;
        return new Dimension(w,h);
    }

    // This is the mouse handler for the property panel objects
    class mouseHandler extends MouseAdapter implements MouseMotionListener  { 
        
        public void mouseClicked(MouseEvent me) { 
        }

        public void mousePressed(MouseEvent me) { 
            int        modifiers;
            int        state;

            /* make sure the button that got hit was the right one */
            modifiers = me.getModifiers();
            // Only the middle or right button opens the editor; a plain left press gives state 0
            // and is ignored.
            state = modifiers & InputEvent.BUTTON2_MASK;
            state |= modifiers & InputEvent.BUTTON3_MASK;
            // Okay, display a property editor for the properties of this object
            if (state != 0) {        
                JFrame f = new JFrame("Edit Properties");
                PropertySheetPanel psp = new PropertySheetPanel();
                // The editor always targets the bean last passed to setBean, whichever row was
                // pressed.
                psp.setTarget(ourComponent);
                f.getContentPane().setLayout(new BorderLayout());
                f.getContentPane().add("Center", psp);
                f.getContentPane().add("South", new JButton("OK"));
                f.pack();
                f.setBackground(Color.lightGray);
                new WindowCloser(f);
                // The frame opens at the panel's screen position; this throws if the panel is not
                // showing.
                Point p = getLocationOnScreen();
                f.setLocation(p.x, p.y);
                f.setVisible(true);
            }
        }

        /**
         * This name does not match MouseAdapter's mouseReleased, so it is never called by AWT.
         */
        public void mouseRelease(MouseEvent me) { 
        }

        public void mouseDragged(MouseEvent me) { 
            
        }
        public void mouseMoved(MouseEvent me) { 
        }
    }
}
