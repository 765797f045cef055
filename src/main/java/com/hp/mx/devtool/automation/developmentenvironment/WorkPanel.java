/*
 * Presents an automation construction as a grid of columns holding component boxes, and lets the
 * user draw, inspect and delete task and property connections between them. The WorkPanel stacks
 * two transparent overlays that paint connections over a holder whose ColumnPanels contain
 * workPanelComponents; each box carries true and false output handles and a PropertyPanel of
 * property rows. Mouse events travel downward, each level translating coordinates and
 * re-dispatching to the child under the point, while drag handlers convert back to WorkPanel
 * coordinates to find drop targets. Grid sizes are static and shared by every instance, and
 * refreshConstruction must build the boxes before the overlays can paint or hit-test connections.
 */
package com.hp.mx.devtool.automation.developmentenvironment;

import com.hp.mx.core.automation.AutomationConnection;
import com.hp.mx.core.automation.ManagementAutomatable;
import com.hp.mx.core.automation.PropertyConnection;
import com.hp.mx.core.automation.XMLConstruction;
import com.hp.mx.utilities.ObjectArraySorter;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.beans.BeanInfo;
import java.beans.IndexedPropertyDescriptor;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/*
 *
 * This class handles the mediation of re-drawing, mouse events and
 * keyboard events.  The work panel is setup much like a grid for drawing
 * the components in place.
 */

class WorkPanel extends JPanel {
    /**
     * Cleared on every invalidate, so any image built for an older layout is dropped.
     */
    Image offscreen = null;
    /**
     * Grid metrics shared by every WorkPanel and nested class; setIsPrinting and changeView
     * overwrite them, so each change affects all panels at once. gridWidth is both the column
     * width in pixels and the divisor for pixel-to-column snapping.
     */
    static int gridWidth = 200;
    static int gridHeight = 200;
    /**
     * Connection lines are drawn propertyLineWidth + 1 strokes thick, and isOnLine accepts clicks
     * closer than this many pixels.
     */
    static int propertyLineWidth = 3;
    /**
     * Horizontal gap left free on the right of each box inside its column; it starts at 25 until
     * setIsPrinting runs, which sets 20 or 15.
     */
    static int gridInterSpace = 25;
    /**
     * Column and row counts that size the panel; numColumn also decides how many ColumnPanels the
     * holder keeps after fixColumns.
     */
    int numColumn = 5;
    int numRow = 2;
    /**
     * Cached size returned by getSize; zero in either value means it has not been computed yet.
     */
    int sizeW = 0;
    int sizeH = 0;
    int workHeight = 750;
    int workWidth = 750;
    private int x;
    private int y;
    /**
     * The model being edited; null means an empty grid, and every connection lookup in the nested
     * handlers goes through it.
     */
    private XMLConstruction activeConstruction;
    /**
     * Overlay for task connections; its line listener also hit-tests lines and forwards every
     * other mouse event to this panel.
     */
    public transparentPanel tp = new transparentPanel();
    /**
     * Overlay for property connections, sharing the listener and painting path of the task
     * overlay.
     */
    public transparentPropPanel tpProp = new transparentPropPanel();
    public HoldBeanComponentPanel hbcPanel;
    /**
     * ChangeListeners notified each time selectComponent runs.
     */
    private Vector listeners = new Vector();
    /**
     * Target remembered at a mouse press so later drag and release events reach the same child;
     * ColumnPanel and HoldBeanComponentPanel write this same field, and the connection handlers
     * reset it to this panel when a drag ends.
     */
    private Component selectedComp;
    private JComponent mySelf;
    AutomationComponent selectedAutomationComp;
    /**
     * The component most recently created by addBean.
     */
    AutomationComponent tempAut;
    ComponentList beanList;
    /**
     * Every box built since the last removeAllComponents; DeleteListener walks it to reset title
     * colours.
     */
    List curComponents = new ArrayList();
    /**
     * True while the compact overview is shown, with 100-pixel cells and hidden property rows.
     */
    boolean overView = false;
    /**
     * Owning frame, or null when the frame passed to the constructor is not a DevEnvironment.
     */
    DevEnvironment DE;
    private static boolean isPrinting = false;

    /**
     * Switches the shared grid metrics between screen and print values: printing shrinks columns
     * to 120 wide, rows to 180 and lines to one pixel, and switching back restores 200 by 200
     * cells with a 20-pixel gap. Because the fields are static, the change applies to every panel
     * and box.
     */
    public static void setIsPrinting(boolean pm){
        isPrinting = pm;
        if (isPrinting == false){
            gridWidth = 200;
            gridHeight = 200;
            propertyLineWidth = 3;
            gridInterSpace = 20;
        } else {
            gridWidth = 120;
            gridHeight = 180;
            propertyLineWidth = 1;
            gridInterSpace = 15;
        }
    }

    public static boolean getIsPrinting() {
        return isPrinting;
    }

    /**
     * One row of a PropertyPanel showing a property's name and type, with blue triangles marking
     * whether it can be written (left edge) or read (right edge); its flags decide which property
     * drags may start or end on it.
     */
    class PropertyField extends StringPanel {
        public boolean readProperty = false;
        public boolean writeProperty = false;
        String type;
        int nameFontLen = 0;

        public Dimension getPreferredSize() {
            // Width follows the current column width; height is the value paint last set, 15 or
            // 20.
            return new Dimension(gridWidth, height);
        }

        public PropertyField(String st, String type, PropertyDescriptor prop) {
            super(st);
            // The caller passes the simple class name, so an int property shows "(int)" and a null
            // type shows "(null)".
            this.type = "(" + type + ")";
            // A property counts as readable or writable when either its plain accessor or, below,
            // its indexed accessor exists.
            Method r = prop.getReadMethod();
            Method w = prop.getWriteMethod();
            if (r != null) {
                readProperty = true;
            }
            if (w != null) {
                writeProperty = true;
            }

            // For an indexed property the shown type is replaced by the element type, so an
            // indexed String property shows "(String)" rather than its array type.
            if (prop instanceof IndexedPropertyDescriptor) {
                IndexedPropertyDescriptor iprop = (IndexedPropertyDescriptor)prop;
                r = iprop.getIndexedReadMethod();
                w = iprop.getIndexedWriteMethod();
                if (r != null) {
                    readProperty = true;
                }
                if (w != null) {
                    writeProperty = true;
                }
                Class c = iprop.getIndexedPropertyType();
                String n = null;

                if (c != null) {
                    String temp = c.getName();
                    // Strips the package: "java.lang.String" gives "String", while a primitive
                    // name without a dot is kept whole.
                    int b = temp.lastIndexOf('.');
                    if (b == -1) {
                        n = temp;
                    }
                    else {
                        n = temp.substring(b + 1);
                    }
                }
                this.type = "(" + n + ")";
            }
        }

        /*
        *
        * paint the property, then paint the blue triangles if the property can
        * be read or written to
        */

        public void paint(Graphics g) {
            // Size and font are re-applied on every paint, so entering or leaving print mode takes
            // effect on the next repaint: 15-pixel rows when printing, 20 otherwise.
            width = gridWidth - 22;
            if (getIsPrinting()){
                height = 15;
                setFont(propertyPrintFont);
            } else {
                height = 20;
                setFont(propertyTextFont);
            }
            setSize(width, height);
            Dimension size = getSize();
            String string = getString();
            g.setColor(Color.white);
            // The white area stops gridInterSpace short of the right edge, where the read triangle
            // is placed.
            g.fillRect(0, 0, size.width - gridInterSpace, size.height - 1);
            if (string != null) {
                g.setColor(Color.black);
                // Text starts after the write triangle, which is height/2 wide: in a 20-pixel row
                // the name starts at x 15 on baseline 16.
                g.drawString(string, (size.height)/2 + 5,
                             size.height - 4);
            }
            if (type != null) {
                g.setColor(Color.lightGray);

                FontMetrics fm = g.getFontMetrics();
                // The type label follows the name after a five-pixel gap, measured in the current
                // font.
                nameFontLen = fm.stringWidth(string);
                g.drawString(type, (size.height)/2 + 5 + nameFontLen + 5, size.height - 4);
            }

            // Right-pointing triangle as tall as the row and half as wide.
            Polygon p = new Polygon();
            p.addPoint(0,0);
            p.addPoint(size.height/2, size.height/2);
            p.addPoint(0,size.height);
            g.setColor(Color.blue);
            if (writeProperty) {
                g.fillPolygon(p);
            }
            if (readProperty) {
                // The read triangle moves to the end of the white area; with gridWidth 200 and
                // gridInterSpace 25 the row is 178 wide and the triangle starts at x 153.
                p.translate(size.width - gridInterSpace, 0);
                g.fillPolygon(p);
            }
        }
    }


    /**
     * Builds the three layers in order, the task overlay, the property overlay and then the holder
     * of columns, all placed at the origin. Enabling the mouse masks lets processEvent see mouse
     * events even with no listener registered here.
     */
    public WorkPanel(JFrame frame, ComponentList bl) {
        if (frame instanceof DevEnvironment) {
            DE = (DevEnvironment)frame;
        }
        beanList = bl;
        // The holder reads numColumn when created, so it starts with five columns until
        // refreshConstruction calls fixColumns.
        hbcPanel = new HoldBeanComponentPanel();
        setToolTipText("Right click on a property to see default properties to set ");
        setBackground(Color.white);
        x = x;
        y = y;
        setLayout(new BulletinLayout());

        tp.setVisible(true);
        // Swing paints children added first last, so tp ends up above tpProp and both above the
        // holder.
        add(tp);
        tp.setBounds(0,0,tp.getSize().width, tp.getSize().height);

        tpProp.setVisible(true);
        add(tpProp);

        tpProp.setBounds(0,0,tpProp.getSize().width,tpProp.getSize().height);

        hbcPanel.setVisible(true);

        add(hbcPanel);

        hbcPanel.setBounds(0,0, hbcPanel.getSize().width, hbcPanel.getSize().height);

        enableEvents(AWTEvent.MOUSE_EVENT_MASK);
        enableEvents(AWTEvent.MOUSE_MOTION_EVENT_MASK);
        enableEvents(AWTEvent.FOCUS_EVENT_MASK);
        mySelf = this;
    }

    public void addListener(ChangeListener l) {
        listeners.addElement(l);
    }

    /**
     * Records the selection and notifies each listener in registration order with one shared
     * ChangeEvent whose source is this panel; listeners read the choice back through
     * getSelectedComp.
     */
    public void selectComponent(AutomationComponent comp) {
        selectedAutomationComp = comp;
        ChangeEvent event = new ChangeEvent(this);
        for (Enumeration e=listeners.elements(); e.hasMoreElements(); ) {
            ChangeListener o = (ChangeListener)e.nextElement();
            o.stateChanged(event);
        }
    }

    public AutomationComponent  getSelectedComp() {
        return selectedAutomationComp;
    }

    /**
     * Toggles between 200-pixel full cells and 100-pixel overview cells; validateChildren then
     * makes every box hide or show its property rows to match.
     */
    public void changeView() {
        if (overView == false) {
            overView = true;
            gridWidth = 100;
            gridHeight = 100;
        } else {
            overView = false;
            gridWidth = 200;
            gridHeight = 200;
        }
        validateChildren();
    }

    /**
     * Preferred sizes flow top-down: ColumnPanel heights come from the holder, whose size is this
     * panel's preferred size, so the holder is revalidated before the overlays and this panel.
     * Only the holder's validateChildren reaches the boxes and switches their view mode. The whole
     * sequence runs twice.
     */
    public void validateChildren() {
        hbcPanel.invalidate();
        hbcPanel.validateChildren();
        hbcPanel.validate();
        tp.invalidate();
        tpProp.invalidate();
        tp.validate();
        tpProp.validate();
        invalidate();
        validate();
        hbcPanel.invalidate();
        hbcPanel.validateChildren();
        hbcPanel.validate();
        tp.invalidate();
        tpProp.invalidate();
        tp.validate();
        tpProp.validate();
        invalidate();
        validate();
    }

    /**
     * Adds one column when choice is 1 and one row for any other value. A row needs no new panel,
     * since columns take their height from this panel's preferred size, whereas a column gets a
     * new ColumnPanel from the holder.
     */
    public void incrSize(int choice) {
        if (choice == 1) {
            // numColumn rises before the holder grows, so the holder's size, taken from this
            // panel, already includes the extra column.
            numColumn++;
            hbcPanel.invalidate();
            hbcPanel.validate();
            invalidate();
            validate();
            hbcPanel.incrSize(choice);
            hbcPanel.setSize(hbcPanel.preferredSize());
        } else {
            numRow++;
        }
        hbcPanel.invalidate();
        hbcPanel.validate();
        tp.invalidate();
        tp.validate();
        tpProp.invalidate();
        tpProp.validate();
        invalidate();
        validate();
        hbcPanel.invalidate();
        hbcPanel.validate();
        tpProp.invalidate();
        tpProp.validate();
        tp.invalidate();
        tp.validate();
        repaint();
    }

    /*
    *
    * recompute the size of the main construction area if it has been changed
    * Clear the work panel of all beans.
    * Then create new beans, and add them to WorkComponent.
    */

    public void refreshConstruction() {
        // Grid sizes never drop below ten: a construction with 3 rows and 12 columns gives numRow
        // 10 and numColumn 12, and a null construction gives 10 by 10.
        int r = activeConstruction != null ? activeConstruction.getNumRow() : 0;
        int col = activeConstruction != null ? activeConstruction.getNumColumn() : 0;
        if (r > 10)
            numRow = r;
        else
            numRow = 10;
        if (col > 10)
            numColumn = col;
        else
            numColumn = 10;
        validateChildren();
        // fixColumns adds or removes ColumnPanels so their count equals numColumn; a removed
        // column takes its boxes with it.
        hbcPanel.fixColumns();
        hbcPanel.invalidate();
        hbcPanel.validate();
        invalidate();
        validate();
        if (activeConstruction != null) {
            // The overlays are wiped directly through getGraphics, painting their background at
            // once rather than waiting for a repaint.
            Dimension s = tp.getSize();
            Graphics g = tp.getGraphics();
            if (g != null && tp.getBackground() != null) {
                g.setColor(tp.getBackground());
                g.fillRect(0, 0, s.width, s.height);
                g.dispose();
            }
            s = tpProp.getSize();
            g = tpProp.getGraphics();
            if (g != null && tpProp.getBackground() != null) {
                g.setColor(tpProp.getBackground());
                g.fillRect(0, 0, s.width, s.height);
                g.dispose();
            }
            // All existing boxes are discarded before rebuilding; each new box links itself to its
            // component, and the overlays find boxes through that link.
            removeAllComponents();
            // recreate a panel component for every component of the construction
            Enumeration componentList = activeConstruction.getAllComponents();
            while (componentList.hasMoreElements()){
                AutomationComponent c = (AutomationComponent)componentList.nextElement();
                Point gridloc = activeConstruction.getComponentLocation(c);
                // Grid cell to pixel: cell (2, 1) with 200-pixel cells gives (410, 210), which
                // falls in the third column when columns run gridWidth wide from the left edge;
                // the vertical value only has to land inside that column.
                Point loc = computeLocation(gridloc.x, gridloc.y);
                putBeanIn(loc.x, loc.y, c);
            }
            repaint();
            tp.repaint();
            tpProp.repaint();
        } else {
            removeAllComponents();
            repaint();
        }
        if (DE != null)
            DE.repaint();
    }

    /*
    *
    * set the active construction and then refresh everything
    */

    public void setActiveConstruction(XMLConstruction uic) {
        // Passing the construction already shown does nothing, so no rebuild or repaint happens;
        // null clears the grid.
        if (uic == activeConstruction) {
            return;
        }
        activeConstruction = uic;
        refreshConstruction();
    }

    public XMLConstruction getActiveConstruction() {
        return activeConstruction;
    }

    /*
    *
    * Clear the work panel by removing all components.
    */

    public void removeAllComponents() {
        // Only the holder is emptied: the overlays stay, and the columns remain without boxes. An
        // index that runs past a shrunken child list is skipped instead of ending the method.
        int numComp = getComponentCount();
        for (int i=0; i < numComp; i++) {
            try {
                Component c = getComponent(i);
                if (c instanceof HoldBeanComponentPanel) {
                    HoldBeanComponentPanel h = (HoldBeanComponentPanel)c;
                    h.removeAllComponents();
                }
            } catch (ArrayIndexOutOfBoundsException ex) {
            }
        }
        // The highlight list is cleared too, so DeleteListener only touches boxes built
        // afterwards.
        curComponents.clear();
    }

    /**
     * Returns the first child other than the overlays (transparentPropPanel is a transparentPanel)
     * whose area contains the point, or this panel when none does. The point is passed to contains
     * unshifted, which equals child coordinates only for children at the origin, where the
     * constructor places them.
     */
    public Component getChildAt(int x, int y) {
        int ncomponents = this.getComponentCount();
        for (int i = 0 ; i < ncomponents ; i++) {
            try {
                Component comp = getComponent(i);
                if (comp instanceof transparentPanel || comp == null)
                    continue;
                Point l = comp.getLocation();
                if (comp.contains(x,y)) {
                    return comp;
                }
            } catch (ArrayIndexOutOfBoundsException ex) {
            }
        }
        return this;
    }


    /**
     * Resolves a point three levels down: the holder, then its ColumnPanel, then the component at
     * that spot in the column, which may be a box, the column itself or null. Returns null outside
     * this panel, and the result for the first holder child even when that result is null.
     */
    public Component getComponentAtBean(int x, int y) {
        if (!contains(x, y)) {
            return (Component)null;
        }
        int ncomponents = this.getComponentCount();
        for (int i = 0 ; i < ncomponents ; i++) {
            try {
                Component comp = getComponent(i);
                if (comp instanceof transparentPanel)
                    continue;
                if (comp instanceof HoldBeanComponentPanel) {
                    HoldBeanComponentPanel h = (HoldBeanComponentPanel)comp;
                    Point l = comp.getLocation();
                    int hX = x - l.x;
                    int hY = y - l.y;

                    comp = h.getComponentAtBean(hX, hY);
                    if (comp instanceof ColumnPanel) {
                        ColumnPanel cp = (ColumnPanel)comp;
                        l = cp.getLocation();
                        int cpX = hX - l.x;
                        int cpY = hY - l.y;
                        comp = cp.getComponentAt(cpX, cpY);
                    }

                    return comp;

                } else {
                    if (comp == null)
                        continue;
                    Point l = comp.getLocation();
                    if (comp.contains(x - l.x, y - l.y)) {
                        return comp;
                    }
                }
            } catch (ArrayIndexOutOfBoundsException ex) {
            }
        }
        return this;
    }

    /**
     * Pixel to column by integer division: x 450 with 200-pixel cells is column 2.
     */
    public int computeSnapX(int x) {
        return x / gridWidth;
    }

    public int computeSnapY(int y) {
        return y / gridHeight;
    }

    /**
     * Inverse of the snap plus a 10-pixel margin: (2, 1) gives (410, 210), which snaps back to (2,
     * 1) while the margin is smaller than a cell.
     */
    public Point computeLocation(int x, int y) {
        int xloc = x * gridWidth + 10;
        int yloc = y * gridHeight + 10;
        return new Point(xloc, yloc);
    }

    /*
    *
    * create a new instance of theComponent in the active construction and
    * add it to the column at (x, y)
    */

    public void addBean(int x, int y, AutomationComponent theComponent) {
        // Needs a loaded construction. The dropped template makes a new instance for the snapped
        // column, which is wrapped in a box and added to the column under the drop point; the
        // point must fall on a ColumnPanel, as the cast is unchecked.
        if (activeConstruction != null) {
                 AutomationComponent addComponent = theComponent.newInstance(computeSnapX(x),
                                         activeConstruction);
            Component c = getChildAt(x, y);
            if (c instanceof HoldBeanComponentPanel) {
                HoldBeanComponentPanel h = (HoldBeanComponentPanel)c;
                Point loc = h.getLocation();
                int hX = x - loc.x;
                int hY = y - loc.y;
                Component comp = h.getComponentAt(hX, hY);
                ColumnPanel cp = (ColumnPanel)comp;
                // The stored x is the pixel offset inside the holder, not the column index passed
                // to newInstance.
                addComponent.setX(hX);
                tempAut = addComponent;
                workPanelComponent wpc = new workPanelComponent(addComponent);
                // Registered so DeleteListener can reset its title colour.
                curComponents.add(wpc);
                h.invalidate();
                h.validate();
                invalidate();
                validate();
                synchronized (getTreeLock()) { validateTree(); } // validates the whole 'business' (under the lock it asks for)
                cp.add(wpc);
                // After adding, the box, column, holder and this panel are revalidated from the
                // inside out so each sees the new child's size.
                wpc.invalidate();
                wpc.validate();
                cp.invalidate();
                cp.validate();
                h.invalidate();
                h.validate();
                invalidate();
                validate();
            }
        }
    }


    /**
     * Places a box for an existing component without changing the construction, as
     * refreshConstruction needs. When the point misses the holder or a column, no box is built and
     * only a diagnostic is printed.
     */
    public void putBeanIn(int x, int y, AutomationComponent theComponent) {
        if (activeConstruction != null) {
            Component c = getChildAt(x, y);
            if (c instanceof HoldBeanComponentPanel) {
                HoldBeanComponentPanel h = (HoldBeanComponentPanel)c;
                Point loc = h.getLocation();
                int hX = x - loc.x;
                int hY = y - loc.y;
                Component comp = h.getComponentAt(hX, hY);
                if (comp instanceof ColumnPanel) {
                    ColumnPanel cp = (ColumnPanel)comp;
                    workPanelComponent wpc = new workPanelComponent(theComponent);
                    curComponents.add(wpc);
                    cp.add(wpc);
                    cp.invalidate();
                    cp.validate();
                } else {
                    System.out.println("hX is: " + hX);
                    System.out.println("hY is: " + hY);
                }
            } else {
                System.out.println("Not found at " + x + ", " + y);
            }
        }
    }

    /*
    *
    * get major size components
    */

    public Insets insets() {
        // No insets, so pixel 0 is the panel edge and the cell arithmetic needs no offset.
        return new Insets(0,0,0,0);
    }

    public Dimension preferredSize() {
        return getPreferredSize();
    }

    /**
     * Computes the grid size only while either cached value is zero; after that the cached pair is
     * returned until setSize replaces it, so later grid changes do not alter what this reports.
     */
    public Dimension getSize () {
        if (sizeW == 0 || sizeH == 0) {
            sizeW = numColumn * gridWidth;
            sizeH = numRow * (gridHeight + 5);
        }
        return new Dimension(sizeW,sizeH);
    }

    /**
     * Only updates the pair that getSize reports; the superclass setSize is not called.
     */
    public void setSize(int w, int h) {
        sizeW = w;
        sizeH = h;
    }

    /**
     * Each row adds 5 pixels to gridHeight: 10 columns by 10 rows of 200-pixel cells give 2000 by
     * 2050.
     */
    public Dimension getPreferredSize() {
        int w = numColumn * gridWidth;
        int h = numRow * (gridHeight + 5);
        return new Dimension(w,h);
    }

    /**
     * One cell: 200 by 205 in full view.
     */
    public Dimension getMinimumSize() {
        int w = 1 * gridWidth;
        int h = 1 * (gridHeight + 5);
        return new Dimension(w,h);
    }

    public Dimension getMaximumSize() {
        int w = numColumn * gridWidth;
        int h = numRow * (gridHeight + 5);
        return new Dimension(w,h);
    }



    public void invalidate() {
        super.invalidate();
        offscreen = null;
    }



    /*
    *
    * first layer to determine the component that is being interacted with.
    * get the component at X and Y.
    * On a press, the component at X and Y becomes the selected component.
    * On a release or a drag, the selected component is used instead.
    */

    public void processEvent(AWTEvent e) {
        // Forwards mouse events to the child under the point, as a new event whose source is that
        // child and whose coordinates are its own. A press records the child; drag and release
        // reuse it, so a drag stays with the child it began on even after the pointer leaves it.
        if (e instanceof MouseEvent) {
            MouseEvent me = (MouseEvent)e;
            int x = me.getX();
            int y = me.getY();
            Component comp = getChildAt(x, y);

            if (me.getID() == MouseEvent.MOUSE_PRESSED) {
                selectedComp = comp;
            }
            if (me.getID() == MouseEvent.MOUSE_RELEASED || me.getID() == MouseEvent.MOUSE_DRAGGED) {
                comp = selectedComp;
            }
            Component c = comp;
            // The remembered target may sit several levels deep, because the holder and column
            // handlers overwrite selectedComp during the same press; subtracting every ancestor's
            // location up to this panel gives the target's own coordinates.
            while (!(c instanceof WorkPanel) && c != null) {
                Point origin = c.getLocation();
                int newX = -1 * origin.x;
                int newY = -1 * origin.y;
                me.translatePoint(newX, newY);
                c = c.getParent();
            }
            // Nothing is forwarded when no target was found or when a connection handler has reset
            // the selection to this panel.
            if (comp != null && !(comp instanceof WorkPanel)) {
                MouseEvent newME = new MouseEvent(comp, me.getID(),
                                    me.getWhen(), me.getModifiers(),
                                    me.getX(), me.getY(), me.getClickCount(),
                                    me.isPopupTrigger());
                comp.dispatchEvent(newME);

            }
        }
        // The original event was translated in place above, so this panel's own listeners see
        // shifted coordinates.
        super.processEvent(e);
    }

    public void printAll(Graphics g) {
        // Paints into the given graphics, then queues a normal repaint for the screen.
        paintAll(g);
        repaint();
    }

    public void print(Graphics g) {
        paint(g);
        repaint();
    }

    /*
    *
    * paint the workpanel component
    */

    public void paint(Graphics g) {
        // Vertical black lines are drawn after the children, every gridWidth pixels across the
        // preferred width: 10 columns of 200 give lines at 0 through 1800. A press exactly on one
        // of these lines inserts or removes a column in the overlay's listener.
        super.paint(g);
        Dimension d = getPreferredSize();
        int h = d.height;
        int w = d.width;
        g.setColor(Color.black);
        for (int i = 0;i < w;i += gridWidth) {
            g.drawLine(i, 0, i, h);
        }
    }

    /*
    *
    * mouse component handler class
    */

    class mouseComponentHandler extends MouseAdapter
                                implements MouseMotionListener {

        /**
         * Drag state for drawing a task connection from a box's output handle: workX and workY
         * hold the handle's offset from the WorkPanel, startX and startY the line's anchor, oldX
         * and oldY the last drawn end.
         */
        private int workX;
        private int workY;
        private workPanelComponent fromComp;
        private workPanelComponent toComp;
        private boolean trueState;
        private int startX;
        private int startY;
        private int oldX;
        private int oldY;
        /**
         * True between a successful press and the release, so stray drags do nothing.
         */
        private boolean selected = false;


        /**
         * Drag limits come from the WorkPanel's preferred size; hh and vw keep their default 0
         * here, so the limit is the full preferred size.
         */
        private Dimension vSize;
        private int hh;
        private int vw;

        /*
        *
        * handles a component pressed event
        * store the origin, and store the original skew.
        * Signal that the component has been pressed and will start drawing a
        * line.
        */

        public void mousePressed (MouseEvent me) {
            // Finds the enclosing WorkPanel to bound the drag, then sums every location from the
            // handle up to it, so later handle-relative event points convert to WorkPanel
            // coordinates. The box met on the way up becomes the connection source.
            Component curComp = me.getComponent();
            while (!(curComp instanceof WorkPanel) && curComp != null) {
                curComp = curComp.getParent();
            }
            if (curComp == null) {
                System.out.println("Error parent not found");
                return;
            }

            WorkPanel msp = (WorkPanel)curComp;
            vSize = msp.getPreferredSize();

            selected = true;

            workX = 0;
            workY = 0;
            try {

                Component thisComp = me.getComponent();
                // The handler is registered on outputState handles, whose state says whether the
                // connection leaves the true or the false output.
                trueState = ((outputState)thisComp).getState();
                while (!(thisComp instanceof WorkPanel)) {
                    if (thisComp instanceof workPanelComponent) {
                        fromComp = (workPanelComponent)thisComp;
                    }
                    Point loc = thisComp.getLocation();
                    workX += loc.x;
                    workY += loc.y;
                    thisComp = thisComp.getParent();
                }
                startX = workX + me.getX();
                startY = workY + me.getY();
                oldX = startX;
                oldY = startY;
            } catch (ArrayIndexOutOfBoundsException ex) {
            }
        }

        /**
         * Converts the release point with the offsets saved at the press, then drills through
         * holder, column and box under it. Any other box becomes the target; a release on the
         * source box or on empty space adds nothing. Resetting selectedComp to the WorkPanel stops
         * it forwarding later drag and release events.
         */
        public void mouseReleased (MouseEvent me) {
            if (selected) {
                int wX = me.getX() + workX;
                int wY = me.getY() + workY;

                Component comp = getChildAt(wX, wY);
                if (comp instanceof HoldBeanComponentPanel) {
                    HoldBeanComponentPanel h = (HoldBeanComponentPanel)comp;
                    Point loc = comp.getLocation();
                    int hX = wX - loc.x;
                    int hY = wY - loc.y;
                    Component hComp = h.getComponentAt(hX, hY);
                    if (hComp instanceof ColumnPanel) {
                        ColumnPanel cp = (ColumnPanel)hComp;
                        Point cpLoc = cp.getLocation();
                        int cpX = hX - cpLoc.x;
                        int cpY = hY - cpLoc.y;
                        hComp = cp.getComponentAt(cpX, cpY);
                        if (hComp instanceof workPanelComponent) {
                            if (((workPanelComponent)hComp) != fromComp) {
                                toComp = ((workPanelComponent)hComp);
                                if (trueState == true) {
                                    addConnection(fromComp, toComp, trueState);
                                } else {
                                    addConnection(fromComp, toComp, trueState);
                                }
                            }
                        }
                        // The repaint clears the rubber band line and redraws the stored
                        // connections, including a new one.
                        tp.repaint();
                    }
                }
                selectedComp = mySelf;
                selected = false;
            }
        }

        /*
        *
        * handles a mouse dragged event
        * Starts drawing the line
        */

        public void mouseDragged (MouseEvent me) {
            // Keeps the rubber band end inside a box from 20 pixels to the preferred size by
            // sliding it back along the line from the start. For example, start (100, 100),
            // pointer (2100, 600) and a 2000-pixel limit give slope 0.25, intercept 75 and a
            // clamped end of (2000, 575).
            if (selected) {
                int wX = me.getX() + workX;
                int wY = me.getY() + workY;
                Point loc = new Point (0,0);
                float maxX = vSize.width - vw + loc.x;
                float maxY = vSize.height - hh + loc.y;
                float minX = loc.x + 20;
                float minY = loc.y + 20;

                if (wX > maxX || wY > maxY) {
                    float m = (float) (wY - startY) / (wX - startX);
                    float b = startY - (m * startX);
                    float yInt = (m * maxX + b);
                    if (wX > maxX) {
                        wX = Math.round(maxX);
                        wY = Math.round(m * maxX + b);
                    } else {
                        wY = Math.round(maxY);
                        wX = Math.round((maxY - b) / m);
                    }
                } else if (wX < minX || wY < minY) {
                    float m = (float) (wY - startY) / (wX - startX);
                    float b = startY - (m * startX);
                    float yInt = m * minX + b;
                    if (wX < minX) {
                        wX = Math.round(minX);
                        wY = Math.round(m * minX + b);
                    } else {
                        wY = Math.round(minY);
                        wX = Math.round((minY - b) / m);
                    }
                }

                // XOR drawing: drawing the previous segment again erases it, then the new segment
                // is drawn and remembered for the next event; green for the true output, red for
                // the false.
                Graphics g = tp.getGraphics();
                g.setXORMode(getBackground());
                if (trueState)
                    g.setColor(Color.green);
                else
                    g.setColor(Color.red);
                g.drawLine(startX, startY, oldX, oldY);
                g.drawLine(startX, startY, wX, wY);
                oldX = wX;
                oldY = wY;
                g.dispose();
            }
        }

        public void mouseMoved (MouseEvent me) {
        }

        public void mouseExited (MouseEvent me) {
        }

        public void mouseEntered (MouseEvent me) {
        }

        /*
        *
        * get the point location for the from component and the to component.
        * look to see if the from component already has a connection on the
        * same output.  If so, dont proceed and keep quiet about it, otherwise
        * setup a connection
        */

        public void addConnection (workPanelComponent from, workPanelComponent to, boolean trueState) {
            // Connections are addressed by the two boxes' grid locations. Each output carries at
            // most one task connection: scanning stops at the first connection on the same output,
            // so with the true output already wired a new drag from it is ignored, while a drag
            // from the false output is added.
            Point f1 = activeConstruction.getComponentLocation (from.getWorkComponent());
            Point t1 = activeConstruction.getComponentLocation (to.getWorkComponent());
            Enumeration c = activeConstruction.getConnections (f1.x, f1.y);
            boolean found = false;
            while (c.hasMoreElements() && !found) {
                AutomationConnection pc = (AutomationConnection)c.nextElement();
                if (pc.onTrueOutput() == trueState) {
                    found = true;
                }
            }
            if (!found) {
                activeConstruction.addConnection(f1.x, f1.y, t1.x, t1.y, trueState);
            }
        }
    }

    /*
    *
    * Mouse Property Handler class
    */

    class mousePropertyHandler extends MouseAdapter implements MouseMotionListener {

        /**
         * Drag state for drawing a property connection between two PropertyField rows;
         * fromPropName and toPropName carry the row labels handed to the construction.
         */
        int workX;
        int workY;
        workPanelComponent fromComp;
        workPanelComponent toComp;
        boolean trueState;
        int startX;
        int startY;
        int oldX;
        int oldY;
        PropertyField fromProperty;
        PropertyField toProperty;
        String fromPropName;
        String toPropName;
        /**
         * Set only when the pressed row is readable, so drags and releases from other rows do
         * nothing.
         */
        boolean propertySelected = false;


        Dimension vSize;
        int hh;
        int vw;

        /*
        *
        * called when the mouse is pressed, starts to draw a property connection
        */

        public void mousePressed (MouseEvent me) {
            // Same offset walk as the task handler; this handler is registered on PropertyField
            // rows, which the cast below relies on.
            Component curComp = me.getComponent();
            while (!(curComp instanceof WorkPanel) && curComp != null) {
                curComp = curComp.getParent();
            }

            if (curComp == null) {
                System.out.println("Error parent not found");
                return;
            }

            JComponent msp = (WorkPanel)curComp;
            vSize = msp.getPreferredSize();

            // hh and vw are zeroed so the drag limit is the WorkPanel's full preferred size.
            hh = 0;
            vw = 0;

            Component thisComp = me.getComponent();
            if ((fromProperty = (PropertyField)thisComp).readProperty == false) {
                // property cannot be read therefore cannot write to another property.
                return;
            }
            propertySelected = true;

            workX = 0;
            workY = 0;
            fromPropName = fromProperty.getString();

            while (!(thisComp instanceof WorkPanel)) {
                if (thisComp instanceof workPanelComponent) {
                    fromComp = (workPanelComponent)thisComp;
                }
                Point loc = thisComp.getLocation();
                workX += loc.x;
                workY += loc.y;
                thisComp = thisComp.getParent();
            }
            startX = workX + me.getX();
            startY = workY + me.getY();
            oldX = startX;
            oldY = startY;
        }

        /*
        *
        * Ends the connect by checking to see if the component to connect to
        * can handle the property.  If so, then make the property connection.
        */

        public void mouseReleased (MouseEvent me) {
            // Drills five levels from the release point, holder, column, box, PropertyPanel and
            // PropertyField, converting coordinates at each step. A connection is added only
            // between two different boxes and only when the target row is writable.
            if (propertySelected) {
                int wX = me.getX() + workX;
                int wY = me.getY() + workY;

                Component comp = getChildAt(wX, wY);
                if (comp instanceof HoldBeanComponentPanel) {
                    HoldBeanComponentPanel h = (HoldBeanComponentPanel)comp;
                    Point loc = comp.getLocation();
                    int hX = wX - loc.x;
                    int hY = wY - loc.y;
                    Component hComp = h.getComponentAt(hX, hY);
                    if (hComp instanceof ColumnPanel) {
                        ColumnPanel cp = (ColumnPanel)hComp;
                        Point cpLoc = hComp.getLocation();
                        int cpX = hX - cpLoc.x;
                        int cpY = hY - cpLoc.y;
                        hComp = cp.getComponentAt(cpX, cpY);
                        if (hComp instanceof workPanelComponent) {
                            toComp = ((workPanelComponent)hComp);
                            Point wPCLoc = toComp.getLocation();
                            int wPCX = cpX - wPCLoc.x;
                            int wPCY = cpY - wPCLoc.y;
                            Component cComp = toComp.getComponentAt(wPCX, wPCY);
                            if (cComp instanceof PropertyPanel) {
                                Point pPLoc = cComp.getLocation();
                                int pPX = wPCX - pPLoc.x;
                                int pPY = wPCY - pPLoc.y;
                                Component stringPan = cComp.getComponentAt(pPX,pPY);
                                if (stringPan instanceof PropertyField) {
                                    toProperty = (PropertyField)stringPan;
                                    toPropName = toProperty.getString();
                                    if (fromComp != toComp &&
                                            toProperty.writeProperty == true) {
                                        addPropertyConnection (fromComp,
                                                        toComp, fromPropName,
                                                        toPropName);

                                    }
                                }
                            }
                        }
                    }
                    tpProp.repaint();
                }
            }
            // The reset runs even when no drag was active, so the WorkPanel stops forwarding to a
            // stale target.
            selectedComp = mySelf;
            propertySelected = false;
        }

        /**
         * Same clamping and XOR rubber band as the task handler, drawn in blue on the property
         * overlay.
         */
        public void mouseDragged (MouseEvent me) {
            if (propertySelected) {
                int wX = me.getX() + workX;
                int wY = me.getY() + workY;
                Point loc = new Point (0,0);
                float maxX = vSize.width - vw + loc.x;
                float maxY = vSize.height - hh + loc.y;
                float minX = loc.x + 20;
                float minY = loc.y + 20;

                if (wX > maxX || wY > maxY) {
                    float m = (float) (wY - startY) / (wX - startX);
                    float b = startY - (m * startX);
                    float yInt = (m * maxX + b);
                    if (wX > maxX) {
                        wX = Math.round(maxX);
                        wY = Math.round(m * maxX + b);
                    } else {
                        wY = Math.round(maxY);
                        wX = Math.round((maxY - b) / m);
                    }
                } else if (wX < minX || wY < minY) {
                    float m = (float) (wY - startY) / (wX - startX);
                    float b = startY - (m * startX);
                    float yInt = m * minX + b;
                    if (wX < minX) {
                        wX = Math.round(minX);
                        wY = Math.round(m * minX + b);
                    } else {
                        wY = Math.round(minY);
                        wX = Math.round((minY - b) / m);
                    }
                }
                Graphics g = tpProp.getGraphics();
                g.setXORMode(getBackground());
                g.setColor(Color.blue);
                g.drawLine(startX, startY, oldX, oldY);
                g.drawLine(startX, startY, wX, wY);
                oldX = wX;
                oldY = wY;
                g.dispose();
            }
        }

        public void mouseMoved (MouseEvent me) {
        }

        public void mouseExited (MouseEvent me) {
        }

        public void mouseEntered (MouseEvent me) {
        }

        /**
         * Adds the connection at the two boxes' grid locations by property name, with no check for
         * an existing one, unlike addConnection for task connections.
         */
        public void addPropertyConnection (workPanelComponent from,
                            workPanelComponent to, String fromName,
                            String toName) {
            Point f1 = activeConstruction.getComponentLocation (from.getWorkComponent());
            Point t1 = activeConstruction.getComponentLocation (to.getWorkComponent());
            activeConstruction.addPropertyConnection(f1.x, f1.y, t1.x, t1.y, fromName, toName);
        }
    }

    /**
     * Handle beside each box, green for the true output and red for the false; pressing and
     * dragging from it draws a task connection, and its enabled mouse masks let it process the
     * events its box re-dispatches.
     */
    class outputState extends JComponent {
        boolean state;

        public outputState (boolean s) {
            state = s;
            enableEvents(AWTEvent.MOUSE_EVENT_MASK);
            enableEvents(AWTEvent.MOUSE_MOTION_EVENT_MASK);
        }

        public Dimension preferredSize() {
            return getPreferredSize();
        }

        public Dimension getPreferredSize() {
            // A fixed 10 by 30 pixels.
            return new Dimension(10,30);
        }

        public boolean getState() {
            return state;
        }

        public void paint(Graphics g) {
            Dimension s = getSize();
            if (state == true) {
                g.setColor(Color.green);
            } else {
                g.setColor(Color.red);
            }
            // The fill starts 6 pixels in from the top-left corner.
            g.fillRect (6, 6, s.width, s.height);
        }
    }

    /**
     * Box for one automation component: title at the top, property rows in the centre and the two
     * output handles on the right. It relays mouse events to those parts and handles selection and
     * deletion through DeleteListener.
     */
    class workPanelComponent extends JPanel {
        AutomationComponent ourComponent;
        /**
         * One handler shared by both output handles of this box.
         */
        mouseComponentHandler mh = new mouseComponentHandler ();
        outputState o1;
        outputState o2;
        PropertyPanel properties;
        JLabel title;
        /**
         * This box's own press target, separate from the WorkPanel field of the same name.
         */
        Component selectedComp;
        /**
         * Offset applied at press time to reach the pressed container's coordinates, reused for
         * its drag and release events.
         */
        int skewX;
        int skewY;
        DeleteListener deleteMon = new DeleteListener();
        /**
         * Connection flags kept through the setters below.
         */
        boolean trueConnected = false;
        boolean falseConnected = false;
        /**
         * Set false once the Delete key removes this box's component.
         */
        boolean onScreen = true;
        /**
         * When true the box reports a fixed 80 by 180 size; changeView resets it when the full
         * view returns.
         */
        boolean expanded = false;

        public AutomationComponent getWorkComponent() {
            return ourComponent;
        }

        /*
        *
        * constructor when you already have a component.
        * set the title label to the component name.
        * add a mouse listener and a mouse motion listener to the outputState
        * add the properties at the center of the layout
        */

        public workPanelComponent (AutomationComponent theComponent) {
            setBackground(Color.lightGray);
            setToolTipText("right click to set properties ");
            // Key events are enabled so the Delete key reaches DeleteListener once a press has
            // given this box focus.
            enableEvents(AWTEvent.KEY_EVENT_MASK);
            enableEvents(AWTEvent.MOUSE_EVENT_MASK);
            enableEvents(AWTEvent.MOUSE_MOTION_EVENT_MASK);
            addMouseListener(deleteMon);
            addKeyListener(deleteMon);
            // Links the component back to this box; both overlays and the line listener find each
            // box through this link.
            theComponent.setWorkPanelComponent(this);
            title = new JLabel(theComponent.getComponentName());
            title.setBackground(Color.lightGray);
            ourComponent = theComponent;
            setLayout(new BorderLayout());

            JPanel p = new JPanel();
            p.setLayout(new ColumnLayout(Orientation.LEFT,
                                         Orientation.CENTER, 0));
            // o1 is the true output and o2 the false one.
            o1 = new outputState(true);
            o2 = new outputState(false);
            o1.addMouseListener(mh);
            o1.addMouseMotionListener(mh);
            o2.addMouseListener(mh);
            o2.addMouseMotionListener(mh);
            p.add(o1);
            p.add(o2);
            add(p, BorderLayout.EAST);

            String name = theComponent.getComponentName();
            properties = new PropertyPanel(name);
            properties.setBean (ourComponent.getComponent());
            add (properties, BorderLayout.CENTER);
            // In overview mode the rows are hidden from the start, matching boxes already switched
            // by changeView.
            if (overView) {
                properties.setVisible(false);
                super.invalidate();
                this.validate();
            }
            add (BorderLayout.NORTH, title);
        }

        public void setTrueConnected (boolean c) {
            trueConnected = c;
        }

        public void setFalseConnected (boolean c) {
            falseConnected = c;
        }

        public boolean getTrueConnected () {
            return trueConnected;
        }

        public boolean getFalseConnected () {
            return falseConnected;
        }

        /**
         * Reports the title text as the component name.
         */
        public String getName() {
            return title.getText();
        }

        /**
         * Hides the property rows in overview; returning to full view also collapses an expanded
         * box and lays out its rows again.
         */
        public void changeView() {
            if (overView) {
                properties.setVisible(false);
            } else {
                expanded = false;
                properties.setVisible(true);
                properties.invalidate();
                properties.validate();
            }
        }

        /*
        *
        * This is where the information is distributed
        */

        public void processEvent(AWTEvent e) {
            // Translates mouse events down one or two levels so the handle, title or property row
            // under the pointer receives them in its own coordinates. For example, if the handle
            // panel sits at (170, 20), a press at (175, 55) becomes (5, 35) in that panel, which
            // then names the handle under it.
            if (e instanceof MouseEvent) {
                MouseEvent me = (MouseEvent)e;
                int x = me.getX();
                int y = me.getY();
                Component comp = this.getComponentAt(x,y);
                if (me.getID() == MouseEvent.MOUSE_PRESSED) {
                    skewX = 0;
                    skewY = 0;
                    // A press on anything but the title picks the child of the container under the
                    // point and announces this box as the selection; the cast to JComponent holds
                    // for the inner panels and for this box itself.
                    if (!(comp instanceof JLabel)) {
                        JComponent cont = (JComponent)comp;
                        Point ori = cont.getLocation();
                        int newX = -1 * ori.x;
                        int newY = -1 * ori.y;
                        skewX += newX;
                        skewY += newY;
                        me.translatePoint(newX, newY);
                        x = me.getX();
                        y = me.getY();
                        comp = cont.getComponentAt(x,y);
                        selectedComp = comp;
                        selectComponent(ourComponent);
                    }
                }
                // Drag and release go to the press target with the same skew, so coordinates stay
                // relative to the container that held it.
                if (me.getID() == MouseEvent.MOUSE_RELEASED || me.getID() == MouseEvent.MOUSE_DRAGGED){
                    comp = selectedComp;
                    me.translatePoint(skewX, skewY);
                }
                // Handles and the title get a final translation into their own coordinates, which
                // the task handler's offsets assume.
                if (comp instanceof outputState || comp instanceof JLabel) {
                    Point origin = comp.getLocation();
                    int newX = -1 * origin.x;
                    int newY = -1 * origin.y;
                    me.translatePoint(newX, newY);
                    MouseEvent newME = new MouseEvent(comp, me.getID(),
                                        me.getWhen(), me.getModifiers(),
                                        me.getX(), me.getY(),
                                        me.getClickCount(), me.isPopupTrigger());
                    comp.dispatchEvent(newME);
                }

                // Property rows are StringPanels; the same translation lets the property handlers
                // work in row coordinates.
                if (comp instanceof StringPanel) {
                    Point origin = comp.getLocation();
                    int newX = -1 * origin.x;
                    int newY = -1 * origin.y;
                    me.translatePoint(newX, newY);
                    MouseEvent newME = new MouseEvent(comp, me.getID(),
                                        me.getWhen(), me.getModifiers(),
                                        me.getX(), me.getY(),
                                        me.getClickCount(), me.isPopupTrigger());
                    comp.dispatchEvent(newME);
                }
            }
            super.processEvent(e);
        }

        public Insets insets() {
            return getInsets();
        }

        /**
         * Two pixels on each side, the width of the double frame drawn in paint.
         */
        public Insets getInsets() {
            return new Insets(2,2,2,2);
        }

        public Dimension preferredSize() {
            return getPreferredSize();
        }

        /*
        *
        * return the size of the component for the acceptable grid spacing
        */

        public Dimension getPreferredSize() {
            // Otherwise the layout's height, raised to at least gridHeight - 20, and a width
            // leaving gridInterSpace free in the column: with 200-pixel cells and a 25-pixel gap a
            // short box is 175 by 180.
            if (expanded) {
                return new Dimension (80,180);
            } else {

                LayoutManager l = getLayout();
                Dimension d = l.preferredLayoutSize(this);
                int height = d.height;

                if (height < (gridHeight - 20)) {
                    height = (gridHeight - 20);
                }

                return new Dimension(gridWidth - gridInterSpace, height);
            }
        }

        /*
        *
        * when the component is told to repaint.
        * paint the background box and the rectangle around the entire
        * component, then the children.
        */

        public void paint(Graphics g) {
            // Fills and frames the whole box with two black rectangles before the standard
            // painting of children runs.
            Dimension s = getSize();
            g.setColor (getBackground());
            g.fillRect(0, 0, s.width - 1, s.height - 1);
            g.setColor(Color.black);
            g.drawRect(0, 0, s.width - 1, s.height - 1);
            g.drawRect(1, 1, s.width - 2, s.height - 2);
            super.paint(g);
        }

        /*
        *
        * Highlights the title of the selected component and deletes the
        * component when the Delete key is pressed
        */

        public class DeleteListener extends MouseAdapter
                                    implements KeyListener {
            boolean haveFocus = false;

            /**
             * Resets every title in curComponents to black and marks this one yellow, so one box
             * at a time shows as selected; focus is requested so the next key press arrives here.
             */
            public void mousePressed (MouseEvent mEvent) {
                for (Iterator iter = curComponents.iterator(); iter.hasNext(); ) {
                    workPanelComponent wpc = (workPanelComponent)iter.next();
                    wpc.title.setForeground(Color.BLACK);
                }
                title.setForeground(Color.YELLOW);
                workPanelComponent.this.requestFocus();
            }

            public void keyPressed (KeyEvent kEvent) {
                int key = kEvent.getKeyCode();
                // 127 is KeyEvent.VK_DELETE. The component is removed from the construction at its
                // grid location and the whole grid is rebuilt, which drops this box; onScreen then
                // records that it is gone.
                if (key == 127) {
                    AutomationComponent comp = getWorkComponent();
                    Point place = activeConstruction.getComponentLocation(comp);
                    activeConstruction.removeComponent(place.x, place.y);
                    refreshConstruction();
                    onScreen = false;
                    if (DE!= null) {
                        DE.repaint(); 
                    }

                }
            }

            public void keyReleased (KeyEvent kEvent) {
            }

            public void keyTyped (KeyEvent kEvent) {
            }
        }
    }

    /**
     * Column of PropertyField rows for one bean, one per visible property sorted by display name;
     * a middle or right press on a row opens a property sheet.
     */
    class PropertyPanel extends JPanel {
        /**
         * Set by getPreferredSize: height to the summed row heights, width to 150.
         */
        int height;
        int width;
        private PropertyDescriptor [] properties;
        /**
         * Handlers shared by every row of this panel: the first opens the property sheet, the
         * second draws property connections.
         */
        mouseDudeHandler mouseDude = new mouseDudeHandler();
        mousePropertyHandler mouseDudette = new mousePropertyHandler();
        ManagementAutomatable ourComponent;

        public PropertyPanel (String name) {
            setLayout (new ColumnLayout(Orientation.LEFT, Orientation.TOP, 0));
        }

        /*
        *
        * get a StringPanel that's contained with-in the PropertyPanel and
        * verify if the label for it matches the param st.
        * If so, return that StringPanel, otherwise, return null.
        */
        public StringPanel getStringPanel(String st) {
            // Linear search by label returning the first row whose text equals st, or null; st
            // must not be null since its equals is called. The property overlay uses a null result
            // to detect connections to properties that no longer have a row.
            int num = getComponentCount();
            for (int i = 0; i < num; i++) {
                Component comp = getComponent(i);
                if (comp instanceof StringPanel) {
                    StringPanel sP = (StringPanel)comp;
                    if (st.equals(sP.getString())) {
                        return sP;
                    }
                }
            }
            return null;
        }

        public Insets getInsets() {
            return new Insets(0,0,0,0);
        }

        /*
        *
        * Set the component that we're writing property information to.
        * get the bean info for that component and get all of the info
        * associated with it.  Sort that info by name
        */

        public void setBean(ManagementAutomatable ma) {
            // On an introspection failure only a message is printed and no rows are added.
            ourComponent = ma;
            try {
                BeanInfo bi = Introspector.getBeanInfo(ma.getClass());
                properties = bi.getPropertyDescriptors();
            } catch (IntrospectionException ex) {
                System.out.println("PropertyPanel: Couldn't introspect"  + ex);
                return;
            }

            // The sort key is the display name compared case-insensitively, so "Address", "name"
            // and "Timeout" come out in that order; a null name compares equal to anything. The
            // loop below reads the same properties array, so rows appear in whatever order the
            // sorter leaves it.
            ObjectArraySorter pSorter = new ObjectArraySorter(properties, new ObjectArraySorter.SorterCompare() {
                public int compare(Object o1, Object o2) {
                    PropertyDescriptor pd1 = (PropertyDescriptor)o1;
                    PropertyDescriptor pd2 = (PropertyDescriptor)o2;
                    String name1 = pd1.getDisplayName();
                    String name2 = pd2.getDisplayName();
                    if (name1 != null && name2 != null) {
                        return name1.toUpperCase().compareTo(name2.toUpperCase());
                    }
                    return 0;
                }
            });
            pSorter.quickSort();

            for (int i = 0;i < properties.length; i++) {
                // Hidden and expert properties get no row, nor do class, construction and
                // componentId.
                if (properties[i].isHidden() == false &&
                            properties[i].isExpert() == false){
                    String name = properties[i].getDisplayName();

                    if (name.equals("class") == false &&
                            name.equals("construction") == false &&
                            name.equals("componentId") == false) {


                        // *** What's the datatype;
                        Class c = properties[i].getPropertyType();
                        String n = null;
                        if (c != null) {

                            String temp = c.getName();
                            // Simple type name: "java.lang.Integer" becomes "Integer", "int" stays
                            // whole, and a null type leaves n null, shown as "(null)".
                            int b = temp.lastIndexOf('.');
                            if (b == -1) {
                                n = temp;
                            }
                            else {
                                n = temp.substring(b + 1);
                            }
                        }

                        addColumn(name, n, properties[i]);
                    } // if (name.equals("class") ...
                } // if (properties[i].isHidden() ...

            }
        }

        /**
         * Wraps one property in a row, registers both shared handlers, the connection handler for
         * press, drag and release, then resizes and revalidates so the panel grows by the row's
         * height.
         */
        public void addColumn (String name, String nameType, PropertyDescriptor prop) {
            PropertyField tf = new PropertyField(name, nameType, prop);
            tf.addMouseListener(mouseDude);
            tf.addMouseListener(mouseDudette);
            tf.addMouseMotionListener(mouseDudette);
            add(tf);
            setSize (getPreferredSize());
            tf.invalidate();
            tf.validate();
            super.invalidate();
            validate();
        }

        public Dimension preferredSize() {
            return getPreferredSize();
        }

        /*
        *
        * add up the preferred heights of all the rows.
        * the returned width is 0; the width field is set to 150.
        */

        public Dimension getPreferredSize() {
            // For example, six rows of 20 pixels give a height of 120.
            int numComp = getComponentCount();
            int w = 0;
            int h = 0;
            for (int i = 0;i < numComp; i++) {
                Component theComp = getComponent(i);
                Dimension compSize = theComp.getPreferredSize();
                h += compSize.height;
            }
            width = 150;
            height = h;
            return new Dimension(w, h);
        }

        /*
        *
        * When the component needs to be repainted
        */

        public void paint(Graphics g) {
            super.paint(g);
        }

        /*
        *
        * MouseDudeHandler class
        */

        class mouseDudeHandler extends MouseAdapter
                                    implements MouseMotionListener {
            public void mouseClicked(MouseEvent me){
            }

            /*
            *
            * if the second or third mouse button is pressed, open a new frame
            * that has property sheet information in it.
            */
            public void mousePressed(MouseEvent me){
                // A middle or right press opens an Edit Properties window for this panel's bean at
                // the panel's screen location; the OK button disposes it. The construction is
                // marked modified as soon as the window opens, before any value changes.
                int modifiers = me.getModifiers();
                int state = (modifiers & (InputEvent.BUTTON2_MASK |
                                          InputEvent.BUTTON3_MASK));
                if (state != 0) {
                    JFrame f = new JFrame("Edit Properties");
                    PropertySheetPanel psp = new PropertySheetPanel();
                    psp.setTarget(ourComponent);
                    f.getContentPane().setLayout(new BorderLayout());
                    f.getContentPane().add("Center",psp);
                    JButton okButton = new JButton("OK");
                    f.getContentPane().add("South",okButton);
                    okButton.addActionListener(new ActionListener() {
                        public void actionPerformed(ActionEvent ae) {
                            f.dispose();
                        }
                    });
                    f.pack();
                    f.setBackground(Color.lightGray);
                    WindowCloser wc = new WindowCloser(f);
                    Point p = PropertyPanel.this.getLocationOnScreen();
                    f.setLocation(p.x,p.y);
                    activeConstruction.setIsModified();
                    f.setVisible(true);
                }
            }
            public void mouseRelease(MouseEvent me){
            }
            public void mouseDragged(MouseEvent me){
            }
            public void mouseMoved(MouseEvent me){
            }
        }
    }

    /*
    *
    * This is where the lines are drawn.  The lines from one component to
    * another
    */

    class transparentPanel extends JComponent {
        /**
         * Handles clicks on drawn lines: selection, column insertion and removal, the Delete key,
         * and forwarding of every other event.
         */
        LineDeleteListener deleteMonitor = new LineDeleteListener();

        public transparentPanel() {
            // Mouse, focus and key events are enabled so the line listener can receive the Delete
            // key after a press requests focus.
            enableEvents(AWTEvent.MOUSE_EVENT_MASK);
            enableEvents(AWTEvent.MOUSE_MOTION_EVENT_MASK);
            enableEvents(AWTEvent.FOCUS_EVENT_MASK);
            enableEvents(AWTEvent.KEY_EVENT_MASK);
            addMouseListener(deleteMonitor);
            addKeyListener(deleteMonitor);
            addMouseMotionListener(deleteMonitor);
            setLayout(new BorderLayout());
        }

        public Dimension preferredSize() {
            return getPreferredSize();
        }

        public Dimension getPreferredSize() {
            // Covers the same area as the WorkPanel; it must have a parent before its size is
            // asked for.
            Component parent = getParent();
            return parent.getPreferredSize();
        }


        /*
        * Does the actual connection.  Starting from every component on the frame
        * it checks to see all of the associated connections.  Using these
        * connections, it draws either a green, or red line depending on the
        * type of the connection.  The drawn line end points are stored in the
        * connection objects so that clicks on the lines can be found.
        */

        public void doConnection(Graphics g) {
            // The source end sits at the box's right edge less 5 pixels, 40 pixels below the
            // chosen handle's position in its handle panel; the target end is the target box's
            // top-left corner; both are shifted by their column's location. The points are stored
            // back into the connection because LineDeleteListener hit-tests against them, so
            // clicks only match lines painted at least once.
            Enumeration componentList =
                activeConstruction.getAllComponents ();
            while (componentList.hasMoreElements()) {
                AutomationComponent fromAut = (AutomationComponent)componentList.nextElement();
                workPanelComponent fromComp = (workPanelComponent)fromAut.getWorkPanelComponent();
                Point gridLoc = activeConstruction.getComponentLocation (fromAut);
                Enumeration connections = activeConstruction.getConnections (gridLoc.x, gridLoc.y);
                while (connections.hasMoreElements()) {
                    AutomationConnection connectionObject = (AutomationConnection)connections.nextElement();
                    boolean fromTrue = connectionObject.onTrueOutput();
                    // Targets are addressed by level and component index in the construction grid.
                    int toGridX = connectionObject.getToLevel();
                    int toGridY = connectionObject.getToComponent();
                    AutomationComponent toAut = activeConstruction.getComponent(toGridX, toGridY);
                    workPanelComponent toComp = (workPanelComponent)toAut.getWorkPanelComponent();
                    Point fromLoc = fromComp.getLocation();
                    Point toLoc = toComp.getLocation();
                    // Boxes are expected to sit directly inside ColumnPanels, as putBeanIn and
                    // addBean place them.
                    ColumnPanel cp = (ColumnPanel)fromComp.getParent ();
                    Point fromCLoc = cp.getLocation();
                    cp = (ColumnPanel)toComp.getParent();
                    Point toCLoc = cp.getLocation();
                    int downOffset;
                    if (fromTrue) {
                        g.setColor(Color.green);
                        downOffset = fromComp.o1.getLocation().y + 40;
                    } else {
                        g.setColor(Color.red);
                        downOffset = fromComp.o2.getLocation().y + 40;
                    }
                    int fWX = fromLoc.x + fromComp.getSize().width + fromCLoc.x - 5;
                    int fWY = fromLoc.y + fromCLoc.y + downOffset;
                    int tWX = toLoc.x + toCLoc.x;
                    int tWY = toLoc.y + toCLoc.y;
                    connectionObject.setFromX(fWX);
                    connectionObject.setFromY(fWY);
                    connectionObject.setToX(tWX);
                    connectionObject.setToY(tWY);

                    // propertyLineWidth + 1 strokes, each shifted one pixel right: four strokes
                    // for width 3, two when printing.
                    for (int w1 = 0;w1 <= WorkPanel.propertyLineWidth ; w1++) {
                        g.drawLine(fWX + w1, fWY, tWX + w1, tWY);
                    }
                    // A square marks the source end and a circle the target end.
                    g.fillRect(fWX - 2, fWY - 2, 8,8);
                    g.fillOval(tWX - 2, tWY - 2, 8, 8);
                }

            }
        }

        public void update(Graphics g){
            // Paints without clearing first.
            paint(g);
        }

        /*
        *
        * re-draw all of the connections.
        */

        public void paint(Graphics g) {
            Dimension d = getSize();
            if (activeConstruction != null) {
                doConnection(g);
            }
        }

        public void processEvent(AWTEvent e) {
            // Listeners, including the line listener, run first through super.processEvent.
            super.processEvent(e);
            if (e instanceof MouseEvent) {
                MouseEvent me = (MouseEvent)e;
                int id = e.getID();
                if (id == MouseEvent.MOUSE_DRAGGED ||
                        id == MouseEvent.MOUSE_PRESSED) {
                    Component comp = this;
                    while (!(comp instanceof JComponent)) {
                        Point loc = comp.getLocation();
                        me.translatePoint(loc.x, loc.y);
                        comp = comp.getParent();
                    }
                    MouseEvent newME = new MouseEvent(comp, me.getID(), me.getWhen(), me.getModifiers(),
                                            me.getX(), me.getY(), me.getClickCount(), me.isPopupTrigger());
                }
            }
        }


        /*
        *
        * Redispatch a mouse event to the parent.
        * Get the component that generated the event, and translate the event
        * x and y coords by the location of that component, so that they map
        * to the same point in the parent.  Then re-dispatch that same mouse
        * event to the parent using the translated x and y values.
        */
        public void redispatch(MouseEvent e){
            // Used for every event that misses a line, so clicks pass through the overlay to the
            // WorkPanel and on to the boxes. It shifts the original event into parent coordinates
            // before copying it; with the overlay at the origin the coordinates stay the same.
            Component comp = e.getComponent();
            Point origin = comp.getLocation();
            e.translatePoint(origin.x, origin.y);
            Component curParent = comp.getParent();
            MouseEvent newME = new MouseEvent(curParent, e.getID(), e.getWhen(), e.getModifiers(),
                                                e.getX(), e.getY(), e.getClickCount(), e.isPopupTrigger());
            curParent.dispatchEvent(newME);
        }

        /*
        *
        * Get the top-most StringPanel component that is contained at (x, y)
        * The idea is that we have a relative location at (0,0) on the screen
        * So we get the component that's at (x,y), looking at only components
        * at that level, see if it's a StringPanel, if so, we're done,
        * otherwise, we translate (x,y) by the location of the component at
        * (x,y) and look again until we find a StringPanel.
        */

        public StringPanel getStringPanel(int x, int y) {
            // Takes a point in holder coordinates and descends one level at a time; a StringPanel
            // must lie under the point for the loop to end with a result.
            int myX = x;
            int myY = y;
            Component c = hbcPanel.getComponentAt(x, y);
            while (!(c instanceof StringPanel)) {
                myX -= c.getLocation().x;
                myY -= c.getLocation().y;

                c = c.getComponentAt(myX,myY);
            }
            return (StringPanel)c;
        }

        /*
        *
        * Get the top-most workPanelComponent that is contained at (x, y)
        * The idea is that we have a relative location at (0,0) on the screen
        * So we get the component that's at (x,y), looking at only components
        * at that level, see if it's a workPanelComponent, if so, we're done,
        * otherwise, we translate (x,y) by the location of the component at
        * (x,y) and look again until we find a workPanelComponent.
        */

        public workPanelComponent getWPC(int x, int y) {
            // Same descent as getStringPanel, stopping at the first workPanelComponent; one must
            // lie under the point.
            int myX = x;
            int myY = y;
            Component c = hbcPanel.getComponentAt(x,y);
            while (!(c instanceof workPanelComponent)) {
                myX -= c.getLocation().x;
                myY -= c.getLocation().y;

                c = c.getComponentAt(myX,myY);
            }
            return (workPanelComponent)c;
        }

        /*
        *
        * Get the top-most outputState that is contained at (x, y)
        * The idea is that we have a relative location at (0,0) on the screen
        * So we get the component that's at (x,y), looking at only components
        * at that level, see if it's an outputState, if so, we're done,
        * otherwise, we translate (x,y) by the location of the component at
        * (x,y) and look again until we find an outputState.
        */

        public boolean getTrueState(int x, int y) {
            // Same descent, stopping at an output handle and returning whether it is the true
            // output; one must lie under the point.
            int myX = x;
            int myY = y;
            Component c = hbcPanel.getComponentAt(x, y);
            while (!(c instanceof outputState)) {
                myX -= c.getLocation().x;
                myY -= c.getLocation().y;

                c = c.getComponentAt(myX,myY);
            }

            outputState o = (outputState)c;
            return o.getState();
        }

        /*
        *
        * Line delete listener
        */

        public class LineDeleteListener extends MouseAdapter
                                        implements KeyListener,
                                                    MouseMotionListener {
            /**
             * Selection state: dConnect or dPConnect is the connection last hit, yellowOnScreen
             * marks a highlight still drawn, and the last* fields keep its geometry so redrawLine
             * can paint it back in its normal colour.
             */
            boolean lineSelected = false;
            AutomationConnection dConnect;
            PropertyConnection dPConnect;
            /**
             * Graphics of tp fetched by redrawLine and reused by the hit tests to draw the yellow
             * highlight; keyPressed disposes it.
             */
            Graphics g;
            int lastX1;
            int lastY1;
            int lastX2;
            int lastY2;
            int lastH;
            int lastW;
            int lastHalf;
            boolean yellowOnScreen = false;
            /**
             * componentLine and green choose the restore colour: green or red for a task
             * connection, blue for a property connection.
             */
            boolean componentLine;
            boolean green;
            /**
             * Result of the last hit test; while true, mouse events stay here instead of being
             * forwarded.
             */
            boolean hitLine = false;
            /**
             * Endpoints of the connection under test, read from the values stored during the last
             * overlay paint.
             */
            int fWX;
            int fWY;
            int tWX;
            int tWY;

            /**
             * Restores the previously highlighted line, straight or an arc when its ends shared a
             * y value, over the yellow. It always draws on tp, whichever overlay owns this
             * listener, and must run before the hit tests because it sets g.
             */
            public void redrawLine() {

                g = tp.getGraphics();

                if (componentLine == true) {
                    if (green == true)
                        g.setColor (Color.green);
                    else
                        g.setColor (Color.red);
                } else {
                    g.setColor (Color.blue);
                }
                if (yellowOnScreen) {
                    yellowOnScreen = false;
                    if (lastY1 != lastY2) {
                        for (int w1 = 0;w1 <= WorkPanel.propertyLineWidth ; w1++) {
                            g.drawLine(lastX1 + w1, lastY1, lastX2 + w1, lastY2);
                        }
                    } else {
                        g.drawArc (lastX1, lastY1 - lastHalf , lastW, lastH, 0, 180);
                        if (WorkPanel.propertyLineWidth > 1) {
                            g.drawArc (lastX1, lastY1 - lastHalf - 1, lastW, lastH + 2, 0, 180);
                            g.drawArc (lastX1, lastY1 - lastHalf - 2, lastW, lastH + 4, 0, 180);
                        }
                    }
                }
            }

            /**
             * Tests a point against the upper half-ellipse drawn between two ends at the same
             * height: width |x2 - x1|, height 20 plus 10 per full 200 pixels. For ends (100, 300)
             * and (500, 300), w is 400, h 40, a 200 and b 20; at x 300 the arc's y is 280, so a
             * click at (300, 282) is within 3 pixels and hits.
             */
            public boolean isOnArc(int x1,int y1,int x2,int y2,int x,int y) {
                Point start = new Point();
                float startX, startY, endX, endY;
                if (x1 >= x2) {
                    startX = (float) x2;
                    startY = (float) y2;
                    endX = (float) x1;
                    endY = (float) y1;
                    start.x = x2;
                    start.y = y2;
                } else {
                    startX = (float) x1;
                    startY = (float) y1;
                    endX = (float) x2;
                    endY = (float) y2;
                    start.x = x1;
                    start.y = y1;
                }
                int w = x2 - x1;
                if (w < 0)
                    w = w * -1;
                int h = 20;
                int fudge = (w / 200);
                h += (fudge * 10);

                int half = h/2;

                float cX = (startX + endX)/2;
                float cY = startY;

                float a = Math.abs(cX - startX);
                float b = half;
                // (x-cX)^2/a^2 + (y-cY)^2/b^2 = 1
                double thingy =  (a*a*(b*b) - a*a*((y - cY)*(y - cY)))/(b*b);
                double thingy2 =  (a*a*(b*b) - b*b*((x - cX)*(x - cX)))/(a*a);
                double checkX1 = (cX + Math.sqrt (thingy));
                double checkX2 = (cX - Math.sqrt (thingy));
                double checkY = (cY - Math.sqrt (thingy2));
                double diffX1 = x - checkX1;
                diffX1 = Math.abs (diffX1);
                double diffX2 = x - checkX2;
                diffX2 = Math.abs (diffX2);

                double diffY = y - checkY;
                diffY = Math.abs (diffY);
                // A hit paints the arc yellow three strokes thick and records its geometry for
                // redrawLine.
                if (diffX1 < 3 || diffX2 < 3 || diffY < 3){
                    g.setColor(Color.yellow);
                    g.drawArc (start.x, start.y - half, w, h, 0, 180);
                    g.drawArc (start.x, start.y - half - 1, w, h + 2, 0, 180);
                    g.drawArc (start.x, start.y - half - 2, w, h + 4, 0, 180);
                    lastX1 = start.x;
                    lastY1 = start.y;
                    lastH = h;
                    lastW = w;
                    lastHalf = half;
                    lastX2 = x2;
                    lastY2 = y2;
                    hitLine = true;
                    yellowOnScreen = true;
                    return true;
                }
                hitLine = false;
                return false;
            }

            /*
            *
            * Determine if mouse click happened between the points of the line.
            * Calculate the slope of the line.  Solve the y equation for y
            * intercept.
            * Using the x of the mouse click, determine the potential y.
            * Compare what we calculated to the actual point value of y
            * to determine the closeness.
            * Repeat for x.
            */

            public boolean isOnLine(int x1, int y1, int x2, int y2, int x,
                                     int y) {

                // Are we on the line.

                if (x1 < x2) {
                    // Points outside the line's x span are rejected first; the ends themselves
                    // count as inside.
                    if (x >= x1 && x <= x2) {
                        // OK
                    } else {
                        return false;
                    }
                } else {
                    if (x >= x2 && x <= x1) {
                        // OK
                    } else {
                        return false;
                    }
                }

                float x11 = (float) x1;
                float y11 = (float) y1;
                float x22 = (float) x2;
                float y22 = (float) y2;
		        float xx = (float) x;
                float yy = (float) y;

            /*
		    *
            * find the linear function for the line.
            * y = mx + b
            * m = (y22 - y11) / (x22 - x11)                    // find slope
    		 * b = y22 - m * x22                                // find y intercept
            *
            * Determine if the mouse click was close (within the line width) to
            * the actual line.  If so return true, otherwise return false.
            * We solve for x and y using x = (y - b) / m ; y = mx + b
            *
            *the solutions for both are then compared to the mouse location
	        *to determine if our x or y is close enough to our answer.
            */


                float m = (y22 - y11) / (x22 - x11);             // find slope
                // For a horizontal line m is 0, so calcX becomes infinite or NaN and only the y
                // distance can match. Example: ends (0, 0) and (100, 50) give m 0.5 and b 0; a
                // click at (40, 21) is 1 pixel from calcY 20 and hits with the default width 3.
                float b = y22 - m * x22;                  // find y intercept

                // y = mx + b
                float calcY = m * xx + b;

                float diffY = yy - calcY;

                //x = (y - b) / m;
                float calcX = (yy - b) / m;

                float diffX = xx - calcX;

                if (diffX < 0)
                    diffX = diffX * -1;

                if (diffY < 0)
                    diffY = diffY * -1;


                // The highlight uses propertyLineWidth + 1 strokes shifted downward.
                if (diffX < propertyLineWidth || diffY < propertyLineWidth) {
                    // mouse click near the line!
                    g.setColor (Color.yellow);
                    for (int w1 = 0; w1 <= WorkPanel.propertyLineWidth; w1++) {
                        g.drawLine(x1, y1 + w1 , x2, y2 + w1);
                    }
                    lastX1 = x1;
                    lastY1 = y1;
                    lastX2 = x2;
                    lastY2 = y2;
                    hitLine = true;
                    yellowOnScreen = true;
                    return true;
                }
                hitLine = false;
                return false;
            }

            /*
            *
            * finds all of the property connections that are on the clicked
            * mouse point.
            */

            public void findPropConnection(int x, int y) {
                // Scans every property connection and stops at the first hit; ends at the same y
                // are tested as arcs, matching how the property overlay draws them. A hit prints
                // the connection's name in the frame's message area.
                if (activeConstruction == null)
                    return;

                boolean done = false;
                Enumeration componentList =
                                activeConstruction.getAllComponents();
                while (componentList.hasMoreElements() && done == false) {
                    AutomationComponent fromAut =
                                (AutomationComponent)componentList.nextElement();
                    workPanelComponent fromComp =
                                (workPanelComponent)fromAut.getWorkPanelComponent();
                    Point gridLoc = activeConstruction.getComponentLocation (fromAut);
                    Enumeration connections =
                                activeConstruction.getPropertyConnections (gridLoc.x, gridLoc.y);
                    while (connections.hasMoreElements() && done == false) {
                        PropertyConnection propConnectionObject = (PropertyConnection)connections.nextElement();
                        fWX = propConnectionObject.getFromX();
                        fWY = propConnectionObject.getFromY();
                        tWX = propConnectionObject.getToX();
                        tWY = propConnectionObject.getToY();

                        if (fWY != tWY) {
                            if (isOnLine (fWX, fWY, tWX, tWY, x, y) == true) {
                                done = true;
                                dPConnect = propConnectionObject;
                                componentLine = false;
                            }
                        } else {
                            if (isOnArc (fWX, fWY, tWX, tWY, x, y) == true) {
                                done = true;
                                dPConnect = propConnectionObject;
                                componentLine = false;
                            }
                        }
                    }
                }
                if (done) {
                    String name = dPConnect.getName();
                    if (name != null)
                        DE.messageArea.printString(1, "Property Connection name: " + name);
                }
            }

            /*
            *
            * finds all of the task connections that are on the clicked mouse
            * point.
            */

            public boolean findCompConnection(int x, int y) {
                // Task connections are always drawn straight, so only the line test is used; the
                // hit's output sets the restore colour.
                if (activeConstruction == null)
                    return false;
                boolean done = false;
                Enumeration componentList = activeConstruction.getAllComponents ();
                while (componentList.hasMoreElements() && done == false) {
                    AutomationComponent fromAut = (AutomationComponent)componentList.nextElement();
                    Point gridLoc = activeConstruction.getComponentLocation (fromAut);
                    Enumeration connections = activeConstruction.getConnections (gridLoc.x, gridLoc.y);
                    while (connections.hasMoreElements() && done == false) {
                        AutomationConnection connectionObject = (AutomationConnection)connections.nextElement();
                        fWX = connectionObject.getFromX();
                        fWY = connectionObject.getFromY();
                        tWX = connectionObject.getToX();
                        tWY = connectionObject.getToY();

                        // Are we on the line.

                        if (isOnLine (fWX, fWY, tWX, tWY, x, y) == true) {
                            done = true;
                            dConnect = connectionObject;
                            componentLine = true;
                            green = dConnect.onTrueOutput();
                        }
                    }
                }
                return done;
            }

            /*
            *
            * mouse pressed handler
            */

            public void mousePressed(MouseEvent mEvent) {
                // A press exactly on a column line edits columns: with 200-pixel cells, x 400
                // inserts at index 1 with the left button or removes column 2 with the right, then
                // rebuilds the grid.
                int l = mEvent.getX() % gridWidth;
                if (l == 0) {
                    if ((mEvent.getModifiers() & InputEvent.BUTTON1_MASK) != 0) {
                                l = mEvent.getX()/gridWidth - 1;
                        activeConstruction.insertColumn(l);
                        refreshConstruction();
                    } else if ((mEvent.getModifiers() & InputEvent.BUTTON3_MASK) != 0) {
                                l = mEvent.getX() / gridWidth;
                        activeConstruction.removeColumn(l);
                        refreshConstruction();
                    }
                }
                // Order matters: the old highlight is restored and g fetched before new tests draw
                // with it, and focus is taken so Delete can remove the next hit. Task connections
                // are tested first and property ones only when none is hit; the press reaches the
                // WorkPanel only when no line was hit.
                redrawLine();
                requestFocus();
                dConnect = null;
                dPConnect = null;
                int x = mEvent.getX();
                int y = mEvent.getY();

                DE.messageArea.clear();

                if (findCompConnection(x, y) == false) {
                    findPropConnection(x , y);
                }
                if (hitLine == false) {
                    redispatch(mEvent);
                }
            }

            public void mouseReleased(MouseEvent me) {
                // Events are forwarded only while no line is selected, so a selected line keeps
                // release, click, enter, exit and drag events from the boxes until a later press
                // misses every line.
                if (hitLine == false) {
                    redispatch(me);
                }
            }

            public void mouseClicked(MouseEvent me) {
                if (hitLine == false) {
                    redispatch(me);
                }
            }

            public void mouseEntered(MouseEvent me) {
                if (hitLine == false) {
                    redispatch(me);
                }
            }

            public void mouseExited(MouseEvent me) {
                if (hitLine == false) {
                    redispatch(me);
                }
            }

            public void mouseDragged(MouseEvent me) {
                if (hitLine == false)
                    redispatch(me);
            }

            public void mouseMoved(MouseEvent me) {
                // Shows the resize cursor on the same column lines where a press inserts or
                // removes columns.
                int l = me.getX() % gridWidth;
                if (l == 0) {
                    tp.setCursor(Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR));
                } else {
                    tp.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                }

                if (hitLine == false)
                    redispatch(me);
            }

/*
            *
            * Delete the selected task or property connection when the
            * Delete key is pressed.
            */

            public void keyPressed (KeyEvent kEvent) {
                // 127 is KeyEvent.VK_DELETE. The selected task connection is removed, or else the
                // property connection; the overlay repaint then draws the remaining connections
                // without it.
                int key = kEvent.getKeyCode();
                if (key == 127) {
                    if (dConnect != null || dPConnect != null) {
                        if (dConnect != null)
                            activeConstruction.removeConnection (dConnect);
                        else
                            activeConstruction.removePropertyConnection (dPConnect);
                        dConnect = null;
                        dPConnect = null;
                        g.dispose();
                        repaint();
                        yellowOnScreen = false;
                        hitLine = false;
                    }
                }
            }

            public void keyReleased (KeyEvent kEvent) {
            }

            public void keyTyped (KeyEvent kEvent) {
            }
        }
    }

    /**
     * Property overlay: inherits the line listener and paint from transparentPanel, whose paint
     * calls this doConnection instead.
     */
    class transparentPropPanel extends transparentPanel {


        transparentPropPanel() {
        }


        /*
        * Does the actual connection for property connections.  Starting from
        * every component on the frame it checks to see all of the associated
        * property connections and draws a blue line, or an arc when both ends
        * are at the same height.  Connections whose properties no longer
        * exist are removed.  The drawn end points are stored in the
        * connection objects.
        */

        public void doConnection(Graphics g) {
            // Connections are keyed by property name; a name with no row on either box removes the
            // connection from the construction and skips drawing it.
            Enumeration componentList =
                    activeConstruction.getAllComponents ();
            while (componentList.hasMoreElements()) {
                AutomationComponent fromAut = (AutomationComponent)componentList.nextElement();
                workPanelComponent fromComp = (workPanelComponent)fromAut.getWorkPanelComponent();
                Point gridLoc = activeConstruction.getComponentLocation (fromAut);
                Enumeration propConnections = activeConstruction.getPropertyConnections (gridLoc.x, gridLoc.y);
                while (propConnections.hasMoreElements()) {
                    PropertyConnection propConnectionObject = (PropertyConnection)propConnections.nextElement();
                    int toGridX = propConnectionObject.getToLevel();
                    int toGridY = propConnectionObject.getToComponent();
                    AutomationComponent toAut = activeConstruction.getComponent(toGridX, toGridY);
                    workPanelComponent toComp = (workPanelComponent)toAut.getWorkPanelComponent();
                    String fromString = propConnectionObject.getFromPropertyName();
                    String toString = propConnectionObject.getToPropertyName();

                    Point fromLoc = fromComp.getLocation();
                    Point toLoc = toComp.getLocation();
                    Component cp = fromComp.getParent();
                    Point fromCLoc = cp.getLocation();
                    cp = toComp.getParent();
                    Point toCLoc = cp.getLocation();
                    StringPanel fromStringPan = fromComp.properties.getStringPanel(fromString);
                    if (fromStringPan == null) {
                        System.out.println("Property " + fromString + " Must have been removed or renamed, verify!!!!!!!! ");
                        activeConstruction.removePropertyConnection(propConnectionObject);
                        continue;
                    }
                    StringPanel toStringPan = toComp.properties.getStringPanel(toString);
                    if (toStringPan == null) {
                        System.out.println("Property " + toString + " Must have been removed or renamed, verify!!!!!!!! ");
                        activeConstruction.removePropertyConnection(propConnectionObject);
                        continue;
                    }

                    Point fromPropListLoc = null;
                    Point toPropListLoc = null;
                    Point fSPLoc = null;
                    Point tSPLoc = null;
                    fromPropListLoc = fromStringPan.getParent().getLocation();
                    toPropListLoc = toStringPan.getParent().getLocation();
                    fSPLoc = fromStringPan.getLocation();
                    tSPLoc = toStringPan.getLocation();
                    int fWX, fWY, tWX, tWY;
                    // Full view: the line leaves the source row gridWidth - gridInterSpace - 20
                    // pixels from the row's start, 155 with 200-pixel cells and a 25-pixel gap,
                    // and enters at the left of the target row, 10 pixels down, the middle of a
                    // 20-pixel row.
                    if (overView == false) {
                        fWX = fSPLoc.x + fromLoc.x + fromPropListLoc.x + fromCLoc.x + gridWidth - gridInterSpace - 20;
                        fWY = fSPLoc.y + fromLoc.y + fromPropListLoc.y + fromCLoc.y + 10;
                        tWX = tSPLoc.x + toLoc.x + toPropListLoc.x + toCLoc.x;
                        tWY = tSPLoc.y + toLoc.y + toPropListLoc.y + toCLoc.y + 10;
                    } else {
                        // Overview with collapsed boxes: the line leaves the source box's centre
                        // and reaches 10 pixels inside the target's top-left corner.
                        if (fromComp.expanded == false) {
                            Dimension fromSize = fromComp.getSize();
                            fWX = fromLoc.x + fromCLoc.x + fromSize.width/2;
                            fWY = fromLoc.y + fromCLoc.y + fromSize.height/2;
                        } else {
                            fWX = fSPLoc.x + fromLoc.x + fromPropListLoc.x + fromCLoc.x + gridWidth - gridInterSpace - 20;
                            fWY = fSPLoc.y + fromLoc.y + fromPropListLoc.y + fromCLoc.y + 10;
                        }

                        if (toComp.expanded == false) {
                            tWX = toLoc.x + toCLoc.x + 10;
                            tWY = toLoc.y + toCLoc.y + 10;
                        } else {
                            tWX = tSPLoc.x + toLoc.x + toPropListLoc.x + toCLoc.x;
                            tWY = tSPLoc.y + toLoc.y + toPropListLoc.y + toCLoc.y + 10;
                        }
                    }
                    propConnectionObject.setFromX(fWX);
                    propConnectionObject.setFromY(fWY);
                    propConnectionObject.setToX(tWX);
                    propConnectionObject.setToY(tWY);
                    g.setColor (Color.blue);
                    // Ends at the same height are joined by an arc above them, using the height
                    // rule isOnArc tests against: 20 pixels plus 10 per full 200 pixels of width,
                    // so a 450-pixel span gets a 40-pixel arc.
                    if (fWY == tWY) {
                        int w = fWX - tWX;
                        if (w < 0)
                            w = w * -1;
                        int h = 20;
                        int fudge = (w / 200);
                        h += (fudge * 10);

                        int half = h/2;
                        Point start = new Point();
                        if (fWX >= tWX) {
                            start.x = tWX;
                            start.y = tWY;
                        } else {
                            start.x = fWX;
                            start.y = fWY;
                        }
                        g.drawArc (start.x, start.y - half , w, h, 0, 180);
                        if (WorkPanel.propertyLineWidth > 1) {
                            g.drawArc (start.x, start.y - half - 1, w, h + 2, 0, 180);
                            g.drawArc (start.x, start.y - half - 2, w, h + 4, 0, 180);
                        }
                    } else {
                        int diff = 0;
                        if (fWY > tWY)
                            diff = fWY - tWY;
                        else
                            diff = tWY - fWY;
                        // Lines that rise or fall more than 40 pixels are thickened sideways and
                        // flatter ones downward, so the extra strokes spread across the line
                        // rather than along it.
                        if (diff > 40) {
                            for (int w1 = 0;w1 <= WorkPanel.propertyLineWidth ; w1++) {
                                g.drawLine(fWX + w1, fWY, tWX + w1, tWY);
                            }
                        } else {
                                for (int w1 = 0;w1 <= WorkPanel.propertyLineWidth ; w1++) {
                                g.drawLine(fWX, fWY + w1, tWX, tWY + w1);
                            }
                        }
                    }

                    // Markers: 8-pixel squares and circles offset 2 for thick lines, 6-pixel ones
                    // offset 4 for one-pixel print lines.
                    int dia = 0;
                    int ofst = 0;
                    if (WorkPanel.propertyLineWidth > 1) {
                        dia = 8;
                        ofst = 2;
                    } else {
                        dia = 6;
                        ofst = 4;
                    }
                    g.setColor (Color.magenta);
                    g.fillRect(fWX - ofst, fWY - ofst, dia, dia);
                    g.fillOval(tWX - ofst, tWY - ofst, dia, dia);
                }
            }
        }
    }

    /*
    *
    * ColumnPanel class
    */

    class ColumnPanel extends JComponent {

        public ColumnPanel() {
            // Stacks boxes in one grid column; the enabled masks let processEvent forward mouse
            // events to the box under the pointer.
            setLayout (new ColumnLayout(Orientation.LEFT, Orientation.TOP, 5));
            enableEvents(AWTEvent.MOUSE_EVENT_MASK);
            enableEvents(AWTEvent.MOUSE_MOTION_EVENT_MASK);
            enableEvents(AWTEvent.FOCUS_EVENT_MASK);
            enableEvents(AWTEvent.KEY_EVENT_MASK);
        }

        public void validateChildren() {
            // Switches each box to the current view mode before revalidating the column.
            int numChild = getComponentCount();
            for (int i = 0; i < numChild; i++) {
                Component c = getComponent(i);
                if (c instanceof workPanelComponent) {
                    workPanelComponent wpc = (workPanelComponent)c;
                    wpc.changeView();
                    wpc.invalidate();
                    wpc.validate();
                }
            }
            super.invalidate();
            super.validate();
        }

        /*
        *
        * get the preferred size of the ColumnPanel.
        * one grid cell wide, as high as the parent.
        */

        public Dimension preferredSize() {
            return getPreferredSize();
        }

        public Dimension getPreferredSize() {
            // One cell wide and as tall as the holder, which takes the WorkPanel's preferred size,
            // so a column spans every row.
            return new Dimension(gridWidth, getParent().getPreferredSize().height);
        }

        public void removeAllComponents() {
            // Children are collected first and removed afterwards, since removing while indexing
            // would shift later children down and skip them.
            int numComp = getComponentCount();
            Vector v = new Vector();
            for (int i = 0; i < numComp; i++) {
                Component c;
                if (!((c = getComponent(i)) instanceof transparentPanel) && !(c instanceof transparentPropPanel)) {
                    v.addElement(c);
                } else {
                    System.out.println("Skipping");
                }
            }
            Enumeration eraseList = v.elements();
            while (eraseList.hasMoreElements()) {
                Component c;
                remove(c = (Component)eraseList.nextElement());
            }
        }

        /*
        *
        * handles all mouse events
        */

        public void processEvent(AWTEvent e) {
            // Forwards mouse events to the box under the pointer in the box's coordinates; like
            // the other levels it writes the WorkPanel's shared selectedComp on press and reuses
            // it for drag and release.
            if (e instanceof MouseEvent) {
                MouseEvent me = (MouseEvent)e;
                int x = me.getX();
                int y = me.getY();
                Component comp = getComponentAt(x,y);
                if (me.getID() == MouseEvent.MOUSE_PRESSED) {
                    selectedComp = comp;
                }
                if (me.getID() == MouseEvent.MOUSE_RELEASED || me.getID() == MouseEvent.MOUSE_DRAGGED) {
                    comp = selectedComp;
                }
                if (comp instanceof workPanelComponent) {
                    Point origin = comp.getLocation();
                    int newX = -1 * origin.x;
                    int newY = -1 * origin.y;
                    me.translatePoint(newX, newY);
                    MouseEvent newME = new MouseEvent(comp, me.getID(),
                                        me.getWhen(), me.getModifiers(),
                                        me.getX(), me.getY(), me.getClickCount(),
                                        me.isPopupTrigger());
                    comp.dispatchEvent(newME);
                }
            }
            super.processEvent(e);
        }
    }
    /*
    *
    * HoldBeanComonentPanel class
    */

    class HoldBeanComponentPanel extends JComponent {

        public HoldBeanComponentPanel() {
            // Lays out numColumn columns in a row; it is created in the WorkPanel constructor
            // after the fields are set, so that count is 5.
            setLayout (new RowLayout(Orientation.LEFT, Orientation.TOP, 0));

            for (int i = 0; i < numColumn; i++) {
                ColumnPanel p = new ColumnPanel();
                add(p);
            }
            enableEvents(AWTEvent.MOUSE_EVENT_MASK);
            enableEvents(AWTEvent.MOUSE_MOTION_EVENT_MASK);
            enableEvents(AWTEvent.FOCUS_EVENT_MASK);
            enableEvents(AWTEvent.KEY_EVENT_MASK);
            super.invalidate();
            super.validate();
        }

        /*
        *
        * adjust the number of column panels to numColumn
        */

        public void fixColumns() {
            // Brings the column count to numColumn by appending new columns or removing the last
            // ones: 12 columns with numColumn 10 lose the final two, along with their boxes.
            int numChild = getComponentCount();
            if (numChild < numColumn) {
                for (; numChild < numColumn; numChild++) {
                    ColumnPanel p = new ColumnPanel();
                    add(p);
                }
            } else {
                for (; numChild > numColumn; numChild--) {
                    remove(numChild - 1);
                }
            }
            super.invalidate();
            super.validate();
        }

        public void validateChildren() {
            // Lets every column switch its boxes' view mode, then revalidates the holder.
            int numChild = getComponentCount();
            for (int i = 0; i < numChild; i++) {
                Component c = getComponent(i);
                if (c instanceof ColumnPanel) {
                    ColumnPanel cp = (ColumnPanel)c;
                    cp.validateChildren();
                }
            }
            super.invalidate();
            super.validate();
        }

        public void incrSize(int choice) {
            // Adds one column for choice 1; other choices change nothing here, since rows need no
            // panel.
            if (choice == 1) {
                setSize(preferredSize());
                ColumnPanel p = new ColumnPanel();
                add(p);
                super.invalidate();
                super.validate();
            }
        }

        /*
        *
        * get the preferred size of the HoldBeanComponentPanel
        */

        public Dimension preferredSize() {
            return getPreferredSize();
        }

        public Dimension getPreferredSize() {
            // Same size as the WorkPanel, so the holder and the overlays cover the same grid.
            return getParent().getPreferredSize();
        }

        public void removeAllComponents() {
            // Empties every column but keeps the columns themselves.
            int numComp = getComponentCount();
            Vector v = new Vector();
            for (int i = 0;i < numComp; i++) {
                Component c = getComponent(i);
                if (c instanceof ColumnPanel) {
                    ColumnPanel cp = (ColumnPanel)c;
                    cp.removeAllComponents();
                }
            }
        }

        /*
        *
        * see if the component contains our x and y.  If not, return null
        * iterate through all components looking to see the one that contains
        * our (x,y) location.
        */

        public Component getComponentAtBean(int x, int y) {
            // Takes a point in holder coordinates: null outside the holder, else the first
            // non-overlay child whose bounds contain it, or the holder itself when the point falls
            // between columns.
            if (!contains(x, y)) {
                return (Component)null;
            }
            int ncomponents = this.getComponentCount();
            for (int i = 0 ; i < ncomponents ; i++) {
                Component comp = getComponent(i);
                if (comp instanceof transparentPanel || comp == null)
                    continue;
                Point l = comp.getLocation();
                if (comp.contains(x - l.x, y - l.y)) {
                    return comp;
                }
            }
            return this;
        }

        /*
        *
        * Handles all mouse events
        * get the component at (x,y)
        * if the event is a mouse pressed event, then the component that
        * was at (x,y) becomes the selected component.
        * if a button is released or the mouse is dragged, then the component
        * that was first selected (the one that was being dragged) is used.
        * if component instanceof ColumnPanel, then dispatch the same mouse
        * event to it with the appropriate x and y values.
        * else continue.
        */

        public void processEvent(AWTEvent e) {
            // Forwards mouse events to the ColumnPanel under the pointer, translated into column
            // coordinates, with the same press-and-reuse rule as the WorkPanel.
            if (e instanceof MouseEvent) {
                MouseEvent me = (MouseEvent)e;
                int x = me.getX();
                int y = me.getY();
                Component comp = getComponentAt(x,y);
                if (me.getID() == MouseEvent.MOUSE_PRESSED) {
                    selectedComp = comp;
                }
                if (me.getID() == MouseEvent.MOUSE_RELEASED || me.getID() == MouseEvent.MOUSE_DRAGGED) {
                    comp = selectedComp;
                }
                if (comp instanceof ColumnPanel) {
                    Point origin = comp.getLocation();
                    int newX = -1 * origin.x;
                    int newY = -1 * origin.y;
                    me.translatePoint(newX, newY);
                    MouseEvent newME = new MouseEvent(comp, me.getID(),
                                        me.getWhen(), me.getModifiers(),
                                        me.getX(), me.getY(), me.getClickCount(),
                                        me.isPopupTrigger());
                    comp.dispatchEvent(newME);
                }
            }
            super.processEvent(e);
        }
    }
}
