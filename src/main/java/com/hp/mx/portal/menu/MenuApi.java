package com.hp.mx.portal.menu;

import com.hp.mx.core.subjects.MxSubjectPrivilege;
import com.hp.mx.database.DatabaseManager;
import com.hp.mx.database.DatabaseUtils;
import com.hp.mx.utilities.ApiUtility;
import com.hp.mx.utilities.debug.MxTracer;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * The menu tree of the portal's navigation (Manage Devices, the lists, the users' favorites
 * folders and the lists kept in them), stored in the table menuElements: one row per menu
 * element with its id, its parent's id, its sort key (children show in the order of their
 * sort keys, then of their adding), the privilege needed to see it, the user class it is
 * assigned to, the view (list) an item shows (-1 for a folder), the user who owns it (-1 for
 * the system's menus) and whether its status shows. Ids of favorites are paths
 * ("MyFavorites.user/folder/list"). The url of an item is kept in the string table "appmenu".
 * <p>
 * Status codes: STATUS_OK, STATUS_NOT_FOUND (10), STATUS_DB_ERROR.
 */
public class MenuApi
{
    private static final MxTracer DEBUG = new MxTracer(MenuApi.class);

    public static final int STATUS_OK = 0;
    public static final int STATUS_NOT_FOUND = 10;
    public static final int STATUS_DB_ERROR = 11;

    /** viewId of a folder. */
    public static final int NO_VIEW = WbemMenuItem.DEFAULT_ID;

    /**
     * This order fixes the column positions read in select (1 to 8) and the placeholders of
     * insert. In setParams a null at position index 3 is bound as INTEGER: that is the privilege
     * in insert.
     */
    private static final String COLUMNS =
        "menuId, parentId, sortKey, privilege, userClass, viewId, userId, showStatus";

    // ------------------------------------------------------------------ adding

    /** Adds a top menu; the privilege may be null (everyone sees it). */
    public static boolean addTopMenu(String szMenuId, int iSortKey, MxSubjectPrivilege privilege)
    {
        // A top menu has a null parentId and no view, and NO_VIEW as its userId, which marks it as
        // a system menu.
        return insert(szMenuId, null, iSortKey, privilege, NO_VIEW, NO_VIEW, 1);
    }

    /** Adds a folder under a menu. */
    public static boolean addSubMenu(String szParentId, String szMenuId, int iSortKey, MxSubjectPrivilege privilege)
    {
        return addSubMenu(szParentId, szMenuId, iSortKey, privilege, NO_VIEW, 1);
    }

    /** Adds an item showing a view (list) under a menu. */
    public static boolean addSubMenu(String szParentId, String szMenuId, int iSortKey, MxSubjectPrivilege privilege,
                                     int iViewId, int iShowStatus)
    {
        // The parent must exist; only addTopMenu inserts without one.
        if (findRow(szParentId) == null)
        {
            DEBUG.error("addSubMenu: no menu " + szParentId);
            return false;
        }
        return insert(szMenuId, szParentId, iSortKey, privilege, iViewId, NO_VIEW, iShowStatus);
    }

    /** Adds a user's folder as the last child of a menu. */
    public static boolean addBottomMenu(String szParentId, String szMenuId, int iUserId)
    {
        return addBottomMenu(szParentId, szMenuId, iUserId, NO_VIEW, 1);
    }

    /** Adds a user's item showing a view as the last child of a menu. */
    public static boolean addBottomMenu(String szParentId, String szMenuId, int iUserId, int iViewId, int iShowStatus)
    {
        DEBUG.enter("addBottomMenu");
        Map parent = findRow(szParentId);
        if (parent == null)
        {
            DEBUG.error("addBottomMenu: no menu " + szParentId);
            return false;
        }
        // The new key is one past the largest child key, or 0 with no children. Example: keys 0,
        // 3, 1 give 4.
        int iSortKey = 0;
        List children = findChildren(szParentId);
        for (int i = 0; i < children.size(); i++)
            iSortKey = Math.max(iSortKey, ((Integer) ((Map) children.get(i)).get("sortKey")).intValue() + 1);
        // A user's element has no privilege, so every user who can reach the folder sees it.
        boolean bOk = insert(szMenuId, szParentId, iSortKey, null, iViewId, iUserId, iShowStatus);
        DEBUG.exit("addBottomMenu");
        return bOk;
    }

    /** Stores the url of a menu item for a language. */
    public static boolean addUrl(String szMenuId, String szLanguage, String szUrl)
    {
        ApiUtility.addResourceString(UIMenu.RESOURCE_CLASS, szMenuId, "url", szLanguage, szUrl, null);
        return true;
    }

    /** Assigns a menu to a user class; null assigns it to every user. */
    public static boolean assignUserClass(String szMenuId, String szUserClass)
    {
        // Returns false both when no row matches and when the update fails.
        return update("update menuElements set userClass = ? where menuId = ?", new Object[] {szUserClass, szMenuId}) > 0;
    }

    // ------------------------------------------------------------------ reading

    /**
     * The menu with the given id and everything below it, as a tree of nodes holding
     * WbemMenuItems; null when there is no such menu.
     */
    public static DefaultMutableTreeNode findMenu(String szMenuId)
    {
        Map row = findRow(szMenuId);
        if (row == null)
            return null;
        DefaultMutableTreeNode node = new DefaultMutableTreeNode(toItem(row));
        // Children are read depth-first, one query per node.
        addChildren(node, szMenuId);
        return node;
    }

    private static void addChildren(DefaultMutableTreeNode node, String szMenuId)
    {
        List children = findChildren(szMenuId);
        for (int i = 0; i < children.size(); i++)
        {
            Map row = (Map) children.get(i);
            DefaultMutableTreeNode child = new DefaultMutableTreeNode(toItem(row));
            node.add(child);
            addChildren(child, (String) row.get("menuId"));
        }
    }

    private static WbemMenuItem toItem(Map row)
    {
        WbemMenuItem item = new WbemMenuItem((String) row.get("menuId"));
        int iViewId = ((Integer) row.get("viewId")).intValue();
        item.setViewId(iViewId);
        // Type follows viewId alone: NO_VIEW makes a folder, anything else an item.
        item.setType(iViewId == NO_VIEW ? WbemMenuItem.subMenu : WbemMenuItem.item);
        item.setUserId(((Integer) row.get("userId")).intValue());
        item.setShowStatusFlag(((Integer) row.get("showStatus")).intValue());
        // A null privilege is left unset on the item.
        Integer privilege = (Integer) row.get("privilege");
        if (privilege != null)
            item.setPrivilegeLevel(new MxSubjectPrivilege(privilege.intValue()));
        return item;
    }

    /** The view ids (Integer) of the items the user keeps. */
    public static Vector getViewIdsForUser(int iUserId)
    {
        Vector ids = new Vector();
        // System rows store NO_VIEW as userId, so this selects users' items only. A view kept
        // twice appears twice.
        List rows = select("select " + COLUMNS + " from menuElements where userId = ? and viewId <> ?",
                           new Object[] {new Integer(iUserId), new Integer(NO_VIEW)});
        for (int i = 0; i < rows.size(); i++)
            ids.add(((Map) rows.get(i)).get("viewId"));
        return ids;
    }

    /** The users (Integer ids) that keep an item showing the view. */
    public static Vector getUsersWithView(int iViewId)
    {
        Vector users = new Vector();
        List rows = select("select " + COLUMNS + " from menuElements where viewId = ? and userId <> ?",
                           new Object[] {new Integer(iViewId), new Integer(NO_VIEW)});
        for (int i = 0; i < rows.size(); i++)
        {
            Object user = ((Map) rows.get(i)).get("userId");
            // Each user is listed once, however many items they keep showing the view.
            if (!users.contains(user))
                users.add(user);
        }
        return users;
    }

    /** The items (AdminQueryList) the user keeps. */
    public static Vector getAdminQueriesForUser(int iUserId)
    {
        Vector items = new Vector();
        List rows = select("select " + COLUMNS + " from menuElements where userId = ? and viewId <> ?",
                           new Object[] {new Integer(iUserId), new Integer(NO_VIEW)});
        for (int i = 0; i < rows.size(); i++)
        {
            Map row = (Map) rows.get(i);
            items.add(new AdminQueryList((String) row.get("menuId"), ((Integer) row.get("viewId")).intValue()));
        }
        return items;
    }

    // ------------------------------------------------------------------ changing

    /** Deletes a menu and everything below it. */
    public static int deleteSubMenu(String szMenuId, Locale locale)
    {
        if (findRow(szMenuId) == null)
            return STATUS_NOT_FOUND;
        // Children are deleted before their parent, so no row is left pointing at a deleted
        // parent. The first failing status stops the walk.
        List children = findChildren(szMenuId);
        for (int i = 0; i < children.size(); i++)
        {
            int iStatus = deleteSubMenu((String) ((Map) children.get(i)).get("menuId"), locale);
            if (iStatus != STATUS_OK)
                return iStatus;
        }
        // A delete that finds no row still counts as OK; only a failure gives STATUS_DB_ERROR.
        return update("delete from menuElements where menuId = ?", new Object[] {szMenuId}) < 0 ? STATUS_DB_ERROR : STATUS_OK;
    }

    /** Deletes the users' items showing the view, wherever they are. */
    public static int deleteQueryInAllTrees(int iViewId, Locale locale)
    {
        // System menu items showing the view stay. Deleting none is still OK.
        return update("delete from menuElements where viewId = ? and userId <> ?",
                      new Object[] {new Integer(iViewId), new Integer(NO_VIEW)}) < 0 ? STATUS_DB_ERROR : STATUS_OK;
    }

    /** Sets whether an item shows its status (1) or not (0). */
    public static int updateShowStatus(String szMenuId, int iShowStatus)
    {
        int n = update("update menuElements set showStatus = ? where menuId = ?",
                       new Object[] {new Integer(iShowStatus), szMenuId});
        // Zero rows changed means no such menuId.
        return n < 0 ? STATUS_DB_ERROR : (n == 0 ? STATUS_NOT_FOUND : STATUS_OK);
    }

    /**
     * Renames a menu: its id becomes szNewId, and the ids of everything below it start with
     * szNewId instead of szOldId; the nodes of the given tree are renamed the same way. The
     * label shown is the last part of the new id (szNewLabel).
     */
    public static boolean renameTreeName(DefaultMutableTreeNode node, DefaultMutableTreeNode parent, String szOldId,
                                         String szNewId, String szNewLabel, Locale locale)
    {
        DEBUG.enter("renameTreeName");
        // Breadth-first order visits a parent before its children. Each child then reads its
        // parent's already renamed id from the tree.
        java.util.Enumeration e = node.breadthFirstEnumeration();
        while (e.hasMoreElements())
        {
            DefaultMutableTreeNode n = (DefaultMutableTreeNode) e.nextElement();
            WbemMenuItem item = (WbemMenuItem) n.getUserObject();
            String szId = item.getMenuId();
            // Every id below must start with szOldId. Example: old "MyFavorites.u1/a", new
            // "MyFavorites.u1/b": "MyFavorites.u1/a/x" becomes "MyFavorites.u1/b/x".
            String szRenamed = szNewId + szId.substring(szOldId.length());
            // The top node takes its parent from the argument (null for a top menu); the others
            // take theirs from the tree.
            String szParent = n == node ? (parent == null ? null : ((WbemMenuItem) parent.getUserObject()).getMenuId())
                                        : ((WbemMenuItem) ((DefaultMutableTreeNode) n.getParent()).getUserObject()).getMenuId();
            if (update("update menuElements set menuId = ?, parentId = ? where menuId = ?",
                       new Object[] {szRenamed, szParent, szId}) <= 0)
                return false;
            // The item is renamed only after its row, and before its children are visited.
            item.setMenuId(szRenamed);
        }
        DEBUG.exit("renameTreeName");
        return true;
    }

    // ------------------------------------------------------------------ database

    private static boolean insert(String szMenuId, String szParentId, int iSortKey, MxSubjectPrivilege privilege,
                                  int iViewId, int iUserId, int iShowStatus)
    {
        // A duplicate menuId is refused with a warning, leaving the existing row unchanged.
        if (findRow(szMenuId) != null)
        {
            DEBUG.warning("menu " + szMenuId + " exists already");
            return false;
        }
        // The userClass is always inserted as null; assignUserClass sets it later. Success means
        // exactly one row inserted.
        return update("insert into menuElements (" + COLUMNS + ") values (?, ?, ?, ?, ?, ?, ?, ?)",
                      new Object[] {szMenuId, szParentId, new Integer(iSortKey),
                                    privilege == null ? null : new Integer(privilege.getPrivilegeCode()), null,
                                    new Integer(iViewId), new Integer(iUserId), new Integer(iShowStatus)}) == 1;
    }

    private static Map findRow(String szMenuId)
    {
        // A null id never matches, so addSubMenu refuses a null parent.
        if (szMenuId == null)
            return null;
        List rows = select("select " + COLUMNS + " from menuElements where menuId = ?", new Object[] {szMenuId});
        return rows.isEmpty() ? null : (Map) rows.get(0);
    }

    private static List findChildren(String szMenuId)
    {
        // Ties in sortKey fall back to the table's id column, which is the order of adding.
        return select("select " + COLUMNS + " from menuElements where parentId = ? order by sortKey, id",
                      new Object[] {szMenuId});
    }

    /** Runs a query; each row is a map from column name to value (null on failure: empty). */
    private static List select(String szSql, Object[] params)
    {
        List rows = new Vector();
        Connection con = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try
        {
            con = DatabaseManager.getDefaultDatabase().getConnection("MenuApi");
            stmt = con.prepareStatement(szSql);
            setParams(stmt, params);
            rs = stmt.executeQuery();
            while (rs.next())
            {
                Map row = new HashMap();
                // Ids are trimmed so that they compare equal to the ids passed in.
                row.put("menuId", rs.getString(1).trim());
                String szParent = rs.getString(2);
                row.put("parentId", szParent == null ? null : szParent.trim());
                row.put("sortKey", new Integer(rs.getInt(3)));
                int iPrivilege = rs.getInt(4);
                // wasNull keeps a missing privilege distinct from privilege 0.
                row.put("privilege", rs.wasNull() ? null : new Integer(iPrivilege));
                row.put("userClass", rs.getString(5));
                row.put("viewId", new Integer(rs.getInt(6)));
                row.put("userId", new Integer(rs.getInt(7)));
                row.put("showStatus", new Integer(rs.getInt(8)));
                rows.add(row);
            }
        }
        catch (SQLException e)
        {
            DEBUG.error("MenuApi query failed: " + e);
        }
        finally
        {
            DatabaseUtils.closeConnection(con, stmt, rs);
        }
        // On failure, the rows read before the error are returned, often none.
        return rows;
    }

    /** Runs an update; returns the rows changed, or -1 on failure. */
    private static int update(String szSql, Object[] params)
    {
        Connection con = null;
        PreparedStatement stmt = null;
        try
        {
            con = DatabaseManager.getDefaultDatabase().getConnection("MenuApi");
            stmt = con.prepareStatement(szSql);
            setParams(stmt, params);
            return stmt.executeUpdate();
        }
        catch (SQLException e)
        {
            DEBUG.error("MenuApi update failed: " + e);
            // -1 keeps a failure apart from 0 rows changed, which callers read as not found.
            return -1;
        }
        finally
        {
            DatabaseUtils.closeConnection(con, stmt, null);
        }
    }

    private static void setParams(PreparedStatement stmt, Object[] params) throws SQLException
    {
        for (int i = 0; i < params.length; i++)
        {
            if (params[i] == null)
                stmt.setNull(i + 1, i == 3 ? java.sql.Types.INTEGER : java.sql.Types.VARCHAR);
            else if (params[i] instanceof Integer)
                stmt.setInt(i + 1, ((Integer) params[i]).intValue());
            else
                stmt.setString(i + 1, params[i].toString());
        }
    }
}
