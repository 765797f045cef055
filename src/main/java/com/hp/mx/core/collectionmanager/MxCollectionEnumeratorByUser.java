package com.hp.mx.core.collectionmanager;

import com.hp.mx.core.controllers.MxCollectionController;
import com.hp.mx.core.controllers.MxUserController;
import com.hp.mx.core.daemon.MxCoreTransaction;
import com.hp.mx.core.objectmodel.MxObject;
import com.hp.mx.core.objectmodel.MxObjectID;
import com.hp.mx.core.objectmodel.MxObjectPersistenceException;
import com.hp.mx.core.subjects.MxSubjectPrivilege;
import com.hp.mx.core.subjects.usermanager.MxUser;
import com.hp.mx.core.subjects.usermanager.MxUserName;
import com.hp.mx.utilities.DebugSubsystem;

import java.util.Enumeration;

import javax.swing.tree.DefaultMutableTreeNode;

/**
* This class is used to enumerate collection trees for a given user (i.e. the collection tree
* is retrieved on behalf of the user, and only the user's own private collections are shown).
*/
public class MxCollectionEnumeratorByUser
    implements MxCollectionConstants_t
{

    //debug subsystem
    private static final DebugSubsystem m_debug = new DebugSubsystem( MxCollectionEnumeratorByUser.class );


    MxUser m_user       = null;
    MxSubjectPrivilege m_priv   = null;
    MxUser m_defaultAdmin   = null;
    MxCollectionCoreEnumerationProcessor m_collEnumProcessor = null;
    DefaultMutableTreeNode m_collTree       = null;
    String m_userSysPrivCollName    = null;
    String m_userEvPrivCollName     = null;
    boolean m_ignoreHiddenFlag  = false;
    MxObjectID m_collObjID = null;
	boolean m_doAuth = true;


	/**
	 * Initializes an object of MxCollectionEnumeratorByUser.  Most of what is needed	for enumeration is
	 * determined from the parameters to this constructor.  Any further constraints to enumeration, such
	 * as which fields/objects/etc. are returned, come from the MxCollectionCoreEnumerationProcessor
	 * given to the enumerate() method.
	 *
	 * @param user The user on whose behalf the enumeration will be done.
	 * @param collObjID This is the starting point for enumeration.  It may be any collection
	 *								in the master collection, not just the top level.
	 * @param doAuth Whether the collection tree is retrieved with authorization checks.
	 * @param ignoreHiddenFlag If true then ignore the hidden flag and return all members.
	 */
    public MxCollectionEnumeratorByUser( MxUser user, MxObjectID collObjID,
			boolean doAuth, boolean ignoreHiddenFlag )
    {
		m_user = user;
        m_collObjID = collObjID;
		m_doAuth = doAuth;
        m_ignoreHiddenFlag = ignoreHiddenFlag;
        // The tree is fetched once, here, so a later enumerate() call walks this snapshot and does
        // not re-read collections; if the lookup failed, m_collTree stays null and enumerate()
        // returns without calling the processor.
        initialization();
    }



/**
 * Enumerate the collection tree; the method is invoked from the outside
 */
    public synchronized void enumerate(MxCollectionCoreEnumerationProcessor collEnumProcessor)
    {
    	// The processor is kept in a field so the recursive renderCollectionTree() calls can reach
    	// it without passing it down.
    	m_collEnumProcessor = collEnumProcessor;

    	int treeLevel = 1;
        if( null == m_collTree )
    	{
            m_debug.fine(" in enumerate, collection tree is null");
            return ;
        }

        // A root with no children is not handed to the processor at all, not even the root node
        // itself.
        if(m_collTree.getChildCount() > 0 )
        {
            m_debug.fine("  -> start render the collection tree");
             renderCollectionTree( m_collTree, treeLevel );
        }
    }

    public void setIgnoreHiddenFlag( boolean ignoreHiddenFlag )
    {
        m_ignoreHiddenFlag = ignoreHiddenFlag;
    }



/**
 * Render the collection tree; this is where the actual work can be done
 */
    private synchronized void renderCollectionTree( DefaultMutableTreeNode treeNode, int level )
    {
        try
    	{
    		MxCollectionMember memberNode = (MxCollectionMember)treeNode.getUserObject();
            boolean hiddenFlag = memberNode.getIsHidden();

            DefaultMutableTreeNode parentTreeNode = (DefaultMutableTreeNode)treeNode.getParent();
            MxObject parentObj = null;
            if( null != parentTreeNode )
            	parentObj = (MxObject)parentTreeNode.getUserObject();


            /* pass in the member node to the appropriate iteration processor who
             * knows what to do; if there are children, then iterate
             */

            if( memberNode.getObjectType().equals( "COLLECTION" ) )
            {
                // A hidden collection is skipped together with its whole subtree unless hidden
                // members are being ignored.
                if( hiddenFlag && ( ! m_ignoreHiddenFlag ) )
                {
                    m_debug.fine( "  ----> do not process collection, hidden flag is true and we don't want to ignore it" );
                    return;
                }
                else
                {
                    String memberName = memberNode.getMemberObjectName();        // name of the collection
                    m_debug.fine( "     collection=" + memberName +
                        " tree level=" + level );

                    /* child 1: collection; proceed; only render if the
                     * collection name is not the private collections
                     */
                    if( ( ! memberName.equals(SYSLISTS_PRIVATE_COLLECTION ) ) &&
                        (! memberName.equals(EVLISTS_PRIVATE_COLLECTION)  ) )
                    {
                        if( m_collEnumProcessor.processCollectionMember( memberNode, level, parentObj ) )
                        {
                            if( treeNode.getChildCount() > 0 )
                            {
                                // Every child of this node is rendered one level below it, for
                                // example level 2 when this node is at level 1.
                                ++level;
                                Enumeration childrenNodes = treeNode.children();
                                while( childrenNodes.hasMoreElements() )
                                {
                                    renderCollectionTree( (DefaultMutableTreeNode)childrenNodes.nextElement(), level );
                                }
                            }
                        }
                        return;
                    }


                    /* for private collection, display only the node for the user
                        * who logs in
                        */
                    // get the private collections for the user
                    // see if their tree has children

                    if( treeNode.getChildCount() > 0 ){
                        Enumeration childrenNodes = treeNode.children();
                        while( childrenNodes.hasMoreElements() ){
                            DefaultMutableTreeNode childNode = (DefaultMutableTreeNode)childrenNodes.nextElement();
                            MxCollectionMember childMem = (MxCollectionMember)childNode.getUserObject();
                            String childMemName = childMem.getMemberObjectName();
                            if( ( childMemName.equals( m_userSysPrivCollName ) ) ||
                                ( childMemName.equals( m_userEvPrivCollName ) ) ){
                                // The parent passed here is the container's parent rather than the
                                // container, since the container is never reported.
                                if( m_collEnumProcessor.processCollectionMember( childMem, level, parentObj ) ){
                                    // level is incremented once for each matching child, so when
                                    // both of the user's private collections match, the second
                                    // one's members are rendered one level deeper than the first
                                    // one's.
                                    level++;
                                    Enumeration myOwnPrivNodes = childNode.children();
                                    while( myOwnPrivNodes.hasMoreElements() ){
                                        renderCollectionTree( (DefaultMutableTreeNode)myOwnPrivNodes.nextElement(), level );
                                    }
                                }
                            }
                        }
                    }
                    return;
                }
            }
            else
            {
                m_debug.fine( "      -> coreenumerator; member object type=" + memberNode.getObjectType() +
                    ", object name=" + memberNode.getMemberObjectName() +
                    ", level=" + level + ", hiddenFlag=" + hiddenFlag );
                // Non-collection members are leaves: they are processed at most once and never
                // recursed into.
                if( (!hiddenFlag) || m_ignoreHiddenFlag )
                {
                    m_collEnumProcessor.processCollectionMember( memberNode, level, parentObj );
                }
                else
                {
                    m_debug.fine( "  ----> do not process collection; hidden flag is true and we don't want to ignore it" );
                    return;
                }
            } // not an collection
        }
        catch(Exception e)
    	{
    		m_debug.error("Exception in MxCollectionEnumertor.enumerate: " + e);
            m_debug.exception(e);
    	}
    }

    private void initialization()
    {
		try{
            MxUserController userController = MxUserController.getDefaultController();
            m_defaultAdmin = userController.getUser( new MxObjectID( new MxUserName( "mxadmin" ) ) );

            // The user's private collection names are these prefixes plus the user key;
            // renderCollectionTree compares child names against them exactly.
            m_userSysPrivCollName = SYS_PRIVATE_FOR_USER + m_user.getKey();
            m_userEvPrivCollName     = EV_PRIVATE_FOR_USER + m_user.getKey();
            m_priv = m_user.getPrivilege();
            MxCollectionController collController = MxCollectionController.getDefaultCollectionController();
            MxCoreTransaction userTran = new MxCoreTransaction( m_user.getObjectID() );

			// With doAuth false the tree is loaded without authorization checks, but it is still
			// loaded inside a transaction created for this user.
			if( m_doAuth )
				m_collTree = collController.findCollectionTree( userTran, m_collObjID );
			else
				m_collTree = collController.findCollectionTreeNoAuth( userTran, m_collObjID );

			if( null == m_collTree ){
				m_debug.fine( "   -> in MxCollectionCoreEnumerator, collection tree is null" );
				return;
			}

			if( m_collTree.getChildCount() > 0 ){
				m_debug.fine( "  -> in MxCollectionCoreEnumerator, collection tree is not empty" );
			}
        }
		catch( MxObjectPersistenceException e )
		{
                // Persistence failures are logged only at debug level 8, and in that case
                // m_collTree stays null.
                if(m_debug.check(8)) {
                            m_debug.exception(e);
                }

        }
		catch(Exception e)
		{
			m_debug.exception(e);
			m_debug.error("  ??->error, findCollectionTree had an exception");
        }
    }

}
