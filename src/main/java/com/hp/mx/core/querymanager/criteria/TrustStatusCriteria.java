/*
 * Lets a device query be filtered by a true/false trust status held in DB_DeviceInfoEx.
 * setServerSideQueryData joins that table and adds its TrustStatus column to the results. The
 * selection tree offers a false entry indexed 0 and a true entry indexed 1, and the where strings
 * compare TrustStatus with the indexes of the stored selections. setSavedObjects both stores the
 * selections and rewrites the display text to list them.
 */
package com.hp.mx.core.querymanager.criteria;

import com.hp.mx.core.querymanager.ColumnDataObject;
import com.hp.mx.core.querymanager.InvalidQueryException;
import com.hp.mx.core.querymanager.JoinDataObject;
import com.hp.mx.portal.applet.querywizard.criteria.ListCriteriaDataObject;
import com.hp.mx.portal.applet.utilities.IndexedCheckDataObject;

import java.util.Enumeration;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

public class TrustStatusCriteria extends CriteriaDataObject 
   	implements ListCriteriaDataObject  {

    transient Boolean firstTime = Boolean.TRUE;

    protected String toStringText = new String("Status selection");

	static final long serialVersionUID = -2250239983614954180L;

    public String toString()
    {
        return toStringText;
    }
    
    public void setToString(String text)
    {
        toStringText = text;
    }

	/**
	 * The column header comes from the resource bundle for the JVM's default locale, not from a
	 * locale passed in by the caller.
	 */
	public void setServerSideQueryData()
	{
		// Join the extended device info table and add the trust status as a column
		ResourceBundle rb = ResourceBundle.getBundle("com.hp.mx.core.querymanager.criteria.criteriaResources",Locale.getDefault());
		addJoinDataObject(new JoinDataObject("LEFT OUTER JOIN", "DB_DeviceInfoEx", "devices.deviceKey = DB_DeviceInfoEx.DeviceKey"));
		// The column uses the TrueFalseRenderer class name and the last-column position.
		addColumnDataObject(new ColumnDataObject("DB_DeviceInfoEx.TrustStatus","com.hp.mx.portal.applet.view.tableview.TrueFalseRenderer",ColumnDataObject.COL_POSITION_LAST,40,true,null,rb.getString("TRUST_LABEL")));
	}
	
	/**
	 * Unlike the status criteria, the OR-joined tests are wrapped in parentheses. Selecting the
	 * false entry and then the true entry gives "(  DB_DeviceInfoEx.TrustStatus = 0 OR
	 * DB_DeviceInfoEx.TrustStatus = 1) ".
	 */
	public String getIncludeWhereString(Locale localeToUse)
    {
        StringBuffer sb = new StringBuffer(256);
		sb.append("( ");
        for (int x=0; x<myCriteriaDataValueList.size(); x++) {
            IndexedCheckDataObject o =  (IndexedCheckDataObject) myCriteriaDataValueList.elementAt(x);
            if (x > 0) {
                sb.append(" OR ");
            }
            sb.append(" DB_DeviceInfoEx.TrustStatus = ");
            sb.append(o.getIndex());
        }
		sb.append(") ");
        return sb.toString();


    }
    
    /**
     * These are parenthesized inequalities joined with AND, so excluding index 1 alone gives "(
     * DB_DeviceInfoEx.TrustStatus != 1) ".
     */
    public String getExcludeWhereString(Locale localeToUse)
    {
		StringBuffer sb = new StringBuffer(256);
		sb.append("( ");
        for (int x=0; x<myCriteriaDataValueList.size(); x++) {
            IndexedCheckDataObject o =  (IndexedCheckDataObject) 
					myCriteriaDataValueList.elementAt(x);
            if (x > 0) {
                sb.append(" AND ");
            }
            sb.append(" DB_DeviceInfoEx.TrustStatus != ");
            sb.append(o.getIndex());
        }
        sb.append(") ");
        return sb.toString();
    }

	/**
	 * The display text becomes each selection's toString joined by ", " with no trailing
	 * separator, so selections A and B give "A, B". The vector itself is then kept as the selected
	 * values.
	 */
	public void setSavedObjects(Vector savedObjs)
	{
		//set the appropriate string to display in THIS
		StringBuffer selText = new StringBuffer(100);
		for (int x=0; x<savedObjs.size(); x++) {
            IndexedCheckDataObject o = (IndexedCheckDataObject) savedObjs.elementAt(x);
			selText.append(o.toString());
			if (x < savedObjs.size() - 1) {
				selText.append(", ");
			}
		}
		setToString(selText.toString());
		myCriteriaDataValueList = savedObjs;
		
	}

    public void setCriteriaValueSelectionTree(Locale locale)
    {
        super.setCriteriaValueSelectionTree(locale);
        buildTree(locale);
    }

    /**
     * Builds a fresh model whose root carries the user object "root" and appends the false and
     * true entries in that order, labeled from the bundle for the given locale. The bundle's
     * getString throws MissingResourceException for a missing key.
     */
    private void buildTree(Locale locale)
    {
        ResourceBundle rb = ResourceBundle.getBundle("com.hp.mx.core.querymanager.criteria.criteriaResources",locale);
   		DefaultTreeModel m = new DefaultTreeModel(new DefaultMutableTreeNode());
   		myCriteriaValueSelectionTree = (DefaultMutableTreeNode)m.getRoot();
   		myCriteriaValueSelectionTree.setUserObject("root");
        String s;
        s  = rb.getString("false");
        if (s != null)
            m.insertNodeInto(new DefaultMutableTreeNode(new IndexedCheckDataObject(0, "false", s)), myCriteriaValueSelectionTree, myCriteriaValueSelectionTree.getChildCount());
        s  = rb.getString("true");
        if (s != null)
            m.insertNodeInto(new DefaultMutableTreeNode(new IndexedCheckDataObject(1, "true", s)), myCriteriaValueSelectionTree, myCriteriaValueSelectionTree.getChildCount());
    }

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
                // Name matching here is case-sensitive, unlike in the status criteria.
                if (name.equals(obj.toString()))
                {
                    return obj;
                }
            }
        }
        // Under force, Boolean parsing maps "true" in any letter case to the true entry (index 1)
        // and every other name to the false entry (index 0), keeping name as the label.
        if (force)
        {
            Boolean value = new Boolean(name);
            if (value.booleanValue() == true)
            return new IndexedCheckDataObject(1, "true", name);
            else
            return new IndexedCheckDataObject(0, "false", name);
        }
        else
        {
            InvalidQueryException e = new InvalidQueryException(2, name);
            throw e;
        }
    }
	
}
