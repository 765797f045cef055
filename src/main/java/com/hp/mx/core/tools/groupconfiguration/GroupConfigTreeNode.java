/*
 * Wraps a GroupConfigTreeData as a tree node and answers the tree's queries from that data object.
 * The node id is the data's setting id, the tooltip is its config description, and only HMMO-type
 * nodes get a checkbox display component. A breadth-first search finds a class-type node by its
 * CIM class name.
 */
package com.hp.mx.core.tools.groupconfiguration;

import com.hp.mx.portal.applet.utilities.xetree.XeTreeComponentInterface;
import com.hp.mx.portal.applet.utilities.xetree.XeTreeNode;

import java.awt.Component;
import java.util.Enumeration;

/**
 * Tree node wrapping a GroupConfigTreeData item.
 */
public class GroupConfigTreeNode extends XeTreeNode {
	public GroupConfigTreeNode(GroupConfigTreeData cfgData) {
		super(cfgData);
	}

	/**
	 * Returns the first class-type node whose CIM class name matches, in breadth-first order, or
	 * null; classDisp is never compared.
	 */
	public GroupConfigTreeNode findClassNodeByName(String className, String classDisp) {
		Enumeration e = breadthFirstEnumeration();
		while (e.hasMoreElements()) {
			// Every node reached must be a GroupConfigTreeNode holding GroupConfigTreeData, or
			// these casts throw ClassCastException.
			GroupConfigTreeNode curNode = (GroupConfigTreeNode) e.nextElement();
			GroupConfigTreeData gctreeData= (GroupConfigTreeData) curNode.getUserObject();
			
			if (gctreeData.getNodeType() == GroupConfigTreeData.CLASS_NODE && gctreeData.getCIMClassName().equals(className)) {
				return curNode;
			}
		}
		return null;
	}
	
	public Object getNodeId() {  
		GroupConfigTreeData gctreeData= (GroupConfigTreeData) getUserObject();
		return gctreeData.getSettingId();
	}
	
	public String getToolTipText(Component tree) {
			GroupConfigTreeData gctreeData= (GroupConfigTreeData) getUserObject();
			return gctreeData.getConfigDesc();
		}
		
	public XeTreeComponentInterface getPreferredDisplayComponent() {
		GroupConfigTreeData gctreeData= (GroupConfigTreeData) getUserObject();
		if (gctreeData.getNodeType() == GroupConfigTreeData.HMMO_NODE) {
			return new GroupCfgHmmoCheckbox();
		}

		// Null is returned for every node type other than HMMO.
		return null;
	}
}
