package com.hp.mx.core.querymanager.components;

import com.hp.mx.core.querymanager.criteria.SWComponentObject;
import com.hp.mx.portal.applet.utilities.ToolTipToHTML;
import com.hp.mx.portal.applet.utilities.xetree.XeTreeNode;

import java.awt.Component;

/**
 * Our swtreenode based on the genericXeTreeNode.
 * 
 * This node is based  on a "SW Object". The user type in the node is an instance of SWComponentObject class.  
 * This allows me to get stuff from the node object that we do not normally get from a 
 * "DefaultMutableTreeNode".  
 * 
 */
public class SWDeploymentTreeNode extends XeTreeNode 
{
	/**
	 * Constructor. Calls the super constructor since this class is derived from it.
	 */
    public SWDeploymentTreeNode(SWComponentObject obj)
	{  
		super(obj);
    }
        
	/**
	 * This function must be present in all 'xe tree nodes'. It is used by the XeTree class to build the nodes
	 * map. And, after doing a refresh it is called by many methods in the class.
	 * @return the node object
	 */
	public Object getNodeId()
	{
	  // The cast checks that the user object is a SWComponentObject; any other type throws
	  // ClassCastException here.
	  return (SWComponentObject) getUserObject();
	}  
    
    /**
     * Pass on the tool tip string for this node. 
     * @param  tree the tree view
     * @return the tool tip from the SW Obj
     */
    public String getToolTipText(Component tree) {
		String sDesc = null;
		SWComponentObject swObj = (SWComponentObject)getUserObject(); 
		if (swObj != null) {
			// The tooltip is built only from the component's SW name; a node with no user object
			// returns null, which means no tooltip.
			ToolTipToHTML toolTipString = new ToolTipToHTML(swObj.getSWName(),tree);
			sDesc = toolTipString.getString();
		}
    	return(sDesc);
    }
	
	
}
