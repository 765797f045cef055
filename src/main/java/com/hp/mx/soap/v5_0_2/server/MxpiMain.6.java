package com.hp.mx.soap.v5_0_2.server;

import com.hp.mx.core.client.MxSessionClient;
import com.hp.mx.core.nodemanager.MxInvalidNodeNameException;
import com.hp.mx.core.nodemanager.MxInvalidOsRevisionException;
import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.nodemanager.MxNodeName;
import com.hp.mx.core.objectmodel.MxNameValuePair;
import com.hp.mx.core.subjects.MxSubjectPrivilege;
import com.hp.mx.portal.lm.Certificate;
import com.hp.mx.portal.lm.lmBean;
import com.hp.mx.utilities.MxServerProperty;
import java.util.HashSet;
import java.util.StringTokenizer;

import org.apache.axis.MessageContext;

/**
 * Provider class implementation for the soap server
 */

public class MxpiMain

{

	/**
	 * This is filled lazily from the first MxNode merged and then reused for every later node.
	 * Later nodes are classified using the first node's hardware attribute names.
	 */
	private HashSet hwAttributesSet = null;
	
	/*
	 * merges an MxpiEZNode into an MxNode.
	 * @param mxnode
	 * @param eznode
	 */
	private void mergeMxpiEZNodeIntoMxNode(MxNode mxnode, MxpiEZNode eznode) throws MxInvalidNodeNameException,MxInvalidOsRevisionException
	{
		//Set name and hostname -----------------------------------
		mxnode.setName(new MxNodeName(eznode.getName()));
		mxnode.setHostName(eznode.getHostname());

		//Set attributes -----------------------------------------
		//first detect the names of the hardware attributes
		
		if (hwAttributesSet == null)
		{
			hwAttributesSet = new HashSet();
			// The names of the target node's existing hardware attributes decide which incoming
			// attributes count as hardware.
			MxNameValuePair[] hwattrs = mxnode.getXMLHWAttributes();
			for (int i=0; i<hwattrs.length; i++)
			{
				hwAttributesSet.add(hwattrs[i].getName());
			}

			//the attributes "DeviceSubType" and "DeviceSubType0" through "DeviceSubType7"
			// are also treated as hardware attributes.
			hwAttributesSet.add("DeviceSubType");
			hwAttributesSet.add("DeviceSubType0");
			hwAttributesSet.add("DeviceSubType1");
			hwAttributesSet.add("DeviceSubType2");
			hwAttributesSet.add("DeviceSubType3");
			hwAttributesSet.add("DeviceSubType4");
			hwAttributesSet.add("DeviceSubType5");
			hwAttributesSet.add("DeviceSubType6");
			hwAttributesSet.add("DeviceSubType7");
		}
		
		//now set each attribute into HW or SW
		for(int i=0; i<eznode.getAttributes().length; i++)
		{
			if (hwAttributesSet.contains(eznode.getAttributes()[i].getName()))
			{
				mxnode.setHWAttribute(eznode.getAttributes()[i].getName(), eznode.getAttributes()[i].getValue());
			}
			else
			{
				mxnode.setSWAttribute(eznode.getAttributes()[i].getName(), eznode.getAttributes()[i].getValue());
			}
		}

	}

	/**
	 * This is the default form. It requires the session to have been validated already.
	 */
	private static MxpiLogonSession validateLogonToken(String logonToken) throws Exception
	{
		return validateLogonToken(logonToken, true);
	}
	
	/**
	 * This resolves a token to its session, or throws. Passing checkValidLogonSession=false
	 * accepts a session that has not been validated yet. In both cases, the SSL
	 * mutual-authentication rule is still enforced when the session requires it.
	 */
	private static MxpiLogonSession validateLogonToken(String logonToken, boolean checkValidLogonSession) throws Exception
	{
		MxpiLogonSession logonSession = MxpiLogonSessionStore.getStore().getLogonSession(logonToken);
		// An unknown or expired token yields no session, so the call is refused before any
		// privilege check.
		if (logonSession == null)
		{
			throw new Exception("Invalid or expired logon token");
		}
		
		if (checkValidLogonSession && !logonSession.getValidated())
		{
			throw new Exception("Logon session has not yet been validated via isValidURL()");
		}
		
		/*
		 * Ensure that we are using mutual authentication, if we are supposed to
		 */
		if (logonSession.getSSLMutualAuthenticationRequired())
		{
			String httpsPrefix = "https://";
			boolean usedMutualAuthentication = false;
			MxServerProperty properties = new MxServerProperty();
			MessageContext messageContext = MessageContext.getCurrentContext();
			// This assumes an Axis message context and a "transport.url" property exist for the
			// current call. Outside an Axis request this line throws instead of rejecting cleanly.
			String transportURL = messageContext.getStrProp("transport.url");
			// The scheme is compared case-insensitively. A plain-http transport is reported as a
			// configuration error rather than as a client error.
			if (transportURL.toLowerCase().startsWith(httpsPrefix))
			{
				StringTokenizer tokenizer = new StringTokenizer(transportURL.substring(httpsPrefix.length()), ":/");
				
				// Parse the portal host
				if (tokenizer.hasMoreTokens())
				{
					tokenizer.nextToken();
				}
				
				// Parse the port
				if (tokenizer.hasMoreTokens())
				{
					String port = tokenizer.nextToken();
					// Mutual authentication is inferred only from the port. If the URL carries no
					// explicit port, the second token is the path segment and the check fails, so
					// the request is rejected.
					if (port.equals(properties.getProperty("MX_SOAP_SSO_PORT")))
					{
						// The current connection is over the designated SSO port
						usedMutualAuthentication = true;
					}
				}
			}
			else
			{
				throw new Exception("Internal error: SOAP port must be configured for SSL");
			}
			
			if (!usedMutualAuthentication)
			{
				throw new Exception("SSL with client authentication is required: Use port " + properties.getProperty("MX_SOAP_SSO_PORT"));
			}
		}
		
		// The expiration time is extended only after every check has passed. A rejected call
		// therefore never keeps a session alive.
		logonSession.extendExpirationTime();
		return logonSession;
	}
	
	/**
	 * This ends the session while ignoring every failure, so cleanup can never mask the caller's
	 * own exception. A null client is ignored.
	 */
	private void endSession(MxSessionClient sessionClient)
	{
		if (sessionClient != null)
		{
			try
			{
				sessionClient.endSession();
			}
			catch (Throwable t)
			{
			}
		}
	}
	

	/* method lmVersion
	 * Retrieves the license manager version information
	 * @return: string array from lmBean.lmGetVersion()
	 */
	public String [] lmVersion(String logonToken) throws Exception
	{
		// Every lm* entry point follows the same order: validate the token, check the
		// license-management privilege, and only then call lmBean. Keep this order so
		// unauthenticated calls fail before any license work.
		validateLogonToken(logonToken);
		checkPrivilege(logonToken, MxSubjectPrivilege.LICENSE_MANAGE_PRIVILEGE,
			"Error 17, Mxpi lmVersion" + " has insufficient privileges for operation" + "\r\n");

		// This array is discarded when the lmBean result is returned. The caller receives lmBean's
		// array as is.
		String []ret = new String[2];		
		lmBean lm = new lmBean();
		// The token was already resolved above, so a null token has thrown by this point. This
		// branch would throw "17", the same code as the privilege message.
		if (logonToken == null)
		{
			ret[0] = Integer.toString(17);
			throw new Exception(ret[0]);
		}
		return lm.lmGetVersion();

	}

	/* method lmDecodeKey
	 * Decodes a license key
	 * @param: license key string
	 * @return: string array of decoded key fields
	 */
	public String []  lmDecodeKey(String logonToken, String sKey) throws Exception
	
	{
		validateLogonToken(logonToken);
		checkPrivilege(logonToken, MxSubjectPrivilege.LICENSE_MANAGE_PRIVILEGE,
			"Error 17, Mxpi lmDecodeKey" + " insufficient privileges for operation" + "\r\n");
		String []ret = new String[21]; 
		lmBean lm = new lmBean();
		if (logonToken == null)
		{ 
			ret[0] = Integer.toString(17);
			throw new Exception(ret[0]);
		}
		// The caller gets lmBean's array directly, so its length is whatever lmDecodeKey produces,
		// not 21.
		ret=lm.lmDecodeKey(sKey);
		return ret;
	}

	/* method lmEncodeKey
	 * Encodes a license key from its fields
	 * 
	 * @param: key version,
	 *         product 1 ID and version,
	 *         product 2 ID and version,
	 *         product 3 ID and version,
	 *         seat count,
	 *         permitted usage days,
	 *         license type code,
	 *         transaction date,
	 *         transaction number,
	 *         hidden attribute,
	 *         subclass,
	 *         nfr,
	 *         lite
	 *         
	 * @return: string array of encoding results
	 */
	public String []  lmEncodeKey(String logonToken, String keyver, String product1ID, String product1ver,
		String product2ID, String product2ver, String product3ID, String product3ver,
		String seatspermit, String dayspermit, String licenseTypeCode, String transactdate, String transnumber, String hidden, String subclass,
		String nfr,String lite) throws Exception
	{
		validateLogonToken(logonToken);
		checkPrivilege(logonToken, MxSubjectPrivilege.LICENSE_MANAGE_PRIVILEGE,
			"Error 17, Mxpi lmEncodeKey" + " insufficient privileges for operation" + "\r\n");
		String []ret = new String[21]; 
		lmBean lm = new lmBean();
		if (logonToken == null)
		{
			ret[0] = Integer.toString(17);
			throw new Exception(ret[0]);
		}
		
		ret=lm.lmEncodeKey(keyver,product1ID, product1ver,
				  product2ID, product2ver,  product3ID, product3ver, seatspermit, dayspermit,
			licenseTypeCode, transactdate, transnumber, hidden, subclass, nfr,lite);
		
		return ret;
	}

	/* method lmMakeSubclassKey
	 * Builds a subclass key for a target product
	 * @param: subclass product ID and version,
	 *         target product ID and version,
	 *         subclass enabling key,
	 *         license type code,
	 *         seat count,
	 *         permitted usage days,
	 *         hidden attribute,
	 *         nfr,
	 *         lite
	 * @return: string array of encoding results
	 */
	public String []  lmMakeSubclassKey(String logonToken, String sc_Product_ID, String sc_Product_Version,
							String target_product_ID, String target_product_version, String scEnablingKey,
							String licenseTypeCode, String seatspermit, String dayspermit, String hidden,
							String nfr,String lite) throws Exception

	{
		validateLogonToken(logonToken);
		// The privilege-failure text names lmEncodeKey, so error logs for this call show that
		// name.
		checkPrivilege(logonToken, MxSubjectPrivilege.LICENSE_MANAGE_PRIVILEGE,
			"Error 17, Mxpi lmEncodeKey" + " insufficient privileges for operation" + "\r\n");
		String []ret = new String[21]; 
		lmBean lm = new lmBean();
		
		if (logonToken == null)
		{ 
			ret[0] = Integer.toString(17);
			throw new Exception(ret[0]);
		}
		ret=lm.lmMakeSubclassKey(sc_Product_ID,  sc_Product_Version,
				 target_product_ID, target_product_version, scEnablingKey,
			 licenseTypeCode, seatspermit, dayspermit, hidden,nfr,lite);

		
		return ret;
	}


	/* method lmRegisterProduct
	 * Registers a product definition with license management
	 *
	 * @param: 4 strings -
	 *         ID,
	 *         version,
	 *         name,
	 *         version name display string,
	 * @return: string array, [0] return code
	 */
	public String []  lmRegisterProduct(String logonToken, String sPcode, String sPver, String sPname, String sPversion) throws Exception
	{
		validateLogonToken(logonToken);
		checkPrivilege(logonToken, MxSubjectPrivilege.LICENSE_MANAGE_PRIVILEGE,
			"Error 17, Mxpi lmRegisterProduct" + " insufficient privileges for operation" + "\r\n");
		String []ret = new String[2]; 
		lmBean lm = new lmBean();
		
		if (logonToken == null)
		{
			ret[0] = Integer.toString(17);
			throw new Exception(ret[0]);
		}
		int retcode=lm.sRegisterProduct(sPcode, sPver, sPname, sPversion);
		// The integer result from lmBean is returned as a decimal string in slot 0. Slot 1 stays
		// null.
		ret[0]=Integer.toString(retcode);
		
		return ret;		
	}
	



	/* method lmRegisterProductA
	 * Registers a product definition with license management, with key display properties
	 *
	 * @param: 5 strings -
	 *         ID,
	 *         version,
	 *         name,
	 *         version name display string,
	 *         keydisplay properties
	 * @return: string array, [0] return code
	 */
	public String []  lmRegisterProductA(String logonToken, String sPcode, String sPver, String sPname, String sPversion,
						  String sKeyDisp)  throws Exception
	{
		validateLogonToken(logonToken);
		checkPrivilege(logonToken, MxSubjectPrivilege.LICENSE_MANAGE_PRIVILEGE,
		"Error 17, Mxpi lmRegisterProductA" + " insufficient privileges for operation" + "\r\n");
		String []ret = new String[2]; 
		lmBean lm = new lmBean();
		if (logonToken == null)
		{ 
			ret[0] = Integer.toString(17);
			throw new Exception(ret[0]);
		}
		int retcode=lm.lmRegisterProductA(sPcode, sPver, sPname, sPversion, sKeyDisp);
		ret[0]=Integer.toString(retcode);
		
		return ret;		
	}


	/* method lmAddKey
	 *
	 * Adds a key to the key registry
	 *
	 * @param: 3 strings -
	 *         ProductID,
	 *         Version,
	 *         key
	 * @return: string array, [0] return code
	 */

	public String []  lmAddKey(String logonToken, String sPcode, String sPVcode, String sKey) throws Exception
	{
		validateLogonToken(logonToken);
		checkPrivilege(logonToken, MxSubjectPrivilege.LICENSE_MANAGE_PRIVILEGE,
			"Error 17, Mxpi lmAddKey" + " insufficient privileges for operation" + "\r\n");
		String []ret = new String[2]; 

		lmBean lm = new lmBean();
		if (logonToken == null)
		{
			ret[0] = Integer.toString(17);
			throw new Exception(ret[0]);
		}
		 int retcode = lm.lmAddKey(sPcode,sPVcode,sKey);
		 ret[0]=Integer.toString(retcode);

		return ret;
	}



	/* method lmIsLicensed
	 * check to see if a specific product is licensed on a specific node
	 *
	 * @param:
	 *	 Node name
	 *	 Node GUID
	 *	 product code
	 *	 product version
	 *	 product name
	 *	 product version display name
	 *	 use seats
	 *	 Key Display Properties
	 *	 lock
	 *	 AcceptKeyType
	 *
	 * @return: string array from lmBean.lmIsLicensed()
	 */
	 public String []  lmIsLicensed(String logonToken, String sNodeName, String sNodeGUID,
    									 String sPcode, String sPver, String sPname, 
    									 String sPvername, String sUseSeats, 
    									 String sKeyDisp, String sLock, String sAcceptKeyType) throws Exception
     {
		validateLogonToken(logonToken);
		checkPrivilege(logonToken, MxSubjectPrivilege.LICENSE_MANAGE_PRIVILEGE,
			"Error 17, Mxpi lmIsLicensed (lock option)" + " insufficient privileges for operation" + "\r\n");
		String []ret = new String[2]; 
		lmBean lm = new lmBean();
		
		if (logonToken == null)
		{
			ret[0] = Integer.toString(17);
			throw new Exception(ret[0]);
		}
		 ret=lm.lmIsLicensed(sNodeName, sNodeGUID,
									 sPcode, sPver, sPname, 
									 sPvername, sUseSeats, 
									 sKeyDisp, sLock, sAcceptKeyType);

		
		return ret;

	}

	 /**
	  * This is the serial-number variant of lmIsLicensed. It has the same checks, parameters and
	  * result handling, but delegates to lmIsLicensedbySN.
	  */
	 public String []  lmIsLicensedbySN(String logonToken, String sNodeName, String sNodeGUID,
	   									 String sPcode, String sPver, String sPname, 
	   									 String sPvername, String sUseSeats, 
	   									 String sKeyDisp, String sLock, String sAcceptKeyType) throws Exception
	    {
		validateLogonToken(logonToken);
		checkPrivilege(logonToken, MxSubjectPrivilege.LICENSE_MANAGE_PRIVILEGE,
			"Error 17, Mxpi lmIsLicensedbySN (lock option)" + " insufficient privileges for operation" + "\r\n");
		String []ret = new String[2]; 
		lmBean lm = new lmBean();
		
		if (logonToken == null)
		{
			ret[0] = Integer.toString(17);
			throw new Exception(ret[0]);
		}
		
		 ret=lm.lmIsLicensedbySN(sNodeName, sNodeGUID,
										 sPcode, sPver, sPname, 
										 sPvername, sUseSeats, 
										 sKeyDisp, sLock, sAcceptKeyType);
		 return ret;

		}


	/* method lmLicenseNode
	 *  attempt to license a specific node with a specific product. 
	 * @param:Node name string 
	 *		Node GUID 
	 *               Product code
	 *		Product version code
	 *               Product name
	 *		Product version name display text
	 *		Seat count
	 * 		Key Display Properties
	 *		Lock
	 * 		Accept Key Type options
	 * @return: string array from lmBean.lmLicenseNode()
	 */
	public String []  lmLicenseNode(String logonToken, String sNodeName,  String sNodeGUID,
		                      String sPcode, String sPVcode,
		                      String sPname, String sPversion, String sUseSeats, 
		                      String sKeyDisp, String sLock, String sAcceptKeyType) throws Exception

	{
		validateLogonToken(logonToken);
		checkPrivilege(logonToken, MxSubjectPrivilege.LICENSE_MANAGE_PRIVILEGE,
			"Error 17, Mxpi lmLicenseNode" + " insufficient privileges for operation" + "\r\n");
		String []ret = new String[2]; 
		lmBean lm = new lmBean();
		
		if (logonToken == null)
		{
			ret[0] = Integer.toString(17);
			throw new Exception(ret[0]);
		}
		 ret=lm.lmLicenseNode(sNodeName, sNodeGUID,sPcode, sPVcode, sPname, 
        sPversion, sUseSeats,sKeyDisp, sLock, sAcceptKeyType);
        
		return ret;

	}

	 /**
	  * This is the serial-number variant of lmLicenseNode. It has the same checks and parameters,
	  * and delegates to lmLicenseNodebySN.
	  */
	 public String []  lmLicenseNodebySN(String logonToken, String sNodeName,  String sNodeGUID,
                     String sPcode, String sPVcode,
                     String sPname, String sPversion, String sUseSeats, 
                     String sKeyDisp, String sLock, String sAcceptKeyType) throws Exception

            {
	   		validateLogonToken(logonToken);
			checkPrivilege(logonToken, MxSubjectPrivilege.LICENSE_MANAGE_PRIVILEGE,
				"Error 17, Mxpi lmLicenseNodebySN" + " insufficient privileges for operation" + "\r\n");
			String []ret = new String[2]; 
			
			lmBean lm = new lmBean();
			
			if (logonToken == null)
			{
				ret[0] = Integer.toString(17);
				throw new Exception(ret[0]);
			}
			ret=lm.lmLicenseNodebySN(sNodeName, sNodeGUID,sPcode, sPVcode, sPname, 
                                     sPversion, sUseSeats,sKeyDisp, sLock, sAcceptKeyType);

			return ret;

	        }



	/* method lmUseKey
	 *  use a key on a node
	 * @param:Key string
	 *   Node name string
	 *	 Node Serial number
	 *               product code - strings
	 *               product Version code
	 *               product name
	 *               product version name
	 *               use seats 
	 * @return: string[0] retcode
	 */
	public String []  lmUseKey(String logonToken, String sKey, String sNodeName, String sNodeSN,
		             String sPcode, String sPVcode,
		             String sPname, String sPversion, String sUseSeats)  throws Exception
	{
		validateLogonToken(logonToken);
		checkPrivilege(logonToken, MxSubjectPrivilege.LICENSE_MANAGE_PRIVILEGE,
			"Error 17, Mxpi lmUseKey" + " insufficient privileges for operation" + "\r\n");
		String []ret = new String[2]; 
		lmBean lm = new lmBean();
		
		if (logonToken == null)
		{
			ret[0] = Integer.toString(17);
			throw new Exception(ret[0]);
		}
		
		int retcode= lm.lmUseKey(sKey, sNodeName, sNodeSN, sPcode,  sPVcode, sPname, sPversion, sUseSeats);
		
		ret[0]=Integer.toString(retcode);
		
		return ret;
	}



	/* method lmUseDeployedKey
	 *  use a key provisioned for a product for a node
	 *
	 * @param:
	 *   Node name string
	 *	 node GUID
	 *               product code - strings
	 *               product version
	 *               product name
	 *               product version name
	 *               use seats 
	 *               key display properties
	 *               lock
	 *               accept key type
	 * @return: string[0] retcode
	 */
	public String []  lmUseDeployedKey(String logonToken, String sNodeName,  String sNodeGUID,
		                           String sPcode, String sPver,
		                           String sPname, String sPversion, String sUseSeats,
		                           String sKeyDisp, String sLock,
		                           String sAcceptKeyType) throws Exception
	{
		validateLogonToken(logonToken);
		checkPrivilege(logonToken, MxSubjectPrivilege.LICENSE_MANAGE_PRIVILEGE,
			"Error 17, Mxpi lmUseDeployedKey" + " insufficient privileges for operation" + "\r\n");
		String []ret = new String[2]; 
		lmBean lm = new lmBean();
		
		if (logonToken == null)
		{
			ret[0] = Integer.toString(17);
			throw new Exception(ret[0]);
		}
		int retcode= lm.lmUseDeployedKey(sNodeName, sNodeGUID, sPcode, sPver, sPname, sPversion,sUseSeats, sKeyDisp, sLock, sAcceptKeyType);
		ret[0]=Integer.toString(retcode);
		return ret;
	}

		
	/**
	 * Unlike lmUseDeployedKey, this also passes the node IP through to lmBean. The return code is
	 * placed in slot 0.
	 */
	public String []  lmUseDeployedKeybySN(String logonToken, String sNodeName,  String sNodeGUID,String sNodeIP,
                             String sPcode, String sPver,
                             String sPname, String sPversion, String sUseSeats,
                             String sKeyDisp, String sLock,
                             String sAcceptKeyType) throws Exception
{
    validateLogonToken(logonToken);
	// The privilege-failure text names lmLicense rather than this method.
	checkPrivilege(logonToken, MxSubjectPrivilege.LICENSE_MANAGE_PRIVILEGE,
		"Error 17, Mxpi lmLicense" + " insufficient privileges for operation" + "\r\n");
	String []ret = new String[2]; 
	lmBean lm = new lmBean();
	
	if (logonToken == null)
	{
		ret[0] = Integer.toString(17);
		throw new Exception(ret[0]);
	}
	int retcode= lm.lmUseDeployedKeybySN(sNodeName, sNodeGUID,sNodeIP, sPcode, sPver, sPname, sPversion, sUseSeats, sKeyDisp, sLock, sAcceptKeyType);
	ret[0]=Integer.toString(retcode);
	return ret;
}


	/* method lmEnumerateKeys
	 *  list all stored keys for a specific product/version
	 * @param:product ID string
	 *               Product Version string
	 * @return: string array from lmBean.lmEnumerateKeys()
	 */
	public String []  lmEnumerateKeys(String logonToken, String sPcode, String sPver) throws Exception
	{
		validateLogonToken(logonToken);
		checkPrivilege(logonToken, MxSubjectPrivilege.LICENSE_MANAGE_PRIVILEGE,
			"Error 17, Mxpi lmEnumerateKeys" + " insufficient privileges for operation" + "\r\n");
		String []ret = new String[21]; 
		lmBean lm = new lmBean();
		
		if (logonToken == null)
		{
			ret[0] = Integer.toString(17);
			throw new Exception(ret[0]);
		}
		
		ret=lm.lmEnumerateKeys( sPcode, sPver);

		return ret; 

	}



	/* method lmEnumerateNodesbyKey
	 *  list all nodes using a specific key for a product/version
	 * @param: key string
	 *         product code
	 *         version code
	 * @return: string array from lmBean.lmEnumerateNodesbyKey()
	 */
	public String []  lmEnumerateNodesbyKey(String logonToken, String sKey, String sPcode, String sPVcode) throws Exception
	{
		validateLogonToken(logonToken);
		checkPrivilege(logonToken, MxSubjectPrivilege.LICENSE_MANAGE_PRIVILEGE,
			"Error 17, Mxpi lmEnumerateNodesbyKey" + " insufficient privileges for operation" + "\r\n");
		String []ret = new String[21]; 
		lmBean lm = new lmBean();
		
		if (logonToken == null)
		{
			ret[0] = Integer.toString(17);
			throw new Exception(ret[0]);
		}
		ret=lm.lmEnumerateNodesbyKey( sKey, sPcode, sPVcode);
		return ret;

	}

	

	/* method lmWriteCertificate
	 *  Write a certificate entry for a node
	 * @param: certificate field strings

	 * @return: string array from lmBean.lmWriteCertificate()
	 */
	public String []  lmWriteCertificate(String logonToken,  String sNodeName, String sNodeSN,
	  		  						    String sLicenseKey, String sLicenseKeyVer,
	  		  						    String sLicenseType, String sLicenseTypeCode, String sProductCode, String sProductVcode, String sProductName,
	  		  						    String sProductVersion, String sSeatsMax, String sSeatsUsed,
	  		  						    String sDaysMax, String sDaysUsed,
	  		  						    String sStatus, String sCertSN) throws Exception
	{
		validateLogonToken(logonToken);
		checkPrivilege(logonToken, MxSubjectPrivilege.LICENSE_MANAGE_PRIVILEGE,
			"Error 17, Mxpi lmWriteCertificate" + " insufficient privileges for operation" + "\r\n");
		
		// Here lmBean is created only after the null-token check, unlike the other entry points.
		// The result array is replaced by lmBean's.
		String []ret = new String[2]; 
		
		if (logonToken == null)
		{
			ret[0] = Integer.toString(17);
			throw new Exception(ret[0]);
		}
		
		lmBean lm = new lmBean();
		
		ret=lm.lmWriteCertificate( sNodeName,   sNodeSN,
								    sLicenseKey,  sLicenseKeyVer,
									sLicenseType,  sLicenseTypeCode,  sProductCode,  sProductVcode,  sProductName,
									sProductVersion,  sSeatsMax,  sSeatsUsed,
									sDaysMax, sDaysUsed,
									sStatus, sCertSN);

		return ret;
	}


	/*
	 * lmReadCertificate
	 *  reads the certificate matching the given fields; throws "4" if any of them is null
	 * 
	 */

	public String [] lmReadCertificate(String logonToken,  String sNodeName,  String sNodeSN,
		    String sLicenseKey, String sPcode, String sPVcode) throws Exception
    	{
    		validateLogonToken(logonToken);
			checkPrivilege(logonToken, MxSubjectPrivilege.LICENSE_MANAGE_PRIVILEGE,
				"Error 17, Mxpi lmReadCertificate" + " insufficient privileges for operation" + "\r\n");

    		String []ret = new String[21]; 
    		
    		if (logonToken == null)
    		{
    			ret[0] = Integer.toString(17);
    			throw new Exception(ret[0]);
    		}
    		lmBean lm = new lmBean();
    		// The certificate serves as both the query and the output. Its key fields are set
    		// before the read, and the remaining fields are taken from it afterwards.
    		Certificate cert = new Certificate();

    		// All five lookup fields are required. If any is null, the call throws "4" before
    		// lmBean is touched.
    		if ((null == sNodeName) || (null == sNodeSN) || (null == sLicenseKey) || (null == sPcode) || (null == sPVcode))
    		{
    			ret[0]=Integer.toString(4);
    			throw new Exception(ret[0]);
    		}

			cert.setLicenseKey(sLicenseKey);
			cert.setNodeName(sNodeName);
			cert.setNodeSN(sNodeSN);
    		cert.setProductCode(sPcode);
    		cert.setProductVcode(sPVcode);

    		// Slot 0 holds lmBean's return code. Slots 1 to 16 are copied from the certificate
    		// whatever that code is. Slots 17 to 20 stay null.
    		ret[0]=Integer.toString(lm.lmReadCertificate(cert));

    		ret[1]= cert.getNodeName();
    		ret[2]= cert.getNodeSN();
    		ret[3]= cert.getLicenseKey();
    		ret[4]= cert.getLicenseKeyVer();
    		ret[5]= cert.getLicType();
    		ret[6]= cert.getLicenseTypeCode();
    		ret[7]= cert.getProductCode();
    		ret[8]=  cert.getProductVcode();
    	    ret[9]=  cert.getProductName();
    	    ret[10]=  cert.getProductVersion();
    	    ret[11]=  cert.getSeatsMax();
    	    ret[12]=  cert.getSeatsUsed();

    	    ret[13]=  cert.getDaysMax();
    	    ret[14]=  cert.getDaysUsed();

    	    ret[15]= cert.getStatus();
    	    ret[16]= cert.getCertSN();

    		return ret;
    	}

	/*
	 * removeCertificate
	 * 
	 */
	public String []  lmRemoveCertificate(String logonToken, String sNodeName,  String sNodeSN, String sLicenseKey,
		  		 String sPcode, String sPVcode) throws Exception
	  	{
			validateLogonToken(logonToken);
			checkPrivilege(logonToken, MxSubjectPrivilege.LICENSE_MANAGE_PRIVILEGE,
				"Error 17, Mxpi lmRemoveCertificate" + " insufficient privileges for operation" + "\r\n");

	  		String []ret = new String[21]; 
	  		
	  		if (logonToken == null)
	  		{
	  			ret[0] = Integer.toString(17);
	  			throw new Exception(ret[0]);
	  		}
	  		lmBean lm = new lmBean();

	  		Certificate cert = new Certificate();

			// The same five-field null rule as lmReadCertificate applies here, with the same code
			// 4.
			if ((null == sNodeName) || (null == sNodeSN) || (null == sLicenseKey) || (null == sPcode) || (null == sPVcode))
			{
				ret[0]=Integer.toString(4);
				throw new Exception(ret[0]);
			}
			
			cert.setLicenseKey(sLicenseKey);
			cert.setNodeName(sNodeName);
			cert.setNodeSN(sNodeSN);
			cert.setProductCode(sPcode);
			cert.setProductVcode(sPVcode);

	  		// Only the return code is sent back. The other 20 slots are null.
	  		ret[0]=Integer.toString(lm.lmRemoveCertificate(cert));

	  		return ret;
	    }

	
}
