/*
 * Lets a query select devices by product sub type. The value tree is filled from the default
 * sub-type mapper's localized list, each entry wrapped in an IndexedCheckDataObject built from the
 * enum's ordinal, string form and display value. Chosen objects sit in the inherited value list,
 * and the WHERE builders test each one's index string against productSubType and SubType2 through
 * SubType8, so a device matches when any of those eight columns holds it. findObjectInTree
 * resolves names against the tree built by setCriteriaValueSelectionTree, and getSelectionMap
 * exposes its leaves sorted by key, leaving out keys that contain "select".
 */
package com.hp.mx.core.querymanager.criteria;

import com.hp.mx.core.nodemanager.NodeSubTypeMapper;
import com.hp.mx.core.querymanager.InvalidQueryException;
import com.hp.mx.portal.applet.querywizard.criteria.ListCriteriaDataObject;
import com.hp.mx.portal.applet.utilities.IndexedCheckDataObject;
import com.hp.mx.utilities.simenum.MxDisplayableEnum;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

/**
 * Class ProductSubTypeCriteria selects devices by product sub type.
 */

public class ProductSubTypeCriteria extends CriteriaDataObject implements ListCriteriaDataObject
{

    transient Boolean firstTime = Boolean.TRUE;

    static final long serialVersionUID = -2250239983614954180L;

    /**
     * Maps lower-cased index strings to their value objects; refilled on each
     * setCriteriaValueSelectionTree call.
     */
    private Map valueMap = new HashMap();

    public ProductSubTypeCriteria()
    {
    }

    /**
     * Adds no result column, unlike the product type and product name criteria.
     */
    public void setServerSideQueryData()
    {
    }

    /*
     * Matches the product sub type column and the SubType2..SubType8 columns.
     */
    public String getIncludeWhereString(Locale localeToUse)
    {
        // Each chosen value adds eight equality tests, all joined with OR. Example: value "x"
        // gives ( devices.productSubType = 'x' OR devices.SubType2 = 'x' OR ... OR
        // devices.SubType8 = 'x' ).
        StringBuffer sb = new StringBuffer(256);
        sb.append("( ");
        for (int x = 0; x < myCriteriaDataValueList.size(); x++)
        {
            IndexedCheckDataObject o = (IndexedCheckDataObject) myCriteriaDataValueList.elementAt(x);
            if (x > 0)
            {
                sb.append(" OR ");
            }
            sb.append(" devices.productSubType = '");
            sb.append(escapeQuotes(o.getIndexStr()));
            sb.append("' ");
            for (int cnt = 2; cnt <= 8; cnt++)
            {
                sb.append(" OR ");
                sb.append(" devices.SubType");
                sb.append(cnt);
                sb.append(" = '");
                sb.append(escapeQuotes(o.getIndexStr()));
                sb.append("' ");
            }
        }
        sb.append(") ");
        return sb.toString();
    }

    /*
     * Excludes the value from the product sub type column and the SubType2..SubType8 columns.
     */
    public String getExcludeWhereString(Locale localeToUse)
    {
        // Each column test pairs != with IS NULL, because a != test on a null column is not true
        // in SQL and would otherwise drop the row; joining everything with AND excludes a device
        // when any of the eight columns equals any chosen value. Example for "x": (
        // (devices.productSubType != 'x' OR devices.productSubType is null) AND (devices.SubType2
        // != 'x' OR devices.SubType2 is null) ... ).
        StringBuffer sb = new StringBuffer(256);
        sb.append("( ");
        for (int x = 0; x < myCriteriaDataValueList.size(); x++)
        {
            IndexedCheckDataObject o = (IndexedCheckDataObject) myCriteriaDataValueList.elementAt(x);
            if (x > 0)
            {
                sb.append(" AND ");
            }
            sb.append(" (devices.productSubType != '");
            sb.append(escapeQuotes(o.getIndexStr()));
            sb.append("\'");
            sb.append(" OR devices.productSubType is null)");
            for (int cnt = 2; cnt <= 8; cnt++)
            {
                sb.append(" AND ");
                sb.append(" (devices.SubType");
                sb.append(cnt);
                sb.append(" != '");
                sb.append(escapeQuotes(o.getIndexStr()));
                sb.append("\'");
                sb.append(" OR devices.SubType");
                sb.append(cnt);
                sb.append(" is null)");
            }
        }
        sb.append(") ");
        return sb.toString();
    }

    /** Doubles single quotes so the value can be embedded in an SQL string literal. */
    private static String escapeQuotes(String value)
    {
        return (value == null) ? null : value.replace("'", "''");
    }

    /**
     * Every element of the restored selection must be an IndexedCheckDataObject, or the cast
     * throws ClassCastException; the vector itself becomes the value list.
     */
    public void setSavedObjects(Vector savedObjs)
    {
        StringBuffer selText = new StringBuffer(100);
        for (int x = 0; x < savedObjs.size(); x++)
        {
            IndexedCheckDataObject o = (IndexedCheckDataObject) savedObjs.elementAt(x);
            selText.append(o.toString());
            if (x < (savedObjs.size() - 1))
            {
                selText.append(", ");
            }
        }
        myCriteriaDataValueList = savedObjs;
    }

    public void setCriteriaValueSelectionTree(java.util.Locale locale)
    {
        super.setCriteriaValueSelectionTree(locale);
        // Building under a DefaultTreeModel lets insertNodeInto append each entry at index
        // getChildCount, so the tree keeps the mapper's list order.
        DefaultTreeModel m = new DefaultTreeModel(new DefaultMutableTreeNode());
        myCriteriaValueSelectionTree = (DefaultMutableTreeNode) m.getRoot();
        myCriteriaValueSelectionTree.setUserObject("root");
        NodeSubTypeMapper prodSubTypeMapper = NodeSubTypeMapper.getDefaultMapper();
        List allTypes = prodSubTypeMapper.getLocalizedList(locale);
        // Reset together with the tree so lookups never see entries from an earlier locale.
        valueMap = new HashMap();
        Iterator iter = allTypes.iterator();
        while (iter.hasNext())
        {
            MxDisplayableEnum aType = (MxDisplayableEnum) iter.next();
            IndexedCheckDataObject valueObject = new IndexedCheckDataObject(aType.getOrdinal(), aType.toString(), aType.getDisplayStrValue());
            m.insertNodeInto(new DefaultMutableTreeNode(valueObject), myCriteriaValueSelectionTree, myCriteriaValueSelectionTree.getChildCount());
            //
            // save mapping from the lowercase index string to the value object,
            // skipping "select" entries
            //
            String valueKey = valueObject.getIndexStr().toLowerCase();

            // The key is already lower-cased, so index strings containing "select" in any letter
            // case are left out of the map, though they still appear in the tree.
            if (!valueKey.contains("select"))
                valueMap.put(valueKey, valueObject);
        }
    }

    public Map getSelectionMap()
    {
        // A TreeMap returns the entries sorted by key; a null or childless tree gives an empty
        // map, and the child-count check also keeps the childless root, itself a leaf, out of the
        // map.
        Map selectionMap = new TreeMap();

        if ((myCriteriaValueSelectionTree != null) && (myCriteriaValueSelectionTree.getChildCount() != 0))
        {

            DefaultMutableTreeNode node;
            Enumeration enumr = myCriteriaValueSelectionTree.postorderEnumeration();
            while (enumr.hasMoreElements())
            {
                node = (DefaultMutableTreeNode) enumr.nextElement();
                if (node.isLeaf())
                {
                    Object obj = node.getUserObject();

                    if (obj instanceof CriteriaValue)
                    {

                        CriteriaValue valueObject = (CriteriaValue) obj;
                        // This filter is case-sensitive, unlike the one in
                        // setCriteriaValueSelectionTree; when two leaves share a key, the later
                        // one in postorder replaces the earlier.
                        if (!valueObject.getValueString().contains("select"))
                            selectionMap.put(valueObject.getValueString(), valueObject);

                    }
                    else
                    //plain user objects are keyed by their string form
                    {
                        if (!obj.toString().contains("select"))
                            selectionMap.put(obj.toString(), obj);
                    }
                }
            }
        }
        return selectionMap;
    }

    protected Object findObjectInTree(String name, boolean force) throws InvalidQueryException
    {
        // Each leaf is tested first for an exact index-string match, then for a case-insensitive
        // match on its text, so the first leaf in postorder matching either way wins; every leaf
        // must hold an IndexedCheckDataObject.
        Enumeration enumr = myCriteriaValueSelectionTree.postorderEnumeration();
        DefaultMutableTreeNode node;
        while (enumr.hasMoreElements())
        {
            node = (DefaultMutableTreeNode) enumr.nextElement();

            //don't use the root as a possible candidate for find!
            if (node.isLeaf() && (node.getParent() != null))
            {
                IndexedCheckDataObject obj = (IndexedCheckDataObject) node.getUserObject();
                if (name.equals(obj.getIndexStr()))
                {
                    return obj;
                }

                if (name.equalsIgnoreCase(obj.toString()))
                {
                    return obj;
                }
            }
        }

        if (force)
        {
            // The forced result is a new object built from -1 and the name, not attached to the
            // tree.
            return new IndexedCheckDataObject(-1, name);
        }
        else
        {
            InvalidQueryException e = new InvalidQueryException(2, name);
            throw e;
        }
    }

}
