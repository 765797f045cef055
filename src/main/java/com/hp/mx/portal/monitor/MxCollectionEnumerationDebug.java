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
import com.hp.mx.portal.core.MxCollectionEnumerationProcessor;
import com.hp.mx.portal.ui.MxLoginBean;
import com.hp.mx.utilities.DebugSubsystem;

import java.io.IOException;

/**
 * This class demos how to use the MxCollectionEnumerationHandler class by implementing a
 * traversal easily. It logs each collection, query and node member it visits.
 */
public class MxCollectionEnumerationDebug
	implements MxCollectionEnumerationProcessor, MxCollectionConstants_t
{
	private static final DebugSubsystem m_debug = new DebugSubsystem(MxCollectionEnumerationDebug.class);
	private MxLoginBean                 m_loginBean = null;
	
	private MxCollectionClient			myCollectionClient=null;
	private MxNodeClient 				myNodeClient=null;
	private MxQueryClient				myQueryClient=null;
	
	public MxCollectionEnumerationDebug(MxLoginBean ib)
	{
		m_loginBean = ib;
		myCollectionClient = m_loginBean.getCollectionClient();
		myNodeClient = m_loginBean.getNodeClient();
		myQueryClient = m_loginBean.getQueryClient();
	}
	
	/**
	 * Logs the details of each collection, query or node member it visits.
	 * 
	 * @param collMember
	 *            the collection member being visited.
	 * @param level
	 *            the tree level of the member.
	 * @return always true, so the traversal continues.
	 */
	public boolean processCollectionMember(MxCollectionMember collMember,int level) throws IOException
	{
		// Object types are matched case-sensitively here, so only "COLLECTION", "QUERY" and "NODE"
		// in upper case are logged; any other type is skipped without a message.
		if (collMember.getObjectType().equals("COLLECTION"))
		{
			try
			{
				MxCollection aColl = myCollectionClient.getCollection(collMember.getMemberObjectID());
				m_debug.fine("     in mxcollectionenumerationdebug, collection="+aColl.getName()+" default view="+aColl.getDefaultView()+" tree level="+level);
			}
			catch (MxException e)
			{
				m_debug.error(" getCollection() gets an exception");
				m_debug.exception(e);
			}
		}
		
		else if (collMember.getObjectType().equals("QUERY"))
		{
			try
			{
				Query query = myQueryClient.getQuery(collMember.getMemberObjectID());
				m_debug.fine("     in mxcollectionenumerationdebug, query="+query.getName()+" viewId="+Integer.toString(query.getQueryId())+" key from objectID="+Integer.toString(collMember.getMemberObjectID().getKey())+" tree level="+level);
			}
			catch (MxException e)
			{
				m_debug.error(" getMxQuery() gets an exception");
				m_debug.exception(e);
			}
       
		}
		else if (collMember.getObjectType().equals("NODE"))
		{
			try
			{
				// The second argument to getNode is passed as false.
				MxNode aNode = myNodeClient.getNode(collMember.getMemberObjectID(),false);
				m_debug.fine("     in mxcollectionenumerationdebug, node="+aNode.getDeviceNameStandard()+" tree level="+level);
			}
			catch(MxException e)
			{
				m_debug.error(" getNode() gets an exception");
				m_debug.exception(e);
			}
		}
		// Always returns true, whatever the member type or lookup outcome, so logging never cuts
		// the traversal short.
		return true;
	}
}
