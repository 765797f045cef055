/*
 * Identifies a managed node over WBEM by running rule-driven CIM queries against each CIMOM
 * connection that answers for the node. The rules are parsed from XML rule files into a static
 * collector list the first time initialization runs. identifyNode resets per-run instance state,
 * probes CIMOMs hosted on the node, and queries every saved connection; it turns to WMI mapper
 * proxies only when no computer-system path was obtained locally. Results flow through the
 * set*AttrsAndValues methods into instance fields and the caller's DeviceIdentificationData, and
 * manageMROs persists management route objects and node attributes. Unique identifiers, VM guest
 * attributes and subtypes are reconciled last, then clear disconnects everything and strips
 * temporary client attributes.
 */
package com.hp.mx.core.tools.identification;

import com.hp.mx.core.controllers.MpoController;
import com.hp.mx.core.controllers.MxNodeController;
import com.hp.mx.core.controllers.MxWMIProxyController;
import com.hp.mx.core.daemon.MxCoreTransaction;
import com.hp.mx.core.nodemanager.MgmtProtoType_t;
import com.hp.mx.core.nodemanager.MxInvalidNodeNameException;
import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.nodemanager.NodeSubTypeMapper;
import com.hp.mx.core.objectmodel.MxInvalidObjectNameException;
import com.hp.mx.core.objectmodel.MxObjectPersistenceException;
import com.hp.mx.core.utilities.UniqueIdentifierUtility;
import com.hp.mx.core.utilities.wbem.MxWBEMConnect;
import com.hp.mx.core.utilities.wbem.MxWBEMConstants_t;
import com.hp.mx.core.utilities.wbem.MxWBEMException;
import com.hp.mx.core.utilities.wbem.MxWBEMUtils;
import com.hp.mx.core.wmiproxymanager.CIMOMMAO;
import com.hp.mx.core.wmiproxymanager.CIMOMMRO;
import com.hp.mx.core.wmiproxymanager.MpoCIMOMProfiles_t;
import com.hp.mx.core.wmiproxymanager.MxWMIProxy;
import com.hp.mx.database.GlobalSettings;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.nodesecurity.MxCredential;
import com.hp.mx.utilities.DebugSubsystem;
import com.hp.mx.utilities.MxGetHostName;
import com.hp.mx.utilities.MxPathProperty;
import com.hp.mx.utilities.xml.MxXMLFilenameFilter;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.snia.wbem.cim.CIMException;
import org.snia.wbem.cim.CIMInstance;
import org.snia.wbem.cim.CIMObjectPath;

/**
 * All per-identification state lives in instance fields, which initialization rebuilds and clear
 * nulls, so the public entry points that touch that state are synchronized on the instance. The
 * rule collectors, the virtual subtype list and the timeout are static and shared by every
 * instance.
 */
public class MxWBEMRuleBasedIdentifier
    extends BaseIdentifier
    implements MxWBEMConstants_t, MpoCIMOMProfiles_t
{
    /**
     * Assigned in the static initializer before any constructor runs, so initialization can log
     * from the first instance on.
     */
    private static DebugSubsystem DEBUG = null;

    /**
     * Subdirectory name appended to the expanded IDENTIFICATION path, and to the hard-coded
     * fallback path, when loadPluginXMLFiles looks for rule XML files.
     */
    private static final String WBEM_IDENTIFICAION_XML_DIR = "wbemstm";

    // static attributes needed
    private static final String DEVICE_NAME_ATTR = "DeviceName";

    private static final String OS_DESCRIPTION_ATTR = "OSDescription";

    private static final String HW_SERIALNUMBER_ATTR = "SerialNumber";

    private static final String CHASSISTYPES = "ChassisTypes";

    /**
     * Matched exactly, like WINIDENTIFYINGNUMBER, in setHWAttribute. Either name stores the value
     * as the serial number and records it in m_uuidList under the WINIDENTIFYINGNUMBER key.
     */
    private static final String IDENTIFYINGNUMBER = "IdentifyingNumber";

    /* This attribute comes from Win32_SystemEnclosure.IdentifyingNumber */
    private static final String WINIDENTIFYINGNUMBER = "WinIdentifyingNumber";

    // this attribute comes from Win32_ComputerSystemProduct.UUID
    private static final String WIN_UUID = "WIN_UUID";

    // UUID
    private static final String UUID = "UUID";

    /**
     * Compared, ignoring case, against every returned attribute name for self, container and
     * associated nodes. A match is normalized through UniqueIdentifierUtility instead of being
     * stored as an ordinary attribute.
     */
    private static final String UNIQUEIDENTIFIER_ATTR = "UniqueIdentifier";

    // separator used when building names and identifiers of virtual devices
    private static final String UUID_SEPARATOR_FOR_VIRTUAL = "_";

    // this is for recording csPath for mpo
    private static final String MPO_CSPATH_ATTR = "CsPath";

    // this is for recording profiles for mpo
    private static final String MPO_PROFILE_ATTR = "Profile";

    /**
     * An OSNameStr value equal to this text, ignoring case, is dropped by setSWAttribute, so the
     * identification state keeps whatever OS name it already had.
     */
    private static final String UNKNOWN_STR = "Unknown";

    // this is for recording isIn status string
    private static final String IS_IN_STR = "IsIn";

    /**
     * Cleared at the start of each run and of each connection, and set when a run or a single
     * connection's identification throws.
     */
    private boolean m_gotException = false;

    /**
     * Identification-state key under which manageUUIDs passes the identifying number; it is
     * written only when the server is not part of a complex.
     */
    private static final String WIN_IDENT_STR = "mswin.identifyingnumber";

    /**
     * Placeholder refused, together with UNSET_UUID, by setHWAttribute for both the UUID
     * attributes and the identifying-number attributes. The comparison is case-sensitive and
     * exact.
     */
    private static final String ZERO_UUID = "00000000-0000-0000-0000-000000000000";

    private static final String UNSET_UUID = "FFFFFFFF-FFFF-FFFF-FFFF-FFFFFFFFFFFF";

    /**
     * These container and associated-node type names double as keys.
     * setContainerNodeAttrsAndValues and setAssoNodesAttrsAndValues file built nodes under them
     * with addListOfNodes, and the manage methods read them back with getListOfNodesByType. The
     * container names also key m_normalizedContainerNodeUniqueIdentMap.
     */
    public static final String ID_STATE_CONTAINER_COMPLEX_STR = "complex";

    public static final String ID_STATE_CONTAINER_VPARMON_STR = "vparmon";

    public static final String ID_STATE_CONTAINER_SGCLUSTER_STR = "sgcluster";

    public static final String ID_STATE_NPAR_STR = "npar";

    public static final String ID_STATE_VPAR_STR = "vpar";

    public static final String ID_STATE_HPVMGUEST_STR = "hpvmguest";

    public static final String ID_STATE_SGCLUSTERMEMBER_STR = "sgclustermember";

    /**
     * setHWAttribute forwards any attribute whose name contains "IsIn" into the identification
     * state under its own name, which is how these keys get there. manageNormalizedUniqueIDENTs
     * and isInComplex read them back; a non-null value counts as set in the former, while
     * isInComplex needs "yes".
     */
    public static final String ID_STATE_IS_IN_VPARMON_STR = "IsInVParMon";

    public static final String ID_STATE_IS_IN_SGCLUSTER_STR = "IsInSGCluster";

    public static final String ID_STATE_IS_IN_COMPLEX_STR = "IsInComplex";

    public static final String ID_STATE_IS_ON_AN_NPARTITION_ATTR = "IsOnAnNPartition";

    /**
     * Holds a node's device key as a decimal string. It is written when the nPar handler or the
     * monitor-to-vPar conversion turns a node into a vPar.
     */
    public static final String ID_STATE_BAD_VPAR_DEVKEY_STR = "badvpardevkey";

    /**
     * Same text as ASSO_COMPLEX_CREATOR_SERIALNUM_CLIENT_ATTR. setContainerNodeAttrsAndValues
     * reads the complex node's client attribute of that name and copies it into the identification
     * state under this key, using the normalized complex identifier when the attribute is missing.
     */
    public static final String ID_STATE_COMPLEX_CREATOR_SERIALNUM_STR = "CreatorSerialNumber";

    // this is for adding namespace and class name to device ID state in order for
    // container nodes to use
    public static final String ID_STATE_COMPLEX_CSPATH_ATTR = "complex_CsPath";

    /**
     * These keys are built at runtime rather than written by constant:
     * setContainerNodeAttrsAndValues uses containerType + "_" + the part of the CsPath attribute
     * name before "|". For example, container "vparmon" with attribute "CsPath|anything" produces
     * "vparmon_CsPath". manageContainerCsPath later swaps the stored "namespace|class" for a full
     * object path.
     */
    public static final String ID_STATE_VPARMON_CSPATH_ATTR = "vparmon_CsPath";

    /*
     * client attribute to node obj
     */
    public static final String ASSO_VMGUESTFROMHOST_CLIENT_ATTR = "HPVM_GUEST_UUID_FROM_HOST_";

    // for hpvm host, add a client attribute, which UUID is the vm guest ?
    public static final String ASSO_VMGUESTUUID_CLIENT_ATTR = "HPVM_GUEST_UUID_";

    /**
     * Read from a VM guest by manageSpecialAttrsForHPVMs and resolved to a host name for
     * SPECIAL_VMHOST_CLIENT_ATTR; removeInvalidClientAttrs drops it together with the other VM
     * attributes.
     */
    public static final String ASSO_HPVMHOST_IP_CLIENT_ATTR = "HPVMHost_IP";

    public static final String ASSO_PARTITION_NAME_CLIENT_ATTR = "PartitionName";

    public static final String ASSO_CMPLX_PARTLABEL_CLIENT_ATTR = "CMPLX_PARTLABEL";

    /**
     * manageNParsWhenNParProviderIsOkay appends this value behind "_P" to the complex identifier,
     * so partition "3" in complex "C1" yields "C1_P3" before normalization. A node without it gets
     * no nPar identifier, and the method returns false.
     */
    public static final String ASSO_PARTITION_ID_CLIENT_ATTR = "PartitionID";

    public static final String ASSO_VPARNAME_CLIENT_ATTR = "VParName";

    /**
     * Set on vPar nodes to the vPar monitor's normalized identifier, linking each vPar back to its
     * container; removeInvalidClientAttrs deletes it when the vPar subtype is withdrawn.
     */
    public static final String ASSO_VPARMON_UNIQUEIDENT_CLIENT_ATTR = "VParMon_UniqueIdentifier";

    public static final String ASSO_SGVERSION_CLIENT_ATTR = "SGuardVersion";

    public static final String ASSO_CLUSTER_NAME_CLIENT_ATTR = "ClusterName";

    public static final String ASSO_ID_NUMBER_CLIENT_ATTR = "IdentificationNumber";

    public static final String ASSO_COMPLEX_UUID_CLIENT_ATTR = "Complex_UUID";

    public static final String ASSO_COMPLEX_CREATOR_SERIALNUM_CLIENT_ATTR = "CreatorSerialNumber";

    // temporary names used for container devices
    private static final String VPAR_MONITOR_SYS_NAME_STR = "vParMonitor_Sys";

    /**
     * Base names for vPar monitor container nodes. setContainerDevName appends "_" and an
     * identifier, so "vParMonitor_Sys" with device UUID "U1" becomes "vParMonitor_Sys_U1", and
     * "vParMonitor_nPar" with serial "S1" becomes "vParMonitor_nPar_S1".
     */
    private static final String VPAR_MONITOR_NPAR_NAME_STR = "vParMonitor_nPar";

    /**
     * Stamped by manageHPVMGuests on every guest listed for a VM host, with the host's name string
     * as its value.
     */
    public static final String ID_TREAD_VMHOSTPROVIDER_CLIENT_ATTR = "HPVM_Host_FromProvider";

    public static final String ID_THREAD_DS_ID = "DsId";

    // those are temp attribute for unique identifier

    private static final String TMP_ID_COMPLEX_UNIQUEIDENT_CLIENT_ATTR = "Complex_UniqueIdentifier";

    /**
     * Temporary attributes used only while a run is in progress. clear removes all six of them
     * from the device object at the end of every run that gets past the enabled and logical-device
     * checks.
     */
    private static final String TMP_ID_HPVMHOST_UNIQUEIDENT_ATTR = "HPVMHost_UniqueIdentifier";

    private static final String TMP_ID_IS_A_LOCAL_NPAR_ATTR = "IsALocalNPar";

    private static final String TMP_ID_IS_A_LOCAL_VPAR_ATTR = "IsALocalVPar";

    /**
     * Source of the VM host or guest identifier: manageNormalizedUniqueIDENTs normalizes this
     * client attribute into m_devUniqueIDENT and then deletes it from the node.
     */
    private static final String TMP_ID_HPVM_UNIQUEIDENTIFIER = "HPVMUniqueIdentifier";

    /**
     * When this reads "yes" and neither VM subtype was found, manageNormalizedUniqueIDENTs drops
     * the root/cimv2/hpvm namespace so no route object is written for it, and sets
     * removeHPVMSubType.
     */
    private static final String TMP_ID_HPVM_NOT_SUPPORTED_ATTR = "hpvmnotsupported";

    // attributes of HPVMGuest nodes
    public static final String HPVM_IS_STARTED_ON_REMOTE_HOST_ATTR = "isStartedOnRemoteHost";

    /**
     * These guest flags decide, in manageHPVMGuests, whether a guest gets its admin address as an
     * IP address or is renamed after its host. The values are compared to "true" and "false"
     * ignoring case, and removeInvalidClientAttrs deletes them with the other VM attributes.
     */
    public static final String HPVM_IS_ON_ATTR = "isOn";

    public static final String HPVM_IS_DISTRIBUTED_ATTR = "IsDistributed";

    public static final String HPVM_ADMIN_ADDRESS_ATTR = "AdminAddress";

    public static final String HPVM_SERVICEGUARD_PKG_ATTR = "ServiceGuardPackage";

    /**
     * Stored into the identification state by setHWAttribute; patchLinuxIPFDevType reads it back
     * to patch type and subtype when the OS type is LINUX.
     */
    public static final String NPAR_MODEL_STR = "NParModelString";

    // those two are for add special attribute
    // for vse package to use

    private static final String SPECIAL_VSE_VMUUID_CLIENT_ATTR = "HPVM_UUID";

    /**
     * Set on guest nodes in two places: to the host's standard device name by
     * setAssoNodesAttrsAndValues, and to the name resolved from HPVMHost_IP by
     * manageSpecialAttrsForHPVMs.
     */
    private static final String SPECIAL_VMHOST_CLIENT_ATTR = "HPVM_HOST";

    /**
     * Comma-joined list of virtual subtype names built in initialization. manageSubTypes tests
     * membership with String.contains, which matches any substring of the joined text rather than
     * whole entries.
     */
    private static String m_virtualSubTypesToCheck = null;

    /**
     * Static and never reset, so it is appended to only inside the first initialization that holds
     * the class lock; appending again would duplicate every entry.
     */
    private static final StringBuffer m_virtualSubTypesToCheckSB = new StringBuffer();

    /**
     * Holds one MxWBEMCollectorElement per rule file parsed, in the order listFiles returned them.
     * A fresh vector is assigned under the class lock before loading, and searchAndQuery walks it
     * for every connection.
     */
    private static volatile Vector<MxWBEMCollectorElement> m_combinedWBEMCollectors = null;

    /**
     * Seconds. Each initialization overwrites this shared static from the WBEMTimeOut setting
     * (default 60 there), so the instance initialized last decides it for all. getInstances calls
     * pass it times 1000 as milliseconds, for example 60 becomes 60000.
     */
    private static int m_wbemTimeout = 180; // seconds

    /**
     * Checked and set only while holding the class lock. It becomes TRUE after loadPluginXMLFiles
     * returns even if that method logged an error, so a failed load is not attempted again.
     */
    private volatile static Boolean m_isInitialized = Boolean.FALSE;

    /*
     * Connection used for the current identification. Saved connections are kept per
     * port in m_wbemconnects and m_wmiproxyconnects.
     */
    private MxWBEMConnect m_curwbemconnect = null;

    private MxWBEMUtils m_wbemutils = null;

    private UniqueIdentifierUtility m_uniqueIdentUtil = null;

    /**
     * Default "wbem" credentials fetched in initialization; checkProxiesAndSaveConnectionObjs
     * tries them last, after both node-specific credential lookups fail.
     */
    private volatile List m_globalCredList = null;

    /**
     * False unless the WBEMnonSSLEnabled setting enables it. While false,
     * checkAndSaveConnectionObjs skips every management access object whose protocol is "http".
     */
    private boolean m_globalNonSSLSupport = false;

    /**
     * The node's working address, or its standard device name when the address is empty. It is
     * used as the managed system for every connection and appears in every log line.
     */
    private String m_hostOrIP = null;

    private List m_proxyList = null;

    /**
     * Direct connections keyed by port number as text, e.g. "1234". Each value is the clone taken
     * after a successful class-name check, and a second CIMOM on the same port replaces the first.
     */
    private Map m_wbemconnects = null;

    /**
     * Proxied connections keyed "<port>-proxied". doIdentification walks this map only when no CS
     * path was obtained through m_wbemconnects.
     */
    private Map m_wmiproxyconnects = null;

    /**
     * Maps each namespace to its computer-system class name, filled from CsPath attributes. It is
     * cleared at the start of each connection, so after the loops it reflects the last connection
     * processed. identifyNode reports wbem.cssupported only when its "root/cimv2" entry is
     * non-empty.
     */
    private Map<String, String> m_CSClassNameMap = null;

    /**
     * Maps each namespace to a Vector of profile strings. manageMROs writes a route object only
     * for namespaces that have at least one profile here and a class name in m_CSClassNameMap.
     */
    private Map m_profilesMap = null;

    private List m_cimomsOnHostList = null;

    /**
     * Per-connection findings, reset by initDeviceParameters. setHWAttribute keeps the first
     * non-empty type, model, chassis and UUID it sees, so the earliest collector element reporting
     * one wins.
     */
    private String m_devType = null;

    private Vector m_devSubTypes = null;

    private String m_devModel = null;

    private String m_devSN = null;

    private String m_devUUID = null;

    private String m_devChassis = null;

    /**
     * The caller's state object: results are written into it rather than returned, and it keeps
     * accumulating across all connections of one run.
     */
    private DeviceIdentificationData m_devIDState = null;

    private String m_devName = null;

    /**
     * Normalized identifier of the device, assigned by whichever step runs last among the
     * UniqueIdentifier attribute, the VM, nPar and vPar handling, and manageUUIDs. Each assignment
     * is also added to the state's normalized identifier list.
     */
    private String m_devUniqueIDENT = null;

    /**
     * Maps container type to normalized container identifier. setContainerNodeAttrsAndValues keeps
     * the first value per type and only logs a later one; the nPar and vPar handlers read it to
     * prefix partition identifiers.
     */
    private Map<String, String> m_normalizedContainerNodeUniqueIdentMap = null;

    // temp uuid list
    private Map<String, String> m_uuidList = null;

    /**
     * Set by getCSPathFromObjPath whenever it obtains an object path. doIdentification resets it
     * and reads it after the local connections to decide whether proxies are needed.
     */
    private boolean m_setCSPath = false;

    static {
        // Created once per class load, before any instance can call initialization or log.
        DEBUG = new DebugSubsystem(MxWBEMRuleBasedIdentifier.class, "WBEM/WMI debugs ");
    }

    // -----default constructor so derived objects can use
    // it.------------------
    public MxWBEMRuleBasedIdentifier() {
        // Runs the full initialization, so building the first instance loads the rule files.
        // identifyNode runs initialization again to discard whatever the constructor or a previous
        // node left in the instance fields.
        initialization();
        DEBUG.fine(" in MxWBEMRuleBasedIdentier construstor");
    }

    /**
     * identifyNode - identifies the device through the WBEM connections found for it
     * and stores the results in the device identification state.
     * 
     * @param deviceObject MxNode
     * @param stateObject DeviceIdentificationData
     */
    public synchronized void identifyNode(MxNode deviceObject, DeviceIdentificationData stateObject) {
        final String METHOD_NAME = "MxWBEMRuleBasedIdentifier:identifyNode()";
        DEBUG.fine("MxWBEMRuleBasedIdentifier:identifyNode()");

        // Any value other than exactly "enabled" returns here, before the try block, so neither
        // the CS status nor clear runs for this call.
        String wbemEnabled = GlobalSettings.getProperty("wbemEnableState", "enabled");
        if (!(wbemEnabled.equals("enabled"))) {
            DEBUG.finer("WBEM Protocol Detection skipped (WBEM DISABLED GLOBALLY)  " + dbgIdStr);
            appendCurTargetStatus("wbem.wbemdisabled");
            return;
        }

        // Read before the logical-device check so that check's log lines name the device.
        // initialization below resets m_hostOrIP to null, which is why the address is read again
        // inside the try block.
        m_hostOrIP = deviceObject.getWorkingAddress();

        // skip logical devices
        if (isALogicalDevice(deviceObject)) {
            appendCurTargetStatus("wbem.skiplogicaldev");
            return;
        }

        long start = System.currentTimeMillis();

        try {

            // Rebuilds the connection, utilities, maps, credentials and proxy list for this node,
            // and loads the rule files if no instance has done so yet.
            initialization();
            // set the Identification State Object to local member.
            m_devIDState = stateObject;

            m_hostOrIP = deviceObject.getWorkingAddress();

            // fall back to the device name if there is no working address
            if (null == m_hostOrIP || m_hostOrIP.length() <= 0)
                m_hostOrIP = deviceObject.getDeviceNameStandard();

            DEBUG.fine("In MxWBEMRuleBasedIdentifier,Got the device IP or DNS name = "
                       + m_hostOrIP);

            // The fresh connection from initialization needs the target set before
            // checkManagementPathObj configures, probes and clones it into saved connections.
            m_curwbemconnect.setManagedSystem(m_hostOrIP);

            // initialization finishes here.

            checkManagementPathObj(deviceObject);
            // Must follow checkManagementPathObj, whose probes fill m_wbemconnects, the map
            // doIdentification walks first.
            doIdentification(deviceObject);

        }
        catch (Exception e) {
            // Any failure in probing or identification ends the run here; the finally block still
            // reports CS support and releases the connections.
            DEBUG.exception(e);
            m_gotException = true;
        }

        finally {

            // add this if we have a CS path(s)
            if (m_CSClassNameMap != null && m_CSClassNameMap.size() > 0) {
                String csPath = m_CSClassNameMap.get("root/cimv2");
                if (csPath != null && csPath.length() > 0)
                    appendCurTargetStatus("wbem.cssupported");
                else
                    appendCurTargetStatus("wbem.csnotsupported");
            }
            else
                appendCurTargetStatus("wbem.csnotsupported");
            // this means didnt got any CS classes

            clear(deviceObject); // clears all mem vars for
            // deallocation.

            DEBUG.important("  -->wbem rule-based identification is DONE for device="
                            + m_hostOrIP + ";totaltime="
                            + (System.currentTimeMillis() - start) + "(msec)");

        }
        DEBUG.exit(METHOD_NAME);
    }

    /*
     * check if management path objects exists for a node.
     */
    private void checkManagementPathObj(MxNode curNode) {
        // Finds the CIMOM access objects hosted on this node and probes them when there are any. A
        // node without any leaves m_wbemconnects empty, so doIdentification falls through to the
        // proxies.
        final String METHOD_NAME = "MxWBEMRuleBasedIdentifier:checkManagementPathObj()";
        DEBUG.enter(METHOD_NAME);

        List mroList = null;
        boolean cimomOnHost = false;
        MpoController mpocontroller = null;
        boolean ret = false;

        try {
            mpocontroller = MpoController.getDefaultController();

            // check if any cimoms are hosted on this device
            m_cimomsOnHostList = mpocontroller.getListofManagementPathsHosted(new MxCoreTransaction(),
                                                                              curNode.getGUID());
            // The list is kept in m_cimomsOnHostList so clear can empty it later; a null or empty
            // list means no local probing happens.
            if (null != m_cimomsOnHostList && m_cimomsOnHostList.size() > 0)
                cimomOnHost = true;
            else {
                cimomOnHost = false;
                DEBUG.fine("-----> no CIMOM on host for host=" + m_hostOrIP);
            }

        }
        catch (MxException e) {
            // A lookup failure is treated like having no hosted CIMOM; proxies can still be tried
            // later by doIdentification.
            cimomOnHost = false;
            DEBUG.exception(e);
            DEBUG.error(" something is wrong in getListOfManagementPathsHosted()");
        }

        if (cimomOnHost) // if there is a locally installed cimom
            checkLocalMAOsAndSaveConnectionObjs(curNode, m_cimomsOnHostList);

        DEBUG.exit(METHOD_NAME);
    }

    /**
     * Probes each hosted CIMOM with the credential stored on its access object, skipping objects
     * that carry no credential. Because isWMIMapper is passed as false, every success lands in
     * m_wbemconnects.
     */
    private void checkLocalMAOsAndSaveConnectionObjs(MxNode curNode, List cimomsOnHost) {
        final String METHOD_NAME = "MxWBEMRuleBasedIdentifier:checkAndCreateMRO()";
        DEBUG.enter(METHOD_NAME);

        Iterator iter = cimomsOnHost.iterator();
        CIMOMMAO cimommao = null;
        while (iter.hasNext()) { // has cimoms in list
            // Every element of the hosted list is cast to CIMOMMAO, so the list must hold only
            // that type.
            cimommao = (CIMOMMAO) iter.next();
            MxCredential nodeCred = cimommao.getNodeCredential();
            if (null == nodeCred) {
                DEBUG
                .panic(" ????---???? Node credential gets back from MAO is NULL!");
                continue;
            }
            // The cert name, user and password all come from the access object's stored
            // credential, not from the global credential list.
            checkAndSaveConnectionObjs(curNode, cimommao, nodeCred.getUsername(),
                                            nodeCred.getPassword(), nodeCred.getCertName(), false);
        }

        if (m_wbemconnects.size() > 0)
            DEBUG
            .fine(" successfully connect to one of te CIMOMs install locally for node="
                  + m_hostOrIP);
        DEBUG.exit(METHOD_NAME);

    }

    /**
     * Points the shared m_curwbemconnect at one CIMOM and checks that root/cimv2 answers for
     * CIM_ComputerSystem. On success it stores a clone keyed by port; on failure nothing is stored
     * and only a debug line is written. The shared object is changed in place: host, user,
     * password, proxy, port, namespace and timeout are overwritten by each call.
     */
    private void checkAndSaveConnectionObjs(MxNode curNode, CIMOMMAO cimommaoObj,
                                            String curUser, String curPasswd, String certName, boolean isWMIMapper) {

        final String METHOD_NAME = "MxWBEMRuleBasedIdentifier:checkAndSaveConnectionObjs()";
        DEBUG.enter(METHOD_NAME);

        MxWBEMConnect savewbemconnect = null;

        // Only a protocol string of exactly "http" is filtered when non-SSL support is off; any
        // other protocol is probed.
        String protocolStr = cimommaoObj.getProtocol();
        // if global setting is not support non-ssl ports the skip this port
        if (protocolStr.equals("http") && (!m_globalNonSSLSupport)) {
            DEBUG
            .fine(" found non-SSL port, global nonSSLSupport flag sets to false, continue");
            return;
        }

        m_curwbemconnect.setManagedSystem(m_hostOrIP);

        // check credential cert first
        if (certName != null && !(certName.equals("")))
            m_curwbemconnect.setCertName(certName);
        else {
            m_curwbemconnect.setUser(curUser);
            m_curwbemconnect.setPasswd(curPasswd);
        }
        // check uesr and password as well.
        m_curwbemconnect.setUser(curUser);
        m_curwbemconnect.setPasswd(curPasswd);

        // A matching node LUID means the CIMOM runs on the target itself and is reached directly.
        // Otherwise the access object's IP becomes the proxy, and only a "WMI_MAPPER" type marks
        // it as a true proxy.
        if (cimommaoObj.getNodeLUID() == curNode.getLUID()) {
            m_curwbemconnect.setProxy(null);
            DEBUG.fine("   no proxy for node=" + m_hostOrIP);

        }
        else {

            String cimommaoIP = cimommaoObj.getIPAddress();
            m_curwbemconnect.setProxy(cimommaoIP);
            String cimomType = cimommaoObj.getMaoType();

            DEBUG.fine("   proxy = " + cimommaoIP + " for node=" + m_hostOrIP);
            if (cimomType.equals("WMI_MAPPER"))
                m_curwbemconnect.setIsTrueProxy(true);
            else
                m_curwbemconnect.setIsTrueProxy(false);
        }

        int portNumber = cimommaoObj.getPortNumber();
        // The recorded protocol is passed with the port, so the connection uses whatever scheme
        // the access object holds.
        m_curwbemconnect.setPort(portNumber, cimommaoObj.getProtocol());

        // check if namespace root/cimv2 works
        // this will do a basic authentication first and then test
        // that whether this namespace is supported or not

        m_curwbemconnect.setNamespace("root/cimv2");
        m_curwbemconnect.setTimeout(m_wbemTimeout);
        DEBUG.fine("  check classnames for namespace=root/cimv2 port="
                   + Integer.toString(portNumber) + " for dev=" + m_hostOrIP);
        try {
            // Throws MxWBEMException when authentication or the namespace check fails, which skips
            // the save below.
            m_curwbemconnect.checkClassNames("root/cimv2", "CIM_ComputerSystem");
            DEBUG.fine("   wbem enumerated okay  for dev=" + m_hostOrIP + "namespace="
                       + "root/cimv2" + " on port" + Integer.toString(portNumber));

            // The clone is taken before disconnecting, so the stored copy carries this probe's
            // settings while m_curwbemconnect is reused for the next probe.
            savewbemconnect = (MxWBEMConnect) m_curwbemconnect.clone();
            m_curwbemconnect.disconnect();
            String modPortStr = Integer.toString(portNumber);

            // Port 1234 reached through a mapper is stored as "1234-proxied" in
            // m_wmiproxyconnects; reached directly, it is stored as "1234" in m_wbemconnects. A
            // Hashtable put replaces any earlier connection with the same key.
            if (isWMIMapper) {
                modPortStr = modPortStr + "-proxied";
                m_wmiproxyconnects.put(modPortStr, savewbemconnect);
                DEBUG.fine("   ----> put portstr=" + modPortStr
                           + " to m_wmiproxyconnects");

            }
            else {
                m_wbemconnects.put(modPortStr, savewbemconnect);
                DEBUG.fine("   ----> put portstr=" + modPortStr
                           + " to m_wbemconnects");
            }
        }

        catch (MxWBEMException e) {
            DEBUG.fine("   MxWBEMException - namespace=root/cimv2 is not supported "
                       + " for user" + m_curwbemconnect.getUser() + " for node="
                       + m_hostOrIP);

        }

        DEBUG.exit(METHOD_NAME);
    }

    /**
     * Tries the registered WMI proxies in list order until one authenticates for the node, then
     * passes that proxy's access object to checkAndSaveConnectionObjs so a proxied connection is
     * stored. For each proxy, credentials are tried in this order: node name only, node name plus
     * port, then the global default list.
     */
    private void checkProxiesAndSaveConnectionObjs(MxNode curNode) {

        final String METHOD_NAME = "MxWBEMRuleBasedIdentifier:checkProxiesAndCreateMRO()";
        DEBUG.enter(METHOD_NAME);

        // FIXME: Need to update this function to create an instance of
        // MxWBEMConnect
        // for each proxy.

        // primary enumeration to find if *any* WMI proxies can be found that
        // can be used to access the target node.
        MxWMIProxy curProxy = null;
        MxNode curProxyNode = null;
        CIMOMMAO cimommao = null;
        boolean connectToCIMOM = false;
        List nodeCredList = null;
        MxCredential nodeCred = null;
        MxCredential nodeCredWithPort = null;

        // The loop ends with break on the first success, leaving curProxy and m_curwbemconnect on
        // the winning proxy for the code after the loop.
        Iterator iter = m_proxyList.iterator();
        while (iter.hasNext()) { // has proxy in list
            curProxy = (MxWMIProxy) iter.next();
            // The proxy's own port is used for every attempt; a proxy that sameWMIProxy reports as
            // the target itself is never used for it.
            int proxyPort = curProxy.getPort();
            // if curProxy is to access itself then it should not be used.
            if (m_wbemutils.sameWMIProxy(curProxy, curNode)) {

                DEBUG.fine(" -------->>>> node=" + m_hostOrIP
                           + " is the WMIMapper proxy");
                continue;
            }

            // Each attempt starts from error code 0, so a code left by a previous proxy or
            // credential cannot influence this one.
            m_curwbemconnect.setWBEMErrorCode(0);

            // Proxies are always probed over https on their own port, in root/cimv2, and flagged
            // as true proxies.
            m_curwbemconnect.setPort(proxyPort, "https");
            m_curwbemconnect.setNamespace("root/cimv2");
            m_curwbemconnect.setIsTrueProxy(true);
            // A null port asks for the credential stored under the node name alone.
            nodeCred = m_wbemutils.getNodeWBEMCredential(curNode, null);
            try {
                if (null != nodeCred) {
                    DEBUG
                    .fine("<---> Using node name only to get credential");
                    nodeCredList = new ArrayList();
                    nodeCredList.add(nodeCred);
                    m_curwbemconnect.setWBEMErrorCode(0);
                    connectToCIMOM = m_wbemutils.connectToCIMOM(curNode,
                                                                m_curwbemconnect, curProxy, nodeCredList,
                                                                "enumerateClassNames", "CIM_ComputerSystem", false);

                }

                // The port-qualified lookup, e.g. "1234" for a proxy on port 1234, is tried only
                // when the plain lookup found nothing or could not connect.
                if (!connectToCIMOM) {
                    m_curwbemconnect.setWBEMErrorCode(0);
                    nodeCredWithPort = m_wbemutils.getNodeWBEMCredential(curNode,
                                                                         Integer
                                                                         .toString(proxyPort));
                    if (null != nodeCredWithPort) {
                        DEBUG
                        .fine("<---> Using node plus port string to get credential");
                        nodeCredList = new ArrayList();
                        nodeCredList.add(nodeCredWithPort);
                        connectToCIMOM = m_wbemutils.connectToCIMOM(curNode,
                                                                    m_curwbemconnect, curProxy, nodeCredList,
                                                                    "enumerateClassNames", "CIM_ComputerSystem", false);

                    }

                }

                // if we could not find a credential to use with this proxy then
                // try to use global user passwd
                if (!connectToCIMOM) {
                    // The final connectToCIMOM argument is true only for this global-list attempt;
                    // both node-specific attempts pass false.
                    m_curwbemconnect.setWBEMErrorCode(0);
                    connectToCIMOM = m_wbemutils.connectToCIMOM(curNode,
                                                                m_curwbemconnect, curProxy, m_globalCredList,
                                                                "enumerateClassNames", "CIM_ComputerSystem", true);

                }
            }
            catch (MxWBEMException e) {
                // Either exception abandons this proxy and moves on to the next one in the list.
                DEBUG
                .fine("<---> failed to connect to the wmimapper proxy for target node="
                      + m_hostOrIP
                      + " proxy="
                      + curProxy.getWmiProxyIP()
                      + " on port=" + proxyPort);

                continue;
            }
            catch (CIMException e) {
                DEBUG
                .fine("<---> connection timed out from checkAuthorization, bail out ="
                      + m_hostOrIP
                      + " proxy="
                      + curProxy.getNameString()
                      + " on port=" + proxyPort);
                continue;
            }

            // At this point connectToCIMOM is true only when one of this proxy's attempts
            // succeeded.
            if (connectToCIMOM) {
                DEBUG.fine("  -> connect to proxy succesully " + "with user"
                           + m_curwbemconnect.getUser() + " for node =" + m_hostOrIP
                           + " proxy=" + curProxy.getNameString() + " on port="
                           + proxyPort);
                // if connected, then break
                break;
            }
            else {
                DEBUG.fine(" ---> can't connect to proxy="
                           + curProxy.getNameString() + " on host=" + m_hostOrIP
                           + " with user=" + m_curwbemconnect.getUser()
                           + " on port=" + proxyPort);
            }

        }

        // save a proxy connection object if we successfully connect with any
        // of the proxies in the list
        if (connectToCIMOM) {
            // connectToCIMOM is still true here only if the loop broke on success. The access
            // object is looked up by that proxy and the port that worked; a null result means
            // nothing is saved.
            cimommao = m_wbemutils.getCIMOMMAO(curProxy, m_curwbemconnect
                                               .getPort());
            if (null == cimommao) {
                DEBUG
                .error("   <????>proxy cimommao is null; "
                       + "needs to do manual discovery the WMIMapper node first.");
            }

            else { // cimommao not null
                DEBUG.fine("  --->using user=" + m_curwbemconnect.getUser()
                           + " to create MRO for node=" + m_hostOrIP);

                // Reuses the user, password and cert name that authenticated, with isWMIMapper
                // true, so the result is stored under "<port>-proxied".
                checkAndSaveConnectionObjs(curNode, cimommao, m_curwbemconnect
                                           .getUser(), m_curwbemconnect.getPasswd(), m_curwbemconnect
                                           .getCertName(), true);
            }

        }

        DEBUG.exit(METHOD_NAME);
    }

    /**
     * Local connections are identified first; proxies are probed and their connections identified
     * only if no CS object path came out of the local pass. The node-wide steps then run on
     * everything collected from either pass.
     */
    private void doIdentification(MxNode curNode) {

        final String METHOD_NAME = "MxWBEMRuleBasedIdentifier:doIdentification()";
        DEBUG.enter(METHOD_NAME);

        // Reset so that only a path obtained in this run can make the proxy pass unnecessary.
        m_setCSPath = false;
        // check if traditional cimom exists locally
        DEBUG.fine(" check locally installed CIMOMs on host=" + m_hostOrIP);
        // m_setCSPath becomes true here only through getCSPathFromObjPath, which manageMROs calls
        // for a namespace that has both a class name and profiles.
        doIdentificationForConnections(curNode, m_wbemconnects);

        // if csPath is set, it means we found one thats good
        // and we can collect all the data from that cimom locally
        if (m_setCSPath) {
            DEBUG
            .fine(" found subtype and device uuid, no need to do identification via proxy");

        }
        else {

            // check if WMIMapper proxy exists locally
            if (null != m_proxyList && !m_proxyList.isEmpty()) {
                DEBUG.fine(" check connection to proxy on host=" + m_hostOrIP);
                checkProxiesAndSaveConnectionObjs(curNode);
            }
            else {
                DEBUG.fine(" no WMIMapper proxy is configured for node="
                           + m_hostOrIP);
            }

            DEBUG
            .fine(" no cs found, check wmimapper as proxy on host=" + m_hostOrIP);
            // Runs even when no proxy connected; with m_wmiproxyconnects empty it does nothing.
            doIdentificationForConnections(curNode, m_wmiproxyconnects);
        }

        // set the node unique identifier and the temp ms.identifyingnumber attribute
        manageUUIDs(curNode);

        // set special attributes for VM guests
        // i.e. for VSE package
        // to set HPVM_UUID, HPVM_GUEST_UUID_guestUUID, HPVM_HOST
        manageSpecialAttrsForHPVMs(curNode);

        // The order matters. manageUUIDs may set m_devUniqueIDENT, which
        // manageSpecialAttrsForHPVMs reads. manageSubTypes runs last because it reads the remove
        // flags left in the state by every connection.
        manageSubTypes(curNode);
        return;

    }

    /**
     * For each saved connection: makes it current, finds its access object, runs all collectors,
     * stores the device parameters, works out unique identifiers and writes route objects.
     * Per-connection maps and parameters are cleared first so one CIMOM's paths and profiles never
     * mix with another's, while the identification state accumulates across all of them.
     */
    private void doIdentificationForConnections(MxNode curNode, Map curWBEMConnects) {
        final String METHOD_NAME = "MxWBEMRuleBasedIdentifier:doIdentificationForConnections()";
        DEBUG.enter(METHOD_NAME);

        // loop through each connection

        CIMOMMAO curmao = null;
        boolean isUniqueIdentSet = false;

        if (null != curWBEMConnects && curWBEMConnects.size() >= 1) {
            // Held for the whole walk, so other code synchronizing on the same map cannot change
            // it during querying and persistence.
            synchronized (curWBEMConnects) {
                DEBUG
                .fine(" there are  of CIMOMs are there, need to check each one of them on host="
                      + m_hostOrIP);
                Iterator itr = curWBEMConnects.keySet().iterator();
                while (itr.hasNext()) { // hasMoreObjects

                    m_gotException = false;

                    if (null != m_CSClassNameMap)
                        m_CSClassNameMap.clear();

                    if (null != m_profilesMap)
                        m_profilesMap.clear();

                    String portStr = itr.next().toString();
                    m_curwbemconnect = null;
                    // Later helpers such as getCSPathFromObjPath, getContainerCIMObjectPath and
                    // manageMROs read m_curwbemconnect, so it must point at this saved connection
                    // for the whole iteration.
                    m_curwbemconnect = ((MxWBEMConnect) curWBEMConnects
                                        .get(portStr));
                    if (null == m_curwbemconnect) {
                        DEBUG
                        .important(" ------->root/cimv2 on node=" + m_hostOrIP
                                   + " for port=" + portStr
                                   + " doesn't respond, no need to do WBEMRuleBasedIdentifier.");
                        continue;
                    }
                    // setup management path object;
                    String proxyIP = m_curwbemconnect.getProxy();
                    // A non-empty proxy IP means the access object belongs to the proxy; an empty
                    // or null one means the CIMOM on the node itself, looked up by m_hostOrIP.
                    if (null != proxyIP) {
                        if (!proxyIP.equals(""))
                            curmao = m_wbemutils.getCIMOMMAO(proxyIP, m_curwbemconnect
                                                             .getPort());

                        else
                            curmao = m_wbemutils.getCIMOMMAO(m_hostOrIP,
                                                             m_curwbemconnect.getPort());

                    }
                    else {
                        curmao = m_wbemutils.getCIMOMMAO(m_hostOrIP, m_curwbemconnect
                                                         .getPort());

                    }

                    try {
                        // Clears type, model, UUID, chassis, name and subtypes so this
                        // connection's first-value-wins rules start fresh.
                        initDeviceParameters();
                        searchAndQuery(curNode, m_combinedWBEMCollectors, m_curwbemconnect);

                        // The order matters: manageNormalizedUniqueIDENTs can drop the npar or
                        // hpvm namespace from m_CSClassNameMap, and that has to happen before
                        // manageMROs writes route objects from the map.
                        setDeviceParameters(curNode);
                        manageNormalizedUniqueIDENTs(curNode);

                        // create mros for the connection
                        manageMROs(curNode, curmao);

                    }
                    catch (Exception e) {
                        // A failure affects only this port; the loop goes on with the next saved
                        // connection.
                        DEBUG.severe(" wbem rule-based identification FAILED on device="
                                     + m_hostOrIP + " on port="
                                     + curmao.getPortNumber() + " exception="
                                     + e.getMessage());
                        DEBUG.exception(e);
                        m_gotException = true;
                    }

                }
            }

            DEBUG.exit(METHOD_NAME);
            return;
        }
    }

    /**
     * Rebuilds every per-run field, reads the default credentials and the proxy list, and builds
     * the static collectors and subtype list under the class lock the first time. It then reads
     * the non-SSL flag and the timeout. Runs from the constructor and again at the start of
     * identifyNode.
     */
    private synchronized void initialization() {
        final String METHOD_NAME = "MxWBEMRuleBasedIdentifier:initialization()";
        DEBUG.fine("MxWBEMRuleBasedIdentifier:initialization()");

        DEBUG.fine("<<-- WBEMRuleBasedIdentifier:inialization() is called");
        // set the globally used items to be used by the identifiers apis
        m_curwbemconnect = new MxWBEMConnect();
        m_wbemutils = new MxWBEMUtils();
        m_uniqueIdentUtil = new UniqueIdentifierUtility();
        m_cimomsOnHostList = null;

        // These maps are Hashtable or ConcurrentHashMap, both of which throw NullPointerException
        // on a null key or value.
        m_CSClassNameMap = new Hashtable();

        m_devSubTypes = new Vector();

        m_devUniqueIDENT = null;

        m_hostOrIP = null;

        m_gotException = false;

        m_setCSPath = false;

        m_normalizedContainerNodeUniqueIdentMap = new ConcurrentHashMap();

        m_profilesMap = new Hashtable();

        m_uuidList = new Hashtable();

        // this maps stores the wbem connect objects for
        // each of the ports.
        m_wbemconnects = new Hashtable();
        m_wmiproxyconnects = new Hashtable();

        // set the class objects and key WBEM paramerters to null.
        initDeviceParameters();

        m_globalCredList = m_wbemutils.getDefaultCredentials("wbem");

        // this retrieves ALL of the registered WMI proxies.
        try {
            MxWMIProxyController wmproxyCtlr = MxWMIProxyController
                                               .getDefaultController();
            m_proxyList = wmproxyCtlr.getWMIProxyList();

        }
        catch (MxObjectPersistenceException e) {
            DEBUG.fine("something is wrong getting list " + "of WMIProxies");
            DEBUG.exception(e);
            // On a persistence error the method returns here, so the rule files, non-SSL flag and
            // timeout are not processed in this call.
            return;
        }

        // load the wbem collectors once
        DEBUG
        .important(" MxWBEMRuleBasedIdentifier:initialize(), m_initialized=",
                   m_isInitialized);
        // The lock is on the class, and the flag is set only after loading completes.
        synchronized (MxWBEMRuleBasedIdentifier.class) {
            // Checked inside the class lock, so two instances initializing at the same time load
            // the rule files only once.
            if (m_isInitialized.equals(Boolean.FALSE)) {
                DEBUG
                .fine("  Initialization WBEM ID thread: loading pluginXMLFiles()");
                Vector wbemqueries = null;
                // A new vector is created before loading, so the file loop's collectors are its
                // only content.
                m_combinedWBEMCollectors = new Vector<MxWBEMCollectorElement>();
                loadPluginXMLFiles();

                // Builds the joined subtype list; with names A and B the result would be "A,B".
                m_virtualSubTypesToCheckSB.append(NodeSubTypeMapper.VPAR_SUBTYPE.toString());
                m_virtualSubTypesToCheckSB.append(",");
                m_virtualSubTypesToCheckSB.append(NodeSubTypeMapper.NPAR_SUBTYPE.toString());
                m_virtualSubTypesToCheckSB.append(",");
                m_virtualSubTypesToCheckSB.append(NodeSubTypeMapper.HPVMHOST_SUBTYPE.toString());
                m_virtualSubTypesToCheckSB.append(",");
                m_virtualSubTypesToCheckSB.append(NodeSubTypeMapper.HPVMGUEST_SUBTYPE.toString());
                m_virtualSubTypesToCheckSB.append(",");
                m_virtualSubTypesToCheckSB
                .append(NodeSubTypeMapper.HPSGCLUSTERMEMBER_SUBTYPE.toString());
                m_virtualSubTypesToCheckSB.append(",");
                m_virtualSubTypesToCheckSB
                .append(NodeSubTypeMapper.PRM_RESPAR_SUBTYPE.toString());
                m_virtualSubTypesToCheckSB.append(",");
                m_virtualSubTypesToCheckSB
                .append(NodeSubTypeMapper.WLM_RESPAR_SUBTYPE.toString());
                m_virtualSubTypesToCheckSB.append(",");
                m_virtualSubTypesToCheckSB
                .append(NodeSubTypeMapper.GWLM_RESPAR_SUBTYPE.toString());
                m_virtualSubTypesToCheckSB.append(",");
                m_virtualSubTypesToCheckSB
                .append(NodeSubTypeMapper.VPARMONITOR_SUBTYPE.toString());

                m_virtualSubTypesToCheck = new String(m_virtualSubTypesToCheckSB
                                                      .toString());
                // Set after the load even when loadPluginXMLFiles caught an error, so the files
                // are not read again.
                m_isInitialized = Boolean.TRUE;

            }
            else
                DEBUG
                .fine("  Initialization WBEM ID thread: pluginXMLFiles is already loaded");

        }

        // Only "false" after trimming, in any case, disables non-SSL, and a missing setting
        // defaults to "false". Any other text, such as "no", enables it.
        if (GlobalSettings.getProperty("WBEMnonSSLEnabled", "false")
            .trim().equalsIgnoreCase("false")) {
            m_globalNonSSLSupport = false;
            m_curwbemconnect.setNonSSLEnabledFlag(false);
        }

        else {
            m_globalNonSSLSupport = true;
            m_curwbemconnect.setNonSSLEnabledFlag(true);
        }

        // Get the timeout value from settings in database.
        int timeoutvalue = GlobalSettings.getPropertyAsInt("WBEMTimeOut", 60);
        // Defaults to 60 seconds when unset; the value replaces the static initial 180 for every
        // instance.
        String str = Integer.toString(timeoutvalue);
        m_wbemTimeout = Integer.parseInt(str);
        DEBUG.important("MxWBEMRuleBasedIdentifier:isInitialized="
                        + m_isInitialized + "; " + "WBEMTimeOut=" + m_wbemTimeout
                        + "(sec)");

        // The connection was created before the timeout was read, so it is given the value
        // explicitly here.
        m_curwbemconnect.setTimeout(m_wbemTimeout);

        DEBUG.exit(METHOD_NAME);

    }

    /**
     * initDeviceParameters - resets the type, subtypes, model, UUID, chassis, name and
     * unique identifier collected for the current device.
     */

    private void initDeviceParameters() {

        // Runs before each connection's queries so setHWAttribute's first-value-wins checks see
        // empty fields. m_devSubTypes is cleared in place and must already exist; initialization
        // creates it before calling here.
        m_devType = null;
        m_devSubTypes.clear();
        m_devModel = null;
        m_devUUID = null;
        m_devChassis = null;
        m_devName = null;
        m_devUniqueIDENT = null;
        m_devChassis = null;

    }

    /**
     * Merges virtual subtypes the node already had into the new identification state when this run
     * did not rediscover them and no remove flag blocks them. For nPar, vPar and VM subtypes whose
     * remove flag is "yes", it also deletes route objects and client attributes.
     */
    private void manageSubTypes(MxNode theNode) {
        List<String> mergedSubTypesInIDState = new ArrayList<String>();
        // compare existing subtypes with subtypes discovered in this round
        // if existing subtypes contain one of the virtual subtypes checked here
        // and the discovered subtypes do not contain it, put them in the merged subtype in
        // device ID state

        List<String> discoveredSubTypesInIDState = m_devIDState.getSubTypeList();
        List<String> existSubTypes = theNode.getDeviceSubTypes();
        // Any non-null flag blocks carrying a subtype forward, but only "yes" (ignoring case)
        // triggers cleanup. A flag of "no", for example, drops an nPar subtype without removing
        // its route objects.
        String removeNPar = m_devIDState
                            .getIdAttribute("removeNParSubType");
        String removeVPar = m_devIDState
                            .getIdAttribute("removeVParSubType");
        String removeHPVM = m_devIDState
                            .getIdAttribute("removeHPVMSubType");
        String removeWBEMSGMember = m_devIDState
                                    .getIdAttribute("removeWBEMSGMember");
        String removeResPar = m_devIDState
                              .getIdAttribute("removeResParSubType");
        Iterator<String> existSubTypeIter = existSubTypes.iterator();
        while (existSubTypeIter.hasNext()) {
            // Only subtypes whose name occurs somewhere in the joined virtual list are examined;
            // all others are left to other identifiers.
            String tmpSubType = existSubTypeIter.next();
            // those are currently be checked by WBEM rule-based
            if (m_virtualSubTypesToCheck.contains(tmpSubType)) {
                // Example: the node is stored with the nPar subtype, this run found none, and
                // removeNParSubType is unset, so the subtype is kept. VPARMONITOR_SUBTYPE passes
                // the check above but has no branch here, so an unconfirmed vPar monitor subtype
                // is not carried forward.
                if (!discoveredSubTypesInIDState.contains(tmpSubType)) {
                    if ((tmpSubType.equalsIgnoreCase(NodeSubTypeMapper.NPAR_SUBTYPE.toString()))
                        && (null == removeNPar)) {
                        mergedSubTypesInIDState.add(tmpSubType);
                    }
                    else
                        if ((tmpSubType
                             .equalsIgnoreCase(NodeSubTypeMapper.VPAR_SUBTYPE.toString()))
                            && (null == removeVPar)) {
                            mergedSubTypesInIDState.add(tmpSubType);
                        }
                        else
                            if (((tmpSubType
                                  .equalsIgnoreCase(NodeSubTypeMapper.HPVMHOST_SUBTYPE.toString())) || (tmpSubType
                                                                                      .equalsIgnoreCase(NodeSubTypeMapper.HPVMGUEST_SUBTYPE.toString())))
                                && (null == removeHPVM)) {
                                mergedSubTypesInIDState.add(tmpSubType);
                            }
                            else
                                if (((tmpSubType
                                      .equalsIgnoreCase(NodeSubTypeMapper.PRM_RESPAR_SUBTYPE.toString())) || (tmpSubType
                                                                                            .equalsIgnoreCase(NodeSubTypeMapper.WLM_RESPAR_SUBTYPE.toString())) || (tmpSubType
                                                                                                                                                  .equalsIgnoreCase(NodeSubTypeMapper.GWLM_RESPAR_SUBTYPE
                                                                                                                                                                    .toString())))
                                    && (null == removeResPar)) {
                                    mergedSubTypesInIDState.add(tmpSubType);
                                }
                                else
                                    if ((tmpSubType
                                         .equalsIgnoreCase(NodeSubTypeMapper.HPSGCLUSTERMEMBER_SUBTYPE
                                                           .toString()))
                                        && (null == removeWBEMSGMember))
                                        mergedSubTypesInIDState.add(tmpSubType);

                    // otherwise don't put them in the new device ID state
                }

                // check existing nodes to see if we can find any invalid property
                // and if so, remove then from the database
                if (tmpSubType.equalsIgnoreCase(NodeSubTypeMapper.NPAR_SUBTYPE.toString())) {
                    // Cleanup covers only nPar, vPar and the two VM subtypes; the cluster-member
                    // and resource-partition flags only stop carry-forward.
                    if ((null != removeNPar) && (removeNPar.equalsIgnoreCase("yes"))) {
                        // remove invalid MROs
                        m_wbemutils.removeInvalidMROByTypeOrSubType(theNode, tmpSubType, true);
                        removeInvalidClientAttrs(theNode, tmpSubType);
                    }

                }
                else
                    if (tmpSubType.equalsIgnoreCase(NodeSubTypeMapper.VPAR_SUBTYPE.toString())) {
                        if ((null != removeVPar) && (removeVPar.equalsIgnoreCase("yes"))) {
                            m_wbemutils.removeInvalidMROByTypeOrSubType(theNode, tmpSubType, true);
                            removeInvalidClientAttrs(theNode, tmpSubType);
                        }

                    }
                    else
                        if ((tmpSubType
                             .equalsIgnoreCase(NodeSubTypeMapper.HPVMHOST_SUBTYPE.toString())) || (tmpSubType
                                                                                 .equalsIgnoreCase(NodeSubTypeMapper.HPVMGUEST_SUBTYPE.toString()))) {
                            if ((null != removeHPVM) && (removeHPVM.equalsIgnoreCase("yes"))) {

                                m_wbemutils.removeInvalidMROByTypeOrSubType(theNode, tmpSubType, true);
                                removeInvalidClientAttrs(theNode, tmpSubType);

                            }
                        }
            }
        }

        // Subtypes are added only after every existing subtype has been examined, so the
        // discovered list checked inside the loop holds this run's findings alone.
        Iterator<String> mergedSubTypesIter = mergedSubTypesInIDState.iterator();
        while (mergedSubTypesIter.hasNext()) {
            String tmpSubType = mergedSubTypesIter.next();
            m_devIDState.addSubType(tmpSubType);
        }
    }

    /*
     * save all profiles per namespace and then create MROs right after the connection is
     * made and before anything gets removed. For MRO, first find the namespace and
     * profiles, save them first, then iterate through CSPath name space set, then for
     * each namespace, get the class name, then get objectpath for it, then create MRO
     * with CSpath and profiles. Before that we need to scope profiles per namespace.
     */
    private void manageMROs(MxNode curNode, CIMOMMAO curmao) {
        // For each namespace with both a CS class name and profiles, finds or creates a CIMOMMRO
        // and fills in the CS object path, a credential from the current connection, the access
        // object and the profiles, then adds or modifies it. Afterwards the node gets WBEM
        // protocol support, identification number, preferred name and proxy id, and is saved with
        // modifyMxNode.
        final String METHOD_NAME = "MxWBEMRuleBasedIdentifier:manageProfiles(curnode)";
        DEBUG.enter(METHOD_NAME);
        String profileStr = null;
        CIMOMMRO tmpMROObj = null;
        boolean isPersistentOk = false;
        String tmpNameSpace = null;
        String tmpCSClassName = null;
        boolean isNewMRO = false;

        Map<String, String> tmpCSPathMap = new Hashtable<String, String>();
        // Iterates over a copy, so later changes to m_CSClassNameMap cannot disturb the loop.
        tmpCSPathMap.putAll(m_CSClassNameMap);

        Set tmpCSPathSet = tmpCSPathMap.keySet();
        Iterator iter2 = tmpCSPathSet.iterator();
        while (iter2.hasNext()) { // hasMoreObjects
            tmpNameSpace = (String) iter2.next();

            DEBUG.fine(" ---> In manageMRO(), namespace=" + tmpNameSpace);
            // Namespaces without a non-empty profile vector are skipped, even if they have a CS
            // class name.
            Vector tmpProfiles = (Vector) m_profilesMap.get(tmpNameSpace);
            // create profiles
            if (null != tmpProfiles && !(tmpProfiles.isEmpty())) {

                tmpCSClassName = m_CSClassNameMap.get(tmpNameSpace);
                if (tmpCSClassName == null) {
                    DEBUG
                    .fine("   manageMRO(), classCsPath is null or empty for namespace="
                          + tmpNameSpace
                          + " for node="
                          + m_hostOrIP
                          + " no need to create MRO");
                    continue;
                }
                DEBUG.fine(" ---> In manageMRO(), CSClassName=" + tmpCSClassName);
                String theCsPath = null;

                if (null != tmpCSClassName) {

                    // Runs a live getInstances query. It returns null when no path could be
                    // obtained, and the route object is then written with that null path.
                    theCsPath = getCSPathFromObjPath(tmpNameSpace, tmpCSClassName);
                }
                else
                    DEBUG.important("  no cimCSClassName for namespace=" + tmpNameSpace);
                // create MROs
                // check if we already have MRO object, if so
                // then update it; if not then create a new one
                tmpMROObj = m_wbemutils
                            .getCIMOMMRO(curNode, tmpNameSpace, curmao, theCsPath);
                // The lookup by node, namespace, access object and path decides between the "add"
                // and "modify" operations below.
                if (null == tmpMROObj) {
                    tmpMROObj = new CIMOMMRO();
                    isNewMRO = true;
                }
                else
                    isNewMRO = false;

                tmpMROObj.setCimCSPath(theCsPath);

                MxCredential mrocred = null;
                String certName = m_curwbemconnect.getCertName();
                // The credential holds the node's standard device name, "wbem", the connection's
                // user and password, and the node GUID as text; the cert name is added only when
                // non-empty.
                mrocred = new MxCredential(curNode.getDeviceNameStandard(),
                                           "wbem", m_curwbemconnect.getUser(),
                                           m_curwbemconnect.getPasswd(), curNode
                                           .getGUID().toString());
                if (certName != null && !(certName.equals(""))) {
                    mrocred.setCertName(certName);
                    DEBUG.fine(" ---> In manageMRO(), use certname");
                }
                else
                    DEBUG.fine(" ---> In manageMRO(), user="
                               + m_curwbemconnect.getUser());
                tmpMROObj.setNodeLUID(curNode.getLUID());
                tmpMROObj.setNodeCredential(mrocred);
                tmpMROObj.setManagingType(1);
                tmpMROObj.setMao(curmao);

                tmpMROObj.setNameSpace(tmpNameSpace);
                Iterator itr = tmpProfiles.iterator();

                while (itr.hasNext()) {
                    String tmpProfile = (String) itr.next();
                    tmpMROObj.addProfile(tmpProfile);
                }

                // isPersistentOk is overwritten for every namespace, so after the loop it holds
                // only the last namespace's result.
                if (isNewMRO)
                    isPersistentOk = m_wbemutils.manageManagementPathObject(
                                                                            tmpMROObj, "add");
                else
                    isPersistentOk = m_wbemutils.manageManagementPathObject(
                                                                            tmpMROObj, "modify");

            } // if(null!=tmpProfiles)
            else
                DEBUG.fine("   manageMRO(), tmpprofiles is null or empty for namespace="
                           + tmpNameSpace
                           + " for node="
                           + m_hostOrIP
                           + " no need to create MRO");

        } // iter2 while

        // Failure is logged only when the last write failed and there is neither UUID nor name.
        // With a failed write but a UUID present, the node is still updated and saved, just
        // without WBEM protocol support.
        if (isPersistentOk == false
            && (null == m_devUUID && null == m_devName)) // failed
            DEBUG.fine(" -->adding/modifying MROs for " + m_hostOrIP + " failed");

        else { // successfully adding/modifing the mro objs
            if (isPersistentOk) {
                curNode.addProtocolSupport(MgmtProtoType_t.WBEM_PROTO, "1.0");
                DEBUG.fine("    ---> set wbem enabled to true for node="
                           + m_hostOrIP);
            }
            if (null != m_devUUID) { // m_devUUID != null
                curNode.setClientAttribute(ASSO_ID_NUMBER_CLIENT_ATTR,
                                           m_devUUID);
                DEBUG.fine("    ---> set identification number=" + m_devUUID
                           + " for node=" + m_hostOrIP);

            }

            // An invalid preferred name is ignored and m_devName is cleared, so later code sees no
            // name.
            if (null != m_devName) {
                try {
                    curNode.setPreferredNodeName(m_devName);
                    DEBUG.fine("    ---> set device name =" + m_devName
                               + " for node=" + m_hostOrIP);
                }
                catch (MxInvalidObjectNameException e) {
                    // ignore the invalid name
                    m_devName = null;
                }
            }

            try {
                // The proxy node is looked up by the connection's proxy IP, and its LUID becomes
                // the node's WMI proxy id; direct connections skip this step.
                String curproxyIP = m_curwbemconnect.getProxy();
                if (null != curproxyIP && !(curproxyIP.equals(""))) {
                    MxNode curProxy = MxNodeController
                                      .getDefaultControllerNoEx()
                                      .getNodeByIPAddress(curproxyIP);
                    curNode.setWmiProxyID(curProxy.getGUID().getLUID());
                    DEBUG.fine("    ---> set WMIMapperProxyID=" + curproxyIP
                               + " for node=" + m_hostOrIP);
                }
            }
            catch (MxException ex1) {
                DEBUG.exception(ex1);
                DEBUG.severe("   setwmiproxyid for node " + m_hostOrIP
                             + " failed");
            }

            // Saves every attribute change made above in one modifyNode call.
            if (modifyMxNode(curNode))
                DEBUG.fine("---->successfully created/modified MRO for node"
                           + m_hostOrIP);
        }

        DEBUG.exit(METHOD_NAME);
    }

    /**
     * Combines the current connection's VM, nPar and vPar results into the device's normalized
     * unique identifier and the identifiers of related nodes in the identification state, then
     * turns container CS paths into full object paths. Any non-null IsInVParMon or IsInComplex
     * value counts as set here.
     */
    private void manageNormalizedUniqueIDENTs(MxNode curNode) {
        // set the normalized unique identifiers of the self node and of the
        // npar, vpar and hpvm nodes found on the device id state

        String isAVPar = m_devIDState
                         .getIdAttribute(ID_STATE_IS_IN_VPARMON_STR);
        String isANPar = m_devIDState
                         .getIdAttribute(ID_STATE_IS_IN_COMPLEX_STR);
        boolean isAHPVMHostNode = false;

        // This is the state's subtype list, so it also holds subtypes from earlier connections of
        // the same run.
        List tmpSubTypeList = m_devIDState.getSubTypeList();
        // neither an HPVM host nor an HPVM guest was found
        if (!tmpSubTypeList.contains(NodeSubTypeMapper.HPVMHOST_SUBTYPE.toString())
            && !tmpSubTypeList.contains(NodeSubTypeMapper.HPVMGUEST_SUBTYPE.toString())) {
            // Only a value of "yes" (ignoring case) triggers the removal below.
            String hpvmNotSupported = curNode
                                      .getClientAttribute(TMP_ID_HPVM_NOT_SUPPORTED_ATTR);
            if (null != hpvmNotSupported
                && hpvmNotSupported.equalsIgnoreCase("yes")) {

                // Removing the namespace here keeps manageMROs from writing a VM route object for
                // this connection.
                String hpvmPath = m_CSClassNameMap.get("root/cimv2/hpvm");
                if (null != hpvmPath) {
                    m_CSClassNameMap.remove("root/cimv2/hpvm");
                    DEBUG
                    .fine("<<<<---- hpvm class path is removed for dev="
                          + m_hostOrIP + " ---->>>>");
                }

                curNode.removeClientAttribute(TMP_ID_HPVM_NOT_SUPPORTED_ATTR);
                curNode
                .removeClientAttribute(TMP_ID_HPVM_UNIQUEIDENTIFIER);

                m_devIDState.addIdAttribute("removeHPVMSubType", "yes");
            }

        }
        else {
            // The host's guests are named and addressed before the device's own identifier is set.
            if (tmpSubTypeList.contains(NodeSubTypeMapper.HPVMHOST_SUBTYPE.toString())) {
                isAHPVMHostNode = true;

                manageHPVMGuests(curNode);

            }
            // this is hpvm provider unique identifier
            String hpvmUUID = curNode
                              .getClientAttribute(TMP_ID_HPVM_UNIQUEIDENTIFIER);

            // The VM provider's identifier becomes the device identifier, and the temporary
            // attribute is removed once it has been consumed.
            String normalizedUniqueIdent = m_uniqueIdentUtil
                                           .normalizeUniqueID(hpvmUUID, true, true);

            m_devUniqueIDENT = normalizedUniqueIdent;
            m_devIDState.addNormUniqueIDENTToList(m_devUniqueIDENT);

            curNode.removeClientAttribute(TMP_ID_HPVM_UNIQUEIDENTIFIER);
        }

        // nPar handling runs first and is told whether the node is in a vPar monitor. vPar
        // handling then gets the complex flag and afterwards adds the vPar subtype, whatever its
        // return value.
        if (null != isANPar)
            manageNParsWhenNParProviderIsOkay(curNode, isAVPar);

        if (null != isAVPar) {
            manageVParsWhenVParProviderIsOkay(curNode, isANPar);

            // FIXME: this part assumes that we always got the subtypes
            m_devIDState.addSubType(NodeSubTypeMapper.VPAR_SUBTYPE.toString());

        }

        // Must run while m_curwbemconnect is still the connection that reported the containers,
        // because it queries that CIMOM.
        manageContainerCsPath(curNode);

    }

    /**
     * Replaces each stored "namespace|class" container path with the object path returned by a
     * live query on m_curwbemconnect. When the query yields no path, null is passed as the new
     * value.
     */
    private void manageContainerCsPath(MxNode curNode) {
        String complexCsPath = m_devIDState.getIdAttribute(ID_STATE_COMPLEX_CSPATH_ATTR);
        String vparMonCsPath = m_devIDState.getIdAttribute(ID_STATE_VPARMON_CSPATH_ATTR);
        String tmpCIMObjPath = null;

        if (null != complexCsPath) {
            tmpCIMObjPath = getContainerCIMObjectPath(complexCsPath);
            DEBUG.fine("  ++++>>>complex cim object path =" + tmpCIMObjPath);
            m_devIDState.clearIdAttribute(ID_STATE_COMPLEX_CSPATH_ATTR);
            m_devIDState.addIdAttribute(ID_STATE_COMPLEX_CSPATH_ATTR, tmpCIMObjPath);
        }

        if (null != vparMonCsPath) {
            tmpCIMObjPath = getContainerCIMObjectPath(vparMonCsPath);
            DEBUG
            .fine("  ++++>>>vparmonitor cim object path =" + tmpCIMObjPath);
            m_devIDState.clearIdAttribute(ID_STATE_VPARMON_CSPATH_ATTR);
            m_devIDState.addIdAttribute(ID_STATE_VPARMON_CSPATH_ATTR,
                                        tmpCIMObjPath);
        }
    }

    // this is for adding the admin IP address or renaming the guests found on the host.
    private void manageHPVMGuests(MxNode curNode) {
        // Each guest is tagged with the host's name, then either receives its admin address as an
        // IP address or is renamed "<host>_<guest>". A running guest with isStartedOnRemoteHost
        // "false" gets the IP, and with "true" is renamed. Otherwise a non-empty AdminAddress
        // means the IP and an empty one means renaming, whether or not the guest is on.
        String curNodeName = curNode.getNameString();
        ArrayList<MxNode> guestsHostedRemotely = new ArrayList<MxNode>();
        ArrayList<MxNode> hpvmguestList = m_devIDState.getListOfNodesByType(ID_STATE_HPVMGUEST_STR);
        if (null != hpvmguestList) {
            StringBuffer guestNameBuf = null;
            String elementName = null;
            String adminIP = null;
            String isStartedOnRemoteHost = null;
            String isOn = null;
            String isDistributed = null;
            boolean rename = true;
            boolean addIP = false;

            Iterator itr = hpvmguestList.iterator();
            while (itr.hasNext()) {
                MxNode tmpGuestNode = (MxNode) itr.next();
                // Reset for every guest so one guest's decision never carries over to the next.
                rename = true;
                addIP = false;
                adminIP = tmpGuestNode.getClientAttribute(HPVM_ADMIN_ADDRESS_ATTR);
                isStartedOnRemoteHost = tmpGuestNode.getClientAttribute(HPVM_IS_STARTED_ON_REMOTE_HOST_ATTR);

                isOn = tmpGuestNode.getClientAttribute(HPVM_IS_ON_ATTR);
                isDistributed = tmpGuestNode.getClientAttribute(HPVM_IS_DISTRIBUTED_ATTR);
                tmpGuestNode.setClientAttribute(ID_TREAD_VMHOSTPROVIDER_CLIENT_ATTR, curNodeName);

                // Example: isOn "true", isStartedOnRemoteHost missing and a non-empty AdminAddress
                // lead to adding the IP; the same guest with an empty address keeps the default
                // and is renamed.
                if (null != isOn && isOn.equalsIgnoreCase("true")) {
                    if (null != isStartedOnRemoteHost && isStartedOnRemoteHost.equalsIgnoreCase("false")) {
                        rename = false;
                        addIP = true;
                    }
                    else
                        if (null != isStartedOnRemoteHost && isStartedOnRemoteHost.equalsIgnoreCase("true")) {
                            rename = true;
                            addIP = false;
                        }
                        else
                            if (null != adminIP && adminIP.length() > 0) {
                                rename = false;
                                addIP = true;
                            }
                }
                else
                    if (null != adminIP && adminIP.length() > 0) {
                        rename = false;
                        addIP = true;
                    }

                // add IP address
                // also put the admin as ip address part
                if (addIP) {
                    DEBUG.fine(" admin IP address for hpvmguest =" + adminIP + " for guest="
                               + tmpGuestNode.getNameString());
                    tmpGuestNode.addIPAddress(adminIP);
                }

                // update the hpvmguest Node Name
                if (true == rename) {
                    // Host "hostA" and guest "g1" give "hostA_g1"; a guest with an empty name uses
                    // its unique identifier after the underscore instead. An invalid name is only
                    // logged.
                    elementName = tmpGuestNode.getNameString();
                    guestNameBuf = new StringBuffer();
                    guestNameBuf.append(curNodeName);
                    guestNameBuf.append("_");
                    if (null != elementName && elementName.length() > 0)
                        guestNameBuf.append(elementName);
                    else
                        guestNameBuf.append(tmpGuestNode.getUniqueIdentifier());

                    try {
                        tmpGuestNode.setDeviceName(guestNameBuf.toString());
                    }
                    catch (MxInvalidNodeNameException e) {
                        DEBUG.panic(" Node Name exception for hpvmguest node");
                    }
                    DEBUG.fine(" hpvmguest name sets to "
                               + tmpGuestNode.getNameString());
                }

            }

            // if there is not node to be removed, then we set guestsHostedRemotely to
            // null
            if (guestsHostedRemotely.size() == 0)
                guestsHostedRemotely = null;
            else {
                itr = guestsHostedRemotely.iterator();
                while (itr.hasNext()) {
                    MxNode remoteHPVMGuestNode = (MxNode) itr.next();
                    if (hpvmguestList.contains(remoteHPVMGuestNode)) {
                        hpvmguestList.remove(remoteHPVMGuestNode);
                        myDebug
                        .fine(" hpvm guest node is hosted from a remote host; remove it from the hpvmguest list in ID"
                              + remoteHPVMGuestNode.getNameString());
                    }
                }
            }

        }

    }

    /**
     * Builds the nPar identifier as the complex identifier + "_P" + partition ID, and uses an
     * existing vPar monitor node with that identifier to tell an nPar from a vPar inside it.
     * Returns false, leaving the self node unchanged, when there is no complex identifier or no
     * partition ID; otherwise it also assigns identifiers to the other nPar nodes.
     */
    private boolean manageNParsWhenNParProviderIsOkay(MxNode curNode, String isAVpar) {
        String deviceUniqueIdent = null;
        String normalizedContainerUniqeIdent = null;

        DEBUG.fine("  <<< ----- setting up npar unique identifier ---- >>>");

        // find out if we have a complex unique identifier yet
        String existingValue = m_normalizedContainerNodeUniqueIdentMap
                               .get(ID_STATE_CONTAINER_COMPLEX_STR);
        // The first call without a container value falls back to the device UUID, stores it and
        // stamps it on the complex container nodes; later calls reuse the stored value.
        if (null == existingValue) {
            if (null == m_devUUID) {
                DEBUG
                .panic("  <<<<<?????>>>> complex unique ident is null for dev="
                       + m_hostOrIP);
                return false;
            }
            normalizedContainerUniqeIdent = m_devUUID;
            m_normalizedContainerNodeUniqueIdentMap.put(ID_STATE_CONTAINER_COMPLEX_STR,
                                                        m_devUUID);

            DEBUG.fine("===> put complex unique identifier to idstate="
                       + m_devUUID + ", for dev=" + m_hostOrIP);

            // set the complex unique identifier for the associated complex nodes
            ArrayList<MxNode> complexList = m_devIDState.getListOfNodesByType(ID_STATE_CONTAINER_COMPLEX_STR);
            if (null != complexList) {
                Iterator itr = complexList.iterator();
                while (itr.hasNext()) {
                    MxNode aComplex = (MxNode) itr.next();

                    aComplex
                    .setUniqueIdentifier(normalizedContainerUniqeIdent);
                    DEBUG
                    .fine("===> set unique identifier for container node, complex="
                          + normalizedContainerUniqeIdent
                          + ", for complexnode="
                          + aComplex.getDebugString());
                }

            }
        }
        else
            normalizedContainerUniqeIdent = existingValue;

        String parID = curNode
                       .getClientAttribute(ASSO_PARTITION_ID_CLIENT_ATTR);
        if (null == parID) {
            DEBUG.panic("  <<<<<?????>>>> partitionID is null for dev="
                        + m_hostOrIP);
            return false;
        }

        // Example: complex "C1" and partition ID "2" give "C1_P2", which is then normalized.
        String uniqueIdent2 = "_P" + parID;
        deviceUniqueIdent = normalizedContainerUniqeIdent + uniqueIdent2;
        deviceUniqueIdent = m_uniqueIdentUtil.normalizeUniqueID(
                                                                deviceUniqueIdent, true, true);

        // now search for a vpar monitor node with this unique identifier
        MxNode goodVparMonNode = m_wbemutils.getGoodTypeSubTypeNodeByUniqueIdent(
                                                                                 NodeSubTypeMapper.VPARMONITOR_SUBTYPE.toString(), deviceUniqueIdent, false);
        // A monitor node carrying this nPar identifier means a vPar monitor runs in this
        // partition.
        if (null != goodVparMonNode) {

            // A monitor exists with this nPar's identifier although the node itself did not report
            // being in one, so the node is a vPar identified as "<nPar identifier>_<node name>",
            // normalized.
            if (null == isAVpar) {
                // this node is actually a vpar
                m_devUniqueIDENT = deviceUniqueIdent + "_"
                                   + curNode.getNameString();
                m_devUniqueIDENT = m_uniqueIdentUtil.normalizeUniqueID(
                                                                        m_devUniqueIDENT, true, true);

                m_devIDState.addNormUniqueIDENTToList(m_devUniqueIDENT);

                m_devIDState.addSubType(NodeSubTypeMapper.VPAR_SUBTYPE.toString());

                // Records the node's device key as text under badvpardevkey in the identification
                // state.
                m_devIDState.addIdAttribute(ID_STATE_BAD_VPAR_DEVKEY_STR, Integer
                                            .toString(curNode.getDeviceKey()));

                // remove the temp attributes.
                curNode
                .removeClientAttribute(ASSO_CMPLX_PARTLABEL_CLIENT_ATTR);
                // The partition attributes and temporary complex identifier are dropped because
                // the node is no longer treated as an nPar.
                curNode.removeClientAttribute(ASSO_PARTITION_ID_CLIENT_ATTR);
                curNode.removeClientAttribute(ASSO_PARTITION_NAME_CLIENT_ATTR);
                curNode.removeClientAttribute(TMP_ID_COMPLEX_UNIQUEIDENT_CLIENT_ATTR);

                curNode.setClientAttribute(ASSO_VPARMON_UNIQUEIDENT_CLIENT_ATTR, deviceUniqueIdent);
                curNode.setClientAttribute(ID_STATE_IS_IN_VPARMON_STR, "yes");

                // also remove the npar class path and MROs

                String nParPath = m_CSClassNameMap.get("root/cimv2/npar");
                if (null != nParPath) {
                    m_CSClassNameMap.remove("root/cimv2/npar");

                    DEBUG
                    .fine("<<<<---- npar class path is removed for dev="
                          + m_hostOrIP + " ---->>>>");
                }

                // These flags are read later by manageSubTypes; the nPar route objects are deleted
                // right away.
                m_devIDState.addIdAttribute("removeNParSubType", "yes");
                m_devIDState.addIdAttribute("removeVParMonSubType", "yes");

                m_wbemutils.removeInvalidMROByTypeOrSubType(curNode,
                                                            NodeSubTypeMapper.NPAR_SUBTYPE.toString(), true);
            }
        }

        else { // not found, the original provider data is corret

            // When the node did report a vPar monitor, nothing is set here and the vPar handling
            // supplies the identifier.
            if (null == isAVpar) {
                m_devUniqueIDENT = m_uniqueIdentUtil.normalizeUniqueID(deviceUniqueIdent,
                                                                       true, true);
                m_devIDState.addNormUniqueIDENTToList(m_devUniqueIDENT);
                DEBUG
                .fine("===> this npar is not a vpar, put npar unique identifier to idstate="
                      + m_devUniqueIDENT
                      + ", for self node dev="
                      + m_hostOrIP);
                // add the npar complex unique ident as part of the client attribute
                curNode.setClientAttribute(TMP_ID_COMPLEX_UNIQUEIDENT_CLIENT_ATTR, normalizedContainerUniqeIdent);

                // FIXME: this part assumes that we always got the subtypes
                m_devIDState.addSubType(NodeSubTypeMapper.NPAR_SUBTYPE.toString());

            }

        }
        // now set the other npars
        ArrayList<MxNode> nparList = m_devIDState.getListOfNodesByType(ID_STATE_NPAR_STR);
        if (null != nparList) {
            Iterator itr = nparList.iterator();
            while (itr.hasNext()) {
                MxNode aNPar = (MxNode) itr.next();
                String tmpUniqueIdent = null;
                String tmpDeviceUniqueIdent = null;
                String nparParID = aNPar
                                   .getClientAttribute(ASSO_PARTITION_ID_CLIENT_ATTR);
                // Other nPars get "<complex>_P<id>" without normalization; an nPar with no
                // partition ID is only logged.
                if (null != nparParID) {

                    tmpUniqueIdent = "_P" + nparParID;
                    tmpDeviceUniqueIdent = normalizedContainerUniqeIdent
                                           + tmpUniqueIdent;

                    aNPar.setUniqueIdentifier(tmpDeviceUniqueIdent);

                    DEBUG
                    .fine("===> set npar unique identifier for associated npar="
                          + tmpDeviceUniqueIdent);
                    // it has the same complex unique identifier
                    aNPar.setClientAttribute(TMP_ID_COMPLEX_UNIQUEIDENT_CLIENT_ATTR, normalizedContainerUniqeIdent);
                }
                else
                    DEBUG.panic("  <<<<<?????>>>> partitionID is null");

            }
        }
        return true;
    }

    /**
     * Identifies the device as a vPar of the monitor recorded in the container map, converts a
     * misidentified monitor node, names the monitor containers, and copies nPar details onto a
     * monitor that shares an nPar's identifier. Returns false, changing nothing, when no monitor
     * identifier was collected.
     */
    private boolean manageVParsWhenVParProviderIsOkay(MxNode curNode, String isInNPar) {
        String deviceUniqueIdent = null;
        String normalizedContainerUniqueIdent = null;

        DEBUG.fine("  <<< ----- setting up vpar unique identifier ---- >>>");

        normalizedContainerUniqueIdent = m_normalizedContainerNodeUniqueIdentMap
                                         .get(ID_STATE_CONTAINER_VPARMON_STR);
        if (null == normalizedContainerUniqueIdent) {
            DEBUG
            .panic("  <<<<<?????>>>> vparmonitor unique ident is null for dev="
                   + m_hostOrIP);
            return false;
        }

        String vParName = curNode.getClientAttribute(ASSO_VPARNAME_CLIENT_ATTR);

        // if vpar name is null, use the first part of the node name
        if (null == vParName) {
            // With no VParName and node name "alpha.beta", the vPar name is "alpha", so the
            // identifier is "<monitor>_alpha" before normalization.
            String tmpNodeName = curNode.getNameString();
            String[] nodeNameVec = tmpNodeName.split("\\.");
            vParName = nodeNameVec[0];
            DEBUG
            .fine("  <<<<<?????>>>> vparname is null from LocalPartition, use node name for dev="
                  + vParName);
        }

        String uniqueIdent2 = "_" + vParName;
        deviceUniqueIdent = normalizedContainerUniqueIdent + uniqueIdent2;
        m_devUniqueIDENT = m_uniqueIdentUtil.normalizeUniqueID(deviceUniqueIdent,
                                                               true, true);

        m_devIDState.addNormUniqueIDENTToList(m_devUniqueIDENT);
        DEBUG.fine("  ---> add vpar self node normalized uniqueIdentifier="
                   + m_devUniqueIDENT + ", for self node=" + m_hostOrIP);
        curNode.setClientAttribute(ASSO_VPARMON_UNIQUEIDENT_CLIENT_ATTR,
                                   normalizedContainerUniqueIdent);

        // now remove the npar class path

        String nParPath = m_CSClassNameMap.get("root/cimv2/npar");
        // The npar namespace is removed so manageMROs writes no nPar route object for a vPar.
        if (null != nParPath) {
            m_CSClassNameMap.remove("root/cimv2/npar");

            DEBUG.fine("<<<<---- npar class path is removed for dev="
                       + m_hostOrIP + " ---->>>>");
        }

        // if search for a bad vpar monitor node in the db,
        // if found,turn that node to vpar node and set the unique identifier of this vpar
        // to the vpar monitor unique identifier

        MxNode badVParMonNode = m_wbemutils.getGoodTypeSubTypeNodeByUniqueIdent(NodeSubTypeMapper.VPARMONITOR_SUBTYPE.toString(),
                                                                                normalizedContainerUniqueIdent, false);
        // A monitor node found under this identifier that has at least one IP address is converted
        // into a vPar by the helper below.
        if ((null != badVParMonNode)
            && (badVParMonNode.getIPAddressCount() > 0)) {
            fixBadVParAsNParAndVParMonitor(badVParMonNode,
                                           normalizedContainerUniqueIdent);
        }

        // Set whenever a monitor identifier exists, whether or not a conversion happened.
        m_devIDState.addIdAttribute("removeNParSubType", "yes");
        m_devIDState.addIdAttribute("removeVParMonSubType", "yes");

        // now set the other vpars
        ArrayList<MxNode> vparList = m_devIDState.getListOfNodesByType(ID_STATE_VPAR_STR);
        // Other vPars get "<monitor>_<name>" without normalization, and their fallback uses the
        // whole node name rather than its first label.
        if (null != vparList) {
            Iterator itr = vparList.iterator();
            while (itr.hasNext()) {
                MxNode aVPar = (MxNode) itr.next();
                String devUIDForVpar = null;
                String vParNameInID = aVPar
                                      .getClientAttribute(ASSO_VPARNAME_CLIENT_ATTR);

                if (null == vParNameInID) {
                    DEBUG
                    .fine("  <<<<--->>>> vparname is null, use node name");
                    vParNameInID = aVPar.getNameString();
                }
                String tmpUniqueIdent2 = "_" + vParNameInID;
                devUIDForVpar = normalizedContainerUniqueIdent
                                + tmpUniqueIdent2;

                aVPar.setUniqueIdentifier(devUIDForVpar);
                aVPar.setClientAttribute(ASSO_VPARMON_UNIQUEIDENT_CLIENT_ATTR, normalizedContainerUniqueIdent);

                DEBUG
                .fine("  ---> set unique identifier for associated vpar node="
                      + devUIDForVpar);

            }
        }

        ArrayList<MxNode> vparMonList = m_devIDState.getListOfNodesByType(ID_STATE_CONTAINER_VPARMON_STR);
        if (null != vparMonList) {
            String vparMonUniqueIdent = null;
            String nparUniqueIdent = null;
            Iterator itr_1 = vparMonList.iterator();
            while (itr_1.hasNext()) {
                MxNode aVParMon = (MxNode) itr_1.next();
                vparMonUniqueIdent = aVParMon.getUniqueIdentifier();
                // if the server is not in a complex, name the vpar monitor after the
                // device UUID
                if (false == isInComplex()) {
                    // Example: a server not in a complex with device UUID "U1" gives
                    // "vParMonitor_Sys_U1", or just "vParMonitor_Sys" without a UUID. Inside a
                    // complex the name is set only through the nPar match below.
                    setContainerDevName(aVParMon, VPAR_MONITOR_SYS_NAME_STR, m_devUUID);
                }

                DEBUG.fine(" vparmonitor name =" + aVParMon.getNameString());

                // find the npar associated with this vparmon and
                // put the npar attributes to the vparmon node
                ArrayList<MxNode> nParList = m_devIDState.getListOfNodesByType(ID_STATE_NPAR_STR);
                if (null != nParList) {
                    Iterator itr_2 = nParList.iterator();
                    while (itr_2.hasNext()) {
                        MxNode aNPar = (MxNode) itr_2.next();
                        nparUniqueIdent = aNPar.getUniqueIdentifier();
                        DEBUG.fine("nparuniqueID = " + nparUniqueIdent
                                   + ", vparmonuniqueID=" + vparMonUniqueIdent);
                        // Matched ignoring case, and only the first matching nPar is used because
                        // of the break.
                        if (nparUniqueIdent.equalsIgnoreCase(vparMonUniqueIdent)) {
                            aVParMon.addDeviceSubType("nPar");

                            aVParMon
                            .setClientAttribute(
                                                ASSO_PARTITION_ID_CLIENT_ATTR, aNPar
                                                .getClientAttribute(ASSO_PARTITION_ID_CLIENT_ATTR));

                            String nparNameLabel = aNPar
                                                   .getClientAttribute(ASSO_CMPLX_PARTLABEL_CLIENT_ATTR);

                            aVParMon
                            .setClientAttribute(
                                                ASSO_CMPLX_PARTLABEL_CLIENT_ATTR,
                                                nparNameLabel);

                            String nparName = aNPar
                                              .getClientAttribute(ASSO_PARTITION_NAME_CLIENT_ATTR);

                            String complexCreatorSerialNum = m_devIDState
                                                             .getIdAttribute(ID_STATE_COMPLEX_CREATOR_SERIALNUM_STR);

                            if (null != nparName) {
                                aVParMon
                                .setClientAttribute(
                                                    ASSO_PARTITION_NAME_CLIENT_ATTR,
                                                    nparName);

                                // Partition name "p1" with creator serial "S1" gives "p1_S1".
                                // Without a serial the monitor identifier replaces it, and without
                                // a partition name "vParMonitor_nPar" is the base.
                                if (null == complexCreatorSerialNum)
                                    setContainerDevName(aVParMon, nparName,
                                                        normalizedContainerUniqueIdent);

                                else
                                    setContainerDevName(aVParMon, nparName,
                                                        complexCreatorSerialNum);

                            }
                            else {
                                if (null == complexCreatorSerialNum)
                                    setContainerDevName(aVParMon,
                                                        VPAR_MONITOR_NPAR_NAME_STR,
                                                        normalizedContainerUniqueIdent);
                                else
                                    setContainerDevName(aVParMon,
                                                        VPAR_MONITOR_NPAR_NAME_STR,
                                                        complexCreatorSerialNum);

                            }
                            break;
                        }
                    }
                }

            }

        }
        return true;
    }

    /**
     * Runs only when the server is not in a complex, and passes the identifying number on. When a
     * UUID is known and no normalized identifier has been collected, the normalized UUID becomes
     * the identifier. If a Complex node or vPar monitor node already owns that UUID, the node's
     * identifier is set to "" instead.
     */
    private void manageUUIDs(MxNode curNode) {
        // server is not in complex so we an use the temp attribute first
        if ((false == isInComplex())) {
            // The key is filled by setHWAttribute for both IdentifyingNumber and
            // WinIdentifyingNumber.
            if (m_uuidList.containsKey(WINIDENTIFYINGNUMBER)) {
                // set the temp unique identifying number

                String winIdentValue = m_uuidList
                                       .get(WINIDENTIFYINGNUMBER);
                m_devIDState.addIdAttribute(WIN_IDENT_STR, winIdentValue);

                DEBUG.fine("  -----> set ms.identifyingnumber attribute="
                           + winIdentValue + ", setting uniqueIdentifier for "
                           + m_hostOrIP);
            }

            if (m_devUUID != null) {
                // Any identifier collected earlier, from a UniqueIdentifier attribute or from the
                // VM, nPar or vPar handling, takes precedence over the UUID.
                if (m_devIDState.getNormUniqueIDENTList().size() == 0) {

                    String normalizedUniqueIdent = m_uniqueIdentUtil
                                                   .normalizeUniqueID(m_devUUID, true, true);

                    // The lookup uses the raw UUID from setHWAttribute, which is already
                    // upper-cased, not the normalized form.
                    MxNode goodComplexNode = m_wbemutils.getGoodTypeSubTypeNodeByUniqueIdent("Complex",
                                                                                             m_devUUID, true);

                    if (null != goodComplexNode) {
                        // it means this node is npar, so no need to do anything
                        curNode.setUniqueIdentifier("");

                        DEBUG
                        .fine("  <<<----->>> found a complex with this UUID, don't set devic unique identifier to "
                              + m_devUUID + ", for " + m_hostOrIP);
                    }
                    else {
                        MxNode goodVParMonNode = m_wbemutils
                                                 .getGoodTypeSubTypeNodeByUniqueIdent(NodeSubTypeMapper.VPARMONITOR_SUBTYPE
                                                                                      .toString(), m_devUUID, false);
                        if (null != goodVParMonNode) // we found an vparmonitor node
                        // clear the unique identifier
                        {
                            // it means this node is an npar, so no need to do anything
                            curNode
                            .setUniqueIdentifier("");

                            DEBUG
                            .fine("  <<<----->>> found a vparmon with this UUID, don't set devic unique identifier to "
                                  + m_devUUID
                                  + ", for "
                                  + m_hostOrIP);

                        }
                        else {
                            m_devUniqueIDENT = normalizedUniqueIdent;
                            m_devIDState.addNormUniqueIDENTToList(normalizedUniqueIdent);

                            DEBUG
                            .fine("  -----> server doesn't have other unique identifier,"
                                  + ", setting uniqueIdentifier="
                                  + m_devUniqueIDENT
                                  + ", for " + m_hostOrIP);
                        }
                    }
                }

                else {
                    // this server is an vpar, so nothing to be done
                    DEBUG
                    .fine("  -----> server is an vpar, uniqueidentifier="
                          + m_devUniqueIDENT + ", for " + m_hostOrIP);
                }
            }
            else
                DEBUG.fine("  -----> uniqueIdentifier is null, for "
                           + m_hostOrIP);
        }
        else
            DEBUG
            .fine("  -----> server is in complex, no need to set the temparary ms.identifyingnumber attribute for "
                  + m_hostOrIP);

    }

    /**
     * Applies to guests only. HPVM_UUID is set to the identifier in lower case, and HPVM_HOST to
     * the host name resolved from HPVMHost_IP when present. "HPVM_GUEST_UUID_" + identifier maps
     * to the identifier, e.g. "HPVM_GUEST_UUID_AB12" = "AB12". removeInvalidClientAttrs later
     * rebuilds that attribute name from HPVM_UUID in upper case.
     */
    private void manageSpecialAttrsForHPVMs(MxNode curNode) {
        String attrName = null;
        if (m_devIDState.getSubTypeList().contains(
                                                   NodeSubTypeMapper.HPVMGUEST_SUBTYPE.toString())) {
            attrName = SPECIAL_VSE_VMUUID_CLIENT_ATTR;
            if (null == m_devUniqueIDENT) {
                DEBUG
                .panic("   <<<<????>>>>> m_devUniqueIdent , for node="
                       + m_hostOrIP + " is null");
            }
            curNode.setClientAttribute(attrName, m_devUniqueIDENT
                                       .toLowerCase());
            String hpvmHostIP = curNode
                                .getClientAttribute(ASSO_HPVMHOST_IP_CLIENT_ATTR);
            if (null != hpvmHostIP) {
                String hpvmHostName = MxGetHostName.getHostNameByIP(hpvmHostIP);
                curNode
                .setClientAttribute(SPECIAL_VMHOST_CLIENT_ATTR,
                                    hpvmHostName);

            }

            DEBUG.fine("    ===> node attr added,attrName=" + attrName
                       + ", attrvalue=" + m_devUniqueIDENT + ", for node="
                       + m_hostOrIP);

            attrName = ASSO_VMGUESTUUID_CLIENT_ATTR + m_devUniqueIDENT;
            curNode.setClientAttribute(attrName, m_devUniqueIDENT);

            DEBUG.fine("    ===> node attr added,attrName=" + attrName
                       + ", attrvalue=" + m_devUniqueIDENT + ", for node="
                       + m_hostOrIP);

        }
    }

    /**
     * Fills a missing type from the chassis or with "", a missing model with "", applies the LINUX
     * patch, scores confidence and writes one state entry per subtype. Scores: type and model give
     * 50, type only 25, model only 5, and neither gives 0, which writes nothing.
     */
    private void setDeviceParameters(MxNode curNode) {

        // Store the device identification state parameters and recalculate the
        // conference levels for the device.

        if (null != m_devType)
            DEBUG
            .fine("MxWBEMRuleBasedIdentifier:type=" + m_devType + " for " + m_hostOrIP);
        else {
            // The ChassisTypes value is used verbatim as the device type.
            if (null != m_devChassis) {
                DEBUG.fine("MxWBEMRuleBasedIdentifier:ChassisType="
                           + m_devChassis
                           + " overwrite devicetype for device=" + m_hostOrIP);
                m_devType = m_devChassis;
            }
            else {
                m_devType = "";
                DEBUG.fine("MxWBEMRuleBasedIdentifier:type = NULL for " + m_hostOrIP);
            }
        }

        if (m_devSubTypes.size() > 0) {
            Iterator iter = m_devSubTypes.iterator();

            while (iter.hasNext()) {
                String tmpDevSubType = (String) iter.next();

                DEBUG.fine("MxWBEMRuleBasedIdentifier:subtype="
                           + tmpDevSubType + " for " + m_hostOrIP);
            }
        }

        else {
            DEBUG
            .fine("MxWBEMRuleBasedIdentifier:subtype = NULL for " + m_hostOrIP);
        }

        if (null != m_devModel)
            DEBUG
            .fine("MxWBEMRuleBasedIdentifier:model=" + m_devModel + " for " + m_hostOrIP);
        else {
            m_devModel = "";
            DEBUG.fine("MxWBEMRuleBasedIdentifier:model = NULL for " + m_hostOrIP);

        }

        // The OS type comes from an OSName attribute handled by setSWAttribute in this or an
        // earlier connection.
        String osType = m_devIDState.getOSType();

        if (null != osType) {
            if (osType.equalsIgnoreCase("LINUX"))
                patchLinuxIPFDevType();
        }

        int conferenceLevel = 0;

        // Example: type "Server" with an empty model scores 25; an empty type with model "X"
        // scores 5.
        if (((m_devType.length() > 0) && (m_devModel.length() > 0)))
            conferenceLevel = 50;
        else
            if ((m_devType.length() > 0))
                conferenceLevel = 25;
            else
                if ((m_devModel.length() > 0))
                    conferenceLevel = 5;

        DEBUG.fine("MxWBEMRuleBasedIdentifier:AddIdStateInfo(), conference level="
                   + conferenceLevel + " for " + m_hostOrIP);

        if (conferenceLevel > 0) {

            String tmpDevSubType = "";

            // With no subtypes, a single entry is written with "" as the subtype.
            if (m_devSubTypes.isEmpty()) {

                m_devIDState.addIdStateInfo(m_devType, "", m_devModel,
                                            conferenceLevel, true);
                DEBUG.fine("MxWBEMRuleBasedIdentifier:AddIdStateInfo(), type="
                           + m_devType + " subtype is empty" + " model="
                           + m_devModel + " for " + m_hostOrIP);

            }

            else {
                Iterator iter = m_devSubTypes.iterator();
                while (iter.hasNext()) {
                    tmpDevSubType = (String) iter.next();
                    m_devIDState.addIdStateInfo(m_devType, tmpDevSubType,
                                                m_devModel, conferenceLevel, true);

                    DEBUG.fine("MxWBEMRuleBasedIdentifier:AddIdStateInfo(), type="
                               + m_devType + " subtype=" + tmpDevSubType
                               + " for " + m_hostOrIP);
                }
            }

        }

    }

    /**
     * Removes client attributes belonging to a subtype being withdrawn. A vPar also loses the nPar
     * partition attributes, and any other subtype changes nothing.
     */
    private void removeInvalidClientAttrs(MxNode theNode, String tmpSubType) {
        if (tmpSubType.equalsIgnoreCase(NodeSubTypeMapper.NPAR_SUBTYPE.toString())) {
            theNode.removeClientAttribute(ASSO_CMPLX_PARTLABEL_CLIENT_ATTR);
            theNode.removeClientAttribute(ASSO_PARTITION_ID_CLIENT_ATTR);
            theNode.removeClientAttribute(ASSO_PARTITION_NAME_CLIENT_ATTR);
            theNode.removeClientAttribute(TMP_ID_COMPLEX_UNIQUEIDENT_CLIENT_ATTR);
            theNode
            .removeClientAttribute(TMP_ID_IS_A_LOCAL_NPAR_ATTR);

        } // end of npar
        else
            if (tmpSubType.equalsIgnoreCase(NodeSubTypeMapper.VPAR_SUBTYPE.toString())) {
                theNode
                .removeClientAttribute(ASSO_VPARMON_UNIQUEIDENT_CLIENT_ATTR);
                theNode
                .removeClientAttribute(TMP_ID_IS_A_LOCAL_VPAR_ATTR);
                theNode.removeClientAttribute(ASSO_VPARNAME_CLIENT_ATTR);

                // those are npar's attributes
                theNode
                .removeClientAttribute(ASSO_CMPLX_PARTLABEL_CLIENT_ATTR);
                theNode.removeClientAttribute(ASSO_PARTITION_ID_CLIENT_ATTR);
                theNode.removeClientAttribute(ASSO_PARTITION_NAME_CLIENT_ATTR);
                theNode.removeClientAttribute(TMP_ID_COMPLEX_UNIQUEIDENT_CLIENT_ATTR);
                theNode.removeClientAttribute(TMP_ID_IS_A_LOCAL_NPAR_ATTR);

            } // end of vpar
        else
            if ((tmpSubType.equalsIgnoreCase(NodeSubTypeMapper.HPVMHOST_SUBTYPE.toString())) || (tmpSubType.equalsIgnoreCase(NodeSubTypeMapper.HPVMGUEST_SUBTYPE.toString()))) {
                // The attribute name is rebuilt from the stored HPVM_UUID in upper case, so
                // HPVM_UUID "ab12" removes "HPVM_GUEST_UUID_AB12".
                String guestUUID = theNode.getClientAttribute(SPECIAL_VSE_VMUUID_CLIENT_ATTR);
                if (null != guestUUID) {

                    StringBuffer tmpClientAttr = new StringBuffer();
                    tmpClientAttr.append(ASSO_VMGUESTUUID_CLIENT_ATTR);
                    tmpClientAttr.append(guestUUID.toUpperCase());

                    theNode.removeClientAttribute(tmpClientAttr.toString());
                    theNode
                    .removeClientAttribute(SPECIAL_VSE_VMUUID_CLIENT_ATTR);

                }
                theNode
                .removeClientAttribute(TMP_ID_HPVMHOST_UNIQUEIDENT_ATTR);

                theNode
                .removeClientAttribute(ASSO_VMGUESTFROMHOST_CLIENT_ATTR);

                theNode.removeClientAttribute(SPECIAL_VMHOST_CLIENT_ATTR);

                theNode.removeClientAttribute(ASSO_HPVMHOST_IP_CLIENT_ATTR);

                // remove temp client attributes
                theNode
                .removeClientAttribute(TMP_ID_HPVMHOST_UNIQUEIDENT_ATTR);

                theNode.removeClientAttribute(HPVM_IS_ON_ATTR);
                theNode
                .removeClientAttribute(HPVM_IS_DISTRIBUTED_ATTR);
                theNode
                .removeClientAttribute(HPVM_ADMIN_ADDRESS_ATTR);
                theNode
                .removeClientAttribute(HPVM_SERVICEGUARD_PKG_ATTR);

            } // end of hpvm host/guest

    }

    /**
     * Runs each rule collector, in vector order, against one connection. The primary and self
     * queries come first; only when they return data do the container and associated queries run
     * and their results get merged into the node and state. An exception in one element is logged,
     * and the loop continues with the next element.
     */
    private synchronized void searchAndQuery(MxNode curNode,
                                             Vector<MxWBEMCollectorElement> wbemElmts, MxWBEMConnect curwbemconnect) {
        Iterator itr_1 = wbemElmts.iterator();

        DEBUG
        .fine("<-------------------------- Search and Query begin for node="
              + m_hostOrIP + " ------------------------->");

        for (int i = 0; i < wbemElmts.size(); i++) {
            String cimNS = null;
            String cimCSName = null;
            try {
                MxWBEMCollectorElement curCollElmt = wbemElmts
                                                     .elementAt(i);
                cimNS = curCollElmt.getPrimaryWBEMQuery().getNameSpace();
                cimCSName = curCollElmt.getPrimaryWBEMQuery().getClassName();

                DEBUG
                .fine(" <================= for each wbem element ns=" + cimNS
                      + ", classname=" + cimCSName + " ====================="
                      + ">");

                // Filled by the callee; an empty list after the call means the primary query
                // returned nothing.
                CopyOnWriteArrayList<MxIDNodeData> partialSelfNodeAttrs = new CopyOnWriteArrayList();

                getAndSetSelfNodeAttrsAndValues(curwbemconnect,m_wbemutils,curCollElmt,partialSelfNodeAttrs);

                // only continues when we pass the primary query
                if (partialSelfNodeAttrs.size() == 0) { // set to zero only when failed
                    // to
                    // pass the primary query
                    DEBUG.fine("    --> no namespace/class is supported");
                    // Error code -3 disconnects the connection object, which the remaining
                    // elements keep using.
                    if (curCollElmt.getPrimaryWBEMQuery().getWBEMErrorCode() == -3)
                        curwbemconnect.disconnect();

                }
                else {

                    // first get all attributes from the results
                    CopyOnWriteArrayList<MxIDNodeData> partialContainerNodeAttrs = new CopyOnWriteArrayList();
                    // Container and associated queries are issued only after the primary query
                    // succeeded, on the same connection.
                    getAndSetContainerNodeAttrsAndValues(curwbemconnect,
                                                         m_wbemutils, curCollElmt, partialContainerNodeAttrs);

                    CopyOnWriteArrayList<CopyOnWriteArrayList<MxIDNodeData>> partialAssoNodeAttrs = new CopyOnWriteArrayList();
                    getAndSetAssoNodesAttrsAndValues(curwbemconnect,
                                                     m_wbemutils, curCollElmt, partialAssoNodeAttrs);

                    // manage all these data and put the results to the device
                    // identification state
                    manageAllAttrsAndValuesForOneElement(curNode, curCollElmt,
                                                         partialSelfNodeAttrs, partialContainerNodeAttrs,
                                                         partialAssoNodeAttrs);

                }

            }

            catch (Exception e) {

                DEBUG
                .important("exception happens in searchAndQuery(), cimNS="
                           + cimNS + ", cimCSName=" + cimCSName
                           + e.getMessage());

            }
        } // end of for loop
        DEBUG
        .fine("    <--------------------- Search and Query end  -------------------->");
    }

    /*
     * method called in searchAndQuery for WBEM Rule based identification; it gets the
     * self node info. from the primary query and the self queries. If the primary query
     * returns nothing, the remove attributes are set on the device id state.
     */

    public void getAndSetSelfNodeAttrsAndValues(MxWBEMConnect curwbemconnect,
                                                MxWBEMUtils m_wbemutil, MxWBEMCollectorElement curCollElmt,
                                                CopyOnWriteArrayList<MxIDNodeData> selfNodeAttrsAndValues) {
        // there should be only one map but I don't wanna pass it that way.
        CopyOnWriteArrayList<CopyOnWriteArrayList<MxIDNodeData>> selfIDList = new CopyOnWriteArrayList();

        // The primary query's results land in selfIDList; only if that list is non-empty do the
        // self queries append to it. All inner lists are then flattened into the caller's list.
        curCollElmt.getAndSetNodeAttrsAndValues("primarywbemquery",
                                                curwbemconnect, m_wbemutil, selfIDList);

        MxWBEMQuery primQuery = curCollElmt.getPrimaryWBEMQuery();
        String nameSpace = primQuery.getNameSpace();
        String className = primQuery.getClassName();

        if (selfIDList.size() == 0) {
            // remove idstate attribute
            int wbemErrCode = primQuery.getWBEMErrorCode();
            // The primary query's error code decides which remove flag, if any, is set; the self
            // queries are then skipped.
            setRemoveIDStateAttribute(nameSpace, className, wbemErrCode);
            return;
        }
        curCollElmt.getAndSetNodeAttrsAndValues("self", curwbemconnect, m_wbemutil,
                                                selfIDList);
        Iterator itr = selfIDList.iterator();
        while (itr.hasNext()) {
            CopyOnWriteArrayList<MxIDNodeData> nodeIDs = (CopyOnWriteArrayList<MxIDNodeData>) itr
                                                         .next();
            selfNodeAttrsAndValues.addAll(nodeIDs);

        }

        DEBUG
        .fine(" <++++++++++ nodes attrs and values for self nodes,wbemquery="
              + curCollElmt.getPrimaryWBEMQuery().getNameSpace()
              + ", classname=" + curCollElmt.getPrimaryWBEMQuery().getClassName()
              + " for node=" + curwbemconnect.getManagedSystem()
              + "++++++++++>");

        Iterator itr_1 = selfNodeAttrsAndValues.iterator();
        while (itr_1.hasNext()) {
            MxIDNodeData selfNodeObj = (MxIDNodeData) itr_1.next();

            DEBUG.fine("     -->node attrname=" + selfNodeObj.getAttrName()
                       + ", type=" + selfNodeObj.getAttrTypeStr() + ", value="
                       + selfNodeObj.getAttrValue());
        }

    }

    /*
     * in this method, we get attributes and values for container nodes
     */
    public void getAndSetContainerNodeAttrsAndValues(MxWBEMConnect curwbemconnect,
                                                     MxWBEMUtils m_wbemutil, MxWBEMCollectorElement curCollElmt,
                                                     CopyOnWriteArrayList<MxIDNodeData> containerNodeAttrsAndValues) {

        // Every container instance's attributes are flattened into one list, so
        // setContainerNodeAttrsAndValues builds a single container node from them.
        CopyOnWriteArrayList<CopyOnWriteArrayList<MxIDNodeData>> aIDList = new CopyOnWriteArrayList();

        curCollElmt.getAndSetNodeAttrsAndValues("container", curwbemconnect,
                                                m_wbemutil, aIDList);
        // no container node attribute gets set
        if (aIDList.size() == 0) {
            return;
        }
        DEBUG.fine(" <++++++++++ attrs and values for container nodes,wbemquery="
                   + curCollElmt.getPrimaryWBEMQuery().getNameSpace()
                   + ", classname="
                   + " for node=" + curwbemconnect.getManagedSystem()
                   + "++++++++++>");

        Iterator itr_1 = aIDList.iterator();
        while (itr_1.hasNext()) {
            CopyOnWriteArrayList<MxIDNodeData> nodeIDs = (CopyOnWriteArrayList<MxIDNodeData>) itr_1
                                                         .next();
            containerNodeAttrsAndValues.addAll(nodeIDs);

        }
        Iterator itr = containerNodeAttrsAndValues.iterator();

        while (itr.hasNext()) {
            MxIDNodeData containerNodeObj = (MxIDNodeData) itr.next();

            DEBUG.fine("     -->containernode attrname="
                       + containerNodeObj.getAttrName() + ", type="
                       + containerNodeObj.getAttrTypeStr() + ", value="
                       + containerNodeObj.getAttrValue());
        }

    }

    /**
     * Expects "namespace|class". Without a "|", reading index 1 throws
     * ArrayIndexOutOfBoundsException. Returns the connection's object path after a getInstances
     * query, with no instance keys set, or null when the query fails.
     */
    private String getContainerCIMObjectPath(String containerCsPathData) {
        StringBuffer attrNameStrBuf = new StringBuffer();
        String cimObjPathStr = null;
        String nameSpace = null;
        String className = null;
        String[] attrValueVec = containerCsPathData.split("\\|");
        nameSpace = attrValueVec[0];
        className = attrValueVec[1];
        // we already have the CSPath
        // but we need to get the client Object Path so the node manager
        // can pick up it
        CIMObjectPath cimObjPath = null;
        Enumeration ciminsts = null;

        DEBUG.fine("  wbem timeout value=" + m_wbemTimeout);
        try {
            // The timeout is converted to milliseconds, e.g. 60 seconds becomes 60000.
            ciminsts = m_curwbemconnect.getInstances(nameSpace, className,
                                                     (m_wbemTimeout * 1000));
            if (null != ciminsts)
                cimObjPath = m_curwbemconnect.getCIMObjectPath();

        }

        catch (CIMException e)
        {
            DEBUG.exception(e);
            DEBUG
            .severe(" >>>????>>> get CIMException from getInstances() e="
                    + e.getMessage() + " on dev=" + m_hostOrIP);
        }

        catch (MxWBEMException e)
        {
            DEBUG.exception(e);
            DEBUG
            .severe(" >>>????>>> get MxWBEMException from getInstances() e="
                    + e.getMessage() + " on dev=" + m_hostOrIP);
        }

        if (null == cimObjPath) {
            DEBUG.severe(" >>>????>>> CIMObjPath is null on dev="
                         + m_hostOrIP);
        }
        else {

            cimObjPathStr = cimObjPath.toString();
            DEBUG.fine("  cimObjPath.getObjectName= "
                       + cimObjPath.getObjectName() + " toString="
                       + cimObjPathStr);
        }

        return cimObjPathStr;
    }

    /**
     * Base "cx" with identifier "ID9" gives "cx_ID9". A null base leaves the node unnamed, and an
     * invalid name is only logged.
     */
    private void setContainerDevName(MxNode containerNode, String tmpDevName,
                                     String uniqueIDENT) {
        // the device name is <tmpDevName>_<uniqueIDENT> when a unique
        // identifier is given, otherwise tmpDevName
        if (null != tmpDevName) {
            String strTmp = null;
            String strVirtualDevName = new String(tmpDevName);
            if (null != uniqueIDENT) {
                strTmp = strVirtualDevName
                         + UUID_SEPARATOR_FOR_VIRTUAL + uniqueIDENT;

            }
            else
                strTmp = strVirtualDevName;

            DEBUG.panic(" ===> container device name from wbem=" + tmpDevName
                        + ", after replaced=" + strVirtualDevName
                        + ", the final devicename=" + strTmp);
            try {
                containerNode.setDeviceName(strTmp);
                DEBUG.fine(" ---> set container device name to" + strTmp);
            }
            catch (MxInvalidNodeNameException e) {
                DEBUG.panic(" <<<???>>> device name is invalid");
            }
        }
    }

    /**
     * Fills the caller's list with one inner list per associated instance; the rest of the method
     * only logs them.
     */
    public void getAndSetAssoNodesAttrsAndValues(MxWBEMConnect curwbemconnect,
                                                 MxWBEMUtils m_wbemutil, MxWBEMCollectorElement curCollElmt,
                                                 CopyOnWriteArrayList<CopyOnWriteArrayList<MxIDNodeData>> assoNodeAttrsAndValues) {
        curCollElmt.getAndSetNodeAttrsAndValues("associated", curwbemconnect,
                                                m_wbemutil, assoNodeAttrsAndValues);
        DEBUG
        .fine(" <++++++++++ nodes attrs and values for asso nodes,wbemquery="
              + curCollElmt.getPrimaryWBEMQuery().getNameSpace()
              + " for node=" + curwbemconnect.getManagedSystem()
              + "++++++++++>");

        Iterator itr = assoNodeAttrsAndValues.iterator();
        while (itr.hasNext()) {
            CopyOnWriteArrayList<MxIDNodeData> oneAssoNodeAttrList = (CopyOnWriteArrayList) itr
                                                                     .next();
            Iterator itr_1 = oneAssoNodeAttrList.iterator();
            while (itr_1.hasNext()) {
                MxIDNodeData oneAssoNodeObj = (MxIDNodeData) itr_1.next();
                DEBUG.fine("     -->assonode attrname="
                           + oneAssoNodeObj.getAttrName() + ", type="
                           + oneAssoNodeObj.getAttrTypeStr() + ", value="
                           + oneAssoNodeObj.getAttrValue());
            }
        }

    }

    /**
     * Self data goes first so m_devUniqueIDENT and the device attributes exist. Container data
     * comes next so container identifiers are in m_normalizedContainerNodeUniqueIdentMap when
     * associated nPar and vPar nodes read them.
     */
    public synchronized void manageAllAttrsAndValuesForOneElement(MxNode curNode,
                                                                  MxWBEMCollectorElement curCollElmt,
                                                                  CopyOnWriteArrayList<MxIDNodeData> allSelfIDData,
                                                                  CopyOnWriteArrayList<MxIDNodeData> allContainerIDData,
                                                                  CopyOnWriteArrayList<CopyOnWriteArrayList<MxIDNodeData>> allAssoIDData) {

        DEBUG.fine("<=========== for primary query ===========>");

        // first set self node
        setSelfNodeAttrsAndValues(curNode, allSelfIDData);

        DEBUG.fine("<=========== extended queries for self nodes ===========>");
        // then set container node
        setContainerNodeAttrsAndValues(curCollElmt.getContainerType(),
                                       allContainerIDData);

        // then set associated nodes
        setAssoNodesAttrsAndValues(curNode, curCollElmt.getAssociatedType(),
                                   allAssoIDData);
    }

    /**
     * Dispatches each self-node attribute by name: a name containing "CsPath" fills
     * m_CSClassNameMap, one containing "Profile" fills m_profilesMap, and "UniqueIdentifier" sets
     * the device identifier. Anything else goes to setHWAttribute when its type is 2 and to
     * setSWAttribute otherwise. The checks run in that order, so a name containing both markers is
     * treated as a CsPath.
     */
    public synchronized void setSelfNodeAttrsAndValues(MxNode curNode,
                                                       CopyOnWriteArrayList<MxIDNodeData> selfNodeAttrs) {
        if (selfNodeAttrs.size() == 0) {
            return;
        }
        DEBUG.fine("    <----- for self node ---->");

        Iterator itr = selfNodeAttrs.iterator();

        while (itr.hasNext()) {
            MxIDNodeData selfNodeObj = (MxIDNodeData) itr.next();

            String attrName = selfNodeObj.getAttrName();
            String attrValue = selfNodeObj.getAttrValue();
            int attrType = selfNodeObj.getAttrType();

            DEBUG.fine("     -->node attrname=" + attrName + ", type="
                       + selfNodeObj.getAttrTypeStr() + ", value=" + attrValue);

            // Both name and value must contain "|": value "root/cimv2|ClassX" maps "root/cimv2" to
            // "ClassX". A missing "|" throws, and searchAndQuery's catch ends this collector
            // element.
            if (attrName.indexOf(MPO_CSPATH_ATTR) != -1) {
                // the info was returned in the format of namespace|class name
                String[] attrNameVec = attrName.split("\\|");
                String firstPart = attrNameVec[0];
                String secondPart = attrNameVec[1];
                String nameSpace = null;
                String className = null;
                String[] attrValueVec = attrValue.split("\\|");
                nameSpace = attrValueVec[0];
                className = attrValueVec[1];

                DEBUG.fine("  ---> CSPath, namespace=" + nameSpace, ", className="
                           + className);
                m_CSClassNameMap.put(nameSpace, className);

            }

            else
                if (attrName.indexOf(MPO_PROFILE_ATTR) != -1) {
                    // the attribute name is in the format of <name>|namespace
                    String[] attrNameVec = attrName.split("\\|");
                    // Name "Profile|root/x" with value "P1" adds "P1" to the profiles of "root/x".
                    // A repeated profile is skipped, and the stored vector is replaced by a copy.
                    String firstPart = attrNameVec[0];
                    String nameSpace = attrNameVec[1];

                    DEBUG.fine("  ---> Profile, firstPart=" + firstPart
                               + ", nameSpace=" + nameSpace);

                    Vector profiles = (Vector) m_profilesMap.get(nameSpace);

                    if (null == profiles) {

                        Vector tmpProfiles = new Vector();
                        tmpProfiles.add(attrValue);
                        m_profilesMap.put(nameSpace, tmpProfiles);

                        DEBUG
                        .fine("      <<<<>>>>In Profile, get namespace="
                              + nameSpace + " new profile=" + attrValue);
                    }

                    else {
                        Vector tmpProfiles = new Vector();

                        if (!profiles.contains(attrValue)) {

                            profiles.add(attrValue);
                            DEBUG
                            .fine("  <<<<>>>>In Profile, get namespace="
                                  + nameSpace
                                  + " new profile="
                                  + attrValue
                                  + " is added to the existing profiles");
                        }
                        else
                            DEBUG
                            .fine("  <<<<>>>>In Profile, get namespace="
                                  + nameSpace
                                  + " profile="
                                  + attrValue
                                  + " already exists in profiles");

                        tmpProfiles.addAll(profiles);
                        m_profilesMap.put(nameSpace, tmpProfiles);

                    }

                }

            else
                if (attrName
                    .equalsIgnoreCase(UNIQUEIDENTIFIER_ATTR)) {

                    // Also added to the state's normalized list, so manageUUIDs will not fall back
                    // to the UUID afterwards.
                    String normalizedUniqueIdent = m_uniqueIdentUtil
                                                   .normalizeUniqueID(attrValue, true, true);

                    m_devUniqueIDENT = normalizedUniqueIdent;
                    m_devIDState.addNormUniqueIDENTToList(m_devUniqueIDENT);
                    DEBUG
                    .fine(" -----> normalized unique identifier="
                          + normalizedUniqueIdent + ", for dev="
                          + m_hostOrIP);
                }

                else
                    if (attrType == 2) {
                        // Invalid-name exceptions from either setter are ignored, and processing
                        // continues with the next attribute.
                        try {
                            setHWAttribute(curNode, attrName, attrValue);
                        }
                        catch (MxInvalidNodeNameException e) {
                            // It's not supposed to get an exception.
                        }
                    }
                    else {
                        try {
                            setSWAttribute(curNode, attrName, attrValue);
                        }
                        catch (MxInvalidNodeNameException e) {
                            // It's not supposed to get an exception.
                        }
                    }

        }
    }

    /**
     * Builds one new undeployed MxNode from the container attributes, records its identifier and
     * CS path in shared state, names it, and files it under the container type in the
     * identification state. Attributes with null or empty values are skipped entirely.
     */
    public synchronized void setContainerNodeAttrsAndValues(String containerType,
                                                            CopyOnWriteArrayList<MxIDNodeData> containerNodeAttrs) {
        String normalizedUniqueIdent = null;
        String tmpDeviceName = null;
        if (containerNodeAttrs.size() == 0) {
            return;
        }
        DEBUG.fine("    <----- for container node ---->");
        MxNode containerNode = new MxNode();
        // Forces the undeployed snooze time whatever the MxNode default is.
        if (containerNode.getSnoozeTime() != MxNode.SNOOZE_UNDEPLOYED)
            containerNode.setSnoozeTime(MxNode.SNOOZE_UNDEPLOYED);

        Iterator itr = containerNodeAttrs.iterator();
        while (itr.hasNext()) {
            MxIDNodeData containerNodeObj = (MxIDNodeData) itr.next();

            String attrName = containerNodeObj.getAttrName();
            String attrValue = containerNodeObj.getAttrValue();
            int attrType = containerNodeObj.getAttrType();

            DEBUG.fine("     -->node attrname=" + attrName + ", type="
                       + containerNodeObj.getAttrTypeStr() + ", value=" + attrValue);

            if (((null != attrValue) && (!attrValue.equals(""))))
                if (attrName.indexOf(MPO_CSPATH_ATTR) != -1) {
                    // the info was returned in the format of namespace|class name
                    String[] attrNameVec = attrName.split("\\|");
                    String firstPart = attrNameVec[0];
                    String secondPart = attrNameVec[1];
                    StringBuffer tmpBuf = new StringBuffer();
                    tmpBuf.append(containerType);
                    tmpBuf.append("_");
                    tmpBuf.append(firstPart);

                    // Example: container "complex" with attribute "CsPath|x" stores its value
                    // under "complex_CsPath".
                    m_devIDState.addIdAttribute(tmpBuf.toString(), attrValue);
                    DEBUG.fine("  ---> container CSPath" + tmpBuf.toString()
                               + ", atrValue=" + attrValue);

                }
                else
                    if (attrName
                        .equalsIgnoreCase(UNIQUEIDENTIFIER_ATTR)) {

                        normalizedUniqueIdent = m_uniqueIdentUtil.normalizeUniqueID(
                                                                                    attrValue, true, true);

                        String existingValue = m_normalizedContainerNodeUniqueIdentMap
                                               .get(containerType);

                        // A second identifier for the same container type is only logged; this
                        // container node then gets no identifier.
                        if (null != existingValue) {

                            DEBUG
                            .panic("  <====????====> unique identifier="
                                   + attrValue + ", for containertype="
                                   + containerType);

                        }
                        else {
                            m_normalizedContainerNodeUniqueIdentMap.put(containerType,
                                                                        normalizedUniqueIdent);

                            containerNode
                            .setUniqueIdentifier(normalizedUniqueIdent);

                            DEBUG
                            .fine("===> unique identifier for container type="
                                  + containerType + ", for dev="
                                  + m_hostOrIP);
                        }
                    }

                    else
                        if (attrName.equalsIgnoreCase(DEVICE_NAME_ATTR))
                            tmpDeviceName = attrValue;

                        else
                            if ("OSName".equals(attrName)) {
                                containerNode.setOSName(attrValue);
                            }
                            else
                                if ("OSNameStr".equals(attrName)) {
                                    containerNode.setOSNameStr(attrValue);
                                }

                                else
                                    if (attrType == 2) {

                                        // Type 2 names other than these three are dropped here,
                                        // whereas associated nodes keep them as client attributes.
                                        if ("DeviceType".equals(attrName)) {
                                            containerNode.setDeviceType(attrValue);
                                        }

                                        else
                                            if ("DeviceSubType".equals(attrName)) {
                                                containerNode
                                                .addDeviceSubType(attrValue);
                                            }
                                            else
                                                if ("Model".equals(attrName)) {
                                                    containerNode.setModel(attrValue);
                                                }

                                    }

                                    else
                                        containerNode.setClientAttribute(attrName,
                                                                         attrValue);
        }

        // Base "cx" with creator serial "S1" gives "cx_S1". Without a serial, the normalized
        // identifier is used for the name and recorded as the creator serial.
        if (containerType.equalsIgnoreCase(ID_STATE_CONTAINER_COMPLEX_STR)) {
            String creatorSerialNumber = containerNode
                                         .getClientAttribute(ASSO_COMPLEX_CREATOR_SERIALNUM_CLIENT_ATTR);

            m_devIDState.clearIdAttribute(ID_STATE_COMPLEX_CREATOR_SERIALNUM_STR);

            if (null == creatorSerialNumber) {
                setContainerDevName(containerNode, tmpDeviceName,
                                    normalizedUniqueIdent);
                m_devIDState.addIdAttribute(
                                            ID_STATE_COMPLEX_CREATOR_SERIALNUM_STR, normalizedUniqueIdent);

                DEBUG
                .panic(" ???===> creatorSerialNumber of complex is null, server= "
                       + m_hostOrIP);
            }

            else {
                m_devIDState.addIdAttribute(
                                            ID_STATE_COMPLEX_CREATOR_SERIALNUM_STR, creatorSerialNumber);

                setContainerDevName(containerNode, tmpDeviceName,
                                    creatorSerialNumber);

            }

        }
        else
            setContainerDevName(containerNode, tmpDeviceName, null);

        // Each call adds a one-node list under the container type.
        ArrayList<MxNode> newContainerList = new ArrayList<MxNode>();
        newContainerList.add(containerNode);
        m_devIDState.addListOfNodes(containerType, newContainerList);
        DEBUG.fine("    <<<===>>>added container nodetype=" + containerType
                   + " to the map");

    }

    /**
     * Builds one undeployed MxNode per inner list, mapping UniqueIdentifier, DeviceName, the OS
     * fields, type 2 type/subtype/model names, and client attributes for the rest. It then adds
     * host or container identifiers according to the associated type, and files all nodes under
     * that type in one addListOfNodes call.
     */
    public synchronized void setAssoNodesAttrsAndValues(MxNode curNode,
                                                        String assoNodeType,
                                                        CopyOnWriteArrayList<CopyOnWriteArrayList<MxIDNodeData>> assoNodesAttrs) {
        // every associated node needs a device name; if none is returned for an
        // npar node, its unique identifier is used as the device name

        String normalizedUniqueIdent = null;
        String attrName = null;
        String attrValue = null;

        // used for an npar node
        boolean isPartitionNameNull = false;
        int attrType = 0;
        if (assoNodesAttrs.size() == 0) {
            return;
        }

        DEBUG.fine("    <-------- for associated nodes -------->");

        String hostDNSName = curNode.getDeviceNameStandard();
        ArrayList<MxNode> assoNodes = new ArrayList<MxNode>();

        Iterator itr = assoNodesAttrs.iterator();
        while (itr.hasNext()) {
            CopyOnWriteArrayList<MxIDNodeData> oneAssoNodeAttrList = (CopyOnWriteArrayList) itr
                                                                     .next();
            DEBUG.fine("      <-- for each associated node -->");
            MxNode curAssoNode = new MxNode();

            if (curAssoNode.getSnoozeTime() != MxNode.SNOOZE_UNDEPLOYED)
                curAssoNode.setSnoozeTime(MxNode.SNOOZE_UNDEPLOYED);

            Iterator itr_1 = oneAssoNodeAttrList.iterator();
            while (itr_1.hasNext()) {

                // used for an npar node
                isPartitionNameNull = false;
                MxIDNodeData oneAssoNodeObj = (MxIDNodeData) itr_1.next();
                attrName = oneAssoNodeObj.getAttrName();
                attrValue = oneAssoNodeObj.getAttrValue();
                attrType = oneAssoNodeObj.getAttrType();

                DEBUG.fine("     -->node attrname=" + attrName + ", type="
                           + oneAssoNodeObj.getAttrTypeStr() + ", value="
                           + attrValue);

                // The identifier is normalized the same way as the device's own, so host and guest
                // lookups compare like values.
                if (attrName.equalsIgnoreCase(UNIQUEIDENTIFIER_ATTR)) {
                    normalizedUniqueIdent = m_uniqueIdentUtil.normalizeUniqueID(
                                                                                 attrValue, true, true);

                    curAssoNode.setUniqueIdentifier(normalizedUniqueIdent);

                    DEBUG
                    .fine(" -----> normalized unique identifier="
                          + normalizedUniqueIdent + ", for assoType="
                          + assoNodeType + ", for dev=" + m_hostOrIP);

                }

                else
                    if (attrName.equalsIgnoreCase(DEVICE_NAME_ATTR)) {
                        if ((null == attrValue) || (attrValue.length() == 0))
                            isPartitionNameNull = true;
                        else
                            try {
                                curAssoNode.setDeviceName(attrValue);
                            }
                            catch (MxInvalidNodeNameException e) {
                                DEBUG.panic(" <<<???>>> device name is invalid");
                            }
                    }

                    else
                        if ("OSName".equals(attrName)) {
                            curAssoNode.setOSName(attrValue);
                        }
                        else
                            if ("OSNameStr".equals(attrName)) {
                                curAssoNode.setOSNameStr(attrValue);
                            }

                            else
                                if (attrType == 2) {
                                    if ("DeviceType".equals(attrName)) {
                                        curAssoNode.setDeviceType(attrValue);
                                    }

                                    else
                                        if ("DeviceSubType".equals(attrName)) {
                                            curAssoNode.addDeviceSubType(attrValue);
                                        }
                                        else
                                            if ("Model".equals(attrName)) {
                                                curAssoNode.setModel(attrValue);
                                            }
                                            else
                                                curAssoNode.setClientAttribute(
                                                                               attrName, attrValue);

                                }
                                else
                                    curAssoNode.setClientAttribute(attrName, attrValue);

            }

            // now the last step,set host name attribute

            String containerUniqueIdent = null;
            // A guest gets the host's identifier and the host's standard device name as temporary
            // and VM-host attributes.
            if (assoNodeType.equalsIgnoreCase(ID_STATE_HPVMGUEST_STR)) {
                // put host name to sub-node
                containerUniqueIdent = m_devUniqueIDENT;

                if (containerUniqueIdent != null) curAssoNode.setClientAttribute(
                                                                                 TMP_ID_HPVMHOST_UNIQUEIDENT_ATTR, containerUniqueIdent);
                curAssoNode.setClientAttribute(SPECIAL_VMHOST_CLIENT_ATTR,
                                               hostDNSName);
            }
            else
                if (assoNodeType.equalsIgnoreCase(ID_STATE_NPAR_STR)) {
                    // put complex unique identifier to sub-node

                    containerUniqueIdent = m_normalizedContainerNodeUniqueIdentMap
                                           .get(ID_STATE_CONTAINER_COMPLEX_STR);

                    if (containerUniqueIdent != null) curAssoNode.setClientAttribute(
                                                                                     TMP_ID_COMPLEX_UNIQUEIDENT_CLIENT_ATTR, containerUniqueIdent);

                    // A blank DeviceName on an nPar makes its unique identifier the device name;
                    // failures, including a null identifier, are only logged.
                    if (isPartitionNameNull == true) {
                        DEBUG.fine(" partition name is null");
                        // use the unique Identifier of that node as device name
                        String uniqueID = curAssoNode.getUniqueIdentifier();
                        try {
                            curAssoNode.setDeviceName(uniqueID);
                        }
                        catch (MxInvalidNodeNameException e) {
                            DEBUG
                            .panic(" <<<???>>> got MxInvalidNodeNameException; device name is invalid");
                        }

                        catch (Exception ex) {
                            DEBUG
                            .panic(" <<<???>>> got Exception in setDeviceName; device name is null");
                        }
                    }

                }

                else
                    if (assoNodeType.equalsIgnoreCase(ID_STATE_VPAR_STR)) {
                        // put vpar monitor unique identifier to vpar node

                        containerUniqueIdent = m_normalizedContainerNodeUniqueIdentMap
                                               .get(ID_STATE_CONTAINER_VPARMON_STR);

                        if (containerUniqueIdent != null) curAssoNode.setClientAttribute(
                                                                                         ASSO_VPARMON_UNIQUEIDENT_CLIENT_ATTR, containerUniqueIdent);

                    }

            String assoNodeUniqueIdent = curAssoNode.getUniqueIdentifier();

            // Guest "G7" makes the host carry "HPVM_GUEST_UUID_FROM_HOST_G7" = "G7", set only when
            // the attribute is not already there.
            if ((null != assoNodeUniqueIdent)
                && (assoNodeType.equalsIgnoreCase(ID_STATE_HPVMGUEST_STR))) {
                StringBuffer strBuf = new StringBuffer();
                strBuf.append(ASSO_VMGUESTFROMHOST_CLIENT_ATTR);
                strBuf.append(assoNodeUniqueIdent);
                String clientAttrName = strBuf.toString();
                if (null == curNode.getClientAttribute(clientAttrName))
                    curNode.setClientAttribute(clientAttrName,
                                               assoNodeUniqueIdent);
            }

            assoNodes.add(curAssoNode);
        }

        m_devIDState.addListOfNodes(assoNodeType, assoNodes);
        DEBUG.fine("    <<<===>>>added nodetype=" + assoNodeType + " to the map");
    }

    /**
     * Routes one non-type-2 attribute. A null name is ignored; a null value only clears
     * PartitionName, and a blank value only sets PartitionName to "". Otherwise the trimmed value
     * goes to the OS fields of the identification state, to the associated serial SW attribute, or
     * to a client attribute.
     */
    private void setSWAttribute(MxNode curNode, String name, String value)
    throws MxInvalidNodeNameException
    {

        if (null == name) {
            DEBUG
            .finest("MxWBEMRuleBasedIdentifier:setSWAttribute SWname is null");
            return;
        }
        else
            if (null == value) {
                DEBUG
                .finest("MxWBEMRuleBasedIdentifier:setSWAttribute SWname="
                        + name + " value is null");
                // check if name is ParitionName
                if (name.equalsIgnoreCase(ASSO_PARTITION_NAME_CLIENT_ATTR)) {
                    curNode.removeClientAttribute(ASSO_PARTITION_NAME_CLIENT_ATTR);
                    DEBUG
                    .fine("MxWBEMRuleBasedIdentifier:setSWAttribute "
                          + "SWname=" + name + ", value is null" +
                          ", removed PartitionName client attribute");
                }
                return;
            }
            else
                if (value.trim().length() == 0) {
                    DEBUG
                    .finest("MxWBEMRuleBasedIdentifier:setHWAttribute SWname="
                            + name + " value is blank");
                    // check if name is ParitionName
                    if (name.equalsIgnoreCase(ASSO_PARTITION_NAME_CLIENT_ATTR)) {
                        curNode.setClientAttribute(name, "");
                        DEBUG
                        .fine("MxWBEMRuleBasedIdentifier:setSWAttribute "
                              + "SWname=" + name + ", value is empty"
                              + ", set PartitionName client attribute to empty string");
                    }
                    return;
                }

        value = value.trim();

        DEBUG.finest("MxWBEMRuleBasedIdentifier:setSWAttribute SWname="
                     + name + " value=" + value + " for " + m_hostOrIP);


        if ("OSName".equals(name)) {
            m_devIDState.setOSType(value);
        }
        else
            if ("OSNameStr".equals(name)) {
                // " unknown " is trimmed to "unknown", matches ignoring case, and leaves the
                // stored OS name unchanged.
                if (value.equalsIgnoreCase(UNKNOWN_STR))
                    DEBUG.fine(" The OS name string returned back from CIMOM "
                               + "is unknown for dev="
                               + m_hostOrIP + " don't set the OS string to unknown");
                else
                    m_devIDState.setOSName(value);
            }
            else
                if ("OSVendor".equals(name)) {
                    m_devIDState.setOSVendor(value);
                }
                else
                    if ("OSRevision".equals(name)) {
                        m_devIDState.setOSVersion(value);
                    }
                    else
                        if ("OSRevisionText".equals(name)) {
                            m_devIDState.setOSDescription(value);
                        }

                        else {

                            try {
                                // ProtocolSupport is dropped, and EnclosureSerialNumber is stored
                                // as the associated serial number SW attribute. Every other name
                                // becomes a client attribute, and an MxException is only logged.
                                if (!"ProtocolSupport".equals(name)) {
                                    // use "EnclosureSerialNumber" as the associated
                                    // serial number
                                    if (name.equals("EnclosureSerialNumber")) {
                                        String nodeAssoSerial = "compaq.devices.associatedserialnumber";
                                        curNode.setSWAttribute(nodeAssoSerial, value);

                                    }
                                    else
                                        curNode.setClientAttribute(name, value);

                                }
                            }
                            catch (MxException e) {
                                DEBUG.exception(e.getLocalizedMessage());
                            }
                        }
    }

    /**
     * Routes one type 2 attribute. Null or blank values are ignored; others are trimmed and stored
     * into device fields or the identification state by name. Names not listed here are only
     * logged.
     */
    private void setHWAttribute(MxNode curNode, String name, String value)throws MxInvalidNodeNameException {
        if (null == name) {
            DEBUG.fine("MxWBEMRuleBasedIdentifier:setHWAttribute HWname is null");
            return;
        }

        else
            if (null == value) {
                DEBUG
                .fine("MxWBEMRuleBasedIdentifier:setHWAttribute HWname="
                      + name + " value is null");
                return;
            }
            else
                if (value.trim().length() == 0) {
                    DEBUG
                    .fine("MxWBEMRuleBasedIdentifier:setHWAttribute HWname="
                          + name + " value is blank");
                    return;
                }

        value = value.trim();

        // set host attributes to the current node object
        DEBUG.finest("MxWBEMRuleBasedIdentifier:setHWAttribute HWname="
                     + name + "; value=" + value + " for device=" + m_hostOrIP);

        // Only the first non-empty type is kept; later connections start over via
        // initDeviceParameters.
        if ("DeviceType".equals(name)) {
            if (m_devType == null || m_devType.length() < 1)
                m_devType = value;
        }
        else
            if ("DeviceSubType".equals(name)) {

                // The value "A|B|A" adds A and B once each, skipping subtypes already collected.
                String[] attrValueVec = value.split("\\|");
                int attrValueSize = attrValueVec.length;

                for (int i = 0; i < attrValueSize; i++) {
                    if (!(m_devSubTypes.contains(attrValueVec[i]))) {
                        m_devSubTypes.add(attrValueVec[i]);

                        DEBUG.fine("  ---> device subtype="
                                   + attrValueVec[i]
                                      + ", is added for dev=" + m_hostOrIP);
                    }
                }
            }

            else
                if ("Model".equals(name)) {
                    if (m_devModel == null || m_devModel.length() < 1)
                        m_devModel = value;
                }

                else
                    if ("OverallStatus".equals(name)) {
                        if (m_devSN == null || m_devSN.length() < 1)
                            m_devSN = value;
                    }

                    else
                        if ((name.equals(UUID))
                            || (name.equals(WIN_UUID))) {
                            // The first acceptable value wins and is upper-cased, e.g. "ab-cd"
                            // becomes "AB-CD"; a WIN_UUID value is also recorded in m_uuidList as
                            // given.
                            if ((m_devUUID == null || m_devUUID.length() < 1)
                                && (!value.equals(ZERO_UUID))
                                && (!value.equals(UNSET_UUID))) {

                                m_devUUID = value.toUpperCase();

                                if (name.equals(WIN_UUID)) m_uuidList.put(WIN_UUID,
                                                                          value);
                            }
                        }

                        else
                            if ("ChassisTypes".equals(name)) {
                                if (m_devChassis == null
                                    || m_devChassis.length() < 1)
                                    m_devChassis = value;

                            }

                            else
                                if ((IDENTIFYINGNUMBER.equals(name))
                                    || (WINIDENTIFYINGNUMBER.equals(name))) {
                                    // Unlike the UUID, each accepted value overwrites the serial
                                    // number and the recorded identifying number, so the last one
                                    // seen wins.
                                    if (!(value.equals(ZERO_UUID))
                                        && (!value.equals(UNSET_UUID))) {
                                        m_devIDState.setSerialNumber(value);

                                        m_uuidList.put(WINIDENTIFYINGNUMBER,
                                                       value);
                                        // add win identifying number
                                    }
                                }
                                else
                                    if ("SerialNumber".equals(name)) {
                                        m_devIDState.setSerialNumber(value);

                                    }
                                    else
                                        if ("DeviceName".equals(name)) {
                                            m_devName = value;

                                        }
                                        else
                                            if ((name.indexOf(IS_IN_STR)) != -1) {
                                                // Any name containing "IsIn", such as IsInComplex,
                                                // is copied into the state unchanged, where the
                                                // nPar, vPar and complex checks read it.
                                                m_devIDState.addIdAttribute(name,
                                                                            value);

                                                DEBUG
                                                .fine("  --- passing isIn string to DeviceIDState name="
                                                      + name + ", value=" + value);

                                            }

                                            else
                                                if (name
                                                    .equalsIgnoreCase(NPAR_MODEL_STR)) {
                                                    m_devIDState.addIdAttribute(name,
                                                                                value);

                                                }

                                                else
                                                    DEBUG.fine(" Hardware Name=" + name
                                                               + " did get set.");
    }

    /**
     * Turns a failed primary query into remove flags that manageSubTypes acts on, chosen by
     * namespace (ignoring case) and, for root/cimv2, also by class name. The error codes that
     * count differ per case: -9, -8 and -10 for npar and hpvm; the same plus 0 for vpar; -10, -9
     * and 0 for the two root/cimv2 classes.
     */
    private void setRemoveIDStateAttribute(String nameSpace, String className,
                                           int wbemErrCode)
    {
        DEBUG.fine(" -- setRemoveIDStateAttribute, nameSpace=" + nameSpace
                   + ",className=" + className);

        // Namespace "root/cimv2/NPAR" with code -8 sets removeNParSubType to "yes"; with code -3
        // no flag is set, and the subtype can still be carried forward.
        if (nameSpace.equalsIgnoreCase("root/cimv2/npar")) {
            if ((wbemErrCode == -9)
                || (wbemErrCode == -8)
                || (wbemErrCode == -10))
                m_devIDState.addIdAttribute("removeNParSubType", "yes");
        }
        else
            if (nameSpace.equalsIgnoreCase("root/cimv2/vpar")) {
                if ((wbemErrCode == -9)
                    || (wbemErrCode == -8)
                    || (wbemErrCode == -10)
                    || (wbemErrCode == 0))
                    m_devIDState.addIdAttribute("removeVParSubType", "yes");
            }

            else
                if (nameSpace.equalsIgnoreCase("root/cimv2/hpvm")) {
                    if ((wbemErrCode == -9)
                        || (wbemErrCode == -8)
                        || (wbemErrCode == -10))
                        m_devIDState.addIdAttribute("removeHPVMSubType", "yes");
                }
                else
                    if (nameSpace.equalsIgnoreCase("root/cimv2")) { // root/cimv2

                        // Other root/cimv2 classes and other namespaces never set a flag.
                        if (className.equalsIgnoreCase("HP_SGNodeIdentity")) {
                            if ((wbemErrCode == -10)
                                || (wbemErrCode == -9)
                                || (wbemErrCode == 0))
                                m_devIDState.addIdAttribute("removeWBEMSGMember", "yes");
                        }
                        else
                            if (className.equalsIgnoreCase("HP_ResParService")) {
                                if ((wbemErrCode == -10)
                                    || (wbemErrCode == -9)
                                    || (wbemErrCode == 0))
                                    m_devIDState.addIdAttribute("removeResParSubType", "yes");

                            }

                    }
    }

    private void loadPluginXMLFiles() {

        final String METHOD_NAME = "MxWBEMRuleBasedIdentifier:loadPluginXMLFiles()";
        DEBUG.enter(METHOD_NAME);
        DEBUG.important(" MxWBEMRuleBasedIdentifier:loadPluginXMLFiles");
        try {

            // Uses the wbemstm subdirectory of the expanded IDENTIFICATION path, falling back to a
            // fixed absolute path when that directory does not exist.
            File identifyDir = MxPathProperty
                               .getExpandedPath("IDENTIFICATION");
            File identifyXMLDir = new File(identifyDir, WBEM_IDENTIFICAION_XML_DIR);
            if (!identifyXMLDir.exists()) {
                DEBUG
                .fine("-- Trying to Load cimclient.properties from non standard location");
                identifyXMLDir = new File(
                                          "c:\\etc\\opt\\mx\\config\\identification\\" + WBEM_IDENTIFICAION_XML_DIR);
            }

            FilenameFilter filter = new MxXMLFilenameFilter();
            // listFiles returns null when the directory is missing or unreadable, leaving the
            // collector list empty. Java does not specify the order of the returned files, so
            // collector order, and with it first-value-wins, follows the file system.
            File[] xmlFiles = identifyXMLDir.listFiles(filter);

            if (xmlFiles != null) {
                for (int i = 0; i < xmlFiles.length; i++) {
                    DEBUG.fine("File Name= " + xmlFiles[i].toString());
                    // Each file is parsed into one main collector element and appended to the
                    // shared vector.
                    MxWBEMCollectorParser collectorDOMParser = new MxWBEMCollectorParser(
                                                                                         xmlFiles[i].toString());

                    collectorDOMParser
                    .parseAndBuildMainElement(collectorDOMParser
                                              .getRootElement());
                    collectorDOMParser.dump();

                    MxWBEMCollectorElement mainWBEMCollELmt = collectorDOMParser
                                                              .getMainWBEMCollector();

                    // attach it to the master vector.
                    m_combinedWBEMCollectors.add(mainWBEMCollELmt);
                }
            }
        }

        catch (Exception ioe) {
            // An exception stops the remaining files; collectors appended before it stay loaded.
            DEBUG.exception("Error loading Identification Rule files" + ioe);
        }

        DEBUG.exit(METHOD_NAME);
    }

    /**
     * isALogicalDevice - checks if the found device is a device that should not be
     * identified here: a cluster, a complex, a storage device, a vpar monitor or a
     * storage/smi device.
     * 
     * @param deviceObject MxNode
     * @return boolean, true or false.
     */
    private boolean isALogicalDevice(MxNode deviceObject) {
        // Checks in order: isThisACluster "yes", then type Cluster, Complex or Storage, then the
        // cluster or vPar monitor subtype. Last comes an SMI or storage subtype on a type other
        // than Server, Unmanaged, Workstation or Desktop. Any hit skips WBEM identification for
        // the node.
        String devType = null;
        // first check isThisACluster attribute.
        String isThisACluster = deviceObject.getSWAttribute("isThisACluster");
        if (null != isThisACluster && isThisACluster.equals("yes")) {
            DEBUG.fine("dev=" + m_hostOrIP + " is a cluster; no need to "
                       + "get host information");
            return true;
        }

        // we could also check the type of the device. a cluster's type should be a
        // cluster.
        devType = deviceObject.getDeviceType();
        if ((devType.equals("Cluster"))) {
            DEBUG.fine("dev=" + m_hostOrIP + " is a cluster; no need to "
                       + "get host information");
            return true;
        }

        // complex/storage
        if ((devType.equals("Complex"))) {
            DEBUG.fine("dev=" + m_hostOrIP + " is a complex; no need to "
                       + "get host information");
            return true;
        }
        if ((devType.equals("Storage"))) {
            DEBUG.fine("dev=" + m_hostOrIP + " is a storage device; no need to "
                       + "get host information");
            return true;
        }

        // Type "Server" with a storage subtype is still identified, while type "Switch" with an
        // SMI subtype is skipped.
        List devSubTypes = deviceObject.getDeviceSubTypes();
        if (devSubTypes.contains(NodeSubTypeMapper.SVCGRD_SUBTYPE.toString())
            || devSubTypes.contains(NodeSubTypeMapper.VPARMONITOR_SUBTYPE.toString())) {
            DEBUG
            .fine("dev="
                  + m_hostOrIP
                  + " is a vpar monitor; no need to get host information");
            return true;
        }
        // if subtype contain an SMI device
        if ((devSubTypes.contains(NodeSubTypeMapper.SMI_SUBTYPE.toString()) || devSubTypes.contains(NodeSubTypeMapper.STORAGE_SUBTYPE.toString()))
            && (!devType.equals("Server") && !devType
                .equals("Unmanaged") && !devType.equals("Workstation")
                && !devType.equals("Desktop")))
        {
            DEBUG.fine("dev=" + m_hostOrIP + " is a storage/smi device; no need to "
                       + "get host information");
            return true;
        }

        return false;
    }

    /**
     * Only "yes" (ignoring case) counts; a missing or other value means not in a complex.
     */
    private boolean isInComplex() {
        // server is not in complex
        boolean isInComplex = false;
        String value = null;

        value = m_devIDState
                .getIdAttribute(ID_STATE_IS_IN_COMPLEX_STR);
        if (null != value && value.equalsIgnoreCase("yes")) isInComplex = true;
        return isInComplex;
    }

    private Integer IsInteger(String value) {
        Integer iRet = null;
        try {
            iRet = Integer.valueOf(value);
        }
        catch (NumberFormatException e) {
            // not an integer
        }
        return iRet;
    }

    /**
     * patchLinuxIPFDevType - tries to set the correct type for the Itanium Server for
     * linux IPF.
     */
    private void patchLinuxIPFDevType() {

        // FIXME: has to take the card's nparmodelstring and the OS vendor from the cards.
        // to account for heterogenious cards.
        // get the NPar Model String;
        String nParModelStr = m_devIDState
                              .getIdAttribute(NPAR_MODEL_STR);
        // Without an nPar model string in the state, nothing changes.
        if (null == nParModelStr) return;
        // convert it to lower case to check for a substring.
        String tolowerModel = nParModelStr.toLowerCase();
        // Any model containing "rx" in any case matches. The type becomes "Server" only when it is
        // "", which setDeviceParameters leaves when neither type nor chassis was found, and the
        // subtype is added once.
        if (tolowerModel.indexOf("superdome") != -1 || tolowerModel.indexOf("server rx") != -1 || tolowerModel.indexOf("rx") != -1) {
            if ((m_devType.equalsIgnoreCase(""))) m_devType = "Server";
            if (!m_devSubTypes.contains("HPIntegrity")) {
                m_devSubTypes.add("HPIntegrity");
            }
            DEBUG.fine(" ----> fixed type and subtype for Linux dev=" + m_hostOrIP);
        }
    }

    /*
     * automatically clear/delete all the saved mros and other saved stuff.
     */
    private void clear(MxNode devObj) {

        // Ends a run: empties and nulls the per-run maps and lists, disconnects the current and
        // saved connections, resets device fields, and removes the six temporary client attributes
        // from the device object. m_devIDState belongs to the caller and is left alone. Afterwards
        // most fields stay null until initialization runs again.
        if (null != m_cimomsOnHostList) m_cimomsOnHostList.clear();
        m_cimomsOnHostList = null;
        m_CSClassNameMap.clear();
        m_CSClassNameMap = null;
        // disconnect and remove the saved wbemconnects.
        if (null != m_curwbemconnect) m_curwbemconnect.disconnect();

        Iterator itr = m_wbemconnects.keySet().iterator();
        while (itr.hasNext()) { // hasMoreObjects
            String portStr = itr.next().toString();
            MxWBEMConnect tmpConnect = (MxWBEMConnect) m_wbemconnects
                                       .get(portStr);
            if (null != tmpConnect) tmpConnect.disconnect();
        }

        Iterator wmiproxyitr = m_wmiproxyconnects.keySet().iterator();
        while (wmiproxyitr.hasNext()) { // hasMoreObjects
            String portStr = wmiproxyitr.next().toString();
            MxWBEMConnect tmpConnect = (MxWBEMConnect) m_wmiproxyconnects
                                       .get(portStr);
            if (null != tmpConnect) tmpConnect.disconnect();

        }
        m_curwbemconnect = null;
        m_wbemconnects = null;
        m_uuidList = null;
        m_devUniqueIDENT = null;
        m_devChassis = null;
        m_devModel = null;
        m_devName = null;
        m_devType = null;
        m_devSN = null;
        m_devSubTypes.clear();
        m_devType = null;
        m_devUniqueIDENT = null;
        m_devUUID = null;
        m_hostOrIP = null;
        m_normalizedContainerNodeUniqueIdentMap.clear();
        m_normalizedContainerNodeUniqueIdentMap = null;

        m_profilesMap.clear();
        m_profilesMap = null;
        if (null != m_proxyList) m_proxyList.clear();
        m_proxyList = null;

        // These removals run after manageMROs has already saved the node.
        devObj.removeClientAttribute(TMP_ID_COMPLEX_UNIQUEIDENT_CLIENT_ATTR);
        devObj.removeClientAttribute(TMP_ID_HPVMHOST_UNIQUEIDENT_ATTR);

        devObj.removeClientAttribute(TMP_ID_HPVM_UNIQUEIDENTIFIER);
        devObj.removeClientAttribute(TMP_ID_HPVM_NOT_SUPPORTED_ATTR);

        devObj.removeClientAttribute(TMP_ID_IS_A_LOCAL_NPAR_ATTR);
        devObj.removeClientAttribute(TMP_ID_IS_A_LOCAL_VPAR_ATTR);

    }

    /**
     * Turns an existing node found as a vPar monitor into a vPar. Its identifier becomes
     * "<monitor>_<node name>", normalized; e.g. monitor "M" and node "n1" give "M_n1". The vPar
     * subtype is added while nPar and monitor subtypes, partition attributes, and nPar and vPar
     * route objects are removed. The device key is recorded, and the node is saved.
     */
    private void fixBadVParAsNParAndVParMonitor(MxNode theNode, String vparMonUniqueIdent) {

        // set the unique identifier for this node from the vparmon;
        String nodeUUID = vparMonUniqueIdent + "_"
                          + theNode.getNameString();
        nodeUUID = m_uniqueIdentUtil.normalizeUniqueID(nodeUUID, true, true);
        theNode.setUniqueIdentifier(nodeUUID);

        theNode.addDeviceSubType(NodeSubTypeMapper.VPAR_SUBTYPE.toString());
        List allSubtypes = theNode.getDeviceSubTypes();
        // Removes entries through the iterator while holding the list's lock, avoiding
        // ConcurrentModificationException.
        synchronized (allSubtypes) {
            Iterator stIter = allSubtypes.iterator();
            while (stIter.hasNext()) {
                String tmpSubtype = (String) stIter.next();
                if (tmpSubtype.equalsIgnoreCase(NodeSubTypeMapper.NPAR_SUBTYPE.toString())
                    || tmpSubtype.equalsIgnoreCase(NodeSubTypeMapper.VPARMONITOR_SUBTYPE
                                                   .toString()))
                    stIter.remove();
            }
        }
        theNode.setDeviceSubTypes(allSubtypes);

        m_devIDState.addIdAttribute(ID_STATE_BAD_VPAR_DEVKEY_STR, Integer
                                    .toString(theNode.getDeviceKey()));

        theNode.removeClientAttribute(ASSO_CMPLX_PARTLABEL_CLIENT_ATTR);
        theNode.removeClientAttribute(ASSO_PARTITION_ID_CLIENT_ATTR);
        theNode.removeClientAttribute(ASSO_PARTITION_NAME_CLIENT_ATTR);

        theNode.setClientAttribute(ASSO_VPARMON_UNIQUEIDENT_CLIENT_ATTR,
                                   vparMonUniqueIdent);
        theNode.setClientAttribute(ID_STATE_IS_IN_VPARMON_STR, "yes");

        // remove NPAR and VPAR mros

        m_wbemutils.removeInvalidMROByTypeOrSubType(theNode,
                                                    NodeSubTypeMapper.NPAR_SUBTYPE.toString(), true);
        m_wbemutils.removeInvalidMROByTypeOrSubType(theNode,
                                                    NodeSubTypeMapper.VPAR_SUBTYPE.toString(), true);

        modifyMxNode(theNode);

    }

    /**
     * Saves the node through the node controller and returns true only when modifyNode completes
     * without throwing. Exceptions are logged, any other Throwable is swallowed, and both cases
     * return false.
     */
    private boolean modifyMxNode(MxNode aNode) {
        boolean modifiedOk = false;
        try {

            try {
                // modify the regular attributes
                MxNodeController.getDefaultControllerNoEx().modifyNode(
                                                                       new MxCoreTransaction(), aNode, false);

                modifiedOk = true;

                DEBUG
                .fine("---->Node attributes saved to db successfully,"
                      + " and set wbemenabled to true for " + m_hostOrIP);

                DEBUG.fine("---->successfully created/modified MRO for node"
                           + m_hostOrIP);
            }
            catch (Exception ex1) {
                DEBUG.exception(ex1);
                DEBUG.severe("   modify current node failed");
            }
        }

        catch (Throwable e) {

        }
        return (modifiedOk);
    }

    /**
     * Queries the class's instances, takes the connection's object path and gives it the first
     * instance's keys so the path names that computer system, then sets m_setCSPath. Returns null
     * when the query fails or returns no enumeration.
     */
    private String getCSPathFromObjPath(String tmpNameSpace, String tmpCSClassName) {
        CIMObjectPath cimObjPath = null;
        String csPath = null;
        DEBUG.fine("  wbem timeout value=" + m_wbemTimeout);
        Enumeration ciminsts = null;
        try {
            ciminsts = m_curwbemconnect.getInstances(tmpNameSpace,
                                                     tmpCSClassName, (m_wbemTimeout * 1000));
            if (null != ciminsts) {
                cimObjPath = m_curwbemconnect.getCIMObjectPath();
                // the path of the computer system itself (its keys), which status polling gets
                if (ciminsts.hasMoreElements()) {
                    // Only the first instance's keys are used. With an empty enumeration, a path
                    // without keys is still returned and the flag still set.
                    cimObjPath.setKeys(((CIMInstance) ciminsts.nextElement()).getKeyValuePairs());
                }
            }
        }

        catch (CIMException e)
        {
            DEBUG.exception(e);
            DEBUG
            .severe(" >>>????>>> get CIMException from getInstances() e="
                    + e.getMessage() + " on dev=" + m_hostOrIP);
        }

        catch (MxWBEMException e)
        {
            DEBUG.exception(e);
            DEBUG
            .severe(" >>>????>>> get MxWBEMException from getInstances() e="
                    + e.getMessage() + " on dev=" + m_hostOrIP);
        }

        if (null == cimObjPath) {
            DEBUG.severe(" >>>????>>> CIMObjPath is null on dev="
                         + m_hostOrIP);
        }
        else {

            DEBUG.fine("  cimObjPath.getObjectName= "
                       + cimObjPath.getObjectName() + " toString="
                       + cimObjPath.toString());

            csPath = cimObjPath.toString();
            this.m_setCSPath = true;
        }
        return csPath;
    }

    /**
     * Always returns null; results reach the caller through the state object given to
     * identifyNode.
     */
    @Override
    public String getUniqueIdentifierFromSystem(MxNode deviceObject,
                                                DeviceIdentificationData deviceIdData) {
        return null;
    }

    /**
     * Does nothing; all data gathering happens inside identifyNode.
     */
    @Override
    public void gatherBasicDataFromSystem(MxNode deviceObject) {
    }

    /**
     * Stores the identifier in the inherited field read by the base class.
     */
    @Override
    public void setThreadIdentifier(String id) {
        this.myThreadIdentifier = id;
    }

}
