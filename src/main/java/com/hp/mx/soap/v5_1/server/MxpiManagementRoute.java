/*
 * Management route as exchanged over SOAP, converted in both directions with a core
 * ManagementRouteObject. convertMROToMMR mirrors the agent conversion, recording the owning
 * agent's GUID and, for CIM routes, the CIM path, namespace and profiles. convertMMRToMRO works
 * the other way through a session's MPO and node clients. A GUID on the input means an update of
 * an existing route and no GUID means an insert. That choice decides which attributes are
 * required, whether a new object is created and whether a credential must be found. Lookup
 * failures are rethrown as plain Exceptions with a readable message.
 */
package com.hp.mx.soap.v5_1.server;

import com.hp.mx.core.client.MpoClient;
import com.hp.mx.core.client.MxNodeClient;
import com.hp.mx.core.client.MxSessionClient;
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

public class MxpiManagementRoute extends MxpiManagementPath {

  /**
   * Attribute keys written by convertMROToMMR and read back by convertMMRToMRO.
   */
  public static final String ManagementAgentGUID = "ManagementAgentGUID";

  public static final String CimCSPath = "CimCSPath";
  public static final String Namespace = "Namespace";

  public MxpiManagementRoute() {
    super();
  }

  public MxpiManagementRoute(String guid) {
    super(guid);
  }

  public static MxpiManagementRoute convertMROToMMR(String logonToken, ManagementRouteObject mro)
    throws Exception {
    MxpiManagementRoute mr = 
      new MxpiManagementRoute(mro.getGUID().toString());
    AttributeList attList = new AttributeList();
    attList.addAttribute(MxpiManagementRoute.ManagementAgentGUID, mro.getMaoGUID().toString());

    if (CIMOMMRO.class.isInstance(mro)) {
      CIMOMMRO cmro = (CIMOMMRO) mro; 
      attList.addAttribute(MxpiManagementRoute.CimCSPath, cmro.getCimCSPath());
      attList.addAttribute(MxpiManagementRoute.Namespace, cmro.getNameSpace());
      List profiles = cmro.getProfileList();
      if (profiles != null && profiles.size() != 0)
        mr.setProfiles((String[])profiles.toArray(new String[profiles.size()]));
    }
    convertMPOtoMMP(logonToken, mro, mr, attList);    
    return mr;
  }

  public static ManagementRouteObject convertMMRToMRO(
      MxpiManagementRoute mmr, MxSessionClient session)
     throws Exception {
 
    MpoClient mpoClient = session.getMpoClient();
    MxNodeClient nodeClient = session.getNodeClient();
    ManagementRouteObject mro;       
    String mroGUIDString = mmr.getGuid();
    // The required flags below pass !isUpdate, so on an update every attribute is optional, and
    // absent ones leave the existing object's values unchanged.
    boolean isUpdate = mroGUIDString != null; 

    try {  
      mro = null;
      if (mroGUIDString != null) {
        // The existing route is fetched by the LUID of the given GUID and must turn out to be a
        // ManagementRouteObject.
        ManagementPathObject tmpmro = mpoClient.getMaoByLuid(new MxGUID(mroGUIDString).getLUID());
        if ((tmpmro == null) || 
           (!ManagementRouteObject.class.isInstance(tmpmro))) {
             throw new MxUndefinedMpoException("Null MRO or object of wrong class");
         }
         mro = (ManagementRouteObject)tmpmro;
       } 
    } catch (MxInvalidGUIDError err) {
      throw new Exception("GUID supplied for Management Route Object is not a valid GUID, " + 
	  err.getLocalizedMessage());   
    } catch (MxException mxe) {
        throw new Exception("Management Route Object with supplied GUID was not found, " + 
	  mxe.getLocalizedMessage());
    }
      
    ManagementAgentObject mao;       
    try {
      mao = null;        
      // On an insert, a missing agent GUID throws the plain "is required" Exception, which the
      // catches below do not intercept because it is neither MxInvalidGUIDError nor MxException.
      String maoGUIDString = mmr.getAttribute(MxpiManagementRoute.ManagementAgentGUID, !isUpdate);
      if (maoGUIDString != null) {  
        ManagementPathObject tmpmao = mpoClient.getMaoByLuid(new MxGUID(maoGUIDString).getLUID());
        if ((tmpmao == null) || 
           (!ManagementAgentObject.class.isInstance(tmpmao))) {
             throw new MxUndefinedMpoException("Null MAO or object of wrong class");
         }
         mao = (ManagementAgentObject)tmpmao;
       } 
    } catch (MxInvalidGUIDError err) {
      throw new Exception("GUID supplied for Management Agent Object is not a valid GUID, " + 
	  err.getLocalizedMessage());   
    } catch (MxException mxe) {
        throw new Exception("Management Agent Object with supplied GUID was not found, " + 
	  mxe.getLocalizedMessage());
    }
      

    MxNode node;
    try { 
      node = null;
      String nodeGUIDString = mmr.getAttribute(MxpiManagementRoute.NodeGUID, !isUpdate);
      if (nodeGUIDString != null) {
        // The node must exist; a null result from getNode is turned into a failure.
        node = nodeClient.getNode(new MxObjectID(new MxGUID(nodeGUIDString)), false);
        if (node == null) {
          throw new MxUndefinedMpoException("Null MxNode");
        }
      }
    } catch (MxInvalidGUIDError err) {
      throw new Exception("GUID supplied for Node is not a valid GUID, " + err.getLocalizedMessage()); 
    } catch (MxException mxe) {
       throw new Exception("Node with supplied GUID was not found, " + mxe.getLocalizedMessage());
    }  
    
    String cimCSPath = mmr.getAttribute(MxpiManagementRoute.CimCSPath);
    // A CimCSPath attribute selects the CIM route type. Without it, an update keeps the existing
    // route object and an insert creates a plain ManagementRouteObject.
    if (cimCSPath != null) { // must be a CIMOMMRO
      CIMOMMRO cmro;
      if (isUpdate) {
        // An update may add CIM attributes only to a route that already is a CIMOMMRO.
        if (!CIMOMMRO.class.isInstance(mro)) { // must match existing MRO object
          throw new Exception("Existing MRO is of a type not compatible with attributes supplied.");
        }
        cmro = (CIMOMMRO) mro;
      } else { // insert - create new CIM MRO object
        cmro = new CIMOMMRO();
        mro = cmro;
      }
      String namespace = mmr.getAttribute(MxpiManagementRoute.Namespace, !isUpdate);
      if (namespace != null) {  
        cmro.setNameSpace(namespace);
      }
      // Inserting a CIM route requires both Namespace and at least one profile.
      List profiles = mmr.getProfileList(!isUpdate);
      if (profiles != null) {
        cmro.setProfileList(profiles);
      }
      cmro.setCimCSPath(cimCSPath); 
    } else if (!isUpdate) {
      mro = new ManagementRouteObject();
    }
    // mro is non-null here: an update has fetched it, and each insert branch has created one.
    if (mao != null) {
      mro.setMao(mao);
    }
    if (node != null) {
      mro.setNodeGUID(node.getGUID());
    }
    MxpiCredential credential = mmr.getCredential();
    // Credential order: the one supplied in the request, else the agent's node credential, else an
    // insert fails and an update keeps its current credential. Example: an insert with agent GUID,
    // node GUID and Version but no credential succeeds when that agent has a node credential,
    // which the route then copies.
    if (credential != null) {
      mro.setNodeCredential(MxpiCredential.convertMxpiCredentialToMxCredential(credential));
    } else if (mao != null && mao.getNodeCredential() != null) {
      mro.setNodeCredential(mao.getNodeCredential());
    } else if (!isUpdate) {
      // credential is required for insert
      throw new Exception("Credential is required for this type of MRO.");
    }
    // Version is required on an insert, like the GUID attributes.
    String version = mmr.getAttribute(Version, !isUpdate);
    if (version != null) {
      mro.setVersion(version);
    }
    return mro;
  }

}
