/*
 * Finds WBEM (CIM) servers on one managed node and saves each one it reaches as a CIMOMMAO
 * management path object for that node. identifyNode checks the global enable setting and calls
 * initialization, which builds the connection, the utilities, the port list and the default
 * credentials. It then runs checkSLP when SLP is enabled, and checkWBEMPorts in every case; the
 * port scan calls getInteropNamespace for each port. checkSLP must run first: the ports it saves
 * go into slpProtocolPortsMap, and the port scan skips those ports. The state for the node being
 * identified lives in instance fields such as hostOrIP, wbemconnect and globalCredList, and
 * identifyNode clears most of it in its finally block.
 */
package com.hp.mx.core.tools.identification;

import com.hp.mx.core.controllers.MpoController;
import com.hp.mx.core.controllers.MxNodeController;
import com.hp.mx.core.daemon.MxCoreTransaction;
import com.hp.mx.core.nodemanager.MgmtProtoType_t;
import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.utilities.wbem.MxWBEMConnect;
import com.hp.mx.core.utilities.wbem.MxWBEMConstants_t;
import com.hp.mx.core.utilities.wbem.MxWBEMException;
import com.hp.mx.core.utilities.wbem.MxWBEMUtils;
import com.hp.mx.core.wmiproxymanager.CIMOMMAO;
import com.hp.mx.core.wmiproxymanager.MpoCIMOMProfiles_t;
import com.hp.mx.core.wmiproxymanager.MxWMIProxy;
import com.hp.mx.database.GlobalSettings;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.nodesecurity.MxCredential;
import com.hp.mx.utilities.DebugSubsystem;
import com.hp.mx.utilities.MxKeystore;
import com.hp.mx.utilities.MxPathProperty;
import com.hp.slp.Attributes;
import com.hp.slp.Probe;
import com.hp.slp.Service;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Vector;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.snia.wbem.cim.CIMException;

/**
 * Runs the WBEM part of node identification. Because the state of the current node is held in
 * instance fields, calls to identifyNode on one instance must not overlap.
 */
public class MxWBEMIdentifier extends BaseIdentifier implements
        MxWBEMConstants_t,
        MpoCIMOMProfiles_t {
    
    /**
     * wbem debug subsystem
     */
    public static DebugSubsystem DEBUG = new DebugSubsystem(MxWBEMIdentifier.class,"WBEM/WMI debugs ");
    /**
     * Becomes the WBEM protocol version added to the node. It is also the version stored on MAOs
     * found by the port scan; MAOs found through SLP store the service's ProtocolVersion attribute
     * instead.
     */
    public static final String WBEMVERSION = "1.0";
    
    /**
     * Looked up in the IDENTIFICATION path directory. When the file is absent, badly formed or
     * unreadable, one default port is used in its place.
     */
    private static final String WBEM_PORTLIST_XML = "wbemportlist.xml";
    /**
     * The port number attribute on each port element of the port list file.
     */
    private static final String ID_ATTRIBUTE = "id";
    /**
     * Optional attribute on a port element; when it is missing, "https" is used.
     */
    private static final String PROTOCOL_ATTRIBUTE = "protocol";
    /**
     * Attribute on each interopnamespace child element that holds the namespace to try.
     */
    private static final String NAME_ATTRIBUTE = "name";
    /**
     * Used to clear certificate names and as the empty username and password of the blank
     * credential.
     */
    private static final String EMPTY_STR = "";

    /**
     * Shared by all instances. It becomes TRUE after the first initialization has read the timeout
     * and set up SSL, so later calls skip that work.
     */
    private static volatile Boolean isInitialized = Boolean.FALSE;
    /**
     * Timeout in seconds given to each new port-scan connection. The first initialization replaces
     * the starting 60 with the WBEMTimeOut setting, which defaults to 120.
     */
    private static volatile int m_wbemTimeout = 60; //in seconds
    
    /**
     * Connection used by the port scan, which reuses it across ports. initialization creates it,
     * and identifyNode disconnects it and sets it to null when done. checkSLP opens its own
     * connection for each service.
     */
    private MxWBEMConnect wbemconnect = null;
    private MxWBEMUtils   wbemutils = null;
    
    /**
     * Default "wbem" credentials from wbemutils. They are tried after the node-specific
     * credentials and before the blank one.
     */
    private volatile List globalCredList = null;     //in node credential format
    /**
     * Node address used for every connection: the trimmed working address, or the standard device
     * name when the working address is empty.
     */
    private String hostOrIP = null;

    /**
     * True when the node has a WMI proxy. A MAO on the same port as that proxy is then typed
     * WMI_MAPPER instead of WBEM_CIMOM.
     */
    private boolean isWMIMapperProxy = false;
    /**
     * Ports to scan, filled by loadPortListXMLFile during initialization, in file order.
     */
    private volatile ArrayList<MxWBEMPort> wbemPortList = null;
    /**
     * Maps the port string to the protocol for each SLP service that was saved. Keys are matched
     * against Integer.toString of each configured port, so "5989" from an SLP URL causes
     * configured port 5989 to be skipped.
     */
    private Hashtable slpProtocolPortsMap = null;
    
    /**
     * Profile names kept from the SLP RegisteredProfilesSupported attribute. Each entry that
     * starts or ends with one of these names is reduced to that name; other entries are dropped.
     */
    private static final String[] asProfiles = {"Array", "Switch", "Storage Library", "FC HBA", "Server"};

    /**
     * Set from WBEMnonSSLEnabled. While it is false, both checkSLP and checkWBEMPorts skip http
     * services and ports.
     */
    private boolean globalNonSSLSupport = false;
    /**
     * When true, a credential with an empty username and password is tried as the last resort,
     * both on ports and on interop namespaces.
     */
    private boolean storageEssentialEnabled = false;
    /**
     * Set from WBEMSLPEnabled. When it is false, checkSLP is not run.
     */
    private boolean slpEnabled = true;
    private boolean hasCIMOMInstalled = false;
    /**
     * Holds the default WBEM certificate name only while the certificate credential has connected
     * on the current port. It is reset to null at the start of each port.
     */
    private String wbemClientCertName = null;
    
    /**
     * Nothing is set up here; initialization builds the per-node objects on each identifyNode
     * call.
     */
    public MxWBEMIdentifier() { }

    /**
     * Identifies WBEM support on one node. Results are side effects: saved MAOs, the node's
     * protocol support and appended status strings. Any exception from the SLP or port checks is
     * logged and ends identification, but MAOs already saved stay saved.
     */
    public void identifyNode(final MxNode deviceObject, DeviceIdentificationData stateObject){
        final String METHOD_NAME = "MxWBEMIdentifier:identifyNode()";
        DEBUG.enter(METHOD_NAME);
        long startTime = 0;
        
        // The default is "enabled", so when the setting is absent, detection runs. Any other
        // value, compared without case, skips it and adds the wbem.wbemdisabled status.
        String wbemEnabled = GlobalSettings.getProperty("wbemEnableState", "enabled");
        if ( !wbemEnabled.equalsIgnoreCase("enabled")) {
            DEBUG.fine("WBEM Protocol Detection skipped (WBEM DISABLED GLOBALLY)  " + dbgIdStr);
            appendCurTargetStatus("wbem.wbemdisabled");
            return;
        }

        // An empty working address falls back to the standard device name, because every
        // connection below uses hostOrIP.
        hostOrIP =  deviceObject.getWorkingAddress().trim();

        if (null == hostOrIP || hostOrIP.length() <= 0) {
           hostOrIP =  deviceObject.getDeviceNameStandard();            
        }
        
        DEBUG.finer ("In MxWBEMIdentifier,Got the device IP or DNS name = " + hostOrIP);
        
        // Must come before wbemconnect is used just below. It builds a new connection, utilities,
        // SLP map, port list and default credentials for this node.
        this.initialization();
                
        System.getProperties();
        
        // Only "false", compared without case, turns non-SSL off. Any other value, for example
        // "yes", turns it on, both for this identifier and for the connection.
        String nonsslCheck = GlobalSettings.getProperty("WBEMnonSSLEnabled", "false").trim();
        if(nonsslCheck.equalsIgnoreCase("false")){
            globalNonSSLSupport = false;        
            wbemconnect.setNonSSLEnabledFlag(false);
        } else {
            globalNonSSLSupport = true;
            wbemconnect.setNonSSLEnabledFlag(true);
        }
       
        try {
            // Both flags are read again from the global settings on every call, so a change to the
            // settings applies to the next node.
            this.storageEssentialEnabled = this.isStorageEssentialInstalled();
            this.slpEnabled = this.doSLPDiscovery();
            MxWMIProxy nodeProxy = null;
            
            // Remember whether a WMI proxy is set for the device object
            nodeProxy = this.wbemutils.getWMIProxy(deviceObject);
            // Only whether a proxy exists is kept here. The proxy's port is fetched again later,
            // when MAO types are set.
            if (null != nodeProxy){
                isWMIMapperProxy = true;
            } else {
                isWMIMapperProxy = false;
            }
            
            // Timing the WBEM Identification to check the WBEM SLP
            startTime = System.currentTimeMillis();
            DEBUG.important("MxWBEMIdentifier:identifyNode device="+hostOrIP+": starttime="+startTime);
            
            // Set the host or IP address in the connection object   
            wbemconnect.setManagedSystem(hostOrIP);
            
            // SLP runs first so that every port it saves is in slpProtocolPortsMap before
            // checkWBEMPorts decides which ports to skip.
            if(this.slpEnabled){
                checkSLP(deviceObject);
            }
            
            // Runs whether or not SLP found services. Ports SLP already saved are skipped inside.
            checkWBEMPorts(deviceObject);
            
        } catch (Exception e){
            // A failure here also skips the port scan when checkSLP throws, since both run in the
            // same try.
            DEBUG.severe(" <<<--->>>wbem identification FAILED on device="+hostOrIP+ " exception="+e.getMessage());
            DEBUG.exception(e);
        } finally {
            // Drops the per-node connection, credential list and port list. wbemutils and
            // slpProtocolPortsMap are not cleared here; the next initialization replaces them.
            if (wbemconnect != null){
                wbemconnect.disconnect();
            }
            wbemconnect = null;
            globalCredList = null;

            wbemPortList = null;
        }
        DEBUG.exit(METHOD_NAME);
    }

    
    /**
     * Asks SLP for service:wbem on the node. For each service it reads the protocol and port from
     * the URL, checks that a credential can reach the advertised interop namespace, and fills a
     * new or existing CIMOMMAO with profiles and the working credential. It then saves that MAO,
     * marks the node as WBEM-capable and records the port in slpProtocolPortsMap. A service that
     * fails any step is skipped, and the loop moves on.
     */
    private void checkSLP(final MxNode curNode) {
        final String METHOD_NAME = "MxWBEMIdentifier:checkSLP()";
        DEBUG.enter(METHOD_NAME);

        String slpURL = null;
        String slpType = null;
        boolean isPersistentOk = false;
        boolean istmpNew = false;
        boolean hasInteropNamespace = false;
        String portStr = null;
        String protocolStr = null;
        String profiles = null;
        String functionProfiles = null;
        String interopNamespace = null;
        String tmpStr = null;
        String tmpStrs[] = null;
        String protocolVersion = null;
        CIMOMMAO tmpCIMOMMAO = null;
        // These lists are created anew for each SLP service in the loop below, so each
        // saved object holds only the profiles of its own service.
        List profilesList = null;
        List functionProfilesList = null;
        List nodeCredList = null;
               
        // Probe for the service:wbem service type; the node address is passed to probe below.
        Probe w = new Probe("service:wbem");

        // Returns a Service List object, and it will be null 
        // if no objects found
        ArrayList v = w.probe(hostOrIP);
        
        // If there is no SLP 
        if(null == v){
            DEBUG.fine("<=======> No SLP found for node="+ hostOrIP);
            return;
        }
        
        DEBUG.fine("<=======> Found SLP for node="+ hostOrIP + " size="+ v.size());
        
        // The flags and lists are reset at the top of each pass so that a value from one service
        // never reaches the MAO of the next.
        for ( int l=0; l<v.size(); l++){
            MxCredential nodeCred = null;
            MxCredential nodeCredWithPort = null;
            isPersistentOk = false;
            istmpNew = false;
            hasInteropNamespace = false;
            tmpCIMOMMAO = null;
            profilesList = new ArrayList();
            functionProfilesList = new ArrayList();
            Service s = (Service)v.get(l);
            DEBUG.fine("  probe list ["+l + "]"+s.getURL());
            slpURL = s.getURL();
            slpType = s.getType();           
            DEBUG.fine(" URL="+ s.getURL() + " Type =" + s.getType());
            Attributes srvAttributes = s.getAttributes();
            tmpStrs = slpURL.split(":");
            protocolStr = tmpStrs[2];
            
            // A scheme other than http or https, compared without case, is treated as https.
            if(!("https".equals(protocolStr.toLowerCase()) || "http".equals(protocolStr.toLowerCase()))){
                DEBUG.warning("Something is wrong here, can't get the protocol string");
                protocolStr = "https";
            }
           
            // A non-SSL service is skipped unless non-SSL connections are enabled globally.
            if(protocolStr.equals("http") && !globalNonSSLSupport){
                DEBUG.fine ("   ===?found non-SSL port, global nonSSLSupport flag sets to false, continue");
                continue;
            } 

            // get the port string
            tmpStr = tmpStrs[tmpStrs.length-1];
            portStr = tmpStr;
            DEBUG.fine ("   port Str = "+portStr + " protocol Str = " + protocolStr);
            
            // get the interop namespace from the SLP service attributes
            try {
                // When the attribute is missing, getAttribute throws NoSuchElementException, and
                // that service is skipped.
                interopNamespace = srvAttributes.getAttribute("InteropSchemaNamespace");
               
            } catch (java.util.NoSuchElementException e) {
                DEBUG.error ("  >>>>????>>>>returns NoSuchElementException for url="+ slpURL+", when requesting getAttribute()");
                continue;
            } 
            
            DEBUG.fine ("   interop name space = "+interopNamespace);
            
            // A fresh connection for each service keeps the port-scan wbemconnect untouched. It is
            // set to the advertised port, protocol and interop namespace.
            MxWBEMConnect curWbemConnect = null;
            curWbemConnect = new MxWBEMConnect();
            
            curWbemConnect.setManagedSystem(hostOrIP);
            // A port string that is not a number throws NumberFormatException. It is not caught in
            // this method, so it ends identification of the whole node in identifyNode.
            curWbemConnect.setPort(Integer.parseInt(portStr), protocolStr);
            
            curWbemConnect.setNamespace(interopNamespace);
            
            try{
                // Credentials are tried in this order: the node-only credential, then the
                // node:port credential, then the default list. The certificate name is cleared on
                // the node credentials so that the username and password are used.
                nodeCred = wbemutils.getNodeWBEMCredential(curNode, null);
                
                if ( null != nodeCred ){
                    DEBUG.fine("  <---> Using node only string to get credential for node="+hostOrIP);
                    nodeCredList = new ArrayList();
                    nodeCredList.add(nodeCred);
                    nodeCred.setCertName(EMPTY_STR);
                    // Tries the checkAuthorization operation on CIM_ComputerSystem in the interop
                    // namespace. A true result stops the later attempts.
                    hasInteropNamespace = wbemutils.connectToCIMOM(curNode, curWbemConnect, null, nodeCredList, "checkAuthorization", "CIM_ComputerSystem", false);
                }

                if (!hasInteropNamespace) {
                    nodeCredWithPort = wbemutils.getNodeWBEMCredential(curNode, portStr);
                    if ( null != nodeCredWithPort ){
                        nodeCredWithPort.setCertName(EMPTY_STR);
                        DEBUG.fine("<---> Using node + port to get credential for node="+hostOrIP);
                        nodeCredList = new ArrayList();
                        nodeCredList.add(nodeCredWithPort);
                        hasInteropNamespace  = wbemutils.connectToCIMOM(curNode, curWbemConnect, null, nodeCredList, "checkAuthorization", "CIM_ComputerSystem", false);
                    }
                }
                
                if (!hasInteropNamespace){
                   DEBUG.fine("<---> Using default credentials to get credential for node="+hostOrIP); 
                   hasInteropNamespace = wbemutils.connectToCIMOM(curNode, curWbemConnect, null, globalCredList, "checkAuthorization", "CIM_ComputerSystem", true);                    
                } 
               
               // When no credential reaches the interop namespace, nothing is saved for this
               // service.
               if (!hasInteropNamespace){
                   DEBUG.warning("  cannot connect to interopnamespace all the credentials defined for node="+hostOrIP);
                   // In the case where all the credentials failed, skip processing and 
                   // move on to the next SLP service
                   continue;
               }
            } catch (MxWBEMException e) {
                DEBUG.fine ("<---> connection timed out or can't get certification, bail out ="+hostOrIP);
               continue;
            } catch (CIMException e) {
                DEBUG.fine ("<---> connection timed out from checkAuthorization, bail out ="+hostOrIP);
               continue;
            }

            // After a successful check, the connection holds the username and password that
            // worked. These become the credential saved on the MAO.
            String nodeUser = curWbemConnect.getUser();
            String nodePasswd = curWbemConnect.getPasswd();
            
            // Example: "X:Array,Server 1.1,Other" yields Array and Server. When an entry matches
            // more than one name, the later name in asProfiles wins; "Array Switch" becomes
            // Switch.
            profiles = srvAttributes.getAttribute("RegisteredProfilesSupported");
            if ( null != profiles) {		
                DEBUG.fine ("   <---> found interop namespace for node="+hostOrIP+ " user="+nodeUser+ " storage profiles = "+profiles);
                tmpStrs = profiles.split(",");
                for (int i = 0 ; i < tmpStrs.length; i++ ) {   

                String trimmedStr = null;
                    for (int j = 0 ; j < asProfiles.length ; j++ ) {
                        if(tmpStrs[i].endsWith(asProfiles[j]) || tmpStrs[i].startsWith(asProfiles[j])) {
                            trimmedStr = asProfiles[j];
                            DEBUG.fine("     ------> trimmed profile="+trimmedStr);
                        }
                    }	
                    if (trimmedStr != null) {
                    	profilesList.add(trimmedStr);
                    }
                }
            }	           
           
            // Functional profiles are kept as they are, split on commas, with no filtering.
            functionProfiles = srvAttributes.getAttribute("FunctionalProfilesSupported");
            if ( null != functionProfiles){
                DEBUG.fine ("   function profiles = "+functionProfiles);
                tmpStrs = functionProfiles.split(",");
                for (int i = 0 ;  i < tmpStrs.length; i++ ) {     
                    functionProfilesList.add(tmpStrs[i]);
                }
            }

            protocolVersion =  srvAttributes.getAttribute("ProtocolVersion");
            DEBUG.fine ("   protocol version = "+protocolVersion); 
            
            // An existing MAO for this node and port is updated. Otherwise a new one is created
            // and tied to the node by its LUID, and istmpNew selects add over modify later.
            tmpCIMOMMAO = wbemutils.getCIMOMMAO(curNode, Integer.parseInt(portStr));
            
            if (null == tmpCIMOMMAO){
                tmpCIMOMMAO = new CIMOMMAO();
                tmpCIMOMMAO.setNodeLUID(curNode.getLUID());
                istmpNew = true;
            } 

            // The saved credential is keyed by the standard device name and the node GUID, and
            // carries the user and password that worked.
            MxCredential tmpCredential = new MxCredential(curNode.getDeviceNameStandard(), "wbem", nodeUser,
                    nodePasswd, curNode.getGUID().toString());

            tmpCIMOMMAO.setNodeCredential(tmpCredential);
            tmpCIMOMMAO.setIPAddress(hostOrIP.trim());
            tmpCIMOMMAO.setManagingType(2);
            tmpCIMOMMAO.setPortNumber(Integer.parseInt(portStr));
            tmpCIMOMMAO.setProtocol(protocolStr);
            tmpCIMOMMAO.setProfileList(profilesList);
            tmpCIMOMMAO.setFunctionalProfileList(functionProfilesList);
            tmpCIMOMMAO.setInteropNameSpace(interopNamespace);
            tmpCIMOMMAO.setVersion(protocolVersion);
            
            // Example: with the node's proxy on 5989, a service on 5989 is typed WMI_MAPPER and a
            // service on 5988 is typed WBEM_CIMOM. Without a proxy, the type is WBEM_CIMOM.
            if (isWMIMapperProxy) {

                MxWMIProxy nodeProxy = null;
                nodeProxy = wbemutils.getWMIProxy(curNode);

                if(nodeProxy.getPort() == tmpCIMOMMAO.getPortNumber() ){
                    tmpCIMOMMAO.setMaoType("WMI_MAPPER");
                } else {
                    tmpCIMOMMAO.setMaoType("WBEM_CIMOM");                            
                }                  
            } else {
                tmpCIMOMMAO.setMaoType("WBEM_CIMOM"); 
            }
            
            // New MAOs are added and existing ones modified. The returned flag decides whether the
            // node is marked and the port recorded.
            if(istmpNew){
                isPersistentOk =wbemutils.manageManagementPathObject(tmpCIMOMMAO, "add");
                
            } else {
                isPersistentOk = wbemutils.manageManagementPathObject(tmpCIMOMMAO, "modify");
            }
        
            // The node gets WBEM protocol support only after its MAO is saved. If the node update
            // fails, the error is logged, but the port is still recorded below.
            if ( isPersistentOk ) {
                curNode.addProtocolSupport(MgmtProtoType_t.WBEM_PROTO,WBEMVERSION);
                try {
                    MxNodeController.getDefaultControllerNoEx().modifyNode(new MxCoreTransaction(), curNode, false);
                } catch (MxException ex1) {
                    DEBUG.exception(ex1);
                    DEBUG.severe("   set wbemenabled to true failed");
                }
                
                // Recording the port makes checkWBEMPorts skip it for this node.
                slpProtocolPortsMap.put(portStr, protocolStr);
                DEBUG.log(5, "<<<=====>>>SMI-S CIMOM found from SLP on node="+ hostOrIP+" on port="+portStr
                        +" with user="+nodeUser+" interopnamespace="+interopNamespace
                        +" created/saved MAO to db successfully, and set wbemenabled to true");
            } else {
                DEBUG.error(" --> Saving MAO to db failed for dev="+hostOrIP+" in checkSLP()");
            }            
        }
        DEBUG.exit(METHOD_NAME);
    }
    
    
    /**
     * In this method, each port stored from wbemportlist.xml files will be
     * checked, including four cases
     * 1. CIMOM only is installed 
     * 2. Both CIMOM and SMI-S CIMOM are installed
     * 3. SMI-S CIMOM only is installed on the host/port
     * 4. neither CIMOM or SMI-S are installed on the host
     *  
     * @param curNode
     */
    private void checkWBEMPorts(final MxNode curNode) {
        // Each port is tried with credentials in order until one connects to root/cimv2: the
        // certificate credential, the node-only credential, the node:port credential, the default
        // list, and finally the blank credential when storageEssentialEnabled is set. The port's
        // interop namespaces are then searched in every case. A MAO is saved when either the
        // connection or the namespace search succeeds, and each pass updates the failed count of
        // an existing MAO. The finally block adds one SMI-S status and one server-CIMOM status for
        // the node as a whole.
        List nodeCredList = null;

        final String METHOD_NAME = "MxWBEMIdentifier:checkWBEMPorts()";
        DEBUG.enter(METHOD_NAME);
        boolean isCIMOMOnPort = false;
        boolean isPersistentOk = false;
        boolean istmpNew = false;
        List profilesList = null;
        CIMOMMAO tmpCIMOMMAO = null;
        MxCredential savedNodeCredential = null;
        String interopNamespace = null;   

        boolean supportCIMOMOnNode = false;
        boolean supportSMISOnNode = false;
        
        // Create a new credential to use the client certificate when needed
        MxCredential wbemCertCred = new MxCredential(hostOrIP, "wbem", "", "", null);
        wbemCertCred.setCertName(MxKeystore.DEFAULT_WBEM_CERT_NAME);
        
        MxCredential nodeCred = null; // to be the passed in node credential for port usage
        MxCredential nodeCredWithPort = null; // to be the passed in node:port credential for port usage
        // Empty username and password, sent only when storageEssentialEnabled is set.
        MxCredential blankCred = new MxCredential(hostOrIP, "wbem", EMPTY_STR, EMPTY_STR); // node cred for storage essential for port

        try {
            // An empty port list runs no passes, so the finally block reports both nosmiscimom and
            // noservercimom.
            Iterator iter =  wbemPortList.iterator(); 
            while (iter.hasNext()){
                istmpNew = false;                
                isPersistentOk = false;
                interopNamespace = null; // to make sure it's for each port, not shared among interop namespaces
                // Without this reset, a certificate success on one port would mark the credential
                // saved for the next port as certificate-based.
                wbemClientCertName = null;
                MxWBEMPort wbemPort  = (MxWBEMPort)iter.next();  

                isCIMOMOnPort = false;
                String portStr = Integer.toString(wbemPort.getPort());
                String protocolStr = wbemPort.getProtocol();

                DEBUG.fine("<==========> LOOPING port="+portStr+ " on dev="+hostOrIP);
                
                // Check if port was in the slp protocol ports map,
                // skip so we don't have to do the check again
                if(slpProtocolPortsMap.containsKey(portStr)){
                    DEBUG.fine("    <+++++> found port="+portStr+" in slpProtocolPortsMap for dev="+hostOrIP+" no need to do it again");
                    appendCurTargetStatus("wbemidentifier.slpsupported");
                    continue;
                }

                // skip non-SSL ports unless non-SSL connections are enabled globally
                if (protocolStr.equals("http") && !globalNonSSLSupport) {
                   DEBUG.fine(" found non-SSL port, global nonSSLSupport flag sets to false, continue");
                   continue;
                } 

                // The existing MAO is fetched before connecting. Its stored credential goes with
                // the certificate, and its failed count is updated at the end of the pass.
                tmpCIMOMMAO = wbemutils.getCIMOMMAO(curNode, Integer.parseInt(portStr));

                // The shared connection is pointed at this port. Disconnecting after the namespace
                // is set ensures no session from the previous port is reused.
                wbemconnect.setPort(Integer.parseInt(portStr), protocolStr);

                //we will init connection using default namespace root/cimv2
                wbemconnect.setNamespace("root/cimv2");
                wbemconnect.disconnect();
                DEBUG.fine("   <----->MxWBEMIdentifier:checkWBEMPort(), try to connect to port="+portStr+" protocol="+protocolStr+" namespace="+"root/cimv2"+" on device="+hostOrIP);

                try {
                	nodeCredList = new ArrayList();
                    // 1. Setting the node credential if configured
                	if (null != tmpCIMOMMAO) {

                		MxCredential curMAONodeCred = tmpCIMOMMAO.getNodeCredential();

                		if ( null != curMAONodeCred ) {
                			wbemCertCred.setUsername(curMAONodeCred.getUsername());
                			wbemCertCred.setPassword(curMAONodeCred.getPassword());
                		} else {
                			wbemCertCred.setUsername(EMPTY_STR);
                			wbemCertCred.setPassword(EMPTY_STR);
                		}              
                	}
                	
                	nodeCredList.add(wbemCertCred);
                	// Listing class names in root/cimv2 is the check for a server CIMOM on this
                	// port.
                	isCIMOMOnPort = wbemutils.connectToCIMOM(curNode, wbemconnect, null, nodeCredList, "enumerateClassNames", null, false );

                	// On success, the certificate name is remembered so the saved credential keeps
                	// it. On failure, the certificate name is cleared from the connection so the
                	// later attempts use passwords only.
                	if(isCIMOMOnPort){
                		DEBUG.fine ("   ==++++==> successfully connected to CIMOM using certificate for dev=+ "+hostOrIP+" on port="+portStr);
                		wbemClientCertName = MxKeystore.DEFAULT_WBEM_CERT_NAME;
                	} else {
                		wbemClientCertName = null;
                		wbemconnect.setCertName(EMPTY_STR);
                	}
                	// 2. Using node only string to get node credential
                	if(!isCIMOMOnPort) {
                		// The error code is reset before each attempt so that a code left by the
                		// failed attempt does not carry into the next.
                		wbemconnect.setWBEMErrorCode(0);
                		// A null port asks for the credential stored for the node alone.
                		nodeCred = wbemutils.getNodeWBEMCredential(curNode, null);
                		if ( null != nodeCred ){
                			DEBUG.fine("     <---> Using node only to get credential for node="+hostOrIP);
                			nodeCredList = new ArrayList();
                			nodeCredList.add(nodeCred);
                			isCIMOMOnPort = wbemutils.connectToCIMOM(curNode, wbemconnect, null, nodeCredList, "enumerateClassNames", null, false );
                		}
                	}
                	// 3. Using node + port string to get node credential
                	if(!isCIMOMOnPort){
                		wbemconnect.setWBEMErrorCode(0);
                		// Asks for the credential stored for the node together with this port
                		// number.
                		nodeCredWithPort = wbemutils.getNodeWBEMCredential(curNode, portStr);
                		if ( null != nodeCredWithPort ){
                			DEBUG.fine("     <---> Using node plus port to get credential for node="+hostOrIP);
                			nodeCredList = new ArrayList();
                			nodeCredList.add(nodeCredWithPort);
                			isCIMOMOnPort = wbemutils.connectToCIMOM(curNode, wbemconnect, null, nodeCredList, "enumerateClassNames", null, false);
                		}
                	}

                	if(!isCIMOMOnPort){
                		// 4. Using default credentials
                		wbemconnect.setWBEMErrorCode(0);
                		DEBUG.fine("     <---> Using default credentias for node="+hostOrIP);
                		// The default credential list is the last password-based attempt.
                		isCIMOMOnPort = wbemutils.connectToCIMOM(curNode, wbemconnect, null, globalCredList, "enumerateClassNames", null, true);
                	}

                	if(!isCIMOMOnPort) {
                		// 5. Using blank credential
                		wbemconnect.setWBEMErrorCode(0);
                		// The blank credential is tried only when storageEssentialEnabled is set;
                		// otherwise isCIMOMOnPort stays false.
                		if(this.storageEssentialEnabled){
                			DEBUG.fine("     <---> Using blank credentials to get credential for node="+hostOrIP);
                			nodeCredList = new ArrayList();
                			nodeCredList.add(blankCred);   
                			isCIMOMOnPort = wbemutils.connectToCIMOM(curNode, wbemconnect, null, nodeCredList, "enumerateClassNames", null, false);
                		}
                	}

                	// The saved credential takes the user and password that worked. The
                	// certificate name is copied only when the certificate attempt was the one
                	// that succeeded; otherwise it is set empty.
                	if(isCIMOMOnPort){
                		supportCIMOMOnNode = true;

                		savedNodeCredential = new MxCredential(curNode.getDeviceNameStandard(), "wbem", wbemconnect.getUser(),
                				wbemconnect.getPasswd(), curNode.getGUID().toString());
                		if(null != wbemClientCertName && wbemClientCertName.length() > 0){
                			savedNodeCredential.setCertName(wbemconnect.getCertName());
                			DEBUG.fine(" found CIMOM on port="+portStr+" on dev"+hostOrIP+" using cert credential saved");
                		} else {
                			savedNodeCredential.setCertName(EMPTY_STR);
                			DEBUG.fine( " found CIMOM on port="+portStr+" on dev"+ hostOrIP + " credential saved" );
                		}
                	}
                	// The interop search runs even when root/cimv2 failed, so a port with only a
                	// storage CIMOM (case 3 above) is still found.
                	Vector allInteropNSs = wbemPort.getInteropNameSpaces();
                	interopNamespace = getInteropNamespace(curNode, wbemconnect, savedNodeCredential, allInteropNSs);                   
                }catch (MxWBEMException e) {
                	DEBUG.fine ("<---> connection timed out or can't get certification, bail out ="+hostOrIP);
                	if(null != tmpCIMOMMAO){
                		try {
                			MpoController.getDefaultController().updateWBEMIDFailedCountAttr(curNode, tmpCIMOMMAO, false);
                		} catch (MxException ex){
                		DEBUG.exception(ex);
                		}
                	}
                	continue;
                } catch (CIMException e) {
                	DEBUG.fine ("<---> connection timed out from checkAuthorization, bail out ="+hostOrIP);
                	if(null != tmpCIMOMMAO){
                		try {
                			MpoController.getDefaultController().updateWBEMIDFailedCountAttr(curNode, tmpCIMOMMAO, false);
                		} catch (MxException ex){
                			DEBUG.exception(ex);
                		}
                	}
                	continue;
                }

                // A MAO is created or updated when root/cimv2 connected, an interop namespace was
                // found, or both.
                if (isCIMOMOnPort || (null != interopNamespace)) { //found 
                	DEBUG.fine("  <+++++>Found CIMOM on Host using user = "+wbemconnect.getUser()+" for node="+hostOrIP+" on port="+portStr);
                	// create or reset the management path object
                	if(null == tmpCIMOMMAO){
                		tmpCIMOMMAO = new CIMOMMAO();
                		tmpCIMOMMAO.setNodeLUID(curNode.getLUID());
                		istmpNew = true;
                	}
                	
                	// With no interop namespace, the credential from the root/cimv2 success is
                	// stored. Otherwise the credential is rebuilt from the connection, which now
                	// holds the user that reached the interop namespace, together with its
                	// certificate name.
                	if(null == interopNamespace){ 
                		tmpCIMOMMAO.setNodeCredential(savedNodeCredential); 
                		
                		if(null != wbemClientCertName){
                			DEBUG.fine("    <++++> using certificate="+wbemClientCertName+" on node="+hostOrIP+" on port="+portStr);
                		} else {
                			DEBUG.fine("    <++++> using the user="+savedNodeCredential.getUsername()+" on node="+hostOrIP+" on port="+portStr);
                		}
                	} else {
                		supportSMISOnNode = true;
                		savedNodeCredential = new MxCredential(curNode.getDeviceNameStandard(), "wbem", wbemconnect.getUser(), 
                				wbemconnect.getPasswd(), curNode.getGUID().toString());
                		savedNodeCredential.setCertName(wbemconnect.getCertName());
                		tmpCIMOMMAO.setNodeCredential(savedNodeCredential);  
                		
                		DEBUG.fine("   <++++> using the interopnamespace authorized user="+wbemconnect.getUser()+" on node="+hostOrIP+" on port="+portStr);
                		// Registered profiles are read over the connection left open on the
                		// interop namespace. The profile list is replaced only when that list is
                		// non-empty, so otherwise an existing MAO keeps its previous list.
                		profilesList = wbemutils.getRegisteredProfiles(wbemconnect.getConnectHandle());
                		if ( null != profilesList && profilesList.size() > 0 ) {
                			DEBUG.fine(" <<---->> Got profilesList");
                			for (Iterator iter2 = profilesList.iterator(); iter2.hasNext(); ){
                				String tmpProfile = (String)iter2.next();
                				DEBUG.fine("       ====> profile="+tmpProfile);
                			}
                			tmpCIMOMMAO.setProfileList(profilesList);
                		}
                	}

                	// Null is stored when no interop namespace answered.
                	tmpCIMOMMAO.setInteropNameSpace(interopNamespace);
                	tmpCIMOMMAO.setIPAddress(curNode.getWorkingAddress().trim());
                	tmpCIMOMMAO.setManagingType(2);
                	tmpCIMOMMAO.setPortNumber(Integer.parseInt(portStr));
                	tmpCIMOMMAO.setProtocol(protocolStr);
                	// The fixed WBEMVERSION is stored here, unlike checkSLP, which stores the SLP
                	// ProtocolVersion.
                	tmpCIMOMMAO.setVersion(WBEMVERSION);
                	// The same rule as in checkSLP: WMI_MAPPER only when the node proxy's port
                	// equals this port.
                	if (isWMIMapperProxy) {
                		MxWMIProxy nodeProxy = wbemutils.getWMIProxy(curNode);
                		if(nodeProxy.getPort() == tmpCIMOMMAO.getPortNumber() ){
                			tmpCIMOMMAO.setMaoType("WMI_MAPPER");
                		} else {
                			tmpCIMOMMAO.setMaoType("WBEM_CIMOM");                            
                		}                  
                	} else {
                		tmpCIMOMMAO.setMaoType("WBEM_CIMOM"); 
                	}
                	if(istmpNew){
                		isPersistentOk =wbemutils.manageManagementPathObject(tmpCIMOMMAO, "add");
                	} else {
                		isPersistentOk = wbemutils.manageManagementPathObject(tmpCIMOMMAO, "modify");
                	}

                	// Only a root/cimv2 success marks the node as WBEM-capable. A port reached
                	// only through an interop namespace is saved as a MAO without that mark.
                	if ( isPersistentOk ) { //for successfully saved
                		if(isCIMOMOnPort){
                			curNode.addProtocolSupport(MgmtProtoType_t.WBEM_PROTO , WBEMVERSION);
                			try {
                				MxNodeController.getDefaultControllerNoEx().modifyNode(new MxCoreTransaction(), curNode, false);
                				appendCurTargetStatus("wbemidentifier.wbemsupported");
                			} catch (MxException ex1) {
                				DEBUG.exception(ex1);
                				DEBUG.severe( "   set wbemenabled to true failed");
                			}
                		} else {
                			DEBUG.fine(" =====> no WBEM protocol set; storage CIMOM only for dev="+hostOrIP);
                		}
                		if ( null == interopNamespace ){
                			DEBUG.important(  "  <<<===>>>successfully added MAO for node= with user="+savedNodeCredential.getUsername()+" interopnamespace=null"+ hostOrIP +" in checkWBEMPorts() on port="+portStr );
                		} else {
                			DEBUG.important(  "  <<<===>>>successfully added MAO for node="+ hostOrIP +" with user="+savedNodeCredential.getUsername()+" interopnamespace="+interopNamespace+" in checkWBEMPorts() on port="+portStr );
                		}
                	} 
                	else {
                		DEBUG.panic( " --> Saving MAO to db failed for dev=" + hostOrIP +" in checkWBEMPorts() on port=" + portStr );
                	}
                }

                // for an existing management path object, update its failed count attribute
                if(!istmpNew) {
                	try {
                		MpoController.getDefaultController().updateWBEMIDFailedCountAttr(curNode, tmpCIMOMMAO, isCIMOMOnPort);                            
                	}  catch (MxException e){
                		DEBUG.exception(e);
                	}
                }
            } 
            
        } catch (Exception e1) {
        	DEBUG.exception(e1);
		} finally{
			// The two statuses reflect whether any port succeeded, not only the last port.
			if(supportSMISOnNode){
				appendCurTargetStatus("wbemidentifier.smiscimom");
			} else {
				appendCurTargetStatus("wbemidentifier.nosmiscimom");
			}

			if(supportCIMOMOnNode){
				appendCurTargetStatus("wbemidentifier.servercimom");
			}
			else{
				appendCurTargetStatus("wbemidentifier.noservercimom");
			}
		}
        DEBUG.exit(METHOD_NAME);
    }
    

    /**
     * Tries each candidate namespace in list order on the given connection and returns the first
     * one where checkAuthorization on CIM_ComputerSystem succeeds. The connection is left on that
     * namespace with the credential that worked. Null is returned for an empty list, when no
     * credential works on any namespace, or on an error that is not about an invalid namespace.
     * The credential order for each namespace is savedNodeCred, node-only, node:port, the default
     * list, then the blank credential.
     */
    private String getInteropNamespace(final MxNode curNode, MxWBEMConnect wbemConnect, MxCredential savedNodeCred,  Vector interopNameSpaces) {
        final String METHOD_NAME = "MxWBEMIdentifier:getInteropNamespace()";
        DEBUG.enter(METHOD_NAME);
        String interopNS = null;
        String tmpInteropNS = null;
        boolean hasInteropNamespace = false;
        MxCredential nodeCred = null; // to be the passed in node credential for port usage
        MxCredential nodeCredWithPort = null;
        MxCredential blankCred = null; // to be the passed in credential for storage essential
        List nodeCredList = null;
        // Credentials are looked up once, on the first namespace, and reused for the rest.
        boolean firsttime = true;

        Iterator iter = interopNameSpaces.iterator();
        while (iter.hasNext()) {
            hasInteropNamespace = false;
            tmpInteropNS = (String)iter.next();
            DEBUG.fine("     <+++++++>LOOPING interopNameSpace="+tmpInteropNS);
            // The namespace is switched on the caller's connection. When null is returned, the
            // connection stays on the last namespace tried.
            wbemConnect.setNamespace(tmpInteropNS);

            if(firsttime){ //get node credential for string, port string, default credential
                nodeCred = wbemutils.getNodeWBEMCredential(curNode, null);
                if ( null != nodeCred ){
                    DEBUG.fine("  <<<-->>> found credential for node only string for node="+hostOrIP);               
                }
                
                // The port comes from the connection, so the node:port lookup matches the port
                // being scanned.
                nodeCredWithPort = wbemutils.getNodeWBEMCredential(curNode, Integer.toString(wbemConnect.getPort()));

                if ( null != nodeCredWithPort ){
                    DEBUG.fine("  <<<-->>> found credential for <node>:<port> string for node="+hostOrIP);                 
                }

                if (null == blankCred){
                    blankCred = new MxCredential(hostOrIP, "wbem", EMPTY_STR, EMPTY_STR);
                }
                firsttime = false;
            }
            
            try {
            	// The credential that already worked on root/cimv2 is tried first on each
            	// namespace, when one is given.
            	if ( null != savedNodeCred){
            		nodeCredList = new ArrayList();
            		nodeCredList.add(savedNodeCred);
            		DEBUG.fine("  <--> using saved node cred to get interopnamespace for node="+hostOrIP+", certname="+savedNodeCred.getCertName());
            		hasInteropNamespace  = wbemutils.connectToCIMOM(curNode, wbemConnect, null, nodeCredList, "checkAuthorization", "CIM_ComputerSystem", false);
            	}
            	// 1. using node only for string
            	if (!hasInteropNamespace){
            		if ( null != nodeCred ){
            			nodeCredList = new ArrayList();
            			nodeCredList.add(nodeCred);
            			DEBUG.fine("  <--> using node only to get interopnamespace for node="+hostOrIP);
            			hasInteropNamespace  = wbemutils.connectToCIMOM(curNode, wbemConnect, null, nodeCredList, "checkAuthorization", "CIM_ComputerSystem", false);
            		}
            	}
            	// 2. using node:port for string
            	if ( !hasInteropNamespace && null != nodeCredWithPort ){
            		DEBUG.fine("  <--> using node+port to get interopnamespace for node="+hostOrIP);
            		nodeCredList = new ArrayList();
            		nodeCredList.add(nodeCredWithPort);
            		hasInteropNamespace  = wbemutils.connectToCIMOM(curNode, wbemConnect, null, nodeCredList, "checkAuthorization", "CIM_ComputerSystem", false);
             }
            	// 3. using default credential
            	if(!hasInteropNamespace) { 
            	    DEBUG.fine("  <--> using global credential list to get interopnamespace for node="+hostOrIP);
            	    hasInteropNamespace = wbemutils.connectToCIMOM(curNode, wbemConnect, null, globalCredList, "checkAuthorization", "CIM_ComputerSystem", true);
            	}
            	// 4. using blank credential
            	if( !hasInteropNamespace  && this.storageEssentialEnabled) {
            		DEBUG.fine("  <--> storage essential is installed on node="+hostOrIP+ " using blank credential to get interopnamespace");                    
            		nodeCredList = new ArrayList();
            		nodeCredList.add(blankCred);
            		hasInteropNamespace = wbemutils.connectToCIMOM(curNode, wbemConnect, null, nodeCredList, "checkAuthorization", "CIM_ComputerSystem", false);
            	}
            	
            } catch (MxWBEMException e) {
            	// Error code -8 moves on to the next namespace, like CIM_ERR_INVALID_NAMESPACE
            	// below. Any other code stops the search, and the method returns null.
            	if( e.getErrCode() == -8){
            		DEBUG.fine ("<---> in getting interopnamespace,got invalid namespace exception in checkAuthorization, continue ="+hostOrIP);
            		continue;
            	}
            	DEBUG.fine ("<---> in getting interopnamespace, connection timed out or can't get certification, bail out ="+hostOrIP);
            	break;
            } catch (CIMException e) {
            	String errIDStr = e.getID();
            	// Only an invalid-namespace error lets the loop try the next candidate; a timeout
            	// or other CIM error ends the search.
            	if(errIDStr.equals("CIM_ERR_INVALID_NAMESPACE")){
            		DEBUG.fine ("<---> in getting interopnamespace, got invalid namespace exception in checkAuthorization, continue ="+hostOrIP);
            		continue;
            	}
            	DEBUG.fine ("<---> in getting interopnamespace,connection timed out from checkAuthorization, bail out ="+hostOrIP);
            	break;
            }

            // The first namespace that authorizes wins, and the later candidates are not tried.
            if(hasInteropNamespace){
                interopNS = tmpInteropNS;
                DEBUG.fine(" <+++++++>Found the interopnamespace="+interopNS+" on dev="+hostOrIP+" using user="+wbemConnect.getUser());
                return interopNS;
            } 
            DEBUG.fine(" <<->> no interopnamespace "+tmpInteropNS+" for node="+hostOrIP);
        }
        DEBUG.fine("     <-----> End of LOOPING interopNameSpace, no interopnamespace found"+tmpInteropNS+" for node="+hostOrIP);
        
        DEBUG.exit(METHOD_NAME);
        return null;
    }
    
    
    /**
     * The global part (timeout and SSL setup) runs once for the process under a lock. The objects
     * for the current node are rebuilt on every call and replace those of the previous node.
     */
    private void initialization() {
        final String METHOD_NAME = "MxWBEMIdentifier:initialization()";
        DEBUG.enter(METHOD_NAME);
       
        // This will be initialized once for whole CMS
        synchronized(isInitialized) {
                if ( isInitialized.equals(Boolean.FALSE) ) {
                    // Default is 120 seconds when WBEMTimeOut is not set.
                    int timeoutvalue = GlobalSettings.getPropertyAsInt("WBEMTimeOut", 120); // default is 120 seconds
                    String str = Integer.toString(timeoutvalue);
                    m_wbemTimeout = Integer.parseInt(str);
                    // set up SSL before any WBEM identification happens
                    MxKeystore.setupSSL();                   
                
                    // Set only after SSL setup has finished, so other callers that take the lock
                    // later skip both steps.
                    isInitialized = Boolean.TRUE;
                    
                    DEBUG.fine("MxWBEMIdentifier:isInitialized="+isInitialized+"; WBEMTimeOut="+m_wbemTimeout+"(sec)");
                    DEBUG.important( " WBEM Identification: get cimom property file  = " + System.getProperty  ("org.snia.wbem.cimom.properties"));
                    DEBUG.important( " WBEM Identification: get trust store file=" + System.getProperty("javax.net.ssl.trustStore"));
                    
                } else {
                    DEBUG.fine("MxWBEMIdentifier:already initialized, not need to re-intialize"+isInitialized+"; WBEMTimeOut="+m_wbemTimeout+"(sec)");
                }
        }
        
        // A new connection for each node, carrying the shared timeout.
        wbemconnect = new MxWBEMConnect();
        wbemconnect.setTimeout(m_wbemTimeout);
        
        wbemutils = new MxWBEMUtils();
        
        // A fresh map for each node, so ports saved through SLP for one node do not cause ports on
        // another node to be skipped.
        slpProtocolPortsMap = new Hashtable();
        wbemPortList = new ArrayList(); 
        // Must come after wbemPortList is created, because the loader adds to that list.
        this.loadPortListXMLFile();
        
        // Default credentials are fetched again for each node, and identifyNode clears them in
        // finally.
        globalCredList = wbemutils.getDefaultCredentials("wbem");
        
        DEBUG.exit(METHOD_NAME);
    }
    

    /**
     * Any value other than "false", compared without case, counts as installed. An absent setting
     * counts as not installed. The result turns on the blank-credential attempts.
     */
    private boolean isStorageEssentialInstalled() {
        final String METHOD_NAME = "MxWBEMIdentifier:isEtnaEnabled()";
        DEBUG.enter(METHOD_NAME);
        boolean etnaEnabled  = false;

        String etnaEnableStr = GlobalSettings.getProperty("StorageEssentialsConnectorInstalled", "false").trim();
        if(etnaEnableStr.equalsIgnoreCase("false")){
           DEBUG.fine(" <<<<<--->>>>> Etna is not installed on CMS");             
           etnaEnabled = false;        
        } else {
           DEBUG.fine(" <<<<<--->>>>> Etna is installed on CMS");
           etnaEnabled = true;          
        } 
        return etnaEnabled;
    }
    
    
    /**
     * Default is "false", so SLP discovery is off unless the setting holds another value. hostOrIP
     * is read only for logging and is already set when identifyNode calls this.
     */
    private boolean doSLPDiscovery() {
        final String METHOD_NAME = "MxWBEMIdentifier:doSLPDiscovery()";
        DEBUG.enter(METHOD_NAME);
        boolean doSLP = false;
        
        String slpEnabledStr = GlobalSettings.getProperty("WBEMSLPEnabled", "false").trim();
        if(slpEnabledStr.equalsIgnoreCase("false")){
           DEBUG.fine(" <<<<<--->>>>> WBEMSLPEnabled sets to false; no SLP discovery on node="+hostOrIP);             
           doSLP = false;        
        } else {
           DEBUG.fine(" <<<<<--->>>>> WBEMSLPEnabled sets to true; do SLP discovery on node="+hostOrIP);
           doSLP = true;          
        }
        
        return doSLP;
    }


    /**
     * Expected shape: a root element whose children each have an id attribute holding the port, an
     * optional protocol attribute, and interopnamespace children with name attributes, for example
     * a child with id "5989", protocol "https" and one interopnamespace named "root". Child
     * element names under the root are not checked. When the file is absent, badly formed or
     * unreadable, one port is used: 5989 over https with namespace "root".
     */
    private void loadPortListXMLFile() {
        File identifyDir = MxPathProperty.getExpandedPath("IDENTIFICATION");
        File wbemPortListFile = new File(identifyDir, com.hp.mx.core.tools.identification.MxWBEMIdentifier.WBEM_PORTLIST_XML);

        // set default
        if(!wbemPortListFile.exists()){
            DEBUG.warning("-- wbemportlist.xml doesn't exist");
            MxWBEMPort wbemPort = null;
            wbemPort = new MxWBEMPort(5989, "https");
            wbemPort.addInteropNameSpace("root");    
            wbemPortList.add(wbemPort);
            return;
        }

        Element rootElement = null;
        SAXBuilder saxBuilder = new SAXBuilder();
        Document portListDocument = null;
        try {
            portListDocument = saxBuilder.build(wbemPortListFile);
            rootElement = portListDocument.getRootElement();
        } catch (JDOMException e) {
            DEBUG.panic("wbemportlist.xml is not a well formed XML document.");
            MxWBEMPort wbemPort = null;
            wbemPort = new MxWBEMPort(5989, "https");
            wbemPort.addInteropNameSpace("root");    
            wbemPortList.add(wbemPort);            
            return;
        } catch (IOException e) {
            DEBUG.panic("error reading from wbemportlist.xml");
            MxWBEMPort wbemPort = null;
            wbemPort = new MxWBEMPort(5989, "https");
            wbemPort.addInteropNameSpace("root");    
            wbemPortList.add(wbemPort);            
            return;
        }
        
        // Every child of the root element is read as a port, whatever its element name.
        List ports = rootElement.getChildren();
        String portStr = null;
        String protocolStr = null;
        String interopNS = null;
        
        try {
            for (Iterator i = ports.iterator(); i.hasNext();){
                MxWBEMPort wbemPort = null;
                
                Element portElm = (Element)i.next();
                portStr = portElm.getAttributeValue(ID_ATTRIBUTE);
                protocolStr = portElm.getAttributeValue(PROTOCOL_ATTRIBUTE); 
                
                // A port with no protocol attribute is treated as https.
                if ( null == protocolStr){
                    protocolStr = "https";
                }  

                // A missing or non-numeric id throws, and the catch below stops loading. Ports
                // added before it are kept, and the later ports are dropped.
                wbemPort = new MxWBEMPort(Integer.parseInt(portStr), protocolStr);
                
                // Namespaces are added in document order, which is the order getInteropNamespace
                // tries them.
                List interopNSList = portElm.getChildren("interopnamespace");
                if ( null == interopNSList){
                    wbemPort.addInteropNameSpace("root");
                    wbemPortList.add(wbemPort);       
                    continue;
                }
                
                for(Iterator iterator = interopNSList.iterator(); iterator.hasNext(); ){
                    Element interopNSElm = (Element)iterator.next();
                    interopNS = interopNSElm.getAttributeValue(NAME_ATTRIBUTE);
                    wbemPort.addInteropNameSpace(interopNS);
                    DEBUG.fine("      --->interop namespace="+interopNS+" is loaded for port="+wbemPort.getPort() + " protocol="+wbemPort.getProtocol());
                }

                wbemPortList.add(wbemPort);
                DEBUG.fine("==>port="+wbemPort.getPort()+" protocol="+wbemPort.getProtocol()+" for namespace="+
                        interopNS+" is loaded");
            }
            
        } catch (Exception ex) {
            DEBUG.panic(ex);
            DEBUG.severe("Exception while processing wbemportlist.xml"+ex.getMessage());
        }
        
    }

	/**
	 * Gives no unique identifier; null is returned for every node.
	 */
	@Override
	public String getUniqueIdentifierFromSystem(MxNode deviceObject,
			DeviceIdentificationData deviceIdData) {
		return null;
	}

	/**
	 * Collects no basic data; WBEM results come only from identifyNode.
	 */
	@Override
	public void gatherBasicDataFromSystem(MxNode deviceObject) {
		
	}

	@Override
	public void setThreadIdentifier(String id) {
		// Stores the id in the inherited myThreadIdentifier field.
		this.myThreadIdentifier = id;
	}

}
