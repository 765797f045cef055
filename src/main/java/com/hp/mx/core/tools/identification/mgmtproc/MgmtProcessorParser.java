package com.hp.mx.core.tools.identification.mgmtproc;

import com.hp.mx.core.nodemanager.DeviceUrl;
import com.hp.mx.core.nodemanager.DeviceUrlBuilderRemote;
import com.hp.mx.core.nodemanager.DeviceUrlType;
import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.nodemanager.MxOsNames_t;
import com.hp.mx.core.nodemanager.NodeSubTypeMapper;
import com.hp.mx.core.nodemanager.NodeUrlManager;
import com.hp.mx.core.nodemanager.NodeUrlPersistenceException;
import com.hp.mx.core.nodemanager.NodeUrlTypeManager;
import com.hp.mx.core.tools.identification.DeviceIdentificationData;
import com.hp.mx.core.tools.identification.HttpPortParserAlgorithm;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.httpclient.MxHttpClientManager;
import com.hp.mx.utilities.DebugSubsystem;

import java.io.ByteArrayInputStream;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.httpclient.Header;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.HttpMethod;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.methods.GetMethod;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;

/**
 * The class <code>MgmtProcessorParser</code> uses HTTP based criteria to
 * complete the information necessary to identify the device called
 * <b>Management Processor</b>, either it is an HP or compaq product.
 */
public class MgmtProcessorParser implements HttpPortParserAlgorithm {

    /** Actual data String */
    private String xmlData;

    /** stream to hold xml data */
    private ByteArrayInputStream xmlStream;

    /** Root element to the XML tree. **/
    private Element rootElement;

    /**
     * debug subsystem for the management processor identification
     */
    public static DebugSubsystem mgmtProcIdentificationDebug = 
        new DebugSubsystem(MgmtProcessorParser.class, "Management processor parsing ");
    
    public static DebugSubsystem iLoSimulationDebug = 
        new DebugSubsystem("iLoSimulationOnIIS", "specifically iLo management processor debugs");
    /** 
     * FWRI (firmware revision) 
     * HWRI (hardware revision) 
     * SN (serial number)
     * SSO (Web Agent Single Sign-On support)
     * CIMOM (Is a CIM OMBudsman supported )
     * 
     */
    private String valueFWRI = null;
    private String valueHWRI = null;
    private String valueSN = null;
    private String valueSSO = null;
    private int portSSO = -1;
    private String valueCIMOM = null;
    private String valueSBSN = null;
    private String valueMpStatus = null;
    private String valueDUrl = null;

    /** Management Processor specific data  **/
    private DeviceIdentificationData idInfo;
    private String productName = null;

    /**
     * Function to determine the management processor subtype from the XML title.
     * 
     * @param strXMLData
     *            XML title tag content for a particular device
     * @return
     *            the subtype, or <code>null</code> if the title is not recognized
     */
    private String determineSubType(String strXMLData)
    {
        int nIdx1, nIdx2;
    	
    	if ((strXMLData == null) || (strXMLData.length() == 0)) 
    		{
    		return (null);
    		}
    	nIdx1 = strXMLData.indexOf("<title>");
    	nIdx2 = strXMLData.indexOf("</title>");
    	// Assumes both tags are present; a missing "<title>" gives an index of -1, so the
    	// substring starts at 6, and a missing "</title>" throws StringIndexOutOfBoundsException.
    	// The +7 skips the length of "<title>".
    	String strTitleContent = strXMLData.substring(nIdx1+7,nIdx2).trim();
       	// The order matters only where titles overlap; each test is an exact match on the trimmed
       	// title except the iLO 2 substring test.
       	if (strTitleContent.compareToIgnoreCase("Integrated Lights-Out (iLO) for Integrity and HP9000") == 0)
    		{
    		return(NodeSubTypeMapper.MP_SPS_SUBTYPE.toString());
    		}
    	else if (strTitleContent.compareToIgnoreCase("HP Integrated Lights-Out") == 0)
       	{
       		return(NodeSubTypeMapper.ILO_SUBTYPE.toString());
       	}
       	else if (strTitleContent.compareToIgnoreCase("Compaq Integrated Lights-Out") == 0)
       	{
       		return(NodeSubTypeMapper.ILO_SUBTYPE.toString());
       	}
       	else if (strTitleContent.indexOf("integrated lights-out 2 ") != -1) 
       	{
       		return(NodeSubTypeMapper.ILO2_SUBTYPE.toString());
       	}
       	else if (strTitleContent.compareToIgnoreCase("HP TopTools Remote Control Card") == 0)
       	{
       		return(NodeSubTypeMapper.TT_RCC_SUBTYPE.toString());
       	}
       	else if ((strTitleContent.compareToIgnoreCase("Remote Insight Lights-Out Edition II") == 0) ||
       			 (strTitleContent.compareToIgnoreCase("HP Remote Insight") == 0) ||
       			 (strTitleContent.compareToIgnoreCase("Remote Insight") == 0))
       	{
       		return(NodeSubTypeMapper.RILOE2_SUBTYPE.toString());
       	}
       	else if (strTitleContent.compareToIgnoreCase("Remote Insight Lights-Out Edition") == 0)
       	{
       		return(NodeSubTypeMapper.RILOE_SUBTYPE.toString());
       	}
       	else if (strTitleContent.compareToIgnoreCase("hp Superdome Management Processor") == 0)
       	{
       		return(NodeSubTypeMapper.MP_MPS_SUBTYPE.toString());
       	}
       	else
       	{
       		return(null);
       	}
    }

    /**
     * This method starts the parsing of the data extracted by the previous
     * HTTP identification portion of code.
     * 
     * @param strBuf
     *            data which is going to be parsed
     * @param title
     *            title of the http document (low priority)
     * @param _device
     *            device which will be modified by this code
     * @param inIdInfo
     *            identification information
     * @param strHost
     *            powerup address
     * @param _nPort
     *            http port
     * @param protocolType
     *            http protocol
     * @return false if the device was identified as a management processor,
     *         true otherwise.
     * 
     */
    public boolean startParsing(StringBuffer strBuf, String title,
			MxNode _device, DeviceIdentificationData inIdInfo,
			String strHost, int _nPort, String protocolType)
	{
    	String METHOD_NAME = "startParsing()";
    	
    	mgmtProcIdentificationDebug.enter(METHOD_NAME);
    	mgmtProcIdentificationDebug.finest("PORT= "+_nPort+"PROTOCOL=  "+protocolType);
    	return startParsing2(strBuf, _device, inIdInfo, strHost, _nPort, protocolType) ;
    }


    /**
     * Fetches all the XML data from the device and stores the information
     * found in it.
     * 
     * @param _device
     *            device which will be modified by this code
     * @param strHost
     *            powerup address
     * @param _nPort
     *            http port
     * @param protocolType
     *            http protocol
     * @return true if the XML data could be fetched.
     * 
     */
    private boolean isFetchingAllXmlDataOK(MxNode _device, String strHost, int _nPort, String protocolType)
        {
        String _url = "" + protocolType + "://" + strHost + ":" + _nPort + "/xmldata?item=All";
       
        if (iLoSimulationDebug.getEnabled())
        	{
        	// When the simulation debug flag is on, the ASP page is queried instead of the device
        	// servlet.
        	_url = "" + protocolType + "://" + strHost + ":" + _nPort + "/xmldata.asp?item=All";
        	}
        // Note that the getMethod usually would return a status code 200 and fetch all the xml data below.
        // Sometimes it would result in a status code 401 - Un Authorized (because the reply had [C] in it)

        /** sending the request **/
        mgmtProcIdentificationDebug.fine("XML DATA requested from URL NAME= "  + _url);
        // setXmlData both stores the body and rebuilds rootElement; a null body leaves rootElement
        // from any earlier call untouched.
        this.setXmlData(this.sendTheRequest(_url));
        // In case of a real device, we would be done.  

        // If it is a ilo simulation, we have to set the xml data without authorization.
        // With this setting, we would assume that the [C] tag got filtered out, and 
        // we would have all the data.
        portSSO = _nPort;
        if (this.xmlData != null)
            {
        	mgmtProcIdentificationDebug.fine("XML DATA IS NOT NULL");
            // Parsing has to come before storing, because storeTheInformation only reads the
            // fields that this call fills in.
            this.parseMgmtProcIdentificationDataFromXml(_device);
            this.storeTheInformation(_device);
            return(true); // Means that identification was success.
            }
        else
        	{
        		mgmtProcIdentificationDebug.fine("XML DATA IS NULL");
        	}
        /** no data have been fetched **/
        // In simulation mode, retry over plain http.
        if (iLoSimulationDebug.getEnabled())
        {
        	// The retry always uses plain http, whatever protocolType was.
        	_url = "http://" + strHost + ":" + _nPort + "/xmldata?item=All";
        	this.setXmlData(this.sendTheRequest(_url));
        	portSSO = _nPort;
        	if (this.xmlData != null)
        	{
        		this.parseMgmtProcIdentificationDataFromXml(_device);
        		this.storeTheInformation(_device);
        		return(true); // Means that identification was success.
        	}
        	mgmtProcIdentificationDebug.fine("It is a MGMT PROC but does not support 2nd HTTP identification");
        }
        else
        {
        	mgmtProcIdentificationDebug.fine("It is a MGMT PROC, but does not support HTTP identification");
        }
        // False makes isThisNodeManagementProcessor return null, so the node is not treated as a
        // management processor.
        return(false);
    }

    /**
     * Function to determine the Subtype based on the product name
     */
    private String getManagementProcessorSubType()
    {
    	// productName is only set by parseMgmtProcIdentificationDataFromXml; null means no MP
    	// element or PN child was found.
    	if (productName == null)
    	    {
    		return(null);
    	    }
    	// The check for "onboard administrator" is a substring match, so it has to come before the
    	// exact-name tests.
    	if (productName.toLowerCase().contains("onboard administrator"))
        {
        	return(NodeSubTypeMapper.ONBOARD_ADMINISTRATOR_SUBTYPE.toString());
        } 
        if (productName.compareToIgnoreCase("hp Superdome MP") == 0)
        	{
        	return(NodeSubTypeMapper.MP_MPS_SUBTYPE.toString());
        	}
        if (productName.compareToIgnoreCase("Integrated Lights-Out (iLO) for Integrity and HP9000") == 0)
        	{
        	return(NodeSubTypeMapper.MP_SPS_SUBTYPE.toString());
        	}
        if (productName.compareToIgnoreCase("Integrated Lights-Out (iLO)") == 0)
    	{
        	return(NodeSubTypeMapper.ILO_SUBTYPE.toString());
    	}
        if (productName.compareToIgnoreCase("Integrated Lights-Out 2 (iLO 2)") == 0)
    	{
        	return(NodeSubTypeMapper.ILO2_SUBTYPE.toString());
    	}
        if (productName.compareToIgnoreCase("Remote Insight Lights-Out Edition") == 0)
    	{
        	return(NodeSubTypeMapper.RILOE_SUBTYPE.toString());
    	}
        if (productName.compareToIgnoreCase("Remote Insight Lights-Out Edition II") == 0)
    	{
        	return(NodeSubTypeMapper.RILOE2_SUBTYPE.toString());
    	}
        // The full name is compared, so "Integrated Lights-Out 2 (iLO 2) for Integrity" does not
        // hit the iLO 2 test above.
        if (productName.compareToIgnoreCase("Integrated Lights-Out 2 (iLO 2) for Integrity") == 0)
        	{
        	return(NodeSubTypeMapper.BS_BMP_SUBTYPE.toString());
        	}
        if (productName.compareToIgnoreCase("Lights-Out 100 Remote Management") == 0)
    	{
        	return(NodeSubTypeMapper.LO100_SUBTYPE.toString());
    	}
        if (productName.compareToIgnoreCase("HP TopTools Remote Control Card") == 0)
    	{
        	return(NodeSubTypeMapper.TT_RCC_SUBTYPE.toString());
    	}
        return(null);
    }
    
    /**
     * Function to determine if the node is in fact Management Processor
     * 
     * @param node
     *            MxNode instance that is under scrutiny
     * @param strXMLData
     *            lower case data received that is supposed to hold the XML
     *            title
     * @return the subtype if success or <code>null</code>
     */

    private String isThisNodeManagementProcessor(MxNode node, String strXMLData, String strHost, int strHostPort, String strProtocolType)
    {
    	// The caller lower-cases the data, so the lower-case tags and phrases used here match
    	// whatever case the device sends.
    	int nBeginTitleTagIdx = strXMLData.indexOf("<title>"); 
    	if (nBeginTitleTagIdx == -1)
    	{ // There must be a title field or something is wrong with the data.
        	return(null);
    	} 
    	int nEndTitleTagIdx = strXMLData.indexOf("</title>");
    	if (nEndTitleTagIdx == -1)
    	{ // There must be a title field or something is wrong with the data.
        	return(null);
    	} 
    	// Further down  we just look for the presence of the string.
    	// Initially we were looking for e-Class Integrated Administrator (TM) with TM sign, but the TM sign is coming out of order
    	// as is shown below.   So look for the string without that information.
    	// The data coming out looks like the below and a host name containing the string
    	// "e-class  integrated administrator"  such as "e-classintegratedadministrator" or "eClass integrated Administrator"
    	// would be false alarms.
    	// <TITLE>e-Class 
    	//     Integrated Administrator(TM)</TITLE>
    	String strTitleText = (nBeginTitleTagIdx < nEndTitleTagIdx)
    		? strXMLData.substring(nBeginTitleTagIdx, nEndTitleTagIdx).replaceAll("\\s+", " ") : "";
    	int nTitleTagContentIdx = strTitleText.indexOf("e-class integrated administrator");
    	// The phrase only counts when it lies between the title tags, so a match elsewhere in the
    	// page, such as a host name, is ignored.
    	if (nTitleTagContentIdx != -1)
    	{
    		return(NodeSubTypeMapper.MP_PBE_IA_SUBTYPE.toString());
    	}
    	// This is just to make sure that an empty title tag has not gone our way.
    	if (nBeginTitleTagIdx >= nEndTitleTagIdx)
        	{
        	return(null);
        	}
    	// Very likely that it is in fact an MP
    	if (isFetchingAllXmlDataOK(node,strHost, strHostPort,strProtocolType ) == false)
        {
        	return(null);
        }
    	// Can still be null if the product name is unknown, and the node then counts as not a
    	// management processor.
    	return(this.getManagementProcessorSubType());
    }

    /**
     * Function to get the Management Processor specific Link Description a.k.a. Management 
     * app description in the Map
     */
    private String getLinkDescription(String strMPSubType)
    {
    	// The e-Class subtype gets its description before the productName check, because no XML
    	// fetch is done for it and productName may be null.
    	if (strMPSubType.compareToIgnoreCase(NodeSubTypeMapper.MP_PBE_IA_SUBTYPE.toString()) == 0)
    	{
    		return(new String("HP ProLiant BL e-Class Integrated Administrator"));
    	}
    	if (productName == null)
    	    {
    		return(null);
    	    }
        if (productName.toLowerCase().contains("onboard administrator"))
        {
        	return(new String("HP Onboard Administrator"));
        }
        
        if (productName.compareToIgnoreCase("hp Superdome MP") == 0)
        	{
        	return(new String("Hp Superdome Management Processor"));
        	}
        
        if ((productName.compareToIgnoreCase("Remote Insight Lights-Out Edition") == 0) ||
        	(productName.compareToIgnoreCase("Remote Insight Lights-Out Edition II") == 0))
    	{
    		return(new String("HP Remote Insight"));
    	}
       
        // there is no ILO special link as yet for an ILO2 that differentiates it from a ILO.
        return(new String("HP Integrated Lights-Out"));
    }

    /** 
     * This method registers the fact that we have a management processor (any kind) and 
     * it would announce this occurence with the nPort number it is found as well as the
     * strLinkDescription that is specified by the caller.
     * 
     * @param nPort - the actual port detected
     * @param strLinkDescription - as determined by the caller of this method.
     */
    private DeviceUrlType registerUrlTypeIfNeeded(int nPort, String strLinkDescription)
    {
	/* Register a DeviceUrlType for the management processor.
    	   That URL description supports internationalization, so we will add it as an "en" feature. */
    	String strThisUrlTypeName = "compaq.hmmd.MANAGEMENTPROCESSOR";
    	// Port 80 keeps the bare type name; other ports get a suffix, for example
    	// "compaq.hmmd.MANAGEMENTPROCESSOR.443".
    	if (nPort != 80)
    		{
    		strThisUrlTypeName = strThisUrlTypeName + "." + nPort;
    		}
    	DeviceUrlType thisDeviceUrlType = NodeUrlTypeManager.getDefaultManager().getUrlTypeByName(strThisUrlTypeName);
    	// In case of two similar urls on the same port but with a different link description,
    	// an .index is appended to the url type name to make it unique.
    	int nUniquePortID = 0;
    	// The loop walks the name above, ".port.1", ".port.2" and so on until it finds a type with the
    	// same "en" description or an unused name, giving up after 300 indexes.
    	while ((thisDeviceUrlType != null) && (nUniquePortID<300))
    	{
    		// See if the Url Type on that port that we already have has same kind of description; i.e. linkDescription as this
    		String strThisUrlTypeLinkDesc = thisDeviceUrlType.getUrlDescription("en");
    		if (strThisUrlTypeLinkDesc != null && strThisUrlTypeLinkDesc.trim().equalsIgnoreCase(strLinkDescription))
    		{ 
			// so this is the same link description that we have on our local port; hence keep this deviceUrlType name as is.
			break;
    		}
    		// else we go to the next index and try again on 
    		nUniquePortID++;
    		strThisUrlTypeName = "compaq.hmmd.MANAGEMENTPROCESSOR" + "." + nPort + "." + nUniquePortID;
    		thisDeviceUrlType = NodeUrlTypeManager.getDefaultManager().getUrlTypeByName(strThisUrlTypeName);
    	}
    	// Registration only happens when no type with a matching description was found. If the
    	// loop stopped at 300 while every name was taken, the last looked-up type is returned
    	// without registration.
    	if (thisDeviceUrlType == null)
    	    {
    		thisDeviceUrlType = NodeUrlTypeManager.getDefaultManager().registerUrlType(
    			strThisUrlTypeName, 2, null, null,
    			DeviceUrlBuilderRemote.class.getName(), null);
    		thisDeviceUrlType.setUrlLinkDisplay("en", strLinkDescription);
    	    }
        return(thisDeviceUrlType);
        
    }
    private void removeOldUrlFromNode(MxNode node, int nPort)
    {
    	// remove any old management processor url that we have on other ports
    	String strUrlTypeNameToRemove = "compaq.hmmd.MANAGEMENTPROCESSOR";
    	// Builds the same name pattern as the first lookup in registerUrlTypeIfNeeded, so a type
    	// named with an index or with ".80" does not match it.
    	if (nPort != 80)
    		{
    		strUrlTypeNameToRemove = strUrlTypeNameToRemove + "." + nPort;
    		}
    	// first remove old port urls, if any.
    	List listUrlsFromThisNode = NodeUrlManager.getDefaultManager().getAllUrlsForANode(node.getDeviceKey());
    	for (Iterator iter = listUrlsFromThisNode.iterator(); iter.hasNext();)
    	{
    		DeviceUrl thisDeviceUrl = (DeviceUrl) iter.next();
    		String strThisDeviceUrlTypeName = thisDeviceUrl.getUrlType().getUrlName();
    		// Removes every management-processor URL on this node except the one whose type name
    		// equals the name built here; a failure is logged and the loop goes on.
    		if (strThisDeviceUrlTypeName.startsWith("compaq.hmmd.MANAGEMENTPROCESSOR") &&
    		    !strThisDeviceUrlTypeName.equals(strUrlTypeNameToRemove))
    		{
        		try
        		{
        			NodeUrlManager.getDefaultManager().removeDeviceUrl(node.getDeviceKey(), thisDeviceUrl.getUrlType());
        		}
        		catch (MxException ex)
        		{
        			mgmtProcIdentificationDebug.error("Error removing mgmt proc url " + ex);
        		}
    		}
    	}
    }
    
    private void updateNewUrlToNode(MxNode node, DeviceUrlType deviceUrlType, int nPort, String strProtocolType)
    {
    	if (deviceUrlType == null )
    		{
    		return;
    		}
    	DeviceUrl deviceUrl = null;
    	// For https the stored URL includes the scheme, for example "https:443/"; otherwise only
    	// ":port/" is stored.
    	if (strProtocolType.toLowerCase().startsWith("https"))
    	    {
    		deviceUrl = new DeviceUrl(node.getDeviceKey(),deviceUrlType, (strProtocolType + ":" + nPort + "/")); 
    	    }
    	else
    	    {
    		deviceUrl = new DeviceUrl(node.getDeviceKey(),deviceUrlType, (":" + nPort + "/")); 
    	    }
    	try
    	{
    		NodeUrlManager.getDefaultManager().addDeviceUrl(deviceUrl);
    	}
        catch (NodeUrlPersistenceException nupe)
          {
        	mgmtProcIdentificationDebug.fine("Error adding the url "+nupe);
          }
    }
    
    private void setManagementProcessorURL(MxNode node, int nPort, String strProtocolType, String strLinkDescription)
    {
    	
    	// have to register this DeviceUrlType for the infrastructure to use in the future to save this DeviceUrl's.
    	DeviceUrlType deviceUrlType = registerUrlTypeIfNeeded(nPort, strLinkDescription);
		// first remove old port urls, if any
		removeOldUrlFromNode(node,nPort);
		// Now finally add the new url
		updateNewUrlToNode(node, deviceUrlType, nPort, strProtocolType);

    } 
    
    /**
     * Checks if a specific device is an <b>Management Processor</b> via the
     * information contained in the http data buffer.
     * 
     * @param strDataBuffer - http data buffer for this node/host - must not be NULL.
     * @param node          MxNode instance that is under scrutiny
     * @param idInfo        contains specific identification information
     * 						about the node under scrutiny.  Must not be null.
     * @param strHost       powerup address.  Must not be null, and must be a valid host or IP address.
     * @param nPort         port through which data has been collected
     * @param strProtocolType        http or https..
     * @return false if identified and true otherwise
     */
    private boolean startParsing2(StringBuffer strDataBuffer, MxNode node, DeviceIdentificationData idInfo, String strHost, int nPort, String strProtocolType)
    {
    	// check for null pointer exception prone parameters
    	if (strDataBuffer == null
    		|| node == null
    		|| idInfo == null
    		|| strHost == null
    		|| nPort <1
    		|| strProtocolType == null)
    	{
    		return true;
    	}
    	
        // But first, convert the string to lower cases to ease the parsing.
    	String strXMLTitleData = strDataBuffer.toString().toLowerCase();
        // Second, find out if by the XML title tag match one of the titles of a 
        // Management Processor/Web Based Agent Device.  This will set the info that we need in order to know the 
        // sub-type of this management processor/web based agent device (i.e. MP, iLO, RILOE/2, etc..).
        String strMPSubType = this.isThisNodeManagementProcessor(node, strXMLTitleData, strHost, nPort, strProtocolType);
        if (strMPSubType == null)
        {
        	// not a management processor, so go ahead with further parsers.
        	return(true);
        }
        String strLinkDescription = getLinkDescription(strMPSubType);
        setManagementProcessorURL(node, nPort, strProtocolType, strLinkDescription);
        /* make the calls for the idInfo*/
        idInfo.setIsCompaqAndHpDevice(true);
	    idInfo.setOSName(MxOsNames_t.HT_OS_NAME_STRING_MGMTPROC.toString());
	    idInfo.setOSType(MxOsNames_t.HT_OS_NAME_STRING_MGMTPROC.toString());
	    idInfo.setOSDescription("");
	    idInfo.setOSVersion("");
	    idInfo.setOSVendor("HP");
        // Confidence is 5 with only a title match and 50 once the XML gives a product name.
        int confidenceLevel = 5;
        if (productName != null)
        {
        	confidenceLevel = 50;
        }
        idInfo.addIdStateInfo("MgmtProc",strMPSubType,productName, confidenceLevel);
        // an onboard administrator is also a c-class enclosure
        if (strMPSubType.compareToIgnoreCase(NodeSubTypeMapper.ONBOARD_ADMINISTRATOR_SUBTYPE.toString()) == 0)
        	{
        	idInfo.addSubType(NodeSubTypeMapper.CCLASS_SUBTYPE.toString());
        	}
       // False stops the remaining HTTP parsers for this node.
       return(false);
    }
	
	
    public void storeTheInformation(MxNode device) {

    	mgmtProcIdentificationDebug.finer("******************************************************************");
    	
    	mgmtProcIdentificationDebug.finer("SBSN : " + valueSBSN);
    	mgmtProcIdentificationDebug.finer("PN : " + productName);
    	mgmtProcIdentificationDebug.finer("SN : " + valueSN);
    	mgmtProcIdentificationDebug.finer("FWRI : " + valueFWRI);
    	mgmtProcIdentificationDebug.finer("HWRI : " + valueHWRI);
    	mgmtProcIdentificationDebug.finer("SSO [" + portSSO + "] : " + valueSSO);
    	mgmtProcIdentificationDebug.finer("CIMOM : " + valueCIMOM);
    	mgmtProcIdentificationDebug.finer("DU : " + valueDUrl);
        
    	mgmtProcIdentificationDebug.finer("******************************************************************");

        // Storing the CIMOM
        if (valueCIMOM != null && valueCIMOM.equals("1"))
            device.setClientAttribute("compaq.cimom.supported", "true");
        else if (valueCIMOM != null && valueCIMOM.equals("0"))
            device.removeSWAttribute("compaq.cimom.supported");
        // Storing the SSO
        // a shift occured over old versions of ilo's to do "false" true instead of 0 and 1 ;
        // we handle both the case where we get a false 0 or a null SSO.
        if (valueSSO != null && valueSSO.length() > 0)
        {
            // This part handles reading the number in the SSO field
            try
            {
                // If the parse succeeds, we got a valid object.
                Integer.parseInt(valueSSO);
                // set the info
                device.setSsoSupport(valueSSO, portSSO);
            }
            // This part handles reading values other than a number
            catch (NumberFormatException ex)
            {
                // Handles the change from iLo type products.
                if (valueSSO.equalsIgnoreCase("true"))
                    device.setSsoSupport("1", portSSO);
                else if (valueSSO.equalsIgnoreCase("false"))
                    device.setSsoSupport("0", portSSO);
                else
                    {
                    // Something went wrong and we need to at least log it.
                    mgmtProcIdentificationDebug.error("Received invalid SSO property [" + valueSSO + "] from " + device.getNameString());
                    // Any value that is neither numeric nor true/false is stored as no SSO
                    // support.
                    device.setSsoSupport("0", portSSO);
                    }
            }
        }
        else
        {
            // An empty or missing SSO value still records support as "0" on portSSO.
            device.setSsoSupport("0", portSSO);
        }
        // Storing the FWRI (firmware revision)
        if (valueFWRI != null)
        {
            device.setClientAttribute("compaq.device.firmwareRevision", valueFWRI);
        }
            
        // Storing the HWRI (hardware revision)
        if (valueHWRI != null)
        {
            device.setClientAttribute("compaq.device.hardwareRevision", valueHWRI);
        }
        // The remote console URL is only added when the "compaq.hmmd.REMOTECONSOLE" type is
        // already registered; it is never registered here.
        if (valueDUrl != null)
        	{
        	DeviceUrlType durltype = NodeUrlTypeManager.getDefaultManager().getUrlTypeByName("compaq.hmmd.REMOTECONSOLE");
			if (durltype != null)
			{
				DeviceUrl rmc = new DeviceUrl(device.getDeviceKey(), durltype, valueDUrl);
				try
				{
					NodeUrlManager.getDefaultManager().addDeviceUrl(rmc);
				}
				catch (MxException ex){mgmtProcIdentificationDebug.error("Error adding mgmt proc url " + ex);}
			}			
		}
    }

    /**
     * Parsing function that uses an XML tree by JDOM technology
     * 
     * @param device
     *            instance of a MxNode that corresponds to the node under
     *            scrutiny
     */
    public void parseMgmtProcIdentificationDataFromXml(MxNode device) {
        // XML parsing using JDOM API
        
    		try {
		        // Mgmt Proc constructs
		        Element mpTag = null;
		        // Remote console constructs
		        Element rcTag = null;
	
		        // If setXmlData failed, rootElement is null or left over from an earlier reply,
		        // and the resulting exception is caught below. The fields keep their earlier
		        // values in that case.
		        mpTag = rootElement.getChild("MP");
		        // we have the MP information
		
		        if (mpTag != null) {
		        	// now we have all the MP tag and can 
		        	// give the right content to the above fields.
		            productName = mpTag.getChildText("PN");
		            valueFWRI = mpTag.getChildText("FWRI");
		            valueHWRI = mpTag.getChildText("HWRI");
		            valueSSO = mpTag.getChildText("SSO");
		            valueCIMOM = mpTag.getChildText("CIMOM");
		        }
	
		        // finally if any, the RemoteConsole info that is published.
		        rcTag = rootElement.getChild("RC");
		
		        if (rcTag != null) {
		            valueDUrl = rcTag.getChildText("DU");
		        }
		
				} catch (Exception ex) {
				    // parsing problem, system returning unexpected information
		        	mgmtProcIdentificationDebug.error("ERROR parsing XML " + ex); 
		        	mgmtProcIdentificationDebug.exception(ex);
		        	mgmtProcIdentificationDebug.warning(xmlData);
				}
    }

    /**
     * Called from a management processor object through HTTP URL string to fetch
     * necessary data for extra identification
     * 
     * @param xmlData
     *            it is the source that we are going to search in by the way
     *            referenced
     */
    public void setXmlData(String xmlData) {
        this.xmlData = xmlData;
        String dataNodeValue = null;
        String temp = null; // it must be initialized to null to spare a
                            // null pointer when we do not have a xml stream yet
        try {
            // remove the beginning spaces and new lines, then look for
            // the <?xml tag and parse from there.
            if (xmlData != null) {
                // Anything in front of the XML declaration is dropped, for example a stray header
                // line, before the text is parsed.
                xmlData = xmlData.trim();
                int pos = xmlData.indexOf("<?xml");
                if (pos != -1) {
                    temp = xmlData.substring(pos);
                }
                else {
                    temp = xmlData;
                }

                if (temp != null) {
                    // getBytes uses the platform default charset, while the request asks for
                    // utf-8.
                    xmlStream = new ByteArrayInputStream(temp.getBytes());

                    // creation of a XML tree handler
                    SAXBuilder saxBuilder = new SAXBuilder();
                    // the data comes from the network, so external entities are not resolved
                    saxBuilder.setFeature("http://xml.org/sax/features/external-general-entities", false);
                    saxBuilder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                    rootElement = saxBuilder.build(xmlStream).getRootElement();
                }
            }
        }
        catch (Exception ex) {
            // parsing problem, system returning unexpected information
        	mgmtProcIdentificationDebug.error("ERROR parsing XML "+ ex);
        	mgmtProcIdentificationDebug.exception(ex);
        	mgmtProcIdentificationDebug.warning(temp);
        }
 }

    
    public String getXmlData() {
        return xmlData;
    }

    public Element getXmlRootElement() {
        return rootElement;
    }

    /**
     * A data with no header could be a contradiction with what we expect a
     * logical HTTP package, but HP/Compaq management processor can does return
     * this kind of data
     */
    public String sendTheRequest(String urlName)
    {
        int response = -1;
        HttpClient client = MxHttpClientManager.getHttpClient();
        HttpMethod method = null;
        method = new GetMethod(urlName);
        // Redirects are handled by hand below, at most one hop, so each hop gets the custom
        // headers again.
        method.setFollowRedirects(false);
        method.setStrictMode(false);
        String responseBody = null;
        
	    try
	    {
	    	// The same four headers are added again to the redirected request below; the two sets
	    	// must be kept alike.
	    	Header newHeader = new Header("Compaq-WBEM-Flags", "NoCookie");
	    	method.addRequestHeader(newHeader);
	    	newHeader = new Header("accept", "application/xml");
	    	method.addRequestHeader(newHeader);
	        newHeader = new Header("Accept-Charset", "utf-8");
	        method.addRequestHeader(newHeader);
	        // The iLO web server only handles one HTTP request per TCP socket connection,
	        // so the default "Connection: keep-alive" is overridden with "Connection: close".
	        newHeader = new Header("Connection", "close");
	        method.addRequestHeader(newHeader);

	        client.executeMethod(method);
		  	response = method.getStatusCode();
	    }
	    catch (HttpException e)
	    {
				mgmtProcIdentificationDebug.error("Mgmt Proc HTTP identification HTTP exception on " + urlName + " exception " + e);
				// Every early return releases the connection; the success path releases it in the
				// finally block.
				method.releaseConnection();
				return(null);
	    }
	    catch (Exception e)
	    {
				mgmtProcIdentificationDebug.error("Mgmt Proc HTTP identification exception on " + urlName + " exception " + e);
				method.releaseConnection();
				return(null);
	    }    
	    /**
	     * treating response :
	     * 
	     * - 200 -> OK, info have been fetched 
	     * - 301, 302, 303, 307 -> redirection : try again on the new location
	     *  400  : bad request probably not a management processor
	     *  401  : access problem (despite the fact that the XML data is published as public)
	     *  404  : servlet/page not found
	     */
	    if (response == HttpStatus.SC_MOVED_PERMANENTLY || response == HttpStatus.SC_MOVED_TEMPORARILY
	            || response == HttpStatus.SC_SEE_OTHER || response == HttpStatus.SC_TEMPORARY_REDIRECT)
	    {
	        // the 303 and 307 replies use a location header too.
	        Header locationHeader = method.getResponseHeader("location");
	        if (locationHeader == null)
	        {
	            mgmtProcIdentificationDebug.warning("Redirect failed, no location header found.");
	            method.releaseConnection();
	            return(null);
	        }
	        String location = locationHeader.getValue();
	        // Releasing the connection in order to create a new one for a 
	        // completely new request.
	        method.releaseConnection();
	        
	        // The Location value is used as given; a relative location is not resolved against
	        // urlName.
	        method = new GetMethod(location);
	        // Creating the header <Compaq-WBEM-Flags> in the method
	        Header newHeader = new Header("Compaq-WBEM-Flags", "NoCookie");
	        method.addRequestHeader(newHeader);
	        newHeader = new Header("accept", "application/xml");
	    	method.addRequestHeader(newHeader);
	        newHeader = new Header("Accept-Charset", "utf-8");
	        method.addRequestHeader(newHeader);
	        newHeader = new Header("Connection", "close");
	        method.addRequestHeader(newHeader);

	        // The request will be sent again
	        try
	        {
	        	client.executeMethod(method);
	        }
	        catch (Exception e)
 	        {
					mgmtProcIdentificationDebug.exception("Mgmt Proc HTTP identification exception on " + location + " exception " + e);
					method.releaseConnection();
					return(null);
	        }
	        response = method.getStatusCode();
	    }

	    // If the HTTP status code is 200 (OK) then the response body is
	    // retreived
	    if ((response != HttpStatus.SC_OK) && !iLoSimulationDebug.getEnabled())
	    {
	        // Mgmt Proc not responding,
	        // Just logging the reason why we fail
	    	mgmtProcIdentificationDebug.finest("Mgmt Proc not responding / HTTP Error " + response);
	        method.releaseConnection();
	        return(null);
	    }
	    try
	    {
	        StringBuffer strBuf = new StringBuffer(method.getResponseBodyAsString());
	        return(strBuf.toString());	        
	    }
	    catch (Exception ee)
	    {
	    	mgmtProcIdentificationDebug.fine(" Error getting data from response " + ee);
	    	return(null);
	    }
	    finally {
	    	// have to release it always. 
	    	method.releaseConnection();
	    }
    } // end of send the request method

}
