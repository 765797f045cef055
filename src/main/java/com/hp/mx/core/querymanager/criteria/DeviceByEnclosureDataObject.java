/*
 * Builds a device query criterion from containers of product types 13 and 14, adding rack and
 * enclosure name columns to the result. setCriteriaValueSelectionTree loads both types into
 * containerHash plus the associations of type 14. buildRoot labels each type-14 container with its
 * parent device's name and lists it in a flat tree. findObjectInTree resolves typed names against
 * containerHash. getIncludeWhereString turns each selected object into OR-joined subqueries
 * matching devices associated with it by GUID through one to three association hops, and
 * getExcludeWhereString negates that clause.
 */
package com.hp.mx.core.querymanager.criteria;

import com.hp.mx.core.controllers.MxNodeController;
import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.querymanager.ColumnDataObject;
import com.hp.mx.core.querymanager.InvalidQueryException;
import com.hp.mx.html.core.MxDefaultTag;
import com.hp.mx.portal.applet.browsersidedatabase.BrowserResultSet;
import com.hp.mx.portal.applet.view.tableview.StringRenderer;
import com.hp.mx.utilities.DebugOutput;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Locale;
import java.util.StringTokenizer;

import javax.swing.tree.DefaultMutableTreeNode;

public class DeviceByEnclosureDataObject extends AssociationCriteriaBaseDataObject
{
	public static final String NAME = "Device By Enclosure Data";

	public DeviceByEnclosureDataObject()
	{
		super();
	}

	/**
	 * Adds RackName (width 110) and EnclosureName (width 100) from devContainerAndRole as trailing
	 * columns after the inherited ones.
	 */
	public void setServerSideQueryData()
	{
		// For this criteria, we can use most of the default server side implmentation. We need to add in a bit of our own.
		super.setServerSideQueryData();
		ColumnDataObject colData;
		colData = new ColumnDataObject("devContainerAndRole.RackName", StringRenderer.class.getName(), ColumnDataObject.COL_POSITION_LAST, 110, true, null, "RackName");
		addColumnDataObject(colData);
		colData = new ColumnDataObject("devContainerAndRole.EnclosureName", StringRenderer.class.getName(), ColumnDataObject.COL_POSITION_LAST, 100, true, null, "EnclosureName");
		addColumnDataObject(colData);
	}
	
	/**
	 * Joins one entry per RackEnclosureObject as the "DevsInEnclosure" text, a space, the object's
	 * text and, when a parent key exists, the parent name in parentheses. Entries are separated by
	 * "; "; a null list yields "".
	 */
	public String toString()
	{
		String toStringText = "";
		RackEnclosureObject reObj = null;
		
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
	 * Appends one condition matching devices linked to the container with this GUID through one or
	 * more association hops, each hop going from devicekey2 to devicekey1. With the default two
	 * levels and GUID G the result is "( devices.devicekey in (two nested association selects over
	 * guid='G') OR devices.devicekey in (one association select over guid='G') )", so devices one
	 * or two hops away both match.
	 */
	public static void buildSQLQuery(StringBuffer sb, RackEnclosureObject reObj, int index, boolean useDevicesTableName)
	{
	    int numLevels = 2;
	    sb.append("(");
	    if (useDevicesTableName)
	    	sb.append(" devices.devicekey in\n");
	    else
	    	sb.append(" devicekey in\n");

	    
	    // Type 13 containers get three levels, so devices one, two or three hops away match.
	    if (reObj.getContainerType().intValue() == 13)
        {
	        numLevels = 3;
        }
	    for (int i=0; i<numLevels; i++) {
	        for (int j=0; j<numLevels - i; j++) {
			    sb.append("(select devicekey1 from device_associations where devicekey2 in\n");
	        }

	        sb.append("(select devicekey from devices where ");
	        sb.append(" guid='");
	        
	        // quotes are doubled so the id stays inside the SQL string literal
	        sb.append(String.valueOf(reObj.getContainerId()).replace("'", "''"));
	        
	        sb.append("'");
	        
	        // Closes one parenthesis per association subselect of this pass plus the inner devices
	        // subselect. For two levels that is three on the first pass and two on the second.
	        for (int j=0; j<numLevels - i + 1; j++) {
	            sb.append(")");
	        }
	        sb.append("\n");
	        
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
	 * True only for a type-14 entry whose parent key equals the container key of another
	 * RackEnclosureObject in the value list.
	 */
	private boolean isRackSelected(RackEnclosureObject tmpREObj)
	{
		boolean found = false;
		Integer parentKey = tmpREObj.getParentKey();
		
		if (tmpREObj.getContainerType().intValue() == 14 && parentKey != null)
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
	 * Each element must be a RackEnclosureObject. Type-14 entries whose parent is also selected
	 * are skipped. Every other entry gets a clause unless its key is -1, and its key must not be
	 * null. Clauses are joined by OR, and an empty list gives "".
	 */
	public String getIncludeWhereString( java.util.Locale localeToUse )
	{
		StringBuffer sb = new StringBuffer(256);
		RackEnclosureObject tmpREObj;
		boolean haveOneClause = false;
		
		for (int i=0; i<myCriteriaDataValueList.size(); i++)
		{
			tmpREObj = (RackEnclosureObject) myCriteriaDataValueList.elementAt(i);
			if (tmpREObj.getContainerType().intValue() == 14)
			{
				if (!isRackSelected(tmpREObj)) {
					if (haveOneClause)
						sb.append(" OR ");
					haveOneClause = true;
					buildSQLQuery(sb, tmpREObj, i, true);
				}
			}
			else if (tmpREObj.getContainerKey().intValue() != -1) // -1 marks a container that could not be resolved
			{
				if (haveOneClause)
					sb.append(" OR ");
				haveOneClause = true;
				buildSQLQuery(sb, tmpREObj, i, true);
			}
		}
		
		return sb.toString();
	}
	
	/**
	 * The result is the include clause inside NOT ( ... ); with no clauses it is empty.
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
	 * Loads type 13 and 14 containers first, then the associations for type 14 only. Next it
	 * builds the labelled tree with this locale and finally passes the current values to
	 * checkSavedObjects. Any failure is logged and stops the remaining steps.
	 */
	public void setCriteriaValueSelectionTree(Locale locale) 
	{	
		super.setCriteriaValueSelectionTree(locale);

		BrowserResultSet rs = null;
		try {
			String queryString = "SELECT DISTINCT deviceKey, Name,  GUID, productType " +
					"FROM devices WHERE productType = 13 or productType = 14" ;

			rs = DatabaseQueryExecutor.execute(queryString);	
			stickContainersIntoHash(rs);

			queryString = "select distinct device_associations.devicekey2 as \"rack_devkey\", " +
					"devices.devicekey as \"encl_devkey\" " +
					"from device_associations " +
					"FULL OUTER JOIN devices ON devices.devicekey = device_associations.devicekey1 " +
					"where devices.devicekey in (select devicekey from devices where producttype = " + new Integer(14).toString() +")";
			rs = DatabaseQueryExecutor.execute(queryString);	
			stickREAssociationsIntoHash(rs);

			buildRoot(locale);
			
			checkSavedObjects(getCriteriaDataValueList());
		} 
		catch (SQLException ex) {
			DebugOutput.log(viewDebug, 5, "DeviceByEnclosureDataObject.setCriteriaValueSelectionTree exception: " + ex.getMessage());
		}
		catch(java.lang.Exception ex)
		{
			// Non-SQL failures are logged at level 5 and also handed, with their stack, to
			// viewDebug.
			DebugOutput.log(viewDebug, 5, "DeviceByEnclosureDataObject.setCriteriaValueSelectionTree exception: " + ex.getMessage());
			viewDebug.exception(ex);
		}
	
	}

	/**
	 * Loads the resource bundle for the given locale if needed, because the "in" text is used in
	 * labels. It then rebuilds the tree with one leaf per type-14 container.
	 */
	public void buildRoot(Locale locale)
	{
		DefaultMutableTreeNode unknownRackNode = null;
		myCriteriaValueSelectionTree = new DefaultMutableTreeNode("Root");
		
		if (rbTranslatedText == null) {
			setRBTranslatedText(locale);
		}
		
		Enumeration keyEnum = containerHash.elements();
				
		
		while (keyEnum.hasMoreElements())
		{
			DefaultMutableTreeNode tmpNode = (DefaultMutableTreeNode) keyEnum.nextElement();
			RackEnclosureObject tmpREObj = (RackEnclosureObject) tmpNode.getUserObject();
			if (tmpREObj.getContainerType().intValue() == 14) {
				
				MxDefaultTag tag = new MxDefaultTag();
								
				StringBuffer label = new StringBuffer(tmpREObj.getContainerName());
				Integer parentKey = tmpREObj.getParentKey();
				// With a parent device found by key, the label becomes e.g. "Encl1 in Rack7";
				// otherwise it is the bare container name.
				if (parentKey != null)
				{
					MxNode dev = MxNodeController.getDefaultControllerNoEx().getNodeByKey(parentKey);
					if (dev != null)
					{
						label.append(" ");
						label.append(rbTranslatedText.getString("in"));
						label.append(" ");
						label.append(dev.getDeviceName());
					}
					
				}
								


				tag.setAttr( "id", label.toString() );
				tag.setAttr( "label", label.toString() );
				tag.setAttr( "RackEnclTagObjID", tmpREObj );
				myCriteriaValueSelectionTree.add(new DefaultMutableTreeNode(label.toString()));
				// The stored container object takes the label as its name, so the name shown in
				// the tree and the object's name match.
				tmpREObj.setContainerName(label.toString());
			}
		}
	}

	public Class getSibling()
	{
		return DeviceByEnclosureComparisonCriteria.class;
	}
	
	public CriteriaWrapper getWrapper()
	{
		return new DeviceByEnclosureCriteriaWrapper(this);
	}
	
	
	/**
	 * Null values are ignored. Other text is queued in a lazily created unresolved list and the
	 * criteria is flagged unresolved; dataMode is not used.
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
	 * Only the first whitespace-separated token is looked up as the device name, so a tree label
	 * such as "Encl1 in Rack7" resolves through "Encl1".
	 */
	protected Object findObjectInTree( String name, boolean force ) throws InvalidQueryException {
		
        StringTokenizer st = new StringTokenizer( name );
        String enclName = null;
        if ( st != null && st.hasMoreTokens() ) {
            enclName = st.nextToken();
        }
        MxNode encl = MxNodeController.getDefaultControllerNoEx().getDeviceByName( enclName );
        if ( encl != null ) {
            DefaultMutableTreeNode tmpNode = (DefaultMutableTreeNode)
            containerHash.get( new Integer(encl.getDeviceKey()) );
            if ( tmpNode != null ) {
                return (RackEnclosureObject) tmpNode.getUserObject();
            }
        }
        // With force, an unresolved name becomes a type-14 placeholder keyed -1; otherwise
        // InvalidQueryException is thrown with the full name.
        if ( force ) {
            return new RackEnclosureObject( new Integer(-1), name, name, new Integer(14), null, null );
        } else {
            InvalidQueryException e = new InvalidQueryException( 
                2, name );
            throw e;
        }
        
	}
}
