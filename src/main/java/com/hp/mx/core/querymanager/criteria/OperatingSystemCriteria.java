/*
 * Filters devices by operating system. setServerSideQueryData adds a left outer join to
 * DB_DeviceInfoEx and its OSName, OSVersion and OSDescription columns. Each selected value in
 * myCriteriaDataValueList is either a "name|description" string or an OperatingSystemObject; the
 * include clause joins them with OR and the exclude clause joins them with AND.
 * setCriteriaValueSelectionTree queries the distinct OS rows and builds a two-level tree of
 * CriteriaTag nodes, one per case-insensitive name and description with version children, indexed
 * through osNodeHash. The selection and lookup methods walk that tree, so it must be built before
 * getSelectionMap(Object) or findObjectInTree is called.
 */
package com.hp.mx.core.querymanager.criteria;

import com.hp.mx.core.automation.AutomationEvent;
import com.hp.mx.core.querymanager.ColumnDataObject;
import com.hp.mx.core.querymanager.InvalidQueryException;
import com.hp.mx.core.querymanager.JoinDataObject;
import com.hp.mx.core.querymanager.datamodel.CriteriaLevelLabelModel;
import com.hp.mx.portal.applet.browsersidedatabase.BrowserResultSet;
import com.hp.mx.portal.applet.querywizard.criteria.ListCriteriaDataObject;
import com.hp.mx.utilities.DebugSubsystem;
import com.hp.mx.utilities.InvalidCharCheck;
import com.hp.mx.utilities.MxCMS;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.TreeMap;
import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;

public class OperatingSystemCriteria extends CriteriaDataObject implements ListCriteriaDataObject
{
	static DebugSubsystem viewDebug = new DebugSubsystem(OperatingSystemCriteria.class,
											"for details on the queries that are created ");	

	/**
	 * Maps the upper-cased tag of each OS node to that node, so rows differing only in case share
	 * one parent; being transient it is not serialized and is rebuilt on each tree build.
	 */
	transient Hashtable osNodeHash;

	static final long serialVersionUID = 5439803093101924268L;

    private static final int NUM_LABEL_LEVELS = 2;

	public OperatingSystemCriteria()
	{
		super();

		// Marks the criteria as hierarchical, matching the OS-then-version tree built in
		// buildCriteriaValueSelectionTree.
		myHierarchical = true;
	}

	/**
		The <code>setServerSideQueryData()</code> method sets the JoinDataObject and ColumnDataObject
		for the OperatingSystemCriteria object.

		@see		JoinDataObject
		@see		ColumnDataObject
	 */
	public void setServerSideQueryData()
	{
		// The outer join keeps devices that have no DB_DeviceInfoEx row; their OS columns come
		// back NULL, which is why the exclude clause also tests IS NULL.
		addJoinDataObject(new JoinDataObject("LEFT OUTER JOIN", "DB_DeviceInfoEx", "devices.deviceKey = DB_DeviceInfoEx.deviceKey"));
		addColumnDataObject(new ColumnDataObject("DB_DeviceInfoEx.OSName", "com.hp.mx.portal.applet.view.tableview.StringRenderer",
				ColumnDataObject.COL_POSITION_LAST, 110, true, null, "OSName"));
		addColumnDataObject(new ColumnDataObject("DB_DeviceInfoEx.OSVersion", "com.hp.mx.portal.applet.view.tableview.StringRenderer",
				ColumnDataObject.COL_POSITION_LAST, 100, true, null, "OSVersion"));
		addColumnDataObject(new ColumnDataObject("DB_DeviceInfoEx.OSDescription", "com.hp.mx.portal.applet.view.tableview.StringRenderer", 
				ColumnDataObject.COL_POSITION_LAST, 110, true, null, "OSDescription"));
	}

	/**
		Get a user friendly definition of this Criteria instance.
	*/
	public String toString()
	{
		StringBuffer toStringText = new StringBuffer(250);

		for (int i = 0; i < myCriteriaDataValueList.size(); i++)
		{
			Object valueObject = myCriteriaDataValueList
																.elementAt(i);
			// append a comma at the beginning of each entry
			// except for the first one
			if (i > 0)
			    toStringText.append(", ");
			// Strings are saved "name|description" values and are shown as stored; tree values use
			// their full form.
			if (valueObject instanceof String)
				toStringText.append(valueObject);
			else
				toStringText.append(((OperatingSystemObject) valueObject).toFullString());
		}
		return toStringText.toString();
	}

	/**
		Get the SQL WHERE string for use with include queries using this Criteria instance.

		@return		A String representing the SQL WHERE clause.
	*/
	public String getIncludeWhereString(Locale localeToUse)
	{
		StringBuffer sb = new StringBuffer(256);
		sb.append(" (");

		for (int i = 0; i < myCriteriaDataValueList.size(); i++)
		{
			Object valueObject = myCriteriaDataValueList.elementAt(i);

			// the selected values are joined with OR
			if (i > 0)
				sb.append(" OR ");
			if ( valueObject instanceof String )
			{
				// value string has the form "name|description"
				String queryCriteria = (String) valueObject;
				// Splits at the first '|', so any later '|' stays part of the description.
				int index = queryCriteria.indexOf("|");
				String osName = queryCriteria.substring(0, index);
				String description = queryCriteria.substring(index+1);
				sb.append("(DB_DeviceInfoEx.OSName = '");
				sb.append(InvalidCharCheck.sqlSafeThis(osName));
				sb.append("'");
				// On Oracle an empty string is stored as NULL, so comparing against '' would never
				// match; there an empty description drops the test, leaving a match on name alone,
				// while other databases always compare it.
				if (!MxCMS.isOracle() || (MxCMS.isOracle() && description.length() != 0))
				{
					sb.append(" AND DB_DeviceInfoEx.OSDescription = '");
					sb.append(InvalidCharCheck.sqlSafeThis(description));
					sb.append("'");
				}	
				sb.append(")");
			}
			else
			{
				OperatingSystemObject osObj = (OperatingSystemObject) valueObject;
				sb.append("(DB_DeviceInfoEx.OSName = '");
				sb.append(InvalidCharCheck.sqlSafeThis(osObj.getOperatingSystem()));
				sb.append("' ");
				// A parent value stands for every version of its name and description, so only
				// leaf values add a version test.
				if (!osObj.getIsParent())
				{
					if (!MxCMS.isOracle() || (MxCMS.isOracle() && osObj.getVersionNumber().length() != 0))
					{
						sb.append(" AND DB_DeviceInfoEx.OSVersion = '");
						sb.append(InvalidCharCheck.sqlSafeThis(osObj.getVersionNumber()));
						sb.append("' ");
					}
				}
				if (!MxCMS.isOracle() || (MxCMS.isOracle() && osObj.getDescription().length() != 0))
				{	
					sb.append("AND DB_DeviceInfoEx.OSDescription = '");
					sb.append(InvalidCharCheck.sqlSafeThis(osObj.getDescription()));
					sb.append("'");
				}
				sb.append(")");
			}
		}

		sb.append(" )");
		return sb.toString();
	}

	/**
		Get the SQL WHERE string for use with exclude queries using this Criteria instance.

		@return		A String representing the SQL WHERE clause.
	*/
	public String getExcludeWhereString(Locale localeToUse)
	{
		StringBuffer sb = new StringBuffer(256);
		StringBuffer sb3 = new StringBuffer(256);
		// These flags make each IS NULL test in sb3 appear once however many entries are excluded;
		// sb3 is only used on Oracle, after the loop.
		boolean OSNameDone = false;
		boolean OSDescriptionDone = false;
		boolean OSVersionDone = false;
		sb.append(" (");
		
		for (int i = 0; i < myCriteriaDataValueList.size(); i++)
		{
			Object valueObject = myCriteriaDataValueList.elementAt(i);

			// the excluded values are joined with AND
			if (i > 0)
				sb.append(" AND ");

			if ( valueObject instanceof String )
			{
				// value string has the form "name|description"
				String osName = (String) valueObject;
				int index = osName.indexOf("|");
				// With no '|' the whole string is the name and no description test is added.
				String description = (index < 0) ? null : osName.substring(index+1);
				if (index >= 0)
					osName = osName.substring(0, index);
				sb.append("(DB_DeviceInfoEx.OSName != '");
				sb.append(InvalidCharCheck.sqlSafeThis(osName));
				// Each entry is enclosed in its own parentheses, so the AND between entries
				// applies to whole entries.
				sb.append("' OR DB_DeviceInfoEx.OSName IS NULL");
				if (description != null && (!MxCMS.isOracle() || description.length() != 0))
				{
					sb.append(" OR DB_DeviceInfoEx.OSDescription != '");
					sb.append(InvalidCharCheck.sqlSafeThis(description));
					sb.append("' OR DB_DeviceInfoEx.OSDescription IS NULL");
				}
				sb.append(")");
			}
			else
			{				
				// compare the concatenated columns against the concatenated values
				StringBuffer sb1 = new StringBuffer(256);
				StringBuffer sb2 = new StringBuffer(256);
				OperatingSystemObject osObj = (OperatingSystemObject) valueObject;
				// Columns are right-trimmed because tree values were trimmed when read, so
				// trailing blanks stored in the database do not defeat the comparison.
				sb1.append("RTRIM(DB_DeviceInfoEx.OSName)");
				sb2.append(" '" + InvalidCharCheck.sqlSafeThis(osObj.getOperatingSystem()) + "' ");
				if (!OSNameDone)
				{	
					sb3.append(" DB_DeviceInfoEx.OSName IS NULL");
					OSNameDone = true;
				}
				if (!MxCMS.isOracle() || (MxCMS.isOracle() && osObj.getDescription().length() != 0))
				{
					// SQL Server concatenates with '+', other databases with '||'.
					if (MxCMS.isMsSQL())
					{
						sb1.append(" + RTRIM(DB_DeviceInfoEx.OSDescription)");
						sb2.append(" + '" + InvalidCharCheck.sqlSafeThis(osObj.getDescription()) + "' ");
					}	
					else
					{
						sb1.append(" || RTRIM(DB_DeviceInfoEx.OSDescription)");
						sb2.append(" || '" + InvalidCharCheck.sqlSafeThis(osObj.getDescription()) + "' ");
					}
					if (!OSDescriptionDone)
					{	
						sb3.append(" OR DB_DeviceInfoEx.OSVersion IS NULL");
						OSDescriptionDone = true;
					}
				}
				// Parent values leave the version out, so every version of that name and
				// description is excluded.
				if (!osObj.getIsParent())
				{
					if (!MxCMS.isOracle() || (MxCMS.isOracle() && osObj.getVersionNumber().length() != 0))
					{
					
						if (MxCMS.isMsSQL())
						{
							sb1.append(" + RTRIM(DB_DeviceInfoEx.OSVersion)");
							sb2.append(" + '" + InvalidCharCheck.sqlSafeThis(osObj.getVersionNumber()) + "' ");
						}	
						else
						{
							sb1.append(" || RTRIM(DB_DeviceInfoEx.OSVersion)");
							sb2.append(" || '" + InvalidCharCheck.sqlSafeThis(osObj.getVersionNumber()) + "' ");
						}
						if (!OSVersionDone)
						{	
							sb3.append(" OR DB_DeviceInfoEx.OSVersion IS NULL");
							OSVersionDone = true;
						}
					}
				}
				// For name "Linux", description "Server" and version "5" on SQL Server this yields
				// ( (RTRIM(DB_DeviceInfoEx.OSName) + RTRIM(DB_DeviceInfoEx.OSDescription) +
				// RTRIM(DB_DeviceInfoEx.OSVersion)) != ( 'Linux' + 'Server' + '5' ) OR
				// DB_DeviceInfoEx.OSName IS NULL).
				sb.append(" ( (" + sb1 + ") != (" + sb2 + " ) OR DB_DeviceInfoEx.OSName IS NULL) ");
			}
		}

		// Because AND binds tighter than OR, the collected NULL checks are ORed onto the whole AND
		// chain, so on Oracle devices with NULL in those columns are returned regardless of the
		// entries above.
		if (MxCMS.isOracle() && sb3.length() > 0)
			sb.append(" OR ( " + sb3 + " ) ");

		sb.append(" )");
		return sb.toString();
	}

	/**
		Adds any saved OperatingSystemObject that is not yet a leaf of the selection tree
		under its operating system node.
	 */
	private void checkSavedObjects(Vector savedObjs)
	{
		for (int i = 0; i < savedObjs.size(); i++)
		{
			Object obj = savedObjs.elementAt(i);
			if ( (obj instanceof OperatingSystemObject) )
			{
				OperatingSystemObject osObj = (OperatingSystemObject) obj;

				// Search all objects in the tree for one with the same key of the saved object
				boolean found = false;
				// Only leaves are compared, so a saved value counts as present only when a
				// matching version node exists.
				Enumeration dItem = myCriteriaValueSelectionTree.depthFirstEnumeration();
				while ( dItem.hasMoreElements() )
				{
					DefaultMutableTreeNode tempTree = (DefaultMutableTreeNode)dItem.nextElement();
					if ( tempTree.isLeaf() && osObj.equals( (OperatingSystemObject)tempTree.getUserObject() )  )
					{
							found = true;
							break;
					}

				}

				// If object is not found, add it to the tree
				if ( found == false )
				{			
					String osName = osObj.getOperatingSystem();
					// Saved values with an empty name are skipped, as they are when the tree is
					// built.
					if ( ! osName.equals(""))
					{
						DefaultMutableTreeNode childNode = new DefaultMutableTreeNode( osObj );

						// The parent is looked up by the upper-cased OS name alone, and a node for
						// it is created and registered when absent.
						DefaultMutableTreeNode parentNode = (DefaultMutableTreeNode) osNodeHash.get(osName.toUpperCase());
						if ( parentNode == null )
						{
							DefaultMutableTreeNode osNode= new DefaultMutableTreeNode( osName );
							osNodeHash.put ( osName.toUpperCase(), osNode );	
							parentNode = (DefaultMutableTreeNode) osNodeHash.get (osName.toUpperCase());
						}
						if ( parentNode != null )
						{
							// DefaultMutableTreeNode.add detaches a node from its current parent
							// first, so adding an existing parent again moves it to the end of the
							// root's children instead of duplicating it.
							myCriteriaValueSelectionTree.add ( parentNode );
							parentNode.add ( childNode );
						}
					}
				}
			}
		}
	}

	/**
		The <code>setCriteriaValueSelectionTree()</code> method creates the client side tree for the
		OperatingSystemCriteria object.
	 */
	public void setCriteriaValueSelectionTree(Locale locale)
	{
		super.setCriteriaValueSelectionTree(locale);

		String queryString ="SELECT DISTINCT DB_DeviceInfoEx.OSName, DB_DeviceInfoEx.OSVersion, DB_DeviceInfoEx.OSDescription From DB_DeviceInfoEx";

		BrowserResultSet rs = null;
		try
		{
		   // On SQLException the failure is logged and the tree stays as the superclass left it.
		   rs = DatabaseQueryExecutor.execute(queryString);
		    //build tree with values from database
		   buildCriteriaValueSelectionTree(rs, locale);
		}
		catch(SQLException ex)
		{
		   viewDebug.exception("setCriteriaValueSelectionTree.setCriteriaValueSelectionTree exception: " + ex.getMessage());
		   return;
		}
		if(rs == null)
		{
			viewDebug.exception("OperatingSystemCriteria.setCriteriaValueSelectionTree: result set = null.");
			return;
		}
	}

	// builds a tree grouped by "name|description" from the result set
	public void buildRoot(BrowserResultSet rs)
	{
		// Starts a fresh hash and a root holding the plain string "Root"; nodes built here carry
		// OperatingSystemObject values or tag strings, not CriteriaTag objects.
		osNodeHash = new Hashtable();
		myCriteriaValueSelectionTree = new DefaultMutableTreeNode ("Root");
		String nodeTag = null;
		String prevNodeTag = new String("");

		while(rs.next())
		{
					String osName =((String)rs.getObject(1)).trim();
					String version =((String)rs.getObject(2)).trim();
					String description = ((String)rs.getObject(3)).trim();

					if ( ! osName.equals(""))
					{
						OperatingSystemObject tempOSObject = new OperatingSystemObject( osName, version, description);
		
						DefaultMutableTreeNode tempNode = new DefaultMutableTreeNode ( tempOSObject );

						StringBuffer tagBuffer = new StringBuffer(osName);
						tagBuffer.append("|");
						tagBuffer.append(description);
						nodeTag = tagBuffer.toString();		
						// A group node is created only when the tag differs, ignoring case, from
						// the previous row's; since put replaces any earlier node under the same
						// key, the grouping relies on rows of one tag arriving consecutively.
						if (!nodeTag.equalsIgnoreCase(prevNodeTag))
						{
							osNodeHash.put( nodeTag.toUpperCase(), new DefaultMutableTreeNode( nodeTag ) );
							prevNodeTag = nodeTag;
						}
		
						DefaultMutableTreeNode parentNode = (DefaultMutableTreeNode) osNodeHash.get( nodeTag.toUpperCase() );
						parentNode.add ( tempNode );
					}
		}
		// copy everything from the hash table to the tree
		Enumeration keyEnum = osNodeHash.keys();
		while (keyEnum.hasMoreElements() )
		{	
			Object keyObject = keyEnum.nextElement();
			DefaultMutableTreeNode tempNode =(DefaultMutableTreeNode)osNodeHash.get(keyObject);	
			myCriteriaValueSelectionTree.add(tempNode);	
		}
	}

	// builds the selection tree of operating system (name|description) nodes with version children
	public void buildCriteriaValueSelectionTree(BrowserResultSet rs, Locale locale)
	{

		osNodeHash = new Hashtable();
		String osNameLabel = null;
		String osVersionLabel = null;

		try
		{
			// Level labels come from the criteria resource bundle; if the bundle or a key is
			// missing, "name" and "version" are used.
			ResourceBundle bundle = ResourceBundle.getBundle("com.hp.mx.core.querymanager.criteria.criteriaResources", locale);
			osNameLabel = bundle.getString("DEVICE_OS_NAME_LABEL");
			osVersionLabel = bundle.getString("DEVICE_OS_VERSION_LABEL");
		}catch ( MissingResourceException mre )
	    {
			osNameLabel = "name";
			osVersionLabel = "version";
	    }
		
		CriteriaTag rootObject = new CriteriaTag();
		rootObject.setID("Root");
		rootObject.setLabel("Root");

		// The root tag gets an ID and label but no value object.
		myCriteriaValueSelectionTree = new DefaultMutableTreeNode (rootObject);

		while(rs.next())
		{
					// trimmedString turns NULL columns into "", so a row with a NULL OSName is
					// skipped below.
					String osName = trimmedString(rs.getObject(1));
					String version = trimmedString(rs.getObject(2));
					String description = trimmedString(rs.getObject(3));

					if ( ! osName.equals(""))
					{
						OperatingSystemObject tempOSObject = new OperatingSystemObject( osName, version, description);
						// The two-argument object stands for the name and description without a
						// version and serves as the parent value.
						OperatingSystemObject parentOSObject = new OperatingSystemObject( osName, description);
		
						// Create Criteria Tag for objects
						CriteriaTag userObject = new CriteriaTag();
						userObject.setValueObject(tempOSObject);
						userObject.setLevelLabel(osVersionLabel);
						userObject.setLabel(tempOSObject.versionNumber);
						// Version nodes are labelled with the version alone and identified by the
						// full value string.
						userObject.setID(tempOSObject.getValueString());

						DefaultMutableTreeNode versionNode = new DefaultMutableTreeNode ( userObject );

						// Rows whose name and description differ only in case share one OS node,
						// and the first such row supplies its label.
						DefaultMutableTreeNode osNode = (DefaultMutableTreeNode) osNodeHash.get( parentOSObject.getValueString().toUpperCase() );
						if ( null == osNode)
						{
							CriteriaTag parentObject = new CriteriaTag();
							parentObject.setValueObject(parentOSObject);
							parentObject.setID(parentOSObject.getValueString());
							parentObject.setLevelLabel(osNameLabel);
							parentObject.setLabel(parentOSObject.getValueString());
							osNode = new DefaultMutableTreeNode( parentObject );
							osNodeHash.put( parentOSObject.getValueString().toUpperCase(), osNode );
							// Each OS node is attached to the root once, when first seen, so the
							// root's children follow first-appearance order.
							myCriteriaValueSelectionTree.add( osNode );
						}

						osNode.add ( versionNode );
					}
		}
	}

	// no action needed for automation events
	public void eventOccurred( AutomationEvent ae )
	{
	}

	public Class getSibling ( )
	{
		// Names the companion comparison criteria class, the same class
		// OperatingSystemCriteriaWrapper passes as its sibling.
		return OSNameComparisonCriteria.class;
	}

	public CriteriaWrapper getWrapper()
	{
		return new OperatingSystemCriteriaWrapper(this);
	}

	public Map getSelectionMap()
	{
		// Yields an empty sorted map while no tree exists; otherwise the root's children keyed by
		// ID.
		Map selectionMap = new TreeMap();

		if (myCriteriaValueSelectionTree != null)
		{
			selectionMap = buildSelectionMap(myCriteriaValueSelectionTree);
		}
		
		return selectionMap;
	}
	
	public Map getSelectionMap( Object parentID )
	{
		Map selectionMap = new TreeMap();
		
		DefaultMutableTreeNode parentTree = null;

		// search breadth first for the node that matches the specifed parent ID
		Enumeration theEnum = myCriteriaValueSelectionTree.breadthFirstEnumeration();
		while ( theEnum.hasMoreElements() )
		{
			DefaultMutableTreeNode dataNode = (DefaultMutableTreeNode)theEnum.nextElement();
			
			CriteriaTag tagObject = (CriteriaTag)dataNode.getUserObject();
			Object tagID = tagObject.getAttrObject("id");
			
			if ( tagID.equals(parentID) )
			{
				parentTree = dataNode;
				break;
			}
		}
		
		// If found build selection map (if no node found, map will be empty)
		if (parentTree != null)
		{
			selectionMap = buildSelectionMap(parentTree);
		}
		
		return selectionMap;
	}
	
	public List getSelectionList()
	{
		List selectionList = new ArrayList();
		
		if (myCriteriaValueSelectionTree != null)
		{
			// Breadth-first order puts every OS node before any version node; tags without a value
			// object are skipped, and the root tag is given none when built.
			Enumeration nodeEnum = myCriteriaValueSelectionTree.breadthFirstEnumeration();
			while ( nodeEnum.hasMoreElements() )
			{
				DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode)nodeEnum.nextElement();
				CriteriaTag tag = (CriteriaTag)treeNode.getUserObject();
				if ( tag.hasValueObject() )
					selectionList.add(tag.getValueObject());
				
			}
		}
		
		return selectionList;
	}
	
	protected Object findObjectInTree(String name, boolean force) throws InvalidQueryException
	{
		// Post-order visits children before their parent, so a version node with a matching ID is
		// returned before an OS node with the same ID; the first match wins.
		Enumeration theEnum = myCriteriaValueSelectionTree.postorderEnumeration();
		while ( theEnum.hasMoreElements() )
		{
			DefaultMutableTreeNode node = (DefaultMutableTreeNode)theEnum.nextElement();
			CriteriaTag tag = (CriteriaTag)node.getUserObject();
			if ( name.equals( tag.getID() ) )
			{
				Object valueObject = tag.getValueObject();
				// A matching node with no value object yields a fresh object built from the name.
				if (valueObject != null)
					return valueObject;
				else
					return new OperatingSystemObject(name);
			}
		}
		
		// With force set an unknown name still yields an object; otherwise the lookup fails with
		// an InvalidQueryException carrying code 2 and the name.
		if (force)
		{
			return new OperatingSystemObject(name);
		}
		else // throw query exception
		{
			InvalidQueryException e = new InvalidQueryException(2, name);
			throw e;
		}
	}

	// returns the trimmed column value, or an empty string for NULL
	private static String trimmedString(Object value)
	{
		return (value == null) ? "" : ((String) value).trim();
	}

	private static Map buildSelectionMap(DefaultMutableTreeNode parent)
	{
		Map selectionMap = new TreeMap();

		// Only direct children are mapped; the TreeMap sorts them by ID, and a repeated ID keeps
		// the last child.
		Enumeration childEnum = parent.children();
		while ( childEnum.hasMoreElements() )
		{
			DefaultMutableTreeNode node = (DefaultMutableTreeNode)childEnum.nextElement();
			CriteriaTag object = (CriteriaTag)node.getUserObject();
			selectionMap.put( object.getAttrObject("id"), object );
		}

		return selectionMap;
	}

	public List getTagIDListForValue(Object value)
	{
	    // this method is called for two conditions
	    // 1. opening a saved query (so value object hasn't been given valueObject attribute)
	    // 2. creating a new query in the wizard (value object has been created and given to attribute)
	    
	    if (value instanceof CriteriaValue)
	    {
	        // handle the second condition
	        OperatingSystemObject valueObject = (OperatingSystemObject)value;
	        String[] tagIDArray;
	        // A version value returns its parent's ID then its own, the path from the top level; a
	        // parent value returns only its own ID.
	        if (!valueObject.getIsParent())
	        {
		        tagIDArray = new String[2];
		        tagIDArray[0] = valueObject.getParentValueString();
		        tagIDArray[1] = valueObject.getValueString();
				}
			else
	        {
		        tagIDArray = new String[1];
		        tagIDArray[0] = valueObject.getValueString();
			}
	        return Arrays.asList(tagIDArray);
	    }
	    
	    else
	    {

		    // handle the first condition
		    // the OS value string is composed of the OS name and 
		    // description
		    // separate the values out
		    String valueString = (String)value;
		    
		    // Builds the path of cumulative prefixes, so "Linux|Server" gives ["Linux",
		    // "Linux|Server"]; StringTokenizer drops empty tokens, so "Linux||x" gives ["Linux",
		    // "Linux|x"].
		    StringTokenizer tokenizer = new StringTokenizer(valueString,"|");
		    String[] tagIDArray = new String[tokenizer.countTokens()];

			int i = 0;
			while (tokenizer.hasMoreTokens())
			{
				tagIDArray[i] = tokenizer.nextToken();
				i++;
			}
				    
		    List tagIDList = new ArrayList(tagIDArray.length);
		    StringBuffer currentTagID = new StringBuffer();
		    for (int j=0; j<tagIDArray.length; j++)
		    {
		        currentTagID.append(tagIDArray[j]);
		        tagIDList.add(currentTagID.toString());
		        currentTagID.append("|");
		    }
		    
		    return tagIDList;
		}
	}
	
    public CriteriaLevelLabelModel getLevelLabelInfo(Locale locale)
    {
		ResourceBundle rbTranslatedText = null;

		try
		{
			rbTranslatedText = ResourceBundle.getBundle("com.hp.mx.core.querymanager.criteria.criteriaResources", locale);
		}
		catch (MissingResourceException mre)
		{
			viewDebug.exception("\nERROR In OperatingSystemCriteria - Could not get ResourceBundle containing translated text! \n" + mre);
		}
		
        CriteriaLevelLabelModel levelLabelInfo = new CriteriaLevelLabelModel();
        // Level 0 gets the OS name label and level 1 the version label, matching the labels set on
        // the two tree levels.
        levelLabelInfo.setNumLevels(NUM_LABEL_LEVELS);
        // each level has its own label
		levelLabelInfo.setLevelLabelListEntry(0, rbTranslatedText.getString("DEVICE_OS_NAME_LABEL"));
       	levelLabelInfo.setLevelLabelListEntry(1, rbTranslatedText.getString("DEVICE_OS_VERSION_LABEL"));
        
        return levelLabelInfo;
    }
}
