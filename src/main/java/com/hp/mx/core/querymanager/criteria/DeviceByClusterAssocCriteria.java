/*
 * Builds a device query criterion from containers whose product type is 6 and the tree of choices
 * offered for it. setCriteriaValueSelectionTree loads those containers and their device
 * associations into containerHash through inherited helpers. buildRoot then lists them as a flat
 * tree of names, and checkSavedObjects receives the current values. Values typed as text are
 * queued as unresolved strings, and findObjectInTree maps a name to the RackEnclosureObject held
 * in containerHash. getIncludeWhereString turns each selected object into nested
 * device_associations subqueries joined by OR, and getExcludeWhereString wraps that clause in NOT.
 */
package com.hp.mx.core.querymanager.criteria;

import com.hp.mx.core.controllers.MxNodeController;
import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.querymanager.InvalidQueryException;
import com.hp.mx.portal.applet.browsersidedatabase.BrowserResultSet;
import com.hp.mx.utilities.DebugSubsystem;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Locale;

import javax.swing.tree.DefaultMutableTreeNode;

public class DeviceByClusterAssocCriteria extends AssociationCriteriaBaseDataObject
{
	public static final String NAME = "Device By Cluster Association Data";

	public static DebugSubsystem debug = new DebugSubsystem(DeviceByClusterAssocCriteria.class);

	

	public DeviceByClusterAssocCriteria()
	{
		super();
	}

	public void setServerSideQueryData()
	{
		// For this criteria, we can use the default server side implmentation.
		super.setServerSideQueryData();
	}
	
	/**
	 * Builds one entry per RackEnclosureObject in myCriteriaDataValueList: the "DevsInEnclosure"
	 * resource text, a space, the object's own text and, if it has a parent key, the parent name
	 * in parentheses. Entries are joined by "; ", so two values A and B give "… A; … B". A null
	 * list gives "".
	 */
	public String toString()
	{
		String toStringText = "";
		RackEnclosureObject reObj = null;
		
		// The resource bundle must be loaded before getString is used below.
		if (rbTranslatedText == null)
			setRBTranslatedText();
		
		if (myCriteriaDataValueList != null)
		{
			for (int i=0; i<myCriteriaDataValueList.size(); i++)
			{
				boolean includeString = true;
				Object obj = myCriteriaDataValueList.get(i);
				
				if ( obj instanceof RackEnclosureObject) {
					reObj = (RackEnclosureObject)myCriteriaDataValueList.get(i);
				
					toStringText += rbTranslatedText.getString("DevsInEnclosure");
					toStringText += " ";
					toStringText += reObj.toString();
				
					Integer parentKey = reObj.getParentKey();
					if (parentKey != null)
						toStringText += " (" + reObj.getParentName() + ")";
					
					if (i < myCriteriaDataValueList.size()-1 && includeString)
					{
						toStringText += "; ";
					}
				}
				else
					myCriteriaDataValueList.remove(i);
			}
		}
		
		return toStringText;
	}
	
	/**
	 * Appends one parenthesised condition matching devices that are devicekey1 of an association
	 * whose devicekey2 is this container's key. With key 42 the output reads "( devices.devicekey
	 * in (select devicekey1 from device_associations where devicekey2 in (select devicekey from
	 * devices where devices.deviceKey =42)) )". useDevicesTableName only decides whether the outer
	 * column is qualified with "devices.".
	 */
	public static void buildSQLQuery(StringBuffer sb, RackEnclosureObject reObj, int index, boolean useDevicesTableName)
	{
	    int numLevels = 1;
	    sb.append("(");
	    if (useDevicesTableName)
	    	sb.append(" devices.devicekey in\n");
	    else
	    	sb.append(" devicekey in\n");
		    
	    for (int i=0; i<numLevels; i++) {
	        for (int j=0; j<numLevels - i; j++) {
			    sb.append("(select devicekey1 from device_associations where devicekey2 in\n");
	        }

	        sb.append("(select devicekey from devices where ");
	        sb.append(" devices.deviceKey =");
	        
	        sb.append(reObj.getContainerKey());
	        
	        // Closes one parenthesis for each association subselect opened in this pass plus one
	        // for the inner devices subselect. With numLevels 1 and i 0 that is two.
	        for (int j=0; j<numLevels - i + 1; j++) {
	            sb.append(")");
	        }
	        sb.append("\n");
	        
	        // Adds an OR between hop levels only. With numLevels 1 the loop runs once, so no OR is
	        // written.
	        if (i<numLevels-1) {
	            sb.append(" OR ");
		        if (useDevicesTableName)
		        	sb.append(" devices.devicekey in\n");
		        else
		            sb.append(" devicekey in\n");
	        }
	    }		   
	    
	    sb.append(")");
	}

	/**
	 * True only for a type-6 entry whose parent key equals the container key of some
	 * RackEnclosureObject in the current value list. Entries without a parent key, or of other
	 * types, give false.
	 */
	private boolean isClusterSelected(RackEnclosureObject tmpREObj)
	{
		boolean found = false;
		Integer parentKey = tmpREObj.getParentKey();
		
		if (tmpREObj.getContainerType().intValue() == 6 && parentKey != null)
		{
			for (int j=0; j<myCriteriaDataValueList.size(); j++)
			{
				Object obj = myCriteriaDataValueList.elementAt(j);
				if (obj instanceof RackEnclosureObject)
				{
					RackEnclosureObject tmpREObj2 = (RackEnclosureObject) obj;
					Integer tmpContainerKey = tmpREObj2.getContainerKey();
					if (tmpContainerKey != null)
					{
						if (parentKey.intValue() == tmpContainerKey.intValue())
						{
							found = true;
							break;
						}
					}
				}
			}
		}
		return found;
	}
	
	/**
	 * Every element of myCriteriaDataValueList must be a RackEnclosureObject, or the cast throws.
	 * An empty list returns "", which getExcludeWhereString then also turns into "".
	 */
	public String getIncludeWhereString( java.util.Locale localeToUse )
	{
		StringBuffer sb = new StringBuffer(256);
		RackEnclosureObject tmpREObj;
		boolean haveOneClause = false;
		
		for (int i=0; i<myCriteriaDataValueList.size(); i++)
		{
			tmpREObj = (RackEnclosureObject) myCriteriaDataValueList.elementAt(i);
			if (tmpREObj.getContainerType().intValue() == 6)
			{
				// An entry whose parent is also selected gets no clause of its own.
				if (!isClusterSelected(tmpREObj)) {
					if (haveOneClause)
						sb.append(" OR ");
					haveOneClause = true;
					buildSQLQuery(sb, tmpREObj, i, true);
				}
			} 
			else 
			{
				// Entries of any other type are logged and contribute no clause.
				viewDebug.exception("Error -> " + tmpREObj.getContainerType());
			}
		}
		
		return sb.toString();
	}
	
	/**
	 * Wraps the include clause in NOT ( ... ); when the include clause is empty the result is
	 * empty.
	 */
	public String getExcludeWhereString( java.util.Locale localeToUse )
	{
		StringBuffer sb = new StringBuffer(256);
		String includeWhere = getIncludeWhereString( localeToUse );
		if (includeWhere.length() == 0)
			return "";

		sb.append(" NOT (");
		sb.append(includeWhere);
		sb.append(" )");
		
		return sb.toString();
	}
	
	/**
	 * Runs in a fixed order: the inherited setup, then container rows, then association rows, then
	 * the tree, then the saved values. buildRoot needs containerHash filled first.
	 */
	public void setCriteriaValueSelectionTree(Locale locale) 
	{	
		super.setCriteriaValueSelectionTree(locale);

		BrowserResultSet rs = null;
		try {
			String queryString = "SELECT DISTINCT deviceKey, Name,  GUID, productType " +
					"FROM devices WHERE productType = 6" ;

			rs = DatabaseQueryExecutor.execute(queryString);	
			stickContainersIntoHash(rs);

			// Because of the WHERE on devices.devicekey, every type-6 device appears at least
			// once. A device with no association row comes back with a null rack_devkey.
			queryString = "select distinct device_associations.devicekey2 as \"rack_devkey\", " +
					"devices.devicekey  as \"encl_devkey\" " +
					"from device_associations " +
					"FULL OUTER JOIN devices ON devices.devicekey = device_associations.devicekey1 " +
					"where devices.devicekey in (select devicekey from devices where producttype = 6)";
			rs = DatabaseQueryExecutor.execute(queryString);	
			stickREAssociationsIntoHash(rs);

			buildRoot();
			
			checkSavedObjects(getCriteriaDataValueList());
		} 
		catch (SQLException ex) {
			viewDebug.exception("DeviceByClusterAssoc.setCriteriaValueSelectionTree exception: " + ex.getMessage());
		}
		catch(java.lang.Exception ex)
		{
			viewDebug.exception("DeviceByClusterAssoc.setCriteriaValueSelectionTree exception: " + ex);
		}
	
	}

	/**
	 * Replaces the tree with a new "Root" holding one leaf per type-6 container in containerHash.
	 * Leaves follow the enumeration order of containerHash, with no sorting here.
	 */
	public void buildRoot()
	{
		myCriteriaValueSelectionTree = new DefaultMutableTreeNode("Root");
		Enumeration keyEnum = containerHash.elements();
		
		while (keyEnum.hasMoreElements())
		{
			DefaultMutableTreeNode tmpNode = (DefaultMutableTreeNode) keyEnum.nextElement();
			RackEnclosureObject tmpREObj = (RackEnclosureObject) tmpNode.getUserObject();
			if (tmpREObj.getContainerType().intValue() == 6) {
					// The leaf holds only the container name string, not the RackEnclosureObject.
					myCriteriaValueSelectionTree.add(new DefaultMutableTreeNode(tmpREObj.getContainerName()));
			}
		}
	}
	
	/**
	 * Names the comparison criteria paired with this class. DeviceByClusterCriteriaWrapper uses
	 * the same pair.
	 */
	public Class getSibling() {
		return DeviceByClusterAssocComparisonCriteria.class;
	}
	
	public CriteriaWrapper getWrapper()
	{
		return new DeviceByClusterCriteriaWrapper(this);
	}
	
	/**
	 * Null values are ignored. Otherwise the raw text is queued in a lazily created list and the
	 * criteria is marked unresolved, with dataMode not consulted.
	 */
	public void addCriteriaValue(String value, OperationMode dataMode)
	{
		if (value != null)
		{
			if (null == myUnresolvedCriteriaValueList)
			{
				myUnresolvedCriteriaValueList = new ArrayList<String>();
			}
			myUnresolvedCriteriaValueList.add(value);
			myResolved = false;
		}
	}
	/**
	 * Resolves a cluster by device name through containerHash; a device missing from the hash is
	 * treated like an unknown name.
	 */
	protected Object findObjectInTree( String name, boolean force ) throws InvalidQueryException {
        	
        MxNode cluster = MxNodeController.getDefaultControllerNoEx().getDeviceByName( name );
        if ( cluster != null ) {
            DefaultMutableTreeNode tmpNode = (DefaultMutableTreeNode)
            containerHash.get( new Integer(cluster.getDeviceKey()) );
            if ( tmpNode != null ) {
                return (RackEnclosureObject) tmpNode.getUserObject();
            }
        }
        // With force, an unknown name becomes a type-6 placeholder whose key is -1; without it,
        // the lookup fails with InvalidQueryException.
        if ( force ) {
            return new RackEnclosureObject( new Integer(-1), name, name, new Integer(6), null, null );
        } else {
            InvalidQueryException e = new InvalidQueryException( 
                2, name );
            throw e;
        }
        
	}
}
