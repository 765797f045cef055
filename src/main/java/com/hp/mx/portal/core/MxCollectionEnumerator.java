/*
 * Walks a collection tree for a login session and hands each member it visits, with its depth, to
 * a caller-supplied `MxCollectionEnumerationProcessor`. Both constructors call `initialization`,
 * which looks up the named collection and fetches its tree once, with or without authorization
 * according to the `noAuth` flag. `enumerate` then recurses through `renderCollectionTree` from
 * level 1. Hidden members are skipped unless enabled, and combo collections are skipped when
 * disabled. Non-collection members are processed as leaves, and a collection's children are
 * descended only when the processor returns true. Under the system and event private-list
 * collections, only the current user's own child is processed and descended.
 */
package com.hp.mx.portal.core;

import com.hp.mx.core.client.MxCollectionClient;
import com.hp.mx.core.collectionmanager.MxCollection;
import com.hp.mx.core.collectionmanager.MxCollectionConstants_t;
import com.hp.mx.core.collectionmanager.MxCollectionMember;
import com.hp.mx.core.subjects.MxSubjectPrivilege;
import com.hp.mx.core.subjects.usermanager.MxUser;
import com.hp.mx.portal.ui.MxLoginBean;
import com.hp.mx.utilities.DebugSubsystem;

import java.util.Enumeration;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Implementing the constants interface lets the private-list names and prefixes below be used
 * unqualified.
 */
public class MxCollectionEnumerator implements MxCollectionConstants_t{
	private static final DebugSubsystem m_debug = new DebugSubsystem(MxCollectionEnumerator.class);
	
	//MxCollection member
	MxUser 					m_user = null; //session user
	MxSubjectPrivilege 		m_priv = null; //session user's privileges
	MxLoginBean 			m_loginBean  = null;
	String 					m_collectionName = null; //collection name that is being enumerated
	/**
	 * Selects `findCollectionTreeNoAuth` instead of `findCollectionTree` in `initialization`.
	 */
	boolean					m_noAuth = false;
	
    MxCollectionEnumerationProcessor m_collEnumProcessor = null;
    /**
     * Stays null if the lookup fails, and then `enumerate` does nothing.
     */
    DefaultMutableTreeNode m_collTree 	= null;
	
    /**
     * The names of this user's own private child collections, built from a prefix plus the user
     * key.
     */
    String m_userSysPrivCollName 	= null;
    String m_userEvPrivCollName 	= null;
	
	/**
	 * Both flags are read during the walk, not in `initialization`, so their setters take effect
	 * on the next `enumerate` call.
	 */
	boolean			m_showHiddenMemFlag	= false; //set it to true if you want to show hidden member
	private boolean m_showComboCollFlag	= true;
	private MxCollectionClient m_collClient = null;

	/**
	 * Constructor 
	 * @param collectionName: collection name that will be enumerated
	 */
	public MxCollectionEnumerator(MxLoginBean loginBean,
			                      String collectionName) {
		m_loginBean 	 = loginBean;
		m_collectionName = collectionName;
		m_noAuth = false;

		// The tree is fetched here once; every later `enumerate` call walks the same tree.
		initialization();
	}
	
	/**
	 * Constructor 
	 * @param collectionName: collection name that will be enumerated
	 */
	public MxCollectionEnumerator(MxLoginBean loginBean,
			                      String collectionName,
			                      boolean noAuthFlag) {
		m_loginBean 	 = loginBean;
		m_collectionName = collectionName;
		m_noAuth = noAuthFlag;

		initialization();
	}
	
	/**
	 * main method to enumerate the tree
	 * @param collEnumProcessor: an interface to process the collection member
	 */
	public synchronized void  enumerate(MxCollectionEnumerationProcessor collEnumProcessor) {
		// The processor is stored in a field so the recursion can reach it; because the method is
		// synchronized, a second call waits instead of replacing it mid-walk.
		m_collEnumProcessor = collEnumProcessor;

	    int treeLevel = 1;
	    if (null == m_collTree) {
	    	m_debug.finer(" in dumpCollectionTree, collection tree is null");
	        return;
	    }
		
	    // A root with no children is not rendered at all, so the root node alone never reaches the
	    // processor.
	    if (m_collTree.getChildCount() > 0) {
	    	m_debug.finer("  -> start render the collection tree");
	    	renderCollectionTree(m_collTree, treeLevel);
	    }
	}
  
	/**
	 * Recursive method to enumerate the tree
	 * @param treeNode
	 * @param level: tree's level (1,2,...)
	 */
	private synchronized void renderCollectionTree(DefaultMutableTreeNode treeNode, int level) {
        try {
          MxCollectionMember memberNode = (MxCollectionMember)treeNode.getUserObject();
          boolean hiddenFlag = memberNode.getIsHidden();
          // Returning here skips the hidden node and its whole subtree.
          if (hiddenFlag && !m_showHiddenMemFlag) {
        	  m_debug.fine("  ----> do not process collection, hidden flag is true and we don't want to show it");
              return;
          }
 
          if (!memberNode.getObjectType().equals("COLLECTION")) {
        	  m_debug.finer("      member object type=" + memberNode.getObjectType() + "     object name=" + memberNode.getMemberObjectName()
        			  		+ " level=" + level + ", hiddenFlag=" + hiddenFlag);
        	  
        	  // The processor's return value is ignored for leaves because there is nothing to
        	  // descend into.
        	  m_collEnumProcessor.processCollectionMember(memberNode, level); //process the member object
        	  return;
          }
          
          MxCollection aColl = null;
          String memberName = memberNode.getMemberObjectName();
          m_debug.finer("     collection=" + memberName + " tree level=" + level + ", hiddenFlag=" + hiddenFlag);
            
          /***
           * handle user's system privilege and event privilege
           */
          if (memberName.equals(SYSLISTS_PRIVATE_COLLECTION)
        		                      ||
        	  memberName.equals(EVLISTS_PRIVATE_COLLECTION)  ) {          
              // The private-list container itself is never passed to the processor; a child
              // matching the user's own name is processed at the container's level, and its
              // children are rendered one level deeper.
              if (treeNode.getChildCount() > 0) {
            	 Enumeration childrenNodes = treeNode.children();
            	 while (childrenNodes.hasMoreElements()) {
            		 DefaultMutableTreeNode childNode = (DefaultMutableTreeNode)childrenNodes.nextElement();
            		 MxCollectionMember childMem = (MxCollectionMember) childNode.getUserObject(); 
	                 String childMemName = childMem.getMemberObjectName();
	          
	                 if ( (         childMemName.equals(m_userSysPrivCollName)
	                         ||
	                               childMemName.equals(m_userEvPrivCollName)  )
	                         && 
	                               m_collEnumProcessor.processCollectionMember(childMem, level)
	                   ) {
	                	level++;
            			Enumeration myOwnPrivNodes = childNode.children();
            			while (myOwnPrivNodes.hasMoreElements()) {
            				renderCollectionTree((DefaultMutableTreeNode)myOwnPrivNodes.nextElement(), level);
            			}
	                 }
            	 } //end of while (childrenNodes.hasMoreElements())
              }
              
              return;
          } //end of syslist etc.
           
           try {                 
               // The collection is fetched by ID only to learn its type; a failure here is logged,
               // and the walk does not stop at this point.
               aColl = m_collClient.getCollection(memberNode.getMemberObjectID());
           }
           catch(Exception e)
           {
        	   m_debug.error("Exception in MxCollectionSelectionBoxListener.dumpCollectionOption: " + e);
        	   m_debug.exception(e);
           }
           
           // type 4 is a combo collection
           if (aColl.getType() == 4 && !m_showComboCollFlag)
	       {
        	  m_debug.fine("  ----> skipped combo collection=" + memberName); 
        	  return;
	       }
           
           //process the collection
           if (m_collEnumProcessor.processCollectionMember(memberNode, level)) {
               if (treeNode.getChildCount() > 0) {
            	  level++;
                  Enumeration childrenNodes = treeNode.children();
                  while (childrenNodes.hasMoreElements()) {
                      renderCollectionTree((DefaultMutableTreeNode)childrenNodes.nextElement(), level);
                  }
               }
           }
        }
		catch (Exception e) {
			m_debug.error("Exception in MxCollectionEnumertor.enumerate: " + e);			
			m_debug.exception(e);
		}
    }
  
	/**
	 * Public and re-callable: another call re-reads the user and fetches the tree again. If the
	 * fetch fails, `m_collTree` keeps its previous value.
	 */
	public synchronized void initialization() { 
		m_user 	= m_loginBean.getMxUser();
		m_priv 	= m_user.getPrivilege();
		
		m_userSysPrivCollName = SYS_PRIVATE_FOR_USER + m_user.getKey(); 
		m_userEvPrivCollName  = EV_PRIVATE_FOR_USER  + m_user.getKey();
		m_priv = m_user.getPrivilege();
	
        m_collClient = m_loginBean.getCollectionClient();
 	    
	    MxCollection coll = null;
	    try {
	    	// The collection is found by name, then its tree is fetched by object ID.
	    	coll = m_collClient.getCollection(m_collectionName);
	  	    if (m_noAuth) {
	  			m_collTree = m_collClient.findCollectionTreeNoAuth(coll.getObjectID());
	  	    } else {
	  	    	m_collTree = m_collClient.findCollectionTree(coll.getObjectID());
	  	    }
 	
	    	if (null == m_collTree) {
	    		m_debug.fine(" in MxCollectionEnumerator:initialization(), collection tree is null");
	    		return;
	    	}
	    	
	    	if (m_collTree.getChildCount() > 0) {
	    		m_debug.fine("  -> in MxCollectionEnumerator:initialization() - collection tree is not empty");	    		
	    	}
	    } catch (Exception e) {     	
	    	m_debug.exception(e);
	    	m_debug.error("  ??->error, findCollectionTree had an exception");
	    }
	}

	/**
	 * Combo collections are shown by default; pass false to skip them and their subtrees.
	 */
	public void setShowComboCollFlag(boolean showComboFlag) {
		m_showComboCollFlag = showComboFlag;
	}

	/**
	 * Hidden members are skipped by default; pass true to include them.
	 */
	public void setShowHiddenMemberFlag(boolean showHiddenMemberFlag) {
		m_showHiddenMemFlag = showHiddenMemberFlag;
	}
	
}//end of class MxCollectionEnumerator
