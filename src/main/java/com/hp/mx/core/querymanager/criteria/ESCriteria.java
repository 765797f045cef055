package com.hp.mx.core.querymanager.criteria;

import com.hp.mx.core.alertmanager.AlertSeverity;
import com.hp.mx.core.querymanager.InvalidQueryException;
import com.hp.mx.portal.applet.querywizard.criteria.ListCriteriaDataObject;
import com.hp.mx.portal.applet.utilities.IndexedCheckDataObject;

import java.util.Enumeration;
import java.util.Iterator;
import java.util.Locale;
import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Used as a parameter in QueryParams objects.  Stores the severity list to be used in a query.  
 */
public class ESCriteria extends com.hp.mx.core.querymanager. criteria.CriteriaDataObject implements ListCriteriaDataObject
{
		/**
		 * Marked transient, so it is not written out on serialization and is null after the object
		 * is read back.
		 */
		transient Boolean firstTime = new Boolean(true);

	    protected Vector whereVector = new Vector(1);

		/**
		* Text description of the criteria
		*/
	    protected String toStringText = "Event severity selection";

        /*
		 * Serialization version id for the object
		 */
		static final long serialVersionUID = 1266619921420333762L;

	
	/**
	 * Get the data for the criteria.
	 * ESCriteria doesn't need to get data, so it does nothing.
	 */
	public void	getData()
	{
	}


/**
 * This method overrides the super's version and populates the criteriaValueSelectionTree variable.
 */
public void setCriteriaValueSelectionTree(Locale locale)
{
	super.setCriteriaValueSelectionTree(locale);
	
	Iterator iter = AlertSeverity.getAllEntries().iterator();
	// One flat level under the root: each severity becomes a direct child leaf, in the order
	// getAllEntries returns them.
	myCriteriaValueSelectionTree = new DefaultMutableTreeNode("root");
	while (iter.hasNext())
	{
		AlertSeverity curSev = (AlertSeverity) iter.next();
		DefaultMutableTreeNode tempNode = new DefaultMutableTreeNode(new IndexedCheckDataObject(curSev.getNoticeSeverity(), curSev.getNoticeSeverityId(), curSev.getNoticeSeverityStr(locale)));
		myCriteriaValueSelectionTree.add(tempNode);
	}
	
	// Set after the tree is built, so it marks the selection tree as populated.
	myDoOnce = new Boolean(true);
}


/**
 * Always returns an empty string, whatever values are selected.
 */
public String toString()
{
	return "";
}



/**
 * Stores the given vector as the list of selected criteria values.
 */
public void setSavedObjects(Vector savedObjs)
{
	// The vector is stored by reference, so later changes by the caller show up in this criteria's
	// values.
	myCriteriaDataValueList = savedObjs;
}

/**
 * Returns the include where string for the severity criteria.
 * notices.NoticeSeverity = 0 OR notices.NoticeSeverity = 1 OR notices.NoticeSeverity = 2
 */
public String getIncludeWhereString(Locale localeToUse)
{
	StringBuffer sb = new StringBuffer(256);
	// The severity index is appended unquoted as a number; an empty list returns an empty string.
	for (int x=0; x<myCriteriaDataValueList.size(); x++)
	{
		IndexedCheckDataObject o = (IndexedCheckDataObject) myCriteriaDataValueList.elementAt(x);
		if (x > 0)
			sb.append(" OR ");
		sb.append(" notices.NoticeSeverity = ");
		sb.append(o.getIndex());
	}
	return sb.toString();
}


/**
 * Returns the exclude where string for the severity criteria.
 * notices.NoticeSeverity != 0 AND notices.NoticeSeverity != 1 AND notices.NoticeSeverity != 2
 */
public String getExcludeWhereString(Locale localeToUse)
{
	StringBuffer sb = new StringBuffer(256);
	for (int x=0; x<myCriteriaDataValueList.size(); x++)
	{
		IndexedCheckDataObject o = (IndexedCheckDataObject) myCriteriaDataValueList.elementAt(x);
		if (x > 0)
			sb.append(" AND ");
		sb.append(" notices.NoticeSeverity != ");
		sb.append(o.getIndex());
	}
	return sb.toString();
}

	/**
	 * Get the object IndexedCheckDataObject that represents the \a name passed.
	 * This just goes through the leaf nodes of the CriteriaValueSelectionTree
	 * and checks whether the index or the text of any of them matches name.
	 * If so, its returned.
	 * 
	 * @param name of severity to find.
	 * @param force - if we don't find the object, should we force it into existence?
	 * @return The IndexedCheckDataObject which matches the name passed.
	 * @throws InvalidQueryException if new severities aren't forced.
	 */
	protected Object findObjectInTree(String name, boolean force) throws InvalidQueryException
	{
		Enumeration enumr = myCriteriaValueSelectionTree.postorderEnumeration();
		while (enumr.hasMoreElements())
		{
			DefaultMutableTreeNode node = (DefaultMutableTreeNode)enumr.nextElement();
			if (node.isLeaf())
			{
				if (node.getParent() != null)
				{
					IndexedCheckDataObject obj = (IndexedCheckDataObject) node.getUserObject();
					// A name is first matched exactly against the numeric index text, then against
					// the display text ignoring case, so both "2" and a severity name resolve.
					if (name.equals(obj.getIndexStr()))
						return obj;
					else if (name.equalsIgnoreCase(obj.toString()))
						return obj;
				}
			}
		}

		// It didn't exist.
		if (force)
			return new IndexedCheckDataObject(-1, name);
		else
			throw new InvalidQueryException(2, name);
	}
}
