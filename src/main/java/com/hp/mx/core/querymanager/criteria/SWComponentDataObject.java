package com.hp.mx.core.querymanager.criteria;

import com.hp.mx.core.controllers.VCRepositoryController;
import com.hp.mx.core.daemon.MxCoreTransaction;
import com.hp.mx.core.daemon.MxInvalidTransactionException;
import com.hp.mx.core.objectmodel.MxObjectID;
import com.hp.mx.core.objectmodel.MxObjectPersistenceException;
import com.hp.mx.core.querymanager.ColumnDataObject;
import com.hp.mx.core.querymanager.JoinDataObject;
import com.hp.mx.core.querymanager.components.SWTreeEventData;
import com.hp.mx.core.querymanager.datamodel.CriteriaLevelLabelModel;
import com.hp.mx.core.subjects.usermanager.MxUser;
import com.hp.mx.core.subjects.usermanager.MxUserName;
import com.hp.mx.core.tools.swmaintenance.DivisionXlate;
import com.hp.mx.html.core.MxDefaultTag;
import com.hp.mx.portal.applet.querywizard.criteria.ListCriteriaDataObject;
import com.hp.mx.utilities.DebugSubsystem;
import com.hp.mx.utilities.InvalidCharCheck;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.TreeMap;
import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * A criteria data object for the software component type.
 */
public class SWComponentDataObject extends CriteriaDataObject implements ListCriteriaDataObject
{
	/**
	 * Local Debugger
	 */
	private static DebugSubsystem swDeploymentDebug = new DebugSubsystem(SWComponentDataObject.class, "SoftwareDeployment");	

	/**
	 * The highest level number for a level label
	 */
	private static final int NUM_LABEL_LEVELS = 5;

	/**
	 * The event data retrieved from the controller.
	 */
	private SWTreeEventData eventData = null;


	/**
	 * The full repository event data, used to look up version weights for extra key names.
	 */
	private SWTreeEventData fullTreeEventData = null;

	/**
	 * The deliverable type for the current selection, if any.
	 */
	private int myDeliverableType = 1;

	/**
	 * Version information used by serialization to persist an object across sessions.
	 */
	static final long serialVersionUID = -321652418173734744L;

/**
	 * The resource bundle which contains any user-visible translated strings.
	 */
	private static ResourceBundle rbTranslatedText = null;
	
	/**
	 * SWComponentDataObject constructor
	 */
	public SWComponentDataObject()
	{
		super();
		myHierarchical = true;
	}
	
	/**
	 * For a Software Component it is neccessary to do a join to get rows that are 
	 * associated with the corresponding SoftwareIdentity table, then filter further 
	 * on the name, version, version type, and operation type.
	 * In order to get an exclude filter to also work correctly the "not" is applied when
	 * the  filter is generated, not at the top level part of the where, so 
	 * re-using the include where is much the same as the exclude where.
	 */
	public void setServerSideQueryData()
	{
		addJoinDataObject(new JoinDataObject("LEFT OUTER JOIN", "CIM_SoftwareIdentity", 
				"devices.deviceKey = CIM_SoftwareIdentity.NodeID"));
		addJoinDataObject(new JoinDataObject("LEFT OUTER JOIN", "mibOSToVCOS", 
				"CIM_SoftwareIdentity.TargetOperatingSystem = mibostovcos.cimos"));
		addColumnDataObject(new ColumnDataObject("CIM_SoftwareIdentity.Description",  
		  		"com.hp.mx.portal.applet.view.tableview.StringRenderer", 
		  		ColumnDataObject.COL_POSITION_LAST, 110, true, null, "SWDescription"));
		addColumnDataObject(new ColumnDataObject("CIM_SoftwareIdentity.VersionString",  
		  		"com.hp.mx.portal.applet.view.tableview.StringRenderer", 
		  		ColumnDataObject.COL_POSITION_LAST, 110, true, null, "SWVersion"));
	}
	
	/**
	 * Get the identifier for the currrently selected repository.
	 *
	 * @return a String identifying the repository.
	 */
	public String getSelectedRepository()
	{
		// Returns "" before the selection tree has been loaded.
		return eventData == null ? "" : eventData.getDefaultRepository();
	}

	/**
	 * Get the software identifier to version mapping for the current selection tree.
	 *
	 * @return a Hashtable containing the mapping. This may be null.
	 */
	public Hashtable getLeafHash()
	{
		return eventData == null ? null : eventData.getHashTable();
	}

	/**
	 * Get the operational status (see <code>SWTreeEventData</code>) for the current selection tree.
	 *
	 * @return an int representing the status.
	 */
	public int getOpStat()
	{
		// -1 means no event data is loaded.
		return eventData == null ? -1 : eventData.getOpStat();
	}

	/**
	 * Get the root of the current selection tree.
	 *
	 * @return a DefaultMutableTreeNode.
	 */
	public DefaultMutableTreeNode getTreeData()
	{
		return eventData == null ? null : eventData.getRoot();
	}

	/**
	 * Get a string description of this object.
	 * 
	 * @return a String containing the description.
	 */
	public String toString()
	{ 
		StringBuffer toStringText = new StringBuffer("");		

		// If this level doesn't have any data then don't try and retrieve it
		// or if the bundle wasn't initialized don't try and build the string
		if (!myCriteriaDataValueList.isEmpty() && rbTranslatedText != null)
		{
			// Possibly need to add more info to the text below
			// (based on the operator)
			int count = myCriteriaDataValueList.size();
			for (int i = 0; i < count; i++)
			{
				SWComponentObject swComp = (SWComponentObject)myCriteriaDataValueList.elementAt(i);

				toStringText.append(swComp.getSWName());
				toStringText.append(" - ");
				int comparison = swComp.getSelectedComparison();
				toStringText.append(OperationMode.getStringForOption(comparison));

				// The version is shown only when a comparison other than ANY is selected and a
				// version index is set.
				if(comparison != CriteriaDataObject.ANY_VALUE_SELECTED)
				{
					toStringText.append(" ");
					toStringText.append(rbTranslatedText.getString("Version"));
					toStringText.append(" ");

					int selVer = swComp.getSelectedVersion();
					SWComponentObject.WeightedVersion wVersion = null;

					if (selVer >= 0)
					{
						wVersion = swComp.getVersion(selVer);
						toStringText.append(wVersion.getVersion());
					}

				}

				if (i < count-1)
					toStringText.append("; ");
			}
		}

		return toStringText.toString();
	}

	/*
	 * Front end managed server software components are capable of
	 * requiring additional software components to be installed and running correctly.
	 * These other components will also be displayed in the object tree for the agent and are
	 * selectable.
	 * Further, these other components have the same os and version specification, so the 
	 * appended where string for each extra component (beyond the main(first)) is the same as
	 * the main component, so a where needs to be created for each of those components and
	 * then anded together to create a where that reflects the main and extra components.
	 */	

	private StringBuffer createBundleQueryString(int selVer, SWComponentObject swCompObj, String osKey, String divisionKey, StringBuffer sb) 
	{
		// Example: for packages A and B the result is "((devices.devicekey in (...A...))) and
		// (devices.devicekey in (...B...))))". The result is wrapped once in an outer pair of
		// parentheses.
		String keyName;
		String version;
		int weight;
		int selComp;
		SWComponentObject.WeightedVersion wVersion = swCompObj.getVersion(selVer);
		Vector bundlePkgs = wVersion.getBundleComponents();
		for (int j=0; j < bundlePkgs.size(); j++)
		{
			SWComponentObject.BundlePkgObject bundlePkg = (SWComponentObject.BundlePkgObject)bundlePkgs.get(j);

			keyName = bundlePkg.getPkgKeyName();
			version = bundlePkg.getPkgVersion();

			// strange, but when we treat individual packages as bundled start with exactly version
			selComp = 10;
			weight = 0;

			if (j == 0)
				sb.append("(");
			sb.append("(devices.devicekey in (select NodeID from CIM_SoftwareIdentity where ");
			createWhereString(sb, keyName, version, weight, osKey, divisionKey, null, selComp);
			// Closes the where clause from createWhereString, the "in (" subselect, and the
			// per-package group.
			sb.append(")))");
			if (j == bundlePkgs.size()-1)
				sb.append(")");
			else
				sb.append(" and ");	
		} // for loop
		return sb;
	}

	public String getIncludeWhereString(Locale localeToUse)
	{
		StringBuffer sb = new StringBuffer(256);

		String keyName = null;
		String version = null;
		String osKey = null;
		String divisionKey = null;
		Vector extraKeyNames = null;
		int selVer = 0;
		int weight = 0;		
		int selComp = 0;

		SWComponentObject.WeightedVersion wVersion = null;

		for (int i = 0; i < myCriteriaDataValueList.size(); i++)
		{
			SWComponentObject swCompObj = (SWComponentObject)myCriteriaDataValueList.elementAt(i);
			divisionKey = swCompObj.getDivisionKey();
			osKey = swCompObj.getOsKey();
			selVer = swCompObj.getSelectedVersion();
			extraKeyNames = swCompObj.getExtraKeynames();
			wVersion = null;

			// Each selected component is a separate alternative.
			if (i > 0)
				sb.append(" OR ");		// OR multiple selections

			// bundled selections add multiple where strings
			if (swCompObj.getDeliverableType() == 2)
			{
				selComp = 10; 	// strange, but when we treat individual packages as bundled start with exactly version

				// specific version of the software has been selected
				if (selVer != -1)
				{
					// When no specific version is chosen (selVer == -1), every version of the
					// bundle is ORed together. A device matches if it holds any complete version.
					sb = createBundleQueryString(selVer, swCompObj, osKey, divisionKey, sb);
				} // if
				else
				{
					Vector versions = swCompObj.getVersions();

					sb.append("(");

					for (int k = 0;k<versions.size();k++)
					{
						sb = createBundleQueryString(k, swCompObj, osKey, divisionKey, sb);
						if (k == versions.size()-1)
							sb.append(")");
						else
							sb.append(" or ");
					}
				} // else
			}
			else
			{
				keyName = swCompObj.getKeyName();
				selComp = swCompObj.getSelectedComparison();

				// is specific version selected?
				if ((selVer != -1) && selComp != CriteriaDataObject.ANY_VALUE_SELECTED)
				{
					wVersion = swCompObj.getVersion(selVer);
					weight = wVersion.getWeight();
					version = wVersion.getVersion();
				} // if
				else
				{
					version = null;
					weight = 0;
				} // else

				createWhereString(sb, keyName, version, weight, osKey, divisionKey, extraKeyNames, selComp);
			}
		} //ends for loop

		return sb.toString();
	}

	/** 
	 * The where string for the software components object type has multiple
	 * unrelated filters, so attempting to use the include criteria to build
	 * an exclude where string has some hopeless subtleties.		
	 * These specialized exclude criteria filters out any device that has a
	 * software identity and none of the software identities have already been
	 * identified as part of the matching.
	 */
	public String getExcludeWhereString(Locale localeToUse)
	{
		StringBuffer sb = new StringBuffer(256);

		// Excludes devices that have any non-state-2 software identity matching the include
		// criteria. The include where string is embedded in the subselect rather than negated.
		sb.append(" devices.devicekey not in (select CIM_SoftwareIdentity.NodeID "+
				"from CIM_SoftwareIdentity, mibostovcos, devices where ");
		sb.append("(devices.devicekey = CIM_SoftwareIdentity.NodeID "+
		"and CIM_SoftwareIdentity.TargetOperatingSystem = mibostovcos.cimos "+
		"and CIM_SoftwareIdentity.SoftwareElementState != 2 and ");
		sb.append(getIncludeWhereString(localeToUse));
		sb.append("))");

		return sb.toString();
	}

	/**
	 * Set the vector of datamodel for this object type.	
	 *
	 * @param criteriaData the criteria data object whose values will be used.
	 */
	public void setCriteriaDataValues(CriteriaDataObject criteriaData)
	{
		// The values Vector is shared with the other object, not copied.
		setCriteriaDataValues (((SWComponentDataObject)criteriaData).getCriteriaDataValues());
	}
	
	/**
	 * Set the vector of datamodel for this object type.	
	 *
	 * @param criteriaData the vector of data model which will be used.
	 */
	public void setCriteriaDataValues(Object criteriaData)
	{
		myCriteriaDataValueList = (Vector) criteriaData;
	}

	/**
	 * Get the vector of data model for this object type.
	 *
	 * @return a criteria data object (the specific implementation is not
	 * specified). It must be cast to the proper type.
	 */
	public Object getCriteriaDataValues()
	{
		return myCriteriaDataValueList;
	}	
	
	/**
	 * Set the criteria selection tree for this object type.
	 * The selection tree must be built from the MX database.
	 *
	 * @param locale the Locale whose language will be used.
	 */
	public void setCriteriaValueSelectionTree(Locale locale)
	{
		// This overload must not be used. The tree needs a user, so callers use the MxUser
		// overload.
		assert false ;
	}	

	/**
	 * @param currentUser the MxUser who will be associated with the tree.
	 * @param locale the Locale whose language will be used.	 
	 */
	public void setCriteriaValueSelectionTree(MxUser currentUser, Locale locale)
	{
		// The superclass runs first. Its tree is replaced only when repository data is returned;
		// on an exception the tree from super is kept.
		super.setCriteriaValueSelectionTree(locale);

		try 
		{
			MxCoreTransaction coreTransaction = new MxCoreTransaction(currentUser.getObjectID());

			// Loads the default repository tree for this user with 13 as the requested depth
			// value.
			eventData = VCRepositoryController.getDefaultController().
					getDefaultRepositoryDataForUser(coreTransaction, true, 13, locale);

			if (eventData != null)
			{
				myCriteriaValueSelectionTree = eventData.getRoot();
			}
		}
		catch (MxInvalidTransactionException ce)
		{
			swDeploymentDebug.exception("in SWComponentDataObject.setCriteriaValueSelectionTree - invalid transaction: " +ce);
			ce.printStackTrace();
		}
		catch (MxObjectPersistenceException ex)
		{
			swDeploymentDebug.exception("in SWComponentDataObject.setCriteriaValueSelectionTree - error retrieving VCRepositoryController: " +ex);
			ex.printStackTrace();
		}
	}	

	public void setOperationModeMap(Locale locale)
	{
		myOperationModeMap = OperationMode.getSWOperationMap(locale);
	}

	/**
	 * Get the list of attribute values for the next level below the root level of theselection tree.
	 *
	 * @return a Map which contains hash keys which will be used
         * as the attribute values for this criteria object type.
	 */	
	public Map getSelectionMap()
	{
		Map selectionMap = new TreeMap();

		if(eventData != null)
		{
			DefaultMutableTreeNode dataTree = eventData.getRoot();
			selectionMap = buildSelectionMap(dataTree);
		}

		return selectionMap;
	}

	public Map getSelectionMap(Object parentID)
	{
		Map selectionMap = new TreeMap();

		// Unlike getSelectionMap(), this method does not check for a null eventData, so it must
		// not be called before the selection tree is set.
		DefaultMutableTreeNode dataTree = eventData.getRoot();

		Enumeration enumr = dataTree.breadthFirstEnumeration();
		DefaultMutableTreeNode parentTree = null;

		while (enumr.hasMoreElements())
		{
			DefaultMutableTreeNode dataNode = (DefaultMutableTreeNode)enumr.nextElement();
			MxDefaultTag tagObject = (MxDefaultTag)dataNode.getUserObject();

			String tagID = tagObject.getAttr("id");

			// The first node in breadth-first order with this id is used, so ids nearer the root
			// win over deeper duplicates.
			if (tagID.equals(parentID))
			{
				parentTree = dataNode;
				break;
			}
		}

                if(parentTree != null)
		{
			selectionMap = buildSelectionMap(parentTree);
		}

		return selectionMap;
	}

	public List getSelectionList()
	{
		List selectionList = new ArrayList();

		if ((myCriteriaValueSelectionTree != null) && (myCriteriaValueSelectionTree.getChildCount() > 0))
		{
			Enumeration nodeEnum = myCriteriaValueSelectionTree.breadthFirstEnumeration();

			while (nodeEnum.hasMoreElements())
			{
				DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode)nodeEnum.nextElement();
				MxDefaultTag tag = (MxDefaultTag)treeNode.getUserObject();
				Object valueObject = tag.getAttrObject("SWTREE_OBJ");

				// Only nodes that carry a component are listed. Version nodes and grouping nodes
				// are skipped.
				if ((valueObject != null) && (valueObject instanceof com.hp.mx.core.querymanager.criteria.SWComponentObject))
				{
					selectionList.add(valueObject);
				}
			}
		}

		return selectionList;
	}

	/**
	 * Get the mapping of level numbers to user visible strings.
	 * 
	 * @param locale the Locale to be used for translation to other languages.
	 * @return a CriteriaLevelLabelModel which contains the mapping of level numbers to user visible strings.
	 */
	public CriteriaLevelLabelModel getLevelLabelInfo(Locale locale)
	{
		// Get the ResourceBundle containing the translated labels for this class
		try
		{
			// The bundle is cached in a static field that every instance shares, so the last
			// locale loaded applies to all of them. toString returns "" until it is loaded. If
			// loading fails, the loop below will throw on a null bundle unless an earlier call
			// loaded one.
			rbTranslatedText = ResourceBundle.getBundle("com.hp.mx.core.querymanager.criteria.SWComponentDataObject", locale);
		}
		catch (MissingResourceException mre)
		{
			swDeploymentDebug.exception("\nERROR In SWComponentDataObject - Could not get ResourceBundle containing translated text! \n"+mre);
		}

		CriteriaLevelLabelModel levelLabelInfo = new CriteriaLevelLabelModel();

		levelLabelInfo.setNumLevels(NUM_LABEL_LEVELS);

		// Fill in the labels for each level
		for (int i = 0; i < NUM_LABEL_LEVELS; i++)
			levelLabelInfo.setLevelLabelListEntry(i, rbTranslatedText.getString("LevelLabel"+i));

		return levelLabelInfo;
	}

	/**
	 * Add the version string data when building the wherestring
	 *
	 * @param selComp the int representing the version comparison (= < >= > <= or ANY).
	 * @param weight  the int representing the weight of the version selected.
	 * @param version  the String representing the version identifier.
	 * @param keyName the key name of the software component.
	 * @param osKey the operating system key.
	 * @param divisionKey the division key.
	 * @param extraKeyName true if keyName is an extra key name whose weight must be looked up.
	 * @return a String which contains the where string to be used for the query.
	 */
	private String addVersionString(int selComp, int weight, String version, String keyName, String osKey, String divisionKey, boolean extraKeyName)
	{
		StringBuffer sb = new StringBuffer("");	
		// When filtering for any value (null selector).
		if (selComp != CriteriaDataObject.ANY_VALUE_SELECTED)
		{
			// need to determine the weight for this version as it is a sub version
			if (extraKeyName && (selComp != 10))
			{
				// fullTreeEventData is only loaded by createWhereString when extra key names are
				// present, and this path runs only for those names.
				SWComponentObject swObj = fullTreeEventData.findSWObjFromKeyName(keyName, osKey, divisionKey);
				if (swObj != null)
				{
					SWComponentObject.WeightedVersion wVer = swObj.getVersion(version);
					if (wVer != null)
						weight = wVer.getWeight();
				}	
			}				

			// Comparison ids: 10 means exactly this version string, 12 greater, 13 less, 14 at
			// least, 15 at most. Any other id adds no version filter.
			switch(selComp)
			{
			case 10:

				// Leading blanks and case are ignored on the stored VersionString, and case is
				// ignored on the selected version.
				sb.append(" and ltrim(lower(VersionString)) = lower("); 
				sb.append("'"); 
				sb.append(sqlLiteral(version)); 
				sb.append("'"); 
				sb.append("))");
				break;
			case 12:

				sb.append(" and swd_VersionWeight > ");
				sb.append(weight);
				sb.append(")");
				break;

			case 13:

				sb.append(" and swd_VersionWeight < ");
				sb.append(weight);
				sb.append(")");
				break;
			case 14:

				sb.append(" and swd_VersionWeight >= ");
				sb.append(weight);
				sb.append(")");
				break;
			case 15:

				sb.append(" and swd_VersionWeight <= ");
				sb.append(weight);
				sb.append(")");
				break;
			default:
				sb.append(")");
			}
		}		
		else
		{ 
			sb.append(")"); 
		}	

		return sb.toString();
	}

	/**
	 * Append the where string for a software component (and its extra key names) to the buffer.
	 *
	 * @param sb the buffer the where string is appended to.
	 * @param keyName the key name of the main software component.
	 * @param version  the String representing the version identifier.
	 * @param weight  the int representing the weight of the version selected.
	 * @param osKey the operating system key.
	 * @param divisionKey the division key.
	 * @param extraKeyNames additional key names to match, may be null.
	 * @param selComp the int representing the version comparison (= < >= > <= or ANY).
	 */
	
	private void createWhereString(StringBuffer sb, String keyName, String version, int weight, 
            String osKey, String divisionKey, Vector extraKeyNames, int selComp)
	{
		// The division key is turned into the numeric value compared against devices.producttype.
		int unityDivision = DivisionXlate.getUnityDivisionKey(divisionKey);
		String tmpKeyName;

		// we will need to retrieve the base version but only if required
		if ((extraKeyNames != null) && (extraKeyNames.size() > 0))
		{
			try 
			{
				MxObjectID adminID = new MxObjectID(new MxUserName("mxadmin"));
				MxCoreTransaction coreTransaction = new MxCoreTransaction(adminID);

				fullTreeEventData = VCRepositoryController.getDefaultController().
						getDefaultRepositoryDataForUser(coreTransaction, true, 0, null);					
			}
			catch (Throwable ex)
			{
				swDeploymentDebug.exception("VCRepositoryController.initialize() - error retrieving user: " +ex);
			}
		}

		// add main component
		sb.append(" ((lower(CIM_SoftwareIdentity.TargetType) = lower(" + "'"); 		
		// Every user-derived value is escaped before being placed inside single quotes.
		sb.append(sqlLiteral(keyName)); 
		sb.append("') ");		
		sb.append(addVersionString(selComp, weight, version, keyName, osKey, divisionKey, false));

		// any more?
		if (extraKeyNames != null)
		{
			for (int i = 0;i < extraKeyNames.size();i++)
			{						
				tmpKeyName = (String) extraKeyNames.get(i);
				sb.append(" or (lower(CIM_SoftwareIdentity.TargetType) = lower(" + "'"); 		
				sb.append(sqlLiteral(tmpKeyName)); 
				sb.append("') ");		
				sb.append(addVersionString(selComp, weight, version, tmpKeyName, osKey, divisionKey, true));
			} // for

			// Closes the group holding the main name and the extra names, so the OR terms do not
			// bind to the AND filters that follow.
			sb.append(")");
		} // if

		sb.append(" and (mibostovcos.packageos = '");
		sb.append(sqlLiteral(osKey)); 
		sb.append("')");
		sb.append(" and (devices.producttype = ");
		sb.append(unityDivision);
		sb.append(")");
		// Only software element states 0 and 3 count as present for an include match.
		sb.append(" and (SoftwareElementState = 0 or SoftwareElementState = 3)");
	}

	/**
	 * Escape a value for use inside a quoted SQL string literal.
	 *
	 * @param value the value to escape, may be null.
	 * @return the escaped value, or null if value is null.
	 */
	private static String sqlLiteral(String value)
	{
		return value == null ? null : InvalidCharCheck.sqlSafeThis(value);
	}


	/**
	 * Build a map of the direct children of the given node, keyed by their tag id.
	 * 
	 * @param parent the node whose children are collected, may be null.
	 * @return a Map of tag id to MxDefaultTag.
	 */

	private static Map buildSelectionMap(DefaultMutableTreeNode parent)
	{
		Map selectionMap = new TreeMap();

		if (parent != null)
		{
			Enumeration enumeration = parent.children();

			while (enumeration.hasMoreElements())
			{
				DefaultMutableTreeNode node = (DefaultMutableTreeNode)enumeration.nextElement();

				// Children with the same id collapse to the last one. The TreeMap keeps the ids
				// sorted.
				MxDefaultTag object = (MxDefaultTag)node.getUserObject();
				selectionMap.put(object.getAttr("id"), object);
			}
		}

		return selectionMap;
	}

	/**
	 * Add an object to identify this criteria object type.
	 *
	 * @param value a String representing the attribute value which will be added.
	 */
	public void addCriteriaValue(String value)
	{
		if(value != null)
		{
			if(eventData != null)
			{
				DefaultMutableTreeNode root = eventData.getRoot();
				Enumeration enumeration = root.depthFirstEnumeration();

				while(enumeration.hasMoreElements())
				{
					DefaultMutableTreeNode node = (DefaultMutableTreeNode)enumeration.nextElement();
					MxDefaultTag object = (MxDefaultTag)node.getUserObject();
					String tagID = object.getAttr("id");	

					// The depth-first walk does not stop at the first match, so every node with
					// this id adds its component to the list again.
					if(tagID.equals(value))
					{
						Object valueObject = object.getAttrObject("SWTREE_OBJ");

						if((valueObject != null) && (valueObject instanceof com.hp.mx.core.querymanager.criteria.SWComponentObject)){

							SWComponentObject component = (SWComponentObject)valueObject;
							// Resets to no version and the ANY comparison. The same object is
							// shared with the tree, so the tree's state changes too.
							component.setSelectedVersion(-1);
							component.setSelectedComparison(CriteriaDataObject.ANY_VALUE_SELECTED);
							myCriteriaDataValueList.add(component);
							myResolved = true;
						}
					}
				}
			}
		}
	}

	/**
	 * Add an object to identify this criteria object type.
	 *
	 * @param value a String representing the attribute value which will be added.
	 * @param dataMode the OperationMode for this criteria object type.
	 */
	public void addCriteriaValue(String value, OperationMode dataMode)
	{
		MxDefaultTag object;

		if(value != null)
		{
			if(eventData != null)
			{
				DefaultMutableTreeNode root = eventData.getRoot();
				Enumeration enumeration = root.depthFirstEnumeration();

				while(enumeration.hasMoreElements())
				{
					DefaultMutableTreeNode node = (DefaultMutableTreeNode)enumeration.nextElement();
					object = (MxDefaultTag)node.getUserObject();
					String tagID = object.getAttr("id");	

					if(tagID.equals(value))
					{
						// A matching tag holds either a component or, for a version node, a
						// version string. In the second case the component is taken from the
						// parent node, and the version and comparison are set on it.
						Object obj = object.getAttrObject("SWTREE_OBJ");

						if(obj instanceof com.hp.mx.core.querymanager.criteria.SWComponentObject)
						{
							SWComponentObject component = (SWComponentObject)obj;
							component.setSelectedVersion(-1);
							myCriteriaDataValueList.add(component);
							myResolved = true;
						}
						else
						{
							// A tag that holds neither a String nor a component would make this
							// cast fail.
							String versionString = (String)obj;

							if(versionString != null)
							{
								DefaultMutableTreeNode parentNode = (DefaultMutableTreeNode)node.getParent();
								MxDefaultTag parentObject = (MxDefaultTag)parentNode.getUserObject();
								Object swComponentObject = parentObject.getAttrObject("SWTREE_OBJ");

								if((swComponentObject != null) && 
										(swComponentObject instanceof com.hp.mx.core.querymanager.criteria.SWComponentObject))
								{
									SWComponentObject component = (SWComponentObject)swComponentObject;
									component.setSelectedVersionFromVersionString(versionString);
									component.setSelectedComparison(dataMode.getID());
									myCriteriaDataValueList.add(component);
									myResolved = true;
								}
							}
						}
					}
				}
			}
		}
	}

	public List getTagIDListForValue(Object value)
	{
		SWComponentObject swObj = null;
		List tagIDList = new ArrayList(5);

		if (value instanceof com.hp.mx.core.querymanager.criteria.SWComponentObject)
		{
			swObj = (SWComponentObject)value;
			// first get the versio tag so we can find out in which pkg it lives
			// then we can find the title from there
			// notice that for multiples (more than one version) we cheat a bit, and just pick the first selected
			// this is problematic because the tree doesn't really let the user identify not wether the user really
			// wants the first version but so long as a version of the package is highlighted then that is ok

			DefaultMutableTreeNode node = null;
			MxDefaultTag tag = null;
			SWComponentObject.WeightedVersion wVer = null;

			int selVer = swObj.getSelectedVersion();
			if (selVer >= 0)
				wVer = swObj.getVersion(selVer);

			if (wVer != null)
			{
				// An empty package name means the version is not part of a package, so the node is
				// found by the component's key name instead.
				if (!wVer.getPkgName().equals(""))
					node = getNodeInTagIdTreeFromPkgOrSWObjName(wVer.getPkgName(), true, swObj);
				else
					node = getNodeInTagIdTreeFromPkgOrSWObjName(swObj.getKeyName(), false, swObj);

				if (node != null) 
				{	 					

					MxDefaultTag verTag = null;

					/* For non bundled packages the additional version need not be the same as the main 
					 * (which is the case for an agent that requires an additional package, eg. nvdck 
					 * and the OV agent where okrd and nvdck are listed as prereqs, but the prereqs are 
					 * not themselves part of the main package (and so don't have children). For the time
					 * being, to get around this we will try and match version info to version info
					 * for the prereq until we find one otherwise we drop back to not highlighting the
					 * node.
					 */

					if (!wVer.getPkgName().equals(""))
					{
						tag = (MxDefaultTag) node.getUserObject();
						swObj = (SWComponentObject) tag.getAttrObject("SWTREE_OBJ");
						// The node found may belong to another component than the one passed in,
						// so its version for this package is read to pick the matching version
						// child.
						String ver = swObj.getVersionFromComponentName(wVer.getPkgName()).getVersion();

						// search thru the children of the package and look for a match
						for (Enumeration enumr=node.children();enumr.hasMoreElements();)
						{
							DefaultMutableTreeNode verNode = (DefaultMutableTreeNode) enumr.nextElement();
							MxDefaultTag tmpVerTag = (MxDefaultTag) verNode.getUserObject();
							String tagVersion = tmpVerTag.getAttr("SWTREE_OBJ");

							// we found the needed versioned package
							if (tagVersion.equals(ver))
							{
								verTag = tmpVerTag;
								break;
							}
						}
					}								
					// otherwise here we expect the main package
					else if (selVer < node.getChildCount())
					{
						DefaultMutableTreeNode verNode = (DefaultMutableTreeNode) node.getChildAt(selVer);	
						verTag = (MxDefaultTag) verNode.getUserObject();											
					}

					if (verTag != null)
						tagIDList.add(verTag.getAttr("id"));
				}
			}
			// agent not on any packages
			else
			{
				node = getNodeInTagIdTreeFromPkgOrSWObjName(swObj.getKeyName(), false, swObj);
				if (node != null)
					tag = (MxDefaultTag) node.getUserObject();
			}

			// Now go back up the tree building the rest of the tag numbers used 
			while (node != null && node.getParent() != null)
			{
				tag = (MxDefaultTag)node.getUserObject();
				tagIDList.add(tag.getAttr("id"));
				node = (DefaultMutableTreeNode) node.getParent();
			}
		}

		return tagIDList;
	}

	/**
	 * get a deliverable type for a top level leaf
	 * 
	 * @param value
	 *        the top level leaf that will be added (eg offing, oval59, stringshare)
	 */
	public void setDeliverableType(String value)
	{
		assert value != null;

		MxDefaultTag object;

		if(eventData != null)
		{
			DefaultMutableTreeNode root = eventData.getRoot();
			Enumeration enumeration = root.breadthFirstEnumeration();

			// find the top level leaf the user had highlighted
			while (enumeration.hasMoreElements())
			{
				DefaultMutableTreeNode node = (DefaultMutableTreeNode)enumeration.nextElement();
				object = (MxDefaultTag)node.getUserObject();
				String tagID = object.getAttr("id");	

				if (tagID.equals(value))
				{
					// now find the first leaf below (which will contain the data)
					Enumeration subEnum = node.depthFirstEnumeration();

					// Walks the matched node's own subtree and takes the first SWComponentObject
					// found; only that one decides the deliverable type for the whole selection.
					while (subEnum.hasMoreElements())
					{
						// get the first SWOBJECT child and extract the data from it
						node = (DefaultMutableTreeNode)subEnum.nextElement();
						object = (MxDefaultTag)node.getUserObject();
						Object obj = object.getAttrObject("SWTREE_OBJ");

						if (obj instanceof SWComponentObject)
						{
							SWComponentObject component = (SWComponentObject)obj;
							myDeliverableType = component.getDeliverableType();
							break;
						}					
					}
					// Stops after the first node whose id matches, whether or not a component was
					// found beneath it; if none is found, myDeliverableType keeps its previous
					// value.
					break;	
				}
			} //ends while
		} //ends if			
	}

	/**
	 * get a map of the operation modes allowed for component types
	 * for bundled components only exactly version should be allowed	
	 */
	public Map getOperationModeMap()
	{
		Map opModeMap = super.getOperationModeMap();
		Map returnMap = opModeMap;

		// Deliverable type 2 is limited to the mode with id 10, the exact-version comparison. The
		// bundle where string always compares with 10, so no other mode would have an effect. If
		// no mode with id 10 is present, the full map is returned unchanged.
		if (myDeliverableType == 2)
		{
			Collection values = opModeMap.values();
			for (Iterator iter = values.iterator();iter.hasNext();)
			{
				OperationMode mode = (OperationMode)iter.next();

				if (mode.getID() == 10)
				{
					returnMap = new HashMap();
					returnMap.put(mode.getLabel(), mode);
					break;
				}
			}
		}

		return returnMap;
	}

	// with filling out a tree with both unpacked and bundled software, it is possible
	// that a package may be in two places, given that if a component is bundled it can't
	// also be unbundled this search will always return the correct node

	private DefaultMutableTreeNode getNodeInTagIdTreeFromPkgOrSWObjName(String name, boolean searchPkgName, SWComponentObject inSWObj) 
	{
		DefaultMutableTreeNode retNode = null;
		// find out which version is being checked against
		if (eventData == null) 
		{
			return retNode;
		}
		else 
		{
			// this could be more efficient, by not retrieving the node
			for (Enumeration enumr = eventData.getRoot().depthFirstEnumeration();enumr.hasMoreElements();) 
			{
				DefaultMutableTreeNode node = (DefaultMutableTreeNode) enumr.nextElement();
				Object userObj = node.getUserObject();

				if (userObj instanceof MxDefaultTag) 
				{
					MxDefaultTag tag = (MxDefaultTag) userObj;

					Object obj = tag.getAttrObject("SWTREE_OBJ");
					if (obj instanceof SWComponentObject)
					{
						SWComponentObject swObj = (SWComponentObject) obj;		

						if (searchPkgName) 
						{										
							if (swObj.findPkgName(name) >= 0)
								retNode = node;
						}													
						else 
						{
							if (swObj.getKeyName().equals(name))
								retNode = node;
						}

						// A name match counts only for the same OS and division as the component
						// passed in. Otherwise the search goes on through the rest of the tree.
						if ((retNode != null) && (!swObj.getOSName().equalsIgnoreCase(inSWObj.getOSName())))
							retNode = null;

						if (retNode != null)
						{
							if (swObj.getDivision().equalsIgnoreCase(inSWObj.getDivision()))
								return retNode;
							retNode = null;
						}
					}
				}
			}
		}

		return retNode;	
	}
}
