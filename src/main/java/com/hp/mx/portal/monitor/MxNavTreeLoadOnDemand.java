/*
 * Expands a navigation-tree node on demand by fetching its children from the server clients and
 * turning them into display tags. getChildTreeForTreeNode reads the collection member stored in
 * the expanded node's MxTag and picks one of three sources: a QUERY is run as a tree, a NODE has
 * its container-device tree fetched, or a system/event combo is merged into a dynamic query and
 * run. The returned tree is then walked recursively, and each raw user object (a
 * TreeViewDeviceObject or an Integer node key) is replaced by an MxTag holding a fresh NODE
 * collection member. The constructor calls init, which caches every client the expansion paths
 * use. Each expansion overwrites m_displayStatusFlag and m_defaultView, and the render methods
 * read the flag from that field.
 */
package com.hp.mx.portal.monitor;

import com.hp.mx.core.client.MxCollectionClient;
import com.hp.mx.core.client.MxDynamicStatusClient;
import com.hp.mx.core.client.MxNodeClient;
import com.hp.mx.core.client.MxQueryClient;
import com.hp.mx.core.client.NodeAssociationsClient;
import com.hp.mx.core.collectionmanager.MxCollectionConstants_t;
import com.hp.mx.core.collectionmanager.MxCollectionMember;
import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.objectmodel.MxObject;
import com.hp.mx.core.objectmodel.MxObjectID;
import com.hp.mx.core.querymanager.Query;
import com.hp.mx.core.querymanager.TreeViewDeviceObject;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.html.core.MxTag;
import com.hp.mx.html.core.MxTreeUtil;
import com.hp.mx.html.tree.MxTreeLoadOnDemandHandler;
import com.hp.mx.portal.ui.MxLoginBean;
import com.hp.mx.portal.utilities.MxCollectionUIUtil;
import com.hp.mx.utilities.DebugSubsystem;

import java.util.Enumeration;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Provides the callback for a tree-node when the load-on-demand flag is set and the
 * user has expanded a tree node.
 * 
 */
public class MxNavTreeLoadOnDemand implements MxTreeLoadOnDemandHandler,
		MxCollectionConstants_t {
	private static final DebugSubsystem m_debug = new DebugSubsystem(
			MxNavTreeLoadOnDemand.class);

	private MxLoginBean m_loginBean = null;
	private MxQueryClient m_queryClient = null;
	private MxNodeClient m_nodeClient = null;
	private MxCollectionClient m_collClient = null;
	private MxDynamicStatusClient m_dynamicStatusClient = null;
	private NodeAssociationsClient m_nodeRelClient = null;

	private MxCollectionUIUtil m_collUIUtil = null;
	private MxMonitorCommon m_monitorCommon = null;
	/**
	 * Overwritten on each expansion from the expanded member and handed to createMxTagForNode for
	 * every child tag.
	 */
	private int m_displayStatusFlag = 0;
	private String m_defaultView = null;

	public MxNavTreeLoadOnDemand(MxLoginBean nLoginBean) {
		init(nLoginBean);
	}

	/**
	 * Both the QUERY and the combo paths run a query tree through the same renderer, while NODE
	 * uses the relationship renderer. An MxException is only logged, so the tree stays null and
	 * null is what goes on to sorting.
	 */
	public DefaultMutableTreeNode getChildTreeForTreeNode(
			String treeNodeId, DefaultMutableTreeNode treeNode) {

		DefaultMutableTreeNode loadOnDemandUITree = null;
		MxTag tagObj = (MxTag) treeNode.getUserObject();

		// The combo check runs after the QUERY and NODE tests, so it only matters when the member
		// type is neither of those.
		boolean isComboInSysBranch = false;
		String comboTypeStr = tagObj.getAttr("combotype");
		if (comboTypeStr.equalsIgnoreCase("sys-ev-combo"))
			isComboInSysBranch = true;
		else {
			isComboInSysBranch = false;
		}

		MxMonitorCommon m_monitorCommon = this.m_monitorCommon;

		MxCollectionMember collMember = (MxCollectionMember) tagObj
				.getAttrObject("collectionMemberObj");

		String memObjType = collMember.getObjectType();
		m_displayStatusFlag = collMember.getDisplayStatusFlag();
		m_defaultView = collMember.getDefaultView();
		// Children's paths extend this path, so a member whose full parent path is "/a/b" and
		// whose LUID is 42 gives "/a/b/42".
		String memUniquePath = collMember.getFullParentPath() + "/"
				+ collMember.getMemberObjectID().getGUID().getLUID();

		if (memObjType.equals("QUERY")) {
			try {
				DefaultMutableTreeNode queryRoot = m_queryClient
						.runQueryWithTreeResults(collMember.getMemberObjectID()
								.getKey());

				loadOnDemandUITree = buildQueryLoadOnDemandTree(queryRoot,
						memUniquePath,1);
			} catch (MxException e) {
				m_debug
						.finer("   ------->getChildTreeForTreeNode()for queries returns exception e="
								+ e.getLocalizedMessage());
			}
		} 
		else if(memObjType.equals("NODE")){
			try {
				MxNode aNode = this.m_nodeClient.getNode(
						collMember.getMemberObjectID(), false);
				DefaultMutableTreeNode nodeRelTree = m_nodeRelClient
						.getContainerDeviceTree(aNode.getKey());
				loadOnDemandUITree = buildNodeRelationsipsUITree(nodeRelTree,
						memUniquePath);
			} catch (MxException e) {
				m_debug
						.finer("   ------->getChildTreeForTreeNode() for nodes returns exception e="
								+ e.getLocalizedMessage());
			}
		}
		else if (isComboInSysBranch) {
			try {
				// get child query objects
				MxObject sysCollObj = m_collClient
						.getSysCollFromCombo(collMember.getMemberObjectID());
				// The system and event collections of the combo are merged into one dynamic system
				// query, which is then loaded and run like an ordinary query.
				MxObject evCollObj = m_collClient
						.getEventCollFromCombo(collMember.getMemberObjectID());
				// create dynamic query
				MxObjectID aDQueryObjID = m_queryClient
						.mergeQueriesIntoDynamicSystemQuery(sysCollObj
								.getObjectID(), evCollObj
								.getObjectID());
				// load dynamic query
				Query aDynamicQuery = m_queryClient.getQuery(aDQueryObjID);
				// run dynamic query
				DefaultMutableTreeNode queryRoot = m_queryClient
						.runQueryWithTreeResults(aDynamicQuery.getQueryId());

				loadOnDemandUITree = buildQueryLoadOnDemandTree(queryRoot,
						memUniquePath,1);
			} catch (MxException e) {
				m_debug.panic("  - create dynamic query throws exception="
						+ e.getLocalizedMessage());
			}
		} 
		else {
			m_debug
					.finer("  in getChildTreeForTreeNode():got non-query object");
		}
		
		// The children are sorted by the login locale before the tree is returned to the tree
		// handler.
		return (DefaultMutableTreeNode) MxTreeUtil.sortBranchNodes(loadOnDemandUITree,
        		m_loginBean.getLocale());
	}
	
	/**
	 * Only the root's children are rendered; the root keeps its own user object and is returned as
	 * the same instance. Rendering starts at level 1.
	 */
	private DefaultMutableTreeNode  buildNodeRelationsipsUITree(DefaultMutableTreeNode nodeRelRootTree,String uniqueParentPath) {
		int level = 1;
		DefaultMutableTreeNode nodeUIRoot = nodeRelRootTree;
		m_debug.fine("<@@@@@> start render the container node load on demand tree with number of child="+nodeUIRoot.getChildCount());
		for (int i=0;i<nodeUIRoot.getChildCount();i++) {
			m_debug.fine("  <!!!> start render the container node load on demand tree child="+i);
			renderNodeRelationshipsTree((DefaultMutableTreeNode)nodeUIRoot.getChildAt(i), uniqueParentPath, level);
		}
		return nodeUIRoot;
	}
	/**
	 * Each user object must be an Integer node key. It is resolved to an MxNode, given its dynamic
	 * overall status, and replaced by an MxTag carrying a new NODE collection member. If any
	 * client call throws MxException, the node keeps its Integer and its subtree is not visited.
	 */
	private void renderNodeRelationshipsTree(DefaultMutableTreeNode uiTagTreeNode, String uniqueParentPath, int level) {
		String nodeName = null;
		MxObjectID nodeObjID = null;
		int nodeOVStatus = 0;
		try {
			Integer nodeKey = (Integer)uiTagTreeNode.getUserObject();
			MxNode aNode = this.m_nodeClient.getNodeByKey(nodeKey, false);
			nodeName = aNode.getNameString();
			nodeObjID = aNode.getObjectID();
			nodeOVStatus = m_dynamicStatusClient.getStatusValueForGuidString(nodeObjID.getGUID().toString());
			// build the MxTag for the node
			MxTag tag = m_monitorCommon.createMxTagForNode(nodeName,nodeObjID, nodeOVStatus, uniqueParentPath, m_displayStatusFlag);
			MxCollectionMember collMember = new MxCollectionMember();
			collMember.setMemberObjectID(aNode.getObjectID());
			collMember.setObjectType("NODE");
			tag.setAttr("collectionMemberObj", collMember);
			uiTagTreeNode.setUserObject(tag);
			m_debug.fine("      <<-->> added node="+ aNode.getNameString() +" to treeNode");
			
			// Children receive this node's path, for example "/a/b/42" plus "/" and the node's
			// LUID. The level value only feeds the log messages.
			if (uiTagTreeNode.getChildCount() > 0) {
				level++;
				m_debug.fine("    <====>node=" + nodeName+" has "+uiTagTreeNode.getChildCount()+ " children"+" level="+level);
				String newParentPath = uniqueParentPath + "/" + aNode.getObjectID().getGUID().getLUID();			
				for (Enumeration childrenNodes=uiTagTreeNode.children();childrenNodes.hasMoreElements();) {
					renderNodeRelationshipsTree((DefaultMutableTreeNode)childrenNodes.nextElement(), newParentPath, level);
				}
			}
		} catch (MxException e) {
		}	
	}
	
	
	/**
	 * Walks the query result below the root. The root itself is left unchanged and returned, just
	 * as in the relationship builder.
	 */
	private DefaultMutableTreeNode buildQueryLoadOnDemandTree(DefaultMutableTreeNode nodeRootTree,String uniqueParentPath,int displayStatusFlag) {
		int status = 0;
		int level = 1;
		DefaultMutableTreeNode nodeUIRoot = nodeRootTree;
		m_debug.fine("<@@@@@> start render the query load on demand tree with number of child="+nodeUIRoot.getChildCount());
		for (int j=0;j<nodeUIRoot.getChildCount();j++) {
			m_debug.fine("  <!!!> start render the query load on demand tree child="+j);
			renderQueryLoadOnDemandTree((DefaultMutableTreeNode)nodeUIRoot.getChildAt(j),uniqueParentPath,level);
		}
		return nodeUIRoot;
	}
	
	/**
	 * Replaces each TreeViewDeviceObject with an MxTag, using the name and overall status the
	 * query already returned, so unlike the relationship path it makes no extra client calls.
	 * Children are still walked when the user object is null.
	 */
	private void renderQueryLoadOnDemandTree(DefaultMutableTreeNode uiTagTreeNode, String uniqueParentPath,int level) {
		MxObjectID nodeObjID = null;
		String nodeName = null;
		int nodeOVStatus = 0;
		String uniqueIdStr = null;
		TreeViewDeviceObject nodeUserObj = (TreeViewDeviceObject)uiTagTreeNode.getUserObject();
		if (null != nodeUserObj) {
			nodeObjID = nodeUserObj.getObjectID();
			nodeName = nodeUserObj.getObjectName();
			nodeOVStatus = nodeUserObj.getOverallStatus();
			// The tag is built with the parent path, while uniqueIdStr, this node's own path,
			// becomes the parent path for its children.
			uniqueIdStr = uniqueParentPath + "/" + nodeObjID.getGUID().getLUID();	
			MxTag tag = m_monitorCommon.createMxTagForNode(nodeName,nodeObjID, nodeOVStatus, uniqueParentPath, m_displayStatusFlag);
			//set node collection member info into MxTag
			MxCollectionMember collMember = new MxCollectionMember();
			collMember.setMemberObjectID(nodeObjID);
			collMember.setObjectType("NODE");
			tag.setAttr("collectionMemberObj", collMember);
			uiTagTreeNode.setUserObject(tag);
			m_debug.fine("      <<-->> query loadondemand, node="+ nodeName+" added to treeNode, level="+level);
		}
		if (uiTagTreeNode.getChildCount() > 0) {
			level++;
			m_debug.fine("    <====>query loadondemand, node="+ nodeName+ " has "+uiTagTreeNode.getChildCount()+ " children"+" level="+level);
			for (int i=0;i<uiTagTreeNode.getChildCount();i++) {
				renderQueryLoadOnDemandTree((DefaultMutableTreeNode)uiTagTreeNode.getChildAt(i), uniqueIdStr, level);
			}
		}	
	}


	/**
	 * The login bean must be stored first, because every client and helper is taken from it or
	 * built from it.
	 */
	private void init(MxLoginBean nLoginBean) {

		// Get loginBean reference
		m_loginBean = nLoginBean;
		m_dynamicStatusClient = m_loginBean.getDynamicStatusClient();
		m_nodeRelClient = m_loginBean.getNodeAssociationsClient();
		
		m_queryClient = m_loginBean.getQueryClient();
		m_nodeClient = m_loginBean.getNodeClient();
		m_collClient = m_loginBean.getCollectionClient();
		m_monitorCommon = new MxMonitorCommon(m_loginBean);
		m_collUIUtil = new MxCollectionUIUtil(m_loginBean);
	}

}
