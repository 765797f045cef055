/*
 * Filters devices by status value. The user picks from a fixed list of five statuses that is built
 * with labels for the given locale. The chosen entries are IndexedCheckDataObject instances in the
 * inherited myCriteriaDataValueList, and both WHERE builders cast every element to that type and
 * use its index as a number. setCriteriaValueSelectionTree must run before findObjectInTree, which
 * maps typed text to one of those entries. The display text is a separate stored label, not a
 * summary of the chosen statuses.
 */
package com.hp.mx.core.querymanager.criteria;

import com.hp.mx.core.nodemanager.DeviceStatusType;
import com.hp.mx.core.querymanager.InvalidQueryException;
import com.hp.mx.portal.applet.querywizard.criteria.ListCriteriaDataObject;
import com.hp.mx.portal.applet.utilities.IndexedCheckDataObject;
import com.hp.mx.utilities.MxCMS;

import java.util.Enumeration;
import java.util.Locale;
import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

//
//  ClusterStatusValueCriteria::
//
//  Contains the data for filtering on Cluster Status Type.
//
//-----------------------------------------------------------------------
public class ClusterStatusValueCriteria extends CriteriaDataObject implements ListCriteriaDataObject
{
    //-----------------------------------------------------------------------
    // transient Boolean firstTime
    //-----------------------------------------------------------------------

    transient Boolean firstTime = new Boolean(true);

    //-----------------------------------------------------------------------
    // protected String toStringText
    //-----------------------------------------------------------------------
    protected String toStringText = new String("Status selection"); 

    //-----------------------------------------------------------------------
    // static final long
    //-----------------------------------------------------------------------
    //
    static final long serialVersionUID = 1302789106849973566L;

    //-----------------------------------------------------------------------
   // setServerSideQueryData
    //-----------------------------------------------------------------------
    public void setServerSideQueryData() {}

    //-----------------------------------------------------------------------
    // toString
    //-----------------------------------------------------------------------
    public String toString()
    {
        // Returns the stored label, which starts as "Status selection" and changes only through
        // setToString. It does not list the chosen statuses.
        return toStringText;
    }

    public void setToString(String text)
    {
        toStringText = text;
    }

    public void setSavedObjects(Vector savedObjs)
    {
        // Replaces the list reference itself. Every element must be an IndexedCheckDataObject, or
        // the WHERE builders fail with a ClassCastException.
        myCriteriaDataValueList = savedObjs;
    }

	//-----------------------------------------------------------------------
    // getIncludeWhereString
    //-----------------------------------------------------------------------
	public String getIncludeWhereString(Locale localeToUse)
	{
		// WHERE variable is the device status value
		StringBuffer sb = new StringBuffer(256);
		// Tests each chosen index for equality and joins the tests with OR. Indexes 2 and 3 give
		// "( DeviceStatusValue.StatusValue = 2 OR DeviceStatusValue.StatusValue = 3) ".
		sb.append("( ");
		for(int i=0; i < myCriteriaDataValueList.size(); i++) 
		{
			if(i > 0)sb.append(" OR ");
			IndexedCheckDataObject statusType = (IndexedCheckDataObject) myCriteriaDataValueList.elementAt(i);
			// append returns the same buffer, so reassigning sb has no effect on the result.
			sb = sb.append("DeviceStatusValue.StatusValue = ");
			sb.append(statusType.getIndex());
		}
		sb.append(") ");
		
		// On Oracle this adds the same eight-column subtype match against
		// clusterType.ClusterProdId, so the receiving query must have clusterType in scope.
		if(MxCMS.isOracle()){
	        sb.append(" AND ");
	        sb.append("(devices.ProductSubType = clusterType.ClusterProdId OR devices.subType2 = clusterType.ClusterProdId OR devices.subType3 = clusterType.ClusterProdId OR devices.subType4 = clusterType.ClusterProdId OR devices.subType5 = clusterType.ClusterProdId OR devices.subType6 = clusterType.ClusterProdId OR devices.subType7 = clusterType.ClusterProdId OR devices.subType8 = clusterType.ClusterProdId)  ");
	    }
	
		return sb.toString();
	}

	//-----------------------------------------------------------------------
    // getExcludeWhereString
    //-----------------------------------------------------------------------
	public String getExcludeWhereString(Locale localeToUse)
	{
		// WHERE variable is the device status value
		StringBuffer sb = new StringBuffer(256);
		sb.append("( ");
		for(int i=0; i < myCriteriaDataValueList.size(); i++) 
		{
		    // Exclusion joins the != tests with AND, so a device passes only if its status differs
		    // from every chosen index.
		    if(i > 0)sb.append(" AND ");
			IndexedCheckDataObject statusType = (IndexedCheckDataObject) myCriteriaDataValueList.elementAt(i);
			sb = sb.append("DeviceStatusValue.StatusValue != ");
			sb.append(statusType.getIndex());
		}
		sb.append(") ");
		
		if(MxCMS.isOracle()){
	        sb.append(" AND ");
	        sb.append("(devices.ProductSubType = clusterType.ClusterProdId OR devices.subType2 = clusterType.ClusterProdId OR devices.subType3 = clusterType.ClusterProdId OR devices.subType4 = clusterType.ClusterProdId OR devices.subType5 = clusterType.ClusterProdId OR devices.subType6 = clusterType.ClusterProdId OR devices.subType7 = clusterType.ClusterProdId OR devices.subType8 = clusterType.ClusterProdId)  ");
	    }
		
		return sb.toString();
	}

	/*****************************************************************************************
    * Method: setCriteriaValueSelectionTree                                                  *
    * this is where we load the tree with the list of values to pick from                    *
    ****************************************************************************************/
    public void setCriteriaValueSelectionTree(Locale locale)
    {
        // Runs the base setup before the status list replaces the tree.
        super.setCriteriaValueSelectionTree(locale);

        // The DefaultTreeModel is used only to insert nodes and is then discarded, while its root
        // is kept. The root has a null user object.
        DefaultTreeModel m = new DefaultTreeModel(new DefaultMutableTreeNode());
        DefaultMutableTreeNode rootNode = (DefaultMutableTreeNode)m.getRoot();
        
        // Each entry holds the status value as its index, the status's toString text, and its
        // label for the given locale. findObjectInTree matches against the first two of these.
        IndexedCheckDataObject idco = new IndexedCheckDataObject(
				DeviceStatusType.UNKNOWN.getStatusValue(),
				DeviceStatusType.UNKNOWN.toString(),
				DeviceStatusType.UNKNOWN.getLabel(locale));
		// Inserting at getChildCount appends the entry, so the list order is UNKNOWN, NORMAL,
		// MINOR, MAJOR, CRITICAL.
		m.insertNodeInto(new DefaultMutableTreeNode(idco), rootNode, rootNode.getChildCount());

		idco = new IndexedCheckDataObject(
				DeviceStatusType.NORMAL.getStatusValue(),
				DeviceStatusType.NORMAL.toString(),
				DeviceStatusType.NORMAL.getLabel(locale));
		m.insertNodeInto(new DefaultMutableTreeNode(idco), rootNode, rootNode.getChildCount());
		
		idco = new IndexedCheckDataObject(
				DeviceStatusType.MINOR.getStatusValue(),
				DeviceStatusType.MINOR.toString(),
				DeviceStatusType.MINOR.getLabel(locale));
		m.insertNodeInto(new DefaultMutableTreeNode(idco), rootNode, rootNode.getChildCount());
		
		idco = new IndexedCheckDataObject(
				DeviceStatusType.MAJOR.getStatusValue(),
				DeviceStatusType.MAJOR.toString(),
				DeviceStatusType.MAJOR.getLabel(locale));
		m.insertNodeInto(new DefaultMutableTreeNode(idco), rootNode, rootNode.getChildCount());

		idco = new IndexedCheckDataObject(
				DeviceStatusType.CRITICAL.getStatusValue(),
				DeviceStatusType.CRITICAL.toString(),
				DeviceStatusType.CRITICAL.getLabel(locale));
		m.insertNodeInto(new DefaultMutableTreeNode(idco), rootNode, rootNode.getChildCount());
    
		// Publishes the finished root as the selection tree. Until this line the field still holds
		// whatever the base call left.
		myCriteriaValueSelectionTree = rootNode;
		   
    }

	//-----------------------------------------------------------------------
    // findObjectInTree
    //-----------------------------------------------------------------------
    protected Object findObjectInTree(String name, boolean force)
        throws InvalidQueryException
    {
        // Each of the five children of the root is a leaf and is checked in turn; the root is
        // skipped because it has no parent.
        Enumeration enumr = myCriteriaValueSelectionTree.postorderEnumeration();
        while(enumr.hasMoreElements()) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) enumr.nextElement();
            if(node.isLeaf() && node.getParent() != null) {
                IndexedCheckDataObject obj = (IndexedCheckDataObject) node.getUserObject();
                // The index string must match exactly, while the text form is compared ignoring
                // case. The first leaf that passes either test is returned.
                if(name.equals(obj.getIndexStr())) {
                    return obj;
                }
                if(name.equalsIgnoreCase(obj.toString())) {
                    return obj;
                }
            }
        }
        if(force) {
            // With force set, unknown text becomes a new entry with index -1 and the text as both
            // of its strings. Otherwise an InvalidQueryException with code 2 is thrown.
            return new IndexedCheckDataObject(-1, name, name);
        }
        InvalidQueryException e = new InvalidQueryException(2, name);
        throw e;
    }
}
