package com.hp.mx.soap.v5_0.server;
import com.hp.mx.core.client.MxSessionClient;
import com.hp.mx.core.logmanager.MxLog;
import com.hp.mx.core.logmanager.MxLogAction_t;
import com.hp.mx.core.logmanager.MxLogSessionClient;
import com.hp.mx.core.logmanager.MxLogSessionClientImpl;
import com.hp.mx.core.logmanager.MxLogType_t;
import com.hp.mx.core.nodemanager.DeviceStatusSource;
import com.hp.mx.core.nodemanager.DeviceStatusType;
import com.hp.mx.core.nodemanager.MxInvalidNodeNameException;
import com.hp.mx.core.nodemanager.MxInvalidNodeOperationException;
import com.hp.mx.core.nodemanager.MxInvalidOsRevisionException;
import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.nodemanager.MxNodeName;
import com.hp.mx.core.nodemanager.NodeAssociations;
import com.hp.mx.core.nodemanager.NodeAssociationsManager;
import com.hp.mx.core.nodemanager.NodeAssociationsPersistenceException;
import com.hp.mx.core.nodemanager.NodeStatus;
import com.hp.mx.core.nodemanager.NodeStatusManager;
import com.hp.mx.core.nodemanager.NodeStatusPersistenceException;
import com.hp.mx.core.nodemanager.NodeStatusSourceManager;
import com.hp.mx.core.objectmodel.MxNameValuePair;
import com.hp.mx.core.subjects.MxSubjectPrivilege;
import com.hp.mx.core.subjects.usermanager.MxUser;
import com.hp.mx.portal.lm.lmBean;
import com.hp.mx.portaljob.MxPortalJobData;
import com.hp.mx.portaljob.MxPortalJobManager;
import com.hp.mx.soap.v5_0.server.extendedAttribute.DataExtractor;
import com.hp.mx.utilities.MxServerProperty;
import com.hp.mx.utilities.authenticate.MxAuthenticate;
import com.hp.mx.utilities.debug.MxTracer;
import java.security.Signature;
import java.security.SignatureException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import org.apache.axis.MessageContext;
import org.apache.catalina.util.HexUtils;

public class MxpiMain
{
  private static final MxTracer DEBUG = new MxTracer(MxpiMain.class);

  public void addAuditLogEntry(String logonToken,
                               String action,
                               String username,
                               String message) throws Exception
  {
    // getting logon session validates that there is a valid logon session for given
    // logonToken
    MxpiLogonSession session = validateLogonToken(logonToken);

    // Get MxUser from session for the default log user name
    MxUser user = session.getMxUser();

    // privilege check
    checkPrivilege(logonToken, MxSubjectPrivilege.FULL_RIGHTS);

    // use calling user if no user given in parameter
    String logName = username;
    // A null or empty username falls back to the logged-on user's name.
    if (username == null || username.equals(""))
      logName = user.getNameString();

    // transfrom data into MxLog
    MxLog log = new MxLog(logName,
                          (MxLogAction_t) MxLogAction_t.class.getField(action).get(null),
                          MxLogType_t.MX_APPLICATION,
                          message);

    MxLogSessionClient logger = new MxLogSessionClientImpl();

    logger.addLogEntry(log);
  }

  public String getTargetFormatData(String logonToken, String jobID) throws Exception {
    final String METHOD_NAME = "getTargetFormatData(String,String)";
    DEBUG.enter(METHOD_NAME);

    // A null jobID returns null without validating the logon token.
    if (jobID == null) {
        DEBUG.exit(METHOD_NAME);
        return null;
    }

    String tgtData = null;
    try {
      validateLogonToken(logonToken);

      MxPortalJobData jobData = MxPortalJobManager.getJobData(jobID);
      // An unknown job returns null rather than throwing.
      if (jobData != null) {
        tgtData = jobData.getTargetList();
      }
    } catch (Exception e) {
        DEBUG.exception(e);
        DEBUG.exit(METHOD_NAME);
        // The exception is rethrown unchanged after tracing, so callers see the original failure.
        throw e;
    }
    DEBUG.exit(METHOD_NAME);
    return tgtData;
  }

  /*
   * Verify the CMS signature carried at the end of a URL as "&_sig=<hex signature>".
   */
  public boolean isValidURL(String logonToken, String request) throws Exception
  {
    // Must have a valid logon token
    MxpiLogonSession logonSession = validateLogonToken(logonToken, false);

    // Check to see if this logon session has already been validated once.
    // It is only valid to validate it once.
    if (logonSession.getValidated())
      return false;

    // locate the prefix for the signature--this occurs at the end of the URL.
    String sigPrefix = "&_sig=";
    // lastIndexOf is used so the signature is taken from the final "&_sig=" in the request; an
    // earlier occurrence inside the signed part of the URL would otherwise split the data at the
    // wrong place.
    int sigPrefixIndex = request.lastIndexOf(sigPrefix);
    if (sigPrefixIndex < 0)
      return false;

    // get string version of signature
    String sigString = request.substring(sigPrefixIndex + sigPrefix.length());
    // Anything after the signature that starts with "&" is cut off, so trailing parameters are
    // neither part of the signature value nor covered by the signed bytes.
    int sigEndIndex = sigString.indexOf("&");
    if (sigEndIndex >= 0)
      sigString = sigString.substring(0, sigEndIndex);

    // verify the signature
    Signature sig = MxAuthenticate.getVerifyCMS();
    try {
      // Only the bytes before "&_sig=" are signed, so the prefix and the hex signature itself are
      // excluded from verification. The byte count comes from the default charset encoding, so
      // sigPrefixIndex matches it only when the URL text before the prefix is single-byte
      // characters.
      sig.update(request.getBytes(), 0, sigPrefixIndex);
      sig.verify(HexUtils.convert(sigString));
    } catch(SignatureException e) {
      // A signature that fails verification returns false rather than throwing, and the session
      // stays unvalidated so a later correct call can still succeed.
      return false;
    }

    // indicate that the logon session was validated
    logonSession.setValidated(true);
    // The session is marked validated only after a successful verify; from then on every other
    // call that uses validateLogonToken(logonToken) is accepted, and a second isValidURL call
    // returns false.
    return true;
  }

  // ======== HELPER METHODS ==========

  /**
   * Create an MxpiEZNode from an MxNode.
   */
  private static MxpiEZNode createMxpiEZNode(MxNode mxnode, boolean extendedAttributes, String[] extendedAttributeNames, DataExtractor dataExtractor, List faultList) {
    MxpiEZNode eznode = new MxpiEZNode();
    eznode.setName(mxnode.getNameString());
    eznode.setHostname(mxnode.getHostName());
    eznode.setGuid(mxnode.getGUID().toString());

    // generate attributes
    ArrayList attributeList = new ArrayList(); // of MxpiAttribute
    MxNameValuePair[] attrs = mxnode.getXMLHWAttributes();
    for(int i = 0; i < attrs.length; i++) {
      attributeList.add(new MxpiAttribute(attrs[i].getName(), attrs[i].getValue()));
    }
    attrs = mxnode.getXMLSWAttributes();
    for(int i = 0; i < attrs.length; i++) {
      attributeList.add(new MxpiAttribute(attrs[i].getName(), attrs[i].getValue()));
    }
    if(extendedAttributes) {
      try {
        ArrayList extendedAttributeNameList = new ArrayList();
        if (extendedAttributeNames != null && extendedAttributeNames.length != 0) {
          for(int index = 0; index < extendedAttributeNames.length; index++) {
            extendedAttributeNameList.add(extendedAttributeNames[index]);
          }
        }
        
        // An empty or null name array means every extended attribute is returned, not none.
        boolean callerAskedForAllExtendedAttributes = extendedAttributeNameList.size() == 0;
        
        // setSpecialAttributes removes each name it satisfies, so the list passed on to
        // DataExtractor holds only the names still unresolved.
        setSpecialAttributes(mxnode, extendedAttributeNameList, attributeList, callerAskedForAllExtendedAttributes);
        
        // DataExtractor is skipped when specific names were asked for and all were resolved above.
        // It runs with an empty array when all attributes were requested.
        if (callerAskedForAllExtendedAttributes || extendedAttributeNameList.size() != 0) {
          extendedAttributeNames = new String[0];
          if (extendedAttributeNameList.size() != 0) {
            extendedAttributeNames = (String[])extendedAttributeNameList.toArray(extendedAttributeNames);
          }
          
          if (dataExtractor == null) {
            dataExtractor = new DataExtractor();
          }
          dataExtractor.extractData(mxnode.getKey(), attributeList, extendedAttributeNames);
        }
      } catch (Exception e) {
        // An extended attribute failure is recorded in faultList and does not abort the node.
        // Hardware and software attributes, and any special attributes already added, are still
        // returned.
        faultList.add(e.getClass().getName() + ": node = " + mxnode.getName());
      }
    }
    
    MxpiAttribute[] mxpiAttrs = new MxpiAttribute[0];
    mxpiAttrs = (MxpiAttribute[])attributeList.toArray(mxpiAttrs);
    eznode.setAttributes(mxpiAttrs);

    return eznode;
  }

  // Adds node status, status source and slot attributes; each name found is
  // removed from extendedAttributeNameList.
  private static void setSpecialAttributes(MxNode mxnode,
                                           ArrayList extendedAttributeNameList,
                                           ArrayList attributeList,
                                           boolean callerAskedForAllExtendedAttributes
                                           ) throws NodeStatusPersistenceException, MxInvalidNodeOperationException
  {                  
    NodeStatusSourceManager nodeStatusSourceManager = NodeStatusSourceManager.getDefaultManager();
    NodeStatusManager nodeStatusManager = NodeStatusManager.getDefaultManager();
    NodeStatus nodeStatus = nodeStatusManager.getNodeStatus(mxnode.getGUID());
    
    // Add node status.
    String nodeStatusAttributeName = "HPSIM.Node.Status";
    if ((callerAskedForAllExtendedAttributes)
        ||
        (extendedAttributeNameList.contains(nodeStatusAttributeName))) {
      DeviceStatusSource deviceStatusSource = nodeStatusSourceManager.getDeviceStatusSource("compaq.hmma.OverallStatus");
      DeviceStatusType deviceStatusType = nodeStatus.getStatusValue(deviceStatusSource);
      if (deviceStatusType != null) {
        int nodeStatusValue = deviceStatusType.getStatusValue();
        attributeList.add(new MxpiAttribute(nodeStatusAttributeName, Integer.toString(nodeStatusValue)));
        // The name is removed only when a status value exists, so a requested status with no value
        // still goes on to DataExtractor.
        extendedAttributeNameList.remove(nodeStatusAttributeName);
      }
    }
    
    // Add each node status source.
    List allNodeStatusSources = nodeStatusSourceManager.getAllDeviceStatusSources();
    // Each status source becomes an attribute named after the source itself. The status value is
    // written as its integer code.
    for (Iterator i = allNodeStatusSources.iterator(); i.hasNext();) {
      DeviceStatusSource deviceStatusSource = (DeviceStatusSource)i.next();
      String attributeName = deviceStatusSource.getName();
      if ((callerAskedForAllExtendedAttributes)
          ||
          (extendedAttributeNameList.contains(attributeName))) {
        DeviceStatusType deviceStatusType = nodeStatus.getStatusValue(deviceStatusSource);
        if (deviceStatusType != null) {
          int nodeStatusValue = deviceStatusType.getStatusValue();
          attributeList.add(new MxpiAttribute(attributeName, Integer.toString(nodeStatusValue)));
          extendedAttributeNameList.remove(attributeName);
        }
      }
    }
    
    // Add slot attributes.
    String slotNumberAttributeName = "HPSIM.Node.SlotNumber";
    String numSlotsUsedAttributeName = "HPSIM.Node.NumSlotsUsed";
    String numSlotsUsedXDirAttributeName = "HPSIM.Node.NumSlotsUsedXDir";
    String numSlotsUsedYDirAttributeName = "HPSIM.Node.NumSlotsUsedYDir";
    if ((callerAskedForAllExtendedAttributes)
        ||
        (extendedAttributeNameList.contains(slotNumberAttributeName))
        ||
        (extendedAttributeNameList.contains(numSlotsUsedAttributeName))
        ||
        (extendedAttributeNameList.contains(numSlotsUsedXDirAttributeName))
        ||
        (extendedAttributeNameList.contains(numSlotsUsedYDirAttributeName))) {
      NodeAssociations na = null;
      // A persistence failure here leaves na null, so no slot attributes are added and their names
      // stay in the list for DataExtractor.
      try {
        na = NodeAssociationsManager.getDefaultManager().getNodeAssociations(mxnode.getKey());
      } catch (NodeAssociationsPersistenceException e) {
        // ignored; no slot attributes are added
      }
      if (na != null) {
        if ((callerAskedForAllExtendedAttributes)
            ||
            (extendedAttributeNameList.contains(slotNumberAttributeName))) {
          int slotNumber = na.getSlotNumber();
          attributeList.add(new MxpiAttribute(slotNumberAttributeName, Integer.toString(slotNumber)));
          extendedAttributeNameList.remove(slotNumberAttributeName);
        }
        if ((callerAskedForAllExtendedAttributes)
            ||
            (extendedAttributeNameList.contains(numSlotsUsedAttributeName))) {
          int numSlotsUsed = na.getNumBladeSlotsUsed();
          attributeList.add(new MxpiAttribute(numSlotsUsedAttributeName, Integer.toString(numSlotsUsed)));
          extendedAttributeNameList.remove(numSlotsUsedAttributeName);
        }
        if ((callerAskedForAllExtendedAttributes)
            ||
            (extendedAttributeNameList.contains(numSlotsUsedXDirAttributeName))) {
          int numSlotsUsedXDir = na.getNumBladeSlotsUsedXDir();
          attributeList.add(new MxpiAttribute(numSlotsUsedXDirAttributeName, Integer.toString(numSlotsUsedXDir)));
          extendedAttributeNameList.remove(numSlotsUsedXDirAttributeName);
        }
        if ((callerAskedForAllExtendedAttributes)
            ||
            (extendedAttributeNameList.contains(numSlotsUsedYDirAttributeName))) {
          int numSlotsUsedYDir = na.getNumBladeSlotsUsedYDir();
          attributeList.add(new MxpiAttribute(numSlotsUsedYDirAttributeName, Integer.toString(numSlotsUsedYDir)));
          extendedAttributeNameList.remove(numSlotsUsedYDirAttributeName);
        }
      }
    }
  }
  
  private HashSet hwAttributesSet = null;

  /**
   * Merge information from an MxpiEZNode into an MxNode that may already exist in the system.
   */
  private void mergeMxpiEZNodeIntoMxNode(MxNode mxnode, MxpiEZNode eznode)
    throws MxInvalidNodeNameException, MxInvalidOsRevisionException
  {
    // set name and hostname
    mxnode.setName(new MxNodeName(eznode.getName()));
    mxnode.setHostName(eznode.getHostname());

    // create lookup table on hw attributes the first time this method is called.
    if(hwAttributesSet == null) {
      // The lookup set is built once per MxpiMain instance from the first node merged. Later nodes
      // reuse it, so it is assumed to be the same for every node.
      hwAttributesSet = new HashSet();
      MxNameValuePair[] hwattrs = mxnode.getXMLHWAttributes();
      for(int i = 0; i < hwattrs.length; i++) {
        hwAttributesSet.add(hwattrs[i].getName());
      }
      // add in some more hw attributes not covered by MxNode.getXMLHWAttributes
      hwAttributesSet.add("DeviceSubType");
      // This adds DeviceSubType0 through DeviceSubType7, eight names in all, besides
      // "DeviceSubType" itself.
      for(int i = 0; i <= 7; i++) {
        hwAttributesSet.add("DeviceSubType" + i);
      }
    }

    // update attributes
    for(int j = 0; j < eznode.getAttributes().length; j++) {
      // An attribute whose name is not in the set is stored as a software attribute, so unknown
      // names are never rejected.
      if(hwAttributesSet.contains(eznode.getAttributes()[j].getName())) {
        mxnode.setHWAttribute(eznode.getAttributes()[j].getName(), eznode.getAttributes()[j].getValue());
      } else {
        mxnode.setSWAttribute(eznode.getAttributes()[j].getName(), eznode.getAttributes()[j].getValue());
      }
    }
  }

  /**
   * Validate that the incoming logon token is referenced
   * by a valid logon session. Returns given session and extends its expiration time
   */
  private static MxpiLogonSession validateLogonToken(String logonToken) throws Exception {
    return validateLogonToken(logonToken, true);
  }

  /**
   * Validate that the incoming logon token is referenced
   * by a valid logon session. Returns given session and extends its expiration time
   * if valid.
   * @param checkValidLogonSession if true, then require that the logon session has
   *         already been validated via isValidURL; false only for the isValidURL method
   */
  private static MxpiLogonSession validateLogonToken(String logonToken, boolean checkValidLogonSession) throws Exception {
    // An unknown or expired token is rejected before any other check, so the validated flag and
    // SSL checks below always see a real session.
    MxpiLogonSession session = MxpiLogonSessionStore.getStore().getLogonSession(logonToken);
    if(session == null)
      throw new Exception("Invalid or expired logon token");

    // if this logon session has not yet been validated, it means the isValidURL
    // function has not yet been called, so throw an exception.
    if (checkValidLogonSession && !session.getValidated())
      throw new Exception("Logon session has not yet been validated via isValidURL()");

    // verify SSL mutual authentication is in place
    if (session.getSSLMutualAuthenticationRequired()) {
      final String httpsPrefix = "https://";
      boolean usedMutualAuthentication = false;
      MxServerProperty properties = new MxServerProperty();
      MessageContext messageContext = MessageContext.getCurrentContext();
      String transportURL = messageContext.getStrProp("transport.url");
      // The transport URL must use https; otherwise the port comparison below would have nothing
      // to check against.
      if (!transportURL.toLowerCase().startsWith(httpsPrefix))
          throw new Exception("Internal error: SOAP port must be configured for SSL");
      StringTokenizer tokenizer = new StringTokenizer(transportURL.substring(httpsPrefix.length()), ":/");
      if (tokenizer.hasMoreTokens())
        tokenizer.nextToken();
      if (tokenizer.hasMoreTokens()) {
        String port = tokenizer.nextToken();
        // Mutual authentication is inferred only from the request arriving on the configured
        // MX_SOAP_SSO_PORT. A URL with no explicit port yields the path segment or nothing, and is
        // rejected.
        if (port.equals(properties.getProperty("MX_SOAP_SSO_PORT")))
          usedMutualAuthentication = true;
      }
      if (!usedMutualAuthentication)
        throw new Exception("SSL with client authentication is required: Use port " + properties.getProperty("MX_SOAP_SSO_PORT"));
    }

    // everything is good; extend its expiration time
    session.extendExpirationTime();
    return session;
  }

  private void endSession(MxSessionClient sessionClient)
  {
    try {
      // Failures while ending the session are swallowed so cleanup never replaces the caller's
      // outcome.
      if(sessionClient != null)
        sessionClient.endSession();
    } catch (Throwable t) {}
  }

  /**
    * Return the license manager version information.
    */   
public String [] lmVersion(String logonToken) throws Exception {
    
        validateLogonToken(logonToken);
        
        // privilege check
        checkPrivilege(logonToken, MxSubjectPrivilege.LICENSE_MANAGE_PRIVILEGE, "Error 17, Mxpi lmVersion has insufficient privileges for operation\r\n");
        
        String[] ret = new String [2];
        lmBean lm = new lmBean();
        // validateLogonToken has already thrown for a token with no session, so this branch is
        // reached only if the store maps null to a session.
        if (logonToken == null) {
            ret[0] = java.lang.Integer.toString(17);
        
          throw new Exception(ret[0]);
         }

        return lm.lmGetVersion();
    }  
 
  /**
    * Register a product with the license manager; the return code is in the first element.
    */
   public String[] lmRegisterProduct(String logonToken,String sPcode, String sPver, String sPname, String sPversion) throws Exception {

           validateLogonToken(logonToken);
           
           // privilege check
           checkPrivilege(logonToken, MxSubjectPrivilege.LICENSE_MANAGE_PRIVILEGE, "Error 17, Mxpi lmRegisterProduct insufficient privileges for operation\r\n");
           
           String[] ret = new String [2];
           lmBean lm = new lmBean();
           if (logonToken == null) {
              ret[0] = java.lang.Integer.toString(17);
           
             throw new Exception(ret[0]);
            }
        
             // Only element 0 is filled; element 1 of the two-element result stays null.
             int retcode = lm.sRegisterProduct(sPcode,sPver,sPname,sPversion);
             ret[0] = java.lang.Integer.toString(retcode);

             return (ret);
  
   }
   
   /**
    * Register a product with a key display string; the return code is in the first element.
    */
   public String[] lmRegisterProductA(String logonToken,String sPcode, String sPver, String sPname, String sPversion, String sKeyDisp) throws Exception {

           validateLogonToken(logonToken);
           
           // privilege check
           checkPrivilege(logonToken, MxSubjectPrivilege.LICENSE_MANAGE_PRIVILEGE, "Error 17, Mxpi lmRegisterProductA insufficient privileges for operation\r\n");
           
           
           String[] ret = new String [2];
           lmBean lm = new lmBean();
           if (logonToken == null) {
              ret[0] = java.lang.Integer.toString(17);
           
             throw new Exception(ret[0]);
            }
        
              int retcode = lm.sRegisterProductA(sPcode,sPver,sPname,sPversion,sKeyDisp );
              ret[0] = java.lang.Integer.toString(retcode);

              return (ret);
  
   }

  /**
    * Add a license key; the return code is in the first element.
    */
  public String[] lmAddKey(String logonToken,String sPcode, String sVcode, String sKey) throws Exception {

          validateLogonToken(logonToken);
          
          // privilege check
          checkPrivilege(logonToken, MxSubjectPrivilege.LICENSE_MANAGE_PRIVILEGE, "Error 17, Mxpi lmAddKey insufficient privileges for operation\r\n");
                
          String[] ret = new String [2];
          lmBean lm = new lmBean();
          if (logonToken == null) {
             ret[0] = java.lang.Integer.toString(17);
          
            throw new Exception(ret[0]);
           }
       
            // Return code 19 from sAddKeySimple is reported to the caller as 5.
            int retcode = lm.sAddKeySimple(sPcode, sVcode, sKey);
            // return code 19 is reported as 5
            if(19 == retcode)
            {
                retcode = 5;
            }
            ret[0] = java.lang.Integer.toString(retcode);

            return (ret);
  
  }

    
 /**
   * License a node; the return code is in the first element.
   * 
   * @param sNodeName Name of node
   * @param sNodeGUID GUID of node
   * @param sPcode Product Code
   * @param sPver Product Major Version
   * @param sPname Product Name
   * @param sPversion Product Full Version   
   * @param sUseSeats Number of seats used
   * @param sKeyDisp Key Display String
   * @param sLock Lock type
   * @param sAcceptKeyType Accepted key type
   * 
   */
  public String[] lmLicenseNode(String logonToken,String sNodeName, String sNodeGUID,String sPcode, String sPver, String sPname, String sPversion, String sUseSeats,String sKeyDisp, String sLock, String sAcceptKeyType) throws Exception {
      
          validateLogonToken(logonToken);
          
          // privilege check
          checkPrivilege(logonToken, MxSubjectPrivilege.LICENSE_MANAGE_PRIVILEGE, "Error 17, Mxpi lmLicenseNode insufficient privileges for operation\r\n");
                
          
          // Element 0 carries the license manager return code as a decimal string.
          String[] ret = new String [2];
          lmBean lm = new lmBean();
          
          if (logonToken == null) {
              ret[0] = java.lang.Integer.toString(17);
           
             throw new Exception(ret[0]);
            }
          
            int retcode = lm.sLicenseNode( sNodeName, sNodeGUID, sPcode, sPver, sPname, sPversion, sUseSeats, sKeyDisp, sLock,  sAcceptKeyType );
            ret[0] = java.lang.Integer.toString(retcode);
            
            return (ret);
       
        }

  public String[] lmLicenseNodebySN(String logonToken,String sNodeName, String sNodeGUID,String sPcode, String sPver, String sPname, String sPversion, String sUseSeats,String sKeyDisp, String sLock, String sAcceptKeyType) throws Exception {
      
      validateLogonToken(logonToken);
      
      // privilege check
      checkPrivilege(logonToken, MxSubjectPrivilege.LICENSE_MANAGE_PRIVILEGE, "Error 17, Mxpi lmLicenseNodebySN insufficient privileges for operation\r\n");
            
      
      String[] ret = new String [2];
      lmBean lm = new lmBean();
      
      if (logonToken == null) {
          ret[0] = java.lang.Integer.toString(17);
       
         throw new Exception(ret[0]);
        }
      
        int retcode = lm.sLicenseNodebySN( sNodeName, sNodeGUID, sPcode, sPver, sPname, sPversion, sUseSeats, sKeyDisp, sLock,  sAcceptKeyType );
        ret[0] = java.lang.Integer.toString(retcode);
        
        return (ret);
   
    }
  
  /**
   * Use a deployed key for a node; the return code is in the first element.
   */
  public String[] lmUseDeployedKey(String logonToken,String sNodeName, String sNodeGUID,String sPcode, String sPver, String sPname, String sPversion, String sUseSeats,String sKeyDisp, String sLock, String sAcceptKeyType) throws Exception {
      
          validateLogonToken(logonToken);
          
          // privilege check
          checkPrivilege(logonToken, MxSubjectPrivilege.LICENSE_MANAGE_PRIVILEGE, "Error 17, Mxpi lmUseDeployedKey insufficient privileges for operation\r\n");
                
          
          String[] ret = new String [2];
          lmBean lm = new lmBean();
          
          if (logonToken == null) {
              ret[0] = java.lang.Integer.toString(17);
           
             throw new Exception(ret[0]);
            }
          
            int retcode = lm.sUseDeployedKey( sNodeName, sNodeGUID, sPcode, sPver, sPname, sPversion, sUseSeats, sKeyDisp, sLock,  sAcceptKeyType );
            ret[0] = java.lang.Integer.toString(retcode);
            
            return (ret);
       
        }
}
