/*
 * Offers devices' product names as a list criterion: it loads the distinct names from the devices
 * table into a one-level tree under a root node, keeps the chosen names in the inherited value
 * list, and turns that list into SQL WHERE fragments that include or exclude them.
 * findObjectInTree walks the tree that setCriteriaValueSelectionTree builds, so lookups depend on
 * that call having run. Saved values are merged into the fresh tree so a selection survives even
 * when the database no longer returns it. Devices with no product name appear under a placeholder
 * label, and both WHERE builders map that label to IS NULL tests.
 */
package com.hp.mx.core.querymanager.criteria;

import com.hp.mx.core.querymanager.ColumnDataObject;
import com.hp.mx.core.querymanager.InvalidQueryException;
import com.hp.mx.portal.applet.browsersidedatabase.BrowserResultSet;
import com.hp.mx.portal.applet.querywizard.criteria.ListCriteriaDataObject;
import com.hp.mx.utilities.DebugOutput;
import com.hp.mx.utilities.DebugSubsystem;

import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;

/** PNCriteria - Represents a list of product name selection criteria. */

public class PNCriteria extends CriteriaDataObject  implements ListCriteriaDataObject
{
    //Debug constants.
    static DebugSubsystem viewDebug = new DebugSubsystem(PNCriteria.class, "Product name criteria ");

    transient Boolean firstTime = new Boolean(true);

    /**
     * Text returned by toString; setSavedObjects replaces this default with the chosen names
     * joined by commas.
     */
    protected String toStringText = new String("Product name selection");

    /** Label of the tree node standing for devices without a product name. */
    private static final String NULL_NAME_LABEL = "Product Name";

    /**
     * Fixed stream identifier; changing it makes previously serialized instances fail to
     * deserialize.
     */
    static final long serialVersionUID = -4207365607063991800L;

    public void setServerSideQueryData()
    {
        // Registers the productName column of the devices table, shown through the string
        // renderer, as the result column this criterion contributes.
        ColumnDataObject tmpColDo = new ColumnDataObject("devices.productName", "com.hp.mx.portal.applet.view.tableview.StringRenderer", 15, 100, true, null, "ProductName");

        this.addColumnDataObject(tmpColDo);
    }

    /** setCriteriaValueSelectionTree - builds the criteria value selection tree from the distinct product names */
    public void setCriteriaValueSelectionTree(Locale locale)
    {
        // Base setup runs first; if the query yields no result set, the tree present after this
        // call is left in place and saved values are still merged into it.
        super.setCriteriaValueSelectionTree(locale);

        String queryString = "SELECT distinct devices.ProductName FROM devices";
        BrowserResultSet rs = null;
        try
        {
            rs = DatabaseQueryExecutor.execute(queryString);
            if (null == rs)
            {
                DebugOutput.log(viewDebug, 5, "PNCriteria.setCriteriaValueSelectionTree: result set = null.");
            }
            else
            {
                // A fresh root replaces any earlier tree, so calling this again rebuilds the list
                // rather than appending to it.
                myCriteriaValueSelectionTree = new DefaultMutableTreeNode("root");
                while (rs.next())
                {
                    // Column 1 is the only selected column, the product name.
                    String s = (String) rs.getObject(1);
                    if (s == null)
                    {
                        // Devices whose product name is null are listed under the placeholder
                        // label, which the WHERE builders turn back into IS NULL tests.
                        s = NULL_NAME_LABEL;
                    }
                    else
                    {
                        s = s.trim();
                    }

                    // Trimming happens after DISTINCT, so names differing only in surrounding
                    // spaces, such as "X" and "X ", yield two nodes with the same text; names that
                    // trim to nothing are dropped.
                    if (!(s.equals("")))
                    {
                        myCriteriaValueSelectionTree.add(new DefaultMutableTreeNode(s));
                    }
                }
            }

            // Elements saved in the criteria data value list must be checked
            // against this list to ensure that the values are still available
            // for selection.
            checkSavedObjects(getCriteriaDataValueList());
        }
        catch (SQLException ex)
        {
            // On a database error the tree may be partly filled and the saved-value merge is
            // skipped.
            DebugOutput.log(viewDebug, 5, "PNCriteria.setCriteriaValueSelectionTree exception: " + ex.getMessage());
        }
    }

    public String toString()
    {
        return toStringText;
    }

    public void setToString(String text)
    {
        toStringText = text;
    }

    public String getIncludeWhereString(Locale localeToUse)
    {
        // Joins one equality test per chosen name with OR; an empty list gives an empty string.
        // Example: ["A", "Product Name"] gives devices.ProductName = 'A' OR devices.ProductName is
        // null OR devices.ProductName = 'Product Name', so the placeholder matches null names as
        // well as a device literally named that way.
        StringBuffer sb = new StringBuffer(256);
        for (int x = 0; x < myCriteriaDataValueList.size(); x++)
        {
            if (x > 0)
            {
                sb.append(" OR ");
            }

            String o = (String) myCriteriaDataValueList.elementAt(x);
            if (NULL_NAME_LABEL.equals(o))
            {
                sb.append(" devices.ProductName is null OR");
            }
            sb.append(" devices.ProductName = \'");
            sb.append(escapeQuotes(o));
            sb.append("\'");
        }
        return sb.toString();
    }

    public String getExcludeWhereString(Locale localeToUse)
    {
        // Joins one inequality per chosen name with AND. A != test against a null column is not
        // true in SQL, so the trailing IS NULL term keeps devices without a name; since AND binds
        // tighter than OR, ["A", "B"] yields (name != 'A' AND name != 'B') OR name is null.
        StringBuffer sb = new StringBuffer(256);
        for (int x = 0; x < myCriteriaDataValueList.size(); x++)
        {
            if (x > 0)
            {
                sb.append(" AND ");
            }

            String o = (String) myCriteriaDataValueList.elementAt(x);
            sb.append(" (devices.ProductName != \'");
            sb.append(escapeQuotes(o));
            sb.append("\')");
        }

        // Also match devices without a product name, unless their placeholder is excluded.
        if (!myCriteriaDataValueList.contains(NULL_NAME_LABEL))
        {
            sb.append(" OR devices.ProductName is null");
        }

        return sb.toString();
    }

    /** Doubles single quotes so the value can be embedded in an SQL string literal. */
    private static String escapeQuotes(String value)
    {
        // Example: O'Brien becomes O''Brien, which SQL reads back as a single quote inside the
        // literal; null passes through and StringBuffer appends it as the text "null".
        return (value == null) ? null : value.replace("'", "''");
    }

    public void setSavedObjects(Vector savedObjs)
    {
        // Builds the label from the names joined by ", ", so ["A", "B"] gives "A, B" and an empty
        // vector gives an empty label; the vector itself, not a copy, then becomes the value list.
        String selText = "";
        for (int x = 0; x < savedObjs.size(); x++)
        {
            String o = (String) savedObjs.elementAt(x);
            selText += o;
            if (x < (savedObjs.size() - 1))
            {
                selText += ", ";
            }
        }
        setToString(selText);
        myCriteriaDataValueList = savedObjs;

    }

    /**
     * checkSavedObjects()
     *
     * Checks the criteria value list against the constructed selection tree.
     * If any previous value is not found in the tree, add it to the tree.
     *
     * @param savedObjs - a Vector of the current criteria value list
     */
    private void checkSavedObjects(Vector savedObjs)
    {
        // For each saved name, scans the root's direct children for a node whose text equals it
        // and appends a new node at the end when none does; every element must be a String or the
        // cast throws.
        for (int i = 0 ; i < savedObjs.size() ; i++)
        {
            String savedPN = (String)savedObjs.elementAt(i);
            boolean found = false;
            Enumeration treeNodes = myCriteriaValueSelectionTree.children();
            while (treeNodes.hasMoreElements())
            {
                    DefaultMutableTreeNode curNode = (DefaultMutableTreeNode)treeNodes.nextElement();
                if (curNode.toString().equals(savedPN))
                    {
                    found = true;
                    break;
                    }
            }
            if (!found)
            {
                myCriteriaValueSelectionTree.add(new DefaultMutableTreeNode(savedPN));
            }
        }
    }

    protected Object findObjectInTree(String name, boolean force) throws InvalidQueryException
    {
        // Walks the tree in postorder and returns the user object, a String here, of the first
        // leaf whose text equals the name exactly; the parent check keeps a childless root from
        // matching.
        Enumeration theEnum = myCriteriaValueSelectionTree.postorderEnumeration();
        DefaultMutableTreeNode node;
        while (theEnum.hasMoreElements())
        {
            node = (DefaultMutableTreeNode)theEnum.nextElement();

            //don't use the root as a possible candidate for find!
            if (node.isLeaf() && (node.getParent() != null))
            {
                Object obj = node.getUserObject();
                if (name.equals(obj.toString()))
                {
                    return obj;
                }
            }
        }

        // With force set, an unknown name is returned as is instead of raising
        // InvalidQueryException.
        if (force)
            return name;
        else
        {
            InvalidQueryException e = new InvalidQueryException(2, name);
            throw e;
        }
    }

    public Class getSibling ()
    {
        // Pairs this list criterion with the free-text product name comparison criterion;
        // getWrapper ties both to the same wrapper type.
        return ProductNameComparisonCriteria.class;
    }

    public CriteriaWrapper getWrapper()
    {
        return new ProductNameCriteriaWrapper(this);
    }


}
