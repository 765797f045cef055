/*
 * Builds a three-level Swing tree model of report category groups, the categories in each group,
 * and the items in each category that a given privilege allows. The constructor fetches the
 * default managers once. buildTree then walks the groups, each group's categories by group LUID,
 * and each category's items. It wraps every node's user object in an MxDefaultTag whose text comes
 * from locale resource bundles and whose id attribute holds the group name, category name or
 * numeric item id. setReportSelectedItems works on such a model, turning ids into paths that it
 * selects and expands. The last model built is kept for getTreeModel.
 */
package com.hp.mx.core.tools.reporting;

import com.hp.mx.core.objectmodel.MxObjectPersistenceException;
import com.hp.mx.core.reportmanager.MxCategory;
import com.hp.mx.core.reportmanager.MxCategoryGroup;
import com.hp.mx.core.reportmanager.MxCategoryGroupManager;
import com.hp.mx.core.reportmanager.MxCategoryManager;
import com.hp.mx.core.reportmanager.MxItem;
import com.hp.mx.core.reportmanager.MxItemManager;
import com.hp.mx.core.reportmanager.MxReportManager;
import com.hp.mx.html.core.MxDefaultTag;
import com.hp.mx.html.core.MxTag;
import com.hp.mx.html.core.MxTreeUtil;
import com.hp.mx.html.tree.MxTreeController;
import com.hp.mx.html.tree.MxTreeSelectionModel;
import com.hp.mx.portal.res.MxResourceBean;
import com.hp.mx.utilities.DebugOutput;
import com.hp.mx.utilities.DebugSubsystem;

import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

public class ReportItemTreeBuilder {
	
    private DefaultMutableTreeNode rootNode;
    private DefaultMutableTreeNode groupNode;
    private DefaultMutableTreeNode catNode;
    private DefaultMutableTreeNode subNode;
    private int itemId;
    private int catId;
    private int saveCatId = 0;

    public static DebugSubsystem Reports = DebugOutput.getDebugSubsystem("Reports");    
    
    private MxReportManager reportManager;
    private MxCategoryGroupManager groupManager;
    private MxCategoryManager categoryManager;
    private MxItemManager itemManager;
	private TreeModel treeModel;
    
    /**
     * Each manager lookup has its own empty catch, so one persistence failure leaves only that
     * manager null. buildTree then stops inside its catch-all and returns whatever nodes were
     * added before the failure.
     */
    public ReportItemTreeBuilder() {
    	rootNode = new DefaultMutableTreeNode("root");
        try {
			reportManager = MxReportManager.getDefaultManager();
		} catch (MxObjectPersistenceException e) {}
        try {
			groupManager = MxCategoryGroupManager.getDefaultManager();
		} catch (MxObjectPersistenceException e) {}
        try {
			categoryManager = MxCategoryManager.getDefaultManager();
		} catch (MxObjectPersistenceException e) {}
        try {
			itemManager = MxItemManager.getDefaultManager();
		} catch (MxObjectPersistenceException e) {}      	
    }
    /**
     * Builds a tree model of category groups, their categories and the items
     * visible at the given privilege.
     * 
     * @param uPrivilege privilege used to select the visible items
     * @param locale locale of the display names
     * @return the finished TreeModel
     */
    
    public TreeModel buildTree(int uPrivilege, Locale locale) {
    	
    	// A fresh root per call keeps repeated builds from adding to an earlier tree.
    	rootNode = new DefaultMutableTreeNode("root");
    	TreeModel tree = new DefaultTreeModel(rootNode);

    	try {
			MxCategory categoryObj = null;
			MxCategoryGroup groupObj = null;
			MxItem itemObj = null;
			String groupName = null;
			String catName = null;
			String itemName = null;
			String itemGUID = null;
			String itemID = null;
			String displayName = null;
			
			MxResourceBean catGroupResourceBean = new MxResourceBean(locale, "com.hp.mx.core.res.categoryGroupName");
			MxResourceBean catResourceBean = new MxResourceBean(locale, "com.hp.mx.core.res.categoryName");			
			MxResourceBean itemResourceBean = new MxResourceBean(locale, "com.hp.mx.core.res.itemName");
			
			List groupList = groupManager.getCategoryGroupList(null);
			
			DebugOutput.log(Reports, 15,"buildTree: groupList size = " + groupList.size() );

			Iterator itrGroup = groupList.iterator();
			while(itrGroup.hasNext()){
				groupObj = (MxCategoryGroup)itrGroup.next();
				groupName = groupObj.getNameString();
				
				displayName = catGroupResourceBean.getDisplayName(groupName);
				
				// The tag shows the localized name, while the id attribute keeps the unlocalized
				// group name.
				MxTag tag = new MxDefaultTag(displayName);
				tag.setAttr("id", groupName);
				
				// Groups and categories allow children; items are added below as leaves with
				// allowsChildren false.
				groupNode = addChild(tag, rootNode, true);

				long gLuid = groupObj.getLUID();
				List catList = categoryManager.getCategoryListInGroup(gLuid);
				
				DebugOutput.log(Reports, 15,"buildTree: catList size = " + catList.size() );
				
				Iterator itr = catList.iterator();			
				while(itr.hasNext()){
					categoryObj = (MxCategory)itr.next();
					catName = categoryObj.getNameString();
					
					displayName = catResourceBean.getDisplayName(catName);

					tag = new MxDefaultTag(displayName);
					tag.setAttr("id", catName);	
					catNode = addChild(tag, groupNode, true);	


					// Only items passing the uPrivilege check in getItemObjectListInCategory are
					// listed, so a category node can be left with no children.
					List itemList = reportManager.getItemObjectListInCategory(categoryObj, null, uPrivilege);
					DebugOutput.log(Reports, 15,"buildTree: itemtList size = " + itemList.size() );

					Iterator itr2 = itemList.iterator();
					int id = 0;
				
					while(itr2.hasNext()){
						itemObj = (MxItem)itr2.next();
						itemName = itemObj.getNameString();
						itemGUID = itemObj.getGUID().toString();
						
						displayName = itemResourceBean.getItemDisplayName(itemName);
						
						tag = new MxDefaultTag(displayName);
						id = itemObj.getItemId();
						tag.setAttr("id",Integer.toString(id));
						// The MxItem itself is attached to the tag under the MxItem attribute,
						// next to its numeric id.
						tag.setAttr("MxItem",itemObj);
						subNode = addChild(tag, catNode, false);
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
    	
	    DebugOutput.log(Reports, 15,"buildTree.  size = " + rootNode.getChildCount() );	
    	
    	this.treeModel = tree;
		return tree;

    }

    /**
     * Appends a node holding the tag as the parent's last child and returns it, so siblings keep
     * the order the managers returned.
     */
    protected static DefaultMutableTreeNode addChild(MxTag tag, MutableTreeNode node,
			boolean allowsChildren) {
		DefaultMutableTreeNode child = new DefaultMutableTreeNode(tag, allowsChildren);
		node.insert(child, node.getChildCount());
		return child;
	}
    
	/**
	 * Selects and expands at most count ids from a comma-separated string, returning at once when
	 * count is zero or less or the string is null or empty. Example "12,,7" with count 2: "12" is
	 * taken, leaving ",7"; the leading comma is dropped; then "7" is taken and count reaches 0.
	 */
	public void setReportSelectedItems(String selectedIds, int count, MxTreeController controller,
			MxTreeSelectionModel selectionModel, TreeModel tree){
		if(count <=0)
			return;
		if(selectedIds == null || selectedIds.length() == 0)
			return;
		
		while(count > 0 && selectedIds.length() > 0){
			// skip empty entries between commas
			if (selectedIds.charAt(0) == ',') {
				selectedIds = selectedIds.substring(1);
				continue;
			}
			
			int index = selectedIds.indexOf(",");
			
			String selectedId;
			if(index <= 0)
				selectedId = selectedIds;
			else
				selectedId = selectedIds.substring(0, index);
			
			selectedIds = selectedIds.substring(index +1, selectedIds.length());
			// Turns the id into a path in the given model before adding it to the selection.
			TreePath path = MxTreeUtil.getPathFromId(tree, selectedId);
			selectionModel.addSelectionPath(path);
			
			// Expands the controller's tree down to the selected node so it is visible.
			controller.expandPathUpToId(selectedId);
			count--;
		}
	}

	/**
	 * @return Returns the treeModel.
	 */
	public TreeModel getTreeModel() {
		return treeModel;
	}
	/**
	 * @param treeModel The treeModel to set.
	 */
	public void setTreeModel(TreeModel treeModel) {
		this.treeModel = treeModel;
	}
}
