package com.hp.mx.core.utilities.wsman;

import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.utilities.wbem.MxWBEMUtils;
import com.hp.mx.database.GlobalSettings;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.nodesecurity.MxCredential;
import com.hp.mx.nodesecurity.MxDefaultCredential;
import com.hp.mx.nodesecurity.MxNodeAccessController;
import com.hp.mx.nodesecurity.MxNodeAccessControllerFactory;
import com.hp.mx.nodesecurity.MxProtocolException;
import com.hp.mx.security.provider.TrustAllManager;
import com.hp.mx.utilities.DebugSubsystem;
import com.sun.ws.management.Message;
import com.sun.ws.management.client.ResourceFactory;
import com.sun.ws.management.client.ServerIdentity;
import com.sun.ws.management.client.exceptions.NoMatchFoundException;
import com.sun.ws.management.transport.HttpClient;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeoutException;

import javax.xml.bind.JAXBException;
import javax.xml.soap.SOAPException;
import javax.xml.xpath.XPathExpressionException;

import org.apache.commons.codec.binary.Base64;
import org.dmtf.schemas.wbem.wsman.identity._1.wsmanidentity.IdentifyResponseType;

/**
 * This class provides methods to connect to WSMAN nodes and to find
 * credentials that give access to them
 */

public class MxWSMANUtils
implements MxWSMANConstants_t
{
  public static DebugSubsystem DEBUG;

  private MxNodeAccessController ourNodeAccessController = null;
  private MxWBEMUtils m_wbemutils = null;
  private volatile List m_globalCredList=null;

  /**
   * Constructor
   */
  public MxWSMANUtils() throws SOAPException, JAXBException, KeyManagementException, NoSuchAlgorithmException
  {
    final String METHOD_NAME="MxWSMANUtils.MxWSMANUtils()";
    // DEBUG is static, so every instance shares the logger made by the latest construction. The
    // methods below need at least one instance to have been built.
    DEBUG = new DebugSubsystem(MxWSMANUtils.class, "WSMAN debugs ");
    DEBUG.enter(METHOD_NAME);
    m_wbemutils = new MxWBEMUtils();

    // The default list is loaded once here. Credentials added to the store later are not seen by
    // checkDefaultCredentials.
    m_globalCredList = m_wbemutils.getDefaultCredentials("wbem");
    Message.initialize();
    // Called statically on HttpClient, so the setting is not tied to this instance.
    HttpClient.setTrustManager(TrustAllManager.getInstance());
    DEBUG.exit(METHOD_NAME);
  }

  /**
   * gets a list of Default credentials
   */
  public List getDefaultCredentials(String protocol)
  {
    final String METHOD_NAME = "MxWSMANUtils:getDefaultCredentials(protocol)";
    DEBUG.enter(METHOD_NAME);
    MxNodeAccessController nac = null;
    List defCredList = null;

    try
    {
      nac = MxNodeAccessControllerFactory.getNodeAccessController();
      // Returns null on any failure, so callers must handle null as well as an empty list.
      defCredList = nac.getDefaultNodeCredentialList(protocol);
    } catch (MxProtocolException e)
    {
      DEBUG.finer(" MxProtocolException=" + e.getMessage());
      DEBUG.exception(e);
      DEBUG.exit(METHOD_NAME);
      return null;
    } catch (Exception e)
    {
      DEBUG.finer(" Exception=" + e.getMessage());
      DEBUG.exception(e);
      return null;
    }

    DEBUG.finer(" get default credentials successfully");
    DEBUG.exit(METHOD_NAME);
    return defCredList;
  }

  /**
   * Return the node's WBEM credential if it exists
   */
  public MxCredential getNodeWBEMCredential(MxNode curNode, String portStr)
  {
    final String METHOD_NAME = "MxWSMANUtils:getNodeWBEMCredential(curNode, portStr)";
    DEBUG.enter(METHOD_NAME);
    MxCredential nodeCredWithPort = null;

    String nodeHostOrIP = curNode.getNetworkName();
    // The controller is fetched lazily and cached. If the factory fails it stays null, so the next
    // call tries again.
    if (null == ourNodeAccessController)
    {
      try
      {
        ourNodeAccessController = MxNodeAccessControllerFactory
            .getNodeAccessController();
      } catch (MxProtocolException e)
      {
        DEBUG.error(" -- no wbem credential defined in the nodesecurity.xml file --\n" + e);
        DEBUG.exception(e);
      } catch (Exception e)
      {
        DEBUG.error(" -- exception --\n" + e);
        DEBUG.exception(e);
      }
    }
    if (null == ourNodeAccessController)
    {
      DEBUG.exit(METHOD_NAME);
      return null;
    }

    // first, we try to retrieve the node's credential with port

    String credTarget = null;
    // The first lookup key is "host:port" when a port is given, e.g. "host1:5989", otherwise the
    // network name alone.
    if ( null != portStr )
    {
      credTarget = nodeHostOrIP + ":" + portStr;
    }
    else
    {
      credTarget = nodeHostOrIP;
    }

    DEBUG.finer("     <---> Node NetworkName=" + credTarget + " to retrieve the wbem credential in the nodesecurity file");
    try
    {
      nodeCredWithPort = ourNodeAccessController.getNodeCredential(credTarget, "wbem");
      if (nodeCredWithPort != null)
      {
        DEBUG.finer(" ==> found the node credential with port=" + portStr + " for user=" + nodeCredWithPort.getUsername() + " on node=" + credTarget);
        return nodeCredWithPort;
      }
    } catch (MxException ex1)
    {
      DEBUG.fine(" ??==> node credential with port returns exception for node=" + nodeHostOrIP);
      DEBUG.exception(ex1);
    }

    // second, if the node credential with port is not defined, try the node's name string credential
    if ( null == portStr )
    {
      credTarget = curNode.getNameString();
      try
      {
        nodeCredWithPort = ourNodeAccessController.getNodeCredential(credTarget, "wbem");
        if (nodeCredWithPort != null)
        {
          DEBUG.fine(" ==> found the node credential with no port string for node=" + credTarget + " for user=" + nodeCredWithPort.getUsername());
          return nodeCredWithPort;
        }
      } catch (MxException ex1)
      {
        DEBUG.fine(" ??==> node credential with port returns exception for node=" + nodeHostOrIP);
        DEBUG.exception(ex1);
      }
    }
    // If we reached here, that means that there is no username password for the
    // port/nameString of interest.

    DEBUG.exit(METHOD_NAME);
    return null;
  }

  public void setNodeWBEMCredential(MxCredential credential)
  {
    final String METHOD_NAME = "MxWSMANUtils:setNodeWBEMCredential(credential)";
    DEBUG.enter(METHOD_NAME);
    try
    {
      // if empty username, ignore the credential we were given
      String username = credential.getUsername();
      // A null or empty username is ignored without storing anything. Store failures are logged,
      // not thrown.
      if ((username == null) || (username.equals(""))) {
        return;
      }
      MxNodeAccessController nac = MxNodeAccessControllerFactory.getNodeAccessController();
      nac.setNodeCredential(credential);
    }
    catch (MxException e)
    {
      DEBUG.exception(e);
    }
    finally
    {
      DEBUG.exit(METHOD_NAME);
    }
  }

  /**
   * this method tries to connect to a WSMAN node given a port number and a protocol to
   * use, and checks the credentials for the node.
   *
   * @param curNode the node to connect to
   * @param port the WsManagement port to use
   * @param protocol protocol to be used for the connection use HTTP/HTTPS
   * @return IdentifyResponseType it returns the response from a successful connection,
   *         otherwise null
   */
  public IdentifyResponseType connectToWSMAN( MxNode curNode, String protocol, String port )
  {
    final String METHOD_NAME = "MxWSMANUtils.connectToWSMAN(MxNode,String,String)";
    DEBUG.enter(METHOD_NAME);

    final StringBuffer sbDestURL = new StringBuffer(protocol);
    sbDestURL.append("://");
    sbDestURL.append(curNode.getWorkingAddress().trim());

    final StringBuffer sbDestHostnameWithPort = new StringBuffer(curNode.getHostName());
    // A null or empty port leaves the port off both strings, so the protocol's default port
    // applies.
    if ((port != null) && (!port.equals("")))
    {
      sbDestURL.append(":");
      sbDestURL.append(port);

      sbDestHostnameWithPort.append(":");
      sbDestHostnameWithPort.append(port);
    }
    final String destURL = sbDestURL.toString();
    final String destHostnameWithPort = sbDestHostnameWithPort.toString();

    try
    {
      final String timeoutMillis = GlobalSettings.getProperty("wsmanIdentifyTimeoutMillis", "10000").trim();
      int timeout = 10000;
      // A value that is not a number falls back to 10000 ms. Zero or negative values are passed on
      // as parsed.
      try {
        timeout = Integer.parseInt(timeoutMillis);
      }
      catch (final NumberFormatException e) {
        // fall back to 10 seconds
      }

      DEBUG.important("MxWSMANUtils::connectToWSMAN(): Sending WSMAN identify request to {0}", destHostnameWithPort);

      ServerIdentity serverIdentity = null;
      try
      {
        serverIdentity = ResourceFactory.getIdentity(destURL, timeout);
      }
      catch (final TimeoutException e) {
        DEBUG.important("MxWSMANUtils::connectToWSMAN(): WSMAN identify request to {0} timed out", destHostnameWithPort);
        return null;
      }
      IdentifyResponseType identifyResponse = null;
      if (serverIdentity != null) {
        DEBUG.important("MxWSMANUtils::connectToWSMAN(): Received WSMAN identify response from {0}", destHostnameWithPort);
        identifyResponse = getIdentifyResponse(serverIdentity);
        // Runs only after a successful Identify and can store a credential for the node as a side
        // effect.
        checkCredentials(curNode, port, destURL, destHostnameWithPort, timeout, identifyResponse);
      }
      else {
        DEBUG.important("MxWSMANUtils::connectToWSMAN(): Returned with no response from {0}", destHostnameWithPort);
      }
      return identifyResponse;
    }
    catch (final Exception e)
    {
      // Errors from credential checking also land here, so null is returned even when the node
      // answered Identify.
      DEBUG.important("MxWSMANUtils::connectToWSMAN(): {0} caught during WSMAN identify request to {1}: {2}", e.getClass().getName(), destHostnameWithPort,
          e.getMessage());
    }
    finally
    {
      DEBUG.exit(METHOD_NAME);
    }
    return null;
  }

  /**
   * Check credentials
   * @param curNode Node
   * @param port Port
   * @param destURL Destination URL
   * @param destHostnameWithPort Destination hostname with port
   * @param timeout Time out
   * @param identifyResponse Identify response
   * @throws MxException
   */
  private void checkCredentials(final MxNode curNode, final String port,
                                final String destURL, final String destHostnameWithPort, final int timeout,
                                final IdentifyResponseType identifyResponse)
      throws MxException
  {
    // Check for node credentials and default credentials
    final String METHOD_NAME = "MxWSMANUtils.checkCredentials(MxNode,String,String,String,int,IdentifyResponseType)";
    DEBUG.enter(METHOD_NAME);
    try {
      final MxDefaultCredential credential = m_wbemutils.getNodeWBEMCredential(curNode, port);
      boolean needNodeCredential = false;
      if (credential == null) {
        DEBUG.important("MxWSMANUtils::checkCredentials(): No node-specific credential is found for {0}", destHostnameWithPort);
        // Flag indicating we should check for default credential
        needNodeCredential = true;
      }
      else {
        // Validate the credential
        final boolean validCred = checkCredential(destURL, destHostnameWithPort, curNode, credential, timeout);
        if (!validCred) {
          DEBUG.important("MxWSMANUtils::checkCredentials(): Current node-specific credential does not provide access to {0}", destHostnameWithPort);
          // Flag indicating we should check for default credential
          needNodeCredential = true;
        }
      }
      // Default credentials are tried both when no node credential exists and when the existing
      // one is rejected by the node.
      if (needNodeCredential) {
        DEBUG.important("MxWSMANUtils::checkCredentials(): Checking default credentials for access to {0}", destHostnameWithPort);
        // Tries to find default credential which work and sets it as
        // the node credential if a valid one is found:
        checkDefaultCredentials(destURL, destHostnameWithPort, curNode, m_globalCredList, timeout, identifyResponse);
      }
      else {
        DEBUG.important("MxWSMANUtils::checkCredentials(): Current node-specific credential is OK for {0}", destHostnameWithPort);
      }
    }
    finally {
      DEBUG.exit(METHOD_NAME);
    }
  }

  /**
   * Check default credentials
   * @param destURL Destination URL
   * @param destHostnameWithPort Destination hostname with port
   * @param curNode Node
   * @param credentials Credentials to check
   * @param timeout Time out
   * @param identifyResponse Identify response
   * @throws MxException
   */
  private void checkDefaultCredentials(
    final String destURL, final String destHostnameWithPort, final MxNode curNode,
    final List credentials, final int timeout, final IdentifyResponseType identifyResponse)
    throws MxException
  {
    final String METHOD_NAME = "MxWSMANUtils.checkDefaultCredentials(String,String,MxNode,List,int,IdentifyResponseType)";
    DEBUG.enter(METHOD_NAME);
    try {
      // As of currently only check credentials on ILO2
      if (identifyResponse.getProductVersion().equals("Integrated Lights-Out 2") && credentials != null) {
        final Iterator iter = credentials.iterator();
        boolean credentialAdded = false;
        // Stops at the first credential that works, so the order of the default list decides which
        // one is saved for the node.
        while (iter.hasNext() && !credentialAdded) {
          // Every element of the list must be an MxDefaultCredential, or the cast throws.
          final MxDefaultCredential credential = (MxDefaultCredential)iter.next();
          if (checkCredential(destURL, destHostnameWithPort, curNode, credential, timeout)) {
            // Valid credential found which will serve as node credential
            addCredential(destHostnameWithPort, curNode, credential);
            DEBUG.important("MxWSMANUtils::checkDefaultCredentials: Node-specific credential added for {0}", destHostnameWithPort);
            credentialAdded = true;
          }
        }
        if (!credentialAdded) {
          DEBUG.important("MxWSMANUtils::checkDefaultCredentials: No credential found that works for {0}", destHostnameWithPort);
        }
      }
    }
    finally {
      DEBUG.exit(METHOD_NAME);
    }
  }

  /**
   * Check credential
   * @param destURL Destination URL
   * @param destHostnameWithPort Destination hostname with port
   * @param curNode Node
   * @param credential Credential to check
   * @param timeout Time out
   * @return boolean Credential is valid
   * @throws MxException
   */
  private boolean checkCredential(
          String destURL, String destHostnameWithPort, MxNode curNode, MxDefaultCredential credential, int timeout)
          throws MxException
  {
    final String METHOD_NAME = "MxWSMANUtils.checkCredential(String,String,MxNode,MxDefaultCredential,int)";
    DEBUG.enter( METHOD_NAME );
    try
    {
      // Validation asks for Identify again, this time with a Basic Authorization header; the
      // credential counts as valid only if that authenticated reply also carries a product
      // version.
      final Map.Entry<String, String> header = createAuthHeader(credential.getUsername(), credential.getPassword());
      ServerIdentity serverIdentity = null;
      try
      {
        serverIdentity = ResourceFactory.getIdentity(destURL, timeout,	new Map.Entry[] { header });
      }
      catch (final Exception e) {
          // We assume the credential failed
      }
      if (serverIdentity == null) {
        return false;
      }
      try {
        serverIdentity.getProductVersion();
        return true;
      }
      catch (final NoMatchFoundException e) {
        return false;
      }
      catch (final XPathExpressionException e) {
        // We assume the credential failed
      }
      return false;
    }
    finally {
      DEBUG.exit( METHOD_NAME );
    }
  }

  /**
   * Add credential
   * @param destHostnameWithPort Destination hostname with port
   * @param node Node
   * @param defCred Default credential
   * @throws MxException
   */
  private void addCredential(
    String destHostnameWithPort, MxNode node, MxDefaultCredential defCred)
    throws MxException
  {
    // The new credential is keyed by host name plus port, not by the working address used in the
    // URL. This matches the key built in connectToWSMAN.
    MxCredential credential = new MxCredential(
      destHostnameWithPort, defCred.getProtocol(), defCred.getUsername(), defCred.getPassword(), node.getGUID().toString(), "");
    MxNodeAccessController nac = MxNodeAccessControllerFactory.getNodeAccessController();
    nac.setNodeCredential(credential);
  }

  /**
   * Creates the Authorization header
   * @param user Username
   * @param pass Password
   * @return Map.Entry<String, String> with credential ("Authorization" -> "Basic...")
   */
  private Map.Entry<String, String> createAuthHeader(String user, String pass) {
    final HashMap<String, String> hashMap = new HashMap<String, String>();
    hashMap.put("Authorization", createBasicAuthorizationHeader(user, pass));
    // The one-entry map exists only to produce a Map.Entry, the form the identity request accepts
    // for headers.
    return hashMap.entrySet().iterator().next();
  }


  /**
   * Creates the credential string which can be used in an
   * "Authorization: Basic" header.
   * @param user Username
   * @param pass Password
   * @return String with credential ("Basic...")
   */
  private String createBasicAuthorizationHeader(String user, String pass) {
    final StringBuilder sbCredential = new StringBuilder(user);
    sbCredential.append(':');
    // The colon is always written, so an empty password gives "user:". For "admin" and "pw" the
    // result is "Basic YWRtaW46cHc=". pass must not be null.
    if (!pass.equals("")) {
      sbCredential.append(pass);
    }
    final String credential = sbCredential.toString();
    // getBytes() uses the platform default charset, so non-ASCII names or passwords may encode
    // differently between hosts.
    final String encodedCredential = new String(Base64.encodeBase64(credential.getBytes()));
    final StringBuilder sbBasic = new StringBuilder("Basic ");
    sbBasic.append(encodedCredential);
    return sbBasic.toString();
  }

  private IdentifyResponseType
      getIdentifyResponse(final ServerIdentity serverIdentity)
          throws XPathExpressionException
  {
    final IdentifyResponseType identifyResponse =
      new IdentifyResponseType();
    // A missing field becomes "" instead of null, and values are trimmed, so the exact
    // product-version comparison later neither throws nor misses on padding.
    try {
      identifyResponse.setProductVendor(serverIdentity.getProductVendor()
        .trim());
    }
    catch (final NoMatchFoundException e) {
      identifyResponse.setProductVendor("");
    }
    try {
      identifyResponse.setProductVersion(serverIdentity.getProductVersion()
        .trim());
    }
    catch (final NoMatchFoundException e) {
      identifyResponse.setProductVersion("");
    }
    try {
      identifyResponse.getProtocolVersion().add(
        serverIdentity.getProtocolVersion().trim());
    }
    catch (final NoMatchFoundException e) {
      identifyResponse.getProtocolVersion().add("");
    }
    return identifyResponse;
  }
}
