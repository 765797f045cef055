package com.hp.mx.core.utilities;

import com.hp.mx.database.DatabaseManager;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.Enumeration;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;

/**
 * Use this class to convert from a string-string represenation
 * in the database to a tree in the GUI.  Wherever possible,
 * this class ought to be used when connecting a string-string table
 * in the database to a tree GUI. This class will automatically
 * convert from one to the other.
 */

public class DatabaseTree {
    /**
     * Stays null until readTreeFromDb runs; findNode and the write and remove methods read it, so
     * a tree must be read first.
     */
    DefaultTreeModel model;
    String tableName;
    String parentFieldName;
    String childFieldName;
    String rootId;
    int count;


    /**
     * Given the table name of the database representation, contstruct
     * a DatabaseTree object.
     * @param tableName the name of the database table
     * @param parentFieldName the column holding the parent id
     * @param childFieldName the column holding the child id
     * @param rootId the value for the special 'Root' node
     */
    public DatabaseTree( String tableName, String parentFieldName, String childFieldName, String rootId) {
        this.tableName      = tableName;
        this.parentFieldName = parentFieldName;
        this.childFieldName = childFieldName;
        this.rootId         = rootId;
    }

    /**
     * Returns null if readTreeFromDb has not been called.
     */
    public TreeModel getModel() {
        return model;
    }

    /**
     * Find the tree model node whose user object has the given id, as compared
     * by the initializer. This is a breadth first search.
     * @param id the id to search for within the tree.
     * @param initializer compares the ids
     * @return the node whose user object has the id.  Null if not found.
     */
    public final DefaultMutableTreeNode findNode(String id, TreeInitializer initializer) {
        // Every user object in the tree must be a TreeElement or the casts below fail. The root is
        // tested too, and with duplicate ids the shallowest match wins.
        DefaultMutableTreeNode start = (DefaultMutableTreeNode) model.getRoot();
        DefaultMutableTreeNode      n;
        TreeElement      test;
        Enumeration all = start.breadthFirstEnumeration();

        while (all.hasMoreElements()) {
            n = (DefaultMutableTreeNode) all.nextElement();
            test = (TreeElement) n.getUserObject();
            if (initializer.equals(id, (String) test.getId())) {
                return n;
            }
        }
        return null;
    }

    /**
     * Reads the contents of the database table associated with
     * this object (as specified in the constructor), and constructs a
     * TreeModel.
     *
     * The tree model uses a special root object to store ROOT.
     * All descendants are specified in the database as (parent,child) pairs
     * @return the tree model
     */

    public TreeModel readTreeFromDb(TreeInitializer initializer) throws IllegalArgumentException {
        model = null;

        // The model must exist before readNodes runs, because readNodes looks up parent nodes in
        // it through findNode.
        Object rootObj = initializer.createNode(rootId, null);
        model = new DefaultTreeModel( new DefaultMutableTreeNode(rootObj));

        // Loads the whole table by recursion from the root id. A child id that leads back to an
        // ancestor recurses without end, so the table must hold no cycles.
        readNodes(initializer, rootId);

        return model;

    }

    /**
     * Each level keeps its connection, statement and result set open while it recurses into its
     * children, so a tree d levels deep holds d connections at once.
     */
    private TreeModel readNodes(TreeInitializer initializer, String parentStr) throws IllegalArgumentException {
        Connection          c = null;
        PreparedStatement   stmt = null;
        ResultSet           rs = null;
        String              parentId;
        String              childId;
        TreeElement         newNode;
        DefaultMutableTreeNode setParent;
        TreeElement             test;
        Object              extraData;
        boolean             bHasExtraData;

        try {
            c = DatabaseManager.getDefaultDatabase().getConnection( "database.DatabaseTree:113");
            // Table and column names cannot be bound as parameters, so they are joined into the
            // SQL text; only the parent value is bound.
            stmt = c.prepareStatement("select * from " + tableName + " where " + parentFieldName + " = ?");
            stmt.setString(1, parentStr);

            rs = stmt.executeQuery();

            setParent = null;

            bHasExtraData = false;
            if (initializer.hasExtraData()) {
                bHasExtraData = true;
            }

            while (rs.next()) {
                // Columns are read by position: 1 is skipped (writeNodeToDb stores 0 there), 2 is
                // the parent, 3 the child and 4 the extra data. The field names are used only in
                // the where clause.
                parentId = rs.getString(2);
                childId = rs.getString(3);
                extraData = null;
                if (bHasExtraData) {
                    extraData = rs.getObject(4);
                }

                // normalise the parent id read from the database
                parentId = initializer.fixup(parentId, true, extraData);

                // same for the child
                childId = initializer.fixup(childId, false, extraData);

                // create the child
                newNode = initializer.createNode(childId, extraData);

                // Caches the last parent found. All rows here share one parent value, so findNode
                // normally runs once per query and again only if fixup changes the id.
                if (setParent != null) {
                    test = (TreeElement) setParent.getUserObject();
                    if (!initializer.equals(parentId, (String) test.getId())) {
                        setParent = null;
                    }
                }

                if (setParent == null) {
                    // we need to find the node
                    setParent = findNode(parentId, initializer);
                }

                // A row whose createNode returns null, or whose parent is not in the tree, is
                // dropped together with its whole subtree. The recursion uses the fixed-up child
                // id.
                if (newNode != null && setParent != null) {
                    // Appending at the current child count keeps siblings in the order the rows
                    // came back. insertNodeInto also notifies model listeners.
                    model.insertNodeInto(new DefaultMutableTreeNode(newNode), setParent, setParent.getChildCount());
                    readNodes(initializer, childId);
                }
            }

        } catch (java.sql.SQLException sqle) {
            // Nodes already inserted stay in the model when this is thrown.
            throw new IllegalArgumentException("DatabaseTree: problem reading table " + tableName + " " + sqle, sqle);
        } finally {
            // Close failures are ignored so they cannot replace the exception already in flight.
            try{if (rs != null)rs.close();if(stmt!=null)stmt.close();}catch(java.sql.SQLException sqle){}
            try{if (c != null)DatabaseManager.getDefaultDatabase().releaseConnection(c);}catch(java.sql.SQLException sqle){}
        }

        return model;
    }

    /**
     * Write the current tree (starting from ROOT) to the
     * table associated with the DatabaseTree.
     */

    private void writeTreeToDb(TreeInitializer initializer) {
        Connection          c = null;
        Statement           stmt = null;
        Object              defaultValue;
        boolean             bHasExtraData;
        DefaultMutableTreeNode  root;
        DefaultMutableTreeNode  node;
        Enumeration all;

        try {
            c = DatabaseManager.getDefaultDatabase().getConnection( "database.DatabaseTree:200");
            stmt = c.createStatement();

            // Empties the table before any row is written. Each node is then inserted by
            // writeNodeToDb, which takes its own connection, so the delete and the inserts are
            // separate statements.
            stmt.executeUpdate("delete from " + tableName);

            bHasExtraData = initializer.hasExtraData();
            defaultValue = null;
            if (bHasExtraData)
                defaultValue = initializer.getDefaultValue();

            // walk the tree breadth first, skipping the root
            root = (DefaultMutableTreeNode) model.getRoot();
            all = root.breadthFirstEnumeration();

            while (all.hasMoreElements()) {
                node = (DefaultMutableTreeNode) all.nextElement();
                // The root is never stored; on reading it comes from rootId.
                if (node == root) continue;
                writeNodeToDb(initializer, node);
            }
        } catch (java.sql.SQLException sqle) {
            // Failures are printed, not thrown, so the caller is not told.
            System.out.println("Databasetree:problem updating table " + tableName + " " + sqle);
        } finally {
            try{if (stmt!=null) stmt.close();}catch(java.sql.SQLException sqle){}
            try{if (c != null)DatabaseManager.getDefaultDatabase().releaseConnection(c);}catch(java.sql.SQLException sqle){}
        }
    }

    //add a node to the tree

    public void writeNodeToDb(TreeInitializer initializer, DefaultMutableTreeNode node ) {
        Connection          c = null;
        PreparedStatement   stmt = null;
        Object              extraData = null;
        Object              defaultValue;
        boolean             bHasExtraData;
        StringBuffer        sb;
        DefaultMutableTreeNode  root;
        DefaultMutableTreeNode 	parentOfNode;
        TreeElement			nodeT;
        TreeElement			parentT;
        Object				po;
        Object				co;

        try {
            bHasExtraData = initializer.hasExtraData();
            defaultValue = null;
            if (bHasExtraData)
                defaultValue = initializer.getDefaultValue();

            root = (DefaultMutableTreeNode) model.getRoot();

            // The root has no row of its own; its id appears only as a parent value.
            if (node == root) return;	// ignore root


            // build up the node information
            sb = new StringBuffer();
            sb.append("insert into ");
            sb.append(tableName);
            sb.append(" values (");
            // leading part always id
            sb.append("0");
            sb.append(",");

            // The node must be attached to the tree. A detached node has no parent, and the
            // NullPointerException from it is not caught here.
            parentOfNode = (DefaultMutableTreeNode) node.getParent();
            parentT = (TreeElement) parentOfNode.getUserObject();
            po = parentT.getId();
            sb.append("?");

            sb.append(",");
            nodeT = (TreeElement) node.getUserObject();
            co = nodeT.getId();
            sb.append("?");

            // extra field (if any)
            if (bHasExtraData) {
                sb.append(",");
                extraData = nodeT.getExtraData();
                // A node without extra data is stored with the initializer's default value.
                if (extraData == null) extraData = defaultValue;
                sb.append("?");
            }

            sb.append(")");

            c = DatabaseManager.getDefaultDatabase().getConnection( "database.DatabaseTree:200");
            stmt = c.prepareStatement(sb.toString());
            // Parameter indexes follow the order in which the placeholders were appended: 1
            // parent, 2 child, 3 extra data.
            bindValue(stmt, 1, po);
            bindValue(stmt, 2, co);
            if (bHasExtraData) {
                bindValue(stmt, 3, extraData);
            }
            stmt.executeUpdate();
        } catch (java.sql.SQLException sqle) {
            System.out.println("DatabaseTree: problem updating table " + tableName + " " + sqle);
        } finally {
            try{if (stmt!=null) stmt.close();}catch(java.sql.SQLException sqle){}
            try{if (c != null)DatabaseManager.getDefaultDatabase().releaseConnection(c);}catch(java.sql.SQLException sqle){}
        }
    }

    //remove a node from the tree, must find parent
    public void removeNodeFromDb(TreeInitializer initializer, DefaultMutableTreeNode node ) {
        Connection          c = null;
        PreparedStatement   stmt = null;
        StringBuffer        sb;
        DefaultMutableTreeNode  root;
        DefaultMutableTreeNode 	parentOfNode;
        TreeElement			nodeT;
        TreeElement			parentT;
        Object				po;
        Object				co;

        try {
            root = (DefaultMutableTreeNode) model.getRoot();

            if (node == root) return;	// ignore root

            parentOfNode = (DefaultMutableTreeNode) node.getParent();
            parentT = (TreeElement) parentOfNode.getUserObject();
            po = parentT.getId();

            nodeT = (TreeElement) node.getUserObject();
            co = nodeT.getId();

            // build up the node information
            sb = new StringBuffer();
            sb.append("delete from ");
            sb.append(tableName);
            sb.append(" where ");
            // Removes only this one parent-child row; rows for the node's descendants stay in the
            // table.
            sb.append(parentFieldName).append(" = ?");
            sb.append(" and ");

            sb.append(childFieldName).append(" = ?");

            c = DatabaseManager.getDefaultDatabase().getConnection( "database.DatabaseTree:200");
            stmt = c.prepareStatement(sb.toString());
            bindValue(stmt, 1, po);
            bindValue(stmt, 2, co);
            stmt.executeUpdate();
        } catch (java.sql.SQLException sqle) {
            System.out.println("DatabaseTree: problem removing node " + tableName + " " + sqle);
        } finally {
            try{if (stmt!=null) stmt.close();}catch(java.sql.SQLException sqle){}
            try{if (c != null)DatabaseManager.getDefaultDatabase().releaseConnection(c);}catch(java.sql.SQLException sqle){}
        }
    }

    // binds a statement parameter, using SQL NULL for a null value
    private static void bindValue(PreparedStatement stmt, int index, Object value) throws SQLException {
        if (value == null) {
            // setObject is not given a null; a null value is bound as SQL NULL instead.
            stmt.setNull(index, Types.NULL);
        } else {
            stmt.setObject(index, value);
        }
    }

    public static void main(String[] args) {
        DatabaseTree menu = new DatabaseTree("viewCategoriesTree", "ParentId", "ChildId", "Root");
        StringTreeInitializer init = new StringTreeInitializer();
        menu.readTreeFromDb(init);
        // Prints the tree read, a node a line, indented by its depth
        Enumeration all = ((DefaultMutableTreeNode) menu.getModel().getRoot()).preorderEnumeration();
        while (all.hasMoreElements()) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) all.nextElement();
            StringBuffer line = new StringBuffer();
            // Four spaces per level. The root is at level 0 and is printed without indentation.
            for (int i = 0; i < node.getLevel(); i++) {
                line.append("    ");
            }
            System.out.println(line.append(node));
        }
    }
}
