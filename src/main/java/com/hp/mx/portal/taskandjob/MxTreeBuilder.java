/*
 * Builds a Swing tree model of collections, queries and managed nodes from a collection
 * enumeration, and tags each tree node with display and status attributes. Setters choose the
 * starting collection, the list types and the selection type. buildTree then hands this object to
 * an MxCollectionEnumerator, which calls processCollectionMember for each member along with its
 * depth. setBranchPointers turns those depths into parent links, and each collection's tag is
 * stored by depth so that updateStatusTags can push a node's status up through its enclosing
 * collections. The finished tree is read through getTreeModel and getNumChildren.
 */
package com.hp.mx.portal.taskandjob;

import com.hp.mx.core.client.MxCollectionClient;
import com.hp.mx.core.client.MxDynamicStatusClient;
import com.hp.mx.core.client.MxGroupClient;
import com.hp.mx.core.collectionmanager.MxCollection;
import com.hp.mx.core.collectionmanager.MxCollectionConstants_t;
import com.hp.mx.core.collectionmanager.MxCollectionMember;
import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.objectmodel.MxGUID;
import com.hp.mx.core.objectmodel.MxObjectID;
import com.hp.mx.core.querymanager.Query;
import com.hp.mx.html.core.MxDefaultTag;
import com.hp.mx.html.core.MxTag;
import com.hp.mx.portal.core.MxCollectionEnumerationProcessor;
import com.hp.mx.portal.core.MxCollectionEnumerator;
import com.hp.mx.portal.ui.MxLoginBean;
import com.hp.mx.portal.utilities.MxCollectionUIUtil;
import com.hp.mx.utilities.MxStatusMapping;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeModel;

public class MxTreeBuilder implements MxCollectionEnumerationProcessor
{
    /**
     * Minimum member depth taken into the tree when no collection is selected; shallower members
     * are skipped. For example, a member at level 2 is dropped, while one at level 3 becomes a
     * direct child of the root.
     */
    private static final int INDENT_START = 3;
    /**
     * Depth of the last accepted member. buildTree resets it to 0, so the first accepted member
     * always counts as deeper and attaches to the root.
     */
    private int               myCurrentLevel      = 0;
    private MxLoginBean       myLoginBean         = null;
    private MxCollectionClient       myCollectionClient  = null;
    private MxCollectionEnumerator   myCollectionEnumerator = null;
    private MxDynamicStatusClient    myStatusClient      = null;
    private MxGroupClient    myGroupClient      = null;
    private DefaultMutableTreeNode myTree              = null;
    /**
     * Node that new members are added under. It is null until the first accepted member of an
     * enumeration, when it becomes myTree.
     */
    private DefaultMutableTreeNode myParent            = null;
    /**
     * Most recently created tree node of any type, which becomes the parent when the next member
     * is deeper. addQueryNodes also adds children to it, so it must hold the query's node before
     * that call.
     */
    private DefaultMutableTreeNode myBranch            = null;
    private TreeModel myTreeModel         = null;
    /**
     * Selected collection to build from; null means the system and/or event list roots chosen by
     * myListType are used instead.
     */
    private MxObjectID      myObjectID          = null;
    private String          mySelectionType     = "";
    private String          myListType          = "";
    /**
     * Maps a depth, as a decimal string, to the tag of the latest collection whose members sit at
     * that depth. A later collection at the same depth replaces the entry.
     */
    private HashMap         myStatusLevels      = new HashMap();
    private MxCollectionUIUtil myCollUIUtil        = null;
    private MxStatusMapping myStatusMapping     = new MxStatusMapping();
    private boolean         myIsFilter          = false;
    
    /**
     * Clients are fetched from the login bean once here and reused by every build.
     */
    public MxTreeBuilder(MxLoginBean loginBean) 
    {
        myLoginBean = loginBean;
        myCollectionClient = myLoginBean.getCollectionClient();
        myStatusClient     = myLoginBean.getDynamicStatusClient();
        myGroupClient      = myLoginBean.getGroupClient();
        myCollUIUtil       = new MxCollectionUIUtil(myLoginBean);
    }
    
    public void setIsFilter(boolean set)
    {
        myIsFilter = set;
    }
    public void setSelectionType(String selectionType) 
    {
        if (selectionType != null)
        {
            mySelectionType = selectionType;
        }
    }
    
    public void setListType(String listType)
    {
        if (listType != null)
        {
            myListType = listType;
        }
    }

    /**
     * A null GUID leaves any previously set collection in place; clearSets is what returns the
     * builder to no selection.
     */
    public void setCollectionGUID(String guid)
    {
        if (guid == null)
        {
            return;
        }
        myObjectID = new MxObjectID(new MxGUID(guid));
    }
    
    /**
     * Resets the build inputs and the status map, but not the filter flag or the last tree, which
     * the next buildTree replaces.
     */
    public void clearSets()
    {
        myObjectID = null;
        myListType = "";
        mySelectionType = "";
        myStatusLevels = new HashMap();
    }
    
    /**
     * Counts only the root's direct children, and returns 0 before the first build.
     */
    public int getNumChildren()
    {
        return myTree == null ? 0 : myTree.getChildCount();
    }
    
    public TreeModel getTreeModel()
    {
        return myTreeModel;
    }
    
    /**
     * This method is called by the MxCollectionEnumerator class for 
     * each member of the collection being enumerated.
     *
     * @param collectionMember MxCollectionMember instance to be processed
     * @return true to continue processing, false to stop processing
     */
    public boolean processCollectionMember(MxCollectionMember collectionMember,
                                           int memberLevel)
        throws IOException
    {
        boolean result = true;
        // Accepts a member in two cases: a collection is selected and the member is not that
        // collection itself, or none is selected and the member's depth is at least INDENT_START.
        if ((myObjectID == null || 
             !myObjectID.equals(collectionMember.getMemberObjectID())) &&
              (myObjectID != null ||
                  memberLevel >= INDENT_START))
        {
                // This is not the selected collection or this
                // is a subcollection of the selected group
                setBranchPointers(memberLevel);
    
                // Stays -1 for collections and for nodes skipped by the selection type, so
                // updateStatusTags below does nothing for them.
                int status = -1;
                if (collectionMember.getObjectType().equalsIgnoreCase("COLLECTION"))
                {
                    // This is a collection within the collection
                    // continue to enumerate
                    MxCollection collection = (MxCollection)myCollUIUtil.getMemberObject(
                                                collectionMember.getMemberObjectID());
                    //SET MX, status parms
                    MxTag myTag = new MxDefaultTag(collection.getDisplayName(myLoginBean.getLocale()));
                    myTag.setAttr("collectionObject", collectionMember);
                    myTag.setAttr("mx_type", "collection");
                    myBranch = new DefaultMutableTreeNode(myTag, true);
                    // A collection with no members is still added, but it is marked disabled.
                    if(myCollUIUtil.getCollectionMembers(collection.getObjectID()).size() == 0)
                    {
                        myTag.setAttr("disabled_branch", "true");
                    }
                    // Starts with status 0 and hidden; updateStatusTags unhides it once a
                    // descendant reports a higher status.
                    myTag.setAttr("mx_status_value", "0");
                    myTag.setAttr("status_hidden", "true");
                    // Saved at memberLevel+1 because the collection's members arrive one level
                    // deeper and look up their enclosing collection at their own level.
                    saveStatusLevelTag(memberLevel+1, myTag);
                    myParent.add((MutableTreeNode)myBranch);
                }
                else if (collectionMember.getObjectType().equalsIgnoreCase("QUERY") 
                            )
                {
                    // Process the query and get the node list from the group client
                    
                    Query query = (Query)myCollUIUtil.getMemberObject(
                                     collectionMember.getMemberObjectID());
                    // In filter mode, the queries named All Systems and All Events are left out:
                    // they get no tree node, and enumeration continues.
                    if (myIsFilter &&
                        (query.getName().equalsIgnoreCase("All Systems") ||
                         query.getName().equalsIgnoreCase("All Events")))
                    {
                        return result;
                    }
                    //SET MX, status parms
                    MxTag myTag = new MxDefaultTag(query.getDisplayName(myLoginBean.getLocale()));
                    myTag.setAttr("collectionObject", collectionMember);
                    myTag.setAttr("mx_type", "list");
                    // myBranch must point at the query's node before addQueryNodes runs, because
                    // that method attaches the query's nodes to it.
                    myBranch = new DefaultMutableTreeNode(myTag, true);
                    status = addQueryNodes(collectionMember.getMemberObjectID());
                    // -1 means the node set was null, unreadable or empty, so the query is shown
                    // disabled with its status hidden.
                    if(status != -1)
                    {
                        myTag.setAttr("mx_status_value", ""+status);
                    }
                    else
                    {
                        myTag.setAttr("disabled_branch", "true");
                        myTag.setAttr("mx_status_value", "0");
                        myTag.setAttr("status_hidden", "true");
                    }
                   
                    myParent.add((MutableTreeNode)myBranch);
                    
                }
                else if (collectionMember.getObjectType().equalsIgnoreCase("NODE")
                          && (mySelectionType.equals("") || mySelectionType.indexOf("individual") != -1))
                {
                    // Individual node added to collection
                    //SET MX, status parms
                    MxNode node = (MxNode)myCollUIUtil.getMemberObject(collectionMember.getMemberObjectID());
                    MxTag myTag = new MxDefaultTag(node.getNetworkName());
                    myTag.setAttr("collectionObject", collectionMember);
                    myTag.setAttr("mx_type", "node");
                    myBranch = new DefaultMutableTreeNode(myTag, false);
                    status = getNodeStatus(node);
                    if(status != -1)
                    {
                        myTag.setAttr("mx_status_value", ""+status);
                    }
                    myParent.add((MutableTreeNode)myBranch);
                }
                // update status tags
                updateStatusTags(memberLevel,status);
        }
        return result;
    }
    
     /**
     * Function to update all the status tags based
     * on the status of the current branch
     */
    private void updateStatusTags(int level,
                                  int status)
    {
        if(status <= 0) return;
        MxTag statusTag = getStatusLevelTag(level);
        if(statusTag != null )
        {
            int stat = -1;
            // A tag with no stored value is compared as -1.
            if(statusTag.getAttr("mx_status_value") != null)
            {
                stat = Integer.parseInt(statusTag.getAttr("mx_status_value"));
            }
            if(myStatusMapping.compareSIMStatus(status, stat) == 1)
            {
                statusTag.setAttr("mx_status_value", ""+status);
                statusTag.setAttr("status_hidden", "false");
            }
            updateStatusTags(level-1, status);
        }
    }
    
    /**
     * Moves myParent to match the new depth. A deeper member steps down to the last created node,
     * however large the jump; a shallower one climbs one parent per level. For example, depths 3,
     * 4, 4, 3 give the parents root, the first node, the first node, and root.
     */
    private void setBranchPointers(int memberLevel) 
    {
        if (memberLevel > myCurrentLevel)
        {
            // New branch is a child of the
            // current "branch"
            // Set the new branch as the "parent"
            if (myParent == null)
            {
                myParent = myTree;
            }
            else
            {
               myParent = myBranch;
            }
        }
        else if (memberLevel < myCurrentLevel)
        {
            // New branch is higher than the previous
            // Find the correct parent
            // for this level
            for (int i = 0; i < (myCurrentLevel - memberLevel); i++)
            {
                myParent = (DefaultMutableTreeNode)myParent.getParent();
            }
        }
        // same Level - no change to parent
        myCurrentLevel = memberLevel;
    }
    
    /**
     * Saves the status tag for the given tree level
     */
    private void saveStatusLevelTag(int level, MxTag statusTag)
    {
       myStatusLevels.put(String.valueOf(level), statusTag);
    }
    
    /**
     * Returns null for a level with no saved collection, which ends the climb in updateStatusTags.
     */
    private MxTag getStatusLevelTag(int level)
    {
        MxTag tag = null;
        try
        {
            tag = (MxTag)myStatusLevels.get(String.valueOf(level));
        }
        catch(Throwable t1)
        {
        }
        return tag;
    }
    
    /**
     * Starts a fresh root on each call. myStatusLevels is not cleared here, only by clearSets.
     * noAuth is passed unchanged to each enumerator.
     */
    public void buildTree(boolean noAuth)
    {
        myCurrentLevel = 0;
        myTree = new DefaultMutableTreeNode("root", true);
        myTreeModel = null;
        myParent = null;
        if (myObjectID == null)
        {
            // Check the flag to decide if systems or events should be enumerated
            if(myListType.indexOf("systemLists") != -1)
            {
                myCollectionEnumerator = new MxCollectionEnumerator(myLoginBean, 
                    MxCollectionConstants_t.SYSLISTS_COLLECTION, noAuth);
                myCollectionEnumerator.enumerate(this);
            }
            // Reset between the two enumerations so the event lists start again under the root, at
            // the same depths as the system lists.
            myCurrentLevel = 0;
            myParent = null;
            if(myListType.indexOf("eventLists") != -1)
            {
                myCollectionEnumerator = new MxCollectionEnumerator(myLoginBean, 
                    MxCollectionConstants_t.EVLISTS_COLLECTION, noAuth);
                myCollectionEnumerator.enumerate(this);
            }
        }
        else
        {
            String collectionName = null;
            try
            {
                collectionName = myCollectionClient.getCollection(myObjectID)
                                                   .getDisplayName(myLoginBean.getLocale());
            }
            catch (Throwable e)
            {
                // If the selected collection cannot be read, the build stops with myTreeModel left
                // null and the root empty.
                return;
            }
            // enumerate members of the collection and sub-collections
            myCollectionEnumerator = new MxCollectionEnumerator(myLoginBean, 
                 collectionName, noAuth);
            myCollectionEnumerator.enumerate(this);
        }
        // When no list type matched, the model wraps an empty root.
        myTreeModel = new DefaultTreeModel(myTree);
     
    }

    /**
     * Any failure from the status client is reported as -1, the same value used elsewhere for
     * unknown status.
     */
    private int getNodeStatus(MxNode node)
    {
        // Get the status value of the node, -1 if unavailable
        int status = -1;
        try
        {
            status = myStatusClient.getStatusValueForGuidString(node.getObjectID().toString());
        }
        catch(Throwable t)
        {
        }
        return status;
    }
    /** 
     * Add all query nodes to the tree
    */
    private int addQueryNodes(MxObjectID queryID)
    {
        int ourStatus = -1;
        int thisStatus = -1;
        Set nodes = null;
        try
        {
            nodes = myGroupClient.getNodes(queryID);
            if(nodes == null)
            {
                return ourStatus;
            }
        }
        catch(Throwable t)
        {
            return ourStatus;
        }
        MxNode node = null;

        
        Iterator iter = nodes.iterator();
        while(iter.hasNext())
        {
            MxTag myTag = null;
            node = (MxNode)iter.next();
            thisStatus = getNodeStatus(node);
            if(ourStatus == -1)
            {
                ourStatus = thisStatus;
            }
            else
            {
                
                if(myStatusMapping.compareSIMStatus(thisStatus, ourStatus) == 1) 
                {
                    ourStatus = thisStatus;
                }
            }
            // Now add the node as a branch
            //if we are editting , make sure we do not add the node now as we are not supposed
            //to include that level in the tree , just the status
            if(mySelectionType.equals("") || mySelectionType.indexOf("individual") != -1)
            {
                myTag = new MxDefaultTag(node.getNetworkName());
                // Each leaf gets a new NODE collection member, so it carries the same
                // collectionObject attribute as enumerated nodes.
                MxCollectionMember member = new MxCollectionMember();
				member.setMemberObjectID(node.getObjectID());
				member.setObjectType("NODE");
                myTag.setAttr("collectionObject", member);
                if(thisStatus != -1)
                {
                    myTag.setAttr("mx_status_value", ""+thisStatus);
                }
                MutableTreeNode newNode = new DefaultMutableTreeNode(myTag, false);
                myBranch.add(newNode);
            }
        }
        return ourStatus;
    }
}
