package com.hp.mx.core.tools.groupconfiguration;

import com.hp.mx.core.automation.NetAutomationEventRequest;
import com.hp.mx.core.controllers.MxNodeController;
import com.hp.mx.core.daemon.MxCoreTransaction;
import com.hp.mx.core.nodemanager.DeviceUrl;
import com.hp.mx.core.nodemanager.DeviceUrlType;
import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.nodemanager.NodePinger;
import com.hp.mx.core.nodemanager.NodeUrlManager;
import com.hp.mx.core.nodemanager.NodeUrlTypeManager;
import com.hp.mx.core.subjects.usermanager.MxUser;
import com.hp.mx.core.tools.identification.HmmoLinkIdentifier;
import com.hp.mx.core.utilities.cimxml.CimMethEnumInstance;
import com.hp.mx.core.utilities.cimxml.CimMethod;
import com.hp.mx.httpclient.MxHttpClientManager;
import com.hp.mx.security.SsoManager;
import com.hp.mx.security.SteManager;
import com.hp.mx.utilities.DebugSubsystem;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.StringReader;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.HttpsException;
import org.apache.commons.httpclient.methods.PostMethod;
import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
 * Retrieves Replicate Agent Settings configuration data from the HMMOs of a device as XML trees.
 * 
 */
public class GroupConfigGetXmlComponent {
	/** Debug subsystem used by this class. */
	private static DebugSubsystem myDebug =
		new DebugSubsystem(
			GroupConfigGetXmlComponent.class,
			"Debug setting for the Replicate Agent Settings XML component");

	NetAutomationEventRequest event;
	
	static boolean trySSL = true;
	
	/**
	 * Get the XML tree of HMMO data for a device.
	 * 
	 * @param dvcKey the device key for the device to get.
	 * @param thisUser source of the getRequest, for SSO
	 * @param language the UI language to use to convert local display names.
	 * 
	 * @return a GCTaskModel object representing XMLTree and status or error codes.
	 */
	public GCTaskModel getXmlTreeForAllHmmos(Integer dvcKey, MxUser thisUser, String language) {
		return getXmlTree(dvcKey, thisUser, new Integer(GCTaskModel.GET_MODE_ALL), null, language);
	}

	/**
	 * Get the XML tree of HMMO data for a device.
	 * 
	 * @param dvcKey the device key for the device to get.
	 * @param thisUser source of the getRequest, for SSO
	 * @param language the UI language to use to convert local display names.
	 * @param singleHmmo - HMMO name (lower case, prefix removed) to get from, or null if all.
	 * 
	 * @return a GCTaskModel object representing XMLTree and status or error codes.
	 */
	public GCTaskModel getXmlTreeForOneHmmo(Integer dvcKey, MxUser thisUser, Integer mode, String singleHmmo, String language) {


		return getXmlTree(dvcKey, thisUser, new Integer(GCTaskModel.GET_MODE_SINGLE_HMMO), singleHmmo, language);
	}

	/**
	 * Get the XML tree of HMMO data for a device. Implementation of either get for 'all' or 'one hmmo' methods.
	 * <br><br>
	 * Back end for either getXml entry point (for all or for one HMMO to get.)
	 * 
	 * @param deviceid the device key for the device to get.
	 * @param thisUser source of the getRequest, for SSO
	 * @param language the UI language to use to convert local display names.
	 * @param mode indicates mode bit- get all, of get one hmmo (GCTaskModel.GET_MODE_ALL)
	 * @param singleHmmo - HMMO name (lower case, prefix removed) to get from, or null if all.
	 * 
	 * @return a GCTaskModel object representing XMLTree and status or error codes.
	 */
	private GCTaskModel getXmlTree(Integer deviceid, MxUser thisUser, Integer mode, String singleHmmo, String language) {
		DefaultMutableTreeNode root = new DefaultMutableTreeNode("ROOT");
		boolean isRefreshRequest = false;
		
		GCTaskModel gcModel = new GCTaskModel();	// Data model used to return info & results
		gcModel.setLanguage(language);
		gcModel.setSelectedDeviceKey(deviceid);
		try {
			gcModel.setRequestMode(mode);
			isRefreshRequest = (mode.intValue() == GCTaskModel.GET_MODE_SINGLE_HMMO);

			MxNode device = MxNodeController.getDefaultControllerNoEx().getNodeByKey(deviceid);
			if (device == null || device.isDeviceDeleted()) {
				myDebug.error("[GroupConfigGetXmlComponent] Device no longer exists ");
				gcModel.setErrorCode(GCTaskModel.ERR_DEVICE_REMOVED);
				return gcModel;
			}

			if (!NodePinger.Ping(device)) {
				myDebug.error("[GroupConfigGetXmlComponent] Did not Query HMMOs on {0}: it was not responding", device.getDeviceName());
				gcModel.setErrorCode(GCTaskModel.ERR_DEVICE_NOT_RESPONDING);
				return gcModel;
			}

			Vector hmmos = getListOfHmmos(device, gcModel);
			// Both an empty list and an error already set in the model stop here. ERR_NO_HMMOS is
			// set only if nothing more specific was recorded.
			if (hmmos.size() == 0 || gcModel.getErrorCode() != GCTaskModel.NO_ERROR) {
				myDebug.error("[GroupConfigGetXmlComponent] Did not Query HMMOs on {0}: it was not responding", device.getDeviceName());
				if (gcModel.getErrorCode() == GCTaskModel.NO_ERROR) {
					gcModel.setErrorCode(GCTaskModel.ERR_NO_HMMOS);
				}
				return gcModel;
			}
			
			Enumeration hmmoenum = hmmos.elements();
			Hashtable srcXml = new Hashtable(10);
			Hashtable hmmoTreeRoots = new Hashtable(10);
			while (hmmoenum.hasMoreElements()) {

				String curHmmo = (String) hmmoenum.nextElement();
				myDebug.fine("[GroupConfigGetXmlComponent] Query HMMOs named {0} on {1}", curHmmo, device.getDeviceName());
				// Only HMMOs whose software attribute is exactly "true" are queried. A missing
				// attribute (null) counts as not configurable.
				String hmmoIsConfig = device.getSWAttribute("compaq.hmmo." + curHmmo + ".cimom.supported");
				if (hmmoIsConfig != null && hmmoIsConfig.equals("true")) {

					// A null singleHmmo selects every configurable HMMO. Otherwise the name match
					// ignores case.
					if (singleHmmo == null || curHmmo.equalsIgnoreCase(singleHmmo)) {
					
						String xmlText = getHmmoCimXmlConfigData(device, gcModel, curHmmo, language, thisUser, mode.intValue());
						if ((mode.intValue() == GCTaskModel.GET_MODE_ALL
								|| mode.intValue() == GCTaskModel.GET_MODE_SINGLE_HMMO)
								&& xmlText != null && xmlText.length() > 0) {
							
							DefaultMutableTreeNode tn =
								createTreeFromXml(device, gcModel, xmlText, curHmmo, language, thisUser);
							// A failed parse leaves its error code in the model but does not stop
							// the loop. If any other HMMO succeeds, the error code is reset to
							// NO_ERROR further down.
							if (tn != null) {
								srcXml.put(curHmmo, xmlText);
								hmmoTreeRoots.put(curHmmo, tn);
							}
	
						}
					}
				}
				else {
					myDebug.fine("[GroupConfigGetXmlComponent] Skip {0} HMMO - not configurable", curHmmo);
				}
			}

			// No parsed HMMO means failure. The error from the last failing HMMO is kept, and
			// ERR_NO_CFG_AGENT is used only when none was recorded.
			if (srcXml.size() == 0) {
				if (gcModel.getErrorCode() == GCTaskModel.NO_ERROR) {
					gcModel.setErrorCode(GCTaskModel.ERR_NO_CFG_AGENT);
				}
			}
			else {
				gcModel.setXmlSourceData(srcXml);
				gcModel.setXmlTreeRoots(hmmoTreeRoots);
				gcModel.setErrorCode(GCTaskModel.NO_ERROR);
				gcModel.setRefreshTime(new Date());
				myDebug.fine("[GroupConfigGetXmlComponent] Succesful Response ready");

			}
		}
		catch (Exception ex) {
			myDebug.exception(ex);
			// A specific error code already set by a helper is kept. ERR_UNKNOWN only fills in
			// when nothing was set before the exception.
			if (gcModel.getErrorCode()  == GCTaskModel.NO_ERROR) {
				gcModel.setErrorCode(GCTaskModel.ERR_UNKNOWN);
			}
		}
		finally {
			myDebug.fine("[GroupConfigGetXmlComponent] Sent GC XML Response err {0}", Integer.toString(gcModel.getErrorCode()));
		}
		return gcModel;
	}

	/**
	 * Gets the HMMO aliases of a device, running HMMO link identification
	 * if none are known yet.<br><br>
	 * 
	 * @return Vector of Strings with the HMMO aliases,
	 * devoid of compaq.hmmo. prefix.
	 */
	private Vector getListOfHmmos(MxNode device, GCTaskModel gcModel) {
		
		Vector hmmos = new Vector(5);
		
		List durls = NodeUrlManager.getDefaultManager().getAllUrlsForANode(device.getDeviceKey(), true /*includeHidden*/);
		Iterator iter = durls.iterator();
		while (iter.hasNext()) {
			DeviceUrl deviceUrl = (DeviceUrl) iter.next();
			String hmmoName = deviceUrl.getUrlName();
			if (hmmoName.startsWith("compaq.hmmo.")) {
				// 12 is the length of "compaq.hmmo.", so "compaq.hmmo.foo" is stored as "foo".
				// That bare alias is what the namespace, the attribute lookups and the URLs
				// rebuild from.
				hmmos.addElement(hmmoName.substring(12));				
			}
		}

		// Link identification runs only when the device has no HMMO URLs yet. The URL list is then
		// read a second time to pick up whatever identification added.
		if (hmmos.size() > 0) { 
			return hmmos;
		}

		HmmoLinkIdentifier hmmoLinkProc = new HmmoLinkIdentifier();
		// This is only reached with an empty vector, so the second scan cannot add duplicates of
		// the first.
		hmmoLinkProc.identifyNode(device, null);

		durls = NodeUrlManager.getDefaultManager().getAllUrlsForANode(device.getDeviceKey(), true /*includeHidden*/);
		iter = durls.iterator();
		while (iter.hasNext()) {
			DeviceUrl deviceUrl = (DeviceUrl) iter.next();
			String hmmoName = deviceUrl.getUrlName();
			if (hmmoName.startsWith("compaq.hmmo.")) {
				hmmos.addElement(hmmoName.substring(12));				
			}
		}

		return hmmos;
	}

	/**
	 * Method to get and check the CIM XML data for a specific HMMO.
	 * <br><br>
	 * 
	 * @param device the MX Node of the device that can access the HMMO.
	 * @param gcModel - data summary for group configuration
	 * @param hmmoToGet - HMMO name (lower case, not include prefix)
	 * @param language standard 2 char 2letter code with optional _XX, like en_US. If null, uses default locale.
	 * @param curUser used if we have to SSO into CMS.
	 * @param mode indicates mode bit- get all, of get one hmmo (GCTaskModel.GET_MODE_ALL)
	 * 
	 * @return The retrieved XML data string, any Null string if there is not hmmo on that device, or null if cannot get for another reason.
	 * Will be some XML if we get a connection but no data. Null for return valur means some sort of error.
	 */
	private String getHmmoCimXmlConfigData(
		MxNode device,
		GCTaskModel gcModel,
		String hmmoToGet,
		String language,
		MxUser curUser,
		int mode) {
		
		String urlName = null;
		PostMethod reqMethod = null;
		int status = 0;
		InputStream response = null;
		String responseStr = null;
		
		// trySSL is static, so it switches HTTPS on port 2381 or HTTP on port 2301 for every
		// instance at once. createTreeFromXml reads the same flag, which keeps the edit URL on the
		// same scheme as the query.
		if (trySSL) {
			urlName = "https://" + device.getDeviceLinkName() + ":2381/cimom";
		}
		else {
			urlName = "http://" + device.getWorkingAddress() + ":2301/cimom";
		}

		myDebug.fine(
			"[GroupConfigGetXmlComponent] Getting CIM XML from {0} at {1} HMMO {2}",
			device.getDeviceName(),
			urlName,
			hmmoToGet);
		try {
			reqMethod = (PostMethod) MxHttpClientManager.getMethod("POST", urlName);
		
			CimMethod enumCpqInst = new CimMethEnumInstance();
			enumCpqInst.P.TargetName = "Cpq_CfgSetting";
			enumCpqInst.P.DeepInherit = true;
			enumCpqInst.P.LocalOnly = false;
			enumCpqInst.P.IncQualifier = true;
			enumCpqInst.P.IncClassOrigin = false;
			enumCpqInst.P.PropertList = null;
			enumCpqInst.P.InstKey = null;
			enumCpqInst.P.InstKeyValue = null;
			enumCpqInst.P.Namespace = "root/compaq/" + hmmoToGet.toLowerCase();

			reqMethod.setRequestHeader("accept", "application/xml");

			reqMethod.setRequestHeader("Accept-Charset", "utf-8");
			reqMethod.setRequestHeader("Accept-Language", language);

			reqMethod.setRequestHeader("Connection", "close");
			String[] contentType = new String[1];
			contentType[0] = "application/xml;charset=\"utf-8\"";
			reqMethod.setRequestHeader("Content-Encoding", contentType[0]);
			reqMethod.setRequestHeader("Content-Type", "application/xml");

			enumCpqInst.buildXML();

			String reqXML = enumCpqInst.getXML();

			reqMethod.setRequestHeader("CIMOperation", "MethodCall");
			reqMethod.setRequestHeader("CIMMethod", enumCpqInst.getMethod());
			reqMethod.setRequestHeader("CIMObject", enumCpqInst.getCIMObject());
			reqMethod.setRequestHeader("CIMProtocolVersion", "1.0");

			// getBytes() uses the platform default charset. The content length is taken from this
			// same byte array, so the length header always matches the body actually sent.
			byte xmlReqBytes[] = reqXML.getBytes();
			ByteArrayInputStream reqStream =
				new ByteArrayInputStream(xmlReqBytes, 0, xmlReqBytes.length);
			reqMethod.setRequestContentLength(xmlReqBytes.length);
			reqMethod.setRequestBody(reqStream);

			if (myDebug.check(40)) {
			}
			myDebug.finer("[GroupConfigGetXmlComponent] XML Enum Instance request String is: \n {0}", reqXML);

			if (trySSL) {
				SteManager.executeMethod(reqMethod, curUser, 4);
			}
			else {
				MxHttpClientManager.executeMethod(reqMethod);
			}
			status = reqMethod.getStatusCode();
			// The body is read into a String here, before the finally block releases the
			// connection, so responseStr stays usable after release.
			responseStr = reqMethod.getResponseBodyAsString();
		}
		catch (HttpsException e) { // SteManager.executeMethod can throw Https exception
			myDebug.exception("[GroupConfigGetXmlComponent] GroupConfig got cimXML HTTPS exception on " + urlName + ", error code " + e.getErrorCode());
			myDebug.exception(e);
			int myErrorMap = GCTaskModel.ERR_AGENT_NOT_RESPONDING;
			// HTTPS error codes 2, 5, 6 and 7 map to specific certificate or SSL errors. Any other
			// code is reported as the agent not responding.
			switch (e.getErrorCode()) {
				case 2 :
					myErrorMap = GCTaskModel.ERR_CERT_UNKNOWN;
					break;
					
				case 5 :
					myErrorMap = GCTaskModel.ERR_SSL_MISCONFIG;
					break;
				
				case 6 :
					myErrorMap = GCTaskModel.ERR_PEER_NOT_AUTH;
					break;
					
				case 7 :
					myErrorMap = GCTaskModel.ERR_SSL_PROTOCOL;
					break;
					
				default :
					break;
			}
			gcModel.setErrorCode(myErrorMap);
			return null;
		}
		
		catch (HttpException e) {
			myDebug.exception(e);
		
			gcModel.setErrorCode(GCTaskModel.ERR_AGENT_NOT_RESPONDING);
			return null;
		}
		catch (Exception e) {
			myDebug.exception(e);
			gcModel.setErrorCode(GCTaskModel.ERR_UNKNOWN);
			return null;
		}
		finally {
			// release any connection resources used by the method
			if (reqMethod != null) {
				// This runs on every exit from the try, including the early returns in the catch
				// blocks, so the connection is never held after this method.
				reqMethod.releaseConnection();			
			}
		}

		// Only 403, 401 and 500 set an error code here. Any other non-200 status returns null with
		// the model's error code untouched, and the caller then falls back to ERR_NO_CFG_AGENT if
		// no HMMO succeeds.
		if (status != HttpStatus.SC_OK) {
			if (status == HttpStatus.SC_FORBIDDEN) {
				gcModel.setErrorCode(GCTaskModel.ERR_UNAUTHORIZED);
			}
			else if (status == HttpStatus.SC_UNAUTHORIZED) {
				gcModel.setErrorCode(GCTaskModel.ERR_UNAUTHORIZED_INXE);
			}
			else if (status == HttpStatus.SC_INTERNAL_SERVER_ERROR) {
				gcModel.setErrorCode(GCTaskModel.ERR_AGENT_NOT_RESPONDING);
			}
			
			myDebug.finer(
				"[GroupConfigGetXmlComponent] cimXML agent not responding / HTTP Error {0}",
					Integer.toString(status));
			return null;
		} else {

			try {
				myDebug.finest("[GroupConfigGetXmlComponent] GOT REPLY TO CIM Enum instance REQUEST\n {0}", responseStr);

				if (myDebug.check(40)) {
				}
				String decStr = responseStr;
				try {
					// The body string holds each response byte as one ISO-8859-1 character, so
					// re-encoding with 8859_1 recovers the raw bytes, which are then decoded as
					// UTF-8. For example, bytes C3 A9 read as the two characters "Ã©" become "é".
					// If either conversion throws, the undecoded string is returned unchanged.
					decStr = new String( decStr.getBytes("8859_1"), "UTF-8");
				}
				catch (Exception e) {
				}
				return decStr;
			} catch (Exception ee) {
				myDebug.exception(ee);
				return null;
			}

		}
	}
	
	/**
	 * Method to create a MutableTree from the XML Instance information.<br><br>
	 *
	 * @param device the MX Node of the device that can access the HMMO.
	 * @param gcModel - data summary for group configuration
	 * @param xmlText - CIM XML instance data returned by the HMMO
	 * @param hmmoName - HMMO name (lower case, not include prefix)
	 * @param language standard 2 char 2letter code with optional _XX, like en_US. If null, uses default locale.
	 * @param curUser - used if we have to SSO into CMS.
	 *  
	 * @return DefaultMutableTreeNode root of tree, null if invalid or bad (GCModel error set)
	 */
	public static GroupConfigTreeNode createTreeFromXml(
		MxNode device,
		GCTaskModel gcModel,
		String xmlText,
		String hmmoName,
		String language,
		MxUser curUser) {
			
		// The Locale is built outside the parse try block. A null language therefore makes the
		// Locale constructor throw out of this method, and when called from getXmlTree that
		// exception ends up as ERR_UNKNOWN there.
		Locale locale = new Locale(language);
		
		myDebug.fine("[GroupConfigGetXmlComponent] Pasing data from HMMO {0}", hmmoName);

		DeviceUrlType dut =
			NodeUrlTypeManager.getDefaultManager().getUrlTypeByName(
				"compaq.hmmo." + hmmoName);
		GroupConfigTreeData rootData;

		if (dut != null) {
			rootData = new GroupConfigTreeData(dut.getUrlDescription(language));
		}
		
		else {
			rootData = new GroupConfigTreeData(hmmoName);
			myDebug.fine("[GroupConfigGetXmlComponent] Did not find dev url type...");
		}
		rootData.setHmmoAlias(hmmoName);
		
		String editUrl = "";
		if (trySSL) {
			editUrl = "https://" + device.getDeviceLinkName() + ":2381/" + hmmoName + "/configui";
		}
		else {
			editUrl = "http://" + device.getWorkingAddress() + ":2301/" + hmmoName + "/configui";
		}
	
		// The SSO link needs the user's transaction. If the node lookup fails, theNode stays null
		// and is still passed to SsoManager.
		if (trySSL && curUser != null) {
	
			MxNode theNode = null;
			MxCoreTransaction transaction = new MxCoreTransaction(curUser.getObjectID());
			try {
				theNode = MxNodeController.getDefaultController().getNodeByKey(transaction, device.getDeviceKey(), false);
			}
			catch (Exception ex) {
				myDebug.exception(ex);
			}

			String ssoUrl = SsoManager.createCmsPageSsoUrl(editUrl, theNode);
			myDebug.fine("[GroupConfigGetXmlComponent] Created SSO link of {0}", ssoUrl);
			rootData.setEditUrl(ssoUrl);
		}
		else {
			rootData.setEditUrl(editUrl);
		}
		rootData.setHmmoTreeTagText(locale);
		
		GroupConfigTreeNode hmmoRoot = new GroupConfigTreeNode(rootData);

		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			DocumentBuilder db = dbf.newDocumentBuilder();
			// External entities and DTDs resolve to empty input so the agent response cannot pull in outside content.
			db.setEntityResolver(new EntityResolver() {
				public InputSource resolveEntity(String publicId, String systemId) {
					return new InputSource(new StringReader(""));
				}
			});
			byte xmlBytes[];
			xmlBytes = xmlText.getBytes("UTF-8");
			ByteArrayInputStream xmlStream = new ByteArrayInputStream(xmlBytes);
			Document doc = db.parse(xmlStream);
			Element elem = doc.getDocumentElement();

			String cimVer = elem.getAttribute("CIMVERSION");
			// getAttribute returns an empty string rather than null when CIMVERSION is missing, so
			// a missing version fails this check. Any value ending in "2.0" passes.
			if (cimVer == null || !cimVer.endsWith("2.0")) {
				gcModel.setErrorCode(GCTaskModel.ERR_UNKNOWN);
				myDebug.fine("[GroupConfigGetXmlComponent] Did not get top level CIMVERSION of 2.0, got {0}", cimVer);
				myDebug.finer("[GroupConfigGetXmlComponent] Response text is\n {0}", xmlText);
				return null;
			}

			myDebug.finer("[GroupConfigGetXmlComponent] Response text is\n {0}", xmlText);

			// getElementsByTagName searches all descendants, so an ERROR element anywhere in the
			// response aborts the whole HMMO. The first ERROR that carries a description or a code
			// decides the outcome.
			NodeList errorNodeList = elem.getElementsByTagName("ERROR");
			if (errorNodeList.getLength() != 0) {
				for (int errorPos = 0; errorPos < errorNodeList.getLength(); errorPos++) {
					// Well, shouldn't get multiple error nodes, but whatever...
					Element curError = (Element) errorNodeList.item(errorPos);
					String errorCode = curError.getAttribute("CODE");
					String errorDesc = curError.getAttribute("DESCRIPTION");
					myDebug.fine(
						"[GroupConfigGetXmlComponent]Got error code of {0} and description of {1}",
						errorCode,
						errorDesc);
					if (errorDesc != null && errorDesc.length() > 0) {
						gcModel.setErrorCode(GCTaskModel.ERR_ENUM_INST);
						gcModel.setAddErrorStr(errorDesc);
						return null;
					} else if (errorCode != null && errorCode.length() > 0) {
						gcModel.setErrorCode(GCTaskModel.ERR_ENUM_INST);
						return null;
					}
				}
			}
			
			NodeList valueNamedInstancesNodeList = elem.getElementsByTagName("VALUE.NAMEDINSTANCE");
			for (int namedInstances = 0; namedInstances < valueNamedInstancesNodeList.getLength(); namedInstances++) {
				Element curNamedInstance = (Element) valueNamedInstancesNodeList.item(namedInstances);

				NodeList classInstancesNamesNodeList = curNamedInstance.getElementsByTagName("INSTANCENAME");
				NodeList classInstancesNodeList = curNamedInstance.getElementsByTagName("INSTANCE");

				// Each named instance must hold exactly one INSTANCENAME and one INSTANCE.
				// Anything else is only logged and skipped, and the remaining instances are still
				// parsed.
				if (classInstancesNamesNodeList.getLength() == 1 && classInstancesNodeList.getLength() == 1) {
					myDebug.finer("[GroupConfigGetXmlComponent] Got class nodes for instance {0}", Integer.toString(classInstancesNamesNodeList.getLength()));

		
					Element tmpElement = (Element) classInstancesNodeList.item(0);
					String className = tmpElement.getAttribute("CLASSNAME");

					String classDisp = getQualifier(tmpElement, "DISPLAYNAME");
					String classDesc = getQualifier(tmpElement, "DESCRIPTION");
					GroupConfigTreeNode classNode = null;
				
					// The existing class node is reused, so every instance of the same class is
					// grouped under one node per HMMO.
					classNode = hmmoRoot.findClassNodeByName(className, classDisp);

					if (classNode == null) {
						GroupConfigTreeData classData = new GroupConfigTreeData(className, classDisp);
						classData.setHmmoAlias(hmmoName);
						classData.setConfigDesc(classDesc);
						classData.setHmmoTreeTagText(locale);
						classNode = new GroupConfigTreeNode(classData);
						hmmoRoot.add(classNode);
					}
					tmpElement = (Element) classInstancesNamesNodeList.item(0);
					String instanceKeyString = getKeyValue(tmpElement);

					NodeList keys = tmpElement.getElementsByTagName("KEYBINDING");
					String instanceKeyName = null;
					if (keys.getLength() > 0) {
						tmpElement = (Element) keys.item(0);
						instanceKeyName = tmpElement.getAttribute("NAME");
					}
					GroupConfigTreeData classInstanceData = new GroupConfigTreeData(className, classDisp);

					classInstanceData.setHmmoAlias(hmmoName);
					classInstanceData.setConfigDesc(classDesc);
					classInstanceData.setNodeType(GroupConfigTreeData.CLASS_INSTANCE_NODE);
					if (instanceKeyName != null) {
						classInstanceData.setKeyName(instanceKeyName);
					}
					classInstanceData.setKeyInstance(instanceKeyString);
					classInstanceData.setHmmoTreeTagText(locale);
					GroupConfigTreeNode classInstanceNode = new GroupConfigTreeNode(classInstanceData);

					tmpElement = (Element) classInstancesNodeList.item(0);
					NodeList propertyNodeList = tmpElement.getElementsByTagName("PROPERTY");
					
					// An instance with no PROPERTY elements is never attached. If every instance
					// of a class is like that, the class node stays childless and the cleanup
					// below removes it.
					if (propertyNodeList.getLength() != 0) {
						classNode.add(classInstanceNode);
					}
					myDebug.finer("[GroupConfigGetXmlComponent] Got property nodes {0}", Integer.toString(propertyNodeList.getLength()));

					for (int propPos = 0; propPos < propertyNodeList.getLength(); propPos++) {
						tmpElement = (Element) propertyNodeList.item(propPos);

						String propName = tmpElement.getAttribute("NAME");
						String propType = tmpElement.getAttribute("TYPE");
						myDebug.finer("[GroupConfigGetXmlComponent] Got property nodes {0}", Integer.toString(propertyNodeList.getLength()));
						myDebug.finer("    Class: {0}, Property pos: {1}, name: {2}, type: {3}",
							className, Integer.toString(propPos), propName, propType);
						// Properties carrying a CPQUNIQUE qualifier are left out of the tree
						// entirely.
						if (getQualifier(tmpElement, "CPQUNIQUE") != null) {
							myDebug.finer("[GroupConfigGetXmlComponent] Skipped Property, its unique  name {0}", propName);
						}
						else {
							String propDesc = getQualifier(tmpElement, "DESCRIPTION");
							String propDisp = getQualifier(tmpElement, "DISPLAYNAME");
							String propVal = getValueString(tmpElement);
							if (propVal == null) {
								propVal = "";
							}
							String propDispVal = getQualifier(tmpElement, "DISPLAYPROPERTYVALUE");
							// The placeholder text appears only when both the display value and
							// the raw value are empty. If the resource bundle or key is missing,
							// the English "[not set]" stays.
							if ((propDispVal == null || propDispVal.length() == 0) && propVal.length() == 0) {
								
								propDispVal = "[not set]";
								try {
									ResourceBundle rb = ResourceBundle.getBundle("com.hp.mx.portal.res.ReplicateAgentSettings", locale);
									propDispVal = "["+rb.getString("tree.value.notset") + "]";
								}
								catch (MissingResourceException mre) {
								}

							}
							if (propDisp == null) {
								myDebug.warning("WARNING: NO Display name for property: " + propName);
							}
							GroupConfigTreeData propData =
								new GroupConfigTreeData(className, propName, propVal, propDisp);
							propData.setHmmoAlias(hmmoName);
							propData.setConfigDesc(propDesc);

							if (instanceKeyName != null) {
								propData.setKeyName(instanceKeyName);
							}
							propData.setKeyInstance(instanceKeyString);
							propData.setAlternateValue(propDispVal);
							propData.setPropertyType(propType);
							myDebug.finer("    propData.getgetSettingId = {0}", propData.getSettingId());

							propData.setHmmoTreeTagText(locale);
							GroupConfigTreeNode propNode = new GroupConfigTreeNode(propData);
							classInstanceNode.add(propNode);
						}
					}

				}
				else {
					myDebug.fine("[GroupConfigGetXmlComponent] Parse error, did not get correct instancename/instance nodes {0} {1}",
						Integer.toString(classInstancesNamesNodeList.getLength()),
						Integer.toString(classInstancesNodeList.getLength()));
				}
			}
			
			// Now clean up, looking for hmmo root nodes with no real children.
			// Remove any first level node if there are no children; walk backwards so removals do not skip nodes.
			for (int childPos = hmmoRoot.getChildCount() - 1; childPos >= 0; childPos--) {
				DefaultMutableTreeNode childNode = (DefaultMutableTreeNode) hmmoRoot.getChildAt(childPos);
				if (childNode.getChildCount() == 0) {
					hmmoRoot.remove(childNode);				
				}
			}
				

		}
		catch (DOMException ex) {
			myDebug.exception(xmlText);
			myDebug.exception(ex);
			gcModel.setErrorCode(GCTaskModel.ERR_UNKNOWN);
			hmmoRoot = null;
		}

		catch (Exception ex) {
			myDebug.exception("[GroupConfigGetXmlComponent] ERROR parsing XML");
			myDebug.exception(xmlText);
			myDebug.exception(ex);
			gcModel.setErrorCode(GCTaskModel.ERR_UNKNOWN);
			hmmoRoot = null;
		}
		
		return hmmoRoot;
	}
	


		

		/**
		 * Returns the trimmed text of the first KEYVALUE anywhere under the element, or null when
		 * there is none.
		 */
		public static String getKeyValue(Element curElement) {
			String keyValString = null;
			NodeList keyValue = curElement.getElementsByTagName("KEYVALUE");
			if (keyValue != null) {
				if (keyValue.getLength() > 0) {
					Node valNode = keyValue.item(0).getFirstChild();
					keyValString = valNode.getNodeValue().trim();
				}
			}
			return keyValString;
		}
	
		/**
		 * Searches the XML tree recursively, looking for a property with a specific qualifier value.
		 * Returns the string value of the first Qualifier found with a name matching the desired qualifier name.
		 * 
		 * @param curElement MX CIM XML element to search to search for qualifiers.
		 * @param desiredQualifier case insensitive string that specifies the qualifier wanted.
		 * 
		 * @return the string value of the property. Null if no qualifier found.
		 */
		public static String getQualifier(Element curElement, String desiredQualifier) {
			String qualString = null;
			// Find the qualifier elements and match them by name.
	
	
			NodeList qualifiers = curElement.getElementsByTagName("QUALIFIER");
			// The search covers all descendants in document order, so a qualifier on a nested
			// element can match. The first name match wins, and it is compared ignoring case.
			for (int qpos = 0; qpos < qualifiers.getLength(); qpos++) {
				Element tmpqElement = (Element) qualifiers.item(qpos);
				String qualId = tmpqElement.getAttribute("NAME");
				if (qualId != null && qualId.equalsIgnoreCase(desiredQualifier)) {
					qualString = getValueString(tmpqElement);
					break;
				}
	
			}
			return qualString;
		}
	
		/**
		 * Find and return a value stored with VALUE tag.
		 * Looks for the first child VALUE, then gets its first child and
		 * extracts the trimmed value. A VALUE without text gives an empty
		 * string; no VALUE child gives null.
		 * 
		 * @return null or the string value.
		 */
		public static String getValueString(Element curElement) {
			String valueString = null;

			NodeList children = curElement.getChildNodes();
			if (children != null) {
				// Unlike getQualifier, this looks only at direct children. A VALUE nested deeper
				// is not found.
				for (int qpos = 0; qpos < children.getLength(); qpos++) {
					Node tmpvNode = children.item(qpos);
					if (tmpvNode instanceof Element) {
						Element tmpvElement = (Element) tmpvNode;
						if (tmpvElement.getTagName().equalsIgnoreCase("VALUE")) {

							Node valNode = tmpvElement.getFirstChild();
							// A VALUE whose first child has no text (for example an empty element)
							// yields "" rather than null. This lets callers tell a
							// present-but-empty value from a missing one.
							if (valNode != null && valNode.getNodeValue() != null) {
								valueString = valNode.getNodeValue().trim();
								myDebug.fine("[GroupConfigGetXmlComponent] VALUE {0} from {1} type {2}", valueString, valNode.toString(), Short.toString(valNode.getNodeType()));

								break;
							}
							valueString = ""; // handle empty string
							myDebug.finer("[GroupConfigGetXmlComponent] VALUE  is null");
							break;

						}

					}
				}
			}
			if (valueString == null) {
				myDebug.fine("[GroupConfigGetXmlComponent] No value found under {0} ", curElement);
			}
			return valueString;
		}
	
	
	public void destroy() {
	}

}
