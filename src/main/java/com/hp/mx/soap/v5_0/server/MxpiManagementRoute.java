/*
 * Converts management routes between the server's route objects and their SOAP form, in both
 * directions. convertMROToMMR copies a route's GUID and agent GUID into an attribute list. For
 * CIMOM routes it also copies the connection path, namespace and profiles, then passes the list to
 * the inherited path conversion. convertMMRToMRO works the other way: a supplied GUID means an
 * existing route is updated, and no GUID means a new route is built. The agent, node, credential
 * and version are then resolved through the session's clients and applied to the result.
 */
package com.hp.mx.soap.v5_0.server;

import com.hp.mx.core.client.MpoClient;
import com.hp.mx.core.client.MxNodeClient;
import com.hp.mx.core.client.MxSessionClientImpl;
import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.objectmodel.MxGUID;
import com.hp.mx.core.objectmodel.MxInvalidGUIDError;
import com.hp.mx.core.objectmodel.MxObjectID;
import com.hp.mx.core.wmiproxymanager.CIMOMMRO;
import com.hp.mx.core.wmiproxymanager.ManagementAgentObject;
import com.hp.mx.core.wmiproxymanager.ManagementPathObject;
import com.hp.mx.core.wmiproxymanager.ManagementRouteObject;
import com.hp.mx.core.wmiproxymanager.MxUndefinedMpoException;
import com.hp.mx.exceptions.MxException;

import java.util.List;

public class MxpiManagementRoute extends MxpiManagementPath
{	
	/**
	 * These attribute keys are used by both conversions, so a route converted out and back keeps
	 * the same names.
	 */
	public static final String ManagementAgentGUID="ManagementAgentGUID";
	public static final String CimCSPath="CimCSPath";
	public static final String Namespace="Namespace";
	
	public MxpiManagementRoute() { super(); }

	public MxpiManagementRoute(String guid)
	{
		super(guid);
	}
	
	public static MxpiManagementRoute convertMROToMMR(String logonToken,ManagementRouteObject mro)
		throws Exception
	{
		MxpiManagementRoute mr = new MxpiManagementRoute(mro.getGUID().toString());
		AttributeList attList = new AttributeList();
		attList.addAttribute(ManagementAgentGUID,mro.getMaoGUID().toString());
		
		// Only CIMOM routes carry a connection path, namespace and profiles; other routes export
		// just the agent GUID.
		if (CIMOMMRO.class.isInstance(mro))
		{
			CIMOMMRO cmro = (CIMOMMRO)mro;
			attList.addAttribute(CimCSPath,cmro.getCimCSPath());
			attList.addAttribute(Namespace,cmro.getNameSpace());
			
			List profiles = cmro.getProfileList();
			// An empty profile list leaves the profiles unset instead of setting a zero-length
			// array.
			if (profiles!=null && profiles.size()!=0)
			{
				mr.setProfiles((String[])profiles.toArray(new String[profiles.size()]));
			}
		}
		
		// This runs after the route-specific attributes are collected, so the inherited conversion
		// receives the full list.
		convertMPOtoMMP(logonToken,mro,mr,attList);		
		return mr;
	}
	
	public static ManagementRouteObject convertMMRToMRO(MxpiManagementRoute mmr,MxSessionClientImpl session)
		throws Exception
	{
		MpoClient mpoClient = session.getMpoClient();
		MxNodeClient nodeClient = session.getNodeClient();	
		
		String mroGUIDString = mmr.getGuid();
		// A GUID on the incoming route marks an update of an existing route; without one, a new
		// route object is built further down.
		boolean isUpdate = (mroGUIDString!=null);

		ManagementRouteObject mro=null;
		try
		{
			if (mroGUIDString!=null)
			{
				ManagementPathObject tmpmro = mpoClient.getMaoByLuid(new MxGUID(mroGUIDString).getLUID());
				
				// The lookup can return any path object, so anything that is not a route is
				// refused just like a missing one.
				if (tmpmro==null || !ManagementRouteObject.class.isInstance(tmpmro))
				{
					throw new MxUndefinedMpoException("Null MRO or object of wrong class");
				}
				else
					mro = (ManagementRouteObject)tmpmro;
				
			}
		}
		catch (MxInvalidGUIDError err)			
		{
			throw new Exception("GUID supplied for Management Route Object is not a valid GUID, "+err.getLocalizedMessage());
		}
		catch (MxException mxe)
		{
			throw new Exception("Management Route Object with supplied GUID was not found, "+mxe.getLocalizedMessage());
		}
		
		ManagementAgentObject mao = null;
		try
		{
			String maoGUIDString = mmr.getAttribute(ManagementAgentGUID,!isUpdate);
			if (maoGUIDString!=null)
			{
				ManagementPathObject tmpmao = mpoClient.getMaoByLuid(new MxGUID(maoGUIDString).getLUID());
				
				if (tmpmao==null || !ManagementAgentObject.class.isInstance(tmpmao))
				{
					throw new MxUndefinedMpoException("Null MAO or object of wrong class");
				}
				else
					mao  = (ManagementAgentObject)tmpmao;
				
			}
		}
		catch (MxInvalidGUIDError err)			
		{
			throw new Exception("GUID supplied for Management Agent Object is not a valid GUID, "+err.getLocalizedMessage());
		}
		catch (MxException mxe)
		{
			throw new Exception("Management Agent Object with supplied GUID was not found, "+mxe.getLocalizedMessage());
		}
		
		
		MxNode node = null;
		try
		{
			// Only the node's GUID is copied onto the route further down.
			String nodeGUIDString = mmr.getAttribute("NodeGUID",!isUpdate);
			if (nodeGUIDString!=null)
			{
				node = nodeClient.getNode(new MxObjectID(new MxGUID(nodeGUIDString)),false);
				
				if (node==null)
					throw new MxUndefinedMpoException("Null MxNode");
			}
		}
		catch (MxInvalidGUIDError err)			
		{
			throw new Exception("GUID supplied for Node is not a valid GUID, "+err.getLocalizedMessage());
		}
		catch (MxException mxe)
		{
			throw new Exception("Node with supplied GUID was not found, "+mxe.getLocalizedMessage());
		}
		
		// The presence of CimCSPath picks the route type: an update must already be a CIMOM route,
		// and a create builds a new CIMOM route.
		String cimCSPath = mmr.getAttribute(CimCSPath);
		if (cimCSPath!=null)
		{
			CIMOMMRO cmro=null;
			if (isUpdate)
			{
				if (!CIMOMMRO.class.isInstance(mro))
				{
					throw new Exception("Existing MRO is of a type not compatible with attributes supplied.");
				}
				else
					cmro = (CIMOMMRO)mro;
			}
			else
			{
				cmro = new CIMOMMRO();
				mro=cmro;
			}
			
			String namespace = mmr.getAttribute(Namespace,!isUpdate);
			// Namespace and profiles are only written when supplied, so an update keeps the stored
			// values for any that are left out.
			if (namespace!=null)
			{
				cmro.setNameSpace(namespace);
			}
				
			List profiles = mmr.getProfileList(!isUpdate);
			if (profiles!=null)
			{
				cmro.setProfileList(profiles);
			}
					
			cmro.setCimCSPath(cimCSPath);
		}
		else
		{
			// Without CimCSPath, an update keeps the existing route unchanged and a create gets a
			// plain route object.
			if (!isUpdate)
				mro = new ManagementRouteObject();
		}
		
		if (mao!=null)
		{
			mro.setMao(mao);
		}
		
		if (node!=null)
		{
			mro.setNodeGUID(node.getGUID());
		}

		MxpiCredential credential = mmr.getCredential();
		// The supplied credential comes first, then the agent's own credential; a new route with
		// neither is rejected, while an update keeps whatever credential it had.
		if (credential!=null)
		{
			mro.setNodeCredential(MxpiCredential.convertMxpiCredentialToMxCredential(credential));
		}
		else if (mao!=null && mao.getNodeCredential()!=null)
		{
			mro.setNodeCredential(mao.getNodeCredential());
		}
		else if (!isUpdate)
			throw new Exception("Credential is required for this type of MRO.");
		
		// As with the other optional fields, a missing version leaves the route's current version
		// untouched.
		String version = mmr.getAttribute("Version",!isUpdate);
		if (version!=null)
		{
			mro.setVersion(version);
		}	
		
		return mro;
	}
}
