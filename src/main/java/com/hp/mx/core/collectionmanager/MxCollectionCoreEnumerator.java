package com.hp.mx.core.collectionmanager;

import com.hp.mx.core.controllers.MxCollectionController;
import com.hp.mx.core.controllers.MxUserController;
import com.hp.mx.core.daemon.MxCoreTransaction;
import com.hp.mx.core.objectmodel.MxObject;
import com.hp.mx.core.objectmodel.MxObjectID;
import com.hp.mx.core.objectmodel.MxObjectPersistenceException;
import com.hp.mx.core.subjects.usermanager.MxUser;
import com.hp.mx.core.subjects.usermanager.MxUserName;
import com.hp.mx.utilities.DebugSubsystem;

import java.util.Enumeration;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * 
 * The <code> MxCollectionCoreEnumerator </code> utility does the following:
 * Builds a collection tree off of a given collection object Id, with or without
 * authorization checks depending on doAuth.
 * Skips hidden nodes during enumeration, but only when the bool ignoreHiddenFlag is false.
 * Handles calling a client-defined MxCollectionCoreEnumerationProcessor to process each element in the collection tree.
 *  
 */

public class MxCollectionCoreEnumerator implements MxCollectionConstants_t {
	private static final DebugSubsystem m_debug = new DebugSubsystem(MxCollectionCoreEnumerator.class);

	/**
	 * Member fields are set once by the constructor; the tree is loaded eagerly there.
	 */
	MxUser m_user = null;
	MxUser m_defaultAdmin = null;
	MxCollectionCoreEnumerationProcessor m_collEnumProcessor = null;
	DefaultMutableTreeNode m_collTree = null;
	
	boolean m_ignoreHiddenFlag = false;
	MxObjectID m_collObjID = null;
	boolean m_doAuth = true;

	/**
	 * Constructor.
	 */
	public MxCollectionCoreEnumerator(MxUser user, MxObjectID collObjID, boolean doAuth, boolean ignoreHiddenFlag) {
		m_user = user;
		m_collObjID = collObjID;
		m_doAuth = doAuth;
		m_ignoreHiddenFlag = ignoreHiddenFlag;
		// The tree is loaded in the constructor, so later repository changes are not seen by
		// enumerate().
		initialization();
	}
	
	/**
	 * enumerate method triggers the action of the collection enumeration processor.
	 * The collection enumeration processor gets called for each iteration of a node 
	 * in the collection tree extracted by the class.
	 */
	public void enumerate(MxCollectionCoreEnumerationProcessor collEnumProcessor) {
		m_collEnumProcessor = collEnumProcessor;
		// The top node is level 1, and each nested collection adds one level.
		int treeLevel = 1;

		// Dump Collection tree

		if (null == m_collTree) {
			m_debug.fine(" in dumpCollectionTree, collection tree is null");
			return;
		}

		// A tree with no children is skipped, so the processor is never called even for the top
		// node.
		if (m_collTree.getChildCount() > 0) {
			m_debug.fine("  -> start render the collection tree");

			// walk the collection tree recursively

			renderCollectionTree(m_collTree, treeLevel);
		}
	}
	
	/**
	 * Loads the collection tree for the user, with or without authorization checks.
	 */
	private void initialization() {
		try {
			MxUserController userController = MxUserController.getDefaultController();
			// Looked up but not used by the shown code; a failure here skips the tree load, since
			// both are in one try block.
			m_defaultAdmin = userController.getUser(new MxObjectID(new MxUserName("mxadmin")));

			//Get the collection tree of the current user
			MxCollectionController collController = MxCollectionController.getDefaultCollectionController();
			// The transaction is built from the user's ID; a null user ends in the generic catch
			// and leaves the tree null.
			MxCoreTransaction userTran = new MxCoreTransaction(m_user.getObjectID());

			if (m_doAuth) {
				m_collTree = collController.findCollectionTree(userTran, m_collObjID);
			} else {
				m_collTree = collController.findCollectionTreeNoAuth(userTran, m_collObjID);
			}

			
			//The repository could be empty for a new user.
			if (null == m_collTree) {
				m_debug.fine("   -> in MxCollectionCoreEnumerator, collection tree is null");
				return;
			}
			
			if (m_collTree.getChildCount() > 0) {
				m_debug.fine("  -> in MxCollectionCoreEnumerator, collection tree is not empty");
			}
		} catch (MxObjectPersistenceException e) {
			// Persistence errors are logged only at debug level 8; the tree stays null, and
			// enumerate() then does nothing.
			if (m_debug.check(8))
				m_debug.exception(e);

		} catch (Exception e) {
			m_debug.exception(e);
			m_debug.error("  ??->error, findCollectionTree had an exception");
		}
	}

	/**
	 * method which recursively walks down the tree and invokes an implementation of the
	 *             <code> MxCollectionCoreEnumerationProcessor </code>
	 *             interface on each node.
	 */
	private void renderCollectionTree(DefaultMutableTreeNode treeNode, int level) {
		MxCollectionMember memberNode = null;
		MxObject parentObj = null;

		DefaultMutableTreeNode parentTreeNode = null;

		try {
			memberNode = (MxCollectionMember) treeNode.getUserObject();
			boolean hiddenFlag = memberNode.getIsHidden();

			parentTreeNode = (DefaultMutableTreeNode) treeNode.getParent();

			if (null != parentTreeNode) {
				parentObj = (MxObject) parentTreeNode.getUserObject();
			}

			if (memberNode.getObjectType().equals(MEMBER_COLLECTION_OBJECT_TYPE)) {
				m_debug.fine("     -> coreEnumerator,collection=" + memberNode.getMemberObjectName() + ", tree level=" + level
						+ ", hiddenFlag=" + hiddenFlag);
				// A hidden collection hides its whole subtree, not just itself.
				if (hiddenFlag && !m_ignoreHiddenFlag) {
					m_debug.fine("  ----> do not process collection, hidden flag is true and we don't want to ignore it");
					return;
				}

				// A false result from the processor stops the walk below this collection.
				if (m_collEnumProcessor.processCollectionMember(memberNode, level, parentObj)) {
					if (treeNode.getChildCount() > 0) // Dump children nodes
					{
						// Incremented once before the loop, so all children share the same level.
						level++; // increase the tree level
						for (Enumeration childrenNodes = treeNode.children(); childrenNodes.hasMoreElements();) {
							DefaultMutableTreeNode childNode = (DefaultMutableTreeNode) childrenNodes.nextElement();
							renderCollectionTree(childNode, level);
						}
					}
				}
			} else // member is a node
			{
				m_debug.fine("      -> coreenumerator; member object type=" + memberNode.getObjectType() + ", object name="
						+ memberNode.getMemberObjectName() + ", level=" + level + ", hiddenFlag=" + hiddenFlag);
				if (!hiddenFlag || m_ignoreHiddenFlag) {
					m_collEnumProcessor.processCollectionMember(memberNode, level, parentObj);
				} else // hidden flag is true and hidden nodes are not to be ignored
				{
					m_debug.fine("  ----> do not process collection; hidden flag is true and we don't want to ignore it");
				}
			}
		} catch (Exception e) // for logging
		{
			m_debug.error("Exception in MxCollectionEnumertor.enumerate: " + e);
			m_debug.exception(e);
		}
	}

}
