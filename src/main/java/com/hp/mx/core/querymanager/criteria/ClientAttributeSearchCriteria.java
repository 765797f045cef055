package com.hp.mx.core.querymanager.criteria;

import com.hp.mx.core.querymanager.InvalidQueryException;
import com.hp.mx.core.querymanager.JoinDataObject;
import com.hp.mx.portal.applet.browsersidedatabase.BrowserResultSet;
import com.hp.mx.portal.applet.querywizard.criteria.ListCriteriaDataObject;
import com.hp.mx.portal.applet.utilities.IndexedCheckDataObject;
import com.hp.mx.utilities.ApiUtility;
import com.hp.mx.utilities.DebugSubsystem;

import java.sql.SQLException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Criteria that selects devices by the names of their client attributes (device properties).
 */

public class ClientAttributeSearchCriteria extends CriteriaDataObject implements ListCriteriaDataObject {

    static DebugSubsystem viewDebug = new DebugSubsystem(ClientAttributeSearchCriteria.class,"client attribute seach criteria ");
    /**
     * Shared by all instances and never cleared, so a name that once had no display string stays
     * hidden for the lifetime of the class.
     */
    static HashMap m_failedLookUpMap = new HashMap(); //property names without a localized display name

	/**
	 * We only need to set server side for deviceProperties join
	 *
	 */
	public void setServerSideQueryData() {
	   JoinDataObject jdo2 = new JoinDataObject("JOIN", "deviceProperties", "devices.deviceKey = deviceProperties.deviceKey");
	   addJoinDataObject(jdo2);
	}	/**
	 * No explicit data retrieval is performed by this method.
	 */
	public void getData(){
	}
	/**
	 * Creates a selection tree for this criteria type. The criteria list data for this criteria is
	 * read from the distinct property names in the deviceProperties table.
	 */
	public void setCriteriaValueSelectionTree( Locale locale ){
		//call parent
		super.setCriteriaValueSelectionTree(locale);
		// Internal property name prefixes are left out of the selectable list. In LIKE, "_"
		// matches any single character, so a pattern such as 'MEZ_%' also hides names like
		// "MEZX...".
		String queryString = "SELECT distinct PropertyName FROM deviceProperties where propertyname not like 'MEZ_%' and propertyname not like 'TMP_%' and propertyname not like 'PWS_%' and propertyname not like 'SLT%' and propertyname not like 'DEV%' and propertyname not like 'FAN%' and propertyname not like 'BL_%' and propertyname not like 'SW_%' and propertyname not like 'VCM_%' and propertyname not like 'ENCL_%' and propertyname not like 'OA_%' and propertyname not like 'PSU_%' and propertyname not like 'UUID_%' ";
		BrowserResultSet rs = null;
		try{
			rs = DatabaseQueryExecutor.execute(queryString);
			if (null == rs){
				viewDebug.error("client attrib.setCriteriaValueSelectionTree: result set = null.");
			} else {
				// The tree is replaced only when the query returns a result set. On a null result
				// or an SQL error, the tree set up by the parent call is kept.
				myCriteriaValueSelectionTree = new DefaultMutableTreeNode("root");
 				while(rs.next()){
					// trim() fails on a null PropertyName, and the exception is not caught here.
					String rawClientAttributeName = ((String)rs.getObject(1)).trim();
					//check if its a failed lookup
					if (m_failedLookUpMap.get(rawClientAttributeName) != null) { //already failed lookup
						continue;
					} 
					//look up the localized display name
					String displayVal = ApiUtility.getAString("criteria", "clientattributes", rawClientAttributeName, locale, "");
					if (!displayVal.equals("")) {
						IndexedCheckDataObject idco = new IndexedCheckDataObject(rawClientAttributeName, displayVal);
						myCriteriaValueSelectionTree.add( new DefaultMutableTreeNode(idco) );
					} else { //failed lookup
						m_failedLookUpMap.put(rawClientAttributeName, rawClientAttributeName);
					}
				}
			}
		} catch (SQLException ex){
			viewDebug.error("clientAttributeSearch.setCriteriaValueSelectionTree exception: " + ex.getMessage());
		}
	}

    /**
     * Creates the String that will be inserted into the dynamic query for this particular query object.
     * The string matches any of the selected property names. The caller must know that it will be
     * inserted into the query and make sure it does not cause an invalid SQL statement to be built.
     * @param localeToUse The locale used to evaluate return value
     */
    public String getIncludeWhereString(Locale localeToUse)
    {
        StringBuffer sb = new StringBuffer(256);

        Iterator e = myCriteriaDataValueList.iterator();
		boolean isFirst = true;
		while( e.hasNext() ){
			IndexedCheckDataObject idco = (IndexedCheckDataObject)e.next();
			if (isFirst == false ){
				sb.append(" OR ");
			}
			sb.append(" deviceproperties.propertyname = '" );
			sb.append( escapeQuotes(idco.getIndexStr()) );
			sb.append("'" );

			isFirst = false;
		}
        return sb.toString();
    }

    /**
     * Creates the String that will be inserted into the dynamic query for this particular query object.
     * The where clause string that is created by calling this method should be appropriate to
     * exclude records that include the values selected by the user.
     * @param localeToUse The locale used to evaluate return value
     */
    public String getExcludeWhereString(Locale localeToUse){
		// Without this check an empty list would produce "not in (select ... where )", which is
		// invalid SQL.
		if (myCriteriaDataValueList.size() == 0) return "";
        StringBuffer sb = new StringBuffer(256);
        Iterator e = myCriteriaDataValueList.iterator();
		boolean isFirst = true;
		// Removes a device when it has any of the selected properties, not only rows that match.
		sb.append(" devices.deviceKey not in (select deviceKey from deviceProperties where " );
		while( e.hasNext() ){
			IndexedCheckDataObject idco = (IndexedCheckDataObject)e.next();
			if (isFirst == false ){
				sb.append(" OR ");
			}
			sb.append(" deviceproperties.propertyname = '" );
			sb.append( escapeQuotes(idco.getIndexStr()) );
			sb.append("'" );

			isFirst = false;
		}
		sb.append(")" );
        return sb.toString();
    }

    /**
     * Doubles single quotes so the value stays inside an SQL string literal.
     */
    private static String escapeQuotes(String value) {
        // For example, O'Neil becomes O''Neil.
        return value == null ? null : value.replace("'", "''");
    }

/**
 * Adds each saved property name that is not yet in the selection tree to the tree.
 */
private void checkSavedObjects(Vector savedObjs) {

    for (int i=0; i<savedObjs.size(); i++) {
        String savedPN = (String)savedObjs.elementAt(i);
        boolean found = false;
        Enumeration treeNodes = myCriteriaValueSelectionTree.children();
        while (treeNodes.hasMoreElements()) {
            DefaultMutableTreeNode curNode = (DefaultMutableTreeNode)treeNodes.nextElement();
            // Matching uses the node's toString, which for nodes holding an IndexedCheckDataObject
            // is whatever that class returns.
            if (curNode.toString().equals(savedPN)) {
                found = true;
                break;
            }
        }

        if (found == false) {
            myCriteriaValueSelectionTree.add( new DefaultMutableTreeNode(savedPN));
        }
    }
}


    /**
     * Searches the listCriteriaValueSelectionTree for an DefaultMutableTreeNode with the 
     * name equal to name.  If found it will return the associated Object.
     *
     * @param name The name used to identify the location.
     * @return Object Object who's name matches name.
     */
	
	protected Object findObjectInTree(String name, boolean force) throws InvalidQueryException {
		// Only leaves below the root are checked, and the first match in postorder wins.
		Enumeration theEnum = myCriteriaValueSelectionTree.postorderEnumeration();

		while( theEnum.hasMoreElements() ) {
			  DefaultMutableTreeNode node = (DefaultMutableTreeNode) theEnum.nextElement();

			  if( node.isLeaf() && (node.getParent() != null))
			  {                
				  Object obj = node.getUserObject();

				  if(	name.equals(obj.toString()) )
				  {
						return obj;
				  }
			  }
		}
		// With force, the bare name is returned even though it is not in the tree.
		if (force == true) {
			return name;
		} else {
			InvalidQueryException e = new InvalidQueryException(2, name);
			throw e;
		} 
	}    
}
