/*
 * Turns node discovery and identification requests into automation events, and loads the ordered
 * list of identification plugins from XML descriptor files. A discovery request checks the node's
 * name, normalizes it, verifies the caller's transaction, and for event-driven requests applies an
 * exclusion range and a 60 second per-address throttle before firing or waiting on
 * "core.discover.node" through the InterconnectEngine. An identification request works on a clone
 * of the node and fires the identify event without waiting. The event flag, the exclusion range,
 * the per-address timestamp map and the singleton instance are static and shared by every request,
 * while the plugin list is cached per instance until it is reset.
 */
package com.hp.mx.core.controllers;

import com.hp.mx.cli.exceptions.MxUnknownHostException;
import com.hp.mx.cli.utilities.MxIdentifyUtility;
import com.hp.mx.core.automation.AutomationEvent;
import com.hp.mx.core.automation.GenericEvent;
import com.hp.mx.core.automation.InterconnectEngine;
import com.hp.mx.core.daemon.MxCoreTransaction;
import com.hp.mx.core.daemon.MxInvalidTransactionException;
import com.hp.mx.core.daemon.MxTransaction;
import com.hp.mx.core.logmanager.MxLog;
import com.hp.mx.core.logmanager.MxLogAction_t;
import com.hp.mx.core.logmanager.MxLogCategory_t;
import com.hp.mx.core.logmanager.MxLogType_t;
import com.hp.mx.core.nodemanager.MxInvalidIPAddressException;
import com.hp.mx.core.nodemanager.MxInvalidNodeNameException;
import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.nodemanager.MxNodeName;
import com.hp.mx.core.nodemanager.MxUndefinedNodeException;
import com.hp.mx.core.objectmodel.MxObjectID;
import com.hp.mx.core.objectmodel.MxObjectPersistenceException;
import com.hp.mx.core.subjects.MxSubjectPrivilege;
import com.hp.mx.core.subjects.usermanager.MxUser;
import com.hp.mx.core.subjects.usermanager.MxUserManager;
import com.hp.mx.core.tools.discovery.DiscoverTheCMSLocalHost;
import com.hp.mx.core.tools.discovery.DiscoveryEventData;
import com.hp.mx.core.tools.discovery.DiscoveryStatusDisplay;
import com.hp.mx.core.tools.discovery.components.ParseIpRanges;
import com.hp.mx.core.tools.identification.DeviceIdentificationEventData;
import com.hp.mx.core.tools.identification.IdentifierPluginData;
import com.hp.mx.database.GlobalSettings;
import com.hp.mx.utilities.DebugSubsystem;
import com.hp.mx.utilities.MxDefaultUser;
import com.hp.mx.utilities.MxPathProperty;
import com.hp.mx.utilities.xml.MxXMLFileHandler;
import com.hp.mx.utilities.xml.MxXMLFileProcessingException;
import com.hp.mx.utilities.xml.MxXMLFilenameFilter;
import com.hp.mx.utilities.xml.MxXMLNodeBinder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import sun.net.InetAddressCachePolicy;

/**
* DiscoveryController - Handles requests for node discovery and
* identification by firing the matching automation events.<br>
*/
public class DiscoveryController extends MxController implements DiscoverySources_t {
    /** Name used to identify a request to discover/ID a node */
    public static String  AUTOMATION_EVENT_FOR_DISCOVERY_ID_REQUEST = "core.discover.identify";

    /**
     * Exclusion range built from the global settings by loadGlobalSettings; it stays null until
     * the first discovery request has loaded it.
     */
    private static ParseIpRanges discardIPRange = null;
    /**
     * Reread from the global settings on every discovery request; when false, event-based requests
     * are dropped.
     */
    private static boolean okToDiscoveryFromEvent = false;
    /**
     * Set by resetGlobalSettings so that the next loadGlobalSettings call rebuilds the exclusion
     * range; cleared once it has been rebuilt.
     */
    private static boolean needUpdateRange = true;
    /**
     * Maps an IP address string to the Long time in milliseconds of its last accepted event-based
     * discovery, and is shared across all requests to throttle repeats.
     */
    private static HashMap lastIpsDiscoveredViaEvent = new HashMap();


    /**
     * Class names recorded by registerVirtualDevicePartnerClass, held once each.
     */
    static List listOfRegisteredVirtualDevicePartners = new ArrayList();

    private static  DiscoveryController ourDiscoveryController;

    /**
     * Cached plugin list; null means it must be reloaded and sorted on the next
     * getLoadedIdentifierList call.
     */
    private List myIdentifierList = null;

    private MxNodeController myNodeController;
    /**
     * Messages are written only when the active debug level reaches the number passed, so the
     * level 40 XML dump and the level 55 sort tracing are off unless verbose debugging is on.
     */
    private static DebugSubsystem discoveryDebug = new DebugSubsystem(DiscoveryController.class,"This handles the discovery process in general");

    /**
     * Serializer used only by dumpNodeAsXMLToLog.
     */
    private MxXMLFileHandler nodeXmlDumper;


    /**
    * Hides the constructor
    * @throws MxObjectPersistenceException if can not get NodeController.
    */
    private DiscoveryController() throws MxObjectPersistenceException {
        try {
            // The node controller is needed by getTheCmsNode; a failure here is logged and
            // rethrown so no half-built instance is stored.
            myNodeController = MxNodeController.getDefaultController();
        } catch (MxObjectPersistenceException ex) {
            discoveryDebug.log(2,"Error getting reference to the node controller!"+ex);
            throw ex;
        }
        nodeXmlDumper = new MxXMLFileHandler(new MxXMLNodeBinder());
    }

    /**
    * Get the default MxDiscovery Controller object.
    * @return reference to the daemon's Discovery Controller
    */
    public static synchronized DiscoveryController getDefaultController() {
        // Created lazily under the class lock. If construction fails, the failure is logged and
        // null is returned, and the next call tries again.
        if (ourDiscoveryController == null) {
            try {
                ourDiscoveryController = new DiscoveryController();
                // report the current DNS cache policies
                discoveryDebug.log(2,"Current ttl policy cache time is (-1 = cache forever) "+InetAddressCachePolicy.get());
                discoveryDebug.log(2,"Current neg policy cache time is (-1 = cache forever) "+InetAddressCachePolicy.getNegative());
            } catch (MxObjectPersistenceException ex) {
                discoveryDebug.log(2,"Error getting reference to the node controller!"+ex);
            }
        }
        return ourDiscoveryController;
    }


    /**
    * Normalize and add some node info and than start identification
    * @param aNode  - the node object.
    * @param runIdentification whether identification should be run
    * @param isEventBased whether the request came from an event
    * @param waitForAdd whether to wait for completion of identify.
    * @param origEvent Event that requested the discovery, note this may be a
    *   detect event so YOU've got to check the identifier List to see if it is in there.
    * @param discSource String from DiscoverySources_t indicating what action
    *       requested to discovery
    * @exception MxInvalidNodeNameException if there is a problem with
    * the nodes name.
    */
    public void discoverASystem(MxTransaction transaction, MxNode aNode,
                                boolean runIdentification, boolean isEventBased,
                                boolean waitForAdd, AutomationEvent origEvent,
                                String discSource)
            throws MxInvalidNodeNameException, MxInvalidTransactionException, MxInvalidIPAddressException {
        // Delegates with no status display.
        discoverASystem(transaction,aNode,runIdentification,isEventBased,waitForAdd,origEvent,discSource,null);
    }

    public void discoverASystem(MxTransaction transaction, MxNode aNode,
                                boolean runIdentification, boolean isEventBased,
                                boolean waitForAdd, AutomationEvent origEvent,
                                String discSource, DiscoveryStatusDisplay discoveryStatus)
            throws MxInvalidNodeNameException, MxInvalidTransactionException, MxInvalidIPAddressException {

        // The asserts only act when assertions are enabled; with them off, a null transaction
        // reaches the fallback branch below.
        assert transaction != null;
        assert aNode != null;
        assert discSource != null;

        final String METHOD_NAME = "discoverASystem()";

        // A node with no name is rejected before any normalization or logging work.
        if (aNode.getName() == null){
            MxInvalidNodeNameException e = new MxInvalidNodeNameException(0,null);
            discoveryDebug.log(10,"Invalid / no node name provided ");
            throw e;
        }

        //dump the xml out to the logs if debug is run...
        dumpNodeAsXMLToLog("discoverASystem:"+discSource,aNode);

        try {
            // Normalization fills in and checks the node's name and addresses; each failure kind
            // below is handled differently.
            MxIdentifyUtility.normalize(aNode);
        } catch (MxUnknownHostException e) {
            // catch host exceptions - and continue as if nothing happened..
            // this allows discovery/creation to proceed without a DNS...
            discoveryDebug.error("Processing handled name exception ");
            discoveryDebug.exception(e);
            // Without DNS, whichever of name and host name is set is copied into the other, so
            // discovery can still create the node.
            if (!MxIdentifyUtility.isSet(aNode.getNameString(),true)){
                // name not set, use the host name
                aNode.setName(new MxNodeName(aNode.getHostName()));
            }
            if (!MxIdentifyUtility.isSet(aNode.getHostName())){
                // hostname not set setting it to name..
                aNode.setHostName(aNode.getNameString());
            }

        } catch (MxInvalidNodeNameException e){
            discoveryDebug.exception(e);
            throw e;

        } catch (MxInvalidIPAddressException e) {
            // name resolution failures only propagate for manual or cli discovery
            discoveryDebug.exception(e);
            // Only DNS resolution failures can be tolerated; any other invalid-IP error always
            // propagates.
            if (!e.getMessageKey().equals("IP_ADDRESS_NAME_DNS_MESSAGE")){
                throw e; // throw any invalid IP errors other than resolution
            } else {
                // Resolution failures are fatal for "cli", "Manual" or a null source; for any
                // other source discovery goes on with the unresolved node.
                if ((discSource == null) || (discSource.equals("cli")) || (discSource.equals("Manual"))) {
                    throw e; // just throw the exception
                }
            }
        }

        MxLog logObject = createDefaultLogObject(MxLogAction_t.MX_RUN,
                                MxLogType_t.MX_DISCOVERY);
        MxUser sessionUser = null;
        // verify transaction permission
        try {
            if (transaction != null) {
                // Needs the node modification privilege; the session user becomes the log user and
                // the node's modifier, and its creator only when none is recorded yet.
                sessionUser = mySessionManager.verifyTransaction(transaction, MxSubjectPrivilege.NODE_MODIFICATION_PRIVILEGE);
                logObject.setUser(sessionUser);
                aNode.setModifiedBy(sessionUser.getNameString());
                if (aNode.getCreatedBy() == null) {
                    aNode.setCreatedBy(sessionUser.getNameString());
                }
            } else {
                // This may be an automated request like an event that can't send us a transaction.
                discoveryDebug.log(5,"Warning no transaction provided!!? created core default ");
                // With no caller transaction, a core transaction owned by the default full-rights
                // user is built so the node and the log still carry one.
                MxUser defaultAdminUser = MxDefaultUser.getDefaultUser(MxUserManager.DEFAULT_FULL_RIGHTS_USER_NAME);
                transaction = new MxCoreTransaction(defaultAdminUser.getObjectID());
            }

            aNode.setTransaction(transaction);
            logObject.setTransaction(transaction);
            // Called before the event check so that the event flag reflects the current settings
            // and the exclusion range exists before it is used.
            loadGlobalSettings();
            if (isEventBased){
                if (!okToDiscoveryFromEvent){
                   discoveryDebug.log(10,"This was an event based discovery request, auto discovery on events is disabled");
                   return;
                }

                // code to handle blocking duplicate discovery requests for same IP to the process based on last request recorded in map..
                String ipAddressToUse = null;
                // The throttle and the range check key on the primary address, or else on the
                // first non-null entry of the address list.
                if (aNode.getPrimaryIPAddress() != null){
                   ipAddressToUse = aNode.getPrimaryIPAddress();
                } else {
                    // if no primary IP just use the first in the list of IPs...
                    List allIps = aNode.getIPAddressList();
                    if (allIps != null) {
                        Iterator iter = allIps.iterator();
                        while (iter.hasNext()){
                           String curIp = (String) iter.next();
                           if (curIp != null){
                               ipAddressToUse = curIp;
                               break;
                           }
                        }
                    }
                }

                // An address inside the configured exclusion range ends an event-based request
                // without firing anything.
                if (discardIPRange.isInRange(ipAddressToUse)){
                    discoveryDebug.log(10,"Event based IP is not in the allow range");
                    return;
                }

                Long curTimeStamp =  new Long(System.currentTimeMillis());
                Long aTimeStamp = (Long) lastIpsDiscoveredViaEvent.get(ipAddressToUse);
                if (aTimeStamp != null){
                    // Window of 60000 ms. If the last accepted request for an address was at
                    // 1,000,000 ms, a repeat at 1,030,000 is dropped because 1,060,000 >
                    // 1,030,000, while one at 1,070,000 removes the old entry and goes on.
                    if ((aTimeStamp.longValue()+60000) > curTimeStamp.longValue()){
                        discoveryDebug.log(10,"Event based IP was recent, don't retry discover - aka flood...");
                        return;
                    } else {
                        lastIpsDiscoveredViaEvent.remove(ipAddressToUse);
                    }
                }
                // NOT recent add it back in..
                lastIpsDiscoveredViaEvent.put(ipAddressToUse, curTimeStamp);
            }

            DiscoveryEventData discoveryEventData = new DiscoveryEventData(
                           aNode, runIdentification, waitForAdd, discSource, origEvent, transaction, discoveryStatus);

            // The static singleton, not this, is given as the event source.
            GenericEvent myDiscoveryEvent =  new GenericEvent(DiscoveryController.ourDiscoveryController, "core.discover.node", discoveryEventData);

            if (waitForAdd) {
                // Blocks for up to 90000 ms (90 seconds); a null result is treated as a timeout
                // and only logged, so the call still logs success.
                AutomationEvent ev = InterconnectEngine.getDefaultEngine().waitForEvent(myDiscoveryEvent,90000); //90 seconds
                if (ev == null){
                    discoveryDebug.warning("Hit timeout waiting for ID response! "+aNode.getDebugString());
                }
            } else {
                InterconnectEngine.getDefaultEngine().fireEvent(myDiscoveryEvent);
            }

            // The log type name is the source and the node name joined by a colon, for example
            // "Manual:host1".
            logObject.setTypeName(discSource+":"+aNode.getName().toString());
            logObject.setLogCategory(MxLogCategory_t.MX_CONFIGURATION);
            logSuccessfulResult(logObject, transaction);
        }
        catch (MxInvalidTransactionException e) {
            // Only transaction failures are logged as failed; they are then rethrown to the
            // caller.
            logFailedResult(logObject, transaction, e, METHOD_NAME);
            discoveryDebug.exception(e);
            throw e;
        }
    }


    public void discoverASystem(MxTransaction transaction, MxNode aNode,
                                boolean runIdentification,String discSource,
                                boolean waitForAdd)
            throws MxInvalidNodeNameException, MxInvalidTransactionException, MxInvalidIPAddressException {

        // Convenience form for requests that are not event-based and have no originating event, so
        // the event flag, exclusion range and throttle are skipped.
        discoverASystem(transaction, aNode,
                        runIdentification,false,waitForAdd,null,discSource);
    }

    /**
    * Start identification of a copy of the node
    * @param aNode  - the node object.
    * @param skipIdentifiers This indictes whether to run the plugins or not.
    *
    * @exception MxInvalidNodeNameException if there is a problem with
    * the nodes name.
    */
    public void identifyASystem(MxTransaction transaction, MxNode aNode, boolean skipIdentifiers)
            throws MxInvalidNodeNameException, MxInvalidTransactionException {
        assert transaction != null;
        assert aNode != null;

        final String METHOD_NAME = "identifyASystem()";

        if (aNode.getName() == null){
            MxInvalidNodeNameException e = new MxInvalidNodeNameException(0,null);
            discoveryDebug.log(10,"Invalid / no node name provided ");
            throw e;
        }

        // The transaction and user setters below act on the copy returned by clone(), and the copy
        // is what the event carries.
        MxNode workNode = (MxNode)aNode.clone();

        MxLog logObject = createDefaultLogObject(MxLogAction_t.MX_RUN,
                                MxLogType_t.MX_DISCOVERY);
        MxUser sessionUser = null;
        // verify transaction permission
        try {
            if (transaction != null) {
                sessionUser = mySessionManager.verifyTransaction(transaction, MxSubjectPrivilege.NODE_MODIFICATION_PRIVILEGE);
                logObject.setUser(sessionUser);
                workNode.setModifiedBy(sessionUser.getNameString());
                if (workNode.getCreatedBy() == null) {
                    workNode.setCreatedBy(sessionUser.getNameString());
                }
            } else {
                // This may be an automated request like an event that can't send us a transaction.
                discoveryDebug.log(5,"Warning no transaction provided!!? created core default ");
                MxUser defaultAdminUser = MxDefaultUser.getDefaultUser(MxUserManager.DEFAULT_FULL_RIGHTS_USER_NAME);
                transaction = new MxCoreTransaction(defaultAdminUser.getObjectID());
            }

            workNode.setTransaction(transaction);
            logObject.setTransaction(transaction);
            // Wraps the copy as discovery data with identification on, no waiting, source "ID", no
            // originating event and no status display, which the identification event data needs.
            DiscoveryEventData discoveryEventData = new DiscoveryEventData(
                           workNode, true, false, "ID", null, transaction, null);

            // The same copy is passed as both node arguments; skipIdentifiers is forwarded to
            // decide whether plugins run.
            DeviceIdentificationEventData idData = new DeviceIdentificationEventData(workNode,workNode,discoveryEventData,null,skipIdentifiers);

            GenericEvent identifyEvent =  new GenericEvent(this, AUTOMATION_EVENT_FOR_DISCOVERY_ID_REQUEST, idData);

            // Fire-and-forget: the method returns before identification has run.
            InterconnectEngine.getDefaultEngine().fireEvent(identifyEvent);

        }
        catch (MxInvalidTransactionException e) {
            logFailedResult(logObject, transaction, e, METHOD_NAME);
            discoveryDebug.exception(e);
            throw e;
        }
    }


    /**
     * Returns the CMS device.
     * @return the cms device
     */
    public MxNode getTheCmsDevice(){
        // Returns the local host device object as held by DiscoverTheCMSLocalHost.
        return DiscoverTheCMSLocalHost.getTheXeDevice();
    }

    /**
    * Returns the value of the cmsNode, this does a lookup on the cmsDevice
    * Object.
    * @return the cms node
    */
    public MxNode getTheCmsNode() throws MxUndefinedNodeException{

        // Uses the device's GUID as the object ID to fetch the stored node from the node
        // controller, which throws if no node is stored under that ID.
        MxNode cmsDeviceObject = DiscoverTheCMSLocalHost.getTheXeDevice();
        MxObjectID devNodeObjecID = new MxObjectID(cmsDeviceObject.getGUID());
        return myNodeController.getNode(devNodeObjecID);

    }


    /**
     * Synchronized with resetLoadedIdentifierList, so a reset cannot interleave with a load;
     * plugins are read from disk only when the cache is empty.
     */
    public synchronized List getLoadedIdentifierList(){
        if (myIdentifierList == null){
            loadIdentifiers();
        }
        // At debug level 25 each plugin id and its predecessor are logged in sorted order.
        if (discoveryDebug.check(25)){
            Iterator iter = myIdentifierList.iterator();
            while (iter.hasNext()){
                IdentifierPluginData curId = (IdentifierPluginData)iter.next();
                discoveryDebug.log(25,"Id is "+curId.getMyPluginId()+" it's predicessor is "+curId.getPredicessor());
            }
        }
        return myIdentifierList;
    }

    public synchronized void resetLoadedIdentifierList(){
        // Clears the cache; the next getLoadedIdentifierList call rereads and resorts the
        // descriptor files.
        myIdentifierList = null;
    }

    public static  void resetGlobalSettings(){
        // Only the exclusion range is cached; the event flag is reread on every discovery request
        // anyway.
        needUpdateRange = true;
    }

    public void registerVirtualDevicePartnerClass(MxTransaction transaction, String className) {
        discoveryDebug.warning("RegisterVirtualDevicePartnerClass no longer supported ");
        // Adds the class name unless it is already listed; the transaction argument is not
        // consulted.
        if (!listOfRegisteredVirtualDevicePartners.contains(className)){
            listOfRegisteredVirtualDevicePartners.add(className);
        }
    }

    private static void loadGlobalSettings(){
        // Event-based discovery is enabled only when the setting is exactly "checked"; a missing
        // setting defaults to "NOT", which disables it.
        String addDevByTrap = GlobalSettings.getProperty("snmpTrapDisc_enabled_state", "NOT");
        if (addDevByTrap.equals("checked")){
            okToDiscoveryFromEvent = true;
        } else {
            okToDiscoveryFromEvent = false;
        }
        if (needUpdateRange){
            // The exclusion setting is a list of ranges separated by ';'; an absent setting yields
            // an empty string and so a fresh, empty parser.
            String globalIpExclude = GlobalSettings.getProperty("exclusion_range_string", "");
            discardIPRange = new ParseIpRanges();
            discardIPRange.add(globalIpExclude, ';');
            needUpdateRange = false;
        }
    }

    private void loadIdentifiers(){
        // The list is made anew first, so a failure partway through leaves the plugins already
        // parsed in place, and they are still sorted below.
        myIdentifierList = new ArrayList();
        try {
            File mxIdentFilesDir = MxPathProperty.getExpandedFilePath("IDENTIFICATION", "identifiers");
            discoveryDebug.log(10,"Loading Identification Plugin List from "+mxIdentFilesDir.getAbsolutePath());

            FilenameFilter filter = new MxXMLFilenameFilter();
            // listFiles returns null when the directory is missing or unreadable, which leaves the
            // list empty.
            File[] xmlFiles = mxIdentFilesDir.listFiles(filter);
            if (xmlFiles != null){
              Document doc = null;
              for(int i=0; i < xmlFiles.length; i++) {
                    discoveryDebug.log(10,"File Name : "+xmlFiles[i].toString());
                    // A file that fails to parse yields null and is skipped, so one bad descriptor
                    // does not stop the others.
                    doc = parsePluginXml(xmlFiles[i]);
                    if ( doc != null){
                        processIdentifierFile(doc);
                    }

              }
            }


        } catch (Exception ioe){
            discoveryDebug.log(10,"Error loading Identification Plugins"+ioe);
            discoveryDebug.exception(ioe);
        }
        // Sorting runs even after a load error, so callers always get a predecessor-ordered list.
        sortIdentifiers(myIdentifierList);
    }

    private Document parsePluginXml( File xmlFile){
       Document doc = null;
       try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            dbf.setValidating(false);
            try {
                // Turns off external general and parameter entities so that parsing a descriptor
                // does not read entity content from outside the file; parsers that lack these
                // features are used unchanged.
                dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
                dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (ParserConfigurationException ignored) {
                // parser does not support these features
            }
            DocumentBuilder db = dbf.newDocumentBuilder();
            doc = db.parse(xmlFile);
        } catch (Exception ex) {
            discoveryDebug.log(5,"ERROR parsing XML "+ex);
            discoveryDebug.exception(ex);
        }
        return doc;
    }


    private void processIdentifierFile(Document doc){
        // Each "identifier" element anywhere in the file becomes one plugin entry, keyed by its
        // "name" attribute.
        NodeList pluginsInFile = doc.getElementsByTagName("identifier");

        if (pluginsInFile != null){
           int curPluginPos = 0;

           for (curPluginPos=0; curPluginPos < pluginsInFile.getLength(); curPluginPos++){
                Element curPluginElement = (Element)pluginsInFile.item(curPluginPos);
                String curPluginId = curPluginElement.getAttribute("name");
                // The class name and predecessor come from the "name" attribute of the first
                // matching descendant, or null when there is none.
                String className = getNameAttributeForTag(curPluginElement, "deviceIdentifier");
                String predecessorId = getNameAttributeForTag(curPluginElement, "predecessor");
                IdentifierPluginData curPluginData = new IdentifierPluginData(curPluginId,className,predecessorId);


                discoveryDebug.log(15,"Plugin ID= "+curPluginId+", class name is "+className+" predecessor= "+predecessorId);

                NodeList classPathList = curPluginElement.getElementsByTagName("classPathList");
                // Class path entries are read only when exactly one classPathList is present; with
                // none or several, the plugin is added without them.
                if (classPathList != null && classPathList.getLength()==1){
                    Element curClassPathElement = (Element)classPathList.item(0);
                    NodeList classPathUrlList = curClassPathElement.getElementsByTagName("classPathUrl");
                    int curClassLoaderPos = 0;
                    if (classPathUrlList != null) {
                        for (curClassLoaderPos=0; curClassLoaderPos < classPathUrlList.getLength(); curClassLoaderPos++){
                            // Every classPathUrl and defaultLibJar descendant adds its "name"
                            // attribute, in document order.
                            String classPathUrl = ((Element)classPathUrlList.item(curClassLoaderPos)).getAttribute("name");
                            curPluginData.addClassPathUrl(classPathUrl);
                            discoveryDebug.log(15,"class path url = "+classPathUrl);
                        }
                    }
                    NodeList classPathJarList = curClassPathElement.getElementsByTagName("defaultLibJar");
                    if (classPathJarList != null) {
                        for (curClassLoaderPos=0; curClassLoaderPos < classPathJarList.getLength(); curClassLoaderPos++){
                            String classLibJar = ((Element)classPathJarList.item(curClassLoaderPos)).getAttribute("name");
                            curPluginData.addJarFile(classLibJar);
                            discoveryDebug.log(15,"class libjar is "+classLibJar);
                        }
                    }
                }
                myIdentifierList.add(curPluginData);
           }

        }
    }

    /**
    * Parses the xml to find a part under the plugin for an element of
    * the parameter tagName, it checks the attribute name to find the
    * actual value.
    * @param curElement
    * @param tagName
    */
    private String getNameAttributeForTag(Element curElement, String tagName){
           // getElementsByTagName searches all descendants, not just direct children, and only the
           // first match counts.
           NodeList nodeElementsForTag = curElement.getElementsByTagName(tagName);
           if ((nodeElementsForTag != null) && (nodeElementsForTag.getLength()>0)){
               Element classElement = (Element)nodeElementsForTag.item(0);
               // Under the DOM API a missing attribute comes back as an empty string, not null;
               // sortIdentifiers treats an empty predecessor the same as null.
               return classElement.getAttribute("name");
           }
           discoveryDebug.log(15,"Class Name not sent in identification plugin file");
           return null;
    }

    /**
    * Parses a passed in Node for a tag value specified by tagName
    * @param dataNode
    * @param tagName
    */
    private String getTagValue(Node dataNode, String tagName){
        // Returns the trimmed text of the node's first child only when the node is an element with
        // exactly this tag name; otherwise, or with no text child, it returns null.
        if (dataNode instanceof Element) {
            Element dataElement = (Element)dataNode;
            if (dataElement.getTagName().equals(tagName)){
               Node valNode = dataElement.getFirstChild();
               if (valNode != null){
                   String valueString = valNode.getNodeValue();
                   if (valueString != null){
                     discoveryDebug.log(15,"Value of  "+tagName+" IS "+valueString);
                     return valueString.trim();
                   }
               }
            }
        }
        return null;
    }

    /**
    * Sort the identifiers based on their predicessors. If no identifier
    * without a predicessor is found, this method logs an error but
    * doesn't error out.
    */
    private void sortIdentifiers(List identifierList){
        // guards against endless looping when multiple items have the same
        // predecessor and moving one breaks the group
        int iterCount = 0;
        // Set once any plugin has no predecessor; it is checked only to log an error after the
        // loop.
        boolean haveAStarter = false;
        // Each plugin found later in the list that is named as the current plugin's predecessor is
        // moved in front of it, and pos is stepped back so the moved item is visited next.
        // Example: [B(pred A), A] puts A at 0 and sets pos to -1, then pos++ gives 0, A is kept at
        // 0 as a starter, and B at 1 finds nothing after it, giving [A, B].
        for (int pos = 0; pos < identifierList.size(); pos++ ){
            iterCount++;
            // Caps the passes at n squared, for example 9 for three plugins, so that circular
            // predecessor chains end the sort instead of cycling forever.
            if (iterCount > identifierList.size()*identifierList.size()){
                discoveryDebug.log(1, "Error Likely Loop detected ");
                break;
            }
            // pos can fall below -1 when more than one entry matches the predecessor id, and after
            // the loop's increment it can still be negative; such a pass is skipped and the next
            // increment moves it toward zero.
            if (pos < 0) {
                discoveryDebug.log(1, "Error on sort predicessors, pos < 0! ");
                continue;
            }
            IdentifierPluginData curPlugin = (IdentifierPluginData)identifierList.get(pos);
            if (curPlugin.getPredicessor() == null || curPlugin.getPredicessor().length() == 0){
               haveAStarter = true;
               // at top for efficient sorting...
               if (pos != 0){
                 // A plugin with no predecessor is pulled to the front of the list.
                 identifierList.add(0, identifierList.remove(pos));
               }
            }
            // move any plugin that is the current plugin's predicessor
            // up to just before the current plugin.
            int cntMoved = 0;
            for (int searchPred = pos+1; searchPred < identifierList.size(); searchPred++ ){
                discoveryDebug.log(55, "Sort inner loop start pos = "+pos);
                IdentifierPluginData searchPlugin = (IdentifierPluginData)identifierList.get(searchPred);
                // Predecessor ids match plugin ids ignoring case.
                if (curPlugin.getPredicessor() != null && curPlugin.getPredicessor().equalsIgnoreCase(searchPlugin.getMyPluginId())){
                   discoveryDebug.log(55,"Sort move up the search item at "+searchPred+" to "+pos);
                   identifierList.add(pos, identifierList.remove(searchPred));
                   cntMoved++;
                }
            }
            // if things were moved up, the pos pointer is wrong - back off
            // the starting pos based on how many things were moved up..
            pos = pos - cntMoved;
        } // main loop

        if (!haveAStarter){
            discoveryDebug.log(1, "Error there is no starting plugin found ");
        }


    }


    private void dumpNodeAsXMLToLog(String msgStr, MxNode nodeObject){
        // The node is serialized only when debug level 40 is active, so the XML cost is skipped in
        // normal runs.
        if (discoveryDebug.check(40)){
            List nodes = new ArrayList();
            nodes.add(nodeObject);
            final int INITAL_NODE_BYTE_STREAM_SIZE = 2048; //2k

            ByteArrayOutputStream st = new ByteArrayOutputStream(INITAL_NODE_BYTE_STREAM_SIZE);
            try
            {
                // The writer takes a list, so the single node is wrapped in one; a serialization
                // error is ignored and nothing is logged.
                nodeXmlDumper.write(st,nodes,"\n","UTF-8");
                discoveryDebug.finest(msgStr);
                discoveryDebug.finest(st.toString());
            }
            catch (MxXMLFileProcessingException ex1)
            {
            }
        }
    }

}
