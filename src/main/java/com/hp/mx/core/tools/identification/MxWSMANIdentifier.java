package com.hp.mx.core.tools.identification;

import com.hp.mx.core.controllers.MxNodeController;
import com.hp.mx.core.daemon.MxCoreTransaction;
import com.hp.mx.core.nodemanager.MgmtProtoType_t;
import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.nodemanager.NodeSubTypeMapper;
import com.hp.mx.core.utilities.wsman.MxWSMANConstants_t;
import com.hp.mx.core.utilities.wsman.MxWSMANUtils;
import com.hp.mx.database.GlobalSettings;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.utilities.DebugSubsystem;
import com.hp.mx.utilities.MxPathProperty;

import java.io.File;
import java.io.IOException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.xml.bind.JAXBException;
import javax.xml.soap.SOAPException;

import org.dmtf.schemas.wbem.wsman.identity._1.wsmanidentity.IdentifyResponseType;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

public class MxWSMANIdentifier extends BaseIdentifier implements MxWSMANConstants_t{
	public static DebugSubsystem DEBUG = new DebugSubsystem(MxWSMANIdentifier.class, "WSMAN debugs ");
	private static final String WSMAN_PORTLIST_XML = "wsmanportlist.xml";
	private static final String ID_ATTRIBUTE = "id";
	private static final String PROTOCOL_ATTRIBUTE = "protocol";
	private MxWSMANUtils m_wsmanutils = null; // MxWSMANUtils class private instance
	private String m_hostOrIP = null; // target device name or IP address
	private volatile ArrayList<MxWBEMPort> m_wsmanPortList = null;  // wsmanportlist.xml, contains a list of ports to be checked.
	private boolean m_globalNonSSLSupport = false;

	/*
	 * identifyNode method checks the WSMAN ports of the node, adds WSMAN_PROTO support to the node and updates the node
	 */
    public void identifyNode(MxNode deviceObject, DeviceIdentificationData stateObject) {
		final String METHOD_NAME = "MxWSMANIdentifier:identifyNode()";
    	DEBUG.enter(METHOD_NAME);

		try {
			String wsmanEnabled = GlobalSettings.getProperty("wsmanEnableState", "enabled"); 
			long startTime = 0;
			if(!wsmanEnabled.equalsIgnoreCase("enabled")) {
			    DEBUG.fine("WSMAN Protocol Detection skipped (WSMAN DISABLED GLOBALLY)  " + dbgIdStr);
			    return;
			}
			//take IP address
			m_hostOrIP = deviceObject.getWorkingAddress();
			if(m_hostOrIP != null)
				m_hostOrIP = m_hostOrIP.trim();
			// An address that is empty after trimming falls back to the standard device name.
			if(m_hostOrIP == null || m_hostOrIP.length() <= 0) // if workingaddress is null, get the device name
				m_hostOrIP = deviceObject.getDeviceNameStandard();
			// initialize 
			initialize();
			String WSMANnonSSL = GlobalSettings.getProperty("WSMANnonSSLEnabled", "false");
			// Anything other than "false" (case-insensitive, trimmed) enables non-SSL ports.
			if (WSMANnonSSL.trim().equalsIgnoreCase("false")){
				m_globalNonSSLSupport = false;
			}else {
				m_globalNonSSLSupport = true;
			}
			startTime = System.currentTimeMillis();
			DEBUG.fine("MxWSMANIdentifier:identifyNode(): device=" + m_hostOrIP + ": starttime=" + startTime);
	   		checkWSMANPorts(deviceObject,stateObject);
	   		// Clearing the list afterwards means a later call to checkWSMANPorts alone finds null
	   		// and does nothing.
	   		m_wsmanPortList = null;

		} catch (Exception e) {
			DEBUG.severe("****** WSMAN identification FAILED on device="+m_hostOrIP+", exception="+e.getMessage());
			DEBUG.exception(e);
		} finally{
			DEBUG.exit(METHOD_NAME);
		}
    }

	/*
	 * go thru m_wsmanportlist to check if the port is alive for that device --- check if WSMAN exist for that port or not 
	 */
	private void checkWSMANPorts(MxNode curNode, DeviceIdentificationData stateObject){
		final String METHOD_NAME = "MxWSMANIdentifier:checkWBEMPorts()";
		DEBUG.enter(METHOD_NAME);
		
		if(m_wsmanPortList==null) {
			DEBUG.exit(METHOD_NAME);
			return;
		}
		for(MxWBEMPort wsmanPort : m_wsmanPortList){
			IdentifyResponseType wsmanIdentifyResponse = null;
			String portStr = Integer.toString(wsmanPort.getPort());
			String protocolStr = wsmanPort.getProtocol();
			DEBUG.finer("MxWSMANIdentifier:checkWBEMPorts(): LOOPING port=" + portStr + " on dev=" + m_hostOrIP);
			// Only ports marked exactly "http" are skipped; any other protocol string is tried.
			if(protocolStr.equals("http") && !m_globalNonSSLSupport ) { // skip non-ssl port as the global does not support non-ssl
				DEBUG.finer("MxWSMANIdentifier:checkWBEMPorts(): Found non-SSL port, global nonSSLSupport flag sets to false, continue");
				continue;
			}
			DEBUG.finer("MxWSMANIdentifier:checkWSMANPorts(): try to connect to port=" + portStr + " protocol="+protocolStr+ " on device="+m_hostOrIP);
			wsmanIdentifyResponse = m_wsmanutils.connectToWSMAN(curNode, protocolStr, portStr);
			if(wsmanIdentifyResponse != null){
				// Protocol support is saved on each responding port, so several matching ports
				// save the node more than once.
				curNode.addProtocolSupport(MgmtProtoType_t.WSMAN_PROTO,"1.0");
				try {
					MxNodeController.getDefaultControllerNoEx().modifyNode(new MxCoreTransaction(), curNode, false);
				} catch (MxException ex1) {
					DEBUG.exception(ex1);
					DEBUG.severe("Failed attempting to save WSMAN protocol support");
				}
			    // Set the iLO2 subtype in stateObject if appropriate
				// The product version value will be retrieved from the XML response
			    if (wsmanIdentifyResponse.getProductVersion().equals("Integrated Lights-Out 2")) { 
    				// The subtype is recorded with confidence 100.
    				stateObject.addIdStateInfo("MgmtProc", NodeSubTypeMapper.ILO2_SUBTYPE.toString(), 
    										wsmanIdentifyResponse.getProductVersion(), 100);
			    }
				DEBUG.finer("MxWSMANIdentifier:checkWBEMPorts(): Found WSMAN on port=" + portStr + " on device="+m_hostOrIP);
			}
		}
		DEBUG.exit(METHOD_NAME);
	}
	
	
	/*
	 * initialize creates the WSMAN utilities and reads/parses the identification/wsmanportlist.xml file
	 * in order to set the wsman port list.
	 */
	private void initialize() throws KeyManagementException, NoSuchAlgorithmException, SOAPException, JAXBException{
		final String METHOD_NAME = "MxWSMANIdentifier:initialization()";
		DEBUG.enter(METHOD_NAME);
		m_wsmanutils = new MxWSMANUtils();
		m_wsmanPortList = new ArrayList<MxWBEMPort>();
		loadPortListXMLFile();
		DEBUG.exit(METHOD_NAME);
	}
	
	/*
	 * read the wsmanportlist.xml file and populate the m_wsmanPortList with the ports specified in the file
	 * Schema of the file is as follows:
	 * <portlist>
     *    <port id="443" protocol="https"></port>
     *    <port id="8443" protocol="https"></port>
     *</portlist>
	 */
	private void loadPortListXMLFile( ) {
	    
		File identifyDir = MxPathProperty.getExpandedPath("IDENTIFICATION");
		File wsmanPortListFile = new File(identifyDir, WSMAN_PORTLIST_XML);
		if( ! wsmanPortListFile.exists() ) {
			DEBUG.warning( "-- wsmanportlist.xml doesn't exist" );
			// With no file, or with an unreadable one, the list falls back to the single HTTPS
			// port 443.
			m_wsmanPortList.add(new MxWBEMPort(443, "https"));
			return;
		}
		
		 Element rootElement=null;
		 SAXBuilder saxBuilder = new SAXBuilder();
		 // do not resolve external entities
		 saxBuilder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		 saxBuilder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		 org.jdom.Document portListDocument = null;
		 
		 	try{
		 		portListDocument = saxBuilder.build(wsmanPortListFile);
		 		rootElement = portListDocument.getRootElement();        
		 	}catch(JDOMException e){
		 		DEBUG.panic("wsmanportlist.xml is not a well formed XML document.");
		 		m_wsmanPortList.add(new MxWBEMPort(443, "https"));
		 		return;
		 	
		 	}catch(IOException e){
		 		DEBUG.panic("error reading from wsmanportlist.xml");
		 		m_wsmanPortList.add(new MxWBEMPort(443, "https"));
		 		return;
		 	}
 
        //Get the list of ports in the file
        List ports = rootElement.getChildren();
        
		String portStr = null;
		String protocolStr = null;
        try {
            for (Iterator i = ports.iterator(); i.hasNext();) {
            	MxWBEMPort wbemPort = null;
                Element portElm = (Element) i.next();
    			portStr = portElm.getAttributeValue(ID_ATTRIBUTE);
    			protocolStr = portElm.getAttributeValue(PROTOCOL_ATTRIBUTE);
    			// A port element without a protocol attribute defaults to https.
    			if(null == protocolStr) protocolStr = "https";
   				// A missing or non-numeric id throws, which stops the loop; ports read before that
   				// entry stay in the list and the rest are dropped.
   				wbemPort = new MxWBEMPort(Integer.parseInt(portStr), protocolStr);
    			m_wsmanPortList.add(wbemPort);
            }
       } catch (Exception ex) {
            DEBUG.panic(ex);
            DEBUG.severe("Exception while processing wsmanportlist.xml" + ex.getMessage());
       }
	}

	@Override
	public void gatherBasicDataFromSystem(MxNode deviceObject) {
		
	}

	@Override
	public String getUniqueIdentifierFromSystem(MxNode deviceObject,
			DeviceIdentificationData deviceIdData) {
		return null;
	}

	@Override
	public void setThreadIdentifier(String id) {
		myThreadIdentifier = id;
		
	}

}
