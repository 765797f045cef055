package com.hp.mx.core.querymanager.criteria;

import com.hp.mx.core.querymanager.JoinDataObject;
import com.hp.mx.portal.applet.browsersidedatabase.BrowserResultSet;
import com.hp.mx.portal.applet.querywizard.criteria.ListCriteriaDataObject;
import com.hp.mx.utilities.DebugSubsystem;

import java.util.Hashtable;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * This class is the super class for all classes that deal with Device Associations. 
 */


public class AssociationCriteriaBaseDataObject extends CriteriaDataObject implements ListCriteriaDataObject { 
	public static final String NAME = "Device By Rack Data";
	
    /**
     *	Create debug subsys
    */	
    static DebugSubsystem viewDebug = new DebugSubsystem(AssociationCriteriaBaseDataObject.class,
		  "for details on the queries that are created ");

    //Holds the Container Objects. Can be multiple depending on selection    
    protected Hashtable containerHash;
    static final long serialVersionUID = -2319390176733438273L;
    /**
     * The bundle is transient, so after deserialization it is null until setRBTranslatedText runs
     * again.
     */
    transient ResourceBundle rbTranslatedText = null;
    public static final String DEVICES_DK_IN_STR = " devices.devicekey in\n";
    public static final String DEVICEKEY_IN_STR = " devicekey in\n";
    public static final String devkey1String = "(select devicekey1 from device_associations where devicekey2 in\n";
    public static final String DEV_KEY_STRING = "(select devicekey from devices where " ;
    public static final int UNKNOWN_RACK_DEVKEY = -1;
    protected static final String RACK_ENCL_TAG_OBJ_ID = "RackEnclTagObjID";
    
    /**
     * Constructor.
     */
    public AssociationCriteriaBaseDataObject()
    {
        // The resource bundle is loaded when the object is built. If it is missing, the error is
        // logged and the bundle stays null.
        setRBTranslatedText();
    }
    
	/**
	 * -- For server side querying -- Gets the information necessary for the query to be done on the server side
	 * (non-Javadoc)
	 * @see com.hp.mx.core.querymanager.criteria.CriteriaDataObject#setServerSideQueryData()
	 */
    public void setServerSideQueryData() {
                // A left outer join keeps devices that have no container row.
                addJoinDataObject(new JoinDataObject("LEFT OUTER JOIN", "devContainerAndRole", "devContainerAndRole.devicekey = devices.DeviceKey"));
    }
    
	protected void setRBTranslatedText() 
    {
		try {
			rbTranslatedText = ResourceBundle.getBundle("com.hp.mx.portal.applet.querywizard.criteria.devicebyrackenclosure.DeviceByRackPanel", Locale.getDefault());
		} catch (MissingResourceException mre) {
			viewDebug.panic("\nERROR In AssociationCriteriaBaseDataObject - Could not get ResourceBundle containing translated text! \n" + mre);
		}
	}

	protected void setRBTranslatedText(Locale locale) 
    {
		try {			    
			rbTranslatedText = ResourceBundle.getBundle("com.hp.mx.portal.applet.querywizard.criteria.devicebyrackenclosure.DeviceByRackPanel", locale);
		} catch (MissingResourceException mre) {
			viewDebug.panic("\nERROR In AssociationCriteriaBaseDataObject - Could not get ResourceBundle containing translated text! \n" + mre);
		}
	}    
    
    /**
     * Turns to a string representation.
     * @return A string representation of this object.
     */
    public String toString() {
		return new String("");
    }
	   

    /**
     * Builds up a sql query for climbing up tree of devices.
     *
     * @param sb - the StringBuffer on which the query will be built.
     * @param reObj - The RackEnclosureObject that is the starting object.
     * @param index - The index of the object that is being used.
     * @param useDevicesTableName - flag to indicate is the "devices." table name should be prefixed.
     */
    static public void buildSQLQuery(StringBuffer sb, RackEnclosureObject reObj, int index, boolean useDevicesTableName) {
        int i,j;
        // Example: for type 13, three levels give three nested subqueries, with 3, 2 and 1 devkey1
        // wrappers, joined by UNION.
        int numLevels = 2; // container type 13 uses three levels
        sb.append("(");

        if (useDevicesTableName) {
            sb.append(DEVICES_DK_IN_STR);
        } else {
            sb.append(DEVICEKEY_IN_STR);
        }

        sb.append("(");
        if (reObj.getContainerType().intValue() == 13) {
            numLevels=3;
        }

		for (i=0; i<numLevels; i++) {
			// Each level adds one more devicekey1 lookup per outer step of association climbing.
			for (j=0; j<(numLevels-i); j++) {
				sb.append(devkey1String);
			}

            sb.append(DEV_KEY_STRING);
            sb.append(" devices.deviceKey =");
            // The container key is added straight into the SQL text; a null key appears as the
            // literal "null".
            sb.append(reObj.getContainerKey());

			// There is one closing parenthesis per devkey1 wrapper plus one for the inner devices
			// select.
			for (j=0; j<((numLevels-i)+1); j++) { 
				sb.append(")");
			}
			sb.append("\n");
            // UNION goes between the levels, never after the last one.
            if (i < (numLevels-1)) {
			    sb.append(" UNION ");
            }
		}
		// This closes the "(" opened after IN and the outer "(" at the start.
		sb.append("))");
    }

    /**
     * Check to see if the passed in object is of container type 14 and its
     * parent container is in our selection.
     *
     * @param tmpREObj - The RackEnclosureObject to test.
     * @return true if the parent is selected, false otherwise.
     */
    private boolean isRackSelected(RackEnclosureObject tmpREObj) {
        boolean found = false;
        Integer parentKey = tmpREObj.getParentKey();

        // Only type 14 containers are checked, and only those with a parent.
        if (tmpREObj.getContainerType().intValue() == 14 &&
            parentKey != null) {
            // go thru the list of selected containers and see if we have the parent in our list
            for (int j=0; j<myCriteriaDataValueList.size(); j++) {
                Object obj = myCriteriaDataValueList.elementAt(j);
                if (obj instanceof RackEnclosureObject) {
                    RackEnclosureObject tmpREObj2 = (RackEnclosureObject)obj;
                    Integer tmpContainerKey = tmpREObj2.getContainerKey();
                    if (tmpContainerKey != null) {
                        if (parentKey.intValue() == tmpContainerKey.intValue()) {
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
	 * Get the include portion of the web WHERE string.<br>
	 * @return an include clause snippet which can be added in
	 * an SQL where statement.
	 */
	public String getIncludeWhereString(Locale localeToUse) {
        StringBuffer sb = new StringBuffer(256);
        boolean haveOneClause = false; // to keep track of when to put in the or
        for (int i=0; i<myCriteriaDataValueList.size(); i++) {
            // Every selected value must be a RackEnclosureObject, or the cast throws
            // ClassCastException.
            RackEnclosureObject tmpREObj = (RackEnclosureObject)myCriteriaDataValueList.elementAt(i);

            // Type 14 is skipped when its parent is also selected, so the parent's clause covers
            // it.
            if (tmpREObj.getContainerType().intValue() == 14) {
                if (!isRackSelected(tmpREObj)) {
                    if (haveOneClause) {
                        sb.append(" OR ");
                    }
                    haveOneClause = true;
                    buildSQLQuery(sb, tmpREObj, i, true);
                }
            } else {
                // Containers with the unknown rack key -1 add no clause.
                if (tmpREObj.getContainerKey().intValue() != UNKNOWN_RACK_DEVKEY) {
                    if (haveOneClause) {
                        sb.append(" OR ");
                    }
                    haveOneClause = true;
                    buildSQLQuery(sb, tmpREObj, i, true);
                }
            }
        }
        // If nothing is selected, an empty string is returned.
        return sb.toString();
    }

	/**
	 * Get the exclude portion of the web WHERE string.<br>
	 * @return an exclude clause snippet which can be added in
	 * an SQL where statement.
	 */
	public String getExcludeWhereString(Locale localeToUse) {
		StringBuffer sb = new StringBuffer(256);
        // With an empty include clause, an empty string is returned.
        String includeWhere = getIncludeWhereString(localeToUse);
        if (includeWhere.length() == 0) {
            return "";
        }
        sb.append(" NOT (");
        sb.append(includeWhere);
        sb.append(" )");
        
		return sb.toString();
    }
 
    /**
	 * This function is implemented to allow subclasses the ability to 
	 * verify the container objects before they are used. If a subclass 
     * does not select all available container objects, this function can 
     * be used to verify that all the objects in the given vector have been
	 * selected.
	 * 
	 * @param savedObjs
	 *            An vector of the actually available RackEnclosureObjects.
	 */
     protected void checkSavedObjects(Vector savedObjs) {

	 }
	
    public void getData() {
		
    }
   
	/**
	 * Create the selector tree from which we will pick containers.
	 * Subclasses may override this to build their own container selection tree.
	 * 
	 * @param locale - localized locale to get the root node of this tree
	 */
	public void setCriteriaValueSelectionTree(Locale locale) 
    {
            super.setCriteriaValueSelectionTree(locale);
	}

    /**
     * Sticks the containers into the hash.
     * @param rs - the BrowserResultSet of containers.
     */
    public void stickContainersIntoHash(BrowserResultSet rs) {
        Integer containerKey;
        String containerName;
        String containerId;
        Integer containerType;
        RackEnclosureObject rackEnclosureObject;
        DefaultMutableTreeNode containerNode;

        // The map is rebuilt on every call, keyed by container key. A duplicate key replaces the
        // earlier node.
        containerHash = new Hashtable();
        while (rs.next()) {
            containerKey = (Integer)rs.getObject(1);
            // The result columns are key, name, id and type. A null name or id throws
            // NullPointerException on trim.
            containerName = ((String)rs.getObject(2)).trim();
            // Strip off trailing blanks for the container ID
            containerId = ((String)rs.getObject(3)).trim();
            containerType = (Integer)rs.getObject(4);

            // Create the container object
            rackEnclosureObject = new RackEnclosureObject(containerKey, containerName, containerId, containerType, null, null);

            //Create a tree node for the container and stick it in the hash to make it easier to get to
            containerNode = new DefaultMutableTreeNode(rackEnclosureObject);
            containerHash.put(containerKey, containerNode);
        }
    }

    /**
     * Hooks up the associations between the containers.
     */
    public void stickREAssociationsIntoHash(BrowserResultSet rs) {
        DefaultMutableTreeNode containerNode;
        DefaultMutableTreeNode tmpNode;
        RackEnclosureObject tmpREObj;
        RackEnclosureObject tmpREObj2;

        // Now add in all the relationships between the containers. Note,
        // we have to check all this because we may have non-traditional
        // associations. For example, we may have an enclosure with
        // a parent of null and another enclosure with a parent of
        // this enclosure. Neither of these have a rack as a parent!
        // ALL parents will be null if an enclosure has no parent and will
        // not be null if it does.
        while (rs.next()) {
            Integer rackKey = (Integer)rs.getObject(1);
            Integer enclosureKey = (Integer)rs.getObject(2);

            // Rows with a null rack key have no parent and are skipped.
            if (rackKey != null) {
                containerNode = (DefaultMutableTreeNode)containerHash.get(enclosureKey);
                if (containerNode == null) {
                    // An association whose enclosure was not loaded is logged and ignored.
                    viewDebug.log(2, "Did not find container object for " + enclosureKey);
                } else {
                    tmpREObj = (RackEnclosureObject)containerNode.getUserObject();
                    // The parent key is set even when the rack itself is not in the map; only the
                    // parent name then stays unset.
                    tmpREObj.setParentKey(rackKey);
                    tmpNode = (DefaultMutableTreeNode)containerHash.get(rackKey);
                    if (tmpNode != null) {
                        tmpREObj2 = (RackEnclosureObject)tmpNode.getUserObject();
                        if (tmpREObj2 != null) {
                            tmpREObj.setParentName(tmpREObj2.getContainerName());
                        }
                    }
                }
            }
        }
    }

    public void buildRoot () {
    }
}
