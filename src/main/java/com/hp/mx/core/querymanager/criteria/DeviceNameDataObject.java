package com.hp.mx.core.querymanager.criteria;

import com.hp.mx.core.controllers.MxNodeController;
import com.hp.mx.core.daemon.MxCoreTransaction;
import com.hp.mx.core.daemon.MxInvalidTransactionException;
import com.hp.mx.core.daemon.MxTransaction;
import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.objectmodel.MxObjectPersistenceException;
import com.hp.mx.core.querymanager.InvalidQueryException;
import com.hp.mx.core.subjects.usermanager.MxUser;
import com.hp.mx.portal.applet.querywizard.criteria.ListCriteriaDataObject;
import com.hp.mx.utilities.InvalidCharCheck;
import com.hp.mx.utilities.MxCMS;

import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Used as a parameter in QueryParams objects.  Stores the device name
 * list to be used in a query.
 */
public class DeviceNameDataObject extends com.hp.mx.core.querymanager.criteria.CriteriaDataObject implements ListCriteriaDataObject
{
	
	/** 
	* Serialization version id for the object
	*/
	static final long serialVersionUID = 5367996877591720665L;
	
/**
 * @return  the selected device names, separated by commas.
 */
public String toString() {
	  
 // Capacity 250 is only an initial size; the buffer grows for longer device lists, and an empty
 // list yields an empty string.
 StringBuffer sb = new StringBuffer(250);
 for (int i=0; i <myCriteriaDataValueList.size(); i++) {
	 DeviceObject deviceObj =(DeviceObject)myCriteriaDataValueList.elementAt(i);
	 if (i > 0)
		 sb.append(", ");  
	 sb.append(deviceObj.toString());
 }
	
 return sb.toString();
}


/**
 * @return  the include where string for the device name criteria.
 */
public String getIncludeWhereString(Locale localeToUse)
{
	// (<criteriavalues> is a list of OR'd conditions )
	//"Name" is the column name in the node/devices table

	StringBuffer sb = new StringBuffer(256);
	// Each selected device adds one OR'd equality; an empty list returns an empty string, so
	// callers must not wrap it in a condition as is.
	for (int i=0; i<myCriteriaDataValueList.size(); i++) {
		DeviceObject dObj = (DeviceObject) myCriteriaDataValueList.elementAt(i);
		if (i > 0)
			sb.append(" OR ");
		// On MS SQL the column is compared directly, relying on that database's comparison;
		// elsewhere both sides are lowered so the match ignores case.
		if (MxCMS.isMsSQL())
			sb.append(" devices.Name = '");
		else
			sb.append(" LOWER(devices.Name) = '");
			
		// The name is lowered even for MS SQL, and quotes are passed through sqlSafeThis before
		// being embedded between single quotes.
		sb.append(InvalidCharCheck.sqlSafeThis((dObj.getDeviceName()).toLowerCase()));
		sb.append("' ");
	}
		
	return sb.toString();
}


/**
 * @return  the exclude where string for the device name criteria.
 */
public String	getExcludeWhereString(Locale localeToUse)
{
	// (<criteriavalues> is a list of AND'd conditions )
	//"Name" is the column name in the node/devices table

	StringBuffer sb = new StringBuffer(256);
	// Exclusion is the negation of the include form: each device adds a != test joined by AND, so
	// a row must differ from every selected name.
	for (int i=0; i<myCriteriaDataValueList.size(); i++) {
		DeviceObject dObj = (DeviceObject) myCriteriaDataValueList.elementAt(i);
		if (i > 0)
			sb.append(" AND ");
		if (MxCMS.isMsSQL())
			sb.append(" devices.Name != '");
		else
			sb.append(" LOWER(devices.Name) != '");
		
		// Lowered and passed through sqlSafeThis exactly as in the include string, so include and
		// exclude treat the same names alike.
		sb.append(InvalidCharCheck.sqlSafeThis((dObj.getDeviceName()).toLowerCase()));
		sb.append("' ");
	
	}
		
	return sb.toString();
}


/**
 * Create the tree of what the user can choose from.
 * Depending on the user's privileges, this is the device list minus 
 * any disallowed devices as defined by node access.
 */
public void setCriteriaValueSelectionTree(MxUser theUser, Locale locale)
{
	// The parent setup runs first; the tree it may build is then replaced below.
	super.setCriteriaValueSelectionTree(locale);

	try
	{
		// The transaction carries the user's id, so the node list holds only devices that user may
		// see under node access.
		MxTransaction trans = new MxCoreTransaction(theUser.getObjectID());
		List allNodes = MxNodeController.getDefaultController().getNodesForSessionUser(trans);

		Iterator iter = allNodes.iterator();

		// The tree is replaced only after the node list is fetched; if either exception is thrown,
		// the tree stays as the parent call left it.
		myCriteriaValueSelectionTree = new DefaultMutableTreeNode("devices");
		while (iter.hasNext())
		{
			MxNode curNode = (MxNode) iter.next();
			DeviceObject deviceObject = new DeviceObject(curNode.getNameString(), curNode.getDeviceKey(), curNode.getDeviceType());
			DefaultMutableTreeNode treeNode = new DefaultMutableTreeNode(deviceObject);
			myCriteriaValueSelectionTree.add(treeNode);
		}
	}
	catch (MxObjectPersistenceException ex)
	{
	}
	catch (MxInvalidTransactionException ex)
	{
	}
}	// end of setCriteriaValueSelectionTree



/**
 * @return  the sibling criteria data object of the device name criteria.
 */
public Class getSibling()
{
	return com.hp.mx.core.querymanager.criteria.DeviceComparisonCriteria.class;
}


/**
 * @return  the single criteria value wrapper for the criteria.
 */
public CriteriaWrapper getWrapper()
{
	return new DeviceCriteriaWrapper(this);
}


	/**
	 * Get the DeviceObject that represents the \a name passed.
	 * This just goes through the leaf nodes of the CriteriaValueSelectionTree
	 * and checks whether any of them match name, ignoring case.
	 * If so, its returned.
	 * 
	 * @param name of object to find.
	 * @param force - if we don't find the object, should we force it into existence?
	 * @return The DeviceObject that matches the name passed.
	 * @throws InvalidQueryException if new Devices aren't forced.
	 */
	protected Object findObjectInTree(String name, boolean force) throws InvalidQueryException
	{
		// Only leaves with a parent count, which skips the root when the tree has no children.
		Enumeration enumr = myCriteriaValueSelectionTree.postorderEnumeration();
		while (enumr.hasMoreElements())
		{
			DefaultMutableTreeNode node = (DefaultMutableTreeNode)enumr.nextElement();
			if (node.isLeaf())
				if (node.getParent() != null)
				{
					Object obj = node.getUserObject();
					// Matching ignores case, so "Server1" finds a device stored as "server1"; the
					// first match in postorder wins.
					if (name.equalsIgnoreCase(obj.toString()))
						return obj;
				}
		}

		// It didn't exist.
		if (force)
			return new DeviceObject(name, -1, "");
		else
			throw new InvalidQueryException(2, name);
	}
}
