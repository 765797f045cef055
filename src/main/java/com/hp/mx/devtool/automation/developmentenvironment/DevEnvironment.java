/*
 * Builds the construction editor window and routes user actions between its parts. The component
 * tree chooses what to place; the construction tree chooses the construction shown in the work
 * panel and property panel; a left click on the work panel places the chosen component. Menu
 * actions create, rename, delete and save constructions through the construction list, or add
 * columns, add rows and switch the view of the work panel. The message area reports the outcome of
 * most actions. Both the window's close box and File/Close go through close, which disposes the
 * frame and exits the program only when the editor was opened with exitOnClose.
 */
package com.hp.mx.devtool.automation.developmentenvironment;

import com.hp.mx.core.automation.XMLConstruction;
import com.hp.mx.utilities.debug.MxTracer;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * The construction editor: the automation components of CONSTRUCTION/component.list on the left,
 * the constructions by category below them, the active construction in the work panel, its
 * priority and build flag on the right and messages at the bottom.
 * <p>
 * Selecting a component and then clicking a free place of a column of the work panel places the
 * component there; File/Save writes the changed constructions to CONSTRUCTION/&lt;name&gt;.xml.
 */
public class DevEnvironment extends JFrame
{
    private static final MxTracer DEBUG = new MxTracer(DevEnvironment.class);

    /** Message line of the editor; the work panel writes to it. */
    public MsgArea messageArea = new MsgArea();

    /**
     * Read only by close, to decide whether disposing the window also ends the JVM.
     */
    private boolean myExitOnClose;
    private ComponentList myComponents;
    private ConstructionList myConstructions;
    private WorkPanel myWorkPanel;
    private ConstructionProperties myProperties = new ConstructionProperties();
    private JTree myComponentTree;
    private JTree myConstructionTree;

    /**
     * Builds and shows the editor.
     *
     * @param exitOnClose whether closing the editor ends the program (when it runs on its own) or
     *        only closes its window
     */
    public DevEnvironment(boolean exitOnClose)
    {
        super("Construction Editor");
        DEBUG.enter("DevEnvironment");
        myExitOnClose = exitOnClose;
        myComponents = new ComponentList();
        myConstructions = new ConstructionList();
        // The work panel receives this frame and the same component list the component tree shows,
        // so it must be created after myComponents.
        myWorkPanel = new WorkPanel(this, myComponents);

        myComponentTree = new JTree(myComponents.getComponentTree());
        myComponentTree.addTreeSelectionListener(new TreeSelectionListener()
        {
            public void valueChanged(TreeSelectionEvent e)
            {
                AutomationComponent c = getSelectedComponent();
                // Only nodes wrapping a ComponentList.treeNode give a component; selecting any
                // other node, or clearing the selection, prints nothing.
                if (c != null)
                    messageArea.printString(1, "Click in a column to place " + c.getComponentName());
            }
        });
        myConstructionTree = new JTree(myConstructions.getConstructions());
        myConstructionTree.addTreeSelectionListener(new TreeSelectionListener()
        {
            public void valueChanged(TreeSelectionEvent e)
            {
                Object selected = selectedUserObject(myConstructionTree);
                // Selecting a non-construction node, such as a category, leaves the active
                // construction as it was.
                if (selected instanceof XMLConstruction)
                    setActiveConstruction((XMLConstruction) selected);
            }
        });
        myWorkPanel.addListener(new ChangeListener()
        {
            public void stateChanged(ChangeEvent e)
            {
                AutomationComponent c = myWorkPanel.getSelectedComp();
                // A null selection prints nothing, so the previous message stays.
                if (c != null)
                    messageArea.printString(1, "Selected " + c.getComponentName());
            }
        });
        myWorkPanel.addMouseListener(new MouseAdapter()
        {
            public void mouseClicked(MouseEvent e)
            {
                // Right and middle clicks are ignored; only the left button places components.
                if (SwingUtilities.isLeftMouseButton(e))
                    placeComponent(e.getX(), e.getY());
            }
        });

        JSplitPane trees = new JSplitPane(JSplitPane.VERTICAL_SPLIT, new JScrollPane(myComponentTree),
                                          new JScrollPane(myConstructionTree));
        // Both trees get an equal share of any extra height when the window is resized.
        trees.setResizeWeight(0.5);
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(trees, BorderLayout.WEST);
        // The work panel keeps its grid size in getSize/setSize of its own, so a layout that sets its
        // bounds (not the scroll pane's view size) gives it its real size.
        JPanel work = new JPanel(new BorderLayout());
        work.add(myWorkPanel, BorderLayout.CENTER);
        getContentPane().add(new JScrollPane(work), BorderLayout.CENTER);
        getContentPane().add(myProperties, BorderLayout.EAST);
        getContentPane().add(messageArea, BorderLayout.SOUTH);
        setJMenuBar(createMenus());

        // The frame does nothing on close by itself, so the window listener sends the close box
        // through close(), the same path as File/Close.
        setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter()
        {
            public void windowClosing(WindowEvent e)
            {
                close();
            }
        });
        setSize(1000, 750);
        setVisible(true);
        DEBUG.exit("DevEnvironment");
    }

    private JMenuBar createMenus()
    {
        JMenuBar bar = new JMenuBar();
        JMenu file = new JMenu("File");
        addItem(file, "New Category", new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                newCategory();
            }
        });
        addItem(file, "New Construction", new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                newConstruction();
            }
        });
        addItem(file, "Rename Construction", new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                renameConstruction();
            }
        });
        addItem(file, "Delete", new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                deleteSelected();
            }
        });
        addItem(file, "Save", new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                myConstructions.saveConstruction();
                messageArea.printString(1, "Constructions saved");
            }
        });
        addItem(file, "Close", new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                close();
            }
        });
        bar.add(file);
        JMenu view = new JMenu("View");
        addItem(view, "Overview", new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                myWorkPanel.changeView();
            }
        });
        addItem(view, "Add Column", new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                myWorkPanel.incrSize(1);
            }
        });
        addItem(view, "Add Row", new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                myWorkPanel.incrSize(2);
            }
        });
        bar.add(view);
        return bar;
    }

    private static void addItem(JMenu menu, String label, ActionListener action)
    {
        JMenuItem item = new JMenuItem(label);
        item.addActionListener(action);
        menu.add(item);
    }

    /** @return the user object of the node selected in tree, or null */
    private static Object selectedUserObject(JTree tree)
    {
        TreePath path = tree.getSelectionPath();
        if (path == null)
            return null;
        // The cast assumes every node of both tree models is a DefaultMutableTreeNode.
        return ((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject();
    }

    /** @return the automation component selected in the component tree, or null */
    private AutomationComponent getSelectedComponent()
    {
        Object selected = selectedUserObject(myComponentTree);
        return (selected instanceof ComponentList.treeNode) ? ((ComponentList.treeNode) selected).getComponent() : null;
    }

    private void setActiveConstruction(XMLConstruction construction)
    {
        myWorkPanel.setActiveConstruction(construction);
        myProperties.setActiveConstruction(construction);
        messageArea.printString(1, "Editing " + construction.getConstructionName());
    }

    /**
     * Places the component selected in the component tree at (x, y) of the work panel when that is
     * a free place of a column and the component allows it.
     */
    private void placeComponent(int x, int y)
    {
        AutomationComponent component = getSelectedComponent();
        XMLConstruction construction = myWorkPanel.getActiveConstruction();
        // Without both a chosen component and an active construction, a click has no effect and
        // prints no message.
        if (component == null || construction == null)
            return;
        // The click counts only if the work panel reports a column panel at that point; any other
        // target ends here silently.
        if (!(myWorkPanel.getComponentAtBean(x, y) instanceof WorkPanel.ColumnPanel))
            return;
        // The component itself may refuse placement; the refusal is reported and nothing is added.
        if (!component.placingComponent())
        {
            messageArea.printString(1, component.getComponentName() + " cannot be placed");
            return;
        }
        myWorkPanel.addBean(x, y, component);
        // The construction is marked as changed so that File/Save treats it as one to write.
        construction.setIsModified();
        // Clearing the selection means the next click places nothing until a component is chosen
        // again, so one selection places one copy.
        myComponentTree.clearSelection();
        messageArea.printString(1, "Placed " + component.getComponentName());
    }

    private void newCategory()
    {
        String name = JOptionPane.showInputDialog(this, "Name of the new category");
        // Cancel gives null and a blank entry is rejected; the name is trimmed before use.
        if (name == null || name.trim().length() == 0)
            return;
        DefaultTreeModel model = myConstructions.getConstructions();
        DefaultMutableTreeNode root = (DefaultMutableTreeNode) model.getRoot();
        // Inserting through the model rather than the node notifies the tree, so the new category
        // appears as the last child of the root.
        model.insertNodeInto(new DefaultMutableTreeNode(myConstructions.newHolder(name.trim())), root,
                             root.getChildCount());
    }

    private void newConstruction()
    {
        TreePath path = myConstructionTree.getSelectionPath();
        DefaultMutableTreeNode node = (path == null) ? null : (DefaultMutableTreeNode) path.getLastPathComponent();
        // With a construction selected, its parent node is taken as the category, so the new
        // construction joins the same category.
        if (node != null && node.getUserObject() instanceof XMLConstruction)
            node = (DefaultMutableTreeNode) node.getParent();
        if (node == null || !(node.getUserObject() instanceof ConstructionList.holder))
        {
            messageArea.printString(1, "Select a category first");
            return;
        }
        XMLConstruction construction = myConstructions.CreateConstruction(node);
        // Selecting the new construction fires the tree listener, which makes it the active
        // construction in the work panel and property panel.
        myConstructionTree.setSelectionPath(myConstructions.getPath(construction));
    }

    private void renameConstruction()
    {
        Object selected = selectedUserObject(myConstructionTree);
        if (!(selected instanceof XMLConstruction))
            return;
        XMLConstruction construction = (XMLConstruction) selected;
        String name = JOptionPane.showInputDialog(this, "New name", construction.getConstructionName());
        if (name == null || name.trim().length() == 0)
            return;
        // If Find returns a construction for the new name, the rename is refused and the old name
        // kept.
        if (myConstructions.Find(name.trim()) != null)
        {
            messageArea.printString(1, "A construction named " + name.trim() + " exists already");
            return;
        }
        construction.setConstructionName(name.trim());
        TreePath path = myConstructions.getPath(construction);
        // nodeChanged makes the tree redraw the renamed node with its new name.
        myConstructions.getConstructions().nodeChanged((DefaultMutableTreeNode) path.getLastPathComponent());
    }

    private void deleteSelected()
    {
        Object selected = selectedUserObject(myConstructionTree);
        // The dialog shows the selected object's toString. With no selection, or if the dialog is
        // not confirmed with OK, nothing is deleted.
        if (selected == null || JOptionPane.showConfirmDialog(this, "Delete " + selected + "?", "Delete",
                JOptionPane.OK_CANCEL_OPTION) != JOptionPane.OK_OPTION)
            return;
        if (selected instanceof XMLConstruction)
        {
            // The work panel is cleared first if it shows the construction being deleted, so it no
            // longer edits the removed construction.
            if (selected == myWorkPanel.getActiveConstruction())
                myWorkPanel.setActiveConstruction(null);
            myConstructions.deleteConstruction((XMLConstruction) selected);
        }
        else if (selected instanceof ConstructionList.holder)
        {
            // For a whole category, the work panel is cleared without checking whether its
            // construction belongs to that category.
            myWorkPanel.setActiveConstruction(null);
            myConstructions.deleteHolder((ConstructionList.holder) selected);
        }
    }

    private void close()
    {
        dispose();
        // Exiting happens only when the editor was opened with exitOnClose; otherwise the program
        // keeps running after the window is gone.
        if (myExitOnClose)
            System.exit(0);
    }
}
