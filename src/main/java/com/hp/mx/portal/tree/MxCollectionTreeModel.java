/*
 * Builds and keeps a tree of DefaultMutableTreeNode objects, each carrying an MxTag, from a
 * collection enumeration; later it refreshes that tree and writes JavaScript that patches a page
 * already rendered from it. initTree resets the tree and calls buildTree, and the enumerator then
 * calls processCollectionMember once per member. That callback places collections, lists (query
 * results) and devices (with any contained devices) under the right parent, gives each a hashed
 * id, and pushes higher-ranked status values up into the tags of enclosing collections.
 * updateTreeView rebuilds the same way into a separate fresh tree, compares it with the kept tree
 * for status changes, deletions and additions, and merges the additions back in. getNewNodes,
 * getDeletedNodes and getStatusUpdateList read the maps that updateTreeView leaves behind, so they
 * must run after it.
 */
package com.hp.mx.portal.tree;

import com.hp.mx.core.client.MxCollectionClient;
import com.hp.mx.core.client.MxDynamicStatusClient;
import com.hp.mx.core.client.MxGroupClient;
import com.hp.mx.core.client.MxNodeClient;
import com.hp.mx.core.client.MxQueryClient;
import com.hp.mx.core.client.NodeAssociationsClient;
import com.hp.mx.core.collectionmanager.MxCollection;
import com.hp.mx.core.collectionmanager.MxCollectionConstants_t;
import com.hp.mx.core.collectionmanager.MxCollectionMember;
import com.hp.mx.core.nodemanager.DeviceStatusType;
import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.nodemanager.NodeTypeMapper;
import com.hp.mx.core.objectmodel.MxGUID;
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
import com.hp.mx.portal.core.MxCollectionEnumerationProcessor;
import com.hp.mx.portal.core.MxCollectionEnumerator;
import com.hp.mx.portal.core.MxObjSelections;
import com.hp.mx.portal.monitor.MxMonitorCommon;
import com.hp.mx.portal.res.MxResourceBean;
import com.hp.mx.portal.ui.MxLoginBean;
import com.hp.mx.portal.utilities.MxCollectionUIUtil;
import com.hp.mx.utilities.MxStatusMapping;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.servlet.jsp.JspWriter;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/*****************************************************************************
 * Model class for the collection tree view
 * 
 */
public class MxCollectionTreeModel implements MxCollectionEnumerationProcessor
{
    /**
     * When no collection id is set, members reported by the enumerator at levels below this are
     * skipped, so the tree starts at enumeration level 3.
     */
    private static final int INDENT_START = 3;

    /**
     * Level of the last processed member; setBranchPointers compares each new level with it to
     * move m_Parent up or down.
     */
    private int m_CurrentLevel = 0;
    
    private MxLoginBean         m_LoginBean         = null;
    private MxCollectionClient  m_CollectionClient  = null;
    private MxQueryClient       m_QueryClient       = null;
    private MxNodeClient        m_NodeClient        = null;
    private NodeAssociationsClient m_NodeAssocClient = null;
    private MxCollectionEnumerator m_CollectionEnumerator = null;
    private MxDynamicStatusClient m_StatusClient = null;
    private MxGroupClient           m_GroupClient = null;
    /**
     * Root of the kept tree. Its user object is the plain string "root", not an MxTag, so code
     * that reads ids from a parent's tag treats the root's children as top level.
     */
    private DefaultMutableTreeNode  m_Tree        = null;
    /**
     * Non-null only while updateTreeView runs; while it is set, processCollectionMember and the
     * branch builders attach nodes to this tree and register them in the fresh maps instead of the
     * kept ones.
     */
    private DefaultMutableTreeNode  m_FreshTree   = null;
    /**
     * Node that receives the next processed member; setBranchPointers moves it.
     */
    private DefaultMutableTreeNode  m_Parent      = null;
    /**
     * Most recently added member node; it becomes m_Parent when the next member is one level
     * deeper.
     */
    private DefaultMutableTreeNode  m_Branch      = null;
    /**
     * Highest-ranked overall status seen while tagging one list's result tree; getBranchForList
     * resets it to 0 and processCollectionMember reads it right after that call.
     */
    private int                     m_QueryStatus = 0;

    private TreeModel       m_TreeModel           = null;
    private TreeModel       m_FreshTreeModel      = null;
    /**
     * Collection to show; null means the tree is built from the system lists collection instead.
     */
    private MxObjectID      m_ObjectID            = null;
    /**
     * Maps a tree level, stored as a decimal string, to the tag of the collection whose members
     * sit at that level; used for status roll-up and emptied after each build.
     */
    private HashMap         m_StatusLevels        = new HashMap();
    private MxCollectionUIUtil    m_collUIUtil         = null;
    private MxMonitorCommon       m_monitorCommon      = null;
    private String                m_userName           = null;


    /**
     * initialization method.  Gets the clients for collection, query, status, and group.
     * Does lazy initialization if needed.
     * 
     * @param loginBean 
     */
    private void init(MxLoginBean loginBean)
    {
        // Only the first login bean is kept; later calls with another bean change nothing, so
        // every client stays bound to that first bean.
        if (m_LoginBean == null) 
        {
        	m_LoginBean = loginBean;
            m_CollectionClient = m_LoginBean.getCollectionClient();
            m_QueryClient = m_LoginBean.getQueryClient();
            m_StatusClient = m_LoginBean.getDynamicStatusClient();
            m_GroupClient = m_LoginBean.getGroupClient();
            m_NodeClient = m_LoginBean.getNodeClient();
            m_NodeAssocClient = m_LoginBean.getNodeAssociationsClient();
            m_collUIUtil      = new MxCollectionUIUtil(m_LoginBean);
            m_monitorCommon   = new MxMonitorCommon(m_LoginBean);
            m_userName        = m_LoginBean.getMxUser().getNameString();
            m_selections      = m_LoginBean.getSelectionBean();
            m_rbTreeView = new MxResourceBean();
    	    m_rbTreeView.init(loginBean,"MxTreeView");
        	
        }
    }
    /**
     * Writes the HTML for each node added by the last updateTreeView, followed by one script block
     * that calls parent.addNode to move each one into place on the page. It does nothing when that
     * refresh found no additions.
     */
    public void getNewNodes(JspWriter out)
    {
        // first check for new nodes
        if (this.m_newNodeMap == null || this.m_newNodeList == null || m_newNodeList.isEmpty())
        	return;

        // The list holds the clones attached to the kept tree, while m_newNodeMap holds the
        // matching nodes of the fresh tree under the same ids.
        Iterator iter = m_newNodeList.iterator();
        String nodeId = "";
        String parentId = "";
        DefaultMutableTreeNode node = null;
        DefaultMutableTreeNode oNode = null;
        TreeNode  oParentNode = null;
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
                node = (DefaultMutableTreeNode)iter.next();
                MxTag tag = (MxTag)node.getUserObject();
                nodeId = tag.getAttr("id");
                nextSiblingId = "";
                previousSiblingId = "";

                // Position data (path, parent and siblings) is read from the fresh-tree node with
                // this id, not from the clone being iterated.
                oNode = (DefaultMutableTreeNode)m_newNodeMap.get(nodeId);
                TreeNode[] nodes = oNode.getPath();
                // The path includes the invisible root, so a top-level node has path length 2 and
                // depth 0; a device under a top-level collection has length 3 and depth 1.
                int nodeDepth = nodes.length - 2;
                // A node counts as a branch if it has children or carries the is_branch flag,
                // which empty collections and lists receive.
                boolean bBranch = !oNode.isLeaf() || MxHtmlUtil.isTagFlagSet(tag,"is_branch");
                String szClass = "";
                String szStyle = "white-space:nowrap";
                if (bBranch)
                {
                    szClass = "mxtree-cascade";
                    szStyle = "";
                }
                oParentNode = oNode.getParent();
                if (oParentNode != null)
                {
                    parentId = MxTreeUtil.getNodeIdForNode(oParentNode);
                }
                // With no previous sibling the node goes first under its parent, signalled by the
                // MXTREE_FIRST_CHILD marker; otherwise the next sibling's id tells the page where
                // to insert it, and an empty string means it is the last child.
                if (oNode.getPreviousSibling() == null)
                {
                    // new first child of parent
                    nextSiblingId = "MXTREE_FIRST_CHILD";
                }
                else
                {
                    // new non-first child of parent
                    oNextSibling = oNode.getNextSibling();
                    if (oNextSibling != null)
                    {
                        nextSiblingId = MxTreeUtil.getNodeIdForNode(oNextSibling);
                    }
                }
                oPreviousSibling = oNode.getPreviousSibling();
                if (oPreviousSibling != null)
                {
                    previousSiblingId = MxTreeUtil.getNodeIdForNode(oPreviousSibling);
                }
                try
                {
                    // Each node's markup is written straight to out, while the script text is only
                    // collected; it is printed after the loop, so all markup comes before the
                    // whole script block.
                    m_treeView.dumpHtmlForBranchNode(String.valueOf(nodeDepth), oNode, out);

                    String szNodeId =  nodeId;
                    // Leaf markup is addressed through its OUTER_DIV_ wrapper, while branch
                    // elements use the bare id.
                    if (!bBranch)
                    {
                        // leaf node
                        szNodeId = "OUTER_DIV_" + nodeId;
                    }
                    scriptBuf.append("    oNodeDiv = document.getElementById('" + szNodeId + "');\n");
                    scriptBuf.append("    oBranchDiv = document.getElementById('MXTREE_" + nodeId + "');\n");
                    scriptBuf.append("    parent.addNode(\"" + parentId + "\", \"" + szNodeId + "\", \"" + nextSiblingId + "\", \"" +
                                        previousSiblingId + "\", oNodeDiv, oBranchDiv, \"" + szStyle +
                                        "\", \"" + szClass + "\");\n\n");
                }
                catch (Throwable e)
                {
                    // A failure on one node writes a message into the page output and the loop
                    // moves on to the next node.
                    out.println("dump new node error " + e);
                }
            }
            scriptBuf.append("</script>\n");
            out.println(scriptBuf);
        }
        catch (Throwable e)
        {
            System.out.println("getNewNodes error " + e);
            e.printStackTrace(System.out);
        }
   }

    /**
     * Writes one parent.deleteNode call for each id recorded by compareForDeletedNodes, passing
     * the parent id captured before the node was detached. Nothing is written if no refresh has
     * run yet.
     */
    public void getDeletedNodes(JspWriter out)
    {
        if (m_deletedNodeMap == null)
            return;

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
                out.println("parent.deleteNode(\"" + nodeId + "\", \"" + parentId + "\");");
            }
            out.println("</script>");
        }
        catch (Throwable e)
        {
            // If writing fails partway through, the closing script tag is still attempted so the
            // open block is terminated; a failure there is ignored.
            try
            {
                out.println("</script>");
            }
            catch (Throwable ioErr) {}
            System.out.println("getDeletedNodes error " + e);
        }
    }



    /**
     * Writes two script blocks: one calling parent.updateDeviceStatus for each changed device
     * status, then one calling parent.updateOverallStatus for each changed overall status.
     * compareForStatusChanges fills both maps.
     */
    public void getStatusUpdateList(JspWriter out)
    {
        String szUpdateList = "";

        if (m_deviceStatusUpdateMap == null)
            return;

        Iterator iter = m_deviceStatusUpdateMap.keySet().iterator();
        String nodeId = "";
        String imgUrl = "";
        String szIsHidden;

        try
        {
            out.println("<script language='JAVASCRIPT'>");
            while (iter.hasNext())
            {
                nodeId = iter.next().toString();
                imgUrl = m_deviceStatusUpdateMap.get(nodeId).toString();
                szIsHidden = "false";
                // compareForStatusChanges maps a device status of 0 to the NONE icon, so a
                // matching URL tells the page to hide the icon.
                if (imgUrl.equals(MxStatusIcon.NONE.getIcon()))
                	szIsHidden = "true";
                out.println("parent.updateDeviceStatus(\"" + nodeId + "\", \"" + imgUrl + "\", " + szIsHidden + ");");
            }
            out.println("</script>");
        }
        catch (Throwable e)
        {
            try
            {
                out.println("</script>");
            }
            catch (Throwable ioErr) {}
            System.out.println("getStatusUpdateList error " + e);
        }
        // The second block is written even if the first one failed.
        if (m_overallStatusUpdateMap == null)
            return;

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
                out.println("parent.updateOverallStatus(\"" + nodeId + "\", \"" + imgUrl + "\");");
            }
            out.println("</script>");
        }
        catch (Throwable e)
        {
            try
            {
                out.println("</script>");
            }
            catch (Throwable ioErr) {}
            System.out.println("getStatusUpdateList error " + e);
        }
    }
    /**
     * Tag attribute key under which each list result node keeps its original device object.
     */
    public static final String TAG_TREEVIEW_ID = "TREEVIEW_OBJ";

    protected MxTreeExpansionModel m_expansionModel = null;
    protected MxTreeSelectionModel m_selectionModel = null;
    protected MxTreeView m_treeView = null;
    protected MxDynamicStatusClient m_statusCtrlr = null;
    protected MxObjSelections m_selections = null;
    
    /**
     * Kept tree: hashed node id to tree node, for every registered member and every contained or
     * listed device.
     */
    protected HashMap m_nodeForNodeName = null;
    /**
     * Registered ids of the kept tree; a node found during a refresh counts as new only if its id
     * is missing here.
     */
    protected List m_nodeList = null;
    /**
     * Refresh counterparts of the kept maps, filled from the fresh tree. clearUpdateData drops the
     * node map and list, but m_freshTagForNodeId stays until the next refresh replaces it.
     */
    protected HashMap m_freshNodeForNodeName = null;
    protected HashMap m_freshTagForNodeId = null;

    protected List m_freshNodeList = null;
    /**
     * Deleted node id to its former parent's id, or "" when it had no parent; read by
     * getDeletedNodes.
     */
    protected HashMap m_deletedNodeMap = null;

    /**
     * Ids and nodes found in the fresh tree but absent from m_nodeList. addNewNodesToTree replaces
     * the list with the clones it attaches, while the map keeps the fresh nodes.
     */
    protected HashMap m_newNodeMap = null;
    protected List m_newNodeList = null;

    /**
     * Node id to tag for members registered by processCollectionMember and nodes merged by
     * addNewNodesToTree; devices inside containers and lists registered during a build are not in
     * it, so compareForStatusChanges does not check them.
     */
    protected HashMap m_tagForNodeId = null;
    /**
     * Node id to the status icon URL to show, filled by compareForStatusChanges.
     */
    protected HashMap m_deviceStatusUpdateMap = null;
    protected HashMap m_overallStatusUpdateMap = null;

    protected MxResourceBean m_rbTreeView = null;


    /**
     * Sets new expansion model
     * @param model
     */
    public void setExpansionModel(MxTreeExpansionModel model)
    {
        m_expansionModel = model;
    }
    /**
     * Sets new selection model.
     * @param model
     */
    public void setSelectionModel(TreeSelectionModel model)
    {
        // The cast means only an MxTreeSelectionModel is accepted; any other TreeSelectionModel
        // throws ClassCastException.
        m_selectionModel = (MxTreeSelectionModel)model;
    }
    /**
     * Sets the tree view.
     * @param treeView
     */
    public void setTreeView(MxTreeView treeView)
    {
        m_treeView = treeView;

        // The page size comes from the PageSizeTree setting, defaulting to 100; a non-numeric
        // value makes parseInt throw NumberFormatException.
        int pageSize = Integer.parseInt(GlobalSettings.getProperty("PageSizeTree", "100"));
        m_treeView.setPageSize(pageSize);
    }
    /**
     * sets the collection GUID string
     * @param guid
     */
    public void setCollectionGUID(String guid)
    {
        // A null id leaves the current collection id unchanged; clearSets is what clears it.
        if(guid == null)
        {
            return;
        }
        m_ObjectID =  new MxObjectID(new MxGUID(guid) );
    }

    /**
     * sets the collection LUID string
     * @param luid
     */
    public void setCollectionLUID(String luid)
    {
        if(luid == null)
        {
            return;
        }
        // The LUID is parsed as a decimal long, so non-numeric text throws NumberFormatException.
        m_ObjectID =  new MxObjectID(new MxGUID(Long.parseLong(luid)) );
    }


    public void clearSets()
    {
        // With the id cleared, the next build uses the system lists collection; the status roll-up
        // state is dropped too.
        m_ObjectID = null;
        m_StatusLevels = new HashMap();
    }


    /**
     * Get the number of children the tree root has
     * @return
     */
    public int getNumChildren()
    {
        // Returns zero until initTree has built a tree.
        return m_Tree == null ? 0 : m_Tree.getChildCount();
    }

    /**
     * Get a TreeModel used for an HTML tree.
     * @return
     */
    public TreeModel getTreeModel()
    {
        return m_TreeModel;
    }

    public TreeNode getTreeRoot()
    {
        return m_Tree;
    }

    /**
     * Marks tree nodes whose GUID is among the session's global selections, using the selection
     * states set in loadSelectionsInBranch. It reads m_Tree, so initTree must have run first.
     */
    public void loadSelectionsFromGlobalSelections()
    {
        // first get list of all selected guids in the selection bean
        List selectedGuidList = m_selections.getNodes().toListOfNodeIDs();

        // put the guids into a string list
        List selectionList = new ArrayList();
        List loadedList = new ArrayList();
        String szGuid;
        Iterator iter = selectedGuidList.iterator();

        while (iter.hasNext())
        {
            MxObjectID obj = (MxObjectID)iter.next();
            // GUIDs are compared as strings against each tag's mx_name attribute.
            szGuid = obj.getGUID().toString();
            selectionList.add(szGuid);
        }

        // find the selected nodes in the tree and select them
        for (int i = 0; i < m_Tree.getChildCount(); i++)
        {
            loadSelectionsInBranch(m_Tree, selectionList, loadedList);
        }
    }

    /**
     * Post-order walk: children are handled before their parent, so areAnyChildrenSelected already
     * reflects their new selections when the parent is checked. State "1" marks a selected node
     * without selected children, "3" a selected branch with selected children, and "2" an
     * unselected branch with some selected children.
     */
    private void loadSelectionsInBranch(DefaultMutableTreeNode node, List selectionList, List loadedList)
    {
        // determine if this branch has children
        boolean bHasChildren = (node.getChildCount() > 0);

        if (bHasChildren)
        {
            for (int i = 0; i < node.getChildCount(); i++)
            {
                loadSelectionsInBranch((DefaultMutableTreeNode)node.getChildAt(i), selectionList, loadedList);
            }
        }

        Object oUserObj = node.getUserObject();
        MxTag tag = null;
        if (oUserObj != null && oUserObj instanceof MxTag)
        {
            tag = (MxTag)oUserObj;
            String nodeId = tag.getAttr("mx_name");
            // A GUID can appear under several collections; only the first matching node reached in
            // post-order is selected, because its GUID then goes into loadedList.
            if (selectionList.contains(nodeId) && !loadedList.contains(nodeId))
            {
                // for this tree branch, add a selection
                if (bHasChildren  && m_selectionModel.areAnyChildrenSelected(node))
                {
                    m_selectionModel.addSelection(node, "3");
                }
                else
                {
                    m_selectionModel.addSelection(node, "1");
                }

                // add nodeId to loadedList so it doesn't match later
                loadedList.add(nodeId);
                
            }
            else if (bHasChildren  && m_selectionModel.areAnyChildrenSelected(node))
            {
                // make branch half-selected since it is a branch and one or more of its children was selected
                m_selectionModel.addSelection(node, "2");
            }

        }
    }


    /**
     * This is the method that gets called for the callback iterator
     * @param member
     */
    public boolean processCollectionMember(MxCollectionMember member, int treeLevel) throws IOException
    {
        // Callback from MxCollectionEnumerator for each member together with its depth. It places
        // the member under m_Parent, builds its tag and hashed id, registers it in the kept or
        // fresh maps depending on m_FreshTree, and rolls its status up into enclosing collections.
        // Every return passes true, so the enumeration is never stopped from here.
        boolean cont = true;
        // Proceeds only when a collection is selected and this member is not that collection
        // itself, or when none is selected and the depth is at least INDENT_START; with no
        // collection set, for example, a member at level 2 is skipped and one at level 3 is kept.
        if (!(m_ObjectID != null && !(m_ObjectID.equals(member.getMemberObjectID())) ||
             m_ObjectID == null && treeLevel >= INDENT_START))
        {
            return cont;
        }

        // Must run before any node is built, so that m_Parent is the right container for this
        // depth.
        setBranchPointers(treeLevel);

        // -1 means no status; updateStatusTags ignores values at or below 0.
        int status = -1;
        String sHashedNodeId = "";

        MxTag tag = null;
        MxNode node = null;
        TreeNode newNode = null;
        String tagURL = null;
        if(member.getObjectType().equalsIgnoreCase("COLLECTION"))
        {
            MxCollection collection = (MxCollection)m_collUIUtil.getMemberObject(member.getMemberObjectID());
            String memDefaultView = collection.getDefaultView();
            String parentFullPath = member.getFullParentPath();
            String inBranch = "";

            // Collections whose parent path contains the system lists collection get systembranch
            // in their drill-down URL; all others get eventbranch.
            if ( parentFullPath.indexOf(MxCollectionConstants_t.SYSLISTS_COLLECTION) != -1)
            	inBranch = "systembranch";
            else
            	inBranch = "eventbranch";
            tag = new MxDefaultTag(collection.getDisplayName(m_LoginBean.getLocale()) );
            tag.setAttr("collectionObject", member);
            tag.setAttr("mx_type", "collection");
            tag.setAttr("mx_type_localized", m_rbTreeView.get("collection"));
            tag.setAttr("mx_name", collection.getGUID().toString());
            tag.setAttr("mx_default_drilldown_view", member.getDefaultView());

            MxTag parentTag = null;
            Object oParentUserObject = null;
            String sParentId = "";
            String sNodeId = "";

            // Top-level members sit under the root, whose user object is a String, so they get no
            // parent prefix and use the bare GUID.
            oParentUserObject = m_Parent.getUserObject();
            if(m_Parent != null && oParentUserObject instanceof MxTag)
            {
                parentTag = (MxTag)m_Parent.getUserObject();
                if(parentTag != null)
                {
                    sParentId = parentTag.getAttr("id");
                    if(sParentId != null)
                    {
                        // The id chains the parent's hashed id with this GUID, so the same
                        // collection under two parents gets two different ids; a parent id "123"
                        // and GUID g give String.valueOf(("123" + g).hashCode()).
                        sNodeId = sParentId + collection.getGUID().toString();
                    }

                }
            }
            if(sNodeId.equals(""))
            {
                // This is top level node.  Uses GUID.
                sNodeId = collection.getGUID().toString();
            }
            // Hash the node name
            sHashedNodeId = String.valueOf(sNodeId.hashCode() );

            tag.setAttr("id", sHashedNodeId);


            String collDispName     =  collection.getDisplayName(m_LoginBean.getLocale());
            MxObjectID collObjID    =  collection.getObjectID();
            String collType         = collection.getTypeString(collection.getType());

            tagURL = m_monitorCommon.createCollectionURLMxTag(collDispName, collObjID, memDefaultView, m_userName, collType, inBranch);
            tag.setAttr("mx_collection_drilldown", tagURL);
            
            tag.setAttr("mx_status_drilldown", "true");


            // Collection nodes always allow children, even when empty; the is_branch flag below
            // makes an empty one still render as a branch.
            m_Branch = new DefaultMutableTreeNode( tag, true );
            if (m_collUIUtil.getCollectionMembers(collection.getObjectID()).size() == 0)
            {
                tag.setAttr("is_branch", "true");
            }
            // Starts at 0 and is saved as the status tag for level treeLevel + 1, the depth of
            // this collection's own members, so their statuses roll into it.
            tag.setAttr("mx_status_value", "" + 0);
            // save the tag as the current status level
            saveStatusLevelTag(treeLevel + 1, tag);
            // m_Branch is set before being added so that a following, deeper member uses it as its
            // parent.
            m_Parent.add(m_Branch);
            newNode = m_Branch;
        }
        else if(member.getObjectType().equalsIgnoreCase("QUERY"))
        {
            Query query = (Query)m_collUIUtil.getMemberObject(member.getMemberObjectID());

            String queryIdStr       = Integer.toString(query.getKey());

            tag = new MxDefaultTag(query.getDisplayName(m_LoginBean.getLocale()) );
            String queryDispName   = query.getDisplayName(m_LoginBean.getLocale());
            String queryType        = query.getQueryType();
            String memDefaultView = member.getDefaultView();
            tag.setAttr("collectionObject", member);
            tag.setAttr("mx_type", "list");
            // Lists use the same localized type label as collections.
            tag.setAttr("mx_type_localized", m_rbTreeView.get("collection"));
            tag.setAttr("mx_name", query.getGUID().toString());

            MxTag parentTag = null;
            Object oParentUserObject = null;
            String sParentId = "";
            String sNodeId = "";

            oParentUserObject = m_Parent.getUserObject();
            if(m_Parent != null && oParentUserObject instanceof MxTag)
            {
                parentTag = (MxTag)m_Parent.getUserObject();
                if(parentTag != null)
                {
                    sParentId = parentTag.getAttr("id");
                    if(sParentId != null)
                    {
                        sNodeId = sParentId + query.getGUID().toString();
                    }

                }
            }
            if(sNodeId.equals(""))
            {
                // This is top level node.  Uses GUID.
                sNodeId = query.getGUID().toString();
            }
            // Hash the node name
            sHashedNodeId = String.valueOf(sNodeId.hashCode() );

            tag.setAttr("id", sHashedNodeId);


            try
            {
                // The query's result tree becomes this list's branch: its root's user object is
                // replaced by this list's tag, and m_QueryStatus now holds the highest-ranked
                // status found in it.
                m_Branch = getBranchForList(query.getQueryId(), sHashedNodeId);
                status = m_QueryStatus;
                tag.setAttr("mx_status_value", "" + status);
                String queryGUIDStr = query.getObjectID().getGUID().toString();
                tagURL = m_monitorCommon.createQueryURLMxTag(queryDispName, queryIdStr, queryType, memDefaultView, m_userName, queryGUIDStr);
                tag.setAttr("mx_list_drilldown", tagURL);

               tag.setAttr("mx_status_drilldown", "true");
                // A list with no results still gets the is_branch flag so it is drawn as a branch.
                if (m_Branch.getChildCount() == 0)
                {
                    tag.setAttr("is_branch", "true");
                }
                m_Branch.setUserObject(tag);
                m_Parent.add(m_Branch);
                newNode = m_Branch;
            }
            catch (Throwable e)
            {
                // If the query fails, nothing is attached or recorded for this list.
                System.out.println("get branch for list error: " + e);
                return cont;
            }
        }       
        else if(member.getObjectType().equalsIgnoreCase("NODE"))
        {
            node = (MxNode)m_collUIUtil.getMemberObject(member.getMemberObjectID());

            // The device key selects the contained devices in getBranchForNode; a key of 0 or less
            // gives no branch.
            int devKey = node.getDeviceKey();

            tag = new MxDefaultTag(node.getNetworkName() );
            tag.setAttr("collectionObject", member);
            tag.setAttr("mx_type", node.getDeviceType());
            //Localize the type.
            NodeTypeMapper typeMapper = NodeTypeMapper.getDefaultMapper();
            String szLocalizedType = typeMapper.getLocalizedDisplayString(node.getDeviceType(),
                                                m_LoginBean.getLocale());
            //Protect against bad data
            if(szLocalizedType == null)
            {
                szLocalizedType = "";
            }
            tag.setAttr("mx_type_localized", szLocalizedType);

            tag.setAttr("mx_model_name", node.getModel());
            tag.setAttr("mx_name", node.getGUID().toString());
            tag.setAttr("mx_default_drilldown_view", member.getDefaultView());

            MxTag parentTag = null;
            Object oParentUserObject = null;
            String sParentId = "";
            String sNodeId = "";

            oParentUserObject = m_Parent.getUserObject();
            if(m_Parent != null && oParentUserObject instanceof MxTag)
            {
                parentTag = (MxTag)m_Parent.getUserObject();
                if(parentTag != null)
                {
                    sParentId = parentTag.getAttr("id");
                    if(sParentId != null)
                    {
                        sNodeId = sParentId + node.getGUID().toString();
                    }

                }
            }
            if(sNodeId.equals(""))
            {
                // This is top level node.  Uses GUID.
                sNodeId = node.getGUID().toString();
            }
            // Hash the node name
            sHashedNodeId = String.valueOf(sNodeId.hashCode() );

            tag.setAttr("id", sHashedNodeId);
            tag.setAttr("mx_system_drilldown", "true");
            tag.setAttr("mx_status_drilldown", "true");

            try
            {
                // only child devices are added for a container node
                m_Branch = getBranchForNode(sHashedNodeId, node, devKey);
            }
            catch (Throwable e)
            {
                // A failure, or a device with no contained devices (the null case below), falls
                // back to a leaf that allows no children.
                m_Branch = new DefaultMutableTreeNode(tag, false);
            }
            if (m_Branch == null)
            {
                m_Branch = new DefaultMutableTreeNode(tag, false);
            }



            // A failed status lookup returns -1; then mx_status_value is not set and nothing is
            // rolled up.
            status = getNodeStatus(node);
            if (status != -1)
            	tag.setAttr("mx_status_value", "" + status);

            // mx_device_status_value holds the device's own status and is compared separately from
            // the rolled-up mx_status_value during a refresh.
            DeviceStatusType devStatusType = node.getOverallStatus();
            int deviceStatus = devStatusType.getStatusValue();

            tag.setAttr("mx_device_status_value", "" + deviceStatus);

            // Replaces the tag that getBranchForNode had put on the container tree's root under a
            // different id; the children's ids were built from that earlier id.
            m_Branch.setUserObject(tag);

            m_Parent.add(m_Branch);
            newNode = m_Branch;
        }

        // During a refresh the member is recorded in the fresh maps and, if its id is not in the
        // kept tree, queued as new; otherwise it goes straight into the kept maps.
        if (m_FreshTree != null)
        {
            m_freshNodeForNodeName.put(sHashedNodeId, newNode);
            m_freshNodeList.add(sHashedNodeId);
            m_freshTagForNodeId.put(sHashedNodeId, tag);
            if (!m_nodeList.contains(sHashedNodeId))
            {
                m_newNodeList.add(newNode);
                m_newNodeMap.put(sHashedNodeId, newNode);
            }
        }
        else
        {
            m_nodeForNodeName.put(sHashedNodeId, newNode);
            m_nodeList.add(sHashedNodeId);
            m_tagForNodeId.put(sHashedNodeId, tag);
        }

        // Runs for every member type; collections pass -1 here and so roll nothing up.
        updateStatusTags(treeLevel, status);
        return cont;
    }

    /**
     * Raises the status of the collection tag stored for this level, then repeats one level up,
     * stopping at the first level with no stored tag. The member's own level is used because
     * collections store their tag at their level plus one. Example: a collection at level 3 stores
     * its tag under "4"; a device at level 4 with status s updates that tag if compareSIMStatus(s,
     * current) returns 1, then level 3 is tried.
     */
    private void updateStatusTags(int treeLevel, int status)
    {
        if (status <= 0)
            return;

        // get the current status level tag
        MxTag statusTag = getStatusLevelTag(treeLevel);
        if (statusTag != null)
        {
            int stat  = -1;
            // A tag without a value is compared as -1.
            if (statusTag.getAttr("mx_status_value") != null)
                stat = Integer.parseInt(statusTag.getAttr("mx_status_value"));
            if (MxStatusMapping.compareSIMStatus(status,stat) == 1)
            {
                statusTag.setAttr("mx_status_value", "" + status);
            }

            // Moves up a level whether or not this tag changed.
            updateStatusTags(treeLevel - 1, status);
        }
    }

    /**
     * finds the tree level and sets the pointers to parent and current branch
     * @param treeLevel
     */
    private void setBranchPointers(int treeLevel)
    {

        // Going deeper moves exactly one step down: the first member goes under the fresh root
        // during a refresh or the kept root otherwise, and later ones go under the last added
        // branch. Going shallower walks up one parent per level. Example: after levels 3 then 4, a
        // member at level 3 walks up once, back to the root.
        if (treeLevel > m_CurrentLevel)
        {
            if (m_Parent == null)
            {
                if (m_FreshTree != null)
                {
                    m_Parent = m_FreshTree;
                }
                else
                {
                    m_Parent = m_Tree;
                }
            }
            else
                m_Parent = m_Branch;
        }
        else if (treeLevel < m_CurrentLevel)
        {
            for (int i=0; i<m_CurrentLevel - treeLevel; i++)
                m_Parent = (DefaultMutableTreeNode)m_Parent.getParent();
        }
        m_CurrentLevel = treeLevel;
    }

    /**
     * A later collection at the same depth overwrites the entry, so each level holds the most
     * recently saved tag.
     */
    private void saveStatusLevelTag(int treeLevel, MxTag statusTag)
    {
        m_StatusLevels.put(String.valueOf(treeLevel), statusTag);
    }

    /**
     * Returns null when no tag was saved for that level.
     */
    private MxTag getStatusLevelTag(int treeLevel)
    {
        MxTag tag = null;
        try
        {
            tag = (MxTag)m_StatusLevels.get(String.valueOf(treeLevel));
        }
        catch (Throwable e) {}
        return tag;
    }

    /**
     * initializes tree
     * @param loginBean
     */
    public void initTree(MxLoginBean loginBean)
    {
        // Resets the kept tree and its maps before building, so a second call replaces the whole
        // tree; m_TreeModel stays null while the build runs and is created afterwards.
        init(loginBean);
        m_CurrentLevel = 0;
        m_Tree = new DefaultMutableTreeNode("root", true);
        m_TreeModel = null;
        m_Parent = null;
        m_nodeForNodeName = new HashMap();
        m_nodeList = new ArrayList();
        m_tagForNodeId = new HashMap();

        buildTree(loginBean);
        m_TreeModel = new DefaultTreeModel(m_Tree);
    }

    /**
     * Builds a tree model based on the user's collections and topology.
     */
    public void buildTree(MxLoginBean loginBean)
    {
        // Resets the branch pointers and enumerates either the system lists collection or, when a
        // collection id is set, the collection found by that id's display name. initTree calls it
        // for the kept tree and updateTreeView calls it while m_FreshTree is set.
        if(m_ObjectID == null)
        {
            m_CurrentLevel = 0;
            m_Parent = null;
            m_CollectionEnumerator = new MxCollectionEnumerator(m_LoginBean, MxCollectionConstants_t.SYSLISTS_COLLECTION);
            m_CollectionEnumerator.enumerate(this);
        }
        else
        {
            String collectionName = null;
             m_CurrentLevel = 0;
             m_Parent = null;
            try
            {
                // If the collection cannot be read, the method returns before enumerating, leaving
                // the target tree empty and m_StatusLevels unchanged.
                collectionName = m_CollectionClient.getCollection(m_ObjectID).getDisplayName(m_LoginBean.getLocale());
            }
            catch (Throwable e)
            {
                System.out.println("buildTree() - " + e);
                return;
            }
            m_CollectionEnumerator = new MxCollectionEnumerator(m_LoginBean, collectionName);
            m_CollectionEnumerator.enumerate(this);

        }
        // Status roll-up state belongs to a single build and is dropped afterwards.
        m_StatusLevels = new HashMap();
    }




    /**
     * Any failure in the lookup yields -1.
     */
    private int getNodeStatus(MxNode node)
    {
        int status = -1;
        try
        {
            status = m_StatusClient.getStatusValueForGuidString(node.getObjectID().toString()); 
        }
        catch (Throwable e) {}
        return status;
    }

    /**
     * creates a dynamic query for the devices of a collection or container device with the given status
     * @param szNodeId
     * @param szStatusValue
     * @return
     */
    public Query buildQueryForContainerByStatus(String szNodeId, String szStatusValue)
    {
        // Collects the labels of devices under the given node whose device status equals
        // szStatusValue, then saves a dynamic DEVICE query matching those names and returns it as
        // read back from storage. Returns null if the query is rejected or if any step throws.
        int iQueryId = -1;
        Query returnQuery = null;
        List containedDeviceList = new ArrayList();

        // get the device names for this container that have the given status
        getContainedDeviceListByStatus(szNodeId, szStatusValue, containedDeviceList);

        try
        {
            // create a query for devices with a certain status
            CriteriaDataObjectFactory critFactory = m_QueryClient.getCriteriaFactory();

            Query newQuery = new Query("Dynamic", QueryType.DEVICE.toString());

            newQuery.setDynamic(true);

            // get criteria for status in Query
            CriteriaDataObject oCriteria = null;
            // Name criteria: each collected label is added as one value.
            String sCriteria = "CriteriaByName";

            // need to get factory object first
            oCriteria = critFactory.getObjectFromCoalesced(sCriteria);

            oCriteria.clearCriteriaDataValueList();
            // add criteria of one or more devices with name equals
            if (!containedDeviceList.isEmpty())
            {
                Iterator critIter = containedDeviceList.iterator();
                while (critIter.hasNext())
                {
                    oCriteria.addCriteriaValue(critIter.next().toString());
                }
            }
            else
            {
                // With no matches, a single fixed literal is added instead, so the criteria never
                // has an empty value list.
                oCriteria.addCriteriaValue("dohdohdohdohdohdNonedohdohdohdohdoh");
            }
            // add the criteria to the new query
            newQuery.addCriteriaObject(oCriteria, m_LoginBean.getLocale());

            // save the query
            try
            {
                iQueryId = m_QueryClient.addQuery(newQuery,m_LoginBean.getLocale());
            }
            catch(InvalidQueryException e)
            {
                System.out.println("could not save query for drilldown: " + e);
                return null;
            }


            // The query is read back by the id that the save returned.
            returnQuery = m_QueryClient.getQuery(iQueryId);
        }
        catch (Throwable e)
        {
            System.out.println("build query for container error: " + e);
        }

        return returnQuery;

    }

    /**
     * Returns list of device names in  a container device or collection with particular status value
     * @param szNodeId
     * @param szStatusValue
     * @param deviceList List of device names
     */
    public void getContainedDeviceListByStatus(String szNodeId, String szStatusValue, List deviceList)
    {
        // Recursive walk over registered nodes by id; a child whose id is not in m_nodeForNodeName
        // is skipped along with its subtree. The start node itself is included when it matches.
        // Example: asking for "5" on a collection adds each descendant device tag whose
        // mx_device_status_value is "5", but never collections or lists.
        DefaultMutableTreeNode node = (DefaultMutableTreeNode)m_nodeForNodeName.get(szNodeId);
        if (node == null)
            return;

        Object oUserObject = node.getUserObject();
        MxTag tag = null;
        if (oUserObject != null && oUserObject instanceof MxTag)
        {
            tag = (MxTag)oUserObject;
            String szDeviceStatusValue = tag.getAttr("mx_device_status_value");
            String szType = tag.getAttr("mx_type");

            if (node.getChildCount() > 0)
            {
                // put the name in list if it matches the status value and limit type to exclude collections
                if (szDeviceStatusValue != null && szType != null)
                {
                    if (szDeviceStatusValue.equals(szStatusValue) &&
                        !szType.equals("collection") && !szType.equals("list"))
                    {
                        // The label attribute is what buildQueryForContainerByStatus adds as a
                        // name criteria value.
                        deviceList.add(tag.getAttr("label"));
                    }
                }

                for (int i = 0; i < node.getChildCount(); i++)
                {
                    DefaultMutableTreeNode childNode = (DefaultMutableTreeNode)node.getChildAt(i);
                    String childId = MxTreeUtil.getNodeIdForNode(childNode);
                    getContainedDeviceListByStatus(childId, szStatusValue, deviceList);
                }
            }
            else
            {
                // put the name in list if it matches the status value and is not a branch
                // limit type to exclude collections
                if (szDeviceStatusValue != null && szType != null)
                {
                    if (szDeviceStatusValue.equals(szStatusValue) &&
                        !(szType.equals("collection") || szType.equals("list")))
                    {
                        deviceList.add(tag.getAttr("label"));
                    }
                }
            }
        }
        else
        {
            // Nodes without an MxTag, such as the root, add nothing, but their children are still
            // searched.
            if (node.getChildCount() > 0)
            {
                for (int i = 0; i < node.getChildCount(); i++)
                {
                    DefaultMutableTreeNode childNode = (DefaultMutableTreeNode)node.getChildAt(i);
                    String childId = MxTreeUtil.getNodeIdForNode(childNode);
                    getContainedDeviceListByStatus(childId, szStatusValue, deviceList);
                }
            }
        }
    }

    /**
     * Runs the list query and returns its result tree with tagged nodes.
     * @param iQueryId
     * @param sParentId
     * @return root of the result tree
     */
    public DefaultMutableTreeNode getBranchForList(int iQueryId, String sParentId) throws Throwable
    {

        TreeNode queryRoot = null;
        TreeNode sortedQueryRoot = null;

        // Reset here and raised by setTreeNodeTags; processCollectionMember reads it right after
        // this call returns.
        m_QueryStatus = 0;
        try
        {
            // While a refresh runs, the result nodes are registered in the fresh maps.
            boolean bUpdate = false;
            if (m_FreshTree != null)
                bUpdate = true;
            // We need to return a status tree for this query.
            queryRoot = m_QueryClient.runQueryWithTreeResults(iQueryId);

            // tag each node of the query result tree; this also collects the list status
            setTreeNodeTags(queryRoot, sParentId, bUpdate);
            // If sorting throws, the unsorted tagged root is returned; if the query itself fails,
            // null is returned.
            sortedQueryRoot = MxTreeUtil.sortTree(queryRoot,m_LoginBean.getLocale());

        }
        catch (Throwable e)
        {
            System.out.println("getBranch error: " + e);
            // if we got much of a tree then return what we can
            if (sortedQueryRoot == null && queryRoot != null)
            {
                return (DefaultMutableTreeNode)queryRoot;
            }
        }

        return (DefaultMutableTreeNode)sortedQueryRoot;
    }

    /**
     * This is a device that may be a container or a plain device.
     * @param nodeId
     * @param devNode
     * @param devKey
     * @return tree of contained devices, or null
     */
    public DefaultMutableTreeNode getBranchForNode(String nodeId, MxNode devNode, int devKey) throws Throwable
    {

        // Containers have devices associated with them.  We need to get the
        // members and add them to the tree.

        if (devNode == null)
            return null;

        // A key of 0 or less returns null without calling the association client.
        if (devKey<= 0)
        {
            return null;
        }

        DefaultMutableTreeNode returnNode = null;

        try
        {
            // A null result means no branch, and the caller then builds a plain leaf.
            DefaultMutableTreeNode treeNode = m_NodeAssocClient.getContainerDeviceTree(devKey);

            if (treeNode == null)
            {
                return null;
            }

            // we have to fill in the tree
            returnNode = (DefaultMutableTreeNode) treeNode.clone();
            // clone() on a DefaultMutableTreeNode copies neither parent nor children, so without
            // cloneTree the copy would be childless.
            MxTreeUtil.cloneTree(treeNode,returnNode);

            DefaultMutableTreeNode tmpNode = null;
            MxNode tmpDev = null;

            // Breadth-first order tags each parent before its children, which lets a child read
            // its parent's new id below.
            Enumeration enumr = returnNode.breadthFirstEnumeration();

            while (enumr.hasMoreElements())
            {
                tmpNode = (DefaultMutableTreeNode) enumr.nextElement();
                try
                {
                    // User objects start as Integer device keys and are replaced by tags; a node
                    // whose lookup or tagging throws keeps its Integer and is only logged.
                    tmpDev = m_NodeClient.getNodeByKey( (Integer) tmpNode.getUserObject(), false);
                    MxTag tag = null;
                    tag = new MxDefaultTag(tmpDev.getNetworkName() );
                    tag.setAttr("mx_name", tmpDev.getGUID().toString());

                    tag.setAttr("mx_type", tmpDev.getDeviceType());
                    tag.setAttr("mx_system_drilldown", "true");
                    tag.setAttr("mx_status_drilldown", "true");
                    tag.setAttr("mx_status_value", "" + getNodeStatus(tmpDev));

                    //Localize the type.
                    NodeTypeMapper typeMapper = NodeTypeMapper.getDefaultMapper();
                    String szLocalizedType = typeMapper.getLocalizedDisplayString(tmpDev.getDeviceType(),
                                                        m_LoginBean.getLocale());
                    //Protect against bad data
                    if(szLocalizedType == null)
                    {
                        szLocalizedType = "";
                    }
                    tag.setAttr("mx_type_localized", szLocalizedType);


                    DeviceStatusType devStatusType = tmpDev.getOverallStatus();
                    int deviceStatus = devStatusType.getStatusValue();

                    tag.setAttr("mx_device_status_value", "" + deviceStatus);




                    DefaultMutableTreeNode oParentNode = (DefaultMutableTreeNode)tmpNode.getParent();
                    Object oParentUserObject = null;
                    if (oParentNode != null)
                        oParentUserObject = oParentNode.getUserObject();

                    MxTag parentTag = null;

                    String sParentId = "";
                    String sNodeId = "";
                    String sHashedNodeId = "";

                    // The root has no parent, so its id is built from nodeId and its own GUID;
                    // deeper nodes use their tagged parent's id. Example: nodeId "42" and root
                    // GUID r give the hash of "42"+r, and a child with GUID c gets the hash of
                    // that decimal string followed by c.
                    if(oParentNode != null && oParentUserObject instanceof MxTag)
                    {
                        parentTag = (MxTag)oParentNode.getUserObject();
                        if(parentTag != null)
                        {
                            sParentId = parentTag.getAttr("id");
                            if(sParentId != null)
                            {
                                sNodeId = sNodeId + sParentId + tmpDev.getGUID().toString();
                            }

                        }
                    }
                    else
                    {
                        sNodeId = nodeId + tmpDev.getGUID().toString();
                    }
                    if(sNodeId.equals(""))
                    {
                        // This is top level node.  Uses GUID.
                        sNodeId = tmpDev.getGUID().toString();
                    }
                    // Hash the node name
                    sHashedNodeId = String.valueOf(sNodeId.hashCode() );
                    tag.setAttr("id", sHashedNodeId);

                    tmpNode.setUserObject(tag);
                    // The root is not registered here; processCollectionMember registers it under
                    // the member's id.
                    if (tmpNode != returnNode)
                    {
                        // Same fresh-versus-kept registration as in processCollectionMember,
                        // except that tags are not recorded in m_tagForNodeId.
                        if (m_FreshTree != null)
                        {
                            m_freshNodeForNodeName.put(sHashedNodeId, tmpNode);
                            m_freshNodeList.add(sHashedNodeId);
                            if (!m_nodeList.contains(sHashedNodeId))
                            {
                                m_newNodeList.add(tmpNode);
                                m_newNodeMap.put(sHashedNodeId, tmpNode);
                            }
                        }
                        else
                        {
                            m_nodeForNodeName.put(sHashedNodeId, tmpNode);
                            m_nodeList.add(sHashedNodeId);
                        }
                    }
                }
                catch (Exception e)
                {
                    System.out.println("get tree for node error in enumeration");
                }
            }
        }
        catch (Throwable e)
        {
            System.out.println("load branch for node error: " + e);
        }

        return returnNode;
    }

    private void setTreeNodeTags(TreeNode root, String sParentId, boolean bUpdate)
    {
        // The result root is not tagged here; only its descendants are, and only the first level
        // gets the list's id as an extra prefix.
        DefaultMutableTreeNode node = (DefaultMutableTreeNode)root;

        for (int i=0; i<node.getChildCount(); i++)
        {
            setBranchNodeChildTags(node.getChildAt(i), sParentId, bUpdate);
        }
    }

    private void setBranchNodeChildTags(TreeNode node, String sParentCollectionId, boolean bUpdate)
    {
        // Pre-order: the node is tagged before its children are visited, so a child can read its
        // parent's new id. Nodes whose user object is not a TreeViewDeviceObject are left as they
        // are, but their children are still visited.
        Object oNodeUserObject = ((DefaultMutableTreeNode) node).getUserObject();
        if (oNodeUserObject instanceof TreeViewDeviceObject)
        {
            TreeViewDeviceObject treeDevComp = (TreeViewDeviceObject)oNodeUserObject;
            MxDefaultTag tag = new MxDefaultTag(treeDevComp.getObjectName());

            tag.setAttr("mx_name", treeDevComp.getObjectID().getGUID().toString());
            tag.setAttr("mx_type", treeDevComp.getDeviceType());
            tag.setAttr("mx_model_name", treeDevComp.getDeviceModelName());
            tag.setAttr("mx_system_drilldown", "true");
            tag.setAttr("mx_status_drilldown", "true");

            tag.setAttr("mx_status_value", "" + treeDevComp.getOverallStatus());
            tag.setAttr("mx_device_status_value", "" + treeDevComp.getObjectStatus());
            //Localize the type.
            NodeTypeMapper typeMapper = NodeTypeMapper.getDefaultMapper();
            String szLocalizedType = typeMapper.getLocalizedDisplayString(treeDevComp.getDeviceType(),
                                                m_LoginBean.getLocale());
            //Protect against bad data
            if(szLocalizedType == null)
            {
                szLocalizedType = "";
            }
            tag.setAttr("mx_type_localized", szLocalizedType);

            // Keeps the highest-ranked overall status among the list's devices in m_QueryStatus,
            // starting from the 0 set by getBranchForList.
            if (MxStatusMapping.compareSIMStatus(treeDevComp.getOverallStatus(), m_QueryStatus) == 1)
                m_QueryStatus = treeDevComp.getOverallStatus();


            TreeNode oParentNode = node.getParent();
            Object oParentNodeUserObject = ((DefaultMutableTreeNode) oParentNode).getUserObject();
            String sParentId = "";
            String sTagId = "";

            // A first-level device whose parent has a null user object gets an empty parent id, so
            // with list id "777" and GUID g its id is the hash of "777"+g; a parent tag without an
            // id attribute drops both prefixes and leaves the GUID alone.
            if (oParentNodeUserObject != null)
                sParentId = ((MxTag) oParentNodeUserObject).getAttr("id");
            if (sParentId != null)
            {
                sTagId = sParentCollectionId + sParentId + tag.getAttr("mx_name");
            }
            else
            {
                sTagId = tag.getAttr("mx_name");
            }
            // Hash the node name
            String hashedTagId = String.valueOf(sTagId.hashCode() );

            tag.setAttr("id", hashedTagId);

            if (bUpdate)
            {
                m_freshNodeForNodeName.put(hashedTagId, node);
                m_freshNodeList.add(hashedTagId);
                if (!m_nodeList.contains(hashedTagId))
                {
                    m_newNodeList.add(node);
                    m_newNodeMap.put(hashedTagId, node);
                }
            }
            else
            {
                m_nodeForNodeName.put(hashedTagId, node);
                m_nodeList.add(hashedTagId);
            }
            // attach the tree view device object to the tag
            tag.setAttr(TAG_TREEVIEW_ID, treeDevComp);
            ((DefaultMutableTreeNode)node).setUserObject(tag);
        }

        if (node.getChildCount() > 0)
        {
            for (int i = 0; i < node.getChildCount(); i++)
            {
                // Deeper levels pass an empty list id, since each id already includes the parent's
                // id.
                setBranchNodeChildTags(node.getChildAt(i), "", bUpdate);
            }

        }
    }


    private int addQueryNodes(MxObjectID queryID)
    {
        // Adds one leaf per group member under m_Branch and returns the highest-ranked status
        // among them, or -1 when the group is empty, null or cannot be read.
        int ourStatus = -1;
        int thisStatus = -1;

        Set nodes = null;
        try
        {
            nodes = m_GroupClient.getNodes(queryID);
            if (nodes == null)
                return ourStatus;
        }
        catch (Throwable e)
        {
            return ourStatus;
        }
        Iterator iter = nodes.iterator();
        while (iter.hasNext())
        {
            MxTag tag = null;
            MxNode node = (MxNode)iter.next();

            // get node status
            thisStatus = getNodeStatus(node);

            // The first device's status is taken as it is; after that a status replaces it only
            // when compareSIMStatus returns 1 for it against the current one.
            if (ourStatus == -1)
            {
                ourStatus = thisStatus;
            }
            else if (MxStatusMapping.compareSIMStatus(thisStatus, ourStatus)==1)
            {
                ourStatus = thisStatus;
            }

            tag = new MxDefaultTag(node.getNetworkName() );
            // A new collection member object marks each device as a NODE entry, the same attribute
            // shape processCollectionMember gives device tags.
            MxCollectionMember member = new MxCollectionMember();
            member.setMemberObjectID(node.getObjectID());
            member.setObjectType("NODE");

            tag.setAttr("collectionObject", member);
            tag.setAttr("mx_type", node.getDeviceType());

            //Localize the type.
            NodeTypeMapper typeMapper = NodeTypeMapper.getDefaultMapper();
            String szLocalizedType = typeMapper.getLocalizedDisplayString(node.getDeviceType(),
                                                m_LoginBean.getLocale());
            //Protect against bad data
            if(szLocalizedType == null)
            {
                szLocalizedType = "";
            }
            tag.setAttr("mx_type_localized", szLocalizedType);

            tag.setAttr("mx_name", node.getGUID().toString());
            tag.setAttr("mx_system_drilldown", "true");
            tag.setAttr("mx_status_drilldown", "true");
            if (thisStatus != -1)
                tag.setAttr("mx_status_value", "" + thisStatus);
            MutableTreeNode newNode = new DefaultMutableTreeNode(tag, false);
            m_Branch.add(newNode);
        }
        return ourStatus;
    }

    public void clearUpdateData()
    {
        // Ends refresh mode: with m_FreshTree null, later builds register into the kept maps. The
        // new-node, deleted and status maps are kept so the script writers can still read them.
        m_FreshTree = null;
        m_FreshTreeModel = null;
        m_freshNodeForNodeName = null;
        m_freshNodeList = null;
    }

    public void updateTreeView(JspWriter out)
            throws Throwable
    {
        // Each refresh starts with empty maps, so the script writers report only the changes found
        // by this refresh.
        m_FreshTree = new DefaultMutableTreeNode("root", true);
        m_FreshTreeModel = new DefaultTreeModel(m_FreshTree);
        m_deviceStatusUpdateMap = new HashMap();
        m_overallStatusUpdateMap = new HashMap();
        m_newNodeMap = new HashMap();
        m_newNodeList = new ArrayList();
        m_deletedNodeMap = new HashMap();
        m_freshNodeForNodeName = new HashMap();
        m_freshNodeList = new ArrayList();
        m_freshTagForNodeId = new HashMap();

        // buildTree, run while m_FreshTree is set, fills the fresh maps that both comparisons and
        // the new-node list depend on.
        try
        {
            // build tree to compare
            buildTree(m_LoginBean);

            // compare status only among nodes in tree
            compareForStatusChanges();

            // compare tree for members no longer in tree
            compareForDeletedNodes();


            // Sorting the new nodes decides the order in which they are attached;
            // addNewNodesToTree needs each parent in the kept tree before its children are
            // reached.
            MxTreeUtil.sortNodeListByDepth(m_newNodeList,m_LoginBean.getLocale());
            MxTreeUtil.sortNodeListByParentName(m_newNodeList,m_LoginBean.getLocale());
            MxTreeUtil.sortNodeListByName(m_newNodeList,m_LoginBean.getLocale());
            addNewNodesToTree();

            // clean up extra data not needed in session
            clearUpdateData();
        }
        catch (Throwable e)
        {
            // clean up extra data not needed in session even on error
            clearUpdateData();
            // Errors are logged and not rethrown, after the refresh maps have already been
            // dropped.
            System.out.println("treeDataModel update error: " + e);
        }
    }

    /**
     * Compares each kept tag with the fresh tag under the same id. A differing value is recorded
     * as an icon URL in the update map and copied into the kept tag, so the next refresh compares
     * against the new value.
     */
    protected void compareForStatusChanges()
    {
       // for each node present in old tree and still in refreshed tree
       // compare collection status and device status

        Iterator iter = m_tagForNodeId.keySet().iterator();

        while (iter.hasNext())
        {
            String nodeId = iter.next().toString();
            String sDeviceStatus = null;
            String sFreshDeviceStatus = null;
            String sOverallStatus = null;
            String sFreshOverallStatus = null;
            MxTag tag = (MxTag)m_tagForNodeId.get(nodeId);

            sDeviceStatus = tag.getAttr("mx_device_status_value");
            sOverallStatus = tag.getAttr("mx_status_value"); //overall status

            MxTag freshTag = null;
            // fresh object will be NULL if the node is no longer in the refreshed tree
            Object freshObj = m_freshTagForNodeId.get(nodeId);

            if (freshObj != null && freshObj instanceof MxTag)
            {
                freshTag = (MxTag)freshObj;

                sFreshDeviceStatus = freshTag.getAttr("mx_device_status_value");
                sFreshOverallStatus = freshTag.getAttr("mx_status_value");

            }

            // Nodes missing from the fresh tree, or lacking a status on either side, are skipped.
            if (sDeviceStatus != null && sFreshDeviceStatus != null)
            {
                if (!sDeviceStatus.equals(sFreshDeviceStatus))
                {
                    // status changed
                    int iFreshDeviceStatus = Integer.parseInt(sFreshDeviceStatus);
                    String freshStatusImg = "";
                    // A device status of 0 maps to the NONE icon, which getStatusUpdateList uses
                    // to hide the icon; other values go through mapFromNodeStatus.
                    if (iFreshDeviceStatus == 0)
                    {
                        freshStatusImg = MxStatusIcon.NONE.getIcon();
                    }
                    else
                    {
                        freshStatusImg = MxStatusIcon.mapFromNodeStatus(iFreshDeviceStatus).getIcon();
                    }
                    m_deviceStatusUpdateMap.put(nodeId, freshStatusImg);
                    tag.setAttr("mx_device_status_value", sFreshDeviceStatus);
                }
            }

            if (sOverallStatus != null && sFreshOverallStatus != null)
            {
                if (!sOverallStatus.equals(sFreshOverallStatus))
                {
                    // status changed
                    int iFreshOverallStatus = Integer.parseInt(sFreshOverallStatus);
                    String freshStatusImg = "";
                    // An overall status of 0 shows the TRANSPARENT icon instead.
                    if (iFreshOverallStatus == 0)
                    {
                        freshStatusImg = MxStatusIcon.TRANSPARENT.getIcon();
                    }
                    else
                    {
                        freshStatusImg = MxStatusIcon.mapFromNodeStatus(iFreshOverallStatus).getIcon();
                    }
                    m_overallStatusUpdateMap.put(nodeId, freshStatusImg);
                    tag.setAttr("mx_status_value", sFreshOverallStatus);
                }
            }
        }
    }

    /**
     * For each kept id absent from the fresh tree, records its parent id, drops any selection and
     * expanded state, detaches the node and forgets its id. The parent id is read before
     * detaching, since removeFromParent clears the parent link.
     */
    protected void compareForDeletedNodes()
    {
        // any node in old tree not in fresh tree should be noted as deleted
        Iterator iter = m_nodeForNodeName.keySet().iterator();

        // list used to avoid modifying m_nodeForNodeName while iterating it
        List nodesToRemove = new ArrayList();

        while (iter.hasNext())
        {
            Object obj = iter.next();
            String nodeId = obj.toString();

            Object oNodeObj = m_freshNodeForNodeName.get(nodeId);
            if (oNodeObj == null)
            {
                // not in fresh tree
                TreeNode node = (TreeNode)m_nodeForNodeName.get(nodeId);

                // note in deleted list with its parent id for later deletion
                TreeNode parentNode = node.getParent();
                String parentId = "";
                if (parentNode != null)
                {
                   parentId = MxTreeUtil.getNodeIdForNode(parentNode);
                }

                m_deletedNodeMap.put(nodeId, parentId);

                // remove node from model
                // first check if this node has been selected and remove the
                // selection if needed...
                TreePath nodePath = new TreePath(((DefaultMutableTreeNode)node).getPath());
                // The path must be built before removeFromParent, which cuts the node off from the
                // root.
                m_selectionModel.removeSelectionPath(nodePath);

                // clear the expanded state of the removed node
                m_expansionModel.setExpanded(nodeId, false);

                // remove the node from the tree
                ((DefaultMutableTreeNode)node).removeFromParent();

                nodesToRemove.add(nodeId);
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
     * Attaches a clone of each new fresh-tree node either under the root or under the kept node
     * whose id matches the fresh parent's id, registers it, and swaps m_newNodeList to the clones.
     * A clone has no parent or children, so nested new nodes are attached one by one as the loop
     * reaches them.
     */
    protected void addNewNodesToTree()
    {

        // add all the nodes from m_newNodes into the tree
        Iterator iter = m_newNodeList.iterator();

        // build a new list of the clones added to the tree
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
            node = (DefaultMutableTreeNode)iter.next();
            clone = (DefaultMutableTreeNode)node.clone();
            parentNode = (DefaultMutableTreeNode)node.getParent();
            tag = (MxTag)node.getUserObject();
            nodeId = tag.getAttr("id");

            // Fresh top-level nodes go directly under the kept root, which has no id to look up.
            if (parentNode.isRoot())
            {
                m_Tree.add(clone);
            }
            else if (parentNode != null)
            {
                oParentObj = parentNode.getUserObject();
                if (oParentObj != null && oParentObj instanceof MxTag)
                {
                    parentTag = (MxTag)parentNode.getUserObject();
                    parentId = parentTag.getAttr("id");
                }
                // The parent is found by id in m_TreeModel, so it must already be in the kept
                // tree, either from before or added earlier in this loop.
                parentInTree = (DefaultMutableTreeNode)MxTreeUtil.getNodeFromId(m_TreeModel, parentId);
                parentInTree.add(clone);
            }

            // The clone shares its user object with the fresh node, so the tag registered here is
            // the same object in both trees.
            m_nodeForNodeName.put(nodeId, clone);
            m_nodeList.add(nodeId);
            m_tagForNodeId.put(nodeId, tag);
            newNodeListForTree.add(clone);

        }
        // getNewNodes later iterates these clones while reading positions through m_newNodeMap,
        // which still points at the fresh nodes.
        m_newNodeList = new ArrayList(newNodeListForTree);
    }

    /**
     * Get node Name for Node
     * @param node
     * @return name or ""
     */
    protected String getNodeNameForNode(TreeNode node)
    {
        // Expects a node whose user object is an MxTag or null; the returned mx_name holds the
        // GUID string.
        MxTag tag = (MxTag)((DefaultMutableTreeNode)node).getUserObject();
        if (tag != null)
            return tag.getAttr("mx_name");
        else
            return "";
    }

}
