/*
 * Gathers, during a collection tree walk, each member entry whose member object ID equals the
 * target ID, and the member entry directly above it. An enumerator calls processCollectionMember
 * once per visited node and passes the parent node's object. Callers read the results afterwards
 * through the getters, which return the sets held in the fields.
 */
package com.hp.mx.core.collectionmanager;

import com.hp.mx.core.objectmodel.MxObject;
import com.hp.mx.core.objectmodel.MxObjectID;
import com.hp.mx.core.subjects.usermanager.MxUser;
import com.hp.mx.utilities.DebugSubsystem;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

/**
* This class is used for getParents.
*/
public class MxCollectionGetParentsProcessor implements MxCollectionCoreEnumerationProcessor
{

	//debug subsystem
	private static final DebugSubsystem m_debug = new DebugSubsystem( MxCollectionGetParentsProcessor.class );

	private MxUser        m_user  =   null;
	private MxObjectID m_objID = null;

	Set<MxCollectionMember> m_myOccurrences = null;
	Set<MxCollectionMember> m_myParents = null;
	Set<MxCollection> m_containedInComboCollections = null;


	/**
	 * The target ID is compared with each visited member's object ID. The sets start empty, so a
	 * target that is never visited yields empty results.
	 */
	public MxCollectionGetParentsProcessor( MxObjectID objID, MxUser user )
	{
		m_user = user;
		m_objID = objID;
		m_myParents = new HashSet<MxCollectionMember>();
		m_myOccurrences = new HashSet<MxCollectionMember>();
		m_containedInComboCollections = new HashSet<MxCollection>();
	}



	/**
	 * Always returns true, so a caller such as MxCollectionEnumeratorByUser descends into every
	 * collection it renders. A null parent marks the root, which is never recorded even if it
	 * matches.
	 */
	public boolean processCollectionMember( MxCollectionMember collMember, int level, MxObject parentObj ) throws IOException
	{
		if( null == parentObj )
		{
			//this is the root collection
			return true;
		}
		else if( collMember.getMemberObjectID().equals( m_objID ) )
		{
			m_myOccurrences.add( collMember );

			m_debug.fine( "   <=====> in MxCollectionGetParentsProcessor, added member=" + collMember.getMemberObjectName() +
						", full parent path=" + collMember.getFullParentPath() );

			if( parentObj instanceof MxCollectionMember )
			{
				MxCollectionMember parentMember = (MxCollectionMember)parentObj;
				m_myParents.add( parentMember );

				if( null != parentMember.getFullParentPath() )
				{
					m_debug.fine( "   <===> in MxCollectionGetParentsProcessor, added parent member=" + parentMember.getMemberObjectName() +
									", full parent path=" + parentMember.getFullParentPath() );
				}
				else
				{
					m_debug.fine( " <====> in MxCollectionGetParentsProcessor, added parent member=" + parentMember.getMemberObjectName() +
									", full parent path is null" );
				}

			}
		}

		return true;
	}


	public Set<MxCollectionMember> getParents()
	{
		return m_myParents;
	}

	public Set<MxCollectionMember> getMyOccurrences()
	{
		return m_myOccurrences;
	}

	public Set<MxCollection> getContainedInComboCollections()
	{
		return m_containedInComboCollections;
	}
}
