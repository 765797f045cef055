/*
 * Lets a device query be filtered by overall device status. setCriteriaValueSelectionTree builds a
 * flat tree of six status entries, and findObjectInTree resolves a saved or typed name back to one
 * of them. setSavedObjects stores the chosen entries, and the where strings turn their indexes
 * into tests on devices.OverallStatus. The tree must be built before any lookup.
 */
package com.hp.mx.core.querymanager.criteria;

import com.hp.mx.core.nodemanager.DeviceStatusType;
import com.hp.mx.core.querymanager.InvalidQueryException;
import com.hp.mx.portal.applet.querywizard.criteria.ListCriteriaDataObject;
import com.hp.mx.portal.applet.utilities.IndexedCheckDataObject;

import java.util.Enumeration;
import java.util.Locale;
import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

public class StatusCriteria extends CriteriaDataObject 
   	implements ListCriteriaDataObject {

    transient Boolean firstTime = new Boolean(true);
    protected String toStringText = new String("Status selection");
   	
	static final long serialVersionUID = 1277413926803748780L;


    public String toString()
    {
        return toStringText;
    }

    public void setToString(String text)
    {
        toStringText = text;
    }

	/**
	 * Takes the caller's vector itself as the selected values rather than a copy, so later changes
	 * to that vector show up in the where strings.
	 */
	public void setSavedObjects(Vector savedObjs)
	{
		// set the criteria value data list 
	 	this.myCriteriaDataValueList = savedObjs;
	}

	
	/**
	 * Joins one equality test per selected entry with OR, so a device matches if its status is any
	 * selected one. Entries with indexes 2 and 4 give " devices.OverallStatus = 2 OR
	 * devices.OverallStatus = 4", and an empty list gives an empty string.
	 */
	public String getIncludeWhereString(Locale localeToUse)
    {
        StringBuffer sb = new StringBuffer(256);
        for (int x=0; x<myCriteriaDataValueList.size(); x++) {
            IndexedCheckDataObject statusType = 
                    (IndexedCheckDataObject) myCriteriaDataValueList.elementAt(x);

            if (x > 0) {
                sb.append(" OR ");
            }
            sb.append(" devices.OverallStatus = ");
            sb.append(statusType.getIndex());
        }

        return sb.toString();
    }
    
    /**
     * Inequality tests are joined with AND, so a device matches only if its status is none of the
     * selected ones. Indexes 2 and 4 give " devices.OverallStatus != 2 AND  devices.OverallStatus
     * != 4".
     */
    public String getExcludeWhereString(Locale localeToUse)
    {
        StringBuffer sb = new StringBuffer(256);
        for (int x=0; x<myCriteriaDataValueList.size(); x++) {
            IndexedCheckDataObject statusType = 
                    (IndexedCheckDataObject) myCriteriaDataValueList.elementAt(x);
            
            if (x > 0) {
                sb.append(" AND ");
            }
            sb.append(" devices.OverallStatus != ");
            sb.append(statusType.getIndex());
        }

        return sb.toString();
    }
    

    public void setCriteriaValueSelectionTree(Locale locale)
    {
        // The superclass step runs first, and myCriteriaValueSelectionTree is assigned at the end,
        // so it holds the tree built here whatever that step set.
        super.setCriteriaValueSelectionTree(locale);
   		// Set this node tree as the model for criteria value selection
        DefaultTreeModel m = new DefaultTreeModel(new DefaultMutableTreeNode());
        DefaultMutableTreeNode rootNode = (DefaultMutableTreeNode)m.getRoot();

        // Each child is appended at the current child count, which keeps the order unknown,
        // disabled, normal, minor, major, critical. Each entry holds the status value as its
        // index, the type's string form and a label for the given locale.
        IndexedCheckDataObject idco =
            new IndexedCheckDataObject(DeviceStatusType.UNKNOWN.getStatusValue(),
                DeviceStatusType.UNKNOWN.toString(),
				DeviceStatusType.UNKNOWN.getLabel(locale));
        m.insertNodeInto(new DefaultMutableTreeNode(idco), rootNode,
            rootNode.getChildCount());

        idco = new IndexedCheckDataObject(DeviceStatusType.DISABLED.getStatusValue(),
            DeviceStatusType.DISABLED.toString(),
			DeviceStatusType.DISABLED.getLabel(locale));
        m.insertNodeInto(new DefaultMutableTreeNode(idco), rootNode,
            rootNode.getChildCount());

        idco = new IndexedCheckDataObject(DeviceStatusType.NORMAL.getStatusValue(),
            DeviceStatusType.NORMAL.toString(),
			DeviceStatusType.NORMAL.getLabel(locale));
        m.insertNodeInto(new DefaultMutableTreeNode(idco), rootNode,
            rootNode.getChildCount());

        idco = new IndexedCheckDataObject(DeviceStatusType.MINOR.getStatusValue(),
            DeviceStatusType.MINOR.toString(),
			DeviceStatusType.MINOR.getLabel(locale));
        m.insertNodeInto(new DefaultMutableTreeNode(idco), rootNode,
            rootNode.getChildCount());

        idco = new IndexedCheckDataObject(DeviceStatusType.MAJOR.getStatusValue(),
            DeviceStatusType.MAJOR.toString(),
			DeviceStatusType.MAJOR.getLabel(locale));
        m.insertNodeInto(new DefaultMutableTreeNode(idco), rootNode,
            rootNode.getChildCount());

        idco = new IndexedCheckDataObject(DeviceStatusType.CRITICAL.getStatusValue(),
            DeviceStatusType.CRITICAL.toString(),
			DeviceStatusType.CRITICAL.getLabel(locale));
        m.insertNodeInto(new DefaultMutableTreeNode(idco), rootNode,
            rootNode.getChildCount());
            
		myCriteriaValueSelectionTree = rootNode;
   	}

    /**
     * Walks the tree in postorder and returns the first labeled entry whose index string equals
     * name exactly or whose toString equals it ignoring case. The parent check skips the root,
     * which is itself a leaf when it has no children.
     */
    protected Object findObjectInTree(String name, boolean force)
        throws InvalidQueryException
    {
        // Iterate through the tree to find the object whose string representation
        //  equals the passed name

        Enumeration enumr = myCriteriaValueSelectionTree.postorderEnumeration();

        while (enumr.hasMoreElements())
        {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode)enumr.nextElement();
            if (node.isLeaf() && node.getParent() != null)  // Only interested in the labeled items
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

        // With force, an unmatched name still yields an entry, indexed -1 and named and labeled by
        // the name itself; otherwise the name is rejected with an InvalidQueryException.
        if (force)
        {
            // Not found: build an unindexed entry from the name
            return new IndexedCheckDataObject(-1, name, name);
        }
        else
        {
            InvalidQueryException e = new InvalidQueryException(2, name);
            throw e;
        }
    }
}
