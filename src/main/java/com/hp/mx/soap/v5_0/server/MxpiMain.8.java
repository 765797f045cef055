package com.hp.mx.soap.v5_0.server;

import com.hp.mx.core.client.MpoClient;
import com.hp.mx.core.client.MxNodeClient;
import com.hp.mx.core.client.MxSessionClient;
import com.hp.mx.core.client.MxSessionClientImpl;
import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.nodemanager.MxNodeName;
import com.hp.mx.core.nodemanager.MxNodeRelationship;
import com.hp.mx.core.nodemanager.NodeAssociations;
import com.hp.mx.core.nodemanager.NodeAssociationsManager;
import com.hp.mx.core.objectmodel.MxGUID;
import com.hp.mx.core.objectmodel.MxInvalidGUIDError;
import com.hp.mx.core.objectmodel.MxObjectID;
import com.hp.mx.core.subjects.MxSubjectPrivilege;
import com.hp.mx.core.subjects.usermanager.MxUser;
import com.hp.mx.core.toolmanager.MxTool;
import com.hp.mx.core.toolmanager.MxToolName;
import com.hp.mx.core.wmiproxymanager.CIMOMMAO;
import com.hp.mx.core.wmiproxymanager.ManagementAgentObject;
import com.hp.mx.core.wmiproxymanager.ManagementPathObject;
import com.hp.mx.core.wmiproxymanager.ManagementRouteObject;
import com.hp.mx.core.wmiproxymanager.MxUndefinedMpoException;
import com.hp.mx.exceptions.MxError;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.nodesecurity.MxCredential;
import com.hp.mx.portal.core.MxObjSelections;
import com.hp.mx.portal.ui.MxPopups;
import com.hp.mx.soap.v5_0.ejb.SoapBeanClient;
import com.hp.mx.utilities.MxPathProperty;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * SOAP-facing operations. Most methods validate the logon token first, open a per-call
 * MxSessionClient under that user's name and default locale, and close it again through
 * endSession.
 */
public class MxpiMain {

  /**
   * Adds or removes a partner popup enabling/disabling that specific tool.<br>
   */
  public void enablePartnerPopup(String logonToken, String popupName, boolean enable) throws Exception {
    // The token is validated before the privilege check, so an unknown token fails here and never
    // reaches the privilege lookup.
    MxpiLogonSession session = validateLogonToken(logonToken);
    checkPrivilege(logonToken, MxSubjectPrivilege.FULL_RIGHTS);
    if (enable) {
      MxPopups.addPopup(popupName);
    } else {
      MxPopups.removePopup(popupName);
    }
  }

  /**
   * Return the revision of a tool.
   */
  public String getToolRevision(String logonToken, String toolName) throws Exception {
    MxpiLogonSession session = validateLogonToken(logonToken);
    MxUser user = session.getMxUser();

    // start new session
    MxSessionClient sessionClient = new MxSessionClientImpl();
    // The session is not ended if getTool or getRevision throws, because no finally block wraps
    // these calls.
    sessionClient.startSession(user.getName(), Locale.getDefault());

    // get appropriate client and objects
    MxTool tool = sessionClient.getToolClient().getTool(new MxObjectID(new MxToolName(toolName)));
    String revision = tool.getRevision();

    // end Session
    endSession(sessionClient);

    return revision;
  }

  /**
   * Return the product version of a tool.
   */
  public String getProductVersion(String logonToken, String toolName) throws Exception {
    MxpiLogonSession session = validateLogonToken(logonToken);
    MxUser user = session.getMxUser();

    // start new session
    MxSessionClient sessionClient = new MxSessionClientImpl();
    sessionClient.startSession(user.getName(), Locale.getDefault());

    // get appropriate client and objects
    MxTool tool = sessionClient.getToolClient().getTool(new MxObjectID(new MxToolName(toolName)));
    // The product version comes from the tool's "product-version" client attribute rather than
    // from a dedicated getter.
    String revision = tool.getClientAttribute("product-version");

    // end Session
    endSession(sessionClient);

    return revision;
  }

  /**
   * Gets the expanded path for well known MxPath aliases. Any other supplied alias results in an exception.
   *
   * @param String pathAlias One of the alias's supported in the MxPath class.
   * @return The expanded path for the supplied alias.
   * @exception Exception If the path alias supplied is unknown or the path could not be determined.
   */
  public String getPath(String pathAlias) throws Exception {
    // Every branch either assigns ret or throws, so the empty initial value is never returned.
    String ret = "";
    if ("LIB_PATH".equals(pathAlias)) {
      ret = MxPathProperty.getExpandedPath("LIB").getAbsolutePath();
    } else if ("CONFIG_PATH".equals(pathAlias)) {
      ret = MxPathProperty.getExpandedPath("CONFIG").getAbsolutePath();
    } else if ("JBOSS_DEPLOY_PATH".equals(pathAlias)) {
      ret = MxPathProperty.getExpandedPath("JBOSS_DEPLOY").getAbsolutePath();
    } else if ("PORTAL_PATH".equals(pathAlias)) {
      ret = MxPathProperty.getExpandedPath("PORTAL").getAbsolutePath();
    } else {
      // The alias is matched case-sensitively. Null, or any alias other than the four listed, ends
      // up here.
      throw new Exception("Error finding path for getPath(" + pathAlias + ")");
    }

    return ret;
  }

  /**
   * Gets the path to the CMS config directory.
   */
  public String getCMSConfigPath() throws Exception {
    return getPath("CONFIG_PATH");
  }

  public void setSelectedTargets(String logonToken, String jobID, String[] nodes) throws Exception {
    MxpiLogonSession session = validateLogonToken(logonToken);
    MxUser user = session.getMxUser();

    // get the Selections object
    MxObjSelections objSelections =  SoapBeanClient.getRemote().getSelections(jobID);
    // see if the object was valid

    if (objSelections == null) {
      // This check comes before the clear, so an unknown job ID leaves nothing modified.
      throw new Exception("No selections object exists for job ID = " + jobID);
    }

    // see if a null list of nodes was supplied -- if so, then we just clear the
    // selections and return
    objSelections.clear();
    // The selections are always cleared first. A null array therefore leaves the job with an empty
    // selection, and a non-null array replaces the selection rather than adding to it.
    if (nodes == null) {
      return;
    }

    // startup a session
    MxSessionClient sessionClient = new MxSessionClientImpl();
    // Unlike the MAO/MR methods, this session is never ended in this method.
    sessionClient.startSession(user.getName(), Locale.getDefault());

    // get the node client
    MxNodeClient nodeClient = sessionClient.getNodeClient();

    // go get each node specified and add it to the selection
    for (int index = 0; index < nodes.length; index++) {
      // Each name is resolved independently. If a lookup fails partway through, the nodes added
      // before it remain selected.
      MxNode mxnode = nodeClient.getNode(new MxObjectID(new MxNodeName(nodes[index])), false);
      objSelections.addNode(mxnode);
    }
  }

  public MxpiNodeRelationship[] getNodeRelationships(String logonToken, String[] nodeNames, String[] relationships)
    throws Exception {

    MxpiLogonSession session = validateLogonToken(logonToken);
    MxUser user = session.getMxUser();

    NodeAssociationsManager nam = NodeAssociationsManager.getDefaultManager();
    // No session is started here, because the relationships are read straight from the default
    // NodeAssociationsManager.
    Object[] objs = nam.getNodeRelationships(nodeNames, relationships);
    if (objs == null) {
      // A null result from the manager is passed through as null, not as an empty array.
      return null;
    }

    MxpiNodeRelationship [] rels = new MxpiNodeRelationship[objs.length];
    for (int index = 0; index < objs.length; index++) {
      rels[index] = new MxpiNodeRelationship((MxNodeRelationship) objs[index]);
    }
    return rels;
  }

  public void setNodeRelationships(String logonToken, MxpiNodeRelationship [] relationships) throws Exception {
    MxpiLogonSession session = validateLogonToken(logonToken);
    MxUser user = session.getMxUser();

    // Writes require FULL_RIGHTS, while getNodeRelationships only needs a valid token.
    checkPrivilege(logonToken, MxSubjectPrivilege.FULL_RIGHTS);

    if (relationships == null || relationships.length == 0) {
      // Returning here, before the session is started, means a null or empty array needs no
      // session.
      return;
    }

    MxSessionClient sessionClient = new MxSessionClientImpl();
    sessionClient.startSession(user.getName(), Locale.getDefault());

    MxNodeClient nodeClient = sessionClient.getNodeClient();
    MxNode node1, node2;
    NodeAssociationsManager nam = NodeAssociationsManager.getDefaultManager();

    // for each relationship specified...
    for (int i = 0; i < relationships.length; i++) {
      // Entries with a null relationship are skipped silently.
      if (relationships[i].getRelationship() != null) {
        // The names may be either node names or host names, because both are resolved through
        // getNodeByNodeOrHostName.
        node1 = nodeClient.getNodeByNodeOrHostName(relationships[i].nodeName1, false);
        node2 = nodeClient.getNodeByNodeOrHostName(relationships[i].nodeName2, false);
        // The association set is keyed by the first node's device key, and the relationship is
        // stored from node1 to node2.
        NodeAssociations na = nam.getNodeAssociations(node1.getDeviceKey());
        na.setTheAssociation(node1.getDeviceKey(), node2.getDeviceKey(),
          relationships[i].getRelationship(), false);
        // Each relationship is saved as soon as it is processed, so an exception on a later entry
        // does not undo earlier ones.
        nam.update(na, node1, node2, true);
      }
    }

    // This call is skipped if any lookup or update above throws.
    sessionClient.endSession();
  }

  /*****************************************************************************************************
   * MAO/MR methods
   *****************************************************************************************************/

  /**
   * Gets a MxpiManagementAgent object for the supplied Management Agent Object GUID.
   *
   * @param String logonToken -- the MX application session logon token for user.
   * @param String maGUID -- the GUID of the Management Agent object.
   */
  public MxpiManagementAgent getManagementAgent(String logonToken, String maGUID) throws Exception {
    MxpiLogonSession session = validateLogonToken(logonToken);
    MxUser user = session.getMxUser();
    // The null check runs before the session is started, so a missing GUID never opens a session.
    if (maGUID == null) {
      throw new Exception("No MxpiManagementAgent GUID provided (null pointer).");
    }
    MxSessionClientImpl sess = new MxSessionClientImpl();
    sess.startSession(user.getName(), Locale.getDefault());

    try {
      MpoClient mpoClient = sess.getMpoClient();
      ManagementAgentObject mao = null;

      // try to get the MPO for the supplied GUID
      try {
        // The lookup goes by the LUID extracted from the GUID, so the string must first parse as
        // an MxGUID.
        ManagementPathObject tmpmao = mpoClient.getMaoByLuid(new MxGUID(maGUID).getLUID());
        // check to be sure we found one and it was a MAO
        if (tmpmao == null || !ManagementAgentObject.class.isInstance(tmpmao)) {
          // A missing object and an object that is not an agent are both reported as "not found"
          // through the MxException handler below.
          throw new MxUndefinedMpoException("Null MAO or object of wrong class");
        }
        mao = (ManagementAgentObject) tmpmao;
      } catch (MxInvalidGUIDError err) {
        // The nested handlers give specific messages for GUID parsing and lookup errors. The outer
        // handlers below only catch MxError and MxException raised by the conversion itself.
        throw new Exception("GUID supplied for Management Agent Object is not a valid GUID, " + err.getLocalizedMessage());
      } catch (MxException mxe) {
        throw new Exception("Management Agent Object with supplied GUID was not found, " + mxe.getLocalizedMessage());
      }

      // got here so I have a MAO for the supplied GUID
      return MxpiManagementAgent.convertMAOToMMA(logonToken, mao);

    } catch (MxError mxe) {
      throw new Exception(mxe.getLocalizedMessage());
    } catch (MxException mxe) {
      throw new Exception(mxe.getLocalizedMessage());
    } finally {
      // The session is closed on both the success and failure paths.
      endSession(sess);
    }
  }

  /**
   * Gets an array of MxpiManagementAgent objects for the supplied node GUID.
   *
   * @param logonToken the MX application session logon token for user
   * @param nodeGUID the GUID of the node
   */
  public MxpiManagementAgent [] getManagementAgentsForNode(String logonToken, String nodeGUID) throws Exception {
    // This overload never loads the management routes.
    return getManagementAgentsForNode(logonToken, nodeGUID, false);
  }

  /**
   * Gets an array of MxpiManagementAgent objects for the supplied node GUID.
   *
   * @param logonToken the MX application session logon token for user
   * @param nodeGUID the GUID of the node
   * @param loadMRs whether to also load the management routes of each agent
   */
  public MxpiManagementAgent [] getManagementAgentsForNode(String logonToken, String nodeGUID, boolean loadMRs) throws Exception {
    MxpiLogonSession session = validateLogonToken(logonToken);
    MxUser user = session.getMxUser();
    MxpiManagementAgent[] ret = null;
    if (nodeGUID == null) {
      throw new Exception("No Node GUID provided (null pointer).");
    }
    MxSessionClientImpl sess = new MxSessionClientImpl();
    sess.startSession(user.getName(), Locale.getDefault());

    try {
      MpoClient mpoClient = sess.getMpoClient();
      MxGUID nodeID = new MxGUID(nodeGUID);
      // Each hosted path is cast to ManagementAgentObject below without a type check, so a
      // non-agent entry in this list raises ClassCastException.
      List maos = mpoClient.getListofManagementPathsHosted(nodeID);
      List mmas = new ArrayList(maos.size());
      Iterator maoIt = maos.iterator();

      // first convert all the MAO objects into MxpiManagementAgent objects
      while (maoIt.hasNext()) {
        ManagementPathObject mpo = (ManagementPathObject) maoIt.next();
        MxpiManagementAgent ma = MxpiManagementAgent.convertMAOToMMA(logonToken, (ManagementAgentObject) mpo);
        if (ma != null) {
          // Agents that convert to null are dropped, so the result may be shorter than the hosted
          // list.
          mmas.add(ma);
        }
      }
      // if we need to load the MR objects for the MA objects, do it now
      if (loadMRs) {
        // build the map
        HashMapOfSets guidToMRs = new HashMapOfSets();
        // The routes come from the paths this node manages. They are grouped by their
        // "ManagementAgentGUID" attribute so each agent can be matched with one map lookup instead
        // of a scan per agent.
        Iterator mroIt = mpoClient.getListofManagementPathsManaged(nodeID).iterator();
        while (mroIt.hasNext()) {
          ManagementRouteObject mro = (ManagementRouteObject) mroIt.next();
          MxpiManagementRoute mr = MxpiManagementRoute.convertMROToMMR(logonToken, mro);
          if (mr != null) {
            String maoGUID = mr.getAttribute("ManagementAgentGUID");
            // A route whose agent is not hosted on this node stays in the map and is never
            // attached.
            guidToMRs.put(maoGUID, mr);
          }
        }

        // now set the MR objects for each MA object from the map
        for (int i = 0; i < mmas.size(); i++) {
          MxpiManagementAgent agent = (MxpiManagementAgent) mmas.get(i);
          // The matching relies on agent.getGuid() using the same string form that routes store in
          // the "ManagementAgentGUID" attribute.
          Set mrs = guidToMRs.get(agent.getGuid());
          // Agents with no matching routes keep whatever routes the conversion gave them.
          if (mrs != null && mrs.size() > 0) {
            agent.setRoutes((MxpiManagementRoute[]) mrs.toArray(new MxpiManagementRoute[mrs.size()]));
          }
        }
      }

      // convert the list to an array and we're done
      ret = (MxpiManagementAgent[]) mmas.toArray(new MxpiManagementAgent[mmas.size()]);

    } catch (MxError mxe) {
      throw new Exception(mxe.getLocalizedMessage());
    } catch (MxException mxe) {
      throw new Exception(mxe.getLocalizedMessage());
    } finally {
      endSession(sess);
    }

    return ret;
  }

  /**
   * Gets a MxpiManagementRoute object for the supplied Management Route Object GUID.
   *
   * @param String logonToken -- the MX application session logon token for user.
   * @param String mrGUID -- the GUID of the Management Route object.
   */
  public MxpiManagementRoute getManagementRoute(String logonToken, String mrGUID) throws Exception {
    MxpiLogonSession session = validateLogonToken(logonToken);
    MxUser user = session.getMxUser();
    if (mrGUID == null) {
      throw new Exception("No MxpiManagementRoute GUID provided (null pointer).");
    }
    MxSessionClientImpl sess = new MxSessionClientImpl();
    sess.startSession(user.getName(), Locale.getDefault());

    try {
      MpoClient mpoClient = sess.getMpoClient();
      ManagementRouteObject mro = null;

      // try to get the MPO for the supplied GUID
      try {
        // Routes are looked up through the same getMaoByLuid call as agents. The class check below
        // is what separates the two.
        ManagementPathObject tmpmro = mpoClient.getMaoByLuid(new MxGUID(mrGUID).getLUID());
        // check to be sure we found one and it was a MRO
        if (tmpmro == null || !ManagementRouteObject.class.isInstance(tmpmro)) {
          throw new MxUndefinedMpoException("Null MRO or object of wrong class");
        }
        mro = (ManagementRouteObject) tmpmro;
      } catch (MxInvalidGUIDError err) {
        throw new Exception("GUID supplied for Management Route Object is not a valid GUID, " + err.getLocalizedMessage());
      } catch (MxException mxe) {
        throw new Exception("Management Route Object with supplied GUID was not found, " + mxe.getLocalizedMessage());
      }

      return MxpiManagementRoute.convertMROToMMR(logonToken, mro);

    } catch (MxError mxe) {
      throw new Exception(mxe.getLocalizedMessage());
    } catch (MxException mxe) {
      throw new Exception(mxe.getLocalizedMessage());
    } finally {
      endSession(sess);
    }
  }

  /**
   * Gets an array of MxpiManagementRoute objects for the supplied node GUID.
   *
   * @param logonToken the MX application session logon token for user
   * @param nodeGUID the GUID of the node
   */
  public MxpiManagementRoute [] getManagementRoutesForNode(String logonToken, String nodeGUID) throws Exception {
    MxpiLogonSession session = validateLogonToken(logonToken);
    MxUser user = session.getMxUser();
    MxpiManagementRoute [] ret = null;
    if (nodeGUID == null) {
      throw new Exception("No Node GUID provided (null pointer).");
    }
    MxSessionClientImpl sess = new MxSessionClientImpl();
    sess.startSession(user.getName(), Locale.getDefault());

    try {
      //Get the MPOClient
      MpoClient mpoClient = sess.getMpoClient();

      //Get the set of management Route Objects managing for this node
      List mpos = mpoClient.getListofManagementPathsManaging(new MxGUID(nodeGUID));

      // create list of MxpiMRObjects from the results of the call
      List mros = new ArrayList(mpos.size());
      Iterator mpoIt = mpos.iterator();
      while (mpoIt.hasNext()) {
        ManagementPathObject mpo = (ManagementPathObject) mpoIt.next();
        // Paths that are not routes are skipped silently instead of failing a cast.
        if (ManagementRouteObject.class.isInstance(mpo)) {
          MxpiManagementRoute mr = MxpiManagementRoute.convertMROToMMR(logonToken, (ManagementRouteObject) mpo);
          // Routes that convert to null are dropped from the result.
          if (mr != null) {
            mros.add(mr);
          }
        }
      }

      // convert the list to an array and we're done
      ret = (MxpiManagementRoute[]) mros.toArray(new MxpiManagementRoute[mros.size()]);

    } catch (MxError mxe) {
      throw new Exception(mxe.getLocalizedMessage());
    } catch (MxException mxe) {
      throw new Exception(mxe.getLocalizedMessage());
    } finally {
      endSession(sess);
    }

    return ret;
  }

  /**
   * Sets a management route object.
   *
   * @param logonToken user session token
   * @param mr The MxpiManagementRoute object to update.
   * @return The GUID of the Management Route Object after add.
   */
  public String setManagmentRoute(String logonToken, MxpiManagementRoute mr) throws Exception {
    MxpiLogonSession session = validateLogonToken(logonToken);
    MxUser user = session.getMxUser();

    checkPrivilege(logonToken, MxSubjectPrivilege.FULL_RIGHTS);

    if (mr == null) {
      throw new Exception("No MxpiManagementRoute object provided (null pointer).");
    }

    MxSessionClientImpl sess = new MxSessionClientImpl();
    sess.startSession(user.getName(), Locale.getDefault());

    try {
      //Get the MPOClient
      MpoClient mpoClient = sess.getMpoClient();

      // The conversion uses the open session, so it must happen after startSession and before the
      // finally block ends it.
      ManagementRouteObject mro = MxpiManagementRoute.convertMMRToMRO(mr, sess);
      MxGUID guid = null;

      try {
        // A non-null GUID on the input means an update of an existing route, and a null GUID means
        // a new one. The returned GUID comes from the modified object or from the one addMpo
        // returns.
        if (mr.getGuid() != null) {
          // This is a change
          mpoClient.modifyMpo(mro);
          guid = mro.getGUID();
        } else {
          // This is an add
          ManagementPathObject mpo = mpoClient.addMpo(mro);
          guid = mpo.getGUID();
        }
      } catch (MxException mxe) {
        // The message says "Addition" even when the failing call was a modify.
        throw new Exception("Addition of MRO failed, " + mxe.getLocalizedMessage());
      }

      // Returns null only when the resulting object carries no GUID.
      return guid != null ? guid.toString() : null;
    } catch (MxError mxe) {
      throw new Exception(mxe.getLocalizedMessage());
    } catch (MxException mxe) {
      throw new Exception(mxe.getLocalizedMessage());
    } finally {
      endSession(sess);
    }
  }

  // *************************************************************************************
  // ************************** start support methods ************************************
  // *************************************************************************************

  /**
   * Checks that the user of the logon token has the privilege; throws an exception otherwise.
   */
  static void checkPrivilege(String logonToken, MxSubjectPrivilege privilege) throws Exception {
    // A null message makes the three-argument form use its default text.
    checkPrivilege(logonToken, privilege, null);
  }

  /**
   * Checks that the user of the logon token has the privilege; throws an exception with the
   * supplied message, or a default one if none is supplied, otherwise.
   *
   * @param logonToken
   * @param privilege
   * @param message
   * @throws Exception
   */
  static void checkPrivilege(String logonToken, MxSubjectPrivilege privilege, String message) throws Exception {
    if (!hasPrivilege(logonToken, privilege)) {
      if (message == null) {
        message = "User does not have required privilege(s) for operation requested.";
      }
      throw new Exception(message);
    }
  }

  /**
   * Checks if the logged on user has a privilege. Throws an exception if the logon session or the
   * user is not found.
   */
  static boolean hasPrivilege(String logonToken, MxSubjectPrivilege privilege) throws Exception {
    // This looks the session up again rather than using validateLogonToken, and it re-reads the
    // user by name, so the privilege reflects the current user record and not a cached one.
    MxpiLogonSession logonSession = MxpiLogonSessionStore.getStore().getLogonSession(logonToken);
    if (logonSession == null) {
      throw new Exception("Logon session not found, cannot verify user has required privileges.");
    }
    MxUser user = getUserByName(logonSession.getUsername());
    if (user == null) {
      throw new Exception("User not found, cannot verify user has required privileges.");
    }
    // A missing session or user throws instead of returning false, so callers cannot mistake a
    // lookup failure for a plain denial.
    return user.getPrivilege().hasPrivilege(privilege);
  }

  /*****************************************************************************************************
   * Testing methods
   *****************************************************************************************************/

  /**
   * Sets up the test data for the given test number.<br>
   */
  public void NOT_AN_API_METHOD_IGNORE__INIT_TEST(String logonToken, int testNumber) throws Exception {
    MxpiLogonSession sess = validateLogonToken(logonToken);
    MxUser user = sess.getMxUser();
    // Setting up test data needs DEBUG_PRIVILEGE, not FULL_RIGHTS.
    checkPrivilege(logonToken, MxSubjectPrivilege.DEBUG_PRIVILEGE);

    // start session
    MxSessionClientImpl session = new MxSessionClientImpl();
    session.startSession(user.getName(), Locale.getDefault());

    // get MPO Client
    try {
      MpoClient mpoClient = session.getMpoClient();
      MxNodeClient nodeClient = session.getNodeClient();

      // do the test initialization for testNumber
      switch (testNumber) {
        // Test 60 creates a fixed node named "__TestCimomHost__" with one CIMOM agent on it. The
        // term method with the same number removes both.
        case 60: {
          MxNode cimomHost = new MxNode(new MxNodeName("__TestCimomHost__"));
          cimomHost.setHostName("127.0.0.1");
          nodeClient.addNode(cimomHost);

          // The node is read back after being added so the agent can be linked to the node's
          // stored GUID.
          cimomHost = nodeClient.getNode(new MxObjectID(new MxNodeName("__TestCimomHost__")), false);

          CIMOMMAO mao = new CIMOMMAO();
          mao.setMaoType("WBEM_CIMOM");
          mao.setIPAddress("127.0.0.1");
          mao.setPortNumber(80000);
          mao.setProtocol("https");
          mao.setVersion("1.1");
          mao.setNodeCredential(new MxCredential("127.0.0.2:80001", "WBEM", "username", "password"));
          mao.setNodeGUID(cimomHost.getGUID());
          mao.setInteropNameSpace("interop");
          List list = new ArrayList();
          list.add("Profile1");
          list.add("Profile2");
          list.add("Profile3");
          mao.setProfileList(list);
          // The same list instance is cleared and reused for the functional profiles. The profile
          // list set above therefore stays intact only if setProfileList kept its own copy.
          list.clear();
          list.add("FunctionalProfile1");
          list.add("FunctionalProfile2");
          list.add("FunctionalProfile3");
          list.add("FunctionalProfile4");
          mao.setFunctionalProfileList(list);
          mpoClient.addMpo(mao);
          break;
        }
        // Unknown test numbers do nothing, but the session is still opened and closed.
        default: {
          // do nothing
        }
      }
    } finally {
      endSession(session);
    }
  }
  /**
   * Cleans up the test data for the given test number.<br>
   */
  public void NOT_AN_API_METHOD_IGNORE__TERM_TEST(String logonToken, int testNumber) throws Exception {
    MxpiLogonSession sess = validateLogonToken(logonToken);
    MxUser user = sess.getMxUser();

    checkPrivilege(logonToken, MxSubjectPrivilege.DEBUG_PRIVILEGE);

    // start session
    MxSessionClientImpl session = new MxSessionClientImpl();
    session.startSession(user.getName(), Locale.getDefault());

    // get MPO Client
    try {
      MpoClient mpoClient = session.getMpoClient();
      MxNodeClient nodeClient = session.getNodeClient();

      // do the test cleanup for testNumber
      switch (testNumber) {
        case 60: {
          MxNode cimomHost = nodeClient.getNode(
            new MxObjectID(new MxNodeName("__TestCimomHost__")), false);
          // clean up management paths on the node
          mpoClient.removeAllManagementPathsForANode(cimomHost.getGUID());
          // clean up the node
          nodeClient.deleteNode(cimomHost.getObjectID());
          break;
        }
        default: {
          // do nothing
        }
      }
    } finally {
      endSession(session);
    }
  }
}
