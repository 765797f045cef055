/*
 * Turns the collection tree fetched from the collection service into a Swing tree model whose
 * nodes hold MxTag objects for a tree-table view. setCollectionTreeModel drives the work.
 * retrieveCollectionTree picks the system-list or event-list root by branch type.
 * rebuildCollectionTree filters the root's children by private-collection ownership and the
 * public-list privilege. renderCollectionTree then replaces each MxCollectionMember user object
 * with a tag built by setTagObject. Rendering also fills the list of tag ids to expand first and
 * the selected tag id, so setBranchType and setSelectedId must be called before
 * setCollectionTreeModel to take effect. processCollectionMember separately flattens one member
 * into a Properties entry.
 */
package com.hp.mx.portal.monitor;

import com.hp.mx.core.client.MxCollectionClient;
import com.hp.mx.core.client.MxNodeClient;
import com.hp.mx.core.client.MxQueryClient;
import com.hp.mx.core.collectionmanager.MxCollection;
import com.hp.mx.core.collectionmanager.MxCollectionConstants_t;
import com.hp.mx.core.collectionmanager.MxCollectionMember;
import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.querymanager.Query;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.html.core.MxDefaultTag;
import com.hp.mx.html.core.MxTag;
import com.hp.mx.portal.res.MxResourceBean;
import com.hp.mx.portal.ui.MxLoginBean;
import com.hp.mx.utilities.DebugSubsystem;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

/**
 * The customize treetable render to handle
 * MxCollection Tree to MxTag Object conversion
 */

public class  MxCustomizeTreeTableRender implements MxCustomizeCollectionConstants_t
{
	
    /**
     * Class-based debug subsystem
     */
    private static final DebugSubsystem m_debug = new DebugSubsystem(MxCustomizeTreeTableRender.class, "UINavigation");
	
	//The login bean
	private MxLoginBean m_loginBean = null;
	
	//The Mx Collection client 
	private MxCollectionClient myCollectionClient = null;
	
	//The Mx node client 
	private MxNodeClient myNodeClient = null;

	/**
	 * Resolves QUERY members to their Query objects, for the display name, the query id and the
	 * query type.
	 */
	private MxQueryClient myQueryClient = null;

	/**
	 * Compared case-insensitively against "sysbranch" and "evbranch"; any other value makes
	 * retrieveCollectionTree find no collection and return null.
	 */
	private String m_branchType = "sysbranch";
	
	/**
	 * Names of the current user's own private collections, each built by appending the user key to
	 * a fixed prefix; rebuildCollectionTree keeps only private collections whose names match one
	 * of these.
	 */
	String m_userSysPrivCollName = null;
	String m_userEvPrivCollName = null;
	
	//The customized collection tree
    DefaultMutableTreeNode m_collTree = null;

	 
	/**
	 * Tag id of the node whose id matched m_selectedId during the last render; reset to null
	 * before each render and left null when nothing matches.
	 */
	private String m_selectedTagId = null;
	
	/**
	 * Compared with each member's object id and, for queries, also with the query id; null or
	 * empty disables selection.
	 */
	private String m_selectedId = null;
	
	/**
	 * Tag ids to expand at first display, appended during rendering and cleared at the start of
	 * each setCollectionTreeModel call; the same id can be added more than once.
	 */
	private List m_initialExpansionTreeNodes = null;
    
    /**
     * Stays null if the "MxMonitor" bundle cannot be loaded, because the constructor only logs
     * that failure.
     */
    private MxResourceBean m_resBean = null;
	
     
    /**
     * The constructor fo the MxCustomizeTreeTableRender
     * 
     * @param loginBean MxLoginBean object
     */
    public MxCustomizeTreeTableRender(
            MxLoginBean loginBean)
    {
        String METHOD_NAME = "MxCustomizeTreeTableRender()";
        m_debug.enter(METHOD_NAME);
        // Copy the bean object
        m_loginBean = loginBean;
		// Created once here; the getter hands out this same list, and later renders clear and
		// refill it in place.
		m_initialExpansionTreeNodes = new ArrayList();
		myCollectionClient = m_loginBean.getCollectionClient();
		myNodeClient = m_loginBean.getNodeClient();
		myQueryClient = m_loginBean.getQueryClient();		
		// The user key is appended to each prefix, so every user gets a distinct private
		// collection name.
		m_userSysPrivCollName = MxCollectionConstants_t.SYS_PRIVATE_FOR_USER + m_loginBean.getMxUser().getKey();
		m_userEvPrivCollName = MxCollectionConstants_t.EV_PRIVATE_FOR_USER + m_loginBean.getMxUser().getKey();

        // Get the resource bundle object
        try{
        	// A MissingResourceException is logged and swallowed, leaving m_resBean null.
        	m_resBean = new MxResourceBean(m_loginBean.getLocale(), "MxMonitor");
        } catch (MissingResourceException mre) {  
            // We can just ignore this unexpected error
            m_debug.exception(mre);  
        }
        
        m_debug.exit(METHOD_NAME);
    }
    
	/**
	 * Returns the live list, not a copy; its contents change on the next setCollectionTreeModel
	 * call.
	 */
	public List getInitialExpansionTreeNodes()
	{
		return m_initialExpansionTreeNodes;
	}


	/**
	 * Takes effect on the next retrieveCollectionTree call; the value is not checked here.
	 */
	public void setBranchType(String branchType)
	{
		m_branchType = branchType ;
	}

    
    /**
     * Returns null when the branch type matches neither name, when the collection is not found, or
     * when any exception is thrown; exceptions are only logged.
     */
    public DefaultMutableTreeNode retrieveCollectionTree()
    {
        String METHOD_NAME = "MxCustomizeTreeTableRender:retrieveCollectionTree()";
        m_debug.enter(METHOD_NAME);
        DefaultMutableTreeNode collTree = null;

		MxCollection coll = null;

    	try
    	{
			if (m_branchType.equalsIgnoreCase("sysbranch"))
			{
				coll = myCollectionClient.getCollection(MxCollectionConstants_t.SYSLISTS_COLLECTION);
			}else if(m_branchType.equalsIgnoreCase("evbranch"))
			{
				coll = myCollectionClient.getCollection(MxCollectionConstants_t.EVLISTS_COLLECTION);
			}
    	    if(coll != null)
    	    {

                // The whole subtree is fetched in one call, keyed by the root collection's object
                // id.
                collTree = myCollectionClient.findCollectionTree(coll.getObjectID());
            }
            else
            {
                    m_debug.finest("coll null");
            }
        }
        catch(Exception ex)
        {
                m_debug.error("Exception in retrieveCOllection Tree" + ex.toString());
        } 
        
        m_debug.exit(METHOD_NAME);
        return collTree;
    }
    

    
    /**
     * Returns null when no tree was retrieved or when any Throwable is thrown, since the catch
     * below only logs it.
     */
    public DefaultTreeModel setCollectionTreeModel()
    {
        String METHOD_NAME = "MxCustomizeTreeTableRender:setCollectionTreeModel()";
        m_debug.enter(METHOD_NAME);
        DefaultTreeModel treeModel = null;
        DefaultMutableTreeNode collTree = null;
        DefaultMutableTreeNode newTree;

        try{
            // The root is rendered at level 1, and each COLLECTION level below adds one.
            int treeLevel = 1;
            collTree = this.retrieveCollectionTree();
					if(null == collTree)
					{
						m_debug.fine(" in dumpCollectionTree, collection tree is null");
						m_debug.exit(METHOD_NAME);
						return treeModel;
					}
		
					m_debug.fine("Calling rebuild collection tree");
                    // Filtering must come before rendering, because rebuildCollectionTree reads
                    // MxCollectionMember user objects that renderCollectionTree replaces with
                    // tags.
                    newTree = rebuildCollectionTree(collTree);
					m_debug.fine("DONE rebuilding the collection tree");
					m_debug.fine("Final collectiontree childCount==" + newTree.getChildCount());

                    //First clear the data first
                    m_initialExpansionTreeNodes.clear();
                    // Clearing here matters because setTagObject only appends ids and sets the
                    // selected id on a match, so stale values would otherwise survive.
                    m_selectedTagId = null;
                    //then render the tree
                    this.renderCollectionTree(newTree,treeLevel);
                    treeModel = new DefaultTreeModel(newTree);
		}catch(Throwable e)
		{
			m_debug.exception(e);
		}
        m_debug.exit(METHOD_NAME);
        return treeModel;
    }

    
    /**
     * Visits nodes depth-first, parent before children, and casts each user object to
     * MxCollectionMember. Each node can therefore be rendered only once, since a second pass would
     * find MxTag objects and fail the cast.
     */
    private void renderCollectionTree(
            DefaultMutableTreeNode treeNode, int level)
    {
        String METHOD_NAME = "MxCustomizeTreeTableRender:renderCollectionTree()";
        m_debug.enter(METHOD_NAME);
        MxCollectionMember memberNode =  null;
        Enumeration childrenNodes = null;
        MxTag tag = null;
        DefaultMutableTreeNode childNode = null;
        
        memberNode = (MxCollectionMember)treeNode.getUserObject();
		String memberName = memberNode.getMemberObjectName();
		m_debug.fine("    <---> in customize; membername=" + memberName);
        //Convert to tag type
        tag = this.setTagObject(memberNode, level);
        //Reset the user object into the tree
        treeNode.setUserObject(tag);
        //Checking for children
        //The condition to check for bold
        if(treeNode.getChildCount() > 0)
        {
            // Any node with children is bolded, whatever its type; setTagObject also bolds
            // collections and queries that resolve.
            tag.setAttr("bold", "true");
        }
        // Only COLLECTION nodes with children are descended into, so the children of other node
        // types keep their MxCollectionMember user objects.
        if((memberNode.getObjectType().equalsIgnoreCase("COLLECTION")) && 
                (treeNode.getChildCount() > 0))
        {
            // For example, the root renders at level 1, its children at 2 and their children at 3.
            level++;
            childrenNodes = treeNode.children();
            while (childrenNodes.hasMoreElements())
            {
                childNode = (DefaultMutableTreeNode)childrenNodes.nextElement();
                this.renderCollectionTree(childNode,level);
            }
        }
        m_debug.exit(METHOD_NAME);
    }

	 private DefaultMutableTreeNode rebuildCollectionTree(DefaultMutableTreeNode collTree)
	 {
		    String METHOD_NAME = "MxCustomizeTreeTableRender:rebuildCollectionTree()";
			m_debug.enter(METHOD_NAME);
			// The new root shares the original root's user object; only its direct children are
			// filtered, and each kept child carries its whole subtree.
			DefaultMutableTreeNode myTree = new 		DefaultMutableTreeNode(collTree.getUserObject());
			// The children are copied into a list first, because DefaultMutableTreeNode.add
			// removes a node from its old parent, which would disturb a live enumeration of
			// collTree's children.
			Enumeration childrenNodes = Collections.enumeration(Collections.list(collTree.children()));
			
			DefaultMutableTreeNode  childNode= null;
			
			m_debug.fine("-------> in customize # of child Nodes = " + collTree.getChildCount());
			
			// Iterate thru childNode..
			while (childrenNodes.hasMoreElements())
			{
				childNode = (DefaultMutableTreeNode)childrenNodes.nextElement();
				// Private system / event lists only contribute the user specific
				// private collection; other lists need the public list privilege
				
				// Check here whether the member is a private system or event list collection
				MxCollectionMember childMem = (MxCollectionMember)childNode.getUserObject();
				String childMemName = childMem.getMemberObjectName();
				m_debug.fine("Child Name is " + childMemName);
                
                Vector toAdd = new Vector();
				// A private system or event list container is not copied itself. Only the current
				// user's own private collection inside it is lifted to sit directly under the new
				// root. For example, if the container holds private collections for two users,
				// only the one named with this user's key is kept.
				if (childMemName.equals(MxCollectionConstants_t.SYSLISTS_PRIVATE_COLLECTION) ||
					childMemName.equals(MxCollectionConstants_t.EVLISTS_PRIVATE_COLLECTION))
				{
					m_debug.fine("# Found systlist/evelist private collection");
					m_debug.fine("# of user specific private are " + childNode.getChildCount());
					
					if(childNode.getChildCount() > 0)
					{
						Enumeration privateNodes = childNode.children();
						// Counts visited nodes only for the log line below; it ends at the child
						// count plus one.
						int i=1;
						while(privateNodes.hasMoreElements())
						{
							DefaultMutableTreeNode aPrivateNode = (DefaultMutableTreeNode) privateNodes.nextElement();
							MxCollectionMember privateMem = (MxCollectionMember)aPrivateNode.getUserObject();
							String privateMemName = privateMem.getMemberObjectName();
							
							if((privateMemName.equals(m_userSysPrivCollName)) ||
								(privateMemName.equals(m_userEvPrivCollName)))
							{
								m_debug.fine("Adding the node " + privateMemName + " to the tree since it is user specific node");
								// Add the user specific private collection to the collection tree.
								toAdd.add(aPrivateNode);
							}
							else
							{
								m_debug.fine("Not adding node with Name= " + privateMem + 
												" since is not user specific"); 
							}
							i++;
						}
						
						m_debug.fine("Checking whether enumeration worked: Total i" + i);
					}
				
					// Now that we have extracted user specific private node, we can merge these nodes
					// back to the tree
					for(int i=0;i< toAdd.size(); i++)
					{
						m_debug.fine("Adding node at i= " + i);
						myTree.add((DefaultMutableTreeNode)toAdd.elementAt(i));
					}
					
				}
				else
				{
				
					// Not a private event/system list ... so
					// copy it completely if the user has the public list privilege
					
					if(MxMonitorCommon.hasPubListModPriv(m_loginBean.getMxUser()))
					{
						m_debug.fine("Not a private event/system list, so copying it completly");
						// The child is moved, not copied, with its whole subtree.
						myTree.add(childNode);
					}
					else
					{
						m_debug.fine("Not a private event/system list, but the user has no privilege");
					}
				}
				
			}	
			
			return myTree;
	 }
        
    
    /**
     * Builds the display tag for one member and, as a side effect, records expansion ids and the
     * selected tag id. Name, subtype, collId and boldness come from the collection or query
     * service when that lookup succeeds.
     */
    private MxTag setTagObject(
            MxCollectionMember memberNode,int level)
    {
        String METHOD_NAME = "MxCustomizeTreeTableRender:setTagObject()";
        m_debug.enter(METHOD_NAME);
        String typeStr = "";
        String typeSubStr = "";
        String memberName = null;
        String collId = null;
        String collMemId = null;
        //Initialize the default values for visible and status
        String visibleFlag = m_resBean.getString("YES");
        String statusFlag = m_resBean.getString("YES");
        boolean isBold = false;
        int status = -1;
        boolean addDisabledExpandIcon = false;
        
        String parentPath = memberNode.getFullParentPath();
        // The parent path plus the member's object id identifies the node's position, so the same
        // object under two parents gets two different tag ids.
        String fullPath = parentPath + memberNode.getMemberObjectID().toString();
        
        m_debug.fine("--->Full Path for the node= " + fullPath);
        
        // hashCode may be negative, giving ids such as "C-1234"; different paths can still hash to
        // the same id.
        int currId = fullPath.hashCode();
        
        String strId = "C" + Integer.toString(currId);
        
		memberName = memberNode.getMemberObjectName();
		collMemId = memberNode.getMemberObjectID().toString();
		// collId starts as the member object id and is replaced by the query id for queries.
		collId = collMemId;
        
        m_debug.fine(" ---------------->");
		m_debug.fine(" --->Collection member Name  " + memberName);
		m_debug.fine(" --->Collection Id is " + collId);
		m_debug.fine(" --->Collection Member object Id is " + collMemId);
        m_debug.fine(" --->Tag Id " + strId);
		m_debug.fine(" ---------------->");
        
        typeStr = memberNode.getObjectType();
        status = memberNode.getDisplayStatusFlag();
       	// The selected node is also added to the expansion list so that it is visible at first
       	// display.
       	if((m_selectedId != null) && (!m_selectedId.equals("")) &&
            (m_selectedId.equals(collId)))
		{
			m_debug.fine( "Found Last modified collection:::" + m_selectedId);
			//The this tag will be the initial selected tag
			
			m_initialExpansionTreeNodes.add(strId);
			m_selectedTagId = strId;
		}
  
		if(memberNode.getIsHidden() == true)
		{
			visibleFlag = m_resBean.getString("NO");

        }
        
		// Event lists always show "-" for status. Otherwise a flag of -1 shows "-", 0 shows NO,
		// and any other value, such as 1, keeps YES.
		if(m_branchType.equalsIgnoreCase("evbranch"))
		{
			statusFlag = "-";
		}
		else
		{
			if(status == -1)
			{
				statusFlag = "-";
			}
			else if(status == 0){
				statusFlag = m_resBean.getString("NO");
			}
		}

		//if type string is collection, get the mx collection object to retrieve the sub type
        if (memberNode.getObjectType().equalsIgnoreCase("COLLECTION"))
		{
			MxCollection aColl = null;
			try
			{
				aColl = myCollectionClient.getCollection(memberNode.getMemberObjectID());
				int type = aColl.getType();
				
				typeSubStr = aColl.getTypeString(type);
					
				memberName = aColl.getDisplayName(m_loginBean.getLocale());
				
				isBold = true;
								
				// Shared and user private collections are expanded initially
				String collName = aColl.getName();
				
				// Shared lists, the systems-by-type collection and this user's private lists start
				// expanded.
				if(	(collName.equals(m_userSysPrivCollName)) || 
					(collName.equals(MxCollectionConstants_t.SYSLISTS_SHARED_COLLECTION)) ||
					(collName.equals(MxCollectionConstants_t.EVLISTS_SHARED_COLLECTION)) ||
                    (collName.equals(MxCollectionConstants_t.SYSTEMS_BY_TYPE)) ||
					(collName.equals(m_userEvPrivCollName)))
				{
					m_debug.fine("Adding the coll ection with name to expansion= " + collName + " and tag is" + strId);
					//The tag corresponding to this node will be included
					// as part of the initial expansion list of nodes

					m_initialExpansionTreeNodes.add(strId);

				}

			}
			catch(MxException e)
			{
				m_debug.error(" --->getCollection() gets an exception");
				m_debug.exception(e);
			}
		}
		else if (memberNode.getObjectType().equalsIgnoreCase("QUERY"))
		{
			Query query = null;
			try{
				query = myQueryClient.getQuery(memberNode.getMemberObjectID());
				String queryType = query.getQueryType();
				memberName = query.getDisplayName(m_loginBean.getLocale());

                // Queries are identified by query id, so the selection check below is repeated
                // against that id.
                collId = Integer.toString(query.getQueryId());
                isBold = true;
       			if((m_selectedId != null) && (!m_selectedId.equals("")) &&
  					   (m_selectedId.equals(collId)))
				{
					m_debug.fine( "Found Last modified collection:::" + m_selectedId);
					//The this tag will be the initial selected tag
					m_initialExpansionTreeNodes.add(strId);
					m_selectedTagId = strId;
				}
               
                // The query type is mapped to a list subtype; any other type falls back to the
                // member's object type string.
                if(queryType.equalsIgnoreCase("DeviceViews"))
                {
                    typeSubStr = "syslist";
                }else if(queryType.equalsIgnoreCase("ClusterViews"))
                {
                    typeSubStr = "clusterlist";
                }
                else if(queryType.equalsIgnoreCase("EventViews"))
                {
                    typeSubStr = "evlist";
                }
                else
                {
                    typeSubStr = memberNode.getObjectType();
                }

			}catch(MxException e)
			{
				m_debug.error("--->getMxQuery() gets an exception");
				m_debug.exception(e);
			}
		}		
		MxTag myTag = new MxDefaultTag(memberName);
        myTag.setAttr("id",strId);
        if(isBold == true){
            myTag.setAttr("bold","true");
        }
        if(addDisabledExpandIcon == true){
            myTag.setAttr("disabled_branch","true");
        }
        // A member with no default view is treated as using the tree view.
        String defaultView = memberNode.getDefaultView();
        if(null == defaultView){
            defaultView = "treeview";
        }

        //Set the customized attributes for the MX Tag
        myTag.setDomAttr("collID",collId);
        myTag.setDomAttr("collMemID",collMemId);
        
        myTag.setDomAttr("collEditFlag",Integer.toString(memberNode.getEditFlags()));
		// The parent id is the owning collection's LUID.
		myTag.setDomAttr("collParentID",Long.toString(memberNode.getCollectionLUID()));
        myTag.setDomAttr("collDefaultView",defaultView);
		myTag.setDomAttr("collName",memberName);
		myTag.setDomAttr("collType",typeStr);
		myTag.setDomAttr("collDisplayFlag",Integer.toString(status));
		myTag.setDomAttr("collVisibleFlag",visibleFlag);
		myTag.setDomAttr("collSubType",typeSubStr);
				
		//Render the visible and status
		//for the sub tree
		List list = new Vector();
		
		MxDefaultTag visTag = new MxDefaultTag(visibleFlag);
		visTag.setAttr("align", "center");
		
		MxDefaultTag statusTag = new MxDefaultTag(statusFlag);
		statusTag.setAttr("align", "center");
		
		list.add(visTag);
		list.add(statusTag);
		
		myTag.setAttr( "tree_table_data", list);
        
        m_debug.exit(METHOD_NAME);

        return myTag;
        
    }
    
    /**
     *	This method is used for process the collection member and storing the entries
     *	into properties
     *  The properties value will be stored in the following order
     *	1. collID
     *  2. collectionName
     *  3. collectionType
     *  4. isHidden
     *  5. collectionDisplayFlag
     *	6. collectionDefaultView
     *	7. collectionEditFlag
     */
    public Properties processCollectionMember(MxCollectionMember collMember)
        throws IOException
    {
        // Builds one "key=value;" string in the order given above and stores it under the member's
        // name. For example, a collection member gives
        // "collID=42;collName=Name;collType=COLLECTION;isHidden=false;collDisplayFlag=1;collDefaultView=treeview;collEditFlag=0;".
        StringBuffer buf = new StringBuffer();
        MxCollection aColl = null;
		MxNode aNode = null;
        String memberName = collMember.getMemberObjectName();
		Properties currProp = new Properties();
		Query query = null;
		
        buf.append("collID");
        buf.append("=");
        buf.append(collMember.getMemberObjectID().toString());
        buf.append(";");
        
		// If the lookup fails, or the type is not COLLECTION, QUERY or NODE, collName and collType
		// are left out, and the property key stays the member object name.
		if (collMember.getObjectType().equalsIgnoreCase("COLLECTION"))
		{
			try
			{
				aColl = myCollectionClient.getCollection(collMember.getMemberObjectID());
				
				memberName = aColl.getDisplayName(m_loginBean.getLocale());
					
				buf.append("collName");
		        buf.append("=");
		        buf.append(memberName);
		        buf.append(";");
				buf.append("collType");
        		buf.append("=");
		        buf.append("COLLECTION");
		        buf.append(";");
			}
			catch(MxException e)
			{
				m_debug.error(" getCollection() gets an exception");
				m_debug.exception(e);		
			}
		}	
		else if (collMember.getObjectType().equalsIgnoreCase("QUERY"))
		{
			try
			{
				query = myQueryClient.getQuery(collMember.getMemberObjectID());
				memberName = query.getDisplayName(m_loginBean.getLocale());

				buf.append("collName");
		        buf.append("=");
		        buf.append(memberName);
		        buf.append(";");
				buf.append("collType");
        		buf.append("=");
		        buf.append("QUERY");
		        buf.append(";");
			}catch(MxException e)
			{
				m_debug.error(" getMxQuery() gets an exception");
				m_debug.exception(e);
			}
		}
		else if (collMember.getObjectType().equalsIgnoreCase("NODE"))
		{
            try
            {
            	aNode = myNodeClient.getNode(collMember.getMemberObjectID(),false);
				
				memberName = aNode.getNameString();
					
				buf.append("collName");
		        buf.append("=");
		        buf.append(memberName);
		        buf.append(";");
				buf.append("collType");
        		buf.append("=");
		        buf.append("NODE");
		        buf.append(";");
            }catch(MxException mue)
            {
                m_debug.error(" getNode() gets an exception");
                m_debug.exception(mue);
            }

        }
                 
		buf.append("isHidden");
        buf.append("=");
		buf.append(collMember.getIsHidden());
        buf.append(";");
		
		buf.append("collDisplayFlag");
        buf.append("=");
		buf.append(collMember.getDisplayStatusFlag());
        buf.append(";");
		
		buf.append("collDefaultView");
        buf.append("=");
		// A null default view is appended as the text "null".
		buf.append(collMember.getDefaultView());
        buf.append(";");
		
		buf.append("collEditFlag");
        buf.append("=");
		buf.append(collMember.getEditFlags());
        buf.append(";");
        
        // The returned Properties always holds exactly one entry, keyed by the display name when a
        // lookup succeeded.
        currProp.setProperty(memberName,buf.toString());
        
        return currProp;
    }
    
 
    /**
     * Logs each node's tag attributes; user objects must already be MxDefaultTag, so this only
     * works on a tree after renderCollectionTree. Unlike rendering, it descends into every node
     * with children.
     */
    private void printCollectionTree(
            DefaultMutableTreeNode treeNode, int level)
    {
        String METHOD_NAME = "MxCustomizeTreeTableRender:printCollectionTree()";
        m_debug.enter(METHOD_NAME);
        MxDefaultTag colTag =  null;
    	
        colTag = (MxDefaultTag)treeNode.getUserObject();
		m_debug.fine("---->Tag Values= COLL_TYPE:" + colTag.getDomAttr("collType") +
					 " COLL_ID:" + colTag.getDomAttr("collID") +
					 " COLL_NAME " + colTag.getDomAttr("collName") +
					 " COLL_MEM_ID" + colTag.getDomAttr("collMemID") + 
					 "collEditFlag" + colTag.getDomAttr("collEditFlag"));
		
        //Checking for children
        if(treeNode.getChildCount() > 0)
        {
            level++;
            Enumeration childrenNodes = treeNode.children();
            while (childrenNodes.hasMoreElements())
            {
                this.printCollectionTree((DefaultMutableTreeNode)
                        childrenNodes.nextElement(),level);
            }
        }
		m_debug.exit(METHOD_NAME);
	}
				
	/**
	 * Read during the next render; it is matched against member object ids and query ids.
	 */
	public void setSelectedId(String id)
	{
		m_selectedId = id;
	}
	
	/**
	 * Holds the value from the most recent setCollectionTreeModel call.
	 */
	public String getSelectedTagId()
	{
		return m_selectedTagId;
	}

}
