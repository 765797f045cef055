/*
 * Builds a tree of devices from a stored query for an HTML tree view, then keeps it current by
 * rerunning that query and writing JavaScript that patches the page. initDataTree runs the query
 * once, replaces each TreeViewDeviceObject user object with a tag that carries a hashed id and
 * status attributes, and fills the current status maps and node index. updateTreeView reruns the
 * query into parallel "fresh" maps and compares them with the current ones to collect status
 * changes, deleted nodes and new nodes, then merges those into the current tree.
 * getStatusUpdateList, getDeletedNodes and getNewNodes then write script that calls functions on
 * the parent frame. The view, selection and expansion models must be set and initDataTree must
 * succeed before updates, rendering, selection loading or status drill-down queries.
 */
package com.hp.mx.portal.tree;

import com.hp.mx.core.client.MxDynamicStatusClient;
import com.hp.mx.core.client.MxQueryClient;
import com.hp.mx.core.nodemanager.NodeTypeMapper;
import com.hp.mx.core.objectmodel.MxObjectID;
import com.hp.mx.core.querymanager.InvalidQueryException;
import com.hp.mx.core.querymanager.Query;
import com.hp.mx.core.querymanager.QueryType;
import com.hp.mx.core.querymanager.TreeViewDeviceObject;
import com.hp.mx.core.querymanager.criteria.CriteriaDataObject;
import com.hp.mx.core.querymanager.criteria.CriteriaDataObjectFactory;
import com.hp.mx.database.GlobalSettings;
import com.hp.mx.html.core.MxDefaultTag;
import com.hp.mx.html.core.MxHtmlUtil;
import com.hp.mx.html.core.MxStatusIcon;
import com.hp.mx.html.core.MxTag;
import com.hp.mx.html.core.MxTreeUtil;
import com.hp.mx.html.tree.MxTreeExpansionModel;
import com.hp.mx.html.tree.MxTreeSelectionModel;
import com.hp.mx.html.tree.MxTreeView;
import com.hp.mx.portal.core.MxObjSelections;
import com.hp.mx.portal.ui.MxLoginBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.servlet.jsp.JspWriter;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * Holds two generations of node data: the current maps, which mirror the tree already rendered,
 * and the fresh maps, which are filled only during one updateTreeView call. Every map and list
 * here is keyed by the hashed tag id string, never by the device GUID.
 */
public class MxTreeDataModel
{
    /**
     * Used only by compareForDeletedNodes, which collapses each removed node by its hashed id.
     */
    protected MxTreeExpansionModel      m_expansionModel    = null;
    /**
     * Receives selection codes from loadSelectionsInBranch and loses the paths of nodes removed
     * during an update.
     */
    protected MxTreeSelectionModel      m_selectionModel    = null;
    protected MxTreeView                m_treeView          = null;

    /**
     * Attribute key under which the original TreeViewDeviceObject stays reachable after the tag
     * replaces it as the node's user object.
     */
    public static final String          TAG_TREEVIEW_ID                 = "TREEVIEW_OBJ"; 

    /**
     * Built only by initDataTree. Updates change its root in place by detaching and adding nodes
     * and never replace it.
     */
    protected DefaultTreeModel          m_dataTree          = null;
    protected TreeNode                  m_dataTreeRoot      = null;
    /**
     * Stays -1 until initDataTree parses the id. updateTreeView reruns this same query.
     */
    protected int                       m_iQueryId          = -1;
    protected MxQueryClient             m_queryCtrlr        = null;
    protected MxDynamicStatusClient     m_statusCtrlr       = null;
    protected MxLoginBean               m_loginBean         = null;
    protected MxObjSelections           m_selections        = null;
    
    /**
     * Current state: id to overall status text, id to device status text, id to node in the
     * current tree, and the list of known ids. The list is what new-node detection checks against.
     */
    protected HashMap                   m_overallStatusForNodeMap       = null;
    protected HashMap                   m_deviceStatusForNodeMap        = null;
    protected HashMap                   m_nodeForNodeName               = null;
    protected List                      m_nodeList                      = null;
    /**
     * Fresh state, filled only when setBranchNodeChildTags runs with bUpdate true and reset to
     * null by clearUpdateData after every update.
     */
    protected HashMap                   m_freshOverallStatusForNodeMap  = null;
    protected HashMap                   m_freshDeviceStatusForNodeMap   = null;
    protected HashMap                   m_freshNodeForNodeName          = null;
    protected List                      m_freshNodeList                 = null;
    /**
     * Results of the last update. They are created at the start of updateTreeView and read
     * afterwards by the get* writers, so they stay valid until the next update.
     */
    protected List                      m_newNodeNameList                 = null;
    protected HashMap                   m_deletedNodeMap                = null;
    protected HashMap                   m_newNodeMap                    = null;
    protected List                      m_newNodeList                   = null;
    protected HashMap                   m_deviceStatusUpdateMap         = null;  
    protected HashMap                   m_overallStatusUpdateMap        = null;  
    
    
    
    
    /**
     * Holds no state of its own; everything is supplied later by the setters and initDataTree.
     */
    public MxTreeDataModel()
    {
    }

    /**
     * Sets the ExpansionModel object to be used in this Model and expansion related updates
     * @param model
     */
    public void setExpansionModel(MxTreeExpansionModel model)
    {
        m_expansionModel = model;
    }
    
    /**
     * Sets the SelectionModel object to be used in this Model and selcetion related updates
     * @param model
     */
    public void setSelectionModel(TreeSelectionModel model)
    {
        // The cast means that passing any TreeSelectionModel that is not an MxTreeSelectionModel
        // throws ClassCastException.
        m_selectionModel = (MxTreeSelectionModel) model;
    }

    /**
     * Sets the TreeView object for which this Model is collecting data
     * @param treeView
     */
    public void setTreeView(MxTreeView treeView)
    {
        // Must be set before getNewNodes, which renders new nodes through this view.
        m_treeView = treeView; 
        // Reads the "PageSizeTree" setting, with "100" as the default. A non-numeric value throws
        // NumberFormatException after m_treeView has already been assigned, so setPageSize is
        // never reached.
        int pageSize = Integer.parseInt(GlobalSettings.getProperty("PageSizeTree", "100"));
        m_treeView.setPageSize(pageSize);
    }

    /**
     * Initialization method called to get BasicTree and NodeStatus data from query
     * and present in format for TreeView rendering
     * 
     * @param loginBean
     * @param queryId
     */
    public void initDataTree(MxLoginBean loginBean, String queryId)
    {
        // A second call starts the current maps over, so ids collected by an earlier init are
        // forgotten.
        m_loginBean = loginBean;
        m_selections = m_loginBean.getSelectionBean();
        m_overallStatusForNodeMap = new HashMap();
        m_deviceStatusForNodeMap = new HashMap();
        m_nodeForNodeName = new HashMap();
        m_nodeList = new ArrayList();
        
        // Parsed outside the try, so a non-numeric query id throws NumberFormatException to the
        // caller instead of being printed.
        m_iQueryId = Integer.parseInt(queryId);
        m_queryCtrlr = loginBean.getQueryClient();
        m_statusCtrlr = loginBean.getDynamicStatusClient();
        try
        {
            
            // Any failure from the query, tagging or sorting is caught and only printed.
            // m_dataTree and m_dataTreeRoot then keep their earlier values, which are null on a
            // first call, so getNumChildren returns 0.
            TreeNode queryRoot = m_queryCtrlr.runQueryWithTreeResults(m_iQueryId);
            // Tags are set with bUpdate false so the current maps are filled. Each id depends only
            // on the parent's id and the node's GUID, not on sibling order, so sorting afterwards
            // leaves the ids unchanged.
            setTreeNodeTags(queryRoot, false);
            
            m_dataTreeRoot = MxTreeUtil.sortTree(queryRoot, m_loginBean.getLocale());
            m_dataTree = new DefaultTreeModel(m_dataTreeRoot);
        }
        catch (Throwable e)
        {
            System.out.println("treeDataModel init error: " + e);
        }

    }

    /**
     * Returns the number of children of the root, or 0 if there is no root
     * 
     * @return
     */
    public int getNumChildren()
    {
        return (m_dataTreeRoot == null) ? 0 : m_dataTreeRoot.getChildCount();
    }

    /**
     * Sets TagList to be used in TreeView rendering from TreeNode list retreived from query
     * 
     * @param root
     * @param bUpdate = true for update / false for init
     */
    private void setTreeNodeTags(TreeNode root, boolean bUpdate)
    {
        // The root itself is never converted; only its descendants are visited. Its user object,
        // if not null, is later read as an MxTag by its children.
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) root;
        
        for (int i = 0; i < node.getChildCount(); i++)
        {
            setBranchNodeChildTags(node.getChildAt(i), bUpdate);
        }

    }
    
    /**
     * Sets TagList for children of BranchNode to be used in TreeView rendering from 
     * TreeNode list retreived from query
     * 
     * @param node
     * @param bUpdate = true for update / false for init
     */
    private void setBranchNodeChildTags(TreeNode node, boolean bUpdate)
    {
        // Nodes whose user object is not a TreeViewDeviceObject are left as they are, but their
        // children are still visited by the recursion below.
        Object oNodeUserObject = ((DefaultMutableTreeNode) node).getUserObject();
        
        
        if (oNodeUserObject instanceof TreeViewDeviceObject)
        {
            TreeViewDeviceObject treeDevComp = (TreeViewDeviceObject) oNodeUserObject;
            MxDefaultTag tag = new MxDefaultTag(treeDevComp.getObjectName());
            // The GUID text, which loadSelectionsInBranch matches against the globally selected
            // object ids.
            tag.setAttr("mx_name", treeDevComp.getObjectID().getGUID().toString());
            tag.setAttr("mx_type", treeDevComp.getDeviceType());
            tag.setAttr("mx_model_name", treeDevComp.getDeviceModelName());
            tag.setAttr("mx_system_drilldown", "true");
            // status drilldown attr
            tag.setAttr("mx_status_drilldown", "true");
            // status attrs for status of this node
            tag.setAttr("mx_status_value", "" + treeDevComp.getOverallStatus());
            tag.setAttr("mx_device_status_value", "" + treeDevComp.getObjectStatus());
            // localized display string attr
            NodeTypeMapper typeMapper = NodeTypeMapper.getDefaultMapper();
            String szLocalizedType = typeMapper.getLocalizedDisplayString(treeDevComp.getDeviceType(), m_loginBean.getLocale());
            // A type with no localized string gets an empty attribute rather than a null one.
            if (szLocalizedType == null)
            {
                szLocalizedType = "";
            }
            tag.setAttr("mx_type_localized", szLocalizedType);
            
            TreeNode oParentNode = node.getParent();
            // This works because tagging is preorder: the parent has already been given its tag
            // and id before any child is handled.
            Object oParentNodeUserObject = ((DefaultMutableTreeNode)oParentNode).getUserObject();
            String sParentId = "";
            String sTagId = "";
            if (oParentNodeUserObject != null)
            {
                sParentId = ((MxTag)oParentNodeUserObject).getAttr("id");
            }
            // When the parent tag holds no id, the GUID text alone is used, which is what happens
            // under a root whose user object is null.
            if (sParentId != null)
            {
                sTagId = sParentId + tag.getAttr("mx_name");
            }
            else
            {
                sTagId = tag.getAttr("mx_name");
            }
            
            // For example, parent id "12345" and GUID text "abc" give the decimal text of
            // "12345abc".hashCode(), which may be negative. The same device under two parents
            // therefore gets two different ids, while a duplicate under the same parent overwrites
            // the map entries and appears twice in the list.
            String hashedTagId = String.valueOf(sTagId.hashCode());
            
            tag.setAttr("id", hashedTagId);

            // During an update the node is from the fresh query tree. It counts as new when its id
            // is absent from the current id list, which is a linear scan per node.
            if (bUpdate)
            {
                m_freshOverallStatusForNodeMap.put(hashedTagId, tag.getAttr("mx_status_value"));
                m_freshDeviceStatusForNodeMap.put(hashedTagId, tag.getAttr("mx_device_status_value"));
                m_freshNodeForNodeName.put(hashedTagId, node);
                m_freshNodeList.add(hashedTagId);
                if (!m_nodeList.contains(hashedTagId))
                {
                    // Stores the fresh-tree node. addNewNodesToTree later swaps the list for
                    // clones attached to the current tree, but m_newNodeMap keeps these fresh-tree
                    // nodes.
                    m_newNodeList.add(node);
                    m_newNodeMap.put(hashedTagId, node);
                    String nodeName = tag.getAttr("label");
                    m_newNodeNameList.add(nodeName);
                }
            }
            else
            {
                m_overallStatusForNodeMap.put(hashedTagId, tag.getAttr("mx_status_value"));
                m_deviceStatusForNodeMap.put(hashedTagId, tag.getAttr("mx_device_status_value"));
                m_nodeForNodeName.put(hashedTagId, node);
                m_nodeList.add(hashedTagId);
            }

                            
            // The device object is kept on the tag before the tag replaces it, so the data stays
            // reachable through TAG_TREEVIEW_ID.
            tag.setAttr(TAG_TREEVIEW_ID, treeDevComp);
            ((DefaultMutableTreeNode) node).setUserObject(tag);
        }
        
        // Every node is descended into whatever its type, so devices under non-device grouping
        // nodes are tagged too.
        if (node.getChildCount() > 0)
        {
            for (int i = 0; i < node.getChildCount(); i++)
            {
                setBranchNodeChildTags(node.getChildAt(i), bUpdate);
            }
        }

    }

    /**
     * Returns TreeModel for this TreeDataModel
     * 
     * @return
     */
    public TreeModel getTree()
    {
        return m_dataTree;
    }

    /**
     * Returns TreeNode of root for this TreeDataModel
     * 
     * @return
     */
    public TreeNode getTreeRoot()
    {
        return m_dataTreeRoot;
    }
    
    /**
     * Writes the HTML and script that add the nodes found new in the last update
     * 
     * @param out
     */
    public void getNewNodes(JspWriter out)
    {
        // Writes nothing before the first update, or when the last update found no new nodes.
        if (m_newNodeMap == null || m_newNodeList == null || m_newNodeList.isEmpty())
        {
            return;
        }
        Iterator iter = m_newNodeList.iterator();        
        String nodeId = "";
        String parentId = "";
        DefaultMutableTreeNode node = null;
        TreeNode oNextSibling = null;
        TreeNode oPreviousSibling = null;
        String nextSiblingId = "";
        String previousSiblingId = "";
        
        
        StringBuffer scriptBuf = new StringBuffer();
        
        
        try
        {
            scriptBuf.append("<script language='JAVASCRIPT'>\n");
            
            scriptBuf.append("    var oNodeDiv;\n");
            scriptBuf.append("    var oBranchDiv;\n");
            
            while (iter.hasNext())
            {
                node = (DefaultMutableTreeNode) iter.next();
                MxTag tag = (MxTag) node.getUserObject();
                nodeId = tag.getAttr("id");
                // Position data comes from the fresh-tree node in m_newNodeMap rather than from
                // the clone in the list. A clone has no parent or siblings of its own when looked
                // at from here, so the fresh node is the one that can supply them.
                DefaultMutableTreeNode oNode = (DefaultMutableTreeNode)m_newNodeMap.get(nodeId);
                
                TreeNode [] nodes = oNode.getPath();
                // The path includes the root, so a child of the root has a path of length 2 and
                // depth 0, and a grandchild has depth 1.
                int nodeDepth = nodes.length - 2;
                
                // A node counts as a branch if it has children or if its tag sets the "is_branch"
                // flag, so an empty container still renders as a branch.
                boolean bBranch = !oNode.isLeaf() || MxHtmlUtil.isTagFlagSet(tag, "is_branch");
                
                String szClass = "";
                String szStyle = "white-space:nowrap";
                // Branch rows get the cascade class and no inline style; leaf rows keep the nowrap
                // style and no class.
                if (bBranch)
                {
                    szClass = "mxtree-cascade";
                    szStyle = "";
                }
                
                TreeNode oParentNode = oNode.getParent();
                if (oParentNode != null)
                {
                    parentId = MxTreeUtil.getNodeIdForNode(oParentNode);
                }
                
                // A first child sends the marker "MXTREE_FIRST_CHILD" in place of a next-sibling
                // id. Any other node sends its following sibling's id, or an empty id when it is
                // last.
                if (oNode.getPreviousSibling() == null)
                {
                    nextSiblingId = "MXTREE_FIRST_CHILD";
                }
                else
                {
                    nextSiblingId = "";
                    oNextSibling = oNode.getNextSibling();  
                    if (oNextSibling != null)
                    {
                        nextSiblingId = MxTreeUtil.getNodeIdForNode(oNextSibling);
                    }
                }
                // nextSiblingId and previousSiblingId are reset for each node, so a node without a
                // neighbour sends an empty id.
                previousSiblingId = "";
                oPreviousSibling = oNode.getPreviousSibling();
                if (oPreviousSibling != null)
                {
                    previousSiblingId = MxTreeUtil.getNodeIdForNode(oPreviousSibling);
                }

                try
                {
                    // The node's HTML goes straight to out. The script block is written only after
                    // the loop, so each getElementById call runs after every new element already
                    // exists in the page.
                    m_treeView.dumpHtmlForBranchNode(String.valueOf(nodeDepth), oNode, out);
                    
                    String szNodeId = nodeId;
                    // Leaf nodes are addressed through their outer wrapper element, with the
                    // "OUTER_DIV_" prefix. Branches use the bare id, and their child container is
                    // looked up as "MXTREE_" plus the id.
                    if (!bBranch)
                    {
                        szNodeId = "OUTER_DIV_" + nodeId;
                    }
                    
                    scriptBuf.append("    oNodeDiv = document.getElementById('" + szNodeId + "');\n");
                    scriptBuf.append("    oBranchDiv = document.getElementById('MXTREE_" + nodeId + "');\n");
                    scriptBuf.append("    parent.addNode(\"" + parentId + "\", \"" + szNodeId + "\", \"" + nextSiblingId + "\", \"" + previousSiblingId + "\", oNodeDiv, oBranchDiv, \"" + szStyle + "\", \"" + szClass + "\");\n\n");
                    
                }
                catch (Throwable e)
                {
                    // A failure on one node is written into the page and the loop goes on with the
                    // next node, so one bad node does not stop the others.
                    out.println("dump new node error " + e);
                }
                            
            }
            
            scriptBuf.append("</script>\n");
            
            out.println(scriptBuf);
        }
        catch (Throwable e)
        {
            System.out.println("getNewNodes error "+ e);
            e.printStackTrace(System.out);
        }

    }
    
    /**
     * Writes the script that removes the nodes deleted in the last update
     * 
     * @param out
     */
    public void getDeletedNodes(JspWriter out)
    {
        // Null until the first update. Each entry maps a removed node id to its former parent id,
        // or to an empty string, and becomes one deleteNode call in HashMap iteration order.
        if (m_deletedNodeMap == null)
        {
            return;
        }
        Iterator iter = m_deletedNodeMap.keySet().iterator();
        String nodeId = "";
        String parentId = "";
        try
        {
            out.println("<script language='JAVASCRIPT'>");
            while (iter.hasNext())
            {
                nodeId = iter.next().toString();
                parentId = m_deletedNodeMap.get(nodeId).toString();
                out.println("parent.deleteNode(\"" + nodeId +"\", \"" + parentId + "\");");
            }
            out.println("</script>");;

        }
        catch (Throwable e)
        {
            // On failure the script element is still closed so the rest of the page is not
            // swallowed by it; any second failure is ignored.
            try
            {
                out.println("</script>");;
            }
            catch (Throwable t2)
            {
                
            }
            System.out.println("getDeletedNodes error "+ e);
        }
    }
    
    /**
     * Writes the script that updates the status icons changed in the last update
     * 
     * @param out
     */
    public void getStatusUpdateList(JspWriter out)
    {
        // Both update maps are created together in updateTreeView, so a null device map also means
        // there is nothing to write for overall status.
        if (m_deviceStatusUpdateMap == null)
        {
            return;
        }
        
        Iterator iter = m_deviceStatusUpdateMap.keySet().iterator();
        String nodeId = "";
        String imgUrl = "";
        try
        {
            out.println("<script language='JAVASCRIPT'>");
            while (iter.hasNext())
            {
                nodeId = iter.next().toString();
                imgUrl = m_deviceStatusUpdateMap.get(nodeId).toString();
                String szIsHidden = "false";
                // compareForStatusChanges records the NONE icon for device status 0, so a node
                // whose device status drops to 0 gets its icon hidden by passing true.
                if (imgUrl.equals(MxStatusIcon.NONE.getIcon()))
                {
                    szIsHidden = "true";
                }
                out.println("parent.updateDeviceStatus(\"" + nodeId +"\", \"" + imgUrl + "\", " + szIsHidden + ");");
            }
            out.println("</script>");;

        }
        catch (Throwable e)
        {
            try
            {
                out.println("</script>");;
            }
            catch (Throwable t2)
            {
                
            }
            System.out.println("getStatusUpdateList error "+ e);
        }
        
        // Overall status goes into a separate script block. Status 0 here was mapped to the
        // TRANSPARENT icon, and no hidden flag is sent.
        if (m_overallStatusUpdateMap == null)
        {
            return;
        }
        
        iter = m_overallStatusUpdateMap.keySet().iterator();
        nodeId = "";
        imgUrl = "";
        try
        {
            out.println("<script language='JAVASCRIPT'>");
            while (iter.hasNext())
            {
                nodeId = iter.next().toString();
                imgUrl = m_overallStatusUpdateMap.get(nodeId).toString();
                out.println("parent.updateOverallStatus(\"" + nodeId +"\", \"" + imgUrl + "\");");
            }
            out.println("</script>");;

        }
        catch (Throwable e)
        {
            try
            {
                out.println("</script>");;
            }
            catch (Throwable t2)
            {
                
            }
            System.out.println("getStatusUpdateList error "+ e);
        }
        
    }

    /**
     * Turns the globally selected object ids into GUID text and marks the matching tree nodes
     * through the selection model. It needs a root built by initDataTree; a null root throws
     * NullPointerException at the loop. The shared loadedList means each GUID is selected at most
     * once, even when the same device appears under several parents.
     */
    public void loadSelectionsFromGlobalSelections()
    {
        List selectedGuidList = m_selections.getNodes().toListOfNodeIDs();
        List selectionList = new ArrayList();
        List loadedList = new ArrayList();
        
        Iterator iter = selectedGuidList.iterator();
        while (iter.hasNext())
        {
            MxObjectID obj = (MxObjectID) iter.next();
            String szGuid = obj.getGUID().toString();
            selectionList.add(szGuid);
        }
        
        for (int i = 0; i < m_dataTreeRoot.getChildCount(); i++)
        {
            loadSelectionsInBranch((DefaultMutableTreeNode)m_dataTreeRoot, selectionList, loadedList);
        }
    }
    
    /**
     * Children are handled before their parent, post-order, so areAnyChildrenSelected already
     * reflects the children's selections when the parent is checked.
     */
    private void loadSelectionsInBranch(DefaultMutableTreeNode node, List selectionList, List loadedList)
    {
        boolean bHasChildren = node.getChildCount() > 0;
        if (bHasChildren)
        {
            for (int i = 0; i < node.getChildCount(); i++)
            {
                loadSelectionsInBranch((DefaultMutableTreeNode) node.getChildAt(i), selectionList, loadedList);
            }
        }

        Object oUserObj = node.getUserObject();
        MxTag tag = null;
        
        if (oUserObj != null && oUserObj instanceof MxTag)
        {
            tag = (MxTag) oUserObj;
            String nodeId = tag.getAttr("mx_name");
            // A selected GUID gets code "3" when some child is also selected and "1" otherwise. A
            // node that is not selected itself gets "2" only when a child is selected, and no code
            // at all when none is.
            if (selectionList.contains(nodeId) && !loadedList.contains(nodeId))
            {
                // check for chilren
                if (bHasChildren && m_selectionModel.areAnyChildrenSelected(node))
                {
                    m_selectionModel.addSelection(node, "3");
                }
                else
                {
                    m_selectionModel.addSelection(node, "1");
                }
                loadedList.add(nodeId);
            }
            else
            {
                if (bHasChildren && m_selectionModel.areAnyChildrenSelected(node))
                {
                    m_selectionModel.addSelection(node, "2");
                }
            }
        }
        
    }

    
    
    
    
    /**
     * Only the fresh maps are dropped. The result maps are kept so the get* writers can still read
     * them after the update.
     */
    protected void clearUpdateData()
    {
        m_freshOverallStatusForNodeMap = null;
        m_freshDeviceStatusForNodeMap = null;
        m_freshNodeForNodeName = null;
        m_freshNodeList = null;
    }
    
    
    //<---------------------------------------update stuff-------------------------------------------------->
    
    /**
     * Reruns the query and collects status changes, deleted nodes and new nodes
     * 
     * @param out
     */
    public void updateTreeView(JspWriter out) throws Throwable
    {
        // Starting every result map over discards the previous update's results, even if they were
        // never written out.
        m_deviceStatusUpdateMap = new HashMap();
        m_overallStatusUpdateMap = new HashMap();
        m_newNodeMap = new HashMap();
        m_newNodeList = new ArrayList();
        m_deletedNodeMap = new HashMap();
        m_newNodeNameList  = new ArrayList();
        m_freshOverallStatusForNodeMap = new HashMap();
        m_freshDeviceStatusForNodeMap = new HashMap();
        m_freshNodeForNodeName = new HashMap();
        m_freshNodeList = new ArrayList();
        DefaultTreeModel freshDataTree = null;
        TreeNode freshTreeRoot = null;
        try
        {
            // Any failure in the query, tagging, comparison or merge is caught here: the fresh
            // data is cleared and the error is printed. So although the method declares Throwable,
            // callers see no exception, and result maps may hold partial results.
            TreeNode queryRoot = m_queryCtrlr.runQueryWithTreeResults(m_iQueryId);
            // New nodes are detected against m_nodeList here, before compareForDeletedNodes
            // removes ids from it.
            setTreeNodeTags(queryRoot, true);
            freshTreeRoot = MxTreeUtil.sortTree(queryRoot, m_loginBean.getLocale());
            freshDataTree = new DefaultTreeModel(freshTreeRoot);
            // Status comparison must run before the delete and add passes, which change the
            // current maps; new nodes are not yet in the current status maps, so they produce no
            // status updates in this pass.
            compareForStatusChanges();
            // Removed nodes are detached from the current tree before the new nodes are attached
            // to it.
            compareForDeletedNodes();
            // Three passes fix the order of the new-node list, which is both the order
            // addNewNodesToTree attaches nodes in and the order of the addNode calls written by
            // getNewNodes.
            MxTreeUtil.sortNodeListByDepth(m_newNodeList, m_loginBean.getLocale());
            MxTreeUtil.sortNodeListByParentName(m_newNodeList, m_loginBean.getLocale());
            MxTreeUtil.sortNodeListByName(m_newNodeList, m_loginBean.getLocale());
            addNewNodesToTree();
            clearUpdateData();

        }
        catch (Throwable e)
        {
            clearUpdateData();
            System.out.println("treeDataModel update error: " + e);
        }
    }

    
    
    /**
     * Compares current device and overall status with the fresh query data and
     * records the icons of the changed nodes
     */
    protected void compareForStatusChanges()
    {
        // Iterates over current ids only. A fresh value that is missing means the node is gone,
        // and a changed value records an icon and updates the current value. For example, current
        // "2" and fresh "0" record the NONE icon and store "0".
        Iterator iter = m_deviceStatusForNodeMap.keySet().iterator();
        // Additions and removals are gathered first and applied after the loop, because changing
        // the map's key set while iterating over it would throw ConcurrentModificationException.
        // Replacing the value of an existing key does not change the key set, so that is done
        // inside the loop.
        List addStatusList = new ArrayList();
        List removeStatusList = new ArrayList();

        // iterate thru current status and compare with fresh status
        while (iter.hasNext())
        {
            Object obj = iter.next();
            String nodeId = obj.toString();
            Object oDeviceStatus = m_deviceStatusForNodeMap.get(nodeId);
            Object oFreshDeviceStatus = m_freshDeviceStatusForNodeMap.get(nodeId);
            
            // compare status if we have data for both nodes
            if (oDeviceStatus != null && oFreshDeviceStatus != null)
            {
                String deviceStatus = oDeviceStatus.toString();
                String freshDeviceStatus = oFreshDeviceStatus.toString();
                if (!deviceStatus.equals(freshDeviceStatus))
                {
                    // A non-numeric status throws NumberFormatException, which updateTreeView
                    // catches, ending the whole update.
                    int iFreshDeviceStatus = Integer.parseInt(freshDeviceStatus);
                    String freshStatusImg = "";
                    if (iFreshDeviceStatus == 0)
                    {
                        freshStatusImg = MxStatusIcon.NONE.getIcon();
                    }
                    else
                    {
                        freshStatusImg = MxStatusIcon.mapFromNodeStatus( iFreshDeviceStatus ).getIcon();
                    }
                    m_deviceStatusUpdateMap.put(nodeId, freshStatusImg);
                    m_deviceStatusForNodeMap.put(nodeId, freshDeviceStatus);
          
                }
                continue;
            }
            else if (oDeviceStatus == null && oFreshDeviceStatus != null)
            {
                addStatusList.add(nodeId);
                continue;
            }
            else if (oDeviceStatus != null && oFreshDeviceStatus == null)
            {
                removeStatusList.add(nodeId);
                continue;
            }

        }
        // add any new data to current data
        iter = addStatusList.iterator();
        Object oFreshDeviceStatus = null;
        String freshDeviceStatus = "";
        while (iter.hasNext())
        {
            String nodeId = iter.next().toString();
            oFreshDeviceStatus = m_freshDeviceStatusForNodeMap.get(nodeId);
            freshDeviceStatus = oFreshDeviceStatus.toString();
            m_deviceStatusForNodeMap.put(nodeId, freshDeviceStatus);
        }
        
        // remove nodes that no longer exist from current data
        iter = removeStatusList.iterator();
        while (iter.hasNext())
        {
            String nodeId = iter.next().toString();
            m_deviceStatusForNodeMap.remove(nodeId);
        }
        addStatusList.clear();
        removeStatusList.clear();
        
        
        // Same comparison for overall status, except that status 0 maps to the TRANSPARENT icon
        // instead of NONE.
        iter = m_overallStatusForNodeMap.keySet().iterator();

        // iterate thru current status and compare with fresh status
        while (iter.hasNext())
        {
            Object obj = iter.next();
            String nodeId = obj.toString();
            Object oOverallStatus = m_overallStatusForNodeMap.get(nodeId);
            Object oFreshOverallStatus = m_freshOverallStatusForNodeMap.get(nodeId);
            
            // compare status if we have data for both nodes
            if (oOverallStatus != null && oFreshOverallStatus != null)
            {
                String overallStatus = oOverallStatus.toString();
                String freshOverallStatus = oFreshOverallStatus.toString();
                if (!overallStatus.equals(freshOverallStatus))
                {
                    int iFreshOverallStatus = Integer.parseInt(freshOverallStatus);
                    String freshStatusImg = "";
                    if (iFreshOverallStatus == 0)
                    {
                        freshStatusImg = MxStatusIcon.TRANSPARENT.getIcon();
                    }
                    else
                    {
                        freshStatusImg = MxStatusIcon.mapFromNodeStatus( iFreshOverallStatus ).getIcon();
                    }
                    m_overallStatusUpdateMap.put(nodeId, freshStatusImg);
                    m_overallStatusForNodeMap.put(nodeId, freshOverallStatus);
          
                }
                continue;
            }
            else if (oOverallStatus == null && oFreshOverallStatus != null)
            {
                String deviceStatus = oFreshOverallStatus.toString();
                addStatusList.add(nodeId);
                continue;
            }
            else if (oOverallStatus != null && oFreshOverallStatus == null)
            {
                removeStatusList.add(nodeId);
                continue;
            }

        }
        // add any new data to current data
        iter = addStatusList.iterator();
        while (iter.hasNext())
        {
            String nodeId = iter.next().toString();
            m_overallStatusForNodeMap.put(nodeId, m_freshDeviceStatusForNodeMap.get(nodeId));
        }
        
        // remove nodes that no longer exist from current data
        iter = removeStatusList.iterator();
        while (iter.hasNext())
        {
            String nodeId = iter.next().toString();
            m_overallStatusForNodeMap.remove(nodeId);
        }
    }
    
    /**
     * Removes nodes missing from the fresh query data and records them with their parent ids
     */
    protected void compareForDeletedNodes()
    {
        // Any current id missing from the fresh index is treated as deleted, and its map removal
        // is deferred until after the loop for the same iteration reason as in
        // compareForStatusChanges.
        Iterator iter = m_nodeForNodeName.keySet().iterator();
        List nodesToRemove = new ArrayList();
        while (iter.hasNext())
        {
            Object obj = iter.next();
            String nodeId = obj.toString();
            Object oNodeObj = m_freshNodeForNodeName.get(nodeId);
            if (oNodeObj == null)
            {
                TreeNode node = (TreeNode) m_nodeForNodeName.get(nodeId);
                TreeNode oParentNode = node.getParent();
                String parentId = "";
                if (oParentNode != null)
                {
                    // The parent id is taken while the node is still attached; after
                    // removeFromParent its parent is null.
                    parentId = MxTreeUtil.getNodeIdForNode(node.getParent());
                }
                m_deletedNodeMap.put(nodeId, parentId);
                // The path is built before detaching, so it still runs from the root and matches
                // the path held by the selection model.
                TreePath nodePath = new TreePath(((DefaultMutableTreeNode)node).getPath()); 
                m_selectionModel.removeSelectionPath(nodePath);
                m_expansionModel.setExpanded(nodeId, false);
                ((DefaultMutableTreeNode) node).removeFromParent();
                nodesToRemove.add(nodeId);
                // List.remove(Object) removes only the first occurrence of the id.
                m_nodeList.remove(nodeId);
            }
        }
        iter = nodesToRemove.iterator();
        while (iter.hasNext())
        {
            String nodeId = iter.next().toString();
            m_nodeForNodeName.remove(nodeId);
        }
        
    }
    
    /**
     * Adds copies of the new nodes to the current tree under their parents
     */
    protected void addNewNodesToTree()
    {
        // Attaches a shallow clone of each new fresh-tree node, which shares the same tag but has
        // no parent or children. A child of a new node has an id built from that new parent's id,
        // so it is normally new too and is attached by its own entry. The parent's clone must
        // already be in the current tree when a child is handled, or getNodeFromId has nothing to
        // find.
        Iterator iter = m_newNodeList.iterator();
        List newNodeListForTree = new ArrayList();
        DefaultMutableTreeNode node = null;
        DefaultMutableTreeNode clone = null;
        DefaultMutableTreeNode parentNode = null;
        DefaultMutableTreeNode parentInTree = null;
        MxTag tag = null;
        MxTag parentTag = null;
        String nodeId = "";
        String parentId = "";
        Object oParentObj = null;
        while (iter.hasNext())
        {
            node = (DefaultMutableTreeNode) iter.next();
            clone = (DefaultMutableTreeNode) node.clone();
            parentNode = (DefaultMutableTreeNode) node.getParent();
            tag = (MxTag) node.getUserObject();
            nodeId = tag.getAttr("id");
            // A fresh node directly under the query root goes directly under the current root.
            if (parentNode.isRoot())
            {
                ((DefaultMutableTreeNode) m_dataTreeRoot).add(clone);
            }
            else if (parentNode != null)
            {
                oParentObj = parentNode.getUserObject();
                if (oParentObj != null && oParentObj instanceof MxTag)
                {
                    parentTag = (MxTag) parentNode.getUserObject();
                    parentId = parentTag.getAttr("id");
                }
                parentInTree = (DefaultMutableTreeNode) MxTreeUtil.getNodeFromId(m_dataTree, parentId);
                parentInTree.add(clone);
            }
            // Registering the clone in the current maps, with its tag's status values, makes the
            // next update compare against it and not report it as new again.
            m_nodeForNodeName.put(nodeId, clone);
            m_nodeList.add(nodeId);
            m_overallStatusForNodeMap.put(nodeId, tag.getAttr("mx_status_value"));
            m_deviceStatusForNodeMap.put(nodeId, tag.getAttr("mx_device_status_value"));
            newNodeListForTree.add(clone);
        }
        // After this, the list holds the attached clones, while m_newNodeMap still maps each id to
        // its fresh-tree node.
        m_newNodeList = new ArrayList(newNodeListForTree);
            
    }

    /**
     * Builds a dynamic device query for the devices under the node that have the given status
     */
    public Query buildQueryForContainerByStatus(String szNodeId, String szStatusValue)
    {
        // Returns the saved query, or null when the query client rejects it or anything else
        // fails. An empty label list still produces a query with a name criterion that holds no
        // values.
        int iQueryId = -1;
        Query returnQuery = null;
        List containedDeviceList = new ArrayList();
        getContainedDeviceListByStatus(szNodeId, szStatusValue, containedDeviceList);
        try
        {
            CriteriaDataObjectFactory critFactory = m_queryCtrlr.getCriteriaFactory();
            Query newQuery = new Query("Dynamic", QueryType.DEVICE.toString());
            newQuery.setDynamic(true);
            Iterator critIter = containedDeviceList.iterator();
            
            String sCriteria = "CriteriaByName";
            // Cleared before filling, so the criterion holds only the labels collected for this
            // node. For example, labels "a" and "b" become two values of one name criterion.
            CriteriaDataObject oCriteria = critFactory.getObjectFromCoalesced(sCriteria);
            oCriteria.clearCriteriaDataValueList();
            while (critIter.hasNext())
            {
                oCriteria.addCriteriaValue(critIter.next().toString());
            }
            newQuery.addCriteriaObject(oCriteria, m_loginBean.getLocale());
            
            try
            {
                // addQuery returns the id under which the query was stored, and the query is then
                // read back by that id to be returned.
                iQueryId = m_queryCtrlr.addQuery(newQuery, m_loginBean.getLocale());
            }
            catch (InvalidQueryException e)
            {
                System.out.println("could not save query for drilldown: " + e );
                return null;
            }
            returnQuery = m_queryCtrlr.getQuery(iQueryId);
        }
        catch (Throwable e)
        {
            System.out.println("build query for container error: " + e );
        }
        
        return returnQuery;
    }


    /**
     * Collects the labels of the node and its descendants whose device status matches the given value
     */
    public void getContainedDeviceListByStatus(String szNodeId, String szStatusValue, List deviceList)
    {
        // Looks the id up in the current index, so an unknown or deleted id adds nothing. For
        // example, with status "3", a node at "3" whose two children are at "3" and "1" adds its
        // own label and the first child's label.
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) m_nodeForNodeName.get(szNodeId);
        if (node == null)
        {
            return;
        }
        Object oUserObject = node.getUserObject();
        MxTag tag = null;
        if (oUserObject != null && oUserObject instanceof MxTag)
        {
            tag = (MxTag) oUserObject;
            String szDeviceStatusValue = tag.getAttr("mx_device_status_value");
            // A tagged node's own label is checked first, then each child is visited through its
            // id, which relies on every child also being registered in m_nodeForNodeName.
            if (node.getChildCount() > 0)
            {
                if (szDeviceStatusValue.equals(szStatusValue))
                {
                    deviceList.add(tag.getAttr("label"));
                }
                for ( int i = 0; i < node.getChildCount(); i++)
                {
                    DefaultMutableTreeNode childNode = (DefaultMutableTreeNode) node.getChildAt(i);
                    String childId = MxTreeUtil.getNodeIdForNode(childNode);
                    getContainedDeviceListByStatus(childId, szStatusValue, deviceList);
                }
            }
            else
            {
                if (szDeviceStatusValue.equals(szStatusValue))
                {
                    deviceList.add(tag.getAttr("label") );
                }
            }
            return;
            
        }
        else
        {
            // An untagged node contributes no label itself, but its descendants are still
            // searched.
            if (node.getChildCount() > 0)
            {
                for ( int i = 0; i < node.getChildCount(); i++)
                {
                    DefaultMutableTreeNode childNode = (DefaultMutableTreeNode) node.getChildAt(i);
                    String childId = MxTreeUtil.getNodeIdForNode(childNode);
                    getContainedDeviceListByStatus(childId, szStatusValue, deviceList);
                }
            }
        }

    }

    
    /**
     * Returns the mx_name attribute of the node's tag, or an empty string
     */
    protected String getNodeNameForNode(TreeNode node)
    {
        // A null user object gives an empty string. A user object that is not an MxTag, such as an
        // unconverted device object, throws ClassCastException.
        MxTag tag = (MxTag) ((DefaultMutableTreeNode) node).getUserObject();
        if (tag != null)
        {
            return tag.getAttr("mx_name");
        }
        return "";
    }

    
 
}
