/*
 * Converts management routes between the SOAP form, MxpiManagementRoute, and the core
 * ManagementRouteObject. convertMROToMMR builds the SOAP object from a core route: it records the
 * agent GUID and, for CIMOM routes, the CIMCS path, namespace and profiles, then passes to the
 * shared base conversion for node GUID, version and credential. convertMMRToMRO goes the other
 * way. A non-null GUID on the input means an existing route is fetched through the session's MPO
 * client and updated. Otherwise a new route is built, and the agent GUID, node GUID, version and a
 * credential become required. On an update, attributes left absent keep the route's existing
 * values.
 */
package com.hp.mx.soap.v5_0_2.server;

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

/**
 * Management Route information.
 */

public class MxpiManagementRoute extends MxpiManagementPath  {
    /** GUID of the Management Agent for the CIMOM hosting the system. */
    public static final String ManagementAgentGUID = "ManagementAgentGUID";
    /** The CIMCS path to the CIM object reference representing the managed system. */
    public static final String CimCSPath = "CimCSPath";
    /** The namespace containing the instance representing the managed system. */
    public static final String Namespace = "Namespace";
    /**
     * Constructor.
     */
    public MxpiManagementRoute() {
    }
    
    /**
     * Constructor.
     * @param guid GUID value. 
     */
    public MxpiManagementRoute(final String guid) {
        super(guid);
    }
    
    /**
     * Attributes are added to the list before convertMPOtoMMP, which appends NodeGUID and Version
     * and only then copies the whole list into the route's attribute array.
     */
    public static MxpiManagementRoute convertMROToMMR(final String logonToken,final ManagementRouteObject mro ) throws Exception {
        
        MxpiManagementRoute mr = new MxpiManagementRoute(mro.getGUID().toString());
        AttributeList attList = new AttributeList();
        attList.addAttribute(MxpiManagementRoute.ManagementAgentGUID, mro.getMaoGUID().toString());
        
        // Only CIMOM routes carry a CIMCS path, namespace and profile list; other route types get
        // just the agent GUID plus the base attributes.
        if(CIMOMMRO.class.isInstance(mro)) {
            CIMOMMRO cmro = (CIMOMMRO)mro;
            attList.addAttribute(MxpiManagementRoute.CimCSPath, cmro.getCimCSPath());
            attList.addAttribute(MxpiManagementRoute.Namespace, cmro.getNameSpace());
            List profiles = cmro.getProfileList();
            // An empty or null profile list is skipped, so the route's profiles stay null rather
            // than becoming an empty array.
            if (profiles != null && profiles.size() != 0)
                mr.setProfiles((String[])profiles.toArray(new String[profiles.size()]));
        }
        convertMPOtoMMP(logonToken, mro, mr, attList);
        return mr;
    }
    
    
    public static ManagementRouteObject convertMMRToMRO(final MxpiManagementRoute mmr, final MxSessionClientImpl session) throws Exception {
	
    	MpoClient mpoClient = session.getMpoClient();
    	MxNodeClient nodeClient = session.getNodeClient();
    	
        String mroGUIDString = mmr.getGuid();
        // isUpdate drives every required flag below. A route with no GUID counts as new, so a
        // missing agent GUID, node GUID or version, or a missing namespace or profiles when a
        // CIMCS path is given, raises "Attribute '...' is required."
        boolean isUpdate = mroGUIDString!=null;
        ManagementRouteObject mro = null;
    	try {
            if (mroGUIDString != null) {
                // The lookup uses the LUID portion of the GUID, and a null result or an object
                // that is not a route is rejected.
                ManagementPathObject tmpmro = mpoClient.getMaoByLuid(new MxGUID(mroGUIDString).getLUID());
                if(tmpmro==null || !ManagementRouteObject.class.isInstance(tmpmro)) {
                    throw new MxUndefinedMpoException("Null MRO or object of wrong class");
                }
                
                mro = (ManagementRouteObject)tmpmro;
            } 
        } catch(MxInvalidGUIDError err) {
            throw new Exception("GUID supplied for Management Route Object is not a valid GUID, " + err.getLocalizedMessage());
        } catch(MxException mxe) {
            throw new Exception("Management Route Object with supplied GUID was not found, " + mxe.getLocalizedMessage());
        }
        

        
    	ManagementAgentObject mao = null;
    	try {
            // The plain Exception from requiredFailure is not one of the caught types, so it
            // propagates with its own message. On an update, a missing agent GUID yields null and
            // the route keeps its current agent.
            String maoGUIDString = mmr.getAttribute(MxpiManagementRoute.ManagementAgentGUID, !isUpdate);
            if (maoGUIDString != null) {
                ManagementPathObject tmpmao = mpoClient.getMaoByLuid(new MxGUID(maoGUIDString).getLUID());
                if(tmpmao==null || !ManagementAgentObject.class.isInstance(tmpmao)) {
                    throw new MxUndefinedMpoException("Null MAO or object of wrong class");
                }
                mao = (ManagementAgentObject)tmpmao;
            } 
        } catch(MxInvalidGUIDError err) {
            throw new Exception("GUID supplied for Management Agent Object is not a valid GUID, " + err.getLocalizedMessage());
        } catch (MxException mxe) {
            throw new Exception("Management Agent Object with supplied GUID was not found, " + mxe.getLocalizedMessage());
        }
        
    	MxNode node = null;
    	try {
            String nodeGUIDString = mmr.getAttribute(MxpiManagementRoute.NodeGUID, !isUpdate);
            if(nodeGUIDString != null) {
                node = nodeClient.getNode(new MxObjectID(new MxGUID(nodeGUIDString)),false);
                if(node==null)
                    throw new MxUndefinedMpoException("Null MxNode");
                
            }
            
    	} catch (MxInvalidGUIDError err) {
            throw new Exception("GUID supplied for Node is not a valid GUID, " + err.getLocalizedMessage());
        } catch (MxException mxe) {
            throw new Exception("Node with supplied GUID was not found, " + mxe.getLocalizedMessage());
        }

        // A CIMCS path selects the CIMOM route type: an update requires the existing route to
        // already be a CIMOMMRO, and a create makes a new one. Without a path, an update keeps the
        // fetched route as it is and a create builds a plain ManagementRouteObject.
        String cimCSPath = mmr.getAttribute(MxpiManagementRoute.CimCSPath);
        if(cimCSPath != null) {
            CIMOMMRO cmro = null;
            if(isUpdate) {
                if(!CIMOMMRO.class.isInstance(mro)) {
                    throw new Exception("Existing MRO is of a type not compatible with attributes supplied.");
                }
                cmro = (CIMOMMRO)mro;
            }
            else {
                cmro = new CIMOMMRO();
                mro = cmro;
            }
            
            String namespace = mmr.getAttribute(MxpiManagementRoute.Namespace, !isUpdate);
            if (namespace != null) 
                cmro.setNameSpace(namespace);

            // On create, getProfileList(true) throws if profiles are null or empty. On update, an
            // empty list returns null and the stored profile list is kept.
            List profiles = mmr.getProfileList(!isUpdate);
            if (profiles != null) 
                cmro.setProfileList(profiles);
            
            cmro.setCimCSPath(cimCSPath);
        }
        else if(!isUpdate){
            mro = new ManagementRouteObject();
        }
        if(mao != null)mro.setMao(mao);
        if(node != null) mro.setNodeGUID(node.getGUID()); 
        
        //First check if a credential is supplied.  If not, use the MAO's credential for this system.
        MxpiCredential credential = mmr.getCredential();
        // Credential order: the supplied credential, then the agent's node credential; otherwise
        // an update keeps the existing one and a create fails. For example, a new route with no
        // credential whose agent's credential is null throws.
        if (credential != null)
            mro.setNodeCredential(MxpiCredential.convertMxpiCredentialToMxCredential(credential));
        else if (mao != null && mao.getNodeCredential() != null)
            mro.setNodeCredential(mao.getNodeCredential());
        else if(!isUpdate)
            throw new Exception("Credential is required for this type of MRO.");       

        String version = mmr.getAttribute(MxpiManagementRoute.Version, !isUpdate);
        if(version != null)mro.setVersion(version);

        return mro;
    }
    
    
}
