/*
 * Links management processors (MP nodes) to the servers, vPar monitors and complexes they manage,
 * and keeps those links in the association store. getAssociationData is the entry point. For a
 * node that passes isThisCorrectMP, the server IDs read from the processor over HTTP XML or SNMP
 * are stored as the MP_IPF_UUID and MP_PA_SWID client attributes, and findAndAssocToServers then
 * matches them against other nodes' IdentificationNumber property. For any other node,
 * findAndAssocToMP runs the same match from the server side, and a physical server can also take
 * over the associations of a matching logical placeholder node. Matches are set on the
 * NodeAssociations of both ends and persisted through the inherited myNodeRelationshipManager; a
 * node left without a match has its MP-to-server rows deleted.
 */
package com.hp.mx.core.tools.identification.associations;

import com.hp.mx.core.controllers.MxNodeController;
import com.hp.mx.core.daemon.MxCoreTransaction;
import com.hp.mx.core.nodemanager.DeviceUrl;
import com.hp.mx.core.nodemanager.DeviceUrlBuilderRemote;
import com.hp.mx.core.nodemanager.DeviceUrlType;
import com.hp.mx.core.nodemanager.MgmtProtoType_t;
import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.nodemanager.MxUndefinedNodeException;
import com.hp.mx.core.nodemanager.NodeAssociations;
import com.hp.mx.core.nodemanager.NodeAssociationsManager;
import com.hp.mx.core.nodemanager.NodeSubTypeMapper;
import com.hp.mx.core.nodemanager.NodeUrlManager;
import com.hp.mx.core.nodemanager.NodeUrlPersistenceException;
import com.hp.mx.core.nodemanager.NodeUrlTypeManager;
import com.hp.mx.core.protocol.snmp.SnmpRequest;
import com.hp.mx.core.protocol.snmp.SnmpResponse;
import com.hp.mx.core.protocol.snmp.SnmpResponseVarBind;
import com.hp.mx.core.tools.identification.DeviceIdentificationData;
import com.hp.mx.core.tools.identification.mgmtproc.MgmtProcessorParser;
import com.hp.mx.core.utilities.UniqueIdentifierUtility;
import com.hp.mx.database.DatabaseManager;
import com.hp.mx.database.GlobalSettings;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.nodesecurity.MxNodeSecurityHandler;
import com.hp.mx.utilities.DebugOutput;
import com.hp.mx.utilities.DebugSubsystem;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Iterator;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;

import org.jdom.Element;

/**
 * This class sets assocations and web links between MP and respective servers.
 *
 */
public class MPtoServersHandler extends BaseNodeRelationshipHandler {

    /**
     * Debug channel used by every DebugOutput.log call in this handler; all of them log at level
     * 20.
     */
    private static DebugSubsystem debugOut = new DebugSubsystem(
            MPtoServersHandler.class);

    /**
     * Base OID read with getNext in getServerUniqueIDsViaMPSnmpOK. Its value may hold either a
     * UUID or a "swid"-prefixed string, so determineUniqueIDTypeFromIPFOid classifies it before it
     * is stored.
     */
    static private String hpHttpMgDeviceGlobalUniqueID_MIB_OID = new String(
            "1.3.6.1.4.1.11.2.36.1.1.5.1.1.2");

    /**
     * Base OID whose value, when non-null and non-empty, is stored as MP_PA_SWID in preference to
     * any SWID taken from the other OID.
     */
    static private String hpHttpMgDeviceSWID_MIB_OID = new String(
            "1.3.6.1.4.1.11.2.36.1.1.5.1.1.23");

    /**
     * Association type linking an MP (device key 1) to a complex (device key 2); it is written by
     * both findAndAssocMpToComplex overloads.
     */
    private static String MGMTPROCTOSERVER_COMPLEX = new String("MgmtProcToServer_Complex");

    /**
     * Association type for MP-to-server links matched through the MP_IPF_UUID attribute; the vPar
     * monitor link uses it too.
     */
    private static String MGMTPROCTOSERVER_IPF = new String("MgmtProcToServer_IPF");

    /**
     * Association type for links matched through MP_PA_SWID. Only this type retries the search
     * with a Z prefix, and only this type returns an nPar key from findAndAssocToServers.
     */
    private static String MGMTPROCTOSERVER_PA = new String("MgmtProcToServer_PA");

    /**
     * Client attribute key on MP nodes holding the server SWID in upper case. findAndAssocToMP
     * searches nodes by this property.
     */
    private static String MP_PA_SWID = new String("MP_PA_SWID");

    /**
     * Client attribute key holding an IPF UUID in upper case. It is set on MP nodes here and is
     * also read from vPar monitor nodes for matching.
     */
    private static String MP_IPF_UUID = new String("MP_IPF_UUID");

    /**
     * Property name looked up on complex nodes; its value is compared case-insensitively with the
     * MP's MP_IPF_UUID.
     */
    private static String MP_COMPLEX_UUID = new String("MP_COMPLEX_UUID");

    /**
     * Length of a UUID written as 32 hex digits with no dashes.
     */
    private static int IPF_UUID_RAW_LENGTH = 32;

    /**
     * Length of the dashed UUID form: 32 digits plus four dashes at positions 8, 13, 18 and 23.
     */
    private static int IPF_UUID_FORMATED_LENGTH = 36;

    /**
     * Classification codes returned by determineUniqueIDTypeFromIPFOid. Only UNIQUE_ID_IS_IPF_UUID
     * and UNIQUE_ID_IS_PA_SWID lead to an attribute being stored; the other two are treated alike
     * by callers.
     */
    private static int UNDEFINED_UNIQUE_ID = 0;

    private static int UNKNOWN_UNIQUE_ID_FORMAT = 1;

    private static int UNIQUE_ID_IS_IPF_UUID = 2;

    private static int UNIQUE_ID_IS_PA_SWID = 3;

    private String m_associationType = "";

    public MPtoServersHandler() {
    	m_associationType = "";
    }

    public MPtoServersHandler(MxNode aCenterNode) {
    	super(aCenterNode);
    	m_associationType = "";
    }

    /**
     * Check whether snmp is available to discover a remote device
     *
     * @param aRemoteNode
     *            a node for which a remote query is intended
     *
     * @return SnmpRequest object or null if remote SNMP query is not supported
     *         or does not make sense for selected remote node and query
     *
     */
    private SnmpRequest isSNMPAvailable(MxNode aRemoteNode) {

        // test if snmp protocol is supported
        if ( !aRemoteNode.getIsProtocolSupported(MgmtProtoType_t.SNMP_PROTO) )
            return null;

        // test if community string details are specified in aRemoteNode
        if ( MxNodeSecurityHandler.getSnmpMonitorCommunityString(aRemoteNode) == null)
            return null;

        // check if snmp is disabled through preferences
        String snmpEnabled = GlobalSettings.getProperty("snmp_check_state",
                "checked");
        // The setting defaults to "checked", so when it is absent SNMP stays enabled; any other
        // value, including a different letter case, disables it.
        if (!snmpEnabled.equals("checked"))
            return null;

        // The request is only constructed here; no packet is sent until getMibOidValue calls
        // SnmpGetNext on it.
        return new SnmpRequest(aRemoteNode);

    }

    /**
     * An XML request is made to HTTP server to get the management processor
     * attributes
     *
     * @param aNode
     *            MxNode to be investigated
     *
     * @return Element containing the XML response from the HTTP server
     */
    private Element isHTTPAvailable(MxNode aNode) {

        // check if http is disabled through preferences

        String strHttpEnabled = GlobalSettings.getProperty("http_check_state",
                "checked");
        // The setting defaults to "checked", so HTTP probing is on unless it is explicitly set to
        // something else.
        if (!strHttpEnabled.equals("checked")) {
            return null;
        }

        // check for model name
        if (aNode.getModel().toLowerCase().equals("hp superdome mp") == false) {
            // Only nodes whose model equals "hp superdome mp", ignoring case, are queried over
            // HTTP; every other MP model goes straight to the SNMP path in isThisCorrectMP.
            return null;
        }

        // The working address is placed into a plain HTTP URL on port 80 that requests the xmldata
        // item "All"; with no address there is nothing to query.
        String strNodeIpAddress = aNode.getWorkingAddress();
        if (strNodeIpAddress == null) {
            return null;
        }

        // URL of web link
        String strUrlName = new String("http://"
                + strNodeIpAddress + ":" + 80 + "/"
                + "xmldata?item=" + "All");

        // Create an instance of MgmtProcessorParser class
        MgmtProcessorParser mpParser = new MgmtProcessorParser();

        // Get the XML data
        String strXmlData = mpParser.sendTheRequest(strUrlName);

        // check bad response case
        if (strXmlData == null)
            return null;

        // create the Element containing the XML tree
        mpParser.setXmlData(strXmlData);

        // The root element is what getServerUniqueIDsViaMpHttpOK searches for the HSI child that
        // holds UUID and SWID.
        return mpParser.getXmlRootElement();

    }

    /**
     * Perform an SNMP getNext operation against the remote node
     *
     * @param SnmpReq
     *            SnmpRequest object
     * @param strMibOID
     *            String of MIB OID to be searched
     *
     * @return String of MIB OID value
     *
     */
    private String getMibOidValue(SnmpRequest SnmpReq, String strMibOID)
    {
        // Stays null unless a varbind without an error flag comes back, so every failure path
        // returns null.
        String value = null;
        SnmpResponseVarBind varBind = null;

        // add the ASN1 numbers, instance numbers, to the base OID
        SnmpReq.setAsn1Numbers(strMibOID);
        // Start with the first OID after OID base
        SnmpReq.SnmpGetNext();

        // The getNext result; a null response or an error flag means no value for this OID.
        SnmpResponse snmpResp = SnmpReq.getResponseVarbinds();

        // checking if response is okay
        if ( (snmpResp == null) || (snmpResp.getIsError()) )
            return null;

        // no error
        try {
            // Any exception thrown while taking the first varbind is logged and turned into a null
            // result rather than propagated.
            varBind = snmpResp.getFirst();
        }
        catch (Exception e)
        {
            DebugOutput.log(debugOut, 20, "MPtoServersHandler.getMibOidValue:" +
                            "\nException: " + e);
            return null;
        } // try

        // see if we got back a good varbind datum
        if ( (varBind == null) || !(varBind.getOid().startsWith(strMibOID)) ) {
            // getNext returns the next OID in the agent's tree, which lies outside the requested
            // subtree when that subtree is empty or missing. The prefix test rejects such an
            // answer instead of returning an unrelated value.
            DebugOutput.log(debugOut, 20, "MPtoServersHandler.getMibOidValue:" +
                                  "\nSNMP 'ERROR' response ");
            return null;
        }

        // note, the above check does not differentiate between empty string
        // value and IOError
        if ( !varBind.isError() )
            value = new String(varBind.getValue());
        else {
            DebugOutput.log(debugOut, 20, "MPtoServersHandler.getMibOidValue:" +
                              "\nSNMP 'ERROR' response ");
        }

        // Null for an error varbind; otherwise the value text, which may be the empty string.
        return value;

    } // private String getMibOidValue


    private String normalizeUUID(String rawUUID) {
        char[] UUIDChars = rawUUID.toLowerCase().toCharArray();
        char[] normalizedUUIDChars = new char[IPF_UUID_FORMATED_LENGTH];

        // first byte + padding char.
        normalizedUUIDChars[0] = UUIDChars[6];
        normalizedUUIDChars[1] = UUIDChars[7];
        normalizedUUIDChars[2] = UUIDChars[4];
        normalizedUUIDChars[3] = UUIDChars[5];
        normalizedUUIDChars[4] = UUIDChars[2];
        normalizedUUIDChars[5] = UUIDChars[3];
        normalizedUUIDChars[6] = UUIDChars[0];
        normalizedUUIDChars[7] = UUIDChars[1];
        normalizedUUIDChars[8] = '-';

        // 2nd word 16 bit
        normalizedUUIDChars[9] = UUIDChars[10];
        normalizedUUIDChars[10] = UUIDChars[11];
        normalizedUUIDChars[11] = UUIDChars[8];
        normalizedUUIDChars[12] = UUIDChars[9];
        normalizedUUIDChars[13] = '-';

        // 3rd word 16 bit
        normalizedUUIDChars[14] = UUIDChars[14];
        normalizedUUIDChars[15] = UUIDChars[15];
        normalizedUUIDChars[16] = UUIDChars[12];
        normalizedUUIDChars[17] = UUIDChars[13];
        normalizedUUIDChars[18] = '-';

        // the 4th word 16 bit
        normalizedUUIDChars[19] = UUIDChars[16];
        normalizedUUIDChars[20] = UUIDChars[17];
        normalizedUUIDChars[21] = UUIDChars[18];
        normalizedUUIDChars[22] = UUIDChars[19];
        normalizedUUIDChars[23] = '-';

        // the last node byte + its pending char
        normalizedUUIDChars[24] = UUIDChars[20];
        normalizedUUIDChars[25] = UUIDChars[21];
        normalizedUUIDChars[26] = UUIDChars[22];
        normalizedUUIDChars[27] = UUIDChars[23];
        normalizedUUIDChars[28] = UUIDChars[24];
        normalizedUUIDChars[29] = UUIDChars[25];
        normalizedUUIDChars[30] = UUIDChars[26];
        normalizedUUIDChars[31] = UUIDChars[27];
        normalizedUUIDChars[32] = UUIDChars[28];
        normalizedUUIDChars[33] = UUIDChars[29];
        normalizedUUIDChars[34] = UUIDChars[30];
        normalizedUUIDChars[35] = UUIDChars[31];
        return new String(normalizedUUIDChars);
    }


    private String addDashesInUUID(String rawUUID) {
        char[] rawUUIDChars = rawUUID.toLowerCase().toCharArray();
        char[] formattedUUIDChars = new char[IPF_UUID_FORMATED_LENGTH];

        int nFormattedIdx = 0;
        for (int nRawIdx = 0; nRawIdx < IPF_UUID_RAW_LENGTH; nRawIdx++) {
            if (nFormattedIdx == 8 || nFormattedIdx == 13 ||
                nFormattedIdx == 18 || nFormattedIdx == 23) {
                formattedUUIDChars[nFormattedIdx++] = '-';
            }
            formattedUUIDChars[nFormattedIdx++] = rawUUIDChars[nRawIdx];
        }
        return new String(formattedUUIDChars);
    }


    /**
     * Classifies the IPF OID text after lowercasing it. Examples: null or "" gives UNDEFINED;
     * "SWID:ABC1" gives PA_SWID; 32 characters with no dash give IPF_UUID; 32 characters
     * containing a dash give UNKNOWN; 36 characters with dashes at 8, 13, 18 and 23 give IPF_UUID;
     * any other length gives UNKNOWN. The characters are not checked to be hex digits.
     */
    private int determineUniqueIDTypeFromIPFOid(String strUniqueID) {
        if (strUniqueID == null || strUniqueID.length() == 0) {
            return UNDEFINED_UNIQUE_ID;
        } else {
            // Lowercasing lets an upper-case "SWID" prefix match the startsWith test below.
            strUniqueID = strUniqueID.toLowerCase();
            if (strUniqueID.startsWith("swid")) {
                return UNIQUE_ID_IS_PA_SWID;
            } else {
                if (strUniqueID.length() < IPF_UUID_RAW_LENGTH) {
                    return UNKNOWN_UNIQUE_ID_FORMAT;
                } else if (strUniqueID.length() == IPF_UUID_RAW_LENGTH) {
                    if (strUniqueID.indexOf('-') != -1) {
                        return UNKNOWN_UNIQUE_ID_FORMAT;
                    } else {
                        return UNIQUE_ID_IS_IPF_UUID;
                    }
                } else if (strUniqueID.length() == IPF_UUID_FORMATED_LENGTH) {
                    if (strUniqueID.charAt(8) != '-' ||
                        strUniqueID.charAt(13) != '-' ||
                        strUniqueID.charAt(18) != '-' ||
                        strUniqueID.charAt(23) != '-') {
                            return UNKNOWN_UNIQUE_ID_FORMAT;
                    } else {
                        return UNIQUE_ID_IS_IPF_UUID;
                    }

                } else {
                    return(UNKNOWN_UNIQUE_ID_FORMAT);
                }
            }
        }
    }


    /**
     * Returns the lowercased text after the first colon. Example: "SWID:ABC123" gives "abc123".
     * With no colon, indexOf returns -1 and the increment makes it 0, so the whole string comes
     * back lowercased.
     */
    private String stripSWIDString(String strRawSWIDStringFromIPFOid) {
        String strLowerCaseVer = strRawSWIDStringFromIPFOid.toLowerCase();
        int nIdx = strLowerCaseVer.indexOf(':');
        nIdx++;

        return new String(strLowerCaseVer.substring(nIdx));
    }

    /**
     * Get the IPF UUID and PA SWID of the host via SNMP and store them on the MP node.
    **/
    private boolean getServerUniqueIDsViaMPSnmpOK(
                        MxNode possibleMpNode,
                        SnmpRequest snmpReq) {

        // Becomes true once either attribute is written to the node, and decides whether the node
        // is persisted and whether isThisCorrectMP accepts it as an MP.
        boolean bAbleToGetValidUniqueID = false;
        String strUniqueID_FromIPFOid = null;
        UniqueIdentifierUtility uniqueIDUtility;
        String strUniqueID_FromPAOid = null;
        int nUniqueIDType;

        // Get the IPF UUID of the current host
        strUniqueID_FromIPFOid = getMibOidValue(snmpReq,
                                    hpHttpMgDeviceGlobalUniqueID_MIB_OID);

        // The IPF value is classified before the SWID OID is read, because a swid-prefixed IPF
        // value is used below as the SWID fallback.
        nUniqueIDType = determineUniqueIDTypeFromIPFOid(strUniqueID_FromIPFOid);
        if (nUniqueIDType == UNIQUE_ID_IS_IPF_UUID) {
            uniqueIDUtility = new UniqueIdentifierUtility();
            // The UUID text is passed through UniqueIdentifierUtility.normalizeUniqueID with the
            // flag true; the HTTP path passes false for the same step.
            strUniqueID_FromIPFOid =
                uniqueIDUtility.normalizeUniqueID(strUniqueID_FromIPFOid, true);

            // A UUID made entirely of f digits counts as no UUID: the type is reset so MP_IPF_UUID
            // is not written. If a SWID is also present, the method still succeeds through the
            // SWID branch.
            if (strUniqueID_FromIPFOid.compareToIgnoreCase(
              "ffffffff-ffff-ffff-ffff-ffffffffffff") == 0) {
                nUniqueIDType = UNDEFINED_UNIQUE_ID;
            }
        } else if (nUniqueIDType == UNIQUE_ID_IS_PA_SWID) {
            // Keeps only the text after the colon, so the fallback SWID stored below carries no
            // "swid:" prefix.
            strUniqueID_FromIPFOid =
                            stripSWIDString(strUniqueID_FromIPFOid);
        }

        // Get the PA SWID of the current host
        strUniqueID_FromPAOid = getMibOidValue(snmpReq,
                                    hpHttpMgDeviceSWID_MIB_OID);
        // A SWID is accepted when the dedicated OID returned non-empty text, or when the IPF OID
        // held a swid-prefixed value.
        if ((strUniqueID_FromPAOid != null &&
             strUniqueID_FromPAOid.compareTo("") != 0) ||
             nUniqueIDType == UNIQUE_ID_IS_PA_SWID) {
            // SWID is valid
            bAbleToGetValidUniqueID = true;
            // The dedicated OID value wins. The stripped IPF value is used only when the OID read
            // returned null or an empty value.
            if (strUniqueID_FromPAOid != null &&
                strUniqueID_FromPAOid.compareTo("") != 0) {
                // The value is lowercased and then uppercased, so the attribute always ends up
                // stored in upper case.
                strUniqueID_FromPAOid =
                            strUniqueID_FromPAOid.toLowerCase();
                possibleMpNode.setClientAttribute(MP_PA_SWID,
                    strUniqueID_FromPAOid.toUpperCase());
            } else {
                // Reached only when the IPF OID supplied the SWID, so the stripped value set at
                // the earlier step is non-null here.
                possibleMpNode.setClientAttribute(MP_PA_SWID,
                strUniqueID_FromIPFOid.toUpperCase());
            }
        }
        // Both attributes can be set in one call when the device reports a UUID and a SWID.
        if (nUniqueIDType == UNIQUE_ID_IS_IPF_UUID) {
            // IPF UUID is valid
            bAbleToGetValidUniqueID = true;
            possibleMpNode.setClientAttribute(MP_IPF_UUID,
                strUniqueID_FromIPFOid.toUpperCase());
        }
        // The node is saved only when something was written. A save failure is only logged; the
        // method still returns true, and the attributes remain on the in-memory node.
        if (bAbleToGetValidUniqueID) {
            try {
                MxNodeController.getDefaultControllerNoEx().modifyNode(
                                        new MxCoreTransaction(),
                                        possibleMpNode,
                                        false);
            } catch (MxException aMxException) {
                DebugOutput.log(debugOut, 20,
                         "MPToServersHandler::getUniqueIDOK(): exception " +
                                  aMxException);
            }
        }
        return bAbleToGetValidUniqueID;
    }


    private boolean getServerUniqueIDsViaMpHttpOK(
                        MxNode possibleMpNode,
                        Element xmlRootElement) {

        // Same result rule as the SNMP variant: true once either attribute has been written to the
        // node.
        boolean bAbleToGetValidUniqueID = false;
        Element xmlHSIElement = null;
        String strUniqueID_FromIPFOid = null;
        UniqueIdentifierUtility uniqueIDUtility;
        String strUniqueID_FromPAOid = null;
        int nUniqueIDType;

        // Both IDs come from children of the HSI element; with no HSI element both stay null and
        // the method returns false without saving.
        xmlHSIElement = xmlRootElement.getChild("HSI");
        if (xmlHSIElement != null) {
            strUniqueID_FromIPFOid =
                xmlHSIElement.getChildText("UUID");
        }
        // Unlike the SNMP path, a swid-prefixed UUID text here is neither stored as a UUID nor
        // used as a SWID fallback.
        nUniqueIDType = determineUniqueIDTypeFromIPFOid(strUniqueID_FromIPFOid);
        if (nUniqueIDType == UNIQUE_ID_IS_IPF_UUID) {
            uniqueIDUtility = new UniqueIdentifierUtility();
            // Here normalizeUniqueID is called with the flag false, unlike the true used in the
            // SNMP path.
            strUniqueID_FromIPFOid =
                uniqueIDUtility.normalizeUniqueID(strUniqueID_FromIPFOid,false);
            // An all-f UUID is treated as absent, exactly as in the SNMP path.
            if (strUniqueID_FromIPFOid.compareToIgnoreCase(
              "ffffffff-ffff-ffff-ffff-ffffffffffff") == 0) {
                nUniqueIDType = UNDEFINED_UNIQUE_ID;
            }
        }

        if (xmlHSIElement != null) {
            strUniqueID_FromPAOid = xmlHSIElement.getChildText("SWID");
        }
        // Any SWID element text counts as valid here, even empty text, whereas the SNMP path
        // requires non-empty text.
        if (strUniqueID_FromPAOid != null) {
            bAbleToGetValidUniqueID = true;
            strUniqueID_FromPAOid = strUniqueID_FromPAOid.toLowerCase();
            possibleMpNode.setClientAttribute(MP_PA_SWID,
                            strUniqueID_FromPAOid.toUpperCase());
        }
        if (nUniqueIDType == UNIQUE_ID_IS_IPF_UUID) {
            // IPF UUID is valid
            bAbleToGetValidUniqueID = true;
            possibleMpNode.setClientAttribute(MP_IPF_UUID, strUniqueID_FromIPFOid.toUpperCase());
        }
        // The node is persisted only when an attribute was written; a save failure is only logged.
        if (bAbleToGetValidUniqueID) {
            try {
                MxNodeController.getDefaultControllerNoEx().modifyNode(
                                        new MxCoreTransaction(),
                                        possibleMpNode,
                                        false);
            } catch (MxException aMxException) {
                DebugOutput.log(debugOut, 20,
                        "MPToServersHandler::getUniqueIDOK(): exception " +
                                  aMxException);
            }
        }
        // True means at least one server ID was stored on the node from the XML.
        return bAbleToGetValidUniqueID;
    }

    /**
     * Check whether the node is a Management Processor
     *
     * @param node node to be checked
     *
     * @return true if the node is a management processor with a valid unique ID
     */
    private boolean isThisCorrectMP(MxNode node) {

        // check if the node is a valid Management Processor device type
        if ( node.getDeviceType().compareToIgnoreCase("MgmtProc") != 0)
            return false;
        // check if it is ilo/BMP ,MPSMC, SMC node
        if (node.getDeviceSubTypes().isEmpty() ||
            !(node.getDeviceSubTypes().contains(NodeSubTypeMapper .BS_BMP_SUBTYPE.toString()) ||
              node.getDeviceSubTypes().contains(NodeSubTypeMapper.BS_SMC_SUBTYPE.toString()) ||
              node.getDeviceSubTypes().contains(NodeSubTypeMapper .MP_MPS_SUBTYPE.toString()) ||
              node.getDeviceSubTypes().contains(NodeSubTypeMapper .MP_SPS_SUBTYPE.toString()) ) )
            return false;

        // check if http to mp works otherwise check snmp
        Element xmlRootElement = isHTTPAvailable(node);
        // HTTP is tried first, and a success skips SNMP entirely. When the XML arrives but yields
        // no ID, the code falls through to SNMP.
        if (xmlRootElement != null && getServerUniqueIDsViaMpHttpOK(node, xmlRootElement)) {
            return true;
        }

        // check whether snmp is available
        SnmpRequest snmpReq = isSNMPAvailable(node);
        // With SNMP unavailable, IDs stored on the node by an earlier pass decide the result, so a
        // node identified before keeps its MP status while unreachable.
        if (snmpReq == null) {
            String str_MP_IPF_UUID_Attrib = node.getClientAttribute(MP_IPF_UUID);
            String str_MP_PA_SWID_Attrib = node.getClientAttribute(MP_PA_SWID);
            if ((str_MP_IPF_UUID_Attrib != null &&
                 !(str_MP_IPF_UUID_Attrib.equals(""))) ||
                (str_MP_PA_SWID_Attrib != null &&
                 !(str_MP_PA_SWID_Attrib.equals("")))) {
                // Accepted as an MP on the strength of a stored, non-empty IPF UUID or SWID.
                return true;
            } else {
                return false;
            }
        }

        // check whether it is a MP
        if (!getServerUniqueIDsViaMPSnmpOK(node, snmpReq))
            return false;
        else
            return true;
    }


    /**
     * Check whether the server tree node is already a child of the MP tree node
     *
     * @param serverTreeNode   server node
     * @param MPTreeNode MP node
     *
     * @return true if there is a serverNode under the MPTreeNode otherwise returns false
     */
    private boolean doesServerTreeNodeExist(DefaultMutableTreeNode serverTreeNode,
                                              DefaultMutableTreeNode MPTreeNode) {
        if ((serverTreeNode == null) || (MPTreeNode == null))
            return false;
        int nserverTreeCount = MPTreeNode.getChildCount();
        for (int i = 0; i < nserverTreeCount; i++) {

            DefaultMutableTreeNode aServerTreeNode = (DefaultMutableTreeNode)MPTreeNode.getChildAt(i);
            if (aServerTreeNode == null)
                continue;
           if ( aServerTreeNode.toString().equals(serverTreeNode.toString()))
               return true;
        }
        return false;
    }


    /**
     * Build the container tree for the MP and server
     *
     * @param MPNode MP node
     * @param mpNodeAssoc MP node associations
     *
     * @param serverNodeAssoc server node associations
     */
    private void buildMPTree(MxNode MPNode,NodeAssociations mpNodeAssoc,NodeAssociations serverNodeAssoc) {
       DefaultMutableTreeNode mpTreeNode = mpNodeAssoc.getContainerDeviceTree();
       DefaultMutableTreeNode serverTreeNode = serverNodeAssoc.getContainerDeviceTree();
        if ((serverTreeNode == null) || (mpTreeNode == null))
            return;
        //checking if server node tree is already present or not
        if (doesServerTreeNodeExist(serverTreeNode,mpTreeNode))
            return;
        mpTreeNode.add(serverTreeNode);
        mpNodeAssoc.setContainerDeviceTree(mpTreeNode);
    }


    /**
     * gets the associated node based on node device key
     *
     * @param nDeviceKey
     * @return the requested MxNode containing the node
     */
   private MxNode getNodeByDeviceKey(int nDeviceKey) {
       // Returns only nodes already present in the database; callers treat null as "skip" or
       // "stop".
       MxNode node = null;
       try {
           // The lookup is made in a fresh transaction; an MxException from it is logged and
           // yields null.
           node = MxNodeController.getDefaultControllerNoEx().getNodeByKey(
                   new MxCoreTransaction(), nDeviceKey, true);
           // A node known to the controller but not stored in the database is reported as absent.
           if (node.isDeviceInDB()) {
               return node;
           }
           return null;
       }
       catch (MxException aMxException) {
           // Lookup failures are logged and absorbed so that association scans carry on without an
           // exception.
           DebugOutput.log(debugOut, 20,
                           "MPtoServersHandler::getNodeByDeviceKey(): \nexception " + aMxException);
           return null;
       }
   }


    /**
     * Prints debug statement
     *
     * @param MPNode management processor
     * @param serverNode physical server
     * @param strAssociationType  associated type of node
     * @param strFunctionName  calling function name
     * @param strComment from caller
     */
    private void printDebugStatement(MxNode MPNode,
                                     MxNode serverNode,
                                     String strAssociationType,
                                     String strFunctionName,
                                     String strComment) {
        System.out.println(
        "\n=======================================================================\n" +
          "MPtoServerHandler::" + strFunctionName + "()" +
          "\nComment = " + strComment +
          "\nMP Node Name        = " + MPNode.getHostName() +
          "\n(MP Device Key      = " + MPNode.getDeviceKey() + ")" +
          "\nServer Node Name    = " + serverNode.getHostName() +
          "\n(Server Device Key  = " + serverNode.getDeviceKey() + ")" +
          "\nAssociation Type    = " + strAssociationType +
          "\n=======================================================================\n");
    }



   /**
    * Finds the server and associate to MP using MP_PA_SWID or MP_IPF_UUID Id;
    * if server is Nparbelongs to complex, then generates comlex url to MP
    *
    * @param MPNode
    * @param strClientAttrib:  string based on which search is to be made (i.e. MP-PA-SWID or MP-IPF-UUID)
    * @param strAssociationType  association type between MP and server
    * to search node
    *
    * @return nParDeviceKey returns -1 if PAR key is not found
    */
   private int findAndAssocToServers(MxNode MPNode,
                                       String strClientAttrib,
                                       String strAssociationType) {

      // Holds each matched server in turn; after the loop it refers to the last key processed.
      MxNode  serverNode = null;
      // Device key of an nPar server matched by SWID. It is returned so that getAssociationData
      // can find the complex through that server's NodeToComplex row.
      int nParNodeOnMidRangePADeviceKey  = -1;
      // Set when any matched server is an nPar; it triggers the management-processor URL step
      // after the loop.
      boolean bIsMPBelongsToComplex = false;

      // An MP that has no stored attribute of this kind gets no association of this type, and the
      // method returns -1.
      String strMPUniqueID = MPNode.getClientAttribute(strClientAttrib);
      if (strMPUniqueID == null)
          return -1;

      // Finds every node whose IdentificationNumber property equals the MP's stored ID.
      List serversDevKeysList = MxNodeController.getDefaultControllerNoEx().
              getListOfNodesThatHaveThisProperty(
                    "IdentificationNumber",
                    strMPUniqueID);

      // if no nodes found and the association type is MPTOSERVERPA then look for nodes with Z(z) prefix
      if (serversDevKeysList == null || serversDevKeysList.isEmpty()) {
          // Only the PA association retries the search with a Z prefix; the IPF search gives up at
          // once.
          if (strAssociationType.compareToIgnoreCase(MGMTPROCTOSERVER_PA) != 0)
              return -1;

          // check for Z(z) prefix
          if (strMPUniqueID.length() == 0 ||
              strMPUniqueID.charAt(0) == 'z' || strMPUniqueID.charAt(0) == 'Z')
              return -1;

          // prefix Z to SWID and search again
          serversDevKeysList = MxNodeController.getDefaultControllerNoEx().
                  getListOfNodesThatHaveThisProperty(
                        "IdentificationNumber",
                        "Z"+ strMPUniqueID );
          // If the prefixed search also finds nothing, the method returns -1 with no association
          // made.
          if (serversDevKeysList == null || serversDevKeysList.isEmpty())  {
            return -1;
          }
          // The ID is updated so that the per-server comparison below matches the Z-prefixed
          // IdentificationNumber.
          strMPUniqueID = "Z" + strMPUniqueID;

      }
      // Every returned key is processed, so one MP can be linked to several servers of the same
      // type.
      for (int i= 0; i < serversDevKeysList.size(); i++) {

          // Keys are converted through toString and parsed as integers; a non-numeric entry would
          // throw NumberFormatException.
          int nServerDevKey = Integer.parseInt(serversDevKeysList.get(i).toString());

          // Loads the server node, returning null if it is not in the database.
          serverNode = getNodeByDeviceKey(nServerDevKey);
          // A server that fails to load ends the whole method with -1: later keys are not visited
          // and the URL step is skipped.
          if (serverNode == null)
              return -1;

          // compare the server's identification number against the MP's unique ID
          String strServerNodeUniqueID =
               serverNode.getClientAttribute(
                    "IdentificationNumber");

          // The server's own IdentificationNumber is checked again, ignoring case, before any
          // association is written.
          if ( strMPUniqueID.compareToIgnoreCase(strServerNodeUniqueID) == 0  ) {
              // get the server type and process accordingly
              List serverDeviceSubTypesList = serverNode.getDeviceSubTypes();

              // vPar servers are never linked here; a null subtype list counts as "not vPar".
              if (serverDeviceSubTypesList == null ||
                  !(serverDeviceSubTypesList.contains(
                      NodeSubTypeMapper.VPAR_SUBTYPE.toString()))) {

                  // The server side's stored associations are reused when they exist, otherwise a
                  // new set is created for that key.
                  NodeAssociations serverNodeAssoc = myNodeRelationshipManager.getNodeAssociations(nServerDevKey);
                  if (serverNodeAssoc == null)
                     serverNodeAssoc = new NodeAssociations(nServerDevKey);

                  // Only for the PA type is an nPar server's key recorded; with several nPar
                  // matches, the last one processed is returned.
                  if (strAssociationType.compareToIgnoreCase(MGMTPROCTOSERVER_PA) == 0) {
                      if (serverNode.getDeviceSubTypes().contains(NodeSubTypeMapper.NPAR_SUBTYPE.toString()))
                          nParNodeOnMidRangePADeviceKey = serverNode.getDeviceKey();
                  }

                  // nPar servers receive the five-argument setTheAssociation form with a trailing
                  // false; all other servers use the four-argument form.
                  if (serverDeviceSubTypesList != null &&
                      serverDeviceSubTypesList.contains(NodeSubTypeMapper.NPAR_SUBTYPE.toString())) {
                      bIsMPBelongsToComplex = true;
                      myNodeRelationships.setTheAssociation(MPNode.getDeviceKey(),
                                                            nServerDevKey, strAssociationType, true, false);

                      serverNodeAssoc.setTheAssociation(MPNode.getDeviceKey(), nServerDevKey,
                                                            strAssociationType, true, false);
                  } else {
                      myNodeRelationships.setTheAssociation(MPNode.getDeviceKey(),
                                                            nServerDevKey, strAssociationType, true);
                      serverNodeAssoc.setTheAssociation(MPNode.getDeviceKey(), nServerDevKey,
                                                            strAssociationType, true);
                  }

                  // Both the MP side and the server side are persisted for each matched server,
                  // inside the loop.
                  myNodeRelationshipManager.update(myNodeRelationships);
                  myNodeRelationshipManager.update(serverNodeAssoc);

              }
          }
      }
      // The URL is ensured once after the loop, and only when at least one nPar server was linked.
      if (bIsMPBelongsToComplex) {
          ensureMPUrlDefined(MPNode);
      }

      // Example: the IPF call always returns -1, while the PA call returns the nPar key, or -1
      // when no nPar server matched.
      if (strAssociationType.compareToIgnoreCase(MGMTPROCTOSERVER_PA) == 0) {
          if (nParNodeOnMidRangePADeviceKey > -1)
              return nParNodeOnMidRangePADeviceKey;
      }

      return -1;
   }

    /**
     * create a complex specific URL with the standard naming convention for install name, if not exists already.
     *
     * @param MPNode
     */
     private void ensureMPUrlDefined(MxNode MPNode) {
         // only multi-partition server management processors get this url
         if (MPNode.getModel().
                 compareToIgnoreCase("HP Multi-Partition Server, Management Processor") != 0)
             return;
         // Reused below as the loop variable for the node's existing URLs and then for the URL
         // that is added.
         DeviceUrl deviceUrl  = null;
         // create a URL with the standard naming convention for install name, if not exists already
         int nUniqueIdForPort = 0;
         // Buffer for building candidate type names with a ".80.N" suffix.
         final StringBuffer strBuffer = new StringBuffer(64);
         // Registration name used if no matching type exists: the base name, or the base name
         // plus ".80.N" after probing.
         String strUniqueUrlName = "compaq.hmmd.MANAGEMENTPROCESSOR";
         // The exact base name; URLs of this type are the only ones with this prefix that the
         // cleanup loop below keeps.
         String strURLTypeName = new String("compaq.hmmd.MANAGEMENTPROCESSOR");
          // look for an existing url type with the MP description

          DeviceUrlType deviceUrlType =
                  NodeUrlTypeManager.getDefaultManager().getUrlTypeByName(strURLTypeName);
          // When the base name is not registered, probing is skipped and the base name itself is
          // registered.
          if (deviceUrlType != null) {
              // Probes the base name, then ".80.1", ".80.2" and so on, for at most 300 steps. It
              // stops at the first type whose English description is the expected one, or at the
              // first name that is not registered. Example: the base exists with another
              // description and ".80.1" is free, so the loop ends with a null type and the name
              // ".80.1".
              while ((deviceUrlType != null) && (nUniqueIdForPort < 300)) {

                  final String strUrlDesciption = deviceUrlType.getUrlDescription("en");
                  if ((strUrlDesciption != null) &&  strUrlDesciption.trim().
                          equalsIgnoreCase("HP Multi-Partition Management Processor")) {
                      break;
                  }
                  nUniqueIdForPort++;
                  strBuffer.setLength(0);
                  strBuffer.append("compaq.hmmd.MANAGEMENTPROCESSOR.80.").append(nUniqueIdForPort);
                  strUniqueUrlName = strBuffer.toString();
                  deviceUrlType = NodeUrlTypeManager.getDefaultManager().
                      getUrlTypeByName(strUniqueUrlName);
              }
          }

          // A null type here means no suitable type was found (or all 300 probes were used up by
          // existing types), so the last probed name is registered along with the expected link
          // text.
          if (deviceUrlType == null) {
              deviceUrlType = NodeUrlTypeManager.getDefaultManager().
                      registerUrlType(strUniqueUrlName,
                                      2,
                                      null, null, DeviceUrlBuilderRemote.class.getName(), null);
             deviceUrlType.setUrlLinkDisplay("en", "HP Multi-Partition Management Processor");
          }

          // Remove any previous URL with any url name of similar type
          final List listURLs = NodeUrlManager.getDefaultManager().
              getAllUrlsForANode(MPNode.getDeviceKey());
          // Removes every URL on the MP whose type name starts with the base prefix but differs
          // from the exact base name. This includes a matching ".80.N" type, which is then added
          // back below.
          for (Iterator iterForUrlList = listURLs.iterator();
                  iterForUrlList.hasNext();) {
               deviceUrl = (DeviceUrl)iterForUrlList.next();
              final String strUrlName = deviceUrl.getUrlType().getUrlName();

              if (strUrlName.startsWith("compaq.hmmd.MANAGEMENTPROCESSOR") ) {
                  if (!strUrlName.equals(strURLTypeName)) {
                      // A failed removal is ignored, and the loop goes on to the remaining URLs.
                      try {
                          NodeUrlManager.getDefaultManager().
                          removeDeviceUrl(MPNode.getDeviceKey(),
                                              deviceUrl.getUrlType());
                      } catch (MxException ex) {
                      }
                  }
              }
          }

           // The URL links the MP device key to the chosen type with the suffix ":80/"; a
           // persistence failure when adding it is ignored.
           deviceUrl =
                  new DeviceUrl(MPNode.getDeviceKey(),
                                    deviceUrlType, ":80/");
           try {
               NodeUrlManager.getDefaultManager().addDeviceUrl(deviceUrl);
           } catch (NodeUrlPersistenceException nupe) {
           }
    }

   /**
    * Finds corresponding complex node using uniqueIDNumber
    *
    * @param MPNode
    * @param MPNodeAssoc   MP node associations, or null to use this handler's associations
    */
    private void findAndAssocMpToComplex(MxNode MPNode,
                                         NodeAssociations MPNodeAssoc) {

      // Holds each candidate node from the property search while it is checked.
      MxNode  complexNode = null;

      // Matching uses the MP's IPF UUID; the PA path uses the three-argument overload, which goes
      // through an nPar server instead.
      String strMPUniqueID = MPNode.getClientAttribute(MP_IPF_UUID);
      if (strMPUniqueID == null)
          return;

      // Finds nodes whose MP_COMPLEX_UUID property equals the MP's IPF UUID.
      List complexDevKeysList = MxNodeController.getDefaultControllerNoEx().
              getListOfNodesThatHaveThisProperty(
                    MP_COMPLEX_UUID,
                    strMPUniqueID);

      if (complexDevKeysList == null || complexDevKeysList.isEmpty()) {
          return;
      }

      for (int i= 0; i < complexDevKeysList.size(); i++) {

          int nComplexDevKey = Integer.parseInt(complexDevKeysList.get(i).toString());

          complexNode = getNodeByDeviceKey(nComplexDevKey);

          // A candidate that fails to load ends the search, leaving any later candidates
          // unchecked.
          if (complexNode == null)
              return;

          // Only nodes whose device type is Complex, ignoring case, can be linked.
          if (complexNode.getDeviceType().compareToIgnoreCase("Complex") == 0) {

             String strComplexNodeUUID = complexNode.getClientAttribute(MP_COMPLEX_UUID);

             if (strMPUniqueID.compareToIgnoreCase(strComplexNodeUUID) == 0 ) {

                 // A null argument means the handler's own associations stand for the MP side, as
                 // getAssociationData passes null.
                 if (MPNodeAssoc == null)
                     MPNodeAssoc = myNodeRelationships;
                 // The MP is device key 1 and the complex is device key 2; the complex side below
                 // receives the same association.
                 MPNodeAssoc.setTheAssociation(MPNode.getDeviceKey(),
                                             nComplexDevKey,
                                             MGMTPROCTOSERVER_COMPLEX,
                                             true);

                 NodeAssociations complexNodeAssoc = myNodeRelationshipManager.getNodeAssociations(nComplexDevKey);
                 if (complexNodeAssoc == null)
                     complexNodeAssoc = new NodeAssociations(nComplexDevKey);
                 complexNodeAssoc.setTheAssociation(MPNode.getDeviceKey(), nComplexDevKey, MGMTPROCTOSERVER_COMPLEX, true);
                 // Both sides are persisted before the search ends.
                 myNodeRelationshipManager.update(MPNodeAssoc);
                 myNodeRelationshipManager.update(complexNodeAssoc);

                 complexNode.removeClientAttribute("MP_COMPLEX_UUID" + strComplexNodeUUID);
                 // The first matching complex ends the search, so an MP is linked to at most one
                 // complex per call.
                 return;
             }
          }

      }
   }


   /**
    * gets the associated complex node using midrange server (pa)
    *
    * @param nPAnParServerDeviceKey midrange server NPAR
    * @return the requested MxNode containing the node
    */
  private MxNode getAssociatedComplexNode(int nPAnParServerDeviceKey) {

       // Set once a Complex is found, which stops the row loop.
       boolean  bDone = false;
       MxNode complexNode = null;
       Statement sqlStatement = null;
       Connection  sqlConnection = null;
       ResultSet sqlResultSet = null;

       // -1 is the "no nPar found" result of findAndAssocToServers, so no query is made for it.
       if (nPAnParServerDeviceKey <= -1)
           return null;

       try {
           // The connection is requested under a label naming this method.
           sqlConnection =
                DatabaseManager.getDefaultDatabase().getConnection("MPtoServersHandler.getAssociatedComplexNode");
           sqlStatement = sqlConnection.createStatement();
           // Looks up rows in which the nPar server is device key 1 under the NodeToComplex
           // association type. The integer key is concatenated into the SQL text.
           sqlResultSet = sqlStatement.executeQuery(
              "select * from device_associations where DeviceKey1=" + nPAnParServerDeviceKey +
                   " and AssociationTypeNumber=\'" + "NodeToComplex" + "\'");

           int deviceKey1 = -1;
           int deviceKey2 = -1;
           String strAssociationType = null;
           // Rows are walked until one whose device key 2 is a Complex; other rows leave
           // complexNode null.
           while (sqlResultSet.next() && !bDone) {
               // Columns are read by position: 1 is device key 1, 2 is device key 2 and 3 is the
               // association type.
               deviceKey1 = sqlResultSet.getInt(1);
               deviceKey2 = sqlResultSet.getInt(2);
               strAssociationType = (sqlResultSet.getString(3)).trim();
               // what type of node are we associated to?
               try {
                   // An undefined node is ignored, and the row is skipped because complexNode
                   // stays null.
                   complexNode = MxNodeController.getDefaultControllerNoEx().
                                   getNodeByKey(deviceKey2);
               }
               catch (MxUndefinedNodeException e) {
               }
               if (complexNode != null) {
                   // The device type test here is case-sensitive, unlike the ignore-case test in
                   // the UUID overload.
                   if (complexNode.getDeviceType().equals("Complex")) {
                       bDone = true;
                   }
                   else {
                       // not a complex; try the next row
                       complexNode = null;
                   }
               }
           } // while
         // After closing, the references are nulled, so the finally block hands releaseConnections
         // only the connection and nulls.
         sqlResultSet.close();
         sqlStatement.close();
         sqlResultSet = null;
         sqlStatement = null;
       }
       catch (SQLException sqlException) {
       }
       finally {
           // Runs on success and on an SQLException alike; SQL errors are swallowed, so the result
           // is simply null.
           myNodeRelationshipManager.releaseConnections(sqlConnection, sqlStatement, sqlResultSet);
       }
       // Null when there is no nPar key, no matching row, a database error, or no row pointing at
       // a Complex.
       return complexNode;
   }


  /**
   * find complex using NPAR based on midRangePA_nParDevKey
   *
   * @param MPNode
   * @param MPNodeAssoc
   * @param midRangePA_nParDevKey   deviceKey of the NPAR
   */
    private void findAndAssocMpToComplex(MxNode MPNode,
                                         NodeAssociations MPNodeAssoc,
                                         int midRangePA_nParDevKey) {

      // Found through the nPar server's NodeToComplex association rather than by comparing UUIDs.
      MxNode  complexNode = null;

      // Returns null at once for the -1 sentinel.
      complexNode = getAssociatedComplexNode(midRangePA_nParDevKey);

      if (complexNode == null)
          return;

      // Null means the handler's own associations act as the MP side, as getAssociationData passes
      // null.
      if (MPNodeAssoc == null)
          MPNodeAssoc = myNodeRelationships;

      // The complex side's stored associations are reused, or a new set is created for it.
      NodeAssociations complexNodeAssoc = myNodeRelationshipManager.getNodeAssociations(complexNode.getDeviceKey());

      if (complexNodeAssoc == null)
          complexNodeAssoc = new NodeAssociations(complexNode.getDeviceKey());

      // Both sides receive the MgmtProcToServer_Complex association with the MP as device key 1.
      complexNodeAssoc.setTheAssociation(MPNode.getDeviceKey(), complexNode.getDeviceKey(), MGMTPROCTOSERVER_COMPLEX, true);

      MPNodeAssoc.setTheAssociation(MPNode.getDeviceKey(), complexNode.getDeviceKey(), MGMTPROCTOSERVER_COMPLEX, true);
      // Both sides are persisted.
      myNodeRelationshipManager.update(MPNodeAssoc);
      myNodeRelationshipManager.update(complexNodeAssoc);
      // Read from the complex node; a removal is attempted only when the attribute is present.
      String strComplexNodeUUID = complexNode.getClientAttribute("MP_COMPLEX_UUID");
      if (strComplexNodeUUID != null)
          complexNode.removeClientAttribute("MP_COMPLEX_UUID" + strComplexNodeUUID);

   }


   /**
    * finds corresponding vpar monitor
    *
    * @param MPNode
    * @param MPNodeAssoc MP node associations, or null to use this handler's associations
    */
    private void findAndAssocMpTovParMonitor(MxNode MPNode,
                                             NodeAssociations MPNodeAssoc) {

      // Holds each candidate node in turn during the search.
      MxNode  vParMonitorNode = null;
      // Matching uses the MP's IPF UUID; without one nothing happens.
      String strMPUniqueID = MPNode.getClientAttribute(MP_IPF_UUID);
      if (strMPUniqueID == null)
          return;

      // The list can include the MP node itself, since it carries the same attribute; only nodes
      // with the vPar monitor subtype go on below.
      List vParMonitorDevKeysList = MxNodeController.getDefaultControllerNoEx().
              getListOfNodesThatHaveThisProperty(
                        MP_IPF_UUID,
                        strMPUniqueID);

      if (vParMonitorDevKeysList == null || vParMonitorDevKeysList.isEmpty()) {
          return;
      }
      for (int i= 0; i < vParMonitorDevKeysList.size(); i++) {

          int vParMonitorDevKey = Integer.parseInt(vParMonitorDevKeysList.get(i).toString());

          vParMonitorNode = getNodeByDeviceKey(vParMonitorDevKey);
          // A candidate that fails to load ends the search, leaving later candidates unchecked.
          if (vParMonitorNode == null)
              return;

          List vParMonitorDeviceSubTypesList = vParMonitorNode.getDeviceSubTypes();
          // Candidates without the vPar monitor subtype are skipped, and the search moves on to
          // the next key.
          if (vParMonitorDeviceSubTypesList.contains(NodeSubTypeMapper.VPARMONITOR_SUBTYPE.toString())) {

              // compare the vPar monitor's IPF UUID against the MP's unique ID
              String strvParMonitorNodeUUID = vParMonitorNode.getClientAttribute(MP_IPF_UUID);
              if (strMPUniqueID.compareToIgnoreCase(strvParMonitorNodeUUID) == 0 ) {

                  // Null means the handler's own associations stand for the MP side.
                  if (MPNodeAssoc == null)
                      MPNodeAssoc = myNodeRelationships;

                  // The monitor side's stored associations are reused, or a new set is created for
                  // the monitor key.
                  NodeAssociations vParMonitorNodeAssoc = myNodeRelationshipManager.getNodeAssociations(vParMonitorDevKey);

                  if (vParMonitorNodeAssoc == null)
                      vParMonitorNodeAssoc = new NodeAssociations(vParMonitorDevKey);

                  // The monitor link uses the IPF association type in the five-argument form with
                  // a trailing false, on both sides.
                  MPNodeAssoc.setTheAssociation(MPNode.getDeviceKey(),
                                             vParMonitorDevKey,
                                             MGMTPROCTOSERVER_IPF,
                                              true,false);

                  vParMonitorNodeAssoc.setTheAssociation(MPNode.getDeviceKey(),vParMonitorDevKey,
                                             MGMTPROCTOSERVER_IPF,true,false);
                  // Both sides are persisted.
                  myNodeRelationshipManager.update(MPNodeAssoc);
                  myNodeRelationshipManager.update(vParMonitorNodeAssoc);

                  vParMonitorNode.removeClientAttribute("MP_IPF_UUID" + strvParMonitorNodeUUID);
                  // The first matching monitor ends the search.
                  return;
              }
          }
       }

   }



   /**
    * finds corresponding Virtual Containers
    *
    * @param MPNode MP node
    * @param mpNodeAssoc MP node associations
    *
    * @param serverNode server Node
    * @param serverNodeAssoc server node associations
    *
    * @param nodeAssocMgr NodeAssociationsManager
    * @param strAssociationType association Type
    *
    * @param idInfo contains info such as whether NPAR is createmode, etc
    */
   private void associateMPtoVirtualContainers(
                                              MxNode MPNode,
                                              NodeAssociations mpNodeAssoc,
                                              MxNode serverNode,
                                              NodeAssociations serverNodeAssoc,
                                              NodeAssociationsManager nodeAssocMgr,
                                              String strAssociationType,
                                              DeviceIdentificationData idInfo) {

       // Each flag becomes true when its handler succeeded or had already run in this
       // identification pass; the flags gate the MP lookups at the end.
       boolean bRanComplexAssociatonHandlerOK = false;
       boolean bRanHPVParAssociationHandlerOK = false;

       // Returns without any work when the MP, its associations, the server, the type or idInfo is
       // missing.
       if (MPNode == null | mpNodeAssoc == null | serverNode == null ||
           strAssociationType == null || idInfo == null) {
           return;
       }

       List serverNodeSubTypeList = serverNode.getDeviceSubTypes();
       // For a vPar server, the vPar host handler runs at most once per identification pass; the
       // idInfo attribute records that it has been called.
       if ((serverNodeSubTypeList != null) &&
           (serverNodeSubTypeList.contains(NodeSubTypeMapper.VPAR_SUBTYPE.toString()))) {
           if (idInfo.
               getIdAttribute("hasHPVParAssociationHandlerCalledAlready") == null) {
               idInfo.addIdAttribute(
                   "hasHPVParAssociationHandlerCalledAlready", "true");
               // This handler is passed to the external vPar handler, which receives the same
               // node, manager and association objects.
               bRanHPVParAssociationHandlerOK = WbemHPvParAssociationHandler.
                   associateToAVParHost_VParMonitor(
                       serverNode, nodeAssocMgr, serverNodeAssoc, idInfo, this);
           } else {
               // A later call in the same pass treats the earlier run as a success without
               // repeating it.
               bRanHPVParAssociationHandlerOK = true;
           }

       }

       // The same once-per-pass guard applies to the complex handler for nPar servers.
       if ((serverNodeSubTypeList != null) &&
           (serverNodeSubTypeList.contains(NodeSubTypeMapper.NPAR_SUBTYPE.toString()))) {
            if (idInfo.
                getIdAttribute("hasComplexAssociationHandlerCalledAlready") ==
                null) {
                idInfo.addIdAttribute(
                    "hasComplexAssociationHandlerCalledAlready", "true");
                bRanComplexAssociatonHandlerOK = WbemHPComplexAssociationHandler.
                    assocateToAComplex(serverNode, nodeAssocMgr, serverNodeAssoc, idInfo, this);
            } else {
                bRanComplexAssociatonHandlerOK = true;
            }

       }

       // For the IPF type, the MP is matched by UUID to a vPar monitor and to a complex. For other
       // types, such as PA, the complex is found through this server's NodeToComplex row, using
       // its device key.
       if (strAssociationType.
           compareToIgnoreCase(MGMTPROCTOSERVER_IPF) == 0) {
           if (bRanHPVParAssociationHandlerOK) {
               findAndAssocMpTovParMonitor(MPNode, mpNodeAssoc);
           }
           if (bRanComplexAssociatonHandlerOK) {
               findAndAssocMpToComplex(MPNode, mpNodeAssoc);
           }
       } else {
           if (bRanComplexAssociatonHandlerOK) {
               findAndAssocMpToComplex(MPNode, mpNodeAssoc,
                                       serverNode.getDeviceKey());
           }
       }

   }



   /**
    * try to associate to MP
    *
    * @param serverNode physical server
    * @param mpDevKeysList list of MP to which physical server is associated
    *
    * @param strAssociationType NODETOSERVER association, etc
    * @param idInfo  contains info such as whether NPAR is createmode, etc
    *
    * @return  true if it is able to associate to MP
    */
   private boolean ableToAssociateToMP (MxNode serverNode,
                                         List mpDevKeysList,
                                         String strAssociationType,
                                         DeviceIdentificationData idInfo) {

      // Set when the server is an nPar. Because the method returns on the first accepted MP, it
      // never carries over between MPs.
      boolean bIsMPBelongsToComplex = false;
      MxNode MPNode = null;
      // A missing or empty list means nothing to associate, so findAndAssocToMP moves on to its
      // next search.
      if (mpDevKeysList == null || mpDevKeysList.isEmpty())
          return false;

      // Read once, since every MP in the list is compared with the same server.
      List serverDeviceSubTypesList = serverNode.getDeviceSubTypes();

      // The first key that loads and is a MgmtProc decides the outcome; the method returns true
      // for it even if no association is written.
      for (int i= 0; i < mpDevKeysList.size(); i++) {

          boolean bUpdateNeeded = false;
          int nMPDevKey = Integer.parseInt(mpDevKeysList.get(i).toString());

          MPNode = getNodeByDeviceKey(nMPDevKey);
          // Keys that fail to load, or that are not in the database, are skipped rather than
          // ending the scan.
          if (MPNode == null || !MPNode.isDeviceInDB()) {
              continue;
          }

          // skip nodes that are not management processors
          if (MPNode.getDeviceType().compareToIgnoreCase("MgmtProc") != 0) {
              // Nodes with the searched attribute but a non-MgmtProc device type, such as vPar
              // monitors carrying MP_IPF_UUID, are passed over.
              continue;
          }

          // The MP side's stored associations are reused, or a new set is created for the MP key.
          NodeAssociations mpNodeAssoc = myNodeRelationshipManager.getNodeAssociations(nMPDevKey);
          if (mpNodeAssoc == null)
              mpNodeAssoc = new NodeAssociations(nMPDevKey);

          // nPar servers get the five-argument form; plain servers get the four-argument form;
          // vPar servers match neither branch and get no direct link here.
          if (serverDeviceSubTypesList != null &&
              serverDeviceSubTypesList.contains(NodeSubTypeMapper.NPAR_SUBTYPE.toString())) {
                  bUpdateNeeded = true;
                  bIsMPBelongsToComplex = true;
                  myNodeRelationships.setTheAssociation(nMPDevKey,
                                                        serverNode.getDeviceKey(),
                                                        strAssociationType, true, false);
                  mpNodeAssoc.setTheAssociation(nMPDevKey,
                                                serverNode.getDeviceKey(),
                                                strAssociationType, true, false);
          } else if (serverDeviceSubTypesList == null || serverDeviceSubTypesList.isEmpty() ||
                     (serverDeviceSubTypesList != null &&
                     (!serverDeviceSubTypesList.contains(NodeSubTypeMapper.VPAR_SUBTYPE.toString())))) {
                         // Marks that a plain (non-vPar) server was linked, so both sides are
                         // persisted below.
                         bUpdateNeeded = true;
                         myNodeRelationships.setTheAssociation(nMPDevKey,
                                                               serverNode.getDeviceKey(),
                                                               strAssociationType, true);
                         mpNodeAssoc.setTheAssociation(nMPDevKey,
                                                       serverNode.getDeviceKey(),
                                                       strAssociationType, true);

          }
          // Both the handler's own associations and the MP side are persisted when an association
          // was written.
          if (bUpdateNeeded) {
              myNodeRelationshipManager.update(myNodeRelationships);
              myNodeRelationshipManager.update(mpNodeAssoc);
          }

          // nPar and vPar servers also go through the virtual-container handlers and the
          // management-processor URL step.
          if (bIsMPBelongsToComplex ||
              (serverDeviceSubTypesList != null &&
               serverDeviceSubTypesList.contains(NodeSubTypeMapper.VPAR_SUBTYPE.toString()))) {

              // The handler's own associations are passed as the server side, so container
              // associations land on the node being identified.
              associateMPtoVirtualContainers(
                                              MPNode,
                                              mpNodeAssoc,
                                              serverNode,
                                              myNodeRelationships,
                                              myNodeRelationshipManager,
                                              strAssociationType,
                                              idInfo);

              // Generate complex url to MP
              ensureMPUrlDefined(MPNode);
          }
          // Returns after the first accepted MP; any remaining keys in the list are not visited.
          return true;
      }

      // No key in the list loaded as a management processor.
      return false;
   }


   /**
    * finds the MP of this server and associates the server to it
    *
    * @param serverNode server Node
    * @param idInfo contains info such as whether NPAR is createmode, etc
    *
    * @return true if it is able to find and associate to MP
    */
    private boolean findAndAssocToMP(MxNode serverNode,
                                       DeviceIdentificationData idInfo) {

      // A server without an IdentificationNumber cannot be matched to any MP.
      String strServerUniqueID = serverNode.getClientAttribute("IdentificationNumber");
      if (strServerUniqueID == null)
          return false;

      // The IPF UUID match is tried first; the PA searches run only when it fails.
      List mpDevKeysList = MxNodeController.getDefaultControllerNoEx().
                              getListOfNodesThatHaveThisProperty(
                                    MP_IPF_UUID,
                                    strServerUniqueID);

      if (ableToAssociateToMP(serverNode, mpDevKeysList, MGMTPROCTOSERVER_IPF, idInfo))
          return true;

      // Next, the server ID is matched against MPs' stored SWIDs.
      mpDevKeysList = MxNodeController.getDefaultControllerNoEx().
                              getListOfNodesThatHaveThisProperty(
                                    MP_PA_SWID,
                                    strServerUniqueID);
      if (ableToAssociateToMP(serverNode, mpDevKeysList, MGMTPROCTOSERVER_PA, idInfo))
          return true;

      // The reverse of the Z retry in findAndAssocToServers: the leading Z or z is removed before
      // searching again. Example: "ZABC" searches MP_PA_SWID for "ABC".
      if (strServerUniqueID.charAt(0) == 'Z' || strServerUniqueID.charAt(0) == 'z') {
             mpDevKeysList = MxNodeController.getDefaultControllerNoEx().
                             getListOfNodesThatHaveThisProperty(
                                     MP_PA_SWID,
                                     strServerUniqueID.substring(1));
             if (ableToAssociateToMP(serverNode, mpDevKeysList, MGMTPROCTOSERVER_PA, idInfo)) {
                 return true;
             }
      }
      return false;
    }

    /**
     * get the node for associated type
     *
     * @param logicalServerNode
     * @param strAssociationType association Type
     * @param bGetContainee is it the container node or contained node
     *
     * @return node found using association type
    */

    private MxNode getNodeForThisAssociationType(MxNode  logicalServerNode,
                                                         String strAssociationType,
                                                         boolean bGetContainee) {
        // Opened here and closed in the finally block; SQL errors are swallowed and yield null.
        Statement sqlStatement = null;
        Connection sqlConnection = null;
        ResultSet sqlResultSet = null;
        String sqlQuery = null;
        MxNode requestedNode = null;
        try {
            int nRequestedDeviceKey = 0;
            // The connection is requested under a label naming this lookup.
            sqlConnection =
                    DatabaseManager.getDefaultDatabase().getConnection("MPtoServerHandler.hasMPtoServerAssocationTypeFound");
            sqlStatement = sqlConnection.createStatement();

            // With bGetContainee true, the node is device key 2 and device key 1 (for MP links,
            // the MP) is returned; with false, the node is device key 1 and device key 2 is
            // returned.
            if (bGetContainee) { // get the container using logical server devicekey as deviceKey2
                sqlResultSet = sqlStatement.executeQuery(
                   "select DeviceKey1 from device_associations where deviceKey2=" +
                       logicalServerNode.getDeviceKey() + " and AssociationTypeNumber='" +
                       strAssociationType + "'");
            } else { // get the contained node using deviceKey as deviceKey1
                sqlResultSet = sqlStatement.executeQuery(
                   "select DeviceKey2 from device_associations where deviceKey1=" +
                       logicalServerNode.getDeviceKey() + " and AssociationTypeNumber='" +
                       strAssociationType + "'");
            }
            // Only the first row is used, even if several rows match.
            if (sqlResultSet.next()) {
                if (bGetContainee) {
                    nRequestedDeviceKey = sqlResultSet.getInt("DeviceKey1");
                } else {
                    nRequestedDeviceKey = sqlResultSet.getInt("DeviceKey2");
                }
                // The returned node must also be present in the database, or the result is null.
                requestedNode = getNodeByDeviceKey(nRequestedDeviceKey);
                sqlResultSet.close();
                sqlResultSet = null;
            }
        } catch (SQLException sqlException) {
        } finally {
            // Resources are released on every path.
            myNodeRelationshipManager.releaseConnections(sqlConnection, sqlStatement, sqlResultSet);
        }
        return requestedNode;
    }

    /**
     * replace the node in this association
     *
     * @param strAssociationType  association Type
     * @param containeeNode        contained node
     * @param containerNode        conatainer node
     * @param nodeToBeReplaced     existing node to be replaced
    */
    private void replaceNodeForThisAssociation(MxNode           containeeNode,
                                               MxNode           containerNode,
                                               MxNode           nodeToBeReplaced,
                                               String           strAssociationType) {

        // All rows of this type for the replaced node are deleted first, so the logical node loses
        // its link before the physical node takes it.
        cleanUpAssociationData(nodeToBeReplaced, strAssociationType);

        // The three MP-to-server types are written with true; every other type, such as
        // ServerToEnclosure, is written with false.
        if (strAssociationType.compareToIgnoreCase("MgmtProcToServer_Ilo") == 0 ||
            strAssociationType.compareToIgnoreCase(MGMTPROCTOSERVER_IPF) == 0 ||
            strAssociationType.compareToIgnoreCase(MGMTPROCTOSERVER_PA) == 0) {
            myNodeRelationships.
                setTheAssociation(containeeNode.getDeviceKey(),
                                  containerNode.getDeviceKey(),
                                  strAssociationType, true);
        } else {
            myNodeRelationships.
                setTheAssociation(containeeNode.getDeviceKey(),
                                  containerNode.getDeviceKey(),
                                  strAssociationType,false);
        }

        // Only the handler's own associations are persisted here.
        myNodeRelationshipManager.update(myNodeRelationships);

    }

    /**
     * replace the found node (logical server) with contained node for this assocationType
     *
     * @param MPNode               mgmt processor node
     * @param physicalServerNode   a physical server node
     * @param logicalServerNode   a logical server node to be replaced
     * @param strMPAssociationType  association Type
    */

    private void replaceLogicalWithPhysicalNode(MxNode MPNode, MxNode  physicalServerNode,
                                                         MxNode  logicalServerNode,
                                                         String strMPAssociationType) {

      // Any missing argument makes this a no-op.
      if (MPNode == null || physicalServerNode == null
              || logicalServerNode == null || strMPAssociationType == null) {
          return;
      }

      // The MP is passed as containee and the physical server as container, so the MP stays device
      // key 1 in the new row.
      replaceNodeForThisAssociation(MPNode, physicalServerNode, logicalServerNode, strMPAssociationType );
    }

    /**
     * find the logical node using AgentUUID
     *
     * @param physicalServerNode   a physical server node
     * @param strAgentUUID   agent UUID
    */

    private MxNode findLogicalNodeByAgentUUID(MxNode  physicalServerNode,
                                                         String strAgentUUID) {

        MxNode  logicalServerNode = null;

        // A node that is undefined or not in the database yields null.
        try {
            logicalServerNode =
                    MxNodeController.getDefaultControllerNoEx().getNodeByAgentUUID(
                                strAgentUUID);
            // Returns the node only if it is stored in the database.
            if (logicalServerNode.isDeviceInDB()) {
                return logicalServerNode;
            } else
               return null;
        } catch (MxUndefinedNodeException ex) {
            // No node has this agent UUID.
            return null;
        }
    }


    /**
     * find and replace logical server with physical node
     *
     * @param physicalServerNode   a physical server node
    */

    private boolean findReplaceLogicalServerToPhysicalForMPAssoc(MxNode  physicalServerNode) {

        // True once any association has moved from the logical node to the physical one.
        boolean bReplaceOK = false;
        MxNode  logicalServerNode = null;
        MxNode  MPNode = null;
        MxNode  enclosureNode = null;

        // lets find the logical node using serial number
       logicalServerNode =
            findLogicalNodeByAgentUUID(physicalServerNode,
                                         physicalServerNode.getSerialNumber());

        if (logicalServerNode == null) {
               logicalServerNode =
                       findLogicalNodeByAgentUUID(physicalServerNode,
                                         physicalServerNode.getAgentUUID());
        }

        if (logicalServerNode == null && physicalServerNode.
                getClientAttribute("IdentificationNumber") != null) {
            logicalServerNode =
                    findLogicalNodeByAgentUUID(physicalServerNode,
                                               physicalServerNode.getClientAttribute("IdentificationNumber"));
        }

        // Only nodes whose device name starts with "Serv_" are treated as logical placeholders.
        if (logicalServerNode != null) {
            // logical server nodes are named Serv_*
            if (logicalServerNode.getDeviceName().matches("Serv_.*")) {
                // A logical node with any IP address is left alone and the method returns false,
                // even if an enclosure link exists.
                if (logicalServerNode.getIPAddressCount() > 0) {
                    return false;
                }
                // The first of the IPF, PA and Ilo associations found is moved; only one MP
                // association is transferred.
                if ((MPNode = getNodeForThisAssociationType(logicalServerNode,
                                            "MgmtProcToServer_IPF", true)) != null) {
                    replaceLogicalWithPhysicalNode (MPNode, physicalServerNode,
                                                 logicalServerNode, "MgmtProcToServer_IPF");
                    bReplaceOK = true;
                }
                else if ((MPNode = getNodeForThisAssociationType(logicalServerNode, "MgmtProcToServer_PA", true)) != null) {
                    replaceLogicalWithPhysicalNode(MPNode, physicalServerNode,
                                                 logicalServerNode, "MgmtProcToServer_PA");
                    bReplaceOK = true;

                }
                else if ((MPNode = getNodeForThisAssociationType(logicalServerNode, "MgmtProcToServer_Ilo", true)) != null) {
                    replaceLogicalWithPhysicalNode(MPNode, physicalServerNode,
                                     logicalServerNode, "MgmtProcToServer_Ilo");
                    bReplaceOK = true;
                }

                // move the enclosure association to the physical node
                if ((enclosureNode = getNodeForThisAssociationType(logicalServerNode,
                                        "ServerToEnclosure", false)) != null) {
                    // The enclosure link is found with the server as device key 1 and is rebuilt
                    // with the physical server in that position.
                    replaceNodeForThisAssociation(physicalServerNode,
                                                  enclosureNode,
                                                  logicalServerNode,
                                                  "ServerToEnclosure" );
                    bReplaceOK = true;
                }
           }
       }
       // False when no logical node was found or nothing was moved.
       return bReplaceOK;
    }

    /**
     * Runs once per node. It identifies an MP and links it to servers, monitors and complexes, or
     * links a server to its MP. It then replaces logical nodes and cleans up, removing orphans
     * and, for vPar nodes or when idInfo asks, this node's links. State shared with other handlers
     * flows through idInfo attributes.
     */
    @Override
    public void getAssociationData(MxNode node, DeviceIdentificationData idInfo) {

        // Cleared whenever this node takes part in any MP association found in this pass.
        boolean bNeedToDeleteMPtoServerAssociation = true;

        // A node with no working address is left untouched: no search and no cleanup.
        if (node.getWorkingAddress() == null)
            return;

        // is it a management processor
        if (isThisCorrectMP(node)) {
            // An identified MP keeps its existing associations even if no server matches below.
            bNeedToDeleteMPtoServerAssociation = false;

            // get PAR key for this Nparbelongs to complex
            findAndAssocToServers(node, MP_IPF_UUID, MGMTPROCTOSERVER_IPF);
            // The PA search returns an nPar key (or -1) that picks which complex lookup runs
            // below.
            int midRangePA_nParDevKey = findAndAssocToServers(node, MP_PA_SWID,
                    MGMTPROCTOSERVER_PA);

            // Null makes the vPar monitor search use the handler's own associations.
            findAndAssocMpTovParMonitor(node, null);
            // Without an nPar key the complex is matched by UUID; with one, it is found through
            // that server's NodeToComplex row.
            if (midRangePA_nParDevKey == -1) {
               findAndAssocMpToComplex(node, null);
            } else {
               findAndAssocMpToComplex(node, null, midRangePA_nParDevKey);
            }
        } else {
            // A non-MP node is matched from the server side against MPs' stored IDs.
            if (findAndAssocToMP(node, idInfo)) {
                bNeedToDeleteMPtoServerAssociation = false;
            }
        }

        // Non-MP nodes that have a serial number may take over the associations of a logical
        // placeholder node.
        if (node.getSerialNumber() != null && node.getDeviceType().compareToIgnoreCase("MgmtProc") != 0) {
            findReplaceLogicalServerToPhysicalForMPAssoc(node);
        }

        // No MP match was found for this node, so its IPF and PA MP-to-server rows are deleted.
        if (bNeedToDeleteMPtoServerAssociation) {
            cleanUpAssociationData(node, MGMTPROCTOSERVER_IPF);
            cleanUpAssociationData(node, MGMTPROCTOSERVER_PA);
            // Complex nodes are exempt, so their MP-to-complex rows survive a pass in which they
            // match nothing as an MP or server.
            if (node.getDeviceType().compareToIgnoreCase("Complex") != 0)
                cleanUpAssociationData(node, MGMTPROCTOSERVER_COMPLEX);

        }

        // Runs for all three association types on every pass, whatever the outcome above.
        AssociationHandlerUtility. removeOrphanNodeFromThisAssociationType(
                myNodeRelationshipManager, idInfo,
                MGMTPROCTOSERVER_IPF);

        AssociationHandlerUtility. removeOrphanNodeFromThisAssociationType(
                myNodeRelationshipManager, idInfo,
                MGMTPROCTOSERVER_PA);

        AssociationHandlerUtility. removeOrphanNodeFromThisAssociationType(
                myNodeRelationshipManager, idInfo,
                MGMTPROCTOSERVER_COMPLEX);

        List serverDeviceSubTypesList = node.getDeviceSubTypes();
        // idInfo can request removal of this node's MP associations through the removeNParSubType
        // attribute, with the value "yes" in any case.
        String strAttribValue = idInfo.getIdAttribute(
                                      "removeNParSubType");

        // vPar nodes, or nodes so flagged, are removed from all three types, even after
        // associations were set earlier in this same call.
        if ((serverDeviceSubTypesList != null &&
             serverDeviceSubTypesList.contains(NodeSubTypeMapper.VPAR_SUBTYPE.toString()))
            || (strAttribValue != null &&
             strAttribValue.compareToIgnoreCase("yes") == 0)) {
             AssociationHandlerUtility. removeThisNodeFromThisAssociationType(node.getDeviceKey(),
                                                                              myNodeRelationshipManager, MGMTPROCTOSERVER_IPF);

            AssociationHandlerUtility. removeThisNodeFromThisAssociationType(node.getDeviceKey(),
                                                                              myNodeRelationshipManager, MGMTPROCTOSERVER_PA);

            AssociationHandlerUtility. removeThisNodeFromThisAssociationType(node.getDeviceKey(),
                                                                              myNodeRelationshipManager, MGMTPROCTOSERVER_COMPLEX);


        }

        return;
    }


    /**
     * Rebuilds the node's MP-related associations from the device_associations table. An MP is
     * looked up as device key 1; any other node as device key 2.
     */
    @Override
    public NodeAssociations loadAssociationDataFromDb(MxNode node) {

       Statement sqlStatement = null;
       Connection sqlConnection = null;
       ResultSet sqlResultSet = null;
       // The node's database key both selects the rows and owns the returned association set.
       int nodeDBKey = node.getDeviceKey();

        // This object is either fetched from DB or created if does not exist
        NodeAssociations aNodeAssociations = myNodeRelationshipManager
                                                .getNodeAssociations(nodeDBKey,
                                                true);

        // Here parse the data field from DB and create nodeRelationship objects according to that
        // then add these to aNodeAssociations.

        try
        {
            // Logs the node name and working address at level 20 before querying.
            DebugOutput.log(debugOut, 20, "\nMPtoServersHandler::loadAssociationDataFrom Db():" +
                              "\nnode   = "   + node.getDeviceNameStandard() +
                              "\node ip = " + node.getWorkingAddress());

            // The connection is requested under a label naming this method.
            sqlConnection = DatabaseManager.getDefaultDatabase().getConnection("MPtoServersHandler.loadAssociationDataFromDb");
            sqlStatement = sqlConnection.createStatement();
            // MPs are stored as deviceKey1, servers and complexes as deviceKey2
            if (node.getDeviceType().equals("MgmtProc"))
                sqlResultSet = sqlStatement.executeQuery(
                    "select * from device_associations where devicekey1=" + nodeDBKey);
            else {
                // Non-MP nodes, such as servers and complexes, appear as device key 2 in MP
                // associations.
                sqlResultSet = sqlStatement.executeQuery(
                "select * from device_associations where devicekey2=" + nodeDBKey);
            }

            // Columns are read by position: 1 is device key 1, 2 is device key 2 and 3 is the
            // association type.
            int deviceKey1 = -1;
            int deviceKey2 = -1;
            String strAssociationType = null;
            // Each accepted row is added to the same association set and persisted immediately.
            while ( sqlResultSet.next()) {
                deviceKey1 = sqlResultSet.getInt(1);
                deviceKey2 = sqlResultSet.getInt(2);
                // The type column is trimmed before the ignore-case comparisons that follow.
                strAssociationType = (sqlResultSet.getString(3)).trim();

                // Rows of any other association type belong to other handlers and are skipped.
                if (!(strAssociationType.equalsIgnoreCase(MGMTPROCTOSERVER_IPF) ||
                      strAssociationType.equalsIgnoreCase(MGMTPROCTOSERVER_PA) ||
                       strAssociationType.equalsIgnoreCase(MGMTPROCTOSERVER_COMPLEX))) {
                    continue;
                }

                // Only Server, MgmtProc and Complex nodes get rows loaded; for any other device
                // type every row is skipped and the fetched or new set is returned as it is.
                if (!(node.getDeviceType().equals("Server") ||
                      node.getDeviceType().equals("MgmtProc") ||
                      node.getDeviceType().equals("Complex"))) {
                    continue;
                }

                List serverDeviceSubTypesList = node.getDeviceSubTypes();
                if (serverDeviceSubTypesList != null &&
                         serverDeviceSubTypesList.contains(NodeSubTypeMapper.NPAR_SUBTYPE.toString())) {
                     aNodeAssociations.setTheAssociation(deviceKey1,
                                                         deviceKey2,
                                                         strAssociationType,
                                                         true);
                } else {
                     aNodeAssociations.setTheAssociation(deviceKey1,
                                                         deviceKey2,
                                                         strAssociationType,true);
                }

                //update NodeRelationShipManager
                myNodeRelationshipManager.update(aNodeAssociations);
            } // while

            // The references are nulled after closing, so the finally block hands
            // releaseConnections only the connection and nulls.
            sqlResultSet.close();
            sqlStatement.close();
            sqlResultSet = null;
            sqlStatement = null;
        }
        catch (SQLException sqlException) {
            // SQL errors are logged with the node key; the associations loaded so far are still
            // returned.
            DebugOutput.log(debugOut, 20,
                            "MPtoServersHandler::loadAssociationDataFrom Db():SQL Exception for node = "
                            + nodeDBKey + ":\n\t" + sqlException);
        }
        finally {
            // Resources are released on every path.
            myNodeRelationshipManager.releaseConnections(sqlConnection, sqlStatement, sqlResultSet);
        }

        // Never null: the manager supplies an existing set or creates one.
        return aNodeAssociations;
    }

    @Override
    public void setAssociationType(String anAssociationType) {
          m_associationType = anAssociationType;
    }

    /**
     * Returns an empty display string for every association type and language.
     */
    @Override
    public String getUIStringToDisplayInList(String anAssociationType,
                                         String strPreferredLang) {
          return (new String(""));
    }

    /**
     * Every association type is reported as belonging in the list.
     */
    @Override
    public boolean shouldBeInList(String anAssociationType) {
          return true;
    }

    /**
     * Returns the given associations unchanged; node1 and node2 are ignored.
     */
    @Override
    public NodeAssociations buildContainerTree(NodeAssociations myAssoc,
                                                   MxNode node1,
                                                   MxNode node2) {

          return myAssoc;
    }

    /**
     * The public cleanup hook does nothing; the work is done by the private two-argument overload
     * below.
     */
    @Override
    public void cleanUpAssociationData(MxNode node) {

    }


    /**
     * Deletes this device's rows of one association type through the manager. getAssociationData
     * uses it when no match is found, and replaceNodeForThisAssociation uses it before rewriting a
     * link.
     */
    private void cleanUpAssociationData(MxNode node,
                                        String strAssociationType) {
        myNodeRelationshipManager.
            deleteBothEntriesForThisDeviceAndAssocType(node.getDeviceKey(),
                                                       strAssociationType);
    }

}
