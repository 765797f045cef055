package com.hp.mx.soap.v5_0_2.server;

import com.hp.mx.core.client.MpoClient;
import com.hp.mx.core.client.MxNodeClient;
import com.hp.mx.core.client.MxSessionClient;
import com.hp.mx.core.client.MxSessionClientImpl;
import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.nodemanager.MxNodeName;
import com.hp.mx.core.objectmodel.MxGUID;
import com.hp.mx.core.objectmodel.MxObjectID;
import com.hp.mx.core.subjects.MxSubjectPrivilege;
import com.hp.mx.core.subjects.usermanager.MxUser;
import com.hp.mx.core.wmiproxymanager.CIMOMMAO;
import com.hp.mx.core.wmiproxymanager.ManagementPathObject;
import com.hp.mx.core.wmiproxymanager.ManagementRouteObject;
import com.hp.mx.exceptions.MxError;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.nodesecurity.MxCredential;
import com.hp.mx.nodesecurity.MxDefaultCredential;
import com.hp.mx.nodesecurity.MxNodeAccessController;
import com.hp.mx.nodesecurity.MxNodeAccessControllerFactory;
import com.hp.mx.utilities.debug.MxTracer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class MxpiMain {

    private static final MxTracer DEBUG = new MxTracer(MxpiMain.class);

    /**
     * Sets/modifies a Management Route
     *
     * @param logonToken The token to identify the user credentials
     * @param mr The MxpiManagementRoute object with the needed data
     */
    public String setManagmentRoute(String logonToken, MxpiManagementRoute mr) throws Exception {

        MxUser user = validateLogonToken(logonToken).getMxUser();

        checkPrivilege(logonToken, MxSubjectPrivilege.FULL_RIGHTS);

        if (mr == null) {
            throw new Exception("No MxpiManagementRoute object provided (null pointer).");
        }

        MxSessionClientImpl session = new MxSessionClientImpl();
        session.startSession(user.getName(), Locale.getDefault());

        try {
            MpoClient mpoClient = session.getMpoClient();
            MxGUID guid = null;
            ManagementRouteObject mro = MxpiManagementRoute.convertMMRToMRO(mr, session);

            try {
                if (mr.getGuid() != null) {
                    // modify existing Route (mpo)
                    mpoClient.modifyMpo(mro);
                    guid = mro.getGUID();
                } else {
                    // adding Route
                    ManagementPathObject mpo = mpoClient.addMpo(mro);
                    guid = mpo.getGUID();
                }
            } catch (MxException mxe) {
                throw new Exception("Addition of MRO failed, " + mxe.getLocalizedMessage());
            }
            return (guid != null) ? guid.toString() : null;
        } catch (MxError mxe) {
            throw new Exception(mxe.getLocalizedMessage());
        } catch (MxException mxe) {
            throw new Exception(mxe.getLocalizedMessage());
        } finally {
            endSession(session);
        }
    }

    /**
     * Saves MxpiCredential objects.
     *
     * @param logonToken The token to identify the user credentials to access
     *            the services.
     * @param credentials A list of MxpiCredential instances to save.
     *
     * @throws Exception Any saves of the MxpiCredential instances fail.
     * 
     */
    public void setNodeCredentials(String logonToken, MxpiCredential[] credentials) throws Exception {
        String METHOD_NAME = "setNodeCredentials(String,MxpiCredential[])";
        DEBUG.enter(METHOD_NAME);

        try {
            MxSessionClient sessionClient = initializeClientSession(logonToken, MxSubjectPrivilege.FULL_RIGHTS);

            try {
                if (credentials != null) {
                    MxNodeAccessController nac = MxNodeAccessControllerFactory.getNodeAccessController();

                    // set credentials
                    for (int index = 0; index < credentials.length; index++) {
                        MxpiCredential mxpiCredential = credentials[index];

                        if (mxpiCredential.getHost() != null) {
                            MxCredential mxCredential = MxpiCredential.convertMxpiCredentialToMxCredential(credentials[index]);

                            // lookup node and update guid if necessary
                            MxNode mxnode = lookupNode(sessionClient, mxpiCredential.getHost());
                            if (mxnode != null) {
                                mxCredential.setGuid(mxnode.getGUID().toString());
                            }

                            if (!nac.setNodeCredential(mxCredential)) {
                                throw newException("Error setting node credential", mxCredential.getTargetNode());
                            }
                        } else {
                            MxDefaultCredential mxDefaultCredential = new MxDefaultCredential(mxpiCredential.getProtocol(), mxpiCredential
                                    .getUsername(), mxpiCredential.getPassword());

                            if (!nac.setDefaultNodeCredential(mxDefaultCredential)) {
                                throw newException("Error setting default node credential", mxDefaultCredential.getProtocol());
                            }
                        }
                    }
                }
            } finally {
                sessionClient.endSession();
            }
        } catch (MxException e) {
            DEBUG.exception(e);
            throw newException(e);
        } catch (Exception e) {
            DEBUG.exception(e);
            throw e;
        } finally {
            DEBUG.exit(METHOD_NAME);
        }
    }

    /**
     * Return an array of MxpiCredential objects. If the node filter is specified it may be a node guid, node name or host name; credentials
     * stored for the resolved node and for the given name are both returned. If the protocol filter is specified, only credentials for the
     * specified protocol will be returned. Otherwise protocol is ignored.
     *
     * @param logonToken The token to identify the user credentials to access the services.
     * @param nodeFilter The node to filter credentials on or null to return credentials for all nodes.
     * @param protocolFilter The protocol to filter credentials on or null to return credentials for all protocols.
     * @return Array of MxpiCredential objects which match the node and protocol filters.
     *
     * @throws Exception Any retrieval of the MxpiCredential instances fail.
     * 
     */
    public MxpiCredential[] getNodeCredentials(String logonToken, String nodeFilter, String protocolFilter) throws Exception {
        String METHOD_NAME = "getNodeCredentials(String,String,String)";
        DEBUG.enter(METHOD_NAME);
        MxpiCredential[] credentials;

        try {
            MxSessionClient sessionClient = initializeClientSession(logonToken, MxSubjectPrivilege.FULL_RIGHTS);

            try {
                MxNodeAccessController nac = MxNodeAccessControllerFactory.getNodeAccessController();
                List credentialList = null;
                List credentialListFromNormalizedNode = null;
                List credentialListFromSpecifiedNode = null;

                if (protocolFilter != null) {
                    if (nodeFilter != null) {
                        // protocol and node filter specified
                        // normalize node if necessary
                        MxNode mxnode = lookupNode(sessionClient, nodeFilter);
                        if (mxnode != null) {
                            // get credentials for normalized node name
                            credentialListFromNormalizedNode = nac.listNodeCredentialsByNodeAndProtocol(mxnode, protocolFilter);
                        }

                        // get credentials for specified node name
                        credentialListFromSpecifiedNode = nac.listNodeCredentialsByNodeAndProtocol(nodeFilter, protocolFilter);

                        // combine results
                        credentialList = combineLists(credentialListFromNormalizedNode, credentialListFromSpecifiedNode);
                    } else {
                        // protocol filter specified
                        credentialList = nac.listNodeCredentialsByProtocol(protocolFilter);
                    }
                } else if (nodeFilter != null) {
                    // node filter specified
                    // normalize node if necessary
                    MxNode mxnode = lookupNode(sessionClient, nodeFilter);
                    if (mxnode != null) {
                        // get credentials for normalized node name
                        credentialListFromNormalizedNode = nac.listNodeCredentialsByNode(mxnode);
                    }

                    // get credentials for specified node name
                    credentialListFromSpecifiedNode = nac.listNodeCredentialsByNode(nodeFilter);

                    // combine results
                    credentialList = combineLists(credentialListFromNormalizedNode, credentialListFromSpecifiedNode);
                } else {
                    // get all node credentials
                    credentialList = nac.listAllNodeCredentials();
                }

                // Create return array
                MxpiCredential[] mxpiCredentials = null;
                if (credentialList != null) {
                    mxpiCredentials = new MxpiCredential[credentialList.size()];
                    Iterator iter = credentialList.iterator();
                    int index = 0;
                    while (iter.hasNext()) {
                        MxCredential credential = (MxCredential) iter.next();
                        mxpiCredentials[index++] = MxpiCredential.convertMxCredentialToMxpiCredential(credential);
                    }
                }

                credentials = mxpiCredentials;
            } finally {
                sessionClient.endSession();
            }
        } catch (MxException e) {
            DEBUG.exception(e);
            throw newException(e);
        } catch (Exception e) {
            DEBUG.exception(e);
            throw e;
        } finally {
            DEBUG.exit(METHOD_NAME);
        }

        return credentials;
    }

    /**
     * Combines two lists of MxCredential objects.
     *
     * @param list1 First list of MxCredential objects.
     * @param list2 Second list of MxCredential objects.
     * @return If list1 or list2 have objects return an ArrayList which will contain all objects in list1 and list2. Otherwise return null.
     */
    private ArrayList combineLists(List list1, List list2) {
        // return if both lists do not have items
        if (!hasItems(list1) && !hasItems(list2)) {
            return null;
        }

        // create result list and add list1 and list2 objects
        ArrayList resultList = new ArrayList();
        if (hasItems(list1)) {
            resultList.addAll(list1);
        }
        if (hasItems(list2)) {
            resultList.addAll(list2);
        }

        return resultList;
    }

    /**
     * Returns true if list contains one or more items. Otherwise return false.
     *
     * @param list List of items
     * @return True if list contains one or more items. Otherwise return false.
     */
    private boolean hasItems(List list) {
        return list != null && list.size() > 0;
    }

    /**
     * Returns the node which corresponds to the specified node and null if the node is not found.
     *
     * @param sessionClient A valid client session.
     * @param node The specified node which can be a guid, node name or hostname.
     * 
     */
    private MxNode lookupNode(MxSessionClient sessionClient, String node) throws Exception {
        MxNode mxnode = null;
       
        if (node != null) {
            MxNodeClient nodeClient = sessionClient.getNodeClient();

            if (MxGUID.isValidFormat(node)) {
                // node is a guid
                mxnode = nodeClient.getNode(new MxObjectID(new MxGUID(node)), false);
            } else {
                // node is a node name or host name
                try {
                    mxnode = nodeClient.getNodeByNodeOrHostName(node, false);
                } catch (Exception e) {
                    // node could not be resolved using nodeClient
                    mxnode = null;
                }
            }
        }

        return mxnode;
    }

    /**
     * Delete node credentials for the specified hosts and protocols. If protocol is null delete the node and all corresponding credentials.
     *
     * @param logonToken The token to identify the user credentials to access the services.
     * @param credentials An array of MxpiCredential objects with hosts protocol and username. If the host is null the default credential
     *            for the protocol is deleted.
     *
     * @throws Exception Any deletion of the MxpiCredential instances fail.
     * 
     */
    public void deleteNodeCredentials(String logonToken, MxpiCredential[] credentials) throws Exception {
        String METHOD_NAME = "deleteNodeCredentials(String,MxpiCredential[])";
        DEBUG.enter(METHOD_NAME);

        try {
            MxSessionClient sessionClient = initializeClientSession(logonToken, MxSubjectPrivilege.FULL_RIGHTS);

            try {
                if (credentials != null) {
                    MxNodeAccessController nac = MxNodeAccessControllerFactory.getNodeAccessController();

                    // delete credentials
                    for (int index = 0; index < credentials.length; index++) {
                        MxpiCredential mxpiCredential = credentials[index];

                        if (mxpiCredential.getHost() != null) {
                            if (mxpiCredential.getProtocol() != null) {
                                // deletion is for credential
                                MxCredential mxCredential = MxpiCredential.convertMxpiCredentialToMxCredential(credentials[index]);

                                // lookup node and update guid if necessary
                                MxNode mxnode = lookupNode(sessionClient, mxpiCredential.getHost());
                                if (mxnode != null) {
                                    mxCredential.setGuid(mxnode.getGUID().toString());
                                }

                                if (!nac.deleteNodeCredential(mxCredential)) {
                                    throw newException("Error deleting node credential", mxCredential.getTargetNode());
                                }
                            } else {
                                // deletion is for node and all corresponding credentials
                                MxNodeClient nodeClient = sessionClient.getNodeClient();

                                MxNode node = nodeClient.getNodeByNodeOrHostName(mxpiCredential.getHost(), false);

                                if (!nac.deleteNode(node)) {
                                    throw newException("Error deleting credentials for node", mxpiCredential.getHost());
                                }
                            }
                        } else {
                            // deletion is for default node credential
                            MxDefaultCredential mxDefaultCredential = new MxDefaultCredential(mxpiCredential.getProtocol(), mxpiCredential
                                    .getUsername(), mxpiCredential.getPassword());

                            if (!nac.deleteNodeCredential(mxDefaultCredential)) {
                                throw newException("Error setting default node credential", mxpiCredential.getProtocol());
                            }
                        }
                    }
                }
            } finally {
                sessionClient.endSession();
            }
        } catch (MxException e) {
            DEBUG.exception(e);
            throw newException(e);
        } catch (Exception e) {
            DEBUG.exception(e);
            throw e;
        } finally {
            DEBUG.exit(METHOD_NAME);
        }
    }

    //////////////////////////////////////////////////////////////////////////

    static void checkPrivilege(String logonToken, MxSubjectPrivilege privilege) throws Exception {
        checkPrivilege(logonToken, privilege, null);
    }

    static void checkPrivilege(String logonToken, MxSubjectPrivilege privilege, String message) throws Exception {
        if (!hasPrivilege(logonToken, privilege)) {
            if (message == null) {
                message = "User does not have required privilege(s) for operation requested.";
            }
            throw new Exception(message);
        }
    }

    static boolean hasPrivilege(String logonToken, MxSubjectPrivilege privilege) throws Exception {
        MxpiLogonSession logonSession = MxpiLogonSessionStore.getStore().getLogonSession(logonToken);
        if (logonSession == null) {
            throw new Exception("Logon session not found, cannot verify user has required privileges.");
        }
        MxUser user = getUserByName(logonSession.getUsername());
        if (user == null) {
            throw new Exception("User not found, cannot verify user has required privileges.");
        }
        return user.getPrivilege().hasPrivilege(privilege);
    }

    static Exception newException(String detailMessage) {
        return newException(detailMessage, null);
    }

    static Exception newException(String detailMessage, String identifier) {
        StringBuffer sb = new StringBuffer(detailMessage);
        if (identifier != null) {
            sb.append(": ");
            sb.append(identifier);
        }
        return new Exception(sb.toString());
    }

    static Exception newException(MxException exception) {
        StringBuffer sb = new StringBuffer(exception.getLocalizedMessage());
        String rootCause = exception.getRootCauseText(Locale.getDefault());
        String correctiveAction = exception.getCorrectiveAction(Locale.getDefault());

        if (rootCause != null && !rootCause.equals("")) {
            sb.append(": ");
            sb.append(rootCause);
        }
        if (correctiveAction != null && !correctiveAction.equals("")) {
            sb.append(": ");
            sb.append(correctiveAction);
        }
        return new Exception(sb.toString());
    }

    //////////////////////////////////////////////////////////////////////////

    private MxSessionClient initializeClientSession(String logonToken) throws Exception {
        return initializeClientSession(logonToken, null, null);
    }

    private MxSessionClient initializeClientSession(String logonToken, MxSubjectPrivilege requiredPrivilege) throws Exception {
        return initializeClientSession(logonToken, requiredPrivilege, null);
    }

    private MxSessionClient initializeClientSession(String logonToken, MxSubjectPrivilege requiredPrivilege, String privilegeMessage)
            throws Exception {
        MxUser user;
        user = validateUser(logonToken, requiredPrivilege, privilegeMessage);

        return startClientSession(user);
    }

    private MxSessionClient startClientSession(MxUser user) throws MxException {
        return startClientSession(user, null);
    }

    private MxSessionClient startClientSession(MxUser user, Locale locale) throws MxException {
        MxSessionClient sessionClient = new MxSessionClientImpl();
        sessionClient.startSession(user.getName(), locale != null ? locale : Locale.getDefault());

        return sessionClient;
    }

    private MxUser validateUser(String logonToken, MxSubjectPrivilege requiredPrivilege) throws Exception {
        return validateUser(logonToken, requiredPrivilege, null);
    }

    private MxUser validateUser(String logonToken, MxSubjectPrivilege requiredPrivilege, String privilegeMessage) throws Exception {
        MxUser user = validateLogonToken(logonToken).getMxUser();

        if (requiredPrivilege != null) {
            checkPrivilege(logonToken, requiredPrivilege, privilegeMessage);
        }

        return user;
    }

    /**
     * Method for testing, NOT AN API METHOD, DO NOT USE!
     *
     * @param testNumber number indicating the test that will be run
     */
    public void NOT_AN_API_METHOD_IGNORE__INIT_TEST(String logonToken, int testNumber) throws Exception {

        MxUser user = validateLogonToken(logonToken).getMxUser();
        MxSessionClientImpl session = new MxSessionClientImpl();
        session.startSession(user.getName(), Locale.getDefault());

        try {
            MpoClient mpoClient = session.getMpoClient();
            MxNodeClient nodeClient = session.getNodeClient();

            if (testNumber == 60) {

                // add node "__TestCimomHost__"
                MxNode cimomHost = new MxNode(new MxNodeName("__TestCimomHost__"));
                cimomHost.setHostName("127.0.0.1");
                nodeClient.addNode(cimomHost);
                cimomHost = nodeClient.getNode(new MxObjectID(new MxNodeName("__TestCimomHost__")), false);

                // add CIMOM MAO for above node

                CIMOMMAO mao = new CIMOMMAO();

                mao.setMaoType("WBEM_CIMOM");
                mao.setIPAddress("127.0.0.1");
                mao.setPortNumber(80000);
                mao.setProtocol("https");
                mao.setVersion("1.1");
                mao.setNodeCredential(new MxCredential("127.0.0.2:80001", "WBEM", "username", "password"));
                mao.setNodeGUID(cimomHost.getGUID());
                mao.setInteropNameSpace("interop");

                // set profiles
                List list = new ArrayList();
                list.add("Profile1");
                list.add("Profile2");
                list.add("Profile3");

                mao.setProfileList(list);

                // set functional profiles
                list.clear();
                list.add("FunctionalProfile1");
                list.add("FunctionalProfile2");
                list.add("FunctionalProfile3");
                list.add("FunctionalProfile4");
                mao.setFunctionalProfileList(list);

                //add mao
                mpoClient.addMpo(mao);

            }

        } finally {
            endSession(session);
        }

    }

    /**
     * Method for testing, NOT AN API METHOD, DO NOT USE!
     *
     * @param testNumber number indicating the test that was run
     */
    public void NOT_AN_API_METHOD_IGNORE__TERM_TEST(String logonToken, int testNumber) throws Exception {

        MxUser user = validateLogonToken(logonToken).getMxUser();
        MxSessionClientImpl session = new MxSessionClientImpl();
        session.startSession(user.getName(), Locale.getDefault());

        try {
            MpoClient mpoClient = session.getMpoClient();
            MxNodeClient nodeClient = session.getNodeClient();

            if (testNumber == 60) {
                // delete all management paths for node __TestCimomHost__
                MxNode cimomHost = nodeClient.getNode(new MxObjectID(new MxNodeName("__TestCimomHost__")), false);
                mpoClient.removeAllManagementPathsForANode(cimomHost.getGUID());

                // delete node "__TestCimomHost__"
                nodeClient.deleteNode(cimomHost.getObjectID());
            }

        } finally {
            endSession(session);
        }
    }
}
