/*
 * Gathers the Query objects found among a collection's members as processCollectionMember is
 * called for each one, and exposes them through getAllQueries. Construction stores the user and
 * the default collection controller. Each non-collection member is resolved to its object in a
 * transaction bound to that user's ID. Only results that are Query instances go into one shared
 * HashSet.
 */
package com.hp.mx.core.collectionmanager;

import com.hp.mx.core.controllers.MxCollectionController;
import com.hp.mx.core.controllers.MxUserController;
import com.hp.mx.core.daemon.MxCoreTransaction;
import com.hp.mx.core.objectmodel.MxObject;
import com.hp.mx.core.objectmodel.MxObjectID;
import com.hp.mx.core.querymanager.Query;
import com.hp.mx.core.subjects.usermanager.MxUser;
import com.hp.mx.core.subjects.usermanager.MxUserName;
import com.hp.mx.utilities.DebugSubsystem;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

public class MxGetQueriesProcessor 
	implements MxCollectionCoreEnumerationProcessor
{
	private static final DebugSubsystem DEBUG = new DebugSubsystem(MxGetQueriesProcessor.class);

	/**
	 * Being a HashSet, it keeps a query returned for several members only once, going by Query's
	 * equals and hashCode.
	 */
	Set<Query>          m_allQueries      = new HashSet<>();
	MxUser              m_user            = null;
	MxUser              m_defaultAdmin    = null;
	MxCollectionController m_collController  = null;

	/**
	* constructor
	**/
	public MxGetQueriesProcessor(MxUser user)
	{
		super();
		
		m_user   = user;
		initialization();
	}
	
	/**
	 * Returns true for every member, even when resolving it throws; the failure is logged and the
	 * member is skipped. level and parentObj go unused. An exception from getObjectType is raised
	 * outside the try and is not caught here.
	 */
	public boolean processCollectionMember(	MxCollectionMember  collMember, int level,
											MxObject parentObj	)
		throws IOException
	{
		// we only look at all QUERY members
        if (collMember.getObjectType().equals("COLLECTION"))
			return true;
		// A null controller left by a failed initialization is fetched again here. A null m_user
		// throws inside this block and ends up only in the error log.
		try
		{
			// get collection controller
			if (null == m_collController)
				m_collController = MxCollectionController.getDefaultCollectionController();

			// get object
			MxCoreTransaction coreTran = new MxCoreTransaction(m_user.getObjectID());
			// Every non-collection member is fetched, but objects that are not Query instances are
			// dropped by the instanceof test. The debug line below is written either way.
			MxObject memObj = 
				m_collController.getMemberObject(coreTran, collMember.getMemberObjectID());
	
			// add to the list
			if (memObj instanceof Query)
				m_allQueries.add((Query)memObj);
			DEBUG.fine("   MxGetQueriesProcessor:<----> member="+collMember.getMemberObjectName()+ " is added to the hash set");
		}
		catch (Exception e)
		{
			DEBUG.error("  ????? MxGetQueriesProcessor() ----> exception is catched e=" + e.getLocalizedMessage());
		}
		return true;
	}
	
	/***************************************************************************
	* public Set getAllQueries()
	****************************************************************************/
	public Set<Query> getAllQueries()
	{
		// Hands back the same set the processor fills, not a copy, so it grows if enumeration
		// continues.
		return m_allQueries;
	}

	// private methods
	/***************************************************************************
	* private void initialization()
	****************************************************************************/
	private void initialization()
	{
		try
		{
			m_collController = MxCollectionController.getDefaultCollectionController();
		
			MxUserController userController = MxUserController.getDefaultController();
			m_defaultAdmin = userController.getUser(new MxObjectID(new MxUserName("mxadmin")));

			// If a lookup above throws, this reset is skipped and the field keeps its initial
			// empty set, so callers never get null.
			m_allQueries = new HashSet<>();
		}
		catch (Exception e)
		{
			DEBUG.exception(e);
			DEBUG.error("  ??->error, getDefaultCollectionController() in MxGetQueriesProcessor() had an exception");
		}
		return;
	}
	
} // end of class
