package com.hp.mx.portal.utilities;

import com.hp.mx.core.client.MxCollectionClient;
import com.hp.mx.core.client.MxGroupClient;
import com.hp.mx.core.collectionmanager.MxCollectionConstants_t;
import com.hp.mx.core.collectionmanager.MxCollectionMember;
import com.hp.mx.core.objectmodel.MxObject;
import com.hp.mx.core.objectmodel.MxObjectID;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.portal.ui.MxLoginBean;
import com.hp.mx.utilities.DebugSubsystem;

import java.util.List;

/**
 * A collection of utility methods that utilize the middleware methods
 * provided by the MxGroupClient and MxCollectionClient classes.
 *
 */
public class MxCollectionUIUtil implements MxCollectionConstants_t
{
	// -------------------------------------------------------------------
	// CLASS DATA.
	// -------------------------------------------------------------------
	private static final DebugSubsystem m_debug = new DebugSubsystem(MxCollectionUIUtil.class,"UINavigation");

	// -------------------------------------------------------------------
	// INSTANCE DATA.
	// -------------------------------------------------------------------
	private MxLoginBean m_loginBean = null;
	private MxCollectionClient m_collClient = null;
	private MxGroupClient m_groupClient = null;


	// -------------------------------------------------------------------
	// Constructor.
	// -------------------------------------------------------------------
	/**
	 * The only constructor for this class which is constructed by passing
	 * it a MxLoginBean.
	 *
	 * @param loginBean An instance of MxLoginBean used to construct an instance of this object.
	 */
	public MxCollectionUIUtil(MxLoginBean loginBean)
	{
		m_loginBean = loginBean;
		// The clients are taken once here; a null loginBean makes the constructor throw a
		// NullPointerException.
		m_collClient = m_loginBean.getCollectionClient();
		m_groupClient = m_loginBean.getGroupClient();
	}


	// -------------------------------------------------------------------
	// Members.
	// -------------------------------------------------------------------
	/**
	 * Method used to get the object of one of the members in the collection/group.
	 *
	 * @param memObjID The current member in the tree structure.
	 * @return MxObject	The MxObject representation of the current member.
	 */
	public MxObject getMemberObject(MxObjectID memObjID)
	{
		// Each lookup below follows the same rule: an MxException is logged at finer level and
		// swallowed, so null means either a failed lookup or a middleware error, and callers must
		// check for null.
		MxObject memObj = null;

		try {
			memObj = m_collClient.getMemberObject(memObjID);
		}
		catch(MxException e) {
			m_debug.finer(" ---> got exception e="+e.getLocalizedMessage()+" from MxCollectionUIUtil:getMemberObject()");
		}

		return(memObj);
	}


	public String getMemberObjectDisplayName(MxCollectionMember collMemObj)
	{
		String memObjDispName = null;

		try {
			memObjDispName =  m_collClient.getMemberObjectDisplayName(collMemObj);
		}
		catch(MxException e) {
			m_debug.finer(" ---> got an exception e="+e.getLocalizedMessage()+" from MxCollectionUIUtil:getgetMemberObjectDIsplayName()");
		}

		return(memObjDispName);
	}


	public List getMemberObjectList(MxObjectID collObjID)
	{
		List memObjList = null;

		try {
			// Null is returned on failure rather than an empty list.
			memObjList = m_collClient.getMemberObjectList(collObjID);
		}
		catch(MxException e) {
			m_debug.finer(" ---> got an exception e="+e.getLocalizedMessage()+" from MxCollectionUIUtil:getMemberObjectList()");
		}

		return(memObjList);
	}


	public String getMemberObjectName(MxCollectionMember collMemObj)
	{
		String memObjName = null;

		try {
			memObjName =  m_collClient.getMemberObjectName(collMemObj);
		}
		catch(MxException e) {
			m_debug.finer(" ---> got an exception e="+e.getLocalizedMessage()+" from MxCollectionUIUtil:getMemberObjectName()");
		}

		return(memObjName);
	}

	public List getCollectionMembers(MxObjectID collObjID)
	{
		List collMembers = null;

		try {
			collMembers = m_collClient.getCollectionMembers(collObjID);
		}
		catch(MxException e) {
			m_debug.finer(" ---> got an exception e="+e.getLocalizedMessage()+" from MxCollectionUIUtil:getCollectionMembers()");
		}

		return(collMembers);
	}


	public List getMembersNames(MxObjectID groupObjID)
	{
		List collMembers = null;

		try {
			// This call goes to the group client, not the collection client, so it expects a group
			// object ID.
			collMembers = m_groupClient.getMembersNames(groupObjID);
		}
		catch(MxException e) {
			m_debug.finer(" ---> got an exception e="+e.getLocalizedMessage()+" from MxCollectionUIUtil:getMembersNames()");
		}

		return(collMembers);
	}


	/**
	 * This method is used to retrieve an MxCollectionMember based upon the
	 * parameters passed.
	 *
	 * @param parentCollID	Parameter of type MxObjectID which indicates the parent Id of the member.
	 * @param objID	Parameter which defines the Object Id of the member.
	 * @return MxCollectionMember	Instance of MxCollectionMember which contains the member requested.
	 */
	public MxCollectionMember getCollectionMember(MxObjectID parentCollID,MxObjectID objID)
	{
		MxCollectionMember collMemObj = null;

		try {
			// Both IDs are passed to the collection client; any MxException gives null instead of
			// a member.
			collMemObj = m_collClient.getCollectionMember(parentCollID,objID);
		}
		catch(MxException e) {
			m_debug.finer(" ---> got collectionMember, an exception e="+e.getLocalizedMessage()+" from MxCollectionUIUtil:getCollectionMember()");
		}
		return(collMemObj);
	}
}
