/*
 * Lets a query select devices by product type, matching the numeric productType column of the
 * devices table. The value tree is filled from the default type mapper's localized list, and a
 * lower-cased lookup map built alongside it lets findObjectInTree map the names "other" and
 * "repeater" onto the Unknown and Hub entries when forced. Chosen IndexedCheckDataObjects are kept
 * in the inherited value list and rendered into include or exclude WHERE fragments by their index
 * number.
 */
package com.hp.mx.core.querymanager.criteria;

import com.hp.mx.core.nodemanager.NodeTypeMapper;
import com.hp.mx.core.querymanager.ColumnDataObject;
import com.hp.mx.core.querymanager.InvalidQueryException;
import com.hp.mx.portal.applet.querywizard.criteria.ListCriteriaDataObject;
import com.hp.mx.portal.applet.utilities.IndexedCheckDataObject;
import com.hp.mx.portal.applet.view.tableview.ProductTypeRenderer;
import com.hp.mx.utilities.simenum.MxDisplayableEnum;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

/**
 * Class ProductTypeCriteria selects devices by product type.
 */

public class ProductTypeCriteria extends CriteriaDataObject implements ListCriteriaDataObject
{

    transient Boolean firstTime = Boolean.TRUE;

    /**
     * Text returned by toString until setSavedObjects replaces it with the chosen entries joined
     * by commas.
     */
    protected String toStringText = new String("Status selection");

    static final long serialVersionUID = -2250239983614954180L;

    private Map valueMap = new HashMap();

    public ProductTypeCriteria()
    {
    }

    public String toString()
    {
        return toStringText;
    }

    public void setToString(String text)
    {
        toStringText = text;
    }

    public void setServerSideQueryData()
    {
        // Registers the ProductType column, shown through ProductTypeRenderer, as the result
        // column this criterion contributes.
        ColumnDataObject tmpColDo = new ColumnDataObject("devices.ProductType", ProductTypeRenderer.class.getName(), 9,
                100, true, "NodeTypesEnum", "DeviceType");
        this.addColumnDataObject(tmpColDo);
    }

    /*
     * Matches the numeric product type index.
     */
    public String getIncludeWhereString(Locale localeToUse)
    {
        // Writes each object's getIndex() value as a bare number without quotes, joined with OR.
        // Example: indices 3 and 5 give ( devices.productType = 3 OR devices.productType = 5 ).
        StringBuffer sb = new StringBuffer(256);
        sb.append("( ");
        for (int x = 0; x < myCriteriaDataValueList.size(); x++)
        {
            IndexedCheckDataObject o = (IndexedCheckDataObject) myCriteriaDataValueList.elementAt(x);
            if (x > 0)
            {
                sb.append(" OR ");
            }

            sb.append(" devices.productType = ");
            sb.append(o.getIndex());

        }
        sb.append(") ");
        return sb.toString();
    }

    /*
     * Excludes the numeric product type index.
     */
    public String getExcludeWhereString(Locale localeToUse)
    {
        // Joins one != test per chosen index with AND, so indices 3 and 5 give (
        // devices.productType != 3 AND devices.productType != 5 ).
        StringBuffer sb = new StringBuffer(256);
        sb.append("( ");
        for (int x = 0; x < myCriteriaDataValueList.size(); x++)
        {
            IndexedCheckDataObject o = (IndexedCheckDataObject) myCriteriaDataValueList.elementAt(x);
            if (x > 0)
            {
                sb.append(" AND ");
            }

            sb.append(" devices.productType != ");
            sb.append(o.getIndex());

        }
        sb.append(") ");
        return sb.toString();
    }

    /**
     * Label is the entries' text joined by ", ", empty for an empty vector; every element must be
     * an IndexedCheckDataObject, and the vector itself becomes the value list.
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
        setToString(selText.toString());
        myCriteriaDataValueList = savedObjs;
    }

    public void setCriteriaValueSelectionTree(java.util.Locale locale)
    {
        super.setCriteriaValueSelectionTree(locale);
        // Building under a DefaultTreeModel lets insertNodeInto append each entry at index
        // getChildCount, keeping the mapper's order under a root labeled "root".
        DefaultTreeModel m = new DefaultTreeModel(new DefaultMutableTreeNode());
        myCriteriaValueSelectionTree = (DefaultMutableTreeNode) m.getRoot();
        myCriteriaValueSelectionTree.setUserObject("root");

        NodeTypeMapper prodTypeMapper = NodeTypeMapper.getDefaultMapper();
        List allTypes = prodTypeMapper.getLocalizedList(locale);
        // Reset on each call; keys are lower-cased index strings, so the forced lookups below
        // match regardless of letter case.
        valueMap = new HashMap();
        Iterator iter = allTypes.iterator();
        while (iter.hasNext())
        {
            MxDisplayableEnum aType = (MxDisplayableEnum) iter.next();
            IndexedCheckDataObject valueObject = new IndexedCheckDataObject(aType.getOrdinal(), aType.toString(), aType.getDisplayStrValue());
            m.insertNodeInto(new DefaultMutableTreeNode(valueObject), myCriteriaValueSelectionTree, myCriteriaValueSelectionTree.getChildCount());
            //
            // save mapping from the lowercase index string to the value object
            //

            valueMap.put(valueObject.getIndexStr().toLowerCase(), valueObject);
        }
    }

    protected Object findObjectInTree(String name, boolean force) throws InvalidQueryException
    {
        Enumeration enumr = myCriteriaValueSelectionTree.postorderEnumeration();
        DefaultMutableTreeNode node;
        while (enumr.hasMoreElements())
        {
            node = (DefaultMutableTreeNode) enumr.nextElement();

            //don't use the root as a possible candidate for find!
            if (node.isLeaf() && (node.getParent() != null))
            {
                // Tries an exact index-string match, then a case-insensitive match on the text;
                // the first leaf in postorder matching either way is returned.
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
            // Default forced result: a new object built from -1 and the name, not attached to the
            // tree.
            Object bogusObj = new IndexedCheckDataObject(-1, name);
            /*
             * Map "other" to the Unknown type when available
             */
            if (name.equalsIgnoreCase("other"))
            {
                // Works only after setCriteriaValueSelectionTree has filled valueMap and only if
                // the mapper lists an entry whose lower-cased index string is "unknown".
                Object obj = valueMap.get("Unknown".toLowerCase());
                if (obj != null)
                {
                    return obj;
                }
                else
                {
                    return bogusObj;
                }
            }
            /*
             * Map "repeater" to the Hub type when available
             */
            else if (name.equalsIgnoreCase("repeater"))
            {
                // Same lookup for "hub"; if no such entry exists, the detached default object is
                // returned.
                Object obj = valueMap.get("Hub".toLowerCase());
                if (obj != null)
                {
                    return obj;
                }
                else
                {
                    return bogusObj;
                }
            }
            else
            {
                return bogusObj;
            }
        }
        else
        {
            // Without force, an unmatched name raises InvalidQueryException carrying the name.
            InvalidQueryException e = new InvalidQueryException(2, name);
            throw e;
        }
    }

}
