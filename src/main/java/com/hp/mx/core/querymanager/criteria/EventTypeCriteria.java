/*
 * Builds a two-level selection tree of event categories, each holding its event types, from the
 * alert types the alert controller returns. It also turns the selected values into SQL
 * where-clause fragments against NoticeType, joined to notices. setCriteriaValueSelectionTree
 * resets the category table and calls buildRoot to fill myCriteriaValueSelectionTree. The
 * selection-map, selection-list and findObjectInTree methods read that tree, and
 * getSelectionMap(Object) and findObjectInTree do not check it for null, so the tree must be built
 * first. Selected values in myCriteriaDataValueList are either plain category strings or
 * AlertTypeCriteriaData objects, and the where-string builders branch on that.
 */
package com.hp.mx.core.querymanager.criteria;

import com.hp.mx.core.alertmanager.AlertTypeObject;
import com.hp.mx.core.controllers.AlertController;
import com.hp.mx.core.daemon.MxCoreTransaction;
import com.hp.mx.core.daemon.MxInvalidTransactionException;
import com.hp.mx.core.objectmodel.MxObjectPersistenceException;
import com.hp.mx.core.querymanager.InvalidQueryException;
import com.hp.mx.core.querymanager.JoinDataObject;
import com.hp.mx.core.querymanager.datamodel.CriteriaLevelLabelModel;
import com.hp.mx.core.subjects.usermanager.MxUser;
import com.hp.mx.core.subjects.usermanager.MxUserManager;
import com.hp.mx.portal.applet.querywizard.criteria.ListCriteriaDataObject;
import com.hp.mx.utilities.DebugSubsystem;
import com.hp.mx.utilities.MxDefaultUser;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.NoSuchElementException;
import java.util.ResourceBundle;
import java.util.TreeMap;
import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;

public class EventTypeCriteria extends CriteriaDataObject implements ListCriteriaDataObject {
	/**
	 * Shared by all instances to log the exceptions and errors met in the methods below.
	 */
	static DebugSubsystem viewDebug = new DebugSubsystem(EventTypeCriteria.class, "for details on the queries that are created ");
	/**
	 * Shared across instances and filled by the first constructor whose lookup succeeds; it stays
	 * null while getDefaultController throws, so a later constructor tries again.
	 */
	static AlertController ourAlertController; 
	/**
	 * Maps a category ID to its category tree node while buildRoot runs; transient, so it is not
	 * serialized and is recreated by setCriteriaValueSelectionTree.
	 */
	transient Hashtable eventTypeNodeHash;
	static final long serialVersionUID = -8483265431389854435L;
	/**
	 * The category level and the type level, reported by getLevelLabelInfo in that order.
	 */
	private static final int NUM_LABEL_LEVELS = 2;

	public EventTypeCriteria() {
		// Flags the values as hierarchical, matching the category-over-type tree that buildRoot
		// builds.
		this.myHierarchical = true;
		synchronized (this) {
			if (ourAlertController == null) {
				try {
					ourAlertController = AlertController.getDefaultController();
				} catch (MxObjectPersistenceException ex) {
					viewDebug.exception(ex);
				}
			}
		}
	}

	public void setServerSideQueryData() {
		// The left outer join keeps notices that have no matching NoticeType row; the where
		// strings below rely on it for NoticeType.category and NoticeType.typeIdStr.
		addJoinDataObject(new JoinDataObject("LEFT OUTER JOIN", "NoticeType", "notices.noticeType = NoticeType.noticeType"));
	}

	public void setCriteriaValueSelectionTree(Locale locale) {
		super.setCriteriaValueSelectionTree(locale);
		// A fresh table on each rebuild keeps category nodes from an earlier build out of the new
		// tree; 250 is only the initial capacity.
		eventTypeNodeHash = new Hashtable<String, DefaultMutableTreeNode>(250);
		buildRoot(locale);
	}
	/**
	 * Replaces the tree with a root whose children are category nodes, each holding its event type
	 * leaves. Leaf IDs take the form "category|typeIdStr", which findObjectInTree later splits. If
	 * the alert types cannot be read, the tree keeps only the root. eventTypeNodeHash must already
	 * exist, which setCriteriaValueSelectionTree ensures.
	 */
	public void buildRoot(Locale locale) {
		CriteriaTag rootTag = new CriteriaTag();
		rootTag.setLabel("Root");
		rootTag.setID("0");	// All levels must have an ID
		rootTag.setLevelLabel("Root");
		myCriteriaValueSelectionTree = new DefaultMutableTreeNode(rootTag);

		String typeLabel = null;
		String categoryLabel = null;

		try {
			ResourceBundle bundle = ResourceBundle.getBundle("com.hp.mx.core.querymanager.criteria.criteriaResources",locale);

			typeLabel = bundle.getString("EVENT_TYPE_LABEL");
			categoryLabel = bundle.getString("EVENT_CATEGORY_LABEL");

		}catch(MissingResourceException mre)
		{
			// Fallback level labels used when the bundle or either key is missing.
			typeLabel = "type name";
			categoryLabel = "name";
		}


		// The alert types are read in a transaction under the default full-rights user, which
		// carries the requested locale.
		MxUser defaultAdminUser = MxDefaultUser.getDefaultUser(MxUserManager.DEFAULT_FULL_RIGHTS_USER_NAME);
		MxCoreTransaction transaction = new MxCoreTransaction(defaultAdminUser.getObjectID());
		transaction.setLocale(locale);

		List allAlertTypes;

		try{
			allAlertTypes = ourAlertController.getAllAlertTypes(transaction);
		} catch (MxInvalidTransactionException ex) {
			viewDebug.exception(ex);
			// Returns with a tree that holds only the root node.
			return;
		}

		Iterator iter = allAlertTypes.iterator();
		while(iter.hasNext())
		{
			AlertTypeObject curAlertType =(AlertTypeObject) iter.next();
			AlertTypeCriteriaData valueObject = new AlertTypeCriteriaData(curAlertType.getShortDescription(), curAlertType.getTypeIdStr(), curAlertType.getAlertCategory());

			CriteriaTag leafTag = new CriteriaTag();

			leafTag.setValueObject(valueObject);
			leafTag.setLabel(curAlertType.getShortDescription());
			leafTag.setLevelLabel(typeLabel);

			DefaultMutableTreeNode eventTypeNode = new DefaultMutableTreeNode(leafTag);

			String categoryID = curAlertType.getAlertCategory();
			// A null category, the literal text "NULL" and an empty category all go into one
			// "Unassigned" bucket.
			if (categoryID == null || categoryID.equals("NULL") || categoryID.length() == 0)
			{
				categoryID = "Unassigned";
			}

			// For example, category "Unassigned" and type ID "T1" give the ID "Unassigned|T1".
			leafTag.setID(categoryID+"|"+curAlertType.getTypeIdStr());

			// The first type of a category creates its node, and each later type of that category
			// reuses it.
			DefaultMutableTreeNode categoryNode = (DefaultMutableTreeNode) eventTypeNodeHash.get(categoryID);

			if (categoryNode == null)
			{
				// The String user object is replaced below by a CriteriaTag, which the selection
				// methods cast every node's user object to.
				categoryNode = new DefaultMutableTreeNode(categoryID);

				eventTypeNodeHash.put(categoryID, categoryNode);

				CriteriaTag catTag = new CriteriaTag();
				catTag.setLevelLabel(categoryLabel);
				catTag.setID(categoryID);
				// The category's display label comes from getAlertCategoryForUI, while its ID
				// stays the normalized category.
				catTag.setLabel(curAlertType.getAlertCategoryForUI());
				categoryNode.setUserObject(catTag);
			}
			categoryNode.add(eventTypeNode);
		}

		// Hashtable key order is not defined, so the order of categories under the root is
		// unspecified.
		Enumeration keyEnum = eventTypeNodeHash.keys();
		DefaultMutableTreeNode tempNode2 = null;
		while(keyEnum.hasMoreElements()){
			Object keyObject = keyEnum.nextElement();
			tempNode2 = (DefaultMutableTreeNode) eventTypeNodeHash.get(keyObject);
			if (tempNode2.getChildCount() != 0)
				myCriteriaValueSelectionTree.add(tempNode2);
		}
	}

	/*
	 * Groups the trap descriptions under the given node by the text that precedes
	 * their "(Ver.", "(rev." or "(Rev" marker, then moves each group under a new
	 * node labelled with that text.
	 */
	public void sortTrapDescriptions(DefaultMutableTreeNode cNode){
		DefaultMutableTreeNode vNode= null;
		String vNodeDescription = null;
		// Encapsulate the results from the traversal.
		Map verNodeMap = new HashMap();
		// First check to see if cNode is null (Empty tree (root tree))
		if (!(cNode == null)){

			// Traverse the tree by Depth. Child nodes
			for(Enumeration child  = cNode.depthFirstEnumeration(); child.hasMoreElements(); ) {
				vNode = (DefaultMutableTreeNode)child.nextElement();
				// The grouping key comes from the node's toString, so it depends on the user
				// object's text.
				vNodeDescription = vNode.toString();
				String vString = null;
				List nodeList = new ArrayList();
				// Strip off all data past the Revision and Version characters
				// Check for a Version first, Revision second, Rev. Third

				int verIndex = vNodeDescription.toString().lastIndexOf("(Ver.");
				// lastIndexOf finds the last marker. Each marker that is found cuts the text
				// again, so a later check wins: "(Rev" overrides "(rev.", which overrides "(Ver.".
				// Nodes with none of the markers are left where they are.
				if(verIndex != -1) {
					try {
						// vString is everything in the Left if the Version is found in the String.
						vString = vNodeDescription.substring(0, verIndex);
					}
					catch( NoSuchElementException nse) {
						viewDebug.error("sortTrapDescriptions Exception: " +nse.toString());
						viewDebug.exception(nse);
					}

				}
				// Each of the three checks appends a space once vString is set. For example, "Foo
				// (Ver. 2)" gives "Foo " and then the key "Foo " followed by three more spaces.
				if(vString != null)
					vString += " ";
				// Now search for a Revision number
				int revIndex = vNodeDescription.toString().lastIndexOf("(rev.");
				if(revIndex != -1) {
					try {
						// vString gets everything in the Left if the Revision is found in the String.
						vString = vNodeDescription.substring(0, revIndex);
					}
					catch( NoSuchElementException nse) {
						viewDebug.error("sortTrapDescriptions Exception: " +nse.toString());
						viewDebug.exception(nse);
					}

				}
				if(vString != null)
					vString += " ";
				// Search for a Rev number - Capital "R" 
				int CapRevIndex = vNodeDescription.toString().lastIndexOf("(Rev");
				if(CapRevIndex != -1) {
					try {
						// vString gets everything in the Left if the Revision is found in the String.
						vString = vNodeDescription.substring(0, CapRevIndex);
					}
					catch( NoSuchElementException nse) {
						viewDebug.error("sortTrapDescriptions Exception: " +nse.toString());

					}

				}
				if(vString != null)
					vString += " ";

				// Use the stripped down string as the key and group all of the nodes
				// that share it in the MAP.
				if(vString != null){
					// Nodes whose text before the marker is the same share one list and end up in
					// one group node.
					if(verNodeMap.containsKey(vString)){
						nodeList = (List)verNodeMap.get(vString);
						nodeList.add(vNode);
					}
					else{
						// Create NodeList and add the node to it
						nodeList.clear();
						nodeList.add(vNode);
						verNodeMap.put(vString, nodeList);
					}
				}   
			}
			// Now loop through the MAP
			DefaultMutableTreeNode theNewVersionNode = null;
			// HashMap order is unspecified, so the groups are processed in no particular order.
			Iterator iter = verNodeMap.entrySet().iterator();
			while(iter.hasNext()) {
				Map.Entry e = (Map.Entry)iter.next();
				String newVersionNodeLabel = (String)e.getKey();

				List lst = (List)e.getValue();
				boolean createVersionNodeOnce = false;
				for(Iterator iter4 = lst.iterator(); iter4.hasNext(); ) {
					DefaultMutableTreeNode tn = (DefaultMutableTreeNode)iter4.next();
					// The parent is saved before removeFromParent clears it.
					DefaultMutableTreeNode np = (DefaultMutableTreeNode)tn.getParent();
					// Remove the node and hang it under the new version node.
					tn.removeFromParent();
					if(!createVersionNodeOnce) {
						CriteriaTag userObject = (CriteriaTag)tn.getUserObject();
						// This is the first instance of this node. Create the version node,
						// add the old node below it and add the version node to the tree.
						theNewVersionNode = new DefaultMutableTreeNode(newVersionNodeLabel);
						createVersionNodeOnce = true;
						theNewVersionNode.add(tn);         
						// add the newly created node to the tree
						np.add(theNewVersionNode);

					}   
					else {
						// DefaultMutableTreeNode.add first detaches a child from its old parent,
						// so each add moves the group node. It ends as the last child of the
						// parent of the list's final node.
						theNewVersionNode.add(tn);
						// add the newly created node to the tree
						np.add(theNewVersionNode);         
					}              
				}          
			}
		}

	}

	/**
	 * Joins the selected values with ", " and stops after the first value that takes the text past
	 * 2048 characters, then adds "...". The result can exceed 2048 characters by up to one value's
	 * length plus three.
	 */
	public String toString() {
		String toStringText = "";

		for (int i = 0; i < this.myCriteriaDataValueList.size(); i++) {
			Object eventObj = this.myCriteriaDataValueList.elementAt(i);


			if (i > 0)
				toStringText += ", ";

			toStringText += eventObj.toString();

			if (toStringText.length() > 2048)
			{
				toStringText += "...";
				break;
			}
		}

		return toStringText;
	}

	/**
	 * Generate simplified String form of the contents and send back
	 * to the caller
	 */
	public String toString2() {
		// Same joining as toString, but without the length cap.
		String toStringText = "";

		for (int i = 0; i < this.myCriteriaDataValueList.size(); i++) {
			Object eventObj =
				this.myCriteriaDataValueList.elementAt(i);

			if (i > 0)
				toStringText += ", ";

			toStringText += eventObj.toString();
		}

		return toStringText;
	}

	/**
	 * ORs together one equality test per selected value: category strings against
	 * NoticeType.category, and type data against NoticeType.typeIdStr through getTrapName. For
	 * example, "Storage" plus a type named "X" gives " NoticeType.category = 'Storage'  OR
	 * NoticeType.typeIdStr = 'X' ". An empty selection gives "", and any other value type fails at
	 * the cast.
	 */
	public String getIncludeWhereString(Locale localeToUse) {
		StringBuffer sb = new StringBuffer(256);

		for (int x = 0; x < this.myCriteriaDataValueList.size(); x++) {
			Object valueObject = this.myCriteriaDataValueList.elementAt(x);

			if (x > 0)
				sb.append(" OR ");

			if (valueObject instanceof String) {
				String category = (String) valueObject;
				sb.append(" NoticeType.category = '");
				sb.append(escapeSqlLiteral(category));
				sb.append("' ");				
			} else {
				AlertTypeCriteriaData alertTypeSel = (AlertTypeCriteriaData) valueObject;

				sb.append(" NoticeType.typeIdStr = '");
				sb.append(escapeSqlLiteral(alertTypeSel.getTrapName()));
				sb.append("' ");
			}
		}

		return sb.toString();
	}

	/**
	 * Mirror of getIncludeWhereString, joining "!=" tests with AND so that a row must differ from
	 * every selected category and type.
	 */
	public String getExcludeWhereString(Locale localeToUse) {
		StringBuffer sb = new StringBuffer(256);

		for (int x = 0; x < this.myCriteriaDataValueList.size(); x++) {
			Object valueObject = this.myCriteriaDataValueList.elementAt(x);

			if (x > 0)
				sb.append(" AND ");

			if (valueObject instanceof String) {
				String category = (String) valueObject;

				sb.append(" NoticeType.category != '");
				sb.append(escapeSqlLiteral(category));
				sb.append("' ");
			} else {
				AlertTypeCriteriaData alertTypeSel = (AlertTypeCriteriaData) valueObject;

				sb.append(" NoticeType.typeIdStr != '");
				sb.append(escapeSqlLiteral(alertTypeSel.getTrapName()));
				sb.append("' ");
			}
		}

		return sb.toString();

	}

	// Doubles single quotes so the value stays inside its SQL string literal.
	private static String escapeSqlLiteral(String value) {
		// Null passes through unchanged, and StringBuffer.append(null) then writes the text
		// "null".
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * Gives an empty sorted map until the tree is built; after that, the top-level category tags
	 * keyed by their "id" attribute.
	 */
	public Map getSelectionMap() {
		Map selectionMap = new TreeMap();
		if (myCriteriaValueSelectionTree != null) {
			selectionMap = buildSelectionMap(myCriteriaValueSelectionTree);
		}
		return selectionMap;
	}

	/**
	 * A breadth-first search takes the first node whose "id" attribute equals parentID and maps
	 * that node's direct children. An ID that is not found gives an empty map.
	 */
	public Map getSelectionMap(Object parentID) {
		Map selectionMap = new TreeMap();
		Enumeration enumr = myCriteriaValueSelectionTree.breadthFirstEnumeration();
		DefaultMutableTreeNode parentTree = null;
		while (enumr.hasMoreElements()) {
			DefaultMutableTreeNode dataNode = (DefaultMutableTreeNode)enumr.nextElement();
			CriteriaTag tagObject = (CriteriaTag) dataNode.getUserObject();
			Object tagID = tagObject.getAttrObject("id");
			if(tagID.equals(parentID)){
				parentTree = dataNode;
				break;
			}
		}
		if(parentTree!=null){
			selectionMap = buildSelectionMap(parentTree);
		}
		return selectionMap;
	}

	/**
	 * Level 0 is the category label and level 1 the type label, matching the depth of the tree
	 * buildRoot makes.
	 */
	public CriteriaLevelLabelModel getLevelLabelInfo(Locale locale)
	{
		ResourceBundle rbTranslatedText = null;

		try{
		   rbTranslatedText = ResourceBundle.getBundle("com.hp.mx.core.querymanager.criteria.criteriaResources", 														locale);
		}catch(MissingResourceException mre){
		   viewDebug.error(
			"\nERROR In OperatingSystemCriteria - Could not get ResourceBundle containing translated text! \n" + 														mre);
		}

		CriteriaLevelLabelModel levelLabelInfo = new CriteriaLevelLabelModel();

		levelLabelInfo.setNumLevels(NUM_LABEL_LEVELS);
		levelLabelInfo.setLevelLabelListEntry(0, rbTranslatedText.getString("EVENT_CATEGORY_LABEL"));
		levelLabelInfo.setLevelLabelListEntry(1, rbTranslatedText.getString("EVENT_TYPE_LABEL"));

		return levelLabelInfo;

	}
	
	/**
	 * The TreeMap sorts entries by ID, so all child IDs must be mutually comparable; when two
	 * children share an ID, the later child's tag is kept.
	 */
	private Map buildSelectionMap(DefaultMutableTreeNode parent){
		Map selectionMap = new TreeMap();
		Enumeration childEnum = parent.children();
		while(childEnum.hasMoreElements()){
			DefaultMutableTreeNode node = (DefaultMutableTreeNode)childEnum.nextElement();
			CriteriaTag object = (CriteriaTag)node.getUserObject();
			selectionMap.put(object.getAttrObject("id"), object);
		}
		return selectionMap;
	}

	/**
	 * Category and root tags hold no value object, so only the AlertTypeCriteriaData leaves are
	 * collected, in breadth-first order.
	 */
	public List getSelectionList() {
		List selectionList = new ArrayList();
		if (myCriteriaValueSelectionTree != null) {
			Enumeration nodeEnum = myCriteriaValueSelectionTree.breadthFirstEnumeration();
			while (nodeEnum.hasMoreElements()) {
				DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode)nodeEnum.nextElement();
				CriteriaTag tag= (CriteriaTag) treeNode.getUserObject();
				if(tag.hasValueObject()){
					selectionList.add(tag.getValueObject());
				}
			}
		}
		return selectionList;
	}
	/**
	 * Names without "|" are returned unchanged, as plain category values. Otherwise "Storage|X"
	 * splits at the first "|" into category "Storage" and type "X", and the match is made on the
	 * trap name only, the last match in postorder winning. With force set and no match, new data
	 * is built that uses the type as both description and name.
	 */
	protected Object findObjectInTree(String name, boolean force) throws InvalidQueryException {

		String eventType = null;
		String category = null;
		AlertTypeCriteriaData returnValue = null;

		int index = name.indexOf("|");
		// most list of values we don't need to do anything special with.
		if (index == -1) {
			return name;
		}

		eventType = name.substring(index+1);
		category = name.substring(0, index);

		// For each node in the tree from the bottom up
		Enumeration enumr = myCriteriaValueSelectionTree.postorderEnumeration();
		while (enumr.hasMoreElements()) {
			DefaultMutableTreeNode node = (DefaultMutableTreeNode)enumr.nextElement();
			CriteriaTag tag = (CriteriaTag) node.getUserObject();
			Object valueObject = tag.getValueObject();
			if (valueObject != null) {
				AlertTypeCriteriaData data = (AlertTypeCriteriaData)valueObject;
				if (eventType.equals(data.getTrapName())){
					returnValue = data;
				}
			}
		}

		if (null == returnValue) {
			if (!force) {
				InvalidQueryException e = new InvalidQueryException(2, name);
				throw e;
			} else {
				returnValue = new AlertTypeCriteriaData(eventType, eventType, category);
			}
		}

		return returnValue;
	}

	private void checkSavedObjects(Vector savedObjs) {
	}

}
