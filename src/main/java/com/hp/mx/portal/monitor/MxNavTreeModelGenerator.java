/*
 * Builds a Swing tree model of the monitor navigation tree from the server's system and event list
 * collections, with one tag-carrying node per collection, query or node member. buildTreeModel
 * creates a fresh root and drives a collection enumerator, which calls processCollectionMember
 * back for each member along with its tree depth. setBranchPointers uses m_currentLevel and the
 * last added m_branch to keep m_parent on the node that new members attach to. Each collection tag
 * is stored by depth in m_statusLevels, and updateStatusTags pushes a member's dynamic status up
 * into those enclosing tags.
 */
package com.hp.mx.portal.monitor;

import com.hp.mx.core.client.MxCollectionClient;
import com.hp.mx.core.client.MxDynamicStatusClient;
import com.hp.mx.core.client.MxNodeClient;
import com.hp.mx.core.client.MxQueryClient;
import com.hp.mx.core.client.NodeAssociationsClient;
import com.hp.mx.core.collectionmanager.MxCollection;
import com.hp.mx.core.collectionmanager.MxCollectionConstants_t;
import com.hp.mx.core.collectionmanager.MxCollectionMember;
import com.hp.mx.core.nodemanager.DeviceStatusType;
import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.objectmodel.MxObject;
import com.hp.mx.core.objectmodel.MxObjectID;
import com.hp.mx.core.querymanager.Query;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.html.core.MxDefaultTag;
import com.hp.mx.html.core.MxTag;
import com.hp.mx.portal.core.MxCollectionEnumerationProcessor;
import com.hp.mx.portal.core.MxCollectionEnumerator;
import com.hp.mx.portal.ui.MxLoginBean;
import com.hp.mx.utilities.DebugSubsystem;
import com.hp.mx.utilities.MxStatusMapping;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

/**
 * This class generates a DefaultTreeModel for Monitor tree component based on collection tree data from server. 
 *
 */
public class MxNavTreeModelGenerator implements MxCollectionEnumerationProcessor, MxCollectionConstants_t{

    private static final DebugSubsystem m_debug = new DebugSubsystem(MxNavTreeModelGenerator.class);

    // start at tree depth 2 to get required dynamic status
    final static private int INDENT_START = 2;
    private MxLoginBean m_loginBean = null;
    private DefaultTreeModel m_treeModel = null;
    private DefaultMutableTreeNode m_tree = null;
    /**
     * Node that the next member is added under; it is null until the first member of a build is
     * placed, which makes setBranchPointers start from m_tree.
     */
    private DefaultMutableTreeNode m_parent = null;
    /**
     * Most recently added tree node; it becomes the parent when the next member arrives at a
     * deeper level.
     */
    private DefaultMutableTreeNode m_branch = null;
    /**
     * Depth of the previously placed member, compared with each new member's depth to decide how
     * m_parent moves.
     */
    private int m_currentLevel = 0;
    private MxCollectionClient m_collClient = null;
    private MxQueryClient m_queryClient = null;
    private MxNodeClient m_nodeClient = null;
    private MxDynamicStatusClient m_dynamicStatusClient = null;
    private NodeAssociationsClient m_nodeRelClient = null;
    /**
     * Created only by buildTreeModel(true) and reused by later calls with false.
     */
    private MxCollectionEnumerator m_collectionEnumerator = null;
    /**
     * Tag ids of collections to show expanded at first; appended to during enumeration.
     */
    private List m_initialExpansionTreeNodes = null;
    /**
     * Names of this user's private system and event list collections, built in init from the
     * user's key.
     */
    private String m_userSysPrivCollName = null;
    private String m_userEvPrivCollName = null;
    
    // a map used to keep track of status tags at each level
    private HashMap m_statusLevels = null;
    private String m_userName = null;
    private MxMonitorCommon m_monitorCommon = null;
    private MxStatusMapping m_statusMapping = null;

    /**
     * All server clients and per-user names are resolved once here; the tree itself exists only
     * after buildTreeModel.
     */
    public MxNavTreeModelGenerator(MxLoginBean loginBean){
        init(loginBean);
    }

    /**
     * Returns null before the first build, and also while a build runs, because buildTreeModel
     * sets it to null first.
     */
    public DefaultTreeModel getTreeModel(){
        return m_treeModel;
    }

    public List getInitialExpansionTreeNodes(){
        return m_initialExpansionTreeNodes;
    }
    
    //If retrieveCollections = true, create a new enumerator that retrieves the collections from server before building the tree model.
    //If retrieveCollections = false, enumerate again with the existing enumerator.

    public synchronized void buildTreeModel(boolean retrieveCollections){
        String METHOD_NAME = "MxNavTreeModelGenerator:buildTreeModel(retrieveCollections)";
        m_debug.enter(METHOD_NAME);
        // Resetting the depth and m_parent makes the first member of this pass attach to the new
        // root.
        m_currentLevel = 0;
        m_tree = new DefaultMutableTreeNode("root", true);
        m_treeModel = null;
        m_parent = null;
        
        if(retrieveCollections == true){
            m_debug.fine(" - One of collections is modified, retrieve all collections from server");
            m_collectionEnumerator = new MxCollectionEnumerator(m_loginBean, MxCollectionConstants_t.SYSANDEVLISTS_COLLECTION);
            m_collectionEnumerator.enumerate(this);
        }else{
            m_debug.fine(" no need to retrieve collections, only need to enumerate");
            // Needs an earlier call with true, since the enumerator is created only in that branch
            // and is otherwise null.
            m_collectionEnumerator.enumerate(this);    
        }
        
        // The model wraps the root only after enumeration has filled it.
        m_treeModel = new DefaultTreeModel(m_tree);
        m_debug.exit(METHOD_NAME);
        
    }
         
/*
* Implement the MxCollectionEnumerationProcessor interface
* This method will be invoked during the enumeration for each member
* in the collection(s) tree 
*/
public boolean processCollectionMember(MxCollectionMember collMember, int level)
        throws IOException 
{
    // Returns true for every member; members whose depth is below INDENT_START add no node and
    // propagate no status.
    String memObjType = collMember.getObjectType();
    int memStatusFlag = collMember.getDisplayStatusFlag();
    
    boolean memIsHidden = collMember.getIsHidden();
    String memDefaultView = collMember.getDefaultView();
    String parentFullPath = collMember.getFullParentPath();
    boolean isInSysBranch = false;
    
    // A member is in the system branch when its parent path contains the SYSLISTS_COLLECTION name;
    // this decides combo handling and the branch argument of the URL.
    if(parentFullPath.indexOf(SYSLISTS_COLLECTION) != -1)
        isInSysBranch = true;
    
    // The followings calculate a unique hashcode based upon the fullpath, we'ill use this as a unique ID throughout this process.
    String memUniquePath = parentFullPath + "/" + collMember.getMemberObjectID().getGUID().getLUID();
    int memUniqueHashCode = memUniquePath.hashCode();
    
    MxObjectID memObjID = collMember.getMemberObjectID();
    String memGUIDStr = memObjID.getGUID().toString();
    // The id joins the object type to the hash of the member's path; for example, type QUERY with
    // a path hashing to 98765 gives QUERY-98765, so the same object under two parents gets two
    // ids.
    String tagID = memObjType + "-" + memUniqueHashCode;
    String tagURL = null;
    
    // dynamic status value
    int status = 0;
    
    if(level >= INDENT_START) {
        // level is >= INDENT_START so we want the member
        // first we want to set the parent pointers 
        this.setBranchPointers(level);
        
        // add the branch/leaf member
        if(memObjType.equals("COLLECTION"))
        {
            // member object type is collection           
            try {
                MxCollection aColl = m_collClient.getCollection(collMember.getMemberObjectID());
                String collName = aColl.getName();
                
                //The user's private system/event lists, the shared system/event lists and the systems-by-type
                //collection are expanded when the tree is initially created.
                m_debug.finest("     in MxNavTreeModelGenerator, collection=" + aColl.getName()+ " default view=" + collMember.getDefaultView() + " tree level="+level);
                
                // Only these five collections have their tag id recorded for initial expansion;
                // the private names include this user's key.
                if(collName.equals(m_userSysPrivCollName) || collName.equals(SYSLISTS_SHARED_COLLECTION) || collName.equals(EVLISTS_SHARED_COLLECTION)
                        || collName.equals(SYSTEMS_BY_TYPE) || collName.equals(m_userEvPrivCollName) ){
                    
                    m_initialExpansionTreeNodes.add(tagID);
                }
                
                MxTag tag = new MxDefaultTag(aColl.getDisplayName(m_loginBean.getLocale()));
                tag.setAttr("id", tagID);
                tag.setAttr("bold",  "true");
                tag.setAttr("mx_name", memGUIDStr);
                
                // the status value defaults to 0 and is hidden
                tag.setAttr("mx_status_value", "0");
                tag.setAttr("status_hidden", "true");
                
                if(memIsHidden) 
                    tag.setAttr("hidden", "true");                    

                String collDispName = aColl.getDisplayName(m_loginBean.getLocale());
                MxObjectID collObjID = aColl.getObjectID();
                int collTypeInt = aColl.getType();
                String collTypeStr = aColl.getTypeString(collTypeInt);
                
                // System/Event-L list combo or event/sys combo
                String inBranch = "";
                    // Type 4 collections are combos. In the system branch they become
                    // load-on-demand branches; outside it they get only the ev-sys-combo marker
                    // and no is_branch attribute.
                    if(collTypeInt == 4){
                        if(isInSysBranch){
                            tag.setAttr("combotype", "sys-ev-combo");
                            tag.setAttr("load_on_demand", "true");
                            tag.setAttr("is_branch", "true");
                            // With flag 1, the combo's system and event collections are merged
                            // into one dynamic query whose run gives the status; otherwise status
                            // stays 0 and the status attribute stays hidden.
                            if(memStatusFlag == 1)
                            {
                                MxObject sysCollObj = m_collClient.getSysCollFromCombo(collMember.getMemberObjectID());
                                MxObject evCollObj = m_collClient.getEventCollFromCombo(collMember.getMemberObjectID());
                                MxObjectID aDQueryObjID = m_queryClient.mergeQueriesIntoDynamicSystemQuery(sysCollObj.getObjectID(), evCollObj.getObjectID());
                                Query aDynamicQuery = m_queryClient.getQuery(aDQueryObjID);
                                DeviceStatusType statusType = m_queryClient.runQueryWithDynamicObjectStatus(aDynamicQuery.getQueryId());
                                status = statusType.getStatusValue();
                                m_debug.fine("     ----> query="+aDynamicQuery.getName()+" dynamic status=" + status);  
                            }
                            if(status > 0)
                            {
                                tag.setAttr("mx_status_value", Integer.toString(status));
                                tag.setAttr("status_hidden", "false");                                        
                            }
                            
                        }else {
                            tag.setAttr("combotype", "ev-sys-combo");
                        }
                    }else{
                        tag.setAttr("combotype", "not-a-combo");
                        tag.setAttr("is_branch", "true");
                    }
                    
                    if(isInSysBranch){
                        inBranch = "systembranch";
                    }else{
                        inBranch = "eventbranch";
                    }
                    
                    tagURL = m_monitorCommon.createCollectionURLMxTag(collDispName, collObjID, memDefaultView, m_userName, collTypeStr, inBranch);
                    // The url attribute is set only for a non-empty result.
                    if(!tagURL.equals("")){
                        tag.setAttr("url",  tagURL);
                    }
                    
                    // The member object itself is attached to the tag next to the string
                    // attributes.
                    tag.setAttr("collectionMemberObj", collMember);

                // create an new node in tree
                    m_branch = new DefaultMutableTreeNode(tag, true);
                    // Saved under level+1 because that is the depth at which this collection's
                    // children arrive, so their updateStatusTags call finds this tag first.
                    saveStatusLevelTag(level+1, tag);
                    m_parent.add(m_branch);
                    
            }catch(MxException e){
                // On failure the member gets no node, and m_branch keeps its previous value.
                m_debug.error(" getCollection() gets an exception");
                m_debug.exception(e);
            }
        } // end of collection processing
        else if(collMember.getObjectType().equals("QUERY")) 
        {
            // member object is query object           
            try{
                // Only the name, display name, type and id are used here, so the query is fetched
                // without its criteria.
                Query query = m_queryClient.getQueryWithoutCriteria(collMember.getMemberObjectID());
                m_debug.finest("     in MxNavTreeModelGenerator, query=" + query.getName()+ " defaultView=" + collMember.getDefaultView() + " tree level="+level);
                String queryDispName = query.getDisplayName(m_loginBean.getLocale());

                String queryType = query.getQueryType();
                if(memStatusFlag == 1)
                {
                    DeviceStatusType statusType = m_queryClient.runQueryWithDynamicObjectStatus(query.getQueryId());
                    status = statusType.getStatusValue();
                    m_debug.fine("     ----> query="+queryDispName+" dynamic status=" + status);  
                }else 
                    status = 0;
                
                // create query tag
                MxTag tag = m_monitorCommon.createMxTagForQuery(queryDispName, memObjID, queryType, status, collMember.getFullParentPath(), memStatusFlag, memDefaultView, m_userName);
                
                // A zero status forces the tag's status to 0 and hidden, whatever
                // createMxTagForQuery set; nonzero values stay as that method set them.
                if(status == 0)
                {
                        tag.setAttr("mx_status_value", "0");
                        tag.setAttr("status_hidden", "true");
                }                    
                
                if(memIsHidden)
                    tag.setAttr("hidden",  "true");
                    
                tag.setAttr("combotype", "not-a-combo");
                tag.setAttr("collectionMemberObj", collMember);
                
                if(memIsHidden)
                    tag.setAttr("hidden", "true");                    
                

                // Query nodes are never saved as status levels, so a status rises only into
                // enclosing collections.
                m_branch = new DefaultMutableTreeNode(tag, true);

                m_parent.add(m_branch);
            }catch(MxException e){
                m_debug.error(" getMxQuery() gets an exception");
                m_debug.exception(e);
            }
        } // end of query
        else if(collMember.getObjectType().equals("NODE")) 
        {
            // member object is node object            
            try{
                MxNode aNode = m_nodeClient.getNode(collMember.getMemberObjectID(), false);
                String nodeName = aNode.getNameString();
                m_debug.finest("     in MxNavTreeModelGenerator, node=" + nodeName+ " tree level="+level);
                if(memStatusFlag == 1)
                {
                    // Node status comes from the dynamic status client by GUID string rather than
                    // from running a query.
                    status = m_dynamicStatusClient.getStatusValueForGuidString(memGUIDStr);
                    m_debug.fine("     ----> node="+nodeName+" dynamic status=" + status);  
                }else
                    status = 0;
                
                // create leaf node tag
                MxTag tag = m_monitorCommon.createMxTagForNode(nodeName, memObjID, status, collMember.getFullParentPath(), memStatusFlag);
                //Set the combo type to not a combo
                tag.setAttr("combotype", "not-a-combo");
                if(memIsHidden)
                    tag.setAttr("hidden",  "true");
   
                tag.setAttr("collectionMemberObj", collMember);
                
                
                // Check if this node can have children
                DefaultMutableTreeNode nodeRelTree = m_nodeRelClient.getContainerDeviceTree(aNode.getKey());
                
                // A node whose container device tree has children is shown as a bold branch that
                // loads on demand; the child devices are not added here.
                if(null != nodeRelTree && nodeRelTree.getChildCount() > 0){
                    tag.setAttr("bold", "true");
                    tag.setAttr("is_branch", "true");
                    tag.setAttr("load_on_demand", "true");
                }
                
                    m_branch = new DefaultMutableTreeNode(tag); 
                    m_parent.add(m_branch);                
                
            } catch(MxException e) {
                m_debug.error(" getNode() gets an exception");
                m_debug.exception(e);
                
            }
            
        } // end of node
        // propagate the status up to the status tags of the enclosing levels
          updateStatusTags(level, status);

    }        
    return true;
}

/**
 * Moves m_parent to the node that a member at treeLevel must join. If the member is deeper than
 * the last one, the last added branch becomes the parent, or the root for the first member; any
 * deeper step uses m_branch alone. If it is shallower, m_parent climbs one getParent per level, so
 * going from level 5 back to level 3 climbs twice. At the same level the parent is kept.
 */
private void setBranchPointers(int treeLevel) {
    /**
        keep track of parents in tree
     */
    
    if( treeLevel > m_currentLevel ) {
        if(m_parent == null) {
            m_parent = m_tree;
        } else {
            m_parent = m_branch;
        }
    } else if( treeLevel < m_currentLevel ) {
        for(int i = 0; i < m_currentLevel - treeLevel; i++)
        m_parent = (DefaultMutableTreeNode) m_parent.getParent();
    }
    m_currentLevel = treeLevel;
}

private void init(MxLoginBean loginBean)
{
    m_statusLevels = new HashMap();
    m_loginBean = loginBean;
    m_userName = m_loginBean.getMxUser().getNameString();
    m_collClient = m_loginBean.getCollectionClient();
    m_dynamicStatusClient = m_loginBean.getDynamicStatusClient();
    m_nodeRelClient = m_loginBean.getNodeAssociationsClient();
    m_queryClient = m_loginBean.getQueryClient();
    m_nodeClient = m_loginBean.getNodeClient();
    m_monitorCommon = new MxMonitorCommon(m_loginBean);
    m_initialExpansionTreeNodes = new ArrayList();
    
    // Private list names are the collection constants with the user's numeric key appended; for
    // example, key 42 gives SYS_PRIVATE_FOR_USER followed by 42.
    String userKeyStr = Integer.toString(m_loginBean.getMxUser().getKey());
    m_userSysPrivCollName = MxCollectionConstants_t.SYS_PRIVATE_FOR_USER + userKeyStr;
    m_userEvPrivCollName = MxCollectionConstants_t.EV_PRIVATE_FOR_USER + userKeyStr;
    m_statusMapping = new MxStatusMapping();
}

private void saveStatusLevelTag(int treeLevel, MxTag statusTag)
{
    // Keys are depths as strings. A later collection whose children sit at the same depth replaces
    // the earlier tag, so each key holds the most recently added such collection.
    m_statusLevels.put(String.valueOf(treeLevel), statusTag);
    m_debug.fine("  <***> putting status tag at level=" + treeLevel);
}

private MxTag getStatusLevelTag(int treeLevel)
{
    // Returns null when no collection has been saved for that depth; the catch only logs and
    // leaves null.
    MxTag tag = null;
    try {
        tag = (MxTag) m_statusLevels.get(String.valueOf(treeLevel));
    } catch (Exception e) {
        m_debug.panic("  <***> putting status tag at level=" + treeLevel);
    }
    return tag;
}
/**
 * Raises the status of enclosing collection tags, starting with the tag saved under treeLevel (the
 * member's parent collection) and recursing one level up until a depth has no tag. Statuses of
 * zero or below are ignored. A tag without a status value compares as -1. The value is replaced
 * and made visible only when compareSIMStatus returns 1, and the recursion continues either way.
 * Key 2 is never saved, so the walk always stops there at the latest.
 */
private void updateStatusTags(int treeLevel, int status)
{
    if(status <= 0) return;
    
    MxTag statusTag = getStatusLevelTag(treeLevel);
    if ( statusTag != null ) {
        int stat = -1;
        if (statusTag.getAttr("mx_status_value") != null) {
            stat = Integer.parseInt(statusTag.getAttr("mx_status_value"));
            m_debug.fine("   --> status returned from statustag=" + stat + " at tree level="+treeLevel);
        } else {
            m_debug.fine("   --> no status value defined at tree level" + treeLevel);
        }
        if(m_statusMapping.compareSIMStatus(status, stat) == 1){
            statusTag.setAttr("mx_status_value", ""+status);
            statusTag.setAttr("status_hidden", "false");
        }
        updateStatusTags(treeLevel - 1, status);
    } else {
        m_debug.fine("   --> no status tag defined at tree level" + treeLevel);
    }
}

}
