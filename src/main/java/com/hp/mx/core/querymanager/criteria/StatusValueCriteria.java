/*
 * Lets a device query be filtered by the status value that one particular status source reports,
 * rather than by overall status. setServerSideQueryData joins DeviceStatusValue rows from that
 * source onto devices. The where strings then test DeviceStatusValue.StatusValue against the index
 * of each selected entry, so the join must be in place for those conditions to resolve. The
 * selection tree and name lookup work like those of the overall-status criterion but offer five
 * entries, with no disabled choice.
 */
package com.hp.mx.core.querymanager.criteria;

import com.hp.mx.core.nodemanager.DeviceStatusSource;
import com.hp.mx.core.nodemanager.DeviceStatusType;
import com.hp.mx.core.nodemanager.NodeStatusSourceManager;
import com.hp.mx.core.querymanager.InvalidQueryException;
import com.hp.mx.core.querymanager.JoinDataObject;
import com.hp.mx.portal.applet.querywizard.criteria.ListCriteriaDataObject;
import com.hp.mx.portal.applet.utilities.IndexedCheckDataObject;

import java.util.Enumeration;
import java.util.Locale;
import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

public class StatusValueCriteria extends CriteriaDataObject 
   	implements ListCriteriaDataObject  {

    transient Boolean firstTime = new Boolean(true);
    protected String toStringText = new String("Status selection");
    
	static final long serialVersionUID = 1302789106849973566L;
	
	public void setServerSideQueryData() 
	{
		// The status source is found by a fixed name through the default manager. Its numeric id
		// becomes part of the join condition, so only rows from that source are joined.
		DeviceStatusSource clusterSrc  = NodeStatusSourceManager.getDefaultManager().getDeviceStatusSource("compaq.hmma.CLUSTER_MONITOR");
		int clusterStatusSrcId = clusterSrc.getStatusSourceId(); 
		// A left outer join keeps devices that have no row for the source. For them StatusValue is
		// NULL, and in SQL neither = nor != is true against NULL.
		addJoinDataObject(new JoinDataObject("LEFT OUTER JOIN","DeviceStatusValue", "devices.deviceKey = DeviceStatusValue.deviceKey and DeviceStatusValue.StatusSourceId= "+clusterStatusSrcId));
	}
	
    public String toString()
    {
        return toStringText;
    }

    public void setToString(String text)
    {
        toStringText = text;
    }

	public void setSavedObjects(Vector savedObjs)
	{
		// set the criteria value data list 
	 	this.myCriteriaDataValueList = savedObjs;
	}

	
	/**
	 * Conditions have no leading space and are joined by OR. Indexes 2 and 4 give
	 * "DeviceStatusValue.StatusValue = 2 OR DeviceStatusValue.StatusValue = 4", and an empty list
	 * gives an empty string.
	 */
	public String getIncludeWhereString(Locale localeToUse)
    {
        StringBuffer sb = new StringBuffer(256);
        for (int i=0; i<myCriteriaDataValueList.size(); i++)
        {
            if (i > 0)
            {
                sb.append(" OR ");
            }
            IndexedCheckDataObject statusType = 
                    (IndexedCheckDataObject) myCriteriaDataValueList.elementAt(i);
            sb = sb.append("DeviceStatusValue.StatusValue = ");
            sb.append(statusType.getIndex());

        }

        return sb.toString();
    }
    
    /**
     * The inequalities are joined with AND, so a device passes only if its value differs from
     * every selected index.
     */
    public String getExcludeWhereString(Locale localeToUse)
    {
        StringBuffer sb = new StringBuffer(256);
        for (int i=0; i<myCriteriaDataValueList.size(); i++)
        {
            if (i > 0)
            {
                sb.append(" AND ");
            }
            IndexedCheckDataObject statusType = 
                    (IndexedCheckDataObject) myCriteriaDataValueList.elementAt(i);
            sb = sb.append("DeviceStatusValue.StatusValue != ");
            sb.append(statusType.getIndex());
        }

        return sb.toString();
    }

    public void setCriteriaValueSelectionTree(Locale locale)
    {
        super.setCriteriaValueSelectionTree(locale);
   		// Set this node tree as the model for criteria value selection
  
        DefaultTreeModel m = new DefaultTreeModel(new DefaultMutableTreeNode());
        DefaultMutableTreeNode rootNode = (DefaultMutableTreeNode)m.getRoot();

       // Five entries are appended in the order unknown, normal, minor, major, critical. Each
       // holds the status value as its index and a label for the given locale.
       IndexedCheckDataObject idco =
            new IndexedCheckDataObject(DeviceStatusType.UNKNOWN.getStatusValue(),
                DeviceStatusType.UNKNOWN.toString(),
				DeviceStatusType.UNKNOWN.getLabel(locale));
        m.insertNodeInto(new DefaultMutableTreeNode(idco), rootNode,
            rootNode.getChildCount());

        idco = new IndexedCheckDataObject(DeviceStatusType.NORMAL.getStatusValue(), DeviceStatusType.NORMAL.toString(),DeviceStatusType.NORMAL.getLabel(locale));
        m.insertNodeInto(new DefaultMutableTreeNode(idco), rootNode,rootNode.getChildCount());

        idco = new IndexedCheckDataObject(DeviceStatusType.MINOR.getStatusValue(), DeviceStatusType.MINOR.toString(),DeviceStatusType.MINOR.getLabel(locale));
        m.insertNodeInto(new DefaultMutableTreeNode(idco), rootNode,rootNode.getChildCount());

        idco = new IndexedCheckDataObject(DeviceStatusType.MAJOR.getStatusValue(),
            DeviceStatusType.MAJOR.toString(),DeviceStatusType.MAJOR.getLabel(locale));
        m.insertNodeInto(new DefaultMutableTreeNode(idco), rootNode,rootNode.getChildCount());

        idco = new IndexedCheckDataObject(DeviceStatusType.CRITICAL.getStatusValue(), DeviceStatusType.CRITICAL.toString(),DeviceStatusType.CRITICAL.getLabel(locale));
        m.insertNodeInto(new DefaultMutableTreeNode(idco), rootNode, rootNode.getChildCount());
            
		myCriteriaValueSelectionTree = rootNode;
   	}

    /**
     * Matches a leaf by exact index string first, then by toString ignoring case. The root is
     * skipped because it has no parent.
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

        // Under force, an unmatched name is kept as an entry with index -1; otherwise it is
        // rejected with an InvalidQueryException.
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
